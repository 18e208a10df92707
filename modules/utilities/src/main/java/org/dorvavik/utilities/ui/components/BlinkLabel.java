/*
 * JLabel that blinks by skipping its own painting on alternate ticks of a Swing timer. setBlinking
 * starts that timer, or stops it and makes the text visible again.
 */
package org.dorvavik.utilities.ui.components;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Label whose text blinks while blinking is switched on.
 */
public class BlinkLabel extends JLabel {

    private static final int BLINK_INTERVAL_MS = 500;

    private final Timer blinkTimer;
    private boolean textShown = true;

    public BlinkLabel() {
        // The Swing timer fires on the event dispatch thread, so the flag needs no locking. The
        // label toggles every 500 ms.
        blinkTimer = new Timer(BLINK_INTERVAL_MS, e -> {
            textShown = !textShown;
            repaint();
        });
    }

    /**
     * Starts or stops blinking; stopping shows the text again.
     *
     * @param blinking true to blink
     */
    public void setBlinking(final boolean blinking) {
        if (blinking) {
            blinkTimer.start();
        } else {
            blinkTimer.stop();
            textShown = true;
            repaint();
        }
    }

    @Override
    protected void paintComponent(final java.awt.Graphics g) {
        if (textShown) {
            super.paintComponent(g);
        }
    }
}
