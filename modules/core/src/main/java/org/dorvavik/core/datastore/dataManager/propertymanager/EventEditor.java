/*
 * Property-sheet editor for an event's action, whose value is an XMLEventActionMap. attachEnv
 * takes a Lookup from the property's feature descriptor and gives the dialog the event details,
 * the owning object and the set of action details. getCustomEditor hands the current map to that
 * dialog, and actionPerformed copies the dialog's value back through setValue. The shown text is
 * the action's display name, and entering empty text asks for confirmation before the value is
 * cleared.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import javax.swing.JOptionPane;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmTemplateProperty;
import org.dorvavik.utilities.ui.UIUtils;

public class EventEditor extends PropertyEditorSupport
    implements ExPropertyEditor, ActionListener
{
	public static final String TERMINAL_FOLDER = "terminal_files";

	/**
	 * With "/" as separator this reads "/terminal_files/scripts/".
	 */
	public static final String SKRIPTS_FOLDER = File.separator + TERMINAL_FOLDER + File.separator + "scripts" + File.separator;

	private Lookup lookup;

	private final EventEditorDlg eventEditorDlg = new EventEditorDlg(UIUtils.getRCPMainWindow(), true, this);

	private XMLEventActionMap xmlEventActionMap;

	private String actioNameString;

	private DmTemplateProperty dmEventDetails;
	private ObjectPropertyInterface object;
	private ArrayList<DmTemplateProperty> actionDetailsSet;

	@SuppressWarnings("unchecked")
	@Override
	public void attachEnv(PropertyEnv env)
	{
		lookup  = (Lookup)env.getFeatureDescriptor().getValue("Lookup");

		XMLEventProperty event = (XMLEventProperty)env.getFeatureDescriptor().getValue("XMLEventProperty");
		// If the descriptor carries an XMLEventProperty, its "Lookup" replaces the one just read,
		// even when that one is null.
		if (event != null)
		{
			// the event carries its own "Lookup" attribute, which takes precedence
			lookup = (Lookup)event.getValue("Lookup");
		}

		// Without a Lookup the dialog receives no data.
		if (lookup != null)
		{
			dmEventDetails = lookup.lookup(DmTemplateProperty.class);
			object = lookup.lookup(ObjectPropertyInterface.class);
			actionDetailsSet = new ArrayList<DmTemplateProperty>((Collection<DmTemplateProperty>)lookup.lookup(Set.class));
			eventEditorDlg.setData(dmEventDetails, actionDetailsSet, object);
		}
	}

	@Override
	public String getAsText()
	{
		return (actioNameString != null) ? actioNameString : "No Action";
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException
	{
		// Only empty text on an existing value does anything; any other text is ignored.
		if(text.isEmpty() && xmlEventActionMap != null)
		{
			int result = JOptionPane.showConfirmDialog (UIUtils.getRCPMainWindow(),"Do you really want to delete Action?","Confirm Delete",JOptionPane.OK_CANCEL_OPTION);
			if(result == JOptionPane.OK_OPTION)
			{
				setValue(null);
			}
		}
	}

	@Override
	public Object getValue()
	{
		return xmlEventActionMap;
	}

	@Override
	public void setValue(Object value)
	{
		if (value == null)
		{
			xmlEventActionMap = null;
		}
		else if (value instanceof XMLEventActionMap)
		{
			xmlEventActionMap = (XMLEventActionMap) value;
		}
		else
		{
			// With assertions off, a value of another type keeps the previous map, yet the name is
			// recomputed and a change is still fired.
			assert false: "Object " + value + " is not instanceof XMLEventActionMap or null";
		}

		if(xmlEventActionMap != null)
		{
			XMLAction action = xmlEventActionMap.getXMLAction();
			if(action != null)
			{
				actioNameString = action.getDisplayName();
			}
			else
			{
				actioNameString = "No Action";
			}
		}
		else
		{
			actioNameString = "No Action";
		}

		// Fired on every call, including null or unchanged values, so listeners refresh the shown
		// text.
		firePropertyChange();
	}

	@Override
	public Component getCustomEditor()
	{
		// Seeding the dialog each time makes it open on the current value.
		eventEditorDlg.setValue(xmlEventActionMap);
		return eventEditorDlg;
	}

	@Override
	public boolean supportsCustomEditor()
	{
		return true;
	}

	//----------------------------------------------------------------------------------------
	@Override
	public void actionPerformed(ActionEvent e)
	{
		setValue(eventEditorDlg.getValue());
	}
	//----------------------------------------------------------------------------------------

}
