/*
 * Common contract for owners such as processes and ECUs: name, ID, protocol, parent project,
 * ordering between owners, and a hook to refresh their children.
 */
package org.dorvavik.core.communication;

import org.netbeans.api.project.Project;

public interface Owner extends Comparable<Owner>{

    public final static String OWNER_PROCESS = "Process";
    public final static String OWNER_ECU = "ECU";

    public boolean isExternal();

    public String getName();

    public String getDisplayName();

    public String getProtocolName();

    public int getID();

    public Project getParentProject();

    public void fireChildrenChanged();
}
