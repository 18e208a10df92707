/*
 * Paints a project page in the panel designer. The panel image is stretched over the whole
 * component, and the panel's display bounds get either a background image or a fill color. On top
 * come optional red demarcation lines, an optional mirrored and rotated camera preview and, when
 * the project uses an ISOBUS application, a scaled MiniView of a data mask plus an auxiliary
 * softkey bar. Setters store the value, flag the cached preview for rebuilding where the video
 * depends on it, and repaint once the cached size is non-zero. The two camera pictures are static,
 * loaded once and picked by the video type.
 */
package org.dorvavik.core.object.factoryobjects;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.net.URISyntaxException;
import java.net.URL;

import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.object.AbstractGraphicObject;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameObjectInfo;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmProjektProperties;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;
import org.dorvavik.core.project.types.BoundsType;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.project.types.LocationType;
import org.dorvavik.core.project.types.SizeType;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSBounds;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 The graphic object that represents the project's page.
 */
public class PageObject extends AbstractGraphicObject {

    /**
     * Value of the "Miniview Page ID" property meaning no other page is chosen, so the MiniView
     * shows the data mask of the page being painted.
     */
    private static final int MINIVIEW_PAGE_ID_UNDEFINED = -1;
    /**
     * Horizontal gap in pixels kept between the MiniView window and the data mask to its right.
     */
    private static final int MINIVIEW_WINDOW_GAP = 10;
    private static final int MINIVIEW_WINDOW_TEXT_Y_OFFSET = 20;
    private static final Font MINIVIEW_FONT = new Font("Verdana", Font.BOLD, 12);
    private static final String MINIVIEW_WINDOW_TEXT = "ISOBUS MiniView Window";

    private static final Color AUX_BAR_BACKGROUND_COLOR = new Color(74, 74, 74);
    private static final Color AUX_BAR_RECT_COLOR = Color.WHITE;
    private static final Color AUX_BAR_FONT_COLOR = Color.WHITE;

    /**
     * Video type codes handled by updateVideoImage; any other value leaves the preview picture
     * unchanged.
     */
    public static final int VIDEO_TYPE_ANALOG = 0x00;
    public static final int VIDEO_TYPE_ETHERNET = 0x01;

    /**
     * Edge length in pixels of the square images the camera SVGs are rendered to.
     */
    public static final int VIDEO_PREVIEW_IMAGE_SIZE = 750;
    /**
     * Loaded by the first instance whose initVideoImage finds the resource; later instances reuse
     * it and skip the SVG conversion.
     */
    public static Image ANALOG_CAMERA_IMAGE; // shared by all instances
    public static Image ETHERNET_CAMERA_IMAGE; // shared by all instances

    private ImageDataType opusPanelImage;
    private BoundsType displayBounds;
    private ImageDataType backGroundImage;
    private Color backGroundColor;
    /**
     * One of the NONE to BOTH codes below; NONE hides the preview, the others pick the mirroring
     * applied in drawDisplayVideo.
     */
    private int displayVideo;
    private int videoRotation;
    private int videoAlignment;
    /**
     * Set by updateVideoImage to one of the shared camera pictures, or directly through
     * setVideoImage.
     */
    private Image videoImage = null;
    private int videoType;
    private int streamType;
    private String RTSPURL;
    /**
     * WHOLE_PAGE or WHOLE_IMAGE, selecting how drawDisplayVideo sizes the preview.
     */
    private int scalingFactor;
    /**
     * Size cached in the constructor and refreshed in each paint; setters skip the repaint while
     * either side is 0.
     */
    private Dimension dimension;
    /**
     * Demarcation point; -1 in both fields turns the lines off and draws the background image in
     * the display bounds instead of from the origin.
     */
    private int DemarWidth;
    private int DemarHeight;

    private final int ZERO = 0;

    /**
     * Mirroring codes stored in displayVideo; NONE turns the video preview off.
     */
    final int NONE = 0x00;
    final int UNMIRRORED = 0x01;
    final int HORIZONTAL = 0x02;
    final int VERTICAL = 0x03;
    final int BOTH = 0x04;

    /**
     * Modes stored in scalingFactor.
     */
    final int WHOLE_PAGE = 0x00;
    final int WHOLE_IMAGE = 0x01;

    /**
     * Codes matched against videoAlignment in drawDisplayVideo; a value matching none of them adds
     * no translation, so the preview lands at the origin of the graphics context.
     */
    final int TOP_LEFT = 0x21;
    final int CENTER = 0x84;
    final int TOP_RIGHT = 0x22;
    final int BOTTOM_LEFT = 0x41;
    final int BOTTOM_RIGHT = 0x42;

    /**
     * Cached scaled, mirrored and rotated preview, rebuilt when it is null or recreateVideoImage
     * is set.
     */
    private BufferedImage bufferedVideoImage = null;

    /**
     * Set by each setter that changes something the cached preview depends on; drawDisplayVideo
     * reads it to decide whether to rebuild.
     */
    private boolean recreateVideoImage = true;

    /**
     * Panel template of the parent project, read for the panel image, the display bounds, ISOBUS
     * support and the device type.
     */
    private DmOpusPanelTemplate dmOpusPanelTemplate;


    /**
     Sets the default values: white background, display bounds at (235, 128) with size 800x480,
     whole image scaling, no video display, no rotation and no demarcation lines.
     */
    private void setDefaults() {
        final int BACKGROUND_RED = 255;
        final int BACKGROUND_GREEN = 255;
        final int BACKGROUND_BLUE = 255;

        this.backGroundColor = new Color(BACKGROUND_RED, BACKGROUND_GREEN, BACKGROUND_BLUE);

        // Placeholder bounds; the constructor replaces them with the panel's own display bounds.
        this.displayBounds = new BoundsType(new LocationType(235, 128), new SizeType(800, 480));
        this.scalingFactor = WHOLE_IMAGE;
        this.videoAlignment = 2;
        this.displayVideo = NONE;
        this.videoRotation = ZERO;

        // -1 marks the demarcation lines as off.
        this.DemarHeight = -1;
        this.DemarWidth = -1;
        this.recreateVideoImage = true;
    }

    /**
     * Creates a new object of this type and assigns its parent <code>AbstractSingularObject</code>.
     *
     * @param abstractSingularObject The objects parent object.
     */
    public PageObject(AbstractSingularObject abstractSingularObject) {
        super(abstractSingularObject);

        this.setSize(800, 480);

        this.setDefaults();

        // Must be assigned before any setter runs, because the setters read dimension.width and
        // updateVideoImage below calls setVideoImage.
        dimension = this.getSize();

        dmOpusPanelTemplate = abstractSingularObject.getParentProject().getDmOpusPanelTemplate();
        // The panel image and the display area are those of the project's panel.
        this.opusPanelImage = dmOpusPanelTemplate.getOpusPanelImage();
        // Location comes from the panel sub-component bounds, size from its separate display
        // bounds size.
        this.displayBounds = new BoundsType(new LocationType(dmOpusPanelTemplate.getDmSubComponentInfo().getBounds().x, dmOpusPanelTemplate.getDmSubComponentInfo().getBounds().y),
                new SizeType(dmOpusPanelTemplate.getDmSubComponentInfo().getDisplayBoundsSize().width, dmOpusPanelTemplate.getDmSubComponentInfo().getDisplayBoundsSize().height));

        // Loading comes first so updateVideoImage finds the shared pictures; videoType still holds
        // its default 0 here, so the analog picture is chosen if it loaded.
        this.initVideoImage();
        this.updateVideoImage();
    }

    public Color getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(Color backGroundColor) {
        // Compares references, so a different but equal Color still counts as a change and
        // triggers a repaint.
        if (this.backGroundColor != backGroundColor) {
            this.backGroundColor = backGroundColor;
            // Skips the repaint while the component has no size yet.
            if ((0 != dimension.width) && (0 != dimension.height)) {
                this.repaint();
            }
        }
    }

    public ImageDataType getBackGroundImage() {
        return backGroundImage;
    }

    public void setBackGroundImage(ImageDataType backGroundImage) {
        if (this.backGroundImage != backGroundImage) {
            this.backGroundImage = backGroundImage;
            if ((0 != dimension.width) && (0 != dimension.height)) {
                this.repaint();
            }
        }
    }

    public int getDemarWidth() {
        return this.DemarWidth;
    }

    public int getDemarHeight() {
        return this.DemarHeight;
    }

    /**
     * Unlike the other setters, stores and repaints even when the value is unchanged and without
     * checking the cached size.
     */
    public void setDemarWidth(int m_newWidth) {
        this.DemarWidth = m_newWidth;
        this.recreateVideoImage = true;
        this.repaint();
    }

    public void setDemarHeight(int m_newHeight) {
        this.DemarHeight = m_newHeight;
        this.recreateVideoImage = true;
        this.repaint();
    }

    public int getDisplayVideo() {
        return displayVideo;
    }

    public void setDisplayVideo(int displayVideo) {
        if (this.displayVideo != displayVideo) {
            this.displayVideo = displayVideo;
            this.recreateVideoImage = true;
            if ((0 != dimension.width) && (0 != dimension.height)) {
                this.repaint();
            }
        }
    }

    public int getVideoRotation() {
        return videoRotation;
    }

    public void setVideoRotation(int videoRotation) {
        if (this.videoRotation != videoRotation) {
            this.videoRotation = videoRotation;
            this.recreateVideoImage = true;
            if ((0 != dimension.width) && (0 != dimension.height)) {
                this.repaint();
            }
        }
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        // Changing the type swaps the preview picture through setVideoImage, which in turn flags
        // the cache and repaints.
        if (this.videoType != videoType) {
            this.videoType = videoType;
            this.updateVideoImage();
        }
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getRTSPURL() {
        return RTSPURL;
    }

    public void setRTSPURL(String RTSPURL) {
        this.RTSPURL = RTSPURL;
    }

    public int getVideoAlignment() {
        return videoAlignment;
    }

    public void setVideoAlignment(int videoAlignment) {
        if (this.videoAlignment != videoAlignment) {
            this.videoAlignment = videoAlignment;
            this.recreateVideoImage = true;
            if ((0 != dimension.width) && (0 != dimension.height)) {
                this.repaint();
            }
        }
    }

    public Image getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(Image videoImage) {
        if (this.videoImage != videoImage) {
            this.videoImage = videoImage;
            this.recreateVideoImage = true;
            if ((0 != dimension.width) && (0 != dimension.height)) {
                this.repaint();
            }
        }
    }

    public void setDisplayBounds(BoundsType displayBounds) {
        if (this.displayBounds != displayBounds) {
            this.displayBounds = displayBounds;
            this.recreateVideoImage = true;
            if ((0 != dimension.width) && (0 != dimension.height)) {
                this.repaint();
            }
        }
    }

    public void setDisplayXLocation(int locationX) {
        // Creates empty bounds on first use so a single coordinate can be set; these location and
        // size setters only flag the cached preview and do not repaint.
        if (null == displayBounds) {
            this.displayBounds = new BoundsType(new DSBounds());
        }
        this.displayBounds.x = locationX;
        this.recreateVideoImage = true;
    }

    public int getDisplayXLocation() {

        // The getters also create empty bounds when none exist, so they never read through a null
        // bounds object.
        if (null == displayBounds) {
            this.displayBounds = new BoundsType(new DSBounds());
        }
        return this.displayBounds.x;
    }

    public void setDisplayYLocation(int locationY) {
        if (null == displayBounds) {
            this.displayBounds = new BoundsType(new DSBounds());
        }
        this.displayBounds.y = locationY;
        this.recreateVideoImage = true;
    }

    public int getDisplayYLocation() {
        if (null == displayBounds) {
            this.displayBounds = new BoundsType(new DSBounds());
        }
        return this.displayBounds.y;
    }

    public void setDisplayWidth(int width) {
        if (null == displayBounds) {
            this.displayBounds = new BoundsType(new DSBounds());
        }
        this.displayBounds.width = width;
        this.recreateVideoImage = true;
    }

    public int getDisplayWidth() {
        if (null == displayBounds) {
            this.displayBounds = new BoundsType(new DSBounds());
        }
        return this.displayBounds.width;
    }

    public void setDisplayHeight(int height) {
        if (null == displayBounds) {
            this.displayBounds = new BoundsType(new DSBounds());
        }
        this.displayBounds.height = height;
        this.recreateVideoImage = true;
    }

    public int getDisplayHeight() {
        if (null == displayBounds) {
            this.displayBounds = new BoundsType(new DSBounds());
        }
        return this.displayBounds.height;
    }

    public BoundsType getDisplayBounds() {
        return displayBounds;
    }

    public ImageDataType getOpusPanelImage() {
        return opusPanelImage;
    }

    public void setOpusPanelImage(ImageDataType opusPanelImage) {
        if (this.opusPanelImage != opusPanelImage) {
            this.opusPanelImage = opusPanelImage;
            if ((0 != dimension.width) && (0 != dimension.height)) {
                this.repaint();
            }
        }
    }

    /**
     * Each SVG is converted only when its resource exists and the shared image is still null; a
     * URI syntax error is logged and leaves any image after it unloaded.
     */
    private void initVideoImage() {
        try {
            URL videoImageURL = this.getClass().getResource("/org/dorvavik/core/object/factoryobjects/images/video_analog.svg");
            if ((null != videoImageURL) && (null == ANALOG_CAMERA_IMAGE)) {
                ANALOG_CAMERA_IMAGE = ImageUtils.convertSVGToImage(videoImageURL.toURI().toString(), VIDEO_PREVIEW_IMAGE_SIZE, VIDEO_PREVIEW_IMAGE_SIZE);
            }
            videoImageURL = this.getClass().getResource("/org/dorvavik/core/object/factoryobjects/images/video_ethernet.svg");
            if ((null != videoImageURL) && (null == ETHERNET_CAMERA_IMAGE)) {
                ETHERNET_CAMERA_IMAGE = ImageUtils.convertSVGToImage(videoImageURL.toURI().toString(), VIDEO_PREVIEW_IMAGE_SIZE, VIDEO_PREVIEW_IMAGE_SIZE);
            }
        } catch (URISyntaxException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Types other than analog and ethernet, or a camera picture that failed to load, keep the
     * current videoImage.
     */
    private void updateVideoImage() {
        switch (this.videoType) {
            case VIDEO_TYPE_ANALOG:
                if (null != ANALOG_CAMERA_IMAGE) {
                    this.setVideoImage(ANALOG_CAMERA_IMAGE);
                }
                break;
            case VIDEO_TYPE_ETHERNET:
                if (null != ETHERNET_CAMERA_IMAGE) {
                    this.setVideoImage(ETHERNET_CAMERA_IMAGE);
                }
                break;
        }
    }

    /**
     * The draw order sets the layering: panel image, background, demarcation lines, video preview,
     * then MiniView and AuxBar on top.
     */
    @Override
    public void paint(Graphics g) {

        // Nothing is drawn until the superclass reports the object ready.
        if (this.isReadyForPaint()) {

            int width = this.getWidth();
            int height = this.getHeight();

            // Refreshed here so the setters' size check follows the current component size.
            dimension = this.getSize();

            // Paint images here.
            g.drawImage(this.opusPanelImage.getImage(), 0, 0, width, height, null);

            // The background image takes precedence over the color only when both the holder and
            // its image exist.
            if ((null != this.backGroundImage) && (null != this.backGroundImage.getImage())) {
                if ((-1 == this.DemarHeight) && (-1 == this.DemarWidth)) {
                    g.drawImage(this.backGroundImage.getImage(), this.displayBounds.x, this.displayBounds.y,
                            this.displayBounds.width, this.displayBounds.height, null);
                } else {
                    // With demarcation set, the background image is stretched from the origin to
                    // the demarcation point rather than into the display bounds.
                    g.drawImage(this.backGroundImage.getImage(), 0, 0, this.DemarWidth, this.DemarHeight, null);
                }
            } else {
                // display background color
                g.setColor(this.backGroundColor);
                g.fillRect(this.displayBounds.x, this.displayBounds.y, this.displayBounds.width, this.displayBounds.height);
            }

            // Store color before drawing the demarcation lines
            Color oldColor = g.getColor();

            // display demarcation lines
            if ((-1 != this.DemarHeight) && (-1 != this.DemarWidth)) {
                // Lines run along the right and bottom edges of the demarcated area, e.g.
                // DemarWidth 400 and DemarHeight 300 give a vertical line at x 400 from y 0 to 300
                // and a horizontal one at y 300 from x 0 to 400.
                g.setColor(Color.RED);
                g.drawLine(this.DemarWidth, 0, this.DemarWidth, this.DemarHeight);
                g.drawLine(0, this.DemarHeight, this.DemarWidth, this.DemarHeight);
                g.setColor(oldColor);
            }

            // The preview is drawn only when a mirroring mode is chosen and a picture exists.
            if ((this.displayVideo != NONE) && this.videoImage != null) {
                this.drawDisplayVideo(g);
            }

            // The preference defaults to true, so the ISOBUS preview is on unless turned off.
            boolean isobusMiniviewPreviewEnabled = DorvavikPreferences.getBoolean("SceneISOBUSMiniviewPreview", true);
            boolean isobusApplicationUsed = false;
            boolean isobusViewSupported = false; // MiniView or AuxBar
            if (abstractSingularObject != null) {
                DmProjekt dmProjekt = abstractSingularObject.getParentProject();
                if (dmProjekt != null) {
                    DmProjektProperties dmProjektProperties = dmProjekt.getDmProjectProperties();
                    if (dmProjektProperties != null) {
                        Object propertyValue = dmProjektProperties.getPropertyValue("Use ISOBUS Application");
                        if (propertyValue != null) {
                            // The value is cast to Boolean, so the property must hold a Boolean
                            // whenever it is present.
                            isobusApplicationUsed = (Boolean) propertyValue;
                        }
                    }
                    if (dmOpusPanelTemplate != null) {
                        isobusViewSupported = dmOpusPanelTemplate.isIsobusViewSupported();
                    }
                }
            }

            // All three conditions are needed; isobusApplicationUsed can only become true through
            // a non-null abstractSingularObject, so the dereference below cannot hit null.
            if (isobusApplicationUsed && isobusViewSupported && isobusMiniviewPreviewEnabled) {

                // Only objects with type id 1 get the MiniView and AuxBar; the AuxBar is drawn for
                // every device type.
                if (abstractSingularObject.getTypeID() == 1) {

                    // The MiniView is only shown for A8 devices
                    if (dmOpusPanelTemplate.getWEDeviceType() == InstallerFile.WEDeviceType.A8) {
                        this.drawMiniView(g);
                    }

                    // Draw AuxBar
                    this.drawAuxBar(g);
                }
            }
        }
    }

    /**
     * Draws the video preview image.
     *
     * @param g Graphics object used for painting.
     */
    protected void drawDisplayVideo(Graphics g) {

        // Width and height here are those of the display area, not of the component.
        int width = this.displayBounds.width;
        int height = this.displayBounds.height;

        int videoImageWidth = 0;
        int videoImageHeight = 0;

        if (this.videoImage != null) {

            if (this.scalingFactor == WHOLE_PAGE) {

                // With this as observer, getWidth and getHeight return -1 while the picture is
                // still loading.
                videoImageWidth = this.videoImage.getWidth(this);
                videoImageHeight = this.videoImage.getHeight(this);

                if ((width > videoImageWidth) && (height > videoImageHeight)) {

                    // If displayed Rect is wider and taller than
                    // image, scale image to fit displayed rect
                    g.drawImage(this.backGroundImage.getImage(), this.displayBounds.x, this.displayBounds.y,
                            this.displayBounds.width, this.displayBounds.height, null);

                } else {

                    // else, draw the part of the image that fits into the displayed rect
                    g.drawImage(this.videoImage, this.displayBounds.x, this.displayBounds.y,
                            this.displayBounds.x + this.displayBounds.width, this.displayBounds.y + this.displayBounds.height, 0, 0,
                            this.displayBounds.width, this.displayBounds.height, null);

                }
            } else if (this.scalingFactor == WHOLE_IMAGE) {
                // WHOLE_IMAGE fits a square preview of 90% of the shorter display side, e.g.
                // 800x480 gives 480 * 90 / 100 = 432, so a 432x432 preview; integer division
                // truncates.
                int scaleImagePercentage = 90;

                if (width >= height) {
                    videoImageWidth = ((height * scaleImagePercentage) / 100);
                    videoImageHeight = ((height * scaleImagePercentage) / 100);
                } else {
                    videoImageWidth = ((width * scaleImagePercentage) / 100);
                    videoImageHeight = ((width * scaleImagePercentage) / 100);
                }

                // Create a BufferedImage of the scaled / rotated image and reuse it until it has to be recreated.
                if ((null == bufferedVideoImage) || this.recreateVideoImage) {
                    // Scaling to a square ignores the picture's aspect ratio.
                    Image scaled = this.videoImage.getScaledInstance(videoImageWidth, videoImageHeight, Image.SCALE_DEFAULT);
                    // TYPE_INT_RGB has no alpha, so transparent areas of the picture end up black
                    // in the cache.
                    bufferedVideoImage = new BufferedImage(videoImageWidth, videoImageHeight, BufferedImage.TYPE_INT_RGB);

                    // Paint the scaled image to the bufferedImage
                    Graphics gb = bufferedVideoImage.getGraphics();
                    gb.drawImage(scaled, 0, 0, null);
                    gb.dispose();

                    // now mirror and rotate the image
                    AffineTransform transform = null;

                    // Mirroring example: HORIZONTAL is scale(1, -1) followed by translate(0, -h),
                    // mapping y to h - y, so with h 432 row 0 moves to 432 and the picture flips
                    // top to bottom while staying inside the image; VERTICAL does the same along
                    // x, BOTH along both axes.
                    switch (this.displayVideo) {
                        case UNMIRRORED:
                            transform = new AffineTransform();
                            break;
                        case HORIZONTAL:
                            transform = AffineTransform.getScaleInstance(1, -1);
                            transform.translate(0, -videoImageHeight);
                            break;
                        case VERTICAL:
                            transform = AffineTransform.getScaleInstance(-1, 1);
                            transform.translate(-videoImageWidth, 0);
                            break;
                        case BOTH:
                            transform = AffineTransform.getScaleInstance(-1, -1);
                            transform.translate(-videoImageWidth, -videoImageHeight);
                            break;
                    }

                    // rotate is concatenated last, so it acts on the pixels before the mirroring,
                    // turning the picture by videoRotation degrees about its center (216, 216 for
                    // a 432 square).
                    transform.rotate(Math.toRadians(this.videoRotation), videoImageWidth / 2, videoImageHeight / 2);
                    AffineTransformOp mop = new AffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR);
                    // filter with a null destination returns a new image sized to the transformed
                    // bounds, which replaces the cache.
                    bufferedVideoImage = mop.filter(bufferedVideoImage, null);
                }

                // create a graphics context for the affineTranform
                Graphics2D g2d = (Graphics2D) g;
                // Placement example: CENTER with an 800x480 display at (bx, by) and a 432 preview
                // translates to (400 - 216 + bx, 240 - 216 + by) = (184 + bx, 24 + by); the right
                // and bottom cases line up the preview's far edges with the display's.
                AffineTransform trans = new AffineTransform();

                switch (this.videoAlignment) {

                    case TOP_LEFT:
                        trans.translate(0 + this.displayBounds.x, 0 + this.displayBounds.y);
                        break;
                    case TOP_RIGHT:
                        trans.translate((width - videoImageWidth) + this.displayBounds.x, 0 + this.displayBounds.y);
                        break;
                    case BOTTOM_LEFT:
                        trans.translate(0 + this.displayBounds.x, (height - videoImageHeight) + this.displayBounds.y);
                        break;
                    case BOTTOM_RIGHT:
                        trans.translate((width - videoImageWidth) + this.displayBounds.x, (height - videoImageHeight) + this.displayBounds.y);
                        break;
                    case CENTER:
                        trans.translate(((width / 2) - ((videoImageWidth) / 2)) + this.displayBounds.x,
                                ((height / 2) - ((videoImageHeight) / 2)) + this.displayBounds.y);
                        break;
                    default:
                        break;
                }

                g2d.drawImage(this.bufferedVideoImage, trans, this);

            } // end if WholeImage
        }
    }


    /**
     * Draws the miniview of the current page.
     *
     * @param g Graphics object used for painting.
     */
    protected void drawMiniView(Graphics g) {

        Graphics2D gr = (Graphics2D) g;

        // Fetched again through the parent project rather than taken from the field.
        DmOpusPanelTemplate opusPanelTemplate = abstractSingularObject.getParentProject().getDmOpusPanelTemplate();

        Dimension displaySize = opusPanelTemplate.getDmSubComponentInfo().getBounds().getSize();
        Point datamaskOffset = new Point(opusPanelTemplate.getDmSubComponentInfo().getBounds().getLocation());

        Dimension datamaskSize = opusPanelTemplate.getDmSubComponentInfo().getIsobusViewInfo().getDataMaskBounds().getBounds().getSize();
        Dimension miniviewSize = opusPanelTemplate.getDmSubComponentInfo().getIsobusViewInfo().getMiniViewBounds().getBounds().getSize();
        // The MiniView sits left of the data mask and the aux bar with a 10-pixel gap, e.g.
        // display width 800, data mask 480, aux bar 60 and MiniView 200 give x = 800 - 480 - 60 -
        // 200 - 10 = 50 plus the offset, with y at the display's top; the page ID below is unboxed
        // from an Integer property.
        Dimension datamaskAuxBarSize = opusPanelTemplate.getDmSubComponentInfo().getIsobusViewInfo().getDataMaskAuxBarBounds().getBounds().
                getSize();

        // Calculate miniview window location
        Point miniViewLocation = new Point(displaySize.width - datamaskSize.width - datamaskAuxBarSize.width - miniviewSize.width
                - MINIVIEW_WINDOW_GAP + datamaskOffset.x, datamaskOffset.y);

        // Fetch "Miniview Page ID" value
        int miniViewPageID = (Integer) abstractSingularObject.getPropertyValue("Miniview Page ID");

        // Check page
        DmAbstractPage abstractPage = null;
        // Only page objects get a MiniView; other object kinds draw nothing here.
        if (abstractSingularObject instanceof DmAbstractPage) {
            abstractPage = (DmAbstractPage) abstractSingularObject;

            // A defined ID selects a page from the project's MiniView page pool; an ID the pool
            // does not resolve falls back to the current page.
            if (miniViewPageID != MINIVIEW_PAGE_ID_UNDEFINED) {
                DmMiniViewPage otherPage = abstractSingularObject.getParentProject().getMiniViewPagePool().getObject(miniViewPageID);
                if (null != otherPage) {
                    abstractPage = otherPage;
                }
            }

            if (null != abstractPage) {
                // The font is set before the clip is built because the clip height includes the
                // caption line measured with this font, plus 5 pixels.
                g.setFont(PageObject.MINIVIEW_FONT);

                // Store old clipping rectangle
                Rectangle storeClipBounds = gr.getClipBounds();

                // Set new clipping rectangle for miniview window
                Rectangle clippingRectangle = new Rectangle(miniViewLocation.x, miniViewLocation.y, miniviewSize.width,
                        miniviewSize.height + g.getFontMetrics().getHeight() + 5);
                // clip intersects with the existing clip, so the MiniView cannot draw outside the
                // area already allowed.
                gr.clip(clippingRectangle);

                // Paint data mask of the specified current page
                this.iterateContainerObjects(abstractPage.getDmDataMask(), gr, abstractPage, miniviewSize, miniViewLocation, new Point(0, 0));

                // Draw text "ISOBUS MiniView Window"
                g.setColor(Color.RED);
                // A red caption strip sits directly under the MiniView, inside the clipped area,
                // with the text baseline one font height below the MiniView's bottom.
                g.fillRect(miniViewLocation.x, miniViewLocation.y + miniviewSize.height, miniviewSize.width, g.getFontMetrics().getHeight() + 5);
                g.setColor(Color.BLACK);
                g.setFont(PageObject.MINIVIEW_FONT);
                g.drawString(MINIVIEW_WINDOW_TEXT, miniViewLocation.x, miniViewLocation.y + miniviewSize.height + g.getFontMetrics().getHeight());

                // Set old clipping rectangle
                gr.setClip(storeClipBounds.x, storeClipBounds.y, storeClipBounds.width, storeClipBounds.height);
            }
        }
    }

    /**
     * Draws the auxiliary bar which is part of the mini view display.
     *
     * @param g Graphics object used for painting
     */
    protected void drawAuxBar(Graphics g) {

        Graphics2D gr = (Graphics2D) g;

        // Access DmOpusPanelTemplate
        DmOpusPanelTemplate opusPanelTemplate = abstractSingularObject.getParentProject().getDmOpusPanelTemplate();

        // Check if right softkey frame is configured (If so, then draw the aux bar).
        DmSoftkeyFrameObjectInfo rightSoftkeyFrame = opusPanelTemplate.getDmSubComponentInfo().getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(1);
        // Softkey frame index 1 is treated as the right frame; without it no aux bar is drawn.
        if (rightSoftkeyFrame != null) {
            int numberOfSoftkeysInFrame = rightSoftkeyFrame.getNoOfSoftkeysInFrame();

            Dimension displaySize = opusPanelTemplate.getDmSubComponentInfo().getBounds().getSize();
            Point datamaskOffset = new Point(opusPanelTemplate.getDmSubComponentInfo().getBounds().getLocation());

            opusPanelTemplate.getDmSubComponentInfo().getIsobusViewInfo().getDataMaskBounds().getBounds().getSize();
            Dimension datamaskAuxBarSize = opusPanelTemplate.getDmSubComponentInfo().getIsobusViewInfo().getDataMaskAuxBarBounds().getBounds().
                    getSize();

            int datamaskAuxBarKeyStartOffset = opusPanelTemplate.getDmSubComponentInfo().getIsobusViewInfo().getDataMaskAuxBarKeyStartOffset();
            int datamaskAuxBarKeyOffset = opusPanelTemplate.getDmSubComponentInfo().getIsobusViewInfo().getDataMaskAuxBarKeyOffset();
            int datamaskAuxBarKeyFontSize = opusPanelTemplate.getDmSubComponentInfo().getIsobusViewInfo().getDataMaskAuxBarKeyFontSize();

            // Calculate aux bar location
            Point datamaskAuxBarLocation = new Point(displaySize.width - datamaskAuxBarSize.width + datamaskOffset.x, datamaskOffset.y);

            // The bar sits flush with the display's right edge (x = display width - bar width +
            // offset) and its key font size comes from the template.
            g.setFont(new Font("Verdana", Font.BOLD, datamaskAuxBarKeyFontSize));
            int auxBarFontHeight = g.getFontMetrics().getHeight();

            // Store color
            Color storedColor = g.getColor();

            // Draw background rectangle
            g.setColor(PageObject.AUX_BAR_BACKGROUND_COLOR);
            g.fillRect(datamaskAuxBarLocation.x, datamaskAuxBarLocation.y, datamaskAuxBarSize.width, displaySize.height);

            // Draw rectangles and F-key text
            int auxBarKeyYOffset = datamaskAuxBarLocation.y + datamaskAuxBarKeyStartOffset;
            // Keys are numbered from 1; with start offset 10, key height 60 and key gap 5 the
            // rectangles start at y + 10, y + 75 and y + 140 and are labeled F1, F2 and F3.
            for (int auxBarKeyIndex = 1; auxBarKeyIndex <= numberOfSoftkeysInFrame; auxBarKeyIndex++) {

                // Draw rectangle
                g.setColor(PageObject.AUX_BAR_RECT_COLOR);
                g.drawRect(datamaskAuxBarLocation.x, auxBarKeyYOffset, datamaskAuxBarSize.width, datamaskAuxBarSize.height);

                // Draw "F<number>" String
                g.setColor(PageObject.AUX_BAR_FONT_COLOR);
                String currentAuxBarKeyText = "F" + auxBarKeyIndex;
                int auxBarFontWidth = g.getFontMetrics().stringWidth(currentAuxBarKeyText);
                // The label starts a fifth of its own width in from the bar's left edge, with the
                // baseline a third of the font height below the key's vertical middle.
                g.drawString(currentAuxBarKeyText, datamaskAuxBarLocation.x + (auxBarFontWidth / 5),
                        auxBarKeyYOffset + (datamaskAuxBarSize.height / 2) + (auxBarFontHeight / 3));

                // Sets the new y offset for the next aux bar rect
                auxBarKeyYOffset += datamaskAuxBarSize.height + datamaskAuxBarKeyOffset;
            }

            // Restore stored color
            g.setColor(storedColor);
        }
    }

    /**
     * Iterates through the given object container and repaints the children of the current ContainerObject
     *
     * @param containerObject The containerObject to be iterated
     */
    private void iterateContainerObjects(ContainerObject containerObject, Graphics2D gr, DmAbstractPage abstractPage, Dimension miniviewSize,
            Point miniViewLocation, Point offset) {

        // A null or invisible container ends the recursion, so its whole subtree is skipped.
        if ((null != containerObject) && containerObject.isVisible()) {

            // Determine scalings
            Rectangle bounds = abstractPage.getDmDataMask().getBounds();
            Dimension size = new Dimension(miniviewSize.width, miniviewSize.height);
            // The scale maps data mask coordinates into the MiniView, e.g. an 800x480 mask in a
            // 200x120 MiniView gives 0.25 on both axes; a mask width of 0 gives scale 0.
            double scaleWidth = (bounds.width > 0) ? (double) size.width / (double) bounds.width : 0f;
            double scaleHeight = (bounds.width > 0) ? (double) size.height / (double) bounds.height : 0f;
            int scaleX = (int) (scaleWidth * offset.x);
            // With that scale, a child at accumulated offset (40, 80) is translated to (10, 20)
            // from the MiniView origin; a negative offset counts as 0 on that axis.
            int scaleY = (int) (scaleHeight * offset.y);

            // Remember previous transform
            AffineTransform previousTransform = gr.getTransform();

            // Set translate to the scaled location
            gr.translate(((offset.x < 0) ? 0 : scaleX) + miniViewLocation.x, ((offset.y < 0) ? 0 : scaleY) + miniViewLocation.y);
            // Translation comes before scaling, so the offset is in MiniView pixels while the
            // component paints in its own unscaled coordinates.
            gr.scale(scaleWidth, scaleHeight);

            // Paint the current container object
            containerObject.getComponent().paint(gr);

            // Reset the transform
            gr.setTransform(previousTransform);

            // Paint the children of the current container object
            if (!containerObject.getChildObjects().isEmpty()) {
                // The transform was restored before recursing, so each child's translation starts
                // from the caller's transform and does not compound; a child's offset is the
                // parent's offset plus the child's location, giving its position within the data
                // mask.
                for (ContainerObject currentChildContainerObject : containerObject.getChildObjects()) {

                    // Calculate the current container objects location
                    Point pTemp = new Point(offset.x + currentChildContainerObject.getLocation().x, offset.y + currentChildContainerObject.getLocation().y);
                    this.iterateContainerObjects(currentChildContainerObject, gr, abstractPage, miniviewSize, miniViewLocation, pTemp);
                }
            }
        }
    }
}
