/*
 * Property-sheet editor for RequestMessage values that edits them in a dialog rather than as text.
 * The dialog is created once and gets this editor as its action listener. When the dialog fires an
 * action, actionPerformed copies the dialog's value into the editor, which fires a property
 * change. attachEnv reads the mapping object from the feature descriptor's Lookup to decide
 * whether the message belongs to a receive mapping, and getCustomEditor hands the current message
 * and that flag to the dialog each time.
 */
package org.dorvavik.protocol.j1939.mappingobject;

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
        implements ExPropertyEditor, ActionListener {

    private final RequestMessageDlg requestMsgDlg;
    private RequestMessage requestMsg;
    private boolean isReceive;

    public RequestMessageEditor() {
        // The dialog is built once per editor and reused; it is owned by the main window and
        // receives this editor as its listener.
        requestMsgDlg = new RequestMessageDlg(UIUtils.getRCPMainWindow(), true, this);
        UIUtils.decorateDialog(null, requestMsgDlg,
                BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
        isReceive = false;
    }

    @Override
    public Component getCustomEditor() {
        // The active project, the current message and the direction are passed in on every call,
        // so the dialog shows the latest value.
        requestMsgDlg.setProjekt(ActiveProjectHandler.getDefault().getActiveProject(), requestMsg, isReceive);
        return requestMsgDlg;
    }

    /**
     * Without a Lookup value, isReceive keeps its previous value, which is false after
     * construction. When a Lookup exists, it must contain a mapping object, since the result is
     * used without a null check.
     */
    public void attachEnv(PropertyEnv en) {
        // Get the mapping object
        Lookup lookup = (Lookup) en.getFeatureDescriptor().getValue("Lookup");
        if (lookup != null) {
            AbstractMappingObject mappingObject = lookup.lookup(AbstractMappingObject.class);
            isReceive = !mappingObject.isTransmitMapping();
        }
    }

    @Override
    public Object getValue() {
        return requestMsg;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.setValue(requestMsgDlg.getValue());
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public String getAsText() {
        // A null value shows a fixed placeholder with eight zero data bytes; otherwise the message
        // formats its own data bytes.
        RequestMessage reqMsg = (RequestMessage) getValue();
        if (reqMsg == null) {
            return "0x00 Data Bytes (  0-0-0-0-0-0-0-0  )";
        }
        return reqMsg.getDataBytesToHexString();
    }

    @Override
    public void setValue(Object value) {
        // The value must be a RequestMessage or null. Every call fires a change, even when the
        // value is unchanged.
        requestMsg = (RequestMessage) value;
        this.firePropertyChange();
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // Editing as text is not supported; values are set through the custom editor
    }
                
}
