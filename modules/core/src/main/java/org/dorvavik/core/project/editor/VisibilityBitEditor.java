/*
 * Edits a VisibilityBitType property and shows it as text resolved against the active project.
 * getAsText maps index 0x2420 to a visibility word and bit name, and any other index to a variable
 * name. setValue stores its argument as a new VisibilityBitType and fires a change.
 * getCustomEditor opens a dialog seeded with the current value.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmVisibilityBit;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmVisibilityWord;
import org.dorvavik.utilities.ui.UIUtils;

public class VisibilityBitEditor extends PropertyEditorSupport implements ExPropertyEditor {

    private VisibilityBitType visibilityBitType = new VisibilityBitType();

    @Override
    public String getAsText() {
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        String valueString = "Value not set";
        // Shows "Value not set" when there is no active project or the sub-index is -1.
        if (dmProjekt != null && visibilityBitType != null && visibilityBitType.getSubIndex() != -1) {
            // The sub-index minus 3 selects the word, so sub-index 5 looks up word 2, and the bit
            // is then found by its mask. A missing word or bit leaves the invalid-value text.
            if (visibilityBitType.getIndex() == 0x2420) {   //Visibility Configuration
                //Find out if it is a Word
                DmVisibilityWord visWord = dmProjekt.getDmProjectProperties().getDmVisibilityConfiguration().getDmVisibilityWord(visibilityBitType.getSubIndex()
                        - 3);
                valueString = "Invalid Value please check!";
                if (visWord != null) {
                    DmVisibilityBit visBit = visWord.getVisibilityBitByValue(visibilityBitType.getBitMask());
                    if (visBit != null) {
                        valueString = visWord.toString() + ":" + visBit.getBitName();
                    }
                }
            } else {

                // Any other index is looked up as a communication variable by index and sub-index,
                // and its name is shown.
                Variable var = dmProjekt.getCommManager().getVariableHandler().getVariable(visibilityBitType.getIndex(),
                        visibilityBitType.getSubIndex());
                if (var != null) {
                    valueString = var.getName();
                } else {
                    valueString = "Invalid Value please check!";
                }
            }
        }
        return valueString;
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
    }

    @Override
    public Object getValue() {
        // Returns the held instance itself, not a new one.
        return visibilityBitType;
    }

    @Override
    public void setValue(Object value) {
        if (value != null) {
            // A value that is not a VisibilityBitType throws ClassCastException; null resets the
            // value to a new default VisibilityBitType.
            visibilityBitType = new VisibilityBitType((VisibilityBitType) value);
        } else {
            visibilityBitType = new VisibilityBitType();
        }
        // Notifies registered listeners that the value changed.
        firePropertyChange();
    }

    @Override
    public Component getCustomEditor() {
        VisibilityBitEditorDlg visibilityBitDlg = new VisibilityBitEditorDlg(UIUtils.getRCPMainWindow(), true, this);
        // The dialog gets a new VisibilityBitType built from the current value rather than the
        // held instance.
        visibilityBitDlg.setValue(new VisibilityBitType(visibilityBitType));
        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), visibilityBitDlg);
        return visibilityBitDlg;
    }

    @Override
    public void attachEnv(PropertyEnv env) {
        //not implemented now
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
