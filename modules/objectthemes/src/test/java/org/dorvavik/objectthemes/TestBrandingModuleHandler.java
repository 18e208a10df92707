package org.dorvavik.objectthemes;

import java.awt.Image;
import java.awt.image.BufferedImage;

import org.dorvavik.core.branding.handler.api.AbstractBrandingModuleHandler;

/**
 * Test fixture: stands in for the branding module, which the theme templates look up in the
 * default Lookup for their icons (registered in META-INF/services of the test resources). Its
 * icons are blank placeholders.
 */
public class TestBrandingModuleHandler extends AbstractBrandingModuleHandler {

    public TestBrandingModuleHandler() {
        super(Branding.WE, "org/dorvavik/objectthemes/TestBranding");
    }

    @Override
    public Image getIcon() {
        return blank();
    }

    @Override
    public BufferedImage getImage(ToolIcon iconName) {
        return blank();
    }

    private static BufferedImage blank() {
        return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    }
}
