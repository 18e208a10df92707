package org.dorvavik.protocol.canfreestyle.transmitsequence;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.listeners.IProtocolChangeListener;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.protocol.canfreestyle.CANFreeStyleProtocol;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Transmit Sequences in Freestyle is depending on shown protocols.
 *
 */
final public class CANFreestyleTransmitSequenceAction extends ProjectBaseAction {

	private CANFreestyleTransmitSequencesDlg freestyleTransmitSeq;

	public CANFreestyleTransmitSequenceAction() {
		super(false);
	}

	/**
	 * Get the localized name of the action.
	 *
	 * @return The displayed name
	 */
	public String getName() {
		return NbBundle.getMessage(CANFreestyleTransmitSequenceAction.class, "CTL_CANFreestyleTransmitSequencesAction");
	}

	/**
	 * Opens the CANFreestyle transmit sequences dialog for the active project.
	 *
	 */
	public void performAction() {
		// Does nothing while disabled. Each call builds a new dialog bound to the main window.
		if (isEnabled() == true) {
			freestyleTransmitSeq = new CANFreestyleTransmitSequencesDlg(UIUtils.getRCPMainWindow(), true);
			UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), freestyleTransmitSeq, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());

			// The cast requires the protocol registered as "CANFreestyle" to be a
			// CANFreeStyleProtocol.
			CANFreeStyleProtocol canFreestyleProtocol = (CANFreeStyleProtocol) this.getActiveProject().getCommManager().getProtocol("CANFreestyle");
			freestyleTransmitSeq.setProtocol(canFreestyleProtocol);

			freestyleTransmitSeq.setVisible(true);
		}
	}

	/**
	 * Enables the action only if the active project uses CANFreestyle protocol instances.
	 */
	protected void checkEnable() {
		// Enabled only when there is an active project with a communication manager that uses at
		// least one CANFreestyle protocol instance. In every other case the action is disabled.
		boolean enabled = false;
		DmProjekt project = getActiveProject();
		if (project != null) {
			ICommunicationHandler comHandler = project.getCommManager();
			if (comHandler != null) {
				if (comHandler.getAllUsedProtocolInstances("CANFreestyle").isEmpty() == false) {
					enabled = true;
				}
			}
		}
		setEnabled(enabled);
	}

	/**
	 * Method that called when the active project changes
	 *
	 * @param newProject the new active project
	 */
	@Override
	protected void activeProjectChanged(DmProjekt newProject) {
		// The listener is added to the new project's manager, so the action's state is rechecked
		// whenever protocols are added or removed.
		super.activeProjectChanged(newProject);
		if (newProject != null) {
			if (newProject.getCommManager() != null) {
				newProject.getCommManager().addProtocolChangeListener(protocolChangeListener);
			}
		}
	}

	/**
	 * Both callbacks recompute the enabled state from the active project and ignore the protocol
	 * passed in.
	 */
	private final IProtocolChangeListener protocolChangeListener = new IProtocolChangeListener() {

		@Override
		public void protocolAdded(Protocol protocol) {
			checkEnable();
		}

		@Override
		public void protocolRemoved(Protocol protocol) {
			checkEnable();
		}
	};
}
