package org.dorvavik.core.project.types;

import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.util.Objects;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPrimitivProperty;
import org.dorvavik.core.datastore.imageDatabase.handler.api.WE_Image;
import org.dorvavik.core.datastore.imageDatabase.handler.impl.ImageListHandlerImpl;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.image.DSImage;
import org.dorvavik.utilities.CommonUtils;

/**
 * Wrapper class for image type handling of project properties.
 */
public class ImageDataType  extends  BaseObject implements AbstractPropertyType {

    /**
     * Transparency color of the image that should be ignored during drawing.
     * Will be null if no transparent color is applied.
     */
    protected Color transparentColor;
    /**
     * Reference to the image object
     */
    protected Image imageObject;
    /**
     * Directory path to the image.
     */
    protected String imagePath;
    /**
     * True if the image is a special graphic format
     */
    protected boolean isSVG;
    /**
     * Name of the original image.
     */
    protected String originalImageName;
    /**
     * True if this is just a temporary object for internal update.
     */
    private boolean internalUpdate;

    protected DmProjekt project;
    
    private DSImage dsImage;

    
    public ImageDataType(DmProjekt project) {
        this(new DSImage(), project);
    }

    
    /**
     * The copy gets a new, empty stored object instead of sharing the source's. Saving the copy
     * does not touch the source's stored data.
     */
    public ImageDataType(ImageDataType src) {
        this.transparentColor = src.transparentColor;
        this.imageObject = src.imageObject;
        this.imagePath = src.imagePath;
        this.isSVG = src.isSVG;
        this.originalImageName = src.originalImageName;
        this.internalUpdate = src.internalUpdate;
        this.project = src.project;
        this.dsImage = new DSImage();
    }

    /**
     * Constructor
     */
    public ImageDataType(DSImage dsImage, DmProjekt project) {
        super();

        this.project = project;
        this.dsImage = dsImage;

        // Paths and names start as empty strings, not null, so the isEmpty() checks in the getters
        // need no null check.
        this.transparentColor = null;
        this.imageObject = null;
        this.imagePath = "";
        this.isSVG = false;
        this.originalImageName = "";
        internalUpdate = false;
    }

    /**
     * Resets only the image fields. The project, the stored object and internalUpdate stay as they
     * are.
     */
    public void reInit() {
        this.transparentColor = null;
        this.imageObject = null;
        this.imagePath = "";
        this.isSVG = false;
        this.originalImageName = "";
    }

    public DmProjekt getProject() {
        return project;
    }

    public void setProject(DmProjekt project) {
        this.project = project;
    }

    /**
     * Returns if the image is a special graphic format
     * @return
     */
    public boolean getIsSVG() {
        return isSVG;
    }

    /**
     * Get the transparency color of the image.
     *
     * @return Transparency color of the image
     */
    public Color getTransparencyColor() {
        return transparentColor;
    }

    public void setTransparencyColor(Color transparentColor) {
        this.transparentColor = transparentColor;
    }

    /**
     * Get the directory path of the image.
     *
     * @return Directory path of the image
     */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        // A null path is stored as an empty string. isSVG is recomputed from every new path.
        if( imagePath == null ) {
            imagePath = "";
        }
        this.imagePath = imagePath;
        this.isSVG = CommonUtils.isSpecialGrahpicFormat(imagePath);
    }

    /**
     * Get the name of the original image.
     *
     * @return Name of the original image
     */
    public String getOriginalImageName() {
        // The original name is looked up from the scaled path only while it is still empty and a
        // project is set. A successful lookup is cached; a failed one leaves "" and is retried on
        // the next call.
        if( this.originalImageName.isEmpty() && !this.imagePath.isEmpty() && project != null ) {
            WE_Image origImage = this.project.getImageList().getOriginalImageFromScaledName(this.imagePath);
            if( origImage != null ) {
               this.originalImageName = origImage.getImageName();
            }
        }
        return originalImageName;
    }

    public void setOriginalImageName(String originalImageName) {
        this.originalImageName = originalImageName;
    }

    /**
     * Get the reference to the image object.
     *
     * @return Reference to the image object
     */
    public Image getImage() {
        // The image is loaded lazily and cached. The project's image list is used when available;
        // otherwise the file at imagePath is loaded directly. A null result is retried on the next
        // call.
        if( this.imageObject == null && !this.imagePath.isEmpty() ) {
            if( this.project != null && this.project.getImageList() != null ) {
                this.imageObject = this.project.getImageList().getScaledImage(this.imagePath);
            } else {
                this.imageObject = ImageListHandlerImpl.loadImage(this.imagePath);
            }
        }
        return imageObject;
    }

    public void setImage(Image image) {
        this.imageObject = image;
    }

    /**
     * Returns the absolute file name with the path of the original image
     * @return String absolute file name
     */
    public String getOriginalImageAbsolutePath() {
        String absolutePath = null;
        if( originalImageName != null && !originalImageName.isEmpty() ) {
            // Uses the active project, not this object's project. Example: project path /p and
            // name a.png give /p/original_images/a.png with a "/" separator.
            DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
            absolutePath = dmProjekt.getProjectPath() + File.separator +
                "original_images" + File.separator + originalImageName;
        }
        return absolutePath;
    }

    /**
     * Returns the absolute file name with the path of the scaled image, or null if the scaled image
     * does not exists
     * @return String absolute file name
     */
    protected String getAbsoluteImagePath() {
        String absoluteImagePath = null;
        if( imagePath != null && !imagePath.isEmpty() ) {
            // A relative imagePath is resolved against the working directory. null is returned
            // when the file does not exist.
            File imageFile = new File(imagePath);
            if( imageFile.exists() ) {
                absoluteImagePath = imageFile.getAbsolutePath();
            }
        }
        return absoluteImagePath;
    }

    public boolean exists() {
        boolean exists = false;
        if( imagePath != null && !imagePath.isEmpty() ) {
            exists = new File(imagePath).exists();
        }
        return exists;
    }

    @Override
    public ImageDataType clone() {
        return new ImageDataType(this);
    }   

    @Override
    public String toString() {
        return this.imagePath;
    }

     @Override
    public  boolean equals(Object object) {
        boolean equals = false;
        if( object != null && object instanceof ImageDataType ) {
            ImageDataType other = (ImageDataType)object;
            // Only the path and the transparency color decide equality.
            equals = Objects.equals(this.imagePath, other.imagePath)
                    && Objects.equals(this.transparentColor, other.transparentColor);
        }
        return equals;
    }

    public boolean isInternalUpdate() {
        return internalUpdate;
    }

    public void setInternalUpdate(boolean internalUpdate) {
        this.internalUpdate = internalUpdate;
    }

    @Override
    public boolean load() {
        boolean loadOK = false;
        if( this.dsImage != null && this.dsImage.getPath() != null
                && !this.dsImage.getPath().isEmpty() ) {
            // setImagePath() is used so that isSVG is updated. The color is read only when the
            // stored data marks it as defined.
            setImagePath(this.dsImage.getPath());
            if( this.dsImage.isTransColorDefined() ) {
                this.transparentColor = (Color)DmPrimitivProperty.getPrimitiveValue(this.dsImage.getColor(), "Color");
            }
        }
        // Success is reported even when no path was stored.
        loadOK = true;
        return loadOK;
    }

    @Override
    public DSBase save() {

        // A missing stored object is created on demand, so save() never returns null.
        if( this.dsImage == null ) {
            this.dsImage = new DSImage();
        }
        
        this.dsImage.setPath(this.imagePath);
        if( transparentColor != null ) {
            this.dsImage.setTransColorDefined(true);
            this.dsImage.setColor(DmPrimitivProperty.getPrimitiveStringValue(this.transparentColor, "Color"));
        } else {
            // A null transparency color is written as "not defined" with no color, which load()
            // reads back as no color.
            this.dsImage.setTransColorDefined(false);
            this.dsImage.setColor(null);
        }

        return this.dsImage;
    }

    /**
     * Returns if two values reference the same image and have the same transparency color.
     *
     * @param otherImageValue Other image to compare with
     * @return True if otherImageValue represents the same image
     */
    public boolean isSameImage(ImageDataType otherImageValue) {
        boolean isSameImage = false;
        if( otherImageValue != null ) {
            // Compares the original image names, resolved lazily, not the scaled paths. Two images
            // whose names both stay unresolved ("") compare equal when their colors match.
            String origImageName = getOriginalImageName();
            String otherOrigImageName = otherImageValue.getOriginalImageName();

            isSameImage = origImageName.equals(otherOrigImageName)
                    && Objects.equals(getTransparencyColor(), otherImageValue.getTransparencyColor());
        }
        return isSameImage;
    }
}
