/*
 * Upgrades a project from 3.9.14 to the version the version handler reports next. It loads
 * terminal_files/project.xml and project_settings.xml into two DOM fields that the helper methods
 * edit in place. convert first points the shared FileLogger at a time-stamped log file, then sets
 * the Dorvavik Version attribute and wraps each AlarmType's first child in a Sound Pattern
 * property. It also resets the CAN bus speeds 10000 and 800000 to 250000 after showing a warning
 * dialog. Both documents are written back, terminal_files is zipped and the log is opened in an
 * editor; a BaseException or IOException is only written to the file logger.
 */
package org.dorvavik.converter.converters.v_3_10_X;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.openide.util.Lookup;
import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileLogger;
import org.dorvavik.utilities.XMLUtilities;
import org.dorvavik.utilities.exceptions.BaseException;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Converter_3_10_X implements DefaultConverter {

    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String LANGUAGES_FOLDER = "languages";
    public static final String UNITS_FOLDER = "units";
    private final static String PROJEKT_FILE = "project.xml";
    private final static String PROJEKT_SETTING_FILE = "project_settings.xml";
    /**
     * Static and mutable, so the value is shared by all instances and replaced on each convert
     * call; createLogHeader and createLoggerEnd read these, so convert sets them before calling
     * either.
     */
    public static String PROJECT_PATH = "";
    public static String PROJECT_NAME = "";
    /**
     * Bus Speed values are compared as plain integers, and dividing by 1000 gives the kbit/s shown
     * in the warning, e.g. 250000 becomes 250.
     */
    private static final int BUS_SPEED_DEFAULT = 250000;
    private static final int BUS_SPEED_10000 = 10000;
    private static final int BUS_SPEED_800000 = 800000;

    private final String version; //current project version

    /**
     * Null until convert loads them; every update helper reads these fields, so it can run only
     * after both documents are loaded.
     */
    Document projDoc;
    Document projSettingDoc;

    public Converter_3_10_X() {
        // The source version is 3.9.14; the version written into the project comes from the
        // version handler, not from this class.
        version = "3.9.14";

        projDoc = null;
        projSettingDoc = null;

    }

    public String getSourceVersion() {
        return version;
    }

    public void convert(String projectPath, String projektName) {
        PROJECT_PATH = projectPath;
        PROJECT_NAME = projektName;

        String projectXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;

        // project_settings.xml sits directly in the project folder, unlike project.xml, which is
        // under terminal_files.
        String projectSettingXML = projectPath + File.separator + PROJEKT_SETTING_FILE;

        /* create log header */
        createLogHeader();

        try {

            // If either load throws, no edits, writes, zipping or editor opening happen; only the
            // failure line is logged.
            projDoc = XMLUtilities.getDocument(new File(projectXML));
            projSettingDoc = XMLUtilities.getDocument(new File(projectSettingXML));
            NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
            Node prjNode = dorvavikList.item(0);
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            // The Dorvavik element gets whatever version the handler reports as following 3.9.14.
            String getNextVersion = verMgr.getNextConverterVersion(version);
            ((Element) prjNode).setAttribute("Version", getNextVersion);

            updateBeeperInProjectSettings();

            // checks whether there is an unsupported baudrate defined for a CAN-Port
            // in case a unsupported baudrate is found, a warning message is displayed
            // and the baudrate value in the project is updated with the default baudrate value
            checkBaudrate();

            // update the log file
            createLoggerEnd();
            // Both documents are written only after all edits succeed, and project.xml is written
            // before project_settings.xml.
            XMLUtilities.writeDocumentToFile(projDoc, projectXML);
            XMLUtilities.writeDocumentToFile(projSettingDoc, projectSettingXML);
            // zip the terminal_files directory 
            zipTerminalFilesDir(projectPath);
            FileLogger.getDefault().openLogInEditor();
        } catch (BaseException | IOException ex) {
            // The message goes to the log file set up by createLogHeader; nothing is rethrown, so
            // the caller gets no sign that the conversion failed.
            FileLogger.getDefault().log("Project conversion failed for the version " + version + ": " + ex.toString());
        }

    }

    /**
     * For each AlarmType, detaches its first child node and re-attaches it inside a new Property
     * element named Sound Pattern of type SoundPattern, which becomes that AlarmType's last child.
     * If whitespace text comes first under AlarmType, that text node is the one wrapped.
     */
    private void updateBeeperInProjectSettings() {
        NodeList alarmTypeList = projSettingDoc.getElementsByTagName("AlarmType");
        for (int i = 0; i < alarmTypeList.getLength(); i++) {
            Node alarmTypeNode = alarmTypeList.item(i);

            Node patternNode = alarmTypeNode.getFirstChild();
            // The live AlarmType list keeps its length and order during the loop, because only
            // children of each AlarmType are moved, never the AlarmType elements themselves.
            alarmTypeNode.removeChild(patternNode);

            Element propertyNode = projSettingDoc.createElement("Property");
            propertyNode.setAttribute("Name", "Sound Pattern");
            propertyNode.setAttribute("Type", "SoundPattern");

            propertyNode.appendChild(patternNode);

            alarmTypeNode.appendChild(propertyNode);
        }
    }

    /**
     * Walks each child of the first Alarms element; in every Properties child it finds Property
     * nodes named Sound Pattern and, inside their first child, sets BlockConfig Value to 0x000000
     * and Repeatition Count to 0. Every child visited at each level must be an element carrying
     * the named attributes.
     */
    private void updateBeeperInExistingAlarms() {
        NodeList alarmsList = projDoc.getElementsByTagName("Alarms");
        Node alarmsNode = alarmsList.item(0);

        for (int i = 0; i < alarmsNode.getChildNodes().getLength(); i++) {
            Node alarmNode = alarmsNode.getChildNodes().item(i);

            for (int j = 0; j < alarmNode.getChildNodes().getLength(); j++) {

                if (alarmNode.getChildNodes().item(j).getNodeName().equals("Properties")) {
                    Node propertiesNode = alarmNode.getChildNodes().item(j);

                    for (int k = 0; k < propertiesNode.getChildNodes().getLength(); k++) {
                        if (propertiesNode.getChildNodes().item(k).getAttributes().getNamedItem("Name").getNodeValue().equals("Sound Pattern")) {
                            Node patternNode = propertiesNode.getChildNodes().item(k).getFirstChild();
                            for (int l = 0; l < patternNode.getChildNodes().getLength(); l++) {
                                if (patternNode.getChildNodes().item(l).getNodeName().equals("BlockConfig")) {
                                    patternNode.getChildNodes().item(l).getAttributes().getNamedItem("Value").setNodeValue("0x000000");
                                }
                                if (patternNode.getChildNodes().item(l).getNodeName().equals("Repeatition")) {
                                    patternNode.getChildNodes().item(l).getAttributes().getNamedItem("Count").setNodeValue("0");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each Properties element of each alarm under the first Alarms element, appends an Audio
     * Output property whose Pattern holds an AudioFile with empty path, name and extension, plus
     * Repitition, Playback gap, Volume and Output all set to 0.
     */
    private void updateAudioOutputExistingAlarms() {
        NodeList alarmsList = projDoc.getElementsByTagName("Alarms");
        Node alarmsNode = alarmsList.item(0);

        for (int i = 0; i < alarmsNode.getChildNodes().getLength(); i++) {
            Node alarmNode = alarmsNode.getChildNodes().item(i);

            for (int j = 0; j < alarmNode.getChildNodes().getLength(); j++) {

                if (alarmNode.getChildNodes().item(j).getNodeName().equals("Properties")) {

                    // Add Audio Output properties to each line of Properties && mark each line with
                    // its attributes -> add it only to root properties XML tree
                    Element propertyNode = projDoc.createElement("Property");
                    propertyNode.setAttribute("Name", "Audio Output");
                    propertyNode.setAttribute("Type", "AudioOutput");

                    Element patternNode = projDoc.createElement("Pattern");
                    Element fileNode = projDoc.createElement("AudioFile");
                    fileNode.setAttribute("Path", "");
                    fileNode.setAttribute("Name", "");
                    fileNode.setAttribute("Extension", "");

                    // Tag names are matched by exact spelling, so Repitition here is a different
                    // tag from the Repeatition handled in updateBeeperInExistingAlarms.
                    Element repititionNode = projDoc.createElement("Repitition");
                    repititionNode.setAttribute("Count", String.valueOf(0));

                    Element playbackNode = projDoc.createElement("Playback");
                    playbackNode.setAttribute("Gap", String.valueOf(0));

                    Element volumeNode = projDoc.createElement("Volume");
                    volumeNode.setAttribute("Value", String.valueOf(0));

                    Element outputNode = projDoc.createElement("Output");
                    outputNode.setAttribute("Value", String.valueOf(0));

                    patternNode.appendChild(fileNode);
                    patternNode.appendChild(repititionNode);
                    patternNode.appendChild(playbackNode);
                    patternNode.appendChild(volumeNode);
                    patternNode.appendChild(outputNode);

                    propertyNode.appendChild(patternNode);

                    // The new property goes at the end of the Properties element, after any
                    // existing properties.
                    alarmNode.getChildNodes().item(j).appendChild(propertyNode);
                }
            }
        }
    }

    /**
     * Looks only at the first child of each PortConfigurationParameters, and only when its Name is
     * Bus Speed. The CAN port number comes from the parent's Number attribute and is used only in
     * the warning text.
     */
    private void checkBaudrate() {

        NodeList portConfigurationParametersList = projDoc.getElementsByTagName("PortConfigurationParameters");

        for (int i = 0; i < portConfigurationParametersList.getLength(); i++) {

            Node portConfigurationParameterNode = portConfigurationParametersList.item(i);

            Node canPortNumber = portConfigurationParameterNode.getParentNode().getAttributes().getNamedItem("Number");

            Node propertyNode = portConfigurationParameterNode.getFirstChild();

            if (propertyNode.getAttributes().getNamedItem("Name").getNodeValue().equals("Bus Speed")) {
                String tmpBusSpeedValue = propertyNode.getAttributes().getNamedItem("Value").getNodeValue();

                int busSpeedValue = -1;

                try {
                    // A non-numeric Value is logged and treated as 250000, which is not one of the
                    // unsupported speeds, so the original text stays in the document.
                    busSpeedValue = Integer.parseInt(tmpBusSpeedValue);
                } catch (NumberFormatException ex) {
                    SystemUtils.printStackTrace(ex, true);
                    busSpeedValue = BUS_SPEED_DEFAULT;
                }

                // Example: Value 800000 shows 800 kbit/s in the dialog and is rewritten to 250000;
                // 500000 or any other value is left as it is.
                if (busSpeedValue == BUS_SPEED_10000 || busSpeedValue == BUS_SPEED_800000) {
                    // if unsupported baudrate is found then displays a warning message

                    JOptionPane optionPane = new JOptionPane();
                    optionPane.setMessageType(JOptionPane.WARNING_MESSAGE);
                    optionPane.setMessage("The port configuration in the project contains an unsupported baud rate (CAN port: " + canPortNumber.getNodeValue() + " - " + busSpeedValue / 1000 + " kbit/s).\n"
                            + "A new default baud rate (" + (BUS_SPEED_DEFAULT / 1000) + " kbit/s) was set for the corresponding can interface.\n"
                            + "The baud rate can be set manually in the port configuration dialog.");
                    JDialog dialog = optionPane.createDialog(UIUtils.getRCPMainWindow(), "Unsupported baud rate");

                    dialog.setAlwaysOnTop(true);
                    // createDialog returns a modal dialog, so conversion stops here until the user
                    // closes it, once for each unsupported port.
                    dialog.setVisible(true);

                    busSpeedValue = BUS_SPEED_DEFAULT;
                    propertyNode.getAttributes().getNamedItem("Value").setNodeValue(String.valueOf(BUS_SPEED_DEFAULT));
                }
            }
        }

    }

    private void createLogHeader() {

        // After the two replacements, yyyy.MM.dd_HH:mm:ss becomes yyyy_MM_dd_HHmmss, so a project
        // named P logs to P_<stamp>.txt in the project folder, with no colons in the file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss");
        Date curDate = new Date();
        String strDate = sdf.format(curDate);

        String logDate = strDate.replace(".", "_");
        logDate = logDate.replace(":", "");

        String logFileName = PROJECT_NAME + "_" + logDate + ".txt";
        String logPath = PROJECT_PATH + File.separator + logFileName;
        // Setting the path first sends every later log call from this conversion to the new file.
        FileLogger.getDefault().setPath(logPath);

        FileLogger.getDefault().log("---------------------------------------------------------");

        String convStr = "Converter 3.10.x:";
        CommonUtils.displayOutputMessage(convStr);
        FileLogger.getDefault().log(convStr);
        // The header shows the unmodified timestamp with dots and colons, formatted from the same
        // Date as the file name.
        FileLogger.getDefault().log("Created on :" + sdf.format(curDate));

        FileLogger.getDefault().log("---------------------------------------------------------");
    }

    private void zipTerminalFilesDir(String path) {
        // Only terminal_files is passed to the zip step, not project_settings.xml at the project
        // root.
        String terminalFilesDir = path + File.separator + TERMINAL_FOLDER;
        CommonUtils.zipDirectory(terminalFilesDir);
    }

    /**
     * Called before the documents are written and zipped, so this line is in the log even when a
     * later step throws and the failure message follows it.
     */
    private void createLoggerEnd() {
        FileLogger.getDefault().log("\n\n---------------------------------------------------------");
        FileLogger.getDefault().log("Project (" + PROJECT_NAME + ") is successfully converted to version 3.10.x.");

    }
}
