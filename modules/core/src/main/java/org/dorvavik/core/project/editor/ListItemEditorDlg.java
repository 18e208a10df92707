/*
 * Shows one row per item of a ListItemType and lets the user reorder or remove items. setValue
 * stores the instance and refreshList rebuilds the rows from it. Up, Down and Remove change that
 * instance at once and then rebuild the rows and reselect one. updateButtons enables each button
 * from the current selection, and okClicked passes the same instance to the editor. Row index and
 * item index always match, because every change goes through refreshList.
 */
package org.dorvavik.core.project.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;

/**
 * Modal dialog that edits the items of an input list: their order and which of them stay in the
 * list. It works on the ListItemType given to setValue; OK hands it to the ListItemEditor, while
 * Cancel, Escape and closing the window only dispose the dialog.
 */
public class ListItemEditorDlg extends JDialog
{
    /**
     * Receives the edited ListItemType when OK is pressed; Cancel and Escape never call it.
     */
    private final ListItemEditor listItemEditor;

    /**
     * Never null: the constructor and setValue both put an empty ListItemType in place of null.
     */
    private ListItemType listItemType;

    /**
     * Holds only display text; the items themselves stay in listItemType.
     */
    private final DefaultListModel<String> listModel = new DefaultListModel<String>();
    private final JList<String> itemList = new JList<String>(listModel);
    private final JButton upButton = new JButton("Up");
    private final JButton downButton = new JButton("Down");
    private final JButton removeButton = new JButton("Remove");
    private final JButton okButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");

    /**
     * Creates new form ListItemEditorDlg
     */
    public ListItemEditorDlg(java.awt.Frame parent, boolean modal, ListItemEditor listItemEditor)
    {
        super(parent, modal);
        this.listItemEditor = listItemEditor;
        // An empty list until setValue is called, so refreshList always has a list to iterate.
        this.listItemType = new ListItemType();
        initComponents();
        addKeystrokes();
    }

    /**
     * Shows the items of the given list; the dialog edits this instance.
     */
    public void setValue(ListItemType listItemType)
    {
        this.listItemType = (listItemType != null) ? listItemType : new ListItemType();
        // Passing -1 selects no row, so Up, Down and Remove start disabled.
        refreshList(-1);
    }

    /**
     * Takes the environment of the edited property; the input list the items belong to names the
     * dialog.
     */
    public void setEnvValues(Lookup lookup, ObjectPropertyInterface object)
    {
        // Only the object's name is used, and the title stays "List Items" when there is no name.
        if (object != null && object.getObjectName() != null)
        {
            setTitle("List Items - " + object.getObjectName());
        }
    }

    private void initComponents()
    {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("List Items");

        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Every selection change, including the one caused by clearing the model, re-evaluates
        // which buttons apply.
        itemList.addListSelectionListener(e -> updateButtons());

        upButton.addActionListener(e -> moveSelected(-1));
        downButton.addActionListener(e -> moveSelected(1));
        removeButton.addActionListener(e -> removeSelected());
        okButton.addActionListener(e -> okClicked());
        // Cancel only disposes; items already moved or removed stay that way in listItemType.
        cancelButton.addActionListener(e -> dispose());

        JPanel editButtons = new JPanel(new GridLayout(3, 1, 0, 5));
        editButtons.add(upButton);
        editButtons.add(downButton);
        editButtons.add(removeButton);
        JPanel eastPanel = new JPanel(new BorderLayout());
        eastPanel.add(editButtons, BorderLayout.NORTH);

        JPanel centerPanel = new JPanel(new BorderLayout(5, 5));
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        centerPanel.add(new JScrollPane(itemList), BorderLayout.CENTER);
        centerPanel.add(eastPanel, BorderLayout.EAST);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Enter anywhere in the dialog triggers OK through the default button.
        getRootPane().setDefaultButton(okButton);

        setSize(400, 320);
        setLocationRelativeTo(getParent());
        // No row is selected yet, so this disables all three edit buttons.
        updateButtons();
    }

    /**
     * Escape behaves like Cancel.
     */
    private void addKeystrokes()
    {
        Action escapeAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        };
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        getRootPane().getActionMap().put("escape", escapeAction);
    }

    /**
     * Rebuilds the shown list from the ListItemType and selects the given row.
     */
    private void refreshList(int selectedIndex)
    {
        // Clearing the model also drops the selection, which is why the wanted row is passed in
        // and selected again afterwards.
        listModel.clear();
        int index = 0;
        for (ContainerObject item : listItemType.getListItems())
        {
            String name = (item != null) ? item.getName() : null;
            // The row shows the index and the name: the third item named "A" appears as "2: A",
            // and a null item or null name appears as "2: ".
            listModel.addElement(index + ": " + ((name != null) ? name : ""));
            index++;
        }
        // An index outside the rows, such as -1, leaves nothing selected.
        if (selectedIndex >= 0 && selectedIndex < listModel.getSize())
        {
            itemList.setSelectedIndex(selectedIndex);
        }
        updateButtons();
    }

    private void updateButtons()
    {
        int selected = itemList.getSelectedIndex();
        // With 3 rows and row 2 selected, Up and Remove are enabled and Down is disabled, because
        // 2 < 3 - 1 is false.
        upButton.setEnabled(selected > 0);
        downButton.setEnabled(selected >= 0 && selected < listModel.getSize() - 1);
        removeButton.setEnabled(selected >= 0);
    }

    /**
     * Swaps the selected item with its neighbour above (-1) or below (+1).
     */
    private void moveSelected(int direction)
    {
        int selected = itemList.getSelectedIndex();
        int target = selected + direction;
        // Protects against a missing selection and against moving past either end, even though the
        // buttons are already disabled in those cases.
        if (selected < 0 || target < 0 || target >= listModel.getSize())
        {
            return;
        }
        ContainerObject item = listItemType.getListItem(selected);
        // Removing shifts the later items up, so inserting at target swaps the two neighbours.
        // Moving row 1 down removes it, the old row 2 becomes row 1, and the item is inserted at
        // 2.
        listItemType.removeListItem(selected);
        listItemType.addListItem(target, item);
        // Keeps the moved item selected, so repeated clicks keep moving the same item.
        refreshList(target);
    }

    private void removeSelected()
    {
        int selected = itemList.getSelectedIndex();
        if (selected < 0)
        {
            return;
        }
        listItemType.removeListItem(selected);
        // At this point listModel still has the old row count, so size minus 2 is the last index
        // of the shortened list. With 3 rows, removing row 2 selects min(2, 1) = 1. Removing row 0
        // selects 0, the item that moved up. Removing the only row gives -1, which selects
        // nothing.
        refreshList(Math.min(selected, listModel.getSize() - 2));
    }

    private void okClicked()
    {
        // The editor gets the instance this dialog changed, not a copy.
        listItemEditor.setValue(listItemType);
        dispose();
    }
}
