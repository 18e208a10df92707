package org.dorvavik.datastorage.properties.complex.border;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;

/***
 * 
 * Contains the specificities of the border for each of the profiles: focus,
 * disabled, openForInput, without focus
 * 
 */
public abstract class DSBorderProfile extends DSBase
{	
	// all the different possible billet borders (disabled, without focus...) can be recognized by their name
	private String name;
	
	// containing the border lines
	private ArrayList<DSBorderLine> borderLines;
	
	/**
	 * Maps a state name to its subclass. Any unknown name falls back to Disabled. A null name
	 * throws NullPointerException from the string switch.
	 */
	public static DSBorderProfile create (String name)
	{
        DSBorderProfile newProfile = null;
		
        switch (name)
        {
        	case "OpenForInput" : newProfile = new DSBorderProfileOpenForInput (); break;
        	case "EnabledWithFocus" : newProfile = new DSBorderProfileEnabledWithFocus (); break;
        	case "EnabledWithoutFocus" : newProfile = new DSBorderProfileEnabledWithoutFocus (); break;
        	case "Disabled" : newProfile = new DSBorderProfileDisabled (); break;
        	default : newProfile = new DSBorderProfileDisabled (); break;
        }
		
		return newProfile;
	}
	
	// no-arg constructor needed for the deserialization of objects
	public DSBorderProfile ()
	{
		this ("Undefined");
	}
	
	public DSBorderProfile (String name)
	{
		this.name = name;
		
		borderLines = new ArrayList <DSBorderLine> ();
	}
	
	public String getName() {
		return name;
	}

	/**
	 * The name is not serialized. Each subclass constructor fixes it, so the XML element type
	 * decides the name.
	 */
	@XmlTransient	
	public void setName(String name) {
		this.name = name;
	}

	public ArrayList <DSBorderLine> getBorderLines() {
		return borderLines;
	}

	@XmlPath("Line")	
	public void setBorderLines(ArrayList <DSBorderLine> borderLines) {
		this.borderLines = borderLines;
	}

	/**
	 * Replaces every line. Each color is appended in order, so ["a","b","c"] gives lines 0, 1 and
	 * 2.
	 */
	public void setBorderColor(ArrayList <String> borderColors) {
		borderLines.clear();
		int index = 0;
		for (String currentColor : borderColors)
		{
			// Index always equals the current size here, so every call appends and the result can
			// be ignored.
			setBorderLine (index, currentColor);
			index ++;
		}
	}
	
	// try to set the new border/color at number...true if ok
	private boolean setBorderLine (int number, String newColor)
	{
		// Returns false and leaves the list untouched when number is not exactly the next index.
		boolean setOK = false;
		
		// at this time, we are doing sequential initialization...so we can't add a border line other than the next in the list.
		// even if the size is 3 and we try to set, for example number 10, it is not added to avoid possible inconsistencies
		if (number == borderLines.size())
		{
			DSBorderLine line = new DSBorderLine (number, newColor);
			borderLines.add(line);
			setOK = true;
		}
		
		return setOK;
	}
	
	public String toString ()
	{
		return ("Name: " + name + "[" + borderLines.size() + "]");
	}
}
