/*
 * Converts the J1939 part of an older project XML document. It reads each J1939 port, the port's
 * terminal settings and the ECUs listed under ECUs_Information, and works out from the J1939
 * variable-mapped objects which ECUs belong to which port. From these it builds new
 * ProtocolInstanceConfig elements. convertPortProtocolConfiguration is the entry point: it fills
 * allJ1939ProtocolInstanceConfig, then rebuilds allECUsInThisProjekt with per-port ECU entries
 * that carry new IDs from the shared Converter_3_3_X. createProtocolInstanceConfigurationNode
 * turns one configuration into DOM elements, and the two lookups at the end read
 * allECUsInThisProjekt, so they answer only after that entry point has run. Every port number
 * copied from the document is raised by one, and convertDMSettings applies the same shift in
 * place.
 */
package org.dorvavik.converter.converters.v_3_3_X.J1939;

import java.util.ArrayList;

import org.dorvavik.converter.converters.v_3_3_X.Converter_3_3_X;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps the state of one conversion run: the two public lists are filled by
 * convertPortProtocolConfiguration and read by the lookup methods, so an instance is tied to the
 * document it converted.
 */
public class J1939Converter3_3_xx {
    
    /**
     * Element, attribute and Property names that are matched in the old document or written into
     * the new nodes; they must stay compile-time constants because several are used as case labels
     * in the switches below.
     */
    public static final String ATTR_SOURCE_ADDRESS = "SourceAddress";
    public static final String ATTR_IS_BROADCAST_ECU = "IsBroadCastECU";
    public static final String ID = "ID";
    public static final String ATTR_DESCRIPTION = "Description";
    public static final String ATTR_ADDRESS_CLAIM = "AddressClaim";
    public static final String PROPERTY_PREFERRED_SOURCE_ADDRESS = "Preferred Source Address";
    public static final String PROPERTY_ADDRESS_CLAIM = "Address Claim";
    public static final String PROPERTY_SOURCE_ADDRESS = "Source Address";
    public static final String PROPERTY_J1939_ECU_NAME = "J1939 ECU Name";
    public static final String PROPERTY_J1939_TERMINAL_NAME = "Terminal Name";
    /**
     * Used both as the Type attribute value and as the child element name for terminal and ECU
     * names in createProtocolInstanceConfigurationNode.
     */
    public static final String ATTR_J1939_TERMINAL_NAME= "J1939ECUName";
    public static final String ATTR_TERMINAL_NAME = "TerminalName";
    public static final String ATTR_ECU_NAME = "EcuName";
    public static final String ATTR_ECU_MASK = "EcuMask";
    public static final String ATTR_MASK = "Mask";
    public static final String ATTR_NAME = "Name";
    public static final String PROPERTY_PORT_INFO = "Port Info";
    public static final String TRANSMIT_OBJECT = "Transmit Object";
    public static final String RECEIVE_OBJECT = "Receive Object";
    public static final String PROPERTY_SOURCE_ECU_ID = "Source ECU ID";
    public static final String PROPERTY_DESTINATION_ECU_ID = "Destination ECU ID";
    public static final String ATTR_PREFFERED_ADDRESS = "PreferredAddress";
    public static final String DM_SETTINGS = "DMSettings";
    public static final String DM_CONFIGURATION = "DMConfiguration";
    public static final String PORT = "Port";
    /**
     * Description that marks the catch-all ECU; getOldECUInfo forces its address to 255, and each
     * J1939 port gets its own renamed copy of it.
     */
    public static final String ANY_ECU_NAME = "Any ECU";

    //To Store all earlier(old) J1939 ECUs and their attributes in a single ArrayList
    public ArrayList<ECUInfo> allECUsInThisProjekt;
    
    /**
     * One entry per J1939 port, in document order; an entry's index equals its instanceNo, because
     * instanceNo is taken as the list size just before the entry is added.
     */
    public ArrayList<J1939ProtocolInstanceConfiguration> allJ1939ProtocolInstanceConfig;
    /**
     * Source of the unique IDs given to every per-port ECU entry.
     */
    private final Converter_3_3_X converter;
    
    /**
     * One J1939 port of the old document. portNo is the document's Number attribute plus one, kept
     * as a string. ecuList starts with the port's renamed Any ECU entry, then the unused ECUs
     * (first instance only), then copies of the ECUs mapped to this port.
     */
    public class J1939ProtocolInstanceConfiguration {
        public int instanceNo;
        public String portType;
        public String portNo;
        public String protocol;
        public String description;
        /**
         * Stays null when the port has no ProtocolNetworkAddress child.
         */
        TerminalInfo terminalInfo;
        ArrayList<ECUInfo> ecuList = new ArrayList<>();
    }
    
    /**
     * Terminal settings read from a ProtocolNetworkAddress node; the name and mask are hex digits
     * without the 0x prefix, and the preferred address is kept as the decimal text from the
     * document.
     */
    private class TerminalInfo {
        public String terminalAddressClaim;
        public String terminalDescription;
        public String terminalECUName;
        public String terminalECUMask;
        public String terminalPreferredAddress;
    }
    
    /**
     * One ECU. name starts as the ECUInfo Description and later becomes "CAN<port>:<Description>".
     * oldECUID is the document ID, newECUID comes from the converter, address is a decimal string,
     * and ecuName and ecuMask are hex digits without 0x.
     */
    public class ECUInfo {
        public String name;
        public String oldECUID;
        public String newECUID;
        public String addressClaim;
        public String address;
        public String ecuName;
        public String ecuMask;
        public String portNo;
        
        /**
         * Field-by-field copy, so that the per-port renaming, portNo and new ID set on the copy
         * leave the original, which other ports still match against, unchanged.
         */
        public ECUInfo cloneECUInfo(){
            ECUInfo clone = new ECUInfo();
            clone.name = this.name;
            clone.oldECUID = this.oldECUID;
            clone.newECUID = this.newECUID;
            clone.addressClaim = this.addressClaim;
            clone.address = this.address;
            clone.ecuName = this.ecuName;
            clone.ecuMask = this.ecuMask;
            clone.portNo = this.portNo;
            return clone;
        }
    }
    
    /**
     * Both lists start empty; convertPortProtocolConfiguration relies on
     * allJ1939ProtocolInstanceConfig being empty on its first use so that the first J1939 port
     * gets instanceNo 0.
     */
    public J1939Converter3_3_xx(Converter_3_3_X converter){
        this.converter = converter;
        allECUsInThisProjekt = new ArrayList<>();
        allJ1939ProtocolInstanceConfig = new ArrayList<>();
    }
    
    /**
     * Reads the Property children of every Properties child of a ProtocolNetworkAddress node into
     * a TerminalInfo. Any other node name yields a TerminalInfo whose fields are all null. When a
     * property name repeats, the last value read wins.
     */
    public TerminalInfo getOldTerminalInfo(Node ECUInfoNode) {
        
        TerminalInfo terminalInfo = new TerminalInfo();
        
        if ("ProtocolNetworkAddress".equals(ECUInfoNode.getNodeName())) {
            
            NodeList propertiesNodeList = ECUInfoNode.getChildNodes();
            for (int loop = 0; loop < propertiesNodeList.getLength(); loop++) {

                Node propertiesNode = propertiesNodeList.item(loop);
                if ("Properties".equals(propertiesNode.getNodeName())) {
                    
                    NodeList propertyNodeList = propertiesNode.getChildNodes();
                    for (int loop1 = 0; loop1 < propertyNodeList.getLength(); loop1++) {
                        
                        Node propertyNode = propertyNodeList.item(loop1);
                        if ("Property".equals(propertyNode.getNodeName())) {
                            Node propChildNode = propertyNode.getAttributes().getNamedItem("Name");
                            // Every Property element needs a Name attribute. Names other than the
                            // four cases leave the TerminalInfo unchanged apart from the mask
                            // below.
                            switch (propChildNode.getNodeValue()) {
                                case ATTR_ADDRESS_CLAIM:
                                    Node addressClaimNode = propertyNode.getAttributes().getNamedItem("Value");
                                    String addressClaim = addressClaimNode.getNodeValue();
                                    terminalInfo.terminalAddressClaim = addressClaim;
                                    break;
                                case ATTR_DESCRIPTION:
                                    Node descriptionNode = propertyNode.getAttributes().getNamedItem("Value");
                                    String description = descriptionNode.getNodeValue();
                                    terminalInfo.terminalDescription = description;
                                    break;
                                case ATTR_TERMINAL_NAME:
                                    Node terminalNameNode = propertyNode.getAttributes().getNamedItem("Value");
                                    String terminalName = terminalNameNode.getNodeValue();
                                    // The value must contain "0x"; the text after it is kept, so
                                    // "0x00A0" gives "00A0".
                                    String tempData = terminalName.split("0x")[1];
                                    terminalInfo.terminalECUName = tempData;
                                    break;
                                case ATTR_PREFFERED_ADDRESS:
                                    Node preferredAddressNode = propertyNode.getAttributes().getNamedItem("Value");
                                    terminalInfo.terminalPreferredAddress = preferredAddressNode.getNodeValue();
                                    break;
                            }
                            
                            // Runs for each Property element whatever its name, so the mask is set
                            // as soon as the node has at least one Property, and it is null
                            // otherwise.
                            terminalInfo.terminalECUMask = "ffffffffffffffff";
                        }
                    }
                }
            }
        }
        
        return terminalInfo;
    }
    
    /**
     * Builds an ECUInfo from one ECUInfo element's attributes; any other node name yields an
     * ECUInfo whose fields are all null. The Description, AddressClaim and ID attributes are read
     * without checks, so they must be present.
     */
    public ECUInfo getOldECUInfo(Node ECUInfoNode){
        ECUInfo ecuInfo = new ECUInfo();
        
        if ("ECUInfo".equals(ECUInfoNode.getNodeName())) {
            
            Node descriptionNode = ECUInfoNode.getAttributes().getNamedItem(ATTR_DESCRIPTION); //Name of the ECU;
            String description = descriptionNode.getNodeValue();
            ecuInfo.name = description;
            
            Node addressClaimNode = ECUInfoNode.getAttributes().getNamedItem(ATTR_ADDRESS_CLAIM); //Address Claim
            String addressClaim = addressClaimNode.getNodeValue();
            ecuInfo.addressClaim = addressClaim;
            
            Node idNode = ECUInfoNode.getAttributes().getNamedItem(ID); //Old ECU ID
            String id = idNode.getNodeValue();
            ecuInfo.oldECUID = id;
            
            // A "Static" claim gets a fixed name and mask, and the EcuName and EcuMask attributes
            // are not read. Any other claim value needs both attributes, each with a "0x" prefix.
            if(ecuInfo.addressClaim.equals("Static")) {
                ecuInfo.ecuName = "FFFE00FFFFFFFFFF";
                ecuInfo.ecuMask = "FFFFFFFFFFFFFFFF";
            } else {
                Node ecuNameNode = ECUInfoNode.getAttributes().getNamedItem(ATTR_ECU_NAME);
                // Example: EcuName "0x1A2B" is stored as "1A2B";
                // createProtocolInstanceConfigurationNode adds the prefix back as "0x1A2B".
                String tempData = ecuNameNode.getNodeValue().split("0x")[1];
                ecuInfo.ecuName = tempData;

                Node ecuMaskNode = ECUInfoNode.getAttributes().getNamedItem(ATTR_ECU_MASK);
                tempData = ecuMaskNode.getNodeValue().split("0x")[1];
                ecuInfo.ecuMask = tempData;
            }

            Node sourceAddressNode = ECUInfoNode.getAttributes().getNamedItem(ATTR_SOURCE_ADDRESS); //Source Address = Preferred Address
            // The Any ECU always gets address 255, which is written later as 0xFF, and its
            // SourceAddress attribute is ignored. Every other ECU must carry SourceAddress as a
            // decimal number.
            if (ecuInfo.name.equals(ANY_ECU_NAME)) {
                ecuInfo.address = "255";
            } else {
                ecuInfo.address = sourceAddressNode.getNodeValue();
            }
        }
        
        return ecuInfo;
    }

    /**
     * Builds a detached ProtocolInstanceConfig element for one port: a TerminalConfiguration
     * holding five terminal properties, then an OwnerECUConfigurations element with one Owner per
     * entry of ecuList, in list order. The caller must attach the returned node.
     * protoConfig.terminalInfo must be set and its preferred address, name and mask filled.
     */
    public Node createProtocolInstanceConfigurationNode(Document projDoc, J1939ProtocolInstanceConfiguration protoConfig) {
        
        Element protocolInstanceConfigNode = projDoc.createElement("ProtocolInstanceConfig");

        TerminalInfo terminalInfo = protoConfig.terminalInfo;
        ArrayList<ECUInfo> ecuInfos = protoConfig.ecuList;

        protocolInstanceConfigNode.setAttribute("Protocol", protoConfig.protocol);
        protocolInstanceConfigNode.setAttribute("PortType", protoConfig.portType);
        protocolInstanceConfigNode.setAttribute("PortNumber", protoConfig.portNo);

        //Create TerminalConfiguration Node
        Element terminalConfigNode = projDoc.createElement("TerminalConfiguration");
        
        Element propertiesNode = projDoc.createElement("Properties");
        terminalConfigNode.appendChild(propertiesNode);

        Element propertyNode1 = projDoc.createElement("Property");
        propertyNode1.setAttribute("Name", "Name");
        propertyNode1.setAttribute("Type", "String");
        // The terminal's Name comes from the document through the converter's static helper, not
        // from TerminalInfo.
        propertyNode1.setAttribute("Value", Converter_3_3_X.getOPUSPanelNameFromXML(projDoc));
        propertiesNode.appendChild(propertyNode1);

        Element propertyNode2 = projDoc.createElement("Property");
        propertyNode2.setAttribute("Name", "Description");
        propertyNode2.setAttribute("Type", "String");
        propertyNode2.setAttribute("Value", terminalInfo.terminalDescription);
        propertiesNode.appendChild(propertyNode2);

        Element propertyNode3 = projDoc.createElement("Property");
        propertyNode3.setAttribute("Name", PROPERTY_ADDRESS_CLAIM);
        propertyNode3.setAttribute("Type", "String");
        propertyNode3.setAttribute("Value", terminalInfo.terminalAddressClaim);
        propertiesNode.appendChild(propertyNode3);

        Element propertyNode4 = projDoc.createElement("Property");
        propertyNode4.setAttribute("Name", PROPERTY_PREFERRED_SOURCE_ADDRESS);
        propertyNode4.setAttribute("Type", "Long");
        // The decimal address becomes upper-case hex: "128" gives "0x80".
        propertyNode4.setAttribute("Value", ("0x" + Integer.toHexString(Integer.parseInt(terminalInfo.terminalPreferredAddress)).toUpperCase()));
        propertiesNode.appendChild(propertyNode4);

        Element propertyNode5 = projDoc.createElement("Property");
        propertyNode5.setAttribute("Name", PROPERTY_J1939_TERMINAL_NAME);
        propertyNode5.setAttribute("Type", ATTR_J1939_TERMINAL_NAME);
        Element terminalNameNode = projDoc.createElement(ATTR_J1939_TERMINAL_NAME);
        // Mask and name get their 0x prefix back and are upper-cased, so the default mask
        // "ffffffffffffffff" is written as "0xFFFFFFFFFFFFFFFF".
        terminalNameNode.setAttribute(ATTR_MASK, "0x" + terminalInfo.terminalECUMask.toUpperCase());
        terminalNameNode.setAttribute(ATTR_NAME, "0x" + terminalInfo.terminalECUName.toUpperCase());
        propertyNode5.appendChild(terminalNameNode);
        propertiesNode.appendChild(propertyNode5);

        protocolInstanceConfigNode.appendChild(terminalConfigNode);

        //Create OwnerECUConfigurations Node
        Element ownerECUConfigs = projDoc.createElement("OwnerECUConfigurations");

        // Owner IDs are the new IDs from convertPortProtocolConfiguration. If ecuList is empty,
        // OwnerECUConfigurations is never appended, and the result holds only the terminal
        // configuration.
        for (ECUInfo ecuInfo : ecuInfos) {
     
            Element ownerTag = projDoc.createElement("Owner");
            ownerTag.setAttribute("ID", ecuInfo.newECUID);
            ownerTag.setAttribute("Name", ecuInfo.name);
            ownerECUConfigs.appendChild(ownerTag);

            Element ownerPropertiesNode = projDoc.createElement("Properties");
            ownerTag.appendChild(ownerPropertiesNode);

            Element namePropertyNode = projDoc.createElement("Property");//Name
            namePropertyNode.setAttribute("Name", "Name");
            namePropertyNode.setAttribute("Type", "String");
            namePropertyNode.setAttribute("Value", ecuInfo.name);
            ownerPropertiesNode.appendChild(namePropertyNode);

            Element ownerPropertyNode1 = projDoc.createElement("Property");//Description
            ownerPropertyNode1.setAttribute("Name", "Description");
            ownerPropertyNode1.setAttribute("Type", "String");
            // Every owner gets this fixed description, not protoConfig.description.
            ownerPropertyNode1.setAttribute("Value", "This is a J1939 ECU.");
            ownerPropertiesNode.appendChild(ownerPropertyNode1);

            Element addressClaimPropertyNode = projDoc.createElement("Property");//Address Claim
            addressClaimPropertyNode.setAttribute("Name", PROPERTY_ADDRESS_CLAIM);
            addressClaimPropertyNode.setAttribute("Type", "String");
            addressClaimPropertyNode.setAttribute("Value", ecuInfo.addressClaim);
            ownerPropertiesNode.appendChild(addressClaimPropertyNode);

            Element preferredSourceAddressPropertyNode = projDoc.createElement("Property");//Source Address = Address
            preferredSourceAddressPropertyNode.setAttribute("Name", PROPERTY_SOURCE_ADDRESS);
            preferredSourceAddressPropertyNode.setAttribute("Type", "Long");
            // The ECU address is converted the same way as the terminal's, so the Any ECU's "255"
            // becomes "0xFF".
            preferredSourceAddressPropertyNode.setAttribute("Value", "0x" + Integer.toHexString(Integer.parseInt(ecuInfo.address)).toUpperCase());
            ownerPropertiesNode.appendChild(preferredSourceAddressPropertyNode);

            // Appending a node that is already a child moves it rather than duplicating it, under
            // the DOM rules, so the result keeps a single OwnerECUConfigurations element however
            // many ECUs there are.
            protocolInstanceConfigNode.appendChild(ownerECUConfigs);

            Element j1939ECUNamePropertyNode = projDoc.createElement("Property");
            j1939ECUNamePropertyNode.setAttribute("Name", PROPERTY_J1939_ECU_NAME);
            j1939ECUNamePropertyNode.setAttribute("Type", ATTR_J1939_TERMINAL_NAME);

            Element ecuNameNode = projDoc.createElement(ATTR_J1939_TERMINAL_NAME);
            ecuNameNode.setAttribute(ATTR_MASK, "0x" + ecuInfo.ecuMask.toUpperCase());
            ecuNameNode.setAttribute(ATTR_NAME, "0x" + ecuInfo.ecuName.toUpperCase());
            j1939ECUNamePropertyNode.appendChild(ecuNameNode);

            ownerPropertiesNode.appendChild(j1939ECUNamePropertyNode);
            protocolInstanceConfigNode.appendChild(ownerECUConfigs);
        }

        return protocolInstanceConfigNode;
    }
    
    /**
     * Raises the Port attribute of every DMConfiguration child of the first DMSettings element by
     * one, in place, matching the shift given to port numbers elsewhere: "0" becomes "1". It
     * returns that DMSettings node, or null if the document has none. Each call shifts again, so
     * it must run once per document.
     */
    public Node convertDMSettings(Document projDoc){
        
        NodeList dmSettingsNodeList = projDoc.getElementsByTagName(DM_SETTINGS);
        Node dmSettingsNode = dmSettingsNodeList.item(0);
        
        if (dmSettingsNode != null) {
            NodeList dmConfigurationNodes = dmSettingsNode.getChildNodes();
            for (int i = 0; i < dmConfigurationNodes.getLength(); i++) {
                Node dmConfigNode = dmConfigurationNodes.item(i);
                if(dmConfigNode.getNodeName().equals(DM_CONFIGURATION)){
                    Node portNode = dmConfigNode.getAttributes().getNamedItem(PORT);

                    int newPortNo = Integer.parseInt(portNode.getNodeValue()) + 1 ;
                    portNode.setNodeValue(Integer.toString(newPortNo));
                }
            }
            
        }
        return dmSettingsNode;
    }
    
    //To convert and create J1939 protocol instance nodes
    public ArrayList<J1939ProtocolInstanceConfiguration> convertPortProtocolConfiguration(Document projDoc){
        
        // Returns every PortProtocolConfiguration element in the document, so the name check just
        // below holds for each item.
        NodeList portProtocolConfigTag = projDoc.getElementsByTagName("PortProtocolConfiguration");
        
        for (int i = 0; i < portProtocolConfigTag.getLength(); i++) {
            Node portProtocolConfigNode = portProtocolConfigTag.item(i);
            if ("PortProtocolConfiguration".equals(portProtocolConfigNode.getNodeName())) {
                NodeList portNodeList = portProtocolConfigNode.getChildNodes();
                for (int portNo = 0; portNo < portNodeList.getLength(); portNo++) {
                    Node portNode = portNodeList.item(portNo);
                    if ("Port".equals(portNode.getNodeName())) {
                        
                        Node protocolNode = portNode.getAttributes().getNamedItem("Protocol");
                        String protocol = protocolNode.getNodeValue();
                        
                        // Any protocol text containing J1939 counts. The instance stores just
                        // "J1939", while the description keeps the full text.
                        if(protocol.contains("J1939")){
                            
                            J1939ProtocolInstanceConfiguration protocolInstanceConfig = new J1939ProtocolInstanceConfiguration();
                            // The first J1939 port gets 0, and only that instance fills the
                            // project-wide ECU list and receives the unused ECUs below.
                            protocolInstanceConfig.instanceNo = allJ1939ProtocolInstanceConfig.size();
                            
                            protocolInstanceConfig.protocol = "J1939";
                            
                            Node numberNode = portNode.getAttributes().getNamedItem("Number");
                            int number = Integer.parseInt(numberNode.getNodeValue());
                            // Example: Number "0" becomes portNo "1". Mapping entries get the same
                            // shift, so the string comparisons against them line up.
                            protocolInstanceConfig.portNo = Integer.toString(number + 1);
                            
                            Node typeNode = portNode.getAttributes().getNamedItem("Type");
                            String type = typeNode.getNodeValue();
                            protocolInstanceConfig.portType = type;
                            
                            String description = "This is a " + protocol + " ECU.";
                            protocolInstanceConfig.description = description;
                            
                            // If a port has several ProtocolNetworkAddress children, the last one
                            // read wins.
                            NodeList protocolNetworkAddressNodeList = portNode.getChildNodes();
                            for (int loop1 = 0; loop1 < protocolNetworkAddressNodeList.getLength(); loop1++) {
                                Node protocolNetworkAddressNode = protocolNetworkAddressNodeList.item(loop1);
                                if("ProtocolNetworkAddress".equals(protocolNetworkAddressNode.getNodeName())){
                                    TerminalInfo terminalInfo = getOldTerminalInfo(protocolNetworkAddressNode);
                                    protocolInstanceConfig.terminalInfo = terminalInfo;
                                }
                            }
                            
                            //For All ECU info in the port
                            NodeList ecusInfoNodeList = projDoc.getElementsByTagName("ECUs_Information");
                            
                            ArrayList<ECUInfo> allECUsInTag = new ArrayList<>();
                            ArrayList<ECUInfo> allECUsForPort = new ArrayList<>();
                            ArrayList<ECUInfo> allUnsedECUs = new ArrayList<>();
                            
                            ECUInfo anyECUInfo = null;
                            
                            for (int loop = 0; loop < ecusInfoNodeList.getLength(); loop++) {

                                Node ecusInfoNode = ecusInfoNodeList.item(loop);
                                if ("ECUs_Information".equals(ecusInfoNode.getNodeName())) {

                                    NodeList ecuInfoNodeList = ecusInfoNode.getChildNodes();
                                    for (int loop1 = 0; loop1 < ecuInfoNodeList.getLength(); loop1++) {

                                        Node ecuInfoNode = ecuInfoNodeList.item(loop1);
                                        if (!"ECUInfo".equals(ecuInfoNode.getNodeName())) {
                                            continue;
                                        }
                                        ECUInfo ecuInfo = getOldECUInfo(ecuInfoNode);
                                        
                                        // Only the first J1939 port adds ECUs here, so later ports
                                        // work on the same ECUInfo objects read for instance 0.
                                        if(protocolInstanceConfig.instanceNo == 0){
                                            allECUsInThisProjekt.add(ecuInfo);
                                        }
                                        
                                        // If several ECUs are named Any ECU, the last one read is
                                        // kept.
                                        if(ecuInfo.name.equals(ANY_ECU_NAME)){
                                            anyECUInfo = ecuInfo;
                                        }
                                    }
                                }

                                // Collects every ECU except the Any ECU from the instance-0 list;
                                // these shared objects are the candidates for the unused and
                                // mapped handling below.
                                for(ECUInfo ecuInfo : allECUsInThisProjekt){
                                    if(ecuInfo.name.equals(ANY_ECU_NAME) == false){
                                        allECUsInTag.add(ecuInfo);
                                    }
                                }

                                //Handling "Any ECU"
                                anyECUInfo.name = "CAN" + protocolInstanceConfig.portNo + ":" + ANY_ECU_NAME;
                                // With portNo "1" the name becomes "CAN1:Any ECU", the same name
                                // that getAnyECUIDOnPort builds. An Any ECU must have been read by
                                // this point.
                                anyECUInfo.portNo = protocolInstanceConfig.portNo;
                                anyECUInfo.newECUID = Integer.toString(converter.getUniqueID());

                                // The Any ECU is always the first entry of each port's ecuList.
                                protocolInstanceConfig.ecuList.add(anyECUInfo);
                               
                                //Handling Unused ECUs in the tag
                                if(protocolInstanceConfig.instanceNo == 0){
                                    // An ECU mapped by no J1939 object on any port is attached to
                                    // the first J1939 port only. It is renamed in place rather
                                    // than cloned, so the instance-0 list entry changes as well.
                                    for (ECUInfo ecuInfo : allECUsInTag) {
                                        if(isECUUnused(projDoc, ecuInfo.name)){
                                            ecuInfo.name = "CAN" + protocolInstanceConfig.portNo + ":" + ecuInfo.name;
                                            ecuInfo.portNo = protocolInstanceConfig.portNo;
                                            ecuInfo.newECUID = Integer.toString(converter.getUniqueID());
                                            allUnsedECUs.add(ecuInfo);
                                        }
                                    }
                                    protocolInstanceConfig.ecuList.addAll(allUnsedECUs);
                                }
                                
                                
                                //Handling mapped ECUs
                                ArrayList<String> allECUsOnThePort = getAllECUNamesOnThePort(projDoc, protocolInstanceConfig.portNo);
                                
                                // Matches by Description: an ECU named "Engine" that is mapped on
                                // port "2" yields a copy named "CAN2:Engine" with portNo "2". Two
                                // ECUs that share a description would both match.
                                for (ECUInfo ecuInfo : allECUsInTag) {
                                    for (String ecuName : allECUsOnThePort) {
                                        if (ecuName.equals(ecuInfo.name)) {
                                            // The same old ECU can be mapped on several ports, so
                                            // each port works on its own copy with its own name,
                                            // port and new ID.
                                            ECUInfo myECUInfo = ecuInfo.cloneECUInfo();
                                            myECUInfo.name = "CAN" + protocolInstanceConfig.portNo + ":" + ecuName;
                                            myECUInfo.portNo = protocolInstanceConfig.portNo;
                                            myECUInfo.newECUID = Integer.toString(converter.getUniqueID());
                                            allECUsForPort.add(myECUInfo);
                                        }
                                    }
                                }

                                // Mapped ECUs follow the Any ECU and any unused ECUs in the port's
                                // list.
                                protocolInstanceConfig.ecuList.addAll(allECUsForPort);
                                allJ1939ProtocolInstanceConfig.add(protocolInstanceConfig);
                            }
                        }
                    }
                }
            }
        }
        // Replaces the raw instance-0 records with every port's finished ecuList entries, which
        // carry portNo and newECUID; getJ1939NewECUIDFromOldECUID and getAnyECUIDOnPort depend on
        // these.
        allECUsInThisProjekt.clear();
        
        for(J1939ProtocolInstanceConfiguration protocolInstance : allJ1939ProtocolInstanceConfig){
            allECUsInThisProjekt.addAll(protocolInstance.ecuList);
        }
        
        return allJ1939ProtocolInstanceConfig;
    }
    
    /**
     * portNo must already be shifted by one, as in the mapping entries. Returns the distinct ECU
     * descriptions mapped on that port, in first-seen order; an ID with no matching ECUInfo shows
     * up as a null name. The mapping is rebuilt from the document on each call.
     */
    private ArrayList<String> getAllECUNamesOnThePort(Document projDoc, String portNo) {
        
        ArrayList<J1939ECUToPort> allPortECUMapInfo = getAllPortECUMap(projDoc);

        ArrayList<String> allECUNames = new ArrayList<>();
        for (J1939ECUToPort portECU : allPortECUMapInfo) {
            if (portECU.portNo.equals(portNo)) {
                if (allECUNames.contains(portECU.ecuName) == false) {
                    allECUNames.add(portECU.ecuName);
                }
            }
        }

        return allECUNames;
    }
    
    /**
     * True when no J1939 mapping on any port names this description. The whole mapping list is
     * rebuilt for every ECU checked.
     */
    private boolean isECUUnused(Document projDoc, String ecuName){
        
        ArrayList<String> allMappedECUNames = new ArrayList<>();
        ArrayList<J1939ECUToPort> allPortECUMapInfo = getAllPortECUMap(projDoc);
        
        boolean isUnused = false;
        
        for (J1939ECUToPort portECU : allPortECUMapInfo) {
            allMappedECUNames.add(portECU.ecuName);
        }
        
        if(allMappedECUNames.contains(ecuName) == false){
            isUnused = true;
        }
        return isUnused;
    }
    
    /**
     * One ECU-to-port link taken from a transmit or receive mapped object; portNo is already
     * shifted by one.
     */
    public class J1939ECUToPort {
        public String ecuName;
        public String ecuID;
        public String portNo;
        public String mappedTo;
    }

    /**
     * Scans every Variable_Mapped_Object whose Protocol is J1939 and reads its Properties. A
     * transmit object records its destination ECU and a receive object records its source ECU,
     * each with the port from Port Info. Objects of any other type, or missing the needed ID or
     * port, add nothing.
     */
    private ArrayList<J1939ECUToPort> getAllPortECUMap(Document projDoc){
        
        String objectType = null;
        String sourceECUID = null;
        String destinationECUID =  null;
        String portNo = null;
        
        ArrayList<J1939ECUToPort> allPortToECUsMap = new ArrayList<>();
        
        //For Mapped ECUs
        NodeList varMappingObjectsNodeList = projDoc.getElementsByTagName("Variable_Mapped_Objects_List");
        
        for (int i = 0; i < varMappingObjectsNodeList.getLength(); i++) {
            Node varMappedObjectsNode = varMappingObjectsNodeList.item(i);
            if ("Variable_Mapped_Objects_List".equals(varMappedObjectsNode.getNodeName())) {
                
                NodeList varMappedObjectNodeList = varMappedObjectsNode.getChildNodes();
                for (int loop = 0; loop < varMappedObjectNodeList.getLength(); loop++) {
                    Node varMappedObjectNode = varMappedObjectNodeList.item(loop);
                    
                    if ("Variable_Mapped_Object".equals(varMappedObjectNode.getNodeName())) {
                        
                        Node protocolNode = varMappedObjectNode.getAttributes().getNamedItem("Protocol");
                        String protocolName = protocolNode.getNodeValue();
                        
                        // Here the protocol must equal "J1939" exactly, unlike the contains check
                        // used for ports.
                        if(protocolName.equals("J1939")){
                            // Cleared per object so that values from an earlier object cannot fill
                            // in properties a later object lacks.
                            objectType = null;
                            sourceECUID = null;
                            destinationECUID = null;
                            portNo = null;
                            
                            NodeList mappedObjectPropsList = varMappedObjectNode.getChildNodes();
                            for (int loop1 = 0; loop1 < mappedObjectPropsList.getLength(); loop1++) {
                                Node propertiesNode = mappedObjectPropsList.item(loop1);
                                if("Properties".equals(propertiesNode.getNodeName())){
                                    
                                    NodeList propertyNodesList = propertiesNode.getChildNodes();
                                    for(int loop2 = 0; loop2 < propertyNodesList.getLength(); loop2++){
                                        Node propertyNode = propertyNodesList.item(loop2);
                                        if("Property".equals(propertyNode.getNodeName())){
                                            
                                            Node propChildNode = propertyNode.getAttributes().getNamedItem("Name");
                                            switch (propChildNode.getNodeValue()) {
                                                case PROPERTY_SOURCE_ECU_ID:
                                                    Node valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                                    sourceECUID = valueNode.getNodeValue();
                                                    break;
                                                case "Object Type":
                                                    valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                                    objectType = valueNode.getNodeValue();
                                                    break;
                                                case PROPERTY_DESTINATION_ECU_ID:
                                                    valueNode = propertyNode.getAttributes().getNamedItem("Value");
                                                    destinationECUID = valueNode.getNodeValue();
                                                    break;
                                                case PROPERTY_PORT_INFO:
                                                    // If several PortInfo children are present, the last
                                                    // PortNumber read wins.
                                                    NodeList portInfoNodeList = propertyNode.getChildNodes();
                                                    for(int loop3 = 0; loop3 < portInfoNodeList.getLength(); loop3++){
                                                        Node portInfoNode = portInfoNodeList.item(loop3);
                                                        if(portInfoNode.getNodeName().equals("PortInfo")){
                                                            Node portNumberNode = portInfoNode.getAttributes().getNamedItem("PortNumber");
                                                            portNo = portNumberNode.getNodeValue();
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                            
                            if(objectType != null){
                                
                                switch (objectType) {
                                    case TRANSMIT_OBJECT:
                                         {
                                            if(portNo != null && destinationECUID != null){
                                                J1939ECUToPort ecuToPort = new J1939ECUToPort();
                                                ecuToPort.ecuID = destinationECUID;
                                                ecuToPort.ecuName = getECUDescriptionByID(projDoc, destinationECUID);
                                                // Example: Destination ECU ID "7" with PortNumber
                                                // "0" gives an entry with ecuID "7" and portNo "1",
                                                // named by the Description of the ECUInfo whose ID
                                                // is "7".
                                                ecuToPort.portNo = Integer.toString(Integer.parseInt(portNo) + 1);
                                                ecuToPort.mappedTo = TRANSMIT_OBJECT;
                                                allPortToECUsMap.add(ecuToPort);
                                            }
                                        }
                                        break;
                                    case RECEIVE_OBJECT:
                                         {
                                            // For a receive object the ECU sending the data, given
                                            // by the source ID, is the one linked to the port.
                                            if(portNo != null && sourceECUID != null){
                                                J1939ECUToPort ecuToPort = new J1939ECUToPort();
                                                ecuToPort.ecuID = sourceECUID;
                                                ecuToPort.ecuName = getECUDescriptionByID(projDoc, sourceECUID);
                                                ecuToPort.portNo = Integer.toString(Integer.parseInt(portNo) + 1);
                                                ecuToPort.mappedTo = RECEIVE_OBJECT;
                                                allPortToECUsMap.add(ecuToPort);
                                            }
                                        }
                                        break;
                                        
                                }
                            }
                        }
                    }
                }
            }
        }
        return allPortToECUsMap;
    }
    
    /**
     * Returns the Description of the last ECUInfo whose ID equals ecuID, or null if none matches.
     * Every ECUInfo needs both ID and Description attributes, because both are read before the
     * comparison.
     */
    private String getECUDescriptionByID(Document projDoc, String ecuID)  {
        
        NodeList ecusInfoNodeList =  projDoc.getElementsByTagName("ECUs_Information");
        String ecuName = null;
        
        ArrayList<String> allECUNames = new ArrayList<>();
        
        for (int loop = 0; loop < ecusInfoNodeList.getLength(); loop++) {

            Node ecusInfoNode = ecusInfoNodeList.item(loop);
            if ("ECUs_Information".equals(ecusInfoNode.getNodeName())) {

                NodeList ecuInfoNodeList = ecusInfoNode.getChildNodes();
                for(int loop1=0;loop1<ecuInfoNodeList.getLength();loop1++){
                    Node ecuInfoNode = ecuInfoNodeList.item(loop1);
                    if("ECUInfo".equals(ecuInfoNode.getNodeName())){
                        Node idNode = ecuInfoNode.getAttributes().getNamedItem("ID");
                        Node descriptionNode = ecuInfoNode.getAttributes().getNamedItem(ATTR_DESCRIPTION); //Name of the ECU;
                        String description = descriptionNode.getNodeValue();
                        
                        String id = idNode.getNodeValue();
                        if(id.equals(ecuID)){
                            ecuName = description;
                        }
                    }
                }
            }
        }
        
        return ecuName;
    }
    
    /**
     * Returns the new ID of the first per-port entry with this old ID on this port, or null.
     * portNo must be the shifted value, such as "1" for document port 0. Clones keep the old ID,
     * so the same old ECU can give a different new ID on each port.
     */
    public String getJ1939NewECUIDFromOldECUID(Document projDoc, String oldECUID, String portNo) {
        
        String newECUID = null;
        if (allECUsInThisProjekt != null) {
            for (ECUInfo ecu : allECUsInThisProjekt) {
                if (ecu.oldECUID.equals(oldECUID) && ecu.portNo.equals(portNo)) {
                    newECUID = ecu.newECUID;
                    break;
                }
            }
        }
        
        return newECUID;
    }
    
    /**
     * Returns the whole ECUInfo of the port's "CAN<port>:Any ECU" entry, or null. A null portNo
     * falls back to the first list entry, which is the first J1939 port's Any ECU, so the list
     * must not be empty in that case.
     */
    public ECUInfo getAnyECUIDOnPort(Document projDoc, String portNo) {
        
        ECUInfo newECUID = null;
        if (allECUsInThisProjekt != null) {
            if(portNo == null){
                portNo = allECUsInThisProjekt.get(0).portNo;
            }
            String anyECUName = "CAN" + portNo + ":" + ANY_ECU_NAME;
            for (ECUInfo ecu : allECUsInThisProjekt) {
                if (ecu.name.equals(anyECUName)) {
                    newECUID = ecu;
                }
            }
        }
        
        return newECUID;
    }
}
