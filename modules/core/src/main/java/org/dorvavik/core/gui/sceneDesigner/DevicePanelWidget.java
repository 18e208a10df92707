/*
 * Shows a template's panel image as a scene widget. The constructor wraps the template's image in
 * a label sized to the image and gives the widget the same preferred size; paintWidget() then
 * paints that label onto the widget's graphics.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.netbeans.api.visual.widget.Widget;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.types.ImageDataType;

public class DevicePanelWidget extends Widget {

    private ImageIcon opusPanelImageIcon;
    private JComponent opusPanelImageComponent;

    /**
     * If the scene, template, image data or image is null, no label is made: no preferred size is
     * set here and nothing is painted.
     */
    public DevicePanelWidget(PageScene pageScene, DmOpusPanelTemplate dmOpusPanelTemplate) {
        super(pageScene);

        if (pageScene != null && dmOpusPanelTemplate != null) {
            ImageDataType opusPanelImage = dmOpusPanelTemplate.getOpusPanelImage();
            if (opusPanelImage != null) {
                if (opusPanelImage.getImage() != null) {
                    opusPanelImageIcon = new ImageIcon(opusPanelImage.getImage());

                    setPreferredSize(new Dimension(opusPanelImageIcon.getImage().getWidth(null), opusPanelImageIcon.getImage().getHeight(null)));
                    // The label is not placed in any container here, so it gets no size from a
                    // layout; the setSize below supplies it.
                    opusPanelImageComponent = new JLabel(opusPanelImageIcon);
                    // Override default size.
                    opusPanelImageComponent.setSize(new Dimension(opusPanelImageIcon.getImage().getWidth(null), opusPanelImageIcon.getImage().getHeight(null)));

                }
            }
        }

    }

    @Override
    protected void paintWidget() {
        Graphics2D g = getGraphics();

        // Draw panel image
        if (opusPanelImageComponent != null) {
            if (opusPanelImageIcon != null) {
                if (opusPanelImageIcon.getImage() != null) {
                    // Painted straight onto the widget's graphics at its origin.
                    opusPanelImageComponent.paint(g);
                }
            }
        }

    }
}
