/*
 * Records one replacement of a J1939 protocol's DM1/DM2 settings as an undoable edit. Undo puts
 * the original settings object back on the protocol, and redo puts the new one back; each falls
 * back to the other object when its own is null.
 */
package org.dorvavik.protocol.j1939.dmsettings;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.project.undoredo.AbstractDorvavikUndoEdit;
import org.dorvavik.protocol.j1939.J1939Protocol;

public class DMSettingsEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {

    /**
     * Instance variables
     */
    private final DMSettings        origDmSettings;
    private final DMSettings        newDmSettings;
    private final J1939Protocol     protocol;

    /**
     * Keeps references to both settings objects rather than copies, so later changes to either
     * object show up when it is reapplied.
     */
    public DMSettingsEdit(final String name, final J1939Protocol protocol, final DMSettings orig, final DMSettings neww) {
        super("DM1/DM2 Settings Updated");

        this.protocol = protocol;
        origDmSettings = orig;
        newDmSettings = neww;

        setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                .getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Communication));
    }

    @Override
    protected void undoAction() {
        // With a null original, undo reapplies the new settings instead of setting null on the
        // protocol.
        if (origDmSettings == null) {
            protocol.setDmSettings(newDmSettings);
        } else {
            protocol.setDmSettings(origDmSettings);
        }
    }

    @Override
    protected void redoAction() {
        // Mirrors undo: a null new value makes redo reapply the original.
        if (newDmSettings == null) {
            protocol.setDmSettings(origDmSettings);
        } else {
            protocol.setDmSettings(newDmSettings);
        }
    }
}
