/*
 * Static helpers that look up the localized name and search keywords of the Appearance options
 * category in this package's resource bundle.
 */
package org.dorvavik.core.gui.options.appearance;

import org.openide.util.NbBundle;

class Bundle {

    static String OptionsCategory_Keywords_Appearance() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Keywords_Appearance");
    }

    static String OptionsCategory_Name_Appearance() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Name_Appearance");
    }

    private Bundle() {
    }
}
