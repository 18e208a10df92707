package org.dorvavik.converter.converters.v_3_4_14.CommunicationObjects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.dorvavik.utilities.FileLogger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <code>Variable</code> represents Single Variables.<br>
 */

public class Variable {
    // ----------------------------------------------------------------------------------------
    // ------------------------------------- CONSTANTS -----------------------------------------
    // ----------------------------------------------------------------------------------------

    // XML-Tags
    private final static String XML_ATTRIBUTE_ACCESS_TYPE = "AccessType";
    private final static String XML_ATTRIBUTE_DATA_TYPE = "DataType";
    private final static String XML_ATTRIBUTE_GROUP_NAME = "GroupName";
    private final static String XML_ATTRIBUTE_INDEX = "Index";
    private final static String XML_ATTRIBUTE_SUBINDEX = "SubIndex";
    private final static String XML_ATTRIBUTE_NAME = "Name";
    private final static String XML_ATTRIBUTE_OWNER = "Owner";

    private final static String XML_PROPERTY_DESCRIPTION = "Description";

    private final static String PROPERTY_MAXIMUM_LENGTH = "Maximum Length";
    private final static String PROPERTY_MAXIMUM_LENGTH_BITS_NEW = "Maximum Length(in bits)";
    private final static String PROPERTY_MAXIMUM_LENGTH_BYTES_NEW = "Maximum Length(in bytes)";
    private final static String PROPERTY_MAXIMUM_VALUE = "Maximum Value";
    private final static String PROPERTY_MINIMUM_VALUE = "Minimum Value";
    private final static String PROPERTY_DEFAULT_INTEGER_VALUE = "Default Integer Value";
    private final static String PROPERTY_DEFAULT_STRING_VALUE = "Default String Value";

    private final static String PROPERTY_ECU_VARIABLE_INDEX = "ECU Variable Index";
    private final static String PROPERTY_ECU_VARIABLE_SUBINDEX = "ECU Variable SubIndex";
    private final static String PROPERTY_INITIALIZE_VALUE_AS_INVALID = "Initialize Value As Invalid";
    private final static String PROPERTY_REMANENT = "Remanent";
    private final static String PROPERTY_FORCE_WRITING = "Force Writing";

    public final static String PROTOCOL_INTERNALVARIABLE = "InternalVariable";

    // Access-Types
    public final static String ACCESS_RO = "RO";

    // ISO-VARIABLES constants
    public final static int MIN_INDEX_ISO_VT = 0x2F00;
    public final static int MAX_INDEX_ISO_VT = 0x2FFF;

    // All variable constants
    public final static int MIN_INDEX = 0x2F00;
    /**
     * changedVariablePropertyState checks the same bounds as the literals 0x2F00 and 0x5FFF, so
     * editing MIN_INDEX or MAX_INDEX does not change that check.
     */
    public final static int MAX_INDEX = 0x5FFF;

    // ----------------------------------------------------------------------------------------
    // ------------------------------------- MEMBERS -------------------------------------------
    // ----------------------------------------------------------------------------------------
    public String name = "";
    /**
     * Attributes missing from the XML leave these defaults (0 or ""); getVariableData never sets
     * name, owner or description.
     */
    public int index = 0;
    public int newIndex = 0;
    public int subIndex = 0;
    public String groupName = "";
    public String accessType = "";
    public String description = "";

    public String protocol = "";
    public int dataType = 0;
    public int owner = 0;
    public int minVal = 0;
    public int maxVal = 0;
    public int defaultVal = 0;
    public int maxLength = 0;
    public int newDataType = 0;

    /**
     * Held as lower-case text; changedVariablePropertyState compares exactly with "true", so "" or
     * any other value counts as not set.
     */
    public String remanent = "";
    public String init_value_invalid = "";

    public Boolean isVarHasSpecialMaxLength = false;

    public Element listOfEventsNode;
    public Node xmlNode;
    // subindex list per index is used to detect double used indices
    private final HashMap<Integer, ArrayList<Integer>> indexToSubindicesMap = new HashMap<>();

    /**
     * Null until getVariableData runs; fixIndexZeroIssue and getVariableByIndexSubIndex throw
     * NullPointerException if called before it.
     */
    public ArrayList<Variable> allVariables;

    // ----------------------------------------------------------------------------------------
    // ------------------------------------ CONSTRUCTOR ----------------------------------------
    // ----------------------------------------------------------------------------------------

    /**
     * Creates an Instance of <code>Variable</code>.
     */
    public Variable() {
    }

    // ----------------------------------------------------------------------------------------
    // ----------------------------- READ PROPERTIES FROM XML -----------------------------------
    // ----------------------------------------------------------------------------------------

    /**
     * <code>getVariableData</code> reads all variable data in the xml-doc and put it in the arraylist.
     *
     * @param projDoc  the xml-Document of the Projekt.
     * @param mappConf node to read variable data from
     */
    public void getVariableData(Document projDoc, Node mappConf) {
        // A fresh list on every call, so a second call replaces the previous variables and does
        // not add to them.
        final ArrayList<Variable> allVar = new ArrayList<>();

        final NodeList varList = mappConf.getChildNodes();

        // Only direct children named "Variable" are read; text nodes and other elements are
        // skipped.
        for (int i = 0; i < varList.getLength(); i++) {
            final Node varNode = varList.item(i);
            final Variable var = new Variable();

            if ("Variable".equals(varNode.getNodeName())) {
                // get attributes

                Node attributeNode = varNode.getAttributes().getNamedItem(XML_ATTRIBUTE_ACCESS_TYPE);
                if (attributeNode != null) {
                    var.accessType = attributeNode.getNodeValue();
                }

                attributeNode = varNode.getAttributes().getNamedItem(XML_ATTRIBUTE_DATA_TYPE);
                if (attributeNode != null) {
                    // Integer.decode takes decimal, "0x"/"#" hex and leading-zero octal, e.g.
                    // "0x2F01" gives 12033 and "010" gives 8. Text that is not a number throws
                    // NumberFormatException, which is not caught here and ends the whole read.
                    var.dataType = Integer.decode(attributeNode.getNodeValue());
                }

                attributeNode = varNode.getAttributes().getNamedItem(XML_ATTRIBUTE_GROUP_NAME);
                if (attributeNode != null) {
                    var.groupName = attributeNode.getNodeValue();
                }

                attributeNode = varNode.getAttributes().getNamedItem(XML_ATTRIBUTE_INDEX);
                if (attributeNode != null) {
                    var.index = Integer.decode(attributeNode.getNodeValue());
                }

                attributeNode = varNode.getAttributes().getNamedItem(XML_ATTRIBUTE_SUBINDEX);
                if (attributeNode != null) {
                    var.subIndex = Integer.decode(attributeNode.getNodeValue());
                }

                // The DOM node is kept so savePropertyDataFromXMLNode can read from it and
                // fixPropertyValue can write back to it.
                var.xmlNode = varNode;

                allVar.add(var);

            }
        }

        allVariables = allVar;
    }

    // ----------------------------------------------------------------------------------------
    // ---------------------- SOLVE SubIndex Zero VARIABLE MISSING ISSUE ----------------------
    // ----------------------------------------------------------------------------------------

    /**
     * Removes variables with duplicated index/subindex from the variable list and creates the
     * missing subindex "0" variables for indices from 0x3000 on.
     *
     * @param LOGGER Logger to document fixing
     * @return Array of created variables
     */
    public ArrayList<Variable> fixIndexZeroIssue(FileLogger LOGGER) {
        // nested function-level variables:
        Variable subindex0var;
        int highestSubindexUsed;
        ArrayList<Variable> allCreatedSubIndex0Variables = new ArrayList<>();

        // run through allVariables once and remove duplicated subindizes by creating a subindex map
        // and iterate through that map, so that we can reduce the time using .contains(:Variable) on
        // arraylist
        Variable[] variableArray = allVariables.toArray(new Variable[allVariables.size()]);
        // Iterates over an array copy because allVariables.remove inside a loop over the list
        // itself would throw ConcurrentModificationException.
        for (Variable variable : variableArray) {
            int idx = variable.index;
            int subindex = variable.subIndex;
            ArrayList<Integer> subindices = indexToSubindicesMap.get(idx);
            if (subindices == null) {
                subindices = new ArrayList<>();
                indexToSubindicesMap.put(idx, subindices);
            }
            if (!subindices.contains(subindex)) {
                subindices.add(subindex);
            } else {
                // Variable does not override equals here, so remove drops this exact instance; the
                // first variable of each index/subindex pair in document order is kept and later
                // ones go.
                allVariables.remove(variable);
            }
        }

        // run through subindices hashmap (indexToSubindicesMap) once

        // iterate through hashmap elements
        for (Integer idx : indexToSubindicesMap.keySet()) {
            // HashMap key order is unspecified, so the created variables and their log lines come
            // out in no particular index order.
            ArrayList<Integer> subindices = indexToSubindicesMap.get(idx);

            // initialize variables
            subindex0var = getVariableByIndexSubIndex(idx, 0); // get variable-subindex0 if exist

            // check if we need to create subindex0 variable
            // only for INDICES>=0x3000 - missing Index0 Variable
            if ((subindices.size() >= 1)
                    && (idx >= 0x3000)
                    && (subindex0var == null)) {
                // get highest subindex
                Collections.sort(subindices);
                // After sorting, the last entry is the highest subindex, e.g. [3, 1, 2] gives 3,
                // which becomes the default value of the new subindex 0.
                highestSubindexUsed = subindices.get(subindices.size() - 1);

                // create & add subindex-0-variable if not exist
                if (subindex0var == null) {
                    if (Integer.toHexString(idx).equals("4010")) {
                        System.out.println("Index 4010");
                    }
                    // The new variable is only returned and not added to allVariables; it has no
                    // xmlNode, so the property read and write methods return false for it.
                    subindex0var = new Variable();
                    subindex0var.index = idx;
                    subindex0var.subIndex = 0;
                    // Lower-case hex without prefix, e.g. index 0x3A0B gives "INDEX_3a0b".
                    subindex0var.name = "INDEX_" + Integer.toHexString(idx);
                    subindex0var.description = "";
                    subindex0var.groupName = "Common";
                    subindex0var.protocol = PROTOCOL_INTERNALVARIABLE;
                }

                // set defaults
                subindex0var.minVal = 1;
                // Range 1..254; the default is the highest subindex found for this index.
                subindex0var.maxVal = 254;
                subindex0var.defaultVal = highestSubindexUsed;
                subindex0var.maxLength = 8;
                subindex0var.newDataType = 8;
                subindex0var.accessType = ACCESS_RO;
                subindex0var.owner = 1;
                // Written as lower-case "false" to match what savePropertyDataFromXMLNode stores,
                // so changedVariablePropertyState leaves these unchanged.
                subindex0var.remanent = "false";
                subindex0var.init_value_invalid = "false";
                subindex0var.isVarHasSpecialMaxLength = false;

                // finally add created object
                allCreatedSubIndex0Variables.add(subindex0var);

                // log it
                LOGGER.log("\tVariable " + subindex0var.name + " is created successfully ...");

            }
        }
        // Empty when every index from 0x3000 on already has subindex 0; the caller has to insert
        // these variables itself.
        return allCreatedSubIndex0Variables;
    }

    /**
     * Private function to get variable from current variable list by index & subindex
     *
     * @param index    index of the searched variable
     * @param subIndex subindex of the searched variable
     * @return Variable-Object with index & subindex if found, null otherwise
     */
    private Variable getVariableByIndexSubIndex(int index, int subIndex) {
        Variable myVar = null;
        // Linear scan returning the first match in list order; called once per distinct index, so
        // the cost grows with indices times variables.
        for (Variable variable : allVariables) {
            if (variable.index == index && variable.subIndex == subIndex) {
                myVar = variable;
                break;
            }
        }
        return myVar;
    }

    /**
     * Private function to get next available subindex for new variable-subindex0 creation
     *
     * @param subIndexes arraylist with current variable-subindexes
     * @return the next available subindex within current variable-subindex-array
     */
    private int getNextUniqueAvailableSubIndex(ArrayList<Integer> subIndexes) {
        HashMap<Integer, Integer> indexMap = new HashMap<>();

        int mapIndex = 0;

        for (mapIndex = 0; mapIndex < subIndexes.size() - 1; mapIndex++) {
            indexMap.put(subIndexes.get(mapIndex), subIndexes.get(mapIndex));
        }

        for (mapIndex = 0; indexMap.containsKey(mapIndex); mapIndex++) {
        }

        return mapIndex;
    } // end private int getNextUniqueAvailableSubIndex(ArrayList:subIndexes)

    /**
     * Function to get a value as hex string.
     *
     * @param value the value to generate the hex string for.
     * @return a hex string representing the given value.
     */
    public String valueToHexString(final int value) {
        // Upper-case hex with prefix, e.g. 12033 gives "0x2F01"; negative values show the
        // two's-complement form, -1 gives "0xFFFFFFFF".
        return "0x" + Integer.toHexString(value).toUpperCase();
    }

    /**
     * Returns the first element among the given child nodes, or the first child if none is an
     * element.
     */
    private static Node firstElementOrFirst(NodeList children) {
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return children.item(i);
            }
        }
        return children.item(0);
    }

    /**
     * <code>savePropertyDataFromXMLNode()</code>
     * Save property-data as variable-value.
     * Sorth out all Property-subTags and save them as Variable-Data.
     * <p/>
     * Save (in current Version):
     * - "Initialize Value As Invalid"
     * - "Remanent"
     * <p/>
     * <p/>
     * This Property will be read and saved in Project-Variable-Object (Variable).
     *
     * @return Boolean
     */
    public boolean savePropertyDataFromXMLNode() {
        // returnValue
        boolean returnValue = true;

        // ----------- Check! -----------
        if (xmlNode == null) {
            returnValue = false;
        }

        // ----------- Check DONE -----------
        if (returnValue) {
            Node properties_tag;
            NodeList properties;
            NodeList property_list;

            // Init
            properties = xmlNode.getChildNodes();
            if (properties != null && properties.getLength() >= 1) {
                // Variable has properties

                properties_tag = firstElementOrFirst(properties);
                // The first child element is used as the properties container whatever its name;
                // without a child element the child list is empty and false is returned.
                property_list = properties_tag.getChildNodes();

                if (property_list != null && property_list.getLength() >= 1) {
                    // --- Variable has Property-Tags ---

                    Node property;
                    Node attribute_name;
                    Node attribute_value;

                    // Children of the container that are not elements are skipped.
                    for (int indexProp = 0; indexProp < property_list.getLength(); indexProp++) {
                        // --- Property ---
                        property = property_list.item(indexProp);
                        if (property == null) {
                            System.out.println("Conversion: Variable::savePropertyDataFromXMLNode() => Variable(" + name + ") has no Property-Tags");
                            returnValue = false;

                            return returnValue;
                        }
                        if (property.getNodeType() != Node.ELEMENT_NODE) {
                            continue; // Next
                        }

                        // - get Property-Name & Property-Value
                        attribute_name = property.getAttributes().getNamedItem(XML_ATTRIBUTE_NAME);
                        attribute_value = property.getAttributes().getNamedItem("Value");

                        if (attribute_name == null) {
                            // NO Nametag in ProtertyNode
                            continue; // Next
                        }

                        if (attribute_value == null) {
                            // NO Valuetag in ProtertyNode
                            continue; // Next
                        }

                        // Save Property for ...
                        if (attribute_name.getNodeValue().equals(PROPERTY_INITIALIZE_VALUE_AS_INVALID)) {
                            // Lower-cased so "TRUE" or "True" match "true" later; if a property
                            // name occurs twice, the last value wins.
                            this.init_value_invalid = attribute_value.getNodeValue().toLowerCase();
                        }
                        if (attribute_name.getNodeValue().equals(PROPERTY_REMANENT)) {
                            this.remanent = attribute_value.getNodeValue().toLowerCase();
                        }
                    } // end For - Properties
                } else {
                    System.out.println("Conversion: Variable::savePropertyDataFromXMLNode() => Variable(" + name + ") has no Properties-Tag");
                    returnValue = false;
                }
            } else {
                System.out.println("Conversion: Variable::savePropertyDataFromXMLNode() => Variable(" + name + ") has no Child-Tags");
                returnValue = false;
            }
        }
        // Also true when neither property is present; the fields then keep their earlier values
        // ("" by default).
        return returnValue;
    }//END: savePropertyDataFromXMLNode()

    /**
     * <code>changedVariablePropertyState()</code>
     * Change Data-State of Property - from "true" to "false".
     * <p/>
     * Only for variables within MIN_INDEX..MAX_INDEX having both "Remanent" and
     * "Initialize Value As Invalid" set to "true".
     * <p/>
     * Change from ("true" to "false") (in current Version):
     * - "Initialize Value As Invalid"
     * - "Remanent" (only for subindex 0 of records)
     * <p/>
     *
     * @return Boolean
     */
    public boolean changedVariablePropertyState(boolean isRecord, FileLogger LOGGER) {
        // returnValue
        boolean returnValue = false;

        // ----------- Check! -----------

        // - Check only Variables (not for scalware commands)
        if ((index < 0x2F00 || index > 0x5FFF)) {
            // Indices outside 0x2F00..0x5FFF (inclusive) are never changed and give false.
            return returnValue;
        }

        // Change Property-Values of Variable-Xmldata temporarly by saving it to Variable-DataSet
        if ((this.remanent.equals("true") && this.init_value_invalid.equals("true"))) {
            // "Remanent" is reset only for subindex 0 of a record; every other variable keeps it
            // and only has "Initialize Value As Invalid" cleared.
            if (isRecord && subIndex == 0) {
                this.remanent = "false";
                LOGGER.log("\tVariable (" + valueToHexString(index) + ", " + valueToHexString(subIndex) + "): Changed value of property \"Remanent\"  to \"false\".");
            }
            this.init_value_invalid = "false";
            LOGGER.log("\tVariable (" + valueToHexString(index) + ", " + valueToHexString(subIndex) + "): Changed value of property \"Initialize Value as Invalid\"  to \"false\".");
            // Only the fields change here; fixPropertyValue must run afterwards to put the values
            // into the XML.
            returnValue = true;

        }

        return returnValue;
    }//END:changedVariablePropertyState()

    /**
     * <code>fixPropertyValue()</code>
     * Writes the stored values for property init_value and remanent back to the xml node.
     * <p/>
     * Fix stored values of Property of:
     * - "Initialize Value As Invalid"
     * - "Remanent"
     * <p/>
     *
     * @return Boolean (Value returnValue)
     */
    public boolean fixPropertyValue() {
        // returnValue
        boolean returnValue = true;

        // ----------- Check! -----------
        if (xmlNode == null) {
            returnValue = false;
        }

        // ----------- Check DONE -----------
        if (returnValue) {
            Node properties_tag;
            Node property;
            NodeList properties;
            NodeList property_list;
            Node attribute_name;
            Node attribute_value;

            // Init
            properties = xmlNode.getChildNodes();
            if (properties != null && properties.getLength() >= 1) {
                // Variable has properties

                properties_tag = firstElementOrFirst(properties);
                property_list = properties_tag.getChildNodes();

                if (property_list != null && property_list.getLength() >= 1) {
                    // --- Variable has Property-Tags ---

                    for (int indexProp = 0; indexProp < property_list.getLength(); indexProp++) {
                        // --- Property ---
                        property = property_list.item(indexProp);
                        if (property == null || property.getNodeType() != Node.ELEMENT_NODE) {
                            continue; // Next
                        }

                        // - get Property-Name & Property-Value
                        attribute_name = property.getAttributes().getNamedItem(XML_ATTRIBUTE_NAME);
                        attribute_value = property.getAttributes().getNamedItem("Value");

                        if (attribute_name == null) {
                            continue; // Next
                        }

                        if (attribute_value == null) {
                            continue; // Next
                        }

                        // Save Property
                        if (attribute_name.getNodeValue().equals(PROPERTY_INITIALIZE_VALUE_AS_INVALID)) {
                            // Writes whatever the field holds; without an earlier
                            // savePropertyDataFromXMLNode the field is "" and the XML value is
                            // overwritten with "".
                            attribute_value.setNodeValue(this.init_value_invalid);
                            returnValue = true; // changed data
                        }
                        if (attribute_name.getNodeValue().equals(PROPERTY_REMANENT)) {
                            attribute_value.setNodeValue(this.remanent);
                            returnValue = true; // changed data
                        }

                    } // end For - Properties
                }
            }
        }

        // True whenever xmlNode is set, whether or not any property was matched.
        return returnValue;
    }//END:fixPropertyValue()
}
