/*
 * Stand-in for com.revivius.nb.darcula.DarculaLFCustoms of the "Darcula LAF for NetBeans"
 * plug-in (nb-darcula by Revivius), which is not served on Maven Central. The plug-in's class
 * supplies the NetBeans-specific UI keys for the Darcula look and feel; this stand-in adds none
 * of its own, so the platform's default customizations apply.
 * Used by org.dorvavik.core.project.ChangeLookAndFeelAction (UIManager key "Nb.DarculaLFCustoms").
 */
package com.revivius.nb.darcula;

import org.netbeans.swing.plaf.LFCustoms;

public class DarculaLFCustoms extends LFCustoms {

    public DarculaLFCustoms() {
    }
}
