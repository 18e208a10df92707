/*
 * Each public static field holds the literal text of one attribute key, shared by every class that
 * names that attribute so they all use the same spelling. The class has no behavior, and every
 * value is a string literal. Most fields are final compile-time constants, and the compiler copies
 * their text into each class that uses them. A few fields are plain static fields that are read
 * from this class at run time. Several fields hold the same literal, so different names can reach
 * the same attribute.
 */
package org.dorvavik.datastorage;

/**
 * This class has all the attribute names which are required for extracting
 * the attribute from a database.
 * It is used by loader classes and saver classes for accessing information
 * from a database.
 **/
public class DSAttributeNames
{
	/**
	 * Private so no instance can be made and no other top-level class can extend this one; every
	 * member is static and is reached through the class name.
	 */
	private DSAttributeNames()
	{

	}

	/**
	 * A final field set to a literal is a compile-time constant, so each class that uses it stores
	 * its own copy of the text; after a value here is edited, a caller sees the new text only once
	 * that caller is recompiled.
	 */
	public static final String ID = "ID";

	public static final String CODE="Code";

	public static final String NAME = "Name";

	public static final String PLATFORM = "Platform";

	public static final String DEVICE_GROUP = "DeviceGroup";

	public static final String DEVICE_TYPE = "DeviceType" ;

	/**
	 * The key is the literal "Patt", not the field name; lookups use the string value, as with
	 * several later fields whose literal differs from their name.
	 */
	public static final String PATTERN = "Patt";

	public static final String UNIT_GROUP = "UnitGroup";

	public static final String UNIT_SYSTEM = "UnitSystem";

	public static final String FILE_NAME = "FileName";

	public static final String TYPE_ID = "TypeID";

	public static final String SUB_TYPE_ID = "SubTypeID";

	public static final String PROPERTY_FILE_NAME = "PropertyFileName";

	public static final String JAR_FILE_NAME = "JarFileName";

	public static final String LAST_PROJEKT = "LastProjekt";

	public static final String PATH = "Path";

	public static final String EXTENSION = "Extension";

	public static final String VALUE = "Value";

	public static final String COUNTRY_CODE = "CountryCode";

	public static final String VERSION = "Version";

	public static final String LICENSE_TYPE = "LicenseType";

	/**
	 * Both token fields store short keys ("Label", "Auth") without the TOKEN_ prefix used in their
	 * names.
	 */
	public static final String TOKEN_LABEL = "Label";

	public static final String TOKEN_AUTH = "Auth";

	public static final String INDEX = "Index";

	public static final String SUBINDEX = "SubIndex";

	public static final String INPUT_CELL_TYPE = "InputCellType";

	public static final String INPUT_SOURCE = "InputSource";

	public static final String MACRO = "Macro";

	public static final String DEFAULT_OPTION_INDEX = "DefaultOptionIndex";

	public static final String STATE = "State";

	public static final String ICON = "Icon";

	public static final String DEFAULT_STATE = "DefaultState";

	/**
	 * The key text is "NameInBean", in a different word order from the field name.
	 */
	public static final String BEAN_NAME = "NameInBean";

	public static final String INCLUDED_IN_BEAN = "IncludedInBean";

	public static final String DEFAULT_WIDTH = "DefaultWidth";

	public static final String DEFAULT_HEIGHT = "DefaultHeight";

	public static final String MIN = "Min";

	public static final String MAX = "Max";

	public static final String KEYNUMBER = "KeyNumber";

	public static final String LEDNUMBER = "LedNumber";

	public static final String KEYNAME = "KeyName";

	public static final String COUNT = "Count";

	public static final String NO_OF_PORTS = "NoOfPorts";

	public static final String ALLOWED = "Allowed";

	/**
	 * TYPE, PORTTYPE and SDO_TYPE all hold "Type", so code using any of the three reads or writes
	 * one and the same attribute.
	 */
	public static final String TYPE = "Type";

	public static final String RED = "Red";

	public static final String GREEN = "Green";

	public static final String BLUE = "Blue";

	public static final String DEFINED = "Defined";

	/**
	 * Unlike the keys around it, this literal starts in lowercase; any code that matches it must
	 * use this exact text.
	 */
	public static final String SIZE = "size";

	/**
	 * Holds the same text as BORDER_WIDTH, so either name gives the key "BorderWidth".
	 */
	public static final String BORDERWIDTH = "BorderWidth";

	/**
	 * Shares the literal "Number" with PORTNO, so a port number and this field address the same
	 * attribute key.
	 */
	public static final String NUMBER = "Number";

	public static final String COLOR = "Color";

	public static final String DEPENDENCY_APPLICABLE = "DependencyApplicable";

	public static final String UPDATE_TABLE = "UpdateTable";

	/**
	 * FONT_NAME maps to "FontType", so code that looks for a font name must use this key.
	 */
	public static final String FONT_NAME = "FontType";

	public static final String FONT_SIZE = "FontSize";

	public static final String BIT_POSITION = "BitPosition";

	public static final String NAMED_BIT_COUNT = "NamedBitCount";

	public static final String WIDTH = "Width";

	public static final String HEIGHT = "Height";

	public static final String PORT_TYPE = "PortType";

	public static final String PORT_NUMBER = "PortNumber";

	public static final String DEPENDENCY = "Dependency";

	public static final String SKIN_DEPENDENT = "SkinDependent";

	public static final String KEY_TYPE = "KeyType";

	public static final String ACTION = "Action";

	public static final String ADDRESS = "Address";

	public static final String ACCESS_TYPE = "AccessType";

	/**
	 * The stored key ends in "Used", which the field name leaves out.
	 */
	public static final String NO_OF_LEVELS = "NoOfLevelsUsed";

	public static final String TOPLEFTY = "TopLeftY";

	public static final String TOPLEFTX = "TopLeftX";

	public static final String REFERENCE_SKIN = "ReferenceSkin";

	public static final String STAMP = "Stamp";

	public static final String DATE = "Date";

	public static final String DEPENDENCY_NAME = "DependencyName";

	public static final String DEPENDENCY_TYPE = "DependencyType";

	public static final String SKIN_NAME = "SkinName";

	public static final String OWNER_PAGE_ID = "OwnerPageID";

	/**
	 * Image file name attribute.
	 */
	public static final String IMAGE_FILE_NAME = "ImageFile";

	/**
	 * Image file name attribute used for previewing pages.
	 */
	public static final String PREVIEW_IMAGE_FILE_NAME = "PreviewImageFile";

	/**
	 * This property will control whether the separator will be displayed
	 */
	public static final String SHOW_DATAMASK_DEMARCATION = "showDatamaskDemarcation";

	public static final String MESSAGE_LENGTH = "MessageLength";

	public static final String MASK = "Mask";

	public static final String VARIABLE_MASK = "VariableMask";

	public static final String RIGHT_SHIFT_BY = "RightShiftBy";

	public static final String TYPE_OF_ALARM = "TypeOfAlarm";

	/**
	 * The key is "PageTypeID"; the OWNER_ prefix in the field name is not part of the stored text.
	 */
	public static final String OWNER_PAGE_TYPE_ID = "PageTypeID";

	public static final String DEPTH = "Depth";

	public static final String WORD_NAME = "WordName";

	public static final String GD_INDEX = "GDIndex";

	public static final String BIT_MASK = "BitMask";

	public static final String BIT_NAME = "BitName";

	/**
	 * This tag is for the language file which is used for storing the strings
	 * that are used to validate any editor. These are to be compared with the
	 * input to give the validation results.
	 **/
	public static final String VALIDATION_STRING = "ValidationString";

	public static final String LANGUAGE_CODE = "LanguageCode";

	public static final String BYTE_USED = "ByteUsed";

	/**
	 * The key is the longer "ShowInSummaryTable", not the field name.
	 */
	public static final String SHOW_SUMMARY = "ShowInSummaryTable";

	/**
	 * The string "Scaled" is used as key in scaling value maps.
	 */
	public static final String SCALED="Scaled";

	/**
	 * The string "Original" is used as key in scaling value maps.
	 */
	public static final String ORIGINAL="Original";

	/**
	 * For the Device table
	 */
	public static final String SUPPORTED= "Supported";

	/**
	 * Driver Parameter Table
	 */
	public static final String DRIVER_NAME="DriverName";
	public static final String VARIABLE_NAME="VariableName";

	/**
	 * VariableTypeFilterCriteria    Table
	 */

	public static final String SUB_INDEX_START = "SubIndexStart";
	public static final String FILL_INDEX_GAP = "FillIndexGap";
	public static final String FILL_SUB_INDEX_GAP = "FillSubIndexGap";
	/**
	 * The stored key is matched by this literal exactly as written, including its spelling of
	 * "Posssible".
	 */
	public static final String NEXT_POSSIBLE_INDEX = "NextPosssibleIndex";

	/**
	 * VARIABLE_NUMBER maps to the key "VarCount", not to a name built from the field.
	 */
	public static final String VARIABLE_NUMBER = "VarCount";

	public static final String LAST_MODIFIED = "LastModified";

	public static final String FACE_VALUE = "FaceValue";

	public static final String  DISPLAY_NAME = "DisplayName";

	public static final String  HIDDEN = "Hidden";

	public static final String SAVED_IN_OUTPUT = "SavedInOutput";

	public static final String SIZE_IN_BITS = "SizeInBits";

	public static final String DESCRIPTION = "Description";

	public static final String UNIT_SYMBOL = "UnitSymbol";

	public static final String NULL_VALUE_ALLOWED = "NullValueAllowed";

	public static final String CLASS = "Class";

	public static final String IS_CONTAINER = "IsContainer";

	/**
	 * The key text "AllowInputObject" is singular and differs from the plural field name.
	 */
	public static final String ALLOWED_INPUT_OBJECTS = "AllowInputObject";

	public static final String DATA_TYPE = "DataType";

	public static final String DISPLAY_IN_TOOLTIP ="DisplayInTooltip";

    public static final String BOUND_PROPERTY ="BoundProperty";


	/**
	 * Second name for the "BorderWidth" key (see BORDERWIDTH); if only one of the two values were
	 * changed, code using different names would no longer meet on one attribute.
	 */
	public static final String BORDER_WIDTH = "BorderWidth";

	/**
	 * "XLocation" and "YLocation" are separate keys from XLOCATION ("X") and YLOCATION ("Y"), so
	 * the two pairs cannot replace each other.
	 */
	public static final String PROPERTY_XLOCATION = "XLocation";

	public static final String PROPERTY_YLOCATION = "YLocation";

	public static final String GROUP_NAME = "GroupName";

	public static final String GROUP = "Group";

	public static final String OBJECT_ID = "ObjectID";

    public static final	String FIRST_SET_BIT= "FirstSetBit";

    /**
     * The key is "DefaultPort", while the matching number key below is "DefaultPortNumber".
     */
    public static final String DEFAULT_PORT_TYPE="DefaultPort"; //for logical port only

	public static final String DEFAULT_PORT_NUMBER="DefaultPortNumber";

	public static final String PROTOCOL ="Protocol";
	/**
	 * For network port only
	 */
	public static final String IS_NETWORK_ADDRESS = "IsNetworkAddress";

	/**
	 * Not final, so this is not a compile-time constant: callers read the current field value at
	 * run time, any assignment changes the key for every later reader, and the field cannot be
	 * used as a switch case label. The same holds for the other non-final fields below.
	 */
	public static String LOG_LEVEL = "LogLevel";

	public static String INTERVAL = "Interval";

	public static final String LEVEL = "Level";

	public static final String BEHAVIOUR = "Behaviour";

	public static String TIMEOUT = "Timeout";

	/**
	 * These single-letter keys differ from PROPERTY_XLOCATION and PROPERTY_YLOCATION, which hold
	 * "XLocation" and "YLocation".
	 */
	public static String XLOCATION = "X";

	public static String YLOCATION = "Y";

	public static String DEFAULT_LANGUAGE_ID = "DefaultLanguageID";

	public static String CURRENT_LANGUAGE_ID = "CurrentLanguageID";

	public static String DEFAULT_UNIT_ID = "DefaultUnitID";

	public static String CURRENT_UNIT_ID = "CurrentUnitID";

	public static String MINDISPLAYTIME = "MinDisplayTime";

	public static String DEFAULT_SKIN_ID = "DefaultSkinID";

	public static String CURRENT_SKIN_ID = "CurrentSkinID";

	public static String LOCKED = "Locked";

    /**
	 * For dependency
	 */
    public static String IFDEFINED = "ifDefined";

    public static String TIMEPERIOD = "Timeperiod";

    public static final String KEY_CODE = "KeyCode";

    public static final String SWITCH_TO = "SwitchTo";

	public static final String DISPLAY_TEXT = "DisplayText";

	public static final String OLD_NUMBER = "OldNumber";

	public static final String NEW_NUMBER = "NewNumber";

	public static final String IS_PRIMARY_PROPERTY = "IsPrimaryProperty";

	public static final String PWD = "PWD";

	/**
	 * For CAN Port
     */
    public static final String PORTNO = "Number";

    /**
     * Holds "Type", the same text as TYPE and SDO_TYPE, so CAN port type, SDO type and the general
     * type all use one key.
     */
    public static final String PORTTYPE = "Type";

	public static final String CANIDTYPE = "CANIDType";

	public static final String RECEIVEFROM = "ReceiveFrom";

	public static final String TRANSMITTO = "TransmitTo";

	/**
	 * for Area Table
	 */
	public static final String LENGTH = "Length";

	public static final String START_BYTE = "StartByte";

	public static final String START_BIT = "StartBit";

	/**
     * For variable table
     */

	public static final String ISCONSTANT = "IsConstant";

	public static final String CONSTANTVALUE = "ConstantValue";

	public static final String OFFSET1 = "Offset1";

	public static final String OFFSET2 = "Offset2";

	public static final String SHIFTXBITS ="ShiftBits";

	/**
     * For Drivers
	 */

	public static final String SCALE = "Scale";

	public static final String DELIMITER_COUNT = "DelimiterCount";

	public static final String SIGNED = "Signed";

	/**
	 * For CANOpen SDO
	 */

	public static final String SDO_TYPE = "Type";

	public static final String COB_ID_CLIENT_TO_SERVER = "COBIDClientToServer";
	public static final String COB_ID_SERVER_TO_CLIENT = "COBIDServerToClient";
	public static final String NODE_ID_OF_SDO = "NodeIDOfSDO";
	public static final String REMOTE_NODE_INDEX = "RemoteNodeIndex";
	public static final String REMOTE_NODE_SUB_INDEX = "RemoteNodeSubIndex";
	/**
	 * Non-final, with the literal "Predfined"; matching stored data needs exactly this text.
	 */
	public static String IS_PREDEFINED = "Predfined" ;


	/**
     * For TrendPageVariableTrace table
	 */
	public static final String MIN_VALUE = "MinValue";
	public static final String MAX_VALUE = "MaxValue";

	/**
     * For TrendPage table
	 */
	public static final String AUTO_FIT_Y_AXIS = "AutoFitYAxis";

	/**
     * For TrendPageVariableTrace table
	 */
	public static final String LINE_ATTRIBUTE_ID = "LineAttributeID";

	/**
     * For DataLoggingParameters table
	 */
	public static final String NUMBER_OF_SAMPLES_TO_RECORD = "NumberOfSamplesToRecord";
	public static final String LOG_TRIGGER = "LogTrigger";
	public static final String TIMER_VALUE = "TimerValue";

	/**
     * For DataLoggingTrendPageProperties table
	 */
	public static final String SHOW_Y_LABELS = "ShowYLabels";
	public static final String OFFSETS = "Offsets";
	public static final String SCALES = "Scales";
	public static final String NUMBERS_OF_DECIMALS = "NumbersOfDecimals";
	public static final String OFFSET2S = "Offset2s";
	public static final String GAP = "Gap";



	/**
     * Audio output settings
     ***/

    public static final String AUDIO_OUTPUT = "Audio Output";

    public static final String BEEPER = "Beeper";

    public static final String NONE= "None";

    public static final String INTERNAL_SPEAKER = "Internal Speaker";

    public static final String LINE_OUT = "Line Out";

    /**
     * Unlike most entries, the values in this group hold spaces, and this one also holds a plus
     * sign; code comparing against them needs the full text, including those characters.
     */
    public static final String INTERNAL_SPEAKER_AND_LINE_OUT = "Internal Speaker + Line Out";

    public static final String PARALLEL = "Parallel";

	/**
	 * For Order Code
	 */

	public static final String ORDER_CODE = "OrderCode";
	public static final String PRODUCT_NUMBER = "ProductNumber";

	/**
	 * The two visibility values "Editing" and "Normal" are values of one setting rather than
	 * separate attribute names.
	 */
	public static final String ITEM_VISIBLE_EDITING="Editing";
	public static final String ITEM_VISIBLE_NORMAL="Normal";

	public static final String OWNER = "Owner" ;

	/**
	 * Holds a version-form value rather than an attribute key; as a compile-time constant it is
	 * copied into callers, which show a new value only after they are recompiled.
	 */
	public static final String NCM_VERSION = "3.4.03" ;

}
