package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;

import org.openide.nodes.Sheet;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * This interface is intended to represent a Project  Object with a set of properties
 * This interface provides the method by which its properties can be accessed
 *
 * @see DmPropertyBase
 */
public interface ObjectPropertyInterface extends IBaseObject {

  /**
   * Get the value by a specified property key
   * @param propertyKey key for the specific value
   * @return Returns the value for the specified property
   * @see DmPropertyBase
   */
  public Object getPropertyValue(String propertyKey);

  /**
   * Sets the value for a specified property in the Object Property
   * @param propertyKey key for the specific value
   * @param value        the value to be set
   * @see DmPropertyBase
   */
  public void setPropertyValue(String propertyKey, Object value);

  /**
   * Get a list of all the Object Properties
   * @return all object properties
   * @see DmPropertyBase
   */
  public ArrayList<DmPropertyBase> getAllDmProperties();

  /**
   * Properties grouped under a string key, for objects where supportsDayNightThemes is true.
   */
  public HashMap<String, ArrayList<DmPropertyBase>> getAllDayNightProperties();

  /**
   * Get a list of properties in the group
   * @param groupName name of the group
   * @return properties for the group
   * @see DmPropertyBase
   */
  public ArrayList<DmPropertyBase> getAllProperties(String groupName);

  /**
   * Get a list of all the Object Event Properties
   * @return all object event properties
   * @see XMLEventProperty
   */
  public ArrayList<XMLEventProperty> getAllDmEvents();

  /**
   * Get the event property by name
   * @param propertyKey - Name of the event
   * @return the event property
   * @see XMLEventProperty
   */
  public XMLEventProperty getDmEventProperty(String propertyKey);

  /**
   * Get a specific property by its key
   * @param propertyKey the property key
   * @return the property
   */
  public DmPropertyBase getDmProperty(String propertyKey);

  /**
   * Get the dependency of the Object Property
   * @return dependency of this object property
   * @see Dependency
   */
  public Dependency getDependency();

  /**
   * Set the dependency of this object Property
   * @param ref dependency of this object Property
   * @see Dependency
   */
  public void setDependency(Dependency ref);

  /**
   * Can the object have separate DAY NIGHT THeme properties
   * @return true if the object can have
   */
  public boolean supportsDayNightThemes();

  /**
   * Get the JComponent representing this object
   * @return JComponent
   */
  public JComponent getComponent();

  /**
   * Get the JComponent representing this object
   *
   * @param includeLabel - if True JPanel will also include JLabel for the property name
   * @return JComponent  - panel representing this object
   */
  public JComponent getComponent(boolean includeLabel);

  /**
   * Notification for an event when a given variable has been deleted
   * @param varID - ID of the variable removed
   * @param type  - The type of variable
   */
  public void variableRemoved(int varID, int type);

  /**
   * Adds a language change listener to this object
   * @param listener The listener.
   * @see ProjectLanguageUnitListener
   */
  public void addLanguageUnitListener(ProjectLanguageUnitListener listener);

  /**
   * May be null; PropertyFactory creates no properties for an object whose project is not a
   * DmProjekt.
   */
  public DmProjekt getParentProject();

  public void refreshAllProperties();

  /**
   * Describes this object's properties; PropertyFactory looks templates up by object type.
   */
  public DmPropertyTemplate getDmPropertyTemplate();

  public String getObjectName();

  /**
   * Links this object to its node in the project tree.
   */
  public void setTreeNode(AbstractBaseNode<? extends ObjectPropertyInterface> projectEditorNode);

  /**
   * Builds a NetBeans property Sheet for this object.
   */
  public Sheet createSheet();

  public boolean isShowInSearch();

  public void setShowInSearch(boolean show);

  public void setShowInSearch(boolean show, boolean recursive);

  /**
   * Fills the caller's list rather than returning one.
   */
  public void getObjectHierachy(ArrayList<ObjectPropertyInterface> selObjList);

  public Image getIcon(int type);

  public void setVisible(boolean visible);

  public void setVisible(boolean visible, boolean forced);
}
