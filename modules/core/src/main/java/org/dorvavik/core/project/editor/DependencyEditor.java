/*
 * Property editor for a map from dependency ID to value, edited only through a custom dialog. Its
 * text form is always empty, and text input is ignored. attachEnv must run before getCustomEditor:
 * it records the property and checks that all selected project-tree nodes share one dependency.
 * getCustomEditor then opens a DependencyDlg on a clone of the map, so the stored map changes only
 * when the dialog's OK calls setValue.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.beans.FeatureDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.util.HashMap;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.nodes.CommonNode;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.ui.UIUtils;

public class DependencyEditor extends PropertyEditorSupport implements ExPropertyEditor {

    private Node.Property property;
    private HashMap<Integer, Object> valueMap = null;
    /**
     * False when the project tree has several selected nodes with differing dependencies. It is
     * reset to true on each attachEnv.
     */
    private boolean validSelection;

    public DependencyEditor() {
        this.valueMap = new HashMap<Integer, Object>();
        this.validSelection = true;
    }

    @Override
    public String getAsText() {
        return "";
    }

    @Override
    public void setAsText(String value) {
    }

    @Override
    public Object getValue() {
        return valueMap;
    }

    @Override
    public void setValue(Object value) {

        // Anything that is not a HashMap, including null, becomes an empty map, so getValue never
        // returns null.
        if (value instanceof HashMap) {
            valueMap = (HashMap) value;
        } else {
            valueMap = new HashMap<Integer, Object>();
        }
        firePropertyChange();
    }

    @Override
    public Component getCustomEditor() {

        DependencyDlg dependencyDlg = new DependencyDlg(UIUtils.getRCPMainWindow(), true, this);
        // The dialog edits a clone, so Cancel leaves this editor's map untouched.
        HashMap<Integer, Object> clonedValueMap = CommonUtils.getHashMapClone(this.valueMap);
        dependencyDlg.setValue(clonedValueMap);

        // With no property attached, the dialog opens with no rows and no title.
        if (null != property) {
            if (this.validSelection) {
                dependencyDlg.setAdditionalInfo(property);
                dependencyDlg.setTitle(property.getDisplayName() + " - Dependent Settings");
                dependencyDlg.setWarning(false, "");
            } else {
                // On an invalid selection, setAdditionalInfo is skipped, so the dialog shows only
                // the warning and no rows.
                dependencyDlg.setTitle(property.getDisplayName() + " - Invalid Object Selection");
                dependencyDlg.setWarning(true, "Please selected objects with same dependency!");
            }
        }

        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), dependencyDlg);
        return dependencyDlg;
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public void attachEnv(PropertyEnv env) {

        FeatureDescriptor fd = env.getFeatureDescriptor();
        this.validSelection = true;
        if (fd instanceof Node.Property) {
            property = (Node.Property) fd;
            Object p = property.getValue("DmPropertyBase");
            if (null != p && p instanceof DmPropertyBase) {
                DmPropertyBase dmProperty = (DmPropertyBase) p;

                PropertyEditor dmPropertyEditor = dmProperty.getSinglePropertyEditor();
                if (null != dmPropertyEditor && dmPropertyEditor instanceof ExPropertyEditor) {
                    //pass the environment on to the wrapped single property editor
                    ((ExPropertyEditor) dmPropertyEditor).attachEnv(env);
                }
                // The property is swapped for the DmPropertyBase, so the dialog's
                // setAdditionalInfo takes its DmPropertyBase branch and uses that property's
                // dependency and editor.
                this.property = dmProperty;
            }

            //get the explorer manager of the TopComponent and check for the validity of the
            //multiple object selection of same dependency.
            ExplorerManager em = UIUtils.getProjectTreeExplorerManager();
            if (null != em) {
                Node[] selectedNodes = em.getSelectedNodes();
                // Only a selection of more than one node is checked, and nodes that are not
                // CommonNode are skipped. For example, dependencies A, A, B mark the selection
                // invalid at the third node; the loop does not stop early.
                if (null != selectedNodes && selectedNodes.length > 1) {
                    Dependency selectedDependency = null;
                    for (Node currentNode : selectedNodes) {
                        if (currentNode instanceof CommonNode) {
                            CommonNode c = (CommonNode) currentNode;
                            if (null == selectedDependency) {
                                selectedDependency = c.getReference().getDependency();
                            } else if (selectedDependency != c.getReference().getDependency()) {
                                this.validSelection = false;
                            }
                        }
                    }
                }

            }
        }
    }
}
