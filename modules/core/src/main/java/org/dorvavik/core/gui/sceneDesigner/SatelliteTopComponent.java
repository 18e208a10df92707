/*
 * Provides a single window-system panel for the scene designer's satellite view, registered under
 * the ID SatelliteTopComponentID and always persisted. getDefault lazily creates the one shared
 * instance. findInstance prefers the component the window manager already holds and falls back to
 * getDefault with a logged warning. Serialization writes a helper whose readResolve returns
 * getDefault, so restoring the window yields the shared instance rather than a second one.
 */
package org.dorvavik.core.gui.sceneDesigner;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.Serializable;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.GroupLayout;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@TopComponent.Description(preferredID = "SatelliteTopComponentID",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public final class SatelliteTopComponent extends TopComponent {

    /**
     * Lazily created shared instance; both static accessors are synchronized, so concurrent
     * callers get the same object.
     */
    private static SatelliteTopComponent instance;
    public static String PREFERRED_ID;

    private SatelliteTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(SatelliteTopComponent.class, "CTL_SatelliteTopComponent"));
        setToolTipText(NbBundle.getMessage(SatelliteTopComponent.class, "HINT_SatelliteTopComponent"));
        // PREFERRED_ID is a static field assigned on construction, so it stays null until the
        // first instance is built.
        PREFERRED_ID = preferredID();
    }

    private void initComponents() {
        // Component is resized
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Empty layout with a preferred size of 400 by 300 that can shrink to zero or grow without
        // limit.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 300, Short.MAX_VALUE));
    }

    private void formComponentResized(ComponentEvent evt) {
        // Repaints and revalidates on every resize so the content follows the new size.
        repaint();
        validate();
    }

    /**
     * Gets default instance. To obtain the singleton instance, use {@link #findInstance}.
     */
    public static synchronized SatelliteTopComponent getDefault() {
        if (instance == null) {
            instance = new SatelliteTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the SatelliteTopComponent instance.
     */
    public static synchronized SatelliteTopComponent findInstance() {
        // This string must match preferredID in the Description annotation, or the lookup always
        // falls back to getDefault.
        TopComponent win = WindowManager.getDefault().findTopComponent("SatelliteTopComponentID");
        if (win == null) {
            Logger.getLogger(SatelliteTopComponent.class.getName()).warning(
                    "Cannot find SatelliteTopComponentID component. It will not be located properly in the window system.");
            return getDefault();
        }
        // A component found under this ID but of another class means the ID is shared, so the
        // singleton is returned instead.
        if (win instanceof SatelliteTopComponent) {
            return (SatelliteTopComponent) win;
        }
        Logger.getLogger(SatelliteTopComponent.class.getName()).warning(
                "There seem to be multiple components with the 'SatelliteTopComponentID' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /** replaces this in object stream */
    @Override
    public Object writeReplace() {
        return new ResolvableHelper();
    }

    static final class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;

        public Object readResolve() {
            return SatelliteTopComponent.getDefault();
        }
    }

    void writeProperties(Properties p) {
        // Stores only a version marker in the window-system properties.
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        p.getProperty("version");
    }
}
