/*
 * Offers a Result-Order popup submenu and re-sorts the find-usage results when one of its items is
 * clicked. getPopupPresenter builds a fresh menu on each call, with one plain entry for the
 * default tree order and, for Name and ID, a submenu of ASC and DESC items. Every item reports
 * back to this action's actionPerformed. That method turns the clicked item into a compare option
 * and a direction, sorts the list held by the SearchManager singleton, then has the
 * SearchTopComponent rebuild its tree.
 */
package org.dorvavik.core.gui.findUsage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.variableView.SearchObjectOrder;

public class ResultOrderAction extends AbstractAction implements Presenter.Popup
{
	private static final String ACTION_NAME = "Result-Order";
	public static final String NORMAL = "Projekt-Tree (Default)";
	public static final String NAME = "Name";
	public static final String ID = "ID";
	public static final String ASC = "ASC";
	public static final String DESC = "DESC";

	public ResultOrderAction()
	{
		init();
	}

	private void init()
	{
		putValue(org.openide.util.actions.SystemAction.NAME, ACTION_NAME);
	}

	public void actionPerformed(ActionEvent ev)
	{
		// The cast relies on the source being an OrderMenuItem, which holds for every item
		// getPopupPresenter registers this action on.
		OrderMenuItem item = (OrderMenuItem)ev.getSource();
		String menuClicked = item.getText();

		String orderName = "";
		boolean asc = true;
		// A direction item takes its criterion from its parent name: the DESC item under ID gives
		// orderName ID and asc false. The default item's text is NORMAL, so asc stays true.
		if (menuClicked.equals(ASC) || menuClicked.equals(DESC))
		{
			asc = menuClicked.equals(ASC);
			orderName = item.getParentItemName();
		}
		else
		{
			orderName = menuClicked;
		}

		switch (orderName)
		{
		case NAME:
			SearchManager.getInstance().getFindUsageObjects().sortObjectList(SearchObjectOrder.CompareOption.Name, asc);
			break;
		case ID:
			SearchManager.getInstance().getFindUsageObjects().sortObjectList(SearchObjectOrder.CompareOption.ID, asc);
			break;
		// NORMAL and any other unmatched text land here.
		default:
			SearchManager.getInstance().getFindUsageObjects().sortObjectList(SearchObjectOrder.CompareOption.Normal, asc);
			break;
		}

		// The tree is refreshed after sorting so it shows the new order.
		SearchTopComponent.getDefault().updateSearchTree();
	}

	public JMenuItem getPopupPresenter()
	{
		JMenu orderMenu = new JMenu(ACTION_NAME);

		String[] orderNameList = { NORMAL, NAME, ID };

		int index = 0;
		for (String currentOrderName : orderNameList)
		{
			// The first name, NORMAL, gets one direct item with no direction choice, placed after
			// a separator at the top of the menu.
			if (index == 0)
			{
				OrderMenuItem orderMenuItem = new OrderMenuItem(ACTION_NAME, currentOrderName);
				orderMenu.addSeparator();
				orderMenuItem.addActionListener(this);
				orderMenu.add(orderMenuItem);
			}
			else
			{
				JMenu menuItem = new JMenu(currentOrderName);
				OrderMenuItem orderASCItem = new OrderMenuItem(currentOrderName, ASC);
				orderASCItem.addActionListener(this);
				OrderMenuItem orderDESCItem = new OrderMenuItem(currentOrderName, DESC);
				orderDESCItem.addActionListener(this);
				menuItem.add(orderASCItem);
				menuItem.add(orderDESCItem);
				orderMenu.add(menuItem);
			}
			index++;
		}

		return orderMenu;
	}

	/**
	 * Menu item that remembers the name of the submenu it sits in, so actionPerformed can tell
	 * which criterion an ASC or DESC click belongs to.
	 */
	private class OrderMenuItem extends JMenuItem
	{
		private final String parentItemName;

		public OrderMenuItem(String parentItemName, String text)
		{
			super(text);
			this.parentItemName = parentItemName;
		}

		public String getParentItemName()
		{
			return parentItemName;
		}
	}
}
