/*
 * Provides the property-sheet editor for a request message, whose value can only be changed
 * through a modal dialog, not typed as text. The single dialog is built once and is reset with the
 * active project, the current message and the transfer direction each time the sheet asks for the
 * custom editor. The direction comes from the mapping object in the "Lookup" attached to the
 * property. When the dialog fires an action, its value becomes the editor's value, and listeners
 * are notified.
 */
package org.dorvavik.protocol.canfreestyle.mappingobject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.util.Lookup;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.utilities.ui.UIUtils;

public class RequestMessageEditor extends PropertyEditorSupport
        implements ExPropertyEditor, ActionListener
{

    private final RequestMessageDlg requestMsgDlg;
    private RequestMessage requestMsg;

    private boolean isReceive;

    public RequestMessageEditor()
    {
        // The editor is passed in as the dialog's action listener, so the dialog's confirmation
        // reaches actionPerformed.
        requestMsgDlg = new RequestMessageDlg(null, true, this);

        UIUtils.decorateDialog(null, requestMsgDlg,
                BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());

        isReceive = false;
    }

    @Override
    public Component getCustomEditor()
    {
        // Reloading on every call keeps the reused dialog from showing a stale message or
        // direction.
        requestMsgDlg.setProjekt(ActiveProjectHandler.getDefault().getActiveProject(), requestMsg, isReceive);
        return requestMsgDlg;
    }

    @Override
    public void attachEnv(PropertyEnv en)
    {
        Lookup lookup = (Lookup) en.getFeatureDescriptor().getValue("Lookup");

        if (lookup != null)
        {
            AbstractMappingObject mappingObject = lookup.lookup(AbstractMappingObject.class);
            // Receive mode is the inverse of the transmit flag; without a Lookup it stays false.
            isReceive = !mappingObject.isTransmitMapping();
        }
    }

    @Override
    public Object getValue()
    {
        return requestMsg;
    }

    @Override
    public void setValue(Object value)
    {
        requestMsg = (RequestMessage) value;
        // Notifies the property sheet so it redraws the text and stores the new value.
        firePropertyChange();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        setValue(requestMsgDlg.getValue());
    }

    @Override
    public String getAsText()
    {
        RequestMessage reqMsg = (RequestMessage) getValue();

        if (reqMsg == null)
        {
            // Placeholder text while no message has been set yet.
            return "0x00 Data Bytes (  0-0-0-0-0-0-0-0  )";
        }
        else
        {
            return reqMsg.getDataBytesToHexString();
        }
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        // Value is edited only through the custom editor
    }

    @Override
    public boolean supportsCustomEditor()
    {
        return true;
    }
}
