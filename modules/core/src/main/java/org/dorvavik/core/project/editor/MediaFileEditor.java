/*
 * Edits the media-file list of a multimedia player in the property sheet. attachEnv records the
 * player that owns the property. getCustomEditor opens a chooser dialog on a copy of the current
 * value. Each non-null value that then arrives through setValue is pushed into that player before
 * listeners are notified.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.windows.WindowManager;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projektdata.DmMultimediaPlayer;
import org.dorvavik.utilities.ui.UIUtils;

public class MediaFileEditor extends PropertyEditorSupport implements ExPropertyEditor {

    private MediaFileType mediaFileType = new MediaFileType();
    /**
     * Set only by attachEnv, and only when the property is a DmPropertyBase whose parent object is
     * a DmMultimediaPlayer. setValue uses it for every non-null value, so attachEnv has to run
     * before the first such call.
     */
    private DmMultimediaPlayer currentMultimediaPlayer = null;

    @Override
    public Component getCustomEditor() {
        final MediaFileChooserDlg mediaFileChooserDlg = new MediaFileChooserDlg(WindowManager.getDefault().getMainWindow(), true, this);
        mediaFileChooserDlg.setValue(new MediaFileType(mediaFileType)); //the dialog works on a copy of the value
        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), mediaFileChooserDlg);
        return mediaFileChooserDlg;
    }

    @Override
    public String getAsText() {
        // File names are shown only when the list has entries; a null or empty list gives the
        // placeholder text.
        return mediaFileType.getMediaFiles() != null && mediaFileType.getMediaFiles().size() > 0 ? mediaFileType.toString() : "Value not set";
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // Nothing here
    }

    @Override
    public Object getValue() {
        return mediaFileType;
    }

    @Override
    public void setValue(Object value) {
        if (value != null) {
            mediaFileType = (MediaFileType) value;
            // The player first receives the new list, then its filesystem check runs, then its
            // playlist update, in that order.
            currentMultimediaPlayer.setMediaFileType(mediaFileType);
            currentMultimediaPlayer.checkMediaFilesOnFilesystem();
            currentMultimediaPlayer.updatePlaylist();
        } else {
            // A null value resets the editor to an empty list and leaves the player untouched,
            // though listeners are still notified.
            mediaFileType = new MediaFileType();
        }
        firePropertyChange();
    }

    @Override
    public void attachEnv(PropertyEnv env) {
        if (env.getFeatureDescriptor() instanceof DmPropertyBase) {
            DmPropertyBase prop = (DmPropertyBase) env.getFeatureDescriptor();
            if (prop.getParentObject() instanceof DmMultimediaPlayer) {
                currentMultimediaPlayer = (DmMultimediaPlayer) prop.getParentObject();
            }
        }
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
