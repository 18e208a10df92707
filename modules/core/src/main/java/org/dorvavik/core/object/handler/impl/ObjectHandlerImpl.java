/*
 * Lazily created singleton that builds a registry of object property templates from XML resources
 * named by entries in the application's config filesystem. init fills three collections: objects
 * maps each type name to its (typeID, subTypeID) pair, objectDataMap maps the same name to its
 * template, and themeObjects lists graphic templates that support themes. Graphic templates under
 * "DorvavikObjects" load first, then the "FactoryObjects" entries, then the Variable and Process
 * templates, which go only into objectDataMap. Lookups by type ID scan objects for the name, fetch
 * the template by that name and apply theme properties from ThemeHandlerImpl.
 */
package org.dorvavik.core.object.handler.impl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.api.IObjectHandler;
import org.dorvavik.core.object.handler.api.IThemeHandler;
import org.dorvavik.datastorage.handler.api.IDataStorageHandler;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.manager.DataStorageManager.DataStorageFormat;
import org.dorvavik.datastorage.objects.template.DSTemplateObject;
import org.dorvavik.datastorage.objects.template.TemplateRoot;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.datatypes.Pair;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.system.SystemUtils;

public class ObjectHandlerImpl implements IObjectHandler
{

    /**
     * Name of the config-root folder whose children carry a "path" attribute pointing to factory
     * object template resources.
     */
    public static final String FACTORY_OBJECT_ROOT = "FactoryObjects";
    /**
     * Created on the first getDefault call; its construction runs init, so that first call
     * performs the whole template load.
     */
    private static ObjectHandlerImpl INSTANCE;
    private static final Object SYNC = new Object();
    //Datamanager Template for General Object Properties can be set statically here
    public static DmPropertyTemplate dmGeneralObjectTemplate = loadTemplateStatic(CommonUtils.getResourceAsStream("org/dorvavik/core/object/factoryobjects/GeneralProperties.xml"));
    //Object type names mapped to Pair<TypeID,SubTypeID>
    private HashMap<String, Pair<Integer, Integer>> objects;
    //A Map of Template Managers
    private LinkedHashMap<String, DmPropertyTemplate> objectDataMap;
    //Objects with Themes
    private ArrayList<DmPropertyTemplate> themeObjects;

    /**
     * Creation is guarded by SYNC so that concurrent first calls build only one instance and run
     * init only once.
     */
    public static IObjectHandler getDefault()
    {
        synchronized (SYNC)
        {
            if (INSTANCE == null)
            {
                INSTANCE = new ObjectHandlerImpl();
            }
        }
        return INSTANCE;
    }

    /**
     * Parses a template without registering it anywhere, which lets the static field above be set
     * before any instance exists. Returns null when the stream is null, when parsing yields no
     * object, or on a checksum error. Once parsing succeeds, the template is returned whether or
     * not load() reports success.
     */
    public static DmPropertyTemplate loadTemplateStatic(InputStream fileStream)
    {
        DmPropertyTemplate dmTemplate = null;
        if (fileStream != null)
        {
            try
            {
                //Load from XML
                IDataStorageHandler dataHandler = DataStorageManager.getDefault().getXMLDataStorageHandler();
                // The cast relies on OBJECT_TEMPLATE parsing producing a TemplateRoot.
                TemplateRoot dsTemplate = (TemplateRoot) dataHandler.load(fileStream, DataStorageFormat.OBJECT_TEMPLATE);

                if (dsTemplate != null && dsTemplate.getObject() != null)
                {
                    dmTemplate = new DmPropertyTemplate(dsTemplate.getObject());
                    if (!dmTemplate.load())
                    {
                    }
                }
                else
                {
                    System.out.println("ObjectHandlerImpl::loadTemplate() Error => Could not load Template: INVALID InputStream");
                }
            }
            catch (InvalidChecksumException ex)
            {
                //TODO what to do here? something like design error
                SystemUtils.printStackTrace(ex, true);
            }
        }
        else
        {
            System.out.println("ObjectHandlerImpl::loadTemplate() Error => Could not load Template: InputStream == NULL");
        }
        return dmTemplate;
    }

    /**
     * The constructor which loads all object templates
     */
    private ObjectHandlerImpl()
    {
        init();
    }

    /**
     * Order matters: graphic templates are registered before factory objects because a factory
     * template of type 401 looks up the (6, -1) template, which must already be in the maps. Each
     * call assigns new collections, so references handed out earlier by getObjects or
     * getThemeObjects keep the old contents.
     */
    private void init()
    {
        objects = new HashMap<String, Pair<Integer, Integer>>();
        objectDataMap = new LinkedHashMap<String, DmPropertyTemplate>();

        themeObjects = new ArrayList<DmPropertyTemplate>();

        //Get Factory Object Root
        FileObject factoryObjectsRoot = FileUtil.getConfigRoot().getFileObject(FACTORY_OBJECT_ROOT);
        //Factory Object root's children
        FileObject[] factoryObjectsChildren = factoryObjectsRoot.getChildren();

        //Handle GraphicObjects
        loadGraphicObjectTemplates();

        //Load Factory Objects
        for (FileObject fileObject : factoryObjectsChildren)
        {
            // Children without a "path" attribute are skipped.
            String objectTemplate = "";
            objectTemplate = (String) fileObject.getAttribute("path");
            if (objectTemplate != null)
            {
                try
                {
                    //Load Object
                    TemplateRoot dsTemplate = (TemplateRoot) DataStorageManager.getDefault().getXMLDataStorageHandler().load(
                            CommonUtils.getResourceAsStream(objectTemplate),
                            DataStorageFormat.OBJECT_TEMPLATE);
                    /**
                     * Create template
                     */
                    DmPropertyTemplate propertyTemplate = new DmPropertyTemplate(dsTemplate.getObject());

                    // The result of load() is ignored here, so factory templates are registered
                    // even when loading fails, unlike graphic templates.
                    propertyTemplate.load();

                    //Check if empty page template is to be loaded
                    if (dsTemplate.getObject().getTypeID().intValue() == 401)
                    {
                        //Get template for panels and update it with parent properties(root)                  
                        DmPropertyTemplate parentTemplate = getDmPropertyTemplate(6, -1);
                        // The parent is the template found by an exact (6, -1) match among
                        // templates already registered, with default-theme properties applied by
                        // that lookup.
                        propertyTemplate.updatePropertyTemplate(parentTemplate);
                    }

                    //Place into map
                    objectDataMap.put(propertyTemplate.getObjectTypeName(), propertyTemplate);
                    // Both maps are keyed by type name, so a factory object sharing a name with a
                    // graphic object replaces it in both.
                    objects.put(propertyTemplate.getObjectTypeName(), new Pair<Integer, Integer>(propertyTemplate.getTypeID(), propertyTemplate.getSubTypeID()));

                }
                catch (InvalidChecksumException ex)
                {
                    //TODO what to do here? something like design error
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        }//end of: for

        //Load Variable and Process Objects
        loadTemplate(CommonUtils.getResourceAsStream("org/dorvavik/core/communication/variables/Variable.xml"));
        // These go through loadTemplate, which puts them only into objectDataMap. They are
        // reachable by name through getDmPropertyTemplate(String) but not by type-ID lookups or
        // getAllDmPropertyTemplates.
        loadTemplate(CommonUtils.getResourceAsStream("org/dorvavik/core/communication/process/Process.xml"));
    }

    @Override
    public DmPropertyTemplate getDmGeneralObjectTemplate()
    {
        return dmGeneralObjectTemplate;
    }

    @Override
    public HashMap<String, Pair<Integer, Integer>> getObjects()
    {
        // Returns the live map, so changes made by callers affect later lookups.
        return objects;
    }

    @Override
    public ArrayList<DmPropertyTemplate> getThemeObjects()
    {
        return themeObjects;
    }

    /**
     * The typeID matches any registered subtype. Example: a registered pair (6, 2) makes 6
     * supported without consulting themes. Otherwise the default theme is asked for a template
     * with subtype -1.
     */
    @Override
    public boolean isObjectSupported(int typeID)
    {
        boolean objectSupported = false;
        for (Map.Entry<String, Pair<Integer, Integer>> currentPaletteObject : objects.entrySet())
        {

            // getFirst yields an Integer that is unboxed for the comparison with the int, so
            // values compare numerically.
            if (currentPaletteObject.getValue().getFirst() == typeID)
            {
                objectSupported = true;
                break;
            }
        }

        if (!objectSupported)
        {
            //get the theme handler
            IThemeHandler themeHandler = ThemeHandlerImpl.getDefault();
            //Check if theme contains template for objects -> some templates just use the base themes
            if (null != themeHandler.getThemeTemplate(themeHandler.getDefaultTheme(), typeID, -1))
            {
                objectSupported = true;
            }
        }
        return objectSupported;
    }

    @Override
    public ArrayList<DmPropertyTemplate> getAllDmPropertyTemplates()
    {
        // Each pair is resolved again through the id lookup, which rescans objects and applies
        // default-theme properties. Order follows HashMap iteration and is unspecified. If two
        // names share a pair, the first match is added twice.
        ArrayList<DmPropertyTemplate> dmPropertyTemplates = new ArrayList<DmPropertyTemplate>();

        for (Pair<Integer, Integer> currentObject : objects.values())
        {
            dmPropertyTemplates.add(getDmPropertyTemplate(currentObject.getFirst(), currentObject.getSecond()));
        }
        return dmPropertyTemplates;
    }

    @Override
    public ArrayList<DmPropertyTemplate> getAllDmPropertyTemplatesForTypeID(int typeID)
    {
        ArrayList<DmPropertyTemplate> dmPropertyTemplates = new ArrayList<DmPropertyTemplate>();

        // Precondition: typeID has a registered base template with subtype -1. Its
        // getAllSupportedObjects list drives the result.
        DmPropertyTemplate listTemplate = getDefault().getDmPropertyTemplate(typeID);

        // Output follows the supported-ID order, and every registered subtype of a listed type ID
        // is included. A duplicate ID in that list adds its templates twice.
        for (Integer currentSupportedObjectTypeID : listTemplate.getAllSupportedObjects())
        {
            for (DmPropertyTemplate currentObjectTemplate : getDefault().getAllDmPropertyTemplates())
            {
                if (currentObjectTemplate.getTypeID() == currentSupportedObjectTypeID)
                {
                    dmPropertyTemplates.add(currentObjectTemplate);
                }
            }
        }
        return dmPropertyTemplates;
    }

    @Override
    public DmPropertyTemplate getDmPropertyTemplate(int typeID)
    {
        return getDmPropertyTemplate(typeID, -1);
    }

    @Override
    public DmPropertyTemplate getDmPropertyTemplate(int typeID, int subTypeID, String themeName)
    {
        // Resolution needs an exact pair match: a request for (6, 2) does not fall back to (6,
        // -1).
        DmPropertyTemplate template = null;
        DmPropertyTemplate themeTemplate = null;

        String objectIDName = "";

        //get Name of the object
        for (Map.Entry<String, Pair<Integer, Integer>> currentPaletteObject : objects.entrySet())
        {
            // Both Integer getters are unboxed for the comparison with the int arguments.
            if (currentPaletteObject.getValue().getFirst() == typeID
                    && currentPaletteObject.getValue().getSecond() == subTypeID)
            {
                objectIDName = currentPaletteObject.getKey();
                break;
            }
        }

        //recieve template from map
        template = objectDataMap.get(objectIDName);

        //get the theme handler
        IThemeHandler themeHandler = ThemeHandlerImpl.getDefault();

        //get template for a specific theme
        themeTemplate = themeHandler.getThemeTemplate(themeName, typeID, subTypeID);

        // Theme properties are written into the shared template stored in objectDataMap, not a
        // copy. A later lookup with another theme changes what earlier callers hold. When no theme
        // template exists, properties set by a previous lookup remain.
        if (themeTemplate != null && template != null)
        {
            //use the theme template
            template.setThemeProperties(themeTemplate.getAllDmPropertyDetailsMap());
        }

        return template;
    }

    @Override
    public DmPropertyTemplate getDmPropertyTemplate(int typeID, int subTypeID)
    {
        IThemeHandler themeHandler = ThemeHandlerImpl.getDefault();
        // All two-argument lookups, including those made during init, use whatever theme the
        // handler currently reports as default.
        return getDmPropertyTemplate(typeID, subTypeID, themeHandler.getDefaultTheme());
    }

    @Override
    public DmPropertyTemplate getDmPropertyTemplate(String paletteObjectID)
    {
        // Plain name lookup with no theme applied, and the only accessor that reaches the Variable
        // and Process templates.
        return objectDataMap.get(paletteObjectID);
    }

    @Override
    public void setDmPropertyTemplates()
    {
        // Rebuilds every collection from scratch by rerunning the full load.
        init();
    }

    /**
     * Category folders are put into fixed slots so that their templates are registered in a set
     * order: Container, Common Controls, Measurement Controls, Lamps and Switches, then any other
     * folder. This order matters because a subtype template looks up its base template among those
     * registered earlier.
     */
    private boolean loadGraphicObjectTemplates()
    {
        boolean loadOK = true;
        //Get root
        FileObject root = FileUtil.getConfigRoot().getFileObject("DorvavikObjects");
        IDataStorageHandler xmlStorageHandler = DataStorageManager.getDefault().getXMLDataStorageHandler();
        // The array is sized by the child count, and each child is placed by name rather than by
        // its index.
        FileObject[] sortedFolderFileObjects = new FileObject[root.getChildren().length];

        for (FileObject objectRootlFolder : root.getChildren())
        {
            switch (objectRootlFolder.getName())
            {
                case "Container":
                    sortedFolderFileObjects[0] = objectRootlFolder;
                    break;
                case "Common Controls":
                    sortedFolderFileObjects[1] = objectRootlFolder;
                    break;
                case "Measurement Controls":
                    sortedFolderFileObjects[2] = objectRootlFolder;
                    break;
                case "Lamps and Switches":
                    sortedFolderFileObjects[3] = objectRootlFolder;
                    break;
                default:
                    // Every unrecognized folder name maps to slot 4, so the last such folder seen
                    // wins the slot.
                    sortedFolderFileObjects[4] = objectRootlFolder;
                    break;
            }
        }

        //Parse all FileObject Templates, Sort them and place them into the ArrayList      
        for (FileObject objectRootlFolder : sortedFolderFileObjects)
        {
            // Within one category, templates are first parsed, then sorted, then converted and
            // registered.
            FileObject[] objectsTypeFolder = objectRootlFolder.getChildren();
            ArrayList<DSTemplateObject> dsObjectList = new ArrayList<DSTemplateObject>();

            for (FileObject objectTemplate : objectsTypeFolder)
            {
                String objectPath = (String) objectTemplate.getAttribute("path");
                // The "position" attribute from the config entry overrides the position stored in
                // the XML and drives the sort below.
                Integer objectPosition = (Integer) objectTemplate.getAttribute("position");

                // Entries without a path, or whose path does not end in ".xml", are skipped.
                if (objectPath != null && objectPath.endsWith(".xml"))
                {
                    try
                    {
                        //Parse to DS-Template
                        TemplateRoot dsObjectTemplateRoot = (TemplateRoot) xmlStorageHandler.load(CommonUtils.getResourceAsStream(objectPath), DataStorageFormat.OBJECT_TEMPLATE);
                        //get Template-Object
                        DSTemplateObject dsObjectTemplate = dsObjectTemplateRoot.getObject();
                        //overwrite Object position
                        dsObjectTemplate.setPosition(objectPosition);
                        //Add Template to List
                        dsObjectList.add(dsObjectTemplate);
                    }
                    catch (InvalidChecksumException ex)
                    {
                        // A checksum failure drops only this template, and the rest of the folder
                        // still loads.
                        System.out.println("PanelHandlerImpl::init() ERROR => Loading Object: " + objectPath + " failed!");
                        SystemUtils.printStackTrace(ex, true);
                    }
                }
            }//end of: for objectTemplate

            //Sort list by position
            Collections.sort(dsObjectList, new Comparator<DSTemplateObject>()
            {
                @Override
                public int compare(DSTemplateObject o1, DSTemplateObject o2)
                {
                    // Ascending by position. Collections.sort is stable, so templates with equal
                    // positions keep their load order.
                    return Integer.compare(o1.getPosition(), o2.getPosition());
                }
            });

            //Create DM-Templates
            for (DSTemplateObject dsTemplate : dsObjectList)
            {
                //Create DM-Template
                DmPropertyTemplate dmObjectTemplate = new DmPropertyTemplate(dsTemplate);
                // Only templates whose load() succeeds are registered in the maps and the theme
                // list.
                boolean loadObjectOK = dmObjectTemplate.load();

                if (loadObjectOK)
                {
                    //Check if parent template needs to be updated 
                    if (dsTemplate.getSubTypeID() != -1)
                    {
                        // A subtype template takes properties from its base (typeID, -1) template.
                        // The base must come earlier: an earlier category or a lower position in
                        // the same one.
                        DmPropertyTemplate parentTemplate = getDmPropertyTemplate(dsTemplate.getTypeID(), -1);
                        dmObjectTemplate.updatePropertyTemplate(parentTemplate);
                    }

                    /**
                     * Add template to hashmaps
                     */
                    ///Place into map
                    objectDataMap.put(dmObjectTemplate.getObjectTypeName(), dmObjectTemplate);
                    // The pair stored here is what every type-ID lookup later scans to find the
                    // name.
                    objects.put(dmObjectTemplate.getObjectTypeName(), new Pair<Integer, Integer>(dmObjectTemplate.getTypeID(), dmObjectTemplate.getSubTypeID()));

                    //place into list if theme is supported
                    if (dmObjectTemplate.supportsThemes())
                    {
                        // Only this method fills themeObjects, so factory, Variable and Process
                        // templates never appear in it.
                        themeObjects.add(dmObjectTemplate);
                    }
                }
                else
                {
                    System.out.println("PanelHandlerImpl::init() ERROR => Loading Panel: " + dsTemplate.getName() + " failed!");
                }
            }
        }

        return loadOK;
    }

    /**
     * Instance counterpart of loadTemplateStatic that also registers the template in objectDataMap
     * by name, but never in objects. Returns null when the stream is null, when parsing yields no
     * object, or on a checksum error.
     */
    @Override
    public DmPropertyTemplate loadTemplate(InputStream fileStream)
    {
        DmPropertyTemplate dmTemplate = null;
        if (fileStream != null)
        {
            try
            {
                //Load from XML
                IDataStorageHandler dataHandler = DataStorageManager.getDefault().getXMLDataStorageHandler();
                TemplateRoot dsTemplate = (TemplateRoot) dataHandler.load(fileStream, DataStorageFormat.OBJECT_TEMPLATE);

                if (dsTemplate != null && dsTemplate.getObject() != null)
                {
                    //Template in structure used for file storage and manipulation(readwrite) 
                    //which is less prone for errors
                    dmTemplate = loadTemplate(dsTemplate.getObject());
                }
                else
                {
                    System.out.println("ObjectHandlerImpl::loadTemplate() Error => Could not load Template: INVALID InputStream");
                }
            }
            catch (InvalidChecksumException ex)
            {
                //TODO what to do here? something like design error
                SystemUtils.printStackTrace(ex, true);
            }
        }
        else
        {
            System.out.println("ObjectHandlerImpl::loadTemplate() Error => Could not load Template: InputStream == NULL");
        }
        return dmTemplate;
    }

    /**
     * Load a template from a data storage template
     *
     * @param dsTemplate: the data storage template to be loaded
     * @return the Data Manager Template, stored in the map by its unique object
     * ID (objectName) if it could be loaded
     */
    private DmPropertyTemplate loadTemplate(DSTemplateObject dsTemplate)
    {
        //Create DmTemplate
        DmPropertyTemplate dmTemplate = new DmPropertyTemplate(dsTemplate);

        //load datamanager template
        if (dmTemplate.load())
        {
            //Set loaded template into map
            objectDataMap.put(dmTemplate.getObjectTypeName(), dmTemplate);
        }

        // The template is returned even when load() failed, in which case it was not registered.
        return dmTemplate;
    }//end of: loadTemplate()

}
