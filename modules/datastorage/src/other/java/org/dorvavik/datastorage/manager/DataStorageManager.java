package org.dorvavik.datastorage.manager;

import java.util.HashMap;

import org.dorvavik.datastorage.handler.api.IDataStorageHandler;
import org.dorvavik.datastorage.handler.impl.XMLDataStorageHandler;
import org.dorvavik.utilities.CommonUtils;

/**
 * DataStorageManager
 *
 * Handles all operations for Projects, Templates and Actions
 * 
 */
public class DataStorageManager {

    /**
     * This is the key under which init registers the XML handler.
     */
    public static final int DATA_STORAGE_TYPE_XML = 0;
    private static DataStorageManager INSTANCE;
    private final HashMap<Integer, IDataStorageHandler> dataStorageHandlerMap;  // maps storage type ids to their handlers

    /**
     * Not every format has a root class in XMLDataStorageHandler. PANEL_TEMPLATE and
     * EVENT_TEMPLATE are not mapped there.
     */
    public enum DataStorageFormat {

        /** PROJECTS */
        PROJECT,
        PROJECT_SETTINGS,
        DEPENDENCY_FILE,        
        THEME_FILE,
        /**
         * TEMPLATES
         */
        OBJECT_TEMPLATE,
        PANEL_TEMPLATE,
        ACTION_TEMPLATE,
        EVENT_TEMPLATE,
        OPUS_TEMPLATE,
        /**
         * OTHER
         */
        FUNCTIONAL_KEYBOARD_TEMPLATE,   // Tastatur Layout Belegung
        PHYSICAL_KEYBOARD_TEMPLATE,     // Physikalisches Tastatur Layout
        FLEXVIEW_TEMPLATE
    }

    /**
     * The instance is created lazily on the first call.
     */
    public static DataStorageManager getDefault() {

        if (INSTANCE == null) {
            INSTANCE = new DataStorageManager();
        }
        return INSTANCE;
    }

    /**
     * private consrtukt
     */
    private DataStorageManager() {

        dataStorageHandlerMap = new HashMap<>();

        init();
    }

    private synchronized void init() {

        // Unregistering this id makes getXMLDataStorageHandler and getHandler return null for xml
        // files.
        dataStorageHandlerMap.put(DATA_STORAGE_TYPE_XML, new XMLDataStorageHandler());        
    }

    public synchronized IDataStorageHandler getXMLDataStorageHandler() {

        IDataStorageHandler handler = null;

        if (dataStorageHandlerMap != null && dataStorageHandlerMap.containsKey(DATA_STORAGE_TYPE_XML)) {
            handler = dataStorageHandlerMap.get(DATA_STORAGE_TYPE_XML);
        }
        return handler;

    }

    /**
     * Returns the handler matching the suffix of the given file
     *
     * @param filePath
     * @return the matching handler or null
     */
    public IDataStorageHandler getHandler(String filePath) {

        IDataStorageHandler handler;

        handler = null;

        // a source file is defined, so get the type and set matching marshaller
        if (filePath != null) {
            // Only the "xml" suffix is recognised, in any letter case. Every other suffix yields
            // null.
            switch (CommonUtils.getSuffix(filePath).toLowerCase()) {
                case "xml":
                    handler = getXMLDataStorageHandler();
                    break;
            }
        }

        return handler;
    }

    /**
     * @param dataStorageTypeID
     * @param handler
     * @return IDataStorageHandler
     */
    public synchronized IDataStorageHandler registerDataStorageHandler(int dataStorageTypeID, IDataStorageHandler handler) {

        IDataStorageHandler registeredHandler = null;

        // An existing registration is never replaced, and a null handler is ignored.
        if (!this.dataStorageHandlerMap.containsKey(dataStorageTypeID) && handler != null) {
            registeredHandler = this.dataStorageHandlerMap.put(dataStorageTypeID, handler);
        }

        return registeredHandler;
    }

    public synchronized IDataStorageHandler unregisterDataStorageHandler(final int dataStorageTypeID) {

        IDataStorageHandler unregisteredHandler = null;

        if (this.dataStorageHandlerMap.containsKey(dataStorageTypeID)) {
            // Returns the removed handler, or null if nothing was registered under this id.
            unregisteredHandler = this.dataStorageHandlerMap.remove(Integer.valueOf(dataStorageTypeID));
        }

        return unregisteredHandler;
    }
}
