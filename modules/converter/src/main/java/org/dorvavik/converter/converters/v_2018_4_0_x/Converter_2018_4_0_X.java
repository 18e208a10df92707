/*
 * Backs up the updater's pre- and post-install shell scripts under '.old' names for projects at
 * source version 2018.4.0.99, and records each backup in a timestamped log file in the project
 * folder. convert stores the project path and name in static fields that every helper reads. It
 * then writes the log header, runs the script backups and writes the closing log lines, in that
 * order. Finally it passes the terminal_files folder to CommonUtils.zipDirectory and opens the log
 * in an editor.
 */
package org.dorvavik.converter.converters.v_2018_4_0_x;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileLogger;

public class Converter_2018_4_0_X implements DefaultConverter {

    /**
     * Static, so shared by every instance; convert overwrites both before any helper runs, and a
     * helper called earlier would build paths from empty strings.
     */
    private static String PROJECT_PATH = "";
    private static String PROJECT_NAME = "";

    public static final String RESOURCE_DEFAULT_PRE_INSTALL_SCRIPT       = "preinstall_script.sh";
    public static final String RESOURCE_DEFAULT_POST_INSTALL_SCRIPT       = "postinstall_script.sh";
    public static final String RESOURCE_PRE_INSTALL_SCRIPT_OLD 	   = "preinstall_script.sh.old";
    public static final String RESOURCE_POST_INSTALL_SCRIPT_OLD 	   = "postinstall_script.sh.old";

    public static final String UPDATER_FOLDER             	   = "updater";

    /**
     * Only reported through getSourceVersion.
     */
    private final String version;

    /**
     * Results of the last backup attempt for each script; set in updateUpdaterScripts and only
     * read there to decide whether to log.
     */
    private boolean renamedPreScript;
    private boolean renamedPostScripts;


    /**
     * Constructor
     */
    public Converter_2018_4_0_X(){
        version = "2018.4.0.99";
        renamedPreScript = false;
        renamedPostScripts = false;
    }

    @Override
    public String getSourceVersion() {
        return this.version;
    }

    @Override
    public void convert(String projectPath, String projektName) {
        PROJECT_PATH = projectPath;
        PROJECT_NAME = projektName;

        // The header must run first because it points the shared FileLogger at this project's log
        // file; lines logged earlier would go to whatever path the logger had before.
        this.createLogHeader();
        this.updateUpdaterScripts();
        this.createLoggerEnd();

        // Runs after all script changes and the closing log lines; the log itself lies in the
        // project folder, not inside terminal_files.
        this.zipTerminalFilesDir(projectPath);

        FileLogger.getDefault().openLogInEditor();
    }

    /**
     * Backs up the pre- and post-install scripts of the updater and logs each backup.
     */
    private void updateUpdaterScripts(){
        // A false result covers a missing updater folder, a missing script and a failed rename
        // alike, so none of these cases is logged.
        this.renamedPreScript = this.renameUpdaterScripts(UDScript.PRE_INSTALL_SCRIPT);
        if(this.renamedPreScript){
            FileLogger.getDefault().log(" - Created a backup of old 'preinstall_script.sh'. " +
                    "The backup is named: "+RESOURCE_PRE_INSTALL_SCRIPT_OLD);
        }

        this.renamedPostScripts = this.renameUpdaterScripts(UDScript.POST_INSTALL_SCRIPT);
        if(this.renamedPostScripts){
            FileLogger.getDefault().log(" - Created a backup of old 'postinstall_script.sh'. " +
                    "The backup is named: "+RESOURCE_POST_INSTALL_SCRIPT_OLD);
        }
    }

    /**
     * Renames the given updater script to its ".old" backup name.
     * @param script the script to back up
     * @return true if the script was renamed
     */
    private boolean renameUpdaterScripts(UDScript script){
        // Stays false unless a rename is actually attempted and File.renameTo reports success.
        boolean renameOK = false;
        String oldScriptName = "";
        String newScriptName = "";

        if(script == UDScript.PRE_INSTALL_SCRIPT){
            oldScriptName = RESOURCE_DEFAULT_PRE_INSTALL_SCRIPT;
            newScriptName = RESOURCE_PRE_INSTALL_SCRIPT_OLD;
        }else if(script == UDScript.POST_INSTALL_SCRIPT){
            oldScriptName = RESOURCE_DEFAULT_POST_INSTALL_SCRIPT;
            newScriptName = RESOURCE_POST_INSTALL_SCRIPT_OLD;
        }

        //Get file
        File updaterFolder = new File(PROJECT_PATH +File.separator+UPDATER_FOLDER);
        // A missing folder or script is not treated as an error; the method just returns false.
        if(updaterFolder.exists()){
            File updaterScript = new File(updaterFolder.getAbsolutePath()+File.separator+oldScriptName);
            if(updaterScript.exists()){
                // Renames in place, e.g. updater/preinstall_script.sh becomes
                // updater/preinstall_script.sh.old; no replacement script is written here.
                renameOK = updaterScript.renameTo(
                        new File(updaterFolder.getAbsolutePath()+File.separator+newScriptName));
            }
        }

        return renameOK;
    }

    /**
     * Sets up the log file in the project folder and writes the header.
     */
    private void createLogHeader(){
        // The same formatter yields both the file-name stamp and the readable 'Created on' stamp.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss");
        Date curDate = new Date();
        String strDate = sdf.format(curDate);
        // Turns the pattern yyyy.MM.dd_HH:mm:ss into yyyy_MM_dd_HHmmss, with no colons in the file
        // name; the log becomes PROJECT_NAME_yyyy_MM_dd_HHmmss.txt in the project folder.
        String logDate = strDate.replace(".","_");
        logDate = logDate.replace(":","");
        String logFileName =PROJECT_NAME+"_"+logDate+".txt";
        String logPath = PROJECT_PATH+File.separator+logFileName;

        // Every later FileLogger call in this converter writes to this path.
        FileLogger.getDefault().setPath(logPath);

        FileLogger.getDefault().log("---------------------------------------------------------");

        String convStr = "Converter 2018.4.1: ";
        CommonUtils.displayOutputMessage(convStr);
        FileLogger.getDefault().log(convStr);

        FileLogger.getDefault().log("Created on :"+sdf.format(curDate));
        FileLogger.getDefault().log("Converter summary:\n" +
                "This converter updates the pre-/post_install_script files in the folder 'updater'.");
        FileLogger.getDefault().log("");

        FileLogger.getDefault().log("******");
        FileLogger.getDefault().log("NOTE:\nIf you have modified the scripts, please check the new script files after conversion.");
        FileLogger.getDefault().log("******");

        FileLogger.getDefault().log("---------------------------------------------------------\n\n");
    }

    private void zipTerminalFilesDir(String path) {
        // Built from the path argument rather than PROJECT_PATH, though convert passes the same
        // value.
        String terminalFilesDir = path+File.separator+"terminal_files";
        CommonUtils.zipDirectory(terminalFilesDir);
    }

    private void createLoggerEnd(){
        FileLogger.getDefault().log("\n\n---------------------------------------------------------");
        FileLogger.getDefault().log("Project ("+PROJECT_NAME+") is successfully converted to version 2018.4.1");
    }

    /**
     * Enum for the updater scripts
     */
    private enum UDScript{
        /**
         * Only these two constants exist, so renameUpdaterScripts always finds a name pair for its
         * argument.
         */
        PRE_INSTALL_SCRIPT,
        POST_INSTALL_SCRIPT
    }

}
