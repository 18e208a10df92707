/*
 * Records a protocol's transmit sequence list before and after a change, and restores one or the
 * other by passing the whole list to the protocol's updateTXList.
 */
package org.dorvavik.core.project.undoredo;

import java.util.ArrayList;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.mappingobjects.AbstractTransmitSequence;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;

public class TransmitSequenceEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {
	private final ArrayList<AbstractTransmitSequence> origTransmitSequenceList;
	private final ArrayList<AbstractTransmitSequence> newTransmitSequenceList;
	Protocol protocol;
	
	public TransmitSequenceEdit(final String name, final Protocol protocol,
			final ArrayList<AbstractTransmitSequence> origTransmitSequenceList, 
			final ArrayList<AbstractTransmitSequence> newTransmitSequenceList) {
		// Only a name is passed up, so this edit has no target objects.
		super(name);
		
		this.protocol = protocol;
		
		this.origTransmitSequenceList = origTransmitSequenceList;
		this.newTransmitSequenceList = newTransmitSequenceList;

		setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Mapping_Tx));
	}

	@Override
	protected void undoAction() {
		// The lists are stored as the caller passed them, with no copy made here. Changes the
		// caller makes to them later would show up on undo and redo.
		protocol.updateTXList(origTransmitSequenceList);
	}

	@Override
	protected void redoAction() {
		protocol.updateTXList(newTransmitSequenceList);
	}
}
