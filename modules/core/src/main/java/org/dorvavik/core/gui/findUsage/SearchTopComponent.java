/*
 * Hosts a NetBeans search window. The user types a search string into an editable combo with a
 * history model, picks one open project, and sets matching and category options held in a
 * SearchSettings object. The search is started or aborted through the shared SearchManager. The
 * manager reports each phase through a thread listener, and the display methods move that work
 * onto the event queue. There they rewrite the summary label and swap the explorer root between
 * placeholder leaf nodes and a ProjektNode built from the manager's project. While the window is
 * open, pushed settings are mirrored into the checkboxes, and the project combo follows open and
 * active projects.
 */
package org.dorvavik.core.gui.findUsage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.awt.Mnemonics;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.gui.findUsage.listView.ISearchSettingsListener;
import org.dorvavik.core.gui.findUsage.listView.ISearchThreadListener;
import org.dorvavik.core.gui.findUsage.listView.SearchEvent;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.findUsage.listView.SearchSettings;
import org.dorvavik.core.gui.variableView.DmSearchResultObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.nodes.ProjektNode;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.ActiveProjectListener;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.ProjektFactory;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Registered with the window system under TOP_COMPONENT_ID, which getDefault hands to UIUtils to
 * find the open instance. PERSISTENCE_ALWAYS asks the window system to keep the component in its
 * saved layout. The class implements ExplorerManager.Provider so that the result view and the
 * lookup built in the constructor share the single ExplorerManager held here.
 */
@TopComponent.Description(
    preferredID = SearchTopComponent.TOP_COMPONENT_ID,
    persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public final class SearchTopComponent extends TopComponent implements ExplorerManager.Provider {

    /**
     * Top Component Id.
     */
    public static final String                      TOP_COMPONENT_ID           = "FindUsagesTopComponentID";
    /**
     * Key of the only entry that loadSearchSettings reads back. The history model's listener
     * writes the serialized history under this key each time the history changes.
     */
    private static final String                     SEARCH_HISTORY_PROPERTY_NAME = "Search-History";
    /**
     * Explorer manager for the result view. updateTree replaces its root context on every
     * displayed state change. The lookup built from it publishes the selected nodes that
     * getSelectedNodes filters.
     */
    private final transient ExplorerManager         explorerManager;
    /**
     * Shared search engine. The constructor registers the thread listener on it, and
     * componentOpened and componentClosed attach and detach the settings listener.
     */
    private final SearchManager                     findUsageManager           = SearchManager.getInstance();
    /**
     * Taken from txt_search in init, before anything changes it. displaySearchCleared and
     * displaySearchFinished put it back after displaySearchError has swapped in the red one-pixel
     * error border.
     */
    private Border                                  defaulTextFieldtBorder;
    private Border                                  errorTextFieldtBorder;
    /**
     * Options passed to every startSearch call. The checkbox handlers write each option into it as
     * the user changes it, and settingsChanged writes pushed values back. It therefore mirrors the
     * boxes rather than being read from them at search time.
     */
    private SearchSettings                          searchSettings;
    private ISearchSettingsListener                 searchSettingsListener;
    /**
     * Holds at most one project, because every path that fills it clears it first. An empty list
     * disables the search button and makes the Enter key in the search field do nothing.
     */
    private ArrayList<DmProjekt>                    projectList;
    /**
     * Last ProjektNode built from the manager's project. displaySearchStarted resets it to null,
     * and so does updateOpenedProjects when no project is open. displaySearchFinished with
     * createNewProjectNode false shows this node again instead of building a new one.
     */
    private ProjektNode                             currentProjektNode;
    /**
     * Entries written to projectSearch.properties. loadSearchSettings reads the file into a
     * separate Properties, so each store writes only the keys set through saveSearchSettings by
     * this instance and replaces the whole file with them.
     */
    private final Properties                        searchProperties;
    private final ActiveProjectListener             activeProjectListener;
    private JToggleButton                           btn_collapse;
    private JToggleButton                           btn_expand;
    private JButton                                 btn_help;
    private JToggleButton                           btn_list_view;
    private JButton                                 btn_next_result;
    private JButton                                 btn_previous_result;
    private JButton                                 btn_search;
    private JToggleButton                           btn_show_property_results;
    private JToggleButton                           btn_show_settings;
    private JToggleButton                           btn_tree_view;
    /**
     * Declared as a JScrollPane but created in initComponents as a SearchTreeView. getTreeView
     * casts it back, so that construction has to stay a SearchTreeView.
     */
    private JScrollPane                             callhierarchyScrollPane;
    private JCheckBox                               chb_match_case;
    private JCheckBox                               chb_match_property_name;
    private JCheckBox                               chb_regexp;
    private JCheckBox                               chb_search_in_alarms;
    private JCheckBox                               chb_search_in_com;
    private JCheckBox                               chb_search_in_js;
    private JCheckBox                               chb_search_in_pages;
    private JCheckBox                               chb_search_in_vkb;
    private JCheckBox                               chb_search_only_in_opened_components;
    private JCheckBox                               chb_whole_word;
    private JComboBox<DmProjekt>                    cmb_projects;
    private Box.Filler                              filler1;
    private Box.Filler                              filler2;
    private Box.Filler                              filler4;
    private Box.Filler                              filler5;
    private Box.Filler                              filler6;
    private JLabel                                  jLabel1;
    private JLabel                                  jLabel2;
    private JPanel                                  jPanel1;
    private JSeparator                              jSeparator1;
    private JLabel                                  lbl_checkbox_warning;
    private JLabel                                  lbl_project;
    private JLabel                                  lbl_search_error;
    private JLabel                                  lbl_search_icon;
    private JLabel                                  lbl_search_results;
    private JPanel                                  panel_category;
    private JPanel                                  panel_command_settins;
    private JPanel                                  panel_configure_settings;
    private JPanel                                  panel_project_settings;
    private JPanel                                  panel_search_command;
    private JPanel                                  panel_search_error;
    private JPanel                                  panel_search_tree;
    private JPanel                                  panel_search_settings;
    private JPanel                                  panel_settings;
    private JPanel                                  panel_specific_search_settings;
    private JPanel                                  panel_tree_settings;
    private JPanel                                  panel_view;
    /**
     * Editable combo whose editor text is the search string. init replaces its model with a
     * SearchHistoryModel; loadSearchSettings casts the model to that type, and the Started branch
     * adds to it.
     */
    private JComboBox<String>                       txt_search;

    /**
     * Looks up the opened search top component.
     * @return SearchTopComponent instance or null if none is found
     */
    public static SearchTopComponent getDefault() {
        // Stays null both when nothing is registered under the id and when the component found is
        // of another type.
        SearchTopComponent searchTopComponent = null;
        TopComponent topComponent = UIUtils.getTopComponent(TOP_COMPONENT_ID);
        if (topComponent instanceof SearchTopComponent) {
            searchTopComponent = (SearchTopComponent) topComponent;
        }
        return searchTopComponent;
    }

    /**
     * The order matters: init builds the Swing components, so getTreeView only works after it. The
     * result view is then bound to explorerManager. The lookup exposes the explorer selection and
     * this component's action map.
     */
    private SearchTopComponent() {
        explorerManager = new ExplorerManager();
        searchProperties = new Properties();
        init();
        getTreeView().setExplorerManager(explorerManager);
        associateLookup(ExplorerUtils.createLookup(explorerManager, getActionMap()));
        currentProjektNode = null;
        // Created here but registered with the manager only in componentOpened and removed again
        // in componentClosed, so pushes are mirrored only while the window is open.
        searchSettingsListener = new ISearchSettingsListener() {
            @Override
            public void settingsChanged(final SearchSettings settings) {
                // Settings may be pushed from any thread, so the checkbox updates run on the event
                // queue. setSelected fires ItemListeners but not ActionListeners. Match case,
                // regexp, whole word, property name and the opened components box therefore write
                // back into searchSettings here. The five category boxes use ActionListeners, so
                // their values are written to searchSettings explicitly below.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        SearchTopComponent.this.chb_match_case.setSelected(settings.isMatchCase());
                        SearchTopComponent.this.chb_regexp.setSelected(settings.isRegExp());
                        SearchTopComponent.this.chb_whole_word.setSelected(settings.isMatchWholeWord());
                        SearchTopComponent.this.chb_match_property_name.setSelected(settings.isMatchPropertyNameExactly());
                        SearchTopComponent.this.chb_search_only_in_opened_components.setSelected(settings.isOpenTCSearch());
                        SearchTopComponent.this.chb_search_in_pages.setSelected(settings.isPageSearch());
                        searchSettings.setPageSearch(settings.isPageSearch());
                        SearchTopComponent.this.chb_search_in_alarms.setSelected(settings.isAlarmSearch());
                        searchSettings.setAlarmSearch(settings.isAlarmSearch());
                        SearchTopComponent.this.chb_search_in_vkb.setSelected(settings.isVkbSearch());
                        searchSettings.setVkbSearch(settings.isVkbSearch());
                        SearchTopComponent.this.chb_search_in_com.setSelected(settings.isCommSearch());
                        searchSettings.setCommSearch(settings.isCommSearch());
                        SearchTopComponent.this.chb_search_in_js.setSelected(settings.isJsSearch());
                        searchSettings.setJsSearch(settings.isJsSearch());
                        // The pushed settings must carry at least one project, because get(0) on
                        // an empty list throws on the event thread. A real selection change fires
                        // cmb_projectsItemStateChanged, which makes the project the single entry
                        // of projectList.
                        SearchTopComponent.this.cmb_projects.setSelectedItem(settings.getProjektList().get(0));
                    }
                });
            }
        };
        // Each state is dispatched to a display method that posts its work to the event queue.
        // Interrupted takes the error path. Started is the only branch that also touches Swing
        // components directly on the notifying thread before posting.
        findUsageManager.addThreadListener(new ISearchThreadListener() {
            @Override
            public void searchEvent(SearchEvent event) {
                switch (event.getState()) {
                    case Started:
                        // A started search hides the category panel: deselecting the toggle fires
                        // its item listener, which hides panel_category.
                        if (btn_show_settings.isSelected()) {
                            btn_show_settings.setSelected(false);
                        }
                        // JComboBox.addItem needs a MutableComboBoxModel, which the history model
                        // installed in init has to be. The command is then written back into the
                        // editor so the field shows exactly what the manager searches for.
                        SearchTopComponent.this.txt_search.addItem(findUsageManager.getSearchCommand());
                        SearchTopComponent.this.txt_search.getEditor().setItem(findUsageManager.getSearchCommand());
                        displaySearchStarted(event);
                        break;
                    case Cleared:
                        displaySearchCleared(event);
                        break;
                    case Error:
                        displaySearchError(event);
                        break;
                    case Finished:
                        displaySearchFinished(true, event);
                        break;
                    case Interrupted:
                        displaySearchError(event);
                        break;
                    case SearchUpdate:
                        displaySearchUpdate(event);
                        break;
                }
            }
        }, 0);
        // Fills the combo once now, and again on any OpenProjects property change. The listener
        // does not inspect the event, so every change triggers a full rebuild.
        updateOpenedProjects();
        OpenProjects.getDefault().addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateOpenedProjects();
            }
        });
        // Moves the combo to the project reported as active, which through
        // cmb_projectsItemStateChanged also makes it the searched project. A null project is
        // ignored, and so is one that is already selected; the comparison is by identity.
        activeProjectListener = new ActiveProjectListener() {
            @Override
            public void projectChanged(DmProjekt activeProject) {
                if (activeProject != null) {
                    if (activeProject != cmb_projects.getSelectedItem()) {
                        cmb_projects.setSelectedItem(activeProject);
                    }
                }
            }
        };
        ActiveProjectHandler.getDefault().addActiveProjectListener(activeProjectListener);
    }

    /**
     * Builds the generated components first, then creates projectList, the borders and
     * searchSettings. Only after that does it install the history model, load the saved history
     * and show the placeholder root. Everything read later by the listeners exists once this
     * returns.
     */
    private void init() {
        initComponents();
        // The category warning stays hidden until checkSearchSettingsValid finds no category
        // selected.
        lbl_checkbox_warning.setVisible(false);
        String lafName = DorvavikUIManager.getDefault().getLAF();
        // The generated code turns border painting off for these toggle and navigation buttons.
        // With the look and feel named System they get their borders back; btn_help is not in this
        // list.
        if (lafName.equals("System")) {
            btn_show_settings.setBorderPainted(true);
            btn_collapse.setBorderPainted(true);
            btn_expand.setBorderPainted(true);
            btn_list_view.setBorderPainted(true);
            btn_next_result.setBorderPainted(true);
            btn_previous_result.setBorderPainted(true);
            btn_show_property_results.setBorderPainted(true);
            btn_tree_view.setBorderPainted(true);
        }
        // Each insertion counts the gaps added before it, so indexes 0, 2, 4 up to 12 put one gap
        // ahead of each of the seven buttons. [B0..B6] becomes [8px, B0, 5px, B1, ..., 5px, B6].
        // Reordering these calls or adding a button to the panel shifts where the gaps land.
        panel_tree_settings.add(Box.createRigidArea(new Dimension(0, 8)), 0);
        panel_tree_settings.add(Box.createRigidArea(new Dimension(0, 5)), 2);
        panel_tree_settings.add(Box.createRigidArea(new Dimension(0, 5)), 4);
        panel_tree_settings.add(Box.createRigidArea(new Dimension(0, 5)), 6);
        panel_tree_settings.add(Box.createRigidArea(new Dimension(0, 5)), 8);
        panel_tree_settings.add(Box.createRigidArea(new Dimension(0, 5)), 10);
        panel_tree_settings.add(Box.createRigidArea(new Dimension(0, 5)), 12);
        btn_next_result.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Search_Next));
        btn_next_result.setToolTipText("Go to next machted object/detail result with: F3 / F5");
        btn_previous_result.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Search_Previous));
        btn_previous_result.setToolTipText("Go to previous machted object/detail result with: Shift + F3 / Shift + F5");
        btn_show_settings.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.PClient_Preferences));
        btn_list_view.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Search_ListView));
        // These toggles are already selected by initComponents, so setSelected(true) fires no item
        // event here. In particular expandTree is not run from init.
        btn_list_view.setSelected(true);
        btn_tree_view.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Search_TreeView));
        btn_collapse.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Search_Collapse));
        btn_expand.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Search_Expand));
        btn_expand.setSelected(true);
        btn_show_property_results.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Search_SearchResults));
        btn_show_property_results.setSelected(true);
        btn_show_settings.setText("");
        btn_collapse.setText("");
        btn_expand.setText("");
        btn_show_property_results.setText("");
        // Created before enableSearchButton below and before the constructor calls
        // updateOpenedProjects, both of which read it. It is still empty here, so the search
        // button starts disabled.
        projectList = new ArrayList<>();
        // Captured before any error state, so the Cleared and Finished paths can restore the look
        // and feel's own border.
        defaulTextFieldtBorder = txt_search.getBorder();
        errorTextFieldtBorder = new LineBorder(Color.RED, 1);
        lbl_checkbox_warning.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
        searchSettings = new SearchSettings();
        // The settings receive projectList once here; nothing later in this class calls
        // setProjektList again.
        searchSettings.setProjektList(projectList);
        setName(NbBundle.getMessage(SearchTopComponent.class, "CTL_FindUsagesTopComponent"));
        setToolTipText(NbBundle.getMessage(SearchTopComponent.class, "HINT_FindUsagesTopComponent"));
        // Category options stay hidden until btn_show_settings is selected, and starting a search
        // hides them again.
        panel_category.setVisible(false);
        btn_show_settings.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.PClient_Preferences));
        lbl_project.setText("");
        Image listImage = ImageUtils.scaleImageAspectRatio(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon(), 20, 20);
        lbl_project.setIcon(new ImageIcon(listImage));
        lbl_search_icon.setText("");
        listImage = ImageUtils.scaleImageAspectRatio(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.VariableView_Search), 20, 20);
        lbl_search_icon.setIcon(new ImageIcon(listImage));
        lbl_search_error.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
        // A single space gives the label one line of text height. The empty string set when a
        // search starts leaves it with none.
        lbl_search_error.setText(" ");
        getTreeView().setRootVisible(true);
        // Every expansion, whether by the user or by expandTree, scrolls the result view back to
        // the top.
        getTreeView().addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                JScrollBar sb = getTreeView().getVerticalScrollBar();
                if (sb != null) {
                    sb.setValue(0);
                }
            }
            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
            }
        });
        // Each history change is saved at once under SEARCH_HISTORY_PROPERTY_NAME. The model has
        // to be installed before loadSearchSettings, which casts the combo's model to
        // SearchHistoryModel.
        final SearchHistoryModel model = new SearchHistoryModel();
        model.addSearchHistoryListener(
            new SearchHistoryModel.SearchHistoryListener() {
                @Override
                public void searchHistoryChanged(String historyString) {
                    saveSearchSettings(SEARCH_HISTORY_PROPERTY_NAME, historyString);
                }
            }
        );
        txt_search.setModel(model);
        loadSearchSettings();
        enableSearchButton();
        // The root is a leaf named after the status text, and it stays until the first search
        // event arrives.
        updateTree(createAbstractNode("No current search!"));
        // Typing into an editable combo changes the editor component and fires no combo item
        // events, so the listener is attached to the editor. keyReleased re-evaluates the button
        // after every key. Enter applies the same two checks that enable the button. While a
        // search runs, Enter aborts it, because btn_searchActionPerformed decides by the button
        // text.
        txt_search.getEditor().getEditorComponent().addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
            }
            @Override
            public void keyPressed(KeyEvent e) {
                final int key = e.getKeyCode();
                ActionEvent evt = null;
                if (key == KeyEvent.VK_ENTER && !projectList.isEmpty() && !txt_search.getEditor().getItem().toString().isEmpty()) {
                    // The handler never reads its event argument, so null is passed.
                    btn_searchActionPerformed(evt);
                    txt_search.requestFocus();
                }
            }
            @Override
            public void keyReleased(KeyEvent e) {
                enableSearchButton();
            }
        });
    }

    /**
     * Reads projectSearch.properties through IOUtils, and a null result leaves the history empty.
     * Keys other than SEARCH_HISTORY_PROPERTY_NAME are ignored, and no value is copied into
     * searchProperties.
     */
    private void loadSearchSettings() {
        Properties props = IOUtils.loadProperties("projectSearch.properties");
        if (props != null) {
            for (Map.Entry<Object, Object> searchSettingEntry : props.entrySet()) {
                String name = searchSettingEntry.getKey().toString();
                String value = searchSettingEntry.getValue().toString();
                if (name.equals(SEARCH_HISTORY_PROPERTY_NAME)) {
                    ((SearchHistoryModel) txt_search.getModel()).setSearchHistory(value);
                }
            }
        }
    }

    /**
     * Creates the settings file on first use, puts the value into searchProperties and rewrites
     * the whole file from it. An IOException is printed and otherwise swallowed, and
     * searchProperties keeps the new value either way.
     */
    private void saveSearchSettings(String name, String value) {
        // The file name is appended directly to the settings path, so the file lands inside that
        // folder only if the path already ends with a separator.
        File file = new File(IOUtils.getDorvavikSettingsPath() + "projectSearch.properties");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            searchProperties.setProperty(name, value);
            final FileOutputStream os = new FileOutputStream(file);
            searchProperties.store(os, "Search Settings");
            os.close();
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
    }

    /**
     * Copies the two view toggles into the shared manager. updateTree calls it before refreshing a
     * ProjektNode's children, and the property-results toggle calls it before refreshing result
     * nodes. The manager therefore holds the current flags whenever those children are rebuilt.
     */
    private void saveGUISettings() {
        SearchManager.getInstance().setFlatHierarchy(btn_list_view.isSelected());
        SearchManager.getInstance().setShowPropertyResults(btn_show_property_results.isSelected());
    }

    /**
     * Rebuilds the combo from the open projects, keeping only DmProjekt instances. If the
     * previously selected project is still open, it stays selected and becomes the search project;
     * otherwise the first DmProjekt found does. Example: open [A, B] with B selected gives
     * projectList [B]; after B closes, [A] gives [A]. With no DmProjekt open, projectList ends
     * empty, currentProjektNode is dropped and the button is disabled.
     */
    private synchronized void updateOpenedProjects() {
        DefaultComboBoxModel<DmProjekt> model = (DefaultComboBoxModel<DmProjekt>) cmb_projects.getModel();
        projectList.clear();
        DmProjekt currentProject = (DmProjekt) model.getSelectedItem();
        boolean selectedProjectAvailable = false;
        // Removing all elements also clears the model's selection. The DESELECTED event this can
        // cause is ignored by cmb_projectsItemStateChanged.
        model.removeAllElements();
        DmProjekt activeProject = null;
        for (final Project currentPrj : ProjektFactory.getOpenProjects()) {
            if (currentPrj instanceof DmProjekt) {
                DmProjekt p = (DmProjekt) currentPrj;
                if (activeProject == null) {
                    activeProject = p;
                }
                // Adding the first element to an empty DefaultComboBoxModel selects it, which
                // fires cmb_projectsItemStateChanged. Whatever that handler puts into projectList
                // is replaced by the explicit assignment after the loop.
                model.addElement(p);
                // Identity comparison: the previous selection survives only when the very same
                // project object is still open.
                if (p == currentProject) {
                    selectedProjectAvailable = true;
                    activeProject = p;
                }
            }
        }
        if (activeProject != null) {
            projectList.clear();
            projectList.add(activeProject);
        } else {
            currentProjektNode = null;
        }
        if (selectedProjectAvailable) {
            model.setSelectedItem(currentProject);
        }
        // Re-evaluated because projectList may have gone from empty to filled, or the other way.
        enableSearchButton();
    }

    /**
     * The search button is enabled only with non-empty editor text and a chosen project. The Enter
     * key handler in init applies the same two checks.
     */
    private void enableSearchButton() {
        boolean enableSearchButton = !txt_search.getEditor().getItem().toString().isEmpty() && !projectList.isEmpty();
        btn_search.setEnabled(enableSearchButton);
    }

    private SearchTreeView getTreeView() {
        return ((SearchTreeView) callhierarchyScrollPane);
    }

    /**
     * Focus goes to the result view; the search field gets focus in componentOpened instead.
     */
    @Override
    public void requestActive() {
        super.requestActive();
        callhierarchyScrollPane.requestFocus();
    }

    /**
     * From here until componentClosed, settings pushed by the manager update the checkboxes and
     * searchSettings.
     */
    @Override
    public void componentOpened() {
        findUsageManager.setFindUsageSettingsListener(searchSettingsListener);
        txt_search.requestFocus();
    }

    @Override
    public void componentClosed() {
        findUsageManager.removeFindUsageSettingsListener();
    }

    /**
     * currentProjectNode is cleared on the calling thread before anything is posted. A view toggle
     * during the search then finds no old node to redisplay. The button label switches to the
     * abort text, which btn_searchActionPerformed tests to choose between aborting and starting.
     */
    protected void displaySearchStarted(final SearchEvent event) {
        currentProjektNode = null;
        EventQueue.invokeLater(
            new Runnable() {
                @Override
                public void run() {
                    enableSearchButton();
                    lbl_search_error.setText("");
                    updateTree(createAbstractNode("Searching..."));
                    btn_search.setText("Abort Search...");
                    updateTitleBorder(event);
                }
            }
        );
    }

    /**
     * Handles Error and Interrupted events, a refused start and the over-limit case of
     * displaySearchFinished. The red border and the HTML message are always set. When the manager
     * has a project, the tree is rebuilt from it so the results it holds stay visible; otherwise
     * the placeholder returns and the summary is emptied.
     */
    protected void displaySearchError(final SearchEvent event) {
        EventQueue.invokeLater(
            new Runnable() {
                @Override
                public void run() {
                    btn_search.setText("Search");
                    txt_search.setBorder(errorTextFieldtBorder);
                    lbl_search_error.setText("<html>" + event.getMessage() + "</html>");
                    if (SearchTopComponent.this.findUsageManager.getProject() != null) {
                        currentProjektNode = new ProjektNode(findUsageManager.getProject(), true);
                        updateTree(currentProjektNode);
                        updateTitleBorder(event);
                    } else {
                        updateTree(createAbstractNode("No current search!"));
                        lbl_search_results.setText("");
                    }
                }
            }
        );
    }

    /**
     * Restores the normal border, empties the error text and returns to the placeholder root.
     * updateTitleBorder then clears the summary for the Cleared state.
     */
    protected void displaySearchCleared(final SearchEvent event) {
        EventQueue.invokeLater(
            new Runnable() {
                @Override
                public void run() {
                    txt_search.setBorder(defaulTextFieldtBorder);
                    lbl_search_error.setText("");
                    updateTree(createAbstractNode("No current search!"));
                    updateTitleBorder(event);
                }
            }
        );
    }

    /**
     * Public entry that redraws the results from the manager's current project. It passes no
     * event, so neither the result limit nor the summary label is involved.
     */
    public void updateSearchTree() {
        displaySearchFinished(true, null);
    }

    /**
     * With createNewProjectNode, a fresh ProjektNode is built from the manager's project. Without
     * it, as from the view toggles, the stored node is shown again, and the tree is left alone if
     * none is stored. The button label and border are always reset, but with no manager project
     * the tree and summary are not touched.
     */
    protected void displaySearchFinished(final boolean createNewProjectNode, final SearchEvent event) {
        EventQueue.invokeLater(
            new Runnable() {
                @Override
                public void run() {
                    btn_search.setText("Search");
                    txt_search.setBorder(defaulTextFieldtBorder);
                    if (findUsageManager.getProject() != null) {
                        if (createNewProjectNode) {
                            // Example: 5001 hits clear the manager's result list, and the event is
                            // reposted as an Error with the same counts. That error is queued and
                            // runs after this runnable returns. The project is still set, so it
                            // builds a ProjektNode over the emptied results. Exactly 5000 hits
                            // pass.
                            if (event != null && event.getHits() > 5000) { // limit 5000 search results!
                                findUsageManager.getFindUsageObjects().clear();
                                displaySearchError(
                                    new SearchEvent(
                                        ISearchThreadListener.ThreadState.Error,
                                        "Too much search results! Found <b>" + event.getHits() + "</b> results, max results are <b>5000</b>)",
                                        event.getObjectScanned(),
                                        event.getObjectHits(),
                                            event.getHits()
                                        )
                                );
                                return;
                            }
                            currentProjektNode = new ProjektNode(findUsageManager.getProject(), true);
                        }
                        if (currentProjektNode != null) {
                            updateTree(currentProjektNode);
                        }
                        updateTitleBorder(event);
                    }
                }
            }
        );
    }

    /**
     * Progress only refreshes the summary label; the tree keeps the Searching placeholder until
     * the search ends.
     */
    protected void displaySearchUpdate(final SearchEvent event) {
        EventQueue.invokeLater(
            new Runnable() {
                @Override
                public void run() {
                    updateTitleBorder(event);
                }
            }
        );
    }

    /**
     * Clears the view and installs the node as root. For a ProjektNode, the view toggles are
     * pushed to the manager first, and then its children are refreshed. The new root is then
     * always fully expanded, whichever of the expand and collapse toggles is selected.
     */
    protected void updateTree(final AbstractNode node) {
        getTreeView().clear();
        getTreeView().setRootVisible(true);
        explorerManager.setRootContext(node);
        if (node instanceof ProjektNode) {
            final ProjektNode pn = (ProjektNode) node;
            saveGUISettings();
            pn.getAbstractChildren().updateChildren();
        }
        // expand the new tree after a short delay, then scroll back to the top
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each call starts its own thread, so threads from quick successive updates
                    // can run side by side. Expansion goes through invokeAndWait, so the 500 ms
                    // pause counts from the end of the expansion. An interrupted sleep is logged
                    // and the sequence continues.
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    org.openide.util.Exceptions.printStackTrace(ex);
                }
                try {
                    EventQueue.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            expandTree(true);
                        }
                    });
                } catch (InterruptedException ex) {
                    org.openide.util.Exceptions.printStackTrace(ex);
                } catch (InvocationTargetException ex) {
                    org.openide.util.Exceptions.printStackTrace(ex);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    org.openide.util.Exceptions.printStackTrace(ex);
                }
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        final JScrollBar sb = getTreeView().getVerticalScrollBar();
                        if (sb != null) {
                            sb.setValue(0);
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Builds the HTML summary from the event; a null event or a Started event leaves the label
     * unchanged. Example: 12 hits in 3 objects, message T and 400 scanned read "Found 12 match(es)
     * in 3 object(s) in T Scanned Object(s): 400". With 0 hits it reads "No matching objects
     * found! Search Time: T Scanned Objects: 400".
     */
    private void updateTitleBorder(final SearchEvent event) {
        if (event != null) {
            String timeInfo = "";
            switch (event.getState()) {
                case Cleared:
                    lbl_search_results.setText("");
                    break;
                // Counts are not shown for errors, so the -1 counts of a refused start never
                // appear.
                case Error:
                    lbl_search_results.setText("<html><b>" + "Error!" + "</b>" + " => " + event.getMessage() + "</html>");
                    break;
                case Interrupted:
                case Finished:
                    if (event.getHits() == 0) { // nothing found
                        lbl_search_results.setText("<html> <b>" + "No matching objects found!" + "</b>"
                                                                  + " " + "Search Time:"
                                                                  + " <b>" + event.getMessage() + "</b>"
                                                                  + " " + "Scanned Objects:" + " <b>" + event.getObjectScanned() + "</b>");
                    } else {
                        timeInfo = " " + "in" + " <b>" + event.getMessage() + "</b>";
                        lbl_search_results.setText("<html>" + "Found" + " <b>" + event.getHits() + "</b>" + " "
                                                                  + "match(es) in" + " <b>" + event.getObjectHits() + "</b>"
                                                                  + " " + "object(s)" + timeInfo
                                                                  + " " + "Scanned Object(s):" + " <b>" + event.getObjectScanned() + "</b>");
                    }
                    break;
                // The message is appended directly after object(s), with no "in" prefix of its
                // own, unlike the finished text.
                case SearchUpdate:
                    lbl_search_results.setText("<html>" + "Found" + " <b>" + event.getHits() + "</b>" + " "
                                                              + "match(es) in" + " <b>" + event.getObjectHits() + "</b>"
                                                              + " " + "object(s)" + event.getMessage()
                                                              + " " + "Scanned Object(s):" + " <b>" + event.getObjectScanned() + "</b>");
                    break;
            }
        }
    }

    /**
     * A childless node that serves only as a status line at the root of the view.
     */
    private AbstractNode createAbstractNode(final String name) {
        AbstractNode n = new AbstractNode(Children.LEAF);
        n.setName(name);
        return n;
    }

    /**
     * Returns the same manager the tree view was bound to in the constructor.
     */
    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    /**
     * The project nodes selected in the search results.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<AbstractBaseNode<ContainerObject>> getSelectedNodes() {
        // Keeps only selected nodes that are AbstractBaseNode. The cast to the ContainerObject
        // type argument is unchecked and not verified at runtime. The list is empty when no
        // qualifying node is selected.
        ArrayList<AbstractBaseNode<ContainerObject>> selectedNodes = new ArrayList<>();
        for (Node currentNode : explorerManager.getSelectedNodes()) {
            if (currentNode instanceof AbstractBaseNode) {
                selectedNodes.add((AbstractBaseNode<ContainerObject>) currentNode);
            }
        }
        return selectedNodes;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
            filler2 = new Box.Filler(new Dimension(3, 0), new Dimension(3, 0), new Dimension(3, 0));
            panel_settings = new JPanel();
            panel_search_command = new JPanel();
            panel_project_settings = new JPanel();
            lbl_project = new JLabel();
            cmb_projects = new JComboBox<DmProjekt>();
            jPanel1 = new JPanel();
            jLabel2 = new JLabel();
            btn_help = new JButton();
            panel_command_settins = new JPanel();
            lbl_search_icon = new JLabel();
            btn_search = new JButton();
            txt_search = new JComboBox<String>();
            panel_search_error = new JPanel();
            filler1 = new Box.Filler(new Dimension(36, 15), new Dimension(36, 15), new Dimension(36, 15));
            lbl_search_error = new JLabel();
            panel_search_settings = new JPanel();
            panel_specific_search_settings = new JPanel();
            chb_regexp = new JCheckBox();
            chb_match_case = new JCheckBox();
            chb_whole_word = new JCheckBox();
            filler6 = new Box.Filler(new Dimension(10, 20), new Dimension(10, 20), new Dimension(10, 20));
            jSeparator1 = new JSeparator();
            chb_match_property_name = new JCheckBox();
            panel_category = new JPanel();
            chb_search_only_in_opened_components = new JCheckBox();
            chb_search_in_pages = new JCheckBox();
            chb_search_in_alarms = new JCheckBox();
            chb_search_in_vkb = new JCheckBox();
            chb_search_in_com = new JCheckBox();
            chb_search_in_js = new JCheckBox();
            lbl_checkbox_warning = new JLabel();
            panel_configure_settings = new JPanel();
            jLabel1 = new JLabel();
            btn_show_settings = new JToggleButton();
            panel_view = new JPanel();
            filler5 = new Box.Filler(new Dimension(0, 10), new Dimension(0, 10), new Dimension(0, 10));
            panel_search_tree = new JPanel();
            lbl_search_results = new JLabel();
            panel_tree_settings = new JPanel();
            btn_show_property_results = new JToggleButton();
            btn_previous_result = new JButton();
            btn_next_result = new JButton();
            btn_tree_view = new JToggleButton();
            btn_list_view = new JToggleButton();
            btn_expand = new JToggleButton();
            btn_collapse = new JToggleButton();
            // The only place the result view is constructed; the constructor later binds it to
            // explorerManager.
            callhierarchyScrollPane = new SearchTreeView();
            filler4 = new Box.Filler(new Dimension(5, 0), new Dimension(5, 0), new Dimension(5, 0));

            // Layout: a 3 px filler on the west, the settings block on the north, the result panel
            // in the center and a 5 px filler on the east.
            setLayout(new BorderLayout());
            add(filler2, BorderLayout.WEST);

            panel_settings.setAutoscrolls(true);
            panel_settings.setName(NbBundle.getMessage(SearchTopComponent.class, "FindUsagesTopComponent_hierarchyPanel")); // NOI18N
            panel_settings.setLayout(new BorderLayout(0, 5));

            panel_search_command.setName("panel_search_command"); // NOI18N
            panel_search_command.setLayout(new BorderLayout(0, 5));

            panel_project_settings.setName("panel_project_settings"); // NOI18N
            panel_project_settings.setLayout(new BorderLayout(10, 0));

            org.openide.awt.Mnemonics.setLocalizedText(lbl_project, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.lbl_project.text")); // NOI18N
            lbl_project.setMaximumSize(new Dimension(22, 15));
            lbl_project.setMinimumSize(new Dimension(22, 15));
            lbl_project.setName("lbl_project"); // NOI18N
            lbl_project.setPreferredSize(new Dimension(22, 15));
            panel_project_settings.add(lbl_project, BorderLayout.WEST);

            cmb_projects.setName("cmb_projects"); // NOI18N
            cmb_projects.setPreferredSize(new Dimension(500, 24));
            // cmb_projectsItemStateChanged keeps projectList in step with the combo's selection.
            cmb_projects.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    cmb_projectsItemStateChanged(evt);
                }
            });
            panel_project_settings.add(cmb_projects, BorderLayout.CENTER);

            jPanel1.setMaximumSize(new Dimension(30, 23));
            jPanel1.setMinimumSize(new Dimension(30, 23));
            jPanel1.setPreferredSize(new Dimension(90, 22));
            jPanel1.setLayout(new BorderLayout());

            org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.jLabel2.text")); // NOI18N
            jLabel2.setMaximumSize(new Dimension(60, 14));
            jLabel2.setMinimumSize(new Dimension(60, 14));
            jLabel2.setPreferredSize(new Dimension(60, 14));
            jPanel1.add(jLabel2, BorderLayout.CENTER);

            org.openide.awt.Mnemonics.setLocalizedText(btn_help, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_help.text")); // NOI18N
            btn_help.setBorderPainted(false);
            btn_help.setMaximumSize(new Dimension(30, 23));
            btn_help.setMinimumSize(new Dimension(30, 23));
            btn_help.setPreferredSize(new Dimension(30, 23));
            btn_help.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    btn_helpActionPerformed(evt);
                }
            });
            jPanel1.add(btn_help, BorderLayout.EAST);

            panel_project_settings.add(jPanel1, BorderLayout.EAST);

            panel_search_command.add(panel_project_settings, BorderLayout.NORTH);

            panel_command_settins.setName("panel_command_settins"); // NOI18N
            panel_command_settins.setLayout(new BorderLayout(10, 0));

            org.openide.awt.Mnemonics.setLocalizedText(lbl_search_icon, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.lbl_search_icon.text")); // NOI18N
            lbl_search_icon.setMaximumSize(new Dimension(22, 15));
            lbl_search_icon.setMinimumSize(new Dimension(22, 15));
            lbl_search_icon.setName("lbl_search_icon"); // NOI18N
            lbl_search_icon.setPreferredSize(new Dimension(22, 15));
            panel_command_settins.add(lbl_search_icon, BorderLayout.WEST);

            org.openide.awt.Mnemonics.setLocalizedText(btn_search, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_search.text")); // NOI18N
            btn_search.setMaximumSize(new Dimension(90, 25));
            btn_search.setMinimumSize(new Dimension(90, 25));
            btn_search.setName("btn_search"); // NOI18N
            btn_search.setPreferredSize(new Dimension(90, 25));
            btn_search.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    btn_searchActionPerformed(evt);
                }
            });
            panel_command_settins.add(btn_search, BorderLayout.EAST);

            txt_search.setEditable(true);
            txt_search.setName("txt_search"); // NOI18N
            // Item events come from picking a history entry; typed text is handled by the key
            // listener that init adds to the editor.
            txt_search.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    txt_searchItemStateChanged(evt);
                }
            });
            panel_command_settins.add(txt_search, BorderLayout.CENTER);

            panel_search_command.add(panel_command_settins, BorderLayout.CENTER);

            panel_search_error.setName("panel_search_error"); // NOI18N
            panel_search_error.setLayout(new BorderLayout());
            panel_search_error.add(filler1, BorderLayout.WEST);

            org.openide.awt.Mnemonics.setLocalizedText(lbl_search_error, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.lbl_search_error.text")); // NOI18N
            lbl_search_error.setAlignmentX(0.5F);
            lbl_search_error.setName("lbl_search_error"); // NOI18N
            panel_search_error.add(lbl_search_error, BorderLayout.CENTER);

            panel_search_command.add(panel_search_error, BorderLayout.SOUTH);

            panel_settings.add(panel_search_command, BorderLayout.NORTH);

            panel_search_settings.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.panel_search_settings.border.title"))); // NOI18N
            panel_search_settings.setName("panel_search_settings"); // NOI18N
            panel_search_settings.setLayout(new BorderLayout());

            panel_specific_search_settings.setName("panel_specific_search_settings"); // NOI18N
            panel_specific_search_settings.setLayout(new BoxLayout(panel_specific_search_settings, BoxLayout.LINE_AXIS));

            org.openide.awt.Mnemonics.setLocalizedText(chb_regexp, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.chb_regexp.text")); // NOI18N
            chb_regexp.setName("chb_regexp"); // NOI18N
            // An item listener, so the handler also runs when chb_regexp is changed in code, such
            // as by settingsChanged.
            chb_regexp.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    chb_regexpItemStateChanged(evt);
                }
            });
            panel_specific_search_settings.add(chb_regexp);

            org.openide.awt.Mnemonics.setLocalizedText(chb_match_case, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.chb_match_case.text")); // NOI18N
            chb_match_case.setName("chb_match_case"); // NOI18N
            chb_match_case.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    chb_match_caseItemStateChanged(evt);
                }
            });
            panel_specific_search_settings.add(chb_match_case);

            org.openide.awt.Mnemonics.setLocalizedText(chb_whole_word, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.chb_whole_word.text_1")); // NOI18N
            chb_whole_word.setToolTipText(org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.chb_whole_word.toolTipText")); // NOI18N
            chb_whole_word.setName("chb_whole_word"); // NOI18N
            chb_whole_word.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    chb_whole_wordItemStateChanged(evt);
                }
            });
            panel_specific_search_settings.add(chb_whole_word);
            panel_specific_search_settings.add(filler6);

            jSeparator1.setOrientation(JSeparator.VERTICAL);
            jSeparator1.setMaximumSize(new Dimension(10, 20));
            jSeparator1.setMinimumSize(new Dimension(10, 20));
            jSeparator1.setPreferredSize(new Dimension(10, 20));
            panel_specific_search_settings.add(jSeparator1);

            // Selected before its listener is attached and before searchSettings exists, so this
            // class does not write this initial state into the settings.
            chb_match_property_name.setSelected(true);
            org.openide.awt.Mnemonics.setLocalizedText(chb_match_property_name, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.chb_match_property_name.text")); // NOI18N
            chb_match_property_name.setName("chb_match_property_name"); // NOI18N
            chb_match_property_name.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    chb_match_property_nameItemStateChanged(evt);
                }
            });
            panel_specific_search_settings.add(chb_match_property_name);

            panel_search_settings.add(panel_specific_search_settings, BorderLayout.NORTH);

            // Font style 0 is Font.PLAIN, so the category title uses a plain 10 point Dialog font.
            panel_category.setBorder(BorderFactory.createTitledBorder(null, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.panel_category.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 10))); // NOI18N
            panel_category.setMaximumSize(new Dimension(500, 500));
            panel_category.setName("panel_category"); // NOI18N
            panel_category.setLayout(new BoxLayout(panel_category, BoxLayout.PAGE_AXIS));

            org.openide.awt.Mnemonics.setLocalizedText(chb_search_only_in_opened_components, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.chb_search_only_in_opened_components.text")); // NOI18N
            chb_search_only_in_opened_components.setName("chb_search_only_in_opened_components"); // NOI18N
            chb_search_only_in_opened_components.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    chb_search_only_in_opened_componentsItemStateChanged(evt);
                }
            });
            // This box has both an item and an action listener; only the item handler does any
            // work.
            chb_search_only_in_opened_components.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    chb_search_only_in_opened_componentsActionPerformed(evt);
                }
            });
            panel_category.add(chb_search_only_in_opened_components);

            // The five category boxes start selected, and they use ActionListeners. Those fire on
            // user clicks but not on setSelected, so code that changes these boxes also writes
            // searchSettings itself.
            chb_search_in_pages.setSelected(true);
            org.openide.awt.Mnemonics.setLocalizedText(chb_search_in_pages, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.chb_search_in_pages.text")); // NOI18N
            chb_search_in_pages.setName("chb_search_in_pages"); // NOI18N
            chb_search_in_pages.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    chb_search_in_pagesActionPerformed(evt);
                }
            });
            panel_category.add(chb_search_in_pages);

            chb_search_in_alarms.setSelected(true);
            org.openide.awt.Mnemonics.setLocalizedText(chb_search_in_alarms, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.chb_search_in_alarms.text")); // NOI18N
            chb_search_in_alarms.setName("chb_search_in_alarms"); // NOI18N
            chb_search_in_alarms.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    chb_search_in_alarmsActionPerformed(evt);
                }
            });
            panel_category.add(chb_search_in_alarms);

            chb_search_in_vkb.setSelected(true);
            org.openide.awt.Mnemonics.setLocalizedText(chb_search_in_vkb, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.chb_search_in_vkb.text")); // NOI18N
            chb_search_in_vkb.setName("chb_search_in_vkb"); // NOI18N
            chb_search_in_vkb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    chb_search_in_vkbActionPerformed(evt);
                }
            });
            panel_category.add(chb_search_in_vkb);

            chb_search_in_com.setSelected(true);
            org.openide.awt.Mnemonics.setLocalizedText(chb_search_in_com, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.chb_search_in_com.text")); // NOI18N
            chb_search_in_com.setName("chb_search_in_com"); // NOI18N
            chb_search_in_com.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    chb_search_in_comActionPerformed(evt);
                }
            });
            panel_category.add(chb_search_in_com);

            chb_search_in_js.setSelected(true);
            org.openide.awt.Mnemonics.setLocalizedText(chb_search_in_js, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.chb_search_in_js.text")); // NOI18N
            chb_search_in_js.setName("chb_search_in_js"); // NOI18N
            chb_search_in_js.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    chb_search_in_jsActionPerformed(evt);
                }
            });
            panel_category.add(chb_search_in_js);

            org.openide.awt.Mnemonics.setLocalizedText(lbl_checkbox_warning, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.lbl_checkbox_warning.text")); // NOI18N
            lbl_checkbox_warning.setName("lbl_checkbox_warning"); // NOI18N
            panel_category.add(lbl_checkbox_warning);

            panel_search_settings.add(panel_category, BorderLayout.SOUTH);

            panel_settings.add(panel_search_settings, BorderLayout.CENTER);

            // 32767 equals Short.MAX_VALUE, which leaves the panel's height unbounded while its
            // width stays at most 40.
            panel_configure_settings.setMaximumSize(new Dimension(40, 32767));
            panel_configure_settings.setMinimumSize(new Dimension(30, 35));
            panel_configure_settings.setName("panel_configure_settings"); // NOI18N
            panel_configure_settings.setPreferredSize(new Dimension(30, 30));

            org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.jLabel1.text")); // NOI18N
            jLabel1.setMaximumSize(new Dimension(4, 5));
            jLabel1.setMinimumSize(new Dimension(4, 5));
            jLabel1.setPreferredSize(new Dimension(4, 5));
            panel_configure_settings.add(jLabel1);

            org.openide.awt.Mnemonics.setLocalizedText(btn_show_settings, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_show_settings.text")); // NOI18N
            btn_show_settings.setToolTipText(org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_show_settings.toolTipText")); // NOI18N
            btn_show_settings.setBorderPainted(false);
            btn_show_settings.setFocusPainted(false);
            btn_show_settings.setFocusable(false);
            btn_show_settings.setMaximumSize(new Dimension(30, 25));
            btn_show_settings.setMinimumSize(new Dimension(30, 25));
            btn_show_settings.setName("btn_show_settings"); // NOI18N
            btn_show_settings.setPreferredSize(new Dimension(30, 25));
            btn_show_settings.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    btn_show_settingsItemStateChanged(evt);
                }
            });
            btn_show_settings.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    btn_show_settingsActionPerformed(evt);
                }
            });
            panel_configure_settings.add(btn_show_settings);

            panel_settings.add(panel_configure_settings, BorderLayout.WEST);

            add(panel_settings, BorderLayout.NORTH);

            panel_view.setName("panel_view"); // NOI18N
            panel_view.setLayout(new BoxLayout(panel_view, BoxLayout.PAGE_AXIS));
            panel_view.add(filler5);

            panel_search_tree.setName("panel_search_tree"); // NOI18N
            panel_search_tree.setLayout(new BorderLayout(5, 0));

            org.openide.awt.Mnemonics.setLocalizedText(lbl_search_results, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.lbl_search_results.text")); // NOI18N
            lbl_search_results.setToolTipText(org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.lbl_search_results.toolTipText")); // NOI18N
            lbl_search_results.setName("lbl_search_results"); // NOI18N
            panel_search_tree.add(lbl_search_results, BorderLayout.NORTH);

            panel_tree_settings.setMaximumSize(new Dimension(40, 32767));
            panel_tree_settings.setName("panel_tree_settings"); // NOI18N
            panel_tree_settings.setPreferredSize(new Dimension(30, 445));
            panel_tree_settings.setLayout(new BoxLayout(panel_tree_settings, BoxLayout.PAGE_AXIS));

            btn_show_property_results.setSelected(true);
            org.openide.awt.Mnemonics.setLocalizedText(btn_show_property_results, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_show_property_results.text")); // NOI18N
            btn_show_property_results.setToolTipText(org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_show_property_results.toolTipText")); // NOI18N
            btn_show_property_results.setBorderPainted(false);
            btn_show_property_results.setFocusable(false);
            btn_show_property_results.setMaximumSize(new Dimension(30, 25));
            btn_show_property_results.setMinimumSize(new Dimension(30, 25));
            btn_show_property_results.setName("btn_show_property_results"); // NOI18N
            btn_show_property_results.setPreferredSize(new Dimension(30, 25));
            btn_show_property_results.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    btn_show_property_resultsItemStateChanged(evt);
                }
            });
            panel_tree_settings.add(btn_show_property_results);

            org.openide.awt.Mnemonics.setLocalizedText(btn_previous_result, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_previous_result.text")); // NOI18N
            btn_previous_result.setBorderPainted(false);
            btn_previous_result.setFocusable(false);
            btn_previous_result.setMaximumSize(new Dimension(30, 25));
            btn_previous_result.setMinimumSize(new Dimension(30, 25));
            btn_previous_result.setName("btn_previous_result"); // NOI18N
            btn_previous_result.setPreferredSize(new Dimension(30, 25));
            btn_previous_result.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    btn_previous_resultActionPerformed(evt);
                }
            });
            panel_tree_settings.add(btn_previous_result);

            org.openide.awt.Mnemonics.setLocalizedText(btn_next_result, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_next_result.text")); // NOI18N
            btn_next_result.setBorderPainted(false);
            btn_next_result.setFocusable(false);
            btn_next_result.setMaximumSize(new Dimension(30, 25));
            btn_next_result.setMinimumSize(new Dimension(30, 25));
            btn_next_result.setName("btn_next_result"); // NOI18N
            btn_next_result.setPreferredSize(new Dimension(30, 25));
            btn_next_result.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    btn_next_resultActionPerformed(evt);
                }
            });
            panel_tree_settings.add(btn_next_result);

            org.openide.awt.Mnemonics.setLocalizedText(btn_tree_view, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_tree_view.text")); // NOI18N
            btn_tree_view.setToolTipText(org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_tree_view.toolTipText")); // NOI18N
            btn_tree_view.setBorderPainted(false);
            btn_tree_view.setFocusable(false);
            btn_tree_view.setMaximumSize(new Dimension(30, 25));
            btn_tree_view.setMinimumSize(new Dimension(30, 25));
            btn_tree_view.setName("btn_tree_view"); // NOI18N
            btn_tree_view.setPreferredSize(new Dimension(30, 25));
            btn_tree_view.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    btn_tree_viewItemStateChanged(evt);
                }
            });
            panel_tree_settings.add(btn_tree_view);

            btn_list_view.setSelected(true);
            org.openide.awt.Mnemonics.setLocalizedText(btn_list_view, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_list_view.text")); // NOI18N
            btn_list_view.setToolTipText(org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_list_view.toolTipText")); // NOI18N
            btn_list_view.setBorderPainted(false);
            btn_list_view.setFocusable(false);
            btn_list_view.setMaximumSize(new Dimension(30, 25));
            btn_list_view.setMinimumSize(new Dimension(30, 25));
            btn_list_view.setName("btn_list_view"); // NOI18N
            btn_list_view.setPreferredSize(new Dimension(30, 25));
            btn_list_view.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    btn_list_viewItemStateChanged(evt);
                }
            });
            panel_tree_settings.add(btn_list_view);

            btn_expand.setSelected(true);
            org.openide.awt.Mnemonics.setLocalizedText(btn_expand, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_expand.text")); // NOI18N
            btn_expand.setToolTipText(org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_expand.toolTipText")); // NOI18N
            btn_expand.setBorderPainted(false);
            btn_expand.setFocusable(false);
            btn_expand.setMaximumSize(new Dimension(30, 25));
            btn_expand.setMinimumSize(new Dimension(30, 25));
            btn_expand.setName("btn_expand"); // NOI18N
            btn_expand.setPreferredSize(new Dimension(30, 25));
            btn_expand.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    btn_expandItemStateChanged(evt);
                }
            });
            panel_tree_settings.add(btn_expand);

            org.openide.awt.Mnemonics.setLocalizedText(btn_collapse, org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_collapse.text")); // NOI18N
            btn_collapse.setToolTipText(org.openide.util.NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btn_collapse.toolTipText")); // NOI18N
            btn_collapse.setBorderPainted(false);
            btn_collapse.setFocusable(false);
            btn_collapse.setMaximumSize(new Dimension(30, 25));
            btn_collapse.setMinimumSize(new Dimension(30, 25));
            btn_collapse.setName("btn_collapse"); // NOI18N
            btn_collapse.setPreferredSize(new Dimension(30, 25));
            btn_collapse.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    btn_collapseItemStateChanged(evt);
                }
            });
            panel_tree_settings.add(btn_collapse);

            panel_search_tree.add(panel_tree_settings, BorderLayout.WEST);

            callhierarchyScrollPane.setBorder(BorderFactory.createTitledBorder("")); // NOI18N
            callhierarchyScrollPane.setName(NbBundle.getMessage(SearchTopComponent.class, "FindUsagesTopComponent_callhierarchyScrollPane")); // NOI18N
            panel_search_tree.add(callhierarchyScrollPane, BorderLayout.CENTER);

            panel_view.add(panel_search_tree);

            add(panel_view, BorderLayout.CENTER);
            add(filler4, BorderLayout.EAST);
        }//GEN-END:initComponents

    /**
     * The button label holds the search state: with the abort text the running search is aborted,
     * otherwise a new search starts with the editor text and searchSettings. A refused start is
     * shown through displaySearchError with the manager's error message and -1 counts.
     */
    private void btn_searchActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btn_searchActionPerformed
        if (btn_search.getText().equalsIgnoreCase("Abort Search...")) {
            findUsageManager.abortSearch();
        } else if (findUsageManager.startSearch(txt_search.getEditor().getItem().toString(), searchSettings)) {
            // Hides the category panel on a successful start, as the Started event does, whichever
            // of the two comes first.
            if (btn_show_settings.isSelected()) {
                btn_show_settings.setSelected(false);
            }
        } else {
            displaySearchError(
                new SearchEvent(
                    ISearchThreadListener.ThreadState.Error,
                    findUsageManager.getErrorMessage(),
                    -1,
                    -1,
                    -1));
        }
    }//GEN-LAST:event_btn_searchActionPerformed

    /**
     * Regexp excludes the other two text modes. Selecting it clears and disables match case and
     * whole word, and their own item handlers then write false into searchSettings. Deselecting
     * regexp only re-enables them; their earlier values are not restored.
     */
    private void chb_regexpItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_chb_regexpItemStateChanged
        final boolean isSelected = chb_regexp.isSelected();
        searchSettings.setRegExp(isSelected);
        if (isSelected) {
            chb_match_case.setSelected(false);
            chb_whole_word.setSelected(false);
        }
        chb_match_case.setEnabled(!isSelected);
        chb_whole_word.setEnabled(!isSelected);
    }//GEN-LAST:event_chb_regexpItemStateChanged

    /**
     * Runs on user clicks only, then re-checks that at least one category is still selected.
     */
    private void chb_search_in_alarmsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chb_search_in_alarmsActionPerformed
        searchSettings.setAlarmSearch(chb_search_in_alarms.isSelected());
        checkSearchSettingsValid();
    }//GEN-LAST:event_chb_search_in_alarmsActionPerformed

    /**
     * Forwards the flag to the result view; updateTree and the expand and collapse toggles call
     * it.
     */
    private void expandTree(boolean expand) {
        if (expand) {
            getTreeView().expandTree(true);
        } else {
            getTreeView().expandTree(false);
        }
    }

    private void btn_show_settingsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btn_show_settingsActionPerformed
    }//GEN-LAST:event_btn_show_settingsActionPerformed

    /**
     * Reacts to the state change itself, so it covers both user clicks and the setSelected(false)
     * calls made when a search starts.
     */
    private void btn_show_settingsItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_btn_show_settingsItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            panel_category.setVisible(true);
        } else {
            panel_category.setVisible(false);
        }
    }//GEN-LAST:event_btn_show_settingsItemStateChanged

    /**
     * Also runs when the regexp handler or settingsChanged changes the box in code, which keeps
     * searchSettings in step.
     */
    private void chb_match_caseItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_chb_match_caseItemStateChanged
        searchSettings.setMatchCase(chb_match_case.isSelected());
    }//GEN-LAST:event_chb_match_caseItemStateChanged

    /**
     * Like match case, this is also reached from the regexp handler, which clears the box while
     * regexp is on.
     */
    private void chb_whole_wordItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_chb_whole_wordItemStateChanged
        searchSettings.setMatchWholeWord(chb_whole_word.isSelected());
    }//GEN-LAST:event_chb_whole_wordItemStateChanged

    /**
     * Writes the page option, then re-checks that some category is still selected.
     */
    private void chb_search_in_pagesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chb_search_in_pagesActionPerformed
        searchSettings.setPageSearch(chb_search_in_pages.isSelected());
        checkSearchSettingsValid();
    }//GEN-LAST:event_chb_search_in_pagesActionPerformed

    private void chb_search_in_vkbActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chb_search_in_vkbActionPerformed
        searchSettings.setVkbSearch(chb_search_in_vkb.isSelected());
        checkSearchSettingsValid();
    }//GEN-LAST:event_chb_search_in_vkbActionPerformed

    private void chb_search_in_comActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chb_search_in_comActionPerformed
        searchSettings.setCommSearch(chb_search_in_com.isSelected());
        checkSearchSettingsValid();
    }//GEN-LAST:event_chb_search_in_comActionPerformed

    private void chb_search_in_jsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chb_search_in_jsActionPerformed
        searchSettings.setJsSearch(chb_search_in_js.isSelected());
        checkSearchSettingsValid();
    }//GEN-LAST:event_chb_search_in_jsActionPerformed

    /**
     * Only SELECTED events act: the new item becomes the single entry of projectList, and a null
     * item leaves the list empty. DESELECTED events leave projectList alone, and the search button
     * state is not re-evaluated here.
     */
    private void cmb_projectsItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cmb_projectsItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            projectList.clear();
            if (evt.getItem() != null) {
                projectList.add((DmProjekt) evt.getItem());
            }
        }
    }//GEN-LAST:event_cmb_projectsItemStateChanged

    /**
     * Collapse and expand form a pair in which one stays selected. Selecting collapse collapses
     * the tree and deselects expand; deselecting collapse selects expand, whose handler then
     * expands the tree. The nested setSelected calls end because setting a toggle to its current
     * state fires no item event.
     */
    private void btn_collapseItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_btn_collapseItemStateChanged
        if (btn_collapse.getModel().isSelected()) {
            expandTree(false);
            btn_expand.setSelected(false);
        } else {
            btn_expand.setSelected(true);
        }
    }//GEN-LAST:event_btn_collapseItemStateChanged

    /**
     * Mirrors btn_collapseItemStateChanged with the roles swapped. updateTree expands the tree
     * whichever of the two is selected.
     */
    private void btn_expandItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_btn_expandItemStateChanged
        if (btn_expand.getModel().isSelected()) {
            expandTree(true);
            btn_collapse.setSelected(false);
        } else {
            btn_collapse.setSelected(true);
        }
    }//GEN-LAST:event_btn_expandItemStateChanged

    /**
     * Pushes the toggle to the manager first, then asks each result's node to rebuild its
     * children; results without a node are skipped.
     */
    private void btn_show_property_resultsItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_btn_show_property_resultsItemStateChanged
        saveGUISettings();
        for (DmSearchResultObject currentObject : findUsageManager.getFindUsageObjects().getObjectList()) {
            AbstractBaseNode searchNode = currentObject.getFindUsageNode();
            if (searchNode != null) {
                searchNode.updateChildren();
            }
        }
    }//GEN-LAST:event_btn_show_property_resultsItemStateChanged

    /**
     * Tree and list view form a pair like expand and collapse. Selecting tree view turns list mode
     * off, redisplays the stored ProjektNode without rebuilding it, and deselects list view. The
     * list handler's else branch then only re-selects tree view, which is already selected.
     */
    private void btn_tree_viewItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_btn_tree_viewItemStateChanged
        getTreeView().setIsListView(!btn_tree_view.getModel().isSelected());
        if (btn_tree_view.getModel().isSelected()) {
            getTreeView().setIsListView(false);
            displaySearchFinished(false, null);
            btn_list_view.setSelected(false);
        } else {
            btn_list_view.setSelected(true);
        }
    }//GEN-LAST:event_btn_tree_viewItemStateChanged

    /**
     * Selecting list view turns list mode on and redisplays the stored node. Deselecting it
     * selects tree view, whose handler then does the redisplay.
     */
    private void btn_list_viewItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_btn_list_viewItemStateChanged
        getTreeView().setIsListView(btn_list_view.getModel().isSelected());
        if (btn_list_view.getModel().isSelected()) {
            displaySearchFinished(false, null);
            btn_tree_view.setSelected(false);
        } else {
            btn_tree_view.setSelected(true);
        }
    }//GEN-LAST:event_btn_list_viewItemStateChanged

    /**
     * Moves through the results in the view; the second argument is false here and true for the
     * next-result button.
     */
    private void btn_previous_resultActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btn_previous_resultActionPerformed
        getTreeView().setNextSearchResultNode(false, false);
    }//GEN-LAST:event_btn_previous_resultActionPerformed

    private void btn_next_resultActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btn_next_resultActionPerformed
        getTreeView().setNextSearchResultNode(false, true);
    }//GEN-LAST:event_btn_next_resultActionPerformed

    private void chb_search_only_in_opened_componentsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chb_search_only_in_opened_componentsActionPerformed
    }//GEN-LAST:event_chb_search_only_in_opened_componentsActionPerformed

    /**
     * As an item handler, this also runs when settingsChanged sets the box.
     */
    private void chb_match_property_nameItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_chb_match_property_nameItemStateChanged
        searchSettings.setMatchPropertyNameExactly(chb_match_property_name.isSelected());
    }//GEN-LAST:event_chb_match_property_nameItemStateChanged

    /**
     * Re-evaluates the search button when a history entry is picked from the list.
     */
    private void txt_searchItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_txt_searchItemStateChanged
        enableSearchButton();
    }//GEN-LAST:event_txt_searchItemStateChanged

    /**
     * Example: selecting the box writes openTC true, then unchecks and disables all five category
     * boxes and writes false for each. Deselecting it re-enables them and writes true for each, so
     * earlier individual choices are lost. The values are written explicitly because setSelected
     * does not fire the category ActionListeners. The final check passes in both directions.
     */
    private void chb_search_only_in_opened_componentsItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_chb_search_only_in_opened_componentsItemStateChanged
        final boolean isSelected = chb_search_only_in_opened_components.isSelected();
        searchSettings.setOpenTCSearch(isSelected);
        // disable checkboxes for page, alarm, comm, vkb, js search
        chb_search_in_pages.setEnabled(!isSelected);
        chb_search_in_alarms.setEnabled(!isSelected);
        chb_search_in_com.setEnabled(!isSelected);
        chb_search_in_vkb.setEnabled(!isSelected);
        chb_search_in_js.setEnabled(!isSelected);
        // set defaults if search only in opened components is enabled
        chb_search_in_pages.setSelected(!isSelected);
        searchSettings.setPageSearch(!isSelected);
        chb_search_in_alarms.setSelected(!isSelected);
        searchSettings.setAlarmSearch(!isSelected);
        chb_search_in_com.setSelected(!isSelected);
        searchSettings.setCommSearch(!isSelected);
        chb_search_in_vkb.setSelected(!isSelected);
        searchSettings.setVkbSearch(!isSelected);
        chb_search_in_js.setSelected(!isSelected);
        searchSettings.setJsSearch(!isSelected);
        checkSearchSettingsValid();
    }//GEN-LAST:event_chb_search_only_in_opened_componentsItemStateChanged

    /**
     * Opens a new help dialog on every click, placed relative to the main application window.
     */
    private void btn_helpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btn_helpActionPerformed
        final SearchHelpDlg helpDlg = new SearchHelpDlg(UIUtils.getRCPMainWindow(), false);
        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), helpDlg);
        helpDlg.setVisible(true);
    }//GEN-LAST:event_btn_helpActionPerformed

    /**
     * Valid when at least one of the six boxes, opened-components included, is selected. Here the
     * result only drives the warning label; the search button is left as it is. Example: with
     * opened-components off, unchecking the last checked category box shows the warning.
     */
    private boolean checkSearchSettingsValid() {
        boolean valid = true;
        if (!chb_search_only_in_opened_components.isSelected()
            && !chb_search_in_pages.isSelected()
            && !chb_search_in_alarms.isSelected()
            && !chb_search_in_com.isSelected()
            && !chb_search_in_vkb.isSelected()
            && !chb_search_in_js.isSelected()) {
            valid = false;
        }
        showSearchErrorMessage(!valid, "Please select at least one checkbox!");
        return valid;
    }

    private void showSearchErrorMessage(boolean showError, String message) {
        if (showError) {
            lbl_checkbox_warning.setText(message);
        } else {
            lbl_checkbox_warning.setText(" ");
        }
        lbl_checkbox_warning.setVisible(showError);
    }

    void writeProperties(java.util.Properties p) {
    }

    void readProperties(java.util.Properties p) {
    }
}
