/*
 * Wraps a datastore action template and turns its parameter list into a map of property details,
 * keyed by name and kept in insertion order. The constructor only stores the template. Callers
 * must call load() before the getters return data: it copies the name and display name and builds
 * one DmPropertyDetails per parameter. save() hands back the same template object it was given.
 */
package org.dorvavik.core.datastore.dataManager.propertytemplate;

import java.util.LinkedHashMap;
import java.util.logging.Logger;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.DSTemplateProperty;
import org.dorvavik.datastorage.objects.template.action.DSActionTemplateObject;

public class DmTemplateProperty extends BaseObject {

  public final static Logger LOGGER = Logger.getLogger("org.dorvavik.core.datastore.dataManager");

  private String name;
  private String displayName;
  private final LinkedHashMap<String, DmPropertyDetails> dmPropertyDetails;
  private String shortDescription;
  /**
   * May be null; load() then returns false and leaves the name and description empty and the
   * display name null.
   */
  private final DSActionTemplateObject dsTemplateProperty;

  public DmTemplateProperty(final DSActionTemplateObject dsActionTemplate) {
    dsTemplateProperty = dsActionTemplate;

    name = "";
    shortDescription = "";
    dmPropertyDetails = new LinkedHashMap<>();
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getShortDescription() {
    return shortDescription;
  }

  public DmPropertyDetails getDmPropertyDetailsMap(final String propertyName) {
    return dmPropertyDetails.get(propertyName);
  }

  /**
   * Returns the live map, so changes made through it change this object's contents.
   */
  public LinkedHashMap<String, DmPropertyDetails> getAllDmPropertiesDetailsMap() {
    return dmPropertyDetails;
  }

  public DmPropertyDetails[] getAllDmPropertiesDetails() {
    return dmPropertyDetails.values().toArray(new DmPropertyDetails[0]);
  }

  @Override
  public boolean load() {

    boolean loadOK ;

    loadOK = false;

    if (dsTemplateProperty != null) {

      name = dsTemplateProperty.getName();
      displayName = dsTemplateProperty.getDisplayName();
      shortDescription = "";

      loadOK = true;
      // The map is not cleared first, and a duplicate name replaces the earlier entry while
      // keeping its original position in the order.
      for (final DSTemplateProperty dsProperty : dsTemplateProperty.getParameterList()) {
        final DmPropertyDetails propertyDetail = new DmPropertyDetails(dsProperty);

        if (propertyDetail.load()) {
          dmPropertyDetails.put(propertyDetail.getName(), propertyDetail);
        } else {
          System.err.println(
              "DmActionDetails::load() => ERROR in Action[" + name + "]: Could not load Property: "
                  + propertyDetail.getName());
          // A failing parameter is reported and left out, but the loop goes on so the remaining
          // parameters still load; the result is false.
          loadOK = false;
        }
      }
    }

    return loadOK;
  }

  @Override
  public DSBase save() {
    return dsTemplateProperty;
  }

  @Override
  public String toString() {
    return getName();
  }
}
