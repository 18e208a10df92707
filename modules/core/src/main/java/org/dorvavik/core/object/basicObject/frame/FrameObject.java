/*
 * Renders a frame widget that shows a camera placeholder image inside an optionally transparent
 * box with a border. The setters for mirroring, rotation, scaling, alignment and image store the
 * value, set recreateVideoImage and repaint once the last known size is non-zero. paint draws the
 * background color, or nothing if transparent, then the video image, the background image and the
 * border. In WHOLE_IMAGE mode the image is scaled to a square, mirrored and rotated into
 * bufferedVideoImage, which is rebuilt when the flag is set or the buffer is missing, then placed
 * by alignment. The video type picks one of two shared placeholder images from PageObject.
 */
package org.dorvavik.core.object.basicObject.frame;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.dorvavik.core.object.AppBaseDDO;
import org.dorvavik.core.object.factoryobjects.PageObject;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.types.BorderStateProfileType;

public class FrameObject extends AppBaseDDO {

  public static final String OBJECT_NAME = "Frame";
  private final static Dimension DEFAULT_SIZE = new Dimension(300, 200);
  /**
   * Mirroring mode, checked against NONE, UNMIRRORED, HORIZONTAL, VERTICAL and BOTH; NONE (0)
   * hides the video image.
   */
  private int displayVideo;
  private int videoRotation;
  private int videoAlignment;
  private Image videoImage = null;
  private int videoType;
  private int streamType;
  private String RTSPURL;
  /**
   * Compared with WHOLE_FRAME (0) and WHOLE_IMAGE (1); any other value draws no video.
   */
  private int scalingFactor;
  /** Dash paintable stroke */
  private BasicStroke dashed;
  /**
   * Last size seen by the constructor or paint; the setters skip repaint while either side is
   * zero.
   */
  private Dimension dimension;
  private final int ZERO = 0;
  private int start_x = ZERO;
  private int start_y = ZERO;
  /**
   * Values of scalingFactor: WHOLE_FRAME fills the inner frame area, and WHOLE_IMAGE scales the
   * whole picture to a square.
   */
  int WHOLE_FRAME = 0;
  int WHOLE_IMAGE = 1;
  private final int NONE = 0;
  private final int UNMIRRORED = 1;
  private final int HORIZONTAL = 2;
  private final int VERTICAL = 3;
  private final int BOTH = 4;
  /**
   * Cached scaled, mirrored and rotated copy, used only in WHOLE_IMAGE mode.
   */
  private BufferedImage bufferedVideoImage = null;
  private boolean recreateVideoImage = true;

  /**
   * Creates a new instance of FrameObject.
   */
  public FrameObject(AbstractSingularObject abstractSingular) {
    super(abstractSingular);
    setSize(getSceneAdaptedSize(DEFAULT_SIZE));
    setDefaults();
    // dimension must be set before updateVideoImage, because setVideoImage reads its width and
    // height.
    dimension = getSize();
    widgetLocationOffset = new java.awt.Point(ZERO, ZERO);
    // With the default videoType 0, this loads the analog camera image when PageObject provides
    // one.
    updateVideoImage();
  }

  private void setDefaults() {
    final int BORDER_THICKNESS = 3;
    // video image is to be displayed from upper left corner
    videoAlignment = 33;
    // display whole frame
    scalingFactor = 0;
    // mirror original image
    displayVideo = 2;
    // no rotation
    videoRotation = 0;
    // analog camera
    videoType = 0;
    // streamType and the RTSP prefix are only stored; painting never reads them.
    streamType = 0;
    // default RTSP url
    RTSPURL = "rtsp://";
    backGroundColor = new java.awt.Color(0, 64, 128);
    objectBorderState = "Disabled";
    borderStateProfileType = new BorderStateProfileType();
    borderStateProfileType.setDefault();
    Vector<Color> newBorderColors = new Vector<>();
    newBorderColors.add(new Color(0, 0, 0));
    newBorderColors.add(new Color(255, 0, 0));
    newBorderColors.add(new Color(255, 255, 255));
    // The dash stroke below takes its width from borderThickness, so the thickness must be
    // assigned first.
    borderThickness = BORDER_THICKNESS;
    transparency = false;
    drawBorder = true;
    // to paint some dashes
    dashed = new BasicStroke(borderThickness, BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_BEVEL,
        1f, new float[]{8, 3, 2, 3}, 0);
  }

  public int getDisplayVideo() {
    return displayVideo;
  }

  /**
   * An unchanged value returns early and keeps the cached buffer; a change marks it stale and
   * repaints only once the frame has a non-zero size.
   */
  public void setDisplayVideo(int displayVideo) {
    if (this.displayVideo != displayVideo) {
      this.displayVideo = displayVideo;
      this.recreateVideoImage = true;
      if (ZERO != this.dimension.width && ZERO != this.dimension.height) {
        this.repaint();
      }
    }
  }

  public int getVideoRotation() {
    return this.videoRotation;
  }

  public void setVideoRotation(int videoRotation) {
    if (this.videoRotation != videoRotation) {
      this.videoRotation = videoRotation;
      this.recreateVideoImage = true;
      if (ZERO != this.dimension.width && ZERO != this.dimension.height) {
        this.repaint();
      }
    }
  }

  public int getVideoType() {
    return this.videoType;
  }

  /**
   * No flag or repaint happens here; updateVideoImage swaps the image through setVideoImage, which
   * does both.
   */
  public void setVideoType(int videoType) {
    if (this.videoType != videoType) {
      this.videoType = videoType;
      updateVideoImage();
    }
  }

  public int getStreamType() {
    return this.streamType;
  }

  /**
   * Stored without a repaint, since painting does not depend on it.
   */
  public void setStreamType(int streamType) {
    this.streamType = streamType;
  }

  public String getRTSPURL() {
    return this.RTSPURL;
  }

  public void setRTSPURL(String RTSPURL) {
    this.RTSPURL = RTSPURL;
  }

  public int getScalingFactor() {
    return scalingFactor;
  }

  public void setScalingFactor(int scalingFactor) {
    if (this.scalingFactor != scalingFactor) {
      this.scalingFactor = scalingFactor;
      this.recreateVideoImage = true;
      if (ZERO != this.dimension.width && ZERO != this.dimension.height) {
        this.repaint();
      }
    }
  }

  public int getVideoAlignment() {
    return videoAlignment;
  }

  public void setVideoAlignment(int videoAlignment) {
    if (this.videoAlignment != videoAlignment) {
      this.videoAlignment = videoAlignment;
      this.recreateVideoImage = true;
      if (ZERO != this.dimension.width && ZERO != this.dimension.height) {
        this.repaint();
      }
    }
  }

  public Image getVideoImage() {
    return this.videoImage;
  }

  /**
   * Images are compared by reference, so passing the same Image object again does not rebuild the
   * buffer.
   */
  public void setVideoImage(Image videoImage) {
    if (this.videoImage != videoImage) {
      this.videoImage = videoImage;
      this.recreateVideoImage = true;
      if (ZERO != this.dimension.width && ZERO != this.dimension.height) {
        this.repaint();
      }
    }
  }

  @Override
  public void paint(Graphics graphic) {
    if (isReadyForPaint()) {
      int width = getWidth();
      int height = getHeight();

      Image backGroundImage = null;
      // The dashed outline origin is reset, and dimension is refreshed so the setters see the
      // current size.
      start_x = ZERO;
      start_y = ZERO;
      dimension = getSize();

      // Transparent frames skip the background fill; when no border is drawn they get a dashed
      // outline so the frame still shows.
      if (transparency) {
        setOpaque(false);
        drawDisplayVideo(graphic);
        // The background image is drawn after the video and stretched to the whole component, so
        // it covers the video wherever it is opaque.
        if (this.backGroundImage != null) {
          backGroundImage = this.backGroundImage.getImage();
          if (backGroundImage != null) {
            graphic.drawImage(backGroundImage, ZERO, ZERO, width, height, this);
          }
        }
        if (drawBorder) {
          drawBorder(graphic);
        } else {
          Graphics2D g2D = (Graphics2D) graphic.create();
          g2D.setStroke(dashed);
          g2D.drawRect(start_x, start_y, width - 1, height - 1);
        }
      } else {
        // Opaque frames first fill the whole area with backGroundColor, which defaults to (0, 64,
        // 128).
        graphic.setColor(backGroundColor);
        graphic.fillRect(ZERO, ZERO, width, height);
        drawDisplayVideo(graphic);
        if (this.backGroundImage != null) {
          backGroundImage = this.backGroundImage.getImage();
          if (backGroundImage != null) {
            drawDisplayVideo(graphic);
            // draw background image, if there is one
            graphic.drawImage(backGroundImage, ZERO, ZERO, width, height, this);
          }
        }
        if (drawBorder) {
          drawBorder(graphic);
        }
      }
    }
  }

  private void drawDisplayVideo(Graphics graphic) {
    int width = getWidth();
    int height = getHeight();

    int videoImageWidth = ZERO;
    int videoImageHeight = ZERO;
    if (videoImage != null) {
      if (displayVideo != NONE) {
        // WHOLE_FRAME uses the inner area, inset by borderThickness on every side; for example, a
        // 300x200 frame with thickness 3 gets a 294x194 area at (3, 3).
        if (scalingFactor == WHOLE_FRAME) {
          videoImageWidth = videoImage.getWidth(this);
          videoImageHeight = videoImage.getHeight(this);
          // Only an image smaller in both directions is stretched; otherwise a same-sized source
          // rectangle from (0, 0) is copied, which crops the image without scaling it.
          if (width > videoImageWidth && height > videoImageHeight) {
            // if image is smaller than object, stretch it to the object dimensions
            graphic.drawImage(videoImage, borderThickness, borderThickness, width - (2 * borderThickness), height - (2 * borderThickness), null);
          } else if (width < videoImageWidth && height < videoImageHeight) {
            // draw part of the image that can fit in object dimensions
            graphic.drawImage(videoImage, borderThickness, borderThickness, width - (2 * borderThickness), height - (2 * borderThickness), ZERO, ZERO, width - (2 * borderThickness), height - (2 * borderThickness), this);
          } else {
            // some combination of (width < videoImageWidth) && (height > videoImageHeight)
            // or (width > videoImageWidth) && (height < videoImageHeight)
            // draw part of the image that can fit in object dimensions
            graphic.drawImage(videoImage, borderThickness, borderThickness, width - (2 * borderThickness), height - (2 * borderThickness), ZERO, ZERO, width - (2 * borderThickness), height - (2 * borderThickness), this);
          }
        } else if (scalingFactor == WHOLE_IMAGE) {
          // determine the lowest value
          if (width >= height) {
            // The square side is 90% of the shorter frame side; for 300x200 that is 200 * 90 / 100
            // = 180, giving a 180x180 image.
            videoImageWidth = ((height * 90) / 100);
            videoImageHeight = ((height * 90) / 100);
          } else {
            videoImageWidth = ((width * 90) / 100);
            videoImageHeight = ((width * 90) / 100);
          }

          // Scaling, mirroring and rotation run only when the buffer is missing or a setter
          // flagged a change.
          if (null == bufferedVideoImage || recreateVideoImage) {
            Image scaledImage = videoImage.getScaledInstance(videoImageWidth, videoImageHeight, Image.SCALE_DEFAULT);
            // The scaled image is copied into a BufferedImage so AffineTransformOp can filter it;
            // TYPE_INT_RGB has no alpha, so transparent pixels become opaque.
            bufferedVideoImage = new BufferedImage(videoImageWidth, videoImageHeight, BufferedImage.TYPE_INT_RGB);
            Graphics gb = bufferedVideoImage.getGraphics();
            gb.drawImage(scaledImage, ZERO, ZERO, null);
            gb.dispose();

            AffineTransform mirror = null;

            switch (displayVideo) {
              case UNMIRRORED: // Do nothing
                mirror = new AffineTransform();
                break;
              case HORIZONTAL: // flip horizontaly
                // Scaling y by -1 mirrors top to bottom, and the translate moves the result back
                // into the 0..height range.
                mirror = AffineTransform.getScaleInstance(1.0, -1.0);
                mirror.translate(0, -videoImageHeight);
                break;
              case VERTICAL: // flip vertically
                // Scaling x by -1 mirrors left to right, and the translate shifts the result back
                // by the width.
                mirror = AffineTransform.getScaleInstance(-1.0, 1.0);
                mirror.translate(-videoImageWidth, 0);
                break;
              case BOTH: // flip both horizontally and vertically
                mirror = AffineTransform.getScaleInstance(-1.0, -1.0);
                mirror.translate(-videoImageWidth, -videoImageHeight);
                break;
            }

            // for rotation requires some value in radians
            mirror.rotate(Math.toRadians(videoRotation), (videoImageWidth / 2), (videoImageHeight / 2));
            // bilinear interpolation
            AffineTransformOp mop = new AffineTransformOp(mirror, AffineTransformOp.TYPE_BILINEAR);
            // Rotation turns about the buffer center; with a null destination, filter creates a
            // new image that replaces the cached one.
            bufferedVideoImage = mop.filter(bufferedVideoImage, null);
          }
          Graphics2D g2d = (Graphics2D) graphic;
          AffineTransform trans = new AffineTransform();
          // Placement is computed on every paint. For a 300x200 frame, a 180 square and thickness
          // 3, lower right (66) lands at (117, 17) and center (132) at (60, 10). Other codes leave
          // the image at the component origin.
          switch (videoAlignment) {
            case 33: // upper left
              trans.translate(borderThickness, borderThickness);
              break;
            case 34: // upper right
              trans.translate(width - videoImageWidth - borderThickness, borderThickness);
              break;
            case 65: // lower left
              trans.translate(borderThickness, height - videoImageHeight - borderThickness);
              break;
            case 66: // lower right
              trans.translate(width - videoImageWidth - borderThickness, height - videoImageHeight - borderThickness);
              break;
            case 132: // center
              trans.translate((width / 2) - (videoImageWidth / 2), (height / 2) - (videoImageHeight / 2));
              break;
          }
          g2d.drawImage(bufferedVideoImage, trans, this);
        }
      }
    }
  }

  private void updateVideoImage() {
    // Types 0 and 1 select the analog or Ethernet placeholder from PageObject; any other type, or
    // a null placeholder, keeps the current image.
    switch (videoType) {
      case 0:
        if (PageObject.ANALOG_CAMERA_IMAGE != null) {
          setVideoImage(PageObject.ANALOG_CAMERA_IMAGE);
        }
        break;
      case 1:
        if (PageObject.ETHERNET_CAMERA_IMAGE != null) {
          setVideoImage(PageObject.ETHERNET_CAMERA_IMAGE);
        }
        break;
    }
  }
}
