package org.dorvavik.core.project.projekt;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.types.DmFontAttributeObject;
import org.dorvavik.core.project.undoredo.AddRemoveEdit;
import org.dorvavik.core.project.undoredo.AddRemoveFont;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.project.DSFontDetail;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Holds the fonts a project offers: system fonts resolved from family names, fonts imported into
 * the project folder, and the dialect font attribute objects. Imported entries whose added flag is
 * false stay in the list but are hidden from the getters until save() drops them and their files.
 */
public class FontManagerImpl extends BaseObject {

    /**
     * Font family name of the Xolonium Font.
     */
    public static final String FONT_XOLONIUM = "Xolonium";

    /**
     * Font family name of the HanWang Hei Light Font.
     */
    public static final String FONT_HANWANGHEILIGHT = "HanWangHeiLight";

    /**
     * Test checks if whether the font can display a test string beginning with
     * the first character.
     *
     * @param fontFile The font file to load.
     * @return Font if the font is okay to use, else null.
     * @throws java.io.IOException Is thrown, if an IO error occurs during load
     * of the font.
     * @throws java.awt.FontFormatException Is thrown, if the font data does not
     * contain the required font tables for the specified format.
     */
    public static Font getFont(File fontFile) throws IOException, FontFormatException, FileNotFoundException {
        Font font = null;

        try (InputStream inStream = new FileInputStream(fontFile)) {
            // The stream is closed by the try block; the returned font is derived at 8 points.
            font = Font.createFont(Font.TRUETYPE_FONT, inStream).deriveFont(8f);
            String testString = "123 ABC";
            char firstChar = testString.charAt(0);

            boolean canDisplay = font.canDisplay(firstChar);
            int canDisplayUpto = font.canDisplayUpTo(testString);

            // canDisplayUpTo returns the index of the first character the font cannot show, or -1
            // if it shows all. For "123 ABC" a font missing only 'A' gives 4 and is kept. A font
            // missing '1' gives 0 and canDisplay false, so null is returned.
            if (!canDisplay && (canDisplayUpto == 0)) {
                font = null;
            }
        }

        return font;
    }

    /**
     * Complete List of all registered FontDetails (registered resp. at opus,
     * trinity etc. panel).
     */
    private LinkedHashMap<String, DmFontAttributeObject> fontAttributes;

    /**
     * Complete List of all found System FontDetails.
     */
    private List<FontDetails> systemFonts;

    /**
     * List of all imported FontDetails that are managed by the Projekt.
     */
    private ArrayList<FontDetails> importedFonts;

    /**
     * List of all load imported FontDetails that are managed by the Projekt.
     */
    private ArrayList<DSFontDetail> dsImportedFonts;

    /**
     * Default Font.
     */
    private FontDetails defaultFont;

    private final DmProjekt dmProjekt;

    public FontManagerImpl(DmProjekt dmProjekt) {
        this.dmProjekt = dmProjekt;

        init();
    }

    /**
     * init() must run first, since it creates the lists that collectAllOpusPanelFonts fills and
     * resets the default font. A null list of loaded fonts leaves the empty list from init().
     * Otherwise a copy is kept, so later changes to the caller's list do not affect
     * checkIsModified.
     */
    public FontManagerImpl(List<String> opusFonts, DmProjekt dmProjekt, ArrayList<DSFontDetail> dsImportedFonts) {
        this.dmProjekt = dmProjekt;

        init();
        collectAllOpusPanelFonts(opusFonts);

        if (dsImportedFonts != null) {
            this.dsImportedFonts = new ArrayList<>(dsImportedFonts);
        }
    }

    /**
     * Path.startsWith compares whole name elements after ".." is resolved, so "fonts/../x.ttf" and
     * "fontsX/a.ttf" both lie outside "fonts". The folder itself and unparsable strings also give
     * false.
     */
    private static boolean isInFolder(String folder, String path) {
        try {
            Path base = Paths.get(folder).toAbsolutePath().normalize();
            Path target = Paths.get(path).toAbsolutePath().normalize();

            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException ex) {
            return false;
        }
    }

    private void init() {
        systemFonts = new ArrayList<>();
        fontAttributes = new LinkedHashMap<>();
        importedFonts = new ArrayList<>();
        dsImportedFonts = new ArrayList<>();

        defaultFont = null;
    }

    public ArrayList<DSFontDetail> getDsImportedFonts() {
        return dsImportedFonts;
    }

    /**
     * Getter: FontDetails - Return Default Font.
     *
     * @return FontDetails as Default Font.
     */
    public FontDetails getDefaultFont() {
        return defaultFont;
    }

    /**
     * Setter: FontDetails - Set Default Font.
     *
     * @param defaultFont FontDetails as Default Font
     */
    public void setDefaultFont(FontDetails defaultFont) {
        this.defaultFont = defaultFont;
    }

    /**
     * Set the complete list of supportet/dialtect fonts
     * (dmFontAttributeObject).
     *
     * @param supportedFonts LinkedHashMap<String, DmFontAttributeObject> List
     * of dialect fonts.
     */
    public void setFontAttributes(LinkedHashMap<String, DmFontAttributeObject> supportedFonts) {
        this.fontAttributes = supportedFonts;
    }

    /**
     * Collect and adds all current Font List of Opus and Trinity and saves the
     * found fonts to system fonts.
     */
    private void collectAllOpusPanelFonts(List<String> opusFonts) {

        // collect all fonts
        for (int fontIndex = 0; fontIndex < opusFonts.size(); ++fontIndex) {

            // Names that no installed font resolves are skipped. The first one that resolves
            // becomes the default font, unless one is already set.
            String fontFamilyName = opusFonts.get(fontIndex);
            Font font = CommonUtils.getFontByFamilyName(fontFamilyName);
            if (font != null) {
                FontDetails fontDetail = new FontDetails(null, font, true);
                systemFonts.add(fontDetail);

                if (defaultFont == null) {
                    defaultFont = fontDetail;
                }
            }
        }
    }

    /**
     * Getter: ArrayList<FontDetails> - Checks for all imported and system fonts
     * - return all fonts available.
     *
     * @return ArrayList<FontDetails> list with all System and ImportedFont.
     */
    public ArrayList<FontDetails> getFonts() {
        ArrayList<FontDetails> allFonts = new ArrayList<>();

        // System fonts come first, so a lookup by family name prefers a system font over an
        // imported one with the same family.
        allFonts.addAll(systemFonts);

        for (FontDetails currentImportedFont : importedFonts) {
            if (currentImportedFont.added) {
                allFonts.add(currentImportedFont);
            }
        }

        return allFonts;
    }

    /**
     * Checks the list of supported Dialekt fonts for a DmFontAttributeObject
     * with the given id.
     *
     * @param id int id of the DmFontAttributeObject.
     * @return DmFontAttributeObject with the given id or null.
     */
    public DmFontAttributeObject getDmFontAttributeObject(int id) {
        DmFontAttributeObject fontAttributeObject = null;

        for (DmFontAttributeObject currenctDmFont : fontAttributes.values()) {
            if (currenctDmFont.getFontAttrID() == id) {
                fontAttributeObject = currenctDmFont;
                break;
            }
        }

        return fontAttributeObject;
    }

    /**
     * Checks the list of supported Dialekt fonts for a DmFontAttributeObject
     * with the given name.
     *
     * @param name The family name of the font which is searched.
     * @return DmFontAttributeObject with the given name or null.
     */
    public DmFontAttributeObject getDmFontAttributeObject(String name) {
        DmFontAttributeObject fontAttribute = null;

        for (DmFontAttributeObject currentFontAttribute : fontAttributes.values()) {
            // The first match in the map's insertion order wins; a null name finds nothing.
            if (currentFontAttribute.getFontAttrName().equals(name)) {
                fontAttribute = currentFontAttribute;
                break;
            }
        }

        return fontAttribute;
    }

    /**
     * Setter: ImportedFonts - Checks if font is not already stored in
     * importedFont list. If not, the font is added and a undoableEdit is added
     * to the activeProjekt
     *
     * @param fontToAdd FontDetails (box) which is checked
     * @return boolean true, if ImportedFont could be imported.
     */
    public boolean addImportedFont(FontDetails fontToAdd) {
        // This is always true as the code stands, so callers cannot detect a duplicate from the
        // result.
        boolean imported = true;

        // Re-adding a known font only sets the added flag again on every equal entry and records
        // no undo edit.
        if (importedFonts.contains(fontToAdd)) {
            for (FontDetails currentImportedFont : importedFonts) {
                if (currentImportedFont.equals(fontToAdd)) {
                    currentImportedFont.added = true;
                }
            }
        } else {
            importedFonts.add(fontToAdd);

            // The edit gets its own FontDetails built from fontToAdd rather than the list entry.
            UndoRedoManager.getDefault().addEdit(new AddRemoveFont(dmProjekt, new FontDetails(fontToAdd), AddRemoveEdit.Type.Add));
        }

        return imported;
    }

    /**
     * Setter: ImportedFonts - Checks if font is stored in importedFont list. If
     * yes, the font is removes and a undoableEdit is added to the activeProjekt
     *
     * @param fontToDelete FontDetails (box) which is checked
     * @return boolean true, if ImportedFont could be deleted.
     */
    public boolean deleteImportedFont(FontDetails fontToDelete) {
        boolean deleted = true;

        if (importedFonts.contains(fontToDelete)) {
            // List.remove drops only the first equal entry.
            importedFonts.remove(fontToDelete);

            UndoRedoManager.getDefault().addEdit(new AddRemoveFont(dmProjekt, new FontDetails(fontToDelete), AddRemoveEdit.Type.Remove));
        } else {
            // An unknown font is reported by false and records no undo edit.
            deleted = false;
        }

        return deleted;
    }

    /**
     * Getter: ArrayList<FontDetails> - Checks importedFontlist and return all
     * available ImportedFonts.
     *
     * @return ArrayList<FontDetails>) list with ImportedFont.
     */
    public ArrayList<FontDetails> getImportedFonts() {
        ArrayList<FontDetails> allImportedFonts = new ArrayList<>();

        for (FontDetails currentImportedFont : importedFonts) {
            if (currentImportedFont.added) {
                allImportedFonts.add(currentImportedFont);
            }
        }

        return allImportedFonts;
    }

    /**
     * Getter: FontDetails - Gets a FontDetails specified by the given
     * FontFamilyName.
     *
     * @param p_fontFamilyName String FontName searched.
     * @return FontDetails Font with given name.
     */
    public FontDetails getFontDetailsByFontFamilyName(String p_fontFamilyName) {
        FontDetails fontDetails = null;

        for (FontDetails currentFontDetail : getFonts()) {
            if (currentFontDetail.font.getFamily().equals(p_fontFamilyName)) {
                fontDetails = currentFontDetail;
                break;
            }
        }

        return fontDetails;
    }

    /**
     * Getter: font - Gets a font with the specified FontFamily name and returns
     * the font.
     *
     * @param p_fontFamilyName The searched font family name.
     * @return Font or null.
     */
    public Font getFontByFontFamilyName(String p_fontFamilyName) {
        FontDetails fontDetails = getFontDetailsByFontFamilyName(p_fontFamilyName);

        return (fontDetails != null) ? fontDetails.font : null;
    }

    /**
     * Checks if a FontName of the selected struct-item exists in font list used
     * by opus or trinity.
     *
     * @param p_fontFamilyName font family name
     * @return true, if font exist.
     */
    public boolean fontFamilyNameExists(String p_fontFamilyName) {
        return (getFontByFontFamilyName(p_fontFamilyName) != null);
    }

    /**
     * Intended to check the project for fonts which are not supported by the
     * given brands. Currently no check is done and an empty list is returned.
     *
     * @param fontList ArrayList<String> list of possible receivers, e.g.
     * OpusPanel and/or Trinity.
     * @return ArrayLisy<String> list with all unsupported font names.
     */
    public ArrayList<String> checkFontsSupported(ArrayList<String> fontList) {
        ArrayList<String> unsupportedFonts = new ArrayList<>();

        //!=TODO: function check if a usable font is use and supported by selected brands.
        return unsupportedFonts;
    }

    /**
     * Checks if the FontList contains a Font with the given fileName. In case
     * the name is not null, the name of the File is checked for a equals
     * comparison. This will not check for the actual font name.
     *
     * @param fontFileName The file to look for.
     * @return True, if the file name has been found.
     */
    public boolean existsFontFileName(String fontFileName) {
        boolean exists = false;

        for (FontDetails currentFontDetail : importedFonts) {
            if (currentFontDetail.added) {
                // Only the file name is compared, case-sensitively, so the same name in different
                // folders counts as a match.
                if (currentFontDetail.fontFile.getName().equals(fontFileName)) {
                    exists = true;
                    break;
                }
            }
        }

        return exists;
    }

    /**
     * Checks if the FontList contains a Font with the given familyName.
     *
     * @param fontFileName The family name to look for.
     * @return True, if the family name has been found.
     */
    public boolean existsFont(String fontFileName) {
        boolean exists = false;

        // Despite the parameter name, the family name is compared, across system fonts and added
        // imported fonts.
        for (FontDetails currentFontDetail : getFonts()) {
            if (currentFontDetail.font.getFamily().equals(fontFileName)) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Checks if the given font is a Dorvavik provided font.
     *
     * @param name The family name of the font.
     * @return True, if the name is equal to
     * {@value FontManagerImpl#FONT_HANWANGHEILIGHT} or
     * {@value FontManagerImpl#FONT_XOLONIUM}.
     */
    public boolean isSpecialFont(String name) {
        boolean specialFont = false;

        if (name != null) {
            specialFont = (FONT_HANWANGHEILIGHT.equals(name) || FONT_XOLONIUM.equals(name));
        }

        return specialFont;
    }

    /**
     * Copies the given special Font to the given destination path.
     *
     * @param fontName The family name of the special font.
     * @param destPath The destination folder path.
     * @return True, if the font could be copied.
     */
    public boolean copySpecialFont(String fontName, String destPath) {
        boolean copiedOK = true;
        String fontFileName = "";

        // A null fontName makes the String switch throw NullPointerException. Any other unknown
        // name returns false without touching the disk.
        switch (fontName) {
            case FONT_HANWANGHEILIGHT:
                fontFileName = "wt011.ttf";
                break;
            case FONT_XOLONIUM:
                fontFileName = "Xolonium-Bold.ttf";
                break;
            default:
                copiedOK = false;
                break;
        }

        if (copiedOK) {
            //== make sure that the folder exists
            FileFolderUtils.existsFolder(destPath, true);

            File fontFilePath = new File(destPath + File.separator + fontFileName);

            // An existing file is kept and counts as success, so a differing file of the same name
            // is never replaced.
            if (!fontFilePath.exists()) {

                //== copy font to folder
                try {
                    // The font is read from the branding module's fonts root, as "root/fileName".
                    InputStream inputStream = CommonUtils.getResourceAsStream(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getFontsRootPath() + "/" + fontFileName);

                    Path destP = Paths.get(fontFilePath.getAbsolutePath());
                    Files.copy(inputStream, destP, StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException ex) {
                    SystemUtils.printStackTrace(ex, true);

                    copiedOK = false;
                }
            }
        }

        return copiedOK;
    }

    @Override
    public boolean checkIsModified() {
        boolean isModified = false;

        // Differing counts mean fonts were added or dropped since the last load or save.
        int currentSize = importedFonts.size();
        int loadedSize = dsImportedFonts.size();

        if (loadedSize == currentSize) {
            for (FontDetails currentFontDetail : importedFonts) {
                DSFontDetail fontDetail = new DSFontDetail();

                fontDetail.setName(currentFontDetail.font.getFamily());
                fontDetail.setFileName(currentFontDetail.fontFile.getName());

                // Each current font is assumed changed until it matches a loaded record by family
                // and file name while still flagged added. The first unmatched font ends the loop.
                // Example: loaded [A] and current [A with added false] gives true.
                isModified = true;

                for (DSFontDetail currentDSFont : dsImportedFonts) {
                    if (fontDetail.equals(currentDSFont)) {
                        if (currentFontDetail.added) {
                            isModified = false;
                        }
                    }
                }

                if (isModified) {
                    break;
                }
            }
        } else {
            isModified = true;
        }

        return isModified;
    }

    @Override
    public boolean load() {
        boolean loadOK = true;

        if (dsImportedFonts != null) {
            for (DSFontDetail currentImportedFont : dsImportedFonts) {
                String fontsFolder = dmProjekt.getProjectPath() + File.separator + "imported_fonts";
                String fontPath = fontsFolder + File.separator + currentImportedFont.getFileName();
                File fontFile = new File(fontPath);
                String importedFontPath = dmProjekt.getTempFilesFolder() + File.separator + currentImportedFont.getFileName();

                // Entries whose file name climbs out of the imported fonts folder or the temp
                // folder, or whose file is gone, are skipped without a message.
                if (isInFolder(fontsFolder, fontPath)
                        && isInFolder(String.valueOf(dmProjekt.getTempFilesFolder()), importedFontPath)
                        && fontFile.exists()) {
                    // == copy the font to a temp. path.

                    try {
                        // A failed copy to the temp folder is only logged; the font is still
                        // registered and added from the project folder.
                        CopyUtils.copyFile(fontPath, importedFontPath, false);
                    } catch (IOException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }

                    try {
                        //== add it to the awt graphic environment
                        FileInputStream fis = new FileInputStream(fontPath);
                        Font importedFont = Font.createFont(Font.TRUETYPE_FONT, fis);

                        if (importedFont != null) {
                            String importedFontName = importedFont.getFontName().toLowerCase();
                            String importedFontFamilyName = importedFont.getFamily().toLowerCase();

                            // == check if the font is already registered
                            GraphicsEnvironment gE = GraphicsEnvironment.getLocalGraphicsEnvironment();
                            boolean registerNewFont = true;

                            for (Font currentFont : gE.getAllFonts()) {
                                String currentFontName = currentFont.getFontName().toLowerCase();
                                String currentFontFamilyName = currentFont.getFamily().toLowerCase();

                                // This is a substring match on lowercase names. An imported
                                // "Arial" is not registered when "Arial Black" is installed, and
                                // lookups then rely on the installed font.
                                if (currentFontName.contains(importedFontName) || currentFontFamilyName.contains(importedFontFamilyName)) {
                                    registerNewFont = false;
                                    break;
                                }
                            }

                            if (registerNewFont) {
                                boolean added = gE.registerFont(importedFont);

                                if (!added) {
                                    // A refused registration takes the same error path as an
                                    // unreadable file, so the font is not added and a message is
                                    // shown.
                                    throw new FontFormatException("Invalid Font");
                                }
                            }
                        }

                        // == init font detail.
                        FontDetails importedFontDetail = new FontDetails(fontFile, importedFont, true);

                        // The font goes through addImportedFont, so loading a new font also
                        // records an undo edit.
                        addImportedFont(importedFontDetail);
                    } catch (FontFormatException | IOException ex) {
                        SystemUtils.printStackTrace(ex, false);
                        CommonUtils.displayErrorMessage("Could not load imported Font: " + currentImportedFont.getName() + "[" + currentImportedFont.getFileName() + "]");
                    }
                }
            }
        } else {
            loadOK = true;
        }

        // The result is always true; failures are reported per font by message.
        return loadOK;
    }

    @Override
    public DSBase save() {

        // == delete all font files which are not referenced anymore
        for (DSFontDetail currentDSImportedFont : dsImportedFonts) {
            String fontFileName = currentDSImportedFont.getFileName();
            boolean deleteFontFile = true;

            // == if not longer referenced, delete otherwise leave it untouched
            for (FontDetails currentFontDetail : importedFonts) {
                if (Objects.equals(currentFontDetail.fontFile.getName(), fontFileName)) {
                    deleteFontFile = false;
                    break;
                }
            }

            if (deleteFontFile) {
                String importedFontPath = dmProjekt.getImportedFontsFolder() + File.separator + currentDSImportedFont.getFileName();
                File fontToDelet = new File(importedFontPath);

                // == delete font file permanently
                if (isInFolder(String.valueOf(dmProjekt.getImportedFontsFolder()), importedFontPath)) {
                    // The result of delete() is ignored; a file that cannot be deleted simply
                    // stays.
                    fontToDelet.delete();
                }
            }
        }

        // == clear old loaded data
        dsImportedFonts.clear();

        // == update the dsImportedFont list and the project folder
        Iterator<FontDetails> it = importedFonts.iterator();

        while (it.hasNext()) {
            FontDetails currentFontDetail = it.next();

            DSFontDetail fontDetail = new DSFontDetail();
            fontDetail.setName(currentFontDetail.font.getFamily());

            fontDetail.setFileName(currentFontDetail.fontFile.getName());

            if (currentFontDetail.added) {
                String importedFontPath = dmProjekt.getImportedFontsFolder() + File.separator + currentFontDetail.fontFile.getName();

                // A font imported from elsewhere is copied into the project's imported fonts
                // folder and then points there. On a failed copy it keeps its old path but is
                // still recorded.
                if (!importedFontPath.equals(currentFontDetail.fontFile.getAbsolutePath())) {
                    try {
                        CopyUtils.copyFile(currentFontDetail.fontFile.getAbsolutePath(), importedFontPath, false);

                        currentFontDetail.fontFile = new File(importedFontPath);
                    } catch (IOException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }
                } else {
                    // == only for prject restore / save-as operations
                    File importedFontFile = new File(importedFontPath);

                    // The entry already points into the folder, but the file is missing there. It
                    // is restored from the temp copy that load() made.
                    if (!importedFontFile.exists()) {
                        String missingFontFile = dmProjekt.getTempFilesFolder() + File.separator + currentFontDetail.fontFile.getName();

                        try {
                            CopyUtils.copyFile(missingFontFile, currentFontDetail.fontFile.getAbsolutePath(), false);

                            currentFontDetail.fontFile = new File(importedFontPath);
                        } catch (IOException ex) {
                            SystemUtils.printStackTrace(ex, true);
                        }
                    }
                }

                // Records are rebuilt only for added fonts, so after save the record count equals
                // the remaining list size, which checkIsModified compares.
                dsImportedFonts.add(fontDetail);
            } else {
                // == update the project folder
                String importedFontPath = dmProjekt.getImportedFontsFolder() + File.separator + currentFontDetail.fontFile.getName();

                // == safty check
                if (importedFontPath.equals(currentFontDetail.fontFile.getAbsolutePath())) {
                    // Only a file inside the imported fonts folder is deleted, never the file the
                    // font was first imported from.
                    currentFontDetail.fontFile.delete();
                }

                // Iterator.remove is needed here; removing through the list while iterating would
                // throw ConcurrentModificationException.
                it.remove();
            }
        }

        // Returns null; the font records are kept in dsImportedFonts, see getDsImportedFonts.
        return null;
    }
}
