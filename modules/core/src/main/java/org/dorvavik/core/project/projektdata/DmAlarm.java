/*
 * Models an alarm as a page whose layout and settings come from an alarm type setting, and
 * persists it as a datastore alarm object. Each constructor calls initAlarm or copies the type,
 * and the new and copy paths then call save. initAlarm copies the type's values into properties,
 * and for a new alarm also adds one fixed frame to the frame pool and places a reference to it on
 * the data mask. Later type changes go through setAlarmTypeInfo, which resizes that frame and adds
 * or removes soft key frames and function keys. Number checks, modified flags and warnings are
 * reported to the project's alarm pool.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.project.nodes.AbstractPageNode;
import org.dorvavik.core.project.pools.FramePool;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.AlarmTypeProjectSetting;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSAlarmObject;
import org.dorvavik.utilities.ui.UIUtils;

public class DmAlarm extends DmPage {

    public static final String PROPERTY_ALARM_TYPE = "Alarm Type";
    public static final String PROPERTY_ALARM_NUMBER = "Alarm Number";
    public static final String PROPERTY_TIMEOUT = "Timeout";
    public static final String PROPERTY_ALARM_TYPE_NAME = "Alarm Type Name";

    public static final String PROPERTY_MIN_DISPLAY_TIME = "Min Display Time";

    public static final String PROPERTY_SOUND_PATTERN = "Sound Pattern";
    public static final String PROPERTY_AUDIO_OUTPUT = "Audio Output";
    public static final String PROPERTY_ALARM_BEHAVIOUR = "Behaviour";
    public static final String PROPERTY_ALARM_PRIORITY = "Priority";

    /**
     * Type setting this alarm reads its name, level, behaviour, geometry and page-or-frame kind
     * from; every getter below that reads it assumes it is set.
     */
    private AlarmTypeProjectSetting alarmTypeInfo;

    /** new constructor **/
    public DmAlarm(DmProjekt dmProjekt, DmPropertyTemplate dmPropertyTemplate,
            AlarmTypeProjectSetting alarmType, int alarmNumber, String name) {
        // Only this path passes false to the page constructor and calls initAlarm with newAlarm
        // true, so only new alarms build their frame here.
        super(dmProjekt, dmPropertyTemplate, false);
        setName(name);
        this.initAlarm(alarmType, alarmNumber, true);
        setLoading(false);
        // Saving comes after setLoading(false), so the stored object already holds the alarm
        // number and type properties set by initAlarm.
        this.save(); // create in db
        this.setModified(BaseObject.ModifiedType.New);
    }

    /** loading constructor **/
    public DmAlarm(DmProjekt dmProjekt, DmPropertyTemplate dmPropertyTemplate,
            AlarmTypeProjectSetting alarmType, int alarmNumber, String name, DSAlarmObject dsAlarm) {
        super(dmProjekt, dmPropertyTemplate, dsAlarm);
        // With newAlarm false, neither initPage nor the frame creation runs.
        this.initAlarm(alarmType, alarmNumber, false);
        setLoading(false);
    }

    /** copy constructor **/
    public DmAlarm(ContainerObject parent, DmAlarm other, boolean isShallowCopy) {
        super(parent, other, isShallowCopy);

        // The copy shares the same setting object, so updateLevel on either alarm changes the
        // level both report.
        this.alarmTypeInfo = other.alarmTypeInfo;
        // A copy never keeps the source's number; it takes the pool's next ID, so the new alarm
        // starts with its own number.
        int newAlarmNumber = getParentProject().getAlarmPool().getNextAlarmID();
        setPropertyValueWrapper(PROPERTY_ALARM_NUMBER, newAlarmNumber);
        this.save(); // create in db
    }

    protected DSAbstractObject createDSObject() {
        return new DSAlarmObject();
    }

    private void initAlarm(AlarmTypeProjectSetting alarmType, int alarmNumber, boolean newAlarm) {

        this.alarmTypeInfo = alarmType;

        // initPage runs only for new alarms of a page type; frame-type alarms skip it.
        if (alarmTypeInfo.isPageAlarm() && newAlarm) {
            initPage();
        }

        this.setPropertyValueWrapper(PROPERTY_ALARM_TYPE, alarmTypeInfo.getAlarmType());
        this.setPropertyValueWrapper(PROPERTY_ALARM_NUMBER, alarmNumber);

        setAlarmTypeProperties();

        // The frame is stored at (0, 0) in the pool, but the reference placing it on this alarm
        // uses the type's x and y, so moving the frame means moving the reference.
        Point location = new Point(alarmTypeInfo.getXlocation(), alarmTypeInfo.getYlocation());
        Dimension size = new Dimension(alarmTypeInfo.getWidth(), alarmTypeInfo.getHeight());

        DmPropertyTemplate frameTemplate = ObjectHandlerImpl.getDefault().getDmPropertyTemplate(256);

        if (newAlarm) {
            // The frame is sized by the type and locked against resizing, moving and removal.
            DmFrame dmFrame = new DmFrame(dmDataMask, frameTemplate, new Point(0, 0));
            dmFrame.setSize(size);
            dmFrame.setResizable(false);
            dmFrame.setMovable(false);
            dmFrame.setRemovable(false);
            dmFrame.disableSizeProperties();
            FramePool framePool = dmProjekt.getFramePool();
            framePool.addObject(dmFrame);
            Reference frameReference = new Reference(dmFrame, location, this);
            dmDataMask.addObject(frameReference);
        }
    }

    @Override
    public AbstractPageNode<DmAlarm> getTreeNode() {
        return (AbstractPageNode<DmAlarm>) super.getTreeNode();
    }

    private void setAlarmTypeProperties() {

        this.setPropertyValue(PROPERTY_ALARM_TYPE_NAME,
                alarmTypeInfo.getAlarmName(), true);
        // Priority is one above the stored level: level 0 is shown as priority 1, level 2 as
        // priority 3.
        this.setPropertyValue(PROPERTY_ALARM_PRIORITY,
                Integer.valueOf(alarmTypeInfo.getLevel() + 1), true);
        this.setPropertyValueWrapper(PROPERTY_ALARM_TYPE, alarmTypeInfo.getAlarmType());
        this.setPropertyValueWrapper(PROPERTY_TIMEOUT, alarmTypeInfo.getTimeout());
        this.setPropertyValueWrapper(PROPERTY_MIN_DISPLAY_TIME, alarmTypeInfo.getMinDisplayTime());
        this.setPropertyValueWrapper(PROPERTY_SOUND_PATTERN, alarmTypeInfo.getSoundPatternType());
        DmPropertyBase audioProperty = getDmProperty(PROPERTY_AUDIO_OUTPUT);

        // If the panel template has no audio output, the value is cleared and the property's
        // states are reset, so a stale audio setting from the type is not kept.
        if (dmProjekt.getDmOpusPanelTemplate().checkAudioOutputCapabilities()) {
            audioProperty.setValue(alarmTypeInfo.getAudioOutputType());
        } else {
            audioProperty.setValue(null);
            audioProperty.setAllStates(false, true, false);
        }
    }

    public void bringSKFramesToFront() {
        // Uses the first frame reference on the data mask.
        getDmFrameReference().setZOrder(0);
    }

    @Override
    public boolean setConnectToEncoderObject(ContainerObject newConnectToEncoderObject) {
        boolean connectToEncoder = false;
        // Only page alarms accept an encoder connection; other types return false and leave the
        // connection unchanged.
        if (alarmTypeInfo.isPageAlarm()) {
            connectToEncoder = super.setConnectToEncoderObject(newConnectToEncoderObject);
        }
        return connectToEncoder;
    }

    @Override
    public void setIsHomePage(boolean isHomePage) {
        // nothing to do alarm is never home page
    }

    @Override
    public DmAlarm clone(ContainerObject newParent, boolean isShallowCopy) {
        return new DmAlarm(newParent, this, isShallowCopy);
    }

    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {

        if (evt.getPropertyName().equals(DmAlarm.PROPERTY_ALARM_NUMBER)) {

            // The veto check runs only for a non-null new number that differs from the old one.
            if ((evt.getOldValue() != evt.getNewValue()) && (evt.getNewValue() != null)) {

                Integer newAlarmID = (Integer) evt.getNewValue();
                // check if alam id is unique
                boolean unique = dmProjekt.getAlarmPool().isUniqueAlarmNumber(newAlarmID);

                // During undo or redo a duplicate number is let through, so restoring an earlier
                // state is not blocked.
                if (!unique && !UndoRedoManager.getDefault().isUndoRedoInProgress()) {
                    // reject
                    JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                            BUNDLE.getString("Alarm number is not unique"));
                    // Throwing here also skips super.vetoableChange, so a rejected change goes no
                    // further.
                    throw new PropertyVetoException("Alarm Number is not Unique", evt);
                }
            }
        }
        super.vetoableChange(evt);
    }

    public String getAlarmTypeName() {
        return alarmTypeInfo.getAlarmName();
    }

    public int getAlarmLevel() {
        return alarmTypeInfo.getLevel();
    }

    public int getAlarmNumber() {
        int alarmNumber = -1;
        // Assumes the property holds an Integer.
        alarmNumber = (Integer) getPropertyValue(PROPERTY_ALARM_NUMBER);
        return alarmNumber;
    }

    public Reference getDmFrameReference() {
        Reference frameRef = null;
        ArrayList<Reference> frameReferences = getDmDataMask().getFrames();
        // Returns the first frame reference on the data mask, or null when the mask has none.
        if (!frameReferences.isEmpty()) {
            frameRef = frameReferences.get(0);
        }
        return frameRef;
    }

    public DmFrame getDmFrame() {
        DmFrame dmFrame = null;
        Reference frameRef = getDmFrameReference();
        if (frameRef != null) {
            dmFrame = (DmFrame) frameRef.getObject();
        }
        return dmFrame;
    }

    /**
     * returns the BehaviorId for the BehaviorItem
     * 
     * @param behaviour
     * @return int
     */
    public int getBehaviourID(String behaviour) {
        // Matching ignores case, so "warning" gives 1. Any text other than the two known names,
        // including an empty string, gives 2.
        int behaviourNo = 0;
        if (behaviour.equalsIgnoreCase("Emergency")) {
            behaviourNo = 0;
        } else if (behaviour.equalsIgnoreCase("Warning")) {
            behaviourNo = 1;
        } else {
            behaviourNo = 2;
        }
        return behaviourNo;
    }

    public String getBehaviourString(int behaviourNo) {
        String behaviourStr = "Undefined";

        // Inverse of getBehaviourID: 0 and 1 give their names, and every other number gives
        // "Informational", so the "Undefined" default is never returned.
        switch (behaviourNo) {
            case 0:
                behaviourStr = "Emergency";
                break;
            case 1:
                behaviourStr = "Warning";
                break;
            default:
                behaviourStr = "Informational";
                break;
        }

        return behaviourStr;
    }

    public AlarmTypeProjectSetting getAlarmTypeInfo() {
        return alarmTypeInfo;
    }

    public void setAlarmTypeInfo(AlarmTypeProjectSetting newAlarmType) {
        Point location = new Point(newAlarmType.getXlocation(), newAlarmType.getYlocation());
        Dimension size = new Dimension(newAlarmType.getWidth(), newAlarmType.getHeight());
        // The frame is moved and resized before the type is compared, so the geometry updates even
        // when the type itself is unchanged.
        getDmFrameReference().setLocation(location);
        getDmFrame().setSize(size);
        // This compares against the old setting, which is why the field is only replaced after
        // this block.
        if (!newAlarmType.getAlarmType().equals(alarmTypeInfo.getAlarmType())) {
            // Switching to "Frame" removes soft key frames, function keys and encoders. Any other
            // type recreates soft key frames and function keys, but not encoders.
            if (newAlarmType.getAlarmType().equals("Frame")) {
                removeSoftkeyFrames();
                removeFunctionKeys();
                removeEncoders();
                fireChildrenChanged();
            } else {
                createSoftKeyFrames();
                createFunctionKeys();
                fireChildrenChanged();
            }
        }
        alarmTypeInfo = newAlarmType;
        setAlarmTypeProperties();
    }

    public void removeSoftkeyFrames() {

        // Each soft key frame is removed as a child and has its levels cleared, and the map is
        // emptied once after the loop rather than inside it.
        for (DmSoftkeyFrame softkeyFrame : dmDataMask.getDmSoftkeyFrameMap().values()) {
            removeObject(softkeyFrame);
            softkeyFrame.clearSKLevels();
        }
        dmDataMask.getDmSoftkeyFrameMap().clear();
    }

    public void removeFunctionKeys() {

        for (DmFunctionkey functionKey : dmFunctionkeyMap.values()) {
            removeObject(functionKey);
        }
        dmFunctionkeyMap.clear();
    }

    public void removeEncoders() {

        for (DmFunctionkey encoder : dmEncoderMap.values()) {
            removeObject(encoder);
        }
        dmEncoderMap.clear();
    }

    public void updateLevel(int newLevel) {
        // Writes to the shared setting object, so save and getAlarmLevel pick up the new level.
        alarmTypeInfo.setLevel(newLevel);
    }

    @Override
    public void setModified(boolean isModified) {
        boolean oldIsModified = isModified();
        // The pool is asked to recheck only when the flag really changes.
        if (oldIsModified != isModified) {
            super.setModified(isModified);
            dmProjekt.getAlarmPool().checkIsModified();
        }
    }

    @Override
    public void setWarningType(BaseObject.WarningType warningType, boolean checkPoolModified) {
        BaseObject.WarningType oldWarning = getWarningType();
        if (oldWarning != warningType) {
            // False is passed up so the pool check happens here, and only when checkPoolModified
            // is set.
            super.setWarningType(warningType, false);
            if (checkPoolModified)
                dmProjekt.getAlarmPool().checkHasWarning();
        }

    }

    @Override
    public boolean checkIsModified() {
        return super.checkIsModified();
    }

    @Override
    public boolean load() {
        return super.load();
    }

    @Override
    public DSAlarmObject save() {

        DSAlarmObject dsAlarm = (DSAlarmObject) super.save();

        // Stores the behaviour as a number, for example "Warning" is saved as 1.
        dsAlarm.setBehaviour(getBehaviourID(alarmTypeInfo.getAlarmBehaviour()));
        dsAlarm.setLevel(alarmTypeInfo.getLevel());

        // The stored type is 0 for a page alarm and 1 for a frame alarm.
        int type = 0; // page alarm
        if (!alarmTypeInfo.isPageAlarm())
            type = 1; // frame alarm

        dsAlarm.setType(type);

        return dsAlarm;
    }

}
