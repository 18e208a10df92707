/*
 * Immutable holder for one interaction path: a start name, an end name, how often the path
 * occurred and its workflow, all read by the JSON builder through the getters.
 */
package org.dorvavik.profilingcommon.database.packages;

import java.io.Serializable;

public class DorvavikInteractionPathPackage implements Serializable {

    private final String startName, endName;
    private final int count;
    private final String workflow;

    /**
     * Leaves both names and the workflow null and the count 0. A null name is written by the JSON
     * builder as the text null inside quotes.
     */
    public DorvavikInteractionPathPackage() {
        this.startName = null;
        this.endName = null;
        this.workflow = null;
        this.count = 0;
    }

    public DorvavikInteractionPathPackage(String start, String end, int count, String workflow) {
        this.startName = start;
        this.endName = end;
        this.count = count;
        this.workflow = workflow;
    }

    public String getStartName() {
        return startName;
    }

    public String getEndName() {
        return endName;
    }

    public int getCount() {
        return count;
    }

    public String getWorkflow() {
        return workflow;
    }
}
