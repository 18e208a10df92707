package org.dorvavik.converter.converters.v_3_9_X.variableMapping.dataType;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class keeps the information of the each mapping objects(If there is any).
 * Function of this class is adding the mapping length property to the mapping objects.
 * 
 *
 */
public class MappingObject {

	/**
	 * holds reference to the PGN/FNN object node.
	 */
	private final Node					mappingObjectNode;
	/**
	 * holds the PGN object id
	 */
	private String						objectID					= "";
	/**
	 * holds the PGN object type
	 */
	private String						pgnType						= "";
	/**
	 * holds the PGN object name.
	 */
	private String						pgnName						= "";
	/**
	 * holds the mapping variable type.
	 */
	private final String				mappingVariableType			= "";
	/**
	 * holds the protocol name that belongs to the PGN object.
	 */
	private String						protocolName				= "";
	/**
	 * boolean value to define the mapping variable type. If mapping variable type is length, it will set as true, otherwise false.
	 */
	private boolean						isLengthMapping;
	/**
	 * The mapping bit direction.
	 */
	private boolean						littleEndian				= false;
	/**
	 * will be used to hold the mapping length. Mapping Length will be the value of: The location of the last mapped varible from the
	 * nibble or bit at(MSB-LSB direction).
	 */
	private int							mappingLength				= 0;
	/**
	 * The list that holds kth following {@link VariableMapping} objects in the MSB/LSB oder, where is k is the number of variables
	 * that are mapped in the given PGN object.
	 */
	private final ArrayList<VariableMapping>	allMappedVariables;

	private final Document				projectDocument;

	/**
	 * init runs here, so the node is read at construction. A null node leaves every field at its
	 * default and the list empty.
	 */
	public MappingObject(Document projDoc, Node mappingObjectNode, String protocolName) {
		this.mappingObjectNode = mappingObjectNode;
		this.protocolName = protocolName;
		this.projectDocument = projDoc;
		allMappedVariables = new ArrayList<>();
		init();
	}

	public int getMappingLength() {
		return mappingLength;
	}

	public void setMappingLength(int mappingLength) {
		this.mappingLength = mappingLength;
	}

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public String getPgnName() {
		return pgnName;
	}

	public void setPgnName(String pgnName) {
		this.pgnName = pgnName;
	}

	public String getPgnType() {
		return pgnType;
	}

	public void setPgnType(String pgnType) {
		this.pgnType = pgnType;
	}

	public Node getMappingObjectNode() {
		return mappingObjectNode;
	}

	/**
	 * The result depends on the last entry in document order. Little endian, with bytePos 2,
	 * bitPos 3 and length 10: (2-1)*8+3+9 = 20 bits, and (20+7)/8 = 3 bytes. Otherwise it is the
	 * last bytePos. With no mappings it is 0.
	 */
	public void setMappingLength() {
		mappingLength = 0;
		if (allMappedVariables != null && !allMappedVariables.isEmpty()) {
			int lengthBits = 0;
			VariableMapping lastVarMap = allMappedVariables.get(allMappedVariables.size() - 1);
			if (littleEndian) {
				lengthBits = (lastVarMap.bytePos - 1) * 8 + lastVarMap.bitPos + (lastVarMap.length - 1);
				mappingLength = (lengthBits + 7) / 8;
			} else {
				mappingLength = lastVarMap.bytePos;
			}
		}
		// Each call appends one more Property node, even when called a second time.
		updateMappingNode();
	}

	public boolean isLengthMapping() {
		return isLengthMapping;
	}

	/**
	 * Init the given {@link MappingObject}, by setting object based variables and load the {@link VariableMapping} objects.
	 */
	private void init() {
		if (mappingObjectNode != null) {
			Node pgnObject = mappingObjectNode;
			if (pgnObject.getNodeName().equals("Object")) {
				// An Object node must carry ID, Name and Type attributes, or getNamedItem returns
				// null and this throws.
				objectID = pgnObject.getAttributes().getNamedItem("ID").getNodeValue();
				pgnName = pgnObject.getAttributes().getNamedItem("Name").getNodeValue();
				pgnType = pgnObject.getAttributes().getNamedItem("Type").getNodeValue();
				NodeList propertiesList = pgnObject.getChildNodes();
				for (int propertiesIndex = 0; propertiesIndex < propertiesList.getLength(); propertiesIndex++) {
					Node propertiesObject = propertiesList.item(propertiesIndex);
					if (propertiesObject.getNodeName().equals("Properties")) {
						NodeList propertyList = propertiesObject.getChildNodes();
						for (int propertyIndex = 0; propertyIndex < propertyList.getLength(); propertyIndex++) {
							Node propertyObject = propertyList.item(propertyIndex);
							// Expects every child of Properties to be an element with a Name
							// attribute. Other names fall through unchanged.
							switch (propertyObject.getAttributes().getNamedItem("Name").getNodeValue()) {
							case "Mapping Variable Type":
								String mappingVariableTypeString = propertyObject.getAttributes().getNamedItem("Value")
										.getNodeValue();
								// Matched case-insensitively, so "length" and "LENGTH" also count.
								isLengthMapping = mappingVariableTypeString.equalsIgnoreCase("Length");
								break;
							case "Little Endian":
								String littleEndianString = propertyObject.getAttributes().getNamedItem("Value")
										.getNodeValue();
								littleEndian = littleEndianString.equalsIgnoreCase("true");
								break;
							}
						}
					}
				}

			}

			// Variable mappings are loaded only for length mapping. Otherwise the list stays empty
			// and the written length is 0.
			if (isLengthMapping) {
				getVarMappings();
			}
		}
	}

	/**
	 * Get the variable mappings (sub child of "VariableMappings") and set the start byte, start bit and length for the given
	 * {@link VariableMapping} object.
	 */
	private void getVarMappings() {
		NodeList objectChildrenList = mappingObjectNode.getChildNodes();
		for (int index = 0; index < objectChildrenList.getLength(); index++) {
			Node variableMappingsList = objectChildrenList.item(index);
			if (variableMappingsList.getNodeName().equals("VariableMappings")) {
				// found the "VariableMappings" node
				NodeList varMappingList = variableMappingsList.getChildNodes();
				for (int varIndex = 0; varIndex < varMappingList.getLength(); varIndex++) {
					Node varMapNode = varMappingList.item(varIndex);
					if (varMapNode.getNodeName().equals("VarMapped")) {
						VariableMapping varMappingObject = new VariableMapping();
						// StartByte, StartBit and Length must be present and numeric; parseInt
						// throws NumberFormatException otherwise.
						varMappingObject.bytePos = Integer.parseInt(varMapNode.getAttributes().getNamedItem("StartByte")
								.getNodeValue());
						varMappingObject.bitPos = Integer.parseInt(varMapNode.getAttributes().getNamedItem("StartBit")
								.getNodeValue());
						varMappingObject.length = Integer.parseInt(varMapNode.getAttributes().getNamedItem("Length")
								.getNodeValue());
						// Kept in document order, which setMappingLength relies on to pick the
						// last variable.
						addVariableMaping(varMappingObject);
					}
				}

			}
		}

	}

	/**
	 * Keep the mapped variables in the list (kth variable mappings)
	 * 
	 * @param varMappingObject
	 */
	private void addVariableMaping(VariableMapping varMappingObject) {
		allMappedVariables.add(varMappingObject);

	}

	/**
	 * Create and append the mapping length node in the given object node.
	 */
	private void updateMappingNode() {

		Element propMappingLengthNode = projectDocument.createElement("Property");
		propMappingLengthNode.setAttribute("Name", "Mapping Length (in Byte)");
		propMappingLengthNode.setAttribute("Type", "int");
		propMappingLengthNode.setAttribute("Value", "" + mappingLength);

		NodeList objectNodeChildrenList = mappingObjectNode.getChildNodes();
		for (int index = 0; index < objectNodeChildrenList.getLength(); index++) {
			Node propertiesNode = objectNodeChildrenList.item(index);
			if (propertiesNode.getNodeName().equals("Properties")) {
				// appendChild moves a node that already has a parent, so with several Properties
				// children the one element ends up only in the last.
				propertiesNode.appendChild(propMappingLengthNode);
			}
		}

	}
}
