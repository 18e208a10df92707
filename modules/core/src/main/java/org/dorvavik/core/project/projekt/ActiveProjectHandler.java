/*
 * Tracks which DmProjekt counts as the active project and tells registered listeners when it
 * changes. A background scanner thread sleeps until checkActiveProject requests a check. It then
 * polls the NetBeans open-projects future every 200 ms, and once loading is done it expands newly
 * created projects in the tree and attaches a listener to the global node selection. Each
 * selection change re-runs findActiveProject on the event thread, which picks a project through a
 * fixed order of fallbacks. The project field is written on the event thread and read by callers
 * and listeners, while the listener list is guarded by handlerSync.
 */
package org.dorvavik.core.project.projekt;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public class ActiveProjectHandler {
    private static ActiveProjectHandler instance;
    private final Object handlerSync = new Object();
    private final Object waitForProjectThreadSync = new Object();
    private final Thread waitForProjectThread;
    private boolean runWaitForProjectThread = true;
    private boolean checkRequested = false;
    /**
     * Last project chosen by the selection listener; null when none is active or projects are
     * still loading.
     */
    DmProjekt project = null;
    private final ArrayList<ActiveProjectListener> projectListener = new ArrayList<ActiveProjectListener>();
    //lookup result the listener is attached to
    private Lookup.Result<Node> selectedNodes;
    private final LookupListener lookupListener = new LookupListener() {
        @Override
        public void resultChanged(LookupEvent le) {
            // Deferred to the event thread, since findActiveProject reads window-system and
            // component state.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    final DmProjekt tmpProject = findActiveProject();
                    // Identity comparison: only a different project object, or a switch between
                    // null and non-null, is acted on.
                    if (tmpProject != project) {
                        // Global cleanup runs only when nothing could be chosen and the factory
                        // reports no open projects at all.
                        if (tmpProject == null && !projectsOpen()) {
                            ProjektFactory.globalCleanUp();
                        }
                        // The field is updated even when the event below is skipped. A project
                        // whose CommManager is still null becomes current without notifying
                        // listeners, and selecting it again later compares equal and fires
                        // nothing.
                        project = tmpProject;
                        if (project == null || (project != null && project.getCommManager() != null)) {
                            fireActiveProjectChanged();
                            setFocusToProjectTree();
                        }
                    }
                }
            });
        }
    };

    /**
     * Lazily creates the single instance; the first call also starts the scanner thread.
     */
    public static ActiveProjectHandler getDefault() {
        if (instance == null) {
            instance = new ActiveProjectHandler();
        }
        return instance;
    }

    private ActiveProjectHandler() {
        waitForProjectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isProjectLoaded = false;
                while (runWaitForProjectThread) {
                    synchronized (waitForProjectThreadSync) {
                        try {
                            // Blocks until checkActiveProject has requested a check, also one made
                            // while polling; each request starts a new poll of the open-projects future.
                            while (!checkRequested) {
                                waitForProjectThreadSync.wait();
                            }
                            checkRequested = false;
                            isProjectLoaded = false;
                        } catch (InterruptedException ex) {
                            SystemUtils.printStackTrace(ex, true);
                        }
                    }
                    // Polls instead of blocking on get(), retrying every 200 ms until the future
                    // has finished.
                    while (!isProjectLoaded) {
                        Future<Project[]> projects = OpenProjects.getDefault().openProjects();
                        if (projects.isDone()) {
                            isProjectLoaded = true;
                            expandProjectTree();
                            // Each completed poll creates a fresh lookup result, attaches the
                            // listener to it and evaluates the current selection at once.
                            registerNodeListener();
                        } else if (projects.isCancelled()) {
                            isProjectLoaded = true;
                        } else {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException ex) {
                                SystemUtils.printStackTrace(ex, true);
                            }
                        }
                    }
                }
            }
        }, "ActiveProject-Scanner");
        waitForProjectThread.start();
    }

    public DmProjekt getActiveProject() {
        return project;
    }

    boolean projectsOpen() {
        return ProjektFactory.getOpenProjects().length > 0;
    }

    void setFocusToProjectTree() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                UIUtils.getProjectTreeTC().requestActive();
            }
        });
    }

    /**
     * Returns the active DmProjekt, or null if nothing is open, the chosen project is not a
     * DmProjekt, or projects are still loading. The fallback order is the only open project, then
     * a selected node in a component whose name contains Projects, then a showing editor, then the
     * main project, then the first DmProjekt. Example: with three open projects, nothing selected,
     * no editor showing, no main project, and only openProjects[1] a DmProjekt, the result is
     * openProjects[1].
     */
    DmProjekt findActiveProject() {
        DmProjekt activeDmProject = null;
        Project[] openProjects = ProjektFactory.getOpenProjects();
        if (openProjects.length > 0) {
            Project activeProject = null;
            // Event 1. Nur ein Projekt ist offen
            if (openProjects.length == 1) {
                activeProject = openProjects[0];
            }
            // Event 2. Mehrere Projekte sind offen: das Projekt der im Projektbaum selektierten Node wird genutzt.
            if (activeProject == null) {
                for (final TopComponent currentTC : TopComponent.getRegistry().getOpened()) {
                    final String currentTCName = currentTC.getName();
                    if (currentTCName != null && currentTCName.contains("Projects")) {
                        final Node[] sn = currentTC.getActivatedNodes();
                        if (sn != null) {
                            for (final Node currentSelectedNode : sn) {
                                // Overwrites the result for each node, so the last activated node
                                // decides, and a node without a Project in its lookup resets the
                                // choice to null.
                                activeProject = currentSelectedNode.getLookup().lookup(Project.class);
                            }
                        }
                    }
                }
            }
            // Event 3. Keine Projektnode ist selektiert, aber ein Editor ist sichtbar. Dann wird dessen Projekt aktiviert.
            if (activeProject == null) {
                final Set<? extends Mode> modes = WindowManager.getDefault().getModes();
                for (Mode mode : modes) {
                    final TopComponent[] tcs = WindowManager.getDefault().getOpenedTopComponents(mode);
                    for (final TopComponent tc : tcs) {
                        if (WindowManager.getDefault().isEditorTopComponent(tc) && tc.isShowing()) {
                            // The last showing editor decides; a later editor without a Project in
                            // its lookup resets the result to null.
                            activeProject = tc.getLookup().lookup(Project.class);
                        }
                    }
                }
            }
            // Event 4. In NB wurde das Hauptprojekt gesetzt. Dann wird diese genutzt.
            if (activeProject == null) {
                activeProject = OpenProjects.getDefault().getMainProject();
            }
            // Falls kein Hauptprojekt ausgewählt ist und mehrere Projekte offen sind, dann wird das erste Projekt des Typs "DmProjekt" benutzt
            if (activeProject == null && openProjects.length > 1) {
                // Only reached with several projects open, because with one open project the first
                // step already chose it.
                for (int i = 0; i < openProjects.length && activeProject == null; i++) {
                    final Project p = openProjects[i];
                    if (p instanceof DmProjekt) {
                        activeProject = p;
                    }
                }
            }
            if (activeProject != null && activeProject instanceof DmProjekt) {
                activeDmProject = (DmProjekt) activeProject;
                // Solange die Projekte noch geladen werden, gibt es kein aktives Projekt; der Scanner-Thread wartet darauf.
                Future<Project[]> projects = OpenProjects.getDefault().openProjects();
                // While loading is unfinished, null is returned and a scanner check is requested.
                // Once loading completes, the listener is registered again and this method runs
                // once more.
                if (!projects.isDone()) {
                    activeDmProject = null;
                    checkActiveProject();
                }
            }
        }
        return activeDmProject;
    }

    /**
     * Duplicates are ignored. A new listener is told the current project at once, possibly null,
     * while handlerSync is held.
     */
    public void addActiveProjectListener(ActiveProjectListener listener) {
        synchronized (handlerSync) {
            if (!projectListener.contains(listener)) {
                projectListener.add(listener);
                listener.projectChanged(project);
            }
        }
    }

    public void removeActiveProjectListener(ActiveProjectListener listener) {
        synchronized (handlerSync) {
            if (projectListener.contains(listener)) {
                projectListener.remove(listener);
            }
        }
    }

    /**
     * Calls every listener in registration order while holding handlerSync. Callbacks must not add
     * or remove listeners, because the list is being iterated in place.
     */
    void fireActiveProjectChanged() {
        synchronized (handlerSync) {
            for (ActiveProjectListener listener : projectListener) {
                listener.projectChanged(project);
            }
        }
    }

    public void registerNodeListener() {
        // Signal, falls global eine neue Node selektiert wurde.
        selectedNodes = Utilities.actionsGlobalContext().lookupResult(Node.class);
        selectedNodes.addLookupListener(lookupListener);
        // Calls the listener directly so the active project is computed now rather than on the
        // next selection change; the event argument is unused, so null is passed.
        lookupListener.resultChanged(null);
    }

    /**
     * Repeated calls made before the scanner wakes lead to a single poll.
     */
    public void checkActiveProject() {
        synchronized (waitForProjectThreadSync) {
            checkRequested = true;
            waitForProjectThreadSync.notify();
        }
    }

    /**
     * Collects the BaseNode instances among the activated nodes of every opened component whose
     * name contains Projects. Other node types are skipped, and the list is empty when nothing
     * matches.
     */
    public ArrayList<BaseNode<ContainerObject>> getSelectedNodes() {
        final Set<TopComponent> allTC = TopComponent.getRegistry().getOpened();
        final ArrayList<BaseNode<ContainerObject>> selectedNodes = new ArrayList<BaseNode<ContainerObject>>();
        for (final TopComponent currentTC : allTC) {
            final String currentTCName = currentTC.getName();
            if (currentTCName != null && currentTCName.contains("Projects")) {
                for (final Node currentNode : currentTC.getActivatedNodes()) {
                    if (currentNode instanceof BaseNode) {
                        selectedNodes.add((BaseNode) currentNode);
                    }
                }
            }
        }
        return selectedNodes;
    }

    /**
     * Klappt für ein neu geöffnetes Projekt den Projektbaum auf und öffnet ggf. die Homepage
     */
    private void expandProjectTree() {
        Future<Project[]> projects = OpenProjects.getDefault().openProjects();
        try {
            // Runs on the scanner thread only after the future reported done, so get() returns
            // without waiting.
            for (final Project currentProject : projects.get()) {
                if (currentProject instanceof DmProjekt) {
                    final DmProjekt dmProjekt = (DmProjekt) currentProject;
                    final boolean newProject = dmProjekt.isNewProject();
                    if (newProject) {
                        final ExplorerManager em = UIUtils.getProjectTreeExplorerManager();
                        if (em != null && em.getExploredContext() != null) {
                            Children c = UIUtils.getProjectTreeExplorerManager().getRootContext().getChildren();
                            for (final Node currentNode : c.getNodes()) {
                                // Matches the tree node to the project by display name. The UI
                                // work goes to the event thread, which also clears the new-project
                                // flag so the expansion happens only once.
                                if (currentNode.getDisplayName().equals(dmProjekt.getName())) {
                                    EventQueue.invokeLater(new Runnable() {
                                        public void run() {
                                            UIUtils.expandAllPagesTreeNodes(currentNode);
                                            dmProjekt.setNewProject(false);
                                            // The homepage opens only when the factory reports
                                            // that the last created project's homepage is not
                                            // already open.
                                            if (!ProjektFactory.isLastCreatedProjectHomepageOpened()) {
                                                dmProjekt.openHomePage();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
        } catch (ExecutionException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
