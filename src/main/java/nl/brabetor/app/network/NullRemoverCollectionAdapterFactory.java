/*
 * A Gson factory that removes null elements from each collection it reads and turns a collection
 * left empty into null; writing uses the normal adapter.
 */
package nl.brabetor.app.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class NullRemoverCollectionAdapterFactory implements TypeAdapterFactory {


    @Override
    @SuppressWarnings("unchecked")
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null for non-collection types lets Gson fall back to its other factories.
        return (!Collection.class.isAssignableFrom(type.getRawType())) ? null : (TypeAdapter<T>) customizeMyClassAdapter(gson, (TypeToken) type);
    }

    private <T> TypeAdapter<List<T>> customizeMyClassAdapter(Gson gson, TypeToken<List<T>> type) {
        // getDelegateAdapter skips this factory, so the wrapped adapter does not call back into
        // it.
        TypeAdapter<List<T>> delegate = gson.getDelegateAdapter(this, type);

        return new TypeAdapter<List<T>>() {
            @Override
            public void write(JsonWriter out, List<T> value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public List<T> read(JsonReader in) throws IOException {
                List<T> list = delegate.read(in);
                if (list == null) {
                    return null;
                }
                // Removes every null, not just the first: [a, null, b, null] becomes [a, b], while
                // [null] becomes empty and is returned as null.
                list.removeAll(Collections.singleton(null));
                return list.isEmpty() ? null : list;
            }
        };
    }
}
