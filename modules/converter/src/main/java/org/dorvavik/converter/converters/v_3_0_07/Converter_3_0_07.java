/*
 * Converts a project from version 3.0.7 by editing terminal_files/project.xml in memory and
 * writing it back once at the end. The Version attribute of the first Dorvavik element is set to
 * the next converter version that IVersionHandler reports. Each ImportedFonts child is then
 * replaced by a FontDetail element that keeps its attributes and children. After that, each
 * softkey object gets the location and size defined by the panel template named in PanelSelected.
 * Every child object beneath a resized softkey is moved and resized by the same width and height
 * ratio, recursively. Referenced image files are rescaled on disk straight away and saved as PNG,
 * so they are rewritten even when the XML step fails later.
 */
package org.dorvavik.converter.converters.v_3_0_07;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.openide.util.Lookup;
import org.dorvavik.core.panel.handler.api.IPanelHandler;
import org.dorvavik.core.panel.opuspaneltemplate.DmKeyObjectInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyObjectInfo;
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

public class Converter_3_0_07 implements DefaultConverter{
    
   /**
    * Folder under the project path that holds project.xml, the image files and the languages and
    * units folders.
    */
   public static final String TERMINAL_FOLDER="terminal_files";
    public static final String PROJEKT_FILE="project.xml";
    public static final String LANGUAGES_FOLDER="languages";
    public static final String UNITS_FOLDER="units";
    public static final String SETTINGS_XML="settings.xml";
    private final String version;
    /**
     * Filled in by convert with the version that IVersionHandler returns and written to the
     * project's Version attribute.
     */
    private String getNextVersion;
    /**
     * Creates the converter for source version 3.0.7.
     */
    public Converter_3_0_07(){
        version = "3.0.7";
    }
    
    @Override
    public void convert(String projectPath, String projektName) {
        CommonUtils.displayOutputMessage("Converter 3.0.7");
        try {
            // For example /proj becomes /proj/terminal_files/project.xml; the same path is used
            // again for the write at the end.
            String projektXML=projectPath+File.separator+TERMINAL_FOLDER+File.separator+PROJEKT_FILE;
            Document projDoc= XMLUtilities.getDocument(new File(projektXML));
            NodeList dorvavikList=projDoc.getElementsByTagName("Dorvavik");
            // The first Dorvavik element is the project root whose Version attribute is rewritten.
            Node prjNode=dorvavikList.item(0);
            //set the version to the next converter version
            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            getNextVersion = verMgr.getNextConverterVersion(version);
            ((Element)prjNode).setAttribute("Version", getNextVersion);
            IPanelHandler opusPanelManager = Lookup.getDefault().lookup(IPanelHandler.class);
            // The Name of the first PanelSelected element selects the panel template. The template
            // supplies the target softkey locations and key sizes.
            NodeList opusPanelList=projDoc.getElementsByTagName("PanelSelected");
            Node opusPanelNode=opusPanelList.item(0);
            NamedNodeMap attr=opusPanelNode.getAttributes();
            Node nameNode=attr.getNamedItem("Name");
            String opuspanelname=nameNode.getNodeValue();
            DmOpusPanelTemplate opusPanelTemplate = opusPanelManager.getDmOpusPanelTemplate(opuspanelname);
            // Both steps change the same in-memory document, and nothing reaches project.xml until
            // writeDocumentToFile below. An exception before that line leaves the file unchanged,
            // although some images may already have been rewritten.
            changeFontAttributeTag(projDoc);
            changeSoftkeyLocation(projDoc,opusPanelTemplate,projectPath);
            XMLUtilities.writeDocumentToFile(projDoc, projektXML);
            
        } catch (BaseException | IOException ex) {
            // Exceptions are printed and swallowed, so convert returns normally even when the
            // conversion stopped partway.
            SystemUtils.printStackTrace(ex, true);
            
        }
    }
    /**
     * This method is used for changing FontAttribute Tag to FontDetail Tag
     * @param projDoc 
     */
    private void changeFontAttributeTag(Document projDoc){
        CommonUtils.displayOutputMessage("Changing the FontAttribute Tag to Font Details...");
        NodeList importedFontList=projDoc.getElementsByTagName("ImportedFonts");
        Node importedFont=importedFontList.item(0);
        if(importedFont!=null){
            NodeList allImportedFontList=importedFont.getChildNodes();
            for (int fontIndex=0;fontIndex<allImportedFontList.getLength();fontIndex++){
                Node fontObject=allImportedFontList.item(fontIndex);
                if(fontObject.getNodeType()!=Node.ELEMENT_NODE){
                    continue;
                }
                Element fontDetailElement=projDoc.createElement("FontDetail");
                NamedNodeMap attrs=fontObject.getAttributes();
                for (int i=0;i<attrs.getLength();i++){
                    // Each attribute is imported as a copy, because DOM setNamedItem rejects an
                    // Attr that still belongs to another element.
                    Attr attrCopy= (Attr)projDoc.importNode(attrs.item(i), true);
                    fontDetailElement.getAttributes().setNamedItem(attrCopy);
                }
                // appendChild moves the node out of fontObject, so getFirstChild returns the next
                // child each time and the loop stops once fontObject is empty.
                while (fontObject.hasChildNodes()) {
                    fontDetailElement.appendChild(fontObject.getFirstChild());
                }
                // The new element takes the old one's index in the live child list, so fontIndex++
                // goes on to the next sibling.
                fontObject.getParentNode().replaceChild(fontDetailElement,fontObject);
            }
        } 
    }

    @Override
    public String getSourceVersion() {
        return version;
    }
      /**
     * This method changes the location of a softkey from XML( provided X,Y location) to the values defined in the opus panel template.
     * @param projDoc
     * @param opusPanelTemplate
     * @param projectPath 
     */
    private void changeSoftkeyLocation(Document projDoc,DmOpusPanelTemplate opusPanelTemplate, String projectPath){
        CommonUtils.displayOutputMessage("Correcting the Size and Location of the Softkeys...");
        NodeList childSoftkeyObjectList=projDoc.getElementsByTagName("ChildSoftKeyObjects");
        for(int chIndex=0;chIndex<childSoftkeyObjectList.getLength();chIndex++){
            Node childSKObject=childSoftkeyObjectList.item(chIndex);
            NodeList skLevelList=childSKObject.getChildNodes();
            for(int levelIndex=0;levelIndex<skLevelList.getLength();levelIndex++){                    
                Node skLevelNode=skLevelList.item(levelIndex); 
                NodeList objectChildren=skLevelNode.getChildNodes();
                for(int objectIndex=0;objectIndex<objectChildren.getLength();objectIndex++){
                    Node objectNode=objectChildren.item(objectIndex);
                    if(objectNode.getNodeName().equals("Object")){
                        NamedNodeMap attr=objectNode.getAttributes();
                        Node idNode=attr.getNamedItem("ID");
                        Node keyNumberNode=attr.getNamedItem("KeyNumber");
                        int id=Integer.parseInt(idNode.getNodeValue());
                        int keyNo=Integer.parseInt(keyNumberNode.getNodeValue());
                        // The template entry must be a DmSoftkeyObjectInfo, or the cast below
                        // throws ClassCastException, which convert does not catch.
                        DmKeyObjectInfo dmKeyObjectInfo=opusPanelTemplate.getDmSubComponentInfo().getSoftkeyFramesInfo().getDmSoftkeyObjectInfo(keyNo);
                        DmSoftkeyObjectInfo dmSoftkeyObjectInfo=(DmSoftkeyObjectInfo)dmKeyObjectInfo;
                        // The Object's first child is taken as its location element, so no text
                        // node may come before it in the XML.
                        Node locationNode=objectNode.getFirstChild();
                        attr=locationNode.getAttributes();
                        Node xlocNode=attr.getNamedItem("TopLeftX");
                        Node ylocNode=attr.getNamedItem("TopLeftY");
                        int xloc=Integer.parseInt(xlocNode.getNodeValue());
                        int yloc=Integer.parseInt(ylocNode.getNodeValue());
                        ((Element)locationNode).setAttribute("TopLeftX", Integer.toString(dmSoftkeyObjectInfo.getKeyXLocation()));
                        ((Element)locationNode).setAttribute("TopLeftY", Integer.toString(dmSoftkeyObjectInfo.getKeyYLocation()));
                        // The template key size becomes the softkey's new Width and Height, and
                        // its children are scaled by the resulting ratio.
                        changeSoftkeySize(projDoc, dmKeyObjectInfo.getKeySize(), id,projectPath,"SoftkeyPool");
                    }
                }
            }    
        }
    }
    /**
     * Based on the percentage this method changes the location and size of a child component.
     * @param percentage
     * @param projDoc
     * @param objID
     * @param projectPath 
     */
    private void adjustChildObjectSizeLocation(Percentages percentage, Document projDoc, int objID ,String projectPath){
        NodeList objectPoolList=projDoc.getElementsByTagName("ObjectPool");
        Node objectPoolNode=objectPoolList.item(0);
        NodeList objectChildren=objectPoolNode.getChildNodes();
        for(int objIndex=0;objIndex<objectChildren.getLength();objIndex++){
            Node objNode=objectChildren.item(objIndex);
            if(objNode.getNodeName().equals("Object")) {
                NamedNodeMap attr=objNode.getAttributes();
                Node idNode=attr.getNamedItem("ID");
                int id=Integer.parseInt(idNode.getNodeValue());
                Node dependencyNode=attr.getNamedItem("Dependency");
                // Every Object in the pool must have a Dependency attribute, because it is read
                // before the ID comparison and even when the ID does not match.
                String dependency=dependencyNode.getNodeValue();
                if(id==objID){
                    NodeList propertiesNodeList=objNode.getChildNodes();
                    for(int propIndex=0;propIndex<propertiesNodeList.getLength();propIndex++){
                        Node propNode=propertiesNodeList.item(propIndex);
                        switch (propNode.getNodeName()) {
                            case "Properties":
                                    NodeList allPropertiesList=propNode.getChildNodes();
                                    int width=0;
                                    int height=0;
                                    Vector<String>imageNameList=new Vector<>();
                                    for(int i=0;i<allPropertiesList.getLength();i++) {
                                        Node propertyNode=allPropertiesList.item(i);
                                        if(propertyNode.getNodeName().equals("Property")) {
                                            attr=propertyNode.getAttributes();
                                            Node nameNode=attr.getNamedItem("Name");
                                            String name=nameNode.getNodeValue();
                                            Node typeNode=attr.getNamedItem("Type");
                                            String type=typeNode.getNodeValue();
                                            if(name.equals("Width")){
                                                Node valueNode=attr.getNamedItem("Value");
                                                width=Integer.parseInt(valueNode.getNodeValue());
                                                width=(int)Math.ceil(width*percentage.getWidthPerc());
                                                ((Element)propertyNode).setAttribute("Value", Integer.toString(width));
                                            }
                                            if(name.equals("Height")){
                                                Node valueNode=attr.getNamedItem("Value");
                                                height=Integer.parseInt(valueNode.getNodeValue());
                                                height=(int)Math.ceil(height*percentage.getHeightPerc());
                                                ((Element)propertyNode).setAttribute("Value", Integer.toString(height));
                                            }
                                            // Only non-empty Path values are collected. They are
                                            // relative to terminal_files, or resolved per language
                                            // or unit by changeImageSize.
                                            if(type.equals("ImagePath")){
                                                Node imageNode=propertyNode.getFirstChild();
                                                NamedNodeMap imageattr=imageNode.getAttributes();
                                                Node pathNode=imageattr.getNamedItem("Path");
                                                String path=pathNode.getNodeValue();
                                                if(path.length()>0){
                                                    imageNameList.add(path);
                                                }
                                            }
                                        }
                                    }
                                    // width and height stay 0 when the object has no Width or
                                    // Height property; its images are then left as they are.
                                    if(width>0&&height>0){
                                        // The images receive the new, already scaled size, not the
                                        // ratio.
                                        changeImageSize(width,height,dependency,imageNameList,projectPath,objID);
                                    }
                                    break;
                            case "ChildObjects":
                                    objectChildren=propNode.getChildNodes();
                                    for(int objectIndex=0;objectIndex<objectChildren.getLength();objectIndex++){
                                        Node objectNode=objectChildren.item(objectIndex);
                                        if(objectNode.getNodeName().equals("Object")){
                                            // changeLocationInChild returns the child's ID so that
                                            // the matching ObjectPool entry can be resized by the
                                            // recursive call.
                                            id=changeLocationInChild(objectNode,percentage);
                                            adjustChildObjectSizeLocation(percentage,projDoc,id,projectPath);
                                        }    
                                    }
                                    break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }
    /**
     * This method is used for resizing the images of an object
     * @param newWidth new width
     * @param newHeight new height
     * @param dependency dependency type 
     * @param imageList imageList list of imagenames of all different languages and units
     * @param projectPath 
     * @param objectID 
     */
    private void changeImageSize(int newWidth, int newHeight,String dependency, Vector<String> imageList,String projectPath,int objectID){
            projectPath=projectPath+File.separator+TERMINAL_FOLDER;
            switch (dependency) {
                case "None":
                    for(int index = 0;index<imageList.size();index++){
                        String imageName=imageList.elementAt(index);
                        String imagePath= projectPath+File.separator+imageName;
                        writeImage(newWidth, newHeight, imagePath);
                    }   break;
                case "Language":
                case "Unit":
                {
                    String path="";
                    switch(dependency){
                        case "Language":path=projectPath+File.separator+LANGUAGES_FOLDER;break;
                        case "Unit":path=projectPath+File.separator+UNITS_FOLDER;break;
                        default:break;
                    }    
                    // Every entry returned by list() is treated as a folder that contains
                    // settings.xml.
                    File projFile=new File(path);
                    String arrAllDir[]=projFile.list();
                    for (String dirName: arrAllDir) {
                        String settingxmlPath=path+File.separator+dirName+File.separator+SETTINGS_XML;
                        // projectPath already ends in terminal_files at this point, so image paths
                        // in settings.xml resolve against it.
                        readSettingsXML(settingxmlPath,objectID,newWidth,newHeight,projectPath);
                    }       break;
                }
                default:break;
            }
    }
    /**
     * this method is used to read the settings.xml file and gets the imagepath of the attached object and changes the size of image.
     * @param filePathXML
     * @param objectid
     * @param width 
     * @param height 
     * @param projPath 
     */
    private void readSettingsXML(String filePathXML,int objectid,int width,int height,String projPath){
        try {
            Document projDoc=XMLUtilities.getDocument(new File(filePathXML));
            NodeList objectPoolList=projDoc.getElementsByTagName("ObjectPool");
            Node objectPoolNode=objectPoolList.item(0);
            NodeList objectChildren=objectPoolNode.getChildNodes();
            for(int objIndex=0;objIndex<objectChildren.getLength();objIndex++) {
                Node objectNode=objectChildren.item(objIndex);
                if(objectNode.getNodeName().equals("Object")) {
                    NamedNodeMap attr=objectNode.getAttributes();
                    Node idNode=attr.getNamedItem("ID");
                    int id=Integer.parseInt(idNode.getNodeValue());
                    if(id==objectid){
                        NodeList propertiesNodeList=objectNode.getChildNodes();
                        for(int propIndex=0;propIndex<propertiesNodeList.getLength();propIndex++){
                            Node propNode=propertiesNodeList.item(propIndex);
                            if(propNode.getNodeName().equals("Properties")){
                                NodeList allPropertiesList=propNode.getChildNodes();
                                Vector<String>imageNameList=new Vector<>();
                                for(int i=0;i<allPropertiesList.getLength();i++){
                                    Node propertyNode=allPropertiesList.item(i);
                                    if(propertyNode.getNodeName().equals("Property")) {
                                        attr=propertyNode.getAttributes();
                                        Node typeNode=attr.getNamedItem("Type");
                                        String type=typeNode.getNodeValue();
                                        if(type.equals("ImagePath")){
                                            Node imageNode=propertyNode.getFirstChild();
                                            NamedNodeMap imageattr=imageNode.getAttributes();
                                            Node pathNode=imageattr.getNamedItem("Path");
                                            String path=pathNode.getNodeValue();
                                            if(path.length()>0){
                                                imageNameList.add(path);
                                            }
                                        }
                                    }
                                }
                                for(int i = 0;i<imageNameList.size();i++){
                                    String imagePath= projPath+File.separator+imageNameList.elementAt(i);
                                     writeImage(width,height,imagePath);
                                }
                            }
                        }
                    }
                }
            } 
        } catch (BaseException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }
    /**
     * This method is used to resize the images of different languages and units and then write it.
     * @param width
     * @param height
     * @param imagePath 
     */
    private void writeImage(int width, int height,String imagePath){
        try {
            File inputImageFile=new File(imagePath);
            if(inputImageFile.exists()) {
                Image inputImage = ImageIO.read(inputImageFile);
                BufferedImage sourceImage;
                // ImageIO.read normally returns a BufferedImage. The other branch copies any other
                // Image into an ARGB buffer so that it can be drawn below.
                if (inputImage instanceof BufferedImage) {
                    sourceImage = (BufferedImage) inputImage;
                }else {
                    sourceImage = new BufferedImage(inputImage.getWidth(null), inputImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                    Graphics graphics = sourceImage.getGraphics();
                    graphics.drawImage(inputImage, 0, 0, null);
                    graphics.dispose();
                }
                // The device configuration of the source image's graphics provides a compatible
                // image type for the scaled copy.
                GraphicsConfiguration gc = sourceImage.createGraphics().getDeviceConfiguration(); 
                BufferedImage scaledImage =gc.createCompatibleImage(width,height, Transparency.TRANSLUCENT);
                Graphics2D g2d=scaledImage.createGraphics();
                g2d.drawImage(sourceImage, 0, 0,width,height, null);
                g2d.dispose();
                File outputImageFile=new File(imagePath);
                ImageIO.write(scaledImage,"png", outputImageFile);      
            }
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }
     /**
     * this method is used to get the percentage of increase and decrease of softkey size.
     * @param keySize key size in opuspanel template
     * @param oldskDimension old size of softkey
     * @return 
     */
    private Percentages calculatePercentage(Dimension keySize, Dimension oldskDimension) {
        Percentages percentages=new Percentages();
        float widthScalingFactor =(float)(oldskDimension.width+(keySize.width-oldskDimension.width))/oldskDimension.width ;
        DecimalFormat df = new DecimalFormat(".#");
        percentages.setWidthPerc(widthScalingFactor);
        float heightScalingFactor =(float)(oldskDimension.height+(keySize.height-oldskDimension.height))/oldskDimension.height;
        percentages.setHeightPerc(heightScalingFactor);
        return percentages;
    }
    
    /**
     * This method is used to change the size of softkey based on the opuspanel keysize. its gets the id of softkey and corresponding keyobject and finds the
    new increased size and also the percenatage of increase and decrease of size of 
    softkey so that appropriate steps can be taken to increase or decrease the size and location of its children obejcts.
     * @param projDoc
     * @param keySize
     * @param skID
     * @param projectPath
     * @param poolName 
     */
    public void changeSoftkeySize(Document projDoc ,Dimension keySize,int skID,String projectPath,String poolName){
        NodeList softkeyPoolList=projDoc.getElementsByTagName(poolName);
        Node softkeyPoolNode=softkeyPoolList.item(0);
        NodeList softkeyChildren=softkeyPoolNode.getChildNodes();
        Dimension size=null;
        for(int skIndex=0;skIndex<softkeyChildren.getLength();skIndex++){
            Node softkeyNode=softkeyChildren.item(skIndex);
            if(softkeyNode.getNodeName().equals("Object")) {
                NamedNodeMap attr=softkeyNode.getAttributes();
                Node idNode=attr.getNamedItem("ID");
                int id=Integer.parseInt(idNode.getNodeValue());
                if(id==skID){
                    NodeList propertiesNodeList=softkeyNode.getChildNodes();
                    Percentages percentage=null;
                    for(int propIndex=0;propIndex<propertiesNodeList.getLength();propIndex++){
                        Node propNode=propertiesNodeList.item(propIndex);
                        switch (propNode.getNodeName()) {
                            case "Properties":
                                    NodeList allPropertiesList=propNode.getChildNodes();
                                    int width=0;
                                    int height=0;
                                    for(int i=0;i<allPropertiesList.getLength();i++){
                                        Node propertyNode=allPropertiesList.item(i);
                                        if(propertyNode.getNodeName().equals("Property")){
                                            attr=propertyNode.getAttributes();
                                            Node nameNode=attr.getNamedItem("Name");
                                            String name=nameNode.getNodeValue();
                                            if(name.equals("Width")){
                                                Node valueNode=attr.getNamedItem("Value");
                                                width=Integer.parseInt(valueNode.getNodeValue());
                                                ((Element)propertyNode).setAttribute("Value",Integer.toString(keySize.width));
                                            }
                                            if(name.equals("Height")){
                                                Node valueNode=attr.getNamedItem("Value");
                                                height=Integer.parseInt(valueNode.getNodeValue());
                                                ((Element)propertyNode).setAttribute("Value",Integer.toString(keySize.height));
                                            }
                                        }
                                    }
                                    // If Width or Height is missing, that side stays 0 here and
                                    // becomes the divisor in calculatePercentage.
                                    size=new Dimension(width,height);
                                    percentage=calculatePercentage(keySize,size);
                                    break;
                            case "ChildObjects":
                                        NodeList objectChildren=propNode.getChildNodes();
                                        for(int objectIndex=0;objectIndex<objectChildren.getLength();objectIndex++){
                                            Node objectNode=objectChildren.item(objectIndex);
                                            if(objectNode.getNodeName().equals("Object")){
                                                // The child's location is scaled first, then the
                                                // child is resized through its ObjectPool entry with
                                                // the same ratio.
                                                id=changeLocationInChild(objectNode,percentage);
                                        adjustChildObjectSizeLocation(percentage,projDoc,id,projectPath);
                                            }
                                        }         
                                        break;
                            default:
                                break;
                        }
                    }
                }
            }   
        }
    }
    /**
     * This method is used to change the location of the child object by using the
    percentages of softkey in which it is placed.
     * @param objectNode
     * @param percentage
     * @return 
     */
    private int changeLocationInChild(Node objectNode,Percentages percentage){
        NamedNodeMap attr=objectNode.getAttributes();
        Node idNode=attr.getNamedItem("ID");
        int id=Integer.parseInt(idNode.getNodeValue());
        Node locationNode=objectNode.getFirstChild();
        attr=locationNode.getAttributes();
        Node xlocNode=attr.getNamedItem("TopLeftX");
        Node ylocNode=attr.getNamedItem("TopLeftY");
        int xloc=Integer.parseInt(xlocNode.getNodeValue());
        int yloc=Integer.parseInt(ylocNode.getNodeValue());
        xloc=(int)Math.floor(xloc*percentage.getWidthPerc() );
        yloc=(int)Math.floor(yloc*percentage.getHeightPerc());
        ((Element)locationNode).setAttribute("TopLeftX",Integer.toString(xloc));
        ((Element)locationNode).setAttribute("TopLeftY",Integer.toString(yloc));
        return id;
    }
    /**
     * Holds plain ratios of new size to old size, not percentages; 1.0 means no change.
     */
    class Percentages{
        float widthPerc;
        float heightPerc;
        public float getWidthPerc(){return widthPerc;}
        public float getHeightPerc(){return heightPerc;}
        public void setWidthPerc(float num){widthPerc=num;}
        public void setHeightPerc(float num){heightPerc=num;}
    }
}
