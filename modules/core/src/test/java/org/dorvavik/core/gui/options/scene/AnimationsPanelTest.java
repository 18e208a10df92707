/*
 * Sets the two animation checkboxes on one panel and stores them, reads the preferences directly,
 * then loads a second panel and checks that its checkboxes show the stored values.
 */
package org.dorvavik.core.gui.options.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JCheckBox;

import org.dorvavik.core.DorvavikPreferences;
import org.junit.Test;

/**
 * Scene > Animations in the Options dialog: each checkbox is stored under the key the scene
 * objects read when they paint the animation sign.
 */
public class AnimationsPanelTest {

    /**
     * Finds a checkbox among the panel's direct children by component name; if no child has that
     * name, the test fails with an AssertionError carrying the name.
     */
    private static JCheckBox checkBox(AnimationsPanel panel, String name) {
        for (Component component : panel.getComponents()) {
            if (name.equals(component.getName())) {
                return (JCheckBox) component;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void symbolsAndCountAreStoredUnderTheirOwnKeys() {
        AnimationsPanel panel = new AnimationsPanel(new AnimationsOptionsPanelController());
        panel.load();
        checkBox(panel, "chkShowAnimationSymbols").setSelected(false);
        checkBox(panel, "chkShowAnimationCount").setSelected(true);
        panel.store();

        // Each default passed here is the opposite of the value stored, so a pass shows the key
        // was written rather than the default returned.
        assertFalse(DorvavikPreferences.getBoolean("SceneShowAnimationSymbol", true));
        assertTrue(DorvavikPreferences.getBoolean("SceneShowAnimationCount", false));

        // A new panel gets its checkbox states only from load, so these checks show the values
        // round trip through the preferences.
        AnimationsPanel reopened = new AnimationsPanel(new AnimationsOptionsPanelController());
        reopened.load();
        assertFalse(checkBox(reopened, "chkShowAnimationSymbols").isSelected());
        assertTrue(checkBox(reopened, "chkShowAnimationCount").isSelected());
    }
}
