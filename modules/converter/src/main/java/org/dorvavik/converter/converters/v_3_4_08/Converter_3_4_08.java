/*
 * Upgrades a saved project's terminal_files/project.xml by renaming selected OPUS panels to their
 * newer names. It loads the document and stamps the first Dorvavik element with the version that
 * the IVersionHandler lookup gives as following 3.4.07. It passes every PanelSelected element to
 * correctPanelName, which rewrites that element's Name attribute, then writes the document back
 * over the same file. A BaseException or IOException is logged instead of thrown, and one raised
 * before the write leaves the file unchanged.
 */
package org.dorvavik.converter.converters.v_3_4_08;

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

public class Converter_3_4_08 implements DefaultConverter {
    
    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String PROJEKT_FILE = "project.xml";
    
    //Loggers
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.converter3_4_08");
    
    private final String version;

    
    public Converter_3_4_08() {
        // Source version this converter upgrades from; convert asks the version handler for the
        // version after it, and getSourceVersion reports it.
        this.version = "3.4.07";
    }
    
    @Override
    public void convert(String projectPath, String projektName) {
        CommonUtils.displayOutputMessage("Converter 3.4.08: This converter will correct the OPUS Panel Names.");
        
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

            //Update the Panel Names
            NodeList selectedPanelTag = projDoc.getElementsByTagName("PanelSelected");
            // getElementsByTagName returns matches at any depth, so a PanelSelected element
            // anywhere in the document is renamed.
            for (int index = 0; index < selectedPanelTag.getLength(); index++) {
                Node selectedPanelNode = selectedPanelTag.item(index);
                correctPanelName(projDoc, selectedPanelNode);
            }
            // Written only after every panel is handled, into the same file it was read from.
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);
            LOGGER.logp(Level.INFO, this.getClass().getName(), "Projekt is now converted successfully for the version 3.4.08", "-----------------------");
        } catch (BaseException | IOException ex) {
            LOGGER.log(Level.SEVERE, "Projekt conversion failed for the version 3_4_08", ex);
        }
    }
   

    private void correctPanelName(Document doc, Node selectedPanelNode) {

        //Get panel name
        String value = selectedPanelNode.getAttributes().getNamedItem("Name").getNodeValue();
        // An empty name is left as it is.
        if (value == null || value.isEmpty()) {
            return;
        }
        // Matching is exact and case-sensitive; for example, "OPUS A6" becomes "OPUS A6 Standard
        // Basic". None of the new names equals one of the old ones, so a second run changes
        // nothing.
        switch (value) {
            case "OPUS A3 Standard (Basic)":
                ((Element) selectedPanelNode).setAttribute("Name", "OPUS A3 Standard Basic");
                break;
            case "OPUS A3s PORTRAIT BLANK":
                ((Element) selectedPanelNode).setAttribute("Name", "OPUS A3 Standard Portrait");
                break;
            case "OPUS A3e PORTRAIT BLANK":
                ((Element) selectedPanelNode).setAttribute("Name", "OPUS A3 Eco Portrait");
                break;
            case "OPUS A6":
                ((Element) selectedPanelNode).setAttribute("Name", "OPUS A6 Standard Basic");
                break;
            case "OPUS A6e PORTRAIT BLANK":
                ((Element) selectedPanelNode).setAttribute("Name", "OPUS A6 Eco Portrait");
                break;
            case "OPUS A6 Portrait":
                ((Element) selectedPanelNode).setAttribute("Name", "OPUS A6 Standard Portrait");
                break;
            // Any panel name not listed here is kept unchanged.
            default:
                break;
        }
    }

    @Override
    public String getSourceVersion() {
        return this.version;
    }
}
