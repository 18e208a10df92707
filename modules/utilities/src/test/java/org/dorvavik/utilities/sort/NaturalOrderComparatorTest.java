/*
 * A run of fourteen digits is beyond int range, yet 9 must still sort before it, and the sign must
 * be consistent in both argument orders.
 */
package org.dorvavik.utilities.sort;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Names with embedded numbers, as the variable view and the pools sort them.
 */
public class NaturalOrderComparatorTest {

    @Test
    public void digitRunsLongerThanAnIntCompareByValue() {
        NaturalOrderComparator comparator = new NaturalOrderComparator();
        assertTrue(comparator.compare("log9", "log20240101120000") < 0);
        assertTrue(comparator.compare("log20240101120000", "log9") > 0);
    }
}
