package org.dorvavik.core.panel.opuspaneltemplate;

import java.util.HashMap;
import java.util.Vector;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.DSOpusCommunication;
import org.dorvavik.datastorage.objects.template.opus.communication.DSOpusPorts;
import org.dorvavik.datastorage.objects.template.opus.communication.DSOpusProtocol;

/**
 * @class DmCommunicationInfo
 * @description A class for managing opus communication information.
 */
public class DmCommunicationInfo extends BaseObject {
    private final HashMap<String, DmPortInfo> dmPortsInfo = new HashMap<>();
    private final HashMap<String, DmProtocol> dmProtocols = new HashMap<>();
    /**
     * Filled only for protocols whose default port string is non-empty; the same holds for the
     * port number and default protocol maps.
     */
    private final HashMap<String, String> dmProtocolDefaultPortType;
    private final HashMap<String, Integer> dmProtocolDefaultPortNumber = new HashMap<>();
    /**
     * Keyed by port type and port number joined as text, e.g. port type "PortA" with number 2
     * gives key "PortA2".
     */
    private final HashMap<String, String> dmDefaultProtocol;
    private DSOpusCommunication dsCommunication;

    /**
     * construct an instance of DmCommunicationInfo
     */
    public DmCommunicationInfo() {
        dmProtocolDefaultPortType = new HashMap<>();
        dmDefaultProtocol = new HashMap<>();
    }

    /**
     * Package-visible entry point; the public no-argument constructor leaves dsCommunication null,
     * so its load() returns false.
     */
    DmCommunicationInfo(DSOpusCommunication communication) {
        this();
        this.dsCommunication = communication;
    }

    /**
     * Get all the ports you have in the current project.
     * 
     * @return DmPortInfo[].
     */
    public DmPortInfo[] getAllPortsInfo() {
        DmPortInfo[] arrDmPortInfo = dmPortsInfo.values().toArray(new DmPortInfo[0]);
        return arrDmPortInfo;
    }

    /**
     * get a Port information object based on a portType string.
     * 
     * @param portType
     *            of the search object.
     * @return the DmPortInfo object or null if not found.
     */
    public DmPortInfo getDmPortInfo(String portType) {
        // Returns null for an unknown port type or before load().
        return dmPortsInfo.get(portType);
    }

    /**
     * Method to return all the input options for a given protocol.
     * 
     * @param protocolName
     *            for which you want to get the inputOptions that can be used.
     * @return DmInputOption[].
     */
    public DmInputOption[] getInputOptionForProtocol(String protocolName) {
        // Collects every port that lists the protocol among its supported protocols. The order
        // follows HashMap iteration and is not stable.
        DmPortInfo[] arrDmPortInfo = dmPortsInfo.values().toArray(new DmPortInfo[0]);
        Vector<DmPortInfo> portList = new Vector<>();

        for (int i = 0; i < arrDmPortInfo.length; i++) {
            DmProtocol[] arrSupportedProtocols = arrDmPortInfo[i].getAllSupportedProtocols();
            boolean found = false;

            for (int j = 0; j < arrSupportedProtocols.length; j++) {
                if (arrSupportedProtocols[j].getProtocolName().equals(protocolName)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                portList.add(arrDmPortInfo[i]);
            }
        }

        // The result is empty, never null, when no port supports the protocol.
        DmInputOption[] arrDmInputOptions = new DmInputOption[portList.size()];
        for (int i = 0; i < portList.size(); i++) {
            DmPortInfo info = portList.elementAt(i);
            // Both value and label of the option are the port type.
            arrDmInputOptions[i] = new DmInputOption(info.getPortType(), info.getPortType());
        }

        return arrDmInputOptions;
    }

    /**
     * Get all the protocols you have in the current project.
     * 
     * @return DmProtocol[].
     */
    public DmProtocol[] getAllProtocols() {
        DmProtocol[] arrDmProtocol = dmProtocols.values().toArray(new DmProtocol[0]);
        return arrDmProtocol;
    }

    /**
     * Get the defaultPortType based on the protocol name.
     * 
     * @return String.
     */
    public String getDefaultPortType(String protocolName) {
        return dmProtocolDefaultPortType.get(protocolName);
    }

    /**
     * Get the default portNumber based on the protocol name.
     * 
     * @return int.
     */
    public int getDefaultPortNumber(String protocolName) {
        // Precondition: the protocol must have a default port. Otherwise the map yields null and
        // unboxing it to int throws NullPointerException.
        return dmProtocolDefaultPortNumber.get(protocolName);
    }

    /**
     * Get the default protocol for a given porttype and portnumber.
     * 
     * @param portType
     *            for which you want to get the default protocol.
     * @param portNumber
     *            for which you want to get the default protocol.
     * @return the name of the default protocol.
     */
    public String getDefaultProtocol(String portType, int portNumber) {
        // Must build the key the same way load() does, type text followed by the decimal number.
        String str = portType + portNumber;

        return dmDefaultProtocol.get(str);
    }

    /**
     * Load a DSOpusCommunication object and make it's information available over
     * this life wrapper.
     * 
     * @return true if load went well without any problems.
     */
    @Override
    public boolean load() {
        boolean loadOK = false;
        if (dsCommunication != null) {
            // Ports are keyed by type, so a later port with the same type replaces an earlier one.
            for (DSOpusPorts dsPort : dsCommunication.getPort()) {
                DmPortInfo dmPortInfo = new DmPortInfo(dsPort);
                dmPortInfo.load();
                dmPortsInfo.put(dmPortInfo.getPortType(), dmPortInfo);
            }

            for (DSOpusProtocol dsProtocol : dsCommunication.getProtocols()) {
                DmProtocol protocol = new DmProtocol(dsProtocol.getName());
                protocol.load();

                dmProtocols.put(protocol.getProtocolName(), protocol);
                // Protocols without a default port are still listed in dmProtocols but get no
                // default entries.
                if (!dsProtocol.getDefaultPort().isEmpty()) {
                    dmProtocolDefaultPortNumber.put(protocol.getProtocolName(), dsProtocol.getDefaultPortNumber());
                    dmProtocolDefaultPortType.put(protocol.getProtocolName(), dsProtocol.getDefaultPort());
                    // When two protocols share a default port, the protocol loaded last wins for
                    // that port.
                    dmDefaultProtocol.put(dsProtocol.getDefaultPort() + dsProtocol.getDefaultPortNumber(),
                            protocol.getProtocolName());
                }
            }

            loadOK = true;
        }
        return loadOK;
    }

    /**
     * Saving is not supported.
     * 
     * @return always null.
     */
    @Override
    public DSBase save() {
        return null;
    }
}
