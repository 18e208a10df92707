/*
 * Immutable root of the transmitted data: a start and end time, a workflow, and the lists of
 * project sessions and interaction paths that the JSON builder walks in order.
 */
package org.dorvavik.profilingcommon.database.packages;

import java.io.Serializable;
import java.time.ZonedDateTime;
import java.util.List;

public class DorvavikRuntimePackage implements Serializable {

    private final ZonedDateTime start;
    private final ZonedDateTime end;
    private final String workflow;
    private final List<ProjectSessionPackage> sessions;
    private final List<DorvavikInteractionPathPackage> dorvavikInteractionPaths;

    /**
     * Both lists are stored as passed, not copied, so any later change the caller makes to them
     * shows through the getters and into the transmitted text.
     */
    public DorvavikRuntimePackage(ZonedDateTime start, ZonedDateTime end, String workflow, List<ProjectSessionPackage> sessions, List<DorvavikInteractionPathPackage> dorvavikInteractionPaths) {
        this.start = start;
        this.end = end;
        this.workflow = workflow;
        this.sessions = sessions;
        this.dorvavikInteractionPaths = dorvavikInteractionPaths;
    }

    /**
     * Leaves every field null. Such an object cannot be transmitted, because the builder reads the
     * times and the list sizes without null checks.
     */
    public DorvavikRuntimePackage() {
        this.start = null;
        this.end = null;
        this.workflow = null;
        this.sessions = null;
        this.dorvavikInteractionPaths = null;
    }

    public ZonedDateTime getStart() {
        return start;
    }

    public ZonedDateTime getEnd() {
        return end;
    }

    public String getWorkflow() {
        return workflow;
    }

    public List<ProjectSessionPackage> getSessions() {
        return sessions;
    }

    public List<DorvavikInteractionPathPackage> getDorvavikInteractionPaths() {
        return dorvavikInteractionPaths;
    }
}
