package org.dorvavik.core.gui.flexView.controller;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Semaphore;

import org.apache.commons.io.FileUtils;
import org.netbeans.api.progress.BaseProgressUtils;
import org.openide.windows.TopComponent;
import org.dorvavik.core.gui.flexView.ConvertToDevice;
import org.dorvavik.core.gui.flexView.FlexViewConfiguration;
import org.dorvavik.core.gui.flexView.FlexViewProperties;
import org.dorvavik.core.gui.flexView.FlexViewRegistry;
import org.dorvavik.core.gui.flexView.dlg.FlexViewInitDialog;
import org.dorvavik.core.gui.flexView.view.SoftKeyConfigurationView;
import org.dorvavik.core.gui.flexView.view.SoftKeyPanelConfigurationView;
import org.dorvavik.core.gui.sceneDesigner.PageTopComponent;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmAlarm;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.flexview.ConfigConversionRoot;
import org.dorvavik.datastorage.handler.api.IDataStorageHandler;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * FlexView controller class The controller class is responsible for the
 * visualization process of the assigned project to it.
 */
public class FlexViewController extends FlexViewBaseController {

    /**
     * The FlexViewProperties instance defines the behavior of the FlexView
     * runtime environment.
     */
    private FlexViewProperties properties;
    /**
     * The configuration holds the instance for the DmProject class object
     * that is converted.
     */
    private FlexViewConfiguration config;
    /**
     * The softkey configuration dialog.
     */
    private SoftKeyConfigurationView initDlg;
    /**
     * The current visualization view instance.
     */
    private SoftKeyPanelConfigurationView currentPanelView;
    /**
     * The current controller instance.
     */
    private SoftkeyPanelFlexViewController currentPanelController;
    /**
     * This Instance is responsible for the visualization and logic behind the
     * project conversion process.
     */
    private ConvertToDevice convert;
    /**
     * The list of controller instances for all pages and alarms in the
     * project.
     */
    private ArrayList<SoftkeyPanelFlexViewController> panels;
    /**
     * The list of controller instances for all pages and alarms with softkeys
     * in the project.
     */
    private ArrayList<SoftkeyPanelFlexViewController> panelsWithSoftkeys;
    /**
     * The position of the panel controller shown last.
     */
    private int position;

    /**
     * Holds the help text one character per entry: clickHelp() fills it and clears it, and
     * getLinkedList() hands out this same list.
     */
    private final LinkedList<Character> linkedList;

    private boolean helpText;

    /**
     * Starts true so the constructor builds the panel controllers and the dialog. setProperties()
     * sets it to false, so init() then adds no panels and initComponent() reuses the dialog held
     * by FlexViewRegistry.
     */
    private boolean isModified = true;

    /**
     * The FlexViewController constructor, which initializes the controller for
     * the source TS project.
     *
     * @param properties the set of properties that configures the controller
     * @param config the configuration file of the source project
     *
     */
    public FlexViewController(FlexViewProperties properties, FlexViewConfiguration config) {
        this.config = config;
        this.properties = properties;
        panels = new ArrayList<SoftkeyPanelFlexViewController>();
        panelsWithSoftkeys = new ArrayList<SoftkeyPanelFlexViewController>();
        linkedList = new LinkedList<Character>();
        helpText = false;
        // init() must run first, because initComponent() decides from panelsWithSoftkeys whether
        // to open the dialog or convert at once.
        init();
        initComponent();
    }

    /**
     * Creates the GUI components of the softkey configuration dialog, or
     * starts the conversion directly if there is nothing to configure.
     */
    @Override
    void initComponent() {
        // The dialog opens only when "noChange" is false and at least one page or alarm has
        // softkeys. Otherwise the project is converted without asking.
        if (!properties.getProperty("noChange") && !panelsWithSoftkeys.isEmpty()) {
            if (isModified) {
                initDlg = new SoftKeyConfigurationView(UIUtils.getRCPMainWindow(), true, this);
                initDlg.setTitle("FlexView-Converter | Softkey Configuration");
                initDlg.setResizable(true);
                // Only panels whose page has softkey frames get their views built here. A panel
                // listed for its softkeys but without frames may return no view, which the null
                // check below allows for.
                for (SoftkeyPanelFlexViewController currentPanel : panelsWithSoftkeys) {
                    if (currentPanel.getDmPage().hasSoftkeyFrames()) {
                        currentPanel.initComponent();
                    }
                }
                // The dialog opens on the first panel in panelsWithSoftkeys.
                if (!panelsWithSoftkeys.isEmpty() && panelsWithSoftkeys.get(0) != null) {
                    currentPanelController = panelsWithSoftkeys.get(0);
                    currentPanelView = currentPanelController.getSoftkeyPanel();
                    if (currentPanelView != null) {
                        currentPanelView.setPageLabel();
                        initDlg.add(currentPanelView);
                    }
                }
                initDlg.setConvertButtonLabel(checkEmptyListsForAllNextPages(false));
                // The dialog is registered so that showDialog() and later calls reuse this
                // instance instead of building a new one.
                FlexViewRegistry.getInstance().setDialog(initDlg);
            }
            showDialog();
        } else {
            convertProject();
        }
    }

    /**
     * Extracts from the DmProject instance the list of containing elements for
     * the FlexView configuration.
     */
    @Override
    void init() {
        if (isModified) {
            // This local hides the field. Numbering runs on from pages into alarms, so positions
            // are unique: 3 pages and 2 alarms get 0, 1, 2 and then 3, 4. The previous/next
            // lookups match panels by position and depend on this.
            int position = 0;
            for (DmPage page : config.getProject().getAllPages()) {
                SoftkeyPanelFlexViewController pageObject = new SoftkeyPanelFlexViewController(page, properties, config);
                pageObject.setPosition(position++);
                panels.add(pageObject);
                // Pages count as having softkeys if they hold any DmSoftkey, but alarms only if
                // they have softkey frames.
                if (page.getAllDmSoftkeys().length > 0) {
                    panelsWithSoftkeys.add(pageObject);
                }
                pageObject.init();
            }

            for (DmAlarm page : config.getProject().getAllAlarms()) {
                SoftkeyPanelFlexViewController pageObject = new SoftkeyPanelFlexViewController(page, properties, config);
                pageObject.setPosition(position++);
                panels.add(pageObject);
                if (page.hasSoftkeyFrames()) {
                    panelsWithSoftkeys.add(pageObject);
                }
                pageObject.init();
            }
        }
    }

    /**
     * Shows the softkey configuration dialog.
     */
    @SuppressWarnings("static-access")
    public void showDialog() {
        // Runs on the AWT event thread. The dialog is taken from FlexViewRegistry and is built
        // again only when the registry holds none.
        EventQueue.invokeLater(new Runnable() {
            @Override
            @SuppressWarnings("static-access")
            public void run() {
                initDlg = (SoftKeyConfigurationView) FlexViewRegistry.getInstance().getDialog();
                if (initDlg == null) {
                    initComponent();
                    FlexViewRegistry.getInstance().setDialog(initDlg);
                }
                initDlg.pack();
                UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), initDlg);
                initDlg.setVisible(true);
            }
        });
    }

    /**
     * Checks whether the page following the current one has empty softkey
     * lists.
     */
    public boolean checkEmptyListsForAllNextPages(boolean included) {
        // Returns true when there is no current panel or no next panel. The argument does not
        // affect the result.
        boolean isNextPageEmpty = true;
        if (currentPanelController != null) {
            SoftkeyPanelFlexViewController nextPanelController = getNextPanelController(currentPanelController);
            if (nextPanelController != null) {
                if (!nextPanelController.checkEmptyListsForPage()) {
                    isNextPageEmpty = false;
                }
            }
        }
        return isNextPageEmpty;
    }

    /**
     * Toggles the help text held in the character list.
     */
    public void clickHelp() {
        String infoText = "All not set softkeys will be deleted.  "
                + " You can use Drag&Drop to move a softkey to his new position.   "
                + " The settings of project will be set to \"Resize selested object ONLY\".";

        // Each call flips the state: turning it on appends the whole text, turning it off empties
        // the list.
        helpText = !helpText;
        if (helpText) {
            for (char c : infoText.toCharArray()) {
                linkedList.add(Character.valueOf(c));
            }
        } else {
            linkedList.removeAll(linkedList);
        }

    }

    /**
     * Hides the softkey dialog and shows the dialog registered at panel index 0, if there is one.
     */
    public void getInitDialog() {
        initDlg.setVisible(false);
        FlexViewInitDialog dialog = (FlexViewInitDialog) FlexViewRegistry.getInstance().getPanel(0);
        if (dialog != null) {
            dialog.setVisible(true);
        }
    }

    public void getPreviousPanel() {
        if (currentPanelView != null) {
            // Records the position of the panel shown before the move.
            position = currentPanelController.getPosition();
            // At the first panel nothing changes. The lookup runs twice, each time a linear scan
            // of panelsWithSoftkeys.
            if (getPreviousPanelController(currentPanelController) != null) {
                initDlg.remove(currentPanelView);
                currentPanelController = getPreviousPanelController(currentPanelController);
                currentPanelView = currentPanelController.getSoftkeyPanel();
                currentPanelView.setPageLabel();
                initDlg.add(currentPanelView);
                initDlg.setConvertButtonLabel(checkEmptyListsForAllNextPages(false));
                initDlg.repaint();
                initDlg.revalidate();
            }
        }
    }

    public boolean hasPreviousPanel() {
        boolean previousPanelExist = false;
        if (currentPanelView != null) {
            if (getPreviousPanelController(currentPanelController) != null) {
                previousPanelExist = true;
            }
        }
        return previousPanelExist;
    }

    /**
     * Returns previous corresponding panel of selected panel
     *
     * @param panelController
     * @return
     */
    private SoftkeyPanelFlexViewController getPreviousPanelController(SoftkeyPanelFlexViewController panelController) {
        SoftkeyPanelFlexViewController previousPanelController = null;
        // Matches by position, not by identity. Returns null for the first entry or for a
        // controller not in the list.
        for (int index = 0; index < panelsWithSoftkeys.size(); index++) {
            SoftkeyPanelFlexViewController currentPanelController = panelsWithSoftkeys.get(index);
            if (currentPanelController.getPosition() == panelController.getPosition()) {
                // Panels without softkey frames have no view and are passed over.
                for (int previous = index - 1; previous >= 0 && previousPanelController == null; previous--) {
                    if (panelsWithSoftkeys.get(previous).getSoftkeyPanel() != null) {
                        previousPanelController = panelsWithSoftkeys.get(previous);
                    }
                }
            }
        }
        return previousPanelController;
    }

    public void getNextPanel() {
        if (currentPanelView != null) {
            position = currentPanelController.getPosition();
            SoftkeyPanelFlexViewController nextPanelController = getNextPanelController(currentPanelController);
            if (nextPanelController != null) {
                initDlg.remove(currentPanelView);
                currentPanelController = nextPanelController;
                currentPanelView = currentPanelController.getSoftkeyPanel();
                currentPanelView.setPageLabel();
                initDlg.add(currentPanelView);
                initDlg.setConvertButtonLabel(checkEmptyListsForAllNextPages(false));
                initDlg.repaint();
                initDlg.revalidate();
            } else {
                // On the last panel the convert button label is set as if the next page were
                // empty.
                initDlg.setConvertButtonLabel(true);
            }
        }
    }

    /**
     * Returns next panel controller for selected panel
     * @param panelController
     * @return
     */
    private SoftkeyPanelFlexViewController getNextPanelController(SoftkeyPanelFlexViewController panelController) {
        SoftkeyPanelFlexViewController nextPanelController = null;
        for (int index = 0; index < panelsWithSoftkeys.size(); index++) {
            SoftkeyPanelFlexViewController currentPanelController = panelsWithSoftkeys.get(index);
            if (currentPanelController.getPosition() == panelController.getPosition()) {
                // The last entry has no successor, so null is returned. Panels without softkey
                // frames have no view and are passed over.
                for (int next = index + 1; next < panelsWithSoftkeys.size() && nextPanelController == null; next++) {
                    if (panelsWithSoftkeys.get(next).getSoftkeyPanel() != null) {
                        nextPanelController = panelsWithSoftkeys.get(next);
                    }
                }
            }
        }
        return nextPanelController;
    }

    /**
     *
     * @return list of characters.
     */
    public LinkedList<Character> getLinkedList() {
        return linkedList;
    }

    /**
     * Reinitialize the FlexViewController members.
     *
     * @param properties FlexViewProperties instance
     * @param config FlexViewConfiguration instance
     */
    public void setProperties(FlexViewProperties properties, FlexViewConfiguration config) {
        // Cleared before init() so the existing panel lists are kept rather than filled a second
        // time.
        isModified = false;
        this.config = config;
        this.properties = properties;
        helpText = false;
        init();
        initComponent();
    }

    /**
     * CurrentPanelView getter
     *
     * @return The current visualization view instance.
     */
    public SoftKeyPanelConfigurationView getCurrentPanelView() {
        return currentPanelView;
    }

    /**
     * CurrentPanelView setter
     *
     * @param currentPanelView the current visualization view instance
     */
    public void setCurrentPanelView(SoftKeyPanelConfigurationView currentPanelView) {
        this.currentPanelView = currentPanelView;
    }

    /**
     * Panels getter
     *
     * @return The list of controller instances for the project's pages and alarms.
     */
    public ArrayList<SoftkeyPanelFlexViewController> getPanels() {
        return panels;
    }

    /**
     * Panels setter
     *
     * @param panels The list of controller instances for the project's pages and alarms.
     */
    public void setPanels(ArrayList<SoftkeyPanelFlexViewController> panels) {
        this.panels = panels;
    }

    public SoftkeyPanelFlexViewController getCurrentPanelController() {
        return currentPanelController;
    }

    public void setCurrentPanelController(SoftkeyPanelFlexViewController currentPanelController) {
        this.currentPanelController = currentPanelController;
    }

    public FlexViewProperties getProperties() {
        return properties;
    }

    public FlexViewConfiguration getConfiguration() {
        return config;
    }

    /**
     *
     * @param filePath
     * @throws InvalidChecksumException
     */
    public void prepareConfig(String filePath) throws InvalidChecksumException {
        IDataStorageHandler dataManager = DataStorageManager.getDefault().getXMLDataStorageHandler();
        // If load() throws, the current conversion config is left unchanged.
        ConfigConversionRoot configRoot = (ConfigConversionRoot) dataManager.load(filePath, DataStorageManager.DataStorageFormat.FLEXVIEW_TEMPLATE);
        config.setConfigConversion(configRoot);
    }

    /**
     * Clean up the FlexViewController object.
     */
    public void cleanUp() {
        // Afterwards properties and config are null, so this controller cannot be used for another
        // conversion.
        if (initDlg != null) {
            initDlg.cleanUp();
            initDlg = null;
        }
        if (currentPanelView != null) {
            currentPanelView.cleanUp();
            currentPanelView = null;
        }
        convert = null;
        properties = null;
        config = null;
        panels.clear();
        panelsWithSoftkeys.clear();
        linkedList.clear();
    }

    private void closeProjectPages() {
        ArrayList<TopComponent> openTopComponents = UIUtils.getOpenedTopComponents();

        for (TopComponent currentTopComponent : openTopComponents) {
            if (currentTopComponent instanceof PageTopComponent) {
                PageTopComponent currentPageTopComponent = (PageTopComponent) currentTopComponent;
                DmProjekt currentProject = currentPageTopComponent.getProject();
                // The open page belongs to this project when the two project hash codes are equal.
                // Null projects or a null config close nothing.
                if (currentProject != null && config != null && config.getProject() != null && config.getProject().hashCode() == currentProject.hashCode()) {
                    UIUtils.closeTopComponent(currentTopComponent);
                }
            }
        }
    }

    /**
     * Main method called to execute the conversion process.
     */
    public synchronized void convertProject() {
        if (config.getProject() != null) {
            final String parentProjectPath = this.config.getProject().getProjectDirectory().getParent().getPath();
            final String originalProjectPath = this.config.getProject().getProjectDirectory().getPath();
            // The backup sits beside the project directory, e.g. "/work/Demo" with name "Demo" and
            // hash 4711 gives "/work/Demo_backup_4711".
            final String originalProjectBackupPath = parentProjectPath + File.separator + this.config.getProject().getName()
                    + "_backup_" + this.config.getProject().hashCode();
            // Undo/redo is switched off for the conversion. This method does not switch it back
            // on.
            UndoRedoManager.setGlobalActive(false);
            // Open pages of this project are closed before its directory is copied and converted.
            closeProjectPages();
            // Sample projects take convertSampleProject() instead, so no backup or restore happens
            // for them here.
            if (!properties.getProperty("sample")) {
                Thread copyThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The backup is made before convertAs() so the untouched project can
                            // be restored afterwards.
                            try {
                                CopyUtils.copyDirectory(originalProjectPath, originalProjectBackupPath);
                            } catch (Exception copyEx) {
                                // An incomplete backup must not replace the project below.
                                FileUtils.deleteQuietly(new File(originalProjectBackupPath));
                                throw copyEx;
                            }
                            config.getProject().convertAs(config.getName());
                            convert = new ConvertToDevice(properties, config, FlexViewController.this);
                            Thread convertThread = new Thread(convert);
                            convert.setThread(convertThread);
                            convertThread.start();
                            // Joining makes the registry reset happen only after the conversion
                            // thread has finished.
                            convertThread.join();
                            FlexViewRegistry.getInstance().reset();
                        } catch (IOException | InterruptedException ex) {
                            SystemUtils.printStackTrace(ex, true);
                        }
                    }
                });
                // Blocks until the runnable has finished, so the restore below sees the finished
                // conversion.
                BaseProgressUtils.showProgressDialogAndRun(copyThread, "Project conversion process started - Please wait");
                /* restore the original project from its backup */
                File originalProject = new File(originalProjectPath);
                File originalProjectBackup = new File(originalProjectBackupPath);
                // Puts the project directory back to its state before conversion. The old
                // directory is deleted first, because FileUtils.moveDirectory refuses an existing
                // target.
                if (originalProjectBackup.exists()) {
                    try {
                        if (originalProject.exists()) {
                            FileFolderUtils.deleteDirectory(originalProject);
                        }
                        FileUtils.moveDirectory(originalProjectBackup, originalProject);
                    } catch (IOException ex) {
                        SystemUtils.printStackTrace(ex, false);
                    }
                }
            }
        }
    }

    /**
     * Main method called to execute the conversion process in case of Sample
     * projects.
     *
     * @param sem semaphore released once the conversion thread has finished
     */
    public void convertSampleProject(Semaphore sem) {
        // Undo/redo is switched back on only after a conversion that finishes without
        // interruption.
        UndoRedoManager.setGlobalActive(false);
        try {
            convert = new ConvertToDevice(properties, config, this);
            convert.setSem(sem);
            Thread t = new Thread(convert);
            convert.setThread(t);
            // With "sample" set, the thread starts without any dialog. Otherwise the modal
            // progress dialog runs it. Both paths join below.
            if (convert.getProperties().getProperty("sample")) {
                t.start();
            } else {
                /* Display modal progress dialog */
                BaseProgressUtils.showProgressDialogAndRun(t, "Project conversion process started - Please wait");
            }
            /* wait for the conversion process to finish */
            t.join();
            // Waiters on the semaphore resume only once the conversion thread has ended. After an
            // interrupt it is not released here.
            sem.release();
            UndoRedoManager.setGlobalActive(true);
        } catch (InterruptedException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }
}
