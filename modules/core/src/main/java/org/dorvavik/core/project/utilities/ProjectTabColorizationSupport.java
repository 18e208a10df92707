/*
 * Maps editor tabs to open projects so that NetBeans multi-tab decorators can color tabs by
 * project. getOpenProjects wraps each open project in a new proxy, and proxies for the same
 * directory path share one data record. getProjectForTab finds a tab's project path, either from a
 * PageTopComponent's project or from a multi-view component's tooltip. It turns backslashes into
 * slashes, matches the path against the open projects, and caches the first proxy found for each
 * path so later lookups return that same instance. One OpenProjects listener is attached while any
 * change listener is registered, and it forwards every project property change as a change event.
 */
package org.dorvavik.core.project.utilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.event.ChangeListener;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.core.multitabs.impl.ProjectSupport;
import org.netbeans.core.multiview.MultiViewCloneableTopComponent;
import org.netbeans.swing.tabcontrol.TabData;
import org.openide.util.ChangeSupport;
import org.openide.util.RequestProcessor;
import org.dorvavik.core.gui.sceneDesigner.PageTopComponent;
import org.dorvavik.core.project.projekt.DmProjekt;

public class ProjectTabColorizationSupport extends ProjectSupport {

    // Weak cache of project proxies keyed by project path, so that the same
    // proxy instance is returned for tabs of the same project.
    private static final Map<String, ProjectProxy> file2project
            = new WeakHashMap<>(50);

    /**
     * Used only as the event source object for changeSupport.
     */
    private static final RequestProcessor RP = new RequestProcessor("TabProjectBridge"); //NOI18N
    private static final ChangeSupport changeSupport = new ChangeSupport(RP);

    /**
     * Non-null only while it is registered on OpenProjects; it is read and written under the
     * changeSupport lock.
     */
    private static PropertyChangeListener projectsListener;

    /**
     * One data record per project directory path, so every proxy created for that path shares the
     * same ProjectProxyData instance.
     */
    private static final HashMap<String, ProjectProxyData> ProjectProxyDataMap = new HashMap<>();

    /**
     * Returns a new proxy on each call but reuses the stored data record, so two calls for
     * /work/demo give two distinct proxies holding the same ProjectProxyData.
     */
    private static ProjectProxy createProxy(Project p) {
        final String name = p.getProjectDirectory().getName();
        final String path = p.getProjectDirectory().getPath();

        if (!ProjectProxyDataMap.containsKey(path)) {
            ProjectProxyDataMap.put(path, new ProjectProxyData(name, path));
        }

        return new ProjectProxy(ProjectProxyDataMap.get(path), name, path);
    }

    /**
     * name holds the project directory's name and path holds its path, as read in createProxy.
     */
    public record ProjectProxyData(
            String name,
            String path
    ) {

    }
    
    @Override
    public boolean isEnabled() {
        // Returning true means the tab decorators always consult this support.
        return true;
    }

    // Implementation of org.netbeans.core.multitabs.impl.ProjectSupport -----
    @Override
    public ProjectProxy[] getOpenProjects() {
        // The result follows the order of the OpenProjects array and is empty when no project is
        // open.
        Project[] projects
                = OpenProjects.getDefault().getOpenProjects();
        ProjectProxy[] res
                = new ProjectProxy[projects.length];
        for (int i = 0; i < projects.length; i++) {
            Project p = projects[i];
            ProjectProxy proxy = createProxy(p);
            res[i] = proxy;
        }
        return res;
    }

    @Override
    public ProjectProxy getProjectForTab(TabData tab) {
        // Stays null for a null tab, for other component types, and when no open project path
        // matches.
        ProjectProxy projectProxy = null;
        if (tab != null) {
            if (tab.getComponent() instanceof PageTopComponent) {
                PageTopComponent pageTopComponent = (PageTopComponent) tab.getComponent();

                final DmProjekt project = pageTopComponent.getProject();
                if (project != null) {
                    String projectPath = project.getProjectPath();
                    if (projectPath != null && !projectPath.isEmpty()) {
                        // FileObject paths use '/', so a Windows path such as C:\work\demo must
                        // become C:/work/demo before the equality check can succeed.
                        projectPath = projectPath.replaceAll("\\\\", "/");

                        // The loop does not break, so if several open projects match, the last
                        // match decides the result.
                        for (ProjectProxy currentProjectProxy : getOpenProjects()) {
                            String currentProjectProxyPath = currentProjectProxy.getPath();
                            if (currentProjectProxyPath != null && currentProjectProxyPath.equals(projectPath)) {
                                // Recreate object identity:
                                synchronized (file2project) {
                                    // The first proxy cached for a path is returned from then on,
                                    // which keeps the tab's project identity stable even though
                                    // getOpenProjects builds new proxies on every call.
                                    projectProxy = file2project.get(currentProjectProxyPath);
                                    if (projectProxy == null) {
                                        file2project.put(currentProjectProxyPath, currentProjectProxy);
                                        projectProxy = currentProjectProxy;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (tab.getComponent() instanceof MultiViewCloneableTopComponent) {
                MultiViewCloneableTopComponent multiViewTopComponent = (MultiViewCloneableTopComponent) tab.getComponent();
                // The tooltip is treated as a file path that contains the project directory.
                String projectPath = multiViewTopComponent.getToolTipText();
                if (projectPath != null && !projectPath.isEmpty()) {
                    projectPath = projectPath.replaceAll("\\\\", "/");

                    for (ProjectProxy currentProjectProxy : getOpenProjects()) {
                        String currentProjectProxyPath = currentProjectProxy.getPath();
                        // Substring match: a tooltip of /work/demo/src/A.java matches the open
                        // project path /work/demo.
                        if (currentProjectProxyPath != null && projectPath.contains(currentProjectProxyPath)) {
                            // Recreate object identity:
                            synchronized (file2project) {
                                projectProxy = file2project.get(currentProjectProxyPath);
                                if (projectProxy == null) {
                                    file2project.put(currentProjectProxyPath, currentProjectProxy);
                                    projectProxy = currentProjectProxy;
                                }
                            }
                        }
                    }
                }
            }
        }
        return projectProxy;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        // Holding the lock while checking projectsListener stops concurrent calls from registering
        // two OpenProjects listeners.
        synchronized (changeSupport) {
            changeSupport.addChangeListener(l);
            if (null == projectsListener) {
                // Every OpenProjects property change, whatever the property, notifies all
                // registered change listeners.
                projectsListener = (PropertyChangeEvent evt) -> {
                    changeSupport.fireChange();
                };
                OpenProjects.getDefault().addPropertyChangeListener(projectsListener);
            }
        }
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        synchronized (changeSupport) {
            changeSupport.removeChangeListener(l);
            // The OpenProjects listener is detached only when the last change listener has been
            // removed.
            if (!changeSupport.hasListeners() && null != projectsListener) {
                OpenProjects.getDefault().removePropertyChangeListener(projectsListener);
                projectsListener = null;
            }
        }
    }
}
