package org.dorvavik.converter.converters.v_3_2_00;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;
import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.XMLUtilities;
import org.dorvavik.utilities.exceptions.BaseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <b>Converts the old window object to new window.</b>
 * 
 * Setting the TopLeftX and TopLeftY position of child object to 0.
 * 
 * Sets the Width and Height of child object of an input field to parent object size.
 * 
 * If child object size is greater than parent object then disable or set drawShadow to false 
 */
public class Converter_3_2_00 implements DefaultConverter {

    /**
     * *********************************************************************
     * Constants used in the conversion
     */
    
    public static final String TERMINAL_FOLDER = "terminal_files";
    /**
     * This converter edits only terminal_files/project.xml; it does not touch the settings file.
     */
    public static final String PROJEKT_FILE = "project.xml";

    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.converter3_2_00");

    
    private final String version;

    public Converter_3_2_00() {
        // The source version this converter accepts; the version written comes from
        // IVersionHandler.
        this.version = "3.2.01";
    }

    @Override
    public void convert(String projectPath, String projektName) {

        CommonUtils.displayOutputMessage("Converter 3.2.01: This converter will make the DrawShadow property false for button object if "
                                            + "any of the child objectis covering the shadow..");
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "-----------------------");

        try {
            /**
             * Get the project.xml which is the main xml file
             */
            String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
            Document projDoc = XMLUtilities.getDocument(new File(projektXML));

            // Set the next version number
            NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
            Node prjNode = dorvavikList.item(0);
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            String getNextVersion = verMgr.getNextConverterVersion(this.version);
            ((Element) prjNode).setAttribute("Version", getNextVersion);

            //To store all the objects in the screen along with its object ID.
            LinkedHashMap<Integer, Node> objectIDNodeMap = new LinkedHashMap<Integer, Node>();

            //Object Pool tag in screen tag
            NodeList objectPoolNodeList = projDoc.getElementsByTagName("ObjectPool");
            Node objectPoolNode = objectPoolNodeList.item(0);

            // Maps object ID to node in document order. An ID that appears twice keeps only its
            // last node.
            if (objectPoolNode != null) {
                //Get the object node list tag which belongs to ObjectPool tag.
                NodeList objectsNodeList = objectPoolNode.getChildNodes();

                //Loop through all the object nodes of object pool.
                for (int index = 0; index < objectsNodeList.getLength(); index++) {
                    Node objectNode = objectsNodeList.item(index);
                    // Text nodes between objects have no attributes and are skipped.
                    if (objectNode.getAttributes() != null) {
                        //Get the object ID of every node.
                        int objectID = Integer.parseInt(objectNode.getAttributes().getNamedItem("ID").getNodeValue());

                        //Storing all the objects into the map.
                        objectIDNodeMap.put(objectID, objectNode);
                    }
                }
            }

            //Traverse all the objects and check for windows and input fileds.
            for (Integer objID : objectIDNodeMap.keySet()) {
                Node objectNode = objectIDNodeMap.get(objID);
                // TypeID 6 is a window and 401 is an input field; all other types are left
                // unchanged.
                int objTypeID = Integer.parseInt(objectNode.getAttributes().getNamedItem("TypeID").getNodeValue());

                //Process only windows (TypeID 6) and input fileds (TypeID 401) for conversion.
                if (objTypeID == 6 || objTypeID == 401) {
                    Node widthNode = null;
                    Node heightNode = null;
                    Node borderWidthNode = null;
                    Node drawShadowNode = null;

                    //Get the child objects of parent object
                    NodeList objectNodeChildTagsList = objectNode.getChildNodes();

                    // Tags are read in document order, so Properties must come before
                    // ChildObjects. Otherwise width and height are still null when the children
                    // are checked, and nothing changes.
                    for (int index = 0; index < objectNodeChildTagsList.getLength(); index++) {
                        Node childTagNode = objectNodeChildTagsList.item(index);

                        // Get the properties tag
                        if (childTagNode.getNodeName().equals("Properties")) {

                            //Get all the properties like width, height.
                            NodeList propertiesNodeList = childTagNode.getChildNodes();

                            //Retrieve width and height from property nodes
                            for (int propertyIndex = 0; propertyIndex < propertiesNodeList.getLength(); propertyIndex++) {
                                Node propertyNode = propertiesNodeList.item(propertyIndex);
                                // Every child of Properties must be an element with a Name
                                // attribute; a whitespace text node here would have no attributes.
                                switch (propertyNode.getAttributes().getNamedItem("Name").getNodeValue()) {
                                    case "Width":
                                        widthNode = propertyNode;
                                        break;
                                    case "Height":
                                        heightNode = propertyNode;
                                        break;
                                    case "Border Width":
                                        borderWidthNode = propertyNode;
                                        break;
                                    case "Draw Shadow":
                                        drawShadowNode = propertyNode;
                                        break;
                                }
                            }
                        }

                        if (childTagNode.getNodeName().equals("ChildObjects")) {
                            //Get the object ID list of child objects of parent object.
                            NodeList buttonChildrenNodeList = childTagNode.getChildNodes();

                            //Traverse through all the child objects
                            for (int buttonChildIndex = 0; buttonChildIndex < buttonChildrenNodeList.getLength(); buttonChildIndex++) {
                                //Get the child object ID
                                int childObjectID = Integer.parseInt(buttonChildrenNodeList.item(buttonChildIndex).getAttributes().getNamedItem("ID").getNodeValue());

                                //Get the child object node from object node list.
                                Node buttonChildObjectNode = objectIDNodeMap.get(childObjectID);

                                //Get the tag node list of every child object.
                                NodeList buttonChildObjectNodeChildTagsList = buttonChildObjectNode.getChildNodes();

                                //Process all the tag nodes of the child object.
                                for (int btnChildTagIndex = 0; btnChildTagIndex < buttonChildObjectNodeChildTagsList.getLength(); btnChildTagIndex++) {
                                    Node btnChildTagNode = buttonChildObjectNodeChildTagsList.item(btnChildTagIndex);

                                    // These reset for every tag of the child, so the size check
                                    // only runs while the child's Properties tag is being read.
                                    Node childWidthNode = null;
                                    Node childHeightNode = null;

                                    // Get the properties tag
                                    if (btnChildTagNode.getNodeName().equals("Properties")) {
                                        //Get all the properties like width, height.
                                        NodeList btnChildPropertiesNodeList = btnChildTagNode.getChildNodes();

                                        //Retrieve width and height from property nodes
                                        for (int propertyIndex = 0; propertyIndex < btnChildPropertiesNodeList.getLength(); propertyIndex++) {
                                            Node propertyNode = btnChildPropertiesNodeList.item(propertyIndex);
                                            switch (propertyNode.getAttributes().getNamedItem("Name").getNodeValue()) {
                                                case "Width":
                                                    childWidthNode = propertyNode;
                                                    break;
                                                case "Height":
                                                    childHeightNode = propertyNode;
                                                    break;
                                            }
                                        }
                                    }

                                    // Border Width is not part of this check, so a parent with
                                    // Width and Height must also define Border Width.
                                    if (widthNode != null && heightNode != null && childWidthNode != null && childHeightNode != null) {
                                        int width = Integer.parseInt(widthNode.getAttributes().getNamedItem("Value").getNodeValue());
                                        int height = Integer.parseInt(heightNode.getAttributes().getNamedItem("Value").getNodeValue());
                                        int borderWidth = Integer.parseInt(borderWidthNode.getAttributes().getNamedItem("Value").getNodeValue());

                                        int childWidth = Integer.parseInt(childWidthNode.getAttributes().getNamedItem("Value").getNodeValue());
                                        int childHeight = Integer.parseInt(childHeightNode.getAttributes().getNamedItem("Value").getNodeValue());

                                        //Check if child width or height is greater than parent width or height (input fields are always resized)
                                        /**
                                         * To take into account that each parent and child node contains Border Width
                                         * parameter, we are interested in a space between two borders as the substantial
                                         * part of the parent object.
                                         */
                                        if ((childWidth > (width - 2 * (borderWidth + 3)) || childHeight > (height - 2 * (borderWidth + 3))) && objTypeID != 401) { //This child object is bigger than the parent widow
                        /* here from 2 we subtract 3. More finely, from (borderWidth + 3) we subtract 1
                                                 * going along the border of child object whereas we subtract 2 along the border of parent object (it's 
                                                 * opposite parts of two borders before taking into account the borderWidth. All together we have -1+(-2) = -3).
                                                 */
                                            //Update child object position.
                                            if (drawShadowNode != null) {

                                                //Turn off draw shadow of parent object
                                                drawShadowNode.getAttributes().getNamedItem("Value").setNodeValue("false");
                                            }
                                            // The first child of each ChildObjects entry must
                                            // carry TopLeftX and TopLeftY attributes.
                                            buttonChildrenNodeList.item(buttonChildIndex)
                                                    .getFirstChild()
                                                    .getAttributes()
                                                    .getNamedItem("TopLeftX")
                                                    .setNodeValue("0");
                                            buttonChildrenNodeList.item(buttonChildIndex)
                                                    .getFirstChild()
                                                    .getAttributes()
                                                    .getNamedItem("TopLeftY")
                                                    .setNodeValue("0");
                                        } else {
                                            //If the Object is Input Field, then set TopLeftX and TopLeft Y position to 0.
                                            if (objTypeID == 401) {
                                                // Input fields always move the child to 0,0 and
                                                // resize it, whatever its current size.
                                                buttonChildrenNodeList.item(buttonChildIndex)
                                                        .getFirstChild()
                                                        .getAttributes()
                                                        .getNamedItem("TopLeftX")
                                                        .setNodeValue("0");
                                                buttonChildrenNodeList.item(buttonChildIndex)
                                                        .getFirstChild()
                                                        .getAttributes()
                                                        .getNamedItem("TopLeftY")
                                                        .setNodeValue("0");
                                                //Update child width and height according to the parent object.

                                                childWidthNode.getAttributes().getNamedItem("Value").setNodeValue(String.valueOf(width - 2 * (borderWidth + 4))); // here more 1 is used to make the object smaller by 2 pixels
                                                // Example: height 50 and border 2 give 50 - 2*(2+4)
                                                // = 38, two pixels less than the space between the
                                                // borders.
                                                childHeightNode.getAttributes().getNamedItem("Value").setNodeValue(String.valueOf(height - 2 * (borderWidth + 4)));

                                                //For windows
                                            } else {
                                                // A window's child moves to 0,0 in both branches;
                                                // only an oversized child also turns off the
                                                // parent's shadow.
                                                buttonChildrenNodeList.item(buttonChildIndex)
                                                        .getFirstChild()
                                                        .getAttributes()
                                                        .getNamedItem("TopLeftX")
                                                        .setNodeValue("0");
                                                buttonChildrenNodeList.item(buttonChildIndex)
                                                        .getFirstChild()
                                                        .getAttributes()
                                                        .getNamedItem("TopLeftY")
                                                        .setNodeValue("0");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Written only after every object is processed; a caught failure before this leaves
            // the file as it was.
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);
            LOGGER.logp(Level.INFO, this.getClass().getName(), "Projekt is now converted successfully for the version 3.2.01", "-----------------------");
        } catch (BaseException | IOException ex) {
            // Only parse, write and version-handler failures end up here; runtime exceptions from
            // missing attributes propagate.
            LOGGER.log(Level.SEVERE, "Projekt conversion failed for the version 3_2_01", ex);
        }
    }

    @Override
    public String getSourceVersion() {
        return version;
    }

}
