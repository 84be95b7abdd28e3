/*
 * Converts JSON to and from values whose declared type is Object. Reading walks the token stream
 * recursively, building an ArrayList for arrays, a LinkedTreeMap for objects and a Double for
 * every number, with String, Boolean or null for the rest. Writing looks up Gson's adapter for the
 * value's runtime class. FACTORY is how Gson finds this adapter, and it answers only for the raw
 * type Object.
 */
package com.ad.sigmob;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts types whose static type is only 'Object'. Uses getClass() on
 * serialization and a primitive/Map/List on deserialization.
 */
public final class ObjectTypeAdapter extends TypeAdapter<Object> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (type.getRawType() == Object.class) {
                return (TypeAdapter<T>) new ObjectTypeAdapter(gson);
            }
            // Returning null lets Gson try its other factories for every other type.
            return null;
        }
    };

    private final Gson gson;

    ObjectTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object read(JsonReader reader) throws JsonIOException, IOException {
        JsonToken jsontoken = reader.peek();
        Object result;
        ArrayList list;
        switch (jsontoken) {
            default:
                // A token that cannot start a value, such as END_ARRAY, NAME or END_DOCUMENT, ends
                // reading with IllegalStateException.
                throw new IllegalStateException();
            case BEGIN_ARRAY:
                list = new ArrayList();
                reader.beginArray();
                for (; ; ) {
                    if (!reader.hasNext()) {
                        reader.endArray();
                        result = list;
                        break;
                    }
                    list.add(read(reader));
                }
                break;
            case BEGIN_OBJECT:
                // LinkedTreeMap keeps keys in the order they appear; a repeated name keeps the
                // last value read for it.
                result = new LinkedTreeMap();
                reader.beginObject();
                for (; ; ) {
                    if (!reader.hasNext()) {
                        reader.endObject();
                        break;
                    }
                    ((Map) result).put(reader.nextName(), read(reader));
                }
                break;
            case NUMBER:
                // Integers come back as Double too: 3 reads as 3.0.
                result = reader.nextDouble();
                break;
            case STRING:
                result = reader.nextString();
                break;
            case BOOLEAN:
                result = reader.nextBoolean();
                break;
            case NULL:
                reader.nextNull();
                result = null;
        }
        return result;
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            Class valueClass = value.getClass();
            TypeAdapter typeAdapter = gson.getAdapter(valueClass);
            // When the runtime class is plain Object, Gson hands back this same adapter; writing
            // {} there keeps the call from recursing into itself.
            if ((typeAdapter instanceof ObjectTypeAdapter)) {
                writer.beginObject();
                writer.endObject();
            } else {
                typeAdapter.write(writer, value);
            }
        }
    }
}
