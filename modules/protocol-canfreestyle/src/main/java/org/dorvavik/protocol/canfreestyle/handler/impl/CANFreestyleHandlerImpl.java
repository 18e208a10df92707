/*
 * Entry point of the CAN freestyle protocol for the core communication layer: a lazily created
 * singleton that registers the protocol's two custom property types, loads and caches its XML
 * property templates on demand, and builds protocol instances and request message properties.
 * Callers obtain it through getDefault, and the first such call runs the private constructor, so
 * the property type registration happens once, before any instance method can be used. Each
 * template getter loads its XML resource on its first call and returns that same cached template
 * on every later call.
 */
package org.dorvavik.protocol.canfreestyle.handler.impl;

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
import org.dorvavik.protocol.canfreestyle.CANFreestyleProtocolInstance;
import org.dorvavik.protocol.canfreestyle.CANIDMaskEditor;
import org.dorvavik.protocol.canfreestyle.mappingobject.DmCANFreestyleRequestMsgProperty;
import org.dorvavik.protocol.canfreestyle.mappingobject.RequestMessage;
import org.dorvavik.protocol.canfreestyle.mappingobject.RequestMessageEditor;
import org.dorvavik.utilities.CommonUtils;

public class CANFreestyleHandlerImpl implements IProtocolHandler
{
    /**
     * Single shared instance, null until getDefault runs for the first time.
     */
    private static CANFreestyleHandlerImpl INSTANCE = null;
    private DmPropertyTemplate mappingTemplate;
    private DmPropertyTemplate transmitSequenceTemplate;
    private DmPropertyTemplate ecuTemplate;
    private DmPropertyTemplate terminaltemplate;

    public static CANFreestyleHandlerImpl getDefault()
    {
        // Created on first request, so the type registrations in the constructor run during that
        // first call.
        if (INSTANCE == null)
        {
            INSTANCE = new CANFreestyleHandlerImpl();
        }
        return INSTANCE;
    }

    private CANFreestyleHandlerImpl()
    {
        // Registers "CANIDMasks" as an Integer-valued type edited with CANIDMaskEditor, and
        // "CANFreestyleRequestMessage" as a RequestMessage-valued type edited with
        // RequestMessageEditor.
        PropertyTypeHandlerImpl.getDefault().registerPropertyType("CANIDMasks", "CANIDMasks", Integer.class, CANIDMaskEditor.class);
        PropertyTypeHandlerImpl.getDefault().registerPropertyType("CANFreestyleRequestMessage", "CANFreestyleRequestMessage", RequestMessage.class, RequestMessageEditor.class);
    }

    public DmPropertyTemplate getMappingTemplate()
    {
        // Loaded once from the classpath resource and cached. Later calls return the same template
        // object, so any change made to it is seen by every caller; the other three getters follow
        // the same pattern.
        if (this.mappingTemplate == null)
        {
            this.mappingTemplate = ObjectHandlerImpl.getDefault().loadTemplate(CommonUtils.getResourceAsStream("org/dorvavik/protocol/canfreestyle/mappingobject/CanFreestyleMappingObjects.xml"));
        }
        return this.mappingTemplate;
    }

    public DmPropertyTemplate getTransmitSequenceTemplate()
    {
        if (this.transmitSequenceTemplate == null)
        {
            this.transmitSequenceTemplate = ObjectHandlerImpl.getDefault().loadTemplate(CommonUtils.getResourceAsStream("org/dorvavik/protocol/canfreestyle/transmitsequence/CANFreestyleTransmitSequences.xml"));
        }
        return this.transmitSequenceTemplate;
    }

    public DmPropertyTemplate getEcuTemplate()
    {
        if (this.ecuTemplate == null)
        {
            this.ecuTemplate = ObjectHandlerImpl.getDefault().loadTemplate(CommonUtils.getResourceAsStream("org/dorvavik/protocol/canfreestyle/ECU.xml"));
        }
        return this.ecuTemplate;
    }

    public DmPropertyTemplate getTerminaltemplate()
    {
        if (this.terminaltemplate == null)
        {
            this.terminaltemplate = ObjectHandlerImpl.getDefault().loadTemplate(CommonUtils.getResourceAsStream("org/dorvavik/protocol/canfreestyle/Terminal.xml"));
        }
        return this.terminaltemplate;
    }

    @Override
    public String getProtocolName()
    {
        // Same literal that the configure-mappings action hands to checkECUDefinedForProtocol.
        return "CANFreestyle";
    }

    @Override
    public AbstractProtocolInstance createNewProtocolInstance(AbstractProtocolInstance.PortType portType, int portNo, String protocolName, DmProjekt project)
    {
        // New instances are built from port type, port number, name and project.
        // loadProtocolInstance instead rebuilds one from its stored configuration.
        return new CANFreestyleProtocolInstance(portType, portNo, protocolName, project);
    }

    @Override
    public AbstractProtocolInstance loadProtocolInstance(DmProjekt project, DSProtocolInstanceConfiguration dsProtocolInstance)
    {
        return new CANFreestyleProtocolInstance(project, dsProtocolInstance);
    }

    @Override
    public DmPropertyBase createProperty(String propertyName, DmProjekt dmProjekt, DmPropertyDetails dmPropertyDetails, ObjectPropertyInterface parent)
    {
        DmPropertyBase property = null;
        
        // Only "Request Message" gets a protocol-specific property; any other name makes this
        // method return null.
        switch (propertyName)
        {
            case "Request Message":
                property = new DmCANFreestyleRequestMsgProperty(dmPropertyDetails, parent, dmProjekt);
                break;
        }
        
        return property;
    }
}
