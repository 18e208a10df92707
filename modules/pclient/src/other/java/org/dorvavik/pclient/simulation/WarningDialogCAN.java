package org.dorvavik.pclient.simulation;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;

/**
 * This class creates a CAN warning dialog that the user has to agree to before
 * being able to proceed.
 */
public class WarningDialogCAN extends WorkflowDialog
{
    /** The return code when proceed button is pressed. */
    public static final int CAN_WARNING_RETURN_PROCEED = 0;

    /** The return code when cancel button is pressed. */
    public static final int CAN_WARNING_RETURN_CANCEL = 1;

    /**
     * The return code when proceed button is pressed and the option to not show it
     * again is checked.
     */
    public static final int CAN_WARNING_RETURN_PROCEED_AND_DONT_SHOW_AGAIN = 2;
    

    /** The warning label above the text area. */
    private javax.swing.JLabel labelWarning;

    /** The cancel button. */
    private javax.swing.JButton buttonCancel;

    /** The proceed button. */
    private javax.swing.JButton buttonProceed;

    /** The checkbox to accept the warning. */
    private javax.swing.JCheckBox checkboxAgree;

    /** Scroll pane for the text area. */
    private javax.swing.JScrollPane jScrollPane1;

    /** Text area to hold the warning text. */
    private javax.swing.JTextArea textAreaWarningText;


    /**
     * A CAN warning dialog box.
     *
     * @param parent The parent frame.
     * @param modal True to be modal.
     */
    public WarningDialogCAN(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        // Proceed starts disabled, so the dialog can only report PROCEED after the agree checkbox
        // is ticked. checkboxAgreeActionPerformed is the only place that re-enables it.
        this.buttonProceed.setEnabled(false);
    }


    /**
     * Initialize the GUI components.
     */
    private void initComponents()
    {
        labelWarning = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        textAreaWarningText = new javax.swing.JTextArea();
        buttonCancel = new javax.swing.JButton();
        buttonProceed = new javax.swing.JButton();
        checkboxAgree = new javax.swing.JCheckBox();

        // Closing through the window frame disposes the dialog without calling
        // setCANWarningDialogResult. Only the Proceed and Cancel buttons record a result in
        // SimulationManager.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(NbBundle.getMessage(WarningDialogCAN.class, "WarningDialogCAN.title"));
        setResizable(false);

        labelWarning.setFont(new java.awt.Font("Tahoma", 0, 18));
        labelWarning.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labelWarning.setText(NbBundle.getMessage(WarningDialogCAN.class, "WarningDialogCAN.labelWarning.text"));

        textAreaWarningText.setColumns(20);
        // The text is read-only, so the dialog always shows exactly the bundle text. Word wrapping
        // keeps scrolling vertical only.
        textAreaWarningText.setEditable(false);
        textAreaWarningText.setFont(new java.awt.Font("Arial", 1, 14));
        textAreaWarningText.setLineWrap(true);
        textAreaWarningText.setRows(5);
        textAreaWarningText.setText(NbBundle.getMessage(WarningDialogCAN.class, "WarningDialogCAN.textAreaWarningText.text"));
        textAreaWarningText.setWrapStyleWord(true);
        jScrollPane1.setViewportView(textAreaWarningText);

        buttonCancel.setText(NbBundle.getMessage(WarningDialogCAN.class, "WarningDialogCAN.buttonCancel.text"));
        buttonCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonCancelActionPerformed(evt);
            }
        });

        buttonProceed.setText(NbBundle.getMessage(WarningDialogCAN.class, "WarningDialogCAN.buttonProceed.text"));
        buttonProceed.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonProceedActionPerformed(evt);
            }
        });

        checkboxAgree.setText(NbBundle.getMessage(WarningDialogCAN.class, "WarningDialogCAN.checkboxAgree.text"));
        checkboxAgree.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkboxAgreeActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The leading container gap of at least 427 pixels pushes Proceed and Cancel to the right
        // edge. Proceed always sits left of Cancel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(labelWarning, GroupLayout.DEFAULT_SIZE, 567, Short.MAX_VALUE)))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(checkboxAgree, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(14, 14, 14))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(427, Short.MAX_VALUE)
                .addComponent(buttonProceed)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(buttonCancel)
                .addContainerGap())
        );
        // The scroll pane has a fixed height of 144 pixels (minimum, preferred and maximum are
        // equal). Longer warning text scrolls instead of enlarging the dialog.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labelWarning)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(checkboxAgree)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(buttonCancel)
                    .addComponent(buttonProceed))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        
        // pack() sizes the dialog from the layout's preferred sizes. Because setResizable(false)
        // was applied, that packed size is the final size.
        pack();
    }


    /**
     * Action when proceed button is pressed.
     *
     * @param evt The event arguments.
     */
    private void buttonProceedActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The result is stored in the SimulationManager singleton before dispose(), so it is
        // already set when the dialog closes.
        SimulationManager.getInstance().setCANWarningDialogResult(CAN_WARNING_RETURN_PROCEED);
        dispose();
    }


    /**
     * Action when cancel button is pressed.
     *
     * @param evt The event arguments.
     */
    private void buttonCancelActionPerformed(java.awt.event.ActionEvent evt)
    {
        SimulationManager.getInstance().setCANWarningDialogResult(CAN_WARNING_RETURN_CANCEL);
        dispose();
    }


    /**
     * Action when agree checkbox is toggled.
     *
     * @param evt The event arguments.
     */
    private void checkboxAgreeActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Unticking the checkbox disables Proceed again, so the button's enabled state always
        // mirrors the checkbox.
        if(checkboxAgree.isSelected())
        {
            buttonProceed.setEnabled(true);
        }
        else
        {
            buttonProceed.setEnabled(false);
        }
    }
    
}
