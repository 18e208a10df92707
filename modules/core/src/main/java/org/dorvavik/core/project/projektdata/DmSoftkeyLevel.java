/*
 * Models one softkey level inside a softkey frame: its children are SoftkeyReference objects, each
 * pointing at a DmSoftkey and tagged with a key number. softKeyMap indexes those references by key
 * number next to the inherited child list, so the addObject and removeObject overrides update
 * both. A level is built fresh (optionally with one softkey per slot the frame info describes),
 * from a stored DSSoftkeyLevel, or as a copy of another level. save writes the name, number and
 * assigned softkeys into dsSKLevel and registers them in the project's softkey pool; loadChildren
 * later rebuilds references by looking those ids up in the pool.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameObjectInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyObjectInfo;
import org.dorvavik.core.project.types.BoundsType;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.datastorage.objects.DSSKChildReference;
import org.dorvavik.datastorage.objects.DSSoftkeyLevel;

/**
 * Levels order by their level number through compareTo.
 */
public class DmSoftkeyLevel extends AbstractSingularObject implements Comparable<DmSoftkeyLevel>
{
    /**
     * Level number; it feeds the display name, the stored number and compareTo.
     */
    private int softkeylevel;
    /**
     * Stored form of the level; while it is null, save and load do nothing and
     * checkChildrenModified reports false.
     */
    private DSSoftkeyLevel dsSKLevel;
    /**
     * Key number to reference. addObject uses it to find an existing reference to replace, and
     * save walks its values rather than the child list.
     */
    private LinkedHashMap<Integer, SoftkeyReference> softKeyMap;

    /**
     * Builds a brand-new level; marking it New lets the parent see it as modified. When
     * initSoftkeys is set, initLevel adds the default softkeys before dsSKLevel exists.
     */
    public DmSoftkeyLevel(DmSoftkeyFrame parent, int skLevel, boolean initSoftkeys)
    {
        super(parent, ObjectHandlerImpl.getDefault().getDmPropertyTemplate(500));
        initLevel(skLevel, parent.getFrameInfo(), initSoftkeys);
        this.dsSKLevel = new DSSoftkeyLevel();
        setLoading(false);
        setModified(BaseObject.ModifiedType.New);
    }

    /**
     * Wraps an existing stored level; no children are added here, so load must be called to read
     * them back.
     */
    public DmSoftkeyLevel(DmSoftkeyFrame parent, int skLevel, DSSoftkeyLevel dsSKLevel)
    {
        super(parent, ObjectHandlerImpl.getDefault().getDmPropertyTemplate(500), null);
        initLevel(skLevel, parent.getFrameInfo(), false);
        this.dsSKLevel = dsSKLevel;
        setLoading(false);
    }

    /**
     * Copy constructor: softKeyMap is rebuilt from whatever children the inherited copy produced,
     * keyed by each reference's key number.
     */
    public DmSoftkeyLevel(DmSoftkeyFrame parent, DmSoftkeyLevel other, boolean isShallowCopy)
    {
        super(parent, other, isShallowCopy);
        this.softkeylevel = other.softkeylevel;
        this.softKeyMap = new LinkedHashMap<Integer, SoftkeyReference>();
        for (ContainerObject skReferenceChildObject : this.getChildObjects())
        {
            if (skReferenceChildObject instanceof SoftkeyReference)
            {
                SoftkeyReference skReference = (SoftkeyReference) skReferenceChildObject;
                this.softKeyMap.put(skReference.getKeyNumber(), skReference);
            }
        }
        this.dsSKLevel = new DSSoftkeyLevel();
        setLoading(false);
        // Writes the copy into its fresh DSSoftkeyLevel, which also resets the modified state to
        // None.
        save();
    }

    @Override
    protected int createUniqueID()
    {
        return 0;
    }

    @Override
    protected DSAbstractObject createDSObject()
    {
        return new DSObject();
    }

    /**
     * Common setup for the first two constructors, run with the loading flag set. Location is
     * fixed at the origin and the size is taken from the parent, so the level covers the frame.
     */
    private void initLevel(int skLevel, DmSoftkeyFrameObjectInfo frameInfo, boolean initSKs)
    {
        setLoading(true);
        this.softKeyMap = new LinkedHashMap<Integer, SoftkeyReference>();
        setMovable(false);
        this.softkeylevel = skLevel;
        setName(softkeylevel);
        // The name property is saved straight after naming so it holds the new level name.
        DmPropertyBase nameProperty = getDmProperty("Name");
        nameProperty.save();
        setLocation(new Point(0, 0));
		setSize(parent.getSize());
        if (initSKs)
        {
            initSoftkeys(frameInfo);
        }
        setLoading(false);
    }

    public String getDisplayName()
    {
        return getName();
    }
    
    public Image getIcon(int type)
    {
    	return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Softkey_Level_1);
    }

    /**
     * One DmSoftkey per slot in the frame info, numbered from 1 by array position. Each reference
     * is placed at the slot's bounds location and carries the slot's key number, so a duplicate
     * key number replaces the earlier reference.
     */
    private void initSoftkeys(DmSoftkeyFrameObjectInfo frameInfo)
    {
        DmSoftkeyObjectInfo[] arrDmSoftkeyObjectInfo = frameInfo.getAllDmSoftkeyObjectsInfo();

        for (int softkeyIndex = 0; softkeyIndex < arrDmSoftkeyObjectInfo.length; softkeyIndex++)
        {
            DmSoftkey dmSoftkey = new DmSoftkey(this, arrDmSoftkeyObjectInfo[softkeyIndex], (softkeyIndex + 1) );
            BoundsType skLocationInLevel = arrDmSoftkeyObjectInfo[softkeyIndex].getSkBounds();
            SoftkeyReference skReference = new SoftkeyReference(dmSoftkey, skLocationInLevel.getLocation(), this,
                    arrDmSoftkeyObjectInfo[softkeyIndex].getKeyNumber());
            addObject(skReference);
        }
    }

    /**
     * The passed index is not used: a reference goes to position keyNumber % 100, for example key
     * 203 goes to position 3. Objects that are not SoftkeyReference are not added and false is
     * returned.
     */
    @Override
    public boolean addObject(int index, ContainerObject objectToAdd) 
    {
        boolean addOK = false; 
        if (objectToAdd instanceof SoftkeyReference)
        {
            SoftkeyReference newSKReference = (SoftkeyReference) objectToAdd;
            SoftkeyReference oldSKReference = softKeyMap.get(newSKReference.getKeyNumber());
            int i = 0;
            if (oldSKReference != null)
            {
            	// Old and new share the same key number, because the lookup was by that number, so
            	// both branches give the same position.
            	i = oldSKReference.getKeyNumber() % 100;
                removeObject(oldSKReference);
            }
			else 
            {
            	i = newSKReference.getKeyNumber() % 100;
            }        	
        	addOK = super.addObject(i, newSKReference);
            setSoftkey(newSKReference);
        }
        return addOK;
    }
    
    /**
     * A reference whose key number is already taken replaces the old one in place through
     * replaceChild; a new key is handed to the inherited add with index -1. Anything other than a
     * SoftkeyReference returns false.
     */
    @Override
    public boolean addObject(ContainerObject objectToAdd) 
    {
        boolean addOK = false; 
        if (objectToAdd instanceof SoftkeyReference)
        {
            SoftkeyReference newSKReference = (SoftkeyReference) objectToAdd;
            SoftkeyReference oldSKReference = softKeyMap.get(newSKReference.getKeyNumber());
            int index = -1;
            if (oldSKReference != null)
            {
                index = getIndexOf(oldSKReference);
                addOK = replaceChild(oldSKReference, newSKReference);
            }
			else 
            {
            	addOK = super.addObject(index, newSKReference);
            }        	
            // Runs in both branches so the map points at the new reference.
            setSoftkey(newSKReference);
        }
        return addOK;
    }

    /**
     * Only SoftkeyReference children are removed; any other object is left alone and null is
     * returned. The map entry goes by key number.
     */
    @Override
    public ContainerObject removeObject(ContainerObject objToRemove)
    {
        ContainerObject removedObject = null;
        if (objToRemove instanceof SoftkeyReference)
        {
            SoftkeyReference skReference = (SoftkeyReference) objToRemove;
            removedObject = super.removeObject(skReference);
            softKeyMap.remove(skReference.getKeyNumber());
        }

        return removedObject;
    }

    /**
     * Touches only the map, not the child list.
     */
    public boolean setSoftkey(SoftkeyReference skReference)
    {
        softKeyMap.put(skReference.getKeyNumber(), skReference);
        return true;
    }

    private void setName(int levelNo)
    {
        // For example level 2 is named the template's object type name followed by " 2".
        setName(dmPropertyTemplate.getObjectTypeName() + " " + levelNo);
    }

    @Override
    public void clearObjectHierarchy(ContainerObject parentObject)
    {
        // Detaches this level from the given parent before the inherited clearing runs.
        parentObject.removeObject(this);
        super.clearObjectHierarchy(parentObject);       
    }

    @Override
    public Object clone(ContainerObject newParent, boolean isShallowCopy)
    {
        return new DmSoftkeyLevel((DmSoftkeyFrame) newParent, this, isShallowCopy);
    }

    /**
     * Softkeys are returned in child-list order.
     */
    public ArrayList<DmSoftkey> getAllDmSoftkeys()
    {
        ArrayList<DmSoftkey> dmSoftkeyList = new ArrayList<DmSoftkey>();
        for (SoftkeyReference softkeyReference : getAllSoftkeyReferences())
        {
            dmSoftkeyList.add(softkeyReference.getSoftkey());
        }
        return  dmSoftkeyList;
    }
    
    @Override
    public boolean isMovable()
    {           
        return false;
    }

    @Override
    public boolean isResizable()
    {
        return false;
    }

    /**
     * Returns null and changes nothing when no reference has keyNoToRemove. Otherwise the given
     * softkey is cloned under this level, the clone is added to the project pool, and it takes the
     * old reference's bounds and key number, replacing it.
     */
    public DmSoftkey addNewSoftkey(int keyNoToRemove, DmSoftkey dmSoftkeyToAdd, boolean isShallowCopy)
    {
        SoftkeyReference skReferenceToDel = getSoftkeyReference(keyNoToRemove);
        DmSoftkey clonedSoftkey = null;
        if (skReferenceToDel != null)
        {
            Rectangle bounds = skReferenceToDel.getBounds();
            clonedSoftkey = (DmSoftkey) dmSoftkeyToAdd.clone(this, isShallowCopy);
            clonedSoftkey.getParentProject().addDDOToPool(clonedSoftkey);
            addSoftkey(clonedSoftkey, bounds, skReferenceToDel.getKeyNumber());
        }
        return clonedSoftkey; 
    }

    /**
     * keyNoToRemove must name an existing reference, as its bounds are read without a null check.
     * Unlike addNewSoftkey, the given softkey is used as is, neither cloned nor added to the pool.
     */
    public void rearrangeSoftkeysReference(int keyNoToRemove, DmSoftkey dmSoftkeyToAdd)
    {
        SoftkeyReference skReferenceToDel = getSoftkeyReference(keyNoToRemove);
        Rectangle bounds = skReferenceToDel.getBounds();
        int keyNumber = skReferenceToDel.getKeyNumber();
        addSoftkey(dmSoftkeyToAdd, bounds, keyNumber);
    }

    /**
     * The reference starts at the softkey's own location, but setBounds then applies the slot's
     * bounds. SoftkeyLevelUsed is fired as a change from false to true.
     */
    private SoftkeyReference addSoftkey(DmSoftkey newSoftkey, Rectangle bounds, int keyNumber)
    {
        SoftkeyReference reference = new SoftkeyReference(newSoftkey, newSoftkey.getLocation(), this, keyNumber);
        reference.setBounds(bounds);
        addObject(reference);
        propChangeSupport.firePropertyChange(DmObjectPropertyName.SoftkeyLevelUsed.name(), false, true);
        return reference;
    }  

    @Override
    public boolean isSelectable()
    {
        return false;
    }

	/**
	 * Stops at the first assigned softkey; an empty level reports false.
	 */
	public boolean isSoftkeyLevelUsed() 
	{
		boolean isUsed = false;
		for(DmSoftkey arrDmSoftkey : getAllDmSoftkeys())
		{
			if(arrDmSoftkey.isSoftkeyAssigned())
			{
				isUsed = true;
				break;
			}
		}
		return isUsed;
	}

	public SoftkeyReference getSoftkey(int softkeyNumber) 
	{
		return getSoftkeyReference(softkeyNumber);
	}

    /**
     * Linear scan of the child list rather than softKeyMap; returns the first match, or null.
     */
    public SoftkeyReference getSoftkeyReference(int softkeyNumber)
    {
        SoftkeyReference objToGet = null;
        for(SoftkeyReference sk : getAllSoftkeyReferences())
        {
            if(sk.getKeyNumber() == softkeyNumber)
            {
                objToGet = sk;
                break;
            }       		
        }
        return objToGet;
    }

    /**
     * Requires the parent to be a DmSoftkeyFrame itself; the cast fails when the parent is a
     * Reference.
     */
    public int getSoftkeyFrameNumber()
    {
        DmSoftkeyFrame skFrame = (DmSoftkeyFrame) parent;
        return skFrame.getSKFrameNumber();
    }
    
    public int getSoftkeyLevelNumber() 
    {
        return softkeylevel;
    }

    /**
     * Only the child list is emptied; softKeyMap keeps its entries, and save reads from the map.
     */
    public void clear()
	{
		childObjects.clear();
	}
    
    public ArrayList<SoftkeyReference> getAllSoftkeyReferences()
    {
        ArrayList<SoftkeyReference> softkeyList = new ArrayList<SoftkeyReference>();
        for (ContainerObject skObject :  childObjects)
        {
            if (skObject instanceof SoftkeyReference)
            {
                softkeyList.add((SoftkeyReference) skObject);
            }
        }
        return  softkeyList;
    }

    /**
     * Rebuilds the child list from the references alone, so any child that is not a
     * SoftkeyReference is dropped. The order comes from SoftkeyReference's own comparison.
     */
    public void sortSoftkeys()
	{
		ArrayList<SoftkeyReference> sortedSKList = getAllSoftkeyReferences();
        Collections.sort(sortedSKList);
		childObjects.clear();
        childObjects.addAll(sortedSKList);
        fireChildrenChanged();
	}
    
    /**
     * Renames the level as well, so the name always shows the current number.
     */
    public void setSoftkeyLevelNumber(int softkeyLevelNumber)
    {
        this.softkeylevel = softkeyLevelNumber;
        setName(softkeylevel);
    }

    private String createSoftKeyAction(XMLEventProperty currentXMLEventProperty, DmSoftkey object, int softkeyIndex)
    {
        return ":)";
    }
    
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
    }
    
    /**
     * A null argument compares as equal; otherwise the order rises with the level number, for
     * example level 1 against level 3 gives a negative result.
     */
    public int compareTo(DmSoftkeyLevel other)
    {
        int compare = 0;
        if (other != null)
        {
            compare = Integer.valueOf(softkeylevel).compareTo(other.softkeylevel);
        }
        return compare;
    }
    
    /**
     * The parent is asked to recheck only when the state really changes, so repeated calls with
     * the same value do not ripple upward.
     */
    @Override
    protected void setModified(BaseObject.ModifiedType modified)
    {
        if (modified != this.getModified())
        {
            super.setModified(modified);
            if (this.parent != null)
            {
                parent.checkIsModified();
            }
        }
    }
    
    @Override
    public void setModified(boolean isModified)
    {
        super.setModified(isModified);
    }

    /**
     * Compares the number of assigned softkeys with the number stored. If they differ (say 3
     * assigned now but 2 stored) the level is modified. If they match, or nothing is stored, it is
     * modified only when some child reports a change.
     */
    @Override
    protected boolean checkChildrenModified()
    {
        boolean isModified = false;
        if (dsSKLevel != null)
        {
            int numberOfAssignedSks = 0;
            for (SoftkeyReference sk : getAllSoftkeyReferences())
            {
            	numberOfAssignedSks += sk.isSoftkeyAssigned() ? 1 : 0;
            }
            if (dsSKLevel.getSoftkeyReferences() == null || numberOfAssignedSks == dsSKLevel.getSoftkeyReferences().size())
            {
                for (ContainerObject childObject : childObjects)
                {
                    if (childObject.checkIsModified())
                    {
                        isModified = true;
                        break;
                    }
                }
            }
            else
            {
                isModified = true;
            }
        }
        return isModified;
    }

    /**
     * Only assigned softkeys are written, sorted, and each one is added to the project's softkey
     * pool so loadChildren can find it by id. Returns dsSKLevel, which may be null.
     */
    @Override
    public DSBase save()
    {
        if (dsSKLevel != null)
        {
            dsSKLevel.setName(getName());
            dsSKLevel.setNumber(getSoftkeyLevelNumber());
            ArrayList<DSSKChildReference> softkeyReferences = new ArrayList<DSSKChildReference>();
            // Reads from the map, so a reference missing from softKeyMap is not saved.
            ArrayList<SoftkeyReference> skReferenceList = new ArrayList<SoftkeyReference>(softKeyMap.values());
            Collections.sort(skReferenceList);
            for (SoftkeyReference skReference : skReferenceList)
            {
                if (skReference.getSoftkey().isSoftkeyAssigned())
                {
                    DSSKChildReference dsSKReference = (DSSKChildReference) skReference.save();
                    softkeyReferences.add(dsSKReference);
                    getParentProject().getSoftkeyPool().addDmSoftkey(skReference.getObject());   
                }
            }
            
            dsSKLevel.setSoftkeyReferences(softkeyReferences);
            for (DmPropertyBase property : getAllDmProperties())
            {
                property.save();
            }
            setModified(BaseObject.ModifiedType.None);
        }
        
        return dsSKLevel;
    }
    
    @Override
    public boolean load()
    {
       return load(true);
    }    

    /**
     * Returns false when there is no dsSKLevel or when children are not loaded. The properties
     * are saved after the level number has renamed the level, as the stored level holds no other
     * property values.
     */
    @Override
    public boolean load(boolean loadChildren)
    {
        setLoading(true);
       
        boolean loadOK = false;
        if (dsSKLevel != null)
        {
            setSoftkeyLevelNumber(dsSKLevel.getNumber());
            for (DmPropertyBase property : getAllDmProperties())
            {
                property.save();
            }
            if (loadChildren)
            {
                loadOK = loadChildren();
            }
        }

        setLoading(false);

        return loadOK;
    }

    /**
     * Expects dsSKLevel to be set, as load checks before calling. A stored reference whose id is
     * not in the pool is skipped, and the result stays true. Each softkey found is reparented to
     * this level at its stored top-left point and key number.
     */
    @Override
    public boolean loadChildren()
    {       
        setLoading(true);
        
        boolean loadOK = true;
        
        if (dsSKLevel.getSoftkeyReferences() != null)
        {
            for (DSSKChildReference childSK : dsSKLevel.getSoftkeyReferences())
            {
                DmSoftkey softkey = dmProjekt.getSoftkeyPool().getDmSoftkey(childSK.getId());
                if (softkey != null)
                {
                    softkey.setParent(this);
                    Point p = new Point(childSK.getTopLeftX().intValue(), childSK.getTopLeftY().intValue());
                    SoftkeyReference skReference = new SoftkeyReference(softkey, p, this, childSK.getNumber().intValue(),childSK );
                    skReference.load();
                    addObject(skReference);
                }
            }
        }

        setLoading(false);
        
        return loadOK;
    }

    /**
     * The frame is found directly or through a Reference parent; with any other parent nothing
     * happens. Each slot whose key number is absent from softKeyMap gets a new, saved softkey and
     * reference that take the level's visibility.
     */
    public void createMissingSKs()
    {
        DmSoftkeyFrame skFrame = null;

        if (parent instanceof DmSoftkeyFrame)
        {
            skFrame = (DmSoftkeyFrame) parent;
        }
        else if (parent instanceof Reference)
        {
            Reference parentReference = (Reference) parent;    
            skFrame = (DmSoftkeyFrame) parentReference.getReferredObject();
        }
        
        
        if (skFrame != null)
        {      
            DmSoftkeyObjectInfo[] arrDmSoftkeyObjectInfo = skFrame.getFrameInfo().getAllDmSoftkeyObjectsInfo();
    
            for (int softkeyIndex = 0; softkeyIndex < arrDmSoftkeyObjectInfo.length; softkeyIndex++)
            {
                int keyNumber = arrDmSoftkeyObjectInfo[softkeyIndex].getKeyNumber();
                if (!softKeyMap.containsKey(keyNumber))
                {  
                    DmSoftkey dmSoftkey = new DmSoftkey(this, arrDmSoftkeyObjectInfo[softkeyIndex], (softkeyIndex + 1) );
                    dmSoftkey.save();
                    BoundsType skLocationInLevel = arrDmSoftkeyObjectInfo[softkeyIndex].getSkBounds();
                    SoftkeyReference skReference = new SoftkeyReference(dmSoftkey, skLocationInLevel.getLocation(), this,
                        arrDmSoftkeyObjectInfo[softkeyIndex].getKeyNumber());
                    skReference.save();
                    // The addObject override ignores the keyNumber % 10 index and places the
                    // reference at keyNumber % 100.
                    addObject(keyNumber % 10, skReference);
                    skReference.setVisible(isVisible());
                }
            }
        }
    }
}
