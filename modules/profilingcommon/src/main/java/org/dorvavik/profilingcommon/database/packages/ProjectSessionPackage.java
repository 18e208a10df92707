/*
 * Immutable record of one project session: its start and end, project name, workflow and the
 * per-component statistics that the JSON builder nests inside the session object.
 */
package org.dorvavik.profilingcommon.database.packages;

import java.io.Serializable;
import java.time.ZonedDateTime;
import java.util.List;

public class ProjectSessionPackage implements Serializable {

    private final ZonedDateTime start, end;
    private final String projectName;
    private final String workflow;
    private final List<StatisticsPackage> statistics;

    /**
     * The statistics list is kept as passed. It must be non-null for transmission, because the
     * builder calls size() on it.
     */
    public ProjectSessionPackage(ZonedDateTime start, ZonedDateTime end, String projectName, String workflow, List<StatisticsPackage> statistics) {
        this.start = start;
        this.end = end;
        this.projectName = projectName;
        this.workflow = workflow;
        this.statistics = statistics;
    }

    /**
     * All fields stay null, so the start time or the statistics list would throw once this package
     * is transmitted.
     */
    public ProjectSessionPackage() {
        this.start = null;
        this.end = null;
        this.projectName = null;
        this.workflow = null;
        this.statistics = null;
    }

    public ZonedDateTime getStart() {
        return start;
    }

    public ZonedDateTime getEnd() {
        return end;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getWorkflow() {
        return workflow;
    }

    public List<StatisticsPackage> getStatistics() {
        return statistics;
    }
}
