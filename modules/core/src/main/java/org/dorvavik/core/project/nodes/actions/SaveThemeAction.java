/*
 * Provides a submenu that saves the theme-dependent properties of the selected nodes' objects into
 * a chosen theme. getPopupPresenter lists the handler's theme names and wires each one back to
 * this action. actionPerformed reads the clicked name and, for every node that has a base object,
 * collects the properties flagged isThemeDependent. It passes them to saveToTheme under a key
 * built from the object's type and subtype IDs.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.object.handler.api.IThemeHandler;
import org.dorvavik.core.object.handler.impl.ThemeHandlerImpl;
import org.dorvavik.core.object.handler.impl.ThemeObjectManager;
import org.dorvavik.core.project.nodes.BaseNode;

public class SaveThemeAction extends AbstractAction implements Presenter.Popup {
    private static final String ACTION_NAME = "Save Object To Theme";
    /**
     * The nodes the menu was built for, fixed at construction.
     */
    private final ArrayList<BaseNode<ContainerObject>> nodeList;

    /**
     * Default Constructor.
     */
    public SaveThemeAction(ArrayList<BaseNode<ContainerObject>> nodeList){
        this.nodeList = nodeList;
        init();
    }

    private void init() {
        putValue(AbstractAction.NAME, ACTION_NAME);
    }
    
    @Override
    public void actionPerformed(ActionEvent ev) {
        // The source must be a menu item built by getPopupPresenter, because its text is the theme
        // name.
        JMenuItem item = (JMenuItem) ev.getSource();
        String themeName = item.getText();
        IThemeHandler themeTemplateHandler = ThemeHandlerImpl.getDefault();
        for(BaseNode<ContainerObject> currentNode : nodeList){
            // Nodes without a base object are skipped.
            if(currentNode.getBaseObject() != null){
                ContainerObject object = currentNode.getBaseObject();
                // A new list for each object, so each save carries only that object's properties;
                // an object with no theme-dependent properties is still saved with an empty list.
                ArrayList<DmPropertyBase> themeProperties = new ArrayList<>();
                for(DmPropertyBase property : object.getAllDmProperties()){
                    if(property.isThemeDependent()){
                        themeProperties.add(property);
                    }
                }
                // Objects with the same type and subtype IDs produce the same key, so several
                // selected nodes of one kind are saved under one key in turn.
                themeTemplateHandler.saveToTheme(themeName,ThemeObjectManager.getMapKeyValue(object.getTypeID(),object.getSubTypeID()),themeProperties,true);
            }          
        }
        
    }

    @Override
    public JMenuItem getPopupPresenter() {
        IThemeHandler themeTemplateHandler = ThemeHandlerImpl.getDefault();
        JMenu saveThemeMenu = new JMenu(ACTION_NAME);
        for(String themeName: themeTemplateHandler.getThemeNames(false)){
            JMenuItem themeNameItem = new JMenuItem(themeName);
            themeNameItem.addActionListener(this);
            saveThemeMenu.add(themeNameItem);
        }
        return saveThemeMenu;
    }
    
}
