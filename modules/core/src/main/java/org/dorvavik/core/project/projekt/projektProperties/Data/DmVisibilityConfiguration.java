/*
 * Holds a project's visibility words, keyed by word number, and maps them to and from the stored
 * visibility properties. load builds a word for each stored word and keeps those whose own load
 * succeeds. save calls reInit on the stored properties, or on a new object if there are none, and
 * then adds each word's saved record in map order. checkIsModified compares count and names
 * position by position against the stored list, then asks each word whether it changed. The copy
 * constructor shares the stored properties but gives the copy its own word objects.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.project.DSVisibilityProperties;
import org.dorvavik.datastorage.properties.project.DSVisibilityWord;

public class DmVisibilityConfiguration extends DmBaseProjectProperties
{
	// Constants
	//=========
	public static final int MAX_VISIBILITY_WORDS_COUNT = 64;
	private static final String VISIBILITY_VAR_NAME_PREFIX = "@Visibility";

	
	// Attributes
	//===========
	private LinkedHashMap<Integer, DmVisibilityWord> dmVisibilityWords = new LinkedHashMap<Integer, DmVisibilityWord>();

	
	// Constructors
	//=============
	public DmVisibilityConfiguration(DmProjekt dmProjekt)
	{
		super(dmProjekt, new DSVisibilityProperties(), "Visibility");
	}
	
	
	public DmVisibilityConfiguration(DmProjekt dmProjekt, DSVisibilityProperties objectProperties)
	{
		super(dmProjekt, objectProperties, "Visibility");
	}

	public DmVisibilityConfiguration(DmVisibilityConfiguration other)
	{
		this(other.dmProjekt, (DSVisibilityProperties)other.dsProperties);
		
		// A fresh map ensures the copy never holds the other configuration's word objects.
		this.dmVisibilityWords = new LinkedHashMap<Integer, DmVisibilityWord>();
		
		for (DmVisibilityWord visWord:other.getAllDmVisibilityWords())
		{
			this.addDmVisibilityWord(new DmVisibilityWord(visWord));
		}
	}
	

	// Public Methods	
	//===============
	public void addDmVisibilityWord(DmVisibilityWord word)
	{
		dmVisibilityWords.put(word.getWordNo(), word);
	}
	
	
	public DmVisibilityWord getDmVisibilityWord(int wordNo)
	{
		return dmVisibilityWords.get(wordNo);
	}
	
	
	public DmVisibilityWord[] getAllDmVisibilityWords()
	{
		return dmVisibilityWords.values().toArray(new DmVisibilityWord[0]);
	}
	
	
	public void removeDmVisibilityWord(int rowIndex)
	{
		// The argument is boxed to an Integer key, so this removes by word number; an unknown
		// number is ignored.
		dmVisibilityWords.remove(rowIndex);		
	}
	

	
	// Helper methodes
	//================
	@Override
	public boolean checkIsModified() 
	{
		boolean isModified = false;

		DmVisibilityWord[] dmWordList = getAllDmVisibilityWords();
		ArrayList<DSVisibilityWord> dsWordList = ((DSVisibilityProperties)dsProperties).getVisibilityWordList();
		
		// Words are matched by position, so the same names in a different order count as a change.
		if (dmWordList.length == dsWordList.size())
		{
			for (int i=0; i<dmWordList.length; i++)
			{
				DmVisibilityWord  currentDMWord = dmWordList[i];
				DSVisibilityWord dsWord = dsWordList.get(i);
				
				if (! currentDMWord.getWordName().equals(dsWord.getName()))
				{
					isModified = true;
				}				
			}
		}
		else
		{
			isModified = true;
		}
		
		// Runs even after a change is found, so every word also updates its own modified flag.
		for (DmVisibilityWord visWord:getAllDmVisibilityWords())
		{
			if (visWord.checkIsModified())
			{
				isModified = true;
			}
		}
		
		setModified(isModified);
		return isModified;
	}


	@Override
	public boolean load() 
	{
		boolean loadOK = false;
		
		if (dsProperties != null)
		{
		    DSVisibilityProperties dsVisibilityProperties = (DSVisibilityProperties)dsProperties;
		    
		    for (DSVisibilityWord dsVisibilitysWord:dsVisibilityProperties.getVisibilityWordList())
		    {
		    	DmVisibilityWord dmVisibilityWord = new DmVisibilityWord(dmProjekt, dsVisibilitysWord);
		    	boolean wordLoadOK = dmVisibilityWord.load();		    	
		    	
		    	if (wordLoadOK)
		    	{
		    		dmVisibilityWords.put(dmVisibilityWord.getWordNo(), dmVisibilityWord);
		    	}
		    }
		}
		
		return loadOK;
	}


	@Override
	public DSVisibilityProperties save() 
	{
		DSVisibilityProperties dsVisibilityProperties = (DSVisibilityProperties)dsProperties;
		
		if(dsVisibilityProperties == null)
		{
			dsVisibilityProperties = new DSVisibilityProperties();
		}
		
		dsVisibilityProperties.reInit();
		
		for(DmVisibilityWord visWord : getAllDmVisibilityWords())
		{
			dsVisibilityProperties.addVisibilityWord((DSVisibilityWord) visWord.save());
		}
		return dsVisibilityProperties;
	}


	@Override
	public boolean equals(Object otherVisibilityConfig) 
	{
		boolean equal = false;
		
		if(otherVisibilityConfig != null && otherVisibilityConfig instanceof DmVisibilityConfiguration)
		{
			DmVisibilityConfiguration other = (DmVisibilityConfiguration)otherVisibilityConfig;
			// Same word numbers, each with an equal word, make two configurations equal; their
			// stored properties are not compared.
			equal = this.dmVisibilityWords.equals(other.dmVisibilityWords);
		}
		
		return equal;
	}

}
