package org.dorvavik.core.project.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Lookup;
import org.dorvavik.core.project.types.BorderLineProfileType;
import org.dorvavik.core.project.types.BorderStateProfileType;

/**
 * Editiert Border Profile(BorderLineProfile).
 */
public final class BorderStateProfileEditorDlg extends javax.swing.JDialog {

    /**
     * The edited object. The four properties below read it and write it directly through
     * reflection.
     */
    private BorderStateProfileType borderStateProfileType; //  Border profile which is manipulated.
    /**
     * These four stay null until the property sheet first asks the node for its sheet and
     * createSheet runs.
     */
    private PropertySupport.Reflection<Object> selectedState = null; // Open For Input
    private PropertySupport.Reflection<Object> selectedWithFocusState = null;//Enabled With Focus
    private PropertySupport.Reflection<Object> selectedWithoutFocusState = null; //Enabled withhout Focus
    private PropertySupport.Reflection<Object> disabledState = null; //Disabled
    private final Node propertyNode;
    private Lookup lookup;
    private ArrayList<ActionListener> okListeners;
    private BorderStateProfileEditor borderStateProfileEditor;
    private boolean isCanceled;

    /**
     * Creates new form BorderStateProfileEditorDlg
     *
     * @param parent
     * @param modal
     * @param borderStateProfileEditor
     */
    public BorderStateProfileEditorDlg(java.awt.Frame parent, boolean modal, BorderStateProfileEditor borderStateProfileEditor) {
        super(parent, modal);
        // add a ActionListener which canceles the event 
        // by pressing the escape key
        // after installing the listener the name of the action should be 
        // used in the InputMap as parameter
        this.borderStateProfileEditor = borderStateProfileEditor;
        okListeners = new ArrayList<ActionListener>();
        this.setTitle("Border Profile");
        Action escapeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Escape takes the same path as the Cancel button, so isCanceled stays true.
                cancelButtonActionPerformed(e);

            }
        };
        // Assume cancel until OK is pressed. Only okButtonActionPerformed clears this flag, so
        // Escape, Cancel and closing the window all leave it true.
        isCanceled = true;

        // the KeyStroke which will trigger the action when  the escape
        // key is pressed
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);


        // getRootPane() returns a JRootPane.
        // After the getRootPan() call follows the getINputMap() call
        // which returnes a InputMap-object
        // After the getInputMap call follows the put() call
        // the parameter value of the put method is the name of
        // listener
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "escape");


        // JComponents provides a ActionMap() which is required for
        // triggering actions. getActionMap() returns this ActionMap
        // The put method indicates that the name which describes the action
        // is used.
        // The last parameter is instance of the Action implementation
        // which causes the action, that is executed when the user tries to 
        // cancel the dialog.
        getRootPane().getActionMap().put("escape", escapeAction);

        // AbstractNode builds the sheet once, when it is first requested. createSheet reads
        // borderStateProfileType at that moment, so setValue must have been called with a non-null
        // profile before the dialog is first shown. The reflection properties stay bound to the
        // object they were built with.
        this.propertyNode = new AbstractNode(Children.LEAF) {
            @Override
            protected Sheet createSheet() {

                Sheet sheet = Sheet.createDefault();
                Sheet.Set sheetSet = Sheet.createPropertiesSet();

                try {
                    // Reflection looks up the getter and setter by these names on the edited
                    // object's class. Names that do not match throw NoSuchMethodException here.
                    selectedState = new PropertySupport.Reflection(borderStateProfileType, BorderLineProfileType.class, "getSelectedBorderProfile", "setSelectedBorderProfile") {
                        // Each property owns one editor. getPropertyEditor reloads that editor
                        // from the profile every time the sheet asks for it, so it never shows an
                        // older border line profile.
                        private BorderLineProfileEditor editor = new BorderLineProfileEditor();

                        @Override
                        public PropertyEditor getPropertyEditor() {
                            editor.setValue(borderStateProfileType.getSelectedBorderProfile());
                            return editor;
                        }
                    };
                    // The method names must match the profile type's spelling exactly, including
                    // "Focuse".
                    selectedWithFocusState = new PropertySupport.Reflection(borderStateProfileType, BorderLineProfileType.class, "getEnabledWithFocuseBorderProfile", "setEnabledWithFocuseBorderProfile") {
                        private BorderLineProfileEditor editor = new BorderLineProfileEditor();

                        @Override
                        public PropertyEditor getPropertyEditor() {
                            editor.setValue(borderStateProfileType.getEnabledWithFocuseBorderProfile());
                            return editor;
                        }
                    };

                    selectedWithoutFocusState = new PropertySupport.Reflection(borderStateProfileType, BorderLineProfileType.class, "getEnabledWithoutFocusBorderProfile", "setEnabledWithoutFocusBorderProfile") {
                        private BorderLineProfileEditor editor = new BorderLineProfileEditor();

                        @Override
                        public PropertyEditor getPropertyEditor() {
                            editor.setValue(borderStateProfileType.getEnabledWithoutFocusBorderProfile());
                            return editor;
                        }
                    };

                    disabledState = new PropertySupport.Reflection(borderStateProfileType, BorderLineProfileType.class, "getDisabledBorderProfile", "setDisabledBorderProfile") {
                        private BorderLineProfileEditor editor = new BorderLineProfileEditor();

                        @Override
                        public PropertyEditor getPropertyEditor() {
                            editor.setValue(borderStateProfileType.getDisabledBorderProfile());
                            return editor;
                        }
                    };
                } catch (NoSuchMethodException ex) {
                    Logger.getLogger(BorderStateProfileEditorDlg.class.getName()).log(Level.SEVERE, null, ex);
                }

                // These become the row labels shown in the property sheet.
                selectedState.setName("Open For Input");
                selectedWithFocusState.setName("Enabled With Focus");
                selectedWithoutFocusState.setName("Enabled Without Focus");
                disabledState.setName("Disabled");
                sheetSet.put(selectedState);
                sheetSet.put(selectedWithFocusState);
                sheetSet.put(selectedWithoutFocusState);
                sheetSet.put(disabledState);
                sheet.put(sheetSet);

                return sheet;
            }
        };

        // initComponents creates borderPropertySheetView, which setVisible relies on. propertyNode
        // has to exist before that.
        initComponents();
    }

    /**
     * Give the information if the dialog was canceled. Should be used after
     * setting the the editor to visible
     *
     * @return true if the editor was canceled false if not
     */
    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * The parameter will be taken as the object which is manipulated
     *
     * @param newBorderStateProfileType border state profile which should be
     * manipulated
     */
    public void setValue(BorderStateProfileType newBorderStateProfileType) {
        // Only stores the reference. The sheet binds to whatever object is held when it is first
        // built.
        borderStateProfileType = newBorderStateProfileType;
    }

    @Override
    public void setVisible(boolean b) {

        // The node is attached right before showing. For a modal dialog, super.setVisible(true)
        // returns only after dispose, and the caller can then read isCanceled.
        borderPropertySheetView.setNodes(new Node[]{propertyNode});
        super.setVisible(b);
    }

    /**
     * Align the lookup elements which are necessary for the JTextComponents to
     * the dialog environment.
     *
     * @param lookup
     */
    public void setEnvValues(Lookup lookup) {
        // A null lookup keeps the previous one.
        if (lookup != null) {
            this.lookup = lookup;
        }
    }

    /**
     * Returns the edited object.
     *
     * @return the edited border state profile
     */
    public BorderStateProfileType getValue() {
        return this.borderStateProfileType;
    }

    /**
     *
     * The listener will be added to the OK-Button
     *
     * @param actionListener the object which added as actionlistener
     */
    public void addOKListener(ActionListener actionListener) {
        // A listener added twice is called twice.
        this.okListeners.add(actionListener);
    }

    /**
     * Removes the object which was added by addActionListener as Observer.
     *
     * @param actionListener the actionListener which should be removed
     */
    public void removeOKListener(ActionListener actionListener) {
        // Removes one occurrence per call.
        this.okListeners.remove(actionListener);
    }

    /**
     * Executes the ActionPerformed methos of each registered ActionObserver
     * (listener)
     */
    private void fireOKListeners() {
        // Listeners receive a null event. They must not add or remove OK listeners while being
        // called, because the ArrayList iterator would throw ConcurrentModificationException.
        for (ActionListener currentActionListener : okListeners) {
            currentActionListener.actionPerformed(null);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        borderPropertySheetView = new org.dorvavik.core.test.gui.TestablePropertySheetView();

        // processWindowEvent intercepts WINDOW_CLOSING and routes it to the cancel handler, which
        // disposes the dialog itself.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        okButton.setText(org.openide.util.NbBundle.getMessage(BorderStateProfileEditorDlg.class, "BorderStateProfileEditorDlg.BorderStateProfileEditorDlg_okButton.text")); // NOI18N
        // A fixed component name lets the button be found by name, independent of the localized
        // text.
        okButton.setName("BorderStateProfileEditorDlg_okButton"); // NOI18N
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(org.openide.util.NbBundle.getMessage(BorderStateProfileEditorDlg.class, "BorderStateProfileEditorDlg.BorderStateProfileEditorDlg_cancelButton.text")); // NOI18N
        cancelButton.setName("BorderStateProfileEditorDlg_cancelButton"); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jPanel1.setName("BorderStateProfileEditorDlg_jPanel1"); // NOI18N

        borderPropertySheetView.setDescriptionAreaVisible(false);
        borderPropertySheetView.setName("BorderStateProfileEditorDlg_borderPropertySheetView"); // NOI18N

        javax.swing.GroupLayout jPanel1Layout1 = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout1);
        jPanel1Layout1.setHorizontalGroup(
            jPanel1Layout1.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout1.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(borderPropertySheetView, javax.swing.GroupLayout.PREFERRED_SIZE, 359, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(111, 111, 111))
        );
        jPanel1Layout1.setVerticalGroup(
            jPanel1Layout1.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout1.createSequentialGroup()
                .addContainerGap()
                .addComponent(borderPropertySheetView, javax.swing.GroupLayout.PREFERRED_SIZE, 273, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 380, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(108, 108, 108)
                        .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(52, 52, 52)
                        .addComponent(cancelButton)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 296, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>                        

    /**
     * Executed if the OK-Button was pressed.
     *
     * @param evt Instance of a ActionEvent.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The owning editor may be null. When set, it receives the profile before the listeners
        // fire, so they already see the new value.
        if (borderStateProfileEditor != null) {
            borderStateProfileEditor.setValue(this.borderStateProfileType);
        }
        isCanceled = false; //is only canceld with this value if a event was fired (clicked the ok button)
        fireOKListeners();
        // Dispose comes last so listeners run while the dialog still exists.
        dispose();
    }

    /**
     * Cancels the Dialog.
     *
     * @param evt
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Only closes the dialog. Values already written through the property sheet stay on the
        // edited object, and isCanceled keeps its initial true.
        dispose();
    }

    /**
     * Closing the window is handled like pressing the cancel button.
     *
     * @param e
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        // WINDOW_CLOSING is not passed to super, so the close button behaves like Cancel. All
        // other window events keep their default handling.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancelButtonActionPerformed(null);
        } else {
            super.processWindowEvent(e);
        }
    }
    private org.dorvavik.core.test.gui.TestablePropertySheetView borderPropertySheetView;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton okButton;
}
