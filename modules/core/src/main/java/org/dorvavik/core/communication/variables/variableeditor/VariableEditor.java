/*
 * A property-sheet editor for a VariableType property that lets the user pick a Variable by typing
 * its name or through a modal dialog. attachEnv has to run first, because it captures the property
 * and its project's communication handler. Without that handler, setAsText accepts only empty text
 * and getCustomEditor returns null. The dialog works on a clone of the current value and hands the
 * choice back through actionPerformed, which stores it via setValue.
 */
package org.dorvavik.core.communication.variables.variableeditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * VariableEditor for editing a variable in the propertysheet.
 * It implements a PropertyEditor.
 *
 */
public class VariableEditor extends PropertyEditorSupport implements ExPropertyEditor, ActionListener {

    private VariableEditorDlg variableEditorDlg = null;
    private VariableType variableType;
    private DmPropertyBase varProperty;
    private ICommunicationHandler commMgr;

    @Override
    public void attachEnv(PropertyEnv env) {
        if (env.getFeatureDescriptor() instanceof DmPropertyBase) {
            varProperty = (DmPropertyBase) env.getFeatureDescriptor();
            commMgr = varProperty.getParentObject().getParentProject().getCommManager();
        }
    }

    @Override
    public String getAsText() {
        String text = "None";

        if (variableType != null) {
            Variable var = variableType.getVariable();
            if (var != null) {
                text = var.getName();
            } else if (variableType.getCombinedKey() != 0) {
                text = "Unknown Variable: " + CommonUtils.convertToHexString(variableType.getCombinedKey(), true);
            }
        }
        return text;
    }

    @Override
    public void setAsText(String value) {
        boolean setOK = false;

        if (value != null) {
            // Empty text clears the selection. A name that matches no known variable changes
            // nothing and fires no event.
            if (value.isEmpty()) {
                variableType = null;
                setOK = true;
            } else {
                Variable newVar = commMgr == null ? null : commMgr.getVariableHandler().getVariableByName(value);
                if (newVar != null) {
                    if (variableType == null) {
                        variableType = new VariableType();
                    } else {
                        // The held object is replaced with a copy rather than changed in place, so
                        // any earlier holder of the old value keeps it unmodified.
                        variableType = variableType.clone();
                    }
                    variableType.setVariable(newVar);
                    setOK = true;
                }
            }
        }

        if (setOK) {
            firePropertyChange();
        }
    }

    @Override
    public Object getValue() {
        return variableType;
    }

    @Override
    public void setValue(Object value) {
        // A null value is accepted, but any value that is not a VariableType fails the cast with a
        // ClassCastException.
        variableType = (VariableType) value;
        firePropertyChange();
    }

    @Override
    public Component getCustomEditor() {
        if (commMgr != null) {
            variableEditorDlg = new VariableEditorDlg(UIUtils.getRCPMainWindow(), true, this);
            UIUtils.decorateDialog(null, variableEditorDlg);
            variableEditorDlg.setTitle("Choose " + varProperty.getName());
            if (variableType == null) {
                variableType = new VariableType();
            }
            // The dialog edits a copy, so the held value changes only when actionPerformed applies
            // the dialog's result.
            variableEditorDlg.setValue(variableType.clone());
        }
        return variableEditorDlg;
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        setValue(variableEditorDlg.getValue());
        getAsText();
    }
}
