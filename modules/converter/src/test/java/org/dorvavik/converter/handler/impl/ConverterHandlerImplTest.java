/*
 * Finds ConverterHandlerImpl among all IConverterHandler services of the default lookup and checks
 * its converter list. The list must have eight entries, the expected first and last source
 * versions, and strictly ascending source versions between neighbours.
 */
package org.dorvavik.converter.handler.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;

import org.dorvavik.core.version.DorvavikVersion;
import org.dorvavik.core.version.converter.Converter;
import org.dorvavik.core.version.handler.api.IConverterHandler;
import org.junit.Test;
import org.openide.util.Lookup;

/**
 * The converter chain as VersionHandlerImpl finds it: through the default lookup.
 */
public class ConverterHandlerImplTest {

    @Test
    public void registeredChainAscendsFrom3_6_02To2024_4() {
        ConverterHandlerImpl handler = null;
        // If more than one ConverterHandlerImpl is registered, the last one found is the one
        // checked.
        for (IConverterHandler current : Lookup.getDefault().lookupAll(IConverterHandler.class)) {
            if (current instanceof ConverterHandlerImpl) {
                handler = (ConverterHandlerImpl) current;
            }
        }
        assertNotNull("ConverterHandlerImpl is registered in META-INF/services", handler);

        List<Converter> converters = handler.getConverters();
        // The count pins the chain length, so adding or removing a converter requires updating
        // this test.
        assertEquals(8, converters.size());
        assertEquals("3.6.02", converters.get(0).getSourceVersion());
        assertEquals("2024.4.0.99", converters.get(converters.size() - 1).getSourceVersion());
        // VersionHandlerImpl picks the first converter matching a project's version and runs the
        // rest, so the source versions must ascend.
        for (int i = 1; i < converters.size(); i++) {
            DorvavikVersion previous = new DorvavikVersion(converters.get(i - 1).getSourceVersion());
            DorvavikVersion next = new DorvavikVersion(converters.get(i).getSourceVersion());
            // compare must return -1 for every neighbouring pair, so an equal or a descending pair
            // fails. The later version string serves as the failure message.
            assertEquals(converters.get(i).getSourceVersion(), -1, previous.compare(next));
        }
    }
}
