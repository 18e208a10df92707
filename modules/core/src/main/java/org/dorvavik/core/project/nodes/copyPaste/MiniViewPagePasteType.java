/*
 * Pastes a mini view page into the active project: createObject clones the node's page into that
 * project and adds the clone to its mini view page pool, with the clone flag false for COPY and
 * true for SHALLOW_COPY. Any other paste mode creates nothing, yet createObject still returns
 * true. paste itself only delegates to AbstractPasteType.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.dorvavik.core.project.nodes.MiniViewPageNode;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;

public class MiniViewPagePasteType 
    extends AbstractPasteType<MiniViewPageNode> {

    public MiniViewPagePasteType(MiniViewPageNode pageNode, String flavor, AbstractPasteType.PasteType pasteType) {
        super(pageNode, flavor, pasteType);
    }

    @Override
    public Transferable paste() throws IOException {
        return super.paste();
    }


    @Override
    protected boolean createObject() {
        
        // The source page may belong to another project; the copy always goes to whichever project
        // is active when the paste runs.
        DmMiniViewPage miniViewPageToCopy = pasteNode.getBaseObject();
        DmProjekt dmProjektCopyFrom = miniViewPageToCopy.getParentProject();
        DmProjekt dmProjektCopyTo = ActiveProjectHandler.getDefault().getActiveProject();
        
        DmMiniViewPage newMiniViewPage = null;
        
        switch (pasteType) {
            case COPY :
                if (dmProjektCopyFrom.equals(dmProjektCopyTo)) {
                    newMiniViewPage = (DmMiniViewPage) miniViewPageToCopy.clone(dmProjektCopyTo, false);
                    
                } else {
                    newMiniViewPage = (DmMiniViewPage) miniViewPageToCopy.clone(dmProjektCopyTo, false);
                }
                break;
            case SHALLOW_COPY :
                newMiniViewPage = (DmMiniViewPage) miniViewPageToCopy.clone(dmProjektCopyTo, true);
            default:
                break;
        }
        
        // The pool is changed only when a clone was made.
        if (newMiniViewPage != null) {
            dmProjektCopyTo.getMiniViewPagePool().addObject(newMiniViewPage);
        }
        
        return true;
        
    }

}
