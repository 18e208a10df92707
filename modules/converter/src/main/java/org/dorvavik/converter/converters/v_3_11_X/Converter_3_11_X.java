/*
 * Upgrades a project from source version 3.10.12 by editing its XML files in place, logging each
 * step to a timestamped text file in the project folder. convert sets the static path and name
 * first, because createLogHeader builds the log file name from them. It then parses project.xml
 * and project_settings.xml, writes the next version number and fills missing graph item
 * attributes. It also scales down sample counts that exceed the selected panel's limit and retypes
 * the project date property. Finally it writes both documents back, zips the terminal folder and
 * opens the log.
 */
package org.dorvavik.converter.converters.v_3_11_X;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.openide.util.Lookup;
import org.dorvavik.core.panel.handler.api.IPanelHandler;
import org.dorvavik.core.panel.handler.impl.PanelHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileLogger;
import org.dorvavik.utilities.XMLUtilities;
import org.dorvavik.utilities.datatypes.Pair;
import org.dorvavik.utilities.exceptions.BaseException;
import org.dorvavik.utilities.system.SystemUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <b>Converter reads the "project.xml" file and adds a "LogTrigger"
 * attribute to all "GraphItem" nodes:</b>
 *
 * @BeforeChange{@value
 * <DataObject ID="15" coor="15" Name="2DGraph" TypeID="259" DataValue=""
 * isPartOfChannel="false">
 * <Properties>
 * <Property Name="Variables To Draw" title="Variables To Draw" Type="cVar">
 * <GraphItems>
 * <GraphItem Index="12" SubIndex="0" LineColor="-65536" VariableText=""
 * MinimumVariableValue="0" MaximumVariableValue="100"
 * MaximumNumberOfSamplesToRecord="50" ActionType="WRITE-AMS"
 * ActionDuration="0"/>
 * ...
 * </GraphItems>
 * <...> </...>
 * }
 *
 * @AfterChange{@value
 * <DataObject ID="15" coor="15" Name="2DGraph" TypeID="259" DataValue=""
 * isPartOfChannel="false">
 * <Properties>
 * <Property Name="Variables To Draw" title="Variables To Draw" Type="cVar">
 * <GraphItems>
 * <GraphItem Index="12" SubIndex="0" LineColor="-65536" VariableText=""
 * MinimumVariableValue="0" MaximumVariableValue="100"
 * MaximumNumberOfSamplesToRecord="50" ActionType="WRITE-AMS"
 * ActionDuration="0" LogTrigger="Event Based" TimerValue="0"/>
 * ...
 * </GraphItems>
 * <...> </...>
 * }
 *
 * 2. The max numbers of samples of all graphs is checked. If the
 * accumulated (all graphs together) number of samples exceeds the device
 * limit, the value is limited to appropriate values.
 */
public class Converter_3_11_X implements DefaultConverter {

    private static final String TERMINAL_FOLDER = "terminal_files";
    private static final String LANGUAGES_FOLDER = "languages";
    private static final String UNITS_FOLDER = "units";
    private static final String PROJEKT_FILE = "project.xml";
    private static final String PROJEKT_SETTING_FILE = "project_settings.xml";

    /**
     * Static, so the value is shared by every instance and is overwritten by each call to convert;
     * createLogHeader and createLoggerEnd read these rather than the parameters.
     */
    private static String PROJECT_PATH = "";
    private static String PROJECT_NAME = "";

    /**
     * Parsed in convert and then edited in place by every check method before it is written back
     * to projectXML.
     */
    private Document projDoc;
    private Document projSettingDoc;
    /**
     * Set by convert2DGraphProperties from the PanelSelected element;
     * check2DGraphMaxNumberOfSamplesToRecord needs it to look up the device limit.
     */
    private String panelName;
    private final String version;
    private final IPanelHandler panelHandler;
    private String projectPath;
    private String projektName;

    private String projectXML;
    private String projectSettingXML;

    private static final int MIN_NUMBER_OF_SAMPLES_TO_RECORD_VARIABLE = 10;
    /**
     * Upper bound for the per-variable share computed when the project-wide total is too high.
     */
    private static final int MAX_NUMBER_OF_SAMPLES_TO_RECORD_VARIABLE = 1000000;

    public Converter_3_11_X() {
        // The version this converter upgrades from; the version actually written to the project is
        // asked from IVersionHandler using this value.
        this.version = "3.10.12";
        this.projDoc = null;
        this.projSettingDoc = null;
        this.panelHandler = PanelHandlerImpl.getDefault();
    }

    @Override
    public String getSourceVersion() {
        return version;
    }

    /**
     * Following method accepts the path to the project files.
     *
     * @param projectPath
     * @param projektName
     */
    @Override
    public void convert(String projectPath, String projektName) {

        // Must run before createLogHeader, which uses these statics to build the log file path.
        PROJECT_PATH = projectPath;
        PROJECT_NAME = projektName;

        this.projectXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
        // Unlike project.xml, the settings file lives directly in the project folder rather than
        // under terminal_files.
        this.projectSettingXML = projectPath + File.separator + PROJEKT_SETTING_FILE;

        createLogHeader();

        try {
            projDoc = XMLUtilities.getDocument(new File(projectXML));
            // No method here edits this document, so it is written back exactly as parsed.
            projSettingDoc = XMLUtilities.getDocument(new File(projectSettingXML));

            // Runs before checkProjectDate; a BaseException from either parse skips both, and
            // control goes on to the log end and the writes.
            convert2DGraphProperties();

            checkProjectDate();

        } catch (BaseException ex) {
            FileLogger.getDefault().log("Project conversion failed for the version " + version + ": " + ex.toString());
        }

        createLoggerEnd();

        // Reached whether or not the conversion steps above threw a BaseException.
        try {
            XMLUtilities.writeDocumentToFile(projDoc, projectXML);
            XMLUtilities.writeDocumentToFile(projSettingDoc, projectSettingXML);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

        // Runs after both writes, so the terminal folder is zipped in its converted state.
        zipTerminalFilesDir(projectPath);

        //show log
        FileLogger.getDefault().openLogInEditor();

    }

    /**
     * Order matters here: panelName must be read before check2DGraphMaxNumberOfSamplesToRecord
     * uses it to find the panel template.
     */
    private void convert2DGraphProperties() {
        //get the panel selected
        NodeList panelnameList = projDoc.getElementsByTagName("PanelSelected");
        // Takes the Name attribute of the first PanelSelected element only.
        panelName = panelnameList.item(0).getAttributes().getNamedItem("Name").getNodeValue();

        //set next version
        NodeList dorvavikList = this.projDoc.getElementsByTagName("Dorvavik");
        Node prjNode = dorvavikList.item(0);
        IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
        // The Version attribute of the first Dorvavik element is replaced with the version that
        // follows this converter's source version.
        String getNextVersion = verMgr.getNextConverterVersion(this.version);
        ((Element) prjNode).setAttribute("Version", getNextVersion);

        check2DGraphProperties();
        check2DGraphMaxNumberOfSamplesToRecord();
    }

    /**
     * Adds LogTrigger="Event Based" and TimerValue="0" to every GraphItem element in the document
     * that lacks them; attributes already present keep their values, so running it twice changes
     * nothing.
     */
    private void check2DGraphProperties() {
        NodeList graphItemList = this.projDoc.getElementsByTagName("GraphItem");
        for (int i = 0; i < graphItemList.getLength(); i++) {

            Node graphItemNode = graphItemList.item(i);

            if (graphItemNode.getAttributes().getNamedItem("LogTrigger") == null) {
                ((Element) graphItemNode).setAttribute("LogTrigger", "Event Based");
            }
            if (graphItemNode.getAttributes().getNamedItem("TimerValue") == null) {
                ((Element) graphItemNode).setAttribute("TimerValue", "0");
            }
        }
    }

    /**
     * Sums NumberOfSamplesToRecord over all graph items of type 259 objects, then lowers any item
     * above an equal share of the device limit if the sum is too high.
     */
    private void check2DGraphMaxNumberOfSamplesToRecord() {
        int graphCount = 0;
        int graphItemCount = 0;
        int globalNumberOfSamplesToRecord = 0;

        NodeList objectPoolList = this.projDoc.getElementsByTagName("ObjectPool");
        Node objectPoolNode = objectPoolList.item(0);

        ArrayList<Pair<String, Node>> graphItemNodes = new ArrayList<>();

        //search all graph objects (TypeID 259)
        for (int i = 0; i < objectPoolNode.getChildNodes().getLength(); i++) {
            // Only direct children of the first ObjectPool whose TypeID is 259 are searched; every
            // child is expected to carry a TypeID attribute.
            if (Integer.valueOf(objectPoolNode.getChildNodes().item(i).getAttributes().getNamedItem("TypeID").getNodeValue()) == 259) {
                Node graphObjectNode = objectPoolNode.getChildNodes().item(i);
                // Label used in log lines, e.g. Name "2DGraph" and ID "15" give "2DGraph[15]".
                String key = graphObjectNode.getAttributes().getNamedItem("Name").getNodeValue() + "[" + graphObjectNode.getAttributes().getNamedItem("ID").getNodeValue() + "]";
                graphCount++;

                for (int j = 0; j < graphObjectNode.getChildNodes().getLength(); j++) {
                    if (graphObjectNode.getChildNodes().item(j).getNodeName().equals("Properties")) {

                        Node propertiesNode = graphObjectNode.getChildNodes().item(j);
                        for (int k = 0; k < propertiesNode.getChildNodes().getLength(); k++) {
                            // Each child of Properties is expected to have a Name attribute; only
                            // the one named "Variables To Draw" holds the GraphItems list.
                            if (propertiesNode.getChildNodes().item(k).getAttributes().getNamedItem("Name").getNodeValue().equals("Variables To Draw")) {

                                Node variableToDrawNode = propertiesNode.getChildNodes().item(k);
                                for (int l = 0; l < variableToDrawNode.getChildNodes().getLength(); l++) {
                                    if (variableToDrawNode.getChildNodes().item(l).getNodeName().equals("GraphItems")) {

                                        Node graphItemsNode = variableToDrawNode.getChildNodes().item(l);
                                        for (int m = 0; m < graphItemsNode.getChildNodes().getLength(); m++) {
                                            if (graphItemsNode.getChildNodes().item(m).getNodeName().equals("GraphItem")) {

                                                Node graphItemNode = graphItemsNode.getChildNodes().item(m);
                                                graphItemCount++;
                                                // Index and SubIndex are shown in hex, e.g. Index
                                                // 12, SubIndex 0 gives "2DGraph[15] - Variable: 0xc
                                                // - 0x0".
                                                String varIndexHex = Integer.toHexString(Integer.valueOf(graphItemNode.getAttributes().getNamedItem("Index").getNodeValue()));
                                                String varSubindexHex = Integer.toHexString(Integer.valueOf(graphItemNode.getAttributes().getNamedItem("SubIndex").getNodeValue()));

                                                String itemKey = key + " - Variable: 0x" + varIndexHex + " - 0x" + varSubindexHex;

                                                // The running total covers all graph items across
                                                // all graphs; integer addition is not checked for
                                                // overflow.
                                                globalNumberOfSamplesToRecord += Integer.valueOf(graphItemNode.getAttributes().getNamedItem("NumberOfSamplesToRecord").getNodeValue());
                                                // The node is kept with its label so the second pass
                                                // can change and log it without walking the tree
                                                // again.
                                                graphItemNodes.add(new Pair<>(itemKey, graphItemNode));
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    }
                }

            }
        }

        DmOpusPanelTemplate panelTemplate = this.panelHandler.getDmOpusPanelTemplate(panelName);
        // The limit applies to the sum over all graph items, not to each item.
        int deviceMaxNumberOfSamplesToRecord = panelTemplate.getMaximumNumberOfSamplesToRecord();
        int reducedNumberOfSamplesToRecordPerVariable = 0;

        // Nothing changes when the total equals or stays below the limit. Example: total 3000,
        // limit 1000, 4 items gives a share of 1000 / 4 = 250.
        if (globalNumberOfSamplesToRecord > deviceMaxNumberOfSamplesToRecord) {

            //reduce number of samples to record limitation for variables
            reducedNumberOfSamplesToRecordPerVariable = deviceMaxNumberOfSamplesToRecord / graphItemCount;

            //check if reducedNumberOfSamplesToRecordPerVariable is above the important limit
            if (reducedNumberOfSamplesToRecordPerVariable > MAX_NUMBER_OF_SAMPLES_TO_RECORD_VARIABLE) {
                // The share is also capped at 1,000,000 even if the device limit would allow more
                // per item.
                reducedNumberOfSamplesToRecordPerVariable = MAX_NUMBER_OF_SAMPLES_TO_RECORD_VARIABLE;
            }

            for (Pair<String, Node> currentGraph : graphItemNodes) {
                int currentNumberOfSamplesToRecord = Integer.valueOf(currentGraph.getSecond().getAttributes().getNamedItem("NumberOfSamplesToRecord").getNodeValue());
                // Only items above the share are lowered; with a share of 250, an item at 100
                // keeps 100 and an item at 2000 becomes 250.
                if (currentNumberOfSamplesToRecord > reducedNumberOfSamplesToRecordPerVariable) {

                    //Log the change
                    String oldNumberOfSamplesToRecord = currentGraph.getSecond().getAttributes().getNamedItem("NumberOfSamplesToRecord").getNodeValue();
                    // The new value replaces the existing attribute in place; the old value was
                    // read first so it can be logged.
                    currentGraph.getSecond().getAttributes().getNamedItem("NumberOfSamplesToRecord").setNodeValue(String.valueOf(reducedNumberOfSamplesToRecordPerVariable));
                    FileLogger.getDefault().log(currentGraph.getFirst() + " value of \"Number Of Samples To Record\" changed from: \"" + oldNumberOfSamplesToRecord + "\" to \"" + reducedNumberOfSamplesToRecordPerVariable + "\"");
                }
            }

            //inform user in graphical way, information should be written also to the log
            JOptionPane.showMessageDialog(new javax.swing.JFrame(), "The project wide limit for available \"Number Of Samples To Record\" of all \"Graph Items\" was exceeded (defined: " + globalNumberOfSamplesToRecord + ", limit of this device: " + deviceMaxNumberOfSamplesToRecord + ").\n"
                    + "The \"Number Of Samples To Record\" will be reduced. Please check the properties of each \"2D Graph\".",
                    "2D Graph - Value constraint",
                    JOptionPane.WARNING_MESSAGE);

        }
    }

    /**
     * Changes the Type attribute of the "Projekt Date" property from "Date" to "String" in the
     * first GeneralProperties element; other properties and other types are left alone.
     */
    private void checkProjectDate() {
        NodeList generalPropertiesList = this.projDoc.getElementsByTagName("GeneralProperties");

        if (generalPropertiesList != null) {
            Node generalPropertiesNode = generalPropertiesList.item(0);

            if (generalPropertiesNode != null) {
                for (int i = 0; i < generalPropertiesNode.getChildNodes().getLength(); i++) {
                    Node propertyNode = generalPropertiesNode.getChildNodes().item(i);

                    // Each child node is expected to have Name and Type attributes, because the
                    // attribute map is read without a null check.
                    if (propertyNode != null && propertyNode.getAttributes().getNamedItem("Name").getNodeValue().equals("Projekt Date") && propertyNode.getAttributes().getNamedItem("Type").getNodeValue().equals("Date")) {
                        propertyNode.getAttributes().getNamedItem("Type").setNodeValue("String");
                    }
                }
            }
        }
    }

    /**
     * Points the shared FileLogger at a new file in the project folder and writes a header line,
     * the converter name and the creation time.
     */
    private void createLogHeader() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss");
        Date curDate = new Date();
        String strDate = sdf.format(curDate);
        // Turns the "yyyy.MM.dd_HH:mm:ss" text into "yyyy_MM_dd_HHmmss", without dots or colons,
        // for use in the file name.
        strDate = strDate.replace(".", "_");
        strDate = strDate.replace(":", "");

        // Produces a name such as PROJECT_NAME_yyyy_MM_dd_HHmmss.txt, based on the static values
        // set by convert.
        String logFileName = PROJECT_NAME + "_" + strDate + ".txt";
        String logPath = PROJECT_PATH + File.separator + logFileName;
        FileLogger.getDefault().setPath(logPath);
        FileLogger.getDefault().log("---------------------------------------------------------");
        String convStr = "Converter 3.11.x:";
        CommonUtils.displayOutputMessage(convStr);
        FileLogger.getDefault().log(convStr);
        // The header keeps the unmodified format with dots and colons.
        FileLogger.getDefault().log("Created on :" + sdf.format(curDate));
        FileLogger.getDefault().log("---------------------------------------------------------");
    }

    private void zipTerminalFilesDir(String path) {
        String terminalFilesDir = path + File.separator + TERMINAL_FOLDER;
        // The folder path is built from the path argument, not from the static PROJECT_PATH.
        CommonUtils.zipDirectory(terminalFilesDir);
    }

    private void createLoggerEnd() {
        // The closing lines go to the same log file that createLogHeader selected.
        FileLogger.getDefault().log("\n\n---------------------------------------------------------");
        FileLogger.getDefault().log("Project (" + PROJECT_NAME + ") is successfully converted to version 3.11.x.");
    }
}
