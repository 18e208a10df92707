package org.dorvavik.core.object.basicObject.ut;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.net.URISyntaxException;
import java.net.URL;

import org.netbeans.api.visual.border.Border;
import org.dorvavik.core.gui.sceneDesigner.border.WidgetBorderFactory;
import org.dorvavik.core.object.AbstractSceneObject;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * This is the virtual layout of the ISOBUS object pool for the ut primary view. It is a simple SVG logo without any
 * functionality and interaction.
 *
 */
public class UTPrimaryView extends AbstractSceneObject {

    public static final String OBJECT_NAME = "UT Primary View";
    protected static final Dimension DEFAULT_SIZE = new Dimension(300, 200); //W x H
    // =============================================================================================================
    // URLs for basic ISOBUS-Objects
    private static final String IMAGE_URL = "/org/dorvavik/core/object/factoryobjects/images/ut_primary_view.svg";

    /**
     * Create a new view.
     *
     * @param singularObjectData singular object data to create the object with
     */
    public UTPrimaryView(final AbstractSingularObject singularObjectData) {
        super(singularObjectData);
        // This runs after the base constructor, so DEFAULT_SIZE replaces any size set there.
        init();
    }

    /**
     * @return the resource path of the SVG image of this view
     */
    protected String getImageURL() {
        // UTSecondaryView overrides this to draw a different SVG.
        return IMAGE_URL;
    }

    /**
     * paint the control body, accordingly to the given gfx-context
     */
    @Override
    protected void paintBody(Graphics2D gfx) {
        drawImage(gfx);
    }

    /**
     * paint the ISOBUS-object.
     */
    @Override
    public void paintObject(Graphics2D gfx) {
        super.paintObject(gfx);
    }

    /**
     * helper method to initialize data
     */
    private void init() {
        setSize(DEFAULT_SIZE);
    }

    /**
     * Draw the SVG image centered in the object.
     */
    private void drawImage(Graphics2D gfx) {
        try {
            // The path comes from getImageURL(), so a subclass can swap the image without touching
            // the drawing code. getResource returns null when the resource is missing, and then
            // nothing is drawn.
            URL isobusImageURL = getClass().getResource(getImageURL());
            if (isobusImageURL != null) {
                int isobusImageWidth = 0;
                int isobusImageHeight = 0;
                // The image is a square sized to 90 percent of the smaller side, so it always
                // fits. For the default 300 x 200 size this gives 180 x 180.
                if (size.width >= size.height) {
                    isobusImageWidth = size.height * 90 / 100;
                    isobusImageHeight = size.height * 90 / 100;
                } else {
                    isobusImageWidth = size.width * 90 / 100;
                    isobusImageHeight = size.width * 90 / 100;
                }
                // toURI() can throw URISyntaxException. It is caught below, and then the body is
                // left without an image.
                Image image = ImageUtils.convertSVGToImage(isobusImageURL.toURI().toString(), isobusImageWidth, isobusImageHeight);
                // Draw the image at 90 percent of the smaller side, centered in the object
                if (image != null) {

                    // Integer halves centre the square. For 300 x 200 with a 180 image, it is
                    // drawn at x = 150 - 90 = 60 and y = 100 - 90 = 10.
                    gfx.drawImage(image, ((size.width / 2) - (isobusImageWidth / 2)), (size.height / 2)-(isobusImageHeight / 2), null);
                }
            }
        } catch (URISyntaxException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected Border getSceneDefaultBorder() {
        // Set color of border
        Color borderColor = new Color(255, 255, 255, 100);
        // define visible or invisible border here
        return WidgetBorderFactory.getInVisibleBorder(borderColor);
    }

}
