/*
 * Swing form for the first page of a new-project wizard, covering project name, parent location,
 * the derived .prj path, a panel template choice with preview, the project type and a versioning
 * switch. The wizard panel calls read to fill the fields from the WizardDescriptor, valid to check
 * them, and store to write them back. Edits to the name or location text run updateTexts, which
 * rebuilds the .prj path and calls fireChangeEvent on the wizard panel so it can re-validate.
 * Choosing a template runs checkPanelConfiguration, which enables or selects the type radio
 * buttons and sets the template that the preview panel paints.
 */
package org.dorvavik.core.project.wizzard;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.netbeans.spi.project.ui.support.ProjectChooser;
import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.interfaces.MemoryInterface;
import org.dorvavik.core.panel.handler.api.IPanelHandler;
import org.dorvavik.core.panel.handler.impl.PanelHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.core.utility.FileChooserFactory;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.image.ImageUtils;

/**
 * Listens to its own text documents and can drop its references through freeMemory once store has
 * run.
 */
public class EmptyDorvavikProjectPanelVisual extends JPanel implements DocumentListener, MemoryInterface {

    public static final String PROP_PROJECT_NAME = "projectName";

    private final String PROP_SAMPLE = "sample";
    /**
     * Owning wizard panel, used for fireChangeEvent and for the WizardDescriptor that supplies the
     * base project name.
     */
    private EmptyDorvavikProjectWizardPanel panel;
    private IPanelHandler opusPanelManager;
    /**
     * Active panel template names from the handler, sorted alphabetically in the constructor so
     * the combo lists them in that order.
     */
    private ArrayList<String> arrListPanelName;
    /**
     * Template for the current combo selection, set by checkPanelConfiguration and read by the
     * preview panel's paint.
     */
    private DmOpusPanelTemplate selectedPanelTemplate;

    /**
     * Set by read from the "projectTypeRestriction" property; while it is null the project type is
     * limited only by what the template supports.
     */
    private DmProjekt.ProjectType projectTypeRestriction;

    /**
     * Last name generated by setUniqueProjectName, so a new location regenerates the name only if
     * the user has not edited it.
     */
    private String lastSetUniqueProjectName;

    private JButton browseButton;
    private JCheckBox chkEnableProjectVersioning;
    private JLabel createdFolderLabel;
    private JTextField createdFolderTextField;
    private JLabel lblProjectType;
    private JLabel lblProjectVersioning;
    private JComboBox<DmOpusPanelInfo> opusPanelCmb;
    private JLabel opusPanelLabel;
    private JPanel previewPanel;
    private JLabel projectLocationLabel;
    private JTextField projectLocationTextField;
    private JLabel projectNameLabel;
    private JTextField projectNameTextField;
    private JRadioButton rbtnTypeDefault;
    private JRadioButton rbtnTypeHorizon;
    private JRadioButton rbtnTypeUtPlugin;

    /**
     * Builds the components, groups the three type radio buttons so only one can be selected,
     * wires the document listeners and fills the template combo.
     */
    public EmptyDorvavikProjectPanelVisual(EmptyDorvavikProjectWizardPanel panel) {
        initComponents();
        ButtonGroup bg = new ButtonGroup();
        bg.add(rbtnTypeDefault);
        bg.add(rbtnTypeHorizon);
        bg.add(rbtnTypeUtPlugin);

        this.panel = panel;
        // The document is replaced before the listener is added, because listeners belong to the
        // document and would be lost if it were swapped afterwards.
        projectNameTextField.setDocument(new StringPlainDocument());        
        projectNameTextField.getDocument().addDocumentListener(this);
        projectLocationTextField.getDocument().addDocumentListener(this);

        // The panel handler must be set before setAllOpusPanelInfo, which reads the name list and
        // looks up each template's info.
        opusPanelManager = PanelHandlerImpl.getDefault();
        arrListPanelName = opusPanelManager.getAllActiveDmOpusPanelName();
        Collections.sort(arrListPanelName);        
        setAllOpusPanelInfo();

        opusPanelCmb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                opusPanelCmbActionPerformed(actionEvent);
            }
        });
        // Versioning can be chosen, and starts selected, only when a version control handler
        // exists; otherwise the box stays unticked and disabled, so store records false.
        chkEnableProjectVersioning.setEnabled(VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() != null);
        chkEnableProjectVersioning.setSelected(VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() != null);
    }

    /**
     * Returns the raw field text; store trims it before writing, but valid checks the untrimmed
     * length.
     */
    public String getProjectName() {
        return projectNameTextField.getText();
    }

    /**
     * Runs at the end of store. After it, setUniqueProjectName, checkPanelConfiguration and
     * updateTexts would dereference cleared fields, so the form must not be edited further.
     */
    @Override
    public void freeMemory() {
        panel = null;
        opusPanelManager = null;
        arrListPanelName = null;
        selectedPanelTemplate = null;
    }

    /**
     * Refills the combo from arrListPanelName and chooses the initial selection: the handler's
     * default panel info if there is one, otherwise the template whose name matches the branding
     * standard panel, otherwise the first entry.
     */
    private void setAllOpusPanelInfo() {
        DmOpusPanelInfo dmOpusPanelInfo = null;
        int opusPanelIndex;
        // Clearing first keeps a second call from adding duplicate entries.
        if ((opusPanelCmb.getItemCount()) != 0) {
            opusPanelCmb.removeAllItems();
        }
        if (!(arrListPanelName.isEmpty())) {
            int standardPanelIndex = 0;            
            // Because arrListPanelName is sorted, the combo order and the index recorded below
            // refer to the same list, and the selection is made by that index.
            for (opusPanelIndex = 0; opusPanelIndex < arrListPanelName.size(); opusPanelIndex++) {
                dmOpusPanelInfo = opusPanelManager.getDmOpusPanelInfo(arrListPanelName.get(opusPanelIndex));
                opusPanelCmb.addItem(dmOpusPanelInfo);
                // If more than one entry matched, the last match would win; with no match the
                // index stays 0 and the first template is chosen.
                if (dmOpusPanelInfo.getOpusPanelName().equals(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getStandardPanel())) {
                    standardPanelIndex = opusPanelIndex;                    
                }                
            }
            // Changing the selection here fires the combo's action listener from initComponents,
            // so checkPanelConfiguration runs as part of filling the combo.
            if (opusPanelManager.getDefaultOpusPanelInfo() != null) {
                opusPanelCmb.setSelectedItem(opusPanelManager.getDefaultOpusPanelInfo());
            } else {
                opusPanelCmb.setSelectedIndex(standardPanelIndex);
            }

        }
    }

    /**
     * Reconciles the type radio buttons with the selected template: each type is enabled only if
     * the template supports it, an unsupported selection falls back to Default, and a restriction
     * from read then narrows the choice to one type.
     */
    private void checkPanelConfiguration() {
        if (opusPanelCmb.getItemCount() != 0) {
            DmOpusPanelInfo dmOpusPanelInfo = (DmOpusPanelInfo) opusPanelCmb.getSelectedItem();
            // A null selection or an empty template name leaves the buttons and the preview
            // template unchanged.
            if ((null == dmOpusPanelInfo) || ("".equals(dmOpusPanelInfo.getOpusPanelName()))) {
                return;
            } else {
                // repaint only queues a paint on the event thread, so the preview is drawn after
                // selectedPanelTemplate is updated on the next lines.
                previewPanel.repaint();
                selectedPanelTemplate = opusPanelManager.getDmOpusPanelTemplate(dmOpusPanelInfo.getOpusPanelName());
                final String selectedPanelName = selectedPanelTemplate.getDmOpusPanelInfo().getOpusPanelName();
                boolean isHorizonIsobusSupported = selectedPanelTemplate.isHorizonSupported();
                boolean isUtPluginSupported = selectedPanelTemplate.isUtPluginSupported();
                // Two specific panel names, matched exactly and case-sensitively, turn off the
                // Default type and force the Horizon type below.
                boolean isXDdevice = selectedPanelName.equals("TOPCON XD") || selectedPanelName.equals("TOPCON XD+");

                // The enabled states are recomputed from the template on every call, which is why
                // a restriction has to be applied again after each selection change.
                rbtnTypeDefault.setEnabled(!isXDdevice);
                rbtnTypeHorizon.setEnabled(isHorizonIsobusSupported);
                // For example, with Horizon selected and a template that lacks Horizon support,
                // the selection moves to Default before the buttons are used.
                if (rbtnTypeHorizon.isSelected() && !isHorizonIsobusSupported) {
                    rbtnTypeDefault.setSelected(true);
                }
                if (rbtnTypeUtPlugin.isSelected() && !isUtPluginSupported) {
                    rbtnTypeDefault.setSelected(true);
                }
                // This runs after the fallbacks, so for those two panels Horizon ends up selected
                // whatever was selected before.
                if (isXDdevice) {
                    rbtnTypeHorizon.setSelected(true);
                }
                rbtnTypeUtPlugin.setEnabled(isUtPluginSupported);

                // A restriction is applied only when its button is still enabled. If the template
                // does not support the restricted type, the section is skipped and the user keeps
                // the normal choice.
                if (projectTypeRestriction != null) {
                    switch (projectTypeRestriction) {
                        case Default:
                            if (rbtnTypeDefault.isEnabled()) {
                                rbtnTypeDefault.setSelected(true);
                                rbtnTypeHorizon.setEnabled(false);
                                rbtnTypeUtPlugin.setEnabled(false);
                            }
                            break;

                        case Horizon:
                            if (rbtnTypeHorizon.isEnabled()) {
                                rbtnTypeHorizon.setSelected(true);
                                rbtnTypeDefault.setEnabled(false);
                                rbtnTypeUtPlugin.setEnabled(false);
                            }
                            break;

                        case UT_Plugin:
                            if (rbtnTypeUtPlugin.isEnabled()) {
                                rbtnTypeUtPlugin.setSelected(true);
                                rbtnTypeDefault.setEnabled(false);
                                rbtnTypeHorizon.setEnabled(false);
                            }
                            break;                        
                    }
                }

            }
        }
    }

    private void initComponents() {

        projectNameLabel = new JLabel();
        projectNameTextField = new JTextField();
        projectLocationLabel = new JLabel();
        projectLocationTextField = new JTextField();
        browseButton = new JButton();
        createdFolderLabel = new JLabel();
        createdFolderTextField = new JTextField();
        opusPanelLabel = new JLabel();
        opusPanelCmb = new JComboBox<DmOpusPanelInfo>();
        // Paints the selected template's preview image scaled to the panel and centred; with no
        // template or no image, only the normal background is painted.
        previewPanel = new JPanel(){
            @Override
            public void paint( Graphics g )
            {
                super.paint( g );

                Image img = null;
                if(selectedPanelTemplate != null && selectedPanelTemplate.getPreviewImageData() != null){
                    img = selectedPanelTemplate.getPreviewImageData().getImage();
                    if (img != null){
                        //preview panel width and height
                        int PNL_WIDTH = previewPanel.getWidth();
                        int PNL_HEIGHT = previewPanel.getHeight();
                        Image scaledImage = ImageUtils.scaleImageAspectRatio(img,PNL_WIDTH,PNL_HEIGHT);

                        int newImageWidth = scaledImage.getWidth( null );
                        int newImageHeight = scaledImage.getHeight( null );

                        // Centring uses the scaled size: a 320x210 panel with a 200x210 scaled
                        // image draws at x = 160 - 100 = 60, y = 105 - 105 = 0.
                        g.drawImage( scaledImage , (PNL_WIDTH/2) - (newImageWidth/2) ,  (PNL_HEIGHT/2) - (newImageHeight/2), null);
                    }
                }
            }
        };       
        chkEnableProjectVersioning = new JCheckBox();
        rbtnTypeDefault = new JRadioButton();
        rbtnTypeHorizon = new JRadioButton();
        rbtnTypeUtPlugin = new JRadioButton();
        lblProjectType = new JLabel();
        lblProjectVersioning = new JLabel();

        setMaximumSize(null);
        setMinimumSize(new Dimension(500, 550));
        setName("EmptyDorvavikProjektPanelVisual_dialog");
        setPreferredSize(new Dimension(500, 550));

        projectNameLabel.setLabelFor(projectNameTextField);
        Mnemonics.setLocalizedText(projectNameLabel, NbBundle.getMessage(EmptyDorvavikProjectPanelVisual.class, "EmptyDorvavikProjectPanelVisual.EmptyDorvavikProjectPanelVisual_projectNameLabel.text"));
        projectNameLabel.setName("EmptyDorvavikProjectPanelVisual_projectNameLabel");

        projectNameTextField.setMinimumSize(new Dimension(6, 24));
        projectNameTextField.setName("EmptyDorvavikProjectPanelVisual_projectNameTextField");
        projectNameTextField.setPreferredSize(new Dimension(6, 30));
        projectNameTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                projectNameTextFieldActionPerformed(evt);
            }
        });

        projectLocationLabel.setLabelFor(projectLocationTextField);
        Mnemonics.setLocalizedText(projectLocationLabel, NbBundle.getMessage(EmptyDorvavikProjectPanelVisual.class, "EmptyDorvavikProjectPanelVisual.EmptyDorvavikProjectPanelVisual_projectLocationLabel.text"));
        projectLocationLabel.setName("EmptyDorvavikProjectPanelVisual_projectLocationLabel");

        // The location can be changed only through the browse dialog or by read, never by typing.
        projectLocationTextField.setEditable(false);
        projectLocationTextField.setMinimumSize(new Dimension(6, 24));
        projectLocationTextField.setName("EmptyDorvavikProjectPanelVisual_projectLocationTextField");
        projectLocationTextField.setPreferredSize(new Dimension(6, 24));

        Mnemonics.setLocalizedText(browseButton, NbBundle.getMessage(EmptyDorvavikProjectPanelVisual.class, "EmptyDorvavikProjectPanelVisual.EmptyDorvavikProjectPanelVisual_browseButton.text"));
        browseButton.setActionCommand(NbBundle.getMessage(EmptyDorvavikProjectPanelVisual.class, "EmptyDorvavikProjectPanelVisual.EmptyDorvavikProjectPanelVisual_browseButton.actionCommand"));
        browseButton.setName("EmptyDorvavikProjectPanelVisual_browseButton");
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        createdFolderLabel.setLabelFor(createdFolderTextField);
        Mnemonics.setLocalizedText(createdFolderLabel, NbBundle.getMessage(EmptyDorvavikProjectPanelVisual.class, "EmptyDorvavikProjectPanelVisual.EmptyDorvavikProjectPanelVisual_createdFolderLabel.text"));
        createdFolderLabel.setName("EmptyDorvavikProjectPanelVisual_createdFolderLabel");

        // Holds the path built by updateTexts and is read by valid and store, so it stays
        // read-only.
        createdFolderTextField.setEditable(false);
        createdFolderTextField.setMinimumSize(new Dimension(6, 24));
        createdFolderTextField.setName("EmptyDorvavikProjectPanelVisual_createdFolderTextField");
        createdFolderTextField.setPreferredSize(new Dimension(6, 24));

        Mnemonics.setLocalizedText(opusPanelLabel, NbBundle.getMessage(EmptyDorvavikProjectPanelVisual.class, "EmptyDorvavikProjectPanelVisual.EmptyDorvavikProjectPanelVisual_opusPanelLabel.text"));
        opusPanelLabel.setName("EmptyDorvavikProjectPanelVisual_opusPanelLabel");

        opusPanelCmb.setFont(new Font("Arial", 1, 11));
        opusPanelCmb.setMinimumSize(new Dimension(57, 22));
        opusPanelCmb.setName("EmptyDorvavikProjectPanelVisual_opudPanelCmb");
        opusPanelCmb.setPreferredSize(new Dimension(57, 24));
        opusPanelCmb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                opusPanelCmbActionPerformed(evt);
            }
        });

        previewPanel.setMinimumSize(new Dimension(320, 320));
        previewPanel.setName("EmptyDorvavikProjectPanelVisual_previewPanel");
        previewPanel.setPreferredSize(new Dimension(250, 250));

        GroupLayout previewPanelLayout = new GroupLayout(previewPanel);
        previewPanel.setLayout(previewPanelLayout);
        previewPanelLayout.setHorizontalGroup(
            previewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        previewPanelLayout.setVerticalGroup(
            previewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        Mnemonics.setLocalizedText(chkEnableProjectVersioning, NbBundle.getMessage(EmptyDorvavikProjectPanelVisual.class, "EmptyDorvavikProjectPanelVisual.chkEnableProjectVersioning.text")); // NOI18N
        chkEnableProjectVersioning.setName("chkEnableProjectVersioning"); // NOI18N

        rbtnTypeDefault.setSelected(true);
        Mnemonics.setLocalizedText(rbtnTypeDefault, NbBundle.getMessage(EmptyDorvavikProjectPanelVisual.class, "EmptyDorvavikProjectPanelVisual.rbtnTypeDefault.text")); // NOI18N
        rbtnTypeDefault.setToolTipText(NbBundle.getMessage(EmptyDorvavikProjectPanelVisual.class, "EmptyDorvavikProjectPanelVisual.rbtnTypeDefault.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(rbtnTypeHorizon, NbBundle.getMessage(EmptyDorvavikProjectPanelVisual.class, "EmptyDorvavikProjectPanelVisual.rbtnTypeHorizon.text")); // NOI18N
        rbtnTypeHorizon.setToolTipText(NbBundle.getMessage(EmptyDorvavikProjectPanelVisual.class, "EmptyDorvavikProjectPanelVisual.rbtnTypeHorizon.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(rbtnTypeUtPlugin, NbBundle.getMessage(EmptyDorvavikProjectPanelVisual.class, "EmptyDorvavikProjectPanelVisual.rbtnTypeUtPlugin.text")); // NOI18N
        rbtnTypeUtPlugin.setToolTipText(NbBundle.getMessage(EmptyDorvavikProjectPanelVisual.class, "EmptyDorvavikProjectPanelVisual.rbtnTypeUtPlugin.toolTipText")); // NOI18N

        Mnemonics.setLocalizedText(lblProjectType, NbBundle.getMessage(EmptyDorvavikProjectPanelVisual.class, "EmptyDorvavikProjectPanelVisual.lblProjectType.text")); // NOI18N

        Mnemonics.setLocalizedText(lblProjectVersioning, NbBundle.getMessage(EmptyDorvavikProjectPanelVisual.class, "EmptyDorvavikProjectPanelVisual.lblProjectVersioning.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(projectNameLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(projectLocationLabel, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE)
                    .addComponent(createdFolderLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(opusPanelLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblProjectType, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblProjectVersioning, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(36, 36, 36)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(rbtnTypeDefault, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(projectLocationTextField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(browseButton, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE))
                    .addComponent(createdFolderTextField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(opusPanelCmb, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(projectNameTextField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                            .addComponent(previewPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGap(0, 230, Short.MAX_VALUE))
                    .addComponent(rbtnTypeHorizon, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(rbtnTypeUtPlugin, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(chkEnableProjectVersioning, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(projectNameTextField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(projectNameLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(projectLocationTextField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(projectLocationLabel)
                    .addComponent(browseButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(createdFolderLabel)
                    .addComponent(createdFolderTextField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addGap(47, 47, 47)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(opusPanelCmb, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(opusPanelLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rbtnTypeDefault)
                    .addComponent(lblProjectType))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rbtnTypeHorizon)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rbtnTypeUtPlugin)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(chkEnableProjectVersioning)
                    .addComponent(lblProjectVersioning))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(previewPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 210, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Opens a folder chooser at the current location and copies the normalized absolute path into
     * the location field, which through its document listener also rebuilds the .prj path.
     */
    private void browseButtonActionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();
        // The button's action command comes from the resource bundle; nothing happens unless it
        // equals "BROWSE".
        if ("BROWSE".equals(command)) {

            MyFileChooser chooser = FileChooserFactory.createFileChooser(false, "Select Project location",
                                                                                       projectLocationTextField.getText(), MyFileChooser.MyFileFilter.PROJECT_FOLDER);

            // Only a return value of 0 updates the location; any other result leaves the field as
            // it was and still fires the change event below.
            if (0 == chooser.showOpenDialog(this)) {
                File file = chooser.getSelectedFile();
                if (file != null) {
                    projectLocationTextField.setText(FileUtil.normalizeFile(file).getAbsolutePath());
                    // The name is regenerated only while it still equals the last generated name,
                    // so that a user-typed name is kept while a generated one becomes unique in
                    // the new folder.
                    if (projectNameTextField.getText().equals(lastSetUniqueProjectName))
                        setUniqueProjectName();
                } else {
                    // With no selected file, the user is told and the handler calls itself again,
                    // which reopens the chooser until a folder is picked or the dialog is
                    // dismissed.
                    WorkflowOptionPane.showMessageDialog(chooser, "The entered path is not valid.", "Invalid path",
                            JOptionPane.ERROR_MESSAGE);
                    browseButtonActionPerformed(evt);
                }
            }
            // Fired after the dialog closes so the wizard re-validates even when the text did not
            // change.
            panel.fireChangeEvent();
        }
    }

    private void opusPanelCmbActionPerformed(ActionEvent evt) {
        checkPanelConfiguration();
    }

    private void projectNameTextFieldActionPerformed(ActionEvent evt) {
    }

    /**
     * Asks for focus on the name field once the panel joins a displayable hierarchy, so the
     * preselected name can be typed over at once.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        projectNameTextField.requestFocus();
    }

    /**
     * Checks run in order and the first failure sets the wizard error message and returns false.
     * The name must be 1 to 35 characters, the location an existing writable directory, and the
     * derived .prj path must not exist yet.
     */
    boolean valid(WizardDescriptor wizardDescriptor) {

        if (projectNameTextField.getText().length() == 0) {
            wizardDescriptor.putProperty("WizardPanel_errorMessage", "Project Name is not a valid folder name. Project Name can not be empty");
            return false;
        }

        // A 36-character name fails here, while 35 characters passes.
        if (projectNameTextField.getText().length() > 35) {
            wizardDescriptor.putProperty("WizardPanel_errorMessage", "Project Name is not a valid folder name. Project Name Length should be less than 36");
            return false;
        }

        File projectLocationDir = FileUtil.normalizeFile(new File(projectLocationTextField.getText()).getAbsoluteFile());
        if (!projectLocationDir.isDirectory()) {
            String message = "Project folder is not a valid path.";
            wizardDescriptor.putProperty("WizardPanel_errorMessage", message);
            return false;
        }
        // The derived path from updateTexts, for example location /work and name Proj_0 giving
        // /work/Proj_0.prj.
        File destFolder = FileUtil.normalizeFile(new File(createdFolderTextField.getText()).getAbsoluteFile());
        File projLoc = destFolder;
        if (!projectLocationDir.canWrite()) {
            wizardDescriptor.putProperty("WizardPanel_errorMessage", "Project file cannot be created.");
            return false;
        }
        // An existing file or folder at the derived path blocks the page, so a project is not
        // created over an earlier one.
        if (projLoc.exists()) {
            wizardDescriptor.putProperty("WizardPanel_errorMessage", "Project file already exists.");
            return false;
        }

        // An empty message clears any error left by an earlier failed check.
        wizardDescriptor.putProperty("WizardPanel_errorMessage", "");
        return true;
    }

    /**
     * "projfile" is the .prj path under the chosen location. "projdir" is built from the
     * WorkingDirectoryLocation preference (nothing sets it, so it falls back to the chosen
     * location), so the two can point at different trees. The
     * project type falls back to Default unless Horizon or UT plugin is selected.
     */
    void store(WizardDescriptor d) {
        // Name and .prj path are trimmed before they are stored, but the working directory path is
        // built from the untrimmed location text.
        final String name = projectNameTextField.getText().trim();
        final String folder = createdFolderTextField.getText().trim();
        DmOpusPanelInfo opusPanelInfo = (DmOpusPanelInfo) opusPanelCmb.getSelectedItem();
        String workingDirectoryLocation = DorvavikPreferences.getString("WorkingDirectoryLocation", projectLocationTextField.getText());

        d.putProperty("projfile", new File(folder));
        d.putProperty("projdir", new File(workingDirectoryLocation + File.separator + name));        
        d.putProperty("name", name);  
        // Remembers the chosen location as the projects folder, which read falls back to when no
        // usable "projdir" is given.
        ProjectChooser.setProjectsFolder(new File(projectLocationTextField.getText()));        
        // Exactly one radio button is selected because of the button group, so the type is Horizon
        // or UT_Plugin when those are selected and Default otherwise.
        DmProjekt.ProjectType projectType = DmProjekt.ProjectType.Default;
        if(rbtnTypeHorizon.isSelected()) {
            projectType = DmProjekt.ProjectType.Horizon;
        }
        else if(rbtnTypeUtPlugin.isSelected()){
            projectType = DmProjekt.ProjectType.UT_Plugin;
        }
        d.putProperty("projectType", projectType);
        d.putProperty("opuspanel", opusPanelInfo);
        d.putProperty("versioning", chkEnableProjectVersioning.isSelected());
        // Storing ends this form's use: freeMemory drops the references it holds.
        freeMemory();
    }

    /**
     * Fills the form from the WizardDescriptor: the location from the parent of "projdir", a fresh
     * unique name, and any project type restriction, then applies the template rules.
     */
    void read(WizardDescriptor settings) {
        File newFilePath = null ;
        File projectLocation = (File) settings.getProperty("projdir");  
        // store builds "projdir" as directory plus name, so taking its parent recovers the
        // directory when going back through the wizard, provided it still exists.
        if (projectLocation != null && projectLocation.getParentFile() != null && projectLocation.getParentFile().isDirectory()) {
            projectLocation = projectLocation.getParentFile();
        } else {
            projectLocation = ProjectChooser.getProjectsFolder();
        // When the projects folder contains "NetBeansProjects", its first occurrence is replaced
        // by the branding default project directory, which is created with mkdir if missing; mkdir
        // creates only the last level of that path.
        if (projectLocation.toString().contains("NetBeansProjects")) {
                String newPath = projectLocation.toString().replaceFirst("NetBeansProjects", (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getDefaultProjectDirectory()));
                newFilePath = new File(newPath);
                if (!newFilePath.exists()) {
                    newFilePath.mkdir();
                }
                projectLocation = newFilePath;
            }
        }
        projectLocationTextField.setText(projectLocation.getAbsolutePath());
        // setUniqueProjectName fills the name field, whose document listener then builds the .prj
        // path and fires a change event.
        setUniqueProjectName();
        // Selecting the whole generated name lets the first keystroke replace it.
        projectNameTextField.selectAll();
        Object projectTypeRestrictionSettings = settings.getProperty("projectTypeRestriction");
        // The value's string form must be an exact ProjectType constant name; any other non-empty
        // value makes valueOf throw IllegalArgumentException.
        if (projectTypeRestrictionSettings != null && !String.valueOf(projectTypeRestrictionSettings).isEmpty()) {
            this.projectTypeRestriction = DmProjekt.ProjectType.valueOf(String.valueOf(projectTypeRestrictionSettings));
        }
        newFilePath = null;
        // Runs after the restriction is set so the restriction is applied to the currently
        // selected template.
        checkPanelConfiguration();
    }

    /**
     * Puts a unique name, built from the wizard's base name, into the field and remembers it for
     * the browse handler.
     */
    private void setUniqueProjectName() {
        String projectTemplateName = getProjectTemplateName(panel.getWizardDescriptor());
        lastSetUniqueProjectName = findUniqueProjectName(projectTemplateName);
        projectNameTextField.setText(lastSetUniqueProjectName);
    }

    /**
     * Appends _0, _1 and so on to the base name until no file named that way with .prj exists in
     * the location. For example, if Proj_0.prj exists and Proj_1.prj does not, it returns Proj_1.
     */
    private String findUniqueProjectName(String projectTemplateName) {
        int count = 0;
        File projektPath = null;
        String projectName;
        do {
            // The counter increments after use, so the first candidate is always suffixed _0.
            projectName = projectTemplateName + "_" + count++;
            projektPath = new File(projectLocationTextField.getText() + File.separator + projectName + ".prj");
        } while (projektPath.exists());
        return projectName;
    }

    /**
     * Uses the descriptor's "name" property as the base name, or the branding default name when
     * that property is absent.
     */
    private String getProjectTemplateName(WizardDescriptor settings) {
        String projectTemplateName = (String) settings.getProperty("name");
        if (projectTemplateName == null) {
            projectTemplateName = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getDefaultProjectName();
        }
        return projectTemplateName;
    }

    void validate(WizardDescriptor descriptor) throws WizardValidationException {

    }

    /**
     * Each document event rebuilds the .prj path and, for the name field, fires PROP_PROJECT_NAME;
     * the null old value means the event is fired even when the text is unchanged.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        updateTexts(e);
        if (projectNameTextField.getDocument() == e.getDocument()) {
            firePropertyChange(PROP_PROJECT_NAME, null, projectNameTextField.getText());
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        updateTexts(e);
        if (projectNameTextField.getDocument() == e.getDocument()) {
            firePropertyChange(PROP_PROJECT_NAME, null, projectNameTextField.getText());
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateTexts(e);
        if (projectNameTextField.getDocument() == e.getDocument()) {
            firePropertyChange(PROP_PROJECT_NAME, null, projectNameTextField.getText());
        }
    }

    /**
     * Rebuilds the .prj path from location and name, for example /work and Proj_0 giving
     * /work/Proj_0.prj; events from other documents leave it unchanged.
     */
    private void updateTexts(DocumentEvent e) {
        Document doc = e.getDocument();
        if (doc == projectNameTextField.getDocument() || doc == projectLocationTextField.getDocument()) {
            String projectName = projectNameTextField.getText();
            final String projectFolder = projectLocationTextField.getText();
            createdFolderTextField.setText(projectFolder + File.separatorChar + projectName + ".prj");
        }
        // The change event fires on every document event, so valid runs after every keystroke in
        // either field.
        panel.fireChangeEvent();
    }
}
