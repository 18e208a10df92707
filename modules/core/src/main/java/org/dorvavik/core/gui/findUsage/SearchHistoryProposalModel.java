/*
 * Keeps a most-recent-first search history list beside the combo box's own entries. Strings passed
 * to addElement go only into that history list: they move to the front if already present, and the
 * list is then cut to ten. The single registered listener then receives the whole history as one
 * comma-joined string, which setSearchHistory can split back in.
 */
package org.dorvavik.core.gui.findUsage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class SearchHistoryProposalModel extends DefaultComboBoxModel<String> {

    private final static int MAX_SIZE_HISTORY = 10;
    /**
     * Only one listener is held, so adding another replaces the previous one.
     */
    private SearchHistoryListener listener;

    private final ArrayList<String> historyList = new ArrayList<>();

    public void addSearchHistoryListener(SearchHistoryListener l) {
        this.listener = l;
    }

    public void removeSearchHistoryListener() {
        this.listener = null;
    }

    @Override
    public void addAll(Collection<? extends String> searchCommandList) {
        super.addAll(searchCommandList);
    }

    public void addAllHistory(Collection<? extends String> searchCommandList) {
        historyList.addAll(searchCommandList);
        super.addAll(searchCommandList);
    }

    /**
     * Splits on commas and appends each piece to both the history list and the combo entries, with
     * no removal of duplicates and no trimming to the size limit.
     */
    public void setSearchHistory(String history) {
        String[] historyArray = history.split(",");
        if (historyArray != null && historyArray.length > 0) {

            Collection<String> historyCollection = Arrays.asList(historyArray);
            addAllHistory(historyCollection);
        }
    }

    public void addHistoryElement(String historyElement) {

        // Example: with history [a, b, c], adding b gives [b, a, c], and the listener receives
        // "b,a,c".
        int index = historyList.indexOf(historyElement);
        boolean addElement = (index == -1);
        if (addElement) {
            historyList.add(0, historyElement);
        } else {

            historyList.remove(index);
            historyList.addFirst(historyElement);

        }

        // Drops the oldest entries from the end so that at most MAX_SIZE_HISTORY remain.
        while (historyList.size() > MAX_SIZE_HISTORY) {
            historyList.remove(historyList.size() - 1);
        }

        fireSearchHistoryChanged();
    }

    /**
     * Replaces only the combo entries; the history list is left as it is.
     */
    public void setPropertyOptions(ArrayList<String> options) {

        removeAllElements();
        addAll(options);

    }

    @Override
    public void addElement(String searchCommand) {
        // Routes into the history list, so the combo entries are not changed here.
        addHistoryElement(searchCommand);
    }

    public List<String> getAllHistoryElements() {

        // Returns a copy, so changes to the returned list do not reach the history.
        List<String> allElements = new ArrayList<>();
        allElements.addAll(historyList);

        return allElements;
    }

    public List<String> getAllElements() {

        List<String> allElements = new ArrayList<>();
        allElements.addAll(historyList);

        return allElements;
    }

    private void fireSearchHistoryChanged() {

        String searchHistory = "";

        for (int i = 0; i < historyList.size(); i++) {

            searchHistory += historyList.get(i);
            if (i < historyList.size() - 1) {
                searchHistory += ",";
            }
        }

        if (listener != null) {
            listener.searchHistoryChanged(searchHistory);
        }
    }

    public interface SearchHistoryListener {

        void searchHistoryChanged(String History);
    }

}
