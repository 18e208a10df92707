package org.dorvavik.utilities.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Future;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.modules.project.ui.ProjectTab;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.TreeView;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.text.NbDocument;
import org.openide.util.Exceptions;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.listener.IRCPMainWindowListener;

public class UIUtils {

    /**
     * Poll interval in milliseconds used while waiting for the opened projects.
     */
    private static final int RCP_MAINWINDOW_REFRESH_DELAY = 500;
    /**
     * Name of the output {@link TopComponent}.
     */
    public static String TOP_COMPONENT_OUTPUT = "output";
    /**
     * Name of the variable view {@link TopComponent}.
     */
    public static String TOP_COMPONENT_VARIABLE_VIEW = "VariableViewTopComponentID";

    /*
     * This object holds the main window of the pro*Tool rich client platform.
     */
    private static Frame rcpMainWindow = null;

    /*
     * This flag holds information about the initialization progress of the RCP
     * main frame of pro*Tool.
     */
    private static boolean rcpMainWindowInitialized = false;

    /*
     * This Thread holds the Thread which waits for the pro*Tool RCP main frame
     * to init (only the main frame, no project related initializations).
     */
    private static Thread waitForDorvavikThread = null;

    /*
     * This object holds the ExplorerManager of the project tree so that the
     * developer can use the project tree!
     */
    private static ExplorerManager projectTreeExplorerManager;

    /*
     * This object holds a list of listeners of pro*Tools RCP main frame main
     * window.
     */
    private static final ArrayList<IRCPMainWindowListener> rcpMainWindowListeners = new ArrayList<>();

    /**
     * Returns the state of pro*Tool RCP main window.
     *
     * @return true, if the main frame is initialized, otherwise false
     */
    public static boolean isRCPMainWindowReady() {
        return rcpMainWindowInitialized;
    }

    /**
     * Returns the pro*Tool rich client platform main window.
     *
     * @return the pro*Tool RCP main window
     */
    public static Frame getRCPMainWindow() {
        return rcpMainWindow;
    }

    /**
     * Picks black or white from the weighted sum of the channels divided by 255. For (0, 255, 0)
     * the value is 0.587, so the result is black. For (200, 0, 0) it is about 0.23, so the result
     * is white.
     */
    public static Color getBackgroundColorForForegroundColor(Color color) {
        /*
         * Perceived brightness of the given color.
         */
        double lumiance = (0.299 * color.getRed() + 0.587 * color.getGreen() + 0.144 * color.getBlue()) / 255;
        if (lumiance > 0.5) {
            return Color.BLACK; // bright colors - black font
        } else {
            return Color.WHITE; // dark colors - white font
        }
    }

    /**
     * Returns true, if the pro*Tool rich client platform main window is enabled
     * to select. This method allows third party programs to check the state of
     * the main window too.
     *
     * @return true, if the RCP main frame is enabled to edit. This method
     * returns also false, if the pro*Tool main window is not properly
     * initialized.
     */
    public static boolean isRCPMainWindowEnabled() {
        boolean isRCPMainWindowEnabled = false;

        if (rcpMainWindowInitialized) {
            // This runs only after the flag is set, and by then rcpMainWindow is non-null.
            isRCPMainWindowEnabled = rcpMainWindow.isEnabled();
        }
        return isRCPMainWindowEnabled;
    }

    /**
     * Enables or disables the pro*Tool rich client platform main window for
     * editing.
     *
     * @param enabled if true, the pro*Tool main window is enabled for editing.
     */
    public static void setRCPMainWindowEnabled(boolean enabled) {
        // Calls made before initialization are ignored, not remembered.
        if (rcpMainWindowInitialized) {
            rcpMainWindow.setEnabled(enabled);
        }
    }

    /**
     * This methods sets the project tree explorer manager by using the default
     * way.
     */
    public static void initDefaultExplorerManager() {
        // Runs only while no manager is set. The lookup is deferred to the event queue, so the
        // getter can still return null right after this call. If the tree is not found, null is
        // stored and a later call tries again.
        if (projectTreeExplorerManager == null) {
            /* load project explorer */
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    TopComponent projectTree = WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
                    if (projectTree != null) {
                        // Expects the project tree component to provide an ExplorerManager.
                        setProjectTreeExplorerManager(((ExplorerManager.Provider) projectTree).getExplorerManager());
                    } else {
                        setProjectTreeExplorerManager(null);
                    }
                }
            });
        }
    }

    /**
     * Returns the ExplorerManager of the project tree. It allows third party
     * programs to use the project tree. (Get the current selection and so on..)
     *
     * @return the explorer manager of the project tree
     */
    public static ExplorerManager getProjectTreeExplorerManager() {
        return projectTreeExplorerManager;
    }

    /**
     * Sets the ExplorerManager of the project tree. It allows third party
     * programs to use the project tree. (Get the current selection and so on..)
     *
     * @param explorerManager the ExplorerManager
     */
    public static void setProjectTreeExplorerManager(ExplorerManager explorerManager) {
        projectTreeExplorerManager = explorerManager;
    }

    /**
     * Function that return an ArrayList of all Opened TopComponent in the
     * platform.
     *
     * @return an ArrayList of all Opened TopComponent
     */
    public static ArrayList<TopComponent> getOpenedTopComponents() {
        ArrayList<TopComponent> allTopComponents = new ArrayList<>();
        Set<? extends Mode> modes = WindowManager.getDefault().getModes();
        // The result is ordered by mode, then by the order of the opened components within each
        // mode.
        for (Mode currentMode : modes) {
            TopComponent[] topComponentsOfMode = WindowManager.getDefault().getOpenedTopComponents(currentMode);
            for (TopComponent currentTopComponent : topComponentsOfMode) {
                allTopComponents.add(currentTopComponent);
            }
        }
        return allTopComponents;
    }

    /**
     * Function to know if a top component is open, tested by ID.
     *
     * @param topComponentID The ID of the given top component.
     * @return True, if the component is opened otherwise false.
     */
    public static boolean isTopComponentOpened(final String topComponentID) {
        boolean isTopComponentOpened = false;

        final TopComponent tc = getTopComponent(topComponentID);
        if (tc != null) {
            isTopComponentOpened = tc.isOpened();
        }
        return isTopComponentOpened;
    }

    /**
     * This method return the TopComponent according to the ID. If no top
     * component with the given ID exists, this method return null.
     *
     * @param topComponentID The ID of the given top component.
     * @return the TopComponent according to the ID, otherwise null.
     */
    public static TopComponent getTopComponent(final String topComponentID) {
        TopComponent topComponent = null;
        // A null or empty ID returns null without asking the window manager.
        if ((topComponentID != null) && (!topComponentID.isEmpty())) {
            topComponent = WindowManager.getDefault().findTopComponent(topComponentID);
        }

        return topComponent;
    }

    /**
     * Function to know if the top component is opened, tested by ID or by
     * search to his name.
     *
     * @param topComponentID The ID or the name of top component to search.
     * @param searchByName true, to search the top component by its name.
     * @return True, if the component is opened otherwise false.
     */
    public static boolean isTopComponentOpened(final String topComponentID, boolean searchByName) {
        TopComponent tc;
        // By name, only opened components are searched, so a match means it is open. By ID, this
        // only tests that a component with that ID exists, not isOpened.
        if (searchByName) {
            tc = searchTopComponent(topComponentID);
        } else {
            tc = getTopComponent(topComponentID);
        }
        return tc != null;
    }

    /**
     * Function that search in the platform the top component with the string
     * name.
     *
     * @param topComponentName The name of the top component to search.
     * @return the last opened top component whose name contains the
     * topComponentName param.
     */
    public static TopComponent searchTopComponent(final String topComponentName) {
        TopComponent topComponent = null;
        if ((topComponentName != null) && (!topComponentName.isEmpty())) {
            ArrayList<TopComponent> openedTopComponents = getOpenedTopComponents();
            // Every matching component replaces the previous match, so the last one in mode order
            // wins. The name test is a case-sensitive substring test.
            for (TopComponent currentTopComponent : openedTopComponents) {
                if (currentTopComponent.getName().contains(topComponentName)) {
                    // For a ".js" name (any case), components whose name contains "- Properties"
                    // are skipped, so a property sheet for that file is not returned.
                    if (topComponentName.toLowerCase().endsWith(".js")) {
                        if (!currentTopComponent.getName().contains("- Properties")) {
                            topComponent = currentTopComponent;
                        }
                    } else {
                        topComponent = currentTopComponent;
                    }
                }
            }
        }
        return topComponent;
    }

    /**
     * Requests that the window system put this top component in a state in
     * which it can receive keyboard events. (This is normally called when the
     * top component receives the focus.)
     *
     * @param topComponent The given top component.
     */
    public static void requestActiveTopComponent(final TopComponent topComponent) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (topComponent != null) {
                    topComponent.requestActive();
                }
            }
        });
    }

    /**
     * Requests that the window system put this top component in a state in
     * which it can receive keyboard events. (This is normally called when the
     * top component receives the focus.)
     *
     * @param topComponentId The ID of the given top component.
     */
    public static void requestActiveTopComponent(final String topComponentId) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The lookup happens on the event queue, when the posted task runs, not at the
                // time of the call.
                TopComponent topComponent = WindowManager.getDefault().findTopComponent(topComponentId);
                if (topComponent != null) {
                    topComponent.requestActive();
                }
            }
        });
    }

    /**
     * Function to close the given top component.
     *
     * @param tc The given top component.
     */
    public static void closeTopComponent(final TopComponent tc) {
        if (tc != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The close is posted to the event queue. A component whose canClose returns
                    // false stays open.
                    if (tc.canClose()) {
                        tc.close();
                    }
                }
            });
        }
    }

    /**
     * Gets the Top Component for the ProjectTree.
     *
     * @return A Top Component.
     */
    public static TopComponent getProjectTreeTC() {
        return WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
    }

    /**
     * Updates the state of the tree node. This method expands or collapses a
     * node.
     *
     * @param expand The given boolean to know if the node is expand or
     * collapses.
     * @param nodeToUpdate The given node.
     */
    private static void updateTreeNode(boolean expand, Node nodeToUpdate) {
        /* load project explorer */
        TopComponent tcProjectTree = getProjectTreeTC();
        // find tree view component
        for (Component currentComponent : tcProjectTree.getComponents()) {
            // Only the first TreeView among the direct children of the project tree component is
            // used.
            if (currentComponent instanceof TreeView) {
                TreeView treeView = ((TreeView) currentComponent);
                if (expand) {
                    // Expanding works on the children of the node, not on the node itself.
                    // Collapsing works on the node itself.
                    Children projectChildren = nodeToUpdate.getChildren();
                    for (Node childNode : projectChildren.getNodes()) {
                        treeView.expandNode(childNode);
                    }
                } else {
                    treeView.collapseNode(nodeToUpdate);
                }
                currentComponent.validate();
                break;
            }
        }
    }

    /**
     * Expands the given node and all dependent nodes of the pages folder.
     *
     * @param node The node to expand.
     */
    public static void expandAllPagesTreeNodes(final Node node) {
        final TopComponent projectTreeTC = WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
        final ProjectTab ptab = (ProjectTab) projectTreeTC;
        Method expandMethod = null;
        try {
            // expandNode is a non-public method of ProjectTab, reached by reflection. If it is
            // missing or cannot be invoked, the exception is only printed and no node is expanded.
            // The cast above expects the project tree component to be a ProjectTab.
            expandMethod = ptab.getClass().getDeclaredMethod("expandNode", Node.class);
            expandMethod.setAccessible(true);

            expandMethod.invoke(ptab, node);
            /*
             * Now go through all child nodes of the opened node and expand
             * them too.. but only if their names start with Pages, Alarms,
             * Miniview Pages or Virtual Keyboards.
             */
            for (Node currentChildNode : node.getChildren().getNodes()) {
                if (currentChildNode.getDisplayName().startsWith("Pages")
                        || currentChildNode.getDisplayName().startsWith("Alarms")
                        || currentChildNode.getDisplayName().startsWith("Miniview Pages")
                        || currentChildNode.getDisplayName().startsWith("Virtual Keyboards")) {
                    expandAllPagesTreeNodes(currentChildNode);
                }
            }
        } catch (NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
    }

    /**
     * Expands the given node in the ProjectTree and its child nodes down to
     * the given level.
     *
     * @param nodeToExpand The node to expand
     * @param expandChildrenLevel The number of child levels to expand, or -1
     *
     */
    public static void expandTreeNode(final Node nodeToExpand, int expandChildrenLevel) {
        final TopComponent projectTreeTC = WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
        final ProjectTab ptab = (ProjectTab) projectTreeTC;
        Method expandMethod = null;
        try {
            expandMethod = ptab.getClass().getDeclaredMethod("expandNode", Node.class);
            expandMethod.setAccessible(true);

            // Expand the given node
            expandMethod.invoke(ptab, nodeToExpand);
            // Now go through all child nodes of the opened node and expand
            // them too.
            if (expandChildrenLevel == -1 || expandChildrenLevel > 0) {
                if (nodeToExpand.getChildren().getNodes().length > 0) {
                    for (Node currentChildNode : nodeToExpand.getChildren().getNodes()) {
                        expandTreeNode(currentChildNode, expandChildrenLevel == -1 ? -1 : expandChildrenLevel - 1);
                    }
                }
            }
        } catch (NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Expands the given node in the ProjectTree recursively (not only the given
     * node but all nodes that are below the given node).
     *
     * @param nodeToExpand The node to expand
     * @param expandChildren true, to expand all nodes below the given node
     *
     */
    public static void expandTreeNode(final Node nodeToExpand, boolean expandChildren) {
        final TopComponent projectTreeTC = WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
        final ProjectTab ptab = (ProjectTab) projectTreeTC;
        Method expandMethod = null;
        try {
            expandMethod = ptab.getClass().getDeclaredMethod("expandNode", Node.class);
            expandMethod.setAccessible(true);

            /* first expand the given node itself */
            expandMethod.invoke(ptab, nodeToExpand);
            // Now go through all child nodes of the opened node and expand
            // them too.
            if (expandChildren) {
                if (nodeToExpand.getChildren().getNodes().length > 0) {
                    for (Node currentChildNode : nodeToExpand.getChildren().getNodes()) {
                        expandTreeNode(currentChildNode, true);
                    }
                }
            }
        } catch (NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Collapses the given node in the project tree.
     *
     * @param nodeToCollapse The node to collapse
     */
    public static void collapseTreeNode(Node nodeToCollapse) {
        updateTreeNode(false, nodeToCollapse);
    }

    /**
     * This method must be called to init the proTool rich client platform main
     * window. It waits in a background thread until the opened projects are
     * loaded and the main window is available.
     */
    public static void initRCPMainWindow() {

        // Polls every RCP_MAINWINDOW_REFRESH_DELAY ms until the opened projects have loaded. The
        // main window is taken over only after that. The initialized flag and the listeners are
        // handled on this background thread, not on the event queue.
        waitForDorvavikThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (rcpMainWindow == null) {
                        /*
                         * Check if the opened projects are loaded. Only then
                         * the main RCP window/frame is taken over.
                         */
                        Future<Project[]> projects = OpenProjects.getDefault().openProjects();

                        // Once loading is done, the main window is assigned later on the event
                        // queue. The loop may post several of these assignments before one runs,
                        // because it keeps going until rcpMainWindow is seen as non-null.
                        if (projects.isDone()) {
                            Runnable doRun = new Runnable() {
                                public void run() {
                                    /*
                                     * Here I query the MainFrame again to get
                                     * the real MainFrame object.
                                     */
                                    rcpMainWindow = WindowManager.getDefault().getMainWindow();
                                }
                            };
                            EventQueue.invokeLater(doRun);
                        } else {
                            /*
                             * The projects are not loaded yet, so keep the
                             * main window disabled and wait.
                             */
                            Runnable doRun = new Runnable() {
                                public void run() {
                                    Frame undefinedMainWindow = WindowManager.getDefault().getMainWindow();
                                    undefinedMainWindow.setEnabled(false);
                                }
                            };
                            EventQueue.invokeLater(doRun);
                        }
                        Thread.sleep(RCP_MAINWINDOW_REFRESH_DELAY);
                    }
                    /*
                     * Set the rcpMainWindowInitialized flag.
                     */
                    rcpMainWindowInitialized = true;
                    // Listeners that are already registered are called once, on this thread.
                    // Listeners added later are called in addRCPMainWindowListener instead.
                    fireRCPMainWindowInitialized();

                } catch (InterruptedException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        });
        waitForDorvavikThread.start();
    }

    /**
     * This method repaints the RCP main frame of the RCP platform pro*Tool.
     */
    public static void repaintRCPMainWindow() {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Expects the main window to have been taken over already when the posted task
                // runs.
                getRCPMainWindow().repaint();
            }
        });
    }

    /*
     * From here on: Event for listening to the rcpMainWindow state.
     */
    /**
     * Add a listener to the rcpMainWindow. If the RCP frame is loaded successful
     * the listeners are resolved.
     *
     * @param rcpMainWindowListener The listener to resolve the events.
     */
    public static void addRCPMainWindowListener(final IRCPMainWindowListener rcpMainWindowListener) {
        // A listener added after initialization is called at once on the caller's thread and is
        // still stored. fireRCPMainWindowInitialized runs only once, so it is not called a second
        // time.
        if (rcpMainWindowInitialized) {
            rcpMainWindowListener.rcpMainWindowInitialized();
        }
        rcpMainWindowListeners.add(rcpMainWindowListener);
    }

    /**
     * Remove a listener to the rcpMainWindow.
     *
     * @param rcpMainWindowListener The listener to resolve the events.
     */
    public static void removeRCPMainWindowListener(IRCPMainWindowListener rcpMainWindowListener) {
        // Has no effect on a listener that was never added.
        rcpMainWindowListeners.remove(rcpMainWindowListener);
    }

    /**
     * This method fires the finally done initialization process. It notifies
     * all {@link IRCPMainWindowListener} that initialisation is now done sucessfully.
     */
    private static void fireRCPMainWindowInitialized() {
        for (IRCPMainWindowListener currentRCPMainWindowListener : rcpMainWindowListeners) {
            currentRCPMainWindowListener.rcpMainWindowInitialized();
        }
    }

    /**
     * This method selects the given object in the project tree.
     *
     * @param nodesToSelect The node to select in the project tree.
     *
     */
    public static void selectInProjectTree(final Set<Node> nodesToSelect) {
        // An empty set does nothing. On the event queue the selection is applied at once. From any
        // other thread it is posted and applied later.
        if (nodesToSelect.size() > 0) {
            if (EventQueue.isDispatchThread()) {
                TopComponent projecttree = WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
                try {
                    if (projecttree != null) {
                        ExplorerManager treeExplorerManager = ((ExplorerManager.Provider) projecttree).getExplorerManager();
                        if (treeExplorerManager != null) {
                            // The set is copied into an array. Its order is the iteration order of
                            // the given set.
                            treeExplorerManager.setSelectedNodes(nodesToSelect.toArray(new Node[nodesToSelect.size()]));
                        }
                    }
                } catch (PropertyVetoException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
            } else {
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        TopComponent projecttree = WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
                        if (projecttree != null) {
                            for (Node currentNode : nodesToSelect) {
                                if (currentNode == null) {
                                    System.out.print("asd2");
                                }
                            }
                            ExplorerManager treeExplorerManager = ((ExplorerManager.Provider) projecttree).getExplorerManager();
                            try {
                                treeExplorerManager.setSelectedNodes(nodesToSelect.toArray(new Node[nodesToSelect.size()]));
                            } catch (PropertyVetoException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * This method is for decorating a dialog with specified parent, dialog
     * position.
     *
     * @param parent Parent of the dialog
     * @param dlg Dialog to be decorated
     */
    public static void decorateDialog(final Window parent, final JDialog dlg) {
        Image icon = null;
        // Only a Frame parent supplies an icon. For any other parent a null icon is passed on.
        if ((parent != null) && (parent instanceof Frame)) {
            final Frame parentFrame = (Frame) parent;
            icon = parentFrame.getIconImage();
        }
        decorateDialog(parent, dlg, icon);
    }

    /**
     * This method is for decorating a dialog with specified parent, dialog
     * position and specific icon.
     *
     * @param parent Parent of the dialog
     * @param dlg Dialog to be decorated
     * @param imageIcon The icon of the dialog.
     */
    public static void decorateDialog(final Window parent, final JDialog dlg, Image imageIcon) {
        /* First handle the position.. */
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Window myParent = parent;
                // A null parent falls back to the main window of the window manager.
                if (myParent == null) {
                    myParent = WindowManager.getDefault().getMainWindow();
                }

                final Dimension rect = myParent.getSize();
                final Point loc = myParent.getLocation();
                // Centers the dialog on the parent. With the parent at (100, 50) and size 800x600,
                // a 200x100 dialog goes to (100 + 400 - 100, 50 + 300 - 50) = (400, 300).
                dlg.setBounds(loc.x + (rect.width / 2 - dlg.getWidth() / 2),
                        loc.y + (rect.height / 2 - dlg.getHeight() / 2),
                        dlg.getWidth(),
                        dlg.getHeight());
            }
        });
        /* Then set the icon of the dialog. */
        dlg.setIconImage(imageIcon);

        /* Then notify if the title is not set. */
        String title = dlg.getTitle();
        if (title == null || title.isEmpty()) {
            System.out.println("Title of the Dialog is not set in " + dlg.getName());
        }
    }

    /**
     * This method is for position a dialog with specified parent on the center
     * of the parent window.
     *
     * @param parent Parent of the dialog
     * @param fileChooser fileChooser to be decorated
     */
    public static void decorateDialog(final Frame parent, final JFileChooser fileChooser) {
        /* First handle the position.. */
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Frame myParent = parent;
                if (myParent == null) {
                    myParent = WindowManager.getDefault().getMainWindow();
                }

                final Dimension rect = myParent.getSize();
                final Point loc = myParent.getLocation();
                // Uses the chooser's own size at the time the posted task runs, so that size
                // should be set before the task executes.
                fileChooser.setBounds(loc.x + (rect.width / 2 - fileChooser.getWidth() / 2),
                        loc.y + (rect.height / 2 - fileChooser.getHeight() / 2),
                        fileChooser.getWidth(),
                        fileChooser.getHeight());
            }
        });
    }

    /**
     * This function is used to set the application title.
     *
     * @param title The title of the application.
     * @return true if the new application name is set otherwise false.
     */
    public static boolean setAppTitle(final String title) {
        boolean titleSet = false;
        // Before the main window has been taken over, the title is not set and false is returned.
        if (getRCPMainWindow() != null) {
            getRCPMainWindow().setTitle(title);
            titleSet = true;
        }
        return titleSet;
    }

    /**
     * This method adds a specific action to the given editor.
     * 
     * @param editor The given Editor Pane.
     * @param action The action that must be added to the given Editor Pane.
     */
    public static void addActionToEditorToolbar(JEditorPane editor, Action action) {
        if (editor != null && action != null) {
            Document doc = editor.getDocument();
            // The action is added to a newly created toolbar, and only if the document provides a
            // custom toolbar. Otherwise nothing happens.
            if (doc instanceof NbDocument.CustomToolbar) {
                JToolBar toolbar = ((NbDocument.CustomToolbar) doc).createToolbar(editor);
                toolbar.add(action);
            }
        }
    }

    /**
     * Function to set the visibility of the top component that depend to the
     * current opened scene.
     *
     * @param painting Set to true if the top component must be visible.
     */
    public static void enableSceneDependentTopComponentPainting(boolean painting) {
        // Matches on the simple class name only. A component of another class, including a
        // subclass with a different name, is left as it is.
        final Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
        for (final TopComponent currentTopComponent : topComponents) {
            String className = currentTopComponent.getClass().getSimpleName();
            switch (className) {
                case "ProjectTab":
                case "NbSheet":
                case "SatelliteTopComponent":
                case "DorvavikPageTopComponent":
                case "DorvavikMiniViewPageTopComponent":
                    // This changes only visibility. The components stay opened.
                    currentTopComponent.setVisible(painting);
                    break;
            }
        }
    }

    /*
     * Functions to get the search top component open.
     */
    /**
     * This method opens the top component for performing a search. Using this
     * method ensures that the given top component is opened in the AWT (Swing)
     * event queue.
     */
    public static void openSearchTopComponent() {
        // The event dispatch thread opens the window directly. Every other thread
        // blocks in invokeAndWait until the window has been opened on the event queue, so the
        // window is open when this method returns.
        if (EventQueue.isDispatchThread()) {
            openSearchWindow();
        } else {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        openSearchWindow();
                    }
                });
            } catch (InterruptedException | InvocationTargetException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }

    /**
     * This method opens the find usages top component at tab position 3 and
     * activates it.
     */
    private static void openSearchWindow() {
        // Nothing happens if the find usages component is not registered.
        TopComponent topWindow = WindowManager.getDefault().findTopComponent("FindUsagesTopComponentID");
        if (topWindow != null) {
            /* Display the window. */
            topWindow.openAtTabPosition(3);
            topWindow.requestActive();
        }
    }

    /**
     * This method opens and activates the image library top component. Call it on the event
     * queue.
     */
    public static void openImageLibraryTopComponent() {
        openTopComponent("ImageLibraryTopComponent", true);
    }

    /**
     * This method opens and activates the Jira issue view top component. Call it on the event
     * queue.
     */
    public static void openJiraIssueViewTopComponent() {
        openTopComponent("JiraIssueViewTopComponent", true);
    }

    /**
     * This method opens the Jira issue details top component. Call it on the event queue.
     *
     * @param forceOpen true opens and activates the component; false only keeps an already
     * opened component up to date and does not open it
     */
    public static void openJiraIssueDetailsTopComponent(final boolean forceOpen) {
        openTopComponent("JiraIssueDetailsTopComponent", forceOpen);
    }

    private static void openTopComponent(final String topComponentID, final boolean activate) {
        // Nothing happens if the component is not registered.
        TopComponent topComponent = WindowManager.getDefault().findTopComponent(topComponentID);
        if (topComponent != null && activate) {
            topComponent.open();
            topComponent.requestActive();
        }
    }

    /**
     * prevent class instantiation..
     */
    private UIUtils() {
    }
}
