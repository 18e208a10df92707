/*
 * Upgrades a project from version 3.0.23 by overwriting terminal_files/scripts/CharacterScript.js
 * with the character-button script from the virtual keyboard handler. It also sets the Version
 * attribute of the Dorvavik element in project.xml to the next version reported by the version
 * handler. Both steps run only when the script file already exists; otherwise only the messages
 * and log lines are produced. BaseException and IOException are logged as severe rather than
 * thrown, and the closing log line is written in every case.
 */
package org.dorvavik.converter.converters.v_3_0_23;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;
import org.dorvavik.core.object.complexObject.virtualkeyboard.handler.api.IVirtualKeyboardHandler;
import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.DorvavikConstants;
import org.dorvavik.utilities.XMLUtilities;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.exceptions.BaseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Converter_3_0_23 implements DefaultConverter {

    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String SCRIPTS_FOLDER = "scripts";
    public static final String CHARACTER_SCRIPT_FILE = "CharacterScript.js";
    public static final String PROJEKT_FILE = "project.xml";
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.converter3_0_23");
    /**
     * Source version this converter accepts; it is also passed to the version handler to get the
     * target version.
     */
    private final String version; //current project version

    public Converter_3_0_23() {
        version = "3.0.23";
    }

    /**
     * projektName is not read here; every path is built from projectPath alone.
     */
    public void convert(String projectPath, String projektName) {
        CommonUtils.displayOutputMessage("Converter 3.0.23: This converter will replace the character script files for VKB buttons..");

        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "-----------------------");
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "-----------------------");
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "Applying Converter 3.0.23. This converter will replace the character script files for VKB buttons..");

        try {

            // For projectPath /p on Unix this resolves to
            // /p/terminal_files/scripts/CharacterScript.js.
            String characterScriptsFilePath = projectPath + File.separator + TERMINAL_FOLDER + File.separator + SCRIPTS_FOLDER + File.separator + CHARACTER_SCRIPT_FILE;
            File charScriptFile = new File(characterScriptsFilePath);

            // The existing script file gates the whole conversion, including the version change in
            // project.xml.
            if (charScriptFile.exists()) {
                String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
                Document projDoc = XMLUtilities.getDocument(new File(projektXML));
                NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
                // Only the first Dorvavik element in the document gets the new version.
                Node prjNode = dorvavikList.item(0);
                IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
                // The Dorvavik element gets whatever the version handler reports as the version
                // after this converter's source version.
                String getNextVersion = verMgr.getNextConverterVersion(version);
                ((Element) prjNode).setAttribute("Version", getNextVersion);

                IVirtualKeyboardHandler pvkb = Lookup.getDefault().lookup(IVirtualKeyboardHandler.class);
                // With no keyboard handler registered, or no character script from it, the old
                // script stays in place but the new version is still written to project.xml.
                if (pvkb != null) {

                    InputStream charScriptInputStream = pvkb.getJavaScriptInputStream(DorvavikConstants.BUTTON_TYPE.Character);
                    if (charScriptInputStream != null) {
                        // Opening a FileOutputStream truncates the existing script before the copy
                        // starts.
                        FileOutputStream outputStream = new FileOutputStream(charScriptFile);
                        CopyUtils.copyFileBuffered(charScriptInputStream, outputStream);
                    }
                }

                // project.xml is written after the copy, so an IOException during the copy leaves
                // its version unchanged on disk.
                XMLUtilities.writeDocumentToFile(projDoc, projektXML);
            }

        } catch (BaseException | IOException ex) {
            LOGGER.log(Level.SEVERE, "", ex);
        }

        // Logged even when the script file was absent or an exception was caught.
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "Project is converted to Dorvavik " + version);
    }

    public String getSourceVersion() {
        return version;
    }
}
