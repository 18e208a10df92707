package org.dorvavik.core.project.projektdata;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.Iterator;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyObjectInfo;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.DSObject;

public class DmSoftkey extends DmButton {

	private int keyNumber;

	public DmSoftkey(ContainerObject parent, DmSoftkeyObjectInfo softkeyInfo, int softkeyIndex) {
		// A brand-new softkey is saved and marked New straight away. The constructor that takes a
		// DSObject does neither.
		super(parent, ObjectHandlerImpl.getDefault().getDmPropertyTemplate(5)); 
		init(softkeyInfo, softkeyIndex);
		save();
		setModified(BaseObject.ModifiedType.New);
	}

	public DmSoftkey(ContainerObject parent, DmSoftkeyObjectInfo softkeyInfo, int softkeyIndex, DSObject dsObject) {
		super(parent, ObjectHandlerImpl.getDefault().getDmPropertyTemplate(5), dsObject);
		init(softkeyInfo, softkeyIndex);
	}

	public DmSoftkey(ContainerObject parent, DmSoftkey other, boolean isShallowCopy) {
		// The copy constructor skips init, so keyNumber is taken from other here.
		super(parent, other, isShallowCopy);
		keyNumber = other.keyNumber;
	}

	// Set the default properties of softkey
	private void init(DmSoftkeyObjectInfo softkeyInfo, int softkeyIndex) {
		setLoading(true);
		setName(dmPropertyTemplate.getObjectTypeName() + " " + softkeyIndex);
		if( softkeyInfo != null ) {
			keyNumber = softkeyInfo.getKeyNumber();
	        setPropertyValueWrapper("Width", softkeyInfo.getSkBounds().width);
	        setPropertyValueWrapper("Height", softkeyInfo.getSkBounds().height);
			// In portrait the project's Softkey Frame Height overrides the height from
			// softkeyInfo. In landscape the Softkey Frame Width overrides the width. The other
			// dimension keeps the softkeyInfo value.
			if (dmProjekt.isPortrait()) {
				// The cast requires the project property to hold an Integer.
				int defaultSoftkeyFrameHeight = (Integer)dmProjekt.getDmProjectProperties().getDmObjectProperties().getPropertyValue("Softkey Frame Height");
					if (softkeyInfo.getSkBounds().height != defaultSoftkeyFrameHeight) {
				        setPropertyValueWrapper("Height", defaultSoftkeyFrameHeight);
					}
			} else {
				int defaultSoftkeyFrameWidth = (Integer)dmProjekt.getDmProjectProperties().getDmObjectProperties().getPropertyValue("Softkey Frame Width");
				if (softkeyInfo.getSkBounds().width != defaultSoftkeyFrameWidth) {
			        setPropertyValueWrapper("Width", defaultSoftkeyFrameWidth);
				}
			}
		}
		setLoading(false);
	}

	// Softkey is non-movable 
	@Override
	public boolean isMovable() {
		return false;
	}

	// Softkey is non-resizable
	@Override
	public boolean isResizable() {
		return false;
	}

	@Override
	public boolean isRemovable() {
		return false;
	}

	@Override
	public Object clone(ContainerObject newParent, boolean isShallowCopy) {
		return new DmSoftkey(newParent, this, isShallowCopy);
	}

	// Add object to the softkey and register the softkey in the softkey pool
  @Override
  public boolean addObject(ContainerObject objectToAdd) {
    boolean added = super.addObject(objectToAdd);
    // The softkey is registered in the pool after every successful add, not only the first one.
    // Nothing is registered when super rejects the child.
    if (added)
    dmProjekt.getSoftkeyPool().addDmSoftkey(this);
    return added;
    
  }

	// Add object to a particular index
	@Override
	public boolean addObject(int index, ContainerObject object) {
		boolean added = super.addObject(index, object);
		if (added)
	  dmProjekt.getSoftkeyPool().addDmSoftkey(this);
		return added;
		
	}

	
	/**
	 * Identifies whether the softkey object is assigned.
	 * 
	 * @return true if softkey is assigned, false otherwise
	 */
	public boolean isSoftkeyAssigned(){
		return true;
	}
		
	// Remove a child object from softkey
	 @Override
	 public ContainerObject removeObject(ContainerObject objToRemove) {
				ContainerObject removedChild = super.removeObject(objToRemove);
				
				// Remove the softkey from the pool if it is no longer assigned
				if(false == this.isSoftkeyAssigned()) {
					dmProjekt.getSoftkeyPool().removeDmSoftkey(getID());
				}	
					
				return removedChild;
			}
			
	 private void removeObj(String btnState, ContainerObject objToRemove) {		     	
	    		    // remove the reference and softkey child objects from page object/softkey child object
	    		    PageInterface pageObject = objToRemove.getParentPage();
	    		    // The hierarchy is cleared only when the child belongs to a page.
	    		    if(pageObject != null) 	
	    		    	objToRemove.clearObjectHierarchy(objToRemove.getParent());
	    			// Only the exact string "Pressed State" clears the pressed ID. Any other
	    			// state, including "Release State", clears the released ID. -1 marks the ID as
	    			// unset.
	    			if (btnState.equals("Pressed State")) {    		    			
	            setPropertyValue("Pressed Object ID", Integer.valueOf(-1));
	          } else {
	          	setPropertyValue("Released Object ID", Integer.valueOf(-1));
	          }

		    // Remove the softkey from the pool if it is no longer assigned
			if(false == this.isSoftkeyAssigned()){
				dmProjekt.getSoftkeyPool().removeDmSoftkey(getID());
			}
		
	}

	private void removeObjFromBtn() {
		if (getBtnPressedObject() != null) {
			removeObj("Pressed State", getBtnPressedObject());
		}
		if (getBtnReleasedObjects() != null) {
		  removeObj("Release State", getBtnReleasedObjects());
		}
	}
	
	// Remove event program of softkey
	public void removeSoftkeyProgramming() {
		
		Collection<XMLEventProperty> xmlEventPropList = getAllEventProperties();
		
		Iterator<XMLEventProperty> iter2 = xmlEventPropList.iterator();
		
		while(iter2.hasNext()){
			XMLEventProperty xmlEventProp = iter2.next();
			// Only events that have an action assigned are cleared. The button's child objects are
			// removed after all events are cleared.
			if(xmlEventProp.isAssigned()){
				xmlEventProp.setEventActionToNull();
			}
		}
	      removeObjFromBtn();
		}


	
	// Check if shortcut softkey
	public boolean isShortcutSoftkey() {
		return false;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public void resetAllPropertiesToDefault() {
		super.resetAllPropertiesToDefault();
		// keyNumber % 10 + 1 keeps the name suffix in 1..10. For example, key number 13 gives
		// "<type name> 4", and key number 9 gives "<type name> 10".
		String skName =  dmPropertyTemplate.getObjectTypeName()+" "+(keyNumber % 10 + 1);
		setName(skName);
	}

	// Check for modification of softkey
	@Override
	public boolean checkIsModified() {
		return super.checkIsModified();
	}

	@Override
	public boolean load() {
		return super.load();
	}

	@Override
	public DSBase save() {
			// The softkey is added to the DDO pool before the base save runs.
			if(isSoftkeyAssigned()) {
			dmProjekt.addDDOToPool(this);
			}
		return super.save();
	}

	public int getKeyNumber() {
		return keyNumber;
	}

	public void setKeyNumber(int keyNo) {
		keyNumber = keyNo;
	}
	
	@Override
  public void propertyChange(PropertyChangeEvent evt) {
    super.propertyChange(evt);
    
	  // super.propertyChange runs first. Then every child takes the softkey's new Width or Height,
	  // so children always match the softkey's size. The new value must be an Integer or the cast
	  // throws.
	  if (evt.getPropertyName().equals("Width")) {
	    	int width = ((Integer) evt.getNewValue()).intValue();
	        // Change only the width of the softkey' child object
	    	final Collection<ContainerObject> childObjectList = getChildObjects();
	    	for (final ContainerObject currentChildObject : childObjectList) {
	    		currentChildObject.setPropertyValue("Width",width);
	          }
	      }
	  if (evt.getPropertyName().equals("Height")) {
	    	int height = ((Integer) evt.getNewValue()).intValue();
	        // Change only the height of the softkey' child object
	    	final Collection<ContainerObject> childObjectList = getChildObjects();
	    	for (final ContainerObject currentChildObject : childObjectList) {
	    		currentChildObject.setPropertyValue("Height",height);
	          }
    }
	}
}
