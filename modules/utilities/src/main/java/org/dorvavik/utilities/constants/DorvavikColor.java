/*
 * Two shared AWT colours, a blue and an orange, parsed from hex strings.
 */
package org.dorvavik.utilities.constants;

import java.awt.Color;

public class DorvavikColor {

    public static final Color COLOR_BLUE = Color.decode("#0070ba");
    public static final Color COLOR_ORANGE = Color.decode("#FE642E");

    private DorvavikColor() {

    }
}
