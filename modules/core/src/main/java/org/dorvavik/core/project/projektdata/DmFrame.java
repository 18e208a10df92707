/*
 * Models a frame object with three construction paths: loading from a stored data object, creating
 * one at an optional location, and copying another frame. The create and copy paths save at once
 * and mark the frame New. On "Generation 1" platforms the stream properties are hidden, and frames
 * whose page is an alarm cannot be removed.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Point;

import org.openide.nodes.Sheet;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSObject;

public class DmFrame extends AbstractSingularObject
{
	public DmFrame(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate, DSAbstractObject dsObject)
	{
		super(parent, dmPropertyTemplate, dsObject);
		init();
		setLoading(false);
	}

	public DmFrame(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate, Point location)
	{
		super(parent, dmPropertyTemplate);
		init();
		if(location != null)
		{
			setLocation(location);
		}
		setLoading(false);
		save();
		setModified(BaseObject.ModifiedType.New);
	}
	
	public DmFrame(ContainerObject parent, DmFrame other, boolean isShallowCopy)
	{
		super(parent, other, isShallowCopy);
		setLoading(false);
		save();
		setModified(BaseObject.ModifiedType.New);
	}
	
	
	private void init()
	{
		DmOpusPanelTemplate opusPanelTemplate = dmProjekt.getDmOpusPanelTemplate();
		// Stream Type, UDP Port and RTSP URL are hidden when the platform name contains
		// "Generation 1".
		if(opusPanelTemplate.getPlatform().contains("Generation 1")){
			getProperty("Stream Type").setHidden(true);
			getProperty("UDP Port").setHidden(true);
			getProperty("RTSP URL").setHidden(true);
		}
	}
	
	public boolean isRemovable() {
		boolean isRemovable = super.isRemovable();
		// A frame on an alarm page is never removable, whatever the base class allows.
		if(getParentPage() instanceof DmAlarm ){
			isRemovable=false;
		}
		return isRemovable;
	}
	
	
	@Override
	public Object clone(ContainerObject newParent, boolean isShallowCopy) {
		return new DmFrame(newParent, this, isShallowCopy);
	}

	@Override
	protected DSAbstractObject createDSObject()
	{
		return new DSObject();
	}
	
 	public Sheet createSheet() {
        Sheet sheet = super.createSheet();

        return sheet;
    }
        
    /**
     * Turns off the Width and Height properties, so callers can lock the frame's size.
     */
    public void disableSizeProperties() {
    	getDmProperty("Width").setState(false);
    	getDmProperty("Height").setState(false);
    }
}
