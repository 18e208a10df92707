/*
 * Provides one lazily created handler that records opened editor windows together with their
 * projects, and forwards window events as TCEvents to the registered listeners.
 * initTopComponentListener connects it to the TopComponent registry. The other methods are helpers
 * for JavaScript editors: showing a hint dialog, colouring an editor by project, finding a
 * script's node in the project tree, marking scripts modified, checking whether a script is still
 * open, and saving a project's open scripts. openedTopComponents is package-visible, and this
 * class only reads it.
 */
package org.dorvavik.core.gui.handler.impl;

import java.awt.Color;
import java.awt.Component;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;

import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.nodes.Node.Property;
import org.openide.nodes.Node.PropertySet;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.gui.dialog.HintDialog;
import org.dorvavik.core.gui.handler.api.IGUIHandler;
import org.dorvavik.core.programming.javascript.actions.SaveJSAction;
import org.dorvavik.core.project.nodes.JavaScriptNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.ProjektFactory;
import org.dorvavik.core.project.utilities.ProjectTabColorizationUtils;
import org.dorvavik.core.test.application.ApplicationTestInterface;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.datatypes.Pair;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.dorvavik.utilities.ui.dnd.CommonDropTarget;

public class GUIHandlerImpl implements IGUIHandler {

    public static final String TOP_COMPONENT_NAVIGATOR_PREFERED_ID = "navigatorTC";
    public static final String TOP_COMPONENT_SATELLITE_PREFERED_ID = "SatelliteTopComponentID";
    private static GUIHandlerImpl INSTANCE;

    /**
     * Creates the instance on the first call and returns that same instance from then on.
     */
    public static GUIHandlerImpl getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new GUIHandlerImpl();
        }

        return INSTANCE;
    }
    /**
     * Keyed by hashCode, so an activated editor is set up only the first time it is seen, until a
     * close event removes its key. Each editor is kept with the project that was active when it
     * was first activated.
     */
    final HashMap<Integer, Pair<TopComponent, DmProjekt>> openedTopComponents = new HashMap<>();
    boolean jsEditorHintShown = false;
    /**
     * Registered listeners in the order they were added; addTopComponentListener keeps them free
     * of duplicates (by equals).
     */
    private final ArrayList<TopComponentListener> topComponentListener = new ArrayList<TopComponentListener>();

    @Override
    public ArrayList<TopComponent> getOpenedTopComponents() {
        ArrayList<TopComponent> topComponents = new ArrayList<TopComponent>();
        // The order comes from HashMap iteration, not from the order in which windows were opened.
        for (Pair<TopComponent, DmProjekt> currentEntry : openedTopComponents.values()) {
            topComponents.add(currentEntry.getFirst());
        }
        return topComponents;
    }

    @Override
    public void addTopComponentListener(TopComponentListener newListener) {
        // A listener that is already registered is not added again, so it is notified once per
        // event.
        if (!topComponentListener.contains(newListener)) {
            topComponentListener.add(newListener);
        }
    }

    @Override
    public void removeTopComponentListener(TopComponentListener newListener) {
        // Removes the first equal entry; removing a listener that is not registered does nothing.
        topComponentListener.remove(newListener);
    }

    public void fireTopComponentListener(TCEvent event) {
        // The live list is iterated, so a listener must not add or remove listeners inside its
        // callback.
        for (TopComponentListener l : topComponentListener) {
            l.fireTopComponentEvent(event);
        }
    }

    @Override
    public void initTopComponentListener() {
        // Each call adds another registry listener, so calling it twice would deliver every event
        // twice.
        TopComponent.getRegistry().addPropertyChangeListener(new TopComponentRegistryListener(this));
    }

    void registerDropTargetListener(Component c, DropTargetListener listener) {
        new CommonDropTarget(c, listener);
    }

    void hideTopComponentProperties(TopComponent tc, ArrayList<String> propertiesToHide) {
        // Needs at least one activated node, and only the first one is changed; an empty array
        // throws here.
        final Node activatedNode = tc.getActivatedNodes()[0];
        final PropertySet[] propertySets = activatedNode.getPropertySets();
        for (PropertySet currentPropertySet : propertySets) {
            final Property<?>[] properties = currentPropertySet.getProperties();
            for (Property<?> currentProperty : properties) {
                // Matching uses the display name, not the property's programmatic name.
                if (propertiesToHide.contains(currentProperty.getDisplayName())) {
                    currentProperty.setHidden(true);
                }
            }
        }
    }

    void setTopComponentVisible(String topComponentID) {
                            // Null means no window with that ID exists, in which case nothing
                            // happens.
                            final TopComponent topComponent = WindowManager.getDefault().findTopComponent(topComponentID);
                            if (topComponent != null) {
                                if (topComponent.isOpened()) {
                                    // A window that is already open is brought to the front;
                                    // otherwise close() is called.
                                    topComponent.requestVisible();
                                }
                                else {
                                    topComponent.close();
                                }
                            }
    }

    void showJavaScriptEditorHintDialog() {
        // The preference key defaults to true, and the same key is passed to createHintDialog. The
        // dialog appears only when both this preference and the test switch allow it.
        final boolean activateHint = DorvavikPreferences.getBoolean("HintJSCtrlSpace", true);
        if (activateHint && ApplicationTestInterface.SHOW_JAVASCRIPT_HINT_DIALOG) {
            final HintDialog hintDialog = HintDialog.createHintDialog(UIUtils.getRCPMainWindow(), true, "HintJSCtrlSpace");
            // A null dialog means nothing is shown.
            if (hintDialog != null) {
                hintDialog.setTitle("Hint");

                final String text = "Press the keys above to see the built-in custom functions or" + "<br/>" +
                                    "for usage of the auto completion feature." +
                                    "<br/><br/>" +
                                    "In the lower right corner the file encoding can be changed." + "<br/>" +
                                    "For example UTF-8 must be used to represent Chinese" + "<br/>" +
                                    "characters.";

                hintDialog.setText(text);
                try {
                    final URL url = CommonUtils.getURL("/org/dorvavik/core/programming/javascript/resources/hint_javascript.png");
                    hintDialog.setImage(ImageIO.read(url));
                }
                catch (IOException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
                hintDialog.setVisible(true);
            }
        }
    }

    /**
     * Selects the given nodes in the project tree.
     */
    public static void selectInProjectTree(Set<? extends Node> nodesToSelect) {
        // A Set of a Node subtype cannot be passed as Set<Node>, so the nodes are copied into a
        // new HashSet first.
        UIUtils.selectInProjectTree(new HashSet<Node>(nodesToSelect));
    }

    /**
     * Gives the component a top line in the colour of its project's editor tabs, so an editor
     * shows which project it belongs to. Nothing changes when no colour is found.
     */
    void setProjectColor(TopComponent topComponent, DmProjekt dmProjekt) {
        if (topComponent != null && dmProjekt != null) {
            final Color projectColor = ProjectTabColorizationUtils.getDefault().getTabColorForProject(topComponent, dmProjekt.getName(), dmProjekt.getProjectPath());
            if (projectColor != null) {
                // Draws a 2-pixel line on the top edge only; the left, bottom and right widths are
                // 0.
                topComponent.setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, projectColor));
            }
        }
    }

    /**
     * Selects the node of the JavaScript file with the given path in the project tree, searching
     * the script folders of all open projects.
     */
    void selectJavaScriptInProjectTree(String javaScriptPath) {
        // Both sides of the comparison are made absolute but not canonical, so "a/../b.js" does
        // not match "b.js".
        final String searchedPath = new File(javaScriptPath).getAbsolutePath();
        for (Project currentProject : ProjektFactory.getOpenProjects()) {
            // Projects that have no JavaScript handler or no tree node are skipped.
            if (currentProject instanceof DmProjekt dmProjekt && dmProjekt.getJSHandler() != null && dmProjekt.getJSHandler().getTreeNode() != null) {
                final Node javaScriptNode = findJavaScriptNode(dmProjekt.getJSHandler().getTreeNode(), searchedPath);
                if (javaScriptNode != null) {
                    UIUtils.selectInProjectTree(Collections.singleton(javaScriptNode));
                    // Selection stops at the first match, so if two open projects contain the same
                    // file, the earlier project wins.
                    return;
                }
            }
        }
    }

    private Node findJavaScriptNode(Node parentNode, String searchedPath) {
        // Searches depth-first. A JavaScriptNode is only compared and never searched further;
        // every other node is searched recursively.
        for (Node currentNode : parentNode.getChildren().getNodes()) {
            if (currentNode instanceof JavaScriptNode javaScriptNode) {
                if (new File(javaScriptNode.getJavaScriptFile().getFilePath()).getAbsolutePath().equals(searchedPath)) {
                    return currentNode;
                }
            } else {
                final Node foundNode = findJavaScriptNode(currentNode, searchedPath);
                if (foundNode != null) {
                    return foundNode;
                }
            }
        }
        return null;
    }

    /**
     * Marks the scripts, and with them the project, of the active JavaScript editor as modified.
     */
    void setJavaScriptModified() {
        // Works on whichever window is active. It changes something only if that window has a map
        // entry with a project and a JavaScript handler.
        final TopComponent activatedTopComponent = TopComponent.getRegistry().getActivated();
        if (activatedTopComponent != null) {
            // The key is the window's hashCode, the same key openedTopComponents uses.
            final Pair<TopComponent, DmProjekt> entry = openedTopComponents.get(activatedTopComponent.hashCode());
            if (entry != null && entry.getSecond() != null && entry.getSecond().getJSHandler() != null) {
                entry.getSecond().getJSHandler().setModified(true);
                entry.getSecond().setModified(true);
            }
        }
    }

    /**
     * @return false if an opened editor shows the JavaScript file of the node, else true
     */
    public boolean isJSEditorClosed(Node javaScriptNode) {
        // A node with no resolvable file is reported as closed (true).
        final FileObject nodeFile = getFileObject(javaScriptNode);
        if (nodeFile != null) {
            for (Pair<TopComponent, DmProjekt> currentEntry : openedTopComponents.values()) {
                // getFileObject returns null for a window without a DataObject, and equals(null)
                // is false, so such windows never count as a match.
                if (nodeFile.equals(getFileObject(currentEntry.getFirst()))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Saves every opened JavaScript editor that belongs to the given project.
     */
    public void saveAllOpenedJavaScripts(Project project) {
        // Iterates over a copy of the values, so the map can change while saving without breaking
        // the loop.
        for (Pair<TopComponent, DmProjekt> currentEntry : new ArrayList<>(openedTopComponents.values())) {
            // Matches by reference: only windows recorded with this exact project instance are
            // saved.
            if (currentEntry.getSecond() != null && currentEntry.getSecond() == project) {
                SaveJSAction.getDefault().save(currentEntry.getFirst().getActivatedNodes());
            }
        }
    }

    private static FileObject getFileObject(Node node) {
        FileObject fileObject = null;
        if (node instanceof JavaScriptNode javaScriptNode) {
            // A script node is resolved through its file path after normalizing it;
            // FileUtil.toFileObject yields null if the file does not exist.
            fileObject = FileUtil.toFileObject(FileUtil.normalizeFile(new File(javaScriptNode.getJavaScriptFile().getFilePath())));
        } else if (node != null) {
            // Any other non-null node uses the primary file of its DataObject, if it has one.
            final DataObject dataObject = node.getLookup().lookup(DataObject.class);
            if (dataObject != null) {
                fileObject = dataObject.getPrimaryFile();
            }
        }
        return fileObject;
    }

    private static FileObject getFileObject(TopComponent topComponent) {
        final DataObject dataObject = topComponent.getLookup().lookup(DataObject.class);
        return dataObject != null ? dataObject.getPrimaryFile() : null;
    }

}
