package org.dorvavik.datastorage.objects.template;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.pools.DSObjectPool;

/**
 * Root of a theme file. The XML names are on the getters: <Projekt Name=".." Version=".."/>,
 * <FileDetails ThemeName=".."/> and the ObjectPool element.
 */
public class DSThemeSettings extends DSBase{
    
    private String _date;
    private String _name;
    private String _version;
    private String _themeName;
    private DSObjectPool poolObjects;
    
    /**
     * Name and version start as empty strings, but themeName stays null until set or read from
     * FileDetails.
     */
    public DSThemeSettings(){
        this._date = "";
        this._name = "";
        this._version = "";
        this.poolObjects = new DSObjectPool();
    }
    
    /**
     * 
     * @param name  the name of the theme
     * @param version  the version of the theme file
     * @param themeName  the template category 
     *
     */
    public DSThemeSettings(String name, String version, String themeName)
    {
        // The arguments are stored as given; a fresh, empty object pool is created just as in the
        // no-arg constructor.
        this._name = name;
        this._version = version;
        this._themeName = themeName;
        this.poolObjects = new DSObjectPool();
    }

    /**
     * 
     * @return  the name of the theme
     */
    @XmlPath("Projekt/@Name")
    public String getName() {
        return _name;
    }

    /**
     * 
     * @return  the version of the theme file
     */
    @XmlPath("Projekt/@Version")
    public String getVersion() {
        return _version;
    }

    /**
     * 
     * @return the template category
     */
    @XmlPath("FileDetails/@ThemeName")
    public String getThemeName() {
        return _themeName;
    }

    /**
     * 
     * @return the Objects of this theme
     */
    @XmlElement(name = "ObjectPool")
    public DSObjectPool getPoolObjects() {
        return poolObjects;
    }

    /**
     * 
     * @param _name  the name of the theme
     */
    public void setName(String _name) {
        this._name = _name;
    }

    /**
     * 
     * @param _version  the version of the theme file
     */
    public void setVersion(String _version) {
        this._version = _version;
    }

    /**
     * 
     * @param themeName the ThemeName to set
     */
    public void setThemeName(String themeName) {
        this._themeName = themeName;
    }

    /**
     * 
     * @param poolObjects the objects pool
     */
    public void setPoolObjects(DSObjectPool poolObjects) {
        this.poolObjects = poolObjects;
    }
}
