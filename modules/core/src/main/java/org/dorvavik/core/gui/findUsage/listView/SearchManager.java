package org.dorvavik.core.gui.findUsage.listView;

import java.util.ArrayList;
import java.util.Calendar;

import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.gui.findUsage.variables.ObjectSearch;
import org.dorvavik.core.gui.variableView.DmSearchObjects;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.io.DorvavikFile;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Class manages global searching. Managed functions are: - Searching - listening
 * to searchrelated thread events.
 * 
 */
public class SearchManager {

    /**
     * Singleton access.
     */
    private static SearchManager instance;

    /**
     * Singleton access.
     */
    public static synchronized SearchManager getInstance() {
        // getInstance is synchronized so only one instance is created. Creating it also starts the
        // background search thread, so the first call starts that thread.
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }

    public DmSearchObjects getFindUsageObjects() {
        return findUsageObjects;
    }

    /**
     * Search manager needs knowledge of all found project objects.
     */
    private final DmSearchObjects findUsageObjects;

    /**
     * Internal object that defines all actions to take place the search result.
     */
    private final ObjectSearch objectSearch;

    /**
     * Separate thread to search.
     */
    private final SearchThread searchThread;

    /**
     * @return the searchCommand
     */
    public String getSearchCommand() {
        return searchCommand;
    }

    private ObjectSearch getObjectSearch() {
        return objectSearch;
    }

    public SearchSettings getSearchSettings() {
        return objectSearch.getSearchSettings();
    }

    /**
     * String that described a search option.
     */
    private String searchCommand;

    /**
     * String defines the error that occured during filling of search parameter.
     */
    private String searchCommandErrorMessage;

    /**
     * Flag define that defined search parameter are qualified for a valid search.
     */
    private boolean searchCommandValid;

    /**
     * @return the searchCommandErrorMessage
     */
    public String getErrorMessage() {
        return searchCommandErrorMessage;
    }

    /**
     * @return the searchParameterValid
     */
    public boolean getSearchParameterValid() {
        return searchCommandValid;
    }

    /**
     * True, if flat hierarchy is used for displaying search results.
     */
    private boolean flatHierarchy;

    public boolean isFlatHierarchy() {
        return flatHierarchy;
    }

    public void setFlatHierarchy(boolean flatHierarchy) {
        this.flatHierarchy = flatHierarchy;
    }

    /**
     * Memorizes if usersettings is set to view property search result in project.
     */
    private boolean showPropertyResults;

    /**
     * @param showPropertyResults true: dataview adds markers for property search
     *                            result in project
     */
    public void setShowPropertyResults(boolean showPropertyResults) {
        this.showPropertyResults = showPropertyResults;
    }

    /**
     * @return true: dataview adds markers for property search result in project
     */
    public boolean isShowPropertyResults() {
        return showPropertyResults;
    }

    /**
     * Default Constructor.
     */
    private SearchManager() {
        // Results are shown in a flat hierarchy and property markers are shown, until changed.
        flatHierarchy = true;
        showPropertyResults = true;

        findUsageObjects = new DmSearchObjects();
        findUsageSettingsListener = null;
        searchCommand = "";
        searchCommandErrorMessage = "";
        searchCommandValid = false;

        // ObjectSearch must exist before SearchThread. The thread registers itself as its search
        // listener and starts running immediately.
        objectSearch = new ObjectSearch();
        searchThread = new SearchThread(objectSearch);
    }

    /**
     * Interface to get the actual searchsettings.
     */
    private ISearchSettingsListener findUsageSettingsListener;

    /**
     * Returns the actual searchsettingslistener.
     */
    public ISearchSettingsListener getFindUsageSettingsListener() {
        return findUsageSettingsListener;
    }

    /**
     * Sets a settingsListener used for receiving all actual find usage settings.
     * 
     * @param findUsageSettingsListener
     */
    public void setFindUsageSettingsListener(ISearchSettingsListener findUsageSettingsListener) {
        this.findUsageSettingsListener = findUsageSettingsListener;
    }

    /**
     * Removes the actual settings listener.
     */
    public void removeFindUsageSettingsListener() {
        findUsageSettingsListener = null;
    }

    /**
     * Informs the listener about actual settings.
     */
    public void fireFindUsageSettingsListener() {
        if (findUsageSettingsListener != null) {
            findUsageSettingsListener.settingsChanged(objectSearch.getSearchSettings());
        }
    }

    /**
     * Registers a ISearchThreadListener to get all events related to a search.
     * 
     * @param listener
     */
    public void addThreadListener(ISearchThreadListener listener) {
        searchThread.addThreadListener(listener);
    }

    /**
     * Registers a ISearchThreadListener to get all events related to a search. The
     * argument pos defines the position of the listener in the list of all
     * listeners. This way the priority can be influenced.
     * 
     * @param listener
     * @param pos
     */
    public void addThreadListener(ISearchThreadListener listener, int pos) {
        searchThread.addThreadListener(listener, pos);
    }

    /**
     * Removes a ISearchThreadListener to get all events related to a search.
     * 
     * @param listener
     */
    public void removeThreadListener(ISearchThreadListener listener) {
        searchThread.removeThreadListener(listener);
    }

    /**
     * Sets the searchCommand and the settings to search with. This method does not
     * start the search .
     * 
     * @param searchCommand
     * @param searchSettings
     * @return false if searchCommand was invalid, otherwise true.
     */
    public boolean setSearchParameter(String searchCommand, SearchSettings searchSettings) {
        // A running search is stopped and the search state is only changed while the search
        // thread is back in wait.
        searchThread.stopSearch();
        synchronized (searchThread.SYNC) {
            this.searchCommand = searchCommand;
            // Previous results are cleared even when the new command turns out to be invalid.
            findUsageObjects.clear();
            // Validity and error message both come from ObjectSearch. The message is read right after
            // initSearchCommand so it belongs to this command.
            searchCommandValid = objectSearch.initSearchCommand(searchCommand, searchSettings);
            searchCommandErrorMessage = getObjectSearch().getSearchErrorMessage();

            return searchCommandValid;
        }
    }

    /**
     * Starts a search thread asynchronously with an already set searchCommand.
     * 
     * @return true if searching was started, false if searching was not started
     *         e.g. because no search parameter was found.
     * 
     */
    public boolean startSearch() {
        boolean searchSucess = false;

        // The search view is opened even when the parameters are invalid and no search starts.
        UIUtils.openSearchTopComponent();

        if (getSearchParameterValid()) {
            // Only the first project in the list is expanded. A null or empty list skips the
            // expansion, but the search still starts.
            if (objectSearch != null && objectSearch.getSearchSettings() != null
                    && objectSearch.getSearchSettings().getProjektList() != null
                    && !objectSearch.getSearchSettings().getProjektList().isEmpty()) {
                DmProjekt dmProjekt = objectSearch.getSearchSettings().getProjektList().get(0);
                if (dmProjekt != null) {
                    dmProjekt.expandProjectTree();
                }
            }

            // Wakes the waiting search thread and returns without waiting for results.
            searchThread.startSearch();
            searchSucess = true;
        }
        return searchSucess;
    }

    /**
     * Starts a search thread asynchronously.
     * 
     * @param searchCommand
     * @param searchSettings
     * @return true if searching was started, false if searching was not started
     *         e.g. because no search parameter was found.
     */
    public boolean startSearch(String searchCommand, SearchSettings searchSettings) {
        return startSearch(searchCommand, searchSettings, true);
    }

    /**
     * Starts a search thread asynchronously.
     * 
     * @param searchCommand
     * @param searchSettings
     * @param fireSettingsListener if true FindUsage settings listener will be informed.
     * @return true if searching was started, false if searching was not started
     *         e.g. because no search parameter was found.
     */
	public boolean startSearch(String searchCommand, SearchSettings searchSettings, boolean fireSettingsListener) {
		boolean settingsOK = setSearchParameter(searchCommand, searchSettings);
		// The settings listener is informed before the validity check, so it also hears about an
		// invalid command.
		if (fireSettingsListener) {
			fireFindUsageSettingsListener();
		}

		if (settingsOK) {
			settingsOK = startSearch();
		}
		return settingsOK;
	}


    /**
     * Gets the project where search was started in.
     * 
     * @return search project for actual search
     */
    public DmProjekt getProject() {

        // Only the first project of the settings counts as the search project. Null is returned
        // when there is none.
        DmProjekt project = null;
        if (objectSearch != null && objectSearch.getSearchSettings() != null
                && objectSearch.getSearchSettings().getProjektList() != null
                && !objectSearch.getSearchSettings().getProjektList().isEmpty()) {
            project = objectSearch.getSearchSettings().getProjektList().get(0);
        }
        return project;
    }

    /**
     * Aborts a running normal search asynchronously. This method does nothing if
     * search is not running.
     * 
     */
    public void abortSearch() {
        searchThread.stopSearch();
    }

    /**
     * Gets information if a specific object is contained in actual active search.
     * 
     * @param object
     * @return false, if search is not running or editor contains no object or
     *         object is not part of search result. true, if object is part of
     *         search result.
     */
    public boolean containsObject(ObjectPropertyInterface object) {
        boolean containsObject = false;

        if (findUsageObjects != null) {
            containsObject = findUsageObjects.containsObject(object);
        }

        return containsObject;
    }

    /**
     * Gets information if a specific file is contained in actual active search.
     * 
     * @param file
     * @return false, if search is not running or editor contains no file or file is
     *         not part of search result. true, if file is part of search result.
     */
    public boolean containsObject(DorvavikFile file) {
        boolean containsObject = false;

        if (findUsageObjects != null) {
            containsObject = findUsageObjects.containsObject(file);
        }

        return containsObject;
    }

    /**
     * Informs the search manager that a project was closed AND searchthread needs
     * to be stopped. Search results are cleared.
     */
    public void projectClosed(DmProjekt closedProject) {
        // Compared by identity, so only closing the very project that was searched stops the
        // search.
        if (closedProject == getProject()) {
            searchThread.stopSearch();

            synchronized (searchThread.SYNC) {
                objectSearch.clear();
                // Parameters are reset to an empty command and default settings, which contain no
                // project.
                setSearchParameter("", new SearchSettings());
            }

            // inform user
            SearchEvent event = new SearchEvent(ISearchThreadListener.ThreadState.Error,
                    "<html>Project <b>" + closedProject.getDisplayName() + "</b> was closed!",
                    -1, -1, -1);
            // Reported as an Error state with all counts -1, so listeners show the message instead
            // of results.
            searchThread.fireSearchThreadEvent(event);
        }
    }

    /**
     * Clears the actual search to start a new one.
     */
    public void clearSearch() {
        searchThread.stopSearch();

        synchronized (searchThread.SYNC) {
            objectSearch.clear();
            setSearchParameter("", new SearchSettings());
        }

        // fire event that search thread is cleared
        SearchEvent event = new SearchEvent(ISearchThreadListener.ThreadState.Cleared, "", -1, -1, -1);
        // Listeners get Cleared with all counts -1 and can empty their views.
        searchThread.fireSearchThreadEvent(event);
    }

    /**
     * Class defines a separate thread to search in background.
     * 
     */
    private final class SearchThread extends Thread implements IObjectSearchListener {

        /**
         * Sync object.
         */
        private final Object SYNC = new Object();

        /**
         * Internal object that defines all actions to take place the search result.
         */
        private final ObjectSearch objectSearch;

        /**
         * True if this node is active and therefore listening.
         */
        private boolean threadActive;

        /**
         * Listener to notify when search thread changes its state.
         */
        private final ArrayList<ISearchThreadListener> threadListener;

        public SearchThread(ObjectSearch palSearch) {
            // The thread name appears in thread dumps and stack traces.
            super("Project Search Thread");

            threadListener = new ArrayList<>();

            this.objectSearch = palSearch;
            // Registering here routes ObjectSearch events and interrupt checks back through this
            // thread.
            this.objectSearch.addSearchListener(this);

            // Started from the constructor. The thread blocks in SYNC.wait() until startSearch
            // notifies it.
            startThread();
        }

        private void startThread() {
            synchronized (SYNC) {
                threadActive = true;

                start();
            }
        }

        public void stopThread() {
            synchronized (SYNC) {
                if (threadActive) {
                    threadActive = false;

                    // wake up thread if it is blocked
                    interrupt();
                }
            }
        }

        public void startSearch() {
            // A running search is interrupted first. A thread waiting in SYNC.wait() is WAITING,
            // not RUNNABLE, so it is not interrupted and the following notify starts a fresh
            // search. Because run holds SYNC during a search, the notify is only delivered once
            // run is back in wait.
            if (getState() == State.RUNNABLE) {
                interrupt();
            }

            synchronized (SYNC) {
                // wake up thread
                SYNC.notify();
            }
        }

        public void stopSearch() {
            // Only a running search is interrupted. Interrupting a waiting thread would make wait
            // throw and fire an Interrupted event with no search running.
            if (getState() == State.RUNNABLE) {
                interrupt();
            }
        }

        @Override
        public void run() {
            // SYNC is held for the whole loop and released only inside wait(). Listener
            // registration and fireSearchThreadEvent from other threads therefore block until the
            // current search ends.
            synchronized (SYNC) {
                while (true) {
                    try {
                        try {
                            // Waits for the notify from startSearch. An interrupt while waiting
                            // throws InterruptedException and leads to the Interrupted event
                            // below.
                            SYNC.wait();

                            // Elapsed wall-clock time, e.g. start 1000 and end 1250 gives the
                            // message "250ms".
                            long startTS = Calendar.getInstance().getTimeInMillis();
                            SearchEvent event = new SearchEvent(ISearchThreadListener.ThreadState.Started,
                                    "", 0, 0, 0);
                            fireSearchThreadEvent(event);

                            objectSearch.search();

                            long endTS = Calendar.getInstance().getTimeInMillis();
                            long delta = endTS - startTS;

                            // Object hits and matches are read from findUsageObjects after the
                            // search has filled it.
                            event = new SearchEvent(ISearchThreadListener.ThreadState.Finished,
                                    delta + "ms", objectSearch.getScannedObjects(), findUsageObjects.getObjectHits(),
                                    findUsageObjects.countMatches());
                            fireSearchThreadEvent(event);
                        } catch (InterruptedException ex) {
                            // Counts are -1 because the interrupted search produced no complete
                            // totals.
                            SearchEvent event = new SearchEvent(
                                    ISearchThreadListener.ThreadState.Interrupted,
                                    "Search was interrupted by user!", -1, -1, -1);
                            fireSearchThreadEvent(event);
                        }
                    } catch (Exception e) {
                        // Any other exception is printed and the loop continues, so the thread
                        // keeps serving later searches.
                        SystemUtils.printStackTrace(e, true);
                    }
                }
            }
        }

        /**
         * Checks if the current search by thread was interrupted from outside. If true
         * the thread state is reset to normal.
         * 
         * @return true if thread was interrupted.
         */
        @Override
        public boolean checkSearchInterrupted() {
            boolean isThreadInterrupted = false;

            // interrupted() is the static Thread.interrupted(); it tests and clears the flag of
            // the calling thread. It only sees the interrupt when ObjectSearch calls it on this
            // search thread. Clearing the flag keeps the next wait from throwing at once.
            if (interrupted()) {
                SearchEvent event = new SearchEvent(ISearchThreadListener.ThreadState.Interrupted,
                        "Search was interrupted by user!", -1, -1, -1);
                fireSearchThreadEvent(event);

                isThreadInterrupted = true;
            }
            return isThreadInterrupted;
        }

        @Override
        public void searchEvent(SearchEvent event) {
            // Forwards events from ObjectSearch to all registered thread listeners.
            fireSearchThreadEvent(event);
        }

        public void addThreadListener(ISearchThreadListener listener) {
            synchronized (SYNC) {
                // A listener that is already registered is not added a second time.
                if (!threadListener.contains(listener)) {
                    threadListener.add(listener);
                }
            }
        }

        public void addThreadListener(ISearchThreadListener listener, int pos) {
            synchronized (SYNC) {
                if (!threadListener.contains(listener)) {
                    // pos must be in 0..size, or ArrayList.add throws IndexOutOfBoundsException. A
                    // listener that is already registered is ignored whatever pos is given.
                    threadListener.add(pos, listener);
                }
            }
        }

        public void removeThreadListener(ISearchThreadListener listener) {
            synchronized (SYNC) {
                threadListener.remove(listener);
            }
        }

        public void fireSearchThreadEvent(SearchEvent event) {
            synchronized (SYNC) {
                // Listeners are called in list order while SYNC is held. Adding or removing a
                // listener from inside a callback changes the list during iteration and throws
                // ConcurrentModificationException.
                for (ISearchThreadListener currentListener : threadListener) {
                    currentListener.searchEvent(event);
                }
            }
        }
    }
}
