package org.dorvavik.core.datastore.imageDatabase.items;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import org.dorvavik.core.datastore.imageDatabase.handler.api.WE_Image;
import org.dorvavik.core.project.nodes.OriginalImageNode;

public class DorvavikOrgImageItem implements Comparable<DorvavikOrgImageItem> {

    /**
     * Same as the copy constructor: the path on the file system becomes "" and the WE_Image
     * reference is shared, not copied.
     */
    public static DorvavikOrgImageItem newInstance(DorvavikOrgImageItem p_pili) {
        return new DorvavikOrgImageItem(p_pili.getStrOriginalImage(), p_pili.getStrOriginalImageMD5(), p_pili.getWidth(), p_pili.getHeight(), "", p_pili.getOrgImage());
    }
    
    
    /**
     * Path in file system
     */
    private String strPathOnFileSystem = "";
    /**
     * Embedded Original Image Path
     */
    private String strOriginalImage = "";
    /**
     * Embedded original Image Checksum
     */
    private String strOriginalImageMD5 = "";
    /**
     * Original Image
     */
    private WE_Image orgImage = null;
    private int iWidth = 0;
    private int iHeight = 0;
    /**
     * Used by at least one scaled image; set by the image list handler, not stored.
     */
    private boolean used = true;
    /**
     * The tree node that shows this item; not stored.
     */
    private OriginalImageNode node = null;

    public DorvavikOrgImageItem() {
        init();
    }

    /**
     * init is not called here. Other fields keep their initializer values: empty strings, zero
     * size and a null image.
     */
    public DorvavikOrgImageItem(String p_strOriginalImage) {
        this.strPathOnFileSystem = p_strOriginalImage;
    }

    public DorvavikOrgImageItem(String p_strOriginalImage, String p_strOriginalImageMD5, int p_iWidth, int p_iHeight, String p_strOrgPath, WE_Image p_image) {
        init();
        strOriginalImage = p_strOriginalImage;
        strOriginalImageMD5 = p_strOriginalImageMD5;
        strPathOnFileSystem = p_strOrgPath;
        iWidth = p_iWidth;
        iHeight = p_iHeight;
        // Assigned directly rather than through setOrgImage, so the given width and height stay
        // even if the image is loaded.
        orgImage = p_image;
    }

    /**
     * Copies name, checksum, size and image reference, and clears the path. Because equals
     * compares the path, a copy of an item with a non-empty path is not equal to it.
     */
    public DorvavikOrgImageItem(DorvavikOrgImageItem p_pili) {
        this(p_pili.getStrOriginalImage(), p_pili.getStrOriginalImageMD5(), p_pili.getWidth(), p_pili.getHeight(), "", p_pili.getOrgImage());
    }
    
    private void init() {
        strOriginalImage = "";
        strOriginalImageMD5 = "";
        iWidth = 0;
        iHeight = 0;
        setOrgImage(null);
    }

    @SuppressWarnings("EqualsOverridesHashCode")
    @Override
    public boolean equals(Object ob) {
        if (ob == null) {
            return false;
        }
        if (ob.getClass() != this.getClass()) {
            return false;
        } else {
            DorvavikOrgImageItem other = (DorvavikOrgImageItem) ob;
            // The string fields must be non-null here. orgImage is not compared.
            if (!this.strOriginalImage.equals(other.strOriginalImage)) {
                return false;
            }
            if (!this.strOriginalImageMD5.equals(other.strOriginalImageMD5)) {
                return false;
            }
            if (this.iWidth != other.iWidth) {
                return false;
            }
            if (this.iHeight != other.iHeight) {
                return false;
            }
            if(!this.strPathOnFileSystem.equals(other.strPathOnFileSystem)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 37 * hash + (this.strOriginalImage != null ? this.strOriginalImage.hashCode() : 0);
        hash = 37 * hash + (this.strOriginalImageMD5 != null ? this.strOriginalImageMD5.hashCode() : 0);
        hash = 37 * hash + (this.strPathOnFileSystem != null ? this.strPathOnFileSystem.hashCode() : 0);
        hash = 37 * hash + this.iWidth;
        hash = 37 * hash + this.iHeight;
        return hash;
    }


    /**
     * @return the iHeight
     */
    public int getHeight() {
        return iHeight;
    }

    /**
     * @param iHeight the iHeight to set
     */
    @XmlElement
    public void setHeight(int iHeight) {
        this.iHeight = iHeight;
    }

    /**
     * @return the iWidth
     */
    public int getWidth() {
        return iWidth;
    }

    /**
     * @param iWidth the iWidth to set
     */
    @XmlElement
    public void setWidth(int iWidth) {
        this.iWidth = iWidth;
    }

    /**
     * Embedded Original Image Path
     *
     * @return the strOriginalImage
     */
    public String getStrOriginalImage() {
        return strOriginalImage;
    }

    /**
     * Embedded Original Image Path; also renames the original image and drops
     * its loaded instance.
     *
     * @param strOriginalImage the strOriginalImage to set
     */
    public void setStrOriginalImage(String strOriginalImage) {
        // Renames the image and drops its loaded instance so it no longer holds pixels for the old
        // name. The image object is created if absent.
        this.strOriginalImage = strOriginalImage;
        if (this.orgImage == null) {
            this.orgImage = new WE_Image();
        }
        this.orgImage.setImageName(strOriginalImage);
        this.orgImage.setImageInstance(null);

    }

    /**
     * Embedded original Image Checksum
     *
     * @return the strOriginalImageMD5
     */
    public String getStrOriginalImageMD5() {
        return strOriginalImageMD5;
    }

    /**
     * @param strOriginalImageMD5 the strOriginalImageMD5 to set
     */
    @XmlElement
    public void setStrOriginalImageMD5(String strOriginalImageMD5) {
        this.strOriginalImageMD5 = strOriginalImageMD5;
    }

    /**
     * @return the strPathOnFileSystem
     */
    public String getStrPathOnFileSystem() {
        return strPathOnFileSystem;
    }

    /**
     * @param strPathOnFileSystem the strPathOnFileSystem to set
     */
    @XmlElement
    public void setStrPathOnFileSystem(String strPathOnFileSystem) {
        this.strPathOnFileSystem = strPathOnFileSystem;
    }

    /**
     * Original image; created from the image path if not set yet.
     *
     * @return the orgImage
     */
    public WE_Image getOrgImage() {
        // The lazily created placeholder is marked as not yet created and is named after
        // strOriginalImage.
        if (orgImage == null) {
            orgImage = new WE_Image();
            orgImage.setAlreadyCreated(false);
            orgImage.setImageName(strOriginalImage);
        }
        return orgImage;
    }

    /**
     * Sets the original image and takes over its dimensions if it is loaded.
     *
     * @param orgImage the orgImage to set
     */
    @XmlTransient
    public void setOrgImage(WE_Image orgImage) {
        // Dimensions are taken over only when an instance is loaded. Otherwise the stored width
        // and height stay unchanged, including when null is passed.
        this.orgImage = orgImage;
        if (orgImage != null && orgImage.getImageInstance() != null) {
            this.iHeight = orgImage.getImageInstance().getHeight(null);
            this.iWidth = orgImage.getImageInstance().getWidth(null);
        }

    }

    @XmlTransient
    public boolean isUsed() {
        return used;
    }

    public void updateUsed(boolean used) {
        this.used = used;
    }

    public OriginalImageNode findNode() {
        return node;
    }

    @XmlTransient
    public void setNode(OriginalImageNode node) {
        this.node = node;
    }

    /**
     * Items are ordered by their original image name, ignoring case.
     */
    @Override
    public int compareTo(DorvavikOrgImageItem other) {
        return strOriginalImage.compareToIgnoreCase(other.strOriginalImage);
    }

    @Override
    public String toString() {
        return "Name: " + strOriginalImage + " W: " + iWidth + " H: " + iHeight;
    }
}
