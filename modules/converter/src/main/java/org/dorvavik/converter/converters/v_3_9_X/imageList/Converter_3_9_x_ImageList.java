/*
 * Converts the image references of an older project so that every object property that shows an
 * image points at a scaled image managed by the image list handler. createOldImageList first reads
 * the settings document's ImagesMap into pairs of old scaled and original images. Two reading
 * passes then walk the object pools of the project document and of each supported language or unit
 * settings.xml, collecting per object ID which properties use which old scaled file.
 * createNewImageListFile registers originals and produces new scaled images at each object's size,
 * the update passes rewrite Path attributes and transparent-colour nodes, and deleteOldImages
 * removes the replaced files. The maps reset by init() carry data between these steps, so
 * convertImageList must run them in its fixed order.
 */
package org.dorvavik.converter.converters.v_3_9_X.imageList;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.dorvavik.converter.converters.v_3_9_X.Converter_3_9_X;
import org.dorvavik.converter.converters.v_3_9_X.imageList.dataTypes.DDOImageInfo;
import org.dorvavik.converter.converters.v_3_9_X.imageList.dataTypes.ImageDependentInfo;
import org.dorvavik.converter.converters.v_3_9_X.imageList.dataTypes.ImageIndependentInfo;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.datastore.imageDatabase.handler.api.WE_Image;
import org.dorvavik.core.datastore.imageDatabase.handler.impl.ImageListHandlerImpl;
import org.dorvavik.utilities.XMLUtilities;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileLogger;
import org.dorvavik.utilities.XMLReadWriteHelper;
import org.dorvavik.utilities.exceptions.BaseException;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds per-run state in its maps; convertImageList calls init() when it finishes, so the maps are
 * empty again afterwards and a second call starts from scratch.
 */
public class Converter_3_9_x_ImageList
{
    /**
     * Folder under the project path that holds original images; scaled images live under
     * "terminal_files" instead, and every path built below joins one of the two to PROJECT_PATH.
     */
    private static final String ORIGINAL_IMAGES_FOLDER = "original_images";

    /**
     * Turns a Dependency constant into its name; any constant other than Language or Unit falls to
     * the default branch and becomes "None".
     */
    private static String dependency2string(Dependency p_dep)
    {
        String ret = "";
        String s;
        // Switching on a null enum value throws NullPointerException before any case is reached,
        // so callers must pass a constant.
        switch (p_dep) {
        case None:
            s = "None";
            break;
        case Language:
            s = "Language";
            break;
        case Unit:
            s = "Unit";
            break;
        default:
            s = "None";
            break;
        }
        ret = s;
        return ret;
    }

    /**
     * Parses the Dependency attribute text with an exact, case-sensitive match: "Language" gives
     * Language, "Unit" gives Unit, and null, "language" or any other text gives None.
     */
    private static Dependency string2dependency(String p_dep)
    {
        Dependency ret = Dependency.None;
        if (null != p_dep) {
            switch (p_dep) {
                case "Language":
                    ret = Dependency.Language;
                    break;
                case "Unit":
                    ret = Dependency.Unit;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Shared helper used to list the project's languages and units and to read an object's width
     * and height.
     */
    private final XMLReadWriteHelper xmlHelper = XMLReadWriteHelper.getInstance();

    /**
     * Maps an old scaled image path (relative to terminal_files, with platform separators) to its
     * original image name (relative to original_images), or to "" when the scaled file exists but
     * the original does not.
     */
    private HashMap<String, String> scaled2OrigImgMap;
    /**
     * Every key here is an old scaled file that deleteOldImages will delete; the value is true
     * once some object refers to it and false while it is listed in ImagesMap but unused. The
     * reading passes add referenced paths even when ImagesMap did not list them, and remove paths
     * that must stay because they become the source image.
     */
    private HashMap<String, Boolean> usedOldImageMap;
    /**
     * Image data per object, keyed by the object's ID attribute; the reading passes fill it,
     * createNewImageListFile adds the new names, and the update passes read them back by ID.
     */
    private HashMap<Integer, DDOImageInfo> id2DdoImageInfo;
    /**
     * Parsed language settings.xml documents keyed by the file's full path;
     * updateAllDepSettingFiles takes the language from that path and writes each document back to
     * it.
     */
    private HashMap<String, Document> langDepSettingXMLFilesMap;
    /**
     * Same as the language map but for unit settings.xml files, keyed by full path.
     */
    private HashMap<String, Document> unitDepSettingXMLFilesMap;
    private final String version;
    private final Document projDoc;
    private final Document projSettingsDoc;
    /**
     * convertImageList replaces this with a new handler rooted at PROJECT_PATH before any image
     * work, so the handler passed to the constructor is not the one the conversion uses.
     */
    private IImageListHandler imageList;

    /**
     * Language names from the project document; set in convertImageList and scanned by
     * isLanguageSupported, so it is null until a conversion with a non-null settings document
     * starts.
     */
    private ArrayList<String> languageValueList;

    /**
     * Unit names from the project document; set and used like languageValueList.
     */
    private ArrayList<String> unitValueList;

    /**
     * Stores the documents and creates empty maps; nothing is read or converted until
     * convertImageList is called.
     */
    public Converter_3_9_x_ImageList(String version, Document projDoc, Document projSettingsDoc, IImageListHandler imageList) {
        this.version = version;
        this.projDoc = projDoc;
        this.projSettingsDoc = projSettingsDoc;
        this.imageList = imageList;

        init();
    }

    /**
     * Main entry point. Checks if settings file contains old image data
     * (ImagesMap tag). It creates a Hashmap containing old scaled images as keys
     * and their original images as values. Then it reads all images of every
     * DDO and saves the information in the same HashMap. Finally it will convert
     * them to new format for all DDOs that are found in HashMap and finally
     * delete the images which are not required.
     * 
     */
    public void convertImageList()
    {
        // The fresh handler reads the current image list first, so the later orgImageExists checks
        // see images that are already registered and do not add them twice.
        imageList = new ImageListHandlerImpl(Converter_3_9_X.PROJECT_PATH);
        imageList.readImageList();

        // With no settings document nothing is converted or deleted; the method only resets the
        // maps through init().
        if (projSettingsDoc != null) {
            // These lists must be set before the pools are read, because each DDOImageInfo
            // receives one of them and the dependent-folder scan checks folder names against them.
            languageValueList = xmlHelper.getAllLanguages(projDoc);
            unitValueList = xmlHelper.getAllUnits(projDoc);

            FileLogger.getDefault().log("\nTask (1/2): Updating images of project (" + Converter_3_9_X.PROJECT_NAME + ")");
            // false when there is no ImagesMap or no pair with an existing file survived; in that
            // case usedOldImageMap is empty too, so the deletion step below does nothing but the
            // handler clean-up.
            boolean createdOldImageList = createOldImageList(projSettingsDoc);
            if (createdOldImageList) {
                // The six pools are read in this order into the same ID-keyed map, so if two pools
                // held the same object ID the later pool's entry would replace the earlier one.
                readIndependentScaledImageNames(projDoc, DocType.DOC_TYPE_PROJECT, "ObjectPool");
                readIndependentScaledImageNames(projDoc, DocType.DOC_TYPE_PROJECT, "FramePool");
                readIndependentScaledImageNames(projDoc, DocType.DOC_TYPE_PROJECT, "SoftkeyPool");
                readIndependentScaledImageNames(projDoc, DocType.DOC_TYPE_PROJECT, "SoftkeyFramePool");
                readIndependentScaledImageNames(projDoc, DocType.DOC_TYPE_PROJECT, "Alarms");
                readIndependentScaledImageNames(projDoc, DocType.DOC_TYPE_PROJECT, "Pages");

                // now we can read all dependent Settings XML files
                readAllDepSettingFiles();

                // Runs after both independent and dependent reading so it sees every old image
                // name; it fills newImageName, which the update passes below write into the
                // documents.
                createNewImageListFile();

                // update all elements with new names
                updateIndependentImageName(projDoc, "ObjectPool");
                // The project document is changed in place in the caller's DOM; this class writes
                // out the dependent settings files but not the project document.
                updateIndependentImageName(projDoc, "FramePool");
                updateIndependentImageName(projDoc, "SoftkeyPool");
                updateIndependentImageName(projDoc, "SoftkeyFramePool");
                updateIndependentImageName(projDoc, "Alarms");
                updateIndependentImageName(projDoc, "Pages");

                // update the dependent images:
                updateAllDepSettingFiles();
            } else {
                // No old images were listed, so no object is rewritten, but the old-image deletion
                // and the handler clean-up still run below.
                FileLogger.getDefault().log("\n\t***Found no images...");
            }

            FileLogger.getDefault().log("\nDeleting old images...");
            // Runs in both branches and must come after the update passes, because the reading
            // passes decide which old files stay or go.
            deleteOldImages();
            FileLogger.getDefault().log("\nDeleting old images... finished");
            FileLogger.getDefault().log("\nTask (1/2): Updating images of project... finished");
        }
        // Clears all maps so stale object data or old-image entries cannot leak into a later call.
        init();
    }

    private void init()
    {
        id2DdoImageInfo = new HashMap<>();
        scaled2OrigImgMap = new HashMap<>();
        usedOldImageMap = new HashMap<>();
        langDepSettingXMLFilesMap = new HashMap<>();
        unitDepSettingXMLFilesMap = new HashMap<>();
    }

    /**
     * Rewrites the dependent image paths of every loaded language and unit settings.xml and saves
     * each one to the path it was read from.
     */
    private void updateAllDepSettingFiles()
    {
        String depValue = "";
        String docPath = "";
        if (!langDepSettingXMLFilesMap.isEmpty()) {
            for (Map.Entry<String, Document> xmlSettingEntry : langDepSettingXMLFilesMap.entrySet()) {
                Document xmlDoc = xmlSettingEntry.getValue();
                docPath = xmlSettingEntry.getKey();
                // The language is the parent folder name of settings.xml; for a key
                // ".../languages/de/settings.xml" the first cut gives ".../languages/de" and the
                // second yields "de".
                int indexOfLastSep = docPath.lastIndexOf(File.separator);
                depValue = docPath.substring(0, indexOfLastSep);
                indexOfLastSep = depValue.lastIndexOf(File.separator);
                // extract language:
                depValue = depValue.substring(indexOfLastSep + 1, depValue.length());
                // That folder name selects which per-language ImageDependentInfo of each object is
                // written into this document.
                updateDependentImageName(xmlDoc, "ObjectPool", Dependency.Language, depValue);
                // A failed write is logged by writeDocument and the loop goes on with the next
                // file.
                writeDocument(xmlDoc, docPath);
            }
        }
        if (!unitDepSettingXMLFilesMap.isEmpty()) {
            for (Map.Entry<String, Document> xmlSettingEntry : unitDepSettingXMLFilesMap.entrySet()) {
                Document xmlDoc = xmlSettingEntry.getValue();
                docPath = xmlSettingEntry.getKey();
                // Same parent-folder extraction as for languages: ".../units/metric/settings.xml"
                // yields "metric".
                int indexOfLastSep = docPath.lastIndexOf(File.separator);
                depValue = docPath.substring(0, indexOfLastSep);
                indexOfLastSep = depValue.lastIndexOf(File.separator);
                // extract unit:
                depValue = depValue.substring(indexOfLastSep + 1, depValue.length());
                updateDependentImageName(xmlDoc, "ObjectPool", Dependency.Unit, depValue);

                writeDocument(xmlDoc, docPath);
            }
        }
    }

    /**
     * Writes the DOM to the given path and returns false, after logging, if an IOException occurs.
     */
    private boolean writeDocument(Document doc, String pathForFileToWrite)
    {
        boolean writeOk = true;
        try {
            XMLUtilities.writeDocumentToFile(doc, pathForFileToWrite);
        } catch (IOException ex) {
            DorvavikLogger.severe(ex);
            writeOk = false;
        }
        return writeOk;
    }

    /**
     * Languages are read before units; both passes look up objects in id2DdoImageInfo, so the
     * independent pools must already have been read.
     */
    private void readAllDepSettingFiles()
    {
        readAllLanguageDepFolders();
        readAllUnitDepFolders();
    }

    /**
     * Loads all settings.xml files of available languages
     */
    private void readAllLanguageDepFolders()
    {
        // Expects one sub-folder per language under terminal_files/languages, each possibly
        // holding a settings.xml.
        File langDir = new File(Converter_3_9_X.PROJECT_PATH + File.separator + "terminal_files" + File.separator + "languages");
        File[] files = langDir.listFiles();
        // listFiles returns null when the folder does not exist or cannot be read; then there are
        // no language files to convert.
        if (files == null) {
            return;
        }

        File settingFile = null;
        boolean foundSettingsXML = true;
        Document settingDoc = null;

        DorvavikLogger.info("************** Converter: readAllLanguageDepFolders()");
        for (File file : files) {
            if (file.isDirectory()) {
                // The folder's last path segment is taken as the language name, e.g.
                // ".../languages/en" gives "en".
                String language = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(File.separator) + 1);
                DorvavikLogger.info("*** Found folder =>  " + language);

                // Matched case-insensitively against the project's language list, so a folder "EN"
                // counts as the language "en".
                boolean languageSupported = isLanguageSupported(language);
                if (languageSupported) {
                    try {
                        settingFile = new File(file.getPath() + File.separator + "settings.xml");
                    } catch (NullPointerException ex) {
                        foundSettingsXML = false;
                        FileLogger.getDefault().log("Could not find file " + file.getPath() + File.separator + "settings.xml:  Exception: " + ex.getMessage());
                    }
                    if (foundSettingsXML) {
                        // Folders without a settings.xml file are passed over without a log entry.
                        if (settingFile.isFile()) {
                            try {
                                // If the file cannot be parsed the exception is logged and the
                                // document is neither stored nor read for images.
                                settingDoc = XMLUtilities.getDocument(settingFile);

                                // Stored before reading so the document is written back later even
                                // if none of its objects carry an image.
                                langDepSettingXMLFilesMap.put(settingFile.getPath(), settingDoc);
                                // Reads only objects whose dependency type is Language and records
                                // their image data under this language name.
                                readDependentScaledImageNames(settingDoc, DocType.DOC_TYPE_SETTING, "ObjectPool", Dependency.Language, language);

                            } catch (BaseException ex) {
                                DorvavikLogger.severe(ex);
                            }
                        }
                    }
                } else {
                    // Unsupported folders are never loaded, so their settings.xml stays exactly as
                    // it was on disk.
                    DorvavikLogger.warning("*** Not supported: " + language);
                    FileLogger.getDefault().log("Found language settings file <" + settingFile + "> which is not supported by project.xml ");
                }
            }
        }
    }

    /**
     * Loads all settings.xml files of available unit
     */
    private void readAllUnitDepFolders()
    {
        // Expects one sub-folder per unit under terminal_files/units, handled the same way as the
        // language folders.
        File unitDir = new File(Converter_3_9_X.PROJECT_PATH + File.separator + "terminal_files" + File.separator + "units");
        File[] files = unitDir.listFiles();
        if (files == null) {
            return;
        }

        File settingFile = null;
        boolean foundSettingsXML = true;
        Document settingDoc = null;

        DorvavikLogger.info("************** Converter: readAllUnitDepFolders()");
        for (File file : files) {
            if (file.isDirectory()) {
                // The unit name is the last path segment of the folder, matched case-insensitively
                // against the project's unit list.
                String unit = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(File.separator) + 1);
                DorvavikLogger.info("*** Found folder =>  " + unit);

                boolean unitSupported = isUnitSupported(unit);
                if (unitSupported) {

                    try {
                        settingFile = new File(file.getPath() + File.separator + "settings.xml");
                    } catch (NullPointerException ex) {
                        foundSettingsXML = false;
                        FileLogger.getDefault().log("Could not find file " + file.getPath() + File.separator + "settings.xml:  Exception: " + ex.getMessage());
                    }
                    if (foundSettingsXML) {
                        if (settingFile.isFile()) {
                            try {
                                settingDoc = XMLUtilities.getDocument(settingFile);

                                // Stored by full path so updateAllDepSettingFiles can recover the
                                // unit name from it and write the file back.
                                unitDepSettingXMLFilesMap.put(settingFile.getPath(), settingDoc);
                                readDependentScaledImageNames(settingDoc, DocType.DOC_TYPE_SETTING, "ObjectPool", Dependency.Unit, unit);

                            } catch (BaseException ex) {
                                DorvavikLogger.severe(ex);
                            }
                        }
                    }
                } else {
                    // Unsupported unit folders are left untouched and never written.
                    DorvavikLogger.warning("*** Not supported: " + unit);
                    FileLogger.getDefault().log("Unit of file  " + settingFile + ":  is not supported by project.xml ");
                }
            }
        }
    }

    /**
     * For each object, first its independent images and then its per-language or per-unit images:
     * picks a source original, makes sure the handler knows it, gets a scaled image at the
     * object's width and height, and records the new name plus whether the scaled file's content
     * changed.
     */
    private void createNewImageListFile()
    {
        String md5OldScaledImage = "";
        String md5newScaledImage = "";

        for (Map.Entry<Integer, DDOImageInfo> imageEntry : this.id2DdoImageInfo.entrySet()) {
            DDOImageInfo ddoInfo = imageEntry.getValue();
            // update independent and dependent images:
            md5OldScaledImage = "";
            md5newScaledImage = "";
            for (Map.Entry<String, ImageIndependentInfo> independentInfoEntry : ddoInfo.getIndependentImageMap().entrySet()) {
                md5OldScaledImage = "";
                md5newScaledImage = "";
                ImageIndependentInfo independentInfo = independentInfoEntry.getValue();
                // Entries flagged in the reading pass get no new image; updateIndependentImageName
                // empties their Path instead.
                if (independentInfo.removeFromProjectXML) {
                    continue;
                }
                // MD5 of the old scaled file under terminal_files; getMD5 returns "" when the file
                // cannot be read, which later disables the change check.
                md5OldScaledImage = getMD5(independentInfo.oldScaledImageName, false);

                boolean createScaledImage = false;
                String oriImagePath = "";
                // Two cases: with an original name such as "logo.png" the source is
                // original_images/logo.png and a scaled image is created from it; with no original
                // the old scaled file itself serves as source and is added as is.
                if (independentInfo.oldOriginalImageName.isEmpty()) {
                    if (independentInfo.oldScaledImageName.isEmpty()) {
                        // Neither an original nor a scaled name is known, so the entry is logged
                        // and left without a new name.
                        DorvavikLogger.severe(ddoInfo.getDdoName() + "(" + ddoInfo.getDdoID() + ")" + "  Property: " + independentInfo.property);
                        continue;
                    }
                    // use scaled image as original image:
                    oriImagePath = Converter_3_9_X.PROJECT_PATH + File.separator + "terminal_files" + File.separator + independentInfo.oldScaledImageName;
                } else {
                    oriImagePath = Converter_3_9_X.PROJECT_PATH + File.separator + ORIGINAL_IMAGES_FOLDER + File.separator + independentInfo.oldOriginalImageName;
                    createScaledImage = true;
                }

                // check if original image exists
                if (!CommonUtils.fileExist(oriImagePath)) {
                    DorvavikLogger.severe("Image: " + oriImagePath + " does not exists.");
                    independentInfo.removeFromProjectXML = true;
                    continue;
                }

                // An original is registered with the handler once; an empty returned path means
                // the handler could not load the image.
                if (!imageList.orgImageExists(oriImagePath)) {
                    String retPath = imageList.addOriginalImage(oriImagePath);
                    if (retPath.isEmpty()) {
                        CommonUtils.displayWarningMessage("Converter 3.9.x: Unable to load image (" + oriImagePath + ") of Property (" + independentInfoEntry.getKey() + ") from DDO "
                                + "'" + ddoInfo.getDdoName() + "(" + ddoInfo.getDdoID() + ")" + "'");
                        // try to use scaled image as original
                        createScaledImage = false;
                        // Falls back to the old scaled file as source and switches to adding
                        // rather than creating, since no separate original could be loaded.
                        oriImagePath = Converter_3_9_X.PROJECT_PATH + File.separator + "terminal_files" + File.separator + independentInfo.oldScaledImageName;
                        if (!imageList.orgImageExists(oriImagePath)) {
                            retPath = imageList.addOriginalImage(oriImagePath);
                            if (retPath.isEmpty()) {
                                CommonUtils.displayWarningMessage("Converter 3.9.x: Unable to load image (" + oriImagePath + ") of Property (" + independentInfoEntry.getKey()
                                        + ") from DDO " + "'" + ddoInfo.getDdoName() + "(" + ddoInfo.getDdoID() + ")" + "'");
                            }
                        }
                    }
                }
                WE_Image newImage;
                // The handler call follows the case chosen above: createScaledImage when a
                // separate original is used, addScaledImage when the scaled file is its own
                // source; both take the object's ID, size and transparent colour.
                if (createScaledImage) {
                    newImage = imageList.createScaledImage(oriImagePath, ddoInfo.getDdoID(), ddoInfo.getWidth(), ddoInfo.getHeight(), independentInfo.transparentColor);
                } else {
                    newImage = imageList.addScaledImage(oriImagePath, ddoInfo.getDdoID(), ddoInfo.getWidth(), ddoInfo.getHeight(), independentInfo.transparentColor);
                }
                // A null result or an empty name leaves newImageName untouched, so the property
                // keeps whatever name the info held before.
                if (newImage != null && !newImage.getImageName().isEmpty()) {
                    md5newScaledImage = getMD5(newImage.getImageName(), false);
                    // update all elements of that ddo with the new name:
                    independentInfo.newImageName = newImage.getImageName();
                    // The flag needs both hashes; e.g. an unreadable old file gives "" and leaves
                    // createdNewScaledImage false even if a new file was written. It is read for
                    // the log note in the update passes.
                    if (!md5OldScaledImage.isEmpty() && !md5newScaledImage.isEmpty()) {
                        if (!md5OldScaledImage.equals(md5newScaledImage)) {
                            independentInfo.createdNewScaledImage = true;

                        }
                    }
                }
            }
            // The dependent entries repeat the same source choice, fallback and hash comparison,
            // but a missing source sets removeFromDependentXML instead.
            if (ddoInfo.hasDependency()) {
                for (Map.Entry<String, ImageDependentInfo> dependentInfoEntry : ddoInfo.getDependentImageMap().entrySet()) {
                    md5OldScaledImage = "";
                    md5newScaledImage = "";
                    ImageDependentInfo dependentInfo = dependentInfoEntry.getValue();

                    // Hash of the old per-language or per-unit scaled file, "" when it cannot be
                    // read.
                    md5OldScaledImage = getMD5(dependentInfo.oldScaledImageName, false);

                    boolean createScaledImage = false;
                    String oriImagePath = "";
                    if (dependentInfo.oldOriginalImageName.isEmpty()) {
                        if (dependentInfo.oldScaledImageName.isEmpty()) {
                            DorvavikLogger.severe(ddoInfo.getDdoName() + "(" + ddoInfo.getDdoID() + ")" + "  Property: " + dependentInfo.property);
                            continue;
                        }
                        // use scaled image as original image:
                        oriImagePath = Converter_3_9_X.PROJECT_PATH + File.separator + "terminal_files" + File.separator + dependentInfo.oldScaledImageName;
                    } else {
                        // A separate original exists for this dependent image, so a new scaled
                        // image will be created from original_images.
                        oriImagePath = Converter_3_9_X.PROJECT_PATH + File.separator + ORIGINAL_IMAGES_FOLDER + File.separator + dependentInfo.oldOriginalImageName;
                        createScaledImage = true;
                    }

                    // check if original image exists
                    if (!CommonUtils.fileExist(oriImagePath)) {
                        DorvavikLogger.severe("Image: " + oriImagePath + " does not exists.");
                        // Flags this dependent entry when its source file is not on disk and moves
                        // on to the next entry.
                        dependentInfo.removeFromDependentXML = true;
                        continue;
                    }

                    if (!imageList.orgImageExists(oriImagePath)) {
                        String retPath = imageList.addOriginalImage(oriImagePath);
                        if (retPath.isEmpty()) {
                            CommonUtils.displayWarningMessage("Converter 3.9.x: Unable to load image (" + oriImagePath + ") of Property (" + dependentInfoEntry.getKey() + ") from DDO "
                                    + "'" + ddoInfo.getDdoName() + "(" + ddoInfo.getDdoID() + ")" + "'");
                            // try to use scaled image as original
                            createScaledImage = false;
                            // Fallback source for a dependent image that could not be loaded from
                            // its original.
                            oriImagePath = Converter_3_9_X.PROJECT_PATH + File.separator + "terminal_files" + File.separator + dependentInfo.oldScaledImageName;
                            if (!imageList.orgImageExists(oriImagePath)) {
                                retPath = imageList.addOriginalImage(oriImagePath);
                                if (retPath.isEmpty()) {
                                    CommonUtils.displayWarningMessage("Converter 3.9.x: Unable to load image (" + oriImagePath + ") of Property (" + dependentInfoEntry.getKey()
                                            + ") from DDO " + "'" + ddoInfo.getDdoName() + "(" + ddoInfo.getDdoID() + ")" + "'");
                                }
                            }
                        }
                    }
                    WE_Image newImage;
                    if (createScaledImage) {
                        newImage = imageList.createScaledImage(oriImagePath, ddoInfo.getDdoID(), ddoInfo.getWidth(), ddoInfo.getHeight(), dependentInfo.transparentColor);
                    } else {
                        newImage = imageList.addScaledImage(oriImagePath, ddoInfo.getDdoID(), ddoInfo.getWidth(), ddoInfo.getHeight(), dependentInfo.transparentColor);
                    }
                    // The new name is also the key for the hash, taken from the file the handler
                    // placed under terminal_files.
                    md5newScaledImage = getMD5(newImage.getImageName(), false);
                    if (!md5OldScaledImage.isEmpty() && !md5newScaledImage.isEmpty()) {
                        if (!md5OldScaledImage.equals(md5newScaledImage)) {
                            dependentInfo.createdNewScaledImage = true;
                        }
                    }
                    // updateDependentImageName writes this name into the Path of the matching
                    // language or unit settings.xml.
                    dependentInfo.newImageName = newImage.getImageName();
                }
            }
        }
    }

    /**
     * Finds all old images of project (in settings.xml) and creates a HashMap containing the scaled image names as keys with their corresponding original values.
     * 
     * @param projSettingDoc
     *            -document object of settings.xml, contains the ImagesMap tag with the images used by the project.
     */
    private boolean createOldImageList(Document projSettingDoc)
    {
        // Reads the first ImagesMap element and records each child that has non-empty Original and
        // Scaled attributes and at least one existing file; returns true when at least one pair
        // was recorded.
        boolean createdOldImageList = false;
        NodeList imageMapNodeList = projSettingDoc.getElementsByTagName("ImagesMap");
        if (imageMapNodeList != null) {
            // item(0) is null when no ImagesMap element exists, which skips the loop and leaves
            // the result false.
            Node imageMapNode = imageMapNodeList.item(0);
            if (imageMapNode != null) {
                NodeList imageNodeList = imageMapNode.getChildNodes();
                if (imageNodeList != null) {
                    for (int index = 0; index < imageNodeList.getLength(); index++) {
                        Node imageNode = imageNodeList.item(index);
                        // Whitespace and other non-element children have no attributes and are
                        // skipped here.
                        NamedNodeMap imageAttributes = imageNode.getAttributes();
                        if (imageAttributes != null && imageAttributes.getNamedItem("Original") != null && imageAttributes.getNamedItem("Scaled") != null) {
                            String originalImageName = imageAttributes.getNamedItem("Original").getNodeValue();
                            String scaledImagePathNode = imageAttributes.getNamedItem("Scaled").getNodeValue();

                            // A pair where either name is empty is ignored and its files are not
                            // scheduled for deletion.
                            if (!scaledImagePathNode.isEmpty() && !originalImageName.isEmpty()) {
                                // Slashes are turned into the platform separator so these keys
                                // match the paths the reading passes build with the same
                                // replacement.
                                originalImageName = originalImageName.replace("/", File.separator);
                                scaledImagePathNode = scaledImagePathNode.replace("/", File.separator);

                                boolean origImageExists = CommonUtils.isFile(Converter_3_9_X.PROJECT_PATH + File.separator + ORIGINAL_IMAGES_FOLDER + File.separator + originalImageName);
                                boolean scaledImageExists = CommonUtils.isFile(Converter_3_9_X.PROJECT_PATH + File.separator + "terminal_files" + File.separator
                                        + scaledImagePathNode);
                                // Example: original missing but scaled present is stored with
                                // original "" so the scaled file later serves as source; if both
                                // files are missing the pair is dropped entirely.
                                if (origImageExists || scaledImageExists) {
                                    if (!origImageExists) {
                                        originalImageName = "";
                                    }
                                    scaled2OrigImgMap.put(scaledImagePathNode, originalImageName);
                                    // Starts as unused; an object referring to this path marks it
                                    // true, and entries still false are logged as unused images
                                    // when deleted.
                                    usedOldImageMap.put(scaledImagePathNode, false);
                                }
                            }
                        }
                    }
                }
            }
            // Entries come only from pairs whose files exist, so an empty map means there is
            // nothing to convert.
            if (!scaled2OrigImgMap.isEmpty()) {
                createdOldImageList = true;
            }
        } else {
            FileLogger.getDefault().log("*** Project does not contain any images. Noting to do!");
        }

        return createdOldImageList;
    }

    /**
     * Finds the scaled images of a project and looks up their old original images.
     * 
     * @param projDoc
     *            -document object of project.xml
     */
    private void readIndependentScaledImageNames(Document projDoc, DocType docType, String searchTag)
    {
        boolean error = false;
        // Any missing argument turns the whole call into a no-op without a log entry.
        if (projDoc == null || docType == null || searchTag.isEmpty()) {
            error = true;
        }

        if (!error) {
            // get Object Pool:
            NodeList objectPoolList = projDoc.getElementsByTagName(searchTag);

            // Handling Objects
            if (objectPoolList != null && objectPoolList.getLength() == 1) {
                Node objectPool = objectPoolList.item(0);
                NodeList objects = objectPool.getChildNodes();
                for (int objIndex = 0; objIndex < objects.getLength(); objIndex++) {
                    DDOImageInfo imageInfo = null;
                    Node obj = objects.item(objIndex);
                    // Objects lacking ID, Name or TypeID are skipped; Integer.parseInt throws
                    // NumberFormatException on a non-numeric ID or TypeID, which ends the whole
                    // conversion.
                    if (obj.hasAttributes() && obj.getAttributes().getNamedItem("ID") != null && obj.getAttributes().getNamedItem("Name") != null && obj.getAttributes().getNamedItem("TypeID") != null) {
                        int ddoID = Integer.parseInt(obj.getAttributes().getNamedItem("ID").getNodeValue());
                        String ddoName = obj.getAttributes().getNamedItem("Name").getNodeValue();
                        int typeID = Integer.parseInt(obj.getAttributes().getNamedItem("TypeID").getNodeValue());
                        ddoName = CommonUtils.convertToUTF8(ddoName);

                        // Defaults to None, so objects of any other type, or without the
                        // attribute, get no dependent images.
                        Dependency dependency = Dependency.None;
                        // only DDOs of type 20 may carry a language or unit dependency
                        if (typeID == 20) {
                            if (obj.getAttributes().getNamedItem("Dependency") != null) {
                                String dependencyTypeString = obj.getAttributes().getNamedItem("Dependency").getNodeValue();
                                dependency = string2dependency(dependencyTypeString);

                            }
                        }
                        // Objects without a valid width and height are not recorded at all, so
                        // none of their images are converted or rewritten.
                        XMLReadWriteHelper.XMLHelperWidthHeight helperWH = xmlHelper.getWidthHeightOfObject(obj);
                        if (helperWH.isValid()) {
                            // The dependency value list handed over is the language list, the unit
                            // list, or null for None.
                            imageInfo = new DDOImageInfo(ddoID, ddoName, helperWH.width, helperWH.height, dependency, getDependencyValueList(dependency));

                            NodeList objectChildrenListNodes = obj.getChildNodes();
                            if (objectChildrenListNodes.getLength() > 0) {
                                for (int objPropIndex = 0; objPropIndex < objectChildrenListNodes.getLength(); objPropIndex++) {
                                    Node objPropNode = objectChildrenListNodes.item(objPropIndex);
                                    String objPropName = objPropNode.getNodeName();
                                    // The "Properties" child is matched case-insensitively; other
                                    // children of the object are ignored.
                                    if (objPropName.equalsIgnoreCase("Properties")) {
                                        NodeList propertiesListNodes = objPropNode.getChildNodes();
                                        for (int propListIndex = 0; propListIndex < propertiesListNodes.getLength(); propListIndex++) {
                                            Node propNode = propertiesListNodes.item(propListIndex);
                                            if (propNode.hasAttributes()) {
                                                String nodeValue = propNode.getAttributes().getNamedItem("Name").getNodeValue();
                                                // These four property names are the ones treated as
                                                // images; the update pass checks the same four
                                                // names.
                                                if (nodeValue.equals("Background Image") || nodeValue.equals("Border Image")
                                                        || nodeValue.equals("Image To Display") || nodeValue.equals("Needle Image")) {
                                                    NodeList propImageChildrenList = propNode.getChildNodes();
                                                    for (int index = 0; index < propImageChildrenList.getLength(); index++) {
                                                        Node imagePathNode = propImageChildrenList.item(index);
                                                        if (imagePathNode.getNodeName().equals("Image") && imagePathNode.hasAttributes()
                                                                && imagePathNode.getAttributes().getNamedItem("Path") != null) {
                                                            String imagePath = imagePathNode.getAttributes().getNamedItem("Path").getNodeValue();
                                                            if (!imagePath.isEmpty()) {
                                                                // Same separator normalisation as in
                                                                // createOldImageList, so the lookup in
                                                                // scaled2OrigImgMap below can match.
                                                                imagePath = imagePath.replace("/", File.separator);
                                                                ImageIndependentInfo independentInfo = new ImageIndependentInfo(nodeValue);
                                                                independentInfo.oldScaledImageName = imagePath;
                                                                // Stays null unless a TransparentColor child says
                                                                // Defined="true" and carries a colour element with a
                                                                // Value attribute.
                                                                Color transparentColor = null;
                                                                // get transparent color:
                                                                NodeList imagePathChildrenList = imagePathNode.getChildNodes();
                                                                for (int imagePathIndex = 0; imagePathIndex < imagePathChildrenList.getLength(); imagePathIndex++) {
                                                                    Node transparentColorNode = imagePathChildrenList.item(imagePathIndex);
                                                                    if (transparentColorNode.getNodeName().equals("TransparentColor")
                                                                            && transparentColorNode.hasAttributes()
                                                                            && transparentColorNode.getAttributes().getNamedItem("Defined") != null) {
                                                                        String transColorDefined = transparentColorNode.getAttributes().getNamedItem("Defined")
                                                                                .getNodeValue();
                                                                        if (transColorDefined.equals("true")) {
                                                                            // The colour is expected as the first child of
                                                                            // TransparentColor; if that child is a whitespace
                                                                            // text node it has no attributes and no colour is
                                                                            // taken.
                                                                            Node colorNode = transparentColorNode.getFirstChild();
                                                                            if (colorNode.hasAttributes() && colorNode.getAttributes().getNamedItem("Value") != null) {
                                                                                String hexColorString = colorNode.getAttributes().getNamedItem("Value").getNodeValue();
                                                                                transparentColor = CommonUtils.getColor(hexColorString);
                                                                                independentInfo.transparentColor = transparentColor;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                // For an object with a dependency, the image shown
                                                                // comes from the per-language or per-unit files, so
                                                                // the project copy is flagged for removal and its
                                                                // colour dropped; usedOldImageMap is not touched
                                                                // here.
                                                                if (imageInfo.hasDependency() && nodeValue.equals("Image To Display")) {
                                                                    // dependent images are not kept in project.xml
                                                                    independentInfo.removeFromProjectXML = true;
                                                                    independentInfo.transparentColor = null;
                                                                } else {
                                                                    // try to find old original image:
                                                                    String originalImage = scaled2OrigImgMap.get(imagePath);
                                                                    if (originalImage != null) {
                                                                        independentInfo.oldOriginalImageName = originalImage;
                                                                    } else {
                                                                        independentInfo.oldOriginalImageName = "";
                                                                    }
                                                                    // check if this is a special image file format:
                                                                    boolean removeFromOldImageMap = false;
                                                                    // For special graphic formats the transparent colour
                                                                    // is dropped, and when there is no separate original
                                                                    // (empty, or equal to the scaled name) the file is
                                                                    // taken out of the deletion list because it is its
                                                                    // own source.
                                                                    if (CommonUtils.isSpecialGrahpicFormat(independentInfo.oldScaledImageName)) {
                                                                        independentInfo.transparentColor = null;
                                                                        if (independentInfo.oldScaledImageName.equals(independentInfo.oldOriginalImageName) || independentInfo.oldOriginalImageName.isEmpty()) {
                                                                            removeFromOldImageMap = true;
                                                                        }
                                                                    }
                                                                    if (removeFromOldImageMap) {
                                                                        usedOldImageMap.remove(imagePath);
                                                                    } else {
                                                                        // Marks the file as used; this also adds paths that
                                                                        // ImagesMap did not list, so they are deleted as
                                                                        // well once replaced.
                                                                        usedOldImageMap.put(imagePath, true);
                                                                    }
                                                                }

                                                                // Stored under its property name, which
                                                                // updateIndependentImageName uses to find it again.
                                                                imageInfo.addIndependentImageInfo(independentInfo);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (imageInfo != null) {
                                // Objects with neither an independent image nor a dependency are
                                // left out, so the update passes skip them.
                                if (imageInfo.hasIndependentImages() || imageInfo.hasDependency()) {
                                    id2DdoImageInfo.put(imageInfo.getDdoID(), imageInfo);
                                }
                            }
                        }
                    }
                }
            } else {
                FileLogger.getDefault().log("*** ERROR: Did not find tag <" + searchTag + ">. Maybe project.xml is corrupted.");
            }
        }
    }

    /**
     * Reads one language or unit settings document and fills the already prepared
     * ImageDependentInfo for that value on each matching object; objects are matched by ID only.
     */
    private void readDependentScaledImageNames(Document p_projDoc, DocType p_docType, String p_searchTag, Dependency p_dependencType, String p_dependencyValue)
    {
        boolean error = false;
        // A missing argument makes the call a no-op, as in the independent reader.
        if (p_projDoc == null || p_docType == null || p_searchTag.isEmpty()) {
            error = true;
        }

        if (!error) {
            // get Object Pool:
            NodeList objectPoolList = p_projDoc.getElementsByTagName(p_searchTag);
            ImageDependentInfo dependentInfo = null;
            // Handling Objects
            if (objectPoolList != null && objectPoolList.getLength() == 1) {
                Node objectPool = objectPoolList.item(0);
                NodeList objects = objectPool.getChildNodes();
                for (int objIndex = 0; objIndex < objects.getLength(); objIndex++) {
                    DDOImageInfo imageInfo = null;
                    Node obj = objects.item(objIndex);
                    if (obj.hasAttributes() && obj.getAttributes().getNamedItem("ID") != null && obj.getAttributes().getNamedItem("Name") != null) {
                        int ddoID = Integer.parseInt(obj.getAttributes().getNamedItem("ID").getNodeValue());
                        // get ddo Image Info
                        imageInfo = id2DdoImageInfo.get(ddoID);
                        // Requires the object's dependency to match the folder type, so a Unit
                        // object that appears in a language file is ignored.
                        if (imageInfo != null && imageInfo.getDependencyType() == p_dependencType) {
                            NodeList objectChildrenListNodes = obj.getChildNodes();
                            if (objectChildrenListNodes.getLength() > 0) {
                                for (int objPropIndex = 0; objPropIndex < objectChildrenListNodes.getLength(); objPropIndex++) {
                                    Node objPropNode = objectChildrenListNodes.item(objPropIndex);
                                    String objPropName = objPropNode.getNodeName();
                                    if (objPropName.equalsIgnoreCase("Properties")) {
                                        NodeList propertiesListNodes = objPropNode.getChildNodes();
                                        for (int propListIndex = 0; propListIndex < propertiesListNodes.getLength(); propListIndex++) {
                                            Node propNode = propertiesListNodes.item(propListIndex);
                                            if (propNode.hasAttributes()) {
                                                String nodeValue = propNode.getAttributes().getNamedItem("Name").getNodeValue();
                                                // Here "Image To Display" is the property read,
                                                // matching the one flagged for removal from
                                                // project.xml in the independent pass.
                                                if (nodeValue.equals("Image To Display")) {
                                                    NodeList propImageChildrenList = propNode.getChildNodes();
                                                    for (int index = 0; index < propImageChildrenList.getLength(); index++) {
                                                        Node imagePathNode = propImageChildrenList.item(index);
                                                        if (imagePathNode.getNodeName().equals("Image") && imagePathNode.hasAttributes()
                                                                && imagePathNode.getAttributes().getNamedItem("Path") != null) {
                                                            String imagePath = imagePathNode.getAttributes().getNamedItem("Path").getNodeValue();
                                                            if (!imagePath.isEmpty()) {
                                                                imagePath = imagePath.replace("/", File.separator);
                                                                // Looks up the info prepared for this language or
                                                                // unit value; a null result breaks out of the loop
                                                                // over this property's Image children.
                                                                dependentInfo = imageInfo.getDependenInfo(p_dependencyValue);
                                                                if (dependentInfo == null) {
                                                                    // something went wrong
                                                                    break;
                                                                }

                                                                Color transparentColor = null;
                                                                // get transparent color:
                                                                NodeList imagePathChildrenList = imagePathNode.getChildNodes();
                                                                for (int imagePathIndex = 0; imagePathIndex < imagePathChildrenList.getLength(); imagePathIndex++) {
                                                                    Node transparentColorNode = imagePathChildrenList.item(imagePathIndex);
                                                                    if (transparentColorNode.getNodeName().equals("TransparentColor")
                                                                            && transparentColorNode.hasAttributes()
                                                                            && transparentColorNode.getAttributes().getNamedItem("Defined") != null) {
                                                                        String transColorDefined = transparentColorNode.getAttributes().getNamedItem("Defined")
                                                                                .getNodeValue();
                                                                        if (transColorDefined.equals("true")) {
                                                                            Node colorNode = transparentColorNode.getFirstChild();
                                                                            if (colorNode.hasAttributes() && colorNode.getAttributes().getNamedItem("Value") != null) {
                                                                                String hexColorString = colorNode.getAttributes().getNamedItem("Value").getNodeValue();
                                                                                transparentColor = CommonUtils.getColor(hexColorString);
                                                                                dependentInfo.transparentColor = transparentColor;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                // Fields are set on the shared info object, so a
                                                                // second Image child in the same property would
                                                                // overwrite the first one's values.
                                                                dependentInfo.property = nodeValue;
                                                                dependentInfo.oldScaledImageName = imagePath;
                                                                // try to find old original image:
                                                                String originalImage = scaled2OrigImgMap.get(imagePath);
                                                                if (originalImage != null) {
                                                                    dependentInfo.oldOriginalImageName = originalImage;
                                                                    // A dependent image listed in ImagesMap is marked as
                                                                    // used here; the special-format check below may
                                                                    // still remove it again.
                                                                    usedOldImageMap.put(imagePath, true);
                                                                } else {
                                                                    dependentInfo.oldOriginalImageName = "";
                                                                }
                                                                // check if this is a special image file format:
                                                                boolean removeFromOldImageMap = false;
                                                                // Special formats lose their transparent colour, and
                                                                // without a separate original the file is kept on
                                                                // disk because it is its own source.
                                                                if (CommonUtils.isSpecialGrahpicFormat(dependentInfo.oldScaledImageName)) {
                                                                    dependentInfo.transparentColor = null;
                                                                    if (dependentInfo.oldScaledImageName.equals(dependentInfo.oldOriginalImageName) || dependentInfo.oldOriginalImageName.isEmpty()) {
                                                                        removeFromOldImageMap = true;
                                                                    }
                                                                }
                                                                if (removeFromOldImageMap) {
                                                                    usedOldImageMap.remove(imagePath);
                                                                } else {
                                                                    usedOldImageMap.put(imagePath, true);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                FileLogger.getDefault().log("*** ERROR: Did not find tag <" + p_searchTag + ">. Maybe project.xml is corrupted.");
            }
        }
    }

    /**
     * Updates all DDOs which do contain images in its properties.
     * Replaces the imagepath and all additional attributes with the new values
     * 
     * @param projDoc
     *            - Document object of the corresponding ddo (project.xml)
     * @param searchTag
     *            - Tag to search for, e.g. ObjectPool
     */
    private void updateIndependentImageName(Document projDoc, String searchTag)
    {
        // get Object Pool:
        NodeList objectPoolList = projDoc.getElementsByTagName(searchTag);

        // Handling Objects
        if (objectPoolList != null && objectPoolList.getLength() == 1) {
            // The same single-pool rule as the reader applies; a missing or duplicated pool is
            // logged and left unchanged.
            Node objectPool = objectPoolList.item(0);
            NodeList objects = objectPool.getChildNodes();
            for (int objIndex = 0; objIndex < objects.getLength(); objIndex++) {
                Node obj = objects.item(objIndex);
                if (obj.hasAttributes() && obj.getAttributes().getNamedItem("ID") != null) {
                    // Like the reader, a non-numeric ID throws NumberFormatException here.
                    int ddoID = Integer.parseInt(obj.getAttributes().getNamedItem("ID").getNodeValue());
                    // get ddo Image Info
                    DDOImageInfo imageInfo = id2DdoImageInfo.get(ddoID);
                    if (imageInfo != null && imageInfo.hasIndependentImages()) {
                        NodeList objectChildrenListNodes = obj.getChildNodes();
                        if (objectChildrenListNodes.getLength() > 0) {
                            for (int objPropIndex = 0; objPropIndex < objectChildrenListNodes.getLength(); objPropIndex++) {
                                Node objPropNode = objectChildrenListNodes.item(objPropIndex);
                                String objPropName = objPropNode.getNodeName();
                                if (objPropName.equalsIgnoreCase("Properties")) {
                                    NodeList propertiesListNodes = objPropNode.getChildNodes();
                                    for (int propListIndex = 0; propListIndex < propertiesListNodes.getLength(); propListIndex++) {
                                        Node propNode = propertiesListNodes.item(propListIndex);
                                        if (propNode.hasAttributes()) {
                                            String nodeValue = propNode.getAttributes().getNamedItem("Name").getNodeValue();
                                            if (nodeValue.equals("Background Image") || nodeValue.equals("Border Image")
                                                    || nodeValue.equals("Image To Display") || nodeValue.equals("Needle Image")) {

                                                // Null when the reading pass skipped this property,
                                                // in which case its node is left as it was.
                                                ImageIndependentInfo independentInfo = imageInfo.getIndependentInfo(nodeValue);
                                                if (independentInfo != null) {
                                                    NodeList propImageChildrenList = propNode.getChildNodes();
                                                    for (int index = 0; index < propImageChildrenList.getLength(); index++) {
                                                        Node imagePathNode = propImageChildrenList.item(index);
                                                        if (imagePathNode.getNodeName().equals("Image")) {
                                                            NodeList imagePathChildrenList = imagePathNode.getChildNodes();
                                                            for (int imagePathIndex = 0; imagePathIndex < imagePathChildrenList.getLength(); imagePathIndex++) {
                                                                Node transparentColorNode = imagePathChildrenList.item(imagePathIndex);
                                                                if (transparentColorNode.getNodeName().equals("TransparentColor")
                                                                        && transparentColorNode.hasAttributes()
                                                                        && transparentColorNode.getAttributes().getNamedItem("Defined") != null) {
                                                                    String transColorDefined = transparentColorNode.getAttributes().getNamedItem("Defined")
                                                                            .getNodeValue();
                                                                    // When the info has no colour (never defined, or
                                                                    // dropped for a special format or dependent image)
                                                                    // the colour child is removed and Defined becomes
                                                                    // "false"; a stored colour leaves the node
                                                                    // unchanged.
                                                                    if (independentInfo.transparentColor == null) {
                                                                        if (transColorDefined.equals("true")) {
                                                                            Node colorNode = transparentColorNode.getFirstChild();
                                                                            // clear node
                                                                            transparentColorNode.removeChild(colorNode);
                                                                        }
                                                                        // set defined to false
                                                                        transparentColorNode.getAttributes().getNamedItem("Defined").setNodeValue("false");
                                                                    }
                                                                }
                                                            }

                                                            if (imagePathNode.hasAttributes() && imagePathNode.getAttributes().getNamedItem("Path") != null) {
                                                                Node path = imagePathNode.getAttributes().getNamedItem("Path");
                                                                String newImageName = independentInfo.newImageName;
                                                                // Removed properties get an empty Path, e.g. the
                                                                // project copy of a dependent "Image To Display" or
                                                                // an image whose source file was missing.
                                                                if (independentInfo.removeFromProjectXML) {
                                                                    newImageName = "";
                                                                }

                                                                path.setNodeValue(newImageName);

                                                                // Logging is skipped for removed properties because
                                                                // their Path was just emptied.
                                                                if (!independentInfo.removeFromProjectXML) {

                                                                    String createdNewScaledImage = "";
                                                                    if (independentInfo.createdNewScaledImage) {
                                                                        createdNewScaledImage = "\tNOTE: Created improved scaled image!";
                                                                    }
                                                                    FileLogger.getDefault().log(
                                                                            "\n\t*** Updating DDO " + imageInfo.getDdoName() + "(" + imageInfo.getDdoID() + ")" + " \timage name of property \t("
                                                                                    + independentInfo.property + ")" + " " + createdNewScaledImage + "\n\tfrom \t" + independentInfo.oldScaledImageName
                                                                                    + " \n\tto \t" + newImageName);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            FileLogger.getDefault().log("*** ERROR: Did not find tag <" + searchTag + ">. Maybe project.xml is corrupted.");
        }
    }

    /**
     * Writes the new per-language or per-unit names into one dependent settings document; depValue
     * is the folder name that selects which ImageDependentInfo of each object applies.
     */
    private void updateDependentImageName(Document projDoc, String searchTag, Dependency dependencyType, String depValue)
    {
        // get Object Pool:
        NodeList objectPoolList = projDoc.getElementsByTagName(searchTag);

        // Handling Objects
        if (objectPoolList != null && objectPoolList.getLength() == 1) {
            Node objectPool = objectPoolList.item(0);
            NodeList objects = objectPool.getChildNodes();
            for (int objIndex = 0; objIndex < objects.getLength(); objIndex++) {
                Node obj = objects.item(objIndex);
                if (obj.hasAttributes() && obj.getAttributes().getNamedItem("ID") != null) {
                    int ddoID = Integer.parseInt(obj.getAttributes().getNamedItem("ID").getNodeValue());
                    // get ddo Image Info
                    DDOImageInfo imageInfo = id2DdoImageInfo.get(ddoID);
                    // Objects without dependent images are skipped, so their nodes in this file
                    // are left as read.
                    if (imageInfo != null && imageInfo.hasDependentImages()) {
                        NodeList objectChildrenListNodes = obj.getChildNodes();
                        if (objectChildrenListNodes.getLength() > 0) {
                            for (int objPropIndex = 0; objPropIndex < objectChildrenListNodes.getLength(); objPropIndex++) {
                                Node objPropNode = objectChildrenListNodes.item(objPropIndex);
                                String objPropName = objPropNode.getNodeName();
                                if (objPropName.equalsIgnoreCase("Properties")) {
                                    NodeList propertiesListNodes = objPropNode.getChildNodes();
                                    for (int propListIndex = 0; propListIndex < propertiesListNodes.getLength(); propListIndex++) {
                                        Node propNode = propertiesListNodes.item(propListIndex);
                                        if (propNode.hasAttributes()) {
                                            String nodeValue = propNode.getAttributes().getNamedItem("Name").getNodeValue();
                                            if (nodeValue.equals("Image To Display")) {
                                                // Null when no info exists for this value, leaving
                                                // this object's image node untouched.
                                                ImageDependentInfo dependentInfo = imageInfo.getDependenInfo(depValue);
                                                if (dependentInfo != null) {
                                                    NodeList propImageChildrenList = propNode.getChildNodes();
                                                    for (int index = 0; index < propImageChildrenList.getLength(); index++) {
                                                        Node imagePathNode = propImageChildrenList.item(index);
                                                        if (imagePathNode.getNodeName().equals("Image")) {
                                                            NodeList imagePathChildrenList = imagePathNode.getChildNodes();
                                                            for (int imagePathIndex = 0; imagePathIndex < imagePathChildrenList.getLength(); imagePathIndex++) {
                                                                Node transparentColorNode = imagePathChildrenList.item(imagePathIndex);
                                                                if (transparentColorNode.getNodeName().equals("TransparentColor")
                                                                        && transparentColorNode.hasAttributes()
                                                                        && transparentColorNode.getAttributes().getNamedItem("Defined") != null) {
                                                                    String transColorDefined = transparentColorNode.getAttributes().getNamedItem("Defined")
                                                                            .getNodeValue();
                                                                    // Same colour rule as for independent images: no
                                                                    // stored colour means the colour child is removed
                                                                    // and Defined set to "false".
                                                                    if (dependentInfo.transparentColor == null) {
                                                                        if (transColorDefined.equals("true")) {
                                                                            Node colorNode = transparentColorNode.getFirstChild();
                                                                            // clear node
                                                                            transparentColorNode.removeChild(colorNode);
                                                                        }
                                                                        // set defined to false
                                                                        transparentColorNode.getAttributes().getNamedItem("Defined").setNodeValue("false");
                                                                    }
                                                                }
                                                            }

                                                            if (imagePathNode.hasAttributes() && imagePathNode.getAttributes().getNamedItem("Path") != null) {
                                                                Node path = imagePathNode.getAttributes().getNamedItem("Path");
                                                                // Each Image child with a Path in this property
                                                                // receives the same new name.
                                                                path.setNodeValue(dependentInfo.newImageName);

                                                                String createdNewScaledImage = "";
                                                                if (dependentInfo.createdNewScaledImage) {
                                                                    createdNewScaledImage = "\tNOTE: Created improved scaled image!";
                                                                }
                                                                FileLogger
                                                                        .getDefault()
                                                                        .log("\n\t*** Updating DDO "
                                                                                + imageInfo.getDdoName()
                                                                                + "("
                                                                                + imageInfo.getDdoID()
                                                                                + ")"
                                                                                + " \timage name of property \t("
                                                                                + dependentInfo.property
                                                                                + ")"
                                                                                + createdNewScaledImage
                                                                                + "\n\tfrom \t" + dependentInfo.oldScaledImageName
                                                                                + " \n\tto \t" + dependentInfo.newImageName);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            FileLogger.getDefault().log("*** ERROR: Did not find tag <" + searchTag + ">. Maybe project.xml is corrupted.");
        }
    }

    /**
     * Deletes each old scaled file listed in usedOldImageMap from terminal_files, logging each
     * result, then lets the handler remove its own unneeded images.
     */
    private void deleteOldImages()
    {
        String pathTOTerminalFiles = Converter_3_9_X.PROJECT_PATH + File.separator + "terminal_files" + File.separator;
        File terminalFilesFolder = new File(pathTOTerminalFiles);
        boolean deleteOK = false;
        if (usedOldImageMap != null && !usedOldImageMap.isEmpty()) {
            for (Map.Entry<String, Boolean> oldImageNameEntry : usedOldImageMap.entrySet()) {
                String oldImageName = oldImageNameEntry.getKey();
                Boolean foundInProject = oldImageNameEntry.getValue();

                String scaledImageToDelete;
                // Keys are relative to terminal_files, e.g. "img/logo.png" becomes
                // PROJECT_PATH/terminal_files/img/logo.png.
                scaledImageToDelete = pathTOTerminalFiles + oldImageName;
                // A key that resolves outside terminal_files, e.g. "../other/x.png", is logged and
                // not deleted.
                if (!isInsideFolder(terminalFilesFolder, new File(scaledImageToDelete))) {
                    FileLogger.getDefault().log("\t***Delete....   FAILED\tImage (" + scaledImageToDelete + ") is not located inside terminal_files");
                    continue;
                }
                try {
                    // deleteFile throws IllegalArgumentException for a missing, directory or
                    // read-only file and returns false when File.delete fails; every outcome is
                    // logged and the loop continues.
                    deleteOK = deleteFile(scaledImageToDelete);
                    if (!deleteOK) {
                        FileLogger.getDefault().log("\t***Delete....   FAILED\tImage (" + scaledImageToDelete + ")");
                    }
                } catch (IllegalArgumentException ex) {
                    FileLogger.getDefault().log("\t***Delete....   FAILED\tImage (" + scaledImageToDelete + ") \t Exception: " + ex.getMessage());
                    deleteOK = false;
                } catch (SecurityException ex) {
                    FileLogger.getDefault().log("\t***Delete....   FAILED\tmage (" + scaledImageToDelete + ") \t Exception: " + ex.getMessage());
                    deleteOK = false;
                }
                // deleteOK is reassigned in every path above, so it reflects this file and not the
                // previous one.
                if (deleteOK) {
                    String unusedImageStr = "";
                    // false means ImagesMap listed the file but no object referred to it.
                    if (!foundInProject) {
                        unusedImageStr = " NOTE: Unused Image";
                    }
                    FileLogger.getDefault().log("\t***Deleting of Image (" + oldImageName + ")....   OK\t" + unusedImageStr);
                }
            }
        }
        // The handler returns the files it removed, and each one is logged.
        ArrayList<File> imagesList = imageList.cleanUpAllImages();
        for (File currentImage : imagesList) {
            FileLogger.getDefault().log("\t***Deleting of Image (" + currentImage.getAbsolutePath() + ")....   OK\t");
        }
    }

    /**
     * Deletes the specified file.
     * Only a file can be deleted
     * 
     * @param fileName
     * @return <b>true</b> if the file was deleted
     * @throws IllegalArgumentException
     *             - if the file cannot be found
     *             - if the file is a <b>directory<b>
     *             - if the file is write protected
     * @throws SecurityException
     *             - if access to the file is denied
     */
    private boolean deleteFile(String fileName)
    {
        // A File object to represent the filename
        boolean deleteFileOK = true;
        // Checks existence, type and write permission in that order, throwing on the first failed
        // check, then deletes; false comes back when File.delete itself fails.
        File file = new File(fileName);

        // Make sure the file exists, is no directory and isn't write protected
        if (!file.exists()) {
            deleteFileOK = false;
            throw new IllegalArgumentException("No such file or directory: " + fileName);
        }

        if (file.isDirectory()) {
            deleteFileOK = false;
            throw new IllegalArgumentException("File name is a directory please provide a file: " + fileName);
        }
        if (deleteFileOK) {
            if (!file.canWrite()) {
                deleteFileOK = false;
                throw new IllegalArgumentException("File or directory is write protected: " + fileName);
            }
        }
        if (deleteFileOK) {
            deleteFileOK = file.delete();
        }

        return deleteFileOK;

    }

    /**
     * Compares canonical paths with a trailing separator so that a sibling such as
     * "terminal_files2/a.png" is not taken as being inside "terminal_files"; if either path cannot
     * be resolved the answer is false.
     */
    private static boolean isInsideFolder(File folder, File file)
    {
        try {
            String folderPath = folder.getCanonicalPath();
            if (!folderPath.endsWith(File.separator)) {
                folderPath += File.separator;
            }
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Returns the language list for Language, the unit list for Unit, and null for None, so
     * objects without a dependency get no value list.
     */
    private ArrayList<String> getDependencyValueList(Dependency dependency)
    {
        ArrayList<String> returnList = null;
        switch (dependency) {
        case Language:
            returnList = languageValueList;
            break;
        case Unit:
            returnList = unitValueList;
            break;
        default:
            break;
        }
        return returnList;
    }

    /**
     * Scans the whole list with a case-insensitive comparison; the list must already be set by
     * convertImageList, since iterating a null list throws NullPointerException.
     */
    private boolean isLanguageSupported(String p_language)
    {
        boolean isSupported = false;
        for (String lang : languageValueList) {
            if (lang.equalsIgnoreCase(p_language)) {
                isSupported = true;
            }
        }
        return isSupported;
    }

    /**
     * Same case-insensitive scan over the unit list, with the same need for convertImageList to
     * have set it first.
     */
    private boolean isUnitSupported(String p_unit)
    {
        boolean isSupported = false;
        for (String unit : unitValueList) {
            if (unit.equalsIgnoreCase(p_unit)) {
                isSupported = true;
            }
        }
        return isSupported;
    }

    /**
     * Hashes a file under PROJECT_PATH, in terminal_files when the flag is false; every call in
     * this class passes false. Any exception is logged and turns into "", which callers treat as
     * not comparable.
     */
    private String getMD5(String filePath, boolean isOriginalImage)
    {
        String md5 = "";
        String pathToFile = Converter_3_9_X.PROJECT_PATH + File.separator;
        if (isOriginalImage) {
            pathToFile += "original_files" + File.separator;
        } else {
            pathToFile += "terminal_files" + File.separator;
        }
        try {
            md5 = CommonUtils.createFileMD5(pathToFile + filePath);
        } catch (Exception ex) {
            DorvavikLogger.severe("Could not find file (" + pathToFile + filePath + ")");
        }
        return md5;
    }

    /**
     * Passed to the two reading methods, which check it for null and do not otherwise act on its
     * value.
     */
    private enum DocType
    {
        DOC_TYOE_UNKNOWN, DOC_TYPE_PROJECT, DOC_TYPE_SETTING
    }
}
