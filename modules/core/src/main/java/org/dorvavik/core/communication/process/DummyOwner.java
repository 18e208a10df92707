/*
 * Stands in as an owner with no property template, persistent object or listeners. Its name lives
 * in a plain field, its ID is always -1, no persistent object is produced and the protocol name is
 * fixed. Its setName skips the duplicate check of the parent, so any name is accepted, including
 * one already in use.
 */
package org.dorvavik.core.communication.process;

import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.project.DSOwner;

public final class DummyOwner extends OwnerProcess {

    private String dummyName;

    public DummyOwner(DmProjekt dmProjekt, String name) {
        // Null template and persistent object; this protected parent constructor does not register
        // listeners.
        super(dmProjekt, null, null);
        this.setName(name);
    }

    private DummyOwner(DummyOwner other) {
        this(other.getParentProject(), other.getName());
    }

    @Override
    public void setName(String processName) {
        dummyName = processName;
    }

    @Override
    public String getName() {
        return dummyName;
    }

    @Override
    public OwnerProcess clone() {
        return new DummyOwner(this);
    }

    @Override
    protected void generateUniqueID() {
        // nothing to do
    }

    @Override
    public int getID() {
        return -1;
    }

    @Override
    protected DSOwner createDSObject() {
        return null;
    }

    @Override
    public boolean isExternal() {
        return false;
    }

    @Override
    public String getProtocolName() {
        return "UNKNOWN";
    }

    @Override
    public int compareTo(Owner other) {
        return getName().trim().compareToIgnoreCase(other.getName().trim());
    }
}
