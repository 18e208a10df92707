/*
 * Builds a dialog around J1939OwnerDeterminationTable, which edits the caller's variable-to-owner
 * map in place, so the dialog itself returns no value. The constructor lays out an explanation
 * label, the scrolling table and an OK button, then centres the dialog on the parent. OK first
 * ends any running cell edit and then disposes the dialog. Closing from the window frame disposes
 * it directly through DISPOSE_ON_CLOSE.
 */
package org.dorvavik.converter.converters.v_3_3_X.J1939;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Asks for the owner ECU of each J1939 variable that is mapped on more than one bus or not mapped
 * at all. The table writes each chosen owner straight into the given map, so the caller reads the
 * result from its map after setVisible returns.
 */
public class J1939OwnerDeterminationDlg extends JDialog {

    /**
     * Held as a field so the OK listener can check and end a running edit on it.
     */
    private J1939OwnerDeterminationTable ownerTable;
    private JButton okButton;

    /**
     * @param parent                  the parent frame, may be null
     * @param modal                   true for a modal dialog
     * @param variablesOnDifferentBus variable name to owner; preset with a default owner
     * @param protocolInstances       the J1939 protocol instances whose ECUs are offered as owners
     */
    public J1939OwnerDeterminationDlg(Frame parent, boolean modal,
            LinkedHashMap<String, J1939Converter3_3_xx.ECUInfo> variablesOnDifferentBus,
            ArrayList<J1939Converter3_3_xx.J1939ProtocolInstanceConfiguration> protocolInstances) {
        super(parent, modal);
        initComponents(variablesOnDifferentBus, protocolInstances);
        // Runs after initComponents, whose final pack() has already sized the dialog, so the
        // centring uses the real size.
        setLocationRelativeTo(parent);
    }

    private void initComponents(LinkedHashMap<String, J1939Converter3_3_xx.ECUInfo> variablesOnDifferentBus,
            ArrayList<J1939Converter3_3_xx.J1939ProtocolInstanceConfiguration> protocolInstances) {
        // Disposing on close ends setVisible for a modal dialog, just as the OK button does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("J1939 Owner Determination");

        JLabel infoLabel = new JLabel("<html>The following J1939 variables are mapped on different buses or are not mapped."
                + "<br>Please select the owner ECU of each variable.</html>");

        // The caller's map goes to the table, and its preset owners are the starting values.
        // protocolInstances supplies the ECUs that can be chosen.
        ownerTable = new J1939OwnerDeterminationTable(variablesOnDifferentBus, protocolInstances);
        ownerTable.setName("ownerTable"); // NOI18N
        JScrollPane scrollPane = new JScrollPane(ownerTable);
        // Fixes the viewport at 450 by 250 pixels, so pack() sizes the dialog around that instead
        // of the table's full height.
        scrollPane.setPreferredSize(new Dimension(450, 250));

        okButton = new JButton("OK");
        okButton.setName("okButton"); // NOI18N
        okButton.addActionListener((ActionEvent evt) -> {
            // A cell still being edited is written to the map before the dialog closes.
            if (ownerTable.isEditing()) {
                ownerTable.getCellEditor().stopCellEditing();
            }
            // For a modal dialog this returns control to the code that called setVisible, which
            // then reads its map.
            dispose();
        });

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);

        JPanel contentPanel = new JPanel(new BorderLayout(0, 6));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.add(infoLabel, BorderLayout.NORTH);
        contentPanel.add(scrollPane, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(contentPanel);
        // Enter triggers okButton through the root pane unless the focused component consumes the
        // key.
        getRootPane().setDefaultButton(okButton);
        // Sizes the window to the preferred sizes of the label, the scroll pane and the button
        // row.
        pack();
    }
}
