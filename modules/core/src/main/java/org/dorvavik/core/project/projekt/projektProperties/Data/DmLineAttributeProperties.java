/*
 * Keeps a project's line attributes in two maps, one keyed by name and one by ID, and mirrors them
 * to a stored DSLineAttributeList. When the stored list is absent or empty, the constructor fills
 * it with six built-in dash patterns and writes them back at once. load() rebuilds both maps from
 * the stored list, registers each attribute with the project's ID handler and hands the name map
 * to the line attribute manager. save() rewrites the stored list from the name map, so between
 * calls the maps are what counts. Both maps are kept in step by the add and remove methods.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.DmLineAttribute;
import org.dorvavik.datastorage.properties.project.DSLineAttribute;
import org.dorvavik.datastorage.properties.project.DSLineAttributeList;

public class DmLineAttributeProperties extends BaseObject {

    private static final Color GREY = new Color(0x99, 0x99, 0x99);
    /**
     * Length of every generated dash pattern, one Boolean per pixel.
     */
    private static final int PIXEL_SIZE = 16;
    /**
     * Line width given to each built-in attribute, separate from the dash length inside its
     * pattern.
     */
    private static final int DEFAULT_WIDTH = 4;
    /**
     * fixPredefinedType marks a loaded attribute predefined only on an exact, case-sensitive match
     * with one of these names.
     */
    private static final String [] DEFAULT_LINE_ATTRIBUTE_NAMES =
    {"Solid Black", "Solid White",
        "2 Pixel Dashed Black", "2 Pixel Dashed White", 
        "4 Pixel Dashed Black", "4 Pixel Dashed White"
    };
    
    /**
     * Name to attribute, in insertion order; this order drives getAllDmLineAttributeObjects and
     * therefore the order written by save().
     */
    private LinkedHashMap<String, DmLineAttribute> dmlineAttributeMap;
    /**
     * ID to attribute, updated alongside the name map so IDs can be listed, and removed when an
     * attribute is removed by name.
     */
    private LinkedHashMap<Integer, DmLineAttribute> dmIDlineAttributeMap;
    
    private DSLineAttributeList dsLineAttributeList;
    private DmProjekt dmProjekt;
    
    public DmLineAttributeProperties(DmProjekt dmProjekt) 
    {
        this(dmProjekt, new DSLineAttributeList());      
    }
    
    public DmLineAttributeProperties(DmProjekt dmProjekt, DSLineAttributeList dsLineAttributes) 
    {
        this.dmProjekt = dmProjekt;
        this.dmlineAttributeMap = new LinkedHashMap<>();
        this.dmIDlineAttributeMap = new LinkedHashMap<>();
        // A null argument is replaced by a fresh list, so this constructor always leaves
        // dsLineAttributeList non-null.
        if (dsLineAttributes == null) {
            dsLineAttributeList = new DSLineAttributeList();
        } else {
            dsLineAttributeList = dsLineAttributes;
        }
        // Defaults are built only when there is no stored list or it is empty. They are written
        // to the stored list right away, so a following load() keeps them.
        if (dsLineAttributeList.getDsLineAttributeList() == null 
                || dsLineAttributeList.getDsLineAttributeList().isEmpty()) {
            // The inner list is created here because save() clears and fills it without checking
            // for null.
            if (dsLineAttributeList.getDsLineAttributeList() == null) {
                dsLineAttributeList.setDsLineAttributeList(new ArrayList<DSLineAttribute>());
            }
            addDmLineAttributeObject(createDefaultLineAttributes());
            save();
        }
    }
    
    /**
     * Shares the other object's stored list rather than copying it. Copies made with the
     * DmLineAttribute copy constructor are then put over whatever the delegated constructor placed
     * under the same name or ID.
     */
    public DmLineAttributeProperties(DmLineAttributeProperties other)
    {
        this(other.dmProjekt, other.dsLineAttributeList);
        for (Map.Entry<String, DmLineAttribute> lineAttributeEntry : other.dmlineAttributeMap.entrySet()) {
            dmlineAttributeMap.put(lineAttributeEntry.getKey(), new DmLineAttribute(lineAttributeEntry.getValue()));
            dmIDlineAttributeMap.put(lineAttributeEntry.getValue().getID(), new DmLineAttribute(lineAttributeEntry.getValue()));
        }        
    }
    
    /**
     * Builds the six defaults in array order; the LinkedHashMap pairs each name with its dash
     * length (0 for solid) and keeps that order. Colour is chosen by the word black or white in
     * the name. Each attribute is given the project's ID handler, so dmProjekt must provide one
     * when this runs.
     */
    private ArrayList<DmLineAttribute> createDefaultLineAttributes()
    {
        ArrayList<DmLineAttribute> defaultLineAttributes = new ArrayList<>(6);
        LinkedHashMap<String, Integer> defaultLineAttributesMap = new LinkedHashMap<>(6);
        defaultLineAttributesMap.put(DEFAULT_LINE_ATTRIBUTE_NAMES[0], 0);
        defaultLineAttributesMap.put(DEFAULT_LINE_ATTRIBUTE_NAMES[1], 0);
        defaultLineAttributesMap.put(DEFAULT_LINE_ATTRIBUTE_NAMES[2], 2);
        defaultLineAttributesMap.put(DEFAULT_LINE_ATTRIBUTE_NAMES[3], 2);
        defaultLineAttributesMap.put(DEFAULT_LINE_ATTRIBUTE_NAMES[4], 4);
        defaultLineAttributesMap.put(DEFAULT_LINE_ATTRIBUTE_NAMES[5], 4);
        
        for (Map.Entry<String, Integer> lineAttributeEntry : defaultLineAttributesMap.entrySet()) {
            String name = lineAttributeEntry.getKey();
            Color color = Color.BLACK;
            int pixelPaintWidth = lineAttributeEntry.getValue();
            if (name.toLowerCase().contains("black")) {
                color = Color.BLACK;
            } else if (name.toLowerCase().contains("white")) {
                color = Color.WHITE;
            }
            DmLineAttribute defaultLineAttrObject = new DmLineAttribute(name, dmProjekt.getIdHandler(), DEFAULT_WIDTH, 
                    createPattern(pixelPaintWidth), color, true);
            defaultLineAttrObject.save();
            defaultLineAttributes.add(defaultLineAttrObject);
        }
        return defaultLineAttributes;
    }
    
    /**
     * Returns PIXEL_SIZE flags in alternating runs of pixelCount painted and unpainted pixels,
     * starting painted; paintSize marks where the current run ends. For 2 this gives
     * TTFFTTFFTTFFTTFF, for 4 TTTTFFFFTTTTFFFF, and 0 gives all true, a solid line.
     */
    private ArrayList<Boolean> createPattern(int pixelCount)
    {
        ArrayList<Boolean> pattern = new ArrayList<>(PIXEL_SIZE);
        boolean paint = true;
        int paintSize = pixelCount;
        for (int i = 0; i < PIXEL_SIZE; i++) {            
            if (pixelCount == 0) {
                pattern.add(true);
            } else {
                if (i >= paintSize) {
                    paint = !paint;
                    paintSize += pixelCount;
                }
                pattern.add(paint);
            }
        }
        return pattern;
    }
    
    private void addDmLineAttributeObject(ArrayList<DmLineAttribute> lineAttributes) {
        for (DmLineAttribute lineAttribute : lineAttributes) {
            addDmLineAttributeObject(lineAttribute);
        }
    }
    
    /**
     * Puts the attribute into both maps. An existing entry with the same name, or with the same
     * ID, is replaced in that map only.
     */
    public void addDmLineAttributeObject(DmLineAttribute lineAttribute)
    {
        dmlineAttributeMap.put(lineAttribute.getLineAttributeName(), lineAttribute);
        dmIDlineAttributeMap.put(lineAttribute.getID(), lineAttribute);
    }    
    
    /**
     * Unknown names are ignored. The ID entry is removed using the ID of the object that was found
     * under the name.
     */
    public void removeLineAttributeObject(String name) {
        DmLineAttribute removedLineAttribute =dmlineAttributeMap.remove(name); 
        if (removedLineAttribute != null) {
            dmIDlineAttributeMap.remove(removedLineAttribute.getID());
        }  
    }
    
    public DmLineAttribute[] getAllDmLineAttributeObjects()
    {        
        // Snapshot in insertion order; changing the array does not change the map.
        DmLineAttribute[] arrDmLineAttributeObject = dmlineAttributeMap.values().toArray(new DmLineAttribute[0]);
        return arrDmLineAttributeObject;
    }
    
    /**
     * Returns the live map itself; changes made through it reach the name map but not the ID map.
     */
    public LinkedHashMap<String, DmLineAttribute> getAllDmLineAttributeObjectsMap() {
        return dmlineAttributeMap;
    }
    
    public DmLineAttribute getDmLineAttributeObject(String name) {
        return dmlineAttributeMap.get(name);
    }
    
    public HashSet<Integer> getDmLineAttributeIDs()
    {
        // Returns a copy, so callers can change the set without affecting this object.
        return new HashSet<>(dmIDlineAttributeMap.keySet());        
    }
    
    @Override
    public boolean checkIsModified()
    {
        boolean isModified = false; 
        // Every attribute is asked, with no early exit. The own flag is then set to the result,
        // which also clears it when none is modified.
        for (DmLineAttribute lineAttribute : getAllDmLineAttributeObjects())
        {
            if (lineAttribute.checkIsModified())
            {
                isModified = true;
            }
        }
        setModified(isModified);
        return isModified;
    }
    
    /**
     * Predefined status comes from the name alone: a renamed default loses it, and any attribute
     * given a default's name gains it.
     */
    private void fixPredefinedType(DmLineAttribute dmLineAttribute){
        boolean isPredefined = false;
        for (String defaultName : DEFAULT_LINE_ATTRIBUTE_NAMES) {
            if (dmLineAttribute.getLineAttributeName().equals(defaultName)) {
                isPredefined = true;
                break;
            }
        }
        dmLineAttribute.setPredefined(isPredefined);        
    }

    @Override
    public boolean load()
    {
        // loadOK is never changed, so load() reports true even when no list is stored.
        boolean loadOK = true;
        if (dsLineAttributeList != null)
        {
            // Loading replaces the maps completely with the stored list, which also holds any
            // defaults added by the constructor.
            dmlineAttributeMap.clear();
            dmIDlineAttributeMap.clear();
            
            for (DSLineAttribute dsLineAttribute : dsLineAttributeList.getDsLineAttributeList())
            {
                DmLineAttribute dmLineAttribute = new DmLineAttribute(dsLineAttribute);
                dmLineAttribute.load();
                dmlineAttributeMap.put(dmLineAttribute.getLineAttributeName(), dmLineAttribute);
                dmIDlineAttributeMap.put(dmLineAttribute.getID(), dmLineAttribute);
                // Each loaded attribute is registered with the project's ID handler under its own
                // ID.
                dmProjekt.getIdHandler().addObjectToID(dmLineAttribute.getID(), 
                        dmLineAttribute);
                fixPredefinedType(dmLineAttribute);
            }
            // Called after the loop, so the manager is given the complete set of loaded
            // attributes.
            dmProjekt.getLineAttributeManager().setLineAttributes(dmlineAttributeMap);
        }
        return loadOK;
    }

    @Override
    public DSLineAttributeList save()
    {
        if (dsLineAttributeList != null)
        {
            // The stored list is emptied first. Attributes removed from the map therefore
            // disappear from it, and the list follows the name map's order.
            dsLineAttributeList.getDsLineAttributeList().clear();
            for (DmLineAttribute lineAttribute : getAllDmLineAttributeObjects())
            {
                DSLineAttribute dsLineAttribute = (DSLineAttribute) lineAttribute.save();
                // contains() uses equals. Already present objects are not added twice.
                if (!dsLineAttributeList.getDsLineAttributeList().contains(dsLineAttribute))
                {
                    dsLineAttributeList.getDsLineAttributeList().add(dsLineAttribute);
                }
            }
        }
        // Returns the list given to or created by the constructor, not a new one.
        return dsLineAttributeList;
    }
}
