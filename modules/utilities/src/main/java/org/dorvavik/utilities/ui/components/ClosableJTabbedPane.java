/*
 * Tabbed pane that gives a tab a custom header with its title and a close button when the inserted
 * component is a ClosableJScrollPane whose flag is set. The flag is read only at insert time. The
 * header looks up its own tab index on demand through indexOfTabComponent, so it stays correct
 * when other tabs move. Its close button removes the tab through removeTabAt.
 */
package org.dorvavik.utilities.ui.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane whose tabs get a close button when their component is a closeable
 * ClosableJScrollPane. Closing removes the tab, so container listeners see componentRemoved.
 */
public class ClosableJTabbedPane extends JTabbedPane {

    @Override
    public void insertTab(final String title, final Icon icon, final Component component, final String tip, final int index) {
        // The tab must exist before setTabComponentAt can address it at the same index.
        super.insertTab(title, icon, component, tip, index);
        if (component instanceof ClosableJScrollPane && ((ClosableJScrollPane) component).isCloseable()) {
            setTabComponentAt(index, new CloseableTabHeader());
        }
    }

    /**
     * Tab header with the tab title and a close button.
     */
    private final class CloseableTabHeader extends JPanel {

        CloseableTabHeader() {
            // A FlowLayout with no gaps keeps title and button together, and the transparent panel
            // lets the tab background show.
            super(new FlowLayout(FlowLayout.LEFT, 0, 0));
            setOpaque(false);

            // The title is read from the tabbed pane, so setTitleAt keeps working.
            final JLabel titleLabel = new JLabel() {
                @Override
                public String getText() {
                    final int index = indexOfTabComponent(CloseableTabHeader.this);
                    // Before the header is installed, or after its tab is gone, the index is -1
                    // and an empty title is shown.
                    return index >= 0 ? getTitleAt(index) : "";
                }
            };
            titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            add(titleLabel);

            final JButton closeButton = new JButton("\u00D7");
            closeButton.setToolTipText("Close");
            closeButton.setPreferredSize(new Dimension(17, 17));
            closeButton.setBorder(BorderFactory.createEmptyBorder());
            closeButton.setContentAreaFilled(false);
            closeButton.setFocusable(false);
            closeButton.addActionListener(e -> {
                final int index = indexOfTabComponent(CloseableTabHeader.this);
                if (index >= 0) {
                    removeTabAt(index);
                }
            });
            add(closeButton);
        }
    }
}
