/*
 * Models a single virtual keyboard key. Its display text, type, key code and switch target are
 * attributes; it has an optional Bounds child and a value taken from a nested Character element.
 * JAXB binds most properties through annotated setters, SwitchTo through its getter, and the value
 * through an EclipseLink MOXy path mapping.
 */
package org.dorvavik.datastorage.objects.virtualkeyboard;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSBounds;

public class DSVKBKeys extends DSBase {
    
    private String _displayText;
    private String _type;
    private int _switchTo;
    private int _keyCode;
    private DSBounds _bounds;
    private String _value;
    
    public String getDisplayText() {
        return _displayText;
    }
    
    @XmlAttribute(name = "DisplayText")
    public void setDisplayText(String displayText) {
        this._displayText = displayText;
    }
    public String getType() {
        return _type;
    }
    @XmlAttribute(name = "Type")
    public void setType(String type) {
        this._type = type;
    }  
    public int getKeyCode() {
        return _keyCode;
    }
    @XmlAttribute(name = "KeyCode")
    public void setKeyCode(int keyCode) {
        this._keyCode = keyCode;
    }
    public DSBounds getBounds() {
        return _bounds;
    }
    
    @XmlElement(name = "Bounds")
    public void setBounds(DSBounds bounds) {
        this._bounds = bounds;
    }
    public String getValue() {
        return _value;
    }

    @XmlPath("Character/@Value")
    public void setValue(String value) {
        this._value = value;
    }
    /**
     * Here the annotation sits on the getter. JAXB accepts either side of a get/set pair, and
     * setSwitchTo completes the property.
     */
    @XmlAttribute(name = "SwitchTo")
    public int getSwitchTo() {
        return _switchTo;
    }

    public void setSwitchTo(int switchTo) {
        this._switchTo = switchTo;
    }
    
    /**
     * Strings start as "" and the ints as 0, while bounds stays null when there is no Bounds
     * child.
     */
    public DSVKBKeys() {
        super();
        
        _displayText = "";
        _type = "";
        _keyCode = 0;
        _bounds = null;
        _value = "";
        _switchTo = 0;
    }
    
}
