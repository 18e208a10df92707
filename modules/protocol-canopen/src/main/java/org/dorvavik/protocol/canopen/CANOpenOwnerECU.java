/*
 * Models a CANopen owner ECU whose settings live in named properties of the handler's ECU
 * template, and whose getters read them back by key. An instance is built in one of three ways:
 * new from a name and node ID, rebuilt from a stored communication object, or copied from another
 * instance. The ECU listens to its own event properties. On each change it re-fires the event to
 * its listeners, then moves its referring-object registration from the old Variable to the new
 * one. This covers both plain "Variable" properties and event action maps. Vetoable listeners can
 * be hung on the Name and Node ID properties.
 */
package org.dorvavik.protocol.canopen;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.LinkedHashMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.variableeditor.VariableType;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLAction;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventActionMap;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.protocol.canopen.handler.impl.CANOpenHandlerImpl;

/**
 * Represents CANOpen EDS Owner ECU.
 *
 */
public final class CANOpenOwnerECU extends AbstractECUObject
{

	/**
	 * Creation path for a brand-new ECU: the name and node ID are written into the template
	 * properties first, then listeners are attached to eventProperties, and only after that is the
	 * object saved and marked New.
	 */
	public CANOpenOwnerECU(DmProjekt project, String ecuName, int nodeID, AbstractProtocolInstance protocolInstance)
	{
		super(project, CANOpenHandlerImpl.getDefault().getEcuTemplate(), ecuName, nodeID, protocolInstance);
		setPropertyValueWrapper("Name", ecuName);
		setECUAddress(nodeID);
		addPropertyListenersToEventProperties(eventProperties);
		setLoading(false);
		save();
		setModified(BaseObject.ModifiedType.New, false);
	}

	/**
	 * Rebuild path from stored data; unlike the creation path it neither saves nor attaches
	 * event-property listeners here.
	 */
	public CANOpenOwnerECU(DmProjekt dmProjekt, AbstractProtocolInstance protocolInstance, DSAbstractCommunicationObject dsObject)
	{
		super(dmProjekt, CANOpenHandlerImpl.getDefault().getEcuTemplate(), protocolInstance, dsObject);
		setLoading(false);
	}

	/**
	 * @param other
	 */
	public CANOpenOwnerECU(CANOpenOwnerECU other)
	{
		// Copy path; all state comes from the base copy constructor.
		super(other);
		setLoading(false);
	}

	/**
	 * Registers this ECU as change listener on every event property so that edits reach
	 * propertyChange; a null map is ignored.
	 */
	public void addPropertyListenersToEventProperties(LinkedHashMap<String, XMLEventProperty> properties)
	{
		if (properties != null)
		{
			for (XMLEventProperty xmlEventProperty : properties.values())
			{
				xmlEventProperty.addPropertyChangeListener(this);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.dorvavik.core.communication.ecu.AbstractECUObject#clone()
	 */
	@Override
	public CANOpenOwnerECU clone()
	{
		return new CANOpenOwnerECU(this);
	}

	public int getHeartBeatTime()
	{
		// The stored value must be an Integer: another type gives ClassCastException, and null
		// fails on unboxing.
		return (Integer) getPropertyValueWrapper("Heartbeat Time (msec)");
	}

	public long getSDOCOBIDClientServerTx()
	{
		// Long.decode accepts decimal, "0x"/"#" hex and leading-zero octal, so "0x600" yields
		// 1536; other text throws NumberFormatException.
		return Long.decode(getPropertyValueWrapper("COB-ID client -> server (tx)").toString());
	}

	public long getSDOCOBIDClientServerRx()
	{
		return Long.decode(getPropertyValueWrapper("COB-ID client -> server (rx)").toString());
	}

	public long getSDOCOBIDServerClientRx()
	{
		return Long.decode(getPropertyValueWrapper("COB-ID server -> client (rx)").toString());

	}

	public long getSDOCOBIDServerClientTx()
	{
		return Long.decode(getPropertyValueWrapper("COB-ID server -> client (tx)").toString());

	}

	/*
	 * (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (propChangeSupport != null)
		{
			// Listeners of this ECU see the event before the Variable references are updated
			// below.
			propChangeSupport.firePropertyChange(evt);
		}

		String propertyName = evt.getPropertyName();

		// A name that matches a regular property is handled in the first branch, so the
		// event-property branch runs only when no regular property has that name.
		DmPropertyBase property = getDmProperty(propertyName);
		XMLEventProperty eventProperty = eventProperties.get(propertyName);

		if (property != null)
		{
			// Only properties of data type "Variable" carry Variable references; other property
			// changes stop after the re-fire.
			if (property.getDataType().equals("Variable"))
			{
				VariableType variableType = (VariableType) evt.getNewValue();
				if (variableType != null)
				{
					// The old Variable is released before the new one is registered, so
					// re-selecting the same Variable leaves it registered.
					VariableType oldVariableValue = (VariableType) evt.getOldValue();
					if (oldVariableValue != null)
					{
						Variable oldVar = oldVariableValue.getVariable();
						if (oldVar != null)
						{
							oldVar.deleteReferringObject(this);
						}
					}
					Variable var = variableType.getVariable();
					var.addReferringObject(this);
				} else
				{
					// Clearing the value only releases the previous Variable.
					VariableType oldVariableValue = (VariableType) evt.getOldValue();
					if (oldVariableValue != null)
					{
						Variable oldVar = oldVariableValue.getVariable();
						if (oldVar != null)
						{
							oldVar.deleteReferringObject(this);
						}
					}
				}
			}
		} else if (eventProperty != null)
		{

			// For an event property, the reference follows the Variable of the new action. With no
			// new action map, no action, no Variable property or no Variable value, the old
			// reference is only dropped.
			XMLEventActionMap eventActionMap = (XMLEventActionMap) evt.getNewValue();
			if (eventActionMap != null)
			{

				XMLAction xmlAction = eventActionMap.getXMLAction();
				if (xmlAction != null)
				{

					DmPropertyBase actionProperty = xmlAction.getDmProperty("Variable");
					if (actionProperty != null)
					{
						VariableType xmlVariabletype = (VariableType) actionProperty.getValue();
						if (xmlVariabletype != null)
						{
							// Removal comes before the add so that keeping the same Variable ends
							// with it still registered.
							this.removeOldVariableFromAction(evt);
							Variable var = xmlVariabletype.getVariable();
							if (var != null)
							{
								var.addReferringObject(this);
							}
						} else
						{
							this.removeOldVariableFromAction(evt);
						}
					} else
					{
						this.removeOldVariableFromAction(evt);
					}
				} else
				{
					this.removeOldVariableFromAction(evt);
				}
			} else
			{
				this.removeOldVariableFromAction(evt);
			}
		}
	}

	/**
	 * Walks the old action map down to its "Variable" property value; a null at any step leaves
	 * every Variable untouched.
	 */
	private void removeOldVariableFromAction(PropertyChangeEvent evt)
	{

		// Get old variable mapped to property and remove from variable
		XMLEventActionMap oldEventActionMap = (XMLEventActionMap) evt.getOldValue();
		if (oldEventActionMap != null)
		{

			XMLAction oldXmlAction = oldEventActionMap.getXMLAction();
			if (oldXmlAction != null)
			{

				DmPropertyBase oldActionProperty = oldXmlAction.getDmProperty("Variable");
				if (oldActionProperty != null)
				{
					VariableType oldXmlVariabletype = (VariableType) oldActionProperty.getValue();
					if (oldXmlVariabletype != null)
					{
						Variable oldVar = oldXmlVariabletype.getVariable();
						if (oldVar != null)
						{
							oldVar.deleteReferringObject(this);
						}
					}
				}
			}
		}
	}

	/**
	 * @see org.dorvavik.core.communication.ecu.AbstractECUObject#getECUAddress()
	 */
	@Override
	public int getECUAddress()
	{
		// Node ID is stored as an Integer and is the value setECUAddress writes.
		return (Integer) getPropertyValueWrapper("Node ID");
	}

	public void addVetoableChangeListener(VetoableChangeListener vcl)
	{
		// Both the "Name" and "Node ID" properties must exist in the template, otherwise the calls
		// below throw NullPointerException.
		DmPropertyBase nameProperty = getDmProperty("Name");
		nameProperty.addVetoableChangeListener(vcl);

		DmPropertyBase NodeIDProperty = getDmProperty("Node ID");
		NodeIDProperty.addVetoableChangeListener(vcl);
	}

	public void setECUAddress(int nodeID)
	{
		// Writes the property that getECUAddress reads back.
		setPropertyValueWrapper("Node ID", nodeID);
	}
}
