/*
 * Builds two name-keyed lookup tables of template properties, one for events and one for actions,
 * from XML resources on the classpath, and does so once in the constructor. Each loader parses its
 * resource through the XML data storage handler as an action template. It wraps every listed entry
 * in a DmTemplateProperty and calls load() on it. An entry is kept only when that load succeeds
 * and its name is not yet in the table. The getters then read from the two finished tables, and
 * the map getters return copies.
 */
package org.dorvavik.core.project.projekt;

import java.util.HashMap;
import java.util.logging.Logger;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmTemplateProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmUniversalEventActionList;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.template.DSTemplateProperty;
import org.dorvavik.datastorage.objects.template.action.ActionTemplateRoot;
import org.dorvavik.datastorage.objects.template.action.DSActionTemplateObject;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.exceptions.InvalidFileException;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Loads a EventList and ActionList for a Universal Client.
 */
public class DorvavikUniversalEventActionList implements DmUniversalEventActionList {

    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");
    public static final String EVENT_LIST_FILE = "org/dorvavik/core/project/projekt/UniversalEventList.xml";
    public static final String ACTION_LIST_FILE = "org/dorvavik/core/project/projekt/UniversalActionList.xml";

    /**
     * These initial empty maps are replaced by the constructor, so after construction each field
     * holds the table returned by its loader.
     */
    private HashMap<String, DmTemplateProperty> dmEventDetailsMap = new HashMap<>();
    private HashMap<String, DmTemplateProperty> dmActionDetailsMap = new HashMap<>();

    /**
     * Events are loaded before actions, and each loader reads its own resource, so the two tables
     * never share entries.
     */
    public DorvavikUniversalEventActionList() throws InvalidFileException {
        dmEventDetailsMap = loadEventList(EVENT_LIST_FILE);
        dmActionDetailsMap = loadActionList(ACTION_LIST_FILE);
    }

    @Override
    public DmTemplateProperty getDmEventDetails(String eventName) {
        // Returns null for an unknown name and also for a name whose entry failed to load or was
        // skipped as a duplicate.
        return dmEventDetailsMap.get(eventName);
    }

    @Override
    public DmTemplateProperty[] getAllDmEventDetails() {
        // The array follows HashMap iteration order, not the order of entries in the XML resource.
        return dmEventDetailsMap.values().toArray(new DmTemplateProperty[0]);
    }

    public HashMap<String, DmTemplateProperty> getAllDmEventDetailsMap() {
        // a copy, so the internal map cannot be modified by callers
        return new HashMap<>(dmEventDetailsMap);
    }

    @Override
    public DmTemplateProperty getDmActionDetails(String actionName) {
        return dmActionDetailsMap.get(actionName);
    }

    @Override
    public DmTemplateProperty[] getAllDmActionDetails() {
        return dmActionDetailsMap.values().toArray(new DmTemplateProperty[0]);
    }

    public HashMap<String, DmTemplateProperty> getAllDmActionDetailsMap() {
        // a copy, so the internal map cannot be modified by callers
        return new HashMap<>(dmActionDetailsMap);
    }

    private HashMap<String, DmTemplateProperty> loadEventList(String eventListFile) {

        HashMap<String, DmTemplateProperty> eventList = new HashMap<>();
        try {

            // The stream is parsed in ACTION_TEMPLATE format and cast to ActionTemplateRoot, so
            // the resource must hold an action template root.
            ActionTemplateRoot dsTemplate = (ActionTemplateRoot) DataStorageManager.getDefault().getXMLDataStorageHandler().load(CommonUtils.getResourceAsStream(eventListFile), DataStorageManager.DataStorageFormat.ACTION_TEMPLATE);

            for (DSTemplateProperty dsDefaultProperty : dsTemplate.getDefaultTemplatetList()) {
                HashMap<String, Object> propertyDefaultValues = new HashMap<>();

                // An entry without a default value is reported on standard error with its name,
                // and loading continues with the next entry.
                if (dsDefaultProperty.getDefaultValue() == null) {
                    System.err.println("DorvavikUniversalEventActionList.loadEventList() => Default Property:  Name: " + dsDefaultProperty.getName() + " could not be loaded!");
                } else {
                    propertyDefaultValues.put("DefaultValue", dsDefaultProperty.getDefaultValue());
                }
            }
            for (DSActionTemplateObject dsTemplateAction : dsTemplate.getEventList()) {
                DmTemplateProperty actionDetails = new DmTemplateProperty(dsTemplateAction);
                boolean loadOK = actionDetails.load();
                // The first successfully loaded entry with a given name wins, so later duplicates
                // and entries whose load() returns false are dropped.
                if (loadOK && !eventList.containsKey(actionDetails.getName())) {
                    eventList.put(actionDetails.getName(), actionDetails);
                }
            }
        } catch (InvalidChecksumException ex) {
            // A checksum failure is only printed, and the method still returns the table, which is
            // empty or holds the entries added before the failure.
            SystemUtils.printStackTrace(ex, true);
        }

        return eventList;
    }

    private HashMap<String, DmTemplateProperty> loadActionList(String actionListFile) {
        HashMap<String, DmTemplateProperty> actionList = new HashMap<>();
        try {
            ActionTemplateRoot dsTemplate = (ActionTemplateRoot) DataStorageManager.getDefault().getXMLDataStorageHandler().load(CommonUtils.getResourceAsStream(actionListFile), DataStorageManager.DataStorageFormat.ACTION_TEMPLATE);
            // The action resource is parsed the same way as the event resource, but this loop
            // reads the root's action list rather than its event list.
            for (DSActionTemplateObject dsTemplateAction : dsTemplate.getActionList()) {
                DmTemplateProperty actionDetails = new DmTemplateProperty(dsTemplateAction);
                boolean loadOK = actionDetails.load();
                // This uses the same rule as the event table: the first loaded name wins, and
                // failed loads are skipped.
                if (loadOK && !actionList.containsKey(actionDetails.getName())) {
                    actionList.put(actionDetails.getName(), actionDetails);
                }
            }
        } catch (InvalidChecksumException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

        return actionList;
    }
}
