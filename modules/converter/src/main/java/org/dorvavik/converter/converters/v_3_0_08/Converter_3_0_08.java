/*
 * Upgrades a project from version 3.0.8 by rewriting its project.xml so that fonts are referred to
 * by family name instead of font name. convert loads the document and stamps the next version on
 * the first Dorvavik element. It then runs two passes in a fixed order: the imported-fonts pass
 * loads each listed font file, records old name to family in fontNameFamilyNameMap and rebuilds
 * each entry as a FontDetail element, and the object pass renames Font elements using that map.
 * The document is saved back to the same path only if no BaseException or IOException occurs
 * first.
 */
package org.dorvavik.converter.converters.v_3_0_08;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

import org.openide.util.Lookup;
import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.XMLUtilities;
import org.dorvavik.utilities.exceptions.BaseException;
import org.dorvavik.utilities.system.SystemUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Converter_3_0_08 implements DefaultConverter
{

    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String IMPORTED_FONTS = "imported_fonts";
    public static final String PROJEKT_FILE = "project.xml";
    public static final String LANGUAGES_FOLDER = "languages";
    public static final String UNITS_FOLDER = "units";
    public static final String SETTINGS_XML = "settings.xml";
    private final String version;
    /**
     * Target version from IVersionHandler for the source version; it is set again on each convert
     * call.
     */
    private String getNextVersion;
    //MapofFontName WithOFontFamilyName
    private final LinkedHashMap<String, String> fontNameFamilyNameMap;
    

    public Converter_3_0_08()
    {
        version = "3.0.8";
        fontNameFamilyNameMap = new LinkedHashMap<>();
    }

    @Override
    public void convert(String projectPath, String projektName)
    {
        CommonUtils.displayOutputMessage("Converter 3.0.8: This converter will change the Font Name to Font Family Name in Projekt Properties and Object Properties..");
        try
        {
            String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
            Document projDoc = XMLUtilities.getDocument(new File(projektXML));
            NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
            Node prjNode = dorvavikList.item(0);
            
            // The handler is found through the NetBeans Lookup, so the next version string comes
            // from it rather than from this class.
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            
            getNextVersion = verMgr.getNextConverterVersion(version);
            ((Element) prjNode).setAttribute("Version", getNextVersion);
            
            // Must run before the object pass, because it is the only code that fills
            // fontNameFamilyNameMap; in the reverse order no Font element would be renamed.
            changeFontNameWithFamilyInImportedFonts(projDoc, projectPath);
            
            changeFontNameWithFamilyInObjProp(projDoc);
            
            // Writes the changed DOM over the file it was read from.
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);
        }
        catch (BaseException | IOException ex)
        {
            // Errors are printed, not rethrown; a failure before the write leaves project.xml
            // unchanged on disk.
            SystemUtils.printStackTrace(ex, true);
        }
    }

    @Override
    public String getSourceVersion()
    {
        return version;
    }

    private void changeFontNameWithFamilyInImportedFonts(Document projDoc, String projectPath)
    {
        // Only the first ImportedFonts element is processed; with none, the method changes
        // nothing.
        NodeList importedFontList = projDoc.getElementsByTagName("ImportedFonts");
        Node importedFont = importedFontList.item(0);
        
        if (importedFont != null)
        {
            NodeList allImportedFontList = importedFont.getChildNodes();

            for (int fontIndex = 0; fontIndex < allImportedFontList.getLength(); fontIndex++)
            {
                Node fontObject = allImportedFontList.item(fontIndex);
                // Non-element children, such as whitespace text, are skipped.
                if (fontObject.getNodeType() != Node.ELEMENT_NODE)
                {
                    continue;
                }
                // Each font element is replaced by a new FontDetail element that receives only the
                // FileName and Name attributes; any other attribute is not carried over, since the
                // switch has no other case.
                Element fontDetailElement = projDoc.createElement("FontDetail");

                NamedNodeMap attrs = fontObject.getAttributes();
                Font font = null;

                for (int i = 0; i < attrs.getLength(); i++)
                {
                    // importNode yields a copy owned by projDoc and not attached to fontObject, so
                    // it can be set on the new element without being taken from the old one.
                    Attr attribute = (Attr) projDoc.importNode(attrs.item(i), true);
                    switch (attribute.getName())
                    {
                        case "FileName":
                            // Font files are looked up in the imported_fonts folder directly under
                            // projectPath, e.g. FileName "a.ttf" resolves to
                            // projectPath/imported_fonts/a.ttf.
                            String fontFilePath = projectPath + File.separator + IMPORTED_FONTS + File.separator;
                            try (InputStream inStream = new FileInputStream(new File(fontFilePath + attribute.getValue())))
                            {
                                // The file is read as TrueType; deriveFont only changes the size,
                                // so getFamily matches the loaded font. A missing or unreadable
                                // file leaves font null, and the error is printed.
                                font = Font.createFont(Font.TRUETYPE_FONT, inStream).deriveFont(8f);
                            }
                            catch (FileNotFoundException ex)
                            {
                                SystemUtils.printStackTrace(ex, true);
                            }
                            catch (FontFormatException | IOException ex)
                            {
                                SystemUtils.printStackTrace(ex, true);
                            }

                            // FileName is copied unchanged whether or not the font loaded.
                            fontDetailElement.getAttributes().setNamedItem(attribute);
                            break;
                        // Uses the font loaded by a FileName attribute handled earlier in this
                        // same loop; without one the name is kept. The font is reset to null for
                        // every element.
                        case "Name":
                            //put the font name and corresponding family to the linkedhashmap
                            if (font != null)
                            {
                                // E.g. Name "X" with a font whose family is "Y" records X to Y and
                                // writes Name="Y"; a later entry with the same old name overwrites
                                // the mapping, and entries stay across convert calls on the same
                                // instance.
                                fontNameFamilyNameMap.put(attribute.getValue(), font.getFamily());
                            
                                // replace the fontname with family.
                                attribute.setValue(font.getFamily());
                            }
                            fontDetailElement.getAttributes().setNamedItem(attribute);
                            break;
                          
                    }
                }
                // appendChild detaches each child from fontObject, so getFirstChild moves on until
                // none remain.
                while (fontObject.hasChildNodes())
                {
                    fontDetailElement.appendChild(fontObject.getFirstChild());
                }

                // replaceChild puts FontDetail at the same index, so the child list keeps its
                // length and the loop continues with the next sibling.
                fontObject.getParentNode().replaceChild(fontDetailElement, fontObject);

            }
        }
    }

    private void changeFontNameWithFamilyInObjProp(Document projDoc){
                // getElementsByTagName searches the whole document, so every Font element is
                // visited wherever it sits; the FontDetail elements created above do not match.
                NodeList fontList = projDoc.getElementsByTagName("Font");
                for (int chIndex = 0; chIndex < fontList.getLength(); chIndex++) {
                    Node fontNode = fontList.item(chIndex);
                    NamedNodeMap attr = fontNode.getAttributes();
                    // Each Font element is expected to carry a Name attribute.
                    Node nameNode = attr.getNamedItem("Name");
                    String fontName = nameNode.getNodeValue();
                    String fontFamilName = fontNameFamilyNameMap.get(fontName);
                    
                    // Names with no entry in the map, including those whose font file failed to
                    // load, are left unchanged.
                    if(fontFamilName != null)
                    {
                        // This call and the setAttribute below both set the same Name attribute to
                        // the same value.
                        nameNode.setNodeValue(fontFamilName);
                        ((Element) fontNode).setAttribute("Name", fontFamilName);
                        
                    }
                }
            
    }
}
