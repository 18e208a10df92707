/*
 * Gathers the target device, the new project name and the options, then passes them on. The
 * constructor builds the widgets, fills in the defaults, registers the dialog and only then packs
 * it, so the layout fits the filled-in values. Changing the device proposes a new project name and
 * refreshes which checkboxes and the Next button are enabled. Next validates the name, turns the
 * widget states into a configuration and a property set, hides the dialog and creates or updates
 * the controller. Cancel cleans up the controller, resets the registry and disposes the dialog.
 */
package org.dorvavik.core.gui.flexView.dlg;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.openide.filesystems.FileUtil;
import org.dorvavik.core.gui.flexView.FlexViewConfiguration;
import org.dorvavik.core.gui.flexView.FlexViewProperties;
import org.dorvavik.core.gui.flexView.FlexViewRegistry;
import org.dorvavik.core.gui.flexView.controller.FlexViewController;
import org.dorvavik.core.panel.handler.api.IPanelHandler;
import org.dorvavik.core.panel.handler.impl.PanelHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * First step of the flex view converter: the user picks the target device, the name of the
 * converted project and the conversion options. "Next" hands them to a
 * {@link FlexViewController}, which either opens the softkey configuration or converts at once.
 * The dialog is registered as number 0 in the {@link FlexViewRegistry}, so the softkey
 * configuration can return to it ("Back"), and the registry disposes it when the conversion ends.
 */
public class FlexViewInitDialog extends javax.swing.JDialog {

    /**
     * Characters allowed in the name of the converted project.
     */
    private static final String PROJECT_NAME_PATTERN = "[0-9A-Za-z_\\-\\.()]+";

    private final DmProjekt project;
    private final IPanelHandler opusPanelManager;
    /**
     * Created on the first valid Next and kept, so pressing Next again after Back updates this
     * controller instead of starting a second one; set back to null on Cancel.
     */
    private FlexViewController controller;

    private JComboBox<String> cmbTargetDevice;
    private JTextField txtProjectName;
    private JCheckBox chkScalable;
    private JCheckBox chkKeepAspectRatio;
    private JCheckBox chkFont;
    private JCheckBox chkAuto;
    private JCheckBox chkShift;
    private JCheckBox chkNoChange;
    private JCheckBox chkIsobus;
    private JButton btnNext;
    private JButton btnCancel;

    /**
     * @param parent the parent frame
     * @param modal true if the dialog shall be modal
     * @param project the project to convert
     */
    public FlexViewInitDialog(java.awt.Frame parent, boolean modal, DmProjekt project) {
        super(parent, modal);
        this.project = project;
        this.opusPanelManager = PanelHandlerImpl.getDefault();
        // initValues writes into the widgets that initComponents creates, so swapping the two
        // calls would fail on null fields.
        initComponents();
        initValues();
        FlexViewRegistry.getInstance().addDlgToList(0, this);
        pack();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        setTitle("FlexView-Converter | " + project.getName());
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        cmbTargetDevice = new JComboBox<>();
        txtProjectName = new JTextField(25);
        chkScalable = new JCheckBox("Scale objects to the display of the target device");
        chkKeepAspectRatio = new JCheckBox("Keep aspect ratio");
        chkFont = new JCheckBox("Scale font sizes");
        chkAuto = new JCheckBox("Assign softkeys automatically");
        chkShift = new JCheckBox("Insert softkey level shift keys");
        chkNoChange = new JCheckBox("Skip softkey configuration");
        chkIsobus = new JCheckBox("Use ISOBUS application");
        btnNext = new JButton("Next");
        btnCancel = new JButton("Cancel");

        // Listeners are attached before initValues fills the combo box, so adding and selecting
        // devices already triggers this handler; initValues still calls both update methods at its
        // end to cover the checkbox defaults set afterwards.
        cmbTargetDevice.addActionListener(this::cmbTargetDeviceActionPerformed);
        // Only these two checkboxes need listeners, because they control whether keep aspect ratio
        // and shift are enabled.
        chkScalable.addActionListener(e -> updateEnabledStates());
        chkAuto.addActionListener(e -> updateEnabledStates());
        btnNext.addActionListener(this::btnNextActionPerformed);
        btnCancel.addActionListener(this::btnCancelActionPerformed);

        JPanel pnlSettings = new JPanel(new GridBagLayout());
        pnlSettings.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        GridBagConstraints gbc = new GridBagConstraints();
        // One shared constraints object: each row resets gridx and increments gridy, so the order
        // of the add calls decides the row order.
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridx = 0;
        gbc.gridy = 0;
        pnlSettings.add(new JLabel("Source device:"), gbc);
        gbc.gridx = 1;
        pnlSettings.add(new JLabel(getSourceOpusName()), gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        pnlSettings.add(new JLabel("Target device:"), gbc);
        gbc.gridx = 1;
        pnlSettings.add(cmbTargetDevice, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        pnlSettings.add(new JLabel("Project name:"), gbc);
        gbc.gridx = 1;
        pnlSettings.add(txtProjectName, gbc);

        gbc.gridx = 0;
        // The checkboxes span both columns, and gridwidth stays 2 for every row after this.
        gbc.gridwidth = 2;
        for (JCheckBox currentCheckBox : Arrays.asList(chkScalable, chkKeepAspectRatio, chkFont, chkNoChange, chkAuto, chkShift, chkIsobus)) {
            gbc.gridy++;
            pnlSettings.add(currentCheckBox, gbc);
        }

        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(btnCancel);
        pnlButtons.add(btnNext);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlSettings, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        // Pressing Enter in the dialog triggers Next.
        getRootPane().setDefaultButton(btnNext);
    }

    /**
     * Fills in the devices, with the project's own device selected, and the default options.
     */
    private void initValues() {
        String[] opusPanelNames = opusPanelManager.getAllDmOpusPanelName();
        // Arrays.sort sorts the returned array in place, so the devices appear alphabetically.
        Arrays.sort(opusPanelNames);
        for (String currentOpusPanelName : opusPanelNames) {
            cmbTargetDevice.addItem(currentOpusPanelName);
        }
        // Preselects the source device; if it is not in the list, the first item that addItem
        // selected stays selected.
        cmbTargetDevice.setSelectedItem(getSourceOpusName());

        FlexViewProperties defaultProperties = new FlexViewProperties();
        // Checkbox defaults come from the same setDefault values that createProperties starts
        // from; ISOBUS instead starts from the project's own flag.
        defaultProperties.setDefault();
        chkScalable.setSelected(defaultProperties.getProperty(FlexViewProperties.SCALABLE));
        chkKeepAspectRatio.setSelected(defaultProperties.getProperty(FlexViewProperties.KEEP_ASPECT_RATIO));
        chkFont.setSelected(defaultProperties.getProperty(FlexViewProperties.FONT));
        chkAuto.setSelected(defaultProperties.getProperty(FlexViewProperties.AUTO));
        chkShift.setSelected(defaultProperties.getProperty(FlexViewProperties.SHIFT));
        chkNoChange.setSelected(defaultProperties.getProperty(FlexViewProperties.NO_CHANGE));
        chkIsobus.setSelected(project.isISOBusApp());

        // The name proposal and the enabled states depend on the device selected above, so they
        // run last.
        updateProjectName();
        updateEnabledStates();
    }

    private String getSourceOpusName() {
        return project.getDmOpusPanelTemplate().getDmOpusPanelInfo().getOpusPanelName();
    }

    private String getTargetOpusName() {
        return (String) cmbTargetDevice.getSelectedItem();
    }

    private void cmbTargetDeviceActionPerformed(ActionEvent evt) {
        updateProjectName();
        updateEnabledStates();
    }

    /**
     * Proposes "project_device" as name of the converted project, with characters that are not
     * allowed in a project name replaced by "_".
     */
    private void updateProjectName() {
        String targetOpusName = getTargetOpusName();
        if (targetOpusName != null) {
            // For project "Demo 1" and device "X/7" this proposes "Demo_1_X_7". The replaced
            // characters are exactly those PROJECT_NAME_PATTERN rejects. Any text the user typed
            // is overwritten whenever the device changes.
            txtProjectName.setText((project.getName() + "_" + targetOpusName).replaceAll("[^0-9A-Za-z_\\-\\.()]", "_"));
        }
    }

    /**
     * Aspect ratio needs scaling, shift keys need the automatic assignment, and the ISOBUS
     * application needs a target device with an ISOBUS view.
     */
    private void updateEnabledStates() {
        chkKeepAspectRatio.setEnabled(chkScalable.isSelected());
        chkShift.setEnabled(chkAuto.isSelected());
        String targetOpusName = getTargetOpusName();
        // No selection, or a name without a template, disables Next, so the later steps only run
        // with a known target device.
        DmOpusPanelTemplate targetTemplate = targetOpusName != null ? opusPanelManager.getDmOpusPanelTemplate(targetOpusName) : null;
        boolean isobusSupported = targetTemplate != null && targetTemplate.isIsobusViewSupported();
        chkIsobus.setEnabled(isobusSupported);
        // An ISOBUS choice left over from a previous device is cleared when the new device has no
        // ISOBUS view.
        if (!isobusSupported) {
            chkIsobus.setSelected(false);
        }
        btnNext.setEnabled(targetTemplate != null);
    }

    /**
     * Checks the project name: it must be given, use only allowed characters and name no
     * existing folder beside the project.
     *
     * @return the error message, or null if the name is valid
     */
    private String checkProjectName(String projectName) {
        if (projectName.isEmpty()) {
            return "Please enter a project name.";
        }
        if (!projectName.matches(PROJECT_NAME_PATTERN)) {
            return "The project name may only contain letters, digits and the characters _ - . ( )";
        }
        // Looks for the name in the folder that contains the project directory. If that folder is
        // not on disk, toFile gives null and the existence check is skipped.
        File projectParentFolder = FileUtil.toFile(project.getProjectDirectory().getParent());
        if (projectParentFolder != null && new File(projectParentFolder, projectName).exists()) {
            return "A project or folder named \"" + projectName + "\" already exists in " + projectParentFolder.getPath() + ".";
        }
        return null;
    }

    /**
     * Source info comes from the project's template and target info from the panel handler, looked
     * up by the selected name; the trimmed text becomes the new project name.
     */
    private FlexViewConfiguration createConfiguration() {
        DmOpusPanelInfo sourcePanelInfo = project.getDmOpusPanelTemplate().getDmOpusPanelInfo();
        DmOpusPanelInfo targetPanelInfo = opusPanelManager.getDmOpusPanelInfo(getTargetOpusName());

        FlexViewConfiguration config = new FlexViewConfiguration();
        config.setOpusPanelManager(opusPanelManager);
        config.setProject(project);
        config.setName(txtProjectName.getText().trim());
        config.setSourcePanelInfo(sourcePanelInfo);
        config.setSourceOpus(sourcePanelInfo.getOpusPanelName());
        config.setTargetPanelInfo(targetPanelInfo);
        config.setTargetOpus(targetPanelInfo.getOpusPanelName());
        return config;
    }

    /**
     * Starts from the defaults so properties without a checkbox keep their default values.
     * Dependent options are then forced off when the option they depend on is unticked: SHIFT is
     * false whenever AUTO is, even if the disabled shift box is still ticked. SAMPLE_PROJECT is
     * always false here.
     */
    private FlexViewProperties createProperties() {
        FlexViewProperties properties = new FlexViewProperties();
        properties.setDefault();
        properties.setProperty(FlexViewProperties.SCALABLE, chkScalable.isSelected());
        properties.setProperty(FlexViewProperties.KEEP_ASPECT_RATIO, chkScalable.isSelected() && chkKeepAspectRatio.isSelected());
        properties.setProperty(FlexViewProperties.FONT, chkFont.isSelected());
        properties.setProperty(FlexViewProperties.AUTO, chkAuto.isSelected());
        properties.setProperty(FlexViewProperties.SHIFT, chkAuto.isSelected() && chkShift.isSelected());
        properties.setProperty(FlexViewProperties.NO_CHANGE, chkNoChange.isSelected());
        properties.setProperty(FlexViewProperties.ISOBUS, chkIsobus.isEnabled() && chkIsobus.isSelected());
        properties.setProperty(FlexViewProperties.SAMPLE_PROJECT, false);
        return properties;
    }

    /**
     * Hides the dialog and starts the next step. A second "Next" after returning from the
     * softkey configuration reuses the controller with the new settings.
     */
    private void btnNextActionPerformed(ActionEvent evt) {
        // The trimmed text is checked, the same text createConfiguration stores, so leading or
        // trailing blanks never reach the project name.
        String errorMessage = checkProjectName(txtProjectName.getText().trim());
        if (errorMessage != null) {
            JOptionPane.showMessageDialog(this, errorMessage, "FlexView-Converter", JOptionPane.ERROR_MESSAGE);
            return;
        }
        FlexViewConfiguration config = createConfiguration();
        FlexViewProperties properties = createProperties();
        // The dialog is hidden before the controller call, so it is out of the way when the next
        // step opens.
        setVisible(false);
        if (controller == null) {
            controller = new FlexViewController(properties, config);
        } else {
            controller.setProperties(properties, config);
        }
    }

    /**
     * Ends the conversion session: the dialogs and drop targets of the registry are dropped.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        // If Cancel comes before any Next there is no controller, and only the registry reset and
        // dispose run.
        if (controller != null) {
            controller.cleanUp();
            controller = null;
        }
        FlexViewRegistry.getInstance().reset();
        dispose();
    }
}
