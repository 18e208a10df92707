/*
 * Holds a reference from an object property to a project input attribute, stored on disk only as
 * the attribute's ID inside a DSInputAttributeProperty. load() turns that ID into an
 * InputAttributeType only when the project's input attribute manager knows it, and save() writes
 * the value's ID back, or null when there is no value. A missing ID is a valid empty reference. An
 * ID that the project does not know produces a MissingObject warning and a null value.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSInputAttributeProperty;

public class DmInputAttributeProperty extends DmPropertyBase
{

	public DmInputAttributeProperty(	final DmPropertyDetails propDetails, final ObjectPropertyInterface parent,
									final DmProjekt project)
	{
		// No DS property is passed in here; one is attached later through setDsProperty or created
		// by createDSObject.
		super(propDetails, parent, project, null);
	}

	public DmInputAttributeProperty(final ObjectPropertyInterface newParent, final DmPropertyBase other, final boolean save)
	{
		super(newParent, other, save);
	}

	@Override
	public DmPropertyBase clone(final ObjectPropertyInterface newParent, final boolean save)
	{
		return new DmInputAttributeProperty(newParent, this, save);
	}

	@Override
	public DSPropertyBase createDSObject()
	{
		// The DS property takes this property's name; its ID starts unset.
		return new DSInputAttributeProperty(getName());
	}

	@Override
	public boolean setDsProperty(final DSPropertyBase propertyToLoad)
	{
		boolean setOK = false;
		// A DS property of the wrong type is not kept: a new empty one replaces it and the method
		// returns false, so the value that follows is empty rather than misread.
		if (propertyToLoad instanceof DSInputAttributeProperty)
		{
			this.dsProperty = propertyToLoad;
			setOK = true;
		} else
		{
			this.dsProperty = createDSObject();
			System.err.println("DmInputAttributeProperty::setDSProperty()  ERROR => Could not set DSClass: "
					+ propertyToLoad.getName() + " Type: " + propertyToLoad.getType());
		}
		return setOK;
	}

	/**
	 * @param	value					Value to set
	 */
	@Override
	public void setValue(final Object value)
	{
		super.setValue(value);
	}

	@Override
	public void setValue2(final Object value, final boolean fireRefreshDependentProperties, final boolean applyToSource)
	{
		super.setValue2(value, fireRefreshDependentProperties, applyToSource);
	}



	@Override
	protected Object load(final DSPropertyBase property)
	{
		InputAttributeType specificDataType = null;
		boolean loadOK = false;
		final DSInputAttributeProperty dsValueProperty = (DSInputAttributeProperty) property;
		// A null value for ID is allowed => non existing object
		if (dsValueProperty.getId() != null)
		{
			final DmInputAttributeObject projectAttributeObject =  dmProject.getInputAttributeManager().getDmInputAttributeObject(dsValueProperty.getId());
			if (projectAttributeObject != null)
			{
				specificDataType = new InputAttributeType(dsValueProperty);
				loadOK = specificDataType.load();
			} else
			{
				loadOK = false;
			}
		} else
		{
			// id is null => object does not exist => allowed
			loadOK = true;
		}

		// Reached for an unknown ID or a failed InputAttributeType.load(); the null-ID case never
		// gets here, so an empty reference raises no warning.
		if (!loadOK)
		{
			this.setWarningType(BaseObject.WarningType.MissingObject);
			this.setWarningDisplayMessage("InputAttribute with ID: " + dsValueProperty.getId() + " does not exist in project!");
			printLoadError(this.getClass().getName());
			specificDataType = null;
		}

		return specificDataType;

	}

	@Override
	protected DSBase save(final DSPropertyBase dsPropertyBase, final Object value)
	{
		// Only the ID is written. A non-null value must be an InputAttributeType or the cast
		// throws. A null value clears the stored ID, which load() then reads as an empty
		// reference.
		if (dsPropertyBase != null)
		{
			final DSInputAttributeProperty dsFontAttributeProperty = (DSInputAttributeProperty) dsPropertyBase;
			if (value != null)
			{
				final InputAttributeType inputAttributeValue = (InputAttributeType) value;
				dsFontAttributeProperty.setId(inputAttributeValue.getID());
			} else
			{
				dsFontAttributeProperty.setId(null);
			}
		}
		return dsPropertyBase;
	}

}
