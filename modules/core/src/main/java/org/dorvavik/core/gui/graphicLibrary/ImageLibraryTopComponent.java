/*
 * Shows image folders as closable tabs of thumbnails, with search, zoom, favourites, renaming and
 * drag and drop of one image or of an ordered multi-selection. init() first reads the folder paths
 * from a semicolon-separated preference into categories, then loads each folder into a
 * CategoryPanel, then builds the favourites. Each panel is kept in categoryPanels, keyed by the
 * exact path string that is also stored as the tooltip of its tab, and tab closing and refreshing
 * find the panel through that tooltip. Thumbnails come from ImageUtils for SVG files and from
 * ImageIO for other files. Ctrl-click selection lives in the shared selectedGraphics list, whose
 * order becomes the number painted on each thumbnail and the order of the dragged list.
 */
package org.dorvavik.core.gui.graphicLibrary;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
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
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.netbeans.api.progress.BaseProgressUtils;
import org.openide.awt.Mnemonics;
import org.openide.util.Cancellable;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.gui.dialog.HintDialog;
import org.dorvavik.core.gui.graphicLibrary.dnd.ImageLibraryTransferableData;
import org.dorvavik.core.gui.graphicLibrary.dnd.ImageLibraryTransferableDataObject;
import org.dorvavik.core.gui.layoutmanager.WrapLayout;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.ActiveProjectListener;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.test.application.ApplicationTestInterface;
import org.dorvavik.core.utility.UtilityFactory;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.dialogs.FilteredInputDialog;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.dorvavik.utilities.ui.components.ClosableJScrollPane;
import org.dorvavik.utilities.ui.components.ClosableJTabbedPane;
import org.dorvavik.utilities.ui.progress.ProgressUtils;

/**
 * The preferredID is the same string that getDefault passes to findTopComponent, so the two must
 * stay equal. PERSISTENCE_ALWAYS keeps the window in the window system between sessions, but
 * writeProperties stores only a version marker.
 */
@TopComponent.Description(
        preferredID = "ImageLibraryTopComponent",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS
)
public final class ImageLibraryTopComponent extends GraphicLibraryTopComponent {

    /**
     * Dark grey with alpha 200 of 255, so the thumbnail still shows faintly through the resolution
     * strip.
     */
    private static final Color RESOLUTION_HINT_BACKGROUND_COLOR = new Color(64, 64, 64, 200);

    private static final Color RESOLUTION_HINT_FOREGROUND_COLOR = Color.WHITE;

    /**
     * Translucent orange, with alpha 150, painted over a selected thumbnail so the image stays
     * visible under the tint.
     */
    private static final Color SELECTION_BACKGROUND_COLOR = new Color(255, 200, 0, 150);
    
    /**
     * Black, the same colour paint sets for the box behind the insertion-order number.
     */
    private static final Color SELECTION_BORDER_COLOR = Color.BLACK;

    /**
     * When true, thumbnails keep their proportions within a thumbnailSize square. When false,
     * every thumbnail is stretched to the full square. The flag is static and not final, so it
     * applies to all windows of this type.
     */
    private static boolean THUMBNAIL_ASPECT_RATIO = true;

    /**
     * Set on mouse press to the element pressed and never cleared. dragGestureRecognized checks
     * its file and uses it for a single-image drag, and addImageFolder also sets it.
     */
    private ImageElement selectedGraphic;

    /**
     * Elements picked with a plain Ctrl-click, kept in click order. The 0-based index of an
     * element is the number painted on it, Ctrl plus the mouse wheel swaps neighbours, and a
     * multi-drag sends the files in this order.
     */
    private ArrayList<ImageElement> selectedGraphics;

    /** File chooser dialog. */
    private MyFileChooser imageChooser;

    /**
     * Filled only by readCategoryPreferences and read only by initAllCategories during init().
     * Folders added later go straight to categoryPanels and the preferences, not to this list.
     */
    private ArrayList<String> categories;

    /**
     * Null until a browse dialog is accepted. After that, each new chooser opens in the directory
     * the last one ended in.
     */
    private String lastBrowseLocation;

    private JButton btnAddProjectImageFolder;
    private JButton btnBrowse;
    private JButton btnRefresh;
    private JCheckBox chkShowResolution;
    private JLabel lblSearch;
    private JSlider sliZoom;
    private ClosableJTabbedPane tabCategories;
    private JTextField txtSearch;

    /**
     * Constructor.
     */
    public ImageLibraryTopComponent() {

        // Must run first, because the listener registered below enables and disables
        // btnAddProjectImageFolder, which initComponents creates.
        initComponents();

        setName(Bundle.CTL_ImageLibraryTopComponent());
        setToolTipText(Bundle.HINT_ImageLibraryTopComponent());

        selectedGraphic = null;

        selectedGraphics = new ArrayList<>();

        // transferable is inherited. dragGestureRecognized fills it anew for every drag.
        transferable = null;

        categories = new ArrayList<>();

        lastBrowseLocation = null;

        // The project-folder button is usable only while a project is active, since its handler
        // builds the folder path from the active project.
        ActiveProjectHandler.getDefault().addActiveProjectListener(new ActiveProjectListener() {
            @Override
            public void projectChanged(DmProjekt activeProject) {
                if (activeProject == null) {
                    btnAddProjectImageFolder.setEnabled(false);
                } else {
                    btnAddProjectImageFolder.setEnabled(true);
                }
            }
        });
    }

    /**
     * Instance used when the window system holds none, for example before the window was opened
     * for the first time.
     */
    private static ImageLibraryTopComponent instance;

    /**
     * Returns the image library window of the window system (ID "ImageLibraryTopComponent").
     */
    public static synchronized ImageLibraryTopComponent getDefault() {
        // Prefers the instance the window system already holds, so callers and the docked window
        // share one set of categories and selections.
        TopComponent win = WindowManager.getDefault().findTopComponent("ImageLibraryTopComponent");
        if (win instanceof ImageLibraryTopComponent imageLibraryTopComponent) {
            return imageLibraryTopComponent;
        }
        // The fallback is created lazily and only once, guarded by the synchronized modifier, and
        // is reused until the window system returns its own instance.
        if (instance == null) {
            instance = new ImageLibraryTopComponent();
        }
        return instance;
    }

    /**
     * Adds the folder as a category (unless it already is one) and shows its tab.
     *
     * @param folderPath the image folder
     * @param showTaskDialog true to load the folder with a progress dialog
     */
    public void addImageFolder(String folderPath, boolean showTaskDialog) {
        // If the path is already a category, initCategory does nothing, so calling this again for
        // the same folder just selects its tab.
        initCategory(folderPath, showTaskDialog);
        // Returns -1 when no tab carries this path as its tooltip, for example after the folder's
        // tab was closed, and then the selection is left unchanged.
        int tabIndex = getTabIndexForCategory(folderPath);
        if (tabIndex >= 0) {
            tabCategories.setSelectedIndex(tabIndex);
        }
    }

    /**
     * Adds the folder as a category, shows its tab and selects the image with the given file name
     * in it.
     *
     * @param folderPath the image folder
     * @param showTaskDialog true to load the folder with a progress dialog
     * @param imageName the file name of the image to select
     */
    public void addImageFolder(String folderPath, boolean showTaskDialog, String imageName) {
        addImageFolder(folderPath, showTaskDialog);
        // categoryPanels is keyed by the exact string, so the folderPath given here must match the
        // string first used for the category, including separators.
        CategoryPanel<GraphicElement> categoryPanel = categoryPanels.get(folderPath);
        if (categoryPanel != null) {
            // Any earlier Ctrl-selection is dropped, so the found image becomes the only member of
            // selectedGraphics and also selectedGraphic, and paint shows it numbered 0.
            clearMultiSelection();
            for (GraphicElement currentElement : categoryPanel.getElements()) {
                // Compares only the file name, not the full path. The loop stops at the first
                // match, and if no file matches, nothing is selected.
                if (currentElement instanceof ImageElement imageElement && imageElement.getFile().getName().equals(imageName)) {
                    imageElement.setSelected(true);
                    selectedGraphics.add(imageElement);
                    selectedGraphic = imageElement;
                    // The rectangle starts at the element's own origin and is as large as the
                    // element, so the surrounding scroll pane scrolls until the whole thumbnail is
                    // visible.
                    imageElement.scrollRectToVisible(new java.awt.Rectangle(imageElement.getWidth(), imageElement.getHeight()));
                    break;
                }
            }
            categoryPanel.repaint();
        }
    }

    /**
     * Reloads the original images folder of the active project, if it is a category of the
     * library.
     */
    public void refreshImageFolder() {
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        if (dmProjekt != null) {
            // Built the same way as in btnAddProjectImageFolderActionPerformed, so the string
            // matches the key that handler registered.
            String projectImageFolder = dmProjekt.getProjectPath() + File.separator + "original_images";
            if (categoryPanels.containsKey(projectImageFolder)) {
                // Reloads only when the folder is already a category, and shows a progress dialog
                // while it does.
                refreshCategory(projectImageFolder, true);
            }
        }
    }

    /**
     * The tab of a category carries the category path as its tooltip.
     */
    private int getTabIndexForCategory(String categoryPath) {
        // A linear scan over the tab tooltips. It works because addGraphicCategory stores the full
        // category path as each tab's tooltip, while the tab title holds only the folder name.
        for (int i = 0; i < tabCategories.getTabCount(); i++) {
            if (categoryPath.equals(tabCategories.getToolTipTextAt(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Only a version marker is persisted with the window. Categories and favourites are stored in
     * DorvavikPreferences instead.
     */
    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        p.getProperty("version");
    }

    @Override
    protected void init() {

        // The order matters: readCategoryPreferences fills categories before initAllCategories
        // walks it, and the favourites are read and built after the normal folders.
        readCategoryPreferences();

        initAllCategories();

        readFavouriteGraphicPreferences("ImageLibraryFavourites");
        initFavouriteGraphics();
    }

    @Override
    protected boolean addGraphicCategory(String categoryPath) {

        boolean categoryAdded = false;

        // A duplicate path is ignored and the method returns false, which is how initCategory
        // avoids loading a folder twice.
        if (!categoryPanels.containsKey(categoryPath)) {

            ClosableJScrollPane scrollPane = new ClosableJScrollPane();
            // One scroll unit is 25 pixels, so a mouse-wheel notch or an arrow click moves the
            // thumbnails noticeably.
            scrollPane.getVerticalScrollBar().setUnitIncrement(25);
            // The scroll pane is the tab's child component. Its tooltip holds the path so that
            // componentRemoved and btnRefreshActionPerformed can map the tab back to its panel.
            scrollPane.setToolTipText(categoryPath);

            CategoryPanel<GraphicElement> categoryPanel = new CategoryPanel<>(categoryPath);
            categoryPanel.setBackground(LIBRARY_BACKGROUND_COLOR);
            categoryPanel.setLayout(new WrapLayout(FlowLayout.LEFT));

            // Search and favourites tabs get no close control. All other category tabs can be
            // closed by the user.
            scrollPane.setCloseable(!isSearchOrFavouritesTab(categoryPanel));

            scrollPane.setViewportView(categoryPanel);

            // The panel is registered before its tab is added, so lookups by path already succeed
            // once the tab exists.
            categoryPanels.put(categoryPath, categoryPanel);

            tabCategories.addTab(
                    new File(categoryPath).getName(),
                    scrollPane);
            // The new tab is always the last one. Its tooltip carries the full path, so two
            // folders with the same name show the same title but stay apart.
            tabCategories.setToolTipTextAt(tabCategories.getTabCount() - 1, categoryPath);

            // The tab tooltip holds the category path; drop the category when its tab is closed.
            tabCategories.addContainerListener(new ContainerAdapter() {
                @Override
                public void componentRemoved(ContainerEvent e) {

                    // The removed child is the ClosableJScrollPane of the tab, whose tooltip was
                    // set to the category path when it was added.
                    String removedCategoryPath = ((JComponent) e.getChild()).getToolTipText();
                    CategoryPanel<GraphicElement> removedCategoryPanel = categoryPanels.get(removedCategoryPath);

                    // Removing a search or favourites tab does not touch the map, the search index
                    // or the category preferences.
                    if (removedCategoryPanel != null && !isSearchOrFavouritesTab(removedCategoryPanel)) {
                        JPanel categoryPanelToRemove = categoryPanels.get(removedCategoryPath);
                        if (categoryPanelToRemove != null) {

                            // The panel's elements are emptied before the map drops the panel, so
                            // no thumbnail of the closed folder stays in a panel.
                            categoryPanels.get(removedCategoryPath).removeAllElements();

                            categoryPanels.remove(removedCategoryPath);

                            // The search index is rebuilt without the closed folder, then the
                            // current search text is run again so the search tab no longer lists
                            // its images.
                            refreshSearchIndex();

                            initSearchGraphics(txtSearch.getText(), tabCategories, true);

                            // Removes the path from the stored list, so the closed folder is not
                            // reloaded the next time init() runs.
                            writeCategoryPreferences(removedCategoryPath, false);
                        }
                    }
                }
            });

            categoryAdded = true;
        }

        return categoryAdded;
    }

    @Override
    protected void addGraphic(File file, CategoryPanel<GraphicElement> categoryPanel, boolean useCache, boolean indexed) {

        if (useCache) {

            // On the cache path only an element already cached for this file is copied. If none is
            // cached, nothing is added and the search index is left unchanged.
            GraphicElement cachedGraphicElement = getCachedGraphicElement(file);

            if (cachedGraphicElement != null) {
                // The copy constructor gives the panel its own component with its own listeners
                // and popup menu, because a Swing component can have only one parent.
                GraphicElement copiedGraphicElement = new ImageElement(cachedGraphicElement);
                categoryPanel.addElement(copiedGraphicElement);
            }

        } else {

            Image image = null;
            Dimension originalImageSize = new Dimension();

            // The extension test ignores case, so "Logo.SVG" is rendered as an SVG rather than
            // read through ImageIO.
            if (file.getName().toLowerCase().endsWith(".svg")) {
                // The SVG's natural size, used both for the thumbnail size and later as the
                // resolution shown on the thumbnail. It may come back null.
                originalImageSize = ImageUtils.getSVGImageSize(file);
                if (originalImageSize != null && originalImageSize.width > 0 && originalImageSize.height > 0) {
                    Dimension imageScaledSize;
                    if (THUMBNAIL_ASPECT_RATIO) {
                        // The thumbnail size comes from calcImageAspectRatio, given the original
                        // size and a square of thumbnailSize as the bound.
                        imageScaledSize = ImageUtils.calcImageAspectRatio(
                                new Dimension(originalImageSize.width, originalImageSize.height),
                                new Dimension(thumbnailSize, thumbnailSize));
                    } else {
                        imageScaledSize = new Dimension(thumbnailSize, thumbnailSize);
                    }
                    // If the computed size is missing or zero-sized, the SVG is rendered into the
                    // full thumbnailSize square instead.
                    if (imageScaledSize != null && imageScaledSize.width > 0 && imageScaledSize.height > 0) {
                        image = ImageUtils.convertSVGToImage(file, imageScaledSize.width, imageScaledSize.height);
                    } else {
                        image = ImageUtils.convertSVGToImage(file, thumbnailSize, thumbnailSize);
                    }
                } else {
                    // An SVG whose size cannot be read is still shown, rendered square, but its
                    // recorded original size is then not usable.
                    image = ImageUtils.convertSVGToImage(file, thumbnailSize, thumbnailSize);
                }
            } else {
                try {
                    // ImageIO.read returns null for a format it has no reader for, so such files
                    // fall through to the null check below and get no element.
                    image = ImageIO.read(file);
                    if (image != null) {
                        // The original pixel size is kept apart from the thumbnail and is what
                        // paint later prints as "WIDTHxHEIGHT".
                        originalImageSize.setSize(image.getWidth(null), image.getHeight(null));
                        if (originalImageSize.width > 0 && originalImageSize.height > 0) {
                            Dimension imageScaledSize;
                            if (THUMBNAIL_ASPECT_RATIO) {
                                imageScaledSize = ImageUtils.calcImageAspectRatio(
                                        new Dimension(originalImageSize.width, originalImageSize.height),
                                        new Dimension(thumbnailSize, thumbnailSize));
                            } else {
                                imageScaledSize = new Dimension(thumbnailSize, thumbnailSize);
                            }
                            if (imageScaledSize != null && imageScaledSize.width > 0 && imageScaledSize.height > 0) {
                                // The image is replaced by a smoothly scaled copy. If the computed
                                // size is unusable, the full-size image stays as the thumbnail.
                                image = image.getScaledInstance(imageScaledSize.width, imageScaledSize.height, java.awt.Image.SCALE_SMOOTH);
                            }
                        }
                    }
                } catch (IOException ex) {
                    // A read error is logged and the file is skipped. One bad file does not stop
                    // the loading of the rest of the folder.
                    SystemUtils.printStackTrace(ex, false);
                }
            }

            if (image != null) {
                // The element is built only when an image was produced. Files that could not be
                // decoded leave no empty placeholder in the panel.
                ImageElement imageElement = new ImageElement(file, new ImageIcon(image), originalImageSize);
                categoryPanel.addElement(imageElement);

                // Only folder loads pass indexed as true. Favourites pass false, so their files
                // are not added to the search index a second time.
                if (indexed) {
                    searchIndexContent.add(file);
                }
            }
        }
    }

    @Override
    protected void countTotalGraphics() {
    }

    @Override
    protected void clearMultiSelection() {
        // Resets the selected flag on each element before the list is emptied. selectedGraphic is
        // left as it is.
        for (ImageElement currentImageElement : selectedGraphics) {
            currentImageElement.setSelected(false);
        }
        selectedGraphics.clear();
        // The whole window is repainted, because selected elements may sit in other panels and all
        // of their numbers and tints must disappear.
        ImageLibraryTopComponent.this.repaint();
    }

    @Override
    protected void showHintDialog() {

        // Show hint dialog.
        boolean activateHint = DorvavikPreferences.getBoolean("HintImageLibrary", true);

        // Shown only when the user preference and the static test switch are both true.
        if (activateHint && ApplicationTestInterface.SHOW_IMAGE_LIBRARY_HINT_DIALOG) {

            HintDialog hintDialog = HintDialog.createHintDialog(UIUtils.getRCPMainWindow(), true, "HintImageLibrary");
            if (hintDialog != null) {
                hintDialog.setTitle("Hint");
                hintDialog.setText("Use Drag and Drop to place images on the scene."
                        + "<br/><br/>You can also use multi select to create a list with several images."
                        + "<br/>The displayed number shows the insertion order of the list."
                        + "<br/>The order can be changed by using the mouse wheel over<br/>the correspoding images.");

                try {
                    // A missing or unreadable picture is only logged, and the dialog still opens
                    // with its text.
                    URL url = CommonUtils.getURL("/org/dorvavik/core/gui/graphicLibrary/resources/hint_imagelibrary_multiselect.png");
                    hintDialog.setImage(ImageIO.read(url));
                } catch (IOException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }

                hintDialog.setVisible(true);
            }
        }
    }

    @Override
    protected void refreshLibrary() {
        // Reset before the per-category reloads, which reset it again anyway in initImages.
        categoryGraphicCount = 0;

        // The window is hidden while the panels are emptied and rebuilt. The task shows it again
        // through invokeLater once every category has reloaded.
        setVisible(false);

        final String taskDescription = "Refresh Library";

        final Runnable refreshLibraryLibraryTask = () -> {
            // The selected tab index is saved so the same tab is selected again after every
            // category has been reloaded.
            lastTabIndex = tabCategories.getSelectedIndex();

            progressHandle = ProgressUtils.createHandle(taskDescription, new Cancellable() {
                @Override
                public boolean cancel() {
                    progressHandle.close();
                    return true;
                }
            });
            progressHandle.start();

            // Passing false runs each reload directly inside this task, so only the single outer
            // progress dialog appears.
            for (String currentCategoryPath : categoryPanels.keySet()) {
                refreshCategory(currentCategoryPath, false);
            }

            tabCategories.setSelectedIndex(lastTabIndex);

            progressHandle.finish();

            // setVisible is queued on the event dispatch thread, because the task itself runs
            // under the progress dialog helper.
            SwingUtilities.invokeLater(() -> {
                setVisible(true);
            });
        };

        // BaseProgressUtils.showProgressDialogAndRun runs the task while a modal progress dialog
        // titled with this text blocks the window.
        BaseProgressUtils.showProgressDialogAndRun(refreshLibraryLibraryTask, taskDescription + " - Please wait");
    }

    private void initAllCategories() {
        for (String currentCategory : categories) {
            initCategory(currentCategory, false);
        }
    }

    private void initCategory(String categoryPath, boolean showTaskDialog) {

        // Everything below runs only for a path that was not yet a category, so a duplicate
        // request costs nothing beyond the map lookup.
        if (addGraphicCategory(categoryPath)) {

            final String taskDescription = "Loading Library - Category: " + new File(categoryPath).getName();

            // This task, with its progress handle, is used only when showTaskDialog is true. The
            // else branch calls executeInitCategory directly.
            final Runnable loadSymbolLibraryTask = () -> {
                progressHandle = ProgressUtils.createHandle(taskDescription, new Cancellable() {
                    @Override
                    public boolean cancel() {
                        progressHandle.close();
                        return true;
                    }
                });
                progressHandle.start(0);

                executeInitCategory(categoryPath);

                fileSearch.createSearchIndex(searchIndexContent);

                progressHandle.finish();
            };

            if (showTaskDialog) {
                BaseProgressUtils.showProgressDialogAndRun(loadSymbolLibraryTask, taskDescription + " - Please wait");
            } else {
                // Without a dialog the folder loads on the calling thread. init() uses this path
                // for every stored category.
                executeInitCategory(categoryPath);
            }
        }
    }

    private void executeInitCategory(String categoryPath) {

        // True for init library and list content.
        initImages(categoryPath);

        // Add category to properties.
        writeCategoryPreferences(categoryPath, true);

        // Set new tab.
        tabCategories.setSelectedIndex(tabCategories.getTabCount() - 1);

        fileSearch.createSearchIndex(searchIndexContent);
    }

    private void initImages(String categoryPath) {

        // The panel must already be registered by addGraphicCategory before this runs.
        CategoryPanel<GraphicElement> categoryPanel = categoryPanels.get(categoryPath);

        // The counter is reset per folder, so progress messages count only the folder being
        // loaded.
        categoryGraphicCount = 0;

        File selectedSymbolCategory = new File(categoryPath);
        // A missing folder leaves its tab empty instead of failing.
        if (selectedSymbolCategory.exists()) {
            File[] symbols = selectedSymbolCategory.listFiles();

            // Sort symbols.
            List<File> tmpSymbolList = Arrays.asList(symbols);
            // Arrays.asList is backed by the array, so sorting it in place is allowed. File
            // ordering compares the paths, so thumbnails appear in name order.
            Collections.sort(tmpSymbolList);

            for (File currentSymbol : tmpSymbolList) {

                // Process symbols only.
                if (currentSymbol.isFile()) {
                    addGraphic(currentSymbol, categoryPanel, false, true);

                    // The count is printed before it is increased, so the first file reports
                    // "Images: 0 added". Every file is counted, including files addGraphic could
                    // not decode.
                    ProgressUtils.setProgress(progressHandle, "Images: " + categoryGraphicCount + " added to Category: " + categoryPath, 0, 0);

                    categoryGraphicCount++;
                }
            }
        }
    }

    /**
     * Follows the same dialog or direct pattern as initCategory, but always reloads, even if the
     * category already exists.
     */
    private void refreshCategory(String categoryPath, boolean showTaskDialog) {

        final String taskDescription = "Refresh Library - Category: " + new File(categoryPath).getName();

        final Runnable loadSymbolLibraryTask = () -> {
            progressHandle = ProgressUtils.createHandle(taskDescription, new Cancellable() {
                @Override
                public boolean cancel() {
                    progressHandle.close();
                    return true;
                }
            });
            progressHandle.start(0);

            executeRefreshCategory(categoryPath);

            fileSearch.createSearchIndex(searchIndexContent);

            progressHandle.finish();
        };

        if (showTaskDialog) {
            BaseProgressUtils.showProgressDialogAndRun(loadSymbolLibraryTask, taskDescription + " - Please wait");
        } else {
            executeRefreshCategory(categoryPath);
        }
    }

    private void executeRefreshCategory(String categoryPath) {

        CategoryPanel<GraphicElement> currentCategoryPanel = categoryPanels.get(categoryPath);
        if (currentCategoryPanel != null) {
            // The panel is emptied first, so files deleted on disk disappear and renamed files
            // show up under their new name.
            currentCategoryPanel.removeAllElements();

            // The favourites and search tabs rebuild their contents from their own sources rather
            // than from a folder.
            if (isFavouritesTab(currentCategoryPanel)) {
                initFavouriteGraphics();
            }

            if (isSearchTab(currentCategoryPanel)) {
                initSearchGraphics(txtSearch.getText(), tabCategories, false);
            }

            initImages(categoryPath);

            // revalidate is required because the components were swapped outside the normal layout
            // pass. Without it the panel keeps its old size.
            currentCategoryPanel.revalidate();
            currentCategoryPanel.repaint();
        }
    }

    private void writeCategoryPreferences(String categoryPath, boolean add) {
        // The stored format is one path per entry, each followed by ";", for example "/a;/b;".
        String imageLibraryCategories = DorvavikPreferences.getString("ImageLibraryCategories", "");
        if (add) {
            // A ";" is put in front so that only whole entries match. With "/x/a;" stored, adding
            // "/a" checks whether ";/x/a;" contains ";/a;", finds it does not, and appends "/a;".
            if (!(";" + imageLibraryCategories).contains(";" + categoryPath + ";")) {
                DorvavikPreferences.setString("ImageLibraryCategories", imageLibraryCategories + categoryPath + ";");
            }
        } else {
            // Removal deletes the text path + ";" wherever it occurs in the stored string.
            DorvavikPreferences.setString("ImageLibraryCategories", imageLibraryCategories.replace(categoryPath + ";", ""));
        }
    }

    private void readCategoryPreferences() {
        String imageLibraryCategories = DorvavikPreferences.getString("ImageLibraryCategories", "");
        // StringTokenizer skips empty tokens, so an empty preference gives no categories and a
        // doubled ";" does not produce an empty path.
        StringTokenizer st = new StringTokenizer(imageLibraryCategories, ";");
        while (st.hasMoreTokens()) {
            String currentCategoryPath = st.nextToken();
            categories.add(currentCategoryPath);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        tabCategories = new ClosableJTabbedPane();
        sliZoom = new JSlider();
        lblSearch = new JLabel();
        txtSearch = new JTextField();
        btnBrowse = new JButton();
        chkShowResolution = new JCheckBox();
        btnRefresh = new JButton();
        btnAddProjectImageFolder = new JButton();

        tabCategories.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                tabCategoriesStateChanged(evt);
            }
        });

        sliZoom.setMajorTickSpacing(10);
        // The slider runs from 20 to the JSlider default maximum of 100 and starts at 60. Its
        // value reaches zoomLibrary only when a drag ends.
        sliZoom.setMinimum(20);
        sliZoom.setMinorTickSpacing(10);
        sliZoom.setToolTipText(NbBundle.getMessage(ImageLibraryTopComponent.class, "ImageLibraryTopComponent.sliZoom.toolTipText")); // NOI18N
        sliZoom.setValue(60);
        sliZoom.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                sliZoomStateChanged(evt);
            }
        });

        Mnemonics.setLocalizedText(lblSearch, NbBundle.getMessage(ImageLibraryTopComponent.class, "ImageLibraryTopComponent.lblSearch.text")); // NOI18N

        txtSearch.setText(NbBundle.getMessage(ImageLibraryTopComponent.class, "ImageLibraryTopComponent.txtSearch.text")); // NOI18N
        txtSearch.setToolTipText(NbBundle.getMessage(ImageLibraryTopComponent.class, "ImageLibraryTopComponent.txtSearch.toolTipText_1")); // NOI18N
        txtSearch.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtSearchKeyReleased(evt);
            }
        });

        Mnemonics.setLocalizedText(btnBrowse, NbBundle.getMessage(ImageLibraryTopComponent.class, "ImageLibraryTopComponent.btnBrowse.text")); // NOI18N
        btnBrowse.setToolTipText(NbBundle.getMessage(ImageLibraryTopComponent.class, "ImageLibraryTopComponent.btnBrowse.toolTipText")); // NOI18N
        btnBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBrowseActionPerformed(evt);
            }
        });

        // Resolution labels are on by default, and paint reads this checkbox on every draw.
        chkShowResolution.setSelected(true);
        Mnemonics.setLocalizedText(chkShowResolution, NbBundle.getMessage(ImageLibraryTopComponent.class, "ImageLibraryTopComponent.chkShowResolution.text")); // NOI18N
        chkShowResolution.setToolTipText(NbBundle.getMessage(ImageLibraryTopComponent.class, "ImageLibraryTopComponent.chkShowResolution.toolTipText")); // NOI18N
        chkShowResolution.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                chkShowResolutionItemStateChanged(evt);
            }
        });

        Mnemonics.setLocalizedText(btnRefresh, NbBundle.getMessage(ImageLibraryTopComponent.class, "ImageLibraryTopComponent.btnRefresh.text")); // NOI18N
        btnRefresh.setToolTipText(NbBundle.getMessage(ImageLibraryTopComponent.class, "ImageLibraryTopComponent.btnRefresh.toolTipText")); // NOI18N
        btnRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnRefreshActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(btnAddProjectImageFolder, NbBundle.getMessage(ImageLibraryTopComponent.class, "ImageLibraryTopComponent.btnAddProjectImageFolder.text")); // NOI18N
        btnAddProjectImageFolder.setToolTipText(NbBundle.getMessage(ImageLibraryTopComponent.class, "ImageLibraryTopComponent.btnAddProjectImageFolder.toolTipText")); // NOI18N
        btnAddProjectImageFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddProjectImageFolderActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(tabCategories, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(lblSearch)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(txtSearch))
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(sliZoom, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                                .addComponent(chkShowResolution, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(btnRefresh, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(btnBrowse, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE))
                                                .addComponent(btnAddProjectImageFolder, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE))))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(tabCategories, GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(lblSearch)
                                .addComponent(txtSearch, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
                        .addGap(8, 8, 8)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(sliZoom, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnBrowse))
                        .addGap(4, 4, 4)
                        .addComponent(btnRefresh)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(btnAddProjectImageFolder)
                                .addComponent(chkShowResolution))
                        .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void sliZoomStateChanged(ChangeEvent evt) {//GEN-FIRST:event_sliZoomStateChanged
        // While the knob is being dragged, getValueIsAdjusting is true. The thumbnails are resized
        // once on release, not for every value passed on the way.
        if (!sliZoom.getValueIsAdjusting()) {
            zoomLibrary(sliZoom.getValue());
        }
    }//GEN-LAST:event_sliZoomStateChanged

    private void txtSearchKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtSearchKeyReleased
        // The search runs again on every key release, including keys that do not change the text,
        // such as the arrow keys.
        initSearchGraphics(txtSearch.getText(), tabCategories, true);
    }//GEN-LAST:event_txtSearchKeyReleased

    private void btnBrowseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnBrowseActionPerformed
        // A new chooser is made on each click, limited to directories.
        imageChooser = UtilityFactory.createFileChooser(true, "Browse", "", MyFileChooser.MyFileFilter.ONLY_DIRECTORIES);

        // Reopens the chooser in the directory where the previous accepted dialog ended.
        if (lastBrowseLocation != null) {
            imageChooser.setCurrentDirectory(lastBrowseLocation);
        }

        int option = imageChooser.showDialog(ImageLibraryTopComponent.this);

        // Only when showDialog returns 0 is the chooser's directory remembered and each selected
        // folder loaded, each one under its own progress dialog.
        if (option == 0) {

            lastBrowseLocation = imageChooser.getCurrentWorkingDirectory();

            File[] selectedFiles = imageChooser.getSelectedFiles();
            for (File currentSelectedFile : selectedFiles) {
                initCategory(currentSelectedFile.getAbsolutePath(), true);
            }
        }
    }//GEN-LAST:event_btnBrowseActionPerformed

    private void chkShowResolutionItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_chkShowResolutionItemStateChanged
        // A repaint is enough, because each ImageElement.paint checks the checkbox to decide
        // whether to draw its resolution strip.
        this.repaint();
    }//GEN-LAST:event_chkShowResolutionItemStateChanged

    private void btnRefreshActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnRefreshActionPerformed
        // The selected component is the tab's scroll pane, whose tooltip holds the category path.
        JComponent selectedComponent = (JComponent) tabCategories.getSelectedComponent();
        if (selectedComponent != null) {
            String categoryPath = selectedComponent.getToolTipText();
            // A tab without a path tooltip is ignored, so the button does nothing there.
            if (categoryPath != null && !categoryPath.isEmpty()) {
                refreshCategory(categoryPath, true);
            }
        }
    }//GEN-LAST:event_btnRefreshActionPerformed

    private void tabCategoriesStateChanged(ChangeEvent evt) {//GEN-FIRST:event_tabCategoriesStateChanged
        JTabbedPane tabbedPane = (JTabbedPane) evt.getSource();
        int index = tabbedPane.getSelectedIndex();
        if (index >= 0) {
            // The title, not the tooltip, decides. Refresh is disabled on a tab titled "Search"
            // and when no tab is selected, where the index is -1, for example after the last tab
            // was closed.
            String selectedCategory = tabbedPane.getTitleAt(index).trim();

            if (selectedCategory.equals("Search")) {
                btnRefresh.setEnabled(false);
            } else {
                btnRefresh.setEnabled(true);
            }
        } else {
            btnRefresh.setEnabled(false);
        }
    }//GEN-LAST:event_tabCategoriesStateChanged

    private void btnAddProjectImageFolderActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAddProjectImageFolderActionPerformed
        // Get project.
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        if (dmProjekt != null) {
            // The same path string refreshImageFolder builds, so both refer to the same category
            // key.
            initCategory(dmProjekt.getProjectPath() + File.separator + "original_images", true);
        }
    }//GEN-LAST:event_btnAddProjectImageFolderActionPerformed

    /**
     * Panel that represents an image.
     */
    final class ImageElement extends GraphicElement implements DragGestureListener, DragSourceListener {

        /**
         * Computed from the current file name by validateFileName. Invalid elements cannot be
         * Ctrl-selected or added to favourites, and they get a red border and an attention badge.
         */
        private boolean isFileNameValid;

        /**
         * Constructor.
         */
        ImageElement() {
            // Placeholder with an empty path, an empty icon and a zero size.
            this(new File(""), new ImageIcon(), new Dimension());
        }

        /**
         * Constructor.
         */
        ImageElement(File file, ImageIcon thumbnail, Dimension size) {
            super(file, thumbnail, size);
            init();
        }

        /**
         * Constructor.
         */
        ImageElement(GraphicElement other) {
            // Used for cached copies. init() runs again so the copy gets its own popup menu and
            // listeners, since those belong to each instance.
            super(other);
            init();
        }

        @Override
        public void dragGestureRecognized(DragGestureEvent dge) {
            // Works from selectedGraphic, which the mousePressed before the drag gesture set, and
            // the drag starts only if that file's name is valid and it still exists.
            if (selectedGraphic.isFileNameValid() && checkGraphicExist(selectedGraphic.getFile())) {
                Cursor cursor = null;
                // For any action other than copy the cursor stays null, which lets the drag source
                // choose its default cursor.
                if (dge.getDragAction() == DnDConstants.ACTION_COPY) {
                    cursor = DragSource.DefaultCopyDrop;
                }
                // With no Ctrl-selection only one image is sent, with the size field of the
                // element that recognised the gesture. Otherwise all selected files go in
                // selectedGraphics order.
                if (selectedGraphics.isEmpty()) {
                    // Single Drag.
                    transferable = new ImageLibraryTransferableData(
                            new ImageLibraryTransferableDataObject(selectedGraphic.getFile(), new Dimension(size.width, size.height)), null);
                } else {
                    // Multi Drag.
                    ArrayList<ImageLibraryTransferableDataObject> ImageLibraryTransferableDataObjects = new ArrayList<>();
                    for (ImageElement currentImageElement : selectedGraphics) {
                        ImageLibraryTransferableDataObjects.add(new ImageLibraryTransferableDataObject(currentImageElement.getFile(), currentImageElement.getSize()));
                    }
                    transferable = new ImageLibraryTransferableData(ImageLibraryTransferableDataObjects, null);
                }
                // START!
                dge.startDrag(cursor, transferable, this);
            }
        }

        @Override
        public void dragEnter(DragSourceDragEvent dsde) {
            DragSourceContext context = dsde.getDragSourceContext();
            //intersection of the users selected action, and the source and target actions
            int dropAction = dsde.getDropAction();
            // The copy cursor is shown whenever the copy bit is set. Both other cases show the
            // move cursor.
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

        @Override
        public void dragDropEnd(DragSourceDropEvent dsde) {
        }

        @Override
        public void paint(Graphics g) {

            // The base class draws the thumbnail first, and the overlays below are drawn on top in
            // order: the resolution strip, the selection tint with its number, and the
            // invalid-name badge.
            super.paint(g);

            Graphics2D g2D = (Graphics2D) g;

            Map<RenderingHints.Key, Object> hints = new HashMap<>();
            hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2D.setRenderingHints(hints);

            int thumbnailWidth = thumbnail.getIconWidth();
            int thumbnailHeight = thumbnail.getIconHeight();
            // Measured with the unscaled font, so the strip height below stays the same even when
            // the font is shrunk for small thumbnails.
            int textHeight = g2D.getFontMetrics().getHeight();

            // Show image resolution.
            if (chkShowResolution.isSelected()) {

                // Adjust font size for small images.
                String resolutionPattern = "9999x9999";
                // Uses a wide sample string as the worst case. For example, a 12 pt font, a 60 px
                // sample and a 40 px thumbnail give the factor 0.667, and (int) 8.0 gives an 8 pt
                // font.
                int textWidth = g2D.getFontMetrics().stringWidth(resolutionPattern);
                if (textWidth > thumbnailWidth) {
                    float scalingFactor = (float) thumbnailWidth / textWidth;
                    int newFontSize = (int) (g2D.getFont().getSize() * scalingFactor);
                    Font f = new Font("Arial", g2D.getFont().getStyle(), newFontSize);
                    g2D.setFont(f);
                }

                g2D.setColor(RESOLUTION_HINT_BACKGROUND_COLOR);
                // The strip's bottom edge sits 3 px below the thumbnail height. With a 60 px
                // thumbnail and a 15 px textHeight, it covers y from 48 to 63.
                g2D.fillRect(1, thumbnailHeight + 3 - textHeight, thumbnailWidth, textHeight);
                g2D.setColor(RESOLUTION_HINT_FOREGROUND_COLOR);
                g2D.getFont();
                // Prints the original image size stored at load time, such as "1920x1080", not the
                // thumbnail size, with the baseline just above the thumbnail's bottom edge.
                g2D.drawString(this.size.width + "x" + this.size.height, 3, thumbnailHeight - 1);
            }

            // Indicate selection.
            if (selected) {

                Font f = new Font("Arial", g2D.getFont().getStyle(), 10);
                g2D.setFont(f);

                g2D.setColor(SELECTION_BACKGROUND_COLOR);

                // Show insertion order.
                String insertionOrder = String.valueOf(selectedGraphics.indexOf(this));
                int insertionOrderTextWidth = g2D.getFontMetrics().stringWidth(insertionOrder);
                int insertionOrderTextHeight = g2D.getFontMetrics().getHeight();
                int insertionOrderTextXOffset = 2;
                int insertionOrderTextYOffset = 10;

                // When resolutions are shown, the tint stops where the resolution strip begins, so
                // the label stays readable.
                g2D.fillRect(0, 0, thumbnailWidth, thumbnailHeight + 3 - (chkShowResolution.isSelected() ? textHeight : 0));

                g2D.setColor(SELECTION_BORDER_COLOR);
                g2D.setColor(Color.BLACK);
                // The black box is as wide as the number plus the 2 px offset, as tall as one line
                // of the 10 pt font, and the text is drawn at baseline y = 10.
                g2D.fillRect(0, 0, insertionOrderTextWidth + insertionOrderTextXOffset, insertionOrderTextHeight);
                g2D.setColor(Color.WHITE);
                g2D.drawString(insertionOrder, insertionOrderTextXOffset, insertionOrderTextYOffset);
            }

            // Indicate invalid file name.
            if (!isFileNameValid) {
                // Load original icon.
                Image img = ImageUtilities.loadImage("org/dorvavik/core/project/icons/attention.png");

                if (img != null) {
                    // Scale icon.
                    int size = thumbnailWidth / 3;
                    if (size < 10) {
                        size = 10;
                    }

                    img = ImageUtils.scaleImageAspectRatio(img, size, size);

                    // Draw icon and shadow.
                    g2D.setColor(Color.RED);
                    // A red disc 2 px larger than the icon is drawn behind it so the badge stands
                    // out on any image.
                    g2D.fillOval(0, 0, size + 2, size + 2);
                    g2D.drawImage(img, 1, 0, null);
                }
            }
        }

        private void init() {

            // Must come first, because the tooltip below and the mouse listeners read
            // isFileNameValid.
            validateFileName();

            // Set tooltip.
            setToolTipText(
                    isFileNameValid
                    ? file.getName()
                    : "Invalid file name: " + file.getName());

            // Fully transparent, but with the same 1-pixel thickness as the hover border, so the
            // element's insets do not change when the border colour changes.
            setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0, 0)));

            // Create popup menu.
            ImageElement.this.setComponentPopupMenu(new ImagePopupMenu(this));

            // Attach listeners.
            addListeners();
        }

        private void addListeners() {
            // Attach mouse listener.
            addMouseListener(
                    new MouseAdapter() {
                    @Override
                    public void mouseEntered(MouseEvent e) {

                        super.mouseEntered(e);

                        ImageElement.this.setBorder(BorderFactory.createLineBorder(isFileNameValid ? BORDER_HIGHLIGHT_COLOR : Color.RED));
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {

                        super.mouseExited(e);

                        ImageElement.this.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0, 0)));
                    }

                    @Override
                    public void mouseReleased(MouseEvent e) {

                        super.mouseReleased(e);

                        // The ImageElement source check stays separate from the button test. Only
                        // the left button changes the selection, so right-clicks for the popup
                        // leave it alone.
                        if (e.getSource() instanceof ImageElement) {
                            if (e.getButton() == MouseEvent.BUTTON1) {
                                // The modifiers must equal Ctrl exactly. Ctrl+Shift falls to the
                                // else branch and clears the whole selection.
                                if (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
                                    ImageElement selectedImageElement = (ImageElement) e.getSource();
                                    if (selectedImageElement.isSelected()) {
                                        selectedImageElement.setSelected(false);
                                        // Removal renumbers the later elements. Deselecting index
                                        // 1 of [A, B, C] leaves [A, C], and C then shows 1.
                                        selectedGraphics.remove(selectedImageElement);
                                    } else {
                                        // Select graphic - only if its file name is valid.
                                        if (selectedImageElement.isFileNameValid()) {
                                            selectedImageElement.setSelected(true);
                                            selectedGraphics.add(selectedImageElement);
                                        }
                                    }
                                } else {
                                    // A plain left click clears every Ctrl-selection across all
                                    // panels.
                                    clearMultiSelection();
                                }

                                ImageElement.this.repaint();
                            }
                        }
                    }

                    @Override
                    public void mousePressed(MouseEvent e) {

                        super.mousePressed(e);

                        if (e.getSource() instanceof ImageElement) {
                            // Runs on press, so selectedGraphic is already set when a drag gesture
                            // on the same press is recognised.
                            selectedGraphic = (ImageElement) e.getSource();
                        }
                    }
                }
            );

            // Attach mouse wheel listener.
            addMouseWheelListener(
                    new MouseWheelListener() {
                    @Override
                    public void mouseWheelMoved(MouseWheelEvent e) {
                        // Only Ctrl plus the wheel reorders, and only over an element that is in
                        // selectedGraphics, since the index is -1 otherwise.
                        if (e.isControlDown()) {
                            // Get wheel direction.
                            int wheelDirection = e.getWheelRotation();
                            // Get current selection index.
                            int index = selectedGraphics.indexOf(ImageElement.this);
                            if (index > -1) {
                                // Reorder: down.
                                if (wheelDirection == 1) {
                                    if (index < selectedGraphics.size() - 1) {
                                        ImageElement currentImage = selectedGraphics.get(index);
                                        ImageElement nextImage = selectedGraphics.get(index + 1);
                                        selectedGraphics.set(index, nextImage);
                                        selectedGraphics.set(index + 1, currentImage);
                                    }
                                } // Reorder: up.
                                else if (wheelDirection == -1) {
                                    if (index > 0) {
                                        ImageElement currentImage = selectedGraphics.get(index);
                                        ImageElement previousImage = selectedGraphics.get(index - 1);
                                        selectedGraphics.set(index, previousImage);
                                        selectedGraphics.set(index - 1, currentImage);
                                    }
                                }
                                // Redraw render panel after modifying the internal list.
                                tabCategories.repaint();
                            }
                        } else {
                            // Forward mouse wheel event to parent.
                            if (ImageElement.this.getParent() != null) {
                                // This listener takes the wheel events for the element, so without
                                // Ctrl they are passed to the parent and the scroll pane can still
                                // scroll.
                                ImageElement.this.getParent().dispatchEvent(e);
                            }
                        }
                    }
                }
            );

        }

        @Override
        public void setFile(File file) {
            super.setFile(file);
            // Keeps isFileNameValid in step with the new file, because paint, the selection and
            // the popup all read it.
            validateFileName();
        }

        public boolean isFileNameValid() {
            return isFileNameValid;
        }

        public void validateFileName() {
            // Checks only the name, not the path. The rules are those of
            // CommonUtils.isFileNameValid.
            isFileNameValid = CommonUtils.isFileNameValid(file.getName());
        }
    }

    /**
     * Class that represents the popup menu of image elements.
     */
    class ImagePopupMenu extends JPopupMenu {

        JMenuItem mniRename;
        JMenuItem mniOpenWithDefaultApplication;
        JMenuItem mniOpenContainingFolder;
        JMenuItem mniAddToFavourites;
        JMenuItem mniRemoveFromFavourites;

        /**
         * Constructor.
         */
        ImagePopupMenu(ImageElement imageElement) {
            super();

            addMouseListener(
                    new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        super.mouseClicked(e);
                    }
                }
            );

            // OPEN.
            mniOpenWithDefaultApplication = new JMenuItem("Open With Default Application");
            mniOpenWithDefaultApplication.addActionListener(
                    new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The file is checked again before opening, because it may have been
                        // deleted or renamed on disk after the thumbnail was loaded.
                        if (checkGraphicExist(imageElement.getFile())) {
                            IOUtils.openLocationOnDesktop(imageElement.getFile());
                        }
                    }
                }
            );
            add(mniOpenWithDefaultApplication);

            // OPEN CONTAINING FOLDER.
            mniOpenContainingFolder = new JMenuItem("Open Containing Folder");
            mniOpenContainingFolder.addActionListener(
                    new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (checkGraphicExist(imageElement.getFile())) {
                            // Opens the folder holding the file rather than the file itself.
                            IOUtils.openLocationOnDesktop(imageElement.getFile().getParentFile());
                        }
                    }
                }
            );
            add(mniOpenContainingFolder);

            // RENAME.
            mniRename = new JMenuItem("Rename");
            mniRename.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {

                    if (checkGraphicExist(imageElement.getFile())) {
                        String oldFileName = imageElement.getFile().getName();
                        // The extension is kept aside, so the user edits only the base name and
                        // the same extension is appended again.
                        String extension = CommonUtils.getFileExtension(oldFileName);
                        String oldFileNameWithoutExtension = CommonUtils.getFileNameWithoutExtension(imageElement.getFile().getName());
                        // Proposes a name where every character other than a letter, digit or
                        // underscore becomes an underscore, for example "my photo-1" becomes
                        // "my_photo_1".
                        String validFileNameWithoutExtension = oldFileNameWithoutExtension.replaceAll("\\W", "_");

                        String newFileNameWithoutExtension = FilteredInputDialog.show(
                                UIUtils.getRCPMainWindow(),
                                "Please rename the file \"" + oldFileNameWithoutExtension + "\":",
                                "Rename",
                                validFileNameWithoutExtension,
                                "[0-9A-Za-z_()\\-]*",
                                (enteredFileNameWithoutExtension) -> {

                                    // The validator returns null for a usable name, an empty
                                    // string for an empty or unchanged name, and a message when a
                                    // file with that name already exists in the same folder.
                                    String ret = null;

                                    if (enteredFileNameWithoutExtension.isEmpty()) {
                                        ret = "";
                                    } else if (oldFileName.equals(enteredFileNameWithoutExtension + "." + extension)) {
                                        ret = "";
                                    } else if (new File(imageElement.getFile().getParent() + File.separator + enteredFileNameWithoutExtension + "." + extension).exists()) {
                                        ret = "File name already exists.";
                                    }
                                    return ret;
                                });

                        if (newFileNameWithoutExtension != null) {
                            // The new path stays in the same folder with the original extension.
                            String newFilePath = imageElement.getFile().getParent() + File.separator + newFileNameWithoutExtension + "." + extension;
                            imageElement.getFile().renameTo(new File(newFilePath));
                            // The handler ignores its event, so null is passed. It reloads the
                            // selected tab so the renamed file shows up.
                            btnRefreshActionPerformed(null);
                        }
                    }
                }
            });
            add(mniRename);

            // ADD TO FAVOURITES.
            mniAddToFavourites = new JMenuItem("Add to Favourites");
            mniAddToFavourites.addActionListener(
                    new ActionListener() {
                    public void actionPerformed(ActionEvent e) {

                        // Handle multi selection.
                        ArrayList<ImageElement> favouritesToAdd = new ArrayList<>();
                        // A multi-selection takes precedence. The clicked element is used only
                        // when nothing is Ctrl-selected.
                        if (!selectedGraphics.isEmpty()) {
                            for (ImageElement currentImageElement : selectedGraphics) {
                                favouritesToAdd.add(currentImageElement);
                            }
                        } else {
                            favouritesToAdd.add(imageElement);
                        }

                        CategoryPanel<GraphicElement> favouritesPanel = categoryPanels.get("Favourites");
                        // The favourites tab is created on the first use, under the key
                        // "Favourites".
                        if (favouritesPanel == null) {
                            // Create a new panel if not already done.
                            addGraphicCategory("Favourites");
                        }

                        for (ImageElement currentFavouriteToAdd : favouritesToAdd) {
                            boolean alreadyExist = false;
                            // Duplicates are found by absolute path, so the same file reached from
                            // two categories is added only once.
                            for (File currentFavouriteFile : favouriteGraphics) {
                                if (currentFavouriteFile.getAbsolutePath().equals(currentFavouriteToAdd.getFile().getAbsolutePath())) {
                                    alreadyExist = true;
                                }
                            }

                            if (!alreadyExist) {
                                // The file is loaded from disk without the cache and with indexed
                                // false, so the search index does not get a second entry for it.
                                addGraphic(currentFavouriteToAdd.getFile(), categoryPanels.get("Favourites"), false, false);
                                // Add to favourites container.
                                favouriteGraphics.add(currentFavouriteToAdd.getFile());
                            }
                        }

                        // Clear multi select.
                        clearMultiSelection();

                        // Update panel.
                        categoryPanels.get("Favourites").revalidate();
                        categoryPanels.get("Favourites").repaint();

                        // Write preferences.
                        writeFavouriteGraphicPreferences("ImageLibraryFavourites", imageElement.getFile(), true);
                    }
                }
            );
            add(mniAddToFavourites);

            // REMOVE FROM FAVOURITES.
            mniRemoveFromFavourites = new JMenuItem("Remove from Favourites");
            mniRemoveFromFavourites.addActionListener(
                    new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Handle multi selection.
                        ArrayList<ImageElement> favouritesToRemove = new ArrayList<>();
                        if (!selectedGraphics.isEmpty()) {
                            for (ImageElement currentImageElement : selectedGraphics) {
                                favouritesToRemove.add(currentImageElement);
                            }
                        } else {
                            favouritesToRemove.add(imageElement);
                        }
                        CategoryPanel<GraphicElement> favouritesPanel = categoryPanels.get("Favourites");
                        for (ImageElement currentFavouriteToRemove : favouritesToRemove) {
                            // The panel drops the element by identity, and the list drops the file
                            // by equality.
                            favouritesPanel.remove(currentFavouriteToRemove);
                            // Remove from favourites container.
                            favouriteGraphics.remove(currentFavouriteToRemove.getFile());
                        }
                        // Clear multi select.
                        clearMultiSelection();
                        // Remove not used panel.
                        if (favouritesPanel.getComponentCount() == 0) {
                            tabCategories.removeTabAt(getTabIndexForName(tabCategories, "Favourites"));
                            categoryPanels.remove("Favourites");
                        } else {
                            categoryPanels.get("Favourites").revalidate();
                            categoryPanels.get("Favourites").repaint();
                        }
                        // Write preferences.
                        writeFavouriteGraphicPreferences("ImageLibraryFavourites", imageElement.getFile(), false);
                    }
                }
            );
            add(mniRemoveFromFavourites);

            // Enable the favourite actions depending on the selected tab.
            addPopupMenuListener(
                    new PopupMenuListener() {
                    @Override
                    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                        // Decided each time the menu opens. On the favourites tab only removal is
                        // offered. Elsewhere, adding is allowed only for elements with a valid
                        // file name.
                        if (tabCategories.getSelectedIndex() == getTabIndexForName(tabCategories, "Favourites")) {
                            mniAddToFavourites.setEnabled(false);
                            mniRemoveFromFavourites.setEnabled(true);
                        } else {
                            mniAddToFavourites.setEnabled(imageElement.isFileNameValid());
                            mniRemoveFromFavourites.setEnabled(false);
                        }
                    }

                    @Override
                    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    }

                    @Override
                    public void popupMenuCanceled(PopupMenuEvent e) {
                    }
                }
            );
        }
    }
}
