/*
 * Loads a two-property Button template from an inline string, saves its theme template, and checks
 * both the theme result and the originally parsed object.
 */
package org.dorvavik.core.datastore.dataManager.propertytemplate;

import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.template.DSTemplateObject;
import org.dorvavik.datastorage.objects.template.TemplateRoot;
import org.junit.Test;

/**
 * Saving an object's theme template (object theme editing) writes the theme properties into a
 * separate template and leaves the loaded object template as it was.
 */
public class DmPropertyTemplateThemeTest {

    /**
     * Only Text carries Theme="true" and Name does not, so Text is the property looked for in the
     * theme and Name the one looked for in the object template.
     */
    private static final String TEMPLATE = "<FileHeader><Object Name=\"Button\" Version=\"1.0\">"
            + "<ObjectProperties><Group Name=\"General\">"
            + "<Property Name=\"Name\" InputCellType=\"StringField\" Value=\"Button\"/>"
            + "<Property Name=\"Text\" InputCellType=\"StringField\" Value=\"OK\" Theme=\"true\"/>"
            + "</Group></ObjectProperties></Object></FileHeader>";

    @Test
    public void savingThemeTemplateKeepsObjectTemplateProperties() throws Exception {
        TemplateRoot root = (TemplateRoot) DataStorageManager.getDefault().getXMLDataStorageHandler().load(
                new ByteArrayInputStream(TEMPLATE.getBytes(StandardCharsets.UTF_8)), DataStorageManager.DataStorageFormat.OBJECT_TEMPLATE);
        DmPropertyTemplate template = new DmPropertyTemplate(root.getObject());
        template.load();

        // The result is cast to DSTemplateObject to reach its object properties.
        DSTemplateObject theme = (DSTemplateObject) template.saveThemeTemplate();

        assertNotNull(theme.getObjectProperties().getProperty("Text"));
        // Reads the object parsed at the start after the theme save, so a pass shows the save left
        // its Name property in place.
        assertNotNull(root.getObject().getObjectProperties().getProperty("Name"));
    }
}
