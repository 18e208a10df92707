/*
 * Paste type that copies or moves a list of JavaScript files into a target folder, which by
 * default is the project's scripts folder. A name clash is resolved by inserting "(Copy)" before
 * ".js" until the name is free. After a move, the source file is deleted. After all files are
 * handled, the optional JavaScript handler is told, and the original transferable is returned.
 */
package org.dorvavik.core.project.nodes;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.javascript.handler.impl.JavaScriptHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Paste Type class
 * which copies or moves JavaScript files into the scripts folder of a {@link DmProjekt}
 *
 */
class CopyMoveJavaScriptFilePasteType extends  PasteType {

	private final Transferable transferable;
	/**
	 * DnD action constant; only ACTION_MOVE changes behaviour, by deleting each source after its
	 * copy.
	 */
	private final int action;
	private final DmProjekt targetProject;
	private final ArrayList<File> javaScriptFilesToCopy;
	/**
	 * Handler of the target folder, told about the new files after the paste; may be null.
	 */
	private final JavaScriptHandlerImpl jsHandler;
	private final String targetFolderPath;

	CopyMoveJavaScriptFilePasteType(
			final Transferable t,
			final int action,
			final DmProjekt targetProject,
			final ArrayList<File> javaScriptFilesToCopy) {
		// The default target is projectPath + separator + SKRIPTS_FOLDER, with no handler to
		// notify.
		this(t, action, targetProject, null, javaScriptFilesToCopy,
				targetProject.getProjectPath() + File.separator + DmProjekt.SKRIPTS_FOLDER);
	}

	CopyMoveJavaScriptFilePasteType(
			final Transferable t,
			final int action,
			final DmProjekt targetProject,
			final JavaScriptHandlerImpl jsHandler,
			final ArrayList<File> javaScriptFilesToCopy,
			final String targetFolderPath) {
		this.transferable = t;
		this.action = action;
		this.targetProject = targetProject;
		this.jsHandler = jsHandler;
		this.javaScriptFilesToCopy = javaScriptFilesToCopy;
		this.targetFolderPath = targetFolderPath;
	}

	@Override
	public Transferable paste() throws IOException {
		// Files are copied first so that updatedJSFiles runs after the new files are on disk.
		copyJavaScriptFileOnFS();
		if (this.jsHandler != null) {
			this.jsHandler.updatedJSFiles();
		}
		return this.transferable;
	}

	/**
	 * Handles copy and move operation on the FS
	 */
	private void copyJavaScriptFileOnFS() {
		// copy/move all files
		for (final File currentJavaScriptFile : javaScriptFilesToCopy) {
			String sourcePath = currentJavaScriptFile.getAbsolutePath();
			// The target keeps the source's file name unless it clashes.
			String targetPath = this.targetFolderPath + File.separator + currentJavaScriptFile.getName();
			File sourceFile = new File(sourcePath);
			File targetFile = new File(targetPath);

			// check name of file
			if (targetFile.exists()) {
				boolean uniqueNameFound = false;

				// add (copy) to file name until a unique file name is found
				while (!uniqueNameFound) {
					// Each pass cuts at the last ".js" and appends "(Copy).js". For example,
					// "a.js" becomes "a(Copy).js", and if that exists too, "a(Copy)(Copy).js".
					targetPath = targetPath.substring(0, targetPath.lastIndexOf(".js"));
					targetPath = targetPath + "(Copy).js";
					targetFile = new File(targetPath);
					if (!targetFile.exists()) {
						uniqueNameFound = true;
					}
				}
			}

			try {
				CopyUtils.copyFile(sourcePath, targetPath, true);

				// The source is deleted only for a move, and only after copyFile returned without
				// exception; a failed copy leaves it in place.
				if (this.action == DnDConstants.ACTION_MOVE) {
					sourceFile.delete();
				}
			} catch (FileNotFoundException ex) {
				// A FileNotFoundException is shown as a "File name too long" dialog, other
				// IOExceptions are only printed, and the loop goes on with the next file either
				// way.
				JOptionPane.showMessageDialog(
						UIUtils.getRCPMainWindow(),
						"File name too long. ",
						"File copy failed", JOptionPane.ERROR_MESSAGE);
			} catch (IOException ex) {
				SystemUtils.printStackTrace(ex, true);
			}
		}
	}
}
