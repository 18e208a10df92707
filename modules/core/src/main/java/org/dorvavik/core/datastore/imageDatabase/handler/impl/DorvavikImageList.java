package org.dorvavik.core.datastore.imageDatabase.handler.impl;

import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.dorvavik.core.datastore.imageDatabase.handler.api.WE_Image;
import org.dorvavik.core.datastore.imageDatabase.io.adapters.OrgImageMapAdapter;
import org.dorvavik.core.datastore.imageDatabase.io.adapters.ScaledImageMapAdapter;
import org.dorvavik.core.datastore.imageDatabase.io.core.ImageDatabaseIoImpl;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikImageListItem;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikOrgImageItem;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FolderHelper;

/**
 * Klasse enthält eine HashMap für die OriginaMD5 als String und als Value ein DorvavikImageListItem welches das orgImage, sowie gewünschte und größe
 * und evtl. mehre Infos enthält.
 * Item dann als Set<String, DorvavikImageListItem> so kann ich über die Umwege über MD5 das Item wieder finden
 *
 */
@XmlType(propOrder = {    "scaledImageMD52scaledImage",
"md52orgImage",
"defaultImageSearchPath"})
@XmlRootElement
public class DorvavikImageList {
    // Example: base name "logo", suffix "JPG", 100x50, opaque red (getRGB 0xFFFF0000) gives
    // "logo_100_50_0xffff0000.png". bmp, jpg and tif become png. gif and svg keep their name,
    // since they are not scaled. Any other suffix, or an empty file name, gives "".
    public static String getScaledImageName(String filePath, int p_width, int p_height, Color p_transColor) {
        String scaledImageName = "";
        String fileName = CommonUtils.getFileName(filePath, true);
        if(!fileName.isEmpty()) {
            String transColorExtension = "";
            if(p_transColor != null) {
                // Integer.toHexString of getRGB includes the alpha byte, so an opaque colour gives
                // 8 hex digits.
                transColorExtension = "_0x"+Integer.toHexString(p_transColor.getRGB());
            }
            String imgName = CommonUtils.getFileName(fileName, false);
            String suffix = CommonUtils.getSuffix(fileName);
            // Lower-casing makes "PNG" and "png" take the same case and keeps a png suffix
            // lowercase in the result.
            suffix = suffix.toLowerCase();
            switch(suffix) {
                case "bmp":
                case "jpg":
                case "jpeg":
                case "jpe":
                case "tif":
                case "tiff":
                    scaledImageName = imgName+"_"+p_width+"_"+p_height+transColorExtension+".png";
                    break;
                case "gif":
                case "svg":
                    scaledImageName = imgName+"."+suffix;
                    break;
                case "png":
                    scaledImageName = imgName+"_"+p_width+"_"+p_height+transColorExtension+"."+suffix;
                    break;
                default:
                    break;
            }
        }
        return scaledImageName;
    }

    private LinkedHashMap<String, DorvavikImageListItem> scaledImageMD52scaledImage = null; // scaled image
    private LinkedHashMap<String, DorvavikOrgImageItem> md52orgImage = null; // object original

    private String defaultImageSearchPath = "";

    private FolderHelper folderHelper;

    // JAXB needs this no-arg constructor. folderHelper stays null here, so setFolderHelper must be
    // called before any method that resolves paths through it.
    public DorvavikImageList() {
        super();
        scaledImageMD52scaledImage = new LinkedHashMap<>();
        md52orgImage = new LinkedHashMap<>();
    }

    /**
     * Initializes class for further usage
     */
    public DorvavikImageList(FolderHelper folderHelper) {
        super();
        // create() runs before folderHelper is assigned. This works because create() and release()
        // never use folderHelper.
        create();
        this.folderHelper = folderHelper;
    }

    // release() leaves both maps null, so the null checks always pass and create() always ends
    // with two new empty maps. folderHelper is left untouched.
    public final void create() {
        release();
        if(getScaledImageMD52scaledImage() == null) {
            scaledImageMD52scaledImage = new LinkedHashMap<>();
        }
        if(getMd52orgImage() == null) {
            md52orgImage = new LinkedHashMap<>();
        }
    }

    // The getters hand out the live maps, so clear() also empties maps that callers still hold.
    // Until create() runs again, methods that read the maps throw NullPointerException.
    public void release() {
        if(getScaledImageMD52scaledImage() != null) {
            getScaledImageMD52scaledImage().clear();
            setScaledImageMD52scaledImage(null);
        }
        if(getMd52orgImage() != null) {
            getMd52orgImage().clear();
            setMd52orgImage(null);
        }
        init();
    }

    /**
     * Initializes class
     */
    private void init() {
        defaultImageSearchPath = "";
        setScaledImageMD52scaledImage(null);
        setMd52orgImage(null);
    }

    /**
     * return defaultImagePath
     * @return String with defaultImagePath
     */
    public String getDefaultImageSearchPath () {
        return defaultImageSearchPath;
    }

    /**
     * set defaultImagePath
     * @param imagePath String with defaultImagePath
     */
    @XmlElement
    public void setDefaultImageSearchPath(String imagePath) {
        defaultImageSearchPath = imagePath;
    }

    /**
     * add orginialImage to the imageList. If an image with the same MD5 already exists, its name is returned
     * @param originalImageFileSystemPath
     * @param image
     * @param blendColor
     * @param isDefaultImage
     * @return
     */
    public String addOriginalImage(String originalImageFileSystemPath, Image image, Color blendColor, boolean isDefaultImage) {
        String newImagePath = "";
        String newImageName = "";
        // An empty path returns "" and adds nothing. A null path throws NullPointerException.
        if(!originalImageFileSystemPath.isEmpty()) {

            try {
                newImagePath = CommonUtils.getPathWithoutWhiteSpace(originalImageFileSystemPath);
                newImageName = new File(newImagePath).getName();
            }catch(Exception e) {
                // If getPathWithoutWhiteSpace threw, newImagePath is still empty here, so the name
                // is taken from an empty path.
                newImageName = new File(newImagePath).getName();
                e.printStackTrace();
            }
            if(blendColor!=null) {
                // The old blend-colour token is stripped first so tokens do not pile up on
                // re-blending. The regex only matches lowercase hex digits. The result always gets
                // the ".svg" extension.
                newImageName = newImageName.replaceFirst("_blendcolor_0x[a-z0-9]*", "");
                newImageName = CommonUtils.getFileNameWithoutExtension(newImageName) + "_blendcolor_" + CommonUtils.getColorHexString(blendColor) + ".svg";
            }

            // check if exists and get md5
            // todo check MD5 of the svg File......
            String md5 = ImageDatabaseIoImpl.createFileMD5(originalImageFileSystemPath);
            // an empty md5 means the image is not added
            if(md5.isEmpty()) {
                newImageName = "";
            }else {
                // if we already have the original image with an identically MD5, we don't have to add it to the mapList
                if(getMd52orgImage().containsKey(md5)) {

                    // For a duplicate, the name stored earlier is returned, not the new file's
                    // name. Any blend colour or renaming worked out above is dropped.
                    DorvavikOrgImageItem origImageItem = getMd52orgImage().get(md5);
                    newImageName = origImageItem.getStrOriginalImage();
                    // if we currently define a image as default Image, the filesystempath has not be identically
                    // so we have to update the path
                    if (isDefaultImage) {
                        origImageItem.setStrPathOnFileSystem(originalImageFileSystemPath);
                    }
                }else { // we have to add the original image to the mapList
                    // Names are compared case-insensitively and by base name. "logo.jpg" blocks
                    // "logo.png", so the new one becomes "logo_1.png". An svg or gif may share a
                    // base name with a raster image.
                    if(isOriginalImageNameUnique(newImageName) == false) {
                        newImageName = getUniqueOriginalImageName(newImageName);
                    }
                    int width = 0;
                    int height = 0;
                    if(CommonUtils.isSpecialGrahpicFormat(newImageName)==false) {
                        if (image == null) {
                            image = ImageDatabaseIoImpl.loadImage(originalImageFileSystemPath);
                        }
                        // If loading fails, the item is still stored, with size 0x0.
                        if (image != null) {
                            width = image.getWidth(null);
                            height = image.getHeight(null);
                        }
                    }else {
                        image = null;
                    }
                    DorvavikOrgImageItem orgImageItem = new DorvavikOrgImageItem(newImageName, md5, width, height, originalImageFileSystemPath, new WE_Image(newImageName, image, true));
                    getMd52orgImage().put(orgImageItem.getStrOriginalImageMD5(), orgImageItem);
                }
            }
        }
        return newImageName;
    }

    /**
     *
     * @param p_orgImage
     * @param scaledImagePath
     * @param p_ddo the ddo id
     * @param p_width the scaled width value
     * @param p_height the scaled height value
     * @param p_image the scaled image as WE_Image
     * @param transColor
     * @return
     */
    public String addScaledImage(DorvavikOrgImageItem p_orgImage, String scaledImagePath, int p_ddo, int p_width, int p_height, WE_Image p_image, Color transColor) {
        String retValue = "";
        getOriginalImagePath(p_orgImage.getStrOriginalImage());
        String originalImageMD5 = p_orgImage.getStrOriginalImageMD5();
        String scaledImageMD5;
        // svg/gif are not scaled, so the original MD5 is used
        if(CommonUtils.isSpecialGrahpicFormat(p_orgImage.getStrOriginalImage())) {
            scaledImageMD5 = originalImageMD5;
        }else {
            // For other formats the key is the MD5 of the scaled file's content. Two DDOs whose
            // scaled output is byte-identical share one entry and both ids are added to it.
            scaledImageMD5 = ImageDatabaseIoImpl.createFileMD5(scaledImagePath);
        }
        // An empty MD5 means the scaled file could not be hashed. Then nothing is stored, p_ddo is
        // not registered, and "" is returned.
        if(!scaledImageMD5.isEmpty()) {

            DorvavikImageListItem scaledImage = new DorvavikImageListItem(originalImageMD5,
                    CommonUtils.getFileName(scaledImagePath, true),
                    p_width,
                    p_height,
                    scaledImageMD5,
                    p_image,
                    CommonUtils.getColorHexString(transColor));

            if (!scaledImageMD52scaledImage.containsKey(scaledImage.getStrScaledImageMD5())) {            // if the scaledImage Item (same image and dimension)
                getScaledImageMD52scaledImage().put(scaledImage.getStrScaledImageMD5(), scaledImage);
            }else {
                // The existing entry keeps its stored WE_Image. Only size, transparent colour and
                // file name are overwritten with this call's values.
                scaledImage = scaledImageMD52scaledImage.get(scaledImage.getStrScaledImageMD5());
                // update scaled image properties
                scaledImage.setScaledHeight(p_height);
                scaledImage.setScaledWidth(p_width);
                scaledImage.setTransparentColor(CommonUtils.getColorHexString(transColor));
                scaledImage.setStrScaledImageFileName(CommonUtils.getFileName(scaledImagePath, true));

            }
            scaledImage.addDDO(p_ddo);
            retValue = scaledImage.getStrScaledImageMD5();

        }

        return retValue;

    }

    /**
     * returns scaled Image as WexImage for the given MD 5 String
     * @param p_md5
     * @return
     */
    public WE_Image getScaledWEImageByMD5(String p_md5) {
        // This marks the stored WE_Image as already created, which every other holder of that
        // object will see. Returns null when the MD5 is unknown.
        WE_Image retImage = null;
        if(getScaledImageMD52scaledImage().containsKey(p_md5)) {
            DorvavikImageListItem obj = getScaledImageMD52scaledImage().get(p_md5);
            retImage = obj.getScaledImage();
            retImage.setAlreadyCreated(true);
        }

        return retImage;
    }

    /**
     * returns scaled DorvavikImageListItem for the given ScaledImagePath
     * @param p_scaledImagePath
     * @return
     */
    public DorvavikImageListItem getScaledImage(String p_scaledImagePath) {
        // The argument is compared exactly with the stored file name. The first entry in insertion
        // order wins.
        DorvavikImageListItem scaledImage = null;
        for(DorvavikImageListItem scaledImageItem : scaledImageMD52scaledImage.values()) {
            if(scaledImageItem.getStrScaledImageFileName().equals(p_scaledImagePath)) {
                scaledImage = scaledImageItem;
                break;
            }
        }
        return scaledImage;
    }

    /**
     * return ScaledImageMD5 for the given ScaledImagePath
     * @param p_scaledImagePath
     * @return
     */
    public String getScaledImageMD5(String p_scaledImagePath) {
        return getMD5ByScaledPath(p_scaledImagePath, true);
    }
    /**
     * return OriginalImageMD5 for the given ScaledImagePath
     * @param p_scaledImagePath
     * @return
     */
    public String getOriginalImageMD5(String p_scaledImagePath) {
        return getMD5ByScaledPath(p_scaledImagePath, false);
    }

    private String getMD5ByScaledPath(String p_scaledImagePath, boolean p_scaledMD5) {
        String retMD5 = "";

        DorvavikImageListItem possibleScaledImage = new DorvavikImageListItem();
        possibleScaledImage.setStrScaledImageMD5(ImageDatabaseIoImpl.createFileMD5(p_scaledImagePath));
        // In this branch the original MD5 is returned even when the scaled MD5 was asked for. For
        // svg and gif entries the two are equal, because their key is the original MD5.
        if(possibleScaledImage.getStrScaledImageMD5().isEmpty()) { // wir haben ein Media/SVG, suche in Ruhe
            for (Map.Entry<String, DorvavikImageListItem> entry : scaledImageMD52scaledImage.entrySet()) {
                DorvavikImageListItem scaledListItem = entry.getValue();
                if(scaledListItem.getStrScaledImageFileName().equals(p_scaledImagePath)) {
                    retMD5 = scaledListItem.getStrOriginalImageMD5();
                    break;
                }
            }

        }else {
            if(getScaledImageMD52scaledImage().containsKey(possibleScaledImage.getStrScaledImageMD5())) {
                DorvavikImageListItem obj = getScaledImageMD52scaledImage().get(possibleScaledImage.getStrScaledImageMD5());
                if(p_scaledMD5) {
                    retMD5 = obj.getStrScaledImageMD5();
                }else {
                    retMD5 = obj.getStrOriginalImageMD5();
                }
            }
        }


        return retMD5;
    }

    /**
     * checks for given originalPath weather or not, the image already exists. if no, null is returned
     * @param originalImageFileSystemPath String with path to image
     * @return WE_Image object if image already exists. If not, null is returned
     */
    public WE_Image orgImageExists(String originalImageFileSystemPath) {
        // A bare name with no separator is resolved in the original folder first. The lookup is by
        // name, then by file content MD5. The returned WE_Image is the stored instance, not a
        // copy.
        WE_Image retImage = null;

        String path = originalImageFileSystemPath;
        if(!path.contains(File.separator)) {
            path = folderHelper.getOriginalImagePath(path);
        }

        // first check filename...
        DorvavikOrgImageItem orgImageListItem = getOriginalWEImage(path);
        if(orgImageListItem == null) {

            String md5 = ImageDatabaseIoImpl.createFileMD5(path);
            if( !md5.isEmpty()) {
                if(getMd52orgImage().containsKey(md5)) {
                    DorvavikOrgImageItem orgImageItem = getMd52orgImage().get(md5);
                    retImage = orgImageItem.getOrgImage();
                }
            }
        }else {
            retImage = orgImageListItem.getOrgImage();
        }
        return retImage;
    }

    public LinkedHashMap<String, DorvavikImageListItem> getScaledImageMD52scaledImage() {
        return scaledImageMD52scaledImage;
    }

    @XmlJavaTypeAdapter(ScaledImageMapAdapter.class)
    public void setScaledImageMD52scaledImage(LinkedHashMap<String, DorvavikImageListItem> scaledImageMD52scaledImage) {
        this.scaledImageMD52scaledImage = scaledImageMD52scaledImage;
    }

    public LinkedHashMap<String, DorvavikOrgImageItem> getMd52orgImage() {
        return md52orgImage;
    }

    @XmlJavaTypeAdapter(OrgImageMapAdapter.class)
    public void setMd52orgImage(LinkedHashMap<String, DorvavikOrgImageItem> md52orgImage) {
        this.md52orgImage = md52orgImage;
    }


    /**
     * return all ScaledImageMD5
     * @return
     */
    public Set<String> getAllScaledMD5() {
        // This is the live key set. Removing from it removes the scaled entries.
        return scaledImageMD52scaledImage.keySet();
    }

    /**
     * return scaledImage as String by MD5
     * @param p_md5
     * @return
     */
    public String getScaledImageByMD5(String p_md5) {
        if(getScaledImageMD52scaledImage().containsKey(p_md5)) {
            DorvavikImageListItem obj = getScaledImageMD52scaledImage().get(p_md5);
            return obj.getStrScaledImageFileName();
        }

        return "";
    }

    /**
     * returns DorvavikImageListItem by scaled image MD5 if exists
     * @param p_md5 SCALED Image MD5
     * @return DorvavikImageListItem or null if not exist
     */
    public DorvavikImageListItem getScaledImageItemByMD5(String p_md5) {
        if(getScaledImageMD52scaledImage().containsKey(p_md5)) {
            return getScaledImageMD52scaledImage().get(p_md5);
        }
        return null;
    }

    /**
     * returns DorvavikOrgImageItem by ORIGINAL image MD5 if exists
     * @param p_md5 ORIGINAL Image MD5
     * @return DorvavikOrgImageItem or null if not exist
     */
    public DorvavikOrgImageItem getOriginalImageItemByMD5(String p_md5) {
        if(md52orgImage.containsKey(p_md5)) {
            return md52orgImage.get(p_md5);
        }
        return null;
    }

    /**
     * remove the whole scaled image entry
     * @param p_md5
     * @return
     */
    public DorvavikImageListItem removeScaledImage(String p_md5) {
        // Only the scaled entry is removed. Its original stays until cleanUpOriginalImages finds
        // it unused. Returns null if the MD5 is unknown.
        return getScaledImageMD52scaledImage().remove(p_md5);
    }

    // Only DDO ids are cleared. The scaled entries themselves remain.
    public void cleanUpAllDDOs() {
        for(DorvavikImageListItem currentScaledItem : scaledImageMD52scaledImage.values()) {
            currentScaledItem.cleanUpDDOIDs();
        }
    }

    /**
     * checks if given original image name, including or excluding suffix already exists
     * @param newImageName
     * @return
     */
    public boolean isOriginalImageNameUnique(String newImageName) {
        boolean isUnique = true;

        if(md52orgImage != null) {

            String newImageNameWithoutExt = CommonUtils.getFileName(newImageName, false);
            boolean newImageNameIsSpecial = CommonUtils.isSpecialGrahpicFormat(newImageName);

            for (DorvavikOrgImageItem currentoOrigImageItem : md52orgImage.values()) {

                String currentImageName = currentoOrigImageItem.getStrOriginalImage();
                String currentImageNameWithoutExt = CommonUtils.getFileName(currentImageName, false);
                boolean currentImageNameIsSpecial = CommonUtils.isSpecialGrahpicFormat(currentImageName);

                if(currentImageName.equalsIgnoreCase(newImageName)) {
                    isUnique = false;
                    break;
                }else {
                    if (currentImageNameWithoutExt.equalsIgnoreCase(newImageNameWithoutExt)) {
                        if (!(currentImageNameIsSpecial || newImageNameIsSpecial)) { // if at least one of the images is SVG or GIF we can accept the duplicate entry
                            isUnique = false;
                            break;
                        }
                    }
                }
            }
        }
        return isUnique;
    }

    /**
     * returns a unique filaName by adding a index value to the filename
     * @param orgFileName
     * @return
     */
    private String getUniqueOriginalImageName(String orgFileName) {
        boolean isUniqueImageName = false;
        int index = 1;

        // orgFileName must contain a dot. Otherwise lastIndexOf returns -1 and substring throws.
        // The index starts at 1: "logo.png" gives "logo_1.png", then "logo_2.png" and so on. The
        // loop ends because there are only finitely many stored names.
        String nameSuffix = orgFileName.substring(0, orgFileName.lastIndexOf('.'));
        String namePrefix = orgFileName.substring(orgFileName.lastIndexOf('.'), orgFileName.length());
        String uniqueName = nameSuffix + "_" + index + namePrefix;

        while(!isUniqueImageName) {
            if(isOriginalImageNameUnique(uniqueName)) {
                isUniqueImageName = true;
                break;
            }
            index++;
            uniqueName = nameSuffix + "_" + index + namePrefix;
        }
        return uniqueName;
    }

    /**
     * Returns the stored original image name for the given file system path, if it differs from the file name.
     * @param fileSystemPath original image path
     * @return String with the stored original image name, or the file name of fileSystemPath if no change
     */
    public String updateOrgiginalImageName(String fileSystemPath) {
        String uniqueImageName = CommonUtils.getFileName(fileSystemPath, true);

        if(md52orgImage != null) {
            for (Map.Entry<String, DorvavikOrgImageItem> originalImageMap : md52orgImage.entrySet()) {

                DorvavikOrgImageItem orgImageItem = originalImageMap.getValue();

                orgImageItem.getOrgImage();

                if (orgImageItem.getStrPathOnFileSystem().equals(fileSystemPath)) {
                    String imagePath = folderHelper.getOriginalImagePath(orgImageItem.getStrOriginalImage());
                    if (!imagePath.equals(fileSystemPath)) {
                        uniqueImageName = orgImageItem.getStrOriginalImage();
                    }
                    break;
                }
            }
        }
        return uniqueImageName;
    }

    /**
     * returns all original images that could be deleted, if they are not used as scaled image.
     * Key is the MD5 sum of the original file, value is the path to the file on the filesystem.
     * @return HashMap with potentially deletable filenames and their MD5 sum
     */
    public HashMap<String, String> cleanUpOriginalImages() {

        HashMap<String, String> deletedImages = new HashMap<>();

        HashMap<String, Boolean> origImageMap = new HashMap<>();
        //1. put all original images in HashMap and set to false
        for(Map.Entry<String, DorvavikOrgImageItem> entry : md52orgImage.entrySet()) {
            String md5 = entry.getKey();
            origImageMap.put(md5, Boolean.FALSE);
            // add original image to deleted images too. if used, it will be later removed
            DorvavikOrgImageItem origItem = entry.getValue();
            deletedImages.put(md5, folderHelper.getOriginalFolderPath() + File.separator +
                    origItem.getStrOriginalImage());
        }

        //2. check in scaledImages, if the original MD5 is used. If yes, set value to true
        for(Map.Entry<String, DorvavikImageListItem> entry : scaledImageMD52scaledImage.entrySet()) {
            String md5 = entry.getKey();
            DorvavikImageListItem scaledListItem = entry.getValue();
            String origImageMd5 = scaledListItem.getStrOriginalImageMD5();
            if(origImageMap.containsKey(origImageMd5)) {
                origImageMap.put(origImageMd5, Boolean.TRUE);
            }
        }

        //3. keep used images, drop unused ones from the internal list
        for(Map.Entry<String, Boolean> entry : origImageMap.entrySet()) {
            String md5 = entry.getKey();
            Boolean isUsed = entry.getValue();
            // true were used, so remove from deleted images
            if(isUsed) {
                deletedImages.remove(md5);
            }else { // false were not, so remove them from internal image list
                // Removing from md52orgImage is allowed here because the loop runs over the
                // separate origImageMap.
                md52orgImage.remove(md5);
            }
        }

        return deletedImages;

    }

    public DorvavikOrgImageItem getOriginalWEImage(String orgImageName) {
        DorvavikOrgImageItem originalImageItem = null;

        // Null or empty input returns null without scanning.
        if(orgImageName == null || orgImageName.isEmpty() ) {
            return originalImageItem;
        }
        boolean isSVGorGIF = CommonUtils.isSpecialGrahpicFormat(orgImageName);
        // just in case, someone adds image with spaces
        String originalNameWithoutType = CommonUtils.getPathWithoutWhiteSpace(orgImageName);
        // svg and gif names are compared with their suffix, raster names without it. So "logo.jpg"
        // finds a stored "logo.png". This lookup relies on isOriginalImageNameUnique never letting
        // two raster originals share a base name. Here the comparison is case-sensitive.
        originalNameWithoutType = CommonUtils.getFileName(originalNameWithoutType, isSVGorGIF);

        for(DorvavikOrgImageItem currentOriginalImageItem : md52orgImage.values()) {
            String currentOriginalName = CommonUtils.getFileName(currentOriginalImageItem.getStrOriginalImage(), isSVGorGIF);
            boolean currentImageIsSVGorGIF = CommonUtils.isSpecialGrahpicFormat(currentOriginalImageItem.getStrOriginalImage());
            // Requiring the same svg/gif flag keeps "logo.svg" and "logo.png" apart even though
            // their base names match.
            if((originalNameWithoutType.equals(currentOriginalName) && (currentImageIsSVGorGIF == isSVGorGIF))) {
                originalImageItem = currentOriginalImageItem;
                break;
            }
        }

        return originalImageItem;

    }

    /**
     * returns all by at least by one scaled image used original images.
     * Key is the MD5 sum of the original file, value is the original image name.
     * @return HashMap with used filenames and their MD5 sum
     */
    public HashMap<String, String> getAllUsedOriginalImages() {

        HashMap<String, String> usedImages = new HashMap<>();

        HashMap<String, Boolean> origImageMap = new HashMap<>();
        //1. put all original images in HashMap and set to false
        for(Map.Entry<String, DorvavikOrgImageItem> entry : md52orgImage.entrySet()) {
            String md5 = entry.getKey();
            origImageMap.put(md5, Boolean.FALSE);
            // add original image to used images too. if not used, it will be later removed
            DorvavikOrgImageItem origItem = entry.getValue();
            usedImages.put(md5, origItem.getStrOriginalImage());
        }

        //2. check in scaledImages, if the original MD5 is used. If yes, set value to true
        for(Map.Entry<String, DorvavikImageListItem> entry : scaledImageMD52scaledImage.entrySet()) {
            String md5 = entry.getKey();
            DorvavikImageListItem scaledListItem = entry.getValue();
            String origImageMd5 = scaledListItem.getStrOriginalImageMD5();
            if(origImageMap.containsKey(origImageMd5)) {
                origImageMap.put(origImageMd5, Boolean.TRUE);
            }
        }

        //3. remove all images that are not used
        for(Map.Entry<String, Boolean> entry : origImageMap.entrySet()) {
            String md5 = entry.getKey();
            Boolean isUsed = entry.getValue();
            // false were not used, so remove them from used images
            if(!isUsed) {
                usedImages.remove(md5);
            }
        }

        return usedImages;

    }

    /**
     * returns all scaledImages
     * Key is the MD5 sum of the scaled file, value is the file name of the scaled image.
     * @return HashMap with scaled image filenames and their MD5 sum
     */
    public HashMap<String, String> getAllScaledImages() {

        HashMap<String, String> usedScaledImages = new HashMap<>();

        for(Map.Entry<String, DorvavikImageListItem> entry : scaledImageMD52scaledImage.entrySet()) {
            String md5 = entry.getKey();
            DorvavikImageListItem scaledItem = entry.getValue();
            usedScaledImages.put(md5, scaledItem.getStrScaledImageFileName());
        }

        return usedScaledImages;

    }

    /**
     * Set folder util.
     * @param folderUtil object to work with folders
     */
    public void setFolderHelper(FolderHelper folderUtil) {
        this.folderHelper = folderUtil;
    }

    /**
     * get folder util.
     * @return object to work with folders
     */
    public FolderHelper setFolderHelper() {
        return this.folderHelper;
    }

    /**
     * checks, if a scaled image is already in the list and returns the md5 key
     * @param	imageName Scaled image name
     * @return 	String with md5 key of scaled image or empty string if not found
     */
    public String getMd5ByScaledImageName(String imageName) {
        String md5 = "";

        if(scaledImageMD52scaledImage != null) {

            for (Map.Entry<String, DorvavikImageListItem> scaledItemEntry : scaledImageMD52scaledImage.entrySet()) {

                DorvavikImageListItem scaledImageItem = scaledItemEntry.getValue();

                if (scaledImageItem.getStrScaledImageFileName().equals(imageName)) {
                    md5 = scaledItemEntry.getKey();
                    break;
                }
            }
        }
        return md5;
    }

    // The copy of the original WE_Image gets its instance loaded from the original folder when it
    // has none. On IOException an error is shown and the copy is returned without an instance. The
    // search stops at the first scaled entry whose original is still stored.
    public WE_Image getOriginalImageFromeScaledImage(String ScaledImageName) {
        WE_Image originalWEImage=null;

        for(DorvavikImageListItem scaledImageEntry : scaledImageMD52scaledImage.values()) {
            if(scaledImageEntry.getStrScaledImageFileName().equals(ScaledImageName)) {
                String originalMD5 = scaledImageEntry.getStrOriginalImageMD5();
                DorvavikOrgImageItem originalItem =  md52orgImage.get(originalMD5);
                if(originalItem!=null) {
                    originalWEImage = new WE_Image(originalItem.getOrgImage());
                    if(originalWEImage.getImageInstance() == null && originalWEImage.getImageName()!=null && originalWEImage.getImageName().isEmpty() == false) {
                        try {
                            File origImageFile = new File(folderHelper.getOriginalImagePath(originalWEImage.getImageName()));
                            originalWEImage.setImageInstance(ImageIO.read(origImageFile));
                        } catch (IOException ex) {
                            CommonUtils.displayErrorMessage("Original Image does not exist: "+folderHelper.getOriginalImagePath(originalWEImage.getImageName()));
                        }
                    }
                    break;
                }
            }
        }

        return originalWEImage;
    }

    // This returns the stored original name, not a filesystem path. There is no break, so the last
    // matching scaled entry wins.
    public String getOriginalImagePathFromeScaledImagePath(String ScaledImagePath) {
        String originalImagePath="";

        for(Map.Entry<String, DorvavikImageListItem> entry : scaledImageMD52scaledImage.entrySet()) {
            DorvavikImageListItem scaledItem = entry.getValue();
            if(scaledItem.getStrScaledImageFileName().equals(ScaledImagePath)) {
                String originalMD5 = scaledItem.getStrOriginalImageMD5();
                DorvavikOrgImageItem originalItem =  md52orgImage.get(originalMD5);
                if(originalItem!=null) {
                    originalImagePath = originalItem.getStrOriginalImage();
                }
            }
        }

        return originalImagePath;
    }

    private boolean existsOriginalImageName(String originalImageName) {
        boolean imageExists = false;

        if(md52orgImage != null) {
            for (Map.Entry<String, DorvavikOrgImageItem> originalImageMap : md52orgImage.entrySet()) {

                DorvavikOrgImageItem orgImageItem = originalImageMap.getValue();

                if (orgImageItem.getStrOriginalImage().equals(originalImageName)) {
                    imageExists = true;
                    break;
                }
            }
        }
        return imageExists;
    }

    /**
     * get the original image item for the given scaled Path
     * @param p_scaledPath
     * @return
     */
    public DorvavikOrgImageItem getOrgiginalItemByScaledPath(String p_scaledPath) {
        // Returns null when no scaled entry matches the path.
        String orgMD5 = getOriginalImageMD5(p_scaledPath);
        return getOriginalImageItemByMD5(orgMD5);
    }

    private String getOriginalImagePath(String originalName) {
        // A name without a separator is treated as a bare file name inside the original folder.
        String path = originalName;
        if (!path.contains(File.separator)) {
            path = folderHelper.getOriginalImagePath(path);
        }
        return path;
    }

    /**
     * update Original Image MD5 in all scaled image items that reference the old MD5.
     * @param oldMD5
     * @param newMD5
     */
    void updateOriginalImageMD5(String oldMD5, String newMD5) {
        // Only references in scaled items are rewritten. The key of md52orgImage is not changed
        // here.
        for (DorvavikImageListItem currentScaledImageItem : scaledImageMD52scaledImage.values()) {
            if(currentScaledImageItem.getStrOriginalImageMD5().equals(oldMD5)){
                currentScaledImageItem.setStrOriginalImageMD5(newMD5);
            }
        }
    }
}
