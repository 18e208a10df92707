package org.dorvavik.utilities.sort;

import java.util.Comparator;

/**
 * Comparator for ordering strings in the "natural order" e.g. file1, file9, file10
 */
public class NaturalStringOrderComparator implements Comparator<String> {
    @Override
    public int compare(String string1, String string2) {
        // Ordering is entirely delegated. A new instance per comparison keeps this comparator
        // stateless.
        NaturalOrderComparator naturalOrderComparator = new NaturalOrderComparator();
        return naturalOrderComparator.compare(string1, string2);
    }
}
