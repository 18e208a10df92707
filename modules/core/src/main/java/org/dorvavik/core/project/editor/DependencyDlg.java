/*
 * Modal dialog for editing one value per dependency ID, shown as rows of a property sheet. The
 * owning DependencyEditor first passes a copy of its ID-to-value map through setValue. For a valid
 * selection it then calls setAdditionalInfo, which looks up the matching language units of the
 * active project and installs a root node whose sheet is built from that map. Each row reads and
 * writes the copy directly. Only the OK button hands the copy back to the editor; Cancel, Escape
 * and closing the window dispose the dialog and drop the edits. The map must be set before the
 * sheet is built, because the node reads it when it creates its sheet.
 */
package org.dorvavik.core.project.editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyEditor;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmLangUnitBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.ProjektLanguageUnitManagerImpl;
import org.dorvavik.core.project.projektdata.DmGraph;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.test.gui.TestablePropertySheetView;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public final class DependencyDlg extends javax.swing.JDialog
        implements ExplorerManager.Provider {

    /**
     * ID-to-value copy being edited. Rows write into it, and OK passes it back to the editor.
     */
    private HashMap<Integer, Object> valueMap;
    /**
     * Language units of the active project keyed by ID, used to label the row for each ID in
     * valueMap.
     */
    private HashMap<Integer, DmLangUnitBase> projectDependencyMap;

    /**
     * Value type given to every row, taken from the edited property in setAdditionalInfo.
     */
    private Class propertyDataTypeClass;
    private final DependencyEditor dependencyEditor;
    /**
     * Editor taken from the DmPropertyBase in setAdditionalInfo. When it is set, every row shares
     * this one instance; when it is null, each row picks its own from its value's type.
     */
    private PropertyEditor propertyEditor;
    private final ExplorerManager explorerManager = new ExplorerManager();
    private DmPropertyDetails propertyDetails;
    private boolean showWarning;

    public DependencyDlg(java.awt.Frame parent, boolean modal, DependencyEditor dependencyEditor) {

        super(parent, modal);
        initComponents();

        setIconImage(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());

        showWarning = false;
        lbl_warning.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
        this.dependencyEditor = dependencyEditor;
        propertyEditor = null;

        // Escape is bound on the root pane for the whole focused hierarchy, so it cancels from any
        // field in the dialog, the same as the Cancel button.
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonClicked();
            }
        };

        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        getRootPane().getActionMap().put("escape", escapeAction);
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {

        // Closing the window goes to the cancel path and the event is not passed on. A close
        // therefore always discards edits the same way Cancel does.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancelButtonClicked();
        } else {
            super.processWindowEvent(e);
        }

    }

    /**
     * Keeps the given map itself, not a copy. The editor passes its own clone here, so row edits
     * change only that clone.
     */
    public void setValue(HashMap<Integer, Object> clonedValueMap) {
        valueMap = clonedValueMap;
    }

    public HashMap getValue() {

        return valueMap;
    }

    /**
     * Works out which dependency kind the property belongs to, then builds the ID lookup and the
     * sheet node. A DmPropertyBase uses its parent object's dependency and lends its single editor
     * to all rows. Any other property counts as Unit when its "Object" value is a DmGraph, and as
     * None otherwise.
     */
    public void setAdditionalInfo(Node.Property property) {

        DmPropertyBase ref = null;
        Dependency dep = Dependency.None;

        if (null != property && property instanceof DmPropertyBase) {

            ref = (DmPropertyBase) property;
            ObjectPropertyInterface referenceUnit = ref.getParentObject();
            propertyEditor = ref.getSinglePropertyEditor();
            dep = referenceUnit.getDependency();
        } else {
            // For properties that are not DmPropertyBase, the dependency kind comes from the
            // "Object" value they carry.
            Object graphObject = property.getValue("Object");
            if ((null != graphObject) && (graphObject instanceof DmGraph)) {
                dep = Dependency.Unit;
            }
        }

        // These are captured here because DependencyProperty reads both fields when each row is
        // constructed. They must be set before the node creates its sheet.
        propertyDataTypeClass = property.getValueType();
        propertyDetails = (DmPropertyDetails) property.getValue("PropDetails");

        // Create hashmap depending on dependency value
        projectDependencyMap = new HashMap<Integer, DmLangUnitBase>();

        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        ProjektLanguageUnitManagerImpl projectLangUnitMgr = dmProjekt.getLangUnitManager();
        ArrayList<DmLangUnitBase> dependencyList = projectLangUnitMgr.getDependencyList(dep);

        // If two units in the list share an ID, the later one replaces the earlier in the lookup.
        for (DmLangUnitBase projectDependency : dependencyList) {
            projectDependencyMap.put(projectDependency.getID(), projectDependency);
        }

        //create node for displaying dependency property
        Node dependencyPropertyNode = new DependencyPropertyNode();
        // Setting this node as root and selecting it makes the property sheet view show its
        // properties. A veto is only logged, and the dialog still opens.
        explorerManager.setRootContext(dependencyPropertyNode);

        try {
            explorerManager.setSelectedNodes(new Node[]{dependencyPropertyNode});
        } catch (PropertyVetoException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Shows or hides the warning label. The editor calls this with true when the selected objects
     * have differing dependencies; in that case setAdditionalInfo is not called, so no node is
     * installed and no rows appear.
     */
    public void setWarning(boolean warning, String warningMessage) {
        this.showWarning = warning;
        lbl_warning.setText(warningMessage);
        lbl_warning.setVisible(warning);
    }

    @Override
    public ExplorerManager getExplorerManager() {

        return explorerManager;
    }

    /**
     * Leaf node whose single property set holds one row per key of valueMap.
     */
    private class DependencyPropertyNode extends AbstractNode {

        DependencyPropertyNode() {
            super(Children.LEAF);
        }

        @Override
        protected Sheet createSheet() {

            //sort based on ID's
            ArrayList<Integer> idList = new ArrayList<Integer>();
            // Keys are sorted so rows appear in ascending ID order whatever the HashMap iteration
            // order; for example, keys {7, 2, 5} give rows for 2, 5 and 7.
            idList.addAll(valueMap.keySet());
            Collections.sort(idList);

            Sheet sheet = Sheet.createDefault();
            Sheet.Set set = Sheet.createPropertiesSet();
            DependencyProperty dependecyProperty;

            for (Integer dependencyID : idList) {

                // The row label comes from the project unit with the same ID.
                DmLangUnitBase dependency = projectDependencyMap.get(dependencyID);
                dependecyProperty = new DependencyProperty(dependency);
                set.put(dependecyProperty);
            }
            sheet.put(set);
            return sheet;
        }
    }

    /**
     * One sheet row bound to a single language unit. Its names come from the unit, and its value
     * is the entry for the unit's ID in valueMap.
     */
    @SuppressWarnings("unchecked")
    private class DependencyProperty extends PropertySupport {

        private final DmLangUnitBase dependency;
        private PropertyEditor propertyEditor;

        DependencyProperty(DmLangUnitBase prjDependency) {
            // Arguments in order: programmatic name, value type, display name, empty short
            // description, readable, writable.
            super(
                    prjDependency.getName(),
                    propertyDataTypeClass,
                    prjDependency.toString(),
                    "",
                    true,
                    true);

            dependency = prjDependency;
            // The row carries the same details, under the same key, that setAdditionalInfo read
            // from the original property.
            setValue("PropDetails", propertyDetails);
            // Copied at construction, so a row uses whatever editor setAdditionalInfo found. If
            // that was null, getPropertyEditor falls back to a choice by value type.
            this.propertyEditor = DependencyDlg.this.propertyEditor;
        }

        @Override
        public PropertyEditor getPropertyEditor() {

            //get the object having this id
            if (null == this.propertyEditor) {
                // Without a shared editor, one is chosen from the current value's runtime type:
                // Integer gives IntegerEditor, Float gives FloatEditor, ImageDataType gives
                // ImageEditor. Any other value, or a missing entry, leaves the editor null, and
                // the check runs again on the next call.
                Object o = valueMap.get(dependency.getID());

                if (o instanceof Integer) {
                    propertyEditor = new IntegerEditor();
                } else if (o instanceof Float) {
                    propertyEditor = new FloatEditor();
                } else if (o instanceof ImageDataType) {
                    propertyEditor = new ImageEditor();
                }
            }

            return propertyEditor;
        }

        @Override
        public Object getValue()
                throws IllegalAccessException, InvocationTargetException {

            // Reads from the dialog's copy, so the sheet shows edits not yet confirmed with OK.
            return valueMap.get(dependency.getID());
        }

        @Override
        public void setValue(Object val)
                throws IllegalAccessException, IllegalArgumentException,
                InvocationTargetException {

            // Writes into the copy only. The DependencyEditor sees the change after OK.
            valueMap.put(dependency.getID(), val);
        }
    }

    /**
     * Shared by Cancel, Escape and window closing. It disposes without calling back the editor, so
     * the copy and its edits are dropped.
     */
    private void cancelButtonClicked() {
        dispose();
    }

    /**
     * Builds the layout: the property sheet inside a bordered panel, the warning label under it,
     * then Cancel and OK aligned to the right.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        propertySheetView = new TestablePropertySheetView();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        lbl_warning = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        jPanel1.setName("DependencyDlg_jPanel1"); // NOI18N

        // With the description area hidden, the rows use the full height of the panel.
        propertySheetView.setDescriptionAreaVisible(false);
        propertySheetView.setName("DependencyDlg_propertySheetView"); // NOI18N
        propertySheetView.setPreferredSize(new java.awt.Dimension(460, 200));

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(propertySheetView, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(propertySheetView, javax.swing.GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                                .addContainerGap())
        );

        // Button and label texts come from the resource bundle for this class.
        okButton.setText(org.openide.util.NbBundle.getMessage(DependencyDlg.class, "DependencyDlg.DependencyDlg_okButton.text")); // NOI18N
        okButton.setMaximumSize(new java.awt.Dimension(65, 23));
        okButton.setMinimumSize(new java.awt.Dimension(65, 23));
        okButton.setName("DependencyDlg_okButton"); // NOI18N
        okButton.setPreferredSize(new java.awt.Dimension(65, 23));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(org.openide.util.NbBundle.getMessage(DependencyDlg.class, "DependencyDlg.DependencyDlg_cancelButton.text")); // NOI18N
        cancelButton.setName("DependencyDlg_cancelButton"); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        lbl_warning.setText(org.openide.util.NbBundle.getMessage(DependencyDlg.class, "DependencyDlg.lbl_warning.text")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addContainerGap(175, Short.MAX_VALUE)
                                                .addComponent(cancelButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(14, 14, 14)
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(lbl_warning, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(1, 1, 1)
                                .addComponent(lbl_warning)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(okButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );

        pack();
    }

    /**
     * Hands the edited copy to the editor, whose setValue stores it and fires a property change,
     * then closes the dialog.
     */
    private void okButtonActionPerformed(ActionEvent evt) {

        dependencyEditor.setValue(valueMap);
        dispose();
    }
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lbl_warning;
    private javax.swing.JButton okButton;
    private TestablePropertySheetView propertySheetView;

    private void cancelButtonActionPerformed(ActionEvent evt) {
        cancelButtonClicked();
    }
}
