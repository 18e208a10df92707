/*
 * Upgrades a project from version 3.0.12 by fitting page alarms to the display of the selected
 * panel. convert reads project.xml, stamps the next version on the first Dorvavik element, and
 * takes the panel name from the first PanelSelected element. It asks IPanelHandler for that
 * panel's DmOpusPanelTemplate, whose display bounds size drives both later steps.
 * changePageAlarmBounds edits and saves project_settings.xml in the project root by itself;
 * changePageAlarmFrameSizeWithZoominOfChilds then edits project.xml in memory and passes each
 * frame to Converter_3_0_07.changeSoftkeySize, and convert saves project.xml last.
 */
package org.dorvavik.converter.converters.v_3_0_12;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;
import org.dorvavik.converter.converters.v_3_0_07.Converter_3_0_07;
import org.dorvavik.core.panel.handler.api.IPanelHandler;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.datastorage.DSAttributeNames;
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
 * Adjusts the bounds and frames of alarms of type page.
 */
public class Converter_3_0_12 implements DefaultConverter
{

    private static final String TERMINAL_FOLDER = "terminal_files";
    private static final String PROJEKT_FILE = "project.xml";
    /**
     * This file sits directly under the project folder, not under terminal_files.
     */
    private static final String PROJEKT_SETTINGS_XML = "project_settings.xml";
    /**
     * Type value that marks an AlarmType entry in project_settings.xml for resizing.
     */
    private static final String ALARM_TYPE_PAGE = "Page";
    private final String version;
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.converter3_0_17"); //$NON-NLS-1$

    public Converter_3_0_12()
    {
        super();
        version = "3.0.12";
    }

    @Override
    public void convert(String projectPath, String projektName)
    {
        try
        {
            CommonUtils.displayOutputMessage("Converter 3.0.12");

            LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "-----------------------");
            LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "-----------------------");
            LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "Applying Converter 3.0.12...");

            String getNextVersion;
            String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
            Document projDoc = XMLUtilities.getDocument(new File(projektXML));
            NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
            Node prjNode = dorvavikList.item(0);

            IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
            // The next version comes from the handler found through the NetBeans Lookup.
            getNextVersion = verMgr.getNextConverterVersion(version);

            ((Element) prjNode).setAttribute("Version", getNextVersion);

            IPanelHandler opusPanelManager = Lookup.getDefault().lookup(IPanelHandler.class);

            // The first PanelSelected element is expected to exist and to carry a Name attribute;
            // the template it names supplies the display size.
            NodeList opusPanelList = projDoc.getElementsByTagName("PanelSelected");
            Node opusPanelNode = opusPanelList.item(0);
            NamedNodeMap attr = opusPanelNode.getAttributes();
            Node nameNode = attr.getNamedItem("Name");
            String opuspanelname = nameNode.getNodeValue();

            DmOpusPanelTemplate opusPanelTemplate = opusPanelManager.getDmOpusPanelTemplate(opuspanelname);

            String projektSettingsPath = projectPath + File.separator + PROJEKT_SETTINGS_XML;
            // This step has its own try/catch and writes its own file. A failure there does not
            // stop the frame step, and changes it has saved stay even if the later write of
            // project.xml fails.
            changePageAlarmBounds(opusPanelTemplate, projektSettingsPath);
            changePageAlarmFrameSizeWithZoominOfChilds(opusPanelTemplate, projDoc, projectPath);

            XMLUtilities.writeDocumentToFile(projDoc, projektXML);
        }
        catch (BaseException | IOException ex)
        {
        	// Errors from reading or writing project.xml are logged as SEVERE; a
        	// NumberFormatException from parsing a frame ID is not caught here.
        	LOGGER.log(Level.SEVERE, "", ex);
        }
        // This sits outside the try, so the message is logged even when the conversion failed.
        LOGGER.logp(Level.INFO, this.getClass().getName(), "convert", "Project is converted to Dorvavik 3.0.12");
    }

    @Override
    public String getSourceVersion()
    {
        return version;
    }

    private void changePageAlarmBounds(DmOpusPanelTemplate opusPanelTemplate, String projektSettingsPath)
    {
        try
        {
            Document projDoc = XMLUtilities.getDocument(new File(projektSettingsPath));

            // Every AlarmType element in the settings document is checked, and each needs a Type
            // attribute.
            NodeList allAlarmTypeList = projDoc.getElementsByTagName("AlarmType");

            // Read once, so all page alarms get the same size.
            Dimension pageAlarmSize = opusPanelTemplate.getDmSubComponentInfo().getDisplayBoundsSize();

            for (int almIndex = 0; almIndex < allAlarmTypeList.getLength(); almIndex++)
            {
                Node alarmtypeProperty = allAlarmTypeList.item(almIndex);
                NamedNodeMap attr = alarmtypeProperty.getAttributes();
                Node typeNode = attr.getNamedItem("Type");

                // Example: with a display bounds size of 800x480, a page AlarmType gets X and Y
                // "0", Width "800" and Height "480"; all four attributes must already exist.
                if (typeNode.getNodeValue().equals(ALARM_TYPE_PAGE))
                {

                    Node xNode = attr.getNamedItem(DSAttributeNames.XLOCATION);
                    xNode.setNodeValue("0");

                    Node yNode = attr.getNamedItem(DSAttributeNames.YLOCATION);
                    yNode.setNodeValue("0");

                    Node widthNode = attr.getNamedItem("Width");
                    widthNode.setNodeValue(Integer.toString(pageAlarmSize.width));

                    Node heightNode = attr.getNamedItem("Height");
                    heightNode.setNodeValue(Integer.toString(pageAlarmSize.height));

                }
            }
            // The settings file is saved once, after all entries are updated; on an error the
            // error is printed and nothing is written.
            XMLUtilities.writeDocumentToFile(projDoc, projektSettingsPath);

        }
        catch (BaseException | IOException ex)
        {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Moves the child frames of page alarms to the left edge and resizes them to the display.
     *
     * @param opusPanelTemplate
     * @param projDoc
     * @param projectPath 
     */
    private void changePageAlarmFrameSizeWithZoominOfChilds(DmOpusPanelTemplate opusPanelTemplate, Document projDoc, String projectPath)
    {
        // The first Alarms element is expected to exist, and each of its children to be an element
        // with a Type attribute.
        NodeList alarmsList = projDoc.getElementsByTagName("Alarms");
        Node alarmsNode = alarmsList.item(0);
        NodeList objectList = alarmsNode.getChildNodes();
        // One Converter_3_0_07 instance is reused for every frame.
        Converter_3_0_07 oldConverter = new Converter_3_0_07();
        for (int objIndex = 0; objIndex < objectList.getLength(); objIndex++)
        {
            Node objAlarmNode = objectList.item(objIndex);

            NamedNodeMap attr = objAlarmNode.getAttributes();
            Node typeNode = attr.getNamedItem("Type");

            // Only alarms whose Type is "0" have their frames changed.
            if ((typeNode.getNodeValue()).equals("0"))
            {
                NodeList alarmChildNodeList = objAlarmNode.getChildNodes();
                for (int almindex = 0; almindex < alarmChildNodeList.getLength(); almindex++)
                {
                    Node alarmChildFrameNode = alarmChildNodeList.item(almindex);
                    if (alarmChildFrameNode.getNodeName().equals("ChildFrameObjects"))
                    {
                        // Only the first child of each ChildFrameObjects is treated as the frame.
                        // It needs a numeric ID and a first child that carries TopLeftX.
                        Node objFrameNode = alarmChildFrameNode.getFirstChild();
                        attr = objFrameNode.getAttributes();
                        Node idNode = attr.getNamedItem("ID");
                        int frameID = Integer.parseInt(idNode.getNodeValue());

                        //Reset the left location of the frame object..
                        Node locationNode = objFrameNode.getFirstChild();
                        attr = locationNode.getAttributes();
                        Node xlocNode = attr.getNamedItem("TopLeftX");
                        // Only the X coordinate is reset here; Y is left as it is.
                        xlocNode.setNodeValue("0");

                        // Passes the display size, the frame ID and the pool name "FramePool",
                        // along with the same projDoc that convert writes afterwards.
                        oldConverter.changeSoftkeySize(projDoc, opusPanelTemplate.getDmSubComponentInfo().getDisplayBoundsSize(), frameID, projectPath, "FramePool");
                    }
                }
            }
        }
    }

}
