/*
 * Static helpers that convert any array, primitive or object, into an ArrayList of boxed elements,
 * and lists of Integer or String into plain arrays of the same length and order.
 */
package org.dorvavik.utilities.datatypes;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class DatatypeUtils {

    private DatatypeUtils() {
    }

    public static <T> ArrayList<T> toArrayList(Object primitiveArray) {
        ArrayList<T> objects = new ArrayList<T>();
        for (int i = 0; i < Array.getLength(primitiveArray); i++) {
            // Array.get boxes primitives, so an int[] yields Integer values. The cast is
            // unchecked, so a wrong T fails only where an element is used as T.
            @SuppressWarnings("unchecked")
            T value = (T) Array.get(primitiveArray, i);
            objects.add(value);
        }
        return objects;
    }

    public static int[] listToIntArray(List<Integer> listOfIntegers) {
        int[] primitiveArray = new int[listOfIntegers.size()];
        for (int i = 0; i < listOfIntegers.size(); i++) {
            // A null element throws NullPointerException on unboxing.
            primitiveArray[i] = listOfIntegers.get(i).intValue();
        }
        return primitiveArray;
    }

    public static String[] listToStringArray(List<String> listOfStrings) {
        String[] strArray = new String[listOfStrings.size()];
        for (int i = 0; i < listOfStrings.size(); i++) {
            strArray[i] = listOfStrings.get(i);
        }
        return strArray;
    }
}
