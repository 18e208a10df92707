package org.dorvavik.core.javascript.handler.impl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.openide.util.Exceptions;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.gui.findUsage.listView.ISearchThreadListener;
import org.dorvavik.core.gui.findUsage.listView.SearchEvent;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.project.nodes.JavaScriptsNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.AddRemoveEdit;
import org.dorvavik.core.project.undoredo.JSAddRemoveEdit;
import org.dorvavik.core.project.undoredo.JSUpdateEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.io.DorvavikFile;
import org.dorvavik.utilities.io.filter.JavaScriptFileFilter;
import org.dorvavik.utilities.sort.NaturalDorvavikFileOrderComparator;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Watches the script folder on a background thread, tracks each script by file name and MD5, keeps
 * a temp copy of every seen version for undo, and derives the modified state against the baseline
 * taken on the first scan or the last save.
 */
public class JavaScriptHandlerImpl extends BaseObject {

    /**
     * Die Zeit, die gewartet wird, bis die Scripte neu eingelesen werden.
     */
    private static final int FILE_SCANNER_TIME_INTERVAL = 1000;
    /**
     * Guards the file sets, the name map and the ignore sets; the scanner holds it for a whole
     * scan, so every synchronized method here waits while a scan runs.
     */
    protected final Object SYNC = new Object();// SYNC-Objekt
    /**
     * Der aktuelle Pfad zu den Scripten.
     */
    private String javaScriptFolderPath;
    /**
     * Der Name des Handlers (Art des Script-Ordners, z.B. "scripts").
     */
    private final String name;
    /**
     * Alle aktuellen JavaScript Files, nach absolutem Pfad (Scripte koennen in Unterordnern liegen)
     */
    private final HashMap<String, JSFileInfo> jsName2InfoMap;//String javaScriptPath, JSFileInfo
    /**
     * Alle originalen JavaScript Files
     */
    private final CopyOnWriteArraySet<DorvavikFile> originalJavaScriptFiles;
    /**
     * Alle aktuell gelisteten Files.
     */
    private final CopyOnWriteArraySet<DorvavikFile> currentJavaScriptFiles;
    /**
     * Der Suchlistener.
     */
    private ISearchThreadListener searchListener;
    /**
     * Der JavaScript-Handler Listener.
     */
    private final CopyOnWriteArraySet<IJavaScriptListener> listener;
    /**
     * Das DmProjekt.
     */
    private DmProjekt dmProjekt;
    /**
     * Der Thread, der die Scripte neu einliest.
     */
    private Thread updateThread;
    /**
     * ist die Initialisierung des Handlers abgeschlossen.
     */
    private boolean init;
    /**
     * Die zu ignorierenden Dateien für den Add-Fall
     */
    private final HashSet<String> ignoreAddFileSet;
    /**
     * Die zu ignorierenden Dateien für den Remove-Fall
     */
    private final HashSet<String> ignoreRemoveFileSet;
    /**
     * Die zu ignorierenden Dateien für den Update-Fall
     */
    private final HashSet<String> ignoreUpdateFileSet;
    /**
     * Der zurgehörige TreeNode.
     */
    private JavaScriptsNode treeNode;
    /**
     * Der Pfad zum Temp-Ordner (wird beim Erzeugen ausgelesen)
     */
    private final String tempScriptFolder;
    /**
     * Flag, das angibt, ob der Update-Thread ausgeführt wird.
     */
    private boolean updateThreadRunning;

    public enum JSIgnoreType {

        Add, Remove, Update
    }

    public JavaScriptHandlerImpl(DmProjekt dmProjekt) {
        this(dmProjekt, dmProjekt.getScriptsFolder(), "scripts", dmProjekt.getTempFilesFolder());
    }

    /**
     * Handler of another script folder of the project; its temp copies are kept in a temp
     * subfolder of its own name.
     */
    public JavaScriptHandlerImpl(DmProjekt dmProjekt, String jsPath, String name) {
        this(dmProjekt, jsPath, name, dmProjekt.getTempFilesFolder() + File.separator + name);
    }

    private JavaScriptHandlerImpl(DmProjekt dmProjekt, String jsPath, String name, String tempFolder) {
        this.javaScriptFolderPath = jsPath;
        this.name = name;

        this.dmProjekt = dmProjekt;
        this.currentJavaScriptFiles = new CopyOnWriteArraySet<>();
        this.originalJavaScriptFiles = new CopyOnWriteArraySet<>();
        this.jsName2InfoMap = new HashMap<>();

        this.listener = new CopyOnWriteArraySet<>();
        this.ignoreAddFileSet = new HashSet<>();
        this.ignoreRemoveFileSet = new HashSet<>();
        this.ignoreUpdateFileSet = new HashSet<>();
        this.treeNode = null;
        this.updateThreadRunning = false;
        this.init = false;

        // Temp-Ordner der JavaScripte ermitteln
        tempScriptFolder = tempFolder;
        // The temp folder has to exist up front, because copyFile silently skips copying when it
        // is missing, and undo edits would then point at absent snapshots.
        FileFolderUtils.existsFolder(tempScriptFolder, true);

        // The first scan runs about one interval later; only then is the baseline built and init
        // set.
        addFileScanner();
        createSearchListener();
        addSearchListener();
    }

    public void freeMemory() {
        if (updateThread != null) {
            // If the scanner is waiting, the interrupt raises InterruptedException and ends its
            // loop; if it is mid-scan, the still-set flag makes the next wait throw.
            updateThread.interrupt();
        }
        updateThread = null;

        File folder = new File(tempScriptFolder);
        if (folder.exists() && folder.isDirectory()) {
            FileFolderUtils.deleteDirectory(tempScriptFolder, "Could not delete directory '" + tempScriptFolder + "': Maybe the folder is blocked by another application! Anyway, this should not be a problem so far.");
        }

        treeNode = null;
        listener.clear();
        currentJavaScriptFiles.clear();
        jsName2InfoMap.clear();
        originalJavaScriptFiles.clear();
        dmProjekt = null;

        SearchManager.getInstance().removeThreadListener(searchListener);
        searchListener = null;

        init = false;
    }

    /**
     * Gibt das SYNC-Objekt zurück um beispielsweise eigene synchronized-Blöcke zu nutzen.
     *
     * @return SYNC-Objekt
     */
    public Object getSync() {
        // Holding this lock from outside keeps the scanner from starting a scan until it is
        // released.
        return SYNC;
    }

    public boolean isUpdateThreadRunning() {
        synchronized (SYNC) {
            return updateThreadRunning;
        }
    }

    /**
     * Gibt den TreeNode zurück.
     *
     * @return
     */
    public JavaScriptsNode getTreeNode() {
        return treeNode;
    }

    /**
     * Setzt den TreeNode..
     *
     * @param treeNode
     */
    public void setTreeNode(JavaScriptsNode treeNode) {
        this.treeNode = treeNode;
    }

    private HashSet<String> getIgnoreSet(JSIgnoreType type) {
        HashSet<String> ignoreSet = null;
        switch (type) {
            case Add:
                ignoreSet = ignoreAddFileSet;
                break;
            case Remove:
                ignoreSet = ignoreRemoveFileSet;
                break;
            case Update:
                ignoreSet = ignoreUpdateFileSet;
                break;
        }

        return ignoreSet;
    }

    /**
     * Registers a path the program is about to add, remove or change itself, so the next scan
     * records no undo edit for it; each entry is consumed once.
     */
    public void setIgnoreFile(String ignoreFile, JSIgnoreType type) {
        synchronized (SYNC) {
            getIgnoreSet(type).add(ignoreFile);
        }
    }

    public void setIgnoreFile(List<String> ignoreFileList, JSIgnoreType type) {
        synchronized (SYNC) {
            getIgnoreSet(type).addAll(ignoreFileList);
        }
    }

    private void removeIgnoreFile(String ignoreFile, JSIgnoreType type) {
        synchronized (SYNC) {
            getIgnoreSet(type).remove(ignoreFile);
        }
    }

    /**
     * Gibt den Pfad zum Script-Ordner zurück.
     *
     * @return
     */
    public String getJavaScriptFolderPath() {
        return javaScriptFolderPath;
    }

    /**
     * Setzt den Pfad zum Script-Ordner.
     *
     * @param javaScriptFolderPath
     */
    public void setJavaScriptFolderPath(String javaScriptFolderPath) {
        this.javaScriptFolderPath = javaScriptFolderPath;
    }

    /**
     * Gibt den Pfad zum temporären Skript-Ordner zurück.
     *
     * @return Pfad zum temporären Skript-Ordner
     */
    public String getTempSkriptFolder() {
        return tempScriptFolder;
    }

    /**
     * Gibt die Anzahl der aktuellen JavaScript-Files zurück.
     *
     * @return Die Anzahl der JavaScript-Files
     */
    public int getJSCount() {
        return currentJavaScriptFiles.size();
    }

    /**
     * Gibt eine sortierte Liste der JavaScript-Files zurück.
     *
     * @return Die Liste der JavaScript-Files
     */
    public ArrayList<DorvavikFile> getJSFileList() {
        ArrayList<DorvavikFile> sortedFileList;
        synchronized (SYNC) {
            // Copy and sort under the lock so the list is one consistent snapshot of a single
            // scan.
            sortedFileList = new ArrayList<>(currentJavaScriptFiles);
            Collections.sort(sortedFileList, new NaturalDorvavikFileOrderComparator());
        }
        return sortedFileList;
    }

    /**
     * Gibt den Namen des Handlers zurück.
     *
     * @return Der Name, z.B. "scripts"
     */
    public String getName() {
        return name;
    }

    /**
     * Prüft, ob der Handler Warnungen hat.
     *
     * @return true, wenn eine Warnung gesetzt ist
     */
    public boolean hasWarnings() {
        return getWarningType() != WarningType.None;
    }

    /**
     * Gibt alle JavaScript-Files aller Ordner sortiert zurück.
     */
    public ArrayList<DorvavikFile> getAllJsFiles() {
        return getJSFileList();
    }

    /**
     * Gibt die JavaScript-Files direkt im übergebenen Ordner sortiert zurück.
     */
    public ArrayList<DorvavikFile> getAllJsFiles(String folderPath) {
        return getJSFileList(folderPath, false);
    }

    /**
     * Gibt die JavaScript-Files im übergebenen Ordner (recursive: auch in seinen Unterordnern)
     * sortiert zurück.
     */
    public ArrayList<DorvavikFile> getJSFileList(String folderPath, boolean recursive) {
        File folder = new File(folderPath).getAbsoluteFile();
        ArrayList<DorvavikFile> sortedFileList = new ArrayList<>();
        synchronized (SYNC) {
            for (DorvavikFile currentFile : currentJavaScriptFiles) {
                File file = currentFile.getFile().getAbsoluteFile();
                if (folder.equals(file.getParentFile()) || (recursive && isInFolder(file, folder))) {
                    sortedFileList.add(currentFile);
                }
            }
            Collections.sort(sortedFileList, new NaturalDorvavikFileOrderComparator());
        }
        return sortedFileList;
    }

    /**
     * Gibt die Unterordner direkt im übergebenen Ordner sortiert zurück.
     */
    public ArrayList<File> getAllJsSubFolder(File folder) {
        ArrayList<File> subFolders = new ArrayList<>();
        File[] folders = folder.listFiles(File::isDirectory);
        if (folders != null) {
            subFolders.addAll(Arrays.asList(folders));
            Collections.sort(subFolders);
        }
        return subFolders;
    }

    /**
     * Prüft, ob ein JavaScript-File im Ordner oder seinen Unterordnern neu, geändert oder gelöscht
     * ist.
     */
    public boolean checkFolderModified(File folder) {
        synchronized (SYNC) {
            for (JSFileInfo fileInfo : jsName2InfoMap.values()) {
                if (isInFolder(new File(fileInfo.getPath()), folder)
                        && (fileInfo.isNew() || fileInfo.isModified() || fileInfo.isDeleted())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isInFolder(File file, File folder) {
        File absoluteFolder = folder.getAbsoluteFile();
        for (File parent = file.getAbsoluteFile().getParentFile(); parent != null; parent = parent.getParentFile()) {
            if (parent.equals(absoluteFolder)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prüft, ob die Datei ein JavaScript-File ist.
     */
    protected boolean isJSFile(File file) {
        return file.isFile() && new JavaScriptFileFilter().accept(file);
    }

    /**
     * Listet alle JavaScript-Files im Ordner und seinen Unterordnern auf.
     */
    private void listJSFiles(File folder, ArrayList<File> jsFiles) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File currentFile : files) {
                if (currentFile.isDirectory()) {
                    listJSFiles(currentFile, jsFiles);
                } else if (isJSFile(currentFile)) {
                    jsFiles.add(currentFile);
                }
            }
        }
    }

    /**
     * Ein Name ohne Pfad oder ein relativer Pfad bezieht sich auf den Script-Ordner.
     */
    private String getInfoKey(String jsNameOrPath) {
        File file = new File(jsNameOrPath);
        if (!file.isAbsolute()) {
            file = new File(javaScriptFolderPath, jsNameOrPath);
        }
        return file.getAbsolutePath();
    }

    /**
     * Prüft, ob das übergebene JavaScript-File vorhanden ist oder nicht.
     *
     * @param jsFile
     * @return true, wenn vorhanden, sonst false
     */
    public boolean existsFile(DorvavikFile jsFile) {
        synchronized (SYNC) {
            return currentJavaScriptFiles.contains(jsFile);
        }
    }

    /**
     * Fügt einen JavaScript-Listener hinzu.
     *
     * @param l Der JavaScript-Listener
     */
    public void addJavaScriptListener(IJavaScriptListener l) {
        synchronized (SYNC) {
            // A null listener is ignored, and the same listener is never registered twice.
            if (l != null && !listener.contains(l)) {
                listener.add(l);
            }
        }
    }

    /**
     * Entfernt ein JavaScript-Listener.
     *
     * @param l Der JavaScript-Listener
     */
    public void removeJavaScriptListener(IJavaScriptListener l) {
        synchronized (SYNC) {
            listener.remove(l);
        }
    }

    private void fireJavaScriptEvent(JSEvent event) {
        synchronized (SYNC) {
            // Listeners run while SYNC is held, and on the scanner thread when called from a scan.
            for (IJavaScriptListener l : listener) {
                l.fireJSUpdated(event);
            }
        }
    }

    private String getMD5Name(String fileName, String md5) {
        // Temp snapshot name, e.g. "a.js" with MD5 "9f3c" gives "a.js_9f3c", so every content
        // version of a file gets its own copy.
        return fileName + "_" + md5;
    }

    private String getMD5(File jsFile) {
        // An empty result means hashing failed; callers treat an empty MD5 as "no hash available".
        String md5 = "";
        try {
            md5 = CommonUtils.createFileMD5(jsFile.getAbsolutePath());
        } catch (Exception e) {
        }

        return md5;
    }

    private void copyFile(String source, String dest) {
        String projektTempScriptPath = getTempSkriptFolder() + File.separator + dest;
        File tempFolder = new File(getTempSkriptFolder());
        // Existiert der Temp-Ordner?
        if (tempFolder.exists()) {
            // Ja, Datei in den Temp-Ordner kopieren
            try {
                CopyUtils.copyFile(source, projektTempScriptPath, false);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

    }

    public void updatedJSFiles() {
        synchronized (SYNC) {
            // Wakes the scanner early instead of letting it wait out the full interval.
            SYNC.notify();
        }
    }

    /**
     * JavaScript-FileScanner Thread, der nach einer gewissen Zeit die JavaScript-Files neu einliest
     */
    private void addFileScanner() {
        updateThread = new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (SYNC) {
                    boolean runThread = true;
                    try {
                        while (runThread) {
                            // wait releases SYNC while idle, so other threads can use the handler
                            // between scans.
                            SYNC.wait(FILE_SCANNER_TIME_INTERVAL);

                            // Thread.interrupted clears the flag; a stop request that arrives
                            // outside wait is seen here.
                            if (Thread.interrupted()) {
                                runThread = false;
                            } else {
                                // Lets callers tell whether a scan is in progress; it is reset in
                                // finally as well, so an exception cannot leave it set.
                                updateThreadRunning = true;
                                updateJSFiles();
                                updateThreadRunning = false;
                            }
                        }
                    } catch (InterruptedException e) {
                    } catch (Exception ex) {
                        SystemUtils.printStackTrace(ex, true);
                    } finally {
                        updateThreadRunning = false;
                    }
                }
            }
        }, "JS File-Scanner Thread");

        updateThread.start();
    }

    /**
     * Aktualisiert die JavaScript-Files.
     */
    protected boolean updateJSFiles() {
        boolean javaScriptFilesChanged = false;

        File scriptFolder = new File(javaScriptFolderPath);
        // Snapshot of the previous scan, taken before the set is cleared; checkJSAdded and
        // checkJSRemoved compare against it.
        ArrayList<DorvavikFile> oldJSList = new ArrayList<>(currentJavaScriptFiles);
        ArrayList<DorvavikFile> newJSList = new ArrayList<>();

        // Alle vorherigen JS-Dateien entfernen
        currentJavaScriptFiles.clear();

        // Existiert der JS-Pfad noch?
        if (scriptFolder.exists()) {
            // JS-Dateien auflisten
            ArrayList<File> listJSFiles = new ArrayList<>();
            listJSFiles(scriptFolder, listJSFiles);
            if (!listJSFiles.isEmpty()) {
                for (File currentFile : listJSFiles) {
                    DorvavikFile jsFile = new DorvavikFile(currentFile.getAbsolutePath());
                    currentJavaScriptFiles.add(jsFile);

                    // On the first scan files are only collected: there is no change tracking or
                    // undo, and setJSHashMapInfo builds the baseline further down.
                    if (init) {
                        newJSList.add(jsFile);
                        // The Update ignore entry is removed on every scan that lists the file,
                        // whether or not its content changed.
                        boolean createUndoEdit = !getIgnoreSet(JSIgnoreType.Update).contains(currentFile.getPath());
                        removeIgnoreFile(currentFile.getPath(), JSIgnoreType.Update);

                        String jsMD5 = getMD5(currentFile);
                        // A file whose hash failed is still listed but is neither tracked nor
                        // copied in this scan.
                        if (!jsMD5.isEmpty()) {
                            // Handelt es sich hier um eine existierende Datei oder um eine neue Datei?
                            if (jsName2InfoMap.containsKey(currentFile.getAbsolutePath())) {
                                // Existierende Datei
                                if (checkJSUpdated(currentFile, jsMD5, createUndoEdit)) {
                                    javaScriptFilesChanged = true;
                                }
                            } else {
                                // Neue Datei
                                javaScriptFilesChanged = true;
                                // An empty loaded CRC marks the entry as new, see
                                // JSFileInfo.isNew.
                                JSFileInfo jsInfo = new JSFileInfo(currentFile.getName(), currentFile.getAbsolutePath(), "", jsMD5);
                                jsName2InfoMap.put(currentFile.getAbsolutePath(), jsInfo);

                                // Neue Datei in den Temp-Ordner kopieren
                                copyFile(currentFile.getAbsolutePath(), getMD5Name(currentFile.getName(), jsMD5));

                                // Add-UndoEdit erzeugen
                                if (createUndoEdit && !getIgnoreSet(JSIgnoreType.Add).contains(jsFile.getFilePath())) {
                                    createAddUndoEdit(currentFile, jsMD5);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Add and remove detection is skipped on the first scan, since oldJSList is still empty
        // then.
        if (init) {
            // Ist eine neue Datei hinzugekommen?
            if (checkJSAdded(oldJSList)) {
                // Ja, Veränderung trat auf
                javaScriptFilesChanged = true;
            }

            // Wurde eine Datei entfernt?
            if (checkJSRemoved(oldJSList)) {
                // Ja, Veränderung trat auf
                javaScriptFilesChanged = true;
            }
        }

        // Falls noch nicht initialisiert, dann Files als Original manifestieren
        if (!init) {
            // JS HashMap initialisieren
            setJSHashMapInfo();

            // From here on, scans compare against the baseline just built.
            init = true;
            javaScriptFilesChanged = true;
        }

        // Prüfen, ob sich die JS geändert haben
        checkIsModified();

        // Listener über Änderung informieren
        if (javaScriptFilesChanged) {
            // On the first scan newJSList is empty, because files are added to it only once init
            // is true.
            fireJavaScriptEvent(new JSEvent(JSEvent.JSEventType.Updated, oldJSList, newJSList));
        }

        return javaScriptFilesChanged;
    }

    private boolean checkJSUpdated(File currentFile, String jsMD5, boolean createUndoEdit) {
        boolean updated = false;
        JSFileInfo jsInfo = jsName2InfoMap.get(currentFile.getAbsolutePath());
        // Only a content change counts; an unchanged MD5 leaves the entry, including its deleted
        // flag, untouched.
        if (jsInfo != null && !jsInfo.getCurrentCRC().equals(jsMD5)) {
            jsInfo.deleted = false;
            updated = true;
            if (createUndoEdit) {
                // aktuelle Datei in den Temp-Ordner kopieren
                copyFile(currentFile.getAbsolutePath(), getMD5Name(currentFile.getName(), jsMD5));

                // Uses the CRC from before this change, so it must be read before setCurrentCRC
                // below; it names the snapshot taken for the previous version.
                String origJSPath = getTempSkriptFolder() + File.separator + getMD5Name(jsInfo.getName(), jsInfo.getCurrentCRC());
                String newJSPath = getTempSkriptFolder() + File.separator + getMD5Name(jsInfo.getName(), jsMD5);
                JSUpdateEdit jsUpdateEdit = new JSUpdateEdit(
                        currentFile.getAbsolutePath(), origJSPath, newJSPath, dmProjekt);

                UndoRedoManager.getDefault(dmProjekt).addEdit(jsUpdateEdit);
            }
            // The current CRC is advanced even when no undo edit is created, so the next scan
            // compares against this version.
            jsInfo.setCurrentCRC(jsMD5);
        }

        return updated;
    }

    private boolean checkJSAdded(ArrayList<DorvavikFile> oldJSList) {
        boolean jsAdded = false;
        for (DorvavikFile currentRegisteredJavaScriptFile : currentJavaScriptFiles) {
            // The Add ignore entry is consumed by the first scan that lists the path.
            boolean createUndoEdit = !getIgnoreSet(JSIgnoreType.Add).contains(currentRegisteredJavaScriptFile.getFilePath());
            if (!createUndoEdit) {
                removeIgnoreFile(currentRegisteredJavaScriptFile.getFilePath(), JSIgnoreType.Add);
            }
            // A file that reappears has its find-usage entry unmarked as deleted.
            if (!oldJSList.contains(currentRegisteredJavaScriptFile)) {
                if (SearchManager.getInstance().getFindUsageObjects().getObject(currentRegisteredJavaScriptFile) != null) {
                    SearchManager.getInstance().getFindUsageObjects().getObject(currentRegisteredJavaScriptFile).setMarkAsDeleted(false);
                }

                jsAdded = true;
            }
        }

        return jsAdded;
    }

    private boolean checkJSRemoved(ArrayList<DorvavikFile> oldJSList) {
        boolean jsRemoved = false;

        for (DorvavikFile currentRegisteredJavaScriptFile : oldJSList) {
            // Only files without a map entry are skipped; a removal is reported only for tracked
            // files.
            if (!currentJavaScriptFiles.contains(currentRegisteredJavaScriptFile)) {
                boolean createUndoEdit = !getIgnoreSet(JSIgnoreType.Remove).contains(currentRegisteredJavaScriptFile.getFilePath());
                if (!createUndoEdit) {
                    removeIgnoreFile(currentRegisteredJavaScriptFile.getFilePath(), JSIgnoreType.Remove);
                }

                JSFileInfo info = jsName2InfoMap.get(currentRegisteredJavaScriptFile.getFile().getAbsolutePath());
                if (info != null) {
                    info.setDeleted(true);
                    jsRemoved = true;
                    if (SearchManager.getInstance().getFindUsageObjects().getObject(currentRegisteredJavaScriptFile) != null) {
                        SearchManager.getInstance().getFindUsageObjects().getObject(currentRegisteredJavaScriptFile).setMarkAsDeleted(true);
                    }

                    if (createUndoEdit) {
                        // Erzeuge JSAddRemoveEdit Eintrag, um diesen Vorgang nachträglich rückgängig machen zu können.
                        createRemoveUndoEdit(info.getPath(), info.getName(), info.getCurrentCRC());
                    }
                }
            }
        }

        return jsRemoved;
    }

    private void createAddUndoEdit(File jsFile, String jsMD5) {
        // Erzeuge JSAddRemoveEdit Eintrag, um diesen Vorgang nachträglich rückgängig machen zu können.
        String originalJSPath = jsFile.getAbsolutePath();
        String newJSPath = getTempSkriptFolder() + File.separator + getMD5Name(jsFile.getName(), jsMD5);
        JSAddRemoveEdit jsAddEdit = new JSAddRemoveEdit(dmProjekt, originalJSPath, newJSPath, AddRemoveEdit.Type.Add);
        UndoRedoManager.getDefault(dmProjekt).addEdit(jsAddEdit);
    }

    private void createRemoveUndoEdit(String jsPath, String jsName, String jsMD5) {
        // Erzeuge JSAddRemoveEdit Eintrag, um diesen Vorgang nachträglich rückgängig machen zu können.
        String originalJSPath = jsPath;
        String newJSPath = getTempSkriptFolder() + File.separator + getMD5Name(jsName, jsMD5);
        JSAddRemoveEdit jsAddEdit = new JSAddRemoveEdit(dmProjekt, originalJSPath, newJSPath, AddRemoveEdit.Type.Remove);
        UndoRedoManager.getDefault(dmProjekt).addEdit(jsAddEdit);
    }

    private void createSearchListener() {
        searchListener = new ISearchThreadListener() {

            @Override
            public void searchEvent(SearchEvent event) {
                if (event.getState() == ThreadState.Finished) {
                }
            }
        };
    }

    /**
     * Setzt die JavaScript-HashMap-Info.
     */
    private void setJSHashMapInfo() {
        // Resets the baseline: loaded and current CRC become equal, so no entry counts as new or
        // modified afterwards. Runs on the first scan and on save.
        synchronized (SYNC) {
            originalJavaScriptFiles.clear();
            jsName2InfoMap.clear();

            for (DorvavikFile currentJSFile : currentJavaScriptFiles) {
                // If hashing fails, both CRCs are empty and the entry counts as new until it is
                // hashed successfully.
                String checksum = getMD5(currentJSFile.getFile());

                // Files in temporären Speicher kopieren
                copyFile(currentJSFile.getFilePath(), getMD5Name(currentJSFile.getName(), checksum));

                // JS-Zuordnungsmapping erzeugen
                String jsPath = currentJSFile.getFile().getAbsolutePath();
                JSFileInfo fileInfo = jsName2InfoMap.get(jsPath);
                if (fileInfo == null) {
                    jsName2InfoMap.put(jsPath, new JSFileInfo(currentJSFile.getName(), jsPath, checksum, checksum));
                } else {
                    fileInfo.setCurrentCRC(checksum);
                    fileInfo.setLoadedCRC(checksum);
                }
                // Files seen here form the set that checkIsModified treats as originals.
                originalJavaScriptFiles.add(currentJSFile);
            }
        }

    }

    /**
     * Gibt zum jsName die jetzigen JavaScript Infos zurück.
     *
     * @param jsName
     * @return Das JavaScript-Info-Objekt
     */
    public JSFileInfo getJSFileInfo(String jsName) {
        return jsName2InfoMap.get(getInfoKey(jsName));
    }

    /**
     * Prüft, ob jsName schon vorhanden ist oder nicht. (Bsp: vorhanden in aktuellen File HashMap, aber nicht vorhanden
     * in ursprünglich geladenen JS Dateien)
     *
     * @param jsName
     * @return true, wenn neu, sonst false.
     */
    public boolean isNew(String jsName) {
        synchronized (SYNC) {
            boolean isNew = false;
            if (jsName2InfoMap.containsKey(getInfoKey(jsName))) {
                isNew = jsName2InfoMap.get(getInfoKey(jsName)).isNew();
            }
            return isNew;
        }
    }

    /**
     * Prüft, ob jsName in der jsFileMap existiert und geändert wurde oder nicht.
     *
     * @param jsName
     * @return true, wenn geändert, sonst false
     */
    public boolean isModified(String jsName) {
        synchronized (SYNC) {
            boolean isModified = false;
            if (jsName2InfoMap.containsKey(getInfoKey(jsName))) {
                isModified = jsName2InfoMap.get(getInfoKey(jsName)).isModified();
            }
            return isModified;
        }
    }

    /**
     * Prüft, ob sich die aktuellen JavaScript-Dateien zu den originalen JavaScript-Dateien geändert haben oder nicht.
     */
    @Override
    public boolean checkIsModified() {
        boolean isModified = false;
        ModifiedType modifyType = ModifiedType.None;

        synchronized (SYNC) {
            // Prüfen, ob aktuelle JSNamen in originale JSNamen existieren.
            if (!isModified) {
                // An original whose entry is missing, which changed, is new, or whose file no
                // longer exists on disk makes the project modified.
                for (DorvavikFile currentOriginalJSFile : originalJavaScriptFiles) {
                    JSFileInfo fileInfo = jsName2InfoMap.get(currentOriginalJSFile.getFile().getAbsolutePath());
                    if (fileInfo == null) {
                        isModified = true;
                        break;
                    } else {
                        isModified = (fileInfo.isModified() || fileInfo.isNew() || (!currentOriginalJSFile.exists()));
                    }

                    // Abbrechen, wenn geändert wurde.
                    if (isModified) {
                        break;
                    }
                }
            }

            // Prüfen, ob ein neue JS vorhanden ist oder nicht? (Existiert in originale JS'en nicht, aber in aktuelle JS'en)
            if (!isModified) {
                // A file that exists now but was not part of the baseline also makes the project
                // modified.
                for (DorvavikFile currentFile : currentJavaScriptFiles) {
                    JSFileInfo fileInfo = jsName2InfoMap.get(currentFile.getFile().getAbsolutePath());
                    if (fileInfo != null && fileInfo.isNew()) {
                        isModified = true;
                        break;
                    }
                }
            }
        }

        if (isModified) {
            modifyType = ModifiedType.Modified;
        }

        // Modified-Tag auf true oder false setzen
        setModified(modifyType);

        // dmProjekt is null after freeMemory.
        if (dmProjekt != null) {
            dmProjekt.setModified(isModified);
        }

        return isModified;
    }

    /**
     * Setzt den Status, ob dieses Modell geändert wurde oder nicht.
     */
    @Override
    protected void setModified(ModifiedType modified) {
        // The tree node is redrawn only when the state actually flips.
        if (modified != getModified()) {
            super.setModified(modified);
            if (treeNode != null) {
                treeNode.updateNode();
            }
        }

    }

    /**
     * Startet den Listener um das Suchergebnis zu erhalten.
     */
    private void addSearchListener() {
        SearchManager.getInstance().addThreadListener(searchListener);
    }

    /**
     * Beendet den Listener.
     */
    private void removeSearchListener() {
        SearchManager.getInstance().removeThreadListener(searchListener);
    }

    @Override
    public boolean load() {
        return true;
    }

    @Override
    public DSBase save() {
        // JavaScript-Fileinformationen setzen
        setJSHashMapInfo();

        // Listener über den aktuellen Stand informieren
        ArrayList<DorvavikFile> jsList = getJSFileList();
        // Save makes the current files the new baseline, so old and new lists are the same here.
        fireJavaScriptEvent(new JSEvent(JSEvent.JSEventType.Updated, jsList, jsList));
        return null;
    }

    /**
     * Interne Klasse für JSFileInfo.
     */
    public class JSFileInfo {

        private String name;
        private final String path;
        private String loadedCRC;
        private String currentCRC;
        private boolean deleted;

        public JSFileInfo(String name, String path, String loadedCRC, String currentCRC) {
            this.name = name;
            this.path = path;
            this.loadedCRC = loadedCRC;
            this.currentCRC = currentCRC;
            this.deleted = false;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public String getLoadedCRC() {
            return loadedCRC;
        }

        public void setLoadedCRC(String loadedCRC) {
            this.loadedCRC = loadedCRC;
        }

        public String getCurrentCRC() {
            return currentCRC;
        }

        public void setCurrentCRC(String currentCRC) {
            this.currentCRC = currentCRC;
        }

        public boolean isNew() {
            // New means the file had no baseline hash.
            return (loadedCRC.isEmpty());
        }

        public boolean isDeleted() {
            return deleted;
        }

        public boolean isModified() {
            // A new file is never reported as modified, only as new.
            return (!isNew() && (!loadedCRC.equals(currentCRC)));
        }

        private void setDeleted(boolean b) {
            deleted = true;
        }
    }
}
