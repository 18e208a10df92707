package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.TimeBasedLoggingType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.eventbased.DSTimeBasedLogging;
import org.dorvavik.datastorage.properties.complex.eventbased.DSTimedBasedLoggingProperty;

/**
 * This class represent a DmProperty of type TimeBasedLoggingType.
 *
 */
public class DmTimeBaseLoggingProperty extends DmPropertyBase
{

	/**
	 * Constructor for the DmTimeBaseLoggingProperty class.
	 * <br><br>
	 * 
	 * @param propDetails corresponding DmPropertyDetails
	 * @param parent reference to BaseObject or List which is using this DmTimeBaseLoggingProperty
	 * @param project : reference to Data Manager
	 */
	public DmTimeBaseLoggingProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project)
	{
		super(propDetails, parent, project, null);
	}

	/**
	 * Copy constructor for the DmTimeBaseLoggingProperty class.
	 * <br> It is used by the clone()-Method.
	 * <br><br>
	 * 
	 * @param newParent reference to BaseObject or List which will be the parent of this new DmTimeBaseLoggingProperty
	 * @param other DmTimeBaseLoggingProperty which will be used for copy
	 * @param save defines if the current value should be get from other Property
	 */
	public DmTimeBaseLoggingProperty(ObjectPropertyInterface newParent, DmPropertyBase other, boolean save)
	{
		super(newParent, other, save);
	}

	/**
	 * Method to create a new DmTimeBaseLoggingProperty as clone by current DMTimeBaseLoggingProperty.
	 * <br><br>
	 * 
	 * @param newParent : reference to BaseObject or List which will be the parent of the cloned DmTimeBaseLoggingProperty
	 * @param save : passed on to the copy constructor
	 */
	@Override
	public DmPropertyBase clone(ObjectPropertyInterface newParent, boolean save)
	{
		return new DmTimeBaseLoggingProperty(newParent, this, save);
	}

	/**
	 * create a DSPropertyBase as DSTimedBasedLoggingProperty
	 *
	 * @return newly created DSTimedBasedLoggingProperty
	 */
	@Override
	public DSPropertyBase createDSObject()
	{
		return new DSTimedBasedLoggingProperty(getName());
	}

	/**
	 * Method to set DSPropertyBase to DmProperty.
	 * If the incoming DSPropertyBase is a DSTimedBasedLoggingProperty, it will be set as DMProperty internal DSPropertyBase.<br>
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
		// other type is replaced by a new, empty DSTimedBasedLoggingProperty, and false is
		// returned.
		if (propertyToLoad instanceof DSTimedBasedLoggingProperty)
		{
			dsProperty = propertyToLoad;
			setOK = true;
		}
		else
		{
			dsProperty = createDSObject();
			System.err.println("DmTimeBaseLoggingProperty::setDSProperty()  ERROR => Could not set DSClass: "+propertyToLoad.getName()+" Type: "+propertyToLoad.getType());
		}
		return setOK;
	}

	/**
	 * Method to set value of this DmProperty to current value (Object value) using the base class.
	 * <br><br>
	 * @param value : the new value
	 */
	@Override
	public void setValue(Object value)
	{
		super.setValue(value);
	}

	/**
	 * Method to load a DataStorage TimedBasedLoggingProperty. In this method an object of type TimeBasedLoggingType will be created and also the load()-Method will be called. <br><br> 
	 * @param property : DataStorage TimeBasedLoggingProperty which will be used to create TimeBasedLoggingType Object.<br>
	 * @return created TimeBasedLoggingType if load is OK otherwise null.
	 */
	@Override
	protected Object load(DSPropertyBase property)
	{
		TimeBasedLoggingType specificDataType = null;

		boolean loadOK = false;

		DSTimedBasedLoggingProperty dsValueProperty = (DSTimedBasedLoggingProperty)property;

		// A TimeBasedLoggingType is built even when the stored logging is null. Only a false
		// result from load() turns the result into null.
		specificDataType = new TimeBasedLoggingType(dsValueProperty.getTimeBasedLogging());
		loadOK = specificDataType.load();

		if (!loadOK)
		{
			printLoadError(this.getClass().getName());
			specificDataType = null;
		}
		return specificDataType;
	}

	/**
	 * Method to save the current value of this Property to DataStorage. The save() - method Of TimeBasedLoggingType will be called.
	 * @return the given dsPropertyBase
	 */
	@Override
	protected DSBase save(DSPropertyBase dsPropertyBase, Object value)
	{
		// dsPropertyBase must be a non-null DSTimedBasedLoggingProperty. Unlike createDSObject
		// users elsewhere, there is no fallback that creates one here.
		DSTimedBasedLoggingProperty dsValueProperty = (DSTimedBasedLoggingProperty)dsPropertyBase;

		// The written value is this property's current value from getValue(). The value argument
		// is not read.
		TimeBasedLoggingType specificDataType = (TimeBasedLoggingType)getValue();

		if (specificDataType != null)
		{
			dsValueProperty.setTimeBasedLogging((DSTimeBasedLogging)specificDataType.save());
		}
		else
		{
			// A null value clears the stored logging rather than keeping the previous one.
			dsValueProperty.setTimeBasedLogging(null);
		}

		return dsPropertyBase;
	}

}
