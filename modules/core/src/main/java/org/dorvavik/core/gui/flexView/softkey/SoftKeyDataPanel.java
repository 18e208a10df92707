/*
 * Displays one softkey as a grey panel with a hand cursor and a centred label reading "name [ID]",
 * and makes that panel a drag source for moving it between softkey places. The constructor builds
 * the label and registers the panel with the default DragSource, so a mouse drag calls
 * dragGestureRecognized. That method starts a move only when the panel's parent is a
 * SoftKeyDropTargetListener. setNextImage and setPreviousImage turn the same panel into a
 * level-shift key by swapping its text and adding a 24-pixel icon. Each instance gets its own
 * random UUID, which identifies this panel in the drag data rather than the softkey, so two panels
 * for one softkey differ.
 */
package org.dorvavik.core.gui.flexView.softkey;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.io.IOException;
import java.net.URL;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.dorvavik.core.gui.flexView.softkey.dnd.SoftKeyDropTargetListener;
import org.dorvavik.core.gui.flexView.softkey.dnd.SoftKeyTransferable;
import org.dorvavik.core.project.projektdata.SoftkeyReference;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Shows one softkey in the flex view converter. It is dragged (move only) from its place, a
 * {@link SoftKeyDropTargetListener}, to another place; the drag carries the UUIDs of the place
 * and of this panel.
 */
public class SoftKeyDataPanel extends javax.swing.JPanel implements DragGestureListener {

    /**
     * Absolute classpath paths, resolved with Class.getResource in setShiftImage; a path that does
     * not resolve leaves the key without an icon.
     */
    private static final String NEXT_IMAGE = "/org/dorvavik/core/gui/flexView/resources/softkeylevel_shift_right.png";
    private static final String PREVIOUS_IMAGE = "/org/dorvavik/core/gui/flexView/resources/softkeylevel_shift_left.png";
    /**
     * Edge length in pixels; the loaded image is scaled to 24 by 24 whatever its own size or
     * aspect ratio.
     */
    private static final int IMAGE_SIZE = 24;

    private final SoftkeyReference softkey;
    private final UUID uuid;
    private final JLabel lblSoftkey;

    /**
     * @param softkey the softkey shown and moved by this panel
     */
    public SoftKeyDataPanel(SoftkeyReference softkey) {
        this.softkey = softkey;
        this.uuid = UUID.randomUUID();
        // Example: a softkey named "Esc" with ID 7 is labelled "Esc [7]"; the tooltip below uses
        // the same text.
        this.lblSoftkey = new JLabel(softkey.getName() + " [" + softkey.getID() + "]", SwingConstants.CENTER);
        // Once an icon is set, these two positions put the text centred below it.
        this.lblSoftkey.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.lblSoftkey.setHorizontalTextPosition(SwingConstants.CENTER);

        setLayout(new BorderLayout());
        setBackground(new Color(230, 230, 230));
        setToolTipText(softkey.getName() + " [" + softkey.getID() + "]");
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        add(lblSoftkey, BorderLayout.CENTER);

        // Recognises only move gestures and reports them to this panel; without this registration
        // dragGestureRecognized would never run.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
    }

    /**
     * @return the softkey shown by this panel
     */
    public SoftkeyReference getSoftkey() {
        return softkey;
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * Marks the panel as the shift key to the next softkey level.
     */
    public void setNextImage() {
        setShiftImage(NEXT_IMAGE, "Next Level");
    }

    /**
     * Marks the panel as the shift key to the previous softkey level.
     */
    public void setPreviousImage() {
        setShiftImage(PREVIOUS_IMAGE, "Previous Level");
    }

    private void setShiftImage(String imagePath, String text) {
        lblSoftkey.setText(text);
        setToolTipText(text);
        URL imageURL = getClass().getResource(imagePath);
        if (imageURL != null) {
            try {
                Image image = ImageIO.read(imageURL);
                // ImageIO.read gives null when no reader handles the format, and then the new text
                // stays without an icon.
                if (image != null) {
                    lblSoftkey.setIcon(new ImageIcon(image.getScaledInstance(IMAGE_SIZE, IMAGE_SIZE, Image.SCALE_SMOOTH)));
                }
            } catch (IOException ex) {
                // Read errors are only printed; the label text and tooltip have already been
                // replaced by then.
                SystemUtils.printStackTrace(ex, false);
            }
        }
    }

    /**
     * Starts the move to another place. Only panels lying in a place can be moved.
     */
    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        // A panel whose parent is anything else ignores the gesture, and no drag starts.
        if (getParent() instanceof SoftKeyDropTargetListener place) {
            // The transferable receives the UUID of the current place first and the UUID of this
            // panel second.
            dge.startDrag(DragSource.DefaultMoveDrop, new SoftKeyTransferable(place.getUUID(), uuid));
        }
    }
}
