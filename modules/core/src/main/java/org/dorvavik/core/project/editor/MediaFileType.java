/*
 * Holds a list of media files in two forms: a datastore object and a list of DmMediaFile items
 * built from it. load fills the list from the datastore entries. save rebuilds the datastore
 * entries from the list and returns that object, so the list is what gets written back. Equality
 * and hashing take both forms into account.
 */
package org.dorvavik.core.project.editor;

import java.util.ArrayList;
import java.util.Objects;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmMediaFile;
import org.dorvavik.core.project.types.AbstractPropertyType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.mediaplayer.DSMediaFile;
import org.dorvavik.datastorage.properties.complex.mediaplayer.DSMediaFileType;

public class MediaFileType extends BaseObject implements AbstractPropertyType {

    private DSMediaFileType dsMediaFileList;
    private ArrayList<DmMediaFile> mediaFileList;

    public MediaFileType() {
        this(new DSMediaFileType());
    }

    /**
     * Calls the no-arg constructor so a fresh datastore object exists, then replaces the empty
     * list with the given one without copying it.
     */
    public MediaFileType(ArrayList<DmMediaFile> fileList) {
        this();
        this.mediaFileList = fileList;
    }

    public MediaFileType(MediaFileType other) {
        // Only the list is copied, so adding or removing files in the copy leaves the source
        // unchanged. The DmMediaFile items and the datastore object stay shared.
        mediaFileList = new ArrayList<DmMediaFile>(other.mediaFileList);
        dsMediaFileList = other.dsMediaFileList;
    }

    public MediaFileType(DSMediaFileType mediaFileList) {
        this.dsMediaFileList = mediaFileList;
        this.mediaFileList = new ArrayList<DmMediaFile>();
    }

    public ArrayList<DmMediaFile> getMediaFiles() {
        return mediaFileList;
    }

    void setMediaFiles(ArrayList<DmMediaFile> mediaFileList) {
        this.mediaFileList = mediaFileList;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + Objects.hashCode(this.dsMediaFileList);
        hash = 97 * hash + Objects.hashCode(this.mediaFileList);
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
        final MediaFileType other = (MediaFileType) obj;
        if (!Objects.equals(this.dsMediaFileList, other.dsMediaFileList)) {
            return false;
        }
        return Objects.equals(this.mediaFileList, other.mediaFileList);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (mediaFileList != null) {
            for (DmMediaFile currentMediaFile : mediaFileList) {
                sb.append(currentMediaFile.getName());
                // Example: name "intro" with extension "mp4" gives "intro.mp4;", and with an empty
                // extension just "intro;".
                sb.append(currentMediaFile.getExtension().isEmpty() ? "" : "." + currentMediaFile.getExtension());
                sb.append(";");
            }
            // A non-empty list ends with a trailing semicolon. An empty or null list gives the
            // same placeholder that MediaFileEditor.getAsText uses.
            return mediaFileList.size() > 0 ? sb.toString() : "Value not set";
        } else {
            return "Value not set";
        }
    }

    @Override
    public MediaFileType clone() {
        return new MediaFileType(this);
    }

    @Override
    public boolean load() {
        // Files whose own load fails are skipped. The result is the outcome of the last entry, and
        // false when there is no datastore object or it has no entries. Entries are appended to
        // the existing list, so calling load twice adds them again.
        boolean loadOK = false;
        if (dsMediaFileList != null) {
            for (DSMediaFile dsMedia : dsMediaFileList.getMediaFile()) {
                DmMediaFile m = new DmMediaFile(dsMedia);
                loadOK = m.load();
                if (loadOK) {
                    mediaFileList.add(m);
                }
            }
        }
        return loadOK;
    }

    @Override
    public DSBase save() {
        if (dsMediaFileList == null) {
            dsMediaFileList = new DSMediaFileType();
        }
        // The datastore entry list is replaced as a whole, so files removed from mediaFileList
        // also disappear from the saved object.
        ArrayList<DSMediaFile> newDsMediaFileList = new ArrayList<DSMediaFile>();
        for (DmMediaFile m : mediaFileList) {
            newDsMediaFileList.add((DSMediaFile) m.save());
        }
        dsMediaFileList.setMediaFile(newDsMediaFileList);
        return dsMediaFileList;
    }
}
