/*
 * Loads the frame, data mask and page templates from classpath XML and checks their type IDs, the
 * frame's default Width and Height, what the data mask can hold, and the page's widget class.
 */
package org.dorvavik.core.object.factoryobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.template.TemplateRoot;
import org.junit.Test;

/**
 * A new project builds its home page from the page (1), data mask (24) and
 * frame (256) templates, and its frame alarm types from the frame's default size.
 */
public class PageFrameTemplatesTest {

    /**
     * Parses a template resource from the factoryobjects folder and loads its details; a missing
     * resource fails with its path, and the stream is closed after parsing.
     */
    private static DmPropertyTemplate load(String name) throws Exception {
        String resource = "org/dorvavik/core/object/factoryobjects/" + name;
        try (InputStream in = PageFrameTemplatesTest.class.getClassLoader().getResourceAsStream(resource)) {
            assertNotNull(resource, in);
            TemplateRoot root = (TemplateRoot) DataStorageManager.getDefault().getXMLDataStorageHandler()
                    .load(in, DataStorageManager.DataStorageFormat.OBJECT_TEMPLATE);
            DmPropertyTemplate template = new DmPropertyTemplate(root.getObject());
            template.load();
            return template;
        }
    }

    /**
     * Returns a property's default as stored text: the details' default value is cast to
     * DSPropertyBase and its string value returned, so a Width of 400 compares as "400". A
     * property the template lacks makes the map lookup null and the call throw
     * NullPointerException.
     */
    private static String defaultOf(DmPropertyTemplate template, String property) {
        return ((DSPropertyBase) template.getAllDmPropertyDetailsMap().get(property).getDefaultValue()).getValue();
    }

    @Test
    public void frameTemplateGivesTheDefaultAlarmFrameSize() throws Exception {
        DmPropertyTemplate frame = load("Frame.xml");
        assertEquals(256, frame.getTypeID());
        // These are the default frame size, 400 by 200, that the frame alarm types are built from.
        assertEquals("400", defaultOf(frame, "Width"));
        assertEquals("200", defaultOf(frame, "Height"));
    }

    @Test
    public void dataMaskHoldsThePageFrame() throws Exception {
        DmPropertyTemplate datamask = load("Datamask.xml");
        assertEquals(24, datamask.getTypeID());
        // 256 is the frame's type ID asserted above, so this shows the data mask can contain a
        // frame.
        assertTrue(datamask.getAllSupportedObjects().contains(256));
        // Compared by class name rather than by class object.
        assertEquals(PageObject.class.getName(), load("Page.xml").getComponentClass().getName());
    }
}
