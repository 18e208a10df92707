/*
 * Draws a video placeholder for a scene object: a camera picture, chosen by video type, is scaled
 * to fit the object, then optionally mirrored, rotated and aligned inside the border. The
 * constructor sets the defaults first and then loads the camera pictures, so the picture lookup
 * sees the default analog type. Setters that change the picture's look only raise
 * recreateVideoImage. The next paintBody call rebuilds the cached scaled copy in
 * bufferedVideoImage and clears the flag. The camera pictures are class-wide statics, converted
 * from SVG resources while they are still null and shared by every instance.
 */
package org.dorvavik.core.object;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.net.URISyntaxException;
import java.net.URL;

import org.dorvavik.core.gui.sceneDesigner.border.WidgetBorderFactory;
import org.dorvavik.core.object.factoryobjects.PageObject;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.system.SystemUtils;

public abstract class AbstractSceneVideoObject extends AbstractSceneObject
{

    /**
     * Display modes for displayVideo: NONE suppresses drawing, and the other modes pick the mirror
     * transform used in drawDisplayVideo.
     */
    protected static final int DISPLAY_VIDEO_NONE = 0;
    protected static final int DISPLAY_VIDEO_UNMIRRORED = 1;
    protected static final int DISPLAY_VIDEO_HORIZONTAL = 2;
    protected static final int DISPLAY_VIDEO_VERTICAL = 3;
    protected static final int DISPLAY_VIDEO_BOTH = 4;
    /**
     * WHOLE_FRAME paints the whole object black behind the picture; WHOLE_IMAGE leaves the area
     * outside the picture untouched.
     */
    protected static final int SCALING_FACTOR_WHOLE_FRAME = 1;
    protected static final int SCALING_FACTOR_WHOLE_IMAGE = 0;
    protected static final int VIDEO_TYPE_ANALOG = 0;
    protected static final int VIDEO_TYPE_ETHERNET = 1;
    /**
     * Shared camera pictures rendered at 750 by 750 from SVG; they stay null until initVideoImage
     * finds the resources.
     */
    protected static Image ANALOG_CAMERA_IMAGE;
    protected static Image ETHERNET_CAMERA_IMAGE;

    protected int displayVideo;

    /**
     * Rotation in degrees, applied about the center of the scaled picture.
     */
    protected int videoRotation;

    /**
     * One of AbstractSceneObject's position constants; it decides where the scaled picture sits
     * inside the border.
     */
    protected int videoAlignment;
    protected Image videoImage;
    protected int videoType;
    protected int scalingFactor;
    protected Stroke dashed;
    /**
     * Cached scaled copy of videoImage, rebuilt only when it is null or recreateVideoImage is set,
     * so painting does not rescale on every call.
     */
    protected BufferedImage bufferedVideoImage;
    protected boolean recreateVideoImage;

    /**
     * init must run before initVideoImage, because updateVideoImage picks the picture from the
     * videoType that init sets.
     */
    public AbstractSceneVideoObject(AbstractSingularObject abstractSingularObject)
    {
        super(abstractSingularObject);
        init();
        initVideoImage();
    }

    public void setDisplayVideo(int displayVideo)
    {
        this.displayVideo = displayVideo;
        recreateVideoImage = true;
    }

    public void setVideoRotation(int newVideoRotation)
    {
        this.videoRotation = newVideoRotation;
        this.recreateVideoImage = true;
    }

    /**
     * Unlike the other setters, this swaps the picture at once; an unknown type keeps the current
     * picture.
     */
    public void setVideoType(int videoType)
    {
        this.videoType = videoType;
        updateVideoImage();
    }

    public void setScalingFactor(int scalingFactor)
    {
        this.scalingFactor = scalingFactor;
        recreateVideoImage = true;
    }

    public void setVideoImage(Image videoImage)
    {
        this.videoImage = videoImage;
        recreateVideoImage = true;
    }

    /**
     * Stores the size directly and flags the cache, since the fitted picture size depends on the
     * object's size.
     */
    @Override
    public void setSize(Dimension size)
    {
        this.size = size;
        recreateVideoImage = true;
    }

    @Override
    protected void paintBody(Graphics2D g)
    {
        drawDisplayVideo(g);
    }

    /**
     * Nothing is drawn when no picture is set, the mode is NONE, or the picture reports no
     * positive width or height; getWidth(null) gives -1 while an image is still loading.
     */
    protected void drawDisplayVideo(Graphics g)
    {
        Graphics2D g2d = (Graphics2D) g;
        if (null != videoImage && displayVideo != AbstractSceneVideoObject.DISPLAY_VIDEO_NONE) {
            int originalVideoImageWidth = videoImage.getWidth(null);
            int originalVideoImageHeight = videoImage.getHeight(null);
            if (originalVideoImageWidth > 0 && originalVideoImageHeight > 0) {
                // The fitted size is recomputed on every paint, and it drives both the cache size
                // and the alignment offsets below.
                Dimension scaledVideoImageSize = ImageUtils.calcImageAspectRatio(new Dimension(originalVideoImageWidth, originalVideoImageHeight), new Dimension(this.getSize().width, this.getSize().height));
                switch (scalingFactor) {
                    case AbstractSceneVideoObject.SCALING_FACTOR_WHOLE_FRAME:
                        g.setColor(Color.BLACK);
                        g.fillRect(0, 0, size.width, size.height);
                        break;
                    case AbstractSceneVideoObject.SCALING_FACTOR_WHOLE_IMAGE:
                        break;
                    default:
                }
                // TYPE_INT_RGB has no alpha, so transparent parts of the picture end up black in
                // the cache.
                if (bufferedVideoImage == null || recreateVideoImage) {
                    bufferedVideoImage = new BufferedImage(scaledVideoImageSize.width, scaledVideoImageSize.height, BufferedImage.TYPE_INT_RGB);
                    Graphics gb = bufferedVideoImage.getGraphics();
                    gb.drawImage(videoImage.getScaledInstance(scaledVideoImageSize.width, scaledVideoImageSize.height, Image.SCALE_SMOOTH), 0, 0, null);
                    gb.dispose();
                    recreateVideoImage = false;
                }
                AffineTransform affineTransform = null;
                switch (displayVideo) {
                    case AbstractSceneVideoObject.DISPLAY_VIDEO_UNMIRRORED:
                        affineTransform = new AffineTransform();
                        break;
                    case AbstractSceneVideoObject.DISPLAY_VIDEO_HORIZONTAL:
                        // Scale (1,-1) flips top to bottom; the translate, applied to points
                        // first, maps y to height minus y, so the flipped picture lands back
                        // inside the object's height.
                        affineTransform = AffineTransform.getScaleInstance(1, -1);
                        affineTransform.translate(0, -size.height);
                        break;
                    case AbstractSceneVideoObject.DISPLAY_VIDEO_VERTICAL:
                        // Scale (-1,1) flips left to right; translating by minus the width maps x
                        // to width minus x.
                        affineTransform = AffineTransform.getScaleInstance(-1, 1);
                        affineTransform.translate(-size.width, 0);
                        break;
                    case AbstractSceneVideoObject.DISPLAY_VIDEO_BOTH:
                        // Both axes are flipped and shifted back, which is the same as a half turn
                        // about the object's center.
                        affineTransform = AffineTransform.getScaleInstance(-1, -1);
                        affineTransform.translate(-size.width, -size.height);
                        break;
                    case AbstractSceneVideoObject.DISPLAY_VIDEO_NONE:
                        break;
                    default:
                }
                // These translates come after the mirror, so the offsets are measured in the
                // unflipped frame. Example for CENTER: a 200 by 100 object with a 200 by 80
                // picture gives an offset of (0, 10), using integer division.
                switch (videoAlignment) {
                    case AbstractSceneObject.TOP_LEFT:
                        affineTransform.translate(borderThickness, borderThickness);
                        break;
                    case AbstractSceneObject.TOP_RIGHT:
                        affineTransform.translate(size.width - scaledVideoImageSize.width - borderThickness, borderThickness);
                        break;
                    case AbstractSceneObject.BOTTOM_LEFT:
                        affineTransform.translate(+borderThickness, size.height - scaledVideoImageSize.height - borderThickness);
                        break;
                    case AbstractSceneObject.BOTTOM_RIGHT:
                        affineTransform.translate(size.width - scaledVideoImageSize.width - borderThickness, size.height - scaledVideoImageSize.height - borderThickness);
                        break;
                    case AbstractSceneObject.CENTER:
                        affineTransform.translate(size.width / 2 - scaledVideoImageSize.width / 2, size.height / 2 - scaledVideoImageSize.height / 2);
                        break;
                    default:
                }
                // Rotating about half the scaled size turns the picture around its own center
                // after alignment; for example, at 180 degrees a 200 by 80 picture stays in the
                // same 200 by 80 box.
                affineTransform.rotate(Math.toRadians(videoRotation), scaledVideoImageSize.width / 2, scaledVideoImageSize.height / 2);
                g2d.drawImage(bufferedVideoImage, affineTransform, null);

            }
        }
    }

    /**
     * Sets the default state: centered, whole-frame scaling, no video, analog type, dark blue
     * background, and a border three pixels thick. It also flags the cache so that the first paint
     * builds it.
     */
    private void init()
    {
        int BORDER_THICKNESS = 3;

        videoAlignment = AbstractSceneObject.CENTER;
        scalingFactor = AbstractSceneVideoObject.SCALING_FACTOR_WHOLE_FRAME;
        displayVideo = AbstractSceneVideoObject.DISPLAY_VIDEO_NONE;
        videoRotation = 0;
        videoType = AbstractSceneVideoObject.VIDEO_TYPE_ANALOG;

        backGroundColor = new Color(0, 64, 128);
        objectBorderState = "Disabled";
        borderStateProfileType = new BorderStateProfileType();
        borderStateProfileType.setDefault();

        borderThickness = BORDER_THICKNESS;
        transparency = false;
        drawBorder = true;
        recreateVideoImage = true;

        dashed = WidgetBorderFactory.getContainerBorder().getBorderStroke();
    }

    /**
     * The null checks let the SVG conversion run only while a static picture is unset; a missing
     * resource leaves that picture null.
     */
    private void initVideoImage()
    {
        try {
            URL analogCameraURL = this.getClass().getResource("/org/dorvavik/core/object/factoryobjects/images/video_analog.svg");
            if (analogCameraURL != null && ANALOG_CAMERA_IMAGE == null) {
                ANALOG_CAMERA_IMAGE = ImageUtils.convertSVGToImage(analogCameraURL.toURI().toString(), 750, 750);
            }
            URL ethernetCameraURL = this.getClass().getResource("/org/dorvavik/core/object/factoryobjects/images/video_ethernet.svg");
            if (ethernetCameraURL != null && ETHERNET_CAMERA_IMAGE == null) {
                ETHERNET_CAMERA_IMAGE = ImageUtils.convertSVGToImage(ethernetCameraURL.toURI().toString(), 750, 750);
            }
            updateVideoImage();
        }
        catch (URISyntaxException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

    }

    /**
     * Reads the pictures through PageObject's static fields and passes them to setVideoImage,
     * which also flags the cache; a null picture keeps the current one.
     */
    private void updateVideoImage()
    {
        switch (this.videoType) {
            case AbstractSceneVideoObject.VIDEO_TYPE_ANALOG:
                if (PageObject.ANALOG_CAMERA_IMAGE != null) {
                    setVideoImage(PageObject.ANALOG_CAMERA_IMAGE);
                }
                break;
            case AbstractSceneVideoObject.VIDEO_TYPE_ETHERNET:
                if (PageObject.ETHERNET_CAMERA_IMAGE != null) {
                    setVideoImage(PageObject.ETHERNET_CAMERA_IMAGE);
                }

                break;

            default:
        }

    }

}
