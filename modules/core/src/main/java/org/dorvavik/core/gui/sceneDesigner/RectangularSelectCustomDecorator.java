/*
 * Supplies the rubber-band widget drawn during rectangular selection on a scene. The widget is
 * bordered and filled in the selection colour, with a stroke that stays visible when zoomed out.
 * Constructing the decorator also adds a new layer widget to the given scene.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.border.LineBorder;

import org.netbeans.api.visual.action.RectangularSelectDecorator;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Scene;
import org.netbeans.api.visual.widget.Widget;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public final class RectangularSelectCustomDecorator implements RectangularSelectDecorator {

    private final Scene scene;
    private final LayerWidget interactionLayer;

    public RectangularSelectCustomDecorator(Scene scene) {
        this.scene = scene;
        interactionLayer = new LayerWidget(scene);
        scene.addChild(interactionLayer);
    }

    @Override
    public Widget createSelectionWidget() {
        Widget w = new RubberBandWidget(scene);
        w.setBorder(new LineBorder(DorvavikUIManager.SELECTION_COLOR));
        return w;
    }

    private static final class RubberBandWidget extends Widget {

        RubberBandWidget(Scene scene) {
            super(scene);
        }

        @Override
        protected void paintWidget() {
            super.paintWidget();
            Graphics2D g = getGraphics();
            Rectangle rect = getBounds();
            if (rect != null) {

                // evita che sparisca a valori piccoli dello zoom
                double zoom = getScene().getZoomFactor();
                // At zoom 0.25 the stroke is 4 scene units, about one screen pixel; at zoom 2 the
                // max keeps it at 1.
                float strokePx = (float) Math.max(1.0, 1.0 / zoom); // spessore minimo 1 px in coordinate scena

                // The previous stroke is restored afterwards, so later painting with this
                // Graphics2D is unaffected.
                Stroke old = g.getStroke();
                g.setColor(DorvavikUIManager.SELECTION_COLOR);
                g.setStroke(new BasicStroke(strokePx));
                g.draw(rect);
                g.fill(rect);
                g.setStroke(old);
            }
        }
    }
}
