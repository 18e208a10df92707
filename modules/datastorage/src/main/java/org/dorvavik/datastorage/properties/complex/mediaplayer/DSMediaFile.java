/*
 * Describes one media file by a name and an extension, each mapped to an XML attribute; the
 * no-argument constructor leaves both null.
 */
package org.dorvavik.datastorage.properties.complex.mediaplayer;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSMediaFile extends DSBase implements DSPropertyValue {
    
    protected String _name;
    protected String _extension;

    public DSMediaFile() {
        this(null, null);
    }
    
    public DSMediaFile(String name, String extension) {
        _name = name;
        _extension = extension;
    }

    public String getName() {
        return _name;
    }

    public String getExtension() {
        return _extension;
    }

    @XmlAttribute(name = "Name")
    public void setName(String _name) {
        this._name = _name;
    }

    @XmlAttribute(name = "Extension")
    public void setExtension(String _extension) {
        this._extension = _extension;
    }

    @Override
    public String toString() {
        // Null fields print as "null", so a default instance gives "null : null", while name
        // "intro" and extension "mp4" give "intro : mp4".
        return _name + " : " + _extension;
    }
    
}
