/*
 * Property of type DMECUSPNConfig holding a list of settings properties, mapped to the child
 * Property elements whose Type attribute is DMECUSPNSettings. The list is created lazily, so
 * getDsECUSPNSettingList returns null until a setting is added or JAXB sets it.
 */
package org.dorvavik.datastorage.properties.complex;

import java.util.ArrayList;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSDMECUSPNConfigProperty extends DSPropertyBase
{

    private ArrayList<DSDMECUSPNSettingProperty> dsECUSPNSettingList;

    public DSDMECUSPNConfigProperty()
    {
        this("");
    }

    public DSDMECUSPNConfigProperty(String name)
    {
        super(name, "DMECUSPNConfig");
        dsECUSPNSettingList = null;
    }

    public ArrayList<DSDMECUSPNSettingProperty> getDsECUSPNSettingList()
    {
        return dsECUSPNSettingList;
    }

    @XmlPath("Property[@Type='DMECUSPNSettings']")
    public void setDsECUSPNSettingList(ArrayList<DSDMECUSPNSettingProperty> dsECUSPNSetting)
    {
        this.dsECUSPNSettingList = dsECUSPNSetting;
    }

    /**
     * Creates the list on first use, so callers need not check for null before adding.
     */
    public void addECUSPNSetting(DSDMECUSPNSettingProperty newECUSPNSetting)
    {

        if (dsECUSPNSettingList == null)
            dsECUSPNSettingList = new ArrayList<DSDMECUSPNSettingProperty>();
        dsECUSPNSettingList.add(newECUSPNSetting);
    }

    /**
     * Empties the list but keeps it; a list that was never created stays null.
     */
    public void clearECUSPNSettingList()
    {
        if (dsECUSPNSettingList != null)
            dsECUSPNSettingList.clear();
    }

    @Override
    public void setValueObject(DSPropertyValue valueObject)
    {
        // intentionally empty; settings are managed through the list accessors
    }
}
