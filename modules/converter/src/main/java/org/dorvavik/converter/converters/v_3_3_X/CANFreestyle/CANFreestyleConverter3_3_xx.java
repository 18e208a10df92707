/*
 * Converts the CAN Freestyle parts of an older project XML DOM into the newer element layout,
 * reading the old tags and building new elements in the same Document without attaching them.
 * Results pass through plain holder objects: port configurations, transmit sequences, variables
 * and CAN ID masks are parsed first, then turned into elements. Two lists are shared across calls.
 * convertPortProtocolConfiguration fills allFreeStyleInstances, which getCANFreestyleECUIDOnPort
 * reads, so it must run before transmit sequences or variables are parsed. convertCANIDMasksList
 * fills allCANIDMasks, which both mask-number lookups read. Unique IDs, mapping objects and ECU
 * lookups come from the enclosing Converter_3_3_X instance.
 */
package org.dorvavik.converter.converters.v_3_3_X.CANFreestyle;

import java.util.ArrayList;

import org.dorvavik.converter.converters.v_3_3_X.Converter_3_3_X;
import org.dorvavik.utilities.FileLogger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds per-conversion state, so one instance should serve a single project document at a time;
 * the nested holder classes are inner classes and need an instance of this class to be created.
 */
public class CANFreestyleConverter3_3_xx {

	/////////////////////////////////////////////////////////////////////////////
	//  private class level declarations ...
	/////////////////////////////////////////////////////////////////////////////
	private static final String OBJECT = "Object";
	public static final String ATTR_ID = "ID";
	public static final String ATTR_NAME = "Name";
	private static final String ATTR_TYPE = "Type";
	private static final String PROPERTY_SEQUENCE_ID = "Sequence ID";
	private static final String PROPERTY_SEQUENCE_DESCRIPTION = "Sequence Description";
	private static final String PROPERTY_SEQUENCE_NAME = "Sequence Name";
	private static final String PROPERTY_PERIODIC_TRANSMIT = "Periodic Transmit (0 - means no repetition) ms";
	private static final String PROPERTY_SELECT_VARIABLE = "Select Variable";
	private static final String PROPERTY_REQUEST_MESSAGE = "Request Message";
	private static final String ATTR_MESSAGE_LENGTH = "Message Length";
	private static final String RECEIVE_REQUEST_DATA_BYTES = "ReceiveRequestDataBytes";
	private static final String ATTR_DATA_PAGE = "Data_Page";
	private static final String PROPERTY_BYTE = "Byte";
	private static final String ATTR_MASK = "Mask";
	private static final String ATTR_NUMBER = "Number";
	private static final String ATTR_VALUE = "Value";
	private static final String ATTR_PGN_ID = "PGN_ID";
	private static final String ATTR_SOURCE_ECU_ID = "Source_ECU_ID";
	private static final String VARIABLE_MAPPINGS = "VariableMappings";
	private static final String VARIBLE = "Variable";
	private static final String ATTR_INDEX = "Index";
	private static final String ATTR_SUB_INDEX = "SubIndex";
	private static final String ATTR_START_BYTE = "StartByte";
	private static final String ATTR_START_BIT = "StartBit";
	private static final String ATTR_CONST_VALUE = "ConstantValue";
	private static final String ATTR_IS_CONSTANT = "IsConstant";
	private static final String ATTR_LENGTH = "Length";
	private static final String ATTR_OFFSET = "Offset";
	private static final String ATTR_SCALE = "Scale";
	private static final String ATTR_SHIFT_BITS = "ShiftBits";
	private static final String ATTR_RECEIVE_FROM = "ReceiveFrom";
	/**
	 * Matched exactly as it is spelled in the source XML when reading a transmit sequence;
	 * PROPERTY_PERIOD_NEW is the key written by createTransmitSequenceNode.
	 */
	private static final String PROPERTY_PERIOD_OLD = "Period(0 means no repetetion)";
	private static final String PROPERTY_PERIOD_NEW = "Period (0 means no repetition)";
	private static final String ATTR_REQUEST_MSG_CAN_ID_TYPE = "CANIDType";
	private static final String ATTR_REQUEST_MSG_CAN_ID = "CANID";
	private static final String ATTR_REQUEST_MSG_CAN_ID_MASK = "CANIDMask";
	private static final String ATTR_REQUEST_MSG_DATA_BYTES = "Data";
	private static final String ATTR_REQUEST_MSG_DATA_MASK = "Mask";
	private static final String ATTR_REQUEST_MSG_LENGTH = "MessageLength";
	
	private static final String PROPERTY_REQUEST_MSG_TRANSMISSION_PERIOD = "Request Message Transmission Period";
	private static final String PROPERTY_REQUEST_MSG_SEND_REQUEST_ON = "Send Request On";
	
	
	public static final String ATTR_PROTOCOL = "Protocol";
	public static final String ATTR_PORT_TYPE = "PortType";
	public static final String ATTR_PORT_NO = "PortNumber";
	
	public static final String PROPERTY_ATTR_NAME = "Name";
	public static final String PROPERTY_ATTR_TYPE = "Type";
	public static final String PROPERTY_ATTR_VALUE = "Value";
			
	private static final String PROPERTY_OBJECT_TYPE = "Object Type";
	public static final String PROPERTY_NAME = "Name";
	private static final String PROPERTY_MAPPING_OBJECTS_LIST = "MappedObjectsList";
	private static final String PROPERTY_MAPPING_OBJECTS = "Mapping Objects";
	private static final String PROPERTY_MAPPING_OBJECT_DESCRIPTION = "Mapping Object Description";
	private static final String PROPERTY_MAPPING_OBJECT_NAME = "Mapping Object Name";
	private static final String PROPERTY_REQUEST_MESSAGE_TO_TRANSMIT = "Request Message To Transmit";
	private static final String PROPERTY_REQUEST_MESSAGE_TYPE = "RequestMessage";
	
	private static final String ATTR_DATA = "Data";
	
	
	private static final String PROPERTY_RECEIVE_FROM = "Receive From";
	private static final String ATTR_GROUP_NAME = "GroupName";
	private static final String ATTR_OFFSET_1 = "Offset1";
	private static final String ATTR_OFFSET_2 = "Offset2";
	private static final String PROPERTY_SEND_REQUEST_ON = "Send Request On";
	private static final String PROPERTY_VARIABLE_MAPPING = "Variable Mapping";
	private static final String PROPERTY_MAPP_CONF = "MappingConf";
	
	/**
	 * Filled by getCANIDMaskDataFromOldXML and then swapped for its de-duplicated list;
	 * getCANIDMaskNewNumber and getCANIDMaskNewNumberForFullMask read only this list.
	 */
	private ArrayList<CANIDMask> allCANIDMasks = new ArrayList<>();
	private final String PROPERTY_DESCRIPTION = "Description";
	/**
	 * Stays null until convertPortProtocolConfiguration runs, and getCANFreestyleECUIDOnPort
	 * iterates it directly, so that method throws a NullPointerException if it is called first.
	 */
	private ArrayList<Converter_3_3_X.CANFreestyleProtocolInstanceConfiguration> allFreeStyleInstances;
	/**
	 * Supplies unique IDs, the table of mapping objects and ECU lookups, and is needed to create
	 * its inner CANFreestyleProtocolInstanceConfiguration objects.
	 */
	private final Converter_3_3_X converter_3_3_xx;

	
	/**
	 * Constructor
	 * @param converter_3_3_xx
	 */
	public CANFreestyleConverter3_3_xx(Converter_3_3_X converter_3_3_xx) {
		this.converter_3_3_xx = converter_3_3_xx;
	}
	
	/**
	 * No CANFreestyle tag is produced.
	 * @param projDoc
	 * @return always null
	 */
	public Node convertCANFreestyleTag(Document projDoc) {
		return null;
	}
	
	/**
	 * Returns null when the document has no Transmit_Sequences_List. Otherwise the array has one
	 * slot per child node of the list, and slots for text nodes, other child tags or other
	 * protocols stay null, so callers must skip nulls. With several lists the array is rebuilt for
	 * each one, and only the last list's sequences are returned.
	 */
	public Node[] convertCANFreestyleTransmitSeqList(Document projDoc)
	{
		NodeList transmitSequencesList = projDoc.getElementsByTagName("Transmit_Sequences_List");
		Node [] txSeqNode = null;
		for(int i=0 ;i<transmitSequencesList.getLength(); i++)
		{
			Node transmitSequencesNode = transmitSequencesList.item(i);

			if("Transmit_Sequences_List".equals(transmitSequencesNode.getNodeName()))
			{
				NodeList transmitSequenceNodeList = transmitSequencesNode.getChildNodes();
				txSeqNode = new Node[transmitSequenceNodeList.getLength()];			
			
				for(int loop = 0; loop <  transmitSequenceNodeList.getLength(); loop++)
				{
					Node transmitSequenceNode = transmitSequenceNodeList.item(loop);
					
					if("Transmit_Sequence".equals(transmitSequenceNode.getNodeName()))
					{
						// A Transmit_Sequence without a Protocol attribute yields a null node here
						// and throws on the next line.
						Node valueNode = transmitSequenceNode.getAttributes().getNamedItem(ATTR_PROTOCOL);
						String protocol = valueNode.getNodeValue();
						// Needs an exact match, while convertPortProtocolConfiguration accepts any
						// Protocol value that contains this text.
						if(protocol.equals("CANFreeStyle"))
						{
							TransmitSequenceObject transSeqObj = getFreestyleOldTransmitSequenceObjectData(transmitSequenceNode);
							// Stored at the child's own index, so a sequence keeps its position
							// among the list's child nodes.
							txSeqNode[loop] = createTransmitSequenceNode(projDoc, transSeqObj);
						}
					}
				}
			}
		}		
		return txSeqNode;
	}
	
	
	

	/**
	 * Clears and rebuilds allFreeStyleInstances on every call, adding one configuration for each
	 * Port whose Protocol contains "CANFreeStyle". Each owner gets a fresh unique ID, so calling
	 * this twice gives the same ports different owner IDs.
	 */
	public ArrayList<Converter_3_3_X.CANFreestyleProtocolInstanceConfiguration> convertPortProtocolConfiguration(Document projDoc)
	{
		allFreeStyleInstances = new ArrayList<Converter_3_3_X.CANFreestyleProtocolInstanceConfiguration>();
		
		NodeList portProtocolConfigTag = projDoc.getElementsByTagName("PortProtocolConfiguration");
		for(int i=0 ;i<portProtocolConfigTag.getLength(); i++)
		{
			Node portProtocolConfigNode = portProtocolConfigTag.item(i);

			if("PortProtocolConfiguration".equals(portProtocolConfigNode.getNodeName()))
			{
				NodeList portNodeList = portProtocolConfigNode.getChildNodes();
				
				for(int portNo = 0; portNo <  portNodeList.getLength(); portNo++)
				{
					Node portNode = portNodeList.item(portNo);
					
					if("Port".equals(portNode.getNodeName()))
					{
						Node protocolNode = portNode.getAttributes().getNamedItem(ATTR_PROTOCOL);
						String protocol = protocolNode.getNodeValue();
						
						if(protocol.contains("CANFreeStyle"))
						{
							// The configuration type is an inner class of Converter_3_3_X, so it
							// has to be created through the converter instance.
							Converter_3_3_X.CANFreestyleProtocolInstanceConfiguration porotocolInstanceConfig = converter_3_3_xx.new CANFreestyleProtocolInstanceConfiguration();
							porotocolInstanceConfig.protocol = "CANFreestyle";
							
							Node numberNode = portNode.getAttributes().getNamedItem(ATTR_NUMBER);
							int number = Integer.parseInt(numberNode.getNodeValue());
							// Old port numbers start at zero and new ones at one: Number "0"
							// becomes portNo "1", and the owner name below becomes
							// "CAN1:CANFreestyle".
							porotocolInstanceConfig.portNo = Integer.toString(number+1);
							
							Node typeNode = portNode.getAttributes().getNamedItem(ATTR_TYPE);
							String type = typeNode.getNodeValue();
							porotocolInstanceConfig.portType = type;
							
							String description = "This is a CANFreestyle Terminal.";
							porotocolInstanceConfig.description = description;
							
							Owner owner = new Owner();
							owner.description = "";
							owner.id = Integer.toString(converter_3_3_xx.getUniqueID());
							// getCANFreestyleECUIDOnPort matches on portNo, so variables and
							// sequences later find this owner by the same one-based number.
							owner.name = "CAN" + porotocolInstanceConfig.portNo + ":CANFreestyle";
							
							porotocolInstanceConfig.freeStyleOwner =  owner;
							
							allFreeStyleInstances.add(porotocolInstanceConfig);
						}
					}
				}
			}			
		}	
		return allFreeStyleInstances;
	}
	
	/**
	 * Builds a ProtocolInstanceConfig element with a TerminalConfiguration holding Name and
	 * Description properties, plus an OwnerECUConfigurations holding exactly one Owner. The
	 * element is not attached to the document. protoConfig must have freeStyleOwner set, as
	 * convertPortProtocolConfiguration does, or this throws a NullPointerException.
	 */
	public Node createProtocolInstanceConfigurationNode(Document projDoc, Converter_3_3_X.CANFreestyleProtocolInstanceConfiguration protoConfig)
	{
		Element protocolInstanceConfigNode = projDoc.createElement("ProtocolInstanceConfig");
		protocolInstanceConfigNode.setAttribute(ATTR_PROTOCOL, protoConfig.protocol);
		protocolInstanceConfigNode.setAttribute(ATTR_PORT_TYPE, protoConfig.portType);
		protocolInstanceConfigNode.setAttribute(ATTR_PORT_NO, protoConfig.portNo);
		
		Element terminalConfigNode = projDoc.createElement("TerminalConfiguration");
		
		Element propertiesNode = projDoc.createElement("Properties");
		
		terminalConfigNode.appendChild(propertiesNode);
		
		Element propertyNode_1 = projDoc.createElement("Property");
		propertyNode_1.setAttribute(PROPERTY_ATTR_NAME, "Name");
		propertyNode_1.setAttribute(PROPERTY_ATTR_TYPE, "String");
		// The terminal Name is taken from the document's panel name, not from any field of
		// protoConfig, so every Freestyle terminal in one project gets the same Name.
		propertyNode_1.setAttribute(PROPERTY_ATTR_VALUE, Converter_3_3_X.getOPUSPanelNameFromXML(projDoc));
		propertiesNode.appendChild(propertyNode_1);
		
		Element propertyNode_2 = projDoc.createElement("Property");
		propertyNode_2.setAttribute(PROPERTY_ATTR_NAME, this.PROPERTY_DESCRIPTION);
		propertyNode_2.setAttribute(PROPERTY_ATTR_TYPE, "String");
		propertyNode_2.setAttribute(PROPERTY_ATTR_VALUE, protoConfig.description);
		propertiesNode.appendChild(propertyNode_2);
		
		protocolInstanceConfigNode.appendChild(terminalConfigNode);
		
		Element ownerECUConfigs = projDoc.createElement("OwnerECUConfigurations");
		
			Element ownerTag = projDoc.createElement("Owner");
			ownerTag.setAttribute(ATTR_ID, protoConfig.freeStyleOwner.id);
			ownerTag.setAttribute(ATTR_NAME, protoConfig.freeStyleOwner.name);
			
			ownerECUConfigs.appendChild(ownerTag);
			
				Element ownerPropertiesNode = projDoc.createElement("Properties");
				ownerTag.appendChild(ownerPropertiesNode);
				
					Element ownerNamePropertyNode = projDoc.createElement("Property");
					
					ownerNamePropertyNode.setAttribute(PROPERTY_ATTR_NAME, "Name");
					ownerNamePropertyNode.setAttribute(PROPERTY_ATTR_TYPE, "String");
					ownerNamePropertyNode.setAttribute(PROPERTY_ATTR_VALUE, protoConfig.freeStyleOwner.name);
					
					ownerPropertiesNode.appendChild(ownerNamePropertyNode);
					
					Element ownerPropertyNode = projDoc.createElement("Property");
					
					ownerPropertyNode.setAttribute(PROPERTY_ATTR_NAME, this.PROPERTY_DESCRIPTION);
					ownerPropertyNode.setAttribute(PROPERTY_ATTR_TYPE, "String");
					ownerPropertyNode.setAttribute(PROPERTY_ATTR_VALUE, protoConfig.freeStyleOwner.description);
					
					ownerPropertiesNode.appendChild(ownerPropertyNode);
		
		protocolInstanceConfigNode.appendChild(ownerECUConfigs);
		
		return protocolInstanceConfigNode;
	}
	
	/**
	 * Reads name, description, ID and period as raw strings from the Property children. Mapping
	 * objects are kept only when the outer converter classifies them as "Transmit Object", and
	 * their new IDs are stored. A node that is not a Transmit_Sequence returns an empty object
	 * with every field null.
	 */
	public TransmitSequenceObject getFreestyleOldTransmitSequenceObjectData(Node transmitSequenceNode)
	{
		TransmitSequenceObject transmitSequenceObject = new TransmitSequenceObject();
		
		if("Transmit_Sequence".equals(transmitSequenceNode.getNodeName()))
		{
			NodeList seqObjectPropsList = transmitSequenceNode.getChildNodes();

			for(int loop1 = 0; loop1 <  seqObjectPropsList.getLength(); loop1++)
			{
				Node propertiesNode = seqObjectPropsList.item(loop1);

				if("Properties".equals(propertiesNode.getNodeName()))
				{
					NodeList propertyNodesList = propertiesNode.getChildNodes();

					for(int loop2 = 0; loop2 <  propertyNodesList.getLength(); loop2++)
					{
						Node propertyNode = propertyNodesList.item(loop2);

						if("Property".equals(propertyNode.getNodeName()))
						{
							// Every Property must carry a Name attribute, or the switch below
							// throws a NullPointerException.
							Node propChildNode = propertyNode.getAttributes().getNamedItem(PROPERTY_NAME);
							
							switch (propChildNode.getNodeValue()) {
							case PROPERTY_SEQUENCE_NAME:
							{
								Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
								transmitSequenceObject.name = valueNode.getNodeValue();
							}
							break;
	
							case PROPERTY_SEQUENCE_DESCRIPTION:
							{
								Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
								transmitSequenceObject.description = valueNode.getNodeValue();
							}
							break;
	
							case PROPERTY_SEQUENCE_ID:
							{
								Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
								transmitSequenceObject.sequenceNo = valueNode.getNodeValue();
							}
							break;
							
							// Only the old period key is recognised here, so a sequence that
							// already uses PROPERTY_PERIOD_NEW leaves period null.
							case PROPERTY_PERIOD_OLD:
							{
								Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
								transmitSequenceObject.period = valueNode.getNodeValue();
							}
							break;	
							
							case PROPERTY_MAPPING_OBJECTS:
							{
								NodeList mappingObjectsList = propertyNode.getChildNodes();
								
								for (int index = 0; index < mappingObjectsList.getLength(); index++) 
								{
									Node mappingObjectListNode = mappingObjectsList.item(index);
									
									if("MappedObjectsList".equals(mappingObjectListNode.getNodeName()))
									{
										NodeList mappedObjectList = mappingObjectListNode.getChildNodes();
										// Recreated for each MappedObjectsList, so if a property
										// holds several lists only the IDs from the last one
										// survive.
										transmitSequenceObject.mappingObjectIDList = new ArrayList<String>();
										
										for(int loop4 = 0; loop4 <  mappedObjectList.getLength(); loop4++)
										{
											Node mappedObject =  mappedObjectList.item(loop4);
											
											if("MappedObject".equals(mappedObject.getNodeName()))
											{
												Node numberNode = mappedObject.getAttributes().getNamedItem(ATTR_NUMBER);
												int mappingNo = Integer.parseInt(numberNode.getNodeValue());
												
												Node valueNode = mappedObject.getAttributes().getNamedItem(ATTR_ID);
												String mappingID =  valueNode.getNodeValue();
												// The old ID is parsed as an integer and looked up
												// in the converter's mapping objects. It must
												// resolve to an entry, since objectType is read from
												// the result without a check.
												Converter_3_3_X.MappingObject mappingObj =	converter_3_3_xx.allMappingObjects.get(Integer.parseInt(mappingID));
												String objectType = mappingObj.objectType;
												
												if(objectType.equals("Transmit Object"))
												{
													transmitSequenceObject.mappingObjectIDList.add(mappingObj.newID);
													
													// The list was just added to, so this holds whenever
													// the first stored ID is non-null. Each further
													// transmit object then overwrites transmitTo, and
													// the ECU of the last transmit object wins.
													if(transmitSequenceObject.mappingObjectIDList != null && transmitSequenceObject.mappingObjectIDList.get(0) != null)
													{
														transmitSequenceObject.transmitTo = converter_3_3_xx.getECUIDFromMappingObjectID(transmitSequenceNode.getOwnerDocument(), mappingID, "CANFreeStyle");
													}
												}
											}
										}
										
										// With no transmit object, or no ECU found, the sequence
										// falls back to the owner of the first Freestyle port,
										// which needs convertPortProtocolConfiguration to have
										// run.
										if(transmitSequenceObject.transmitTo == null)
										{
											transmitSequenceObject.transmitTo = getCANFreestyleECUIDOnPort(null);
										}
									}
								}
							}
							break;
							default:
								break;
							}
						}
					}
				}
			}
		}	
		return transmitSequenceObject;	
	}	

	/**
	 * Scans every Variable_Mapped_Object whose ID equals mappingObjectID and returns the value of
	 * its "Object Type" property, or null if none is found. The break leaves only the innermost
	 * loop, so the scan goes on, and a later object or Properties block with the same ID
	 * overwrites the result.
	 */
	public String getObjectTypeFromMappingObjectID(Document projDoc, String mappingObjectID)
	{
		NodeList varMappingObjectsNodeList = projDoc.getElementsByTagName("Variable_Mapped_Objects_List");
		String objectType = null;
		
		for(int i=0 ;i<varMappingObjectsNodeList.getLength(); i++)
		{
			Node varMappedObjectsNode = varMappingObjectsNodeList.item(i);
			
			if("Variable_Mapped_Objects_List".equals(varMappedObjectsNode.getNodeName()))
			{
				NodeList varMappedObjectNodeList = varMappedObjectsNode.getChildNodes();
			
				for(int loop = 0; loop <  varMappedObjectNodeList.getLength(); loop++)
				{
					Node varMappedObjectNode = varMappedObjectNodeList.item(loop);
					
					if("Variable_Mapped_Object".equals(varMappedObjectNode.getNodeName()))
					{
						Node idNode = varMappedObjectNode.getAttributes().getNamedItem(ATTR_ID);
						String id = idNode.getNodeValue();
						
						if(id.equals(mappingObjectID))
						{
							NodeList mappedObjectPropsList = varMappedObjectNode.getChildNodes();
							
							for(int loop1 = 0; loop1 <  mappedObjectPropsList.getLength(); loop1++)
							{
								Node propertiesNode = mappedObjectPropsList.item(loop1);
						
								if("Properties".equals(propertiesNode.getNodeName()))
								{
									NodeList propertyNodesList = propertiesNode.getChildNodes();
						
									for(int loop2 = 0; loop2 <  propertyNodesList.getLength(); loop2++)
									{
										Node propertyNode = propertyNodesList.item(loop2);
						
										if("Property".equals(propertyNode.getNodeName()))
										{
											Node propChildNode = propertyNode.getAttributes().getNamedItem(PROPERTY_NAME);
											
											if(propChildNode.getNodeValue().equals(PROPERTY_OBJECT_TYPE))
											{
												Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
												objectType = valueNode.getNodeValue();
												break;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return objectType;
	}
	
	/**
	 * Builds a Sequence element with Description, Transmit To, Sequence ID and period properties
	 * and a MappingObjects child holding one Object per stored ID. The element is returned
	 * unattached.
	 */
	public Node createTransmitSequenceNode(Document projDoc, TransmitSequenceObject transSeqObj)
	{
		Element seqNode = projDoc.createElement("Sequence");
		seqNode.setAttribute(ATTR_NAME, transSeqObj.name);
		
		Element propertiesNode = projDoc.createElement("Properties");
		seqNode.appendChild(propertiesNode);
		
		Element propertyNode_1 = projDoc.createElement("Property");
		propertyNode_1.setAttribute(PROPERTY_ATTR_NAME, this.PROPERTY_DESCRIPTION);
		propertyNode_1.setAttribute(PROPERTY_ATTR_TYPE, "String");
		propertyNode_1.setAttribute(PROPERTY_ATTR_VALUE, transSeqObj.description);
		propertiesNode.appendChild(propertyNode_1);
		
		Element propertyNode_2 = projDoc.createElement("Property");
		propertyNode_2.setAttribute(PROPERTY_ATTR_NAME, "Transmit To");
		propertyNode_2.setAttribute(PROPERTY_ATTR_TYPE, "Ecu");
		propertyNode_2.setAttribute(PROPERTY_ATTR_VALUE, transSeqObj.transmitTo);
		propertiesNode.appendChild(propertyNode_2);
		
		Element propertyNode_3 = projDoc.createElement("Property");
		propertyNode_3.setAttribute(PROPERTY_ATTR_NAME, "Sequence ID");
		propertyNode_3.setAttribute(PROPERTY_ATTR_TYPE, "int");
		// A fresh unique ID is written rather than the sequenceNo read from the source, so old
		// sequence IDs do not carry over.
		propertyNode_3.setAttribute(PROPERTY_ATTR_VALUE, Integer.toString(converter_3_3_xx.getUniqueID()));
		propertiesNode.appendChild(propertyNode_3);
		
		Element propertyNode_4 = projDoc.createElement("Property");
		// The period value is copied unchanged from the old key to the new key.
		propertyNode_4.setAttribute(PROPERTY_ATTR_NAME, PROPERTY_PERIOD_NEW);
		propertyNode_4.setAttribute(PROPERTY_ATTR_TYPE, "uint");
		propertyNode_4.setAttribute(PROPERTY_ATTR_VALUE, transSeqObj.period);
		propertiesNode.appendChild(propertyNode_4);
		
		Element mappingObjectNode = projDoc.createElement("MappingObjects");
		
		// A sequence with no mapping list still gets an empty MappingObjects element, so the
		// output shape does not change.
		if(transSeqObj.mappingObjectIDList != null)
		{
			for (String mappingObjectIDList1 : transSeqObj.mappingObjectIDList) {
				Element object = projDoc.createElement(OBJECT);
				object.setAttribute(ATTR_ID, mappingObjectIDList1);
				mappingObjectNode.appendChild(object);
			}
		}

		seqNode.appendChild(mappingObjectNode);
		
		return seqNode;
	}
	
	/**
	 * Returns a new, empty ListOfEvents element that is not attached to the document.
	 */
	public Node createDefalutListOfEventsNode(Document projDoc)
	{
		Element listOfEvent = projDoc.createElement("ListOfEvents");
		return listOfEvent;
	}
	
	/**
	 * Writes newNumber, not oldNumber, so references to masks in the output must be translated
	 * through getCANIDMaskNewNumber.
	 */
	private  Node createMaskNode(Document projDoc, CANIDMask canIDMask) {
		Element maskNode = projDoc.createElement("Mask");
		maskNode.setAttribute(ATTR_REQUEST_MSG_CAN_ID_TYPE, canIDMask.canIDType);
		maskNode.setAttribute(ATTR_NAME, canIDMask.name);
		maskNode.setAttribute(ATTR_NUMBER, canIDMask.newNumber);
		maskNode.setAttribute(ATTR_VALUE, canIDMask.value);
		
		return maskNode;
	}

	/**
	 * Calls getCANIDMaskDataFromOldXML, which also replaces allCANIDMasks, so this must run before
	 * either mask-number lookup. The returned CANIDMasksList element is unattached.
	 */
	public Node convertCANIDMasksList(Document projDoc)
	{
		ArrayList<CANIDMask> canIDMaskList = getCANIDMaskDataFromOldXML(projDoc);
		
		Node canIDMasksList = projDoc.createElement("CANIDMasksList");
		
		for (CANIDMask canIDMaskList1 : canIDMaskList) {
			Node maskNode = createMaskNode(projDoc, canIDMaskList1);
			canIDMasksList.appendChild(maskNode);
		}	
		return canIDMasksList;
	}
	
	
	/**
	 * Collects one CANFreeStyleOldVarData for each Variable under a CANFreeStyle element, filling
	 * the request blocks, data type, length and owner from its Properties. A Variable is added
	 * even when it has no properties.
	 */
	public ArrayList<CANFreeStyleOldVarData> getCANFreestyleVarFromOldFormat(Document projDoc)
	{
		NodeList canFreestyleVarTag = projDoc.getElementsByTagName("CANFreeStyle");
		
		ArrayList<CANFreeStyleOldVarData> allOldDataCANFree = new ArrayList<CANFreeStyleOldVarData>();
									
		for (int i = 0; i < canFreestyleVarTag.getLength(); i++) 
		{
			Node intVarNode = canFreestyleVarTag.item(i);
			
			// Only the very first child node is checked, so a whitespace text node before
			// Variables makes this CANFreeStyle element be skipped, and an empty element has no
			// first child and throws.
			if("Variables".equals(intVarNode.getFirstChild().getNodeName()))
			{
				NodeList varNodeList = intVarNode.getFirstChild().getChildNodes();
				
				for(int varNo = 0; varNo < varNodeList.getLength(); varNo++)
				{
					Node varNode = varNodeList.item(varNo);
					
					if("Variable".equals(varNode.getNodeName()))
					{
						CANFreeStyleOldVarData var = new CANFreeStyleOldVarData();
						
						Node indexNode = varNode.getAttributes().getNamedItem(ATTR_INDEX);
						int intIndex = Integer.parseInt(indexNode.getNodeValue());
						// Decimal attributes become hex strings: Index "8192" becomes "0x2000",
						// and SubIndex "1" becomes "0x1".
						var.index = "0x"+Integer.toHexString(intIndex);
						
						Node subIndexNode = varNode.getAttributes().getNamedItem(ATTR_SUB_INDEX);
						int intSubIndex = Integer.parseInt(subIndexNode.getNodeValue());
						var.subIndex = "0x"+Integer.toHexString(intSubIndex);
						
						Node nameNode = varNode.getAttributes().getNamedItem(ATTR_NAME);
						var.name = nameNode.getNodeValue();
						
						Node groupNameNode = varNode.getAttributes().getNamedItem(ATTR_GROUP_NAME);
						var.groupName = groupNameNode.getNodeValue();
						
						Node dataTypeNode = varNode.getAttributes().getNamedItem("DataType");
						// oldDataType has to be read before the properties, because the "Max
						// Length" case below depends on it.
						var.oldDataType = dataTypeNode.getNodeValue();
						
						
						NodeList varPropertiesList = varNode.getChildNodes();
						
						for(int loop1 = 0; loop1 <  varPropertiesList.getLength(); loop1++)
						{
							Node propertiesNode = varPropertiesList.item(loop1);
	
							if("Properties".equals(propertiesNode.getNodeName()))
							{
								NodeList propertyNodesList = propertiesNode.getChildNodes();
	
								for(int loop2 = 0; loop2 <  propertyNodesList.getLength(); loop2++)
								{
									Node propertyNode = propertyNodesList.item(loop2);
	
									if("Property".equals(propertyNode.getNodeName()))
									{
										Node propChildNode = propertyNode.getAttributes().getNamedItem(PROPERTY_NAME);
										
										switch (propChildNode.getNodeValue()) {
										case "Multiplier":
										{
											Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
											var.multiplier = valueNode.getNodeValue();
										}
										break;
		
										case "Little Endian":
										{
											Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
											var.littleEndian = valueNode.getNodeValue();
										}
										break;
		
										case "Max Length(Bits)":
										case "Max Length":
										{
											Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
											var.maxLength = valueNode.getNodeValue();
											
											// An Integer of at most 32 bits maps to type "1032". A
											// longer Integer maps to "2000" with maxLength forced
											// to "8": Integer with 40 gives "2000" and "8", while
											// Integer with 16 gives "1032" and "16". A non-Integer
											// gives "2000" with its length kept. Without this
											// property, newDataType stays null.
											if(var.oldDataType.equals("Integer"))
											{
												int maxLength = Integer.parseInt(var.maxLength);
												
												if(maxLength > 32)
												{
													var.newDataType = "2000";
													var.maxLength = Integer.toString(8);
												}
												else
												{
													var.newDataType = "1032";
												}
											}	
											else
											{
												var.newDataType = "2000";
											}
										}
										break;
										
										case "Send message on value change":
										{
											Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
											var.wrq.isEnabled = valueNode.getNodeValue();
										}
										break;
		
										case "CAN ID Type (WRQ)":
										{
											Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
											var.wrq.CANIDType = valueNode.getNodeValue();
										}
										break;
										
										case "CAN ID (WRQ)":
										{
											Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
											var.wrq.CANID = valueNode.getNodeValue();
										}
										break;
										
										case "Data Bytes (WRQ)":
											// Updates the existing wrq object in place. If no
											// FirstDataByte was read, FirstDataByte stays -1 and
											// the write request is disabled, but a later "Send
											// message on value change" property would set
											// isEnabled again, so property order matters.
											var.wrq = getCANFreestyleOldRequestData(propertyNode, "WriteRequestDataBytes", var.wrq);
											if(var.wrq.FirstDataByte == -1)
											{
												var.wrq.isEnabled = "false";
											}
											break;
		
										case "Enable (RRQ)":
										{
											Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
											var.rrq.isEnabled = valueNode.getNodeValue();
										}
										break;
		
										case "CAN ID Type (RRQ)":
										{
											Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
											var.rrq.CANIDType = valueNode.getNodeValue();
										}
										break;
										
										case "CAN ID (RRQ)":
										{
											Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
											var.rrq.CANID = valueNode.getNodeValue();
										}
										break;
										
										case "Data Bytes (RRQ)":
											// Unlike the other two blocks, the read request is not
											// disabled when FirstDataByte is missing.
											var.rrq = getCANFreestyleOldRequestData(propertyNode, "ReadDataBytes", var.rrq);
											break;
		
										case "Enable (RRP)":
										{
											Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
											var.rrp.isEnabled = valueNode.getNodeValue();
										}
										break;
		
										case "CAN ID Type (RRP)":
										{
											Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
											var.rrp.CANIDType = valueNode.getNodeValue();
										}
										break;
										
										case "CAN ID (RRP)":
										{
											Node valueNode = propertyNode.getAttributes().getNamedItem(ATTR_VALUE);
											var.rrp.CANID = valueNode.getNodeValue();
										}
										break;
										
										case "Data Bytes (RRP)":
											var.rrp = getCANFreestyleOldRequestData(propertyNode, "ReadResponseDataBytes", var.rrp);
											
											if(var.rrp.FirstDataByte == -1)
											{
												var.rrp.isEnabled = "false";
											}
											break;
											
										case "Port Info":
											NodeList portInfoNodeList = propertyNode.getChildNodes();
											
											for(int loop3=0 ;loop3<portInfoNodeList.getLength(); loop3++)
											{
												Node portInfoNode = portInfoNodeList.item(loop3);
												
												if(portInfoNode.getNodeName().equals("PortInfo"))
												{
													Node portNumberNode = portInfoNode.getAttributes().getNamedItem("PortNumber");
													// PortNumber is zero-based, so it is raised by one
													// to match portNo from
													// convertPortProtocolConfiguration: "1" looks up
													// port "2". If no Freestyle port has that number,
													// owner stays null.
													String portNo = Integer.toString(Integer.parseInt(portNumberNode.getNodeValue()) + 1);
													
													var.owner = getCANFreestyleECUIDOnPort(portNo);
												}
											}
											break;
										default:
											break;
										}
									}
								}
							}
						}
						
						allOldDataCANFree.add(var);
					}
				}
			}
		}		
		
		return allOldDataCANFree;
	}

	/**
	 * Fills the given request object only when the property's first child node has the expected
	 * tag name; otherwise it is returned unchanged. MessageLength is required, while
	 * DataFormat_Bits, RightShiftBy, FirstDataByte and each Byte's Mask are optional.
	 */
	private CANFreestyleOldRequestData getCANFreestyleOldRequestData(Node propertyNode, String requestTagName, CANFreestyleOldRequestData request) {
		Node requestDataBytesNode = propertyNode.getFirstChild();
			
			if(requestDataBytesNode.getNodeName().equals(requestTagName))
			{
				Node dataFormatNode = requestDataBytesNode.getAttributes().getNamedItem("DataFormat_Bits");
				
				if(dataFormatNode != null)
				{
					request.DataFormat = Integer.parseInt(dataFormatNode.getNodeValue());
					// Rounds the bit count up to whole bytes: 12 gives 12 % 8 = 4, then 12 + (8 -
					// 4) = 16, while 16 and 0 stay unchanged.
					request.DataFormat = request.DataFormat % 8 > 0 ? request.DataFormat + (8 - request.DataFormat % 8) : request.DataFormat;
				}
				
				
				Node msgLengthNode = requestDataBytesNode.getAttributes().getNamedItem("MessageLength");
				request.MsgLength = Integer.parseInt(msgLengthNode.getNodeValue());
				
				Node rightShiftByNode = requestDataBytesNode.getAttributes().getNamedItem("RightShiftBy");
				if(rightShiftByNode != null)
				{
					request.RightShiftBy = rightShiftByNode.getNodeValue();
				}
				
				Node firstDataByteNode =requestDataBytesNode.getAttributes().getNamedItem("FirstDataByte");
				if(firstDataByteNode != null)
				{
					request.FirstDataByte = Integer.parseInt(firstDataByteNode.getNodeValue());
				}
				
				NodeList byteNodes = requestDataBytesNode.getChildNodes();
				
				// Always eight slots, indexed by each Byte's Number. A Number outside 0 to 7
				// throws ArrayIndexOutOfBoundsException, and positions with no Byte element stay
				// null.
				request.DataBytes = new String[8];
				request.Masks = new String[8];
				
				for(int loop = 0; loop <  byteNodes.getLength(); loop++)
				{
					Node byteNode = byteNodes.item(loop);
					
					if(PROPERTY_BYTE.equals(byteNode.getNodeName()))
					{
						Node numberNode = byteNode.getAttributes().getNamedItem(ATTR_NUMBER);
						int position = Integer.parseInt(numberNode.getNodeValue());
						
						Node dataNode = byteNode.getAttributes().getNamedItem(ATTR_VALUE);
						request.DataBytes[position] = dataNode.getNodeValue();
						
						Node maskNode = byteNode.getAttributes().getNamedItem(ATTR_MASK);
						if(maskNode != null)
						{
							request.Masks[position] = maskNode.getNodeValue();
						}
					}
				}
			}
		return request;
	}
	
	/**
	 * Reads every Mask under CANIDMasksList, gives each a fresh newNumber, keeps only the first
	 * mask for each numeric value, and may add a full 29-bit mask. The result replaces
	 * allCANIDMasks. Duplicates dropped here keep no entry, so getCANIDMaskNewNumber returns null
	 * for their old numbers.
	 */
	private ArrayList<CANIDMask> getCANIDMaskDataFromOldXML(Document projDoc) {
		allCANIDMasks.clear();
		NodeList canIDMaskListNodes = projDoc.getElementsByTagName("CANIDMasksList");
		boolean full29BitMaskFound = false;
		
		for(int loop=0; loop < canIDMaskListNodes.getLength(); loop++)
		{
			Node canIDMaskListNode = canIDMaskListNodes.item(loop);
			
			if("CANIDMasksList".equals(canIDMaskListNode.getNodeName()))
			{
				NodeList allMaskNodeList = canIDMaskListNode.getChildNodes();
				
				for(int loop1 = 0; loop1 < allMaskNodeList.getLength(); loop1++)
				{
					Node maskNode = allMaskNodeList.item(loop1);
					// A holder is created for every child node, but only those from Mask elements
					// are filled and kept.
					CANIDMask canIdMask = new CANIDMask();
					
					if("Mask".equals(maskNode.getNodeName()))
					{
						Node nameNode = maskNode.getAttributes().getNamedItem(ATTR_NAME);
						canIdMask.name = nameNode.getNodeValue();
						
						Node valueNode = maskNode.getAttributes().getNamedItem(ATTR_VALUE);
						canIdMask.value = valueNode.getNodeValue();
						
						// Integer.decode accepts decimal, "0x" and "#" forms, so "0x7ff" and
						// "2047" both equal the largest 11-bit value and give type "0". A value
						// too large for an int, such as "0xffffffff", throws
						// NumberFormatException.
						if(Integer.decode(canIdMask.value) > 2047)
						{
							canIdMask.canIDType = Integer.toString(1);
						}
						else
						{
							canIdMask.canIDType = Integer.toString(0);
						}
						
						// 536870911 is 0x1fffffff, every bit of a 29-bit ID set. The flag is set
						// before de-duplication, from any of the masks read.
						if(Integer.decode(canIdMask.value) == 536870911)
						{
							full29BitMaskFound = true;
						}
						
						Node numberNode = maskNode.getAttributes().getNamedItem(ATTR_NUMBER);
						canIdMask.oldNumber = numberNode.getNodeValue();
						canIdMask.newNumber = Integer.toString(converter_3_3_xx.getUniqueID());
						allCANIDMasks.add(canIdMask);
					}
					
				}
			}
		}
		
		ArrayList<Long> canIDList = new ArrayList<Long>();
		ArrayList<CANIDMask> tempANIDMaskList = new ArrayList<CANIDMask>();
		
		for(int loop=0; loop < allCANIDMasks.size(); loop++)
		{
			// Both branches add the first mask; the contains test on Long values treats "0x7FF"
			// and "2047" as duplicates, and the earlier mask is kept.
			if(loop==0)
			{
				canIDList.add(Long.decode(allCANIDMasks.get(loop).value));
				tempANIDMaskList.add(allCANIDMasks.get(loop));
			}
			else if(!canIDList.contains(Long.decode(allCANIDMasks.get(loop).value)))
			{
				canIDList.add(Long.decode(allCANIDMasks.get(loop).value));
				tempANIDMaskList.add(allCANIDMasks.get(loop));
			}
		}
		// A full 29-bit mask is added only when one to five distinct masks exist. An empty list
		// and lists of more than six masks get no extra mask, and only the six-mask case is
		// logged.
		if(!tempANIDMaskList.isEmpty() && (tempANIDMaskList.size() < 6))
		{
			if(!full29BitMaskFound)
			{
				CANIDMask canidMask = new CANIDMask();
				canidMask.canIDType = "1";
				canidMask.name = "Full 29 bit ID 1";
				// The added mask has no number in the source, so it gets a fresh ID as its old
				// number as well.
				canidMask.oldNumber = Integer.toString(converter_3_3_xx.getUniqueID());
				canidMask.newNumber = Integer.toString(converter_3_3_xx.getUniqueID());
				canidMask.value = "0x1fffffff";
				
				tempANIDMaskList.add(canidMask);
				FileLogger.getDefault().log("\t$$$ New CANIDMask Type 29 bit is created ..$$$");
			}
			else
			{
				FileLogger.getDefault().log("\t$$$ No need to create full 29Bit CAN ID Mask. One was found in old project. ..$$$");
			}
		}
		else if(tempANIDMaskList.size() == 6)
		{
			FileLogger.getDefault().log("\t$$$ No 29 bit CANIDMask is created as all 6 CANIDMasks are occupied ...$$$");
		}
		
		allCANIDMasks = tempANIDMaskList;
		
		return allCANIDMasks;
	}
	
	/**
	 * Every mask is checked and the last match wins.
	 */
	public String getCANIDMaskNewNumber(String oldNumber) {
		String number = null;
		for (CANIDMask mask : allCANIDMasks) {
			if(mask.oldNumber.equals(oldNumber)) {
				number = mask.newNumber;
			}
		}
		return number; // Can return null if oldNumber doesn't match any.
	}
	
	/**
	 * If allCANIDMasks is empty, the fallback below throws IndexOutOfBoundsException.
	 */
	public String getCANIDMaskNewNumberForFullMask(boolean is11Bit) {
		String number = null;
		String fullMask = "";
		fullMask = is11Bit? "0x7ff" : "0x1fffffff";

		for (CANIDMask mask : allCANIDMasks) {
			// This compares numeric values, so a mask stored as "0x7FF" or "2047" also matches.
			if(Long.decode(mask.value).equals(Long.decode(fullMask))) {
				number = mask.newNumber;
			}
		}
		
		if(number == null)
		{
			// Order matters here, because the fallback is the first kept mask, which is the first
			// distinct mask read from the source.
			number = allCANIDMasks.get(0).newNumber;
		}
		
		return number; // Can return first CANIDMask number if no full mask found of that type.
	}
	
	/**
	 * A null portNo returns the owner ID of the first Freestyle port. Otherwise it matches the
	 * one-based portNo string, such as "1". It returns null when no port matches or the list is
	 * empty.
	 */
	public String getCANFreestyleECUIDOnPort(String portNo)
	{
		String owner = null;
		
		for(Converter_3_3_X.CANFreestyleProtocolInstanceConfiguration proto : allFreeStyleInstances)
		{
			if(portNo==null)
			{
				owner = proto.freeStyleOwner.id;
				break;
			}
			
			if(portNo.equals(proto.portNo))
			{
				owner = proto.freeStyleOwner.id;
				break;
			}
		}
		
		return owner;
	}
	
	/**
	 * Holds one old-format variable. The three request blocks are created up front, so parsing can
	 * set their fields without null checks; they are filled from the properties marked (WRQ),
	 * (RRP) and (RRQ).
	 */
	public class CANFreeStyleOldVarData
	{
		public String name;
		public String groupName;
		public String owner;
		public String index;
		public String subIndex;
		public String oldDataType;
		public String newDataType;
		public String maxLength;
		public String littleEndian;
		public String multiplier;
		public CANFreestyleOldRequestData wrq;
		public CANFreestyleOldRequestData rrp;
		public CANFreestyleOldRequestData rrq;
		
		public CANFreeStyleOldVarData() {
			wrq = new CANFreestyleOldRequestData();
			rrp = new CANFreestyleOldRequestData();
			rrq = new CANFreestyleOldRequestData();			
		}
	}	
	
	/**
	 * FirstDataByte starts at -1 and stays there until a FirstDataByte attribute is read; callers
	 * treat -1 as no data. DataFormat holds the bit count rounded up to whole bytes, and DataBytes
	 * and Masks have eight slots indexed by byte Number.
	 */
	public class CANFreestyleOldRequestData
	{
		public String isEnabled;
		public String CANID;
		public String CANIDType;
		public int FirstDataByte = -1;
		public int DataFormat;
		public int MsgLength;
		public String RightShiftBy;
		public String[] DataBytes;
		public String[] Masks;
	}	
	
	/**
	 * The id comes from the outer converter's unique IDs, and the name has the form
	 * "CAN<port>:CANFreestyle".
	 */
	public class Owner
	{
		public String name;
		public String id;
		public String description;
	}
	
	public class ProtocolInstanceConfiguration
	{
		public String protocol;
		public String portType;
		public String portNo;
		public String name;
		public String description;
		public Owner[] owner;
	}
	
	/**
	 * transmitTo holds an owner ECU ID, and mappingObjectIDList holds the new IDs of transmit
	 * mapping objects, or null when none were read.
	 */
	public class TransmitSequenceObject
	{
		public String name;
		public String description;
		public String transmitTo;
		public String sequenceNo;
		public String period;
		public ArrayList<String> mappingObjectIDList;
	}

	/**
	 * value keeps the text as written in the source, and comparisons decode it numerically.
	 * canIDType is "1" for values above 2047 and "0" otherwise, oldNumber is the source Number,
	 * and newNumber is a fresh unique ID.
	 */
	private class CANIDMask
	{
		public String canIDType;
		public String name;
		public String oldNumber;
		public String newNumber;
		public String value;
	}
}
