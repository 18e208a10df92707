/*
 * Looks up localized UI strings from the resource bundle beside this class through NbBundle. There
 * is one static accessor per key, and each returns the message stored under the key of the same
 * name. The private constructor keeps the holder from being instantiated.
 */
package org.dorvavik.core.gui.graphicLibrary;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_ImageAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ImageAction");
    }

    static String CTL_ImageLibraryTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_ImageLibraryTopComponent");
    }

    static String CTL_SymbolAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_SymbolAction");
    }

    static String CTL_SymbolLibraryTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_SymbolLibraryTopComponent");
    }

    static String HINT_ImageLibraryTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_ImageLibraryTopComponent");
    }

    static String HINT_SymbolLibraryTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_SymbolLibraryTopComponent");
    }

    private Bundle() {
    }
}
