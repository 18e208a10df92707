package org.dorvavik.core.datastore.imageDatabase.handler.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmImageProperty;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.datastore.imageDatabase.handler.api.WE_Image;
import org.dorvavik.core.datastore.imageDatabase.io.core.DataReader;
import org.dorvavik.core.datastore.imageDatabase.io.core.DataWriter;
import org.dorvavik.core.datastore.imageDatabase.io.core.ImageDatabaseIoImpl;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikImageListItem;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikOrgImageItem;
import org.dorvavik.core.log.LogEntry;
import org.dorvavik.core.log.LogManager;
import org.dorvavik.core.project.nodes.ImagesRootNode;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.project.undoredo.CleanUpOriginalImagesEdit;
import org.dorvavik.core.project.undoredo.OriginalImageRenameEdit;
import org.dorvavik.core.project.undoredo.ReplaceOriginalImageEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.FolderHelper;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.image.WE_FileOutputStream;
import org.dorvavik.utilities.image.WE_URL;
import org.dorvavik.utilities.io.FileInfo;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Handles the image list of a project: the original images and the scaled
 * images created from them for the objects of the project. If an original
 * image file is missing, the corresponding scaled image can be used to restore
 * it.
 */
public class ImageListHandlerImpl implements IImageListHandler
{
  public static final String IMAGE_LIST_XML = "image_list.xml";

  /**
   * Stays null until readImageList. Lookups, the cleanup methods and the consistency check use it
   * without a null check, so readImageList must run first.
   */
  private DorvavikImageList imageList;
  private FolderHelper folderUtil;
  private String imageListFilePath;
  private ImagesRootNode imagesNode;

  public ImageListHandlerImpl(String projektPath)
  {
    create(projektPath);
  }

  @Override
  public FolderHelper getFolderUtil()
  {
    return folderUtil;
  }

  @Override
  public void setProjektFolder(String newProjektFolder)
  {
    folderUtil.setProjektPath(newProjektFolder);
    // The list file path follows the new folder, so later reads and writes use it.
    imageListFilePath = folderUtil.getProjektPath() + File.separator + IMAGE_LIST_XML;
  }

  @Override
  public String getProjetkFolder()
  {
    return folderUtil.getProjektPath();
  }

  private void create(String projektPath)
  {
    imageList = null;
    folderUtil = new FolderHelper(projektPath);
    imageListFilePath = folderUtil.getProjektPath() + File.separator + IMAGE_LIST_XML;
  }

  @Override
  public void release()
  {
    if (imageList != null)
    {
      imageList.release();
      imageList = null;
    }
  }

  /**
   * If the file does not exist, an already loaded list is kept; if none is loaded, or the reader
   * yields null, a new empty list is made. In every case the list gets the current folder helper,
   * and images in the original folder but not in the list are added afterwards.
   */
  @Override
  public void readImageList()
  {
    File imageListFile = new File(imageListFilePath);
    if (imageListFile.exists())
    {
      DataReader<DorvavikImageList> reader = new DataReader<DorvavikImageList>(DorvavikImageList.class);
      reader.setFilename(imageListFilePath);
      imageList = DorvavikImageList.class.cast(reader.readFromXml());
    }
    if (imageList == null)
    {
      imageList = new DorvavikImageList(folderUtil);
    }
    else
    {
      imageList.setFolderHelper(folderUtil);
    }
    // add images of the original images folder which are not in the list yet
    updateOriginalImages();
  }

  @Override
  public void writeImageList()
  {
    DataWriter<DorvavikImageList> writer = new DataWriter<DorvavikImageList>(DorvavikImageList.class);
    writer.setFilename(imageListFilePath);
    // Nothing is written while no list is loaded.
    if (imageList != null)
      writer.write2xml(imageList);
  }

  @Override
  public Image getOriginalImage(String imageName)
  {
    Image originalImage = null;
    DorvavikOrgImageItem orgImageItem = getOriginalImageItem(imageName);
    if (orgImageItem != null)
    {
      originalImage = orgImageItem.getOrgImage().getImageInstance();
      if (originalImage == null)
      { // reload image from HDD
        // The reloaded image is returned but not stored back into the item, so each call reloads
        // it while the instance is null.
        originalImage = loadImage(folderUtil.getOriginalImagePath(orgImageItem.getStrOriginalImage()));
      }
    }
    return originalImage;
  }

  @Override
  public String getOriginalImageMD5(String imageName)
  {
    // Returns "" for an unknown image.
    String md5 = "";
    DorvavikOrgImageItem orgImageItem = getOriginalImageItem(imageName);
    if (orgImageItem != null)
    {
      md5 = orgImageItem.getStrOriginalImageMD5();
    }
    return md5;
  }

  @Override
  public DorvavikOrgImageItem getOriginalImageItem(String imageName)
  {
    // Only the file name is used for the lookup; directories are dropped.
    File imageFile = new File(imageName);
    DorvavikOrgImageItem orgImageItem = imageList.getOriginalWEImage(imageFile.getName());
    return orgImageItem;
  }

  @Override
  public WE_Image getOriginalImageFromScaledName(String scaledImageName)
  {
    File imageFile = new File(scaledImageName);
    String name = imageFile.getName();
    return imageList.getOriginalImageFromeScaledImage(name);
  }

  @Override
  public ArrayList<DorvavikOrgImageItem> getAllOriginalImageItems()
  {
    updateUsedOriginalImages();
    return new ArrayList<DorvavikOrgImageItem>(imageList.getMd52orgImage().values());
  }

  /**
   * marks every original image as used or unused by the scaled images
   */
  private void updateUsedOriginalImages()
  {
    HashMap<String, String> usedOrgImages = imageList.getAllUsedOriginalImages();
    for (Map.Entry<String, DorvavikOrgImageItem> entry : imageList.getMd52orgImage().entrySet())
    {
      entry.getValue().updateUsed(usedOrgImages.containsKey(entry.getKey()));
    }
  }

  @Override
  public int getOriginalImageCount()
  {
    return (imageList != null) ? imageList.getMd52orgImage().size() : 0;
  }

  @Override
  public int getMissingOriginalImageCount()
  {
    int missingCount = 0;
    if (imageList != null)
    {
      for (DorvavikOrgImageItem currentItem : imageList.getMd52orgImage().values())
      {
        if (!FileFolderUtils.existsFile(folderUtil.getOriginalImagePath(currentItem.getStrOriginalImage())))
        {
          missingCount++;
        }
      }
    }
    return missingCount;
  }

  @Override
  public boolean existsOriginalImageName(String originalImageName)
  {
    return imageList != null && !imageList.isOriginalImageNameUnique(originalImageName);
  }

  @Override
  public ArrayList<String> getUnusedOriginalImageList()
  {
    ArrayList<String> unusedImages = new ArrayList<String>();
    if (imageList != null)
    {
      updateUsedOriginalImages();
      for (DorvavikOrgImageItem currentItem : imageList.getMd52orgImage().values())
      {
        if (!currentItem.isUsed())
        {
          unusedImages.add(currentItem.getStrOriginalImage());
        }
      }
    }
    return unusedImages;
  }

  @Override
  public void setImagesNode(ImagesRootNode imagesNode)
  {
    this.imagesNode = imagesNode;
  }

  /**
   * the original images changed: the images node shows them again
   */
  private void refreshImagesNode(DorvavikOrgImageItem changedItem)
  {
    if (changedItem != null && changedItem.findNode() != null)
    {
      changedItem.findNode().updateNode();
    }
    if (imagesNode != null)
    {
      imagesNode.childrenChanged();
    }
  }

  /**
   * copies of replaced or deleted original images are kept in the temp folder of the project, so
   * the change can be undone
   */
  private String backupOriginalImage(String originalImageName) throws IOException
  {
    String backupFolder = folderUtil.getProjektPath() + File.separator + DmProjekt.TEMP_FOLDER + File.separator + "original_images";
    FileFolderUtils.existsFolder(backupFolder, true);
    String backupPath = backupFolder + File.separator + originalImageName;
    CopyUtils.copyFile(folderUtil.getOriginalImagePath(originalImageName), backupPath, false);
    return backupPath;
  }

  @Override
  public DorvavikOrgImageItem updateOriginalImageName(String oldName, String newName, DmProjekt dmProjekt)
  {
    DorvavikOrgImageItem orgImageItem = (imageList != null) ? imageList.getOriginalWEImage(oldName) : null;
    if (orgImageItem == null
        || (!newName.equalsIgnoreCase(orgImageItem.getStrOriginalImage()) && existsOriginalImageName(newName)))
    {
      return null;
    }

    File oldImageFile = new File(folderUtil.getOriginalImagePath(orgImageItem.getStrOriginalImage()));
    File newImageFile = new File(folderUtil.getOriginalImagePath(newName));
    // a missing file is only renamed in the list
    if (oldImageFile.exists() && !oldImageFile.renameTo(newImageFile))
    {
      CommonUtils.displayErrorMessage("Original Image could not be renamed: " + oldImageFile.getAbsolutePath());
      return null;
    }
    orgImageItem.setStrOriginalImage(newName);

    if (dmProjekt != null)
    {
      UndoRedoManager.getDefault(dmProjekt).addEdit(new OriginalImageRenameEdit(oldName, newName, this));
      dmProjekt.setModified(true);
    }
    refreshImagesNode(orgImageItem);
    return orgImageItem;
  }

  @Override
  public void updateOriginalImage(String originalImageName, String newImagePath, DmProjekt dmProjekt)
  {
    DorvavikOrgImageItem orgImageItem = (imageList != null) ? getOriginalImageItem(originalImageName) : null;
    File newImageSourceFile = new File(newImagePath);
    if (orgImageItem == null || !newImageSourceFile.isFile())
    {
      return;
    }

    String oldName = orgImageItem.getStrOriginalImage();
    String newName = newImageSourceFile.getName();
    if (!newName.equalsIgnoreCase(oldName) && existsOriginalImageName(newName))
    {
      CommonUtils.displayErrorMessage("Original Image does already exist: " + newName);
      return;
    }

    try
    {
      String backupPath = backupOriginalImage(oldName);
      File oldImageFile = new File(folderUtil.getOriginalImagePath(oldName));
      File newImageFile = new File(folderUtil.getOriginalImagePath(newName));
      CopyUtils.copyFile(newImagePath, newImageFile.getAbsolutePath(), false);
      if (!newName.equals(oldName))
      {
        oldImageFile.delete();
      }

      orgImageItem.setStrOriginalImage(newName);
      orgImageItem.setStrPathOnFileSystem(newImagePath);
      Image newImage = loadImage(newImageFile.getAbsolutePath());
      if (newImage != null)
      {
        orgImageItem.getOrgImage().setImageInstance(newImage);
        orgImageItem.setWidth(newImage.getWidth(null));
        orgImageItem.setHeight(newImage.getHeight(null));
      }

      // the scaled images of the original are made again from the new image
      String oldMD5 = orgImageItem.getStrOriginalImageMD5();
      updateOriginalImageItem(oldMD5);
      for (DorvavikImageListItem scaledImageItem : getAllScaledImageItems(orgImageItem.getStrOriginalImageMD5()))
      {
        ImageDatabaseIoImpl.deleteFile(folderUtil.getScaledImagePath(scaledImageItem.getStrScaledImageFileName()));
        scaledImageItem.getScaledImage().setImageInstance(null);
      }
      checkImageListConsistency();

      if (dmProjekt != null)
      {
        // undo puts the saved image back under its old name
        UndoRedoManager.getDefault(dmProjekt).addEdit(new ReplaceOriginalImageEdit(backupPath, newImagePath, this));
        dmProjekt.setModified(true);
      }
    }
    catch (IOException ex)
    {
      SystemUtils.printStackTrace(ex, true);
    }
    refreshImagesNode(orgImageItem);
  }

  @Override
  public Dimension getOriginalImageDimension(String imageName)
  {
    // An unknown image gives 0 x 0. The name is looked up as given, without dropping directories.
    Dimension dimension = new Dimension(0, 0);
    DorvavikOrgImageItem orgImageItem = imageList.getOriginalWEImage(imageName);
    if (orgImageItem != null)
    {
      dimension.setSize(orgImageItem.getWidth(), orgImageItem.getHeight());
    }
    return dimension;
  }

  /**
   * constructs the original image name based on a passed scaled image name..
   * 
   * @param scaledImageName
   * @return
   */
  private String getOriginalImageNameByScaledImage(String scaledImageName)
  {
    String origImageName = scaledImageName;

    // special graphic formats keep the name of the original image
    if (!CommonUtils.isSpecialGrahpicFormat(scaledImageName))
    {
      // The extension keeps its dot, so it can be appended again once the suffixes are cut. The
      // name must contain a dot; otherwise lastIndexOf gives -1 and substring throws.
      String type = scaledImageName.substring(scaledImageName.lastIndexOf("."));
      // name_width_height_color.ext
      if (scaledImageName.matches(".*_[0-9]+_[0-9]+_0x[0-9a-f]+\\..*"))
      {
        // Cuts off the colour, height and width suffixes, last first; the extension goes with the
        // first cut. Example: "logo_120_80_0xff00ff.png" becomes "logo_120_80", then "logo_120",
        // then "logo", and line 225 makes it "logo.png".
        origImageName = scaledImageName.substring(0, scaledImageName.lastIndexOf("_"));
        origImageName = origImageName.substring(0, origImageName.lastIndexOf("_"));
        origImageName = origImageName.substring(0, origImageName.lastIndexOf("_"));
      }
      // name_width_height.ext
      else if (scaledImageName.matches(".*_[0-9]+_[0-9]+\\..*"))
      {
        // Example: "logo_120_80.png" becomes "logo_120", then "logo", and line 225 makes it
        // "logo.png".
        origImageName = scaledImageName.substring(0, scaledImageName.lastIndexOf("_"));
        origImageName = origImageName.substring(0, origImageName.lastIndexOf("_"));

      }
      origImageName = origImageName + type;
    }
    return origImageName;
  }

  /**
   * constructs the original image item based on a passed scaled image name.. it
   * also gurantees that the original image exists on HDD (e.g.: if the original
   * image itself was moved/deleted, the scaled image on HDD will be used to
   * recopy the source of the original image...
   * 
   * @param scaledImageName
   * @return
   */
  private DorvavikOrgImageItem getOriginalImageItemByScaledImage(String scaledImageName)
  {
    DorvavikOrgImageItem origImageItem = null;
    String origImageName = getOriginalImageNameByScaledImage(scaledImageName);
    if (!origImageName.isEmpty())
    {
      origImageItem = imageList.getOriginalWEImage(origImageName);
      if (origImageItem != null)
      { // use the original image name stored in the list
        origImageName = origImageItem.getStrOriginalImage();
      }
      origImageItem = checkAndCreateOriginalImage(scaledImageName, origImageName, origImageItem);
    }
    return origImageItem;
  }

  /**
   * 
   * creates an original image item based on the corresponding scaled Image
   * 
   * @param scaledImageName
   * @param originalImageName
   * @param origImageItem
   * @return
   */
  private DorvavikOrgImageItem checkAndCreateOriginalImage(String scaledImageName, String originalImageName, DorvavikOrgImageItem origImageItem)
  {
    // When the original file is missing, the scaled file is copied in its place, and the list item
    // is then added or its MD5 refreshed. The passed item is returned unchanged when the original
    // exists, when the scaled file is missing too, or when copying fails.
    DorvavikOrgImageItem returnOrgImageItem = origImageItem;
    String origPath = folderUtil.getOriginalImagePath(originalImageName);
    // check if file eists... IF NOT, WE COPY THE SCALED TO ORIGINAL AND USE IT
    // HERE! :)
    if (!FileFolderUtils.existsFile(origPath))
    {
      String scaledPath = folderUtil.getScaledImagePath(scaledImageName);
      if (!FileFolderUtils.existsFile(scaledPath))
      {
        CommonUtils.displayErrorMessage("Scaled Image does not exist: " + scaledImageName + " => Please update the image!!!");
      }
      else
      {
        try
        {
          // copy from scaled to original ..
          CopyUtils.copyFile(scaledPath, origPath, false);

          // the original image does not exist at all in list... so we copy the
          // file and re-add
          if (origImageItem == null)
          {
            // The copy has to come first, because addOriginalImage only adds files that exist.
            addOriginalImage(origPath);
            // now get Item again
            returnOrgImageItem = getOriginalImageItem(originalImageName);
          }
          else
          { // MD5 of original item must be updated!
            // The file now holds the scaled image's content, so the stored MD5 no longer matches
            // it.
            updateOriginalImageItem(origImageItem.getStrOriginalImageMD5());
            // now get Item again
            returnOrgImageItem = getOriginalImageItem(originalImageName);
          }
          CommonUtils.displayWarningMessage("Original Image is missing => Scaled Image [" + scaledImageName + "] was set as Original Image: " + originalImageName);
        }
        catch (IOException ex)
        {
          SystemUtils.printStackTrace(ex, true);
        }
      }
    }
    return returnOrgImageItem;
  }

  /**
   * gives a list of all scaled Image items
   * 
   * @return
   */
  @Override
  public ArrayList<DorvavikImageListItem> getAllScaledImageItems()
  {
    return new ArrayList<DorvavikImageListItem>(imageList.getScaledImageMD52scaledImage().values());
  }

  @Override
  public ArrayList<DorvavikImageListItem> getAllScaledImageItems(String originalImageMD5)
  {
    ArrayList<DorvavikImageListItem> scaledImageItems = new ArrayList<DorvavikImageListItem>();
    for (DorvavikImageListItem currentScaledImageItem : imageList.getScaledImageMD52scaledImage().values())
    {
      if (currentScaledImageItem.getStrOriginalImageMD5().equals(originalImageMD5))
      {
        scaledImageItems.add(currentScaledImageItem);
      }
    }
    return scaledImageItems;
  }

  @Override
  public DorvavikImageListItem getScaledImageItem(String scaledImageName)
  {
    return imageList.getScaledImage(scaledImageName);
  }

  /**
   * Paths containing "additional_files" are read straight from that folder and have no list item.
   * A cached instance is returned as is; the reload, restore and DDO rescaling below only run when
   * the instance is null.
   */
  @Override
  public Image getScaledImage(String p_scaledImageName)
  {
    Image retImage = null;
    String scaledImageName = CommonUtils.getFileName(p_scaledImageName, true);
    if (p_scaledImageName.contains("additional_files"))
    { // images of the additional files folder are loaded directly from there
      String scaledImageFilePath = folderUtil.getAdditionalFilesFolder() + File.separator + scaledImageName;
      File scaledImageFile = new File(scaledImageFilePath);
      if (scaledImageFile.exists())
      {
        retImage = ImageDatabaseIoImpl.loadImage(scaledImageFilePath);
      }
    }
    else
    {
      DorvavikImageListItem scaledImageItem = imageList.getScaledImage(scaledImageName);
      if (scaledImageItem != null)
      {
        retImage = scaledImageItem.getScaledImage().getImageInstance();
        if (retImage == null)
        {
          // reload image from HDD
          String scaledImageFilePath = folderUtil.getTerminalFilesFolder() + File.separator + scaledImageName;

          File scaledImageFile = new File(scaledImageFilePath);
          if (scaledImageFile.exists())
          {
            retImage = ImageDatabaseIoImpl.loadImage(scaledImageFilePath, scaledImageItem.getScaledWidth(), scaledImageItem.getScaledHeight());
          }

          // still no image .. so re-create the image from the original
          // item..
          if (retImage == null)
          {
            retImage = restoreScaledImage(scaledImageItem);
            if (retImage != null)
            {
              // The restored image is written back, so the next reload finds the file on disk.
              ImageDatabaseIoImpl.writeScaledImage(folderUtil.getTerminalFilesFolder() + File.separator + scaledImageItem.getStrScaledImageFileName(), retImage);
            }
          }
          if (retImage != null && CommonUtils.isSpecialGrahpicFormat(scaledImageName))
          {
            // svg=> scale to size of DDO
            DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
            if (dmProjekt != null && !scaledImageItem.getDdoIDList().isEmpty())
            { // size of the first DDO is used
              // Only the first DDO's bounds are used, even when several DDOs share this item.
              AbstractSingularObject ddo = dmProjekt.getDDOFromPool(scaledImageItem.getDdoIDList().get(0));
              if (ddo != null)
              {
                int width = ddo.getBounds().width;
                int height = ddo.getBounds().height;
                if (width > 0 && height > 0)
                {
                  retImage = retImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
                }
                // The size is stored on the item even when it is not positive, while the image is
                // only rescaled for positive sizes.
                scaledImageItem.setScaledWidth(width);
                scaledImageItem.setScaledHeight(height);
              }
            }
          }
        }
      }
    }
    return retImage;
  }

  @Override
  public String getDefaultImageSearchPath()
  {
    String retValue = "";
    if (imageList != null)
    {
      retValue = imageList.getDefaultImageSearchPath();
    }
    return retValue;
  }

  @Override
  public void setDefaultImageSearchPath(String imagePath)
  {
    if (imageList != null)
    {
      imageList.setDefaultImageSearchPath(imagePath);
    }
  }

  // !
  // ! DATA ACCESS *****************************************
  // !

  private BufferedImage loadImageFromFile(String p_pathToFile, int width, int height)
  {
    BufferedImage newImage = ImageDatabaseIoImpl.loadImage(p_pathToFile, width, height);
    if (newImage == null)
    {
      CommonUtils.displayWarningMessage("Unable to load image: " + p_pathToFile);
    }
    return newImage;
  }

  /**
   * copy the files physically to the ORIGINAL_FOLDER of the project
   * 
   * @param originalImageName
   * @param originalImageFileSystemPath
   * @return
   */
  private boolean copyToOriginalImageFolder(String originalImageName, String originalImageFileSystemPath)
  {
    boolean copyOK = true;

    try
    {
      originalImageName = folderUtil.getOriginalFolderPath() + File.separator + originalImageName;

      // A file already at its target path is not copied onto itself.
      if (!originalImageFileSystemPath.equals(originalImageName))
      { // not already in the original folder => create the folder if needed
        // and copy the file
        File originalImagesFolder = new File(folderUtil.getOriginalFolderPath());
        if (!originalImagesFolder.exists())
        {
          originalImagesFolder.mkdir();
        }
        ImageDatabaseIoImpl.copyFile(originalImageFileSystemPath, originalImageName, false);
      }
    }
    catch (IOException ex)
    {
      SystemUtils.printStackTrace(ex, true);
      copyOK = false;
    }
    return copyOK;
  }

  // !
  // ! IMAGE ACCESS *****************************************
  // !

  @Override
  public String addOriginalImage(String originalImageFileSystemPath)
  {
    return addOriginalImage(originalImageFileSystemPath, null, null);
  }

  @Override
  public String addOriginalImage(String originalImageFileSystemPath, boolean isDefaultImage)
  {
    return addOriginalImage(originalImageFileSystemPath, null, null, isDefaultImage);
  }

  @Override
  public String addOriginalImage(String originalImageFileSystemPath, Image originalImage, Color blendColor)
  {
    return addOriginalImage(originalImageFileSystemPath, originalImage, blendColor, false);
  }

  /**
   * Returns the image's name in the list. Returns "" when no list is loaded, the path is null or
   * empty, or the file does not exist. A default image whose resolved path is already listed
   * reuses that entry's name, and nothing is copied.
   */
  private String addOriginalImage(String originalImageFileSystemPath, Image originalImage, Color blendColor, boolean isDefaultImage)
  {
    String originalImageName = "";
    if (imageList != null && originalImageFileSystemPath != null && !originalImageFileSystemPath.isEmpty())
    {
      if (isDefaultImage)
      {
        // default images use the placeholder %ROAMING_FOLDER% in their path
        originalImageFileSystemPath = originalImageFileSystemPath.replace("%ROAMING_FOLDER%",
            ArchiveInstall.getRoamingExtractedComponentsFolder() + File.separator + "object_themes");
        // Matching is by the resolved file system path stored on each entry.
        for (DorvavikOrgImageItem currentOriginalItem : imageList.getMd52orgImage().values())
        {
          if (currentOriginalItem.getStrPathOnFileSystem().equals(originalImageFileSystemPath))
          {
            originalImageName = currentOriginalItem.getOrgImage().getImageName();
            break;
          }
        }
      }
      boolean existsFile = false;
      if (originalImageName.isEmpty())
      {
        // A resource path is extracted to a temp folder first. If that fails, the path is left as
        // is and the existence check below decides.
        if (isJarArchivePath(originalImageFileSystemPath))
        {
          String extractedFilePath = extractImageFromJarArchive(originalImageFileSystemPath);
          if (!extractedFilePath.isEmpty())
          {
            // use extracted file as original
            originalImageFileSystemPath = extractedFilePath;
          }
        }

        File imageFile = new File(originalImageFileSystemPath);
        existsFile = imageFile.exists();
        if (existsFile && !originalImageFileSystemPath.isEmpty())
        {
          originalImageName = imageList.addOriginalImage(originalImageFileSystemPath, originalImage, blendColor, isDefaultImage);
          if (!originalImageName.isEmpty())
          {
            copyToOriginalImageFolder(originalImageName, originalImageFileSystemPath);
          }
        }
      }
    }
    return originalImageName;
  }

  /**
   * Any path starting with "org" or "/org" counts as a classpath resource; the static loadImage
   * uses the same test.
   */
  private boolean isJarArchivePath ( String path )
  {
    return path.startsWith("org") || path.startsWith("/org");
  }
 
  private String extractImageFromJarArchive(String jarArchivePath)
  {
    // Returns the extracted file's path, or "" when the resource is not found or the temp folder
    // is unavailable. The file takes the resource's file name, so resources with the same name
    // share one target file.
    String targetPath = "";
    InputStream myStream = ImageDatabaseIoImpl.getResourceAsStream(jarArchivePath);
    if (myStream != null)
    {
      try
      {
        // 1) set targetPath!
        String tempFolder = folderUtil.getOriginalFolderPath() + File.separator + "temp" + File.separator;
        if (FileFolderUtils.existsFolder(tempFolder, true))
        {
          targetPath = tempFolder + CommonUtils.getFileName(jarArchivePath, true);
          WE_FileOutputStream os = ImageDatabaseIoImpl.createFileOutputStream(targetPath);

          // 2) get file content ...
          ImageDatabaseIoImpl.copyFileBuffered(myStream, os);
          myStream.close();
          os.close();
        }
      }
      catch (FileNotFoundException ex)
      {
        SystemUtils.printStackTrace(ex, true);
      }
      catch (IOException ex)
      {
        SystemUtils.printStackTrace(ex, true);
      }
    }
    return targetPath;
  }

  @Override
  public WE_Image addImageToAdditionalFiles(String imageFilePath, String destFileName)
  {
    return addImageToAdditionalFiles(imageFilePath, destFileName, 0, 0, null);
  }

  /**
   * copy a imageFilePath to the [project_folder]/additional_files folder
   * with imageName given by "destFileName", if width and height > 0, the image
   * will be resized to width and height
   * 
   * @param imageFilePath
   * @param destFileName
   * @param width
   * @param height
   * @param format
   *          : if not null, image will be converted from "imageFilePath" to
   *          "format" but the extension of the new file has to be given in
   *          "destFileName"!!!
   * @return
   */
  @Override
  public WE_Image addImageToAdditionalFiles(String imageFilePath, String destFileName, int width, int height, String format)
  {
    // Returns null when no list is loaded, the source file or the additional files folder is
    // missing, or the image cannot be loaded.
    WE_Image retImage = null;
    if (imageList != null && FileFolderUtils.existsFile(imageFilePath))
    {
      String destImagePath = folderUtil.getAdditionalFilesFolder();
      boolean existsFolder = FileFolderUtils.existsFolder(destImagePath, true);
      if (existsFolder)
      {
        destImagePath = destImagePath + File.separator + destFileName;

        Image scaledImage = ImageDatabaseIoImpl.loadImage(imageFilePath);
        if (scaledImage != null)
        {
          // The file is copied unchanged unless it is resized or its format changes. An extension
          // that differs only in case, as src.PNG to png, still counts as the same format.
          boolean justCopyImage = true;

          // resize ...
          if (width > 0 && height > 0)
          {
            scaledImage = scaledImage.getScaledInstance(width, height, Image.SCALE_DEFAULT);
            justCopyImage = false;
          }

          // format conversion if needed
          if (format != null && !format.isEmpty())
          {
            String origExtension = CommonUtils.getFileExtension(imageFilePath).toLowerCase();
            String destExtension = format.toLowerCase();
            // e.g.: src.PNG => out.png
            if (!origExtension.equals(destExtension))
            {
              justCopyImage = false;
            }
          }
          else
          { // no transformation => get extension of the src image
            // With no format given, a resized image is written in the source's own format.
            format = CommonUtils.getFileExtension(imageFilePath).toLowerCase();
          }

          // unchanged image: copy the file
          if (justCopyImage)
          {
            try
            {
              CopyUtils.copyFiles(imageFilePath, destImagePath);
            }
            catch (IOException ex)
            {
              SystemUtils.printStackTrace(ex, true);
            }
          }
          else
          { // write the resized/converted image
            ImageDatabaseIoImpl.writeScaledImageToFormat(destImagePath, scaledImage, format);
          }

          // image name relative to the project folder
          retImage = new WE_Image("additional_files/" + destFileName, scaledImage, true);
        }
        else
        {
          JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), "Image '" + imageFilePath + "' is invalid. The image format is not supported.", "Unsupported format",
              JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    return retImage;
  }

  @Override
  public WE_Image createScaledImage(String p_originalFile, int p_ddo_id, int p_width, int p_height, Color p_transColor)
  {
    DorvavikOrgImageItem orgImageItem = findOriginalImageItem(p_originalFile, "");
    return createScaledImage(orgImageItem, p_ddo_id, p_width, p_height, p_transColor);
  }

  /**
   * 
   * creates a new scaled image in mem and Disk and generates the image name
   * 
   * 
   * @param originalImageItem
   * @param p_ddo_id
   * @param p_width
   * @param p_height
   * @param p_transColor
   * @return
   */
  private WE_Image createScaledImage(DorvavikOrgImageItem originalImageItem, int p_ddo_id, int p_width, int p_height, Color p_transColor)
  {
    // Returns null when the item or its image is missing, the scaled name is empty, the original
    // cannot be loaded, or the file cannot be written.
    WE_Image retImage = null;
    if (originalImageItem != null && originalImageItem.getOrgImage() != null)
    {
      WE_Image orgWEImage = originalImageItem.getOrgImage();
      String origImageName = originalImageItem.getStrOriginalImage();
      boolean isGIForSVG = CommonUtils.isSpecialGrahpicFormat(origImageName);
      // no transparency for special graphic formats
      Color tmpTransparentColor = p_transColor;
      // Special formats get no transparent colour, so their scaled name is also built without one.
      if (isGIForSVG)
        tmpTransparentColor = null;

      // From here on, the name of the image instance is used both for the scaled name and for the
      // file in the original folder.
      origImageName = orgWEImage.getImageName();
      
      // get the corresponding scaled Image Name. generated from original and w/h/transpColor
      String destFileName = DorvavikImageList.getScaledImageName(origImageName, p_width, p_height, tmpTransparentColor);
      
      if (!destFileName.isEmpty())
      {
        String orgImagePath = folderUtil.getOriginalFolderPath() + File.separator + origImageName;
        String destImagePath = folderUtil.getTerminalFilesFolder() + File.separator + destFileName;


        Image newImage = orgWEImage.getImageInstance();
        // Image not loaded?
        if (newImage == null)
        {
          // reload image from HDD
          newImage = loadImageFromFile(orgImagePath, p_width, p_height);
          if (newImage == null)
          {
            // loadImageFromFile has already shown a warning.
            return retImage;
          }
        }

        // Create scaled Image now
        WE_Image weScaledImage = new WE_Image();
        Image scaledImageObject = null;

        // special graphic formats are used unscaled
        if (isGIForSVG)
        {
          scaledImageObject = newImage;
        }
        else
        {
          // create Image...
          if (p_width > 0 && p_height > 0)
          {
            // Without a positive size no instance is made. The item is then only added if a file
            // with this name already exists.
            scaledImageObject = newImage.getScaledInstance(p_width, p_height, Image.SCALE_SMOOTH);
          }

          // render transparency of scaled Image if necessary...
          if (tmpTransparentColor != null && scaledImageObject != null)
          {
            scaledImageObject = CommonUtils.makeColorTransparent(scaledImageObject, tmpTransparentColor);
          }
        }
        // internal set image
        weScaledImage.forceSetImageInstance(scaledImageObject);

        // save scaled Image on Disk, if no image exists on Disk..
        boolean addImageToList = true;
        File destImageFile = new File(destImagePath);
        // An existing file with this name is kept and not rewritten.
        if (!destImageFile.exists())
        {
          if (isGIForSVG)
          { // copy original to scaled because SVG are always the same independ
            // on the (external) resolution!!!
            File originalSVGImageFile = new File(orgImagePath);
            try
            {
              CopyUtils.copyFiles(originalSVGImageFile.getAbsolutePath(), destImagePath);
            }
            catch (IOException ex)
            {
              SystemUtils.printStackTrace(ex, true);
              addImageToList = false;
            }
          }
          else if (scaledImageObject != null)
          {
            // A failed write keeps the item out of the list.
            addImageToList = ImageDatabaseIoImpl.writeScaledImage(destImagePath, scaledImageObject);
          }
          else
          {
            addImageToList = false;
          }
        }

        // do not add image to list if an error occours
        if (addImageToList)
        {
          // set name and return image
          weScaledImage.setImageName(destFileName);
          retImage = weScaledImage;

          // enter the scaledImageItem into the DorvavikImage List
          imageList.addScaledImage(originalImageItem, destImagePath, p_ddo_id, p_width, p_height, weScaledImage, tmpTransparentColor);
        }
        else
        {
          String errorMessage = "Could not create scaled image for DDO-ID: " + p_ddo_id + " [Original Image-Name: " + origImageName + " W/H: " + p_width + "/" + p_height + "]";
          CommonUtils.displayErrorMessage(errorMessage, isGIForSVG);
        }
      }
    }
    return retImage;
  }

  /**
   * restore the scaledImage in memory (RAM) from the original image, if the
   * original image file exists
   * 
   * @param scaledImageItem
   * @return
   */
  private Image restoreScaledImage(DorvavikImageListItem scaledImageItem)
  {
    // Only an original instance that is already loaded is scaled. With no instance, no positive
    // stored size, or any exception, null is returned even when the original file exists.
    Image scaledImage = null;
    if (scaledImageItem != null)
    {
      WE_Image orgImage = getOriginalImageFromScaledName(scaledImageItem.getStrScaledImageFileName());
      if (orgImage != null)
      {
        File orgImageFile = new File(folderUtil.getOriginalFolderPath() + File.separator + orgImage.getImageName());
        if (orgImageFile.exists())
        {
          try
          {
            // scale the original image instance
            if (scaledImageItem.getScaledWidth() > 0 && scaledImageItem.getScaledHeight() > 0 && orgImage.getImageInstance() != null)
            {
              scaledImage = orgImage.getImageInstance().getScaledInstance(scaledImageItem.getScaledWidth(), scaledImageItem.getScaledHeight(), Image.SCALE_DEFAULT);
              // An empty stored colour means no transparency.
              if (!scaledImageItem.getTransparentColor().isEmpty())
              {
                scaledImage = CommonUtils.makeColorTransparent(scaledImage, CommonUtils.getColor(scaledImageItem.getTransparentColor()));
              }
            }
          }
          catch (Exception e)
          {
            // could not restore the scaled image
          }
        }
      }
    }
    return scaledImage;
  }

  @Override
  public WE_Image addScaledImage(String p_originalFile, int p_ddo_id, int p_width, int p_height, Color transColor)
  {
    return createScaledImage(p_originalFile, p_ddo_id, p_width, p_height, transColor);
  }

  @Override
  public boolean orgImageExists(String originalImageFileSystemPath)
  {
    boolean ret = false;
    if (imageList != null && imageList.orgImageExists(originalImageFileSystemPath) != null)
    {
      ret = true;
    }
    return ret;
  }

  @Override
  public void cleanUpList()
  {
    // Removes every scaled item with no DDO and deletes its file, unless an item that is still
    // used has the same file name.
    if (imageList == null)
      return;

    // now search for scaled Image Items which have NO ddo (any more!)
    ArrayList<String> removeScaledImageList = new ArrayList<String>();
    ArrayList<String> usedScaledImageList = new ArrayList<String>();
    // collect all scaled Image Items
    for (DorvavikImageListItem scaledImageItem : imageList.getScaledImageMD52scaledImage().values())
    {
      if (scaledImageItem.getDdoIDList().isEmpty())
      {
        removeScaledImageList.add(scaledImageItem.getStrScaledImageMD5());
      }
      else
      { // collect all image names for files we should NOT delete from disk
        usedScaledImageList.add(scaledImageItem.getStrScaledImageFileName());
      }
    }

    // remove all scaled Image Items without linked DDOID
    for (String md5 : removeScaledImageList)
    {
      // Removal runs in a second loop, so the map is not changed while the first loop iterates
      // over it.
      DorvavikImageListItem scaledImageItem = imageList.removeScaledImage(md5);
      String imageName = scaledImageItem.getStrScaledImageFileName();
      // guarantees not to delete files in the list
      if (!usedScaledImageList.contains(imageName))
      {
        System.out.println("####### ImageList::cleanUpList() => DELTE IMAGE: " + imageName);
        String scaledImagePath = folderUtil.getScaledImagePath(imageName);
        // delete scaled image from disk...
        boolean removed = ImageDatabaseIoImpl.deleteFile(scaledImagePath);
        if (!removed)
        {
          System.out.println("####### ImageList::cleanUpList() => DELTE IMAGE: " + imageName + " => FAILED");
        }
      }
      else
      {
        System.out.println("####### ImageList::cleanUpList() => DELTE IMAGE: " + imageName + " => NOT DELTED BECAUSE IT IS USED!!!");
      }
    }

  }

  /**
   * Needs a loaded list. Missing special-format files are copied from the original under the
   * original's name, which such scaled images keep. Other files are re-rendered from the original
   * instance, and if that fails a log entry is written.
   */
  @Override
  public void checkImageListConsistency()
  {
    // for all entries in scaled Images, check if the file exists... if not,
    // copy or restore it from the original image
    for (DorvavikImageListItem currentScaledImageItem : imageList.getScaledImageMD52scaledImage().values())
    {
      File currentScaledImageFile = new File(folderUtil.getScaledImagePath(currentScaledImageItem.getStrScaledImageFileName()));
      if (!currentScaledImageFile.exists())
      {
        if (CommonUtils.isSpecialGrahpicFormat(currentScaledImageFile.getName()))
        {
          // special graphic formats: copy the original unchanged
          WE_Image originalImage = getOriginalImageFromScaledName(currentScaledImageFile.getName());
          if (originalImage == null)
          {
            LogManager.getDefault().logMessage(folderUtil.getProjektPath(),
                new LogEntry("ImageList - Consistency Check", "Original image not available for scaled image: ", currentScaledImageItem.getStrScaledImageFileName()));
            continue;
          }
          String originalImagePath = folderUtil.getOriginalFolderPath() + File.separator + originalImage.getImageName();
          String destImagePath = folderUtil.getTerminalFilesFolder() + File.separator + originalImage.getImageName();
          try
          {
            CopyUtils.copyFile(originalImagePath, destImagePath, false);
          }
          catch (FileNotFoundException ex)
          {
            CommonUtils.displayErrorMessage("Original Image does not exist: " + originalImagePath);
            SystemUtils.printStackTrace(ex, true);
          }
          catch (IOException ex)
          {
            SystemUtils.printStackTrace(ex, true);
          }
        }
        else
        { // restore the scaled image from the original image
          Image restoredScaledImage = restoreScaledImage(currentScaledImageItem);
          if (restoredScaledImage != null)
          { // create Image on HDD...
            ImageDatabaseIoImpl.writeScaledImage(folderUtil.getTerminalFilesFolder() + File.separator + currentScaledImageItem.getStrScaledImageFileName(), restoredScaledImage);
          }
          else
          {
            // ... also original Image does not exist!!!
            LogManager.getDefault().logMessage(folderUtil.getProjektPath(),
                new LogEntry("ImageList - Consistency Check", "Original image not available for scaled image: ", currentScaledImageItem.getStrScaledImageFileName()));
          }
        }
      }
    }
  }

  /**
   * delete all Images in the terminal files and original images folder which
   * are not referenced by any scaled image or any original image
   * 
   * @return
   */
  @Override
  public ArrayList<File> cleanUpAllImages()
  {
    ArrayList<File> deletedImages = new ArrayList<File>();

    deletedImages.addAll(cleanUpOriginalImages());
    deletedImages.addAll(cleanUpScaledImages());
    return deletedImages;
  }

  /**
   * cleans up all unused scaled images in the terminal files folder
   * 
   * @return
   */
  @Override
  public ArrayList<File> cleanUpScaledImages()
  {
    // Deletes every image file in the terminal files folder whose name is not a value of the
    // list's scaled image map; names are compared exactly. Only files whose deletion succeeded are
    // returned.
    ArrayList<File> deletedImages = new ArrayList<File>();

    // first, get all scaled images from the folder
    String terminalFilesPath = folderUtil.getTerminalFilesFolder();
    File files[] = CommonUtils.getFilesOfDirectory(terminalFilesPath, CommonUtils.FileFilterOption.FILE_FILTER_IMAGE_FILES_TERMINAL_FOLDER);

    if (files != null)
    {
      // second, get all scaled images of the list
      HashMap<String, String> allScaledImages = imageList.getAllScaledImages();

      // third, check every image in the folder
      Iterator<File> fileIT = Arrays.asList(files).iterator();
      while (fileIT.hasNext())
      {
        File orgImageFile = fileIT.next();
        String orgImageFileName = orgImageFile.getName();
        boolean deleteImage = true;

        // look if image is used... then do not delete it!
        for (Map.Entry<String, String> entry : allScaledImages.entrySet())
        {
          if (entry.getValue().equals(orgImageFileName))
          {
            deleteImage = false;
            break;
          }
        }
        // delete if not used
        if (deleteImage && orgImageFile.delete())
        {
          deletedImages.add(orgImageFile);
        }
      }
    }

    return deletedImages;
  }

  /**
   * cleans up all unused original images in the original images folder
   * 
   * @return
   */
  @Override
  public ArrayList<File> cleanUpOriginalImages()
  {
    // Returns only the files actually deleted; if the folder listing is null, nothing is deleted.
    ArrayList<File> deletedImages = new ArrayList<File>();

    // first, clean up the original images of the list
    imageList.cleanUpOriginalImages();

    // then get all original images from the folder

    String orgImagePath = folderUtil.getOriginalFolderPath();
    File files[] = CommonUtils.getFilesOfDirectory(orgImagePath, CommonUtils.FileFilterOption.FILE_FILTER_ALL_IMAGE_FILES);

    if (files != null)
    {
      // second, get all used original images
      HashMap<String, String> allUsedOrgImages = imageList.getAllUsedOriginalImages();

      // third, check every image in the folder
      Iterator<File> fileIT = Arrays.asList(files).iterator();
      while (fileIT.hasNext())
      {
        File orgImageFile = fileIT.next();
        String orgImageFileName = orgImageFile.getName();
        boolean deleteImage = true;

        // look if image is used... then do not delete it!
        for (Map.Entry<String, String> entry : allUsedOrgImages.entrySet())
        {
          if (entry.getValue().equals(orgImageFileName))
          {
            deleteImage = false;
            break;
          }
        }
        // delete if not used
        if (deleteImage && orgImageFile.delete())
        {
          deletedImages.add(orgImageFile);
        }
      }
    }

    return deletedImages;
  }

  @Override
  public ArrayList<File> cleanUpOriginalImages(boolean deletePermanently)
  {
    // copies of the images that will be deleted, for undoing the clean up
    ArrayList<FileInfo> deletedImageInfos = new ArrayList<FileInfo>();
    if (!deletePermanently && imageList != null)
    {
      for (String unusedImageName : getUnusedOriginalImageList())
      {
        File unusedImageFile = new File(folderUtil.getOriginalImagePath(unusedImageName));
        if (unusedImageFile.exists())
        {
          try
          {
            FileInfo imageInfo = new FileInfo(unusedImageFile);
            imageInfo.setRestorePath(backupOriginalImage(unusedImageName));
            deletedImageInfos.add(imageInfo);
          }
          catch (IOException ex)
          {
            SystemUtils.printStackTrace(ex, false);
          }
        }
      }
    }

    ArrayList<File> deletedImages = cleanUpOriginalImages();

    if (!deletedImageInfos.isEmpty())
    {
      DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
      if (dmProjekt != null)
      {
        UndoRedoManager.getDefault(dmProjekt).addEdit(new CleanUpOriginalImagesEdit(deletedImageInfos, this));
        dmProjekt.setModified(true);
      }
    }
    refreshImagesNode(null);
    return deletedImages;
  }

  /**
   * copy all original images of the given object to the original_images folder
   * of the list
   * 
   * @param object
   * @param srcOriginalImageFolder
   */
  @Override
  public void copyOriginalImages(ContainerObject object, String srcOriginalImageFolder)
  {
    // A Reference is resolved to the object it refers to; other objects are used directly.
    ContainerObject objectToUpdate = object;

    if (object instanceof Reference)
    {
      objectToUpdate = ((Reference) object).getReferredObject();
    }
    else if (object instanceof AbstractSingularObject)
    {
      objectToUpdate = (AbstractSingularObject) object;
    }
    if (objectToUpdate != null)
    {
      ArrayList<DmPropertyBase> imageProperties = objectToUpdate.getAllProperties("ImagePath");

      for (DmPropertyBase currentProperty : imageProperties)
      {
        if (currentProperty instanceof DmImageProperty)
        {
          DmImageProperty imageProperty = (DmImageProperty) currentProperty;
          Object currentValue = imageProperty.getPropertyValue();
          if (currentValue instanceof ImageDataType)
          {
            // simple property
            ImageDataType imageDataType = (ImageDataType) imageProperty.getValue();
            copyOriginalImage(imageDataType, srcOriginalImageFolder);
          }
          else if (currentValue instanceof HashMap)
          {
            // multi property
            HashMap<Integer, ImageDataType> currentValueMap = (HashMap<Integer, ImageDataType>) currentValue;
            for (ImageDataType currentImageDataType : currentValueMap.values())
            {
              copyOriginalImage(currentImageDataType, srcOriginalImageFolder);
            }
          }
        }
      }
    }
  }

  /**
   * 
   * @param imageDataType
   * @param srcOriginalImageFolder
   */
  private void copyOriginalImage(ImageDataType imageDataType, String srcOriginalImageFolder)
  {
    if (imageDataType != null && !imageDataType.getImagePath().isEmpty() && !imageDataType.getOriginalImageName().isEmpty())
    {
      String srcImagePath = srcOriginalImageFolder + File.separator + imageDataType.getOriginalImageName();
      // The name returned here is stored back into the value; it is "" when the source file does
      // not exist.
      String origImageName = addOriginalImage(srcImagePath); // add the original
      // image to the list
      imageDataType.setOriginalImageName(origImageName);
    }
  }

  private boolean ignoreImageProperty(String propertyNameToCheck)
  {
    boolean ignore = false;
    // These three properties are skipped by updateImages, unloadImages and the public updateImage.
    if (propertyNameToCheck.equals("Opus Panel Image") || propertyNameToCheck.equals("Key Background Image")
        || propertyNameToCheck.equals("OutputFieldBackgroundImage"))
    {
      ignore = true;
    }
    return ignore;
  }

  /**
   * update the images for the given object
   * 
   * @param objectToUpdate
   */
  @Override
  public void updateImages(ContainerObject objectToUpdate)
  {
    // remove all entries before updating the image list
    removeDDOID(objectToUpdate.getID());

    // The DDO id has just been removed from every scaled item. After this update, only the images
    // the object still shows list it, and items left with no DDO are dropped by cleanUpList.
    ContainerObject object = null;

    if (objectToUpdate instanceof Reference)
    {
      object = ((Reference) objectToUpdate).getReferredObject();
    }
    else if (objectToUpdate instanceof AbstractSingularObject)
    {
      object = (AbstractSingularObject) objectToUpdate;
    }
    else
    {
      object = objectToUpdate;
    }

    // scale image with the width and height of the object

    if (object != null)
    {
      int width = 0;
      int height = 0;
      if (object.getTypeID() != 1 && object.getTypeID() != 301 && object.getTypeID() != 2 && object.getTypeID() != 400)
      {
       // The values are unboxed, so these size properties must hold non-null Integers.
       width = (Integer) object.getPropertyValue("Width");
       height = (Integer) object.getPropertyValue("Height");
      }
      else
      { // these objects use the display size
        width = (Integer) object.getPropertyValue("Display Width");
        height = (Integer) object.getPropertyValue("Display Height");
      }

      ArrayList<DmPropertyBase> imageProperties = object.getAllProperties("ImagePath");

      for (DmPropertyBase currentProperty : imageProperties)
      {
        if (ignoreImageProperty(currentProperty.getName()))
          continue;

        DmImageProperty currentImageProperty = (DmImageProperty) currentProperty;
        // Undo recording is switched off around each update, so the values written by updateImage
        // are not recorded as undo steps.
        UndoRedoManager.getDefault().setActive(false);
        updateImage(object, width, height, currentImageProperty, null, true);
        UndoRedoManager.getDefault().setActive(true);
      }
    }
  }

  private DorvavikOrgImageItem findOriginalImageItem(String originalImageName, String scaledImageName)
  {
    DorvavikOrgImageItem orgImageItem = null;

    // search the original Image in the List
    String originalName = originalImageName;
    // With no original name, the item is derived from the scaled name. With one, a missing
    // original file is restored from the scaled file only if a scaled name is also given.
    if (originalName.isEmpty())
    {
      // no original name given => try to find the original image from the
      // corresponding scaled image..
      orgImageItem = getOriginalImageItemByScaledImage(scaledImageName);
    }
    else
    {
      // look for original image
      orgImageItem = imageList.getOriginalWEImage(originalName);

      // lets check for existence of the original Image... if not found we
      // copy it from the scaledImage!!!)
      String origPath = folderUtil.getOriginalImagePath(originalImageName);
      if (!FileFolderUtils.existsFile(origPath) && !scaledImageName.isEmpty())
      { // use scaled image folder for restoring the original image...
        orgImageItem = checkAndCreateOriginalImage(scaledImageName, originalImageName, orgImageItem);
      }
    }
    if (orgImageItem == null)
    {
      System.out.println("###### ImageListHandlerImpl::findOriginalImageItem() ERROR => Could not find Original Image of Value: " + originalImageName);
    }
    return orgImageItem;
  }

  /**
   * unload all images of the given ContainerObject to free up memory
   * 
   * @param object
   */
  @Override
  public void unloadImages(ContainerObject object)
  {
    ArrayList<DmPropertyBase> imageProperties = object.getAllProperties("ImagePath");

    for (DmPropertyBase currentProperty : imageProperties)
    {
      if (ignoreImageProperty(currentProperty.getName()))
        continue;

      DmImageProperty currentImageProperty = (DmImageProperty) currentProperty;
      unloadImage(currentImageProperty);
    }
  }

  @SuppressWarnings("unchecked")
  private void unloadImage(DmImageProperty imageProperty)
  {
    // Drops the image instances from both the list item and the property value; getScaledImage
    // reloads them from disk when next asked. Values whose path has no list item are left
    // untouched.
    if (imageProperty.isSingleValue())
    {
      ImageDataType imageDataType = (ImageDataType) imageProperty.getValue();
      if (imageDataType != null)
      {
        String imagePath = imageDataType.getImagePath();
        if (imagePath != null && !imagePath.isEmpty())
        {
          DorvavikImageListItem scaledImageItem = getScaledImageItem(imagePath);
          if (scaledImageItem != null)
          {
            WE_Image weImage = scaledImageItem.getScaledImage();
            if (weImage != null)
            {
              weImage.setImageInstance(null);
              imageDataType.setImage(null);
            }
          }
        }
      }
    }
    else
    {
      HashMap<Integer, Object> imageValueMap = imageProperty.getCurrentValueMap();
      for (Map.Entry<Integer, Object> imageValueObject : imageValueMap.entrySet())
      {
        // only ImageDataType values are handled
        if (imageValueObject.getValue() instanceof ImageDataType)
        {
          ImageDataType imageDataType = (ImageDataType) imageValueObject.getValue();
          if (imageDataType != null)
          {
            String imagePath = imageDataType.getImagePath();
            if (imagePath != null && !imagePath.isEmpty())
            {
              DorvavikImageListItem scaledImageItem = getScaledImageItem(imagePath);
              if (scaledImageItem != null)
              {
                WE_Image weImage = scaledImageItem.getScaledImage();
                if (weImage != null)
                {
                  weImage.setImageInstance(null);
                  imageDataType.setImage(null);
                }
              }
            }
          }
        }
      }

    }
  }

  /**
   * First detaches the object's ID from the scaled items of the old value, then recomputes the
   * scaled images of the current value at width x height.
   */
  private boolean updateImage(ContainerObject object, int width, int height, DmImageProperty imageProperty, Object oldImageValue, boolean applyToSource)
  {
    boolean updateOK = true;

    // old images must be cleaned up!
    if (oldImageValue != null)
    {
      if (oldImageValue instanceof ImageDataType)
      {
        ImageDataType oldImageDataType = (ImageDataType) oldImageValue;
        DorvavikImageListItem oldScaledImageItem = getScaledImageItem(oldImageDataType.getImagePath());
        if (oldScaledImageItem != null)
        {
          oldScaledImageItem.removeDDO(object.getID());
        }
      }
      else if (oldImageValue instanceof HashMap)
      {
        HashMap<Integer, ImageDataType> oldValueMap = (HashMap<Integer, ImageDataType>) oldImageValue;
        for (ImageDataType currentImageDataType : oldValueMap.values())
        {
          DorvavikImageListItem oldScaledImageItem = getScaledImageItem(currentImageDataType.getImagePath());
          if (oldScaledImageItem != null)
          {
            oldScaledImageItem.removeDDO(object.getID());
          }
        }
      }
    }

    // set the new PropertyValue!!!
    if (imageProperty.isSingleValue())
    {
      // work on a copy of the ImageDatatype
      ImageDataType imageDataType = new ImageDataType((ImageDataType) imageProperty.getValue());
      boolean updated = updateScaledImage(imageDataType, object.getID(), width, height);

      if (updated)
      {
        // Comparing the updated copy with the current value decides whether setValue2 is needed;
        // an unchanged value is not set again.
        if (!imageDataType.equals(imageProperty.getValue()))
        {
          imageProperty.setValue2(imageDataType, true, applyToSource);
        }
        else if (CommonUtils.isSpecialGrahpicFormat(imageDataType.getImagePath()))
        { // value is unchanged => update the image of the property value
          // For special formats the path can stay the same, but the freshly created image instance
          // is still put into the current value.
          ImageDataType origImageDataType = (ImageDataType) imageProperty.getValue();
          origImageDataType.setImage(imageDataType.getImage());
        }
      }
      imageProperty.applyToSource();
    }
    else
    {
      // get all Images
      HashMap<Integer, Object> imageValueMap = imageProperty.getCurrentValueMap();
      for (Map.Entry<Integer, Object> imageValueObject : imageValueMap.entrySet())
      {
        // only ImageDataType values are handled
        if (imageValueObject.getValue() instanceof ImageDataType)
        {
          ImageDataType imageDataType = (ImageDataType) imageValueObject.getValue();
          updateScaledImage(imageDataType, object.getID(), width, height);
        }
      }
      // The map entries were changed in place, so the whole map is set again to pass the changes
      // on.
      imageProperty.setValue2(imageValueMap, true, applyToSource);
    }
    return updateOK;
  }

  /**
   * Returns true only when no matching scaled item exists and a new one was attempted, even if
   * creating it failed. Reusing an item with the same size and transparency returns false.
   */
  private boolean updateScaledImage(ImageDataType imageDataType, int ddoID, int width, int height)
  {
    // Process imageDatatype...
    boolean updated = false;
    if (imageDataType != null)
    {
      String imagePath = imageDataType.getImagePath();
      if (imagePath != null && !imagePath.isEmpty())
      {
        DorvavikImageListItem scaledImageItem = getScaledImageItem(imagePath);
        // A null colour becomes "", which is the stored form for no transparency (see
        // restoreScaledImage), so both compare equal.
        String newTransparentColor = imageDataType.getTransparencyColor() == null ? "" : CommonUtils.getColorHexString(imageDataType.getTransparencyColor());
        if (scaledImageItem != null && scaledImageItem.getScaledHeight() == height && scaledImageItem.getScaledWidth() == width
            && newTransparentColor.equals(scaledImageItem.getTransparentColor()))
        {
          // The existing item is reused for this DDO. Its file is only recreated when it is
          // missing from the terminal files folder.
          scaledImageItem.addDDO(ddoID);
          // check if really the scaled Image exists also on HDD... if not, we
          // must re-create this image
          if (!existsScaledImage(imagePath))
          {
            DorvavikOrgImageItem orgImageItem = imageList.getOriginalImageItemByMD5(scaledImageItem.getStrOriginalImageMD5());
            if (orgImageItem != null)
            {
              createScaledImage(orgImageItem, ddoID, width, height, imageDataType.getTransparencyColor());
            }            
          }
        }
        else
        { // create new scaled Image item and image
          updated = true;

          DorvavikOrgImageItem orgImageItem = findOriginalImageItem(imageDataType.getOriginalImageName(), imageDataType.getImagePath());
          // create the scaled image, with the new width and height
          WE_Image scaledImage = createScaledImage(orgImageItem, ddoID, width, height, imageDataType.getTransparencyColor());

          // set the scaled image into the imagedatatype object of the property
          if (scaledImage != null)
          {
            // createScaledImage returns null for a null item, so orgImageItem is non-null here.
            imageDataType.setImage(scaledImage.getImageInstance());
            // set the image name to the new image name of the scaled image
            imageDataType.setImagePath(scaledImage.getImageName());
            // set the original image name accordingly to the scaled image
            // created...
            imageDataType.setOriginalImageName(orgImageItem.getStrOriginalImage());
          }
        }
      }
    }
    return updated;
  }

  /**
   * look, if an image with the given name exists in the terminal files folder
   * 
   * @param imageName
   *          - name of the image to look for
   * @return true, if on disc an image with the given name exists, else false
   */
  private boolean existsScaledImage(String imageName)
  {
    File imageFile = new File(folderUtil.getTerminalFilesFolder() + File.separator + imageName);
    return imageFile.exists();
  }

  @Override
  public void removeAllDDOIDReferences()
  {
    imageList.cleanUpAllDDOs();
  }

  @Override
  public void removeDDOID(int ddoID)
  {
    for (DorvavikImageListItem currentItem : getAllScaledImageItems())
    {
      if (currentItem.getDdoIDList().contains(ddoID))
      {
        // The cast to Object selects List.remove(Object), so the id is removed as a value. A plain
        // int would call remove(int) and remove by index.
        currentItem.getDdoIDList().remove((Object) ddoID);
      }
    }
  }

  @Override
  public void updateImage(ContainerObject object, DmImageProperty dmImageProperty, Object oldImageValue)
  {
    int width = 0;
    int height = 0;
    // Keep this type list and size choice in step with updateImages.
    if (object.getTypeID() != 1 && object.getTypeID() != 301 && object.getTypeID() != 2 && object.getTypeID() != 400)
    {
      // Other objects have width and height, which is needed for the rendering of the image!
      width = (Integer) object.getPropertyValue("Width");
      height = (Integer) object.getPropertyValue("Height");
    }
    else
    { // these objects use the display size
      width = (Integer) object.getPropertyValue("Display Width");
      height = (Integer) object.getPropertyValue("Display Height");
    }

    // create scaled image of the given imageDatatype
    if (!ignoreImageProperty(dmImageProperty.getName()))
    {
      updateImage(object, width, height, dmImageProperty, oldImageValue, true);
    }
  }

  /**
   * load an image from the given path
   * 
   * @param path
   * @return
   */
  public static Image loadImage(String path)
  {
    Image img = null;
    if (!path.startsWith("org") && !path.startsWith("/org"))
    {
      // full qualified disk path to original or scaled image
      img = ImageDatabaseIoImpl.loadImage(path);
    }
    else
    {
      WE_URL url = null;
      if (path.startsWith("/"))
      {
        // The leading slash is removed before the path is turned into a URL.
        path = path.substring(1);
      }
      // from jar archive
      url = new WE_URL(path);
      img = ImageDatabaseIoImpl.loadImage(url);
    }
    return img;
  }

  /**
   * iterate over the original images folder and add all image files which are
   * not in the image list yet
   */
  public void updateOriginalImages()
  {
    // Only plain files with an image name are added; files whose name is already in the list are
    // skipped.
    File originalImagesFolder = new File(folderUtil.getOriginalFolderPath());
    if (originalImagesFolder.exists() && originalImagesFolder.isDirectory())
    {
      // get all image files in the folder
      for (String originalImageName : originalImagesFolder.list())
      {
        File imageFile = new File(folderUtil.getOriginalImagePath(originalImageName));
        if (imageFile.isFile() && ImageUtils.isImageFile(imageFile.getName()))
        {
          DorvavikOrgImageItem originalImageItem = getOriginalImageItem(imageFile.getName());
          if (originalImageItem == null)
          { // not in imageList.. so lets add it!
            addOriginalImage(imageFile.getAbsolutePath());
          }
        }
      }
    }
  }

  /**
   * Recomputes the MD5 of the original file and moves the item to the new key. Returns false when
   * the item or file is missing or the MD5 is unchanged.
   */
  private boolean updateOriginalImageItem(String strOriginalImageMD5)
  {
    boolean updateOK = false;
    String oldMD5 = strOriginalImageMD5;
    DorvavikOrgImageItem orgImageItem = imageList.getOriginalImageItemByMD5(oldMD5);
    if (orgImageItem != null)
    {

      String origImagePath = folderUtil.getOriginalImagePath(orgImageItem.getStrOriginalImage());
      if (FileFolderUtils.existsFile(origImagePath))
      {
        // create the NEW image MD5 Key
        ImageDatabaseIoImpl imageCreator = new ImageDatabaseIoImpl();
        String newMD5 = imageCreator.createFileMD5(origImagePath);
        if (!oldMD5.equals(newMD5))
        {
          imageList.updateOriginalImageMD5(oldMD5, newMD5);
          // the item itself moves to the new key as well
          imageList.getMd52orgImage().remove(oldMD5);
          orgImageItem.setStrOriginalImageMD5(newMD5);
          imageList.getMd52orgImage().put(newMD5, orgImageItem);
          updateOK = true;
        }
      }
    }
    return updateOK;
  }
}
