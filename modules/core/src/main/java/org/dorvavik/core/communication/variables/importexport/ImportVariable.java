/*
 * Wraps a stored DSVariable for the import flow and adds a second listener list that gets every
 * property change this variable receives, but only when the old and new values differ. Only
 * integer-related property names are passed on to the superclass change and veto handling. After
 * the superclass has loaded, load() clamps the integer minimum, maximum and default into the data
 * type's range and derives the constant and predefined flags from the stored const marker, the
 * index and the access type.
 */
package org.dorvavik.core.communication.variables.importexport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Objects;

import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.communication.DSVariable;

public class ImportVariable extends Variable 
{
	/**
	 * Set to true only inside load() and never reset to false there, so a later load keeps it
	 * true.
	 */
	private boolean constant  = false;

	/**
	 * Set only in load(), for integer variables that did not qualify as constant.
	 */
	private boolean predefined  = false;
	
	private final ArrayList<PropertyChangeListener> propertyChangeListener = new ArrayList<PropertyChangeListener>();

	public ImportVariable(DmProjekt dmProjekt,DSVariable DSVariable)
	{
		super(dmProjekt,DSVariable);
	}

	/**
	 * The contains check keeps duplicates out, so true means the listener was newly added.
	 */
	public boolean addImportPropertyChangeListener(PropertyChangeListener propertyChangeListener)
	{
		boolean b = false;
		
		if(this.propertyChangeListener.contains(propertyChangeListener) == false)
		{
			b = this.propertyChangeListener.add(propertyChangeListener);
		}
		
		return b;
	}

	/**
	 * Returns false without changing anything when the listener was never registered.
	 */
	public boolean removeImportPropertyChangeListener(PropertyChangeListener propertyChangeListener)
	{
		boolean b = false;
		
		if(this.propertyChangeListener.contains(propertyChangeListener) == true)
		{
			b = this.propertyChangeListener.remove(propertyChangeListener);
		}
		
		return b;
	}
	
	public void fireImportPropertyChangeListener(PropertyChangeEvent e)
	{
		// Objects.equals also covers null, so an event whose old and new values are both null or
		// equal reaches no listener.
		if( propertyChangeListener != null && 
			Objects.equals(e.getNewValue(),e.getOldValue()) == false)
		{
			for(PropertyChangeListener propertyChangeListener : this.propertyChangeListener)
			{
				propertyChangeListener.propertyChange(e);
			}
		}
	}
	
	//####################FLAGS######################################
	
	public boolean isConstant() {
		return constant;
	}

	//#############GETTER FORWARD##############################
	public DSVariable getDSVariable()
	{
		return (DSVariable) this.dsAbstractObject;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		String propertyName = evt.getPropertyName();
			
		// Every event goes to the import listeners below, but only these four names reach the
		// superclass; "Default String Value" is forwarded and not handled by super.
		if (propertyName.equals("Default Integer Value") ||
			propertyName.equals("Maximum Value") ||
			propertyName.equals("Minimum Value") ||
			propertyName.equals("Data Type")) 
		{
			super.propertyChange(evt);
		}
		
		this.fireImportPropertyChangeListener(evt);
	}
		
	@Override
	public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException 
	{
		String propertyName = evt.getPropertyName();
		
		// Unlike propertyChange, this list includes "Default String Value"; other names are never
		// vetoed here, and nothing is forwarded to the import listeners.
		if (propertyName.equals("Default Integer Value") ||
			propertyName.equals("Default String Value") ||
			propertyName.equals("Maximum Value") ||
			propertyName.equals("Minimum Value") ||
			propertyName.equals("Data Type")) 
		{
			super.vetoableChange(evt);
		}
	}

	@Override
	public boolean load()
	{
		// The superclass load runs first and its result is returned as is; the corrections below
		// do not change it.
		boolean loadOK = super.load();
		
		this.setLoading(true);
		
		if(this.isInteger() == true)
		{
			long allowedMinValue = this.dataType.getMinValue();
			long allowedMaxValue = this.dataType.getMaxValue();
	
			
			// The casts unbox, so these properties must hold Long values here.
			long defaultValue = (long) this.getPropertyValue("Default Integer Value");
			long minValue = (long) this.getPropertyValue("Minimum Value");
			long maxValue = (long) this.getPropertyValue("Maximum Value");
			
			// clamp min/max/default into the range allowed by the data type
			
			if((minValue < allowedMinValue || minValue > allowedMaxValue))
			{
				minValue = allowedMinValue;
				this.setPropertyValue("Minimum Value", minValue);
			}
			
			if((maxValue > allowedMaxValue || maxValue < allowedMinValue))
			{
				maxValue = allowedMaxValue;
				this.setPropertyValue("Maximum Value", maxValue);
			}
			
			// The default is compared with the corrected bounds, so with minimum 0 and maximum 255
			// a default of 400 becomes 255.
			if(defaultValue < minValue)
			{
				defaultValue = minValue;
				this.setPropertyValue("Default Integer Value",defaultValue);
			}
			else if(defaultValue > maxValue)
			{
				defaultValue = maxValue;
				this.setPropertyValue("Default Integer Value",defaultValue);
			}
			
			// A null const marker counts as not const; a stored const forces index and subindex to
			// 0.
			if(((DSVariable) this.dsAbstractObject).getIsConst() != null && ((DSVariable) this.dsAbstractObject).getIsConst() == true)
			{
				this.constant = true;
				this.setIndex(0);
				this.setSubIndex(0);
			}
			else if( (this.getIndex() == 0 && this.getSubIndex() == 0) || this.getAccessType().equals("Const") )
			{
				this.constant = true;
			}
			else if(this.getIndex() >= 0x2000 && this.getIndex() <= 0x5FFF) // index range of predefined objects
			{
				// 0x2000 to 0x5FFF is 8192 to 24575 inclusive, checked only when neither const
				// rule matched.
				predefined = true;
			}
		}
	
		this.setLoading(false);
		
		return loadOK;
		
	}

}
