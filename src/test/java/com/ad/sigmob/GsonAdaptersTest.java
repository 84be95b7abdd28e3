/*
 * Checks two Gson adapter factories: DateTypeAdapter.FACTORY, which writes and reads java.sql.Date
 * as a month-day-year string, and ObjectTypeAdapter.FACTORY, which turns values declared as Object
 * into maps, lists and primitives and writes them back.
 */
package com.ad.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.sql.Date;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class GsonAdaptersTest {

    @Test
    public void sqlDatesAreWrittenAndReadAsMonthDayYear() {
        // The month name follows the default locale; US fixes it as "Jan". The setting stays in
        // force for later tests in the same JVM.
        Locale.setDefault(Locale.US);
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(DateTypeAdapter.FACTORY).create();
        Date date = Date.valueOf("2020-01-02");

        assertEquals("\"Jan 2, 2020\"", gson.toJson(date));
        assertEquals(date, gson.fromJson("\"Jan 2, 2020\"", Date.class));
        assertEquals("null", gson.toJson(null, Date.class));
        assertNull(gson.fromJson("null", Date.class));
        // An ISO date is rejected; only the month-day-year form written above parses.
        assertThrows(JsonSyntaxException.class, () -> gson.fromJson("\"2020-01-02\"", Date.class));
    }

    @Test
    public void objectValuesBecomePlainMapsListsAndPrimitives() throws Exception {
        Gson gson = new Gson();
        TypeAdapter<Object> adapter = ObjectTypeAdapter.FACTORY.create(gson, TypeToken.get(Object.class));
        // For any type other than Object the factory returns null, so Gson moves on to its next
        // factory.
        assertNull(ObjectTypeAdapter.FACTORY.create(gson, TypeToken.get(String.class)));

        Map<?, ?> read = (Map<?, ?>) adapter.fromJson("{\"b\":[1,\"x\",true,null],\"a\":{}}");

        // Key order follows the input: "b" before "a".
        assertEquals(Arrays.asList("b", "a"), Arrays.asList(read.keySet().toArray()));
        // Numbers come back as Double, so 1 reads as 1.0.
        assertEquals(Arrays.asList(1.0, "x", true, null), read.get("b"));
        assertEquals(0, ((Map<?, ?>) read.get("a")).size());
        assertNull(adapter.fromJson("null"));
        assertEquals("null", adapter.toJson(null));
        // A bare Object has no fields and is written as an empty object.
        assertEquals("{}", adapter.toJson(new Object()));
        // The round trip writes 1.0, not 1, because the number was read as a Double.
        assertEquals("{\"b\":[1.0,\"x\",true,null],\"a\":{}}", adapter.toJson(read));
    }
}
