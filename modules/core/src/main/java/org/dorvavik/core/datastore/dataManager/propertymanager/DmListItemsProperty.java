/*
 * A property type that keeps nothing in storage. It creates no DS object, loads and saves null,
 * accepts any DS property and never reports itself modified, so its value exists only in memory on
 * the base class.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;

public class DmListItemsProperty extends DmPropertyBase
{

	public DmListItemsProperty(	final DmPropertyDetails propDetails, final ObjectPropertyInterface parent,
								final DmProjekt project)
	{
		super(propDetails, parent, project, null);
	}

	public DmListItemsProperty(final ObjectPropertyInterface newParent, final DmListItemsProperty other, final boolean save)
	{
		super(newParent, other, save);
	}

	@Override
	public DmPropertyBase clone(final ObjectPropertyInterface newParent, final boolean save)
	{
		return new DmListItemsProperty(newParent, this, save);
	}

	/**
	 * Returning null means there is no DS counterpart for this property to save into.
	 */
	@Override
	public DSPropertyBase createDSObject()
	{
		return null;
	}

	@Override
	protected Object load(final DSPropertyBase dsBase)
	{
		return null;
	}

	@Override
	protected DSBase save(final DSPropertyBase dsBase, final Object value)
	{
		return null;
	}

	/**
	 * Reports success without keeping the given DS property.
	 */
	@Override
	public boolean setDsProperty(final DSPropertyBase propertyToLoad)
	{
		return true;
	}

	/**
	 * Always false, so edits to this property never make it count as changed.
	 */
	@Override
	public boolean checkisModified()
	{
		return false;
	}

}
