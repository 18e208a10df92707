/*
 * Models one named bit of a project visibility word and keeps it in step with its stored record:
 * load copies name and bit position from the record, save writes them back and returns that same
 * record, and checkIsModified compares the two. The copy constructor shares the stored record and
 * the owning word with the original, so both copies save into one record. A bit built from a
 * stored record starts with a null name, index 0 and no owning word until load runs and
 * DmVisibilityWord.addVisibilityBit binds it.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.project.DSVisibilityBitProject;

public class DmVisibilityBit extends BaseObject
{
	// Attributes
	//===========
	private String                bitName;
	private int                   bitIndex;
	private DmVisibilityWord      visibilityWord;
	private DSVisibilityBitProject dsVisibilityBit;


	// Constructors
	//=============
	public DmVisibilityBit(DmVisibilityWord visibilityWord, String bitName, int bitIndex)
	{
		this.bitName       = bitName;
		this.bitIndex      = bitIndex;
		this.visibilityWord = visibilityWord;
		dsVisibilityBit    = new DSVisibilityBitProject();
	}

	public DmVisibilityBit(DmVisibilityBit other)
	{
		this.bitName       = other.bitName;
		this.bitIndex      = other.bitIndex;
		this.visibilityWord = other.visibilityWord;
		dsVisibilityBit    = other.dsVisibilityBit;
	}
	
	public DmVisibilityBit(DSVisibilityBitProject dsVisibilityBit)
	{
		this.dsVisibilityBit = dsVisibilityBit;
	}
	

	// Public methodes
	//================
	public String getBitName()
	{
		return bitName;
	}

	public int getBitIndex()
	{
		return bitIndex;
	}

	public DmVisibilityWord getDmVisibilityWord()
	{
		return visibilityWord;
	}

	public void setBitName(String bitName)
	{
		this.bitName = bitName;
	}

	public void setBitIndex(int bitIndex)
	{
		this.bitIndex = bitIndex;
	}

	public void setVisibilityWord(DmVisibilityWord visibilityWord)
	{
		this.visibilityWord = visibilityWord;
	}

	public String toString() 
	{
		return bitName;
	}

	public boolean equals(Object other)
	{
		boolean equals = false;
		
		if (  (other != null)
		    &&(other instanceof DmVisibilityBit))
		{		
			DmVisibilityBit otherBit = (DmVisibilityBit)other;
			
			// Two bits match when name, index and the owning word's name agree; the owning word is
			// compared by name only, so same-index bits of two words sharing a name compare equal.
			equals =   (bitName.equals(otherBit.bitName))
					  &&(bitIndex       == otherBit.bitIndex)
					  &&(visibilityWord.getWordName().equals(otherBit.visibilityWord.getWordName()));
		}
		
		return equals;
	}


	@Override
	public boolean checkIsModified() 
	{
		// Reports a change when either the name or the position differs from the stored record,
		// and records the result through setModified as well.
		boolean isModified =   (! bitName.equals(dsVisibilityBit.getName()))
							  ||(bitIndex != dsVisibilityBit.getBitPosition().intValue());
			
		setModified(isModified);
		return isModified;
	}


	@Override
	public boolean load() 
	{
		boolean loadOK = true;
		
		if (dsVisibilityBit != null)
		{	
			bitName  = dsVisibilityBit.getName();
			bitIndex = dsVisibilityBit.getBitPosition();
		}		
		
		return loadOK;
	}


	@Override
	public DSBase save() 
	{
		if (dsVisibilityBit != null)
		{
			dsVisibilityBit.setName(bitName);
			dsVisibilityBit.setBitPosition(bitIndex);
		}
				
		return dsVisibilityBit;
	}
}
