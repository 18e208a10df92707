/*
 * Replaces a component's drop target with one that sends each drag event either to the drop target
 * the component had before or to an added listener. The choice is made per event by asking the
 * component's TransferHandler whether it can import the current data flavors. If it can, the
 * previous target gets the event; otherwise the listener does. dragExit carries no flavors, so it
 * goes to both.
 */
package org.dorvavik.utilities.ui.dnd;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drop target that adds a listener to a component while keeping the component's own drop handling
 * (e.g. moving text in an editor). A drag whose data the component's transfer handler can import
 * goes to the drop target the component had before; every other drag goes to the added listener.
 */
public class CommonDropTarget extends DropTarget {

    private final DropTarget previousDropTarget;
    private final DropTargetListener listener;

    /**
     * Installs the drop target on the component.
     *
     * @param component the component that accepts drops
     * @param listener the listener for data the component cannot import itself
     */
    public CommonDropTarget(final Component component, final DropTargetListener listener) {
        super();
        // Must be read before setComponent, which installs this object as the component's drop
        // target; after that, getDropTarget would return this object itself.
        this.previousDropTarget = component.getDropTarget();
        this.listener = listener;
        setComponent(component);
    }

    @Override
    public synchronized void dragEnter(final DropTargetDragEvent dtde) {
        if (isForPreviousDropTarget(dtde.getCurrentDataFlavors())) {
            previousDropTarget.dragEnter(dtde);
        } else {
            listener.dragEnter(dtde);
        }
    }

    @Override
    public synchronized void dragOver(final DropTargetDragEvent dtde) {
        if (isForPreviousDropTarget(dtde.getCurrentDataFlavors())) {
            previousDropTarget.dragOver(dtde);
        } else {
            listener.dragOver(dtde);
        }
    }

    @Override
    public synchronized void dropActionChanged(final DropTargetDragEvent dtde) {
        if (isForPreviousDropTarget(dtde.getCurrentDataFlavors())) {
            previousDropTarget.dropActionChanged(dtde);
        } else {
            listener.dropActionChanged(dtde);
        }
    }

    @Override
    public synchronized void dragExit(final DropTargetEvent dte) {
        // The flavors are not known on exit, so both are told.
        listener.dragExit(dte);
        // Without a previous drop target, only the listener is told.
        if (previousDropTarget != null) {
            previousDropTarget.dragExit(dte);
        }
    }

    @Override
    public synchronized void drop(final DropTargetDropEvent dtde) {
        if (isForPreviousDropTarget(dtde.getCurrentDataFlavors())) {
            previousDropTarget.drop(dtde);
        } else {
            listener.drop(dtde);
        }
    }

    private boolean isForPreviousDropTarget(final DataFlavor[] flavors) {
        boolean forPrevious = false;
        final Component component = getComponent();
        // Without a previous target, a JComponent or a TransferHandler, every event goes to the
        // listener. For example, if the handler can import a string flavor, a dragged string
        // reaches the old target, and data it cannot import reaches the listener.
        if (previousDropTarget != null && component instanceof JComponent) {
            final TransferHandler transferHandler = ((JComponent) component).getTransferHandler();
            forPrevious = transferHandler != null && transferHandler.canImport((JComponent) component, flavors);
        }
        return forPrevious;
    }
}
