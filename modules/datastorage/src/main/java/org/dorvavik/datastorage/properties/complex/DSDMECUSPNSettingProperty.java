/*
 * One DMECUSPNSettings entry that is both a property and a property value. It groups ECU SPN
 * properties, Boolean properties and one int property used as the ECU table ID, each mapped by
 * MOXy to child Property elements filtered by their Type attribute. All three start null; the add
 * methods create the lists on demand, and getProperty searches them by name.
 */
package org.dorvavik.datastorage.properties.complex;

import java.util.ArrayList;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;
import org.dorvavik.datastorage.properties.primitiv.DSBoolProperty;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;

public class DSDMECUSPNSettingProperty extends DSPropertyBase implements DSPropertyValue
{

    private ArrayList<DSECUSPNProperty> ecuSPNList;
    /**
     * The constructor does not set this field, so it and dsEcuTableID stay null until a setter or
     * addBoolProperty assigns them.
     */
    private ArrayList<DSBoolProperty> boolProperties;
    private DSIntProperty dsEcuTableID;

    public DSDMECUSPNSettingProperty()
    {
        this("");
    }

    public DSDMECUSPNSettingProperty(String name)
    {
        super(name, "DMECUSPNSettings");
        ecuSPNList = null;
    }

    public ArrayList<DSECUSPNProperty> getEcuSPNList()
    {
        return ecuSPNList;
    }

    @XmlPath("Property[@Type='ECU SPN']")
    public void setEcuSPNList(ArrayList<DSECUSPNProperty> ecuSPNList)
    {
        this.ecuSPNList = ecuSPNList;
    }

    public ArrayList<DSBoolProperty> getBoolProperties()
    {
        return boolProperties;
    }

    @XmlPath("Property[@Type='Boolean']")
    public void setBoolProperties(ArrayList<DSBoolProperty> boolProperties)
    {
        this. boolProperties = boolProperties;
    }

    public DSIntProperty getDsEcuTableID()
    {
        return dsEcuTableID;
    }

    @XmlPath("Property[@Type='int']")
    public void setDsEcuTableID(DSIntProperty dsEcuTableID)
    {
        this.dsEcuTableID = dsEcuTableID;
    }

    /**
     * Looks up a child property by name. The table ID is checked first, and if it matches the
     * lists are skipped. Otherwise the Boolean list is scanned, then the ECU SPN list only if
     * nothing matched there. Each loop runs to the end, so with duplicate names the last match
     * wins, and the result is null when nothing matches. For example, a Boolean and an ECU SPN
     * both named "X" yield the Boolean.
     */
    public DSPropertyBase getProperty(String name)
    {
        DSPropertyBase property = null;
        // ECU-Table-ID
        if (dsEcuTableID != null && dsEcuTableID.getName().equals(name))
        {
            property = dsEcuTableID;
        }
        // Prüfe, ob boolsche Property
        else
        {
            // Boolsche Daten
            if (boolProperties != null)
            {
                for (DSBoolProperty dsBoolProperty : boolProperties)
                {
                    if (dsBoolProperty.getName().equals(name))
                        property = dsBoolProperty;
                }
            }
            if (property == null)
            {
                // Suche in ECU-Adressen
                if (ecuSPNList != null)
                {
                    for (DSECUSPNProperty dsECUProperty : ecuSPNList)
                    {
                        if (dsECUProperty.getName().equals(name))
                            property = dsECUProperty;
                    }
                }
            }
        }

        return property;
    }

    /**
     * Empties both lists in place rather than dropping them, removes the table ID and clears the
     * inherited string value.
     */
    public void clear()
    {
        if (ecuSPNList != null && !ecuSPNList.isEmpty())
            ecuSPNList.clear();
        if (boolProperties != null && !boolProperties.isEmpty())
            boolProperties.clear();
        dsEcuTableID = null;
        setValue(null);
    }

    public void addECUSP(DSECUSPNProperty dsECUSPNProperty)
    {
        if (ecuSPNList == null)
            ecuSPNList = new ArrayList<DSECUSPNProperty>();
        ecuSPNList.add(dsECUSPNProperty);
    }

    public void addBoolProperty(DSBoolProperty dsBoolProperty)
    {
        if (boolProperties == null)
            boolProperties = new ArrayList<DSBoolProperty>();
        boolProperties.add(dsBoolProperty);
    }

    @Override
    public void setValueObject(DSPropertyValue valueObject)
    {
        // intentionally empty; content is managed through the list accessors
    }
}
