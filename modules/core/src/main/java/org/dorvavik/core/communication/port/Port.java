package org.dorvavik.core.communication.port;

import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.PropertyFactory;
import org.dorvavik.core.panel.opuspaneltemplate.DmPortInfo;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.communication.DSPort;

/**
 * Port class provides the port information
 * Eg: LPT:1, LPT:2, LPT:3 ...
 */
public class Port extends AbstractCommunicationObject {

    private String portType;
    private int portNo;
    private final DmPortInfo portInfo;

    /**
     * Builds a port with default properties taken from the port info. It saves at once, so the
     * stored object holds this type and number from the start.
     */
    public Port(DmProjekt dmProjekt, DmPortInfo portInfo, int portNo) {
        super(dmProjekt, null, null);

        this.portType = portInfo.getPortType();

        this.portNo = portNo;

        this.portInfo = portInfo;
        // Property defaults come from this port info's configuration parameters, so every port
        // built from one info starts with the same values.
        dmProperties = PropertyFactory.createAllDefaultProperties(this, portInfo.getAllPortConfigurationParametersMap());
        setLoading(false);
        save();
    }

    /**
     * Used to provide a clone of a Port Object
     * @param other - port to copy
     */
    public Port(Port other) {
        super(other.project,null, null);
        this.portType = other.portType;
        this.portNo = other.portNo;
        this.portInfo = other.portInfo;
        dmProperties = PropertyFactory.copyProperties(this, other.dmProperties);
        setLoading(false);
        save();

    }

    @Override
    public Port clone() {
        return new Port(this);
    }

    @Override
    public String getName() {
        // This is separated by a space, as in "LPT 1". toString uses a colon, as in "LPT:1", and
        // that is the form the combo box shows.
        return portType + " " + portNo;
    }

    public String getPortType() {
        return portType;
    }

    public int getPortNumber() {
        return portNo;
    }

    public int getPortBusSpeed() {
        // The stored value must be a Number. Any other type throws ClassCastException, and a null
        // value throws NullPointerException.
        return ((Number) getPropertyValueWrapper("Bus Speed")).intValue();

    }

    public void setPortBusSpeed(int newBusspeed) {
        setPropertyValueWrapper("Bus Speed", newBusspeed);
    }

    @Override
    public String toString() {
        return getPortType() + ":" + portNo;
    }

    public void setDSObject(DSPort dsPort) {
        this.dsAbstractObject = dsPort;
    }

    @Override
    public boolean checkIsModified() {
        super.checkIsModified();

        return super.checkIsModified();
    }

    /**
     * save() casts the stored object to DSPort, so this must keep returning a DSPort.
     */
    @Override
    protected DSAbstractCommunicationObject createDSObject() {

        return new DSPort();
    }

    @Override
    public boolean load() {
        boolean loadOK = super.load();

        // Type and number are taken from storage only on a successful load into a DSPort.
        // Otherwise the values from construction remain.
        if (loadOK && dsAbstractObject instanceof DSPort) {
            DSPort dsPort = (DSPort) dsAbstractObject;
            this.portNo = dsPort.getNumber();
            this.portType = dsPort.getType();
            loadProperties();
        }

        return loadOK;

    }

    @Override
    public DSBase save() {
        super.save();
        // Relies on createDSObject having produced a DSPort.
        DSPort dsPort = (DSPort) dsAbstractObject;
        dsPort.reInit();
        dsPort.setNumber(portNo);
        dsPort.setType (portType);

        return dsAbstractObject;
    }
}
