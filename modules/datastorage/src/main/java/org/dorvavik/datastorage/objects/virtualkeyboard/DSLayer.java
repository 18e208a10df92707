/*
 * Models one layer of a keyboard layout: a Name and a Number attribute, an optional Bounds child,
 * and a list of DSVKBKeys from repeated Key children. JAXB binds all of these through the
 * annotated setters. DSPhysicalLayout holds a list of these layers.
 */
package org.dorvavik.datastorage.objects.virtualkeyboard;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSBounds;

public class DSLayer extends DSBase {
    
    private DSBounds _bounds;
    private String _name;
    private int _number;
    private ArrayList<DSVKBKeys> _keys;
    
    
    
    public String getName() {
        return _name;
    }
    @XmlAttribute(name = "Name")
    public void setName(String name) {
        this._name = name;
    }
    public int getNumber() {
        return _number;
    }
    @XmlAttribute(name = "Number")
    public void setNumber(int number) {
        this._number = number;
    }
    
    public ArrayList<DSVKBKeys> getKeys() {
        return _keys;
    }
    @XmlElement(name = "Key")
    public void setKeys(ArrayList<DSVKBKeys> keys) {
        this._keys = keys;
    }
    
    public DSBounds getBounds() {
        return _bounds;
    }
    @XmlElement(name = "Bounds")
    public void setBounds(DSBounds bounds) {
        this._bounds = bounds;
    }
    
    /**
     * Name starts as "", Number as 0 and the key list as empty, but bounds stays null. Only
     * getBounds needs a null check when the element has no Bounds child.
     */
    public DSLayer() {
        super();
        
        _bounds = null;
        _name = "";
        _number = 0;
        _keys = new ArrayList<DSVKBKeys>();
    }
    
    
}
