/*
 * Upgrades a project file from 3.0.19 by loading terminal_files/project.xml under the project
 * folder, stamping the root Dorvavik element with the next converter version, and resetting the
 * "Key Long Press Duration" object property to 2000 when it is empty or below 500. convert runs
 * the steps in order: load, restamp, correct, write back. correctLongPressToDefault edits only the
 * in-memory document, so its changes reach disk only through the final write. A BaseException or
 * IOException during that sequence is logged rather than thrown.
 */
package org.dorvavik.converter.converters.v_3_0_19;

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

/**
 * Converter for converting the longPressValue to default value(2000) when it is
 * less than 500.
 *
 */
public class Converter_3_0_19 implements DefaultConverter {

    /**
     * Folder under the project root that holds project.xml; convert joins the two with the
     * platform file separator.
     */
    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String PROJEKT_FILE = "project.xml";
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.converter3_0_19");
    /**
     * Fixed at 3.0.19 by the constructor and returned by getSourceVersion; it is also the key
     * passed to the version handler to find the version this converter produces.
     */
    private final String version;
    /**
     * Set on each convert call to the version that follows 3.0.19, then written to the root's
     * Version attribute.
     */
    private String getNextVersion;

    public Converter_3_0_19() {
        version = "3.0.19";
    }

    @Override
    public void convert(String projectPath, String projektName) {
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "-----------------------");
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "-----------------------");
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "Applying Converter 3.0.19. This converter will change the Long Press Value to 2000 if it is less than 500...");
        CommonUtils.displayOutputMessage("Converter 3.0.19: This converter will change the Long Press Value to 2000 if it is less than 500...");
        try {
            // Example: project path /p gives /p/terminal_files/project.xml where the separator is
            // '/'.
            String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
            Document projDoc = XMLUtilities.getDocument(new File(projektXML));
            NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
            // The first Dorvavik element is taken as the project root; the cast below needs it to
            // be an element.
            Node prjNode = dorvavikList.item(0);
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            // The handler is the IVersionHandler registered in the default Lookup; asking it with
            // 3.0.19 yields the version stamped on the file.
            getNextVersion = verMgr.getNextConverterVersion(version);
            ((Element) prjNode).setAttribute("Version", getNextVersion);
            // Edits only the in-memory document; nothing is saved until the write below.
            correctLongPressToDefault(projDoc, projectPath);
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);
        } catch (BaseException | IOException ex) {
            LOGGER.log(Level.SEVERE, "", ex);
        }
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "Project is converted to Dorvavik 3.0.19");
    }

    @Override
    public String getSourceVersion() {
        return version;
    }

    /**
     * Method for changing the long press value to default value 2000.
     *
     * @param projDoc
     * @param projectPath
     */
    private void correctLongPressToDefault(Document projDoc, String projectPath) {
        // Only the first ProjektProperties element is searched, and only its direct
        // ObjectProperties children.
        NodeList projectPropertiesNodeList = projDoc.getElementsByTagName("ProjektProperties");
        Node projectPropertiesNode = projectPropertiesNodeList.item(0);
        if (projectPropertiesNode != null) {
            NodeList projectPropertiesChildrenNodes = projectPropertiesNode.getChildNodes();
            for (int index = 0; index < projectPropertiesChildrenNodes.getLength(); index++) {
                Node projectPropertiesChildNode = projectPropertiesChildrenNodes.item(index);
                if (projectPropertiesChildNode != null && projectPropertiesChildNode.getNodeName().equals("ObjectProperties")) {
                    NodeList objectPropertyChildrenNodes = projectPropertiesChildNode.getChildNodes();
                    for (int objectPropertyIndex = 0; objectPropertyIndex < objectPropertyChildrenNodes.getLength(); objectPropertyIndex++) {
                        Node objectPropertyNode = objectPropertyChildrenNodes.item(objectPropertyIndex);
                        if (objectPropertyNode != null && objectPropertyNode.getAttributes().getNamedItem("Name").getNodeValue().equals("Key Long Press Duration")) {
                            String keyPressValue = objectPropertyNode.getAttributes().getNamedItem("Value").getNodeValue();
                            // An empty value counts as below the limit. Example: "300" gives 300 <
                            // 500 and is reset to 2000; "500" and "1200" are kept.
                            if (keyPressValue.isEmpty() || Integer.parseInt(keyPressValue) < 500) {
                                objectPropertyNode.getAttributes().getNamedItem("Value").setNodeValue("2000");
                                // Leaves only the scan of this ObjectProperties at the first reset
                                // value; a duration kept unchanged lets the scan go on, and later
                                // ObjectProperties are still visited.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
