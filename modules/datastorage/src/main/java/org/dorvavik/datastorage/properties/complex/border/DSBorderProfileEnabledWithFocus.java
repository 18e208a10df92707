package org.dorvavik.datastorage.properties.complex.border;

/***
 * Contains the specificities of the border in the enabledWithFocus state
 */
public class DSBorderProfileEnabledWithFocus extends DSBorderProfile
{
	
	/**
	 * Fixes the name "EnabledWithFocus", used as the map key.
	 */
	public DSBorderProfileEnabledWithFocus ()
	{
		super("EnabledWithFocus");
	}
	
}
