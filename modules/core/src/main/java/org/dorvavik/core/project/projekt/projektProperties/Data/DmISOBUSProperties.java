/*
 * Declares the project's "ISOBUS" settings section, with all storage and loading left to
 * DmBaseProjectProperties; the constant spells the "Use ISOBUS Application" setting name.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.DSProperties;

public class DmISOBUSProperties extends DmBaseProjectProperties {

    public static final String USE_ISOBUS_APPLICATION = "Use ISOBUS Application";

    public DmISOBUSProperties(final DmProjekt dmProjekt) {
        super(dmProjekt, "ISOBUS");
    }

    public DmISOBUSProperties(final DmProjekt dmProjekt, final DSProperties objectProperties) {
        super(dmProjekt, objectProperties,"ISOBUS");
    }
}
