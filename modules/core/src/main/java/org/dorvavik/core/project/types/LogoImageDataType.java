package org.dorvavik.core.project.types;

import java.util.Objects;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.GUI.LogoDlg;
import org.dorvavik.datastorage.properties.complex.image.DSImage;

/**
 * Wrapper class for the logo image type handling of project properties.
 */
public class LogoImageDataType extends ImageDataType {

    /** Type of the logo. */
    private LogoDlg.ImageType imageType;
    
    /**
     * Path to the original image that was used to create this logo. 
     * This path may point to a file in another project or to another location.
     */
    private String originalImagePath;
    
    public LogoImageDataType(DmProjekt dmProjekt) {
        super(dmProjekt);
        init();
    }

     /**
     * Conversion constructor of LogoImageDataType from ImageDataType.
     *
     * @param src ImageDataType of this logo
     */
    public LogoImageDataType(ImageDataType src) {
        // Copies the image fields from src, then resets the logo fields: imageType to null and
        // originalImagePath to "".
        super(src);
        init();
    }
    
    /**
     * Copies the logo fields as well as the image fields.
     */
    public LogoImageDataType(LogoImageDataType src) {
        super(src);
        this.imageType = src.imageType;
        this.originalImagePath = src.originalImagePath;
    }

    @Override
    public ImageDataType clone() {
        // The returned object is a LogoImageDataType, even though the declared type is
        // ImageDataType.
        return new LogoImageDataType(this);
    }
    
    private void init() {
        this.imageType = null;
        this.originalImagePath = "";
    }
    
     /**
     * Constructor
     */
    public LogoImageDataType(DSImage dsImage, DmProjekt project) {
        // init() is not called here, so originalImagePath stays null instead of "".
        super(dsImage, project);
    }
    
    /**
     * Get the path to the original image. This path may point to a file in 
     * another project or to another location.
     * 
     * @return Path to the original image
     */
    public String getOriginalImagePath() {
        return originalImagePath;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }
    
    /**
     * Get the type of the logo.
     * @return 
     */
    public LogoDlg.ImageType getImageType() {
        return imageType;
    }

    public void setImageType(LogoDlg.ImageType imageType) {
        this.imageType = imageType;
    }
    

    @Override
    public  boolean equals(Object object) {
        
        boolean equals = false;
        // Against another logo, originalImagePath is compared as well. Against a plain
        // ImageDataType, only the path and the color count. imageType never takes part.
        if( object != null && object instanceof LogoImageDataType ) {
            LogoImageDataType other = (LogoImageDataType)object;
            equals = Objects.equals(this.imagePath, other.imagePath)
                    && Objects.equals(this.originalImagePath, other.originalImagePath)
                    && Objects.equals(this.transparentColor, other.transparentColor);
        } else if( object instanceof ImageDataType) {
            ImageDataType other = (ImageDataType)object;
            equals = Objects.equals(this.imagePath, other.imagePath)
                    && Objects.equals(this.transparentColor, other.transparentColor);
        }
        return equals;        
    }
}
