/*
 * Base for named, indexed language units that carry a project-unique ID. Subclasses get a default
 * constructor with zero ID, empty name and index 0, a constructor that takes an ID from an
 * IDHandler, and a copy constructor. Equality and hash code both use exactly ID, name and index,
 * so units can serve as hash keys while those fields stay unchanged.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.util.Objects;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.projekt.IDHandler;

public abstract class DmLangUnitBase extends BaseObject implements IBaseObject
{
	//--ENTITY-DATA--//
	protected int		ID;
	protected String	name;
	protected int		index;

	//--CONSTRUCTORS--//
	public DmLangUnitBase()
	{
		this.ID = 0;
		this.name = "";
		this.index = 0;
	}

	/**
	 * The name is stored lowercased and must be non-null; setName, by contrast, stores the name as
	 * given.
	 */
	public DmLangUnitBase(final IDHandler idHandler, final String name, final int index)
	{
		this.ID = idHandler.getAndSetUniqueID(this);
		this.name = name.toLowerCase();
		this.index = index;
	}

	public DmLangUnitBase(final DmLangUnitBase other)
	{
		this.ID = other.ID;
		this.name = other.name;
		this.index = other.index;
	}

	//--METHODS--//
	@Override
	public int getID()
	{
		return this.ID;
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	public int getIndex()
	{
		return this.index;
	}

	@Override
	public void setID(final int ID)
	{
		this.ID = ID;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public void setIndex(final int newindex)
	{
		this.index = newindex;
	}

	@Override
	public boolean equals(final Object obj)
	{
		boolean isEqual = false;
		if (obj instanceof DmLangUnitBase)
		{
			final DmLangUnitBase other = (DmLangUnitBase) obj;
			// Two units with the same ID, name and index are equal. Units whose hashes merely
			// collide are not equal.
			isEqual = (this.ID == other.ID) && Objects.equals(this.name, other.name)
					&& (this.index == other.index);
		}
		return isEqual;
	}

	@Override
	public int hashCode()
	{
		int hash = 7;
		// Combines the same three fields that equals compares; for ID 1, a null name (hash 0) and
		// index 0 the steps give 288, 11808 and 484128.
		hash = 41 * hash + this.ID;
		hash = 41 * hash + Objects.hashCode(this.name);
		hash = 41 * hash + this.index;
		return hash;
	}

}
