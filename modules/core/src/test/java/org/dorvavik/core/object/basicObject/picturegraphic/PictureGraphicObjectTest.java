/*
 * Checks that a picture graphic with only a background image still yields a merged image.
 */
package org.dorvavik.core.object.basicObject.picturegraphic;

import static org.junit.Assert.assertNotNull;

import java.awt.image.BufferedImage;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.ImageDataType;
import org.junit.Test;

/**
 * A picture graphic with a background image but no picture gives a merged image.
 */
public class PictureGraphicObjectTest {

    @Test
    public void mergedImageWithoutPicture() {
        PictureGraphicObject picture = new PictureGraphicObject(null);
        // The cast to DmProjekt selects that constructor overload for the null argument.
        ImageDataType background = new ImageDataType((DmProjekt) null);
        background.setImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
        picture.setBackGroundImage(background);

        // No picture was set, only the 10x10 background.
        assertNotNull(picture.getMergedImage());
    }
}
