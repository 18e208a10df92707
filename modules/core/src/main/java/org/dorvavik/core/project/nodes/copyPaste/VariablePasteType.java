/*
 * Pastes a communication variable onto a project object through a popup menu. The popup offers
 * entries for the target reference and for its parent. Each entry either assigns the variable to a
 * Variable-typed property, appends it to a graph object's variables to draw, or makes it the
 * object's visibility bit. Replacing an existing assignment asks the user first. A graph addition
 * is refused for string variables, for duplicates and when the platform's variable limit is
 * reached. The variable passed to the constructor is the one every action assigns.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.variableeditor.VariableType;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitManager;
import org.dorvavik.core.object.basicObject.graph.GraphItem;
import org.dorvavik.core.object.basicObject.graph.GraphItemType;
import org.dorvavik.core.object.basicObject.graph.GraphObject;
import org.dorvavik.core.project.editor.VisibilityBitType;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public class VariablePasteType extends AbstractFilePasteType {

    /**
     * The pasted variable; every menu action built here assigns this one instance.
     */
    private final Variable variable;
    /**
     * Supplies the localised wording of the replace prompt and the warning title.
     */
    private static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/core/project/nodes/Bundle");


    public VariablePasteType(Transferable transferable, Reference reference, Variable variable, BaseNode<? extends ContainerObject> node) {
        super(transferable, reference, node);
        this.variable = variable;
    }

    @Override
    protected void createPopUpMenu(TopComponent tc, Point p) {
        JPopupMenu popup = new JPopupMenu();
        // Submenu labels show the object name followed by its ID in square brackets.
        JMenu menuItemThis = new JMenu(reference.getName() + " [" + reference.getID() + "]");
        JMenu menuItemParent = new JMenu("Parent: " + reference.getParent().getName() + " [" + reference.getParent().getID() + "]");
        popup.add(menuItemThis);
        popup.add(menuItemParent);
        createPopUpMenuForObject(tc, p, reference, menuItemThis);
        createPopUpMenuForObject(tc, p, reference.getParent(), menuItemParent);
        // Submenus that received no entries are removed, so the popup lists only objects that can
        // take the variable, and it may end up empty.
        if (menuItemThis.getMenuComponents().length == 0) {
            popup.remove(menuItemThis);
        }
        if (menuItemParent.getMenuComponents().length == 0) {
            popup.remove(menuItemParent);
        }
        // The node is selected in the project tree even when there is no TopComponent, but the
        // popup is shown only when one is given.
        UIUtils.selectInProjectTree(Collections.singleton(node));
        if (tc != null) {
            tc.requestActive();
            popup.show(tc, p.x, p.y);
        }
    }

    /**
     * Adds to menuItem the entries that fit variableObject. A graph object gets "Variable to
     * Draw". Each property whose data type is Variable gets an entry named after it. A Visibility
     * Bit property gets "Add as Visibility Variable".
     */
    private void createPopUpMenuForObject(TopComponent tc, Point p, ContainerObject variableObject, JMenu menuItem) {
        final ContainerObject variableObjectFinal = variableObject;
        // type 259: graph object
        if (variableObject.getTypeID() == 259) {
            // The item text becomes the property name. When the object has no property by that
            // name, variableActionPerformed takes its graph branch.
            JMenuItem menuItemGraph = new JMenuItem("Variable to Draw");
            menuItem.add(menuItemGraph);
            menuItemGraph.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JMenuItem item = (JMenuItem) e.getSource();
                    variableActionPerformed(variableObjectFinal, item.getText());
                }
            });
        }
        for (DmPropertyBase varRefPropertie : variableObject.getAllDmProperties()) {
            if (varRefPropertie.getDataType().equals("Variable")) {
                JMenuItem menuItemVariable = new JMenuItem(varRefPropertie.getName());
                menuItem.add(menuItemVariable);
                menuItemVariable.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        JMenuItem item = (JMenuItem) e.getSource();
                        variableActionPerformed(variableObjectFinal, item.getText());
                    }
                });
            }
            // The visibility entry is offered only for integer variables and never for index 9248.
            if (varRefPropertie.getName().equals("Visibility Bit") && variable.getIndex() != 9248 && variable.isInteger()) {
                JMenuItem menuItemVariable = new JMenuItem("Add as Visibility Variable");
                menuItem.add(menuItemVariable);
                menuItemVariable.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        JMenuItem item = (JMenuItem) e.getSource();
                        visibilityActionPerformed(variableObjectFinal);
                    }
                });
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Assigns the variable to the named property when the object has it, asking first if a value
     * is already set. When the property is missing and the object is a graph (type 259), it adds
     * the variable to the graph's items instead. Any other object without the property is left
     * unchanged.
     */
    private void variableActionPerformed(ContainerObject variableObject, String propertyName) {
        VariableType oldVariable = null;
        DmPropertyBase varTypeProperty = variableObject.getDmProperty(propertyName);
        if (varTypeProperty != null) {
            oldVariable = (VariableType) varTypeProperty.getPropertyValue();
        }
        // A new VariableType wrapper is built on each call, so every assignment gets its own
        // instance.
        VariableType varType = new VariableType();
        varType.setVariable(variable);
        DmPropertyBase varRefProperty = variableObject.getDmProperty(propertyName);
        if (varRefProperty != null) {  //if property exist
            // oldVariable was read from this same property above, so the prompt names the
            // assignment that is about to be replaced.
            if (varRefProperty.getPropertyValue() != null) { //if variable is already assigned to property
                String message = BUNDLE.getString("Variable") + " \"" + oldVariable + "\" " + BUNDLE.getString("Variable_Already_Assigned") + " \"" + propertyName + "\" " + "property.\n" + BUNDLE.getString("Do_You_Want_To_Replace") + " \"" + oldVariable + "\" " + BUNDLE.getString("With") + " " + BUNDLE.getString("Variable") + " \"" + variable + "\" ?";
                String title = BUNDLE.getString("Warning");
                int option = JOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                // Only an explicit Yes replaces the old variable. No or closing the dialog keeps it.
                if (option != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            variableObject.setPropertyValue(propertyName, varType);
        } else {
            if (variableObject.getTypeID() == 259) {
                // data type 2000: string variable
                if (variable.getDataType() != 2000) {
                    try {
                        ContainerObject agraph = variableObject;
                        // A component that is not a GraphObject throws a ClassCastException, which
                        // is caught below and printed; nothing is added in that case.
                        GraphObject graph = (GraphObject) agraph.getComponent();
                        if (null != graph) {
                            // Generation 1 platforms allow at most 4 graph variables, others 8
                            DmProjekt project = ActiveProjectHandler.getDefault().getActiveProject();
                            int allowedNumberOfVariables = 0;
                            if (project.getDmOpusPanelTemplate().isPlatformSupported("Generation 1")) {
                                allowedNumberOfVariables = 4;
                            } else {
                                allowedNumberOfVariables = 8;
                            }
                            if (null != graph.getGraphValueItems()) {
                                if (null != graph.getGraphValueItems().getGraphItems()) {
                                    // With a limit of 4, a graph already holding 4 items refuses a
                                    // fifth. The check is skipped when the item container or its
                                    // list is null.
                                    if (graph.getGraphValueItems().getGraphItems().size() >= allowedNumberOfVariables) {
                                        StatusDisplayer.getDefault().setStatusText("Variable NOT added to Graph! Maximum number of variables (" + allowedNumberOfVariables + ") already reached!");
                                        CommonUtils.displayErrorMessage("Variable NOT added to Graph! Maximum number of variables (" + allowedNumberOfVariables + ") already reached!");
                                        return;
                                    }
                                }
                            }
                            // A graph without an item container gets a fresh GraphItemType built
                            // for the active project.
                            GraphItemType gi = graph.getGraphValueItems();
                            if (gi == null) {
                                gi = new GraphItemType(project);
                            }
                            if (gi.getGraphItemsList() != null) {
                                // Duplicates are matched on both index and subindex, so the same
                                // index with a different subindex is still accepted.
                                for (GraphItem currentGraphItem : gi.getGraphItems()) {
                                    if (currentGraphItem.getIndex() == variable.getIndex() && currentGraphItem.getSubIndex() == variable.getSubIndex()) {
                                        CommonUtils.displayWarningMessage("Variable '" + variable.getName() + "' is already added to Graph Object!");
                                        return;
                                    }
                                }
                            }
                            ProjectLanguageUnitManager projectLangUnitMgr = project.getLangUnitManager();
                            GraphItem gitem = new GraphItem(projectLangUnitMgr);
                            // The maximum and minimum values are cast to int, which drops any
                            // fractional part.
                            gitem.setMaxValue((int) variable.getMaxValue());
                            gitem.setMinValue((int) variable.getMinValue());
                            gitem.setIndex(variable.getIndex());
                            gitem.setSubIndex(variable.getSubIndex());
                            gitem.setLineAttributeID(project.getLineAttributeManager().getDefaultLineAttributeID());
                            gi.addGraphItem(gitem);
                            // The graph is recorded as an object referring to the variable only
                            // after the item has been added.
                            variable.addReferringObject(agraph);

                            // gi is written back through the Variables To Draw property and the
                            // properties are refreshed. When the object lacks that property, gi is
                            // not stored, which matters when gi was newly created above.
                            final DmPropertyBase itemsProperty = variableObject.getDmProperty("Variables To Draw"); 
                            if (null!= itemsProperty) {
                                itemsProperty.setValue(gi);
                                variableObject.refreshAllProperties();
                                StatusDisplayer.getDefault().setStatusText("Adjust settings of added variable using \"Variables To Draw\" property editor");
                            }
                        }
                    } catch (ClassCastException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }
                } else {
                    // A string variable is refused three ways: a status-bar text, an error message
                    // and a modal dialog.
                    StatusDisplayer.getDefault().setStatusText("String variable not added to Graph Object!");
                    CommonUtils.displayErrorMessage("String variable not added to Graph Object!");
                    String message = "\"String\" type variable cannot be assigned to Graph Object";
                    String title = "Information";
                    JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), message, title, JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Makes the variable the object's visibility source. It turns Visibility on and stores a
     * VisibilityBitType holding the variable's index, subindex and a bit mask taken from its
     * maximum length. It asks first only when Visibility is already on and the stored bit resolves
     * to a variable in the active project.
     */
    private void visibilityActionPerformed(ContainerObject variableObject) {
        boolean setVisibilityVariable = true;
        DmPropertyBase visibilityProperty = variableObject.getDmProperty("Visibility");
        DmPropertyBase visibilityBitProperty = variableObject.getDmProperty("Visibility Bit");

        // Only an enabled Visibility together with a stored bit counts as an existing assignment.
        // Otherwise the new bit is written without asking.
        if ((Boolean) visibilityProperty.getValue() && visibilityBitProperty.getValue() != null) {
            VisibilityBitType visibilityBit = (VisibilityBitType) visibilityBitProperty.getValue();
            Variable visibilityVariable = ActiveProjectHandler.getDefault().getActiveProject().getCommManager().getVariableHandler().getVariable(visibilityBit.getIndex(), visibilityBit.getSubIndex());
            if (visibilityVariable != null) { //if variable is already assigned to property
                String message = "Visibility \"" + visibilityVariable.getVariableName() + "\" is already assigned to \"Visibility Bit\" property. Do you want to replace \"" + visibilityVariable.getVariableName() + "\" with Variable \"" + variable.getVariableName() + "\" ?";
                String title = BUNDLE.getString("Warning");
                int option = JOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                // Any answer other than Yes, including closing the dialog, leaves both properties
                // unchanged.
                if (option != JOptionPane.YES_OPTION) {
                    setVisibilityVariable = false;
                }
            }
        }
        if (setVisibilityVariable) {
            visibilityProperty.setValue(true);
            VisibilityBitType visibilityBit = new VisibilityBitType();
            // The mask comes from CommonUtils.getMaxValue applied to the variable's maximum
            // length, cast to int.
            visibilityBit.setBitMask((int) CommonUtils.getMaxValue(variable.getMaxLength()));
            visibilityBit.setIndex(variable.getIndex());
            visibilityBit.setSubIndex(variable.getSubIndex());
            visibilityBitProperty.setValue(visibilityBit);
        }
    }
}
