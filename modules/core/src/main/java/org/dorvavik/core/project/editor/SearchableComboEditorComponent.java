/*
 * Turns an editable combo box in a table cell into a picker that filters as you type. Each change
 * to the text goes through FilteredComboBoxDocument. That document rewrites a leading "0x" hex
 * value as decimal and passes the text to FilteredComboBoxModel.setFilter. setFilter keeps only
 * the items that contain the text, ignoring case, then reopens the popup and selects the first
 * match. On Enter, the key listener commits the selected item or, when nothing is selected, typed
 * text that validateCode accepts; it then moves table editing to column 2 of the next row. The
 * model, document and listener share the combo box, the table and the editor given to the outer
 * constructor.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.accessibility.Accessible;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Combo box whose model, text document and key handling are all installed by the
 * FilteredComboBoxModel constructor.
 */
public class SearchableComboEditorComponent extends JComboBox<Object> {
    private final JTable table;

    private final FilteredComboBoxModel model;
    private final SearchableComboEditor edtr;

    /**
     * The table is used by the Enter handler to step to the next row, and edtr supplies the text
     * restored after an invalid entry. Building the model already sets it on this box, so the
     * setModel call below installs the same model again.
     */
    public SearchableComboEditorComponent(SearchableComboEditor edtr, JTable table, String[] items) {
        this.table = table;
        this.edtr = edtr;
        model = new FilteredComboBoxModel(items, this);
        this.setModel(model);

    }

    /** Defines the ComboBoxModel used to filter the items. */
    class FilteredComboBoxModel extends DefaultComboBoxModel<Object> {

        /** Original list of items. */
        private final Object[] items;

        /** Filtered list of items. */
        private Object[] filteredItems;
        /**
         * Held apart from the filtered array, so refiltering does not change it; it can be null or
         * an object that is not in filteredItems.
         */
        private Object selected;

        private final JComboBox<Object> box;

        /** Creates new FilteredComboBoxModel with given items. */
        FilteredComboBoxModel(Object items[], JComboBox<Object> box) {
            // Store originals from constructor arguments.
            this.items = items;
            // Both fields start as the same array, so until a filter is applied every item shows.
            this.filteredItems = items;

            this.box = box;
            box.setModel(this);
            box.setEditable(true);
            ((JTextComponent)box.getEditor().getEditorComponent()).setDocument(
                    new FilteredComboBoxDocument(box));
            repaintPopup();
            // The listener commits on Enter and clears the selection on typed keys.
            box.getEditor().getEditorComponent().addKeyListener(new MyKeyListener());
        }
        /**
         * Walks the UI's accessible children to find the popup and lays it out again, so its list
         * fits the new number of filtered items.
         */
        public void repaintPopup(){
            int size = box.getUI().getAccessibleChildrenCount(box);
            for (int i = 0; i < size; i++) {
                Accessible c = box.getUI().getAccessibleChild(box, i);
                if (c instanceof ComboPopup) {
                    ((Component)c).doLayout();
                }
            }
        }
        /** Returns the element at the specified index. */
        @Override
        public Object getElementAt(int index) {
            // An index outside the filtered list gives null instead of throwing.
            if (index >= 0 && index < filteredItems.length)
              return filteredItems[index];
            return null;
        }

        /** Returns the selected item. */
        @Override
        public Object getSelectedItem() {
            return selected;
        }

        /** Sets the selected item. */
        @Override
        public void setSelectedItem(Object anObject) {
            // Only stores the value; unlike the superclass, this fires no list-data event.
            selected = anObject;
        }

        /** Returns the size of the list. */
        @Override
        public int getSize() {
            return filteredItems.length;
        }

        @Override
        public void addElement(Object anObject) {
          //Filter model does not implement this method.
        }

        @Override
        public int getIndexOf(Object anObject) {

            // Reports every object as absent, whatever the filtered list holds.
            return -1;
        }

        @Override
        public void insertElementAt(Object anObject, int index) {
            //Filter model does not implement this method.
        }

        @Override
        public void removeAllElements() {
            //Filter model does not implement this method.
        }

        @Override
        public void removeElement(Object anObject) {
            //Filter model does not implement this method.
        }

        @Override
        public void removeElementAt(int index) {
            //Filter model does not implement this method.
        }

        /** Filters: Updates filteredItems using the given String. */
        public void setFilter(String filter) {
            //Reset
            if (filter == null) {
                // A null filter restores the full list and leaves the popup and the selection
                // untouched.
                filteredItems = items;
                return;
            }
            // Both sides are upper-cased, so matching is a substring search that ignores case; for
            // example "ab" keeps both "TAB" and "Abc", and an empty filter keeps every item.
            filter=filter.toUpperCase();
            if (items==null) return;

            ArrayList<Object> al = new ArrayList<Object>();
            for (Object item : items) {

                // Items must be Strings; any other type makes this cast throw.
                if(((String)item).toUpperCase().contains(filter)){
                    al.add(item);
                }
            }
            filteredItems = al.toArray(new Object[al.size()]);

            // Hiding and reshowing the popup makes it resize to the new item count.
            box.hidePopup();
            box.showPopup();
            repaintPopup();
            // With no matches, the previous selection is left as it was.
            if (filteredItems.length > 0){

                box.setSelectedIndex(0);

            }
        }


        class MyKeyListener extends KeyAdapter {

            /**
             * Accepts a code from 0 to 2047, written in decimal or in hexadecimal after a leading
             * "0x". For example "0x7FF" becomes "7FF", parses to 2047 and passes, while "2048" and
             * "12a" fail. Text that does not parse returns false through the catch instead of
             * throwing.
             */
            private boolean validateCode(String text) {
                boolean flag = false;
                try {
                    if (text == null || text.isEmpty()) {
                        return flag;
                    }
                    if (!text.startsWith("0x")) {
                        int num = Integer.parseInt(text);
                        if (num < 0 || num > 2047) {
                            return flag;
                        }
                        flag = true;
                        return flag;
                    }
                    text = text.replace("0x", " ");
                    text = text.trim();
                    int num = Integer.parseInt(text, 16);
                    if (num < 0 || num > 2047) {
                        return flag;
                    }
                }
                catch (NumberFormatException ex) {
                    return false;
                }
                flag = true;
                return flag;
            }

            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {

                if (evt.getKeyCode() != KeyEvent.VK_UP || evt.getKeyCode() != KeyEvent.VK_DOWN) {
                    // Clears the selection. If the typed text then matches no item, setFilter
                    // selects nothing, and Enter falls back to validating the typed text.
                    box.setSelectedIndex(-1);
                }

            }

            @Override
            public void keyPressed(KeyEvent evt) {
                //// ENTER
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    final JTextField txtField = (JTextField)box.getEditor().getEditorComponent();
                    // The row is read before editing moves, so the next row is counted from the
                    // cell being left.
                    int row = table.getSelectedRow();

                    System.out.println("--->"+box.getSelectedItem());
                    // With nothing selected, the text is treated as a typed code rather than a
                    // listed item.
                    if (box.getSelectedItem() == null) {
                        if (!validateCode(txtField.getText().trim())) {
                            JOptionPane.showMessageDialog(null, "Invalid Value");
                            // An invalid code restores the text for the editor's previous value
                            // and returns without leaving the cell.
                            txtField.setText(edtr.getMatchingData(edtr.getPreviousValue()));
                            txtField.selectAll();
                            return;
                        }
                        else {
                            txtField.setText(txtField.getText());
                        }
                    }
                    else {
                        // Setting the text goes through the document's replace, which refilters
                        // the list.
                        txtField.setText(box.getSelectedItem().toString());
                    }

                    // Moves the table selection to column 2 of the next row and starts editing
                    // there.
                    table.changeSelection(row + 1, 2, false, false);
                    table.editCellAt(row + 1, 2);

                }

            }
        }
    }
    /**
     * Text document that refilters the owning combo box after each change to its contents.
     */
    class FilteredComboBoxDocument extends PlainDocument {

        String indexPattern = "[0-9, A-F, a-f,x]";
        Pattern patternNum = Pattern.compile(indexPattern);

        Matcher matcher = null;
        private final JComboBox<Object> box;
        FilteredComboBoxDocument(JComboBox<Object> box) {
            this.box = box;
        }


        /** Inserts a String into the Document. */
        @Override
        public void insertString(int offs, String text, final AttributeSet attributes) throws BadLocationException {
            // Empty inserts are dropped, so they cause no refilter.
            if (text == null || text.length() == 0) {
                return;
            }
            //Insert the string into the document

            super.insertString(offs, text, null);

            //Update the list per our document change
            updateBox();

        }
        /**
         * Converts a "0x" hex string to decimal text, so "0x1A" gives "26"; other text is returned
         * as is. If the digits after "0x" do not parse, the stripped text is returned: "0xZ" gives
         * "Z", and "0x" gives "", which matches every item.
         */
        private String getData(String text) {
            try {
                if (text == null || text.isEmpty() || !text.startsWith("0x")) {
                    return text;
                }

                text = text.replace("0x", "");
                text = text.trim();
                Integer num = Integer.parseInt(text, 16);
                return num.toString();
            }
            catch (NumberFormatException ex) {
                return text;
            }

        }
        /** Filters the box by the document text, reading "0x" values as hexadecimal. */
        private void updateBox() throws BadLocationException {
            //Get the text from the document
            String text = getText(0, getLength());
            // Only a leading "0x" triggers the conversion; anything else is filtered exactly as
            // typed.
            if (text.startsWith("0x")) {
                text = getData(text);
            }
            //Update the box
            FilteredComboBoxModel model = (FilteredComboBoxModel)box.getModel();
            model.setFilter(text);
        }


        @Override
        public void remove(int offs, int len) throws BadLocationException {

            // A removal of zero length changes nothing and skips the refilter.
            if (len == 0) {
                return;
            }

            //Remove the text from the document
            super.remove(offs, len);
            //Update the list per our document change
            updateBox();
        }


        @Override
        public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            // The superclass replace works by calling the overridden remove and insertString, so
            // one replace can refilter up to three times.
            super.replace(offset, length, text, attrs);
            updateBox();
        }

    }

}
