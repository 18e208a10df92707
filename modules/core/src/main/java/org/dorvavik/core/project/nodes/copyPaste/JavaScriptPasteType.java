package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.openide.windows.TopComponent;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLAction;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventActionMap;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmTemplateProperty;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Java script paste type. 
 */
public class JavaScriptPasteType extends AbstractFilePasteType {

    /**
     * The java script file.
     */
    private final File javaScriptFile;

    /**
     * Instantiates a new java script paste type.
     * 
     * @param transferable the transferable
     * @param reference the reference
     * @param javaScriptFile the java script file
     * @param node the node
     */
    public JavaScriptPasteType(Transferable transferable, ContainerObject reference, File javaScriptFile, BaseNode<? extends ContainerObject> node) {
	super(transferable, reference, node);
	this.javaScriptFile = javaScriptFile;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Event action performed.
     * 
     * @param eventObject the event object
     * @param eventName the event name
     */
    private void eventActionPerformed(ContainerObject eventObject, String eventName) {



	// Every event property whose display name matches gets the script, not just the first.
	for (XMLEventProperty currentXMLEventProperty : eventObject.getAllEventProperties()) {

	    if (currentXMLEventProperty.getDisplayName().equals(eventName)) {

		ContainerObject obj = eventObject;
		// resolve reference
		if (eventObject instanceof Reference) {
		    // Actions and events are built on the referenced object, not on the reference itself.
		    obj = ((Reference) eventObject).getObject();
		}
		// Stays null if the event has no "Execute Script" action detail, and that null is what
		// gets stored below.
		XMLAction action = null;
		final Set<DmTemplateProperty> actionDetails = currentXMLEventProperty.getActionDetailsSet();

		for (DmTemplateProperty currentActionDetails : actionDetails) {

		    if (currentActionDetails.getName().equals("Execute Script")) {
			// get execute script action
			action = new XMLAction(obj, currentActionDetails.getName());

			// set script file
			DmPropertyBase scriptFileProperty = action.getDmProperty("Script File");
			// Only the file name is stored, so the script is found by name, not by path.
			scriptFileProperty.setValue(this.javaScriptFile.getName());

			// clear the other script file properties
			DmPropertyBase newScriptFileProperty = action.getDmProperty("New Script File");
			newScriptFileProperty.setValue("");

			DmPropertyBase importScriptFileProperty = action.getDmProperty("Import Script File");
			importScriptFileProperty.setValue("");

			DmPropertyBase editScriptFileProperty = action.getDmProperty("Edit selected Script File");
			editScriptFileProperty.setValue("");
		    }
		}

		final DmTemplateProperty eventOptionDetails = currentXMLEventProperty.getDmEventDetails();
		XMLEvent eventOptions = new XMLEvent(obj, eventOptionDetails.getName());


		// Without a map a new one binds event and action; otherwise the action is set on the
		// existing map and a new copy of it is set as the value.
		if (currentXMLEventProperty.getEventActionMap() == null) {
		    XMLEventActionMap map = new XMLEventActionMap(obj, eventOptions, action);
		    currentXMLEventProperty.setValue(map);
		} else {
		    currentXMLEventProperty.getEventActionMap().setXMLAction(action);
		    XMLEventActionMap eventActionMapClone = new XMLEventActionMap(currentXMLEventProperty.getEventActionMap().getObject(), currentXMLEventProperty.getEventActionMap());
		    currentXMLEventProperty.setValue(eventActionMapClone);
		}
	    }
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createPopUpMenu(TopComponent tc, Point p) {

	JPopupMenu popup = new JPopupMenu();
	// Titles show name and ID, e.g. "Button [12]".
	JMenu menuItemThis = new JMenu(reference.getName() + " [" + reference.getID() + "]");
	JMenu menuItemParent = new JMenu("Parent: " + reference.getParent().getName() + " [" + reference.getParent().getID() + "]");

	popup.add(menuItemThis);
	popup.add(menuItemParent);


	// Both the reference and its parent get event submenus; empty ones are dropped below.
	createPopUpMenuForObject(tc, p, reference, menuItemThis);
	createPopUpMenuForObject(tc, p, reference.getParent(), menuItemParent);

	// hide the menu item if it has no events
	if (menuItemThis.getMenuComponents().length == 0) {
	    popup.remove(menuItemThis);
	}

	// hide the parent menu item if it has no events or the parent is of type 24
	if (menuItemParent.getMenuComponents().length == 0 || reference.getParent().getTypeID() == 24) {
	    popup.remove(menuItemParent);
	}

	popup.show(tc, p.x, p.y);
	// The dropped-on node is selected in the project tree once the popup is shown.
	UIUtils.selectInProjectTree(Collections.singleton(node));

    }

    /**
     * Creates the pop up menu for object.
     * 
     * @param tc the TopComponent
     * @param p the position
     * @param eventObject the event object
     * @param menuItem the menu item
     */
    private void createPopUpMenuForObject(final TopComponent tc, final Point p, final ContainerObject eventObject, final JMenu menuItem) {


	// hide the event menu items for the home key or the escape key
	if (eventObject.getTypeID() == 276 || eventObject.getTypeID() == 279) {

	    // For these two type IDs only the names are checked; other objects of these types still
	    // get menus.
	    String eventObjectName = eventObject.getName();
	    if (eventObjectName.equals("Home Key") || eventObjectName.equals("Escape Key")) {
		return;
	    }


	}


	for (XMLEventProperty currentXMLEventProperty : eventObject.getAllEventProperties()) {

	    boolean actionAssigned = false;
	    String assignedActionText = " - ";
	    // Only a value that carries an action shows that action's name.
	    if (currentXMLEventProperty.getValue() != null && currentXMLEventProperty.getValue().getXMLAction() != null) {
		assignedActionText += currentXMLEventProperty.getValue().getXMLAction().getDisplayName();
		actionAssigned = true;
	    }

	    // HTML text: event name, then the assigned action in the hint colour, e.g. "OnClick -
	    // Execute Script".
	    String menuItemText = "<html>" + currentXMLEventProperty.getDisplayName() + "<font color='#" + DorvavikUIManager.getDefault().getColorHexString("treeNodeHintText") + "'>" + (actionAssigned ? assignedActionText : "") + "</font></html>";
	    // Kept apart from the HTML text so the event can be matched by its plain display name.
	    String menuItemEventName = currentXMLEventProperty.getDisplayName();

	    MyJMenuItem menuItemEvent = new MyJMenuItem(menuItemText, menuItemEventName);
	    menuItemEvent.addActionListener(new ActionListener() {

		@Override
		public void actionPerformed(final ActionEvent e) {

		    MyJMenuItem item = (MyJMenuItem) e.getSource();
		    // The plain event name, not the item text, selects the event to update.
		    eventActionPerformed(eventObject, item.getEventName());



		}
	    });
	    menuItem.add(menuItemEvent);
	}
    }


    /**
     * Menu item that carries the name of an event in addition to its text.
     * 
     */
    @SuppressWarnings("serial")
    private class MyJMenuItem extends JMenuItem {

	/**
	 * The event name.
	 */
	private String eventName = null;

	/**
	 * The constructor.
	 * 
	 * @param text
	 *            The text of the menu item
	 * @param eventName
	 *            The name of the event
	 */
	public MyJMenuItem(final String text, final String eventName) {
	    super(text);
	    this.eventName = eventName;
	}

	/**
	 * Returns the name of the event.
	 * 
	 * @return The name of the event
	 */
	public String getEventName() {
	    return this.eventName;
	}

	/**
	 * Sets the name of the event.
	 * 
	 * @param eventName
	 *            The name of the event
	 */
	@SuppressWarnings("unused")
	public void setEventName(String eventName) {
	    this.eventName = eventName;
	}
    }
}
