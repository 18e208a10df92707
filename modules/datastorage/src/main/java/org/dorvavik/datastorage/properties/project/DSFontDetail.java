/*
 * Holds a font's display name and file name, bound to the XML attributes Name and FileName, both
 * starting as empty strings; equality and hashing use exactly these two fields.
 */
package org.dorvavik.datastorage.properties.project;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSFontDetail extends DSBase {

    private String _name = "";
    private String _fileName = "";

    public String getName() {
        return _name;
    }

    public String getFileName() {
        return _fileName;
    }

    @XmlAttribute(name = "Name")
    public void setName(String name) {
        _name = name;
    }

    @XmlAttribute(name = "FileName")
    public void setFileName(String fileName) {
        _fileName = fileName;
    }

    /**
     * Two details are equal only when both file name and name match. Null or any other type gives
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof DSFontDetail) {
            DSFontDetail other = (DSFontDetail)obj;
            if (this._fileName.equals(other._fileName))
            if (this._name.equals(other._name)) {
                isEqual = true;
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Objects.hash hashes the same two fields that equals compares, so equal details always
        // share a hash code and can be used as hash-set or map keys.
        return Objects.hash(_name, _fileName);
    }

    @Override
    public String toString() {
        // Prints as name, colon, file name, for example "Arial: arial.ttf".
        return _name+": "+_fileName;
    }

}
