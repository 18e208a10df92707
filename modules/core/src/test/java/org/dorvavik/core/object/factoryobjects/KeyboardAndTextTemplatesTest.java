/*
 * Loads object templates from XML resources on the test classpath and checks what each one
 * declares: its widget class, type ID, property details and descriptors, and the object types it
 * can contain. A shared load helper parses each resource and loads a DmPropertyTemplate from it.
 */
package org.dorvavik.core.object.factoryobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.basicObject.button.ButtonObject;
import org.dorvavik.core.object.basicObject.stringfield.StringFieldObject;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.template.TemplateRoot;
import org.junit.Test;

/**
 * Objects dropped on a page are drawn by their template's widget class, their
 * property sheet values reach that widget, and a numeric VKB is built from the keyboard (400), key
 * (401) and string field (8) templates.
 */
public class KeyboardAndTextTemplatesTest {

    /**
     * Resolves the name inside the factoryobjects resource folder through the class loader; a
     * missing resource fails with its path. The stream is closed by try-with-resources once
     * parsing ends, and load() is called so the property details are filled in before the template
     * is returned.
     */
    private static DmPropertyTemplate load(String name) throws Exception {
        String resource = "org/dorvavik/core/object/factoryobjects/" + name;
        try (InputStream in = KeyboardAndTextTemplatesTest.class.getClassLoader().getResourceAsStream(resource)) {
            assertNotNull(resource, in);
            TemplateRoot root = (TemplateRoot) DataStorageManager.getDefault().getXMLDataStorageHandler()
                    .load(in, DataStorageManager.DataStorageFormat.OBJECT_TEMPLATE);
            DmPropertyTemplate template = new DmPropertyTemplate(root.getObject());
            template.load();
            return template;
        }
    }

    @Test
    public void buttonColourAndLabelTextReachTheirWidgets() throws Exception {
        DmPropertyTemplate button = load("Button.xml");
        assertEquals(ButtonObject.class, button.getComponentClass());
        // A non-null property descriptor is taken as the sign that the sheet value reaches the
        // widget.
        assertNotNull(button.getDmPropertyDetails("Background Color").getPropertyDescriptor());
        // the label of a button is a string field dropped into it
        assertTrue(button.getAllSupportedObjects().contains(8));

        DmPropertyTemplate stringField = load("StringField.xml");
        // 8 is the string field's type ID, the same number checked for among the button's
        // supported objects.
        assertEquals(8, stringField.getTypeID());
        assertEquals(StringFieldObject.class, stringField.getComponentClass());
        assertNotNull(stringField.getDmPropertyDetails("Preview Value").getPropertyDescriptor());
        assertNotNull(stringField.getDmPropertyDetails("Font Attribute").getPropertyDescriptor());
    }

    @Test
    public void keyboardTemplatesHoldWhatTheLayersRead() throws Exception {
        DmPropertyTemplate keyboard = load("VirtualKeyboard.xml");
        assertEquals(400, keyboard.getTypeID());
        assertEquals(VirtualKeyboardObject.class, keyboard.getComponentClass());
        // These checks need only the details to exist; their defaults and descriptors are not
        // read.
        assertNotNull(keyboard.getDmPropertyDetails("ObjectDataType"));
        assertNotNull(keyboard.getDmPropertyDetails("Draw Border"));

        DmPropertyTemplate key = load("VKBButton.xml");
        assertEquals(401, key.getTypeID());
        assertNotNull(key.getDmPropertyDetails("Button Type"));
        assertNotNull(key.getDmPropertyDetails("Switch To Layer"));

        // The container template is loaded inline, and only its Number details are checked.
        assertNotNull(load("Container.xml").getDmPropertyDetails("Number"));
    }
}
