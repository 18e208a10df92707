/*
 * Models the datamask that sits under a page, alarm or mini-view page. It places and sizes itself
 * from the panel template according to its parent's type ID. It keeps its children ordered so that
 * frame references (type 256) stay ahead of the softkey frames (type 4) grouped at the end.
 * Softkey frames are built from a list of template softkey frame infos and sized to a project-wide
 * softkey frame width, or height in portrait, which a property listener keeps current. Modified
 * checks and warnings are forwarded to the parent page, and clearObjectHierarchy unregisters the
 * listener.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.api.IObjectHandler;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameObjectInfo;
import org.dorvavik.datastorage.objects.DSAbstractChildReference;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSObject;

public class DmDatamask extends AbstractSingularObject
{    
	/**
	 * Project property named "Softkey Frame Width", or "Softkey Frame Height" when the template is
	 * portrait; skWidthListener is registered on it.
	 */
	private DmPropertyBase skWidthProperty;
        private PropertyChangeListener skWidthListener;
        /**
         * Last Integer value seen from skWidthProperty; it stays 0 until a value is read or an
         * event arrives, and createSpecificSKFrame sizes new frames with it.
         */
        private int skWidthProject; 
        /**
         * Template softkey frame infos gathered at construction; createSoftKeyFrames iterates this
         * list rather than querying the template again.
         */
        private ArrayList<DmSoftkeyFrameObjectInfo> sofkeyFrameInfoList;

	/**
	 * init reads dmProjekt and getParent(), so it must run after super has set them.
	 */
	public DmDatamask(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate)
	{
		super(parent, dmPropertyTemplate);
		init();
		setLoading(false);
	}
	
	/**
	 * Copy path: init is not run, so the width value and frame info list come from other, but this
	 * copy registers its own listener on the project property.
	 */
	public DmDatamask(ContainerObject parent, DmDatamask other, boolean isShallowCopy)
	{
		super(parent, other, isShallowCopy);
		String skWidthPropertyName = "Softkey Frame Width";
        DmOpusPanelTemplate opusPanelTemplate = this.dmProjekt.getDmOpusPanelTemplate();
        if(opusPanelTemplate.isPortrait()){
            skWidthPropertyName = "Softkey Frame Height";        
        }  
        skWidthProject = other.skWidthProject;
        skWidthProperty = this.dmProjekt.getDmProperty(skWidthPropertyName);
        skWidthListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if(evt.getNewValue() instanceof Integer ){
                    skWidthProject = (Integer) evt.getNewValue();
                }
            }
        };
        skWidthProperty.addPropertyChangeListener(this.skWidthListener);
	    // The list is copied so that later changes to one datamask's list do not show in the
	    // other's.
	    sofkeyFrameInfoList = new ArrayList<DmSoftkeyFrameObjectInfo>(other.sofkeyFrameInfoList);
		setLoading(false);
	}
	
	/**
	 * Each datamask gets 0, matching setID(0) in init.
	 */
	protected int createUniqueID()
	{
		// There is no unique id for any datamask
		return 0;
	}

	protected DSAbstractObject createDSObject()
	{
		return new DSObject();
	}

	/**
	 * Check whether this DmDatamask is modified or not.
	 */
	public boolean checkIsModified()
	{
		boolean isModified = false;
		// When the parent is not a page, the result is false and the modified flag is left
		// untouched.
		if(parent instanceof DmAbstractPage)
		{
			DmAbstractPage page = (DmAbstractPage)parent;
			isModified = page.checkIsModified();
			setModified(isModified);
		}
		return isModified;
	}
        
        @Override
        protected boolean checkChildrenModified()
	{
                boolean isModified = false;
		// Same delegation as checkIsModified, but asks the page about its children.
		if(parent instanceof DmAbstractPage)
		{
			DmAbstractPage page = (DmAbstractPage)parent;
			isModified = page.checkChildrenModified();
			setModified(isModified);
		}
		return isModified;
	}
	

	public void setModified(boolean isModified)
	{
		super.setModified(isModified);
	}

	/**
	 * The warning is stored on the parent, not on the datamask; the tree node is refreshed only if
	 * one exists.
	 */
	public void setWarningType(BaseObject.WarningType warningType)
	{
		this.parent.setWarningType(warningType);
		if(this.getTreeNode() != null)
		{
			this.getTreeNode().updateNode(); // TODO : Check the impact of updating node on the tree view		
		}
	}
	

	/**
	 * Common function called by the constructor to perform one-time initialization tasks.
	 */
	private void init()
	{
		setModified(BaseObject.ModifiedType.None);
		setID(0);
                // The list must exist before setSKFrameInfo fills it.
                sofkeyFrameInfoList = new ArrayList<DmSoftkeyFrameObjectInfo>();
                setSKFrameInfo();
                DmOpusPanelTemplate opusPanelTemplate = this.dmProjekt.getDmOpusPanelTemplate();
                Dimension displaySize = opusPanelTemplate.getDmSubComponentInfo().getBounds().getSize();
                // A copy of the template location, so adding it to other coordinates never changes
                // the template's point.
                Point datamaskOffset = new Point(opusPanelTemplate.getDmSubComponentInfo().getBounds().getLocation());
                Point loc = null;
                Dimension size = null;
                
                boolean parentIsPage = false;
                boolean parentIsIsobusPage = false;
                boolean parentIsIsobusMiniViewPage = false;
                boolean parentIsAlarm = false;
                boolean parentIsVirtualKeyboard = false;

                // Type IDs 1 and 400 are handled alike: ISOBUS page when the project is an ISOBUS
                // app and the template supports the ISOBUS view, else a normal page. Any other ID
                // leaves loc and size null, so the location, size and listener steps below are
                // skipped.
                switch(getParent().getTypeID()){
                case 1:
                    if( this.dmProjekt.isISOBusApp() && opusPanelTemplate.isIsobusViewSupported()){
                        parentIsIsobusPage = true;
                    }
                    else{
                        parentIsPage = true;
                    }
                    break;
                case 2:
                    parentIsAlarm = true;
                    break;
                case 301:
                    parentIsIsobusMiniViewPage = true;
                    break;
                case 400:
                    if( this.dmProjekt.isISOBusApp() && opusPanelTemplate.isIsobusViewSupported()){
                        parentIsIsobusPage = true;
                    }
                    else {
                        parentIsPage = true;
                    }
                    break;
                default:
                    break;
                }
                
                
                
                if(parentIsPage || parentIsAlarm || parentIsVirtualKeyboard){
                    size = opusPanelTemplate.getDmSubComponentInfo().getBounds().getSize();
                    // Page or alarm: takes the whole subcomponent size, shifted by the datamask
                    // bounds; e.g. offset (10,20) with datamask bounds at (0,40) gives (10,60).
                    loc = new Point(opusPanelTemplate.getDmSubComponentInfo().getDataMaskInfo().getDataMaskBounds().x + datamaskOffset.x, opusPanelTemplate.getDmSubComponentInfo().getDataMaskInfo().getDataMaskBounds().y + datamaskOffset.y);
                }
                else if(parentIsIsobusPage){
                    Dimension isobusViewDatamaskSize = opusPanelTemplate.getDmSubComponentInfo().getIsobusViewInfo().getDataMaskBounds().getBounds().getSize();
                    Dimension isobusViewAuxBarSize = opusPanelTemplate.getDmSubComponentInfo().getIsobusViewInfo().getDataMaskAuxBarBounds().getSize();
                    size = new Dimension(isobusViewDatamaskSize.width, isobusViewDatamaskSize.height);
                    // Right-aligned with room left for the aux bar; e.g. display width 800,
                    // datamask width 480, aux bar 80, offset x 10 gives x = 800-480-80+10 = 250,
                    // at the offset's y.
                    loc = new Point((displaySize.width - size.width - isobusViewAuxBarSize.width) + datamaskOffset.x, datamaskOffset.y);
                }
                else if (parentIsIsobusMiniViewPage){
                    size = opusPanelTemplate.getDmSubComponentInfo().getIsobusViewInfo().getMiniViewBounds().getSize();
                    // Centred in the display; e.g. display 800x480, mini view 200x100, offset
                    // (0,0) gives (300,190).
                    loc = new Point((displaySize.width / 2) - (size.width / 2) + datamaskOffset.x, (displaySize.height / 2) - (size.height / 2) + datamaskOffset.y);
                }
                
                // The width property is tracked only when a position was worked out, so other
                // parent types keep skWidthProject at 0 and have no listener.
                if(loc != null && size != null){
                    setLocation(loc);
                    setSize(size);
                     // Track the project's softkey frame width (height in portrait) for new softkey frames.
                    
                    String skWidthPropertyName = "Softkey Frame Width";
                    if(opusPanelTemplate.isPortrait()){
                        skWidthPropertyName = "Softkey Frame Height";        
                    }  
                    skWidthProperty = this.dmProjekt.getDmProperty(skWidthPropertyName);
                    skWidthListener = new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent evt) {
                            if(evt.getNewValue() instanceof Integer ){
                                skWidthProject = (Integer) evt.getNewValue();
                                System.out.println("DmDataMask::propertyChange() => INFO: Set SK-Width Value: "+skWidthProject);
                            }
                        }
                    };             
                    skWidthProperty.addPropertyChangeListener(skWidthListener);
                    // The current value is read now, so the width is known before any change
                    // event; a null value keeps the previous value.
                    Object skWidthValue = skWidthProperty.getValue();
                    if (skWidthValue != null) {
                        skWidthProject = (Integer) skWidthValue;
                    }                    
                }
	}
        
        /**
         * Copies every softkey frame info from the template; adds nothing when the template has no
         * softkey frame info.
         */
        private void setSKFrameInfo(){
                    DmOpusPanelTemplate opusPanelTemplate = this.dmProjekt.getDmOpusPanelTemplate();
                    DmSoftkeyFrameInfo dmSoftkeyFrameInfo = opusPanelTemplate.getDmSubComponentInfo().getSoftkeyFramesInfo();
                    if(dmSoftkeyFrameInfo != null){
                        for(DmSoftkeyFrameObjectInfo info : dmSoftkeyFrameInfo.getAllDmSoftkeyFrameObjectsInfo()){
                            sofkeyFrameInfoList.add(info);
                        }
                    }
        }

	public String getDisplayName()
	{
		return "DataMask";
	}
	
	public ContainerObject removeObject(ContainerObject objToRemove)
	{
		return super.removeObject(objToRemove);
	}

	public HashMap<Integer, DmSoftkeyFrame> getDmSoftkeyFrameMap()
	{
		// Built from the number-keyed map, so when two frames share a number only one of them
		// reaches this ID-keyed map.
		Reference refSoftkeyFrames [] = this.getIDtoSKFrameMap().values().toArray(new Reference[0]);
		HashMap<Integer, DmSoftkeyFrame> skframeMap = new HashMap<Integer, DmSoftkeyFrame>();
		for(Reference skFrameRef:refSoftkeyFrames)
		{
			DmSoftkeyFrame dmSoftkeyFrame = (DmSoftkeyFrame)skFrameRef.getReferredObject();
			skframeMap.put(dmSoftkeyFrame.getID(), dmSoftkeyFrame);
		}
		return skframeMap;
	}

	public DmSoftkeyFrameObjectInfo [] getAllMissingDmSoftkeyFrameInfo()
	{
		// Keyed by softkey frame number, which is what the template infos are matched against
		// below.
		HashMap<Integer, Reference> mapSKFrameNoCreated = getIDtoSKFrameMap();
		
		DmOpusPanelTemplate opusPanelTemplate = dmProjekt.getDmOpusPanelTemplate();
		
		DmSoftkeyFrameInfo dmSoftkeyFrameInfo = opusPanelTemplate.getDmSubComponentInfo().getSoftkeyFramesInfo();
		if(dmSoftkeyFrameInfo == null)
		{
			// No template info means nothing can be missing.
			return new DmSoftkeyFrameObjectInfo[0];
		}
		DmSoftkeyFrameObjectInfo arrSoftkeyFrameObjectInfo [] = dmSoftkeyFrameInfo.getAllDmSoftkeyFrameObjectsInfo();
		ArrayList<DmSoftkeyFrameObjectInfo> skframeInfoList = new ArrayList<DmSoftkeyFrameObjectInfo>();
		for(DmSoftkeyFrameObjectInfo frameInfo:arrSoftkeyFrameObjectInfo)
		{
			// Keeps infos whose number has no frame yet; e.g. template numbers 1 to 4 with frames
			// 1 and 4 present returns the infos for 2 and 3.
			if(!mapSKFrameNoCreated.containsKey(frameInfo.getSoftkeyFrameNumber()))
			{
				skframeInfoList.add(frameInfo);
			}
		}
		return skframeInfoList.toArray(new DmSoftkeyFrameObjectInfo[0]);
	}
	
	/**
	 * Keyed by getSKFrameNumber; when two references share a number, the later child replaces the
	 * earlier one.
	 */
	public HashMap<Integer, Reference> getIDtoSKFrameMap()
	{
		HashMap<Integer, Reference> skFrameMap = new HashMap<Integer, Reference>();
		for(Reference skFrameReference:getSoftkeyFrames())
		{
			DmSoftkeyFrame dmSKFrame = (DmSoftkeyFrame)skFrameReference.getReferredObject();
			skFrameMap.put(dmSKFrame.getSKFrameNumber(), skFrameReference);
		}
		return skFrameMap;
	}
	
	public ArrayList<Reference> getSoftkeyFrames()
	{
		ArrayList<Reference> skFrameList = new ArrayList<Reference>();
		// The field is read once, so the null check and the loop see the same list.
		ArrayList<ContainerObject> tempChildObjects = childObjects;
		if(tempChildObjects != null)
		{
			for(ContainerObject containerObject:tempChildObjects)
			{
				if(containerObject instanceof Reference && 
						containerObject.getTypeID() == 4)
				{
					skFrameList.add((Reference)containerObject);
				}
			}		
		}
		return skFrameList;
	}
	public ArrayList<Reference> getFrames()
	{
		ArrayList<Reference> frameList = new ArrayList<Reference>();
		 
		if(childObjects!= null)
		{
			for(ContainerObject containerObject:childObjects)
			{
				// Frame references are told apart from softkey frames only by type ID, 256 here
				// and 4 in getSoftkeyFrames.
				if(containerObject instanceof Reference && 
						containerObject.getTypeID() == 256)
				{
					frameList.add((Reference)containerObject);
				}
			}		
		}
		return frameList;
	}
	
	/**
	 * Returns null when no softkey frame has that number.
	 */
	public Reference getSoftkeyFrames(int number)
	{
		Reference skFrame = null;
		
		HashMap<Integer, Reference> skFrameMap = getIDtoSKFrameMap();
		if(skFrameMap.containsKey(number))
		{
			skFrame = skFrameMap.get(number);
		}
		
		return skFrame;
	}
	
	
	protected void createSoftKeyFrames()
	{       
                // ISOBUS needs both an ISOBUS app and template support, the same test as in init.
                boolean isISOBUSapp = (this.dmProjekt.isISOBusApp() && this.dmProjekt.getDmOpusPanelTemplate().isIsobusViewSupported());
                
		for(DmSoftkeyFrameObjectInfo skFrameInfo : sofkeyFrameInfoList)
		{
                    // In ISOBUS mode only frame number 1 is created; e.g. infos 1 to 4 yield one
                    // frame, otherwise four.
                    if(isISOBUSapp){
                        if(skFrameInfo.getSoftkeyFrameNumber() == 1){
                            createSpecificSKFrame(skFrameInfo);
                        }
                    }
                    else{
                        createSpecificSKFrame(skFrameInfo);
                    }
		}
	} 
        
        /**
         * Builds one softkey frame from a template info, sizes its thickness to skWidthProject,
         * attaches it to this datamask by a reference and registers it in the project pool.
         */
        public void createSpecificSKFrame(DmSoftkeyFrameObjectInfo skFrameInfo){
                IObjectHandler objectManager = ObjectHandlerImpl.getDefault();
                DmPropertyTemplate softkeyFrameTemplate = objectManager.getDmPropertyTemplate(4);
		DmSoftkeyFrame dmSoftkeyFrame = new DmSoftkeyFrame(this, skFrameInfo, softkeyFrameTemplate);
                // Portrait frames take skWidthProject as height, landscape ones as width.
                if (this.getParentProject().isPortrait())
                {
                    dmSoftkeyFrame.setSize(new Dimension(dmSoftkeyFrame.getSize().width, this.skWidthProject));
                }
                else
                {
                    dmSoftkeyFrame.setSize(new Dimension(this.skWidthProject, dmSoftkeyFrame.getSize().height));
                }		
		Point dmSoftkeyFrameLocation = dmSoftkeyFrame.getLocation();
		
		// Frames 1 and 4 are moved flush to the right or bottom edge when the project width
		// differs from the template bound; e.g. datamask width 800 and frame width 80 give x =
		// 720. Other numbers keep their own location.
		switch(skFrameInfo.getSoftkeyFrameNumber())
		{
		case 1:
			if(skFrameInfo.getSoftkeyFrameBounds().width != this.skWidthProject)
			{
				dmSoftkeyFrameLocation.x = this.getBounds().width - dmSoftkeyFrame.getSize().width;
			}
			break;
			
		case 4:
			if(skFrameInfo.getSoftkeyFrameBounds().height != this.skWidthProject)
			{
				dmSoftkeyFrameLocation.y = this.getBounds().height - dmSoftkeyFrame.getSize().height;
			}
			break;
			
		default:
			// Do Nothing
		}
		
		Reference reference = new Reference(dmSoftkeyFrame, dmSoftkeyFrameLocation, this);
		// Goes through this class's addObject, which appends type 4 objects after the frame
		// references.
		addObject(reference);
                dmProjekt.addDDOToPool(dmSoftkeyFrame);
        }
	
        /**
         * Swaps the reference for the same frame number for a new one to the given frame at its
         * own location; unlike rearrangeSoftkeyFrames, nothing is cloned or pooled.
         */
        public void rearrangeFrameReference(DmSoftkeyFrame skFrameToAdd){
		int frameno = skFrameToAdd.getSKFrameNumber();
                removeObject(getIDtoSKFrameMap().get(frameno));
                Reference reference = new Reference(skFrameToAdd, skFrameToAdd.getLocation(), this);
                addObject(reference);
        }
	/**
	 * Replaces the reference for the frame's number with one to a clone parented to this datamask,
	 * placed at location and added to the project pool.
	 */
	public void rearrangeSoftkeyFrames(DmSoftkeyFrame skFrameToAdd, Point location, boolean isShallowCopy)
	{
		int frameno = skFrameToAdd.getSKFrameNumber();
                removeObject(getIDtoSKFrameMap().get(frameno));
                // TODO: Remove shallow copy flag from createSK method
                DmSoftkeyFrame clonedSoftkeyFrame = new DmSoftkeyFrame(this, skFrameToAdd, isShallowCopy);
                clonedSoftkeyFrame.dmProjekt.addDDOToPool(clonedSoftkeyFrame);
		Reference reference = new Reference(clonedSoftkeyFrame, location, this);
		addObject(reference);
	}
	
	public Reference loadFrame(DmFrame object, DSAbstractChildReference dsFrameChild)
	{
		// The location comes from the stored child reference's top-left corner.
		Point location = new Point(dsFrameChild.getTopLeftX().intValue(), dsFrameChild.getTopLeftY().intValue());
                Reference newReference = new Reference(object, location, this, dsFrameChild);
                // The reference is loaded but not added to the children here; that is left to the
                // caller.
                newReference.load();
		return newReference;
	}

	/**
	 * Type 256 references are inserted just before the trailing softkey frames, and type 4 objects
	 * are appended. Null or any other type is not added and returns false.
	 */
	public boolean addObject(ContainerObject objectToAdd)
	{
		boolean added = false;
		if(objectToAdd != null)
		{
			if(objectToAdd instanceof Reference && 
					objectToAdd.getTypeID() == 256)
			{
				int frameIndex = getIndexBeforeSoftkeyFrame();
				added = super.addObject(frameIndex, objectToAdd);
			}
			else if(objectToAdd.getTypeID() == 4)
			{
				added = super.addObject(objectToAdd);
			}
		}
		return added;		
	}
	
	public boolean addObject(int index, ContainerObject objectToAdd)
	{
		boolean added = false;
		if(objectToAdd != null)
		{
			if(objectToAdd instanceof Reference && 
					objectToAdd.getTypeID() == 256)
			{
				int frameIndex = getIndexBeforeSoftkeyFrame();
				// A requested index past the softkey boundary, or -1, is clamped to it; e.g.
				// children [F, F, S] with index 3 becomes 2.
				if(index == -1 || index > frameIndex)
				{
					index = frameIndex; // Set index before softkey frame
				}
				added = super.addObject(index, objectToAdd);
			}
			else if(objectToAdd.getTypeID() == 4)
			{
				// Softkey frames ignore the requested index and are always added with -1.
				added = super.addObject(-1, objectToAdd);
			}
		}
		return added;		
	}

	/**
	 * Walks back from the end over the trailing block of type 4 children and returns where it
	 * starts. E.g. [F, F, S1, S2] gives 2, and a list with no trailing softkey frame gives its
	 * size. The walk stops at the first non-softkey child, so softkey frames earlier in the list
	 * are not counted.
	 */
	private int getIndexBeforeSoftkeyFrame()
	{
		int index = childObjects.size();
		
		for(int i = childObjects.size() -1; i >= 0; i--)
		{
			if(childObjects.get(i).getTypeID() == 4)
			{
				index = i;
			}
			else
			{
				break;
			}
		}
		
		return index;
	}
	
	public boolean isMovable()
	{
		// DataMask cannot be moved because it is position cannot be changed
		return false;
	}
	
	public boolean isResizable()
	{
		// DataMask cannot be resized because it will depend on the Platform and will always be that of Display
		return false;
	}
	

	public boolean isInplaceEditingSupported()
	{
		return false;
	}

	public boolean isSelectable()
	{
		return true;
	}

	@Override
	public void clearObjectHierarchy(ContainerObject parentObject) {
		super.clearObjectHierarchy(parentObject);
		parentObject.removeObject(this);
                // Null when init found no parent type to place the datamask for, since then no
                // listener was registered.
                if(this.skWidthProperty != null){
                    this.skWidthProperty.removePropertyChangeListener(skWidthListener);
                }
	}
	
	@Override
	public void setChildZorder(ContainerObject child, int newZOrderIndex) {
		boolean fireChildrenChangeEvent = true;		
		// Out-of-range targets and softkey frames are never reordered.
		if(newZOrderIndex >= childObjects.size()) {
			fireChildrenChangeEvent = false;
		} else if(child.getTypeID() == 4) {
			fireChildrenChangeEvent = false;
		}
				
		if(fireChildrenChangeEvent) {
			// 0 or -1 removes the child and re-adds it through addObject, which puts it at the
			// front or clamps it before the softkey frames; no event is fired here.
			if(newZOrderIndex == -1 || newZOrderIndex == 0){
				// Remove the child and add it again so that it is placed before the softkey frames.
				this.childObjects.remove(child);
				this.addObject(newZOrderIndex, child);
				fireChildrenChangeEvent = false;
			}else{
				int oldZOrderIndex = getChildZorder(child);
				// Moving toward the front swaps directly; moving back is refused when the target
				// slot holds a softkey frame, e.g. [F0, F1, S] with F0 to 2 changes nothing.
				if(oldZOrderIndex > newZOrderIndex ){
					Collections.swap(this.childObjects, oldZOrderIndex, newZOrderIndex);
				}else{				
					if(this.childObjects.get(newZOrderIndex).getTypeID() == 4) {
						fireChildrenChangeEvent = false;
					}else{
						Collections.swap(this.childObjects, oldZOrderIndex, newZOrderIndex);
					}			
				}
			}
				
		}
		
		if(fireChildrenChangeEvent) {
			fireChildrenChanged();
		}
	}

	@Override
	public DmDatamask clone(ContainerObject newParent, boolean isShallowCopy) {
		return new DmDatamask(newParent, this, isShallowCopy);
	}

	
	/**
	 * Applies the same level to every softkey frame child.
	 */
	void setSoftkeyFrameLevel(int newLevel)
	{
		for(Reference skFrameReference:getSoftkeyFrames())
		{
			setSoftkeyFrameLevel(newLevel, (DmSoftkeyFrame)skFrameReference.getReferredObject());
		}
	}
	
	void setSoftkeyFrameLevel(int newLevel, DmSoftkeyFrame dmSoftkeyFrame)
	{
		dmSoftkeyFrame.changeLevel(newLevel);
	}
}
