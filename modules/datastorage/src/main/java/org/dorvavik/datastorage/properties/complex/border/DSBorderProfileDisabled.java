package org.dorvavik.datastorage.properties.complex.border;

/***
 * Contains the specificities of the border in the disabled state
 */
public class DSBorderProfileDisabled extends DSBorderProfile
{
	
	/**
	 * Fixes the name "Disabled", which is the key used in DSBorderStateProfile.
	 */
	public DSBorderProfileDisabled ()
	{
		super("Disabled");
	}

}
