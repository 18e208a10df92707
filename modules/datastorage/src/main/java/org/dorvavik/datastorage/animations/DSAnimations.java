/*
 * Holds the triggers mapped to Trigger elements. Every method locks the instance, so lookup,
 * adding, clearing and counting each see a consistent list.
 */
package org.dorvavik.datastorage.animations;

import javax.xml.bind.annotation.XmlElement;

import java.util.ArrayList;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * 
 * 
 *         Animations data storage
 * 
 */
public class DSAnimations extends DSBase {

    private ArrayList<DSTrigger> dsTriggerList = new ArrayList<>();

    /**
     * Scans the whole list without stopping, so with duplicate names the last match wins, and null
     * comes back when nothing matches.
     */
    public synchronized DSTrigger getDsTrigger(String name) {
        DSTrigger dsTrigger = null;
        for (DSTrigger currentTrigger : dsTriggerList) {
            if (currentTrigger.getName().equals(name)) {
                dsTrigger = currentTrigger;
            }
        }
        return dsTrigger;
    }

    /**
     * Hands out the live list itself, so changes made through it bypass this object's lock.
     */
    public synchronized ArrayList<DSTrigger> getDsTriggerList() {
        return dsTriggerList;
    }

    @XmlElement(name = "Trigger")
    public synchronized void setDsTriggerList(ArrayList<DSTrigger> dsTrigger) {
        this.dsTriggerList = dsTrigger;
    }

    public synchronized void addDSTrigger(DSTrigger dsTrigger) {
        dsTriggerList.add(dsTrigger);
    }
    
    public synchronized void clear(){
        dsTriggerList.clear();
    }

    /**
     * Sums each trigger's animation list size: triggers holding 2 and 3 animations give 5.
     */
    public synchronized int getAnimationCount() {
        int count = 0;
        for (DSTrigger currentTrigger : dsTriggerList) {
            count += currentTrigger.getDSAnimationList().size();
        }
        return count;
    }
}
