/*
 * Maps the cell-type names used by property inputs to a data-type name, a PropertyEditor class and
 * a value class, kept in three static HashMaps that are filled once when the singleton is built.
 * getPropertyValueType looks up in two steps, first cell type to data type and then data type to
 * value class, so the data-type name is the link between the maps. The maps are static but are
 * only created in the private constructor, so they exist only after getDefault() has run. A
 * data-type name can be shared by several cell types, and each new registration replaces the value
 * class for all of them.
 */
package org.dorvavik.core.datastore.xmlInterface.handler.impl;

import java.awt.Color;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.HashMap;

import org.dorvavik.core.communication.variables.variableeditor.VariableEditor;
import org.dorvavik.core.communication.variables.variableeditor.VariableType;
import org.dorvavik.core.datastore.dataManager.handler.api.IPropertyTypeHandler;
import org.dorvavik.core.datastore.dataManager.propertymanager.InputAttributeType;
import org.dorvavik.core.datastore.xmlInterface.propertytypes.VariableConfigType;
import org.dorvavik.core.object.basicObject.graph.GraphItemType;
import org.dorvavik.core.project.editor.AudioOutputEditor;
import org.dorvavik.core.project.editor.AudioOutputType;
import org.dorvavik.core.project.editor.BorderLineProfileEditor;
import org.dorvavik.core.project.editor.BorderStateProfileEditor;
import org.dorvavik.core.project.editor.ComboBoxEditor;
import org.dorvavik.core.project.editor.DDOBitMaskEditor;
import org.dorvavik.core.project.editor.DependencyEditor;
import org.dorvavik.core.project.editor.FloatComboBoxEditor;
import org.dorvavik.core.project.editor.FloatEditor;
import org.dorvavik.core.project.editor.GraphItemEditor;
import org.dorvavik.core.project.editor.HexComboBoxEditor;
import org.dorvavik.core.project.editor.HexEditor;
import org.dorvavik.core.project.editor.HexIntEditor;
import org.dorvavik.core.project.editor.HexPGNIDEditor;
import org.dorvavik.core.project.editor.ImageEditor;
import org.dorvavik.core.project.editor.IntComboBoxEditor;
import org.dorvavik.core.project.editor.IntegerEditor;
import org.dorvavik.core.project.editor.ListItemEditor;
import org.dorvavik.core.project.editor.ListItemType;
import org.dorvavik.core.project.editor.LongEditor;
import org.dorvavik.core.project.editor.MediaFileEditor;
import org.dorvavik.core.project.editor.MediaFileType;
import org.dorvavik.core.project.editor.NewColorTypeEditor;
import org.dorvavik.core.project.editor.NewThemeTypeEditor;
import org.dorvavik.core.project.editor.PDFChooserEditor;
import org.dorvavik.core.project.editor.ScriptEditor;
import org.dorvavik.core.project.editor.ScriptEditorEdit;
import org.dorvavik.core.project.editor.ScriptEditorImport;
import org.dorvavik.core.project.editor.SoundPatternEditor;
import org.dorvavik.core.project.editor.StringComboBoxEditor;
import org.dorvavik.core.project.editor.StringEditor;
import org.dorvavik.core.project.editor.VisibilityBitEditor;
import org.dorvavik.core.project.editor.VisibilityBitType;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmAlarmTypes;
import org.dorvavik.core.project.types.BorderLineProfileType;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.core.project.types.BoundsType;
import org.dorvavik.core.project.types.DDOBitMaskType;
import org.dorvavik.core.project.types.DmFontAttributeObject;
import org.dorvavik.core.project.types.DmLineAttribute;
import org.dorvavik.core.project.types.EventBasedLoggingType;
import org.dorvavik.core.project.types.FontType;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.project.types.SizeType;
import org.dorvavik.core.project.types.SoundPatternType;
import org.dorvavik.core.project.types.TimeBasedLoggingType;

/**
 * Implementation of the property type handler interface.
 */
public class PropertyTypeHandlerImpl implements IPropertyTypeHandler {

    /**
     * Cell-type keys used by the lookup methods; the string value of each constant is the map key,
     * so callers passing the literal string get the same result as passing the constant.
     */
    public static final String MEDIA_FILE_CHOOSER_CELL_TYPE = "MediaFileChooser";
    public static final String MEDIA_FILE_CELL_TYPE = "MediaFile";
    public static final String LANGUAGE_DEPENDENT_CELL_TYPE = "LanguageDependent";
    public static final String UNIT_DEPENDENT_CELL_TYPE = "UnitDependent";
    public static final String THEME_TEMPLATE_CELL_TYPE = "ThemeTemplate";
    public static final String BORDER_STATE_PROFILE_CELL_TYPE = "BorderStateProfile";
    public static final String BORDER_LINE_PROFILE_CELL_TYPE = "BorderLineProfile";
    public static final String BOUNDS_CELL_TYPE = "Bounds";
    public static final String COLOR_CELL_TYPE = "Color";
    public static final String SIZE_CELL_TYPE = "Size";
    public static final String FONT_ATTRIBUTE_CELL_TYPE = "FontAttribute";
    public static final String LINE_ATTRIBUTE_CELL_TYPE = "LineAttribute";
    public static final String IMAGE_CELL_TYPE = "Image";
    public static final String INTEGER_CELL_TYPE = "IntegerField";
    public static final String UNSIGNEDINT_CELL_TYPE = "UnsignedIntField";
    public static final String STRING_CELL_TYPE = "StringField";
    public static final String FLOAT_CELL_TYPE = "FloatField";
    public static final String HEX_CELL_TYPE = "HexField";
    public static final String HEX_INT_CELL_TYPE = "HexIntField";
    public static final String HEX_PGNID_CELL_TYPE = "HexPGNIDField";
    public static final String BOOLEAN_CELL_TYPE = "CheckBox";
    public static final String TEXT_COMBOBOX_CELL_TYPE = "TextComboBox";
    public static final String INTEGER_COMBOBOX_CELL_TYPE = "IntegerComboBox";
    public static final String HEX_COMBOBOX_CELL_TYPE = "HexComboBox";
    public static final String FLOAT_COMBOBOX_CELL_TYPE = "FloatComboBox";
    public static final String DATE_CELL_TYPE = "DateField";
    public static final String BIT_MASK_CELL_TYPE = "BitMask";
    public static final String FONT_CELL_TYPE = "Font";
    public static final String INPUT_ATTRIBUTE_CELL_TYPE = "InputAttribute";
    public static final String VARIABLE_CONFIG_CELL_TYPE = "VariableConfiguration";
    public static final String GRAPH_ITEM_CELL_TYPE = "GraphItems";
    public static final String VARIABLE_CELL_TYPE = "Variable";
    public static final String AUDIO_OUTPUT_CELL_TYPE = "AudioOutput";
    public static final String VISIBLITY_BIT_CELL_TYPE = "VisibilityBit";
    public static final String LIST_ITEM_CELL_TYPE = "InputListItem";
    public static final String ALARM_TYPES_CELL_TYPE = "AlarmType";
    public static final String EVENT_BASED_LOG_CELL_TYPE = "EventBasedLogging";
    public static final String TIME_BASED_LOG_CELL_TYPE = "TimeBasedLogging";
    /**
     * CANIDMasks, CANFreestyleRequestMessage, J1939RequestMessage and J1939ECUName are not
     * registered by init, so every lookup on them returns null until registerPropertyType is
     * called with them.
     */
    public static final String CAN_ID_MASK_CELL_TYPE = "CANIDMasks";
    public static final String CANFREESTYLE_REQUEST_MSG_CELL_TYPE = "CANFreestyleRequestMessage";
    public static final String J1939_REQUEST_MSG_CELL_TYPE = "J1939RequestMessage";
    public static final String J1939_ECU_NAME_CELL_TYPE = "J1939ECUName";
    public static final String PDF_CELL_TYPE = "PDFChooser";
    public static final String SCRIPT_IMPORT_CELL_TYPE = "ScriptImport";
    public static final String SCRIPT_EDIT_CELL_TYPE = "ScriptEdit";
    public static final String SCRIPT_CELL_TYPE = "Script";
    public static final String DATATYPE_CELL_TYPE = "DataTypes";
    public static final String ECU_CELL_TYPE = "Ecu";
    public static final String OWNER_CELL_TYPE = "Owner";
    public static final String VARMAPOBJ_CELL_TYPE = "VariableMapObj";

    
    /**
     * Cell type to data-type name; may hold null values, for example for the language- and
     * unit-dependent cell types.
     */
    private static HashMap<String, String> cellTypeDataTypeMap;
    /**
     * Cell type to editor class; a null value (Bounds, Size, Date and others) looks the same to
     * callers as an unknown cell type.
     */
    private static HashMap<String, Class<? extends PropertyEditor>> cellTypeEditorMap;
    /**
     * Data-type name to value class; keyed by data type, not by cell type, so entries are shared
     * between cell types with the same data type.
     */
    private static HashMap<String, Class> dataTypeValueTypeMap;

    /**
     * Single instance, created on the first call to getDefault.
     */
    private static PropertyTypeHandlerImpl INSTANCE;
    
    /**
     * Lazily creates the instance on first use; every later call returns the same object and the
     * same filled maps.
     */
    public static PropertyTypeHandlerImpl getDefault() {
        
        if (INSTANCE == null) {
            INSTANCE = new PropertyTypeHandlerImpl();
        }
        return INSTANCE;
    }
    
    /**
     * Private so that only getDefault constructs; running it again would replace the static maps
     * and rebuild them from scratch.
     */
    private PropertyTypeHandlerImpl() {
        
        cellTypeDataTypeMap = new HashMap<String, String>();
        cellTypeEditorMap = new HashMap<String, Class<? extends PropertyEditor>>();
        dataTypeValueTypeMap = new HashMap<String, Class>();

        init();
    }

    /**
     * Two-step lookup, for example "IntegerField" to "int" to int.class, or "UnsignedIntField" to
     * "uint" to Long.class. For an unknown cell type the first get yields null, and the second get
     * then reads the null key, which init maps to null through the dependency registrations.
     */
    public Class getPropertyValueType(String inputCellType) {

        String dataType = cellTypeDataTypeMap.get(inputCellType);
        return dataTypeValueTypeMap.get(dataType);
    }

    /**
     * Order matters: where several calls share a data-type name, the last one decides that name's
     * value class for every cell type that uses it.
     */
    private void init() {

        registerPropertyType(BORDER_LINE_PROFILE_CELL_TYPE, "BorderLineProfile", BorderLineProfileType.class,
                (Class<? extends PropertyEditor>) BorderLineProfileEditor.class);
        registerPropertyType(BORDER_STATE_PROFILE_CELL_TYPE, "BorderStateProfile", BorderStateProfileType.class,
                (Class<? extends PropertyEditor>) BorderStateProfileEditor.class);
        // Registered without an editor, so only the data-type and value-type lookups give results
        // for Bounds.
        registerPropertyType(BOUNDS_CELL_TYPE, "Bounds", BoundsType.class, null);
        registerPropertyType(COLOR_CELL_TYPE, "Color", Color.class,
                (Class<? extends PropertyEditor>) NewColorTypeEditor.class);
        registerPropertyType(FONT_ATTRIBUTE_CELL_TYPE, "FontAttribute", DmFontAttributeObject.class,
                (Class<? extends PropertyEditor>) StringComboBoxEditor.class);
        registerPropertyType(THEME_TEMPLATE_CELL_TYPE, "String", String.class,
                (Class<? extends PropertyEditor>) NewThemeTypeEditor.class);
        registerPropertyType(LINE_ATTRIBUTE_CELL_TYPE, "LineAttribute", DmLineAttribute.class,
                (Class<? extends PropertyEditor>) StringComboBoxEditor.class);
        registerPropertyType(IMAGE_CELL_TYPE, "ImagePath", ImageDataType.class,
                (Class<? extends PropertyEditor>) ImageEditor.class);
        registerPropertyType(SIZE_CELL_TYPE, "Size", SizeType.class, null);
        // "int" is shared with HexIntField and IntegerComboBox, all three mapping it to int.class.
        registerPropertyType(INTEGER_CELL_TYPE, "int", int.class,
                (Class<? extends PropertyEditor>) IntegerEditor.class);
        // Java has no unsigned 32-bit primitive, so the "UnsignedIntField" cell type
        // uses Long (64 bits) as its value type.
        registerPropertyType(UNSIGNEDINT_CELL_TYPE, "uint", Long.class,
                (Class<? extends PropertyEditor>) LongEditor.class);
        // "Float" is shared with FloatComboBox; both map it to float.class.
        registerPropertyType(FLOAT_CELL_TYPE, "Float", float.class,
                (Class<? extends PropertyEditor>) FloatEditor.class);
        registerPropertyType(STRING_CELL_TYPE, "String", String.class,
                (Class<? extends PropertyEditor>) StringEditor.class);
        // Dates have their own data-type name but keep String as the value class and have no
        // editor.
        registerPropertyType(DATE_CELL_TYPE, "Date", String.class, null);
        // "Long" is shared by HexField, HexPGNIDField and HexComboBox, each with a different
        // editor but the same long.class value.
        registerPropertyType(HEX_CELL_TYPE, "Long", long.class,
                (Class<? extends PropertyEditor>) HexEditor.class);
        registerPropertyType(HEX_INT_CELL_TYPE, "int", int.class,
                (Class<? extends PropertyEditor>) HexIntEditor.class);
        registerPropertyType(HEX_PGNID_CELL_TYPE, "Long", long.class,
                (Class<? extends PropertyEditor>) HexPGNIDEditor.class);
        registerPropertyType(TEXT_COMBOBOX_CELL_TYPE, "String", String.class,
                (Class<? extends PropertyEditor>) StringComboBoxEditor.class);
        registerPropertyType(INTEGER_COMBOBOX_CELL_TYPE, "int", int.class,
                (Class<? extends PropertyEditor>) IntComboBoxEditor.class);
        registerPropertyType(HEX_COMBOBOX_CELL_TYPE, "Long", long.class,
                (Class<? extends PropertyEditor>) HexComboBoxEditor.class);
        registerPropertyType(FLOAT_COMBOBOX_CELL_TYPE, "Float", float.class,
                (Class<? extends PropertyEditor>) FloatComboBoxEditor.class);
        // Data type and value class are null, so this puts a null key with a null value into the
        // value-type map; for these cell types only the editor lookup returns a class.
        registerPropertyType(LANGUAGE_DEPENDENT_CELL_TYPE, null, null,
                (Class<? extends PropertyEditor>) DependencyEditor.class);
        registerPropertyType(UNIT_DEPENDENT_CELL_TYPE, null, null,
                (Class<? extends PropertyEditor>) DependencyEditor.class);
        registerPropertyType(BIT_MASK_CELL_TYPE, "BitMask", DDOBitMaskType.class,
                (Class<? extends PropertyEditor>) DDOBitMaskEditor.class);
        // Asks the JavaBeans registry for its editor instance for boolean and registers that
        // instance's class. If no editor is registered for boolean, findEditor returns null and
        // getClass throws, so construction fails.
        PropertyEditor booleanEditor = 
                PropertyEditorManager.findEditor(boolean.class);
        registerPropertyType(BOOLEAN_CELL_TYPE, "Boolean", boolean.class, 
                (Class<? extends PropertyEditor>) booleanEditor.getClass());

        // Font uses the general ComboBoxEditor, whereas FontAttribute and LineAttribute use
        // StringComboBoxEditor.
        registerPropertyType(FONT_CELL_TYPE, "Font", FontType.class, (Class<? extends PropertyEditor>) ComboBoxEditor.class);
        registerPropertyType(INPUT_ATTRIBUTE_CELL_TYPE, "InputAttribute", InputAttributeType.class, (Class<? extends PropertyEditor>) StringComboBoxEditor.class);
        registerPropertyType(VARIABLE_CONFIG_CELL_TYPE, "VariableConfiguration", VariableConfigType.class, null);
        // Media file chooser cells are edited as plain strings, unlike the MediaFile cell type
        // below, which has its own value class and editor.
        registerPropertyType(MEDIA_FILE_CHOOSER_CELL_TYPE, "String", String.class,
                (Class<? extends PropertyEditor>) StringEditor.class);
        registerPropertyType(MEDIA_FILE_CELL_TYPE, "MediaFile", MediaFileType.class, (Class<? extends PropertyEditor>) MediaFileEditor.class);
        registerPropertyType(VISIBLITY_BIT_CELL_TYPE, "VisibilityBit", VisibilityBitType.class, (Class<? extends PropertyEditor>) VisibilityBitEditor.class);
        registerPropertyType(EVENT_BASED_LOG_CELL_TYPE, "EventBasedLogging", EventBasedLoggingType.class, null);
        registerPropertyType(TIME_BASED_LOG_CELL_TYPE, "TimeBasedLogging", TimeBasedLoggingType.class, null);
        registerPropertyType(ALARM_TYPES_CELL_TYPE, "AlarmType", DmAlarmTypes.class, null);
        registerPropertyType(SCRIPT_CELL_TYPE, "String", StringEditor.class, (Class<? extends PropertyEditor>) ScriptEditor.class);
        registerPropertyType(SCRIPT_EDIT_CELL_TYPE, "String", StringEditor.class, (Class<? extends PropertyEditor>) ScriptEditorEdit.class);
        registerPropertyType(SCRIPT_IMPORT_CELL_TYPE, "String", StringEditor.class, (Class<? extends PropertyEditor>) ScriptEditorImport.class);
        registerPropertyType(PDF_CELL_TYPE, "String", StringEditor.class, (Class<? extends PropertyEditor>) PDFChooserEditor.class);
        registerPropertyType(VARIABLE_CELL_TYPE, "Variable", VariableType.class, (Class<? extends PropertyEditor>) VariableEditor.class);
        registerPropertyType(LIST_ITEM_CELL_TYPE, "InputListItem", ListItemType.class, (Class<? extends PropertyEditor>) ListItemEditor.class);
        registerPropertyType(GRAPH_ITEM_CELL_TYPE, "GraphItems", GraphItemType.class, (Class<? extends PropertyEditor>) GraphItemEditor.class);
        registerPropertyType(AUDIO_OUTPUT_CELL_TYPE, "AudioOutput", AudioOutputType.class, (Class<? extends PropertyEditor>) AudioOutputEditor.class);
        // Registered under a literal key that has no constant of its own, so callers must pass
        // "SoundPattern" as written.
        registerPropertyType("SoundPattern", "SoundPattern", SoundPatternType.class, (Class<? extends PropertyEditor>) SoundPatternEditor.class);
        // Owner, DataTypes and Ecu hold int values but are edited through a string combo box;
        // their data-type names are their own, so they leave the "int" entry untouched.
        registerPropertyType(OWNER_CELL_TYPE, "Owner", int.class, (Class<? extends PropertyEditor>) StringComboBoxEditor.class);
        registerPropertyType(DATATYPE_CELL_TYPE, "DataTypes", int.class, (Class<? extends PropertyEditor>) StringComboBoxEditor.class);
        registerPropertyType(ECU_CELL_TYPE, "Ecu", int.class, (Class<? extends PropertyEditor>) StringComboBoxEditor.class);
        // As the last registration using "String", this leaves "String" mapped to String.class
        // after init.
        registerPropertyType(VARMAPOBJ_CELL_TYPE, "String", String.class, (Class<? extends PropertyEditor>) StringComboBoxEditor.class);
    }
    
    /**
     * Returns the editor class, not an instance; the caller must create the editor itself. Returns
     * null both for unknown cell types and for those registered without an editor.
     */
    public Class<? extends PropertyEditor> getPropertyEditorClass(String inputCellType) {
      
        return cellTypeEditorMap.get(inputCellType);
    }

    /**
     * Returns the data-type name registered for the cell type, or null if it is unknown or was
     * registered with a null data type.
     */
    public String getPropertyDataType(String inputCellType) {

        return cellTypeDataTypeMap.get(inputCellType);
    }

    /**
     * Skips the cell-type step; for a shared name such as "String" the result is whatever class
     * the last registration using that name supplied.
     */
    public Class getPropertyValueTypeByDataType(String dataType) {
        return dataTypeValueTypeMap.get(dataType);
    }

    /**
     * Fixed identifier of this handler, returned unchanged on every call.
     */
    public String getManagerName() {
        return "XMLMANAGER";
    }

    /**
     * Public, so callers can add or replace cell types after init. Because the third put is keyed
     * by data type, registering, say, a new cell type with data type "int" and Integer.class also
     * makes getPropertyValueType("IntegerField") return Integer.class.
     */
    public void registerPropertyType(String inputCellType, String dataType,
            Class valueType, Class<? extends PropertyEditor> editorClass) {

        cellTypeDataTypeMap.put(inputCellType, dataType);
        cellTypeEditorMap.put(inputCellType, editorClass);
        dataTypeValueTypeMap.put(dataType, valueType);
    }

    /**
     * Removes a cell type so that afterwards getPropertyDataType and getPropertyEditorClass return
     * null for it; a null argument does nothing.
     */
    public void unregisterPropertyType(String inputCellType) {
        
        if(inputCellType != null)
        {
            // The data type is read before the cell-type entry is removed, because after that
            // removal it can no longer be found.
            String dataType = cellTypeDataTypeMap.get(inputCellType);
            if (dataTypeValueTypeMap.containsKey(dataType)) {
                dataTypeValueTypeMap.remove(inputCellType);
            }
            // The containsKey checks only skip the remove when the key is absent; HashMap.remove
            // would return null in that case anyway.
            if (cellTypeDataTypeMap.containsKey(inputCellType)) {
                cellTypeDataTypeMap.remove(inputCellType);
            }
            if (cellTypeEditorMap.containsKey(inputCellType)) {
                cellTypeEditorMap.remove(inputCellType);
            }
        }
    }
}
