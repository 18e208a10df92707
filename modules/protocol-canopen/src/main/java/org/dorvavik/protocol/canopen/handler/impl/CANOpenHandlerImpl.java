/*
 * Protocol handler for CANopen, reached through a single shared instance. It creates the CANopen
 * protocol and its instances for a project, and loads three property templates (ECU, mapping
 * objects, terminal) from bundled XML resources. Each template is loaded on its first request and
 * cached for every later call.
 */
package org.dorvavik.protocol.canopen.handler.impl;

import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.communication.DSProtocolInstanceConfiguration;
import org.dorvavik.protocol.canopen.CANOpenProtocol;
import org.dorvavik.protocol.canopen.CANOpenProtocolInstance;
import org.dorvavik.utilities.CommonUtils;

public class CANOpenHandlerImpl implements IProtocolHandler {

	/**
	 * Created on the first getDefault call and returned by each later call.
	 */
	private static CANOpenHandlerImpl INSTANCE;
	private DmPropertyTemplate mappingTemplate;
	private DmPropertyTemplate ecuTemplate;
	private DmPropertyTemplate terminaltemplate;

	public static CANOpenHandlerImpl getDefault() {
		if (INSTANCE == null) {
			INSTANCE = new CANOpenHandlerImpl();
		}
		return INSTANCE;
	}
	
    public Protocol createNewProtocol(DmProjekt project) {
        // The name matches getProtocolName and the "CANopen" lookups made by the actions.
        return new CANOpenProtocol("CANopen", project);
    }

    public DmPropertyTemplate getEcuTemplate() {
        if (ecuTemplate == null) {
            // Loaded only while the field is still null, so later calls reuse the same template
            // object.
            ecuTemplate = ObjectHandlerImpl.getDefault().loadTemplate(CommonUtils.getResourceAsStream("org/dorvavik/protocol/canopen/ECU.xml"));
        }
        return ecuTemplate;
    }

    public DmPropertyTemplate getMappingTemplate() {
        if (mappingTemplate == null) {
            mappingTemplate = ObjectHandlerImpl.getDefault().loadTemplate(CommonUtils.getResourceAsStream("org/dorvavik/protocol/canopen/mappingobject/CANopenMappingObjects.xml"));
        }
        return mappingTemplate;
    }

	public DmPropertyTemplate getTerminalTemplate() {
		if (terminaltemplate == null) {
			terminaltemplate = ObjectHandlerImpl.getDefault().loadTemplate(
					CommonUtils.getResourceAsStream("org/dorvavik/protocol/canopen/Terminal.xml"));
		}
		return terminaltemplate;
	}

    @Override
    public String getProtocolName() {
        return "CANopen";
    }
    
    @Override
    public AbstractProtocolInstance createNewProtocolInstance(AbstractProtocolInstance.PortType portType, int portNo, String protocolName, DmProjekt project) {
    	// Builds a fresh instance for the given port; loadProtocolInstance instead rebuilds one
    	// from stored configuration.
    	return new CANOpenProtocolInstance(portType, portNo, protocolName, project);
    }
    
    
    @Override
    public AbstractProtocolInstance loadProtocolInstance(DmProjekt project,DSProtocolInstanceConfiguration dsProtocolInstance) {
        return new CANOpenProtocolInstance(project, dsProtocolInstance);
    }

    
	@Override
	public DmPropertyBase createProperty(String propertyName, DmProjekt dmProjekt, DmPropertyDetails dmPropertyDetails, ObjectPropertyInterface parent) {
		DmPropertyBase property = null;
		String name = propertyName;
		switch (name){
			/*
			 * CANopen Specific Properties To be Created Here
			 */
		}
			
		return property;	
	}
}
