/*
 * Upgrades the per-language and per-unit dependency files of a project from 3.0.21, leaving
 * project.xml untouched. convert walks every entry of terminal_files/languages and
 * terminal_files/units and hands <entry>/settings.xml to changeTheDependencyXMLs. That method
 * loads the file, stamps its root Projekt element with the next converter version, reads the
 * dependency name and type from FileDetails and passes them to
 * removeUnwantedImageTagsFromDepenednecyXMLs. The latter trims each ImagePath property to one
 * child and prefixes a bare file name with the dependency's folder path, after which the document
 * is written back. Each file is loaded, changed and saved on its own; a BaseException or
 * IOException on one file is logged and the loop moves on.
 */
package org.dorvavik.converter.converters.v_3_0_21;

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

public class Converter_3_0_21 implements DefaultConverter {
    /**
     * Path parts joined with the platform separator, e.g.
     * <project>/terminal_files/languages/<entry>/settings.xml.
     */
    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String SETTINGS_FILE = "settings.xml";
    public static final String LANGUAGE_FOLDER = "languages";
    public static final String UNITS_FOLDER = "units";    
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.converter3_0_21");
    /**
     * Fixed at 3.0.21; used as the source version and as the key for the next-version lookup made
     * per file.
     */
    private final String version;
    private String getNextVersion;

    public Converter_3_0_21() {
        version = "3.0.21";
    }

    @Override
    public void convert(String projectPath, String projektName) {
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "-----------------------");
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "-----------------------");
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "Applying Converter 3.0.21. This converter will remove the dupliate ImagePath tag from the dependency XML's...");
        CommonUtils.displayOutputMessage("Converter 3.0.21: This converter will remove the dupliate ImagePath tag from the dependency XML's...");
        String languageFolder = projectPath + File.separator + TERMINAL_FOLDER + File.separator + LANGUAGE_FOLDER;
        File languageDirectory = new File(languageFolder);
        // A missing languages folder is skipped without a message; the same holds for units below.
        if (languageDirectory.isDirectory()) {
            CommonUtils.displayOutputMessage("Changing the Language dependent XML's...");
            LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "Changing the Language dependent XML's...");
            // Each listed name, file or folder alike, is treated as a subfolder holding a
            // settings.xml.
            String languageSettingXMLs[] = languageDirectory.list();
            for (String languageSettingXML : languageSettingXMLs) {
                String dependencyXML = languageFolder + File.separator + languageSettingXML + File.separator + SETTINGS_FILE;
                changeTheDependencyXMLs(dependencyXML);
            }
        }

        String unitFolder = projectPath + File.separator + TERMINAL_FOLDER + File.separator + UNITS_FOLDER;
        File unitsDirectory = new File(unitFolder);
        if (unitsDirectory.isDirectory()) {
            CommonUtils.displayOutputMessage("Changing the Unit dependent XML's...");
            LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "Changing the Language dependent XML's...");
            String unitSettingXMLs[] = unitsDirectory.list();
            for (String unitSettingXML : unitSettingXMLs) {
                String dependencyXML = unitFolder + File.separator + unitSettingXML + File.separator + SETTINGS_FILE;
                changeTheDependencyXMLs(dependencyXML);
            }
        }
        // Logged whether or not individual files failed.
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "Project is converted to Dorvavik 3.0.21");
    }

    @Override
    public String getSourceVersion() {
        return version;
    }

    /**
     * Method for removing the unwanted Image paths tag from the Dependecny
     * xmls.
     *
     * @param projDoc
     */
    private void removeUnwantedImageTagsFromDepenednecyXMLs(Document projDoc, String dependencyName, String dependencyType) {
        // getElementsByTagName matches Property elements at any depth, in document order.
        NodeList propetyNodes = projDoc.getElementsByTagName("Property");
        for (int proipertyNodeIndex = 0; proipertyNodeIndex < propetyNodes.getLength(); proipertyNodeIndex++) {
            Node propertyNode = propetyNodes.item(proipertyNodeIndex);
            // Only properties whose Type attribute is ImagePath are trimmed; others are left
            // alone.
            if (propertyNode.getAttributes().getNamedItem("Type").getNodeValue().equals("ImagePath")) {
                NodeList propertyNodeChildren = propertyNode.getChildNodes();
                // Counting down and reading item(index - 1) keeps unvisited indices valid, since
                // removing a child shifts only the children after it, which were already visited.
                for (int imageItemIndex = propertyNodeChildren.getLength(); imageItemIndex > 0; imageItemIndex--) {
                    Node childNode = propertyNodeChildren.item(imageItemIndex - 1);
                    // On the first pass the index equals the length, so the last child is kept if
                    // it is an element; a trailing non-element child is removed, which makes the
                    // next child last. Once an element is kept, every earlier child is removed.
                    // For example, three ImagePath children leave only the third.
                    if (imageItemIndex == propertyNodeChildren.getLength() && childNode.getNodeType() == Node.ELEMENT_NODE) {
                        childNode.getAttributes().getNamedItem("Path");
                        String imagePath = childNode.getAttributes().getNamedItem("Path").getNodeValue();
                        // Only a bare name, with neither the platform separator nor '/', is
                        // prefixed. Example: type A, name B and Path c.png become A/B/c.png where
                        // the separator is '/'; a Path that already holds a separator is kept.
                        if (!imagePath.contains(File.separator) && !imagePath.contains("/")) {
                            ((Element) childNode).setAttribute("Path", dependencyType + File.separator + dependencyName + File.separator + imagePath);
                        }
                    } else {
                        propertyNode.removeChild(childNode);
                    }
                }
            }
        }
    }

    // Opens the dependency xml passed to it and changes its values.
    private void changeTheDependencyXMLs(String dependencyXML) {
        try {
            LOGGER.logp(Level.INFO, this.getClass().getName(), "changeTheDependencyXMLs", "Changing " + dependencyXML);
            Document projDoc = XMLUtilities.getDocument(new File(dependencyXML));
            // Dependency files use Projekt as the root element, not Dorvavik.
            NodeList dorvavikList = projDoc.getElementsByTagName("Projekt");
            Node prjNode = dorvavikList.item(0);
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            // Looked up again for every file, with the same key each time.
            getNextVersion = verMgr.getNextConverterVersion(version);
            ((Element) prjNode).setAttribute("Version", getNextVersion);
            // Only the first FileDetails element supplies the name and type used to prefix image
            // paths.
            Node fileDetailsNode = projDoc.getElementsByTagName("FileDetails").item(0);
            String dependencyName = fileDetailsNode.getAttributes().getNamedItem("DependencyName").getNodeValue();
            String dependencyType = fileDetailsNode.getAttributes().getNamedItem("DependencyType").getNodeValue();
            removeUnwantedImageTagsFromDepenednecyXMLs(projDoc, dependencyName, dependencyType);
            // Saved back over the file it was read from.
            XMLUtilities.writeDocumentToFile(projDoc, dependencyXML);
        } catch (BaseException | IOException ex) {
            // The failure is logged and swallowed, so convert continues with the next dependency
            // file.
            LOGGER.log(Level.SEVERE, "", ex);
        }
    }
}
