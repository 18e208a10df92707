/*
 * Reads one product brand's identity (names, contact addresses, project defaults, tutorial and
 * update-center links) from a NetBeans resource bundle and turns it into icons, fonts, images and
 * panel files for the rest of the tool. The constructor loads the bundle, picks a light or dark
 * icon folder from the current look and feel, builds the icon table, lists the panel folders,
 * registers the bundled fonts and creates the product-info object, in that order. Most getters
 * share one lazy pattern: a field starts empty and is filled from the bundle on first call.
 * Resource paths are built by prefixing bundle folder entries with the module code-name base.
 */
package org.dorvavik.core.branding.handler.api;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.openide.util.NbBundle;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.productinfo.ProductInfoInterface;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;

public class AbstractBrandingModuleHandler implements IBrandingModuleHandler
{
  /**
   * Fixed device names returned by the seven get...Name methods whatever their flag; getDeviceType
   * compares incoming names against them.
   */
  public static final String OPUS_A3_DEFAULT_NAME = "A3";
  public static final String OPUS_A6_DEFAULT_NAME = "A6";
  public static final String OPUS_A6G2_DEFAULT_NAME = "A6G2";
  public static final String OPUS_A8_DEFAULT_NAME = "A8";
  public static final String OPUS_B3_DEFAULT_NAME = "B3";
  public static final String OPUS_B4_DEFAULT_NAME = "B4";
  public static final String OPUS_B6_DEFAULT_NAME = "B6";

  public static final String TOPCON_XD_DEFAULT_FULL_NAME = "TOPCON XD";
  public static final String TOPCON_XD_PLUS_DEFAULT_FULL_NAME = "TOPCON XD+";

  protected static final String PANEL_IMAGE_EXTENSION = ".png";
  protected static final String PANEL_TEMPLATE_EXTENSION = ".xml";
  protected static final String PCLIENT_FOLDER = "pclient";
  protected static final String LAYER_PANEL_FOLDER = "panels";

  //bundle keys
  protected static final String OpenIDE_Module_Name = "OpenIDE-Module-Name";
  protected static final String ModuleCodeNameBase = "ModuleCodeNameBase";
  protected static final String AppName = "AppName";
  protected static final String StandardPanelName = "StandardPanelName";
  protected static final String GeneralPanelName = "GeneralPanelName";
  protected static final String PanelGroupName = "PanelGroupName";
  protected static final String CompanyNameShort = "CompanyNameShort";
  protected static final String CompanyNameLong = "CompanyNameLong";
  protected static final String CompanyEmail = "CompanyEmail";
  protected static final String CompanySupportEmail = "CompanySupportEmail";
  protected static final String ManufactorerCode = "ManufactorerCode";
  protected static final String VendorNumber = "VendorNumber";
  protected static final String ECUName = "ECUName";
  protected static final String DefaultProjectDirectory = "DefaultProjectDirectory";
  protected static final String DefaultProjectName = "DefaultProjectName";
  protected static final String PanelRootDir = "PanelRootDir";
  protected static final String InternalVariablesRootDir = "InternalVariablesRootDir";
  protected static final String FontsRootDir = "FontsRootDir";
  protected static final String SupportedFonts = "SupportedFonts";
  protected static final String ResourcesRootDir = "ResourcesRootDir";
  protected static final String TutorialTour = "TutorialTour";
  protected static final String TutorialAll = "TutorialAll";
  /**
   * Unlike the other keys, this key's text is not the same as the constant's name, so search for
   * the string itself when editing a bundle.
   */
  protected static final String UpdateCenter = "org_dorvavik_update_center";

  /**
   * Assigned before anything else in the constructor because every init step that follows reads
   * keys from it; a missing key makes getObject throw MissingResourceException.
   */
  protected final ResourceBundle BUNDLE;

  private String valueModuleCodeNameBase;
  private String valueAppName;
  private String valueAppFolderName;
  private String valueGeneralPanelName;
  private String valuePanelGroupName;
  private String valueCompanyNameShort;
  private String valueCompanyNameLong;
  private String valueCompanyEmail;
  private String valueCompanySupportEmail;
  private int valueManufactorerCode;
  private String valueVendorNumber;
  private String valueECUName;
  private String valueDefaultProjectDirectory;
  private String valueDefaultProjectName;
  private String valuePanelRootDir;
  private String valueFontsRootDir;
  /**
   * Filled only by registerFonts, one family name per font file that loaded, in the order the
   * files are listed in the bundle.
   */
  private final ArrayList<String> valueSupportedFontFamilyNames;
  private String valueResourcesRootDir;
  private String valueTutorialTour;
  private String valueTutorialAll;
  private String valueUpdateCenter;

  private ProductInfoInterface productInfo;

  private final String standardPanel;
  /**
   * Holds the names of the folders found under the layer's panels folder; extractPanels copies one
   * image and one template per entry.
   */
  protected ArrayList<String> panelList;
  
  /**
   * Maps each icon to a path relative to imageIconPrefix; several icons can share one file, and a
   * few entries point to .gif rather than .png files.
   */
  protected Map<ToolIcon, String> iconMap;
  /**
   * Fixed once at construction from the look and feel; a later theme switch does not change it, so
   * icons keep coming from the folder chosen at startup.
   */
  protected String imageIconPrefix;
  protected Branding brandingName;
  
  /**
   * Stays null until a subclass calls setBrandingModuleHandlerClass; extractPanels uses it to
   * locate panel images, so that call must come first.
   */
  private Class<?> brandingModuleHandlerClass;

  /**
   * Per-instance cache of decoded icons keyed by icon; only filled by getImage, never cleared.
   */
  private final HashMap<ToolIcon, BufferedImage> iconCache;
  
  private String standardPanelName;
  
  /**
   * Every value field must be set to its empty or -1 start value before the init calls, because
   * initLAF and registerFonts already use the lazy getters, which call isEmpty on those fields.
   * Overrides of getResourcesRootPath or getFontsRootPath in a subclass run here, before the
   * subclass's own fields are set.
   */
  public AbstractBrandingModuleHandler(Branding brandingName, String bundlePath)
  {
    // Must stay the first step: initLAF, registerFonts and every lazy getter read from this
    // bundle.
    BUNDLE = NbBundle.getBundle(bundlePath);
    
    this.brandingName = brandingName;
    this.panelList = new ArrayList<>();
    this.standardPanel = "";
    this.valueModuleCodeNameBase = "";
    this.valueAppName = "";
    this.valueAppFolderName = "";
    this.valueGeneralPanelName = "";
    this.valuePanelGroupName = "";
    this.valueCompanyNameShort = "";
    this.valueCompanyNameLong = "";
    this.valueCompanyEmail = "";
    this.valueCompanySupportEmail = "";
    this.valueManufactorerCode = -1;
    this.valueVendorNumber = "";
    this.valueECUName = "";
    this.valueDefaultProjectDirectory = "";
    this.valueDefaultProjectName = "";
    this.valuePanelRootDir = "";
    this.valueFontsRootDir = "";
    this.valueSupportedFontFamilyNames = new ArrayList<>();
    this.valueResourcesRootDir = "";
    this.valueTutorialTour = "";
    this.valueTutorialAll = "";
    this.valueUpdateCenter = "";
    this.standardPanelName = "";
    this.iconCache = new HashMap<>();

    // Order matters: registerFonts needs valueSupportedFontFamilyNames already created, and
    // initLAF needs valueResourcesRootDir and valueModuleCodeNameBase already set to empty
    // strings.
    initLAF();
    initIconMap();
    setPanels();
    registerFonts();
    initProductInfo();
  }

  /**
   * The returned object holds no copies; each call goes through the lazy getters, so it reports
   * whatever the bundle gives for the long company name and the support address.
   */
  private void initProductInfo()
  {
    this.productInfo = new ProductInfoInterface()
    {
      @Override
      public String getManufacturerName()
      {
        return getCompanyNameLong();
      }

      @Override
      public String getManufacturerSupportEmail()
      {
        return getCompanySupportEmail();
      }
    };
  }

  /**
   * With a code-name base of "a/b" and a resources folder of "res", the dark theme gives the
   * prefix "a/b/res/icons/dark/".
   */
  private void initLAF()
  {
    if (DorvavikUIManager.getDefault().isDarkLAF())
    {
      imageIconPrefix = getResourcesRootPath() + "/icons/dark/";
    }
    else
    {
      imageIconPrefix = getResourcesRootPath() + "/icons/bright/";
    }
  }

  /**
   * An icon without an entry here makes getImageResourcePath return an empty string and getImage
   * return null, so each new ToolIcon value needs a line added.
   */
  private void initIconMap()
  {
    iconMap = new HashMap<>();
    iconMap.put(ToolIcon.Tree_Alarm, "tree/alarm.png");
    iconMap.put(ToolIcon.Tree_Alarms, "tree/alarms.png");
    iconMap.put(ToolIcon.Tree_Communication, "tree/communication.png");
    iconMap.put(ToolIcon.Tree_Communications, "tree/communications.png");
    iconMap.put(ToolIcon.Tree_Mapping_Rx, "tree/mapping_receive.png");
    iconMap.put(ToolIcon.Tree_Mapping_Tx, "tree/mapping_transmit.png");
    iconMap.put(ToolIcon.Tree_Variable, "tree/variable.png");
    iconMap.put(ToolIcon.Tree_Variable_Group, "tree/variable_group.png");
    iconMap.put(ToolIcon.Tree_Variables, "tree/variables.png");
    iconMap.put(ToolIcon.Tree_Page, "tree/page.png");
    iconMap.put(ToolIcon.Tree_Pages, "tree/pages.png");
    iconMap.put(ToolIcon.Tree_JavaScript, "tree/javascript.png");
    iconMap.put(ToolIcon.Tree_JavaScripts, "tree/javascripts.png");
    iconMap.put(ToolIcon.Tree_Datamask, "tree/datamask.png");
    iconMap.put(ToolIcon.Tree_Softkey, "tree/softkey.png");
    iconMap.put(ToolIcon.Tree_Softkey_Frame_Bottom, "tree/softkey_frame_bottom.png");
    iconMap.put(ToolIcon.Tree_Softkey_Frame_Top, "tree/softkey_frame_top.png");
    iconMap.put(ToolIcon.Tree_Softkey_Frame_Left, "tree/softkey_frame_left.png");
    iconMap.put(ToolIcon.Tree_Softkey_Frame_Right, "tree/softkey_frame_right.png");
    iconMap.put(ToolIcon.Tree_Softkey_Level_1, "tree/softkey_level_1.png");
    iconMap.put(ToolIcon.Tree_Softkey_Level_2, "tree/softkey_level_2.png");
    iconMap.put(ToolIcon.Tree_Softkey_Level_3, "tree/softkey_level_3.png");
    iconMap.put(ToolIcon.Tree_Encoder, "tree/encoder.png");
    iconMap.put(ToolIcon.Tree_Home_Key, "tree/home_key.png");
    iconMap.put(ToolIcon.Tree_Escape_Key, "tree/escape_key.png");
    iconMap.put(ToolIcon.Tree_Function_Key, "tree/function_key.png");
    iconMap.put(ToolIcon.Tree_Power_Key, "tree/power_key.png");
    iconMap.put(ToolIcon.Tree_Virtual_Keyboard, "tree/virtual_keyboard.png");
    iconMap.put(ToolIcon.Tree_Virtual_Keyboards, "tree/virtual_keyboards.png");
    iconMap.put(ToolIcon.Tree_Attention, "tree/attention.png");
    iconMap.put(ToolIcon.Tree_Information, "tree/information.png");
    iconMap.put(ToolIcon.Tree_Visible, "tree/visible.png");
    iconMap.put(ToolIcon.Tree_Lock, "tree/lock.png");
    iconMap.put(ToolIcon.Tree_Modified, "tree/modified.png");
    iconMap.put(ToolIcon.Tree_OK, "tree/ok.png");
    iconMap.put(ToolIcon.Tree_Cancel, "tree/cancel.png");
    iconMap.put(ToolIcon.Tree_General, "tree/general.png");
    iconMap.put(ToolIcon.Tree_Languages, "tree/languages.png");
    iconMap.put(ToolIcon.Tree_Units, "tree/units.png");
    iconMap.put(ToolIcon.Tree_Font_Attributes, "tree/languages.png");
    iconMap.put(ToolIcon.Tree_Line_Attributes, "tree/line.png");
    iconMap.put(ToolIcon.Tree_Input_Character_Attribute, "tree/input_character.png");
    iconMap.put(ToolIcon.Tree_ISO, "tree/iso.png");
    iconMap.put(ToolIcon.Tree_Versioning, "tree/versioning.png");
    iconMap.put(ToolIcon.Tree_Day_Night, "tree/day_night.png");
    iconMap.put(ToolIcon.Tree_Image, "tree/image.png");
    iconMap.put(ToolIcon.Tree_Animations, "tree/animations.png");
    iconMap.put(ToolIcon.Tree_Animation_Trigger, "tree/animation_trigger.png");
    iconMap.put(ToolIcon.Palette_Button, "palette/button.png");
    iconMap.put(ToolIcon.Palette_Lamp, "palette/lamp.png");
    iconMap.put(ToolIcon.Palette_Power_Switch, "palette/powerswitch.png");
    iconMap.put(ToolIcon.Palette_Rocker_Switch, "palette/rockerswitch.png");
    iconMap.put(ToolIcon.Palette_Rocker_Switch_Horizontal, "palette/rockerswitch_horizontal.png");
    iconMap.put(ToolIcon.Palette_Push_Switch, "palette/pushswitch.png");
    iconMap.put(ToolIcon.Palette_Numeric_Field, "palette/numeric_field.png");
    iconMap.put(ToolIcon.Palette_String_Field, "palette/string_field.png");
    iconMap.put(ToolIcon.Palette_2D_Graph, "palette/graph.png");
    iconMap.put(ToolIcon.Palette_Multimedia_Player, "palette/multimedia_player.png");
    iconMap.put(ToolIcon.Palette_Container, "palette/container.png");
    iconMap.put(ToolIcon.Palette_Frame, "palette/frame.png");
    iconMap.put(ToolIcon.Palette_Arched_Bargraph, "palette/arched_bargraph.png");
    iconMap.put(ToolIcon.Palette_Linear_Bargraph, "palette/linear_bargraph.png");
    iconMap.put(ToolIcon.Palette_Picture_Graphic, "palette/picture_graphic.png");
    iconMap.put(ToolIcon.Palette_Table, "palette/table.png");
    iconMap.put(ToolIcon.Palette_Input_List, "palette/input_list.png");
    iconMap.put(ToolIcon.Palette_Meter, "palette/meter.png");
    iconMap.put(ToolIcon.Palette_Gauge, "palette/gauge.png");
    iconMap.put(ToolIcon.Palette_Gauge90, "palette/gauge90.png");
    iconMap.put(ToolIcon.Palette_Gauge180, "palette/gauge180.png");
    iconMap.put(ToolIcon.Palette_Gauge270, "palette/gauge270.png");
    iconMap.put(ToolIcon.Menu_Update_PClient_OS, "menu/update_pclient_os.png");
    iconMap.put(ToolIcon.Menu_Reinstall_Component, "menu/reinstall_component.png");
    iconMap.put(ToolIcon.Menu_Variable_Manager, "menu/variable_manager.png");
    iconMap.put(ToolIcon.Menu_Copy, "menu/copy.gif");
    iconMap.put(ToolIcon.Menu_Cut, "menu/cut.gif");
    iconMap.put(ToolIcon.Menu_Paste, "menu/paste.gif");
    iconMap.put(ToolIcon.Menu_Save, "menu/save.png");
    iconMap.put(ToolIcon.Menu_Save_All, "menu/save_all.png");
    iconMap.put(ToolIcon.Menu_Redo, "menu/redo.png");
    iconMap.put(ToolIcon.Menu_Undo, "menu/redo.png");
    iconMap.put(ToolIcon.Menu_New_Project, "menu/new_project.png");
    iconMap.put(ToolIcon.Menu_Open_Project, "menu/open_project.png");
    iconMap.put(ToolIcon.Menu_Scene_Options, "menu/scene_options.png");
    iconMap.put(ToolIcon.Menu_Import_Export_Language, "menu/import_export_language.png");
    iconMap.put(ToolIcon.Menu_Add_Licensed_Key_File, "menu/add_licensed_key_file.png");
    iconMap.put(ToolIcon.Menu_Generate_Key_File, "menu/generate_key_file.png");
    iconMap.put(ToolIcon.Menu_CAN_Freestyle, "menu/can_freestyle_icon.png");
    iconMap.put(ToolIcon.Menu_CAN_Open, "menu/can_open_icon.png");
    iconMap.put(ToolIcon.Menu_CAN_J1939, "menu/can_j1939_icon.png");
    iconMap.put(ToolIcon.Menu_Updater, "menu/updater.png");
    iconMap.put(ToolIcon.Menu_Revision_Browser, "menu/git_logo.png");
    iconMap.put(ToolIcon.Menu_Commit, "menu/git_logo.png");
    iconMap.put(ToolIcon.VariableView_Search, "variableview/search.png");
    iconMap.put(ToolIcon.VariableView_Variable_Add, "variableview/variable_add.png");
    iconMap.put(ToolIcon.VariableView_Variable_Delete, "variableview/variable_delete.png");
    iconMap.put(ToolIcon.VariableView_Variable_Call_Hierachy, "variableview/variable_call_hierarchy.png");
    iconMap.put(ToolIcon.VariableView_Variable_Column_Settings, "variableview/variable_column_settings.png");
    iconMap.put(ToolIcon.VariableView_Variable_Find, "variableview/variable_find.png");
    iconMap.put(ToolIcon.VariableView_Variable_General_Options, "variableview/variable_general_options.png");
    iconMap.put(ToolIcon.VariableView_Variable_Manager, "menu/variable_manager.png");
    iconMap.put(ToolIcon.VCM_Variable, "tree/variable.png");
    iconMap.put(ToolIcon.VCM_Variable_Group, "tree/variable_group.png");
    iconMap.put(ToolIcon.VCM_Communication, "tree/communication.png");
    iconMap.put(ToolIcon.VCM_Variable_Rx, "vcm/variable_rx.png");
    iconMap.put(ToolIcon.VCM_Variable_Tx_Rx, "vcm/variable_tx_rx.png");
    iconMap.put(ToolIcon.VCM_Variable_Tx, "vcm/variable_tx.png");
    iconMap.put(ToolIcon.VCM_Variable_Find, "vcm/variable_find.png");
    iconMap.put(ToolIcon.VCM_Variable_Attention, "vcm/variable_attention.png");
    iconMap.put(ToolIcon.PClient_Play, "pclient/play.png");
    iconMap.put(ToolIcon.PClient_Preferences, "pclient/preferences.png");
    iconMap.put(ToolIcon.Search_Expand, "search/expand.png");
    iconMap.put(ToolIcon.Search_Collapse, "search/collapse.png");
    iconMap.put(ToolIcon.Search_TreeView, "search/tree_view.png");
    iconMap.put(ToolIcon.Search_ListView, "search/list_view.png");
    iconMap.put(ToolIcon.Search_Next, "search/next.png");
    iconMap.put(ToolIcon.Search_Previous, "search/previous.png");
    iconMap.put(ToolIcon.Search_Update, "search/update.png");
    iconMap.put(ToolIcon.Search_SearchResults, "search/search_results.png");
    iconMap.put(ToolIcon.Issue_View_Delete, "issueview/delete.png");
    iconMap.put(ToolIcon.Issue_View_Refresh, "issueview/refresh.png");
    iconMap.put(ToolIcon.Issue_View_Search, "issueview/search.png");
    iconMap.put(ToolIcon.Undo, "undoredo/undo.png");
    iconMap.put(ToolIcon.Redo, "undoredo/redo.png");
    iconMap.put(ToolIcon.Undo_Mouse, "undoredo/mouse.png");
    iconMap.put(ToolIcon.Undo_Tooltip, "undoredo/tooltip.png");
    iconMap.put(ToolIcon.Broken_Image, "various/image_broken.png");
  }

  /**
   * Reads the system filesystem that the NetBeans module layers build; the panels folder is
   * expected to exist there, since its children are listed without a check.
   */
  private void setPanels()
  {
    FileObject root = Repository.getDefault().getDefaultFileSystem().getRoot().getFileObject(LAYER_PANEL_FOLDER);
    FileObject[] opusPanels = root.getChildren();
    for (FileObject opusPanelFolder : opusPanels)
    {
      // Only the folder name is kept; getName drops any extension, so the entry matches the base
      // name used for the .png and .xml files in extractPanels.
      panelList.add(opusPanelFolder.getName());
    }
  }

  /**
   * Subclasses call this with their own class so that panel images are read from the jar that
   * holds that class.
   */
  protected final void setBrandingModuleHandlerClass(Class<?> brandingModuleHandlerClass)
  {
    this.brandingModuleHandlerClass = brandingModuleHandlerClass;
  }
  
  /**
   * Copies, for each panel name, the image and the template out of the jars into a subfolder of
   * the configured destination. With the root dir "a/b/panels" and panel "P1", files are read from
   * "/a/b/panels/P1" and written to "<dest>/P1".
   */
  @Override
  public final void extractPanels()
  {
    // The leading slash makes the path absolute within the jar, so it does not resolve relative to
    // the calling class's package.
    String ressourcePath = "/" + getPanelRootDir();
    // The destination comes from the stored preference with an empty default; this method does not
    // check it beforehand.
    String destinationPath = DorvavikPreferences.getString("PClientPanelPath", "");
    File destFolder = new File(destinationPath);
    // The root folder is created with mkdirs first so that the per-panel mkdir calls below only
    // need to make one level.
    if (!destFolder.exists())
    {
      destFolder.mkdirs();
    }
    for (String panel : panelList)
    {
      // Images are copied through brandingModuleHandlerClass and templates through the runtime
      // class, so the two file kinds may come from different jars.
      File destPath = new File(destinationPath + File.separator + panel);
      if (!destPath.exists())
      {
        destPath.mkdir();
      }
      //copy HMI Images
      CopyUtils.copyFilesFromJar(brandingModuleHandlerClass, panel + PANEL_IMAGE_EXTENSION, ressourcePath + "/" + panel, destPath.getPath());
      //copy HMI Templates
      CopyUtils.copyFilesFromJar(this.getClass(), panel + PANEL_TEMPLATE_EXTENSION, ressourcePath + "/" + panel, destPath.getPath());
    }
  }

  /**
   * Each font that fails to load is logged and skipped, and the loop moves on, so one bad file
   * does not stop the others from being registered.
   */
  @Override
  public final void registerFonts()
  {
    String supportedFonts = String.valueOf(BUNDLE.getObject(SupportedFonts));
    // The bundle value is a semicolon-separated list of font file names; for "a.ttf;b.ttf" the
    // loop runs twice. StringTokenizer skips empty pieces, so "a.ttf;;b.ttf" also gives two.
    StringTokenizer stringTokenzier = new StringTokenizer(supportedFonts, ";");
    while (stringTokenzier.hasMoreTokens())
    {
      try
      {
        // Files are looked up under the fonts root, for example "a/b/fonts/a.ttf" when that root
        // is "a/b/fonts".
        InputStream fontFileStream = CommonUtils.getResourceAsStream(getFontsRootPath() + "/" + stringTokenzier.nextToken());
        // Every font is read as TrueType; the 8-point size only sets the derived instance and does
        // not limit the sizes used later.
        Font currentFont = Font.createFont(Font.TRUETYPE_FONT, fontFileStream).deriveFont(8f);
        // The family name is recorded before registration, so it ends up in the list even if
        // registerFont returns false.
        valueSupportedFontFamilyNames.add(currentFont.getFamily());
        GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        graphicsEnvironment.registerFont(currentFont);
      }
      catch (FontFormatException | IOException ex)
      {
        SystemUtils.printStackTrace(ex, true);
      }
    }
  }

  /**
   * Same lazy pattern as most getters below: the field stays empty until first call, and if the
   * bundle value itself is empty the bundle is read again on every call.
   */
  @Override
  public String getStandardPanel()
  {
    if(standardPanelName.isEmpty())
    {
      standardPanelName = String.valueOf(BUNDLE.getObject(StandardPanelName));
    }
    return standardPanelName;
  }

  @Override
  public String getAppName()
  {
    if (valueAppName.isEmpty())
    {
      valueAppName = String.valueOf(BUNDLE.getObject(AppName));
    }
    return valueAppName;
  }

  /**
   * Not read from the bundle: the name comes from the installation's bin folder and is cached once
   * found.
   */
  @Override
  public String getAppFolderName()
  {
    if (valueAppFolderName.isEmpty())
    {
      //the first file without extension in the bin folder gives the application name
      File currentFolder = new File("");
      // new File("").getAbsoluteFile() resolves to the process's working directory, so the result
      // depends on where the tool was started.
      File binFolder = new File(currentFolder.getAbsoluteFile() + File.separator + "bin");
      if (binFolder.exists())
      {
        // listFiles gives no set order, so with several files that have no dot the chosen one can
        // vary. If none qualifies, the field stays empty and the scan is repeated on the next
        // call.
        for (File currentFile : binFolder.listFiles())
        {
          // Takes the first regular file with no dot in its name; from "tool.exe", "tool.conf" and
          // "tool" it picks "tool".
          if (!currentFile.getName().contains(".") && !currentFile.isDirectory())
          {
            valueAppFolderName = currentFile.getName();
            break;
          }
        }
      }
    }
    return valueAppFolderName;
  }

  @Override
  public String getPanelGroupName()
  {
    if (valuePanelGroupName.isEmpty())
    {
      valuePanelGroupName = String.valueOf(BUNDLE.getObject(PanelGroupName));
    }
    return valuePanelGroupName;
  }
  
  
  @Override
  public String getCompanyNameShort()
  {
    if (valueCompanyNameShort.isEmpty())
    {
      valueCompanyNameShort = String.valueOf(BUNDLE.getObject(CompanyNameShort));
    }
    return valueCompanyNameShort;
  }

  @Override
  public String getCompanyNameLong()
  {
    if (valueCompanyNameLong.isEmpty())
    {
      valueCompanyNameLong = String.valueOf(BUNDLE.getObject(CompanyNameLong));
    }
    return valueCompanyNameLong;
  }

  @Override
  public String getCompanyEmail()
  {
    if (valueCompanyEmail.isEmpty())
    {
      valueCompanyEmail = String.valueOf(BUNDLE.getObject(CompanyEmail));
    }
    return valueCompanyEmail;
  }

  @Override
  public String getCompanySupportEmail()
  {
    if (valueCompanySupportEmail.isEmpty())
    {
      valueCompanySupportEmail = String.valueOf(BUNDLE.getObject(CompanySupportEmail));
    }
    return valueCompanySupportEmail;
  }

  @Override
  public String getPanelRootPath()
  {
    return getPanelRootDir();
  }

  /**
   * Builds the path as code-name base plus "/" plus the bundle's folder entry, for example "a/b"
   * and "fonts" give "a/b/fonts".
   */
  @Override
  public String getFontsRootPath()
  {
    if (valueFontsRootDir.isEmpty())
    {
      valueFontsRootDir = getModuleCodeNameBase() + "/" + BUNDLE.getObject(FontsRootDir);
    }
    return valueFontsRootDir;
  }

  /**
   * Returns the field itself, so a caller that changes the list changes what every later caller
   * sees.
   */
  @Override
  public ArrayList<String> getSupportedFontFamilyNames()
  {
    return valueSupportedFontFamilyNames;
  }

  /**
   * Same composition as getFontsRootPath; initLAF, getIcon, getProductLogo and getSplashscreen all
   * build their paths on this value.
   */
  @Override
  public String getResourcesRootPath()
  {
    if (valueResourcesRootDir.isEmpty())
    {
      valueResourcesRootDir = getModuleCodeNameBase() + "/" + BUNDLE.getObject(ResourcesRootDir);
    }
    return valueResourcesRootDir;
  }

  /**
   * Returns null both when the resource is not found and when reading fails; the failure is only
   * logged.
   */
  @Override
  public Image getIcon()
  {
    Image iconImage = null;
    try
    {
      // The file name is fixed; each brand must supply a file with exactly this name in its
      // resources folder.
      URL url = CommonUtils.getURL(getResourcesRootPath() + "/TOOL_ICON_16x16.png");
      if (url != null)
      {
        iconImage = ImageIO.read(url);
      }
    }
    catch (IOException ex)
    {
      SystemUtils.printStackTrace(ex, true);
    }
    return iconImage;
  }

  @Override
  public Image getProductLogo()
  {
    Image iconImage = null;
    try
    {
      URL url = CommonUtils.getURL(getResourcesRootPath() + "/PRODUCT_LOGO.png");
      if (url != null)
      {
        iconImage = ImageIO.read(url);
      }
    }
    catch (IOException ex)
    {
      SystemUtils.printStackTrace(ex, true);
    }
    return iconImage;
  }

  @Override
  public Image getSplashscreen()
  {
    Image splashscreenImage = null;
    try
    {
      // ImageIO returns only one frame for a GIF, so any animation in the splash file is not kept.
      URL url = CommonUtils.getURL(getResourcesRootPath() + "/SPLASH.gif");
      if (url != null)
      {
        splashscreenImage = ImageIO.read(url);
      }
    }
    catch (IOException ex)
    {
      SystemUtils.printStackTrace(ex, true);
    }
    return splashscreenImage;
  }

  /**
   * With prefix "a/b/res/icons/bright/", Tree_Alarm gives "a/b/res/icons/bright/tree/alarm.png".
   */
  @Override
  public String getImageResourcePath(ToolIcon iconName)
  {
    // The prefix is copied into the result first and then either extended or replaced, so callers
    // get either a full path or an empty string, never the bare prefix.
    String imageResourcePath = imageIconPrefix;
    if (iconMap.containsKey(iconName))
    {
      imageResourcePath = imageResourcePath + iconMap.get(iconName);
    }
    else
    {
      // An empty result tells getImage to skip the lookup and return null.
      imageResourcePath = "";
    }
    return imageResourcePath;
  }

  /**
   * Looks in the cache first and otherwise reads from the path built by getImageResourcePath, so
   * each icon is decoded at most once as long as decoding returns an image.
   */
  @Override
  public BufferedImage getImage(ToolIcon iconName)
  {
    BufferedImage image = null;
    // Testing the value instead of containsKey means a null stored below counts as not cached, so
    // an icon that ImageIO could not decode is tried again on each call.
    if(iconCache.get(iconName) != null)
    {
      image = iconCache.get(iconName);
    }
    else
    {
      String imageURLString = getImageResourcePath(iconName);
      if (!imageURLString.isEmpty())
      {
        URL imageURL = CommonUtils.getURL(imageURLString);
        try
        {
          if (imageURL != null)
          {
            image = ImageIO.read(imageURL);
            // ImageIO.read can return null when no reader handles the format; that null goes into
            // the cache and is then ignored by the test above.
            iconCache.put(iconName, image);
          }
          else
          {
            // Reached when the resource path is built but no resource exists there; the method
            // then returns null.
            System.out.println("BrandingModuleHandlerImpl::getIcon() => URL = null");
          }
        }
        catch (IOException ex)
        {
          SystemUtils.printStackTrace(ex, true);
        }
      }
    }
    return image;
  }

  /**
   * Wraps the cached image, so every ImageIcon for the same icon shares one BufferedImage.
   */
  @Override
  public ImageIcon getImageIcon(ToolIcon iconName)
  {
    ImageIcon imageIcon = null;
    Image image = getImage(iconName);
    if(image != null)
    {
      imageIcon = new ImageIcon(image);
    }
    return imageIcon;
  }

  @Override
  public String getDefaultProjectDirectory()
  {
    if (valueDefaultProjectDirectory.isEmpty())
    {
      valueDefaultProjectDirectory = String.valueOf(BUNDLE.getObject(DefaultProjectDirectory));
    }
    return valueDefaultProjectDirectory;
  }

  @Override
  public String getDefaultProjectName()
  {
    if (valueDefaultProjectName.isEmpty())
    {
      valueDefaultProjectName = String.valueOf(BUNDLE.getObject(DefaultProjectName));
    }
    return valueDefaultProjectName;
  }

  /**
   * -1 marks the code as not yet read; a bundle value of -1 would therefore be parsed again on
   * each call.
   */
  @Override
  public int getManufactorerCode()
  {
    if (valueManufactorerCode == -1)
    {
      // A value that is not a plain decimal integer makes parseInt throw NumberFormatException,
      // and the field stays -1.
      String codeStr = String.valueOf(BUNDLE.getObject(ManufactorerCode));
      valueManufactorerCode = Integer.parseInt(codeStr);
    }
    return valueManufactorerCode;
  }

  @Override
  public String getECUName()
  {
    if (valueECUName.isEmpty())
    {
      valueECUName = String.valueOf(BUNDLE.getObject(ECUName));
    }
    return valueECUName;
  }

  @Override
  public String getVendorName()
  {
    return getCompanyNameLong();
  }

  @Override
  public String getVendorNumber()
  {
    if (valueVendorNumber.isEmpty())
    {
      valueVendorNumber = String.valueOf(BUNDLE.getObject(VendorNumber));
    }
    return valueVendorNumber;
  }

  @Override
  public String getGeneralPanelName()
  {
    if (valueGeneralPanelName.isEmpty())
    {
      valueGeneralPanelName = String.valueOf(BUNDLE.getObject(GeneralPanelName));
    }
    return valueGeneralPanelName;
  }

  @Override
  public ProductInfoInterface getProductInfo()
  {
    return productInfo;
  }

  /**
   * Title shape is name, " v", toolchain version, then " Licensed - " or " Demo - " and the state.
   * With name "Tool", version "1.2" and a licensed install the result starts "Tool v1.2 Licensed -
   * ". The returned flag is what UIUtils.setAppTitle reports.
   */
  @Override
  public boolean setAppWindowTitle()
  {
    String appTitle = getAppName();

    //add toolchain version at the end
    appTitle = appTitle + " v" + ToolConfiguration.getInstance().getToolchainVersion(false);

    if (LicenseHandlerImpl.getDefault().isLicensed())
    {
      appTitle = appTitle + " Licensed - " + ToolConfiguration.getInstance().getDorvavikState();
    }
    else
    {
      appTitle = appTitle + " Demo - " + ToolConfiguration.getInstance().getDorvavikState();
    }

    return UIUtils.setAppTitle(appTitle);
  }

  /**
   * Base folder that every resource path built in this class starts with; read lazily like the
   * public getters.
   */
  private String getModuleCodeNameBase()
  {
    if (valueModuleCodeNameBase.isEmpty())
    {
      valueModuleCodeNameBase = String.valueOf(BUNDLE.getObject(ModuleCodeNameBase));
    }
    return valueModuleCodeNameBase;
  }

  /**
   * Gives the in-jar panel folder, code-name base plus the bundle's folder entry; getPanelRootPath
   * and extractPanels both use it.
   */
  private String getPanelRootDir()
  {
    if (valuePanelRootDir.isEmpty())
    {
      valuePanelRootDir = getModuleCodeNameBase() + "/" + BUNDLE.getObject(PanelRootDir);
    }
    return valuePanelRootDir;
  }

  @Override
  public String getTutorialTourURL()
  {
    if (valueTutorialTour.isEmpty())
    {
      valueTutorialTour = String.valueOf(BUNDLE.getObject(TutorialTour));
    }
    return valueTutorialTour;
  }

  @Override
  public String getTutorialAllURL()
  {
    if (valueTutorialAll.isEmpty())
    {
      valueTutorialAll = String.valueOf(BUNDLE.getObject(TutorialAll));
    }
    return valueTutorialAll;
  }

  @Override
  public String getUpdateCenterURL()
  {
    if (valueUpdateCenter.isEmpty())
    {
      valueUpdateCenter = String.valueOf(BUNDLE.getObject(UpdateCenter));
    }
    return valueUpdateCenter;
  }
  
  /**
   * The flag is ignored here, so both forms give the same name; subclasses may return different
   * basic names, and getDeviceType checks both forms for that reason.
   */
  @Override
  public String getA3Name(boolean basic)
  {
    return OPUS_A3_DEFAULT_NAME;
  }

  @Override
  public String getA6Name(boolean basic)
  {
    return OPUS_A6_DEFAULT_NAME;
  }

  @Override
  public String getA6G2Name(boolean basic)
  {
    return OPUS_A6G2_DEFAULT_NAME;
  }

  @Override
  public String getA8Name(boolean basic)
  {
    return OPUS_A8_DEFAULT_NAME;
  }

  @Override
  public String getB3Name(boolean basic)
  {
    return OPUS_B3_DEFAULT_NAME;
  }

  @Override
  public String getB4Name(boolean basic)
  {
    return OPUS_B4_DEFAULT_NAME;
  }

  @Override
  public String getB6Name(boolean basic)
  {
    return OPUS_B6_DEFAULT_NAME;
  }

  /**
   * Resolves a device type through the overridable non-basic name getters, so subclass names take
   * effect here too.
   */
  @Override
  public String getDeviceFamilyName(InstallerFile.WEDeviceType deviceType)
  {
    String familyName = "";
    // Any type not listed, such as UNKNOWN, leaves the result empty; a null type throws
    // NullPointerException from the switch.
    switch (deviceType)
    {
      case A3:
        familyName = getA3Name(false);
        break;
      case A6:
        familyName = getA6Name(false);
        break;
      case A6G2:
        familyName = getA6G2Name(false);
        break;
      case A8:
        familyName = getA8Name(false);
        break;
      case B3:
        familyName = getB3Name(false);
        break;
      case B4:
        familyName = getB4Name(false);
        break;
      case B6:
        familyName = getB6Name(false);
        break;
    }
    return familyName;
  }

  /**
   * Tries the seven types in order and returns the first whose normal name, basic name or family
   * name equals the input exactly. The input must not be null, since equals is called on it.
   */
  @Override
  public InstallerFile.WEDeviceType getDeviceType(String deviceName)
  {
    InstallerFile.WEDeviceType weDeviceType = InstallerFile.WEDeviceType.UNKNOWN;

    // Matching uses exact, case-sensitive equals, so "A6G2" does not match the A6 branch; "B4"
    // fails the first five tests and returns B4.
    if(deviceName.equals(getA3Name(false)) || deviceName.equals(getA3Name(true)) || deviceName.equals(getDeviceFamilyName(InstallerFile.WEDeviceType.A3)) )
    {
      weDeviceType = InstallerFile.WEDeviceType.A3;
    }
    else if (deviceName.equals(getA6Name(false)) || deviceName.equals(getA6Name(true)) || deviceName.equals(getDeviceFamilyName(InstallerFile.WEDeviceType.A6)))
    {
      weDeviceType = InstallerFile.WEDeviceType.A6;
    }
    else if (deviceName.equals(getA6G2Name(false)) || deviceName.equals(getA6G2Name(true)) || deviceName.equals(getDeviceFamilyName(InstallerFile.WEDeviceType.A6G2)))
    {
      weDeviceType = InstallerFile.WEDeviceType.A6G2;
    }
    else if (deviceName.equals(getA8Name(false)) || deviceName.equals(getA8Name(true)) || deviceName.equals(getDeviceFamilyName(InstallerFile.WEDeviceType.A8)))
    {
      weDeviceType = InstallerFile.WEDeviceType.A8;
    }
    else if (deviceName.equals(getB3Name(false)) || deviceName.equals(getB3Name(true)) || deviceName.equals(getDeviceFamilyName(InstallerFile.WEDeviceType.B3)))
    {
      weDeviceType = InstallerFile.WEDeviceType.B3;
    }
    else if (deviceName.equals(getB4Name(false)) || deviceName.equals(getB4Name(true)) || deviceName.equals(getDeviceFamilyName(InstallerFile.WEDeviceType.B4)))
    {
      weDeviceType = InstallerFile.WEDeviceType.B4;
    }
    else if (deviceName.equals(getB6Name(false)) || deviceName.equals(getB6Name(true)) || deviceName.equals(getDeviceFamilyName(InstallerFile.WEDeviceType.B6)))
    {
      weDeviceType = InstallerFile.WEDeviceType.B6;
    }
    else
    {
      weDeviceType = InstallerFile.WEDeviceType.UNKNOWN;
    }
    return weDeviceType;
  }

  @Override
  public Branding getBrandingName()
  {
    return brandingName;
  }
  
  public void setBrandingName(Branding brandingName)
  {
    this.brandingName = brandingName;
  }

  @Override
  public boolean isA3Supported()
  {
    return true;
  }

  @Override
  public boolean isA6Supported()
  {
    return true;
  }

  @Override
  public boolean isA6G2Supported()
  {
    return true;
  }

  @Override
  public boolean isA8Supported()
  {
    return true;
  }

  @Override
  public boolean isB3Supported()
  {
    return true;
  }

  @Override
  public boolean isB4Supported()
  {
    return true;
  }

  @Override
  public boolean isB6Supported()
  {
    return true;
  }

  /**
   * Computed from the two support flags, so a subclass that turns off both A6G2 and A8 also turns
   * this off without overriding it.
   */
  @Override
  public boolean isEGSPROSupported()
  {
    return isA6G2Supported() || isA8Supported();
  }
  
  @Override
  public boolean isEGSCORESupported()
  {
    return isA6G2Supported() || isA8Supported();
  }
}
