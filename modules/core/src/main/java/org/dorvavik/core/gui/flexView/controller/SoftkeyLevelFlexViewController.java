/*
 * Holds the softkeys of one softkey level and builds the drag-and-drop view for them in the
 * FlexView converter. init fills the softkey list, either from the level or, when the level is
 * null, with placeholder references. initComponent then wraps each softkey in a drop target, pads
 * the level to a whole frame and registers the targets. After initComponent, getSoftkeys reads the
 * order back from the view, so softkeys moved by drag and drop show in the result. Before it,
 * getSoftkeys returns the list from init.
 */
package org.dorvavik.core.gui.flexView.controller;

import java.awt.Point;
import java.util.ArrayList;

import org.dorvavik.core.gui.flexView.FlexViewConfiguration;
import org.dorvavik.core.gui.flexView.FlexViewProperties;
import org.dorvavik.core.gui.flexView.FlexViewRegistry;
import org.dorvavik.core.gui.flexView.softkey.FlexViewSoftkeyReference;
import org.dorvavik.core.gui.flexView.softkey.SoftKeyDataPanel;
import org.dorvavik.core.gui.flexView.softkey.SoftKeyLevelPanel;
import org.dorvavik.core.gui.flexView.softkey.dnd.SoftKeyDropTargetListener;
import org.dorvavik.core.project.projektdata.DmSoftkey;
import org.dorvavik.core.project.projektdata.DmSoftkeyLevel;
import org.dorvavik.core.project.projektdata.SoftkeyReference;

/**
 * <pre>
 * Description: Class where the view and controller objects of a softkey level are connected for the FlexView Converter.
 * </pre>
 */
public class SoftkeyLevelFlexViewController extends FlexViewBaseController {

    private DmSoftkeyLevel level;
    /**
     * Filled by init; it may hold FlexViewSoftkeyReference placeholders, which initComponent shows
     * only when they carry an action.
     */
    private ArrayList<SoftkeyReference> softkeys;
    /**
     * One data panel per displayed softkey; drop targets left empty have no entry here.
     */
    private ArrayList<SoftKeyDataPanel> softkeysView;
    /**
     * Null until initComponent runs; getSoftkeys uses this to choose between reading the view and
     * returning softkeys.
     */
    private SoftKeyLevelPanel levelView;
    private FlexViewProperties properties;
    private FlexViewConfiguration config;

    /**
     * Only stores its arguments. init must run before initComponent, because initComponent
     * iterates the list that init fills.
     */
    SoftkeyLevelFlexViewController(DmSoftkeyLevel level, FlexViewProperties properties, FlexViewConfiguration config) {
        this.config = config;
        this.properties = properties;
        this.level = level;
        this.softkeys = new ArrayList<SoftkeyReference>();
        this.softkeysView = new ArrayList<SoftKeyDataPanel>();
    }

    public SoftKeyLevelPanel getLevel() {
        return this.levelView;
    }

    /**
     * Collects the softkeys of the level, or creates empty placeholders for a
     * whole frame if there is no level.
     */
    @Override
    void init() {
        if (level != null) {
            softkeys.addAll(level.getAllSoftkeyReferences());
        } else {
            // The frame size is taken from the first softkey frame entry of the target panel
            // template; a frame of 6 gives six placeholders.
            int numberOfSoftkeysInFrame = config.getOpusPanelManager().getDmOpusPanelTemplate(config.getTargetOpus())
                    .getDmSubComponentInfo().getSoftkeyFramesInfo().getAllDmSoftkeyFrameObjectsInfo()[0].getNoOfSoftkeysInFrame();

            for (int i = 0; i < numberOfSoftkeysInFrame; i++) {
                DmSoftkey dmSoftKey = new DmSoftkey(config.getProject(), null, 0);
                config.getProject().removeFromPool(dmSoftKey.getID()); // a placeholder, not a project object
                softkeys.add(new FlexViewSoftkeyReference(dmSoftKey, new Point(0, 0), config.getProject(), 0));
            }
        }
    }

    /**
     * init, initComponent and the view branch of getSoftkeys all use config, which this sets to
     * null.
     */
    public void cleanUp() {
        level = null;
        softkeys.clear();
        softkeysView.clear();
        levelView = null;
        properties = null;
        config = null;
    }

    @Override
    void initComponent() {
        levelView = new SoftKeyLevelPanel();
        // Numbers the drop-target names from 1, so the third softkey gets the name ending in
        // _Softkey_3.
        int softkeyCounter = 1;
        ArrayList<SoftKeyDropTargetListener> list = new ArrayList<SoftKeyDropTargetListener>();

        for (SoftkeyReference key : softkeys) {
            SoftKeyDropTargetListener drop;
            drop = new SoftKeyDropTargetListener();
            drop.setName("SoftKeyDropTargetListener_Softkey_" + softkeyCounter++);
            // An ordinary project softkey always gets a data panel in its drop target.
            if (!(key instanceof FlexViewSoftkeyReference)) {
                SoftKeyDataPanel keyPane = new SoftKeyDataPanel(key);
                keyPane.setPreferredSize(drop.getPreferredSize());
                drop.add(keyPane);
                drop.setElements(keyPane);
                softkeysView.add(keyPane);
            }
            // A placeholder gets a panel only when it carries an action; otherwise its drop target
            // stays empty so that a softkey can be dropped there.
            if (key instanceof FlexViewSoftkeyReference) {
                FlexViewSoftkeyReference flexKey = (FlexViewSoftkeyReference) key;
                if (flexKey.hasAction()) {
                    SoftKeyDataPanel keyPane = new SoftKeyDataPanel(flexKey);
                    // Any action other than this exact text gets the previous-level image.
                    if (flexKey.getAction().equals("Next Softkey Level")) {
                        keyPane.setNextImage();
                    } else {
                        keyPane.setPreviousImage();
                    }
                    keyPane.setPreferredSize(drop.getPreferredSize());
                    drop.add(keyPane);
                    drop.setElements(keyPane);
                    softkeysView.add(keyPane);
                }
            }
            levelView.addDrop(drop);
            list.add(drop);
        }

        /* fill the level up with empty drop targets to a whole softkey frame */
        while (levelView.getElements().size() < config.getOpusPanelManager().
                getDmOpusPanelTemplate(config.getTargetOpus()).getDmSubComponentInfo().getSoftkeyFramesInfo().getAllDmSoftkeyFrameObjectsInfo()[0].getNoOfSoftkeysInFrame()) {
            // A level with 4 softkeys in a frame of 6 gains two empty drop targets; a level
            // already at or above the frame size gains none.
            SoftKeyDropTargetListener drop = new SoftKeyDropTargetListener();
            levelView.addDrop(drop);
            list.add(drop);
        }

        // Hands the registry every drop target of this level, filled and empty alike.
        FlexViewRegistry.getInstance().setDropTargetList(list);


    }

    /**
     * Only the first element of each drop target is read. An empty target yields a new
     * placeholder, so the result has one entry per target in levelView.
     */
    public ArrayList<SoftkeyReference> getSoftkeys() {
        if (levelView != null) {
            ArrayList<SoftkeyReference> softkeysFromView = new ArrayList<SoftkeyReference>();
            for (SoftKeyDropTargetListener currentSoftKeyDropTargetListener : levelView.getElements()) {
                if (!currentSoftKeyDropTargetListener.getElements().isEmpty()) {
                    SoftKeyDataPanel skdp = (SoftKeyDataPanel) currentSoftKeyDropTargetListener.getElements().get(0);
                    softkeysFromView.add(skdp.getSoftkey());
                } else {
                    DmSoftkey dmSoftKey = new DmSoftkey(config.getProject(), null, 0);
                    config.getProject().removeFromPool(dmSoftKey.getID());
                    softkeysFromView.add(new FlexViewSoftkeyReference(dmSoftKey, new Point(0, 0), config.getProject(), 0));
                }
            }
            return softkeysFromView;
        } else {
            return this.softkeys;
        }
    }

    /**
     * Affects getSoftkeys only while levelView is null, and affects the view only if it is called
     * before initComponent.
     */
    public void setSoftkeys(ArrayList<SoftkeyReference> softkeys) {
        this.softkeys = softkeys;
    }

    public ArrayList<SoftKeyDataPanel> getSoftkeysView() {
        return this.softkeysView;
    }

    public void setSoftkeysView(ArrayList<SoftKeyDataPanel> softkeysView) {
        this.softkeysView = softkeysView;
    }

    public DmSoftkeyLevel getDmSoftkeyLevel() {
        return this.level;
    }

    public void setDmSoftkeyLevel(DmSoftkeyLevel level) {
        this.level = level;
    }

    /**
     * Properties getter
     *
     * @return the properties assigned to this instance as a
     * FlexViewProperties.
     *
     */
    public FlexViewProperties getProperties() {
        return properties;
    }

    /**
     * Properties setter
     *
     * @param properties the properties assigned to this instance as a
     * FlexViewProperties.
     *
     */
    public void setProperties(FlexViewProperties properties) {
        this.properties = properties;
    }

}
