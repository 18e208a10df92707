/*
 * Stand-in for com.revivius.nb.darcula.DarculaLFCustoms of the "Darcula LAF for NetBeans"
 * plug-in (nb-darcula by Revivius), which is not served on Maven Central. The plug-in's class
 * supplies the NetBeans-specific UI keys for the Darcula look and feel; this stand-in supplies
 * only the colours of the set headers (palette categories, property sheet groups), whose bar the
 * platform's defaults paint in the colour of Darcula's text; all else keeps the platform's defaults.
 * Used by org.dorvavik.core.project.ChangeLookAndFeelAction (UIManager key "Nb.DarculaLFCustoms").
 */
package com.revivius.nb.darcula;

import java.awt.Color;

import org.netbeans.swing.plaf.LFCustoms;

/**
 * Returns alternating key and value pairs that give a set header's background and foreground
 * colours, both plain and selected.
 */
public class DarculaLFCustoms extends LFCustoms {

    public DarculaLFCustoms() {
    }

    @Override
    public Object[] createApplicationSpecificKeysAndValues() {
        return new Object[] {
            PROPSHEET_SET_BACKGROUND, new Color(0x4B4F52),
            PROPSHEET_SET_FOREGROUND, new Color(0xBBBBBB),
            PROPSHEET_SELECTED_SET_BACKGROUND, new Color(0x4B6EAF),
            PROPSHEET_SELECTED_SET_FOREGROUND, Color.WHITE
        };
    }
}
