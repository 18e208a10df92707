/*
 * Window that shows the launch settings held by an ILauncherFrameLogic, lets the user change them
 * and then launches or quits. The constructor fills the memory combo model, builds the widgets in
 * initComponents and copies the logic's values into them in initUI. If the logic can launch, it
 * then starts a once-per-second countdown whose LaunchTask clicks Launch at zero. Launch runs
 * save, which writes the memory choice and each project checkbox state back through the logic,
 * then calls launch on the logic and disposes the window. openProjectsDataUiMap is the link that
 * lets save find the data object behind each checkbox.
 */
package telrarix.ui;

import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import telrarix.ui.datatypes.ProjectUIOpenProject;
import telrarix.utilities.ui.CheckBoxList;

/**
 * User Interface of the Dorvavik Launcher
 * <p>
 */
public class LauncherFrame extends javax.swing.JFrame {

    /**
     * Caption of the launch button when no countdown is shown; the toolkit listener in TelraRix
     * restores it after cancelling the timer.
     */
    public final static String LAUNCH_BUTTON_NAME = "Launch";

    /**
     * Seconds left in the countdown. It is static, decremented in place by LaunchTask and never
     * reset, so every instance shares one count.
     */
    private static int LAUNCH_TIME_SECONDS = 5;

    private final ILauncherFrameLogic logic;

    /**
     * Six fixed entries whose indexes 0 to 5 stand for 1, 2, 4, 8, 16 and 32 GB. initUI and save
     * translate between index and gigabytes, so the order of the addElement calls must match their
     * switch statements.
     */
    private final DefaultComboBoxModel<String> cmbUsedMemoryModel;

    /**
     * Holds the checkbox components themselves, which CheckBoxList displays as list cells.
     */
    private final DefaultListModel<JCheckBox> lstOpenProjectsModel;

    /**
     * Maps each open-project data object to the checkbox shown for it, so save can copy the tick
     * state back into the data.
     */
    private final HashMap<ProjectUIOpenProject, JCheckBox> openProjectsDataUiMap;

    /**
     * Null until initTimer runs, which happens only when the logic can launch. It is exposed so
     * that input anywhere in the application can cancel the countdown.
     */
    private Timer launchTimer;

    /**
     * Creates new form LauncherFrame
     */
    public LauncherFrame(final ILauncherFrameLogic logic) {
        this.logic = logic;
        this.cmbUsedMemoryModel = new DefaultComboBoxModel<String>();
        this.cmbUsedMemoryModel.addElement(" 1GB  (Low memory)");
        this.cmbUsedMemoryModel.addElement(" 2GB  (Small projects)");
        this.cmbUsedMemoryModel.addElement(" 4GB  (Default projects)");
        this.cmbUsedMemoryModel.addElement(" 8GB  (Big projects)");
        this.cmbUsedMemoryModel.addElement("16GB (Multiple big projects)");
        this.cmbUsedMemoryModel.addElement("32GB (Because I can)");
        this.lstOpenProjectsModel = new DefaultListModel<JCheckBox>();
        this.openProjectsDataUiMap = new HashMap<>();
        // Only for titlebars etc.
        BufferedImage iconImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        this.setIconImage(iconImage);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setAlwaysOnTop(true);
        // initComponents must run before initUI and initTimer, since both write into components it
        // creates.
        this.initComponents();
        this.initUI();
        // Without launch capability the button is disabled and no timer starts, which leaves
        // getLaunchTimer returning null.
        if (logic.canLaunched()) {
            this.initTimer();
        } else {
            this.btnLaunch.setEnabled(false);
        }
    }

    /**
     * Initialize the User interface with data from the logic
     */
    private void initUI() {
        // JavaRuntime        
        if (!this.logic.getJavaRuntimePath().isEmpty()) {
            this.lblJavaRuntimeValue.setText(this.logic.getJavaRuntime());
        } else {
            this.lblJavaRuntimeValue.setText("No suitable Java Runtime available.");
        }
        // Memory
        if (this.logic.getUsedMemory() != -1) {
            switch (this.logic.getUsedMemory()) {
                case 1:
                    this.cmbUsedMemory.setSelectedIndex(0);
                    break;
                case 2:
                    this.cmbUsedMemory.setSelectedIndex(1);
                    break;
                case 4:
                    this.cmbUsedMemory.setSelectedIndex(2);
                    break;
                case 8:
                    this.cmbUsedMemory.setSelectedIndex(3);
                    break;
                case 16:
                    this.cmbUsedMemory.setSelectedIndex(4);
                    break;
                case 32:
                    this.cmbUsedMemory.setSelectedIndex(5);
                    break;
            }
        } else {
            this.cmbUsedMemory.addItem("<Customized> (Not tested)");
            this.cmbUsedMemory.setSelectedIndex(this.cmbUsedMemory.getItemCount() - 1);
        }
        // Open projects
        if (!this.logic.getOpenProjects().isEmpty()) {
            this.lstOpenProjectsModel.clear();
            for (ProjectUIOpenProject currentOpenProject : this.logic.getOpenProjects()) {
                // Swing renders this HTML label as a two-column table, with the display name in a
                // 250-pixel column and the file URL beside it.
                String html = "<html><table><tr><td width=250>" + currentOpenProject.getProjectDisplayName() + "</td><td>" + currentOpenProject.getProjectFileURL() + "</td></tr></table></html>";
                JCheckBox currentOpenProjectCheckBox = new JCheckBox(html);
                currentOpenProjectCheckBox.setSelected(currentOpenProject.isSelected());
                this.lstOpenProjectsModel.addElement(currentOpenProjectCheckBox);
                // Map keys rely on ProjectUIOpenProject's equals and hashCode. A project equal to
                // one already added replaces its mapping, so only the later checkbox is read back
                // in save.
                this.openProjectsDataUiMap.put(currentOpenProject, currentOpenProjectCheckBox);
            }
        } else {
            // Unticking here fires chkSelectAllItemStateChanged, which finds an empty model and
            // changes nothing.
            this.chkSelectAll.setSelected(false);
            this.chkSelectAll.setEnabled(false);
        }
    }

    private void initTimer() {
        this.btnLaunch.setText("Launch [" + LauncherFrame.LAUNCH_TIME_SECONDS + "s]");
        // The timer runs on a daemon thread, so it does not keep the JVM alive by itself.
        this.launchTimer = new Timer(true);
        // The first tick comes after one second, then one every second. Trace from 5: ticks one to
        // five lower the count to 4, 3, 2, 1 and 0 and update the caption each time. The sixth
        // tick, about six seconds in, sees 0 and clicks Launch.
        launchTimer.schedule(new LaunchTask(), 1000, 1000);
    }

    public Timer getLaunchTimer() {
        return this.launchTimer;
    }

    public void setLaunchButtonText(String text) {
        this.btnLaunch.setText(text);
    }

    private void save() {
        // Memory
        switch (this.cmbUsedMemory.getSelectedIndex()) {
            case 0:
                this.logic.setUsedMemory(1);
                break;
            case 1:
                this.logic.setUsedMemory(2);
                break;
            case 2:
                this.logic.setUsedMemory(4);
                break;
            case 3:
                this.logic.setUsedMemory(8);
                break;
            case 4:
                this.logic.setUsedMemory(16);
                break;
            case 5:
                this.logic.setUsedMemory(32);
                break;
        }
        // Open projects
        for (Map.Entry<ProjectUIOpenProject, JCheckBox> currentOpenProject : this.openProjectsDataUiMap.entrySet()) {
            currentOpenProject.getKey().setSelected(currentOpenProject.getValue().isSelected());
        }
        // The logic's save runs only after all values have been written back into it.
        this.logic.save();
    }

    private void initComponents() {

        btnLaunch = new javax.swing.JButton();
        lblJavaRuntime = new javax.swing.JLabel();
        lblJavaRuntimeValue = new javax.swing.JLabel();
        cmbUsedMemory = new javax.swing.JComboBox<>();
        lblUsedMemory = new javax.swing.JLabel();
        scpOpenProjects = new javax.swing.JScrollPane();
        lstOpenProjects = new CheckBoxList();
        lblOpenProjects = new javax.swing.JLabel();
        btnQuit = new javax.swing.JButton();
        chkSelectAll = new javax.swing.JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Launch Configuration");

        btnLaunch.setText("Launch");
        btnLaunch.setName("btnLaunch"); // NOI18N
        btnLaunch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLaunchActionPerformed(evt);
            }
        });

        lblJavaRuntime.setText("Java Runtime");
        lblJavaRuntime.setName("lblJavaRuntime"); // NOI18N

        lblJavaRuntimeValue.setText("<dynamic>");
        // The full runtime path appears as the tooltip of the runtime label.
        lblJavaRuntimeValue.setToolTipText(logic.getJavaRuntimePath());
        lblJavaRuntimeValue.setEnabled(false);
        lblJavaRuntimeValue.setName("lblJavaRuntimeValue"); // NOI18N

        cmbUsedMemory.setModel(cmbUsedMemoryModel);
        cmbUsedMemory.setName("cmbUsedMemory"); // NOI18N

        lblUsedMemory.setText("Used Memory");
        lblUsedMemory.setName("lblUsedMemory"); // NOI18N

        scpOpenProjects.setName("scpOpenProjects"); // NOI18N

        lstOpenProjects.setModel(lstOpenProjectsModel);
        lstOpenProjects.setName("lstOpenProjects"); // NOI18N
        scpOpenProjects.setViewportView(lstOpenProjects);

        lblOpenProjects.setText("Open Projects");
        lblOpenProjects.setName("lblOpenProjects"); // NOI18N

        btnQuit.setText("Quit");
        btnQuit.setName("btnQuit"); // NOI18N
        btnQuit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnQuitActionPerformed(evt);
            }
        });

        // Starts ticked; initUI unticks and disables it when there are no projects.
        chkSelectAll.setSelected(true);
        chkSelectAll.setText("Select All");
        chkSelectAll.setName("chkSelectAll"); // NOI18N
        chkSelectAll.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                chkSelectAllItemStateChanged(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(scpOpenProjects)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btnLaunch)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnQuit))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(chkSelectAll, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblOpenProjects, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE)
                            .addComponent(lblJavaRuntime, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 157, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblUsedMemory, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblJavaRuntimeValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(cmbUsedMemory, 0, 739, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(lblJavaRuntime, javax.swing.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                    .addComponent(lblJavaRuntimeValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(lblUsedMemory, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cmbUsedMemory))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblOpenProjects, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkSelectAll)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scpOpenProjects, javax.swing.GroupLayout.DEFAULT_SIZE, 164, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnLaunch)
                    .addComponent(btnQuit))
                .addContainerGap())
        );

        // pack sizes the window from the group layout's preferred sizes before
        // setLocationRelativeTo(null) centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    private void btnQuitActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
        // Exits the JVM with status 3 without saving any change.
        System.exit(3);
    }

    /**
     * Runs both for a button press and for LaunchTask's doClick. The settings are saved into the
     * logic before launch is called on it.
     */
    private void btnLaunchActionPerformed(java.awt.event.ActionEvent evt) {
        this.save();
        this.logic.launch();
        this.dispose();
    }

    private void chkSelectAllItemStateChanged(java.awt.event.ItemEvent evt) {
        boolean selected = false;
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            selected = true;
        } else if (evt.getStateChange() == ItemEvent.DESELECTED) {
            selected = false;
        }
        // Sets every project checkbox to the new state; the data objects only change later, in
        // save.
        for (int i = 0; i < this.lstOpenProjectsModel.size(); i++) {
            JCheckBox current = this.lstOpenProjectsModel.get(i);
            current.setSelected(selected);
        }
        // The checkboxes are cell contents, and changing their state does not notify the list
        // model, so the list is repainted explicitly to show the change.
        this.lstOpenProjects.repaint();
    }

    // Variables declaration - do not modify                     
    private javax.swing.JButton btnLaunch;
    private javax.swing.JButton btnQuit;
    private javax.swing.JCheckBox chkSelectAll;
    private javax.swing.JComboBox<String> cmbUsedMemory;
    private javax.swing.JLabel lblJavaRuntime;
    private javax.swing.JLabel lblJavaRuntimeValue;
    private javax.swing.JLabel lblOpenProjects;
    private javax.swing.JLabel lblUsedMemory;
    private CheckBoxList lstOpenProjects;
    private javax.swing.JScrollPane scpOpenProjects;
    // End of variables declaration                   

    class LaunchTask extends TimerTask {

        @Override
        public void run() {
            if (LauncherFrame.LAUNCH_TIME_SECONDS == 0) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // doClick runs the launch action as if the button were pressed. Cancelling
                        // the task stops later ticks from clicking again.
                        LauncherFrame.this.btnLaunch.doClick();
                        LaunchTask.this.cancel();
                    }
                });
            } else {
                // The count is lowered on the timer thread and read back inside the queued
                // runnable when that runnable runs.
                LauncherFrame.LAUNCH_TIME_SECONDS--;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        LauncherFrame.this.btnLaunch.setText("Launch [" + LauncherFrame.LAUNCH_TIME_SECONDS + "s]");
                    }
                });
            }
        }
    }

}
