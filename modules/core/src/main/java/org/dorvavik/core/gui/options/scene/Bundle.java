/*
 * Gives static accessors for the localized names and search keywords of the scene options, each
 * fetching its key from this package's resource bundle through NbBundle.getMessage, so a missing
 * key fails at lookup time, not at compile time.
 */
package org.dorvavik.core.gui.options.scene;

import org.openide.util.NbBundle;

class Bundle {

    static String AdvancedOption_DisplayName_ObjectThemes() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_DisplayName_ObjectThemes");
    }

    static String AdvancedOption_Keywords_ObjectThemes() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_Keywords_ObjectThemes");
    }

    static String OptionsCategory_Keywords_Scene() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Keywords_Scene");
    }

    static String OptionsCategory_Keywords_Scene_General() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Keywords_Scene_General");
    }

    static String OptionsCategory_Name_Scene() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Name_Scene");
    }

    static String OptionsCategory_Name_Scene_General() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Name_Scene_General");
    }

    /**
     * Private, so this holder of static accessors is never instantiated.
     */
    private Bundle() {
    }
}
