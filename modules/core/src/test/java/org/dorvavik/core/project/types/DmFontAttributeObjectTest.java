package org.dorvavik.core.project.types;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.dorvavik.datastorage.properties.project.DSFontAttribute;
import org.junit.Test;

/**
 * A font attribute loaded from the project reports a change of its style, so the project saves it.
 */
public class DmFontAttributeObjectTest {

    @Test
    public void changedStyleIsReportedModified() {
        DmFontAttributeObject attribute = new DmFontAttributeObject(new DSFontAttribute("0x000000", 12, 1, "Title", "Bold", true));
        attribute.load();
        assertFalse(attribute.checkIsModified());

        attribute.setFontStyle("Italic");
        assertTrue(attribute.checkIsModified());
    }
}
