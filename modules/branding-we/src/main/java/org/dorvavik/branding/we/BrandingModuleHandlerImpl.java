/*
 * Plugs the WE branding into the core: the ServiceProvider annotation registers this class in the
 * default Lookup under IBrandingModuleHandler, and all behaviour comes from
 * AbstractBrandingModuleHandler, which the constructor only configures with the branding constant,
 * the bundle base name and the class whose jar holds the resources.
 */
package org.dorvavik.branding.we;

import org.openide.util.lookup.ServiceProvider;
import org.dorvavik.core.branding.handler.api.AbstractBrandingModuleHandler;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;

/**
 * Branding module handler of the WE branding. Names, texts and resource folders come from the
 * Bundle.properties of this package; icons, product images, panels and fonts lie below
 * org/dorvavik/branding/we.
 */
@ServiceProvider(service = IBrandingModuleHandler.class)
public class BrandingModuleHandlerImpl extends AbstractBrandingModuleHandler
{
  /**
   * Dotted base name of this package's Bundle, handed to the superclass as it stands.
   */
  private static final String BUNDLE_PATH = "org.dorvavik.branding.we.Bundle";

  public BrandingModuleHandlerImpl()
  {
    super(Branding.WE, BUNDLE_PATH);
    // the panel images are read from this module's jar by extractPanels
    setBrandingModuleHandlerClass(BrandingModuleHandlerImpl.class);
  }
}
