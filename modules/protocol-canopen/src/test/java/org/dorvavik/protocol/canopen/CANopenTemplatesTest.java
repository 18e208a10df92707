/*
 * Loads the ECU and PDO template XML files from the test class path through the XML data storage
 * handler. The tests check that named properties exist with the expected input cell types, default
 * value, input options and macro. Both tests go through load, which fails early when a resource is
 * missing or a template does not load.
 */
package org.dorvavik.protocol.canopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.template.TemplateRoot;
import org.junit.Test;

/**
 * Protocol plug-in: the ECU and PDO templates CANOpenHandlerImpl loads hold the
 * properties CANOpenOwnerECU, CANopenMappingObject and the DBC export read, with the value types
 * they cast to.
 */
public class CANopenTemplatesTest {

    private static DmPropertyTemplate load(String resource) throws Exception {
        try (InputStream in = CANopenTemplatesTest.class.getClassLoader().getResourceAsStream(resource)) {
            // getResourceAsStream returns null for a missing resource. This assertion fails with
            // the resource path as its message instead of passing null to the loader.
            assertNotNull(resource, in);
            TemplateRoot root = (TemplateRoot) DataStorageManager.getDefault().getXMLDataStorageHandler()
                    .load(in, DataStorageManager.DataStorageFormat.OBJECT_TEMPLATE);
            DmPropertyTemplate template = new DmPropertyTemplate(root.getObject());
            // load() must succeed before the property map is read, and a false result fails the
            // test here.
            assertTrue(template.load());
            return template;
        }
    }

    @Test
    public void ecuTemplateHoldsNodeIdAndSdoCobIds() throws Exception {
        DmPropertyTemplate ecu = load("org/dorvavik/protocol/canopen/ECU.xml");
        // Property names must match the XML keys exactly, including spaces, units and arrows. A
        // missing key makes get return null, and the chained call then throws.
        assertEquals("IntegerField", ecu.getAllDmPropertyDetailsMap().get("Node ID").getInputCellType());
        assertEquals("UnsignedIntField", ecu.getAllDmPropertyDetailsMap().get("COB-ID server -> client (tx)").getInputCellType());
        assertNotNull(ecu.getAllDmPropertyDetailsMap().get("Heartbeat Time (msec)").getDefaultValue());
    }

    @Test
    public void pdoTemplateOffersTransmitAndReceive() throws Exception {
        DmPropertyTemplate pdo = load("org/dorvavik/protocol/canopen/mappingobject/CANopenMappingObjects.xml");
        DmPropertyDetails type = pdo.getAllDmPropertyDetailsMap().get("Type");
        // Exactly two options, with Transmit first. The option's value is compared, not its
        // display text.
        assertEquals(2, type.getAllDmInputOptions().size());
        assertEquals("Transmit", type.getAllDmInputOptions().get(0).getValue());
        // Transmission Type gets its options from the macro named ListOfTransmissionTypes instead
        // of fixed options.
        assertEquals("ListOfTransmissionTypes", pdo.getAllDmPropertyDetailsMap().get("Transmission Type").getMacro());
        // These properties only need to exist. Their cell types and values are not checked.
        for (String name : new String[]{"PDO Number", "COB ID", "Sync Value", "Event Timer", "Inhibit Time", "Object Status"}) {
            assertNotNull(name, pdo.getAllDmPropertyDetailsMap().get(name));
        }
    }
}
