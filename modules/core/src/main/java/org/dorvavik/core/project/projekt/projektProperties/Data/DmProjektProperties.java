/*
 * Groups a project's settings into one object tied to a DmProjekt: general, object, alarm, alarm
 * type, font and line attributes, visibility, variable logging, ISOBUS, versioning, day/night, VKB
 * and hardkey settings. A project gets its groups in one of two ways. The one-argument constructor
 * fills every group with defaults. The three-argument constructor only keeps the stored DS
 * objects, and load() later builds each group from them. Lookups by property name search the
 * groups in a fixed order and stop at the first group that knows the name. save() writes each
 * group back into the kept DSProjectProperties.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import java.util.ArrayList;
import java.util.Arrays;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.IBaseObject;
import org.dorvavik.core.project.editor.VisibilityBitType;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.InputAttributeManagerImpl;
import org.dorvavik.core.project.types.DmFontAttributeObject;
import org.dorvavik.core.project.types.DmLineAttribute;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.DSProjectSettings;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.project.DSProjectProperties;

public class DmProjektProperties extends BaseObject {
	private DmISOBUSProperties dmISOBUSProperties;
	private DmVersioningProperties dmVersioningProperties;
	private DmGeneralProperties dmGeneralProperties;
	private DmObjectProperties dmObjectProperties;

	private DmAlarmProperties dmAlarmProperties;
	

	/**
	 * Taken from the project rather than built here, both in initDefaults() and in load(), so this
	 * class and the project share the same manager instance.
	 */
	private InputAttributeManagerImpl inputAttrManagerImpl;

	private DmFontAttrProperties dmFontAttributeProperties;
	private DmLineAttributeProperties dmLineAttributeProperties;
	

	private DmAlarmTypeProperties dmAlarmTypeProperties;
	
	private DmVisibilityConfiguration dmVisibilityConfiguration;
	
	private DmVariableLoggingProperties dmVariableLoggingProperties;
	
	private DmDayNightProperties dmDayNightProperties;
	
	private VKBProperties vkbProperties;
	
	private DmHardkeySettings dmHardkeySettings;


	/**
	 * Owning project, passed to every group so the groups can reach project-wide services such as
	 * the id handler.
	 */
	private final DmProjekt dmProjekt;
	
	/**
	 * Source for load() and target of save(); in the default constructor it is a fresh, empty
	 * instance.
	 */
	private DSProjectProperties dsProjectProperties;
	
	/**
	 * Holds only the alarm type settings: load() reads them from here, and
	 * getDSProjectSettingsProperties() produces their saved form separately from save().
	 */
	private DSProjectSettings dsProjectSettingsProperties;
	
	/**
	 * Creates a project with default settings; every group field is non-null afterwards, so the
	 * setter and aggregate methods can be used at once.
	 */
	public DmProjektProperties(DmProjekt dmProjekt) {
		this.dmProjekt = dmProjekt;
		initDefaults();
	}

	/**
	 * Only keeps the stored objects; every group field stays null until load() is called. Until
	 * then getPropertyValue() and getDmProperty() return null, and the methods without null checks
	 * cannot yet be used.
	 */
	public DmProjektProperties(DmProjekt dmProjekt, DSProjectProperties dsProjectProperties, DSProjectSettings dsProjectSettingsProperties) {		
		this.dmProjekt = dmProjekt;
		this.dsProjectProperties = dsProjectProperties;
		this.dsProjectSettingsProperties = dsProjectSettingsProperties;
	}

	private void initDefaults() {
		dsProjectProperties = new DSProjectProperties();
		dsProjectSettingsProperties = new DSProjectSettings();
		dmISOBUSProperties = new DmISOBUSProperties(dmProjekt);
		dmVersioningProperties = new DmVersioningProperties(dmProjekt);
		dmGeneralProperties = new DmGeneralProperties(dmProjekt);
		dmObjectProperties = new DmObjectProperties(dmProjekt);
		dmAlarmProperties = new DmAlarmProperties(dmProjekt);
		dmAlarmTypeProperties = new DmAlarmTypeProperties(dmProjekt);
		inputAttrManagerImpl = dmProjekt.getInputAttributeManager();
		dmFontAttributeProperties = new DmFontAttrProperties(dmProjekt);
		dmLineAttributeProperties = new DmLineAttributeProperties(dmProjekt);
		dmVisibilityConfiguration = new DmVisibilityConfiguration(dmProjekt);
		dmVariableLoggingProperties = new DmVariableLoggingProperties(dmProjekt);
		dmDayNightProperties = new DmDayNightProperties(dmProjekt);
		vkbProperties = new VKBProperties(dmProjekt);
		dmHardkeySettings = new DmHardkeySettings(dmProjekt);
	}
	
	public DmProjekt getDmProject() {
		return dmProjekt;
	}

	/**
	 * Returns the value from the first group, in the order below, that has a non-null value for
	 * the name. If two groups share a name, the earlier group wins. Alarm type properties are not
	 * searched here. An unknown name, or a name whose value is null in every group, yields null.
	 */
	public Object getPropertyValue(String propertyName) {
		Object value = null;
		if (dmGeneralProperties != null && dmGeneralProperties.getPropertyValue(propertyName) != null) {
			value = dmGeneralProperties.getPropertyValue(propertyName);
		} else if (dmObjectProperties != null && dmObjectProperties.getPropertyValue(propertyName) != null) {
			value = dmObjectProperties.getPropertyValue(propertyName);
		} else if (dmAlarmProperties != null && dmAlarmProperties.getPropertyValue(propertyName) != null) {
			value = dmAlarmProperties.getPropertyValue(propertyName);
		} else if (dmVariableLoggingProperties != null && dmVariableLoggingProperties.getPropertyValue(propertyName) != null) {
			value = dmVariableLoggingProperties.getPropertyValue(propertyName);
		} else if (dmISOBUSProperties != null && dmISOBUSProperties.getPropertyValue(propertyName) != null) {
			value = dmISOBUSProperties.getPropertyValue(propertyName);
		} else if (dmVersioningProperties != null && dmVersioningProperties.getPropertyValue(propertyName) != null) {
			value = dmVersioningProperties.getPropertyValue(propertyName);
		} else if (dmDayNightProperties != null && dmDayNightProperties.getPropertyValue(propertyName) != null) {
			value = dmDayNightProperties.getPropertyValue(propertyName);
		}
		return value;
	}

	/**
	 * Checks for the property's existence rather than its value, so a property whose current value
	 * is null can still be set. A name no group knows is silently ignored. Alarm type properties
	 * cannot be set through this method.
	 */
	public void setPropertyValue(String propertyName, Object newValue) {
		if (dmGeneralProperties.getDmProperty(propertyName) != null) {
			dmGeneralProperties.setPropertyValue(propertyName, newValue);
		} else if (dmObjectProperties.getDmProperty(propertyName) != null) {
			dmObjectProperties.setPropertyValue(propertyName, newValue);
		} else if (dmAlarmProperties.getDmProperty(propertyName) != null) {
			dmAlarmProperties.setPropertyValue(propertyName, newValue);
		} else if (dmVariableLoggingProperties.getDmProperty(propertyName) != null) {
			dmVariableLoggingProperties.setPropertyValue(propertyName, newValue);
		} else if (dmISOBUSProperties.getDmProperty(propertyName) != null) {
			dmISOBUSProperties.setPropertyValue(propertyName, newValue);
		} else if (dmVersioningProperties.getDmProperty(propertyName) != null) {
			dmVersioningProperties.setPropertyValue(propertyName, newValue);
		} else if (dmDayNightProperties.getDmProperty(propertyName) != null) {
			dmDayNightProperties.setPropertyValue(propertyName, newValue);
		}
	}

	/**
	 * Uses the same first-match search as getPropertyValue(), but alarm type properties are also
	 * searched, between alarm and variable logging.
	 */
	public DmPropertyBase getDmProperty(String propertyName) {
		DmPropertyBase dmProperty = null;
		if (dmGeneralProperties != null && dmGeneralProperties.getDmProperty(propertyName) != null) {
			dmProperty = dmGeneralProperties.getDmProperty(propertyName);
		} else if (dmObjectProperties != null && dmObjectProperties.getDmProperty(propertyName) != null) {
			dmProperty = dmObjectProperties.getDmProperty(propertyName);
		} else if (dmAlarmProperties != null && dmAlarmProperties.getDmProperty(propertyName) != null) {
			dmProperty = dmAlarmProperties.getDmProperty(propertyName);
		} else if (dmAlarmTypeProperties != null && dmAlarmTypeProperties.getDmProperty(propertyName) != null) {
			dmProperty = dmAlarmTypeProperties.getDmProperty(propertyName);
		} else if (dmVariableLoggingProperties != null && dmVariableLoggingProperties.getDmProperty(propertyName) != null) {
			dmProperty = dmVariableLoggingProperties.getDmProperty(propertyName);
		} else if (dmISOBUSProperties != null && dmISOBUSProperties.getDmProperty(propertyName) != null) {
			dmProperty = dmISOBUSProperties.getDmProperty(propertyName);
		} else if (dmVersioningProperties != null && dmVersioningProperties.getDmProperty(propertyName) != null) {
			dmProperty = dmVersioningProperties.getDmProperty(propertyName);
		} else if (dmDayNightProperties != null && dmDayNightProperties.getDmProperty(propertyName) != null) {
			dmProperty = dmDayNightProperties.getDmProperty(propertyName);
		}
		return dmProperty;
	}
	
	/**
	 * Concatenates the groups in the same order as getPropertyValue(). Alarm type, font, line,
	 * visibility, VKB and hardkey settings are not included.
	 */
	public ArrayList<DmPropertyBase> getAllProjectProperties() {
		ArrayList<DmPropertyBase> allPrjProperties = new ArrayList<DmPropertyBase>();

		allPrjProperties.addAll(dmGeneralProperties.getAllDmPropertiesAsList());
		allPrjProperties.addAll(dmObjectProperties.getAllDmPropertiesAsList());
		allPrjProperties.addAll(dmAlarmProperties.getAllDmPropertiesAsList());
		allPrjProperties.addAll(dmVariableLoggingProperties.getAllDmPropertiesAsList());
		allPrjProperties.addAll(dmISOBUSProperties.getAllDmPropertiesAsList());
		allPrjProperties.addAll(dmVersioningProperties.getAllDmPropertiesAsList());
		allPrjProperties.addAll(dmDayNightProperties.getAllDmPropertiesAsList());
		return allPrjProperties;
	}

	public DmGeneralProperties getDmGeneralProperties() {
		return dmGeneralProperties;
	}
	
	public DmObjectProperties getDmObjectProperties() {
		return dmObjectProperties;
	}
	

	public DmAlarmTypeProperties getDmAlarmTypeProperties() {
		return dmAlarmTypeProperties;
	}
	
	public DmAlarmProperties getDmAlarmProperties(){
		return dmAlarmProperties;
	}
	
	public DmVariableLoggingProperties getDmVariableLoggingProperties(){
		return dmVariableLoggingProperties;
	}
	
	public DmDayNightProperties getDmDayNightProperties(){
		return dmDayNightProperties;
	}
	
	public void setDmVariableLoggingProperties(DmVariableLoggingProperties dmVariableLoggingProperties) {
		this.dmVariableLoggingProperties = dmVariableLoggingProperties;
	}   

	public void setDmGeneralProperties(DmGeneralProperties dmGeneralProperties) {
		this.dmGeneralProperties = dmGeneralProperties;
	}

	public void setDmAlarmProperties(DmAlarmProperties dmAlarmProperties){
		this.dmAlarmProperties = dmAlarmProperties;
	}
	
	public void setDmAlarmTypesProperties(DmAlarmTypeProperties dmAlarmTypeproperties){
		dmAlarmTypeProperties = dmAlarmTypeproperties;
	}
	

	public InputAttributeManagerImpl getDmInputAttrProperties() {
		return inputAttrManagerImpl;
	}
	
	public void setDmInputAttrProperties(InputAttributeManagerImpl newInputAttributeManagerImpl) {
		inputAttrManagerImpl = newInputAttributeManagerImpl;
	} 

	public DmFontAttrProperties getDmFontAttrProperties() {
		return dmFontAttributeProperties;
	}
	
	public DmLineAttributeProperties getDmLineAttributeProperties() {
		return dmLineAttributeProperties;
	}
	
	
	/**
	 * Before replacing the group, unregisters from the project's id handler every old line
	 * attribute the new group no longer contains. For example, old {A, B, C} and new {B, C, D}
	 * removes only A. Nothing is unregistered when either map is null.
	 */
	public void setDmLineAttributeProperties(DmLineAttributeProperties newDmLineAttributeProperties) {
		if(dmLineAttributeProperties != null && dmLineAttributeProperties.getAllDmLineAttributeObjectsMap() != null ) {
			
			// Copies into a modifiable list so that remove() can shrink it; Arrays.asList alone
			// would be fixed-size.
			ArrayList<IBaseObject> removedObjectList = new ArrayList<IBaseObject>(Arrays.asList(dmLineAttributeProperties.getAllDmLineAttributeObjects()));
			
			if(newDmLineAttributeProperties != null && newDmLineAttributeProperties.getAllDmLineAttributeObjectsMap() != null) {
				
				for(DmLineAttribute newLineAttribute : newDmLineAttributeProperties.getAllDmLineAttributeObjectsMap().values()) {
					// remove() matches by equals() and drops one occurrence per new attribute, so
					// shared objects stay registered.
					removedObjectList.remove(newLineAttribute);
				}
				
				dmProjekt.getIdHandler().removeObjects(removedObjectList);
			}
		}
		dmLineAttributeProperties = newDmLineAttributeProperties;
	}
	
	
	/**
	 * Same replacement rule as setDmLineAttributeProperties(), applied to font attribute objects:
	 * only those missing from the new group are removed from the id handler.
	 */
	public void setDmFontAttrProperties(DmFontAttrProperties dmFontAttrProperties) {
		if(dmFontAttributeProperties != null && dmFontAttributeProperties.getAllDmFontAttributeObjectsMap() != null) {
			
			ArrayList<IBaseObject> removedObjectList = new ArrayList<IBaseObject>(Arrays.asList(dmFontAttributeProperties.getAllDmFontAttributeObjects()));
			
			if(dmFontAttrProperties != null && dmFontAttrProperties.getAllDmFontAttributeObjectsMap() != null) {
				
				for(DmFontAttributeObject newFontAttribute : dmFontAttrProperties.getAllDmFontAttributeObjectsMap().values()) {
					removedObjectList.remove(newFontAttribute);
				}
				
				dmProjekt.getIdHandler().removeObjects(removedObjectList);
			}
		}
		this.dmFontAttributeProperties = dmFontAttrProperties;
	}
	
	
	public DmVisibilityConfiguration getDmVisibilityConfiguration() {
		return dmVisibilityConfiguration;
	}
	
	public VKBProperties getVKBProperties() {
		return vkbProperties;
	}
	
	/**
	 * Requires a non-null current configuration. When the configuration changes, every data object
	 * in the pool that has visibility enabled is checked. If its bit refers to a word or bit the
	 * new configuration lacks, the bit is cleared and the "Visibility" flag is set to false.
	 */
	public void setDmVisibilityConfiguration(DmVisibilityConfiguration newDmVisibilityConfiguration) {
		if(!dmVisibilityConfiguration.equals(newDmVisibilityConfiguration)) {
			
			ContainerObject[] ddos = dmProjekt.getAllDDOsFromPool();
			for(ContainerObject ddo : ddos) {
				DmPropertyBase visEnabledProperty = ddo.getDmProperty("Visibility");
				if(visEnabledProperty != null) {
					// The "Visibility" property is cast to a primitive boolean, so its value must
					// not be null here.
					boolean isVisEnabled = (boolean) visEnabledProperty.getValue();
					
					if(isVisEnabled) {
						DmPropertyBase visibilityProperty = ddo.getDmProperty("Visibility Bit");
						if(visibilityProperty != null) {
							VisibilityBitType visiblityBitValue = (VisibilityBitType)visibilityProperty.getValue();
							
							// Only bit values whose index equals this constant are checked; others
							// keep their setting whatever the new configuration holds.
							if(visiblityBitValue != null && visiblityBitValue.getIndex() == (short)0x00002420) {
								// drop the visibility setting if its word or bit is missing in the new configuration
								int ddoVisWordNo = visiblityBitValue.getWordNo();
								
								DmVisibilityWord ddoVisWord = newDmVisibilityConfiguration.getDmVisibilityWord(ddoVisWordNo);
								if(ddoVisWord == null) {
									visibilityProperty.setValue(null);
									visEnabledProperty.setValue(false);
								}else {
									// The bit is looked up by its mask within the word found for
									// the object's word number.
									DmVisibilityBit visBit = ddoVisWord.getVisibilityBitByValue(visiblityBitValue.getBitMask());
									if(visBit == null) {
										visibilityProperty.setValue(null);
										visEnabledProperty.setValue(false);
									}
								}
							}
						}
					}
				}
			}
		}
		this.dmVisibilityConfiguration = null;
		this.dmVisibilityConfiguration = newDmVisibilityConfiguration;
	}
	
	public void setVKBProperties(VKBProperties vkbProperties) {
		this.vkbProperties = vkbProperties;
	}
	
	public DmISOBUSProperties getDmISOBUSProperties() {
		return dmISOBUSProperties;
	}
	
	public DmVersioningProperties getDmVersioningProperties() {
		return dmVersioningProperties;
	}
	
	public DmHardkeySettings getDmHardkeySettings() {
		return dmHardkeySettings;
	}
	
	public void setDmHardkeySettings(DmHardkeySettings newDmHardkeySettings) {
		dmHardkeySettings = newDmHardkeySettings;
	}
	
	@Override
	public boolean checkIsModified() {
		boolean isModified = false;
		
		// Uses the non-short-circuit | so that every group and manager runs its own
		// checkIsModified() and updates its own flag, even after an earlier one already reported a
		// change.
		isModified = 
				dmGeneralProperties.checkIsModified() |
				dmVisibilityConfiguration.checkIsModified() |
				
				dmAlarmProperties.checkIsModified() |
				dmAlarmTypeProperties.checkIsModified() |
				dmFontAttributeProperties.checkIsModified() |
				dmISOBUSProperties.checkIsModified() |
				
				dmVersioningProperties.checkIsModified() |
				dmLineAttributeProperties.checkIsModified() |
				dmObjectProperties.checkIsModified() |
				dmProjekt.getInputAttributeManager().checkIsModified() | 
				dmVariableLoggingProperties.checkIsModified() |
				dmDayNightProperties.checkIsModified() |
				dmProjekt.getLangUnitManager().checkIsModified() |
				vkbProperties.checkIsModified() |
				dmHardkeySettings.checkIsModified() |
				dmProjekt.getFontManager().checkIsModified();
	
		// Records the combined result on this object too, so a change in any group marks the whole
		// settings object as modified.
		setModified(isModified);
		return isModified;
	}
	
	/**
	 * Rebuilds every group from the stored DS objects and then loads each group. It returns the
	 * result of the last load that runs: the hardkey load for the matching device type, otherwise
	 * the day/night load. Results of earlier loads are overwritten.
	 */
	@Override
	public boolean load() {
		boolean loadOK = false;
		
		dmISOBUSProperties = new DmISOBUSProperties(dmProjekt, dsProjectProperties.getIsoBusProperties());
		dmVersioningProperties = new DmVersioningProperties(dmProjekt, dsProjectProperties.getVersioningProperties());
		
		inputAttrManagerImpl = dmProjekt.getInputAttributeManager();
		
		dmGeneralProperties = new DmGeneralProperties(dmProjekt, dsProjectProperties.getGeneralProperties());
		dmObjectProperties = new DmObjectProperties(dmProjekt, dsProjectProperties.getObjectProperties());
		dmAlarmProperties = new DmAlarmProperties(dmProjekt, dsProjectProperties.getAlarmProperties());
		dmFontAttributeProperties = new DmFontAttrProperties(dmProjekt, dsProjectProperties.getFontAttributes(), false);
		dmLineAttributeProperties = new DmLineAttributeProperties(dmProjekt, dsProjectProperties.getLineAttributes());
		// Alarm types come from the project settings object, not from the project properties like
		// the other groups.
		dmAlarmTypeProperties = new DmAlarmTypeProperties(dmProjekt, dsProjectSettingsProperties.getProperties());
		dmVisibilityConfiguration = new DmVisibilityConfiguration(dmProjekt, dsProjectProperties.getVisibilityProperties());
		dmVariableLoggingProperties = new DmVariableLoggingProperties(dmProjekt, dsProjectProperties.getVariableLoggingProperties());
		dmDayNightProperties = new DmDayNightProperties(dmProjekt, dsProjectProperties.getDayNightProperties());
		dmHardkeySettings = new DmHardkeySettings(dmProjekt, dsProjectProperties.getHardkeySettings());
		vkbProperties = new VKBProperties(dmProjekt, dsProjectProperties.getVkbLanguagesMap());
				
		loadOK = dmISOBUSProperties.load();
		loadOK = dmVersioningProperties.load();
		loadOK = dmGeneralProperties.load();
		loadOK = dmFontAttributeProperties.load();
		loadOK = dmAlarmProperties.load();
		loadOK = dmObjectProperties.load();
		loadOK = dmLineAttributeProperties.load();
		loadOK = dmAlarmTypeProperties.load();
		loadOK = dmVariableLoggingProperties.load();
		loadOK = dmVisibilityConfiguration.load();
		loadOK = vkbProperties.load();
		loadOK = dmDayNightProperties.load();
		
		// Hardkey settings are loaded only when the panel template's device type equals the name
		// the branding handler returns. For other devices the group is built but its load() is not
		// called.
		if(dmProjekt.getDmOpusPanelTemplate().getDeviceType().equals(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getB3Name(false))) {
			loadOK = dmHardkeySettings.load();
		}
				
		return loadOK;
	}
	
	/**
	 * Returns the saved form of the alarm type settings, which save() does not write into the
	 * project properties.
	 */
	public DSProperties getDSProjectSettingsProperties() {
		return dmAlarmTypeProperties.save();
	}
	
	/**
	 * Writes every group into the kept DSProjectProperties and returns that same object, so
	 * repeated saves update one instance. Alarm types are excluded and come from
	 * getDSProjectSettingsProperties() instead.
	 */
	@Override
	public DSBase save() {
		// The font manager is saved first so the imported fonts read on the next line reflect its
		// current state.
		dmProjekt.getFontManager().save();
		dsProjectProperties.setImportedFonts(dmProjekt.getFontManager().getDsImportedFonts());
		
		dsProjectProperties.setIsoBusProperties(dmISOBUSProperties.save());
		dsProjectProperties.setVersioningProperties(dmVersioningProperties.save());

		dsProjectProperties.setGeneralProperties(dmGeneralProperties.save());

		dsProjectProperties.setAlarmProperties(dmAlarmProperties.save());

		dsProjectProperties.setFontAttributes(dmFontAttributeProperties.save());
		dsProjectProperties.setLineAttributes(dmLineAttributeProperties.save());
				
		dsProjectProperties.setObjectProperties(dmObjectProperties.save());		
		dsProjectProperties.setVariableLoggingProperties(dmVariableLoggingProperties.save());		
		
		dsProjectProperties.setVisibilityProperties(dmVisibilityConfiguration.save());
		
		// Saved from this class's own reference, which load() and initDefaults() take from the
		// project, while checkIsModified() asks the project's manager directly.
		dsProjectProperties.setInputAttributeProperties(inputAttrManagerImpl.save());
		
		dsProjectProperties.setVkbLanguagesMap(vkbProperties.save());
		
		// The same device-type check as in load(); for other devices the hardkey settings already
		// in dsProjectProperties are left unchanged.
		if(dmProjekt.getDmOpusPanelTemplate().getDeviceType().equals(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getB3Name(false))) {
			dsProjectProperties.setHardkeySettings(dmHardkeySettings.save());
		}
		
		dsProjectProperties.setDayNightProperties(dmDayNightProperties.save());
		
		return dsProjectProperties;
	}
}
