package telrarix.ui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;

import telrarix.ui.datatypes.ProjectUIOpenProject;
import telrarix.utilities.io.FileUtils;
import telrarix.utilities.jre.JavaRuntimeInfo;

/**
 * Holds the launcher settings in the shared data object. They are read from files addressed
 * relative to the working directory: "." is the binary folder, ".." holds etc, and "../.." holds
 * userdir and cachedir. On save they are written back.
 */
public class LauncherFrameLogic implements ILauncherFrameLogic {

    private static final String BINARY_PATH = "." ;
    private static final String ETC_PATH = ".." + File.separator + "etc" ;
    private static final String PROJECT_UI_PATH = ".." + File.separator + ".." + File.separator + "userdir" + File.separator + "config" + File.separator + "Preferences" + File.separator + 
            "org" + File.separator + "netbeans" + File.separator + "modules" + File.separator + "projectui.properties" ;
    private static final String ROOT_PREFERENCES_PATH = ".." + File.separator + ".." + File.separator + "userdir" + File.separator + "config" + File.separator + "Preferences.properties" ;
    private static final String WINDOWS_2_LOCAL_COMPONENT_PATH = ".." + File.separator + ".." + File.separator + "userdir" + File.separator + "config" + File.separator + "Windows2Local" + File.separator + "Components" ;
    private static final String CACHEDIR_PATH = ".." + File.separator + ".." + File.separator + "cachedir" ;
    
    private final LauncherFrameData data ;
    private final LauncherFrameData originalData ;
    
    /**
     * Order matters: the init calls fill data first, and only then is the snapshot copied. That
     * way values read from disk count as unchanged, and saveUsedMemory writes the .conf only when
     * the user picked a different value.
     */
    public LauncherFrameLogic(LauncherFrameData data) {
        this.data = data ;
        //set the Java Runtime automatically
        initJavaRuntime();
        //set the used memory automatically
        initUsedMemory() ;
        //set teh open projects automatically
        initOpenProjects();
        //set the value of the clear cache field
        initClearCache();
        
        //initializing a data holder to monitor the data changes
        originalData = new LauncherFrameData(data) ;
    }
    
    /**
     * Reads the jdkhome value from the first .conf in etc. Example: the line jdkhome="jre" gives
     * beginIndex just past the opening quote and endIndex at the closing quote, so the value is
     * jre. That yields ../jre/bin/java.exe. The runtime fields are set only if that file exists,
     * and that is all canLaunched checks.
     */
    private void initJavaRuntime() {
        File confFile = getConfFile();
        if (confFile != null) {
            String confFileContent = readFile(getConfFile());
            if (confFileContent != null && !confFileContent.isEmpty()) {
                String jdkhome = "jdkhome=" ;
                int indexOfjdkhome = confFileContent.indexOf(jdkhome);
                int beginIndex = indexOfjdkhome + jdkhome.length() + 1 ; //plus 1, because we don't want to have the " sing in the path (the jdkhome value is wrapped in "..." in  the file)
                int endIndex = confFileContent.indexOf("\n", indexOfjdkhome) - 1 ; //-1, because we don't want to have the " sing in the path (the jdkhome value is wrapped in "..." in  the file)
                try {
                    String javaRuntimeRootPath = confFileContent.substring(beginIndex, endIndex) ;
                    String javaRuntimePath = javaRuntimeRootPath + "/bin/java.exe" ;
                    //check the path syntax
                    Paths.get(javaRuntimePath) ;
                    // The jdkhome value is resolved against the parent of the binary folder, not
                    // the working directory itself.
                    javaRuntimePath = ".." + File.separator + javaRuntimePath ;
                    File javaRuntime = new File(javaRuntimePath) ;
                    if (javaRuntime.exists()) {
                        //the "java" file really exists, so we can display the java runtime version
                        JavaRuntimeInfo javaRuntimeInfo = new JavaRuntimeInfo(javaRuntime.getAbsolutePath()) ;
                        setJavaRuntime(javaRuntimeInfo.getVersion() + " - " + (javaRuntimeInfo.is64bits()?"64Bit":"32Bit"));
                        setJavaRuntimePath(javaRuntimeInfo.getPath());
                    }
                } catch (IndexOutOfBoundsException ex) {
                    //something went wrong with reading the .conf file or parsing the java path, parsing the value from the pattern "jdkhome=".. etc"
                    //just dont prefill the path and the version
                    ex.printStackTrace(System.err);
                }
            }
        }
    }
    
    /**
     * The first match in this order wins. No listed value is a substring of another, so Xmx16g is
     * not taken for Xmx1g. Any other size leaves usedMemory unchanged.
     */
    private void initUsedMemory() {
        File confFile = getConfFile();
        if (confFile != null) {
            String confFileContent = readFile(getConfFile());
            if (confFileContent != null && !confFileContent.isEmpty()) {
                //now select the memory value from the Xmx setting
                if (confFileContent.contains("Xmx1g")) {
                    setUsedMemory(1);
                } else if (confFileContent.contains("Xmx2g")) {
                    setUsedMemory(2);
                } else if (confFileContent.contains("Xmx4g")) {
                    setUsedMemory(4);
                } else if (confFileContent.contains("Xmx8g")) {
                    setUsedMemory(8);
                } else if (confFileContent.contains("Xmx16g")) {
                    setUsedMemory(16);
                } else if (confFileContent.contains("Xmx32g")) {
                    setUsedMemory(32);
                }
            }
        }
    }
    
    /**
     * Scanning starts at index 0 and stops at the first index missing either a display name or a
     * URL, so entries after a gap are never read. A project is listed, marked selected, only if
     * its folder, its project.ini and the file named by project_file all exist. Index still
     * advances when a project is skipped, so a skipped entry does not end the scan.
     */
    private void initOpenProjects() {
        File projectUIFile = getProjectUIFile();
        if (projectUIFile != null) {
            String projectUIFileContent = readFile(getProjectUIFile());
            if (projectUIFileContent != null && !projectUIFileContent.isEmpty()) {
                boolean abort = false ;
                int index = 0 ;
                while (!abort)
                {
                    //the projectui.properties file contains the last open projects, so we have no fix indexes
                    //therefore we need to start counting from 0
                    if (projectUIFileContent.contains("openProjectsDisplayNames." + index) && projectUIFileContent.contains("openProjectsURLs." + index))
                    {
                        //there is another value that we could find
                        //parse the current project in the loop for the displayname, the url and the icon name
                        String searchStringDisplayName = "openProjectsDisplayNames." + index + "=" ;
                        int indexStartDisplayName = projectUIFileContent.indexOf(searchStringDisplayName);
                        int indexEndDisplayName = projectUIFileContent.indexOf("\n", indexStartDisplayName) ;
                        String openProjectDisplayName = projectUIFileContent.substring(indexStartDisplayName + searchStringDisplayName.length(), indexEndDisplayName);
                        // The file:/ prefix is stripped, and only %20 is decoded. For example,
                        // file:/C:/My%20Proj becomes C:/My Proj.
                        String searchStringURL = "openProjectsURLs." + index + "=file:/" ; 
                        int indexStartURL = projectUIFileContent.indexOf(searchStringURL);
                        int indexEndURL = projectUIFileContent.indexOf("\n", indexStartURL) ;
                        String openProjectURL = projectUIFileContent.substring(indexStartURL + searchStringURL.length(), indexEndURL);
                        openProjectURL = openProjectURL.replaceAll("%20", " ") ;
                        String searchStringIcon = "openProjectsIcons." + index + "=";
                        int indexStartIcon = projectUIFileContent.indexOf(searchStringIcon);
                        int indexEndIcon = projectUIFileContent.indexOf("\n", indexStartIcon) ;
                        String openProjectIcon = projectUIFileContent.substring(indexStartIcon + searchStringIcon.length(), indexEndIcon);
                        //check if there is a project.ini file in the folder
                        File projectFolder = new File(openProjectURL);
                        if (projectFolder.exists()) {
                            File projectIni = new File(projectFolder.getAbsolutePath() + File.separator + "project.ini") ;
                            if (projectIni.exists()) {
                                //there is a projectIni, read it for the project_file
                                String projectIniFileContent = readFile(projectIni);
                                if (projectIniFileContent != null && !projectIniFileContent.isEmpty() && projectIniFileContent.contains("project_file")) {
                                    String searchStringProjectFile = "project_file=" ;
                                    int indexStartProjectFile = projectIniFileContent.indexOf(searchStringProjectFile);
                                    int indexEndProjectFile = projectIniFileContent.indexOf("\n", indexStartProjectFile) ;
                                    String openProjectProjectFileURL = projectIniFileContent.substring(indexStartProjectFile + searchStringProjectFile.length(), indexEndProjectFile) ;
                                    //search the file
                                    File projectFile = new File(openProjectProjectFileURL);
                                    if (projectFile.exists()) {
                                        //the project file exists, so the project is added to the list
                                        getOpenProjects().add(new ProjectUIOpenProject(true, openProjectDisplayName, openProjectURL, openProjectProjectFileURL, openProjectIcon)) ;
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        //no openProjectsDisplayNames and openProjectsURLs entry in the file, we can abort the search
                        abort = true ;
                    }
                    index++;
                }
            }
        }
    }
    
    /**
     * Boolean.valueOf gives true only for "true", ignoring case. CLEAR_CACHE=TRUE gives true,
     * while CLEAR_CACHE=1 gives false. Without the key, the field keeps its current value.
     */
    private void initClearCache() {
        File rootPreferencesFile = getRootPreferencesFile();
        if (rootPreferencesFile != null) {
            String rootPreferencesFileContent = readFile(rootPreferencesFile);
            if (rootPreferencesFileContent != null && !rootPreferencesFileContent.isEmpty()) {
                if (rootPreferencesFileContent.contains("CLEAR_CACHE")) {
                    String searchStringClearCache = "CLEAR_CACHE=" ;
                    int indexStartClearCache = rootPreferencesFileContent.indexOf(searchStringClearCache);
                    int indexEndClearCache = rootPreferencesFileContent.indexOf("\n", indexStartClearCache) ;
                    String clearCacheStr = rootPreferencesFileContent.substring(indexStartClearCache + searchStringClearCache.length(), indexEndClearCache) ;
                    setClearCache(Boolean.valueOf(clearCacheStr));
                }
            }
        }
    }
    
    @Override
    public String getJavaRuntime() {
        return data.getJavaRuntime() ;
    }

    @Override
    public void setJavaRuntime(String javaRuntime) {
        data.setJavaRuntime(javaRuntime);
    }

    @Override
    public String getJavaRuntimePath() {
        return data.getJavaRuntimePath() ;
    }
    
    @Override
    public void setJavaRuntimePath(String javaRuntimePath) {
        data.setJavaRuntimePath(javaRuntimePath);
    }

    @Override
    public int getUsedMemory() {
        return data.getUsedMemory() ;
    }

    @Override
    public void setUsedMemory(int usedMemory) {
        data.setUsedMemory(usedMemory);
    }

    @Override
    public ArrayList<ProjectUIOpenProject> getOpenProjects() {
        return data.getOpenProjects() ;
    }

    @Override
    public void setOpenProjects(ArrayList<ProjectUIOpenProject> openProjects) {
        data.setOpenProjects(openProjects) ;
    }

    @Override
    public boolean isDebugConsole() {
        return data.isDebugConsole() ;
    }

    @Override
    public void setDebugConsole(boolean debugConsole) {
        data.setDebugConsole(debugConsole);
    }
    
    @Override
    public boolean isClearCache() {
        return data.isClearCache() ;
    }

    @Override
    public void setClearCache(boolean clearCache) {
        data.setClearCache(clearCache);
    }
    
    /**
     * Takes the first name that contains ".conf" anywhere, in listFiles order, which has no
     * guaranteed sort. Returns null when etc is missing or nothing matches.
     */
    private File getConfFile() {
        File confFile = null ;
        File etcFolder = new File(ETC_PATH) ;
        if (etcFolder.exists()) {
            //etc folder exists, get the first file matching *.conf
            File[] etcFiles = etcFolder.listFiles();
            confFile = null;
            for (File currentFile : etcFiles) {
                if (currentFile.getName().contains(".conf")) {
                    confFile = currentFile;
                    //we have found the file, that's all that we wanted
                    break;
                }
            }
        }
        return confFile ;
    }
    
    /**
     * Never null. A missing file shows up as a null return from readFile instead.
     */
    private File getProjectUIFile() {
        return new File(PROJECT_UI_PATH) ;
    }
    
    private File getRootPreferencesFile() {
        return new File(ROOT_PREFERENCES_PATH) ;
    }
    
    /**
     * Every name containing "64.exe" overwrites the previous match, so the last one in listing
     * order wins. Returns null when none matches.
     */
    private File getApplicationBinary() {
        File applicationBinary = null ;
        File applicationBinaryDirectory = new File(BINARY_PATH) ;
        if (applicationBinaryDirectory.exists()) {
            //check, if there is some file whose name ends with 64.exe, the last match is used
            File[] binFolderFiles = applicationBinaryDirectory.listFiles() ;
            for (File currentFile : binFolderFiles) {
                if (currentFile.getName().contains("64.exe")) {
                    applicationBinary = currentFile ;
                }
            }
        }
        return applicationBinary ;
    }
    
    @Override
    public boolean canLaunched() {
        boolean canLaunched = false ;
        if (getJavaRuntimePath() != null && !getJavaRuntimePath().isEmpty()) {
            canLaunched = true ;
        }
        return canLaunched ;
    }
    
    @Override
    public void launch() {
        File binaryDirectory = new File(BINARY_PATH) ;
        if (binaryDirectory.exists()) {
            //execute the Dorvavik binary, which is located in the binaries directory
            try {
                Process process ;
                if (isDebugConsole()) {
                    // Debug mode starts the binary in a new console window through start. /K keeps
                    // that window open after the program ends.
                    process = Runtime.getRuntime().exec("cmd /c start cmd.exe /K \"" + getApplicationBinary().getName() + "\"") ;
                } else {
                    process = Runtime.getRuntime().exec(getApplicationBinary().getName()) ;
                }
                if (process != null) {
                    System.out.println("Process created to start the Dorvavik applicaction");
                }
            } catch (IOException ex) {
                ex.printStackTrace(System.err);
            }
        }
    }
    
    @Override
    public void save() {
        //save the used memory
        saveUsedMemory();
        //save the open projects
        saveOpenProjects();
        //delete the windows2local components (delete windows open before last run)
        deleteOpenFiles() ;
        if (isClearCache()) {
            if (deleteCacheDirectory()) {
                //after deleting is done, the setting should be reset
                setClearCache(false) ;
                //write the new value to the setting file
                saveClearCache();
            }
        }
    }
    
    /**
     * Replaces the -J-Xmx token up to the next space, quote or line end. Example: "-J-Xmx2g -J-Xss2m" with usedMemory
     * 8 becomes "-J-Xmx8g -J-Xss2m". String.replace changes every identical occurrence of that
     * token.
     */
    private void saveUsedMemory() {
        File confFile = getConfFile();
        if (confFile != null) {
            String confFileContent = readFile(getConfFile());
            if (confFileContent != null && !confFileContent.isEmpty()) {
                //now manipulate (-J-Xmx...) the needed memory value
                confFileContent.replace("-J-Xmx", ETC_PATH) ;
                int i = confFileContent.indexOf("-J-Xmx") ;
                if (i >= 0) {
                    int j = i ;
                    while (j < confFileContent.length() && " \"\n".indexOf(confFileContent.charAt(j)) < 0) {
                        j++ ;
                    }
                    String memoryOption = confFileContent.substring(i, j) ;
                    confFileContent = confFileContent.replace(memoryOption, "-J-Xmx" + getUsedMemory()+ "g") ;
                }
                //before we save the .conf file, let's check the modifications
                if (data.getUsedMemory() != originalData.getUsedMemory()) {
                    //save this
                    writeFile(getConfFile(), confFileContent) ;
                }
            }
        }
    }
    
    /**
     * Removes the old display name, icon and URL entries, then prepends the selected projects.
     * They are renumbered from 0 in list order, and unselected ones are dropped. Example: three
     * projects with the second unselected are written as indices 0 and 1. The file is rewritten
     * even when nothing changed.
     */
    private void saveOpenProjects() {
        File projectUIFile = getProjectUIFile() ;
        if (projectUIFile != null) {
            String projectUIFileContent = readFile(getProjectUIFile());
            if (projectUIFileContent != null && !projectUIFileContent.isEmpty()) {
                //delete the old entries
                projectUIFileContent = projectUIFileContent.replaceAll("openProjectsDisplayNames\\.[0-9]=.*\n", "") ;
                projectUIFileContent = projectUIFileContent.replaceAll("openProjectsIcons\\.[0-9]=.*\n", "") ;
                projectUIFileContent = projectUIFileContent.replaceAll("openProjectsURLs\\.[0-9]=.*\n", "") ;
                //add the new entries looping over the project list
                StringBuilder sb = new StringBuilder() ;
                int nextUnusedIndex = 0 ;
                for (ProjectUIOpenProject currentOpenProject : getOpenProjects()) {
                    if (currentOpenProject.isSelected()) {
                        //only selected values are updated
                        //in the TelraRix there can be only a subset of values to be modifed, we need to keep the order
                        sb.append("openProjectsDisplayNames.").append(nextUnusedIndex).append("=").append(currentOpenProject.getProjectDisplayName()).append("\n") ;
                        sb.append("openProjectsIcons.").append(nextUnusedIndex).append("=").append(currentOpenProject.getProjectIcon()).append("\n");
                        // The file:/ prefix is added back here. Spaces are written as is, not
                        // re-encoded as %20.
                        sb.append("openProjectsURLs.").append(nextUnusedIndex).append("=file:/").append(currentOpenProject.getProjectURL()).append("\n");
                        nextUnusedIndex++ ;
                    }
                }
                projectUIFileContent = sb.toString() + projectUIFileContent ;
                writeFile(getProjectUIFile(), projectUIFileContent);
            }
        }
    }
    
    private void saveClearCache() {
        File rootPreferencesFile = getRootPreferencesFile() ;
        if (rootPreferencesFile != null) {
            String rootPreferencesFileContent = readFile(rootPreferencesFile);
            if (rootPreferencesFileContent != null && !rootPreferencesFileContent.isEmpty()) {
                // "." does not match a line break, so only the rest of the CLEAR_CACHE line is
                // replaced. If the key is absent, nothing is added.
                rootPreferencesFileContent = rootPreferencesFileContent.replaceAll("CLEAR_CACHE=.*", "CLEAR_CACHE=" + String.valueOf(isClearCache())) ;
                writeFile(getRootPreferencesFile(), rootPreferencesFileContent);
            }
        }
    }
    
    /**
     * Deletes every file whose name starts with MultiView. A failed delete is ignored.
     */
    private void deleteOpenFiles() {
        File windows2localComponentsFolder = new File(WINDOWS_2_LOCAL_COMPONENT_PATH) ;
        if (windows2localComponentsFolder.exists()) {
            //delete every file starting with MultiView e. g. "MultiViewCloseHandler.wstcref"
            File[] files = windows2localComponentsFolder.listFiles() ;
            for (File currentFile : files) {
                if (currentFile.getName().startsWith("MultiView")) {
                    currentFile.delete() ;
                }
            }
        }
    }
    
    /**
     * Returns false when cachedir does not exist, so the clear-cache flag stays set in that case.
     */
    private boolean deleteCacheDirectory() {
        boolean cacheDirectoryDeleted = false ;
        File cacheDirectory = new File(CACHEDIR_PATH) ;
        if (cacheDirectory.exists()) {
            cacheDirectoryDeleted = FileUtils.deleteDirectory(cacheDirectory);
        }
        return cacheDirectoryDeleted ;
    }
    
    /**
     * Returns null when the file does not exist or cannot be opened. Every line, including the last, gets a "\n"
     * appended, so CRLF files come back with plain "\n". A key on the last line still has a
     * terminating "\n" for the indexOf("\n") lookups in the callers.
     */
    private String readFile(File file) {
        StringBuilder fileContent = null ;
        if (file.exists()) {
            FileReader fr = null ;
            BufferedReader br = null ;
            try {
                fr = new FileReader(file) ;
                br = new BufferedReader(fr) ;
                fileContent = new StringBuilder() ;
                String nextLine = br.readLine();
                while (nextLine != null) {
                    fileContent.append(nextLine).append("\n") ;
                    nextLine = br.readLine();
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace(System.err);
            } catch (IOException ex) {
                ex.printStackTrace(System.err);
            } finally {
                try {
                    if (br != null) {
                        br.close() ;
                    }
                    if (fr != null) {
                        fr.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace(System.err);
                }
            }
            return fileContent == null ? null : fileContent.toString() ;
        } else {
            return null ;
        }
    }
    
    /**
     * Does nothing on a null file or content. FileWriter truncates the file and writes with the
     * platform default charset. Line endings are whatever the content holds, which after readFile
     * is "\n".
     */
    private void writeFile(File file, String fileContent) {
        if (file != null && fileContent != null) {
            FileWriter fw = null ;
            BufferedWriter bw = null ;
            try {
                fw = new FileWriter(file) ;
                bw = new BufferedWriter(fw) ;
                bw.write(fileContent) ;
            } catch (IOException ex) {
                ex.printStackTrace(System.err);
            } finally {
                try {
                    if (bw != null) {
                        bw.close() ;
                    }
                    if (fw != null) {
                        fw.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace(System.err);
                }
            }
        }
    }
}
