/*
 * Combo box model of recent search commands, newest first and capped at ten. addElement moves a
 * repeated command to the top instead of duplicating it, drops the oldest past the cap, then
 * passes the whole list as one comma-joined string to the single listener. setSearchHistory loads
 * such a string back by splitting on commas.
 */
package org.dorvavik.core.gui.findUsage;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

public class SearchHistoryModel extends DefaultComboBoxModel<String>
{
	private static final int MAX_SIZE = 10;
	private SearchHistoryListener listener;

	public interface SearchHistoryListener
	{
		public void searchHistoryChanged(String history);
	}

	/**
	 * Only one listener is kept, so a second registration replaces the first.
	 */
	public void addSearchHistoryListener(SearchHistoryListener l)
	{
		listener = l;
	}

	public void removeSearchHistoryListener()
	{
		listener = null;
	}

	@Override
	public void addAll(Collection<? extends String> searchCommandList)
	{
		super.addAll(searchCommandList);
	}

	public void setSearchHistory(String history)
	{
		String[] historyArray = history.split(",");

		if ((historyArray != null) && (historyArray.length > 0))
		{
			Collection<String> historyCollection = Arrays.asList(historyArray);
			// Loading goes through the superclass addAll, not addElement, so there is no
			// de-duplication, no cap and no listener call.
			addAll(historyCollection);
		}
	}

	@Override
	public void addElement(String searchCommand)
	{
		int index = getIndexOf(searchCommand);
		boolean addElement = (index == -1);

		if (addElement)
		{
			insertElementAt(searchCommand, 0);
		}
		else
		{
			removeElementAt(index);
			insertElementAt(searchCommand, 0);
		}

		// Example: with ten entries, a new command goes in at index 0 and the oldest, now at index
		// 10, is removed.
		while (getSize() > MAX_SIZE)
		{
			removeElementAt(getSize() - 1);
		}

		fireSearchHistoryChanged();
	}

	private void fireSearchHistoryChanged()
	{
		String searchHistory = "";

		for (int i = 0; i < getSize(); i++)
		{
			searchHistory += (String)getElementAt(i);

			if (i < (getSize() - 1))
			{
				searchHistory += ",";
			}
		}

		if (listener != null)
		{
			listener.searchHistoryChanged(searchHistory);
		}
	}
}
