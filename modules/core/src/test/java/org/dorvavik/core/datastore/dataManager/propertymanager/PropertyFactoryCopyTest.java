package org.dorvavik.core.datastore.dataManager.propertymanager;

import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;

import org.junit.Test;

/**
 * Copying an object copies its property map; a property the factory could not create is stored
 * there as null.
 */
public class PropertyFactoryCopyTest {

    @Test
    public void copySkipsPropertyThatCouldNotBeCreated() {
        LinkedHashMap<String, DmPropertyBase> source = new LinkedHashMap<>();
        source.put("Unknown Type", null);

        assertTrue(PropertyFactory.copyProperties(null, source).isEmpty());
    }
}
