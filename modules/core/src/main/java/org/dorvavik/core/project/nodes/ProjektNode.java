/*
 * Wraps a DmProjekt as the root node of the project tree or of a find-usage result tree. In the
 * project tree the node registers itself with the project; in the find-usage view it registers
 * with the matching search result object. The HTML label and tooltip follow the project's warning
 * and modified state. The offered actions depend on the view: close, rename, customize and convert
 * in the tree, result ordering in searches, plus a warning search whenever warnings exist.
 * updateNode repaints this node and cascades to the tree nodes of every page, alarm and mini-view
 * page.
 */
package org.dorvavik.core.project.nodes;

import java.awt.EventQueue;
import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ui.support.CommonProjectActions;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.gui.findUsage.ResultOrderAction;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.findUsage.listView.SearchSettings;
import org.dorvavik.core.gui.flexView.ConvertProjectAction;
import org.dorvavik.core.gui.variableView.DmSearchResultObject;
import org.dorvavik.core.project.nodes.children.ProjektChildren;
import org.dorvavik.core.project.nodes.copyPaste.JavaScriptPasteType;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.ProjektFactory;
import org.dorvavik.core.project.projekt.SaveProjectsDlg;
import org.dorvavik.core.project.projekt.projektProperties.GUI.RenameSaveAsProjectDlg;
import org.dorvavik.core.project.projektdata.DmAlarm;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Node for Project
 */
public class ProjektNode extends BaseNode<ContainerObject> implements Cloneable {

    public ProjektNode(DmProjekt dmProjekt) {
        this(dmProjekt, false);
    }

    /**
     * Constructor for ProjektNode
     * @param dmProjekt <code>DmProjekt</code> for
     * which node is created.
     */
    public ProjektNode(DmProjekt dmProjekt, boolean isSearchNode) {
        // The project's own lookup becomes the node lookup, so anything that queries Project from
        // a selected node, as CloseProjectAction does, gets the project.
        super(new ProjektChildren(dmProjekt, isSearchNode), dmProjekt.getLookup(), null, isSearchNode);
        this.dmProjekt = dmProjekt;
        if (dmProjekt != null) {
            if (isSearchNode) {
                // For a search node, only the search result object already recorded for this
                // project learns about the node; the project's tree node is left untouched.
                DmSearchResultObject searchResultObject = SearchManager.getInstance().
                        getFindUsageObjects().getObject(dmProjekt);
                if (searchResultObject != null) {
                    searchResultObject.setFindUsageNode(this);
                }
            } else {
                dmProjekt.setProjectTreeNode(this);
            }
            // The name and constant display text are captured once from the project here;
            // getDisplayName reads the project again on every call.
            setName(dmProjekt.getName());
            setConstDisplayText(dmProjekt.getDisplayName());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getHtmlDisplayName() {
        String htmlName = "";
        if (dmProjekt != null) {
            String colorHexCode = DorvavikUIManager.getDefault().
                    getColorHexString("treeNodeNormalText");
            String text = "";
            // A warning takes precedence over the modified state, so a project that is both warned
            // and modified shows the warning colour without the modified tooltip.
            if (dmProjekt.getWarningType() != BaseObject.WarningType.None) {
                colorHexCode = DorvavikUIManager.getDefault().
                        getColorHexString("treeNodeWarningText");
            } else if (dmProjekt.isModified()) {
                colorHexCode = DorvavikUIManager.getDefault().
                        getColorHexString("treeNodeModifiedColor");
                // Only in the modified case does the tooltip carry a message; in every other case
                // setShortDescription receives "" and the previous tooltip is cleared.
                text = "<font color='#" + colorHexCode + "'><b> Project is modified: </b></font><br>" + dmProjekt.getModifiedMessage();
            }
            setShortDescription(text);
            htmlName = "<font color='#" + colorHexCode + "'><b>" + getDisplayName() + "</b></font>";
        }
        return htmlName;
    }

    /**
     * Return name of the project to display in tree
     *
     * @return <code>String</code>.
     */
    @Override
    public String getDisplayName() {
        String displayName = "";
        if (dmProjekt != null) {
            displayName = dmProjekt.getDisplayName();
        }
        return displayName;
    }

    @Override
    protected Image createIcon() {
        // Unlike other nodes, the icon is not cached; each call fetches the branding icon again
        // and stores it.
        Image appIcon = BrandingHandlerImpl.getDefault().
                getBrandingModuleHandler().getIcon();
        setNodeIcon(appIcon);
        return appIcon;
    }

    @Override
    public BaseObject.WarningType getWarningType() {
        BaseObject.WarningType warningtype = BaseObject.WarningType.None;
        if (dmProjekt != null) {
            warningtype = dmProjekt.getWarningType();
        }
        return warningtype;
    }

    @Override
    protected boolean hasWarning() {
        // Goes through getWarningType, so a node without a project reports no warning.
        return getWarningType() != BaseObject.WarningType.None;
    }

    /**
     * Node actions
     *
     * @param context
     * @return <code>Action[]</code>.
     */
    @Override
    public Action[] getActions(boolean context) {

        ArrayList<Action> actionList = new ArrayList<Action>();
        if (!isSearchNode) {
            // Project tree actions come first, followed by whatever BaseNode supplies; search
            // nodes get only the result ordering action.
            actionList.add(CommonProjectActions.customizeProjectAction());
            actionList.add(CloseProjectAction.getInstance());
            actionList.add(new RenameProjectAction());
            actionList.add(SystemAction.get(ConvertProjectAction.class));
            actionList.addAll(Arrays.asList(super.getActions(context)));
        } else {
            actionList.add(new ResultOrderAction());
        }

        // Added in both modes, so the warning search is also available from the find-usage view.
        if (hasWarning()) {
            actionList.add(new SearchForWarningAction(dmProjekt));
        }

        return actionList.toArray(new Action[actionList.size()]);
    }

    @Override
    public PasteType getDropType(Transferable transferable, int dragAction, int index) {
        if (transferable.isDataFlavorSupported(FlavorConstants.FILES_FLAVOR)) {
            try {
                Object obj = transferable.getTransferData(FlavorConstants.FILES_FLAVOR);
                // Only a single File payload whose name passes IOUtils.endsWithJs becomes a
                // JavaScript paste into this project; everything else, including flavor or I/O
                // failures, falls through to the BaseNode drop handling.
                if (obj != null && obj instanceof File) {
                    File transferedFile = (File) obj;
                    final String name = transferedFile.getName();
                    if (IOUtils.endsWithJs(name)) {
                        return new JavaScriptPasteType(transferable, dmProjekt, transferedFile, this);
                    }
                }
            } catch (UnsupportedFlavorException e) {
                // not our flavor
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }

        return super.getDropType(transferable, dragAction, index);
    }

    /**
     * {@inheritDoc}
     */
    public void updateNode() {
        // Update the display name later on the event dispatch thread
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                setDisplayName(getHtmlDisplayName());
            }
        });

        fireIconChange();
        fireOpenedIconChange();
        if (dmProjekt != null) {
            if (dmProjekt.getPagePool() != null) {
                // Cascades the refresh to every page that currently has a tree node; pages without
                // one are skipped.
                for (DmPage page : dmProjekt.getPagePool().getAllObjects()) {
                    if (page.getTreeNode() != null) {
                        page.getTreeNode().updateNode();
                    }
                }
            }
            if (dmProjekt.getAlarmPool() != null) {
                for (DmAlarm alarmPage : dmProjekt.getAlarmPool().getAllObjects()) {
                    if (alarmPage.getTreeNode() != null) {
                        alarmPage.getTreeNode().updateNode();
                    }
                }
            }
            if (dmProjekt.getMiniViewPagePool() != null) {
                for (DmMiniViewPage dmMiniView : dmProjekt.getMiniViewPagePool().getAllObjects()) {
                    if (dmMiniView.getTreeNode() != null) {
                        dmMiniView.getTreeNode().updateNode();
                    }
                }
            }
        }
    }

    @Override
    public void refreshProperties() {
    }

    @Override
    public void childrenChanged() {
    }

    @Override
    protected Sheet createSheet() {
        // The property sheet is built entirely by the project itself.
        return dmProjekt.createSheet();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();

    }

    /**
     * A single shared instance serves every project node and acts on the project tree's current
     * selection, not on the node it was taken from, so several selected projects close together.
     */
    private static class CloseProjectAction extends AbstractAction {

        private static final CloseProjectAction INSTANCE = new CloseProjectAction();

        private CloseProjectAction() {
            putValue(Action.NAME, "Close");
        }

        public static CloseProjectAction getInstance() {
            return INSTANCE;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            ExplorerManager em = UIUtils.getProjectTreeExplorerManager();
            if (em != null) {
                Node[] selectedNodes = em.getSelectedNodes();
                ArrayList<Project> projectsToclose = new ArrayList<Project>();
                for (Node node : selectedNodes) {
                    // Each selected node supplies the Project found in its lookup.
                    Project projectToclose = node.getLookup().lookup(Project.class);
                    projectsToclose.add(projectToclose);
                }
                closeProjects(projectsToclose);
            }
        }

        private void closeProjects(ArrayList<Project> projectsToclose) {
            // The save dialog sees all the projects to close at once, and closing proceeds unless
            // it returns 4.
            int selOption = SaveProjectsDlg.
                    showSaveProjectsDialog(projectsToclose);
            // 4 means the dialog was cancelled
            if (selOption != 4) {
                ProjektFactory.closeProject(projectsToclose.toArray(new Project[projectsToclose.size()]));
            }
        }
    }

    /**
     * Non-static so it reads the enclosing node's dmProjekt when invoked, not when it is created.
     */
    private class RenameProjectAction extends AbstractAction {

        RenameProjectAction() {
            putValue(Action.NAME, "Rename");
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            boolean showDialog = true;
            final DmProjekt project = dmProjekt;
            if (project != null) {
                // With versioning enabled, the rename dialog opens only when the version control
                // handler's revision conflict check returns true.
                if (project.isProjectVersioningEnabled()) {
                    showDialog = VersionControlSystemFactory.
                            getDefault().getVersionControlSystemHandler().
                            checkRevisionConflict(project);
                }
                if (showDialog) {
                    RenameSaveAsProjectDlg saveAsProjectDialog =
                            new RenameSaveAsProjectDlg(
                            RenameSaveAsProjectDlg.DialogType.RENAME, dmProjekt, UIUtils.getRCPMainWindow(), true);
                    UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), saveAsProjectDialog);
                    saveAsProjectDialog.setVisible(true);
                }

            }
        }
    }

    /**
     * Holds its own reference to the project taken when getActions built it.
     */
    private final class SearchForWarningAction extends AbstractAction {

        private final DmProjekt dmProjekt;

        SearchForWarningAction(DmProjekt dmProjekt) {
            this.dmProjekt = dmProjekt;
            putValue(Action.NAME, "Search Warnings");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            SearchSettings settings = new SearchSettings(dmProjekt);
            // JavaScript search is turned off, so the warning query runs only as a property search
            // within this project.
            settings.setJsSearch(false);
            SearchManager.getInstance().startSearch("#[Warning]=true", settings);
        }
    }
}
