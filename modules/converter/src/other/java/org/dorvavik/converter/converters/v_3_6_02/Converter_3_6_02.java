/*
 * Upgrades a project's terminal project.xml in two ways: it stamps the next converter version on
 * its first Dorvavik element, and in portrait projects it appends a Video Rotation property of 90
 * to every page and frame that displays video. convert first sets up a timestamped log in the
 * project folder and loads the document. It then applies the version stamp and updateVideoRotation
 * to the same in-memory Document, writes it back and zips the terminal_files folder. Portrait
 * detection, video lookup and rotation run in that order, each walking the DOM by child position.
 * Any BaseException or IOException raised in the try block is logged, not rethrown.
 */
package org.dorvavik.converter.converters.v_3_6_02;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.openide.util.Lookup;
import org.dorvavik.core.version.converter.DefaultConverter;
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

public class Converter_3_6_02 implements DefaultConverter {

    /**
     * Folder under the project path that holds project.xml; the whole folder is zipped after the
     * document is saved.
     */
    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String PROJEKT_FILE = "project.xml";
    /**
     * Appears only in log messages; the version actually written into the project comes from the
     * version handler.
     */
    private static final String TARGET_VERSION = "3.6.04";
    private static final String CONVERTER_VERSION = "3.6.02";
    private static final String PROPERTY_DISPLAY_VIDEO = "Display Video";
    private static final String PAGE = "page";
    private static final String FRAME = "frame";
    private static final String PROPERTY_WIDTH = "Width";
    private static final String PROPERTY_HEIGHT = "Height";
    private static final String ATTRIBUTE_VALUE = "Value";
    private static final String ATTRIBUTE_NAME = "Name";
    private static final String ATTRIBUTE_Type = "Type";
    private static final String ATTRIBUTE_ID = "ID";

    /**
     * Fixed in the constructor; convert passes it to IVersionHandler to obtain the version to
     * write, and getSourceVersion reports it.
     */
    private final String version;

    /**
     * Default constructor with version of current converter
     */
    public Converter_3_6_02() {
        version = "3.6.02";
    }

    /**
     *
     * @param projectPath - path to *.proj folder
     * @param projektName - name of the project
     *
     * This converter will add new property "Video Rotation" with value 90
     * degrees to the video frames and videos of the pages in portrait projects.
     */
    @Override
    public void convert(String projectPath, String projektName) {

        // The log file is named projectName_ddMMyyyy_hhmmss.txt and placed in the project folder;
        // the path is set before any log call so that every following message lands in that file.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_hhmmss");
        Date curDate = new Date();
        String strDate = sdf.format(curDate);
        String logFileName = projektName + "_" + strDate + ".txt";
        String logPath = projectPath + File.separator + logFileName;
        FileLogger.getDefault().setPath(logPath);

        CommonUtils.displayOutputMessage("Converter 3.6.02: This converter will add new property \"Video Rotation\" with value 90 degrees to the video frames in portrait projects");
        FileLogger.getDefault().log("Converter 3.6.02: This converter will add new property \"Video Rotation\" with value 90 degree to the video frames in portrait projects");
        FileLogger.getDefault().log("Created on :" + sdf.format(curDate));
        FileLogger.getDefault().log("---------------------------------------------------------");
        FileLogger.getDefault().log("Start Converting....");

        try {
            String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
            Document projDoc = XMLUtilities.getDocument(new File(projektXML));
            NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
            // Only the first Dorvavik element gets the new version. A document without one makes
            // the cast below fail with an exception the catch does not handle.
            Node prjNode = dorvavikList.item(0);
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            // Asks the version handler which version follows this converter's source version; that
            // value, not TARGET_VERSION, goes into the Version attribute.
            String getNextVersion = verMgr.getNextConverterVersion(version);
            ((Element) prjNode).setAttribute("Version", getNextVersion);

            //Check for portrait project....
            updateVideoRotation(projDoc);

            // Saving comes after both edits, so the version stamp and any rotation properties go
            // out in one write; the zip is then taken of the folder after the save.
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);
            zipTerminalFilesDir(projectPath);
            FileLogger.getDefault().log("Finished Converting....");
            FileLogger.getDefault().log("---------------------------------------------------------");
            FileLogger.getDefault().log("Project is now converted successfully to version " + TARGET_VERSION);
            // Reached only on success; on failure the failure line is logged but the log is not
            // opened.
            FileLogger.getDefault().openLogInEditor();
        } catch (BaseException | IOException ex) {
            FileLogger.getDefault().log("Project conversion failed for the version " + TARGET_VERSION);
        }
    }

    /**
     * Returns the version string set in the constructor, the same value convert hands to the
     * version handler.
     */
    @Override
    public String getSourceVersion() {
        return version;
    }

    /**
     * Zips the terminal_files folder beneath the given project path.
     */
    private void zipTerminalFilesDir(String path) {
        String terminalFilesDir = path + File.separator + TERMINAL_FOLDER;
        IOUtils.zipDirectory(terminalFilesDir);
    }

    /**
     * Pages are handled before frames, each list gathered by containsProjectVideo and then
     * rotated. The flag is overwritten by the frame pass, but rotateVideoForOldProjects returns
     * true for any non-null list, so the result is true when either pass found at least one video
     * node. The caller ignores it.
     */
    private boolean updateVideoRotation(Document projDoc) {
        boolean isVideoUpdated = false;
        boolean isPortrait = isPortraitProject(projDoc);
        if (isPortrait) {

            FileLogger.getDefault().log("\tFound portrait project...");
            FileLogger.getDefault().log("\t\t...searching for video pages...");
            ArrayList<Node> videoPageNodes = containsProjectVideo(projDoc, "Pages");
            if (!videoPageNodes.isEmpty()) {
                isVideoUpdated = rotateVideoForOldProjects(projDoc, videoPageNodes, PAGE);
            } else {
                FileLogger.getDefault().log("\t\t...no video page found. No updated has to be done...");
            }

            FileLogger.getDefault().log("\t\t...searching for video frames...");
            ArrayList<Node> videoFrameNodes = containsProjectVideo(projDoc, "FramePool");
            if (!videoFrameNodes.isEmpty()) {
                isVideoUpdated = rotateVideoForOldProjects(projDoc, videoFrameNodes, FRAME);
            } else {
                FileLogger.getDefault().log("\t\t...no video frames found. No updated has to be done...");
            }
        } else {
            FileLogger.getDefault().log("\tNo portrait project found. No updated has to be done...");
        }
        return isVideoUpdated;
    }

    /**
     * Walks Pages, then each page, then its Properties, then each Property, and reports portrait
     * as soon as one Properties block holds nonzero Width and Height with Width smaller than
     * Height. Both values are reset for each Properties block, so they must come from the same
     * page. Example: Width 480 and Height 800 gives true; 800 by 480, or a page without Height,
     * leaves it false and the search goes on.
     */
    private boolean isPortraitProject(Document projDoc) {
        boolean isPortrait = false;

        if (isPortrait == false) {
            //go to "Pages" tag
            NodeList pages = projDoc.getElementsByTagName("Pages");

            //search for all pages
            for (int index = 0; index < pages.getLength(); index++) {
                Node pagesNode = pages.item(index);

                //iterate every node to find all properties
                NodeList pagesChildren = pagesNode.getChildNodes();

                for (int pagesChildrenIndex = 0; pagesChildrenIndex < pagesChildren.getLength(); pagesChildrenIndex++) {
                    Node pageObject = pagesChildren.item(pagesChildrenIndex);
                    NodeList pageChildren = pageObject.getChildNodes();

                    for (int pageChildIndex = 0; pageChildIndex < pageChildren.getLength(); pageChildIndex++) {
                        Node propertiesNode = pageChildren.item(pageChildIndex);

                        //Node name "Properties" found
                        if (propertiesNode.getNodeName().equals("Properties")) {
                            //iterate every "property" node to find "Height" and "Width" nodes
                            NodeList propertiesChildren = propertiesNode.getChildNodes();
                            int pageWidth = 0;
                            int pageHeight = 0;
                            for (int propertiesChildIndex = 0; propertiesChildIndex < propertiesChildren.getLength(); propertiesChildIndex++) {
                                Node property = propertiesChildren.item(propertiesChildIndex);

                                String height;
                                String width;
                                // Every child of Properties is read as an element with a Name
                                // attribute, and Width and Height values must parse as decimal
                                // integers; any other property name is ignored.
                                switch (property.getAttributes().getNamedItem(ATTRIBUTE_NAME).getNodeValue()) {
                                    case PROPERTY_WIDTH:
                                        width = property.getAttributes().getNamedItem(ATTRIBUTE_VALUE).getNodeValue();
                                        pageWidth = Integer.parseInt(width);
                                        break;
                                    case PROPERTY_HEIGHT:
                                        height = property.getAttributes().getNamedItem(ATTRIBUTE_VALUE).getNodeValue();
                                        pageHeight = Integer.parseInt(height);
                                        break;
                                    default:
                                        break;
                                }
                                // Checked after each property, so the answer is known as soon as
                                // the second of the pair is read, whichever order Width and Height
                                // appear in.
                                if (pageHeight != 0 && pageWidth != 0 && pageWidth < pageHeight) {
                                    isPortrait = true;
                                    break;
                                }
                            }
                        }
                        // This break and the ones below unwind the nested loops once portrait is
                        // found.
                        if (isPortrait == true) {
                            break;
                        }
                    }
                    if (isPortrait == true) {
                        break;
                    }
                }
                if (isPortrait == true) {
                    return isPortrait;
                }
            }
        }
        return isPortrait;
    }

    private boolean isPortraitPanelName(Node selectedPanelNode) {
        boolean isPortraitPanelName = false;
        String nodePanelName = selectedPanelNode.getAttributes().getNamedItem("Name").getNodeValue();
        if (nodePanelName != null) {
            if (!nodePanelName.isEmpty()) {
                nodePanelName = nodePanelName.toLowerCase();
                if (nodePanelName.contains("portrait")) {
                    isPortraitPanelName = true;
                }
            }
        }
        return isPortraitPanelName;
    }

    /**
     * Collects the children of every element named poolName (Pages or FramePool) whose Properties
     * block holds a Display Video property with value 1. A node is added once per matching
     * property, so a block with two such entries puts the node in the list twice.
     */
    private ArrayList<Node> containsProjectVideo(Document projDoc, String poolName) {
        ArrayList<Node> videoFrameNodes = new ArrayList<>();

        //go to the pool tag
        NodeList selectedPanelTag = projDoc.getElementsByTagName(poolName);

        //search for all objects in the pool
        for (int indexFramePool = 0; indexFramePool < selectedPanelTag.getLength(); indexFramePool++) {
            Node framePoolNode = selectedPanelTag.item(indexFramePool);

            //iterate every node to find all properties
            NodeList frameObjects = framePoolNode.getChildNodes();

            //search for all video objects in the pool
            for (int indexFrames = 0; indexFrames < frameObjects.getLength(); indexFrames++) {
                Node frame = frameObjects.item(indexFrames);

                //iterate every node to find all properties objects
                NodeList frameProperties = frame.getChildNodes();

                //search for all properties objects
                for (int indexProperties = 0; indexProperties < frameProperties.getLength(); indexProperties++) {
                    Node properties = frameProperties.item(indexProperties);

                    //Node properties name found
                    if (properties.getNodeName().equals("Properties")) {

                        //iterate every "property" node to find "Video" flag entry
                        NodeList allProperty = properties.getChildNodes();
                        for (int indexProperty = 0; indexProperty < allProperty.getLength(); indexProperty++) {
                            Node property = allProperty.item(indexProperty);
                            // Every property here must carry Name and Value attributes; both
                            // comparisons ignore case.
                            if (property.getAttributes().getNamedItem(ATTRIBUTE_NAME).getNodeValue().equalsIgnoreCase(PROPERTY_DISPLAY_VIDEO)
                                    && property.getAttributes().getNamedItem(ATTRIBUTE_VALUE).getNodeValue().equalsIgnoreCase("1")) {
                                videoFrameNodes.add(frame);
                            }
                        }
                    } else {
                        // The scan of a node's children stops at the first child that is not
                        // Properties, so a node whose first child is something else is never
                        // examined.
                        break;
                    }
                }
            }
        }
        return videoFrameNodes;
    }

    /**
     * Appends a new Property element (Name Video Rotation, Type int, Value 90) to every Properties
     * child of each listed node; nameOfVideoNodes only labels the log line. No check is made for
     * an existing Video Rotation property, so a node listed twice gets two entries. Returns false
     * only for a null list, true otherwise, even when the list is empty.
     */
    private boolean rotateVideoForOldProjects(Document projDoc, ArrayList<Node> videoFrameNodes, String nameOfVideoNodes) {
        if (videoFrameNodes == null) {
            return false;
        }

        String frameName = "";
        String frameID = "";
        for (Node frameNode : videoFrameNodes) {
            // Each node must carry Name and ID attributes; they are read only for the log message.
            frameName = frameNode.getAttributes().getNamedItem(ATTRIBUTE_NAME).getNodeValue();
            frameID = frameNode.getAttributes().getNamedItem(ATTRIBUTE_ID).getNodeValue();

            //iterate every node to find all properties objects
            NodeList frameProperties = frameNode.getChildNodes();

            //find "Properties" node in frame xml
            for (int indexProperties = 0; indexProperties < frameProperties.getLength(); indexProperties++) {
                Node properties = frameProperties.item(indexProperties);

                if (properties.getNodeName().equals("Properties")) {
                    // Created from projDoc so that the element belongs to the same document and
                    // can be appended directly.
                    Element rotateProperty = projDoc.createElement("Property");
                    rotateProperty.setAttribute(ATTRIBUTE_NAME, "Video Rotation");
                    rotateProperty.setAttribute(ATTRIBUTE_Type, "int");
                    rotateProperty.setAttribute(ATTRIBUTE_VALUE, "90");
                    properties.appendChild(rotateProperty);

                    FileLogger.getDefault().log("\t\t\tfor video " + nameOfVideoNodes + " (" + frameName + " ID:" + frameID + ") property \"" + "Video Rotation" + "\" is set to " + "90" + " degrees.");
                }
            }
        }
        return true;
    }
}
