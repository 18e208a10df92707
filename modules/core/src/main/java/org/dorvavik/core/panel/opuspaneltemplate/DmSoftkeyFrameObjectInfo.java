package org.dorvavik.core.panel.opuspaneltemplate;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.types.BoundsType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.object.DSSoftkeyObject;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSSoftkeyFrameObject;

/**
 * A container for the datamodel unit of an ISO soft key frame.
 * This consists of all the keys mapped to a frame of a device profile.
 * Each frame is identified by its number.<br>
 */
public class DmSoftkeyFrameObjectInfo extends BaseObject{

	/** Name of the soft key frame. */
	private String softkeyFrameName = "";
	/** Number of the soft key frame. */
	private int softkeyFrameNo = -1;
	/** The soft key level, used for the choice of menu levels on VT panels. */
	private int softkeyLevel = 3;
	/** Bounds of the Softkey Frame. */
	private BoundsType softkeyFrameBounds = null;
	/** Mapping between the soft key number and the loaded DmSoftkeyObjectInfo instance. */
	private final LinkedHashMap<Integer, DmSoftkeyObjectInfo> dmSoftkeyObjectsInfo;
	/** The soft key frame data storage object. */
	private final DSSoftkeyFrameObject dsSoftkeyFrameObject;

	/**
	 * Allocation of soft key frame data storage object as initialization step.
	 * @param dsSoftkeyFrameObject - Soft key frame data storage object.
	 * */
	public DmSoftkeyFrameObjectInfo(final DSSoftkeyFrameObject dsSoftkeyFrameObject) {
		this.dsSoftkeyFrameObject = dsSoftkeyFrameObject;
		// A LinkedHashMap keeps keys in the order they were first put, so
		// getAllDmSoftkeyObjectsInfo() returns them in load order and getDmSoftkeyObjectInfo()
		// returns the first one loaded.
		dmSoftkeyObjectsInfo = new LinkedHashMap<Integer, DmSoftkeyObjectInfo>(); 
	}

	/**
	 * Get the number of the soft key frame. 
	 * @return the number
	 */
	public int getSoftkeyFrameNumber() {
		return softkeyFrameNo;
	}

	/**
	 * Get the name of the soft key frame. 
	 * @return the name
	 */
	public String getSoftkeyFrameName() {
		return softkeyFrameName;
	}
	
	/**
	 * Get the orientation of the soft key frame. 
	 * @return the orientation of this soft key frame. True if the frame is horizontal or false if it is vertical.
	 */
	public boolean getOrientation() {
		// Any number other than 1 or 2 counts as horizontal. That includes -1, the value before
		// load().
		final int skFrameNo = getSoftkeyFrameNumber();
		// frames 1 and 2 are the vertical ones
		return (skFrameNo != 1 && skFrameNo != 2);
	}
	
	/**
	 * Get the bounds (pos x/y, width, height) of the soft key frame. 
	 * @return the bounds
	 */
	public BoundsType getSoftkeyFrameBounds() {
		return softkeyFrameBounds;
	}

	/**
	 * Returns the number of connected soft keys in the frame. 
	 * @return The number of connected soft keys in the frame.
	 * */
	public int getNoOfSoftkeysInFrame() {
		return dmSoftkeyObjectsInfo.size(); 
	}
	/**
	 * Returns the complete DmSoftkeyObjectInfo list as array.
	 * @return The array of soft key objects in load order.
	 */
	public DmSoftkeyObjectInfo[] getAllDmSoftkeyObjectsInfo() {
		// Each call builds a new array, so changing it does not alter the map. An empty frame
		// gives a zero-length array.
		final DmSoftkeyObjectInfo[] arrDmSoftkeyObjectInfo = dmSoftkeyObjectsInfo.values().toArray(new DmSoftkeyObjectInfo[0]);
		return arrDmSoftkeyObjectInfo;
	}

	/**
	 * Returns the soft key with the searched soft key number. 
	 * @param softkeyNumber - Identifier of the soft key which is to be returned.
	 * @return The found soft key if the soft key number is valid or null.
	 */
	public DmSoftkeyObjectInfo getDmSoftkeyObjectInfo(final int softkeyNumber) {
		// Returns null when no soft key with this number was loaded.
		return this.dmSoftkeyObjectsInfo.get(softkeyNumber);
	}
	
	/**
	 * Returns the first soft key in list. 
	 * @return The first soft key if the list exists otherwise null.
	 */
	public DmSoftkeyObjectInfo getDmSoftkeyObjectInfo() {
		DmSoftkeyObjectInfo info = null;
		if(dmSoftkeyObjectsInfo != null) {
			final Iterator<DmSoftkeyObjectInfo> iterator = dmSoftkeyObjectsInfo.values().iterator();
			// An empty frame returns null.
			if (iterator.hasNext()) {
				final DmSoftkeyObjectInfo skInfo = iterator.next();
				info = skInfo;
			}
		}
		return info;
	}

	/**
	 * @return the softkeyLevel
	 */
	public int getSoftkeyLevel() {
		return softkeyLevel;
	}

	/**
	 * Set the softkeyLevel
	 * @param softkeyLevel the softkeyLevel to set
	 */
	public void setSoftkeyLevel(final int softkeyLevel) {
		this.softkeyLevel = softkeyLevel;
	}

	/** 
	 * Converts the class instance into the string.
	 * @return the soft key frame number as string.
	 */
	@Override
	public String toString() {
		return Integer.toString(softkeyFrameNo);
	}

	@Override
	public boolean load() {
		// If dsSoftkeyFrameObject is null, the name stays "", the number stays -1 and the bounds
		// stay null.
		boolean loadOK = false;
		if(dsSoftkeyFrameObject != null) {
			softkeyFrameName = dsSoftkeyFrameObject.getKeyName();
			softkeyFrameNo = dsSoftkeyFrameObject.getKeyNumber();
			softkeyFrameBounds = new BoundsType(dsSoftkeyFrameObject.getBounds());
			// The result depends on the frame bounds alone. Soft keys that fail to load are left
			// out and do not change it.
			loadOK = softkeyFrameBounds.load();
			
			for (DSSoftkeyObject dsSKObject : dsSoftkeyFrameObject.getSoftkeyObjectList()) {
				final DmSoftkeyObjectInfo dmSkObject = new DmSoftkeyObjectInfo(dsSKObject);
				if(dmSkObject.load()) {
					// Keys that share a number overwrite each other. The last one loaded wins but
					// keeps the first one's position in iteration order.
					dmSoftkeyObjectsInfo.put(dmSkObject.getKeyNumber(), dmSkObject);
				}
			}
		}
		
		return loadOK;
	}

	@Override
	public DSBase save() {
		// Returns the source object. softkeyLevel and the loaded fields are not written into it.
		return dsSoftkeyFrameObject;
	}

}
