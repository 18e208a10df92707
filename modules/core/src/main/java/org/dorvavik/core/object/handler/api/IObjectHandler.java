package org.dorvavik.core.object.handler.api;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.utilities.datatypes.Pair;

/**
 * An intermediary interface between the ObjectHandler and - Object references - Other Handlers.
 * <p>
 * ObjectHandler needs to be accessed to retrieve an Object reference, along with the option to set a
 * DmPropertyTemplate to configure an Object.
 * <p>
 * The following methods need to be defined in IObjectHandler :
 * <p>
 * 1. getDmGeneralObjectTemplate() 2. isObjectSupported( int objectType ) 3.
 * getAllDmPropertyTemplates() 4.getAllDmPropertyTemplatesForTypeID( int objectType ) 5. getDmPropertyTemplate( int
 * objectType ) 6. getDmPropertyTemplate( int objectType, int specialObjectID ) 7. getDmPropertyTemplate( int
 * objectType, int specialObjectID, String templateName ) 8. getDmPropertyTemplate( String templateName ) 9.
 * getObjects() 10.setDmPropertyTemplates() 11.loadTemplate( InputStream file ) 12. getThemeObjects()
 */
public interface IObjectHandler {

    /**
     * Returns a Property Template representing all properties that are common to every object when saved.
     *
     * @return DmPropertyTemplate
     */
    DmPropertyTemplate getDmGeneralObjectTemplate();

    /**
     * Returns a list of all Object Ids with Special Type ID and Name (subtypes of objects with same type ID).
     *
     * @return HashMap of objects with Pair(Special Type Id, Type Id)
     */
    HashMap<String, Pair<Integer, Integer>> getObjects();

    /**
     * Returns true if an object with object_type_id is supported by ObjectHandler.
     *
     * @param object_type_id
     * @return boolean
     */
    boolean isObjectSupported(int object_type_id);

    /**
     * Return a list of all Object Property Templates the available so far.
     *
     * @return ArrayList of DMPropertyTemplate objects
     */
    ArrayList<DmPropertyTemplate> getAllDmPropertyTemplates();

    /**
     * Return a list of all Object Property Templates the available so far for one object type.
     *
     * @return ArrayList of DMPropertyTemplate objects
     */
    ArrayList<DmPropertyTemplate> getAllDmPropertyTemplatesForTypeID(int object_type_id);

    /**
     * Find Property Template by supported Object Type.
     *
     * @param object_type_id object_type_id
     * @return Dm Property Template
     */

    DmPropertyTemplate getDmPropertyTemplate(int object_type_id);

    /**
     * Find Property Template by supported Object Type and SpecialObjectID, for context sensitive objects.
     *
     * @param object_type_id type
     * @param special_type_id id
     * @return Dm Property Template
     */

    DmPropertyTemplate getDmPropertyTemplate(int object_type_id, int special_type_id);

    /**
     * Find Property Template by supported Object Type, SpecialObjectID and TemplateName
     *
     * @param object_type_id      type
     * @param special_type_id     id
     * @param templateName String
     * @return Dm Property Template
     */

    DmPropertyTemplate getDmPropertyTemplate(int object_type_id, int special_type_id, String templateName);

    /**
     * Find Property Template by TemplateName
     *
     * @param templateName String
     * @return Dm Property Template
     */

    DmPropertyTemplate getDmPropertyTemplate(String templateName);

    /**
     * Loads all Property Templates.
     */
    void setDmPropertyTemplates();

    /**
     * Loads a parameter file and outputs the result in the form of a PropertyTemplate.
     *
     * @param file stream of the parameter file
     * @return loaded Template
     */
    DmPropertyTemplate loadTemplate(InputStream file);

    /**
     * Returns a List of all Theme objects(Object with empty name field i.e background and sidebar objects).
     *
     * @return List of Property Templates of Theme Objects
     */
    ArrayList<DmPropertyTemplate> getThemeObjects();

}
