/*
 * Checks RSSFeedReaderPanel end to end with file: URLs in a temporary folder. One test writes a
 * two-item RSS 2.0 feed and expects two WebLinks carrying the item titles and links. The other
 * points at a file that does not exist and expects the not-available text. The feed is read on a
 * background thread, so waitForContent polls the panel's components on the event thread until the
 * loading label is gone.
 */
package org.dorvavik.welcome.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RSSFeedReaderPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void feedItemsAreShownAsLinks() throws Exception {
        File feed = tmp.newFile("news.xml");
        Files.writeString(feed.toPath(), "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title>"
                + "<item><title>Release 5.1</title><link>https://example.org/5.1</link><description>New objects</description></item>"
                + "<item><title>Training</title><link>https://example.org/training</link><description>Dates</description></item>"
                + "</channel></rss>", StandardCharsets.UTF_8);

        // Auto reload is off, so only the read from the constructor happens.
        RSSFeedReaderPanel panel = new RSSFeedReaderPanel(feed.toURI().toString(), false);
        List<Component> shown = waitForContent(panel);
        panel.stopRSSFeed();

        assertEquals(2, shown.size());
        assertTrue(shown.get(0) instanceof WebLink);
        // No <u> appears because the panel creates its WebLinks with underlined false and no mouse
        // is over the link.
        assertEquals("<html>Release 5.1</html>", ((JLabel) shown.get(0)).getText());
        // WebLink sets the item's link as its tool tip, so this checks the second item's link.
        assertEquals("https://example.org/training", ((JLabel) shown.get(1)).getToolTipText());
    }

    @Test
    public void unreachableFeedIsReported() throws Exception {
        File missing = new File(tmp.getRoot(), "missing.xml");

        // Opening the missing file throws an IOException. readFeed then gives null and showItems
        // shows the not-available text.
        RSSFeedReaderPanel panel = new RSSFeedReaderPanel(missing.toURI().toString(), false);
        List<Component> shown = waitForContent(panel);

        assertEquals(1, shown.size());
        assertEquals("<html>" + BundleSupport.getLabel("RSSFeedNotAvailable") + "</html>", ((JLabel) shown.get(0)).getText());
    }

    /**
     * Waits until the "loading" label is replaced by what the feed gave.
     */
    private static List<Component> waitForContent(RSSFeedReaderPanel panel) throws Exception {
        String loading = "<html>" + BundleSupport.getLabel("RSSFeedLoading") + "</html>";
        List<Component> shown = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            // invokeAndWait reads the components on the event thread, the same thread on which
            // showItems changes them.
            SwingUtilities.invokeAndWait(() -> {
                shown.clear();
                for (Component component : panel.getComponents()) {
                    shown.add(component);
                }
            });
            // Waits only while the panel holds exactly the one loading label. Any other content,
            // including an error text, ends the wait.
            if (!(shown.size() == 1 && shown.get(0) instanceof JLabel && loading.equals(((JLabel) shown.get(0)).getText()))) {
                return shown;
            }
            // 100 tries of 100 ms give the read about 10 seconds before the test fails.
            Thread.sleep(100);
        }
        throw new AssertionError("feed not read");
    }
}
