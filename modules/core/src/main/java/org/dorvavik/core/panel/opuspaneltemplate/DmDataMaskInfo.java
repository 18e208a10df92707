package org.dorvavik.core.panel.opuspaneltemplate;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.types.BoundsType;
import org.dorvavik.core.project.types.ColorInfo;
import org.dorvavik.core.project.types.SizeType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.properties.DSColorDepthProperty;
import org.dorvavik.datastorage.objects.template.opus.properties.DSSizeProperty;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSDataMask;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.DSPropertyBase;

/**
 * @class DmDataMaskInfo is a DM class for managing a OPUS dataMask information.
 */
public class DmDataMaskInfo extends BaseObject {

    private static final String RESOLUTION_PROPERTY = "Resolution";
    private static final String SUPPORTED_COLORS_PROPERTY = "SupportedColors";
    /**
     * Matched exactly, including the space, against the stored property name.
     */
    private static final String MAX_OBJECTS_PER_PAGE_PROPERTY = "Max Page";

    private BoundsType dataMaskBounds = null;
    private SizeType resolution = null;
    private ColorInfo colorInfo = null;
    /**
     * -1 means the Max Page property was not present.
     */
    private int maxObjectsPerPage = -1;

    private DSDataMask dataMask;

    /**
     * Private so instances are only built through the package constructor that takes a DSDataMask.
     */
    private DmDataMaskInfo() {
    }

    DmDataMaskInfo(DSDataMask dataMask) {
        this();
        this.dataMask = dataMask;
    }

    /**
     * get the data mask bounds.
     * 
     * @return
     */
    public BoundsType getDataMaskBounds() {
        return dataMaskBounds;
    }

    /**
     * get the data mask resolution
     * 
     * @return
     */
    public SizeType getDataMaskResolution() {
        return resolution;
    }

    /**
     * get the color information of the data mask.
     * 
     * @return
     */
    public ColorInfo getDataMaskColorInfo() {
        return colorInfo;
    }

    /**
     * get the value of Max Page property
     * 
     * @return
     */
    public int getMaxObjectPerPage() {
        return maxObjectsPerPage;
    }

    /**
     * Load a DSDataMask object and make it's content available over this
     * DmDataMaskInfo.
     * 
     * @return true if the loading went okay.
     */
    @Override
    public boolean load() {
        // Fails only when no DSDataMask was given; properties that are absent leave their fields
        // null or -1.
        boolean loadOK = false;
        if (dataMask != null) {
            dataMaskBounds = new BoundsType(dataMask.getBounds());
            dataMaskBounds.load();

            loadProperty(dataMask.getProperties());

            loadOK = true;
        }

        return loadOK;
    }

    /**
     * Saving is not supported.
     * 
     * @return always null.
     */
    @Override
    public DSBase save() {
        return null;
    }

    /**
     * Load all the Opus panel properties
     * 
     * @param properties
     */
    private void loadProperty(DSProperties properties) {
        // Each known name is cast to a fixed property type, so a stored property of another class
        // under that name throws ClassCastException.
        if (properties != null) {
            for (DSPropertyBase propertyToLoad : properties.getAllPropertiesMap().values()) {
                switch (propertyToLoad.getName()) {
                case DmDataMaskInfo.RESOLUTION_PROPERTY: {
                    DSSizeProperty sizeProperty = (DSSizeProperty) propertyToLoad;
                    resolution = new SizeType(sizeProperty.getWidth(), sizeProperty.getHeight());
                    break;
                }
                case DmDataMaskInfo.SUPPORTED_COLORS_PROPERTY: {
                    DSColorDepthProperty colorProperty = (DSColorDepthProperty) propertyToLoad;
                    colorInfo = new ColorInfo(colorProperty.getDepth());
                    break;
                }
                case DmDataMaskInfo.MAX_OBJECTS_PER_PAGE_PROPERTY: {
                    // The value must be a decimal integer string; anything else throws
                    // NumberFormatException out of load().
                    maxObjectsPerPage = Integer.parseInt(propertyToLoad.getValue());
                    break;
                }
                // Unknown property names are ignored.
                default: {
                    break;
                }
                }
            }
        }
    }

}
