/*
 * Immutable count for one pair of component name and type name. The JSON builder renders it as a
 * statistic object, with the count written as a quoted string.
 */
package org.dorvavik.profilingcommon.database.packages;

import java.io.Serializable;

public class StatisticsPackage implements Serializable {

    private final String componentName, typeName;
    private final int count;

    /**
     * The names stay null and the count 0. Null names are written as the text null.
     */
    public StatisticsPackage() {
        this.componentName = null;
        this.typeName = null;
        this.count = 0;
    }

    public StatisticsPackage(String componentName, String typeName, int count) {
        this.componentName = componentName;
        this.typeName = typeName;
        this.count = count;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getCount() {
        return count;
    }
}
