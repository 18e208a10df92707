/*
 * Lets the user edit a DDOBitMaskType as one contiguous run of set bits within 32 positions. The
 * dialog has a grid of 32 check boxes, a spinner for the run width and a read-only field showing
 * the value range 0 to 2^n-1. A caller must pass a mask to setValue before making the dialog
 * visible; setVisible(true) then rebuilds every control from that mask's first set bit and bit
 * count. Each edit path (plain click, shift-click, spinner change or the all-bits box) ends in
 * setBits, which rewrites the check boxes, spinner, range text and mask object together, measured
 * from the anchor in lastBitSelected. OK passes the mask to the editor given to the constructor
 * and disposes; Cancel, Escape and closing the window only dispose.
 */
package org.dorvavik.core.project.editor;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeListener;

import org.dorvavik.core.project.types.DDOBitMaskType;

/**
 * This dialog is a specialized one for editing the value of properties that
 * use DDO bit mask values.
 */
public class DDOBitMaskDlg extends javax.swing.JDialog {

    /**
     * The mask being edited. setValue stores it, and setBits changes it in place through setBit
     * and clearBit on each index from 0 to 31. It is null until setValue runs, so setValue must
     * come before setVisible(true) or any click.
     */
    private DDOBitMaskType ddoBitmaskType;
    /**
     * Receives the edited mask in okButtonActionPerformed; no other path in this class uses it.
     */
    private final DDOBitMaskEditor ddoBitMaskEditor;
    /**
     * Bit controls indexed by bit number: index 0 holds jCheckBox32 and index 31 holds jCheckBox1.
     * setBits uses the same index for the check box and for setBit or clearBit, so the order of
     * the array initializer alone decides which box stands for which bit.
     */
    private final JCheckBox[] bitMaskCheckBoxes;
    /**
     * Anchor bit of the current run. setValue sets it to the mask's first set bit, a plain click
     * moves it to the clicked bit and the all-bits box resets it to 0. Shift-clicks and spinner
     * changes leave it in place and measure from it.
     */
    private int lastBitSelected;
    /**
     * Whether Shift was held during the latest check box click. The click listener writes it
     * immediately before bitMaskCheckBoxClicked reads it, so that call always sees the value for
     * its own event.
     */
    private boolean isShiftPressed;
    /**
     * Kept in a field so setBits can detach it while writing the spinner. Otherwise that write
     * would fire spinnerValueChanged, which recomputes the run upward from the anchor and would
     * replace a shift-click range that ends at the anchor.
     */
    private final ChangeListener spinnerListener;

    /** Creates new form DDOBitMaskDlg */
    public DDOBitMaskDlg(java.awt.Frame parent, boolean modal, DDOBitMaskEditor ddoBitMaskEditor) {

        // The modal flag decides whether setVisible(true) blocks the caller until the dialog is
        // disposed.
        super(parent, modal);
        this.ddoBitMaskEditor = ddoBitMaskEditor;
        // Must run before the array and listeners below, because it is what assigns every check
        // box and the spinner; before this call those fields are null.
        initComponents();

        isShiftPressed = false;

        // Escape to cancel dialog.
        Action escapeAction = new AbstractAction() { 
            // Runs the same handler as the Cancel button. That handler ignores its event argument,
            // so passing null is enough.
            public void actionPerformed(java.awt.event.ActionEvent e) { 
                cancelButtonActionPerformed(null); 
            } 
        };

        // The false argument binds the key press rather than the key release.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false); 
       
        // Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work
        // whichever child control has focus. The "escape" string links this input map entry to the
        // action map entry on the next line.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape"); 
        getRootPane().getActionMap().put("escape", escapeAction); 



        // Put check boxes in an array so that listeners can be added via loops
        // rather than adding them individually.
        bitMaskCheckBoxes = new JCheckBox[] {
                jCheckBox32,
                jCheckBox31,
                jCheckBox30,
                jCheckBox29,
                jCheckBox28,
                jCheckBox27,
                jCheckBox26,
                jCheckBox25,
                jCheckBox24,
                jCheckBox23,
                jCheckBox22,
                jCheckBox21,
                jCheckBox20,
                jCheckBox19,
                jCheckBox18,
                jCheckBox17,
                jCheckBox16,
                jCheckBox15,
                jCheckBox14,
                jCheckBox13,
                jCheckBox12,
                jCheckBox11,
                jCheckBox10,
                jCheckBox9,
                jCheckBox8,
                jCheckBox7,
                jCheckBox6,
                jCheckBox5,
                jCheckBox4,
                jCheckBox3,
                jCheckBox2,
                jCheckBox1
        };


        // Listen for changes made via clicking on a bit mask checkbox.
        for(int index = 0; index < bitMaskCheckBoxes.length; ++index) {

                // Copied into a final local because the anonymous listener captures it while the
                // loop variable keeps changing. Each listener must report the array index, which
                // is the bit number, of its own box.
                final int bitIndex = index;

                // Action events come after the box has already toggled itself, from a mouse click
                // or keyboard activation. setBits then overwrites that toggle, so a click always
                // selects a run and never just flips one bit; clicking a selected box leaves it
                // selected.
                bitMaskCheckBoxes[index].addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent evt) {

                                /* A check box was clicked on, so determine if shift key was pressed.  If so,
                                 * act accordingly.
                                 */
                                isShiftPressed = ((evt.getModifiers() & java.awt.event.InputEvent.SHIFT_MASK) != 0);
                                bitMaskCheckBoxClicked(bitIndex);
                        }
                });
        }

        // Listen for changes made via manipulation of the bit width spinner.
       
        noOfBitsSpinner.setModel(new javax.swing.SpinnerNumberModel(1, 1, 32, 1));

        // User changes to the spinner go through spinnerValueChanged. setBits detaches this
        // listener whenever it writes the value itself, so only user edits reach the handler.
        spinnerListener = new javax.swing.event.ChangeListener() {

                public void stateChanged(javax.swing.event.ChangeEvent e) {

                        spinnerValueChanged();
                }

        };

        // From here on, any committed spinner change re-runs setBits, except while setBits itself
        // has the listener detached.
        noOfBitsSpinner.addChangeListener(spinnerListener);

       

    }


    /**
     * Rebuilds all controls from the current mask each time the dialog is shown, so a reused
     * dialog reflects whatever mask was last passed to setValue.
     */
    private void initializeDialog() {

        // getValue returns the field set by setValue, so the calls below throw
        // NullPointerException if setValue was never called.
        DDOBitMaskType bitMask = getValue();
        int noOfBits = bitMask.getNoOfBits();
        int firstSetBit = bitMask.getFirstSetBit();

        // A full 32-bit mask is shown through the all-bits box. doClick toggles that box and runs
        // its action listener. The listener sets all 32 bits and enables or disables the bit
        // controls according to the box's new state.
        if(noOfBits == 32) {

                noBitMaskCheckBox.doClick();
        }
        else {

                // Any other count is redrawn as a run of noOfBits bits going upward from the first
                // set bit. For example, first bit 4 with 3 bits selects bits 4, 5 and 6.
                setBits(firstSetBit, noOfBits, false);
        }
    }

    /**
     * Runs only for user spinner changes. It applies the new width upward from the anchor, and
     * setBits may clip it and write a smaller value back. Example: anchor 28 and spinner 6 give
     * end 33 and 2 extra bits, so bits 28 to 31 are set and the spinner shows 4.
     */
    private void spinnerValueChanged() {

                // The SpinnerNumberModel installed in the constructor holds Integer values, which
                // is why this cast holds.
                int noOfBits = ((Integer)noOfBitsSpinner.getValue()).intValue();

                setBits(lastBitSelected, noOfBits, false);
    }

    /**
     * A plain click makes the clicked bit the anchor and sets a run of the spinner's width upward
     * from it. A shift-click keeps the anchor and sets the inclusive range between the anchor and
     * the clicked bit, on whichever side the clicked bit lies.
     */
    private void bitMaskCheckBoxClicked(int bitIndex) {

        if(isShiftPressed) {

            // Inclusive length of the range. Example: anchor 5 and click 2 give 4 bits (2, 3, 4
            // and 5).
            int noOfBitsSelected = Math.abs(lastBitSelected - bitIndex) + 1;

            // When the clicked bit is at or below the anchor, the run must end at the anchor, so
            // setBits counts down from it; otherwise it counts up. The length never exceeds
            // anchor+1 going down or 32 minus the anchor going up, so no clipping happens on this
            // path.
            boolean right = (lastBitSelected >= bitIndex);

            // Upward example: anchor 5 and click 9 give 5 bits with right false, so bits 5 to 9
            // are set and the spinner shows 5.
            setBits(lastBitSelected, noOfBitsSelected, right);

        }
        else {

            // Only a plain click moves the anchor; later shift-clicks and spinner changes measure
            // from this bit.
            lastBitSelected = bitIndex;

            // Example: anchor 30 with spinner 4 sets bits 30 and 31 and writes 2 back to the
            // spinner.
            setBits(lastBitSelected, ((Integer)noOfBitsSpinner.getValue()).intValue(), false);
        }

    }

    // The "right" argument is true to set bits working to the right or false to
    // set bits working to the left.
    private void setBits(int startBitIndex, int bitCount, boolean right) {

        // Computes the inclusive range from startBitIndex to endBitIndex, and extraBits counts how
        // many requested bits fall outside 0 to 31. extraBits is positive only when the run had to
        // be clipped.
        int endBitIndex = 0, extraBits = 0;

        if(right) {

                // Downward: the run ends at the start bit and would begin bitCount-1 below it, and
                // anything below index 0 is extra. Example: start 3, count 6 give extra 2, end 3
                // and start -2; the loop then sets 0 to 3 and the count becomes 4.
                extraBits = bitCount - startBitIndex - 1;
                endBitIndex = startBitIndex;
                startBitIndex -= (bitCount - 1);
        }
        else {

                // Upward: the run begins at the start bit, and anything past index 31 is extra.
                // Example: start 30, count 5 give end 34 and extra 3, so only 30 and 31 are set
                // and the count becomes 2.
                endBitIndex = startBitIndex + bitCount - 1;
                extraBits = (startBitIndex + bitCount) - 32;

        }

        // Zero or negative means the whole run fits and the count is kept. The range bounds are
        // never trimmed, because the loop below visits only 0 to 31 anyway.
        if(extraBits > 0) {

                // The reduced count is what the spinner and the range text show, so both stay
                // equal to the number of boxes actually selected.
                bitCount -= extraBits;

        }

        // Update spinner and text box.

        noOfBitsSpinner.removeChangeListener(spinnerListener);

        // Written while the listener is detached (see spinnerListener), so this write cannot
        // re-enter setBits.
        noOfBitsSpinner.setValue(bitCount);

        // Reattached before the method goes on, so the next user change is handled again.
        noOfBitsSpinner.addChangeListener(spinnerListener);
        
        // Shows the largest unsigned value the run can hold, 2^bitCount - 1; for example, 4 bits
        // give "0 ... 15". The cast to long is needed because 32 bits give 4294967295, which is
        // beyond int.
        valueRangeTextBox.setText("0 ... " + ((long)Math.pow(2.0, (double)bitCount) - 1));


        // Update checkboxes and the bit mask value.

        for(int index = 0; index < 32; ++index) {

                // Every index is rewritten, so bits left over from an earlier run are cleared and
                // the mask and the boxes always agree. A negative startBitIndex from the downward
                // case simply selects from index 0.
                if(index>=startBitIndex && index<=endBitIndex) {

                        bitMaskCheckBoxes[index].setSelected(true);
                        ddoBitmaskType.setBit(index);
                }
                else {

                        bitMaskCheckBoxes[index].setSelected(false);
                        ddoBitmaskType.clearBit(index);
                }
        }
    }

    

    /**
     * Returns the same object setValue stored, including the in-place edits made by setBits, or
     * null before setValue.
     */
    public DDOBitMaskType getValue() {

            return ddoBitmaskType;
    }


    /**
     * Must be called before the dialog is shown. The anchor becomes the mask's first set bit, so a
     * later spinner change extends the run from its existing start.
     */
    public void setValue(DDOBitMaskType ddoBitmaskType) {

        this.ddoBitmaskType = ddoBitmaskType;

        lastBitSelected = ddoBitmaskType.getFirstSetBit();

    }
    

    /**
     * Overridden so the controls are rebuilt from the mask before super.setVisible(true). For a
     * modal dialog that super call blocks until the dialog closes, so any setup placed after it
     * would come too late. Hiding the dialog skips the rebuild.
     */
    public void setVisible(boolean visible) {

            if(visible) {

                    initializeDialog();
            }

            super.setVisible(visible);
    }



   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents() {
      // Creates every control first, because the layout code below refers to all of them and each
      // must exist before the GroupLayout groups are built.
      jPanel2 = new javax.swing.JPanel();
      dialogHeadingLabel = new javax.swing.JLabel();
      noOfBitsSpinner = new javax.swing.JSpinner();
      valueRangeLabel = new javax.swing.JLabel();
      bitMaskPanel = new javax.swing.JPanel();
      jSeparator2 = new javax.swing.JSeparator();
      jSeparator3 = new javax.swing.JSeparator();
      jSeparator4 = new javax.swing.JSeparator();
      jCheckBox1 = new javax.swing.JCheckBox();
      jCheckBox2 = new javax.swing.JCheckBox();
      jCheckBox3 = new javax.swing.JCheckBox();
      jCheckBox4 = new javax.swing.JCheckBox();
      jCheckBox5 = new javax.swing.JCheckBox();
      jCheckBox6 = new javax.swing.JCheckBox();
      jCheckBox7 = new javax.swing.JCheckBox();
      jCheckBox8 = new javax.swing.JCheckBox();
      jCheckBox9 = new javax.swing.JCheckBox();
      jCheckBox10 = new javax.swing.JCheckBox();
      jCheckBox11 = new javax.swing.JCheckBox();
      jCheckBox12 = new javax.swing.JCheckBox();
      jCheckBox13 = new javax.swing.JCheckBox();
      jCheckBox14 = new javax.swing.JCheckBox();
      jCheckBox15 = new javax.swing.JCheckBox();
      jCheckBox16 = new javax.swing.JCheckBox();
      jCheckBox17 = new javax.swing.JCheckBox();
      jCheckBox18 = new javax.swing.JCheckBox();
      jCheckBox19 = new javax.swing.JCheckBox();
      jCheckBox20 = new javax.swing.JCheckBox();
      jSeparator5 = new javax.swing.JSeparator();
      jCheckBox21 = new javax.swing.JCheckBox();
      jCheckBox22 = new javax.swing.JCheckBox();
      jCheckBox23 = new javax.swing.JCheckBox();
      jCheckBox24 = new javax.swing.JCheckBox();
      jCheckBox25 = new javax.swing.JCheckBox();
      jSeparator9 = new javax.swing.JSeparator();
      jCheckBox26 = new javax.swing.JCheckBox();
      jCheckBox27 = new javax.swing.JCheckBox();
      jCheckBox28 = new javax.swing.JCheckBox();
      jSeparator10 = new javax.swing.JSeparator();
      jCheckBox29 = new javax.swing.JCheckBox();
      jCheckBox30 = new javax.swing.JCheckBox();
      jCheckBox31 = new javax.swing.JCheckBox();
      jCheckBox32 = new javax.swing.JCheckBox();
      jLabel4 = new javax.swing.JLabel();
      jLabel5 = new javax.swing.JLabel();
      jSeparator1 = new javax.swing.JSeparator();
      okButton = new javax.swing.JButton();
      cancelButton = new javax.swing.JButton();
      noBitMaskCheckBox = new javax.swing.JCheckBox();
      noOfBitsLabel = new javax.swing.JLabel();
      valueRangeTextBox = new javax.swing.JTextField();

      // Closing the window disposes the dialog without passing the mask to the editor, the same
      // outcome as Cancel.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      // Visible texts are looked up by key in the NetBeans resource bundle rather than written as
      // literals, so renaming a key here needs the matching bundle entry.
      setTitle(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.title"));
      setIconImage(null);

      dialogHeadingLabel.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_dialogHeadingLabel.text"));
      dialogHeadingLabel.setName("DDOBitMaskDlg_dialogHeadingLabel");

      noOfBitsSpinner.setName("DDOBitMaskDlg_noOfBitsSpinner");

      valueRangeLabel.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_valueRangeLabel.text"));
      valueRangeLabel.setName("DDOBitMaskDlg_valueRangeLabel");

      bitMaskPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_bitMaskPanel.border.title")));
      bitMaskPanel.setName("DDOBitMaskDlg_bitMaskPanel");
      // The vertical separators split each row of 16 check boxes into groups of four, as placed in
      // the horizontal layout below.
      jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);

      jSeparator3.setOrientation(javax.swing.SwingConstants.VERTICAL);

      jSeparator4.setOrientation(javax.swing.SwingConstants.VERTICAL);

      // jCheckBox1 is array index 31 in the constructor, so the first box of the top row stands
      // for bit 31.
      jCheckBox1.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox1.text"));
      jCheckBox1.setName("DDOBitMaskDlg_jCheckBox1");

      jCheckBox2.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox2.text"));
      jCheckBox2.setName("DDOBitMaskDlg_jCheckBox2");

      jCheckBox3.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox3.text"));
      jCheckBox3.setName("DDOBitMaskDlg_jCheckBox3");

      jCheckBox4.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox4.text"));
      jCheckBox4.setName("DDOBitMaskDlg_jCheckBox4");

      jCheckBox5.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox5.text"));
      jCheckBox5.setName("DDOBitMaskDlg_jCheckBox5");

      jCheckBox6.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox6.text"));
      // The action command is set here, but the listeners in this class never read it; they
      // identify each box by its captured index.
      jCheckBox6.setActionCommand(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox6.actionCommand"));
      jCheckBox6.setName("DDOBitMaskDlg_jCheckBox6");

      jCheckBox7.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox7.text"));
      jCheckBox7.setName("DDOBitMaskDlg_jCheckBox7");

      jCheckBox8.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox8.text"));
      jCheckBox8.setName("DDOBitMaskDlg_jCheckBox8");

      jCheckBox9.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox9.text"));
      jCheckBox9.setName("DDOBitMaskDlg_jCheckBox9");

      jCheckBox10.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox10.text"));
      jCheckBox10.setName("DDOBitMaskDlg_jCheckBox10");

      jCheckBox11.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox11.text"));
      jCheckBox11.setName("DDOBitMaskDlg_jCheckBox11");

      jCheckBox12.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox12.text"));
      jCheckBox12.setName("DDOBitMaskDlg_jCheckBox12");

      jCheckBox13.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox13.text"));
      jCheckBox13.setName("DDOBitMaskDlg_jCheckBox13");

      jCheckBox14.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox14.text"));
      jCheckBox14.setName("DDOBitMaskDlg_jCheckBox14");

      jCheckBox15.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox15.text"));
      jCheckBox15.setName("DDOBitMaskDlg_jCheckBox15");

      jCheckBox16.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox16.text"));
      jCheckBox16.setName("DDOBitMaskDlg_jCheckBox16");

      jCheckBox17.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox17.text"));
      jCheckBox17.setName("DDOBitMaskDlg_jCheckBox17");

      jCheckBox18.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox18.text"));
      jCheckBox18.setName("DDOBitMaskDlg_jCheckBox18");

      jCheckBox19.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox19.text"));
      jCheckBox19.setName("DDOBitMaskDlg_jCheckBox19");

      jCheckBox20.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox20.text"));
      jCheckBox20.setName("DDOBitMaskDlg_jCheckBox20");

      jSeparator5.setOrientation(javax.swing.SwingConstants.VERTICAL);

      jCheckBox21.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox21.text"));
      jCheckBox21.setName("DDOBitMaskDlg_jCheckBox21");

      jCheckBox22.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox22.text"));
      jCheckBox22.setActionCommand(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox22.actionCommand"));
      jCheckBox22.setName("DDOBitMaskDlg_jCheckBox22");

      jCheckBox23.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox23.text"));
      jCheckBox23.setName("DDOBitMaskDlg_jCheckBox23");

      jCheckBox24.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox24.text"));
      jCheckBox24.setName("DDOBitMaskDlg_jCheckBox24");

      jCheckBox25.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox25.text"));
      jCheckBox25.setName("DDOBitMaskDlg_jCheckBox25");

      jSeparator9.setOrientation(javax.swing.SwingConstants.VERTICAL);

      jCheckBox26.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox26.text"));
      jCheckBox26.setName("DDOBitMaskDlg_jCheckBox26");

      jCheckBox27.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox27.text"));
      jCheckBox27.setName("DDOBitMaskDlg_jCheckBox27");

      jCheckBox28.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox28.text"));
      jCheckBox28.setName("DDOBitMaskDlg_jCheckBox28");

      jSeparator10.setOrientation(javax.swing.SwingConstants.VERTICAL);

      jCheckBox29.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox29.text"));
      jCheckBox29.setName("DDOBitMaskDlg_jCheckBox29");

      jCheckBox30.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox30.text"));
      jCheckBox30.setName("DDOBitMaskDlg_jCheckBox30");

      jCheckBox31.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox31.text"));
      jCheckBox31.setName("DDOBitMaskDlg_jCheckBox31");

      // jCheckBox32 is array index 0, the last box of the bottom row.
      jCheckBox32.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jCheckBox32.text"));
      jCheckBox32.setName("DDOBitMaskDlg_jCheckBox32");

      jLabel4.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jLabel4.text"));
      jLabel4.setName("DDOBitMaskDlg_jLabel4");

      jLabel5.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_jLabel5.text"));
      jLabel5.setName("DDOBitMaskDlg_jLabel5");

      // The panel puts jLabel4 on the left and jLabel5 on the right, with two rows of boxes
      // between them: jCheckBox1 to 16 above and 17 to 32 below. Each row is split into groups of
      // four by vertical separators, and the horizontal jSeparator1 runs between the rows.
      GroupLayout bitMaskPanelLayout = new GroupLayout(bitMaskPanel);
      bitMaskPanel.setLayout(bitMaskPanelLayout);
      // In the horizontal pass, the first six columns (five pairs of upper and lower boxes plus
      // the separator pair) are shared leading-aligned columns. After that the two rows are
      // separate sequences, and the stretchable gap before jCheckBox30 lets the lower row widen to
      // match the upper one.
      bitMaskPanelLayout.setHorizontalGroup(
         bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(bitMaskPanelLayout.createSequentialGroup()
            .addComponent(jLabel4)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 511, GroupLayout.PREFERRED_SIZE)
               .addGroup(bitMaskPanelLayout.createSequentialGroup()
                  .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addComponent(jCheckBox1)
                     .addComponent(jCheckBox17))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addComponent(jCheckBox2)
                     .addComponent(jCheckBox18))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addComponent(jCheckBox3)
                     .addComponent(jCheckBox19))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addComponent(jCheckBox4)
                     .addComponent(jCheckBox20))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                     .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addComponent(jCheckBox21)
                     .addComponent(jCheckBox5))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                     .addGroup(GroupLayout.Alignment.LEADING, bitMaskPanelLayout.createSequentialGroup()
                        .addComponent(jCheckBox6)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox7)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox8)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox9)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox10)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox11)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox12)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox13)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox14)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox15)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox16))
                     .addGroup(bitMaskPanelLayout.createSequentialGroup()
                        .addComponent(jCheckBox22)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox23)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox24)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSeparator9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox25)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox26)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox27)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox28)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSeparator10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox29)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jCheckBox30)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox31)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox32)))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                  .addComponent(jLabel5)))
            .addContainerGap(32, Short.MAX_VALUE))
      );
      // In the vertical pass, the upper-row boxes share one parallel group after a 14-pixel top
      // gap, and the lower-row boxes are placed below jSeparator1 with fixed gaps of 11 to 24
      // pixels. jLabel4 is aligned with the top of the grid.
      bitMaskPanelLayout.setVerticalGroup(
         bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(bitMaskPanelLayout.createSequentialGroup()
            .addGap(14, 14, 14)
            .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(bitMaskPanelLayout.createSequentialGroup()
                  .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addComponent(jSeparator2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE)
                     .addComponent(jCheckBox1)
                     .addComponent(jCheckBox2)
                     .addComponent(jCheckBox3)
                     .addComponent(jCheckBox4)
                     .addComponent(jCheckBox5))
                  .addGap(11, 11, 11)
                  .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addGroup(bitMaskPanelLayout.createSequentialGroup()
                        .addGap(13, 13, 13)
                        .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                           .addComponent(jCheckBox18)
                           .addComponent(jCheckBox19)
                           .addComponent(jCheckBox20)
                           .addComponent(jSeparator5, GroupLayout.DEFAULT_SIZE, 33, Short.MAX_VALUE)
                           .addComponent(jCheckBox21)))
                     .addGroup(GroupLayout.Alignment.TRAILING, bitMaskPanelLayout.createSequentialGroup()
                        .addGap(24, 24, 24)
                        .addComponent(jCheckBox17))))
               .addGroup(bitMaskPanelLayout.createSequentialGroup()
                  .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                     .addComponent(jSeparator3, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE)
                     .addComponent(jCheckBox6)
                     .addComponent(jCheckBox7)
                     .addComponent(jCheckBox8)
                     .addComponent(jCheckBox9)
                     .addComponent(jCheckBox10)
                     .addComponent(jCheckBox11)
                     .addComponent(jCheckBox12)
                     .addComponent(jCheckBox13)
                     .addComponent(jCheckBox14)
                     .addComponent(jCheckBox15)
                     .addComponent(jCheckBox16))
                  .addGap(15, 15, 15)
                  .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                     .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                           .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                              .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                 .addGroup(bitMaskPanelLayout.createSequentialGroup()
                                    .addGap(21, 21, 21)
                                    .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                       .addComponent(jSeparator9, GroupLayout.DEFAULT_SIZE, 33, Short.MAX_VALUE)
                                       .addGroup(GroupLayout.Alignment.LEADING, bitMaskPanelLayout.createSequentialGroup()
                                          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                                          .addComponent(jLabel5))
                                       .addComponent(jCheckBox22)
                                       .addComponent(jCheckBox23)
                                       .addGroup(GroupLayout.Alignment.LEADING, bitMaskPanelLayout.createSequentialGroup()
                                          .addGap(11, 11, 11)
                                          .addGroup(bitMaskPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                             .addComponent(jCheckBox32, GroupLayout.Alignment.TRAILING)
                                             .addComponent(jCheckBox31, GroupLayout.Alignment.TRAILING)
                                             .addComponent(jCheckBox30, GroupLayout.Alignment.TRAILING)))
                                       .addComponent(jCheckBox24)))
                                 .addGroup(bitMaskPanelLayout.createSequentialGroup()
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jCheckBox25)))
                              .addGroup(bitMaskPanelLayout.createSequentialGroup()
                                 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                 .addComponent(jCheckBox26)))
                           .addGroup(bitMaskPanelLayout.createSequentialGroup()
                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(jCheckBox27)))
                        .addGroup(GroupLayout.Alignment.TRAILING, bitMaskPanelLayout.createSequentialGroup()
                           .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                           .addComponent(jCheckBox28))
                        .addGroup(GroupLayout.Alignment.TRAILING, bitMaskPanelLayout.createSequentialGroup()
                           .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                           .addComponent(jSeparator10, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)))
                     .addGroup(bitMaskPanelLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox29))))
               .addComponent(jLabel4))
            .addContainerGap())
      );

      okButton.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_okButton.text"));
      okButton.setName("DDOBitMaskDlg_okButton");
      // OK is the only path that hands the mask to the editor.
      okButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            okButtonActionPerformed(evt);
         }
      });

      cancelButton.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_cancelButton.text"));
      cancelButton.setName("DDOBitMaskDlg_cancelButton");
      // Cancel, Escape and closing the window all end in dispose without calling the editor.
      cancelButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cancelButtonActionPerformed(evt);
         }
      });

      noBitMaskCheckBox.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_noBitMaskCheckBox.text"));
      noBitMaskCheckBox.setName("DDOBitMaskDlg_noBitMaskCheckBox");
      // The all-bits box is wired here. initializeDialog also triggers it through doClick when the
      // mask is a full 32 bits.
      noBitMaskCheckBox.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            noBitMaskCheckBoxActionPerformed(evt);
         }
      });

      noOfBitsLabel.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_noOfBitsLabel.text"));
      noOfBitsLabel.setName("DDOBitMaskDlg_noOfBitsLabel");

      // Display only. setBits writes the range text after every change, so the bundle text set
      // below is replaced before the dialog first appears.
      valueRangeTextBox.setEditable(false);
      valueRangeTextBox.setHorizontalAlignment(javax.swing.JTextField.CENTER);
      valueRangeTextBox.setText(org.openide.util.NbBundle.getMessage(DDOBitMaskDlg.class, "DDOBitMaskDlg.DDOBitMaskDlg_valueRangeTextBox.text"));
      valueRangeTextBox.setName("DDOBitMaskDlg_valueRangeTextBox");

      // The dialog body holds the heading, the all-bits box, a row with the width spinner (47
      // pixels) and the range field (123 pixels), the bit grid panel, and OK and Cancel at the
      // bottom right.
      GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
      jPanel2.setLayout(jPanel2Layout);
      jPanel2Layout.setHorizontalGroup(
         jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(jPanel2Layout.createSequentialGroup()
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(jPanel2Layout.createSequentialGroup()
                  .addGap(12, 12, 12)
                  .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addComponent(noBitMaskCheckBox)
                     .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(noOfBitsLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(noOfBitsSpinner, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(valueRangeLabel)
                        .addGap(12, 12, 12)
                        .addComponent(valueRangeTextBox, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 95, Short.MAX_VALUE))
               .addGroup(jPanel2Layout.createSequentialGroup()
                  .addGap(65, 65, 65)
                  .addComponent(dialogHeadingLabel, GroupLayout.PREFERRED_SIZE, 356, GroupLayout.PREFERRED_SIZE))
               .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                  .addContainerGap()
                  .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                  .addComponent(cancelButton))
               .addGroup(jPanel2Layout.createSequentialGroup()
                  .addContainerGap()
                  .addComponent(bitMaskPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
            .addContainerGap())
      );
      // Vertically the controls stack in that same order. The bit grid panel is the part that
      // grows, starting from a preferred height of 140 pixels.
      jPanel2Layout.setVerticalGroup(
         jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(jPanel2Layout.createSequentialGroup()
            .addComponent(dialogHeadingLabel)
            .addGap(13, 13, 13)
            .addComponent(noBitMaskCheckBox)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(noOfBitsSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addComponent(noOfBitsLabel)
               .addComponent(valueRangeLabel)
               .addComponent(valueRangeTextBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(bitMaskPanel, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(cancelButton)
               .addComponent(okButton))
            .addContainerGap())
      );

      // The content pane only wraps jPanel2 at its preferred size, with container gaps around it.
      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(17, Short.MAX_VALUE))
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap(19, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
      );

      // Sizes the dialog to the preferred sizes computed by the layouts above.
      pack();
   }

    /**
     * Closes without passing the mask to the editor. evt is ignored, which is why the Escape
     * action can pass null.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {

            dispose();
    }

    /**
     * Hands the edited mask object to the editor given to the constructor, then disposes the
     * dialog.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {

        ddoBitMaskEditor.setValue(ddoBitmaskType);
        dispose();

    }

    private void noBitMaskCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {

        // Set all bits; if the "No Bit Mask" checkbox is selected, disable the
        // bit checkboxes and the spinner, otherwise enable them.

        // Reset the anchor bit so that all bits are set starting from bit 0.
        lastBitSelected = 0;

                 
        // Runs on both checking and unchecking. All 32 bits are set either way, the spinner shows
        // 32 and the range shows "0 ... 4294967295", so unchecking leaves a full mask until the
        // user picks a new run.
        setBits(0, 32, false);
         

        // Read after setBits, so the enabled state follows the box as it stands after this click
        // or doClick.
        boolean state = noBitMaskCheckBox.isSelected();

        noOfBitsSpinner.setEnabled(!state);

        // With the box checked, every bit box and the spinner are disabled so the full mask cannot
        // be narrowed. Unchecking enables them again.
        for(JCheckBox bitMaskCheckBoxe : bitMaskCheckBoxes) {

                bitMaskCheckBoxe.setEnabled(!state);
        }
        
    }


    // Variables declaration
   private javax.swing.JPanel bitMaskPanel;
   private javax.swing.JButton cancelButton;
   private javax.swing.JLabel dialogHeadingLabel;
   private javax.swing.JCheckBox jCheckBox1;
   private javax.swing.JCheckBox jCheckBox10;
   private javax.swing.JCheckBox jCheckBox11;
   private javax.swing.JCheckBox jCheckBox12;
   private javax.swing.JCheckBox jCheckBox13;
   private javax.swing.JCheckBox jCheckBox14;
   private javax.swing.JCheckBox jCheckBox15;
   private javax.swing.JCheckBox jCheckBox16;
   private javax.swing.JCheckBox jCheckBox17;
   private javax.swing.JCheckBox jCheckBox18;
   private javax.swing.JCheckBox jCheckBox19;
   private javax.swing.JCheckBox jCheckBox2;
   private javax.swing.JCheckBox jCheckBox20;
   private javax.swing.JCheckBox jCheckBox21;
   private javax.swing.JCheckBox jCheckBox22;
   private javax.swing.JCheckBox jCheckBox23;
   private javax.swing.JCheckBox jCheckBox24;
   private javax.swing.JCheckBox jCheckBox25;
   private javax.swing.JCheckBox jCheckBox26;
   private javax.swing.JCheckBox jCheckBox27;
   private javax.swing.JCheckBox jCheckBox28;
   private javax.swing.JCheckBox jCheckBox29;
   private javax.swing.JCheckBox jCheckBox3;
   private javax.swing.JCheckBox jCheckBox30;
   private javax.swing.JCheckBox jCheckBox31;
   private javax.swing.JCheckBox jCheckBox32;
   private javax.swing.JCheckBox jCheckBox4;
   private javax.swing.JCheckBox jCheckBox5;
   private javax.swing.JCheckBox jCheckBox6;
   private javax.swing.JCheckBox jCheckBox7;
   private javax.swing.JCheckBox jCheckBox8;
   private javax.swing.JCheckBox jCheckBox9;
   private javax.swing.JLabel jLabel4;
   private javax.swing.JLabel jLabel5;
   private javax.swing.JPanel jPanel2;
   private javax.swing.JSeparator jSeparator1;
   private javax.swing.JSeparator jSeparator10;
   private javax.swing.JSeparator jSeparator2;
   private javax.swing.JSeparator jSeparator3;
   private javax.swing.JSeparator jSeparator4;
   private javax.swing.JSeparator jSeparator5;
   private javax.swing.JSeparator jSeparator9;
   /**
    * When checked, the mask is all 32 bits and the bit controls are locked.
    */
   private javax.swing.JCheckBox noBitMaskCheckBox;
   private javax.swing.JLabel noOfBitsLabel;
   /**
    * Holds the run width from 1 to 32 as an Integer; setBits keeps it in step with the selected
    * boxes.
    */
   private javax.swing.JSpinner noOfBitsSpinner;
   private javax.swing.JButton okButton;
   private javax.swing.JLabel valueRangeLabel;
   /**
    * Read-only text showing "0 ... 2^n-1" for the current width n.
    */
   private javax.swing.JTextField valueRangeTextBox;
}
