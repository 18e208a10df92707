package org.dorvavik.core.datastore.imageDatabase.items;

import java.util.ArrayList;
import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import org.dorvavik.core.datastore.imageDatabase.handler.api.WE_Image;

/**
 * Saves the scaled images in addition to the reference images with the
 * dimensions and an optional transparency color.
 */
public class DorvavikImageListItem {

    /**
     * Original Image Checksum
     */
    private String strOriginalImageMD5 = "";
    /**
     * Embedded Scaled Image Path for project
     */
    private String strScaledImageFileName = "";
    /**
     * Embedded Scaled Image Checksum
     */
    private String strScaledImageMD5 = "";
    /**
     * Scaled Image
     */
    private WE_Image scaledImage = null;
    private int iScaledWidth = 0;
    private int iScaledHeight = 0;
    private String transparentColor = "";
    /**
     * The loaded ddos
     */
    private ArrayList<Integer> ddoIDList;

    public DorvavikImageListItem() {
        init();
    }

    /**
     * Stores a new WE_Image built from p_image rather than p_image itself. Width and height are
     * taken from the arguments, not read from the image.
     */
    public DorvavikImageListItem(String p_strOriginalImageMD5, String p_strScaledImage, int p_iWidth, int p_iHeight, String p_strScaledImageMD5, WE_Image p_image, String p_transparentColor) {
        init();
        strOriginalImageMD5 = p_strOriginalImageMD5;
        strScaledImageFileName = p_strScaledImage;
        strScaledImageMD5 = p_strScaledImageMD5;
        scaledImage = new WE_Image(p_image);
        iScaledWidth = p_iWidth;
        iScaledHeight = p_iHeight;
        transparentColor = p_transparentColor;
    }

    /**
     * Resets every field. transparentColor ends up null here, so equals and hashCode treat it as
     * nullable. ddoIDList is always a fresh empty list, so addDDO works right after construction.
     */
    private void init() {
        strOriginalImageMD5 = "";
        strScaledImageFileName = "";
        setStrScaledImageMD5("");
        scaledImage = null;
        iScaledWidth = 0;
        iScaledHeight = 0;
        transparentColor = null;
        ddoIDList = new ArrayList<Integer>();
    }

    @SuppressWarnings("EqualsOverridesHashCode")
    @Override
    public boolean equals(Object ob) {
        if (ob == null) {
            return false;
        }
        // Only an exact class match counts, so a subclass instance is never equal to this one.
        if (ob.getClass() != this.getClass()) {
            return false;
        } else {
            DorvavikImageListItem other = (DorvavikImageListItem) ob;
            // The three string fields of this item must be non-null here, because equals is called
            // on them directly.
            if (!this.strOriginalImageMD5.equals(other.strOriginalImageMD5)) {
                return false;
            }
            if (!this.strScaledImageFileName.equals(other.strScaledImageFileName)) {
                return false;
            }
            if (!this.strScaledImageMD5.equals(other.strScaledImageMD5)) {
                return false;
            }
            if (!Objects.equals(this.scaledImage, other.scaledImage)) {
                return false;
            }
            if (this.iScaledWidth != other.iScaledWidth) {
                return false;
            }
            if (this.iScaledHeight != other.iScaledHeight) {
                return false;
            }
            // ddoIDList is not compared, so items that differ only in their loaded ddos are equal.
            if (!Objects.equals(this.transparentColor, other.transparentColor)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // getScaledImage creates a placeholder image when none is set, so hashing can fill in
        // scaledImage as a side effect.
        int hash = 7;
        hash = 37 * hash + (this.strOriginalImageMD5 != null ? this.strOriginalImageMD5.hashCode() : 0);
        hash = 37 * hash + (this.strScaledImageFileName != null ? this.strScaledImageFileName.hashCode() : 0);
        hash = 37 * hash + (this.transparentColor != null ? this.transparentColor.hashCode() : 0);
        hash = 37 * hash + (this.getStrScaledImageMD5() != null ? this.getStrScaledImageMD5().hashCode() : 0);
        hash = 37 * hash + (this.getScaledImage() != null ? this.getScaledImage().hashCode() : 0);
        hash = 37 * hash + this.iScaledWidth;
        hash = 37 * hash + this.iScaledHeight;
        return hash;
    }

    /**
     * Height in Pixel of the scaled image
     *
     * @return the iHeight
     */
    public int getScaledHeight() {
        return iScaledHeight;
    }

    /**
     * Height in Pixel of the scaled image
     *
     * @param iHeight the iHeight to set
     */
    @XmlElement
    public void setScaledHeight(int iHeight) {
        this.iScaledHeight = iHeight;
    }

    /**
     * Width in Pixel of the scaled image
     *
     * @return the iWidth
     */
    public int getScaledWidth() {
        return iScaledWidth;
    }

    /**
     * Width in Pixel of the scaled image
     *
     * @param iWidth the iWidth to set
     */
    @XmlElement
    public void setScaledWidth(int iWidth) {
        this.iScaledWidth = iWidth;
    }

    /**
     * Original Image Checksum
     *
     * @return the strOriginalImageMD5
     */
    public String getStrOriginalImageMD5() {
        return strOriginalImageMD5;
    }

    /**
     * Original Image Checksum
     *
     * @param strOriginalImageMD5 the strOriginalImageMD5 to set
     */
    @XmlElement
    public void setStrOriginalImageMD5(String strOriginalImageMD5) {
        this.strOriginalImageMD5 = strOriginalImageMD5;
    }

    /**
     * Scaled Image file name
     *
     * @return the strScaledImageFileName
     */
    public String getStrScaledImageFileName() {
        return strScaledImageFileName;
    }

    /**
     * Embedded Scaled Image Path in Projekt-structure; also sets the name of
     * the scaled image.
     *
     * @param strScaledImageFileName the strScaledImageFileName to set
     */
    @XmlElement
    public void setStrScaledImageFileName(String strScaledImageFileName) {
        // Keeps the scaled image's name in step with the file name, creating the image object if
        // it is absent.
        this.strScaledImageFileName = strScaledImageFileName;
        if (this.scaledImage == null) {
            this.scaledImage = new WE_Image();
        }
        this.scaledImage.setImageName(strScaledImageFileName);
    }

    /**
     * @return the strScaledImageMD5
     */
    public String getStrScaledImageMD5() {
        return strScaledImageMD5;
    }

    /**
     * @param strScaledImageMD5 the strScaledImageMD5 to set
     */
    @XmlElement
    public void setStrScaledImageMD5(String strScaledImageMD5) {
        this.strScaledImageMD5 = strScaledImageMD5;
    }

    /**
     * Scaled image; created from the file name if not set yet.
     *
     * @return the scaledImage
     */
    public WE_Image getScaledImage() {
        // The lazily created placeholder is marked as not yet created and is named after the
        // current file name.
        if (scaledImage == null) {
            scaledImage = new WE_Image();
            scaledImage.setAlreadyCreated(false);
            scaledImage.setImageName(strScaledImageFileName);
        }
        return scaledImage;
    }

    /**
     * @param scaledImage the scaledImage to set
     */
    @XmlTransient
    public void setScaledImage(WE_Image scaledImage) {
        this.scaledImage = scaledImage;
    }

    public String getTransparentColor() {
        return transparentColor;
    }

    @XmlElement
    public void setTransparentColor(String transparentColor) {
        this.transparentColor = transparentColor;
    }

    /**
     * @return the ddoIDList
     */
    public ArrayList<Integer> getDdoIDList() {
        // Returns the live list, so changes made by the caller affect this item.
        return ddoIDList;
    }

    /**
     * @param ddoIDList the ddoIDList to set
     */
    @XmlElement(name = "ddoID")
    public void setDdoIDList(ArrayList<Integer> ddoIDList) {
        // Replaces the list reference. Passing null makes addDDO, removeDDO and cleanUpDDOIDs
        // throw NullPointerException.
        this.ddoIDList = ddoIDList;
    }

    /**
     * add a ddo to this list if the ddo not exists
     *
     * @param p_ddo_id
     */
    public void addDDO(int p_ddo_id) {
        // The contains check keeps ids unique, so adding the same id twice stores it once.
        if (!ddoIDList.contains(p_ddo_id)) {
            ddoIDList.add(p_ddo_id);
        }
    }

    /**
     * remove a ddo from this list
     *
     * @param ddoID the item for removing
     */
    public void removeDDO(int ddoID) {
        if (ddoIDList.contains(ddoID)) {
            // The Integer cast selects remove(Object). Without it, remove(int) would drop the
            // element at that index instead of the matching id.
            ddoIDList.remove((Integer) ddoID);
        }
    }

    /**
     * removes all ddoids from the list
     */
    public void cleanUpDDOIDs() {
        ddoIDList.clear();
    }

    @Override
    public String toString() {
        return "Name: " + strScaledImageFileName + " W/H: " + iScaledWidth + "/" + iScaledHeight;
    }
}
