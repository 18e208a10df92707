/*
 * Presents a dialog for editing a 20-step on/off sound pattern and its repetition count. The
 * boolean array arrSoundPattern is the single shared state, and two views are kept in step with
 * it. The row of 20 mark fields is redrawn by displayPattern. The hex field is filled by
 * calcHexValueFromPattern, and when it loses focus it is parsed back into the array. The intended
 * order of calls is construct, then setValue, then show. OK writes the array and the count into
 * the loaded object and passes it to the owning SoundPatternEditor. Cancel, Escape and the window
 * close button only set the cancel flag and dispose.
 */
package org.dorvavik.core.project.editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.util.NbBundle;
import org.dorvavik.core.project.types.SoundPatternType;

/**
 * Modal editor window whose result is read through getValue, isDialogCanceled and the
 * SoundPatternEditor callback made on OK.
 */
public class SoundPatternEditorDlg extends javax.swing.JDialog {

    /**
     * Resource bundle loaded for this class through the NetBeans bundle lookup, resolved once per
     * dialog instance.
     */
    private final ResourceBundle bundle = NbBundle.getBundle(getClass());
    /**
     * Always null here, because the constructor assigns null and nothing else writes it.
     */
    private final PropertyEnv env;
    /**
     * The object being edited; setValue supplies it, the OK handler writes into it, and getValue
     * returns it or creates a default one.
     */
    private SoundPatternType soundPatternType;
    private boolean isCancelled;
    /**
     * One flag per step, where true means the step is marked. Index 0 is pattern field 1 and the
     * most significant bit of the hex value. It starts as 20 false entries until setValue replaces
     * it with the object's pattern.
     */
    private boolean[] arrSoundPattern = new boolean[20];
    /**
     * Last repetition count loaded by setValue or parsed by the OK handler.
     */
    private int repititonCount;
    /**
     * Maps a step index to its field, so field N sits at index N-1. Listeners and displayPattern
     * depend on this order matching arrSoundPattern.
     */
    private JTextField[] textFieldArray;

    /**
     * Callback target that receives the edited object when OK is pressed.
     */
    private final SoundPatternEditor soundPatternEditor;

    /**
     * Creates new form SoundPatternEditorDlg
     */
    public SoundPatternEditorDlg(java.awt.Frame parent, boolean modal, SoundPatternEditor soundPatternEditor) {
        // The modal flag passed to the superclass decides whether setVisible(true) blocks the
        // caller until the dialog is disposed.
        super(parent, modal);
        this.soundPatternEditor = soundPatternEditor;
        this.env = null;
        // Components must exist before the array below and the custom documents are built, since
        // both dereference the generated fields.
        initComponents();
        // Bound after initComponents so the root pane and its input and action maps already belong
        // to this dialog.
        addKeystrokes();

        // Built in visual order 1 to 20, not in the creation order used inside initComponents, so
        // that array index and step number agree.
        textFieldArray = new JTextField[]{patternTextField1, patternTextField2, patternTextField3, patternTextField4,
            patternTextField5, patternTextField6, patternTextField7, patternTextField8, patternTextField9, patternTextField10,
            patternTextField11, patternTextField12, patternTextField13, patternTextField14, patternTextField15,
            patternTextField16, patternTextField17, patternTextField18, patternTextField19, patternTextField20};

        // Adds one click listener per field. Each listener captures its own index copy, so
        // clicking field 5 toggles arrSoundPattern[4].
        for (int textFieldIndex = 0; textFieldIndex < textFieldArray.length; textFieldIndex++) {
            // The loop variable changes on every pass, so a separate effectively final local is
            // needed for the anonymous listener to capture.
            final int index = textFieldIndex;

            textFieldArray[textFieldIndex].addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    patternClicked(textFieldArray[index], index);
                }
            });
        }

        // Replacing the document with a fresh, empty filtering one discards the text
        // initComponents put in this field. The field stays blank until setValue fills it. From
        // here on, every insertion, including setText, must parse as an int no lower than 0.
        repetitionCountTextField.setDocument(new IntegerPlainDocument(repetitionCountTextField, 0, Integer.MAX_VALUE));
        
        // Same replacement for the hex field. Its initial bundle text is dropped, and later
        // insertions must keep the content a hex number no larger than 20 bits.
        hexTextField.setDocument(new HexPlainDocument(hexTextField));

        // Starts as not cancelled, so a dialog that is only closed through OK reports false.
        isCancelled = false;
    }

    /**
     * Loads an object into the dialog and refreshes both views of the pattern. It must run before
     * OK is pressed, because the OK handler writes into the object stored here.
     */
    public void setValue(SoundPatternType newSoundPatternType) {
        this.soundPatternType = newSoundPatternType;
        // The array is taken directly from the object. Its length drives the loops in
        // displayPattern and calcHexValueFromPattern, which index textFieldArray by the same
        // positions.
        this.arrSoundPattern = soundPatternType.getPattern();
        this.repititonCount = soundPatternType.getRepeatitionCount();

        // The text passes through IntegerPlainDocument. A count of 12 is shown as "12". A negative
        // count fails the minimum check, so the field is left empty and a beep sounds.
        repetitionCountTextField.setText("" + this.repititonCount);
        displayPattern();

        // Computed after displayPattern, so the hex field and the marks both reflect the newly
        // loaded array.
        hexTextField.setText(calcHexValueFromPattern());
    }

    /**
     * Returns the loaded object. If setValue was never called, it lazily creates a default object
     * and keeps it, so repeated calls return the same instance.
     */
    public SoundPatternType getValue() {
        if (soundPatternType != null) {
            return soundPatternType;
        } else {
            soundPatternType = new org.dorvavik.core.project.types.SoundPatternType();
            return soundPatternType;
        }
    }

    /**
     * Makes Escape behave like Cancel. The binding sits on the root pane in the
     * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, so it fires whichever child currently has focus.
     */
    private void addKeystrokes() {

        // Routes to cancelButtonClicked, so Escape sets the cancel flag before disposing, the same
        // as the Cancel button.
        Action escapeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButtonClicked();
            }
        };

        // The last argument false binds the key press rather than the release.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // The "escape" key links the input map entry to the action stored in the action map on the
        // next line, so the two strings must match.
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        this.getRootPane().getActionMap().put("escape", escapeAction);
    }

    /**
     * Toggles one step. A field that shows any text is cleared and its flag set false. An empty
     * field gets the mark "X" and its flag set true. The hex field is then recomputed, so that
     * view follows every click.
     */
    private void patternClicked(JTextField patternField, int patternIndex) {

        String selectedPatternText = "X";

        String patternText = patternField.getText();

        // The test reads the field's text, not the array, so the visible mark decides the new
        // state.
        if (!patternText.isEmpty()) {
            patternField.setHorizontalAlignment(0);
            patternField.setText(null);
            arrSoundPattern[patternIndex] = false;
        } else {
            patternField.setHorizontalAlignment(0);
            patternField.setText(selectedPatternText);
            arrSoundPattern[patternIndex] = true;
        }

        // Keeps the hex view in step after every toggle. For example, clicking field 1 on an
        // all-clear pattern sets index 0 and the hex becomes "80000".
        hexTextField.setText(calcHexValueFromPattern());

    }

    /**
     * Turns the flags into a binary string, first step leftmost, parses it in radix 2 and formats
     * the result as lowercase hex without leading zeros. Fields 1 and 20 marked give
     * "10000000000000000001", which is 524289, shown as "80001". Only field 20 marked gives "1",
     * and all clear gives "0".
     */
    private String calcHexValueFromPattern() {

        String hexValue = "";

        // Builds the string by repeated concatenation, one character per step, so its length
        // equals the array length.
        for (int pattIndex = 0; pattIndex < arrSoundPattern.length; pattIndex++) {
            if (arrSoundPattern[pattIndex]) {
                hexValue = hexValue + "1";
            } else {
                hexValue = hexValue + "0";
            }
        }

        // With 20 steps the largest value is 1048575, which fits in an int, so this parse does not
        // overflow for that length.
        int patternValue = Integer.parseInt(hexValue, 2);
        // No padding is added. The reverse path in hexTextFieldFocusLost restores the missing
        // leading zeros.
        String hexString = Integer.toHexString(patternValue);

        return hexString;
    }

    /**
     * Redraws every field from the array, with "X" for true and empty for false. It is used after
     * setValue and after hex entry, the two paths that change the array without a click.
     */
    private void displayPattern() {
        String selectedPatternText = "X";
        // Loops over the array length and indexes textFieldArray with the same value, so the two
        // arrays must be the same length.
        for (int patternIndex = 0; patternIndex < arrSoundPattern.length; patternIndex++) {
            textFieldArray[patternIndex].setHorizontalAlignment(0);

            if (arrSoundPattern[patternIndex]) {

                textFieldArray[patternIndex].setText(selectedPatternText);
            } else {
                textFieldArray[patternIndex].setText(null);
            }
        }
    }

    /**
     * Shared cancel path for the Cancel button, Escape and the window close button. It records the
     * cancel flag before dispose so callers can read it afterwards.
     */
    private void cancelButtonClicked() {
        isCancelled = true;
        dispose();
    }

    /**
     * Read by the caller after a modal dialog returns. It is true only when the last close went
     * through cancelButtonClicked.
     */
    public boolean isDialogCanceled() {
        return isCancelled;
    }

    /**
     * Intercepts the title-bar close. WINDOW_CLOSING is not passed to the superclass, so the
     * DISPOSE_ON_CLOSE default set in initComponents never runs for it; cancelButtonClicked
     * disposes instead and also sets the cancel flag.
     */
    @Override
    protected void processWindowEvent(java.awt.event.WindowEvent e) {

        // All other window events still reach the superclass so normal activation and focus
        // handling continue.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancelButtonClicked();
        } else {
            super.processWindowEvent(e);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every widget before any property or layout call, because the layout code below
        // refers to all of them.
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        patternTextField1 = new javax.swing.JTextField();
        patternTextField2 = new javax.swing.JTextField();
        patternTextField3 = new javax.swing.JTextField();
        patternTextField4 = new javax.swing.JTextField();
        patternTextField5 = new javax.swing.JTextField();
        patternTextField6 = new javax.swing.JTextField();
        patternTextField7 = new javax.swing.JTextField();
        patternTextField8 = new javax.swing.JTextField();
        patternTextField9 = new javax.swing.JTextField();
        patternTextField10 = new javax.swing.JTextField();
        patternTextField17 = new javax.swing.JTextField();
        patternTextField20 = new javax.swing.JTextField();
        patternTextField19 = new javax.swing.JTextField();
        patternTextField18 = new javax.swing.JTextField();
        patternTextField16 = new javax.swing.JTextField();
        patternTextField15 = new javax.swing.JTextField();
        patternTextField14 = new javax.swing.JTextField();
        patternTextField13 = new javax.swing.JTextField();
        patternTextField12 = new javax.swing.JTextField();
        patternTextField11 = new javax.swing.JTextField();
        hexValueLabel = new javax.swing.JLabel();
        hexTextField = new javax.swing.JTextField();
        repetitionCountLabel = new javax.swing.JLabel();
        repetitionCountTextField = new javax.swing.JTextField();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // The close operation only matters for events that reach the superclass, and
        // processWindowEvent routes closing away from it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.title")); // NOI18N
        setResizable(false);

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

        patternTextField1.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField1.text")); // NOI18N
        // The 20 pattern fields are created disabled, so their text cannot be typed. Their marks
        // change only through patternClicked and displayPattern.
        patternTextField1.setEnabled(false);
        patternTextField1.setName("SoundPatternEditorDlg_patternTextField1");

        patternTextField2.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField2.text")); // NOI18N
        patternTextField2.setEnabled(false);
        patternTextField2.setName("SoundPatternEditorDlg_patternTextField2");

        patternTextField3.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField3.text")); // NOI18N
        patternTextField3.setEnabled(false);
        patternTextField3.setName("SoundPatternEditorDlg_patternTextField3");

        patternTextField4.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField4.text")); // NOI18N
        patternTextField4.setEnabled(false);
        patternTextField4.setName("SoundPatternEditorDlg_patternTextField4");

        patternTextField5.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField5.text")); // NOI18N
        patternTextField5.setEnabled(false);
        patternTextField5.setName("SoundPatternEditorDlg_patternTextField5");

        patternTextField6.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField6.text")); // NOI18N
        patternTextField6.setEnabled(false);
        patternTextField6.setName("SoundPatternEditorDlg_patternTextField6");

        patternTextField7.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField7.text")); // NOI18N
        patternTextField7.setEnabled(false);
        patternTextField7.setName("SoundPatternEditorDlg_patternTextField7");

        patternTextField8.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField8.text")); // NOI18N
        patternTextField8.setEnabled(false);
        patternTextField8.setName("SoundPatternEditorDlg_patternTextField8");

        patternTextField9.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField9.text")); // NOI18N
        patternTextField9.setEnabled(false);
        patternTextField9.setName("SoundPatternEditorDlg_patternTextField9");

        patternTextField10.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField10.text")); // NOI18N
        patternTextField10.setEnabled(false);
        patternTextField10.setName("SoundPatternEditorDlg_patternTextField10");

        patternTextField17.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField17.text")); // NOI18N
        patternTextField17.setEnabled(false);
        patternTextField17.setName("SoundPatternEditorDlg_patternTextField17");

        patternTextField20.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField20.text")); // NOI18N
        patternTextField20.setEnabled(false);
        patternTextField20.setName("SoundPatternEditorDlg_patternTextField20");

        patternTextField19.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField19.text")); // NOI18N
        patternTextField19.setEnabled(false);
        patternTextField19.setName("SoundPatternEditorDlg_patternTextField19");

        patternTextField18.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField18.text")); // NOI18N
        patternTextField18.setEnabled(false);
        patternTextField18.setName("SoundPatternEditorDlg_patternTextField18");

        patternTextField16.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField16.text")); // NOI18N
        patternTextField16.setEnabled(false);
        patternTextField16.setName("SoundPatternEditorDlg_patternTextField16");

        patternTextField15.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField15.text")); // NOI18N
        patternTextField15.setEnabled(false);
        patternTextField15.setName("SoundPatternEditorDlg_patternTextField15");

        patternTextField14.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField14.text")); // NOI18N
        patternTextField14.setEnabled(false);
        patternTextField14.setName("SoundPatternEditorDlg_patternTextField14");

        patternTextField13.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField13.text")); // NOI18N
        patternTextField13.setEnabled(false);
        patternTextField13.setName("SoundPatternEditorDlg_patternTextField13");

        patternTextField12.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField12.text")); // NOI18N
        patternTextField12.setEnabled(false);
        patternTextField12.setName("SoundPatternEditorDlg_patternTextField12");

        patternTextField11.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_patternTextField11.text")); // NOI18N
        patternTextField11.setEnabled(false);
        patternTextField11.setName("SoundPatternEditorDlg_patternTextField11");

        hexValueLabel.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.hexValueLabel.text")); // NOI18N

        hexTextField.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_hexTextField.text")); // NOI18N
        hexTextField.setName("SoundPatternEditorDlg_hexTextField");
        // The hex field is committed to the pattern only when focus leaves it, not on each
        // keystroke.
        hexTextField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                hexTextFieldFocusLost(evt);
            }
        });

        // Inner panel layout: pattern fields 1 to 10 form the first row and 11 to 20 the second,
        // each 28 pixels wide. The hex label and field sit below, sharing a column group with
        // fields 11 to 14.
        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Horizontal group: the first row is a plain sequence. The second row nests fields 11 to
        // 14 with the hex row in a parallel group, then continues with 15 to 20.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(patternTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(patternTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(patternTextField3, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(patternTextField4, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(patternTextField5, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(patternTextField6, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(patternTextField7, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(patternTextField8, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(patternTextField9, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(patternTextField10, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                                .addComponent(hexValueLabel)
                                .addGap(18, 18, 18)
                                .addComponent(hexTextField))
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                                .addComponent(patternTextField11, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(patternTextField12, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(patternTextField13, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(patternTextField14, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(patternTextField15, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(patternTextField16, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(patternTextField17, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(patternTextField18, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(patternTextField19, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(patternTextField20, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertical group: the two field rows and the hex row are each baseline-aligned, with an
        // 18-pixel gap above the hex row.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(patternTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField3, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField4, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField5, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField6, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField7, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField8, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField9, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField10, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(patternTextField11, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField12, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField13, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField14, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField15, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField16, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField17, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField18, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField19, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(patternTextField20, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(hexValueLabel)
                    .addComponent(hexTextField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
            )
        );

        // Label and field for the repetition count. The text set on the field here is later
        // replaced when the constructor installs IntegerPlainDocument.
        repetitionCountLabel.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.repetitionCountLabel.text")); // NOI18N

        repetitionCountTextField.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_repetitionCountTextField.text")); // NOI18N
        repetitionCountTextField.setName("SoundPatternEditorDlg_repetitionCountTextField");

        okButton.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_okButton.text")); // NOI18N
        okButton.setName("SoundPatternEditorDlg_okButton");
        // OK is wired to okButtonActionPerformed, which saves the values and closes.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(org.openide.util.NbBundle.getMessage(SoundPatternEditorDlg.class, "SoundPatternEditorDlg.SoundPatternEditorDlg_cancelButton.text")); // NOI18N
        cancelButton.setName("SoundPatternEditorDlg_cancelButton");
        // Cancel is wired to the shared cancel path.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // Outer panel layout: the repetition row at the top, the pattern panel below it, and the
        // OK and Cancel buttons at the bottom, starting 228 pixels from the left.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(repetitionCountLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(27, 27, 27)
                                .addComponent(repetitionCountTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(228, 228, 228)
                        .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 66, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(repetitionCountLabel)
                    .addComponent(repetitionCountTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The outer panel fills the content pane vertically and keeps its preferred width
        // horizontally.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Sizes the window to the preferred sizes of the layout. The dialog is not resizable, so
        // this size stays fixed.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Commits the edit: it writes the array and the parsed count into the object loaded by
     * setValue, hands that object to the SoundPatternEditor and closes. The hex field only affects
     * the result if its focus-lost handler has already copied it into the array.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
    {//GEN-HEADEREND:event_okButtonActionPerformed
        isCancelled = false;

        // Stores the current array, which already holds every click and any hex entry that was
        // committed on focus loss.
        soundPatternType.setPattern(arrSoundPattern);

        // An empty field counts as 0. Any non-empty text has passed IntegerPlainDocument, so it is
        // made of digits that fit in an int and the parse succeeds.
        if (this.repetitionCountTextField.getText() != null && !this.repetitionCountTextField.getText().isEmpty()) {
            this.repititonCount = Integer.parseInt(this.repetitionCountTextField.getText());
        } else {
            this.repititonCount = 0;
        }
        // The count is written into the object before the callback, so the editor receives the
        // pattern and the count together.
        soundPatternType.setRepeatitionCount(this.repititonCount);

        // The editor is notified before dispose, while the dialog is still alive.
        this.soundPatternEditor.setValue(soundPatternType);

        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
    {//GEN-HEADEREND:event_cancelButtonActionPerformed
        cancelButtonClicked();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Document filter for the repetition count. An insertion is accepted only if the text it would
     * produce parses as an int within [min, max]. Otherwise it is dropped with a beep. Removals
     * are not filtered, so the field can be cleared to empty.
     */
    private class IntegerPlainDocument extends PlainDocument {

        private final JTextField textField;
        private final int min;
        private final int max;

        /**
         * The bounds are inclusive. The constructor passes 0 and Integer.MAX_VALUE.
         */
        IntegerPlainDocument(JTextField textField, int min, int max) {
            this.textField = textField;
            this.min = min;
            this.max = max;
        }

        @Override
        public void insertString(int offs, String str, AttributeSet attributes) {
            // Starts from the field's current content, which is this document's own text, because
            // the filter is installed on that same field.
            StringBuffer tempString = new StringBuffer(textField.getText());
            try {
                tempString = tempString.insert(offs, str);
                // Parses the text as it would look after the insertion. Typing "5" into "12" at
                // offset 1 tests "152". A minus sign, a letter or a number beyond int range fails
                // here and takes the beep path.
                int enteredValue = Integer.parseInt(tempString.toString());
                // Out-of-range values are sent to the same catch block as parse failures, so every
                // rejection ends the same way.
                if (enteredValue < min || enteredValue > max) {
                    throw new Exception();
                }
                super.insertString(offs, str, attributes);
            } catch (Exception ex) {
                // A rejected insertion leaves the text unchanged. The beep is the only feedback.
                java.awt.Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /**
     * Document filter for the hex field. It accepts an insertion only if the inserted chunk is hex
     * and the resulting text is hex no larger than 1048575, the largest 20-bit value. Removals are
     * not filtered.
     */
    private class HexPlainDocument extends PlainDocument {

        private final JTextField textField;

        HexPlainDocument(JTextField textField) {
            this.textField = textField;
        }

        @Override
        public void insertString(int offs, String str, AttributeSet attributes) {
            // As in IntegerPlainDocument, the current field text is this document's content before
            // the change.
            StringBuffer tempString = new StringBuffer(textField.getText());
            try {
                tempString = tempString.insert(offs, str);
                // rejects inserted text that is not hexadecimal
                Integer.parseInt(str, 16);

                // Checks the whole text after the insertion. Typing "0" after "fffff" yields
                // "fffff0", which is over the limit and rejected with a beep.
                int enteredValue = Integer.parseInt(tempString.toString(), 16);
                if (enteredValue > 1048575) // 2^20 - 1, largest 20-bit pattern
                {
                    throw new Exception();
                }
                // Only reached when both parses and the range check succeed.
                super.insertString(offs, str, attributes);
            } catch (Exception ex) {
                java.awt.Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /**
     * Applies the hex text to the pattern when the field loses focus. The text is parsed in radix
     * 16, converted to binary, left-padded with zeros to 20 digits and copied flag by flag into
     * the array, first digit to index 0. The fields are then redrawn. If the parse fails,
     * including for empty text, a message is shown and the array is left unchanged.
     */
    private void hexTextFieldFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_hexTextFieldFocusLost
    {//GEN-HEADEREND:event_hexTextFieldFocusLost
        
        String hexText = this.hexTextField.getText();
        // Starts at 0, but every path that uses this value either assigns it from the parse or
        // returns early.
        int intValue = 0;
        
        try
        {
        // The field's document only admits hex up to 20 bits, so a failure here comes mainly from
        // empty text.
        intValue = Integer.parseInt(hexText,16);
        }
        catch(NumberFormatException e)
        {
        // show error message
            java.lang.Object[] options={NotifyDescriptor.OK_OPTION};
            // Built with an information icon, a single OK option and no initial value. The return
            // statement below keeps the previous pattern.
            NotifyDescriptor toDisplay = new NotifyDescriptor("Hex Number entry is not correct. Old entry is used.", "Message Length",NotifyDescriptor.DEFAULT_OPTION,NotifyDescriptor.INFORMATION_MESSAGE,options,null);
            DialogDisplayer.getDefault().notify(toDisplay);            
            return;
        }
        // "80001" becomes 524289 and then "10000000000000000001". "1" becomes "1" and is padded by
        // the loop below.
        String hexpattern = Integer.toBinaryString(intValue);
        
        // Restores the leading zeros that toBinaryString omits. "1" becomes 19 zeros followed by
        // "1", which sets only index 19, pattern field 20.
        while(hexpattern.length() < 20)
        {
            hexpattern = "0"+hexpattern;
        }
        
        // Runs over the padded string. With values capped at 20 bits that is exactly 20 positions,
        // written to indices 0 to 19.
        for (int index = 0; index < hexpattern.length(); index++) {
            char c = hexpattern.charAt(index);
            // Any digit other than '1' is treated as off.
            boolean state = c == '1';
            arrSoundPattern[index] = state;
        }                
        // The hex text itself is left as typed. Only the mark fields are redrawn from the updated
        // array.
        displayPattern();
        
    }//GEN-LAST:event_hexTextFieldFocusLost
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    /**
     * Uses HexPlainDocument after construction, and its focus-lost handler feeds the pattern
     * array.
     */
    private javax.swing.JTextField hexTextField;
    private javax.swing.JLabel hexValueLabel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JButton okButton;
    /**
     * The pattern fields below are declared in name order, not step order. Step order is fixed by
     * textFieldArray in the constructor.
     */
    private javax.swing.JTextField patternTextField1;
    private javax.swing.JTextField patternTextField10;
    private javax.swing.JTextField patternTextField11;
    private javax.swing.JTextField patternTextField12;
    private javax.swing.JTextField patternTextField13;
    private javax.swing.JTextField patternTextField14;
    private javax.swing.JTextField patternTextField15;
    private javax.swing.JTextField patternTextField16;
    private javax.swing.JTextField patternTextField17;
    private javax.swing.JTextField patternTextField18;
    private javax.swing.JTextField patternTextField19;
    private javax.swing.JTextField patternTextField2;
    private javax.swing.JTextField patternTextField20;
    private javax.swing.JTextField patternTextField3;
    private javax.swing.JTextField patternTextField4;
    private javax.swing.JTextField patternTextField5;
    private javax.swing.JTextField patternTextField6;
    private javax.swing.JTextField patternTextField7;
    private javax.swing.JTextField patternTextField8;
    private javax.swing.JTextField patternTextField9;
    private javax.swing.JLabel repetitionCountLabel;
    /**
     * Uses IntegerPlainDocument after construction. The OK handler parses its text, and an empty
     * field gives a count of 0.
     */
    private javax.swing.JTextField repetitionCountTextField;
    // End of variables declaration//GEN-END:variables
}
