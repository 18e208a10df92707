/*
 * Gives the application one shared access point to branding: a single instance collects every
 * IBrandingModuleHandler registered in the NetBeans default Lookup and hands out the first one.
 */
package org.dorvavik.core.branding.handler.impl;

import java.util.LinkedList;
import java.util.List;

import org.openide.util.Lookup;
import org.dorvavik.core.branding.handler.api.IBrandingHandler;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;

public class BrandingHandlerImpl implements IBrandingHandler {

    /**
     * Created when the class is initialised, so the Lookup query in the constructor runs at that
     * time.
     */
    private static BrandingHandlerImpl INSTANCE = new BrandingHandlerImpl();

    public static BrandingHandlerImpl getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new BrandingHandlerImpl();
        }
        return INSTANCE;
    }
    private final List<IBrandingModuleHandler> brandingModuleHandlerImplList;

    private BrandingHandlerImpl() {
        Lookup.Result<IBrandingModuleHandler> brandingModuleHandlerImplResult = Lookup.getDefault().lookupResult(IBrandingModuleHandler.class);
        // Copies the lookup result once; handlers registered afterwards are not seen by this
        // instance.
        brandingModuleHandlerImplList = new LinkedList<>(brandingModuleHandlerImplResult.allInstances());
    }

    @Override
    public IBrandingModuleHandler getBrandingModuleHandler() {
        if (brandingModuleHandlerImplList != null && !brandingModuleHandlerImplList.isEmpty()) {
            // With several handlers, the first in lookup order wins; with none, callers get null.
            return brandingModuleHandlerImplList.get(0);
        }

        return null;
    }

}
