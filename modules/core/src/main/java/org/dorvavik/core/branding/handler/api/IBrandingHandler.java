/*
 * Single-method access point through which callers obtain an IBrandingModuleHandler.
 */
package org.dorvavik.core.branding.handler.api;

public interface IBrandingHandler {

    public IBrandingModuleHandler getBrandingModuleHandler();
}
