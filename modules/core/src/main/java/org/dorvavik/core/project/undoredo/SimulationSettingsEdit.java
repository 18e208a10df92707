package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.DmSimulationSettings;

/**
 * This class is used for the undo/redo mechanism for the simulation settings attached to a
 * project.
 */
public class SimulationSettingsEdit extends AbstractDorvavikUndoEdit<DmProjekt> {
	
	/** The original settings. */
	private final DmSimulationSettings origSettings;
	/** The new settings. */
	private final DmSimulationSettings newSettings;
	/** The project instance. */
	private DmProjekt dmProjekt;

	/**
	 * Constructor of this undo/redo instance. - This manages the undo redo of a simulation settings change.
	 * @param name the name of the operation
	 * @param dmProjekt the project instance where the simulation settings are available
	 * @param origSettings the original settings
	 * @param newSettings the new settings
	 */
	public SimulationSettingsEdit(final String name, final DmProjekt dmProjekt, final DmSimulationSettings origSettings, final DmSimulationSettings newSettings) {
		// Built without a target object; only the name and icon are set.
		super(name);
		setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.PClient_Play));
		this.dmProjekt = dmProjekt;
		this.origSettings = origSettings;
		this.newSettings = newSettings;
	}

	@Override
	protected void undoAction() {
		// The stored settings object is passed back as a whole. Undo and redo never merge single
		// fields.
		dmProjekt.setSimulationSettings(origSettings);
	}

	@Override
	protected void redoAction() {
		dmProjekt.setSimulationSettings(newSettings);
	}
}
