/*
 * Builds and shows the project properties dialog through the NetBeans ProjectCustomizer API, with
 * one category and one panel for each group of settings. init computes the category icons, creates
 * the categories and panels, and records the current border profile, softkey frame size and alarm
 * types. showCustomizer runs init and opens a modal dialog, using PanelProvider to map categories
 * to panels and OptionListener to handle OK and closing. On OK the listener records an undo edit,
 * has each panel commit its values, spreads the changes across project objects and checks the
 * project password. If the dialog closes without OK, the listener releases IDs of attribute
 * objects that were created in the panels but never stored.
 */
package org.dorvavik.core.project.projekt.projektProperties;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.netbeans.api.project.ProjectUtils;
import org.netbeans.spi.project.ui.CustomizerProvider;
import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.netbeans.spi.project.ui.support.ProjectCustomizer.Category;
import org.netbeans.spi.project.ui.support.ProjectCustomizer.CategoryComponentProvider;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmInputAttributeObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.Language;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitManager;
import org.dorvavik.core.object.basicObject.graph.GraphItem;
import org.dorvavik.core.object.basicObject.graph.GraphItemType;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmAlarmTypes;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmProjektProperties;
import org.dorvavik.core.project.projekt.projektProperties.GUI.AlarmPropertiesDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.DayNightSettingsDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.FontAttributeDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.GeneralPropertiesDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.HardkeySettingsDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.ISOBUSDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.ImageDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.InputAttributeDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.LanguagesDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.LineAttributePanel;
import org.dorvavik.core.project.projekt.projektProperties.GUI.LogoDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.ObjectPropertiesDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.UnitsDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.VariablesLoggingSettingDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.VersioningDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.VirtualKeyboardDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.VisibilityConfigDlg;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmAlarm;
import org.dorvavik.core.project.projektdata.DmFrame;
import org.dorvavik.core.project.projektdata.DmFunctionkey;
import org.dorvavik.core.project.projektdata.DmObject;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.projektdata.DmSoftkey;
import org.dorvavik.core.project.projektdata.DmSoftkeyFrame;
import org.dorvavik.core.project.projektdata.DmSoftkeyLevel;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.core.project.types.DmFontAttributeObject;
import org.dorvavik.core.project.types.DmLineAttribute;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.project.undoredo.ProjectPropertiesEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.utilities.AESAlgo;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Each showCustomizer call runs init again, which replaces the panel fields and the recorded old
 * values. The listener methods read those fields, so they always act on the panels and snapshots
 * from the most recent init.
 */
public class ProjectCustomizerImpl implements CustomizerProvider {

    private static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");
    /**
     * Each constant is used as both the internal name and the display name of its category in
     * init. The font and line attribute categories are the exceptions: they get plural display
     * names.
     */
    private static final String GENERAL_PROPERTIES = "General";
    private static final String LANGUAGES = "Languages";
    private static final String UNITS = "Units";
    private static final String OBJECT_PROPERTIES = "Object";
    private static final String LOGO_PROPERTIES = "Logos";
    private static final String ALARM_PROPERTIES = "Alarm";
    private static final String INUT_ATTR_PROPERTIES = "Input Character Attribute";
    private static final String VKB_PROPERTIES = "Virtual Keyboard";
    private static final String IMAGES_PROPERTIES = "Images";
    private static final String DAY_NIGHT_PROPERTIES = "Day/Night Settings";
    private static final String ISOBUS_PROPERTIES = "ISOBUS";
    private static final String AUDIO_PROPERTIES = "Audio";
    private static final String FONT_ATTR_PROPERTIES = "Font Attribute";
    private static final String LINE_ATTR_PROPERTIES = "Line Attribute";
    private static final String VISIBILITY_PROPERTIES = "Visibility";
    private static final String VARIABLE_LOGGING_PROPERTIES = "Variable Logging";
    private static final String HARDKEY_PROPERTIES = "Hardkey Settings";
    private static final String VERSIONING_PROPERTIES = "Versioning";
    /**
     * Built by init in display order and passed to createCustomizerDialog, so the array order is
     * the order of the category tree.
     */
    private Category[] categories;
    /**
     * Holds the category-to-panel map from the latest init and gives the dialog its panel for each
     * category.
     */
    private CategoryComponentProvider panelProvider;
    private final DmProjekt projekt;
    private GeneralPropertiesDlg generalPropertiesDlg;
    private ObjectPropertiesDlg objectPropertiesDlg;
    private LogoDlg logoDlg;
    private AlarmPropertiesDlg alarmPropertiesDlg;
    private FontAttributeDlg fontAttributesDlg;
    private LineAttributePanel lineAttributesDlg;
    private VisibilityConfigDlg visibilityConfigDlg;
    /**
     * Default border profile as it was when init ran. objectDlgActionPerformed only replaces
     * object border profiles that still equal this value.
     */
    private BorderStateProfileType oldborderprofile;
    /**
     * Alarm types recorded by init. On OK they are compared with the current value to decide
     * whether every alarm needs new type info.
     */
    private DmAlarmTypes oldAlarmTypes;
    private VariablesLoggingSettingDlg variableLoggingDlg;
    private InputAttributeDlg inputAtrObjectDlg;
    private LanguagesDlg languagesDlg;
    private UnitsDlg unitsDlg;
    /**
     * Softkey frame width recorded by init. It stays 0 when the property value is null, and on OK
     * it is passed as the old width when the width has changed.
     */
    private int oldskFrameWidtj;
    /**
     * Softkey frame height recorded by init, with the same null and 0 handling as the width.
     */
    private int oldskFrameHeight;
    private VirtualKeyboardDlg vkbDlg;
    private ImageDlg imagesDlg;
    private DayNightSettingsDlg dayNightSettingsDlg;
    private ISOBUSDlg isobusDlg;
    private VersioningDlg versioningDlg;
    private HardkeySettingsDlg hardkeySettingsDlg;
    /**
     * The dialog created by the latest showCustomizer call.
     */
    private Dialog dialog;
    /**
     * True when the template device type equals the branding handler's B3 name. It controls
     * whether the hardkey category, its panel and its OK handling exist.
     */
    private boolean isB3Project;

    /**
     * Only stores the project and sets the softkey size snapshots to 0. Categories and panels are
     * not created until init runs.
     */
    public ProjectCustomizerImpl(DmProjekt project) {
        this.projekt = project;
        oldskFrameWidtj = 0;
        oldskFrameHeight = 0;
    }

    /**
     * Returns null until init has run. After init it returns the alarm panel from the most recent
     * call.
     */
    public AlarmPropertiesDlg getAlarmPropertiesDlg() {
        return alarmPropertiesDlg;
    }

    /**
     * Returns false without building anything when the project has no properties object. On
     * success it fills categories, panelProvider, every panel field and the snapshots that the OK
     * handler later compares against.
     */
    private boolean init() {
        boolean initSuccess = false;

        // Calls equals on the device type, so the template must have a non-null device type.
        isB3Project = projekt.getDmOpusPanelTemplate().getDeviceType().equals(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getB3Name(false));

        // The modified icon is derived once from the branding icon and shared by every category
        // whose group reports changes.
        Image defaultIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon();
        Image modifiedlIcon = AbstractBaseNode.getModifiedIcon(defaultIcon);

        DmProjektProperties projektProperties = projekt.getDmProjectProperties();

        if (projektProperties != null) { // icons of all categories, marked if modified

            // Each category icon is the shared modified icon when its property group reports
            // changes, and otherwise the branding tool icon. Languages and units ask the
            // language/unit manager instead of a property group. The virtual keyboard and
            // day/night categories always use their tool icons.
            Image generalPropertyIcon = projektProperties.getDmGeneralProperties().isModified() ? modifiedlIcon
                    : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_General);

            Image objectPropertyIcon = projektProperties.getDmObjectProperties().isModified() ? modifiedlIcon
                    : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Page);

            Image logoPropertyIcon = projektProperties.getDmObjectProperties().isModified() ? modifiedlIcon
                    : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Datamask);

            Image alarmPropertyIcon = projektProperties.getDmAlarmProperties().isModified() ? modifiedlIcon
                    : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Alarm);

            Image languagePropertyIcon = projekt.getLangUnitManager().isLanguageModified() ? modifiedlIcon
                    : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Languages);

            Image unitsPropertyIcon = projekt.getLangUnitManager().isUnitModified() ? modifiedlIcon
                    : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Units);

            Image fontPropertyIcon = projektProperties.getDmFontAttrProperties().isModified() ? modifiedlIcon
                    : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Font_Attributes);

            Image linePropertyIcon = projektProperties.getDmLineAttributeProperties().isModified() ? modifiedlIcon
                    : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Line_Attributes);

            Image visibilityPropertyIcon = projektProperties.getDmVisibilityConfiguration().isModified() ? modifiedlIcon
                    : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Visible);

            Image variablePropertyIcon = projektProperties.getDmVariableLoggingProperties().isModified() ? modifiedlIcon
                    : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Variable);

            Image inputPropertyIcon = projekt.getInputAttributeManager().isModified() ? modifiedlIcon
                    : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Input_Character_Attribute);

            Image vkbPropertyIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Virtual_Keyboard);

            Image imagePropertyIcon = projekt.getInputAttributeManager().isModified() ? modifiedlIcon
                    : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Image);

            Image dayNightPropertyIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Day_Night);

            Image isoBusPropertyIcon = projektProperties.getDmISOBUSProperties().isModified() ? modifiedlIcon
                    : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_ISO);

            Image versioningPropertyIcon = projektProperties.getDmVersioningProperties().isModified() ? modifiedlIcon
                    : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Versioning);

            Image hardkeyPropertyIcon = projektProperties.getDmHardkeySettings().isModified() ? modifiedlIcon
                    : BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Power_Key);

            // create categories
            Category generalProperties = Category.create(GENERAL_PROPERTIES, GENERAL_PROPERTIES, generalPropertyIcon,
                    new Category[0]);

            // Category.create takes a name, a display name, an icon and an array of subcategories.
            // The empty array keeps every category a leaf.
            Category languages = Category.create(LANGUAGES, LANGUAGES, languagePropertyIcon,
                    new Category[0]);

            Category units = Category.create(UNITS, UNITS, unitsPropertyIcon,
                    new Category[0]);

            Category objectProperties = Category.create(OBJECT_PROPERTIES, OBJECT_PROPERTIES, objectPropertyIcon,
                    new Category[0]);

            Category logoProperties = Category.create(LOGO_PROPERTIES, LOGO_PROPERTIES, logoPropertyIcon,
                    new Category[0]);

            Category alarmProperties = Category.create(ALARM_PROPERTIES, ALARM_PROPERTIES, alarmPropertyIcon,
                    new Category[0]);

            // Passes "Font Attributes" as the display name instead of the constant, so the shown
            // label differs from the internal name.
            Category fontProperties = Category.create(FONT_ATTR_PROPERTIES, "Font Attributes", fontPropertyIcon,
                    new Category[0]);

            Category lineProperties = Category.create(LINE_ATTR_PROPERTIES, "Line Attributes", linePropertyIcon,
                    new Category[0]);

            Category visibilityProperties = Category.create(VISIBILITY_PROPERTIES, VISIBILITY_PROPERTIES, visibilityPropertyIcon,
                    new Category[0]);

            Category variableLoggingProperties = Category.create(VARIABLE_LOGGING_PROPERTIES, VARIABLE_LOGGING_PROPERTIES, variablePropertyIcon,
                    new Category[0]);

            Category inputProperties = Category.create(INUT_ATTR_PROPERTIES, INUT_ATTR_PROPERTIES, inputPropertyIcon,
                    new Category[0]);

            Category vkbProperties = Category.create(VKB_PROPERTIES, VKB_PROPERTIES, vkbPropertyIcon,
                    new Category[0]);

            Category imagesProperties = Category.create(IMAGES_PROPERTIES, IMAGES_PROPERTIES, imagePropertyIcon,
                    new Category[0]);

            Category dayNightProperties = Category.create(DAY_NIGHT_PROPERTIES, DAY_NIGHT_PROPERTIES, dayNightPropertyIcon,
                    new Category[0]);

            Category isobusProperties = Category.create(ISOBUS_PROPERTIES, ISOBUS_PROPERTIES, isoBusPropertyIcon,
                    new Category[0]);

            Category versioningProperties = Category.create(VERSIONING_PROPERTIES, VERSIONING_PROPERTIES, versioningPropertyIcon,
                    new Category[0]);

            Category hardkeyProperties = Category.create(HARDKEY_PROPERTIES, HARDKEY_PROPERTIES, hardkeyPropertyIcon,
                    new Category[0]);

            // decide the category order
            ArrayList<Category> categoryList = new ArrayList<>();
            // The list order, not the order of creation, sets the tree order: the logos category
            // comes second, right after general.
            categoryList.add(generalProperties);
            categoryList.add(logoProperties);
            categoryList.add(languages);
            categoryList.add(units);
            categoryList.add(objectProperties);
            categoryList.add(alarmProperties);
            categoryList.add(fontProperties);
            categoryList.add(lineProperties);
            categoryList.add(visibilityProperties);
            categoryList.add(variableLoggingProperties);
            categoryList.add(inputProperties);
            categoryList.add(vkbProperties);
            categoryList.add(imagesProperties);
            categoryList.add(isobusProperties);
            categoryList.add(dayNightProperties);
            categoryList.add(versioningProperties);
            // The hardkey category is appended last, and only for B3 projects, so other projects
            // have one category fewer.
            if (isB3Project) { //only for B3 projects
                categoryList.add(hardkeyProperties);
            }

            // Copies the list into the array that is handed to the dialog.
            categories = categoryList.toArray(new Category[categoryList.size()]);

            //assign a panel to each category
            Map<Category, JPanel> panels = new HashMap<>();
            // New panel instances are created on every init, so reopening the dialog never reuses
            // panels from an earlier session.
            generalPropertiesDlg = new GeneralPropertiesDlg(projekt);
            languagesDlg = new LanguagesDlg(projekt);
            unitsDlg = new UnitsDlg(projekt);
            objectPropertiesDlg = new ObjectPropertiesDlg(projekt);
            logoDlg = new LogoDlg(projekt);
            alarmPropertiesDlg = new AlarmPropertiesDlg(projekt);
            fontAttributesDlg = new FontAttributeDlg(projekt);
            lineAttributesDlg = new LineAttributePanel(projekt);
            visibilityConfigDlg = new VisibilityConfigDlg(projekt);
            variableLoggingDlg = new VariablesLoggingSettingDlg(projekt);
            inputAtrObjectDlg = new InputAttributeDlg(projekt);
            vkbDlg = new VirtualKeyboardDlg(projekt);
            imagesDlg = new ImageDlg(projekt);
            // The day/night panel is the only one created without the project.
            dayNightSettingsDlg = new DayNightSettingsDlg();
            // The ISOBUS and versioning panels also receive this customizer.
            isobusDlg = new ISOBUSDlg(projekt, this);
            versioningDlg = new VersioningDlg(projekt, this);

            if (isB3Project) { //only for B3 projects
                hardkeySettingsDlg = new HardkeySettingsDlg(projekt);
            }
            // Only the font and variable logging panels get their own Category object, which lets
            // them act on the category shown in the dialog tree.
            fontAttributesDlg.setCategoryInterface(fontProperties);
            variableLoggingDlg.setCategoryInterface(variableLoggingProperties);
            // Every category in categoryList gets a panel here; the hardkey pair is added under
            // the same B3 condition.
            panels.put(generalProperties, generalPropertiesDlg);
            panels.put(logoProperties, logoDlg);
            panels.put(languages, languagesDlg);
            panels.put(units, unitsDlg);
            panels.put(objectProperties, objectPropertiesDlg);
            panels.put(alarmProperties, alarmPropertiesDlg);
            panels.put(fontProperties, fontAttributesDlg);
            panels.put(lineProperties, lineAttributesDlg);
            panels.put(visibilityProperties, visibilityConfigDlg);
            panels.put(variableLoggingProperties, variableLoggingDlg);
            panels.put(inputProperties, inputAtrObjectDlg);
            panels.put(vkbProperties, vkbDlg);
            panels.put(imagesProperties, imagesDlg);
            panels.put(dayNightProperties, dayNightSettingsDlg);
            panels.put(isobusProperties, isobusDlg);
            panels.put(versioningProperties, versioningDlg);
            if (isB3Project) { //only for B3 projects
                panels.put(hardkeyProperties, hardkeySettingsDlg);
            }

            // PanelProvider keeps this map for the whole dialog session.
            panelProvider = new PanelProvider(panels);

            // Logs the text "General" at INFO level on each successful init.
            LOGGER.log(Level.INFO, GENERAL_PROPERTIES);
            // remember the current values to detect changes on OK
            oldborderprofile = (BorderStateProfileType) projekt.getDmProjectProperties().getDmObjectProperties().
                    getDmProperty("Default Border Profile").getPropertyValue();
            
            // The raw value is null-checked before the cast because the (int) cast unboxes it and
            // would throw on null. A null value leaves the snapshot at 0.
            Object skframeWidthValue = projekt.getDmProjectProperties().getDmObjectProperties().
                    getDmProperty("Softkey Frame Width").getPropertyValue();
            if (skframeWidthValue != null) {
                oldskFrameWidtj = (int) skframeWidthValue;
            }
            
            Object skframeHeightValue = projekt.getDmProjectProperties().getDmObjectProperties().
                    getDmProperty("Softkey Frame Height").getPropertyValue();
            if (skframeHeightValue != null) {
                oldskFrameHeight = (int) skframeHeightValue;
            }
            
            // The recorded alarm types are later used with equals in alarmDlgActionPerformed, so
            // this value must be non-null for the OK path to work.
            oldAlarmTypes = (DmAlarmTypes) projekt.getDmProjectProperties().getDmAlarmTypeProperties().
                    getDmProperty("Alarm Types").getPropertyValue();

            // Reached only when properties exist. Any exception thrown in the steps above ends
            // init before this line.
            initSuccess = true;
        }
        return initSuccess;
    }

    /**
     * Runs init on every call, so each opening rebuilds panels and snapshots from the project's
     * current state. If init fails, an error message is shown instead of the dialog.
     */
    public void showCustomizer() {
        if (init()) {
            // A single listener serves as the OK action listener and as the window listener, so
            // both share its okPerformed flag.
            OptionListener listener = new OptionListener(projekt);
            // Arguments in order: categories, panel provider, no preselected category, the OK
            // listener and no help context.
            dialog = ProjectCustomizer.createCustomizerDialog(categories, panelProvider, null, listener, null);

            // The cast requires the returned Dialog to be a JDialog; any other Dialog subclass
            // would throw ClassCastException here.
            JDialog jDialog = (JDialog) dialog;
            // Cuts the root pane's action map off from its parent map. Key bindings of the root
            // pane then find only actions stored directly in that map.
            jDialog.getRootPane().getActionMap().setParent(null);
            dialog.setSize(1100, 800);
            // Being modal, setVisible below blocks the caller until the dialog closes. The OK work
            // itself is queued with invokeLater.
            dialog.setModal(true);
            // Registered so that windowClosed can undo ID allocations when the dialog is
            // cancelled.
            dialog.addWindowListener(listener);
            dialog.setName("ProjectCustomizerImpl_ProjectProperties");
            dialog.setTitle(ProjectUtils.getInformation(projekt).getDisplayName());
            // Returns once the modal dialog has been closed.
            dialog.setVisible(true);
        } else {
            CommonUtils.displayErrorMessage("Error by initializing the Project Properties dialog.");
        }

    }

    /**
     * Returns the panel mapped to a category. A category with no entry gets the provider's shared
     * empty panel instead of null.
     */
    private static class PanelProvider implements CategoryComponentProvider {

        private final Map<Category, JPanel> panels;
        /**
         * One empty panel per provider, reused for every unmapped category.
         */
        private final JPanel EMPTY_PANEL = new JPanel();

        PanelProvider(Map<Category, JPanel> panels) {
            this.panels = panels;
        }

        @Override
        public JComponent create(Category category) {
            JComponent panel = panels.get(category);
            return panel == null ? EMPTY_PANEL : panel;
        }
    }

    /**
     * Handles the OK button through actionPerformed and cancel cleanup through windowClosed. Both
     * are tied together by okPerformed.
     */
    private class OptionListener extends WindowAdapter implements ActionListener {

        private final DmProjekt project;
        /**
         * Starts false and is set to true only by actionPerformed; nothing resets it. windowClosed
         * reads it to tell OK from cancel.
         */
        private boolean okPerformed;

        OptionListener(DmProjekt project) {
            this.project = project;
            this.okPerformed = false;
        }

        /**
         * Sets the flag right away and defers all commit work to a later event-dispatch turn.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // Set synchronously, before the queued work runs, so windowClosed skips the cancel
            // cleanup even if it runs before that work.
            okPerformed = true;
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The edit is created and registered before any panel writes its values, and
                    // it gets the new properties at the end. That way it brackets every change
                    // made in between.
                    ProjectPropertiesEdit projectPropertiesEdit = new ProjectPropertiesEdit(
                            "Project Properties", project, projekt.getDmProjectProperties());
                    UndoRedoManager.getDefault().addEdit(projectPropertiesEdit);
                    // Panels commit their own values first. The helpers below then read the
                    // committed project properties, so this order matters.
                    generalPropertiesDlg.okPerformed();
                    logoDlg.saveLogoProperties();
                    applyLanguagesDlgChanges();
                    applyUnitsDlgChanges();
                    objectPropertiesDlg.okPerformed();
                    alarmPropertiesDlg.okPerformed();
                    isobusDlg.okPerformed();
                    versioningDlg.okPerformed();
                    // OK button handling
                    alarmDlgActionPerformed();
                    // Font attributes are committed through their panel. Line attributes are
                    // stored and then every object's references to them are remapped.
                    fontattrDlgOkPerformed();
                    lineattrDlgOkPerformed();
                    dayNightSettingsDlg.okPerformed();
                    if (isB3Project) { //only for B3 projects
                        hardkeySettingsDlg.okPerformed();
                    }
                    // Border profiles are pushed to objects only when the object panel reports
                    // that its border profile dialog was both clicked and confirmed with OK.
                    if (objectPropertiesDlg.ifBPDlgClick() && objectPropertiesDlg.ifBPDlgOk()) {
                        objectDlgActionPerformed();
                    }
                    // A null width is skipped. Example: a recorded width of 60 and a new width of
                    // 80 call applyChangeInSoftkeyFrameWidth(80, 60); an unchanged width calls
                    // nothing.
                    if (projekt.getDmProjectProperties().getDmObjectProperties().getPropertyValue("Softkey Frame Width") != null) {
                        int newskframeWidth = (int) projekt.getDmProjectProperties().getDmObjectProperties().getDmProperty(
                                "Softkey Frame Width").getPropertyValue();
                        if (newskframeWidth != oldskFrameWidtj) {
                            projekt.applyChangeInSoftkeyFrameWidth(newskframeWidth,
                                    oldskFrameWidtj);
                        }
                    }
                    // The height follows the same rule as the width, with its own snapshot.
                    if (projekt.getDmProjectProperties().getDmObjectProperties().getPropertyValue("Softkey Frame Height") != null) {
                        int newskframeHeight = (int) projekt.getDmProjectProperties().getDmObjectProperties().getDmProperty(
                                "Softkey Frame Height").getPropertyValue();
                        if (newskframeHeight != oldskFrameHeight) {
                            projekt.applyChangeInSoftkeyFrameHeight(newskframeHeight,
                                    oldskFrameHeight);
                        }

                    }

                    // These panels commit after the border and softkey updates above.
                    inputAtrObjectDlg.okButtonClicked();
                    // Unlike the border profile, the transparent border colour is pushed to all
                    // objects on every OK.
                    objectDlgTransColorActionPerformed();
                    visibilityConfigDlg.okButtonClicked();
                    variableLoggingDlg.okButtonClicked();
                    vkbDlg.okButtonClicked();
                    imagesDlg.okButtonClicked();

                    ImageDataType imageDataType = null;
                    String password = "";
                    boolean ifPwdProtected = false;

                    // Reads the copy protection designator and writes it back through the
                    // property's setValue.
                    imageDataType = (ImageDataType) projekt.getDmProjectProperties().getDmGeneralProperties().
                            getPropertyValue("Copy Protection Designator");

                    projekt.getDmProjectProperties().getDmGeneralProperties().getDmProperty("Copy Protection Designator").setValue(imageDataType);

                    // The password is stored encrypted and is decrypted only to check its length.
                    String passwordEncrypted = (String) projekt.getDmProjectProperties().getDmGeneralProperties().
                            getPropertyValue("Password");

                    ifPwdProtected = (boolean) projekt.getDmProjectProperties().getDmGeneralProperties().
                            getPropertyValue("Password Protected");

                    password = AESAlgo.decrypt(passwordEncrypted);

                    // Checked only when protection is on. Example: a length of 0 or 5 asks the
                    // user, while 8 and 32 pass because both bounds are inclusive.
                    if (ifPwdProtected) {
                        String message = null;
                        if (password.length() == 0) {
                            message = "The Password field is empty. Do you want to set the Project Password now?";
                        } else if (password.length() < 8 || password.length() > 32) {
                            message = "Length of password must be between 8 and 32. Do yo want to make the project password protected?";
                        }

                        if (message != null) {
                            // With OK_CANCEL_OPTION, OK returns 0, Cancel returns 2 and closing
                            // the box returns -1. Only OK counts as choosing to fix the password.
                            int option = JOptionPane.showOptionDialog(null, message,
                                    "Incorrect Password",
                                    JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.WARNING_MESSAGE,
                                    null, null, null);

                            // OK reopens the customizer on a later event so the user can enter a
                            // password. The current edit still completes below.
                            if (option == 0) {
                                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs init again, which builds new panels and snapshots
                                        // from the values that were just committed.
                                        showCustomizer();
                                    }
                                });
                            } else {
                                // Cancel, or closing the box, turns protection off and stores the
                                // encrypted form of an empty password, so the stored state agrees
                                // again.
                                projekt.getDmProjectProperties().getDmGeneralProperties().setPropertyValue(
                                        "Password Protected", false);
                                String nullPassword = AESAlgo.encrypt("");
                                projekt.getDmProjectProperties().getDmGeneralProperties().setPropertyValue(
                                        "Password", nullPassword);
                            }
                        }
                    }
                    // delegate the new project properties to the undo/redo edit
                    projectPropertiesEdit.setNewProperties(project.getDmProjectProperties());

                    // Refreshes the modified state of the project properties group once all writes
                    // and the edit are done.
                    projekt.checkIsModified(DmProjekt.ModifiedGroup.Projekt_Properties);
                }
            });
        }

        /**
         * Does nothing when the project has no language/unit manager. Each language from the panel
         * checks whether it was modified before the list replaces the manager's languages; then
         * the current and default languages are set.
         */
        private void applyLanguagesDlgChanges() {
            ProjectLanguageUnitManager langUnitManager = project.getLangUnitManager();
            if (langUnitManager != null) {
                // Let each language check whether it has been modified.
                ArrayList<Language> updatedLanguages = languagesDlg.getProjectLanguages();
                for (Language currentLang : updatedLanguages) {
                    currentLang.checkIsModified();
                }

                langUnitManager.updateLanguages(updatedLanguages);

                langUnitManager.setCurrentLanguage(languagesDlg.getCurrentLanguage());
                langUnitManager.setDefaultLanguage(languagesDlg.getDefaultLanguage());
            }
        }

        /**
         * Copies the supported units, current unit, default unit and group-to-system map from the
         * units panel into the manager. It skips everything when the manager is null.
         */
        private void applyUnitsDlgChanges() {
            ProjectLanguageUnitManager langUnitManager = project.getLangUnitManager();
            if (langUnitManager != null) {
                langUnitManager.setSupportedUnits(unitsDlg.getSupportedUnits());
                langUnitManager.setCurrentUnit(unitsDlg.getCurrentUnit());
                langUnitManager.setDefaultUnit(unitsDlg.getDefaultUnit());
                langUnitManager.setUnitGroupToUnitSystemMap(unitsDlg.getUnitGroupToUnitSystemMap());
            }
        }

        /**
         * When the alarm types differ from the snapshot, every alarm gets the new type object with
         * its old type id. For example, an alarm with type id 2 receives
         * newAlarmTypes.getAlarmType(2). Equal types leave every alarm untouched.
         */
        private void alarmDlgActionPerformed() {
            DmAlarmTypes newAlarmTypes = (DmAlarmTypes) projekt.getDmProjectProperties().getDmAlarmTypeProperties().
                    getDmProperty("Alarm Types").getPropertyValue();

            if (!oldAlarmTypes.equals(newAlarmTypes)) {
                for (DmAlarm arrAlarm : projekt.getAlarmPool().getAllDmAlarms()) {
                    int id = arrAlarm.getAlarmTypeInfo().getId();
                    arrAlarm.setAlarmTypeInfo(newAlarmTypes.getAlarmType(id));
                }
            }
        }

        /**
         * Sets the project's transparent border colour on every object collected by getAllDDO. It
         * then refreshes the properties of the owned function keys and the softkeys of every page.
         */
        private void objectDlgTransColorActionPerformed() {
            ArrayList<AbstractSingularObject> allObjects;
            allObjects = getAllDDO();

            Color clr = null;
            clr = (Color) projekt.getDmProjectProperties().getDmObjectProperties().getDmProperty(
                    "Transparent Border Color").getValue();
            for (AbstractSingularObject dmObject : allObjects) {
                dmObject.setPropertyValue("Transparent Border Color", clr);
            }

            Collection<ContainerObject> colPagesAlarms = projekt.getAllObjects();
            // Copying into a DmPage array requires every element of getAllObjects to be a DmPage.
            // Any other ContainerObject would throw ArrayStoreException.
            DmPage[] arrPagesAlarms = colPagesAlarms.toArray(new DmPage[colPagesAlarms.size()]);
            for (DmPage arrPagesAlarm : arrPagesAlarms) {
                DmFunctionkey[] arrFunKeys = arrPagesAlarm.getAllOwnedDmFunctionkeys();
                for (DmFunctionkey arrFunKey : arrFunKeys) {
                    arrFunKey.refreshAllProperties();
                }
                DmSoftkey[] arrSoftKeys = arrPagesAlarm.getAllDmSoftkeys();
                for (DmSoftkey arrSoftKey : arrSoftKeys) {
                    arrSoftKey.refreshAllProperties();
                }
            }
        }

        /**
         * Stores the panel's line attributes in the project and in the line attribute manager,
         * then remaps every pool object's line attribute properties by name to the stored objects.
         * A name that no longer exists falls back to the first stored attribute, so at least one
         * attribute must exist.
         */
        void lineattrDlgOkPerformed() {

            // store the properties
            projekt.getDmProjectProperties().setDmLineAttributeProperties(lineAttributesDlg.getLineAttrProperties());
            // update the projekt-lineattribute-manager with new values
            projekt.getLineAttributeManager().setLineAttributes(projekt.getDmProjectProperties().getDmLineAttributeProperties().getAllDmLineAttributeObjectsMap());
            DmObject[] arrAllObjects = projekt.getAllObjectsFromPool();
            for (DmObject arrAllObject : arrAllObjects) {
                Object lineAttributePropertyValue = null;
                DmLineAttribute lineAttributeObject = null;
                String lineAttrName;
                // A CopyOnWriteArrayList iterates over a snapshot, so changes made to the list
                // during the loop cannot throw ConcurrentModificationException.
                CopyOnWriteArrayList<DmPropertyBase> allLineAttributes = arrAllObject.getAllLineAttributeProperties();
                for (DmPropertyBase lineAttributeProperty : allLineAttributes) {
                    if (lineAttributeProperty != null) {
                        lineAttributePropertyValue = lineAttributeProperty.getValue();
                        // A single-value property holds one DmLineAttribute, which is replaced by
                        // the stored object of the same name. Null values and null names are left
                        // as they are.
                        if (lineAttributeProperty.isSingleValue()) {
                            lineAttributeObject = (DmLineAttribute) lineAttributePropertyValue;
                            if (lineAttributeObject != null) {
                                lineAttrName = lineAttributeObject.getLineAttributeName();
                                if (lineAttrName != null) {
                                    DmLineAttribute lineObject = projekt.getDmProjectProperties().getDmLineAttributeProperties().getDmLineAttributeObject(lineAttrName);
                                    if (lineObject == null) {
                                        // Fall back to the first line attribute object
                                        // if the named one no longer exists.
                                        lineObject = projekt.getDmProjectProperties().getDmLineAttributeProperties().getAllDmLineAttributeObjects()[0];
                                    }
                                    arrAllObject.setPropertyValueWrapper(lineAttributeProperty.getName(),
                                            lineObject);
                                }
                            }
                            continue;
                        } else {
                            if (lineAttributePropertyValue != null) {
                                // Multi-value properties must hold a HashMap from Integer to
                                // DmLineAttribute; any other type throws ClassCastException here.
                                HashMap<Integer, DmLineAttribute> lineAttributePropertyValueMap
                                        = (HashMap<Integer, DmLineAttribute>) lineAttributePropertyValue;
                                HashMap<Integer, DmLineAttribute> newLineAttributePropertyValueMap
                                        = new HashMap<>();
                                DmLineAttribute lineAttrObject;
                                // Keys are copied first. Example: {1: "Thin", 2: "Gone"}, where
                                // "Gone" was deleted, becomes {1: stored "Thin", 2: first
                                // attribute}. Entries with a null object or a null name are
                                // dropped from the new map.
                                Integer[] depIDs = lineAttributePropertyValueMap.keySet().toArray(new Integer[0]);
                                for (Integer depID : depIDs) {
                                    lineAttrObject = lineAttributePropertyValueMap.get(depID);
                                    if (lineAttrObject != null) {
                                        lineAttrName = lineAttrObject.getLineAttributeName();
                                        if (lineAttrName != null) {
                                            DmLineAttribute lineObject = projekt.getDmProjectProperties().getDmLineAttributeProperties().getDmLineAttributeObject(lineAttrName);
                                            if (lineObject == null) {
                                                // Fall back to the first line attribute object
                                                // if the named one no longer exists.
                                                lineObject = projekt.getDmProjectProperties().getDmLineAttributeProperties().getAllDmLineAttributeObjects()[0];
                                            }
                                            newLineAttributePropertyValueMap.put(depID, lineObject);
                                        }
                                    }
                                }
                                // The rebuilt map replaces the old one even if every entry was
                                // dropped.
                                arrAllObject.setPropertyValueWrapper(lineAttributeProperty.getName(),
                                        newLineAttributePropertyValueMap);
                            }
                        }
                    } // if the property is not null.
                } // For over all line attribute properties.
                // For objects with type ID 259, each graph item in "Variables To Draw" whose line
                // attribute ID is unknown to the manager is reset to the manager's default ID. A
                // ClassCastException is printed and skips only this object's graph items.
                if (arrAllObject.getTypeID() == 259) {
                    try {
                        GraphItemType originalGraphItems = (GraphItemType) arrAllObject.getPropertyValue("Variables To Draw");
                        if (null != originalGraphItems) {
                            ArrayList<GraphItem> graphItems = originalGraphItems.getGraphItems();
                            for (GraphItem g : graphItems) {
                                int id = g.getLineAttributeID();
                                DmLineAttribute la = projekt.getLineAttributeManager().getDmLineAttributeObject(id);
                                if (null == la) {
                                    g.setLineAttributeID(projekt.getLineAttributeManager().getDefaultLineAttributeID());
                                }
                            }
                            // Writes the same, now updated graph item object back through the
                            // wrapper.
                            arrAllObject.setPropertyValueWrapper("Variables To Draw", originalGraphItems);
                        }
                    } catch (ClassCastException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }
                }
            }
        }

        /**
         * Font attributes are committed entirely by the panel; no object references are remapped
         * here.
         */
        void fontattrDlgOkPerformed() {
            // store the properties
            fontAttributesDlg.okButtonPerformed();
        }

        /**
         * Collects frames, pool objects, every softkey on every level of each page's owned softkey
         * frames, and those softkey frames themselves, in that order. The pages are walked twice:
         * once for the softkeys and once for the frames.
         */
        private ArrayList<AbstractSingularObject> getAllDDO() {
            List<DmFrame> allDmFrames;
            DmObject[] allDmObjects;
            DmSoftkey[] allDmSoftkeys;
            DmSoftkeyFrame[] arrSoftkeyFrames;
            DmSoftkeyFrame[] arrDmSoftkeyFrames;
            ArrayList<DmSoftkeyLevel> arrDmSoftkeyLevels;
            ArrayList<DmSoftkey> arrSoftkeyVector;
            ArrayList<DmSoftkeyFrame> arrSoftkeyFrameVector;
            ArrayList<AbstractSingularObject> allObjects;

            DmPage[] arrDmPages;

            // get all AbstractSingularObject of allObjects (frames, objects and all key objects)
            allDmFrames = projekt.getAllFrameFromPool();
            allDmObjects = projekt.getAllObjectsFromPool();
            arrDmPages = projekt.getAllPages();

            // get all DmSoftkeys
            arrSoftkeyVector = new ArrayList<>();
            for (DmPage arrDmPage : arrDmPages) {
                arrDmSoftkeyFrames = arrDmPage.getAllOwnedDmSoftkeyFrames();
                for (DmSoftkeyFrame arrDmSoftkeyFrame : arrDmSoftkeyFrames) {
                    arrDmSoftkeyLevels = arrDmSoftkeyFrame.getAllDmSoftkeyLevels();
                    for (DmSoftkeyLevel arrDmSoftkeyLevel : arrDmSoftkeyLevels) {
                        for (DmSoftkey arrDmSoftkey : arrDmSoftkeyLevel.getAllDmSoftkeys()) {
                            arrSoftkeyVector.add(arrDmSoftkey);
                        }
                    }
                }
            }
            allDmSoftkeys = arrSoftkeyVector.toArray(new DmSoftkey[arrSoftkeyVector.size()]);

            // get all DmSoftkeyFrames
            arrSoftkeyFrameVector = new ArrayList<>();
            for (DmPage arrDmPage : arrDmPages) {
                arrDmSoftkeyFrames = arrDmPage.getAllOwnedDmSoftkeyFrames();
                for (DmSoftkeyFrame arrDmSoftkeyFrame : arrDmSoftkeyFrames) {
                    arrSoftkeyFrameVector.add(arrDmSoftkeyFrame);
                }
            }
            arrSoftkeyFrames = arrSoftkeyFrameVector.toArray(new DmSoftkeyFrame[arrSoftkeyFrameVector.size()]);

            // combine all objects
            allObjects = new ArrayList<>();
            allObjects.addAll(allDmFrames);
            allObjects.addAll(Arrays.asList(allDmObjects));
            allObjects.addAll(Arrays.asList(allDmSoftkeys));
            allObjects.addAll(Arrays.asList(arrSoftkeyFrames));
            return allObjects;
        }

        /**
         * Replaces an object's "Border Profile" only where it still equals the old default.
         * Example: with old default A and new default B, an object on A gets B and an object set
         * to C keeps C. Objects without the property are skipped.
         */
        void objectDlgActionPerformed() {

            ArrayList<AbstractSingularObject> allObjects;
            allObjects = getAllDDO();

            Object bprofile = projekt.getDmProjectProperties().getDmObjectProperties().getDmProperty(
                    "Default Border Profile").getPropertyValue();

            for (AbstractSingularObject dmObject : allObjects) {
                Object currentValue = null;
                DmPropertyBase borderProfileProp = dmObject.getDmProperty("Border Profile");
                if (borderProfileProp != null) {
                    currentValue = borderProfileProp.getValue();
                    // When the property exists, its value must be non-null, because equals is
                    // called on it.
                    if (currentValue.equals(oldborderprofile)) {
                        borderProfileProp.setValue(bprofile);
                    }
                }
            }

        }

        /**
         * A close request adds no handling of its own. The cleanup waits for windowClosed.
         */
        @Override
        public void windowClosing(WindowEvent e) {
        }

        /**
         * Runs only after a cancel. It releases, through the ID handler, each line, font and input
         * attribute object held by a panel whose ID is not stored in the project. Example: stored
         * line IDs {3, 4} and panel IDs 3, 4 and 7 release only 7.
         */
        @Override
        public void windowClosed(WindowEvent e) {
            // Remove only if Ok was not pressed (Cancel instead).
            if (!okPerformed) {
                DmLineAttribute[] allDmLineAttributeObjects;
                // The stored line attribute IDs are read from the project properties, which a
                // cancelled dialog never overwrote.
                final HashSet<Integer> existingLineAttributeIDs
                        = projekt.getDmProjectProperties().getDmLineAttributeProperties().getDmLineAttributeIDs();
                // Remove all created line attribute objects and their IDs.
                allDmLineAttributeObjects
                        = lineAttributesDlg.getLineAttrProperties().getAllDmLineAttributeObjects();
                for (DmLineAttribute lineAttribute : allDmLineAttributeObjects) {
                    if (!existingLineAttributeIDs.contains(lineAttribute.getID())) {
                        project.getIdHandler().removeObject(lineAttribute);
                    }
                }

                // Uses the stored font attribute group's ID set to find font attributes created
                // only in the panel.
                final HashSet<Integer> existingFontAttributeIDs
                        = projekt.getDmProjectProperties().getDmFontAttrProperties().getDmLineAttributeIDs();
                for (DmFontAttributeObject fontAttribute
                        : fontAttributesDlg.getFontAttrProperties().getAllDmFontAttributeObjects()) {
                    if (!existingFontAttributeIDs.contains(fontAttribute.getFontAttrID())) {
                        project.getIdHandler().removeObject(fontAttribute);
                    }
                }

                // Input attributes are compared through the panel's map values against the stored
                // input attribute IDs.
                final HashSet<Integer> existingInputAttributeIDs
                        = projekt.getDmProjectProperties().getDmInputAttrProperties().getDmInputAttributeIDs();
                for (DmInputAttributeObject inputAttribute : inputAtrObjectDlg.getAllDmInputAttributeObjects().values()) {
                    if (!existingInputAttributeIDs.contains(inputAttribute.getID())) {
                        project.getIdHandler().removeObject(inputAttribute);
                    }
                }

            }
        }
    }

}
