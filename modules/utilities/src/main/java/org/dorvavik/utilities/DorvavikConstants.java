package org.dorvavik.utilities;

/**
 * This class is used as central repository for constant values used in different part of Creator.
 * 
 * 
 */
public class DorvavikConstants {

	public static final String LANGUAGE_DEPENDENCY = "Language";
	public static final String UNIT_DEPENDENCY = "Unit";
	public static final String NONE_DEPENDENCY = "None";
	public static final String ANY_DEPENDENCY = "Any";
	public static final String REFERENCE_PROPERTY = "reference";
	/**
	 * String forms of booleans, for properties that are stored as text.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String STRING = "String";
	public static final String ITEM_TYPE_STRING = "TextField";
	public static final String ITEM_TYPE_INTEGER = "Integer";
	public static final String ITEM_TYPE_NONE = "None";
	public static final int NEW_COPY = 1;
	public static final int REFERENCE = 2;
	/**
	 * The value -1 cannot collide with the codes 1 and 2 above.
	 */
	public static final int NOT_FOUND = -1;

	/**
	 * Format Properties Alignments.
	 */
	public static final String TOP_ALIGNMENT = "Top";
	public static final String LEFT_ALIGNMENT = "Left";
	public static final String RIGHT_ALIGNMENT = "Right";
	public static final String BOTTOM_ALIGNMENT = "Bottom";
	public static final String HORIZONTAL_CENTER_ALIGNMENT = "Horizontal Center";
	public static final String VERTICAL_CENTER_ALIGNMENT = "Vertical Center";

	/**
	 * Display Node names.
	 */
	public static final String PAGES = "Pages";
	public static final String ALARMS = "Alarms";
	public static final String VARIABLES = "Variables";
	public static final String INTERNAL_VARIABLES = "Internal";
	public static final String EXTERNAL_VARIABLES = "External";
	public static final String HARDKEYS = "Hardkeys";
	public static final String DATAMASK = "DataMask";
	public static final String SOFTKEY_MASK = "SoftkeyMask";
	/**
	 * The trailing space lets a number be appended directly: "Level " + 2 gives "Level 2".
	 */
	public static final String LEVEL = "Level ";
	

	/**
	 * Names given for Table Intermediate Nodes.
	 */

	public static final String	CUT								= "Cut";

	/**
	 * GotoMenu Creation.
	 */

	public static final String	COPY							= "Copy";

	public static final String	PASTE							= "Paste";

	public static final String	DELETE							= "Delete";

	public static final String	UNLINK							= "Unlink";

	/**
	 * Checkbox generation menus in the table.
	 */

	public static final String	ON								= "On";

	public static final String	OFF								= "Off";

	public static final String	LINE_PROFILE					= "LineProfile";

	public static final String	IMAGE_PROFILE					= "ImageProfile";

	public static final String	SET_TO_DEFAULT					= "Set To Default";

	public static final String	KEYS							= "Keys";

	public static final String	PASTE_SKF						= "Paste Softkey Frame";

	public static final String	SKF_REFERENCE					= "Paste As Reference";

	public static final String	SKF_TOGGLE						= "Toggle Softkey Frame(s)";

	public static String		PASTE_COPY						= "Paste As Copy";

	public static String		PASTE_SOFTKEY					= "Paste Softkey";
	

	// row height for Opus config
	public static final int		TABLE_ROW_HEIGHT				= 25;

	/**
	 * types of Variables.
	 */

	public static final String	INTERNAL_VARIABLE_TYPE			= "Internal Variable";

	/**
	 * Categories of alarm priorities.
	 */

	public static final String	EMERGENCY_TYPE_NAME				= "Emergency";
	public static final String	WARNING_TYPE_NAME				= "Warning";
	public static final String	INFORMATIONAL_TYPE_NAME			= "Informational";

	/**
	 * Escape key name.
	 */

	public static final String	ESCAPE_KEY						= "EscapeKey";

	/**
	 * Data Logging Slots.
	 */

	public static final String	DATA_RECORDING_SLOTS			= "Data Recording Slots";

	public static final String	TITLE_PROJEKT_PROPERTIES		= "Project Properties";

	public static final String	TITLE_GENERAL					= "General";

	public static final String	TITLE_OPUS_CONFIG				= "Panel Configuration";

	public static final String	TITLE_OBJECTS					= "Objects";

	public static final String	TITLE_VISIBILITY				= "Visibility";

	public static final String	TITLE_DATA_LOGGING				= "Data Logging";

	public static final String	TITLE_ALARMS					= "Alarms";

	public static final String	TITLE_SKINS						= "Skins";

	public static final String	TITLE_INPUT_ATTRIBUTE_OBJECT	= "Input Attribute Object";

	public static final String	TITLE_EXTERNAL_APPLICATION		= "External Application";

	/**
	 * Tab indices run from 0 to 8 without gaps. They follow the same order as the TITLE_ constants
	 * from General to External Application. Inserting a tab means renumbering every tab after it.
	 */
	public static final int		TAB_GENERAL						= 0;

	public static final int		TAB_OPUS_CONFIG					= 1;

	public static final int		TAB_OBJECTS						= 2;

	public static final int		TAB_VISIBILITY					= 3;

	public static final int		TAB_DATA_LOGGING				= 4;

	public static final int		TAB_ALARMS						= 5;

	public static final int		TAB_SKINS						= 6;

	public static final int		TAB_INPUT_ATTRIBUTE_OBJECT		= 7;
	public static final int		TAB_EXTERNAL_APPLICATION		= 8;

	/**
	 * "Level Down" menu of virtual keyboard button.
	 */

	public static final String	LEVEL_DOWN						= "Level Down";

	/**
	 * "Level Up" menu of virtual keyboard button.
	 */

	public static final String	LEVEL_UP						= "Level Up";

	/**
	 * "Max border width allowed" E.g Border width of button,containers and so on..
	 */

	public static final int		MAX_BORDER_WIDTH				= 15;

	/**
	 * ImageComboBoxDialog or file chooser buttons.
	 */
	public static final int		NONE_OPTION						= 0;
	/**
	 * The option codes 0 to 5 are all distinct, so a single int can carry any of these answers.
	 */
	public static final int		YES_OPTION						= 1;
	public static final int		REPLACE_ALL_OPTION				= 2;
	// This Means that when the image has to be placed on the macro, the existing
	// image will be kept
	public static final int		NO_KEEP_IMAGE					= 3;

	// This Means that when the image has to be placed on the macro, the system
	// should continue with the remaining objects
	public static final int		NO_CONTINUE_SEARCH				= 4;

	public static final int		CANCEL_SEARCH_OPTION			= 5;

	/**
	 * XML date format.
	 */
	public static final String	XML_DATE_FORMAT					= "dd.MM.yyyy";

	/**
	 * Name prefix for copied objects.
	 */
	public static final String	COPY_OF							= "Copy of ";

	public static final String	CAN_FREE_STYLE					= "CAN Freestyle";

	/**
	 * used in the update manager for sub-key for keys of an object.
	 **/
	public static final String	ORDER							= "Order";
	public static final String	ATTACH_VARIABLE					= "Attach Variable";
	public static final String	ADD_MODIFY_VARIABLES			= "Add/Modify Variables";

	/**
	 * This extension includes the leading dot, ".xml". IMAGE_FILES_EXTENSION below does not
	 * ("png"), so concatenate each accordingly.
	 */
	public static final String	PROJEKT_FILE_EXTENSION			= ".xml";

	public static final String	IMAGE_FILES_EXTENSION			= "png";

	public static final int		MAX_PAGE_LIMIT					= 8;

	/**
	 * Default font size.
	 */
	public static final float	DEFAULT_FONT_SIZE				= 8.0f;

	/**
	 * Color depth.
	 */
	public static final int		COLOR_DEPTH_8_BIT				= 8;
	/**
	 * Bits per pixel.
	 */
	public static final int		COLOR_DEPTH_16_BIT				= 16;
	public static final int		COLOR_DEPTH_24_BIT				= 24;
	public static final int		COLOR_DEPTH_32_BIT				= 32;

	/**
	 * XML Property type manager name used in IOP files.
	 */
	public static final String	XML_PROPERTY_TYPE_MANAGER_NAME	= "XMLMANAGER";

	/**
	 * Null value property.
	 */
	public static final String	NULL_VALUE						= "null";

	/**
	 * Each constant carries an explicit int that currently equals its position. Use intValue()
	 * rather than ordinal(), so reordering or inserting constants keeps the existing numbers.
	 */
	public enum BUTTON_TYPE {

		Character(0),
		LayerSwitch(1),
		Ok(2),
		Cancel(3),
		Delete(4),
		ToggleSign(5),
		Output(6),
		Numeric(7),
		Helper(8);

		private final int intValue;

		private BUTTON_TYPE(int val) {
			this.intValue = val;
		}

		public int intValue() {
			return this.intValue;
		}

	}

	/**
	 * This class cannot be instantiated.
	 */
	private DorvavikConstants() {
		// Private so that the class only carries constants.
		super();
	}

}
