/*
 * Starts the launcher. It applies the dark FlatLaf look and feel, wires a fresh LauncherFrameData
 * into a LauncherFrameLogic and that logic into a LauncherFrame, then shows the frame. A
 * toolkit-wide listener then watches mouse and key events in every window of the application, so
 * any press stops the frame's automatic launch countdown. changeLAF maps one of the four display
 * names onto a Swing look-and-feel class.
 */
package telrarix;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLightLaf;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import telrarix.ui.LauncherFrame;
import telrarix.ui.LauncherFrameData;
import telrarix.ui.LauncherFrameLogic;

public class TelraRix {

    public static final String LAF_FLAT_LAF_DARK = "FlatLaf Dark";
    public static final String LAF_FLAT_LAF_LIGHT = "FlatLaf Light";
    public static final String LAF_SYSTEM = "System";
    public static final String LAF_METAL = "Metal";

    public static void main(String[] args) {
        // The look and feel is set before any component is built, because UIManager.setLookAndFeel
        // only affects components created afterwards.
        changeLAF(TelraRix.LAF_FLAT_LAF_DARK);
        LauncherFrameData launcherFrameData = new LauncherFrameData();
        LauncherFrameLogic logic = new LauncherFrameLogic(launcherFrameData);
        LauncherFrame ui = new LauncherFrame(logic);
        ui.setVisible(true);
        // Any mouse press or key press stops the automatic launch countdown
        long eventMask = AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK;
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            @Override
            public void eventDispatched(AWTEvent e) {
                if (e.getID() == MouseEvent.MOUSE_PRESSED || e.getID() == KeyEvent.KEY_PRESSED) {
                    // The timer is null when the logic reported it cannot launch, since the frame
                    // then never starts one. Cancelling and restoring the plain caption leaves
                    // launching to an explicit click.
                    if (ui.getLaunchTimer() != null) {
                        ui.getLaunchTimer().cancel();
                        ui.setLaunchButtonText(LauncherFrame.LAUNCH_BUTTON_NAME);
                    }
                }
            }
        }, eventMask);
    }

    public static void changeLAF(String selectedLAF) {
        String lookAndFeelClassName = null;
        switch (selectedLAF) {
            case LAF_SYSTEM:
                lookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
                break;
            case LAF_METAL:
                lookAndFeelClassName = "javax.swing.plaf.metal.MetalLookAndFeel";
                break;
            case LAF_FLAT_LAF_DARK:
                // The FlatLaf classes are instantiated here only to read their class names.
                lookAndFeelClassName = new FlatDarkLaf().getClass().getName();
                break;
            case LAF_FLAT_LAF_LIGHT:
                lookAndFeelClassName = new FlatLightLaf().getClass().getName();
                break;
            // Any unrecognised name falls back to the platform look and feel.
            default:
                lookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
                break;
        }
        try {
            UIManager.setLookAndFeel(lookAndFeelClassName);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
            // On failure the stack trace is printed and the previously installed look and feel
            // stays active.
            ex.printStackTrace(System.err);
        }
    }
}
