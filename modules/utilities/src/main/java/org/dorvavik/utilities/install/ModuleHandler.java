package org.dorvavik.utilities.install;

import java.util.Collection;

import org.openide.modules.ModuleInfo;
import org.openide.modules.ModuleInstall;
import org.openide.util.Lookup;

/**
 * This class encapsulates common functions, independent from Dorvavik, to
 * handle a module and its files.
 */
public abstract class ModuleHandler extends ModuleInstall {

    /**
     * Constructor.
     */
    public ModuleHandler() {
    }

    /**
     * Get the calling module's ModuleInfo
     *
     * @return Calling module's ModuleInfo; Can be null if the ModuleInfo cannot be found.
     */
    public ModuleInfo getModuleInfo() {

        // getClass() is the concrete subclass, so a module is found only if its code name base
        // equals that subclass's package name.
        Collection<? extends ModuleInfo> moduleInfos = Lookup.getDefault().lookupAll(ModuleInfo.class);
        ModuleInfo tempModuleInfo = null;
        for (ModuleInfo currentModuleInfo : moduleInfos) {
            // If several entries match, the last one wins; null is returned when none match.
            if (currentModuleInfo.getCodeNameBase().equals(getClass().getPackage().getName())) {
                tempModuleInfo = currentModuleInfo;
            }
        }

        return tempModuleInfo;
    }
}
