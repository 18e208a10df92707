/*
 * Shows a modal dialog that lists the open projects that are modified `DmProjekt` instances and
 * lets the user save or discard the selected ones or all of them, or cancel.
 * `showSaveProjectsDialog` builds the dialog, calls `init` to fill the list, shows it only when
 * something is unsaved, and returns the option code held in `selectedOption` once the modal
 * `setVisible` returns. Each save or discard button starts a new thread that works through the
 * chosen projects, removing each from the list model through `ThreadUtils.runInDispatchThread`.
 * The dialog closes when the list is empty or after an "all" action. `selectedOption` is the state
 * shared between the handler threads and the static caller.
 */
package org.dorvavik.core.project.projekt;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;

import org.netbeans.api.project.Project;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.handler.impl.GUIHandlerImpl;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.utilities.thread.ThreadUtils;
import org.dorvavik.utilities.ui.UIUtils;

public class SaveProjectsDlg extends WorkflowDialog {

    /**
     * Option codes stored in `selectedOption` and returned by `showSaveProjectsDialog`;
     * `CANCEL_OPTION` results from Escape, the window close box or the Cancel button, and
     * `DISCARD_OPTION` is also returned when nothing is unsaved.
     */
    public final static int SAVE_OPTION = 0;
    public final static int SAVE_ALL_OPTION = 1;
    public final static int DISCARD_OPTION = 2;
    public final static int DISCARD_ALL_OPTION = 3;
    public final static int CANCEL_OPTION = 4;
    /**
     * Written by the button handlers, some on background threads, and read by
     * `showSaveProjectsDialog` after the modal `setVisible` call returns.
     */
    private int selectedOption;
    /**
     * When this is true after a save, the save handlers reset it to false and report
     * `CANCEL_OPTION` instead of the save option.
     */
    private Boolean doNotClose = false;

    /**
     * Instances come only from `showSaveProjectsDialog`, which must call `init` before showing,
     * since the list model is set there. Escape and the close box both go to
     * `cancelButtonClicked`, so every way of closing records `CANCEL_OPTION`.
     */
    private SaveProjectsDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        Action escapeAction = new AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                cancelButtonClicked();
            }
        };

        // Binding on the root pane with `WHEN_ANCESTOR_OF_FOCUSED_COMPONENT` makes Escape work
        // whichever child currently has focus.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke,
                "escape");
        getRootPane().getActionMap().put("escape", escapeAction);
        // Needed because `initComponents` sets `DO_NOTHING_ON_CLOSE`, so the close box has no
        // effect without this listener.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelButtonClicked();
            }
        });
        ListCellRenderer<Object> renderer;
        renderer = new ProjectNameRenderer();
        unsavedProjectList.setCellRenderer(renderer);
        UIUtils.decorateDialog(
                parent,
                this,
                BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());

    }

    /**
     * Only projects that are `DmProjekt` and report `isModified` are listed. For example, 3 open
     * projects of which 2 are modified `DmProjekt` give 2 rows, so Save All and Discard All are
     * enabled. The first row is selected so Save and Discard act on something at once; on an empty
     * list `setSelectedIndex(0)` selects nothing.
     */
    private void init(ArrayList<Project> openProjects) {
        ArrayList<Project> unsavedProjects = new ArrayList<Project>();
        for (Project project : openProjects) {
            if (project instanceof DmProjekt) {
                DmProjekt dmProjekt = (DmProjekt) project;
                if (dmProjekt.isModified()) {
                    unsavedProjects.add(project);
                }
            }
        }
        ProjectListModel projectListModel = new ProjectListModel(unsavedProjects);
        unsavedProjectList.setModel(projectListModel);
        unsavedProjectList.setSelectedIndex(0);
        setEnableButtons(true);
    }

    /**
     * Re-checks `isModified` on the rows still in the model, so a listed project that is no longer
     * modified is left out.
     */
    private List<Project> getAllUnsavedProjects() {
        ProjectListModel model = (ProjectListModel) unsavedProjectList.getModel();
        return model.getAllUnsavedProjects();
    }

    /**
     * Called from a handler's background thread, so the saves run off the dispatch thread while
     * every widget change is handed to `runInDispatchThread`. Buttons are disabled before the
     * first save and re-enabled after the last.
     */
    private void saveProjects(List<Project> projects) {
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                setEnableButtons(false);
            }
        }, false);
        final ProjectListModel model = (ProjectListModel) unsavedProjectList.getModel();
        for (final Project project : projects) {
            ((DmProjekt) project).saveProject(true);
            SearchManager objListDisp = SearchManager.getInstance();
            if (project == objListDisp.getProject()) {
            }
            // Each row is removed after its own save, so the list shrinks by one per project; the
            // handlers test for size 0 to decide whether to close.
            ThreadUtils.runInDispatchThread(new Runnable() {
                @Override
                public void run() {
                    model.removeElement(project);
                }
            }, true);
        }
        // Re-enabling also recomputes whether Save All and Discard All apply to the rows that are
        // left.
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                setEnableButtons(true);
                unsavedProjectList.setSelectedIndex(0);
            }
        }, false);
    }

    /**
     * For each project this calls `saveAllOpenedJavaScripts` and then removes its row;
     * `DmProjekt.saveProject` is not called. The buttons stay enabled throughout, unlike in
     * `saveProjects`.
     */
    private void discardProjects(List<Project> projects) {
        final ProjectListModel model = (ProjectListModel) unsavedProjectList.getModel();
        for (final Project project : projects) {
            GUIHandlerImpl.getDefault().saveAllOpenedJavaScripts(project);
            ThreadUtils.runInDispatchThread(new Runnable() {
                @Override
                public void run() {
                    model.removeElement(project);
                }
            }, true);
        }
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                unsavedProjectList.setSelectedIndex(0);
            }
        }, true);
    }

    /**
     * Model behind `unsavedProjectList`; it copies the given projects in order, and a null or
     * empty list gives an empty model.
     */
    private class ProjectListModel extends DefaultListModel<Project> {

        ProjectListModel(List<Project> projects) {
            if (projects != null && !projects.isEmpty()) {
                Iterator<Project> iter = projects.iterator();
                while (iter.hasNext()) {
                    Project project = iter.next();
                    addElement(project);
                }
            }
        }

        private List<Project> getAllUnsavedProjects() {
            ArrayList<Project> unsavedProjects = new ArrayList<Project>();
            if (!this.isEmpty()) {
                // `toArray` gives a copy of the rows, so this loop walks a snapshot rather than
                // the live model.
                Iterator<Object> iterator = Arrays.asList(this.toArray()).iterator();
                while (iterator.hasNext()) {
                    Object projectObject = iterator.next();
                    if (projectObject instanceof DmProjekt) {
                        DmProjekt dmProject = (DmProjekt) projectObject;
                        if (dmProject.isModified()) {
                            unsavedProjects.add((Project) projectObject);
                        }
                    }
                }
            }
            return unsavedProjects;
        }
    }

    /**
     * Keeps the default row text, which is the project's `toString`, and adds the branding icon; a
     * new `ImageIcon` is built on every repaint.
     */
    private class ProjectNameRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList<?> list,
                Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setIcon(new javax.swing.ImageIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon()));
            return this;
        }
    }

    /**
     * The selection is read when the thread runs, not when the button is pressed. The dialog
     * closes only once no rows remain. For example, with 3 rows and 1 selected, 2 rows remain and
     * the dialog stays open with `SAVE_OPTION` recorded.
     */
    private void saveButtonClicked() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                selectedOption = SAVE_OPTION;
                List<Project> selectedProjects = unsavedProjectList.getSelectedValuesList();
                saveProjects(selectedProjects);
                if (doNotClose) {
                    doNotClose = false;
                    selectedOption = CANCEL_OPTION;
                }
                if (unsavedProjectList.getModel().getSize() == 0) {
                    dispose();
                }
            }
        });
        thread.start();
    }

    /**
     * Unlike Save, this always disposes the dialog after saving, whatever rows remain.
     */
    private void saveAllButtonClicked() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                selectedOption = SAVE_ALL_OPTION;
                List<Project> allUnsavedProjects = getAllUnsavedProjects();
                saveProjects(allUnsavedProjects);
                if (doNotClose) {
                    doNotClose = false;
                    selectedOption = CANCEL_OPTION;
                }
                dispose();
            }
        });
        thread.start();
    }

    /**
     * Same flow as Save, but through `discardProjects`; the dialog stays open while rows remain.
     */
    private void discardButtonClicked() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                selectedOption = DISCARD_OPTION;
                List<Project> selectedProjects = unsavedProjectList.getSelectedValuesList();
                discardProjects(selectedProjects);
                if (unsavedProjectList.getModel().getSize() == 0) {
                    dispose();
                }
            }
        });
        thread.start();
    }

    /**
     * Discards every still-modified listed project, then always disposes the dialog.
     */
    private void discardAllButtonClicked() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                selectedOption = DISCARD_ALL_OPTION;
                List<Project> allUnsavedProjects = getAllUnsavedProjects();
                discardProjects(allUnsavedProjects);
                dispose();
            }
        });
        thread.start();
    }

    /**
     * Runs on the calling event thread, not a new one; `dispose` ends the modal wait in
     * `showSaveProjectsDialog`.
     */
    private void cancelButtonClicked() {
        selectedOption = CANCEL_OPTION;
        dispose();
    }

    /**
     * Save, Discard and Cancel simply follow `enable`. Save All and Discard All also need more
     * than one unsaved project: with `enable` true and 1 unsaved project they stay off, and with 2
     * they turn on. With `enable` false, all five are off.
     */
    private void setEnableButtons(boolean enable) {
        saveButton.setEnabled(enable);
        discardButton.setEnabled(enable);
        saveAllButton.setEnabled(enable);
        discardAllButton.setEnabled(enable);
        if (enable) {
            if (getAllUnsavedProjects().size() > 1) {
                saveAllButton.setEnabled(true);
                discardAllButton.setEnabled(true);
            } else {
                saveAllButton.setEnabled(false);
                discardAllButton.setEnabled(false);
            }
        }
        cancelButton.setEnabled(enable);
    }

    /**
     * `setVisible(true)` blocks on the modal dialog until a handler disposes it. When `init` finds
     * nothing unsaved, the dialog is never shown and `DISCARD_OPTION` is returned straight away.
     */
    public static int showSaveProjectsDialog(ArrayList<Project> openProjects) {
        int retVal = -1;
        final SaveProjectsDlg saveProjectsDlg = new SaveProjectsDlg(UIUtils.getRCPMainWindow(), true);
        saveProjectsDlg.init(openProjects);
        if (!saveProjectsDlg.getAllUnsavedProjects().isEmpty()) {
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), saveProjectsDlg, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
            saveProjectsDlg.setVisible(true);
        } else {
            saveProjectsDlg.selectedOption = SaveProjectsDlg.DISCARD_OPTION;
        }
        retVal = saveProjectsDlg.selectedOption;
        saveProjectsDlg.dispose();
        return retVal;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        // The tooltip shows the absolute path of the hovered project's directory.
        // `locationToIndex` returns -1 on an empty list, which the bounds check turns into the
        // empty-string result.
        unsavedProjectList = new JList<Project>() {
            @Override
            public String getToolTipText(MouseEvent evt) {
                // Get item index
                int index = locationToIndex(evt.getPoint());

                // Get item
                if (index > -1 && index < getModel().getSize()) {
                    Project project = getModel().getElementAt(index);
                    if (project != null) {
                        File projDirectory = FileUtil.toFile(project.getProjectDirectory());
                        return projDirectory.getAbsolutePath();
                    }
                }
                return "";
            }
        };
        saveButton = new JButton();
        saveAllButton = new JButton();
        discardAllButton = new JButton();
        cancelButton = new JButton();
        discardButton = new JButton();

        // The close box is handled by the window listener added in the constructor.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(NbBundle.getMessage(SaveProjectsDlg.class, "SaveProjectsDlg.title")); // NOI18N

        unsavedProjectList.setName("SaveProjectsDlg_unsavedProjectList"); // NOI18N
        jScrollPane1.setViewportView(unsavedProjectList);

        saveButton.setText(NbBundle.getMessage(SaveProjectsDlg.class, "SaveProjectsDlg.SaveProjectsDlg_saveButton.text")); // NOI18N
        saveButton.setName("SaveProjectsDlg_saveButton"); // NOI18N
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveButtonClicked();
            }
        });
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        saveAllButton.setText(NbBundle.getMessage(SaveProjectsDlg.class, "SaveProjectsDlg.SaveProjectsDlg_saveAllButton.text")); // NOI18N
        // Save All and Discard All start disabled; `setEnableButtons` turns them on only when more
        // than one project is unsaved.
        saveAllButton.setEnabled(false);
        saveAllButton.setName("SaveProjectsDlg_saveAllButton"); // NOI18N
        saveAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveAllButtonClicked();
            }
        });

        discardAllButton.setText(NbBundle.getMessage(SaveProjectsDlg.class, "SaveProjectsDlg.SaveProjectsDlg_discardAllButton.text")); // NOI18N
        discardAllButton.setEnabled(false);
        discardAllButton.setName("SaveProjectsDlg_discardAllButton"); // NOI18N
        discardAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                discardAllButtonClicked();
            }
        });

        cancelButton.setText(NbBundle.getMessage(SaveProjectsDlg.class, "SaveProjectsDlg.SaveProjectsDlg_cancelButton.text")); // NOI18N
        cancelButton.setName("SaveProjectsDlg_cancelButton"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonClicked();
            }
        });

        discardButton.setText(NbBundle.getMessage(SaveProjectsDlg.class, "SaveProjectsDlg.SaveProjectsDlg_discardButton.text")); // NOI18N
        discardButton.setName("SaveProjectsDlg_discardButton"); // NOI18N
        discardButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                discardButtonClicked();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The list fills the left side and the buttons form a right-hand column; the stretchable
        // gap before Cancel pushes it to the bottom when the dialog is enlarged.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(saveButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
                .addComponent(saveAllButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
                .addComponent(discardButton, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
                .addComponent(discardAllButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
                .addComponent(cancelButton, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(saveButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(saveAllButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(discardButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(discardAllButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 57, Short.MAX_VALUE)
                .addComponent(cancelButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE))
                .addContainerGap())
        );

        pack();
    }

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {
    }

    // Variables declaration
    private JButton cancelButton;
    private JButton discardAllButton;
    private JButton discardButton;
    private JScrollPane jScrollPane1;
    private JButton saveAllButton;
    private JButton saveButton;
    private JList<Project> unsavedProjectList;
    // End of variables declaration
}
