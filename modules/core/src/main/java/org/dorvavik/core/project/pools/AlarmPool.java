package org.dorvavik.core.project.pools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.AlarmTypeProjectSetting;
import org.dorvavik.core.project.projektdata.AlarmNumberDlg;
import org.dorvavik.core.project.projektdata.DmAlarm;
import org.dorvavik.core.project.projektdata.DmFrame;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.undoredo.AddRemoveEdit;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSAbstractChildReference;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSAlarmObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.pools.DSAlarmPool;
import org.dorvavik.utilities.sort.NaturalOrderComparator;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public class AlarmPool extends DmAbstractPool<DmAlarm>
{

	// GUI Properties
	public static final String PROPERTY_ALARM_NUMBER = "Alarm Number";
	
	private DmPropertyTemplate alarmTemplate;

	/**
	 * getNextAlarmID computes its value from the pool and does not read this field.
	 */
	private int nextAlarmID = 1;

	public AlarmPool(DmProjekt dmProjekt)
	{
		this(dmProjekt, new DSAlarmPool());
	}

	public AlarmPool(DmProjekt dmProjekt, DSAlarmPool dsAlarmPool)
	{
		super(dmProjekt, dsAlarmPool);
		alarmTemplate = ObjectHandlerImpl.getDefault().getDmPropertyTemplate(2);
	}

	/**
	 * Every add through this overload also registers an Add undo edit, including adds made by
	 * load().
	 */
	@Override
	public DmAlarm addObject(DmAlarm object, int index, boolean fireChildrenChanged)
	{
		DmAlarm dmAlarm = super.addObject(object, index, fireChildrenChanged);

		createUndoRedoEdit(object, index, AddRemoveEdit.Type.Add);

		return dmAlarm;
	}

	/**
	 * Returns null for any stored object that is not a DSAlarmObject.
	 */
	@Override
	protected DmAlarm createObject(DSAbstractObject dsObject)
	{
		DmAlarm dmAlarm = null;

		if (dsObject instanceof DSAlarmObject)
		{
			DSAlarmObject dsAlarm = (DSAlarmObject) dsObject;

			// Get the Alarm Type from the dmProjekt define List
			AlarmTypeProjectSetting alarmType = null;

			// If looking up the type by the stored level throws, the alarm falls back to type 0
			// instead of failing.
			try
			{
				int priority = dsAlarm.getLevel();
				alarmType = dmProjekt.getDmProjectProperties().getDmAlarmTypeProperties().getAlarmType(priority);
			} catch (Exception ex)
			{
				SystemUtils.printStackTrace(ex, true);
				alarmType = dmProjekt.getDmProjectProperties().getDmAlarmTypeProperties().getAlarmType(0);
			}

			// The alarm number is passed as 0 here.
			dmAlarm = new DmAlarm(dmProjekt, alarmTemplate, alarmType, 0, dsAlarm.getName(), dsAlarm);
		}

		return dmAlarm;
	}

	public DmAlarm addDmAlarm(DmAlarm alarm)
	{
		DmAlarm addedAlarm = super.addObject(alarm);

		// An undo edit is recorded only if the pool accepted the alarm. Its index is read after
		// the add.
		if (addedAlarm != null)
		{
			UndoRedoManager.getDefault().addEdit(new AddRemoveEdit(dmProjekt, alarm, getZOrder(alarm), AddRemoveEdit.Type.Add));
		}

		return addedAlarm;
	}

	public DmAlarm removeDmAlarm(int alarmID)
	{
		return super.removeObject(alarmID);
	}

	public DmAlarm getDmAlarm(int alarmID)
	{
		return super.getObject(alarmID);
	}

	public List<DmAlarm> getAllDmAlarms()
	{
		return super.getAllObjects();
	}

	public boolean checkUniqueName(String newAlarmName)
	{
		return super.isNameUnique(newAlarmName);
	}

	/**
	 * Get the lowest alarm ID (starting at 1) that is not used by any alarm
	 * 
	 * @return the next unused alarm ID
	 */
	public int getNextAlarmID()
	{
		// With IDs 1, 2 and 4 in use, the result is 3. With an empty pool, it is 1.
		int nextID = 1;
		ArrayList<Integer> alarmIDs = getAllAlarmIDs(true);

		// find next unused alarmID
		while (alarmIDs.contains(nextID))
			nextID++;

		return nextID;
	}

	/**
	 * Get a List of all used Alarm IDs
	 * 
	 * @return the alarm ID List (Integer)
	 */
	private ArrayList<Integer> getAllAlarmIDs(boolean sorted)
	{
		List<DmAlarm> dmAlarms = getAllDmAlarms();
		ArrayList<Integer> alarmIDList = new ArrayList<Integer>(pool.size());
		for (DmAlarm alarm : dmAlarms)
		{
			alarmIDList.add(alarm.getAlarmNumber());
		}
		if (sorted)
			alarmIDList.sort(new NaturalOrderComparator());
		return alarmIDList;
	}

	public DmAlarm createNewAlarm(AlarmTypeProjectSetting alarmType)
	{
		DmAlarm newAlarm = null;

		ArrayList<Integer> alarmIDList = getAllAlarmIDs(true);
		
		// start AlarmDlg to INPUT alarmID
		int minAlarmNumber = alarmTemplate.getDmPropertyDetails(PROPERTY_ALARM_NUMBER).getMinimumValue().intValue();
		int maxAlarmNumber = alarmTemplate.getDmPropertyDetails(PROPERTY_ALARM_NUMBER).getMaximumValue().intValue();
		AlarmNumberDlg alarmNumberDlg = new AlarmNumberDlg(UIUtils.getRCPMainWindow(), true, alarmIDList, minAlarmNumber, maxAlarmNumber);
		UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), alarmNumberDlg, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
		alarmNumberDlg.setVisible(true);
		int alarmNumber = alarmNumberDlg.getAlarmNumber();
		// Any number not above zero creates nothing, and the method returns null.
		if (alarmNumber > 0) 
		{			
			String name;
			int i = 1;
			// Picks the first free suffix. If "<type> 1" and "<type> 2" are taken, the name
			// becomes "<type> 3".
			do
			{
				name = alarmType.getAlarmName() + " " + i;
				i++;
				
			} while (!checkUniqueName(name));
			
			// The edit is registered before the alarm exists, with no object and the current pool
			// size as index. The alarm is attached to it once added.
			AddRemoveEdit addPageEdit = new AddRemoveEdit(dmProjekt, null, pool.size(), AddRemoveEdit.Type.Add);
			UndoRedoManager.getDefault().addEdit(addPageEdit);
			
			newAlarm = new DmAlarm(dmProjekt, alarmTemplate, alarmType, alarmNumber, name);

			// Add the alarm to the module
			super.addObject(newAlarm);
			
			addPageEdit.add(newAlarm);
		}
		
		return newAlarm;
	}
	
	/**
	 * Validate the given alarm number for the project ... therefore all alarmId's are checked so that not the same
	 * given value exists.
	 * 
	 * @param num the alarm number to check
	 * @return true if no other alarm has this alarm ID ... otherwise false
	 */
	public boolean isUniqueAlarmNumber(int num)
	{
		boolean isValid = true;		
		
		// Gives the inverse result of existsAlarmNumber for the same number.
		for (Integer alarmNo : getAllAlarmIDs(true))
		{
			if (alarmNo.intValue() == num)
			{
				isValid = false;
				break;
			}
		}		
		
		return isValid;
	}
	
	/**
	 * Checks if the given alarm number exists within the project and returns this fact
	 * 
	 * @param num
	 * @return true if the given num exists within the project
	 */
	public boolean existsAlarmNumber(int num)
	{
		boolean exists = false;
		
		for (Integer alarmNo : getAllAlarmIDs(true))
		{
			if (alarmNo.intValue() == num)
			{
				exists = true;
				break;
			}
		}		
		
		return exists;		
	}

	/**
	 * Delete all Alarms from Alarm type specified in alarmType the alarms are removed from the alarmPool as well as every
	 * object where this particular alarm is used.
	 * 
	 * @param alarmType the alarm to delete
	 */
	public void deleteAlarmByType(String alarmType)
	{
		// Create the undo/redo group
		GroupEdit deleteAlarmByPriority = new GroupEdit("Delete Alarms from type: " + alarmType, dmProjekt);
		// The group is registered before any alarm is cleared.
		UndoRedoManager.getDefault().addEdit(deleteAlarmByPriority);

		// Go through the pool and remove the specified alarm type
		for (DmAlarm arrAlarm : getAllDmAlarms())
		{
			// Type names must match exactly.
			if (arrAlarm.getAlarmTypeName().equals(alarmType))
			{
				arrAlarm.clearObjectHierarchy(dmProjekt);
			}
		}
	}

	/**
	 * Moves the level (prio) definition of all Alarms equal or upper than specified "level"-param with an specified "move by amount" param
	 * up (positive) or down (negative) so that "holes" between prio levels are prevented.
	 * <p>
	 * Example:
	 * <ul>
	 * <li>ALARM1: PRIO = 50
	 * <li>ALARM2: PRIO = 100
	 * <li>ALARM3: PRIO = 150
	 * </ul>
	 * When executing "moveLevel(100, +100) brings to the levels:
	 * <ul>
	 * <li>ALARM1: PRIO = 50
	 * <li>ALARM2: PRIO = 200
	 * <li>ALARM3: PRIO = 250
	 * </ul>
	 * 
	 * @param startLevel indicates the start level  (level >= level)
	 * @param moveBy specifies the amount with which all levels are moved.
	 */
	public void moveLevelOfAllAlarms(int startLevel, int moveBy)
	{
		// The start level is inclusive, and moveBy may be negative. Levels 50, 100, 150 with (100,
		// -50) become 50, 50, 100.
		for (DmAlarm alarm : getAllDmAlarms())
		{
			int alarmLevel = alarm.getAlarmLevel();
			if (alarmLevel >= startLevel)
			{
				alarm.updateLevel(alarmLevel + moveBy);
			}
		}
	}

	/**
	 * Switches the level(prio)-definitions of ALL alarms between specified levels.
	 * 
	 * @param firstLevel firstLevel
	 * @param secondLevel second level
	 * @return always true
	 */
	public boolean switchLevelsOfAlarms(int firstLevel, int secondLevel)
	{
		boolean returnValue = true;

		// Both lists are built before any level changes. Otherwise alarms just moved to
		// secondLevel would be found again and moved back.
		ArrayList<DmAlarm> alarmsFirstLevel = getAlarms(firstLevel);
		ArrayList<DmAlarm> alarmsSecondLevel = getAlarms(secondLevel);

		// move the alarms with firstLevel to secondLevel
		if (!alarmsFirstLevel.isEmpty())
		{
			for (DmAlarm alarm : alarmsFirstLevel)
			{
				alarm.updateLevel(secondLevel);
			}
		}

		// move the alarms with secondLevel to firstLevel
		if (!alarmsSecondLevel.isEmpty())
		{
			for (DmAlarm alarm : alarmsSecondLevel)
			{
				alarm.updateLevel(firstLevel);
			}
		}

		return returnValue;
	}

	/**
	 * Finds ALL alarms with specified level and returns an ArrayList<DmAlarm> with the alarms found. Note: The returned ArrayList will be EMPTY if no alarm
	 * with the specified level is found.
	 * 
	 * @param alarmLevelToSearch the param with defines the level to search
	 * @return an ArrayList<DmAlarm> with the alarms found
	 */
	private ArrayList<DmAlarm> getAlarms(int alarmLevelToSearch)
	{
		Iterator<Map.Entry<Integer, DmAlarm>> it = pool.entrySet().iterator();
		ArrayList<DmAlarm> returnAlarms = new ArrayList<DmAlarm>();

		while (it.hasNext())
		{
			Map.Entry<Integer, DmAlarm> alarmPair = it.next();
			int tmpAlarmLevel = alarmPair.getValue().getAlarmLevel();
			if (tmpAlarmLevel == alarmLevelToSearch)
				returnAlarms.add(alarmPair.getValue());
		}

		return returnAlarms;

	}

	/**
	 * Moves all alarms of the given level by the given amount
	 * 
	 * @param level the level to identify
	 * @param moveBy defines the number to increase the level (using a positive value)
	 */
	public void moveLevelOfAlarm(int level, int moveBy)
	{
		// Only alarms exactly at the given level move. Higher levels stay unchanged.
		for (DmAlarm alarm : pool.values())
		{
			int alarmLevel = alarm.getAlarmLevel();
			if (alarmLevel == level)
			{
				alarm.updateLevel(level + moveBy);
			}
		}
	}

	/**
	 * Get an array of all alarms with a specified level
	 * 
	 * @param level the level to search
	 * @return DmAlarm[] with all the alarms with the specified level
	 */
	public DmAlarm[] getAllAlarmsOfLevel(int level)
	{
		ArrayList<DmAlarm> alarmVector = new ArrayList<DmAlarm>();

		for (DmAlarm arrAlarm : getAllDmAlarms())
		{
			if (arrAlarm.getAlarmLevel() == level)
			{
				alarmVector.add(arrAlarm);
			}
		}

		// Create the return array
		return alarmVector.toArray(new DmAlarm[alarmVector.size()]);
	}

	@Override
	protected boolean checkIsPoolModified()
	{
		boolean modified = false;
		// Names are compared position by position, so a reorder counts as modified. Two alarms
		// with swapped names yield true.
		if (pool.size() == dsPool.getObjects().size())
		{
			//check order and name of all children
			for (int i = 0; i < pool.size(); i++)
			{
				if (!getAllObjects().get(i).getName().equals(dsPool.getObjects().get(i).getName()))
				{
					modified = true;
					break;
				}
			}
		}
		else
			modified = true;

		// A modified alarm also marks the pool as modified, even if count and order match.
		for (DmAlarm object : pool.values())
		{
			boolean objectModified = object.isModified();
			//only remember here if something has changed, don't change the children
			if (objectModified)
			{
				modified = true;
				break;
			}
		}

		return modified;
	}

	@Override
	public boolean checkHasWarning()
	{
		boolean hasWarning = false;
		BaseObject.WarningType warning = BaseObject.WarningType.None;

		for (DmAlarm object : pool.values())
		{
			hasWarning = object.checkChildrenHasWarning(false) || hasWarning;
			if (hasWarning)
			{
				warning = BaseObject.WarningType.ChildWarning;
			}
		}

		// The node and project are refreshed only when the warning type actually changes.
		if (warning != getWarningType())
		{
			super.setWarningType(warning);
			if (baseNode != null)
				baseNode.updateNode();
			dmProjekt.checkHasWarning();
		}

		return hasWarning;
	}

	@Override
	public void addNodeNotifyListener(NodeNotifyListener listener)
	{
		super.addNodeNotifyListener(listener);
	}

	@Override
	public boolean load()
	{
		// Stays true while stored alarms are rebuilt and added.
		isLoading = true;

		boolean loadOK = false;

		if (dsPool != null)
		{
			loadOK = true;
			// Load all AlarmPages
			for (DSAbstractObject dsObject : dsPool.getObjects())
			{
				if (dsObject instanceof DSAlarmObject)
				{
					DSAlarmObject dsAlarm = (DSAlarmObject) dsObject;

					DmAlarm dmAlarm = createObject(dsAlarm);

					// Load the frame references
					if (dsAlarm.getChildFrameObjects() != null)
					{
						for (DSAbstractChildReference frameChild : dsAlarm.getChildFrameObjects())
						{
							// Get the Frame
							int frameID = frameChild.getId();
							// Frames belonging to an alarm are fixed in place: they cannot be
							// resized, moved or removed.
							DmFrame dmFrame = dmProjekt.getFramePool().getObject(frameID);

							// Set its parent
							dmFrame.setParent(dmAlarm);
							dmFrame.setResizable(false);
							dmFrame.setMovable(false);
							dmFrame.setRemovable(false);
							dmFrame.disableSizeProperties();

							// Add the frame to the mask
							Reference frameRef = dmAlarm.getDmDataMask().loadFrame(dmFrame, frameChild);
							// The mask is flagged as loading only around this add.
							dmAlarm.getDmDataMask().setLoading(true);
							dmAlarm.getDmDataMask().addObject(frameRef);
							dmAlarm.getDmDataMask().setLoading(false);
						}
					}

					// Load it
					boolean loadPageOK = dmAlarm.load();

					// Only if no error occurred, we will add the page
					if (loadPageOK)
						addObject(dmAlarm, -1, false);
					else
						loadOK = false;
				}
			}
		}

		isLoading = false;

		// Runs after isLoading is reset, so warnings reflect the fully loaded pool.
		checkHasWarning();

		return loadOK;
	}

	@Override
	public DSBase save()
	{
		return super.save();
	}

}
