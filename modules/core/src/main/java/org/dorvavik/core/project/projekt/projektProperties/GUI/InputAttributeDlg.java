/*
 * Lets the user create, delete and edit input attributes, each a named set of allowed characters
 * kept as a validation string. All edits go to a copy of the project's input attribute manager,
 * made in the constructor. The project changes only when okButtonClicked writes that copy back and
 * clears deleted attributes from the objects that use them. CharacterPanel shows a grid of
 * characters from the Unicode ranges in subsetMap that at least one project font can display.
 * Clicking a CharacterLabel, or using a select button, changes the selection and writes the new
 * validation string into the selected attribute and the text field.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmInputAttributeObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.InputAttributeType;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.FontDetails;
import org.dorvavik.core.project.projekt.FontManagerImpl;
import org.dorvavik.core.project.projekt.InputAttributeManagerImpl;
import org.dorvavik.core.project.projektdata.DmObject;

/**
 * The panel does not commit anything by itself. Its owner must call okButtonClicked to apply the
 * edits; if it never does, every change made here stays in the copy and is dropped.
 */
public class InputAttributeDlg extends javax.swing.JPanel {
    private final static Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");

    /**
     * Built in the constructor from the project's manager. Add and delete change only this object,
     * and its attribute objects are the ones shown in selectInputComboBox, so edits to validation
     * strings also land here first.
     */
    private final InputAttributeManagerImpl dmInputAttrPropertiesClone;
    /**
     * Maps a subset name to a two-element array {first, last}, and both ends are included.
     * LinkedHashMap keeps insertion order, so the subset combo box and the character grid list
     * subsets in the order they are put below.
     */
    private final LinkedHashMap<String, char[]> subsetMap;
    private final DmProjekt dmProjekt;
    /**
     * Replaced in the constructor by the font manager's list. CharacterPanel reads it while it is
     * being built, so it must be filled before characterPanel is created.
     */
    private ArrayList<FontDetails> supportedFonts = new ArrayList<FontDetails>();
    private static final String BASIC_LATIN = "Basic Latin";
    private static final String LATIN_SUPPLEMENT = "Latin - 1 Supplement";
    private static final String LATIN_EXTENDED_A = "Latin Extended A";
    private static final String LATIN_EXTENDED_B = "Latin Extended B";
    private static final String LATIN_EXTENDED_C = "Latin Extended C";
    private static final String LATIN_EXTENDED_D = "Latin Extended D";
    private static final String CYRILLIC_SUPPLEMENT = "Cyrillic Supplement";
    private static final String CYRILLIC_EXTENDED_A = "Cyrillic Extended A";
    private static final String CYRILLIC_EXTENDED_B = "Cyrillic Extended B";
    private static final String BASIC_GREEK = "Basic Greek";
    private static final String CURRENCY_SYMBOL = "Currency Symbol";
    /**
     * Shared by every CharacterLabel. A press sets it and a release clears it. While it is set,
     * entering another label flips that label, so one press can change several characters.
     */
    boolean mousePressed;
    /**
     * Created after the combo boxes are filled with fonts and subsets, and before attributes are
     * added, because adding an attribute reaches this panel through the combo's listener.
     */
    private final CharacterPanel characterPanel;


    private javax.swing.JButton addButton;
    private javax.swing.JButton allCharactersButton;
    private javax.swing.JScrollPane charactersScrollPane;
    private javax.swing.JButton deleteButton;
    private javax.swing.JComboBox<String> fontComboBox;
    private javax.swing.JLabel fontLabel;
    /**
     * Shows the validation string of the selected attribute. It is refreshed when the selection
     * changes and after every toggle of a character.
     */
    private javax.swing.JTextField jTextField1;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JTextField nameTextField;
    private javax.swing.JButton selectAllCharsButton;
    private javax.swing.JButton selectAtoZ;
    private javax.swing.JLabel selectInputAttributeLabel;
    /**
     * Holds the same DmInputAttributeObject instances as the copy, so the two lists are changed
     * together on add and delete.
     */
    private javax.swing.JComboBox<DmInputAttributeObject> selectInputComboBox;
    private javax.swing.JButton selectInt;
    private javax.swing.JButton selectaToz;
    private javax.swing.JLabel selectedStringLabel;
    private javax.swing.JComboBox<String> subsetComboBox;
    private javax.swing.JLabel subsetLabel;
    // End of variables declaration   

    /**
     * Creates new form InputAttributeDlg
     */
    public InputAttributeDlg(DmProjekt dmProjekt) {
        // Must run first: every loop below adds items to combo boxes that initComponents creates.
        initComponents();
        subsetMap = new LinkedHashMap<String, char[]>();

        // Each subset is the first and last character of its Unicode block.
        subsetMap.put(BASIC_LATIN, new char[] { '\u0020', '\u007E' });
        subsetMap.put(LATIN_SUPPLEMENT, new char[] { '\u00A0', '\u00FF' });
        subsetMap.put(LATIN_EXTENDED_A, new char[] { '\u0100', '\u017F' });
        subsetMap.put(LATIN_EXTENDED_B, new char[] { '\u0180', '\u024F' });
        // The ranges from here on lie above U+2000 but inside the 16-bit char range, so a single
        // char still holds each character.
        subsetMap.put(LATIN_EXTENDED_C, new char[] { '\u2C60', '\u2C7F' });
        subsetMap.put(LATIN_EXTENDED_D, new char[] { '\uA720', '\uA7FF' });

        subsetMap.put(CYRILLIC_SUPPLEMENT, new char[] { '\u0500', '\u052F' });
        subsetMap.put(CYRILLIC_EXTENDED_A, new char[] { '\u2DE0', '\u2DFF' });
        subsetMap.put(CYRILLIC_EXTENDED_B, new char[] { '\uA640', '\uA69F' });

        subsetMap.put(BASIC_GREEK, new char[] { '\u0370', '\u03FF' });

        subsetMap.put(CURRENCY_SYMBOL, new char[] { '\u20A0', '\u20CF' });
        

        this.dmProjekt = dmProjekt;
        // The copy is taken before any widget is filled, so every attribute listed below comes
        // from the copy and not from the project's manager.
        this.dmInputAttrPropertiesClone = new InputAttributeManagerImpl(dmProjekt.getInputAttributeManager());
        FontManagerImpl fontManager = this.dmProjekt.getFontManager();
        // With an empty font list, no character passes the display check in CharacterPanel and the
        // grid stays empty.
        supportedFonts = fontManager.getFonts();
        for (FontDetails supportedFontDetail : supportedFonts) {
            fontComboBox.addItem(supportedFontDetail.getFamilyName());
        }
        //Add all the subset to the subsets combo box
        for (String subSetName : subsetMap.keySet()) {
            // The first addItem on an empty combo selects that item and fires its action listener,
            // which does nothing for the subset box.
            subsetComboBox.addItem(subSetName);
        }

        // This must come before the attribute loop. Adding the first attribute selects it and runs
        // selectInputComboBoxActionPerformed, which needs this panel to load that attribute's
        // validation string.
        characterPanel = new CharacterPanel();
        charactersScrollPane.setViewportView(characterPanel);
            for (DmInputAttributeObject dmInputAttributeObject : dmInputAttrPropertiesClone.getArrDmInptAttributeObjects()) {
                selectInputComboBox.addItem(dmInputAttributeObject);
            }
        }

        /**
         * Returns the copy's attributes, so the result includes additions and deletions that have
         * not yet been committed by okButtonClicked.
         */
        public LinkedHashMap<String, DmInputAttributeObject> getAllDmInputAttributeObjects() {
            return dmInputAttrPropertiesClone.getAllDmInputAttributeObjects();
        }
        public void okButtonClicked()
        {
            // Attributes deleted in the dialog are taken off the objects only here, so Cancel
            // leaves the objects as they were.
            for (DmInputAttributeObject dmInputAttributeObject : dmProjekt.getInputAttributeManager().getArrDmInptAttributeObjects()) {
                if (!dmInputAttrPropertiesClone.getDmInputAttributeIDs().contains(dmInputAttributeObject.getID())) {
                    removeInputAttributeFromAllReferingObjects(dmInputAttributeObject);
                }
            }
            // The copy's objects go into the project's manager, and the copy itself becomes the
            // project properties' manager. Further edits to the copy after this call therefore
            // reach the project.
            dmProjekt.getInputAttributeManager().setDmInputAttributeObjects((dmInputAttrPropertiesClone.getAllDmInputAttributeObjects()));    
            dmProjekt.getDmProjectProperties().setDmInputAttrProperties(dmInputAttrPropertiesClone);
        }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        selectInputAttributeLabel = new javax.swing.JLabel();
        selectInputComboBox = new javax.swing.JComboBox<DmInputAttributeObject>();
        deleteButton = new javax.swing.JButton();
        nameLabel = new javax.swing.JLabel();
        nameTextField = new javax.swing.JTextField();
        addButton = new javax.swing.JButton();
        fontLabel = new javax.swing.JLabel();
        fontComboBox = new javax.swing.JComboBox<String>();
        subsetLabel = new javax.swing.JLabel();
        subsetComboBox = new javax.swing.JComboBox<String>();
        charactersScrollPane = new javax.swing.JScrollPane();
        selectedStringLabel = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        selectInt = new javax.swing.JButton();
        selectAtoZ = new javax.swing.JButton();
        selectaToz = new javax.swing.JButton();
        selectAllCharsButton = new javax.swing.JButton();
        allCharactersButton = new javax.swing.JButton();

        selectInputAttributeLabel.setText(org.openide.util.NbBundle.getMessage(InputAttributeDlg.class, "InputAttributeDlg.selectInputAttributeLabel.text")); // NOI18N

        selectInputComboBox.setName("InputAttributeDlg_selectInputComboBox"); //NO18N
        selectInputComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectInputComboBoxActionPerformed(evt);
            }
        });

        deleteButton.setText(org.openide.util.NbBundle.getMessage(InputAttributeDlg.class, "InputAttributeDlg.InputAttributeDlg_ deleteButton.text")); // NOI18N
        deleteButton.setName("InputAttributeDlg_ deleteButton"); //NO18N
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        nameLabel.setText(org.openide.util.NbBundle.getMessage(InputAttributeDlg.class, "InputAttributeDlg.InputAttributeDlg_ nameLabel.text")); // NOI18N
        nameLabel.setName("InputAttributeDlg_ nameLabel"); //NO18N

        nameTextField.setText(org.openide.util.NbBundle.getMessage(InputAttributeDlg.class, "InputAttributeDlg.InputAttributeDlg_ nameTextField.text")); // NOI18N
        nameTextField.setName("InputAttributeDlg_ nameTextField"); //NO18N

        addButton.setText(org.openide.util.NbBundle.getMessage(InputAttributeDlg.class, "InputAttributeDlg.InputAttributeDlg_ addButton.text")); // NOI18N
        addButton.setName("InputAttributeDlg_ addButton"); //NO18N
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        fontLabel.setText(org.openide.util.NbBundle.getMessage(InputAttributeDlg.class, "InputAttributeDlg.fontLabel.text")); // NOI18N

        fontComboBox.setName("InputAttributeDlg_ fontComboBox"); //NO18N

        subsetLabel.setText(org.openide.util.NbBundle.getMessage(InputAttributeDlg.class, "InputAttributeDlg.subsetLabel.text")); // NOI18N

        subsetComboBox.setName("InputAttributeDlg_ subsetComboBox"); //NO18N
        subsetComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                subsetComboBoxActionPerformed(evt);
            }
        });

        charactersScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        charactersScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        charactersScrollPane.setName("InputAttributeDlg_ charactersScrollPane"); //NO18N

        selectedStringLabel.setText(org.openide.util.NbBundle.getMessage(InputAttributeDlg.class, "InputAttributeDlg.selectedStringLabel.text")); // NOI18N

        jTextField1.setText(org.openide.util.NbBundle.getMessage(InputAttributeDlg.class, "InputAttributeDlg.InputAttributeDlg_ jTextField1.text")); // NOI18N
        jTextField1.setName("InputAttributeDlg_ jTextField1"); //NO18N

        selectInt.setText(org.openide.util.NbBundle.getMessage(InputAttributeDlg.class, "InputAttributeDlg.InputAttributeDlg_ selectInt.text")); // NOI18N
        selectInt.setName("InputAttributeDlg_ selectInt"); //NO18N
        selectInt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectIntActionPerformed(evt);
            }
        });

        selectAtoZ.setText(org.openide.util.NbBundle.getMessage(InputAttributeDlg.class, "InputAttributeDlg.InputAttributeDlg_ selectAtoZ.text")); // NOI18N
        selectAtoZ.setName("InputAttributeDlg_ selectAtoZ"); //NO18N
        selectAtoZ.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAtoZActionPerformed(evt);
            }
        });

        selectaToz.setText(org.openide.util.NbBundle.getMessage(InputAttributeDlg.class, "InputAttributeDlg.InputAttributeDlg_ selectaToz.text")); // NOI18N
        selectaToz.setName("InputAttributeDlg_ selectaToz"); //NO18N
        selectaToz.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectaTozActionPerformed(evt);
            }
        });

        selectAllCharsButton.setText(org.openide.util.NbBundle.getMessage(InputAttributeDlg.class, "InputAttributeDlg.InputAttributeDlg_ selectAllCharsButton.text")); // NOI18N
        selectAllCharsButton.setName("InputAttributeDlg_ selectAllCharsButton"); //NO18N
        selectAllCharsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAllCharsButtonActionPerformed(evt);
            }
        });

        allCharactersButton.setText(org.openide.util.NbBundle.getMessage(InputAttributeDlg.class, "InputAttributeDlg.InputAttributeDlg_ allCharactersButton.text")); // NOI18N
        allCharactersButton.setName("InputAttributeDlg_ allCharactersButton"); //NO18N
        allCharactersButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                allCharactersButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(charactersScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 684, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(fontLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(fontComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 192, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(52, 52, 52)
                                .addComponent(subsetLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(nameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(selectInputAttributeLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 211, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(subsetComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 190, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(selectAllCharsButton))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(selectInputComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(nameTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(deleteButton, javax.swing.GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
                                    .addComponent(addButton, javax.swing.GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE))))
                        .addGap(29, 29, 29))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(selectedStringLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jTextField1, javax.swing.GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(selectInt)
                        .addGap(18, 18, 18)
                        .addComponent(selectAtoZ)
                        .addGap(18, 18, 18)
                        .addComponent(selectaToz)
                        .addGap(18, 18, 18)
                        .addComponent(allCharactersButton, javax.swing.GroupLayout.PREFERRED_SIZE, 129, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(39, 39, 39)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(selectInputAttributeLabel)
                        .addGap(18, 18, 18)
                        .addComponent(nameLabel))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(deleteButton)
                            .addComponent(selectInputComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(nameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(addButton))))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(fontLabel)
                    .addComponent(fontComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(subsetLabel)
                    .addComponent(subsetComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(selectAllCharsButton))
                .addGap(18, 18, 18)
                .addComponent(charactersScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                .addGap(22, 22, 22)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(selectInt)
                    .addComponent(selectAtoZ)
                    .addComponent(selectaToz)
                    .addComponent(allCharactersButton))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(selectedStringLabel)
                    .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * After the user confirms, this removes the selected attribute from the combo box and from the
     * copy only. The project is untouched until okButtonClicked. Removing the last attribute
     * disables the delete button and the grid. Otherwise the first remaining attribute is selected
     * again.
     */
    private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteButtonActionPerformed
        int selectedOption;
        // Both strings are bundle keys. NbBundle resolves them to the text of the confirmation
        // dialog.
        String msg = "INPUT_ATTRIBUTE_OBJECT_USED"; 
        //NO18N
        String title = "INPUT_ATTRIBUTE_OBJECT_USED_TITLE";
        //NO18N
        if (selectInputComboBox.getItemCount() != 0) {
            selectedOption = JOptionPane.showConfirmDialog(this.getParent(), NbBundle.getMessage(InputAttributeDlg.class,
                                    msg), NbBundle.getMessage(InputAttributeDlg.class, title), JOptionPane.YES_NO_OPTION);

            if (selectedOption == JOptionPane.YES_OPTION) {
                DmInputAttributeObject selectedAttribute = (DmInputAttributeObject) selectInputComboBox.getSelectedItem();
                selectInputComboBox.removeItem(selectedAttribute);
                dmInputAttrPropertiesClone.deleteDmInputAttributeObject(selectedAttribute);

                if (selectInputComboBox.getItemCount() == 0) {
                    deleteButton.setEnabled(false);
                    // Disabling the grid also deselects every label, so the grid shows nothing
                    // selected while no attribute exists.
                    characterPanel.setEnabledSelectionPanel(false);
                } else {
                    deleteButton.setEnabled(true);
                    characterPanel.setEnabledSelectionPanel(true);
                    // Selecting index 0 runs the combo listener, which loads the first remaining
                    // attribute's validation string into the grid and the text field.
                    selectInputComboBox.setSelectedIndex(0);
                }
            }
        }

        // else we come out of the method
    }//GEN-LAST:event_deleteButtonActionPerformed

    /**
     * For each object returned by getAllObjects(8) that has an "Input Character Attribute"
     * property, the property is cleared when it refers to the removed attribute, compared by ID.
     * Objects without the property are skipped. Each matching object is cleared with
     * setPropertyValueWrapper and a null value.
     */
    private void removeInputAttributeFromAllReferingObjects(DmInputAttributeObject removedInputAttribute) {
        for (DmObject stringFieldObject : dmProjekt.getAllObjects(8)) {

            InputAttributeType currentInputAttributeType = null;
            DmPropertyBase inputAttributeProperty = stringFieldObject.getDmProperty("Input Character Attribute");

            if (inputAttributeProperty != null) {

                // An object with Dependency.None keeps one value in getValue. Any other dependency
                // keeps several values in the current value map, and each of them is checked.
                if (stringFieldObject.getDependency() == Dependency.None) {

                    currentInputAttributeType = (InputAttributeType) inputAttributeProperty.getValue();

                    // A property with no attribute set (null) is left alone.
                    if (currentInputAttributeType != null && removedInputAttribute.getID() == currentInputAttributeType.getID()) {
                        stringFieldObject.setPropertyValueWrapper("Input Character Attribute", null);
                    }
                } else {
                    HashMap<Integer, Object> valueMap = inputAttributeProperty.getCurrentValueMap();

                    // One matching entry is enough for the whole property to be cleared through
                    // setPropertyValueWrapper. Values that are not an InputAttributeType, null
                    // among them, fail the instanceof test and are skipped.
                    for (Object valueObject : valueMap.values()) {

                        if (valueObject instanceof InputAttributeType) {
                            currentInputAttributeType = (InputAttributeType) valueObject;
                            if (valueObject != null && removedInputAttribute.getID() == currentInputAttributeType.getID()) {

                                stringFieldObject.setPropertyValueWrapper("Input Character Attribute", null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A new attribute needs a name that is not blank after trimming, that uses only letters,
     * digits, space characters and '_', and that differs from every existing name. The name is
     * stored as typed, so surrounding spaces are kept. For example, "Zip code_1" passes, "a-b"
     * fails at '-', and "   " counts as empty.
     */
    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
        boolean isAttrObject = false;
        String attributeTempName;
        String attributeName = nameTextField.getText();
        //check if attribute variable  has all characters as whitespaces,
        //if so then we do not allow the user to add,
        //ask him to enter a non whitespace name
        attributeTempName = attributeName.trim();

        // The blank check uses the trimmed copy, but the character check and the duplicate check
        // below both use the untrimmed text.
        if (attributeTempName.length() > 0) {
            boolean invalidCharFound = false;
            for (int strIndex = 0; strIndex < attributeName.length(); strIndex++) {
                char attributeChar = attributeName.charAt(strIndex);
                // Character.isSpaceChar accepts only Unicode space separators. A space or a
                // no-break space passes, but a tab does not, so a name containing a tab is
                // rejected.
                if (!Character.isLetterOrDigit(attributeChar) && !Character.isSpaceChar(attributeChar) && attributeChar != '_') {
                    invalidCharFound = true;
                    break;
                }
            }

            if (invalidCharFound) {
                Object[] options = { NbBundle.getMessage(InputAttributeDlg.class, "")};
                //NO18N
                JOptionPane.showOptionDialog(this, NbBundle.getMessage(InputAttributeDlg.class,
                                "SPECIFY_VALID_INPUT_ATTRIBUTE_NAME"), NbBundle.getMessage(InputAttributeDlg.class,
                                "INPUT_ATTRIBUTE"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);

                // Returning here skips the field reset below, so the text the user typed stays in
                // the field and can be corrected.
                return;
            }
            // The combo items mirror the copy's attributes, so this finds clashes with names that
            // have not been committed yet. The comparison is exact and case-sensitive, so "Code"
            // and "code" can both exist.
            for (int itemIndex = 0; itemIndex < selectInputComboBox.getItemCount(); itemIndex++) {
                if (attributeName.equals(selectInputComboBox.getItemAt(itemIndex).getName())) {
                    isAttrObject = true;
                    break;
                }
            }

            if (!isAttrObject) {
                // The project's ID handler supplies the new attribute's ID. okButtonClicked later
                // uses that ID to tell kept attributes from deleted ones.
                DmInputAttributeObject newAttributeObject = new DmInputAttributeObject(attributeName, dmProjekt.getIdHandler());
                // Clearing first gives the new attribute an empty validation string, because
                // getValidationString returns "" when no label is selected.
                characterPanel.clearSelection();
                newAttributeObject.setValidationString(characterPanel.getValidationString());
                selectInputComboBox.addItem(newAttributeObject);
                // Selecting the new item runs the combo listener. It enables the grid again (for
                // example after the last attribute was deleted) and shows the empty string in the
                // text field.
                selectInputComboBox.setSelectedItem(newAttributeObject);
                // The attribute is added only to the copy, so closing without okButtonClicked
                // discards it.
                dmInputAttrPropertiesClone.addDmInputAttributeObject(newAttributeObject);
                selectInputComboBox.setSelectedItem(newAttributeObject);
            } else {
                Object[] options = { NbBundle.getMessage(InputAttributeDlg.class, "")};
                //NO18N
                JOptionPane.showOptionDialog(this, NbBundle.getMessage(InputAttributeDlg.class,
                                "INPUT_ATTRIBUTE_OBJECT_EXIST"), NbBundle.getMessage(InputAttributeDlg.class,
                                "INPUT_ATTRIBUTE"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
            }

            // The field is cleared after both a successful add and a duplicate name. In either
            // case the combo holds at least one attribute, so the delete button is enabled.
            nameTextField.setText("");
            deleteButton.setEnabled(true);
        } else {
            Object[] options = { NbBundle.getMessage(InputAttributeDlg.class, "")};
            //NO18N
            JOptionPane.showOptionDialog(this, NbBundle.getMessage(InputAttributeDlg.class,
                            "SPECIFY_VALID_INPUT_ATTRIBUTE_NAME"), NbBundle.getMessage(InputAttributeDlg.class,
                            "INPUT_ATTRIBUTE"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);

            // A blank name is cleared from the field, which differs from the invalid-character
            // case where the text is kept.
            nameTextField.setText("");
        }
    }//GEN-LAST:event_addButtonActionPerformed

    /**
     * The chosen subset is read only when selectAllCharsButton is pressed. The grid always shows
     * the characters of every subset.
     */
    private void subsetComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_subsetComboBoxActionPerformed
        
    }//GEN-LAST:event_subsetComboBoxActionPerformed

    /**
     * Selects the digits 0 to 9, or clears them all if every one is already selected. It then
     * scrolls the grid so the first digit's label, stored in selectedLoc, is in view.
     */
    private void selectIntActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectIntActionPerformed
        characterPanel.selectNumericCharacters();
        // new Rectangle(Point) gives a zero-size rectangle at that label's position in the panel,
        // which is enough for the viewport to scroll to it.
        characterPanel.scrollRectToVisible(new Rectangle(characterPanel.selectedLoc));
    }//GEN-LAST:event_selectIntActionPerformed

    private void selectAtoZActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectAtoZActionPerformed
        characterPanel.selectAZCharactersCapital();
        characterPanel.scrollRectToVisible(new Rectangle(characterPanel.selectedLoc));
    }//GEN-LAST:event_selectAtoZActionPerformed

    private void selectaTozActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectaTozActionPerformed
        characterPanel.selectAZCharactersSmall();
        characterPanel.scrollRectToVisible(new Rectangle(characterPanel.selectedLoc));
    }//GEN-LAST:event_selectaTozActionPerformed

    /**
     * Works on the subset shown in subsetComboBox. Characters of the range that have no label in
     * the grid are passed along but ignored.
     */
    private void selectAllCharsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectAllCharsButtonActionPerformed
        String subSetName = (String) subsetComboBox.getSelectedItem();
        characterPanel.selectAllCharactersForSubset(subSetName);
        characterPanel.scrollRectToVisible(new Rectangle(characterPanel.selectedLoc));
    }//GEN-LAST:event_selectAllCharsButtonActionPerformed

    /**
     * The grid is enabled only while at least one attribute exists. For a selected attribute, the
     * grid is cleared before its characters are marked, because setValidationString only adds
     * selections. A stored character with no label is still shown in the text field. The next
     * toggle rebuilds the string from the grid alone, so such a character drops out.
     */
    private void selectInputComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectInputComboBoxActionPerformed
        if (selectInputComboBox.getItemCount() > 0) {
            characterPanel.setEnabledSelectionPanel(true);
        } else {
            characterPanel.setEnabledSelectionPanel(false);
        }

        if (selectInputComboBox.getSelectedItem() != null) {
            DmInputAttributeObject selectedInputAttrObject = (DmInputAttributeObject) selectInputComboBox.getSelectedItem();
            String validationString = selectedInputAttrObject.getValidationString();
            characterPanel.clearSelection();
            characterPanel.setValidationString(validationString);
            characterPanel.repaint();
            jTextField1.setText(validationString);
        }
    }//GEN-LAST:event_selectInputComboBoxActionPerformed

    /**
     * Selects every character in the grid, or clears all of them when all are already selected.
     * Unlike the other select buttons, it does not scroll.
     */
    private void allCharactersButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_allCharactersButtonActionPerformed
        characterPanel.selectAllCharacters();
    }//GEN-LAST:event_allCharactersButtonActionPerformed

    /**
     * Lays out one CharacterLabel for each character that is defined and can be displayed. The
     * selection lives in the labels, and the validation string is read back from them in grid
     * order.
     */
    private class CharacterPanel extends JPanel {

        /**
         * Only a starting value. The constructor replaces it with the number of full rows of 16
         * characters.
         */
        private int rowCount = 10;
        private int columnCount = 16;
        /**
         * Keyed by character and kept in grid order. getValidationString therefore lists
         * characters in grid order, not click order: clicking 'b' and then 'a' yields "ab".
         */
        LinkedHashMap<Character, CharacterLabel> charToLabelMap;
        /**
         * Checked by toggleSelection, so clicks and the select buttons change nothing while the
         * grid is disabled.
         */
        boolean isEnabled = true;
        private final char[] AZHexValues = {
            '\u0041', '\u0042', '\u0043', '\u0044', '\u0045', '\u0046',
            '\u0047', '\u0048', '\u0049', '\u004A', '\u004B', '\u004C',
            '\u004D', '\u004E', '\u004F', '\u0050', '\u0051', '\u0052',
            '\u0053', '\u0054', '\u0055', '\u0056', '\u0057', '\u0058',
            '\u0059', '\u005A'};
        private final char[] azHexValues = {
            '\u0061', '\u0062', '\u0063', '\u0064', '\u0065', '\u0066',
            '\u0067', '\u0068', '\u0069', '\u006A', '\u006B', '\u006C',
            '\u006D', '\u006E', '\u006F', '\u0070', '\u0071', '\u0072',
            '\u0073', '\u0074', '\u0075', '\u0076', '\u0077', '\u0078',
            '\u0079', '\u007A'};
        private final ArrayList<Character> numHexValue = new ArrayList<Character>();
        private final char[] numericHexValues = {
            '\u0030', '\u0031', '\u0032', '\u0033', '\u0034',
            '\u0035', '\u0036', '\u0037', '\u0038', '\u0039',};
        /**
         * Every character in the grid, in subsetMap order and then by code within each range. The
         * index in this list is the label's position in the grid.
         */
        private final ArrayList<Character> hexValues = new ArrayList<Character>();
        private final ArrayList<Character> notSupportedByFonts = new ArrayList<Character>();
        /**
         * Position of the first grid label found by the last selectCharacters call. The buttons
         * scroll to it. It keeps its old value when none of the requested characters has a label.
         */
        public Point selectedLoc;

        /**
         * Runs inside the dialog's constructor after supportedFonts is filled. It reads subsetMap
         * and supportedFonts from the enclosing instance.
         */
        CharacterPanel() {
            //Collect the displayable characters of every subset
            String[] subsetNames = subsetMap.keySet().toArray(new String[0]);

            for (String subSetName : subsetNames) {
                //get the char set range
                char[] charRange = subsetMap.get(subSetName);
                for (char charIndex = charRange[0]; charIndex <= charRange[1]; charIndex++) {
                    char character = charIndex;

                    //if the character is valid
                    if (Character.isDefined(character)) {
                        //if the character can be displayed
                        for (FontDetails fontName : supportedFonts) {
                            java.awt.Font font = fontName.font;
                            // The first font that can display the character adds it and stops the
                            // font loop, so each character enters hexValues at most once. The
                            // ranges do not overlap.
                            if (font.canDisplay(character)) {
                                hexValues.add(character);
                                break;
                            } else {
                                //add the character to the not supported list
                                notSupportedByFonts.add(character);
                            }
                        }
                    }
                }
            }

            String notSupportedChars = "";
            //Create the not supported chars string
            for (int notSupportedIndex = 0; notSupportedIndex < notSupportedByFonts.size(); notSupportedIndex++) {
                char character = notSupportedByFonts.get(notSupportedIndex);
                notSupportedChars += "," + character;
            }

            //Number of full rows of displayable characters
            rowCount = hexValues.size() / columnCount;

            //Create a grid with one extra row and columnCount columns
            this.setLayout(new GridLayout(rowCount + 1, columnCount));
            // Filled in the same order as the labels are added to the panel, so map order matches
            // grid order.
            charToLabelMap = new LinkedHashMap<Character, CharacterLabel>();

            int rowIndex;
            int colIndex;

            //The extra row takes the characters left over after the full rows
            for (rowIndex = 0; rowIndex <= rowCount; rowIndex++) {
                // The index is rowIndex * 16 + colIndex, and the size check keeps the last row
                // short. With 300 characters there are 300 / 16 = 18 full rows, and row 18 holds
                // indexes 288 to 299.
                for (colIndex = 0; colIndex < columnCount && rowIndex * columnCount + colIndex < hexValues.size(); colIndex++) {
                    CharacterLabel label = new CharacterLabel(false, String.valueOf(hexValues.get(rowIndex * columnCount + colIndex)));
                    this.add(label);
                    charToLabelMap.put(hexValues.get(rowIndex * columnCount + colIndex), label);
                }
            }
        }

        /**
         * Selects the labels of all characters contained in the validation string.
         */
        public void setValidationString(String validationString) {
            // Other labels are not cleared first; callers do that. select() sets the state without
            // checking whether the panel is enabled and without writing the validation string
            // back. Characters that have no label are ignored.
            for (int index = 0; index < validationString.length(); index++) {
                char character = validationString.charAt(index);
                CharacterLabel charLabel = charToLabelMap.get(character);
                if (charLabel != null) {
                    charLabel.select();
                }
            }
        }

        /**
         * Passing false deselects every label before disabling it, and this does not write a new
         * validation string to the attribute. Passing true leaves the current selection as it is.
         */
        public void setEnabledSelectionPanel(boolean flag) {
            CharacterLabel[] charLabels = charToLabelMap.values().toArray(new CharacterLabel[]{});
            for (CharacterLabel charLabel : charLabels) {
                if (!flag) {
                    charLabel.deSelect();
                }
                charLabel.setEnabled(flag);
            }
            this.setEnabled(flag);
            isEnabled = flag;
        }

        /**
         * Joins the text of the selected labels in grid order. With nothing selected, the result
         * is the empty string.
         */
        public String getValidationString() {
            StringBuffer validationString = new StringBuffer();

            CharacterLabel[] charLabels = charToLabelMap.values().toArray(new CharacterLabel[0]);

            for (CharacterLabel charLabel : charLabels) {
                if (charLabel.isSelected()) {
                    validationString.append(charLabel.getText());
                }
            }
            return validationString.toString();
        }

        /**
         * Flips each label whose character is a digit, so selected digits become unselected. Each
         * flip goes through toggleSelection, which checks the enabled flag and rewrites the
         * validation string.
         */
        private void toggleNumericCharacters() {

            CharacterLabel[] charLabels = charToLabelMap.values().toArray(new CharacterLabel[0]);

            for (CharacterLabel charLabel : charLabels) {
                char currentValue = charLabel.getText().charAt(0);

                if (Character.isDigit(currentValue)) {
                    charLabel.toggleSelection();
                }
            }
        }

        /**
         * Compares char codes, and both ends are included. Only 'a' to 'z' match; accented letters
         * fall outside the range.
         */
        private void toggleAZCharactersSmall() {
            char startChar = 'a';
            char endChar = 'z';

            CharacterLabel[] charLabels = charToLabelMap.values().toArray(new CharacterLabel[0]);

            for (CharacterLabel charLabel : charLabels) {
                char currentValue = charLabel.getText().charAt(0);

                if (startChar <= currentValue && currentValue <= endChar) {
                    charLabel.toggleSelection();
                }
            }
        }

        private void toggleAZCharactersCapital() {
            char startChar = 'A';
            char endChar = 'Z';

            CharacterLabel[] charLabels = charToLabelMap.values().toArray(new CharacterLabel[0]);

            for (CharacterLabel charLabel : charLabels) {
                char currentValue = charLabel.getText().charAt(0);

                if (startChar <= currentValue && currentValue <= endChar) {
                    charLabel.toggleSelection();
                }
            }
        }

        /**
         * deSelect bypasses the enabled check and does not update the attribute. Callers either
         * load a new string or read one after calling this.
         */
        private void clearSelection() {
            CharacterLabel[] charLabels = charToLabelMap.values().toArray(new CharacterLabel[0]);

            for (CharacterLabel charLabel : charLabels) {
                charLabel.deSelect();
            }
        }

        /**
         * Flips every label on its own, so a partly selected grid ends up with the opposite
         * pattern.
         */
        private void toggleAllCharacters() {
            CharacterLabel[] charLabels = charToLabelMap.values().toArray(new CharacterLabel[0]);

            for (CharacterLabel charLabel : charLabels) {
                charLabel.toggleSelection();
            }
        }

        public boolean isPanelEnabled() {
            return isEnabled;
        }

        /**
         * Copies the ten digit characters into a list and passes it to selectCharacters, which
         * decides between selecting and clearing.
         */
        private void selectNumericCharacters() {
            ArrayList<Character> numChars = new ArrayList<Character>();

            for (int charIndex = 0; charIndex < numericHexValues.length; charIndex++) {
                char c = numericHexValues[charIndex];
                numChars.add(c);
            }

            selectCharacters(numChars);
        }

        private void selectAZCharactersSmall() {

            ArrayList<Character> azChars = new ArrayList<Character>();

            for (int charIndex = 0; charIndex < azHexValues.length; charIndex++) {
                char c = azHexValues[charIndex];
                azChars.add(c);
            }

            selectCharacters(azChars);
        }

        /**
         * Lists every value in the inclusive range, including undefined or undisplayable
         * characters. Those have no label and are skipped by selectCharacters.
         */
        private void selectAllCharactersForSubset(String subSetName) {
            //get the char set range
            char[] charRange = subsetMap.get(subSetName);
            ArrayList<Character> allCharOfSubset = new ArrayList<Character>();

            for (char charIndex = charRange[0]; charIndex <= charRange[1]; charIndex++) {
                char c = charIndex;
                allCharOfSubset.add(c);
            }

            selectCharacters(allCharOfSubset);
        }

        private void selectAZCharactersCapital() {
            ArrayList<Character> AZChars = new ArrayList<Character>();

            for (int charIndex = 0; charIndex < AZHexValues.length; charIndex++) {
                char c = AZHexValues[charIndex];
                AZChars.add(c);
            }

            selectCharacters(AZChars);
        }

        /**
         * Passes the grid's full character list, so every label takes part.
         */
        private void selectAllCharacters() {
            selectCharacters(hexValues);
        }

        /**
         * Makes three passes over the list. The first records where the first labelled character
         * is. If any labelled character is unselected, only those are selected. If all are already
         * selected, they are all cleared. For example, with only '3' selected, the digit button
         * selects the other nine; pressed again, it clears all ten. An empty list, or one with no
         * labelled characters, changes nothing.
         */
        private void selectCharacters(ArrayList<Character> charsToSelect) {
            boolean charNotSelectedFound = false;

            for (Character charToSelect : charsToSelect) {
                final CharacterLabel lb = charToLabelMap.get(charToSelect);
                if (lb != null) {
                    this.selectedLoc = lb.getLocation();
                    break;
                }
            }

            for (Character charToSelect : charsToSelect) {
                CharacterLabel label = charToLabelMap.get(charToSelect);
                if (label != null && !label.isSelected()) {
                    charNotSelectedFound = true;
                    break;
                }
            }

            if (charNotSelectedFound) {
                for (Character charToSelect : charsToSelect) {
                    CharacterLabel label = charToLabelMap.get(charToSelect);
                    if (label != null && !label.isSelected()) {
                        // Each toggleSelection rebuilds the validation string from the whole grid
                        // and stores it, so the string is written once for each label that
                        // changes.
                        label.toggleSelection();
                    }
                }
            } else {
                for (Character charToSelect : charsToSelect) {
                    CharacterLabel label = charToLabelMap.get(charToSelect);
                    if (label != null) {
                        label.toggleSelection();
                    }
                }
            }
        }
    }

    /**
     * One cell of the grid. It keeps its own selected flag rather than any Swing selection state,
     * and it shows that flag through its background colour.
     */
    private class CharacterLabel extends JLabel {
        //Selected = true, not selected = false;
        boolean isSelected;
        /**
         * Kept alongside setText, but other code reads the character through getText.
         */
        String text;

        CharacterLabel(boolean isSelected, String text) {
            this.isSelected = isSelected;
            this.text = text;

            setOpaque(true);
            setText(text);
            setHorizontalAlignment(JLabel.CENTER);
            setVerticalAlignment(JLabel.CENTER);
            setBorder(new LineBorder(Color.DARK_GRAY, 1));

            // A press sets the shared flag and flips this label. While the flag is set, entering a
            // label flips it too. A release clears the flag.
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    if (mousePressed) {
                        toggleSelection();
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    mousePressed = false;
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    mousePressed = true;
                    toggleSelection();
                }
            });
        }

        /**
         * Uses the same colours as the selected branch of toggleSelection, but it ignores the
         * enabled flag and does not update the attribute or the text field.
         */
        public void select() {
            this.setBackground(new Color(0, 51, 153));
            this.setForeground(null);
            isSelected = true;
        }

        public void deSelect() {
            this.setBackground(null);
            this.setForeground(null);
            isSelected = false;
        }

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * Does nothing while the parent grid is disabled. The label must sit inside a
         * CharacterPanel, which is the only place labels are added, because the parent is cast to
         * that type.
         */
        public void toggleSelection() {
            if (((CharacterPanel) this.getParent()).isPanelEnabled()) {
                if (isSelected) {
                    this.setBackground(null);
                    this.setForeground(null);
                    isSelected = false;
                } else {
                    this.setBackground(new Color(0, 51, 153));
                    this.setForeground(null);
                    isSelected = true;
                }
                //Set the validation string whenever a character is selected.
                CharacterPanel chpanel = ((CharacterPanel) this.getParent());
                // The selected combo item is the same object held by the copy, so the new string
                // reaches the copy and the project only through okButtonClicked. With no attribute
                // selected, only the text field changes.
                DmInputAttributeObject inputAttrObject = (DmInputAttributeObject) selectInputComboBox.getSelectedItem();
                if (inputAttrObject != null) {
                    inputAttrObject.setValidationString(chpanel.getValidationString());
                }
                jTextField1.setText(chpanel.getValidationString());
            }
        }
    }
}
