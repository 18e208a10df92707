/*
 * Holds the list of languages together with the current and default language ids. The ids come
 * from XML attributes and each language from a repeated Language element. Both ids start at 0 and
 * are never checked against the list.
 */
package org.dorvavik.datastorage.properties.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSSupportedLanguages extends DSBase {

    private Integer _currentLanguageID = 0;
    private Integer _defaultLanguageID = 0;
    private List<DSLanguages> languages = new ArrayList<>();

    public Integer getCurrentLanguageID() {
        return _currentLanguageID;
    }

    public Integer getDefaultLanguageID() {
        return _defaultLanguageID;
    }

    public List<DSLanguages> getLanguages() {
        return languages;
    }

    @XmlAttribute(name = "CurrentLanguageID")
    public void setCurrentLanguageID(Integer _currentLanguageID) {
        // Stores the id as given, even if no entry in the list carries it.
        this._currentLanguageID = _currentLanguageID;
    }

    @XmlAttribute(name = "DefaultLanguageID")
    public void setDefaultLanguageID(Integer _defaultLanguageID) {
        this._defaultLanguageID = _defaultLanguageID;
    }

    @XmlElement(name = "Language")
    public void setLanguages(List<DSLanguages> languages) {
        this.languages = languages;
        // Replacing the list is the only step here that calls updateMaxID; changing either id does
        // not.
        this.updateMaxID(languages);
    }

}
