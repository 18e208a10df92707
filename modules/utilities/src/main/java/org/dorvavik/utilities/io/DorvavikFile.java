package org.dorvavik.utilities.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Objects;

import org.dorvavik.utilities.CommonUtils;

/**
 * Object used by Dorvavik to provide more functionalities than the available ones in the standard Java File object.
 */
public final class DorvavikFile 
{
    /**
     * Project folder whose sub folders hold the script folders.
     */
    private static final String TERMINAL_FOLDER = "terminal_files";

    /**
     * Never null, because setFilePath replaces null with an empty string. hashCode and the isEmpty
     * checks rely on this.
     */
    private String filePath;
    /**
     * Derived from filePath on every setFilePath call, and empty whenever filePath is empty.
     */
    private String fileName;

    /**
     * Creates a DorvavikFile object with the given file path.
     * 
     * @param filePath path of the file.
     */
    public DorvavikFile(String filePath)
    {
        this.setFilePath(filePath);
    } 

    /**
     * Sets the current file path.
     *
     * @param filePath the path to the file.
     */
    public void setFilePath(String filePath) 
    {
        if (filePath != null) 
        {
            this.filePath = filePath;
        }
        else 
        {
            this.filePath = "";
        }

        // Must run after filePath is assigned so the cached name always matches the current path.
        this.initFileName();
    }

    /**
     * Returns the current file path.
     *
     * @return file path as string.
     */
    public String getFilePath() 
    {
        return filePath;
    }
    
    /**
     * Initializes the file name of the current file.
     */
    private void initFileName() 
    {
        if ( filePath.isEmpty() == false ) 
        {
            fileName = CommonUtils.getFileName(filePath, true);
        }
        else 
        {
            fileName = "";
        }
    }
    
    /**
     * Returns the file name of the current file.
     *
     * @return file name of the current file.
     */
    private String getFileName() 
    {
        return fileName;
    }

    /**
     * Returns the folder path of the current file.
     *
     * @return folder path of the current file as String.
     */
    public String getFolderPath() 
    {
        String folderPath = "";
        
        if ( filePath.isEmpty() == false && fileName.isEmpty() == false ) 
        {
            // Cuts at the last occurrence of the name and keeps the trailing separator; e.g. with
            // name "c.txt", "/a/b/c.txt" gives "/a/b/".
            folderPath = filePath.substring(0, filePath.lastIndexOf(fileName));
        }
        
        return folderPath;
    }
    
    /**
     * Returns the name of the current file.
     * 
     * @return file name as String.
     */
    public String getName() 
    {
        return fileName;
    }

    /**
     * Returns the display name of the current file: its path relative to the script folder in
     * terminal_files (e.g. "sub" + separator + "main.js" for ".../terminal_files/scripts/sub/main.js").
     * A file outside terminal_files gets its file name.
     *
     * @return display name as String.
     */
    public String getDisplayName()
    {
        String displayName = fileName;
        final String terminalFolder = File.separator + TERMINAL_FOLDER + File.separator;
        final int terminalIndex = filePath.lastIndexOf(terminalFolder);
        if ( terminalIndex >= 0 )
        {
            // Skips the script folder below terminal_files ("scripts", "navigation_scripts").
            final int scriptFolderEnd = filePath.indexOf(File.separator, terminalIndex + terminalFolder.length());
            if ( scriptFolderEnd >= 0 )
            {
                displayName = filePath.substring(scriptFolderEnd + 1);
            }
        }
        return displayName;
    }

    /**
     * Returns a boolean value indicating whether the file exists.
     *
     * @return boolean whether the file exists.
     */
    public boolean exists() 
    {
        File f = new File(filePath);
        
        return f.exists();
    }
    
    /**
     * Deletes the current file.
     *
     * @return boolean - true, if the file could be deleted.
     */
    public boolean delete() 
    {
        boolean deleted = false;
        
        System.gc();
        File f = this.getFile();
        if ( f.exists() ) 
        {
            try
            {
                // Files.delete reports failure by exception; any IOException ends in a return
                // value of false.
                Files.delete(f.toPath());

                deleted = true;
            }
            catch (IOException e)
            {
            }
        }
        
        return deleted;
    }
    
    /**
     * Returns the File object of the current file.
     *
     * @return file object of the current file.
     */
    public File getFile()
    {
        return new File(filePath);
    }

    @Override
    public int hashCode() 
    {
        // Consistent with equals because fileName is derived from filePath, so equal paths always
        // give equal names.
        return filePath.hashCode();
    }

    @Override
    public boolean equals(Object obj) 
    {
        if (this == obj) 
        {
            return true;
        }
        if (obj == null) 
        {
            return false;
        }
        if (getClass() != obj.getClass()) 
        {
            return false;
        }
        final DorvavikFile other = (DorvavikFile) obj;
        if (!Objects.equals(this.filePath, other.filePath)) 
        {
            return false;
        }
        if (!Objects.equals(this.fileName, other.fileName)) 
        {
            return false;
        }
        return true;
    }
}
