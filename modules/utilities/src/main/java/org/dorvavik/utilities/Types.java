/*
 * Defines integer IDs for project element types and some of their subtypes, with helpers that
 * classify an ID and give it a readable name. isPage and isObject compare an ID against fixed sets
 * of these constants. Any constant that shares a value with a member of a set, such as 301, 17 or
 * 3, is classed the same way. getTypeIDMap finds the constants by reflection, so a new static int
 * field whose name starts with TYPE_ID_ appears in the map with no other change, and
 * toReadableName turns each constant name into its label. The class holds no state.
 */
package org.dorvavik.utilities;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Comparator;

import org.dorvavik.utilities.datatypes.ArrayHashMap;

public class Types
{
    /**
     * Selects the fields getTypeIDMap collects and is cut from their names before labelling, so
     * TYPE_ID_GAUGE is labelled from GAUGE.
     */
    private static final String TYPE_ID_PREFIX = "TYPE_ID_";


    /**
     * Left out of getTypeIDMap by name, so -1 never gets a label.
     */
    public static final int TYPE_ID_UNDEFINED = -1;
    
    /**
     * Subtype constants lack the TYPE_ID_ prefix, so none of them, this one included, enters
     * getTypeIDMap.
     */
    public static final int SUBTYPE_ID_UNDEFINED = -1;

    ////////////////////////////////////////////
    /////////// PROJECT, PAGE, OBJECT //////////
    ////////////////////////////////////////////

    public static final int TYPE_ID_PROJEKT = 1000;
        
    public static final int TYPE_ID_PAGE = 1;
    /**
     * Shares 301 with TYPE_ID_DATA_RECORDING_SLOTS, so isPage also returns true for that constant.
     */
    public static final int TYPE_ID_MINIVIEW_PAGE = 301;
    public static final int TYPE_ID_ALARM = 2;
    public static final int TYPE_ID_WARNING_ALARM = 273;
    public static final int TYPE_ID_INFORMATION_ALARM = 274;

    /**
     * True only for 1, 2, 301 and 400; the alarm kinds 273 and 274 and the frame IDs 256, 281 and
     * 4 all return false.
     */
    public static boolean isPage(int typeID)
    {
        return (typeID == TYPE_ID_PAGE || typeID == TYPE_ID_MINIVIEW_PAGE || typeID == TYPE_ID_ALARM || typeID == org.dorvavik.utilities.Types.TYPE_ID_VIRTUAL_KEYBOARD);
    }
    
    public static final int TYPE_ID_FRAME = 256;
    public static final int TYPE_ID_ALARM_FRAME = 281;
    public static final int TYPE_ID_SOFTKEY_FRAME = 4;
    public static final int TYPE_ID_OBJECT = 9;

    public static final int TYPE_ID_IMAGE = 12;
    
    /**
     * Virtual keyboard buttons count as objects too. Shared values also make isObject true for
     * TYPE_ID_OBJECT (9), TYPE_ID_HARDKEY (6), TYPE_ID_EXTERNAL_APPLICATION (3) and
     * TYPE_ID_HARDKEYS (17).
     */
    public static boolean isObject(int typeID)
    {
        // Besides the shared values named above, 18 and 19 also pass, because they equal the two
        // bar graph IDs, so TYPE_ID_SOFTKEY_FRAMES and TYPE_ID_VARIABLES count as objects; 400,
        // the keyboard itself, does not.
        return TYPE_ID_METER == typeID       || TYPE_ID_GAUGE == typeID          ||
               TYPE_ID_STRING_FIELD == typeID|| TYPE_ID_NUMERIC_FIELD == typeID  || 
               TYPE_ID_PICTURE_GRAPHIC == typeID || TYPE_ID_INPUT_LIST == typeID || 
               TYPE_ID_LINEAR_BAR_GRAPH == typeID|| TYPE_ID_ARCHED_BAR_GRAPH == typeID|| 
               TYPE_ID_BUTTON == typeID || TYPE_ID_CONTAINER_OBJECT == typeID || 
               typeID == TYPE_ID_TABLE || 
               typeID == TYPE_ID_GRAPH || 
               typeID == TYPE_ID_MULTIMEDIA_PLAYER ||    
               typeID == TYPE_ID_VIRTUAL_KEYBOARD_BUTTON; 
               
    }
    
    ////////////////////////////////////////////
    //////////////// PICTURES //////////////////
    ////////////////////////////////////////////

    public static final int TYPE_ID_LINE = 13;

    ////////////////////////////////////////////
    ////////////////// KEYS ////////////////////
    ////////////////////////////////////////////
    public static final int TYPE_ID_HARDKEY = 6;
    public static final int TYPE_ID_SOFTKEY = 5;

    ////////////////////////////////////////////
    //////////////// OTHER ////////////////////
    ////////////////////////////////////////////
    public static final int TYPE_ID_VARIABLE = 21;
    /**
     * Same value as TYPE_ID_COMMUNICATION, so the two cannot be told apart by ID and compete for
     * one label in getTypeIDMap.
     */
    public static final int TYPE_ID_SOFTKEY_LEVEL = 500;
 
    ////////////////////////////////////////////
    ///////////// ARRAYS OF OBJECTS //////////// 
    ////////////////////////////////////////////
    
    public static final int TYPE_ID_PAGES = 15;
    public static final int TYPE_ID_ALARMS = 16;
    public static final int TYPE_ID_HARDKEYS = 17;
    /**
     * 18 and 19 here are also the linear and arched bar graph IDs, and 19 is also
     * TYPE_ID_VARIABLES below.
     */
    public static final int TYPE_ID_SOFTKEY_FRAMES = 18;
    public static final int TYPE_ID_VARIABLES = 19;    
    
    ////////////////////////////////////////////
    /////////////////// OTHER //////////////////
    ////////////////////////////////////////////
    public static final int TYPE_ID_LED = 280;
    public static final int TYPE_ID_FUNCTION_KEY = 276;
    public static final int TYPE_ID_EXTERNAL_APPLICATION = 3;
    public static final int TYPE_ID_ENCODER = 279;
    public static final int TYPE_ID_DATA_RECORDING_SLOT = 278;
    public static final int TYPE_ID_DATAMASK  = 24;
    public static final int TYPE_ID_FRAMES  = 26;
    public static final int TYPE_ID_GENERAL = 282;
    public static final int TYPE_ID_INTERNAL_VARIABLES = 123;
    public static final int TYPE_ID_EXTERNAL_VARIABLES = 124;
    public static final int TYPE_ID_KEYS = 125;
    public static final int TYPE_ID_LANGUAGE = 126;
    public static final int TYPE_ID_UNIT = 127;
    
    public static final int TYPE_ID_ESCAPE_KEY = 300;
    /**
     * Equals TYPE_ID_MINIVIEW_PAGE, so the map holds one label for 301 and isPage treats this
     * constant as a page.
     */
    public static final int TYPE_ID_DATA_RECORDING_SLOTS = 301;    
    
    public static final int TYPE_ID_INTERNAL_VARIABLE = 302;
    public static final int TYPE_ID_EXTERNAL_VARIABLE = 303;

    ////////////////////////////////////////////
    /////////////// INSTRUMENTS /////////////// 
    ////////////////////////////////////////////
    
    public static final int TYPE_ID_METER = 17;
    public static final int TYPE_ID_STRING_FIELD = 8;
    public static final int TYPE_ID_NUMERIC_FIELD = 9;
    public static final int TYPE_ID_PICTURE_GRAPHIC = 20;
    public static final int TYPE_ID_INPUT_LIST = 10;

    ////////////////////////////////////////////
    //////////////// GRAPHS ////////////////////
    ////////////////////////////////////////////
    
    public static final int TYPE_ID_LINEAR_BAR_GRAPH = 18;
    public static final int TYPE_ID_ARCHED_BAR_GRAPH = 19;

    ////////////////////////////////////////////
    //////////////// BUTTONS ///////////////////
    ////////////////////////////////////////////
    
    public static final int TYPE_ID_BUTTON = 6;
    
    /**
     * Subtype IDs are counted within their own type; button and gauge subtypes both start at 0, so
     * a subtype means something only together with its type ID.
     */
    public static final int SUBTYPE_ID_BUTTON_POWER_SWITCH = 0;
    public static final int SUBTYPE_ID_BUTTON_PUSH_SWITCH = 1;
    public static final int SUBTYPE_ID_BUTTON_ROCKER_SWITCH = 3;
    public static final int SUBTYPE_ID_BUTTON_ROCKER_SWITCH_HORIZONTAL = 4;
    public static final int SUBTYPE_ID_BUTTON_LAMP = 5;

    ////////////////////////////////////////////
    //////////////// CONTAINER ///////////////////
    ////////////////////////////////////////////
        
    public static final int TYPE_ID_CONTAINER_OBJECT = 3;
    public static final int TYPE_ID_TABLE = 258;
    public static final int TYPE_ID_GRAPH = 259;
    public static final int TYPE_ID_MULTIMEDIA_PLAYER = 261;
    
        ////////////////////////////////////////
        /////////////// GAUGE //////////////////
        ////////////////////////////////////////

        public static final int TYPE_ID_GAUGE = 262;

        /**
         * These 0 to 2 values overlap the button subtypes above.
         */
        public static final int SUBTYPE_ID_GAUGE_270 = 0;
        public static final int SUBTYPE_ID_GAUGE_180 = 1;        
        public static final int SUBTYPE_ID_GAUGE_90 = 2;        
    
    ////////////////////////////////////
    ////////////// VIEW /////////////////
    ////////////////////////////////////
    
    public static final int TYPE_ID_VIRTUAL_WALL = 257;
        
    ///////////////////////////////////
    ////////// ULTRA TERMINAL /////////
    ///////////////////////////////////
    
    public static final int TYPE_ID_UT_PRIMARY_VIEW = 310;
    public static final int TYPE_ID_UT_SECONDARY_VIEW = 311;     
    
    ///////////////////////////////////
    ////// VIRTUAL KEYBOARD ///////////
    ///////////////////////////////////
    
    public static final int TYPE_ID_VIRTUAL_KEYBOARD = 400;    
    /**
     * Counted by isObject, while the keyboard that holds it, 400, is counted by isPage.
     */
    public static final int TYPE_ID_VIRTUAL_KEYBOARD_BUTTON = 401;
    
    ////////////////////////////////////////////
    /////////////// COMMUNICATION //////////////
    ////////////////////////////////////////////
    
    public static final int TYPE_ID_COMMUNICATION = 500; 

    /////////////////////////////////////////////////
    /////////////// COMMUNICATION OBJECTS /////////// 
    ////////////////////////////////////////////////

    public static final int TYPE_ID_PROCESS = 501;
    public static final int TYPE_ID_ECU = 502; 
    public static final int TYPE_ID_MAPPING = 503;
    public static final int TYPE_ID_SEQUENCE = 504;         
    public static final int TYPE_ID_VARIABLE_MAPPING = 505;
    

    ////////////////////////////////////////////
    ///////////// ATTRIBUTE OBJECTS /////////// 
    ////////////////////////////////////////////
    
    public static final int TYPE_ID_FONT_ATTRIBUTE = 510;
    public static final int TYPE_ID_LINE_ATTRIBUTE = 511;
    public static final int TYPE_ID_INPUT_ATTRIBUTE = 512;
    
    /**
     * Map of every type ID to a readable name made from its constant name, e.g. 262 to "Gauge".
     * Where two constants share an ID, the later declared one names it (e.g. 9 is
     * "Numeric Field", not "Object").
     *
     * @return the names, ordered by type ID
     */
    public static ArrayHashMap<Integer, String> getTypeIDMap()
    {
        // A new map is built on every call, so changes one caller makes to it do not reach other
        // callers.
        final ArrayHashMap<Integer, String> typeIDMap = new ArrayHashMap<>(Comparator.naturalOrder());
        // getDeclaredFields also returns private and non-int fields such as TYPE_ID_PREFIX, which
        // the int type check below drops.
        for (Field field : Types.class.getDeclaredFields())
        {
            // Requiring static lets getInt read the value with a null instance instead of an
            // object of this class.
            if (field.getName().startsWith(TYPE_ID_PREFIX) && field.getType() == int.class
                    && Modifier.isStatic(field.getModifiers()) && !field.getName().equals("TYPE_ID_UNDEFINED"))
            {
                try
                {
                    // For example TYPE_ID_UT_PRIMARY_VIEW becomes UT_PRIMARY_VIEW after the prefix
                    // is cut and is stored under 310 as "Ut Primary View".
                    typeIDMap.put(field.getInt(null), toReadableName(field.getName().substring(TYPE_ID_PREFIX.length())));
                }
                catch (IllegalAccessException ex)
                {
                    // The constants are public, so they can always be read.
                    throw new IllegalStateException(ex);
                }
            }
        }
        return typeIDMap;
    }

    /**
     * "NUMERIC_FIELD" gives "Numeric Field".
     */
    private static String toReadableName(final String constantName)
    {
        // Every part between underscores must be non-empty, since charAt(0) throws on an empty
        // word; all the constant names here qualify.
        final StringBuilder name = new StringBuilder();
        for (String word : constantName.split("_"))
        {
            // A space goes before each word but the first, so no leading or trailing space
            // appears.
            if (name.length() > 0)
            {
                name.append(' ');
            }
            // The first letter is kept as written and only the rest is lowercased, so ECU becomes
            // "Ecu" and MINIVIEW becomes "Miniview".
            name.append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return name.toString();
    }

    /**
     * Private, so the class, which has only static members, cannot be instantiated from outside.
     */
    private Types()
    {
    }
}
