/*
 * Models a physical keyboard layout that JAXB reads from XML. It has the string attributes
 * DataType, Icon, Name and Version, a boolean IsPortraitLayout, an optional Bounds child, and a
 * list of DSLayer built from repeated Layer children. Each layer in turn holds its own bounds and
 * keys. The annotated setters are the binding points, so changing an XML name means changing the
 * matching annotation.
 */
package org.dorvavik.datastorage.objects.virtualkeyboard;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSBounds;

public class DSPhysicalLayout extends DSBase {
    
    private String  _dataType;
    private String  _icon;
    private boolean _isPortraitLayout;
    private String  _name;
    private String  _version; 
    private DSBounds _bounds;
    /**
     * Holds every Layer child element, in document order.
     */
    private ArrayList<DSLayer> _layer;
    
    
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
    public boolean isPortraitLayout() {
        return _isPortraitLayout;
    }
    /**
     * JAXB parses this as an xsd:boolean, so true, false, 1 or 0 are accepted. An absent attribute
     * leaves the value false.
     */
    @XmlAttribute(name = "IsPortraitLayout")
    public void setIsPortraitLayout(boolean isPortraitLayout) {
        this._isPortraitLayout = isPortraitLayout;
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
    public void setVersion(String version) {
        this._version = version;
    }
    
    public DSBounds getBounds() {
        return _bounds;
    }
    @XmlElement(name = "Bounds")
    public void setBounds(DSBounds bounds) {
        this._bounds = bounds;
    }
    public ArrayList<DSLayer> getLayer() {
        return _layer;
    }
    @XmlElement(name = "Layer")
    public void setLayer(ArrayList<DSLayer> layer) {
        this._layer = layer;
    }
    
    /**
     * Unlike DSFunctionalLayout, the layer list here starts null rather than empty, so getLayer
     * returns null when no Layer children were read. Bounds is likewise null.
     */
    public DSPhysicalLayout(){
        super();
        
        _dataType = "";
        _icon = "";
        _isPortraitLayout = false;
        _name = "";
        _version = "";
        _bounds = null;
        _layer = null;
    }
    
}
