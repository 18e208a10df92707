package org.dorvavik.core.project.projekt.projektProperties.Data;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.DmFontAttributeObject;
import org.dorvavik.datastorage.properties.project.DSFontAttribute;
import org.dorvavik.datastorage.properties.project.DSFontAttributeList;
import org.dorvavik.utilities.CommonUtils;

/**
 * Root class to store DmFont attributes of all fonts working with dm-Objects.
 *
 */
public class DmFontAttrProperties extends BaseObject {

    /**
     * Font attributes keyed by name, in insertion order; this order is the order of
     * getAllDmFontAttributeObjects and of save.
     */
    private LinkedHashMap<String, DmFontAttributeObject> dmFontAttributeMap;
    /**
     * The same objects keyed by ID; add and remove keep this map in step with the name map.
     */
    private LinkedHashMap<Integer, DmFontAttributeObject> dmIDFontAttributeMap;
    private DSFontAttributeList dsFontAttributeList;

    private DmProjekt dmProjekt;

    /**
     * Constructor, initialize data
     *
     * @param projekt Project
     */
    public DmFontAttrProperties(final DmProjekt projekt) {
        // Starts from an empty DataStore list and creates the default font attributes.
        this(projekt, new DSFontAttributeList(), true);
    }

    /**
     * Constructor, initialize data
     *
     * @param projekt Project
     * @param dsFontAttributeList DataStore font attributes of project
     * @param loadDefaultFonts true If default font attributes should be set, false otherwise
     */
    public DmFontAttrProperties(final DmProjekt projekt, final DSFontAttributeList dsFontAttributeList,
                                final boolean loadDefaultFonts) {
        this.dsFontAttributeList = dsFontAttributeList;
        this.dmFontAttributeMap = new LinkedHashMap<>();
        this.dmIDFontAttributeMap = new LinkedHashMap<>();
        this.dmProjekt = projekt;

        // This must run after the maps and dmProjekt are set, because it adds to both maps and
        // uses the project's ID handler.
        if (loadDefaultFonts) {
            setDefaultFontAttributes();
        }
    }

    /**
     * Copy constructor
     *
     * @param other DmFontAttrProperties to copy
     */
    public DmFontAttrProperties(final DmFontAttrProperties other) {
        // Shares the project and DataStore list of the other instance; false stops a second set of
        // defaults being created before the copy.
        this(other.dmProjekt, other.dsFontAttributeList, false);

        for (Map.Entry<String, DmFontAttributeObject> fontAttributeEntry : other.dmFontAttributeMap.entrySet()) {
            // Each attribute is copied, and both maps point at the same copy so lookups by name
            // and by ID agree.
            DmFontAttributeObject copiedFontAttribute = new DmFontAttributeObject(fontAttributeEntry.getValue());

            this.dmFontAttributeMap.put(fontAttributeEntry.getKey(), copiedFontAttribute);
            this.dmIDFontAttributeMap.put(copiedFontAttribute.getFontAttrID(), copiedFontAttribute);
        }
    }

    /**
     * Adds the missing default SevenSegment font attribute to the list and reinitializes the maps
     */
    public void checkAndFixDefaultFontAttributes() {

        String default7SegementFont = "Default_SevenSegment";
        boolean missingFont = true;

        ArrayList<DmFontAttributeObject> list = new ArrayList<>();

        // When the SevenSegment default is missing, the loop ends with every attribute in the list
        // in map order; when it is found, the list is not used.
        for (DmFontAttributeObject fontObject : getAllDmFontAttributeObjects()) {
            list.add(fontObject);

            if (fontObject.getFontAttrName().equals(default7SegementFont)) {
                missingFont = false;
                break;
            }
        }

        if (missingFont) {

            // If the SevenSegment family cannot be resolved, nothing changes.
            Font font = CommonUtils.getFontByFamilyName("SevenSegment");

            if (font != null) {
                // A LinkedHashMap keeps an existing key in its first position, so the maps are
                // emptied and refilled to place the new entry in the middle.
                dmFontAttributeMap.clear();
                dmIDFontAttributeMap.clear();

                font = font.deriveFont(Font.PLAIN, 12f);

                DmFontAttributeObject fontAttrObject = new DmFontAttributeObject(default7SegementFont, "Plain", 12,
                        Color.BLACK, this.dmProjekt.getIdHandler(), false);
                fontAttrObject.save();

                // insert at position 4 if the list is long enough, otherwise append
                if (list.size() > 4) {
                    list.add(4, fontAttrObject);
                }
                else {
                    list.add(fontAttrObject);
                }

                for (DmFontAttributeObject fontAttr : list) {
                    addDmFontAttributeObject(fontAttr);
                }
            }
        }
    }

    /**
     * Sets all default font attributes
     */
    private void setDefaultFontAttributes() {

        // Only families that the branding supports and that also appear in the list below get a
        // default entry, in branding order.
        ArrayList<String> supportedFontFamilyNames =
                BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getSupportedFontFamilyNames();

        // add new fonts for every suported font
        for (String fontFamilyName : supportedFontFamilyNames) {

         // only add default fonts
            if (fontFamilyName.equals("DejaVu Serif") || fontFamilyName.equals("DejaVu Sans")
                    || fontFamilyName.equals("DejaVu Sans Mono") || fontFamilyName.equals("HanWangHeiLight")
                    || fontFamilyName.equals("SevenSegment")
                    || fontFamilyName.equals("Xolonium-Bold")) {

                // For example, "DejaVu Sans" becomes "Default_DejaVu Sans";
                // checkAndFixDefaultFontAttributes looks for "Default_SevenSegment" under this
                // scheme.
                String name = "Default_" + fontFamilyName;
                DmFontAttributeObject fontAttrObject = new DmFontAttributeObject(name, "Plain", 12, Color.BLACK,
                    this.dmProjekt.getIdHandler(), false);
                fontAttrObject.save();
                addDmFontAttributeObject(fontAttrObject);
            }
        }

        // fontsize 36, font color black
        DmFontAttributeObject defaultFontAttrObject = new DmFontAttributeObject("Heading Black", "Bold", 36, Color.BLACK,
                this.dmProjekt.getIdHandler(), false);
        defaultFontAttrObject.save();
        addDmFontAttributeObject(defaultFontAttrObject);

        // fontsize 26, font color black
        defaultFontAttrObject = new DmFontAttributeObject("Big Bold Black", "Bold", 26, Color.BLACK,
                this.dmProjekt.getIdHandler(), false);
        defaultFontAttrObject.save();
        addDmFontAttributeObject(defaultFontAttrObject);

        // fontsize 20, font color black
        defaultFontAttrObject = new DmFontAttributeObject("Number Bold Black", "Bold", 20, Color.BLACK,
                this.dmProjekt.getIdHandler(), false);
        defaultFontAttrObject.save();
        addDmFontAttributeObject(defaultFontAttrObject);

        // fontsize 14, font color black
        defaultFontAttrObject = new DmFontAttributeObject("Text Bold Black", "Bold", 14, Color.BLACK,
                this.dmProjekt.getIdHandler(), false);
        defaultFontAttrObject.save();
        addDmFontAttributeObject(defaultFontAttrObject);

        // fontsize 14, font color black
        defaultFontAttrObject = new DmFontAttributeObject("text Black", "Regular", 14, Color.BLACK,
                this.dmProjekt.getIdHandler(), false);
        defaultFontAttrObject.save();
        addDmFontAttributeObject(defaultFontAttrObject);

        // fontsize 10, font color black
        defaultFontAttrObject = new DmFontAttributeObject("Tiny Black", "Regular", 10, Color.BLACK,
                this.dmProjekt.getIdHandler(), false);
        defaultFontAttrObject.save();
        addDmFontAttributeObject(defaultFontAttrObject);

        // fontsize 36, font color white
        defaultFontAttrObject = new DmFontAttributeObject("Heading White", "Bold", 36, Color.WHITE,
                this.dmProjekt.getIdHandler(), false);
        defaultFontAttrObject.save();
        addDmFontAttributeObject(defaultFontAttrObject);

        // fontsize 26, font color white
        defaultFontAttrObject = new DmFontAttributeObject("Big Bold White", "Bold", 26, Color.WHITE,
                this.dmProjekt.getIdHandler(), false);
        defaultFontAttrObject.save();
        addDmFontAttributeObject(defaultFontAttrObject);

        // fontsize 20, font color white
        defaultFontAttrObject = new DmFontAttributeObject("Number Bold White", "Bold", 20, Color.WHITE,
                this.dmProjekt.getIdHandler(), false);
        defaultFontAttrObject.save();
        addDmFontAttributeObject(defaultFontAttrObject);

        // fontsize 14, font color white
        defaultFontAttrObject = new DmFontAttributeObject("Text Bold White", "Bold", 14, Color.WHITE,
                this.dmProjekt.getIdHandler(), false);
        defaultFontAttrObject.save();
        addDmFontAttributeObject(defaultFontAttrObject);

        // fontsize 14, font color white
        defaultFontAttrObject = new DmFontAttributeObject("Text White", "Regular", 14, Color.WHITE,
                this.dmProjekt.getIdHandler(), false);
        defaultFontAttrObject.save();
        addDmFontAttributeObject(defaultFontAttrObject);

        // fontsize 10, font color white
        defaultFontAttrObject = new DmFontAttributeObject("Tiny White", "Regular", 10, Color.WHITE,
                this.dmProjekt.getIdHandler(), false);
        defaultFontAttrObject.save();
        addDmFontAttributeObject(defaultFontAttrObject);

        // Passes the name map, now holding the defaults, to the project's font manager.
        this.dmProjekt.getFontManager().setFontAttributes(this.dmFontAttributeMap);
    }

    /**
     * Adds new DmFontAttributeObject to list
     *
     * @param newObject New DmFontAttributeObject to add to project
     */
    public void addDmFontAttributeObject(final DmFontAttributeObject newObject) {
        // An existing name is replaced in the name map; the ID map is keyed by the new object's
        // ID.
        this.dmFontAttributeMap.put(newObject.getFontAttrName(), newObject);
        this.dmIDFontAttributeMap.put(newObject.getFontAttrID(), newObject);
    }

    /**
     * Removes FontAttrObject from list
     *
     * @param name Name of FontAttrObject to remove
     */
    public void removeDmFontAttributeObject(final String name) {
        // An unknown name leaves both maps unchanged.
        DmFontAttributeObject removedFontAttribute = this.dmFontAttributeMap.remove(name);
        if (removedFontAttribute != null) {
            this.dmIDFontAttributeMap.remove(removedFontAttribute.getFontAttrID());
        }
    }

    /**
     * Returns array of all DmFontAttributeObjects
     *
     * @return DmFontAttributeObject[] Array of DmFontAttributeObjects
     */
    public DmFontAttributeObject[] getAllDmFontAttributeObjects() {
        // A new array in insertion order; changing the array does not change the map.
        DmFontAttributeObject[] arrDmFontAttributeObject = this.dmFontAttributeMap
                .values()
                .toArray(new DmFontAttributeObject[0]);

        return arrDmFontAttributeObject;
    }

    /**
     * Returns all FontAttrObject Map
     *
     * @return LinkedHashMap of FontAttrObjects
     */
    public LinkedHashMap<String, DmFontAttributeObject> getAllDmFontAttributeObjectsMap() {
        // Returns the map itself, so changes made through it bypass the ID map.
        return this.dmFontAttributeMap;
    }

    /**
     * Returns DmFontAttributeObject with the given name, or null if no such font attribute exists
     * @param name Name of DmFontAttribute
     * @return DmFontAttribute to the given key
     */
    public DmFontAttributeObject getDmFontAttributeObject(String name) {
        return this.dmFontAttributeMap.get(name);
    }

    /**
     * @return ID of font attributes
     */
    public HashSet<Integer> getDmLineAttributeIDs() {
        // Returns a copy, so changes by the caller do not touch the ID map.
        return new HashSet<>(this.dmIDFontAttributeMap.keySet());
    }


    /**
     * Updates the modified state of font properties
     *
     * @return boolean True if something has changed, false otherwise
     */
    @Override
    public boolean checkIsModified() {
        boolean isModified = false;

        // The loop does not stop at the first change, so checkIsModified is called on every
        // attribute.
        for (DmFontAttributeObject fontAttribute : this.dmFontAttributeMap.values()) {
            if (fontAttribute.checkIsModified()) {
                isModified = true;
            }
        }

        // With no attributes, the state is set to not modified.
        setModified(isModified);

        return isModified;
    }

    /**
     * Load all font attributes
     *
     * @return boolean Result of the operation
     */
    @Override
    public boolean load() {
        boolean loadOK = false;

        // With no DataStore list, nothing is loaded and the font manager is not updated.
        if (this.dsFontAttributeList != null) {
            boolean loadFontAttrOK = false;

            for (DSFontAttribute currentDSFontAttr : this.dsFontAttributeList.getDsFontAttributes()) {
                loadFontAttrOK = false;
                // create new font attribute object and load object properties
                DmFontAttributeObject loadedDmFontAttr = new DmFontAttributeObject(currentDSFontAttr);
                loadFontAttrOK = loadedDmFontAttr.load();

                // An attribute that fails to load is skipped, and the remaining attributes are
                // still loaded.
                if (loadFontAttrOK) {
                    // add loaded object to project
                    addDmFontAttributeObject(loadedDmFontAttr);
                    // Registers the loaded attribute so it can be found by its ID through the
                    // project's ID handler.
                    this.dmProjekt.getIdHandler().addObjectToID(loadedDmFontAttr.getFontAttrID(), loadedDmFontAttr);
                }
            }
            this.dmProjekt.getFontManager().setFontAttributes(this.dmFontAttributeMap);
            loadOK = true;
        }

        return loadOK;
    }

    /**
     * Save object
     *
     * @return DSFontAttributeList Stored Font Attributes
     */
    @Override
    public DSFontAttributeList save() {
        if (this.dsFontAttributeList != null) {
            // The list is rebuilt from the name map, so attributes that were removed are not
            // written again.
            this.dsFontAttributeList.getDsFontAttributes().clear();

            for (DmFontAttributeObject fontAttribute : this.dmFontAttributeMap.values()) {
                DSFontAttribute dsFontAttribute = (DSFontAttribute) fontAttribute.save();
                // Skips a DataStore object that is already in the list.
                if (!this.dsFontAttributeList.getDsFontAttributes().contains(dsFontAttribute)) {
                    this.dsFontAttributeList.getDsFontAttributes().add(dsFontAttribute);
                }
            }
        }

        return this.dsFontAttributeList;
    }
}


// EOF
