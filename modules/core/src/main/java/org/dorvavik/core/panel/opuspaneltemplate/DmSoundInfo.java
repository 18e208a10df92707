package org.dorvavik.core.panel.opuspaneltemplate;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.object.DSKeyObject;

/**
 * Information about the Sound Model.
 */
public class DmSoundInfo extends BaseObject {

	/** Mapping between the sound name and the mapped DmSoundObjectInfo instance. */
	private final LinkedHashMap<String, DmSoundObjectInfo> dmSoundObjectsInfo;

	/** Source sound list */
	private final ArrayList<DSKeyObject> dsSoundList;

	/**
	 * Allocation of sound data storage object as initialization step.
	 * @param dsSoundList - sound data storage object.
	 * */
	public DmSoundInfo(final ArrayList<DSKeyObject> dsSoundList) {
		this.dsSoundList = dsSoundList;
		// The map is keyed by sound name. Sounds that share a name keep only the last one loaded,
		// in the first one's position.
		dmSoundObjectsInfo = new LinkedHashMap<String, DmSoundObjectInfo>(); 
	}

	/**
	 * Returns the complete DmSoundObjectInfo list as array.
	 * @return The array sound objects.
	 */
	public DmSoundObjectInfo[] getAllSoundObjectsInfo() {
		final DmSoundObjectInfo[] arrDmAudioObjectInfo = dmSoundObjectsInfo.values().toArray(new DmSoundObjectInfo[0]);
		return arrDmAudioObjectInfo;
	}

	/**
	 * Loading the data structure into the data model.<br>
	 * */
	@Override
	public boolean load() {
		boolean loadOK = false;
		if(dsSoundList != null) {
			for (DSKeyObject dsSound : dsSoundList) {
				DmSoundObjectInfo soundInfo = new DmSoundObjectInfo(dsSound);
				// Sounds that fail to load are skipped.
				if(soundInfo.load()) {
					dmSoundObjectsInfo.put(soundInfo.getSoundName(), soundInfo);
				}
			}
			// Returns true for any non-null list, even an empty one or one where every sound
			// failed. Only a null list gives false.
			loadOK = true;
		}
		return loadOK;
	}

	@Override
	public DSBase save() {
		// Returns null, so nothing is written back.
		return null;
	}
}
