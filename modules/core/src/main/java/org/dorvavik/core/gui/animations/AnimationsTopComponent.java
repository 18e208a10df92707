/*
 * Shows the animation effects as draggable tiles. The constructor only builds an empty wrapping
 * panel inside a scroll pane. init() asks the animation handler singleton for its palette objects,
 * initializing the handler first when needed, and adds one AnimationElement per object. Each
 * element is a label that starts a copy drag carrying just the effect name. The initialized flag
 * tells callers whether init() has run.
 */
package org.dorvavik.core.gui.animations;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.openide.windows.TopComponent;
import org.dorvavik.core.gui.animations.dnd.AnimationTransferableData;
import org.dorvavik.core.gui.animations.handler.impl.AnimationHandlerImpl;
import org.dorvavik.core.gui.layoutmanager.WrapLayout;

/**
 * Window listing the animation effects of the animation handler. Each effect is dragged onto a
 * page object (or its tree node) to attach the animation there. Found by the window system under
 * the ID "AnimationsTopComponent"; the list is built by {@link #init()} on the first show.
 */
@TopComponent.Description(preferredID = "AnimationsTopComponent",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public final class AnimationsTopComponent extends TopComponent {

    /**
     * Each tile's preferred size is ELEMENT_SIZE pixels square; its icon is scaled to ICON_SIZE
     * square so the name still fits below it.
     */
    private static final int ELEMENT_SIZE = 72;
    private static final int ICON_SIZE = 32;

    private final JPanel pnlAnimations;
    private boolean initialized;

    public AnimationsTopComponent() {
        setName("Animations");
        setToolTipText("Drag an animation onto an object of the page");
        setLayout(new BorderLayout());
        pnlAnimations = new JPanel(new WrapLayout(FlowLayout.LEFT));
        JScrollPane scpAnimations = new JScrollPane(pnlAnimations);
        // A unit increment of 10 pixels makes wheel and arrow scrolling move noticeably over
        // 72-pixel tiles, instead of the much smaller default step.
        scpAnimations.getVerticalScrollBar().setUnitIncrement(10);
        add(scpAnimations, BorderLayout.CENTER);
        initialized = false;
    }

    /**
     * Fills the window with one element per animation palette object. Initializes the animation
     * handler first if that has not happened yet.
     */
    public void init() {
        if (!AnimationHandlerImpl.getDefault().isInitialized()) {
            AnimationHandlerImpl.getDefault().init();
        }
        // Clearing first means a second call to init() rebuilds the list instead of adding every
        // tile again.
        pnlAnimations.removeAll();
        for (AnimationPaletteObject currentAnimation : AnimationHandlerImpl.getDefault().getAnimationPaletteObjects()) {
            pnlAnimations.add(new AnimationElement(currentAnimation));
        }
        // Both calls are needed because tiles are added to a panel that may already be showing;
        // without them the new tiles would not be laid out or drawn.
        pnlAnimations.revalidate();
        pnlAnimations.repaint();
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Agrees with the annotation, so the window system keeps this window's state whether it is
     * open or closed.
     */
    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    /**
     * One draggable effect: icon above the name. The drag carries the effect name.
     */
    private static final class AnimationElement extends JLabel implements DragGestureListener {

        private final AnimationPaletteObject animation;

        AnimationElement(AnimationPaletteObject animation) {
            super(animation.getName(), SwingConstants.CENTER);
            this.animation = animation;
            Image icon = animation.getIcon();
            if (icon != null) {
                // Scaled smoothly to 32 by 32; a template without an icon gives a text-only tile.
                setIcon(new ImageIcon(icon.getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH)));
            }
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setPreferredSize(new Dimension(ELEMENT_SIZE, ELEMENT_SIZE));
            setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            setToolTipText(animation.getName());
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // The label is both the drag component and its own gesture listener, and only copy is
            // allowed, so a drag never removes the effect from the palette.
            DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
        }

        @Override
        public void dragGestureRecognized(DragGestureEvent dge) {
            dge.startDrag(DragSource.DefaultCopyDrop, new AnimationTransferableData(animation.getName()));
        }
    }
}
