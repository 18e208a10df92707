/*
 * One language entry with a description, id, index, language code and name, each bound to an XML
 * attribute. The fields start with non-null defaults, so attributes missing from the XML leave
 * known values in place.
 */
package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSLanguages extends DSBase {

    private String _description = "";
    private Integer _ID = 0;
    /**
     * Index starts at -1 while the id starts at 0, so an entry that never received an Index
     * attribute shows a negative index.
     */
    private Integer _index = -1;
    private String _languageCode = "";
    private String _name = "";

    public String getDescription() {
        return _description;
    }

    public Integer getID() {
        return _ID;
    }

    public Integer getIndex() {
        return _index;
    }

    public String getLanguageCode() {
        return _languageCode;
    }

    public String getName() {
        return _name;
    }

    @XmlAttribute(name = "Description")
    public void setDescription(String description) {
        _description = description;
    }

    @XmlAttribute(name = "ID")
    public void setID(Integer ID) {
        this._ID = ID;
        // Copies the id into the inherited maxID; DSSupportedLanguages passes its list of these
        // entries to updateMaxID when that list is set.
        this.maxID = ID;
    }

    @XmlAttribute(name = "Index")
    public void setIndex(Integer index) {
        _index = index;
    }

    @XmlAttribute(name = "LanguageCode")
    public void setLanguageCode(String languageCode) {
        _languageCode = languageCode;
    }

    @XmlAttribute(name = "Name")
    public void setName(String name) {
        _name = name;
    }

}
