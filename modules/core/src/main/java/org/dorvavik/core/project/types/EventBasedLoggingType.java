package org.dorvavik.core.project.types;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.projekt.projektProperties.Data.LogVariable;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.eventbased.DSEventBasedLogging;
import org.dorvavik.datastorage.properties.complex.eventbased.DSLogVariables;
import org.dorvavik.datastorage.properties.complex.eventbased.DSTimer;

/**
 *
 * The class EventBasedLoggingType holds information about the logging when 
 * the project is in event based logging mode. It has information about 
 * the intervals of the timers and a list of the variables to log.
 * 
 */
public class EventBasedLoggingType extends BaseObject implements AbstractPropertyType {

    /**
     * Maps timer ID to interval. Insertion order is kept, so save() writes the timers in the order
     * they were loaded or set.
     */
    private LinkedHashMap<Integer, Integer> timer;
    private ArrayList<LogVariable> variableList;
    private DSEventBasedLogging dsEventBasedLogging;

    /**
     * A null argument is replaced by an empty stored object, so the stored object is never null
     * after construction. The timer map and the variable list start empty until load() runs.
     */
    public EventBasedLoggingType(DSEventBasedLogging dsEventBasedLogging) {
        this.timer = new LinkedHashMap();
        this.variableList = new ArrayList();
        if( dsEventBasedLogging == null ) {
            this.dsEventBasedLogging = new DSEventBasedLogging();
        } else {
            this.dsEventBasedLogging = dsEventBasedLogging;
        }
    }

    /**
     * The timer map is copied and each variable is copied through its own copy constructor. The
     * stored object is shared with src.
     */
    public EventBasedLoggingType(EventBasedLoggingType src) {
        this.timer = new LinkedHashMap(src.timer);
        this.variableList = new ArrayList();
        if(src.variableList != null && !src.variableList.isEmpty() ) {
            for(LogVariable logVar : src.variableList) {
                variableList.add(new LogVariable(logVar));
            }
        }
        this.dsEventBasedLogging = src.dsEventBasedLogging;
    }

    public LinkedHashMap<Integer, Integer> getTimer() {
        return timer;
    }

    public ArrayList<LogVariable> getVariableList() {
        return variableList;
    }

    /**
     * Returns the numbers of variables to log.
     */
    public int getVariableCount() {
        return variableList.size();
    }

    /**
     * Returns the time value of the timer with the given index.
     *
     * @param index Index of the timer
     * @return Time value of the timer (-1 if timer is not known).
     */
    public int getTimerValue(int index) {
        int value = -1;
        // An index that is not a known timer ID yields -1.
        if (timer != null && timer.containsKey(index)) {
            value = timer.get(index);
        }

        return value;
    }

    /**
     * Sets the value of a timer.
     *
     * @param index Index on the timer
     * @param value Interval of the timer.
     */
    public void setTimerValue(int index, int value) {
        // Setting a value for an existing index replaces the old interval.
        this.timer.put(index, value);
    }

    /**
     * Returns if the EventBasedLoggingType is modified compared to its stored data.
     *
     * @return boolean if the EventBasedLoggingType is modified
     */
    @Override
    public boolean checkIsModified() {
        // Variables are checked first. Timers are compared only when no variable reports a change.
        // The comparison runs over the stored timers, looked up by ID in the map.
        boolean isModified = false;
        for(LogVariable var :this.variableList) {
            if( var.checkIsModified()) {
                isModified = true;
            }
        }
        if( !isModified ) {
            for(DSTimer dsTimer : this.dsEventBasedLogging.getTimer()) {
                Integer interval = this.timer.get(dsTimer.getID());
                if( interval == null || interval.intValue() != dsTimer.getInterval()) {
                    isModified = true;
                    break;
                }
            }
        }
        this.setModified(isModified);
        return isModified;
    }

    /**
     * Two EventBasedLoggingType are equal, if timers and variableList
     * are equal.
     *
     * @param obj EventBasedLoggingType to compare
     * @return true if the two objects are equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        // Timers are compared as maps, so order does not matter. Variables are compared pairwise
        // in list order. The stored object is not compared.
        if( obj != null && obj instanceof EventBasedLoggingType ) {
            EventBasedLoggingType other = (EventBasedLoggingType)obj;
           if( this.timer.equals(other.timer)
                   && this.variableList.size() == other.variableList.size() ) {
               isEqual = true;
               for(int i=0; i<this.variableList.size(); i++) {
                   if( !this.variableList.get(i).equals(other.variableList.get(i)) ) {
                       isEqual = false;
                       break;
                   }
               }
           }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 73 * hash + Objects.hashCode(this.timer);
        hash = 73 * hash + Objects.hashCode(this.variableList);
        hash = 73 * hash + Objects.hashCode(this.dsEventBasedLogging);
        return hash;
    }


    @Override
    public boolean load() {
        boolean loadOK = true;
        // Entries are added to what is already held, and nothing is cleared first. A second call
        // appends the variables again, while timers with the same ID are overwritten.
        if( this.dsEventBasedLogging != null ) {
            for(DSTimer dsTimer : this.dsEventBasedLogging.getTimer()) {
               this.timer.put(dsTimer.getID(), dsTimer.getInterval());
            }
            for(DSLogVariables dsLogVariable : dsEventBasedLogging.getVariablesToLog()) {
                LogVariable varToLog = new LogVariable(dsLogVariable);
                varToLog.load();
                this.variableList.add(varToLog);
            }
        }
        
        return loadOK;
    }

    @Override
    public DSBase save() {
        if( this.dsEventBasedLogging != null ) {
            // reInit() is called before the timers and variables are written back.
            this.dsEventBasedLogging.reInit();
            
            for(Map.Entry<Integer,Integer> timerEntry : this.timer.entrySet() ) {
                DSTimer dsTimer = new DSTimer(timerEntry.getKey(), timerEntry.getValue());
                this.dsEventBasedLogging.addTimer(dsTimer);
            }
            for(LogVariable var : this.variableList) {
                DSLogVariables dsVar = (DSLogVariables) var.save();
                this.dsEventBasedLogging.addVariableToLog(dsVar);
            }
            
        }
        return this.dsEventBasedLogging;
    }

    /**
     * Removes the selected variable to log with the given combindedKey from the
     * list.
     *
     * @param combindedKey key of the variable to remove
     */
    public void removeVariableToLog(int combindedKey) {
        // Only the first variable with a matching key is removed.
        LogVariable varToRemove = null;
        if( variableList != null ) {
            for( LogVariable var : variableList ) {
                if( var.getCombindedKey() == combindedKey ) {
                    varToRemove = var;
                    break;
                }
            }
            variableList.remove(varToRemove);
        }
    }

    /**
     * Removes the selected variable to log from the list.
     *
     * @param removedVar the variable to remove
     */
    public void removeVariableToLog(LogVariable removedVar) {
        if( variableList != null ) {
            variableList.remove(removedVar);
        }
    }

    /**
     * Adds a new variable to the list of variables that should be logged.
     *
     * @param newVar object of the variable to add
     */
    public void add(LogVariable newVar) {
        if( variableList != null ) {
            variableList.add(newVar);
        }
    }

    /**
     * Remove the selected timer with the given index.
     *
     * @param index index of timer to remove
     */
    public void removeTimer(int index) {
        // index is boxed to an Integer key, so this removes the timer with that ID, not a
        // position.
        timer.remove(index);
    }

    @Override
    public EventBasedLoggingType clone() {
        return new EventBasedLoggingType(this);
    }
}
