package org.dorvavik.datastorage.handler.impl;

import org.dorvavik.datastorage.handler.api.IDataStorageHandler;

/**
 * SYNC is static, so it is shared by every handler instance. The package-private constructor keeps
 * subclasses inside this package.
 */
public abstract class AbstractDataStorageHandler implements IDataStorageHandler {

    // local sync objekt for multithread safety
    protected static final Object SYNC = new Object();

    /**
     * Constructor intern
     */
    AbstractDataStorageHandler() {
    }
}
