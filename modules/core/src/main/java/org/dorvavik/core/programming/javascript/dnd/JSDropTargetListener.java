/*
 * Lets a JavaScript editor pane accept drops from the project's trees and turns each drop into
 * inserted script text. While dragging, dragOver keeps the caret under the pointer. drop checks
 * the flavors in a fixed order (variable, existing object, mapping object, files) and handles only
 * the first one the drop supports. Dropped variables and objects have their name or ids stored in
 * fields, and a popup menu is shown; the shared action listener later reads those fields and
 * inserts the chosen call at the caret. A dropped script file is inserted at once as an
 * includeFile call.
 */
package org.dorvavik.core.programming.javascript.dnd;

import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;

import org.netbeans.modules.editor.NbEditorUtilities;
import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.MappingObjectNode;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.programming.javascript.codecompletion.interfaces.IJSFunction;
import org.dorvavik.core.project.nodes.CommonNode;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.io.DorvavikFile;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public class JSDropTargetListener implements DropTargetListener {

    /**
     * Menu item labels. The action listener switches on the clicked item's text, so each label
     * must stay distinct and must equal the case it is meant to reach.
     */
    private static final String JS_PREDEFINED_FUNCTION_INSERT_VARIABLE_NAME = "Insert variable name";
    private static final String JS_PREDEFINED_FUNCTION_GET_VARIABLE_VALUE = "getVariableValue()";
    private static final String JS_PREDEFINED_FUNCTION_SET_VARIABLE_VALUE = "setVariableValue()";
    private static final String JS_PREDEFINED_FUNCTION_GET_PROPERTY = "getProperty()";
    private static final String JS_PREDEFINED_FUNCTION_SET_PROPERTY = "setProperty()";
    private static final String JS_PREDEFINED_FUNCTION_MOVE_DDO = "moveDDO()";

    /**
     * Target of caret moves and text insertion; dragOver, drop and the menu actions all
     * dereference it.
     */
    private JEditorPane editorPane;
    /**
     * Path of the edited script and its scope; the scope is written as prefix of the inserted
     * predefined function calls, as the converter and the code completion do.
     */
    private String javaScriptPath;
    /**
     * A null or unknown scope gives inserted calls no prefix.
     */
    private IJSFunction.Scope scope;
    /**
     * Drop state read by the menu actions: set by drop, kept until a later drop overwrites it, so
     * a click inserts whatever the last drop left. Starts as "" and -1.
     */
    private String variableName;
    private int id;
    private int parentID;
    /**
     * Created once by the constructor and attached to every popup item, so all menus share the
     * same insertion logic.
     */
    private ActionListener dropActionListener;

    /**
     * Chains through the next constructor, so the pane is null, the path is null and the scope is
     * unknown.
     */
    public JSDropTargetListener() {
        this(null);
    }

    public JSDropTargetListener(JEditorPane editorPane) {
        this(editorPane, null, IJSFunction.Scope.unknown);
    }

    /**
     * initActionListener must run here, because drop attaches dropActionListener to its menu items
     * and would otherwise attach null.
     */
    public JSDropTargetListener(JEditorPane editorPane, String javaScriptPath, IJSFunction.Scope scope) {
        this.editorPane = editorPane;
        this.javaScriptPath = javaScriptPath;
        this.scope = scope;
        this.variableName = "";
        this.id = -1;
        this.parentID = -1;
        initActionListener();
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        // nothing
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
        // nothing
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
        // nothing
    }

    /**
     * Maps the drag point to a document offset and moves the caret there, so the caret follows the
     * pointer. The menu actions and file drops insert at the caret, which is why text lands where
     * it was dropped.
     */
    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        Point loc = dtde.getLocation();
        editorPane.setCaretPosition(editorPane.viewToModel2D(loc));
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        // Taken from the live mouse pointer rather than from the event; used only to place the
        // popup, and it is (0,0) when the pointer is outside the pane.
        Point dropLocation = calcDropLocation();
        if (dtde.isDataFlavorSupported(FlavorConstants.VARIABLE_FLAVOR)) {
            try {
                // 1st: get the name of the variable.
                Transferable transferable = dtde.getTransferable();
                // The variable name is cut from the lookup's text between the first '[' and the
                // first ']'; e.g. a text of the form "x[counter]" yields "counter".
                Lookup lookup = (Lookup) transferable.getTransferData(FlavorConstants.VARIABLE_FLAVOR);
                String lookupVariableName = lookup.toString();
                this.variableName = lookupVariableName.substring(lookupVariableName.indexOf('[') + 1, lookupVariableName.indexOf(']'));

                // An empty name between the brackets shows no menu, so nothing is inserted.
                if (!variableName.isEmpty()) {
                    // 2nd: show popup for variables
                    JPopupMenu popup = new JPopupMenu();
                    JMenuItem mnuGetVariableName = new JMenuItem(JS_PREDEFINED_FUNCTION_INSERT_VARIABLE_NAME);
                    JMenuItem mnuGetVariableValue = new JMenuItem(JS_PREDEFINED_FUNCTION_GET_VARIABLE_VALUE);
                    JMenuItem mnuSetVariableValue = new JMenuItem(JS_PREDEFINED_FUNCTION_SET_VARIABLE_VALUE);

                    mnuGetVariableName.addActionListener(dropActionListener);
                    mnuGetVariableValue.addActionListener(dropActionListener);
                    mnuSetVariableValue.addActionListener(dropActionListener);

                    popup.add(mnuGetVariableName);
                    popup.add(mnuGetVariableValue);
                    popup.add(mnuSetVariableValue);

                    // Nothing is inserted yet; text is added only when an item is clicked and
                    // dropActionListener runs.
                    popup.show(editorPane, dropLocation.x, dropLocation.y);
                }
            } catch (UnsupportedFlavorException e) {
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        } else if (dtde.isDataFlavorSupported(FlavorConstants.EXISTING_OBJECT_FLAVOR)) {
            try {
                Transferable transferable = dtde.getTransferable();
                Object object = transferable.getTransferData(FlavorConstants.EXISTING_OBJECT_FLAVOR);
                // Only CommonNode payloads are handled; any other object is ignored without a
                // menu.
                if (object instanceof CommonNode) {
                    CommonNode node = (CommonNode) object;
                    AbstractSingularObject dmObject = node.getDmObject();
                    if (dmObject != null) {
                        this.id = dmObject.getID();
                        ContainerObject parentObject = dmObject.getParent();
                        // With no parent, parentID keeps its previous value.
                        if (parentObject != null) {
                            // type 24: the parent id is taken from the enclosing page
                            if (parentObject.getTypeID() == 24) {
                                DmAbstractPage parentPage = dmObject.getParentPage();
                                if (parentPage != null) {
                                    this.parentID = parentPage.getID();
                                }
                            } else {
                                this.parentID = parentObject.getID();
                            }
                        }
                    }

                    // An id of -1 means the object supplied no usable id, so no menu is shown.
                    if (dmObject != null && this.id != -1) {
                        // Show popup for functions
                        JPopupMenu popup = new JPopupMenu();
                        JMenuItem mnuGetProperty = new JMenuItem(JS_PREDEFINED_FUNCTION_GET_PROPERTY);
                        JMenuItem mnuSetProperty = new JMenuItem(JS_PREDEFINED_FUNCTION_SET_PROPERTY);
                        // Only this branch offers moveDDO, because only here is parentID computed.
                        JMenuItem mnuMoveDDO = new JMenuItem(JS_PREDEFINED_FUNCTION_MOVE_DDO);

                        mnuGetProperty.addActionListener(dropActionListener);
                        mnuSetProperty.addActionListener(dropActionListener);
                        mnuMoveDDO.addActionListener(dropActionListener);

                        popup.add(mnuGetProperty);
                        popup.add(mnuSetProperty);
                        popup.add(mnuMoveDDO);

                        popup.show(editorPane, dropLocation.x, dropLocation.y);
                    }
                }

            } catch (UnsupportedFlavorException e) {
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        } else if (dtde.isDataFlavorSupported(FlavorConstants.MAPPING_OBJECT_FLAVOR)) {
            try {
                Transferable transferable = dtde.getTransferable();
                Object object = transferable.getTransferData(FlavorConstants.MAPPING_OBJECT_FLAVOR);
                // Mapping objects get only the property menu, since no parent id is derived for
                // them.
                if (object instanceof MappingObjectNode) {
                    MappingObjectNode node = (MappingObjectNode) object;
                    AbstractMappingObject mappingObject = node.getBaseObject();
                    if (mappingObject != null) {
                        this.id = mappingObject.getID();

                        if (this.id != -1) {
                            // Show popup for functions
                            JPopupMenu popup = new JPopupMenu();
                            JMenuItem mnuGetProperty = new JMenuItem(JS_PREDEFINED_FUNCTION_GET_PROPERTY);
                            JMenuItem mnuSetProperty = new JMenuItem(JS_PREDEFINED_FUNCTION_SET_PROPERTY);

                            mnuGetProperty.addActionListener(dropActionListener);
                            mnuSetProperty.addActionListener(dropActionListener);

                            popup.add(mnuGetProperty);
                            popup.add(mnuSetProperty);

                            popup.show(editorPane, dropLocation.x, dropLocation.y);
                        }
                    }
                }

            } catch (UnsupportedFlavorException e) {
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        } else if (dtde.isDataFlavorSupported(FlavorConstants.FILES_FLAVOR)) {
            try {
                // get the dropped file and the name of the edited file
                Transferable transferable = dtde.getTransferable();
                DorvavikFile file = (DorvavikFile) transferable.getTransferData(FlavorConstants.FILES_FLAVOR);
                String currentFileName;
                // The edited file's name comes from the given path when present, otherwise from
                // the FileObject behind the editor's document.
                if (javaScriptPath != null) {
                    currentFileName = new File(javaScriptPath).getName();
                } else {
                    FileObject fileObject = NbEditorUtilities.getFileObject(editorPane.getDocument());
                    currentFileName = CommonUtils.getFileName(fileObject.getPath(), true);
                }

                // Dropped files that IOUtils.endsWithJs rejects are ignored without a message.
                if (IOUtils.endsWithJs(file.getName())) {
                    // Only names are compared, so a dropped file with the same name as the edited
                    // one is refused whatever its folder.
                    if (currentFileName.equals(file.getName())) {
                        JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), "Including a file into itself is not supported.", "Error", JOptionPane.ERROR_MESSAGE);
                    } else {
                        int currentCarretPosition = editorPane.getCaretPosition();
                        // Inserts at the caret set by dragOver; e.g. dropping "util.js" adds
                        // includeFile("util.js"); followed by a line break.
                        editorPane.getDocument().insertString(currentCarretPosition, "includeFile(\"" + file.getName() + "\");\n", null);
                    }
                }
            } catch (UnsupportedFlavorException e) {
            } catch (BadLocationException | IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }

    }

    /**
     * Builds the single listener shared by all popup items. It reads the clicked item's label and
     * inserts the matching call, filled from the fields the last drop set.
     */
    private void initActionListener() {
        this.dropActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JMenuItem item = (JMenuItem) e.getSource();
                String clickedPropName = item.getText();
                // The caret still holds the offset dragOver gave it, unless it moved while the
                // menu was open.
                int currentCarretPosition = editorPane.getCaretPosition();
                try {
                    switch (clickedPropName) {
                        case JS_PREDEFINED_FUNCTION_GET_PROPERTY:
                            // E.g. id 42 with no scope prefix inserts getProperty(42,
                            // "propertyName"); the quoted name and propertyValue are placeholders
                            // for the user to replace.
                            editorPane.getDocument().insertString(currentCarretPosition, getScopePrefix() + "getProperty(" + id + ", \"propertyName\")", null);
                            break;
                        case JS_PREDEFINED_FUNCTION_SET_PROPERTY:
                            editorPane.getDocument().insertString(currentCarretPosition, getScopePrefix() + "setProperty(" + id + ", \"propertyName\", propertyValue)", null);
                            break;
                        case JS_PREDEFINED_FUNCTION_MOVE_DDO:
                            // Argument order is parent id, then object id; newX and newY are left
                            // as placeholders.
                            editorPane.getDocument().insertString(currentCarretPosition, getScopePrefix() + "moveDDO(" + parentID + ", " + id + ", newX, newY)", null);
                            break;
                        case JS_PREDEFINED_FUNCTION_INSERT_VARIABLE_NAME:
                            // Only the quoted name is inserted, with no scope prefix.
                            editorPane.getDocument().insertString(currentCarretPosition, "\"" + variableName + "\"", null);
                            break;
                        case JS_PREDEFINED_FUNCTION_GET_VARIABLE_VALUE:
                            editorPane.getDocument().insertString(currentCarretPosition, getScopePrefix() + "getVariableValue(\"" + variableName + "\")", null);
                            break;
                        case JS_PREDEFINED_FUNCTION_SET_VARIABLE_VALUE:
                            editorPane.getDocument().insertString(currentCarretPosition, getScopePrefix() + "setVariableValue(\"" + variableName + "\", \"variableValue\")", null);
                            break;
                    }
                    // Hands focus back to the editor after the popup closes, so typing continues
                    // in the script.
                    editorPane.requestFocus();
                } catch (BadLocationException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        };
    }

    /**
     * "pclient." or "nav." for a script of a known scope, otherwise no prefix.
     */
    private String getScopePrefix() {
        // A null scope is treated like unknown; any other scope contributes its toString()
        // followed by a dot.
        return (scope == null || scope == IJSFunction.Scope.unknown) ? "" : scope.toString() + ".";
    }

    /**
     * Converts the screen pointer position to coordinates relative to the pane. E.g. with the pane
     * at (100,200) on screen and the pointer at (150,260), it returns (50,60). When the pane is
     * not showing or the pointer is outside it, the result is (0,0). The left and top edges count
     * as outside; the right and bottom edges count as inside.
     */
    private Point calcDropLocation() {
        Point mouseLocation = MouseInfo.getPointerInfo().getLocation();
        Point dropLocation = new Point();

        if (editorPane.isShowing()) {
            Point location = editorPane.getLocationOnScreen();
            Dimension size = editorPane.getSize();

            if (location.x < mouseLocation.x
                    && location.y < mouseLocation.y
                    && location.x + size.width >= mouseLocation.x
                    && location.y + size.height >= mouseLocation.y) {
                dropLocation.x = mouseLocation.x - location.x;
                dropLocation.y = mouseLocation.y - location.y;
            }
        }
        return dropLocation;
    }
}
