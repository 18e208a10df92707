/*
 * Opens the image library on a folder and highlights one image there, reusing the folder handling
 * of its parent action. The enabled state is recomputed from the file system on every isEnabled
 * call. Running the action passes both folder and image name to the library before bringing it to
 * the front.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import org.dorvavik.core.gui.graphicLibrary.IImageLibraryFinishedLoadingListener;
import org.dorvavik.core.gui.graphicLibrary.ImageLibraryTopComponent;

/**
 * Select the image in the image library; enabled only if the image file
 * exists.
 *
 */
public class SelectInImageLibrary extends OpenFolderInImageLibrary {

	// -------- Static Fields ---------------------------------------------------
	private static final String ACTION_NAME = "Select in Image Library... ";

	// -------- Instance Fields --------------------------------------------------
	private IImageLibraryFinishedLoadingListener loadingListener;
	/**
	 * A file name relative to the folder, joined to it with the platform separator.
	 */
	private final String imageName;

	// -------- Constructors ----------------------------------------------------

	public SelectInImageLibrary(String folderName, String imageName) {
		super(folderName, ACTION_NAME);
		this.imageName = imageName;
	}

	// --------------------------------------------------------------------------
	
	@Override
	public boolean isEnabled() {
		// For example, folder "/data/img" and image "a.png" give "/data/img/a.png".
		File imageFile = new File(getFolderName() + File.separator + imageName);
		return imageFile.exists();
	}
	
	// --------------------------------------------------------------------------
	
	@Override
	public void myAction(ActionEvent event) {
		final ImageLibraryTopComponent libraryTC = ImageLibraryTopComponent.getDefault();

		// The image name is passed with the folder so the library can select that entry.
		libraryTC.addImageFolder(getFolderName(), false, imageName);
		// Activation comes after the folder is added, so the library window is brought forward
		// already holding the requested folder.
		libraryTC.requestActive();
	}

	// --------------------------------------------------------------------------

}
