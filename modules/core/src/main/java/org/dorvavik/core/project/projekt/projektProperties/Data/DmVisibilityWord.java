/*
 * Models one numbered, named visibility word with its bits, keyed by bit index, and maps it to and
 * from a stored word record. load reads name, number and every stored bit, attaching each loaded
 * bit to this word. save calls reInit on the record and rewrites it from the current name, number
 * and bits. checkIsModified compares name and number with the record and consults the bits only
 * when those match. Copies get fresh bit objects but share the stored record and the project.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import java.util.LinkedHashMap;
import java.util.Map;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.project.DSVisibilityBitProject;
import org.dorvavik.datastorage.properties.project.DSVisibilityWord;

public class DmVisibilityWord extends BaseObject implements Comparable<DmVisibilityWord>
{
	// Attributes
	//===========
	private int                                  wordNo;
	private String                               wordName;
	private LinkedHashMap<Integer, DmVisibilityBit> visibilityBits;
	private DmProjekt                            projekt;
	private DSVisibilityWord                     dsVisibilityWord;
	
	
	// Constructors
	//=============
	public DmVisibilityWord(int wordNo, String wordName, DmProjekt projekt)
	{
		this.projekt     = projekt;
		this.wordNo      = wordNo;
		this.wordName    = wordName;
		visibilityBits   = new LinkedHashMap<Integer, DmVisibilityBit>();
		dsVisibilityWord = new DSVisibilityWord();
	}
	
	
	public DmVisibilityWord(DmVisibilityWord other)
	{
		this.projekt      = other.projekt;
		this.wordName     = other.wordName;
		this.wordNo       = other.wordNo;
		this.visibilityBits = new LinkedHashMap<Integer, DmVisibilityBit>();
		
		for (Map.Entry<Integer, DmVisibilityBit> visBitEntry:other.visibilityBits.entrySet())
		{
			DmVisibilityBit newDmVisibilityBit = new DmVisibilityBit(visBitEntry.getValue());
			// addVisibilityBit repoints each copied bit at this word, so copied bits never refer
			// back to the original word.
			this.addVisibilityBit(newDmVisibilityBit);
		}
		
		this.dsVisibilityWord = other.dsVisibilityWord;
	}

	
	public DmVisibilityWord(DmProjekt projekt, DSVisibilityWord dsVisibilityWord)
	{
		this.projekt   = projekt;
		// Name and number stay placeholders until load reads them from the record.
		wordName       = "";
		wordNo         = 0;	
		visibilityBits = new LinkedHashMap<Integer, DmVisibilityBit>();
		this.dsVisibilityWord = dsVisibilityWord;
	}
	

	// Public Methods	
	//===============
	public void setAllVisibilityBits(LinkedHashMap<Integer, DmVisibilityBit> modifiedBits)
	{
		// Keeps the given map itself rather than a copy, and does not rebind those bits to this
		// word.
		this.visibilityBits = modifiedBits;		
	}

	public int getWordNo() 
	{
		return wordNo;
	}
	
	public String getWordName() 
	{
		return wordName;
	}
	
	
	public void setWordName(String wordName)
	{
		this.wordName = wordName;
	}
	
	
	public void addVisibilityBit(DmVisibilityBit visibilityBit)
	{
		// A bit whose index is already present replaces the old one.
		visibilityBits.put(visibilityBit.getBitIndex(), visibilityBit);
		visibilityBit.setVisibilityWord(this);
	}
	
	
	public DmVisibilityBit getVisibilityBit(int bitIndex)
	{
		return visibilityBits.get(bitIndex);
	}
	
	
	public DmVisibilityBit getVisibilityBitByValue(int value)
	{
		DmVisibilityBit returnValue = null;
		
		for (DmVisibilityBit bit:visibilityBits.values())
		{
			// Matches a single-bit mask: for bit index 3 the mask is 1 << 3 = 8, so only the value
			// 8 finds that bit; a value with several bits set finds none and null is returned.
			int visBitValue = 1 << bit.getBitIndex();			
			
			if (visBitValue == value)
			{
				returnValue = bit;
				break;
			}			
		}
			
		return returnValue;
	}
	

	public DmVisibilityBit[] getAllVisibilityBits()
	{
		return visibilityBits.values().toArray(new DmVisibilityBit[0]);
	}


	@Override
	public boolean equals(Object otherVisWord)
	{
		boolean equals = false;
		
		if (  (otherVisWord != null)
		    &&(otherVisWord instanceof DmVisibilityWord))
		{
			DmVisibilityWord other = (DmVisibilityWord) otherVisWord;
			
			// Bits are compared per index with DmVisibilityBit.equals, which also checks the
			// owning word's name.
			equals =   (wordName.equals(other.wordName))
					  &&(wordNo == other.wordNo )
					  &&(visibilityBits.equals(other.visibilityBits));
		}
			
		return equals;
	}
	
	
	@Override
	public String toString()
	{
		// Pads numbers below 10 to two digits: word 7 named Main gives Main_07, and word 12 gives
		// Main_12.
		return wordName + "_" + (wordNo  < 10 ? "0" + Integer.toString(wordNo): Integer.toString(wordNo));
	}


	@Override
	public int compareTo(DmVisibilityWord o) {		
		// Orders by name only, so two words with equal names compare as 0 even when equals
		// separates them by number.
		return this.getWordName().compareTo(o.getWordName());
	}


	@Override
	public boolean checkIsModified() 
	{
		boolean isModified = false;
		
		isModified = (! wordName.equals(dsVisibilityWord.getName())) || (wordNo != dsVisibilityWord.getNumber().intValue());
		
		// Bits are checked only when name and number are unchanged, so after a name change the
		// bits keep their previous modified flags.
		if (! isModified)
		{
			for (DmVisibilityBit visBit:getAllVisibilityBits())
			{
				if (visBit.checkIsModified())
				{
					isModified = true;
				}
			}
		}
		
		setModified(isModified);
		return isModified;
	}


	@Override
	public boolean load() 
	{
		boolean loadOK = true;
		if (dsVisibilityWord != null)
		{
			wordName = dsVisibilityWord.getName();
			wordNo   = dsVisibilityWord.getNumber().intValue();
			
		    for (DSVisibilityBitProject dsVisBit:dsVisibilityWord.getVisibilityBits())
		    {
		    	DmVisibilityBit visBit = new DmVisibilityBit(dsVisBit);		    	
		    	boolean loadVisBit = visBit.load();
		    	
		    	if(loadVisBit)
		    	{
		        	addVisibilityBit(visBit);
		    	}
		    }
		}
		
		return loadOK;
	}


	@Override
	public DSBase save() 
	{
		if (dsVisibilityWord != null)
		{
			dsVisibilityWord.reInit();		
			dsVisibilityWord.setName(wordName);
			dsVisibilityWord.setNumber(wordNo);
			
			for (DmVisibilityBit visBit:getAllVisibilityBits())
			{
				DSVisibilityBitProject dsVisBit = (DSVisibilityBitProject) visBit.save();
				dsVisibilityWord.addVisibilityBit(dsVisBit);
			}			
		}
		
		return dsVisibilityWord;
	}
}
