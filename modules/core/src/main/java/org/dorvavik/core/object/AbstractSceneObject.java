/*
 * Paints a ContainerObject as a scene element on a Graphics2D and chooses the widget border shown
 * for its hover, selection or idle state. Callers set size, location, colours, images and the
 * border profile through the setters, then call paintObject. paintObject does nothing until
 * isReadyForPaint passes, then paints background, body and border in that order, resetting the
 * stroke between layers. drawBorder gates borderThickness in the getters, and the border profile
 * gives one colour ring per pixel of thickness. paintAnimationObject overlays a badge for the
 * object's animations, and getSceneBorder maps an ObjectState to the hover, selection or default
 * border.
 */
package org.dorvavik.core.object;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.netbeans.api.visual.border.Border;
import org.netbeans.api.visual.border.BorderFactory;
import org.netbeans.api.visual.model.ObjectState;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.gui.animations.DmAnimation;
import org.dorvavik.core.gui.sceneDesigner.border.WidgetBorderFactory;
import org.dorvavik.core.project.types.BorderLineProfileType;
import org.dorvavik.core.project.types.BorderStateProfileType;
import org.dorvavik.core.project.types.ImageDataType;

public abstract class AbstractSceneObject
{

    /**
     * Fully transparent colour, used for profile rings that have no colour or whose colour matches
     * transparentBorderColor.
     */
    protected static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);
    /**
     * Alignment flags are separate bits so they combine with |; for example TOP_LEFT is 32 | 1 =
     * 33 and CENTER is 128 | 4 = 132.
     */
    protected static final int LEFT = 1;
    protected static final int RIGHT = 2;
    protected static final int HORIZONTAL_CENTER = 4;
    protected static final int BOTTOM = 64;
    protected static final int TOP = 32;
    protected static final int VERTICAL_CENTER = 128;
    protected static final int TOP_LEFT = AbstractSceneObject.TOP | AbstractSceneObject.LEFT;
    protected static final int TOP_RIGHT = AbstractSceneObject.TOP | AbstractSceneObject.RIGHT;
    protected static final int CENTER = AbstractSceneObject.VERTICAL_CENTER | AbstractSceneObject.HORIZONTAL_CENTER;
    protected static final int BOTTOM_LEFT = AbstractSceneObject.BOTTOM | AbstractSceneObject.LEFT;
    protected static final int BOTTOM_RIGHT = AbstractSceneObject.BOTTOM | AbstractSceneObject.RIGHT;
    private static final Color ANIMATION_OBJECT_FOREGROUND = Color.BLACK;
    private static final Color ANIMATION_OBJECT_BACKGROUND = new Color(192, 192, 192, 100);
    private static final String ANIMATION_OBJECT_FONT = "Arial";
    private static final int ANIMATION_OBJECT_SIZE = 16;

    /**
     * Width in pixels of the drawn border, and also the number of colour rings read from the
     * border profile.
     */
    protected int borderThickness;

    /**
     * A profile colour equal to this one is painted as fully transparent, so that ring leaves what
     * lies beneath it visible.
     */
    protected Color transparentBorderColor;
    protected Color backGroundColor;

    protected boolean drawBorder;

    protected ImageDataType borderImage;
    protected ImageDataType backGroundImage;

    protected BorderStateProfileType borderStateProfileType;
    protected String objectBorderState;
    /**
     * When true, the background colour is not filled, and a borderless object takes the
     * invisible-border path and a faint default scene border.
     */
    protected boolean transparency;

    protected ContainerObject object;
    protected Point location;
    protected Dimension size;

    /**
     * Creates a new instance of AbstractSceneObject
     */
    public AbstractSceneObject(ContainerObject abstractSingularObject)
    {
        this.object = abstractSingularObject;
        // Starts transparent with a zero-size box at the origin, so for a normal project
        // isReadyForPaint fails until setSize gives a positive width and height.
        this.transparency = true;
        this.location = new Point();
        this.size = new Dimension();
    }

    /**
     *
     * Updates the object this scene is representing.
     *
     * @param object
     */
    public void setObject(ContainerObject object)
    {
        this.object = object;
    }

    public void setTransparency(boolean newTransparency)
    {
        this.transparency = newTransparency;
    }

    public void setSize(Dimension size)
    {
        this.size = size;
    }

    public void setLocation(Point location)
    {
        this.location = location;
    }

    public void setBorderState(String newObjectBorderState)
    {
        this.objectBorderState = newObjectBorderState;
    }

    public void setBorderProfile(BorderStateProfileType borderStateProfileType)
    {
        this.borderStateProfileType = borderStateProfileType;

    }

    public void setBorderImage(ImageDataType newBorderImage)
    {
        this.borderImage = newBorderImage;

    }

    /**
     * This setter can switch drawBorder off but never on. With drawBorder true, a thickness of 0
     * clears it, and a later non-zero thickness leaves it false until setDrawBorder(true) is
     * called.
     */
    public void setBorderThickness(int newBorderThickness)
    {
        this.borderThickness = newBorderThickness;
        if (drawBorder) {
            this.drawBorder = !(borderThickness == 0);
        }
    }

    public void setTransparentBorderColor(Color newTransparentBorderColor)
    {
        this.transparentBorderColor = newTransparentBorderColor;
    }

    public void setBackGroundColor(Color newBackGroundColor)
    {
        this.backGroundColor = newBackGroundColor;
    }

    public void setBackGroundImage(ImageDataType newBackGroundImage)
    {
        this.backGroundImage = newBackGroundImage;

    }

    /**
     * Sets the flag directly without looking at the thickness, so drawBorder can be true with a
     * thickness of 0.
     */
    public void setDrawBorder(boolean newDrawBorder)
    {
        this.drawBorder = newDrawBorder;

    }

    public boolean isTransparency()
    {
        return transparency;
    }

    public Dimension getSize()
    {
        return size;
    }

    public boolean isDrawBorder()
    {
        return drawBorder;
    }

    /**
     * Reports 0 while the border is off, even if a thickness is stored, so callers see no border
     * at all.
     */
    public int getBorderThickness()
    {
        if (drawBorder) {
            return borderThickness;
        }
        else {
            return 0;
        }
    }

    /**
     * Subtracts the border on both sides only when it is drawn; for example width 100 with
     * thickness 3 gives 94, or 100 with the border off.
     */
    public int getWidthInsideBorder()
    {
        int ret = size.width;
        if (drawBorder) {
            ret = size.width - 2 * borderThickness;
        }
        return ret;
    }

    public int getHeightInsideBorder()
    {
        int ret = size.height;
        if (drawBorder) {
            ret = size.height - 2 * borderThickness;
        }
        return ret;
    }

    protected void setDefaultStroke(Graphics2D g)
    {
        g.setStroke(new BasicStroke(1));
    }

    /**
     * A project named "Dummy_Project" is painted whatever its readiness or the object's size. Any
     * other project must report ready, and the object must have positive width and height. A null
     * object or null parent project paints nothing.
     */
    protected boolean isReadyForPaint()
    {
        boolean readyForPaint = false;
        if (object != null && object.getParentProject() != null) {
            if (object.getParentProject().getName().equals("Dummy_Project")) {
                readyForPaint = true;
            }
            else {
                boolean isProjectReady = object.getParentProject().isProjectReady();
                boolean isObjectSizeValid = size.width > 0 && size.height > 0;
                if (isProjectReady && isObjectSizeValid) {
                    readyForPaint = true;
                }
            }
        }
        return readyForPaint;
    }

    public void paintObject(Graphics2D g)
    {
        if (isReadyForPaint()) {
            // The stroke is reset to width 1 around every layer because drawBorderProfile can
            // leave a wider stroke on the shared Graphics2D.
            setDefaultStroke(g);
            paintBackground(g);
            setDefaultStroke(g);
            paintBody(g);
            setDefaultStroke(g);
            paintBorder(g);
            setDefaultStroke(g);
        }
    }

    /**
     * Opaque objects get their colour filled first; the background image is then drawn over it in
     * both cases, stretched to the full size.
     */
    protected void paintBackground(Graphics2D g)
    {
        if (!this.isTransparency()) {
            paintBackgroundColor(g);
        }
        paintBackgroundImage(g);
    }

    protected void paintBackgroundColor(Graphics2D g)
    {
        g.setColor(backGroundColor);
        g.fillRect(0, 0, size.width, size.height);
    }

    protected void paintBackgroundImage(Graphics2D g)
    {
        if (null != this.backGroundImage && null != this.backGroundImage.getImage()) {
            g.drawImage(this.backGroundImage.getImage(), 0, 0, size.width, size.height, null);
        }
    }

    protected void paintBody(Graphics2D g)
    {
    }

    /**
     * Borderless transparent objects go to drawInvisibleBorder, which is empty here for subclasses
     * to fill. An opaque borderless object draws no border at all.
     */
    protected void paintBorder(Graphics2D g)
    {
        setDefaultStroke(g);
        if (this.isDrawBorder()) {
            drawBorder(g);
        }
        else if (this.isTransparency()) {
            drawInvisibleBorder(g);
        }
    }

    protected void drawInvisibleBorder(Graphics2D g)
    {

    }

    protected void drawBorder(Graphics2D g)
    {
        // draw in the border image first, so that the border color always is visible
        drawBorderImage(g);
        // Drawn after the image so the profile lines lie on top of it.
        drawBorderProfile(g);
    }

    /**
     * Reads borderThickness directly rather than through getBorderThickness. The image is
     * stretched over the whole object, but the target is clipped to the frame between the outer
     * box and a box inset by the thickness. For example, on 100x50 with thickness 4, the inner
     * 92x42 area at (4,4) stays uncovered.
     */
    protected void drawBorderImage(Graphics2D g)
    {
        if (borderImage != null && borderImage.getImage() != null) {

            Image bordImage = borderImage.getImage();

            //create Area for all except the inner, margin-size rectangle
            BufferedImage bimage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = bimage.createGraphics();

            g2.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);

            // draw image
            Shape outside_Object = new Rectangle2D.Double(0, 0, size.width, size.height);
            Shape inside_Object = new Rectangle2D.Double(borderThickness,
                borderThickness,
                size.width - 2 * borderThickness,
                size.height - 2 * borderThickness);

            //Area for the outer rectangle
            Area outArea = new Area(outside_Object);
            //Area for the inner rectangle
            Area inArea = new Area(inside_Object);

            //subtract inner from outer area
            outArea.subtract(inArea);
            //buffer the image
            Shape oldClip = g.getClip();
            // The old clip is saved and restored so later layers are not confined to the frame.
            g.setClip(outArea);
            g2.drawImage(bordImage, 0, 0, size.width, size.height, null);
            g.drawImage(bimage, 0, 0, size.width, size.height, null);
            g.setClip(oldClip);
        }
    }

    /**
     * Looks up the line profile for the current border state, then builds one colour per pixel of
     * thickness, index 0 being the outermost ring. Nothing is drawn without a profile type, a
     * state or a matching line profile.
     */
    protected void drawBorderProfile(Graphics2D g)
    {
        BorderLineProfileType borderLineProfileType = null;
        if (borderStateProfileType != null) {
            if (objectBorderState != null) {
                borderLineProfileType = borderStateProfileType.getBorderProfile(objectBorderState);
            }
            if (borderLineProfileType != null) {
                List<Color> borderColors = borderLineProfileType.getBorderColorMap();
                List<Color> borderColorList = new ArrayList<>();
                boolean sameColor = true;
                for (int borderColorIndex = 0; borderColorIndex < borderThickness; borderColorIndex++) {
                    Color color;
                    try { // in case the profile has fewer colors than the border is thick
                        color = borderColors.get(borderColorIndex);
                    }
                    catch (IndexOutOfBoundsException ex) {
                        color = AbstractSceneObject.TRANSPARENT_COLOR;
                    }

                    if (Objects.equals(color, transparentBorderColor)) {
                        color = AbstractSceneObject.TRANSPARENT_COLOR;
                    }
                    // sameColor stays true only while every ring matches the first one.
                    if (!borderColorList.isEmpty() && sameColor) {
                        Color previousColor = borderColorList.get(0);
                        sameColor = Objects.equals(color, previousColor);
                    }
                    borderColorList.add(color);
                }
                // If all rings share one colour, a single rectangle is stroked as wide as the
                // border. BasicStroke centres on the path, so the borderSize / 2 offset keeps it
                // inside the box. For example, thickness 4 on 100x50 draws at (2,2) with size
                // 96x46, covering pixels 0 to 3 on the left and 96 to 99 on the right.
                if (!borderColorList.isEmpty() && sameColor) {
                    Graphics2D g2D = g;
                    int borderSize = borderColorList.size();
                    g2D.setStroke(new BasicStroke(borderSize));
                    g.setColor(borderColorList.get(0));
                    // A 1-pixel drawRect covers width plus one pixel, hence the -1 to stay inside
                    // the object.
                    if (borderSize == 1) {
                        g.drawRect(0, 0, size.width - 1, size.height - 1);
                    }
                    else { // adjust size to border size
                        g.drawRect(borderSize / 2, borderSize / 2, size.width - borderSize, size.height - borderSize);
                    }

                }
                else {
                    // Otherwise each ring is its own 1-pixel rectangle inset by its index; ring 2
                    // on 100x50 is drawn at (2,2) with size 95x45. With thickness 0 the list is
                    // empty and this loop draws nothing.
                    for (int borderColorIndex = 0; borderColorIndex < borderThickness; borderColorIndex++) {
                        Color c = borderColorList.get(borderColorIndex);
                        g.setColor(c);
                        g.drawRect(borderColorIndex, borderColorIndex, size.width - 2 * borderColorIndex - 1, size.height - 2 * borderColorIndex - 1);
                    }
                }

            }
        }
    }

    /**
     * Draws a badge in the top-right corner, measured from the object's own size rather than the
     * size field. The badge shows the first animation's icon scaled to 16 pixels and the animation
     * count. Each part appears only if its preference is on, and both default to true.
     */
    public void paintAnimationObject(Graphics2D g)
    {
        boolean showAnimationSymbol = DorvavikPreferences.getBoolean("SceneShowAnimationSymbol", true);
        boolean showAnimationCount = DorvavikPreferences.getBoolean("SceneShowAnimationCount", true);
        if (null != this.object && !this.object.getAnimations().isEmpty()) {
            DmAnimation firstAnimation = (DmAnimation) this.object.getAnimations().getFirst();
            Image firstAnimationImage = firstAnimation.getIcon().getImage();
            Image firstAnimationImageScaled = firstAnimationImage.getScaledInstance(AbstractSceneObject.ANIMATION_OBJECT_SIZE, AbstractSceneObject.ANIMATION_OBJECT_SIZE, Image.SCALE_SMOOTH);
            // draw animation sign
            String ANIMATION_OBJECT_FONT = AbstractSceneObject.ANIMATION_OBJECT_FONT;
            int ANIMATION_OBJECT_SIZE = AbstractSceneObject.ANIMATION_OBJECT_SIZE;
            Font animationFont = new Font(ANIMATION_OBJECT_FONT, Font.PLAIN, ANIMATION_OBJECT_SIZE);
            g.setFont(animationFont);
            FontMetrics fontMetrics = g.getFontMetrics();
            int animationCountStringWidth = fontMetrics.stringWidth(this.object.getAnimations().size() + "");
            int animationCountStringHeight = fontMetrics.getHeight();
            // image to the far right
            int imagePosX = object.getSize().width - AbstractSceneObject.ANIMATION_OBJECT_SIZE;
            int imagePosY = 0;
            // string rectangle next to the image
            int stringPosX = object.getSize().width - animationCountStringWidth;
            // A baseline of 14 keeps the text inside the 16-pixel-tall badge.
            int stringPosY = AbstractSceneObject.ANIMATION_OBJECT_SIZE - 2;
            // background
            int backgroundWidth = 0;
            int backgroundPosX = 0;

            if (showAnimationSymbol || showAnimationCount) {

                if (showAnimationCount) {
                    backgroundWidth += animationCountStringWidth;
                    // With only the count shown, the background starts at the text. With the icon
                    // shown too, the background starts at the icon; in the example above it runs
                    // from 175 over 9 + 16 = 25 pixels.
                    backgroundPosX += stringPosX;
                    imagePosX -= animationCountStringWidth;
                }
                if (showAnimationSymbol) {
                    backgroundWidth += AbstractSceneObject.ANIMATION_OBJECT_SIZE;
                    backgroundPosX = imagePosX;
                }
                g.setColor(AbstractSceneObject.ANIMATION_OBJECT_BACKGROUND);

                g.fillRoundRect(backgroundPosX, imagePosY, backgroundWidth, AbstractSceneObject.ANIMATION_OBJECT_SIZE, 10, 10);
            }
            if (showAnimationCount) {
                g.setColor(AbstractSceneObject.ANIMATION_OBJECT_FOREGROUND);

                g.drawString(this.object.getAnimations().size() + "", stringPosX, stringPosY);
            }
            if (showAnimationSymbol) {
                g.drawImage(firstAnimationImageScaled, imagePosX, imagePosY, null);
            }
        }
    }

    public void paintChildrenBorder(Graphics2D g)
    {
    }

    /**
     * Checks only the direct parent, not further ancestors.
     */
    private boolean isInButtonOrList()
    {
        boolean inButtonOrList = false;
        if (null != this.object) {
            ContainerObject parentObject = object.getParent();
            // type IDs of button and list
            if (null != parentObject
                && (parentObject.getTypeID() == 6
                || parentObject.getTypeID() == 401)) {
                inButtonOrList = true;
            }
        }
        return inButtonOrList;
    }

    /**
     * Selected wins over hovered because it is assigned second; the default border applies only
     * when the state is neither.
     */
    public Border getSceneBorder(ObjectState newState)
    {
        Border sceneBorder = BorderFactory.createEmptyBorder();
        if (newState.isHovered()) {
            sceneBorder = AbstractSceneObject.this.getSceneHoverBorder();
        }
        if (newState.isSelected()) {
            sceneBorder = AbstractSceneObject.this.getSceneSelectionBorder();
        }
        if (!newState.isHovered() && !newState.isSelected()) {
            sceneBorder = AbstractSceneObject.this.getSceneDefaultBorder();
        }
        return sceneBorder;
    }

    /**
     * Returns an empty border when the SceneHighlightComponents preference is off.
     */
    protected Border getSceneHoverBorder()
    {
        Border sceneBorder = BorderFactory.createEmptyBorder();
        if (DorvavikPreferences.getBoolean("SceneHighlightComponents", true)) {
            sceneBorder = WidgetBorderFactory.getHoverBorder();
        }
        return sceneBorder;
    }

    /**
     * Resizable objects get resize handles unless their direct parent has type 6 or 401.
     * Non-resizable objects get the not-resizable border if selectable, or the simple border if
     * not. A null object keeps the resize border.
     */
    protected Border getSceneSelectionBorder()
    {
        Border sceneBorder = WidgetBorderFactory.getResizeBorder();
        if (null != object) {
            if (object.isResizable()) {
                sceneBorder = WidgetBorderFactory.getResizeBorder();
                if (isInButtonOrList()) {
                    sceneBorder = WidgetBorderFactory.getNotResizableBorder();
                }
            }
            else {
                if (object.isSelectable()) {
                    sceneBorder = WidgetBorderFactory.getNotResizableBorder();
                }
                else {
                    sceneBorder = WidgetBorderFactory.getSimpleBorder();
                }
            }
        }
        return sceneBorder;
    }

    /**
     * Only transparent, borderless objects get an outline. It uses the background colour, or white
     * if none is set, with alpha forced to 100 of 255, so an otherwise invisible object still
     * shows its edge.
     */
    protected Border getSceneDefaultBorder()
    {
        Border sceneBorder = BorderFactory.createEmptyBorder();
        if (this.isTransparency() && !this.isDrawBorder()) {
            Color color;
            if (null != backGroundColor) {
                color = backGroundColor;
            }
            else {
                color = Color.WHITE;
            }
            color = new Color(color.getRed(), color.getGreen(), color.getBlue(), 100);
            sceneBorder = WidgetBorderFactory.getInVisibleBorder(color);

        }
        return sceneBorder;
    }

    @Override
    public String toString()
    {
        // Falls back to "Object" when no container object is attached.
        String name = "Object";
        if (null != object) {
            name = object.getDisplayName();
        }
        return name;
    }

}
