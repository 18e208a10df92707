package org.dorvavik.datastorage.objects.template;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSAudioOutputProperty;
import org.dorvavik.datastorage.properties.complex.DSBitMaskProperty;
import org.dorvavik.datastorage.properties.complex.DSJ1939ECUNameProperty;
import org.dorvavik.datastorage.properties.complex.DSSoundPatternProperty;
import org.dorvavik.datastorage.properties.complex.border.DSBorderStateProfileProperty;
import org.dorvavik.datastorage.properties.complex.eventbased.DSEventBasedLoggingProperty;
import org.dorvavik.datastorage.properties.complex.eventbased.DSTimedBasedLoggingProperty;
import org.dorvavik.datastorage.properties.complex.image.DSImageBaseProperty;
import org.dorvavik.datastorage.properties.primitiv.DSBoolProperty;
import org.dorvavik.datastorage.properties.primitiv.DSColorProperty;
import org.dorvavik.datastorage.properties.primitiv.DSFloatProperty;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;
import org.dorvavik.datastorage.properties.primitiv.DSLongProperty;
import org.dorvavik.datastorage.properties.primitiv.DSStringProperty;

/**
 * Metadata of one template property as read from XML. Wrapper-typed fields stay null when their
 * attribute is absent, which updateTemplateProperty treats as "keep the current value".
 */
public class DSTemplateProperty extends DSBase {
    private String _name;
    private String _displayName;

    // Default values/options
    private Integer _defaultOptionIndex;
    private String _value;

    private String _defaultState;
    private String _dependencyApplicable;

    // Additional meta data
    private String _shortDescription;

    private Integer _index;
    private String _inputCellType;
    private String _macro;
    private String _nameInBean;
    private Boolean _savedInOutput;
    private Boolean _enableCheckIsModified;
    private Boolean _nullValueAllowed;
    private Boolean _hidden;
    private Boolean _themeRelevant;
    private Boolean _applyTheme;
    private Boolean _updateTable;

    private Boolean hasInputValidations;
    private DSInputValidations inputValidation;

    private Boolean hasInputOptions;
    private DSInputOptions inputOption;
    private DSPropertyBase  defaultValue;

    /**
     * Constructor. Needed for generation of object from XML.
     * 
     */
    public DSTemplateProperty(){
        // Default values/options
        this._value = null;

        this._defaultOptionIndex = null;

        // Additional meta data
        this._defaultState = null;

        this._dependencyApplicable = null;
        this._displayName = null;
        this._hidden = null;
        this._index = null;
        this._inputCellType = null;
        this._macro = null;
        this._name = null;
        this._nameInBean = null;
        this._nullValueAllowed = null;
        this._savedInOutput = null;
        this._enableCheckIsModified = null;
        this._shortDescription = null;
        this._themeRelevant = null;
        this._applyTheme = null;
        this._updateTable = null;
        // The flags start false so getInputOption and getInputValidation return null until a
        // setter accepts a value; they are never null on objects built by these constructors.
        this.hasInputOptions = false;
        this.inputOption = null;
        this.defaultValue = null;

        this.hasInputValidations = false;
        this.inputValidation = null;

    }

    /**
     * This is the copy-constructor for a DSTemplateProperty. It copies all fields; the input options, input
     * validations and default value are shared with the original.
     * 
     * @param other The template property that needs to be copied.
     */
    public DSTemplateProperty(DSTemplateProperty other) {
        // Default values/options
        this._value = other._value;

        this._defaultOptionIndex = other.getDefaultOptionIndex();

        // Additional meta data
        this._defaultState = other.getDefaultState();

        this._dependencyApplicable = other.getDependencyApplicable();
        this._displayName = other.getDisplayName();
        this._hidden = other.isHidden();
        this._index = other.getIndex();
        this._inputCellType = other.getInputCellType();
        this._macro = other.getMacro();
        this._name = other.getName();
        this._nameInBean = other.getNameInBean();
        this._nullValueAllowed = other.isNullValueAllowed();
        this._savedInOutput = other.isSavedInOutput();
        this._enableCheckIsModified = other._enableCheckIsModified;
        this._shortDescription = other.getShortDescription();
        this._themeRelevant = other.isThemeRelevant();
        this._applyTheme = other.getApplyTheme();
        this._updateTable = other.getUpdateTable();
        // The flag is copied along with the getter result so that the copy's getInputOption gates
        // the shared object in the same way.
        this.hasInputOptions = other.hasInputOptions;

        //inputOption and defaultValue can be null
        this.inputOption = other.getInputOption();
        this.defaultValue = other.getDefaultValue();

        //inputValidation is null if the other property has no input validation
        this.hasInputValidations = other.hasInputValidations;
        this.inputValidation = other.getInputValidation();

    }

    /**
     * Updates the meta data of this property with every non-null value of the given template.
     * 
     * @param newTemplate the template with which this template should be updated.
     */
    public void updateTemplateProperty(DSTemplateProperty newTemplate) {
        // A null in newTemplate means "keep the current value", so this method can set fields but
        // never clear them. Name, short description, index, NameInBean, null-allowed,
        // check-modified, theme, apply-theme and update-table are left unchanged.
        this._displayName = (newTemplate._displayName != null) ? newTemplate._displayName : this._displayName;

        this.defaultValue = newTemplate.getDefaultValue() != null ? newTemplate.getDefaultValue() : this.defaultValue;

        // Default values/options
        this._value = (newTemplate._value != null) ? newTemplate._value : this._value;
        this._defaultOptionIndex = (newTemplate.getDefaultOptionIndex() != null ? newTemplate.getDefaultOptionIndex() : this._defaultOptionIndex);

        // Additional meta data
        this._defaultState = (newTemplate.getDefaultState() != null ? newTemplate.getDefaultState() : this._defaultState);
        this._dependencyApplicable = (newTemplate.getDependencyApplicable() != null ? newTemplate.getDependencyApplicable() : this._dependencyApplicable);
        this._hidden = (newTemplate.isHidden() != null ? newTemplate.isHidden() : this._hidden);
        this._macro = (newTemplate.getMacro() != null ? newTemplate.getMacro() : this._macro);
        this._savedInOutput = (newTemplate.isSavedInOutput() != null ? newTemplate.isSavedInOutput() : this._savedInOutput);

        // newTemplate's getter returns null unless its options were accepted, so only accepted
        // options are taken over.
        this.inputOption = (newTemplate.getInputOption() != null ? newTemplate.getInputOption() : this.inputOption);
        this.hasInputOptions = this.hasInputOptions || newTemplate.getInputOption() != null;

        this.inputValidation = (newTemplate.getInputValidation() != null ? newTemplate.getInputValidation() : this.inputValidation);
        this.hasInputValidations = this.hasInputValidations || newTemplate.getInputValidation() != null;

        if (newTemplate.getInputCellType() != null) {
            this._inputCellType = newTemplate.getInputCellType();
        }

    }

    /**
     * @return name of the property
     */
    public String getName(){
        return _name;
    }

    /**
     * @return get display name of the property
     */
    public String getDisplayName() {
       return _displayName;
    }

    /**
     * @return get short description
     */
    public String getShortDescription() {
       return _shortDescription;
    }

    /**
     * @return default option index
     */
    public Integer getDefaultOptionIndex() {
        return _defaultOptionIndex;
    }

    /**
     * @return default value
     */
    public String getValue() {
        return _value;
    }

    /**
     * @return state if the property is default or not
     */
    public String getDefaultState() {
        return _defaultState;
    }

    /**
     * @return get the type (GroupType) for which the property is applicable
     */
    public String getDependencyApplicable() {
        return _dependencyApplicable;
    }

    /**
     * @return boolean if the value should be included in the bean
     */
    public Boolean getIncludedInBean() {
        // True only for a non-null, non-empty NameInBean; a missing attribute and an empty one
        // both give false.
        return _nameInBean != null && !_nameInBean.isEmpty();
    }

    /**
     * @return get the property index
     */
    public Integer getIndex() {
        return _index;
    }

    /**
     * @return get the input cell type
     */
    public String getInputCellType() {
        return _inputCellType;
    }

    /**
     * @return get the macro
     */
    public String getMacro() {
        return _macro;
    }

    /**
     * @return get the property name in the bean
     */
    public String getNameInBean() {
        return _nameInBean;
    }

    /**
     * @return true if the property is saved in output
     */
    public Boolean isSavedInOutput() {
        return _savedInOutput;
    }

    /**
     * @return true if CheckIsModified is enabled for this property
     */
    public Boolean getEnableCheckIsModified() {
        return _enableCheckIsModified;
    }

    /**
     * @return true if the property is theme relevant
     */
    public Boolean isThemeRelevant() {
        return _themeRelevant;
    }

    /**
     * @return true if the theme should be applied
     */
    public Boolean getApplyTheme() {
        return _applyTheme;
    }

    /**
     * @return true if the null value is allowed
     */
    public Boolean isNullValueAllowed() {
        return _nullValueAllowed;
    }

    /**
     * @return true if the property is hidden
     */
    public Boolean isHidden() {
        return _hidden;
    }

    public Boolean hasInputValidations() {
        return hasInputValidations;
    }

    public Boolean hasInputOptions() { return hasInputOptions; }

    public Boolean getUpdateTable() {
        return _updateTable;
    }

    /**
     * @param _name the _name to set
     */
    @XmlAttribute(name="Name")
    public void setName(String _name) {
        this._name = _name;
    }

    /**
     * set the default display name
     * 
     * @param displayName property display name
     */
    @XmlAttribute(name = "DisplayName")
    public void setDisplayName(String displayName) {
        this._displayName = displayName;
    }

     @XmlAttribute(name = "Description")
    public void setShortDescription(String _shortDescription) {
        this._shortDescription = _shortDescription;
    }

    /**
     * @param _defaultOptionIndex the default option index to set
     */
    @XmlAttribute(name="DefaultOptionIndex")
    public void setDefaultOptionIndex(Integer _defaultOptionIndex) {
        this._defaultOptionIndex = _defaultOptionIndex;
    }

    /**
     * set the value
     * 
     * @param _value the value to set
     */
    @XmlAttribute(name="Value")
    public void setValue(String _value) {
        this._value = _value;
    }

    /**
     * @param _defaultState the default status to set
     */
    @XmlAttribute(name="DefaultState")
    public void setDefaultState(String _defaultState) {
        this._defaultState = _defaultState;
    }

    /**
     * @param _dependencyApplicable the property type (GroupType) for which the property is applicable
     */
    @XmlAttribute(name = "DependencyApplicable")
    public void setDependencyApplicable(String _dependencyApplicable) {
        this._dependencyApplicable = _dependencyApplicable;
    }

    /**
     * @param _index the _index to set
     */
    @XmlAttribute(name="Index")
    public void setIndex(Integer _index) {
        this._index = _index;
    }

    /**
     * @param _inputCellType the cell input type to set
     */
    @XmlAttribute(name="InputCellType")
    public void setInputCellType(String _inputCellType) {
        this._inputCellType = _inputCellType;
    }
        
    /**
     * @param _macro the macro to set to the property
     */
    @XmlAttribute(name="Macro")
    public void setMacro(String _macro) {
        this._macro = _macro;
    }

    /**
     * set name in bean
     */
    @XmlAttribute(name="NameInBean")
    public void setNameInBean(String _nameInBean) {
        this._nameInBean = _nameInBean;
    }

    /**
     * set to save output
     */
    @XmlAttribute(name="SavedInOutput")
    public void setSavedInOutput(Boolean _savedInOutput) {
        this._savedInOutput = _savedInOutput;
    }

    /**
     * Set enable check is modified
     */
    @XmlAttribute(name="EnableCheckIsModified")
    public void setEnableCheckIsModified(Boolean _enableCheckIsModified) {
        this._enableCheckIsModified = _enableCheckIsModified;
    }

    /**
     * set if the property is theme relevant
     */
    @XmlAttribute(name="Theme")
    public void setThemeRelevant(Boolean _themeRelevant) {
        this._themeRelevant = _themeRelevant;
    }

    @XmlAttribute(name="ApplyTheme")
    public void setApplyTheme(Boolean _applyTheme) {
        this._applyTheme = _applyTheme;
    }

    /**
     * set if the null value is allowed
     */
    @XmlAttribute(name="NullValueAllowed")
    public void setNullValueAllowed(Boolean _nullValueAllowed) {
        this._nullValueAllowed = _nullValueAllowed;
    }

    /**
     * set if the property is hidden
     */
    @XmlAttribute(name="Hidden")
    public void setHidden(Boolean _hidden) {
        this._hidden = _hidden;
    }

    @XmlElement(name="InputValidations")
    public void setInputValidation(DSInputValidations inputValidations){
        // A null argument clears the flag but leaves any earlier object in place; the getter hides
        // it because it checks the flag.
        if(inputValidations != null){
            this.hasInputValidations = true;
            this.inputValidation = inputValidations;
        }
        else{
            this.hasInputValidations = false;
        }
    }

    @XmlElement(name="InputOptions")
    public void setInputOption(DSInputOptions inputOptions){
        // A non-empty options list is required before the options are stored and exposed;
        // otherwise the flag is cleared. inputOptions itself must be non-null.
        if(inputOptions.getOptions() != null && !inputOptions.getOptions().isEmpty()){
            this.hasInputOptions = true;
            this.inputOption = inputOptions;
        }
        else{
            this.hasInputOptions = false;
        }
    }

    /**
     * The child element below DefaultValue selects the concrete DSPropertyBase subclass. For
     * example, <DefaultValue><Integer .../></DefaultValue> gives a DSIntProperty, and "uint" maps
     * to DSLongProperty.
     */
    @XmlElements(value = {
            @XmlElement(name="DefaultValue/BorderProperty", type = DSBorderStateProfileProperty.class),
            @XmlElement(name="DefaultValue/SoundProperties", type = DSSoundPatternProperty.class),
            @XmlElement(name="DefaultValue/AudioProperties", type = DSAudioOutputProperty.class),
            @XmlElement(name="DefaultValue/Boolean", type = DSBoolProperty.class),
            @XmlElement(name="DefaultValue/String", type = DSStringProperty.class),
            @XmlElement(name="DefaultValue/Integer", type = DSIntProperty.class),
            @XmlElement(name="DefaultValue/uint", type = DSLongProperty.class),
            @XmlElement(name="DefaultValue/Float", type = DSFloatProperty.class),
            @XmlElement(name="DefaultValue/Color", type = DSColorProperty.class),
            @XmlElement(name="DefaultValue/BitMaskProperty", type = DSBitMaskProperty.class),
            @XmlElement(name="DefaultValue/ImagePath", type = DSImageBaseProperty.class),
            @XmlElement(name="DefaultValue/TimeBasedLoggingProperty", type = DSTimedBasedLoggingProperty.class),
            @XmlElement(name="DefaultValue/EventBasedLoggingProperty", type = DSEventBasedLoggingProperty.class),
            @XmlElement(name="DefaultValue/J1939ECUNameProperty", type = DSJ1939ECUNameProperty.class)
    })
    public void setDefaultValue(DSPropertyBase defaultValue){
        //Default value can come from attribute or from element. If a Value attribute is present, only its text is kept.
        if(this._value != null){
            // Attributes are bound when the element starts, before its children, so a Value
            // attribute is already set by the time this runs. defaultValue must be non-null in
            // this branch.
            this._value = defaultValue.getValue();
            //Null to allow for garbage collection.
            this.defaultValue = null;
        }
        else {
            this.defaultValue = defaultValue;
        }
    }

    /**
     * Returns null whenever the flag is false, even if an object is stored.
     */
    public DSInputOptions getInputOption(){
        DSInputOptions value = null;
        if(hasInputOptions){
            value = inputOption;
        }
        return value;
    }

    /**
     * Like getInputOption, this is gated by the flag rather than by the stored field.
     */
    public DSInputValidations getInputValidation(){
        DSInputValidations value = null;
        if(hasInputValidations){
            value = inputValidation;
        }
        return value;
    }

    public DSPropertyBase getDefaultValue(){
        return this.defaultValue;
    }

    @XmlAttribute(name = "UpdateTable")
    public void setUpdateTable(Boolean _updateTable) {
        this._updateTable = _updateTable;
    }

    @Override
    public String toString(){
        return "Name: "+_name;
    }

}
