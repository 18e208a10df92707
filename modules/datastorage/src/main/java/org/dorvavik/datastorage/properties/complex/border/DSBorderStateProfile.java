/*
 * Groups a billet's border profiles by state name, with one border width shared by all states. The
 * profiles sit in a map keyed by each profile's name, which the DSBorderProfile subclass
 * constructors fix, so there is at most one profile per name. JAXB reads the four state elements
 * into the matching subclasses and passes them to setBorderProfileList, which files them into the
 * map.
 */
package org.dorvavik.datastorage.properties.complex.border;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSBorderStateProfile extends DSBase implements DSPropertyValue
{	
	// the width of the billet border for all the different billet border states
	private int borderWidth;
	
	// containing all the info about each of the profiles of border: disabled, focus....
	private final HashMap<String, DSBorderProfile> borderProfileList; 
	
	/**
	 * Starts with width 0 and no profiles, so lookups return null until profiles are set.
	 */
	public DSBorderStateProfile ()
	{
		borderWidth = 0;
		borderProfileList = new HashMap <String, DSBorderProfile> ();
	}
	
	private void init()
	{
		DSBorderProfile selected = DSBorderProfile
				.create("OpenForInput");
		setBorderProfile(selected);

		DSBorderProfile enabledWithFocus = DSBorderProfile
				.create("EnabledWithFocus");
		setBorderProfile(enabledWithFocus);

		DSBorderProfile enabledWithoutFocus = DSBorderProfile
				.create("EnabledWithoutFocus");
		setBorderProfile(enabledWithoutFocus);

		DSBorderProfile disabled = DSBorderProfile.create("Disabled");
		setBorderProfile(disabled);
	}
	
	public int getBorderWidth() {
		return borderWidth;
	}
	
	public ArrayList<DSBorderProfile> getBorderProfileList() {
		// Builds a new list on each call, so changes to that list do not reach the map. The order
		// follows the HashMap and is not fixed.
		return new ArrayList <DSBorderProfile> (borderProfileList.values());
	}

	@XmlAttribute(name="BorderWidth")	
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	@XmlElements ({
		   @XmlElement(name="OpenForInput", type=DSBorderProfileOpenForInput.class), 
		   @XmlElement(name="EnabledWithFocus", type=DSBorderProfileEnabledWithFocus.class), 
		   @XmlElement(name="EnabledWithoutFocus", type=DSBorderProfileEnabledWithoutFocus.class), 
		   @XmlElement(name="Disabled", type=DSBorderProfileDisabled.class), 
 
	   })
	public void setBorderProfileList(ArrayList<DSBorderProfile> newBorderProfileList) {
		// Adds to the map without clearing it. An incoming profile replaces a held one with the
		// same name, and among duplicates the last one wins.
		for (DSBorderProfile currentBorderProfile : newBorderProfileList)
			borderProfileList.put(currentBorderProfile.getName(), currentBorderProfile);
	}
	
	// add into borderProfileList the border under its name; true if one with that name was replaced
    public boolean setBorderProfile (DSBorderProfile newProfile)
    {
    	boolean setOK = false;
    	
		DSBorderProfile setProfile = borderProfileList.put(newProfile.getName(), newProfile);
		if (setProfile != null)
			setOK = true;
		
		return setOK;
    }
    
    public DSBorderProfile getBorderProfile (String name)
    {
    	// Returns null for a name that has no profile.
    	DSBorderProfile borderProfile = borderProfileList.get(name);
    	return borderProfile;
    }

}
