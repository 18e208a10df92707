/*
 * Builds property objects for project objects from their property details, choosing the concrete
 * property class from the data type that the property type handler assigns to each detail's input
 * cell type. createProperty resolves a single key through the object type's template.
 * createAllDefaultProperties and createAllDefaultDummyProperties build whole maps in key order.
 * The two createDefault...Property methods hold the type switch, one for an object parent and one
 * where the project itself is the parent. copyProperties clones an existing map onto a new parent,
 * and failed creations come back as null.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.util.LinkedHashMap;

import org.dorvavik.core.communication.ecu.DmJ1939ECUNameProperty;
import org.dorvavik.core.communication.handler.impl.CommunicationHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.datastore.xmlInterface.handler.impl.PropertyTypeHandlerImpl;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.CommonUtils;

/**
 * Factory class used to create default properties based on the property details
 */
public class PropertyFactory {

  /**
   * Private constructor, since only the static methods are used.
   */
  private PropertyFactory() {
  }

  /**
   * Returns null when the object type has no template or the template has no details for the key;
   * otherwise it returns the result of createDefaultProperty, which can itself be null.
   */
  public static DmPropertyBase createProperty(String propertyKey, int objectType, ObjectPropertyInterface theParent) {

    DmPropertyBase property = null;
    DmPropertyTemplate template = ObjectHandlerImpl.getDefault().getDmPropertyTemplate(objectType);
    if (template != null) {
      DmPropertyDetails propertyDetails = template.getDmPropertyDetails(propertyKey);
      if (propertyDetails != null) {
        property = createDefaultProperty(theParent, propertyDetails);
      }
    }

    return property;
  }

  /**
   * Creates default properties for the given property details
   * @param propertyDetailMap the details of the properties to be created
   * @return A hashMap containing all properties
   */
  public static LinkedHashMap<String, DmPropertyBase> createAllDefaultProperties(ObjectPropertyInterface theParent, LinkedHashMap<String, DmPropertyDetails> propertyDetailMap) {

    LinkedHashMap<String, DmPropertyBase> dmProperties = new LinkedHashMap<>();

    DmPropertyBase property;
    // Iterating the LinkedHashMap keeps the detail order, so properties come out in the same order
    // as their details; a failed creation still puts its key with a null value, so callers must
    // allow null entries.
    for (String propName : propertyDetailMap.keySet()) {

      property = createDefaultProperty(theParent, propertyDetailMap.get(propName));
      // Add the property
      dmProperties.put(propName, property);
    }
    return dmProperties;
  }

  /**
   * Creates a property for the given property details
   * @param propertyDetails Details of property to be created
   * @return The property base instance, null if it could not be created
   */
  public static DmPropertyBase createDefaultProperty(ObjectPropertyInterface theParent, DmPropertyDetails propertyDetails) {
    DmPropertyBase property = null;

    // getParentProject() is declared to return DmProjekt, so this test only fails when it returns
    // null; then no property is built and null is returned.
    if (theParent.getParentProject() instanceof DmProjekt) {

      DmProjekt dmProjekt = theParent.getParentProject();
      // The cell type from the details is translated into a data type name, which picks the
      // property class below.
      String dataType = PropertyTypeHandlerImpl.getDefault().getPropertyDataType(propertyDetails.getInputCellType());

      // This check must come before the switch, because switching on a null String throws
      // NullPointerException.
      if (dataType != null) {
        // Each case passes the details, the parent object and the parent's project to the class
        // made for that data type; for example, details whose cell type maps to "Font" yield a
        // DmFontNameProperty.
        switch (dataType) {
          case "ImagePath":
            property = new DmImageProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "BorderStateProfile":
            property = new DmBorderProfileProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "Variable":
            property = new DmVariableReferenceProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "Font":
            property = new DmFontNameProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "BitMask":
            property = new DmBitMaskProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "VisibilityBit":
            property = new DmVisibilityBitProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "FontAttribute":
            property = new DmFontAttributeProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "InputAttribute":
            property = new DmInputAttributeProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "EventBasedLogging":
            property = new DmEventBasedLoggingProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "TimeBasedLogging":
            property = new DmTimeBaseLoggingProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "SoundPattern":
            property = new DmSoundPatternProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "AudioOutput":
            property = new DmAudioProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "InputListItem":
            property = new DmListItemsProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "GraphItems":
            property = new DmGraphItemListProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "MediaFile":
            property = new DmMediaFileListProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "J1939ECUName":
            property = new DmJ1939ECUNameProperty(propertyDetails, theParent, theParent.getParentProject());
            break;
          case "CANFreestyleRequestMessage":
            // Request messages are built by the protocol handler registered under "CANFreestyle",
            // which receives the fixed name "Request Message" along with the project, details and
            // parent.
            property = CommunicationHandlerImpl.getProtocolHandler("CANFreestyle").createProperty("Request Message", dmProjekt, propertyDetails, theParent);
            break;
          case "J1939RequestMessage":
            // Same as the case above, but through the "J1939" protocol handler.
            property = CommunicationHandlerImpl.getProtocolHandler("J1939").createProperty("Request Message", dmProjekt, propertyDetails, theParent);
            break;
          default:
            // Any data type not listed, including unknown names, falls back to a plain primitive
            // property.
            property = new DmPrimitivProperty(propertyDetails, theParent, theParent.getParentProject());
        }

      } else {
        // With no data type for the cell type, the problem is printed to the console and shown in
        // an error dialog, and null is returned.
        String msg = propertyDetails.getDisplayName();
        System.out.println("DmPropertyBase::createDefaultProperty() Property Name: " + msg + " has no valid CellType!!!");
        CommonUtils.showOptionDialog("ERROR", "Property: " + msg + " has no valid Cell Type!");
      }
    }

    return property;
  }

  /**
   * Creates default properties for the given property details, owned by the project itself
   * @param propertyDetailMap the details of the properties to be created
   * @return A hashMap containing all properties
   */
  public static LinkedHashMap<String, DmPropertyBase> createAllDefaultDummyProperties(DmProjekt dmProjekt, LinkedHashMap<String, DmPropertyDetails> propertyDetailMap) {

    LinkedHashMap<String, DmPropertyBase> dmProperties = new LinkedHashMap<>();

    DmPropertyBase property;
    // Same map building as createAllDefaultProperties, but every property belongs to the project
    // itself, and null entries can appear the same way.
    for (String propName : propertyDetailMap.keySet()) {

      property = createDefaultDummyProperty(dmProjekt, propertyDetailMap.get(propName));
      // Add the property
      dmProperties.put(propName, property);
    }
    return dmProperties;
  }

  /**
   * Creates a property for the given property details, owned by the project itself
   * @param propertyDetails Details of property to be created
   * @return The property base instance, null if it could not be created
   */
  public static DmPropertyBase createDefaultDummyProperty(DmProjekt dmProjekt, DmPropertyDetails propertyDetails) {
    DmPropertyBase property = null;

    // With no project nothing is built and null is returned.
    if (dmProjekt != null) {

      String dataType = PropertyTypeHandlerImpl.getDefault().getPropertyDataType(propertyDetails.getInputCellType());

      if (dataType != null) {
        switch (dataType) {
          case "ImagePath":
            // The project is passed as the parent object and its own parent project as the
            // project, so the mapping matches createDefaultProperty with the project in the
            // parent's place.
            property = new DmImageProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "BorderStateProfile":
            property = new DmBorderProfileProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "Variable":
            property = new DmVariableReferenceProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "Font":
            property = new DmFontNameProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "BitMask":
            property = new DmBitMaskProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "VisibilityBit":
            property = new DmVisibilityBitProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "FontAttribute":
            property = new DmFontAttributeProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "InputAttribute":
            property = new DmInputAttributeProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "EventBasedLogging":
            property = new DmEventBasedLoggingProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "TimeBasedLogging":
            property = new DmTimeBaseLoggingProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "SoundPattern":
            property = new DmSoundPatternProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "AudioOutput":
            property = new DmAudioProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "InputListItem":
            property = new DmListItemsProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "GraphItems":
            property = new DmGraphItemListProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "MediaFile":
            property = new DmMediaFileListProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "J1939ECUName":
            property = new DmJ1939ECUNameProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
            break;
          case "CANFreestyleRequestMessage":
            // The project serves both as the project argument and as the parent object.
            property = CommunicationHandlerImpl.getProtocolHandler("CANFreestyle").createProperty("Request Message", dmProjekt, propertyDetails, dmProjekt);
            break;
          case "J1939RequestMessage":
            property = CommunicationHandlerImpl.getProtocolHandler("J1939").createProperty("Request Message", dmProjekt, propertyDetails, dmProjekt);
            break;
          default:
            // Fallback for unlisted data types, as in createDefaultProperty.
            property = new DmPrimitivProperty(propertyDetails, dmProjekt, dmProjekt.getParentProject());
        }

      } else {
        // Reported the same way as in createDefaultProperty, with the same console text.
        String msg = propertyDetails.getDisplayName();
        System.out.println("DmPropertyBase::createDefaultProperty() Property Name: " + msg + " has no valid CellType!!!");
        CommonUtils.showOptionDialog("ERROR", "Property: " + msg + " has no valid Cell Type!");
      }
    }

    return property;
  }

  /**
   * Clones every non-null property onto newParent, passing save through to clone().
   */
  public static LinkedHashMap<String, DmPropertyBase> copyProperties(ObjectPropertyInterface newParent, LinkedHashMap<String, DmPropertyBase> source, boolean save) {

    LinkedHashMap<String, DmPropertyBase> copiedProperties = new LinkedHashMap<>();

    DmPropertyBase cpyProperty;
    for (DmPropertyBase prop : source.values()) {
      // Null entries, such as those left by a failed default creation, are skipped, so the copy
      // can be smaller than the source.
      if (prop == null) {
        continue;
      }
      cpyProperty = prop.clone(newParent, save);
      // Add the property
      copiedProperties.put(cpyProperty.getName(), cpyProperty);
    }

    return copiedProperties;
  }

  /**
   * Copies with save set to true.
   */
  public static LinkedHashMap<String, DmPropertyBase> copyProperties(ObjectPropertyInterface newParent, LinkedHashMap<String, DmPropertyBase> source) {
    return copyProperties(newParent, source, true);
  }
}
