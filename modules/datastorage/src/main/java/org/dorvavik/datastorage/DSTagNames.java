/*
 * Collects named string values in one place so that other code can refer to one shared spelling
 * instead of repeating literals. There is no logic and no state beyond the field values, and the
 * class cannot be instantiated, so every use goes through the class name. Most fields are final
 * and hold literal strings, which makes them compile-time constants. A few are plain static
 * fields, and one is typed Object. Several fields share the same value, so a value alone does not
 * tell which constant produced it.
 */
package org.dorvavik.datastorage;

/**
 * Each final field initialised with a literal is a constant expression, so the Java compiler
 * copies its text into every class that reads it. Changing a value therefore only takes effect in
 * callers after they are recompiled too. Values are case-sensitive, and String.equals treats "Key"
 * and "key", or "SoftKeyFrames" and "SoftkeyFrames", as different strings.
 */
public class DSTagNames {
	public static final String PAGE = "Page";
	public static final String CURRENT_PROJEKT_LANGUAGE = "CurrentProjektLanguage";
	public static final String FILE_HEADER = "FileHeader";
	public static final String OPUS_PANEL_LIST = "OpusPanelList";
	public static final String OPUS_PANEL = "OpusPanel";
	public static final String OBJECT = "Object";
	public static final String DEMARCATIONDEFINED = "DemarcationDefined";
	public static final String OBJECT_LIST = "ObjectList";
	public static final String PROTOCOL_LIST="ProtocolList";
	public static final String PROTOCOL="Protocol";
	/**
	 * These three values are distinct from PROTOCOL ("Protocol") and from PROTOCOLS and
	 * SUPPORTED_PROTOCOLS further down. "CANFreestyle" here also differs from FREESTYLE
	 * ("Freestyle") near the end, so each must be compared with its own constant.
	 */
	public static final String PROTOCOL_CANOPEN="CANopen";
	public static final String PROTOCOL_J1939="J1939";
	public static final String PROTOCOL_CANFREESTYLE="CANFreestyle";
	public static final String TOOL_CONFIGURATION="ToolConfiguration";
	public static final String SUPPORTED_LANGUAGES_UNITS="SupportedLanguagesAndUnits";
	public static final String SUPPORTED_LANGUAGES="SupportedLanguages";
	public static final String SUPPORTED_UNITS="SupportedUnits";
	public static final String HISTORY_ITEM_LIST = "HistoryItemList";
	public static final String FAVOURITE_ITEM_LIST = "FavouriteItemList";
	public static final String RECENT_PROJEKTS = "RecentProjekts";
	public static final String LANGUAGE = "Language";
	public static final String UNIT = "Unit";
	public static final String ITEM = "Item";
	public static final String PROJEKT = "Projekt";
	public static final String EVENT_LIST = "EventList";
	public static final String EVENT = "Event";
	public static final String EVENTS = "Events";
	public static final String ACTION_LIST = "ActionList";
	public static final String ACTION = "Action";
	public static final String PARAMETER = "Parameter";
	public static final String COMM_METHOD = "CommMethod";
	public static final String PARAMETER_GROUPS = "ParameterGroups";
	public static final String GROUP = "Group"; 
	public static final String INPUT_OPTIONS = "InputOptions";
	/**
	 * The value is "Option", not text built from the constant name. Code looking for this entry
	 * must compare with "Option", which is separate from INPUT_OPTIONS ("InputOptions") just
	 * above.
	 */
	public static final String INPUT_OPTION = "Option"; 
	public static final String PROPERTY = "Property";
	public static final String OBJECT_PROPERTIES = "ObjectProperties";
	public static final String INPLACE_EDITING = "InplaceEditing";
	/**
	 * EVENTS_LIST holds "ObjectEvents", which shares no text with EVENT_LIST ("EventList") or
	 * EVENTS ("Events"). The three are distinct values despite similar names, so choosing one by
	 * its name alone can produce a mismatch.
	 */
	public static final String EVENTS_LIST = "ObjectEvents"; 
	public static final String ACTIONS_LIST = "ActionsList";
	public static final String INPUT_VALIDATIONS = "InputValidations";
	public static final String INVALID_VALUE = "InvalidValue";
	/**
	 * The value ends in "Decimals" while the constant name is singular, and only the value takes
	 * part in comparisons.
	 */
	public static final String PLACES_OF_DECIMAL = "PlacesOfDecimals";
	public static final String TEXT_FIELD = "TextField";
	public static final String INTEGER_FIELD = "IntegerField";
	public static final String RANGE = "Range"; 
	public static final String DEFAULT_VALUE = "DefaultValue";
	public static final String SUB_COMPONENTS = "SubComponents";
	public static final String DISPLAY = "Display";
	public static final String BOUNDS = "Bounds";
	public static final String DATAMASK = "DataMask";
	/**
	 * SKFRAMES holds "SoftKeyFrames" with a capital K, while SOFTKEY_FRAMES further down holds
	 * "SoftkeyFrames". With case-sensitive comparison these two never match each other.
	 */
	public static final String SKFRAMES = "SoftKeyFrames";
	public static final String KEYS = "Keys";
	public static final String LED = "LED";
	public static final String ENCODERS = "Encoders";
	/**
	 * Same text as DATA_RECORDING_SLOTS further down. Both constants compare equal, so either one
	 * matches, and changing one without the other makes them diverge.
	 */
	public static final String DATARECORDING_SLOTS = "DataRecordingSlots";
	public static final String CAMERA = "Camera";
	public static final String SOUND = "Sound";
	public static final String PROPERTIES="Properties";
	public static final String THEME_PROPERTIES = "ThemeProperties";
	public static final String SOFTKEY_FRAME = "SoftKeyFrame";
	public static final String SOFTKEYLEVEL="SoftkeyLevels";
	public static final String SKEYLEVEL="SoftkeyLevel";
	public static final String PORTS = "Ports";
	public static final String PORT = "Port";
	public static final String ALARM_TYPE = "AlarmType";
	public static final String VARIABLE_CONFIGURATION = "VariableViewConfigProperty";
	public static final String SUPPORTED_PROTOCOLS = "SupportedProtocols";
	public static final String PANEL_INFO="PanelInfo";
	public static final String PROTOCOLS="Protocols";
	public static final String PROTOCOL_VAR_GROUPS="ProtocolsVariableGroups";
	public static final String PORT_CONFIGURATION="PortConfiguration";
	public static final String PORT_PROTOCOL_CONFIGURATION="PortProtocolConfiguration";
	public static final String CAN_ID_MASKS_LIST="CANIDMasksList";
	public static final String INTERNAL_TERMINAL_EVENTS="InternalTerminalEvents";
	public static final String MAX_CAN_ID_MASKS="MaximumCANIDMasks";
	public static final String COMMUNICATION="Communication";
	public static final String MAX_EXTERNAL_VARIABLES="MaximumExternalVariables";
	public static final String MAX_INTERNAL_VARIABLES="MaximumInternalVariables";
	public static final String MAX_NUMBER_OF_SAMPLES_TO_RECORD = "MaximumNumberOfSamplesToRecord";
	public static final String INTERNAL_VARIABLES="InternalVariables";
	public static final String INTERNAL_VARIABLES_FILE="InternalVariablesFile";
	public static final String DATA_LOGGING_EVENTS="DataLoggingEvents";
	public static final String INTERNAL_EVENT="InternalEvent"; 
	public static final String SUPPORTED_OBJECTS="SupportedObjects";
	public static final String UNIT_GROUPS="UnitGroups";
	public static final String UNITGROUP="UnitGroup";
	public static final String SUPPORTED_EXTERNAL_APPS = "SupportedExternalApps";
	public static final String APPLICATION ="Application";
	/**
	 * Match this exact value. Its letters do not follow the constant name, so text derived from
	 * the name would not equal it.
	 */
	public static final String USER_DEFINED_STYLES = "UserDefinedStlyes";
	public static final String SUPOPRTED_FONTS = "SupportedFonts";
	public static final String FONT_DETAIL = "FontDetail";
	public static final String VARIABLE = "Variable";
	public static final String VARIABLES = "Variables";
	public static final String VARIABLE_MAPPED_OBJECT = "Variable_Mapped_Object";
	/**
	 * These three values use underscores between words, unlike the run-together capitalised style
	 * of most values here.
	 */
	public static final String TRANSMIT_SEQ_XML_TAG = "Transmit_Sequence" ;
	public static final String VAR_MAPP_TAG_IN_XML = "Variable_Mapped_Objects_List" ;
	public static final String Tx_Sequence_TAG_IN_XML = "Transmit_Sequences_List" ;
	
	public static final String SIZE = "Size";
	public static final String BOOLEAN = "Boolean";
	public static final String STRING = "String";
	public static final String INTEGER = "Integer";
	public static final String FLOAT = "Float";
	public static final String HEXADECIMAL = "Hexadecimal";
	/**
	 * The text "Color" is also held by FONT_ATTR_COLOR, LINE_COLOR and FILL_COLOR, so a stored
	 * "Color" cannot be traced back to one of them.
	 */
	public static final String COLOR = "Color";
	public static final String FONTATTR = "FontAttribute";
	/**
	 * The constant name says thickness but the value is "LineWidth", and only the value appears
	 * wherever this string is used.
	 */
	public static final String LINE_ATTRIBUTE_THICKNESS = "LineWidth";
	public static final String LINE_PATTERN = "LinePattern";
	public static final String FILL_ATTRIBUTE = "FillAttribute";
	public static final String FONT = "Font";
	public static final String TRANSPARENTCOLOR = "TransparentColor";
	public static final String IMAGE = "Image";
	public static final String LISTITEMS = "ListItems";
	public static final String LINE ="Line";
	public static final String LINEPROFILE = "LineProfile";
	public static final String SELECTABLE_STATE_BORDER = "SelectableStateBorder";
	public static final String NONSELECTABLE_STATE_BORDER = "NonSelectableStateBorder";
	public static final String FRAMELINEPROFILE = "FrameLineProfile";
	public static final String IMAGEPROFILE = "ImageProfile";
	public static final String SKIN = "Skin";
	public static final String LANGUAGE_DEPENDENT="LanguageDependent";
	public static final String UNIT_DEPENDENT="UnitDependent";
	public static final String INDEPENDENT="Independent"; 
	public static final String STYLE = "Style"; 
	public static final String COMMON_PROPERTIES = "CommomProperties";
	public static final String FRAME_PROPERTIES = "FrameProperties";
	public static final String ALARM_PROPERTIES = "AlarmProperties";
	public static final String OTHER_PROPERTIES = "OtherProperties";
	public static final String GENERAL_PROPERTIES = "GeneralProperties";
	public static final String AUDIO_PROPERTIES = "AudioProperties";
	public static final String ISOBUS_PROPERTIES = "ISOBUSProperties";	
	public static final String OPUS_CONFIG_PROPERTIES = "OPUSConfigProperties";
	/**
	 * OBJECTS_PROPERTIES and OBJECT_PROPERTIES earlier both hold "ObjectProperties", so they are
	 * interchangeable at run time.
	 */
	public static final String OBJECTS_PROPERTIES = "ObjectProperties";
	public static final String VISIBILITY_CONFIG = "VisibilityConfig";
	public static final String VISIBILITY_WORD = "VisibilityWord";
	public static final String VARIABLE_LOGGING_CONFIG = "VariableLoggingConfig";
	public static final String VARIABLES_TO_LOG = "VariablesToLog";
	public static final String VISIBILITY_BIT = "VisibilityBit";
	public static final String SELECTED_EVENTS = "SelectedEvents";
	public static final String LOG_LEVEL = "LogLevel";
	public static final String WARNING = "Warning";
	public static final String INFORMATIONAL = "Informational";
	public static final String PROJEKT_PROPERTIES = "ProjektProperties";
	public static final String VARIABLE_ATTRIBUTES = "VariableAttributes";
	public static final String PROPERTY_GROUP = "PropertyGroup";
	public static final String FRAME_EVENTS = "FrameEvents";
	public static final String OBJECTS = "Objects";
	public static final String CHILD_OBJECTS = "ChildObjects";
	public static final String LOCATION = "Location";
	public static final String LEVEL = "Level";
	public static final String LISTOFEVENTS = "ListOfEvents";
	public static final String NAVIGATION_EVENTS = "NavigationEvents";
	public static final String LISTOFREFERENCES = "ListOfReferences";
	public static final String EVENT_PARAMETERS = "EventParameters";
	public static final String EVENT_PARAMETER = "EventParameter";
	public static final String ACTION_PARAMETERS = "ActionParameters";
	public static final String ACTION_PARAMETER = "ActionParameter";
	public static final String FRAME="Frame";
	public static final String NETWORK_ADDRESSES="ProtocolNetworkAddress";
	public static final String MASK = "Mask";
	public static final String MASK_LIST = "Masks";
	/**
	 * SKIN_LIST is not final. It is an ordinary static field, not a compile-time constant, so
	 * readers see its current value at run time, and any assignment elsewhere changes it for every
	 * user.
	 */
	public static String SKIN_LIST = "SkinList";
	public static final String SKFRAME_PROPERTIES = "SKFrameProperties";
	public static final String SKFRAME_EVENTS = "SKFrameEvents";
	/**
	 * Equal to SOFTKEYOBJECTS further down, which also holds "SoftKeyObjects". It differs in case
	 * from SOFTKEY_POOL, which starts with "Softkey".
	 */
	public static final String SOFTKEY_OBJECTS = "SoftKeyObjects";
	public static final String OBJECT_POOL = "ObjectPool"; 
	public static final String SOFTKEY_POOL = "SoftkeyPool";
	public static final String PAGE_PROPERTIES = "PageProperties";
	public static final String FRAME_POOL = "FramePool";
	public static final String PAGE_EVENTS = "PageEvents";
	public static final String LEDS = "LEDs";
	public static final String FRAME_OBJECTS = "FrameObjects";  
	public static final String CHILDFRAME_OBJECTS = "ChildFrameObjects";
	public static final String SKFRAME_OBJECTS = "SKFrameObjects";
	public static final String CHILDSKFRAME_OBJECTS = "ChildSoftkeyFrameObjects";
	public static final String FUNCTION_KEYS="FunctionKeys";
	public static final String LED_DETAILS="LEDDetails";
	public static final String ENCODER="Encoder";
	public static final String DORVAVIK = "Dorvavik";
	public static final String PANEL_SELECTED = "PanelSelected";
	public static final String PROJEKT_EVENTS = "ProjektEvents";
	public static final String EXTERNAL_VARIABLES = "ExternalVariables";
	public static final String SHORTCUT_KEY_POOL =  "ShortcutKeyPool";
    /**
     * SOFTKEY_FRAMES differs from SKFRAMES only in the case of one letter. It differs from
     * SOFTKEY_FRAME ("SoftKeyFrame") by that case and by the trailing s.
     */
    public static final String SOFTKEY_FRAMES = "SoftkeyFrames";
    public static final String DATA_RECORDING_SLOTS = "DataRecordingSlots";
    public static final String PAGES = "Pages";
    public static final String ALARMS = "Alarms";
    public static final String SOFTKEY_FRAME_OBJECT = "SoftkeyFrameObject";
    public static final String SETTINGS = "Settings";
    public static final String FILE_DETAILS = "FileDetails";
	public static final String SELECTED_SKINS = "SelectedSkins";
    public static final String STYLE_LISTS = "StyleList";
    public static final String PROJEKT_SUPPORTED_LANGUAGES = "ProjektSupportedLanguages";
    
    public static final String FRAME_TO_OWNER_PAGE_MAP = "FrameToOwnerPageMap";
    public static final String SOFTKEYFRAME_TO_OWNER_PAGE_MAP = "SoftkeyFrameToOwnerPageMap";
    
	public static final String HARD_KEYS = "Hardkeys";
	/**
	 * KEY is lower-case "key" while VKB_KEY is "Key". String.equals treats them as different,
	 * whereas equalsIgnoreCase would not.
	 */
	public static final String KEY = "key";
	public static final String VKB_KEY = "Key";
	public static final String STANDARD_IMAGE_PATH = "StandardImagePath";
	public static final String CAN_ID_MASKS = "CANIDMasks";
	
	public static final String SUPPORTED_SKINS = "SupportedSkins";
	public static final String COLOR_MAP = "ColorMap";
	
	public static final String DEPENDENT_PROPERTIES = "DependentProperties";
	public static final String PROPERTY_ROW_STATE =  "PropertyRowState";
	
	public static final String DEPENDENT_PARAMETERS = "DependentParameters";
	public static final String PARAMETER_ROW_STATE = "ParameterRowState";
	
	public static final String BLOCK_CONFIG = "BlockConfig";
	public static final String REPEATITION_COUNT = "Repeatition";
	public static final String BLOCK = "Block";
	
	public static final String ALARM_TYPE_BASED = "AlarmTypeBased";
	
	/**
	 * ALARM_PRIORITY_BASED and PRIORITY_TYPE_BASED below both hold "PriorityBased", so the text
	 * alone cannot say which one was meant.
	 */
	public static final String ALARM_PRIORITY_BASED = "PriorityBased";
	public static final String EMERGENCY_ALARM = "EmergencyAlarm";
	public static final String WARNING_ALARM = "WarningAlarm";
	public static final String INFORMATIONAL_ALARM = "InformationAlarm";
	
	public static final String SOUND_PROPERTIES = "SoundProperties";
	
	public static final String PRIORITY_TYPE_BASED = "PriorityBased";
	public static final String PRIORITY = "Priority";
	
	public static final String BLINK_PROPERTIES = "BlinkProperties";
	
	public static final String LED_COLORS = "LEDColors";
	
	public static final String DDO_PROPERTIES = "DDOProperties";
	
	public static final String SOFTKEYS_CONTAINED = "SoftkeysContained";
	public static final String SOFTKEY = "Softkey";
	
	public static final String PATTERN = "Pattern";
	public static final String LINE_SUPPRESSION = "LineSuppression";
	
	public static final String READ_DATA_BYTES = "ReadDataBytes";
	public static final String BYTE = "Byte";
	
	public static final String WRITE_REQUEST_DATA_BYTES = "WriteRequestDataBytes";
	public static final String READ_RESPONSE_DATA_BYTES = "ReadResponseDataBytes";
	public static final String PORT_CONFIGURATION_PARAMETERS = "PortConfigurationParameters";
	public static final String ALARM = "Alarm";
	
	public static final String VIDEO_IMAGE = "VideoImage";
	
	public static final String REGISTER_ONLINE = "RegisterOnline";
	public static final String TOOL_PROPERTIES = "ToolProperties";
	public static final String COLOR_DEPTH = "ColorDepth";
	
	public static final String VISIBILITY = "Visibility";
	
	public static final String INPUT_ATTRIBUTE_OBJECT = "InputAttributeObject";
	public static final String INPUT_ATTRIBUTE_OBJECTS = "InputAttributeObjects";
	/**
	 * Same value as FONTATTR earlier ("FontAttribute"), while the plural FONT_ATTRIBUTE_OBJECTS
	 * has its own distinct text.
	 */
	public static final String FONT_ATTRIBUTE_OBJECT = "FontAttribute";
	public static final String FONT_ATTRIBUTE_OBJECTS = "FontAttributeObjects";
	
	public static final String FONT_SETTINGS = "FontSettings";
	public static final String IMPORTED_FONTS = "ImportedFonts";
	/**
	 * FONT_ATTR_NAME and NAME further down both hold "Name", and FONT_ATTR_STYLE equals STYLE
	 * ("Style"). FONT_ATTR_SIZE is "FontSize", which does not equal SIZE ("Size").
	 */
	public static final String FONT_ATTR_NAME = "Name";
	public static final String FONT_ATTR_STYLE = "Style";
	public static final String FONT_ATTR_COLOR = "Color";
	public static final String FONT_ATTR_USERCREATED = "UserDefined";
	public static final String FONT_ATTR_SIZE ="FontSize";
	
	public static final String FONT_NAME = "FontName";
	public static final String EXTERNAL_APP_NODE = "ExternalApplicationProperties";
	public static final String EXTERNAL_APPLICATION = "ExternalAppln";
	
	public static final String LAST_USED_TOOL_LANGUAGE = "LastUsedToolLanguage";
	public static final String SUMMARY_PROPERTIES = "SummaryProperties";
	public static final String VAR_PROPERTY = "VarProperty";
	
	public static final String VKB_PROPERTIES = "VKBProperties";
	public static final String VKB_SELECTED_LAYOUTS = "VKBSelectedLayouts";
	public static final String VKB_LANGUAGE_MAP = "VKBLanguageMap";
	public static final String IMAGES_MAP = "ImagesMap";
	
	public static final String ESCAPE_KEY = "EscapeKey";
	public static final String HOME_KEY = "HomeKey";
	
	public static final String ADDRESS_PARAMETERS =  "AddressParameters";
	
	/**
	 * The border constant names do not match their values. SELECTED_STATE_BORDER is
	 * "OpenForInput", and the next two are "EnabledWithFocus" and "EnabledWithoutFocus", so
	 * lookups must use these values.
	 */
	public static final String SELECTED_STATE_BORDER = "OpenForInput"; 
	public static final String ENABLED_FOCUSSED_STATE_BORDER="EnabledWithFocus";
	public static final String ENABLED_NOT_FOCUSSED_STATE_BORDER="EnabledWithoutFocus";
	public static final String DISABLED_STATE_BORDER="Disabled";
	public static final String BORDER_STATE_PROFILE="BorderStateProfile";
	public static final String SUPPORTED_ACTIONS = "SupportedActions";
	public static final String NOT_SUPPORTED = "NotSupported";

	public static final String ACTIONS = "Actions";

	/**
	 * COLOR_INFO is declared as Object and is not final. It cannot be passed where a String is
	 * required without a cast, cannot be a switch case label, and is not inlined into callers.
	 * Comparing it with equals still works because the object it holds is a String.
	 */
	public static Object COLOR_INFO = "ColorInfo";	
	public static final String SOFTKEY_FRAME_POOL = "SoftkeyFramePool";
	public static final String SOFTKEYOBJECTS = "SoftKeyObjects";
	public static final String CHILDSOFTKEYOBJECTS = "ChildSoftKeyObjects";
	public static final String BITMASK = "BitMask";
	
	/**
	 * The fields from here to PERIOD_TRANSMIT_SEQUENCE are static but not final. They are read at
	 * their current value at run time, may be reassigned, and cannot be used as switch case
	 * labels.
	 */
	public static String  ALARMTYPES ="AlarmTypes";
	public static String EVENT_BASED_LOGGING =   "EventBasedLogging";
	public static String TIMERS =  "Timers";
	public static String TIMER = "Timer";
	public static String TIME_BASED_LOGGING = "TimeBasedLogging";

	/**
	 * Unlike most values, this one contains spaces and a parenthesised note. Matching it requires
	 * the whole text exactly, note included.
	 */
	public static String PERIOD_TRANSMIT_SEQUENCE = "Period (0 means no repetition)";
	
	public static final String KEY_STRING = "KeyString";
	
	public static final String PLUGIN = "Plugin";
	public static final String LICENSE = "License";
	public static final String TOOLCHAIN = "Toolchain";		
	/**
	 * These short upper-case values equal their own constant names letter for letter.
	 */
	public static final String UD4 = "UD4";
	public static final String PRJ = "PRJ";
	public static final String PCL = "PCL";
	public static final String BSP = "BSP";
	public static final String UD4DLL = "UD4DLL";
	public static final String VERSION = "Version";
	public static final String BUILD = "Build";
	public static final String NAME = "Name";
	public static final String STATE = "State";

	public static final String BACKUP = "Backup";
	
	public static final String OPUS_PANEL_CSV = "OpusPanelCSV";
	
	public static final String KEYBOARD_LAYOUT = "KeyboardLayout";
	public static final String FUNCTIONAL_LAYOUT = "FunctionalLayout";
	public static final String LAYER = "Layer";
	public static final String VIRTUAL_KEYBOARD = "VirtualKeyboard";
	public static final String KEY_MAP = "KeyMap";
	public static final String FUNCTION_KEY = "FunctionKey";
	public static final String PASSWORD = "Password";
	
	/**
	 * LINE_COLOR and FILL_COLOR are not final and both start as "Color", the same text as COLOR.
	 * Because they are separate fields, reassigning one leaves the other and COLOR unchanged.
	 */
	public static String LINE_COLOR = "Color";
	public static String FILL_COLOR = "Color";
	public static String FILL_TYPE = "FillType";
	public static String FILL_PATTERN = "FillPattern";
	
	public static final String OWNER = "Owner";
	
	public static final String PROCESS_CONFIGURATION = "ProcessConfiguration"; 
	/**
	 * PROTOCOLINSTANCECONFIGURATIONS and PROTOCOL_INSTANCE_CONFIGURATIONS below hold the same
	 * text. PROTOCOL_INSTANCE uses "ProtocolInstanceConfig", a shorter value that equals neither.
	 */
	public static final String PROTOCOLINSTANCECONFIGURATIONS = "ProtocolInstanceConfigurations";	
	public static final String DATATYPETOINDEXMAP = "DataTypeToIndexMap";
	public static final String DATATYPE = "DataType";
  /**
   * Contains a space, so it matches only the two-word text "Maximum Length" with both capitals.
   */
  public static final String MAX_LENGTH = "Maximum Length";
	
	public static final String PROTOCOL_INSTANCE_CONFIGURATIONS = "ProtocolInstanceConfigurations";
	public static final String PROTOCOL_INSTANCE = "ProtocolInstanceConfig";
	public static final String TERMINAL_CONFIGURATION = "TerminalConfiguration";
	public static final String OWNER_ECU__CONFIGURATION = "OwnerECUConfigurations";
	
	public static final String FREESTYLE = "Freestyle";
	/**
	 * CANIDMASKSLIST is an alias initialised from CAN_ID_MASKS_LIST, a final constant, so it is
	 * itself a compile-time constant with the text "CANIDMasksList". It does not equal
	 * CAN_ID_MASKS ("CANIDMasks").
	 */
	public static final String CANIDMASKSLIST = CAN_ID_MASKS_LIST;
	public static final String MAPPINGOBJECTS= "MappingObjects";
	public static final String FREESTYLETRANSMITSEQUENCE= "TransmitSequences";
	public static final String SEQUENCE= "Sequence";
	public static final String HIDDEN_PROPERTIES = "HiddenProperties";
	public static final String VARIABLE_MAPPED = "VarMapped";
	
	public static final String VARIABLE_MAPPINGS = "VariableMappings";
	
	public static final String SDOCHANNEL = "SDOChannel";
	public static final String SDOCHANNELS = "SDOChannels";
	public static final String J1939_ECU_NAME = "J1939ECUName";
	public static final String J1939_DM_SETTINGS = "DMSettings";
	/**
	 * Another plain static field rather than a constant, so it is read at its current value each
	 * time it is used.
	 */
	public static String FILL_PATTERN_IMAGE = "FillPatternImage";

	public static final String GRAPH_ITEM = "GraphItem";
	public static final String GRAPH_ITEMS = "GraphItems";
	
	public static final String SIMULATION_SETTINGS = "SimulationSettings";
	public static final String SIMULATION_CAN_HARDWARE = "SimulationCANHardware";
	public static final String SIMULATION_PCLIENT_ENABLED = "SimulationPClientEnabled";
	public static final String SIMULATION_VARIABLES_ENABLED = "SimulationVariablesEnabled";
	/**
	 * Not every simulation value carries a "Simulation" prefix. The IP address, port and local
	 * entries start with "PClient", while the warning and debug entries have their own text.
	 */
	public static final String SIMULATION_ECUS_ENABLED = "SimulationECUsEnabled";
	public static final String SIMULATION_HARDWARE_VIZ_ENABLED = "SimulationHardwareVizEnabled";
	public static final String SIMULATION_CAN_WARNING_CHECKED = "CANWarningChecked";
	public static final String SIMULATION_IP_ADDRESS = "PClientIPAddress";
	public static final String SIMULATION_PORT = "PClientPort";
	public static final String SIMULATION_LOCAL_PCLIENT = "PClientLocal";
	public static final String SIMULATION_JS_DEBUG_MODE = "JavaScriptDebugMode";
	
	public static final String PCLIENT_PATH = "PClientPath";
	public static final String PANELS_PATH = "PanelsPath";

	public static final String MEDIA_FILES = "MediaFiles";
	public static final String MEDIA_FILE = "MediaFile";
	public static final String AUDIO_FILE = "AudioFile";
	public static final String FILE = "File";
	public static final String REPITITION = "Repitition";
	public static final String PLAYBACK = "Playback";
	public static final String VOLUME = "Volume";
	public static final String OUTPUT = "Output";
	/**
	 * Contains spaces, so it must be matched as the full text "Miniview Page ID", capitals
	 * included.
	 */
	public static final String MINI_VIEW_PAGE_ID = "Miniview Page ID";
	
	/**
	 * The private constructor stops other classes from creating instances. It also stops them from
	 * extending this class, since a subclass constructor would need to call it, so the fields are
	 * reached only statically.
	 */
	private DSTagNames()
	{
		
	}
}
