/*
 * Holds the string names that property values are typed by, and answers whether a given name is a
 * recognized type. The names are public constants. A single lazily created instance, reached
 * through getDefault, fills a list with a selection of them in its constructor, and isPropertyType
 * scans that list ignoring case.
 */
package org.dorvavik.datastorage;

import java.util.ArrayList;

/**
 * Certain data can be stored in a generic fashion called properties. This class defines the valid
 * property data types.
 */
public class DSPropertyTypes
{
	public final static String INTEGER_TYPE = "int";
	public final static String FLOAT_TYPE = "Float";
	public final static String FLOAT_LOWER_TYPE = "float";
	public final static String COLOR_TYPE = "Color";
	public final static String CAN_ID_MASK_TYPE = "CANIDMasks";
	public final static String UNSIGNED_INT_TYPE = "uint";
	public final static String BOOLEAN_TYPE = "Boolean";
	public final static String BOOLEAN_LOWER_TYPE = "boolean";
	public final static String STRING_TYPE = "String";
	public final static String DATE_TYPE = "Date";
    public final static String HEX_TYPE = "Long";
    /**
     * Has the same value as INTEGER_TYPE, so both constants name one type and match the same
     * registered entry.
     */
    public final static String HEX_INT_TYPE = "int";
	public final static String FONT_TYPE = "Font";
	public final static String BITMASK_TYPE = "BitMask";
	public final static String FONT_ATTRBIUTE_TYPE = "FontAttribute";
	public final static String LINE_ATTRIBUTE_TYPE = "LineAttribute";
	public final static String FILL_ATTRIBUTE_TYPE = "FillAttribute";
	public final static String DM_LINE_ATTRIBUTE_TYPE = "DmLineAttribute";
	public final static String THEME_TEMPLATE_TYPE = "ThemeTemplate";
	public final static String BORDER_LINE_PROFILE_TYPE = "BorderLineProfile";
    public final static String BOUNDS_TYPE = "Bounds";
    public final static String SIZE_TYPE = "Size";
    public final static String VARIABLE_CONFIG_TYPE = "VariableConfiguration";
    public final static String VARIABLE_TYPE = "Variable";
    public final static String VISIBLITY_BIT_DATA_TYPE = "VisibilityBit";
    public final static String SOUND_PATTERN_TYPE = "SoundPattern";
    public final static String AUDIO_OUTPUT_TYPE = "AudioOutput";
    public final static String IMAGE_TYPE = "ImagePath";          // image path name
    /**
     * Has the same value as VISIBLITY_BIT_DATA_TYPE, so either constant is accepted through that
     * one registered entry.
     */
    public final static String VISIBILITY_TYPE = "VisibilityBit";
    public final static String BORDER_PROFILE_TYPE = "BorderStateProfile";
    public final static String INPUT_ATTRIBUTE_TYPE = "InputAttribute";
    public final static String EVENT_BASED_TYPE = "EventBasedLogging";
    public final static String TIME_BASED_TYPE = "TimeBasedLogging";
    public final static String LIST_ITEM_TYPE = "InputListItem";
    public final static String GRAPH_ITEM_TYPE = "GraphItems";

    public final static String MEDIA_FILE_DATA_TYPE = "MediaFile";
    public final static String ALARM_TYPES_DATA_TYPE = "AlarmType";
    public final static String J1939_ECU_NAME_TYPE = "J1939ECUName";
    public final static String J1939_REQUEST_MSG_TYPE = "J1939RequestMessage";
    public final static String CANFREESTYLE_REQUEST_MSG_TYPE = "CANFreestyleRequestMessage";
    public final static String DATATYPE_TYPE = "DataTypes";
    public final static String ECU_TYPE = "Ecu";
    public final static String OWNER_TYPE = "Owner";

    /**
     * Created on the first call to getDefault and shared by every later caller.
     */
    private static DSPropertyTypes INSTANCE;
    /**
     * Names accepted by isPropertyType; it is filled once in the constructor and only read
     * afterwards.
     */
    private final ArrayList<String> typeList = new ArrayList<>();

    public static DSPropertyTypes getDefault()
    {   if(INSTANCE==null)INSTANCE=new DSPropertyTypes();
        return INSTANCE;
    }

    private DSPropertyTypes()
    {   typeList.add(INTEGER_TYPE);
        typeList.add(FLOAT_TYPE);
        typeList.add(COLOR_TYPE);
        typeList.add(CAN_ID_MASK_TYPE);
        typeList.add(UNSIGNED_INT_TYPE);
        typeList.add(BOOLEAN_TYPE);
        typeList.add(STRING_TYPE);
        typeList.add(DATE_TYPE);
        typeList.add(HEX_TYPE);
        typeList.add(FONT_TYPE);
        typeList.add(BITMASK_TYPE);
        typeList.add(FONT_ATTRBIUTE_TYPE);
        typeList.add(LINE_ATTRIBUTE_TYPE);
        typeList.add(FILL_ATTRIBUTE_TYPE);
        typeList.add(DM_LINE_ATTRIBUTE_TYPE);
        typeList.add(THEME_TEMPLATE_TYPE);
        typeList.add(BORDER_LINE_PROFILE_TYPE);
        typeList.add(VARIABLE_TYPE);
        typeList.add(VISIBLITY_BIT_DATA_TYPE);
        typeList.add(SOUND_PATTERN_TYPE);
        typeList.add(AUDIO_OUTPUT_TYPE);
        typeList.add(IMAGE_TYPE);
        typeList.add(BORDER_PROFILE_TYPE);
        typeList.add(INPUT_ATTRIBUTE_TYPE);
        typeList.add(MEDIA_FILE_DATA_TYPE);
        typeList.add(ALARM_TYPES_DATA_TYPE);
        typeList.add(ECU_TYPE);
        typeList.add(OWNER_TYPE);
        // A literal separate from IMAGE_TYPE ("ImagePath"), so both "Image" and "ImagePath" are
        // accepted.
        typeList.add("Image");
    }


    /**
     * Determine if the supplied name is a valid property type
     * Note this operation is case insensitive
     * @param typeName
     * @return True if the supplied name is a valid property type
     */
    public boolean isPropertyType(String typeName)
    {
        // Stays false when no entry matches; the list is never empty, since the constructor always
        // fills it.
        boolean isType = false;
        for(String currentType : typeList)
        {   if(typeName.equalsIgnoreCase(currentType))
            {   isType = true;
                // Stops at the first match; later entries cannot change the result.
                break;
            }
        }
        return isType;
    }
}
