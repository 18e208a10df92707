/*
 * NetBeans property editor for a J1939ECUName property, which shows the name as text and edits it
 * through a J1939ECUNameDlg custom editor. attachEnv must run first: it reads the current value,
 * gets the project, communication handler, terminal ECU and owner ECU from the property's Lookup,
 * and registers a working ECUInfo and a broadcast ECU with the J1939 protocol. getCustomEditor
 * builds the dialog around that ECUInfo and this editor. actionPerformed copies the dialog's value
 * back through setValue, which notifies the property sheet only on a real change.
 */
package org.dorvavik.protocol.j1939;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.InvocationTargetException;

import org.netbeans.api.project.Project;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.ecu.J1939ECUName;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public class J1939Editor extends PropertyEditorSupport
        implements ExPropertyEditor, ActionListener
{
    private J1939ECUNameDlg dlg = null;
    private ICommunicationHandler comm;
    private Lookup lookup;
    private J1939Protocol objJ1939;
    private final String ecuDesc = "Unknown";
    private J1939ECUName ecuName;
    private Project project;
    private ECUInfo newECUInfo;
    private J1939TerminalECU terminalECU;
    private J1939OwnerECU ownerECU;

    /**
     * Builds a non-broadcast ECUInfo with the given description and a dynamic address claim, keeps
     * it in newECUInfo for the dialog, and adds it to the protocol.
     */
    private void addECUBtnActionPerformed(String EcuName, final J1939Protocol objJ1939)
    {
        newECUInfo = new ECUInfo(false);
        newECUInfo.setDescription(EcuName);
        newECUInfo.setAddressClaimtype(new J1939Types().getSelectedAddessClaim("Dynamic", "actual name"));
        objJ1939.addECUInfo(newECUInfo);
    }

    @Override
    public void attachEnv(PropertyEnv env)
    {
        // The Lookup comes from the "Lookup" attribute of the property's feature descriptor;
        // without it no project or protocol is resolved, and newECUInfo stays null.
        lookup = (Lookup) env.getFeatureDescriptor().getValue("Lookup");

        if (env.getFeatureDescriptor() instanceof DmPropertyBase)
        {
            try
            {
                // Reads the property's current value so ecuName starts from it; reflection
                // failures are logged and leave ecuName unset.
                Object obj = ((Node.Property) env.getFeatureDescriptor()).getValue();
                if (obj instanceof J1939ECUName)
                {
                    ecuName = (J1939ECUName) obj;
                }
            }
            catch (IllegalAccessException | InvocationTargetException ex)
            {
                SystemUtils.printStackTrace(ex, true);
            }
        }

        if (lookup != null)
        {
            // Expects the lookup to hold a Project whose own lookup holds a communication handler,
            // and expects that handler's "J1939" protocol to be a J1939Protocol; otherwise this
            // throws.
            project = lookup.lookup(Project.class);
            comm = project.getLookup().lookup(ICommunicationHandler.class);
            terminalECU = lookup.lookup(J1939TerminalECU.class);
            ownerECU = lookup.lookup(J1939OwnerECU.class);
            objJ1939 = (J1939Protocol) (comm.getProtocol("J1939"));

            // Each attachEnv call with a lookup adds one more ECUInfo and asks the protocol to
            // create its broadcast ECU.
            addECUBtnActionPerformed(ecuDesc, objJ1939);
            objJ1939.createBroadCastECU();
        }
    }

    @Override
    public String getAsText()
    {
        // Without a value, a fixed default name string is shown.
        if (null != ecuName)
        {
            return J1939ECUName.convertDataFormat(ecuName.getECUName());
        }
        else
        {
            return "FF-FE-00-FF-FF-FF-FF-FF";
        }
    }

    @Override
    public void setValue(Object value)
    {
        if (null != value && value instanceof J1939ECUName)
        {
            J1939ECUName newValue = (J1939ECUName) value;
            // Relies on J1939ECUName.equals, so setting an equal name again fires no change event.
            if (!newValue.equals(ecuName))
            {
                ecuName = newValue;
                firePropertyChange();
            }
        }
        else
        {
            // null, or a value of any other type, clears the value without firing a change.
            ecuName = null;
        }

    }

    @Override
    public Object getValue()
    {
        return ecuName;
    }

    @Override
    public Component getCustomEditor()
    {
        // Default name from branding, used for both the name and the mask fields when no value is
        // set.
        String defaultVal = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getECUName();
        
        J1939ECUName j1939NameData = null;
        
        if (null != ecuName)
        {
            // The dialog is seeded with strings converted from a clone, not from ecuName itself.
            j1939NameData = ecuName.clone();
        }
        
        if(null != dlg)
        {
            dlg = null;
        }

        // A new dialog is built on every call and is given this editor and the newECUInfo created
        // in attachEnv.
        if (null != ecuName)
        {
            dlg = new J1939ECUNameDlg(null, true, newECUInfo, project, this,
                    J1939ECUName.convertDataFormat(j1939NameData.getECUName()),
                    J1939ECUName.convertDataFormat(j1939NameData.getECUNameMask()), terminalECU, ownerECU);
        }
        else
        {
            dlg = new J1939ECUNameDlg(null, true, newECUInfo, project, this,
                    defaultVal, defaultVal, terminalECU, ownerECU);
        }
        
        if (dlg != null)
        {
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(),
                    dlg, BrandingHandlerImpl
                            .getDefault().getBrandingModuleHandler().getIcon());
        }

        return dlg;
    }

    @Override
    public boolean supportsCustomEditor()
    {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Copies the dialog's value in; setValue fires a property change only if that value
        // differs.
        if (null != dlg)
        {
            setValue(dlg.getValue());
        }
    }

    @Override
    public void setAsText(String value)
    {
    }

}
