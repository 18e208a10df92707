/*
 * A project-tree node for one folder of JavaScript files. Its children, its label with a script
 * count and its modified marker all come from the JavaScript handler. At construction it registers
 * a listener with the handler that rebuilds the children and relabels the node when scripts are
 * updated, and cleanUp removes that listener. Deleting the node removes the folder on disk and
 * then tells the handler to reload. Dropped script files, nodes or project files become a copy or
 * move paste type aimed at this folder's path.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.io.File;
import java.io.IOException;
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
import org.dorvavik.core.project.nodes.actions.CreateFolderAction;
import org.dorvavik.core.project.nodes.actions.DeleteFolderAction;
import org.dorvavik.core.project.nodes.actions.ImportFileAction;
import org.dorvavik.core.project.nodes.actions.NewFileAction;
import org.dorvavik.core.project.nodes.actions.RenameFolderAction;
import org.dorvavik.core.project.nodes.children.AbstractChildren;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.io.DorvavikFile;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.thread.ThreadUtils;

public class JavaScriptFolderNode extends BaseNode<ContainerObject> {

    /**
     * The same listener instance is kept so that cleanUp can deregister it; it is nulled once
     * removed.
     */
    private IJavaScriptListener jsListener;
    private final DorvavikFile jsFolder;
    private final JavaScriptHandlerImpl jsHandler;

    public JavaScriptFolderNode(DmProjekt dmProjekt, DorvavikFile jsFolder, JavaScriptHandlerImpl jsHandler, boolean isSearchNode) {
        // The children get the folder and handler from the constructor arguments, because the
        // super call runs before this node's own fields are set.
        super(new JavaScriptsFolderChildren(dmProjekt, jsFolder, jsHandler, isSearchNode), dmProjekt.getLookup(), null, isSearchNode);
        this.dmProjekt = dmProjekt;
        this.jsFolder = jsFolder;
        setObjectInfo();
        jsListener = new IJavaScriptListener() {

            public void fireNewJSAdded(JSEvent rfe) {

            }

            @Override
            public void fireJSUpdated(JSEvent rfe) {
                // Children are rebuilt on the dispatch thread, then a display-name change with
                // placeholder old and new values makes views re-read the label.
                childrenChanged();
                fireDisplayNameChange("old", "new");
            }
        };
        this.jsHandler = jsHandler;
        // The handler may be null; no listener is registered then, and a non-search node shows a
        // count of 0.
        if (this.jsHandler != null) {
            this.jsHandler.addJavaScriptListener(jsListener);
        }
    }

    public DorvavikFile getJsFolder() {
        return jsFolder;
    }

    @Override
    public void refreshProperties() {

    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public void destroy() throws IOException {
        // The base node is destroyed first, then the directory is removed through
        // CommonUtils.deleteDirectory, and the handler is then told through updatedJSFiles.
        super.destroy();
        //delete folder
        CommonUtils.deleteDirectory(new File(jsFolder.getFilePath()));
        //update
        if (jsHandler != null) {
            jsHandler.updatedJSFiles();
        }
    }

    @Override
    public void childrenChanged() {
        // Updating the children and refreshing the label run together in one task on the Swing
        // dispatch thread.
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                ((AbstractChildren) getChildren()).updateChildren();
                refreshDisplayName();
            }
        }, false);

    }

    @Override
    public String getDisplayName() {
        // The label is the folder name plus a count in parentheses. For example, folder "lib"
        // holding 3 scripts gives "lib (3)". A search node shows the total JS hit count from
        // SearchManager instead of counting files in the folder.
        int count = 0;
        String name = "Unknown";
        if (this.jsFolder != null) {
            name = this.jsFolder.getName();
        }
        if (isSearchNode) {
            count = SearchManager.getInstance().getFindUsageObjects().getJSObjectHits();
        } else if (jsHandler != null) {
            count = jsHandler.getAllJsFiles(jsFolder.getFilePath()).size();
        }
        return name + " (" + count + ")";
    }

    @Override
    public String getHtmlDisplayName() {
        // The modified marker is set only when both the handler and the folder are present and
        // checkFolderModified reports true.
        BaseObject.ModifiedType modifiedType = BaseObject.ModifiedType.None;
        final JavaScriptHandlerImpl handler = jsHandler;
        if (handler != null && this.jsFolder != null) {
            File folderFile = this.jsFolder.getFile();
            modifiedType = handler.checkFolderModified(folderFile) ? BaseObject.ModifiedType.Modified : BaseObject.ModifiedType.None;
        }
        return getHtmlDisplayName(getDisplayName(), true, modifiedType);
    }

    @Override
    public Image getIcon(int i) {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Variable_Group);
    }

    @Override
    public Image getOpenedIcon(int i) {
        return getIcon(i);
    }

    @Override
    public Action[] getActions(boolean context) {
        createContextMenuOpenedWorkflowEdit();
        ArrayList<Action> actionList = new ArrayList<>();
        // Search nodes get an empty action array.
        if (!isSearchNode) {
            File projectScriptFolder = new File(this.jsFolder.getFilePath());
            // NewFileAction and ImportFileAction are shared defaults, so their destination is
            // reset on every menu build. They therefore act on the folder whose menu was built
            // most recently. Import is limited to JS files.
            NewFileAction.getDefault().setDestinationPath(projectScriptFolder);
            ImportFileAction.getDefault().setDestinationPath(projectScriptFolder);
            ImportFileAction.getDefault().setFilter(MyFileChooser.MyFileFilter.ONLY_JS);
            actionList.add(NewFileAction.getDefault());
            actionList.add(new CreateFolderAction(this.jsHandler.getName(), this.jsFolder.getFilePath()));
            actionList.add(new RenameFolderAction(this, this.jsHandler, this.dmProjekt));
            actionList.add(new DeleteFolderAction(this.jsHandler.getName(), this.jsFolder.getFilePath()));
            actionList.add(ImportFileAction.getDefault());
            actionList.add(SystemAction.get(PasteAction.class));
            // The base node's actions follow the folder-specific ones.
            actionList.addAll(Arrays.asList(super.getActions(context)));
        }
        return actionList.toArray(new Action[actionList.size()]);
    }

    @Override
    public void setName(String s) {
        super.setName(s);
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        // The listener is only removed when a project is also set, but it is nulled either way.
        if (this.dmProjekt != null && this.jsHandler != null) {
            this.jsHandler.removeJavaScriptListener(jsListener);
        }
        jsListener = null;
    }

    @Override
    public PasteType getDropType(Transferable t, int action, int index) {
        boolean filesFlavorExist = false;
        DataFlavor[] transferredFlavors = t.getTransferDataFlavors();

        // The file-list flavor is detected by its human-presentable name rather than by comparing
        // flavors.
        for (DataFlavor dataFlavor : transferredFlavors) {
            switch (dataFlavor.getHumanPresentableName()) {
                case "application/x-java-file-list":
                    filesFlavorExist = true;
                    break;
            }
        }

        if (filesFlavorExist) {
            try {
                // The FILES_FLAVOR payload is handled in three shapes: a collection, a single
                // File, or a DorvavikFile. Any other shape falls through to null.
                Object transferData = t.getTransferData(FlavorConstants.FILES_FLAVOR);
                if (transferData instanceof Collection) {
                    ArrayList<Object> javaScriptNodeList = new ArrayList<>((Collection<?>) transferData);
                    ArrayList<File> javaScriptFileList = new ArrayList<>();
                    // A JavaScriptNode contributes its backing file, and a plain File counts only
                    // if its name ends as a JS file. Other entries are ignored, so the list can
                    // end up empty.
                    for (Object jsNode : javaScriptNodeList) {
                        if (jsNode instanceof JavaScriptNode) {
                            JavaScriptNode javaScriptNode = (JavaScriptNode) jsNode;
                            javaScriptFileList.add(javaScriptNode.getJavaScriptFile().getFile());
                        } else if (jsNode instanceof File) {
                            File f = (File) jsNode;
                            if (IOUtils.endsWithJs(f.getName())) {
                                javaScriptFileList.add(f);
                                // plain script files are always copied
                                action = 1;
                            }
                        }

                    }
                    // Per DnDConstants, 1 is ACTION_COPY and 2 is ACTION_MOVE. For example,
                    // dragging nodes with action 3 (copy or move) is rejected. If the same drag
                    // includes one plain .js File, the action becomes 1 and is accepted.
                    if (action == 1 || action == 2) {
                        return new CopyMoveJavaScriptFilePasteType(t, action, dmProjekt, jsHandler, javaScriptFileList, jsFolder.getFilePath());
                    }
                } else if (transferData instanceof File) {
                    File transferedFile = (File) transferData;
                    if (IOUtils.endsWithJs(transferedFile.getName())) {
                        ArrayList<File> javaScriptFileList = new ArrayList<>();
                        javaScriptFileList.add(transferedFile);
                        // A single File is accepted only when the copy bit is set, so move-only
                        // drops return null.
                        if ((action & DnDConstants.ACTION_COPY) != 0) {
                            return new CopyMoveJavaScriptFilePasteType(t, action, dmProjekt, jsHandler, javaScriptFileList, jsFolder.getFilePath());
                        }
                    }
                    return null;
                } else if (transferData instanceof DorvavikFile) {
                    DorvavikFile transferedFile = (DorvavikFile) transferData;
                    final String projectPath = dmProjekt.getProjectPath();
                    //import or move 
                    boolean moveScript = transferedFile.getFilePath().contains(projectPath)
                            && transferedFile.getFilePath().contains(jsHandler.getJavaScriptFolderPath());

                    if (IOUtils.endsWithJs(transferedFile.getName())) {
                        ArrayList<File> javaScriptFileList = new ArrayList<>();
                        javaScriptFileList.add(transferedFile.getFile());
                        // The copy bit must be present even for a drop that is then turned into a
                        // move.
                        if ((action & DnDConstants.ACTION_COPY) != 0) {
                            if (moveScript) {
                                action = DnDConstants.ACTION_MOVE;
                            }
                            return new CopyMoveJavaScriptFilePasteType(t, action, dmProjekt, jsHandler, javaScriptFileList, jsFolder.getFilePath());
                        }
                    }
                    return null;
                }
            } catch (UnsupportedFlavorException e) {
                return null;
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, false);
                return null;
            }
        }
        return null;
    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> s) {
        // No extra paste types are added beyond the base node's.
        super.createPasteTypes(t, s);
    }
}
