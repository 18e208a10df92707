/*
 * Holds a list of DSMediaFile entries as one property value, written to XML as repeated MediaFile
 * elements. The copy constructor builds a new list but fills it with the same entry objects, so
 * entries are shared with the source. Equality and the hash code depend only on that list.
 */
package org.dorvavik.datastorage.properties.complex.mediaplayer;

import java.util.ArrayList;
import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSMediaFileType extends DSBase implements DSPropertyValue {

    private ArrayList<DSMediaFile> mediaFile;
    
    public DSMediaFileType() {
        mediaFile = new ArrayList<DSMediaFile>();
    }
    
    public DSMediaFileType(DSMediaFileType mediaFile) {
        this.mediaFile = new ArrayList<DSMediaFile>();
        // A null source throws NullPointerException here.
        this.mediaFile.addAll(mediaFile.getMediaFile());
    }

    public ArrayList<DSMediaFile> getMediaFile() {
        return mediaFile;
    }

    @XmlElement(name = "MediaFile")
    public void setMediaFile(ArrayList<DSMediaFile> mediaFile) {
        // The list is kept as given, not copied, so later changes the caller makes to it show up
        // in this object.
        this.mediaFile = mediaFile;
    }

    @Override
    public String toString() {
        return "DSMediaFileType{" + "mediaFile=" + mediaFile + '}';
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Objects.hashCode gives 0 for a null list, so the result is then 43 * 7 = 301.
        hash = 43 * hash + Objects.hashCode(this.mediaFile);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes keeps a subclass instance from equaling a base instance, so
        // equals stays symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DSMediaFileType other = (DSMediaFileType) obj;
        if (!Objects.equals(this.mediaFile, other.mediaFile)) {
            return false;
        }
        return true;
    }
    
}
