/*
 * Runs a dialog that asks for a CSV export file name and a target directory, and records whether
 * the user confirmed or cancelled. The constructor builds the components, then loads a resource
 * bundle and overwrites the labels with localized text. It installs a character-filtering document
 * on the name field and re-checks the OK button state after each key release. The OK button, the
 * Cancel button, Escape and the window close control all dispose the dialog. Callers then read
 * getSelectedOption, getExportFileName and getExportFileLocation.
 */
package org.dorvavik.core.project.languageImportExport;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.openide.util.NbBundle;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.utility.FileChooserFactory;
import org.dorvavik.utilities.MyFileChooser;

public class ExportDlg extends WorkflowDialog {

    /**
     * Holds OK_OPTION (1) or CANCEL_OPTION (0). It stays 0 until a button sets it, so a dialog
     * disposed by any other path reads as cancelled.
     */
    private int selectedOption;
    public static final int OK_OPTION = 1;
    public static final int CANCEL_OPTION = 0;
    /**
     * Assigned only after initComponents has run, so it cannot be used while the components are
     * being built.
     */
    private final ResourceBundle bundle;
    private JButton browseBtn;
    private JButton cancelBtn;
    private JLabel errorLabel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JSeparator jSeparator1;
    private JButton okBtn;
    private JTextField txtFileLocation;
    private JTextField txtFileName;

    public ExportDlg(Frame parent, boolean modal) {
        super(parent, modal);
        this.initComponents();

        // Must come after initComponents and before updateText, because updateText reads this
        // bundle and writes into the components built there.
        this.bundle = NbBundle.getBundle("org.dorvavik.core.communication/Bundle");

        this.updateText();

        // Sets the initial OK state from the text that initComponents put in the name field. An
        // empty name keeps OK disabled.
        this.setDialogStatus();
        // Replacing the document swaps the field's model for a new, empty one, so the initial text
        // from initComponents is no longer shown. From here on, every insert goes through the
        // character filter.
        this.txtFileName.setDocument(new StringPlainDocument());
        // Re-checks on key release so the OK button and warning follow typing and deletion.
        // Changes made without a key event are not re-checked here.
        this.txtFileName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                setDialogStatus();
            }
        });
        Action escapeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButtonClicked();
            }
        };
        // Binding through the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape
        // cancel whichever child has focus.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        this.getRootPane().getActionMap().put("escape", escapeAction);
    }

    /**
     * Event ID 201 is WindowEvent.WINDOW_CLOSING. Closing from the title bar therefore runs the
     * same cancel path and never reaches the superclass for that event. All other window events
     * pass through unchanged.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == 201) {
            cancelButtonClicked();
        } else {
            super.processWindowEvent(e);
        }
    }

    /**
     * Builds the path from location, separator, name and ".csv". For example, location "/tmp/out"
     * and name "data" give "/tmp/out/data.csv". An empty name disables OK without checking the
     * file. If the file exists, the warning is set and the OK button keeps its previous state.
     * Otherwise OK is enabled and the warning cleared.
     */
    private void setDialogStatus() {
        String file = this.txtFileLocation.getText() + File.separator + this.txtFileName.getText() + ".csv";
        if (this.txtFileName.getText().isEmpty()) {
            this.okBtn.setEnabled(false);
        } else {
            if (new File(file).exists()) {
                this.errorLabel.setText(" *File with the same name already exists");
            } else {
                this.okBtn.setEnabled(true);
                this.errorLabel.setText("");
            }
        }
    }

    private void initComponents() {

        this.jLabel1 = new JLabel();
        this.txtFileName = new JTextField();
        this.jLabel2 = new JLabel();
        this.txtFileLocation = new JTextField();
        this.browseBtn = new JButton();
        this.okBtn = new JButton();
        this.cancelBtn = new JButton();
        this.jSeparator1 = new JSeparator();
        this.errorLabel = new JLabel();

        // The value 2 is DISPOSE_ON_CLOSE. The closing event is intercepted in processWindowEvent
        // before this default applies.
        this.setDefaultCloseOperation(2);
        this.jLabel1.setText(NbBundle.getMessage(ExportDlg.class, "ExportDlg.jLabel1.text"));

        this.txtFileName.setText(NbBundle.getMessage(ExportDlg.class, "ExportDlg.ExportDlg_txtFileName.text"));
        this.txtFileName.setName("ExportDlg_txtFileName");
        this.txtFileName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ExportDlg.this.txtFileNameActionPerformed(evt);
            }
        });

        this.jLabel2.setText(NbBundle.getMessage(ExportDlg.class, "ExportDlg.jLabel2.text"));

        // Read-only, so the location changes only through the browse button's chooser.
        this.txtFileLocation.setEditable(false);
        this.txtFileLocation.setText(NbBundle.getMessage(ExportDlg.class, "ExportDlg.ExportDlg_txtFileLocation.text"));
        this.txtFileLocation.setName("ExportDlg_txtFileLocation");

        this.browseBtn.setText(NbBundle.getMessage(ExportDlg.class, "ExportDlg.ExportDlg_browseBtn.text"));
        this.browseBtn.setName("ExportDlg_browseBtn");
        this.browseBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ExportDlg.this.browseBtnActionPerformed(evt);
            }
        });

        this.okBtn.setText(NbBundle.getMessage(ExportDlg.class, "ExportDlg.ExportDlg_okBtn.text"));
        this.okBtn.setName("ExportDlg_okBtn");
        this.okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ExportDlg.this.okBtnActionPerformed(evt);
            }
        });

        this.cancelBtn.setText(NbBundle.getMessage(ExportDlg.class, "ExportDlg.ExportDlg_cancelBtn.text"));
        this.cancelBtn.setName("ExportDlg_cancelBtn");
        this.cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ExportDlg.this.cancelBtnActionPerformed(evt);
            }
        });

        this.errorLabel.setText(NbBundle.getMessage(ExportDlg.class, "ExportDlg.errorLabel.text"));

        // In the size arguments below, -1 is GroupLayout.DEFAULT_SIZE, -2 is PREFERRED_SIZE and
        // 32767 is Short.MAX_VALUE. The text fields, separator and error label stretch
        // horizontally, while the labels keep fixed widths.
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(this.errorLabel, -1, 581, 32767))
                                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                .addGap(18, 18, 18)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(this.jLabel2)
                                                        .addComponent(this.jLabel1, -2, 97, -2))
                                                .addGap(10, 10, 10)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(this.txtFileName, -1, 556, 32767)
                                                        .addComponent(this.txtFileLocation, -1, 556, 32767))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(this.browseBtn))
                                        .addGroup(layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(this.okBtn)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(this.cancelBtn))
                                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(this.jSeparator1, -1, 581, 32767)))
                                .addContainerGap()));

        // Axis 0 is horizontal, so OK and Cancel are given the same width.
        layout.linkSize(0, new Component[]{this.cancelBtn, this.okBtn});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(26, 26, 26)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel1, -2, 20, -2)
                                        .addComponent(this.txtFileName, -2, -1, -2))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel2)
                                        .addComponent(this.txtFileLocation, -2, -1, -2)
                                        .addComponent(this.browseBtn))
                                .addGap(36, 36, 36)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.cancelBtn)
                                        .addComponent(this.okBtn))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(this.jSeparator1, -2, 10, -2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(this.errorLabel, -1, 19, 32767)
                                .addContainerGap()));

        // Sizes the dialog to the preferred layout computed from the groups above.
        this.pack();
    }

    private void txtFileNameActionPerformed(ActionEvent evt) {

    }

    private void okBtnActionPerformed(ActionEvent evt) {
        // The literal 1 equals OK_OPTION. Dispose ends a modal show, so the caller can read the
        // results straight afterwards.
        this.selectedOption = 1;
        this.dispose();
    }

    private void cancelBtnActionPerformed(ActionEvent evt) {
        this.cancelButtonClicked();
    }

    /**
     * Opens a directory-only chooser starting at the current location. Only a return value of 0
     * accepts the selection; any other result leaves the location unchanged. The OK state and
     * warning are next refreshed on a key release in the name field.
     */
    private void browseBtnActionPerformed(ActionEvent evt) {
        File selectedLocation = null;
        MyFileChooser chooser = FileChooserFactory.createFileChooser(false, "Export",
                this.txtFileLocation.getText(), MyFileChooser.MyFileFilter.ONLY_DIRECTORIES);
        int retVal = chooser.showOpenDialog(this);
        if (retVal == 0) {
            selectedLocation = chooser.getSelectedFile();
        }
        if (selectedLocation != null) {
            this.txtFileLocation.setText(selectedLocation.getAbsolutePath());
        }
    }

    /**
     * Public so other code can cancel the dialog the same way Escape and the close control do.
     */
    public void cancelButtonClicked() {
        this.selectedOption = 0;
        this.dispose();
    }

    public String getExportFileName() {
        // Returns the name as typed, without the ".csv" suffix that setDialogStatus appends for
        // its existence check.
        return this.txtFileName.getText();
    }

    public String getExportFileLocation() {
        return this.txtFileLocation.getText();
    }

    public int getSelectedOption() {
        return this.selectedOption;
    }

    private void updateText() {
        // Each key is looked up in the bundle loaded by the constructor. This replaces the text
        // that initComponents set from the class's own messages.
        this.setTitle(this.bundle.getString("Export CSV File"));
        this.jLabel1.setText(this.bundle.getString("Export File Name"));
        this.jLabel2.setText(this.bundle.getString("Export File Location"));
        this.browseBtn.setText(this.bundle.getString("Browse"));
        this.okBtn.setText(this.bundle.getString("OK"));
        this.cancelBtn.setText(this.bundle.getString("Cancel"));
    }

    /**
     * Filters every insert into the name field. Rejected characters are dropped one by one and the
     * rest are kept in order. For example, inserting "a-b 1" beeps once for '-' and inserts "ab
     * 1".
     */
    private class StringPlainDocument extends PlainDocument {

        StringPlainDocument() {
        }

        public void insertString(int offs, String text, AttributeSet attributes) {
            char[] source = text.toCharArray();
            char[] result = new char[source.length];
            int j = 0;

            // Only digits, ASCII letters, underscores and spaces are accepted
            for (int i = 0; i < result.length; ++i) {
                // Character.isDigit and Character.isSpaceChar accept Unicode digits and space
                // characters beyond ASCII. The 65–90, 97–122 and 95 ranges cover only ASCII
                // letters and the underscore.
                if (!Character.isDigit(source[i])
                        && (source[i] < 65 || source[i] > 90)
                        && (source[i] < 97 || source[i] > 122)
                        && source[i] != 95
                        && !Character.isSpaceChar(source[i])) {
                    Toolkit.getDefaultToolkit().beep();
                } else {
                    result[j++] = source[i];
                }
            }

            try {
                // Only the first j accepted characters of result are inserted. If every character
                // was rejected, an empty string is passed.
                super.insertString(offs, new String(result, 0, j), attributes);
            } catch (BadLocationException ex) {
                // A BadLocationException, such as an offset outside the document, is answered with
                // a beep and the insert is skipped.
                Toolkit.getDefaultToolkit().beep();
            }

        }
    }
}
