/*
 * Builds a tab's content only when the tab is first added to a displayed hierarchy. addNotify then
 * calls the subclass's buildContent once, puts the result at the top of a transparent
 * ContentHolder and wraps that in a transparent scroll pane with no border. ContentHolder follows
 * the viewport's width but not its height. HTML labels therefore wrap again when the tab is
 * resized, while taller content scrolls.
 */
package org.dorvavik.welcome.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;

/**
 * One tab of the start page. The content is built by the subclass the first time the tab is
 * shown. It is kept at the top, takes the width of the tab, so that long texts wrap, and scrolls
 * when it is higher than the tab.
 */
public abstract class AbstractTab extends JPanel {

  private static final int SCROLL_UNIT = 16;

  private final String title;
  /**
   * addNotify runs again each time the tab is removed and added back. This flag keeps a second
   * scroll pane from being added on top of the first.
   */
  private boolean initialized;

  public AbstractTab(String title) {
    super(new BorderLayout());
    this.title = title;
    setOpaque(false);
  }

  /**
   * The title shown on the tab.
   */
  public String getTitle() {
    return title;
  }

  @Override
  public void addNotify() {
    super.addNotify();
    if (!initialized) {
      initialized = true;
      ContentHolder holder = new ContentHolder();
      // NORTH gives the content its preferred height and leaves the spare height below it.
      holder.add(buildContent(), BorderLayout.NORTH);
      JScrollPane scrollPane = new JScrollPane(holder);
      scrollPane.setBorder(BorderFactory.createEmptyBorder());
      scrollPane.setOpaque(false);
      scrollPane.getViewport().setOpaque(false);
      add(scrollPane, BorderLayout.CENTER);
    }
  }

  protected abstract JComponent buildContent();

  /**
   * Takes the width of the viewport and its own height.
   */
  private static final class ContentHolder extends JPanel implements Scrollable {

    ContentHolder() {
      super(new BorderLayout());
      setOpaque(false);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
      return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
      // One arrow or wheel step scrolls 16 pixels.
      return SCROLL_UNIT;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
      // One block step scrolls one visible height, so a page key moves one screen.
      return visibleRect.height;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
      // Following the viewport width keeps the content from growing wider than the tab, so no
      // horizontal scrollbar appears and long texts wrap.
      return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
      // The holder keeps its own height, so the scroll pane shows a bar when the content is taller
      // than the viewport.
      return false;
    }
  }
}
