/*
 * Chosen through the org.openide.util.Lookup system property that ArchiveInstallTest sets, so the
 * default lookup holds only what the class path registers, including TestModuleInfo.
 */
package org.dorvavik.utilities.install;

import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * Default lookup for the tests: only the META-INF/services registrations of the class path, so
 * Modules.getDefault() searches the registered TestModuleInfo instead of starting the module
 * system of core.startup.
 */
public class TestLookup extends ProxyLookup {

    public TestLookup() {
        super(Lookups.metaInfServices(TestLookup.class.getClassLoader()));
    }
}
