package org.dorvavik.core.datastore.dataManager.propertytemplate;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.datastore.xmlInterface.handler.impl.PropertyTypeHandlerImpl;
import org.dorvavik.datastorage.objects.template.DSInputValidations;
import org.dorvavik.datastorage.objects.template.DSOption;
import org.dorvavik.datastorage.objects.template.DSTemplateProperty;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.image.DSImageBaseProperty;
import org.dorvavik.datastorage.properties.primitiv.DSBoolProperty;
import org.dorvavik.datastorage.properties.primitiv.DSColorProperty;
import org.dorvavik.datastorage.properties.primitiv.DSFloatProperty;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;
import org.dorvavik.datastorage.properties.primitiv.DSPrimitiveBaseProperty;
import org.dorvavik.datastorage.properties.primitiv.DSStringProperty;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * DmPropertyDetails contains additional properties of a specific property
 *
 */
public class DmPropertyDetails extends BaseObject {

    /**
     * Create a Log System Wrapper
     **/
    public final static Logger LOGGER = Logger.getLogger("org.dorvavik.core.datastore.dataManager");

    /**
     * Constant to display that the current macro for the property is invalid.
     **/
    public final static String INVALID_INPUT_SOURCE = "INVALID_INPUT_SOURCE";

    /**
     * Constant value to display that no attribute has been found from the macro.
     **/
    public final static String NO_ATTRIBUTE_FOUND = "NO_ATTRIBUTE_FOUND";

    /**
     * Constant to display that this is a static property.
     **/
    public final static String INPUT_SOURCE_STATIC = "Static";

    /**
     * Constant to display that this is a dynamic property.
     **/
    public final static String INPUT_SOURCE_DYNAMIC = "Dynamic";


    /**
     * Compared ignoring case against the stored state text; any other text means disabled.
     */
    public final static String DEFAULT_STATE_ENABLED = "Enabled";

    public final static String DEFAULT_STATE_DISABLED = "Disabled";

    /**
     * The dependency constants are matched case-sensitively in load(); unknown text maps to
     * Dependency.None.
     */
    public final static String NONE_DEPENDENCY = "None";

    public final static String LANG_DEPENDENCY = "Language";

    public final static String UNIT_DEPENDENCY = "Unit";

    public final static String ANY_DEPENDENCY = "Any";


    public final static String DEFAULT_STATE_HIDDEN = "True";

    public final static String DEFAULT_STATE_SHOWN = "False";

    public final static String DEFAULT_STATE_SAVED = "True";

    public final static String DEFAULT_STATE_NOT_SAVED = "False";


    /**
     * The internal name of the property.
     **/
    private String name;

    /**
     * The displayed name of the property in the table.
     **/
    private String displayName;


    /**
     * Type of the cell for the table. This name is responsible to store the corresponding handler name of the property-table to the
     * property-table-handler-configuration.
     **/
    private String inputCellType;


    /**
     * Default Index in the InputField-List
     **/
    private int defaultOptionIndex;

    /**
     * defaultState of this property
     */
    private boolean defaultState;

    /**
     * defaultStateValue of this property
     */
    private Object defaultValue;

    /**
     * Macro assigned
     **/
    private String macro;


    /**
     * Minimum value for numeric properties.
     **/
    private Number minimum;

    /**
     * Maximum value for numeric properties.
     **/
    private Number maximum;

    /**
     * Regular Expression Pattern that defines the format of the property value.
     **/
    private String pattern;

    /**
     * Places of decimal for numeric properties.
     **/
    private int placesOfDecimal;

    /**
     * Hidden or shown state of a property
     **/
    private boolean hidden;


    /**
     * This array stores the name and the corresponding values for a static input
     */
    private ArrayList<DmInputOption> dmInputOptions;


    /**
     * Flag to identify if a property should be saved to xml when differs from default
     **/
    private boolean savedInOutput;


    /**
     * Enables detection of data being transformed to the property, even the same value on save we indicate it as modified.
     */
    private boolean enableCheckIsModified;


    /**
     * Size of the property in bits.
     **/
    private int sizeInBits;

    /**
     * Stores the name of the group of the property if its located in a specific group for the table.
     **/
    private String groupName;


    /**
     * Stores the short description of the property.
     **/
    private String shortDescription;

    /**
     * Specifies this include has dependency
     **/
    private Dependency dependencyApplicable;


    /**
     * Null until setDescriptor is called; hasPropertyDescriptor() reports this.
     */
    private PropertyDescriptor propertyDescriptor;

    /**
     * update property table after property is changed.
     */
    private boolean updateTableRequired;

    /**
     * get the unit symbol of the property
     */
    private String unitSymbol;

    /**
     * check if the null value is allowed.
     */
    private boolean nullValueAllowed;

    /**
     * Show the summary of the property
     */
    private boolean showSummary;


    /**
     * Get the name of the property from the variable
     */
    private String nameInBean;

    /**
     * Should be included in Beans
     **/
    private boolean includedInBean;

    /**
     * Should be included in Themes
     **/
    private boolean themeRelevant;


    /**
     * contains values which are invalid for this property
     */
    private ArrayList<String> invalidValues;


    /**
     * Defines if the theme should be applied to the property
     **/
    private boolean applyTheme;

    /**
     * Represents dsTemplateProeprty
     */
    private DSTemplateProperty dsTemplateProperty;


    /**
     * Initialize a new DmPropertyDetails object
     *
     * @param dsTemplateProperty
     */
    public DmPropertyDetails(DSTemplateProperty dsTemplateProperty) {
        // Delegates first so every field gets its default; template values only arrive when load()
        // runs.
        this("", "", null);
        this.dsTemplateProperty = dsTemplateProperty;
    }


    /**
     * Initialize a new DmPropertyDetails object
     *
     * @param name          internal name of the property
     * @param inputCellType input cell type
     * @param defaultValue  default value of the property
     */
    public DmPropertyDetails(String name, String inputCellType, Object defaultValue) {

        this.name = name;
        this.displayName = name;
        this.inputCellType = inputCellType;
        this.defaultValue = defaultValue;
        // Defaults span the int range and are boxed as Integer, while the long setters store Long.
        // Callers of the getters should not assume one Number type.
        this.minimum = Integer.MIN_VALUE;
        this.maximum = Integer.MAX_VALUE;

        this.sizeInBits = 0;
        this.placesOfDecimal = 0;
        this.unitSymbol = "";
        this.pattern = null;
        this.groupName = null;
        this.propertyDescriptor = null;
        this.dependencyApplicable = Dependency.None;
        this.hidden = false;
        // The text "Null" marks a static input source. getInputSource() and save() compare it
        // ignoring case.
        this.macro = "Null";
        this.defaultState = true;
        // -1 means no default option. load(), save(), saveThemeProperty() and updateDefaultValue()
        // all test for it.
        this.defaultOptionIndex = -1;
        this.savedInOutput = true;
        // On by default. load() switches it off when the template sets savedInOutput to false
        // without giving this flag.
        this.enableCheckIsModified = true;
        this.updateTableRequired = false;
        this.nullValueAllowed = false;
        this.shortDescription = "";
        this.showSummary = false;
        this.nameInBean = "";
        this.includedInBean = false;
        this.dmInputOptions = new ArrayList<DmInputOption>();

        this.themeRelevant = false;
        this.applyTheme = true;
        this.updateTableRequired = false;
        this.invalidValues = new ArrayList<String>();
    }


    /**
     * Initialize a new DmPropertyDetails form another object.
     *
     * @param other object to clone
     */
    public DmPropertyDetails(DmPropertyDetails other) {

        // Shallow copy: the option list is a new list holding the same DmInputOption objects, and
        // the template object is shared. Setters that write through to the template affect both
        // copies.
        this.name = other.name;
        this.displayName = other.displayName;
        this.inputCellType = other.inputCellType;
        this.defaultValue = other.defaultValue;
        this.minimum = other.minimum;
        this.maximum = other.maximum;
        this.sizeInBits = other.sizeInBits;
        this.placesOfDecimal = other.placesOfDecimal;
        this.unitSymbol = other.unitSymbol;
        this.pattern = other.pattern;
        this.groupName = other.groupName;
        this.propertyDescriptor = other.propertyDescriptor;
        this.dependencyApplicable = other.dependencyApplicable;
        this.hidden = other.hidden;
        this.macro = other.macro;
        this.defaultState = other.defaultState;
        this.defaultOptionIndex = other.defaultOptionIndex;
        this.savedInOutput = other.savedInOutput;
        this.enableCheckIsModified = other.enableCheckIsModified;
        this.updateTableRequired = other.updateTableRequired;
        this.nullValueAllowed = other.nullValueAllowed;
        this.shortDescription = other.shortDescription;
        this.showSummary = other.showSummary;
        this.nameInBean = other.nameInBean;
        this.includedInBean = other.includedInBean;
        this.dmInputOptions = new ArrayList<DmInputOption>(other.dmInputOptions);
        this.themeRelevant = other.themeRelevant;
        this.applyTheme = other.applyTheme;
        this.invalidValues = new ArrayList<String>(other.invalidValues);
        this.dsTemplateProperty = other.dsTemplateProperty;
    }


    /**
     * Getter for the property internal name.
     *
     * @return property name
     */
    public String getName() {
        return name;
    }


    /**
     * Getter for the property display name.
     *
     * @return property display name
     */
    public String getDisplayName() {
        return displayName;
    }


    /**
     * Getter for the name under which the key-string is stored as java-property.
     *
     * @return name in bean
     */
    public String getNameInBean() {
        return nameInBean;
    }


    /**
     * Getter for the input cell type.
     *
     * @return input cell type
     */
    public String getInputCellType() {
        return inputCellType;
    }


    /**
     * Getter for the input source value. Returns a string according to the input source type of the property.
     *
     * @return
     */
    public String getInputSource() {
        // For example, "NULL" gives Static and "myMacro" gives Dynamic.
        return (macro.equalsIgnoreCase("Null") ? INPUT_SOURCE_STATIC : INPUT_SOURCE_DYNAMIC);
    }


    /**
     * Getter for the default option index.
     *
     * @return default option index
     */
    public int getDefaultOptionIndex() {
        return defaultOptionIndex;
    }


    /**
     * Getter for the default state value.
     *
     * @return default state value
     */
    public boolean getDefaultState() {
        return defaultState;
    }


    /**
     * Default state setter.
     *
     * @param newDefaultState new default state
     */
    public void setDefaultState(boolean newDefaultState) {
        defaultState = newDefaultState;
    }


    /**
     * Getter for the default value.
     *
     * @return default value
     */
    public Object getDefaultValue() {
        return defaultValue;
    }


    /**
     * Getter for the property macro.
     *
     * @return macro
     */
    public String getMacro() {
        return macro;
    }


    /**
     * Getter for the minimum value.
     *
     * @return minimum value
     */
    public Number getMinimumValue() {
        return minimum;
    }


    /**
     * Getter for the regex-pattern.
     *
     * @return regex-pattern
     */
    public String getPattern() {
        return pattern;
    }


    /**
     * Getter for the maximum value.
     *
     * @return maximum value
     */
    public Number getMaximumValue() {
        return maximum;
    }


    /**
     * flag to indicate that theme must be applied for this property
     *
     * @return
     */
    public boolean isThemeRelevant() {
        return themeRelevant;
    }


    /**
     * defines that this property has a theme value given
     *
     * @return true when rely is available
     */
    public boolean isApplyTheme() {
        return applyTheme;
    }


    public void setApplyTheme(boolean applyTheme) {
        this.applyTheme = applyTheme;
    }


    public void setIsThemeRelevant(boolean theme) {
        this.themeRelevant = theme;
    }


    /**
     * Maximum value setter.
     *
     * @param newMaxValue new maximum value
     */
    public void setMaximumValue(long newMaxValue) {
        // Autoboxed to Long.
        maximum = newMaxValue;
    }


    /**
     * Minimum value setter.
     *
     * @param newMinValue
     */
    public void setMinimumValue(long newMinValue) {
        minimum = newMinValue;
    }


    /**
     * Getter for the property's places of decimal.
     *
     * @return places of decimal
     */
    public int getPlacesOfDecimal() {
        return placesOfDecimal;
    }


    /**
     * Getter for the array of all possible values of this property.
     *
     * @return array of possible values
     */
    public List<DmInputOption> getAllDmInputOptions() {
        return dmInputOptions;
    }


    /**
     * Getter for the property's hidden flag.
     *
     * @return hidden flag
     */
    public boolean isHidden() {
        return hidden;
    }


    /**
     * Getter for the property's saveToOutput flag.
     *
     * @return is saved in output
     */
    public boolean isSavedInOutput() {
        return savedInOutput;
    }


    /**
     * Getter for the property's enableCheckIsModified flag.
     *
     * @return enable check is modified
     */
    public boolean isEnableCheckIsModified() {
        return enableCheckIsModified;
    }


    /**
     * Getter for the property's size in bits.
     *
     * @return size in bits
     */
    public int getSizeInBits() {
        return sizeInBits;
    }


    /**
     * Getter for the property's group name.
     *
     * @return group name
     */
    public String getGroupName() {
        return groupName;
    }


    /**
     * Getter for the property's short description.
     *
     * @return short description
     */
    public String getShortDescription() {
        return shortDescription;
    }


    /**
     * Getter for the property's dependency, that is applicable when the templateLevel is on none, language, unit, any
     *
     * @return enum which dependency property have
     */
    public Dependency getDependency() {
        return dependencyApplicable;
    }


    /**
     * Getter for the property's check if dependency is supported.
     *
     * @return true if dependency is supported
     */
    public boolean isDependencySupported() {
        return (getDependency() != Dependency.None);
    }


    /**
     * Getter for the property's descriptor
     *
     * @return propertyDescriptor
     */
    public PropertyDescriptor getPropertyDescriptor() {
        return propertyDescriptor;
    }


    /**
     * has the property descriptor
     *
     * @return true when descriptor is available
     */
    public boolean hasPropertyDescriptor() {
        return (propertyDescriptor != null);
    }


    /**
     * check if the combo box required the update of the property table.
     *
     * @return
     */
    public boolean isUpdateTableRequired() {
        return updateTableRequired;
    }


    /**
     * Getter for the property's unit symbol
     *
     * @return unit symbol
     */
    public String getUnitSymbol() {
        return unitSymbol;
    }


    /**
     * Getter for the property's null value allowed
     *
     * @return null value allowed
     */
    public boolean nullValueAllowed() {
        return nullValueAllowed;
    }


    /**
     * Show the summary of the property
     *
     * @return
     */
    public boolean isShowSummary() {
        return showSummary;
    }


    /**
     * Include the property in bean
     *
     * @return
     */
    public boolean isIncludedInBean() {
        return includedInBean;
    }


    public ArrayList<String> getInvalidValues() {
        return invalidValues;
    }


    public DSTemplateProperty getDsTemplateProperty() {
        return dsTemplateProperty;
    }


    /**
     * Sets the group name to create a group to the table.
     *
     * @param groupName
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    /**
     * Sets dependency for reset functionality.
     *
     * @param newDependency
     */
    public void setDependency(Dependency newDependency) {
        this.dependencyApplicable = newDependency;
    }


    /**
     * Setter for the propertyDescriptor
     *
     * @param propertyDescriptor propertyDescriptor to set
     */
    public void setDescriptor(PropertyDescriptor propertyDescriptor) {
        this.propertyDescriptor = propertyDescriptor;
    }


    /**
     * Setter for the current value
     *
     * @param currentValue value to set
     */
    public void setDefaultValue(DSPropertyBase currentValue) {
        defaultValue = currentValue;
        // Writes through to the template, so the object must have been built from a
        // DSTemplateProperty.
        dsTemplateProperty.setDefaultValue(currentValue);
    }


    /**
     * Setter for the enableCheckIsModified
     *
     * @param enableCheckIsModified
     */
    public void setEnableCheckIsModified(boolean enableCheckIsModified) {
        this.enableCheckIsModified = enableCheckIsModified;
    }


    /**
     * Update the ImagePath when a new theme is selected
     *
     * @param oldTheme
     * @param newTheme
     */
    public void updateThemeImagePath(String oldTheme, String newTheme) {
        // Only image cells whose path starts with the roaming-folder marker are rewritten; other
        // paths stay as they are.
        if (this.inputCellType.equals("Image")) {
            if (defaultValue instanceof DSImageBaseProperty) {
                DSImageBaseProperty dsImageProperty = (DSImageBaseProperty) defaultValue;
                if (dsImageProperty.getImage() != null) {
                    String imagePath = dsImageProperty.getImage().getPath();
                    if (imagePath.contains("%ROAMING_FOLDER%/")) {
                        // The first path segment after the marker is replaced by the new theme.
                        // For example, "%ROAMING_FOLDER%/Dark/icons/a.png" gives
                        // "Dark/icons/a.png", then "/icons/a.png", then
                        // "%ROAMING_FOLDER%/Light/icons/a.png".
                        String tempImagePath = imagePath.substring(imagePath.lastIndexOf("%/") + 2);
                        tempImagePath = tempImagePath.substring(tempImagePath.indexOf("/"));

                        imagePath = "%ROAMING_FOLDER%/" + newTheme + tempImagePath;
                        dsImageProperty.getImage().setPath(imagePath);
                        // Also updates the template value so a later save writes the new path.
                        dsTemplateProperty.setValue(imagePath);
                    }
                }
            }
        }
    }


    /**
     * Creates a default value object by scanning the default value
     *
     * @param dsValue
     * @return
     */
    private DSPropertyBase getDefaultValue(String dsValue) {
        // Returns null for null text and for the cell types whose cases build nothing here.
        DSPropertyBase defaultValue = null;

        if (dsValue != null) {
            switch (inputCellType) {

                case "BitMask":
                case "TextComboBox":
                case "IntegerComboBox":
                case "InputAttribute":
                case "FontAttribute":
                case "Font":
                    break;
                case "StringField":
                    defaultValue = new DSStringProperty(dsValue, "");
                    break;
                case "Color":
                    defaultValue = new DSColorProperty(dsValue, "");
                    break;
                case "Image":
                    defaultValue = new DSImageBaseProperty("", dsValue);
                    break;
                case "CheckBox":
                    // Boolean.valueOf is true only for "true" in any case; anything else,
                    // including "1", gives false.
                    boolean boolValue = Boolean.valueOf(dsValue);
                    defaultValue = new DSBoolProperty(boolValue, "");
                    break;
                case "FloatField":
                    defaultValue = new DSFloatProperty("", dsValue);
                    break;
                case "IntegerField":
                    defaultValue = new DSIntProperty(dsValue, "");
                    break;
                case "GraphItems":
                    break;

                case "InputListItem":
                    break;
                default:
                    break;
            }
        }

        return defaultValue;
    }


    @Override
    public boolean load() {
        // False only when there is no template, in which case every field keeps its constructor
        // default.
        boolean loadOK = (dsTemplateProperty != null);

        if (dsTemplateProperty != null) {

            this.name = dsTemplateProperty.getName();
            this.displayName = dsTemplateProperty.getDisplayName();

            // An empty or missing display name falls back to the internal name. save() mirrors
            // this by writing null when the two are equal.
            if (displayName == null || displayName.isEmpty()) {
                this.displayName = name;
            }

            // Each optional attribute overrides the constructor default only when the template
            // provides it (non-null).
            if (dsTemplateProperty.getDefaultState() != null) {
                defaultState = dsTemplateProperty.getDefaultState().equalsIgnoreCase(DEFAULT_STATE_ENABLED);
            }
            if (dsTemplateProperty.isHidden() != null) {
                hidden = dsTemplateProperty.isHidden();
            }
            if (dsTemplateProperty.getMacro() != null) {
                macro = dsTemplateProperty.getMacro();
            }
            if (dsTemplateProperty.isNullValueAllowed() != null) {
                nullValueAllowed = dsTemplateProperty.isNullValueAllowed();
            }

            // Records whether the template set enableCheckIsModified explicitly, so that
            // savedInOutput=false only changes the default and never an explicit value.
            boolean enableCheckIsModifiedSet = false;

            if (dsTemplateProperty.getEnableCheckIsModified() != null) {
                enableCheckIsModified = dsTemplateProperty.getEnableCheckIsModified();
                enableCheckIsModifiedSet = true;
            }
            if (dsTemplateProperty.isSavedInOutput() != null) {
                savedInOutput = dsTemplateProperty.isSavedInOutput();

                if (!savedInOutput && !enableCheckIsModifiedSet) {
                    enableCheckIsModified = false;
                }
            }
            if (dsTemplateProperty.getShortDescription() != null) {
                shortDescription = dsTemplateProperty.getShortDescription();
            }
            if (dsTemplateProperty.getNameInBean() != null) {
                nameInBean = dsTemplateProperty.getNameInBean();
            }

            if (dsTemplateProperty.getIncludedInBean() != null) {
                includedInBean = dsTemplateProperty.getIncludedInBean();
            }

            if (dsTemplateProperty.isThemeRelevant() != null) {
                themeRelevant = dsTemplateProperty.isThemeRelevant();
            }
            if (dsTemplateProperty.getApplyTheme() != null) {
                applyTheme = dsTemplateProperty.getApplyTheme();
            }
            if (dsTemplateProperty.getUpdateTable() != null) {
                updateTableRequired = dsTemplateProperty.getUpdateTable();
            }

            String strDependency = dsTemplateProperty.getDependencyApplicable();

            //load the dependency
            if (strDependency != null) {
                // The String switch is case-sensitive, so "language" falls to the default and
                // becomes None.
                switch (strDependency) {
                    case NONE_DEPENDENCY:
                        dependencyApplicable = Dependency.None;
                        break;
                    case LANG_DEPENDENCY:
                        dependencyApplicable = Dependency.Language;
                        break;
                    case UNIT_DEPENDENCY:
                        dependencyApplicable = Dependency.Unit;
                        break;
                    case ANY_DEPENDENCY:
                        dependencyApplicable = Dependency.Any;
                        break;
                    default:
                        dependencyApplicable = Dependency.None;
                        break;
                }
            } else {
                dependencyApplicable = Dependency.None;
            }

            // inputCellType is never null after this: it starts as "" and is replaced only by a
            // non-null value. The parsing below and the "Image" check rely on it.
            if (dsTemplateProperty.getInputCellType() != null) {
                inputCellType = dsTemplateProperty.getInputCellType();
            }

            // A default value object in the template takes precedence. The value string is parsed
            // only when no such object exists, and parsing needs inputCellType, which is set just
            // above.
            defaultValue = dsTemplateProperty.getDefaultValue();

            //if no default value object is given, build one from the value string
            if (defaultValue == null) {
                if (dsTemplateProperty.getValue() != null) {
                    defaultValue = getDefaultValue(dsTemplateProperty.getValue());
                }
            }

            // Must be read before the options are loaded, because the index lookup below uses it.
            if (dsTemplateProperty.getDefaultOptionIndex() != null) {
                defaultOptionIndex = dsTemplateProperty.getDefaultOptionIndex();
            }

            //image properties without a default value get an empty image property
            if (inputCellType.equals("Image")) {
                if (defaultValue == null) {
                    defaultValue = new DSImageBaseProperty();
                }
            }

            if (dsTemplateProperty.hasInputOptions()) {
                // The data type derived from the cell type is used to convert every option's
                // value.
                String dataType = PropertyTypeHandlerImpl.getDefault().getPropertyDataType(inputCellType);


                DmInputOption inputOptions;

                // A NullPointerException anywhere in the loop is logged and ends it; options added
                // before it remain.
                try {
                    for (DSOption dsOption : dsTemplateProperty.getInputOption().getOptions()) {
                        inputOptions = new DmInputOption(dsOption, dataType);
                        inputOptions.load();
                        dmInputOptions.add(inputOptions);
                    }
                } catch (NullPointerException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }

                //if a default option index is given from type
                if (defaultOptionIndex != -1) {
                    // The option index overrides any default value found above. It must lie within
                    // the loaded options; for example, index 1 with options A, B, C takes B's
                    // value.
                    defaultValue = dmInputOptions.get(defaultOptionIndex).getValue();
                }
            }

            //add input validations for primitive objects
            if (dsTemplateProperty.hasInputValidations()) {
                DSInputValidations dsInputValidations = dsTemplateProperty.getInputValidation();
                // Any failure is logged, and fields assigned before it keep their new values.
                // Invalid values are appended to the list, not replacing it.
                try {
                    minimum = dsInputValidations.getRangeMin();
                    maximum = dsInputValidations.getRangeMax();
                    pattern = dsInputValidations.getPattern();
                    if (dsInputValidations.getInvalidValues() != null) {
                        invalidValues.addAll(dsInputValidations.getInvalidValues());
                    }
                } catch (Exception ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        }

        return loadOK;
    }


    /**
     * Returns the modified template property to be stored in theme files
     *
     * @return
     */
    public DSTemplateProperty saveThemeProperty() {

        // A new object carrying only the name, the theme flag and value information, not the full
        // template.
        DSTemplateProperty dsThemeTemplateProperty = new DSTemplateProperty();
        dsThemeTemplateProperty.setName(name);
        dsThemeTemplateProperty.setThemeRelevant(themeRelevant);

        // The image and primitive checks must come before the general DSPropertyBase check,
        // because both are DSPropertyBase subclasses and would otherwise take that branch.
        if (getDefaultValue() instanceof DSImageBaseProperty) {
            DSImageBaseProperty dsProperty = (DSImageBaseProperty) getDefaultValue();
            if (dsProperty.getImage() != null && !dsProperty.getImage().getPath().isEmpty()) {
                dsThemeTemplateProperty.setValue(dsProperty.getImage().getPath());
            } else {
                dsThemeTemplateProperty.setDefaultState(null);
            }

        } else if (getDefaultValue() instanceof DSPrimitiveBaseProperty) {
            DSPrimitiveBaseProperty dsProperty = (DSPrimitiveBaseProperty) getDefaultValue();
            String valueString = dsProperty.getValue();

            dsThemeTemplateProperty.setValue(valueString);

            dsThemeTemplateProperty.setDefaultState(null);
        } else if (getDefaultValue() instanceof DSPropertyBase) {
            DSPropertyBase dsProperty = (DSPropertyBase) getDefaultValue();
            dsThemeTemplateProperty.setDefaultValue(dsProperty);
        } else if (defaultOptionIndex != -1) {
            dsThemeTemplateProperty.setDefaultOptionIndex(defaultOptionIndex);
        }

        return dsThemeTemplateProperty;
    }


    @Override
    public DSTemplateProperty save() {

        if (dsTemplateProperty != null) {
            // Attributes still at their default are cleared to null so the output omits them. For
            // example, defaultState true and hidden false write nothing, and the index is always
            // cleared.
            dsTemplateProperty.setIndex(null);

            if (defaultOptionIndex == -1) {
                dsTemplateProperty.setDefaultOptionIndex(null);
            }

            if (defaultState == true) {
                dsTemplateProperty.setDefaultState(null);
            }

            if (dependencyApplicable == Dependency.None) {
                dsTemplateProperty.setDependencyApplicable(null);
            }

            if (hidden == false) {
                dsTemplateProperty.setHidden(null);
            }

            // Compared ignoring case, so "Static" and "STATIC" are both omitted.
            if (inputCellType.equalsIgnoreCase("static")) {
                dsTemplateProperty.setInputCellType(null);
            }

            if (macro.equalsIgnoreCase("null")) {
                dsTemplateProperty.setMacro(null);
            }

            if (displayName.isEmpty()) {
                dsTemplateProperty.setDisplayName(null);
            } else {
                if (displayName.equals(name)) {
                    dsTemplateProperty.setDisplayName(null);
                }
            }

            if (nameInBean.isEmpty()) {
                dsTemplateProperty.setNameInBean(null);
            }

            if (nullValueAllowed == false) {
                dsTemplateProperty.setNullValueAllowed(null);
            }

            if (savedInOutput == true) {
                dsTemplateProperty.setSavedInOutput(null);
            }

            if (shortDescription.isEmpty()) {
                dsTemplateProperty.setShortDescription(null);
            }

            if (themeRelevant == false) {
                dsTemplateProperty.setThemeRelevant(null);
            }
            // Written only when false, because true is the default.
            if (applyTheme) {
                dsTemplateProperty.setApplyTheme(null);
            } else {
                dsTemplateProperty.setApplyTheme(false);
            }
        } else {
            // The method then returns null.
            System.out.println("DmPropertyDetails::save() ERROR => DS-CLASS is null!");
        }

        return dsTemplateProperty;
    }


    /**
     * Sets the new defaultIndex
     *
     * @param newDefaultIndex
     */
    public void setDefaultOptionIndex(int newDefaultIndex) {
        defaultOptionIndex = newDefaultIndex;
        // Writes through to the template, so the object must have been built from a
        // DSTemplateProperty.
        dsTemplateProperty.setDefaultOptionIndex(newDefaultIndex);
    }


    /**
     * override the default value with a value provided by theme property module.
     *
     * @param themeProperty
     */
    void updateDefaultValue(DmPropertyDetails themeProperty) {

        // The theme supplies either the option index or the value, depending on whether this
        // property uses an option index.
        if (this.defaultOptionIndex != -1) {
            defaultOptionIndex = themeProperty.getDefaultOptionIndex();
        } else {
            defaultValue = themeProperty.getDefaultValue();
        }
    }


    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {

        String toString = "";
        // A NullPointerException while building the text is logged, and the empty string is
        // returned.
        try {
            toString = getName() + ": " + (getDefaultValue() != null ? getDefaultValue().toString() : "null");
        } catch (NullPointerException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

        return toString;
    }
}
