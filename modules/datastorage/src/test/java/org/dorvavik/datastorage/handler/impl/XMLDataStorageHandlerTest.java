/*
 * Exercises the XML handler from DataStorageManager by saving objects into a temporary folder and
 * loading them back. Projects are saved and loaded by path, and the Code checksum is stamped and
 * checked on that path. A clean round trip keeps the name, the typed properties and a code equal
 * to CodeCalculator's value for the file. An edit to the saved file makes load throw
 * InvalidChecksumException. Animation templates in two formats are saved by path and read back
 * from a stream.
 */
package org.dorvavik.datastorage.handler.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.dorvavik.datastorage.handler.api.IDataStorageHandler;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.manager.DataStorageManager.DataStorageFormat;
import org.dorvavik.datastorage.objects.template.DSTemplateGroup;
import org.dorvavik.datastorage.objects.template.DSTemplateObject;
import org.dorvavik.datastorage.objects.template.DSTemplateObjectProperties;
import org.dorvavik.datastorage.objects.template.DSTemplateProperty;
import org.dorvavik.datastorage.objects.template.ProjectRoot;
import org.dorvavik.datastorage.objects.template.TemplateRoot;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.project.DSProjectProperties;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;
import org.dorvavik.datastorage.properties.primitiv.DSStringProperty;
import org.dorvavik.utilities.CodeCalculator;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLDataStorageHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final IDataStorageHandler handler = DataStorageManager.getDefault().getXMLDataStorageHandler();

    /**
     * Builds a minimal ProjectRoot with a name and a general group of one string and one int
     * property, then saves it as Projekt.xml under the temporary root and returns that path. The
     * save result is asserted, so no test runs on a file that was not written.
     */
    private String saveProject() throws Exception {
        ProjectRoot root = new ProjectRoot();
        root.getProject().setName("Demo");
        // The properties object is set first because the following steps reach the general group
        // through getProjectProperties.
        root.getProject().setProjectProperties(new DSProjectProperties());
        DSProperties general = new DSProperties();
        general.setProperty(new DSStringProperty("hello", "Greeting"));
        general.setProperty(new DSIntProperty(42, "Answer"));
        root.getProject().getProjectProperties().setGeneralProperties(general);

        String path = new File(tmp.getRoot(), "Projekt.xml").getPath();
        assertTrue(handler.save(path, root, DataStorageFormat.PROJECT));
        return path;
    }

    @Test
    public void projectRoundTripKeepsPropertiesAndChecksum() throws Exception {
        String path = saveProject();

        ProjectRoot loaded = (ProjectRoot) handler.load(path, DataStorageFormat.PROJECT);

        assertEquals("Demo", loaded.getProject().getName());
        // The loaded Code attribute must equal the decimal text of the long that CodeCalculator
        // computes for the file at this path.
        assertEquals(Long.toString(CodeCalculator.calculateCode(path)), loaded.getCode());
        DSProperties general = loaded.getProject().getProjectProperties().getGeneralProperties();
        // The casts also check that each property comes back as its own typed class, not as
        // generic text.
        assertEquals("hello", ((DSStringProperty) general.getProperty("Greeting")).getStringValue());
        assertEquals(Integer.valueOf(42), ((DSIntProperty) general.getProperty("Answer")).getIntValue());
    }

    @Test(expected = InvalidChecksumException.class)
    public void tamperedProjectIsRejected() throws Exception {
        String path = saveProject();
        File file = new File(path);
        // The file is read and rewritten as UTF-8 so that only the quoted value changes.
        String xml = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        // Guard: if the saved XML did not contain the quoted "hello", the replace would change
        // nothing and the expected exception would be missing for the wrong reason.
        assertNotEquals(xml, xml.replace("\"hello\"", "\"HELLO\""));
        Files.writeString(file.toPath(), xml.replace("\"hello\"", "\"HELLO\""), StandardCharsets.UTF_8);

        // Must throw, because the content no longer matches the checksum stored when the file was
        // saved.
        handler.load(path, DataStorageFormat.PROJECT);
    }

    @Test
    public void animationsTemplatesAreSavedAndLoaded() throws Exception {
        DSTemplateProperty property = new DSTemplateProperty();
        property.setName("Duration");
        property.setValue("250");
        DSTemplateGroup group = new DSTemplateGroup("Timing");
        group.addProperty(property);
        DSTemplateObjectProperties objectProperties = new DSTemplateObjectProperties();
        objectProperties.setGroups(new ArrayList<>(List.of(group)));
        DSTemplateObject object = new DSTemplateObject();
        object.setName("FadeIn");
        object.setObjectProperties(objectProperties);

        // Both formats save the same TemplateRoot; each pass writes to a file named after the
        // format, so the second pass does not overwrite the first.
        for (DataStorageFormat format : new DataStorageFormat[] {DataStorageFormat.ANIMATIONS_TEMPLATE,
                DataStorageFormat.ANIMATIONS_TRIGGER_TEMPLATE}) {
            File file = new File(tmp.getRoot(), format + ".xml");
            assertTrue(handler.save(file.getPath(), new TemplateRoot(object), format));

            TemplateRoot loaded;
            // Reading from a stream covers the handler's stream overload; try-with-resources
            // closes the file before the next pass.
            try (InputStream stream = new FileInputStream(file)) {
                loaded = (TemplateRoot) handler.load(stream, format);
            }
            assertEquals("FadeIn", loaded.getObject().getName());
            // Only the first group and its first property are checked, since exactly one of each
            // was saved.
            DSTemplateGroup loadedGroup = loaded.getObject().getObjectProperties().getGroups().get(0);
            assertEquals("Timing", loadedGroup.getName());
            assertEquals("250", loadedGroup.getProperties().get(0).getValue());
        }
    }
}
