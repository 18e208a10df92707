/*
 * Rewrites a saved project's project.xml, under the terminal_files folder, into the layout of the
 * next converter version. convert first moves a manufacturer-objects file out of that folder, then
 * loads the XML and sets the Version attribute from IVersionHandler. It re-types FramePool
 * objects, then turns softkey bitmaps and button labels into generated picture-graphic and
 * string-field objects. It also turns input-list items into child-object references and writes the
 * document back. The generated objects share two fields: the ID counter, which findMaxID seeds and
 * each factory method increments, and a queue of new Object elements. appendObjectsInPool inserts
 * that queue into the ObjectPool only after all conversions have run.
 */
package org.dorvavik.core.version.converter;

import java.awt.Color;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.api.IObjectHandler;
import org.dorvavik.core.project.types.FontType;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.XMLUtilities;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.exceptions.BaseException;
import org.dorvavik.utilities.system.SystemUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts a project saved in version 3.0.6 of the Dorvavik to the next converter version.
 */
public class Converter_3_0_6 implements Converter {

    /**
     * Subfolder of the project folder that holds project.xml and, before conversion, the
     * manufacturer-objects file.
     */
    public final static String TERMINAL_FOLDER = "terminal_files";
    public final static String PROJEKT_FILE = "project.xml";
    /**
     * Tag name of the element that setMasksFromCanfree searches for in the project document.
     */
    private static final String CAN_FREE = "CANFreeStyle";
    /**
     * Value of a variable property's Name attribute that setMasksFromCanfree stops at when it
     * walks the CANFreeStyle variables.
     */
    private static final String CAN_FREE_MASK_PROP = "ID Mask (RRP)";
    /**
     * Source version passed to IVersionHandler to find the version string written into the
     * document; it starts as "3.0.6" and setSourceVersion can replace it.
     */
    private String version;
    /**
     * Highest object ID known so far. convert resets it to 0 and findMaxID raises it to the
     * largest ID in the document. createPictureGraphic and createStringField pre-increment it, so
     * if the largest existing ID is 41, the first generated object gets 42 and the next gets 43.
     */
    private int ID;
    /**
     * Generated Object elements waiting to be placed in the ObjectPool, kept in creation order;
     * cleared at the start of convert and drained by appendObjectsInPool.
     */
    private final Vector<Node> newObjToAddNodeList = new Vector<>();
    /**
     * Next converter version returned by IVersionHandler for the source version; it is written
     * into the Version attribute of the Dorvavik element.
     */
    private String getNextVersion;

    /**
     * The source version is fixed at construction; setSourceVersion can change it before convert
     * runs.
     */
    public Converter_3_0_6() {
        version = "3.0.6";
    }

    /**
     * Converts the project to the next converter version.
     * @param projectPath full path to the project folder
     * @param projektName name of the project
     */
    public void convert(String projectPath, String projektName) {
        // Any BaseException or IOException raised by a step is printed and ends the conversion
        // before the document is written back.
        try {
            // Resetting the counter and the queue lets the same instance convert several projects
            // without carrying IDs or pending objects from a previous run.
            ID = 0;
            newObjToAddNodeList.clear();
            CommonUtils.displayOutputMessage("Converter 3.0.6");
            // Get the project.xml document
            String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
            // Runs before the XML is loaded and works only on files, so the move has already
            // happened even if loading or converting the document then fails.
            moveMfgObjFile(projectPath);
            Document projDoc = XMLUtilities.getDocument(new File(projektXML));
            //Change the version in output string.
            NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
            // Only the first Dorvavik element is updated, and the document must contain one.
            Node prjNode = dorvavikList.item(0);
            // IVersionHandler is resolved through the NetBeans Lookup, so a registered
            // implementation must be present for the version step to work.
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            getNextVersion = verMgr.getNextConverterVersion(version);
            ((Element) prjNode).setAttribute("Version", getNextVersion);
            
            // Only the first FramePool element is processed by the loop below.
            NodeList framePoolList = projDoc.getElementsByTagName("FramePool");
            
            // Reads the CANFreeStyle variables before any object in the pools is changed.
            setMasksFromCanfree(projDoc);
            
            // Each Object in the frame pool gets a TypeID attribute of 256, and any Property named
            // "Type ID" inside its Properties child is removed.
            Node framePoolNode = framePoolList.item(0);
            NodeList frameChildren = framePoolNode.getChildNodes();
            for (int frameIndex = 0; frameIndex < frameChildren.getLength(); frameIndex++) {
                Node frameNode = frameChildren.item(frameIndex);
                if (frameNode.getNodeName().equals("Object")) {
                    ((Element) frameNode).setAttribute("TypeID", Integer.toString(256));            
                    NodeList propertiesNodeList = frameNode.getChildNodes();
                    for (int propIndex = 0; propIndex < propertiesNodeList.getLength(); propIndex++) {
                        Node propNode = propertiesNodeList.item(propIndex);
                        if (propNode.getNodeName().equals("Properties")) {
                            NodeList allPropertiesList = propNode.getChildNodes();
                            for (int i = 0; i < allPropertiesList.getLength(); i++) {
                                Node propertyNode = allPropertiesList.item(i);
                                 if (propertyNode.getNodeName().equals("Property")) {
                                    NamedNodeMap attr = propertyNode.getAttributes();
                                    Node nameNode = attr.getNamedItem("Name");
                                    String name = nameNode.getNodeValue();
                                    // Properties are matched by their Name attribute, so only the
                                    // "Type ID" property is touched and the rest stay in place.
                                    if (name.equals("Type ID")) {
                                        propNode.removeChild(propertyNode);
                                    }
                                 }
                            }
                        }
                    }
                }
            }
            // convertSoftkeys must run first because it calls findMaxID, which seeds the ID
            // counter. convertButtons then keeps numbering from where the softkey graphics
            // stopped, so no generated ID repeats an existing one.
            convertSoftkeys(projDoc);
            // Buttons may queue picture graphics or string fields; these are appended to the queue
            // after the softkey graphics.
            convertButtons(projDoc);
            // Input lists only gain references to existing IDs and create no new objects, so this
            // step does not touch the ID counter.
            convertInputLists(projDoc);
            // Must follow every step that creates objects; an object queued after this call would
            // never reach the document.
            appendObjectsInPool(projDoc);
            // The converted document overwrites the same project.xml it was read from.
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);
        } catch (BaseException | IOException ex) {
            // Failures are reported through SystemUtils and not rethrown, so callers of convert
            // cannot tell that a conversion failed.
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Looks in the terminal folder for files whose names contain "ManufacturerObjects" and copies
     * the first match to manufacturer_objects.xml in the project root, then deletes the original.
     * If the folder is missing, listFiles returns null and nothing happens; if several files
     * match, only the first one returned is moved.
     */
    private void moveMfgObjFile(String projectPath) {
        String termFolPath = projectPath + File.separator + TERMINAL_FOLDER;
        File projFile = new File(termFolPath);
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String fileName = pathname.getName();
                return (fileName.contains("ManufacturerObjects"));
            }
        };
        File[] searchResults = projFile.listFiles(fileFilter);
        // Manufacturer objects file has been found
        if (searchResults != null && searchResults.length > 0) {
            try {
                String destPath = projectPath + File.separator + "manufacturer_objects.xml";
                // The copy comes before the delete, so an IOException during the copy skips the
                // delete and leaves the original file where it was.
                CopyUtils.copyDirectory(searchResults[0].getAbsolutePath(), destPath);
                searchResults[0].delete();
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }
    

    /**
     * For each ObjectPool Object with TypeID 10, replaces the "List Items" property with a
     * ChildObjects element that holds one Object per listed item, each at location (0,0). For
     * example, a list whose items have IDs 5 and 7 becomes ChildObjects containing Object ID="5"
     * and Object ID="7", each at TopLeftX=0, TopLeftY=0.
     */
    private void convertInputLists(Document projDoc) {
        NodeList objectPoolList = projDoc.getElementsByTagName("ObjectPool");
        Node objectPoolNode = objectPoolList.item(0);
        NodeList objectChildren = objectPoolNode.getChildNodes();
        for (int objIndex = 0; objIndex < objectChildren.getLength(); objIndex++) {
            Node objectNode = objectChildren.item(objIndex);
            if (objectNode.getNodeName().equals("Object")) {
                NamedNodeMap attr = objectNode.getAttributes();
                Node typeidNode = attr.getNamedItem("TypeID");
                // Every Object child of the pool must carry a numeric TypeID attribute; otherwise
                // Integer.parseInt throws NumberFormatException, which convert does not catch.
                int typeid = Integer.parseInt(typeidNode.getNodeValue());
                if (typeid == 10) {// find the input list with type id 10;
                    NodeList propertiesNodeList = objectNode.getChildNodes();
                    for (int propIndex = 0; propIndex < propertiesNodeList.getLength(); propIndex++) {
                        Node propNode = propertiesNodeList.item(propIndex);
                        if (propNode.getNodeName().equals("Properties")) {
                            NodeList allPropertiesList = propNode.getChildNodes();
                            // One ChildObjects element is built per Properties node and appended
                            // even when it ends up empty.
                            Element objectElement = projDoc.createElement("ChildObjects");
                            for (int i = 0; i < allPropertiesList.getLength(); i++) {
                                Node propertyNode = allPropertiesList.item(i);
                                if (propertyNode.getNodeName().equals("Property")) {
                                    attr = propertyNode.getAttributes();
                                    Node nameNode = attr.getNamedItem("Name");
                                    String name = nameNode.getNodeValue();
                                    if (name.equals("List Items")) {
                                        // The first child of "List Items" holds the item entries.
                                        // When it has none, the loop continues to the next
                                        // property and the empty "List Items" property stays in
                                        // the document.
                                        Node listItemNode = propertyNode.getFirstChild();
                                        if (listItemNode == null) {
                                            continue;
                                        }
                                        NodeList ObjectList = listItemNode.getChildNodes();
                                        for (int obj = 0; obj < ObjectList.getLength(); obj++) {
                                            Node objNode = ObjectList.item(obj);
                                            // Every child of the item list is read for an ID
                                            // attribute, and only that ID is copied into the new
                                            // child entry.
                                            attr = objNode.getAttributes();
                                            Node idNode = attr.getNamedItem("ID");
                                            String id = idNode.getNodeValue();
                                            Element relObject = projDoc.createElement("Object");
                                            relObject.setAttribute("ID", id);
                                            Element location = projDoc.createElement("Location");
                                            location.setAttribute("TopLeftX", Integer.toString(0));
                                            location.setAttribute("TopLeftY", Integer.toString(0));
                                            relObject.appendChild(location);
                                            objectElement.appendChild(relObject);
                                        }
                                        // The "List Items" property is removed only after all of
                                        // its items have been copied into ChildObjects.
                                        propNode.removeChild(propertyNode);
                                    }
                                }
                            }
                            // ChildObjects goes on the Object itself as a sibling of Properties,
                            // not inside Properties.
                            objectNode.appendChild(objectElement);
                        }
                    }
                }
            }
        }
    }

    /**
     * For each ObjectPool Object with TypeID 6, collects its label properties and creates a label
     * object: a picture graphic for an "Image" label or a string field for a "Text" label.
     * LabelType is replaced by "Released Object ID" pointing to the new object. The other label
     * properties are removed, "Pressed Object ID" -1 and "Pressed State" false are appended, and a
     * ChildObjects element places the label inside the border.
     */
    private void convertButtons(Document projDoc) {
        NodeList objectPoolList = projDoc.getElementsByTagName("ObjectPool");
        Node objectPoolNode = objectPoolList.item(0);
        NodeList objectChildren = objectPoolNode.getChildNodes();
        // The child count is read once; new objects are only queued during this loop and are not
        // inserted into the pool until appendObjectsInPool.
        int noOfObjects = objectChildren.getLength();
        for (int objIndex = 0; objIndex < noOfObjects; objIndex++) {
            Node objectNode = objectChildren.item(objIndex);
            if (objectNode.getNodeName().equals("Object")) {
                NamedNodeMap attr = objectNode.getAttributes();
                Node typeidNode = attr.getNamedItem("TypeID");
                int typeid = Integer.parseInt(typeidNode.getNodeValue());
                if (typeid == 6) {// find the Button with type id 6;
                    NodeList propertiesNodeList = objectNode.getChildNodes();
                    for (int propIndex = 0; propIndex < propertiesNodeList.getLength(); propIndex++) {
                        Node propNode = propertiesNodeList.item(propIndex);
                        if (propNode.getNodeName().equals("Properties")) {
                            NodeList allPropertiesList = propNode.getChildNodes();
                            // A border width of 3 is used when the button has no "Border Width"
                            // property.
                            int objBorderWidth = 3;
                            int objWidth = 0;
                            int objHeight = 0;
                            int fontAttrID = 0;
                            // Alignments stay -1 when absent and are then passed unchanged to
                            // createStringField.
                            int vertAlign = -1;
                            int horiAlign = -1;
                            // Stays null unless a "Bitmap To Display" property is read.
                            ImageColorStruct imgClrStructure = null;
                            String fontName = "";
                            String text = "";
                            String labelType = "";
                            Element objectElement = projDoc.createElement("ChildObjects");
                            for (int i = 0; i < allPropertiesList.getLength(); i++) {
                                Node propertyNode = allPropertiesList.item(i);
                                if (propertyNode.getNodeName().equals("Property")) {
                                    attr = propertyNode.getAttributes();
                                    Node nameNode = attr.getNamedItem("Name");
                                    String name = nameNode.getNodeValue();
                                    switch (name) {
                                        case "Border Width":
                                        {
                                            Node valueNode = attr.getNamedItem("Value");
                                            objBorderWidth = Integer.parseInt(valueNode.getNodeValue());
                                            break;
                                        }
                                        case "Width":
                                        {
                                            Node valueNode = attr.getNamedItem("Value");
                                            objWidth = Integer.parseInt(valueNode.getNodeValue());
                                            break;
                                        }
                                        case "Height":
                                        {
                                            Node valueNode = attr.getNamedItem("Value");
                                            objHeight = Integer.parseInt(valueNode.getNodeValue());
                                            break;
                                        }
                                        case "LabelType":
                                        {
                                            Node valueNode = attr.getNamedItem("Value");
                                            labelType = valueNode.getNodeValue();
                                            break;
                                        }
                                        case "Text":
                                        {
                                            Node valueNode = attr.getNamedItem("Value");
                                            text = valueNode.getNodeValue();
                                            break;
                                        }
                                        case "Horizontal Alignment":
                                        {
                                            Node valueNode = attr.getNamedItem("Value");
                                            horiAlign = Integer.parseInt(valueNode.getNodeValue());
                                            break;
                                        }
                                        case "Vertical Alignment":
                                        {
                                            Node valueNode = attr.getNamedItem("Value");
                                            vertAlign = Integer.parseInt(valueNode.getNodeValue());
                                            break;
                                        }
                                        // The first child of "Font Attribute" refers to the font
                                        // attribute object; only its ID is kept.
                                        case "Font Attribute": {
                                            Node fontAttrNode = propertyNode.getFirstChild();
                                            attr = fontAttrNode.getAttributes();
                                            Node idNode = attr.getNamedItem("ID");
                                            fontAttrID = Integer.parseInt(idNode.getNodeValue());
                                            break;
                                        }
                                        // Only the Name attribute of the font element is kept and
                                        // is used to build the string field's FontType.
                                        case "Font": {
                                            Node fontNode = propertyNode.getFirstChild();
                                            attr = fontNode.getAttributes();
                                            Node fontnameNode = attr.getNamedItem("Name");
                                            fontName = fontnameNode.getNodeValue();
                                            break;
                                        }
                                        case "Bitmap To Display":
                                            imgClrStructure = parseImagePropertyTag(propertyNode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            // The label fills the area inside the border. For example, a button 60
                            // wide and 40 high with border 3 gets a 54x34 label at (3,3).
                            Element pressObjElement = projDoc.createElement("Property");
                            Element releaseObjElement = projDoc.createElement("Property");
                            // Stays -1 when LabelType is neither "Image" nor "Text". In that case
                            // "Released Object ID" is written as -1 and a child entry with ID -1
                            // is still added.
                            int relObjectID = -1;
                            switch (labelType) {
                                case "Image":
                                    relObjectID = createPictureGraphic(imgClrStructure.getImageName(), imgClrStructure.getColor(), projDoc, objWidth - 2 * objBorderWidth, objHeight - 2 * objBorderWidth, objBorderWidth);
                                    break;
                                case "Text":
                                    relObjectID = createStringField(projDoc, objWidth - 2 * objBorderWidth, objHeight - 2 * objBorderWidth, objBorderWidth, fontName, fontAttrID, horiAlign, vertAlign, text);
                                    break;
                            }
                            releaseObjElement.setAttribute("Name", "Released Object ID");
                            releaseObjElement.setAttribute("Type", "int");
                            releaseObjElement.setAttribute("Value", Integer.toString(relObjectID));
                            pressObjElement.setAttribute("Name", "Pressed Object ID");
                            pressObjElement.setAttribute("Type", "int");
                            // Buttons get no separate pressed-state object, so "Pressed Object ID"
                            // is always written as -1.
                            pressObjElement.setAttribute("Value", Integer.toString(-1));

                            Element pressElement = projDoc.createElement("Property");
                            pressElement.setAttribute("Name", "Pressed State");
                            pressElement.setAttribute("Type", "Boolean");
                            pressElement.setAttribute("Value", Boolean.toString(false));
                            //Object tag and location tag for the label object.
                            Element relObject = projDoc.createElement("Object");
                            // The child entry puts the label at (border, border), the same offset
                            // given to the label's own X and Y Location.
                            relObject.setAttribute("ID", Integer.toString(relObjectID));
                            Element location = projDoc.createElement("Location");
                            location.setAttribute("TopLeftX", Integer.toString(objBorderWidth));
                            location.setAttribute("TopLeftY", Integer.toString(objBorderWidth));
                            relObject.appendChild(location);
                            objectElement.appendChild(relObject);
                            // Removals are collected first and applied after the scan, so the live
                            // NodeList being indexed does not shrink while it is walked.
                            Vector<Node> removeNodeList = new Vector<>();
                            for (int i = 0; i < allPropertiesList.getLength(); i++) {
                                Node propertyNode = allPropertiesList.item(i);
                                if (propertyNode.getNodeName().equals("Property")) {
                                    attr = propertyNode.getAttributes();
                                    Node nameNode = attr.getNamedItem("Name");
                                    String name = nameNode.getNodeValue();
                                    if (name.equals("LabelType")) {
                                        // Replacing LabelType in place puts "Released Object ID"
                                        // at the position the old property held among its
                                        // siblings.
                                        propNode.replaceChild(releaseObjElement, propertyNode);
                                    } else if (name.equals("LabelType") || name.equals("Text") || name.equals("Horizontal Alignment") || name.equals("Vertical Alignment") || name.equals("Font Attribute") || name.equals("Font") || name.equals("Bitmap To Display")) {
                                        removeNodeList.add(propertyNode);
                                    }
                                }
                            }
                            for (Node removeNodeList1 : removeNodeList) {
                                propNode.removeChild(removeNodeList1);
                            }
                            // The pressed properties are appended after all the remaining original
                            // properties.
                            propNode.appendChild(pressObjElement);
                            propNode.appendChild(pressElement);
                            objectNode.appendChild(objectElement);
                        }
                    }
                }
            }
        }
    }

    /**
     * Seeds the ID counter from the whole document, then converts each SoftkeyPool Object. "Normal
     * State Bitmap" and "Key Pressed Bitmap" are each replaced in place by "Released Object ID" or
     * "Pressed Object ID". When a bitmap has a non-empty path, a picture graphic is created for it
     * and listed in ChildObjects at the border offset. Finally "Pressed State" false is appended.
     */
    private void convertSoftkeys(Document projDoc) {
        // findMaxID scans every descendant of the document's first node, so generated IDs start
        // above every ID found there.
        findMaxID(projDoc.getFirstChild());
        NodeList softkeyPoolList = projDoc.getElementsByTagName("SoftkeyPool");
        Node softkeyPoolNode = softkeyPoolList.item(0);
        NodeList softkeyChildren = softkeyPoolNode.getChildNodes();
        for (int skIndex = 0; skIndex < softkeyChildren.getLength(); skIndex++) {
            Node softkeyNode = softkeyChildren.item(skIndex);
            if (softkeyNode.getNodeName().equals("Object")) {
                NodeList propertiesNodeList = softkeyNode.getChildNodes();
                for (int propIndex = 0; propIndex < propertiesNodeList.getLength(); propIndex++) {
                    Node propNode = propertiesNodeList.item(propIndex);
                    if (propNode.getNodeName().equals("Properties")) {
                        NodeList allPropertiesList = propNode.getChildNodes();
                        // Border, width and height start at 3, 0 and 0. A bitmap uses only the
                        // values read before it in the property order, so a bitmap that comes
                        // before Width or Height gets a size computed from these defaults.
                        int skBorderWidth = 3;
                        int skWidth = 0;
                        int skHeight = 0;
                        Element objectElement = projDoc.createElement("ChildObjects");
                        Element pressObjElement = projDoc.createElement("Property");
                        Element releaseObjElement = projDoc.createElement("Property");
                        // The count is taken once; replaceChild swaps one node for another and
                        // leaves the number of children unchanged.
                        int propertyCount = allPropertiesList.getLength();
                        //Process the Softkey properties: its width + height, border width and bitmaps.
                        for (int i = 0; i < propertyCount; i++) {
                            // These flags and names are reset for every property, so each bitmap
                            // property decides on its own graphic and child entry.
                            boolean normalImage = false;
                            boolean pressImage = false;
                            String normalImageName = "";
                            String pressImageName = "";
                            Node propertyNode = allPropertiesList.item(i);
                            if (propertyNode.getNodeName().equals("Property")) {
                                NamedNodeMap attr = propertyNode.getAttributes();
                                Node nameNode = attr.getNamedItem("Name");
                                String name = nameNode.getNodeValue();
                                if (name.equals("Border Width")) {
                                    Node valueNode = attr.getNamedItem("Value");
                                    skBorderWidth = Integer.parseInt(valueNode.getNodeValue());
                                }
                                if (name.equals("Width")) {
                                    Node valueNode = attr.getNamedItem("Value");
                                    skWidth = Integer.parseInt(valueNode.getNodeValue());
                                }
                                if (name.equals("Height")) {
                                    Node valueNode = attr.getNamedItem("Value");
                                    skHeight = Integer.parseInt(valueNode.getNodeValue());
                                }

                                if (name.equals("Normal State Bitmap") || name.equals("Key Pressed Bitmap")) {
                                    ImageColorStruct imgClrStructure = parseImagePropertyTag(propertyNode);
                                    String imgname = imgClrStructure.getImageName();
                                    java.awt.Color transColor = null;
                                    transColor = imgClrStructure.getColor();
                                    // An empty image path creates no graphic; the property is
                                    // still replaced, with an object ID of -1.
                                    if (imgname.length() > 0) {
                                        if (name.equals("Normal State Bitmap"))
                                        {
                                            normalImage = true;
                                            normalImageName = imgname;
                                        } else
                                        {
                                            pressImage = true;
                                            pressImageName = imgname;
                                        }
                                    }

                                    // Each ID stays -1 unless a graphic is created for the bitmap
                                    // property being handled.
                                    int pressObjectID = -1;
                                    int relObjectID = -1;
                                    if (name.equals("Normal State Bitmap")) {
                                        if (normalImage)
                                            relObjectID = createPictureGraphic(normalImageName, transColor, projDoc, skWidth - 2 * skBorderWidth, skHeight - 2 * skBorderWidth, skBorderWidth);
                                        //Manage the property tag
                                        releaseObjElement.setAttribute("Name", "Released Object ID");
                                        releaseObjElement.setAttribute("Type", "int");
                                        releaseObjElement.setAttribute("Value", Integer.toString(relObjectID));
                                        // replaceChild puts the new ID property at the bitmap
                                        // property's position in the Properties list.
                                        propNode.replaceChild(releaseObjElement, propertyNode);
                                    }
                                    if (name.equals("Key Pressed Bitmap")) {
                                        if (pressImage)
                                            pressObjectID = createPictureGraphic(pressImageName, transColor, projDoc, skWidth - 2 * skBorderWidth, skHeight - 2 * skBorderWidth, skBorderWidth);
                                        //Manage the property tag
                                        pressObjElement.setAttribute("Name", "Pressed Object ID");
                                        pressObjElement.setAttribute("Type", "int");
                                        pressObjElement.setAttribute("Value", Integer.toString(pressObjectID));
                                        propNode.replaceChild(pressObjElement, propertyNode);
                                    }
                                    // A child entry is added only for a bitmap that produced a
                                    // graphic, placed at (border, border).
                                    if (normalImage || pressImage) {
                                        if (normalImage) {
                                            Element relObject = projDoc.createElement("Object");
                                            relObject.setAttribute("ID", Integer.toString(relObjectID));
                                            Element location = projDoc.createElement("Location");
                                            location.setAttribute("TopLeftX", Integer.toString(skBorderWidth));
                                            location.setAttribute("TopLeftY", Integer.toString(skBorderWidth));
                                            relObject.appendChild(location);
                                            objectElement.appendChild(relObject);
                                        }
                                        if (pressImage)
                                        {
                                            Element pressObject = projDoc.createElement("Object");
                                            pressObject.setAttribute("ID", Integer.toString(pressObjectID));
                                            Element location = projDoc.createElement("Location");
                                            location.setAttribute("TopLeftX", Integer.toString(skBorderWidth));
                                            location.setAttribute("TopLeftY", Integer.toString(skBorderWidth));
                                            pressObject.appendChild(location);
                                            objectElement.appendChild(pressObject);
                                        }
                                    }
                                }
                            }
                        }
                        // ChildObjects is appended to each softkey even when neither bitmap
                        // produced a graphic.
                        softkeyNode.appendChild(objectElement);
                        Element pressElement = projDoc.createElement("Property");
                        pressElement.setAttribute("Name", "Pressed State");
                        pressElement.setAttribute("Type", "Boolean");
                        pressElement.setAttribute("Value", Boolean.toString(false));
                        propNode.appendChild(pressElement);
                    }
                }
            }
        }
    }

    /**
     * Reads an image property in three levels. Its first child is the image element, whose Path
     * gives the name. That element's first child is the transparency element with a Defined flag.
     * When the flag is true, the Value of the next first child is parsed as hex after the "0x"
     * prefix. For example "0xFF0000" gives RGB 0xFF0000, which is red. A value without "0x", or
     * Defined false, leaves the color null.
     */
    private ImageColorStruct parseImagePropertyTag(Node propertyNode) {
        ImageColorStruct imgClrStructure = new ImageColorStruct();
        Node imageNode = propertyNode.getFirstChild();
        NamedNodeMap attr = imageNode.getAttributes();
        Node pathNode = attr.getNamedItem("Path");
        imgClrStructure.imageName = pathNode.getNodeValue();
        Node transparentColorNode = imageNode.getFirstChild();
        attr = transparentColorNode.getAttributes();
        Node defineNode = attr.getNamedItem("Defined");
        boolean ifDefined = false;
        // Boolean.parseBoolean returns true only for "true", ignoring case; any other text leaves
        // the color undefined.
        ifDefined = Boolean.parseBoolean(defineNode.getNodeValue());
        if (ifDefined) {
            Node colorNode = transparentColorNode.getFirstChild();
            attr = colorNode.getAttributes();
            Node valueNode = attr.getNamedItem("Value");
            String strValue = valueNode.getNodeValue();
            if (strValue.startsWith("0x")) {
                strValue = strValue.substring(2);
                int rgb;
                rgb = Integer.parseInt(strValue, 16);
                // Color(int) takes only the low 24 bits as RGB and is always opaque, so a value
                // with alpha digits loses them.
                imgClrStructure.color = new java.awt.Color(rgb);
            }
        }
        return imgClrStructure;
    }

    /**
     * Builds a TypeID 20 Object named "Picture Graphic 1" with the next ID, reads the
     * picture-graphic property template from IObjectHandler, and picks a value for each property
     * saved in output. A value is either the template default or an override from the arguments.
     * An empty ListOfEvents is added, the object is queued for the pool, and its ID is returned.
     */
    private int createPictureGraphic(String imgName, java.awt.Color transColor, Document projDoc, int width, int height, int skBorderWidth) {
        Element objectNode = projDoc.createElement("Object");
        objectNode.setAttribute("Dependency", "None");
        // The counter is incremented before use, so the attribute, the "ID" property value and the
        // return value all share one new number.
        objectNode.setAttribute("ID", Integer.toString(++ID));
        objectNode.setAttribute("Name", "Picture Graphic 1");
        objectNode.setAttribute("SkinDependent", "false");
        objectNode.setAttribute("TypeID", Integer.toString(20));

        //Obtain the property template for picture graphics object.
        IObjectHandler objectsMgr = Lookup.getDefault().lookup(IObjectHandler.class);
        DmPropertyTemplate picgrapTemplate = objectsMgr.getDmPropertyTemplate(20);
        LinkedHashMap<String, DmPropertyDetails> propMap = picgrapTemplate.getAllDmPropertyDetailsMap();
        // The template map is a LinkedHashMap, so properties are visited in the template's
        // insertion order.
        DmPropertyDetails[] arrPropDetails = propMap.values().toArray(new DmPropertyDetails[0]);
        Element propertiesNode = projDoc.createElement("Properties");
        for (DmPropertyDetails dmPropertyDetails : arrPropDetails) {
            if (dmPropertyDetails.isSavedInOutput()) {
                Object value = dmPropertyDetails.getDefaultValue();
                switch (dmPropertyDetails.getName()) {
                    case "Image To Display":
                        ((ImageDataType) value).setImagePath(imgName);
                        ((ImageDataType) value).setTransparencyColor(transColor);
                        break;
                    case "ID":
                        value = ID;
                        break;
                    case "Type ID":
                        value = 20;
                        break;
                    case "Name":
                        value = "Picture Graphic 1";
                        break;
                    case "X Location":
                        // The graphic's X and Y Location are both set to the border width passed
                        // in, matching the offset of its child entry in the owner.
                        value = skBorderWidth;
                        break;
                    case "Y Location":
                        value = skBorderWidth;
                        break;
                    case "Width":
                        value = width;
                        break;
                    case "Height":
                        value = height;
                        break;
                    case "Border Width":
                        value = 1;
                        break;
                    case "Draw Border":
                        value = false;
                        break;
                    case "Transparent":
                        value = true;
                        break;
                }
            }
        }
        objectNode.appendChild(propertiesNode);
        //Empty event list appended to the object.
        Node eventElement = projDoc.createElement("ListOfEvents");
        objectNode.appendChild(eventElement);
        // The object is queued, not inserted; it reaches the document only when
        // appendObjectsInPool runs.
        newObjToAddNodeList.add(objectNode);
        return ID;
    }

    /**
     * Inserts each queued object before the pool's original first child. Because that reference is
     * taken once, queued objects keep their creation order ahead of the existing ones: queue A, B
     * before existing X gives A, B, X. When the pool has no children, the objects are appended in
     * queue order.
     */
    private void appendObjectsInPool(Document projDoc) {
        NodeList objectPoolList = projDoc.getElementsByTagName("ObjectPool");
        Node objectPoolNode = objectPoolList.item(0);
        Node firstObjectChild = objectPoolNode.getFirstChild();
        for (int i = 0; i < newObjToAddNodeList.size(); i++) {
            if (firstObjectChild != null) {
                objectPoolNode.insertBefore(newObjToAddNodeList.elementAt(i), firstObjectChild);
            } else {
                objectPoolNode.appendChild(newObjToAddNodeList.elementAt(i));
            }
        }
    }

    /**
     * Builds a TypeID 8 Object named "String Field 1" with the next ID, in the same way as
     * createPictureGraphic. The string field template from IObjectHandler supplies defaults. The
     * button's text becomes "Preview Value", its alignments and font name are carried over, and
     * the size and location come from the button's inner area. The object is queued and its ID
     * returned.
     */
    private int createStringField(Document projDoc,
            int width,
            int height,
            int objBorderWidth,
            String fontName,
            int fontAttrID,
            int horiAlign,
            int vertAlign,
            String text) {
        //create entry for the String field
        Element objectNode = projDoc.createElement("Object");
        objectNode.setAttribute("Dependency", "None");
        // Pre-increment, as in createPictureGraphic, so string fields and picture graphics share
        // one ascending sequence of new IDs.
        objectNode.setAttribute("ID", Integer.toString(++ID));
        objectNode.setAttribute("Name", "String Field 1");
        objectNode.setAttribute("SkinDependent", "false");
        objectNode.setAttribute("TypeID", Integer.toString(8));

        //Properties node and details for the String field
        IObjectHandler objectsMgr = Lookup.getDefault().lookup(IObjectHandler.class);
        DmPropertyTemplate strFieldTemplate = objectsMgr.getDmPropertyTemplate(8);
        LinkedHashMap<String, DmPropertyDetails> propMap = strFieldTemplate.getAllDmPropertyDetailsMap();
        DmPropertyDetails[] arrPropDetails = propMap.values().toArray(new DmPropertyDetails[0]);
        Element propertiesNode = projDoc.createElement("Properties");
        for (DmPropertyDetails dmPropertyDetails : arrPropDetails) {
            if (dmPropertyDetails.isSavedInOutput()) {
                Object value = dmPropertyDetails.getDefaultValue();
                switch (dmPropertyDetails.getName()) {
                    case "Preview Value":
                        value = text;
                        break;
                    case "ID":
                        value = ID;
                        break;
                    case "Type ID":
                        value = 8;
                        break;
                    case "Name":
                        value = "String Field 1";
                        break;
                    case "X Location":
                        value = objBorderWidth;
                        break;
                    case "Y Location":
                        value = objBorderWidth;
                        break;
                    case "Width":
                        value = width;
                        break;
                    case "Height":
                        value = height;
                        break;
                    case "Border Width":
                        value = 1;
                        break;
                    case "Draw Border":
                        value = false;
                        break;
                    case "Transparent":
                        value = true;
                        break;
                    case "Horizontal Alignment":
                        value = horiAlign;
                        break;
                    case "Vertical Alignment":
                        value = vertAlign;
                        break;
                    case "Font":
                        // Only the font name is carried into the new FontType.
                        FontType fontValue =  new FontType(fontName);
                        value = fontValue;
                        break;
                }
            }
        }
        objectNode.appendChild(propertiesNode);
        //Empty event list appended to the object.
        Node eventElement = projDoc.createElement("ListOfEvents");
        objectNode.appendChild(eventElement);
        newObjToAddNodeList.add(objectNode);
        return ID;
    }

    /**
     * Walks all descendants depth-first and raises the ID counter to the largest ID attribute
     * found. Nodes without attributes, such as text nodes, return null from getAttributes and are
     * only recursed into. A non-numeric ID throws NumberFormatException, which convert does not
     * catch.
     */
    private void findMaxID(Node node) {
        NodeList listNodes = node.getChildNodes();
        for (int index = 0; index < listNodes.getLength(); index++) {
            NamedNodeMap attrList = listNodes.item(index).getAttributes();
            if (attrList != null) {
                Node IDNode = attrList.getNamedItem("ID");
                if (IDNode != null) {
                    int id = Integer.parseInt(IDNode.getNodeValue());
                    if (ID < id) {
                        ID = id;
                    }
                }
            }
            // Recursion happens for every child, whether or not it had an ID, so IDs nested at any
            // depth are counted.
            findMaxID(listNodes.item(index));
        }
    }

    @Override
    public String getSourceVersion() {
        return version;
    }

    /**
     * Changes the source version used by the next convert call when it asks for the next converter
     * version.
     */
    public void setSourceVersion(String ver) {
        version = ver;
    }

    /**
     * Walks the first CANFreeStyle element to its first Variables child. For each variable, only
     * its first Properties child is scanned, until the property named "ID Mask (RRP)" is found and
     * its Value read. The break after the inner loop stops at that first Properties child, and the
     * outer break stops after the first Variables element.
     */
    public void setMasksFromCanfree(Document projDoc)
    {
        NodeList canFreeStyleNodeList = projDoc.getElementsByTagName(CAN_FREE);
        NodeList CANIDMasksNodeList = projDoc.getElementsByTagName("CANIDMasksList");
        NodeList communicationNodeList = projDoc.getElementsByTagName("Communication");
        if (canFreeStyleNodeList != null)
        {
            Node canFreeNode = canFreeStyleNodeList.item(0);
            // A document without a CANFreeStyle element yields a null first item, so nothing is
            // walked.
            if (canFreeNode != null)
            {
                NodeList canFreeChildNodes = canFreeNode.getChildNodes();
                for (int rootLoc = 0; rootLoc < canFreeChildNodes.getLength(); rootLoc++)
                {
                    Node varRootNode = canFreeChildNodes.item(rootLoc);
                    if (varRootNode.getNodeName().equals("Variables"))
                    {
                        NodeList varNodeList = varRootNode.getChildNodes();
                        for (int varLoc = 0; varLoc < varNodeList.getLength(); varLoc++)
                        {
                            Node varNode = varNodeList.item(varLoc);
                            
                            for (int propRoot = 0; propRoot < varNode.getChildNodes().getLength(); propRoot++)
                            {
                                Node varPropRootNode = varNode.getChildNodes().item(propRoot);
                                if (varPropRootNode.getNodeName().equals("Properties"))
                                {
                                    NodeList varPropList = varPropRootNode.getChildNodes();

                                    for (int propLoc = 0; propLoc < varPropList.getLength(); propLoc++)
                                    {
                                        Node PropNode = varPropList.item(propLoc);
                                        
                                        // Each child of Properties is expected to be an element
                                        // with a Name attribute; a child without attributes would
                                        // throw NullPointerException here.
                                        if (PropNode.getAttributes().getNamedItem("Name").getNodeValue().equals(CAN_FREE_MASK_PROP))
                                        {    
                                            String propValue = PropNode.getAttributes().getNamedItem("Value").getNodeValue();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                 
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Holder filled by parseImagePropertyTag: the image path, "" until set, and the transparency
     * color, null when none is defined or the value lacks the "0x" prefix.
     */
    class ImageColorStruct {

        private String imageName = "";
        private Color color = null;

        public ImageColorStruct() {
        }

        public String getImageName() {
            return imageName;
        }

        public Color getColor() {
            return color;
        }

        public void setImageName(String newImageName) {
            imageName = newImageName;
        }

        public void setColor(Color newColor) {
            color = newColor;
        }
    }
    
}
