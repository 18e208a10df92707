/*
 * Provides the base window for a browsable library of graphic files grouped into category tabs,
 * leaving category and element creation, loading, refreshing and counting to subclasses. The first
 * time the component is shown, it counts the graphics, hides itself and runs the subclass init
 * under a progress handle sized to that count. It then shows itself again on the Swing thread
 * together with a hint dialog. categoryPanels is the shared registry of tabs by name; the Search
 * and Favourites tabs live in it too but are skipped whenever the search index or element cache is
 * built from the ordinary tabs. Favourites persist as a semicolon-joined path string in the
 * preferences.
 */
package org.dorvavik.core.gui.graphicLibrary;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.BaseProgressUtils;
import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.Cancellable;
import org.openide.windows.TopComponent;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.utilities.search.LuceneFileSearch;
import org.dorvavik.utilities.ui.progress.ProgressUtils;

public abstract class GraphicLibraryTopComponent extends TopComponent {

    ////////////////////////////////////////////////////////////////////////////////////////////
    // STATICS
    ////////////////////////////////////////////////////////////////////////////////////////////
    protected static final String SEARCH_TAB_NAME = "Search";
    /**
     * The tab names serve both as keys in categoryPanels and as the category path that marks a
     * panel as special; getTabIndexForName compares them against trimmed tab titles.
     */
    protected static final String FAVOURITES_TAB_NAME = "Favourites";
    protected static final Color BORDER_HIGHLIGHT_COLOR = Color.BLACK;
    protected static final Color LIBRARY_BACKGROUND_COLOR = new Color(242, 242, 242);
    protected static final String PROGRESS_TASK_LOADING_TEXT = "Loading Library";
    protected static final String PROGRESS_TASK_REFRESH_TEXT = "Refresh Library";
    /**
     * Appended to the loading text only for the modal dialog text, giving "Loading Library -
     * Please wait".
     */
    protected static final String PROGRESS_TASK_PLEASE_WAIT_TEXT = " - Please wait";
    protected static final String GRAPHIC_NOT_EXIST = "The selected image does not exist on the filesystem.";
    protected static final String PLEASE_REFRESH = "Please refresh the library.";
    ////////////////////////////////////////////////////////////////////////////////////////////
    // STATIC FIELDS
    ////////////////////////////////////////////////////////////////////////////////////////////
    private static int THUMBNAIL_DEFAULT_SIZE = 60;
    ////////////////////////////////////////////////////////////////////////////////////////////
    // FIELDS
    ////////////////////////////////////////////////////////////////////////////////////////////
    protected HashMap<String, CategoryPanel<GraphicElement>> categoryPanels =
            new HashMap<String, CategoryPanel<GraphicElement>>();
    /**
     * Set only after init has returned inside the load task; it guards the componentShown handler
     * so the library loads once per component.
     */
    protected boolean initLibrary = false;
    protected int categoryGraphicCount = 0;
    /**
     * Filled by the subclass countTotalGraphics and used as the number of work units when the
     * progress handle is started.
     */
    protected int totalGraphicCount = 0;
    /**
     * Rebuilt from scratch by refreshSearchIndex; as a set, a file shown in two normal tabs is
     * indexed once.
     */
    protected HashSet<File> searchIndexContent = new HashSet<File>();
    /**
     * Filled from preferences by readFavouriteGraphicPreferences; File equality is path based, so
     * repeated path tokens collapse into one entry.
     */
    protected HashSet<File> favouriteGraphics = new HashSet<File>();
    protected LuceneFileSearch fileSearch = new LuceneFileSearch();
    /**
     * Created inside the load task and closed by its own cancel callback; any progress reported
     * during init is measured against totalGraphicCount.
     */
    protected ProgressHandle progressHandle;
    protected int lastTabIndex = 0;
    protected Transferable transferable;
    /**
     * Starts at 60 and is replaced by zoomLibrary just before the library is rebuilt.
     */
    protected int thumbnailSize = THUMBNAIL_DEFAULT_SIZE;

    public boolean isInitLibrary() {
        return initLibrary;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////////////////////
    protected GraphicLibraryTopComponent() {
        // Loading is deferred until the component is first shown rather than done in the
        // constructor.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                super.componentShown(e);
                // lade nur einmal beim Anzeigen der Komponente
                if (!initLibrary) {
                    // zähle alle Bilder die geladen werden
                    countTotalGraphics();
                    // verstecke die Komponente während des Ladens
                    setVisible(false);
                    // Copied into a final local so the lambda below can capture it.
                    final String taskDescription = PROGRESS_TASK_LOADING_TEXT;
                    // Runs under a modal progress dialog while the component stays hidden, so
                    // half-built tabs are never painted.
                    Runnable loadLibraryTask = () -> {
                        progressHandle = ProgressUtils.createHandle(taskDescription,
                                new Cancellable() {
                                    @Override
                                    public boolean cancel() {
                                        // Cancelling only closes the handle and accepts the
                                        // cancel. Nothing here stops init, which still runs to the
                                        // end and sets initLibrary.
                                        progressHandle.close();
                                        return true;
                                    }
                                });
                        // totalGraphicCount must already be set at this point, which is why
                        // countTotalGraphics is called before the task is built.
                        progressHandle.start(totalGraphicCount);
                        init();
                        progressHandle.finish();
                        // initialisieren war erfolgreich
                        initLibrary = true;

                        // Visibility and dialog changes are handed to the event dispatch thread
                        // because the task may run off it.
                        SwingUtilities.invokeLater(() -> {
                            // nun die Library anzeigen
                            setVisible(true);
                            showHintDialog();
                        });
                    };
                    final String offlineTaskDescription =
                            PROGRESS_TASK_LOADING_TEXT + PROGRESS_TASK_PLEASE_WAIT_TEXT;
                    // Blocks with the "Please wait" dialog until loadLibraryTask has finished.
                    BaseProgressUtils.showProgressDialogAndRun(loadLibraryTask, offlineTaskDescription);
                }
            }
        });
    }

    /**
     * The tab is identified by its category path, not its position, so any panel whose path is
     * exactly "Search" is treated as the search tab.
     */
    protected boolean isSearchTab(CategoryPanel<GraphicElement> categoryPanel) {
        return categoryPanel.getCategoryPath().equals(SEARCH_TAB_NAME);
    }

    protected boolean isFavouritesTab(CategoryPanel<GraphicElement> categoryPanel) {
        return categoryPanel.getCategoryPath().equals(FAVOURITES_TAB_NAME);
    }

    protected boolean isSearchOrFavouritesTab(CategoryPanel<GraphicElement> categoryPanel) {
        return isSearchTab(categoryPanel) || isFavouritesTab(categoryPanel);
    }

    //MEMO: Muss in der Subklasse implementiert werden
    protected abstract boolean addGraphicCategory(String categoryName);
    //MEMO: Muss in der Subklasse implementiert werden

    protected abstract void addGraphic(File graphicFile, CategoryPanel<GraphicElement> categoryPanel,
                                       boolean useCache, boolean favourite);

    /**
     * Empty text removes the Search tab and its registry entry. Non-empty text runs the index
     * search and, when there are hits, creates or clears the Search tab, adds each hit as a
     * non-favourite element and selects the tab. A search with no hits leaves any earlier Search
     * tab untouched; searchText must not be null.
     */
    protected void initSearchGraphics(String searchText, JTabbedPane tabbedPane, boolean useCache) {

        if (searchText.isEmpty()) {
            if (categoryPanels.get(SEARCH_TAB_NAME) != null) {
                // suche den Suchtab Index
                int searchTabIndex = getTabIndexForName(tabbedPane, SEARCH_TAB_NAME);
                // The registry entry is dropped only when the tab was found in the pane; otherwise
                // both are left as they are.
                if (searchTabIndex > -1) {
                    // wenn der Index gefunden wurde, dann lösche diesen Tab
                    tabbedPane.removeTabAt(searchTabIndex);
                    categoryPanels.remove(SEARCH_TAB_NAME);
                }
            }
        } else {
            // führe nun die Suche aus und füge alle gefundenen Suchelemente dem Suchtab hinzu
            ArrayList<File> result = fileSearch.search(searchText);
            // With zero results nothing changes, so the previous result tab keeps showing.
            if (result.size() > 0) {
                // füge den neuen Tab für das Suchergebnis bei, falls noch keiner existiert
                JPanel searchPanel = categoryPanels.get(SEARCH_TAB_NAME);
                // The lines below read the panel back from categoryPanels, so addGraphicCategory
                // must register it under SEARCH_TAB_NAME.
                if (searchPanel == null) {
                    addGraphicCategory(SEARCH_TAB_NAME);
                } else {
                    // bereinige den Suchtab
                    searchPanel.removeAll();
                }
                // Search hits are added with the caller's cache flag and never flagged as
                // favourites.
                for (File currentSearchImageFile : result) {
                    addGraphic(currentSearchImageFile, categoryPanels.get(SEARCH_TAB_NAME),
                            useCache, false);
                }
                // Revalidate and repaint run once after the bulk additions so the layout picks up
                // all new labels.
                categoryPanels.get(SEARCH_TAB_NAME).revalidate();
                categoryPanels.get(SEARCH_TAB_NAME).repaint();
                // aktiviere nun den Tab bei dem Ergebis angezeigt werden soll
                tabbedPane.setSelectedIndex(getTabIndexForName(tabbedPane, SEARCH_TAB_NAME));
            }
        }
    }

    /**
     * Adds every stored favourite that still exists on disk to the Favourites tab. The tab is
     * created only when the first existing file is met, so no tab appears if none exist. Missing
     * files are skipped without a message, and elements are added without cache and without the
     * favourite flag.
     */
    protected void initFavouriteGraphics() {
        for (File currentSymbolFile : favouriteGraphics) {
            if (currentSymbolFile.exists()) {
                // füge den neuen Tab für die Favouriten bei, sollte schon ein Tab existieren, dann ändert sich nichts
                JPanel favouritesPanel = categoryPanels.get(FAVOURITES_TAB_NAME);
                if (favouritesPanel == null) {
                    addGraphicCategory(FAVOURITES_TAB_NAME);
                }
                addGraphic(currentSymbolFile, categoryPanels.get(FAVOURITES_TAB_NAME), false, false);
                categoryPanels.get(FAVOURITES_TAB_NAME).revalidate();
                categoryPanels.get(FAVOURITES_TAB_NAME).repaint();
            }
        }
    }

    /**
     * Performs a linear scan of tab titles, trimmed so that padded titles still match, and returns
     * the first match or -1. For titles [Arrows, " Search "] and name "Search", it returns 1.
     */
    protected int getTabIndexForName(JTabbedPane tabbedPane, String tabName) {
        // suche den gefragten Tab in der Tabbar
        int tabIndex = -1;
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            if (tabbedPane.getTitleAt(i).trim().equals(tabName)) {
                tabIndex = i;
                break;
            }
        }
        return tabIndex;
    }

    /**
     * Looks up an already built element for a file by absolute path in the normal tabs only, so
     * copies in Search or Favourites never count as cache. It returns null when nothing matches.
     * The break ends only the scan of the current panel, so if several panels hold the file, the
     * match from the last panel visited in HashMap order is returned.
     */
    protected GraphicElement getCachedGraphicElement(File graphicElementFile) {
        // finde das gesuchte graphicElement im Cache
        GraphicElement cachedGraphicElement = null;
        for (Map.Entry<String, CategoryPanel<GraphicElement>> currentCategoryPanel
                : categoryPanels.entrySet()) {
            if (!isSearchOrFavouritesTab(currentCategoryPanel.getValue())) {
                for (GraphicElement currentGraphicElement : currentCategoryPanel.getValue()
                        .getElements()) {
                    if (currentGraphicElement.getFile().getAbsolutePath()
                            .equals(graphicElementFile.getAbsolutePath())) {
                        cachedGraphicElement = currentGraphicElement;
                        break;
                    }
                }
            }
        }
        return cachedGraphicElement;
    }

    /**
     * Returns true when the file exists. Otherwise it shows a modal error parented to this
     * component and returns false, so callers can abort the action.
     */
    protected final boolean checkGraphicExist(File graphicFile) {
        //MErken ob das gewaehlte Elemente ueberhaupt existiert!
        //Es ist möglich, dass die Library noch nicht aktualisiert wurde
        //Der User kann diese über das Refresh Icon neu laden
        boolean graphicExist = false;
        if (graphicFile.exists()) {
            graphicExist = true;
        } else {
            // The message is the two sentences followed by the absolute path on its own line.
            JOptionPane.showMessageDialog(this, GRAPHIC_NOT_EXIST + " " + PLEASE_REFRESH + "\n"
                    + graphicFile.getAbsolutePath(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        return graphicExist;
    }

    /**
     * Collects the files of every normal tab into the cleared set and hands it to the Lucene
     * search as the new index. Search and Favourites panels are left out so results never point at
     * their copies.
     */
    protected final void refreshSearchIndex() {
        searchIndexContent.clear();
        for (Map.Entry<String, CategoryPanel<GraphicElement>> currentCategoryPanel : categoryPanels.entrySet()) {
            // sammle alle Bilder, ausser die der Favouriten und der Suchergebnisse,
            // und benutze diese Liste für den FileSearch
            if (!isSearchOrFavouritesTab(currentCategoryPanel.getValue())) {
                for (GraphicElement currentGraphicElement : currentCategoryPanel.getValue()
                        .getElements()) {
                    searchIndexContent.add(currentGraphicElement.getFile());
                }
            }
        }
        // lade nun alle Bilder die in den normalen Tabs angezeigt werden in den Suchdienst
        fileSearch.createSearchIndex(searchIndexContent);
    }

    /**
     * The value becomes the new thumbnail size, for example 90 instead of the default 60, and
     * refreshLibrary then rebuilds the library with it.
     */
    protected final void zoomLibrary(int value) {
        // die Library wird mit dem neuen Zoomwert neu geladen
        thumbnailSize = value;
        refreshLibrary();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // ABSTRACT METHODS
    ////////////////////////////////////////////////////////////////////////////////////////////
    protected abstract void init();

    protected abstract void refreshLibrary();

    protected abstract void countTotalGraphics();

    protected abstract void showHintDialog();

    protected abstract void clearMultiSelection();

    /**
     * StringTokenizer skips empty tokens, so "a.png;;b.png;" yields two files and an unset key,
     * which defaults to "", yields none. Files are added to the existing set without clearing it
     * first.
     */
    protected void readFavouriteGraphicPreferences(String preferences) {
        final String symbolFavouritesValue = DorvavikPreferences.getString(preferences, "");
        //sein String nun in die einzelnen Textmarken zerlegen, nach den Semikolon Zeichen
        StringTokenizer st = new StringTokenizer(symbolFavouritesValue, ";");
        while (st.hasMoreTokens()) {
            final String currentSymbolTmp = st.nextToken();
            //fuege nun das tmp symbol zurueck zu der symbol liste
            favouriteGraphics.add(new File(currentSymbolTmp));
        }
    }

    /**
     * Adding appends "path;" to the stored string, so a path already present is appended again.
     * Removing deletes every occurrence of "path;": "/x/a.png;/x/b.png;" minus /x/a.png becomes
     * "/x/b.png;".
     */
    protected void writeFavouriteGraphicPreferences(String preferences, File imageFile,
                                                    boolean add) {
        // hole dir die gespeicherten Pfade aus den Dorvavik Einstellungen
        final String symbolFavouritesValue = DorvavikPreferences.getString(preferences, "");
        // haenge den Pfad an oder entferne ihn
        if (add) {
            DorvavikPreferences.setString(preferences, symbolFavouritesValue + imageFile
                    .getAbsolutePath() + ";");
        } else {
            //entferne diesen Wert aus dem Pfad String
            DorvavikPreferences.setString(preferences, (symbolFavouritesValue.replace(imageFile
                    .getAbsolutePath() + ";", "")));
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // INNER CLASS CategoryPanel
    ////////////////////////////////////////////////////////////////////////////////////////////
    protected final class CategoryPanel<T extends JComponent> extends JPanel {

        /**
         * The registry name, and the only thing isSearchTab and isFavouritesTab look at.
         */
        private String categoryPath;
        /**
         * Kept in step with the Swing children so callers can iterate typed elements; use the add
         * and remove methods below so both change together.
         */
        private ArrayList<T> elements;

        /**
         * Each panel clears the multi-selection on mouse release unless Ctrl is held.
         */
        protected CategoryPanel(final String categoryPath) {
            this.categoryPath = categoryPath;
            this.elements = new ArrayList<>();
            this.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    super.mouseReleased(e);
                    // The test needs Ctrl to be the only modifier, so Ctrl+Shift does not equal
                    // CTRL_DOWN_MASK and still clears the selection.
                    if (e.getModifiersEx() != MouseEvent.CTRL_DOWN_MASK) {
                        clearMultiSelection();
                    }
                }
            });
        }

        public String getCategoryPath() {
            return categoryPath;
        }

        public ArrayList<T> getElements() {
            return elements;
        }

        /**
         * Adds the element both as a visible child and to the typed list.
         */
        public void addElement(T element) {
            this.add(element);
            this.elements.add(element);
        }

        /**
         * The element is removed from the layout and from the list; because JLabel keeps identity
         * equality, only this exact instance is removed from the list.
         */
        public void removeElement(T element) {
            this.remove(element);
            this.elements.remove(element);
        }

        /**
         * Empties both the visible children and the typed list.
         */
        public void removeAllElements() {
            this.removeAll();
            this.elements.clear();
        }
    }

    /**
     * A thumbnail label for one file that registers itself as a copy-only drag source. Every drag
     * callback in this class does nothing.
     */
    protected class GraphicElement extends JLabel implements DragGestureListener, DragSourceListener {

        protected File file;
        protected ImageIcon thumbnail;
        /**
         * The stored dimension that getSize returns in place of the component's laid-out bounds.
         */
        protected Dimension size;
        protected boolean selected;

        /**
         * Builds an element with an empty path, a blank icon and a zero dimension.
         */
        protected GraphicElement() {
            this(new File(""), new ImageIcon(), new Dimension());
        }

        protected GraphicElement(File file, ImageIcon thumbnail, Dimension size) {
            super(thumbnail);
            this.file = file;
            this.thumbnail = thumbnail;
            this.size = size;
            // Registers the drag gesture recognizer and resets the selection flag.
            init();
        }

        /**
         * The copy shares the same File, ImageIcon and Dimension objects as the source. selected
         * is assigned after this(...) because init resets it to false.
         */
        protected GraphicElement(GraphicElement other) {
            this(other.getFile(), other.getThumbnail(), other.getSize());
            this.selected = other.selected;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public ImageIcon getThumbnail() {
            return thumbnail;
        }

        /**
         * Overrides Component.getSize, so callers get the stored size field rather than the
         * current on-screen size.
         */
        @Override
        public Dimension getSize() {
            return size;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Each element gets its own DragSource; the default recognizer reports gestures back to
         * this element for copy actions only.
         */
        private void init() {
            DragSource dragSource = new DragSource();
            dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY,
                    this);
            this.selected = false;
        }

        /**
         * A recognized gesture starts no drag here, so nothing is transferred.
         */
        @Override
        public void dragGestureRecognized(DragGestureEvent dge) {
            //nothing to do
        }

        @Override
        public void dragEnter(DragSourceDragEvent dsde) {
            //nothing to do
        }

        @Override
        public void dragOver(DragSourceDragEvent dsde) {
            //nothing to do
        }

        @Override
        public void dropActionChanged(DragSourceDragEvent dsde) {
            //nothing to do
        }

        @Override
        public void dragExit(DragSourceEvent dse) {
            //nothing to do
        }

        @Override
        public void dragDropEnd(DragSourceDropEvent dsde) {
            //nothing to do
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Generated by the Form Editor.
    ////////////////////////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // The form-editor layout gives an empty area with a preferred size of 400 by 300 that can
        // stretch without limit in both directions.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap
                (0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0,
                300, Short.MAX_VALUE));
    }// </editor-fold>
}
