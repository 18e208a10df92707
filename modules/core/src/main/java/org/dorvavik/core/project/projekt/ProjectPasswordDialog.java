/*
 * The constructor builds the layout, swaps in the filtering document, centres the dialog and binds
 * Escape and Enter. OK compares the entry with the stored password: on a match it sets
 * passwordCorrect, calls setCancelled(false) and disposes. Cancel and Escape reset passwordCorrect
 * and dispose. Because the dialog is modal, the caller reads isPasswordCorrect after it returns.
 */
package org.dorvavik.core.project.projekt;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;

/**
 * Asks for the password of a password protected project before it is opened. The dialog stays
 * open until the right password is entered or the user cancels; isPasswordCorrect tells the
 * caller which of the two happened.
 */
public class ProjectPasswordDialog extends WorkflowDialog {

    /**
     * The decrypted project password the entry is compared with.
     */
    private final String projectPassword;
    /**
     * Becomes true only on the matching path in okBtnActionPerformed; every other way out leaves
     * it false.
     */
    private boolean passwordCorrect;

    public ProjectPasswordDialog(Frame parent, boolean modal, String projectPassword) {
        super(parent, modal);
        // Null becomes the empty string, so the equals call in okBtnActionPerformed always
        // compares two strings.
        this.projectPassword = (projectPassword == null) ? "" : projectPassword;
        this.passwordCorrect = false;
        initComponents();
        // Replacing the document after initComponents applies the printable-ASCII filter to
        // everything typed or pasted. It is done before the dialog is shown, so no earlier text
        // exists.
        pwdFld.setDocument(new PasswordPlainDocument());
        // Called after the pack in initComponents, so centring uses the final size.
        setLocationRelativeTo(parent);

        // Escape cancels like the Cancel button.
        Action escapeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Passes null as the event; the cancel handler does not read it.
                cancelBtnActionPerformed(null);
            }
        };
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        getRootPane().getActionMap().put("escape", escapeAction);
        // Enter in the password field triggers OK, so the user can type the password and press
        // Enter.
        getRootPane().setDefaultButton(okBtn);
    }

    /**
     * @return true only if the dialog was closed with the right password
     */
    public boolean isPasswordCorrect() {
        return passwordCorrect;
    }

    private void initComponents() {
        lblPassword = new JLabel();
        pwdFld = new JPasswordField();
        okBtn = new JButton();
        cancelBtn = new JButton();

        // Closing with the window button only disposes, so passwordCorrect keeps its false value.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Project Password");
        setName("ProjectPasswordDialog");

        lblPassword.setText("This project is password protected. Please enter the project password:");
        pwdFld.setName("ProjectPasswordDialog_pwdFld");

        okBtn.setText("OK");
        okBtn.setName("ProjectPasswordDialog_okBtn");
        okBtn.addActionListener(this::okBtnActionPerformed);

        cancelBtn.setText("Cancel");
        cancelBtn.setName("ProjectPasswordDialog_cancelBtn");
        cancelBtn.addActionListener(this::cancelBtnActionPerformed);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(lblPassword)
                                .addComponent(pwdFld, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(okBtn)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cancelBtn)))
                        .addContainerGap())
        );
        // Gives OK and Cancel the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{cancelBtn, okBtn});
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lblPassword)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pwdFld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(okBtn)
                                .addComponent(cancelBtn))
                        .addContainerGap())
        );
        pack();
    }

    /**
     * A wrong password keeps the dialog open with an empty field, so the user can try again or
     * cancel.
     */
    private void okBtnActionPerformed(ActionEvent evt) {
        // The comparison is exact and case-sensitive over the characters left by the document
        // filter.
        String enteredPassword = new String(pwdFld.getPassword());
        if (enteredPassword.equals(projectPassword)) {
            passwordCorrect = true;
            // Only the matching path calls setCancelled(false); Cancel, Escape and closing the
            // window do not.
            setCancelled(false);
            dispose();
        } else {
            WorkflowOptionPane.showMessageDialog(this, "The entered password is wrong.", "Project Password", JOptionPane.ERROR_MESSAGE);
            // Clearing the field and taking focus back lets the user type a new attempt at once.
            pwdFld.setText("");
            pwdFld.requestFocusInWindow();
        }
    }

    private void cancelBtnActionPerformed(ActionEvent evt) {
        // Reset to false, so cancelling always reports failure.
        passwordCorrect = false;
        dispose();
    }

    private JButton cancelBtn;
    private JLabel lblPassword;
    private JButton okBtn;
    private JPasswordField pwdFld;
}
