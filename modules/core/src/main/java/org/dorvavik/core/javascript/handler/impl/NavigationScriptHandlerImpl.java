/*
 * Keeps a set of bundled navigation scripts from the extracted pclient components folder in step
 * with copies in the project's JavaScript folder, and records checksums so edited project copies
 * can be told apart from stock ones. createOrignalNSList walks the bundled folder into a map keyed
 * by display name, which is the path relative to that folder. copyDefaultNavigationScripts, load
 * and updateJSFiles match each entry with the project file at the JavaScript folder plus that
 * display name, using the inherited getJSFileInfo. save writes each entry's checksums and
 * notification flags, plus the installed pclient version, into a DSNavigationScriptProperties. On
 * the next session, load compares that stored version with the installed one to decide whether
 * unedited copies are overwritten and edited ones raise an update notification.
 */
package org.dorvavik.core.javascript.handler.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import org.openide.util.Exceptions;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.project.DSNavigationScriptFiles;
import org.dorvavik.datastorage.properties.project.DSNavigationScriptProperties;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.system.SystemUtils;

public class NavigationScriptHandlerImpl extends JavaScriptHandlerImpl
{
    /**
     * Persisted per-script state that load reads and save rewrites; when the constructor gets
     * none, it builds an empty one and fills it straight away through save.
     */
    private DSNavigationScriptProperties dsNavigationScriptProperties;
    /**
     * Bundled scripts keyed by display name, for example "user_nav.js" at the top level or
     * "include/lib.js" one folder down; the first file found for a display name keeps the slot.
     */
    private HashMap<String, NavigationJSFileInfo> originalNSList;
    /**
     * Starts as the installed pclient version; load replaces it with the stored version, and save
     * sets it back to the installed one.
     */
    private String pclientNSVersion;
    /**
     * Set after the first updateJSFiles call so load runs only once per handler.
     */
    private boolean initialized = false;
    
    public NavigationScriptHandlerImpl(DmProjekt dmProjekt, String jsPath, String name)
    {
        // Passing null takes the new-project path of the main constructor, which copies the
        // bundled scripts and saves at once.
        this(dmProjekt, jsPath, name, null);
    }
    
    public NavigationScriptHandlerImpl(DmProjekt dmProjekt, String jsPath, String name, DSNavigationScriptProperties dsNavigationScriptProperties)
    {
        super(dmProjekt, jsPath, name);
        
        originalNSList = new HashMap<>();
        // Read before any load so load can compare the installed version against the one stored in
        // the properties.
        pclientNSVersion = ToolConfiguration.getInstance().getModuleVersion(ToolConfiguration.DorvavikModuleName.MODULE_PCLIENT, false);
            
        // New project: the map must be built before copying, because the copy loop walks the map,
        // and existing project files are kept since overwriting is off.
        if (dsNavigationScriptProperties == null)
        {
            this.dsNavigationScriptProperties = new DSNavigationScriptProperties();
            createOrignalNSList();
            copyDefaultNavigationScripts(getJavaScriptFolderPath(), false);
            
            // Saving here records the original and project checksums and the version, so a later
            // load has a baseline to compare against.
            save();
        }
        else
        {
            // With saved properties the map stays empty until load runs, which the first
            // updateJSFiles call does.
            this.dsNavigationScriptProperties = dsNavigationScriptProperties;
        }
    }
    
    @Override
    public boolean hasWarnings()
    {
        // The superclass warning wins; the scripts are checked only when it reports none, and the
        // loop stops at the first entry with a pending notification.
        boolean hasWarnings = super.hasWarnings();
        
        if (!hasWarnings)
        {
            synchronized (SYNC)
            {
                //Check if any NS has a update notification
                for (NavigationJSFileInfo currentInfo : originalNSList.values())
                {
                    if (currentInfo.isShowUpdateNotification())
                    {
                        hasWarnings = true;
                        break;
                    }
                }
            }
        }
        
        return hasWarnings;
    }
    
    /**
     * Only clears the in-memory flags; they reach the properties when save runs next.
     */
    public void removeAllUpdateNotifications()
    {
        synchronized (SYNC)
        {
            for (NavigationJSFileInfo currentInfo : originalNSList.values())
            {
                currentInfo.setShowUpdateNotification(false);
            }
        }
    }
    
    @Override
    public void freeMemory()
    {
        super.freeMemory();
        
        synchronized (SYNC)
        {
            // The map is refilled by recreateNavigationScripts or load, which rebuild it from the
            // bundled folder.
            originalNSList.clear();
        }
    }
    
    
    public String getPClientNSVersion()
    {
        return pclientNSVersion;
    }
    
    public void setPClientNSVersion(String pclientVersion)
    {
        this.pclientNSVersion = pclientVersion;
    }
    
    /**
     * Returns null when no bundled script has that display name.
     */
    public NavigationJSFileInfo getOriginalJSFileInfo(String displayName)
    {
        NavigationJSFileInfo originalJSInfo = null;
        
        synchronized (SYNC)
        {
            if (originalNSList != null)
            {
                originalJSInfo = originalNSList.get(displayName);
            }
        }
        
        return originalJSInfo;
    }
    
    /**
     * With overwriteExisting true every project copy is replaced by its bundled file and its
     * current checksum reset to the original; with false, existing copies stay and only their
     * checksums are read.
     */
    public void recreateNavigationScripts(boolean overwriteExisting)
    {
        synchronized (SYNC)
        {
            createOrignalNSList();
            
            copyDefaultNavigationScripts(getJavaScriptFolderPath(), overwriteExisting); //Copy the PClient NS to the project
        }
    }
    
    @Override
    public boolean load()
    {
        boolean loaded = false;
        
        if (dsNavigationScriptProperties != null)
        {
            //Check if the PClient navigation scripts are the same version
            boolean tempNewPClientVersion = !Objects.equals(pclientNSVersion, dsNavigationScriptProperties.getPclientNavigationScriptVersion());
            // The version flag was computed before this line; from here the field holds the stored
            // version until the next save. Example: installed "2.1", stored "2.0" gives a true
            // flag and a field value of "2.0".
            pclientNSVersion = dsNavigationScriptProperties.getPclientNavigationScriptVersion();
            
            
            synchronized (SYNC)
            {
                // Rebuilding first gives each new entry a current checksum equal to its bundled
                // checksum, which is the value compared below.
                createOrignalNSList();

                for (NavigationJSFileInfo currentPClientNSFileInfo : originalNSList.values())
                {
                    // Only scripts present in the saved properties are examined; a bundled script
                    // added since the last save keeps its default flags.
                    DSNavigationScriptFiles dsSavedNSFile = dsNavigationScriptProperties.getNavigationScriptMapEntry(currentPClientNSFileInfo.getDisplayName());
                    
                    if (dsSavedNSFile != null)
                    {
                       JSFileInfo projectNSFileInfo = getJSFileInfo(getJavaScriptFolderPath() + File.separator + currentPClientNSFileInfo.getDisplayName());
                       
                       if (projectNSFileInfo == null) //Project script deleted
                       {
                           // A missing project copy is only flagged; it is not restored here.
                           currentPClientNSFileInfo.setDeleted(true);
                       }
                       else
                       {
                            // A mismatch means the project copy differs from the bundled file as
                            // it is now, either because the user edited it or because the bundled
                            // file changed.
                            if (!Objects.equals(currentPClientNSFileInfo.getCurrentCRC(), projectNSFileInfo.getCurrentCRC())) //File modified
                            {
                                // The saved entry's modified flag tells the two cases apart.
                                if (dsSavedNSFile.isModified()) //File modified by user
                                {
                                    //Keep the modifications
                                    currentPClientNSFileInfo.setCurrentCRC(projectNSFileInfo.getCurrentCRC());

                                    //Show update notification
                                    if (tempNewPClientVersion) //New version available?
                                    {
                                        // Edited copy and a new version: the edit is kept and the
                                        // flags make hasWarnings report it.
                                        currentPClientNSFileInfo.setNewScriptAvailable(true);
                                        currentPClientNSFileInfo.setShowUpdateNotification(true);
                                    }
                                    else //Same version => keep previous settings
                                    {
                                        // Same version: the flags saved last time are restored, so
                                        // a dismissed notification stays dismissed.
                                        currentPClientNSFileInfo.setNewScriptAvailable(dsSavedNSFile.isNewScriptAvailable());
                                        currentPClientNSFileInfo.setShowUpdateNotification(dsSavedNSFile.isShowUpdateNotification());
                                    }
                                }
                                else //File not modified by user
                                {
                                    // Unedited copy and a new version: the project copy is
                                    // silently replaced by the bundled file; with the same version
                                    // nothing is done.
                                    if (tempNewPClientVersion) //New version available?
                                    {
                                        try
                                        {
                                            //Create the folder if it does not exist
                                            File jsDestFile = new File(getJavaScriptFolderPath() + File.separator + currentPClientNSFileInfo.getDisplayName());
                                            // Drops the trailing separator and file name to get
                                            // the parent folder, for example
                                            // ".../js/include/lib.js" becomes ".../js/include".
                                            String folderPath = jsDestFile.getAbsolutePath().replace(File.separator + jsDestFile.getName(), "");
                                            File folder = new File(folderPath);
                                            folder.mkdirs();

                                            //Copy the pclient file to the project
                                            CopyUtils.copyFile(currentPClientNSFileInfo.getOriginalPath(), jsDestFile.getAbsolutePath(), false);

                                        }
                                        catch (IOException ex)
                                        {
                                            // A failed copy is logged and the old project file is
                                            // left in place.
                                            SystemUtils.printStackTrace(ex, false);
                                        }
                                    }
                                }
                            }
                       }
                    }
                }
            }
        }
        
        return loaded;
    }
    
    @Override
    public DSNavigationScriptProperties save()
    {
        synchronized (SYNC)
        {
            if (dsNavigationScriptProperties == null)
            {
                // Ensures there is always a target to fill, even if no properties were ever
                // loaded.
                dsNavigationScriptProperties = new DSNavigationScriptProperties();
            }
            
            // The properties are reinitialised before being refilled from the current map.
            dsNavigationScriptProperties.reinit();

            // The installed version is written, not the one load read, so the next load sees a
            // version change only if pclient is updated again.
            pclientNSVersion = ToolConfiguration.getInstance().getModuleVersion(ToolConfiguration.DorvavikModuleName.MODULE_PCLIENT, false);
            dsNavigationScriptProperties.setPclientNavigationScriptVersion(pclientNSVersion);

            for (NavigationJSFileInfo currentNSFileInfo : originalNSList.values())
            {
                JSFileInfo projectNSFileInfo = getJSFileInfo(getJavaScriptFolderPath() + File.separator + currentNSFileInfo.getDisplayName());
                // An empty checksum is stored when the project copy no longer exists.
                String projectFileMD5 = "";

                if (projectNSFileInfo != null)
                {
                    projectFileMD5 = projectNSFileInfo.getCurrentCRC();
                }

                // Each entry keeps the bundled file's checksum and the project file's checksum
                // side by side.
                DSNavigationScriptFiles dsNavScriptFile = new DSNavigationScriptFiles(currentNSFileInfo.getDisplayName(), currentNSFileInfo.getOriginalCRC(), projectFileMD5);
                dsNavScriptFile.setNewScriptAvailable(currentNSFileInfo.isNewScriptAvailable());
                dsNavScriptFile.setShowUpdateNotification(currentNSFileInfo.isShowUpdateNotification());

                dsNavigationScriptProperties.addNavigationScriptMapEntry(dsNavScriptFile);
            }
        }
        
        // Called after the lock is released.
        super.save();
        
        return dsNavigationScriptProperties;
    }
    
    /**
     * For each bundled script whose source file exists, creates the target subfolder if needed and
     * then either reads the checksum of the existing project copy or copies the bundled file into
     * place.
     */
    public void copyDefaultNavigationScripts(String destFolder, boolean overwriteExisting)
    {
        synchronized (SYNC)
        {
            //Copy the Navigation Scripts to the project directory
            for (NavigationJSFileInfo currentNSFile : originalNSList.values())
            {
                File originalNSFile = new File(currentNSFile.getOriginalPath());
                File projectNSFile = new File(destFolder + File.separator + currentNSFile.getDisplayName());

                if (originalNSFile.exists())
                {
                    //Create the folder if it does not exist
                    String folderPath = projectNSFile.getAbsolutePath().substring(0, projectNSFile.getAbsolutePath().lastIndexOf(File.separator));
                    File folder = new File(folderPath);

                    if (!folder.exists())
                    {
                        folder.mkdirs();
                    }

                    try
                    {
                        // An existing copy is kept, and its checksum is recorded so a difference
                        // from the original checksum marks it as edited.
                        if (projectNSFile.exists() && !overwriteExisting)
                        {
                            try
                            {
                                // If hashing fails, the entry keeps its previous current checksum.
                                String md5 = CommonUtils.createFileMD5(projectNSFile.getAbsolutePath());
                                currentNSFile.setCurrentCRC(md5);
                            }
                            catch (Exception e)
                            {
                                //Keep the previous CRC
                            }
                        }
                        else
                        {
                            //Copy to replace or new file
                            FileInputStream fin = new FileInputStream(originalNSFile);
                            FileOutputStream fout = new FileOutputStream(projectNSFile);

                            CopyUtils.copyFileBuffered(fin, fout);
                            // The new copy matches the bundled file byte for byte, so the original
                            // checksum is reused without rereading the file.
                            currentNSFile.setCurrentCRC(currentNSFile.getOriginalCRC());
                        }
                    }
                    catch (IOException ex)
                    {
                        // A failed copy is logged and the loop goes on with the next script.
                        SystemUtils.printStackTrace(ex, false);
                    }
                }
            }
        }
    }
    
    @Override
    protected boolean updateJSFiles()
    {
        // The superclass rescans the project's files first, so the getJSFileInfo lookups below see
        // the current state.
        boolean updatedFiles = super.updateJSFiles();
        
        //Load the data once
        if (!initialized)
        {
            // The first call runs load, which compares against the saved properties and may
            // overwrite unedited copies.
            load();
            initialized = true;
        }
        
        for (NavigationJSFileInfo currentNSFileInfo : originalNSList.values())
        {
            JSFileInfo projectNSFileInfo = getJSFileInfo(getJavaScriptFolderPath() + File.separator + currentNSFileInfo.getDisplayName());

            // Each pass resets the deleted flag and current checksum from the project file, so a
            // restored file is no longer marked deleted.
            if (projectNSFileInfo == null)
            {
               currentNSFileInfo.setDeleted(true);
            }
            else
            {
                currentNSFileInfo.setDeleted(false);
                currentNSFileInfo.setCurrentCRC(projectNSFileInfo.getCurrentCRC());
            }
        }
        
        return updatedFiles;
    }
    
    private boolean createOrignalNSList()
    {
        boolean createdList = false;
        
        synchronized (SYNC)
        {
            // Fixed source folder: pclient, simulation, navigation_scripts under the extracted
            // components folder. Entries already in the map are kept, because the walk adds only
            // display names not yet present.
            File pclientNavigationScriptsFolder = new File(ArchiveInstall.getExtractedComponentsFolder() + File.separator + 
                                                            "pclient" + File.separator + "simulation" + File.separator + "navigation_scripts");
            
            try
            {
                createOrignalNSList(pclientNavigationScriptsFolder);
                
                createdList = true;
            }
            catch (IOException ex)
            {
                // A missing folder is logged and the method returns false, leaving the map as it
                // was.
                SystemUtils.printStackTrace(ex, true);
            }
        }
        
        return createdList;
    }
    
    private void createOrignalNSList(File sourceFolder) throws FileNotFoundException, IOException
    {
        // The root is passed as both arguments, so top-level files get an empty display-name
        // prefix.
        createOrignalNSList(sourceFolder, sourceFolder);
    }
    
    /**
     * Recursive walk that adds one entry per JavaScript file; a subFolder that is not a directory
     * throws FileNotFoundException.
     */
    private void createOrignalNSList(File sourceFolder, File subFolder) throws FileNotFoundException, IOException
    {
        synchronized (SYNC)
        {
            if (!subFolder.isDirectory())
            {
                throw new FileNotFoundException("Not a folder: '" + sourceFolder.getAbsolutePath() + "'");
            }
            
            for (File currentFile : subFolder.listFiles())
            {
                //Outside the include folder default_ files are renamed to user_
                String newName = currentFile.getName();
                String displayName = "";
                
                if (!subFolder.getName().equals("include"))
                {
                    // Only the direct parent's name is checked: "default_nav.js" in the top folder
                    // becomes "user_nav.js", while "include/default_lib.js" keeps its name.
                    newName = currentFile.getName().replace("default_", "user_");
                }
                
                if (!Objects.equals(sourceFolder.getAbsolutePath(), subFolder.getAbsolutePath()))
                {
                    // Prefix is the subfolder's path relative to the root plus a separator, for
                    // example ".../navigation_scripts/include" gives "include/".
                    displayName = subFolder.getAbsolutePath().replace(sourceFolder.getAbsolutePath() + File.separator, "") + File.separator;
                }

                if (currentFile.isDirectory())
                {
                    // Subfolders are walked with the same root so their display names keep the
                    // full relative path.
                    createOrignalNSList(sourceFolder, currentFile);
                }
                else if (isJSFile(currentFile))
                {
                    String md5 = "";
                    
                    try
                    {
                        // If hashing fails, the message is printed and both checksums start as the
                        // empty string.
                        md5 = CommonUtils.createFileMD5(currentFile.getAbsolutePath());
                    }
                    catch (Exception ex)
                    {
                        Exceptions.printStackTrace(ex);
                    }

                    displayName += newName;
                    
                    // A rename can collide with an existing name, for example "default_a.js" and
                    // "user_a.js" in one folder; whichever listFiles returns first is kept.
                    if (!originalNSList.containsKey(displayName))
                    {
                        // Current and original checksums start equal, so isModified is false until
                        // a project checksum is recorded.
                        NavigationJSFileInfo fileInfo = new NavigationJSFileInfo(newName, displayName, md5, md5, currentFile.getAbsolutePath());
                        originalNSList.put(displayName, fileInfo);
                    }
                }
            }
        }
    }

    /**
     * Mutable record for one bundled script: where it came from, its bundled and current
     * checksums, and the deleted and notification flags that save persists.
     */
    public class NavigationJSFileInfo
    {
        private String name;
        private String displayName;
        /**
         * Checksum of the project copy, set by copyDefaultNavigationScripts, load and
         * updateJSFiles.
         */
        private String currentCRC;
        /**
         * Checksum of the bundled file, read when the map was built.
         */
        private String originalCRC;
        private String originalPath;
        private boolean deleted;
        private boolean newScriptAvailable;
        private boolean showUpdateNotification;
        
        public NavigationJSFileInfo(String name, String displayName, String currentCRC, String originalCRC, String originalPath)
        {
            this.name = name;
            this.displayName = displayName;
            this.currentCRC = currentCRC;
            this.originalCRC = originalCRC;
            this.deleted = false;
            this.originalPath = originalPath;
            this.newScriptAvailable = false;
            this.showUpdateNotification = false;
        }
        
        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getDisplayName()
        {
            return displayName;
        }

        public void setDisplayName(String displayName)
        {
            this.displayName = displayName;
        }

        public String getCurrentCRC()
        {
            return currentCRC;
        }

        public void setCurrentCRC(String currentCRC)
        {
            this.currentCRC = currentCRC;
        }

        public String getOriginalCRC()
        {
            return originalCRC;
        }

        public void setOriginalCRC(String originalCRC)
        {
            this.originalCRC = originalCRC;
        }

        public boolean isDeleted()
        {
            return deleted;
        }

        public void setDeleted(boolean deleted)
        {
            this.deleted = deleted;
        }

        public String getOriginalPath()
        {
            return originalPath;
        }

        public void setOriginalPath(String originalPath)
        {
            this.originalPath = originalPath;
        }

        public boolean isNewScriptAvailable()
        {
            return newScriptAvailable;
        }

        public void setNewScriptAvailable(boolean newScriptAvailable)
        {
            this.newScriptAvailable = newScriptAvailable;
        }

        public boolean isShowUpdateNotification()
        {
            return showUpdateNotification;
        }

        public void setShowUpdateNotification(boolean showUpdateNotification)
        {
            this.showUpdateNotification = showUpdateNotification;
        }
        
        /**
         * True when the project copy's checksum differs from the bundled one, including when
         * either checksum is the empty string and the other is not.
         */
        public boolean isModified()
        {
            return !Objects.equals(currentCRC, originalCRC);
        }

        @Override
        public String toString()
        {
            return "DisplayName: " + getDisplayName() + " [ShowUpdate: " + showUpdateNotification + "]";
        }
       
    }
}
