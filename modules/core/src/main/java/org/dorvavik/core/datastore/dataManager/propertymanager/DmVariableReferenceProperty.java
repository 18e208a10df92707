package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.variableeditor.VariableType;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSVariableProperty;
import org.dorvavik.datastorage.properties.complex.eventbased.DSVariableBase;

/**
 * This class represent a DmProperty for Variable references.
 *  
 */

public class DmVariableReferenceProperty extends DmPropertyBase
{
	//-------------------------------------------------------------------------------------------------
	/**
	 * Constructor for the DmVariableReferenceProperty class.
	 * <br><br>
	 * 
	 * @param propDetails corresponding DmPropertyDetails
	 * @param parent reference to BaseObject or List which is using this DmProperty 
	 * @param project : reference to Data Manager
	 */
	public DmVariableReferenceProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project)
	{
		super(propDetails, parent, project, null);
	}
	//-------------------------------------------------------------------------------------------------
	/**
	 * Copy constructor for the DmVariableReferenceProperty class.<br>
	 * It is used by the clone()-Method.
	 * <br><br>
	 * 
	 * @param newParent reference to BaseObject or List which will be the parent of this new DmProperty
	 * @param other DmProperty which will be used for copy
	 * @param save defines if the current value should be get from other Property
	 */
	public DmVariableReferenceProperty(ObjectPropertyInterface newParent, DmPropertyBase other, boolean save)
	{
		super(newParent, other, save);
	}
	//-------------------------------------------------------------------------------------------------
	/**
	 * Method to create a new DmVariableReferenceProperty as clone by current DmProperty.
	 * <br><br>
	 * 
	 * @param newParent : reference to BaseObject or List which will be the parent of this new DmProperty
	 * @param save : passed on to the copy constructor
	 */
	@Override
	public DmPropertyBase clone(ObjectPropertyInterface newParent, boolean save)
	{
		return new DmVariableReferenceProperty(newParent, this, save);
	}
	//-------------------------------------------------------------------------------------------------
	/**
	 * Creates a DSPropertyBase as DSVariableProperty.
	 *
	 * @return newly created DSVariableProperty
	 */
	@Override
	public DSPropertyBase createDSObject()
	{
		return new DSVariableProperty(getName());
	}
	//-------------------------------------------------------------------------------------------------
	/**
	 * Method to set DSPropertyBase to DmProperty.
	 * If the incoming DSPropertyBase is a DSVariableProperty, it will be set as DMProperty internal DSPropertyBase.<br>
	 * In the other case a DSPropertyBase of the corresponding type will be created as DMProperty internal DSPropertyBase.
	 * <br><br>
	 * @param propertyToLoad DSPropertyBase which should be set for this DmProperty
	 * @return boolean true: if input DSPropertyBase could be set as DmProperty internal DSPropertyBase, otherwise false.
	 */
	@Override
	public boolean setDsProperty(DSPropertyBase propertyToLoad)
	{
		boolean setOK = false;

		// propertyToLoad must not be null, because the error branch reads its name and type. Any
		// other type is replaced by a new, empty DSVariableProperty, and false is returned.
		if (propertyToLoad instanceof DSVariableProperty)
		{
			dsProperty = propertyToLoad;
			setOK = true;
		}
		else
		{
			dsProperty = createDSObject();
			System.err.println("DmVariableReferenceProperty::setDSProperty()  ERROR => Could not set DSClass: "+propertyToLoad.getName()+" Type: "+propertyToLoad.getType());
		}
		return setOK;
	}
	//---------------------------------------------------------------------------------------------------@
	
	/**
	 * Sets value of DmProperty using the base class - this will work also for value = null.
	 * @param value (incoming Object value)
	 */
	@Override
	public void setValue(Object value)
	{
		super.setValue(value);
	}
	//-------------------------------------------------------------------------------------------------@
	
	/**
	 * Method to load a DataStorage DSVariableProperty. In this method an object of type VariableType will be created and also the load()-Method will be called.
	 * 
	 * @param property : which is used for load Variable Reference.<br>
	 * @return created VariableType object if load is OK otherwise null.
	 */
	@Override
	protected Object load(DSPropertyBase property)
	{
		VariableType variableType = null;
		boolean loadOK = false;

		DSVariableProperty dsVariableProperty = (DSVariableProperty)property;

		// With no stored reference, the result is null and counts as a successful load. No
		// variable is looked up or registered then.
		if (dsVariableProperty.getVariableReference() != null)
		{
			variableType = new VariableType(dsVariableProperty.getVariableReference());
			loadOK = variableType.load();
			// The variable is resolved through the parent object's project communication manager,
			// so the parent and its project must be set before loading. This runs even when load()
			// returned false.
			Variable variable = variableType.initVariable(getParentObject().getParentProject().getCommManager());
 
			// A found variable records parentObject as a referrer. A missing one only marks the
			// MissingObject warning; the VariableType is still returned.
			if(variable != null)
				variable.addReferringObject(parentObject);
			else
				setWarningType(BaseObject.WarningType.MissingObject);
		}
		else
		{
			loadOK = true;
		}

		if (!loadOK)
		{
			printLoadError(this.getClass().getName());
			variableType = null;
		}
		return variableType;
	}
	//-------------------------------------------------------------------------------------------------@
	
	/**
	 * Method to save this Property to DataStorage.<br>
	 * The save() - method Of VariableType will be called.
	 * @return the given dsPropertyBase
	 */
	@Override
	public DSBase save(DSPropertyBase dsPropertyBase, Object newValue)
	{
		// A null target is returned as is, and nothing is created.
		if (dsPropertyBase != null)
		{
			DSVariableProperty dsVariableProperty = (DSVariableProperty)dsPropertyBase;

			// Only single-valued properties are written. Otherwise the stored reference stays as
			// it was.
			if(isSingleValue())
			{
				if (newValue != null)
				{
					// User has selected some Variable
					VariableType value = (VariableType)newValue;

					DSBase dsValue = value.save();

					// If save() yields anything other than a DSVariableBase, the previous
					// reference is kept.
					if (dsValue instanceof DSVariableBase)
					{
						dsVariableProperty.setVariableReference((DSVariableBase)dsValue);
					}
				}
				else
				{
					dsVariableProperty.setVariableReference(null);
				}

			}
		}
		return dsPropertyBase;
	}
	//-------------------------------------------------------------------------------------------------@
	
}
