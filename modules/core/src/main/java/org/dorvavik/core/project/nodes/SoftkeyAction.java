package org.dorvavik.core.project.nodes;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyObjectInfo;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmSoftkey;
import org.dorvavik.core.project.projektdata.DmSoftkeyLevel;
import org.dorvavik.core.project.projektdata.SoftkeyReference;
import org.dorvavik.core.project.types.BoundsType;

/**
 * This class creates the menu items which allow the softkeys that are defined
 * by the opus pan to be created in the given softkey level. When clicked on a
 * menu item a softkey will either be created in the given softkey level and the
 * appropriate position or if a softkey already exists at that point it will be
 * deleted.
 */
class SoftkeyAction extends AbstractAction implements Presenter.Popup {

    /**
     * Softkey level to which this action is applicable
     */
    private final DmSoftkeyLevel level;

    /**
     * Project
     */
    private final DmProjekt project;

    /**
     * Default constructor
     *
     * @param level Softkey level
     */
    SoftkeyAction(DmSoftkeyLevel level) {
        this.level = level;
        project = level.getParentProject();
        putValue(Action.NAME, "Create/Delete Softkey");
    }

    /**
     * Handles the event generated when a menu item is clicked.
     *
     * @param actionEvent action event
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        JCheckBoxMenuItem item = (JCheckBoxMenuItem) actionEvent.getSource();
        // Expects the source to be a check box item built by createCBItem. Swing toggles the item
        // before firing, so a selected state here means the user just checked it.
        int index = Integer.parseInt(item.getName());
        DmSoftkeyObjectInfo[] arrDmSoftkeyObjectInfo = project.getDmOpusPanelTemplate().getDmSubComponentInfo().getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(level.getSoftkeyFrameNumber()).getAllDmSoftkeyObjectsInfo();
        if (item.isSelected()) {
            // CreateSoftkey
            DmSoftkey dmSoftkey = new DmSoftkey(level, arrDmSoftkeyObjectInfo[index], (index + 1));
            BoundsType skLocationInLevel = arrDmSoftkeyObjectInfo[index].getSkBounds();
            SoftkeyReference skReference = new SoftkeyReference(dmSoftkey, skLocationInLevel.getLocation(), level, arrDmSoftkeyObjectInfo[index].getKeyNumber());
            level.addObject(skReference);
            // Sorting has to follow addObject so that the new reference is included.
            level.sortSoftkeys();
            dmSoftkey.getParentProject().addDDOToPool(dmSoftkey);
        } else {
            //delete softkeyReference
            SoftkeyReference skReference = level.getSoftkey(arrDmSoftkeyObjectInfo[index].getKeyNumber());
            level.removeObject(skReference);
            level.fireChildrenChanged();
            level.checkIsModified();
        }
    }

    /**
     * GUI preparation for the menu items, for example, check boxed for already
     * created softkeys.
     *
     * @return popup menu item
     */
    @Override
    public JMenuItem getPopupPresenter() {
        JMenu keyMenu = new JMenu();
        keyMenu.setText("Softkey");
        DmSoftkeyObjectInfo[] arrDmSoftkeyObjectInfo = project.getDmOpusPanelTemplate().getDmSubComponentInfo().getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(level.getSoftkeyFrameNumber()).getAllDmSoftkeyObjectsInfo();

        ArrayList<Integer> listOfPosition = new ArrayList<>();
        for (DmSoftkeyObjectInfo key : arrDmSoftkeyObjectInfo) {
            listOfPosition.add(key.getKeyNumber());
        }
        ArrayList<Integer> listOfkey = new ArrayList<>();
        for (SoftkeyReference key : level.getAllSoftkeyReferences()) {
            listOfkey.add(key.getKeyNumber());
        }

        int numberOfKeys = project.getDmOpusPanelTemplate().getDmSubComponentInfo().getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(level.getSoftkeyFrameNumber()).getNoOfSoftkeysInFrame();
        for (int i = 0; i < numberOfKeys; i++) {
            JCheckBoxMenuItem item = createCBItem(i);
            // Assumes the frame info array holds at least numberOfKeys entries; otherwise get(i)
            // throws IndexOutOfBoundsException.
            if (listOfkey.contains(listOfPosition.get(i))) {
                item.setSelected(true);
            }
            keyMenu.add(item);
        }
        return keyMenu;
    }

    private JCheckBoxMenuItem createCBItem(int levelIndex) {
        JCheckBoxMenuItem itemTmp = new JCheckBoxMenuItem();
        itemTmp.setText("Softkey " + (levelIndex + 1));
        // The name carries the zero-based index that actionPerformed parses back, while the text
        // shows it one-based.
        itemTmp.setName(levelIndex + "");
        itemTmp.addActionListener(this);
        itemTmp.setEnabled(true);
        return itemTmp;
    }
}
