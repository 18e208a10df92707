/*
 * Declares the branding contract: texts, paths, images, product info, device names and support
 * flags that a branded build supplies to the rest of the application. Callers obtain an
 * implementation through IBrandingHandler and then query it. The nested Branding and ToolIcon
 * enums are the keys for the brand identity and for icon lookups. Besides getters and flags, it
 * declares three actions (setAppWindowTitle, extractPanels, registerFonts) whose effects are left
 * to implementations.
 */
package org.dorvavik.core.branding.handler.api;

import java.awt.Image;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.productinfo.ProductInfoInterface;

public interface IBrandingModuleHandler {

    /**
     * Identifies the brand an implementation stands for; getBrandingName returns one of these.
     */
    enum Branding {

        WE, HAC, CONTI;

        @Override
        public String toString() {
            // Lower-cases the constant name, so WE prints as "we" and CONTI as "conti"; code that
            // compares the string form must use the lower-case spelling.
            return super.toString().toLowerCase();
        }
    }

    /**
     * Keys for icon requests passed to getImage, getImageIcon and getImageResourcePath. The name
     * prefixes only group the keys; the enum attaches no data to them.
     */
    enum ToolIcon {

        Tree_Alarm,
        Tree_Alarms,
        Tree_Page,
        Tree_Pages,
        Tree_JavaScript,
        Tree_JavaScripts,
        Tree_Datamask,
        Tree_Softkey_Frame_Bottom,
        Tree_Softkey_Frame_Left,
        Tree_Softkey_Frame_Right,
        Tree_Softkey_Frame_Top,
        Tree_Softkey,
        Tree_Softkey_Level_1,
        Tree_Softkey_Level_2,
        Tree_Softkey_Level_3,
        Tree_Virtual_Keyboard,
        Tree_Virtual_Keyboards,
        Tree_OK,
        Tree_Cancel,
        Tree_General,
        Tree_Languages,
        Tree_Units,
        Tree_Font_Attributes,
        Tree_Line_Attributes,
        Tree_Input_Character_Attribute,
        Tree_ISO,
        Tree_Versioning,
        Tree_Day_Night,
        Tree_Image,
        Tree_Animations,
        Tree_Animation_Trigger,
        Tree_Communication,
        Tree_Communications,
        Tree_Variable,
        Tree_Variables,
        Tree_Variable_Group,
        Tree_Mapping_Rx,
        Tree_Mapping_Tx,
        Tree_Encoder,
        Tree_Escape_Key,
        Tree_Function_Key,
        Tree_Home_Key,
        Tree_Power_Key,
        Tree_Attention,
        Tree_Information,
        Tree_Visible,
        Tree_Lock,
        Tree_Modified,
        Palette_Button,
        Palette_Lamp,
        Palette_Power_Switch,
        Palette_Rotary_Switch,
        Palette_Rocker_Switch,
        Palette_Rocker_Switch_Horizontal,
        Palette_Push_Switch,
        Palette_Push_Switch_LED,
        Palette_Numeric_Field,
        Palette_String_Field,
        Palette_Picture_Graphic,
        Palette_Linear_Bargraph,
        Palette_Arched_Bargraph,
        Palette_Input_List,
        Palette_Frame,
        Palette_Container,
        Palette_Meter,
        Palette_Gauge,
        Palette_Gauge90,
        Palette_Gauge180,
        Palette_Gauge270,
        Palette_Table,
        Palette_2D_Graph,
        Palette_Multimedia_Player,
        Menu_New_Project,
        Menu_Open_Project,
        Menu_Copy,
        Menu_Cut,
        Menu_Paste,
        Menu_Save,
        Menu_Save_All,
        Menu_Redo,
        Menu_Undo,
        Menu_Update_PClient_OS,
        Menu_Reinstall_Component,
        Menu_Variable_Manager,
        Menu_Scene_Options,
        Menu_Import_Export_Language,
        Menu_Add_Licensed_Key_File,
        Menu_Generate_Key_File,
        Menu_CAN_Freestyle,
        Menu_CAN_Open,
        Menu_CAN_J1939,
        Menu_Updater,
        Menu_Revision_Browser,
        Menu_Commit,
        VariableView_Search,
        VariableView_Variable_Add,
        VariableView_Variable_Delete,
        VariableView_Variable_Call_Hierachy,
        VariableView_Variable_Column_Settings,
        VariableView_Variable_Find,
        VariableView_Variable_General_Options,
        VariableView_Variable_Manager,
        VCM_Variable,
        VCM_Variable_Group,
        VCM_Communication,
        VCM_Variable_Rx,
        VCM_Variable_Tx,
        VCM_Variable_Tx_Rx,
        VCM_Variable_Find,
        VCM_Variable_Attention,
        PClient_Play,
        PClient_Preferences,
        Search_Expand,
        Search_Collapse,
        Search_TreeView,
        Search_ListView,
        Search_Next,
        Search_Previous,
        Search_Update,
        Search_SearchResults,
        Issue_View_Delete,
        Issue_View_Refresh,
        Issue_View_Search,
        /**
         * These exist alongside Menu_Undo and Menu_Redo as separate keys, so each can resolve to
         * its own image.
         */
        Undo,
        Redo,
        Undo_Tooltip,
        Undo_Mouse,
        Broken_Image
    };

    /**
     * Display and identity texts for the application, company and vendor, all returned as plain
     * strings.
     */
    public String getAppName();
    
    public String getAppFolderName();
    
    public String getGeneralPanelName();
    
    public String getPanelGroupName();
    
    public String getCompanyNameShort();
    
    public String getCompanyNameLong();
    
    public String getCompanyEmail();
    
    public String getCompanySupportEmail();
    
    /**
     * The only numeric identity value; every other identity getter returns a String.
     */
    public int getManufactorerCode();
    
    public String getECUName();
    
    public String getVendorName();
    
    public String getVendorNumber();
    
    /**
     * Root locations for panels, fonts and resources, plus defaults for a new project, all
     * returned as strings.
     */
    public String getPanelRootPath();

    public String getFontsRootPath();

    /**
     * Returns a concrete ArrayList rather than a List, so implementations must produce that type.
     */
    public ArrayList<String> getSupportedFontFamilyNames();

    public String getResourcesRootPath();

    public String getDefaultProjectDirectory();

    public String getDefaultProjectName();

    /**
     * Application-wide images that are fetched without a ToolIcon key.
     */
    public Image getIcon();
    
    public Image getProductLogo();
    
    public Image getSplashscreen();

    /**
     * Three views of the same icon key: a java.awt Image, a Swing ImageIcon, or the resource path
     * string.
     */
    public Image getImage(IBrandingModuleHandler.ToolIcon toolIcon);

    public ImageIcon getImageIcon(IBrandingModuleHandler.ToolIcon toolIcon);

    public String getImageResourcePath(IBrandingModuleHandler.ToolIcon toolIcon);

    public ProductInfoInterface getProductInfo();

    /**
     * Tutorial and update centre locations are returned as strings, not URL objects.
     */
    public String getTutorialTourURL();

    public String getTutorialAllURL();
    
    public String getUpdateCenterURL();

    public Branding getBrandingName();
    
    /**
     * Each of these device name getters returns one of two formats, chosen by the
     * optionPanelDialogFormat flag.
     */
    public String getA3Name(boolean optionPanelDialogFormat);
    
    public String getA6Name(boolean optionPanelDialogFormat);
    
    public String getA6G2Name(boolean optionPanelDialogFormat);
    
    public String getA8Name(boolean optionPanelDialogFormat);
    
    /**
     * Together with getDeviceType below, maps between InstallerFile.WEDeviceType values and
     * strings in both directions.
     */
    public String getDeviceFamilyName(InstallerFile.WEDeviceType deviceType);
    
    public String getB3Name(boolean optionPanelDialogFormat);
    
    public String getB4Name(boolean optionPanelDialogFormat);
    
    public String getB6Name(boolean optionPanelDialogFormat);
    
    public InstallerFile.WEDeviceType getDeviceType(String device);
    
    /**
     * Per-device and per-edition support flags, each queried separately.
     */
    public boolean isA3Supported();
    
    public boolean isA6Supported();
    
    public boolean isA8Supported();
    
    public boolean isA6G2Supported();
    
    public boolean isB3Supported();
    
    public boolean isB4Supported();
    
    public boolean isB6Supported();
    
    public boolean isEGSPROSupported();
    
    public boolean isEGSCORESupported();
    
    /**
     * Unlike the getters above, these three perform actions; setAppWindowTitle still returns a
     * boolean.
     */
    public boolean setAppWindowTitle();
    
    public void extractPanels();
    
    public void registerFonts();    
    
    public String getStandardPanel();
}
