/*
 * Renames the old post-install script in the project's updater folder to a backup name and records
 * each step in a log file inside the project folder. convert stores the project path and name in
 * static fields, and every helper reads them from there. For that reason convert must assign them
 * before any helper runs, and a later convert call on any instance replaces them. The log header
 * must come before every other log line because it is the step that points FileLogger at this
 * project's file. After the closing log lines, the terminal_files directory is zipped and the log
 * is opened in an editor.
 */
package org.dorvavik.converter.converters.v_2020_1_0_x;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileLogger;

public class Converter_2020_1_0_X implements DefaultConverter {

    /**
     * Static, so these two values are shared by all instances and hold whatever the most recent
     * convert call passed in.
     */
    private static String PROJECT_PATH = "";
    private static String PROJECT_NAME = "";
    public static final String RESOURCE_DEFAULT_PRE_INSTALL_SCRIPT = "preinstall_script.sh";
    public static final String RESOURCE_DEFAULT_POST_INSTALL_SCRIPT = "postinstall_script.sh";
    public static final String RESOURCE_PRE_INSTALL_SCRIPT_OLD = "preinstall_script.sh.old";
    public static final String RESOURCE_POST_INSTALL_SCRIPT_OLD = "postinstall_script.sh.2019.old";
    public static final String UPDATER_FOLDER = "updater";
    private final String version;
    
    /**
     * Per-instance results of the rename step; only renamedPostScripts is assigned, in
     * updateUpdaterScripts.
     */
    private boolean renamedPreScript;
    private boolean renamedPostScripts;
    
    public Converter_2020_1_0_X(){
        this.version = "2020.1.0.99";
        renamedPreScript = false;
        renamedPostScripts = false;
    }

    @Override
    public String getSourceVersion() {
        return version;
    }

    @Override
    public void convert(String projectPath, String projektName) {
        
        // These must be set before createLogHeader runs, because the log file path and the updater
        // folder path are both built from them.
        PROJECT_PATH = projectPath;
        PROJECT_NAME = projektName;
        
        // Sets the logger's target file, so it has to run before any other FileLogger.log call in
        // this conversion.
        createLogHeader();
        
        // Rename the old post-install scripts
        updateUpdaterScripts();
        
        createLoggerEnd();
        zipTerminalFilesDir(projectPath);
        // Runs after createLoggerEnd so the editor shows the finished log, including the closing
        // lines.
        FileLogger.getDefault().openLogInEditor();

    }
    
    /**
     * Only the post-install script is passed in here, so the pre-install branch of
     * renameUpdaterScripts is never taken on this path.
     */
    private void updateUpdaterScripts(){
        // Rename the old post-install script if exists
        renamedPostScripts = renameUpdaterScripts (UDScript.POST_INSTALL_SCRIPT);
        
        if (renamedPostScripts)
            FileLogger.getDefault().log(" - Created a backup of old 'postinstall_script.sh'. The backup is named: postinstall_script.sh.2019.old");
    }
    
    /**
     * Returns true only when the updater folder exists, the script exists in it and File.renameTo
     * succeeds. In every other case it returns false without throwing.
     */
    private boolean renameUpdaterScripts(UDScript script){
        boolean renameOK = false;
        String oldScriptName = "";
        String newScriptName = "";
        
        if (script == UDScript.PRE_INSTALL_SCRIPT){
            oldScriptName = RESOURCE_DEFAULT_PRE_INSTALL_SCRIPT;
            newScriptName = RESOURCE_PRE_INSTALL_SCRIPT_OLD;
         }
        else if (script == UDScript.POST_INSTALL_SCRIPT){
            oldScriptName = RESOURCE_DEFAULT_POST_INSTALL_SCRIPT;
            newScriptName = RESOURCE_POST_INSTALL_SCRIPT_OLD;
        }
        
        File updaterFolder = new File(PROJECT_PATH + File.separator + UPDATER_FOLDER);
        if (updaterFolder.exists()){
            File updaterScript = new File(updaterFolder.getAbsolutePath() + File.separator + oldScriptName);
            if (updaterScript.exists()){
                renameOK = updaterScript.renameTo(new File(updaterFolder.getAbsolutePath() + File.separator + newScriptName));
            }
        }   
        
        return renameOK;
    }
    
    private void createLogHeader(){

        // The timestamp turns into a file-name-friendly form. For example yyyy.MM.dd_HH:mm:ss
        // becomes yyyy_MM_dd_HHmmss once dots are replaced by underscores and colons are removed,
        // giving <projectName>_yyyy_MM_dd_HHmmss.txt.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss");
        java.util.Date curDate = new java.util.Date();
        String strDate = sdf.format(curDate);
        String logDate = strDate.replace(".", "_");
        logDate = logDate.replace(":", "");
        String logFileName = PROJECT_NAME + "_" + logDate + ".txt";
        String logPath = PROJECT_PATH + File.separator + logFileName;

        FileLogger.getDefault().setPath(logPath);
        FileLogger.getDefault().log("---------------------------------------------------------");
        String convStr = "Converter 2020.1.0: ";
        CommonUtils.displayOutputMessage(convStr);
        FileLogger.getDefault().log(convStr);
        // The header shows the unaltered formatted timestamp, not the file-name variant.
        FileLogger.getDefault().log("Created on :" + sdf.format(curDate));
        FileLogger.getDefault().log("Converter summary:\nThis converter updates the pre-/post_install_script files in the folder 'updater'.");
        FileLogger.getDefault().log("");
        FileLogger.getDefault().log("******");
        FileLogger.getDefault().log("NOTE:\nIf you have modified the scripts, please check the new script files after conversion.");
        FileLogger.getDefault().log("******");

        FileLogger.getDefault().log("---------------------------------------------------------\n\n");

    }

    private void zipTerminalFilesDir(String path) {
        // The directory to zip is the fixed folder "terminal_files" directly under the given
        // project path.
        String terminalFilesDir = path + File.separator + "terminal_files";
        CommonUtils.zipDirectory(terminalFilesDir);
    }

    private void createLoggerEnd() {
        FileLogger.getDefault().log("\n\n---------------------------------------------------------");
        FileLogger.getDefault().log("Project (" + PROJECT_NAME + ") is successfully converted to version 2020.1.0");
    }
    
    /**
     * Chooses which script name pair renameUpdaterScripts uses for the source name and the backup
     * name.
     */
    private enum UDScript {
        PRE_INSTALL_SCRIPT,
        POST_INSTALL_SCRIPT
    }
    
}
