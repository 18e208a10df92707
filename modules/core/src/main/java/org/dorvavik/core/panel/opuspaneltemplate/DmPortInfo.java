package org.dorvavik.core.panel.opuspaneltemplate;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.communication.DSOpusPorts;
import org.dorvavik.datastorage.objects.template.opus.communication.DSOpusProtocol;

/**
 * PortInfo of the OPUS Panels
 */
public class DmPortInfo extends BaseObject {

    /**
     * Describes one port type: its port count, the protocols it supports and its configuration
     * parameters.
     */
    private String type;
    private int noOfPorts;
    private final LinkedHashMap<String, DmPropertyDetails> configurationParameters;
    /**
     * A HashMap, so getAllSupportedProtocols has no fixed order. The LinkedHashMaps keep insertion
     * order.
     */
    private final HashMap<String, DmProtocol> supportedDmProtocols;
    private final LinkedHashMap<String, DmPropertyDetails> addressParameters;
    private final DSOpusPorts dsOpusPort;

    /**
     * Constructor
     */
    public DmPortInfo(DSOpusPorts dsOpusPort) {
        super();
        this.type = null;
        // -1 until load(). getInputOptions then allocates an array of size -1, which throws
        // NegativeArraySizeException.
        this.noOfPorts = -1;
        this.configurationParameters = new LinkedHashMap<String, DmPropertyDetails>();
        this.supportedDmProtocols = new HashMap<String, DmProtocol>();
        this.addressParameters = new LinkedHashMap<String, DmPropertyDetails>();
        this.dsOpusPort = dsOpusPort;
    }

    /**
     * Get all the Port configuration parameters
     *
     * @return DmPropertyDetails[]
     */
    public DmPropertyDetails[] getAllPortConfigurationParameters() {
        DmPropertyDetails[] arrDmPropertyDetails = this.configurationParameters.values().toArray(new DmPropertyDetails[0]);
        return arrDmPropertyDetails;
    }

    /**
     * Get The Map Containing the Port Configuration Properties
     *
     * @return LinkedHashMap of parameter name to DmPropertyDetails
     */
    public LinkedHashMap<String, DmPropertyDetails> getAllPortConfigurationParametersMap() {
        return this.configurationParameters;
    }

    /**
     * Get all the Port Address parameters
     *
     * @return DmPropertyDetails[]
     */
    public DmPropertyDetails[] getAllPortAddressParameters() {
        DmPropertyDetails[] arrDmPropertyDetails = this.addressParameters.values().toArray(new DmPropertyDetails[0]);
        return arrDmPropertyDetails;
    }

    /**
     * Get all the Protocol supported by the Port
     *
     * @return DmProtocol[]
     */
    public DmProtocol[] getAllSupportedProtocols() {
        return this.supportedDmProtocols.values().toArray(new DmProtocol[0]);
    }

    /**
     * Get the max number of ports
     *
     * @return int
     */
    public int getNoOfPorts() {
        return this.noOfPorts;
    }

    /**
     * Get the Port Type
     *
     * @return String
     */
    public String getPortType() {
        return this.type;
    }

    /**
     * Get the Port Type
     *
     * @return type
     */
    @Override
    public String toString() {
        return this.type;
    }

    /**
     * Get one input option per port, labelled with the port index
     *
     * @return DmInputOption[]
     */
    public DmInputOption[] getInputOptions() {
        // Example: 3 ports give options "0", "1" and "2" with values 0 to 2. Zero ports give an
        // empty array.
        DmInputOption[] arrDmInputOptions = new DmInputOption[this.noOfPorts];

        for (int i = 0; i < this.noOfPorts; i++) {
            arrDmInputOptions[i] = new DmInputOption(Integer.toString(i), Integer.valueOf(i));
        }
        return arrDmInputOptions;
    }

    /**
     * Check if the protocol is supported by the port
     *
     * @param protocolName
     * @return boolean
     */
    public boolean isProtocolSupported(String protocolName) {
        return this.supportedDmProtocols.containsKey(protocolName);
    }

    /**
     * Load the dataModel from template
     *
     * @return boolean
     */
    @Override
    public boolean load() {
        boolean loadOK = false;
        // A null port source leaves all defaults and returns false.
        if (this.dsOpusPort != null) {

            this.noOfPorts = this.dsOpusPort.getNoOfPorts();
            this.type = this.dsOpusPort.getType();
            for (DSOpusProtocol dsProtocol : this.dsOpusPort.getProtocols()) {
                DmProtocol protocol = new DmProtocol(dsProtocol.getName());
                // Keyed by name, so a repeated protocol name keeps only the last DmProtocol.
                this.supportedDmProtocols.put(dsProtocol.getName(), protocol);
            }
            // Only the single port parameter is read. The return value is that parameter's load
            // result, and the parameter is stored by name even if loading it failed.
            DmPropertyDetails dmPortPropertyDetails = new DmPropertyDetails(this.dsOpusPort.getParameter());
            loadOK = dmPortPropertyDetails.load();
            this.configurationParameters.put(dmPortPropertyDetails.getName(), dmPortPropertyDetails);
        }
        return loadOK;
    }

    /**
     * Save the dataModel to template
     *
     * @return null
     */
    @Override
    public DSBase save() {
        return null;
    }

}
