/*
 * Holds the event-based logging setup: a list of timers and a list of variables to log, exposed
 * through getters, setters and add methods. A new instance starts with three timers and no
 * variables, and reInit empties both lists. The getters return the live lists, so callers that
 * change them change this object.
 */
package org.dorvavik.datastorage.properties.complex.eventbased;

import javax.xml.bind.annotation.XmlElement;

import java.util.ArrayList;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSEventBasedLogging extends DSBase implements DSPropertyValue {
	
	private ArrayList<DSTimer> timer = new ArrayList<DSTimer>();
	private ArrayList<DSLogVariables> variablesToLog;
	
	public DSEventBasedLogging() {
		// Each new instance gets these three timers, each built with a distinct first argument and
		// 500 as the second.
		timer.add(new DSTimer(1, 500));
		timer.add(new DSTimer(2, 500));
		timer.add(new DSTimer(3, 500));
		variablesToLog = new ArrayList<DSLogVariables>();
	}
	
	public void reInit() { 
		// This also removes the three constructor timers, so after reInit the timer list is empty
		// rather than back at its starting state.
		timer.clear();
		variablesToLog.clear();		
	}

	public ArrayList<DSTimer> getTimer() {
		return timer;
	}

	public ArrayList<DSLogVariables> getVariablesToLog() {
		return variablesToLog;
	}

	@XmlElement(name = "Timers/Timer")
	public void setTimer(final ArrayList<DSTimer> timer) {
		// The list itself is stored, not copied, so later changes made through the caller's
		// reference show up here.
		this.timer = timer;
	}
	
	public void addTimer(final DSTimer timer) {
		this.timer.add(timer);
	}

	@XmlElement(name = "VariablesToLog/Variable")
	public void setVariablesToLog(final ArrayList<DSLogVariables> variablesToLog) {
		this.variablesToLog = variablesToLog;
	}
	
	public void addVariableToLog(final DSLogVariables varToLog) {
		variablesToLog.add(varToLog);
	}
}
