package org.dorvavik.utilities;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObjectNotFoundException;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Singleton class that hold methods for writing entries into file as well as for showing this file.
 * 
 */
public class FileLogger{

    /**
     * Empty until setPath is called. log appends to whatever file this names at call time.
     */
    String path = "";
    
    // a private Constructor prevents any other 
    // class from instantiating 
    private static final FileLogger  INSTANCE  = new FileLogger();
    public static FileLogger getDefault() { return INSTANCE; }
    
    private FileLogger(){}
    
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
    
    /**
     * Print message to file. This method is synchronized.
     * @param msg
     */
    public synchronized void log(String msg){

        // Calls are serialized on the single instance, so lines from threads in this process are
        // not interleaved.
        DataOutputStream dos = null;
        try {
            // The file is opened in append mode and closed on every call. writeBytes keeps only
            // the low byte of each char.
            dos = new DataOutputStream(new FileOutputStream(path, true));
            dos.writeBytes(msg+"\n");
            dos.close();
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }    
    }
    
    /**
     * Open RO Editor for viewing the log file.
     */
    public void openLogInEditor(){
        
        File file = new File(path);
        
        if (file != null) {
            FileObject fo = FileUtil.toFileObject(file);
            try {
                ROEditor editor = new ROEditor(fo);
                editor.open();
            } catch (DataObjectNotFoundException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }   
    }
}
