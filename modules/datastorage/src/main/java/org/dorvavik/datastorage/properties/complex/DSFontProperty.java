package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

/**
 * Font property; in xml file a font is defined by the group Font with a name
 * attribute
 *
 */
public class DSFontProperty extends DSPropertyBase {

    /**
     * Kept apart from the base value, which setFontName clears.
     */
    private String _fontName;   // Name of the font

    public DSFontProperty() {
        this("");
    }

    /**
     * Constructor for a font property
     *
     * @param name name of the font property attribute
     */
    public DSFontProperty(String name) {
        super(name, "Font");
    }

    /**
     * Returns the name of the font
     *
     * @return font name
     */
    public String getFontName() {
        return _fontName;
    }

    /**
     * JAXB method; don't use yourself
     *
     * @param fontName font name
     */
    @XmlElement(name = "Font/@Name")
    public void setFontName(String fontName) {
        _fontName = fontName;
        // Resetting the base value leaves the font name as the only content of this property.
        setValue(null);
    }

    @Override
    public String toString() {
        return "(" + _type + ") " + _name + ": " + _fontName;
    }

    @Override
    public void setValueObject(DSPropertyValue valueObject) {
        // Always throws. The font is set through setFontName instead.
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
