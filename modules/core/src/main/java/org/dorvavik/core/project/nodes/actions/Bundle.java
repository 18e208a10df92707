/*
 * Fetches localized strings such as CTL_HideAction from this package's NbBundle resources.
 */
package org.dorvavik.core.project.nodes.actions;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_HideAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_HideAction");
    }

    private Bundle() {
    }
}
