/*
 * Manages a list container whose children are shown as rows of equal height, scrolled by Preview
 * Value. List Items holds a ListItemType mirroring child order: adding, removing or reordering
 * children updates it, and a changed List Items value reaching propertyChange rebuilds
 * childObjects and Number Of List Items. List height is Item Height times the visible count for
 * the List Item Mode plus the border on both sides. rearrangeChildListItems places each child at
 * its row offset from Preview Value, then hides children not fully inside the border. Property
 * reactions are skipped while loading.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.project.editor.ListItemType;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.PropertyEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.utilities.system.SystemUtils;

public class DmInputList extends DmObject {

    /**
     * Height available to the rows when the parent size or the location is unknown, as in the
     * DSObject constructor, which passes no location.
     */
    private static final int DEFAULT_INPUT_LIST_HEIGHT = 36;    
    
    //----------------------------------------------------------------------------------
    public DmInputList(ContainerObject object, DmPropertyTemplate propertyTemplate, Point location) {
        super(object, propertyTemplate, location);
        this.init(object, location);
    }
    
    //----------------------------------------------------------------------------------
    public DmInputList(DmProjekt parentProjekt, DmPropertyTemplate objectTemplate, DSObject dsObject) {
        super(parentProjekt, objectTemplate, dsObject);
        // No location is passed, so init falls back to DEFAULT_INPUT_LIST_HEIGHT for the allowed
        // height.
        this.init(this.parent, null);
    }
    
    public DmInputList(ContainerObject parent, DmObject other, boolean isShallowCopy){
        super(parent, other, isShallowCopy);

        // init resets List Items to an empty ListItemType, so it is rebuilt below from the copied
        // children in their order.
        this.init(parent, other.getLocation());
        
        ListItemType newListItemType = new ListItemType();
        
        for(ContainerObject currentChildren : this.getChildObjects()){
            newListItemType.addListItem(currentChildren);
        }
        
        this.setPropertyValue("List Items", newListItemType);
        
        // Preview Value Property affected. Register Edit!
        DmPropertyBase previewProperty = this.getDmProperty("Preview Value");
        Object previewValue = this.getPropertyValue("Preview Value");
        if (previewProperty != null && previewValue != null){
            // The edit goes from 0 to the copied preview value. It is registered only when both
            // the property and its value exist.
            PropertyEdit propertyEdit = new PropertyEdit(previewProperty, Integer.valueOf(0), previewValue, this);
            UndoRedoManager.getDefault().addEdit(propertyEdit);
        }
    }
    
    //----------------------------------------------------------------------------------
    private void init(ContainerObject object, Point location){
        Dimension parentSize = null;
        int allowedInputHeight = 0;
        int borderWith = 0;
        int itemsVisible = 0;
        int itemHeight = 0;
        int height = 0;
        int width = 0;
        DmPropertyBase itemsVisibleProp = null;
        DmPropertyBase itemHeightProp = null;
        DmPropertyBase borderWidthProp = null;
        ListItemType newListItemType = null;
        
        // Loading stays on while the properties below are set, so propertyChange skips its
        // reactions and the re-layout until setLoading(false) at the end.
        this.setLoading(true);
        newListItemType = new ListItemType();
        this.setPropertyValue("List Items", newListItemType);
        itemsVisibleProp = this.getDmProperty("Items Visible (Normal Mode)");
        itemHeightProp = this.getDmProperty("Item Height");
        borderWidthProp = this.getDmProperty("Border Width");
        borderWith = ((Integer)borderWidthProp.getValue()).intValue();

        if(itemsVisibleProp != null && itemHeightProp != null){
            // Calculate the allowed input height regarding the parent size
            parentSize = object.getSize();
            if(parentSize != null && location != null){
                // Rows may use the parent's height below the list's top edge. If either value is
                // missing, 36 is used instead.
                allowedInputHeight = (int)parentSize.getHeight() - location.y;
            }else{
                allowedInputHeight = DEFAULT_INPUT_LIST_HEIGHT;
            }

            itemsVisible = ((Integer)itemsVisibleProp.getValue()).intValue();
            itemHeight = ((Integer)itemHeightProp.getValue()).intValue();

            // Item Height shrinks so every visible row fits, using integer division: an allowed
            // height of 30 with 4 visible rows of 10 gives 30 / 4 = 7, so rows become 7 high.
            if(allowedInputHeight < (itemsVisible * itemHeight)){
                // Recalculate Item height
                int newItemHeight = allowedInputHeight / itemsVisible;
                itemHeightProp.setValue(Integer.valueOf(newItemHeight));
                itemHeight = newItemHeight;
            }
            // The border is added for top and bottom whether or not Draw Border is on. With 4 rows
            // of 7 and a border of 2 the height is 32, and the width is kept.
            height = itemsVisible * itemHeight + (borderWith * 2);
            width = this.getSize().width;
            this.setSize(new Dimension(width, height));
        }
        this.setLoading(false);
    }
    
    //----------------------------------------------------------------------------------
    @Override
    public boolean addObject(ContainerObject reference){
        return addObject(reference, true);
    }
    
    //----------------------------------------------------------------------------------
    @Override
    public boolean addObject(ContainerObject reference, boolean fireChildrenChanged){
        // Appends with index -1 and updates the child's bounds, so Preview Value is recalculated
        // when fireChildrenChanged is true.
        return addObject(reference, -1, this.resizeChild, fireChildrenChanged, true);
    }
    
    //----------------------------------------------------------------------------------
    @Override
    public boolean addObject(int index, ContainerObject objectToAdd){
        // Passes false for updateChildBounds, so the child is only recorded in List Items and
        // Preview Value is not recalculated.
        return addObject(objectToAdd, index, this.resizeChild, true, false);
    }
    
    //----------------------------------------------------------------------------------
    public boolean addObject(ContainerObject reference, int index, 
    		boolean resizeChildren, boolean fireChildrenChanged, boolean updateChildBounds){
    	
        // List bookkeeping runs only when the superclass actually added the child.
        boolean added = super.addObject(index, reference);
        if(added){
            updateListAfterAddChild(reference, index, resizeChildren, fireChildrenChanged, updateChildBounds);
        }
        return added;
    }
    
    //----------------------------------------------------------------------------------
    @Override
    public boolean addChild(int childIndex, ContainerObject objtToAdd){
        boolean added = super.addChild(childIndex, objtToAdd);
        if(added){
        	// Same follow-up as addObject with bounds updated and children-changed on, so Preview
        	// Value is recalculated.
        	updateListAfterAddChild(objtToAdd, childIndex, this.resizeChild, true, true);
        }
        return added;
    }
    
    //----------------------------------------------------------------------------------
    @Override
    public boolean removeChild(ContainerObject childToRemove){
        boolean removed = super.removeChild(childToRemove);
        if(removed){
            // Index -1 plays no part when removing. Preview Value then moves to the last full
            // page, as computed in calcPreviewValueAfterRemoving.
            this.updateListItems(childToRemove, -1, false);
            this.setPropertyValue("Preview Value", Integer.valueOf(calcPreviewValueAfterRemoving()));
        }        
        return removed;        
    }
    
    //----------------------------------------------------------------------------------
    private void updateListAfterAddChild(ContainerObject reference, int index, 
    		boolean resizeChildren, boolean fireChildrenChanged, boolean updateChildBounds){
    	
        int borderWidth = 0;
        int itemHeight = 0;
        int childItemHeight = 0;
        int itemVisibleNormal = 0;
        
        if(updateChildBounds){
        	// Border width is counted only when Draw Border is on; otherwise the child is placed
        	// at (0, 0).
        	if(((Boolean)this.getDmProperty("Draw Border").getValue()).booleanValue()){
        		borderWidth = ((Integer)this.getDmProperty("Border Width").getValue()).intValue();
        	}        
        	itemHeight = ((Integer)this.getDmProperty("Item Height").getValue()).intValue();

        	// Type 10: reference object
        	if(reference.getTypeID() == 10){
        		itemVisibleNormal = ((Integer)reference.getDmProperty("Items Visible (Normal Mode)").getValue()).intValue();	
        		// Splits this list's row height among the nested list's visible rows: Item Height
        		// 40 with 4 visible gives 10 per nested row, and integer division drops any
        		// remainder.
        		childItemHeight = itemHeight / itemVisibleNormal;

        		((Reference)reference).getReferredObject().setPropertyValue("Item Height", Integer.valueOf(childItemHeight));
        	}
        
        	// Position the new child inside the border
        	if(!this.isLoading()){
        		// Skipped while loading, so stored child positions are kept;
        		// rearrangeChildListItems sets the final row position.
        		reference.setLocation(new Point(borderWidth, borderWidth));
        	}	
        }
             
        // The child is recorded in List Items even when its bounds were not updated.
        this.updateListItems(reference, index, true);
        
        if(fireChildrenChanged && updateChildBounds){
        	// Preview Value is recalculated only when both flags are set.
        	this.setPropertyValue("Preview Value", Integer.valueOf(calcPreviewValueAfterAdding()));
        }
    }
    
	//----------------------------------------------------------------------------------
    private Dimension getMeterSize(){
    	Dimension meterSize = null;
    	int borderWidth = 0;
    	int itemHeight  = 0;
		
		borderWidth = ((Integer)this.getDmProperty("Border Width").getValue()).intValue();	
		itemHeight  = ((Integer)this.getDmProperty("Item Height").getValue()).intValue();
    	
		// The meter is a square whose side is the smaller of Item Height and inner width. With
		// width 100, Border Width 5 and Item Height 20 it is 20x20; with Item Height 120 it is
		// 90x90. Border Width counts here even when Draw Border is off.
		int width  = this.getSize().width - 2*borderWidth;
		    			
    	if(itemHeight >= width){
    		meterSize = new Dimension(width, width);
    	}else{
    		meterSize = new Dimension(itemHeight, itemHeight);
    	}
    	
    	return meterSize;
    }
    
    //----------------------------------------------------------------------------------
    private int getVisibleItems(){
        int visibleItems = 0;
        String listItemMode = (String)this.getDmProperty("List Item Mode").getValue();
        int visibleItemsNormal = ((Integer)this.getDmProperty("Items Visible (Normal Mode)").getValue()).intValue();
        int visibleItemsEditing = ((Integer)this.getDmProperty("Items Visible (Editing Mode)").getValue()).intValue();
        
        switch(listItemMode){
            case "Normal": {
            	visibleItems = visibleItemsNormal;
            	break;
            }
            case "Editing":{                          
            	visibleItems = visibleItemsEditing;
                break;
            }
            // Any mode other than Normal or Editing yields 0 visible items.
            default:
            	break;
        }
        
        return visibleItems;
    }
    
    //----------------------------------------------------------------------------------
    private int getFreeListEntries(){
        int freeListEntries = 0;
        int numberOfListItems = ((Integer)this.getDmProperty("Number Of List Items").getValue()).intValue();
        int previewValue = ((Integer)this.getPropertyValue("Preview Value")).intValue();
        
        // Visible rows minus the items after the first shown one: 3 visible, 5 items and preview 1
        // give 3 - (5 - 1 - 1) = 0.
        freeListEntries = getVisibleItems() - (numberOfListItems - 1 - previewValue);
        
        return freeListEntries;        
    }
    
    //----------------------------------------------------------------------------------
    @Override
    public void setChildZorder(ContainerObject child, int zOrder){
        super.setChildZorder(child, zOrder);

        // Rebuilds List Items from the children in their new z-order, so the rows follow it.
        ListItemType listItemType = new ListItemType(this.getChildObjects());
        this.setPropertyValue("List Items", listItemType);
    }
    
    //----------------------------------------------------------------------------------
    private void setChildrenVisibility(){
    	ListItemType listItems = null;
        ContainerObject childObject = null;
        ArrayList<ContainerObject> listChildObjects = null;
        int borderWidth = 0;
    	int childIndex = 0;
    	boolean drawBorder = false;
    	
        listItems = (ListItemType)this.getDmProperty("List Items").getPropertyValue();
        borderWidth = ((Integer)this.getDmProperty("Border Width").getValue()).intValue();	
        
        drawBorder = ((Boolean)this.getDmProperty("Draw Border").getValue()).booleanValue();
        if(!drawBorder){
        	borderWidth = 0;
        }                
        
        if (listItems != null){
	        listChildObjects = listItems.getListItems();
			Dimension listObjectSize = this.getSize();
			      
			for(childIndex = 0; childIndex < listChildObjects.size(); childIndex++){
	            childObject = listChildObjects.get(childIndex);
	            Rectangle newRect = new Rectangle(borderWidth, borderWidth, 
	            		(int)(listObjectSize.getWidth() - (2*borderWidth)), 
	            		(int)(listObjectSize.getHeight() - (2*borderWidth)));
	            
	            // A child stays visible only if its whole bounds fit the inner rectangle, which is
	            // the list area minus the border on each side. Rows scrolled above the top or past
	            // the bottom are hidden.
	            if(!newRect.contains(childObject.getBounds())){            	
	            	childObject.setVisible(false);
	            }else{
	            	childObject.setVisible(true);
	            }
	        }
        }
    }
    
    //----------------------------------------------------------------------------------
    private int calcPreviewValueAfterAdding(){
    	int previewValueAfterAdding = 0;	
        int numberOfListItems = ((Integer)this.getDmProperty("Number Of List Items").getValue()).intValue();
        int previewValue = ((Integer)this.getPropertyValue("Preview Value")).intValue();
        int visibleItems = getVisibleItems();
        int freeEntries = getFreeListEntries();
        
        // With a single visible row, the scroll jumps to the last child.
        if(visibleItems == 1){
            previewValueAfterAdding = childObjects.size() - 1;
        }else if(freeEntries > 0){
            previewValueAfterAdding = previewValue;
        }else if(freeEntries == 0){
        	previewValueAfterAdding = ++previewValue;
        }else{
            previewValueAfterAdding = numberOfListItems - visibleItems;
        }
        
        return previewValueAfterAdding;
    }
    
    //----------------------------------------------------------------------------------
    private int calcPreviewValueAfterRemoving(){
    	int previewValueAfterRemoving = 0;	
        int numberOfListItems = ((Integer)this.getDmProperty("Number Of List Items").getValue()).intValue();
        int visibleItems = getVisibleItems();

        // Scrolls to the last full page, clamped at 0: 6 items with 4 visible give 2, and 2 items
        // with 4 visible give 0.
        previewValueAfterRemoving = ((numberOfListItems - visibleItems) >= 0 ? (numberOfListItems - visibleItems): 0);
        
        return previewValueAfterRemoving;
    }
    
    //----------------------------------------------------------------------------------
    @Override
    public ContainerObject removeObject(ContainerObject objToRemove){
        super.removeObject(objToRemove);
        
        // Unlike removeChild, the list bookkeeping and the Preview Value update run without
        // checking the super call, and the argument itself is returned.
        this.updateListItems(objToRemove, -1, false);
        this.setPropertyValue("Preview Value", Integer.valueOf(calcPreviewValueAfterRemoving()));
        
        return objToRemove;
    }
    
    //----------------------------------------------------------------------------------
    private void updateListItems(ContainerObject object, int index, boolean added){
        ListItemType listItemType = null;
        DmPropertyBase listItemsProperty = null;
        DmPropertyBase previewValueProperty = null;
        
        listItemsProperty = this.getDmProperty("List Items");
        previewValueProperty = this.getDmProperty("Preview Value");
        
        if(listItemsProperty != null && previewValueProperty != null){
            try {
                listItemType = (ListItemType)listItemsProperty.getValue();
                if(listItemType == null){
                    listItemType = new ListItemType();
                }else{
                    // The stored ListItemType is cloned, so the property's current value is not
                    // changed before setValue replaces it. propertyChange compares old and new
                    // values to decide whether to rebuild the children.
                    listItemType = (ListItemType)listItemType.clone();
                }
                
                if(added){                    
                    listItemType.addListItem(index, object);
                    listItemsProperty.setValue(listItemType);
                }else{                    
                    listItemType.removeListItem(object);
                    listItemsProperty.setValue(listItemType);
                }
            }catch (IllegalArgumentException ex) {
                // A rejected add or remove is only logged, and List Items keeps its previous
                // value.
                SystemUtils.printStackTrace(ex, true);
            }    
        }
    }

    //----------------------------------------------------------------------------------
    @Override
    public void propertyChange(PropertyChangeEvent evt){
        // While loading nothing happens here, not even the superclass handling.
        if(!this.isLoading()){
            if(this.getDmProperty("List Items") != null && this.getDmProperty("Draw Border") != null){
                switch(evt.getPropertyName()){
                    case "List Items": {
                        ListItemType oldListItems = (ListItemType)evt.getOldValue();
                        ListItemType newListItems = (ListItemType)evt.getNewValue();
                        // Only a non-null value that differs from the old one rebuilds the
                        // children.
                        if(newListItems != null && !newListItems.equals(oldListItems)){
                            this.addRemoveListItems(oldListItems, newListItems);
                        }
                        break;
                    }
                    case "Draw Border": {
                        int itemVisibleNormal = ((Integer)this.getDmProperty("Items Visible (Normal Mode)").getValue()).intValue();
                        int borderWidth = ((Integer)this.getDmProperty("Border Width").getValue()).intValue();
                        boolean drawBorder = ((Boolean)evt.getNewValue()).booleanValue();
                        int newItemHeight = 0;
                        
                        // Fit the visible items into the list height
                        if(drawBorder){
                            // With height 44, Border Width 2 and 4 visible rows, this gives (44 -
                            // 4) / 4 = 10 with the border and 44 / 4 = 11 without.
                            newItemHeight = (this.getSize().height - (2 * borderWidth)) / itemVisibleNormal;
                        }else{
                            newItemHeight = this.getSize().height / itemVisibleNormal;
                        }
                        this.setPropertyValueWrapper("Item Height", newItemHeight);
                        break;
                    }
                    default:
                        break;
                }
            }
            // Runs for every property name after the specific reaction, so any change re-lays out
            // the rows.
            super.propertyChange(evt);
            this.rearrangeChildListItems();
        }
    }
            
            //----------------------------------------------------------------------------------
	private void addRemoveListItems(ListItemType oldListItems, ListItemType newListItems){
            ArrayList<ContainerObject> newChildObjects = null;
        if (newListItems != null){
	        newChildObjects = newListItems.getListItems();
 	        // childObjects is replaced by the list's order, and Number Of List Items is then set
 	        // to its size.
 	        this.childObjects.clear();
	        for (ContainerObject newChildObject : newChildObjects){	            
	        	this.childObjects.add(newChildObject);
	        }
	        DmPropertyBase noOfListItems = this.getDmProperty("Number Of List Items");
            noOfListItems.setValue(Integer.valueOf(newChildObjects.size()));
	        this.fireChildrenChanged();
        }
        }
    
    //----------------------------------------------------------------------------------
    public void rearrangeChildListItems(){
        boolean drawBorder = false;
    	int borderWidth = 0;
    	int previewValue = 0;
    	int itemVisibleNormal = 0; 
    	int itemVisibleEditing = 0;
    	int itemHeight = 0;
    	int childIndex = 0;
    	String listItemMode = "";
    	ListItemType listItems = null;
        ContainerObject childObject = null;
        ArrayList<ContainerObject> listChildObjects = null;
        Dimension meterSize;
       
        previewValue = ((Integer)this.getDmProperty("Preview Value").getValue()).intValue();
        
        borderWidth = ((Integer)this.getDmProperty("Border Width").getValue()).intValue();
        itemHeight = ((Integer)this.getDmProperty("Item Height").getValue()).intValue();
        
        listItemMode = (String)this.getDmProperty("List Item Mode").getValue();
        itemVisibleNormal = ((Integer)this.getDmProperty("Items Visible (Normal Mode)").getValue()).intValue();        
        itemVisibleEditing = ((Integer)this.getDmProperty("Items Visible (Editing Mode)").getValue()).intValue();
        listItems = (ListItemType)this.getDmProperty("List Items").getPropertyValue();
               
        drawBorder = ((Boolean)this.getDmProperty("Draw Border").getValue()).booleanValue();
        
        if(!drawBorder){
        	borderWidth = 0;
        }
        
        // A List Item Mode other than Normal uses the Editing count here, whereas getVisibleItems
        // would give 0 for such a mode.
        if (listItemMode.equals("Normal")){
            // Set size of list
            this.setSize(new Dimension(getSize().width, (2 * borderWidth) + (itemVisibleNormal * itemHeight)));
		}else{
            // Set size of list
			this.setSize(new Dimension(getSize().width, (2 * borderWidth) + (itemVisibleEditing * itemHeight)));
		}
                 
        if (listItems != null){
	        // Ordinary rows span the inner width and one Item Height.
	        Dimension childObjectSize = new Dimension((this.getSize().width - (2 * borderWidth)), itemHeight);
	        meterSize = getMeterSize();
	        listChildObjects = listItems.getListItems();
            			
			for(childIndex = 0; childIndex < listChildObjects.size(); childIndex++ ){
	            childObject = listChildObjects.get(childIndex);           
	            
	            if(childObject != null){
	                // Row y is offset by Preview Value: with border 2, Item Height 10 and preview
	                // 3, child 3 sits at y 2 and child 1 at y -18, which setChildrenVisibility
	                // hides.
	                childObject.setLocation(new Point(borderWidth, (borderWidth + ((childIndex - previewValue) * itemHeight))));
	                
	                // Types 17 and 262 get the square meter size
	                if (childObject.getTypeID() == 17 || 
	                		childObject.getTypeID() == 262){                    
	                	childObject.setSize(meterSize);
	                }else{
						childObject.setSize(childObjectSize);
	                }
					// Called after each child is placed; the call in the last pass sees every
					// child at its new bounds.
					this.setChildrenVisibility();
	                
	                // Type 10: reference object
	                if(childObject.getTypeID() == 10){
	                	
	                    int childborderWidth = 0;
	                	int childitemVisibleNormal = 0; 
	                	boolean childDawBorder = false;
		                int childItemHeight = 0;
	                	
	                	childborderWidth = ((Integer)childObject.getDmProperty("Border Width").getValue()).intValue();
	                    childitemVisibleNormal = ((Integer)childObject.getDmProperty("Items Visible (Normal Mode)").getValue()).intValue();
	                    childDawBorder =((Boolean)childObject.getDmProperty("Draw Border").getValue()).booleanValue();
		                
	                    if(!childDawBorder){
	                        childborderWidth = 0;
	                    }
	                    
	                    // Nested rows split this row's height minus the nested border: Item Height
	                    // 40, nested border 2 and 4 visible give (40 - 4) / 4 = 9.
	                    childItemHeight =  (itemHeight - (2 * childborderWidth)) / childitemVisibleNormal ;
	                    ((Reference)childObject).getReferredObject().setPropertyValue("Item Height", Integer.valueOf(childItemHeight));
	                }
	            }
	        }
        }

        this.fireChildrenChanged();
    }
    
    //----------------------------------------------------------------------------------
    @Override
	public DmInputList clone(ContainerObject newParent, boolean isShallowCopy) {
		// Passes isShallowCopy through to the copy constructor.
		return new DmInputList(newParent, this, isShallowCopy);
	}
	
	//----------------------------------------------------------------------------------
    @Override
	public boolean loadChildren() {
		boolean loaded = super.loadChildren();
		// After the children load, only their visibility is updated from the stored bounds; no
		// re-layout is done.
		this.setChildrenVisibility();
		return loaded;
	}
}
