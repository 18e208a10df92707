/*
 * Builds what a palette item carries when it is dragged. customize finds the DmPropertyTemplate
 * behind the dragged node and offers it under the new-object flavor, wrapped in a
 * NewObjectTransferable together with an image from createDragImage. When a drop target asks for
 * the data, the palette selection held by PaletteHandlerImpl is cleared before the payload is
 * handed over.
 */
package org.dorvavik.core.object.palette;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.netbeans.spi.palette.DragAndDropHandler;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.ExTransferable;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.palette.handler.impl.PaletteHandlerImpl;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.nodes.flavors.NewObjectTransferable;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * This represents the DnD-Handler for the Palette.
 */
public class PaletteDragAndDropHandler extends DragAndDropHandler {

    /**
     * Classpath resource resolved through CommonUtils.getURL; its pixel size fixes the size of
     * every drag image.
     */
    private static final String DRAG_IMAGE_PATH = "org/dorvavik/core/object/resources/dnd.png";


    /**
     * This method customizes the transferable of items dragged from the palette.
     */
    @Override
    public void customize(ExTransferable exTransferable, Lookup lookup) {
        Node node = (Node)lookup.lookup(Node.class);
        // The template is reached through a chain of lookups: node, then FilterNode, then
        // DmPropertyTemplate. If any link is missing, the transferable is left unchanged and the
        // item is dragged without the new-object flavor.
        if (node == null) return;

        // get the template dmObject
        FilterNode fNode = (FilterNode)node.getLookup().lookup(FilterNode.class);
        if (fNode == null) return;

        // put the properties into the transferable
        final DmPropertyTemplate propertyTemplate = (DmPropertyTemplate)fNode.getLookup().lookup(DmPropertyTemplate.class);
        if(null != propertyTemplate) {
            // The image is rendered once, when the drag starts, not each time the data is
            // requested.
            Image dragImage = createDragImage(propertyTemplate);
            final NewObjectTransferable newObjectTransferable = new NewObjectTransferable(propertyTemplate, null, dragImage);
            exTransferable.put(new ExTransferable.Single(FlavorConstants.NEW_OBJECT_FLAVOR) {
                @Override
                protected Object getData() throws IOException {
                    // clear the selection in the palette
                    PaletteHandlerImpl.getDefault().getPaletteController().clearSelection();
                    return newObjectTransferable;
                }
            });

        }
    }

    private Image createDragImage(DmPropertyTemplate propertyTemplate) {
        BufferedImage dragImage = null;
        try {
            URL url = CommonUtils.getURL(DRAG_IMAGE_PATH);
            Image image = ImageIO.read(url);
            int imageWidth = image.getWidth(null);
            int imageHeight = image.getHeight(null);
            dragImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D dragImageG2d = dragImage.createGraphics();
            dragImageG2d.drawImage(image,0,0, null);
            // create the text string that will be drawn on the image
            String dndText = propertyTemplate.getObjectTypeName();
            dndText = dndText.toUpperCase();
            dragImageG2d.setFont(dragImageG2d.getFont().deriveFont(Font.BOLD, 12F));
            FontMetrics metrics = dragImageG2d.getFontMetrics(dragImageG2d.getFont());
            int stringHeight = metrics.getHeight();
            dragImageG2d.setColor(Color.BLACK);
            // Text starts 55 pixels from the left, with its baseline a third of the line height
            // below the middle; for example, an image 40 high with a line height of 15 gives 20 +
            // 5 = 25.
            dragImageG2d.drawString(dndText, 55, imageHeight/2+stringHeight/3);
        } catch (IOException ex) {
            // On a read failure the buffer is never created, so null is returned and passed on as
            // the drag image.
            SystemUtils.printStackTrace(ex, true);
        }
        return dragImage;
    }
}
