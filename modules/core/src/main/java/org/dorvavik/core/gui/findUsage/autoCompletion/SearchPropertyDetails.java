/*
 * Gathers, for one name the search can propose, its group, description, data type, number flag,
 * limits, default and proposal list. Each of the three constructors fills these from a different
 * source. init() is the shared refresh step: it re-reads everything taken from a property details
 * object, then replaces the options of the type ID and variable index names with lists built from
 * the loaded objects and the project. Because it is public, it can be called again with another
 * project to refresh those values.
 */
package org.dorvavik.core.gui.findUsage.autoCompletion;

import java.util.ArrayList;
import java.util.TreeSet;

import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmTemplateProperty;
import org.dorvavik.core.datastore.xmlInterface.handler.impl.PropertyTypeHandlerImpl;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.datatypes.Pair;

/**
 * What the search auto completion knows about one searchable name: an object property of the
 * general object template, an event, or one of the special search properties
 * ({@link SearchAutoCompletion#SPECIAL_PROPERTY_LIST}). It supplies the proposals after an
 * operator (options, else the default value) and the proposal tooltips.
 */
public class SearchPropertyDetails {

    private static final String GROUP_EVENT = "Event";
    private static final String GROUP_SPECIAL = "Special";

    private final String name;
    private final String group;
    private final String description;
    /**
     * Non-null only for object properties; init() uses it to decide between re-reading property
     * data and keeping the values a constructor set.
     */
    private final DmPropertyDetails propertyDetails;
    /**
     * These fields are not final because init() resets them. For events and special names,
     * minValue, maxValue and defaultValue stay null.
     */
    private String dataType;
    private boolean numberDataType;
    private Number minValue;
    private Number maxValue;
    private String defaultValue;
    private ArrayList<String> options;

    /**
     * Details of an object property.
     */
    public SearchPropertyDetails(DmPropertyDetails propertyDetails, DmProjekt dmProjekt) {
        this.propertyDetails = propertyDetails;
        this.name = propertyDetails.getName();
        this.group = propertyDetails.getGroupName();
        this.description = propertyDetails.getShortDescription();
        // init() runs last, after name is set, because its type ID and index checks test the name.
        init(dmProjekt);
    }

    /**
     * Details of an event. Its options are the names of the event's properties.
     */
    public SearchPropertyDetails(DmTemplateProperty eventTemplate, DmProjekt dmProjekt) {
        this.propertyDetails = null;
        this.name = eventTemplate.getName();
        this.group = GROUP_EVENT;
        this.description = eventTemplate.getShortDescription();
        this.dataType = "Event";
        this.numberDataType = false;
        // The event constructor never calls init(), so these property-name options are never
        // replaced by type ID or index proposals.
        this.options = new ArrayList<>(eventTemplate.getAllDmPropertiesDetailsMap().keySet());
    }

    /**
     * Details of a special search property, evaluated by the search itself rather than read from
     * an object property.
     */
    public SearchPropertyDetails(String specialPropertyName, DmProjekt dmProjekt) {
        this.propertyDetails = null;
        this.name = specialPropertyName;
        this.group = GROUP_SPECIAL;
        // Created before the switch so the Warning case can add its two values; the other cases
        // leave it empty until init() may replace it.
        this.options = new ArrayList<>();
        switch (specialPropertyName) {
            case "Event":
                this.description = "Objects with an event; the value is matched against the event and action names.";
                this.dataType = "String";
                break;
            case "References":
                this.description = "Number of references to the object.";
                this.dataType = "Long";
                this.numberDataType = true;
                break;
            case "Variable-Mapping":
                this.description = "Name of a variable mapped by a mapping object.";
                this.dataType = "String";
                break;
            case "Child-Count":
                this.description = "Number of child objects.";
                this.dataType = "Long";
                this.numberDataType = true;
                break;
            case "Warning":
                this.description = "Whether the object has a warning.";
                this.dataType = "Boolean";
                this.options.add("true");
                this.options.add("false");
                break;
            case "Parent-ObjectType":
                this.description = "Object type name of the parent object.";
                this.dataType = "String";
                break;
            case "Parent-TypeID":
                this.description = "Type ID of the parent object.";
                this.dataType = "int";
                this.numberDataType = true;
                break;
            case "Image":
                this.description = "Path of an image used by the object.";
                this.dataType = "String";
                break;
            default:
                this.description = "";
                this.dataType = "String";
                break;
        }
        // For special names propertyDetails is null, so init() only touches the options; this is
        // how Parent-TypeID gets the type ID list.
        init(dmProjekt);
    }

    /**
     * Reads the project dependent values again: for an object property its type, limits, default
     * value and options; the type ID and variable index proposals come from the object templates
     * and from the project's variables.
     */
    public final void init(DmProjekt dmProjekt) {
        if (propertyDetails != null) {
            // Maps the input cell type to a data type name; when the handler knows no mapping, the
            // raw cell type name is kept.
            dataType = PropertyTypeHandlerImpl.getDefault().getPropertyDataType(propertyDetails.getInputCellType());
            if (dataType == null) {
                dataType = propertyDetails.getInputCellType();
            }
            Class<?> valueType = PropertyTypeHandlerImpl.getDefault().getPropertyValueTypeByDataType(dataType);
            // True only when the data type maps to a subclass of Number; an unknown type maps to
            // null and gives false.
            numberDataType = valueType != null && Number.class.isAssignableFrom(valueType);
            minValue = propertyDetails.getMinimumValue();
            maxValue = propertyDetails.getMaximumValue();
            // An Integer 5 becomes "5"; a missing default stays null rather than turning into the
            // text "null".
            defaultValue = propertyDetails.getDefaultValue() != null ? String.valueOf(propertyDetails.getDefaultValue()) : null;
            // A fresh list on every call, so options from an earlier init() do not pile up.
            options = new ArrayList<>();
            if (propertyDetails.getAllDmInputOptions() != null) {
                for (DmInputOption currentOption : propertyDetails.getAllDmInputOptions()) {
                    options.add(currentOption.getFaceValue());
                }
            }
        }
        // Type ID proposals replace any input options, both for the property "Type ID" and for the
        // special "Parent-TypeID".
        if (name.equals("Type ID") || name.equals("Parent-TypeID")) {
            options = getTypeIDOptions();
        } else if (name.equals("Index") && dmProjekt != null && dmProjekt.getCommManager() != null) {
            options = new ArrayList<>();
            for (Integer currentIndex : VariableHandler.getDefault(dmProjekt.getCommManager()).getAllIndexes()) {
                options.add(String.valueOf(currentIndex));
            }
        }
    }

    /**
     * The type IDs of all known objects, ascending.
     */
    private static ArrayList<String> getTypeIDOptions() {
        // The TreeSet drops type IDs repeated across subtypes and sorts them as numbers, so 10
        // follows 9 instead of following 1 as it would in text order.
        TreeSet<Integer> typeIDs = new TreeSet<>();
        for (Pair<Integer, Integer> currentTypeAndSubtypeID : ObjectHandlerImpl.getDefault().getObjects().values()) {
            typeIDs.add(currentTypeAndSubtypeID.getFirst());
        }
        ArrayList<String> typeIDOptions = new ArrayList<>();
        for (Integer currentTypeID : typeIDs) {
            typeIDOptions.add(String.valueOf(currentTypeID));
        }
        return typeIDOptions;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getDescription() {
        return description;
    }

    public String getDataType() {
        return dataType;
    }

    public boolean isNumberDataType() {
        return numberDataType;
    }

    public Number getMinValue() {
        return minValue;
    }

    public Number getMaxValue() {
        return maxValue;
    }

    /**
     * @return the default value as text, or null if there is none
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * @return the proposed values; empty if there are none
     */
    public ArrayList<String> getOptions() {
        return options;
    }
}
