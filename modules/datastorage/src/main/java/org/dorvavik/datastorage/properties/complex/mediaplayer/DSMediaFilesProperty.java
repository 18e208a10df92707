/*
 * Wraps a DSMediaFileType as a named property of type "MediaFile". The constructors start it with
 * an empty list. setMediaFile and setValueObject both replace it, and either may store null.
 */
package org.dorvavik.datastorage.properties.complex.mediaplayer;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSMediaFilesProperty extends DSPropertyBase {
    
    private DSMediaFileType mediaFiles;
    
    public DSMediaFilesProperty() {
        this("");
    }
    
    public DSMediaFilesProperty(String name) {
        super(name, "MediaFile");
        mediaFiles = new DSMediaFileType();
    }

    @XmlElement(name = "MediaFiles")
    public void setMediaFile(DSMediaFileType mediaFile) {
        this.mediaFiles = mediaFile;
    }

    @Override
    public String toString() {
        // The null check covers a value set to null; otherwise output looks like "(MediaFile)
        // DSMediaFileType{mediaFile=[a : mp3]}".
        return "(" + _type + ") " + (mediaFiles != null ? mediaFiles.toString() : "null");
    }

    @Override
    public void setValueObject(DSPropertyValue object) {
        // Any value other than a DSMediaFileType fails here with ClassCastException.
        this.mediaFiles = (DSMediaFileType) object;
    }

    public DSMediaFileType getMediaFile() {
        return mediaFiles;
    }
}
