/*
 * Menu action that opens the J1939 DM settings dialog for the active project. It is enabled only
 * while that project's communication manager has at least one J1939 protocol instance in use. A
 * protocol listener reruns the enable check whenever a protocol is added or removed, and it is
 * registered on each newly activated project's communication manager.
 */
package org.dorvavik.protocol.j1939.dmsettings;

import org.openide.util.NbBundle;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.listeners.IProtocolChangeListener;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.ui.UIUtils;

public class J1939DMSettingsAction extends ProjectBaseAction {

    private final IProtocolChangeListener protocolChangeListener = new IProtocolChangeListener() {

        @Override
        public void protocolAdded(final Protocol protocol) {
            checkEnable();
        }

        @Override
        public void protocolRemoved(final Protocol protocol) {
            checkEnable();
        }
    };

    public J1939DMSettingsAction() {
        super(false);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(J1939DMSettingsAction.class, "CTL_J1939DMSettingsAction");
    }

    /**
     * Check if action is enabled.
     *
     */
    @Override
    protected void checkEnable() {

        // Disable by default (i.e. when project doesn't own a j1939 terminal)
        boolean enabled = false;

        // A missing active project or communication manager leaves the action disabled.
        final DmProjekt project = getActiveProject();
        if (project != null) {
            final ICommunicationHandler comHandler = project.getCommManager();
            if (comHandler != null) {
                if (!comHandler.getAllUsedProtocolInstances("J1939").isEmpty()) {
                    enabled = true;
                }
            }
        }
        setEnabled(enabled);
    }

    @Override
    public void performAction() {
        // Rechecked here so a call while disabled opens nothing.
        if (isEnabled()) {
            final ICommunicationHandler commHandler = getActiveProject().getCommManager();
            // A new dialog is built on every call, over the application's main window, from the
            // active project's communication handler.
            final UIj1939DMSettings dialog = new UIj1939DMSettings(UIUtils.getRCPMainWindow(), commHandler, true);
            dialog.setVisible(true);
        }
    }

    @Override
    protected void activeProjectChanged(final DmProjekt newProject) {
        super.activeProjectChanged(newProject);

        if (newProject != null) {
            if (newProject != null && newProject.getCommManager() != null) {
                newProject.getCommManager().addProtocolChangeListener(protocolChangeListener);
            }
        }
    }

}
