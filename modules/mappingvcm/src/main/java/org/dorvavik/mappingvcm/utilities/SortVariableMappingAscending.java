package org.dorvavik.mappingvcm.utilities;

import java.util.Comparator;

import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;

/**
 * A comparator to compare AbstractVariableMapping which uses the compareTo method.
 */
public class SortVariableMappingAscending implements Comparator<AbstractVariableMapping> {

    @Override
    public int compare(final AbstractVariableMapping map1, final AbstractVariableMapping map2) {
        // This delegates to the natural ordering, giving the same order as sorting without a
        // comparator.
        return map1.compareTo(map2);
    }

}
