package com.ad.sigmob;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts types whose static type is only 'Object'. Uses getClass() on
 * serialization and a primitive/Map/List on deserialization.
 */
public final class ObjectTypeAdapter extends TypeAdapter<Object> {
    /**
     * Handles only the exact declared type Object; returning null for any other type lets Gson try
     * the next factory.
     */
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (type.c() == Object.class) {
                return (TypeAdapter<T>) new ObjectTypeAdapter(gson);
            }
            return null;
        }
    };

    private final Gson gson;

    ObjectTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object read(JsonReader reader) throws JsonIOException {
        // Each JSON token maps to a plain Java value: arrays become ArrayList, objects
        // LinkedTreeMap, so key order is kept.
        JsonToken jsontoken = reader.G();
        Object result;
        ArrayList list;
        switch (jsontoken) {
            default:
                throw new IllegalStateException();
            case BEGIN_ARRAY:
                list = new ArrayList();
                reader.j();
                for (; ; ) {
                    if (!reader.s()) {
                        reader.p();
                        result = list;
                        break;
                    }
                    // Recursion handles nesting, so very deep input grows the call stack.
                    list.add(read(reader));
                }
                break;
            case BEGIN_OBJECT:
                result = new LinkedTreeMap();
                reader.k();
                for (; ; ) {
                    if (!reader.s()) {
                        reader.q();
                        break;
                    }
                    ((Map) result).put(reader.A(), read(reader));
                }
                break;
            case NUMBER:
                result = reader.x();
                break;
            case STRING:
                result = reader.E();
                break;
            case BOOLEAN:
                result = reader.w();
                break;
            case NULL:
                reader.C();
                result = null;
        }
        return result;
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        // A null value is written as JSON null rather than being looked up by class.
        if (value == null) {
            writer.w();
        } else {
            Gson currentGson = gson;
            Class valueClass = value.getClass();
            TypeAdapter typeAdapter = currentGson.getAdapter(valueClass);
            // When the runtime class is itself plain Object, its adapter would be this one again
            // and recursion would never end, so an empty object is written instead.
            if ((typeAdapter instanceof ObjectTypeAdapter)) {
                writer.n();
                writer.q();
            } else {
                typeAdapter.write(writer, value);
            }
        }
    }
}
