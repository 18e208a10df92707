/*
 * Holds the time-based logging setup: an interval and a list of variables to log. An interval of
 * -1 is the starting value, and reInit restores it. reInit also empties the list, which returns
 * the object to the state a new instance starts in.
 */
package org.dorvavik.datastorage.properties.complex.eventbased;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import java.util.ArrayList;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSTimeBasedLogging extends DSBase implements DSPropertyValue {
	
	private int _interval = -1;
	private ArrayList<DSLogVariables> variablesToLog = new ArrayList<DSLogVariables>();
	
	public void reInit() { 
		_interval = -1;
		// The list is cleared in place, so a list handed in through setVariablesToLog is emptied
		// for its other holders too.
		variablesToLog.clear();
	}

	public int getInterval() {
		return _interval;
	}

	public ArrayList<DSLogVariables> getVariablesToLog() {
		return variablesToLog;
	}

	@XmlAttribute(name = "Interval")
	public void setInterval(final int interval) {
		this._interval = interval;
	}

	@XmlElement(name = "VariablesToLog/Variable")
	public void setVariablesToLog(final ArrayList<DSLogVariables> variablesToLog) {
		this.variablesToLog = variablesToLog;
	}
	
	public void addVariableToLog(final DSLogVariables varToLog) {
		variablesToLog.add(varToLog);
	}
}
