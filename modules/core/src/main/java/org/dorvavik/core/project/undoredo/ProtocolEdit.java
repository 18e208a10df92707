package org.dorvavik.core.project.undoredo;

import java.util.HashMap;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;

/**
 * Swaps the communication's whole set of used and unused protocol instances between the before
 * maps and the after maps.
 */
public class ProtocolEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {
	
	private final HashMap<String, AbstractProtocolInstance> origUsedProtoInstanceMap;
	private final HashMap<String, AbstractProtocolInstance> origUnusedProtoInstanceMap;
	private final HashMap<String, AbstractProtocolInstance> newUsedProtoInstanceMap;
	private final HashMap<String, AbstractProtocolInstance> newUnusedProtoInstanceMap;
	private final ICommunicationHandler comm;
	
	/**
	 * <p>Initialises a new ProtocolEdit. Note that the class tries to update the Communication.
	 * This can result in other objects being destroyed and created. Thus note that if you
	 * access the communication, you have to make sure that the objects inside aren't destroyed!</p>
	 * @param name name of the action
	 * @param comm instance of the communication
	 * @param origUsedProtoInstanceMap original mapping from names to the protocols
	 * @param origUnusedProtoInstanceMap original mapping from names to the protocols
	 * @param newUsedProtoInstanceMap new mapping from names to the protocols
	 * @param newUnusedProtoInstanceMap new mapping from names to the protocols
	 */
	public ProtocolEdit(final String name, final ICommunicationHandler comm, 
			final HashMap<String, AbstractProtocolInstance> origUnusedProtoInstanceMap,
			final HashMap<String, AbstractProtocolInstance> origUsedProtoInstanceMap, 
			final HashMap<String, AbstractProtocolInstance> newUnusedProtoInstanceMap, 
			final HashMap<String, AbstractProtocolInstance> newUsedProtoInstanceMap) {
		// The signature takes each unused map before its used map, so callers must pass them in
		// that order. Each map is stored under its own name.
		super("Protocol Update");
		
		this.comm = comm;
		setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Communication));
		setSelectObjectOnPage(false);
		
		this.origUsedProtoInstanceMap = origUsedProtoInstanceMap;

		this.origUnusedProtoInstanceMap = origUnusedProtoInstanceMap;

		this.newUsedProtoInstanceMap = newUsedProtoInstanceMap;
		
		this.newUnusedProtoInstanceMap = newUnusedProtoInstanceMap;
	}

	@Override
	protected void undoAction() {
		// The maps stored at construction are handed back, used map first. Objects taken from the
		// communication before this call may have been destroyed by it.
		comm.updateProtocolInstances(origUsedProtoInstanceMap, origUnusedProtoInstanceMap);
	}

	@Override
	protected void redoAction() {
		comm.updateProtocolInstances(newUsedProtoInstanceMap, newUnusedProtoInstanceMap);
	}
}
