/*
 * Offers one menu entry per alarm type of the active project. When an entry is clicked, it creates
 * an alarm of that type in the project's alarm pool. The base class then reports the result,
 * expands the alarm pool node returned by getParentNode and opens the new alarm.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.nodes.Node;
import org.openide.util.actions.Presenter;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.AlarmTypeProjectSetting;
import org.dorvavik.core.project.projektdata.DmPage;

public class NewAlarmAction extends AbstractNewAction implements Presenter.Popup {

	public NewAlarmAction() {
		super("Alarm");
	}

	@Override
	protected DmPage createNewObject(final ActionEvent e) {
		// Get the active DM Projekt
		DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
		// Retrieve the menu that was clicked
		JMenuItem item = (JMenuItem) e.getSource();
		// The item text is the alarm type name placed by getPopupPresenter, and it is used to look
		// the type up.
		String menuClicked = item.getText();

		// Get the alarm type setting from dmProjekt
		AlarmTypeProjectSetting alarmType = dmProjekt.getDmProjectProperties().getDmAlarmTypeProperties().getAlarmType(menuClicked);

		return dmProjekt.getAlarmPool().createNewAlarm(alarmType);
	}

	@Override
	public JMenuItem getPopupPresenter() {
		JMenu alarmTypeMenu = new JMenu("New Alarm Type");
		String[] arrAlarmTypeNames = ActiveProjectHandler.getDefault().getActiveProject().getDmProjectProperties().getDmAlarmTypeProperties()
				.getAllAlarmTypeNames();

		for (String arrAlarmTypeName : arrAlarmTypeNames) {
			JMenuItem alrmTypeMenuItem = new JMenuItem(arrAlarmTypeName);
			// Every item shares this action as its listener, so createNewObject receives the
			// clicked item as the event source.
			alrmTypeMenuItem.addActionListener(this);
			alarmTypeMenu.add(alrmTypeMenuItem);
		}
		return alarmTypeMenu;
	}

	@Override
	protected Node getParentNode() {
		DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
		return dmProjekt.getAlarmPool().getBaseNode();
	}

	@Override
	protected boolean openAfterCreate() {
		return true;
	}
}
