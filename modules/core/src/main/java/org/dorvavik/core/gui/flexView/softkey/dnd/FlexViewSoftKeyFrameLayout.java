/*
 * Lays out a softkey place by giving every child the same rectangle: the container's area inside
 * its insets. The preferred size is the largest preferred width and height among the children plus
 * the insets, and the minimum is the insets alone. No per-component state is kept, so adding and
 * removing components need no bookkeeping.
 */
package org.dorvavik.core.gui.flexView.softkey.dnd;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout of one softkey place: every child fills the area inside the borders, so the softkey
 * shown there takes the size of the place.
 */
public class FlexViewSoftKeyFrameLayout implements LayoutManager {

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // Holds the AWT tree lock so the child list cannot change while sizes are read.
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int width = 0;
            int height = 0;
            for (Component currentComponent : parent.getComponents()) {
                Dimension size = currentComponent.getPreferredSize();
                width = Math.max(width, size.width);
                height = Math.max(height, size.height);
            }
            // Example: children of 80x30 and 60x40 inside a 2-pixel border on each side give
            // 84x44.
            return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            // Width and height can go negative when the place is smaller than its insets; the
            // clamp below turns them into 0.
            int width = parent.getWidth() - insets.left - insets.right;
            int height = parent.getHeight() - insets.top - insets.bottom;
            for (Component currentComponent : parent.getComponents()) {
                // All children overlap on the same bounds, so the place normally holds one softkey
                // at a time.
                currentComponent.setBounds(insets.left, insets.top, Math.max(width, 0), Math.max(height, 0));
            }
        }
    }
}
