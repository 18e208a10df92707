/*
 * Upgrades a project file from 3.0.20 by loading terminal_files/project.xml under the project
 * folder, stamping the root Dorvavik element with the next converter version, copying the
 * ShortcutKeyPool's contents into the SoftkeyPool and then deleting the ShortcutKeyPool. convert
 * runs the two pool steps in that order on one in-memory document and writes it back to the same
 * path at the end. The copy must come first: once the pool is detached, getElementsByTagName no
 * longer finds it. A BaseException or IOException is logged, not rethrown.
 */
package org.dorvavik.converter.converters.v_3_0_20;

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

public class Converter_3_0_20 implements DefaultConverter {

    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String PROJEKT_FILE = "project.xml";
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.converter3_0_20");
    /**
     * Fixed at 3.0.20 and used both as the source version and as the key for looking up the next
     * version.
     */
    private final String version;
    private String getNextVersion;

    public Converter_3_0_20() {
        version = "3.0.20";
    }

    @Override
    public void convert(String projectPath, String projektName) {
        CommonUtils.displayOutputMessage("Converter 3.0.20");
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "-----------------------");
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "-----------------------");
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "Applying Converter 3.0.20....");
        try {
            String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
            Document projDoc = XMLUtilities.getDocument(new File(projektXML));
            NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
            // The first Dorvavik element is the root whose Version attribute is rewritten.
            Node prjNode = dorvavikList.item(0);
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            // Asks the IVersionHandler from the default Lookup which version follows 3.0.20.
            getNextVersion = verMgr.getNextConverterVersion(version);
            ((Element) prjNode).setAttribute("Version", getNextVersion);
            moveSoftkeysToSoftkeyPool(projDoc);
            removeShortcutkeyPool(projDoc);
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);
        } catch (BaseException | IOException ex) {
            // Because the error is only logged, the completion message below appears even after a
            // failure, and the file is not written when loading or editing fails.
            LOGGER.log(Level.SEVERE, "", ex);
        }
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "Project is converted to Dorvavik 3.0.20");
    }

    @Override
    public String getSourceVersion() {
        return version;
    }

    /**
     * Method for copying the softkeys from the ShortcutKeyPool to the
     * SoftkeyPool.
     *
     * @param projDoc
     */
    private void moveSoftkeysToSoftkeyPool(Document projDoc) {
        CommonUtils.displayOutputMessage("Moving the softkeys from ShortcutKeyPool to SoftkeyPool...");
        // Both pools are the first elements of that name anywhere in the document, not necessarily
        // children of Projekt.
        NodeList shortcutkeyPoolNodeList = projDoc.getElementsByTagName("ShortcutKeyPool");
        NodeList softkeyPoolNodeList = projDoc.getElementsByTagName("SoftkeyPool");
        Node softkeyPoolNode = softkeyPoolNodeList.item(0);
        Node shortcutkeyPoolNode = shortcutkeyPoolNodeList.item(0);
        if (shortcutkeyPoolNode != null) {
            NodeList shortcutkeyPoolChildrenNodes = shortcutkeyPoolNode.getChildNodes();
            // Every child node is copied, whitespace text nodes included, so the SoftkeyPool gains
            // them in their original order after its existing children.
            for (int index = 0; index < shortcutkeyPoolChildrenNodes.getLength(); index++) {
                Node shortcutkeyPoolChildNode = shortcutkeyPoolChildrenNodes.item(index);
                // Without a SoftkeyPool nothing is copied.
                if (softkeyPoolNode != null && shortcutkeyPoolChildNode != null) {
                    // A deep clone leaves the originals in place for now; they go only when
                    // removeShortcutkeyPool deletes the whole pool.
                    Node clonedshortcutkeyPoolChildNode = shortcutkeyPoolChildNode.cloneNode(true);
                    softkeyPoolNode.appendChild(clonedshortcutkeyPoolChildNode);
                }
            }
        }
    }

    /**
     * Method for removing the ShortcutKey pool from the Projekt node.
     *
     * @param projDoc
     */
    private void removeShortcutkeyPool(Document projDoc) {
        CommonUtils.displayOutputMessage("Removing the unwanted Shortcutkey pool...");
        NodeList projektPoolNodeList = projDoc.getElementsByTagName("Projekt");
        // Only a ShortcutKeyPool that is a direct child of the first Projekt element is removed.
        Node projektNode = projektPoolNodeList.item(0);
        if (projektNode != null) {
            NodeList projektChildrenNodes = projektNode.getChildNodes();
            for (int index = 0; index < projektChildrenNodes.getLength(); index++) {
                Node projektChildNode = projektChildrenNodes.item(index);
                if (projektChildNode != null && projektChildNode.getNodeName().equals("ShortcutKeyPool")) {
                    // removeChild shortens the live child list, so the loop stops right after the
                    // first match instead of going on with shifted indices.
                    projektNode.removeChild(projektChildNode);
                    break;
                }
            }
        }
    }
}
