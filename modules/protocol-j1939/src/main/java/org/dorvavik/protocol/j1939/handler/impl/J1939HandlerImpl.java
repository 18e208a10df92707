/*
 * Acts as the J1939 protocol handler. It names the protocol "J1939", builds new or stored J1939
 * protocol instances, creates the "Request Message" property, and hands out three property
 * templates that are loaded from XML resources on first request and cached afterwards. A single
 * shared instance is created lazily through getDefault. Its construction registers the
 * J1939ECUName and J1939RequestMessage property types with their editors, so those types exist
 * only after the first getDefault call.
 */
package org.dorvavik.protocol.j1939.handler.impl;

import org.dorvavik.core.communication.ecu.J1939ECUName;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.datastore.xmlInterface.handler.impl.PropertyTypeHandlerImpl;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.communication.DSProtocolInstanceConfiguration;
import org.dorvavik.protocol.j1939.J1939Editor;
import org.dorvavik.protocol.j1939.J1939ProtocolInstance;
import org.dorvavik.protocol.j1939.mappingobject.DmJ1939RequestMsgProperty;
import org.dorvavik.protocol.j1939.mappingobject.RequestMessage;
import org.dorvavik.protocol.j1939.mappingobject.RequestMessageEditor;
import org.dorvavik.utilities.CommonUtils;

public class J1939HandlerImpl implements IProtocolHandler {

    public static final String      BUNDLE = "org/dorvavik/protocol/j1939/Bundle";
    private static J1939HandlerImpl INSTANCE;

    /**
     * Templates start null and are filled by their getters on first call; later calls return the
     * cached object.
     */
    private DmPropertyTemplate      mappingTemplate;
    private DmPropertyTemplate      ecuTemplate;

    private DmPropertyTemplate      terminaltemplate;

    /**
     * Return java signed datatypes as unsigned J1939 datatypes (e.g.: 0xff-byte --> 255)
     */
    public static int getUnsignedbyte(final byte valToConvert) {

        // Non-negative bytes are returned unchanged. A negative byte is sign-extended to int, so &
        // 0x80 yields 128 and & 0x7f keeps the low seven bits: byte 0xff (-1) gives 128 + 127 =
        // 255, and byte 0x80 (-128) gives 128 + 0 = 128.
        int byteValue = valToConvert;
        if (byteValue < 0) {
            byteValue = 0;
            byteValue = valToConvert & 0x80;
            byteValue += valToConvert & 0x7f;
        }

        return (byteValue);
    }

    public static J1939HandlerImpl getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new J1939HandlerImpl();
        }
        return INSTANCE;
    }

    private J1939HandlerImpl() {
        PropertyTypeHandlerImpl.getDefault().registerPropertyType("J1939ECUName", "J1939ECUName", J1939ECUName.class, J1939Editor.class);
        PropertyTypeHandlerImpl.getDefault().registerPropertyType("J1939RequestMessage", "J1939RequestMessage", RequestMessage.class, RequestMessageEditor.class);
    }

    @Override
    public String getProtocolName() {
        // Protocol key for this handler's instances; J1939DMSettingsAction looks up instances in
        // use by the same string.
        return "J1939";
    }

    @Override
    public AbstractProtocolInstance createNewProtocolInstance(final AbstractProtocolInstance.PortType portType, final int portNo,
            final String protocolName, final DmProjekt project) {
        // Each call builds a new instance; nothing is cached or tracked here.
        return new J1939ProtocolInstance(portType, portNo, protocolName, project);
    }

    @Override
    public AbstractProtocolInstance loadProtocolInstance(final DmProjekt project, final DSProtocolInstanceConfiguration dsProtocolInstance) {
        return new J1939ProtocolInstance(project, dsProtocolInstance);
    }

    public DmPropertyTemplate getEcuTemplate() {
        if (ecuTemplate == null) {
            // Loaded only while the field is null, so if loading yields null the next call loads
            // again.
            ecuTemplate = ObjectHandlerImpl.getDefault()
                    .loadTemplate(CommonUtils.getResourceAsStream("org/dorvavik/protocol/j1939/ECU.xml"));
        }
        return ecuTemplate;
    }

    public DmPropertyTemplate getMappingTemplate() {
        if (mappingTemplate == null) {
            mappingTemplate = ObjectHandlerImpl.getDefault().loadTemplate(
                    CommonUtils.getResourceAsStream("org/dorvavik/protocol/j1939/mappingobject/J1939MappingObjects.xml"));
        }
        return mappingTemplate;
    }

    public DmPropertyTemplate getTerminaltemplate() {
        if (terminaltemplate == null) {
            terminaltemplate = ObjectHandlerImpl.getDefault()
                    .loadTemplate(CommonUtils.getResourceAsStream("org/dorvavik/protocol/j1939/Terminal.xml"));
        }
        return terminaltemplate;
    }

    @Override
    public DmPropertyBase createProperty(final String propertyName, final DmProjekt dmProjekt, final DmPropertyDetails dmPropertyDetails,
            final ObjectPropertyInterface parent) {
        DmPropertyBase property = null;

        // Only the exact, case-sensitive name "Request Message" produces a property; any other
        // name returns null.
        switch (propertyName) {
        case "Request Message":
            property = new DmJ1939RequestMsgProperty(dmPropertyDetails, parent, dmProjekt);
            break;

        default:
            break;
        }

        return property;
    }
}
