/*
 * Dockable window that shows the undo history of the active project and lets the user move through
 * it. An active-project listener attaches one shared ChangeListener to the current project's
 * UndoRedoManager and detaches it when no project is active. Each change event rebuilds the list
 * model and refreshes the undo and redo buttons. Picking a row asks the manager to undo or redo up
 * to that row, while ignoreListChangeEvents keeps the selection changes made during a rebuild from
 * doing the same. Two toggle buttons switch list tooltips and mouse navigation on and off.
 */
package org.dorvavik.core.project.undoredo.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.undo.UndoableEdit;

import org.openide.windows.TopComponent;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.ActiveProjectListener;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.utilities.ui.DorvavikUIManager;

@TopComponent.Description(preferredID = "UndoRedoTopComponent", persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public final class UndoRedoTopComponent extends TopComponent {

    /**
     * Manager of the active project, or null when no project is active; the list handler and the
     * refresh methods check for null before using it.
     */
    UndoRedoManager undoRedoManager;
    private DefaultListModel<UndoableEdit> undoRedoModel;
    /**
     * Kept in a field so the same instance can be removed from the manager when the project goes
     * away.
     */
    ChangeListener undoRedoChangeListener;
    /**
     * True while updateUndoRedoList rewrites the model and selection, so list_undoListValueChanged
     * ignores the events this fires.
     */
    private boolean ignoreListChangeEvents;
    private javax.swing.JToggleButton btn_enable_list;
    private javax.swing.JToggleButton btn_enable_tooltip;
    private javax.swing.JButton btn_redo;
    private javax.swing.JButton btn_undo;
    private javax.swing.Box.Filler filler1;
    private javax.swing.Box.Filler filler2;
    private javax.swing.Box.Filler filler3;
    private javax.swing.Box.Filler filler4;
    private javax.swing.Box.Filler filler6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lbl_history_size;
    /**
     * Declared as a raw JList but created as UndoList in initComponents;
     * btn_enable_tooltipItemStateChanged relies on that with a cast.
     */
    javax.swing.JList list_undoList;
    private javax.swing.JPanel panel_settings;
    private javax.swing.JPanel panel_undoList;
    private javax.swing.JPanel panel_undo_redo;

    public UndoRedoTopComponent() {
        // initComponents must run first, because init configures the buttons and the list that it
        // creates.
        initComponents();
        setName(Bundle.CTL_UndoRedoTopComponent());
        setToolTipText(Bundle.HINT_UndoRedoTopComponent());
        // Client property read by the NetBeans window system to keep this window from being
        // maximized.
        putClientProperty("netbeans.winsys.tc.maximization_disabled", Boolean.TRUE);
        init();
    }

    private void init() {

        String lafName = DorvavikUIManager.getDefault().getLAF();
        // Only the System look and feel gets painted toggle borders; in others they stay
        // borderless as initComponents left them.
        if (lafName.equals("System")) {
            btn_enable_list.setBorderPainted(true);
            btn_enable_tooltip.setBorderPainted(true);
        }

        btn_undo.setIcon(BrandingHandlerImpl.getDefault()
                .getBrandingModuleHandler()
                .getImageIcon(IBrandingModuleHandler.ToolIcon.Undo));
        btn_undo.setToolTipText("Undo");

        btn_redo.setIcon(BrandingHandlerImpl.getDefault()
                .getBrandingModuleHandler()
                .getImageIcon(IBrandingModuleHandler.ToolIcon.Redo));
        btn_redo.setToolTipText("Redo");

        btn_enable_tooltip.setIcon(BrandingHandlerImpl.getDefault()
                .getBrandingModuleHandler()
                .getImageIcon(IBrandingModuleHandler.ToolIcon.Undo_Tooltip));
        // The text is cleared so the toggle shows only its icon.
        btn_enable_tooltip.setText("");
        btn_enable_tooltip.setToolTipText("Enable/Disable tooltip");


        btn_enable_list.setIcon(BrandingHandlerImpl.getDefault()
                .getBrandingModuleHandler()
                .getImageIcon(IBrandingModuleHandler.ToolIcon.Undo_Mouse));
        btn_enable_list.setText("");
        btn_enable_list.setToolTipText("Enable/Disable mouse navigation in undo history");


        // Rows are drawn by UnodRedoListRenderer, which marks anchors, the selected row and
        // ignored edits, and greys out rows after the selected index.
        list_undoList.setCellRenderer(new UnodRedoListRenderer());

        // initComponents creates the undo and redo buttons with no filled content area; these
        // listeners fill it only while the pointer is over the button.
        btn_undo.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                btn_undo.setContentAreaFilled(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                btn_undo.setContentAreaFilled(false);
            }            
        });
        
        btn_redo.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                btn_redo.setContentAreaFilled(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                btn_redo.setContentAreaFilled(false);
            }            
        });       
        
        ignoreListChangeEvents = false;
        // The manager fires this on history changes; the list is rebuilt later on the event
        // thread, while the buttons update at once.
        undoRedoChangeListener = new ChangeListener() {

            @Override
            public void stateChanged(javax.swing.event.ChangeEvent e) {
                updateUndoRedoList();
                updateButtons();
            }
        };

        undoRedoModel = new DefaultListModel<>();
        list_undoList.setModel(undoRedoModel);

        // Follows the active project. Without a project the list is disabled and the listener is
        // detached; with one, the listener goes onto that project's manager and the window title
        // names the project. Both paths end in a full refresh, so closing the project leaves
        // disabled buttons and --- as the history size.
        ActiveProjectHandler.getDefault().addActiveProjectListener(new ActiveProjectListener() {

            @Override
            public void projectChanged(DmProjekt activeProject) {
                if (activeProject == null) {
                    list_undoList.setEnabled(false);
                    if (undoRedoManager != null) {
                        undoRedoManager.removeChangeListener(undoRedoChangeListener);
                        undoRedoManager = null;
                        // The title is reset only when a manager had been attached.
                        setName("Undo/Redo");
                    }
                } else {
                    // This sets the list enabled whatever the state of btn_enable_list.
                    list_undoList.setEnabled(true);
                    undoRedoManager = UndoRedoManager.getDefault(activeProject);
                    undoRedoManager.addChangeListener(undoRedoChangeListener);
                    setName("Undo/Redo - " + activeProject.getName());
                }
                updateUndoRedoList();
                updateButtons();
            }
        });
    }

    /**
     * Rebuilds the list model from the manager's undo list. The work is posted with invokeLater,
     * so it runs later on the event dispatch thread; updateButtons, called right after this by
     * both listeners, therefore runs before the list is rebuilt.
     */
    void updateUndoRedoList() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // clear and setSelectedIndex fire selection events; without this flag they would
                // reach performUndoRedoToIndex and move the history to any index the rebuild
                // passes through, such as -1 after clear.
                ignoreListChangeEvents = true;
                undoRedoModel.clear();
                if (undoRedoManager != null) {
                    undoRedoModel.addAll(undoRedoManager.getUndoList());
                    // Selecting the current index marks the present position in the history, and
                    // the list scrolls to show it.
                    int currentIndex = undoRedoManager.getCurrentUndoIndex();
                    if (currentIndex >= 0) {
                        list_undoList.setSelectedIndex(currentIndex);
                        list_undoList.ensureIndexIsVisible(currentIndex);
                        // The size label is set only when the current index is at least 0; with -1
                        // it keeps its earlier text. For example, five edits with current index 2
                        // show 5.
                        lbl_history_size.setText("" + undoRedoManager.getUndoList().size());
                    }
                } else {
                    // No project is active: the model stays empty and the label shows ---.
                    lbl_history_size.setText("---");
                }
                ignoreListChangeEvents = false;
            }
        });
    }

    /**
     * Sets the button state straight from the manager, on the calling thread. With no manager both
     * buttons are disabled and their backgrounds reset. Otherwise each button is enabled by
     * canUndo or canRedo, and its tooltip is replaced by the manager's presentation name in place
     * of the plain Undo and Redo tips set in init.
     */
    void updateButtons() {
        if (undoRedoManager == null) {
            btn_undo.setEnabled(false);
            btn_redo.setEnabled(false);
            btn_undo.setBackground(null);
            btn_redo.setBackground(null);
        } else {
            boolean canUndo = undoRedoManager.canUndo();
            btn_undo.setEnabled(canUndo);
            btn_undo.setToolTipText(undoRedoManager.getUndoPresentationName());
            btn_redo.setEnabled(undoRedoManager.canRedo());
            btn_redo.setToolTipText(undoRedoManager.getRedoPresentationName());
        }
    }

    /**
     * Builds the layout: the list in a scroll pane fills the centre of a titled panel, the undo
     * and redo buttons and the history size label sit above it, and the two toggles form a narrow
     * column on its left. The undo and redo buttons start disabled until a manager is attached.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        panel_undoList = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        // Created as UndoList, so rows get the ignore menu, Delete-key handling and per-edit
        // tooltips.
        list_undoList = new UndoList();
        panel_undo_redo = new javax.swing.JPanel();
        btn_undo = new javax.swing.JButton();
        btn_redo = new javax.swing.JButton();
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0));
        lbl_history_size = new javax.swing.JLabel();
        filler3 = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0));
        filler4 = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0));
        panel_settings = new javax.swing.JPanel();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 5), new java.awt.Dimension(0, 5), new java.awt.Dimension(0, 5));
        btn_enable_tooltip = new javax.swing.JToggleButton();
        filler6 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 5), new java.awt.Dimension(0, 5), new java.awt.Dimension(0, 5));
        btn_enable_list = new javax.swing.JToggleButton();

        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

        // Texts come from this package's resource bundle under the given keys.
        panel_undoList.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(UndoRedoTopComponent.class, "UndoRedoTopComponent.panel_undoList.border.title"))); // NOI18N
        panel_undoList.setLayout(new java.awt.BorderLayout(5, 5));

        // Every selection change, whether from the user or from code, goes through
        // list_undoListValueChanged.
        list_undoList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                list_undoListValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(list_undoList);

        panel_undoList.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        panel_undo_redo.setLayout(new javax.swing.BoxLayout(panel_undo_redo, javax.swing.BoxLayout.LINE_AXIS));

        org.openide.awt.Mnemonics.setLocalizedText(btn_undo, org.openide.util.NbBundle.getMessage(UndoRedoTopComponent.class, "UndoRedoTopComponent.btn_undo.text")); // NOI18N
        // Borderless and unfilled at rest; init adds the fill on hover.
        btn_undo.setBorderPainted(false);
        btn_undo.setContentAreaFilled(false);
        btn_undo.setEnabled(false);
        btn_undo.setFocusPainted(false);
        // Not focusable, so a click leaves keyboard focus where it was, for example on the list
        // for the Delete key.
        btn_undo.setFocusable(false);
        btn_undo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_undoActionPerformed(evt);
            }
        });
        panel_undo_redo.add(btn_undo);

        org.openide.awt.Mnemonics.setLocalizedText(btn_redo, org.openide.util.NbBundle.getMessage(UndoRedoTopComponent.class, "UndoRedoTopComponent.btn_redo.text")); // NOI18N
        btn_redo.setBorderPainted(false);
        btn_redo.setContentAreaFilled(false);
        btn_redo.setEnabled(false);
        btn_redo.setFocusable(false);
        btn_redo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_redoActionPerformed(evt);
            }
        });
        panel_undo_redo.add(btn_redo);
        panel_undo_redo.add(filler2);

        org.openide.awt.Mnemonics.setLocalizedText(lbl_history_size, org.openide.util.NbBundle.getMessage(UndoRedoTopComponent.class, "UndoRedoTopComponent.lbl_history_size.text")); // NOI18N
        panel_undo_redo.add(lbl_history_size);
        panel_undo_redo.add(filler3);
        panel_undo_redo.add(filler4);

        panel_undoList.add(panel_undo_redo, java.awt.BorderLayout.NORTH);

        // Keeps the toggle column 30 pixels wide.
        panel_settings.setMaximumSize(new java.awt.Dimension(30, 70));
        panel_settings.setMinimumSize(new java.awt.Dimension(30, 30));
        panel_settings.setName(""); // NOI18N
        panel_settings.setPreferredSize(new java.awt.Dimension(30, 30));
        panel_settings.setLayout(new javax.swing.BoxLayout(panel_settings, javax.swing.BoxLayout.PAGE_AXIS));
        panel_settings.add(filler1);

        // Starts selected, matching UndoList's default of showing tooltips; the listener is added
        // afterwards, so this initial state fires no event.
        btn_enable_tooltip.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(btn_enable_tooltip, org.openide.util.NbBundle.getMessage(UndoRedoTopComponent.class, "UndoRedoTopComponent.btn_enable_tooltip.text")); // NOI18N
        btn_enable_tooltip.setBorderPainted(false);
        btn_enable_tooltip.setFocusable(false);
        btn_enable_tooltip.setMaximumSize(new java.awt.Dimension(30, 25));
        btn_enable_tooltip.setMinimumSize(new java.awt.Dimension(30, 25));
        btn_enable_tooltip.setPreferredSize(new java.awt.Dimension(30, 25));
        btn_enable_tooltip.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                btn_enable_tooltipItemStateChanged(evt);
            }
        });
        panel_settings.add(btn_enable_tooltip);
        panel_settings.add(filler6);

        // Starts selected, so the toggle leaves the list enabled at start; its listener is
        // likewise added afterwards.
        btn_enable_list.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(btn_enable_list, org.openide.util.NbBundle.getMessage(UndoRedoTopComponent.class, "UndoRedoTopComponent.btn_enable_list.text")); // NOI18N
        btn_enable_list.setBorderPainted(false);
        btn_enable_list.setFocusable(false);
        btn_enable_list.setMaximumSize(new java.awt.Dimension(30, 25));
        btn_enable_list.setMinimumSize(new java.awt.Dimension(30, 25));
        btn_enable_list.setPreferredSize(new java.awt.Dimension(30, 25));
        btn_enable_list.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                btn_enable_listItemStateChanged(evt);
            }
        });
        panel_settings.add(btn_enable_list);

        panel_undoList.add(panel_settings, java.awt.BorderLayout.WEST);

        add(panel_undoList);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs the manager's undo or redo up to the chosen row, then refreshes the buttons. A cleared
     * selection passes -1 on unchanged. Skipped during a rebuild and when no project is active.
     */
    private void list_undoListValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_list_undoListValueChanged
        if (!ignoreListChangeEvents) {
            int newIndex = list_undoList.getSelectedIndex();
            if (undoRedoManager != null) {
                undoRedoManager.performUndoRedoToIndex(newIndex);
                updateButtons();
            }
        }
    }//GEN-LAST:event_list_undoListValueChanged

    /**
     * The button is enabled only while a manager exists and can undo, and a disabled button fires
     * no action, so the manager is not null here.
     */
    private void btn_undoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_undoActionPerformed
        undoRedoManager.undo();
    }//GEN-LAST:event_btn_undoActionPerformed

    /**
     * Enabled only while the manager exists and can redo, as set in updateButtons.
     */
    private void btn_redoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_redoActionPerformed
        undoRedoManager.redo();
    }//GEN-LAST:event_btn_redoActionPerformed

    /**
     * The cast holds because list_undoList is created as an UndoList.
     */
    private void btn_enable_tooltipItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_btn_enable_tooltipItemStateChanged
        boolean enabled = btn_enable_tooltip.isSelected();
        ((UndoList) list_undoList).setShowToolTip(enabled);
    }//GEN-LAST:event_btn_enable_tooltipItemStateChanged

    /**
     * A disabled list takes no mouse selection, so clicking no longer moves through the history; a
     * later project change sets the enabled state again.
     */
    private void btn_enable_listItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_btn_enable_listItemStateChanged
        boolean enabled = btn_enable_list.isSelected();
        list_undoList.setEnabled(enabled);
    }//GEN-LAST:event_btn_enable_listItemStateChanged

    /**
     * Nothing to do on open or close: the project listener was registered in the constructor, so
     * the history stays current either way.
     */
    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Only a version marker is stored for the persisted window.
     */
    void writeProperties(java.util.Properties properties) {
        properties.setProperty("version", "1.0");
    }

    void readProperties(java.util.Properties properties) {
        String version = properties.getProperty("version");
    }
}
