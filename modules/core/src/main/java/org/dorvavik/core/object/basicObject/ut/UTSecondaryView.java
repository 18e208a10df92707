package org.dorvavik.core.object.basicObject.ut;

import org.dorvavik.core.project.projektdata.AbstractSingularObject;

/**
 * This is the virtual layout of the ISOBUS object pool for the ut secondary view. It is a simple SVG logo without any
 * functionality and interaction.
 *
 */
public class UTSecondaryView extends UTPrimaryView {

    /**
     * This hides the parent's static OBJECT_NAME instead of overriding it. The value read depends
     * on the class named in the access.
     */
    public static final String OBJECT_NAME = "UT Secondary View";
    // =============================================================================================================
    // URLs for basic ISOBUS-Objects
    private static final String IMAGE_URL = "/org/dorvavik/core/object/factoryobjects/images/ut_secondary_view.svg";

    /**
     * Create a new view.
     *
     * @param singularObjectData singular object data to create the object with
     */
    public UTSecondaryView(final AbstractSingularObject singularObjectData) {
        // The parent's init() still runs here, so this view also starts at 300 x 200.
        super(singularObjectData);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getImageURL() {
        // The inherited drawImage calls this method, so only the drawn SVG differs from the
        // parent.
        return IMAGE_URL;
    }
}
