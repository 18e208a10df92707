/*
 * Pastes a copied page into the active project as one undoable group edit. paste runs the
 * inherited paste only when the active project's page pool accepts a new page, and returns null in
 * every case. createObject registers a group edit named after the page, clones the page, and then
 * adds the clone to that edit and to the active project's page pool.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.dorvavik.core.project.nodes.PageNode;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;

public class PagePasteType 
    extends AbstractPasteType<PageNode> {


    public PagePasteType(PageNode pageNode, String flavor, AbstractPasteType.PasteType pasteType) {
        super(pageNode, flavor, pasteType);
    }

    @Override
    public Transferable paste() throws IOException {
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        // pasting is only done if the page pool allows a new page
        if (dmProjekt.getPagePool().newPageAllowed()) {
            super.paste();
        }
        return null;
    }


    @Override
    protected boolean createObject() {

        DmPage pageToCopy = pasteNode.getBaseObject();
        DmProjekt dmProjektCopyFrom = pageToCopy.getParentProject();
        DmProjekt dmProjektCopyTo = ActiveProjectHandler.getDefault().getActiveProject();

        DmPage newPage = null;


        // The edit is registered before cloning, even when no page ends up being created, e.g. for
        // a paste mode other than COPY or SHALLOW_COPY.
        GroupEdit copyEdit = new GroupEdit("Copy " + pageToCopy.getDisplayName(), null);
        UndoRedoManager.getDefault().addEdit(copyEdit);

        switch (pasteType) {

        case COPY:

            if (dmProjektCopyFrom.equals(dmProjektCopyTo)) {
                newPage = pageToCopy.clone(dmProjektCopyTo, false);
            } else {
                newPage = pageToCopy.clone(dmProjektCopyTo, false);
            }
            break;

        case SHALLOW_COPY:

            // A shallow copy is cloned for getTargetProject(), while the pool that receives it is
            // still the active project's.
            newPage = pageToCopy.clone(getTargetProject(), true);
            break;

        default:
            break;
        }

        if (newPage != null) {

            copyEdit.add(newPage);
            dmProjektCopyTo.getPagePool().addObject(newPage);
        }

        return true;

    }

}
