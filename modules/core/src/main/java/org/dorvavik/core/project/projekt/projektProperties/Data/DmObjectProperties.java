/*
 * Object-related project settings, held as named properties through the base project properties
 * class under the label Object. Two values come from the project's panel template. The home key
 * number is set by setProperties(), and load() resets it whenever the stored value differs from
 * the template's. The softkey frame width and height are computed from the display size, and only
 * when neither one is stored yet.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import javax.swing.JOptionPane;

import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameObjectInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmSubComponentsInfo;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.DSProperties;

public class DmObjectProperties extends DmBaseProjectProperties {

    /**
     * Keys passed to getPropertyValue and setPropertyValue.
     */
    public static final String SEND_VALUE = "Send Value";
    public static final String SOFTKEY_AS_INPUT_FRAME = "Softkey Act as Input Frame";
    public static final String SOFTKEY_FRAME_FADEOUT_TIME = "SKFrame Fade Out Time";
    public static final String KEY_LONG_PRESS_DURATION = "Key Long Press Duration";
    public static final String DOUBLE_CLICK_DURATION = "Double Click Duration";    
    public static final String HOME_KEY_NUMBER = "Home Key";
    public static final String HOME_KEY_DESGINATOR = "Home Key Desginator";    
    public static final String TRANSPARENT_BORDER_COLOR = "Transparent Border Color";        
    public static final String LIST_SCROLL_BAR_WIDTH = "List Scrollbar Width";
    public static final String DEFAULT_BORDER_PROFILE = "Default Border Profile";      
    public static final String SOFTKEY_FRAME_WIDTH = "Softkey Frame Width";
    public static final String SOFTKEY_FRAME_HEIGHT = "Softkey Frame Height";

    private static final int DEFAULT_FADEOUT_TIME = 0;
    private static final int DEFAULT_DURATION = 200;
	private static final int DEFAULT_LIST_OBJECT_WIDTH = 10;
    
    
    public DmObjectProperties(DmProjekt dmProjekt)
    {
        super(dmProjekt, "Object");
    }
    
    public DmObjectProperties(DmProjekt dmProjekt, DSProperties generalProperties)
    {
        super(dmProjekt, generalProperties, "Object");
    }
    
    public DmObjectProperties(DmObjectProperties other) 
    {
        super(other);
    }

    @Override
    public boolean checkIsModified()
    {        
        return super.checkIsModified();
    }

    @Override
    protected void setProperties()
    {
        // Base properties are set first. The home key is then copied from the panel template, and
        // the softkey frame size is filled in if it is missing.
        super.setProperties();
        setPropertyValue(HOME_KEY_NUMBER, dmProjekt.getDmOpusPanelTemplate().getHomeKeyNumber());
        setSoftkeyFrameWidthHeightProperties();
    }
    
    private void setSoftkeyFrameWidthHeightProperties() 
    {
        Object skWidth = getPropertyValue(SOFTKEY_FRAME_WIDTH);
        Object skHeight = getPropertyValue(SOFTKEY_FRAME_HEIGHT);
        
        DmOpusPanelTemplate opusPanelTemplate = dmProjekt.getDmOpusPanelTemplate();
        
        // Starts from the template's display bounds; when the demarcation is shown and its size is
        // known, that size is used instead.
        int displayWidth = opusPanelTemplate.getDmSubComponentInfo().getDisplayBoundsSize().width;
        int displayHeight = opusPanelTemplate.getDmSubComponentInfo().getDisplayBoundsSize().height;
        if (opusPanelTemplate.ifShowDatamaskDemarcation())
        {
            if (dmProjekt.getDatamaskDemarcationSize() != null) {
                displayWidth = dmProjekt.getDatamaskDemarcationSize().width;
                displayHeight = dmProjekt.getDatamaskDemarcationSize().height;
            }
            else 
            {
                // With no demarcation size the user is told, and the display bounds stay in use.
                JOptionPane.showMessageDialog(null, 
                        "Universal template bounding rectangle not set. \n" 
                                + "To resolve this issue please convert original Projekt again to OPUS universal.");
            }
        }
        // If not yet set then set the width and height
        if (skWidth == null && skHeight == null) 
        {
            // Values are computed only when both keys are unset; if only one is stored, neither is
            // touched.
            DmSubComponentsInfo subComponentsInfo = opusPanelTemplate.getDmSubComponentInfo();
            // Frame 1, or frame 2 when 1 is absent, gives the width: display height divided by its
            // softkey count, truncated. A height of 480 with 6 softkeys gives 80, and with 7 gives
            // 68. The count must not be zero.
            DmSoftkeyFrameObjectInfo softkeyFrameInfo = subComponentsInfo.getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(1);
            
            if (softkeyFrameInfo == null) {
                softkeyFrameInfo = subComponentsInfo.getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(2);
            }
            if (softkeyFrameInfo != null) {
                int widtheight = displayHeight / softkeyFrameInfo.getNoOfSoftkeysInFrame();
                setPropertyValue(SOFTKEY_FRAME_WIDTH, widtheight);
            } 
            // Frame 3, or else frame 4, gives the height from the display width in the same way;
            // if neither frame exists, the height stays unset.
            softkeyFrameInfo = subComponentsInfo.getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(3);
            if (softkeyFrameInfo == null) {
                softkeyFrameInfo = subComponentsInfo.getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(4);
            }
            if (softkeyFrameInfo != null) {
                int height = displayWidth / softkeyFrameInfo.getNoOfSoftkeysInFrame();
                setPropertyValue(SOFTKEY_FRAME_HEIGHT, height);
            }            
        }
    }
    
    @Override
    public boolean load()
    {
        boolean loadOK = super.load();;      
       
        // The stored value must be a non-null Integer for this unboxing cast.
        int homeKeyNumber = (int) getPropertyValue(HOME_KEY_NUMBER);
        int panelHomeKeyNumber = dmProjekt.getDmOpusPanelTemplate().getHomeKeyNumber();
        // The panel template wins, and a differing stored number is overwritten. The return value
        // still reflects only the base load.
        if (panelHomeKeyNumber != homeKeyNumber) {
            setPropertyValue(HOME_KEY_NUMBER, panelHomeKeyNumber);
        }
        return loadOK;
    }
}
