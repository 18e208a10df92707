package org.dorvavik.core.panel.opuspaneltemplate;

import java.util.Objects;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;

/**
 * This Data object contains the protocol name of the port.
 */
public class DmProtocol extends BaseObject {

    /**
     * Equality and hash use only this name.
     */
    private String protocolName;

    /**
     * Constructor
     *
     */
    private DmProtocol() {
        super();
        this.protocolName = null;
    }

    /**
     * Constructor
     *
     * @param name
     */
    public DmProtocol(String name) {
        this();
        this.protocolName = name;
    }

    /**
     * Get the protocol Name
     *
     */
    public String getProtocolName() {
        return this.protocolName;
    }

    /**
     * String Debug information
     *
     * @return the protocol name
     */
    @Override
    public String toString() {
        return this.protocolName;
    }

    /**
     * Modify the hashCode computation
     *
     * @return hash based on the protocol name
     */
    @Override
    public int hashCode() {
        // Consistent with equals, since both use only the name. A null name hashes to 89 * 3 + 0 =
        // 267.
        int hash = 3;
        hash = 89 * hash + Objects.hashCode(this.protocolName);
        return hash;
    }

    /**
     * Modify the equal computation
     *
     * @return true if both have the same protocol name
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact-class check means a subclass instance never equals a DmProtocol.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DmProtocol other = (DmProtocol) obj;
        return Objects.equals(this.protocolName, other.protocolName);
    }

    /**
     * Load the dataModel from template
     *
     * @return boolean
     */
    @Override
    public boolean load() {
        return true;
    }

    /**
     * Save the dataModel to template
     *
     * @return null
     */
    @Override
    public DSBase save() {
        return null;
    }

}
