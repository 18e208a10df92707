/*
 * Pairs a Variable with a log level and a list of template properties naming the events that
 * trigger logging. Ordering compares the variables' combined keys. The event list starts empty and
 * can be changed in place or replaced as a whole.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import java.util.ArrayList;

import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmTemplateProperty;

public class DmVariableToLog implements Comparable<DmVariableToLog> {

	private Variable variable;
	private int logLevel;
	private ArrayList<DmTemplateProperty> loggedEvents;
	
	public DmVariableToLog() {
		loggedEvents = new ArrayList<DmTemplateProperty>();
	}
	
	/**
	 * Orders by Integer.compare of the variables' combined keys, for example keys 5 and 9 give a
	 * negative result. It returns -1 whenever other, this variable or the other variable is null.
	 */
	@Override
	public int compareTo(DmVariableToLog other) {
		int val = -1;
		
		if(other != null && variable != null && other.variable != null) {
			val =  Integer.compare(variable.getCombinedKey(), other.variable.getCombinedKey());
		}
		
		return val;
	}
	
    public void setVariable(Variable newVar) {
    	variable = newVar;
    }

    public Variable getVariable() {
        return variable;
    }

    public void setLogLevel(int newLogLevel) {
    	logLevel = newLogLevel;
    }

    public int getLogLevel() {
        return logLevel;

    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up here.
     */
    public void setLoggedEvents(ArrayList<DmTemplateProperty> newLoggedEvents) {
    	loggedEvents = newLoggedEvents;
    }

    public ArrayList<DmTemplateProperty> getLoggedEvents() {
        return loggedEvents;

    }

    public void addLogEvent(DmTemplateProperty newEvent) {
    	loggedEvents.add(newEvent);
    }
        
    /**
     * Removes only the first element equal to the given event; an absent event leaves the list
     * unchanged.
     */
    public void removeLogEvent(DmTemplateProperty eventToRemove) {
    	loggedEvents.remove(eventToRemove);
    }
}
