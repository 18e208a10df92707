package org.dorvavik.core.project.projekt.projektProperties.Data;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.DSProperties;

/**
 * Watchdog section of the project properties.
 */
public class DmWatchdogProperties extends DmBaseProjectProperties{

    /**
     * Creates a new instance of the object
     *
     * @param dmProjekt Projeckt, this object belongs to
     */
    public DmWatchdogProperties(DmProjekt dmProjekt) {
        super(dmProjekt, "Watchdog");
        // Runs after the base constructor, so the base fields are already set when init() is
        // called.
        init();

    }

    /**
     * Creates a new instance of the object.
     *
     * @param dmProjekt Projeckt, this object belongs to
     * @param dsProperties DS-Object with the data
     */
    public DmWatchdogProperties(DmProjekt dmProjekt, DSProperties dsProperties) {
        super(dmProjekt, dsProperties, "Watchdog");
        init();
    }

    /**
     * Used as "copy-constructor"
     *
     * @param other Other general properties
     */
    public DmWatchdogProperties(DmGeneralProperties other) {
        super(other);

    }
}
