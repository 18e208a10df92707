/*
 * A Swing panel that shows and edits a project's general settings, kept in the DmGeneralProperties
 * object that the given DmProjekt supplies. The constructor first builds the widgets, then
 * loadGeneralProperties copies each property, looked up by a fixed string key, into its widget,
 * and then the listeners are wired. Labels of modified or new properties are coloured and given a
 * tooltip. saveGeneralProperties, also reached through okPerformed, reads the widgets back into
 * the same keys, sets the page pool's home page and returns that same properties object. The
 * Number and Password values go through AESAlgo.decrypt on load and AESAlgo.encrypt on save.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import static javax.swing.GroupLayout.DEFAULT_SIZE;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.openide.util.NbBundle;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.PasswordPlainDocument;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmGeneralProperties;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.core.utility.FileChooserFactory;
import org.dorvavik.utilities.AESAlgo;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * The panel holds no copy of the settings beyond its widgets. Loading fills the widgets from
 * dmGeneralProperties, and saving writes them back, so the widgets are the only working state
 * between the two.
 */
public final class GeneralPropertiesDlg extends JPanel {

    /**
     * The project supplies the pages for the home page list, the folder path, the panel template
     * name, the project type and the orientation that picks the rotation choices.
     */
    private final DmProjekt dmProjekt;
    /**
     * The property set that loading reads and saving writes by string key. isModified and
     * saveGeneralProperties expose this same instance, so callers see the writes in place.
     */
    private final DmGeneralProperties dmGeneralProperties;
    /**
     * A new dialog replaces this field on every date-picker click, and it is read only inside that
     * handler.
     */
    private DateChooserDlg dateChooserDlg;
    /**
     * The rotation choices are fixed once, by orientation, in the constructor. They must exist
     * before initComponents, which installs this model in the rotation combo box.
     */
    private final DefaultComboBoxModel<String> pclientRotationModel;
    private int defaultToolTipDismissTimeout;

    /** Creates new form GeneralProperties
     * @param dmProjekt */
    public GeneralPropertiesDlg(DmProjekt dmProjekt) {
        this.dmProjekt = dmProjekt;
        dmGeneralProperties = dmProjekt.getDmProjectProperties().getDmGeneralProperties();
        // A portrait project offers 90 and 270, and any other offers 0 and 180. The entries stay
        // numeric text because saving parses the selection with Integer.valueOf.
        if (dmProjekt.isPortrait()) {
            pclientRotationModel = new DefaultComboBoxModel<>(new String[] { "90", "270"});
        } else {
            pclientRotationModel = new DefaultComboBoxModel<>(new String[] { "0", "180"});
        }
        // The order matters. initComponents needs the rotation model and creates every widget that
        // loadGeneralProperties fills, and the focus listener is added only after the version
        // field holds its loaded text.
        initComponents();
        loadGeneralProperties();
        init();
    }

    /**
     * This delegates to the property set. Widget edits reach that set in saveGeneralProperties, so
     * changes not yet saved do not show up here.
     */
    public boolean isModified() {
        return dmGeneralProperties.isModified();
    }

    private void init() {
        initListeners();
    }

    /**
     * Only one listener is added here. The other widget events are wired inside initComponents.
     */
    private void initListeners() {
        projVersionTxtFld.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // If the version field is left empty when it loses focus, it is refilled from the
                // stored "Projekt Version" value. Blanking the field therefore reverts it to the
                // last stored version instead of keeping an empty string.
                if (projVersionTxtFld.getText().length() <= 0) {
                    String projektVersion = "";
                    projektVersion = (String) dmGeneralProperties.getPropertyValue("Projekt Version");
                    projVersionTxtFld.setText(projektVersion);
                }
            }
        });
    }

    /**
     * The label is rewritten as bold HTML coloured by the UI manager key "treeNodeNewColor" for a
     * new property, or "treeNodeModifiedColor" otherwise. For a modified property with old value
     * 1.0, the tooltip reads "Value is modified  => Saved Value: 1.0". The label's current text is
     * wrapped, so a second call would wrap the already wrapped text.
     */
    private void setLabelModified(JLabel lable, Object oldValue, boolean isNewProperty) {
        String colorString = (isNewProperty) ? "treeNodeNewColor" : "treeNodeModifiedColor";
        String toolTipText = (isNewProperty) ? "New Property" : "Value is modified  => Saved Value: " + oldValue;
        lable.setText("<html><font color='#" + DorvavikUIManager.getDefault().getColorHexString(colorString)
                + "'><b>" + lable.getText() + "</b>");
       lable.setToolTipText(toolTipText);
    }

    /**
     * String.valueOf turns a null property value into the path "null", so this method never
     * returns null.
     */
    private File getProjectFile() {
        return new File(String.valueOf(dmGeneralProperties.getDmProperty("Project File").getValue()));
    }
    private void setProjectFile(String filePath) {
        dmGeneralProperties.setPropertyValue("Project File", filePath);
    }

    /**
     * Each block below fetches a property by key, marks its label when modified and then reads the
     * value. The casts assume a type for each key: Integer for Home Page ID, String for the
     * version, image path, number and password, and Boolean for the flags. Any other type throws
     * ClassCastException, and a null flag throws NullPointerException on unboxing.
     */
    private void loadGeneralProperties() {

        DmPropertyBase dmProperty = null;
        // Password Document: support only plain text document
        passwodFld.setDocument(new PasswordPlainDocument());


        // The field shows the absolute path. checkProjectFile then reads it back to set the status
        // text and the folder button.
        File projectFile = new File(String.valueOf(dmGeneralProperties.getDmProperty("Project File").getValue()));
        txtProjectFile.setText(projectFile.getAbsolutePath());
        checkProjectFile();

        //Project Folder
        projFolderTxtFld.setText(dmProjekt.getProjectPath());

        //Home Page ID
        dmProperty = dmGeneralProperties.getDmProperty("Home Page ID");
        if (dmProperty.isModified()) {
            setLabelModified(homePageLabel1, dmProperty.getOldValue(), dmProperty.isNewProperty());
        }
        // Unboxing to int throws NullPointerException if the stored ID is null.
        int homePageId = (Integer) dmProperty.getValue();
        String homePageName = "";
        // The list is rebuilt from every page by display name, and the name of the page whose ID
        // matches is remembered. For example, with pages A (ID 1) and B (ID 7) and a stored ID of
        // 7, B is selected. If no ID matches, the empty name is not in the list, so the first page
        // added stays selected.
        homePageCmb.removeAllItems();
        for (DmPage currentPage : dmProjekt.getAllPages()) {
            homePageCmb.addItem(currentPage.getDisplayName());
            if (currentPage.getID() == homePageId) {
                homePageName = currentPage.getDisplayName();
            }
        }
        homePageCmb.setSelectedItem(homePageName);

        //Projekt Version
        dmProperty = dmGeneralProperties.getDmProperty("Projekt Version");
        if (dmProperty.isModified()) {
            setLabelModified(projektVersionLabel1, dmProperty.getOldValue(), dmProperty.isNewProperty());
        }
        Object projektVersion = dmProperty.getValue();

        //Projekt Date
        dmProperty = dmGeneralProperties.getDmProperty("Projekt Date");
        if (dmProperty.isModified()) {
            setLabelModified(projektDateLabel, dmProperty.getOldValue(), dmProperty.isNewProperty());
        }
        String projektDate = String.valueOf(dmProperty.getValue());

        if (projektDate != null) {
            // The date text is shown exactly as stored. The date picker later requires it to parse
            // as "dd.MM.yyyy".
            dateFormattedTextfield.setText(projektDate);
        }

        //Standard Image Path
        dmProperty = dmGeneralProperties.getDmProperty("Standard Image Path");
        if (dmProperty.isModified()) {
            setLabelModified(standImagePathLabel1, dmProperty.getOldValue(), dmProperty.isNewProperty());
        }
        String standImagePath = (String) dmProperty.getValue();

        //Article / Number

        dmProperty = dmGeneralProperties.getDmProperty("Number");
        if (dmProperty.isModified()) {
            setLabelModified(projektVersionLabel2, dmProperty.getOldValue(), dmProperty.isNewProperty());
        }
        final String orignumber = (String) dmProperty.getValue();

        // The stored Number is shown only after AESAlgo.decrypt. On save, whatever is in the field
        // goes through AESAlgo.encrypt, even when it is empty.
        String number = AESAlgo.decrypt(orignumber);
        numberTxtFld.setText(number);


        dmProperty = dmGeneralProperties.getDmProperty("Article Number");
        if (dmProperty.isModified()) {
            setLabelModified(projektVersionLabel3, dmProperty.getOldValue(), dmProperty.isNewProperty());
        }
        // Unboxing to boolean means a missing or null flag throws here rather than defaulting to
        // false.
        boolean articleNo = (boolean)dmProperty.getValue();

        //Passwords
        dmProperty = dmGeneralProperties.getDmProperty("Password Protected");
        if (dmProperty.isModified()) {
            setLabelModified(projektVersionLabel4, dmProperty.getOldValue(), dmProperty.isNewProperty());
        }
        boolean ifPwdProtected = (boolean)dmProperty.getValue();

        dmProperty = dmGeneralProperties.getDmProperty("Password");
        if (dmProperty.isModified()) {
            setLabelModified(projektVersionLabel5, dmProperty.getOldValue(), dmProperty.isNewProperty());
        }
        // The stored password goes through AESAlgo.decrypt for display. On save, an empty password
        // is written as empty text without encryption.
        String password = AESAlgo.decrypt((String)dmProperty.getValue());

        //PropertyHideCursor
        dmProperty = dmGeneralProperties.getDmProperty("Hide Cursor");
          if (dmProperty.isModified()) {
            setLabelModified(jLabel1, dmProperty.getOldValue(), dmProperty.isNewProperty());
        }
        boolean checkHideCursor = (boolean)dmProperty.getValue();

        //rotation
        DmPropertyBase propertyPClientRotation = dmGeneralProperties.getDmProperty("PClient Rotation");
        // Unlike the other properties, a missing "PClient Rotation" property is tolerated. In that
        // case the model keeps its first entry, "90" or "0", which is then what gets saved.
        if (propertyPClientRotation != null) {
            if (propertyPClientRotation.isModified()) {
                setLabelModified(lbl_pclient_rotation, propertyPClientRotation.getOldValue(), propertyPClientRotation.isNewProperty());
            }
        }
        if (propertyPClientRotation != null) {
            // The stored value is set directly as the model's selection. Saving reads it back
            // through toString and Integer.valueOf, so 180 becomes "180" and then 180 again.
            chb_pclient_rotation.getModel().setSelectedItem(propertyPClientRotation.getValue());
        }

        projFolderTxtFld.setEnabled(true);
        projVersionTxtFld.setText((String)projektVersion);
        // The panel name comes from the panel template and can't be edited here.
        // saveGeneralProperties does not write it.
        panelNameTextField.setEditable(false);
        panelNameTextField.setText(dmProjekt.getDmOpusPanelTemplate().getDmOpusPanelInfo().getOpusPanelName());
        imagePathTxtFld.setText(standImagePath);
        chkArticle.setSelected(articleNo);
        chkPwd.setSelected(ifPwdProtected);
        passwodFld.setText(password);
        // This runs after the checkbox and the password are set, so the password field's enabled
        // state matches the checkbox. If protection is on and the password is empty, the field is
        // prefilled from ToolConfiguration.
        chkPwdActionPerformed(null);
        hideCursor.setSelected(checkHideCursor);

        // Project Type
        final DmProjekt.ProjectType projectType = dmProjekt.getProjectType();
        // The radio buttons are disabled in initComponents, so the type is only displayed. Saving
        // writes back whichever radio button this switch selected. A null project type makes the
        // switch throw NullPointerException.
        switch (projectType) {
            case Default:
                rbtnTypeDefault.setSelected(true);
                break;
            case Horizon:
                rbtnTypeHorizon.setSelected(true);
                break;
            case UT_Plugin:
                rbtnTypeUtPlugin.setSelected(true);
                break;
            default:
                // Default
                rbtnTypeDefault.setSelected(true);
        }

    }

    /**
     * The field text is normalised to an absolute path, then one of three cases applies: the file
     * exists; the file is missing but its parent folder exists, so it will be created on save; or
     * the folder is missing, in which case the open-folder button is disabled. A path whose parent
     * is null falls into the third case.
     */
    private void checkProjectFile() {
        File projectFile = new File(txtProjectFile.getText());
        txtProjectFile.setText(projectFile.getAbsolutePath());

        if (projectFile.exists()) {
            txtProjectFileInfo.setText("Project File exists!");
            btnOpenProjectFileFolder.setEnabled(true);
        } else {
            File parent = projectFile.getParentFile();
            if (parent != null && parent.exists()) {
                txtProjectFileInfo.setText("Project file does not exists yet. Will be created during save.");
                btnOpenProjectFileFolder.setEnabled(true);
            } else {
                txtProjectFileInfo.setText("Drive/Directory '" + projectFile.getParent() + "' does not exist. Please choose a valid folder!");
                btnOpenProjectFileFolder.setEnabled(false);
            }

        }
    }

    /**
     * Every widget is written back under the same key that loading read. The home page is also
     * pushed to the page pool at once, a side effect outside the property set. The combo box must
     * have a selection, or toString throws, and the page pool must find a page by that display
     * name, or getID throws. The same property object is returned.
     */
    public DmGeneralProperties saveGeneralProperties() {
        Integer homePageId = 0;
        String projektType = null;

        // The project file is taken from the field, which checkProjectFile keeps absolute. The
        // file itself is not created here.
        String projectFile = txtProjectFile.getText();
        String projektVersion = projVersionTxtFld.getText();
        String projektDate = dateFormattedTextfield.getText();

        DmPage homePage = dmProjekt.getPagePool().getObject(homePageCmb.getSelectedItem().toString());
        homePageId = homePage.getID();
       dmProjekt.getPagePool().setHomePage(homePageId);

        String standImagePath = imagePathTxtFld.getText();

        dmGeneralProperties.setPropertyValue("Project File", projectFile);
        dmGeneralProperties.setPropertyValue("Projekt Version", projektVersion);
        dmGeneralProperties.setPropertyValue("Projekt Date", projektDate);
        dmGeneralProperties.setPropertyValue("Home Page ID", homePageId);
        dmGeneralProperties.setPropertyValue("Standard Image Path", standImagePath);

        final String strNumber = numberTxtFld.getText();
        // The Number is encrypted every time, even an empty string, unlike the password below.
        dmGeneralProperties.setPropertyValue("Number", AESAlgo.encrypt(strNumber));

        dmGeneralProperties.setPropertyValue("Article Number", chkArticle.isSelected());
        dmGeneralProperties.setPropertyValue("Password Protected", chkPwd.isSelected());

        // The password text is saved whether or not the protection box is ticked. Unticking the
        // box only disables the field and keeps its text.
        final String strPassword = passwodFld.getText();
        String encryptPwd = strPassword;
        if (!strPassword.isEmpty()) {
            encryptPwd = AESAlgo.encrypt(strPassword);
        }
        dmGeneralProperties.setPropertyValue("Password",encryptPwd);
        dmGeneralProperties.setPropertyValue("Hide Cursor",hideCursor.isSelected());
        //propertyPClientRotation
        dmGeneralProperties.setPropertyValue("PClient Rotation",Integer.valueOf(chb_pclient_rotation.getSelectedItem().toString()));

        //Project Type//
         if(rbtnTypeDefault.isSelected()) {
            // The project type is stored as the enum constant's name. Loading always selects one
            // radio button, so one of these branches runs.
            dmGeneralProperties.setPropertyValue("Project Type", DmProjekt.ProjectType.Default.toString());
        } else if(rbtnTypeHorizon.isSelected()){
            dmGeneralProperties.setPropertyValue("Project Type", DmProjekt.ProjectType.Horizon.toString());
        } else if(rbtnTypeUtPlugin.isSelected()) {
            dmGeneralProperties.setPropertyValue("Project Type", DmProjekt.ProjectType.UT_Plugin.toString());
        }
         

        return dmGeneralProperties;
    }



    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // The widgets are built here and laid out in the GroupLayouts below. loadGeneralProperties
        // later overwrites the placeholder texts and defaults set in this method.
        projectTypeButtonGroup = new ButtonGroup();
        General1 = new JPanel();
        projFolderTxtFld = new JTextField();
        projektFolderLabel1 = new JLabel();
        projektVersionLabel1 = new JLabel();
        projektDateLabel = new JLabel();
        projVersionTxtFld = new JTextField();
        homePageCmb = new JComboBox<>();
        homePageLabel1 = new JLabel();
        standImagePathLabel1 = new JLabel();
        imagePathTxtFld = new JTextField();
        browseBtn = new JButton();
        dateFormattedTextfield = new JFormattedTextField();
        datePickerTxtFld1 = new JButton();
        jLabel1 = new JLabel();
        hideCursor = new JCheckBox();
        panelNameLabel = new JLabel();
        panelNameTextField = new JTextField();
        btnOpenFolder = new JButton();
        lbl_pclient_rotation = new JLabel();
        chb_pclient_rotation = new JComboBox<>();
        rbtnTypeDefault = new JRadioButton();
        rbtnTypeHorizon = new JRadioButton();
        rbtnTypeUtPlugin = new JRadioButton();
        lblProjectType = new JLabel();
        lblProjectFile = new JLabel();
        txtProjectFile = new JTextField();
        btnOpenProjectFileFolder = new JButton();
        btnEditFile = new JButton();
        txtProjectFileInfo = new JLabel();
        jPanel1 = new JPanel();
        chkArticle = new JCheckBox();
        projektVersionLabel3 = new JLabel();
        chkPwd = new JCheckBox();
        passwodFld = new JPasswordField();
        projektVersionLabel2 = new JLabel();
        projektVersionLabel5 = new JLabel();
        numberTxtFld = new JTextField();
        projektVersionLabel4 = new JLabel();

        // The button group makes the three project-type radio buttons mutually exclusive, so
        // saving finds at most one selected.
        projectTypeButtonGroup.add(rbtnTypeDefault);
        projectTypeButtonGroup.add(rbtnTypeHorizon);
        projectTypeButtonGroup.add(rbtnTypeUtPlugin);

        setPreferredSize(new Dimension(729, 454));

        General1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.General1.border.title"))); // NOI18N

        projFolderTxtFld.setEditable(false);
        projFolderTxtFld.setFont(new Font("Arial", 1, 11)); // NOI18N
        projFolderTxtFld.setName("GeneralPropertiesDlg_projFolderTxtFld"); // NOI18N
        projFolderTxtFld.setPreferredSize(new Dimension(64, 22));

        projektFolderLabel1.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.projektFolderLabel1.text")); // NOI18N

        projektVersionLabel1.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.projektVersionLabel1.text")); // NOI18N

        projektDateLabel.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.projektDateLabel.text")); // NOI18N

        projVersionTxtFld.setFont(new Font("Arial", Font.PLAIN, 11)); // NOI18N
        projVersionTxtFld.setAlignmentX(2.0F);
        projVersionTxtFld.setName("GeneralPropertiesDlg_projVersionTxtFld"); // NOI18N
        projVersionTxtFld.setPreferredSize(new Dimension(64, 22));
        projVersionTxtFld.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                projVersionTxtFldKeyReleased(evt);
            }
        });

        homePageCmb.setName("GeneralPropertiesDlg_homePageCmb"); // NOI18N

        homePageLabel1.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.homePageLabel1.text")); // NOI18N

        standImagePathLabel1.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.standImagePathLabel1.text")); // NOI18N

        imagePathTxtFld.setFont(new Font("Arial", 1, 11)); // NOI18N
        imagePathTxtFld.setName("GeneralPropertiesDlg_imagePathTxtFld"); // NOI18N
        imagePathTxtFld.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                imagePathTxtFldActionPerformed(evt);
            }
        });

        browseBtn.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.GeneralPropertiesDlg_browseBtn.text")); // NOI18N
        browseBtn.setToolTipText("");
        browseBtn.setName("GeneralPropertiesDlg_browseBtn"); // NOI18N
        browseBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseBtnActionPerformed(evt);
            }
        });

        // The date field is not editable, so the date changes only through the date-picker button.
        dateFormattedTextfield.setEditable(false);
        dateFormattedTextfield.setDisabledTextColor(new Color(204, 204, 204));
        dateFormattedTextfield.setFont(new Font("Arial", 1, 11)); // NOI18N
        dateFormattedTextfield.setName("GeneralPropertiesDlg_dateFormattedTextfield"); // NOI18N
        dateFormattedTextfield.setSelectedTextColor(new Color(0, 0, 0));
        dateFormattedTextfield.setSelectionColor(new Color(51, 102, 255));

        datePickerTxtFld1.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.GeneralPropertiesDlg_datePickerTxtFld1.text")); // NOI18N
        datePickerTxtFld1.setMaximumSize(new Dimension(116, 23));
        datePickerTxtFld1.setMinimumSize(new Dimension(116, 23));
        datePickerTxtFld1.setName("GeneralPropertiesDlg_datePickerTxtFld1"); // NOI18N
        datePickerTxtFld1.setPreferredSize(new Dimension(116, 23));
        datePickerTxtFld1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                datePickerTxtFld1ActionPerformed(evt);
            }
        });

        jLabel1.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.GeneralPropertiesDlg_HideCursor_Label.text")); // NOI18N
        jLabel1.setName("GeneralPropertiesDlg_HideCursor_Label"); // NOI18N

        // This default is replaced at load by the stored "Hide Cursor" value.
        hideCursor.setSelected(true);
        hideCursor.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.GeneralPropertiesDlg_HideCursor_CheckBox.text")); // NOI18N
        hideCursor.setName("GeneralPropertiesDlg_HideCursor_CheckBox"); // NOI18N

        panelNameLabel.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.panelNameLabel.text")); // NOI18N

        // The bundle text here is a placeholder. Loading replaces it with the template's panel
        // name.
        panelNameTextField.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.GeneralPropertiesDlg_PanelName_Label.text")); // NOI18N
        panelNameTextField.setName("GeneralPropertiesDlg_PanelName_Label"); // NOI18N

        btnOpenFolder.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.btnOpenFolder.text")); // NOI18N
        btnOpenFolder.setToolTipText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.btnOpenFolder.toolTipText")); // NOI18N
        btnOpenFolder.setMaximumSize(new Dimension(116, 23));
        btnOpenFolder.setMinimumSize(new Dimension(116, 23));
        btnOpenFolder.setPreferredSize(new Dimension(116, 23));
        btnOpenFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOpenFolderActionPerformed(evt);
            }
        });

        lbl_pclient_rotation.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.lbl_pclient_rotation.text")); // NOI18N
        lbl_pclient_rotation.setName("lbl_pclient_rotation"); // NOI18N

        // The model comes from the constructor, so its choices already depend on orientation.
        chb_pclient_rotation.setModel(pclientRotationModel);
        chb_pclient_rotation.setName("chb_pclient_rotation"); // NOI18N

        rbtnTypeDefault.setSelected(true);
        rbtnTypeDefault.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.rbtnTypeDefault.text")); // NOI18N
        rbtnTypeDefault.setToolTipText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.rbtnTypeDefault.toolTipText")); // NOI18N
        // All three type buttons are disabled, so the user cannot change the project type in this
        // panel.
        rbtnTypeDefault.setEnabled(false);

        rbtnTypeHorizon.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.rbtnTypeHorizon.text")); // NOI18N
        rbtnTypeHorizon.setToolTipText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.rbtnTypeHorizon.toolTipText")); // NOI18N
        rbtnTypeHorizon.setEnabled(false);

        rbtnTypeUtPlugin.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.rbtnTypeUtPlugin.text")); // NOI18N
        rbtnTypeUtPlugin.setToolTipText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.rbtnTypeUtPlugin.toolTipText")); // NOI18N
        rbtnTypeUtPlugin.setEnabled(false);

        lblProjectType.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.lblProjectType.text")); // NOI18N
        lblProjectType.setName("lblProjectType"); // NOI18N

        lblProjectFile.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.lblProjectFile.text")); // NOI18N
        lblProjectFile.setName("lblProjectFile"); // NOI18N

        // The project file field is read-only, so it changes only through the edit-file chooser,
        // which then calls checkProjectFile.
        txtProjectFile.setEditable(false);
        txtProjectFile.setFont(new Font("Arial", 1, 11)); // NOI18N
        txtProjectFile.setName("txtProjectFile"); // NOI18N
        txtProjectFile.setPreferredSize(new Dimension(64, 22));

        btnOpenProjectFileFolder.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.btnOpenProjectFileFolder.text")); // NOI18N
        btnOpenProjectFileFolder.setToolTipText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.btnOpenProjectFileFolder.toolTipText")); // NOI18N
        btnOpenProjectFileFolder.setMaximumSize(new Dimension(116, 23));
        btnOpenProjectFileFolder.setMinimumSize(new Dimension(116, 23));
        btnOpenProjectFileFolder.setPreferredSize(new Dimension(116, 23));
        btnOpenProjectFileFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOpenProjectFileFolderActionPerformed(evt);
            }
        });

        btnEditFile.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.text_1")); // NOI18N
        btnEditFile.setMaximumSize(new Dimension(116, 23));
        btnEditFile.setMinimumSize(new Dimension(116, 23));
        btnEditFile.setName(""); // NOI18N
        btnEditFile.setPreferredSize(new Dimension(116, 23));
        btnEditFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnEditFileActionPerformed(evt);
            }
        });

        // This text is replaced by checkProjectFile during loading with one of its three status
        // messages.
        txtProjectFileInfo.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.txtProjectFileInfo.text")); // NOI18N

        // The upper panel uses a 161-pixel label column and a 61-pixel gap before the inputs, so
        // the fields line up across rows.
        GroupLayout General1Layout = new GroupLayout(General1);
        General1.setLayout(General1Layout);
        General1Layout.setHorizontalGroup(
            General1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(General1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(General1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(General1Layout.createSequentialGroup()
                        .addGroup(General1Layout.createParallelGroup(Alignment.TRAILING, false)
                            .addComponent(homePageLabel1, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(standImagePathLabel1, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE))
                        .addGap(61, 61, 61)
                        .addGroup(General1Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(General1Layout.createSequentialGroup()
                                .addComponent(browseBtn, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(imagePathTxtFld, DEFAULT_SIZE, 362, Short.MAX_VALUE))
                            .addComponent(homePageCmb, 0, DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(General1Layout.createSequentialGroup()
                        .addGroup(General1Layout.createParallelGroup(Alignment.TRAILING, false)
                            .addComponent(jLabel1, Alignment.LEADING, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(panelNameLabel, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lbl_pclient_rotation, Alignment.LEADING))
                        .addGroup(General1Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(General1Layout.createSequentialGroup()
                                .addGap(63, 63, 63)
                                .addComponent(panelNameTextField))
                            .addGroup(General1Layout.createSequentialGroup()
                                .addGroup(General1Layout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(General1Layout.createSequentialGroup()
                                        .addGap(61, 61, 61)
                                        .addComponent(hideCursor))
                                    .addGroup(General1Layout.createSequentialGroup()
                                        .addGap(63, 63, 63)
                                        .addComponent(chb_pclient_rotation, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addGroup(General1Layout.createSequentialGroup()
                        .addGroup(General1Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(General1Layout.createSequentialGroup()
                                .addGroup(General1Layout.createParallelGroup(Alignment.LEADING, false)
                                    .addComponent(projektDateLabel, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(lblProjectType, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(projektFolderLabel1, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(projektVersionLabel1, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE))
                                .addGap(61, 61, 61))
                            .addGroup(General1Layout.createSequentialGroup()
                                .addComponent(lblProjectFile)
                                .addGap(164, 164, 164)))
                        .addGroup(General1Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(General1Layout.createSequentialGroup()
                                .addComponent(txtProjectFile, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btnEditFile, GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btnOpenProjectFileFolder, GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(General1Layout.createSequentialGroup()
                                .addComponent(projFolderTxtFld, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btnOpenFolder, GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(General1Layout.createSequentialGroup()
                                .addGroup(General1Layout.createParallelGroup(Alignment.LEADING, false)
                                    .addComponent(projVersionTxtFld, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(datePickerTxtFld1, GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(dateFormattedTextfield))
                            .addGroup(General1Layout.createSequentialGroup()
                                .addGroup(General1Layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(rbtnTypeDefault, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(rbtnTypeHorizon, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(rbtnTypeUtPlugin, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addComponent(txtProjectFileInfo, Alignment.TRAILING, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // The rows run top to bottom: project file, its status line, folder, version, date, type,
        // home page, image path, hide cursor, panel name and rotation.
        General1Layout.setVerticalGroup(
            General1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, General1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(General1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lblProjectFile)
                    .addComponent(txtProjectFile, GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnEditFile, GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnOpenProjectFileFolder, GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(txtProjectFileInfo)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(General1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(projektFolderLabel1)
                    .addComponent(projFolderTxtFld, GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnOpenFolder, GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(General1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(projektVersionLabel1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(projVersionTxtFld, GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(General1Layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(projektDateLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(datePickerTxtFld1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dateFormattedTextfield, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(General1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(rbtnTypeDefault)
                    .addComponent(lblProjectType, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(rbtnTypeHorizon)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(rbtnTypeUtPlugin)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(General1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(homePageLabel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(homePageCmb, GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(General1Layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(standImagePathLabel1)
                    .addComponent(browseBtn, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(imagePathTxtFld, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(General1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(hideCursor))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(General1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(panelNameTextField, GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(panelNameLabel))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(General1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(chb_pclient_rotation, GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbl_pclient_rotation))
                .addContainerGap())
        );

        btnOpenFolder.getAccessibleContext().setAccessibleName(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.btnOpenFolder.AccessibleContext.accessibleName"));

        jPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.jPanel1.border.title"))); // NOI18N

        chkArticle.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.GeneralPropertiesDlg_chkArticle.text")); // NOI18N
        chkArticle.setName("GeneralPropertiesDlg_chkArticle"); // NOI18N
        chkArticle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkArticleActionPerformed(evt);
            }
        });

        projektVersionLabel3.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.projektVersionLabel3.text")); // NOI18N

        chkPwd.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.GeneralPropertiesDlg_chkPwd.text")); // NOI18N
        chkPwd.setName("GeneralPropertiesDlg_chkPwd"); // NOI18N
        chkPwd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkPwdActionPerformed(evt);
            }
        });

        // The bundle text is replaced at load by the decrypted stored password.
        passwodFld.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.GeneralPropertiesDlg_passwodFld.text")); // NOI18N
        passwodFld.setName("GeneralPropertiesDlg_passwodFld"); // NOI18N

        projektVersionLabel2.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.projektVersionLabel2.text")); // NOI18N

        projektVersionLabel5.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.projektVersionLabel5.text")); // NOI18N

        numberTxtFld.setFont(new Font("Arial", Font.PLAIN, 11)); // NOI18N
        numberTxtFld.setName("GeneralPropertiesDlg_numberTxtFld"); // NOI18N
        numberTxtFld.setPreferredSize(new Dimension(64, 22));
        numberTxtFld.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                numberTxtFldKeyReleased(evt);
            }
        });

        projektVersionLabel4.setText(NbBundle.getMessage(GeneralPropertiesDlg.class, "GeneralPropertiesDlg.projektVersionLabel4.text")); // NOI18N

        // The lower panel holds the number, the article and password checkboxes, and the password
        // field, all saved through the same property set.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(projektVersionLabel3)
                            .addComponent(projektVersionLabel2, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE)
                            .addComponent(projektVersionLabel4))
                        .addGap(40, 40, 40)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(numberTxtFld, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(chkArticle)
                                    .addComponent(chkPwd))
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(projektVersionLabel5, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                        .addGap(110, 110, 110)
                        .addComponent(passwodFld)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(projektVersionLabel2)
                    .addComponent(numberTxtFld, GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(projektVersionLabel3)
                    .addComponent(chkArticle))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(projektVersionLabel4)
                    .addComponent(chkPwd))
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(projektVersionLabel5))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(passwodFld, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Both panels stretch to the full width. Only the upper panel grows vertically, and the
        // lower one keeps its preferred height.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(General1, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, Alignment.TRAILING, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(General1, DEFAULT_SIZE, DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The returned property set is ignored here because saving updates it in place.
     */
    public void okPerformed() {

        saveGeneralProperties();

    }

    private void projVersionTxtFldKeyReleased(KeyEvent evt) {//GEN-FIRST:event_projVersionTxtFldKeyReleased
    }//GEN-LAST:event_projVersionTxtFldKeyReleased

    /**
     * The current field text is parsed with "dd.MM.yyyy". On failure an error dialog appears, the
     * stack trace is printed and no chooser opens. SimpleDateFormat is lenient by default, so an
     * out-of-range day such as 32 rolls into the next month instead of failing.
     */
    private void datePickerTxtFld1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_datePickerTxtFld1ActionPerformed

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateFormattedTextfield.getText());
        } catch (ParseException ex) {
            WorkflowOptionPane.showMessageDialog(this,"The entered date is not in the accepted format. Hint: \"dd.MM.yyyy\"", "Date parse error", JOptionPane.ERROR_MESSAGE);
            SystemUtils.printStackTrace(ex, true);
        }

        if (date != null) {
            SimpleDateFormat simpleDateFormatYear = new SimpleDateFormat("yyyy");
            // Year, month and day are pulled out by reformatting the parsed date with three
            // single-field patterns and parsing each result as an int.
            int year = Integer.parseInt(simpleDateFormatYear.format(date));

            SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MM");
            int month = Integer.parseInt(simpleDateFormatMonth.format(date));

            SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("dd");
            int day = Integer.parseInt(simpleDateFormatDay.format(date));

            // Calendar months are zero-based, so the month is reduced by one. For example, month
            // text 03 becomes calendar month 2.
            GregorianCalendar calender = new GregorianCalendar(year, month - 1, day);

            dateChooserDlg = new DateChooserDlg(UIUtils.getRCPMainWindow(), true, calender, new SimpleDateFormat("dd.MM.yyyy"));
            dateChooserDlg.showDateChooser();
            // The field is updated only when the chooser reports OK. Any other close leaves the
            // previous date.
            if (dateChooserDlg.isOKClicked()) {
                dateFormattedTextfield.setText(dateChooserDlg.getCurrentDate());
            }
        }
    }//GEN-LAST:event_datePickerTxtFld1ActionPerformed

    private void browseBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_browseBtnActionPerformed



        File imageFile = null;
        // The chooser starts at the current image path and accepts only directories.
        MyFileChooser chooser = FileChooserFactory.createFileChooser(false, "Select Image Path", imagePathTxtFld.getText(), MyFileChooser.MyFileFilter.ONLY_DIRECTORIES);
        int retVal = chooser.showOpenDialog(this);

        if (retVal == JFileChooser.APPROVE_OPTION) {
            imageFile = chooser.getSelectedFile();
        }
        // imageFile stays null unless the dialog was approved, so a cancel leaves the field
        // unchanged.
        if (null != imageFile) {
            String imgFile = imageFile.toString();
            imagePathTxtFld.setText(imgFile);
        }
    }//GEN-LAST:event_browseBtnActionPerformed

    private void imagePathTxtFldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_imagePathTxtFldActionPerformed
    }//GEN-LAST:event_imagePathTxtFldActionPerformed

    private void btnOpenFolderActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOpenFolderActionPerformed
        // This opens whatever folder the read-only folder field shows, which is the project path
        // set at load.
        IOUtils.openLocationOnDesktop(new File(projFolderTxtFld.getText()));
    }//GEN-LAST:event_btnOpenFolderActionPerformed

    private void numberTxtFldKeyReleased(KeyEvent evt) {//GEN-FIRST:event_numberTxtFldKeyReleased
    }//GEN-LAST:event_numberTxtFldKeyReleased

    /**
     * The password field is enabled only while protection is ticked. Ticking the box with an empty
     * field prefills the password from ToolConfiguration. Unticking disables the field but keeps
     * its text, which is still saved.
     */
    private void chkPwdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkPwdActionPerformed
        if (chkPwd.isSelected()) {
            passwodFld.setEnabled(true);
            if (passwodFld.getPassword().length == 0) {
                passwodFld.setText(ToolConfiguration.getInstance().getPassword());
            }
        } else {
            passwodFld.setEnabled(false);
        }
    }//GEN-LAST:event_chkPwdActionPerformed

    private void chkArticleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkArticleActionPerformed
    }//GEN-LAST:event_chkArticleActionPerformed

    /**
     * checkProjectFile disables this button when the parent folder is missing. The exists test
     * here also covers a folder that has disappeared since that check.
     */
    private void btnOpenProjectFileFolderActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOpenProjectFileFolderActionPerformed
        File projectFile = new File(txtProjectFile.getText());
        if (projectFile.getParentFile().exists()) {
            IOUtils.openLocationOnDesktop(projectFile.getParentFile());
        }
    }//GEN-LAST:event_btnOpenProjectFileFolderActionPerformed

    /**
     * The chooser starts at the stored "Project File" property, not at the field text, so a path
     * chosen earlier in the same session but not yet saved is not the starting point. Files that
     * do not exist yet are accepted, so a new project file can be named. On "Set", the field and
     * status are refreshed, but the property is written only by saveGeneralProperties.
     */
    private void btnEditFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnEditFileActionPerformed
        File projectFile = getProjectFile();
        String location = "";
        if (projectFile != null) {
            location = projectFile.getAbsolutePath();
        }
        MyFileChooser fileChooser = FileChooserFactory.createFileChooser(false, "Choose Project File location", location, MyFileChooser.MyFileFilter.PROJECT_FILE);
        fileChooser.setAcceptNotExistingFile(true);
        if (fileChooser.showDialog(this, "Set") == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            String path = selectedFile.getAbsolutePath();
            txtProjectFile.setText(path);
            checkProjectFile();
        }
    }//GEN-LAST:event_btnEditFileActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel General1;
    private javax.swing.JButton browseBtn;
    private javax.swing.JButton btnEditFile;
    private javax.swing.JButton btnOpenFolder;
    private javax.swing.JButton btnOpenProjectFileFolder;
    /**
     * This combo box holds the rotation as text. Saving converts the selection to Integer for the
     * "PClient Rotation" property.
     */
    private javax.swing.JComboBox<String> chb_pclient_rotation;
    private javax.swing.JCheckBox chkArticle;
    private javax.swing.JCheckBox chkPwd;
    private javax.swing.JFormattedTextField dateFormattedTextfield;
    private javax.swing.JButton datePickerTxtFld1;
    private javax.swing.JCheckBox hideCursor;
    private javax.swing.JComboBox<String> homePageCmb;
    private javax.swing.JLabel homePageLabel1;
    private javax.swing.JTextField imagePathTxtFld;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lblProjectFile;
    private javax.swing.JLabel lblProjectType;
    private javax.swing.JLabel lbl_pclient_rotation;
    private javax.swing.JTextField numberTxtFld;
    private javax.swing.JLabel panelNameLabel;
    private javax.swing.JTextField panelNameTextField;
    /**
     * The password field uses the PasswordPlainDocument installed at load. Its text goes through
     * AESAlgo.encrypt on save when it is not empty.
     */
    private javax.swing.JPasswordField passwodFld;
    private javax.swing.JTextField projFolderTxtFld;
    private javax.swing.JTextField projVersionTxtFld;
    /**
     * This group keeps at most one project-type radio button selected.
     */
    private javax.swing.ButtonGroup projectTypeButtonGroup;
    private javax.swing.JLabel projektDateLabel;
    private javax.swing.JLabel projektFolderLabel1;
    private javax.swing.JLabel projektVersionLabel1;
    private javax.swing.JLabel projektVersionLabel2;
    private javax.swing.JLabel projektVersionLabel3;
    private javax.swing.JLabel projektVersionLabel4;
    private javax.swing.JLabel projektVersionLabel5;
    private javax.swing.JRadioButton rbtnTypeDefault;
    private javax.swing.JRadioButton rbtnTypeHorizon;
    private javax.swing.JRadioButton rbtnTypeUtPlugin;
    private javax.swing.JLabel standImagePathLabel1;
    /**
     * The field holds the project file path. checkProjectFile keeps it absolute, and
     * saveGeneralProperties writes it to "Project File".
     */
    private javax.swing.JTextField txtProjectFile;
    /**
     * This label serves as the status line for the project file and is set by checkProjectFile.
     */
    private javax.swing.JLabel txtProjectFileInfo;
    // End of variables declaration//GEN-END:variables
}
