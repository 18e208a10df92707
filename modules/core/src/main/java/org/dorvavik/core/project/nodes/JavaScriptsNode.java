/*
 * Shows a project's JavaScript files as one tree node whose label carries the script count and
 * whose children list the scripts. The constructor registers a listener with the project's script
 * handler, so each script update rebuilds the children and refreshes the label. cleanUp must later
 * remove that listener. A drop of script files, or of existing script nodes, becomes a copy or
 * move paste into the project. Search-result instances take their count from the search results
 * instead of the handler and offer no actions.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.javascript.handler.impl.IJavaScriptListener;
import org.dorvavik.core.javascript.handler.impl.JSEvent;
import org.dorvavik.core.javascript.handler.impl.JavaScriptHandlerImpl;
import org.dorvavik.core.project.nodes.actions.ImportFileAction;
import org.dorvavik.core.project.nodes.actions.NewFileAction;
import org.dorvavik.core.project.nodes.children.AbstractFileChildren;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Represents the node of all stored JavaScripts in the project
 */
public class JavaScriptsNode extends BaseNode<ContainerObject> {

    /**
     * Created in the constructor and registered with the project's script handler. cleanUp
     * unregisters it and then clears this field.
     */
    private IJavaScriptListener jsListener;

    public JavaScriptsNode(DmProjekt project, boolean isSearchNode) {
        super(new JavaScriptsChildren(project, isSearchNode), project.getLookup(), null, isSearchNode);

        this.dmProjekt = project;
        // Registration happens at construction, so every instance, search nodes included, keeps
        // receiving updates until cleanUp runs.
        jsListener = new IJavaScriptListener() {

            @Override
            public void fireJSUpdated(JSEvent event) {
                childrenChanged();
                // The two strings only need to differ so that a display-name change event is
                // actually fired. Listeners then read the new label through getDisplayName.
                fireDisplayNameChange("old", "new");
            }
        };
        dmProjekt.getJSHandler().addJavaScriptListener(jsListener);
        // Gives the handler a back-reference to this node. If several instances exist for the same
        // project, the last one constructed is the one the handler holds.
        dmProjekt.getJSHandler().setTreeNode(this);
    }

    @Override
    public void refreshProperties() {
    }

    @Override
    public void childrenChanged() {
        ((AbstractFileChildren) getChildren()).updateChildren();
        // The children are rebuilt before the label is refreshed, so the count shown matches the
        // new child list.
        refreshDisplayName();
    }

    @Override
    public String getDisplayName() {
        // Stays 0 when a normal node's project has no script handler. For example, a handler
        // reporting 3 scripts gives "JavaScripts (3)".
        int count = 0;

        if (isSearchNode) {
            count = SearchManager.getInstance().getFindUsageObjects().getJSObjectHits();
        } else {
            JavaScriptHandlerImpl jsHandler = dmProjekt.getJSHandler();
            if (jsHandler != null) {
                count = jsHandler.getJSCount();
            }
        }

        // Search nodes show the number of script hits from the usage search rather than the
        // project total.
        return "JavaScripts (" + count + ")";
    }

    @Override
    public String getHtmlDisplayName() {
        BaseObject.ModifiedType modifiedType = BaseObject.ModifiedType.None;

        JavaScriptHandlerImpl jsHandler = dmProjekt.getJSHandler();
        if (jsHandler != null) {
            // Falls back to None when there is no handler, so the label is drawn unmodified.
            modifiedType = jsHandler.getModified();
        }
        return getHtmlDisplayName(getDisplayName(), true, modifiedType);
    }

    @Override
    public Image getIcon(int type) {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                .getImage(IBrandingModuleHandler.ToolIcon.Tree_JavaScripts);
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public Action[] getActions(boolean context) {
        ArrayList<Action> actionList = new ArrayList<>();

        if (!isSearchNode) {
            // The target folder is derived from the project path. Each call rewrites the
            // destination path on the shared default New and Import actions, so those actions use
            // the folder of whichever node last built its menu.
            File projectScriptFolder = new File(dmProjekt.getProjectPath() + File.separator + DmProjekt.SKRIPTS_FOLDER);

            NewFileAction.getDefault().setDestinationPath(projectScriptFolder);
            ImportFileAction.getDefault().setDestinationPath(projectScriptFolder);
            ImportFileAction.getDefault().setFilter(MyFileChooser.MyFileFilter.ONLY_JS);

            actionList.add(NewFileAction.getDefault());
            actionList.add(ImportFileAction.getDefault());

            actionList.add(SystemAction.get(PasteAction.class));
            actionList.addAll(Arrays.asList(super.getActions(context)));
        }

        // Search nodes get an empty array, which gives them no context menu entries.
        return actionList.toArray(new Action[actionList.size()]);
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        if (dmProjekt != null) {
            // The check only guards dmProjekt. The script handler must still be present here for
            // the listener to be removed.
            dmProjekt.getJSHandler().removeJavaScriptListener(jsListener);
        }

        jsListener = null;
    }

    @Override
    protected void createPasteTypes(Transferable transferable, List<PasteType> pasteTypes) {
        super.createPasteTypes(transferable, pasteTypes);
    }

    @Override
    public PasteType getDropType(Transferable transferable, int action, int index) {
        boolean filesFlavorExist = false;
        DataFlavor[] transferredFlavors = transferable.getTransferDataFlavors();
        // Flavors are matched by their human-readable name rather than by DataFlavor equality. Any
        // flavor presenting the file-list name enables the file handling below.
        for (DataFlavor dataFlavor : transferredFlavors) {
            String flavorName = dataFlavor.getHumanPresentableName();

            switch (flavorName) {
                case "application/x-java-file-list":
                    filesFlavorExist = true;
                    break;

                default:
                    break;
            }
        }

        if (filesFlavorExist) {
            try {
                Object transferData = transferable.getTransferData(FlavorConstants.FILES_FLAVOR);

                if (transferData instanceof Collection) {
                    // Items in the collection may be script nodes from this tree or plain files
                    // from outside. Script nodes contribute their backing file.
                    ArrayList<Object> javaScriptNodeList = new ArrayList<Object>((Collection<?>) transferData);
                    ArrayList<File> javaScriptFileList = new ArrayList<File>();

                    for (Object jsNode : javaScriptNodeList) {
                        if (jsNode instanceof JavaScriptNode) {
                            javaScriptFileList.add(((JavaScriptNode) jsNode).getJavaScriptFile().getFile());
                        } else if (jsNode instanceof File) {
                            File f = (File) jsNode;

                            // nur JavaScript Dateien verarbeiten
                            if (IOUtils.endsWithJs(f.getName())) {
                                javaScriptFileList.add(f);
                                // Overwriting the parameter turns any drop that contains an
                                // external .js file into action 1 for the rest of the method.
                                // Non-script files are skipped, and they do not change the action.
                                action = 1; // make sure that it is a copy operation nomatter of the real drop (e.g.
                                // cut/paste)
                            }
                        }
                    }

                    // Only actions 1 and 2 yield a paste type. For example, a drop with action 4
                    // that holds only script nodes is refused.
                    if (action == 1 || action == 2) {
                        return new CopyMoveJavaScriptFilePasteType(transferable, action, dmProjekt, javaScriptFileList);
                    } else {
                        return null;
                    }

                } else if (transferData instanceof File) {
                    File transferedFile = (File) transferData;

                    if (IOUtils.endsWithJs(transferedFile.getName())) {
                        ArrayList<File> javaScriptFileList = new ArrayList<File>();
                        javaScriptFileList.add(transferedFile);

                        // A single dropped file is accepted only if it ends in .js and bit 1 of
                        // the action is set. So actions 1 and 3 pass, and action 2 does not.
                        if ((action & 1) != 0) {
                            return new CopyMoveJavaScriptFilePasteType(transferable, action, dmProjekt, javaScriptFileList);
                        }

                    }
                }

            } catch (Exception ex) {
                // Any failure while reading the transfer data is printed, and the method falls
                // through to returning null, which refuses the drop.
                SystemUtils.printStackTrace(ex, false);
            }
        }

        return null;
    }
}
