/*
 * Adds an Encoders child, holding one Encoder Object, to page elements in project.xml that lack
 * one or have only an empty one. convert loads the document and sets the first Dorvavik element's
 * Version to the next converter version. Unless the selected panel is one of two excluded names,
 * it then takes the highest Object ID and visits each child of the first Pages element.
 * addEncoderKeysTag draws a fresh ID from the maxIDUsed field for each page that needs the tag,
 * and addAttributes builds the Object. The file is rewritten only once every edit has succeeded.
 */
package org.dorvavik.converter.converters.v_3_3_03;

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

public class Converter_3_3_03 implements DefaultConverter {

    /**
     * With PROJEKT_FILE this gives projectPath/terminal_files/project.xml, the file both read and
     * rewritten.
     */
    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String PROJEKT_FILE = "project.xml";
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.converter3_3_03");
    private final String version;
    /**
     * Highest Object ID seen so far, raised by the scan in convert and advanced by each allocation
     * in addEncoderKeysTag. It is kept on the instance, so repeated convert calls carry it over.
     */
    private  int maxIDUsed;

    public Converter_3_3_03() {
        // Returned by getSourceVersion and given to the version handler to look up the version
        // that gets stamped.
        version = "3.3.03";
    }

    @Override
    public void convert(String projectPath, String projektName) {

        CommonUtils.displayOutputMessage("Converter 3.3.03: This converter will add the Encoders Tag in the pages where it is missing");
        LOGGER.logp(Level.INFO, getClass().getName(), "convert", "-----------------------");
        try {
            String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
            final Document projDoc = XMLUtilities.getDocument(new File(projektXML));
            NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
            org.w3c.dom.Node prjNode = dorvavikList.item(0);

            // The version change stays in memory until the write at the end of the try, so an
            // exception earlier on leaves the file unchanged.
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            String getNextVersion = verMgr.getNextConverterVersion(version);

            ((Element) prjNode).setAttribute("Version", getNextVersion);

            Map<String, Integer> objectIdMap = new LinkedHashMap<String, Integer>();
            NodeList panelSelectedList = projDoc.getElementsByTagName("PanelSelected");
            org.w3c.dom.Node selectedPanelNode = panelSelectedList.item(0);
            // A missing PanelSelected element or Name attribute gives a null here and a
            // NullPointerException that the catch, limited to BaseException and IOException, does
            // not handle.
            final String panelSelected = selectedPanelNode.getAttributes().getNamedItem("Name").getNodeValue();
            // For the two excluded panel names the pages stay as they are, yet the version update
            // is still saved.
            if (!panelSelected.equals("OPUS A6 Eco") && !panelSelected.equals("OPUS A3 Eco")) {
                NodeList objectNodeList = projDoc.getElementsByTagName("Object");
                // All Object elements in the document count, so the new ID lands above every
                // existing one. A non-integer ID throws NumberFormatException out of convert.
                for (int index = 0; index < objectNodeList.getLength(); index++) {
                    org.w3c.dom.Node objectNode = objectNodeList.item(index);
                    int id = Integer.parseInt(objectNode.getAttributes().getNamedItem("ID").getNodeValue());
                    if (id > maxIDUsed) {
                        maxIDUsed = id;
                    }
                }
                NodeList pagesNodeList = projDoc.getElementsByTagName("Pages");
                org.w3c.dom.Node pagesNode = pagesNodeList.item(0);
                NodeList pagesNodeChildNodes = pagesNode.getChildNodes();
                for (int index = 0; index < pagesNodeChildNodes.getLength(); index++) {
                    boolean addEncoder = false;
                    boolean encoderTagNotAvailable = false;
                    Node pageNode = pagesNodeChildNodes.item(index);
                    // Only element children of Pages are treated as pages; whitespace text is
                    // skipped.
                    if (pageNode.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    NodeList pageChildNodes = pageNode.getChildNodes();
                    for (int pageChildIndex = 0; pageChildIndex < pageChildNodes.getLength(); pageChildIndex++) {
                        Node pageChildNode = pageChildNodes.item(pageChildIndex);
                        // An Encoders tag with no children is removed so that a filled one
                        // replaces it. Each match resets both flags, so among several tags the
                        // last one decides.
                        if (pageChildNode.getNodeName().equals("Encoders")) {
                            addEncoder = false;
                            encoderTagNotAvailable = true;
                            NodeList encoderKeysNode = pageChildNode.getChildNodes();
                            if (encoderKeysNode.getLength() <= 0) {
                                pageNode.removeChild(pageChildNode);
                                addEncoder = true;
                            }
                        }
                    }
                    // The page is skipped only when a tag was found and the last one seen had
                    // children. The live pageChildNodes length, taken after any removal and
                    // counting text nodes, sets the ID step.
                    if (encoderTagNotAvailable == true && addEncoder != true) {
                        //do nothing as encoder tags are available for the page
                    } else {
                        addEncoderKeysTag(projDoc, pageNode, pageChildNodes.getLength());
                    }

                }
            }
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);
            LOGGER.logp(Level.INFO, getClass().getName(), "Projekt is now converted successfully for the version 3.3.03", "-----------------------");

        } catch (BaseException|IOException ex) {
            LOGGER.log(Level.SEVERE, "Projekt conversion failed for the version 3_3_03", ex);

        } 

    }

    /**
     * Takes a single ID past twice the page's child count, but at least one past maxIDUsed. With
     * maxIDUsed 112 and 4 children the Encoder gets 120, and the next page starts from 120.
     */
    private void addEncoderKeysTag(Document doc, Node pageNode, int pageCount) {
        Node encodersKeysNode = doc.createElement("Encoders");
        maxIDUsed = maxIDUsed + Math.max(pageCount * 2, 1);
        //creates the Encoder Key child for Encoders Key
        addAttributes(doc, encodersKeysNode, maxIDUsed);
        // The page receives the deep copy returned by importNode, not encodersKeysNode itself.
        Node adoptedNode = pageNode.getOwnerDocument().importNode(encodersKeysNode, true);
        pageNode.appendChild(adoptedNode);
    }

    /**
     * Builds one Encoder Object with TypeID 279, an empty ListOfEvents and a single Key Number
     * property fixed at 3, then appends it to parentNode.
     */
    private void addAttributes(Document doc, Node parentNode, int ID) {
        Node encoderKeyNode = doc.createElement("Object");
        ((Element) encoderKeyNode).setAttribute("Dependency", "None");
        ((Element) encoderKeyNode).setAttribute("ID", Integer.toString(ID));
        ((Element) encoderKeyNode).setAttribute("Name", "Encoder");
        ((Element) encoderKeyNode).setAttribute("TypeID", "279");
        ((Element) encoderKeyNode).setAttribute("SkinDependent", "false");

        //Creates the Properties Node child for Encoder Key
        Node propertiesNode = doc.createElement("Properties");

        Node keyNumberPropertyNode = doc.createElement("Property");
        ((Element) keyNumberPropertyNode).setAttribute("Name", "Key Number");
        ((Element) keyNumberPropertyNode).setAttribute("Type", "int");
        ((Element) keyNumberPropertyNode).setAttribute("Value", "3");
        propertiesNode.appendChild(keyNumberPropertyNode);
        encoderKeyNode.appendChild(propertiesNode);

        //Creates the List Of Events child for Encoder key node
        Node eventsNode = doc.createElement("ListOfEvents");
        encoderKeyNode.appendChild(eventsNode);
        parentNode.appendChild(encoderKeyNode);
    }

    @Override
    public String getSourceVersion() {
        // Identifies the project version this converter upgrades from.
        return this.version;
    }
}
