/*
 * A single window shows the start page. The window system creates it, or getDefault does on first
 * use, and findInstance prefers the copy the window system holds under PREFERRED_ID. On open, the
 * window builds the tab pane and notifies the registered start page listeners. On close, it
 * notifies them, forgets them and removes the pane. Serialization writes a ResolvableHelper in
 * place of the window, and reading it back returns the singleton, so no second window appears.
 */
package org.dorvavik.welcome;

import java.awt.BorderLayout;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JTabbedPane;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.dorvavik.welcome.listener.IStartPageListener;
import org.dorvavik.welcome.ui.AbstractTab;
import org.dorvavik.welcome.ui.ReleaseNotesTab;
import org.dorvavik.welcome.ui.TutorialsTab;
import org.dorvavik.welcome.ui.WelcomeTab;

/**
 * The start page. Its tabs are built anew each time it opens; when it closes, the listeners are
 * told so that the panels stop their feeds and blinking labels, and are then dropped with the
 * tabs.
 */
public final class WelcomeTopComponent extends TopComponent {

  public static final String PREFERRED_ID = "WelcomeTopComponent";
  /**
   * getDefault creates this lazily, and getDefault and findInstance are synchronized on the class.
   */
  private static WelcomeTopComponent instance;

  /**
   * Both loops below walk a copy of this list, so a listener that registers another listener while
   * it is being notified does not disturb the iteration.
   */
  private final ArrayList<IStartPageListener> startPageListeners = new ArrayList<>();
  private JTabbedPane tabbedPane;

  private WelcomeTopComponent() {
    setLayout(new BorderLayout());
    setName(NbBundle.getMessage(WelcomeTopComponent.class, "CTL_WelcomeTopComponent"));
    setToolTipText(NbBundle.getMessage(WelcomeTopComponent.class, "HINT_WelcomeTopComponent"));
  }

  /**
   * Gets default instance. To obtain the singleton instance, use {@link #findInstance}.
   */
  public static synchronized WelcomeTopComponent getDefault() {
    if (instance == null) {
      instance = new WelcomeTopComponent();
    }
    return instance;
  }

  /**
   * Obtain the WelcomeTopComponent instance known to the window system.
   */
  public static synchronized WelcomeTopComponent findInstance() {
    TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
    if (win instanceof WelcomeTopComponent) {
      return (WelcomeTopComponent) win;
    }
    Logger.getLogger(WelcomeTopComponent.class.getName()).warning(
            "Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system.");
    // Falls back to the singleton, so callers always get a window, even one that is not placed in
    // the window system.
    return getDefault();
  }

  public void addStartPageListener(IStartPageListener listener) {
    startPageListeners.add(listener);
  }

  @Override
  public int getPersistenceType() {
    // PERSISTENCE_ONLY_OPENED keeps the window in the saved layout only if it was open when the
    // layout was stored.
    return TopComponent.PERSISTENCE_ONLY_OPENED;
  }

  @Override
  protected String preferredID() {
    return PREFERRED_ID;
  }

  @Override
  public void componentOpened() {
    tabbedPane = new JTabbedPane();
    addTab(new WelcomeTab());
    addTab(new TutorialsTab());
    addTab(new ReleaseNotesTab());
    // TAB_INDEX has to match the position at which WelcomeTab is added, which is first here.
    tabbedPane.setSelectedIndex(WelcomeTab.TAB_INDEX);
    add(tabbedPane, BorderLayout.CENTER);

    for (IStartPageListener listener : new ArrayList<>(startPageListeners)) {
      listener.startPageOpened();
    }
  }

  @Override
  public void componentClosed() {
    for (IStartPageListener listener : new ArrayList<>(startPageListeners)) {
      listener.startPageClosed();
    }
    // The listeners belong to the panels of the tabs dropped here.
    startPageListeners.clear();
    // The null check lets a close run safely even if no open built the pane.
    if (tabbedPane != null) {
      remove(tabbedPane);
      tabbedPane = null;
    }
  }

  private void addTab(AbstractTab tab) {
    tabbedPane.addTab(tab.getTitle(), tab);
  }

  /** replaces this in object stream */
  @Override
  public Object writeReplace() {
    // The helper holds no state, so the stream never stores the window's tabs or listeners.
    return new ResolvableHelper();
  }

  static final class ResolvableHelper implements Serializable {

    private static final long serialVersionUID = 1L;

    public Object readResolve() {
      // Deserialization goes through getDefault and so always returns the singleton.
      return WelcomeTopComponent.getDefault();
    }
  }
}
