/*
 * Shows the SVG symbols found in three fixed folders under the roaming extracted-components
 * directory, one tab of thumbnails per folder, together with a search field, a zoom slider, four
 * blend-colour swatches and a symbol-size field. init builds the categories and search index, then
 * loads favourites, colours and size from DorvavikPreferences. refreshLibrary rebuilds every tab
 * under a progress dialog, and the license listener calls it. Each thumbnail is a SymbolElement.
 * It highlights on hover, records itself as the selection when pressed and offers a favourites
 * popup. When dragged, it packs its file, the four colours and the last valid size into a
 * SymbolLibraryTransferableData. The category panels, search index content, thumbnail size and
 * progress counters are state shared with the GraphicLibraryTopComponent base class.
 */
package org.dorvavik.core.gui.graphicLibrary;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.netbeans.api.progress.BaseProgressUtils;
import org.openide.util.Cancellable;
import org.openide.windows.TopComponent;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.gui.graphicLibrary.dnd.SymbolLibraryTransferableData;
import org.dorvavik.core.gui.layoutmanager.WrapLayout;
import org.dorvavik.core.license.LicenseListener;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.utilities.MyColorChooser;
import org.dorvavik.utilities.documents.RegexConstraintDocument;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.progress.ProgressUtils;

/**
 * Registered with the NetBeans window system under a fixed ID, with PERSISTENCE_ALWAYS, so the
 * window system persists this component whether it is open or closed.
 */
@TopComponent.Description(
        preferredID = "SymbolLibraryTopComponent",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public final class SymbolLibraryTopComponent extends GraphicLibraryTopComponent {

    /**
     * Root of the symbol tree. countTotalGraphics scans every subfolder of it, while
     * initAllCategories loads only the three folders listed in SYMBOLS_FOLDERS.
     */
    private static final String SYMBOLS_ROOT_PATH = ArchiveInstall.getRoamingExtractedComponentsFolder() + File.separator + "symbols";
    private static final String SYMBOLS_ISO7000_FOLDER_PATH = SymbolLibraryTopComponent.SYMBOLS_ROOT_PATH + File.separator + "ISO 7000";
    private static final String SYMBOLS_MATERIAL_FOLDER_PATH = SymbolLibraryTopComponent.SYMBOLS_ROOT_PATH + File.separator + "Material";
    private static final String SYMBOLS_REMIX_FOLDER_PATH = SymbolLibraryTopComponent.SYMBOLS_ROOT_PATH + File.separator + "Remix";
    /**
     * Fixed tab order. initAllCategories walks this array in order, so the tabs appear as ISO
     * 7000, Material and Remix, each only if its folder exists on disk.
     */
    private static final String[] SYMBOLS_FOLDERS = {
        SymbolLibraryTopComponent.SYMBOLS_ISO7000_FOLDER_PATH,
        SymbolLibraryTopComponent.SYMBOLS_MATERIAL_FOLDER_PATH,
        SymbolLibraryTopComponent.SYMBOLS_REMIX_FOLDER_PATH
    };
    /**
     * Inclusive bounds that the focus-lost handler applies to a typed symbol size. The upper bound
     * is Short.MAX_VALUE, which is 32767.
     */
    private static final int SYMBOL_SIZE_MIN_VALUE = 10;
    private static final int SYMBOL_SIZE_MAX_VALUE = Short.MAX_VALUE;
    /**
     * Fallback width and height used when no size preference has been stored yet.
     */
    private static int DEFAULT_SYMBOL_SIZE_ON_SCENE = 100;
    /**
     * Element that last received a mouse press. The drag handler reads its file when it builds the
     * transferable, so it must be set before a drag starts.
     */
    private SymbolElement selectedGraphic;
    /**
     * Four colours chosen through the swatch buttons and persisted as integer RGB values. All four
     * go into each drag's transferable, and only the first is also applied to the SVG when a drag
     * starts.
     */
    private Color symbolBlendColor1st;
    private Color symbolBlendColor2nd;
    private Color symbolBlendColor3rd;
    private Color symbolBlendColor4th;
    /**
     * Size as the user types it. It is updated on each key release whenever the text parses,
     * before any range check.
     */
    private Dimension symbolSize;
    /**
     * Size that passed the range check on focus loss. This value, not symbolSize, goes into the
     * transferable and is put back into the text field when the input is empty or out of range.
     */
    private Dimension lastValidSymbolSize;
    /**
     * Kept in a field so the listener object registered with the license handler stays reachable
     * from this component.
     */
    private LicenseListener licenseListener;
    // Variables declaration - do not modify
    private javax.swing.JButton btnBlendColor1;
    private javax.swing.JButton btnBlendColor2;
    private javax.swing.JButton btnBlendColor3;
    private javax.swing.JButton btnBlendColor4;
    private javax.swing.JLabel lblSearch;
    /**
     * Zoom slider. Its value is handed to zoomLibrary only once the user stops adjusting it.
     */
    private javax.swing.JSlider sliZoom;
    /**
     * Holds one tab per category path. Each tab title is the last segment of its path.
     */
    private javax.swing.JTabbedPane tabCategories;
    private javax.swing.JTextField txtSearch;
    /**
     * Width and height are both taken from the one number typed here.
     */
    private javax.swing.JTextField txtSymbolSize;
    // End of variables declaration//GEN-END:variables

    public SymbolLibraryTopComponent() {
        initComponents();
        setName(Bundle.CTL_SymbolLibraryTopComponent());
        setToolTipText(Bundle.HINT_SymbolLibraryTopComponent());

        // None of the category, colour or size state is loaded in the constructor; init fills it
        // later.
        this.selectedGraphic = null;
        this.transferable = null;
        // Placeholders so both size fields are non-null before readSymbolSizePreferences fills
        // them.
        this.symbolSize = new Dimension();
        this.lastValidSymbolSize = new Dimension();
        // Ignores the isActive flag and asks the license handler for its current state. The whole
        // library is rebuilt only when the ISO symbol library is enabled.
        this.licenseListener = new LicenseListener() {
            @Override
            public void licenseActivated(boolean isActive) {
                if (LicenseHandlerImpl.getDefault().isISOSymbolLibraryEnabled()) {
                    refreshLibrary();
                }
            }
        };
        // Registered once per instance, at construction.
        LicenseHandlerImpl.getDefault().addLicenseListener(this.licenseListener);

    }

    /**
     * Opens the shared colour chooser seeded with the colour of swatch 1 to 4, then reads the
     * chooser's colour and stores it if it is a different object. Any other number skips the
     * dialog, but the buttons are still repainted and all four colours rewritten. All four colours
     * must be non-null before this runs, because writeSymbolBlendColorPreferences calls getRGB on
     * each. readSymbolBlendColorPreferences during init ensures this.
     */
    private void setBlendColor(final int symbolBlendColor) {
        switch (symbolBlendColor) {
            case 1: {
                MyColorChooser.getDefault().createDialog(this, true, true, this.symbolBlendColor1st);
                final Color selectedSymbolBlendColor = MyColorChooser.getDefault().getColor();
                // Compares references, so any distinct Color object returned replaces the field
                // even when its value is equal.
                if (selectedSymbolBlendColor != this.symbolBlendColor1st) {
                    this.symbolBlendColor1st = selectedSymbolBlendColor;
                }

                break;
            }
            case 2: {
                MyColorChooser.getDefault().createDialog(this, true, true, this.symbolBlendColor2nd);
                final Color selectedSymbolBlendColor = MyColorChooser.getDefault().getColor();
                if (selectedSymbolBlendColor != this.symbolBlendColor2nd) {
                    this.symbolBlendColor2nd = selectedSymbolBlendColor;
                }

                break;
            }
            case 3: {
                MyColorChooser.getDefault().createDialog(this, true, true, this.symbolBlendColor3rd);
                Color selectedSymbolBlendColor = MyColorChooser.getDefault().getColor();
                if (selectedSymbolBlendColor != this.symbolBlendColor3rd) {
                    this.symbolBlendColor3rd = selectedSymbolBlendColor;
                }

                break;
            }
            case 4: {
                MyColorChooser.getDefault().createDialog(this, true, true, this.symbolBlendColor4th);
                Color selectedSymbolBlendColor = MyColorChooser.getDefault().getColor();
                if (selectedSymbolBlendColor != this.symbolBlendColor4th) {
                    this.symbolBlendColor4th = selectedSymbolBlendColor;
                }

                break;
            }
            default: // do nothing
        }
        // Runs after every case, so each swatch click refreshes all four buttons and writes all
        // four colours to preferences.
        this.updateBtnBlendColor();
        this.writeSymbolBlendColorPreferences();
    }

    public void componentOpened() {
    }

    public void componentClosed() {
    }

    /**
     * Stores only a version marker in the window-system properties; no library state is saved
     * here.
     */
    void writeProperties(java.util.Properties p) {
        p.setProperty("version", "1.0");
    }

    /**
     * Reads back the version marker written by writeProperties; no other property is restored.
     */
    void readProperties(java.util.Properties p) {
        String version = p.getProperty("version");
    }

    /**
     * Order matters here. Categories and the search index are built first. Favourite files are
     * read before initFavouriteGraphics builds the Favourites tab from them. Colours and size are
     * loaded before the buttons and text field display them.
     */
    @Override
    protected void init() {
        this.initAllCategories();
        this.readFavouriteGraphicPreferences("SymbolLibraryFavourites");
        this.readSymbolBlendColorPreferences();
        this.readSymbolSizePreferences();
        this.initFavouriteGraphics();
        this.updateBtnBlendColor();
        this.updateTxtSymbolSize();
    }

    /**
     * Sets totalGraphicCount, the denominator of the progress text, by counting .svg files exactly
     * one level inside each subfolder of the root. Files in the root itself and in deeper folders
     * are not counted. Example: ISO 7000 holding 3 SVGs and 1 PNG plus Material holding 2 SVGs
     * gives 5. A missing root leaves the count at 0.
     */
    @Override
    protected void countTotalGraphics() {
        this.totalGraphicCount = 0;
        final File symbolRootDirectory = new File(SymbolLibraryTopComponent.SYMBOLS_ROOT_PATH);
        if (symbolRootDirectory.exists()) {
            final File[] categories = symbolRootDirectory.listFiles();
            for (File currentCategory : categories) {
                if (currentCategory.isDirectory()) { // only folders are categories
                    final File[] files = currentCategory.listFiles();
                    for (File currentFile : files) {
                        if (currentFile.getName().endsWith(".svg")) { // count only SVG graphics
                            this.totalGraphicCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates a scrollable tab and a CategoryPanel for a path not yet in categoryPanels and
     * returns true. A path already present returns false and changes nothing, so repeated calls
     * never duplicate tabs. The map key is the full path, while the tab title is only its last
     * segment. For example, .../symbols/Material becomes Material, and the key Favourites stays
     * Favourites.
     */
    @Override
    protected boolean addGraphicCategory(final String categoryPath) {
        boolean categoryAdded = false;
        if (!this.categoryPanels.containsKey(categoryPath)) {
            final JScrollPane scrollPane = new JScrollPane();
            // Unit step of 25 pixels for wheel and arrow scrolling through the thumbnails.
            scrollPane.getVerticalScrollBar().setUnitIncrement(25);
            scrollPane.setToolTipText(categoryPath);
            final CategoryPanel<GraphicElement> panel = new CategoryPanel<GraphicElement>(categoryPath);
            panel.setBackground(GraphicLibraryTopComponent.LIBRARY_BACKGROUND_COLOR);
            // WrapLayout with left alignment flows the thumbnails into rows that wrap at the panel
            // width.
            panel.setLayout(new WrapLayout(WrapLayout.LEFT));
            scrollPane.setViewportView(panel);

            this.categoryPanels.put(categoryPath, panel);
            this.tabCategories.addTab(new File(categoryPath).getName(), scrollPane);
            categoryAdded = true;
        }
        return categoryAdded;
    }

    /**
     * Has two paths. With useCache, a cached element for the file is copied into a new
     * SymbolElement, giving the copy its own popup and listeners. This path updates no counter,
     * progress or index, and a file with no cached element adds nothing. Without useCache, the
     * file is rendered to a thumbnailSize square, wrapped in a SymbolElement and added. If indexed
     * is set, the file also joins searchIndexContent for the next createSearchIndex call.
     */
    @Override
    protected void addGraphic(final File file, final CategoryPanel<GraphicElement> categoryPanel, final boolean useCache, final boolean indexed) {
        if (useCache) {
            final GraphicElement cachedGraphicElement = this.getCachedGraphicElement(file);
            if (cachedGraphicElement != null) {
                final GraphicElement copiedGraphicElement = new SymbolElement(cachedGraphicElement);
                categoryPanel.addElement(copiedGraphicElement);
            }
        } else {
            // Counted before conversion, so a file whose image comes back null still advances the
            // progress text, for example from "Symbols: 3 of 5" to "Symbols: 4 of 5".
            this.categoryGraphicCount++;
            ProgressUtils.setProgress(this.progressHandle, "Symbols: " + this.categoryGraphicCount + " of " + this.totalGraphicCount, this.totalGraphicCount, 0);
            final Image image = ImageUtils.convertSVGToImage(file, this.thumbnailSize, this.thumbnailSize);
            // A null image means neither an element nor an index entry is added for this file.
            if (image != null) {
                final SymbolElement symbol = new SymbolElement(file, new ImageIcon(image), new Dimension(this.thumbnailSize, this.thumbnailSize));
                categoryPanel.addElement(symbol);
                if (indexed) {
                    this.searchIndexContent.add(file);
                }
            }
        }
    }

    @Override
    protected void showHintDialog() {
    }

    @Override
    protected void clearMultiSelection() {
    }

    /**
     * Rebuilds every existing category in place. The total is recounted and the component hidden
     * on the calling thread. The rebuild then runs through
     * BaseProgressUtils.showProgressDialogAndRun, and setVisible(true) is queued with invokeLater
     * so it runs on the Swing event thread.
     */
    @Override
    protected void refreshLibrary() {
        this.categoryGraphicCount = 0;
        this.countTotalGraphics();
        this.setVisible(false);
        final String taskDescription = "Refresh Library";
        final Runnable refreshLibraryLibraryTask = () -> {
            // Remembers the selected tab so the rebuilt tab set reopens on the same index.
            this.lastTabIndex = this.tabCategories.getSelectedIndex();
            // The cancel callback closes the progress handle and returns true.
            this.progressHandle = ProgressUtils.createHandle(taskDescription, new Cancellable() {
                @Override
                public boolean cancel() {
                    SymbolLibraryTopComponent.this.progressHandle.close();
                    return true;
                }
            });
            this.progressHandle.start(this.totalGraphicCount);

            // Each panel is emptied and refilled through initSymbols, using its map key as the
            // folder path. categoryGraphicCount, reset to 0 at the top, climbs across all
            // categories toward totalGraphicCount.
            for (String currentCategoryPath : categoryPanels.keySet()) {
                final CategoryPanel<GraphicElement> currentCategoryPanel = categoryPanels.get(currentCategoryPath);
                currentCategoryPanel.removeAllElements();
                this.initSymbols(currentCategoryPath);
                currentCategoryPanel.revalidate();
                currentCategoryPanel.repaint();
            }
            // After the categories, the Favourites tab and the results for the current search text
            // are rebuilt. The search index is then recreated from searchIndexContent.
            this.initFavouriteGraphics();
            this.initSearchGraphics(this.txtSearch.getText(), this.tabCategories, false);
            this.fileSearch.createSearchIndex(this.searchIndexContent);
            // JTabbedPane accepts only an index that is still in range, or -1, here.
            this.tabCategories.setSelectedIndex(this.lastTabIndex);
            this.progressHandle.finish();
            SwingUtilities.invokeLater(() -> SymbolLibraryTopComponent.this.setVisible(true));
        };

        BaseProgressUtils.showProgressDialogAndRun(refreshLibraryLibraryTask, taskDescription + " - Please wait");
    }

    /**
     * Adds a tab and loads symbols only for those of the three fixed folders that exist, keyed by
     * absolute path. The search index is built once, after all folders are loaded.
     */
    private void initAllCategories() {
        for (String currentFolderPath : SymbolLibraryTopComponent.SYMBOLS_FOLDERS) {
            final File currentFolder = new File(currentFolderPath);
            if (currentFolder.exists()) {
                this.addGraphicCategory(currentFolder.getAbsolutePath());
                this.initSymbols(currentFolder.getAbsolutePath());
            }
        }
        this.fileSearch.createSearchIndex(this.searchIndexContent);
    }

    /**
     * Loads every entry of the folder in sorted order, rendering each with useCache off and
     * indexed on. Arrays.asList is a view over the array, so sorting the list sorts the array.
     * File ordering compares path names, so alarm.svg is added before bell.svg.
     */
    private void initSymbols(final String categoryPath) {
        final CategoryPanel<GraphicElement> categoryPanel = this.categoryPanels.get(categoryPath);
        final File symbolCategory = new File(categoryPath);
        if (symbolCategory.exists()) {
            final File[] symbols = symbolCategory.listFiles();
            final List<File> tmpSymbolList = Arrays.asList(symbols);
            Collections.sort(tmpSymbolList);
            for (File currentSymbol : tmpSymbolList) {
                this.addGraphic(currentSymbol, categoryPanel, false, true);
            }
        }
    }

    /**
     * Stores each colour under its own key as the ARGB int returned by getRGB.
     */
    private void writeSymbolBlendColorPreferences() {
        DorvavikPreferences.setInteger("SymbolLibraryBlendColor1st", this.symbolBlendColor1st.getRGB());
        DorvavikPreferences.setInteger("SymbolLibraryBlendColor2nd", this.symbolBlendColor2nd.getRGB());
        DorvavikPreferences.setInteger("SymbolLibraryBlendColor3rd", this.symbolBlendColor3rd.getRGB());
        DorvavikPreferences.setInteger("SymbolLibraryBlendColor4th", this.symbolBlendColor4th.getRGB());
    }

    /**
     * Defaults are black, yellow, red and green for swatches 1 to 4. new Color(int) ignores the
     * alpha byte, so every colour reads back fully opaque.
     */
    private void readSymbolBlendColorPreferences() {
        this.symbolBlendColor1st = new Color(DorvavikPreferences.getInteger("SymbolLibraryBlendColor1st", Color.BLACK.getRGB()));
        this.symbolBlendColor2nd = new Color(DorvavikPreferences.getInteger("SymbolLibraryBlendColor2nd", Color.YELLOW.getRGB()));
        this.symbolBlendColor3rd = new Color(DorvavikPreferences.getInteger("SymbolLibraryBlendColor3rd", Color.RED.getRGB()));
        this.symbolBlendColor4th = new Color(DorvavikPreferences.getInteger("SymbolLibraryBlendColor4th", Color.GREEN.getRGB()));
    }

    /**
     * Persists symbolSize. The focus-lost handler calls this only after the typed value passed the
     * range check.
     */
    private void writeSymbolSizePreferences() {
        DorvavikPreferences.setInteger("SymbolLibraryElementWidth", this.symbolSize.width);
        DorvavikPreferences.setInteger("SymbolLibraryElementHeight", this.symbolSize.height);
    }

    /**
     * Both dimensions default to DEFAULT_SYMBOL_SIZE_ON_SCENE, which is 100, when nothing is
     * stored.
     */
    private void readSymbolSizePreferences() {
        this.symbolSize.width = DorvavikPreferences.getInteger("SymbolLibraryElementWidth", SymbolLibraryTopComponent.DEFAULT_SYMBOL_SIZE_ON_SCENE);
        this.symbolSize.height = DorvavikPreferences.getInteger("SymbolLibraryElementHeight", SymbolLibraryTopComponent.DEFAULT_SYMBOL_SIZE_ON_SCENE);
        // From here both fields refer to one Dimension object, until the key handler replaces
        // symbolSize with a new one.
        this.lastValidSymbolSize = this.symbolSize;
    }

    /**
     * Shows only the width, because the input handlers set width and height to the same typed
     * number.
     */
    private void updateTxtSymbolSize() {
        this.txtSymbolSize.setText(String.valueOf(this.symbolSize.width));
    }

    /**
     * setContentAreaFilled(false) together with setOpaque(true) makes Swing paint the plain
     * background colour, so each button shows as a flat colour swatch instead of the
     * look-and-feel's button fill.
     */
    private void updateBtnBlendColor() {
// 1st Blend color
        this.btnBlendColor1.setBackground(this.symbolBlendColor1st);
        this.btnBlendColor1.setContentAreaFilled(false);
        this.btnBlendColor1.setOpaque(true);
// 2nd Blend color
        this.btnBlendColor2.setBackground(this.symbolBlendColor2nd);
        this.btnBlendColor2.setContentAreaFilled(false);
        this.btnBlendColor2.setOpaque(true);
// 3rd Blend color
        this.btnBlendColor3.setBackground(this.symbolBlendColor3rd);
        this.btnBlendColor3.setContentAreaFilled(false);
        this.btnBlendColor3.setOpaque(true);
// 4th Blend color
        this.btnBlendColor4.setBackground(this.symbolBlendColor4th);
        this.btnBlendColor4.setContentAreaFilled(false);
        this.btnBlendColor4.setOpaque(true);
    }

    // This method is called from within the constructor to
    // initialize the form.
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        tabCategories = new javax.swing.JTabbedPane();
        sliZoom = new javax.swing.JSlider();
        lblSearch = new javax.swing.JLabel();
        txtSearch = new javax.swing.JTextField();
        btnBlendColor1 = new javax.swing.JButton();
        btnBlendColor2 = new javax.swing.JButton();
        btnBlendColor3 = new javax.swing.JButton();
        btnBlendColor4 = new javax.swing.JButton();
        txtSymbolSize = new javax.swing.JTextField();
        // Installs a RegexConstraintDocument with the digit pattern [0-9]* before any text is set,
        // so the bundle text assigned later also goes through this document.
        txtSymbolSize.setDocument(new RegexConstraintDocument("[0-9]*"));

        sliZoom.setMajorTickSpacing(10);
        // Range 20 to JSlider's default maximum of 100, starting at 60, with ticks every 10.
        sliZoom.setMinimum(20);
        sliZoom.setMinorTickSpacing(10);
        sliZoom.setToolTipText(org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.sliZoom.toolTipText")); // NOI18N
        sliZoom.setValue(60);
        sliZoom.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sliZoomStateChanged(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(lblSearch, org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.lblSearch.text")); // NOI18N

        txtSearch.setText(org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.txtSearch.text")); // NOI18N
        txtSearch.setToolTipText(org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.txtSearch.toolTipText_1")); // NOI18N
        txtSearch.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtSearchKeyReleased(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(btnBlendColor1, org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.btnBlendColor1.text")); // NOI18N
        btnBlendColor1.setToolTipText(org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.btnBlendColor1.toolTipText")); // NOI18N
        btnBlendColor1.setPreferredSize(new java.awt.Dimension(20, 20));
        btnBlendColor1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBlendColor1ActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(btnBlendColor2, org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.btnBlendColor2.text")); // NOI18N
        btnBlendColor2.setToolTipText(org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.btnBlendColor2.toolTipText")); // NOI18N
        btnBlendColor2.setPreferredSize(new java.awt.Dimension(20, 20));
        btnBlendColor2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBlendColor2ActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(btnBlendColor3, org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.btnBlendColor3.text")); // NOI18N
        btnBlendColor3.setToolTipText(org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.btnBlendColor3.toolTipText")); // NOI18N
        btnBlendColor3.setPreferredSize(new java.awt.Dimension(20, 20));
        btnBlendColor3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBlendColor3ActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(btnBlendColor4, org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.btnBlendColor4.text")); // NOI18N
        btnBlendColor4.setToolTipText(org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.btnBlendColor4.toolTipText")); // NOI18N
        btnBlendColor4.setPreferredSize(new java.awt.Dimension(20, 20));
        btnBlendColor4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBlendColor4ActionPerformed(evt);
            }
        });

        txtSymbolSize.setText(org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.txtSymbolSize.text")); // NOI18N
        txtSymbolSize.setToolTipText(org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.txtSymbolSize.toolTipText")); // NOI18N
        txtSymbolSize.setPreferredSize(new java.awt.Dimension(60, 19));
        txtSymbolSize.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtSymbolSizeFocusLost(evt);
            }
        });
        txtSymbolSize.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtSymbolSizeKeyReleased(evt);
            }
        });

        // The category tabs take the spare height above a search row and a bottom row. The bottom
        // row holds the slider, the four swatches and the size field.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tabCategories)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(lblSearch)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtSearch))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(sliZoom, javax.swing.GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btnBlendColor1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnBlendColor2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnBlendColor3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnBlendColor4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtSymbolSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(tabCategories, javax.swing.GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblSearch)
                    .addComponent(txtSearch, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(sliZoom, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(btnBlendColor1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(btnBlendColor2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(btnBlendColor3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(btnBlendColor4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addComponent(txtSymbolSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(13, 13, 13))
        );

        btnBlendColor1.getAccessibleContext().setAccessibleDescription(org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.btnBlendColor1.AccessibleContext.accessibleDescription")); // NOI18N
        btnBlendColor2.getAccessibleContext().setAccessibleDescription(org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.btnBlendColor2.AccessibleContext.accessibleDescription")); // NOI18N
        btnBlendColor3.getAccessibleContext().setAccessibleDescription(org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.btnBlendColor3.AccessibleContext.accessibleDescription")); // NOI18N
        btnBlendColor4.getAccessibleContext().setAccessibleDescription(org.openide.util.NbBundle.getMessage(SymbolLibraryTopComponent.class, "SymbolLibraryTopComponent.btnBlendColor4.AccessibleContext.accessibleDescription")); // NOI18N
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Calls zoomLibrary only when the knob is released, not for each intermediate value while it
     * is dragged.
     */
    private void sliZoomStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_sliZoomStateChanged
        if (!this.sliZoom.getValueIsAdjusting()) {
            this.zoomLibrary(this.sliZoom.getValue());
        }
    }//GEN-LAST:event_sliZoomStateChanged

    /**
     * Re-runs the search with the full current text on every key release.
     */
    private void txtSearchKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtSearchKeyReleased
        this.initSearchGraphics(this.txtSearch.getText(), this.tabCategories, true);
    }//GEN-LAST:event_txtSearchKeyReleased

    /**
     * Each swatch button passes its own number, 1 to 4, to setBlendColor.
     */
    private void btnBlendColor1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBlendColor1ActionPerformed
        this.setBlendColor(1);
    }//GEN-LAST:event_btnBlendColor1ActionPerformed

    private void btnBlendColor2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBlendColor2ActionPerformed
        this.setBlendColor(2);
    }//GEN-LAST:event_btnBlendColor2ActionPerformed

    private void btnBlendColor3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBlendColor3ActionPerformed
        this.setBlendColor(3);
    }//GEN-LAST:event_btnBlendColor3ActionPerformed

    private void btnBlendColor4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBlendColor4ActionPerformed
        this.setBlendColor(4);
    }//GEN-LAST:event_btnBlendColor4ActionPerformed

    /**
     * On every key release, sets symbolSize to a square of the parsed value; an empty field leaves
     * it unchanged. A digit string above Integer.MAX_VALUE, such as 3000000000, still throws
     * NumberFormatException. That exception is logged and the previous size kept.
     */
    private void txtSymbolSizeKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtSymbolSizeKeyReleased
        if (!this.txtSymbolSize.getText().isEmpty()) {
            try {
                final int symbolSizeTmp = Integer.parseInt(this.txtSymbolSize.getText());
                this.symbolSize = new Dimension(symbolSizeTmp, symbolSizeTmp);
            } catch (NumberFormatException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }//GEN-LAST:event_txtSymbolSizeKeyReleased

    /**
     * Validates the field when it loses focus. Empty text restores the last valid width, and
     * unparsable text falls back to lastValidSymbolSize. A parsed value outside 10 to 32767 puts
     * the last valid width back in the field, so 5 or 40000 is replaced. A value in range, such as
     * 250, becomes the new lastValidSymbolSize and is persisted.
     */
    private void txtSymbolSizeFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtSymbolSizeFocusLost
        if (this.txtSymbolSize.getText().isEmpty()) {
            this.txtSymbolSize.setText(String.valueOf(this.lastValidSymbolSize.width));
        } else {
            Dimension currentValue = new Dimension();
            try {
                final int currentValueTmp = Integer.parseInt(this.txtSymbolSize.getText());
                currentValue.width = currentValueTmp;
                currentValue.height = currentValueTmp;
            } catch (NumberFormatException ex) {
                // The fallback then goes through the same range check, so a stored size in range
                // takes the accept branch and is written again.
                currentValue = this.lastValidSymbolSize;
                SystemUtils.printStackTrace(ex, true);
            }

            if ((currentValue.width < SymbolLibraryTopComponent.SYMBOL_SIZE_MIN_VALUE)
                    || (currentValue.width > SymbolLibraryTopComponent.SYMBOL_SIZE_MAX_VALUE)
                    || (currentValue.height < SymbolLibraryTopComponent.SYMBOL_SIZE_MIN_VALUE)
                    || (currentValue.height > SymbolLibraryTopComponent.SYMBOL_SIZE_MAX_VALUE)) {
                this.txtSymbolSize.setText(String.valueOf(this.lastValidSymbolSize.width));
            } else {
                this.lastValidSymbolSize = currentValue;
                this.writeSymbolSizePreferences();
            }
        }
    }//GEN-LAST:event_txtSymbolSizeFocusLost

    /**
     * Context menu built for one SymbolElement; both items act on that element and its file.
     */
    class SymbolPopupMenu extends JPopupMenu {

        JMenuItem mniAddToFavourites;
        JMenuItem mniRemoveFromFavourites;

        SymbolPopupMenu(final SymbolElement symbol) {
            this.addPopupMenuListener(new PopupMenuListener() {

                // Decided each time just before the menu shows. The selected tab index is compared
                // with the index of the tab named Favourites: there only removal is enabled, and
                // on any other tab only adding.
                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    if (SymbolLibraryTopComponent.this.tabCategories.getSelectedIndex()
                            == SymbolLibraryTopComponent.this.getTabIndexForName(SymbolLibraryTopComponent.this.tabCategories,
                                    "Favourites")) {
                        SymbolPopupMenu.this.mniAddToFavourites.setEnabled(false);
                        SymbolPopupMenu.this.mniRemoveFromFavourites.setEnabled(true);
                    } else {
                        SymbolPopupMenu.this.mniAddToFavourites.setEnabled(true);
                        SymbolPopupMenu.this.mniRemoveFromFavourites.setEnabled(false);
                    }
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });

            this.mniAddToFavourites = new JMenuItem("Add to Favourites");
            this.mniAddToFavourites.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Creates the Favourites category the first time it is needed. The literal key
                    // Favourites is both the map key and the tab title.
                    final CategoryPanel<GraphicElement> favouritesPanel
                            = SymbolLibraryTopComponent.this.categoryPanels.get("Favourites");
                    if (favouritesPanel == null) {
                        SymbolLibraryTopComponent.this.addGraphicCategory("Favourites");
                    }
                    // Adds a freshly rendered element with useCache and indexed both off, so the
                    // favourite is not put into searchIndexContent. Like any non-cached add, it
                    // still advances categoryGraphicCount and the progress text.
                    SymbolLibraryTopComponent.this.addGraphic(symbol.getFile(),
                            SymbolLibraryTopComponent.this.categoryPanels.get("Favourites"), false, false);
                    SymbolLibraryTopComponent.this.favouriteGraphics.add(symbol.getFile());
                    SymbolLibraryTopComponent.this.categoryPanels.get("Favourites").revalidate();
                    SymbolLibraryTopComponent.this.categoryPanels.get("Favourites").repaint();
                    // Persists this single file, passing true here; the remove handler passes
                    // false.
                    SymbolLibraryTopComponent.this.writeFavouriteGraphicPreferences("SymbolLibraryFavourites", symbol.getFile(), true);
                }
            });
            this.add(this.mniAddToFavourites);

            this.mniRemoveFromFavourites = new JMenuItem("Remove from Favourites");
            this.mniRemoveFromFavourites.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    final CategoryPanel<GraphicElement> favouritesPanel
                            = SymbolLibraryTopComponent.this.categoryPanels.get("Favourites");
                    // Removes the element this menu belongs to from the Favourites panel.
                    favouritesPanel.remove(symbol);
                    // When the last favourite goes, both the tab and the map entry are dropped, so
                    // the next add recreates them through addGraphicCategory. The tab index is
                    // found by name while the tab still exists.
                    if (favouritesPanel.getComponentCount() == 0) { // no more symbols
                        SymbolLibraryTopComponent.this.tabCategories.removeTabAt(SymbolLibraryTopComponent.this.getTabIndexForName(SymbolLibraryTopComponent.this.tabCategories,
                                "Favourites"));
                        SymbolLibraryTopComponent.this.categoryPanels.remove("Favourites");
                    } else {
                        SymbolLibraryTopComponent.this.categoryPanels.get("Favourites").revalidate();
                        SymbolLibraryTopComponent.this.categoryPanels.get("Favourites").repaint();
                    }
                    // The favourite list and its preference are updated whether or not the tab was
                    // removed.
                    SymbolLibraryTopComponent.this.favouriteGraphics.remove(symbol.getFile());
                    SymbolLibraryTopComponent.this.writeFavouriteGraphicPreferences("SymbolLibraryFavourites", symbol.getFile(), false);
                }
            });
            this.add(this.mniRemoveFromFavourites);

        }
    }

    /**
     * Thumbnail component for one symbol file. It is its own drag gesture listener and drag source
     * listener. Each instance gets its own popup menu and mouse listener through init.
     */
    class SymbolElement extends GraphicElement
            implements DragGestureListener, DragSourceListener {

        SymbolElement() {
            this(new File(""), new ImageIcon(), new Dimension());
        }

        /**
         * Used when a file is first rendered into a thumbnail.
         */
        SymbolElement(File file, ImageIcon thumbnail, Dimension size) {
            super(file, thumbnail, size);
            this.init();
        }

        /**
         * Copy made on the cached path of addGraphic. init runs again, so the copy gets listeners
         * and a popup bound to itself rather than to the original.
         */
        SymbolElement(final GraphicElement other) {
            super(other);
            this.init();
        }

        /**
         * Starts a drag. The first blend colour is applied to the SVG file through ImageUtils. The
         * copy-drop cursor is used for a copy action and null, the default cursor handling, for
         * any other. The transferable carries the file of selectedGraphic, all four colours and
         * lastValidSymbolSize. It is stored in the component's transferable field, and this
         * element receives the drag source events.
         */
        @Override
        public void dragGestureRecognized(DragGestureEvent dge) {
            ImageUtils.applyBlendColorToSVGImage(this.file, SymbolLibraryTopComponent.this.symbolBlendColor1st);
            Cursor cursor = null;
            if (dge.getDragAction() == DnDConstants.ACTION_COPY) {
                cursor = DragSource.DefaultCopyDrop;
            }
            SymbolLibraryTopComponent.this.transferable = new SymbolLibraryTransferableData(SymbolLibraryTopComponent.this.selectedGraphic.getFile(),
                    SymbolLibraryTopComponent.this.symbolBlendColor1st,
                    SymbolLibraryTopComponent.this.symbolBlendColor2nd,
                    SymbolLibraryTopComponent.this.symbolBlendColor3rd,
                    SymbolLibraryTopComponent.this.symbolBlendColor4th,
                    SymbolLibraryTopComponent.this.lastValidSymbolSize,
                    null);
            dge.startDrag(cursor, SymbolLibraryTopComponent.this.transferable, this);
        }

        /**
         * On entering a drop target, shows the copy cursor whenever the copy bit is set and the
         * move cursor for every other action, since both remaining branches choose it.
         */
        @Override
        public void dragEnter(DragSourceDragEvent dsde) {
            DragSourceContext context = dsde.getDragSourceContext();
            int dropAction = dsde.getDropAction();
            if ((dropAction & DnDConstants.ACTION_COPY) != 0) {
                context.setCursor(DragSource.DefaultCopyDrop);
            } else if ((dropAction & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
                context.setCursor(DragSource.DefaultMoveDrop);
            } else {
                context.setCursor(DragSource.DefaultMoveDrop);
            }
        }

        @Override
        public void dragOver(DragSourceDragEvent dsde) {
        }

        @Override
        public void dropActionChanged(DragSourceDragEvent dsde) {
        }

        @Override
        public void dragExit(DragSourceEvent dse) {
        }

        /**
         * When the drag ends, whether dropped or not, the icon is rendered again from the file at
         * the current thumbnailSize, replacing the thumbnail shown during the drag.
         */
        @Override
        public void dragDropEnd(DragSourceDropEvent dsde) {
            final Image image = ImageUtils.convertSVGToImage(this.file, SymbolLibraryTopComponent.this.thumbnailSize, SymbolLibraryTopComponent.this.thumbnailSize);
            this.setIcon(new ImageIcon(image));
        }

        /**
         * The transparent one-pixel line border has the same thickness as the hover highlight
         * border, so elements keep their size and the wrap layout does not shift on hover.
         */
        private void init() {
            this.setToolTipText(this.file.getName());
            this.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0, 0)));
            // Gives each element a new popup bound to this element, so the favourites actions know
            // which file to use.
            this.setComponentPopupMenu(new SymbolPopupMenu(this));
            this.addListeners();
        }

        private void addListeners() {
            // Hover swaps between the highlight border and the transparent one.
            this.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    super.mouseEntered(e);
                    SymbolElement.this.setBorder(BorderFactory.createLineBorder(GraphicLibraryTopComponent.BORDER_HIGHLIGHT_COLOR));
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    super.mouseExited(e);
                    SymbolElement.this.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0, 0)));
                }

                // A press records this element as the library selection, which
                // dragGestureRecognized then reads to pick the dragged file.
                @Override
                public void mousePressed(MouseEvent e) {
                    super.mouseReleased(e);
                    if (e.getSource() instanceof SymbolElement) {
                        SymbolLibraryTopComponent.this.selectedGraphic = (SymbolElement) e.getSource();
                    }
                }
            });
        }

    }

}
