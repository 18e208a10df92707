package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.dorvavik.core.javascript.handler.impl.JavaScriptHandlerImpl;
import org.dorvavik.core.project.nodes.JavaScriptFolderNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.io.DorvavikFile;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Action called upon "Rename Folder" context menu item.
 */

public class RenameFolderAction extends AbstractWorkflowAction {

	private final JavaScriptFolderNode folderNode;
	private final DmProjekt dmProjekt;
	private final JavaScriptHandlerImpl jsHandler;

	/**
	 * Constructor sets internal attributes accordingly.
	 * @param folderNode - Node to be renamed.
	 * @param jsHandler - javascript handler containing the folderNode
	 * @param dmProjekt - containing the folderNode
	 */
	public RenameFolderAction(JavaScriptFolderNode folderNode, JavaScriptHandlerImpl jsHandler, DmProjekt dmProjekt){
		super("Rename", WorkflowEdit.DorvavikComponent.TC_Project);

		this.folderNode = folderNode;
		this.dmProjekt = dmProjekt;
		this.jsHandler = jsHandler;
	}

	/**
	 * Called if user clicks on "Rename" context menu item of a JavaScriptFolderNode.
	 * @param ev - event to handle
	 */
	@Override
	public void myAction(ActionEvent ev){
		// prompt user to specify new folder name
		String newUserFolderName = "";
		// The dialog repeats until a valid name is entered or it is cancelled (null result).
		boolean nameOK = true;
		boolean abort = false;		
		final String oldFolderName = folderNode.getJsFolder().getName();
		String newFolderName = oldFolderName;
		do{
			newUserFolderName = (String) JOptionPane.showInputDialog(UIUtils.getRCPMainWindow(), "New Folder Name " + " (allowed characters are [A-Za-z0-9_-]*)",
				"Create Folder", JOptionPane.INFORMATION_MESSAGE, null, null, oldFolderName);
			if (newUserFolderName == null){
				abort = true;
			}
			if (!abort){
				// The pattern also matches the empty string, so emptiness is rejected separately.
				nameOK = !newUserFolderName.isEmpty() && newUserFolderName.matches("[A-Za-z0-9_-]*");
				if (nameOK){
					newFolderName = newUserFolderName;
				}
				
				// move the folder only if no directory with the new name exists yet
				if (nameOK){
					File newFolder = new File(folderNode.getJsFolder().getFolderPath() + File.separator + newUserFolderName);
					// If a directory with that name already exists, or the old name is kept,
					// nothing is moved and the loop ends silently.
					if (!newFolder.exists() || !newFolder.isDirectory()){
						// collect the script files before the folder is moved
						final ArrayList<DorvavikFile> allJSFiles =
								jsHandler.getJSFileList(folderNode.getJsFolder().getFilePath(), true);
						final boolean moved = FileFolderUtils.moveDirectory(folderNode.getJsFolder().getFilePath(), newFolder.getAbsolutePath(), true);
						
						// References are updated only after a successful move and only when a
						// project is present.
						if (moved && this.dmProjekt != null){
							renameScriptFiles(oldFolderName, newFolderName, allJSFiles); //update filepath in projekt
						}
					}
				}
			}
		} while (!nameOK && !abort);
	}
	
	// update the references of all script files to the renamed folder
	private void renameScriptFiles(String oldFolderName, String newFolderName, ArrayList<DorvavikFile> allJSFiles) {
		// The folder's name ends its own display name, so it starts at this index in the display
		// name of every script below it; the same name earlier in the path is kept.
		final int folderNameIndex = folderNode.getJsFolder().getDisplayName().length() - oldFolderName.length();
		for (DorvavikFile currentJS : allJSFiles){	
			String oldDisplayName = currentJS.getDisplayName();
			String newDisplayName = oldDisplayName.substring(0, folderNameIndex) + newFolderName + oldDisplayName.substring(folderNameIndex + oldFolderName.length());
			dmProjekt.updateJSReferences(oldDisplayName, newDisplayName, jsHandler.getName());
		}
	}
}
