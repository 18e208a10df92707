/*
 * Holds a media file's name, path and extension, together with the DSMediaFile storage object they
 * are saved to and loaded from. Only name and extension pass through save() and load(); path lives
 * only in this object. The copy constructor and clone() share the same storage object, so saving
 * one copy writes into storage the other also holds.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import java.io.File;
import java.util.Objects;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.mediaplayer.DSMediaFile;

/**
 * Project class for the Multimedia properties of an Opus Object.
 * 
 */
public class DmMediaFile extends BaseObject implements Cloneable {

    /**
     * Storage object; it can be replaced through setMediaFiles and is recreated by save() when
     * null.
     */
    private DSMediaFile mediaFiles;
    protected String name;
    protected String path;
    protected String extension;
    
    public DmMediaFile()
    {
        this(new DSMediaFile());
    }
    
    public DmMediaFile(String name, String path, String extension) {
        this(new DSMediaFile());
        this.name = name;
        this.path = path;
        this.extension = extension;
    }
    
    public DmMediaFile(DmMediaFile other) {
        // Copies the reference, not the storage object itself.
        this.mediaFiles = other.mediaFiles;
        this.extension = other.extension;        
        this.name = other.name;
        this.path = other.path;
    }

    /**
     * Path starts as an empty string while name and extension start as null, which toString prints
     * as the text null.
     */
    public DmMediaFile(DSMediaFile mediaFiles)
    {
        this.mediaFiles = mediaFiles;
        this.extension = null;        
        this.name = null;
        this.path = "";
    }

    public DSMediaFile getMediaFiles()
    {
        return mediaFiles;
    }

    public void setMediaFiles(DSMediaFile mediaFiles)
    {
        this.mediaFiles = mediaFiles;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public DmMediaFile clone() {       
        // Built with the copy constructor instead of super.clone(), so the result shares
        // mediaFiles with this object.
        return new DmMediaFile(this);
    }
    
    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal objects get equal hashes.
        int hash = 5;
        hash = 67 * hash + Objects.hashCode(this.mediaFiles);
        hash = 67 * hash + Objects.hashCode(this.name);
        hash = 67 * hash + Objects.hashCode(this.path);
        hash = 67 * hash + Objects.hashCode(this.extension);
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
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DmMediaFile other = (DmMediaFile) obj;
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        if (!Objects.equals(this.path, other.path)) {
            return false;
        }
        if (!Objects.equals(this.extension, other.extension)) {
            return false;
        }
        return Objects.equals(this.mediaFiles, other.mediaFiles);
    }

    @Override
    public String toString() {
        // With path "" from the storage constructor, name clip and extension mp4, this gives the
        // separator followed by clip.mp4, for example /clip.mp4 on Unix.
        return path + File.separator + name + "." + extension;
    }
    
    
    @Override
    public boolean load()
    {
        // Stays false only when there is no storage object.
        boolean loadOK = false;
        if (mediaFiles != null)
        {
            // Empty stored values leave the current fields untouched; the stored strings must not
            // be null.
            if (!mediaFiles.getExtension().isEmpty())
            {
                setExtension(mediaFiles.getExtension());
            }
            if (!mediaFiles.getName().isEmpty())
            {
                setName(mediaFiles.getName());
            }
            loadOK = true;
        }
        return loadOK;
    }

    @Override
    public DSBase save()
    {
        if (mediaFiles == null)
        {
            mediaFiles = new DSMediaFile();
        }
        // path is not written; only extension and name are stored.
        mediaFiles.setExtension(extension);
        mediaFiles.setName(name);

        return mediaFiles;
    }
}
