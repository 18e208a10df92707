/*
 * Provides one hidden, named component that a GUI-test tool can find, plus switches that set test
 * behaviour. The switches are compile-time constants, so a changed value reaches the classes that
 * read them only when those classes are rebuilt.
 */
package org.dorvavik.core.test.application;

import javax.swing.JComponent;

/**
 * Hook for the outside GUI-test tool (Squish). An invisible component, added to the root pane of
 * the main window at startup, that the test tool can find by its name; the switches below are
 * read by the application. Every test switch is off, so the application behaves as shipped.
 */
public final class ApplicationTestInterface extends JComponent {

    /**
     * The name the test tool searches for; the constructor sets it.
     */
    public static final String NAME = "ApplicationTestInterface";

    /**
     * Start the Qt applications (PClient, tools) with the Squish prefix in their environment
     */
    public static final boolean ENABLE_QT_APP_WITH_SQUISH = false;

    /**
     * Squish installation, passed as SQUISH_PREFIX when ENABLE_QT_APP_WITH_SQUISH is set
     */
    public static final String SQUISH_PATH = "";

    /**
     * Show the advanced testing options (e.g. simulate a crash) and mark reports as system test
     */
    public static final boolean ENABLE_ADVANCED_OPTIONS = false;

    /**
     * Hint dialogs are shown; a test run may switch them off
     */
    public static final boolean SHOW_JAVASCRIPT_HINT_DIALOG = true;

    /**
     * Like the switch above, but for the image library hint dialog.
     */
    public static final boolean SHOW_IMAGE_LIBRARY_HINT_DIALOG = true;

    /**
     * Project versioning is available, if the project enables it and a version control system
     * handler is installed
     */
    public static final boolean ENABLE_GLOBAL_PROJECT_VERSIONING = true;

    /**
     * Created lazily by the first call to getDefault and returned on every later call.
     */
    private static ApplicationTestInterface INSTANCE;

    public static ApplicationTestInterface getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new ApplicationTestInterface();
        }

        return INSTANCE;
    }

    private ApplicationTestInterface() {
        setName(NAME);
        // Hidden so that it takes up no visible space in the window.
        setVisible(false);
    }
}
