/*
 * An options panel that edits the project's font attributes in a DmFontAttrProperties built from
 * the project's own, and keeps a list model of its attribute objects in step with it. A list
 * selection shows one attribute in the name, style, size and color fields; changes to style, size
 * and color are written straight into the selected object, while a name is written only on Enter,
 * loss of focus, a change of selection, New or OK. shownAttribute and the updating flag keep these
 * listeners from touching the wrong attribute, or reacting to values the panel sets itself.
 * okButtonPerformed hands the edited set to the project and its font manager, then points every
 * font attribute property of the pool objects at an attribute from that set.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.spi.project.ui.support.ProjectCustomizer.Category;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmFontAttrProperties;
import org.dorvavik.core.project.projektdata.DmObject;
import org.dorvavik.core.project.types.DmFontAttributeObject;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;

/**
 * Panel of the "Font Attributes" category. It edits a working copy of the project's font
 * attributes (name, style, size and color). Attributes created by the user can be changed and
 * deleted; the default attributes are read-only. On OK the copy becomes the project's font
 * attributes and every object is bound again to the attributes of the same name.
 */
public class FontAttributeDlg extends JPanel {

    /**
     * These are the styles offered in the combo box; because the box is editable, other style
     * texts can be typed in as well.
     */
    private static final String[] FONT_STYLES = {"Plain", "Regular", "Bold", "Italic"};

    private final DmProjekt dmProjekt;
    /**
     * Built from the project's font attribute properties; every edit goes here, and the project
     * uses it only once okButtonPerformed runs.
     */
    private final DmFontAttrProperties fontAttrProperties;
    private final DefaultListModel<DmFontAttributeObject> listModel;
    private Category category;
    /**
     * True while showSelectedAttribute fills the fields, so applyEdits, checkName and
     * renameSelectedAttribute ignore those changes.
     */
    private boolean updating;
    /**
     * This is the attribute whose values the fields show. When the list selection changes, the
     * selection has already moved on, but the name field still holds the old attribute's name, so
     * renaming must use this attribute and not the selection.
     */
    private DmFontAttributeObject shownAttribute;

    public FontAttributeDlg(DmProjekt dmProjekt) {
        this.dmProjekt = dmProjekt;
        this.fontAttrProperties = new DmFontAttrProperties(dmProjekt.getDmProjectProperties().getDmFontAttrProperties());
        this.listModel = new DefaultListModel<>();
        initComponents();
        for (DmFontAttributeObject fontAttribute : fontAttrProperties.getAllDmFontAttributeObjects()) {
            listModel.addElement(fontAttribute);
        }
        if (!listModel.isEmpty()) {
            // Selecting the first entry fires the selection listener; the showSelectedAttribute
            // call below also covers an empty list, where the fields stay empty and disabled.
            fontAttributeList.setSelectedIndex(0);
        }
        showSelectedAttribute();
    }

    /**
     * The category of this panel in the customizer; it is marked invalid while the name field holds
     * a name that cannot be used.
     */
    public void setCategoryInterface(Category category) {
        this.category = category;
    }

    /**
     * @return the edited working copy of the font attributes
     */
    public DmFontAttrProperties getFontAttrProperties() {
        return fontAttrProperties;
    }

    /**
     * Makes the working copy the project's font attributes and binds every font attribute property
     * of the pool objects again by name. An attribute that no longer exists is replaced by the
     * first font attribute.
     */
    @SuppressWarnings("unchecked")
    public void okButtonPerformed() {
        // A name typed but not yet confirmed with Enter or loss of focus is applied first, so it
        // is part of the set handed to the project.
        renameSelectedAttribute();
        dmProjekt.getDmProjectProperties().setDmFontAttrProperties(fontAttrProperties);
        dmProjekt.getFontManager().setFontAttributes(fontAttrProperties.getAllDmFontAttributeObjectsMap());
        DmFontAttributeObject[] allFontAttributes = fontAttrProperties.getAllDmFontAttributeObjects();
        // With no attributes there is nothing to bind to, and the fallback in findFontAttribute
        // would read index 0 of an empty array.
        if (allFontAttributes.length == 0) {
            return;
        }
        for (DmObject dmObject : dmProjekt.getAllObjectsFromPool()) {
            CopyOnWriteArrayList<DmPropertyBase> fontAttributeProperties = dmObject.getAllFontAttributeProperties();
            for (DmPropertyBase fontAttributeProperty : fontAttributeProperties) {
                Object value = fontAttributeProperty.getValue();
                // Properties with no value are left as they are.
                if (value == null) {
                    continue;
                }
                // A single-value property holds one attribute; the other kind holds a map from an
                // Integer key to an attribute, and is rebuilt key by key.
                if (fontAttributeProperty.isSingleValue()) {
                    dmObject.setPropertyValueWrapper(fontAttributeProperty.getName(), findFontAttribute((DmFontAttributeObject) value, allFontAttributes));
                } else {
                    HashMap<Integer, DmFontAttributeObject> valueMap = (HashMap<Integer, DmFontAttributeObject>) value;
                    HashMap<Integer, DmFontAttributeObject> newValueMap = new HashMap<>();
                    for (Integer depID : valueMap.keySet()) {
                        DmFontAttributeObject fontAttribute = valueMap.get(depID);
                        // Null entries are left out of the rebuilt map, not carried over.
                        if (fontAttribute != null) {
                            newValueMap.put(depID, findFontAttribute(fontAttribute, allFontAttributes));
                        }
                    }
                    dmObject.setPropertyValueWrapper(fontAttributeProperty.getName(), newValueMap);
                }
            }
        }
    }

    /**
     * The attribute with the same ID (it may have been renamed), else the one with the same name,
     * else the first one.
     */
    private DmFontAttributeObject findFontAttribute(DmFontAttributeObject oldAttribute, DmFontAttributeObject[] allFontAttributes) {
        for (DmFontAttributeObject fontAttribute : allFontAttributes) {
            // Matching by ID first keeps the binding across a rename. For example, an object bound
            // to "Title", after "Title" was renamed "Header", gets "Header" back.
            if (fontAttribute.getFontAttrID() == oldAttribute.getFontAttrID()) {
                return fontAttribute;
            }
        }
        DmFontAttributeObject byName = fontAttrProperties.getDmFontAttributeObject(oldAttribute.getFontAttrName());
        // A deleted attribute has no ID or name match, so objects that used it fall back to the
        // first attribute, as the delete prompt says.
        return (byName != null) ? byName : allFontAttributes[0];
    }

    private void initComponents() {
        setBorder(BorderFactory.createTitledBorder("Font Attributes"));
        setName("FontAttributeDlg");
        setLayout(new BorderLayout(8, 8));

        fontAttributeList = new JList<>(listModel);
        fontAttributeList.setName("FontAttributeDlg_list");
        fontAttributeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The previous attribute's pending name is stored before the fields switch to the new
        // selection; events that are still adjusting are skipped so this runs once per change.
        fontAttributeList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                renameSelectedAttribute();
                showSelectedAttribute();
            }
        });
        JScrollPane listScrollPane = new JScrollPane(fontAttributeList);
        listScrollPane.setPreferredSize(new java.awt.Dimension(240, 250));

        newButton = new JButton("New");
        newButton.setName("FontAttributeDlg_btnNew");
        newButton.addActionListener(e -> newFontAttribute());
        deleteButton = new JButton("Delete");
        deleteButton.setName("FontAttributeDlg_btnDelete");
        deleteButton.addActionListener(e -> deleteFontAttribute());
        JPanel listButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        listButtons.add(newButton);
        listButtons.add(deleteButton);
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(listScrollPane, BorderLayout.CENTER);
        listPanel.add(listButtons, BorderLayout.SOUTH);

        nameField = new JTextField(20);
        nameField.setName("FontAttributeDlg_txtName");
        // The name is stored on Enter and on loss of focus, not on each keystroke; the document
        // listener below only checks it.
        nameField.addActionListener(e -> renameSelectedAttribute());
        nameField.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                renameSelectedAttribute();
            }
        });
        // Every edit of the name text revalidates the category, so the customizer reports a clash
        // or an empty name while the user types.
        nameField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                checkName();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                checkName();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                checkName();
            }
        });
        styleComboBox = new JComboBox<>(FONT_STYLES);
        styleComboBox.setName("FontAttributeDlg_cmbStyle");
        // An editable combo box can report an empty item; applyEdits skips that and keeps the old
        // style.
        styleComboBox.setEditable(true);
        styleComboBox.addActionListener(e -> applyEdits());
        // Sizes range from 1 to 999 and start at 12; showSelectedAttribute clamps stored sizes
        // into this range.
        sizeSpinner = new JSpinner(new SpinnerNumberModel(12, 1, 999, 1));
        sizeSpinner.setName("FontAttributeDlg_spnSize");
        sizeSpinner.addChangeListener(e -> applyEdits());
        colorButton = new JButton(" ");
        colorButton.setName("FontAttributeDlg_btnColor");
        colorButton.addActionListener(e -> chooseColor());
        infoLabel = new JLabel(" ");

        JPanel editPanel = new JPanel(new GridBagLayout());
        addRow(editPanel, 0, "Name:", nameField);
        addRow(editPanel, 1, "Font Style:", styleComboBox);
        addRow(editPanel, 2, "Font Size:", sizeSpinner);
        addRow(editPanel, 3, "Font Color:", colorButton);
        addRow(editPanel, 4, "", infoLabel);
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridy = 5;
        filler.weighty = 1.0;
        // The empty filler row with weighty 1 takes the spare height, so the form rows stay at the
        // top.
        editPanel.add(new JPanel(), filler);

        add(listPanel, BorderLayout.WEST);
        add(editPanel, BorderLayout.CENTER);
    }

    /**
     * Puts the label in column 0 and the component in column 1, which gets the spare width.
     */
    private static void addRow(JPanel panel, int row, String label, java.awt.Component component) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = row;
        constraints.insets = new Insets(4, 4, 4, 4);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        panel.add(new JLabel(label), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        panel.add(component, constraints);
    }

    private DmFontAttributeObject getSelectedAttribute() {
        return fontAttributeList.getSelectedValue();
    }

    private void showSelectedAttribute() {
        updating = true;
        DmFontAttributeObject fontAttribute = getSelectedAttribute();
        shownAttribute = fontAttribute;
        // Only attributes created by the user can be edited; default attributes and an empty
        // selection leave all fields and Delete disabled.
        boolean editable = fontAttribute != null && fontAttribute.isUserDefined();
        if (fontAttribute != null) {
            nameField.setText(fontAttribute.getFontAttrName());
            styleComboBox.setSelectedItem(fontAttribute.getFontStyle());
            // Clamps the stored size for display only, for example 0 is shown as 1 and 1500 as
            // 999; because updating is true, the clamped value is not written back.
            sizeSpinner.setValue(Math.max(1, Math.min(999, fontAttribute.getFontSize())));
            colorButton.setBackground(fontAttribute.getFontColor());
            infoLabel.setText(fontAttribute.isUserDefined() ? " " : "Default font attribute (read-only)");
        } else {
            nameField.setText("");
            infoLabel.setText(" ");
        }
        nameField.setEnabled(editable);
        styleComboBox.setEnabled(editable);
        sizeSpinner.setEnabled(editable);
        colorButton.setEnabled(editable);
        deleteButton.setEnabled(editable);
        updating = false;
        // This runs after updating is cleared so it checks the newly shown name, which removes an
        // error left over from the previous attribute.
        checkName();
    }

    private void applyEdits() {
        DmFontAttributeObject fontAttribute = getSelectedAttribute();
        // Style and size are written together each time, whichever of them fired the event.
        if (updating || fontAttribute == null || !fontAttribute.isUserDefined()) {
            return;
        }
        Object style = styleComboBox.getSelectedItem();
        // A null or empty style text is ignored and the attribute keeps its old style.
        if (style != null && !style.toString().isEmpty()) {
            fontAttribute.setFontStyle(style.toString());
        }
        fontAttribute.setFontSize(((Number) sizeSpinner.getValue()).intValue());
        fontAttributeList.repaint();
    }

    private void chooseColor() {
        DmFontAttributeObject fontAttribute = getSelectedAttribute();
        if (fontAttribute == null || !fontAttribute.isUserDefined()) {
            return;
        }
        // JColorChooser.showDialog returns null when cancelled, which leaves the color unchanged.
        Color newColor = JColorChooser.showDialog(this, "Font Color", fontAttribute.getFontColor());
        if (newColor != null) {
            fontAttribute.setFontColor(newColor);
            colorButton.setBackground(newColor);
        }
    }

    /**
     * @return an error text for the name, or null if it can be used for the shown attribute
     */
    private String getNameError(String name) {
        // Compared against the shown attribute, so an attribute keeping its own name is no clash.
        DmFontAttributeObject fontAttribute = shownAttribute;
        if (name.isEmpty()) {
            return "The name of a font attribute must not be empty.";
        }
        DmFontAttributeObject sameName = fontAttrProperties.getDmFontAttributeObject(name);
        // Finding the name on a different attribute is a clash; finding it on the shown attribute
        // itself is allowed.
        if (sameName != null && sameName != fontAttribute) {
            return "A font attribute named \"" + name + "\" already exists.";
        }
        return null;
    }

    /**
     * Marks the category invalid while the typed name cannot be used.
     */
    private void checkName() {
        if (category == null || updating) {
            return;
        }
        DmFontAttributeObject fontAttribute = getSelectedAttribute();
        // Read-only attributes and an empty selection always count as valid, since their names
        // cannot be edited.
        String error = (fontAttribute != null && fontAttribute.isUserDefined()) ? getNameError(nameField.getText().trim()) : null;
        category.setValid(error == null);
        category.setErrorMessage(error);
    }

    private void renameSelectedAttribute() {
        DmFontAttributeObject fontAttribute = shownAttribute;
        if (updating || fontAttribute == null || !fontAttribute.isUserDefined()) {
            return;
        }
        String oldName = fontAttribute.getFontAttrName();
        String newName = nameField.getText().trim();
        // Unchanged names are skipped, which also covers the repeated calls from Enter, loss of
        // focus and selection changes.
        if (newName.equals(oldName)) {
            return;
        }
        if (getNameError(newName) != null) {
            // An unusable name is not stored; setting the old text back fires the document
            // listener, which marks the category valid again.
            nameField.setText(oldName);
            return;
        }
        // The attribute is removed under its old name and added under the new one, so lookups by
        // name in the working set find it only by the new name.
        fontAttrProperties.removeDmFontAttributeObject(oldName);
        fontAttribute.setFontAttrName(newName);
        fontAttrProperties.addDmFontAttributeObject(fontAttribute);
        fontAttributeList.repaint();
    }

    /**
     * A new attribute is black, plain and 12 pt, with the first free name "Font Attribute n".
     */
    private void newFontAttribute() {
        // A pending name of the current attribute is stored before the new attribute takes the
        // selection.
        renameSelectedAttribute();
        int i = 1;
        String name;
        do {
            // Numbers are tried from 1 upward; if "Font Attribute 1" and "Font Attribute 2" exist,
            // the new one gets "Font Attribute 3".
            name = "Font Attribute " + i++;
        } while (fontAttrProperties.getDmFontAttributeObject(name) != null);
        DmFontAttributeObject fontAttribute = new DmFontAttributeObject(name, "Plain", 12, Color.BLACK, dmProjekt.getIdHandler(), true);
        fontAttrProperties.addDmFontAttributeObject(fontAttribute);
        listModel.addElement(fontAttribute);
        // Selecting the new entry fires the selection listener, which shows it in the fields.
        fontAttributeList.setSelectedValue(fontAttribute, true);
    }

    private void deleteFontAttribute() {
        DmFontAttributeObject fontAttribute = getSelectedAttribute();
        if (fontAttribute == null || !fontAttribute.isUserDefined()) {
            return;
        }
        int option = WorkflowOptionPane.showConfirmDialog(this, "Delete the font attribute \"" + fontAttribute.getFontAttrName()
                + "\"? Objects using it get the first font attribute.", "Font Attribute", JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION) {
            // Only the working set and the list change here; objects that used the attribute are
            // rebound when okButtonPerformed runs.
            fontAttrProperties.removeDmFontAttributeObject(fontAttribute.getFontAttrName());
            listModel.removeElement(fontAttribute);
            // The first entry is selected if one is left; otherwise the fields are emptied and
            // disabled by showSelectedAttribute.
            if (!listModel.isEmpty()) {
                fontAttributeList.setSelectedIndex(0);
            }
            showSelectedAttribute();
        }
    }

    private JButton colorButton;
    private JButton deleteButton;
    private JList<DmFontAttributeObject> fontAttributeList;
    private JLabel infoLabel;
    private JTextField nameField;
    private JButton newButton;
    private JSpinner sizeSpinner;
    private JComboBox<String> styleComboBox;
}
