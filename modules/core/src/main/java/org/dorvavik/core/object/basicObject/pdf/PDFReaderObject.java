/*
 * Paints a PDF reader icon as a scene object that starts at 300 by 200 and draws no visible
 * border. On each body paint it loads a bundled SVG from the classpath, rasterizes it as a square
 * at 90% of the object's shorter side and draws it centred.
 */
package org.dorvavik.core.object.basicObject.pdf;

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
 * Pdf reader object.
 *
 */
public class PDFReaderObject extends AbstractSceneObject {

    public static final String OBJECT_NAME = "PDF Reader";
    private static final Dimension DEFAULT_SIZE = new Dimension(300, 200);
    private static final String IMAGE_URL = "/org/dorvavik/core/object/factoryobjects/images/pdf_reader.svg";

    public PDFReaderObject(AbstractSingularObject abstractSingularObject) {
        super(abstractSingularObject);

        // Runs after the superclass constructor so the default size is applied to the fully built
        // object.
        init();
    }

    @Override
    protected void paintBody(Graphics2D g) {
        drawImage(g);
    }

    @Override
    public void paintObject(Graphics2D g) {
        super.paintObject(g);
    }
  
    /**
     * Initializes the variables.
     */
    private void init() {
        setSize(DEFAULT_SIZE);
    }

    /**
     * Draws the image on the object area.
     *
     * @param g2D graphic 2D object.
     */
    private void drawImage(Graphics2D g2D) {

        try {

            // The leading slash resolves the path from the classpath root. A null result means the
            // resource is missing, and the body is then left unpainted.
            URL imageUrl = this.getClass().getResource(PDFReaderObject.IMAGE_URL);

            if (imageUrl != null) {

                int pdfReaderImageWidth = 0;
                int pdfReaderImageHeight = 0;

                // The square image is sized from the shorter side so it fits both ways. For 300 by
                // 200 it is 180 by 180, and integer division truncates the 90% value.
                if (size.width >= size.height) {

                    pdfReaderImageWidth = (90 * size.height) / 100;
                    pdfReaderImageHeight = (90 * size.height) / 100;
                } else {
                    pdfReaderImageWidth = (90 * size.width) / 100;
                    pdfReaderImageHeight = (90 * size.width) / 100;
                }

                // The SVG is rasterized again on every paint at the current size.
                Image image = ImageUtils.convertSVGToImage(imageUrl.toURI().toString(), pdfReaderImageWidth, pdfReaderImageHeight);

                if (image != null) {
                    // The offsets centre the image: for 300 by 200 they are 150-90=60 and
                    // 100-90=10.
                    g2D.drawImage(image, (size.width / 2 - pdfReaderImageWidth / 2), (size.height / 2 - pdfReaderImageHeight / 2), null);
                }
            }

        } catch (URISyntaxException ex) {
            // A bad resource URI is only logged, and painting continues without the image.
            SystemUtils.printStackTrace(ex, true);
        }
    }

    @Override
    protected Border getSceneDefaultBorder() {
        return WidgetBorderFactory.getInVisibleBorder(WidgetBorderFactory.DEFAULT_INVISIBLE_COLOR);
    }
}
