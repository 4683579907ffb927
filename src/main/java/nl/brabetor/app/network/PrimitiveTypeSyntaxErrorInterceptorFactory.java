/*
 * A Gson factory that makes a failed read of a primitive-typed value yield 0 instead of aborting
 * the parse; other types get the normal delegate adapter.
 */
package nl.brabetor.app.network;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PrimitiveTypeSyntaxErrorInterceptorFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, @NonNull TypeToken<T> type) {
        final TypeAdapter<T> realAdapter = gson.getDelegateAdapter(this, type);
        // Primitives.isPrimitive is true only for primitive classes such as int.class, not their
        // boxed forms.
        return !Primitives.isPrimitive(type.getRawType()) ? realAdapter : new TypeAdapter<T>() {
            public void write(JsonWriter out, T value) throws IOException {
                realAdapter.write(out, value);
            }

            public T read(JsonReader in) throws IOException {
                try {
                    return realAdapter.read(in);
                } catch (Exception e) {
                    // Skipping the bad value leaves the reader at the next token, so "count":
                    // "abc" on an int field gives 0 and parsing continues.
                    in.skipValue();
                    return (T) new Integer(0);
                }
            }
        };
    }
}
