package org.dorvavik.core.gui.flexView.softkey.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.UUID;

import org.dorvavik.core.gui.flexView.softkey.SoftKeyDataPanel;

/**
 * A Transfer Object for the {@code SoftKeyDataPanel} as
 * {@code java.awt.datatransfer.Transferable}.
 *
 * @see java.awt.datatransfer.Transferable
 */
public class SoftKeyTransferable implements Transferable {

    /**
     * The DataFlavor for the {@code SoftKeyDataPanel}.
     */
    public static java.awt.datatransfer.DataFlavor SOFTKEY_PANEL = new java.awt.datatransfer.DataFlavor(SoftKeyDataPanel.class, "SoftKey");

    //Array of supported data flavours
    protected java.awt.datatransfer.DataFlavor[] supportedFlavors = new java.awt.datatransfer.DataFlavor[]{SOFTKEY_PANEL};

    //Datamodel for the softkeys
    private final SoftkeyTransfer skf;

    /**
     * Calls the constructor of the {@code SoftkeyTransfer}.
     *
     * @param softKeyDropTargetListenerUUID the drop target listener where the
     * element is stored
     * @param elementUUID the element UUID
     *
     * @see org.dorvavik.core.gui.flexView.softkey.dnd.SoftkeyTransfer
     */
    public SoftKeyTransferable(UUID softKeyDropTargetListenerUUID, UUID elementUUID) {
        // Only the two UUIDs travel in the transfer. The receiver resolves them back to live
        // panels, so it must share the same registry.
        this.skf = new SoftkeyTransfer(softKeyDropTargetListenerUUID, elementUUID);
    }

    /**
     * Returns the array of flavors in which it can provide data.
     *
     * @return the array of {@code DataFlavor}
     */
    @Override
    public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
        return supportedFlavors;
    }

    /**
     * Returns if the given {@code DataFlavor} is supported.
     *
     * @param flavor the given flavor
     * @return true if supported, else false
     */
    @Override
    public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor) {
        // DataFlavor.equals compares MIME type and representation class, not the human-presentable
        // name.
        for (DataFlavor supportedFlavor : supportedFlavors) {
            if (flavor.equals(supportedFlavor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an object, which represents the given data in the given
     * {@code DataFlavor}. The object has to be the instance of the class, which
     * has been send as representation class, or the direct deliveration of the
     * object is not possible.
     *
     * @param flavor the given {@code DataFlavor}
     * @return the data
     * @throws UnsupportedFlavorException {@code UnsupportedFlavorException} if
     * current transfer data flavor is not supported
     *
     * @see java.awt.datatransfer.DataFlavor#getHumanPresentableName()
     */
    @Override
    public Object getTransferData(java.awt.datatransfer.DataFlavor flavor)
            throws UnsupportedFlavorException {
        for (DataFlavor supportedFlavor : supportedFlavors) {
            // Also requires a matching human-presentable name ("SoftKey"). A flavor that passes
            // isDataFlavorSupported but carries another name gets UnsupportedFlavorException here.
            if (flavor.equals(supportedFlavor) && flavor.getHumanPresentableName().equals(
                    supportedFlavor.getHumanPresentableName())) {
                // Returns the SoftkeyTransfer, not a SoftKeyDataPanel, although the flavor names
                // SoftKeyDataPanel; drop casts to SoftkeyTransfer.
                return skf;
            }
        }
        throw new UnsupportedFlavorException(flavor);
    }
}
