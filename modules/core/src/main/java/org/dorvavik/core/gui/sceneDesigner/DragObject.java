/*
 * Drag source tied to a component, whose default gesture recognizer ignores the listener it is
 * handed and installs an inner listener instead. When that listener sees a drag gesture, it starts
 * a move drag with the default move-drop cursor, no image and no offset, plus a source listener of
 * its own.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;

public class DragObject extends DragSource {

    private final Component component;

    public DragObject(final Component c) {
        this.component = c;
    }

    public DragGestureRecognizer createDefaultDragGestureRecognizer(final Component c, final int actions, final DragGestureListener dgl) {
        // The passed listener dgl is not used; each recognizer created here reports to a new
        // ObjectDragGestureListeneer.
        return super.createDefaultDragGestureRecognizer(c, actions, new ObjectDragGestureListeneer());
    }

    public void startDrag(DragGestureEvent trigger, Cursor dragCursor, Image dragImage, Point dragOffset, Transferable transferable, DragSourceListener dsl) throws InvalidDnDOperationException {
        // Passes every argument unchanged to DragSource.startDrag.
        super.startDrag(trigger, dragCursor, dragImage, dragOffset, transferable, dsl);
    }

    private class ObjectDragGestureListeneer implements DragGestureListener {

        public void dragGestureRecognized(DragGestureEvent dge) {

            Transferable transferable = null;
            // Each recognized gesture gets its own new ObjectDragSourceListener.
            dge.startDrag(DragSource.DefaultMoveDrop, null, null, transferable, new ObjectDragSourceListener());
        }
    }

    private class ObjectDragSourceListener implements DragSourceListener {

        public void dragEnter(DragSourceDragEvent dsde) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void dragOver(DragSourceDragEvent dsde) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void dropActionChanged(DragSourceDragEvent dsde) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void dragExit(DragSourceEvent dse) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public void dragDropEnd(DragSourceDropEvent dsde) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
