package org.dorvavik.core.common;

import org.dorvavik.datastorage.objects.DSBase;

/**
 *
 * Interface for all objects that can load and save them self.
 *
 */
public interface IDataStorage
{
	/**
	 * load object from their deserialized datastorage object
	 * @return true if successful
	 */
	public boolean load();

	/**
	 * generate a serializable object
	 * @return null if failure
	 */
	public DSBase save();
	
	/**
	 * Whether this object is currently loading or not
	 * @return whether loading
	 */
	public boolean isLoading();
	
	/**
	 * Telling this object that we have been loaded, including ALL sub objects
	 * @param loading: TRUE = is currently loading, FALSE = finished loading
	 */
	public void setLoading(boolean loading);
	
	/**
	 * Set the modified property
	 * @param isModified : True for modified (or false)
	 */
	public void setModified(boolean isModified);
	
	/**
	 * Get the modified property
	 * @return is the object modified (save necessary)
	 */
	boolean isModified();

	/**
	 * Get the type of modification
	 * @return ModifiedType
	 */
	public BaseObject.ModifiedType getModified();

	/**
	 * Get the message for the tooltip of the object to know the modified state of it
	 * @return Message of the modification
	 */
	public String getModifiedMessage();

	/**
	 * Set the message for the tooltip of the object
	 * @param modifiedMessage
	 */
	public void setModifiedMessage(String modifiedMessage);
        
	/**
	 * check if object is modified 
	 * @return true if object is modified
	 */
	boolean checkIsModified();
}
