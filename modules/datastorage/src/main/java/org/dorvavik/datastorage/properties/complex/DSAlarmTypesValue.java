/*
 * Holds the list of alarm type settings, each written as an AlarmType element. The getter hands
 * out the live list, so changes made through it, addAlarmType or clearAlarmTypeList are all seen
 * by the owning property.
 */
package org.dorvavik.datastorage.properties.complex;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSAlarmTypesValue extends DSBase implements DSPropertyValue
{

    private ArrayList<DSAlarmTypeProjectSetting> alarmTypeList;

    public DSAlarmTypesValue()
    {
        alarmTypeList = new ArrayList<>();
    }

    public ArrayList<DSAlarmTypeProjectSetting> getAlarmTypeList()
    {
        return alarmTypeList;
    }

    @XmlElement(name = "AlarmType")
    public void setAlarmTypeList(ArrayList<DSAlarmTypeProjectSetting> alarmTypeList)
    {
        this.alarmTypeList = alarmTypeList;
    }

    /**
     * Adds to whichever list the setter last stored, not to a copy.
     */
    public void addAlarmType(DSAlarmTypeProjectSetting dsAlarmType)
    {
        alarmTypeList.add(dsAlarmType);
    }

    public void clearAlarmTypeList()
    {
        alarmTypeList.clear();
    }

}
