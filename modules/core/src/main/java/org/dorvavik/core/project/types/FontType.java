package org.dorvavik.core.project.types;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;

/**
 * Wrapper class for font type handling of project properties.
 */
public class FontType extends BaseObject implements AbstractPropertyType {

    /**
     * Name of the font
     */
    protected String fontName;

    public FontType() {
        super();
        this.fontName = "";
    }

    /**
     * Copies only the name.
     */
    public FontType(FontType src) {
        this.fontName = src.fontName;
    }


    /**
     * Create a new FontType object
     * 
     * @param fontName Name of the font
     */
    public FontType(String fontName) {
        super();
        this.fontName = fontName;
    }

    /**
     * Set the name of the font of this object.
     *
     * @param name Name of the font
     */
    public void setFontName(String name) {
        fontName = name;
    }

    /**
     * Get the name of the font of the object.
     *
     * @return Name of the font
     */
    public String getFontName() {
        return fontName;
    }

    @Override
    public String toString() {
        return fontName;
    }

    @Override
    public boolean equals(Object fontType) {
        // If either name is null, the two fonts count as equal whatever the other name is.
        boolean isEqual = false;
        if( fontType != null && fontType instanceof FontType ) {
            FontType other = (FontType)fontType;
            if( this.fontName != null && other.getFontName() != null ) {
                isEqual = this.fontName.equals(other.getFontName());
            } else {
                isEqual = true;
            }
        }
        return isEqual;
    }

    @Override
    public boolean load() {
        // This type has no stored form. load() always reports failure and save() returns null.
        return false;
    }

    @Override
    public DSBase save() {
        return null;
    }

    @Override
    public FontType clone() {
        return new FontType(this);
    }
    
    
}
