package org.dorvavik.datastorage.properties.complex.border;

/***
 * Contains the specificities of the border in the open for Input state
 */
public class DSBorderProfileOpenForInput extends DSBorderProfile
{
	/**
	 * Fixes the name "OpenForInput", used as the map key.
	 */
	public DSBorderProfileOpenForInput ()
	{
		super("OpenForInput");
	}

}
