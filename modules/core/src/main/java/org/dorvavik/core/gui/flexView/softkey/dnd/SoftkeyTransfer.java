package org.dorvavik.core.gui.flexView.softkey.dnd;

import java.util.UUID;

/**
 * This class holds the UUIDs of the drop target listener and of the softkey
 * element being transferred.
 */
public class SoftkeyTransfer implements java.io.Serializable {

    private final UUID softKeyDropTargetListenerUUID;
    private final UUID elementUUID;

    /**
     * Package-private, so only classes in this package, such as SoftKeyTransferable, can build a
     * transfer. Both UUIDs are Serializable, so the whole object is.
     */
    SoftkeyTransfer(UUID softKeyDropTargetListenerUUID, UUID elementUUID) {
        this.softKeyDropTargetListenerUUID = softKeyDropTargetListenerUUID;
        this.elementUUID = elementUUID;
    }

    /**
     * Gets the UUID of the drop target listener.
     *
     * @return the UUID of the drop target listener
     */
    public UUID getDropTargetListener() {
        return softKeyDropTargetListenerUUID;
    }

    /**
     * Gets the element UUID.
     *
     * @return the element UUID
     */
    public UUID getElementUUID() {
        return elementUUID;
    }

}
