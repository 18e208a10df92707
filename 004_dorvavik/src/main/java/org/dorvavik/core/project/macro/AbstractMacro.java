package org.dorvavik.core.project.macro;

import org.dorvavik.core.datastore.dataManager.propertymanager.Macro;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * AbstractMacro implements a basic macro.
 *
 */
public abstract class AbstractMacro implements Macro {

    // DmProjekt reference
    protected DmProjekt dmProjekt = null;

    /**
     * AbstractMacro constructor
     *
     * @param dmProjekt reference to the unique DmProjekt instance.
     */
    public AbstractMacro(DmProjekt dmProjekt) {
        // Stored without a null check; every subclass except ListOfInputAttributeObjectsMacro
        // dereferences it when building options.
        this.dmProjekt = dmProjekt;
    }

    /**
     * Unregister listeners associated with this macro.
     *
     */
    public void clear() {
    }

}
