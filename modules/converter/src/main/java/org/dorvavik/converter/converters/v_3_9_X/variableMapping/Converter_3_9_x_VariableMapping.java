package org.dorvavik.converter.converters.v_3_9_X.variableMapping;

import java.util.ArrayList;

import org.dorvavik.converter.converters.v_3_9_X.variableMapping.dataType.MappingObject;
import org.dorvavik.utilities.FileLogger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Adds "Mapping Length" to length-mapping objects under J1939 and CANFreestyle by editing projDoc
 * in place.
 */
public class Converter_3_9_x_VariableMapping {

	private final String version;
	
	private final Document projDoc;
	private final Document projSettingsDoc;	
	
	private final ArrayList<MappingObject> j1939MappingObjects;	
	private final ArrayList<MappingObject> freestyleMappingObjects;
	
	public Converter_3_9_x_VariableMapping(String version, Document projDoc, Document projSettingsDoc){
		this.version = version;
		this.projDoc = projDoc;
		this.projSettingsDoc = projSettingsDoc;
		
		this.j1939MappingObjects 		= new ArrayList<>();
		this.freestyleMappingObjects	= new ArrayList<>();
	}
	
	/**
	 * Call once per instance. The lists accumulate through addAll, so a second call would collect
	 * and update every object twice.
	 */
	public void convertVariableMapping() {
		//Get all J1939 mapping objects (e.g PGNs)
		String protocol				= "J1939";
		NodeList tagJ1939List 		= this.projDoc.getElementsByTagName(protocol);
		j1939MappingObjects.addAll(getMappingObjects(tagJ1939List, protocol));	
		
		//Add new property "Mapping Length" and update the PGN properties with the default "Mapping Length" (byte)
		updateMappingObjects(j1939MappingObjects);
		
		//Get all CanFreestlye mapping objects 
		protocol					= "CANFreestyle";
		NodeList tagCANFreestlyList	= this.projDoc.getElementsByTagName(protocol);
		freestyleMappingObjects.addAll(getMappingObjects(tagCANFreestlyList, protocol));
		
		//Add new property "Mapping Length" and update the mapping object properties with the default "Mapping Length" (byte)
		updateMappingObjects(freestyleMappingObjects);
		
		//Create Log
		createLog();
	}

	//Collect the mapping objects under the first protocol node that use length mapping
	private ArrayList<MappingObject> getMappingObjects(NodeList nodeList, String protocol ) {
		//PGNSTART TAG e.g. <J1939>, <CANFreestyle>, etc...
		ArrayList<MappingObject> mappingObjectList = new ArrayList<>();
		// Only the first protocol element is examined. Further J1939 or CANFreestyle elements are
		// ignored.
		if(!(nodeList==null)){
			//Get the 0 element under <J1939>, <CANFreestyle>, etc... 
			Node mappingObjectNode = nodeList.item(0);
			if(!(mappingObjectNode == null)){
				//Get List of Mapping Objects
				NodeList mappingObjectNodeList = mappingObjectNode.getChildNodes();
				for(int index=0; index<mappingObjectNodeList.getLength();index++){
					Node mapObject = mappingObjectNodeList.item(index);
					//Only handle "MappingObjects" elements
					if(mapObject.getNodeName().equals("MappingObjects")){
						MappingObject mo = null;
						//Get List of Mapping Objects
						NodeList objectList = mapObject.getChildNodes();
						for(int i=0; i<objectList.getLength();i++){
							Node moNode = objectList.item(i);
							// Every child, text nodes included, is wrapped. Only those that
							// isLengthMapping accepts are kept.
							mo = new MappingObject(projDoc,moNode,protocol);
							if(mo.isLengthMapping()) {
								mappingObjectList.add(mo);
							}
						}
					}
				}
			}
		}
		return mappingObjectList;
	}
	
	/**
	 * Always returns true. A null or empty list is a no-op.
	 */
	private boolean updateMappingObjects(ArrayList<MappingObject> allMappingObjectsList) {
		if(allMappingObjectsList == null || allMappingObjectsList.isEmpty()) {
			return true;
		}
		
		for(MappingObject mappingObject: allMappingObjectsList) {
			mappingObject.setMappingLength();
		}
		
		return true;
	}
	
	private void createLog(){
		FileLogger.getDefault().log("\n\n\nTask (2/2): Adding new Property \"Mapping Length\" to J1939 PGNs and CANFreestlye Mapping Objects.\n");
		
		FileLogger.getDefault().log("\tUpdating Protocol: J1939 ...\n");
		// Logging runs after both updates, so getMappingLength reports the value just set.
		createMappingChangeLog(j1939MappingObjects, "PGN");
		if(j1939MappingObjects.isEmpty()) {
			FileLogger.getDefault().log("\t\t***Found no J1939 PGNs ...");
		}
		
		FileLogger.getDefault().log("\n\n\tUpdating Protocol: CANFreestyle ...\n");
		createMappingChangeLog(freestyleMappingObjects, "Mapping Object");
		if(freestyleMappingObjects.isEmpty()) {
			FileLogger.getDefault().log("\t\t***Found no CANFreestyle Mapping Objects ...");
		}
		
		FileLogger.getDefault().log("\n\nTask (2/2): Adding new Property \"Mapping Length\" ... Finished");
	}
 
	private void createMappingChangeLog(ArrayList<MappingObject> mappingList, String mappingObjectName) {
		for(MappingObject mo: mappingList) {
			FileLogger.getDefault().log("\t\t***Updating " + mappingObjectName + " " + mo.getPgnName() + "(" +mo.getObjectID() + "):"
					+ "\t New Property \"Mapping Length (in Bytes)\": " + mo.getMappingLength());
		}
	}
}
