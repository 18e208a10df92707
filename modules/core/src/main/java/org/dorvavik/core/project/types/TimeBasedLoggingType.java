/*
 * Keeps a logging interval and an ordered list of variables to log, and syncs them with a stored
 * time-based logging object. load fills the interval and list from the stored object, save clears
 * the stored object and rewrites it from the fields, and checkIsModified compares the two.
 * Variables are identified by their combined key when adding, removing, checking for duplicates
 * and detecting changes.
 */
package org.dorvavik.core.project.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.projekt.projektProperties.Data.LogVariable;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.eventbased.DSLogVariables;
import org.dorvavik.datastorage.properties.complex.eventbased.DSTimeBasedLogging;

public class TimeBasedLoggingType extends BaseObject implements AbstractPropertyType {

    private int timer = 0;
    /**
     * List order matters: save writes variables in this order, and both equals and checkIsModified
     * compare entries by index.
     */
    private ArrayList<LogVariable> variableList = new ArrayList<LogVariable>();
    private DSTimeBasedLogging dsTimeBasedLogging;

    /**
     * A null argument is replaced by a fresh stored object, so later calls never meet a null
     * store.
     */
    public TimeBasedLoggingType(DSTimeBasedLogging dsTimeBasedLogging) {

        this.timer = 0;
        this.variableList = new ArrayList<LogVariable>();
        if (dsTimeBasedLogging == null) {
            this.dsTimeBasedLogging = new DSTimeBasedLogging();
        } else {
            this.dsTimeBasedLogging = dsTimeBasedLogging;
        }
    }

    public TimeBasedLoggingType(TimeBasedLoggingType other) {
        this.timer = other.timer;
        this.variableList = new ArrayList<LogVariable>();
        if (other.variableList != null && !other.variableList.isEmpty()) {
            // Each variable is copied through its own copy constructor, but the stored object on
            // the next line is the same reference, so saving either instance writes into one
            // shared store.
            for (LogVariable logVar : other.variableList) {
                this.variableList.add(new LogVariable(logVar));
            }
        }
        this.dsTimeBasedLogging = other.dsTimeBasedLogging;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public ArrayList<LogVariable> getVariableList() {
        return variableList;
    }

    public int getVariableCount() {
        return variableList.size();
    }

    /**
     * Removes every entry with this key, not just the first; the iterator's remove avoids a
     * ConcurrentModificationException during the scan.
     */
    public void removeVariableToLog(int combinedKey) {
        if (variableList != null) {
            Iterator<LogVariable> it = variableList.iterator();
            while (it.hasNext()) {
                LogVariable var = it.next();
                if (var.getCombindedKey() == combinedKey) {
                    it.remove();
                }
            }
        }
    }
    
    public boolean containsLogVar(LogVariable logVariable){
        boolean existsVar = false ;
        if(logVariable != null) {
           existsVar = containsLogVar(logVariable.getCombindedKey());
        }
        return existsVar;
    }
    
    /**
     * Scans the whole list without stopping early and returns true if any entry has the key.
     */
    public boolean containsLogVar(int combinedKey){
         boolean existsVar = false ;
        if (variableList != null) {
            Iterator<LogVariable> it = variableList.iterator();
            while (it.hasNext()) {
                LogVariable var = it.next();
                if (var.getCombindedKey() == combinedKey) {
                    existsVar = true;
                }
            }
        }
        return existsVar;
    }

    /**
     * List.remove(Object) drops only the first entry that equals removedVar.
     */
    public void removeVariableToLog(LogVariable removedVar) {
        if (variableList != null) {
            variableList.remove(removedVar);
        }
    }

    public void addVariableToLog(LogVariable newVar) {
        if (variableList != null) {
            variableList.add(newVar);
        }
    }

    @Override
    public boolean checkIsModified() {
        boolean isModified = false;
        // A different length counts as modified; with equal lengths, each stored variable is
        // loaded and its key is compared with the entry at the same index, so a reorder also
        // counts as a change.
        if (variableList.size() != dsTimeBasedLogging.getVariablesToLog().size()) {
            isModified = true;
        } else {
            int i = 0;
            for (DSLogVariables dsLogVariable : dsTimeBasedLogging.getVariablesToLog()) {
                LogVariable storedVar = new LogVariable(dsLogVariable);
                storedVar.load();
                if (storedVar.getCombindedKey() != variableList.get(i).getCombindedKey()) {
                    isModified = true;
                }
                i++;
            }
        }
        // Each variable's own change check runs even when a change has already been found, so
        // every variable's modified flag is refreshed.
        for (LogVariable var : this.variableList) {
            if (var.checkIsModified()) {
                isModified = true;
            }
        }

        // The interval is compared only when nothing else differs, since the result would be true
        // either way.
        if (!isModified) {
            isModified = timer != dsTimeBasedLogging.getInterval();
        }

        setModified(isModified);
        return isModified;
    }

    @Override
    public AbstractPropertyType clone() {
        return new TimeBasedLoggingType(this);
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj != null && obj instanceof TimeBasedLoggingType) {
            TimeBasedLoggingType other = (TimeBasedLoggingType) obj;
            // Two empty lists with the same timer are equal because isEqual is set before the
            // loop; otherwise entries must match pairwise in order.
            if (this.timer == other.timer && this.variableList.size() == other.variableList.size()) {
                isEqual = true;
                for (int i=0;i<this.variableList.size();i++) {
                 if (!this.variableList.get(i).equals(other.variableList.get(i))){
                     isEqual = false;
                     break;
                 } else {
                     isEqual = true;
                 }
                }
            }
        }
        return isEqual;
    }

    @Override
    public boolean load() {
        boolean loadOK = true;
        if (dsTimeBasedLogging != null) {
            this.timer = dsTimeBasedLogging.getInterval();
            // The list is not cleared first, and a variable whose key is already present is
            // skipped, so a second load adds no duplicates and repeated keys in the store keep
            // only the first.
            for (DSLogVariables dsLogVariable : dsTimeBasedLogging.getVariablesToLog()) {
                LogVariable varToLog = new LogVariable(dsLogVariable);
                varToLog.load();
                if (!containsLogVar(varToLog)){
                    this.variableList.add(varToLog);
                }
            }
        }
        return loadOK;
    }

    @Override
    public DSBase save() {

        if (dsTimeBasedLogging != null) {
           // The stored object is reset before the interval and variables are written, so entries
           // removed from the list do not survive in the store.
           dsTimeBasedLogging.reInit();
           dsTimeBasedLogging.setInterval(timer);
            for (LogVariable logVar : this.variableList) {
                DSLogVariables dsLogVar = (DSLogVariables) logVar.save();
                dsTimeBasedLogging.addVariableToLog(dsLogVar);
            }
        }

        return dsTimeBasedLogging;
    }

    /**
     * Moves the entry at start to end by adjacent swaps, shifting the entries in between by one:
     * [A,B,C,D] with start 0 and end 2 becomes [B,C,A,D], and with start 2 and end 0 becomes
     * [C,A,B,D]. Equal indices change nothing, and an out-of-range index makes Collections.swap
     * throw.
     */
    public void reorderVariablesToLog(int start, int end) {

        if (start < end) {
            for (int i = start; i < end; i++) {
                Collections.swap(this.variableList, i, i + 1);
            }
        } else {
            for (int i = start; i > end; i--) {
                Collections.swap(this.variableList, i, i - 1);
            }
        }
    }
}
