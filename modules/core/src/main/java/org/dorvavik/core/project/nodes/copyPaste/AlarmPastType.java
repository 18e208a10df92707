/*
 * Pastes an alarm node's alarm into the active project's alarm pool as a clone, recording the new
 * alarm in an undo group edit.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import org.dorvavik.core.project.nodes.AlarmNode;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmAlarm;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;

public class AlarmPastType extends AbstractPasteType<AlarmNode> {

    public AlarmPastType(AlarmNode baseNode, String flavor, PasteType pasteType) {
        super(baseNode, flavor, pasteType);
    }

    @Override
    protected boolean createObject() {
        DmAlarm alarmToCopy = pasteNode.getBaseObject();
        DmProjekt dmProjektCopyTo = ActiveProjectHandler.getDefault().getActiveProject();

        GroupEdit copyEdit = new GroupEdit("Copy " + alarmToCopy.getDisplayName(), null);
        // The group edit is registered with the undo manager before the clone is made, and the new
        // alarm is added to it once it exists.
        UndoRedoManager.getDefault().addEdit(copyEdit);

        DmAlarm newAlarm = null;
        
        // Only SHALLOW_COPY (clone flag true) and COPY (flag false) produce a clone; for other
        // paste types newAlarm stays null and nothing is added to the pool.
        switch (pasteType) {
            case SHALLOW_COPY:
                newAlarm = alarmToCopy.clone(getTargetProject(), true);
                break;
            case COPY:
                newAlarm = alarmToCopy.clone(dmProjektCopyTo, false);
                break;
        }
        
        if (newAlarm != null) {
            copyEdit.add(newAlarm);
            dmProjektCopyTo.getAlarmPool().addObject(newAlarm);
        }
        
        return true;
    }
    
}
