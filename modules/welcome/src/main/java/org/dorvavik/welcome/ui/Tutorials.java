/*
 * Builds the tutorials panel, which holds one bold link to the locally extracted online manual and
 * an empty filler below it. The link target is a file URL built from the extracted components
 * folder, and the filler takes up the remaining height so that the link stays at the top.
 */
package org.dorvavik.welcome.ui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.Utilities;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.welcome.content.BundleSupport;
import org.dorvavik.welcome.content.Constants;
import org.dorvavik.welcome.content.Utils;
import org.dorvavik.welcome.content.WebLink;

/**
 * Contains links to access the tutorials and some information about the
 * features shown in the tutorials.
 */
class Tutorials extends JPanel implements Constants {

  /**
   * Next free GridBagLayout row; each add post-increments it so components stack top to bottom.
   */
  private int row;

  Tutorials() {
    super(new GridBagLayout());

    setOpaque(false);

    buildContent();
  }

  private void buildContent() {
    WebLink linkUserDocumentation;
    String userDocPath = ArchiveInstall.getExtractedComponentsFolder()
            + "/online_manual/index.html";
    URL userDocURL = null;
    try {
      // Utilities.toURI turns the local path into a file URI before it becomes a URL; whether the
      // file exists is not checked here.
      userDocURL = (Utilities.toURI(new File(userDocPath))).toURL();
    } catch (MalformedURLException ex) {
      // ToDo: Error handling
      SystemUtils.printStackTrace(ex, true);
    }
    linkUserDocumentation = new WebLink(BundleSupport.getLabel("UserDoc"),
            userDocURL.toString(), Utils.getLinkColor(), false);
    linkUserDocumentation.setFont(linkUserDocumentation.getFont()
            .deriveFont(Font.BOLD));
    // Anchored north-west with no fill and a 20-pixel top inset.
    add(linkUserDocumentation, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
            20, 0, 0, 0), 0, 0));
    // Empty label with weighty 1.0 and vertical fill that absorbs the leftover height and keeps
    // the link pinned to the top.
    add(new JLabel(), new GridBagConstraints(0, row++, 1, 1, 0.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL,
            new Insets(0, 0, 0, 0), 0, 0));
  }

}
