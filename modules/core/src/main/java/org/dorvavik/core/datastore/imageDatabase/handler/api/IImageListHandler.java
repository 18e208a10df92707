package org.dorvavik.core.datastore.imageDatabase.handler.api;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.util.ArrayList;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmImageProperty;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikImageListItem;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikOrgImageItem;
import org.dorvavik.core.project.nodes.ImagesRootNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.FolderHelper;

/**
 * Contract for the project's image list. It holds original images and the scaled images made from
 * them, and it reads, writes, cleans up and releases that list.
 */
public interface IImageListHandler {

	public void setProjektFolder(String projektFolder);

	public String getProjetkFolder();

	public FolderHelper getFolderUtil();

	public String getDefaultImageSearchPath();

	public void setDefaultImageSearchPath(String imageFile);

	public void copyOriginalImages(ContainerObject rootContainer, String newProjektFolder);

	/**
	 * Overloads take the image as a file path, with an optional overwrite flag.
	 */
	public String addOriginalImage(final String imageFile);

	public String addOriginalImage(final String imageFile, final boolean overWrite);

	/**
	 * This overload takes an Image already in memory instead of a file path.
	 */
	public String addOriginalImage(final String originalImageName, final Image theImage, final Color transparentGIF);

	public WE_Image addImageToAdditionalFiles(String imageFile, String sourceFile);

	public WE_Image addImageToAdditionalFiles(final String originalImageName, final String subDirectory, final int x, final int y,
			final String specialHandler);

	public void checkImageListConsistency();

	public WE_Image createScaledImage(final String originalImageName, final int width, final int height, final int mode,
																		final Color transparentGIF);

	public WE_Image addScaledImage(final String p_oriImageName, final int p_scaleToWidth, final int p_scaleToHeight,
																 final int p_imageMode, final Color p_transpGIF);

	/**
	 * Returns only the Image. getScaledImageItem returns the list entry for the same name.
	 */
	public Image getScaledImage(final String scaledImageName);

	public boolean orgImageExists(String orgImageName);

	public Image getOriginalImage(final String originalImageName);

	public DorvavikOrgImageItem getOriginalImageItem(String p_oriImageName);

	public ArrayList<DorvavikOrgImageItem> getAllOriginalImageItems();

	public String getOriginalImageMD5(String p_oriImageName);

	public WE_Image getOriginalImageFromScaledName(String p_srcImageName);

	public Dimension getOriginalImageDimension(String p_oriImageName);

	public DorvavikImageListItem getScaledImageItem(final String scaledImageName);

	public ArrayList<DorvavikImageListItem> getAllScaledImageItems();

	/**
	 * Scaled images made from the original image with the given MD5.
	 */
	public ArrayList<DorvavikImageListItem> getAllScaledImageItems(String originalImageMD5);

	public int getOriginalImageCount();

	/**
	 * Number of original images of the list whose file is missing in the original images folder.
	 */
	public int getMissingOriginalImageCount();

	/**
	 * True if the name is already taken by an original image (ignoring case, and for raster
	 * images also the suffix).
	 */
	public boolean existsOriginalImageName(String originalImageName);

	/**
	 * Names of the original images that no scaled image uses.
	 */
	public ArrayList<String> getUnusedOriginalImageList();

	/**
	 * Renames an original image and its file; undoable.
	 *
	 * @return the renamed item, null if it could not be renamed
	 */
	public DorvavikOrgImageItem updateOriginalImageName(String oldName, String newName, DmProjekt dmProjekt);

	/**
	 * Replaces the original image of the given name by the image file at newImagePath, which
	 * gives the image its name; the scaled images are made again from it. Undoable.
	 */
	public void updateOriginalImage(String originalImageName, String newImagePath, DmProjekt dmProjekt);

	/**
	 * The node that shows the original images; it is refreshed when they change.
	 */
	public void setImagesNode(ImagesRootNode imagesNode);

	public void cleanUpList();

	public ArrayList<File> cleanUpOriginalImages();

	/**
	 * Cleans up the unused original images; unless deletePermanently, a copy of each deleted
	 * image is kept so the clean up can be undone.
	 */
	public ArrayList<File> cleanUpOriginalImages(boolean deletePermanently);

	public ArrayList<File> cleanUpAllImages();

	public ArrayList<File> cleanUpScaledImages();

	public void removeAllDDOIDReferences();

	/**
	 * Takes a single int id. removeAllDDOIDReferences takes no id.
	 */
	public void removeDDOID(final int ddoid);

	public void updateImages(ContainerObject rootContainer);

	public void updateImage(ContainerObject mainRoot, DmImageProperty dependencyItem, Object object);

	public void release();

	public void readImageList();

	public void writeImageList();

	public void unloadImages(ContainerObject rootContainer);
}
