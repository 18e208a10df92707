/*
 * Upgrades a project from source version 3.8.10 by stamping the next converter version into
 * project.xml and then running two sub-converters, image list and then variable mapping. Both
 * share the loaded project.xml and project_settings.xml documents held in instance fields. convert
 * records the path and name in static fields first, because the log header builds the log file
 * path from them. After both tasks, project.xml is written back, terminal_files is zipped and the
 * image list handler, when present, writes its list. Any BaseException or IOException raised along
 * the way is logged with its text.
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
import org.dorvavik.securecore.XMLUtilities;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileLogger;
import org.dorvavik.utilities.exceptions.BaseException;
import org.dorvavik.utilities.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Converter_3_9_X implements ImageListConverter {

    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String LANGUAGES_FOLDER = "languages";
    public static final String UNITS_FOLDER = "units";
    /**
     * Static and public, so every instance shares them and they keep the last project converted;
     * convert must set them before createLogHeader reads them.
     */
    public static String PROJECT_PATH = "";
    public static String PROJECT_NAME = "";

    private static final String PROJEKT_FILE = "project.xml";
    /**
     * Read from the project root rather than terminal_files; this class loads it but does not
     * write it back.
     */
    private static final String PROJEKT_SETTING_FILE = "project_settings.xml";

    private final String version;

    /**
     * Both documents are null until convert loads them, and then both are handed to each
     * sub-converter.
     */
    Document projDoc;
    Document projSettingDoc;

    /**
     * Default constructor with version of current converter
     */
    public Converter_3_9_X() {
        // Source version reported to callers and passed to the version handler and to both
        // sub-converters.
        version = "3.8.10";
        projDoc = null;
        projSettingDoc = null;
    }

    @Override
    public String getSourceVersion() {
        return version;
    }

    @Override
    public void convert(String projectPath, String projectName, IImageListHandler imageList) {
        PROJECT_PATH = projectPath;
        PROJECT_NAME = projectName;
        String projectXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
        String projectSettingXML = projectPath + File.separator + PROJEKT_SETTING_FILE;
        createLogHeader();
        try {
            projDoc = XMLUtilities.getDocument(new File(projectXML));
            projSettingDoc = XMLUtilities.getDocument(new File(projectSettingXML));

            NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
            Node prjNode = dorvavikList.item(0);
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            String getNextVersion = verMgr.getNextConverterVersion(version);
            ((Element) prjNode).setAttribute("Version", getNextVersion);

            // Image list runs before variable mapping; both edit the same projDoc instance, which
            // is written only after both finish.
            executeImageListTask(imageList);
            executeVariableMappingTask();

            createLoggerEnd();

            XMLUtilities.writeDocumentToFile(projDoc, projectXML);
            zipTerminalFilesDir(projectPath);
            // With no handler the image list task only logs an error, and the rest of the
            // conversion still runs and saves.
            if (imageList != null) {
                imageList.writeImageList();
            }
            FileLogger.getDefault().openLogInEditor();
        } catch (BaseException | IOException ex) {
            FileLogger.getDefault().log("Project conversion failed for the version " + version + ": " + ex.toString());
        }
    }

    private void executeImageListTask(IImageListHandler imageList) {
        if (imageList != null) {
            //perform image list portion
            Converter_3_9_x_ImageList converterImageList = new Converter_3_9_x_ImageList(version, projDoc, projSettingDoc, imageList);
            converterImageList.convertImageList();
        } else {
            FileLogger.getDefault().log("*** ERROR: Convertion aborted.\nConverter could not load new \"Image List\" modul ");
        }
    }

    private void executeVariableMappingTask() {
        //perform variable mapping portion
        Converter_3_9_x_VariableMapping converterVariableMapping = new Converter_3_9_x_VariableMapping(version, projDoc, projSettingDoc);
        converterVariableMapping.convertVariableMapping();
    }

    private void createLogHeader() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss");
        Date curDate = new Date();
        String strDate = sdf.format(curDate);

        // Dots become underscores and colons are dropped, so the file is named
        // projectName_yyyy_MM_dd_HHmmss.txt while the header line keeps the unmodified format.
        String logDate = strDate.replace(".", "_");
        logDate = logDate.replace(":", "");

        String logFileName = PROJECT_NAME + "_" + logDate + ".txt";
        String logPath = PROJECT_PATH + File.separator + logFileName;
        FileLogger.getDefault().setPath(logPath);

        FileLogger.getDefault().log("---------------------------------------------------------");

        String convStr = "Converter 3.9.x: New Image List & Variable Mapping Converter ";
        CommonUtils.displayOutputMessage(convStr);
        FileLogger.getDefault().log(convStr);
        FileLogger.getDefault().log("Created on :" + sdf.format(curDate));
        FileLogger.getDefault().log("---------------------------------------------------------");
    }

    private void zipTerminalFilesDir(String path) {
        String terminalFilesDir = path + File.separator + TERMINAL_FOLDER;
        IOUtils.zipDirectory(terminalFilesDir);
    }

    /**
     * Called before the document is written, so a failed write logs its failure line after this
     * success line.
     */
    private void createLoggerEnd() {
        FileLogger.getDefault().log("\n\n---------------------------------------------------------");
        FileLogger.getDefault().log("Project (" + PROJECT_NAME + ") is successfully converted to version 3.9.x.");
    }
}
