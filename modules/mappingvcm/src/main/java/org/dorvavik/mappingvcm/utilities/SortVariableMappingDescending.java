package org.dorvavik.mappingvcm.utilities;

import java.util.Comparator;

import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;

/**
 * A comparator to compare AbstractVariableMapping which uses the compareTo method.
 */
public class SortVariableMappingDescending implements Comparator<AbstractVariableMapping> {

    @Override
    public int compare(final AbstractVariableMapping map1, final AbstractVariableMapping map2) {
        // The arguments are swapped, which reverses the natural ordering into descending order.
        return map2.compareTo(map1);
    }

}
