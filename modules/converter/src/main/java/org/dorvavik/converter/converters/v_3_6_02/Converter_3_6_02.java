package org.dorvavik.converter.converters.v_3_6_02;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.openide.util.Lookup;
import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileLogger;
import org.dorvavik.utilities.XMLUtilities;
import org.dorvavik.utilities.exceptions.BaseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("restriction")
public class Converter_3_6_02 implements DefaultConverter {

    /**
     * Used only in log messages; the Version attribute written to the project comes from the
     * version handler.
     */
    private static final String TARGET_VERSION = "3.6.04";

    /**
     * Version of this converter
     */
    private static final String CONVERTER_VERSION = "3.6.02";

    // Tag-Names
    private static final String PROPERTY_DISPLAY_VIDEO = "Display Video";
    private static final String PAGE = "page";
    private static final String FRAME = "frame";
    private static final String PROPERTY_DISPLAY_WIDTH = "Display Width";
    private static final String PROPERTY_DISPLAY_HEIGHT = "Display Height";
    private final static String ATTRIBUTE_VALUE = "Value";
    private final static String ATTRIBUTE_NAME = "Name";
    private final static String ATTRIBUTE_Type = "Type";
    private final static String ATTRIBUTE_ID = "ID";

    // Constants
    public final static String TERMINAL_FOLDER = "terminal_files";
    public final static String PROJEKT_FILE = "project.xml";

    // ----------------------------------------------------------------------------------------
    // ------------------------------------- MEMBERS -------------------------------------------
    // ----------------------------------------------------------------------------------------
    private final String version;

    public Converter_3_6_02() {

        // The source version; convert passes it to the version handler to get the version number
        // written into the project.
        this.version = CONVERTER_VERSION;
    }

    @Override
    public void convert(String projectPath, String projektName) {
        // set date-format
        final SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_hhmmss");
        final Date curDate = new Date();
        // One log file per run named after the project and this timestamp, e.g. project "Demo"
        // gives "Demo_<timestamp>.txt" in the project folder.
        final String strDate = sdf.format(curDate);

        // init logging
        final String logFileName = projektName + "_" + strDate + ".txt";
        String logPath = projectPath + File.separator + logFileName;
        // Set before the first log call so every following line lands in this run's file.
        FileLogger.getDefault().setPath(logPath);

        CommonUtils.displayOutputMessage("Converter 3.6.02: This converter will add new property \"Video Rotation\" "
                + "with value 90 degrees to the video frames in portrait projects");
        FileLogger.getDefault()
                .log("Converter 3.6.02: This converter will add new property \"Video Rotation\" "
                        + "with value 90 degree to the video frames in portrait projects");
        FileLogger.getDefault().log("Created on :" + sdf.format(curDate));
        FileLogger.getDefault().log("---------------------------------------------------------");
        FileLogger.getDefault().log("Start Converting....");

        // Up to the write of project.xml everything works on the in-memory DOM, so a failure
        // before it leaves the file on disk unchanged; zipping comes after the write so the
        // archive holds the updated file.
        try {

            // build file path
            final String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;

            Document projDoc;
            Node dorvavikNode;
            NodeList dorvavikNodeList;

            projDoc = XMLUtilities.getDocument(new File(projektXML));

            // get root node
            dorvavikNodeList = projDoc.getElementsByTagName("Dorvavik");
            // Expects at least one Dorvavik element; if there is none, item(0) is null and
            // setAttribute throws NullPointerException, which the catch below does not handle.
            dorvavikNode = dorvavikNodeList.item(0);

            // get Version Handler
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);

            // get Next Auto/Next version
            String getNextVersion = verMgr.getNextConverterVersion(version);
            ((Element) dorvavikNode).setAttribute("Version", getNextVersion);

            // check project and update the property "Video Rotation"
            updateVideoRotation(projDoc);

            // update Project-XML file
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);

            // update the terminal files directory folder
            zipTerminalFilesDir(projectPath);

            // Finished
            FileLogger.getDefault().log("Finished Converting....");
            FileLogger.getDefault().log("---------------------------------------------------------");
            FileLogger.getDefault().log("Project is now converted successfully to version " + TARGET_VERSION);
            FileLogger.getDefault().openLogInEditor();
        } catch (BaseException | IOException ex) {
            // convert returns normally on this path too; only the log records the failure, and the
            // log is not opened in the editor.
            FileLogger.getDefault().log("Project conversion failed for the version " + TARGET_VERSION);
        }

    }//END: convert()

    /**
     * <code>zipTerminalFilesDir()</code>
     * This function update the terminal_files directory and update it with the new files.
     *
     * @param path - Project path
     */
    private void zipTerminalFilesDir(String path) {
        // Update the zip file of Terminal files
        String terminalFilesDir = path + File.separator + TERMINAL_FOLDER;

        // Zip the directory
        CommonUtils.zipDirectory(terminalFilesDir);

    }

    /**
     * <code>updateVideoRotation()</code>
     * This function will add the property "Video Rotation" to the page and frame objects having the property
     * "Display Video" with the value 1 if the project is portrait.
     *
     * @param projDoc - Project document object
     * @return true if changes are done
     */
    private boolean updateVideoRotation(Document projDoc) {

        boolean isVideoUpdated = false;

        // check for portrait project
        boolean isPortrait = isPortraitProject(projDoc);

        // The decision is project-wide: a single portrait page gives every video page and frame
        // the rotation property.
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

    }//END: updateVideoRotation()


    /**
     * <code>isPortraitProject()</code>
     * This function will check if the project is a portrait project by checking the pages dimension.
     *
     * @param projDoc - Document of project object.
     * @return true is portrait project
     */
    private boolean isPortraitProject(Document projDoc) {
        boolean isPortrait = false;

        // check if pages are not portrait
        if (!isPortrait) {
            // get children of pages pool
            NodeList pages = projDoc.getElementsByTagName("Pages");

            // loop on pages pools
            for (int index = 0; index < pages.getLength(); index++) {
                // get pages pool object
                Node pagesNode = pages.item(index);
                NodeList pagesChildren = pagesNode.getChildNodes();
                for (int pagesChildrenIndex = 0; pagesChildrenIndex < pagesChildren.getLength(); pagesChildrenIndex++) {
                    // ----------------------------------------------------
                    /* Check if portrait page
                     * PAGE tag > Properties tag
                     *	> Display width value < Display height value
                     */
                    Node pageObject = pagesChildren.item(pagesChildrenIndex);
                    NodeList pageChildren = pageObject.getChildNodes();

                    // loop on all page properties
                    for (int pageChildIndex = 0; pageChildIndex < pageChildren.getLength(); pageChildIndex++) {

                        Node propertiesNode = pageChildren.item(pageChildIndex);
                        if (propertiesNode.getNodeName().equals("Properties")) {

                            NodeList propertiesChildren = propertiesNode.getChildNodes();
                            // Width and height are reset for each Properties tag; the check after
                            // every property fires as soon as both have been seen.
                            int pageWidth = 0;
                            int pageHeight = 0;
                            for (int propertiesChildIndex = 0; propertiesChildIndex < propertiesChildren.
                                    getLength(); propertiesChildIndex++) {
                                Node property = propertiesChildren.item(propertiesChildIndex);

                                // get the property name
                                String nodePanelName = property.getAttributes().getNamedItem(ATTRIBUTE_NAME).getNodeValue();

                                // Every child of a Properties tag must be an element with a Name
                                // attribute, otherwise getNamedItem or the switch throws
                                // NullPointerException.
                                switch (nodePanelName) {
                                    case PROPERTY_DISPLAY_WIDTH:
                                        String width = property.getAttributes().getNamedItem(ATTRIBUTE_VALUE)
                                                .getNodeValue();
                                        // Integer.valueOf takes decimal only; hex or empty text
                                        // throws NumberFormatException, which the catch in convert
                                        // does not handle.
                                        pageWidth = Integer.valueOf(width);
                                        break;
                                    case PROPERTY_DISPLAY_HEIGHT:
                                        String height = property.getAttributes().getNamedItem(ATTRIBUTE_VALUE).getNodeValue();
                                        pageHeight = Integer.valueOf(height);
                                        break;
                                    default:
                                        break;
                                }

                                // check display width and height values
                                if (pageHeight != 0 && pageWidth != 0 && pageWidth < pageHeight) {
                                    isPortrait = true;
                                    // Leaves the property loop; the checks below repeat the break
                                    // outward through the page and pool loops.
                                    break;
                                }
                            }

                        }
                        if (isPortrait) {
                            // page is portrait, stop checking other properties tags
                            break;
                        }
                    }
                    if (isPortrait) {
                        // page is portrait, stop checking other pages
                        break;
                    }
                }
                if (isPortrait) {
                    // portrait page is found, stop checking other pages pools
                    break;
                }
            }

        }
        return isPortrait;
    }//END: isPortraitProject()

    /**
     * <code>isPortraitPanelName()</code>
     * This function will check if panel is portrait by checking its name attribute.
     *
     * @param selectedPanelNode - the panel object to check
     * @return true if panel is portrait panel.
     */
    private boolean isPortraitPanelName(Node selectedPanelNode) {
        boolean isPortraitPanelName = false;
        String nodePanelName;

        // get panel name
        nodePanelName = selectedPanelNode.getAttributes().getNamedItem("Name").getNodeValue();
        if (nodePanelName != null && !nodePanelName.isEmpty()) {
            nodePanelName = nodePanelName.toLowerCase();
            if (nodePanelName.contains("portrait")) {
                isPortraitPanelName = true;
            }
        }

        return isPortraitPanelName;
    }//END: isPortraitPanelName()

    /**
     * <code>containsProjectVideo()</code>
     * This function will collect the objects of the given pool that display a video
     *
     * @param projDoc  - Document of project object.
     * @param poolName - pool name of videos
     * @return ArrayList<Node> - return selected videos (nodes)
     */
    private ArrayList<Node> containsProjectVideo(Document projDoc, String poolName) {

        NodeList selectedPanelTag;
        NodeList frameObjects;
        NodeList frameProperties;
        NodeList allProperty;
        ArrayList<Node> videoFrameNodes = new ArrayList<>();

        // get all pools with the given name and check the properties of their objects
        selectedPanelTag = projDoc.getElementsByTagName(poolName);
        // getElementsByTagName finds pools at any depth in the document, not only under the root.
        for (int indexFramePool = 0; indexFramePool < selectedPanelTag.getLength(); indexFramePool++) {

            final Node framePoolNode = selectedPanelTag.item(indexFramePool);

            // get objects of the pool
            frameObjects = framePoolNode.getChildNodes();

            // run through all object nodes of the pool
            for (int indexFrames = 0; indexFrames < frameObjects.getLength(); indexFrames++) {
                Node frame = frameObjects.item(indexFrames);
                // get property
                frameProperties = frame.getChildNodes();
                // check object contains "Display Video" property Node
                for (int indexProperties = 0; indexProperties < frameProperties.getLength(); indexProperties++) {
                    final Node properties = frameProperties.item(indexProperties);

                    // stop at the first child that is not a properties tag
                    if (!properties.getNodeName().equals("Properties")) {
                        break;
                    }

                    // properties found - searching for property node
                    allProperty = properties.getChildNodes();

                    // check to find video objects
                    for (int indexProperty = 0; indexProperty < allProperty.getLength(); indexProperty++) {
                        Node property = allProperty.item(indexProperty);
                        // The name is compared ignoring case; the value must be exactly "1".
                        if (property.getAttributes().getNamedItem(ATTRIBUTE_NAME).getNodeValue().
                                equalsIgnoreCase(PROPERTY_DISPLAY_VIDEO)) {
                            if (property.getAttributes().getNamedItem(ATTRIBUTE_VALUE).getNodeValue().
                                    equalsIgnoreCase("1")) {
                                // An object is added once per matching property, so a "Display
                                // Video" of 1 in two Properties tags puts it in the list twice and
                                // it then gets the rotation property twice.
                                videoFrameNodes.add(frame);
                            }
                        }
                    }
                }
            }
        }
        return videoFrameNodes;
    }//END: containsProjectVideo()

    /**
     * @see DefaultConverter#getSourceVersion()
     */
    @Override
    public String getSourceVersion() {
        return version;
    }

    /**
     * <code>rotateVideoForOldProjects()</code>
     * Add new property "Video Rotation" to the objects in the project XML file indicates the rotation by 90 digress
     *
     * @param projDoc         - Document of project object.
     * @param videoFrameNodes - ArrayList of selected videos
     * @param nameOfVideoNodes - name of selected video "page" or "frame"
     * @return true when changes are done successfully
     */
    private boolean rotateVideoForOldProjects(Document projDoc, ArrayList<Node> videoFrameNodes, String nameOfVideoNodes) {
        // Null gives false; an empty list gives true without changing anything.
        if (videoFrameNodes == null) {
            return false;
        }

        // Add property for each selected video object
        String frameName = "";
        String frameID = "";

        // run through all selected video nodes
        for (Node frameNode : videoFrameNodes) {
            // get frame data
            frameName = frameNode.getAttributes().getNamedItem(ATTRIBUTE_NAME).getNodeValue();
            // Every video object must have Name and ID attributes, otherwise NullPointerException
            // is thrown.
            frameID = frameNode.getAttributes().getNamedItem(ATTRIBUTE_ID).getNodeValue();

            // add new property Node
            final NodeList frameProperties = frameNode.getChildNodes();
            for (int indexProperties = 0; indexProperties < frameProperties.getLength(); indexProperties++) {
                final Node properties = frameProperties.item(indexProperties);

                // only properties tags get the new property
                if (properties.getNodeName().equals("Properties")) {
                    // add new Property
                    final Element rotateProperty = projDoc.createElement("Property");
                    // Added to every Properties child of the object, with no check for an existing
                    // "Video Rotation"; running the conversion again appends another one.
                    rotateProperty.setAttribute(ATTRIBUTE_NAME, "Video Rotation");
                    rotateProperty.setAttribute(ATTRIBUTE_Type, "int");
                    rotateProperty.setAttribute(ATTRIBUTE_VALUE, "90");

                    // append Property to the properties tag
                    properties.appendChild(rotateProperty);

                    // log it
                    FileLogger.getDefault().log("\t\t\tfor video " + nameOfVideoNodes + " (" + frameName + " ID:" + frameID
                            + ") property \"" + "Video Rotation" + "\" is set to 90 degrees.");
                }
            }
        }
        return true;
    }//END: rotateVideoForOldProjects()

}//END: Converter_3_6_02 class
