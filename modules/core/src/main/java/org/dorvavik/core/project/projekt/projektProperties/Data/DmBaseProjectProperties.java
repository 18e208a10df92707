/*
 * Base for a named group of project properties. init reads the group's property details from the
 * project template and creates default property objects, keyed by name in template order. load
 * then pushes stored values from the DSProperties object into those properties, and save writes
 * every property back into that same object. Subclasses choose the group by name and may override
 * init to skip creation, in which case the map stays empty.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.PropertyFactory;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.DSPropertyBase;

public abstract class DmBaseProjectProperties extends BaseObject
{
			protected static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");

			protected DSProperties dsProperties;
			protected DmProjekt dmProjekt;

			protected String groupName;

			protected LinkedHashMap<String , DmPropertyBase> dmProperties;
			protected LinkedHashMap<String, DmPropertyDetails> dmPropertyDetails;



			public DmBaseProjectProperties(DmProjekt dmProjekt, String groupName)
			{
						this(dmProjekt, new DSProperties(), groupName);
			}
			/**
			 * A null storage object is replaced by an empty one. init is called last, after the
			 * fields are set, because overriding subclasses read dmProjekt inside it.
			 */
			public DmBaseProjectProperties(DmProjekt dmProjekt, DSProperties dsProperties, String groupName)
			{
						this.dmProjekt = dmProjekt;
						this.groupName = groupName;
						dmProperties = new LinkedHashMap<String , DmPropertyBase>();
						if (dsProperties != null)
						{
									this.dsProperties = dsProperties;
						}
						else
						{
									this.dsProperties = new DSProperties();
						}
						init();
			}

			/**
			 * Copies skip init. The details map and storage object are shared with other, while
			 * each property is cloned against the project and keyed by its own name.
			 */
			public DmBaseProjectProperties(DmBaseProjectProperties other)
			{
						this.dmProjekt = other.dmProjekt;
						this.dsProperties = other.dsProperties;
						this.groupName = other.groupName;
						this.dmPropertyDetails = other.dmPropertyDetails;
						this.dmProperties = new LinkedHashMap<String , DmPropertyBase>(other.dmProperties.size());
						for(DmPropertyBase currentProp : other.getAllDmProperties())
						{
									DmPropertyBase copiedProperty = currentProp.clone(dmProjekt, true);
									dmProperties.put(copiedProperty.getName(), copiedProperty);
						}
			}

			protected void init()
			{
						final DmPropertyTemplate dmPropertyTemplate = dmProjekt.getDmPropertyTemplate();
						dmPropertyDetails = dmPropertyTemplate.getAllDmPropertyDetailsMap(groupName);
						setProperties();
			}

			

			/**
			 * With no details for the group, the map created in the constructor is left as it is;
			 * with details, it is replaced by the factory's defaults.
			 */
			protected void setProperties()
			{
						if (dmPropertyDetails != null)
						{
									dmProperties = PropertyFactory.createAllDefaultProperties(dmProjekt , dmPropertyDetails);
						}
			}

			/**
			 * Returns null both for an unknown name and when the property's value is null.
			 */
			public Object getPropertyValue(String propertyName)
			{
						DmPropertyBase dmProperty = dmProperties.get(propertyName);
						if (dmProperty != null)
						{
									return dmProperty.getValue();
						}
						return null;
			}

			public DmPropertyBase[] getAllDmProperties() {
						return dmProperties.values().toArray(new DmPropertyBase[0]);
			}
			
			public ArrayList<DmPropertyBase> getAllDmPropertiesAsList() {
						return new ArrayList<DmPropertyBase>(dmProperties.values());
			}
			public DmPropertyBase getDmProperty(String propertyName) {
						if(dmProperties != null)
						{
									return dmProperties.get(propertyName);
						}
						return null;
			}

			/**
			 * Unknown names are ignored.
			 */
			public void setPropertyValue(String propertyName , Object propertyValue) {
						DmPropertyBase proeprty = getDmProperty(propertyName);
						if (proeprty != null)
						{
									proeprty.setValue(propertyValue);
						}

			}
			
			public String getName()
			{
						return groupName;
			}

			/**
			 * Stops at the first modified property, so later properties are not checked; the
			 * result is also recorded through setModified.
			 */
			@Override
			public boolean checkIsModified()
			{
				boolean isModified = false;
				for(DmPropertyBase dmProperty : getAllDmProperties())
				{
						isModified = dmProperty.checkisModified();
						if(isModified)
						{
								break;
						}
				}
				setModified(isModified);
				return isModified;
			}

			/**
			 * Returns false only when there is no storage object; a failure on a single property
			 * does not change the result.
			 */
			@Override
			public	boolean load()
			{
						boolean loadOK = false;
						if (dsProperties != null)
						{
									loadOK = true;
									DmPropertyBase[] allDmProperties = getAllDmProperties();
									for (DmPropertyBase dmProperty : allDmProperties)
									{
												DSPropertyBase dsProperty = dsProperties.getProperty(dmProperty.getName());
												if (dsProperty != null)
												{
															// If the stored property is accepted, the property
															// loads from it. Otherwise the property's own
															// storage object is passed to setProperty on the
															// storage object, and a line is printed.
															boolean setOK = dmProperty.setDsProperty(dsProperty);
															if (setOK)
															{
																		dmProperty.load();
															}
															 else
															{
																		dsProperties.setProperty(dmProperty.getDsProperty());
																		System.out.println("DmPropertyBase::load() => Could not set DSPropertyBase Object for Property: " + dmProperty.getName());
															}
												}
												else
												{
															// A property missing from storage is added to it and
															// marked new, and then checkisModified is called on
															// it.
															if (dmProperty.getDsProperty() != null) {
																		dsProperties.setProperty(dmProperty.getDsProperty());
																				dmProperty.setNewProperty(true);
										     							dmProperty.checkisModified();
															}
												}
									}
						}
						return loadOK;
			}

			@Override
			public DSProperties save()
			{
						// Each property's save result is passed to setProperty on the same storage
						// object, which is then returned.
						if (dsProperties != null)
						{
									for (DmPropertyBase property : dmProperties.values())
									{
												DSPropertyBase dsPropertyBase = property.save();
												dsProperties.setProperty(dsPropertyBase);
									}
						}
						return dsProperties;
			}
}
