package org.dorvavik.core.gui.variableView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The Variables view builds its table with nothing selected, so the model is asked whether row -1
 * can be deleted.
 */
public class VariableViewTableModelTest {

    @Test
    public void noSelectedRowCannotBeDeleted() {
        VariableViewTableModel model = new VariableViewTableModel(null, false, new ArrayList<>());
        assertEquals(0, model.getRowCount());
        assertFalse(model.canDelete(-1));
    }
}
