/*
 * Orders File objects by their names with NaturalOrderComparator, so digit runs compare by value,
 * e.g. "file2" sorts before "file10".
 */
package org.dorvavik.utilities.sort;

import java.io.File;
import java.util.Comparator;

public class NaturalFileOrderComparator implements Comparator<File> {

    @Override
    public int compare(File o1, File o2) {

        // use the already existing natural-order-comparator
        NaturalOrderComparator naturalOrderComparator = new NaturalOrderComparator();

        return naturalOrderComparator.compare(o1.getName(), o2.getName());
    }
}
