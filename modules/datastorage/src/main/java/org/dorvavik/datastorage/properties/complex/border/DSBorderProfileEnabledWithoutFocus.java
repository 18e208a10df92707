package org.dorvavik.datastorage.properties.complex.border;

/***
 * Contains the specificities of the border in the EnabledWithoutFocus state
 */
public class DSBorderProfileEnabledWithoutFocus extends DSBorderProfile
{
	/**
	 * Fixes the name "EnabledWithoutFocus", used as the map key.
	 */
	public DSBorderProfileEnabledWithoutFocus ()
	{
		super("EnabledWithoutFocus");
	}
}
