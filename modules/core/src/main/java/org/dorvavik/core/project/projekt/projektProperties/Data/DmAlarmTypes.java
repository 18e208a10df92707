/*
 * Keeps the project's ordered list of alarm type settings in memory, mirrors it to and from a
 * storage value object, and checks proposed alarm frame positions and sizes against the display.
 * load rebuilds the list from the storage object, and save clears and refills that object in list
 * order, so the two only match again after one of those calls. The reorder, remove and default-add
 * methods keep each setting's level equal to its list position. On a rejected value the check
 * methods show a message dialog themselves and return false, so callers only need to act on the
 * returned flag.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.netbeans.api.visual.action.ResizeProvider;
import org.openide.util.NbBundle;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectResizeStrategy;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.api.IObjectHandler;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.editor.AudioOutputType;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmAlarm;
import org.dorvavik.core.project.projektdata.DmFrame;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.types.BoundsType;
import org.dorvavik.core.project.types.SoundPatternType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSAlarmTypeProjectSetting;
import org.dorvavik.datastorage.properties.complex.DSAlarmTypesValue;

public class DmAlarmTypes extends BaseObject {

    /**
     * Storage-side value that load reads from and save overwrites; the copy constructor shares
     * this object rather than making a new one.
     */
    private DSAlarmTypesValue dSAlarmTypes;
    private DmProjekt dmProjekt;
    /**
     * Working list. A setting's index is meant to match its level, and addDefaultAlarmType,
     * switchAlarmTypes and removeAlarmType maintain that.
     */
    private ArrayList<AlarmTypeProjectSetting> alarmTypesList;
    /**
     * The message keys passed to getString are the English texts themselves; a key missing from
     * the bundle makes getString throw MissingResourceException.
     */
    private static final ResourceBundle BUDNLE = NbBundle.getBundle("org/dorvavik/core/project/projekt/Bundle");

    /**
     * getDefaultFrameBounds creates the default frame bounds, limited to and
     * centered on the display of the dmProjekt.
     */
    public static Rectangle getDefaultFrameBounds(DmProjekt dmProjekt) {

        // Stays all zeros when no object handler is available.
        Rectangle rect = new Rectangle(0, 0, 0, 0);
        IObjectHandler objectsMgr = ObjectHandlerImpl.getDefault();
        if (objectsMgr != null) {
            // The Width and Height defaults are read as strings from the template fetched by id
            // 256 and then parsed; a non-numeric default would throw NumberFormatException.
            DmPropertyTemplate objTemplate = objectsMgr.getDmPropertyTemplate(256);
            String intString = ((DSPropertyBase) objTemplate.getAllDmPropertyDetailsMap().get("Width").getDefaultValue()).getValue();
            int width = Integer.parseInt(intString);
            intString = ((DSPropertyBase) objTemplate.getAllDmPropertyDetailsMap().get("Height").getDefaultValue()).getValue();
            int height = Integer.parseInt(intString);
            DmOpusPanelTemplate opus = dmProjekt.getDmOpusPanelTemplate();
            int displayWidth = opus.getDmSubComponentInfo().getBounds().width;
            int displayHeight = opus.getDmSubComponentInfo().getBounds().height;

            // Clamping keeps the frame no larger than the display, which also keeps the centred
            // origin at zero or above.
            if (displayWidth < width) {
                width = displayWidth;
            }
            if (displayHeight < height) {
                height = displayHeight;
            }

            // Uses integer division. A 200 x 100 default on an 800 x 480 display gives 400 - 100 =
            // 300 and 240 - 50 = 190; a 400 x 300 default on a 320 x 240 display is clamped to 320
            // x 240 and lands at 0, 0.
            int centerCoordinatesX = (displayWidth / 2) - (width / 2);
            int centerCoordinatesY = (displayHeight / 2) - (height / 2);

            rect = new Rectangle(new Point(centerCoordinatesX, centerCoordinatesY), new Dimension(width, height));
        }

        return rect;
    }

    public DmAlarmTypes(DmProjekt dmProjekt) {
        this(dmProjekt, new DSAlarmTypesValue());
    }

    /**
     * The list starts empty; load must be called to fill it from dsAlarmTypes.
     */
    public DmAlarmTypes(DmProjekt dmProjekt, DSAlarmTypesValue dsAlarmTypes) {
        this.alarmTypesList = new ArrayList<AlarmTypeProjectSetting>();
        this.dmProjekt = dmProjekt;
        this.dSAlarmTypes = dsAlarmTypes;
    }

    /**
     * Each setting is rebuilt through the AlarmTypeProjectSetting copy constructor into a new
     * list, so reordering the copy leaves the original's order alone; the project and storage
     * object are shared.
     */
    public DmAlarmTypes(DmAlarmTypes other) {

        this.dmProjekt = other.dmProjekt;
        this.dSAlarmTypes = other.dSAlarmTypes;
        this.alarmTypesList = new ArrayList<AlarmTypeProjectSetting>();

        for (AlarmTypeProjectSetting alarm : other.alarmTypesList) {
            AlarmTypeProjectSetting copyAlarmType = new AlarmTypeProjectSetting(alarm);
            this.alarmTypesList.add(copyAlarmType);
        }
    }

    /**
     * Returns null for any index outside 0 to size - 1 instead of throwing.
     */
    public AlarmTypeProjectSetting getAlarmTypeByIndex(int index) {
        AlarmTypeProjectSetting alarmType = null;
        if (isIndexValid(index)) {
            alarmType = alarmTypesList.get(index);
        }
        return alarmType;
    }

    /**
     * Linear search by id; the first match wins, and null means no setting has that id.
     */
    public AlarmTypeProjectSetting getAlarmType(int ID) {
        for (AlarmTypeProjectSetting arrAlarmType : this.alarmTypesList) {
            if (arrAlarmType.getId() == ID) {
                return arrAlarmType;
            }
        }
        return null;
    }

    /**
     * Settings are matched by level, not by id. A setting whose level already exists has its data
     * copied into that entry in place; otherwise it is appended at the end, whatever its level.
     */
    public void addAlarmType(AlarmTypeProjectSetting newAlarmType) {

        boolean updatedAlarm = updateExistingAlarmType(newAlarmType);

        if (!updatedAlarm) {
            //
            // IF Alarm doesn't exist yet add Alarm
            //
            alarmTypesList.add(newAlarmType);
        }
    }

    private boolean updateExistingAlarmType(AlarmTypeProjectSetting newAlarmType) {

        boolean updatedAlarm = false;
        for (AlarmTypeProjectSetting alarmType : alarmTypesList) {

            // Only the first setting with the same level is updated; the loop stops there.
            if (alarmType.getLevel() == newAlarmType.getLevel()) {
                //
                // IF Alarm already exist update data
                //
                alarmType.update(newAlarmType);
                updatedAlarm = true;
                break;
            }
        }
        return updatedAlarm;
    }

    public void addDefaultAlarmType(Rectangle alarmBounds) {

        // The next level is the current size. For example, three settings give level 3 and name
        // Alarm3, which is the end position while levels run from 0 to size - 1.
        int level = alarmTypesList.size();
        String name = ("Alarm" + level);
        AlarmTypeProjectSetting newAlarmType = new AlarmTypeProjectSetting(level, name, "Frame", 0, "Emergency", -1, alarmBounds.x, alarmBounds.y, alarmBounds.width, alarmBounds.height, new SoundPatternType(), new AudioOutputType());
        addAlarmType(newAlarmType);
    }

    /**
     * Moves the row one place toward the end; returns false on the last row because row + 1 is not
     * a valid index.
     */
    public boolean downAlarmType(int row) {
        return switchAlarmTypes(row, row + 1);
    }

    /**
     * Moves the row one place toward the front; returns false on row 0.
     */
    public boolean upAlarmType(int row) {
        return switchAlarmTypes(row, row - 1);
    }

    private boolean switchAlarmTypes(int index, int newIndex) {

        boolean switched = false;

        if (isIndexValid(index) && isIndexValid(newIndex)) {

            // After the swap both settings take their new positions as levels. Swapping rows 1 and
            // 2 leaves the former row-2 setting at index 1 with level 1.
            Collections.swap(alarmTypesList, index, newIndex);
            //
            // Change the Level also
            //
            alarmTypesList.get(index).setLevel(index);
            alarmTypesList.get(newIndex).setLevel(newIndex);

            switched = true;
        }

        return switched;
    }

    private boolean isIndexValid(int index) {
        // Valid indexes run from 0 to size - 1; an empty list rejects every index.
        return (!alarmTypesList.isEmpty()) && (index >= 0) && (index <= (alarmTypesList.size() - 1));
    }

    /**
     * Returns the live list itself, so adding or removing through it skips the level bookkeeping
     * done by the methods here.
     */
    public ArrayList<AlarmTypeProjectSetting> getAllAlarmTypes() {
        return this.alarmTypesList;
    }

    /**
     * Rows out of range are ignored without any message.
     */
    public void removeAlarmType(int row) {

        if (isIndexValid(row)) {
            // Removing shifts later settings one place forward. The loop below then calls
            // decreaseLevel on each setting from the removed row to the end, so removing row 1 of
            // four touches the two settings now at rows 1 and 2.
            this.alarmTypesList.remove(row);
            //
            // After removing an Alarm it's Level becomes less
            // in ALARM TYPES TABLE
            //
            for (int i = row; i < alarmTypesList.size(); i++) {
                //
                // Everyfuckingthing goes down
                //
                alarmTypesList.get(i).decreaseLevel();
            }
        }
    }

    /**
     * Asks each alarm of the given level whether its frame's move strategy would accept
     * newLocation from the frame's current location; an alarm whose suggested point differs is a
     * conflict. When there are no such alarms the method returns true and shows nothing.
     */
    public boolean checkLocationInAllAlarms(int level, Point newLocation) {
        DmAlarm[] arrAlarms = dmProjekt.getAlarmPool().getAllAlarmsOfLevel(level);
        ArrayList<String> arrAlarmName = new ArrayList<String>();

        for (DmAlarm arrAlarm : arrAlarms) {

            Reference dmFrameReference = arrAlarm.getDmFrameReference();
            Point suggestedLocation = dmFrameReference.getMoveStrategy().locationSuggested(dmFrameReference.getLocation(), newLocation);

            if ((suggestedLocation.getX() != newLocation.getX()) || (suggestedLocation.getY() != newLocation.getY())) {

                arrAlarmName.add(arrAlarm.getName());
            }
        }

        // Conflicting names are joined with ", " into one dialog message, such as A1, A2; the
        // dialog has no parent, and the method returns false.
        if (arrAlarmName.size() > 0) {

            String alarmName = arrAlarmName.get(0);

            for (int i = 1; i < arrAlarmName.size(); i++) {
                alarmName += (", " + arrAlarmName.get(i));
            }

            String message1 = "This location is not correct.It will create conflicts in ";
            String message2 = "alarms.";

            String message = (BUDNLE.getString(message1) + alarmName + " " + BUDNLE.getString(message2));
            JOptionPane.showMessageDialog(null, message);
            return false;
        }

        return true;
    }

    /**
     * Works like the location check, but keeps each frame's location and proposes newDimension as
     * a bottom-right drag bounded on both axes. A change in either the suggested width or the
     * suggested height marks that alarm as conflicting.
     */
    public boolean checkDimensionInAllAlarms(int level, Dimension newDimension) {
        DmAlarm[] arrAlarms = dmProjekt.getAlarmPool().getAllAlarmsOfLevel(level);
        ArrayList<String> arrAlarmName = new ArrayList<String>();

        for (DmAlarm arrAlarm : arrAlarms) {

            DmFrame dmFrame = arrAlarm.getDmFrame();
            Reference dmFrameReference = arrAlarm.getDmFrameReference();

            Rectangle rect = new Rectangle(dmFrameReference.getLocation(), newDimension);
            // The frame's current size forms the old rectangle that the resize strategy compares
            // against.
            Rectangle oldrect = new Rectangle(dmFrameReference.getLocation(), dmFrame.getSize());
            Rectangle suggestedBounds = dmFrameReference.getResizeStrategy().boundsSuggested(oldrect, rect, ResizeProvider.ControlPoint.BOTTOM_RIGHT, ObjectResizeStrategy.StrategyBounds.BoundByBoth);

            if ((suggestedBounds.width != newDimension.width) || (suggestedBounds.height != newDimension.height)) {

                arrAlarmName.add(arrAlarm.getName());
            }
        }

        if (arrAlarmName.size() > 0) {

            String alarmName = arrAlarmName.get(0);

            for (int i = 1; i < arrAlarmName.size(); i++) {
                alarmName += (", " + arrAlarmName.get(i));
            }

            String message1 = "This dimension is not correct.It will create conflicts in ";
            String message2 = "alarms.";

            String message = (BUDNLE.getString(message1) + alarmName + " " + BUDNLE.getString(message2));
            JOptionPane.showMessageDialog(null, message);
            return false;
        }

        return true;
    }

    /**
     * Uses the panel template bounds, replaced by the ISOBUS view's alarm bounds only when the
     * project is an ISOBUS app and the template supports that view.
     */
    public BoundsType getPageBounds() {

        BoundsType pageBounds = dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getBounds();

        if (dmProjekt.isISOBusApp() && dmProjekt.getDmOpusPanelTemplate().isIsobusViewSupported()) {
            pageBounds = dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getIsobusViewInfo().getAlarmBounds();
        }

        return pageBounds;
    }

    /**
     * Accepts x only when the frame starts at 0 or to its right and the right edge stays within
     * the template width. For example, x 700 with width 150 on an 800-wide template fails because
     * 850 > 800. These four checks use the template bounds directly, not getPageBounds.
     */
    public boolean checkAlarmBoundsForX(Rectangle alarmBounds) {

        boolean boundsCorrectFlag = false;

        DmOpusPanelTemplate opusPanelTemplate = dmProjekt.getDmOpusPanelTemplate();
        BoundsType maxBounds = opusPanelTemplate.getDmSubComponentInfo().getBounds();

        if ((alarmBounds.x>=0 
                 &&  (alarmBounds.x+alarmBounds.width) <= maxBounds.width)) {
            boundsCorrectFlag = true;
        } else {
            String message = "This dimension will exceed data mask bound. So can not be changed.";
            JOptionPane.showMessageDialog(null, BUDNLE.getString(message));
        }

        return boundsCorrectFlag;
    }

    /**
     * Vertical counterpart: y must be at least 0, and y + height must be no more than the template
     * height.
     */
    public boolean checkAlarmBoundsForY(Rectangle alarmBounds) {

        boolean boundsCorrectFlag = false;

        DmOpusPanelTemplate opusPanelTemplate = dmProjekt.getDmOpusPanelTemplate();
        BoundsType maxBounds = opusPanelTemplate.getDmSubComponentInfo().getBounds();

        if ((alarmBounds.y>=0 
                  &&  (alarmBounds.y+alarmBounds.height) <= maxBounds.height)) {
            boundsCorrectFlag = true;
        } else {
            String message = "This dimension will exceed data mask bound. So can not be changed.";
            JOptionPane.showMessageDialog(null, BUDNLE.getString(message));
        }

        return boundsCorrectFlag;
    }

    /**
     * Requires a positive width and a right edge inside the template width; x itself is not tested
     * here.
     */
    public boolean checkAlarmBoundsForWidth(Rectangle alarmBounds) {

        boolean boundsCorrectFlag = false;

        DmOpusPanelTemplate opusPanelTemplate = dmProjekt.getDmOpusPanelTemplate();
        BoundsType maxBounds = opusPanelTemplate.getDmSubComponentInfo().getBounds();

        if ((alarmBounds.width>0)
                && ((alarmBounds.x+alarmBounds.width) <= maxBounds.width)) {
            boundsCorrectFlag = true;
        } else {
            String message = "This dimension will exceed data mask bound. So can not be changed.";
            JOptionPane.showMessageDialog(null, BUDNLE.getString(message));
        }

        return boundsCorrectFlag;
    }

    /**
     * Requires a positive height and a bottom edge inside the template height.
     */
    public boolean checkAlarmBoundsForHeight(Rectangle alarmBounds) {

        boolean boundsCorrectFlag = false;

        DmOpusPanelTemplate opusPanelTemplate = dmProjekt.getDmOpusPanelTemplate();
        BoundsType maxBounds = opusPanelTemplate.getDmSubComponentInfo().getBounds();

        if ((alarmBounds.height>0)
                && ((alarmBounds.y+alarmBounds.height) <= maxBounds.height)) {
            boundsCorrectFlag = true;
        } else {
            String message = "This dimension will exceed data mask bound. So can not be changed.";
            JOptionPane.showMessageDialog(null, BUDNLE.getString(message));
        }

        return boundsCorrectFlag;
    }

    /**
     * Two instances are equal when their lists have the same size and hold equal settings in the
     * same order; the project and storage object are not compared.
     */
    @Override
    public boolean equals(Object objAlarmsType) {
        boolean isEqual = false;
        if (objAlarmsType instanceof DmAlarmTypes) {
            DmAlarmTypes other = (DmAlarmTypes) objAlarmsType;

            if (this.alarmTypesList.size() == other.alarmTypesList.size()) {
                isEqual = true;
                for (int i = 0; i < alarmTypesList.size(); i++) {
                    boolean alarmTypeEqual = alarmTypesList.get(i).equals(other.alarmTypesList.get(i));
                    if (alarmTypeEqual == false) {
                        isEqual = false;
                        break;
                    }
                }
            }
        }
        return isEqual;
    }

    public ArrayList<AlarmTypeProjectSetting> getAlarmTypesList() {
        return alarmTypesList;
    }

    /**
     * A size mismatch with the stored list counts as modified. Otherwise every setting is checked
     * with no early exit, and the result is also recorded through setModified.
     */
    @Override
    public boolean checkIsModified() {

        boolean isModified = false;

        if (alarmTypesList.size() != dSAlarmTypes.getAlarmTypeList().size()) {
            isModified = true;
        } else {
            for (AlarmTypeProjectSetting alarmType : alarmTypesList) {

                boolean isAlarmTypeModified = alarmType.checkIsModified();
                if (isAlarmTypeModified) {
                    isModified = true;
                }
            }
        }
        setModified(isModified);
        return isModified;
    }


    /**
     * Clears and rebuilds the list from storage, so any settings held before the call are dropped.
     * The returned flag is the last setting's load result, or true when storage holds no settings.
     */
    @Override
    public boolean load() {

        boolean loadOK = true;

        alarmTypesList.clear();
        // load alarmtypes from datastorage
        for (DSAlarmTypeProjectSetting dsAlarmType : dSAlarmTypes.getAlarmTypeList()) {
            AlarmTypeProjectSetting alarmType = new AlarmTypeProjectSetting(dsAlarmType);
            loadOK = alarmType.load();
            alarmTypesList.add(alarmType);
        }
        return loadOK;
    }

    /**
     * Storage is emptied first, so removed or reordered settings leave nothing behind. Each
     * setting's save result is cast to DSAlarmTypeProjectSetting and added in list order.
     */
    @Override
    public DSBase save() {

        dSAlarmTypes.clearAlarmTypeList();

        for (AlarmTypeProjectSetting alarmType : alarmTypesList) {

            DSAlarmTypeProjectSetting dsAlarmType = (DSAlarmTypeProjectSetting) alarmType.save();

            dSAlarmTypes.addAlarmType(dsAlarmType);
        }

        return dSAlarmTypes;
    }
}
