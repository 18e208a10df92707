/*
 * Defines the fixed text strings that name the properties of stored items. They cover
 * screen-element geometry and appearance, variable and data-type settings, CAN bus and ECU
 * parameters, media, video, theme, watchdog, animation and table settings. Every member is public,
 * static and final, and each is a String literal except PROPERTY_NOT_SET, which is an int. The
 * class holds no mutable state and runs no logic, and its private constructor leaves the constants
 * as its only use. Some constants under different names carry identical text, so code that
 * compares keys by value treats each such pair as one key, while keys that differ only in case,
 * spacing or a suffix stay distinct.
 */
package org.dorvavik.datastorage;

/**
 * Each String member is a static final field set from a literal, which makes it a compile-time
 * constant. The Java compiler copies its text into every class that reads it, so a changed value
 * takes effect in those classes only after they are recompiled too. Equal literals are also
 * interned, so two constants with the same text refer to one String object.
 */
public class DSPropertyNames {
    /**
     * Private and empty, so no code outside this class can create an instance or extend it; since
     * every member is static, an instance would carry nothing anyway.
     */
    private DSPropertyNames() {

    } public static final String NAME = "Name";
    public static final String ID = "ID";
    /**
     * "Sub Type ID" ends with the full text of TYPE_ID. Equality keeps the two keys apart, but a
     * suffix or contains test on "Type ID" would match both.
     */
    public static final String TYPE_ID = "Type ID";
    public static final String SUB_TYPE_ID = "Sub Type ID";
    public static final String OBJECT_TYPE = "Object Type";
    /**
     * Same text as PROPERTY_XLOCATION further down, and LOCATION_Y matches PROPERTY_YLOCATION.
     * Either name of each pair reaches the same entry in a map keyed by these strings, and editing
     * only one name's text would split that key in two.
     */
    public static final String LOCATION_X = "X Location";
    public static final String LOCATION_Y = "Y Location";
    /**
     * WIDTH and HEIGHT likewise have the same text as PROPERTY_WIDTH and PROPERTY_HEIGHT, so each
     * of these keys has two names.
     */
    public static final String WIDTH = "Width";
    public static final String HEIGHT = "Height";
    public static final String ROTATION_ANGLE = "Rotation Angle";
    public static final String OPACITY = "Opacity";
    public static final String SKIN_DEPENDENT = "Skin Dependent";
    public static final String DEPENDENCY_PROPERTY = "Dependency";
    public static final String EXTENSION = "Extension";
    public static final String PROJECT_PATH = "Project Path";
    public static final String PROJECT_FILE = "Project File";
    /**
     * "Key Number" is also the tail of the text of PROPERTY_UT_FIRST_KEY near the end; the two are
     * still different keys under equals.
     */
    public static final String KEY_NUMBER = "Key Number";
    /**
     * The key is the text "Key Pressed Bitmap", not the field name, and it differs from
     * PRESSED_IMAGE below, so a value stored under one is not found under the other.
     */
    public static final String KEY_PRESSED_IMAGE_PATH = "Key Pressed Bitmap";
    public static final String FIT_TO_IMAGE = "Fit To Image Size";
    public static final String IMG_TO_DISPLAY = "Image To Display";
    public static final String PRESSED_IMAGE = "Pressed Image";
    public static final String RELEASED_IMAGE = "Released Image";
    /**
     * Written "final static" where most members use "static final"; modifier order has no effect
     * in Java, so this field behaves exactly like the others.
     */
    public final static String SVG_BLEND_COLOR = "SVG Blend Color";

    public static final String IS_VISIBLE = "Is Visible";
    public static final String IS_MOVABLE= "Is Movable";
    public static final String IS_RESIZABLE = "Is Resizable";
    public static final String CURRENT_SKLEVEL = "Current Level";
    public static final String GROUP_ADDRESS_PARAMETERS = "Address Parameters";
    public static final String VISIBILITY_BIT = "Visibility Bit";
    public static final String CONNECT_TO_ENCODER = "Connect To Encoder";
    public static final String CONNECT_TO_ENCODER_ID = "Connect To Encoder ID";
    /**
     * BORDER_WIDTH, DRAW_BORDER and TRANSPARENT have the same text as PROPERTY_BORDER_WIDTH,
     * PROPERTY_DRAW_BORDER and PROPERTY_TRANSPARENT further down, so each of those keys has two
     * names.
     */
    public static final String BORDER_WIDTH = "Border Width";
    public static final String DRAW_BORDER = "Draw Border";
    public static final String TRANSPARENT = "Transparent";
    public static final String SOFTKEY_WIDTH = "Softkey Width";
    public static final String SOFTKEY_HEIGHT = "Softkey Height";
    public static final String THEME_TEMPLATE = "Theme Template";

    /**
     * "Resize children" is not equal to the "Resize Child" held by PROPERTY_RESIZE_CHILDREN and
     * SYSTEM_PROPERTY_IGNORE_RESIZE_CHILD. The words differ and String.equals is case-sensitive,
     * so this is a separate key.
     */
    public static final String RESIZE_CHILDREN = "Resize children";

    public static final String TYPE = "Type";
    /**
     * Same text as DATA_TYPE further down; both names give the key "Data Type".
     */
    public static final String DATATYPE = "Data Type";
    public static final String OFFSET = "Offset";
    /**
     * "Offset 2" is its own key; it shares only its start with OFFSET, so a lookup with one never
     * returns the value stored under the other.
     */
    public static final String OFFSET_2 = "Offset 2";
    public static final String SCALE = "Scale";
    public static final String NO_OF_DECIMALS = "No Of Decimals";
    public static final String UNIT_SUFFIX = "Unit Suffix";
    public static final String SUFFIX = "Suffix";
    public static final String USE_VARIABLE_PREVIEW_VALUE_SETTINGS = "Use Variable Preview Value Settings";
    /**
     * Only the first two of these four keys carry their number in the text. The exact characters
     * are the key, including the space before the parenthesis in "(255)" and its absence in
     * "(254)". Lookups should therefore go through these constants rather than retyped strings.
     */
    public static final String ASYNCHRONOUS_TRANSMISSION_255 = "Asynchronous Transmission (255)";
    public static final String ASYNCHRONOUS_TRANSMISSION_254 = "Asynchronous Transmission(254)";
    public static final String CYCLIC_SYNCHRONOUS_TRANSMISSION_1 = "Cyclic Synchronous Transmission";
    public static final String ACYCLIC_SYNCHRONOUS_TRANSMISSION_0 = "Acyclic Synchronous Transmission";
    public static final String SYNC_VALUE = "Sync Value";
    public static final String EVENT_TIMER = "Event Timer";
    public static final String OBJECT_STATUS = "Object Status";
    /**
     * These two keys have no space between words, unlike "Unit Group" next to them. Nothing here
     * normalises spacing, so each key must be used exactly as written.
     */
    public static final String LANGUAGE_DEPENDENT = "LanguageDependent";
    public static final String UNIT_DEPENDENT = "UnitDependent";
    public static final String UNIT_GROUP = "Unit Group";

    /**
     * Starts in lower case, unlike most keys here; "DisplayName" would be a different key under
     * equals or hashing.
     */
    public static final String PROPERTY_DISPLAY_NAME = "displayName";
    public static final String PROPERTY_ZORDER = "Z Order";

   /**
    * "Location" is a key of its own and does not equal "X Location" or "Y Location".
    */
   public static final String LOCATION_TYPE = "Location";
   public static final String PROPERTY_XLOCATION = "X Location";
   public static final String PROPERTY_YLOCATION = "Y Location";
   public static final String PROPERTY_WIDTH = "Width";
   public static final String PROPERTY_HEIGHT = "Height";
   /**
    * The AuxBar keys are written in camel case without spaces, and that spelling is part of each
    * key.
    */
   public static final String PROPERTY_AUX_BAR_BOUNDS = "AuxBarBounds";

   public static final String PROPERTY_AUX_BAR_KEY_START_OFFSET = "AuxBarKeyStartOffset";
   public static final String PROPERTY_AUX_BAR_KEY_OFFSET = "AuxBarKeyOffset";
   public static final String PROPERTY_AUX_BAR_KEY_FONT_SIZE = "AuxBarKeyFontSize";


   public static final String PROPERTY_BACKGROUND_IMAGE = "Background Image";
   public static final String PROPERTY_BACKGROUND_COLOR = "Background Color";
   public static final String PROPERTY_FOREGROUND_COLOR = "Foreground Color";
   public final static String NORMAL_IMAGE_PATH = "Normal State Bitmap";
   public static final String PROPERTY_VARIABLE_REFERANCE = "Variable Reference";
   public static final String PROPERTY_VISIBILITY = "Visibility";
   public final static String PROPERTY_FRAME_TYPE = "Frame Type";


   public static final String PROPERTY_BORDER_WIDTH = "Border Width";
   public static final String PROPERTY_BORDER_PROFILE = "Border Profile";
   public static final String PROPERTY_ITEM_HEIGHT = "Item Height";
   public static final String PROPERTY_LIST_ITEM_MODE = "List Item Mode";
   /**
    * Same text as SYSTEM_PROPERTY_IGNORE_RESIZE_CHILD further down, so both names refer to one
    * "Resize Child" key whatever their names suggest.
    */
   public static final String PROPERTY_RESIZE_CHILDREN= "Resize Child";
   public static final String PROPERTY_NUMBER_OF_LIST_ITEM = "Number Of List Items";
   public static final String PROPERTY_ITEM_VISIBLE_NORMAL= "Items Visible (Normal Mode)";
   public static final String PROPERTY_ITEM_VISIBLE_EDITING = "Items Visible (Editing Mode)";
   public static final String PROPERTY_LIST_ITEMS = "List Items";
   public static final String PROPERTY_PREVIEW_VALUE = "Preview Value";
   public static final String PROPERTY_TRANSPARENT_BORDER_COLOR = "Transparent Border Color";

   public static final String PROPERTY_TEMP_SIZE = "Temp Size";
   public static final String PROPERTY_CHILD_CLIPPING_STRATEGY = "Child Clipping Strategy";
   public static final String PROPERTY_INPUT_ATTTRIBUTE = "Input Attribute";
   public static final String PROPERTY_INPUT_CHARACTER_ATTTRIBUTE = "Input Character Attribute";
   public static final String PROPERTY_SEND_VALUE_DIRECTLY = "Send Value";
   public static final String PROPERTY_OPUS_PANEL_IMAGE = "Opus Panel Image";
   public static final String PROPERTY_FONT = "Font";
   public static final String PROPERTY_SET_AS_INPUT = "Set As Input";
   public static final String PROPERTY_LABEL_TYPE = "LabelType";
   public static final String PROPERTY_TEXT = "Text";
   public static final String PROPERTY_HORI_ALIGN = "Horizontal Alignment";
   public static final String PROPERTY_VERT_ALIGN = "Vertical Alignment";

   public static final String PROPERTY_FONT_ATTRIBUTE = "Font Attribute";
   public static final String PROPERTY_LINE_ATTRIBUTE = "Line Attribute";
   public static final String PROPERTY_AXIS_LINE_ATTRIBUTE = "Axis Line Attribute";
   public static final String PROPERTY_GRID_LINE_ATTRIBUTE = "Grid Line Attribute";
   public static final String PROPERTY_BITMAP_TO_DISPLAY = "Bitmap To Display";
   public static final String PROPERTY_TRANSPARENT = "Transparent";
   public static final String PROPERTY_SELECT_LAYER = "Select Layer";
   public static final String PROPERTY_KEY_BACKGROUND_COLOR = "Key Background Color";
   public static final String PROPERTY_KEY_BACKGROUND_IMAGE = "Key Background Image";
   public static final String PROPERTY_DRAW_BORDER = "Draw Border";
   public static final String PROPERTY_DRAW_SHADOW = "Draw Shadow";
   public static final String PROPERTY_OUTPUT_FIELD_BG_IMG = "OutputFieldBackgroundImage";
   public static final String PROPERTY_DISPLAY_TEXT = "Display Text";
   public static final String PROPERTY_CHARACTER_VALUES = "Character Values";
   public static final String PROPERTY_SWITCH_TO_LAYER = "Switch To Layer";
   public static final String PROPERTY_BUTTON_TYPE = "Button Type";
   /**
    * These four keys end in "Variable" with no "Reference" in the text. They differ from the three
    * "... Variable Reference" keys just below, so the text cannot be rebuilt from the field names.
    */
   public static final String PROPERTY_ANGLE_VARIABLE_REFERANCE = "Angle Variable";
   public static final String PROPERTY_RADIUS_VARIABLE_REFERANCE = "Radius Variable";
   public static final String PROPERTY_SEQUENCE_NUMBER_VARIABLE_REFERANCE = "Sequence Number Variable";
   public static final String PROPERTY_STATE_VARIABLE_REFERANCE = "State Variable";

   /**
    * The texts differ only in their first word: "Min Value", "Max Value" and "Target Value" each
    * followed by "Variable Reference".
    */
   public static final String PROPERTY_MIN_VALUE_VARIABLE_REFERANCE = "Min Value Variable Reference";
   public static final String PROPERTY_MAX_VALUE_VARIABLE_REFERANCE = "Max Value Variable Reference";
   public static final String PROPERTY_TARGET_VALUE_VARIABLE_REFERANCE = "Target Value Variable Reference";

   /**
    * Camel-case text with no spaces, matched exactly as written.
    */
   public static final String PROPERTY_OBJECT_DATA_TYPE = "ObjectDataType";
   public static final String PROPERTY_VARIABLE_MAP_OBJ_DATA_TYPE = "VariableMapObj";

   public static final String PROPERTY_AXIS_ORIENTATION = "Axis Orientation";
   public final static String PROPERTY_DRAW_TICKS = "Draw Ticks";
    public final static String PROPERTY_DRAW_TARGET_LINE = "Draw Target Line";
    public static final String SYSTEM_PROPERTY_IGNORE_RESIZE_CHILD = "Resize Child";
    public static final String PROPERTY_NUMBER = "Number";
    public static final String PROPERTY_NUMBER_OF_TICKS = "Number Of Ticks";

    /**
     * "Index" and the "SubIndex" of SUBINDEX are separate keys, and "SubIndex" has no space,
     * unlike "Sub Type ID" above.
     */
    public static final String INDEX = "Index";
    public static final String PROPERTY_BORDER_IMAGE = "Border Image";

    public static final String PROPERTY_BAR_GRAPH_WIDTH = "Bar Graph Width";

//CO BUS Specific Properties
    public static final String SUBINDEX = "SubIndex";
    public static final String OWNER = "Owner";
    public static final String SEQID = "Sequence ID";
    public static final String LITTLE_ENDIAN = "Little Endian";
    /**
     * The unit is part of the key text, as in TRANSMISSION_PERIOD, SDO_TIMEOUT and the heartbeat
     * keys. Rewording the unit, for example "(in bytes)" instead of "(in Byte)", produces a
     * different key.
     */
    public static final String MAPPING_LENGTH = "Mapping Length (in Byte)";


//CO BUS Specific Properties
    public static final String COMMUNICATION_PARAMTER_INDEX = "Communication Parameter Index";
    public static final String PDO_NUMBER = "PDO Number";
    public static final String PDO_PRIORITY = "PDO Priority";
    public static final String PGN = "PGN";
    public static final String PGN_PRIORITY = "PGN Priority";
    public static final String NODE_ID = "Node ID";
    public static final String COB_ID = "COB ID";
    /**
     * The parenthesised part belongs to the key, so "CAN ID" alone would not match it; CAN_ID_MASK
     * below is a separate key, "CAN ID Mask".
     */
    public static final String CAN_ID = "CAN ID(0x)";
    public static final String  CAN_ID_MASK = "CAN ID Mask";
    /**
     * By their text these keys are "Transmit To" and "Receive From". They are separate from
     * TRANSMISSION_TYPE's "Transmission Type" despite the similar field names.
     */
    public static final String TRANSMIT_TYPE = "Transmit To";
    public static final String RECEIVE_TYPE = "Receive From";
    public static final String RECEIVE_TIMEOUT = "Receive Timeout";
    public static final String INHIBIT_TIME = "Inhibit Time";
    public static final String MAPPING_PARAMTER_INDEX = "Mapping Parameter Index";
    public static final String TRANSMISSION_TYPE = "Transmission Type";
    public static final String CANID_TYPE = "CAN ID Type";
    /**
     * Same text as PROPERTY_REMANENT further down, so both names give one "Remanent" key.
     */
    public static final String REMANENT = "Remanent";
    public static final String PROPRIETARY_PGN = "Proprietary PGN";
    /**
     * "Proprietary PGN(B)" differs from PROPRIETARY_PGN by the suffix only, yet equals keeps them
     * apart.
     */
    public static final String PROPRIETARY_PGN_B = "Proprietary PGN(B)";
    public static final String REQUEST_MSG_TRANSMISSION_PERIOD = "Request Message Transmission Period";
    public static final String TRANSMISSION_PERIOD = "Transmission Period (in ms)";
    public static final String USE_STANDARD_REQUEST = "Use Standard Request";
    public static final String USE_AS_WRITE_REQUEST = "Use as Write Request";
    public static final String ENABLE_REQUEST = "Enable Request";
    public static final String SEND_REQUEST_ON = "Send Request On";
    public static final String SEND_VALUE_ON = "Send Value On";
    public static final String SELECT_VARIABLE_TX = "Select Variable(Tx)";
    public static final String SELECT_VARIABLE_RX = "Select Variable(Rx)";
    /**
     * Written with lower-case words after "Specific"; capitalising them would give another key.
     */
    public static final String SEPECIFIC_VARIABLE_CHANGE = "Specific variable change";
    public static final String REQUEST_MESSAGE_TO_TRANSMIT = "Request Message To Transmit";
    /**
     * There are two pairs of minimum and maximum keys: "Minimum Value"/"Maximum Value" here and
     * "Min Value"/"Max Value" just after. They are distinct keys, so a value written under one
     * pair is not read back under the other.
     */
    public final static String PROPERTY_MIN_VALUE = "Minimum Value";
    public final static String PROPERTY_MAX_VALUE = "Maximum Value";
    public final static String PROPERTY_MIN_VALUE_2 = "Min Value";
    public final static String PROPERTY_MAX_VALUE_2 = "Max Value";
    public final static String PROPERTY_TARGET_VALUE = "Target Value";
    public final static String PROPERTY_ABSOLUTE_MIN_VALUE = "Absolute Min Value";
    public final static String PROPERTY_ABSOLUTE_MAX_VALUE = "Absolute Max Value";

    /**
     * The text is "Request Message To Receive", which differs from REQUEST_MESSAGE_TO_TRANSMIT
     * only in its last word. REQUEST_MESSAGE below holds the shared start, "Request Message", as a
     * key of its own.
     */
    public static final String RECEIVE_MESSAGE_TO_TRANSMIT = "Request Message To Receive";
    public static final String REQUEST_MESSAGE = "Request Message";
    public static final String PROPERTY_MAPPING_VAR_TYPE = "Mapping Variable Type";
    public static final String PROPERTY_USE_DELIMITER = "Use Delimiter Based Mapping";
    public static final String PROPERTY_LINE_ORIENTATION = "Line Orientation";
    public static final String  PROPERTY_LATCHING = "Latching";

    //Table Properties
   public final static  String PROPERTY_NUMBER_OF_TABLE_COLUMNS = "Number of Table Columns";
   public final static  String PROPERTY_TABLE_COLUMN_SPACING = "Table Column Spacing";
    public final static  String PROPERTY_TABLE_DATA_DELIMITER = "Table Data Delimiter";
    public final static  String PROPERTY_SHOW_TABLE_HEADING = "Show Table Heading";

    //Graph Properties
   public final static String PROPERTY_X_AXIS_TIME_VARIABLE = "X Axis Time Variable";
   public final static String PROPERTY_X_AXIS_OFFSET_VARIABLE = "X Axis Offset Variable";
   public final static String PROPERTY_CURSOR_POSITION_VARIABLE= "Cursor Position Variable";
   public final static String PROPERTY_VARIABLES_TO_DRAW = "Variables To Draw";

    //Gauge Properties
   public final static String PROPERTY_NEEDLE_IMAGE = "Needle Image";
   public final static String PROPERTY_START_ANGLE = "Start Angle";
   public final static String PROPERTY_END_ANGLE = "End Angle";

   public final static String PROPERTY_CORNER_RADIUS = "Corner Radius";
   public final static String PROPERTY_INPLACE_EDITOR = "Inplace Editor";

    //Image Property
   public final static String PROPERTY_PCLIENT_ROTATION = "PClient Rotation";
   public final static String PROPERTY_FIT_TO_FRAME_SIZE = "Fit To Frame Size";

    //Media Libary Properties
    public final static String PROPERTY_SHOW_DISPLAY = "Show Display";
    public final static String PROPERTY_SHOW_PLAYLIST = "Show Playlist";
    public final static String PROPERTY_SHOW_BACKWARD_FORWARD_BUTTONS = "Show Backward/Forward Buttons";
    public final static String PROPERTY_SHOW_VOLUME_BAR_BUTTONS = "Show Volume Bar Buttons";
    public final static String PROPERTY_AUTO_REARRANGE_CONTROLS = "Auto Rearrange Controls";
    public final static String PROPERTY_PLAYLIST_MEDIA_FILES = "Playlist Media Files";
    public final static String PROPERTY_PLAYLIST_WIDTH = "Playlist Width";
    /**
     * Each media control has its own "... ID" key, and all of these texts are different from one
     * another. Adding a control means adding a new, unused text here.
     */
    public final static String PROPERTY_PLAY_BUTTON_ID = "Play Button ID";
    public final static String PROPERTY_STOP_BUTTON_ID = "Stop Button ID";
    public final static String PROPERTY_PREVIOUS_BUTTON_ID = "Previous Button ID";
    public final static String PROPERTY_NEXT_BUTTON_ID = "Next Button ID";
    public final static String PROPERTY_SHUFFLE_BUTTON_ID = "Shuffle Button ID";
    public final static String PROPERTY_LOOP_LIST_ID = "Loop List ID";
    public final static String PROPERTY_VOLUME_BUTTON_ID = "Volume Button ID";
    public final static String PROPERTY_VOLUME_BAR_ID = "Volume Bar ID";
    public final static String PROPERTY_VOLUME_INCREASE_BUTTON_ID = "Volume Increase Button ID";
    public final static String PROPERTY_VOLUME_DECREASE_BUTTON_ID = "Volume Decrease Button ID";
    public final static String PROPERTY_TITLE_STRINGFIELD_ID = "Title StringField ID";
    public final static String PROPERTY_POSITION_STRINGFIELD_ID = "Position StringField ID";
    public final static String PROPERTY_POSITION_BAR_ID = "Position Bar ID";
    public final static String PROPERTY_FORWARD_BUTTON_ID = "Forward Button ID";
    public final static String PROPERTY_BACKWARD_BUTTON_ID = "Backward Button ID";
    public final static String PROPERTY_DISPLAY_ID = "Display ID";
    public final static String PROPERTY_PLAYLIST_ID = "Playlist ID";
    public final static String PROPERTY_CYCLIC_PLAYLIST_NAVIGATION = "Cyclic Playlist Navigation";

    public final static String PROPERTY_MINIVIEW_PAGE_ID = "Miniview Page ID";

    // Audio Properties
    public static final String PROPERTY_AUDIO_OUTPUT = "Audio Output";
    public static final String PROPERTY_SOUND_PATTERN = "Sound Pattern";

    // Video Properties
    public final static String PROPERTY_PARALLEL_SUPPORTED_CAMERAS = "Parallel Supported Cameras";
    public final static String PROPERTY_VIDEO_CAMERA = "Video Camera";
    public final static String PROPERTY_DISPLAY_VIDEO = "Display Video";
    public final static String PROPERTY_VIDEO_ROTATION = "Display Rotation";
    public final static String PROPERTY_VIDEO_TYPE = "Video Type";
    public final static String PROPERTY_STREAM_TYPE = "Stream Type";
    public final static String PROPERTY_CAMERA_UDP_PORT = "UDP Port";
    public final static String PROPERTY_CAMERA_RTSP_URL = "RTSP URL";
    public final static String PROPERTY_VIDEO_STANDARD = "Video Standard";

    //Day Night Theme support
    public final static String PROPERTY_DAY_THEME = "Day Theme";
    public final static String PROPERTY_NIGHT_THEME = "Night Theme";
    public final static String PROPERTY_ENABLE_DAY_NIGHT_MODE = "Enable Day/Night Mode";
    public final static String PROPERTY_DAY_NIGHT_THEME_SWITCH = "Day/Night Theme Switch";

    //Watchdog Functionality
    public final static String PROPERTY_WATCHDOG_ENABLED  = "Watchdog Enabled";
    public final static String PROPERTY_WATCHDOG_TIMOUT  = "Watchdog Timeout";

    public final static String PROPERTY_RESTART_APPLICATION = "Restart Application";
    public final static String PROPERTY_RESTART_DEVICE = "Restart Device";

    //Properties of Graph
   public static final String PROPERTY_GRAPH_X_AXIS_LABEL = "X Axis Labels";

   public static final String PROPERTY_TICK_WIDTH = "Tick Width";
   public static final String PROPERTY_TICK_POSITION = "Tick Position";
   public static final String PROPERTY_TICK_COLOR = "Tick Color";
   public static final String PROPERTY_SNAP_TO_TICK = "Snap To Tick";
   public static final String PROPERTY_HANDLE_WIDTH = "Handle Width";
   public static final String PROPERTY_HANDLE_HEIGHT = "Handle Height";
   public static final String PROPERTY_HANDLE_COLOR = "Handle Color";
   public static final String PROPERTY_HANDLE_IMAGE = "Handle Image";
   public static final String PROPERTY_DRAW_SLIDE = "Draw Slide";
   public static final String PROPERTY_UNFILLED_SLIDE_COLOR = "UnfilledSlideColor";
   public static final String PROPERTY_SLIDE_WIDTH = "Slide Width";
   public static final String PROPERTY_SLIDE_PRESS_BEHAVIOR = "Slide Press Behavior";
   /**
    * "PortNumber" is camel case and is not the same key as PROPERTY_CAMERA_UDP_PORT's "UDP Port".
    */
   public static final String PROPERTY_PORTNUMBER = "PortNumber";
   public final static String PROPERTY_EFFECT = "Effect";
   public final static String PROPERTY_TRIGGER = "Trigger";
   public final static String PROPERTY_TRIGGER_NAME = "Trigger Name";
   /**
    * The key text is the single word "Property".
    */
   public final static String PROPERTY_PROPERTY = "Property";
   public final static String PROPERTY_ORDER = "Order";
   public final static String PROPERTY_FLY_DIRECTION = "Fly Direction";
   public final static String PROPERTY_DURATION = "Duration";
   public final static String PROPERTY_DELAY = "Delay";
   public final static String PROPERTY_START_VALUE = "Start Value";
   public final static String PROPERTY_END_VALUE = "End Value";
   public final static String PROPERTY_LOOP_COUNT = "Loop Count";
   public final static String PROPERTY_EASING_CURVE = "Easing Curve";
   /**
    * PROPERTY_NOT_SET is the one int member, set to -1. It is not a key string and cannot stand
    * where a property name String is expected.
    */
   public static final int PROPERTY_NOT_SET = -1;

   public static final String DATA_TYPE = "Data Type";
   public static final String LENGTH = "Length";
   public static final String ACCESS_TYPE = "Access Type";
   public static final String PROPERTY_GROUP_NAME = "Group Name";
   public static final String PROPERTY_INITIALIZE_VALUE = "Initialize Value As Invalid";
   /**
    * The two maximum-length keys differ only in the unit inside the parentheses, bits for one and
    * bytes for the other, so each is its own key.
    */
   public static final String PROPERTY_MAX_LENGTH_INTEGER = "Maximum Length(in bits)";
   public static final String PROPERTY_MAX_LENGTH_STRING = "Maximum Length(in bytes)";
   /**
    * Three separate default-value keys: one for integers, one for strings and one general. A value
    * stored under one is not seen under the others.
    */
   public static final String PROPERTY_DEFAULT_INTEGER_VALUE = "Default Integer Value";
   public static final String PROPERTY_DEFAULT_STRING_VALUE = "Default String Value";
   public static final String PROPERTY_DEFAULT_VALUE = "Default Value";
   public static final String PROPERTY_FORCE_WRITING = "Force Writing";
   public static final String PROPERTY_REMANENT = "Remanent";
   public static final String PROPERTY_ECU_VARIABLE_INDEX = "ECU Variable Index";
   public static final String PROPERTY_ECU_VARIABLE_SUB_INDEX = "ECU Variable SubIndex";

   public static final String PROPERTY_PROTOCOL = "Protocol";
   /**
    * The hyphen in "CAN-Port" is part of the key; "CAN Port" would not match.
    */
   public static final String PROPERTY_CAN_PORT = "CAN-Port";

   public static final String LED_COLOR = "Led Color";

   /**
    * "Ecu" has mixed case, unlike the upper-case "ECU" inside the ECU variable index keys and
    * J1939_ECU_NAME; those are all separate keys.
    */
   public static final String ECU = "Ecu";
   public static final String SDOCHANNELS = "SDO Channel Configurations";
   public final static String SDO_TIMEOUT = "SDO Timeout (msec)";
   /**
    * The four texts differ only in direction and in rx or tx, and the "->" with its spaces is part
    * of each key. The field names mix upper and lower case, but only the text matters for
    * matching.
    */
   public final static String SDO_COB_ID_Client_Server_Rx = "COB-ID client -> server (rx)";
   public final static String SDO_COB_ID_Client_Server_Tx = "COB-ID client -> server (tx)";
   public final static String SDO_COB_ID_Server_Client_Rx = "COB-ID server -> client (rx)";
   public final static String SDO_COB_ID_Server_Client_Tx = "COB-ID server -> client (tx)";
   /**
    * Both heartbeat keys carry "(msec)" in their text, and "Heartbeat Time" and "Heartbeat
    * Producer Time" are separate keys.
    */
   public static final String HEARTBEAT_TIME = "Heartbeat Time (msec)";
   public static final String HEARTBEAT_PRODUCER_TIME = "Heartbeat Producer Time (msec)";
   public static final String BUS_SPEED = "Bus Speed";
   public static final String DESCRIPTION = "Description";

   /**
    * "Preferred Source Address" ends with the full text of SOURCE_ADDRESS; equality keeps them
    * apart, while a suffix test would match both.
    */
   public static final String ADDRESS_CLAIM = "Address Claim";
   public static final String SOURCE_ADDRESS = "Source Address";
   public static final String PREFERRED_SOURCE_ADDRESS = "Preferred Source Address";
   public static final String  J1939_ECU_NAME = "J1939 ECU Name";
   public static final String TERMINAL_NAME = "Terminal Name";

    //CAN Log Parser constants
    public static final String VARIABLE = "Variable";

    //SoftKey Item properties
    public static final String PROPERTY_UT_SOFTKEY_FRAME = "ISOBUS UT Softkey Frame";
    /**
     * The two softkey keys begin with "ISOBUS UT", and neither equals KEY_NUMBER's "Key Number",
     * though the second ends with it.
     */
    public static final String PROPERTY_UT_FIRST_KEY = "ISOBUS UT First Key Number";
    /**
     * Matched as written, "Projekt Version" is not equal to any text spelled with "Project", such
     * as the texts of PROJECT_PATH and PROJECT_FILE.
     */
    public static final String PROJEKT_VERSION = "Projekt Version";

}
