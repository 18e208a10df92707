/*
 * Pairs a font with the file it was loaded from and an added flag; equality and hashing use only
 * the file and font, so the flag never affects them.
 */
package org.dorvavik.core.project.projekt;

import java.awt.Font;
import java.io.File;
import java.util.Objects;

public class FontDetails {
    public File fontFile;
    public Font font;
    public boolean added;

    public FontDetails() {
        this(null,null,true);
    }

    public FontDetails(File fontFile, Font font, boolean added) {
        this.fontFile = fontFile;
        this.font = font;
        this.added = added;
    }

    /**
     * Copies field references, so the copy shares the same File and Font objects as the source.
     */
    public FontDetails(FontDetails fontDetails) {
        this.fontFile = fontDetails.fontFile;
        this.font = fontDetails.font;
        this.added = fontDetails.added;
    }

    /**
     * Requires a font; the no-argument constructor leaves it null.
     */
    public String getFamilyName() {
        return font.getFamily();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if(obj instanceof FontDetails) {
            FontDetails other = (FontDetails)obj;
            // Two null files or two null fonts count as equal here.
            equals = Objects.equals(fontFile, other.fontFile) && Objects.equals(font, other.font);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Mixes the same two fields that equals compares, keeping hash codes consistent with
        // equality.
        hash = 59 * hash + Objects.hashCode(this.fontFile);
        hash = 59 * hash + Objects.hashCode(this.font);
        return hash;
    }

    @Override
    public String toString() {
        String fontName = "No Font Set";
        if(font != null) {
            fontName = font.getFamily();
        }
        return fontName;
    }
}
