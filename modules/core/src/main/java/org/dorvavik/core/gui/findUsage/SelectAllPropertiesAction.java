/*
 * Singleton popup action that selects, in the registered SearchTreeView, every property search
 * result whose property has the stored name, across all themes or only those whose theme name ends
 * in Day Theme or Night Theme. The view registers itself through setSearchTreeView in its
 * constructor, and setPropertyName must be called before the menu is built or an item is clicked.
 */
package org.dorvavik.core.gui.findUsage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

public class SelectAllPropertiesAction extends AbstractAction implements Presenter.Popup {

    /**
     * Created on the first getDefault call and then shared, so the view and property name set on
     * it are seen by every caller.
     */
    private static SelectAllPropertiesAction INSTANCE;

    public static SelectAllPropertiesAction getDefault() {
        if(INSTANCE == null) {
            INSTANCE = new SelectAllPropertiesAction();
        }
        return INSTANCE;
    }
    // the search tree view where the search results are shown.
    private SearchTreeView searchTreeView = null;
    // the property name to search for
    private String propertyName;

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
     * @return the propertyName
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * @param propertyName the propertyName to set
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }



    @Override
    public void actionPerformed(ActionEvent e) {
        // Passes an empty theme name, and since the view matches themes with endsWith, the empty
        // string matches every theme.
        searchTreeView.selectAllProperties(propertyName);
    }

    public JMenuItem getPopupPresenter() {
        // Built anew on each call; the labels hold propertyName as it is now, but the listeners
        // read the field when clicked, so a later setPropertyName changes what gets selected.
        JMenu menu = new JMenu("Select all...");

        JMenuItem itemSelectAll = new JMenuItem("<html>Select all <b>" + propertyName + "</b> property results");
        JMenuItem itemSelectAllDayTheme = new JMenuItem("<html>Select all <b>" + propertyName + "</b> property results of <b>Day Theme</b>");
        JMenuItem itemSelectAllNightTheme = new JMenuItem("<html>Select all <b>" + propertyName + "</b> property results of <b>Night Theme</b>");
        

        menu.add(itemSelectAll);
        menu.add(itemSelectAllDayTheme);
        menu.add(itemSelectAllNightTheme);

        itemSelectAll.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                searchTreeView.selectAllProperties(propertyName);
            }
        });

        itemSelectAllDayTheme.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Matched as a suffix of each result's theme name, so any theme name ending in Day
                // Theme is included.
                searchTreeView.selectAllProperties(propertyName, "Day Theme");
            }
        });

        itemSelectAllNightTheme.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                searchTreeView.selectAllProperties(propertyName, "Night Theme");
            }
        });

        return menu;
    }
}
