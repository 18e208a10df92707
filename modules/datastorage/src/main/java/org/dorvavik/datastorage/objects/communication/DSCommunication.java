/*
 * Holds the communication section of a project and fills every field except the three protocols
 * with an empty default, so callers can read ports, process configuration, data types and
 * variables on a new instance. The JAXB element names sit on the setters, and propOrder fixes the
 * output order. Setters for protocol instance configurations, process configuration and the three
 * protocols pass the new value to updateMaxID; the port, data type and variable setters do not.
 */
package org.dorvavik.datastorage.objects.communication;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.project.DSProcessConfiguration;

/**
 * <p>Communication settings of the project: port configuration, protocol
 * instance configuration, process configuration, data type map, variables
 * and the CANopen, CANFreestyle and J1939 protocols.</p>
 */
@XmlType(propOrder = {
        "portConfiguration",
        "protocolInstanceConfiguration",
        "processConfiguration",
        "dataTypeToIndexMap",
        "variableList",
        "canOpen",
        "canFreestyle",
        "j1939"
})
public class DSCommunication extends DSBase {

    /**
     * Port Configuration
     */
    private DSPortConfiguration portConfiguration = new DSPortConfiguration();

    /**
     * Protocol Instance Configuration
     */
    private ArrayList<DSProtocolInstanceConfiguration> protocolInstanceConfiguration = new ArrayList<>();

    /**
     * Process Configuration
     */
    private DSProcessConfiguration processConfiguration = new DSProcessConfiguration();

    /**
     * DataTypeToIndexMap
     */
    private DSDataTypeToIndexMap dataTypeToIndexMap;

    /**
     * Variable List
     */
    private DSVariableList variableList = new DSVariableList();

    /**
     * Communication - CANopen
     */
    private DSProtocolCANopen canOpen;

    /**
     * Communication - CANFreestyle
     */
    private DSProtocolCANFreestyle canFreestyle;

    /**
     * Communication - J1939
     */
    private DSProtocolJ1939 j1939;

    // The field initializers run first, so after this body every non-protocol field holds a fresh
    // object; canOpen, canFreestyle and j1939 stay null until they are set.
    public DSCommunication(){
        dataTypeToIndexMap = new DSDataTypeToIndexMap();
    }

    public DSPortConfiguration getPortConfiguration() {
        return portConfiguration;
    }

    public ArrayList<DSProtocolInstanceConfiguration> getProtocolInstanceConfiguration() {
        return protocolInstanceConfiguration;
    }

    public DSProcessConfiguration getProcessConfiguration() {
        return processConfiguration;
    }

    public DSDataTypeToIndexMap getDataTypeToIndexMap() {
        return dataTypeToIndexMap;
    }

    public DSVariableList getVariableList() {
        return variableList;
    }

    public DSProtocolCANopen getCanOpen() {
        return canOpen;
    }

    public DSProtocolCANFreestyle getCanFreestyle() {
        return canFreestyle;
    }

    public DSProtocolJ1939 getJ1939() {
        return j1939;
    }

    @XmlElement(name = "PortConfiguration")
    public void setPortConfiguration(DSPortConfiguration portConfiguration) {
        this.portConfiguration = portConfiguration;
    }

    // Each ProtocolInstanceConfig element nested under ProtocolInstanceConfigurations becomes one
    // list entry.
    @XmlElement(name = "ProtocolInstanceConfigurations/ProtocolInstanceConfig")
    public void setProtocolInstanceConfiguration(ArrayList<DSProtocolInstanceConfiguration> protocolInstanceConfiguration) {
        this.protocolInstanceConfiguration = protocolInstanceConfiguration;
        updateMaxID(protocolInstanceConfiguration);
    }

    @XmlElement(name = "ProcessConfiguration")
    public void setProcessConfiguration(DSProcessConfiguration processConfiguration) {
        this.processConfiguration = processConfiguration;
        updateMaxID(processConfiguration);
    }

    // This setter and the two around it store the value only; no updateMaxID call is made for
    // ports, data types or variables.
    @XmlElement(name = "DataTypeToIndexMap")
    public void setDataTypeToIndexMap(DSDataTypeToIndexMap dataTypeToIndexMap) {
        this.dataTypeToIndexMap = dataTypeToIndexMap;
    }

    @XmlElement(name = "Variables")
    public void setVariableList(DSVariableList variableList) {
        this.variableList = variableList;
    }

    @XmlElement(name = "CANopen")
    public void setCanOpen(DSProtocolCANopen canOpen) {
        this.canOpen = canOpen;
        updateMaxID(canOpen);
    }

    @XmlElement(name = "CANFreestyle")
    public void setCanFreestyle(DSProtocolCANFreestyle canFreestyle) {
        this.canFreestyle = canFreestyle;
        updateMaxID(canFreestyle);
    }

    @XmlElement(name = "J1939")
    public void setJ1939(DSProtocolJ1939 j1939) {
        this.j1939 = j1939;
        updateMaxID(j1939);
    }

    // Clears only the three protocol references; ports, instance configurations, process
    // configuration, data types and variables are kept.
    public void removeProtocols(){
        j1939 = null;
        canFreestyle = null;
        canOpen = null;
    }

}
