/*
 * Holds an Opus template's sub-components as a bean that XML binding fills through its annotated
 * setters. The display parts (bounds, data mask, ISOBUS view and soft key frames) are mapped with
 * MOXy XPaths under one Display element. Keys, encoders, sounds, the camera list and data
 * recording slots each map to their own child element. Every field starts as null, so a getter
 * returns null when its element was missing from the input.
 */
package org.dorvavik.datastorage.objects.template.opus;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.object.DSCameraList;
import org.dorvavik.datastorage.objects.template.opus.object.DSObjectList;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSBounds;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSDataMask;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSDataRecordingSlots;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSIsobusView;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSSoftKeyFrames;

public class DSOpusSubComponents extends DSBase
{
	/**
	 * The four Display/... paths share one parent element, so each value is set only when its
	 * named child exists inside Display.
	 */
	private DSBounds _bounds = null;

	private DSDataMask _dataMask = null;

	private DSIsobusView _isobusView = null;

	private DSSoftKeyFrames softKeyFrames = null;

	/**
	 * Function keys, encoders and sounds share the DSObjectList type, so each holds generic
	 * DSKeyObject entries; only the element names Keys, Encoders and Sound tell them apart.
	 */
	private DSObjectList functionKeyList = null;

	private DSObjectList encoderList = null;

	private DSDataRecordingSlots _dataRecordingSlots = null;

	/**
	 * Uses DSCameraList rather than DSObjectList, so the camera entry also carries the
	 * ParallelAnalog and ParallelDigital attributes.
	 */
	private DSCameraList cameraList = null;

	private DSObjectList soundList = null;

	public DSBounds getBounds()
	{
		return _bounds;
	}

	@XmlPath ("Display/Bounds")
	public void setBounds(final DSBounds _bounds)
	{
		this._bounds = _bounds;
	}

	public DSDataMask getDataMask()
	{
		return _dataMask;
	}

	@XmlPath ("Display/DataMask")
	public void setDataMask(final DSDataMask _dataMask)
	{
		this._dataMask = _dataMask;
	}

	public DSIsobusView getIsobusView()
	{
		return _isobusView;
	}

	@XmlPath ("Display/IsobusView")
	public void setIsobusView(final DSIsobusView _isobusView)
	{
		this._isobusView = _isobusView;
	}

	public DSSoftKeyFrames getSoftKeyFrames()
	{
		return softKeyFrames;
	}

	@XmlPath ("Display/SoftKeyFrames")
	public void setSoftKeyFrames(final DSSoftKeyFrames softKeyFrames)
	{
		this.softKeyFrames = softKeyFrames;
	}

	public DSObjectList getFunctionKeyList()
	{
		return functionKeyList;
	}

	@XmlElement (name = "Keys")
	public void setFunctionKeyList(final DSObjectList functionKeyList)
	{
		this.functionKeyList = functionKeyList;
	}

	public DSObjectList getEncoderList()
	{
		return encoderList;
	}

	@XmlElement (name = "Encoders")
	public void setEncoderList(final DSObjectList encoderList)
	{
		this.encoderList = encoderList;
	}

	public DSCameraList getCameraList()
	{
		return cameraList;
	}

	/**
	 * A one-step path, so Camera is read as a direct child element, the same as an element
	 * mapping.
	 */
	@XmlPath ("Camera")
	public void setCameraList(final DSCameraList cameraList)
	{
		this.cameraList = cameraList;
	}

	public DSObjectList getSoundList()
	{
		return soundList;
	}

	@XmlElement (name = "Sound")
	public void setSoundList(final DSObjectList soundList)
	{
		this.soundList = soundList;
	}

	public DSDataRecordingSlots getDataRecordingSlots()
	{
		return _dataRecordingSlots;
	}

	@XmlElement (name = "DataRecordingSlots")
	public void setDataRecordingSlots(final DSDataRecordingSlots _dataRecordingSlots)
	{
		this._dataRecordingSlots = _dataRecordingSlots;
	}

}
