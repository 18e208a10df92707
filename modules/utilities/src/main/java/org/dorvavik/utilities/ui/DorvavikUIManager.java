/*
 * Keeps one shared, lazily created manager that records the chosen look-and-feel name and, on each
 * setLAF call, writes a matching palette into the global Swing UIManager defaults under the custom
 * keys declared here. Callers read these colors back through getColor or as hex strings, and can
 * ask isDarkLAF. setLAF has to run before the custom keys hold values; until then lookups of them
 * give null or an empty string.
 */
package org.dorvavik.utilities.ui;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class DorvavikUIManager {

    private static DorvavikUIManager INSTANCE;

    // storage keys LAFs
    public static final String LAF_DARCULA = "Darcula";
    /**
     * Together with LAF_DARCULA these are the only names existsLAF accepts; init has no case for
     * LAF_SYSTEM, so it gets the light palette.
     */
    public static final String LAF_SYSTEM = "System";
    public static final String LAF_METAL = "Metal";

    // preview images
    public static final String LAF_DARCULA_PREVIEW_IMAGE = "/org/dorvavik/core/project/resources/laf_darcula.png";
    public static final String LAF_WINDOWS_STANDARD_PREVIEW_IMAGE = "/org/dorvavik/core/project/resources/laf_windows_standard.png";
    public static final String LAF_METAL_PREVIEW_IMAGE = "/org/dorvavik/core/project/resources/laf_linux_metal.png";

    // color-keys
    public static final String VCM_CELL_ROWHEADER_BACKGROUND = "vcmCellRowHeaderBackground";
    public static final String VCM_CELL_ROWHEADER_BORDER_COLOR = "vcmCellRowHeaderBorderColor";
    public static final String TREE_NODE_TEXT_DISABLED = "treeNodeDisabledText";
    public static final String TREE_NODE_TEXT_WARNING = "treeNodeWarningText";
    public static final String TREE_NODE_TEXT_NORMAL = "treeNodeNormalText";
    public static final String TREE_NODE_TEXT_HINT = "treeNodeHintText";
    public static final String TREE_NODE_TEXT_SEARCH = "treeNodeSearchtText";
    public static final String ALARM_TABLE_BACKGROUND_DISABLED = "alarmTableDisabledBackground";
    public static final String SELECTION_COLOR_BACKGROUND = "selectionColorBackground";
    public static final String TREE_NODE_TEXT_MODIFIED_COLOR = "treeNodeModifiedColor";
    public static final String TREE_NODE_TEXT_NEW_COLOR = "treeNodeNewColor";

    // own Colors
    public static final Color LINK_COLOR = new Color(113,159,174);
    /**
     * Translucent fill and outline of the rubber band selection on a page.
     */
    public static final Color SELECTION_COLOR = new Color(0, 120, 215, 60);

    // instance-variables
    private String currentLAFName = "";
    /**
     * Set only by init: true after setLAF(LAF_DARCULA), false after any other name, and false
     * before setLAF is first called.
     */
    private boolean darkLAF;

    public static DorvavikUIManager getDefault() {

        if (INSTANCE == null) {
            INSTANCE = new DorvavikUIManager();
        }

        return INSTANCE;
    }

    /**
     * Integer.toHexString of getRGB gives alpha, then red, green and blue; dropping the first two
     * characters removes the alpha pair, e.g. SELECTION_COLOR (0,120,215, alpha 60) gives
     * "3c0078d7" and then "0078d7". A null color gives "".
     */
    public static String getColorHexString(Color color) {
        
        String colorHexString = "";
        if (color != null) {
            String rgbString = Integer.toHexString(color.getRGB());
            colorHexString = rgbString.substring(2);
        }        
        
        return colorHexString;
    }
    
    private DorvavikUIManager() {

    }

    /**
     * Runs on every setLAF call and writes straight into the shared UIDefaults table, so the
     * values apply application-wide and replace those written by the previous call.
     */
    private void init() {

        UIDefaults uiDefaults = UIManager.getDefaults();

        // initialize LAF-Specific UI-Manager-Variables
        switch (currentLAFName) {

            // currentLAFName must not be null, since a switch on a null String throws
            // NullPointerException; the initial "" falls to the default branch.
            case LAF_DARCULA :
                darkLAF = true;
                uiDefaults.put("nimbusDisabledText", new Color(168,168,168));
                uiDefaults.put(TREE_NODE_TEXT_DISABLED, new Color(168,168,168));
                uiDefaults.put(TREE_NODE_TEXT_NORMAL, Color.WHITE);
                uiDefaults.put(ALARM_TABLE_BACKGROUND_DISABLED, Color.DARK_GRAY);
                uiDefaults.put(SELECTION_COLOR_BACKGROUND, Color.decode("#4545A1"));
                uiDefaults.put(VCM_CELL_ROWHEADER_BACKGROUND, Color.DARK_GRAY);
                uiDefaults.put(VCM_CELL_ROWHEADER_BORDER_COLOR, Color.BLACK);
                break;

            case LAF_METAL :
            // LAF_METAL, LAF_SYSTEM and any unrecognised name share this light palette.
            default :
                darkLAF = false;
                uiDefaults.put(TREE_NODE_TEXT_DISABLED, new Color(153,153,153));
                uiDefaults.put(TREE_NODE_TEXT_NORMAL, Color.BLACK);
                uiDefaults.put(ALARM_TABLE_BACKGROUND_DISABLED, Color.LIGHT_GRAY);
                // Both copies need the look and feel to define these keys, otherwise getRGB is
                // called on null; new Color(int) keeps only the RGB as an opaque plain Color.
                uiDefaults.put(SELECTION_COLOR_BACKGROUND, new Color(uiDefaults.getColor("List.selectionBackground").getRGB()));
                uiDefaults.put(VCM_CELL_ROWHEADER_BACKGROUND, new Color(uiDefaults.getColor("Label.background").getRGB()));
        }

        // load the colors that should be bright on dark and on lighter LAFs
        uiDefaults.put(TREE_NODE_TEXT_MODIFIED_COLOR, new Color(26,184,255));
        uiDefaults.put(TREE_NODE_TEXT_NEW_COLOR, new Color(73,210,73));

        // colors that should be the same for every LAF
        uiDefaults.put(TREE_NODE_TEXT_WARNING, new Color(255,138,0));
        uiDefaults.put(TREE_NODE_TEXT_HINT, new Color(145,115,165));
        uiDefaults.put(TREE_NODE_TEXT_SEARCH, new Color(50,178,208));  
    }

    /**
     * Copies the RGB into a new Color; Color(int) ignores the alpha bits, so a translucent stored
     * color comes back opaque, and null stays null.
     */
    private Color getColor(Color uiColor) {

        Color newColor = null;
        
        if (uiColor != null) {       
            newColor = new Color(uiColor.getRGB());                 
        } 
        
        return newColor;
    }

    /**
     * Gives null when the key is absent or its value is not a Color, because UIDefaults.getColor
     * returns null then.
     */
    public Color getColor(String key) {
        return getColor(UIManager.getDefaults().getColor(key));
    }
    
    /**
     * Gives "" for unknown keys; e.g. TREE_NODE_TEXT_WARNING (255,138,0) yields "ff8a00".
     */
    public String getColorHexString(String colorKey) {
       
        String colorString = "";
        Color color = getColor(colorKey);
        
        if (color != null) {
            colorString = getColorHexString(color);          
        }
        
        return colorString;
    }
    
    public String getLAF() {
        return currentLAFName;
    }

    /**
     * The name is stored without an existsLAF check; init then applies the palette for it.
     */
    public void setLAF(String selectedLAF) {

        this.currentLAFName = selectedLAF;
        init();
    }

    public boolean isDarkLAF() {
        return darkLAF;
    }

    /**
     * Exact, case-sensitive match against the three LAF constants.
     */
    public static boolean existsLAF(String name) {
        return (name.equals(LAF_DARCULA) || name.equals(LAF_SYSTEM) || name.equals(LAF_METAL));
    }
}
