package org.dorvavik.core.project.interfaces;

import java.util.LinkedHashMap;
import java.util.TreeMap;

import org.dorvavik.core.project.types.DmLineAttribute;

/**
 * Interface which manages all line attribute objects
 *
 */
public interface LineAttributeManager
{

   /**
    * Lookup and deletion go by numeric ID, not by the map key.
    */
   DmLineAttribute getDmLineAttributeObject(int nLineAttributeID);

   /**
    * Replaces all attributes; the LinkedHashMap keeps insertion order.
    */
   void setLineAttributes(LinkedHashMap<String, DmLineAttribute> listAttributes);

   void addLineAttribute(DmLineAttribute dmObject);

   void deleteLineAttribute(int nLineAttributeID);

   /**
    * Gets all names, sorts them by id and returns them.
    *
    * @return a sorted treemap containing the IDs and names of the values
    */
   TreeMap<Integer, String> getNamesOfLineAttributesSortedByID();

   int getDefaultLineAttributeID();
}
