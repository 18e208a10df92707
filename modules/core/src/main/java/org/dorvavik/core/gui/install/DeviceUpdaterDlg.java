/*
 * Builds a dialog that copies a PClient file and an operating system file onto a USB drive, for a
 * device type the user picks. The constructor creates the widgets and starts USB autodetection. It
 * then fills the destination list with mounted drives and runs init, which merges the installer
 * files from InstallHandlerImpl into one DeviceUpdateInfo entry per device type. The create button
 * locks the controls and starts a threaded copy through CopyUtils. The copy listener callbacks hop
 * onto the event dispatch thread, unlock the controls through copyThreadFinished and show the
 * result. createStickThread is the shared flag: while it is non-null, Close and Escape interrupt
 * the copy instead of closing the dialog.
 */
package org.dorvavik.core.gui.install;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.install.handler.impl.InstallHandlerImpl;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmISOBUSProperties;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmProjektProperties;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.constants.DorvavikColor;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.copy.interfaces.CopyAdapter;
import org.dorvavik.utilities.copy.interfaces.CopyListener;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.datatypes.InstallerFile.WEDeviceType;
import org.dorvavik.utilities.install.interfaces.IInstallerInfo;
import org.dorvavik.utilities.install.usb.USBAutoDetection;
import org.dorvavik.utilities.install.usb.interfaces.USBAutoDetectionListener;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public class DeviceUpdaterDlg extends JDialog
{
    // State texts
    private static final String STATE_COPY_IN_PROGRESS = "Copying in progress. Please wait...";
    private static final String STATE_ABORTING = "Aborting... Please wait...";
    private static final String STATE_ERROR = "Error occured during copying files. Please try it again.";
    /**
     * The copy listener shows STATE_ERROR for both an interrupted and a failed copy, so an abort
     * ends in the error text, not in a separate aborted text.
     */
    private static final String STATE_SUCCESSFULLY = "USB Update drive successfully created.";
    
    // USB detection state texts
    private static final String USB_STATE_NEW_DEVICE_DETECTED = "New USB drive detected!";
    /**
     * refreshDeviceList picks one of these two texts, depending on whether the autodetection
     * reports a last detected device.
     */
    private static final String USB_STATE_WAIT_FOR_DEVICE = "Wait for new USB drive.";
    
    // Device component titles
    private static final String COPY_PCLIENT = "Copy PClient";
    /**
     * The COPY_ titles get the version of the InstallerFile appended in parentheses by updateText;
     * the NO_ titles are shown when the selected device entry has no such file.
     */
    private static final String NO_PCLIENT_AVAILABLE = "No PClient available";
    private static final String COPY_OS = "Copy Operating System";
    private static final String NO_OS_AVAILABLE = "No Operating System available";
    
    // Language bundle
    private final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/gui/install/Bundle");

    /**
     * The icons are loaded in initIcons, which runs at the end of the constructor; they are null
     * until then.
     */
    private ImageIcon iconStateOK;
    private ImageIcon iconStateError;
    private ImageIcon iconStateProgress;
    /**
     * Non-null only while a copy started by btnCreateStickActionPerformed runs; set from the
     * return value of CopyUtils.copyFilesThreaded and cleared in copyThreadFinished. cancelAction
     * branches on it to choose between interrupting the copy and closing the dialog.
     */
    private Thread createStickThread;
    
    // Copy listener
    private final CopyListener copyListener;
    
    // USB Autodection
    private final USBAutoDetection usbAutoDetection;
    /**
     * Kept in a field so that dispose can remove the same listener instance that the constructor
     * registered.
     */
    private final USBAutoDetectionListener usbAutoDetectionListener;
    
    // Devices models
    private final DefaultComboBoxModel<DeviceUpdateInfo> deviceModel;
    /**
     * deviceModel holds one DeviceUpdateInfo per device type and backs cmbDevice; destinationModel
     * holds absolute paths of mounted drives and backs cmbDevices.
     */
    private final DefaultComboBoxModel<String> destinationModel;

    /**
     * Creates new form DeviceUpdaterDlg
     */
    public DeviceUpdaterDlg(Frame parent, boolean modal)
    {
        // initComponents must run first, because the listeners, the models and refreshDeviceList
        // below all use the widgets it creates.
        super(parent, modal);
        initComponents();
        
        // Binds Escape to the same cancelAction as the Close/Abort button.
        setKeyStrokes();
        
        // USB Autodection listener
        usbAutoDetectionListener = new USBAutoDetectionListener()
        {
            @Override
            public void deviceListChanged()
            {
                // The destination list is rebuilt, so the selected drive may differ from the one a
                // finished copy wrote to; the folder link is hidden for that reason.
                DeviceUpdaterDlg.this.refreshDeviceList();
                lblOpenContainingFolder.setVisible(false);
            }
        };
        
        // Copy listener
        copyListener = new CopyAdapter()
        {
            @Override
            public void copyInterrupted()
            {
                // The copy callbacks may arrive off the event dispatch thread, so each one defers
                // its Swing updates through invokeLater. Each first calls copyThreadFinished,
                // which clears createStickThread and unlocks the controls.
                EventQueue.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        copyThreadFinished();
                        setState(STATE_ERROR);
                        setStateIcon(iconStateError);
                        lblOpenContainingFolder.setVisible(false);
                    }
                });
            }

            @Override
            public void copyError(IOException ex)
            {
                EventQueue.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A copy error gets the same handling as an interruption; the exception
                        // itself is not shown to the user.
                        copyThreadFinished();
                        setState(STATE_ERROR);
                        setStateIcon(iconStateError);
                        lblOpenContainingFolder.setVisible(false);
                    }
                });
            }

            @Override
            public void copyFinished()
            {
                EventQueue.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        copyThreadFinished();
                        setState(STATE_SUCCESSFULLY);
                        setStateIcon(iconStateOK);
                        // Only a successful copy reveals the link that opens the destination
                        // folder.
                        lblOpenContainingFolder.setVisible(true);
                    }
                });
            }
        };
        
        // Init autodetection
        usbAutoDetection = new USBAutoDetection();
        // Detection is started before the listener is added. The constructor's own
        // refreshDeviceList call below reads the current drive list after setup in any case.
        usbAutoDetection.startWaitForNewDevices();
        usbAutoDetection.addUSBAutoDetectionListener(usbAutoDetectionListener);

        // Init models
        deviceModel = new DefaultComboBoxModel<>();
        destinationModel = new DefaultComboBoxModel<>();
        // Replaces the placeholder models that initComponents installed; for example, cmbDevices
        // held "Item 1" to "Item 4" until this point.
        cmbDevice.setModel(deviceModel);
        cmbDevices.setModel(destinationModel);
        
        // Stays hidden until copyFinished reveals it.
        lblOpenContainingFolder.setVisible(false);
        
        // Runs before init, so that destinationModel already holds the drives when
        // checkConfiguration decides, at the end of init, whether the create button is enabled.
        refreshDeviceList();
        init();
    }

    public void setState(String text)
    {
        lblState.setText(text);
    }

    public void setStateIcon(Icon icon)
    {
        lblStateIcon.setIcon(icon);
    }

    public void setUSBDetectionState(String text)
    {
        lblUSBAutoDetectionState.setText(text);
    }

    private void setKeyStrokes()
    {
        Action escapeAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                cancelAction();
            }
        };
        
        // The false argument makes the stroke fire on key press. Using the
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map makes Escape work whichever child control has
        // focus.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        getRootPane().getActionMap().put("escape", escapeAction);       
    }
    
    /**
     * Removes the listener so that detection events no longer reach this dialog. Detection itself
     * is stopped in cancelAction before it calls dispose.
     */
    @Override
    public void dispose()
    {
        // Stop listeners
        usbAutoDetection.removeUSBAutoDetectionListener(usbAutoDetectionListener);

        super.dispose();
    }
    
    //
    // Copy finished
    //
    
    public void copyThreadFinished()
    {
        // Runs on the event dispatch thread, from the copy listener's invokeLater tasks. Clearing
        // the thread reference makes the next Close or Escape close the dialog instead of
        // interrupting. The other lines undo everything btnCreateStickActionPerformed locked,
        // including turning the "Abort" label back to "Close".
        createStickThread = null;
        jProgressBar1.setIndeterminate(false);
        
        cmbDevice.setEnabled(true);
        cmbDevices.setEnabled(true);
        
        chkPClient.setEnabled(true);
        chkOS.setEnabled(true);
        
        btnCreateStick.setEnabled(true);
        btnClose.setText("Close");
    }
    
    //
    // Init UI
    //
    
    private void init()
    {
        // The order matters. The PClient and OS lists must both be merged into deviceModel before
        // the active project's device can be selected. The checkboxes must be set before
        // checkConfiguration reads them to enable the create button.
        initIcons();
        initPClientInfos();
        initOSInfos();
        setActiveProjectDevice();
        setComponentCheckboxesSelected();
        checkConfiguration();
    }

    private void initIcons()
    {
        iconStateOK = new ImageIcon(CommonUtils.getURL("/org/dorvavik/core/project/resources/state_ok.png"));
        iconStateError = new ImageIcon(CommonUtils.getURL("/org/dorvavik/core/project/resources/state_error.png"));
        iconStateProgress = new ImageIcon(CommonUtils.getURL("/org/dorvavik/core/project/resources/state_progress.gif"));
    }
    
    private void initOSInfos()
    {
        // Reads the OS installer files from the BSP installer info list; a null list leaves
        // deviceModel as initPClientInfos left it.
        ArrayList<IInstallerInfo> osInstallerInfoList = InstallHandlerImpl.getDefault().getBSPInstallerInfoList();
        
        if(osInstallerInfoList != null)
        {
            // Update infos
            for(IInstallerInfo osInfo : osInstallerInfoList)
            {
                for(InstallerFile currentOS : osInfo.getInstallerFileList())
                {
                    // Merges by device type. If initPClientInfos already created an entry for this
                    // type, the OS file is attached to that same entry, so a device with both
                    // files appears once in cmbDevice. If several OS files share a type, the last
                    // one set wins.
                    DeviceUpdateInfo deviceInfo = getDeviceUpdateInfoFromModel(currentOS.getDeviceType());
                    if(deviceInfo == null)
                    {
                        deviceInfo = new DeviceUpdateInfo(currentOS.getDeviceType());
                        deviceModel.addElement(deviceInfo);
                    }
                    
                    // Add OS to device info
                    deviceInfo.setOsFile(currentOS);
                }
            } 
        }
        
        // Update UI
        cmbDeviceItemStateChanged(null);
    }
    
    private void initPClientInfos()
    {
        // Runs before initOSInfos, so device types with a PClient file get their combo entries
        // first. DefaultComboBoxModel selects the first element added when nothing is selected
        // yet.
        ArrayList<IInstallerInfo> pclientInstallerInfoList = InstallHandlerImpl.getDefault().getPClientInstallerInfoList();
        
        if(pclientInstallerInfoList != null)
        {
            // Update infos
            for(IInstallerInfo pclientInfo : pclientInstallerInfoList)
            {
                for(InstallerFile currentPClient : pclientInfo.getInstallerFileList())
                {
                    DeviceUpdateInfo deviceInfo = getDeviceUpdateInfoFromModel(currentPClient.getDeviceType());
                    if(deviceInfo == null)
                    {
                        deviceInfo = new DeviceUpdateInfo(currentPClient.getDeviceType());
                        deviceModel.addElement(deviceInfo);
                    }
                    
                    // Add pclient to device info
                    deviceInfo.setPclientFile(currentPClient);
                }
            } 
        }
        
        // Update UI
        cmbDeviceItemStateChanged(null);
    }
    
    /**
     * Enables the create button only if at least one checkbox is both enabled and selected and at
     * least one destination drive is listed. Example: chkPClient disabled, chkOS enabled and
     * selected, and two drives listed, so the button is enabled; with zero drives it is disabled.
     */
    private void checkConfiguration()
    {
        // Devie Configuration ok?
        if(((chkPClient.isEnabled() && chkPClient.isSelected()) ||
                (chkOS.isEnabled() && chkOS.isSelected())) &&
                destinationModel.getSize() > 0)
        {
            btnCreateStick.setEnabled(true);
        }
        else
        {
            btnCreateStick.setEnabled(false);
        }      
    }
    
    private void setActiveProjectDevice()
    {
        // With an empty model there is nothing to select. Without an active project or a matching
        // type, the selection stays on the entry DefaultComboBoxModel selected automatically,
        // which is the first one added.
        if(deviceModel.getSize() > 0)
        {
            DeviceUpdateInfo newSelectedItem = null;
            
            // Get project from active project handler
            DmProjekt activeProject = ActiveProjectHandler.getDefault().getActiveProject();
            
            if(activeProject != null)
            {
                // The active project's device type comes from its panel template and is compared
                // by identity with each entry's type.
                WEDeviceType activeProjectDeviceType = activeProject.getDmOpusPanelTemplate().getWEDeviceType();

                for(int i = 0; i < deviceModel.getSize(); i++)
                {
                    // Get current device info
                    DeviceUpdateInfo currentDeviceInfo = deviceModel.getElementAt(i);

                    if(currentDeviceInfo.getDeviceType() == activeProjectDeviceType)
                    {
                        newSelectedItem = currentDeviceInfo;
                        break;
                    }
                }

                if(newSelectedItem != null)
                {
                    deviceModel.setSelectedItem(newSelectedItem);

                    // The explicit call refreshes texts, checkboxes and button state for the new
                    // selection, whether or not the model change also delivered an item event.
                    cmbDeviceItemStateChanged(null);
                }
            }
        }
    }
    
    //
    // Device info
    //
    
    public class DeviceUpdateInfo
    {
        /**
         * Each entry holds at most one OS file and one PClient file for its device type. A null
         * file means none is available, which updateText and setComponentCheckboxesSelected turn
         * into a disabled, unselected checkbox.
         */
        private InstallerFile osFile = null;
        private InstallerFile pclientFile = null;
        private WEDeviceType deviceType;
        /**
         * Display name, built by setName from the branding panel group name and the device family
         * name with a space between; toString returns it, so cmbDevice shows it.
         */
        private String name;
        
        public DeviceUpdateInfo(WEDeviceType deviceType)
        {
            this.deviceType = deviceType;
            setName();
        }
             
        public InstallerFile getOsFile()
        {
            return osFile;
        }

        public void setOsFile(InstallerFile osFile)
        {
            // A null argument is ignored and keeps the previous file.
            if(osFile != null)
            {
                this.osFile = osFile;

                // setName runs before the type is updated, so the name uses the entry's current
                // type. initOSInfos and initPClientInfos attach only files whose type already
                // equals that type, so the name stays consistent there.
                setName();

                // Update device type
                setDeviceType(this.osFile.getDeviceType());
            }
        }

        public InstallerFile getPclientFile()
        {
            return pclientFile;
        }

        public void setPclientFile(InstallerFile pclientFile)
        {
            if(pclientFile != null)
            {
                this.pclientFile = pclientFile;

                setName();

                // Update device type
                setDeviceType(this.pclientFile.getDeviceType());
            }
        }

        public WEDeviceType getDeviceType()
        {
            return deviceType;
        }

        public void setDeviceType(WEDeviceType deviceType)
        {
            this.deviceType = deviceType;
        } 
        
        public String getName()
        {
            return name;
        }
        
        private void setName()
        {
            StringBuilder strBuilderName = new StringBuilder();
            // Example: group name G and family name F for this device type give the name "G F".
            strBuilderName.append(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getPanelGroupName()).append(" ");
            strBuilderName.append(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getDeviceFamilyName(getDeviceType()));
            name = strBuilderName.toString();
        }
        
        @Override
        public String toString()
        {
            // JComboBox's default renderer displays this value for each entry.
            return name;
        }
    }
    
    //
    // USB Devices
    //
    
    public void refreshDeviceList()
    {
        // Rebuilds the list from scratch on every call, so drives that were unplugged disappear
        // and new ones appear.
        destinationModel.removeAllElements();
        
        if(usbAutoDetection.getCurrentMountedDevices() != null)
        {
            // Create entries for all devices 
            for(File currentMountedDevice : usbAutoDetection.getCurrentMountedDevices())
            {
                // The absolute path string is later used as the copy destination, for the
                // overwrite check and for opening the folder.
                destinationModel.addElement(currentMountedDevice.getAbsolutePath());
            }
        }
        
        // JComboBox.setSelectedItem on a non-editable combo selects only an item already in the
        // model. So the preselection takes effect only when the last detected device string equals
        // one of the absolute paths just added.
        if (!usbAutoDetection.getLastDetectedDevice().isEmpty())
        {
            setUSBDetectionState(USB_STATE_NEW_DEVICE_DETECTED);
            cmbDevices.setSelectedItem(usbAutoDetection.getLastDetectedDevice());
        }
        else
        {
            setUSBDetectionState(USB_STATE_WAIT_FOR_DEVICE);
        }
        
        // The number of destinations may have changed, and checkConfiguration depends on it.
        checkConfiguration();
    }
    
    private void cancelAction()
    {
        // While a copy runs, Close and Escape act as Abort; otherwise they close the dialog.
        if(createStickThread != null)
        {
            setState(STATE_ABORTING);
            // The interrupt only signals the copy thread. The controls are unlocked later, when
            // the copy listener reports the result.
            createStickThread.interrupt();
        }
        else
        {
            // Stop USB detection
            usbAutoDetection.stopWaitForNewDevices();

            dispose();
        }   
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        btnCreateStick = new JButton();
        btnClose = new JButton();
        jProgressBar1 = new JProgressBar();
        cmbDevices = new JComboBox<>();
        lblHint = new JLabel();
        lblState = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        cmbDevice = new JComboBox<>();
        lblDevice = new JLabel();
        chkOS = new JCheckBox();
        chkPClient = new JCheckBox();
        lblStateIcon = new JLabel();
        lblUSBAutoDetectionState = new JLabel();
        lblOpenContainingFolder = new JLabel();

        // Closing the window through its frame disposes the dialog directly, which runs the
        // dispose override above.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        Mnemonics.setLocalizedText(btnCreateStick, NbBundle.getMessage(DeviceUpdaterDlg.class, "DeviceUpdaterDlg.btnCreateStick.text")); // NOI18N
        // Starts disabled; checkConfiguration enables it once a file is selected and a drive is
        // present.
        btnCreateStick.setEnabled(false);
        btnCreateStick.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCreateStickActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(btnClose, NbBundle.getMessage(DeviceUpdaterDlg.class, "DeviceUpdaterDlg.btnClose.text")); // NOI18N
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        // Placeholder entries, replaced in the constructor by destinationModel.
        cmbDevices.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        cmbDevices.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cmbDevicesItemStateChanged(evt);
            }
        });

        Mnemonics.setLocalizedText(lblHint, NbBundle.getMessage(DeviceUpdaterDlg.class, "DeviceUpdaterDlg.lblHint.text")); // NOI18N

        // Style 1 is Font.BOLD, at size 13.
        lblState.setFont(new Font("DejaVu Sans", 1, 13)); // NOI18N
        Mnemonics.setLocalizedText(lblState, NbBundle.getMessage(DeviceUpdaterDlg.class, "DeviceUpdaterDlg.lblState.text")); // NOI18N
        lblState.setForeground(DorvavikColor.COLOR_BLUE);

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(DeviceUpdaterDlg.class, "DeviceUpdaterDlg.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(DeviceUpdaterDlg.class, "DeviceUpdaterDlg.jLabel3.text")); // NOI18N

        jLabel4.setIcon(new ImageIcon(getClass().getResource("/org/dorvavik/core/gui/install/resources/usb_icon.png"))); // NOI18N
        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(DeviceUpdaterDlg.class, "DeviceUpdaterDlg.jLabel4.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(DeviceUpdaterDlg.class, "DeviceUpdaterDlg.jLabel5.text")); // NOI18N

        cmbDevice.setModel(new DefaultComboBoxModel<DeviceUpdateInfo>());
        cmbDevice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cmbDeviceItemStateChanged(evt);
            }
        });

        Mnemonics.setLocalizedText(lblDevice, NbBundle.getMessage(DeviceUpdaterDlg.class, "DeviceUpdaterDlg.lblDevice.text")); // NOI18N

        Mnemonics.setLocalizedText(chkOS, NbBundle.getMessage(DeviceUpdaterDlg.class, "DeviceUpdaterDlg.chkOS.text")); // NOI18N
        chkOS.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkOSActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(chkPClient, NbBundle.getMessage(DeviceUpdaterDlg.class, "DeviceUpdaterDlg.chkPClient.text")); // NOI18N
        chkPClient.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkPClientActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(lblStateIcon, NbBundle.getMessage(DeviceUpdaterDlg.class, "DeviceUpdaterDlg.lblStateIcon.text")); // NOI18N

        Mnemonics.setLocalizedText(lblUSBAutoDetectionState, NbBundle.getMessage(DeviceUpdaterDlg.class, "DeviceUpdaterDlg.lblUSBAutoDetectionState.text")); // NOI18N

        lblOpenContainingFolder.setFont(new Font("DejaVu Sans", 1, 13)); // NOI18N
        lblOpenContainingFolder.setForeground(new Color(0, 112, 186));
        Mnemonics.setLocalizedText(lblOpenContainingFolder, NbBundle.getMessage(DeviceUpdaterDlg.class, "DeviceUpdaterDlg.lblOpenContainingFolder.text")); // NOI18N
        // The hand cursor and the mouse handlers make this label act as a link: underlined on
        // hover, plain on exit, and opening the folder on release.
        lblOpenContainingFolder.setCursor(new Cursor(Cursor.HAND_CURSOR));
        lblOpenContainingFolder.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                lblOpenContainingFolderMouseReleased(evt);
            }
            public void mouseExited(MouseEvent evt) {
                lblOpenContainingFolderMouseExited(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                lblOpenContainingFolderMouseEntered(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnCreateStick)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnClose))
                    .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(lblHint, GroupLayout.DEFAULT_SIZE, 503, Short.MAX_VALUE))
                    .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addComponent(lblDevice, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(cmbDevice, Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lblStateIcon, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblState, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jLabel4)
                .addGap(206, 206, 206))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cmbDevices, Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblUSBAutoDetectionState, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblOpenContainingFolder, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE))
                    .addComponent(chkPClient, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(chkOS, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(195, 195, 195)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(37, 37, 37)
                .addComponent(jLabel4)
                .addGap(27, 27, 27)
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblHint, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addGap(6, 6, 6)
                        .addComponent(lblState, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblStateIcon))
                .addGap(35, 35, 35)
                .addComponent(lblDevice)
                .addGap(6, 6, 6)
                .addComponent(cmbDevice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(chkPClient)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(chkOS)
                .addGap(39, 39, 39)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(lblOpenContainingFolder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addComponent(cmbDevices, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(lblUSBAutoDetectionState)
                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnClose)
                    .addComponent(btnCreateStick))
                .addContainerGap())
        );

        // Uses the same blue as lblState so that both status lines look alike.
        lblUSBAutoDetectionState.setForeground(DorvavikColor.COLOR_BLUE);

        // Sizes the dialog to the layout's preferred size; the dialog cannot be resized
        // afterwards.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnCloseActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCloseActionPerformed
    {//GEN-HEADEREND:event_btnCloseActionPerformed
        cancelAction();
    }//GEN-LAST:event_btnCloseActionPerformed

    /**
     * Starts a copy only when at least one device entry exists. It reads the destination from
     * cmbDevices, locks all inputs so the selection cannot change during the copy, and relabels
     * Close as Abort.
     */
    private void btnCreateStickActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCreateStickActionPerformed
    {//GEN-HEADEREND:event_btnCreateStickActionPerformed
        if (cmbDevice.getItemCount() > 0)
        {
            // String.valueOf turns a null selection into the text "null" instead of throwing.
            String destinationDirectory = String.valueOf(cmbDevices.getSelectedItem());
            
            // Set icon to progress
            setStateIcon(iconStateProgress);

            // Disable controls
            jProgressBar1.setIndeterminate(true);
            cmbDevice.setEnabled(false);
            cmbDevices.setEnabled(false);
            chkPClient.setEnabled(false);
            chkOS.setEnabled(false);
            btnCreateStick.setEnabled(false);
            // From here on cancelAction sees a non-null createStickThread once the copy starts,
            // and so interrupts it instead of closing.
            btnClose.setText("Abort");  
            
            ArrayList<String> filesToCopy = getFilesToCopy();
            // The copy starts only when getFilesToCopy returns at least one path. The returned
            // thread is stored so that Abort can interrupt it.
            if(!filesToCopy.isEmpty())
            {
                // Set state
                setState(STATE_COPY_IN_PROGRESS);

                // Start threaded copy process
                createStickThread = CopyUtils.copyFilesThreaded(filesToCopy.toArray(new String[filesToCopy.size()]), destinationDirectory, copyListener);
            }
            
            // Hides the link left over from a previous successful copy.
            lblOpenContainingFolder.setVisible(false);
        }
    }//GEN-LAST:event_btnCreateStickActionPerformed

    private void chkOSActionPerformed(ActionEvent evt)//GEN-FIRST:event_chkOSActionPerformed
    {//GEN-HEADEREND:event_chkOSActionPerformed
        // The overwrite hint in updateText depends on which files are selected, so it is
        // recomputed on every toggle.
        updateText();
        checkConfiguration();
    }//GEN-LAST:event_chkOSActionPerformed

    private void cmbDeviceItemStateChanged(ItemEvent evt)//GEN-FIRST:event_cmbDeviceItemStateChanged
    {//GEN-HEADEREND:event_cmbDeviceItemStateChanged
        // A null event marks a direct call from the init code. Changing the selection fires
        // DESELECTED for the old item and SELECTED for the new one; handling only SELECTED avoids
        // doing the work twice.
        if(evt == null || evt.getStateChange() == ItemEvent.SELECTED)
        {
            updateText();
            // A device change resets both checkboxes to the defaults for the new entry, discarding
            // the user's earlier choices.
            setComponentCheckboxesSelected();
            checkConfiguration();
        }
    }//GEN-LAST:event_cmbDeviceItemStateChanged

    private void chkPClientActionPerformed(ActionEvent evt)//GEN-FIRST:event_chkPClientActionPerformed
    {//GEN-HEADEREND:event_chkPClientActionPerformed
        updateText();
        checkConfiguration();
    }//GEN-LAST:event_chkPClientActionPerformed

    private void cmbDevicesItemStateChanged(ItemEvent evt)//GEN-FIRST:event_cmbDevicesItemStateChanged
    {//GEN-HEADEREND:event_cmbDevicesItemStateChanged
        // The overwrite hint depends on the destination, so a drive change refreshes the text and
        // the button state.
        if(evt == null || evt.getStateChange() == ItemEvent.SELECTED)
        {
            updateText();
            checkConfiguration();
        }
    }//GEN-LAST:event_cmbDevicesItemStateChanged

    private void lblOpenContainingFolderMouseEntered(MouseEvent evt)//GEN-FIRST:event_lblOpenContainingFolderMouseEntered
    {//GEN-HEADEREND:event_lblOpenContainingFolderMouseEntered
        // Underlines the bundle text with HTML while the mouse is over the label; the exit handler
        // restores the plain text.
        String text = bundle.getString("DeviceUpdaterDlg.lblOpenContainingFolder.text");
        text = "<html><u>" + text + "</u></html>";
        lblOpenContainingFolder.setText(text);
    }//GEN-LAST:event_lblOpenContainingFolderMouseEntered

    private void lblOpenContainingFolderMouseExited(MouseEvent evt)//GEN-FIRST:event_lblOpenContainingFolderMouseExited
    {//GEN-HEADEREND:event_lblOpenContainingFolderMouseExited
        String text = bundle.getString("DeviceUpdaterDlg.lblOpenContainingFolder.text");
        lblOpenContainingFolder.setText(text);
    }//GEN-LAST:event_lblOpenContainingFolderMouseExited

    private void lblOpenContainingFolderMouseReleased(MouseEvent evt)//GEN-FIRST:event_lblOpenContainingFolderMouseReleased
    {//GEN-HEADEREND:event_lblOpenContainingFolderMouseReleased
        // Opens the currently selected destination path, which is the drive that was copied to
        // unless the selection changed since.
        IOUtils.openLocationOnDesktop(new File(cmbDevices.getSelectedItem().toString()));
    }//GEN-LAST:event_lblOpenContainingFolderMouseReleased

    /**
     * Linear search that returns the first entry whose type is identical to the argument. It
     * returns null when the model is null, empty or has no match, and the init methods then create
     * a new entry.
     */
    public DeviceUpdateInfo getDeviceUpdateInfoFromModel(WEDeviceType deviceType)
    {
        DeviceUpdateInfo deviceInfo = null;
        
        if(deviceModel != null && deviceModel.getSize() > 0)
        {
            for(int i = 0; i < deviceModel.getSize(); i++)
            {
                DeviceUpdateInfo currentDeviceInfo = deviceModel.getElementAt(i);
                if(currentDeviceInfo.getDeviceType() == deviceType)
                {
                    deviceInfo = currentDeviceInfo;
                    break;
                }
            }
        }
        
        return deviceInfo;
    }
    
    private void setComponentCheckboxesSelected()
    {
        // Sets the default state of both checkboxes for the selected device entry, taking into
        // account whether the active project uses ISOBUS.
        if(deviceModel != null && deviceModel.getSize() > 0)
        {
            DeviceUpdateInfo deviceInfo = (DeviceUpdateInfo) deviceModel.getSelectedItem();
            boolean isIsobusUsed = false;
            
            // Get project from active project handler
            DmProjekt activeProject = ActiveProjectHandler.getDefault().getActiveProject();
            if (activeProject != null)
            {
                // Get isobus properties
                DmProjektProperties dmprojektProperties = activeProject.getDmProjectProperties();
                if (dmprojektProperties != null)
                {
                    DmISOBUSProperties dmISOBUSProperties = activeProject.getDmProjectProperties().getDmISOBUSProperties();

                    if (dmISOBUSProperties != null)
                    {
                        // The ISOBUS property is read only when the project, its properties and
                        // its ISOBUS properties are all present. A present value is cast to
                        // Boolean; otherwise isIsobusUsed stays false.
                        if (dmISOBUSProperties.getPropertyValue("Use ISOBUS Application") != null)
                        {
                            isIsobusUsed = (Boolean) dmISOBUSProperties.getPropertyValue("Use ISOBUS Application");
                        }
                    }
                }
            }
            
            // Set check box values
            // PClient
            if(deviceInfo.getPclientFile() != null)
            {
                // Isobus used?
                if (!isIsobusUsed)
                {
                    chkPClient.setSelected(true);
                    chkPClient.setEnabled(true);
                }
                else
                {
                    chkPClient.setSelected(false);
                    chkPClient.setEnabled(false);
                }
            }
            else
            {
                chkPClient.setSelected(false);
                chkPClient.setEnabled(false);
            }
            
            // OS
            if(deviceInfo.getOsFile() != null)
            {
                // Isobus used?
                if(!isIsobusUsed)
                {
                    chkOS.setSelected(true);
                    chkOS.setEnabled(true);
                }
                else
                {
                    chkOS.setSelected(false);
                    chkOS.setEnabled(false);
                }
            }
            else
            {
                chkOS.setSelected(false);
                chkOS.setEnabled(false);
            }
        }
        else
        {
            // With no device entries, nothing can be copied, so both checkboxes are cleared and
            // disabled.
            chkPClient.setSelected(false);
            chkPClient.setEnabled(false);
            chkOS.setSelected(false);
            chkOS.setEnabled(false);
        }

    }
    
    private void updateText()
    {
        if(deviceModel != null && deviceModel.getSize() > 0)
        {
            DeviceUpdateInfo deviceInfo = (DeviceUpdateInfo) deviceModel.getSelectedItem();

            boolean egspro = false;
            // egspro is true only for the A6G2 and A8 device types, and it adds the colored
            // downgrade attention line to the hint.
            if(deviceInfo.getDeviceType() == WEDeviceType.A6G2 || deviceInfo.getDeviceType() == WEDeviceType.A8)
            {
                egspro = true;
            }
            
            // Turns the Look and Feel color under the key "treeNodeWarningText" into a hex string
            // for the HTML font tags below.
            String warningColor = DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor("treeNodeWarningText"));
            String egsproDowngradeHint = "Attention: Currently it is not possible to downgrade back to OS 1.x!";
            String egsproDowngradeHintColorized = "<font color='#" + warningColor + "'>" + egsproDowngradeHint + "</font>";
            String overwriteHint = "Hint: Existing files will be overwritten!";
            String overwriteHintColorized = "<font color='#" + warningColor + "'>" + overwriteHint + "</font>";
            
            // The overwrite hint is always shown, but it is colored only when
            // checkForExistingFiles finds a name clash on the selected drive.
            lblHint.setText("<html>" +
                    "Please insert an empty USB drive. The new drive will be automatically detected." +
                    "<br /><br /><b><i>" + (checkForExistingFiles() ? overwriteHintColorized : overwriteHint) + "</b></i>" +
                    "<br/>" + (egspro ? egsproDowngradeHintColorized : "") +
                    "</html>");

            // Set name of component
            if(deviceInfo.getPclientFile() != null)
            {
                // Shows the file version in the checkbox text, so the user sees what will be
                // copied.
                chkPClient.setText(COPY_PCLIENT + " (" + deviceInfo.getPclientFile().getVersion() + ")");
            }
            else
            {
                chkPClient.setText(NO_PCLIENT_AVAILABLE);
            }
            
            if(deviceInfo.getOsFile() != null)
            {
                // Reads the osFile field directly, which gives the same value as getOsFile.
                chkOS.setText(COPY_OS + " (" + deviceInfo.osFile.getVersion() + ")");
            }
            else
            {
                chkOS.setText(NO_OS_AVAILABLE);
            }
        }
    }
    
    /**
     * Collects the absolute paths of the files whose checkbox is selected for the entry at
     * cmbDevice's selected index, PClient first. Example: both boxes selected gives [PClient path,
     * OS path]. Disabled boxes are also unselected by setComponentCheckboxesSelected, so they add
     * nothing.
     */
    private ArrayList<String> getFilesToCopy()
    {
        ArrayList<String> filesToCopy = new ArrayList<>();
        
        // Get current device info
        DeviceUpdateInfo currentDeviceInfo = deviceModel.getElementAt(cmbDevice.getSelectedIndex());
        if (currentDeviceInfo != null)
        {
            // PClient
            if (chkPClient.isSelected() && currentDeviceInfo.getPclientFile() != null)
            {
                filesToCopy.add(currentDeviceInfo.getPclientFile().getAbsolutePath());
            }

            // OS
            if (chkOS.isSelected() && currentDeviceInfo.getOsFile() != null)
            {
                filesToCopy.add(currentDeviceInfo.getOsFile().getAbsolutePath());
            }
        }
        
        return filesToCopy;
    }
    
    /**
     * Treats each source path as a directory and checks whether any of its direct children already
     * exists under the same name at the top level of the destination; it returns true at the first
     * clash. Example: a source directory holding "a.bin" and a destination already holding "a.bin"
     * gives true. A source that is a plain file makes File.list return null and is skipped.
     */
    private boolean checkForExistingFiles()
    {
        String destinationDirectory = String.valueOf(cmbDevices.getSelectedItem());
        String[] files;
        
        if(destinationDirectory != null)
        {
            ArrayList<String> directoriesToCopy = getFilesToCopy();
            for(String dir : directoriesToCopy)
            {
                files = new File(dir).list();
                if(files != null)
                {
                    for(String file : files)
                    {
                        if(new File(destinationDirectory + File.separator + file).exists())
                        {
                            return true;
                        }
                    }
                }
            }
        }   
        
        return false;
    }

    // Variables declaration//GEN-BEGIN:variables
    private JButton btnClose;
    private JButton btnCreateStick;
    private JCheckBox chkOS;
    private JCheckBox chkPClient;
    /**
     * cmbDevice chooses the device type (a DeviceUpdateInfo entry); cmbDevices chooses the
     * destination drive path.
     */
    private JComboBox<DeviceUpdateInfo> cmbDevice;
    private JComboBox<String> cmbDevices;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JProgressBar jProgressBar1;
    private JLabel lblDevice;
    private JLabel lblHint;
    private JLabel lblOpenContainingFolder;
    private JLabel lblState;
    private JLabel lblStateIcon;
    private JLabel lblUSBAutoDetectionState;
    // End of variables declaration//GEN-END:variables

}
