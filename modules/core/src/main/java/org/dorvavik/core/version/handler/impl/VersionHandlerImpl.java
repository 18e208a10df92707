/*
 * Decides whether a project on disk must be converted to the running toolchain version, and runs
 * the converters that do it. The constructor gets every IConverterHandler from the Lookup and
 * joins their converters into one list in lookup order. findMatchingStringIndex picks a start
 * index in that list from the project's version. checkConversion reads the Version attribute of
 * the Dorvavik element in terminal_files/project.xml and shows a dialog and throws for projects
 * that are invalid, too old or too new; it returns 0, 1 or 2. convert reads the same attribute,
 * backs up non-sample projects into a dated sibling folder, and applies each converter from the
 * start index to the end.
 */
package org.dorvavik.core.version.handler.impl;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.openide.util.Lookup;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.version.DorvavikVersion;
import org.dorvavik.core.version.converter.Converter;
import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.core.version.converter.ImageListConverter;
import org.dorvavik.core.version.handler.api.IConverterHandler;
import org.dorvavik.core.version.handler.api.IVersionHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileLogger;
import org.dorvavik.utilities.XMLUtilities;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.exceptions.BaseException;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VersionHandlerImpl implements IVersionHandler {

  public final static String TERMINAL_FOLDER = "terminal_files";
  public final static String PROJEKT_FILE = "project.xml";

  /**
   * Result codes: 0 means the versions match, 1 means no converter covers the project version so
   * only the version differs, and 2 means converters apply.
   */
  public static final int CONVERSION_NO_CONVERSION = 0;
  public static final int CONVERSION_VERSION_UPDATED = 1;
  public static final int CONVERSION_CONVERTER_EXCECUTED = 2;


  
  //Terminal versions <  3.6.0 cannot be converted.
  //If Project version is less than MIN_VERSION the project cannot be loaded.
  private static final String MIN_VERSION = "3.6.0";


  private final List<IConverterHandler> converterHandlerImplList;
  /**
   * List order matters: the index search scans it from the front, and convert runs every converter
   * from the chosen index to the end in this order.
   */
  private final List<Converter> converters;
  
  /**
   * Only checkConversion sets this, and only after a successful read, so a failed read keeps the
   * earlier value.
   */
  private String oldPrjVersion = "";
  private String dorvavikVersion = "";
  
  
  //Terminal versions <  3.6.0 cannot be converted.
  private final DorvavikVersion minVersion;

  public FileLogger LOGGER;
  
  /**
   * convert sets this and passes it to each converter.
   */
  private String Projekt_name = "";


  public VersionHandlerImpl(){
    final Lookup.Result<IConverterHandler> converterHandlerList =
      Lookup.getDefault().lookupResult(IConverterHandler.class);
    converterHandlerImplList  = new LinkedList<IConverterHandler>(converterHandlerList.allInstances());

    converters = new ArrayList<Converter>();

    for (IConverterHandler currentConverterHandlerImpl : converterHandlerImplList) {
      converters.addAll(currentConverterHandlerImpl.getConverters());
    }

    ToolConfiguration.getInstance().getModuleVersion(ToolConfiguration.DorvavikModuleName.MODULE_DORVAVIK, true);
    dorvavikVersion = ToolConfiguration.getInstance().getToolchainVersion(true);
    // "3.6.0" is a three-part version, so every four-part project counts as newer than it.
    minVersion = new DorvavikVersion(MIN_VERSION);
  }

  /**
   * Returns the project version read by the last conversion check.
   */
  @Override
  public String getOldPrjVersion() {
    return oldPrjVersion;
  }
  @Override
  public int checkConversion(final String p_projectPath) throws RuntimeException {

    int conversionType = 0;
    // For "/p/Demo" this gives "/p/Demo/terminal_files/project.xml".
    final String projektXML = p_projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
    String projVersion = "";

    try {
      // Only BaseException is caught; a missing Dorvavik element or Version attribute throws
      // NullPointerException instead.
      final Document projDoc = XMLUtilities.getDocument(new File(projektXML));
      //get version from xml file
      final NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
      final Node dorvavikNode = dorvavikList.item(0);
      final NamedNodeMap attr = dorvavikNode.getAttributes();
      final Node versionNode = attr.getNamedItem("Version");
      projVersion = versionNode.getNodeValue();
      oldPrjVersion = projVersion;

    } catch (final BaseException ex) {
      SystemUtils.printStackTrace(ex, true);
    }

    // After a failed read projVersion is still "", which parses as invalid and is rejected just
    // below.
    final DorvavikVersion projectVersion = new DorvavikVersion(projVersion);
    final DorvavikVersion dorvavikVersion = new DorvavikVersion(getDorvavikVersion());

    if (!projectVersion.isIsValid()) {
      final String message = "Invalid project version " + projVersion + ". Project can not be loaded.";
      JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), message);
      throw new RuntimeException();
    }
    //Block if project version is < 3.6.0
    if (projectVersion.compare(minVersion) == -1) {
      // Only three-part versions below 3.6.0 reach this branch; for example, 3.5.9 against 3.6.0
      // gives -1.
      final String message = "The project version  " + projVersion + " is too old and can not be opened. Please convert project with an older Toolchain (Version 1.7.x - 1.11.16)";
      JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), message);
      throw new RuntimeException();
    }
    //if versions are equal -> No conversion for the project
    if (projectVersion.compare(dorvavikVersion) == 0) {
      // The tool version is parsed on each call from getDorvavikVersion; if it is invalid, compare
      // returns ERROR, which matches neither check and falls through to the converter search.
      return conversionType;
    }

    //Project versions > Tool version can not be opened
    else if (projectVersion.compare(dorvavikVersion) == 1) {
      final String message = "The project version is " + projVersion + " and tool version is " + this.getDorvavikVersion() + ". The tool is too old for this project. Please update the tool.";
      JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), message);
      throw new RuntimeException();      
    }
    
    // start converter
    int currentIndex = 0;
    // With no converter the index stays 0, so the result is 2.
    if (converters.size() > 0)
      currentIndex = findMatchingStringIndex (projVersion, converters);

    // -1 means the project version is newer than every converter's source version, so no converter
    // runs and only the version differs.
    if (currentIndex <0) {
      conversionType = 1;
    }else {
      conversionType = 2;
    }    
   
    return conversionType;    
  }

  @Override
  public int convert(final String projectPath, final String ProjektName,final IImageListHandler imageList,final boolean isSampleProject) throws RuntimeException {
    int projectConverted = 0;
    
    final String projektXML = projectPath + File.separator + TERMINAL_FOLDER + File.separator + PROJEKT_FILE;
    String projVersion = "";
    Projekt_name =ProjektName;
    
    try {
      final Document projDoc = XMLUtilities.getDocument(new File(projektXML));
      //get version from xml file
      final NodeList dorvavikList = projDoc.getElementsByTagName("Dorvavik");
      final Node dorvavikNode = dorvavikList.item(0);
      final NamedNodeMap attr = dorvavikNode.getAttributes();
      final Node versionNode = attr.getNamedItem("Version");

      // Unlike checkConversion, this does not update oldPrjVersion.
      projVersion = versionNode.getNodeValue();

    } catch (final BaseException ex) {
      SystemUtils.printStackTrace(ex, true);
    }

    // No conversion needed if no projekt version
    // or if the packaged sample projekt version is the same as current version
    if ((projVersion.isEmpty()) || projVersion.equals(getDorvavikVersion())) {
      return projectConverted;
    }

      //Backup projekt
      final String projectName = new File(projectPath).getName();
      final String version = projVersion.replace(".", "_");
      final String dirName = projectName + "_v" + version + "_backup";
      final SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
      final Date curDate = new Date();
      final String finalDate = sdf.format(curDate);
      // A project "/work/Demo" at version 3.7.2 is copied to
      // "/work/Demo_v3_7_2_backup_<ddMMyyyy>/Demo".
      final String backupProjectPath = new File(projectPath).getParent() + File.separator + dirName + "_" + finalDate + File.separator + projectName;
      if(!isSampleProject){
      	CommonUtils.displayOutputMessage("Create project backup: " + backupProjectPath);
        try {
          // A copy failure is only printed, and conversion goes on without a backup.
          CopyUtils.copyDirectory(projectPath, backupProjectPath);
        } catch (final IOException ex) {
          SystemUtils.printStackTrace(ex, true);
        }
      }
           
      //start converter
      int currentIndex = 0;
      if (converters.size() > 0)
        currentIndex = findMatchingStringIndex (projVersion, converters);

      // This returns 1 after the backup has already been made.
      if (currentIndex <0) { 
        projectConverted = 1;
        return projectConverted;
      }
      CommonUtils.displayOutputMessage("Apply converters");
      // Converters that are neither DefaultConverter nor ImageListConverter are skipped without
      // notice.
      for (int i = currentIndex; i < converters.size(); i++) {
        final Converter converter = converters.get(i);
        if (converter instanceof DefaultConverter) {
          final DefaultConverter defaultConverter = (DefaultConverter) converter;
          defaultConverter.convert(projectPath, Projekt_name);
        } else if (converter instanceof ImageListConverter) {
          final ImageListConverter imageListConverter = (ImageListConverter) converter;
          imageListConverter.convert(projectPath, Projekt_name, imageList);
        }
      }
      projectConverted = 2;    
      CommonUtils.displayOutputMessage("Project is successfully converted to the current version " + this.getDorvavikVersion());

      return projectConverted; 
    }
  
  /**
   * Returns the first index whose source version is at or above toFind, or i + 1 when toFind lies
   * strictly between entries i and i + 1; it returns -1 when toFind is above every entry. With
   * sources 3.6.0 and 3.8.0, toFind 3.7.0 gives 1 and 3.9.0 gives -1. An invalid source version
   * makes compare return ERROR, which is negative and so counts as a match.
   */
  private int findMatchingStringIndex(final String toFind, final List<Converter> arrConverters) {
    int i = 0;
    int matchingIndex = -1;
    for (i = 0; i < arrConverters.size(); i++) {
      final String str1 = arrConverters.get(i).getSourceVersion();

      String str2 = "";

      if (i + 1 < arrConverters.size()) {
        str2 = arrConverters.get(i + 1).getSourceVersion();
      }
      final DorvavikVersion toFindVersion = new DorvavikVersion(toFind);
      final DorvavikVersion str1Version = new DorvavikVersion(str1);
      final DorvavikVersion str2Version = new DorvavikVersion(str2);

      final int index = toFindVersion.compare(str1Version);
      // toFind= 1.12.0 str1 = 1.12.0 ret= 0
      // toFind= 1.12.1 str1 = 1.12.0 ret= 1
      // toFind= 1.12.0 str1 = 1.12.1 ret=-1
      if (index<=0) {
        matchingIndex = i;
        break;
      } else if (str2.length() > 0 && index > 0) {
        if (toFindVersion.compare(str2Version) < 0) {
          matchingIndex = i + 1;
          break;
        }
      }
    }

    return matchingIndex;
  }

  /* (non-Javadoc)
   * @see org.dorvavik.core.version.handler.api.IVersionHandler#getDorvavikVersion()
   */
  @Override
  public String getDorvavikVersion() {
    // read on each call: this handler can be made before the module updates module registers
    // the toolchain version (a project reopened at startup), which left it empty for the session
    return ToolConfiguration.getInstance().getToolchainVersion(true);
  }

  @Override
  public String getNextConverterVersion(final String version) {
    // The match is on exact strings; with no match, i ends at the list size, so the tool version
    // is returned.
    int i;
    for (i = 0; i < converters.size(); i++) {
       if (converters.get(i).getSourceVersion().equals(version))
          break;
    }

    String nextConversionVersion= "";

    // After the last converter the next version is the tool's own, so for sources 3.6.0 and 3.8.0,
    // "3.8.0" returns the tool version.
    if (i + 1 < converters.size()) {
      nextConversionVersion = converters.get(i + 1).getSourceVersion();
    } else {
      nextConversionVersion = getDorvavikVersion();
    }

    return nextConversionVersion;
  }
}
