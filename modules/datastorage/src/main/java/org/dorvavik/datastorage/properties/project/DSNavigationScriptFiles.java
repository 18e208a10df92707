package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlAttribute;

import java.util.Objects;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * DOM implementation of the XML Interface implements the class
 * <code>DSNavigationScriptFiles</code>.
 *
 *
 */
public class DSNavigationScriptFiles extends DSBase {

    private String _name;
    private String _md5;
    private String _updatedMD5;
    private boolean _modified;
    private boolean _newScriptAvailable;
    private boolean _showUpdateNotification;

    /**
     * Create a new <code>DSNavigationScriptFiles</code>.
     */
    public DSNavigationScriptFiles() {
        // All strings start null and all flags false. Modified is not derived here; it only takes
        // a value from the "Modified" attribute or a setter.
        this._name = null;
        this._md5 = null;
        this._updatedMD5 = null;
        this._modified = false;
        this._newScriptAvailable = false;
        this._showUpdateNotification = false;
    }

    /**
     * Create a new <code>DSNavigationScriptFiles</code>.
     *
     * @param name name of the navigation script
     * @param origNSMD5 origin MD5
     * @param projectMD5 MD5 of the project
     */
    public DSNavigationScriptFiles(String name, String origNSMD5, String projectMD5) {
        this._name = name;
        this._md5 = origNSMD5;
        this._updatedMD5 = projectMD5;

        // Modified is true whenever the two hashes differ, including when only one is null. For
        // example ("a","a") gives false, ("a",null) gives true, and (null,null) gives false.
        this._modified = !Objects.equals(origNSMD5, projectMD5);
        this._newScriptAvailable = false;
        this._showUpdateNotification = false;
    }

    /**
     * Returns the <code>DSNavigationScriptFiles</code> formated as String.
     *
     * @return the <code>String</code> representation of the
     * <code>DSNavigationScriptFiles</code>.
     */
    @Override
    public String toString() {
        // Gives e.g. "Name: nav MD5: x Modified: true(Updated MD5: y)", with no space before the
        // parenthesis.
        return "Name: " + _name + " MD5: " + _md5 + " Modified: " + _modified + "(Updated MD5: " + _updatedMD5 + ")";
    }

    /**
     * Returns the name
     *
     * @return the name
     */
    public String getName() {
        return _name;
    }

    /**
     * Set the name
     *
     * @param name the name to set
     */
    @XmlAttribute(name = "Name")
    public void setName(String name) {
        this._name = name;
    }

    /**
     * Returns the MD5
     *
     * @return the md5
     */
    public String getMd5() {
        return _md5;
    }

    /**
     * Set the MD5 string
     *
     * @param md5 the md5 to set
     */
    @XmlAttribute(name = "MD5")
    public void setMd5(String md5) {
        // Changing a hash does not recompute the modified flag, so that flag keeps the value it
        // had before.
        this._md5 = md5;
    }

    /**
     * get the project MD5
     *
     * @return projectMD5 the projectMD5 to return
     */
    public String getProjectMD5() {
        // The getter and setter are named ProjectMD5 but hold _updatedMD5, which is bound to the
        // XML attribute "UpdatedMD5".
        return _updatedMD5;
    }

    /**
     * Set the updated MD5
     *
     * @param projectMD5 the projectMD5 to set
     */
    @XmlAttribute(name = "UpdatedMD5")
    public void setProjectMD5(String projectMD5) {
        this._updatedMD5 = projectMD5;
    }

    /**
     * Returns if the navigation script was modified
     *
     * @return modified
     */
    public boolean isModified() {
        return _modified;
    }

    /**
     * Set the modified flag
     *
     * @param modified the modified to set
     */
    @XmlAttribute(name = "Modified")
    public void setModified(boolean modified) {
        this._modified = modified;
    }

    /**
     * Returns if a new navigation script is available
     *
     * @return newScriptAvailable the newScriptAvailable to return
     */
    public boolean isNewScriptAvailable() {
        return _newScriptAvailable;
    }

    /**
     * Set the new script available flag.
     *
     * @param newScriptAvailable the newScriptAvailable to set
     */
    @XmlAttribute(name = "NewScriptAvailable")
    public void setNewScriptAvailable(boolean newScriptAvailable) {
        this._newScriptAvailable = newScriptAvailable;
    }

    /**
     * Returns if a notification should popup for this file
     *
     * @return showNotification
     */
    public boolean isShowUpdateNotification() {
        return _showUpdateNotification;
    }

    /**
     * Set if a notification should popup for this file
     *
     * @param showUpdateNotification the flag for update notification
     */
    @XmlAttribute(name = "ShowNotification")
    public void setShowUpdateNotification(boolean showUpdateNotification) {
        this._showUpdateNotification = showUpdateNotification;
    }

}
