/*
 * Supplies the child nodes for one script folder in the project tree. getChildObjects gathers the
 * keys: in search mode, every script file from the handler that SearchManager holds; otherwise,
 * this folder's subfolders followed by its script files. createChildNode turns each key into a
 * folder node, a navigation script node or a plain script node. The project and handler given at
 * construction are passed on to every child, and freeMemory releases them.
 */
package org.dorvavik.core.project.nodes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.javascript.handler.impl.JavaScriptHandlerImpl;
import org.dorvavik.core.javascript.handler.impl.NavigationScriptHandlerImpl;
import org.dorvavik.core.project.nodes.children.AbstractFileChildren;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.io.DorvavikFile;

/**
 * Children of one script folder in the navigator tree. Each key is a DorvavikFile; directories
 * become nested folder nodes, so deeper folders are built the same way.
 */
class JavaScriptsFolderChildren extends AbstractFileChildren {

    private DmProjekt project;

    private JavaScriptHandlerImpl jsHandler;

    private final DorvavikFile jsFolder;


    JavaScriptsFolderChildren(DmProjekt project, DorvavikFile jsFolder, JavaScriptHandlerImpl jsHandler, boolean isSearchNode) {
        super(null, isSearchNode);
        this.jsFolder = jsFolder;

        this.project = project;
        this.jsHandler = jsHandler;
    }

    @Override
    public void freeMemory() {
        // Superclass cleanup runs first, and then the project and handler references are released.
        super.freeMemory();
        this.project = null;
        this.jsHandler = null;
    }

    @Override
    protected boolean showSearchPropertyResults() {
        return false;
    }

    @Override
    protected Node createChildNode(Object key) {
        Node node;

        // Keys that are not a DorvavikFile fall through to the superclass.
        if (key instanceof DorvavikFile jsFileFolder) {

            // The directory test comes first, so a folder key never becomes a script node, even
            // under a navigation handler.
            if (jsFileFolder.getFile().isDirectory()) {
                node = new JavaScriptFolderNode(project, jsFileFolder, jsHandler, isSearchNode);
            } else if (jsHandler instanceof NavigationScriptHandlerImpl navigationJSHandler) {
                node = new NavigationScriptNode(project, jsFileFolder, navigationJSHandler, isSearchNode);
            } else {
                node = new JavaScriptNode(project, jsFileFolder, jsHandler, isSearchNode);
            }
        } else {
            node = super.createChildNode(key);
        }

        return node;
    }

    @Override
    protected Collection<Object> getChildObjects() {
        ArrayList<Object> jsList = new ArrayList<>();

        // In search mode the list is flat and draws on all the handler's script files, not only
        // this folder's, so jsFolder plays no part here.
        if (isSearchNode) {
            for (DorvavikFile currentFile : jsHandler.getAllJsFiles()) {
                if (SearchManager.getInstance().containsObject(currentFile)) {
                    jsList.add(currentFile);
                }
            }
        } else {
            // Subfolders are wrapped by absolute path and added before the folder's own files, so
            // they come first in the key list.
            for (File currentSubDir : jsHandler.getAllJsSubFolder(jsFolder.getFile())) {
                jsList.add(new DorvavikFile(currentSubDir.getAbsolutePath()));
            }

            jsList.addAll(jsHandler.getAllJsFiles(jsFolder.getFilePath()));
        }

        return jsList;
    }
}
