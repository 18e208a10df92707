/*
 * Static helpers that return the localized name and search keywords of the Projects options
 * category from this package's resource bundle.
 */
package org.dorvavik.core.gui.options.projects;

import org.openide.util.NbBundle;

class Bundle {

    static String OptionsCategory_Keywords_Projects() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Keywords_Projects");
    }

    static String OptionsCategory_Name_Projects() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Name_Projects");
    }

    private Bundle() {
    }
}
