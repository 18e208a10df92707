/*
 * Upgrades a project from version 3.0.10 by rewriting project.xml. It stamps the next version on
 * the first Dorvavik element, multiplies the Offset of each mapped variable by its Scale, and
 * saves the document to the same path. The offset pass walks a fixed chain:
 * Variable_Mapped_Objects_List, Variable_Mapped_Object, Properties, a Property named "Variable
 * Mapping", MappingConf, MappedVariablesList. Properties, MappingConf and MappedVariablesList must
 * each be the first child of its parent, or that branch is skipped.
 */
package org.dorvavik.converter.converters.v_3_0_10;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.openide.util.Lookup;
import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.XMLUtilities;
import org.dorvavik.utilities.exceptions.BaseException;
import org.dorvavik.utilities.system.SystemUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Scales the offsets of mapped variables by their scale.
 */
public class Converter_3_0_10 implements DefaultConverter
{
    public static final String TERMINAL_FOLDER = "terminal_files";
    public static final String IMPORTED_FONTS = "imported_fonts";
    public static final String PROJEKT_FILE = "project.xml";
    public static final String LANGUAGES_FOLDER = "languages";
    public static final String UNITS_FOLDER = "units";
    public static final String SETTINGS_XML = "settings.xml";
    private final String version;
    /**
     * Target version from IVersionHandler, set on each convert call.
     */
    private String getNextVersion;
    //MapofFontName WithOFontFamilyName
    private final LinkedHashMap<String, String> fontNameFamilyNameMap;

    public Converter_3_0_10()
    {
        version = "3.0.10";
        fontNameFamilyNameMap = new LinkedHashMap<>();
    }

    @Override
    public void convert(String projectPath, String projektName)
    {
        try
        {   
            CommonUtils.displayOutputMessage("Converter 3.0.10");
            String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
            Document projDoc = XMLUtilities.getDocument(new File(projektXML));
            NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
            Node prjNode = dorvavikList.item(0);
            
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            getNextVersion = verMgr.getNextConverterVersion(version);
            
            ((Element) prjNode).setAttribute("Version", getNextVersion);
            
            // Edits the document in memory only; it is written once, below.
            changeOffsetOfMappingValues(projDoc, projectPath);
            
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);
        }
        catch (BaseException | IOException ex)
        {
            // Errors are printed, not rethrown, so a failure before the write leaves project.xml
            // unchanged on disk. A NumberFormatException from parsing Scale or Offset is not
            // caught here and leaves convert.
            SystemUtils.printStackTrace(ex, true);
        }
    }

    @Override
    public String getSourceVersion()
    {
        return version;
    }

    private void changeOffsetOfMappingValues(Document projDoc, String projectPath){
        
        CommonUtils.displayOutputMessage("Changing the language dependent XML's...");
        
        // Only the first list element is used; with none, only the version change is written.
        NodeList tagList = projDoc.getElementsByTagName("Variable_Mapped_Objects_List");
        
        Node mappingRootNode = tagList.item(0);
        
        if (mappingRootNode != null)
        {
            NodeList allMappingObjNodes = mappingRootNode.getChildNodes();
            
            for (int loop = 0; loop < allMappingObjNodes.getLength(); loop++)
            {
                Node mappingObject = allMappingObjNodes.item(loop);
                // Children with other names, including whitespace text nodes, are skipped.
                if("Variable_Mapped_Object".equals(mappingObject.getNodeName()) == false)
                    continue;
                
                NodeList propNodesRoot = mappingObject.getChildNodes();
                Node propNodeBase = propNodesRoot.item(0);
                // Only the first child is examined, so a whitespace text node placed before
                // Properties causes the whole object to be skipped.
                if(propNodeBase == null || propNodeBase.getNodeName().equals("Properties") == false)
                    continue;
                
                for (int propLoop = 0; propLoop < propNodeBase.getChildNodes().getLength(); propLoop++)
                {
                    Node property = propNodeBase.getChildNodes().item(propLoop);
                    if("Property".equals(property.getNodeName()) == false)
                        continue;
                    
                    // Each Property element is expected to have a Name attribute; only "Variable
                    // Mapping" properties are changed.
                    if(("Variable Mapping").equals(property.getAttributes().getNamedItem("Name").getNodeValue()))
                    {  
                        Node mappingConfNode = property.getChildNodes().item(0);
                        
                        if(mappingConfNode == null || mappingConfNode.getNodeName().equals("MappingConf") == false)
                            continue;
                        
                        Node mappedVarRootNode = mappingConfNode.getChildNodes().item(0);
                        
                        if(mappedVarRootNode == null || mappedVarRootNode.getNodeName().equals("MappedVariablesList") == false)
                            continue;
                            
                        // Each child of MappedVariablesList is expected to be an element with
                        // numeric Scale and Offset attributes.
                        for(int varLoop=0; varLoop < mappedVarRootNode.getChildNodes().getLength(); varLoop++){
                           Node mappedVar = mappedVarRootNode.getChildNodes().item(varLoop);

                           if(mappedVar != null){
                              Float scale = Float.parseFloat(mappedVar.getAttributes().getNamedItem("Scale").getNodeValue());
                              Float offset = Float.parseFloat(mappedVar.getAttributes().getNamedItem("Offset").getNodeValue());   
                              
                              // Example: Scale "2" and Offset "3" give 6.0f, which is written back
                              // as "6.0"; Float.toString adds ".0" to whole numbers, and the
                              // product has only float precision.
                              Float newOffset = offset*scale;    
                              
                              // Only Offset is rewritten and Scale stays as it was, so running
                              // this pass again on the same file would multiply the offset a
                              // second time.
                              mappedVar.getAttributes().getNamedItem("Offset").setNodeValue(newOffset.toString());
                           }
                        }
                    }
                }               
            }
        }
    }
    
    /**
     * Replaces each Font element's Name with the value stored for it in fontNameFamilyNameMap.
     */
    private void changeFontNameWithFamilyInObjProp(Document projDoc){
                NodeList fontList = projDoc.getElementsByTagName("Font");
                for (int chIndex = 0; chIndex < fontList.getLength(); chIndex++) {
                    Node fontNode = fontList.item(chIndex);
                    NamedNodeMap attr = fontNode.getAttributes();
                    // Each Font element is expected to carry a Name attribute.
                    Node nameNode = attr.getNamedItem("Name");
                    String fontName = nameNode.getNodeValue();
                    String fontFamilName = fontNameFamilyNameMap.get(fontName);
                    
                    // Names with no entry in the map are left unchanged.
                    if(fontFamilName != null)
                    {
                        nameNode.setNodeValue(fontFamilName);
                        ((Element) fontNode).setAttribute("Name", fontFamilName);
                        
                    }
                }
    }
}
