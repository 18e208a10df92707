package org.dorvavik.core.communication.port;

import java.util.ArrayList;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.panel.opuspaneltemplate.DmPortInfo;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.communication.DSPort;
import org.dorvavik.datastorage.objects.communication.DSPortConfiguration;

/**
 * Owns the project's ports: one port per number for each port info.
 */
public final class PortManager extends BaseObject {

    private final ArrayList<Port> portList = new ArrayList<>();
    private final DmProjekt dmProjekt;
    private DSPortConfiguration dSPortConfiguration;

    /**
     * Creates the port list based on the PortInfo received.
     * @param dmProjekt - owning project
     * @param arrAllPortInfo - port descriptions to create ports from
     */
    public PortManager(DmProjekt dmProjekt, DmPortInfo[] arrAllPortInfo) {

        this.dmProjekt = dmProjekt;

        init(arrAllPortInfo);
        dSPortConfiguration = (DSPortConfiguration) save();

    }

    /**
     * Returns the live list, not a copy. Changes made through it affect this manager.
     */
    public ArrayList<Port> getAllPorts() {
        return portList;
    }

    /**
     * Retrieves a specific port eg COM:1, LPT:1 based on its number
     * @param portType - type of port
     * @param portNo - number of port
     * @return - Specific Port
     */
    public Port getSpecificPort(String portType, int portNo) {
        Port specificPort = null;
        for (Port arrPort : portList) {
            if (arrPort.getPortType().equals(portType)) {
                if (arrPort.getPortNumber() == portNo) {
                    specificPort = arrPort;
                    break;
                }
            }
        }
        return specificPort;
    }

    private void init(DmPortInfo[] arrAllPortInfo) {
        for (DmPortInfo portInfo : arrAllPortInfo) {
            // Numbers start at 1. For example, an info with 3 ports gives numbers 1, 2 and 3. A
            // count of zero or less adds no ports.
            for (int i = 0; i < portInfo.getNoOfPorts(); i++) {
                Port port = new Port(dmProjekt, portInfo, i + 1);
                portList.add(port);
            }
        }

    }

    public void setDSObject(DSPortConfiguration dSPortConfiguration) {
        this.dSPortConfiguration = dSPortConfiguration;
    }

    /**
     * True if any port reports a change. An empty list gives false.
     */
    @Override
    public boolean checkIsModified() {
        boolean isModified = false;
        for (Port port : portList) {
            if (port.isModified()) {
                isModified = true;
                break;
            }
        }
        return isModified;
    }

    /**
     * Stored ports with no matching type and number are skipped. Ports absent from storage keep
     * their current values. This returns true even when there is no stored configuration.
     */
    @Override
    public boolean load() {

        boolean loadOK = false;
        if (dSPortConfiguration != null) {
            for (DSPort dsPort : dSPortConfiguration.getPorts()) {
                Port port = this.getSpecificPort(dsPort.getType(), dsPort.getNumber());
                if (port != null) {
                    port.setDSObject(dsPort);
                    if (port.load()) {
                    }
                }
            }
        }
        loadOK = true;

        return loadOK;
    }

    @Override
    public DSBase save() {
        // The configuration is created when first needed. Its port list is rebuilt on every call,
        // in portList order.
        if (dSPortConfiguration == null) {
            dSPortConfiguration = new DSPortConfiguration();
        }
        ArrayList<DSPort> dsPortList = new ArrayList<DSPort>();
        for (Port port : portList) {
            dsPortList.add((DSPort) port.save());
        }
        dSPortConfiguration.setPorts(dsPortList);
        return dSPortConfiguration;

    }
}
