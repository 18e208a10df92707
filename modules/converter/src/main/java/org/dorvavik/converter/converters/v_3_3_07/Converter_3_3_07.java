/*
 * Upgrades a saved project's terminal_files/project.xml so that CAN bus speeds stored in kbit/s
 * become bit/s. It loads the document and stamps the first Dorvavik element with the version that
 * the IVersionHandler lookup gives as following 3.3.06. It then scans every
 * PortConfigurationParameters element and passes each element child named "Bus Speed" to
 * updateBaudRate, which rewrites that child's Value in the DOM. The edited document is written
 * back over the same file only after all children are handled. A BaseException or IOException is
 * logged instead of thrown, and one raised before the write leaves the file unchanged.
 */
package org.dorvavik.converter.converters.v_3_3_07;

import java.io.File;
import java.io.IOException;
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

public class Converter_3_3_07 implements DefaultConverter {

    /**
     * Folder under the project path that holds project.xml; convert joins the two with
     * File.separator.
     */
    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String PROJEKT_FILE = "project.xml";
    
    //Loggers
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.converter3_3_03");

    private final String version;
    private int maxIDUsed;

    public Converter_3_3_07() {
        // Source version this converter upgrades from; getSourceVersion returns it, and convert
        // passes it to the version handler to get the target version.
        this.version = "3.3.06";
    }

    @Override
    public void convert(String projectPath, String projektName) {
        CommonUtils.displayOutputMessage("Converter 3.3.07: This converter will correct the CAN bus speed from Kbps to bps value.");

        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "-----------------------");
        try {
            String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
            Document projDoc = XMLUtilities.getDocument(new File(projektXML));

            //Edit the version Number
            NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
            Node prjNode = dorvavikList.item(0);
            //get instance of VersionHandler for Conversation
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            String getNextVersion = verMgr.getNextConverterVersion(this.version);
            ((Element) prjNode).setAttribute("Version", getNextVersion);

            //Update the CAN Baud Rate
            NodeList prtConfigNodeList = projDoc.getElementsByTagName("PortConfigurationParameters");
            for (int index = 0; index < prtConfigNodeList.getLength(); index++) {
                Node portConfigNode = prtConfigNodeList.item(index);

                NodeList portConfigChildNodes = portConfigNode.getChildNodes();
                //Reading all "PortConfigurationParameter"
                for (int childIndex = 0; childIndex < portConfigChildNodes.getLength(); childIndex++) {
                    Node portConfigChildNode = portConfigChildNodes.item(childIndex);
                    /*Check if the port configuration parameter is related to Bus speed then update value*/
                    if (portConfigChildNode.getNodeType() == Node.ELEMENT_NODE
                            && portConfigChildNode.getAttributes().getNamedItem("Name").getNodeValue().equals("Bus Speed")) {
                        updateBaudRate(projDoc, portConfigChildNode);
                    }
                }
            }
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);
            LOGGER.logp(Level.INFO, this.getClass().getName(), "Projekt is now converted successfully for the version 3.3.07", "-----------------------");
        } catch (BaseException | IOException ex) {
            LOGGER.log(Level.SEVERE, "Projekt conversion failed for the version 3_3_07", ex);
        }
    }

    private void updateBaudRate(Document doc, Node node) {
        //Get port configuration parameter values from port configuration parameter node
        String value = node.getAttributes().getNamedItem("Value").getNodeValue();
        //Update the port configuration parameter values
        if (value == null || value.isEmpty()) {
            return;
        }
        // Only these exact kbit/s strings are converted. A value already in bit/s, such as
        // "125000", matches none of them and is kept, so a second run does not multiply it again.
        if (value.equals("10")
                || value.equals("100")
                || value.equals("111.11")
                || value.equals("125")
                || value.equals("250")
                || value.equals("500")
                || value.equals("1000")) {
            // Example: "111.11" parses to about 111.11f, times 1000 gives 111110.0, and intValue
            // drops any fraction, so the result is "111110"; "125" becomes "125000".
            float busSpeed = Float.parseFloat(value);

            busSpeed = busSpeed * 1000;
            int newBusSpeed = Float.valueOf(busSpeed).intValue();
            ((Element) node).setAttribute("Value", Integer.valueOf(newBusSpeed).toString());
        }
    }

    @Override
    public String getSourceVersion() {
        return this.version;
    }
}
