/*
 * Adds a FunctionKeys child, holding three key Objects, to page elements in project.xml that lack
 * one or have only an empty one. convert loads the document and stamps the next converter version
 * on the first Dorvavik element. Unless the selected panel is one of two excluded names, it then
 * finds the highest Object ID and walks the children of the first Pages element. Pages that need
 * the tag get one from addFunctionKeysTag, which draws IDs from the maxIDUsed field so that they
 * do not clash across pages; addAttributes builds each key Object. The document is written back
 * only after all edits succeed.
 */
package org.dorvavik.converter.converters.v_3_3_02;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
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

public class Converter_3_3_02 implements DefaultConverter {

    /**
     * Together with PROJEKT_FILE this forms the path projectPath/terminal_files/project.xml, which
     * convert both reads and rewrites.
     */
    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String PROJEKT_FILE = "project.xml";
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.converter3_3_02");
    private final String version;
    /**
     * Highest Object ID seen so far: convert raises it to the largest ID in the file, and
     * addFunctionKeysTag advances it on each allocation. Because it is an instance field, a second
     * convert on the same instance starts from the value the first one left.
     */
    private  int maxIDUsed;

    public Converter_3_3_02() {
        // Returned by getSourceVersion and passed to the version handler to obtain the version
        // written into the file.
        version = "3.3.02";
    }

    @Override
    public void convert(String projectPath, String projektName) {

        CommonUtils.displayOutputMessage("Converter 3.3.02: This converter will add Function Keys tag to the pages where it is not available ..");
        LOGGER.logp(Level.INFO, getClass().getName(), "convert", "-----------------------");
        try {
            String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
            final Document projDoc = XMLUtilities.getDocument(new File(projektXML));
            NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
            Node prjNode = dorvavikList.item(0);

            // The Version attribute is changed only in memory here. It reaches disk through the
            // write at the end of the try, so an exception before that point leaves the file as it
            // was.
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            String getNextVersion = verMgr.getNextConverterVersion(version);

            ((Element) prjNode).setAttribute("Version", getNextVersion);
            NodeList panelSelectedList = projDoc.getElementsByTagName("PanelSelected");
            org.w3c.dom.Node selectedPanelNode = panelSelectedList.item(0);
            // Needs a PanelSelected element with a Name attribute. Otherwise item(0) or
            // getNamedItem yields null and a NullPointerException leaves convert, because the
            // catch covers only BaseException and IOException.
            final String panelSelected = selectedPanelNode.getAttributes().getNamedItem("Name").getNodeValue();

            // For the two excluded panel names no page is touched, but the version change is still
            // written.
            if (!panelSelected.equals("OPUS A6 Eco") && !panelSelected.equals("OPUS A3 Eco")) {
                Map<String, Integer> objectIdMap = new LinkedHashMap<String, Integer>();
                NodeList objectNodeList = projDoc.getElementsByTagName("Object");
                // Scans every Object element in the document, not only those under Pages, so new
                // IDs start above all existing ones. An ID that is not an integer throws
                // NumberFormatException out of convert.
                for (int index = 0; index < objectNodeList.getLength(); index++) {
                    org.w3c.dom.Node objectNode = objectNodeList.item(index);
                    int id = Integer.parseInt(objectNode.getAttributes().getNamedItem("ID").getNodeValue());
                    if (id > maxIDUsed) {
                        maxIDUsed = id;
                    }
                }
                NodeList pagesNodeList = projDoc.getElementsByTagName("Pages");
                Node pagesNode = pagesNodeList.item(0);
                NodeList pagesNodeChildNodes = pagesNode.getChildNodes();
                for (int index = 0; index < pagesNodeChildNodes.getLength(); index++) {
                    boolean addFunctionKeys = false;
                    boolean functionKayTagNotAvailable = false;
                    Node pageNode = pagesNodeChildNodes.item(index);
                    // Skips whitespace text and any other non-element children of Pages.
                    if (pageNode.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    NodeList pageChildNodes = pageNode.getChildNodes();
                    for (int pageChildIndex = 0; pageChildIndex < pageChildNodes.getLength(); pageChildIndex++) {
                        Node pageChildNode = pageChildNodes.item(pageChildIndex);
                        // An empty FunctionKeys tag is removed so that a filled one can replace
                        // it. Both flags are rewritten on every match, so when there are several
                        // tags the last one decides.
                        if (pageChildNode.getNodeName().equals("FunctionKeys")) {
                            addFunctionKeys = false;
                            functionKayTagNotAvailable = true;
                            NodeList functionKeysNode = pageChildNode.getChildNodes();
                            if (functionKeysNode.getLength() <= 0) {
                                pageNode.removeChild(pageChildNode);
                                addFunctionKeys = true;
                            }
                        }
                    }
                    // The page is left alone only when a tag was found and the last one found had
                    // children. With no tag, or after an empty one was removed, a new tag is
                    // appended. pageChildNodes is live, so the length passed reflects the removal
                    // and counts text nodes too.
                    if (functionKayTagNotAvailable == true && addFunctionKeys != true) {
                        //do nothing as function keys tag are available for the page
                    } else {
                        addFunctionKeysTag(projDoc, pageNode, pageChildNodes.getLength());
                    }

                }
            }
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);
            LOGGER.logp(Level.INFO, getClass().getName(), "Projekt is now converted successfully for the version 3.3.02", "-----------------------");

        } catch (BaseException|IOException ex) {
            LOGGER.log(Level.SEVERE, "Projekt conversion failed for the version 3_3_02", ex);

        } 

    }

    /**
     * New IDs skip twice the page's child count (at least one), then take three consecutive
     * values. With maxIDUsed 100 and 5 children, Function Key gets 110, Home Key 111 and Escape
     * Key 112, and the next page starts from 112.
     */
    private void addFunctionKeysTag(Document doc, Node pageNode, int pageCount) {
        Node functionKeysNode = doc.createElement("FunctionKeys");
        maxIDUsed = maxIDUsed + Math.max(pageCount * 2, 1);
        //creates the Function Key child for Function Keys
        addAttributes(doc, functionKeysNode, "Function Key", maxIDUsed, 2);
        maxIDUsed = maxIDUsed + 1;
        //creates the Home Key child for Function Keys
        addAttributes(doc, functionKeysNode, "Home Key", maxIDUsed, 1);
        maxIDUsed = maxIDUsed + 1;
        //creates the Escape Key child for Function Keys
        addAttributes(doc, functionKeysNode, "Escape Key", maxIDUsed, 0);

        // Appends the deep copy that importNode returns, not functionKeysNode itself.
        Node adoptedNode = pageNode.getOwnerDocument().importNode(functionKeysNode, true);
        pageNode.appendChild(adoptedNode);
    }

    /**
     * Builds one Object with TypeID 276 holding a Properties block and an empty ListOfEvents, then
     * appends it to parentNode. The Properties block carries Key Number set to keyNumber (2, 1 and
     * 0 for Function, Home and Escape Key) and Set as Hardkey false.
     */
    private void addAttributes(Document doc, Node parentNode, String name, int ID, int keyNumber) {
        Node functionKeyNode = doc.createElement("Object");
        ((Element) functionKeyNode).setAttribute("Dependency", "None");
        ((Element) functionKeyNode).setAttribute("ID", Integer.toString(ID));
        ((Element) functionKeyNode).setAttribute("Name", name);
        ((Element) functionKeyNode).setAttribute("TypeID", "276");
        ((Element) functionKeyNode).setAttribute("SkinDependent", "false");

        //Creates the Properties Node child for Function Key
        Node propertiesNode = doc.createElement("Properties");

        Node keyNumberPropertyNode = doc.createElement("Property");
        ((Element) keyNumberPropertyNode).setAttribute("Name", "Key Number");
        ((Element) keyNumberPropertyNode).setAttribute("Type", "int");
        ((Element) keyNumberPropertyNode).setAttribute("Value", Integer.toString(keyNumber));

        Node setAsHardKeyPropertyNode = doc.createElement("Property");
        ((Element) setAsHardKeyPropertyNode).setAttribute("Name", "Set as Hardkey");
        ((Element) setAsHardKeyPropertyNode).setAttribute("Type", "Boolean");
        ((Element) setAsHardKeyPropertyNode).setAttribute("Value", "false");
        // Key Number is appended before Set as Hardkey, which fixes their order in the written
        // XML.
        propertiesNode.appendChild(keyNumberPropertyNode);
        propertiesNode.appendChild(setAsHardKeyPropertyNode);
        functionKeyNode.appendChild(propertiesNode);

        //Creates the List Of Events child for Function Key node
        Node eventsNode = doc.createElement("ListOfEvents");
        functionKeyNode.appendChild(eventsNode);
        parentNode.appendChild(functionKeyNode);
    }

    @Override
    public String getSourceVersion() {
        // Identifies the project version this converter upgrades from.
        return this.version;
    }
}
