/*
 * Draws a panel image scaled over the whole component, then fills a display rectangle inside it
 * with either a background image or a flat background color. The constructor fixes the size at
 * 800x480, applies defaults, then replaces the default display bounds with the position and
 * display size from the project's panel template. The image, color and bounds setters compare by
 * reference and repaint only once the cached dimension is non-zero. The per-coordinate display
 * accessors create empty bounds on demand when none are set.
 */
package org.dorvavik.core.object.factoryobjects;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import org.dorvavik.core.object.AbstractGraphicObject;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BoundsType;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.project.types.LocationType;
import org.dorvavik.core.project.types.SizeType;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSBounds;

public class VirtualKeyboardObject extends AbstractGraphicObject {

    private ImageDataType               opusPanelImage;
    private BoundsType                  displayBounds;
    private ImageDataType               backGroundImage;
    private Color                       backGroundColor;
    /**
     * Size cached at construction and refreshed in paint; the setters treat a zero width or height
     * as "no size yet" and skip the repaint.
     */
    private Dimension                   dimension;
    private final int                   ZERO = 0;

    /**
     * Constructor
     */
    public VirtualKeyboardObject(AbstractSingularObject abstractSingularObject) {
        super(abstractSingularObject);

        // The size must be set before the dimension is cached below, so later setter calls see
        // 800x480 and are allowed to repaint.
        setSize(800,480);
        // setDefaults also sets display bounds at (235,128) with size 800x480, but the lines below
        // overwrite them from the panel template, so only the white background color default
        // remains.
        setDefaults();
        // The panel image and the display area are those of the project's panel.
        DmOpusPanelTemplate dmOpusPanelTemplate = abstractSingularObject.getParentProject().getDmOpusPanelTemplate();
        opusPanelImage = dmOpusPanelTemplate.getOpusPanelImage();
        // The location comes from the sub-component bounds while width and height come from the
        // separate display-bounds size; for example, bounds at (235,128) and a display size of
        // 800x480 give a display rectangle spanning x 235 to 1035 and y 128 to 608.
        displayBounds = new BoundsType(new LocationType(dmOpusPanelTemplate.getDmSubComponentInfo().getBounds().x, dmOpusPanelTemplate.getDmSubComponentInfo().getBounds().y),
                new SizeType(dmOpusPanelTemplate.getDmSubComponentInfo().getDisplayBoundsSize().width, dmOpusPanelTemplate.getDmSubComponentInfo().getDisplayBoundsSize().height));

        this.dimension = getSize();

    }

    /**
     * sets default properties
     */
    private void setDefaults() {

        int BACKGROUND_RED = 255;
        int BACKGROUND_GREEN = 255;
        int BACKGROUND_BLUE = 255;

        backGroundColor = new Color(BACKGROUND_RED, BACKGROUND_GREEN, BACKGROUND_BLUE);

        // Fallback display rectangle, replaced by the template values in the constructor.
        displayBounds = new BoundsType(new LocationType(235, 128), new SizeType(800, 480));

    }

    /**
     * @return Color
     */
    public Color getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(Color backGroundColor) {

        // This is a reference comparison, so an equal but distinct Color still replaces the field
        // and triggers a repaint.
        if (this.backGroundColor != backGroundColor) {
            this.backGroundColor = backGroundColor;

            // if 0 -> constructor -> leave!!!
            if (ZERO != dimension.width && ZERO != dimension.height) {
                repaint();
            }
        }
    }

    /**
     * @return ImageDataType
     */
    public ImageDataType getBackGroundImage() {
        return backGroundImage;
    }

    public void setBackGroundImage(ImageDataType backGroundImage) {

        if (this.backGroundImage != backGroundImage) {
            this.backGroundImage = backGroundImage;

            // if 0 -> constructor -> leave!!!
            if (ZERO != dimension.width && ZERO != dimension.height) {
                repaint();
            }
        }
    }

    /**
     * set boundary
     *
     * @param displayBounds
     */
    public void setDisplayBounds(BoundsType displayBounds) {

        if (this.displayBounds != displayBounds) {
            this.displayBounds = displayBounds;

            // if 0 -> constructor -> leave!!!
            if (ZERO != dimension.width && ZERO != dimension.height) {
                repaint();
            }
        }
    }

    /**
     * Unlike setDisplayBounds, the coordinate setters write the bounds fields directly and do not
     * repaint, so the change appears only at the next paint.
     */
    public void setDisplayXLocation(int x) {
        if (displayBounds == null) {
            displayBounds = new BoundsType(new DSBounds());
        }
        displayBounds.x = x;
    }

    /**
     * @return int
     */
    public int getDisplayXLocation() {
        // Reading a coordinate may create an empty bounds object as a side effect instead of
        // dereferencing null.
        if (displayBounds == null) {
            displayBounds = new BoundsType(new DSBounds());
        }
        return displayBounds.x;
    }

    public void setDisplayYLocation(int y) {
        if (displayBounds == null) {
            displayBounds = new BoundsType(new DSBounds());
        }
        displayBounds.y = y;
    }

    /**
     * @return int
     */
    public int getDisplayYLocation() {
        if (displayBounds == null) {
            displayBounds = new BoundsType(new DSBounds());
        }
        return displayBounds.y;
    }

    public void setDisplayWidth(int width) {
        if (displayBounds == null) {
            displayBounds = new BoundsType(new DSBounds());
        }
        displayBounds.width = width;
    }

    /**
     * @return int
     */
    public int getDisplayWidth() {
        if (displayBounds == null) {
            displayBounds = new BoundsType(new DSBounds());
        }
        return displayBounds.width;
    }

    public void setDisplayHeight(int height) {
        if (displayBounds == null) {
            displayBounds = new BoundsType(new DSBounds());
        }
        displayBounds.height = height;
    }

    /**
     * @return int
     */
    public int getDisplayHeight() {
        if (displayBounds == null) {
            displayBounds = new BoundsType(new DSBounds());
        }
        return displayBounds.height;
    }

    /**
     * get boundary
     *
     * @return BoundsType
     */
    public BoundsType getDisplayBounds() {

        // Returns the stored object itself, so changing its fields changes what paint draws
        // without triggering a repaint.
        return displayBounds;
    }

    /**
     * get imageDataType
     *
     * @return ImageDataType
     */
    public ImageDataType getOpusPanelImage() {
        return opusPanelImage;
    }

    /**
     * set opusImage
     *
     * @param opusPanelImage
     */
    public void setOpusPanelImage(ImageDataType opusPanelImage) {

        if (this.opusPanelImage != opusPanelImage) {
            this.opusPanelImage = opusPanelImage;

            // if 0 -> constructor -> leave!!!
            if (ZERO != dimension.width && ZERO != dimension.height) {
                repaint();
            }
        }
    }

    /**
     * draws the object
     *
     * @object g Graphics
     */
    @Override
    public void paint(java.awt.Graphics g) {

        // skip painting until the object is ready

        if(!isReadyForPaint())
            return;

        int width = getWidth();
        int height = getHeight();

        // Refreshing the cached size here keeps the setters' zero-size repaint check in step with
        // the component's current size.
        dimension = getSize();

        // Draw Opus-Panel
        g.drawImage(opusPanelImage.getImage(), ZERO, ZERO, width, height, null);

        // The background image is scaled to the display rectangle in component coordinates and
        // drawn over the panel image; when it is absent or has no image, the color fill is used
        // instead.
        if (backGroundImage != null && backGroundImage.getImage() != null) {

            // draw background image onto display
            g.drawImage(backGroundImage.getImage(),
                    displayBounds.x,
                    displayBounds.y,
                    displayBounds.width,
                    displayBounds.height,
                    null);

            // if image is not available, uniform background color will be drawn
        } else {

            //  draw uniform background color onto display
            g.setColor(backGroundColor);
            // Fills the same display rectangle with the background color, which is white unless a
            // setter has changed it.
            g.fillRect(
                    displayBounds.x,
                    displayBounds.y,
                    displayBounds.width,
                    displayBounds.height);
        }
    }
}
