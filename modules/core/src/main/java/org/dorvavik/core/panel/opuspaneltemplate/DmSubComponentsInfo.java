package org.dorvavik.core.panel.opuspaneltemplate;

import java.awt.Dimension;
import java.util.ArrayList;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.types.BoundsType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.DSOpusSubComponents;
import org.dorvavik.datastorage.objects.template.opus.object.DSKeyObject;

/**
 * This class provides a container for the data model unit of the object 
 * pool unit of section "OpusPanelSubcomponent". 
 */
public class DmSubComponentsInfo extends BaseObject{

	/** The sub component of the Opus panel data storage object. */
	private DSOpusSubComponents dsSubComponents;
	/** Bounds of the Display. */
	private BoundsType bounds;
	/** Information of the DataMask in the IsobusViewer. */
	private DmDataMaskInfo dataMaskInfo;
	/** Information of the IsobusView in the IsobusViewer. */
	private DmIsobusViewInfo isobusViewInfo;
	/** All SoftkeyFrames in the IsobusViewer*/
	private DmSoftkeyFrameInfo softkeyFramesInfo;
	/** List of all function keys */
	private ArrayList<DmKeyObjectInfo> keyFunctionKeyInfoList;
	/**  List of all Encoders */
	private ArrayList<DmKeyObjectInfo> encoderInfoList;
	/** All Cameras */
	private DmCameraInfo camerainfo;
	/** All Sounds */
	private DmSoundInfo soundInfo;
	
	/**
	 * Constructor to creates the data model structure.
	 * @param dsSubComponents - The section of the data storage element.
	 */
	public DmSubComponentsInfo(final DSOpusSubComponents dsSubComponents) {
		this.dsSubComponents = dsSubComponents;
		// The lists are created here rather than in load(), so their getters never return null
		// before loading. load() clears them before it fills them, so a further call replaces the
		// entries.
		encoderInfoList = new ArrayList<DmKeyObjectInfo>();
		keyFunctionKeyInfoList = new ArrayList<DmKeyObjectInfo>();
	}
	
	/**
	 * Loading the data structure into the data model.<br>
	 * */
	@Override
	public boolean load() {
		boolean loadOK = false;
		// With a null source this returns false, and every info field except the two lists stays
		// null.
		if(dsSubComponents != null) {
			bounds = new BoundsType(dsSubComponents.getBounds());
			// The load results of the parts are ignored. A part that fails still stays assigned.
			bounds.load();
			
			camerainfo = new DmCameraInfo(dsSubComponents.getCameraList());
			camerainfo.load();
			
			// DmSoundInfo returns false for a null list but is still assigned here.
			soundInfo = new DmSoundInfo(dsSubComponents.getSoundList().getObjects());
			soundInfo.load();
			
			dataMaskInfo = new DmDataMaskInfo(dsSubComponents.getDataMask());
			dataMaskInfo.load();
			
			isobusViewInfo = new DmIsobusViewInfo(dsSubComponents.getIsobusView());
			isobusViewInfo.load();
			
			encoderInfoList.clear();
			keyFunctionKeyInfoList.clear();

			// Encoders that fail to load are skipped. The rest keep source order.
			for (DSKeyObject dsKeyObject : dsSubComponents.getEncoderList().getObjects()) {
				DmKeyObjectInfo keyInfoObject = new DmKeyObjectInfo(dsKeyObject);
				if(keyInfoObject.load()) {
					encoderInfoList.add(keyInfoObject);
				}
			}

			// Function keys that fail to load are skipped. The rest keep source order.
			for (DSKeyObject dsKeyObject : dsSubComponents.getFunctionKeyList().getObjects()) {
				DmKeyObjectInfo keyInfoObject = new DmKeyObjectInfo(dsKeyObject);
				if(keyInfoObject.load()) {
					keyFunctionKeyInfoList.add(keyInfoObject);
				}
			}
			
			softkeyFramesInfo = new DmSoftkeyFrameInfo(dsSubComponents.getSoftKeyFrames());
			softkeyFramesInfo.load();
			
			// Set to true whenever the source is present, whatever the parts returned.
			loadOK = true;
		}
		return loadOK;
	}
	
	/**
	 * Saving is not supported for this section.<br>
	 */
	@Override
	public DSBase save() {
		return null;
	}

	/**
	 * @return the subComponents
	 */
	public DSOpusSubComponents getSubComponents() {
		return dsSubComponents;
	}

	/**
	 * @return the bounds
	 */
	public BoundsType getBounds() {
		return bounds;
	}

	/**
	 * @return the dataMaskInfo
	 */
	public DmDataMaskInfo getDataMaskInfo() {
		return dataMaskInfo;
	}

	/**
	 * @return the isobusViewInfo
	 */
	public DmIsobusViewInfo getIsobusViewInfo() {
		return isobusViewInfo;
	}

	/**
	 * @return the softkeyFramesInfo
	 */
	public DmSoftkeyFrameInfo getSoftkeyFramesInfo() {
		return softkeyFramesInfo;
	}

	/**
	 * @return the function key info list
	 */
	public ArrayList<DmKeyObjectInfo> getFunctionInfoList() {
		return keyFunctionKeyInfoList;
	}
	
	/**
	 * Returns the function key with the searched key number. 
	 * @param keyNumber - Identifier of the function key which is to be returned.
	 * @return The found function key if the key number is valid or null.
	 */
	public DmKeyObjectInfo getFunctionInfoKey(final int keyNumber) {
		// This is a linear search. With duplicate key numbers the first entry wins, and null means
		// no match.
		DmKeyObjectInfo keyInfo = null;
		for (final DmKeyObjectInfo currentInfoKey : keyFunctionKeyInfoList) {
			if(currentInfoKey.getKeyNumber() == keyNumber) {
				keyInfo = currentInfoKey;
				break;
			}
		}
		return keyInfo;
	}
	
	/**
	 * @return the encoderInfoList
	 */
	public ArrayList<DmKeyObjectInfo> getEncoderInfoList() {
		return encoderInfoList;
	}
	
	/**
	 * @return the camerainfo
	 */
	public DmCameraInfo getCamerainfo() {
		return camerainfo;
	}

	/**
	 * @return the soundInfo
	 */
	public DmSoundInfo getSoundInfo() {
		return soundInfo;
	}

	/**
	 * @param subComponents the subComponents to set
	 */
	public void setSubComponents(final DSOpusSubComponents subComponents) {
		// Only the source changes. The loaded fields keep their values until load() runs again.
		this.dsSubComponents = subComponents;
	}

	/**
	 * @param bounds the bounds to set
	 */
	public void setBounds(final BoundsType bounds) {
		this.bounds = bounds;
	}

	/**
	 * @param dataMaskInfo the dataMaskInfo to set
	 */
	public void setDataMaskInfo(final DmDataMaskInfo dataMaskInfo) {
		this.dataMaskInfo = dataMaskInfo;
	}

	/**
	 * @param isobusViewInfo the isobusViewInfo to set
	 */
	public void setIsobusViewInfo(final DmIsobusViewInfo isobusViewInfo) {
		this.isobusViewInfo = isobusViewInfo;
	}

	/**
	 * @param softkeyFramesInfo the softkeyFramesInfo to set
	 */
	public void setSoftkeyFramesInfo(final DmSoftkeyFrameInfo softkeyFramesInfo) {
		this.softkeyFramesInfo = softkeyFramesInfo;
	}

	/**
	 * @param keyInfo the keyInfoList to set
	 */
	public void setKeyInfoList(final ArrayList<DmKeyObjectInfo> keyInfo) {
		// This replaces the list that getFunctionInfoKey searches and that load() appends to.
		this.keyFunctionKeyInfoList = keyInfo;
	}

	/**
	 * @param encoderInfo the encoderInfoList to set
	 */
	public void setEncoderInfoList(final ArrayList<DmKeyObjectInfo> encoderInfo) {
		this.encoderInfoList = encoderInfo;
	}

	/**
	 * @param camerainfo the camerainfo to set
	 */
	public void setCamerainfo(final DmCameraInfo camerainfo) {
		this.camerainfo = camerainfo;
	}

	/**
	 * @param soundInfo the soundInfo to set
	 */
	public void setSoundInfo(final DmSoundInfo soundInfo) {
		this.soundInfo = soundInfo;
	}

	/**
	 * True if any loaded sound's name equals "Audio Output" exactly, case included. False before
	 * load().
	 */
	public boolean isAudioSupported() {
		boolean supported = false;
		if(soundInfo != null) {
			for (DmSoundObjectInfo dmSoundInfo : soundInfo.getAllSoundObjectsInfo()) {
				if(dmSoundInfo.getSoundName().equals("Audio Output")) {
					supported = true;
				}
			}
		}
		return supported;
	}

	public Dimension getDisplayBoundsSize() {
		// Needs bounds set by load() with a non-null source, or by setBounds. Otherwise bounds is
		// null and this throws NullPointerException.
		final Dimension displaySize = new Dimension(bounds.width, bounds.height);
		return displaySize;
	}
}
