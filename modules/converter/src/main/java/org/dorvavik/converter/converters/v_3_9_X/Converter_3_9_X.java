/*
 * Converts a project's XML files from source version 3.8.10 to the next version reported by the
 * IVersionHandler service. convert first stores path and name in the static fields and opens a
 * timestamped log. It then loads project.xml from terminal_files and project_settings.xml from the
 * project root, and stamps the new Version on the first Dorvavik element. The image list task and
 * the variable mapping task then edit the same two loaded Documents. Afterwards project.xml is
 * written back, terminal_files is zipped, the image list is saved and the log is opened. A
 * BaseException or IOException skips all remaining steps and logs a failure line.
 */
package org.dorvavik.converter.converters.v_3_9_X;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.openide.util.Lookup;
import org.dorvavik.converter.converters.v_3_9_X.imageList.Converter_3_9_x_ImageList;
import org.dorvavik.converter.converters.v_3_9_X.variableMapping.Converter_3_9_x_VariableMapping;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.version.converter.ImageListConverter;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileLogger;
import org.dorvavik.utilities.XMLUtilities;
import org.dorvavik.utilities.exceptions.BaseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Converter_3_9_X implements ImageListConverter{

	
	public final static String TERMINAL_FOLDER	= "terminal_files";
	public final static String LANGUAGES_FOLDER = "languages";
	public final static String UNITS_FOLDER 	= "units";
	
	private static final String PROJEKT_FILE 			= "project.xml";
	private static final String PROJEKT_SETTING_FILE 	= "project_settings.xml";
	
	public static String PROJECT_PATH 	= "";
	public static String PROJECT_NAME	= "";
	
	//Dorvavik Version
	private final String version;

	/**
	 * Null until convert loads them; the same Document instances are handed to both
	 * sub-converters, so their edits land in what is written back.
	 */
	Document projDoc;
	Document projSettingDoc;
	
	public Converter_3_9_X() {
		// Source version used for the version lookup, the failure message and both sub-converters.
		version 	= "3.8.10";
		projDoc 	= null;
		projSettingDoc = null;
	}
	
	@Override
	public String getSourceVersion() {
		return version;
	}

	@Override
	public void convert(String projectPath, String projectName, IImageListHandler imageList) {
		// These must be set before createLogHeader, which builds the log file name and folder from
		// them; each call overwrites them for every user of the static fields.
		PROJECT_PATH	= projectPath;
		PROJECT_NAME	= projectName;
		
		// With projectPath "p" and a slash separator this gives "p/terminal_files/project.xml",
		// while the settings file is "p/project_settings.xml".
		String projectXML 			= projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE ;
		String projectSettingXML	= projectPath + File.separator + PROJEKT_SETTING_FILE;
		
		createLogHeader();
		
		try {	
			projDoc = XMLUtilities.getDocument(new File(projectXML));
			projSettingDoc = XMLUtilities.getDocument(new File(projectSettingXML));
			
			//Get Dorvavik Node
			NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
			// Expects at least one Dorvavik element. Only the first one receives the new Version.
			Node prjNode = dorvavikList.item(0); 

			//Get the next version e.g.3.9.0, 3.9.1, etc
			IVersionHandler verMgr =  Lookup.getDefault().lookup(IVersionHandler.class);
			// Only the first Dorvavik element gets this value; if none exists, prjNode is null and
			// the cast below throws, which the catch does not handle.
			String getNextVersion = verMgr.getNextConverterVersion(version);
			
			//Apply project file version with the next version
			((Element) prjNode).setAttribute("Version", getNextVersion);	
			
			//Execute task 1: new image list module
			executeImageListTask(imageList);
			
			//Execute task 2: new variable mapping module
			executeVariableMappingTask();
			
			// Logged before project.xml is written, so a write failure leaves this success line
			// followed by the failure line.
			createLoggerEnd();

			//write changes to the XML
			XMLUtilities.writeDocumentToFile(projDoc, projectXML);
			
			//Zip latest terminal files directory
			zipTerminalFilesDir			(projectPath);
			
			// When imageList is null, executeImageListTask has only logged an abort; the variable
			// mapping and zip still ran.
			if(imageList != null) {
				imageList.writeImageList	();
			}

			FileLogger.getDefault().openLogInEditor();
		
		} catch (BaseException | IOException ex) {
			// Covers both loading and writing, so a failed write also skips the zip, the image
			// list save and opening the log.
			FileLogger.getDefault().log("Project conversion failed for the version " + version + ": " + ex.toString());
		}
	}
	
	/**
	 * Execute "new image list modul" task 
	 * @param imageList
	 */
	private void executeImageListTask(IImageListHandler imageList) {
		
		//If Image List module != null then start converting project to use the new Image List Modul
		if(imageList != null) {
			Converter_3_9_x_ImageList converterImageList = new Converter_3_9_x_ImageList(version, projDoc, projSettingDoc, imageList);
			converterImageList.convertImageList();		
		}else {
			// Only logs; convert carries on with the variable mapping task.
			FileLogger.getDefault().log("*** ERROR: Convertion aborted.\nConverter could not load new \"Image List\" modul ");
		}	
	}
	
	/**
	 * Execute "new variable mapping modul" task 
	 */
	private void executeVariableMappingTask() {
		Converter_3_9_x_VariableMapping converterVariableMapping = new Converter_3_9_x_VariableMapping(version, projDoc, projSettingDoc);
		converterVariableMapping.convertVariableMapping();
	}

	private void createLogHeader() {
		//Create filename with date & time
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss");
    	Date curDate = new Date(); 
    	String strDate = sdf.format(curDate);
    	
    	// Dots become underscores and colons are dropped, so the stamp reads yyyy_MM_dd_HHmmss and
    	// the file name carries no colons.
    	String logDate = strDate.replace(".", "_");
    	logDate = logDate.replace(":", "");  	
    	String logFileName = PROJECT_NAME+"_"+logDate+".txt";
    	
    	//Create Logger
    	String logPath = PROJECT_PATH+File.separator+logFileName; 
    	FileLogger.getDefault().setPath(logPath);
    	FileLogger.getDefault().log("---------------------------------------------------------");

    	String convStr = "Converter 3.9.x: New Image List & Variable Mapping Converter ";
    	CommonUtils.displayOutputMessage(convStr);
    	
    	FileLogger.getDefault().log(convStr);
    	// Logs the unaltered pattern with dots and colons, unlike the file name.
    	FileLogger.getDefault().log("Created on :" + sdf.format(curDate));
    	FileLogger.getDefault().log("---------------------------------------------------------");
	}
	
	/**
	 * Zip the latest "terminal_files" directory
	 */
	private void zipTerminalFilesDir(String path) {
		// Runs after project.xml is written, so the archive holds the updated file.
		String terminalFilesDir = path + File.separator + TERMINAL_FOLDER;	
		CommonUtils.zipDirectory(terminalFilesDir);
	}
	
	private void createLoggerEnd() {
		FileLogger.getDefault().log("\n\n---------------------------------------------------------");
		FileLogger.getDefault().log("Project (" + PROJECT_NAME +") is successfully converted to version 3.9.x.");
	}
}
