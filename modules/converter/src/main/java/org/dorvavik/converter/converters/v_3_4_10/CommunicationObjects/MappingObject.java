/*
 * Reads variable-mapping entries from an XML DOM node into VariableMapping records that subclasses
 * inherit. getVariableMappingData walks the direct children of the given node and turns each
 * element named VarMapped into a VariableMapping. Each record starts from that class's defaults
 * and is overwritten only by the attributes that are present. When the walk ends, the new list
 * replaces allMappedVariables. Every value is kept as the raw attribute string, with no parsing or
 * checking, so callers such as Integer.decode may still fail on bad text.
 */
package org.dorvavik.converter.converters.v_3_4_10.CommunicationObjects;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MappingObject {
    /**
     * Stays null until getVariableMappingData runs. Each call replaces the list with a new one
     * rather than appending to it.
     */
    public ArrayList<VariableMapping> allMappedVariables;

    /**
     * getNamedItem matches these attribute names exactly and case-sensitively, so a differently
     * spelled attribute is treated as absent.
     */
    private static final String XML_ATTRIBUTE_CONST_VALUE = "ConstantValue";
    private static final String XML_ATTRIBUTE_GROUPE_NAME = "GroupName";
    private static final String XML_ATTRIBUTE_INDEX = "Index";
    private static final String XML_ATTRIBUTE_SUBINDEX = "SubIndex";
    private static final String XML_ATTRIBUTE_IS_CONSTANT = "IsConstant";
    private static final String XML_ATTRIBUTE_LENGTH = "Length";
    private static final String XML_ATTRIBUTE_MASK = "Mask";
    private static final String XML_ATTRIBUTE_OFFSET1 = "Offset1";
    private static final String XML_ATTRIBUTE_OFFSET2 = "Offset2";
    private static final String XML_ATTRIBUTE_SCALE = "Scale";
    private static final String XML_ATTRIBUTE_SHIFT_BITS = "ShiftBits";
    private static final String XML_ATTRIBUTE_START_BYTE = "StartByte";
    private static final String XML_ATTRIBUTE_START_BIT = "StartBit";

    /**
     * The function fill the allMappedVariables.
     * @param projDoc XML-Document for archived projekt.xml-file.
     * @param mappConfNode Node which contains all variable mappings (for the current PDO).
     */
    public void getVariableMappingData(Document projDoc, Node mappConfNode) {
        // Entries are collected locally and assigned only after the loop finishes. If the loop
        // throws, allMappedVariables keeps its earlier value.
        ArrayList<VariableMapping> allVarMapping = new ArrayList<>();
        VariableMapping varMapping;
        Node attributeNode = null;

        // getChildNodes returns only direct children, including whitespace text nodes and
        // comments. Those fall through the name check below.
        NodeList varMappingList = mappConfNode.getChildNodes();

        for (int i = 0; i < varMappingList.getLength(); i++) {
            Node varMappingNode = varMappingList.item(i);
            varMapping = new VariableMapping();
            // getNodeName includes any namespace prefix, so an element written as x:VarMapped does
            // not match. Putting the literal first also keeps the comparison from throwing.
            if ("VarMapped".equals(varMappingNode.getNodeName())) {
                // A missing attribute leaves the default in place. For example, an entry without
                // Mask keeps "0xff", and one without Length keeps "0".
                attributeNode = varMappingNode.getAttributes().getNamedItem(MappingObject.XML_ATTRIBUTE_CONST_VALUE);
                if (attributeNode != null) {
                    varMapping.constantValue = attributeNode.getNodeValue();
                }
                attributeNode = varMappingNode.getAttributes().getNamedItem(MappingObject.XML_ATTRIBUTE_GROUPE_NAME);
                if (attributeNode != null) {
                    varMapping.groupName = attributeNode.getNodeValue();
                }
                attributeNode = varMappingNode.getAttributes().getNamedItem(MappingObject.XML_ATTRIBUTE_INDEX);
                if (attributeNode != null) {
                    varMapping.index = attributeNode.getNodeValue();
                }
                attributeNode = varMappingNode.getAttributes().getNamedItem(MappingObject.XML_ATTRIBUTE_IS_CONSTANT);
                if (attributeNode != null) {
                    varMapping.isConstant = attributeNode.getNodeValue();
                }
                attributeNode = varMappingNode.getAttributes().getNamedItem(MappingObject.XML_ATTRIBUTE_LENGTH);
                if (attributeNode != null) {
                    varMapping.length = attributeNode.getNodeValue();
                }
                attributeNode = varMappingNode.getAttributes().getNamedItem(MappingObject.XML_ATTRIBUTE_MASK);
                if (attributeNode != null) {
                    varMapping.mask = attributeNode.getNodeValue();
                }
                attributeNode = varMappingNode.getAttributes().getNamedItem(MappingObject.XML_ATTRIBUTE_OFFSET1);
                if (attributeNode != null) {
                    varMapping.offset1 = attributeNode.getNodeValue();
                }
                attributeNode = varMappingNode.getAttributes().getNamedItem(MappingObject.XML_ATTRIBUTE_OFFSET2);
                if (attributeNode != null) {
                    varMapping.offset2 = attributeNode.getNodeValue();
                }
                attributeNode = varMappingNode.getAttributes().getNamedItem(MappingObject.XML_ATTRIBUTE_SCALE);
                if (attributeNode != null) {
                    varMapping.scale = attributeNode.getNodeValue();
                }
                attributeNode = varMappingNode.getAttributes().getNamedItem(MappingObject.XML_ATTRIBUTE_SHIFT_BITS);
                if (attributeNode != null) {
                    varMapping.shiftBits = attributeNode.getNodeValue();
                }
                attributeNode = varMappingNode.getAttributes().getNamedItem(MappingObject.XML_ATTRIBUTE_START_BIT);
                if (attributeNode != null) {
                    varMapping.startBit = attributeNode.getNodeValue();
                }
                attributeNode = varMappingNode.getAttributes().getNamedItem(MappingObject.XML_ATTRIBUTE_START_BYTE);
                if (attributeNode != null) {
                    varMapping.startByte = attributeNode.getNodeValue();
                }
                attributeNode = varMappingNode.getAttributes().getNamedItem(MappingObject.XML_ATTRIBUTE_SUBINDEX);
                if (attributeNode != null) {
                    varMapping.subIndex = attributeNode.getNodeValue();
                }
                // Entries are added in document order. Duplicates with the same Index and SubIndex
                // are kept as separate records.
                allVarMapping.add(varMapping);
            }
        }

        // A node with no VarMapped children yields an empty list, not null.
        this.allMappedVariables = allVarMapping;
    }

}
