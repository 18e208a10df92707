/*
 * Models a fixed hardware key of the panel as a project object. Each constructor takes the key's
 * name, key number and bounds from a DmKeyObjectInfo and places the key relative to the panel
 * template's sub-component origin. The key number then chooses the tree icon, whether a property
 * sheet is shown, and which event properties exist. The key can be selected but not moved, resized
 * or edited in place, and its event programming can be checked and cleared. Every constructor runs
 * init before calling setLoading(false).
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;

import org.openide.nodes.Sheet;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.gui.sceneDesigner.interfaces.NoAlignWithSwimlanes;
import org.dorvavik.core.panel.opuspaneltemplate.DmKeyObjectInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSObject;

public class DmFunctionkey extends AbstractSingularObject implements NoAlignWithSwimlanes{

	/**
	 * Key numbers that select icons and special behaviour. Numbers 2 and 6 share the generic
	 * function-key icon, and any number outside these six gets no icon.
	 */
	public final static int DEFAULT_ENCODER_KEY_NUMBER = 3;
	public final static int DEFAULT_ESCAPE_KEY_NUMBER  = 0;	
    public final static int DEFAULT_HOME_KEY_NUMBER	   = 1;
	
	public final static int DEFAULT_THREE_ARROW_KEY_NUMBER	   = 2;
	public final static int DEFAULT_ISO_KEY_NUMBER	   		   = 6;
	public final static int DEFAULT_POWER_KEY_NUMBER = 7;
    
	//----------------------------------------------------------------------------------
	private DmKeyObjectInfo functionkeyInfo;
	
	//----------------------------------------------------------------------------------
	public DmFunctionkey(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate, DmKeyObjectInfo functionkeyInfo) {		
		super(parent, dmPropertyTemplate);
		
		this.init(functionkeyInfo);
		this.setLoading(false);
	}
	
	public DmFunctionkey(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate, DmKeyObjectInfo functionkeyInfo, DSObject dsObject) {
		super(parent, dmPropertyTemplate, dsObject);
				
		this.init(functionkeyInfo);
		this.setLoading(false);
	}
	
	public DmFunctionkey(ContainerObject parent, DmFunctionkey other){
		// The copy takes the source's DmKeyObjectInfo reference, and init sets its location, size
		// and key number again from that info.
		super(parent, other, false);

		this.init(other.functionkeyInfo);
		this.setLoading(false);
	}
	
	//----------------------------------------------------------------------------------
	private void init(DmKeyObjectInfo functionkeyInfo) {		
		this.functionkeyInfo = functionkeyInfo;	
		this.setName(functionkeyInfo.getKeyName());
						
		// Set key bounds 
		DmOpusPanelTemplate opusPanelTemplate = this.dmProjekt.getDmOpusPanelTemplate();
		
		Point actualPoint = functionkeyInfo.getKeyBounds().getLocation();
		Dimension actualSize = functionkeyInfo.getKeyBounds().getSize();
				
		int x = opusPanelTemplate.getDmSubComponentInfo().getBounds().x;
		int y = opusPanelTemplate.getDmSubComponentInfo().getBounds().y;
				
		// Key bounds are relative to the panel template's sub-component, so its x and y are added:
		// a key at (10, 20) in a sub-component at (100, 50) is placed at (110, 70).
		Point location = new Point(actualPoint.x + x, actualPoint.y + y);
		
		// Set location and size
		this.setLocation(location);
		this.setSize(actualSize);
				
		// Set key number
		this.setPropertyValueWrapper("Key Number", functionkeyInfo.getKeyNumber());
		
		// 7 is DEFAULT_POWER_KEY_NUMBER, so the power key has no long-press or long-release event
		// property.
		if(functionkeyInfo.getKeyNumber() == 7){
			this.dmEventProperties.remove("OnLongPress");
			this.dmEventProperties.remove("OnLongRelease");
		}
	}
	
	//----------------------------------------------------------------------------------
	@Override
	public java.awt.Image getIcon(int type) {				
		java.awt.Image imageIcon = null;
		
		// The icon is chosen from the Key Number property, not from functionkeyInfo.
		switch (this.getKeyNumber()) {
			case DEFAULT_HOME_KEY_NUMBER:
				imageIcon = BrandingHandlerImpl.getDefault().
				getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Home_Key);
				break;
				
			case DEFAULT_ESCAPE_KEY_NUMBER:
				imageIcon = BrandingHandlerImpl.getDefault().
				getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Escape_Key);
				break;
				
			case DEFAULT_POWER_KEY_NUMBER:
				imageIcon = BrandingHandlerImpl.getDefault().
				getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Power_Key);
				break;
				
			case DEFAULT_ENCODER_KEY_NUMBER:
				imageIcon = BrandingHandlerImpl.getDefault().
				getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Encoder);
				break;
				
			case DEFAULT_THREE_ARROW_KEY_NUMBER:
			case DEFAULT_ISO_KEY_NUMBER:
				imageIcon = BrandingHandlerImpl.getDefault().
				getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Function_Key);
				break;
				
			default:
				break;
		}			
		return imageIcon;
	}	
	
	//----------------------------------------------------------------------------------
	@Override
	protected DSAbstractObject createDSObject(){
		return new DSObject();
	}
	
	//----------------------------------------------------------------------------------
	public int getKeyNumber(){
		int keyNumber = -1;
		// The cast and unboxing need the property to hold an Integer, which init sets from the key
		// info.
		keyNumber = (Integer)this.getPropertyValue("Key Number");
		return keyNumber;		
	}
	
	//----------------------------------------------------------------------------------
	@Override
	public boolean isMovable() {
		// The key's geometry comes from the panel template, so the scene may select the key but
		// cannot drag or resize it, and in-place editing is off.
		return false;
	}	

	//----------------------------------------------------------------------------------
	@Override
	public boolean isResizable() {
		return false;	
	}

	//----------------------------------------------------------------------------------
	@Override
	public boolean isSelectable() {
		return true;
	}

	//----------------------------------------------------------------------------------
	@Override
	public boolean isInplaceEditingSupported() {
		return false;
	}
		
	//----------------------------------------------------------------------------------
	public DmKeyObjectInfo getDmKeyObjectInfo() {	
		return this.functionkeyInfo;
	}
	
	//----------------------------------------------------------------------------------
	@Override
	public void clearObjectHierarchy(ContainerObject parentObject) {
		// After the base class clears its hierarchy, the key also detaches itself from the given
		// parent.
		super.clearObjectHierarchy(parentObject);
		parentObject.removeObject(this);
	}		

	//----------------------------------------------------------------------------------
	/**
	 * Check if the Function key is already assigned
	 * @return true if any event property of the key is assigned
	 */
	public boolean isFunctionkeyAssigned(){
		boolean isAssigned = false;
		
		// Stops at the first assigned event property. With no event properties the result stays
		// false.
		for (XMLEventProperty eventProperty : this.getAllEventProperties()) {
			isAssigned = eventProperty.isAssigned();
			if (isAssigned){
				break;
			}
		}
		
		return isAssigned;
	}

	//----------------------------------------------------------------------------------
	/**
	 * Remove the function key program
	 */
	public void removeFunctionkeyProgramming(){
		for (XMLEventProperty eventProperty : this.getAllEventProperties()) {
			// Only assigned properties are touched, and each has its event action set to null.
			if (eventProperty.isAssigned()){
				eventProperty.setEventActionToNull();
			}
		}
	}

	//----------------------------------------------------------------------------------
	@Override
	public Sheet createSheet() {
		
		Sheet sheet = Sheet.createDefault();
		
		// Escape (0) and home (1) keys get an empty default sheet, so none of their properties
		// appear. Every other key gets the superclass sheet.
		if(getKeyNumber()!=DEFAULT_ESCAPE_KEY_NUMBER && getKeyNumber()!=DEFAULT_HOME_KEY_NUMBER){
			sheet = super.createSheet();
		}
		
		return sheet;
	}
	
	//----------------------------------------------------------------------------------	
	@Override
	public DmFunctionkey clone(ContainerObject newParent, boolean isShallowCopy) {
		// Always copies through the copy constructor; isShallowCopy is not passed on.
		return new DmFunctionkey(newParent, this);
	}
	
	//----------------------------------------------------------------------------------	
	@Override
	public DSObject save() {
		// The cast relies on the base save returning a DSObject, such as the one createDSObject
		// builds.
		return (DSObject)super.save();
	}
	
	//----------------------------------------------------------------------------------
	@Override
	public boolean load() {		
		boolean loadOK = super.load();
		int functionKeyType = (Integer)this.getPropertyValue("Key Number");
		
		// For the ISO key (6), the name read from storage is replaced with the key info's name, so
		// a stored name does not survive for that key.
		if(functionKeyType==DEFAULT_ISO_KEY_NUMBER){
			this.setPropertyValue("Name", this.functionkeyInfo.getKeyName());
		}		
		
		return loadOK;
	}
}
