/*
 * Generates an EDS file for each CANopen protocol instance used in the active project, writes it
 * into the project directory and opens it read-only in the editor. The enabled state follows
 * whether the project uses any CANopen instance. A protocol change listener, registered on each
 * newly active project's communication manager, calls checkEnable whenever protocols are added or
 * removed. For each instance, EDSData builds the section buffers and a file name from the port
 * type and number, and EDSFileIO writes and then opens the file.
 */
package org.dorvavik.protocol.canopen.eds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.listeners.IProtocolChangeListener;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.protocol.canopen.CANOpenProtocol;
import org.dorvavik.utilities.system.SystemUtils;

public final class EDSAction extends ProjectBaseAction {

    //Protocol change listener to update the enabled state of this action.
    private final IProtocolChangeListener protocolChangeListener = new IProtocolChangeListener() {

        @Override
        public void protocolAdded(Protocol protocol) {
            EDSAction.this.checkEnable();
        }

        @Override
        public void protocolRemoved(Protocol protocol) {
            EDSAction.this.checkEnable();
        }
    };

    public EDSAction() {
        super(false);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(CANOpenProtocol.class, "CTL_EDSAction");
    }

    /**
     * Enables only when an active project has a communication manager reporting at least one used
     * CANopen instance; any missing link leaves the action disabled.
     */
    protected void checkEnable() {
        boolean enabled = false;
        DmProjekt project = getActiveProject();
        if (project != null) {
            ICommunicationHandler comHandler = project.getCommManager();
            if (comHandler != null) {
                if (!comHandler.getAllUsedProtocolInstances("CANopen").isEmpty()) {
                    enabled = true;
                }
            }
        }
        setEnabled(enabled);
    }
    
    @Override
    public void performAction() {

        if(isEnabled())
        {
        ICommunicationHandler comm = getActiveProject().getCommManager();
        Protocol protocol = getActiveProject().getCommManager().getProtocol("CANopen");
        CANOpenProtocol canOpenProtocol = null;
            // Only a CANOpenProtocol registered under the name "CANopen" is handled; any other
            // type, or null, skips the loop entirely.
            if (protocol instanceof CANOpenProtocol) {
                canOpenProtocol = (CANOpenProtocol) protocol;
                for (AbstractProtocolInstance proto : comm.getAllUsedProtocolInstances("CANopen")) {
                    EDSData edsDataBuffer = new EDSData(canOpenProtocol);
                    //get the port number and type for file name
                    int portNo = proto.getPortNumber();
                    String portType = proto.getPortType().toString();
                    //create the eds buffer
                    ArrayList<StringBuffer> edsBuffer = edsDataBuffer.createEDSBuffer(proto);
                    //Get the eds file name
                    String edsFileName = edsDataBuffer.getEDSFileName(portType, portNo);
                    FileObject projectDirectory = getActiveProject().getProjectDirectory();
                    // An existing file at this path is deleted and rewritten by writeEDSFile.
                    String edsFilePathToWrite = projectDirectory.getPath() + File.separator + edsFileName;
                    EDSFileIO edsFileIO = new EDSFileIO();
                    try {
                        //Write the eds buffer to eds file
                        edsFileIO.writeEDSFile(edsFilePathToWrite, edsBuffer);
                        edsFileIO.open(edsFilePathToWrite);
                    } catch (IOException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }
                }
            }
        }
    }

    @Override
    protected void activeProjectChanged(DmProjekt newProject) {
        super.activeProjectChanged(newProject);
        if (newProject != null) {
            try {
                // Registering on the new project's manager makes enablement track its protocol
                // changes; a missing manager surfaces as the caught NullPointerException.
                newProject.getCommManager().addProtocolChangeListener(protocolChangeListener);
            } catch (NullPointerException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }
}
