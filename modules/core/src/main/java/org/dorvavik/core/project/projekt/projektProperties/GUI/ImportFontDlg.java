/*
 * Runs a dialog in which the user browses for one font file, has it loaded and checked against a
 * list of already imported families, and confirms with OK. The browse handler stores the loaded
 * font in importedFontDetails and enables OK only when the file loaded and its family is new. OK
 * then copies the file into the project's temp files folder and points the details at that copy
 * before closing. Cancel, Escape and the close box all clear importedFontDetails, so callers read
 * getImportedFontDetails after the dialog closes and treat null as nothing imported.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.FontDetails;
import org.dorvavik.core.project.projekt.FontManagerImpl;
import org.dorvavik.core.utility.UtilityFactory;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Dialog for picking one font file to import into the project. After it closes,
 * getImportedFontDetails returns the chosen font, or null after Cancel, Escape or closing the
 * window.
 */
public class ImportFontDlg extends javax.swing.JDialog {

    /**
     * Result of the dialog: set by a successful browse, re-pointed by OK to the copied file, and
     * set to null by every cancel path.
     */
    private FontDetails importedFontDetails;
    /**
     * Project whose temp files folder receives the copy made by OK.
     */
    private final DmProjekt dmProjekt;
    /**
     * Families the duplicate check compares against; owned by the dialog and filled only through
     * setAlreadyAddedFonts, so it starts empty and finds no duplicate until that is called.
     */
    private final ArrayList<FontDetails> alreadyImportedFonts;
    
    // <editor-fold defaultstate="collapsed" desc="Variable Declaration">
    private javax.swing.JButton browseButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel fontNameLabel;
    private javax.swing.JTextField fontNameTextField;
    private javax.swing.JLabel fontPathLabel;
    private javax.swing.JTextField fontPathTextField;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JButton okButton;
    // </editor-fold>

    /**
     * Creates new form ImportFontDlg
     */
    public ImportFontDlg(java.awt.Frame parent, boolean modal, DmProjekt theDmProjekt) {
        super(parent, modal);
        initComponents();
        // OK stays disabled until a browse loads a font whose family is not yet in
        // alreadyImportedFonts.
        okButton.setEnabled(false);
        
        dmProjekt = theDmProjekt;
        alreadyImportedFonts = new ArrayList<>();
        
        // Escape behaves like Cancel: it clears the result before disposing, so the caller sees
        // null.
        Action escapeAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                importedFontDetails = null;
                dispose();
            }
        };
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // Bound at WHEN_ANCESTOR_OF_FOCUSED_COMPONENT on the root pane so Escape works whichever
        // child control holds focus.
        getRootPane().
                getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
                put(escapeKeyStroke, "escape");
        getRootPane().getActionMap().put("escape", escapeAction);

        // Closing the window acts like Cancel as well.
        addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                // Only the result is cleared here; the DISPOSE_ON_CLOSE operation set in
                // initComponents closes the window itself.
                importedFontDetails = null;
            }
        });
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        fontPathLabel = new javax.swing.JLabel();
        fontPathTextField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        fontNameLabel = new javax.swing.JLabel();
        fontNameTextField = new javax.swing.JTextField();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();

        // Lets the close box dispose the dialog once windowClosing has cleared the result.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // All visible texts are looked up by key in the package's NbBundle resources.
        setTitle(org.openide.util.NbBundle.getMessage(ImportFontDlg.class, "ImportFontDlg.title")); // NOI18N

        fontPathLabel.setText(org.openide.util.NbBundle.getMessage(ImportFontDlg.class, "ImportFontDlg.fontPathLabel.text")); // NOI18N

        // The path field is read-only, so a path can only be set through the Browse button.
        fontPathTextField.setEditable(false);
        fontPathTextField.setText(org.openide.util.NbBundle.getMessage(ImportFontDlg.class, "ImportFontDlg.ImportFontDlg_fontPathTextField.text")); // NOI18N
        fontPathTextField.setName("ImportFontDlg_fontPathTextField"); // NOI18N

        browseButton.setText(org.openide.util.NbBundle.getMessage(ImportFontDlg.class, "ImportFontDlg.ImportFontDlg_browseButton.text")); // NOI18N
        browseButton.setName("ImportFontDlg_browseButton"); // NOI18N
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        fontNameLabel.setText(org.openide.util.NbBundle.getMessage(ImportFontDlg.class, "ImportFontDlg.fontNameLabel.text")); // NOI18N

        fontNameTextField.setText(org.openide.util.NbBundle.getMessage(ImportFontDlg.class, "ImportFontDlg.ImportFontDlg_fontNameTextField.text")); // NOI18N
        // The name field is display-only; it shows the family name the loaded font reports.
        fontNameTextField.setEnabled(false);
        fontNameTextField.setName("ImportFontDlg_fontNameTextField"); // NOI18N

        cancelButton.setText(org.openide.util.NbBundle.getMessage(ImportFontDlg.class, "ImportFontDlg.ImportFontDlg_cancelButton .text")); // NOI18N
        cancelButton.setName("ImportFontDlg_cancelButton "); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText(org.openide.util.NbBundle.getMessage(ImportFontDlg.class, "ImportFontDlg.ImportFontDlg_okButton.text")); // NOI18N
        // OK is held at 65 by 23 pixels, the same fixed width the layout gives it with
        // PREFERRED_SIZE.
        okButton.setMaximumSize(new java.awt.Dimension(65, 23));
        okButton.setMinimumSize(new java.awt.Dimension(65, 23));
        okButton.setName("ImportFontDlg_okButton"); // NOI18N
        okButton.setPreferredSize(new java.awt.Dimension(65, 23));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        jTextArea1.setColumns(20);
        jTextArea1.setRows(2);
        jTextArea1.setText(org.openide.util.NbBundle.getMessage(ImportFontDlg.class, "ImportFontDlg.jTextArea1.text")); // NOI18N
        // Disabled text area that only displays its bundle text; the user cannot type into it.
        jTextArea1.setEnabled(false);
        jScrollPane1.setViewportView(jTextArea1);

        // GroupLayout rows from top to bottom: path label, field and Browse; the text area; name
        // label and field; then OK and Cancel at the trailing edge. The text fields and text area
        // stretch up to Short.MAX_VALUE horizontally while the fixed gaps keep their sizes.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(80, 80, 80)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
                .addGap(18, 18, 18))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(fontNameLabel)
                                .addGap(18, 18, 18)
                                .addComponent(fontNameTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
                                .addGap(29, 29, 29))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
                        .addComponent(cancelButton))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(fontPathLabel)
                        .addGap(23, 23, 23)
                        .addComponent(fontPathTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(browseButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(fontPathLabel)
                    .addComponent(fontPathTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 35, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(fontNameLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(fontNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(26, 26, 26)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(cancelButton)
                            .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addGap(26, 26, 26))
        );

        // Sizes the window to the preferred sizes computed by the layout.
        pack();
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate entries. Call it before the user
     * browses, otherwise the duplicate check cannot see these fonts.
     */
    public void setAlreadyAddedFonts(ArrayList<FontDetails> alreadyAddedFonts) {
        alreadyImportedFonts.addAll(alreadyAddedFonts);
    }
    
    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed

        // The chooser is filtered to font files and shown over the window returned by
        // UIUtils.getRCPMainWindow, not over this dialog.
        MyFileChooser fontChooser = UtilityFactory.createFileChooser(
                false, "Select Font", "", MyFileChooser.MyFileFilter.ONLY_FONT);
        int option = fontChooser.showDialog(UIUtils.getRCPMainWindow(), "Select Font to import");

        // Any other chooser outcome leaves the previous path, name, result and OK state untouched.
        if (option == JFileChooser.APPROVE_OPTION) {

            File fontFile = fontChooser.getSelectedFile();
            // Clear the earlier result first so that any failure below leaves OK disabled and no
            // stale font behind.
            importedFontDetails = null;
            fontPathTextField.setText("");
            fontNameTextField.setText("");
            okButton.setEnabled(false);
            
            if (fontFile != null) {

                // The path is shown even if loading then fails, so the user sees which file was
                // rejected.
                fontPathTextField.setText(fontFile.getAbsolutePath());

                try {
                    // Three failure outcomes: a null font warns that it cannot be imported;
                    // FileNotFoundException or FontFormatException report a bad path; any other
                    // IOException reports a corrupted file. In each case the state stays cleared.
                    Font font = FontManagerImpl.getFont(fontFile);
                    
                    if (font == null) {
                        JOptionPane.showMessageDialog(this,
                                "Font can not be imported. Please try changing the font name or provide another font file",
                                "Font import failed.",
                                JOptionPane.WARNING_MESSAGE);
                    } else {
                        
                        //check if this font is already added or not
                        boolean alreadyExists = false;
                        // Duplicates are matched by family name only, case-sensitively through
                        // String.equals, so two files whose fonts report the same family count as
                        // the same font.
                        for (FontDetails currentAlreadyImportFont : alreadyImportedFonts) {
                            
                            if (currentAlreadyImportFont.getFamilyName().equals(font.getFamily())) {                            
                                JOptionPane.showMessageDialog(this,
                                        "Font is already imported. Please provide another font file",
                                        "Font already imported",
                                        JOptionPane.WARNING_MESSAGE);
                                alreadyExists = true;
                            }
                        }
                        
                        // Only a new family fills the name field, stores FontDetails built from
                        // the user's original file and the loaded font, and enables OK.
                        if (alreadyExists == false) {
                            
                            fontNameTextField.setText(font.getFamily());
                            fontPathTextField.setText(fontFile.getAbsolutePath());
                            importedFontDetails = new FontDetails(fontFile, font, true);
                            okButton.setEnabled(true);
                        }
                    }

                } catch (FileNotFoundException | FontFormatException ex) {
                    JOptionPane.showMessageDialog(this,
                            "Font file path is not correct. Please provide another font file",
                            "Invalid Font File",
                            JOptionPane.WARNING_MESSAGE);
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(this,
                            "Font file is corrupted. Please provide another font file",
                            "Invalid Font File",
                            JOptionPane.WARNING_MESSAGE);
                }
            }
        }

    }//GEN-LAST:event_browseButtonActionPerformed

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        
        // The result is null when no valid font was picked; OK is disabled in that state, so the
        // else branch only covers an OK press without a loaded font.
        if (importedFontDetails != null) {
            
            // The copy keeps the source file name inside the project's temp files folder, e.g. a
            // chosen fonts/Sans.ttf becomes tempFolder/Sans.ttf.
            try {
                // copy the font file to temp folder
                File dest = new File(dmProjekt.getTempFilesFolder() +
                                     File.separator + importedFontDetails.fontFile.getName());
                org.dorvavik.utilities.copy.CopyUtils.copyFiles(importedFontDetails.fontFile.getAbsolutePath(),
                                   dest.getAbsolutePath());
                // Re-pointed only after the copy succeeded, so a failed copy leaves the details
                // referring to the user's original file.
                importedFontDetails.fontFile = dest;

                dispose();
            } catch (IOException ex) {
                // On a failed copy the exception goes to SystemUtils.printStackTrace and the
                // dialog stays open with the result still set, so the user can press OK again or
                // cancel.
                org.dorvavik.utilities.system.SystemUtils.printStackTrace(ex, true);
            }
            
        } else {
            JOptionPane.showMessageDialog(this, "Font Path can not be empty. Please provide a valid Font Path");
        }
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        
        // Clearing before dispose is what tells the caller that nothing was imported.
        importedFontDetails = null;
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

// <editor-fold defaultstate="collapsed" desc="Getter">
    public FontDetails getImportedFontDetails() {
        // Null after Cancel, Escape or the close box; otherwise the details of the copied font.
        return importedFontDetails;
    }
    
    public Font getImportedFont() {
        // Requires a successful import; with a null result this throws NullPointerException.
        return importedFontDetails.font;
    }
    
    public String getFontFileName() {
        // After OK this is the name of the temp-folder copy, which equals the chosen file's name;
        // it needs a non-null result as well.
        return importedFontDetails.fontFile.getName();
    }
// </editor-fold>
}
