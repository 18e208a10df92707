package org.dorvavik.core.communication.datatypes;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JList;

import org.junit.Test;

/**
 * The dialog's list model reports a deleted row as removed, so the list does not keep the deleted
 * row's selection on the type that moves up into its place.
 */
public class DataTypesDialogTest {

    @Test
    public void deletingTheSelectedTypeClearsTheSelection() throws Exception {
        ArrayList<DataType> types = new ArrayList<>(Arrays.asList(new DataType(66, 3, false), new DataType(67, 4, false), new DataType(68, 5, false)));
        // The model needs no dialog for its list work, so it is built without one.
        DataTypesDialog.DataTypesListModel model = DataTypesDialog.DataTypesListModel.class
                .getDeclaredConstructor(DataTypesDialog.class, ArrayList.class).newInstance(null, types);
        JList<Object> list = new JList<>(model);
        list.setSelectedIndex(1);
        model.removeElementAt(1);
        assertEquals(-1, list.getSelectedIndex());
    }
}
