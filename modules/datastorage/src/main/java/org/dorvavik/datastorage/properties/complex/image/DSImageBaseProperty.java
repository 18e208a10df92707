/*
 * Wraps a DSImage as a named property of type "ImagePath", where every constructor gives the
 * property its own image. The name-only forms create an empty image, the path form then sets its
 * path, and the copy constructor copies the source image instead of sharing it.
 */
package org.dorvavik.datastorage.properties.complex.image;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSImageBaseProperty extends DSPropertyBase {

    private DSImage image;

    public DSImageBaseProperty() {
        this("");
    }

    public DSImageBaseProperty(String name) {
        super(name, "ImagePath");
        image = new DSImage();
    }

    public DSImageBaseProperty(String name, String imagePath) {
        this(name);
        image.setPath(imagePath);
    }

    public DSImageBaseProperty(DSImageBaseProperty other) {
        super(other);
        this.image = new DSImage(other.image);
    }

    public DSImage getImage() {
        return image;
    }

    @XmlElement(name = "Image")
    public void setImage(DSImage image) {
        this.image = image;
    }

    /**
     * Both this and setImage replace the image, but this one casts, so a value other than a
     * DSImage throws ClassCastException.
     */
    @Override
    public void setValueObject(DSPropertyValue object) {
        this.image = (DSImage) object;
    }
    
}
