/*
 * Builds one underlined, link-colored label for each path that RecentProject returns. A click asks
 * OpenProjektAction to open that folder, and with no paths the panel shows a single text instead.
 * The panel registers itself as a RecentProjectListener, and each update rebuilds all rows from a
 * fresh list on the event thread.
 */
package org.dorvavik.welcome.ui;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openide.util.actions.SystemAction;
import org.dorvavik.core.project.OpenProjektAction;
import org.dorvavik.core.project.projekt.RecentProject;
import org.dorvavik.core.project.projekt.RecentProjectListener;
import org.dorvavik.welcome.content.BundleSupport;
import org.dorvavik.welcome.content.Utils;

/**
 * Lists the recently used projects that are not open; a click opens the project.
 */
public class RecentProjectsPanel extends JPanel implements RecentProjectListener {

  public RecentProjectsPanel() {
    super(new GridBagLayout());
    setOpaque(false);
    // The listener is registered before the first build, so an update that comes in meanwhile
    // still causes a rebuild.
    RecentProject.getDefault().addRecentProjectListener(this);
    buildContent();
  }

  @Override
  public void recentProjectsUpdated() {
    // The update may arrive on any thread. The rows are rebuilt on the event thread, and removeAll
    // comes first so the rows are replaced rather than doubled.
    SwingUtilities.invokeLater(() -> {
      removeAll();
      buildContent();
      revalidate();
      repaint();
    });
  }

  private void buildContent() {
    ArrayList<String> recentProjects = RecentProject.getDefault().getRecentProjects();
    int row = 0;
    // Plain (not HTML) labels: this panel is laid out at its minimum size, at which HTML text
    // would wrap after every word.
    if (recentProjects.isEmpty()) {
      add(new JLabel(BundleSupport.getLabel("NoRecentProjects")), new GridBagConstraints(0, row, 1, 1, 1.0, 0.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));
      return;
    }
    for (final String projectPath : recentProjects) {
      // getName gives only the last path element, so "/data/projects/Bridge" shows "Bridge". The
      // full path goes into the tool tip.
      final File projectFolder = new File(projectPath);
      JLabel link = new JLabel(projectFolder.getName());
      // The underline is a font attribute rather than HTML <u>, which keeps the label plain as the
      // note above needs.
      link.setFont(link.getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
      link.setForeground(Utils.getLinkColor());
      link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      link.setToolTipText(projectPath);
      link.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          // Each listener keeps the final projectFolder of its own loop pass, so every label opens
          // its own folder.
          SystemAction.get(OpenProjektAction.class).openProject(projectFolder);
        }
      });
      // row++ gives the first project row 0 and each next project the row below.
      add(link, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
              GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));
    }
  }
}
