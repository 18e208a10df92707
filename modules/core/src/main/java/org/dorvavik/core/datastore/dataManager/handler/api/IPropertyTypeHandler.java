package org.dorvavik.core.datastore.dataManager.handler.api;

import java.beans.PropertyEditor;

/**
 * Maps a property type name to its data type name, value class and editor class. Several handlers
 * can exist side by side, told apart by getManagerName.
 */
public interface IPropertyTypeHandler {
	
	/**
	 * Attribute keys shared between handlers and callers; both sides must use exactly these
	 * strings.
	 */
	String PROPERTY_DETAILS_ATTRBIUTE = "PropDetails";
	String LOOKUP_ATTRIBUTE = "Lookup";
	String MACRO_ATTRIBUTE = "Macro";
	
    /**
     * Holt den Namen des PropertyType Manager es können mehrere PropertyTypeHandler angelegt werden
     * 
     * @return  Name des Managers
     */
    String getManagerName();

    /**
     * Fügt eine neue PropertyType mit Wrapperklassen zum Manager hinzu
     * @param propertyName Name des Property Typs
     * @param propertyDataType Name des Java Datentyps
     * @param propertyValueType PropertyValue Klasse, welche von DmPropertyBase erben muss. 
     * @param editor PropertyEditor Klasse
     */
    public abstract void registerPropertyType(String propertyName, String propertyDataType, Class propertyValueType,
            Class<? extends PropertyEditor> editor);

    /**
     *  Löscht einen PropertyType aus der internen Tabelle
     *  
     * @param propertyType Name des Property Typs
     */
    public abstract void unregisterPropertyType(String propertyType);

    /**
     * Gibt den PropertyValue zum angegebenen PropertyTyp zurück
     * 
     * @param key Name des Property Typs
     * @return Klasse welche von  DmPropertyBase erben muss. 
     */
    public Class getPropertyValueType(String key);

    /**
     * Gibt den PropertyEditor zum angegebenen PropertyTyp zurück
     * 
     * @param key Name des Property Typs
     * @return Den PropertyEditor
     */
    public Class<? extends PropertyEditor> getPropertyEditorClass(String key);

    /**
     * Holt den Datentyp nach PropertyType
     * 
     * @param propertyType Name des Property Typs
     * @return Name des Datentyps
     */
    public String getPropertyDataType(String propertyType);

    /**
     * Liefert den Klasstyp nach gegebenen Datentyp zurück
     * 
     * @param propertyDataType Typbezeichnung
     * @return Klasse
     */
    public Class getPropertyValueTypeByDataType(String propertyDataType);

	
}
