/*
 * Backs up ToggleSign.js and replaces it with the bundled default, for projects at source version
 * 2019.4.0.99. It also renames one kind of event on the position bars of Multimedia Player objects
 * in terminal_files/project.xml. convert first stores the project path and name in static fields
 * read by every helper and opens a timestamped log through the header. It then runs the two
 * updates, writes the closing lines, passes terminal_files to CommonUtils.zipDirectory and opens
 * the log in an editor. The project.xml step loads the file through the DataStorageManager, edits
 * events in memory and writes the file back only when at least one event changed.
 */
package org.dorvavik.converter.converters.v_2019_4_0_x;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.datastorage.objects.DSProject;
import org.dorvavik.datastorage.objects.events.DSEvent;
import org.dorvavik.datastorage.objects.template.ProjectRoot;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileLogger;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.system.SystemUtils;

public class Converter_2019_4_0_X implements DefaultConverter {
	
	/**
	 * Static and shared by every instance; convert sets both before any helper reads them.
	 */
	private static String PROJECT_PATH = "";
    private static String PROJECT_NAME = "";

	public static final String RESOURCE_DEFAULT_TOGGLE_SIGN       = "ToggleSign.js";
    public static final String RESOURCE_DEFAULT_TOGGLE_SIGN_OLD   = "ToggleSign_old.js";

    private final String version;
    /**
     * Used in the log header and closing message, whereas version is only returned by
     * getSourceVersion.
     */
    private final String versionShort;
    /**
     * Records whether the last ToggleSign backup succeeded; only used to decide whether to log it.
     */
    private boolean renamedToggleSign;

    /**
     * Constructor
     */
    public Converter_2019_4_0_X(){
        this.version = "2019.4.0.99";
        this.versionShort = "2019.4.0";
        this.renamedToggleSign = false;
    }

    @Override
    public String getSourceVersion() {
        return this.version;
    }

    @Override
    public void convert(String projectPath, String projektName) {
        PROJECT_PATH = projectPath;
        PROJECT_NAME = projektName;

        // The header must come first because it sets the FileLogger path that the log lines from
        // both updates write to.
        this.createLogHeader();
        this.updateToggleSignScript();
        this.fixPositionBarEventInMMP();
        this.createLoggerEnd();

        // Runs after fixPositionBarEventInMMP has saved any change, so the terminal_files folder
        // it receives already holds the updated project.xml.
        this.zipTerminalFilesDir(projectPath);

        FileLogger.getDefault().openLogInEditor();
    }

    /**
     * Gets the pool object with the given id
     * @param id
     * @param dsProject
     * @return the object, or null if none has this id
     */
    private DSObject getObject(int id, DSProject dsProject){
        DSObject object = null;

        // Linear scan that returns the first pool object with a matching id; it is called once per
        // Multimedia Player, so the cost grows with players times objects.
        for(DSObject dsObject : dsProject.getPoolObjects().getObjects()){
            if(dsObject.getId() == id){
                object = dsObject;
                break;
            }
        }

        return object;
    }

    /**
     * Loads the project.xml and, for the position bar of each Multimedia Player, changes
     * "Set Media Player Command" events on "OnIntValueChange" to "OnEnterNewValue".
     * The project.xml is saved only if something was changed.
     */
	private void fixPositionBarEventInMMP(){
        boolean xmlUpdated = false;

        //Load the project.xml
        String projectXMLPath = PROJECT_PATH + File.separator + "terminal_files" +File.separator+"project.xml";
        try {
            // Load and save use the same path and the PROJECT format, so the file is overwritten
            // in place.
            DSBase dsBase = DataStorageManager.getDefault().getXMLDataStorageHandler().load(projectXMLPath, DataStorageManager.DataStorageFormat.PROJECT);
            // Any other root type is left as loaded, and xmlUpdated stays false, so nothing is
            // saved.
            if(dsBase instanceof ProjectRoot){
                ProjectRoot projectRoot = (ProjectRoot) dsBase;
                DSProject dsProject = projectRoot.getProject();

                for(DSObject dsObject : dsProject.getPoolObjects().getObjects()){
                    if(dsObject.getTypeID() == 261){    //Multimedia Player
                        DSPropertyBase dsPositionBarProperty = dsObject.getProperties().getProperty("Position Bar ID");
                        // Players whose Position Bar ID has no value are skipped.
                        if(dsPositionBarProperty.getValue() != null){
                            int ddoID = -1;
                            try {
                                // Integer.decode accepts decimal, hex with 0x or #, and octal with
                                // a leading 0, so both "0x10" and "16" give 16; unparsable text
                                // leaves ddoID at -1.
                                ddoID = Integer.decode(dsPositionBarProperty.getValue());
                            } catch (NumberFormatException ignored) {
                            }

                            // -1 doubles as the 'no bar' marker, so a property value of "-1" is
                            // skipped just like an unparsable one.
                            if(ddoID != -1){
                                DSObject barObject = getObject(ddoID, dsProject);
                                // An id that matches no pool object is skipped without logging.
                                if(barObject != null){
                                    for(DSEvent event : barObject.getListOfEvents().getEvents()){
                                        // Both the action and the event name must match exactly;
                                        // events already named OnEnterNewValue don't match, so
                                        // running this step again changes nothing.
                                        if(event.getAction().equals("Set Media Player Command") && event.getName().equals("OnIntValueChange")){
                                            //Change Event name to "OnEnterNewValue"
                                            event.setName("OnEnterNewValue");

                                            //Save XML new
                                            xmlUpdated = true;

                                            //Log info
                                            FileLogger.getDefault().log(" - Fixed Event in MMP "+dsObject.getName()+
                                                    "["+dsObject.getId()+"]: "+"For Object "+barObject.getName()+
                                                    "["+barObject.getId()+"] the action 'Set Position' is set to Event 'OnEnterNewValue'");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // When no player needed fixing, the file on disk is left untouched.
            if(xmlUpdated){
                DataStorageManager.getDefault().getXMLDataStorageHandler().save(projectXMLPath, dsBase, DataStorageManager.DataStorageFormat.PROJECT);
            }
        } catch (InvalidChecksumException ex) {
            // A checksum failure on load or save is printed and swallowed, so convert still goes
            // on to the closing log and the zip step.
            SystemUtils.printStackTrace(ex,true);
        }
    }

    /**
     * Backs up the ToggleSign script and logs the backup.
     */
    private void updateToggleSignScript(){
        // The default name is both the file to back up and the path the bundled script is later
        // written to.
        this.renamedToggleSign = this.renameToggleSignScript(RESOURCE_DEFAULT_TOGGLE_SIGN);
        
        if(this.renamedToggleSign){
            FileLogger.getDefault().log(" - Created a backup of old 'ToggleSign.js'. " +
                    "The backup is named: "+RESOURCE_DEFAULT_TOGGLE_SIGN_OLD);
        }
    }
    
    /**
    * Renames the script to its backup name and writes the default script in its place.
    * @param toogleSignScriptName name of the script in the scripts folder
    * @return true if the script was renamed
    */
    private boolean renameToggleSignScript(String toogleSignScriptName){
        boolean renameOK = false;
        // The backup name is fixed, whatever name is passed in.
        String newScriptFile = RESOURCE_DEFAULT_TOGGLE_SIGN_OLD;

        //Get file
        File scriptsFolder = new File(PROJECT_PATH +File.separator+ DmProjekt.SKRIPTS_FOLDER);
        if(scriptsFolder.exists()){
        	String toggleSignPath = scriptsFolder.getAbsolutePath()+File.separator+toogleSignScriptName;
            File toggleSignScriptFile = new File(toggleSignPath);
            if(toggleSignScriptFile.exists()){
            	// ToggleSign.js in the folder named by DmProjekt.SKRIPTS_FOLDER becomes
            	// ToggleSign_old.js in that same folder.
            	renameOK = toggleSignScriptFile.renameTo(
                        new File(scriptsFolder.getAbsolutePath() + File.separator +
                                newScriptFile));
            	//Add new script to project
            	if(renameOK) {
            		// The bundled script is written only after a successful rename, so the user's
            		// file is moved aside before its path is reused.
            		InputStream toogleSignFileStream = CommonUtils.getResourceAsStream("org/dorvavik/core/object/complexObject/virtualkeyboard/ToggleSign.js");
            		try {
						// Opens the original path, freed by the rename, as the target for the
						// copied resource.
						FileOutputStream outputStream = new FileOutputStream(toggleSignPath);
						
						// Write failures are only printed; the method still returns true because
						// the rename itself succeeded.
						CopyUtils.copyFileBuffered(toogleSignFileStream, outputStream);
					} catch (FileNotFoundException ex) {
						SystemUtils.printStackTrace(ex,true);
					} catch (IOException ex) {
						SystemUtils.printStackTrace(ex,true);
					}
            	}
            }
        }

        // true means the backup rename happened, even if writing the new script failed.
        return renameOK;
    }

    
    /**
    * Sets up the log file in the project folder and writes the header.
    */
   private void createLogHeader(){
       SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss");
       Date curDate = new Date();
       String strDate = sdf.format(curDate);
       // The log file becomes PROJECT_NAME_yyyy_MM_dd_HHmmss.txt in the project folder, while the
       // 'Created on' line keeps the dotted pattern.
       String logDate = strDate.replace(".","_");
       logDate = logDate.replace(":","");
       String logFileName =PROJECT_NAME+"_"+logDate+".txt";
       String logPath = PROJECT_PATH+File.separator+logFileName;

       FileLogger.getDefault().setPath(logPath);

       FileLogger.getDefault().log("---------------------------------------------------------");

       // With versionShort "2019.4.0" this gives "Converter 2019.4.0: ".
       String convStr = "Converter "+this.versionShort+": ";
       CommonUtils.displayOutputMessage(convStr);
       FileLogger.getDefault().log(convStr);

       FileLogger.getDefault().log("Created on :"+sdf.format(curDate));
       FileLogger.getDefault().log("Converter summary:\n" +
               "This converter updates the '"+RESOURCE_DEFAULT_TOGGLE_SIGN+"' script in the folder 'scripts' and updates Events in MultiMediaPlayer.");
       FileLogger.getDefault().log("");

       FileLogger.getDefault().log("******");
       FileLogger.getDefault().log("NOTE:\nIf you have modified the scripts, please check the new file after conversion.");
       FileLogger.getDefault().log("******");

       FileLogger.getDefault().log("---------------------------------------------------------\n\n");
   }
   
   private void zipTerminalFilesDir(String path) {
       String terminalFilesDir = path+File.separator+"terminal_files";
       CommonUtils.zipDirectory(terminalFilesDir);
   }

   private void createLoggerEnd(){
       FileLogger.getDefault().log("\n\n---------------------------------------------------------");
       // Logged whether or not either update changed anything.
       FileLogger.getDefault().log("Project ("+PROJECT_NAME+") is successfully converted to version "+this.versionShort);
   }
}
