/*
 * Models a functional keyboard layout that JAXB reads from XML. It has five string attributes
 * (DataType, Icon, LanguageCode, Name and Version) and a list of DSVKBKeys built from repeated Key
 * child elements. Unlike DSPhysicalLayout, it holds its keys directly rather than in layers and
 * has no bounds.
 */
package org.dorvavik.datastorage.objects.virtualkeyboard;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSFunctionalLayout extends DSBase {
    
    private String _dataType;
    private String _icon;
    private String _languageCode;
    private String _name;
    private String _version;
    /**
     * Holds one entry for each Key child element, in document order.
     */
    private ArrayList<DSVKBKeys> _keys;
    
    
    public String getDataType() {
        return _dataType;
    }
    @XmlAttribute(name = "DataType")
    public void setDataType(String dataType) {
        this._dataType = dataType;
    }
    public String getIcon() {
        return _icon;
    }
    @XmlAttribute(name = "Icon")
    public void setIcon(String icon) {
        this._icon = icon;
    }
    public String getLanguageCode() {
        return _languageCode;
    }
    @XmlAttribute(name = "LanguageCode")
    public void setLanguageCode(String languageCode) {
        this._languageCode = languageCode;
    }
    public String getName() {
        return _name;
    }
    @XmlAttribute(name = "Name")
    public void setName(String name) {
        this._name = name;
    }
    public String getVersion() {
        return _version;
    }
    @XmlAttribute(name = "Version")
    public void setVersion(String name) {
        this._version = name;
    }
    
    public ArrayList<DSVKBKeys> getKeys() {
        return _keys;
    }
    @XmlElement(name = "Key")
    public void setKeys(ArrayList<DSVKBKeys> keys) {
        this._keys = keys;
    }
    /**
     * Every string starts as "" and the key list starts empty, so the getters return non-null
     * values for an element that lacks those attributes or children. This holds unless a setter is
     * later called with null.
     */
    public DSFunctionalLayout() {
        super();
        
        _dataType = "";
        _icon = "";
        _languageCode = "";
        _name = "";
        _version = "";
        _keys = new ArrayList<DSVKBKeys>();
    }
    
    
    
    
}
