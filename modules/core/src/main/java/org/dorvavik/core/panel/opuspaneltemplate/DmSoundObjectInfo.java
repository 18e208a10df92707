package org.dorvavik.core.panel.opuspaneltemplate;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.object.DSKeyObject;

/**
 * This class provides a container for the data model unit of a sound object.
 * It's used to access properties of the data structure.
 */
public class DmSoundObjectInfo extends BaseObject {

	/** Source sound object */
	private final DSKeyObject dsSound;

	/** The name of the sound */
	private String soundName = "";
	
	/**
	 * Allocation of Sound data storage object as initialization step.
	 * @param dsSound - Sound data storage object.
	 * */
	public DmSoundObjectInfo(final DSKeyObject dsSound) {
		this.dsSound = dsSound;
	}

	/**
	 * Get the name of the sound.
	 * @return the soundName
	 */
	public String getSoundName() {
		return soundName;
	}

	/**
	 * Set the name of the sound.
	 * @param soundName the soundName to set
	 */
	public void setSoundName(final String soundName) {
		this.soundName = soundName;
	}

	/**
	 * Load properties of the sound object into the data model.<br>
	 */
	@Override
	public boolean load() {
		boolean loadOK = false;
		// Returns false only for a null source. soundName then stays "" and DmSoundInfo leaves the
		// sound out.
		if (dsSound != null) {
			soundName = dsSound.getName();
			loadOK = true;
		}
		return loadOK;
	}
	
	/**
	 * Returns the underlying sound data storage object.<br>
	 */
	@Override
	public DSBase save() {
		// Changes made through setSoundName are not written into this object.
		return dsSound;
	}
}
