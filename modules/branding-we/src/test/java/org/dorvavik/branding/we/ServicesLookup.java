/*
 * Supplies the tests' default Lookup, a ProxyLookup over the single lookup that reads
 * META-INF/services registrations.
 */
package org.dorvavik.branding.we;

import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * Test fixture: the default Lookup of the tests (system property org.openide.util.Lookup), the
 * services registered in META-INF/services, without the NetBeans module system, whose start the
 * window and output modules on the test classpath would wait for.
 */
public class ServicesLookup extends ProxyLookup {

    public ServicesLookup() {
        // The test class loader sees the whole test classpath, so its registrations are found.
        super(Lookups.metaInfServices(ServicesLookup.class.getClassLoader()));
    }
}
