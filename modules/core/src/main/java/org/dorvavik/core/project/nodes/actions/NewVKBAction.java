/*
 * Adds a submenu of virtual keyboard layouts to a popup and creates a keyboard of the chosen
 * layout. getPopupPresenter builds one menu item per physical layout that fits the active
 * project's panel orientation and registers this action as each item's listener. When an item
 * fires, createNewObject reads the item's text as the layout name and passes it to ObjectFactory.
 * The new keyboard's parent node is the page pool's base node.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.actions.Presenter;
import org.dorvavik.core.object.ObjectFactory;
import org.dorvavik.core.object.complexObject.virtualkeyboard.handler.api.IVirtualKeyboardHandler;
import org.dorvavik.core.object.complexObject.virtualkeyboard.layout.physical.data.PhysicalLayout;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmVirtualKeyboard;

public class NewVKBAction extends AbstractNewAction implements Presenter.Popup {
    
    /**
     * Default Constructor
     */
    public NewVKBAction() {
        super("VKB");
    }
    
    @Override
    protected DmVirtualKeyboard createNewObject(ActionEvent ev) {
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        // The event source must be one of the JMenuItems built in getPopupPresenter, because its
        // text is taken as the layout name.
        JMenuItem item = (JMenuItem) ev.getSource();
        String menuClicked = item.getText();
        DmVirtualKeyboard vkb = null;
        vkb = ObjectFactory.getDefault().createVKB(dmProjekt, menuClicked,true);
        return vkb;
    }

    @Override
    protected Node getParentNode() {
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        return dmProjekt.getPagePool().getBaseNode();
    }
    
    @Override
    public JMenuItem getPopupPresenter() {
        // If no keyboard handler is registered in the default lookup, the submenu is returned with
        // no items.
        IVirtualKeyboardHandler pvkb = Lookup.getDefault().lookup(IVirtualKeyboardHandler.class);
        JMenu vkbTypeMenu = new JMenu("Create VKB Layout");
        if(pvkb != null){
            PhysicalLayout[] physicalLayouts = pvkb.getAllPhysicalLayouts();
            for(PhysicalLayout physicalLayout : physicalLayouts){
               String phyLayoutName = physicalLayout.getLayoutName();
               DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();                      
               // A layout is listed only if it matches the template's orientation. A portrait
               // template lists portrait-capable layouts, and any other template lists
               // landscape-capable ones, so a layout flagged for both appears either way.
               if(dmProjekt.getDmOpusPanelTemplate().isPortrait() && physicalLayout.isIsPortraitLayout() ||
                        !dmProjekt.getDmOpusPanelTemplate().isPortrait() && physicalLayout.isIsLandscapeLayout()) {
                        JMenuItem vkbTypeMenuItem = new JMenuItem(phyLayoutName);
                        vkbTypeMenuItem.addActionListener(this);
                        vkbTypeMenu.add(vkbTypeMenuItem);
               }
               
            }

        }
        return vkbTypeMenu;
    } 
    
}
