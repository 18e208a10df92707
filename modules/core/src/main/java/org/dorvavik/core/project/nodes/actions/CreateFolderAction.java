/*
 * Asks for a folder name until the user cancels or enters a usable one. It then creates that
 * folder under the given path, records a workflow edit with the result of mkdir, and tells the
 * active project's named JS handler to refresh its files. If the folder already exists as a
 * directory, nothing is created, logged or refreshed, and the loop still ends.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

import org.dorvavik.core.javascript.handler.impl.JavaScriptHandlerImpl;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.WorkflowHandler;
import org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Creates a folder for JS files.
 * 
 * 
 */
public class CreateFolderAction extends AbstractWorkflowAction {

	/**
	 * The trailing * also matches the empty string, so myAction rejects empty names in a separate
	 * check.
	 */
	public static final String FOLDER_NAME_PATTERN = "[A-Za-z0-9_-]*";

	private final String path;
	private final String jsHandlerName;

	/**
	 * Create the action.
	 * 
	 * @param jsHandlerName the name of the JSHandler
	 * @param path
	 *            the path to be used
	 */
	public CreateFolderAction(final String jsHandlerName, final String path) {
		super("Create Folder...", WorkflowEdit.DorvavikComponent.TC_Project);
		this.jsHandlerName = jsHandlerName;
		this.path = path;
	}

	@Override
	public void myAction(final ActionEvent e) {
		boolean abort = false;
		String name = "";
		boolean nameOK = true;
		// This is the text shown pre-filled in the dialog. Any non-empty name the user enters
		// replaces it, even one that fails the pattern. For example, "my folder" fails because of
		// the space, and the dialog reopens with "my folder" filled in.
		String olderName = "NewFolder";
		do {
			name = (String) JOptionPane.showInputDialog(UIUtils.getRCPMainWindow(),
							"New Folder Name  (allowed characters are " + FOLDER_NAME_PATTERN + ")",
							"Create Folder",
							JOptionPane.INFORMATION_MESSAGE,
							null,
							null,
							olderName);

			// showInputDialog returns null on Cancel or when the dialog is closed. That ends the
			// loop without any check.
			if (name == null) {
				// abort
				abort = true;
			}

			if (!abort) {
				nameOK = !name.isEmpty();

				if (nameOK) {
					nameOK = name.matches(FOLDER_NAME_PATTERN);
					
					olderName = name;
				}

				if (nameOK) {
					final File newFolder = new File(path + File.separator
							+ name);

					// A plain file with this name also passes this test. In that case mkdir fails,
					// and the edit records false.
					if ((!newFolder.exists()) || (!newFolder.isDirectory())) {
						final boolean created = newFolder.mkdir();

						WorkflowHandler
								.getDefault()
								.createWorkflowEdit(
										WorkflowEdit.WorkflowAction.Action_Performed,
										WorkflowEdit.DorvavikComponent.TC_Project,
										"Created Folder: "
												+ newFolder.getAbsolutePath()
												+ ": " + created);
					
			            // The refresh happens even when mkdir returned false. It is skipped if
			            // there is no active project or no handler of that name.
			            final DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
			            
			            if( dmProjekt != null ) {
			            	final JavaScriptHandlerImpl jsHandler = dmProjekt.getJSHandler(jsHandlerName);
			            	
			            	if( jsHandler != null ) {
			            		// refresh the JS files
			            		jsHandler.updatedJSFiles();
			            	}
			            }
					}
				}
			}
		} while (!nameOK && !abort);
	}

}
