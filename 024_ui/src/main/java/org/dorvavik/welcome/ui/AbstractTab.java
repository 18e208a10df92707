package org.dorvavik.welcome.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * One tab of the start page. The content is built by the subclass the first time the tab is
 * shown, and it scrolls when it is larger than the tab.
 */
public abstract class AbstractTab extends JPanel {

  private final String title;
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
      JScrollPane scrollPane = new JScrollPane(buildContent());
      scrollPane.setBorder(BorderFactory.createEmptyBorder());
      scrollPane.setOpaque(false);
      scrollPane.getViewport().setOpaque(false);
      scrollPane.getVerticalScrollBar().setUnitIncrement(16);
      add(scrollPane, BorderLayout.CENTER);
    }
  }

  protected abstract JComponent buildContent();
}
