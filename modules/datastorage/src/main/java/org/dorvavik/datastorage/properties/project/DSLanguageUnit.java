/*
 * Groups a project's supported languages, supported units and unit groups under the XML elements
 * SupportedLanguages, SupportedUnits and UnitGroups. Each part starts as a fresh instance, so the
 * getters return non-null values until a setter stores something else.
 */
package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

/*
 * Holds information regarding languages and Units
 */
public class DSLanguageUnit extends DSBase {

    private DSSupportedLanguages languages = new DSSupportedLanguages();
    private DSSupportedUnits units = new DSSupportedUnits();
    private DSUnitGroups unitGroups = new DSUnitGroups();

    public DSSupportedLanguages getLanguages() {
        return languages;
    }

    public DSSupportedUnits getUnits() {
        return units;
    }

    public DSUnitGroups getUnitGroups() {
        return unitGroups;
    }

    @XmlElement(name = "SupportedLanguages")
    public void setLanguages(DSSupportedLanguages languages) {
        this.languages = languages;
        // Only this setter passes its argument to updateMaxID; the units and unit group setters
        // just store the reference.
        this.updateMaxID(languages);
    }

    @XmlElement(name = "SupportedUnits")
    public void setUnits(DSSupportedUnits units) {
        this.units = units;
    }

    @XmlElement(name = "UnitGroups")
    public void setUnitGroups(DSUnitGroups unitGroups) {
        this.unitGroups = unitGroups;
    }

}
