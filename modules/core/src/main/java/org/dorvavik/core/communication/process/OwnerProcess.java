/*
 * Models a process as a communication owner built on the "Process" property template and persisted
 * as a DSOwner. Its description and socket name are stored as properties through the property
 * wrappers. Renaming asks the project's communication manager about duplicates, and when the name
 * is taken it shows a message instead of renaming. The warning check first looks at every variable
 * of this owner and falls back to the inherited check only when none has a warning. Vetoable
 * listeners are tied to the name and socket name properties only.
 */
package org.dorvavik.core.communication.process;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.openide.util.NbBundle;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.ecu.BaseOwnerObject;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.properties.project.DSOwner;

/** The Process object. */
public class OwnerProcess extends BaseOwnerObject {

    /** Property Definition PROPERTY_SOCKETNAME = "Socket Name". Type = String. */
    public static final String PROPERTY_SOCKETNAME = "Socket Name";
    public static final String PROCESS_PCLIENT = "PClient";
    public static final String PROCESS_HARDWARE_DAEMON = "Hardware Daemon";
    public static final String PROCESS_ISO_VT = "ISO VT";
    public static final String PROCESS_UD4 = "UD4";
    
    /**
     * Holds the text shown when a process name is already taken.
     */
    private static final ResourceBundle BUNDLE_OWNER =
            NbBundle.getBundle("org/dorvavik/core/communication/process/Bundle");

    /**
     * Process constructor.
     *
     * @param project parent project
     */
    public OwnerProcess(DmProjekt project) {
        super(project, ObjectHandlerImpl.getDefault().getDmPropertyTemplate("Process"));
        init();
        setLoading(false);
        // Only a process created from scratch is marked New; the DSOwner-based constructor does
        // not set the modified state.
        setModified(BaseObject.ModifiedType.New);
    }

    /**
     * Process constructor.
     *
     * @param dmProjekt parent project
     * @param dmPropertyTemplate the template of the object
     * @param dsObject the persistent object
     */
    protected OwnerProcess(DmProjekt dmProjekt, DmPropertyTemplate dmPropertyTemplate, DSAbstractCommunicationObject dsObject) {
        // Unlike the public constructors, this one does not call init, so no property or event
        // listeners are registered; subclasses such as DummyOwner pass a null template and
        // persistent object.
        super(dmProjekt, dmPropertyTemplate, dsObject);
        setLoading(false);
    }

    /**
     * Process constructor.
     *
     * @param project parent project
     * @param owner the persistent owner object
     */
    public OwnerProcess(DmProjekt project, DSOwner owner) {
        super(project, ObjectHandlerImpl.getDefault().getDmPropertyTemplate("Process"), owner);
        init();
        setLoading(false);
    }

    /** Clone Constructor. */
    public OwnerProcess(OwnerProcess other) {
        // Listeners are registered again for the copy, but the loading flag is not changed here.
        super(other);
        init();
    }

    @Override
    protected DSOwner createDSObject() {
        return new DSOwner();
    }

    private void init() {
        addPropertyListeners(this);
        addEventListeners(this);
    }

    @Override
    public OwnerProcess clone() {
        return new OwnerProcess(this);
    }

    @Override
    public String getDescription() {
        return (String) this.getPropertyValueWrapper("Description");
    }

    /** @returns the Socket Name */
    public String getSocketName() {
        return (String) this.getPropertyValueWrapper(PROPERTY_SOCKETNAME);
    }

    /** Sets the Description for the Process. */
    public void setDecription(String description) {
        this.setPropertyValueWrapper("Description", description);
    }

    /** Sets the Socket Name */
    public void setSocketName(String socketName) {
        this.setPropertyValueWrapper(PROPERTY_SOCKETNAME, socketName);
    }

    @Override
    public void setName(String processName) {
        // A duplicate name leaves the current name unchanged. The dialog is parented on the
        // focused window, and when no window is focused JOptionPane falls back to its default
        // frame.
        if (!project.getCommManager().duplicateProcessName(processName)) {
            super.setName(processName);
        } else {
            Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            String message = BUNDLE_OWNER.getString("Process_Name_already_exists");
            JOptionPane.showMessageDialog(win, message);
        }
    }

    @Override
    public boolean isExternal() {
        return false;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public void addVetoableChangeListener(VetoableChangeListener listener) {
        ArrayList<DmPropertyBase> vetoableProperties = new ArrayList<>();
        // Only these two properties get the listener, so vetoes apply to renaming and to socket
        // name changes.
        vetoableProperties.add(dmProperties.get("Name"));
        vetoableProperties.add(dmProperties.get(PROPERTY_SOCKETNAME));
        this.addVetoableChangeListener(vetoableProperties, listener);
    }

    @Override
    public int compareTo(Owner other) {
        // Compares case-insensitively after trimming, so " Pump" and "pump" compare as equal (0).
        return this.getName().trim().compareToIgnoreCase(other.getName().trim());
    }
    
    @Override
    public String getProtocolName() {
        return "No Protocol";
    }

    @Override
    public BaseObject getParent() {
        return super.getParent();
    }

    @Override
    public boolean checkHasWarning() {
        boolean hasWarning = false;
        WarningType warning = WarningType.None;

        // Stops at the first variable of this owner whose warning is not None.
        for (final Variable var : this.getCommManager().getVariableHandler().getAllVariablesForOwner(this.getID())) {
            if (var.getWarningType() != WarningType.None) {
                warning = WarningType.ChildWarning;
                break;
            }
        }

        if (warning == WarningType.None) {
            // The inherited check runs only when no variable has a warning; in the other branch
            // the process is set to ChildWarning and false is returned.
            hasWarning = super.checkHasWarning();
        } else {
            this.setWarningType(warning);
        }
        return hasWarning;
    }
}
