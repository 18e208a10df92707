/*
 * Solid outline whose insets on each side equal its thickness, using the base stroke unchanged.
 */
package org.dorvavik.core.gui.sceneDesigner.border;

import java.awt.Color;

/**
 * Simple widget borders
 *
 */
public class SimpleBorder extends BaseBorder {
    public SimpleBorder(int thickness, Color borderColor) {
        super(thickness, borderColor, thickness);
    }
}
