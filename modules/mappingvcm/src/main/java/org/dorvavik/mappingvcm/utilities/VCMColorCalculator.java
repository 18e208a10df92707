package org.dorvavik.mappingvcm.utilities;

import java.awt.Color;

import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;

/**
 * This class is used to calculate the colors of the VariableMapping Array list for the VulcanusMappingControl. Each VariableMapping gets another Color to
 * differentiate the Variables.
 */
public class VCMColorCalculator {

    // --------------------------------------- array for hardcoded colors ---------------------------------------
    // grey([+]const)
    // first: 160,160,160; second: 180,180,180;third: 210,210,210;forth: 225,225,225
    private static final Color CONST_COLOR_1 = new Color(160, 160, 160);
    private static final Color CONST_COLOR_2 = new Color(180, 180, 180);
    private static final Color CONST_COLOR_3 = new Color(210, 210, 210);
    private static final Color CONST_COLOR_4 = new Color(225, 225, 225);

    // colored(VarMapping)
    private static final Color COLOR_1 = new Color(204, 255, 255);// lightCyan
    private static final Color COLOR_2 = new Color(255, 204, 255);// lightPink
    private static final Color COLOR_3 = new Color(255, 255, 204);// lightYellow
    private static final Color COLOR_4 = new Color(204, 255, 204);// lightGreen
    private static final Color COLOR_5 = new Color(255, 220, 185);// peachpuff
    private static final Color COLOR_6 = new Color(255, 155, 205);// hotpink
    private static final Color COLOR_7 = new Color(91, 212, 255);// cyan
    private static final Color COLOR_8 = new Color(255, 155, 255);// magenta
    private static final Color COLOR_9 = new Color(255, 255, 159);// yellow
    private static final Color COLOR_10 = new Color(129, 255, 129);// green
    private static final Color COLOR_11 = new Color(255, 137, 137);// red
    private static final Color COLOR_12 = new Color(255, 71, 163);// crimson

    // number of colors for VariableMapping
    private static final int COLOR_COUNT_VAR_MAPPING = 12;
    private static final int COLOR_COUNT_CONST_MAPPING = 4;

    // a color for a border in an error situation
    public static final Color ERROR_BORDER_COLOR = new Color(255, 0, 0, 128);
    public static final Color NORMAL_BORDER_COLOR = new Color(102, 102, 102);
    public static final Color SELECTED_BORDER_COLOR = Color.BLACK;

    // --------------------------------------- Singelton ---------------------------------------
    private static VCMColorCalculator instance;

    /**
     * The instance is created on the first call, and later calls return the same instance. Its
     * colour indices are therefore shared by all callers.
     */
    public static VCMColorCalculator getInstance() {
        if (instance == null) {
            instance = new VCMColorCalculator();
        }
        return instance;
    }

    // --------------------------------------- static-methods ---------------------------------------

    /**
     * Checks if a VariableMapping has a correct color.
     * 
     * @param varMapping
     *            the VariableMapping to compare
     * @return true, if the color is correct, else false
     */
    public static boolean isColorCorrect(final AbstractVariableMapping varMapping) {
        boolean returnValue = true;

        final Color mappingColor = varMapping.getBackroundColor();

        // All checks here use reference identity (==), not equals(). Only the exact Color
        // constants of this class, and Color.WHITE, match. An equal-valued new Color is treated as
        // incorrect.
        if (mappingColor == Color.WHITE) {
            // Was not initialized
            returnValue = false;
        }
        else if (!varMapping.getIsConstant() && !varMapping.getGroupName().equalsIgnoreCase("Dummy Variables")) {
            // VariableMapping is neither a Constant nor a Dummy Variable
            if ((mappingColor != COLOR_1) && (mappingColor != COLOR_2) && (mappingColor != COLOR_3) && (mappingColor != COLOR_4)
                    && (mappingColor != COLOR_5) && (mappingColor != COLOR_6) && (mappingColor != COLOR_7) && (mappingColor != COLOR_8) && (mappingColor != COLOR_9)
                    && (mappingColor != COLOR_10) && (mappingColor != COLOR_11) && (mappingColor != COLOR_12)) {
                returnValue = false;
            }
        }
        else {
            // VariableMapping is a Constant or a Dummy Variable
            if ((mappingColor != CONST_COLOR_1) && (mappingColor != CONST_COLOR_2) && (mappingColor != CONST_COLOR_3) && (mappingColor != CONST_COLOR_4)) {
                returnValue = false;
            }
        }

        return returnValue;
    }

    // --------------------------------------- Instance for internal useage ---------------------------------------

    private int currentVarColorIndex = 0;
    private int currentConstColorIndex = 0;
    private final Color[] colorArrayVarMapping = new Color[COLOR_COUNT_VAR_MAPPING];
    private final Color[] colorArrayConstMapping = new Color[COLOR_COUNT_CONST_MAPPING];

    // --------------------------------------- Constructor (private for SingeltonUse) ---------------------------------------
    private VCMColorCalculator() {
        // colorArray for VariableMappings
        colorArrayVarMapping[0] = COLOR_1;
        colorArrayVarMapping[1] = COLOR_2;
        colorArrayVarMapping[2] = COLOR_3;
        colorArrayVarMapping[3] = COLOR_4;
        colorArrayVarMapping[4] = COLOR_5;
        colorArrayVarMapping[5] = COLOR_6;
        colorArrayVarMapping[6] = COLOR_7;
        colorArrayVarMapping[7] = COLOR_8;
        colorArrayVarMapping[8] = COLOR_9;
        colorArrayVarMapping[9] = COLOR_10;
        colorArrayVarMapping[10] = COLOR_11;
        colorArrayVarMapping[11] = COLOR_12;

        // colorArray for Constant VariableMappings
        colorArrayConstMapping[0] = CONST_COLOR_1;
        colorArrayConstMapping[1] = CONST_COLOR_2;
        colorArrayConstMapping[2] = CONST_COLOR_3;
        colorArrayConstMapping[3] = CONST_COLOR_4;
    }

    /**
     * Generates a Color for VariableMapping; constant or not constant.
     * 
     * @param isConstant
     *            is the Mapping constant
     * @return the color
     */
    public Color getColor(final boolean isConstant) {
        // Each call advances its own palette's index, so repeated calls cycle through the colours.
        // For example, the 13th variable colour wraps back to COLOR_1, and the 5th constant colour
        // wraps back to CONST_COLOR_1.
        Color colorToReturn = null;
        if (isConstant) {
            colorToReturn = this.colorArrayConstMapping[this.currentConstColorIndex % COLOR_COUNT_CONST_MAPPING];
            this.currentConstColorIndex++;
        }
        else {
            colorToReturn = this.colorArrayVarMapping[this.currentVarColorIndex % COLOR_COUNT_VAR_MAPPING];
            this.currentVarColorIndex++;
        }

        return colorToReturn;
    }

    /**
     * reset the index of the Color arrays. Must be performed before the selection of new Colors!
     */
    public void resetColorIndex() {
        this.currentConstColorIndex = 0;
        this.currentVarColorIndex = 0;
    }
}
