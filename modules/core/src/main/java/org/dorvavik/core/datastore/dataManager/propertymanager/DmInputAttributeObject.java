/*
 * Wraps one input attribute (a name, a project-unique ID and a validation string) as an editable
 * model object backed by a DSInputAttributeObject. Values move into the fields through load() and
 * back into that same DS object through save(), which returns it for storage. checkIsModified()
 * compares the fields against the DS object's current values, so the DS object acts as the last
 * saved state. Copies and clones share the DS object with the original.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.projekt.IDHandler;
import org.dorvavik.core.project.types.AbstractPropertyType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.project.DSInputAttributeObject;

/**
 * Contains a reference to a DSInputAttributeObject instance.
 * 
 */
public class DmInputAttributeObject extends BaseObject implements AbstractPropertyType, IBaseObject
{

	/**
	 * Human readable name of InputAttribute
	 */
	private String							name;

	/**
	 * ID of InputAttribute
	 */
	private int								ID;

	/**
	 * Starts empty in both creating constructors and is only filled by load() or the setter.
	 */
	private String							validationString;

	/**
	 * Underlying DS (serialization) object used for loading and saving
	 */
	private DSInputAttributeObject			dsInputAttribute;

	/**
	 * Takes a fresh ID from the handler at creation, and pairs the object with a new, empty DS
	 * object, so it counts as modified until save() runs.
	 */
	public DmInputAttributeObject(final String name, final IDHandler idHandler)
	{
		this.name = name;
		this.ID = idHandler.getAndSetUniqueID(this);
		this.validationString = "";
		this.dsInputAttribute = new DSInputAttributeObject();
	}

	/**
	 * Fields stay as placeholders (empty name, ID 0) until load() copies them from the given DS
	 * object.
	 */
	public DmInputAttributeObject(final DSInputAttributeObject dsInputAttribute)
	{
		this.name = "";
		this.ID = 0;
		this.validationString = "";
		this.dsInputAttribute = dsInputAttribute;
	}

	/**
	 * Copies the three fields, but the DS field is a reference assignment, so the copy and the
	 * original save into the same DS object.
	 */
	public DmInputAttributeObject(final DmInputAttributeObject other)
	{
		this.name = other.name;
		this.ID = other.ID;
		this.validationString = other.validationString;
		this.dsInputAttribute = other.dsInputAttribute;
	}


	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public int getID()
	{
		return ID;
	}

	@Override
	public void setID(final int uniqueID)
	{
		this.ID = uniqueID;
	}

	@Override
	public int getTypeID()
	{
		return 512;
	}

	public String getValidationString()
	{
		return validationString;
	}

	public void setValidationString(final String validationString)
	{
		this.validationString = validationString;
	}

	@Override
	public String toString()
	{
		return this.name;
	}

	@Override
	public DmInputAttributeObject clone()
	{
		final DmInputAttributeObject clonedObject = new DmInputAttributeObject(this);
		return clonedObject;
	}

	@Override
	public boolean equals(final Object obj)
	{
		boolean equal = false;
		if ((obj != null) && (obj instanceof DmInputAttributeObject))
		{
			final DmInputAttributeObject other = (DmInputAttributeObject) obj;
			// The DS object is not part of the comparison, so two wrappers with equal fields are
			// equal even if they are backed by different DS objects.
			equal = this.name.equals(other.name) && (this.ID == other.ID) && this.validationString.equals(other.validationString);
		}
		return equal;
	}

	@Override
	public boolean checkIsModified()
	{
		// Any one of name, ID or validation string differing from the DS values marks the object
		// modified, and the result is also stored through setModified.
		final boolean isModified = !this.name.equals(dsInputAttribute.getName()) || this.ID != dsInputAttribute.getId() || !this.validationString.equals(this.dsInputAttribute.getValidationString());
		setModified(isModified);
		return isModified;
	}

	@Override
	public boolean load()
	{
		boolean loadOK = true;
		// With no DS object the fields are left unchanged, and the method still reports success.
		if (this.dsInputAttribute != null)
		{
			this.name =  dsInputAttribute.getName();
			this.ID =dsInputAttribute.getId();
			this.validationString = dsInputAttribute.getValidationString();
		}

		return loadOK;
	}

	@Override
	public DSBase save()
	{
		// Writes the fields into the DS object and returns it; if there is none, it returns null.
		if (this.dsInputAttribute != null)
		{
			this.dsInputAttribute.setName(this.name);
			this.dsInputAttribute.setId(this.ID);
			this.dsInputAttribute.setValidationString(this.validationString);
		}

		return dsInputAttribute;
	}

}
