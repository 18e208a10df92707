/*
 * Describes an audio file by extension, name and path, each an XML attribute. All three default to
 * empty strings, and a copy constructor duplicates them.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSAudioFile extends DSBase
{

    private String _extension;
    private String _name;
    private String _path;

    public DSAudioFile()
    {
        _extension = "";
        _name = "";
        _path = "";
    }

    /**
     * Used by DSAudioPropertyValue's copy constructor. Strings are immutable, so copying the
     * references gives an independent object, but other must not be null.
     */
    public DSAudioFile(DSAudioFile other)
    {
        this._extension = other._extension;
        this._name = other._name;
        this._path = other._path;
    }

    public String getExtension()
    {
        return _extension;
    }

    public String getName()
    {
        return _name;
    }

    public String getPath()
    {
        return _path;
    }

    @XmlAttribute(name = "Extension")
    public void setExtension(String extension)
    {
        this._extension = extension;
    }

    @XmlAttribute(name = "Name")
    public void setName(String name)
    {
        this._name = name;
    }

    @XmlAttribute(name = "Path")
    public void setPath(final String path)
    {
        this._path = path;
    }

}
