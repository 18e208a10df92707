/*
 * Looks line attributes up by ID over a map keyed by name, and lists their names by ID.
 * setLineAttributes keeps the caller's map itself, so adds and deletes here change that map too,
 * and later changes made by the caller are seen here. The default ID is derived from the sorted
 * names.
 */
package org.dorvavik.core.project.projekt;

import java.util.LinkedHashMap;
import java.util.TreeMap;

import org.dorvavik.core.project.interfaces.LineAttributeManager;
import org.dorvavik.core.project.types.DmLineAttribute;

/**
 * The project's line attributes, keyed by name in insertion order. The project properties hand
 * their line attributes over through setLineAttributes whenever they are loaded or changed.
 */
public class LineAttributeManagerImpl implements LineAttributeManager {

    /**
     * Keyed by line attribute name; lookups by ID scan the values.
     */
    private LinkedHashMap<String, DmLineAttribute> lineAttributes;

    public LineAttributeManagerImpl() {
        lineAttributes = new LinkedHashMap<>();
    }

    /**
     * @return the attribute with this ID, or null if there is none
     */
    @Override
    public DmLineAttribute getDmLineAttributeObject(int nLineAttributeID) {
        // Linear search in insertion order; with duplicate IDs the first match is returned.
        for (DmLineAttribute lineAttribute : lineAttributes.values()) {
            if (lineAttribute.getID() == nLineAttributeID) {
                return lineAttribute;
            }
        }
        return null;
    }

    /**
     * Keeps the given map itself, so later changes of the caller's map are seen here.
     */
    @Override
    public void setLineAttributes(LinkedHashMap<String, DmLineAttribute> listAttributes) {
        // A null map is replaced by an empty one, so the other methods never see null.
        lineAttributes = (listAttributes != null) ? listAttributes : new LinkedHashMap<>();
    }

    /**
     * An attribute with the same name replaces the old one.
     */
    @Override
    public void addLineAttribute(DmLineAttribute dmObject) {
        // If the map came from setLineAttributes, this also adds the attribute to the caller's
        // map.
        lineAttributes.put(dmObject.getLineAttributeName(), dmObject);
    }

    @Override
    public void deleteLineAttribute(int nLineAttributeID) {
        // The ID is resolved to the attribute first because the map is keyed by name; an unknown
        // ID changes nothing.
        DmLineAttribute lineAttribute = getDmLineAttributeObject(nLineAttributeID);
        if (lineAttribute != null) {
            lineAttributes.remove(lineAttribute.getLineAttributeName());
        }
    }

    @Override
    public TreeMap<Integer, String> getNamesOfLineAttributesSortedByID() {
        TreeMap<Integer, String> names = new TreeMap<>();
        for (DmLineAttribute lineAttribute : lineAttributes.values()) {
            // With duplicate IDs, the attribute that comes later in the map's order decides the
            // name kept.
            names.put(lineAttribute.getID(), lineAttribute.getLineAttributeName());
        }
        return names;
    }

    /**
     * The default is the attribute with the smallest ID, which is the first one created for a
     * project ("Solid Black"). Returns -1 when there are no line attributes.
     */
    @Override
    public int getDefaultLineAttributeID() {
        TreeMap<Integer, String> names = getNamesOfLineAttributesSortedByID();
        // For IDs 4, 1 and 7 the sorted map's first key gives 1.
        return names.isEmpty() ? -1 : names.firstKey();
    }
}
