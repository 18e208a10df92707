/*
 * Shows an options panel where the user picks one of three look-and-feel names and sees a preview
 * image of it. The constructor builds the components, then fills the combo box and selects the
 * name stored under the "LookAndFeel" preference. An item listener updates the preview and sets
 * lookAndFeelChanged when the selection differs from that starting name. store() reads the flag
 * and, only when it is set, asks whether to restart. If the user agrees, it saves the chosen name,
 * flushes the preferences and restarts the application.
 */
package org.dorvavik.core.gui.options.appearance;

import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.prefs.BackingStoreException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;

import org.openide.LifecycleManager;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.utilities.system.SystemUtils;

final class AppearancePanel extends JPanel {

    private final AppearanceOptionsPanelController controller;
    /**
     * True only while the current selection differs from initiallookAndFeel. It is reset on every
     * SELECTED event, and store() reads it to decide whether to prompt.
     */
    private boolean lookAndFeelChanged;
    private DefaultComboBoxModel<String> cmbLookAndFeelModel;
    /**
     * Holds the last preview image that loaded. It stays null until a name with a resource loads,
     * and it keeps the old image when a new lookup finds no resource.
     */
    private BufferedImage lookAndFeelPreviewImage;
    private String initiallookAndFeel;
    private JComboBox<String> cmbLookAndFeel;
    private JPanel pnlLookAndFeelPreview;
    private JLabel txtLookAndFeel;

    AppearancePanel(AppearanceOptionsPanelController controller) {
        this.controller = controller;
        initComponents();
        initCmbLookAndFeel();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        cmbLookAndFeel = new JComboBox<>();
        txtLookAndFeel = new JLabel();
        // The preview panel draws the image at its own size from the top-left corner, with no
        // scaling, over the titled border painted by super.
        pnlLookAndFeelPreview = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);

                if (lookAndFeelPreviewImage != null) {
                    g.drawImage(lookAndFeelPreviewImage, 0, 0, null);
                }
            }
        };

        // This model is replaced in initCmbLookAndFeel, which the constructor runs right after
        // initComponents.
        cmbLookAndFeel.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        Mnemonics.setLocalizedText(txtLookAndFeel, NbBundle.getMessage(AppearancePanel.class, "AppearancePanel.txtLookAndFeel.text")); // NOI18N

        pnlLookAndFeelPreview.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(AppearancePanel.class, "AppearancePanel.pnlLookAndFeelPreview.border.title"))); // NOI18N

        GroupLayout pnlLookAndFeelPreviewLayout = new GroupLayout(pnlLookAndFeelPreview);
        pnlLookAndFeelPreview.setLayout(pnlLookAndFeelPreviewLayout);
        // The preview area has a minimum of 0 and a preferred size of 330 x 160. It may grow
        // without limit.
        pnlLookAndFeelPreviewLayout.setHorizontalGroup(
                pnlLookAndFeelPreviewLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 330, Short.MAX_VALUE));
        pnlLookAndFeelPreviewLayout.setVerticalGroup(
                pnlLookAndFeelPreviewLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 160, Short.MAX_VALUE));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // One row: the label fixed at 150, the combo box preferred at 164 and free to stretch,
        // then the preview panel at its preferred size.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(txtLookAndFeel, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(cmbLookAndFeel, 0, 164, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(pnlLookAndFeelPreview, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()));
        // The label and combo box share a baseline beside the preview. The bottom gap, preferred
        // at 199, takes up any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(txtLookAndFeel)
                                                .addComponent(cmbLookAndFeel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(pnlLookAndFeelPreview, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(199, Short.MAX_VALUE)));
    }

    /**
     * The order matters here: the model is filled, then the stored name is selected, and only then
     * is the listener added. This keeps the first selection from firing the listener or setting
     * the flag.
     */
    private void initCmbLookAndFeel() {
        lookAndFeelChanged = false;

        cmbLookAndFeelModel = new DefaultComboBoxModel<>();
        // DefaultComboBoxModel selects the first element added. So a stored name that is not among
        // these three leaves the combo box on "Darcula", because a non-editable JComboBox ignores
        // setSelectedItem for items it does not hold.
        this.cmbLookAndFeelModel.addElement("Darcula");
        this.cmbLookAndFeelModel.addElement("System");
        this.cmbLookAndFeelModel.addElement("Metal");

        this.cmbLookAndFeel.setModel(this.cmbLookAndFeelModel);
        initiallookAndFeel = DorvavikPreferences.getString("LookAndFeel", "");
        this.cmbLookAndFeel.setSelectedItem(initiallookAndFeel);
        // The preview is loaded here directly because the listener that normally does this is not
        // attached yet.
        changeLookAndFeelPreviewImage(initiallookAndFeel);

        this.cmbLookAndFeel.addItemListener(new ItemListener() {
            private String lastSelectedLookAndFeel = initiallookAndFeel;

            @Override
            public void itemStateChanged(ItemEvent e) {
                // JComboBox fires DESELECTED for the old item before SELECTED for the new one. So
                // by the time SELECTED arrives, this field holds the previous choice.
                if (e.getStateChange() == ItemEvent.DESELECTED) { // remember the previously selected item
                    lastSelectedLookAndFeel = e.getItem().toString();
                }

                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // Example: the stored name is Metal. Picking System sets the flag to true.
                    // Picking Metal again resets it to false, shows Metal's preview, and leaves
                    // the flag false because Metal equals the initial name.
                    lookAndFeelChanged = false;
                    if (!lastSelectedLookAndFeel.equals(e.getItem().toString())) { // do nothing if user selected the previous theme
                        changeLookAndFeelPreviewImage(e.getItem().toString());
                        if (!e.getItem().toString().equals(initiallookAndFeel)) { // only a theme other than the initial one counts as a change
                            lookAndFeelChanged = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps each of the three names to a classpath image and loads it into the preview. No other
     * name is mapped to a resource.
     */
    private void changeLookAndFeelPreviewImage(String lookAndFeel) {

        try {
            String lookAndFeelPath = "";
            switch (lookAndFeel) {
                case "System":
                    lookAndFeelPath = "/org/dorvavik/core/project/resources/laf_windows_standard.png";
                    break;
                case "Darcula":
                    lookAndFeelPath = "/org/dorvavik/core/project/resources/laf_darcula.png";
                    break;

                case "Metal":
                    lookAndFeelPath = "/org/dorvavik/core/project/resources/laf_linux_metal.png";
                    break;
                default:
                    break;
            }
            // The leading "/" makes getResource resolve from the classpath root, not from this
            // class's package. A null URL leaves the old image and skips the repaint.
            URL url = getClass().getResource(lookAndFeelPath);
            if (url != null) {
                // ImageIO.read returns null when no reader accepts the data, which leaves the
                // preview blank.
                lookAndFeelPreviewImage = ImageIO.read(url);
                pnlLookAndFeelPreview.repaint();
            }
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

    }

    /**
     * Does nothing. The combo box is set only once, from the preference, in the constructor.
     */
    void load() {

    }

    /**
     * The dialog is queued with invokeLater, so it opens after the current event finishes.
     */
    void store() {
        if (this.lookAndFeelChanged) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    int retval = JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), "The application must be restarted to change the theme. Close now?",
                            "Restart necessary", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    // Answering No leaves the preference unchanged and the flag still set, so the
                    // next store() asks again.
                    if (retval == JOptionPane.YES_OPTION) {
                        // The selection is read when the dialog is answered, not when store() was
                        // called.
                        String selectedLAF = String.valueOf(cmbLookAndFeel.getSelectedItem());
                        try {
                            DorvavikPreferences.setString("LookAndFeel", selectedLAF);
                            // Flushing before the restart writes the new name to the backing
                            // store, so it survives the exit. The flag is cleared only if the
                            // flush succeeds, but the restart below runs either way.
                            NbPreferences.forModule(DorvavikPreferences.class).flush();
                            lookAndFeelChanged = false;
                        } catch (BackingStoreException ex) {
                            SystemUtils.printStackTrace(ex, true);
                        }

                        try {
                            // If markForRestart throws UnsupportedOperationException, exit is
                            // skipped because it is in the same try block, and the application
                            // keeps running.
                            LifecycleManager.getDefault().markForRestart();
                            LifecycleManager.getDefault().exit();
                        } catch (UnsupportedOperationException ex) {
                            SystemUtils.printStackTrace(ex, true);
                        }
                    }

                }
            });

        }
    }

    /**
     * Always accepts, so this panel never blocks the options from being saved.
     */
    boolean valid() {
        return true;
    }

}
