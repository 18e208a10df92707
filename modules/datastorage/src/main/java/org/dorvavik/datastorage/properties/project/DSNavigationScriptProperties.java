package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import java.util.ArrayList;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * DOM implementation of the XML Interface implements the class
 * <code>DSNavigationScriptProperties</code>.
 *
 *
 */
public class DSNavigationScriptProperties extends DSBase {

    /**
     * This is a list, not a map. Lookups by name scan it in order and return the first match.
     */
    private ArrayList<DSNavigationScriptFiles> navScriptMap = new ArrayList<DSNavigationScriptFiles>();
    /**
     * The version starts as "" and is not touched by reinit.
     */
    private String _pclientNavigationScriptVersion = "";

    /**
     * Returns the <code>DSNavigationScriptProperties</code> formated as
     * String.
     *
     * @return the <code>String</code> representation of the
     * <code>DSNavigationScriptProperties</code>.
     */
    @Override
    public String toString() {
        return "NavigationScriptMap Size: " + navScriptMap.size();
    }

    /**
     * Reinitialize the navigation script properties
     */
    public void reinit() {
        // Clears only the script entries and keeps the version.
        navScriptMap.clear();
    }

    /**
     * Retrieve the version of the PClient navigation script.
     *
     * @return the _pclientNavigationScriptVersion
     */
    public String getPclientNavigationScriptVersion() {
        return _pclientNavigationScriptVersion;
    }

    /**
     * Set the version of the PClient navigation script.
     *
     * @param pclientNavigationVersion the
     * _pclientNavigationScriptVersion to set
     */
    @XmlAttribute(name = "Version")
    public void setPclientNavigationScriptVersion(String pclientNavigationVersion) {
        _pclientNavigationScriptVersion = pclientNavigationVersion;
    }

    /**
     * Retrieve the navigation script map.
     *
     * @return the navScriptMap
     */
    public ArrayList<DSNavigationScriptFiles> getNavScriptMap() {
        return navScriptMap;
    }

    /**
     * Set the navigation script map
     *
     * @param navScriptMap the navScriptMap to set
     */
    @XmlElement(name = "NavigaitonScripteMap")
    public void setNavScriptMap(ArrayList<DSNavigationScriptFiles> navScriptMap) {
        // Replaces the list by reference. No ID bookkeeping is done here.
        this.navScriptMap = navScriptMap;
    }

    public void addNavigationScriptMapEntry(DSNavigationScriptFiles dsMapEntry) {
        // Appends without checking the name. A duplicate name is never found by
        // getNavigationScriptMapEntry, because the earlier entry matches first.
        navScriptMap.add(dsMapEntry);
    }

    public DSNavigationScriptFiles getNavigationScriptMapEntry(String displayName) {
        String cName;
        DSNavigationScriptFiles returnMap = null;
        for (DSNavigationScriptFiles currentNSEntry : navScriptMap) {
            cName = currentNSEntry.getName();
            // The match is exact and case-sensitive. An entry with a null name throws
            // NullPointerException here, and a null displayName matches nothing.
            if (cName.equals(displayName)) {
                returnMap = currentNSEntry;
                break;
            }
        }
        // Returns null when no entry matches.
        return returnMap;
    }

}
