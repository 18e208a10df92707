/*
 * Registers the CANIDMasks property type, parses an inline object template, and takes the CAN ID
 * Mask details from it. It then builds two default properties from those details: the first is set
 * to 35 and saved, and the second is given the stored property and loaded. The type registration
 * runs first, ahead of the template that names the type.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.datastore.xmlInterface.handler.impl.PropertyTypeHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.template.TemplateRoot;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

/**
 * The "CAN ID Mask" chosen on a CAN Freestyle message (property type "CANIDMasks", as the
 * mapping object template declares it) is written into the stored properties and read back.
 */
public class CANIDMaskPropertyTest {

    /**
     * A minimal object template with one CAN group holding the CAN ID Mask property, typed
     * CANIDMasks, with an Integer default of 0, so a value of 35 can only come from the set and
     * save steps.
     */
    private static final String TEMPLATE = "<FileHeader><Object Name=\"CANFreestyle Mapping Object\" Version=\"1.0\">"
            + "<ObjectProperties><Group Name=\"CAN\">"
            + "<Property Name=\"CAN ID Mask\" InputCellType=\"CANIDMasks\">"
            + "<DefaultValue><Integer Name=\"CAN ID Mask\" Value=\"0\"/></DefaultValue></Property>"
            + "</Group></ObjectProperties></Object></FileHeader>";

    /**
     * Gives each run a fresh directory, which the DmProjekt below uses as its root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void chosenMaskIsSavedAndLoaded() throws Exception {
        // the property type as the CAN Freestyle protocol handler registers it (its editor aside)
        PropertyTypeHandlerImpl.getDefault().registerPropertyType("CANIDMasks", "CANIDMasks", Integer.class, null);
        TemplateRoot root = (TemplateRoot) DataStorageManager.getDefault().getXMLDataStorageHandler().load(
                new ByteArrayInputStream(TEMPLATE.getBytes(StandardCharsets.UTF_8)), DataStorageManager.DataStorageFormat.OBJECT_TEMPLATE);
        DmPropertyTemplate template = new DmPropertyTemplate(root.getObject());
        template.load();
        // The map is keyed by the Name attribute of the template's Property element.
        DmPropertyDetails details = template.getAllDmPropertyDetailsMap().get("CAN ID Mask");
        DmProjekt projekt = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(folder.getRoot())), null);

        DmPropertyBase mask = PropertyFactory.createDefaultDummyProperty(projekt, details);
        mask.setPropertyValue(35);
        // The stored form keeps the value as text, so the 35 set above reads back as the string
        // "35".
        DSPropertyBase stored = mask.save();
        assertNotNull(stored);
        assertEquals("35", stored.getValue());

        // A second, fresh property is used so that the value can only come from the stored
        // property, not from the one set on the first.
        DmPropertyBase reloaded = PropertyFactory.createDefaultDummyProperty(projekt, details);
        reloaded.setDsProperty(stored);
        reloaded.load();
        // The loaded value compares equal to the Integer 35, the class registered for CANIDMasks.
        assertEquals(35, reloaded.getValue());
    }
}
