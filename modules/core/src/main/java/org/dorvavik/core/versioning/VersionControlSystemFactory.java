/*
 * Supplies a version control handler found through Java's ServiceLoader, looked up once per
 * factory at construction and reachable through a lazily built shared instance from getDefault.
 */
package org.dorvavik.core.versioning;

import java.util.Iterator;
import java.util.ServiceLoader;

import org.dorvavik.core.versioning.handler.api.IVersionControlSystemHandler;

public class VersionControlSystemFactory {
    private static VersionControlSystemFactory INSTANCE;
    private IVersionControlSystemHandler versionControlSystemHandler;

    /**
     * The shared instance is made on the first call and reused afterwards; constructing the class
     * directly repeats the provider lookup.
     */
    public static VersionControlSystemFactory getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new VersionControlSystemFactory();
        }

        return INSTANCE;
    }

    public VersionControlSystemFactory() {
        initVersionControlSystemHandler();
    }

    public IVersionControlSystemHandler getVersionControlSystemHandler() {
        return versionControlSystemHandler;
    }

    /**
     * Only the first provider the ServiceLoader yields is used; with none registered the handler
     * stays null.
     */
    private void initVersionControlSystemHandler() {
        Iterator iterator = ServiceLoader.load
            (IVersionControlSystemHandler.class).iterator();
        if (iterator.hasNext()) {
            IVersionControlSystemHandler 
                versionControlSystemHandlerImpl = (IVersionControlSystemHandler)
                iterator.next();
            versionControlSystemHandler = versionControlSystemHandlerImpl;
        }
    }
}
