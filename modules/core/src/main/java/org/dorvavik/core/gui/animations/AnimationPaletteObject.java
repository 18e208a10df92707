/*
 * Wraps one property template as a palette entry; name, icon and display text are read from the
 * template on every call rather than copied, so they always reflect the template's current values.
 */
package org.dorvavik.core.gui.animations;

import java.awt.Image;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;

/**
 * One entry of the animations palette, built from an animation effect template. Its name is the
 * template's object type name, which is also the key the animation handler finds the template by.
 */
public class AnimationPaletteObject {

    private final DmPropertyTemplate template;

    public AnimationPaletteObject(DmPropertyTemplate template) {
        this.template = template;
    }

    public DmPropertyTemplate getTemplate() {
        return template;
    }

    public String getName() {
        return template.getObjectTypeName();
    }

    /**
     * @return the template icon, or null if the template has none
     */
    public Image getIcon() {
        return template.getIcon();
    }

    /**
     * Returning the name means any component that renders the entry through toString shows the
     * template's object type name.
     */
    @Override
    public String toString() {
        return getName();
    }
}
