package org.dorvavik.utilities.sort;

import java.util.Comparator;

import org.dorvavik.utilities.io.DorvavikFile;

public class NaturalDorvavikFileOrderComparator implements Comparator<DorvavikFile> {

    /**
     * Same natural ordering as NaturalFileOrderComparator, applied to DorvavikFile.getName().
     */
    @Override
    public int compare(DorvavikFile o1, DorvavikFile o2) {

        // use the already existing natural-order-comparator
        NaturalOrderComparator naturalOrderComparator = new NaturalOrderComparator();

        return naturalOrderComparator.compare(o1.getName(), o2.getName());
    }
}
