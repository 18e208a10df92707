/*
 * Edits the password held by the `ToolConfiguration` singleton in a dialog centred on the screen.
 * Each call to `setVisible` reloads the stored password into the field. OK checks the length and
 * writes the value back, while Cancel, Escape and the close box dispose the dialog without writing
 * anything.
 */
package org.dorvavik.core.project.projekt;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.openide.util.NbBundle;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;

public class SetToolPasswordDialog extends WorkflowDialog {

    /**
     * Creates new form SetToolPasswordDialog
     */
    public SetToolPasswordDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Centring must come after `initComponents`, because `pack` there sets the size; before
        // that `getWidth` is 0. For example, a 1920-pixel-wide screen and a 360-pixel-wide dialog
        // give x = 960 - 180 = 780.
        setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - getWidth() / 2,
                Toolkit.getDefaultToolkit().getScreenSize().height / 2 - getHeight() / 2);
        // Replacing the document drops the bundle text set on the field in `initComponents`; the
        // field's real content comes from `setVisible`.
        pwdFld.setDocument(new PasswordPlainDocument());
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                cancelBtnActionPerformed(null);
            }
        };

        // Escape works from any focused child and goes through the same path as Cancel.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke,
                "escape");
        getRootPane().getActionMap().put("escape", escapeAction);
    }

    /**
     * The reload runs for both `true` and `false`, so edits left from an earlier showing are
     * always replaced by the stored password.
     */
    @Override
    public void setVisible(boolean b) {
        String origPwd = ToolConfiguration.getInstance().getPassword();
        pwdFld.setText(origPwd);
        super.setVisible(b);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        okBtn = new JButton();
        cancelBtn = new JButton();
        pwdFld = new JPasswordField();

        // Closing through the window box disposes the dialog without saving.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(NbBundle.getMessage(SetToolPasswordDialog.class, "SetToolPasswordDialog.title")); // NOI18N

        jLabel1.setText(NbBundle.getMessage(SetToolPasswordDialog.class, "SetToolPasswordDialog.jLabel1.text")); // NOI18N

        okBtn.setText(NbBundle.getMessage(SetToolPasswordDialog.class, "SetToolPasswordDialog.SetToolPasswordDialog_okBtn.text")); // NOI18N
        okBtn.setName("SetToolPasswordDialog_okBtn"); // NOI18N
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okBtnActionPerformed(evt);
            }
        });

        cancelBtn.setText(NbBundle.getMessage(SetToolPasswordDialog.class, "SetToolPasswordDialog.SetToolPasswordDialog_cancelBtn.text")); // NOI18N
        cancelBtn.setName("SetToolPasswordDialog_cancelBtn"); // NOI18N
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        pwdFld.setText(NbBundle.getMessage(SetToolPasswordDialog.class, "SetToolPasswordDialog.SetToolPasswordDialog_pwdFld.text")); // NOI18N
        pwdFld.setName("SetToolPasswordDialog_pwdFld"); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(okBtn)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelBtn))
                .addComponent(jLabel1)
                .addComponent(pwdFld, GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Gives OK and Cancel the same width.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{cancelBtn, okBtn});

        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pwdFld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(okBtn)
                .addComponent(cancelBtn)))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(33, 33, 33))
        );

        pack();
    }

    /**
     * An empty entry skips the length check and is stored as it is. A non-empty entry must be 8 to
     * 32 characters inclusive: 7 characters show the message and leave the dialog open, while 8 or
     * 32 are stored.
     */
    private void okBtnActionPerformed(ActionEvent evt) {
        // `getPassword` returns a char array, which is turned into a String for the length checks
        // and for `setPassword`.
        String password = new String(pwdFld.getPassword());
        if (password.length() > 0) {
            if (password.length() < 8 || password.length() > 32) {
                WorkflowOptionPane.showMessageDialog(null, "Length of password must be between 8 and 32");
                return;
            }
        }
        ToolConfiguration.getInstance().setPassword(password);
        dispose();
    }

    /**
     * Only disposes the dialog; the stored password is left unchanged.
     */
    private void cancelBtnActionPerformed(ActionEvent evt) {
        dispose();
    }

    // Variables declaration
    private JButton cancelBtn;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JButton okBtn;
    private JPasswordField pwdFld;
    // End of variables declaration
}
