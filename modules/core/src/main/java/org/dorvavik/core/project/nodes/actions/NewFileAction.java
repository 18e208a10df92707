/*
 * Runs the platform's New File wizard for a folder chosen beforehand. Callers take the single
 * shared instance from getDefault, store a target directory with setDestinationPath, and then
 * invoke performAction. performAction turns that path into a DataFolder and hands the folder's
 * lookup to the NewFile action as its context. The destination stays stored between calls until it
 * is replaced.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import org.netbeans.modules.project.ui.actions.NewFile;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public class NewFileAction extends CallableSystemAction {
    
    /**
     * Created on the first call to getDefault and shared by every later caller.
     */
    private static NewFileAction INSTANCE;
    private File destinationPath;
    
    public static NewFileAction getDefault(){
        if(INSTANCE == null){
            INSTANCE = new NewFileAction();
        }
        return INSTANCE;
    }
    
    private NewFileAction(){}
    
    public File getDestinationPath() {
        return destinationPath;
    }

    public void setDestinationPath(File destinationPath) {
        this.destinationPath = destinationPath;
    }

    @Override
    public void performAction() {
        // The wizard takes its target from the folder's lookup; getDataFolder yields null when no
        // destination is set or the path does not exist on disk.
        NewFile newFile = new NewFile(getDataFolder().getLookup());
        newFile.actionPerformed(new ActionEvent(this, 0, getName()));
    }

    @Override
    public String getName() {
        return "New File...";
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    /**
     * Converts the stored path through FileUtil to a FileObject and wraps it as a DataFolder,
     * returning null for a null or missing path.
     */
    private DataFolder getDataFolder() { 
        DataFolder dataFolder = null;
        if(destinationPath != null && destinationPath.exists()){
            FileObject fileObject = FileUtil.toFileObject(destinationPath);
            dataFolder = DataFolder.findFolder(fileObject);
        }
        return dataFolder;
    }
}
