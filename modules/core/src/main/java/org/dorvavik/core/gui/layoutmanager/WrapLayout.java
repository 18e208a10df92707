/*
 * Extends FlowLayout so that components which do not fit in one row wrap into further rows, and
 * the reported size covers all rows. Both the preferred and minimum sizes run the same row
 * simulation, layoutSize, using either each component's preferred size or its minimum size. The
 * width limit comes from the target, or from the nearest ancestor that already has a width. Inside
 * a JScrollPane the reported width is cut slightly so the viewport can narrow the target and make
 * it wrap again.
 */
package org.dorvavik.core.gui.layoutmanager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A FlowLayout that wraps its components into further rows when the container is narrower than
 * one row, and reports the height of all rows as its preferred size. Inside a scroll pane the
 * rows follow the viewport width, so only vertical scrolling is needed.
 */
public class WrapLayout extends FlowLayout {

    public WrapLayout() {
        super();
    }

    public WrapLayout(int align) {
        super(align);
    }

    public WrapLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        return layoutSize(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        Dimension minimum = layoutSize(target, false);
        // The minimum is reported hgap+1 pixels narrower than the widest row, so a parent is never
        // held at the current row width.
        minimum.width -= (getHgap() + 1);
        return minimum;
    }

    /**
     * Size of all rows the visible components need at the current width of the target.
     */
    private Dimension layoutSize(Container target, boolean preferred) {
        synchronized (target.getTreeLock()) {
            // Use the width of the target; before it has one, the parent's width, else no limit.
            Container container = target;
            // Walks up to the first ancestor with a non-zero width, because a container that has
            // not yet been laid out reports 0.
            while (container.getSize().width == 0 && container.getParent() != null) {
                container = container.getParent();
            }
            int targetWidth = container.getSize().width;
            if (targetWidth == 0) {
                // With no width anywhere, every visible component fits in a single row.
                targetWidth = Integer.MAX_VALUE;
            }

            int hgap = getHgap();
            int vgap = getVgap();
            Insets insets = target.getInsets();
            // Example: a width of 300, no insets and hgap 5 give maxWidth 290.
            int maxWidth = targetWidth - (insets.left + insets.right + hgap * 2);

            Dimension dim = new Dimension(0, 0);
            int rowWidth = 0;
            int rowHeight = 0;

            for (int i = 0; i < target.getComponentCount(); i++) {
                Component component = target.getComponent(i);
                if (component.isVisible()) {
                    Dimension d = preferred ? component.getPreferredSize() : component.getMinimumSize();
                    // Trace with maxWidth 290 and 100-pixel components, hgap 5: the rows grow 100,
                    // then 205; the third gives 205+100=305>290, so a new row starts.
                    if (rowWidth + d.width > maxWidth) {
                        addRow(dim, rowWidth, rowHeight);
                        rowWidth = 0;
                        rowHeight = 0;
                    }
                    if (rowWidth != 0) {
                        rowWidth += hgap;
                    }
                    rowWidth += d.width;
                    rowHeight = Math.max(rowHeight, d.height);
                }
            }
            // Closes the last row; with no visible components this adds a zero-height row and
            // leaves the size at insets plus two gaps.
            addRow(dim, rowWidth, rowHeight);

            // FlowLayout also places a gap at the outer edges, so one gap per side is added to the
            // rows.
            dim.width += insets.left + insets.right + hgap * 2;
            dim.height += insets.top + insets.bottom + vgap * 2;

            // In a scroll pane the width must shrink with the viewport, else no row would wrap.
            Container scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, target);
            // Applied only to a valid target, meaning one that has already been laid out.
            if (scrollPane != null && target.isValid()) {
                dim.width -= (hgap + 1);
            }
            return dim;
        }
    }

    /**
     * Adds one row to the running size; the vertical gap goes only between rows, so rows of 30 and
     * 40 with vgap 5 give 30, then 75.
     */
    private void addRow(Dimension dim, int rowWidth, int rowHeight) {
        dim.width = Math.max(dim.width, rowWidth);
        if (dim.height > 0) {
            dim.height += getVgap();
        }
        dim.height += rowHeight;
    }
}
