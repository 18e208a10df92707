/*
 * Upgrades a stored project from source version 3.9.14 to whatever version the version handler
 * names as its successor. convert records the project path and name in static fields and opens a
 * timestamped log. It then loads the terminal project XML and the settings XML and stamps the new
 * version. Next it wraps each alarm type's sound pattern in a Property element and resets two bus
 * speeds to the default after a warning dialog. Both documents are then written back in place, the
 * terminal_files folder is zipped and the log is opened in the editor; a BaseException or
 * IOException stops this sequence and is only logged.
 */
package org.dorvavik.converter.converters.v_3_10_X;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.openide.util.Lookup;
import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.securecore.XMLUtilities;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileLogger;
import org.dorvavik.utilities.exceptions.BaseException;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Converter_3_10_X implements DefaultConverter
{

   public static final String TERMINAL_FOLDER = "terminal_files";
   public static final String LANGUAGES_FOLDER = "languages";
   public static final String UNITS_FOLDER = "units";
   /**
    * real project path
    */
   public static String PROJECT_PATH = "";
   public static String PROJECT_NAME = "";
   private static final String PROJEKT_FILE = "project.xml";
   private static final String PROJEKT_SETTING_FILE = "project_settings.xml";
   /**
    * Speeds are in bit/s; the dialog divides them by 1000 with integer division, so 250000 shows
    * as 250 kbit/s and 10000 as 10 kbit/s.
    */
   private static final int BUS_SPEED_DEFAULT = 250000;
   private static final int BUS_SPEED_10000 = 10000;
   private static final int BUS_SPEED_800000 = 800000;
   /**
    * Loaded by convert and edited in memory by the update steps; they reach disk only after every
    * earlier step has returned without throwing.
    */
   Document projDoc = null;
   Document projSettingDoc = null;
   private final String version;


   public Converter_3_10_X ()
   {
      // Only the source version is fixed here; the target version is asked of IVersionHandler at
      // conversion time.
      this.version = "3.9.14";
   }


   @Override
   public String getSourceVersion ()
   {
      return this.version;
   }


   /**
    * Converts the project to the 3.10.x version.
    *
    * @param projectPath - the project path to be converted.
    */
   @Override
   public void convert (final String projectPath, final String projektName)
   {
      // Must be set before createLogHeader, which builds the log file name and its folder from
      // these two fields.
      PROJECT_PATH = projectPath;
      PROJECT_NAME = projektName;
      // The project file sits in terminal_files below the project root, while the settings file
      // sits directly in the root.
      String projectXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
      String projectSettingXML = projectPath + File.separator + PROJEKT_SETTING_FILE;
      createLogHeader();
      try
      {
         projDoc = XMLUtilities.getDocument(new File(projectXML));
         projSettingDoc = XMLUtilities.getDocument(new File(projectSettingXML));

         // Only the first Dorvavik element is stamped with the new version.
         final NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
         final Node prjNode = dorvavikList.item(0);
         // The handler is resolved through the NetBeans Lookup at each conversion and maps 3.9.14
         // to the next converter version, which replaces the Version attribute of the first
         // Dorvavik element.
         final IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
         final String getNextVersion = verMgr.getNextConverterVersion(this.version);
         ((Element) prjNode).setAttribute("Version", getNextVersion);

         // Both steps change only the in-memory documents, so an exception in either one leaves
         // the files on disk as they were.
         updateBeeperInProjectSettings();
         checkBaudrate();

         createLoggerEnd();
         // Both files are overwritten in place, and zipping follows only after both writes have
         // returned.
         XMLUtilities.writeDocumentToFile(projDoc, projectXML);
         XMLUtilities.writeDocumentToFile(projSettingDoc, projectSettingXML);
         zipTerminalFilesDir(projectPath);
         FileLogger.getDefault().openLogInEditor();
      }
      catch (BaseException | IOException ex)
      {
         // Load, edit and write failures all end here; the steps after the failing one are skipped
         // and the log is not opened in the editor.
         FileLogger.getDefault().log("Project conversion failed for the version " + this.version + ": " + ex.toString());
      }
   }


   /**
    * For each AlarmType in the settings document, this detaches the first child and reattaches it
    * inside a new Property named Sound Pattern of type SoundPattern, which is appended as the
    * AlarmType's last child. The NodeList is live, but only nodes beneath each AlarmType change,
    * so the index keeps pointing at the next AlarmType.
    */
   private void updateBeeperInProjectSettings ()
   {
      NodeList alarmTypeList = projSettingDoc.getElementsByTagName("AlarmType");
      for (int i = 0; i < alarmTypeList.getLength(); i++)
      {
         Node alarmTypeNode = alarmTypeList.item(i);
         Node patternNode = alarmTypeNode.getFirstChild();
         alarmTypeNode.removeChild(patternNode);
         Element propertyNode = projSettingDoc.createElement("Property");
         propertyNode.setAttribute("Name", "Sound Pattern");
         propertyNode.setAttribute("Type", "SoundPattern");
         propertyNode.appendChild(patternNode);
         alarmTypeNode.appendChild(propertyNode);
      }
   }


   /**
    * Walks the children of the first Alarms element and enters each Properties child. In every
    * property named Sound Pattern, it sets the pattern's BlockConfig Value and Repeatition Count
    * to the literals below; other pattern elements keep their values.
    */
   private void updateBeeperInExistingAlarms ()
   {
      NodeList alarmsList = projDoc.getElementsByTagName("Alarms");
      Node alarmsNode = alarmsList.item(0);
      for (int i = 0; i < alarmsNode.getChildNodes().getLength(); i++)
      {
         Node alarmNode = alarmsNode.getChildNodes().item(i);
         for (int j = 0; j < alarmNode.getChildNodes().getLength(); j++)
         {
            if (alarmNode.getChildNodes().item(j).getNodeName().equals("Properties"))
            {
               Node propertiesNode = alarmNode.getChildNodes().item(j);
               for (int k = 0; k < propertiesNode.getChildNodes().getLength(); k++)
               {
                  if (propertiesNode.getChildNodes().item(k).getAttributes().getNamedItem("Name").getNodeValue().equals("Sound Pattern"))
                  {
                     Node patternNode = propertiesNode.getChildNodes().item(k).getFirstChild();
                     for (int l = 0; l < patternNode.getChildNodes().getLength(); l++)
                     {
                        if (patternNode.getChildNodes().item(l).getNodeName().equals("BlockConfig"))
                           patternNode.getChildNodes().item(l).getAttributes().getNamedItem("Value").setNodeValue("0x000000");
                        if (patternNode.getChildNodes().item(l).getNodeName().equals("Repeatition"))
                           patternNode.getChildNodes().item(l).getAttributes().getNamedItem("Count").setNodeValue("0");
                     }
                  }
               }
            }
         }
      }
   }


   /**
    * Appends to every Properties element of each alarm under the first Alarms element a new Audio
    * Output property. Its Pattern holds an AudioFile with empty Path, Name and Extension, plus
    * Repitition, Playback, Volume and Output elements each set to 0.
    */
   private void updateAudioOutputExistingAlarms ()
   {
      NodeList alarmsList = projDoc.getElementsByTagName("Alarms");
      Node alarmsNode = alarmsList.item(0);
      for (int i = 0; i < alarmsNode.getChildNodes().getLength(); i++)
      {
         Node alarmNode = alarmsNode.getChildNodes().item(i);
         for (int j = 0; j < alarmNode.getChildNodes().getLength(); j++)
         {
            if (alarmNode.getChildNodes().item(j).getNodeName().equals("Properties"))
            {
               Element propertyNode = projDoc.createElement("Property");
               propertyNode.setAttribute("Name", "Audio Output");
               propertyNode.setAttribute("Type", "AudioOutput");
               Element patternNode = projDoc.createElement("Pattern");
               Element fileNode = projDoc.createElement("AudioFile");
               fileNode.setAttribute("Path", "");
               fileNode.setAttribute("Name", "");
               fileNode.setAttribute("Extension", "");
               Element repititionNode = projDoc.createElement("Repitition");
               repititionNode.setAttribute("Count", String.valueOf(0));
               Element playbackNode = projDoc.createElement("Playback");
               playbackNode.setAttribute("Gap", String.valueOf(0));
               Element volumeNode = projDoc.createElement("Volume");
               volumeNode.setAttribute("Value", String.valueOf(0));
               Element outputNode = projDoc.createElement("Output");
               outputNode.setAttribute("Value", String.valueOf(0));
               patternNode.appendChild(fileNode);
               patternNode.appendChild(repititionNode);
               patternNode.appendChild(playbackNode);
               patternNode.appendChild(volumeNode);
               patternNode.appendChild(outputNode);
               propertyNode.appendChild(patternNode);
               alarmNode.getChildNodes().item(j).appendChild(propertyNode);
            }
         }
      }
   }


   /**
    * Only the first child of each PortConfigurationParameters element is checked; the port number
    * is the Number attribute of that element's parent.
    */
   private void checkBaudrate ()
   {
      NodeList pciCanPortsList = projDoc.getElementsByTagName("PortConfigurationParameters");
      for (int i = 0; i < pciCanPortsList.getLength(); i++)
      {
         Node portConfigurationParameterNode = pciCanPortsList.item(i);
         Node canPortNumber = portConfigurationParameterNode.getParentNode().getAttributes().getNamedItem("Number");
         Node propertyNode = portConfigurationParameterNode.getFirstChild();
         if (propertyNode.getAttributes().getNamedItem("Name").getNodeValue().equals("Bus Speed"))
         {
            String tmpBusSpeedValue = propertyNode.getAttributes().getNamedItem("Value").getNodeValue();
            int busSpeedValue = -1;
            try
            {
               // The value is read as decimal text; any text that does not parse falls back to the
               // default below.
               busSpeedValue = Integer.parseInt(tmpBusSpeedValue);
            }
            catch (NumberFormatException ex)
            {
               SystemUtils.printStackTrace(ex, true);
               // The default is neither of the two checked speeds, so unparsable text triggers no
               // dialog and stays unchanged in the XML.
               busSpeedValue = BUS_SPEED_DEFAULT;
            }
            if ((busSpeedValue == BUS_SPEED_10000) || (busSpeedValue == BUS_SPEED_800000))
            {
               // For example, port 2 at 800000 produces "CAN port: 2 - 800 kbit/s" and a new
               // default of 250 kbit/s, after which the stored Value becomes "250000".
               JOptionPane optionPane = new JOptionPane();
               optionPane.setMessageType(JOptionPane.WARNING_MESSAGE);
               optionPane.setMessage("The port configuration in the project contains an unsupported baud rate (CAN port: "
                     + canPortNumber.getNodeValue()
                     + " - " + busSpeedValue / 1000
                     + " kbit/s)."
                     + "\nA new default baud rate (" + BUS_SPEED_DEFAULT / 1000
                     + " kbit/s) was set for the corresponding can interface."
                     + "\nThe baud rate can be set manually in the port configuration dialog.");
               JDialog dialog = optionPane.createDialog(UIUtils.getRCPMainWindow(), "Unsupported baud rate");
               dialog.setAlwaysOnTop(true);
               // The dialog is modal, so setVisible blocks and conversion pauses once per affected
               // port until the user closes it.
               dialog.setVisible(true);

               busSpeedValue = BUS_SPEED_DEFAULT;
               propertyNode.getAttributes().getNamedItem("Value").setNodeValue(String.valueOf(BUS_SPEED_DEFAULT));
            }
         }
      }

   }


   /**
    * Creates the log file header
    */
   private void createLogHeader ()
   {
      // Dots become underscores and colons are dropped below, so the file name has the shape
      // Name_yyyy_MM_dd_HHmmss.txt and contains no colon.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss");
      Date curDate = new Date();

      String strDate = sdf.format(curDate);
      String logDate = strDate.replace(".", "_");
      logDate = logDate.replace(":", "");

      String logFileName = PROJECT_NAME + "_" + logDate + ".txt";
      String logPath = PROJECT_PATH + File.separator + logFileName;

      // Redirects the shared default FileLogger to this file, so every later log call in the
      // conversion writes there.
      FileLogger.getDefault().setPath(logPath);
      FileLogger.getDefault().log("---------------------------------------------------------");

      String convStr = "Converter 3.10.x:";
      CommonUtils.displayOutputMessage(convStr);
      FileLogger.getDefault().log(convStr);
      // The header line keeps the unmodified timestamp, with dots and colons.
      FileLogger.getDefault().log("Created on :" + sdf.format(curDate));
      FileLogger.getDefault().log("---------------------------------------------------------");
   }


   private void zipTerminalFilesDir (String path)
   {
      String terminalFilesDir = path + File.separator + TERMINAL_FOLDER;
      // Called only after both documents have been written.
      IOUtils.zipDirectory(terminalFilesDir);
   }


   private void createLoggerEnd ()
   {
      // The leading line breaks set the closing banner apart from the step messages logged before
      // it.
      FileLogger.getDefault().log("\n\n---------------------------------------------------------");
      FileLogger.getDefault().log("Project (" + PROJECT_NAME + ") is successfully converted to version 3.10.x.");
   }

}
