/*
 * Lets the user pick one visibility bit, either as a single bit of a project visibility word or as
 * an integer variable chosen through owner, group and variable combo boxes, and produces a
 * VisibilityBitType for it. setValue drives setup: init reads the active project, fills every
 * combo box and attaches the word and bit listeners, and then the given value's word and bit or
 * its variable is selected again. Every combo and check box listener leads into
 * updateVisibilityVariableValue, which rewrites the shared visibilityBit field, and into
 * validateVisibilityBitValue, which sets the header warning and enables or disables OK. The
 * updateValue flag is cleared around selections made by code so they do not overwrite
 * visibilityBit. OK passes visibilityBit to the owning VisibilityBitEditor and disposes the
 * dialog; Cancel only disposes it.
 */
package org.dorvavik.core.project.editor;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.groups.Group;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmVisibilityBit;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmVisibilityWord;
import org.dorvavik.utilities.CommonUtils;

/**
 * This class <code>VisibilityBitEditorDlg</code> is the Dialog for editing the Visibility Bit either as a bit of a
 * Visibility Word or as a Variable. The checkBox chb_select_variable toggles between Variable and Visibility Word.
 * <p/>
 * if chb_select_variable is <code>true</code> the bitMask, index and subIndex of the selected variable are set to the
 * VisibilityBitType</p>
 * <p/>
 * else chb_select_variable is <code>false</code>
 * <ul>
 * <li>the bitMask of the selected bit is set to the VisibilityBitType</li>
 * <li>index and subIndex of the selected Visibility Word are set to the VisibilityBitType</li>
 * </ul>
 * Help to understand: Visibility Word= Collection of Set of bits
 *
 */
@SuppressWarnings("unchecked")
public class VisibilityBitEditorDlg extends JDialog {

    /**
     * Bundle of the variable editor package, used here only for the 'Select_All' entry placed
     * first in the owner and group combo boxes.
     */
    private static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/core/communication/variables/variableeditor/Bundle");
    /**
     * Value being edited: setValue stores the caller's object itself, so the setters in
     * updateVisibilityVariableValue change that object in place. It becomes null when no valid
     * selection exists, and getValue and the OK button hand it on as it is.
     */
    private VisibilityBitType visibilityBit;
    /**
     * Kept as a field so init and selectVisibilityWord can detach and reattach this same listener
     * instance while they refill the combo boxes.
     */
    private final ItemListener wordComboListener;
    private final ItemListener bitComboListener;
    private final VisibilityBitEditor visibilityBitEditor;
    private boolean existsVisibilityWords;
    /**
     * When false, updateVisibilityVariableValue does nothing and variable selections are ignored;
     * it is cleared around selections made by code so that they do not recompute visibilityBit.
     */
    private boolean updateValue;
    /**
     * Assigned by init from the active project, so it stays null until setValue has run; the
     * variable lookups and the group and owner filling depend on it.
     */
    private ICommunicationHandler comm;
    private JComboBox<Object> bitComboBox;
    private JButton cancelButton;
    private JCheckBox chb_select_variable;
    private JLabel dialogHeadingLabel;
    private JComboBox<String> groupComboBox;
    private JLabel lbl_group;
    private JLabel lbl_owner;
    private JLabel lbl_variable;
    private JButton okButton;
    private JComboBox<String> ownerComboBox;
    private JLabel selectBitLabel;
    private JLabel selectWordLabel;
    private JComboBox<String> variableComboBox;
    private JComboBox<Object> wordComboBox;

    /**
     * Builds and lays out the widgets. The word and bit listeners are only created here; init
     * attaches them once the combo boxes hold data.
     */
    public VisibilityBitEditorDlg(java.awt.Frame parent, boolean modal, VisibilityBitEditor visibilityBitEditor) {
        super(parent, modal);
        this.visibilityBitEditor = visibilityBitEditor;

        initComponents();

        updateValue = true;
        visibilityBit = null;

        this.wordComboListener = new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // A selection change also fires DESELECTED for the old item, so only SELECTED is
                // handled to avoid doing the work twice.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    DmVisibilityWord selectedWord = (DmVisibilityWord) e.getItem();
                    // Refills the bit combo for the new word with its first bit selected; the
                    // value is then recomputed from that word and bit.
                    selectVisibilityWord(selectedWord);
                    updateVisibilityVariableValue();
                }
            }
        };

        this.bitComboListener = new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    updateVisibilityVariableValue();
                }
            }
        };

    }

    public VisibilityBitType getValue() {
        return visibilityBit;
    }

    public DmVisibilityBit getVisibilityBit(VisibilityBitType vbBitType) {
        //TODO: convert VisibilityBitType to DmVisibilityBit
        return null;
    }

    /**
     * Resets every combo box through init, then restores the selection for the given value: index
     * 9248 takes the word-bit path, any other index the variable path, and null keeps the default
     * selection.
     */
    public void setValue(VisibilityBitType dmVisibilityBitType) {
        /*init() fills the combo boxes and selects the first word together 
         * with its first bit*/
        init();

        visibilityBit = dmVisibilityBitType;
        
        if (visibilityBit != null) {
            // 9248 is the index updateVisibilityVariableValue writes for word bits, so it marks
            // values that were built from a visibility word.
            if (visibilityBit.getIndex() == 9248){
                //Word Bit is selected, so disable the variable type editor
                this.enableVariableComboBoxes(false);
                int visbilityWordIndex = visibilityBit.getWordNo();
                //find word with the same index
                DmVisibilityWord wordToSelect = null;
                // Linear search by word number. If no word matches, the word combo keeps words[0]
                // as init selected it and the bit is not restored.
                for(int i=0; i<wordComboBox.getItemCount(); i++){
                    if(wordComboBox.getItemAt(i) instanceof DmVisibilityWord){
                        DmVisibilityWord word = (DmVisibilityWord)wordComboBox.getItemAt(i);
                        if(word.getWordNo() == visbilityWordIndex){
                            wordToSelect = word;
                            break;
                        }
                    }
                }
                if(wordToSelect != null){                
                    // Selecting the word fires wordComboListener, which refills the bit combo for
                    // that word, so the bit search below sees that word's bits. The cleared flag
                    // stops the listener from rewriting visibilityBit.
                    updateValue = false;
                    wordComboBox.setSelectedItem(wordToSelect);
                    //find bit with the same value
                    Object bitObjectToSelect = null;
                    for(int i=0; i<bitComboBox.getItemCount(); i++){
                        if(bitComboBox.getItemAt(i) instanceof DmVisibilityBit){
                            DmVisibilityBit bit = (DmVisibilityBit)bitComboBox.getItemAt(i);
                            // A bit matches only when its single-bit mask equals the stored mask;
                            // for example bit index 3 gives 1 << 3 = 8 and matches a mask of 8.
                            int mask = 1 << bit.getBitIndex();
                            if(mask == visibilityBit.getBitMask() ){
                                bitObjectToSelect = bit;
                                break;
                            }
                        }
                    }
                    if(bitObjectToSelect != null){
                        bitComboBox.setSelectedItem(bitObjectToSelect);
                    }
                    // The restored value stays the caller's object, unchanged by the selections
                    // above.
                    updateValue = true;
                }
            }else{
                //Word Bit is NOT selected, so display bitmask as a variable
                enableVariableComboBoxes(true);                
                // Looked up by index and subIndex. When nothing is found, the owner, group and
                // variable combos keep the defaults set by init.
                Variable selectedVariable = comm.getVariableHandler().getVariable(visibilityBit.getIndex(), visibilityBit.getSubIndex());
                // Guard so that the check box listener switches the enabled controls without
                // rebuilding visibilityBit from the default variable selection.
                updateValue = false;
                chb_select_variable.setSelected(true);
                updateValue = true;
                if(selectedVariable != null){                                 
                    // Selecting the group fires its listener, which refills the variable list.
                    // Because updateValue is true again, selecting the variable then rewrites
                    // mask, index and subIndex of the caller's object from the variable that was
                    // found.
                    groupComboBox.setSelectedItem(selectedVariable.getGroupName());
                    variableComboBox.setSelectedItem(selectedVariable.getName());                
                }
            }
        }else{   //visibilityBitType is null, so display a default bit variable                
            // With no input value, a new value is built from the default word and bit only when
            // they pass validation; otherwise visibilityBit stays null and OK stays disabled.
            if(validateVisibilityBitValue()){
                updateVisibilityVariableValue();
            }
            // Word and bit controls become editable and the owner, group and variable controls are
            // disabled.
            enableVariableComboBoxes(false);
        }
    }

    /**
     * Reads the active project on every call, so each setValue reflects the current visibility
     * words and variables. Listeners are detached first so clearing and refilling does not fire
     * them on half-filled combo boxes.
     */
    private void init() {
    	DmProjekt projekt = ActiveProjectHandler.getDefault().getActiveProject();
        comm = projekt.getCommManager();
         
        DmVisibilityWord[] words = projekt.getDmProjectProperties().getDmVisibilityConfiguration().getAllDmVisibilityWords();

        wordComboBox.removeItemListener(wordComboListener);
        bitComboBox.removeItemListener(bitComboListener);
        wordComboBox.removeAllItems();
        bitComboBox.removeAllItems();

        
        //fill the word combo box if the projekt defines Visibility Words
        if (words.length > 0) {
            // With no words both word and bit combo boxes stay empty, and validation in word mode
            // reports that no words are defined.
            existsVisibilityWords = true;
            for (DmVisibilityWord dmVisibilityWord : words) {
                wordComboBox.addItem(dmVisibilityWord);
            }

            // The word listener is still detached at this point, so selecting words[0] does not
            // fill the bits; selectVisibilityWord does that directly.
            wordComboBox.setSelectedItem(words[0]);
            //wordComboBox's listener is not registered yet, so bitComboBox has to be populated 
            //with bits for that word manually
            selectVisibilityWord(words[0]);

            wordComboBox.addItemListener(wordComboListener);
            bitComboBox.addItemListener(bitComboListener);
        } else {
            existsVisibilityWords = false;
        }
        /*
         * bitmask check box and combo box's intialization
         */
        initVariableComboBoxes();
    }

    /**
     * Drops owners that have no variables, fills the owner combo with 'Select All' first, then
     * fills the groups for that first entry and selects group index 0, which is again 'Select
     * All'.
     */
    private void initVariableComboBoxes() {
        List<Owner> ownerList = comm.getAllOwners();
        Iterator<Owner> ownerIt = ownerList.iterator();
        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // being walked.
        while (ownerIt.hasNext()) {
            Owner owner = ownerIt.next();
            if (comm.getVariableHandler().getAllVariablesForOwner(owner.getName()).isEmpty()) {
                ownerIt.remove();
            }
        }

        fillOwnerCmb(ownerList);
        // Index 0 is the 'Select All' entry that fillOwnerCmb inserts, so the owner combo always
        // starts on it.
        ownerComboBox.setSelectedIndex(0);
        //select owner selected combo item to fill the group combobox
        fillGroupCmb(ownerComboBox.getSelectedItem().toString());
        groupComboBox.setSelectedIndex(0);

    }

    /**
     * Rebuilds the bit list for one word with the bit listener detached, selects the first bit if
     * there is one, reattaches the listener and revalidates. A null word leaves the bit combo
     * empty, which makes validation fail.
     */
    private void selectVisibilityWord(DmVisibilityWord selectedWord) {
        bitComboBox.removeItemListener(bitComboListener);
        bitComboBox.removeAllItems();
        if (selectedWord != null) {
            for (DmVisibilityBit dmVisibilityBit : selectedWord.getAllVisibilityBits()) {
                bitComboBox.addItem(dmVisibilityBit);
            }
            if (bitComboBox.getItemCount() > 0) {
                bitComboBox.setSelectedIndex(0);
            }
        }
        bitComboBox.addItemListener(bitComboListener);
        validateVisibilityBitValue();
    }

    /**
     * Recomputes visibilityBit from the current mode. Variable mode takes mask, index and subIndex
     * from the selected variable. Word mode uses index 9248, subIndex word number + 3 and a
     * single-bit mask. Nothing happens while updateValue is false.
     */
    private void updateVisibilityVariableValue() {
        if (updateValue) {
            if (chb_select_variable.isSelected()) {
                // register for a Variable type
                if (variableComboBox.getSelectedItem() != null) {
                    String varName = variableComboBox.getSelectedItem().toString();
                    // Looked up by display name; when no variable has that name, visibilityBit
                    // keeps its previous content.
                    Variable selectedVariable = comm.getVariableHandler().getVariableByName(varName);
                    if (selectedVariable != null) {
                        if (visibilityBit == null) {
                            this.visibilityBit = new VisibilityBitType();
                        }
                        // The mask comes from CommonUtils.getMaxValue for the variable's maximum
                        // length, narrowed to int.
                        this.visibilityBit.setBitMask((int)CommonUtils.getMaxValue(selectedVariable.getMaxLength()));
                        this.visibilityBit.setIndex(selectedVariable.getIndex());
                        this.visibilityBit.setSubIndex(selectedVariable.getSubIndex());
                    }
                } else {
               // An empty variable combo, for example a group with no integer variables, leaves no
               // value.
               this.visibilityBit = null;
                }               
            } else {
                //a bitType is selected
                Object bitValue = bitComboBox.getSelectedItem();
                if (bitValue != null) {
                    DmVisibilityBit visBit = (DmVisibilityBit) bitValue;
                    DmVisibilityWord visWord = (DmVisibilityWord) this.wordComboBox.getSelectedItem();
                    // Example: word number 2 gives subIndex 5.
                    int wordSubIndex = visWord.getWordNo() + 3;
                    if(visibilityBit == null){
                        this.visibilityBit = new VisibilityBitType();
                    }
                    this.visibilityBit.setIndex(9248);
                    this.visibilityBit.setSubIndex(wordSubIndex);
                    //set BitMask
                    int mask=1<<visBit.getBitIndex();
                    this.visibilityBit.setBitMask(mask);
                } else {
                    //no bit selected, in case of non-existing combo (word & bit) items:
                    //1. An empty projekt, no visibilty words and bits defined  
                    //2. A visibility word is selected, but no visibility bit is defined for it
                    this.visibilityBit = null;
                }
            }
        }
    }

    /**
     * Checks that the active mode has a complete selection, shows the matching warning or clears
     * it, enables OK only when the selection is valid, and returns that result so callers can
     * decide whether to build a value.
     */
    private boolean validateVisibilityBitValue() {
        boolean valid = true;
        String warningMessage = "";
        if (!chb_select_variable.isSelected()) {
            // In word mode a null word selection can only mean the word combo is empty, because
            // init selects the first word whenever words exist.
            if (wordComboBox.getSelectedItem() == null) {
                warningMessage = "No Visibility Words are defined in the Projekt.";
                valid = false;
            } else {
                DmVisibilityBit selectedBit = (DmVisibilityBit) bitComboBox.getSelectedItem();
                if (selectedBit == null) {
                    warningMessage = "No Visibility Bit is defined corresponding to this Visibility Word. \nPlease choose another word.";
                    valid = false;
                }
            }
        } else {
            // Vairable is selected
            if ((variableComboBox.getSelectedItem() == null) ||
            		variableComboBox.getSelectedItem().toString().isEmpty()) {
                warningMessage = "Please selecte a valid variable!";
                valid = false;
            }
        }
        // Runs on every call, so a valid state also clears a warning left from an earlier call.
        showHeaderWarning(warningMessage);
        updateOKButton(valid);
        return valid;
    }

    /**
     * An empty message clears both text and icon. The red foreground set by an earlier warning
     * stays, but no text is shown with it.
     */
    private void showHeaderWarning(String warningMessage) {
        if (warningMessage.isEmpty()) {
            dialogHeadingLabel.setText("");
            dialogHeadingLabel.setIcon(null);
        } else {
            dialogHeadingLabel.setForeground(Color.RED);
            dialogHeadingLabel.setIcon(new ImageIcon(ImageUtilities.loadImage("org/netbeans/modules/dialogs/error.gif")));
            dialogHeadingLabel.setText(warningMessage);
        }
    }

    /**
     * Creates the widgets, loads their texts from this class's bundle, wires the button, check
     * box, owner, group and variable listeners, and lays everything out. The word and bit
     * listeners are attached later by init.
     */
    private void initComponents() {
        selectWordLabel = new JLabel();
        wordComboBox = new JComboBox();
        selectBitLabel = new JLabel();
        bitComboBox = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();
        dialogHeadingLabel = new JLabel();
        chb_select_variable = new JCheckBox();
        ownerComboBox = new JComboBox();
        groupComboBox = new JComboBox();
        variableComboBox = new JComboBox();
        lbl_owner = new JLabel();
        lbl_group = new JLabel();
        lbl_variable = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(NbBundle.getMessage(VisibilityBitEditorDlg.class, "VisibilityBitEditorDlg.title")); // NOI18N

        selectWordLabel.setText(NbBundle.getMessage(VisibilityBitEditorDlg.class, "VisibilityBitEditorDlg.selectWordLabel.text")); // NOI18N

        wordComboBox.setName("VisibilityBitEditorDlg_wordComboBox"); // NOI18N

        selectBitLabel.setText(NbBundle.getMessage(VisibilityBitEditorDlg.class, "VisibilityBitEditorDlg.selectBitLabel.text")); // NOI18N

        bitComboBox.setName("VisibilityBitEditorDlg_bitComboBox"); // NOI18N

        okButton.setText(NbBundle.getMessage(VisibilityBitEditorDlg.class, "VisibilityBitEditorDlg.VisibilityBitEditorDlg_okButton.text")); // NOI18N
        okButton.setName("VisibilityBitEditorDlg_okButton"); // NOI18N
        okButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(NbBundle.getMessage(VisibilityBitEditorDlg.class, "VisibilityBitEditorDlg.VisibilityBitEditorDlg_cancelButton.text")); // NOI18N
        cancelButton.setName("VisibilityBitEditorDlg_cancelButton"); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        dialogHeadingLabel.setText(NbBundle.getMessage(VisibilityBitEditorDlg.class, "VisibilityBitEditorDlg.VisibilityBitEditorDlg_dialogHeadingLabel.text")); // NOI18N
        dialogHeadingLabel.setName("VisibilityBitEditorDlg_dialogHeadingLabel"); // NOI18N

        chb_select_variable.setText(NbBundle.getMessage(VisibilityBitEditorDlg.class, "VisibilityBitEditorDlg.chb_select_variable.text")); // NOI18N
        chb_select_variable.addItemListener(new java.awt.event.ItemListener() {

            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                chb_select_variableItemStateChanged(evt);
            }
        });

        ownerComboBox.setName("VariableEditorDlg_ownerComboBox"); // NOI18N
        ownerComboBox.addItemListener(new java.awt.event.ItemListener() {

            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                ownerComboBoxItemStateChanged(evt);
            }
        });

        groupComboBox.setName("VariableEditorDlg_groupComboBox"); // NOI18N
        groupComboBox.addItemListener(new java.awt.event.ItemListener() {

            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                groupComboBoxItemStateChanged(evt);
            }
        });

        variableComboBox.setName("VariableEditorDlg_variableComboBox"); // NOI18N
        variableComboBox.addItemListener(new java.awt.event.ItemListener() {

            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                variableComboBoxItemStateChanged(evt);
            }
        });

        lbl_owner.setText(NbBundle.getMessage(VisibilityBitEditorDlg.class, "VisibilityBitEditorDlg.lbl_owner.text")); // NOI18N

        lbl_group.setText(NbBundle.getMessage(VisibilityBitEditorDlg.class, "VisibilityBitEditorDlg.lbl_group.text")); // NOI18N

        lbl_variable.setText(NbBundle.getMessage(VisibilityBitEditorDlg.class, "VisibilityBitEditorDlg.lbl_variable.text")); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally: the heading row, OK and Cancel aligned right, the check box row, then a
        // label column beside one column holding all five combo boxes.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addComponent(dialogHeadingLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addGap(19, 19, 19))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chb_select_variable)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(selectWordLabel)
                                .addComponent(selectBitLabel))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(lbl_owner, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGap(26, 26, 26)))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lbl_group)
                            .addComponent(lbl_variable))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(ownerComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(bitComboBox, GroupLayout.Alignment.TRAILING, 0, 489, Short.MAX_VALUE)
                    .addComponent(wordComboBox, GroupLayout.Alignment.TRAILING, 0, 489, Short.MAX_VALUE)
                    .addComponent(groupComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(variableComboBox, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Top to bottom: heading, word, bit, check box, owner, group, variable, then the buttons
        // with a stretchable gap above them.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(9, 9, 9)
                .addComponent(dialogHeadingLabel)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(selectWordLabel)
                    .addComponent(wordComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(selectBitLabel)
                    .addComponent(bitComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(chb_select_variable)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ownerComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lbl_owner))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lbl_group)
                    .addComponent(groupComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lbl_variable)
                    .addComponent(variableComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 30, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes of the layout.
        pack();
    }

    /**
     * Hands the current visibilityBit, possibly null, to the editor before disposing; OK is
     * enabled only after validation passes.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        this.visibilityBitEditor.setValue(visibilityBit);
        this.dispose();
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    /**
     * A new owner refills the group list; selecting index 0, the 'Select All' entry, lets the
     * group listener rebuild the variable list.
     */
    private void ownerComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fillGroupCmb(evt.getItem().toString());
            groupComboBox.setSelectedIndex(0);
        }
    }

    /**
     * Clears the variable list with updateValue off so the removal events do not recompute the
     * value. It then lists only integer variables of the chosen group and owner, and validates on
     * every event, DESELECTED included.
     */
    private void groupComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            updateValue = false;
            variableComboBox.removeAllItems();
            updateValue = true;
            if (evt.getItem() != null) {
                String selectedGroup = evt.getItem().toString();
                // The owner ID is taken from the name shown in the owner combo, so both combos
                // must already hold matching entries.
                int ownerID = comm.getOwnerID(ownerComboBox.getSelectedItem().toString());
                for (Variable var : comm.getVariableHandler().getAllVariablesForGroupAndOwner(selectedGroup, ownerID)) {
                	//comparing with 9248 to exclude the visibility word variables
                	if (var.isInteger() && (var.getIndex() != 9248)) {
                            variableComboBox.addItem(var.getName());
                    }
                }
            }
        }
        validateVisibilityBitValue();
    }

    /**
     * Switches which set of controls is editable, recomputes visibilityBit for the new mode and
     * revalidates, so turning the check box off returns to the selected word bit.
     */
    private void chb_select_variableItemStateChanged(java.awt.event.ItemEvent evt) {
        boolean selected = chb_select_variable.isSelected();
        enableVariableComboBoxes(selected);
        this.updateVisibilityVariableValue();
        validateVisibilityBitValue();
    }

    private void variableComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {
        // updateValue is checked so that events fired while the group listener clears the list, or
        // while setValue restores a value, do not change visibilityBit.
        if (evt.getStateChange() == ItemEvent.SELECTED && updateValue) {
            this.updateVisibilityVariableValue();
        }
    }

    private void updateOKButton(boolean enabled) {
        okButton.setEnabled(enabled);
    }

    /**
     * The variable controls and the word and bit controls always get opposite states, so only one
     * mode is editable at a time.
     */
    private void enableVariableComboBoxes(boolean enable) {
        variableComboBox.setEnabled(enable);
        groupComboBox.setEnabled(enable);
        ownerComboBox.setEnabled(enable);
        wordComboBox.setEnabled(!enable);
        bitComboBox.setEnabled(!enable);
    }

    /**
     * Starts with all groups and narrows to the owner's groups only for a non-empty name that
     * getOwnerID knows (result other than -1). An owner name it does not know therefore lists
     * every group. 'Select All' is always placed first.
     */
    private void fillGroupCmb(String ownerName) {
        groupComboBox.removeAllItems();
        ArrayList<Group> groupList = comm.getVariableHandler().getAllGroups();
        if (!ownerName.isEmpty() && comm.getOwnerID(ownerName) != -1) {
            groupList = comm.getVariableHandler().getAllGroupsForOwner(ownerName);
        }
        //Add 'Select All' as the first entry
        groupComboBox.insertItemAt(BUNDLE.getString("Select_All"), 0);

        for (Group groupName : groupList) {
            groupComboBox.addItem(groupName.getGroupName());
        }
    }

    /**
     * Rebuilds the owner list with 'Select All' as entry 0, followed by the given owners in list
     * order.
     */
    private void fillOwnerCmb(List<Owner> ownerList) {
        ownerComboBox.removeAllItems();
        //Add 'Select All' as the first entry
        ownerComboBox.insertItemAt(BUNDLE.getString("Select_All"), 0);

        for (Owner currentOwner : ownerList) {
            ownerComboBox.addItem(currentOwner.getName());
        }
    }
}
