package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.dorvavik.core.project.nodes.PageNode;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;

/**
 * Extends AbstractPasteType to create a new page in destination project
 */
public class PagesPasteType extends AbstractPasteType<PageNode> {


	/**
	 * The constructor of this class
	 * @param pageNode The pageNode to paste on
	 * @param flavor The flavor to determine kind of action
	 * @param pasteType The pasteType which will be executing
	 */
	public PagesPasteType(final PageNode pageNode,final String flavor, final AbstractPasteType.PasteType pasteType) {
		super(pageNode, flavor, pasteType);
	}

	@Override
	public Transferable paste() throws IOException {
		DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
		// Without room for another page, nothing is pasted and no message is shown. Null is
		// returned either way.
		if (dmProjekt.getPagePool().newPageAllowed() == true){
			super.paste();
		}
		return null;
	}
	
	/**
	 * Creates objects based on the paste types
	 */
	@Override
	protected boolean createObject() {
		//the page which will be copied
		DmPage pageToCopy = pasteNode.getBaseObject();
		//The source Project where the page will be copied from
		final DmProjekt dmProjektCopyFrom = pageToCopy.getParentProject();
		//The destination Project where the page will be copied to
		final DmProjekt dmProjektCopyTo = ActiveProjectHandler.getDefault().getActiveProject();
		//instantiate to hold the new page
		DmPage newPage = null;
		//create a new group edit object
		GroupEdit copyEdit = new GroupEdit("Copy "+ pageToCopy.getDisplayName(), null);
		//Add it to undo redo manager
		UndoRedoManager.getDefault().addEdit(copyEdit);

		// MOVE and REFERENCE_COPY have no case. newPage stays null and only an empty group edit is
		// registered.
		switch (pasteType) {
		case COPY: {
			if (dmProjektCopyFrom.equals(dmProjektCopyTo)) {
				newPage = (DmPage) pageToCopy.clone(dmProjektCopyTo, CopyNodePasteType.CopyType.Normal);
			} 
			else 
			{
				newPage = (DmPage) pageToCopy.clone(dmProjektCopyTo,CopyNodePasteType.CopyType.Normal);
			}
			break;
		}
		case SHALLOW_COPY: {
			// The shallow clone is made for getTargetProject(), but it is still added below to the
			// active project's pool.
			newPage = (DmPage) pageToCopy.clone(getTargetProject(), CopyNodePasteType.CopyType.Shallow);
			break;
		}
		}
		
		//adds to the newPage to the group edit and to the project pagepool
		if (newPage != null) {
			// The page is added to the undo group before it enters the pool.
			copyEdit.add(newPage);
			dmProjektCopyTo.getPagePool().addObject(newPage);
		}
		return true;
	}

}
