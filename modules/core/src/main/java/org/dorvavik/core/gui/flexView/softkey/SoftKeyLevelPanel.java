/*
 * Stacks softkey places vertically inside a transparent panel with a 2-pixel border, and puts a
 * 2-pixel strut between neighbouring places. A separate list keeps only the places, in insertion
 * order. Callers can therefore index places directly, without walking the child components, which
 * also include the struts.
 */
package org.dorvavik.core.gui.flexView.softkey;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;

import org.dorvavik.core.gui.flexView.softkey.dnd.SoftKeyDropTargetListener;

/**
 * One softkey level of a softkey frame in the flex view converter: its softkey places
 * ({@link SoftKeyDropTargetListener}) stacked from top to bottom, in softkey order.
 */
public class SoftKeyLevelPanel extends javax.swing.JPanel {

    private static final int GAP = 2;

    /**
     * The places in the order they were added, which is the order of the softkeys of the level.
     */
    private final List<SoftKeyDropTargetListener> elements;

    public SoftKeyLevelPanel() {
        this.elements = new ArrayList<>();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP));
        setOpaque(false);
    }

    /**
     * Appends a softkey place below the existing ones.
     *
     * @param drop the softkey place
     */
    public void addDrop(SoftKeyDropTargetListener drop) {
        if (!elements.isEmpty()) {
            // The strut goes only between places, so n places give 2n-1 children; for example,
            // three places make five components, and a component index is not a place index.
            add(Box.createVerticalStrut(GAP));
        }
        elements.add(drop);
        add(drop);
        // Needed so a level that is already displayed lays out the new place at once.
        revalidate();
    }

    /**
     * @return the live list of softkey places of this level
     */
    public List<SoftKeyDropTargetListener> getElements() {
        // The list is the field itself; adding to or removing from it does not add or remove any
        // component.
        return elements;
    }
}
