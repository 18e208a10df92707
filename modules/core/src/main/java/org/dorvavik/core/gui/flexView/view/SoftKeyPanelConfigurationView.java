/*
 * Builds the dialog page once in the constructor: a bold page label at the top, a scrollable row
 * with the source box and the target box in the centre, and a hint line at the bottom. The four
 * frame panels are created empty and later filled by the controller through the addComponentTo
 * methods. Each call replaces whatever level that frame showed before. Target frames the
 * controller reports as unavailable are never added, although their panels still exist and can be
 * filled without being shown. cleanUp empties the view and drops the controller, after which
 * setPageLabel does nothing.
 */
package org.dorvavik.core.gui.flexView.view;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.dorvavik.core.gui.flexView.FlexViewConfiguration;
import org.dorvavik.core.gui.flexView.FlexViewProperties;
import org.dorvavik.core.gui.flexView.controller.SoftkeyPanelFlexViewController;
import org.dorvavik.core.gui.flexView.softkey.SoftKeyLevelPanel;

/**
 * The softkeys of one page in the flex view converter's softkey dialog: the left and right softkey
 * frames of the source device beside those of the target device. Softkeys are dragged from the
 * source frames onto the places of the target frames, or between places.
 */
public class SoftKeyPanelConfigurationView extends JPanel {

    /**
     * Not final because cleanUp sets it to null.
     */
    private SoftkeyPanelFlexViewController controller;
    private FlexViewConfiguration config;

    private JLabel lblPage;
    private JPanel pnlOldLeft;
    private JPanel pnlOldRight;
    private JPanel pnlNewLeft;
    private JPanel pnlNewRight;

    /**
     * @param controller the controller of the page shown
     * @param properties the conversion properties
     * @param config the conversion configuration (source and target device)
     */
    public SoftKeyPanelConfigurationView(SoftkeyPanelFlexViewController controller, FlexViewProperties properties,
            FlexViewConfiguration config) {
        this.controller = controller;
        this.config = config;
        // initComponents reads both config and controller, so the fields must be assigned first.
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout(0, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        lblPage = new JLabel();
        lblPage.setFont(lblPage.getFont().deriveFont(Font.BOLD));
        add(lblPage, BorderLayout.NORTH);

        pnlOldLeft = createFramePanel("Left");
        pnlOldRight = createFramePanel("Right");
        pnlNewLeft = createFramePanel("Left");
        pnlNewRight = createFramePanel("Right");

        JPanel pnlSource = new JPanel(new GridLayout(1, 2, 5, 0));
        // The box titles come from the configuration's source and target values, so config must
        // not be null at construction.
        pnlSource.setBorder(BorderFactory.createTitledBorder("Source: " + config.getSourceOpus()));
        pnlSource.add(pnlOldLeft);
        pnlSource.add(pnlOldRight);

        JPanel pnlTarget = new JPanel(new GridLayout(1, 2, 5, 0));
        pnlTarget.setBorder(BorderFactory.createTitledBorder("Target: " + config.getTargetOpus()));
        // A frame the target device does not have is left out.
        if (controller.isSoftkeyFrameLeftAvailable()) {
            // GridLayout with a fixed row count derives its columns from the number of children,
            // so a single available frame fills the whole target box, and with none the box stays
            // empty.
            pnlTarget.add(pnlNewLeft);
        }
        if (controller.isSoftkeyFrameRightAvailable()) {
            pnlTarget.add(pnlNewRight);
        }

        JPanel pnlFrames = new JPanel(new GridLayout(1, 2, 10, 0));
        pnlFrames.add(pnlSource);
        pnlFrames.add(pnlTarget);
        // The scroll pane lets tall softkey levels scroll instead of being squeezed into the
        // dialog height.
        add(new JScrollPane(pnlFrames), BorderLayout.CENTER);

        add(new JLabel("Drag the softkeys onto the places of the target device. Softkeys left on the source side are deleted."),
                BorderLayout.SOUTH);
    }

    private JPanel createFramePanel(String title) {
        JPanel framePanel = new JPanel(new BorderLayout());
        framePanel.setBorder(BorderFactory.createTitledBorder(title));
        return framePanel;
    }

    /**
     * removeAll keeps exactly one level per frame, and NORTH gives the level its preferred height
     * instead of stretching it over the frame.
     */
    private void setLevel(JPanel framePanel, SoftKeyLevelPanel level) {
        framePanel.removeAll();
        framePanel.add(level, BorderLayout.NORTH);
        // revalidate and repaint are needed because children change after the view may already be
        // displayed.
        framePanel.revalidate();
        framePanel.repaint();
    }

    public void addComponentToOldLeft(SoftKeyLevelPanel level) {
        setLevel(pnlOldLeft, level);
    }

    public void addComponentToOldRight(SoftKeyLevelPanel level) {
        setLevel(pnlOldRight, level);
    }

    public void addComponentToNewLeft(SoftKeyLevelPanel level) {
        setLevel(pnlNewLeft, level);
    }

    public void addComponentToNewRight(SoftKeyLevelPanel level) {
        setLevel(pnlNewRight, level);
    }

    /**
     * Shows the name and ID of the page the softkeys belong to.
     */
    public void setPageLabel() {
        // The null checks cover calls made after cleanUp, or a controller without a page; the
        // label then keeps its previous text.
        if (controller != null && controller.getDmPage() != null) {
            lblPage.setText("Page: " + controller.getDmPage().getName() + " [" + controller.getDmPage().getID() + "]");
        }
    }

    /**
     * Drops the components and the references to the controller and configuration.
     */
    public void cleanUp() {
        // Detaches the label, scroll pane and hint; the frame panels keep their own children but
        // are no longer shown.
        removeAll();
        controller = null;
        config = null;
    }
}
