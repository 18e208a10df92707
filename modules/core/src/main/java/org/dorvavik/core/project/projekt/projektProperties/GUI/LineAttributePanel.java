/*
 * Edits a working copy of the project's line attributes, with a list on the left and a form on the
 * right. The constructor copies the properties, fills the list model from the copy and selects the
 * first entry. On each selection change, a pending name edit of the attribute shown so far is
 * committed first, and only then is the newly selected attribute loaded into the form. Width and
 * pattern changes go into the selected attribute through applyEdits, colour through chooseColor,
 * and names through renameSelectedAttribute, which also re-registers the attribute in the copy
 * under its new name. Every editing path refuses predefined attributes, and the updating flag
 * keeps the form from writing back while it is being filled.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmLineAttributeProperties;
import org.dorvavik.core.project.types.DmLineAttribute;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;

/**
 * Panel of the "Line Attributes" category. It edits a working copy of the project's line
 * attributes: user defined attributes can be added, changed and deleted, the predefined ones are
 * shown read-only. The customizer takes the copy over through getLineAttrProperties on OK.
 */
public class LineAttributePanel extends JPanel {

    /**
     * Number of pixels in a line pattern, with one checkbox each; pattern lists are read up to and
     * written with exactly this many entries.
     */
    private static final int PATTERN_SIZE = 16;

    private final DmProjekt dmProjekt;
    /**
     * All edits go into this copy; the project's own line attribute properties are not touched by
     * this panel.
     */
    private final DmLineAttributeProperties lineAttrProperties;
    private final DefaultListModel<DmLineAttribute> listModel;
    private final JCheckBox[] patternBoxes;
    /**
     * True while showSelectedAttribute fills the form, so the spinner's change listener and the
     * rename path triggered by the filling don't write the shown values back.
     */
    private boolean updating;
    /**
     * Attribute the form currently shows. It is kept apart from the list selection because the
     * selection listener runs after the list already reports the new entry, while a pending name
     * in nameField still belongs to this one.
     */
    private DmLineAttribute shownAttribute;

    public LineAttributePanel(DmProjekt dmProjekt) {
        this.dmProjekt = dmProjekt;
        this.lineAttrProperties = new DmLineAttributeProperties(dmProjekt.getDmProjectProperties().getDmLineAttributeProperties());
        this.listModel = new DefaultListModel<>();
        this.patternBoxes = new JCheckBox[PATTERN_SIZE];
        // Must run before the list is filled and shown, since it creates lineAttributeList on
        // listModel and the fields that showSelectedAttribute writes.
        initComponents();
        for (DmLineAttribute lineAttribute : lineAttrProperties.getAllDmLineAttributeObjects()) {
            listModel.addElement(lineAttribute);
        }
        // Selecting an entry fires the selection listener, which already shows it; the call below
        // is still needed for an empty list, where no event clears and disables the form.
        if (!listModel.isEmpty()) {
            lineAttributeList.setSelectedIndex(0);
        }
        showSelectedAttribute();
    }

    /**
     * @return the edited working copy of the line attributes
     */
    public DmLineAttributeProperties getLineAttrProperties() {
        return lineAttrProperties;
    }

    private void initComponents() {
        setBorder(BorderFactory.createTitledBorder("Line Attributes"));
        setName("LineAttributePanel");
        setLayout(new BorderLayout(8, 8));

        lineAttributeList = new JList<>(listModel);
        lineAttributeList.setName("LineAttributePanel_list");
        lineAttributeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Rename before show: the rename works on shownAttribute and nameField, both of which
        // showSelectedAttribute overwrites with the new selection.
        lineAttributeList.addListSelectionListener(e -> {
            // Skips the intermediate events fired while a selection is still changing, so each
            // final change is handled once.
            if (!e.getValueIsAdjusting()) {
                renameSelectedAttribute();
                showSelectedAttribute();
            }
        });
        JScrollPane listScrollPane = new JScrollPane(lineAttributeList);
        listScrollPane.setPreferredSize(new java.awt.Dimension(220, 250));

        newButton = new JButton("New");
        newButton.setName("LineAttributePanel_btnNew");
        newButton.addActionListener(e -> newLineAttribute());
        deleteButton = new JButton("Delete");
        deleteButton.setName("LineAttributePanel_btnDelete");
        deleteButton.addActionListener(e -> deleteLineAttribute());
        JPanel listButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        listButtons.add(newButton);
        listButtons.add(deleteButton);

        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(listScrollPane, BorderLayout.CENTER);
        listPanel.add(listButtons, BorderLayout.SOUTH);

        nameField = new JTextField(20);
        nameField.setName("LineAttributePanel_txtName");
        nameField.addActionListener(e -> renameSelectedAttribute());
        // Commits a typed name when the field loses focus, too; after Enter this runs a second
        // time and returns early because the name no longer differs.
        nameField.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                renameSelectedAttribute();
            }
        });
        // Width range 1 to 255; showSelectedAttribute clamps stored values into it before setting
        // them.
        thicknessSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 255, 1));
        thicknessSpinner.setName("LineAttributePanel_spnThickness");
        thicknessSpinner.addChangeListener(e -> applyEdits());
        colorButton = new JButton(" ");
        colorButton.setName("LineAttributePanel_btnColor");
        colorButton.addActionListener(e -> chooseColor());

        // One row of checkboxes, where box i stands for pixel i + 1 of the pattern.
        JPanel patternPanel = new JPanel(new GridLayout(1, PATTERN_SIZE));
        for (int i = 0; i < PATTERN_SIZE; i++) {
            patternBoxes[i] = new JCheckBox();
            patternBoxes[i].setName("LineAttributePanel_pattern" + i);
            patternBoxes[i].setToolTipText("Pixel " + (i + 1) + " painted");
            patternBoxes[i].addActionListener(e -> applyEdits());
            patternPanel.add(patternBoxes[i]);
        }

        JPanel editPanel = new JPanel(new GridBagLayout());
        addRow(editPanel, 0, "Name:", nameField);
        addRow(editPanel, 1, "Line Width:", thicknessSpinner);
        addRow(editPanel, 2, "Line Color:", colorButton);
        addRow(editPanel, 3, "Line Pattern:", patternPanel);
        predefinedLabel = new JLabel(" ");
        addRow(editPanel, 4, "", predefinedLabel);
        // Takes all extra vertical space so the rows stay at the top of the panel.
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridy = 5;
        filler.weighty = 1.0;
        editPanel.add(new JPanel(), filler);

        add(listPanel, BorderLayout.WEST);
        add(editPanel, BorderLayout.CENTER);
    }

    /**
     * Puts the label in column 0 and the component in column 1 of the given row; only column 1
     * gets horizontal weight, so extra width goes to the component side.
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

    private DmLineAttribute getSelectedAttribute() {
        return lineAttributeList.getSelectedValue();
    }

    private void showSelectedAttribute() {
        updating = true;
        DmLineAttribute lineAttribute = getSelectedAttribute();
        shownAttribute = lineAttribute;
        boolean editable = lineAttribute != null && !lineAttribute.getPredefined();
        if (lineAttribute != null) {
            nameField.setText(lineAttribute.getLineAttributeName());
            // Clamped for display only: a stored width of 0 is shown as 1 and 300 as 255, and
            // neither is written back unless the user changes the spinner.
            thicknessSpinner.setValue(Math.max(1, Math.min(255, lineAttribute.getLineThickness())));
            colorButton.setBackground(lineAttribute.getLineColor());
            ArrayList<Boolean> pattern = lineAttribute.getLinePattern();
            for (int i = 0; i < PATTERN_SIZE; i++) {
                // A null pattern, or one shorter than 16, leaves the missing pixels unchecked;
                // entries past 16 are ignored.
                patternBoxes[i].setSelected(pattern != null && i < pattern.size() && Boolean.TRUE.equals(pattern.get(i)));
            }
            predefinedLabel.setText(lineAttribute.getPredefined() ? "Predefined line attribute (read-only)" : " ");
        } else {
            nameField.setText("");
            predefinedLabel.setText(" ");
        }
        nameField.setEnabled(editable);
        thicknessSpinner.setEnabled(editable);
        colorButton.setEnabled(editable);
        for (JCheckBox patternBox : patternBoxes) {
            patternBox.setEnabled(editable);
        }
        deleteButton.setEnabled(editable);
        updating = false;
    }

    /**
     * Writes width and pattern of the fields into the selected attribute. The pattern list is
     * replaced, not changed, because copies of the attribute share it.
     */
    private void applyEdits() {
        DmLineAttribute lineAttribute = getSelectedAttribute();
        // Width and pattern are always written together, so a spinner change also stores the
        // current pattern, normalised to 16 entries.
        if (updating || lineAttribute == null || lineAttribute.getPredefined()) {
            return;
        }
        lineAttribute.setLineThickness(((Number) thicknessSpinner.getValue()).intValue());
        ArrayList<Boolean> pattern = new ArrayList<>(PATTERN_SIZE);
        for (JCheckBox patternBox : patternBoxes) {
            pattern.add(patternBox.isSelected());
        }
        lineAttribute.setLinePattern(pattern);
        // Redraws the list so its cells reflect the changed attribute.
        lineAttributeList.repaint();
    }

    private void chooseColor() {
        DmLineAttribute lineAttribute = getSelectedAttribute();
        if (lineAttribute == null || lineAttribute.getPredefined()) {
            return;
        }
        // The chooser returns null on Cancel, in which case nothing changes.
        Color newColor = JColorChooser.showDialog(this, "Line Color", lineAttribute.getLineColor());
        if (newColor != null) {
            lineAttribute.setLIneColor(newColor);
            colorButton.setBackground(newColor);
        }
    }

    /**
     * Names must be unique and not empty; an invalid name is refused and the old one shown again.
     */
    private void renameSelectedAttribute() {
        DmLineAttribute lineAttribute = shownAttribute;
        if (updating || lineAttribute == null || lineAttribute.getPredefined()) {
            return;
        }
        String oldName = lineAttribute.getLineAttributeName();
        String newName = nameField.getText().trim();
        // The field is trimmed first, so " Line A " is treated as an unchanged "Line A".
        if (newName.equals(oldName)) {
            return;
        }
        if (!isValidNewName(newName)) {
            nameField.setText(oldName);
            return;
        }
        // The copy looks attributes up by name, so the attribute is removed under its old name
        // before the rename and added again under the new one afterwards.
        lineAttrProperties.removeLineAttributeObject(oldName);
        lineAttribute.setLineAttributeName(newName);
        lineAttrProperties.addDmLineAttributeObject(lineAttribute);
        lineAttributeList.repaint();
    }

    private boolean isValidNewName(String name) {
        if (name.isEmpty()) {
            WorkflowOptionPane.showMessageDialog(this, "The name of a line attribute must not be empty.", "Line Attribute", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Duplicates are checked against every attribute in the copy, predefined ones included.
        if (lineAttrProperties.getDmLineAttributeObject(name) != null) {
            WorkflowOptionPane.showMessageDialog(this, "A line attribute named \"" + name + "\" already exists.", "Line Attribute", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * A new attribute is a solid black line of width 1 with the first free name "Line Attribute n".
     */
    private void newLineAttribute() {
        // Tries numbers upward from 1: with "Line Attribute 1" and "Line Attribute 2" taken, the
        // loop stops at "Line Attribute 3".
        int i = 1;
        String name;
        do {
            name = "Line Attribute " + i++;
        } while (lineAttrProperties.getDmLineAttributeObject(name) != null);
        ArrayList<Boolean> solidPattern = new ArrayList<>(PATTERN_SIZE);
        for (int p = 0; p < PATTERN_SIZE; p++) {
            solidPattern.add(true);
        }
        DmLineAttribute lineAttribute = new DmLineAttribute(name, dmProjekt.getIdHandler(), 1, solidPattern, Color.BLACK, false);
        lineAttrProperties.addDmLineAttributeObject(lineAttribute);
        listModel.addElement(lineAttribute);
        // Selecting the new entry fires the selection listener, which shows it with the form
        // enabled and scrolls it into view.
        lineAttributeList.setSelectedValue(lineAttribute, true);
    }

    private void deleteLineAttribute() {
        DmLineAttribute lineAttribute = getSelectedAttribute();
        if (lineAttribute == null || lineAttribute.getPredefined()) {
            return;
        }
        int option = WorkflowOptionPane.showConfirmDialog(this, "Delete the line attribute \"" + lineAttribute.getLineAttributeName()
                + "\"? Objects using it get the first line attribute.", "Line Attribute", JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION) {
            // Removed from both the copy and the list model, so the two stay in step.
            lineAttrProperties.removeLineAttributeObject(lineAttribute.getLineAttributeName());
            listModel.removeElement(lineAttribute);
            // Selection moves to the first entry; the call below clears and disables the form when
            // the list is now empty.
            if (!listModel.isEmpty()) {
                lineAttributeList.setSelectedIndex(0);
            }
            showSelectedAttribute();
        }
    }

    /**
     * Created in initComponents, which the constructor calls before any of them is used.
     */
    private JButton colorButton;
    private JButton deleteButton;
    private JList<DmLineAttribute> lineAttributeList;
    private JTextField nameField;
    private JButton newButton;
    private JLabel predefinedLabel;
    private JSpinner thicknessSpinner;
}
