package org.dorvavik.core.gui.findUsage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;
import org.dorvavik.core.gui.variableView.DmSearchResultObject;

/**
 * Shared instance whose target view is the SearchTreeView created last.
 */
public class SelectObjectInPageAction extends AbstractAction implements Presenter.Popup {

    private static SelectObjectInPageAction INSTANCE;

    public static SelectObjectInPageAction getDefault() {
        if(INSTANCE == null) {
            INSTANCE = new SelectObjectInPageAction();
        }
        return INSTANCE;
    }
    // the search tree view where the search results are shown.
    private SearchTreeView searchTreeView = null;

    // the object to select in the page tree view
    private DmSearchResultObject searchObject;
        

    /**
     * @return the searchTreeView
     */
    public SearchTreeView getSearchTreeView() {
        return searchTreeView;
    }

    /**
     * @param searchTreeView the searchTreeView to set
     */
    public void setSearchTreeView(SearchTreeView searchTreeView) {
        this.searchTreeView = searchTreeView;
    }

    /**
     * @return the searchObject
     */
    public DmSearchResultObject getSearchObject() {
        return searchObject;
    }

    /**
     * @param searchObject the searchObject to set
     */
    public void setSearchObject(DmSearchResultObject searchObject) {
        this.searchObject = searchObject;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // setSearchObject must have been called first, because setSelectedInProjectTree reads the
        // object's contents.
        searchTreeView.setSelectedInProjectTree(searchObject);
    }

    public JMenuItem getPopupPresenter() {        
        JMenuItem menuItem = new JMenuItem("Select Object");
        menuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The fields are read at click time, so a setSearchObject after the menu is built
                // still takes effect.
                searchTreeView.setSelectedInProjectTree(searchObject);
            }
        });

        return menuItem;
    }
}
