package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertymanager.Macro;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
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

    /**
     * True if one of the options offered without a lookup has the given value.
     */
    public boolean containsValue(Object value) {
        for (DmInputOption option : getDmInputOptions(null)) {
            if (option.getValue() != null && option.getValue().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The value of the option at defaultOptionIndex, or null when there is no such option.
     */
    public Object getDefaultValue(Lookup lkp, int defaultOptionIndex) {
        ArrayList<DmInputOption> options = getDmInputOptions(lkp);
        if (defaultOptionIndex >= 0 && defaultOptionIndex < options.size()) {
            return options.get(defaultOptionIndex).getValue();
        }
        return null;
    }

}
