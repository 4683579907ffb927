/*
 * Checks that a Gson with NullRemoverCollectionAdapterFactory registered drops null list elements
 * and returns null instead of an empty list.
 */
package nl.brabetor.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NullRemoverCollectionAdapterFactoryTest {

    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullRemoverCollectionAdapterFactory()).create();
    private final java.lang.reflect.Type listOfInts = new TypeToken<List<Integer>>() {}.getType();

    @Test
    public void dropsNullElementsAndTurnsAnEmptyListIntoNull() {
        // [3,null,7,null] keeps 3 and 7 in order. [null] is empty once its null is removed, so it
        // gives null just as [] does.
        assertEquals(Arrays.asList(3, 7), gson.fromJson("[3,null,7,null]", listOfInts));
        assertNull(gson.fromJson("[null]", listOfInts));
        assertNull(gson.fromJson("[]", listOfInts));
    }
}
