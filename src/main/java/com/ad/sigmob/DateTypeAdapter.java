/*
 * Gson adapter that turns java.sql.Date into a string of the pattern "MMM d, yyyy" and back.
 * FACTORY can be registered with Gson so that Gson uses the adapter for that exact type.
 */
package com.ad.sigmob;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class DateTypeAdapter extends TypeAdapter<Date> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Returning null for any other type lets Gson try its next factory. Subclasses of
            // java.sql.Date do not match, because the raw type is compared with ==.
            return typeToken.getRawType() == Date.class?(TypeAdapter<T>) new DateTypeAdapter():null;
        }
    };
    /**
     * SimpleDateFormat built from only a pattern uses the default locale, so the month
     * abbreviations it reads and writes depend on that locale.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

    public DateTypeAdapter() {
    }

    /**
     * Both methods share one SimpleDateFormat, which is not thread-safe, so they are synchronized.
     */
    public synchronized Date read(JsonReader in) throws IOException {
        if(in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            String date = in.nextString();

            try {
                long time = this.dateFormat.parse(date).getTime();
                return new Date(time);
            } catch (ParseException e) {
                // Text that does not parse is reported as Gson's JsonSyntaxException instead of
                // ParseException.
                throw new JsonSyntaxException(e);
            }
        }
    }

    public synchronized void write(JsonWriter out, Date value) throws IOException {
        // A null date is written as JSON null.
        out.value(value == null?null:this.dateFormat.format(value));
    }
}
