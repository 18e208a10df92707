/*
 * Search-view node for one event property found by a search. checkIsModified snapshots the
 * property's value into originalValue. The listener added by addPropetyChangeListener compares the
 * current action with that snapshot, then refreshes the icon, the name and the parent node. The
 * shown value is the action's display name, or the warning message when a warning exists,
 * optionally passed through getDisplayString with an offset chosen per action. freeMemory detaches
 * the listener.
 */
package org.dorvavik.core.project.nodes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Objects;

import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventActionMap;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.gui.findUsage.data.EventSearchResult;

/**
 * EventSearchDetailNode kuemmert sich um die Anzeige im Search View.
 *
 */
public final class EventSearchDetailNode extends PropertySearchDetailNode {


	/**
	 * Konstruktor
	 */
	public EventSearchDetailNode(EventSearchResult eventSearchResult, Children children) {
		super(eventSearchResult, children);
		// The warning flag is fixed at construction from the property's warning type.
		setHasWarning(eventSearchResult.getEventProperty().getWarningType() != BaseObject.WarningType.None);
		// type supplies the "[Event]" prefix and the short description text.
		type = "Event";
	}

	/**
	 *
	 * @return true === value was modified after search
	 */
	@Override
    protected boolean checkIsModified() {
		// originalValue is refreshed on every call. While unmodified, the formatted value is
		// recomputed and stored in the search result; once modified, the stored text from before
		// the change is kept.
		XMLEventProperty eventProperty = getSearchResult().getEventProperty();
		originalValue = eventProperty.getValue();

		if (modified) {

			originalDisplayValue = getSearchResult().getOriginalDisplayValue();

		} else {

			getSearchResult().setOriginalDisplayValue(getObjectValueString(true));
			originalDisplayValue = getSearchResult().getOriginalDisplayValue();
		}
		return modified;
	}

	@Override
	public final EventSearchResult getSearchResult() {
		return (EventSearchResult) this.searchResult;
	}

	/**
	 * Erstellt den im Tree anzuzeigenden String
	 * 
	 * @return String
	 */
	@Override
	public String getHtmlDisplayName() {
        
		String htmlName = "";

		if (getSearchResult().getEventProperty() != null) {
                        // For example, display name "Press" and value "x" give "[Event]
                        // <b>Press:</b> x"; with no event property the result is empty.
                        htmlName = "[" + type + "] <b>" +
			    getSearchResult().getEventProperty().getDisplayName() + ":</b> " + getPropertyValue();
		}

		return htmlName;
	}

	@Override
    protected Sheet createSheet() {
		Sheet sheet = new Sheet();
		// The sheet holds one events set built from a one-entry map keyed by the property's name.
		HashMap<String, XMLEventProperty> eventMap = new HashMap<>();
		eventMap.put(getSearchResult().getEventProperty().getName(), getSearchResult().getEventProperty());
		Sheet.Set eventsSet = XMLEventProperty.createEventsSet(eventMap);
		sheet.put(eventsSet);
		return sheet;
	}

	/**
	 * Liefert den Namen der Node.
	 * 
	 * @return String
	 */
	@Override
	public String getName() {
		return "type: " + getSearchResult().getEventProperty().getDisplayName() + ": " + getPropertyValue();
	}

	/**
	 * Fuegt einen PropertyListener hinzu, wenn sich die Property auf der GUI
	 * geaendert hat.
	 */
	@Override
	protected void addPropetyChangeListener() {

		propertyListener = new PropertyChangeListener() {

			@Override
            public void propertyChange(PropertyChangeEvent evt) {

				// If both maps exist, the node is modified when their actions differ (null-safe
				// equals). Otherwise it is modified when exactly one exists, so two nulls count as
				// unmodified.
				XMLEventActionMap newEventMap = getSearchResult().getEventProperty().getEventActionMap();
				XMLEventActionMap originalEventMap = (XMLEventActionMap) originalValue;

				if (newEventMap != null && originalEventMap != null) {
					modified = !Objects.equals(originalEventMap.getXMLAction(),
							getSearchResult().getEventProperty().getEventActionMap().getXMLAction());

				} else {
					modified = newEventMap != null || originalEventMap != null;
				}
				// Every change event updates the tooltip and fires icon and name changes so the
				// tree redraws.
				setShortDescription(type + "-Value was changed after search!");
				fireIconChange();
				fireDisplayNameChange("old", "new");
				// The parent must be an AbstractBaseNode; with no parent, nothing more is updated.
				AbstractBaseNode parentNode = (AbstractBaseNode) getParentNode();
				if (parentNode != null) {
					parentNode.updateNode();
				}
			}
		};
		getSearchResult().getEventProperty().addPropertyChangeListener(propertyListener);
	}

	@Override
	protected String getObjectValueString(boolean formated) {
		String valueString = null;
		XMLEventProperty eventProperty = getSearchResult().getEventProperty();
		// Any warning replaces the value with the warning's display message.
		if (eventProperty.getWarningType() == BaseObject.WarningType.None) {
			valueString = getValueString(eventProperty, formated);
		} else {
			valueString = eventProperty.getWarningDisplayMessage();
		}

		return valueString;
	}

	private String getValueString(XMLEventProperty dmEvent, boolean formated) {
		String valueString = "";

		// Each listed action name gets a fixed offset, and any other name keeps 0; the offset is
		// passed to getDisplayString.
		int offset = 0;

		if (dmEvent != null) {
			XMLEventActionMap eventvalue = dmEvent.getEventActionMap();
			if (eventvalue != null) {
				switch (eventvalue.getXMLAction().getName()) {
					case "Execute Script":
						offset = 16;
						break;
					case "Set Value":
						offset = 11;
						break;
					case "Jump To Page":
						offset = 14;
						break;
					case "Set Media Player Command":
						offset = 26;
						break;
					case "Open PDF Reader":
						offset = 17;
						break;
					case "Open For Input":
						offset = 16;
						break;
					default:
						break;
				}
				valueString = eventvalue.getXMLAction().getDisplayName();
			
				// For an index n > 0, the loop walks up to n colons, adding each colon's position
				// in the shrinking remainder to startPos. For "A:b:c" with n = 2, the positions
				// are 1 and 1, so startPos is 2 and the offset becomes 3. With no colon, the
				// per-action offset stays.
				if (getSearchResult().getPropertyIndex() > 0) {
					int index = getSearchResult().getPropertyIndex();
					int pos;
					int startPos = 0;
					String tempValueString = valueString;
					while (index > 0) {
						pos = tempValueString.indexOf(":");
						if (pos == -1) {
							break;
						}
						startPos = startPos + pos;
						tempValueString = tempValueString.substring(pos + 1, tempValueString.length());
						index--;
					}
					if (startPos > 0) {
						offset = startPos + 1;
					}
				}

				if (formated) {
					valueString = getDisplayString(valueString, offset);
				}

			} else {
				// With no action map, "No Action" is shown, formatted with offset 0.
				valueString = "No Action";
				if (formated) {
					valueString = getDisplayString(valueString, offset);
				}
			}
		}
		return valueString;
	}

	@Override
	public void freeMemory() {
		// After this, changes to the event property no longer update this node.
		getSearchResult().getEventProperty().removePropertyChangeListener(propertyListener);
	}

}
