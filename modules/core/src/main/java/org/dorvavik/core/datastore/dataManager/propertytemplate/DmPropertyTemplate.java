package org.dorvavik.core.datastore.dataManager.propertytemplate;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.DSTemplateEvent;
import org.dorvavik.datastorage.objects.template.DSTemplateGroup;
import org.dorvavik.datastorage.objects.template.DSTemplateObject;
import org.dorvavik.datastorage.objects.template.DSTemplateObjectEvents;
import org.dorvavik.datastorage.objects.template.DSTemplateObjectProperties;
import org.dorvavik.datastorage.objects.template.DSTemplateProperty;

/**
 * In-memory model of one object template: header data, property details in load order, supported
 * events and actions, and a 16x16 icon, built from and written back to a DSTemplateObject.
 */
public class DmPropertyTemplate extends BaseObject {

    public static final String OBJECT_DATA_TYPE_STRING = "String";
    public static final String OBJECT_DATA_TYPE_INTEGER = "Integer";
    public static final String DEFAULT_GROUP_NAME = "Properties";
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.datastore.dataManager");
    private String objectTypeName;
    private String objectDataType;
    private String version;
    private Image icon;
    private int typeID;
    private int subTypeID;
    private boolean isContainerObject;
    private boolean allowInputObject;
    private boolean inplaceEditingSupported;
    private Class componentClass;
    /**
     * Filled only for container objects; otherwise it stays null.
     */
    private ArrayList<Integer> supportedObjects;
    /**
     * Set by load() only when inplace editing is supported; it then holds the last property whose
     * name matches the template's inplace editing property name.
     */
    private DmPropertyDetails inplaceEditingPropertyDetails;
    // Key: PropertyName (like "Color"), Value: PropertyDetails
    private LinkedHashMap<String, DmPropertyDetails> dmPropertiesDetails;
    // Key: Event Name "e.g. OnClick), Value => Supported Action List e.g. [ScriptAction, JumpTo, ...]
    private LinkedHashMap<String, ArrayList<String>> supportedEventActionsMap;
    private String propertyFile;
    private String path;
    private DSTemplateObject dsTemplateObject;

    /**
     * Creates a new instance of DmPropertyTemplate
     *
     * @param dsTemplateObject The Datastore Object Template.
     */
    public DmPropertyTemplate(DSTemplateObject dsTemplateObject) {
        this.dsTemplateObject = dsTemplateObject;
        dmPropertiesDetails = new LinkedHashMap<String, DmPropertyDetails>();
        supportedEventActionsMap = new LinkedHashMap<String, ArrayList<String>>();
    }

    /**
     * Creates a new Object Template from an existing Object Template.
     * The values are deep copied.
     *
     * @param source The Object Template to copy from.
     */
    public DmPropertyTemplate(DmPropertyTemplate source) {
        // dsTemplateObject is shared with the source, not copied; path, componentClass and icon
        // are not taken over.
        this(source.dsTemplateObject);

        objectTypeName = source.objectTypeName;
        objectDataType = source.objectDataType;
        version = source.version;
        typeID = source.typeID;
        subTypeID = source.subTypeID;
        isContainerObject = source.isContainerObject;
        allowInputObject = source.allowInputObject;
        inplaceEditingSupported = source.inplaceEditingSupported;

        if (source.supportedObjects != null) {
            supportedObjects = new ArrayList<Integer>(source.supportedObjects);
        }

        if (source.inplaceEditingPropertyDetails != null) {
            inplaceEditingPropertyDetails = new DmPropertyDetails(source.inplaceEditingPropertyDetails);
        }

        // Each detail and action list is copied, so edits to the copy do not reach the source;
        // insertion order is preserved.
        for (Map.Entry<String, DmPropertyDetails> mapEntry : source.dmPropertiesDetails.entrySet()) {
            dmPropertiesDetails.put(mapEntry.getKey(), new DmPropertyDetails(mapEntry.getValue()));
        }

        for (Map.Entry<String, ArrayList<String>> mapEntry : source.supportedEventActionsMap.entrySet()) {
            supportedEventActionsMap.put(mapEntry.getKey(), new ArrayList<String>(mapEntry.getValue()));
        }

        propertyFile = source.propertyFile;
        // The icon is rebuilt from the copied typeID and subTypeID instead of being shared.
        loadImageIcon();
    }

    /**
     * Updates the property template e.g. when
     * the property structure has been changed or updated.
     *
     * @param dmParentPropertyTemplate The update version of the property template.
     */
    public void updatePropertyTemplate(DmPropertyTemplate dmParentPropertyTemplate) {
        // These fields now point to the same instances as the parent's, not copies, so later
        // changes through either template show up in both.
        this.dsTemplateObject = dmParentPropertyTemplate.dsTemplateObject;
        this.propertyFile = dmParentPropertyTemplate.propertyFile;
        this.inplaceEditingPropertyDetails = dmParentPropertyTemplate.inplaceEditingPropertyDetails;
        this.supportedEventActionsMap = dmParentPropertyTemplate.supportedEventActionsMap;
        this.supportedObjects = dmParentPropertyTemplate.supportedObjects;

        LinkedHashMap<String, DmPropertyDetails> newDmPropertiesDetailsMap = new LinkedHashMap<String, DmPropertyDetails>();

        // The merge follows the parent's property order. Details already present here are kept as
        // they are, so local edits survive, and parent-only details are copied.
        for (DmPropertyDetails currentOriginalPropertyDetails : dmParentPropertyTemplate.dmPropertiesDetails.values()) {
            if (dmPropertiesDetails.containsKey(currentOriginalPropertyDetails.getName())) {
                DmPropertyDetails modifiedPropertyDetail = dmPropertiesDetails.get(currentOriginalPropertyDetails.getName());
                newDmPropertiesDetailsMap.put(modifiedPropertyDetail.getName(), modifiedPropertyDetail);
            } else {
                newDmPropertiesDetailsMap.put(currentOriginalPropertyDetails.getName(), new DmPropertyDetails(currentOriginalPropertyDetails));
            }
        }

        // Details that exist only here are appended after all parent properties, in their existing
        // order.
        for (DmPropertyDetails currentDmPropertyDetails : dmPropertiesDetails.values()) {
            if (!newDmPropertiesDetailsMap.containsKey(currentDmPropertyDetails.getName())) {
                newDmPropertiesDetailsMap.put(currentDmPropertyDetails.getName(), currentDmPropertyDetails);
            }
        }

        dmPropertiesDetails = newDmPropertiesDetailsMap;
    }

    /**
     * Return the Widget Class.
     *
     * @return the widget class.
     */
    public Class getComponentClass() {
        return componentClass;
    }

    /**
     * Returns the Datastore Template Object.
     * 
     * @return The datastore template object.
     */
    public DSTemplateObject getDsTemplateObject() {
        return dsTemplateObject;
    }

    /**
     * Return Object Property Detail with the given name.
     *
     * @param propertyName the name of the Property Detail.
     * @return the Property Detail.
     */
    public DmPropertyDetails getDmPropertyDetails(String propertyName) {
        return dmPropertiesDetails.get(propertyName);
    }

    /**
     * Return all Property Details
     *
     * @return all Property Details.
     */
    public LinkedHashMap<String, DmPropertyDetails> getAllDmPropertyDetailsMap() {
        return dmPropertiesDetails;
    }

    /**
     * Return property values for specified group.
     *
     * @param group Name of the group.
     * @return Property values as Map (Key is property name) for specified group.
     */
    public LinkedHashMap<String, DmPropertyDetails> getDmPropertyDetailsMap(String group) {
        LinkedHashMap<String, DmPropertyDetails> propertiesMap = new LinkedHashMap<String, DmPropertyDetails>();
        for (DmPropertyDetails property : dmPropertiesDetails.values()) {
            // Matching ignores case, unlike getAllDmPropertyDetailsMap(String). A detail without a
            // group name throws here; load() always assigns one.
            if (property.getGroupName().equalsIgnoreCase(group)) {
                propertiesMap.put(property.getName(), property);
            }
        }
        return propertiesMap;
    }

    /**
     * Return all Theme Properties Details of the Object Template
     *
     * @return all Theme Properties
     */
    public LinkedHashMap<String, DmPropertyDetails> getAllThemePropertiesDetails() {
        LinkedHashMap<String, DmPropertyDetails> propertiesMap = new LinkedHashMap<String, DmPropertyDetails>();
        for (DmPropertyDetails property : dmPropertiesDetails.values()) {
            if (property.isThemeRelevant()) {
                propertiesMap.put(property.getName(), property);
            }
        }
        return propertiesMap;
    }

    /**
     * Return all Property Details filtered by the given Dependency.
     *
     * @param dependency the Dependency of the Properties.
     * @return all Property Details with this dependency.
     */
    public LinkedHashMap<String, DmPropertyDetails> getAllDmPropertyDetailsMap(Dependency dependency) {
        return getAllDmPropertyDetailsMap(dependency, true);
    }

    /**
     * Return all Property Details filtered by the given Dependency.
     *
     * @param dependency the Dependency of the Properties.
     * @param include indicates if all Property Details with the given dependence
     * shall be returned or all others Property Details
     * @return all properties with depends on the Dependency.
     */
    public LinkedHashMap<String, DmPropertyDetails> getAllDmPropertyDetailsMap(Dependency dependency, boolean include) {
        LinkedHashMap<String, DmPropertyDetails> requiredProperties = new LinkedHashMap<String, DmPropertyDetails>();
        for (DmPropertyDetails property : dmPropertiesDetails.values()) {
            if (include) {
                // Dependencies are compared by reference, not with equals().
                if (property.getDependency() == dependency) {
                    requiredProperties.put(property.getName(), property);
                }
            } else {
                if (property.getDependency() != dependency) {
                    requiredProperties.put(property.getName(), property);
                }
            }
        }
        return requiredProperties;
    }

    /**
     * Return full map of events and their possible actions.
     *
     * @return full map of events and their possible actions.
     */
    public LinkedHashMap<String, ArrayList<String>> getAllSupportedEventsActions() {
        return supportedEventActionsMap;
    }

    /**
     * Return all supported events.
     *
     * @return all supported events.
     */
    public String[] getAllSupportedEvents() {
        // Returns an empty array when no events are defined.
        return supportedEventActionsMap.keySet().toArray(new String[0]);
    }

    /**
     * Return all supported object Ids of child objects of a container.
     *
     * @return all supported object Ids.
     */
    public ArrayList<Integer> getAllSupportedObjects() {
        return supportedObjects;
    }

    /**
     * Return actions which are supported by the specified event.
     *
     * @param eventName Name of the event.
     * @return The supported actions for the event, or null if the event is unknown.
     */
    public String[] getAllSupportedActions(String eventName) {
        // Returns null for an unknown event, and also for an event that load() stored with a null
        // action list.
        if (supportedEventActionsMap.get(eventName) != null) {
            return supportedEventActionsMap.get(eventName).toArray(new String[0]);
        } else {
            return null;
        }
    }

    /**
     * Indicates if this objects supports Inplace Editing.
     *
     * @return true = supports it, false = otherwise
     */
    public boolean isInplaceEditingSupported() {
        return inplaceEditingSupported;
    }

    /**
     * Returns the property details which will be used for inplace editing.
     *
     * @return the property details.
     */
    public DmPropertyDetails getInplaceEditingPropertyDetails() {
        return inplaceEditingPropertyDetails;
    }

    /**
     * Returns the object version.
     *
     * @return the object version.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Return icon reference.
     *
     * @return The icon reference.
     */
    public Image getIcon() {
        return icon;
    }

    /**
     * Returns the Type ID of the corresponding object id in the file.
     *
     * @return the object Type ID.
     */
    public int getTypeID() {
        return typeID;
    }

    /**
     * Returns the subtype ID.
     *
     * @return the subtype ID.
     */
    public int getSubTypeID() {
        return subTypeID;
    }

    /**
     * Returns the name or Data Type name of the object.
     *
     * @return the name of the object.
     */
    public String getObjectTypeName() {
        return objectTypeName;
    }

    /**
     * Returns the data type name of the object.
     *
     * @return the data type of the object.
     */
    public String getObjectDataType() {
        return objectDataType;
    }

    /**
     * Return the name of the file where the object details are saved.
     *
     * @return the file name.
     */
    public String getPropertyFile() {
        return propertyFile;
    }

    /**
     * Returns if the Object can contain child objects.
     *
     * @return true = can contain, false = otherwise
     */
    public boolean isContainer() {
        return isContainerObject;
    }

    /**
     * Returns if the Object can allow input objects.
     *
     * @return true = can allow, false = otherwise
     */
    public boolean allowInputObjects() {
        return allowInputObject;
    }

    /**
     * Returns if this objects supports Events/Actions.
     *
     * @return true = supports it, false = otherwise
     */
    public boolean supportsEvents() {
        // The map is never null after construction, so only emptiness decides in practice.
        return ((supportedEventActionsMap != null) && (!supportedEventActionsMap.isEmpty()));
    }

    /**
     * Returns the path where the property file lies.
     *
     * @return the path.
     */
    public String getPath() {
        return path;
    }

    /**
     * Set the path where the properties file can be found.
     *
     * @param path the path.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Set the Widget class.
     *
     * @param componentClass The Widget class.
     */
    public void setComponentClass(Class componentClass) {
        this.componentClass = componentClass;
    }

    /**
     * Return all Object Property Details for the given group.
     *
     * @param groupName The Name of the group.
     * @return The Object Property Details for the given group.
     */
    public LinkedHashMap<String, DmPropertyDetails> getAllDmPropertyDetailsMap(String groupName) {
        LinkedHashMap<String, DmPropertyDetails> propertiesDetailsForGroup = new LinkedHashMap<String, DmPropertyDetails>();
        for (DmPropertyDetails dmPropertyDetails : dmPropertiesDetails.values()) {
            String group = dmPropertyDetails.getGroupName();
            // Matching is exact and case-sensitive; details without a group are skipped.
            if ((group != null) && (group.equals(groupName))) {
                propertiesDetailsForGroup.put(dmPropertyDetails.getName(), dmPropertyDetails);
            }
        }

        return propertiesDetailsForGroup;
    }

    private LinkedHashMap<String, PropertyDescriptor> loadClassFile(String classFile) {
        LinkedHashMap<String, PropertyDescriptor> propDescriptorsMap = new LinkedHashMap<String, PropertyDescriptor>();

        // The literal "None" means no widget class; an empty map is returned and componentClass is
        // left unchanged.
        if ((classFile != null) && (!classFile.equals("None"))) {
            try {

                // The class is loaded without running its static initializers, through the
                // thread's context class loader.
                componentClass = Class.forName(classFile, false, Thread.currentThread().getContextClassLoader());
                BeanInfo beanInfo = Introspector.getBeanInfo(componentClass);

                PropertyDescriptor[] propDescriptors = beanInfo.getPropertyDescriptors();
                for (PropertyDescriptor propertyDescriptor : propDescriptors) {
                    // Keys are lowercased. Two bean properties differing only in case collapse
                    // into one entry, and the last one wins.
                    propDescriptorsMap.put(propertyDescriptor.getName().toLowerCase(), propertyDescriptor);
                }
            } catch (IntrospectionException | ClassNotFoundException ex) {
                // On failure the map is empty or partial. If only introspection failed,
                // componentClass is still set.
                LOGGER.log(Level.SEVERE, "", ex);
            }
        }
        return propDescriptorsMap;
    }

    /**
     * Updates the theme image path of all Theme Properties.
     *
     * @param oldTheme Name of the old Theme.
     * @param newTheme Name of the new Theme.
     */
    public void updateThemePath(String oldTheme, String newTheme) {
        if (dmPropertiesDetails != null) {
            for (DmPropertyDetails currentPropertyDetail : dmPropertiesDetails.values()) {
                currentPropertyDetail.updateThemeImagePath(oldTheme, newTheme);
            }
        }
    }

    /**
     * Indicates if this objects supports Themes.
     *
     * @return true = supports it, false = otherwise
     */
    public boolean supportsThemes() {
        boolean supportsThemes = false;

        // Theme support depends only on a property named "Day Theme" being present, not on its
        // value.
        if (dmPropertiesDetails.get("Day Theme") != null) {
            supportsThemes = true;
        }
        return supportsThemes;
    }

    /**
     * Load the Properties to the in-memory data model.
     *
     * @return true = all OK, false = otherwise
     */
    @Override
    public boolean load() {
        boolean loadOK = true;
        if (dsTemplateObject != null) {
            typeID = dsTemplateObject.getTypeID();
            subTypeID = dsTemplateObject.getSubTypeID();
            objectTypeName = dsTemplateObject.getName();
            objectDataType = dsTemplateObject.getDataType();
            isContainerObject = dsTemplateObject.isIsContainer();
            allowInputObject = dsTemplateObject.isAllowInputObject();
            inplaceEditingSupported = dsTemplateObject.isInplaceEditing();
            DmPropertyTemplate dmGeneralObjects = null;

            // Only templates whose type ID is not -1 are merged with the shared general object
            // template; with -1, every property comes from this template alone.
            if (typeID != -1) {
                dmGeneralObjects = ObjectHandlerImpl.dmGeneralObjectTemplate;
            }

            // For non-container objects, supportedObjects keeps its earlier value.
            if (isContainerObject) {
                supportedObjects = dsTemplateObject.getSupportedObjects();
            }

            version = dsTemplateObject.getVersion();

            String classFile = dsTemplateObject.getObjectClass();
            LinkedHashMap<String, PropertyDescriptor> propertyDescriptorsMap = loadClassFile(classFile);

            DSTemplateObjectEvents eventsTemplate = dsTemplateObject.getObjectEvents();
            if ((eventsTemplate != null) && (eventsTemplate.getSupportedEvents() != null)) {
                for (DSTemplateEvent eventTemplate : eventsTemplate.getSupportedEvents()) {
                    String name = eventTemplate.getName();
                    ArrayList<String> actionList = eventTemplate.getSupportedActions();
                    // A repeated event name overwrites the earlier action list. The list is stored
                    // as given, not copied.
                    supportedEventActionsMap.put(name, actionList);
                }
            }

            DSTemplateObjectProperties dsTemplateProperties = dsTemplateObject.getObjectProperties();
            // The template's property container is expected to be present; only its group list may
            // be null.
            if (dsTemplateProperties.getGroups() != null) {
                for (DSTemplateGroup dsTemplateGroup : dsTemplateProperties.getGroups()) {
                    // The display name wins over the internal name; if both are null or empty,
                    // DEFAULT_GROUP_NAME is used.
                    String groupName = (dsTemplateGroup.getDisplayName() != null) ? dsTemplateGroup.getDisplayName() : dsTemplateGroup.getName();

                    if ((groupName == null) || (groupName.isEmpty())) {
                        groupName = DEFAULT_GROUP_NAME;
                    }
                    if (dsTemplateGroup.getProperties() != null) {

                        for (DSTemplateProperty dsProperty : dsTemplateGroup.getProperties()) {

                            // Load General Property...
                            DSTemplateProperty dsPropertyClone = dsProperty;
                            // The general template's property is the base: a new
                            // DSTemplateProperty is built from it and then overlaid with this
                            // object's entry, so the shared general template itself is not
                            // changed.
                            if (dmGeneralObjects != null) {
                                DmPropertyDetails dmPropertyDetails = dmGeneralObjects.getDmPropertyDetails(dsProperty.getName());
                                if (dmPropertyDetails != null) {
                                    dsPropertyClone = new DSTemplateProperty(dmPropertyDetails.getDsTemplateProperty());
                                    dsPropertyClone.updateTemplateProperty(dsProperty);
                                } else {
                                    // A property missing from the general template is still loaded
                                    // from this object's own entry; the message is only suppressed
                                    // for these object names.
                                    if (!dsTemplateObject.getName().equals("Variable") && 
                                        !dsTemplateObject.getName().equals("Projekt") &&
                                        !dsTemplateObject.getName().equals("CANOpenTerminal") &&
                                        !dsTemplateObject.getName().equals("J1939Terminal") ) {

                                        System.out.println("####### DmPropertyTemplate::load() Could not find Property [" + dsProperty.getName() + "] in GeneralProperty.xml!!!");
                                    }
                                }
                            }

                            DmPropertyDetails propertyDetails = new DmPropertyDetails(dsPropertyClone);
                            propertyDetails.setGroupName(groupName);
                            propertyDetails.load();

                            // Only checked when inplace editing is enabled; a later property with
                            // the same name replaces the earlier choice.
                            if (inplaceEditingSupported &&
                                dsProperty.getName().equals(dsTemplateObject.getInplaceEditingPropertyName())) {
                                inplaceEditingPropertyDetails = propertyDetails;
                            }

                            if (propertyDetails.isIncludedInBean()) {
                                // Lookup is case-insensitive because loadClassFile lowercases its
                                // keys. If the class could not be loaded, the map is empty and the
                                // descriptor is null.
                                propertyDetails.setDescriptor(propertyDescriptorsMap.get(propertyDetails.getNameInBean().toLowerCase()));
                            }

                            // A property name repeated in a later group replaces the earlier
                            // details but keeps the earlier position in the map, and the earlier
                            // group name is lost.
                            dmPropertiesDetails.put(propertyDetails.getName(), propertyDetails);
                            // Each freshly loaded detail is saved right away, so its datastore
                            // property matches the loaded model.
                            propertyDetails.save();
                        }
                    } else {
                        // A group without properties is skipped with a warning, and the remaining
                        // groups still load.
                        System.err.println("WARNING: Could not read Object Template => " + dsTemplateObject.getName());
                    }
                }
            }
            loadImageIcon();
        }
        // Always true; load failures are only logged or printed.
        return loadOK;
    }

    /**
     * Picks a branding icon from typeID, and for some types from subTypeID, then scales it to
     * 16x16. For a type with no mapping the icon field keeps its previous value, which is null in
     * a new instance.
     */
    private boolean loadImageIcon() {

        boolean loadOK = false;

        Image imageIcon = null;

        IBrandingModuleHandler.ToolIcon toolIcon = null;
        // Read the Icon using the TypeID and SubTypeID
        switch (typeID) {

            case 1:
                toolIcon = IBrandingModuleHandler.ToolIcon.Tree_Page;
                break;

            case 2:
                toolIcon = IBrandingModuleHandler.ToolIcon.Tree_Alarm;
                break;

            case 3:
                toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Container;
                break;

            // Types 6 and 401 share one subtype mapping; any unlisted subtype, e.g. 2, gets
            // Palette_Button.
            case 6:
            case 401:
                switch (subTypeID) {
                    case 0:
                        toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Power_Switch;
                        break;
                    case 1:
                        toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Push_Switch;
                        break;
                    case 3:
                        toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Rocker_Switch;
                        break;
                    case 4:
                        toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Rocker_Switch_Horizontal;
                        break;
                    case 5:
                        toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Lamp;
                        break;
                    default:
                        toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Button;
                        break;
                }
                break;

            case 8:
                toolIcon = IBrandingModuleHandler.ToolIcon.Palette_String_Field;
                break;

            case 9:
                toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Numeric_Field;
                break;

            case 10:
                toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Input_List;
                break;

            case 12:
            case 20:
                toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Picture_Graphic;
                break;

            case 17:
                toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Meter;
                break;

            case 18:
                toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Linear_Bargraph;
                break;

            case 19:
                toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Arched_Bargraph;
                break;

            case 21:
                toolIcon = IBrandingModuleHandler.ToolIcon.Tree_Variable;
                break;

            case 24:
                toolIcon = IBrandingModuleHandler.ToolIcon.Tree_Datamask;
                break;

            case 256:
                toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Frame;
                break;

            case 258:
                toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Table;
                break;

            case 259:
                toolIcon = IBrandingModuleHandler.ToolIcon.Palette_2D_Graph;
                break;

            case 261:
                toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Multimedia_Player;
                break;

            // Subtypes above 2 fall back to the generic gauge icon.
            case 262:
                switch (subTypeID) {
                    case 0:
                        toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Gauge270;
                        break;
                    case 1:
                        toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Gauge180;
                        break;
                    case 2:
                        toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Gauge90;
                        break;
                    default:
                        toolIcon = IBrandingModuleHandler.ToolIcon.Palette_Gauge;
                        break;
                }
                break;

            case 400:
                toolIcon = IBrandingModuleHandler.ToolIcon.Tree_Virtual_Keyboard;
                break;

            case 502:
                toolIcon = IBrandingModuleHandler.ToolIcon.Tree_Communication;
                break;
            default:
                break;
        }

        if (toolIcon != null) {
            imageIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(toolIcon);
            // The scaled image is drawn into an ARGB BufferedImage, so the stored icon is a
            // concrete 16x16 image that keeps transparency.
            Image scaledImageIcon = imageIcon.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
            BufferedImage scaledBufferedImageIcon = new BufferedImage(scaledImageIcon.getWidth(null), scaledImageIcon.getHeight(null), BufferedImage.TYPE_INT_ARGB);

            Graphics2D g2d = scaledBufferedImageIcon.createGraphics();
            g2d.drawImage(scaledImageIcon, 0, 0, null);
            icon = scaledBufferedImageIcon;
            loadOK = true;
        }

        return loadOK;
    }

    /**
     * Creates a Datastore template object holding the Theme Properties.
     *
     * @return the Datastore template object.
     */
    public DSBase saveThemeTemplate() {
        // An empty DSTemplateObject is returned when there is no datastore template.
        DSTemplateObject dsThemeTemplate = new DSTemplateObject();
        if (dsTemplateObject != null) {
            dsThemeTemplate.setTypeID(typeID);
            dsThemeTemplate.setSubTypeID(subTypeID);
            dsThemeTemplate.setName(objectTypeName);
            dsThemeTemplate.setVersion(version);
            dsThemeTemplate.setObjectProperties(new DSTemplateObjectProperties(dsTemplateObject.getObjectProperties()));
            dsThemeTemplate.getObjectProperties().clear();

            for (DmPropertyDetails propDetail : dmPropertiesDetails.values()) {
                // Only theme-relevant properties are written, minus these two names.
                if (propDetail.isThemeRelevant() && (!propDetail.getName().equals("Font Outlined")
                        && !propDetail.getName().equals("Needle Thickness Factor"))) {
                    dsThemeTemplate.addProperty(propDetail.saveThemeProperty());
                }
            }
        }
        return dsThemeTemplate;
    }

    /**
     * Saves the data model to the Datastore template object.
     *
     * @return the Datastore template object.
     */
    @Override
    public DSBase save() {
        if (dsTemplateObject != null) {
            dsTemplateObject.setTypeID(typeID);
            dsTemplateObject.setName(objectTypeName);
            dsTemplateObject.setDataType(objectDataType);
            dsTemplateObject.setIsContainer(isContainerObject);
            dsTemplateObject.setAllowInputObject(allowInputObject);
            dsTemplateObject.setInplaceEditing(inplaceEditingSupported);
            // The object class and events are cleared, so a template written by save() no longer
            // carries them.
            dsTemplateObject.setObjectClass(null);
            dsTemplateObject.setObjectEvents(null);

            // Supported objects are written only for containers; otherwise the datastore value is
            // left as it was.
            if (isContainerObject) {
                dsTemplateObject.setSupportedObjects(supportedObjects);
            }

            dsTemplateObject.setVersion(version);
            dsTemplateObject.getObjectProperties().clear();

            // Only theme-relevant properties are written back; all others are dropped from the
            // datastore template.
            for (DmPropertyDetails propDetail : dmPropertiesDetails.values()) {
                if (propDetail.isThemeRelevant()) {
                    dsTemplateObject.addProperty(propDetail.save());
                }
            }
        }
        return dsTemplateObject;
    }

    /**
     * Return the name of the object.
     *
     * @return the name of the object.
     */
    @Override
    public String toString() {
        return objectTypeName;
    }

    /**
     * Updates the default value of the Theme Properties..
     *
     * @param themeProperties the Theme Properties.
     */
    public void setThemeProperties(LinkedHashMap<String, DmPropertyDetails> themeProperties) {
        // Only default values of existing properties are updated. Unknown names are reported and
        // skipped, never added.
        for (Map.Entry<String, DmPropertyDetails> themeProperty : themeProperties.entrySet()) {
            DmPropertyDetails originalThemeDetail = dmPropertiesDetails.get(themeProperty.getKey());
            if (originalThemeDetail != null) {
                originalThemeDetail.updateDefaultValue(themeProperty.getValue());
            } else {
                System.out.println(" ERROR: Could not find Property: " + themeProperty.getKey());
            }
        }
    }
}
