/*
 * Opens a given file in the editor the platform registers for it. Callers take the shared instance
 * from getDefault, set the file with setFileToOpen, and then call performAction. performAction
 * looks up the file's DataObject and invokes its OpenCookie. A file that does not exist on disk is
 * ignored without a message.
 */
package org.dorvavik.core.project.nodes.actions;

import java.io.File;

import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.dorvavik.utilities.system.SystemUtils;

public final class OpenFileAction extends CallableSystemAction {
    
    private static OpenFileAction INSTANCE;
    private File fileToOpen;
    
    public static OpenFileAction getDefault(){
        if(INSTANCE == null){
            INSTANCE = new OpenFileAction();
        }
        return INSTANCE;
    }
    
    private OpenFileAction(){}
    
    public File getFileToOpen() {
        return fileToOpen;
    }

    public void setFileToOpen(File fileToOpen) {
        // clear empties the field just before it is reassigned, so the net effect is replacing the
        // file.
        clear();
        this.fileToOpen = fileToOpen;
    }

    @Override
    public void performAction() {
        if(fileToOpen.exists()){
            try {
                // DataObject.find throws DataObjectNotFoundException when no data object exists
                // for the file; that exception is printed through SystemUtils rather than
                // rethrown.
                OpenCookie oc = DataObject.find(FileUtil.toFileObject(fileToOpen)).getLookup().lookup(OpenCookie.class);
                oc.open();
            } catch (DataObjectNotFoundException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }

    @Override
    public String getName() {
        return "Open File...";
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    private void clear() {
        fileToOpen = null;
    }
}
