package org.dorvavik.utilities;

/**
 * This class holds constants for the ID values of the elements (or objects) that can be placed in the OPUS project.
 * 
 * 
 */
public class ObjectID {

	/**
	 * OPUS Graphics Elements
	 */
	public static final String FRAME = "frame";
	/**
	 * Values are lowercase with no separators, for example "linearbargraph". Keep that form when
	 * adding element types.
	 */
	public static final String CONTAINER_OBJECT = "container";
	public static final String METER = "meter";
	public static final String METER90 = "meter90";
	public static final String STRING_FIELD = "stringfield";
	public static final String NUMERIC_FIELD = "numericfield";
	public static final String PICTURE_GRAPHIC = "picturegraphic";
	public static final String INPUT_LIST = "inputlist";
	public static final String LINEAR_BAR_GRAPH = "linearbargraph";
	public static final String ARCHED_BAR_GRAPH = "archedbargraph";
	public static final String BUTTON = "button";
	public static final String TABLE_OBJECT = "table";
	public static final String GRAPH_OBJECT = "graph";
	public static final String GAUGE_OBJECT = "gauge";
	public static final String MULTIMEDIA_PLAYER_OBJECT = "multimediaplayer";
	public static final String VIRTUAL_KEYBOARD = "virtualkeyboard";
	public static final String VIRTUAL_KEYBOARD_BUTTON = "virtualkeyboardbutton";

	/**
	 * this class cannot be instantiated.
	 * 
	 */
	private ObjectID() {
		// Private so that the class only carries constants.
		super();
	}

}
