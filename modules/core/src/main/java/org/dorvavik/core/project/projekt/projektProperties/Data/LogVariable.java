/*
 * Holds a logged variable's index, sub-index, log level and event names, and maps them to and from
 * a stored log-variable record. The record holds index and sub-index as strings: load and
 * checkIsModified read them with Integer.decode, and save writes them back as decimal text. A
 * missing stored log level reads as -1, which is also the level the two-number constructor uses.
 * Copies get their own event list but share the stored record.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import java.util.ArrayList;
import java.util.Iterator;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.eventbased.DSLogVariables;
import org.dorvavik.utilities.CommonUtils;

public class LogVariable extends BaseObject
{
	// Attributes
	//===========
	private int               index;
	private int               subIndex;
	private int               logLevel;
	private ArrayList<String> events;
	private DSLogVariables dsLogVariable;
	
	
	// Constructors
	//=============
	public LogVariable(int index, int subIndex)
	{
		this(index, subIndex, -1);
	}
	
	
	public LogVariable(int index, int subIndex, int logLevel)
	{
		this.index    = index;
		this.subIndex = subIndex;
		this.logLevel = logLevel;
		
		events           = new ArrayList<String>();
		dsLogVariable = new DSLogVariables(); 
	}
	
	
	public LogVariable(DSLogVariables dsLogVariable)
	{
		// Starts from index 0, sub-index 0 and level -1; load then replaces these from the record.
		this(0, 0);
		this.dsLogVariable = dsLogVariable;
	}
	
	
	public LogVariable(LogVariable other)
	{
		this.index    = other.index;
		this.subIndex = other.subIndex;
		this.logLevel = other.logLevel;
		this.events   = new ArrayList<String>(other.events);
		
		this.dsLogVariable = other.dsLogVariable;
	}
	
	
	// Public methodes for attributes
	//===============================
	public int getIndex()
	{
		return index;
	}



	public void setIndex(int index)
	{
		this.index = index;
	}



	public int getSubIndex()
	{
		return subIndex;
	}



	public void setSubIndex(int subIndex)
	{
		this.subIndex = subIndex;
	}

	public int getLogLevel()
	{
		return logLevel;
	}

	public void setLogLevel(int logLevel)
	{
		this.logLevel = logLevel;
	}

	public int getCombindedKey()
	{
		return VariableHandler.calculateCombinedKey(index, subIndex);
	}

	public void addEvent(String eventName)
	{
		events.add(eventName);
	}
	
	public void removeEvent(String eventName)
	{
		// Removes only the first matching entry; a name not in the list is ignored.
		events.remove(eventName);
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean isEqual = false;
		
		if (   (obj != null)
		    && (obj instanceof LogVariable))
		{
			LogVariable other = (LogVariable) obj;
			
			isEqual =   (this.index    == other.index    )
					  &&(this.subIndex == other.subIndex )
					  &&(this.logLevel == other.logLevel )
					  &&(this.events.equals(other.events));
		}
		
		return isEqual;
	}
	

	@Override
	public boolean checkIsModified()
	{
		boolean isModified =   (index    != Integer.decode(dsLogVariable.getIndex()))
							|| (subIndex != Integer.decode(dsLogVariable.getSubIndex()))
							|| (logLevel != (dsLogVariable.getLogLevel() != null ? dsLogVariable.getLogLevel() : -1)) 
							|| (! events.equals(dsLogVariable.getEvents())); 
	
		setModified(isModified);
		return isModified;
	}

	@Override
	public boolean load()
	{
		boolean loadOK = true;
		
		if (dsLogVariable != null)
		{	
			// Integer.decode accepts hex forms, so a stored index of "0x1A" loads as 26 and a
			// later save writes it as "26".
			index    = Integer.decode(dsLogVariable.getIndex());
			subIndex = Integer.decode(dsLogVariable.getSubIndex());
			logLevel = dsLogVariable.getLogLevel() != null ? dsLogVariable.getLogLevel() : -1;
		}	
		
		// A missing or empty stored event list leaves the current events untouched.
		if ((dsLogVariable.getEvents() != null) && (! dsLogVariable.getEvents().isEmpty()))
		{
			events = new ArrayList<String>(dsLogVariable.getEvents());
		}
		
		return loadOK;
	}

	@Override
	public DSBase save()
	{		
		if (dsLogVariable != null)
		{
			dsLogVariable.setIndex(Integer.toString(index));
			dsLogVariable.setSubIndex(Integer.toString(subIndex));	
			dsLogVariable.setLogLevel(logLevel);
			dsLogVariable.setEvents(events);			
		}
		
		return dsLogVariable;
	}
	

	public boolean hasEvent(String eventName)
	{
		boolean hasEvent = false;
		
		if (  (events != null)
		    &&(! events.isEmpty()))
		{
			hasEvent = events.contains(eventName);
		}
		
		return hasEvent;
	}


	public void removeTimerEvents()
	{
		if (  (events != null)
		    &&(! events.isEmpty()))
		{
			Iterator<String> it = events.iterator();
			
			while (it.hasNext())
			{
				// Drops every event whose name starts with "OnTimer"; removing through the
				// iterator allows removal while walking the list.
				if (it.next().startsWith("OnTimer"))
				{
					it.remove();
				}
			}
		}
	}

	
	@Override
	public String toString()
	{
		// Renders as Var(index: subIndex), with each number passed through
		// CommonUtils.toHexString.
		return "Var(" + CommonUtils.toHexString(index) + ": " + CommonUtils.toHexString(subIndex) + ")";
	}
}
