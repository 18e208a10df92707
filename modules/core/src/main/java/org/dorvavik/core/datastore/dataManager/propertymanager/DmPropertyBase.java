/*
 * Holds one editable property of a project object for a NetBeans property sheet, storing either a
 * single value or, when the parent object has a language or unit dependency that the property
 * accepts, a map from dependency ID to value. Values come in from storage through load, which asks
 * the subclass to convert each DSPropertyBase, and go out through save and getDsPropertyValueMap.
 * Edits from the sheet pass through setValue and applyProperty, which fire vetoable and change
 * events to the parent, compare against the saved baseline and push the value to the parent's
 * component through the bean setter. The saved baseline (oldValue or oldValueMap) drives the
 * modified flag, the HTML display name and the tooltip description. Construction runs init and
 * then computes the default value, so subclasses are asked for createDSObject and load while the
 * superclass constructor is still running.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.common.Warning;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmDependentProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.xmlInterface.handler.impl.PropertyTypeHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmAlarmTypes;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.AbstractPropertyType;
import org.dorvavik.core.project.undoredo.PropertyEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Subclasses supply the storage conversion (createDSObject, load(DSPropertyBase), setDsProperty)
 * and cloning. This class keeps the value, the baseline, the warning state and the listener wiring
 * that all subclasses share.
 */
public abstract class DmPropertyBase extends PropertySupport<Object> implements ProjectLanguageUnitListener, Cloneable, Warning {

    /**
     * Shared by all instances, and also used by the static parser to report an unknown primitive
     * type.
     */
    public static final Logger LOGGER = Logger.getLogger(DmPropertyBase.class.getName());
    /**
     * Value used when isSingleValue() is true. setPropertyValue nulls it when the map form is
     * stored, so at most one of the two representations is non-null after a successful set.
     */
    protected Object currentValue;
    /**
     * Cached display text produced by getFaceValue(Object). It is rebuilt by setFaceValue after
     * every set and is lazily filled when it is still null.
     */
    protected String faceValue;
    /**
     * Saved baseline for single-valued properties. checkisModified compares currentValue against
     * it, and restoreSavedValue reapplies it.
     */
    protected Object oldValue;
    /**
     * Dependent values keyed by language ID or unit ID, depending on the parent's current
     * Dependency.
     */
    protected HashMap<Integer, Object> currentValueMap;
    protected HashMap<Integer, Object> oldValueMap;
    /**
     * Only set through setIsPrimitive. refreshDependentPropertiesState parses a dependent's string
     * value only when the dependent has this flag set.
     */
    private boolean primitive;
    /**
     * Can only change while enableCheckIsModified is true, because setIsModified ignores calls
     * otherwise.
     */
    private boolean modified;
    private boolean deprecated;
    private boolean themeDependent;
    /**
     * When true, checkisModified reports the property as modified without comparing values.
     * setOldValue and load clear it.
     */
    private boolean newProperty;
    /**
     * Starts from the details' default state. getState and setState are aliases that read and
     * write this field.
     */
    private boolean canWrite;
    /**
     * When true, the property registers itself as a language/unit listener on its parent and gets
     * extra editors for the Language and Unit dependencies.
     */
    private boolean supportsDependency;
    protected boolean savedInOutput;
    protected Class<Object> dataTypeClass;
    /**
     * Type name from the handler, such as "int" or "Color". isPrimitive, copyValue and
     * getPrimitiveValue branch on it.
     */
    protected String dataType;
    /**
     * Resolved from the project's MacroManager by setMacro. When present, it supplies the dynamic
     * input options used for defaults and display text.
     */
    private Macro macro;
    protected ObjectPropertyInterface parentObject;
    private VetoableChangeSupport vetoableChangeSupport;
    private PropertyChangeSupport propertyChangeSupport;
    /**
     * Editors keyed by Dependency, filled once on first request by setPropertyEditors.
     */
    private HashMap<Dependency, PropertyEditor> propertEditorMap;
    protected DmPropertyDetails propertyDetails;
    /**
     * Storage object: load reads it and save writes it. It is created by createDSObject when the
     * constructor was given none.
     */
    protected DSPropertyBase dsProperty;
    protected DmProjekt dmProject;
    protected BaseObject.WarningType warning;
    protected String warningMessage;
    /**
     * While true, setWarningType and setWarningDisplayMessage leave the warning fields unchanged.
     */
    protected boolean suppressWarning;
    private boolean applyTheme;
    /**
     * True only while load(int) runs, so that applyProperty triggered during loading does not fire
     * vetoable change events.
     */
    private boolean isLoading;

    /**
     * Returns true for exactly twelve type names, matched case-sensitively. A null name returns
     * false.
     */
    public static boolean isPrimitive(String dataType) {
        return dataType != null && (dataType.equals("String")
                || dataType.equals("Date")
                || dataType.equals("int")
                || dataType.equals("Ecu")
                || dataType.equals("CANIDMasks")
                || dataType.equals("uint")
                || dataType.equals("Long")
                || dataType.equals("Boolean")
                || dataType.equals("Float")
                || dataType.equals("Color")
                || dataType.equals("Owner")
                || dataType.equals("DataTypes"));
    }

    /**
     * A null map gives null. Keys are kept, and each value is copied through copyValue. A value
     * that none of copyValue's branches handles therefore becomes null in the copy instead of
     * being carried over.
     */
    public static HashMap<Integer, Object> copyValueMap(HashMap<Integer, Object> values, String dataType) {
        HashMap<Integer, Object> copiedValueMap = null;
        if (values != null) {
            copiedValueMap = new HashMap<Integer, Object>();
            for (Map.Entry<Integer, Object> mapEntry : values.entrySet()) {
                Object copiedValue = DmPropertyBase.copyValue(mapEntry.getValue(), dataType);
                copiedValueMap.put(mapEntry.getKey(), copiedValue);
            }
        }
        return copiedValueMap;
    }

    /**
     * The dataType string is checked first, so the instanceof branches are reached only for
     * non-primitive type names. A non-null value of any other class yields null, not the original
     * object.
     */
    public static Object copyValue(Object value, String dataType) {
        Object copiedValue = null;
        if (value != null) {
            if (DmPropertyBase.isPrimitive(dataType)) {
                copiedValue = DmPrimitivProperty.copyPrimtiveValue(value);
            } else if (value instanceof AbstractPropertyType) {
                AbstractPropertyType propertyType = (AbstractPropertyType) value;
                copiedValue = propertyType.clone();
            } else if (value instanceof DmAlarmTypes) {
                copiedValue = new DmAlarmTypes((DmAlarmTypes) value);
            }
        }
        return copiedValue;
    }

    /**
     * Turns a stored string into a value according to the type name. A null string or a
     * non-primitive type name yields null. Parse failures are printed and leave null, except for
     * Float, which falls back to 1.
     */
    public static Object getPrimitiveValue(String valueString, String dataType) {
        Object propValue = null;
        if (valueString == null) {
            return propValue;
        }
        if (isPrimitive(dataType)) {
            switch (dataType) {
                case "String":
                    propValue = valueString;
                    break;
                case "Date":
                    // The pattern expects a two-digit day, a two-digit month and a four-digit year
                    // separated by dots. The literal text "null" yields null instead of a parse
                    // error.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                    try {
                        if (valueString != null) {
                            if (!valueString.equals("null")) {
                                propValue = dateFormat.parse(valueString);
                            }
                        }
                    } catch (ParseException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }
                    break;

                // These type names all share the integer parse below.
                case "int":
                case "Ecu":
                case "Owner":
                case "DataTypes":
                case "CANIDMasks":
                    try {
                        // Integer.decode accepts decimal, hex with "0x" or "#", and octal with a
                        // leading zero, so "0x1F" gives 31 and "010" gives 8. Empty text or the
                        // literal "null" leaves null.
                        if (!valueString.isEmpty() && !valueString.equals("null")) {
                            propValue = Integer.decode(valueString);
                        }
                    } catch (NullPointerException | NumberFormatException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }
                    break;
                case "uint":
                    // Empty text and the literal "null" are skipped. Everything else is handed to
                    // the shared hex decoder.
                    if (!valueString.isEmpty() && !valueString.equals("null")) {
                        propValue = CommonUtils.decodeHexString(valueString);
                    }
                    break;
                case "Long":
                    // Only empty text is skipped here, so the literal "null" is passed on to the
                    // decoder, unlike the "uint" case.
                    if (!valueString.isEmpty()) {
                        propValue = CommonUtils.decodeHexString(valueString);
                    }
                    break;
                case "Boolean":
                    // Boolean.parseBoolean gives true only for "true" in any letter case. Every
                    // other text, including "null", gives false.
                    propValue = Boolean.parseBoolean(valueString);
                    break;
                case "Float":
                    try {
                        // An unreadable float such as "abc" is printed and becomes 1.0 instead of
                        // null.
                        propValue = Float.parseFloat(valueString);
                    } catch (NumberFormatException ex) {
                        SystemUtils.printStackTrace(ex, true);
                        propValue = 1f;
                        System.out.println("DmPropertyBase::getPrimitiveValue() ERROR"
                                + " => Found unreadable Float value: " + valueString);
                    }
                    break;
                case "Color":
                    // A missing color becomes black. Text without a leading "0x" in any case
                    // produces no Color and returns null.
                    if (valueString == null || valueString.equals("null")) {
                        valueString = "0x000000";
                    }
                    if (valueString.toLowerCase().startsWith("0x")) {
                        try {
                            Long rgb = CommonUtils.decodeHexString(valueString);
                            boolean hasAlpha = true;
                            // Up to six digits are treated as RGB with full opacity. Higher
                            // values and eight digits carry alpha in the top byte, so 0x7F123456
                            // has alpha 0x7F and 0x00123456 has alpha 0.
                            if (rgb <= 0x00FFFFFF && valueString.trim().length() <= 8) {
                                hasAlpha = false;
                            }
                            // With hasAlpha false, java.awt.Color ignores the top byte and makes
                            // the color fully opaque.
                            propValue = new Color(rgb.intValue(), hasAlpha);
                        } catch (Exception ex) {
                            SystemUtils.printStackTrace(ex, true);
                        }
                    }
                    break;
                default:
                    LOGGER.log(Level.SEVERE, dataType + ": NOT A SUPPORTED PRIMITIVE TYPE");
                    break;
            }
        }
        return propValue;
    }

    /**
     * The default properties set is removed first. The single property is then placed in a set
     * named "Properties", which is created if the sheet has no set of that name.
     */
    public static Sheet createPropertySheet(DmPropertyBase dmProperty) {
        Sheet propertySheet = Sheet.createDefault();
        propertySheet.remove(Sheet.PROPERTIES);
        String groupName = "Properties";
        Sheet.Set propGroup = propertySheet.get(groupName);
        if (propGroup == null) {
            propGroup = Sheet.createPropertiesSet();
            propGroup.setName(groupName);
            propGroup.setDisplayName(groupName);
            propertySheet.put(propGroup);
        }
        propGroup.put(dmProperty);
        return propertySheet;
    }

    /**
     * Groups each property into the set named by its details' group name, falling back to
     * "Properties". A set is created the first time a group name is seen. An empty list gives a
     * sheet with only the default set removed.
     */
    public static Sheet createPropertySheet(ArrayList<DmPropertyBase> dmPropertyList) {
        Sheet propertySheet = Sheet.createDefault();
        propertySheet.remove(Sheet.PROPERTIES);

        boolean isISOBUS = false;
        if (!dmPropertyList.isEmpty()) {
            // The ISOBus flag is read from the first property's parent project. The whole list is
            // treated as belonging to that one project, and the parent chain of the first element
            // must be non-null.
            isISOBUS = dmPropertyList.get(0).getParentObject().getParentProject().isISOBusApp();
        }

        for (DmPropertyBase dmProperty : dmPropertyList) {
            // "Miniview Page ID" appears in the sheet only for ISOBus applications.
            if (dmProperty.getName().equals("Miniview Page ID") && !isISOBUS) {
                continue;
            }
            String groupName = "Properties";
            groupName = "Properties";
            if (dmProperty.getGroupName() != null && !dmProperty.getGroupName().isEmpty()) {
                groupName = dmProperty.getGroupName();
            }
            Sheet.Set propGroup = propertySheet.get(groupName);
            if (propGroup == null) {
                propGroup = Sheet.createPropertiesSet();
                propGroup.setName(groupName);
                propGroup.setDisplayName(groupName);
                propertySheet.put(propGroup);
            }
            propGroup.put(dmProperty);
        }
        return propertySheet;
    }

    /**
     * Linear scan with a case-sensitive name match. If names repeat, the first match wins. Returns
     * null when nothing matches.
     */
    public static DmPropertyBase findDmProperty(String propertyName, ArrayList<DmPropertyBase> arrXMLProperties) {
        int index = -1;
        for (int propIndex = 0; propIndex < arrXMLProperties.size(); propIndex++) {
            if (arrXMLProperties.get(propIndex).getName().equals(propertyName)) {
                index = propIndex;
                break;
            }
        }
        return (index == -1) ? null : arrXMLProperties.get(index);
    }

    /**
     * Each property writes its value to its own parent's component, in array order.
     */
    public static void applyAllPropertiesToSource(DmPropertyBase[] properties, Object source) {
        for (DmPropertyBase xmlProperty : properties) {
            xmlProperty.applyToSource();
        }
    }

    /**
     * Reapplies each property's option-driven state (enabled, hidden, saved) to the properties
     * that depend on it.
     */
    public static void refreshPropertyStates(Collection<DmPropertyBase> properties) {
        for (DmPropertyBase xmlProperty : properties) {
            xmlProperty.refreshDependentPropertiesState();
        }
    }
    /**
     * When true and applyTheme is false, getHtmlDisplayName renders the name struck through.
     */
    private boolean isShownInThemeConfig = false;
    /**
     * When false, checkisModified always returns false and the modified flag stays as it was.
     */
    private boolean enableCheckIsModified;

    /**
     *
     * @param newParent
     * @param other
     * @param save true saves the DSProperty otherwise not
     */
    protected DmPropertyBase(ObjectPropertyInterface newParent, DmPropertyBase other, boolean save) {
        // Copy constructor. Values and flags come from other, but the parent, the project, the
        // listeners, the editors and the storage object belong to newParent. The super call
        // repeats what init derives for the type and the writable state.
        super(other.propertyDetails.getName(),
                PropertyTypeHandlerImpl.getDefault().getPropertyValueType(other.propertyDetails.getInputCellType()),
                other.propertyDetails.getDisplayName(),
                other.propertyDetails.getShortDescription(),
                true, //always can read
                other.propertyDetails.getDefaultState());

        this.propertyDetails = other.propertyDetails;

        // Copies the hidden flag through super, because the overridden setHidden only delegates
        // anyway.
        super.setHidden(other.isHidden());
        this.themeDependent = other.themeDependent;
        this.applyTheme = other.applyTheme;
        this.isLoading = false;
        this.primitive = other.primitive;
        this.dataType = other.dataType;
        // Current values go through copyValue/copyValueMap. The old values on the next lines are
        // assigned as the same references that other holds.
        this.currentValue = DmPropertyBase.copyValue(other.currentValue, this.dataType);
        this.currentValueMap = DmPropertyBase.copyValueMap(other.currentValueMap, this.dataType);
        this.faceValue = other.faceValue;
        this.oldValue = other.oldValue;                    //TODO: check if this is necessary
        this.oldValueMap = other.oldValueMap;              //TODO: check if this is necessary
        this.canWrite = other.canWrite;
        this.dataTypeClass = other.dataTypeClass;
        this.deprecated = other.deprecated;
        // The project is taken from the new parent, so a clone moved to another project resolves
        // its macro and lookup there.
        this.dmProject = newParent.getParentProject();
        this.macro = other.macro;
        this.modified = other.modified;
        this.newProperty = other.newProperty;
        this.parentObject = newParent;
        // Warnings are not inherited by a clone. It starts with no warning and an empty message.
        this.warning = BaseObject.WarningType.None;
        this.warningMessage = "";
        this.suppressWarning = other.suppressWarning;

        //listeners are not transferred
        propertEditorMap = new HashMap<Dependency, PropertyEditor>();
        propertyChangeSupport = new PropertyChangeSupport(this);
        // Only the new parent is registered. Any listeners that other had are not carried over.
        if (parentObject instanceof PropertyChangeListener) {
            propertyChangeSupport.addPropertyChangeListener((PropertyChangeListener) parentObject);
        }
        vetoableChangeSupport = new VetoableChangeSupport(this);
        if (parentObject instanceof VetoableChangeListener) {
            vetoableChangeSupport.addVetoableChangeListener((VetoableChangeListener) parentObject);
        }

        //Copy the PropertyDetails values, should be solved for xmlPropertyDetails
        this.propertyDetails = other.propertyDetails;

        this.savedInOutput = other.savedInOutput;
        this.supportsDependency = other.supportsDependency;
        // Registers for language and unit events so the dependent value map follows project
        // language changes.
        if (this.supportsDependency) {
            parentObject.addLanguageUnitListener(this);
        }
        this.setValue("PropDetails", this.propertyDetails);

        // Editors retrieve the project, the parent and the details from this "Lookup" attribute.
        Lookup lookup = Lookups.fixed(new Object[]{this.dmProject, this.parentObject, this.propertyDetails});
        this.setValue("Lookup", lookup);

        setMacro();
        this.enableCheckIsModified = other.enableCheckIsModified;
        // A fresh storage object is always created. When save is true, save() fills it and also
        // makes the current value the new baseline, so the clone starts out unmodified.
        this.dsProperty = createDSObject();
        if (save) {
            this.dsProperty = save();
        }
    }

    /**
     * @param propDetails
     * @param parent
     * @param project
     */
    protected DmPropertyBase(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project) {
        // Passes a null storage object, so init creates a default one through createDSObject.
        this(propDetails, parent, project, null);
    }

    /**
     * @param propDetails
     * @param parent
     * @param project
     * @param dsProperty the DSproperty object, or null for a default object
     */
    protected DmPropertyBase(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project, DSPropertyBase dsProperty) {
        // init must run before setCurrentValue, because the default value lookup relies on the
        // macro, the project and the storage object being set up.
        super(propDetails.getName(),
                PropertyTypeHandlerImpl.getDefault().getPropertyValueType(propDetails.getInputCellType()),
                propDetails.getDisplayName(),
                propDetails.getShortDescription(),
                true, //always can read
                propDetails.getDefaultState());
        this.propertyDetails = propDetails;
        this.parentObject = parent;
        this.dmProject = project;
        this.dsProperty = dsProperty;
        init();
        setCurrentValue();      //sets also the faceValue
        // Needs a non-null parent when the property is theme dependent, because it asks the parent
        // whether it supports day/night themes.
        checkSetInOutput();
    }

    /**
     * Subclasses return a copy attached to newParent, typically through the copy constructor
     * above. The save flag decides whether the copy's storage object is filled.
     */
    public abstract DmPropertyBase clone(ObjectPropertyInterface newParent, boolean save);

    /**
     * Derives every flag from the details and resets the values and the warning state. It then
     * wires listeners, the macro, the lookup and the storage object. Values stay null here, and
     * the caller fills in the default afterwards.
     */
    private void init() {
        this.dataTypeClass = PropertyTypeHandlerImpl.getDefault().getPropertyValueType(propertyDetails.getInputCellType());
        this.dataType = PropertyTypeHandlerImpl.getDefault().getPropertyDataType(propertyDetails.getInputCellType());
        this.canWrite = propertyDetails.getDefaultState();
        this.savedInOutput = propertyDetails.isSavedInOutput();
        // The "Dependency" property always tracks modification, whatever its details say.
        if (this.getName().equals("Dependency")) {
            this.enableCheckIsModified = true;
        } else {
            this.enableCheckIsModified = propertyDetails.isEnableCheckIsModified();
        }
        super.setHidden(propertyDetails.isHidden());
        this.supportsDependency = propertyDetails.isDependencySupported();
        this.themeDependent = propertyDetails.isThemeRelevant();
        this.applyTheme = propertyDetails.isApplyTheme();
        this.isLoading = false;
        this.currentValue = null;
        this.oldValue = null;
        this.currentValueMap = null;
        this.oldValueMap = null;
        this.primitive = false;
        this.modified = false;
        this.newProperty = false;
        this.deprecated = false;
        this.warning = BaseObject.WarningType.None;
        this.warningMessage = "";
        // Calls an overridable method while the object is still being constructed, so an override
        // cannot rely on its own subclass fields.
        this.suppressWarning = suppressWarning();
        propertyChangeSupport = new PropertyChangeSupport(this);
        if (parentObject instanceof PropertyChangeListener) {
            // Goes through addPropertyChangeListener, which refuses a listener that is already
            // registered.
            this.addPropertyChangeListener((PropertyChangeListener) parentObject);
        }
        vetoableChangeSupport = new VetoableChangeSupport(this);
        if (parentObject instanceof VetoableChangeListener) {
            this.addVetoableChangeListener((VetoableChangeListener) parentObject);
        }
        if (this.supportsDependency) {
            parentObject.addLanguageUnitListener(this);
        }
        this.setValue("PropDetails", this.propertyDetails);
        setMacro();
        // The lookup attribute is only set when a project exists.
        if (dmProject != null) {
            Lookup lookup = Lookups.fixed(new Object[]{this.dmProject, this.parentObject, this.propertyDetails});
            this.setValue("Lookup", lookup);
        }

        propertEditorMap = new HashMap<Dependency, PropertyEditor>();
        // Only a storage object supplied by the constructor is kept. Otherwise the subclass
        // creates a default one.
        if (dsProperty == null) {
            initDSClass();
        }
    }

    /**
     * Returns true for exactly two named image properties, which then never show warnings.
     */
    protected boolean suppressWarning() {
        boolean suppress = false;
        if (getName().equals("Key Background Image")
                || getName().equals("OutputFieldBackgroundImage")) {
            suppress = true;
        }
        return suppress;
    }

    /**
     * Computes the default and applies it through setValue, so vetoes, change events, the face
     * value and the write to the component all happen as for a user edit.
     */
    public void setDefaultValue() {
        setValue(setCurrentDefaultValue());
    }

    /**
     * Stores the default directly, without events. With oldValue still null, a non-null default
     * counts as modified (when tracking is enabled) until load or save sets the baseline.
     */
    protected void setCurrentValue() {
        this.currentValue = setCurrentDefaultValue();
        setFaceValue();
        checkisModified();
    }

    /**
     * Retrieves the default value from PropertyDetails
     *
     * @return
     */
    protected Object setCurrentDefaultValue() {
        // Despite its name, it computes and returns the default without storing it. Sources are
        // tried in order: the details' default value, then the static option at the default index,
        // then the first matching dynamic macro option. Null is returned if none applies.
        Object valueToSet = null;
        if (propertyDetails.getDefaultValue() != null) {
            // A stored default is converted through the subclass's load, and any other default
            // goes through createDuplicateValue.
            if (propertyDetails.getDefaultValue() instanceof DSPropertyBase) {
                valueToSet = load((DSPropertyBase) propertyDetails.getDefaultValue());
            } else {
                valueToSet = CommonUtils.createDuplicateValue(propertyDetails.getDefaultValue());
            }

        }

        if (valueToSet == null) {
            List<DmInputOption> inputOptionList = propertyDetails.getAllDmInputOptions();
            // The index must be set and lie inside the list. For example, index 2 with three
            // options picks the third option's value, while index 3 falls through to the dynamic
            // branch.
            if (propertyDetails.getDefaultOptionIndex() != -1
                    && inputOptionList != null
                    && inputOptionList.size() > propertyDetails.getDefaultOptionIndex()) {  //may be null for dynamic inputOptionMacros
                valueToSet = inputOptionList.get(propertyDetails.getDefaultOptionIndex()).getValue();
            }
        }
        if (valueToSet == null && propertyDetails.getInputSource().equals("Dynamic")) {
            String macroName = propertyDetails.getMacro();
            MacroManager macroManager = dmProject.getMacroManager();
            if (macroManager != null) {
                Macro macro = macroManager.getMacro(macroName);
                if (macro != null) {
                    // The macro sees the parent object through a lookup built only for this call.
                    InstanceContent instanceContent = new InstanceContent();
                    Lookup lkp = new AbstractLookup(instanceContent);
                    if (parentObject != null) {
                        instanceContent.add(parentObject);
                    }
                    ArrayList<DmInputOption> arrDmInputOptions = macro.getDmInputOptions(lkp);
                    if (arrDmInputOptions != null && arrDmInputOptions.size() > 0) {
                        int defaultOptionIndex = propertyDetails.getDefaultOptionIndex();
                        // An unset or out-of-range index falls back to the first option. For
                        // example, index 5 with two options uses option 0.
                        if (defaultOptionIndex == -1 || defaultOptionIndex >= arrDmInputOptions.size()) {
                            defaultOptionIndex = 0;
                        }
                        valueToSet = arrDmInputOptions.get(defaultOptionIndex).getValue();
                    }
                }
            }
        }
        return valueToSet;
    }

    @Override
    public String toString() {
        // Produces text such as "[int] Width Value: 5". It shows only the single value, so a
        // map-form property prints null here.
        return "[" + this.dataType + "] " + this.getName() + " Value: " + this.currentValue;
    }

    /**
     * Creates the storage object only if none exists yet. Later calls keep the existing one.
     */
    protected void initDSClass() {
        if (dsProperty == null) {
            dsProperty = createDSObject();
            if (dsProperty != null && (getName() == null || getName().isEmpty())) {
                dsProperty.setName(getName());
            }
        }
    }

    protected abstract DSPropertyBase createDSObject();

    /**
     * The literal macro name "Null" means no macro. A found macro is also stored in the "Macro"
     * attribute for editors. Returns true only if a macro was resolved.
     */
    private boolean setMacro() {
        boolean setMacroOK = false;
        if (!propertyDetails.getMacro().equals("Null")) {
            MacroManager macroMgr = dmProject.getMacroManager();
            if (macroMgr != null) {
                this.macro = macroMgr.getMacro(propertyDetails.getMacro());
                if (this.macro != null) {
                    this.setValue("Macro", macro);
                    setMacroOK = true;
                }
            }
        }
        return setMacroOK;
    }

    public Macro getMacro() {
        return this.macro;
    }

    /**
     * Builds a new editor instance on every call through the class's no-argument constructor.
     * Unlike the cached editors, nothing is stored. A reflection failure is printed and null is
     * returned.
     */
    public PropertyEditor getNewPropertyEditor() {
        Class<? extends PropertyEditor> propertyEditorClass = PropertyTypeHandlerImpl.getDefault().getPropertyEditorClass(propertyDetails.getInputCellType());
        PropertyEditor defaultPropEditor = null;
        if (propertyEditorClass != null) {
            try {
                defaultPropEditor = propertyEditorClass.getDeclaredConstructor().newInstance();
            } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
        return defaultPropEditor;
    }

    /**
     * Runs only while the map is empty, so editors are created once per property. Dependent
     * editors are looked up under the names "LanguageDependent" and "UnitDependent".
     */
    private void setPropertyEditors() {
        if (propertEditorMap.isEmpty()) {
            try {
                Class<? extends PropertyEditor> propertyEditorClass = PropertyTypeHandlerImpl.getDefault().getPropertyEditorClass(propertyDetails.getInputCellType());
                PropertyEditor defaultPropEditor = null;

                if (propertyEditorClass != null) {
                    defaultPropEditor = propertyEditorClass.getDeclaredConstructor().newInstance();
                    propertEditorMap.put(Dependency.None, defaultPropEditor);
                }

                if (supportsDependency) {
                    propertyEditorClass = PropertyTypeHandlerImpl.getDefault().getPropertyEditorClass(Dependency.Language.name() + "Dependent");
                    defaultPropEditor = propertyEditorClass.getDeclaredConstructor().newInstance();
                    this.propertEditorMap.put(Dependency.Language, defaultPropEditor);

                    propertyEditorClass = PropertyTypeHandlerImpl.getDefault().getPropertyEditorClass(Dependency.Unit.name() + "Dependent");
                    defaultPropEditor = propertyEditorClass.getDeclaredConstructor().newInstance();
                    this.propertEditorMap.put(Dependency.Unit, defaultPropEditor);
                }
            } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }

    /**
     * The special attribute name "DmPropertyBase" always returns this object, which lets editors
     * reach the property from the Node.Property attribute API.
     */
    @Override
    public Object getValue(String attributeName) {
        Object value = super.getValue(attributeName);
        if (attributeName.equals("DmPropertyBase")) {
            value = this;
        }

        return value;
    }

    /**
     * @return the currentValue
     */
    public Object getCurrentValue() {
        return currentValue;
    }

    /**
     * @return the oldValue
     */
    public Object getOldValue() {
        return oldValue;
    }

    /**
     * @return the currentValueMap
     */
    public HashMap<Integer, Object> getCurrentValueMap() {
        return currentValueMap;
    }

    /**
     * @return the oldValueMap
     */
    public HashMap<Integer, Object> getOldValueMap() {
        return oldValueMap;
    }

    /**
     * @return the isPrimitive
     */
    public boolean isPrimitive() {
        return primitive;
    }

    /**
     * @return the modified
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * @return the isNewProperty
     */
    public boolean isNewProperty() {
        return newProperty;
    }

    /**
     * Always the parent's dependency, so the parent must be set before anything asks whether the
     * property is single-valued.
     */
    public Dependency getDependency() {
        return parentObject.getDependency();
    }

    /**
     * @return the supportsDependency
     */
    public boolean isSupportsDependency() {
        return supportsDependency;
    }

    @Override
    public boolean isHidden() {
        return super.isHidden();
    }

    /**
     * @return the savedInOutput
     */
    public boolean isSavedInOutput() {
        return savedInOutput;
    }

    /**
     * @return the parentObject
     */
    public ObjectPropertyInterface getParentObject() {
        return parentObject;
    }

    /**
     * @return the vetoableChangeSupport
     */
    public VetoableChangeSupport getVetoableChangeSupport() {
        return vetoableChangeSupport;
    }

    /**
     * @return the propertyChangeSupport
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * @return the propertyDetails
     */
    public DmPropertyDetails getPropertyDetails() {
        return propertyDetails;
    }

    /**
     * @return the dsProperty
     */
    public DSPropertyBase getDsProperty() {
        return dsProperty;
    }

    /**
     * @return the canWrite
     */
    public boolean isCanWrite() {
        return canWrite;
    }

    /**
     * Same as isCanWrite. The HTML display name uses it to drop the bold marker for read-only
     * modified properties.
     */
    public boolean getState() {
        return isCanWrite();
    }

    public boolean canWrite() {
        return canWrite;
    }

    /**
     * @return the dataTypeClass
     */
    public Class<Object> getDataTypeClass() {
        return dataTypeClass;
    }

    public String getDataType() {
        return dataType;
    }

    /**
     * @return the themeDependent
     */
    public boolean isThemeDependent() {
        return themeDependent;
    }

    /**
     * @return the applyTheme
     */
    public boolean isApplyTheme() {
        return applyTheme;
    }

    public boolean isIsShownInThemeConfig() {
        return isShownInThemeConfig;
    }

    /**
     * @return the deprecated
     */
    public boolean isDeprecated() {
        return deprecated;
    }

    /**
     * @param deprecated the deprecated to set
     */
    protected void setDeprecated(boolean deprecated) {
        // Rechecks modification so that the tooltip description picks up the deprecated notice.
        this.deprecated = deprecated;
        checkisModified();
    }

    @Override
    public void setHidden(boolean hidden) {
        super.setHidden(hidden);
    }

    /**
     * @param canWrite the canWrite to set
     */
    public void setCanWrite(boolean canWrite) {
        // Only stores the flag. getHtmlDisplayName reads it on each call for the text color and
        // the suppressCustomEditor attribute.
        this.canWrite = canWrite;
    }

    public void setState(boolean isEnabled) {
        setCanWrite(isEnabled);
    }

    /**
     * @param dataTypeClass the dataTypeClass to set
     */
    private void setDataTypeClass(Class<Object> dataTypeClass) {
        this.dataTypeClass = dataTypeClass;
    }

    /**
     * @param currentValue the currentValue to set
     */
    public void setCurrentValue(Object currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * @param oldValue the oldValue to set
     */
    public void setOldValue(Object oldValue) {
        // Marks the given value as the saved state: the new-property and modified flags are
        // cleared, the description is refreshed, and the value from
        // CommonUtils.createDuplicateValue becomes the baseline instead of the argument.
        Object clonedValue = null;
        if (oldValue != null) {
            clonedValue = CommonUtils.createDuplicateValue(oldValue);
        }
        setNewProperty(false);
        setIsModified(false);
        setShortDescription(getDescription());
        this.oldValue = clonedValue;
    }

    /**
     * @param currentValueMap the currentValueMap to set
     */
    public void setCurrentValueMap(HashMap<Integer, Object> currentValueMap) {
        // Stores the result of getHashMapClone instead of the given map. Null clears the map form.
        HashMap<Integer, Object> clonedValue = null;
        if (currentValueMap != null) {
            clonedValue = CommonUtils.getHashMapClone(currentValueMap);
        }
        this.currentValueMap = clonedValue;
    }

    /**
     * @param oldValueMap the oldValueMap to set
     */
    public void setOldValueMap(HashMap<Integer, Object> oldValueMap) {
        // Unlike setOldValue, the given map itself becomes the baseline. A caller that later
        // changes that map also changes the baseline.
        setNewProperty(false);        //Maybe this should not be in here but in check CheckAssign
        setIsModified(false);
        setShortDescription(getDescription());
        this.oldValueMap = oldValueMap;
    }

    /**
     * @param isPrimitive the isPrimitive to set
     */
    protected void setIsPrimitive(boolean isPrimitive) {
        this.primitive = isPrimitive;
    }

    /**
     * @param isModified the isModified to set
     */
    protected void setIsModified(boolean isModified) {
        // Ignored when modification tracking is disabled, so the flag cannot be set from outside
        // in that case.
        if (enableCheckIsModified) {
            this.modified = isModified;
        }
    }

    /**
     * @param isNewProperty the isNewProperty to set
     */
    public void setNewProperty(boolean isNewProperty) {
        this.newProperty = isNewProperty;
    }

    /**
     * @param isThemeRelevant the applyTheme to set
     */
    public void setApplyTheme(boolean isThemeRelevant) {
        this.applyTheme = isThemeRelevant;
    }

    /**
     *
     * @param isShownInThemeConfig true the property will be displayed in the
     * Theme Configuration Dialog, otherwise inactive
     */
    public void setIsShownInThemeConfig(boolean isShownInThemeConfig) {
        this.isShownInThemeConfig = isShownInThemeConfig;
    }

    /**
     * @param supportsDependency the supportsDependency to set
     */
    private void setSupportsDependency(boolean supportsDependency) {
        this.supportsDependency = supportsDependency;
    }

    public void setHideState(boolean hideState) {
        setHidden(hideState);
    }

    /**
     * @param savedInOutput the savedInOutput to set
     */
    public void setSavedInOutput(boolean savedInOutput) {
        this.savedInOutput = savedInOutput;
    }

    /**
     * @param parentObject the parentObject to set
     */
    public void setParentObject(AbstractSingularObject parentObject) {
        this.parentObject = parentObject;
    }

    /**
     * @param vetoableChangeSupport the vetoableChangeSupport to set
     */
    private void setVetoableChangeSupport(VetoableChangeSupport vetoableChangeSupport) {
        this.vetoableChangeSupport = vetoableChangeSupport;
    }

    /**
     * @param propertyChangeSupport the propertyChangeSupport to set
     */
    private void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        this.propertyChangeSupport = propertyChangeSupport;
    }

    /**
     * @param propertyDetails the propertyDetails to set
     */
    private void setPropertyDetails(DmPropertyDetails propertyDetails) {
        this.propertyDetails = propertyDetails;
    }

    //DEPENDENCY
    @Override
    public void languageUpdated(LanguageChangeEvent evt) {
        // Handled only for language-dependent properties that currently hold a map. Unit-dependent
        // properties ignore language events.
        if (!isSingleValue() && currentValueMap != null && this.getDependency() == Dependency.Language) {
            switch (evt.getEvent()) {
                case Added:
                    // During undo or redo the map is not changed here, because the recorded
                    // PropertyEdit restores it. Only the display is refreshed.
                    if (!UndoRedoManager.getDefault(dmProject).isUndoRedoInProgress()) {
                        // New languages start with the default language's value. For example, with
                        // default ID 1 holding "Start", adding language 2 turns {1:"Start"} into
                        // {1:"Start",2:"Start"}.
                        int defaultID = dmProject.getLangUnitManager().getDefaultLanguageID();
                        Object defaultValue = currentValueMap.get(defaultID);
                        HashMap<Integer, Language> newLanguages = evt.getUpdatedLanguages();
                        // Before and after snapshots are separate HashMap copies, so the undo edit
                        // keeps both states even when the live map changes later.
                        HashMap<Integer, Object> oldMap = new HashMap<Integer, Object>(this.currentValueMap);

                        for (Map.Entry<Integer, Language> langEntry : newLanguages.entrySet()) {
                            this.currentValueMap.put(langEntry.getKey(), defaultValue);
                        }
                        HashMap<Integer, Object> newMap = new HashMap<Integer, Object>(this.currentValueMap);
                        PropertyEdit pEdit = new PropertyEdit(this, oldMap, newMap, parentObject);
                        UndoRedoManager.getDefault(dmProject).addEdit(pEdit);
                    }
                    setFaceValue();
                    checkisModified();
                    break;
                case Removed:
                    if (!UndoRedoManager.getDefault(dmProject).isUndoRedoInProgress()) {
                        HashMap<Integer, Language> removedLanguages = evt.getUpdatedLanguages();
                        HashMap<Integer, Object> oldMap = new HashMap<Integer, Object>(this.currentValueMap);

                        for (Map.Entry<Integer, Language> langEntry : removedLanguages.entrySet()) {
                            this.currentValueMap.remove(langEntry.getKey());
                        }
                        HashMap<Integer, Object> newMap = new HashMap<Integer, Object>(this.currentValueMap);
                        PropertyEdit pEdit = new PropertyEdit(this, oldMap, newMap, parentObject);
                        UndoRedoManager.getDefault(dmProject).addEdit(pEdit);
                    }
                    setFaceValue();
                    checkisModified();
                    break;
                // Language names or codes changed, so only the display text and the modified state
                // are refreshed.
                case Updated:
                    setFaceValue();
                    checkisModified();
                    break;
                case CurrentLanguageChanged:    //this should be in propertyTableModel
                    // Writes the value for the newly current language to the component.
                    applyToSource();
                    break;
            }
        }
    }

    @Override
    public void currentUnitChanged(UnitChangeEvent evt) {
        // applyToSource picks the current unit's entry for unit-dependent properties.
        applyToSource();
    }

    @Override
    public void defaultUnitChanged(UnitChangeEvent evt) {
    }

    @Override
    public void dependencyChanged(DependencyChangeEvent evt) {
        // Converts the value between the single form and the map form when the parent's dependency
        // changes. A seed value is taken from the old form, the new form is set, and then the
        // change is reported and written to the component.
        Dependency oldDependency = evt.getOldDependency();
        Dependency newDependency = evt.getNewDependency();
        if (supportsDependency) {
            Object newDefaultValue = null;
            Object oldValue = null;
            Object newValue = null;

            // From no dependency, the single value is the seed. From a dependency, the seed is the
            // default ID's entry and the old value is a snapshot of the whole map.
            if (oldDependency == Dependency.None) {
                oldValue = this.currentValue;
                newDefaultValue = oldValue;
            } else if (oldDependency == Dependency.Unit || oldDependency == Dependency.Language) {
                if (this.currentValueMap != null) {  ///The change Dependency fires this for all properties of the object, so it could happen that this map is null, this is not good! ??
                    int defaultID = dmProject.getLangUnitManager().getDefaultID(oldDependency);
                    newDefaultValue = this.currentValueMap.get(defaultID);
                    oldValue = new HashMap<Integer, Object>(this.currentValueMap);
                } else {
                    newDefaultValue = this.currentValue;
                    oldValue = this.currentValue;
                }
            }

            // setPropertyValue chooses the form from the parent's current dependency, so the
            // parent must already report newDependency for these sets to be accepted.
            if (newDependency == Dependency.None) {
                if (this.currentValueMap != null) {
                    // The default ID of the old dependency picks which entry survives as the
                    // single value.
                    int defaultID = dmProject.getLangUnitManager().getDefaultID(oldDependency);
                    this.setPropertyValue(currentValueMap.get(defaultID));
                    newValue = this.currentValue;
                } else {
                    newValue = this.currentValue;
                }
            } else if (newDependency == Dependency.Unit || newDependency == Dependency.Language) {
                // A property that declares another dependency stays single-valued and keeps the
                // seed, for example a Language-only property when the parent switches to Unit.
                if (propertyDetails.getDependency() == Dependency.Any || propertyDetails.getDependency() == newDependency) {
                    // The language/unit manager builds the map for the new dependency from the
                    // seed value.
                    this.setPropertyValue(dmProject.getLangUnitManager().getValueMap(newDependency, newDefaultValue));
                    newValue = this.currentValueMap;
                } else {
                    this.setPropertyValue(newDefaultValue);
                    newValue = newDefaultValue;
                }
            }
            checkisModified();
            // Reports the old form and the new form, so listeners may receive a single value on
            // one side and a map on the other.
            this.firePropertyChange(oldValue, newValue);
            applyToSource();
        }
    }

    /**
     * Fires under the property's name. PropertyChangeSupport sends nothing when both values are
     * equal and non-null.
     */
    public void firePropertyChange(Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(getName(), oldValue, newValue);
    }

    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * Returns the class that init resolved from the input cell type, which matches the type given
     * to the super constructor.
     */
    @Override
    public Class<Object> getValueType() {
        return getDataTypeClass();
    }

    @Override
    public String getDisplayName() {
        return super.getDisplayName();
    }

    /**
     * Builds the HTML name shown in the sheet. As a side effect, it marks the attribute that
     * suppresses the custom editor for read-only properties.
     */
    public String getHtmlDisplayName() {

        setValue("suppressCustomEditor", Boolean.valueOf(canWrite ? false : true));

        boolean newObject = false;
        if (this.parentObject instanceof BaseObject) {
            BaseObject parentObject = (BaseObject) this.parentObject;
        }

        String modifiedFlag = "";
        String colorString = canWrite ? "treeNodeNormalText" : "treeNodeDisabledText";

        // The strike-through for theme properties with theming turned off takes priority over
        // warning and modified styling.
        if (!applyTheme && isShownInThemeConfig) {
            modifiedFlag = "<s>";
        } else {
            if (!newObject) {
                // Deprecation or any warning wins over modification and uses the warning color in
                // bold.
                if (isDeprecated() || warning != BaseObject.WarningType.None) {
                    modifiedFlag = "<b>";
                    colorString = "treeNodeWarningText";
                } else if (isModified()) {
                    modifiedFlag = "<b>";
                    // A modified but read-only property keeps the modified color but not the bold
                    // marker.
                    if (!getState()) {
                        modifiedFlag = "";
                    }
                    colorString = (isNewProperty() ? "treeNodeNewColor" : "treeNodeModifiedColor");
                }

            }
        }
        // The color name is resolved to a hex string by the UI manager, and the style marker goes
        // before the display name.
        String returnValue = "<font color='#" + DorvavikUIManager.getDefault().getColorHexString(colorString) + "'>" + modifiedFlag + this.getDisplayName();
        return returnValue;
    }

    /**
     * Here "default" means the saved baseline. It is only offered when a single-valued baseline
     * exists and the property is writable.
     */
    public boolean supportsDefaultValue() {
        return oldValue != null && canWrite;
    }

    /**
     * Reapplies the baseline through setValue, so vetoes, events and the write to the component
     * all run.
     */
    public void restoreDefaultValue() throws IllegalAccessException, InvocationTargetException {
        setValue(oldValue);
    }

    public void restoreSavedValue() {
        setValue(oldValue);
    }

    @Override
    public boolean equals(Object property) {
        return super.equals(property);
    }

    /**
     * Compares names and single values with Objects.equals. In map form both currentValues are
     * null, so only the names decide.
     */
    public boolean myEquals(DmPropertyBase other) {
        boolean equals = false;
        if (other != null) {
            equals = Objects.equals(getName(), other.getName())
                    && Objects.equals(currentValue, other.currentValue);
        }
        return equals;
    }

    /**
     * Returns the editor for the non-dependent case, creating the editors on first use.
     */
    public PropertyEditor getSinglePropertyEditor() {
        setPropertyEditors();
        return propertEditorMap.get(Dependency.None);
    }

    /**
     * In map form, the editor keyed by the parent's dependency replaces the default one.
     */
    public PropertyEditor getPropertyEditor() {
        setPropertyEditors();
        PropertyEditor editor = propertEditorMap.get(Dependency.None);

        if (!isSingleValue()) {
            editor = propertEditorMap.get(getDependency());  //TODO: check if editor is null necessary
        }
        return editor;
    }

    @Override
    public String getShortDescription() {
        return super.getShortDescription();
    }

    /**
     * Builds the HTML tooltip. The warning text comes first, then either the deprecated notice or,
     * for modified properties, "New Property" or the saved value's display text.
     */
    protected String getDescription() {
        String desc = "";

        if (warning != BaseObject.WarningType.None) {
            desc += "<b>Attention:</b> <br>" + getWarningDisplayMessage() + "<br><br>";
        }
        if (isDeprecated()) {
            desc += "<b>Deprecated Property</b>, which is no longer supported!</b>";
        } else if (isModified()) {
            if (isNewProperty()) {
                desc += "<b>New Property</b>";
            } else {
                // Shows the baseline through getFaceValue, so a static option baseline appears as
                // its option text instead of its raw value.
                desc += "<b>Saved Value:</b><br><i>" + getFaceValue(getOldPropertyValue()) + "</i>";
                desc += "<br><br>";
            }
        }
        return desc;
    }

    /**
     * Reads the single value, so it needs a non-null currentValue.
     */
    public String getTooltipText() {
        return "<i>" + getDisplayName() + "</i>  <b>"
                + ": "
                + getCurrentValue().toString()
                + " </b> <br>";
    }

    /**
     * The base class keeps properties out of tooltips.
     */
    public boolean isDisplayedInTooltip() {
        return false;
    }

    public String getGroupName() {
        return propertyDetails.getGroupName();
    }

    // Event handling
    public boolean addVetoableChangeListener(VetoableChangeListener listener) {
        // Null is refused with false. Other listeners are added without a duplicate check.
        boolean addOK = false;
        if (listener != null) {
            vetoableChangeSupport.addVetoableChangeListener(listener);
            addOK = true;
        }
        return addOK;
    }

    /**
     * Removes a vetoable change listener.
     *
     * @param listener The listener to remove.
     */
    public boolean removeVetoableChangeListener(VetoableChangeListener listener) {
        boolean removeOK = false;
        if (listener != null) {
            vetoableChangeSupport.removeVetoableChangeListener(listener);
            removeOK = true;
        }
        return removeOK;
    }

    /**
     * Refuses null and any listener already registered (by identity), returning false in both
     * cases.
     */
    public boolean addPropertyChangeListener(PropertyChangeListener listener) {

        boolean addOK = false;
        if (listener != null && !this.hasPropertyChangeListener(listener)) {
            propertyChangeSupport.addPropertyChangeListener(listener);
            addOK = true;
        }
        return addOK;
    }

    public boolean removePropertyChangeListener(PropertyChangeListener listener) {
        boolean removeOK = false;
        if (listener != null) {
            propertyChangeSupport.removePropertyChangeListener(listener);
            removeOK = true;
        }
        return removeOK;
    }

    /**
     * Compares by reference, not by equals, against the currently registered listeners.
     */
    public boolean hasPropertyChangeListener(PropertyChangeListener listenerToAdd) {
        boolean listenerIsRegistered = false;

        if (listenerToAdd != null && propertyChangeSupport != null) {
            PropertyChangeListener[] listeners = this.propertyChangeSupport.getPropertyChangeListeners();
            for (PropertyChangeListener listener : listeners) {
                if (listener == listenerToAdd) {
                    listenerIsRegistered = true;
                    break;
                }
            }
        }
        return listenerIsRegistered;
    }

    /**
     * Sets the writable, hidden and saved-in-output flags together, as dependent-property rules
     * do.
     */
    public void setAllStates(boolean enable, boolean hidden, boolean savedInOutput) {
        setCanWrite(enable);
        setHidden(hidden);
        setSavedInOutput(savedInOutput);
    }

    /**
     * @return whether this property handles single value or dependent value
     */
    public boolean isSingleValue() {
        // The map form needs three things: the property supports dependencies, the parent has a
        // dependency, and the property declares Any or the same dependency. For example, a
        // Language-declared property on a Unit-dependent parent stays single-valued.
        boolean dependencyValue = supportsDependency
                && getDependency() != Dependency.None           //if dependency is no dependent property does not work
                && (propertyDetails.getDependency() == Dependency.Any   //if Property is Any we first need to check if the object has a dependency
                || getDependency() == propertyDetails.getDependency()); //does the dependency differ from the ones from property
        return !(dependencyValue);
    }

    /**
     * Returns either the single value or the map, depending on the current form.
     */
    public Object getPropertyValue() {
        if (isSingleValue()) {
            return currentValue;
        } else {
            return currentValueMap;
        }
    }

    /**
     * Prefers the single baseline and falls back to the map baseline.
     */
    protected Object getOldPropertyValue() {
        Object tempOldValue;
        if (oldValue != null) {
            tempOldValue = oldValue;
        } else {
            tempOldValue = oldValueMap;
        }
        return tempOldValue;
    }

    /**
     * Sets the value without changing the baseline, checks dependencies, and clears warnings.
     */
    public boolean setPropertyValue(Object value) {
        return setPropertyValue(value, false, true, true);
    }

    public boolean setPropertyValue(Object value, boolean setOldValue) {
        return setPropertyValue(value, setOldValue, true, true);
    }

    /**
     * Applies a value for a single or dependent property to the inner values.
     *
     * @param value the single or dependent values
     * @param setOldValue set the oldValue to handle as unmodified value
     * @param checkDependencyValues if the Dependency is set performs a check if
     * all dependent properties are initialized correctly
     * @param removeWarning false keeps warning set at loading the property
     * @return
     */
    public boolean setPropertyValue(Object value, boolean setOldValue, boolean checkDependencyValues, boolean removeWarning) {
        // Returns false without storing anything when the value does not fit the current form: a
        // HashMap for a single property, or a non-map or empty map for a dependent one. The face
        // value is refreshed either way.
        boolean setOK = false;
        if (isSingleValue()) {
            // Null is accepted here, so object-type properties can be cleared.
            if (!(value instanceof HashMap)) {// the value could be null, e.g. for object inputs
                Object newValueToSet = value;
                setCurrentValue(newValueToSet);
                // Clearing the map keeps only one representation populated.
                setCurrentValueMap(null);
                if (setOldValue) {
                    setOldValue(newValueToSet);
                }
                // Loading passes false so that warnings recorded during load survive.
                if (removeWarning) {
                    setWarningType(BaseObject.WarningType.None);
                }
                setOK = true;
            }
        } else {
            if (value instanceof HashMap) {
                HashMap<Integer, Object> currentValueMap = (HashMap) value;
                if (!currentValueMap.isEmpty()) {
                    setCurrentValueMap((HashMap<Integer, Object>) value);
                    // Rebuilds the missing-dependency warning from the new map before the single
                    // value is cleared.
                    if (checkDependencyValues) {
                        checkMissingDependencyWarning();
                    }
                    setCurrentValue(null);
                    if (setOldValue) {
                        setOldValueMap((HashMap<Integer, Object>) value);
                    }
                    setOK = true;
                }
            }
        }
        setFaceValue();
        return setOK;
    }

    /**
     * Only theme-dependent properties on day/night-capable parents are affected. They are saved
     * only when the value differs from the default. For example, a color that equals its default
     * black is left out of the output. A map-form value never equals a single default, so it is
     * saved.
     */
    public void checkSetInOutput() {
        if (isThemeDependent() && parentObject.supportsDayNightThemes()) {
            if (Objects.equals(getValue(), setCurrentDefaultValue())) {
                setSavedInOutput(false);
            } else {
                setSavedInOutput(true);
            }
        }
    }

    /**
     * Single form: a plain equals check against oldValue. Map form: starts as modified and is
     * cleared only when both maps exist, have the same size, contain every key, and hold equal or
     * both-null values. Two empty maps still count as modified, because the loop never runs.
     */
    public boolean checkisModified() {
        boolean isMod = isNewProperty();     //will not be checked for new properties
        if (enableCheckIsModified) {
            if (!isMod) {
                if (isSingleValue()) {
                    if (currentValue != null) {
                        isMod = !currentValue.equals(oldValue);
                    } else {
                        isMod = (oldValue != null);
                    }
                } else {
                    isMod = true;
                    if (currentValueMap != null && oldValueMap != null) {
                        if (currentValueMap.size() == oldValueMap.size()) {
                            for (Map.Entry<Integer, Object> currentItem : currentValueMap.entrySet()) {
                                int id = currentItem.getKey();
                                Object currentObject = currentItem.getValue();
                                if (oldValueMap.containsKey(id)) {
                                    Object oldValue = oldValueMap.get(id);
                                    // For example, {1:"A",2:"B"} against {1:"A",2:"C"} stops at
                                    // key 2 as modified.
                                    if ((oldValue != null && oldValue.equals(currentObject))
                                            || oldValue == null && currentObject == null) { //in the first case we need to compare objects, otherwise not
                                        isMod = false;
                                    } else {
                                        isMod = true;
                                        break;
                                    }
                                } else {
                                    isMod = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Stores the result (subject to the tracking switch) and refreshes the tooltip
            // description.
            setIsModified(isMod);
            setShortDescription(getDescription());
        } else {
            isMod = false;
        }
        return isMod;
    }

    /**
     * Prints to standard error, with a placeholder when the parent is missing.
     */
    protected void printLoadError(String className) {
        String parentName = "No Name Available";
        if (parentObject != null) {
            parentName = parentObject.getObjectName();
        }
        System.err.println(className + "::load()  ERROR => Object: " + parentName + " Could not load Property: " + this.getName());
    }

    //THIS Should not be in here
    protected abstract Object load(DSPropertyBase dsPropertyObject);

    /**
     * Uses theme index -1 for the default theme.
     */
    public boolean load() {
        return load(-1);  //-1 is default Theme Index
    }

    /**
     * Loads a single or dependent value
     *
     * @return
     */
    public boolean load(int dayNightTypeID) {
        // Reads the storage object into the current value and the baseline. Missing dependent
        // entries are filled with defaults and marked DependencyIncomplete. Afterwards dependent
        // properties are refreshed and the value is written to the component. Returns false only
        // when there is no storage object.
        isLoading = true;
        boolean loadOK = false;
        if (dsProperty != null) {
            if (isSingleValue()) {
                Object valueLoaded = load(dsProperty);
                // Loaded values become the baseline, and the warning state is kept.
                setPropertyValue(valueLoaded, true, false, false);
                checkSetInOutput();
            } else {
                // Walks every ID of the parent's current dependency, so the loaded map has one
                // entry per known language or unit.
                Set<Integer> idSet = dmProject.getLangUnitManager().getIDSet(getDependency());
                HashMap<Integer, Object> valueMap = new HashMap<Integer, Object>();

                for (Integer dependencyID : idSet) {
                    // Only AbstractSingularObject parents have per-ID storage. Other parents leave
                    // the map empty, and setPropertyValue then refuses it.
                    if (parentObject instanceof AbstractSingularObject) {
                        AbstractSingularObject myObject = (AbstractSingularObject) parentObject;
                        // Each dependent value is fetched by object type ID, dependency ID, object
                        // ID, property name and theme index.
                        DSPropertyBase dsDepenentProperty = dmProject.getDependencyHandler().getDependencyValue(myObject.getTypeID(), dependencyID,
                                myObject.getID(), getName(), dayNightTypeID);

                        if (dsDepenentProperty != null) {
                            Object valueLoaded = load(dsDepenentProperty);
                            // A null entry where nulls are not allowed is replaced by the default,
                            // and a line naming the dependency is appended to the warning message.
                            if (valueLoaded == null && !propertyDetails.nullValueAllowed()) {
                                System.out.println("DmPropertyBase::load() ****** ERROR: Found Null value =>  Property: " + getName()
                                        + " Dep Value: " + dmProject.getLangUnitManager().getName(dependencyID, myObject.getDependency().toString()) + " Value: " + valueLoaded + "   ====> set Default Value");

                                setWarningType(BaseObject.WarningType.DependencyIncomplete);
                                setWarningDisplayMessage(getWarningDisplayMessage() + "<br>Dependency Value for "
                                        + dmProject.getLangUnitManager().getName(dependencyID, myObject.getDependency().toString())
                                        + " is missing.");

                                valueLoaded = setCurrentDefaultValue();
                            } else if (propertyDetails.nullValueAllowed() && (this.getName().equals("Horizontal Alignment") || this.getName().equals("Vertical Alignment"))) {
                                valueLoaded = setCurrentDefaultValue();
                            }
                            valueMap.put(dependencyID, valueLoaded);
                        } else {
                            String dependencyName = dmProject.getLangUnitManager().getName(dependencyID, myObject.getDependency().toString());
                            System.err.println("DmPropertyBase::load() WARNING => Object: " + myObject.getName() + " (Property " + this.getName() + " has no Dependency Value for: " + dependencyName + "[" + dependencyID + "]");

                            setWarningType(BaseObject.WarningType.DependencyIncomplete);
                            setWarningDisplayMessage(getWarningDisplayMessage() + "<br>Dependency Value for "
                                    + dependencyName + "[" + dependencyID + "] is missing.");

                            Object valueLoaded = setCurrentDefaultValue();
                            valueMap.put(dependencyID, valueLoaded);
                        }
                    }
                }
                setPropertyValue(valueMap, true, false, false);
            }
            // A loaded property is no longer new, whatever its previous flag.
            setNewProperty(false);
            refreshDependentPropertiesState(); //todo: remove everything which is done twice in saveload and in save
            applyToSource();
            setShortDescription(getDescription());
            loadOK = true;
        }

        isLoading = false;
        return loadOK;
    }

    /**
     * Creates a storage object if none is given. A BaseObject value saves itself, and the result
     * is attached only if it is a DSPropertyValue. Null clears the stored value. Other value types
     * leave the object unchanged here.
     */
    protected DSBase save(DSPropertyBase dsPropertyBase, Object value) {
        if (dsPropertyBase == null) {
            dsPropertyBase = createDSObject();
        }

        if (value != null) {
            if (value instanceof BaseObject) {
                BaseObject valueType = (BaseObject) value;
                DSBase dsBase = valueType.save();
                if (dsBase instanceof DSPropertyValue) {
                    dsPropertyBase.setValueObject((DSPropertyValue) dsBase);
                }
            }
        } else {
            dsPropertyBase.setValue(null);
        }
        return dsPropertyBase;
    }

    /**
     * Writes the current value (or the default ID's entry in map form) back into the details as
     * their new default.
     */
    public void saveDefaultValue(DmPropertyDetails dmDetails) {
        Object valueToSave = null;
        if (isSingleValue()) {
            valueToSave = currentValue;
        } else {
            int defaultDependencyID = dmProject.getLangUnitManager().getDefaultID(getDependency());
            valueToSave = currentValueMap.get(defaultDependencyID);
        }

        // An explicit stored default is replaced by a freshly created storage object holding the
        // value.
        if (dmDetails.getDefaultValue() != null) {
            dmDetails.setDefaultValue((DSPropertyBase) save(createDSObject(), valueToSave));
        } else if (dmDetails.getDefaultOptionIndex() != -1 && macro != null) {
            //TODO: check if all paremters are needed here, just transfred yet
            InstanceContent instanceContent = new InstanceContent();
            // The macro is asked with an empty lookup here, unlike in setCurrentDefaultValue,
            // which passes the parent.
            Lookup lkp = new AbstractLookup(instanceContent);

            ArrayList<DmInputOption> arrDmInputOptions = macro.getDmInputOptions(lkp);
            // When no option matches, the index stays 0, so the first option becomes the default.
            int newDefaultIndex = 0;
            for (int i = 0; i < arrDmInputOptions.size(); i++) {
                if (Objects.equals(arrDmInputOptions.get(i).getValue(), valueToSave)) {
                    newDefaultIndex = i;
                    break;
                }
            }
            if (newDefaultIndex != -1) {
                dmDetails.setDefaultOptionIndex(newDefaultIndex);
            }
        }
    }

    /**
     * Writes the value into the existing storage object and makes the current value the new
     * baseline, keeping warnings. It does nothing and returns null when no storage object exists.
     */
    public DSPropertyBase save() {
        if (dsProperty != null) {
            if (isSingleValue()) {
                save(dsProperty, currentValue);
                setPropertyValue(currentValue, true, true, false);
            } else {
                ProjectLanguageUnitManager langMgr = dmProject.getLangUnitManager();
                int defaultDepId = langMgr.getDefaultID(getDependency());
                if (currentValueMap == null) {
                    System.out.println("ERROR DmPropertyBase => Dependency Values");
                    return dsProperty;
                }
                // Only the default ID's entry is written into the main storage object. The per-ID
                // values come from getDsPropertyValueMap.
                Object defaultValue = currentValueMap.get(defaultDepId);
                save(dsProperty, defaultValue);
                setPropertyValue(currentValueMap, true, true, false);
            }
            checkSetInOutput();
        }
        return dsProperty;
    }

    /**
     * Creates a DSProperty for each dependent value
     *
     * @return
     */
    public HashMap<Integer, DSPropertyBase> getDsPropertyValueMap() {
        // Builds one new storage object per map entry. A single-valued property yields an empty
        // map.
        HashMap<Integer, DSPropertyBase> dsValueMap = new HashMap<Integer, DSPropertyBase>();
        if (supportsDependency && !isSingleValue()) {
            for (Map.Entry<Integer, Object> dependentObjectValue : currentValueMap.entrySet()) {
                DSPropertyBase dsBase = createDSObject();
                save(dsBase, dependentObjectValue.getValue());
                dsValueMap.put(dependentObjectValue.getKey(), dsBase);
            }
        }
        return dsValueMap;
    }

    //THIS Should not be in here
    public Object copyValue(Object value) {
        return null;
    }

    /**
     * Node.Property access returns the single value or the whole map, matching the current form.
     */
    @Override
    public Object getValue() {
        Object value = null;
        value = getPropertyValue();
        return value;
    }

    /**
     * @param value
     */
    public void setValue(Object value) {
        // A sheet edit: nothing is set as baseline, and the value is written to the component.
        applyProperty(value, false, false, true);
    }

    /**
     * @param value
     * @param fireRefreshDependentProperties
     * @param applyToSource true applies the value to the source component
     */
    public void setValue2(Object value, boolean fireRefreshDependentProperties, boolean applyToSource) {
        applyProperty(value, false, fireRefreshDependentProperties, applyToSource);
    }

    /**
     * A listener that objects throws PropertyVetoException, which applyProperty treats as a silent
     * cancel.
     */
    private void fireVetoableChange(Object oldValue, Object newValue) throws PropertyVetoException {
        vetoableChangeSupport.fireVetoableChange(getName(), oldValue, newValue);
    }

    /**
     * Central edit path. An equal value is ignored entirely. Otherwise the change is vetoable
     * (except while loading), null rules are checked, the value is stored and rechecked, written
     * to the component, announced, and dependent properties are refreshed.
     */
    private void applyProperty(Object value, boolean setOldValue, boolean fireRefreshDependentProperties, boolean applyToSource) {
        boolean applyValue = true;
        Object oldValue = getPropertyValue();
        // Objects.equals also covers maps, so reapplying an identical map triggers nothing.
        boolean isEqual = Objects.equals(value, oldValue);
        if (isEqual) {
            applyValue = false;
        }
        if (applyValue) {
            if (!this.isLoading) {
                try {
                    fireVetoableChange(getValue(), value);
                } catch (PropertyVetoException ex) {
                    return;
                }
            }

            if (!propertyDetails.nullValueAllowed()) {
                if (!isSingleValue()) {
                    boolean someValueIsNull = false;
                    HashMap<Integer, Object> dependencyValueMap = null;
                    if (value instanceof HashMap) {
                        dependencyValueMap = (HashMap) value;
                    } else {
                        // A single value given to a dependent property is spread into a map by the
                        // manager for the parent's dependency.
                        dependencyValueMap = dmProject.getLangUnitManager().getValueMap(parentObject.getDependency(), value);
                    }

                    for (Object currentDependencyValue : dependencyValueMap.values()) {
                        if (currentDependencyValue == null) {
                            someValueIsNull = true;
                            break;
                        }
                    }

                    // Any null entry rejects the whole edit with a dialog, and nothing is stored
                    // or fired.
                    if (someValueIsNull) {
                        //give user a feedback that property can't set to null
                        String msg = NbBundle.getMessage(DmPropertyBase.class, "NULL_VALUE_NOT_ALLOWED", getDisplayName());
                        JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), msg, "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    boolean setOK = setPropertyValue(dependencyValueMap);
                    if (setOK) {    //if setValue fails, there wont be a check!
                        checkisModified();
                    }
                } else if (value != null) {
                    boolean setOK = setPropertyValue(value, setOldValue);
                    if (setOK) {    //if setValue fails, there wont be a check!
                        checkisModified();
                        checkSetInOutput();
                        if (getName().equals("Dependency")) {
                            // The value's text must be a Dependency constant name, for example
                            // "Language", which becomes Dependency.Language on the parent.
                            parentObject.setDependency(Dependency.valueOf(value.toString()));
                        }
                    }
                } else if (!UndoRedoManager.getDefault(dmProject).isUndoRedoInProgress()) {
                    //give user a feedback that property can't set to null
                    String msg = NbBundle.getMessage(DmPropertyBase.class, "NULL_VALUE_NOT_ALLOWED", getDisplayName());
                    JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), msg, "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            } else {
                boolean setOK = setPropertyValue(value);
                if (setOK) {
                    checkisModified();
                }
            }
            // Writes to the component only when the parent's type ID is not 1000 and the parent's
            // registered property of this name matches this one in name and value.
            if (applyToSource && parentObject != null
                    && parentObject.getTypeID() != 1000
                    && myEquals(parentObject.getDmProperty(this.getName()))) {
                applyToSource();
            }
            // Reports the value as read after storing, which may differ from the argument, for
            // example a map built from a single value.
            this.firePropertyChange(oldValue, this.getValue());
            //TODO: add undo redo property edit? maybe not for properties like backgroundImage,
            //todo: or pass as parameter from calling method!!
            setShortDescription(getDescription());
        }
        if (applyValue) {
            // Dependent-property refresh happens after every applied change, whatever the flag
            // passed by setValue2.
            boolean requiresUpdate = refreshDependentPropertiesState();
            // some properties have additional properties which need to be updated in the table
            if (requiresUpdate || propertyDetails.isUpdateTableRequired()) {
                parentObject.refreshAllProperties();
            }
            setFaceValue();
        }
    }

    /**
     * Pushes the value into the parent's component through the bean setter. In map form the entry
     * for the current language or unit is chosen. Nothing happens without a descriptor or a
     * component.
     */
    public void applyToSource() {
        PropertyDescriptor propDes = propertyDetails.getPropertyDescriptor();

        if (propDes != null) {
            Object source = parentObject.getComponent(false);

            if (source != null) {
                Object sourceValue = getCurrentValue();
                if (!isSingleValue()) {
                    // Unit-dependent properties use the current unit ID, and all others use the
                    // current language ID.
                    int depID = -1;
                    if (this.getDependency() == Dependency.Language) {
                        depID = this.dmProject.getLangUnitManager().getCurrentLanguageID();
                    } else {
                        depID = this.dmProject.getLangUnitManager().getCurrentUnitID();
                    }

                    if (currentValueMap != null) {
                        sourceValue = currentValueMap.get(depID);
                    }
                }

                // fall back to the default value if null is not allowed
                if (sourceValue == null && !this.propertyDetails.nullValueAllowed()) {
                    sourceValue = this.setCurrentDefaultValue();
                }


                Method setter = propDes.getWriteMethod();
                try {
                    if (setter != null) {
                        try {
                            setter.invoke(source, sourceValue);
                        } catch (IllegalArgumentException ex) {
                            SystemUtils.printStackTrace(ex, false);
                            if (parentObject instanceof AbstractSingularObject) {
                                AbstractSingularObject myObject = (AbstractSingularObject) parentObject;
                                System.out.println("DmPropertyBase::applyToSource() Object: " + myObject.getDisplayName() + " ERROR =>  Property: " + getName() + "  set Value: " + sourceValue);
                            }
                        } catch (IllegalAccessException ex) {
                            SystemUtils.printStackTrace(ex, true);
                        }
                    }
                } catch (InvocationTargetException ex) {
                    Throwable targetExc = ex.getCause();    //This should give a better illustration of the problem, but maybe cause not set
                    String msg = targetExc.getMessage();    //fi the field can't be set because of malformed input
                    if (msg != null && !msg.isEmpty()) {
                        JOptionPane.showMessageDialog(null, msg,
                                "Error",
                                JOptionPane.ERROR_MESSAGE);
                    }
                    Method getter = propDes.getReadMethod();
                    if (getter != null) {
                        Object finalValue = null;
                        try {
                            finalValue = getter.invoke(source);
                        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex1) {
                            SystemUtils.printStackTrace(ex1, true);
                        }
                        setCurrentValue(finalValue);
                    }
                }
            }
        }
    }

    /**
     * Hides, enables or disables dependent properties when current value is
     * changed
     */
    public boolean refreshDependentPropertiesState() {
        // For static input sources, finds every option equal to the current single value and
        // applies that option's rules to the named dependent properties. Returns true if any
        // dependent was changed or the mapping object was updated.
        boolean propertyStateChanged = false;
        //TODO: how should this be handled in a clean way???
        boolean setHiddenState = true;
        // On "Generation 1" platforms these three properties do not change their dependents'
        // hidden state.
        if ((this.getName().equals("Display Rotation")
                || this.getName().equals("Display Video")
                || this.getName().equals("Video Type"))
                && dmProject.getDmOpusPanelTemplate().getPlatform().contains("Generation 1")) {
            setHiddenState = false;
        }

        if (this.propertyDetails.getInputSource().equals("Static")) {
            List<DmInputOption> inputOptions = this.propertyDetails.getAllDmInputOptions();

            if (inputOptions != null && inputOptions.size() > 0) {
                for (DmInputOption dmInputOption : inputOptions) {
                    // Uses currentValue, so a property in map form matches no option here.
                    if (dmInputOption.getValue() != null && dmInputOption.getValue().equals(currentValue)) {
                        DmDependentProperty[] dependentProperties = dmInputOption.getAllDmDependentProperties();

                        if (dependentProperties != null && dependentProperties.length > 0) {
                            for (DmDependentProperty dmDependentProperty : dependentProperties) {
                                String propName = dmDependentProperty.getDependentPropertyName();
                                DmPropertyBase xmlProperty = parentObject.getDmProperty(propName);

                                if (xmlProperty != null) {
                                    xmlProperty.setState(dmDependentProperty.getDependentPropertyState());
                                    if (setHiddenState) {
                                        xmlProperty.setHidden(dmDependentProperty.getHiddenPropertyState());
                                    }
                                    xmlProperty.setSavedInOutput(dmDependentProperty.getSavedInOutputState());

                                    if (xmlProperty.isPrimitive() && dmDependentProperty.getValue() != null && !dmDependentProperty.getValue().isEmpty()) {
                                        // The dependent value string is parsed with the
                                        // dependent property's data type.
                                        xmlProperty.setValue(getPrimitiveValue(dmDependentProperty.getValue(), xmlProperty.getDataType()));
                                    }
                                    propertyStateChanged = true;
                                }
                            }
                        } else if (this.getName().equals("Enable Request") && parentObject instanceof AbstractMappingObject) {
                            ((AbstractMappingObject) parentObject).updateDependenPropertyStates(this.getName());
                            propertyStateChanged = true;
                        }
                    }
                }
            }
        }
        return propertyStateChanged;
    }

    public DmPropertyDetails getDmPropertyDetails() {
        return propertyDetails;
    }

    /**
     * Computes the display text on first use if no set has cached it yet.
     */
    public String getFaceValue() {
        if (faceValue == null) {
            setFaceValue();
        }
        return faceValue;
    }

    public void setFaceValue() {
        faceValue = getFaceValue(getValue());
    }

    /**
     * Turns a single value or a map into display text. Static options map values to their option
     * text, dynamic macros supply option text, and maps become "code: value, <br>" lines.
     */
    public String getFaceValue(Object value) {
        String newFaceValue = null;

        if (!(value instanceof HashMap)) {
            if (this.propertyDetails.getInputSource().equals("Static")) {
                List<DmInputOption> options = this.propertyDetails.getAllDmInputOptions();
                if ((options == null) || (options.isEmpty())) {
                    try {
                        // Without static options, null or the text "null" shows as "None".
                        newFaceValue = (value == null || value.toString().equals("null")) ? "None" : value.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    for (DmInputOption dmInputOption : options) {
                        // With static options, a value that matches no option yields null.
                        if (Objects.equals(dmInputOption.getValue(), value)) {
                            newFaceValue = dmInputOption.getFaceValue();
                            break;
                        }
                    }
                }
            } else if (this.macro == null || this.getName().equals("Script File") || this.getName().equals("Font")) { //TODO: all xml properties which need a dynamic inputOption macro but not yet
                // Properties without a macro, and the script file and font properties, show "Value
                // Not Set" for null.
                newFaceValue = (value == null || value.equals("null")) ? "Value Not Set" : value.toString();
            } else {
                ArrayList<DmInputOption> optionList = macro.getDmInputOptions(Lookups.fixed(this.parentObject));
                if (optionList != null) {
                    for (DmInputOption dmInputOption : optionList) {
                        if (dmInputOption != null) {
                            // An option with a null value serves as a fallback text, and an exact
                            // match replaces it and ends the scan.
                            if (dmInputOption.getValue() == null) {
                                newFaceValue = dmInputOption.getFaceValue();
                            } else if (dmInputOption.getValue().equals(value)) {
                                newFaceValue = dmInputOption.getFaceValue();
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            newFaceValue = "";
            HashMap<Integer, Object> valueMap = (HashMap<Integer, Object>) value;
            for (Map.Entry<Integer, Object> mapEntry : valueMap.entrySet()) {
                if (this.dmProject != null) {
                    //TODO: rename this method
                    String langName = this.dmProject.getLangUnitManager().getDependencyCodeByID(mapEntry.getKey());
                    // Null entries appear as "NULL". Without a project no entry is added, and the
                    // result stays empty.
                    String objectStringValue = "NULL";
                    if (mapEntry.getValue() != null) {
                        objectStringValue = mapEntry.getValue().toString();
                    }

                    newFaceValue += langName + ": " + objectStringValue + ", <br>";
                }
            }
        }

        return newFaceValue;
    }

    public abstract boolean setDsProperty(DSPropertyBase dsProperty);

    @Override
    public String getWarningDisplayMessage() {
        return warningMessage;
    }

    @Override
    public BaseObject.WarningType getWarningType() {
        return warning;
    }

    @Override
    public void setWarningType(BaseObject.WarningType warningType) {
        // Suppressed properties keep their current warning type.
        if (!suppressWarning) {
            warning = warningType;
        }
    }

    @Override
    public void setWarningDisplayMessage(String warningMsg) {
        // Suppressed properties keep their current message, and their description is not refreshed
        // here.
        if (!suppressWarning) {
            warningMessage = warningMsg;
            setShortDescription(getDescription());
        }
    }

    /**
     * Checks if dependent properties are initialized correctly and sets the
     * warning accordingly
     */
    private void checkMissingDependencyWarning() {
        // Rebuilds the warning from the current map, replacing any message set during load. There
        // is one line per null entry, and the warning type follows from whether the message ends
        // up empty.
        String msg = "";
        if (this.getDependency() != Dependency.None && !this.propertyDetails.nullValueAllowed()) {   //no need for null input properties
            for (Map.Entry<Integer, Object> valueMapEntry : this.currentValueMap.entrySet()) {
                if (valueMapEntry.getValue() == null) {
                    msg += "<br>Dependency Value for " + dmProject.getLangUnitManager().getNameByID(valueMapEntry.getKey()) + " is missing.";
                }
            }
        }
        setWarningDisplayMessage(msg);

        // Under suppression the message is not replaced, so the type follows whatever message was
        // already stored.
        if (warningMessage.isEmpty()) {
            setWarningType(BaseObject.WarningType.None);
        } else {
            setWarningType(BaseObject.WarningType.DependencyIncomplete);
        }
        setShortDescription(getDescription());
    }

    /**
     * Copy some values from another instance
     *
     * @param other the other instance inheriting values from
     */
    public void copy(final DmPropertyBase other) {
        // todo- not beautiful
        this.propertyDetails = other.propertyDetails;
        // Details, storage object and baselines are shared as the same references other holds. The
        // value then goes through setValue2, so events, dependents and the write to the component
        // run.
        this.dsProperty = other.dsProperty;
        this.oldValue = other.oldValue;
        this.oldValueMap = other.oldValueMap;
        this.modified = other.modified;
        this.newProperty = other.newProperty;
        if (other.isSingleValue()) {
            // setValue2 recomputes modification only when the value differs from this property's
            // current value. Otherwise the copied modified flag stays.
            this.setValue2(other.currentValue, true, true);
        } else {
            this.setValue2(other.currentValueMap, true, true);
        }
        // The warning is copied after the value, because setting a single value clears the
        // warning.
        this.setWarningType(other.warning);
        this.setWarningDisplayMessage(other.warningMessage);
        this.setShortDescription(this.getShortDescription());
        checkSetInOutput();
    }
}
