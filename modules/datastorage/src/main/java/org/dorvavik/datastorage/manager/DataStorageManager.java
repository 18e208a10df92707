/*
 * Keeps one shared registry that maps integer storage-type IDs to IDataStorageHandler instances,
 * and picks a handler for a file path by its suffix. The first getDefault call builds the
 * instance, and its constructor registers an XMLDataStorageHandler under DATA_STORAGE_TYPE_XML.
 * getHandler then sends "xml" paths to that entry through the synchronized
 * getXMLDataStorageHandler, and handlers can be added or removed later.
 */
package org.dorvavik.datastorage.manager;

import java.util.HashMap;

import org.dorvavik.datastorage.handler.api.IDataStorageHandler;
import org.dorvavik.datastorage.handler.impl.XMLDataStorageHandler;
import org.dorvavik.utilities.CommonUtils;

public class DataStorageManager
{
	public static final String NEW_CHECKSUM_VERSION = "2026.4.0.6";
	
	/**
	 * init registers the XML handler under this key, and getXMLDataStorageHandler and getHandler
	 * look it up by the same value.
	 */
	public static final int DATA_STORAGE_TYPE_XML = 0;
	private static DataStorageManager INSTANCE = null;
	
	
	public enum DataStorageFormat
	{
		PROJECT,
		PROJECT_SETTINGS,
		DEPENDENCY_FILE,
		THEME_FILE,
		OBJECT_TEMPLATE,
		PANEL_TEMPLATE,
		ACTION_TEMPLATE,
		EVENT_TEMPLATE,
		OPUS_TEMPLATE,
		FUNCTIONAL_KEYBOARD_TEMPLATE,
		PHYSICAL_KEYBOARD_TEMPLATE,
		FLEXVIEW_TEMPLATE,
		ANIMATIONS_TEMPLATE,
		ANIMATIONS_TRIGGER_TEMPLATE;
	}
	
	
	public static DataStorageManager getDefault()
	{
		if(DataStorageManager.INSTANCE == null)
		{
			DataStorageManager.INSTANCE = new DataStorageManager();
		}
		
		return DataStorageManager.INSTANCE;
	}
	
	
	private final HashMap<Integer, IDataStorageHandler> dataStorageHandlerMap;
	
	
	private DataStorageManager()
	{
		dataStorageHandlerMap = new HashMap<Integer, IDataStorageHandler>();
		init();
	}
	

	public synchronized IDataStorageHandler getXMLDataStorageHandler()
	{
		IDataStorageHandler handler = null;
		
		// Returns null once the XML entry has been unregistered, so getHandler then also yields
		// null for xml paths.
		if((dataStorageHandlerMap != null) && (dataStorageHandlerMap.containsKey(DATA_STORAGE_TYPE_XML)))
		{
			handler = dataStorageHandlerMap.get(DATA_STORAGE_TYPE_XML);
		}	
		return handler;
	}

	
	public IDataStorageHandler getHandler(String filePath)
	{
		IDataStorageHandler handler = null;
		
		if (filePath != null)
		{
			// Lower-casing makes the match case-insensitive, so "Page.XML" and "page.xml" both
			// reach the XML handler; any other suffix leaves the result null.
			String ext = CommonUtils.getSuffix(filePath).toLowerCase();
			switch (ext)
			{
				case "xml":
					handler = getXMLDataStorageHandler();
					break;
			}
		}
		return handler;
	}
	
	
	public synchronized IDataStorageHandler registerDataStorageHandler
	(
		int dataStorageTypeID,
		IDataStorageHandler handler
    )
    {	
		IDataStorageHandler registeredHandler = null;
		
		// An ID that is already mapped is left untouched, so replacing a handler needs
		// unregisterDataStorageHandler first; a null handler is ignored as well.
		if
		(
			(!dataStorageHandlerMap.containsKey(dataStorageTypeID))
			&& (handler != null)
		)
		{
			registeredHandler = dataStorageHandlerMap.put(dataStorageTypeID, handler);
		}
		return registeredHandler;
    }
	
	
	public synchronized IDataStorageHandler unregisterDataStorageHandler(int dataStorageTypeID)
	{
		IDataStorageHandler unregisteredHandler = null;
		
		if (dataStorageHandlerMap.containsKey(dataStorageTypeID))
		{
			unregisteredHandler = dataStorageHandlerMap.remove(Integer.valueOf(dataStorageTypeID));
		}
		return unregisteredHandler;
	}

	
	private synchronized void init()
	{	
		dataStorageHandlerMap.put(DataStorageManager.DATA_STORAGE_TYPE_XML, new XMLDataStorageHandler());
	}
}
