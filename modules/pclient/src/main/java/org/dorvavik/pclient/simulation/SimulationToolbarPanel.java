package org.dorvavik.pclient.simulation;

import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.DmSimulationSettings;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.utilities.thread.ThreadUtils;

/**
 * The Simulation Toolbar Panel includes Elements to start the simulation.
 */
public class SimulationToolbarPanel extends JPanel
{

    /**
     * One shared panel, created on the first getInstance call and reused after that.
     */
    private static SimulationToolbarPanel theInstance = null;

    /**
     * Private so that instances come only from getInstance. initComponents runs first because the
     * icon and checkbox calls below need the components. The simManager field's "= null"
     * initializer runs before this body, so the assignment here is not overwritten.
     */
    private SimulationToolbarPanel()
    {
        initComponents();

        // Get Icons from an image file (or the default icon if not available)
        Image buttonIconImage = org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage( org.dorvavik.core.branding.handler.api.IBrandingModuleHandler.ToolIcon.PClient_Play);
        // The branding icon is used when one is provided; a null image falls back to the play.png
        // resource bundled next to this class.
        if( buttonIconImage != null )
        {
            this.buttonReStart.setIcon( new ImageIcon( buttonIconImage ) );
        }
        else
        {
            String buttonIconPath = "/org/dorvavik/pclient/simulation/resources/play.png";
            this.buttonReStart.setIcon( new ImageIcon( getClass().getResource( buttonIconPath ) ) );
        }

        // Simulation manager
        simManager = SimulationManager.getInstance();
        // With no active project, the checkboxes and the start button stay disabled as
        // initComponents left them.
        if( simManager.getActiveProject() != null )
        {
            updateCheckmarks( simManager.getActiveProject().getSimulationSettings() );
        }
    }

    /** Simulation manager */
    SimulationManager simManager = null;

    /**
     * Get the instance of the SimulationToolbarPanel.
     * If no toolbar panel is initialized, create it.
     * @return the instance
     */
    public static SimulationToolbarPanel getInstance()
    {
        if( theInstance == null )
        {
            theInstance = new SimulationToolbarPanel();
        }
        return theInstance;
    }

    /**
     * Updates the Checkmarks on the toolbar
     * @param p_settings the SimulationSettings of the project
     */
    public final void updateCheckmarks( DmSimulationSettings p_settings )
    {
        // Set checkmarks according to the new settings
        if( null != p_settings )
        {
            // Enable checkboxes
            // Set the settings according to the current project
            this.checkboxPClient.setSelected( p_settings.isPclientEnabled() && p_settings.isLocalPClient() );
            // The PClient box is ticked only when PClient is both enabled and local. With
            // enabled=true and local=false it is shown unticked and disabled, and the stored
            // enabled flag is not changed. setSelected fires no ActionEvent, so these calls do not
            // write back to the settings.
            this.checkboxPClient.setEnabled( p_settings.isLocalPClient() );
            this.checkboxVariableSimulation.setSelected( p_settings.isVariableSimulationEnabled() );
            // Variable simulation is always selectable once settings exist.
            this.checkboxVariableSimulation.setEnabled( true );
        }
        else
        {
            // Disable checkboxes
            this.checkboxPClient.setSelected( false );
            // Null settings clear and disable both checkboxes; the start button keeps its state.
            this.checkboxPClient.setEnabled( false );
            this.checkboxVariableSimulation.setSelected(false);
            this.checkboxVariableSimulation.setEnabled( false );
        }

    }

    /**
     * Enable all components on the toolbar.
     */
    public void enableElements()
    {
        // This ignores isLocalPClient, so the PClient box becomes clickable even for a non-local
        // PClient. Only updateCheckmarks ties it to that setting.
        this.checkboxPClient.setEnabled( true );
        this.checkboxVariableSimulation.setEnabled( true );
        this.buttonReStart.setEnabled( true );
    }

    /**
     * Disable all components on the toolbar.
     */
    public void disableElements()
    {
        this.checkboxPClient.setEnabled( false );
        this.checkboxVariableSimulation.setEnabled( false );
        this.buttonReStart.setEnabled( false );
    }

    // This method is called from within the constructor to initialize the form.
    // WARNING: Do NOT modify this code. The content of this method is always
    // regenerated by the Form Editor.
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        labelSimulate = new JLabel();
        checkboxPClient = new JCheckBox();
        checkboxVariableSimulation = new JCheckBox();
        buttonReStart = new JButton();

        labelSimulate.setText( NbBundle.getMessage( SimulationToolbarPanel.class, "SimulationToolbarPanel.labelSimulate.text" ) ); // NOI18N

        checkboxPClient.setText( NbBundle.getMessage( SimulationToolbarPanel.class, "SimulationToolbarPanel.checkboxPClient.text" ) ); // NOI18N
        checkboxPClient.setToolTipText( NbBundle.getMessage( SimulationToolbarPanel.class, "SimulationToolbarPanel.checkboxPClient.toolTipText" ) ); // NOI18N
        // Disabled until a project's settings arrive through updateCheckmarks or enableElements.
        checkboxPClient.setEnabled( false );
        checkboxPClient.addActionListener( new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed( java.awt.event.ActionEvent evt )
            {
                checkboxPClientActionPerformed( evt );
            }

        } );

        checkboxVariableSimulation.setText( NbBundle.getMessage( SimulationToolbarPanel.class, "SimulationToolbarPanel.checkboxVariableSimulation.text" ) ); // NOI18N
        checkboxVariableSimulation.setToolTipText( NbBundle.getMessage( SimulationToolbarPanel.class, "SimulationToolbarPanel.checkboxVariableSimulation.toolTipText" ) ); // NOI18N
        checkboxVariableSimulation.setEnabled( false );
        checkboxVariableSimulation.addActionListener( new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed( java.awt.event.ActionEvent evt )
            {
                checkboxVariableSimulationActionPerformed( evt );
            }

        } );

        buttonReStart.setText( NbBundle.getMessage( SimulationToolbarPanel.class, "SimulationToolbarPanel.buttonReStart.text" ) ); // NOI18N
        // Only enableElements turns the start button on.
        buttonReStart.setEnabled( false );
        buttonReStart.addActionListener( new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed( java.awt.event.ActionEvent evt )
            {
                buttonReStartActionPerformed( evt );
            }

        } );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout( this );
        this.setLayout( layout );
        layout.setHorizontalGroup(
                layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING )
                        .addGroup( layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent( labelSimulate )
                                .addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.UNRELATED )
                                .addComponent( checkboxPClient )
                                .addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.UNRELATED )
                                .addComponent( checkboxVariableSimulation )
                                .addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.UNRELATED )
                                .addComponent( buttonReStart )
                                .addContainerGap( javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) )
        );
        layout.setVerticalGroup(
                layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING )
                        .addGroup( layout.createParallelGroup( javax.swing.GroupLayout.Alignment.BASELINE )
                                .addComponent( labelSimulate )
                                .addComponent( checkboxPClient )
                                .addComponent( checkboxVariableSimulation )
                                .addComponent( buttonReStart ) )
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The checkbox for the pclient is activated
     */
    private void checkboxPClientActionPerformed( java.awt.event.ActionEvent evt )//GEN-FIRST:event_checkboxPClientActionPerformed
    {//GEN-HEADEREND:event_checkboxPClientActionPerformed
        // Sets the current pclient enabled settings in the simulation
        if( null != simManager.getActiveProject() )
        {
            // Change the real-values of the settings
            simManager.getActiveProject().getSimulationSettings().setPclientEnabled( checkboxPClient.isSelected() );
        }
    }

    /**
     * The button to start the simulation was pressed.
     * @param evt not used
     */
    private void buttonReStartActionPerformed( java.awt.event.ActionEvent evt )//GEN-FIRST:event_buttonReStartActionPerformed
    {//GEN-HEADEREND:event_buttonReStartActionPerformed
        // Saving runs on a separate thread so the event dispatch thread is not held during save
        // and commit. The start call and its dialogs are handed back to the dispatch thread,
        // because Swing components must be touched there.
        final Thread thread = new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                // If the project is modified save the project (async)
                final DmProjekt activeProject = simManager.getActiveProject();
                // Saves only a modified project. The start is scheduled after the save returns on
                // this thread, so the simulation sees the saved state.
                if( (activeProject != null) && activeProject.isModified() )
                {
                    DorvavikPreferences.getBoolean( "ProjectAutoSaveUpdater", true ); // NOI18N
                    // Save the project
                    boolean doCommitOnSimulate = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getPreferences().isCommitOnSimulate();
                    // An exception thrown here ends the thread before the start is scheduled, so
                    // no simulation starts and no dialog appears.
                    activeProject.saveProject(true, doCommitOnSimulate);
                }
                // Let the simulationmanager start all settings configured
                ThreadUtils.runInDispatchThread( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int returnValue = simManager.startConfiguredSimulations();
                        // 1 means no active project, 2 means no simulation enabled and 3 means the
                        // start failed. Any other value shows no dialog.
                        switch( returnValue )
                        {
                            case( 1 ):
                                WorkflowOptionPane.showOptionDialog( WindowManager.getDefault().getMainWindow(), "Please select a project for Simulation first.\nOr wait until the selected project finished loading.", "No Project is active", javax.swing.JOptionPane.DEFAULT_OPTION, javax.swing.JOptionPane.INFORMATION_MESSAGE, null, null, null );
                                break;
                            case( 2 ):
                                WorkflowOptionPane.showOptionDialog( WindowManager.getDefault().getMainWindow(), "Please select a Simulation with the checkboxes.", "No Simulation enabled", javax.swing.JOptionPane.DEFAULT_OPTION, javax.swing.JOptionPane.INFORMATION_MESSAGE, null, null, null );
                                break;
                            case( 3 ):
                                // Get a path in the user directory to display
                                String path = System.getProperty( "user.dir" ); // NOI18N
                                // Drops the last path segment of the working directory:
                                // "/opt/app/bin" becomes "/opt/app". A path with no separator
                                // gives lastIndexOf -1, and substring then throws
                                // StringIndexOutOfBoundsException.
                                path = path.substring( 0, path.lastIndexOf( File.separatorChar ) );
                                WorkflowOptionPane.showOptionDialog( WindowManager.getDefault().getMainWindow(), "Unable to start the simulation.\nPlease make sure that a \"pclient\" directory exists in the folder " + path, "Unknown Simulation Error", javax.swing.JOptionPane.DEFAULT_OPTION, javax.swing.JOptionPane.ERROR_MESSAGE, null, null, null );
                                break;
                        }
                    }
                },
                false
                );
            }
        } );
        // The handler returns at once, so several clicks can start overlapping save-and-start
        // threads.
        thread.start();

    }//GEN-LAST:event_buttonReStartActionPerformed

    /**
     * The checkbox for the variable simulation is activated
     */
    private void checkboxVariableSimulationActionPerformed( java.awt.event.ActionEvent evt )//GEN-FIRST:event_checkboxVariableSimulationActionPerformed
    {//GEN-HEADEREND:event_checkboxVariableSimulationActionPerformed
        // Sets the current variable simulation enabled setting in the simulation
        if( null != simManager.getActiveProject() )
        {
            // Change the simulation settings
            simManager.getActiveProject().getSimulationSettings().setVariableSimulationEnabled( checkboxVariableSimulation.isSelected() );
        }
    }

    /**
     * Sets the Pclient Checkmark {@code true} or {@code false}
     * @param check the status to set
     */
    void setPClientCheckmark( boolean check )
    {
        // setSelected fires no ActionEvent, so this changes only the display and not the project's
        // simulation settings.
        this.checkboxPClient.setSelected( check );
    }

    /**
     * Enables or disables the pclient checkbox
     * @param enable {@code true} if enable else {@code false}
     */
    void enablePClientCheckmark( boolean enable )
    {
        // Changes only whether the box can be clicked; the tick and the stored setting stay as
        // they are.
        this.checkboxPClient.setEnabled( enable );
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton buttonReStart;
    private javax.swing.JCheckBox checkboxPClient;
    private javax.swing.JCheckBox checkboxVariableSimulation;
    private javax.swing.JLabel labelSimulate;
    // End of variables declaration//GEN-END:variables
}
