/*
 * Offers a ZOrder submenu for a node with four entries that change the stacking order of the
 * node's referenced object. getPopupPresenter builds one item per constant and uses this action as
 * the listener. actionPerformed matches the clicked item's text against the same constants to
 * compute the new z-order. Only CommonNode instances are changed; any other node is ignored.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.nodes.CommonNode;

public class OrderAction extends AbstractAction  implements Presenter.Popup {
    private static final String ACTION_NAME = "ZOrder";
    
    /**
     * These texts serve both as menu labels and as switch keys in actionPerformed, so renaming one
     * changes both.
     */
    public static final String LEVEL_UP = "Level Up";
    public static final String LEVEL_DOWN = "Level Down";
    public static final String BRING_TO_BACK = "Bring To Back";
    public static final String BRING_TO_FRONT = "Bring To Front";
    
    private final BaseNode baseNode;
    
    /**
     * Default Constructor.
     */
    public OrderAction(BaseNode node){
        this.baseNode = node;
        init();
    }

    private void init() {
        putValue(AbstractAction.NAME, ACTION_NAME);
    }
    
    @Override
    public void actionPerformed(ActionEvent ev) {                
        JMenuItem item = (JMenuItem) ev.getSource();
        if(baseNode instanceof CommonNode){
            CommonNode node = (CommonNode) baseNode;
            String menuClicked = item.getText();
            // -1 remains the result if the text matches no case.
            int zOrderToSet = -1;
            switch(menuClicked){
                case LEVEL_UP:                    
                    // Raises by one, e.g. a current order of 3 becomes 4, with no upper bound
                    // checked here.
                    zOrderToSet = node.getReference().getZOrder() + 1;
                    break;
                    
                case LEVEL_DOWN:
                    // Clamped at zero: a current order of 3 gives 2, while 0 gives -1, which is
                    // then reset to 0.
                    zOrderToSet = node.getReference().getZOrder() - 1;
                    if(zOrderToSet < 0) {
                        zOrderToSet = 0;
                    }
                    break;
                
                case BRING_TO_BACK:                    
                    zOrderToSet = 0;
                    break;
                    
                case BRING_TO_FRONT:
                    // Passes -1 rather than a computed top index; how -1 is handled is left to
                    // setZOrder.
                    zOrderToSet = -1;
                    break;
            }                       
            node.getReference().setZOrder(zOrderToSet);
        }
    }
    
   @Override
    public JMenuItem getPopupPresenter() {
        JMenu alarmTypeMenu = new JMenu(ACTION_NAME);
        String[] arrNames = {
            LEVEL_UP, LEVEL_DOWN,BRING_TO_BACK,BRING_TO_FRONT
        };
        
        for (String arrName : arrNames) {
            JMenuItem levelMenuItem = new JMenuItem(arrName);
            levelMenuItem.addActionListener(this);
            alarmTypeMenu.add(levelMenuItem);
        }
        return alarmTypeMenu;
    }
}
