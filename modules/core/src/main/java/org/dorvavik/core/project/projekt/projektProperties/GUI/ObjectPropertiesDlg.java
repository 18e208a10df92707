/*
 * Swing panel for a project's object-wide settings: send-value mode, softkey frame size and
 * fade-out, long-press and double-click durations, home key and its designator image, transparent
 * border color, list scrollbar width and default border profile. The constructor fills the
 * home-key combo from the panel template, loads the stored values through setObjectProperties and
 * enables the width or height field depending on which softkey frames exist. Focus-lost handlers
 * keep each number field in range by falling back to a per-field last valid value.
 * isObjectFieldEmpty reports blank number fields, which getObjectProperties cannot parse when it
 * copies the widgets into the shared DmObjectProperties.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.object.handler.api.IObjectHandler;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmKeyObjectInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameObjectInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyObjectInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmSubComponentsInfo;
import org.dorvavik.core.project.editor.BorderStateProfileEditorDlg;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmObjectProperties;
import org.dorvavik.core.project.projektdata.DmFunctionkey;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.utility.UtilityFactory;
import org.dorvavik.utilities.MyColorChooser;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public class ObjectPropertiesDlg extends JPanel {

    /**
     * Logs at WARNING when browseButtonClicked cannot read the chosen designator image.
     */
    private static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");
    /**
     * Supplies the home-key validation texts; the English sentences passed to getString in
     * keyInfoCmbActionPerformed are themselves the keys.
     */
    private final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/project/projekt/Bundle");
    /**
     * The one property set this panel reads at construction and writes back to.
     * getObjectProperties returns this same object, and the border color handlers write into it at
     * once instead of waiting for OK.
     */
    private final DmObjectProperties dmObjectsProperties;
    private final DmProjekt dmProjekt;
    /**
     * Designator image for the home key, drawn by homeKeydesignatorLabel. It is taken from the
     * stored properties, created on the first browse, and cleared in place (image null, path
     * empty) when a key that is not a softkey gets selected.
     */
    private ImageDataType dmImageData;
    private final DmOpusPanelTemplate dmOpusPanelTemplate;
    private final DmSubComponentsInfo subComponentsInfo;
    /**
     * Inclusive lower limits for the frame width and height fields.
     */
    private static final int DEFAULT_SK_FRAME_WIDTH_MIN_VALUE = 1;
    /**
     * Static but reassigned by every constructor call to half the template's sub-component width,
     * so all instances share the value from the most recent construction; it stays -1 until the
     * first one.
     */
    private static int DEFAULT_SK_FRAME_WIDTH_MAX_VALUE = -1;
    private static final int DEFAULT_SK_FRAME_HEIGHT_MIN_VALUE = 1;
    private static int DEFAULT_SK_FRAME_HEIGHT_MAX_VALUE = -1;
    /**
     * Inclusive ranges enforced by the focus-lost handlers; the constructor writes the same
     * numbers into the unit labels, so both places must change together.
     */
    private static final int SK_FRAME_FADEOUT_MIN_VALUE = 0;
    private static final int SK_FRAME_FADEOUT_MAX_VALUE = 60000;
    private static final int DURATION_LONG_PRESS_RELEASE_MIN_VALUE = 500;
    private static final int DURATION_LONG_PRESS_RELEASE_MAX_VALUE = 5000;
    private static final int DURATION_DOUBLE_CLICK_MIN_VALUE = 0;
    private static final int DURATION_DOUBLE_CLICK_MAX_VALUE = 500;
    private static final int SIZE_OF_LIST_OBJ_SCROLLBAR_MIN_VALUE = 0;
    private static final int SIZE_OF_LIST_OBJ_SCROLLBAR_MAX_VALUE = 2000;
    /**
     * Label whose paint override draws the designator image stretched over homeKeydesignatorPanel.
     */
    private final JLabel homeKeydesignatorLabel;
    /**
     * Default border profile: loaded by setObjectProperties, replaced when the profile editor
     * reports OK, and written back by getObjectProperties only after the editor has been opened.
     */
    private BorderStateProfileType borderprofile;
    private BorderStateProfileEditorDlg borderStateProfileEditorDlg;
    /**
     * ifBPDlgClicked turns true when the profile editor is opened and ifBPDlgConfirmed when its OK
     * listener runs; neither flag is reset anywhere in this class.
     */
    private boolean ifBPDlgClicked = false;
    private boolean ifBPDlgConfirmed = false;
    /**
     * Chooses which frame dimension getObjectProperties reads: true means width, false means
     * height. The constructor sets it to false when softkey frame object 3 or 4 exists.
     */
    private boolean isLandscap;
    /**
     * Last accepted value of each number field. Each is seeded from the stored properties (0 when
     * a property is absent), replaced when a focus-lost check accepts new input, and written back
     * into the field when input is empty, unparsable or out of range.
     */
    private int lastValidSKFrameWidth;
    private int lastValidSKFrameHeight;
    private int lastValidSKFrameFadeout;
    private int lastValidDurationLongPressRelease;
    private int lastValidDurationDoubleClick;
    private int lastValidSizeOfListObjScrollbar;
    /**
     * Function key built by displayPowerKeyPropertySheet; it stays null when the template returns
     * no function key info for the argument 7.
     */
    private DmFunctionkey powerKey;

    public ObjectPropertiesDlg(DmProjekt dmProjekt) {
        // initComponents must run first: every widget field is null until it does, and the code
        // below adds items to the widgets and sets their text.
        initComponents();
        this.dmProjekt = dmProjekt;
        this.dmObjectsProperties = this.dmProjekt.getDmProjectProperties().getDmObjectProperties();

        // Grouping makes the two radio buttons exclusive. setObjectProperties maps a stored Send
        // Value of true to sendValueDirRadBtn and false to sendValueEnterRadBtn.
        buttonGroup1.add(sendValueDirRadBtn);
        buttonGroup1.add(sendValueEnterRadBtn);

        DmOpusPanelTemplate opusPanelTemplate = dmProjekt.getDmOpusPanelTemplate();
        // Half of the template's sub-component bounds, by integer division: a width of 801 gives
        // 400, so the width field then accepts 1 to 400.
        DEFAULT_SK_FRAME_WIDTH_MAX_VALUE = opusPanelTemplate.getDmSubComponentInfo().getBounds().width / 2;
        DEFAULT_SK_FRAME_HEIGHT_MAX_VALUE = opusPanelTemplate.getDmSubComponentInfo().getBounds().height / 2;

        // Overrides paint so that only the image is drawn, at the size of the whole designator
        // panel rather than the label's own 100 by 50; with no image nothing is painted.
        homeKeydesignatorLabel = new JLabel() {

            @Override
            public void paint(Graphics g) {

                if (dmImageData != null) {
                    g.drawImage(dmImageData.getImage(), 0, 0, homeKeydesignatorPanel.getWidth(),
                            homeKeydesignatorPanel.getHeight(), null);
                }
            }
        };

        homeKeydesignatorLabel.setSize(100, 50);
        homeKeydesignatorLabel.setLocation(0, 0);
        homeKeydesignatorLabel.setOpaque(true);
        homeKeydesignatorPanel.add(homeKeydesignatorLabel);

        // The field must be set before setObjectProperties runs below, because that method looks
        // up the stored home key through this template.
        dmOpusPanelTemplate = this.dmProjekt.getDmOpusPanelTemplate();
        //This array contains the keys details which will have option to select for Assigning as HomeKey
        subComponentsInfo = dmOpusPanelTemplate.getDmSubComponentInfo();
        DmSoftkeyFrameInfo dmSoftkeyFrameInfo = subComponentsInfo.getSoftkeyFramesInfo();
        DmSoftkeyFrameObjectInfo arrDmSoftkeyFrameObjectInfo[] = dmSoftkeyFrameInfo.getAllDmSoftkeyFrameObjectsInfo();
        // Empties the combo so that it holds only keys from this template.
        if (keyInfoCmb.getItemCount() != 0) {
            keyInfoCmb.removeAllItems();
        }
        // Adds every softkey of every softkey frame, in frame order, and then every function key.
        // The items are the key info objects themselves, so getObjectProperties can read the key
        // number straight from the selection.
        for (DmSoftkeyFrameObjectInfo dmSoftkeyFrameObjectInfo : arrDmSoftkeyFrameObjectInfo) {
            DmSoftkeyObjectInfo arrDmSoftkeyObjectInfo[] = dmSoftkeyFrameObjectInfo.getAllDmSoftkeyObjectsInfo();
            for (DmSoftkeyObjectInfo dmSoftkeyObjectInfo : arrDmSoftkeyObjectInfo) {
                keyInfoCmb.addItem(dmSoftkeyObjectInfo);
            }
        }

        //Adding function keys data also for assigning as HomeKey
        for (DmKeyObjectInfo functionInfo : subComponentsInfo.getFunctionInfoList()) {
            DmKeyObjectInfo dmKeyObjectInfo = functionInfo;
            keyInfoCmb.addItem(dmKeyObjectInfo);
        }

        // A plain string marks "no home key"; the handlers tell it apart from real keys because it
        // is not a DmKeyObjectInfo.
        keyInfoCmb.addItem("None");
        // Gives the combo a defined selection, which setObjectProperties then replaces with the
        // stored home key. The panel is not showing yet, so the action handler skips its
        // escape-key and page checks here.
        keyInfoCmb.setSelectedIndex(0);

        //Displays values in ObjectProperties
        setObjectProperties(dmObjectsProperties);

        // isLandscap defaults to true, so with no softkey frames at all both fields stay disabled
        // and getObjectProperties still reads the width field.
        skWidthTxtFld.setEnabled(false);
        skHeightTxtFld.setEnabled(false);
        isLandscap = true;

        // The range hints use the display bounds, each halved after the cast to int.
        Dimension displaySize = dmOpusPanelTemplate.getDmSubComponentInfo().getDisplayBoundsSize();

        // Frame objects 1 or 2 enable the width field. Example: a display 480 wide gives the hint
        // "(1 - 240 px)".
        if (subComponentsInfo.getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(1) != null
                || subComponentsInfo.getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(2) != null) {
            skWidthTxtFld.setEnabled(true);
            minMaxSKFrameWidth.setText("(1 - "
                    + (int) displaySize.getWidth() / 2 + " px)");
            minMaxSKFrameWidth.setVisible(true);
            minMaxSKFrameHeight.setVisible(false);
        }
        // Frame objects 3 or 4 enable the height field and hide the width hint. When both pairs
        // exist, both fields are enabled, but isLandscap ends up false, so only the height is read
        // back.
        if (subComponentsInfo.getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(3) != null
                || subComponentsInfo.getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(4) != null) {
            skHeightTxtFld.setEnabled(true);
            minMaxSKFrameHeight.setText("(1 - "
                    + (int) displaySize.getHeight() / 2 + " px)");
            minMaxSKFrameHeight.setVisible(true);
            minMaxSKFrameWidth.setVisible(false);
            isLandscap = false;
        }
        // These hints repeat the limit constants declared above.
        unitFrameFadeoutLabel.setText("(0 - 60000 ms)");

        unitLongPressDurationLabel.setText("(500 - 5000 ms)");
        unitDoubleClickDurationLabel.setText("(0 - 500 ms)");
        unitListObjectLabel.setText("(0 - 2000 px)");


        // Runs last, after the home-key combo and the stored values are in place.
        displayPowerKeyPropertySheet();


    }

    /**
     * Builds powerKey from the template's function key info for 7 and the property template for
     * 276, then hides every property whose display name is exactly "ID". Nothing happens when the
     * template has no such function key info.
     */
    private void displayPowerKeyPropertySheet() {

        IObjectHandler objectManager = ObjectHandlerImpl.getDefault();
        DmKeyObjectInfo tempFunctionPowerkey = dmOpusPanelTemplate.getFunctionKeyInfoObject(7);

        if (tempFunctionPowerkey != null) {

            powerKey = new DmFunctionkey(dmProjekt, objectManager.getDmPropertyTemplate(276), tempFunctionPowerkey);

            for (DmPropertyBase currentDmProperty : powerKey.getAllDmProperties()) {

                if (currentDmProperty.getDisplayName().equals("ID")) {
                    currentDmProperty.setHidden(true);
                }

            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All widgets are created before any of them is configured, since the listeners and
        // layouts below refer to several of them at once.
        buttonGroup1 = new ButtonGroup();
        sendValuePanel = new JPanel();
        sendValueEnterRadBtn = new JRadioButton();
        sendValueDirRadBtn = new JRadioButton();
        keyPropertiesPanel = new JPanel();
        softKeyInpFrameChkBox = new JCheckBox();
        durationLongPressLabel = new JLabel();
        durationLongPressTxtFld = new JTextField();
        unitLongPressDurationLabel = new JLabel();
        durationDoubleClickLabel = new JLabel();
        durationDoubleClickPressTxtFld = new JTextField();
        unitDoubleClickDurationLabel = new JLabel();
        keyInfoCmb = new JComboBox<Object>();
        softKeyAsHomeKeyLabel = new JLabel();
        selHomeKeyDesignatorLabel = new JLabel();
        softKeyFrmFadeoutLabel = new JLabel();
        softKeyFrmFadeoutTxtFld = new JTextField();
        unitFrameFadeoutLabel = new JLabel();
        homeKeydesignatorPanel = new JPanel();
        softKeyInpFrameLabel = new JLabel();
        browseBtn = new JButton();
        jPanel2 = new JPanel();
        jLabel2 = new JLabel();
        skWidthTxtFld = new JTextField();
        jLabel3 = new JLabel();
        skHeightTxtFld = new JTextField();
        minMaxSKFrameWidth = new JLabel();
        minMaxSKFrameHeight = new JLabel();
        jPanel1 = new JPanel();
        selborderColorLabel = new JLabel();
        sizeListObjectLabel = new JLabel();
        borderColorLabel = new JLabel();
        sizeListObjectTxtFld = new JTextField();
        noColorBtn = new JButton();
        unitListObjectLabel = new JLabel();
        jLabel1 = new JLabel();
        btnBorderProfile = new JButton();

        // Titles and texts come from the class's bundle through NbBundle, while setName gives each
        // widget a fixed identifying name.
        sendValuePanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.sendValuePanel.border.title"))); // NOI18N

        sendValueEnterRadBtn.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.ObjectPropertiesDlg_ sendValueEnterRadBtn.text")); // NOI18N
        sendValueEnterRadBtn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        sendValueEnterRadBtn.setName("ObjectPropertiesDlg_ sendValueEnterRadBtn"); // NOI18N

        // The direct-send option is selected until setObjectProperties applies the stored value.
        sendValueDirRadBtn.setSelected(true);
        sendValueDirRadBtn.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.ObjectPropertiesDlg_ sendValueDirRadBtn.text")); // NOI18N
        sendValueDirRadBtn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        sendValueDirRadBtn.setName("ObjectPropertiesDlg_ sendValueDirRadBtn"); // NOI18N

        GroupLayout sendValuePanelLayout = new GroupLayout(sendValuePanel);
        sendValuePanel.setLayout(sendValuePanelLayout);
        sendValuePanelLayout.setHorizontalGroup(
                sendValuePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(sendValuePanelLayout.createSequentialGroup().
                addContainerGap().
                addGroup(sendValuePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addComponent(sendValueDirRadBtn).
                addComponent(sendValueEnterRadBtn, GroupLayout.Alignment.TRAILING, -2, 0, Short.MAX_VALUE)).
                addContainerGap()));
        sendValuePanelLayout.setVerticalGroup(
                sendValuePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(sendValuePanelLayout.createSequentialGroup().
                addContainerGap().
                addComponent(sendValueDirRadBtn).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(sendValueEnterRadBtn).
                addContainerGap(14, Short.MAX_VALUE)));

        keyPropertiesPanel.setBorder(BorderFactory.createTitledBorder("Key Properties"));

        softKeyInpFrameChkBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // 10 is SwingConstants.LEADING, which places the checkbox text before the box.
        softKeyInpFrameChkBox.setHorizontalTextPosition(10);
        softKeyInpFrameChkBox.setName("ObjectPropertiesDlg_ softKeyInpFrameChkBox"); // NOI18N

        durationLongPressLabel.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.durationLongPressLabel.text")); // NOI18N

        durationLongPressTxtFld.setName("ObjectPropertiesDlg_ durationLongPressTxtFld"); // NOI18N
        // Each number field sends focus loss to its range check further down; key-released and
        // action listeners are attached as well.
        durationLongPressTxtFld.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                durationLongPressTxtFldFocusLost(evt);
            }
        });
        durationLongPressTxtFld.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                durationLongPressTxtFldActionPerformed(evt);
            }
        });
        durationLongPressTxtFld.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                durationLongPressTxtFldKeyReleased(evt);
            }
        });

        unitLongPressDurationLabel.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.ObjectPropertiesDlg_ unitLongPressDurationLabel.text")); // NOI18N
        unitLongPressDurationLabel.setName("ObjectPropertiesDlg_ unitLongPressDurationLabel"); // NOI18N

        durationDoubleClickLabel.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.durationDoubleClickLabel.text")); // NOI18N

        durationDoubleClickPressTxtFld.setName("ObjectPropertiesDlg_ durationDoubleClickTxtFld"); // NOI18N
        durationDoubleClickPressTxtFld.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                durationDoubleClickPressTxtFldFocusLost(evt);
            }
        });
        durationDoubleClickPressTxtFld.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                durationDoubleClickPressTxtFldKeyReleased(evt);
            }
        });

        unitDoubleClickDurationLabel.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.unitDoubleClickDurationLabel.text")); // NOI18N
        unitDoubleClickDurationLabel.setName("ObjectPropertiesDlg_ unitDoubleClickDurationLabel"); // NOI18N

        // The combo starts disabled and nothing in this class enables it, so its selection changes
        // only through the setSelectedItem calls in setObjectProperties and resetHomeKey.
        keyInfoCmb.setEnabled(false);
        keyInfoCmb.setName("ObjectPropertiesDlg_ keyInfoCmb"); // NOI18N
        keyInfoCmb.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent evt) {
                keyInfoCmbFocusGained(evt);
            }
        });
        // Any selection change, including a programmatic one, runs the home-key checks in
        // keyInfoCmbActionPerformed.
        keyInfoCmb.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                keyInfoCmbActionPerformed(evt);
            }
        });

        softKeyAsHomeKeyLabel.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.softKeyAsHomeKeyLabel.text")); // NOI18N

        selHomeKeyDesignatorLabel.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.selHomeKeyDesignatorLabel.text")); // NOI18N

        softKeyFrmFadeoutLabel.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.softKeyFrmFadeoutLabel.text")); // NOI18N

        softKeyFrmFadeoutTxtFld.setName("ObjectPropertiesDlg_ softKeyFrmFadeoutTxtFld"); // NOI18N
        softKeyFrmFadeoutTxtFld.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                softKeyFrmFadeoutTxtFldFocusLost(evt);
            }
        });
        softKeyFrmFadeoutTxtFld.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                softKeyFrmFadeoutTxtFldKeyReleased(evt);
            }
        });

        unitFrameFadeoutLabel.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.ObjectPropertiesDlg_ unitFrameFadeoutLabel.text")); // NOI18N
        unitFrameFadeoutLabel.setName("ObjectPropertiesDlg_ unitFrameFadeoutLabel"); // NOI18N

        // The 209 by 21 gap below sets the designator panel's preferred size; its gray background
        // is what shows while no image is drawn.
        homeKeydesignatorPanel.setBackground(new Color(204, 204, 204));
        homeKeydesignatorPanel.setBorder(BorderFactory.createEtchedBorder());
        homeKeydesignatorPanel.setName("ObjectPropertiesDlg_ homeKeydesignatorPanel"); // NOI18N

        GroupLayout homeKeydesignatorPanelLayout = new GroupLayout(homeKeydesignatorPanel);
        homeKeydesignatorPanel.setLayout(homeKeydesignatorPanelLayout);
        homeKeydesignatorPanelLayout.setHorizontalGroup(
                homeKeydesignatorPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGap(0, 209, Short.MAX_VALUE));
        homeKeydesignatorPanelLayout.setVerticalGroup(
                homeKeydesignatorPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGap(0, 21, Short.MAX_VALUE));

        softKeyInpFrameLabel.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.softKeyInpFrameLabel.text")); // NOI18N

        browseBtn.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.ObjectPropertiesDlg_ browseBtn.text")); // NOI18N
        browseBtn.setEnabled(false);
        browseBtn.setName("ObjectPropertiesDlg_ browseBtn"); // NOI18N
        browseBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                browseBtnActionPerformed(evt);
            }
        });

        // In these layouts -1 is GroupLayout.DEFAULT_SIZE and -2 is GroupLayout.PREFERRED_SIZE,
        // and a maximum of Short.MAX_VALUE lets a component stretch.
        GroupLayout keyPropertiesPanelLayout = new GroupLayout(keyPropertiesPanel);
        keyPropertiesPanel.setLayout(keyPropertiesPanelLayout);
        keyPropertiesPanelLayout.setHorizontalGroup(
                keyPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(keyPropertiesPanelLayout.createSequentialGroup().
                addContainerGap().
                addGroup(keyPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(keyPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).
                addGroup(keyPropertiesPanelLayout.createSequentialGroup().
                addComponent(softKeyInpFrameLabel, -1, 300, Short.MAX_VALUE).
                addGap(57, 57, 57)).
                addGroup(keyPropertiesPanelLayout.createSequentialGroup().
                addGroup(keyPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).
                addComponent(durationDoubleClickLabel, GroupLayout.Alignment.LEADING, -1, -1, Short.MAX_VALUE).
                addComponent(softKeyAsHomeKeyLabel, GroupLayout.Alignment.LEADING, -1, -1, Short.MAX_VALUE).
                addComponent(selHomeKeyDesignatorLabel, -1, -1, Short.MAX_VALUE)).
                addGap(29, 29, 29)).
                addGroup(keyPropertiesPanelLayout.createSequentialGroup().
                addComponent(softKeyFrmFadeoutLabel, -2, 1, Short.MAX_VALUE).
                addGap(29, 29, 29))).
                addGroup(keyPropertiesPanelLayout.createSequentialGroup().
                addComponent(durationLongPressLabel, -2, 328, -2).
                addGap(29, 29, 29))).
                addGroup(keyPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(keyPropertiesPanelLayout.createSequentialGroup().
                addComponent(durationLongPressTxtFld, -2, 68, -2).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(unitLongPressDurationLabel, -1, -1, Short.MAX_VALUE)).
                addGroup(keyPropertiesPanelLayout.createSequentialGroup().
                addGroup(keyPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).
                addComponent(softKeyInpFrameChkBox, -2, 38, -2).
                addGroup(keyPropertiesPanelLayout.createSequentialGroup().
                addComponent(durationDoubleClickPressTxtFld, -2, 68, -2).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(unitDoubleClickDurationLabel, -2, 112, -2)).
                addGroup(keyPropertiesPanelLayout.createSequentialGroup().
                addComponent(softKeyFrmFadeoutTxtFld, -2, 68, -2).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(unitFrameFadeoutLabel, -2, 112, -2)).
                addGroup(keyPropertiesPanelLayout.createSequentialGroup().
                addComponent(browseBtn).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(homeKeydesignatorPanel, -2, -1, -2)).
                addComponent(keyInfoCmb, 0, -1, Short.MAX_VALUE)).
                addGap(0, 0, Short.MAX_VALUE))).
                addContainerGap()));
        keyPropertiesPanelLayout.setVerticalGroup(
                keyPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(keyPropertiesPanelLayout.createSequentialGroup().
                addContainerGap().
                addGroup(keyPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addComponent(softKeyInpFrameLabel).
                addComponent(softKeyInpFrameChkBox, -2, 28, -2)).
                addGap(15, 15, 15).
                addGroup(keyPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE, false).
                addComponent(softKeyFrmFadeoutTxtFld, -2, -1, -2).
                addComponent(unitFrameFadeoutLabel).
                addComponent(softKeyFrmFadeoutLabel, -2, 26, -2)).
                addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
                addGroup(keyPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(durationLongPressLabel, -2, 15, -2).
                addComponent(durationLongPressTxtFld, -2, -1, -2).
                addComponent(unitLongPressDurationLabel, -2, 15, -2)).
                addGap(18, 18, 18).
                addGroup(keyPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(durationDoubleClickLabel).
                addComponent(durationDoubleClickPressTxtFld, -2, -1, -2).
                addComponent(unitDoubleClickDurationLabel, -2, 15, -2)).
                addGap(18, 18, 18).
                addGroup(keyPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(softKeyAsHomeKeyLabel).
                addComponent(keyInfoCmb, -2, -1, -2)).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addGroup(keyPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).
                addGroup(keyPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(selHomeKeyDesignatorLabel).
                addComponent(browseBtn)).
                addComponent(homeKeydesignatorPanel, -2, -1, -2)).
                addContainerGap(61, Short.MAX_VALUE)));

        // Frame size box: width and height fields with their range hints, whose text the
        // constructor replaces.
        jPanel2.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.jPanel2.border.title"))); // NOI18N

        jLabel2.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.jLabel2.text")); // NOI18N

        skWidthTxtFld.setName("ObjectPropertiesDlg_ skWidthTxtFld"); // NOI18N
        skWidthTxtFld.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                skWidthTxtFldFocusLost(evt);
            }
        });
        skWidthTxtFld.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                skWidthTxtFldActionPerformed(evt);
            }
        });
        skWidthTxtFld.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                skWidthTxtFldKeyReleased(evt);
            }
        });

        jLabel3.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.jLabel3.text")); // NOI18N

        skHeightTxtFld.setName("ObjectPropertiesDlg_ skHeightTxtFld"); // NOI18N
        skHeightTxtFld.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                skHeightTxtFldFocusLost(evt);
            }
        });
        skHeightTxtFld.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                skHeightTxtFldKeyReleased(evt);
            }
        });

        minMaxSKFrameWidth.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.minMaxSKFrameWidth.text")); // NOI18N

        minMaxSKFrameHeight.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.minMaxSKFrameHeight.text")); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(jPanel2Layout.createSequentialGroup().
                addContainerGap().
                addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addComponent(jLabel2).
                addComponent(jLabel3)).
                addGap(28, 28, 28).
                addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).
                addComponent(skWidthTxtFld, -2, 74, -2).
                addComponent(skHeightTxtFld, -2, 74, -2)).
                addGap(18, 18, 18).
                addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).
                addComponent(minMaxSKFrameHeight, -1, -1, Short.MAX_VALUE).
                addComponent(minMaxSKFrameWidth, -2, 70, -2)).
                addContainerGap(-1, Short.MAX_VALUE)));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(jPanel2Layout.createSequentialGroup().
                addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(jLabel2).
                addComponent(skWidthTxtFld, -2, -1, -2).
                addComponent(minMaxSKFrameWidth)).
                addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
                addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(jLabel3).
                addComponent(skHeightTxtFld, -2, -1, -2).
                addComponent(minMaxSKFrameHeight)).
                addContainerGap(-1, Short.MAX_VALUE)));

        jPanel1.setBorder(BorderFactory.createTitledBorder("")); // NOI18N

        selborderColorLabel.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.selborderColorLabel.text")); // NOI18N

        sizeListObjectLabel.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.sizeListObjectLabel.text")); // NOI18N

        borderColorLabel.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.ObjectPropertiesDlg_ borderColorLabel.text")); // NOI18N
        borderColorLabel.setBorder(BorderFactory.createEtchedBorder());
        borderColorLabel.setName("ObjectPropertiesDlg_ borderColorLabel"); // NOI18N
        borderColorLabel.setOpaque(true);
        // Clicking the color swatch opens the color chooser through borderColorLabelClicked.
        borderColorLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                borderColorLabelMouseClicked(evt);
            }
        });

        sizeListObjectTxtFld.setName("ObjectPropertiesDlg_ sizeListObjectTxtFld"); // NOI18N
        sizeListObjectTxtFld.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                sizeListObjectTxtFldFocusLost(evt);
            }
        });
        sizeListObjectTxtFld.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                sizeListObjectTxtFldKeyReleased(evt);
            }
        });

        noColorBtn.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.ObjectPropertiesDlg_ noColorBtn.text")); // NOI18N
        noColorBtn.setName("ObjectPropertiesDlg_ noColorBtn"); // NOI18N
        noColorBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                noColorBtnActionPerformed(evt);
            }
        });

        unitListObjectLabel.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.ObjectPropertiesDlg_ unitListObjectLabel.text")); // NOI18N
        unitListObjectLabel.setName("ObjectPropertiesDlg_ unitListObjectLabel"); // NOI18N

        jLabel1.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.jLabel1.text")); // NOI18N

        btnBorderProfile.setText(NbBundle.getMessage(ObjectPropertiesDlg.class, "ObjectPropertiesDlg.ObjectPropertiesDlg_ btnBorderProfile.text")); // NOI18N
        btnBorderProfile.setName("ObjectPropertiesDlg_ btnBorderProfile"); // NOI18N
        btnBorderProfile.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                btnBorderProfileMouseClicked(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(jPanel1Layout.createSequentialGroup().
                addContainerGap().
                addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(jPanel1Layout.createSequentialGroup().
                addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addComponent(sizeListObjectLabel).
                addComponent(jLabel1)).
                addGap(18, 18, 18).
                addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).
                addGroup(jPanel1Layout.createSequentialGroup().
                addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).
                addComponent(sizeListObjectTxtFld).
                addComponent(noColorBtn, -1, -1, Short.MAX_VALUE)).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).
                addComponent(borderColorLabel, -2, 80, Short.MAX_VALUE).
                addComponent(unitListObjectLabel, -1, -1, Short.MAX_VALUE))).
                addComponent(btnBorderProfile, -1, 183, Short.MAX_VALUE))).
                addComponent(selborderColorLabel, -2, 284, -2)).
                addContainerGap(-1, Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().
                addGap(0, 10, Short.MAX_VALUE).
                addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(jPanel1Layout.createSequentialGroup().
                addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER).
                addComponent(selborderColorLabel, -2, 14, -2).
                addComponent(noColorBtn)).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER).
                addComponent(sizeListObjectLabel, -2, 14, -2).
                addComponent(sizeListObjectTxtFld, -2, -1, -2).
                addComponent(unitListObjectLabel, -2, 14, -2))).
                addGroup(jPanel1Layout.createSequentialGroup().
                addGap(1, 1, 1).
                addComponent(borderColorLabel, -2, 24, -2))).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER).
                addComponent(jLabel1).
                addComponent(btnBorderProfile))));

        // The panel puts the send-value and frame-size boxes side by side, then the key properties
        // box, then the border box below it.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(layout.createSequentialGroup().
                addContainerGap().
                addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(layout.createSequentialGroup().
                addComponent(sendValuePanel, -2, -1, -2).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(jPanel2, -1, -1, Short.MAX_VALUE)).
                addComponent(keyPropertiesPanel, -1, -1, Short.MAX_VALUE).
                addComponent(jPanel1, GroupLayout.Alignment.TRAILING, -1, -1, Short.MAX_VALUE)).
                addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(layout.createSequentialGroup().
                addGap(10, 10, 10).
                addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addComponent(sendValuePanel, -2, -1, -2).
                addComponent(jPanel2, -2, -1, -2)).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(keyPropertiesPanel, -1, -1, Short.MAX_VALUE).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(jPanel1, -2, -1, -2).
                addContainerGap()));
    }// </editor-fold>//GEN-END:initComponents

    private void browseBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_browseBtnActionPerformed
        browseButtonClicked();
    }//GEN-LAST:event_browseBtnActionPerformed

    private void noColorBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_noColorBtnActionPerformed
        noColorButtonClicked();
    }//GEN-LAST:event_noColorBtnActionPerformed

    private void borderColorLabelMouseClicked(MouseEvent evt) {//GEN-FIRST:event_borderColorLabelMouseClicked
        borderColorLabelClicked();
    }//GEN-LAST:event_borderColorLabelMouseClicked

    /**
     * Forwards to the overload without arguments, which performs the home-key checks.
     */
    private void keyInfoCmbActionPerformed(ActionEvent evt) {//GEN-FIRST:event_keyInfoCmbActionPerformed
        keyInfoCmbActionPerformed();
    }//GEN-LAST:event_keyInfoCmbActionPerformed

    /**
     * Opens the border state profile editor on the project's lookup, starting from the current
     * profile, and lets its OK listener replace borderprofile.
     */
    private void btnBorderProfileMouseClicked(MouseEvent evt) {//GEN-FIRST:event_btnBorderProfileMouseClicked
        // Set before the editor opens; getObjectProperties later stores the last confirmed
        // profile.
        ifBPDlgClicked = true;
        borderStateProfileEditorDlg = new BorderStateProfileEditorDlg(UIUtils.getRCPMainWindow(),
                true, null);
        borderStateProfileEditorDlg.setEnvValues(dmProjekt.getLookup());
        // The editor receives a new BorderStateProfileType built from borderprofile, which may
        // still be null when no profile was stored.
        borderStateProfileEditorDlg.setValue(new BorderStateProfileType(borderprofile));
        borderStateProfileEditorDlg.addOKListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // borderprofile is replaced only here, so closing the editor without OK keeps the
                // previous profile.
                borderprofile = borderStateProfileEditorDlg.getValue();
                ifBPDlgConfirmed = true;
            }
        });
        // The dialog gets the branding icon before it is shown; setVisible is the last step.
        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(),
                borderStateProfileEditorDlg,
                BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
        borderStateProfileEditorDlg.setVisible(true);

    }//GEN-LAST:event_btnBorderProfileMouseClicked

    private void softKeyFrmFadeoutTxtFldKeyReleased(KeyEvent evt) {//GEN-FIRST:event_softKeyFrmFadeoutTxtFldKeyReleased
    }//GEN-LAST:event_softKeyFrmFadeoutTxtFldKeyReleased

    private void durationLongPressTxtFldKeyReleased(KeyEvent evt) {//GEN-FIRST:event_durationLongPressTxtFldKeyReleased
    }//GEN-LAST:event_durationLongPressTxtFldKeyReleased

    private void sizeListObjectTxtFldKeyReleased(KeyEvent evt) {//GEN-FIRST:event_sizeListObjectTxtFldKeyReleased
    }//GEN-LAST:event_sizeListObjectTxtFldKeyReleased

    private void keyInfoCmbFocusGained(FocusEvent evt) {//GEN-FIRST:event_keyInfoCmbFocusGained
    }//GEN-LAST:event_keyInfoCmbFocusGained

    private void skWidthTxtFldKeyReleased(KeyEvent evt) {//GEN-FIRST:event_skWidthTxtFldKeyReleased
    }//GEN-LAST:event_skWidthTxtFldKeyReleased

    private void skHeightTxtFldKeyReleased(KeyEvent evt) {//GEN-FIRST:event_skHeightTxtFldKeyReleased
    }//GEN-LAST:event_skHeightTxtFldKeyReleased

    /**
     * Falls back to the last valid value when the text is empty, not an integer, or outside 500 to
     * 5000 ms. Example with last valid 1000: "abc" becomes 1000 after logging, "300" becomes 1000,
     * and "0750" is accepted and rewritten as "750".
     */
    private void durationLongPressTxtFldFocusLost(FocusEvent evt) {//GEN-FIRST:event_durationLongPressTxtFldFocusLost
        if (durationLongPressTxtFld.getText().isEmpty()) {
            durationLongPressTxtFld.setText(String.valueOf(lastValidDurationLongPressRelease));
        } else {
            int currentValue;
            try {
                currentValue = Integer.parseInt(durationLongPressTxtFld.getText());
            } catch (NumberFormatException ex) {
                // An unparsable entry takes the last valid value, so whichever branch runs below,
                // the field ends up showing that value.
                currentValue = lastValidDurationLongPressRelease;
                SystemUtils.printStackTrace(ex, true);
            }
            if ((currentValue < DURATION_LONG_PRESS_RELEASE_MIN_VALUE)) {
                durationLongPressTxtFld.setText(String.valueOf(lastValidDurationLongPressRelease));
            } else if (currentValue > DURATION_LONG_PRESS_RELEASE_MAX_VALUE) {
                durationLongPressTxtFld.setText(String.valueOf(lastValidDurationLongPressRelease));
            } else {
                // Writing the parsed number back normalizes the text, such as "0750" to "750", and
                // the value becomes the new fallback.
                durationLongPressTxtFld.setText(String.valueOf(currentValue));
                lastValidDurationLongPressRelease = currentValue;
            }
        }
    }//GEN-LAST:event_durationLongPressTxtFldFocusLost

    /**
     * Same check as the long-press field with limits 0 to 500 ms: with last valid 200, "600"
     * reverts to 200 while "0" is accepted.
     */
    private void durationDoubleClickPressTxtFldFocusLost(FocusEvent evt) {//GEN-FIRST:event_durationDoubleClickPressTxtFldFocusLost
        if (durationDoubleClickPressTxtFld.getText().isEmpty()) {
            durationDoubleClickPressTxtFld.setText(String.valueOf(lastValidDurationDoubleClick));
        } else {
            int currentValue;
            try {
                currentValue = Integer.parseInt(durationDoubleClickPressTxtFld.getText());
            } catch (NumberFormatException ex) {
                currentValue = lastValidDurationDoubleClick;
                SystemUtils.printStackTrace(ex, true);
            }
            if (currentValue < DURATION_DOUBLE_CLICK_MIN_VALUE) {
                durationDoubleClickPressTxtFld.setText(String.valueOf(lastValidDurationDoubleClick));
            } else if (currentValue > DURATION_DOUBLE_CLICK_MAX_VALUE) {
                durationDoubleClickPressTxtFld.setText(String.valueOf(lastValidDurationDoubleClick));
            } else {
                durationDoubleClickPressTxtFld.setText(String.valueOf(currentValue));
                lastValidDurationDoubleClick = currentValue;
            }
        }
    }//GEN-LAST:event_durationDoubleClickPressTxtFldFocusLost

    private void durationDoubleClickPressTxtFldKeyReleased(KeyEvent evt) {//GEN-FIRST:event_durationDoubleClickPressTxtFldKeyReleased
    }//GEN-LAST:event_durationDoubleClickPressTxtFldKeyReleased

    private void durationLongPressTxtFldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_durationLongPressTxtFldActionPerformed
    }//GEN-LAST:event_durationLongPressTxtFldActionPerformed

    /**
     * Limits are 1 to DEFAULT_SK_FRAME_WIDTH_MAX_VALUE, set in the constructor. With a maximum of
     * 240 and last valid 100, "300" and "0" revert to 100 and "180" is accepted. When no width was
     * stored, the fallback is 0.
     */
    private void skWidthTxtFldFocusLost(FocusEvent evt) {//GEN-FIRST:event_skWidthTxtFldFocusLost
        if (skWidthTxtFld.getText().isEmpty()) {
            skWidthTxtFld.setText(String.valueOf(lastValidSKFrameWidth));
        } else {
            int currentValue;
            try {
                currentValue = Integer.parseInt(skWidthTxtFld.getText());
            } catch (NumberFormatException ex) {
                currentValue = lastValidSKFrameWidth;
                SystemUtils.printStackTrace(ex, true);
            }
            if (currentValue < DEFAULT_SK_FRAME_WIDTH_MIN_VALUE) {
                skWidthTxtFld.setText(String.valueOf(lastValidSKFrameWidth));
            } else if (currentValue > DEFAULT_SK_FRAME_WIDTH_MAX_VALUE) {
                skWidthTxtFld.setText(String.valueOf(lastValidSKFrameWidth));
            } else {
                skWidthTxtFld.setText(String.valueOf(currentValue));
                lastValidSKFrameWidth = currentValue;
            }
        }
    }//GEN-LAST:event_skWidthTxtFldFocusLost

    /**
     * Same as the width check with DEFAULT_SK_FRAME_HEIGHT_MAX_VALUE as the upper limit: with a
     * maximum of 136 and last valid 40, "200" reverts to 40 and "90" is accepted.
     */
    private void skHeightTxtFldFocusLost(FocusEvent evt) {//GEN-FIRST:event_skHeightTxtFldFocusLost
        if (skHeightTxtFld.getText().isEmpty()) {
            skHeightTxtFld.setText(String.valueOf(lastValidSKFrameHeight));
        } else {
            int currentValue;
            try {
                currentValue = Integer.parseInt(skHeightTxtFld.getText());
            } catch (NumberFormatException ex) {
                currentValue = lastValidSKFrameHeight;
                SystemUtils.printStackTrace(ex, true);
            }
            if (currentValue < DEFAULT_SK_FRAME_HEIGHT_MIN_VALUE) {
                skHeightTxtFld.setText(String.valueOf(lastValidSKFrameHeight));
            } else if (currentValue > DEFAULT_SK_FRAME_HEIGHT_MAX_VALUE) {
                skHeightTxtFld.setText(String.valueOf(lastValidSKFrameHeight));
            } else {
                skHeightTxtFld.setText(String.valueOf(currentValue));
                lastValidSKFrameHeight = currentValue;
            }
        }
    }//GEN-LAST:event_skHeightTxtFldFocusLost

    private void skWidthTxtFldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_skWidthTxtFldActionPerformed
    }//GEN-LAST:event_skWidthTxtFldActionPerformed

    /**
     * Limits are 0 to 60000 ms: with last valid 3000, "70000" reverts to 3000 and "0" is accepted.
     */
    private void softKeyFrmFadeoutTxtFldFocusLost(FocusEvent evt) {//GEN-FIRST:event_softKeyFrmFadeoutTxtFldFocusLost
        if (softKeyFrmFadeoutTxtFld.getText().isEmpty()) {
            softKeyFrmFadeoutTxtFld.setText(String.valueOf(lastValidSKFrameFadeout));
        } else {
            int currentValue;
            try {
                currentValue = Integer.parseInt(softKeyFrmFadeoutTxtFld.getText());
            } catch (NumberFormatException ex) {
                currentValue = lastValidSKFrameFadeout;
                SystemUtils.printStackTrace(ex, true);
            }
            if (currentValue < SK_FRAME_FADEOUT_MIN_VALUE) {
                softKeyFrmFadeoutTxtFld.setText(String.valueOf(lastValidSKFrameFadeout));
            } else if (currentValue > SK_FRAME_FADEOUT_MAX_VALUE) {
                softKeyFrmFadeoutTxtFld.setText(String.valueOf(lastValidSKFrameFadeout));
            } else {
                softKeyFrmFadeoutTxtFld.setText(String.valueOf(currentValue));
                lastValidSKFrameFadeout = currentValue;
            }
        }
    }//GEN-LAST:event_softKeyFrmFadeoutTxtFldFocusLost

    /**
     * Limits are 0 to 2000 px: "-5" parses to -5, falls below 0 and is replaced by the last valid
     * width.
     */
    private void sizeListObjectTxtFldFocusLost(FocusEvent evt) {//GEN-FIRST:event_sizeListObjectTxtFldFocusLost
        if (sizeListObjectTxtFld.getText().isEmpty()) {
            sizeListObjectTxtFld.setText(String.valueOf(lastValidSizeOfListObjScrollbar));
        } else {
            int currentValue;
            try {
                currentValue = Integer.parseInt(sizeListObjectTxtFld.getText());
            } catch (NumberFormatException ex) {
                currentValue = lastValidSizeOfListObjScrollbar;
                SystemUtils.printStackTrace(ex, true);
            }
            if (currentValue < SIZE_OF_LIST_OBJ_SCROLLBAR_MIN_VALUE) {
                sizeListObjectTxtFld.setText(String.valueOf(lastValidSizeOfListObjScrollbar));
            } else if (currentValue > SIZE_OF_LIST_OBJ_SCROLLBAR_MAX_VALUE) {
                sizeListObjectTxtFld.setText(String.valueOf(lastValidSizeOfListObjScrollbar));
            } else {
                sizeListObjectTxtFld.setText(String.valueOf(currentValue));
                lastValidSizeOfListObjScrollbar = currentValue;
            }
        }
    }//GEN-LAST:event_sizeListObjectTxtFldFocusLost

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel borderColorLabel;
    private JButton browseBtn;
    private JButton btnBorderProfile;
    private ButtonGroup buttonGroup1;
    private JLabel durationDoubleClickLabel;
    private JTextField durationDoubleClickPressTxtFld;
    private JLabel durationLongPressLabel;
    private JTextField durationLongPressTxtFld;
    private JPanel homeKeydesignatorPanel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JComboBox<Object> keyInfoCmb;
    private JPanel keyPropertiesPanel;
    private JLabel minMaxSKFrameHeight;
    private JLabel minMaxSKFrameWidth;
    private JButton noColorBtn;
    private JLabel selHomeKeyDesignatorLabel;
    private JLabel selborderColorLabel;
    private JRadioButton sendValueDirRadBtn;
    private JRadioButton sendValueEnterRadBtn;
    private JPanel sendValuePanel;
    private JLabel sizeListObjectLabel;
    private JTextField sizeListObjectTxtFld;
    private JTextField skHeightTxtFld;
    private JTextField skWidthTxtFld;
    private JLabel softKeyAsHomeKeyLabel;
    private JLabel softKeyFrmFadeoutLabel;
    private JTextField softKeyFrmFadeoutTxtFld;
    private JCheckBox softKeyInpFrameChkBox;
    private JLabel softKeyInpFrameLabel;
    private JLabel unitDoubleClickDurationLabel;
    private JLabel unitFrameFadeoutLabel;
    private JLabel unitListObjectLabel;
    private JLabel unitLongPressDurationLabel;
    // End of variables declaration//GEN-END:variables

    public boolean ifBPDlgClick() {
        // True once the border profile editor has been opened, whether or not it was confirmed.
        return this.ifBPDlgClicked;
    }

    /**
     * True once the border profile editor was confirmed, even if it was cancelled later.
     */
    public boolean ifBPDlgOk() {
        return ifBPDlgConfirmed;
    }

    public void okPerformed() {
        // Writes all widget values into dmObjectsProperties and drops the returned reference,
        // which is that same object. Empty number fields make this throw NumberFormatException, so
        // isObjectFieldEmpty has to pass first.
        getObjectProperties();
    }

    /**
     * Clears the transparent border color and disables this button until a
     * color is chosen again.
     */
    private void noColorButtonClicked() {
        // A null background makes the label fall back to its parent's color. The value is written
        // straight into the properties, because getObjectProperties never writes this key.
        borderColorLabel.setBackground(null);
        noColorBtn.setEnabled(false);
        dmObjectsProperties.setPropertyValue("Transparent Border Color", null);
    }

    /**
     * Fills every widget from the stored properties and seeds the last-valid fallbacks. Values
     * come from the field this.dmObjectsProperties, which is the same object the constructor
     * passes in. A property with no value leaves its default of false, 0 or null.
     */
    public void setObjectProperties(DmObjectProperties dmObjectsProperties) {
        boolean sendValue = false;
        boolean softkeyFrameAsInput = false;
        int fadeOutTime = 0, keyPressDuration = 0, doubleClickDuration = 0, homeKey = 0, scrollBarWidth = 0, skframeWidth = 0, skframeHeight = 0;
        ImageDataType homeKeyImageDataType = null;
        Color transparentBorderColor = null;
        // Stored values are cast directly, so each key must hold the type used here: Boolean,
        // Integer, ImageDataType, Color or BorderStateProfileType.
        if (this.dmObjectsProperties.getPropertyValue("Send Value") != null) {
            sendValue = (Boolean) this.dmObjectsProperties.getPropertyValue("Send Value");

        }
        if (this.dmObjectsProperties.getPropertyValue("Softkey Act as Input Frame") != null) {
            softkeyFrameAsInput = (Boolean) this.dmObjectsProperties.getPropertyValue("Softkey Act as Input Frame");

        }
        if (this.dmObjectsProperties.getPropertyValue("SKFrame Fade Out Time") != null) {
            fadeOutTime = (Integer) this.dmObjectsProperties.getPropertyValue("SKFrame Fade Out Time");
            lastValidSKFrameFadeout = fadeOutTime;

        }
        if (this.dmObjectsProperties.getPropertyValue("Key Long Press Duration") != null) {
            keyPressDuration = (Integer) this.dmObjectsProperties.getPropertyValue("Key Long Press Duration");
            lastValidDurationLongPressRelease = keyPressDuration;

        }
        if (this.dmObjectsProperties.getPropertyValue("Double Click Duration") != null) {
            doubleClickDuration = (Integer) this.dmObjectsProperties.getPropertyValue("Double Click Duration");
            lastValidDurationDoubleClick = doubleClickDuration;

        }

        // Home Key is unboxed without a null check, so the property must hold an Integer; -1
        // selects "None" further down.
        homeKey = (Integer) this.dmObjectsProperties.getPropertyValue("Home Key");
        if (this.dmObjectsProperties.getPropertyValue("Home Key Desginator") != null) {

            homeKeyImageDataType = (ImageDataType) this.dmObjectsProperties.getPropertyValue("Home Key Desginator");

        }

        // Color type
        if (this.dmObjectsProperties.getPropertyValue("Transparent Border Color") != null) {
            transparentBorderColor = (Color) this.dmObjectsProperties.getPropertyValue("Transparent Border Color");

        }

        if (this.dmObjectsProperties.getPropertyValue("List Scrollbar Width") != null) {
            scrollBarWidth = (Integer) this.dmObjectsProperties.getPropertyValue("List Scrollbar Width");
            lastValidSizeOfListObjScrollbar = scrollBarWidth;

        }
        if (this.dmObjectsProperties.getPropertyValue("Default Border Profile") != null) {
            borderprofile = (BorderStateProfileType) this.dmObjectsProperties.getPropertyValue("Default Border Profile");

        }

        if (this.dmObjectsProperties.getPropertyValue("Softkey Frame Width") != null) {

            skframeWidth = (Integer) this.dmObjectsProperties.getPropertyValue("Softkey Frame Width");
            lastValidSKFrameWidth = skframeWidth;

        }
        if (this.dmObjectsProperties.getPropertyValue("Softkey Frame Height") != null) {

            skframeHeight = (Integer) this.dmObjectsProperties.getPropertyValue("Softkey Frame Height");
            lastValidSKFrameHeight = skframeHeight;

        }
        // true selects the direct radio button and false the enter one.
        if (sendValue) {

            sendValueDirRadBtn.setSelected(true);

        } else {

            sendValueEnterRadBtn.setSelected(true);

        }

        // Only ever selects the checkbox; a false value leaves it as it is.
        if (softkeyFrameAsInput) {
            softKeyInpFrameChkBox.setSelected(true);
        }

        softKeyFrmFadeoutTxtFld.setText(Integer.valueOf(fadeOutTime).toString());
        durationLongPressTxtFld.setText(Integer.valueOf(keyPressDuration).toString());
        durationDoubleClickPressTxtFld.setText(Integer.valueOf(doubleClickDuration).toString());
        // Assigned before the combo selection below, because that selection runs the action
        // handler, which clears this image in place when the stored home key is not a softkey.
        dmImageData = homeKeyImageDataType;
        borderColorLabel.setBackground(transparentBorderColor);
        if (transparentBorderColor != null) {
            noColorBtn.setSelected(false);
        }
        sizeListObjectTxtFld.setText(Integer.valueOf(scrollBarWidth).toString());
        // The template is asked for the key info of the stored number; that object has to equal
        // one of the combo's items, or the non-editable combo keeps its current selection.
        if (homeKey != -1) {
            keyInfoCmb.setSelectedItem(dmOpusPanelTemplate.getDmKeyObjectInfo(homeKey));
        } else {
            keyInfoCmb.setSelectedItem("None");
        }

        // Both frame fields are filled even when disabled, although getObjectProperties reads only
        // one of them.
        skWidthTxtFld.setText(Integer.valueOf(skframeWidth).toString());
        skHeightTxtFld.setText(Integer.valueOf(skframeHeight).toString());

    }

    /**
     * Checks only the four required number fields, not the frame size fields. It takes the first
     * matching message, from the widest combination down to single fields, focuses the first empty
     * field, shows an error dialog with a single OK option and returns true; it returns false when
     * all four have text.
     */
    public boolean isObjectFieldEmpty() {
        boolean isFieldEmpty = false;
        String message = null;
        String title = "Field missing";
        // Example: with fade-out and long-press empty and the others filled, none of the combined
        // branches fits, so the single-field fade-out message is shown and that field gets focus.
        // Only emptiness is tested; non-numeric text passes.
        if (softKeyFrmFadeoutTxtFld.getText().isEmpty() && durationLongPressTxtFld.getText().isEmpty() && durationDoubleClickPressTxtFld.getText().isEmpty() && sizeListObjectTxtFld.getText().isEmpty()) {
            message = "SoftKey Frame Fadeout Time, Key Press Duration, Double Click Duration and Size of List Object Scrollbar are not set in Object Properties.";
            softKeyFrmFadeoutTxtFld.requestFocus();
            isFieldEmpty = true;
        } else if (softKeyFrmFadeoutTxtFld.getText().isEmpty() && durationLongPressTxtFld.getText().isEmpty() && durationDoubleClickPressTxtFld.getText().isEmpty()) {
            message = "SoftKey Frame Fadeout Time, Key Press Duration and Double Click Duration are not set in Object Properties.";
            softKeyFrmFadeoutTxtFld.requestFocus();
            isFieldEmpty = true;
        } else if (softKeyFrmFadeoutTxtFld.getText().isEmpty() && sizeListObjectTxtFld.getText().isEmpty()) {
            message = "SoftKey Frame Fadeout Time and Size of List Object Scrollbar are not set in Object Properties.";
            softKeyFrmFadeoutTxtFld.requestFocus();
            isFieldEmpty = true;
        }
        else if (durationLongPressTxtFld.getText().isEmpty() && durationDoubleClickPressTxtFld.getText().isEmpty() && sizeListObjectTxtFld.getText().isEmpty()) {
            message = "Key Press Duration, Double click Duration and Size of List Object Scrollbar are not set in Object Properties.";
            durationLongPressTxtFld.requestFocus();
            isFieldEmpty = true;
        }   
        else if (softKeyFrmFadeoutTxtFld.getText().isEmpty()) {
            message = "SoftKey Frame Fadeout Time is not set in Object Properties.";
            softKeyFrmFadeoutTxtFld.requestFocus();
            isFieldEmpty = true;
        } else if (durationLongPressTxtFld.getText().isEmpty()) {
            message = "Key Press Duration is not set in Object Properties.";
            durationLongPressTxtFld.requestFocus();
            isFieldEmpty = true;
        } else if (durationDoubleClickPressTxtFld.getText().isEmpty()) {
            message = "Double Click Duration is not set in Object Properties.";
            durationDoubleClickPressTxtFld.requestFocus();
            isFieldEmpty = true;
        } else if (sizeListObjectTxtFld.getText().isEmpty()) {
            message = "Size of List Object Scrollbar is not set in Object Properties.";
            sizeListObjectTxtFld.requestFocus();
            isFieldEmpty = true;
        } else {
            isFieldEmpty = false;
        }

        if (isFieldEmpty) {
            // The label of the only option is read from the projektProperties bundle under "OK"
            // and then used again as a key for NbBundle.getMessage, just as message and title are.
            Object[] options = {NbBundle.getMessage(ObjectPropertiesDlg.class, ResourceBundle.getBundle("org/dorvavik/core/project/projekt/projektProperties/Bundle").getString("OK"))};
            // YES_NO_CANCEL_OPTION is passed, but the custom options array leaves OK as the only
            // button.
            JOptionPane.showOptionDialog(this, NbBundle.getMessage(ObjectPropertiesDlg.class, message), NbBundle.getMessage(ObjectPropertiesDlg.class, title), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
            return true;
        }

        return false;
    }
    
    
    /**
     * Copies widget state into dmObjectsProperties and returns that same object. Fade-out,
     * long-press and double-click text is parsed with Integer.valueOf, which throws
     * NumberFormatException on empty or non-numeric text.
     */
    public DmObjectProperties getObjectProperties() {
        int fadeoutTime, sizeListObjScrollbar = 0, keyPressDuration, doubleClickDuration;
        int skframeWidth = 0, skframeHeight = 0;
        boolean sendValue, softkeyAsInputFrame;

        sendValue = sendValueDirRadBtn.isSelected();
        softkeyAsInputFrame = softKeyInpFrameChkBox.isSelected();
        fadeoutTime = Integer.valueOf(softKeyFrmFadeoutTxtFld.getText());
        keyPressDuration = Integer.valueOf(durationLongPressTxtFld.getText());
        doubleClickDuration = Integer.valueOf(
                durationDoubleClickPressTxtFld.getText());

        Object keyInfo = keyInfoCmb.getSelectedItem();

        // Only a real key updates Home Key; with "None" selected, the stored number stays as it
        // was.
        if (keyInfo instanceof DmKeyObjectInfo) {
            DmKeyObjectInfo homeKey = (DmKeyObjectInfo) keyInfoCmb.getSelectedItem();
            int homeKeyNumber = homeKey.getKeyNumber();
            dmObjectsProperties.setPropertyValue("Home Key", homeKeyNumber);
        }
        // An empty scrollbar field stores 0.
        if (!sizeListObjectTxtFld.getText().isEmpty()) {
            sizeListObjScrollbar = Integer.valueOf(sizeListObjectTxtFld.getText());
        }
        // Only the dimension chosen by isLandscap is read; the other stays 0 and is written as 0
        // if its property exists. Empty or "0" text falls back to the last valid value: with last
        // valid 120, "0" stores 120 and "150" stores 150.
        if (isLandscap) {
            if (skWidthTxtFld.getText().length() > 0) {

                String value = skWidthTxtFld.getText();
                int keyVal = Integer.valueOf(value);
                if (keyVal == 0) {
                    skframeWidth = lastValidSKFrameWidth;
                } else {
                    skframeWidth = Integer.valueOf(skWidthTxtFld.getText());
                }
            } else {
                skframeWidth = lastValidSKFrameWidth;
            }
        } else {
            if (skHeightTxtFld.getText().length() > 0) {

                String value = skHeightTxtFld.getText();
                int keyVal = Integer.valueOf(value);
                if (keyVal == 0) {
                    skframeHeight = lastValidSKFrameHeight;
                } else {
                    skframeHeight = Integer.valueOf(skHeightTxtFld.getText());
                }
            } else {
                skframeHeight = lastValidSKFrameHeight;
            }
        }
        dmObjectsProperties.setPropertyValue("Send Value", sendValue);
        dmObjectsProperties.setPropertyValue("Softkey Act as Input Frame",
                softkeyAsInputFrame);
        dmObjectsProperties.setPropertyValue("SKFrame Fade Out Time", fadeoutTime);
        dmObjectsProperties.setPropertyValue("Key Long Press Duration",
                keyPressDuration);
        dmObjectsProperties.setPropertyValue("Double Click Duration",
                doubleClickDuration);
        // Written even when null, so the stored designator is then cleared too.
        dmObjectsProperties.setPropertyValue("Home Key Desginator",
                dmImageData);
        dmObjectsProperties.setPropertyValue("List Scrollbar Width",
                sizeListObjScrollbar);

        //Stores the last profile confirmed in the border profile dialog
        if (ifBPDlgClicked && borderprofile != null) {
            dmObjectsProperties.setPropertyValue("Default Border Profile",
                    borderprofile);
        }

        /*The frame size is only written if the property exists.*/
        if (dmObjectsProperties.getPropertyValue("Softkey Frame Width") != null) {
            dmObjectsProperties.setPropertyValue("Softkey Frame Width",
                    skframeWidth);
        }
        if (dmObjectsProperties.getPropertyValue("Softkey Frame Height") != null) {
            dmObjectsProperties.setPropertyValue("Softkey Frame Height",
                    skframeHeight);
        }

        return dmObjectsProperties;
    }

    /**
     * Lets the user pick a PNG file, starting at the project's default image path, loads it into
     * dmImageData and repaints the designator panel; nothing is loaded when no file is chosen.
     */
    private void browseButtonClicked() {
        String caption = "Select Designator";
        String fileType = "image";
        String title = "Standard Image path not set";
        String message = "Please set Standard Image Path in General Properties.";

        MyFileChooser imageFileChooser = null;
        imageFileChooser = UtilityFactory.createFileChooser(false, "Open Image", dmProjekt.getDefaultImagePath(), MyFileChooser.MyFileFilter.PNG_IMAGES);

        imageFileChooser.showDialog(this);
        
        File keyDesignatorFile = imageFileChooser.getSelectedFile();

        // Created even when the chooser returned no file, so after a cancelled browse dmImageData
        // is an empty image object instead of null.
        if (dmImageData == null) {
            dmImageData = new ImageDataType(dmProjekt);
        }

        if (keyDesignatorFile != null) {
            String keyDesigFile = keyDesignatorFile.getAbsolutePath();
            try {
                // ImageIO.read returns null when no registered reader accepts the file; an
                // IOException is logged and keeps the previous image.
                dmImageData.setImage(ImageIO.read(keyDesignatorFile));

            } catch (IOException ex) {
                LOGGER.log(Level.WARNING, "Home key designator not set", ex);

            }
            // The path is recorded even when reading failed.
            dmImageData.setImagePath(keyDesigFile);
            // This getObjectProperties call writes every widget value into dmObjectsProperties,
            // the new designator included, and throws NumberFormatException if a required number
            // field is empty.
            DmPropertyBase softkeyDesigProperty = getObjectProperties().getDmProperty("Home Key Desginator");

            if (softkeyDesigProperty != null && softkeyDesigProperty.getDataType().equals("ImagePath")) {
            }
            // Repainting makes the label's paint override draw the new image.
            homeKeydesignatorPanel.repaint();
        }
    }

    /**
     * Opens the color chooser on the current swatch color and stores the result straight into
     * Transparent Border Color.
     */
    private void borderColorLabelClicked() {
        Color currentColor = borderColorLabel.getBackground();
        // isBackgroundSet is false when the label only inherits its parent's background, so in
        // that case the color to keep is null.
        Color previousColor = borderColorLabel.isBackgroundSet() ? currentColor : null;
        // A one-element array lets the OK callback pass the chosen color out of the lambda; it is
        // read as soon as createDialog returns.
        Color[] chosenColor = new Color[1];

        MyColorChooser.getDefault().createDialog(this, true, true,
                currentColor, e -> chosenColor[0] = MyColorChooser.getDefault().getColor(), null);


        // A null color means the chooser was cancelled. The previous color is kept and the
        // no-color button is left as it was.
        Color tempColor = chosenColor[0];
        currentColor = previousColor;
        if (tempColor != null) {
            currentColor = tempColor;
            noColorBtn.setEnabled(true);
        }
        // Also written when the chooser was cancelled, storing the previous color or null.
        borderColorLabel.setBackground(currentColor);
        dmObjectsProperties.setPropertyValue("Transparent Border Color", currentColor);
    }

    /**
     * Runs on every combo selection. While the panel is showing, it rejects the escape key and,
     * for a key already used on pages, asks before removing its event-action programming there. It
     * then enables the designator panel only for softkeys.
     */
    private void keyInfoCmbActionPerformed() {
        //on selecting a key from the combo box 

        DmKeyObjectInfo dmKeyObjectInfo = null;

        // Items that are not key infos, such as "None", skip every check.
        if (keyInfoCmb.getSelectedItem() instanceof DmKeyObjectInfo) {
            dmKeyObjectInfo = (DmKeyObjectInfo) keyInfoCmb.getSelectedItem();

            if (this.isShowing()) {
                //Validation is only performed while the panel is visible

                int escKeyNo = -1;

                // The escape key number comes from the alarm properties and is unboxed, so its
                // value must be an Integer.
                escKeyNo = (Integer) dmProjekt.getDmProjectProperties().getDmAlarmProperties()
                        .getDmProperty("Escape Key").getValue();
                // Choosing the escape key shows an error, restores the stored home key and returns
                // before the designator panel is updated.
                if (escKeyNo == dmKeyObjectInfo.getKeyNumber()) {
                    String message = bundle.getString("This key is configured as escape key. Please select another key for home key.");
                    JOptionPane.showMessageDialog(getParent(),
                            message,
                            bundle.getString("Error"),
                            JOptionPane.ERROR_MESSAGE);
                    dmKeyObjectInfo = resetHomeKey();
                    return;
                }

                if (keyInfoCmb.getSelectedItem() instanceof DmKeyObjectInfo) {
                    // Every project object is put into a DmPage array, and each page reports
                    // whether the key is assigned on it.
                    Collection<ContainerObject> colPagesAlarms = dmProjekt.getAllObjects();
                    DmPage arrPagesAlarms[] = colPagesAlarms.toArray(new DmPage[colPagesAlarms.size()]);
                    boolean flag = false;
                    String pageNames = "";
                    for (DmPage arrPagesAlarm : arrPagesAlarms) {
                        boolean assigned = arrPagesAlarm.checkIfAllKeysAssigned(dmKeyObjectInfo.getKeyNumber());
                        if (assigned) {
                            flag = true;
                            // Each name is added with a leading space: pages "Main" and "Setup"
                            // give " Main Setup".
                            pageNames += " " + arrPagesAlarm.getName();
                        }
                    }

                    if (flag) {
                        String message = bundle.getString("This key is assigned on") + " " + pageNames + " " + bundle.getString("pages.") + "\n" + bundle.getString("If it become home key then event action programming and if any image assigned will be erased from these pages.") + "\n" + bundle.getString("Do you want to continue?");
                        int selectedOption = JOptionPane.showConfirmDialog(getParent(), message, bundle.getString("Error"), JOptionPane.YES_NO_OPTION);
                        //if the key is assigned on pages, ask before removing its event action programming there
                        if (selectedOption != JOptionPane.YES_OPTION) {
                            // Any answer other than Yes, including closing the dialog, puts the
                            // stored home key back.
                            dmKeyObjectInfo = resetHomeKey();
                        } else {
                            // On Yes the pages are checked again and the programming is removed at
                            // once, before getObjectProperties stores the new home key.
                            for (DmPage arrPagesAlarm : arrPagesAlarms) {
                                flag = arrPagesAlarm.checkIfAllKeysAssigned(dmKeyObjectInfo.getKeyNumber());
                                if (flag) {
                                    arrPagesAlarm.removeEventActionProgFromKey(dmKeyObjectInfo.getKeyNumber());
                                }
                            }
                        }
                    }

                }

            }
        }

        // dmKeyObjectInfo is null for "None", so "None" and function keys both disable the panel.
        if (dmKeyObjectInfo instanceof DmSoftkeyObjectInfo) {
            //the home key designator is only available for softkeys
            homeKeydesignatorPanel.setEnabled(true);
        } else {
            homeKeydesignatorPanel.setEnabled(false);
            //clear the designator label if set by user, while switching between other keys
            if (dmImageData != null) {
                // Clears the shared image object itself, which is also the value
                // getObjectProperties writes as Home Key Desginator.
                dmImageData.setImage(null);
                dmImageData.setImagePath("");
                homeKeydesignatorLabel.setIcon(null);
            }
        }
    }

    /**
     * Selects the stored Home Key again, or "None" for -1, and returns the selection cast to a key
     * info.
     */
    private DmKeyObjectInfo resetHomeKey() {
        //if key already selected it restores its value
        int homeKey = (Integer) dmObjectsProperties.getPropertyValue("Home Key");
        if (homeKey != -1) {
            keyInfoCmb.setSelectedItem(dmOpusPanelTemplate.getDmKeyObjectInfo(homeKey));
        } else {
            keyInfoCmb.setSelectedItem("None");
        }
        return (DmKeyObjectInfo) keyInfoCmb.getSelectedItem();
    }

    /**
     * Document that accepts an insertion only if the resulting text parses as an integer from min
     * to max inclusive; any other insertion is dropped without notice. Removals are not checked,
     * so deleting can leave text outside the range.
     */
    private class IntegerPlainDocument extends PlainDocument {

        private final JTextField textField;
        private final int min;
        private final int max;

        IntegerPlainDocument(JTextField textField, int min, int max) {
            this.textField = textField;
            this.min = min;
            this.max = max;
        }

        @Override
        public void insertString(int offs, String text, AttributeSet attributes) {

            // The candidate text is built from the text field's current contents, so it matches
            // this document only while the document is the one installed in textField.
            StringBuffer tempString = new StringBuffer(textField.getText());
            try {
                // With min above 0, a "0" typed at the start is ignored: for a range of 1 to 240,
                // "0" typed into an empty field is dropped.
                if ((offs == 0) && text.equals("0") && (min > 0)) {
                    //Ignore a leading zero when zero is not allowed
                } else {
                    tempString = tempString.insert(offs, text);
                    // Example with range 1 to 240: "24" plus "0" at the end gives 240 and is
                    // accepted, while "24" plus "1" gives 241 and is rejected; letters fail to
                    // parse and are rejected too.
                    int enteredValue = Integer.parseInt(tempString.toString());
                    if ((enteredValue < min)
                            || (enteredValue > max)) {
                        // Throwing jumps to the empty catch, so rejected text never reaches
                        // super.insertString.
                        throw new Exception();
                    }
                    super.insertString(offs, text, attributes);
                }
            } catch (Exception e) {
            }
        }
    }
}
