/*
 * Runs a find-usage search over a project's objects and JavaScript files, matching each against a
 * parsed search command. initSearchCommand must be called first: it stores the settings and builds
 * the SearchGroupCommand tree that every search overload reads from commandSpitter. search()
 * gathers the objects to scan for each project in the settings, either from open editor windows or
 * from the page, alarm, VKB and communication pools, then runs the command tree against each
 * object and script file. Each new hit is stored in objectList, handed to the SearchManager's
 * find-usage list and reported through a SearchEvent. Registered listeners are polled between
 * items so that a running search can be interrupted.
 */
package org.dorvavik.core.gui.findUsage.variables;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.netbeans.core.multiview.MultiViewCloneableTopComponent;
import org.openide.windows.TopComponent;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractTransmitSequence;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.gui.findUsage.data.StringSearchResult;
import org.dorvavik.core.gui.findUsage.listView.IObjectSearchListener;
import org.dorvavik.core.gui.findUsage.listView.ISearchThreadListener;
import org.dorvavik.core.gui.findUsage.listView.SearchEvent;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.findUsage.listView.SearchSettings;
import org.dorvavik.core.gui.variableView.DmSearchResultObject;
import org.dorvavik.core.object.basicObject.graph.GraphItem;
import org.dorvavik.core.object.basicObject.graph.GraphItemType;
import org.dorvavik.core.project.DorvavikPageTopComponent;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.utilities.io.DorvavikFile;
import org.dorvavik.utilities.io.filter.JavaScriptFileFilter;
import org.dorvavik.utilities.sort.NaturalFileOrderComparator;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public class ObjectSearch
{

  /**
   * Root of the parsed command tree. It is null until initSearchCommand runs and again after
   * clear, and the object and file search entry points read it without a null check.
   */
  private SearchGroupCommand commandSpitter;
  private SearchSettings searchSettings;
  private final ArrayList<IObjectSearchListener> searchListener;
  /**
   * Hits keyed by the searched object, or by the file for scripts. The linked order keeps
   * getObjectList in the order hits were found, and the key check in search() stops an object from
   * being listed twice.
   */
  private final LinkedHashMap<Object, DmSearchResultObject> objectList;
  /**
   * Hits from the object pass only, in discovery order; script hits go into objectList but not
   * into this list.
   */
  private final ArrayList<DmSearchResultObject> resultList;
  /**
   * Number of items gathered for scanning. It is set from the current project's object list,
   * raised by one for each script file checked, and read through getScannedObjects.
   */
  private int scannedObjectsCount;
  /**
   * Lock shared by the add, remove and fire methods, so the listener list is not changed while it
   * is being iterated.
   */
  private final Object SYNC = new Object();

  public ObjectSearch()
  {
    // Settings start as defaults, and no command exists until initSearchCommand parses one.
    commandSpitter = null;
    searchSettings = new SearchSettings();
    searchListener = new ArrayList<>();
    objectList = new LinkedHashMap<>();
    resultList = new ArrayList<>();
    scannedObjectsCount = 0;
  }

  /**
   * Also drops the settings, so initSearchCommand must run again before search(). Registered
   * listeners are kept.
   */
  public void clear()
  {
    commandSpitter = null;
    searchSettings = null;
    objectList.clear();
    resultList.clear();
    scannedObjectsCount = 0;
  }

  public int getScannedObjects()
  {
    return scannedObjectsCount;
  }

  public SearchSettings getSearchSettings()
  {
    return searchSettings;
  }

  /**
   * Returns a new list of the hits in insertion order, so callers can change that list without
   * touching objectList.
   */
  public List<DmSearchResultObject> getObjectList()
  {
    return new ArrayList<>(objectList.values());
  }

  /**
   * Builds its own SearchSettings from the given one and parses searchCommand against it. The
   * result tells whether the parse gave a valid command; if it did not, getSearchErrorMessage
   * gives the reason. The previous command is replaced even when the new one is invalid.
   */
  public boolean initSearchCommand(String searchCommand, SearchSettings searchSettings)
  {
    this.searchSettings = new SearchSettings(searchSettings);
    commandSpitter = new SearchGroupCommand(searchCommand, this.searchSettings);
    boolean initOK = commandSpitter.isIsValid();
    return initOK;
  }

  /**
   * Returns an empty string when no command has been parsed yet.
   */
  public String getSearchErrorMessage()
  {
    String errorMessage = "";
    if (commandSpitter != null)
    {
      errorMessage = commandSpitter.getErrorMessage();
    }

    return errorMessage;
  }

  /**
   * Adding the same listener twice has no effect, so each listener is asked and notified once per
   * fire call.
   */
  public void addSearchListener(IObjectSearchListener listener)
  {
    synchronized (SYNC)
    {
      if (!searchListener.contains(listener))
      {
        searchListener.add(listener);
      }
    }
  }

  public void removeSearchListener(IObjectSearchListener listener)
  {
    synchronized (SYNC)
    {
      searchListener.remove(listener);
    }
  }

  /**
   * Asks every listener whether the search should stop. Each answer overwrites the last one, so
   * the value returned is the last listener's answer, or false when no listener is registered.
   */
  private boolean fireSearchListeners()
  {
    boolean isInterrupted = false;
    synchronized (SYNC)
    {
      for (IObjectSearchListener currentListener : searchListener)
      {
        isInterrupted = currentListener.checkSearchInterrupted();
      }
    }
    return isInterrupted;
  }

  /**
   * Delivers the progress event to each listener while holding SYNC, and returns false in every
   * case.
   */
  private boolean fireSearchEvent(SearchEvent event)
  {
    boolean isInterrupted = false;
    synchronized (SYNC)
    {
      for (IObjectSearchListener currentListener : searchListener)
      {
        currentListener.searchEvent(event);
      }
    }

    return isInterrupted;
  }

  /**
   * Runs the prepared command over every project in the settings. It returns false when a listener
   * interrupts or any exception is thrown, and true otherwise. Results of an earlier run are
   * cleared from this object first, but entries already added to the SearchManager's find-usage
   * list are not removed here.
   */
  public boolean search()
  {
    boolean searchSuccessfull = true;
    objectList.clear();
    resultList.clear();
    scannedObjectsCount = 0;

    boolean isThreadInterrupted = false;
    try
    {
      // After clear() the settings are null, so this line throws; the catch below turns that into
      // a false result.
      for (DmProjekt currentProjekt : getSearchSettings().getProjektList())
      {
        // Objects are gathered per project. openedJSFiles holds the names of the open script
        // editors and, in open-window mode, later limits the script search to those files.
        List<ObjectPropertyInterface> allObjects = new ArrayList<>();
        ArrayList<String> openedJSFiles = new ArrayList<>();
        // Open-window mode looks only at what is open in the window system and ignores the pool
        // flags below.
        if (searchSettings.isOpenTCSearch())
        {
          // Only page windows and multi-view windows are used; any other open window is ignored.
          ArrayList<TopComponent> openComponents = UIUtils.getOpenedTopComponents();
          for (TopComponent currentTC : openComponents)
          {
            if (currentTC instanceof DorvavikPageTopComponent)
            {
              DorvavikPageTopComponent pageTopComponent = (DorvavikPageTopComponent) currentTC;
              DmPage page = pageTopComponent.getDmPage();
              // Pages of other projects are skipped, by an identity comparison with the project
              // being processed.
              if (page.getParent() == currentProjekt) // the page must belong to the current project
              {
                allObjects.add(page);
                // Walks the whole gathered list, this page included, adding each entry and its
                // nested children. Entries that appear more than once are kept from giving
                // duplicate hits by the objectList check below.
                allObjects.addAll(iterateDDOsRecursive(allObjects));
              }
            } else if (currentTC instanceof MultiViewCloneableTopComponent)
            {
              // Script editors are recognised by a window name that ends in .js in any letter
              // case. That name is later compared with the script file names.
              String jsName = currentTC.getName();
              if (jsName.toLowerCase().endsWith(".js"))
              {
                openedJSFiles.add(jsName);
              }
            }
          }
        } else
        {
          if (searchSettings.isPageSearch())
          {
            // Each pool adds its pages, each followed by all of its nested children in depth-first
            // order.
            allObjects.addAll(iteratePages(currentProjekt.getPagePool().getAllObjects()));
            // The mini-view pool is optional and is skipped when the project has none.
            if (currentProjekt.getMiniViewPagePool() != null)
            {
              allObjects.addAll(iteratePages(currentProjekt.getMiniViewPagePool().getAllObjects()));
            }
          }
          if (searchSettings.isAlarmSearch())
          {
            allObjects.addAll(iteratePages(currentProjekt.getAlarmPool().getAllObjects()));
          }
          if (searchSettings.isVkbSearch())
          {
            allObjects.addAll(iteratePages(currentProjekt.getVKBPool().getAllObjects()));
          }

          // The project itself is placed first, so it is scanned before its pages.
          allObjects.add(0, currentProjekt);
          if (searchSettings.isCommSearch())
          {
            // Communication data (variables, mapping objects, transmit sequences and ECUs) is
            // added as flat lists, without walking any children.
            allObjects.addAll(currentProjekt.getCommManager().getVariableHandler().getAllVariablesWithoutRecordTypesAsList());
            allObjects.addAll(currentProjekt.getCommManager().getAllMappingObjects());
            allObjects.addAll(currentProjekt.getCommManager().getAllTransmitSequences());
            allObjects.addAll(currentProjekt.getCommManager().getAllECUs());
          }
        }

        // Counters for this project. scannedObjects counts objects actually searched, objectHits
        // counts new result objects, and hits counts the single matches inside them; all three
        // feed the progress events.
        scannedObjectsCount = allObjects.size();
        int scannedObjects = 0;
        int objectHits = 0;
        int hits = 0;

        for (ObjectPropertyInterface currentObject : allObjects)
        {
          // Objects with type ID 24 or 500 are neither searched nor counted in scannedObjects.
          if (currentObject.getTypeID() != 24 && currentObject.getTypeID() != 500)
          {
            // check for user-interactions:
            isThreadInterrupted = fireSearchListeners();
            if (isThreadInterrupted)
            {
              searchSuccessfull = false;
              break;
            }

            // The result is null when the command tree does not match this object.
            DmSearchResultObject dmSearchObject = search(currentObject);
            scannedObjects++;
            if (dmSearchObject != null)
            {
              // An object that was already found keeps its first result; the later result is
              // dropped without being counted.
              if (!objectList.containsKey(dmSearchObject.getObject()))
              {
                objectList.put(dmSearchObject.getObject(), dmSearchObject);
                resultList.add(dmSearchObject);
                SearchManager.getInstance().getFindUsageObjects().addObject(dmSearchObject);
                objectHits++;
                hits += dmSearchObject.countHits();

                // The modulus is 1, so a progress event is sent after every new hit.
                if (objectHits % 1 == 0)
                {
                  SearchEvent event = new SearchEvent(ISearchThreadListener.ThreadState.SearchUpdate, "", scannedObjects, objectHits, hits);
                  fireSearchEvent(event);
                }
              }
            }
          }
        }

        // Scripts are searched when script search is on. In open-window mode, only scripts whose
        // file name matches an open .js editor are searched.
        if (searchSettings.isJsSearch() || searchSettings.isOpenTCSearch())
        {
          // The files come sorted in natural order, so script hits appear in that order.
          File[] jsFiles = getJavaScripts(currentProjekt);
          for (File currentJSFile : jsFiles)
          {
            if (!searchSettings.isOpenTCSearch() || openedJSFiles.contains(currentJSFile.getName()))
            {
              scannedObjectsCount++;
              // The file is searched by its absolute path, and its result object wraps a
              // DorvavikFile.
              DmSearchResultObject dmSearchObject = search(currentJSFile.getAbsolutePath());
              if (dmSearchObject != null)
              {
                if (!objectList.containsKey(dmSearchObject.getObject()))
                {
                  objectList.put(dmSearchObject.getFile(), dmSearchObject);
                  SearchManager.getInstance().getFindUsageObjects().addObject(dmSearchObject);
                  objectHits++;
                  hits += dmSearchObject.countHits();

                  if (objectHits % 1 == 0)
                  {
                    SearchEvent event = new SearchEvent(ISearchThreadListener.ThreadState.SearchUpdate, "", scannedObjects, objectHits, hits);
                    fireSearchEvent(event);
                  }
                }
              }
              // check for user-interactions:
              isThreadInterrupted = fireSearchListeners();
              // In this loop the interruption check comes after each script, so the current file
              // is searched in full before the loop stops.
              if (isThreadInterrupted)
              {
                searchSuccessfull = false;
                break;
              }
            }
          }
        }

        // An interruption also stops the remaining projects, not just the current one.
        if (isThreadInterrupted)
        {
          break;
        }
      }
    } catch (Exception e)
    {
      // Any exception ends the whole search with a false result. The stack trace is printed, and
      // hits found up to that point stay in the lists.
      searchSuccessfull = false;
      SystemUtils.printStackTrace(e, true);
    }

    return searchSuccessfull;
  }

  /**
   * Lists each page followed by all of its descendants in depth-first order. Every element of
   * pageObjectList is cast to ContainerObject, so the list must hold only container objects.
   */
  private List<ObjectPropertyInterface> iteratePages(List<? extends ObjectPropertyInterface> pageObjectList)
  {
    List<ObjectPropertyInterface> allDDOs = new ArrayList<>();
    for (ObjectPropertyInterface currentPage : pageObjectList)
    {
      allDDOs.add(currentPage);
      // The children are copied into a new list before the recursion walks them.
      List<ContainerObject> childDDOList = new ArrayList<>(((ContainerObject) currentPage).getChildObjects());
      allDDOs.addAll(iterateDDOsRecursive(childDDOList));
    }

    return allDDOs;
  }

  /**
   * Returns each entry followed, for container objects, by its descendants in depth-first order.
   * For input P, where P has children A and B and A has child A1, the result is P, A, A1, B.
   * Entries that are not containers are added without descending.
   */
  private List<ObjectPropertyInterface> iterateDDOsRecursive(List<? extends ObjectPropertyInterface> ddoList)
  {
    List<ObjectPropertyInterface> allDDOs = new ArrayList<>();
    for (ObjectPropertyInterface currentContainerObject : ddoList)
    {
      allDDOs.add(currentContainerObject);
      if (currentContainerObject instanceof ContainerObject)
      {
        List<ContainerObject> childDDOList = new ArrayList<>(((ContainerObject) currentContainerObject).getChildObjects());
        allDDOs.addAll(iterateDDOsRecursive(childDDOList));
      }
    }

    return allDDOs;
  }

  /**
   * Returns the project's script files as accepted by JavaScriptFileFilter, or an empty array when
   * the scripts folder does not exist.
   */
  public File[] getJavaScripts(DmProjekt project)
  {
    File[] javaScriptFiles = null;
    File scriptFolder = new File(project.getProjectPath() + File.separator + DmProjekt.SKRIPTS_FOLDER);
    if (scriptFolder.exists())
    {
      javaScriptFiles = scriptFolder.listFiles(new JavaScriptFileFilter());
    } else
    {
      javaScriptFiles = new File[0];
    }

    // Sort File-Array with naturalOrderComparator
    List<File> list = Arrays.asList(javaScriptFiles);
    // Arrays.asList is backed by javaScriptFiles, so sorting the list reorders the returned array
    // in place.
    list.sort(new NaturalFileOrderComparator());
    return javaScriptFiles;
  }

  /**
   * Evaluates the group's elements left to right with no operator precedence, recursing into
   * nested groups. The first element's result starts the value. An Or element ORs its result in;
   * an And element whose result is false sets the value to false and stops, so later elements are
   * never evaluated. For A Or B And C, with A true and B and C false, the value goes true, true,
   * then false at C. An empty group returns false.
   */
  public boolean search(SearchGroupCommand searchCommand, ObjectPropertyInterface object, DmSearchResultObject searchResultObject)
  {
    boolean match = false;
    if (!searchCommand.getCommandList().isEmpty())
    {
      int index = 0;
      for (ISearchInterface currentSearchCommand : searchCommand.getCommandList())
      {
        boolean tempMatch = false;
        if (currentSearchCommand instanceof SearchGroupCommand)
        {
          SearchGroupCommand groupCommand = (SearchGroupCommand) currentSearchCommand;
          tempMatch = search(groupCommand, object, searchResultObject);
        } else
        {
          tempMatch = search((SearchCommand) currentSearchCommand, object, searchResultObject);
        }

        // Operator index-1 joins this element to the one before it. When the operator list has no
        // entry at that position, this element's result replaces the running value. An And element
        // that matches leaves the value unchanged.
        if (searchCommand.getOperator().size() >= index && index > 0)
        {
          if (searchCommand.getOperator().get(index - 1) == ISearchInterface.LogicOperator.And)
          {
            if (!tempMatch)
            {
              match = false;
              break;
            }
          } else
          {
            match |= tempMatch;
          }
        } else
        {
          match = tempMatch;
        }
        index++;
      }
    }
    return match;
  }

  /**
   * Wraps the object in a fresh result object that the matchers fill while the command tree runs.
   * It returns that object only on a match and null otherwise. It reads commandSpitter, so
   * initSearchCommand must have run first.
   */
  public DmSearchResultObject search(ObjectPropertyInterface object)
  {
    boolean match = false;
    DmSearchResultObject searchObject = new DmSearchResultObject(object);

    match = search(commandSpitter, object, searchObject);
    if (!match)
    {
      searchObject = null;
    }

    return searchObject;
  }

  /**
   * Matches one command against one object and records each hit in searchObject. An invalid
   * command or a null object gives false. A property name that is neither empty nor exactly
   * Warning limits the search to that property; otherwise all properties are searched. XML events
   * are checked in both cases, and the warning check runs last.
   */
  public boolean search(SearchCommand currentSearchCommand, ObjectPropertyInterface object, DmSearchResultObject searchObject)
  {
    boolean match = false;
    if (currentSearchCommand.isValid() && object != null)
    {
      // Only the exact spelling Warning counts as no property here, while the warning check at the
      // end ignores case.
      final boolean searchForSpecialProperty = !currentSearchCommand.getPropertyName().isEmpty() && !currentSearchCommand.getPropertyName().equals("Warning");
      if (searchForSpecialProperty)
      {
        boolean isDayNightEnabeld = false;
        // Only references can have day/night mode. For them every theme's property list is
        // searched, and each hit is tagged with the theme key.
        if (object instanceof Reference)
        {
          Reference reference = (Reference) object;
          isDayNightEnabeld = reference.isDayNightModeEnabled();
        }

        boolean tempMatchPropertyName = false;
        if (isDayNightEnabeld)
        {
          HashMap<String, ArrayList<DmPropertyBase>> allPropertiesMap = object.getAllDayNightProperties();
          for (Map.Entry<String, ArrayList<DmPropertyBase>> currentPropertyListEntry : allPropertiesMap.entrySet())
          {
            ArrayList<DmPropertyBase> allProperties = currentPropertyListEntry.getValue();
            String themeName = currentPropertyListEntry.getKey();
            for (DmPropertyBase currentProperty : allProperties)
            {
              if (currentProperty.getName().equals(currentSearchCommand.getPropertyName()))
              {
                match |= currentSearchCommand.match(currentProperty, searchObject, themeName);
                tempMatchPropertyName = true;
              }
            }
          }
        } else
        {
          // Without day/night mode, one lookup by exact property name is made, and the theme name
          // is empty.
          DmPropertyBase propertyValue = object.getDmProperty(currentSearchCommand.getPropertyName());
          if (propertyValue != null)
          {
            match |= currentSearchCommand.match(propertyValue, searchObject, "");
            tempMatchPropertyName = true;
          }

          // the variable mapping is only used for can mapping objects:
          if (object instanceof AbstractMappingObject)
          {
            // Each variable mapping is asked for a value under the same name. A non-null value is
            // matched and tagged with the mapping's name.
            AbstractMappingObject canMapping = (AbstractMappingObject) object;
            for (AbstractVariableMapping varMapping : canMapping.getAllvariableMapping())
            {
              Object value = varMapping.getValue(currentSearchCommand.getPropertyName());
              if (value != null)
              {
                match |= currentSearchCommand.match(value, searchObject, varMapping.getName(), currentSearchCommand.getPropertyName());
                tempMatchPropertyName = true;
              }
            }
          }
        }

        // When no property or mapping value of that name exists, the name is first tried as a
        // pseudo-property. If it is none of those and exact names are not required, it is tried as
        // a case-insensitive substring of real property names.
        if (!tempMatchPropertyName)
        {
          if (currentSearchCommand.getPropertyName().equalsIgnoreCase("References"))
          {
            if (object instanceof Reference)
            {
              Reference r = (Reference) object;
              // The count is the number of objects that refer to the referenced object. A non-null
              // result from match(Long) is treated as a hit.
              Long refObjects = (long) r.getReferredObject().getReferringObjects().size();
              SearchCommand.InternSearchResult searchResult = currentSearchCommand.match(refObjects);
              if (searchResult != null)
              {
                StringSearchResult stringResult = new StringSearchResult(searchResult);
                stringResult.setName("References");
                searchObject.addOtherResult(stringResult);
                match |= true;
              }
            }
          } else if (currentSearchCommand.getPropertyName().equalsIgnoreCase("Child-Count"))
          {
            // For containers the child count is tested. On a hit, a Child entry is added for each
            // child as name [ID]; for example, a child named Label with ID 7 gives Label [7].
            if (object instanceof ContainerObject)
            {
              ContainerObject containerObject = (ContainerObject) object;
              Long childCount = (long) containerObject.getChildObjects().size();
              SearchCommand.InternSearchResult searchResult = currentSearchCommand.match(childCount);
              if (searchResult != null)
              {
                StringSearchResult stringResult = new StringSearchResult(searchResult);
                stringResult.setName("Child-Count");
                searchObject.addOtherResult(stringResult);

                for (ContainerObject currentChild : containerObject.getChildObjects())
                {
                  String name = currentChild.getName() + " [" + currentChild.getID() + "]";
                  StringSearchResult childResult = new StringSearchResult(name, "", 0, name.length());
                  childResult.setName("Child");
                  searchObject.addOtherResult(childResult);
                }

                match |= true;
              }
            } else if (object instanceof AbstractMappingObject)
            {
              // Mapping objects use the number of their variable mappings as the count, and list
              // each mapping by name.
              AbstractMappingObject mappingObject = (AbstractMappingObject) object;
              Long childCount = (long) mappingObject.getAllvariableMapping().size();
              SearchCommand.InternSearchResult searchResult = currentSearchCommand.match(childCount);
              if (searchResult != null)
              {
                StringSearchResult stringResult = new StringSearchResult(searchResult);
                stringResult.setName("Child-Count");
                searchObject.addOtherResult(stringResult);

                for (AbstractVariableMapping currentVarMapping : mappingObject.getAllvariableMapping())
                {
                  String name = currentVarMapping.getName();
                  StringSearchResult childResult = new StringSearchResult(name, "", 0, name.length());
                  childResult.setName("Variable-Mapping");
                  searchObject.addOtherResult(childResult);
                }

                match |= true;
              }
            }
          } else if (!searchSettings.isMatchPropertyNameExactly())
          {
            // Substring search across every theme list: a searched name of col matches any
            // property whose lowercased name contains col, such as BackgroundColor.
            HashMap<String, ArrayList<DmPropertyBase>> allPropertiesMap = object.getAllDayNightProperties();
            for (Map.Entry<String, ArrayList<DmPropertyBase>> currentPropertyListEntry : allPropertiesMap.entrySet())
            {
              ArrayList<DmPropertyBase> allProperties = currentPropertyListEntry.getValue();
              // check for properties whose name contains the searched property name (ignore case):
              String themeName = currentPropertyListEntry.getKey();

              for (DmPropertyBase currentProperty : allProperties)
              {
                // Properties of data type BorderStateProfile or InputListItem are skipped here and
                // in the all-properties search below.
                if (!currentProperty.getDataType().equals("BorderStateProfile") && !currentProperty.getDataType().equals("InputListItem"))
                {
                  String currentPropertyName = currentProperty.getName().toLowerCase();
                  if (currentPropertyName.contains(currentSearchCommand.getPropertyName().toLowerCase()))
                  {
                    boolean tempMatch = currentSearchCommand.match(currentProperty, searchObject, themeName);
                    match |= tempMatch;
                  }
                }
              }
            }

            // the variable mapping is only used for can mapping objects:
            if (object instanceof AbstractMappingObject)
            {
              AbstractMappingObject canMapping = (AbstractMappingObject) object;
              for (AbstractVariableMapping varMapping : canMapping.getAllvariableMapping())
              {
                // Called with the searched name and true, this yields the mapping value kinds to
                // read. Each non-null value is matched under the name of its kind.
                ArrayList<AbstractVariableMapping.VariableMappingValue> matchingPropertyNames = AbstractVariableMapping.VariableMappingValue.getVariableMappingValue(currentSearchCommand.getPropertyName(), true);
                for (AbstractVariableMapping.VariableMappingValue currentPropertyValue : matchingPropertyNames)
                {
                  Object value = varMapping.getValue(currentPropertyValue);
                  if (value != null)
                  {
                    match |= currentSearchCommand.match(value, searchObject, varMapping.getName(), currentPropertyValue.name());
                  }
                }
              }
            }
          }
        }
      } else
      {
        // search in ALL properties:
        HashMap<String, ArrayList<DmPropertyBase>> allPropertiesMap = object.getAllDayNightProperties();
        // Every property in every theme list is matched and tagged with its theme key.
        for (Map.Entry<String, ArrayList<DmPropertyBase>> currentPropertyListEntry : allPropertiesMap.entrySet())
        {
          ArrayList<DmPropertyBase> allProperties = currentPropertyListEntry.getValue();
          String themeName = currentPropertyListEntry.getKey();

          for (DmPropertyBase currentProperty : allProperties)
          {
            if (!currentProperty.getDataType().equals("BorderStateProfile") && !currentProperty.getDataType().equals("InputListItem"))
            {
              boolean tempMatch = currentSearchCommand.match(currentProperty, searchObject, themeName);
              match |= tempMatch;
            }
          }
        }

        // For the Warning command, the type-specific fields below are not searched.
        if (!currentSearchCommand.getPropertyName().equals("Warning"))
        {
          // the variable mapping is only used for can mapping objects:
          if (object instanceof AbstractMappingObject)
          {
            AbstractMappingObject canMapping = (AbstractMappingObject) object;
            for (AbstractVariableMapping varMapping : canMapping.getAllvariableMapping())
            {
              // Each mapping field is matched under a fixed label with the mapping's name as
              // owner, so a hit shows which mapping and which field it came from. Some numeric
              // fields are boxed explicitly as Long or Float before matching.
              String varName = varMapping.getName();
              match |= currentSearchCommand.match(varName, searchObject, "Variable-Mapping");
              match |= currentSearchCommand.match(varMapping.getStartByte(), searchObject, varName, "Start-Byte");
              match |= currentSearchCommand.match(varMapping.getStartBit(), searchObject, varName, "Start-Bit");
              match |= currentSearchCommand.match(varMapping.getLength(), searchObject, varName, "Length");
              match |= currentSearchCommand.match("" + varMapping.getIsConstant(), searchObject, varName, "IsConstant");
              match |= currentSearchCommand.match(Long.valueOf(varMapping.getConstantvalue()), searchObject, varName, "Constant-Value");
              match |= currentSearchCommand.match(varMapping.getGroupName(), searchObject, varName, "Group");
              match |= currentSearchCommand.match(Long.valueOf(varMapping.getMask()), searchObject, varName, "Mask");
              match |= currentSearchCommand.match(Float.valueOf(varMapping.getOffset1()), searchObject, varName, "Offset1");
              match |= currentSearchCommand.match(Float.valueOf(varMapping.getOffset2()), searchObject, varName, "Offset2");
              match |= currentSearchCommand.match(varMapping.getShiftXBits(), searchObject, varName, "Shift X Bits");
              match |= currentSearchCommand.match(Float.valueOf(varMapping.getScale()), searchObject, varName, "Scale");
              match |= currentSearchCommand.match("" + varMapping.getSigned(), searchObject, varName, "Signed");
            }
          } else if (object instanceof AbstractTransmitSequence)
          {
            AbstractTransmitSequence transmitSequence = (AbstractTransmitSequence) object;
            // Transmit sequences store mapping object IDs. Each ID is resolved through the comm
            // manager, and the mapping's name is matched under CAN-Mapping.
            for (Integer currentVarMappingID : transmitSequence.getAllTransmitSequenceMappings())
            {
              AbstractMappingObject mappingObject = transmitSequence.getCommManager().getMappingObjects(currentVarMappingID);
              String name = mappingObject.getName();
              match |= currentSearchCommand.match(name, searchObject, "CAN-Mapping");
            }
          } else if (object.getTypeID() == 259)
          {
            // For references with type ID 259, the Variables To Draw property is read as a
            // GraphItemType. Each item's combined key is looked up in the project's variable
            // handler, and the names of variables that resolve are matched.
            if (object instanceof Reference)
            {
              Reference r = (Reference) object;
              GraphItemType graphItemType = (GraphItemType) r.getPropertyValue("Variables To Draw");
              if (graphItemType != null)
              {
                for (GraphItem grahItem : graphItemType.getGraphItems())
                {
                  Variable var = r.getParentProject().getCommManager().getVariableHandler().getVariable(grahItem.getCombinedKey());
                  if (var != null)
                  {
                    boolean tempMatch = currentSearchCommand.match(var.getName(), searchObject, "Variables To Draw");
                    match |= tempMatch;
                  }
                }
              }
            }
          }
        }
      }

      // read also the XML event properties:
      for (XMLEventProperty currentEvent : object.getAllDmEvents())
      {
        // Events are checked for every valid command and object, whether or not a property name
        // was given. Null entries in the event list are skipped.
        if (currentEvent != null)
        {
          boolean tempMatch = currentSearchCommand.match(currentEvent, searchObject);
          match |= tempMatch;
        }
      }

      // Runs only when nothing else matched and the command names Warning in any letter case. It
      // sets match to the warning-type result and, on a hit, adds an Object entry with the warning
      // display message.
      if (!match && currentSearchCommand.getPropertyName().equalsIgnoreCase("Warning") && object instanceof BaseObject)
      {
        BaseObject baseObject = (BaseObject) object;
        match = currentSearchCommand.matchWarning(baseObject.getWarningType());
        if (match)
        {
          StringSearchResult stringSearchResult = new StringSearchResult("Object", baseObject.getWarningDisplayMessage(), currentSearchCommand.getStrValue(), 0, 0);
          searchObject.addOtherResult(stringSearchResult);
        }
      }

    } else
    {
      return false;
    }
    return match;
  }

  /**
   * Script counterpart of the object search: wraps the path in a DorvavikFile and returns the
   * filled result object, or null when the command tree does not match.
   */
  public DmSearchResultObject search(String fileName)
  {
    boolean match = false;
    DorvavikFile jsFile = new DorvavikFile(fileName);
    DmSearchResultObject searchObject = new DmSearchResultObject(jsFile);

    match = search(commandSpitter, jsFile, searchObject);
    if (!match)
    {
      searchObject = null;
    }

    return searchObject;
  }

  /**
   * Uses the same left-to-right And/Or evaluation as the object overload, applied to a script
   * file.
   */
  public boolean search(SearchGroupCommand searchCommand, DorvavikFile jsFile, DmSearchResultObject searchObject)
  {
    boolean match = false;
    if (!searchCommand.getCommandList().isEmpty())
    {
      int index = 0;
      for (ISearchInterface currentSearchCommand : searchCommand.getCommandList())
      {
        boolean tempMatch = false;
        if (currentSearchCommand instanceof SearchGroupCommand)
        {
          SearchGroupCommand groupCommand = (SearchGroupCommand) currentSearchCommand;
          tempMatch = search(groupCommand, jsFile, searchObject);
        } else
        {
          tempMatch = search((SearchCommand) currentSearchCommand, jsFile, searchObject);
        }

        if (searchCommand.getOperator().size() >= index && index > 0)
        {
          if (searchCommand.getOperator().get(index - 1) == ISearchInterface.LogicOperator.And)
          {
            if (!tempMatch)
            {
              match = false;
              break;
            }
          } else
          {
            match |= tempMatch;
          }
        } else
        {
          match = tempMatch;
        }
        index++;
      }
    }
    return match;
  }

  /**
   * Only commands with no property name, or with the name Name, apply to scripts; other commands
   * return false. Name matches the file name alone, while an empty name also searches every line
   * of the file.
   */
  private boolean search(SearchCommand currentSearchCommand, DorvavikFile jsFile, DmSearchResultObject searchObject)
  {
    boolean match = false;
    int currentLineNo = 0;
    int filePositionIndex = 0;
    if (currentSearchCommand.isValid() && (currentSearchCommand.getPropertyName().isEmpty() || currentSearchCommand.getPropertyName().equals("Name")))
    {
      // Search in filename first:
      match = currentSearchCommand.match(jsFile.getName(), searchObject, "File-Name");
      {
        try
        {
          if (currentSearchCommand.getPropertyName().isEmpty())
          {
            // The file is read as UTF-8, and try-with-resources closes the reader even if matching
            // throws.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(jsFile.getFile()), "UTF-8")))
            {
              boolean continueRead = true;
              while (continueRead)
              {
                String readLine = reader.readLine();
                // Line numbers start at 1 and count empty lines as well.
                currentLineNo++;
                continueRead = readLine != null;
                if (continueRead)
                {
                  // Offsets assume a one-character line end, so lines ab and cde start at offsets
                  // 0 and 3.
                  int tempLineLength = readLine.length() + 1;
                  // Empty lines are not matched, but they still move the offset forward by one.
                  if (!readLine.isEmpty())
                  {
                    boolean lineMatch = currentSearchCommand.matchJSLine(readLine, searchObject, jsFile.getName(), currentLineNo, filePositionIndex);
                    match |= lineMatch;
                  }
                  filePositionIndex += tempLineLength;
                }
              }
            }
          }
        } catch (UnsupportedEncodingException ex)
        {
          // Read errors are printed, and the file-name match and any line matches found before the
          // error are kept.
          SystemUtils.printStackTrace(ex, false);
        } catch (IOException ex)
        {
          SystemUtils.printStackTrace(ex, false);
        }
      }
    }

    if (!match)
    {
      searchObject = null;
    }

    return match;
  }

}
