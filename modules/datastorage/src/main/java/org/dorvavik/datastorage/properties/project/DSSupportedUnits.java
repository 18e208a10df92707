/*
 * Keeps the units from repeated Unit elements together with the current and default unit ids from
 * the CurrentUnitID and DefaultUnitID attributes. Setting the unit list passes it to updateMaxID.
 */
package org.dorvavik.datastorage.properties.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSSupportedUnits extends DSBase {

    private Integer _currentUnitID;
    /**
     * Java names use the spelling defaulUnitID while the XML attribute is DefaultUnitID, so
     * renaming the accessors changes the Java property name but not the XML name.
     */
    private Integer _defaulUnitID;
    private List<DSUnit> units = new ArrayList<>();

    public DSSupportedUnits() {
        _currentUnitID = 0;
        _defaulUnitID = 0;
        // Repeats the field initializer, so a new instance has an empty list and both ids at 0.
        units = new ArrayList<>();
    }

    public Integer getCurrentUnitID() {
        return _currentUnitID;
    }

    public Integer getDefaulUnitID() {
        return _defaulUnitID;
    }

    public List<DSUnit> getUnits() {
        return units;
    }
    @XmlAttribute(name = "CurrentUnitID")
    public void setCurrentUnitID(Integer currentUnitID) {
        this._currentUnitID = currentUnitID;
    }
    @XmlAttribute(name = "DefaultUnitID")
    public void setDefaulUnitID(Integer defaulUnitID) {
        this._defaulUnitID = defaulUnitID;
    }
    @XmlElement(name = "Unit")
    public void setUnits(List<DSUnit> units) {
        this.units = units;
        // Only the list setter calls updateMaxID; the two id setters store their values unchecked.
        this.updateMaxID(units);
    }

}
