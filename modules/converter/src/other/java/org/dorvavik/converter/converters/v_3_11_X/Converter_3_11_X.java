/*
 * Upgrades a project from source version 3.10.12 to its successor. convert stores the path and
 * name in static fields and the two XML paths in instance fields, opens a timestamped log and
 * loads the terminal project XML and the settings XML. It stamps the version, fills in missing
 * graph item attributes, scales down graph item sample counts that exceed the selected panel's
 * limit and retypes the project date property. The steps catch only BaseException. Saving, zipping
 * terminal_files and opening the log run afterwards whether a step failed or not, and a write
 * failure is only printed.
 */
package org.dorvavik.converter.converters.v_3_11_X;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.openide.util.Lookup;
import org.dorvavik.core.panel.handler.api.IPanelHandler;
import org.dorvavik.core.panel.handler.impl.PanelHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.securecore.XMLUtilities;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileLogger;
import org.dorvavik.utilities.datatypes.Pair;
import org.dorvavik.utilities.exceptions.BaseException;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Converter_3_11_X implements DefaultConverter
{

   private static final String TERMINAL_FOLDER = "terminal_files";
   private static final String LANGUAGES_FOLDER = "languages";
   private static final String UNITS_FOLDER = "units";
   private static final String PROJEKT_FILE = "project.xml";
   private static final String PROJEKT_SETTING_FILE = "project_settings.xml";
   /**
    * Static, so the values from the latest convert call are shared by all instances; the log
    * helpers read them instead of taking parameters.
    */
   private static String PROJECT_PATH = "";
   private static String PROJECT_NAME = "";
   private static final int MIN_NUMBER_OF_SAMPLES_TO_RECORD_VARIABLE = 10;
   /**
    * Upper bound on the per-item share computed in check2DGraphMaxNumberOfSamplesToRecord, so a
    * large device limit split over few items is capped at 1000000.
    */
   private static final int MAX_NUMBER_OF_SAMPLES_TO_RECORD_VARIABLE = 1000000;
   private Document projDoc = null;
   private Document projSettingDoc = null;
   /**
    * Filled by convert2DGraphProperties from the first PanelSelected element and later used to
    * look up the panel template, so the version stamp step must run before the sample check.
    */
   private String panelName;
   private final String version;
   private final IPanelHandler panelHandler;
   private String projectPath;
   private String projektName;
   private String projectXML;
   private String projectSettingXML;


   public Converter_3_11_X ()
   {
      this.version = "3.10.12";
      // The panel handler supplies the device limit for the selected panel.
      this.panelHandler = PanelHandlerImpl.getDefault();
   }


   @Override
   public String getSourceVersion ()
   {
      return this.version;
   }


   /**
    * Converts the project to the 3.11.x version.
    *
    * @param projectPath - the project path to be converted.
    */
   @Override
   public void convert (final String projectPath, final String projektName)
   {
      // Must be set before createLogHeader, which names the log file after the project and places
      // it in the project root.
      PROJECT_PATH = projectPath;
      PROJECT_NAME = projektName;
      this.projectXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
      this.projectSettingXML = projectPath + File.separator + PROJEKT_SETTING_FILE;
      createLogHeader();
      try
      {
         this.projDoc = XMLUtilities.getDocument(new File(this.projectXML));
         this.projSettingDoc = XMLUtilities.getDocument(new File(this.projectSettingXML));

         // Graph conversion runs first because it sets panelName and stamps the version; if it
         // throws, checkProjectDate is skipped.
         convert2DGraphProperties();
         checkProjectDate();

      }
      catch (BaseException ex)
      {
         FileLogger.getDefault().log("Project conversion failed for the version " + this.version + ": " + ex.toString());
      }
      // These lines run after the try block above, so they run even when a conversion step threw.
      createLoggerEnd();
      try
      {
         XMLUtilities.writeDocumentToFile(this.projDoc, this.projectXML);
         XMLUtilities.writeDocumentToFile(this.projSettingDoc, this.projectSettingXML);
      }
      catch (IOException ex)
      {
         SystemUtils.printStackTrace(ex, true);
      }
      // Zipping follows the save attempt, whether or not the writes succeeded.
      zipTerminalFilesDir(projectPath);
      FileLogger.getDefault().openLogInEditor();
   }


   /**
    * Reads the selected panel name and stamps the first Dorvavik element's Version attribute with
    * the handler's successor of 3.10.12. It then adds missing graph item attributes before
    * checking sample counts; the sample check reads only Index, SubIndex and
    * NumberOfSamplesToRecord.
    */
   private void convert2DGraphProperties ()
   {
      NodeList panelnameList = this.projDoc.getElementsByTagName("PanelSelected");
      this.panelName = panelnameList.item(0).getAttributes().getNamedItem("Name").getNodeValue();

      final NodeList dorvavikList = this.projDoc.getElementsByTagName("Dorvavik");
      final Node prjNode = dorvavikList.item(0);
      final IVersionHandler verMgr = Lookup.getDefault().lookup(IVersionHandler.class);
      final String getNextVersion = verMgr.getNextConverterVersion(this.version);
      ((Element) prjNode).setAttribute("Version", getNextVersion);

      check2DGraphProperties();
      check2DGraphMaxNumberOfSamplesToRecord();
   }


   /**
    * This method sets all graph items to lower NumberOfSamplesToRecord value
    * if the count of required samples is greater than the limit of the
    * device
    */
   private void check2DGraphMaxNumberOfSamplesToRecord ()
   {
      // Pass one walks direct children of the first ObjectPool through Properties, the Variables
      // To Draw property and GraphItems down to each GraphItem. It sums their
      // NumberOfSamplesToRecord and keeps each node with a log key. Pass two lowers any item above
      // an even share of the device limit.
      int graphCount = 0;
      int graphItemCount = 0;
      int globalNumberOfSamplesToRecord = 0;

      final NodeList objectPoolList = this.projDoc.getElementsByTagName("ObjectPool");
      final Node objectPoolNode = objectPoolList.item(0);

      ArrayList<Pair<String, Node>> graphItemNodes = new ArrayList<>();

      for (int i = 0; i < objectPoolNode.getChildNodes().getLength(); i++)
      {
         // Every direct child of the ObjectPool must carry a numeric TypeID attribute; only
         // children whose TypeID is 259 are walked further.
         if (Integer.parseInt(objectPoolNode.getChildNodes().item(i).getAttributes().getNamedItem("TypeID").getNodeValue()) == 259)
         {
            //is graph
            Node graphObjectNode = objectPoolNode.getChildNodes().item(i);
            // Identifies the graph in log lines as its name followed by its ID in brackets, e.g.
            // Name "Graph1" and ID 5 give "Graph1[5]".
            String key = graphObjectNode.getAttributes().getNamedItem("Name").getNodeValue() + "[" + graphObjectNode.getAttributes().getNamedItem(
                  "ID").getNodeValue() + "]";
            graphCount++;
            for (int j = 0; j < graphObjectNode.getChildNodes().getLength(); j++)
            {
               if (graphObjectNode.getChildNodes().item(j).getNodeName().equals("Properties"))
               {
                  //is properties
                  Node propertiesNode = graphObjectNode.getChildNodes().item(j);
                  for (int k = 0; k < propertiesNode.getChildNodes().getLength(); k++)
                  {
                     if (propertiesNode.getChildNodes().item(k).getAttributes().getNamedItem("Name").getNodeValue().equals("Variables To Draw"))
                     {
                        //is variables to draw
                        Node variableToDrawNode = propertiesNode.getChildNodes().item(k);
                        for (int l = 0; l < variableToDrawNode.getChildNodes().getLength(); l++)
                        {
                           if (variableToDrawNode.getChildNodes().item(l).getNodeName().equals("GraphItems"))
                           {
                              //is graph items
                              Node graphItemsNode = variableToDrawNode.getChildNodes().item(l);
                              for (int m = 0; m < graphItemsNode.getChildNodes().getLength(); m++)
                              {
                                 if (graphItemsNode.getChildNodes().item(m).getNodeName().equals("GraphItem"))
                                 {
                                    Node graphItemNode = graphItemsNode.getChildNodes().item(m);
                                    graphItemCount++;
                                    // Index and SubIndex are stored in decimal and logged in hex,
                                    // e.g. Index 8192 and SubIndex 1 give "Graph1[5] - Variable:
                                    // 0x2000 - 0x1".
                                    String varIndexHex = Integer.toHexString(Integer.parseInt(graphItemNode.getAttributes().getNamedItem("Index").getNodeValue()));
                                    String varSubindexHex = Integer.toHexString(Integer.parseInt(graphItemNode.getAttributes().getNamedItem(
                                          "SubIndex").getNodeValue()));
                                    String itemKey = key + " - Variable: 0x" + varIndexHex + " - 0x" + varSubindexHex;
                                    globalNumberOfSamplesToRecord += Integer.valueOf(graphItemNode.getAttributes().getNamedItem(
                                          "NumberOfSamplesToRecord").getNodeValue());
                                    graphItemNodes.add(new Pair<>(itemKey, graphItemNode));
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      // The device limit comes from the template of the panel named in PanelSelected.
      DmOpusPanelTemplate panelTemplate = this.panelHandler.getDmOpusPanelTemplate(this.panelName);
      int deviceMaxNumberOfSamplesToRecord = panelTemplate.getMaximumNumberOfSamplesToRecord();
      int reducedNumberOfSamplesToRecordPerVariable = 0;
      // When the total equals the limit, nothing changes. For example, with a limit of 5000 and
      // items of 4000, 1000 and 500, the total of 5500 exceeds it, and the share is 5000 / 3 =
      // 1666.
      if (globalNumberOfSamplesToRecord > deviceMaxNumberOfSamplesToRecord)
      {
         reducedNumberOfSamplesToRecordPerVariable = deviceMaxNumberOfSamplesToRecord / graphItemCount;
         if (reducedNumberOfSamplesToRecordPerVariable > MAX_NUMBER_OF_SAMPLES_TO_RECORD_VARIABLE)
         {
            reducedNumberOfSamplesToRecordPerVariable = MAX_NUMBER_OF_SAMPLES_TO_RECORD_VARIABLE;
         }

         // Only items above the share are lowered, so in the example 4000 becomes 1666 while 1000
         // and 500 stay, and the new total of 3166 is below the limit.
         for (Pair<String, Node> currentGraph : graphItemNodes)
         {
            int currentNumberOfSamplesToRecord = Integer.parseInt(currentGraph.getSecond().getAttributes().getNamedItem(
                  "NumberOfSamplesToRecord").getNodeValue());
            if (currentNumberOfSamplesToRecord > reducedNumberOfSamplesToRecordPerVariable)
            {
               String oldNumberOfSamplesToRecord = currentGraph.getSecond().getAttributes().getNamedItem("NumberOfSamplesToRecord").getNodeValue();
               currentGraph.getSecond().getAttributes().getNamedItem("NumberOfSamplesToRecord").setNodeValue(String.valueOf(reducedNumberOfSamplesToRecordPerVariable));
               // Each changed item gets one log line with its key, old value and new value.
               FileLogger.getDefault().log(currentGraph.getFirst() + " value of \"Number Of Samples To Record\" changed from: \"" + oldNumberOfSamplesToRecord + "\" to \"" + reducedNumberOfSamplesToRecordPerVariable + "\"");
            }
         }
         // Shown once after all changes, with the original total and the device limit; the
         // dialog's parent is a new frame rather than the main window.
         WorkflowOptionPane.showMessageDialog(new JFrame(),
               "The project wide limit for available \"Number Of Samples To Record\" of all \"Graph Items\" was exceeded (defined: " + globalNumberOfSamplesToRecord + ", limit of this device: " + deviceMaxNumberOfSamplesToRecord + ").\n" + "The \"Number Of Samples To Record\" will be reduced. Please check the properties of each \"2D Graph\".",
               "2D Graph - Value constraint",
               JOptionPane.WARNING_MESSAGE);
      }
   }


   /**
    * For every GraphItem anywhere in the project, this adds LogTrigger "Event Based" and
    * TimerValue "0" where the attribute is absent; existing values are kept, so running it twice
    * changes nothing more.
    */
   private void check2DGraphProperties ()
   {
      NodeList graphItemList = this.projDoc.getElementsByTagName("GraphItem");
      for (int i = 0; i < graphItemList.getLength(); i++)
      {
         Node graphItemNode = graphItemList.item(i);
         if (graphItemNode.getAttributes().getNamedItem("LogTrigger") == null)
         {
            ((Element) graphItemNode).setAttribute("LogTrigger", "Event Based");
         }
         if (graphItemNode.getAttributes().getNamedItem("TimerValue") == null)
         {
            ((Element) graphItemNode).setAttribute("TimerValue", "0");
         }
      }
   }


   /**
    * Looks only at the first GeneralProperties element; each of its child nodes must have Name and
    * Type attributes.
    */
   private void checkProjectDate ()
   {
      NodeList generalPropertiesList = this.projDoc.getElementsByTagName("GeneralProperties");
      if (generalPropertiesList != null)
      {
         Node generalPropertiesNode = generalPropertiesList.item(0);

         if (generalPropertiesNode != null)
         {
            for (int i = 0; i < generalPropertiesNode.getChildNodes().getLength(); i++)
            {
               Node propertyNode = generalPropertiesNode.getChildNodes().item(i);
               if (propertyNode != null)
               {

                  if (propertyNode.getAttributes().getNamedItem("Name").getNodeValue().equals("Projekt Date") && propertyNode.getAttributes().getNamedItem("Type").getNodeValue().equals("Date"))
                  {
                     // Only a property named Projekt Date with Type Date is retyped to String; its
                     // value is left as stored.
                     propertyNode.getAttributes().getNamedItem("Type").setNodeValue("String");
                  }
               }
            }
         }
      }

   }


   /**
    * Creates the log file header
    */
   private void createLogHeader ()
   {
      // Dots become underscores and colons are dropped, so the log file is named
      // Name_yyyy_MM_dd_HHmmss.txt in the project root, while the header line keeps the unmodified
      // timestamp.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss");
      Date curDate = new Date();

      String strDate = sdf.format(curDate);
      String logDate = strDate.replace(".", "_");
      logDate = logDate.replace(":", "");

      String logFileName = PROJECT_NAME + "_" + logDate + ".txt";
      String logPath = PROJECT_PATH + File.separator + logFileName;

      // Redirects the shared default FileLogger, so every later log line of this conversion goes
      // to this file.
      FileLogger.getDefault().setPath(logPath);
      FileLogger.getDefault().log("---------------------------------------------------------");

      String convStr = "Converter 3.11.x:";
      CommonUtils.displayOutputMessage(convStr);
      FileLogger.getDefault().log(convStr);
      FileLogger.getDefault().log("Created on :" + sdf.format(curDate));
      FileLogger.getDefault().log("---------------------------------------------------------");
   }


   private void zipTerminalFilesDir (String path)
   {
      String terminalFilesDir = path + File.separator + TERMINAL_FOLDER;
      // Runs after the save attempt in convert.
      IOUtils.zipDirectory(terminalFilesDir);
   }


   private void createLoggerEnd ()
   {
      // The leading line breaks set the closing banner apart from the step messages before it.
      FileLogger.getDefault().log("\n\n---------------------------------------------------------");
      FileLogger.getDefault().log("Project (" + PROJECT_NAME + ") is successfully converted to version 3.11.x.");
   }

}
