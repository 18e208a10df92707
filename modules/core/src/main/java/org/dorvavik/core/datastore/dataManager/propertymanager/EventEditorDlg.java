/*
 * Swing dialog that edits one event-to-action binding: it shows the event's properties in one
 * sheet, lets the user pick an action from a combo box, and shows the chosen action's properties
 * in a second sheet. A caller is expected to call setData, then setValue, then setVisible;
 * setVisible fills the sheets and the combo from a working copy of the map, and the combo handlers
 * swap the XMLAction held in that copy. OK checks the chosen action by its name, runs the supplied
 * listener and disposes, after which getValue returns the edited map (or null for "No Action").
 * The static script-file string is written by ActionPropertyNode and read by the OK check.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.variables.variableeditor.VariableType;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmTemplateProperty;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.test.gui.TestablePropertySheetView;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;

public class EventEditorDlg extends javax.swing.JDialog
{
    /**
     * Static, so one value is shared by every instance of the dialog. The constructor resets it to
     * "", ActionPropertyNode writes it whenever it wraps a "Script File" property, and the OK
     * check rejects "Execute Script" when it holds the marker "No Script File".
     */
    public static String                             PROPERTY_SCRIPT_FILE_VALUE;
    
    /**
     * setVisible always adds this entry first, so combo index 0 (NO_ACTION_INDEX) means no action
     * is bound.
     */
    private static final String                      NO_ACTION_TEXT             = "No Action";
    private static final int                         NO_ACTION_INDEX            = 0;
    /**
     * Event template from setData; only read when setVisible has no map and must create one, to
     * name its event.
     */
    private DmTemplateProperty                       dmEventDetails;
    /**
     * Templates of the selectable actions; their order is the combo order shifted by one because
     * "No Action" sits at index 0.
     */
    private ArrayList<DmTemplateProperty>            actionDetailsSet;
    /**
     * Passed into every XMLAction and XMLEventActionMap this dialog builds, so setData must run
     * before setValue and setVisible.
     */
    private ObjectPropertyInterface                  object;
    /**
     * Array copy of actionDetailsSet, rebuilt before each loop that indexes it, so both always
     * have the same length and order.
     */
    private DmTemplateProperty                       arrDmActionDetails[];
    /**
     * Working copy edited by the dialog and returned by getValue; OK sets it to null when "No
     * Action" is selected.
     */
    private XMLEventActionMap                        xmlEventActionMap;
    /**
     * The exact object given to setValue, not a copy; Cancel puts it back into xmlEventActionMap.
     */
    private XMLEventActionMap                        oldActionMap;
    /**
     * Callback supplied by the caller; OK runs it only after validation passes and before the
     * dialog is disposed.
     */
    private final ActionListener                     okListener;
    /**
     * Action name to XMLAction, filled by setVisible. The combo handler takes actions from here,
     * so within one showing, switching back to a name reuses the same XMLAction with whatever the
     * user already edited in it.
     */
    private final HashMap<String, XMLAction>         actionMap;
    // Variables declaration - do not modify
    private javax.swing.JComboBox<String>            actionComboBox;
    private TestablePropertySheetView                actionPropertySheetView;
    private javax.swing.JButton                      cancelButton;
    private javax.swing.JLabel                       eventLabel;
    private javax.swing.JLabel                       eventNameLabel;
    private javax.swing.JLabel                       eventOptionLabel;
    private TestablePropertySheetView                eventPropertySheetView;
    private javax.swing.Box.Filler                   filler1;
    private javax.swing.JPanel                       jPanel1;
    private javax.swing.JPanel                       jPanel2;
    private javax.swing.JLabel                       lbl_warning;
    private javax.swing.JButton                      okButton;
    private javax.swing.JLabel                       optionsLabel;
    private javax.swing.JLabel                       selectActionLabel;
    /**
     * Leaf node that exposes a list of event properties to eventPropertySheetView; the list is
     * also put in the node's lookup.
     */
    private class EventPropertyNode extends AbstractNode
    {
        private final ArrayList<DmPropertyBase>      arrEvents;
        EventPropertyNode(final ArrayList<DmPropertyBase> newArrEvents)
        {
            super (Children.LEAF, Lookups.singleton(newArrEvents));
            this.arrEvents = newArrEvents;
        }
        
        @Override
        public String toString()
        {
            return super.toString();
        }
        
        @Override
        protected Sheet createSheet()
        {
            // The sheet is built from the same property list that the node holds, so edits in the
            // view go to those property objects.
            return DmPropertyBase.createPropertySheet(arrEvents);
        }
    }
    
    /**
     * Leaf node for an action's properties; building it also syncs PROPERTY_SCRIPT_FILE_VALUE from
     * any property named exactly "Script File".
     */
    private class ActionPropertyNode extends AbstractNode
    {
        private final ArrayList<DmPropertyBase>      arrActions;
        ActionPropertyNode(final ArrayList<DmPropertyBase> newArrActions)
        {
            super (Children.LEAF, Lookups.singleton(newArrActions));
            this.arrActions = newArrActions;
            for (DmPropertyBase currentProperty : arrActions)
            {
                if (currentProperty.getName().equals("Script File"))
                {
                    final DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
                    // String.valueOf turns a null value into the text "null", and that text is
                    // what existsScriptFile is asked about.
                    final boolean exists = dmProjekt.existsScriptFile(String.valueOf(currentProperty.getValue()));
                    // When the active project does not report the file, the marker "No Script
                    // File" is stored so that OK rejects "Execute Script" until the user picks
                    // another file.
                    if (exists)
                        PROPERTY_SCRIPT_FILE_VALUE = String.valueOf(currentProperty.getValue());
                    else
                        PROPERTY_SCRIPT_FILE_VALUE = "No Script File";
                    
                    // Later edits in the sheet overwrite the static value with the new value as
                    // text, without the existence check made above.
                    currentProperty.addPropertyChangeListener(new PropertyChangeListener()
                    {
                        @Override
                        public void propertyChange(PropertyChangeEvent evt)
                        {
                            PROPERTY_SCRIPT_FILE_VALUE = String.valueOf(evt.getNewValue());
                        }
                    });
                }
            }
        }
        
        @Override
        public String toString()
        {
            return super.toString();
        }
        
        @Override
        protected Sheet createSheet()
        {
            return DmPropertyBase.createPropertySheet(arrActions);
        }
    }
    
    /** Creates new form EventEditorDlg */
    public EventEditorDlg(final Frame parent, boolean modal, final ActionListener okListener)
    {
        // Parent and modality go straight to JDialog; with modal true, setVisible(true) blocks
        // until the dialog is disposed.
        super (parent, modal);
        this.okListener = okListener;
        // Cleared so a value left behind by an earlier dialog is not read by this one's OK check.
        PROPERTY_SCRIPT_FILE_VALUE = "";
        this.actionMap = new HashMap<>();
        // Escape only disposes; unlike Cancel it does not put oldActionMap back into
        // xmlEventActionMap.
        Action escapeAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                EventEditorDlg.this.dispose();
            }
        };
        
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever child of the dialog has
        // focus.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        getRootPane().getActionMap().put("escape", escapeAction);
        
        // Builds every component and ends with pack; the escape binding above sits on the root
        // pane, so it does not depend on these components.
        initComponents();
    }
    
    @Override
    protected void processWindowEvent(final WindowEvent e)
    {
        // The close box disposes directly instead of passing the event on, so, as with Escape, the
        // working map is not reset.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            dispose();
        }
        else {
            // Every other window event keeps the normal JDialog handling.
            super.processWindowEvent(e);
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {
        
        // Builds two titled panels, the action panel (jPanel2) above the event panel (jPanel1),
        // with OK and Cancel right-aligned below them.
        this.jPanel1 = new javax.swing.JPanel();
        this.eventLabel = new javax.swing.JLabel();
        this.eventNameLabel = new javax.swing.JLabel();
        this.eventOptionLabel = new javax.swing.JLabel();
        this.eventPropertySheetView = new TestablePropertySheetView();
        // Filler with minimum and preferred height 40 and maximum 80, keeping vertical room under
        // the event option label.
        this.filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 40), new java.awt.Dimension(0, 40),
                new java.awt.Dimension(32767, 80));
        this.jPanel2 = new javax.swing.JPanel();
        this.selectActionLabel = new javax.swing.JLabel();
        this.actionComboBox = new javax.swing.JComboBox<String>();
        this.optionsLabel = new javax.swing.JLabel();
        this.actionPropertySheetView = new TestablePropertySheetView();
        this.lbl_warning = new javax.swing.JLabel();
        this.okButton = new javax.swing.JButton();
        this.cancelButton = new javax.swing.JButton();
        
        // The closing event itself never reaches this setting, because processWindowEvent disposes
        // first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(NbBundle.getMessage(EventEditorDlg.class, "EventEditorDlg.title"));
        // This size is replaced by the pack call at the end of the method.
        setSize(new java.awt.Dimension(400, 400));
        
        this.jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(NbBundle.getMessage(EventEditorDlg.class,
                "EventEditorDlg.EventEditorDlg_jPanel1.border.title")));
        this.jPanel1.setMaximumSize(new java.awt.Dimension(32767, 200));
        this.jPanel1.setMinimumSize(new java.awt.Dimension(0, 200));
        this.jPanel1.setName("EventEditorDlg_jPanel1");
        this.jPanel1.setPreferredSize(new java.awt.Dimension(599, 200));
        
        this.eventLabel.setText(NbBundle.getMessage(EventEditorDlg.class, "EventEditorDlg.EventEditorDlg_eventLabel.text"));
        this.eventLabel.setName("EventEditorDlg_eventLabel");
        
        this.eventNameLabel.setText(NbBundle.getMessage(EventEditorDlg.class, "EventEditorDlg.EventEditorDlg_eventNameLabel.text"));
        this.eventNameLabel.setName("EventEditorDlg_eventNameLabel");
        
        this.eventOptionLabel.setText(NbBundle.getMessage(EventEditorDlg.class, "EventEditorDlg.EventEditorDlg_eventOptionLabel.text"));
        this.eventOptionLabel.setName("EventEditorDlg_eventOptionLabel");
        
        this.eventPropertySheetView.setDescriptionAreaVisible(false);
        this.eventPropertySheetView.setMinimumSize(new java.awt.Dimension(100, 80));
        this.eventPropertySheetView.setName("EventEditorDlg_eventPropertySheetView");
        this.eventPropertySheetView.setPreferredSize(new java.awt.Dimension(200, 80));
        
        // Despite its name, this layout belongs to jPanel1, the event panel: labels on the left,
        // event name and property sheet on the right.
        final javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                jPanel2Layout.createSequentialGroup().addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(
                                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                        .addComponent(this.eventOptionLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)
                                        .addComponent(this.eventLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)))
                        .addGroup(jPanel2Layout.createSequentialGroup().addGap(61, 61, 61).addComponent(this.filler1, javax.swing.GroupLayout.PREFERRED_SIZE,
                                javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGap(66, 66, 66)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel2Layout.createSequentialGroup().addComponent(this.eventNameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 327,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, Short.MAX_VALUE))
                                .addComponent(this.eventPropertySheetView, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap()));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(this.eventLabel).addComponent(this.eventNameLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                                jPanel2Layout.createSequentialGroup().addComponent(this.eventOptionLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.filler1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addComponent(this.eventPropertySheetView, javax.swing.GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE))
                        .addContainerGap()));
        
        this.jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(NbBundle.getMessage(EventEditorDlg.class,
                "EventEditorDlg.EventEditorDlg_jPanel2.border.title")));
        this.jPanel2.setName("EventEditorDlg_jPanel2");
        
        this.selectActionLabel.setText(NbBundle.getMessage(EventEditorDlg.class, "EventEditorDlg.EventEditorDlg_selectActionLabel.text"));
        this.selectActionLabel.setName("EventEditorDlg_selectActionLabel");
        
        this.actionComboBox.setName("EventEditorDlg_actionComboBox");
        // JComboBox fires the item listener and the action listener on each selection change,
        // including changes made by removeAllItems, addItem and setSelectedIndex inside setVisible
        // before the dialog is shown.
        this.actionComboBox.addItemListener(new java.awt.event.ItemListener()
        {
            @Override
            public void itemStateChanged(final java.awt.event.ItemEvent evt)
            {
                EventEditorDlg.this.actionComboBoxItemStateChanged(evt);
            }
        });
        this.actionComboBox.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt)
            {
                EventEditorDlg.this.actionComboBoxActionPerformed(evt);
            }
        });
        
        this.optionsLabel.setText(NbBundle.getMessage(EventEditorDlg.class, "EventEditorDlg.EventEditorDlg_optionsLabel.text"));
        this.optionsLabel.setName("EventEditorDlg_optionsLabel");
        
        this.actionPropertySheetView.setDescriptionAreaVisible(false);
        this.actionPropertySheetView.setName("EventEditorDlg_actionPropertySheetView");
        
        // Starts with the bundle text; the item handler replaces it only for "OnPress" and
        // "OnLongPress" events.
        this.lbl_warning.setText(NbBundle.getMessage(EventEditorDlg.class, "EventEditorDlg.lbl_warning.text"));
        
        // Layout of jPanel2, the action panel: the combo on top, the warning label under it, then
        // the action property sheet.
        final javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(this.jPanel2);
        this.jPanel2.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                jPanel3Layout.createSequentialGroup().addContainerGap().addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(this.selectActionLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 118, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(this.optionsLabel)).addGap(50, 50, 50)
                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(this.actionComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(this.actionPropertySheetView, javax.swing.GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE)
                                .addComponent(this.lbl_warning, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap()));
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                jPanel3Layout.createSequentialGroup().addGap(0, 0, 0).addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(this.selectActionLabel).addComponent(this.actionComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(this.lbl_warning)
                        .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel3Layout.createSequentialGroup().addGap(2, 2, 2).addComponent(this.optionsLabel))
                                .addGroup(jPanel3Layout.createSequentialGroup().addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.actionPropertySheetView, javax.swing.GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)))
                        .addContainerGap(20, Short.MAX_VALUE)));
        
        this.okButton.setText(NbBundle.getMessage(EventEditorDlg.class, "EventEditorDlg.EventEditorDlg_okButton.text"));
        this.okButton.setName("EventEditorDlg_okButton");
        this.okButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt)
            {
                EventEditorDlg.this.okButtonActionPerformed(evt);
            }
        });
        
        this.cancelButton.setText(NbBundle.getMessage(EventEditorDlg.class, "EventEditorDlg.EventEditorDlg_cancelButton.text"));
        this.cancelButton.setName("EventEditorDlg_cancelButton");
        this.cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt)
            {
                EventEditorDlg.this.cancelButtonActionPerformed(evt);
            }
        });
        
        // Content pane layout; both panels stretch horizontally, and the OK button has a fixed
        // width of 65.
        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(this.jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE)
                                .addComponent(this.jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 636, Short.MAX_VALUE)
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(0, 0, Short.MAX_VALUE)
                                        .addComponent(this.okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(this.cancelButton)))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addComponent(this.jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(this.cancelButton).addComponent(this.okButton))
                        .addContainerGap()));
        
        // Sizes the dialog from the preferred sizes set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents
    
    /**
     * Checks the chosen action by its name; only when every check passes does it run okListener
     * and dispose, otherwise the dialog stays open with a message.
     */
    private void okButtonActionPerformed(final java.awt.event.ActionEvent evt)
    {// GEN-FIRST:event_okButtonActionPerformed
        boolean actionOK = true;
        // Clearing the working map makes getValue return null, which is how "No Action" is
        // reported to the caller.
        if (actionComboBox.getSelectedIndex() == NO_ACTION_INDEX)
            xmlEventActionMap = null;
        
        // Actions whose names match no case below pass through the default branch without checks.
        if ((xmlEventActionMap != null) && (xmlEventActionMap.getXMLAction() != null))
        {
            final String actionName = xmlEventActionMap.getXMLAction().getName();
            switch (actionName)
            {
                // Passes only when the "Script File" property exists, the static value is not the
                // "No Script File" marker, and the property value is not null, empty or the
                // literal "null" (the text String.valueOf gives for null). If the action has no
                // "Script File" property, no check is made.
                case "Execute Script":
                    // Make sure a valid script file has been selected
                    if (xmlEventActionMap.getXMLAction().getDmProperty("Script File") != null)
                    {
                        if (!PROPERTY_SCRIPT_FILE_VALUE.equals("No Script File"))
                        {
                            final DmPropertyBase scriptFileName = xmlEventActionMap.getXMLAction().getDmProperty("Script File");
                            String fileName = null;
                            
                            // The cast assumes the property holds a String.
                            fileName = (String) scriptFileName.getValue();
                            if ((fileName == null) || (fileName.isEmpty()) || (fileName.equals("null")))
                                actionOK = false;
                        }
                        else
                            actionOK = false;
                        
                        if (!actionOK)
                            JOptionPane.showMessageDialog(this, "Please select the Script File or select any other Action.", "Empty Script File Name",
                                    JOptionPane.INFORMATION_MESSAGE);
                    }
                    break;
                // Variable and Value must both be non-null; each failing check shows its message
                // and breaks out of the switch, so at most one message appears.
                case "Set Value":
                    // Basic checks for the "Set Value" action
                    final XMLAction xmlAction = xmlEventActionMap.getXMLAction();
                    if (xmlAction.getPropertyValue("Variable") == null)
                        
                    {
                        actionOK = false;
                        JOptionPane.showMessageDialog(this, "Please select a Variable or select any other Action.", "Variable not selected",
                                JOptionPane.INFORMATION_MESSAGE);
                        break;
                    }
                    if (xmlAction.getPropertyValue("Value") == null)
                    {
                        actionOK = false;
                        JOptionPane.showMessageDialog(this, "Please set a Value or select any other Action.", "Value not set",
                                JOptionPane.INFORMATION_MESSAGE);
                        break;
                    }
                    // Integer.decode accepts decimal, hex with 0x or # and octal with a leading 0:
                    // "0x1F" gives 31, "12a" throws and is rejected.
                    final String value = (xmlAction.getPropertyValue("Value")).toString();
                    final VariableType variableType = (VariableType) xmlAction.getPropertyValue("Variable");
                    if (variableType != null)
                    {
                        final int dataType = variableType.getVariable().getDataType();
                        // For any data type other than 2000 the value must decode as an integer;
                        // type 2000 skips the numeric check.
                        if (dataType != 2000)
                            try
                            {
                                Integer.decode(value);
                            }
                            catch (final NumberFormatException ex)
                            {
                                actionOK = false;
                                JOptionPane.showMessageDialog(this, "Please set a valid integer value.", "Value not valid", JOptionPane.INFORMATION_MESSAGE);
                            }
                    }
                    break;
                // Rejected only when "PDF File To Open" exists with a null or empty value and
                // "Show file open button" exists and is false; if either property is missing, the
                // action passes.
                case "Open PDF Reader":
                    // Check if at least one of the properties ('Show file open button' or 'PDF File to open') is set
                    final DmPropertyBase pdfFileProperty = xmlEventActionMap.getXMLAction().getDmProperty("PDF File To Open");
                    if (pdfFileProperty != null)
                    {
                        final String pdfFile = (String) pdfFileProperty.getValue();
                        if (pdfFile == null || pdfFile.isEmpty())
                        {
                            final DmPropertyBase showOpenButtonProperty = xmlEventActionMap.getXMLAction().getDmProperty("Show file open button");
                            if (showOpenButtonProperty != null)
                            {
                                final Boolean showButton = (Boolean) showOpenButtonProperty.getValue();
                                if (!showButton)
                                {
                                    actionOK = false;
                                }
                            }
                        }
                    }

                    if (!actionOK)
                        JOptionPane.showMessageDialog(this, "Please choose a PDF File or enable property 'Show file open button'!.", "Empty PDF File", JOptionPane.INFORMATION_MESSAGE);

                    break;

                default:
                    actionOK = true;
                    break;
            }
        }
        // The listener runs while the dialog is still displayable, so it can read getValue;
        // disposing follows.
        if (actionOK)
        {
            callOkListenerAndDispose(evt);
            notifySubjectDisplayObjectObservers();
        }
    }
    
    private void callOkListenerAndDispose(final java.awt.event.ActionEvent evt)
    {
        // The OK click event is passed on unchanged to the caller's listener.
        okListener.actionPerformed(evt);
        dispose();
    }
    
    private void notifySubjectDisplayObjectObservers()
    {
    }
    
    private void cancelButtonActionPerformed(final java.awt.event.ActionEvent evt)
    {// GEN-FIRST:event_cancelButtonActionPerformed
        // Puts back the caller's original object, not the copy: after setValue(m) the working map
        // is a copy c, and after Cancel getValue returns m.
        xmlEventActionMap = oldActionMap;
        dispose();
    }// GEN-LAST:event_cancelButtonActionPerformed
    
    /**
     * Turns the event section on or off; the labels are disabled while the event sheet is hidden
     * completely.
     */
    private void enableEventProperties(final boolean p_enable)
    {
        jPanel1.setEnabled(p_enable);
        eventLabel.setEnabled(p_enable);
        eventNameLabel.setEnabled(p_enable);
        eventOptionLabel.setEnabled(p_enable);
        eventPropertySheetView.setVisible(p_enable);
    }
    
    /**
     * With "No Action", clears the action sheet and turns off the event section. Otherwise it
     * makes sure the working map has an action slot and shows action properties. Once the dialog
     * is visible, it also takes the selected action from actionMap.
     */
    private void actionComboBoxActionPerformed(final java.awt.event.ActionEvent evt)
    {// GEN-FIRST:event_actionComboBoxActionPerformed
        if (actionComboBox.getSelectedIndex() == NO_ACTION_INDEX)
        {
            actionPropertySheetView.setNodes(null);
            enableEventProperties(false);
        }
        else
        {
            enableEventProperties(true);
            // If the map has no action, it is replaced by a new map built from object and the
            // current map, and the template array is refreshed.
            if (xmlEventActionMap.getXMLAction() == null)
            {
                xmlEventActionMap = new XMLEventActionMap(object, xmlEventActionMap);
                arrDmActionDetails = actionDetailsSet.toArray(new DmTemplateProperty[actionDetailsSet.size()]);
            }
            
            // The dialog is first shown after setVisible fills the combo, so selection events
            // fired during that fill take the else branch. Example: the map holds "Set Value";
            // setSelectedIndex inside setVisible fires here while the dialog is not visible, so
            // the sheet shows the map's existing action instead of replacing it with the instance
            // from actionMap.
            if (this.isVisible())
            {
                final String actioName = (String) actionComboBox.getSelectedItem();
                final XMLAction newXMLAction = actionMap.get(actioName);
                // A name that is not in actionMap leaves both the sheet and the map unchanged.
                if (newXMLAction != null)
                {
                    final ArrayList<DmPropertyBase> arrActionProperties = newXMLAction.getAllDmProperties();
                    final ActionPropertyNode actionPropertyNode = new ActionPropertyNode(arrActionProperties);
                    actionPropertySheetView.setNodes(new Node[]
                    {
                        actionPropertyNode
                    });
                    // From here on the map refers to the same XMLAction whose properties the sheet
                    // edits, so OK checks exactly what the user changed.
                    xmlEventActionMap.setXMLAction(newXMLAction);
                }
            }
            else
            {
                final ArrayList<DmPropertyBase> arrActionProperties = xmlEventActionMap.getXMLAction().getAllDmProperties();
                final ActionPropertyNode actionPropertyNode = new ActionPropertyNode(arrActionProperties);
                actionPropertySheetView.setNodes(new Node[]
                {
                    actionPropertyNode
                });
            }
        }
    }// GEN-LAST:event_actionComboBoxActionPerformed
    
    /**
     * Only for events named "OnPress" or "OnLongPress": any real action shows a warning, and "No
     * Action" or a null item clears it. JComboBox fires DESELECTED for the old item before
     * SELECTED for the new one, so the new item decides the result; switching from "Set Value" to
     * "No Action" first shows the warning and then clears it.
     */
    private void actionComboBoxItemStateChanged(final java.awt.event.ItemEvent evt)
    {// GEN-FIRST:event_actionComboBoxItemStateChanged
        if (xmlEventActionMap.getXMLEvent().getDisplayName().equals("OnPress")
                || xmlEventActionMap.getXMLEvent().getDisplayName().equals("OnLongPress"))
            
        {
            if ((evt.getItem() == null) || (evt.getItem().equals(NO_ACTION_TEXT)))
                lbl_warning.setText("");
            else
            {
                // The colour comes from the UI manager key "treeNodeWarningText", so it follows
                // the active look.
                lbl_warning.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
                lbl_warning.setText("<html>Please note that <b>OnPress</> or <b>OnLongPress</b> actions shouldn't change pages or open alarms."
                        + "<br>UI changes should always occur with <b>OnRelease</b> or <b>OnLongRelease</b> events.</hmtl>");
            }
        }
    }// GEN-LAST:event_actionComboBoxItemStateChanged
    
    /**
     * Only stores references; nothing is shown until setVisible. Call it before setValue, because
     * setValue already uses object.
     */
    public void setData(final DmTemplateProperty newDmEventDetails, final ArrayList<DmTemplateProperty> newActionDetailsSet,
            final ObjectPropertyInterface newObject)
    {
        dmEventDetails = newDmEventDetails;
        actionDetailsSet = newActionDetailsSet;
        object = newObject;
    }
    
    public XMLEventActionMap getValue()
    {
        return xmlEventActionMap;
    }
    
    public void setValue(final XMLEventActionMap newXMLEventActionMap)
    {
        // The working copy is built with the current object, so edits in the dialog touch the copy
        // and not the caller's map until OK.
        if (newXMLEventActionMap != null)
            xmlEventActionMap = new XMLEventActionMap(object, newXMLEventActionMap);
        else
            xmlEventActionMap = newXMLEventActionMap;
        // Kept as given, even when null, so that Cancel can put it back.
        oldActionMap = newXMLEventActionMap;
    }
    
    /**
     * Rebuilds both sheets and the combo on every call, also for setVisible(false), and only then
     * calls the superclass. Each branch covers one case: an existing map with an action, an
     * existing map without one, and no map at all.
     */
    @Override
    public void setVisible(final boolean state)
    {
        // Applies the branding icon to the dialog before it is shown.
        UIUtils.decorateDialog(null, this, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
        if (xmlEventActionMap != null)
        {
            if (xmlEventActionMap.getXMLAction() != null)
            {
                // Map with an action: show the event and action sheets, then rebuild the combo
                // with the current action selected.
                ArrayList<DmPropertyBase> arrDmEvents = xmlEventActionMap.getXMLEvent().getAllDmProperties();
                final EventPropertyNode eventPropertyNode = new EventPropertyNode(arrDmEvents);
                eventPropertySheetView.setNodes(new Node[]
                {
                    eventPropertyNode
                });
                final ArrayList<DmPropertyBase> arrDmActions = xmlEventActionMap.getXMLAction().getAllDmProperties();
                final ActionPropertyNode actionPropertyNode = new ActionPropertyNode(arrDmActions);
                actionPropertySheetView.setNodes(new Node[]
                {
                    actionPropertyNode
                });
                
                eventNameLabel.setText(xmlEventActionMap.getXMLEvent().getDisplayName());
                arrDmActionDetails = actionDetailsSet.toArray(new DmTemplateProperty[actionDetailsSet.size()]);
                
                // removeAllItems and addItem fire the combo handlers here, while the dialog is not
                // yet visible.
                actionComboBox.removeAllItems();
                actionComboBox.addItem(NO_ACTION_TEXT);
                int actionSelIndex = 0;
                final XMLAction selectedAction = xmlEventActionMap.getXMLAction();
                
                // Each template name gets a fresh XMLAction, replacing any entry in actionMap.
                // actionSelIndex is the list position of the current action. With templates
                // [Execute Script, Set Value, Open PDF Reader] and current action "Set Value",
                // actionSelIndex is 1 and combo index 2 is selected. If no name matches, index 1
                // (the first action) is selected.
                for (int actionIndex = 0; actionIndex < actionDetailsSet.size(); ++actionIndex)
                {
                    final XMLAction action = new XMLAction(object, arrDmActionDetails[actionIndex].getName());
                    actionComboBox.addItem(action.getName());
                    actionMap.put(action.getName(), action);
                    if (action.getName().equals(selectedAction.getName()))
                        actionSelIndex = actionIndex;
                }
                actionComboBox.setSelectedIndex(actionSelIndex + 1);
                
            }
            else
            {
                // Map without an action: only the event sheet is filled and "No Action" is
                // selected; the combo items are not rebuilt in this branch.
                final ArrayList<DmPropertyBase> arrDmEvents = xmlEventActionMap.getXMLEvent().getAllDmProperties();
                final EventPropertyNode eventPropertyNode = new EventPropertyNode(arrDmEvents);
                eventPropertySheetView.setNodes(new Node[]
                {
                    eventPropertyNode
                });
                actionComboBox.setSelectedIndex(NO_ACTION_INDEX);
                actionPropertySheetView.setNodes(null);
            }
        }
        else
        {
            // No map given: when object is set, a new map is built for the event template with the
            // first action template, so actionDetailsSet must not be empty, or get(0) throws.
            if (object != null)
            {
                xmlEventActionMap = new XMLEventActionMap(object, dmEventDetails.getName(), actionDetailsSet.get(0).getName());
                eventNameLabel.setText(xmlEventActionMap.getXMLEvent().getDisplayName());
                final ArrayList<DmPropertyBase> arrDmEvents = xmlEventActionMap.getXMLEvent().getAllDmProperties();
                final EventPropertyNode eventPropertyNode = new EventPropertyNode(arrDmEvents);
                eventPropertySheetView.setNodes(new Node[]
                {
                    eventPropertyNode
                });
                arrDmActionDetails = actionDetailsSet.toArray(new DmTemplateProperty[actionDetailsSet.size()]);
                
                actionComboBox.removeAllItems();
                actionComboBox.addItem(NO_ACTION_TEXT);
                for (int actionIndex = 0; actionIndex < actionDetailsSet.size(); ++actionIndex)
                {
                    final XMLAction actionObj = new XMLAction(object, arrDmActionDetails[actionIndex].getName());
                    actionMap.put(actionObj.getName(), actionObj);
                    actionComboBox.addItem(actionObj.getName());
                }
                // "No Action" is selected even though the new map holds the first action; OK would
                // clear the map unless the user picks an action.
                actionComboBox.setSelectedIndex(NO_ACTION_INDEX);
            }
            // Also covers a null object, leaving the action sheet empty.
            if (actionComboBox.getSelectedIndex() == NO_ACTION_INDEX)
                actionPropertySheetView.setNodes(null);
        }
        
        // Called last so the combo events above see the dialog as not visible on its first
        // showing; for a modal dialog this call blocks until dispose.
        super.setVisible(state);
    }
    
}
