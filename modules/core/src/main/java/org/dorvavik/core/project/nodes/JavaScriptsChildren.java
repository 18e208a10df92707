/*
 * Supplies the children of the project's JavaScripts folder node: each key is a DorvavikFile from
 * the project's JS handler, and each becomes a JavaScriptNode. In search mode only files that
 * SearchManager reports as results are listed. freeMemory drops the project and handler, so child
 * keys and nodes cannot be built after it runs.
 */
package org.dorvavik.core.project.nodes;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.javascript.handler.impl.JavaScriptHandlerImpl;
import org.dorvavik.core.project.nodes.children.AbstractFileChildren;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.io.DorvavikFile;

class JavaScriptsChildren extends AbstractFileChildren
{

    private DmProjekt project;
    private JavaScriptHandlerImpl jsHandler;

    JavaScriptsChildren(DmProjekt project, boolean isSearchNode)
    {
        // No folder is passed to the base class; the file list comes from the JS handler instead.
        super(null, isSearchNode);
        this.project = project;
        this.jsHandler = project.getJSHandler();

    }

    @Override
    protected boolean showSearchPropertyResults()
    {
        // Script files have no search property results to show beneath them.
        return false;
    }

    @Override
    public void freeMemory()
    {
        super.freeMemory();
        this.project = null;
        this.jsHandler = null;
    }

    @Override
    protected Node createChildNode(Object key)
    {
        Node node;

        if (key instanceof DorvavikFile)
        {
            node = new JavaScriptNode(project, (DorvavikFile) key, isSearchNode);
        }
        else
        {
            // Keys that are not script files fall back to the base class's node creation.
            node = super.createChildNode(key);
        }

        return node;
    }

    @Override
    protected Collection<Object> getChildObjects()
    {
        ArrayList<Object> jsList = new ArrayList<Object>();

        if (isSearchNode)
        {
            for (DorvavikFile currentFile : jsHandler.getJSFileList())
            {
                if (SearchManager.getInstance().containsObject(currentFile))
                {
                    jsList.add(currentFile);
                }
            }
        }
        else
        {
            // Outside search mode every file the handler lists is shown, in the handler's order.
            jsList.addAll(jsHandler.getJSFileList());
        }

        return jsList;
    }
}
