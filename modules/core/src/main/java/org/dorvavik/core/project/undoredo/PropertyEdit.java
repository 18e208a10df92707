package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventActionMap;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;

/**
 * This class manages the undo/redo of property changes.
 */
public class PropertyEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {
	/**
	 * The object's property.
	 */
	protected final DmPropertyBase property;
	/**
	 * The value of the property before the change.
	 */
	protected final Object originalValue;
	/**
	 * The new value of the property after the change.
	 */
	protected Object newValue;
	/**
	 * The XML event that was changed as part of the edit. 
	 */
	private final XMLEventProperty event;

	/**
	 * Constructor.
	 * @param property The property that was edited.
	 * @param originalValue The value of the property before the change.
	 * @param newValue The new value of the property after the change.
	 * @param target The object whose property changed.
	 */
	public PropertyEdit(final DmPropertyBase property, final Object originalValue,
			final Object newValue, final ObjectPropertyInterface target) {
		// Exactly one of property and event is set. This constructor leaves event null, and every
		// other method picks its path by testing property for null.
		super(property.getDisplayName(), target, null);
		this.originalValue = originalValue;
		this.newValue = newValue;
		this.property = property;
		this.event = null;
		initTooltip();
	}

	/**
	 * Constructor for an edit whose name is the given text followed by the property name, for
	 * example to name the animation the property belongs to.
	 * @param namePrefix The text put before the property name.
	 * @param property The property that was edited.
	 * @param originalValue The value of the property before the change.
	 * @param newValue The new value of the property after the change.
	 * @param target The object whose property changed.
	 */
	public PropertyEdit(final String namePrefix, final DmPropertyBase property, final Object originalValue,
			final Object newValue, final ObjectPropertyInterface target) {
		super(namePrefix + property.getDisplayName(), target, null);
		this.originalValue = originalValue;
		this.newValue = newValue;
		this.property = property;
		this.event = null;
		initTooltip();
	}

	/**
	 * Constructor.
	 * @param event The XMLEventProperty whose map action changed.
	 * @param originalValue The value of the XMLEventProperty before the change.
	 * @param newValue The new value of the XMLEventProperty after the change.
	 * @param target The object whose property changed.
	 */
	public PropertyEdit(final XMLEventProperty event, final Object originalValue,
			final Object newValue, final ObjectPropertyInterface target) {
		super(event.getDisplayName(), target, null);
		this.originalValue = originalValue;
		this.newValue = newValue;
		this.property = null;
		this.event = event;
		initTooltip();
	}

	/**
	 * Returns the original value. For property values see {@link DmPropertyBase#getFaceValue(Object)} to 
	 * convert the raw value to a string used for the GUI. In the case of XMLEventProperties, the 
	 * original value is the XMLEventActionMap for the event before the change.
	 */
	public Object getOriginalValue() {
		return originalValue;
	}
	
	/**
	 *  Returns the new value. For property values see {@link DmPropertyBase#getFaceValue(Object)} to 
	 * convert the raw value to a string used for the GUI. In the case of XMLEventProperties, the 
	 * new value is the XMLEventActionMap for the event after the change.
	 */
	public Object getNewValue() {
		return newValue;
	}
	
	/**
	 * Sets the tooltip description for this edit to show the before and after value of the property.
	 */
	protected void initTooltip(){
		String oldStringValue = "";
		String newStringValue = "";
		if(property != null){
			oldStringValue = property.getFaceValue(originalValue);
			newStringValue = property.getFaceValue(newValue);
		} else {
			// On the XMLEventProperty path both values must be XMLEventActionMap instances. Any
			// other type throws a ClassCastException here, while the edit is still being
			// constructed.
			oldStringValue = event.getFaceValue((XMLEventActionMap) originalValue);
			newStringValue = event.getFaceValue((XMLEventActionMap) newValue);
		}
		setTooltip("<html><b>Old:</b> " + oldStringValue + "<br><b>New:</b> " + newStringValue);
	}

	/**
	 * Get the edited property.
	 * @return A property or null if the edit is for an XMLEventProperty.
	 */
	public DmPropertyBase getProperty(){
		return property;
	}
	
	/**
	 * Get the edited XMLEventProperty.
	 * @return A XMLEventProperty or null if the edit is for any other property.
	 */
	public XMLEventProperty getEvent(){
		return event;
	}
	
	@Override
	protected void undoAction() {
		if(property != null){
			property.setValue(originalValue);
		} else{
			event.setValue((XMLEventActionMap) originalValue);
		}
	}

	@Override
	protected void redoAction() {
		if(property != null){
			property.setValue(newValue);
		} else {
			event.setValue((XMLEventActionMap) newValue);
		}
	}

	@Override
	protected boolean addMergeEdit(final AbstractDorvavikUndoEdit<ObjectPropertyInterface> edit) {
		boolean merged = false;
		if(edit instanceof PropertyEdit){
			final PropertyEdit other = (PropertyEdit) edit;
			// Edits merge only when the display name and the first target object both match. The
			// earliest original value is kept and the later new value is taken, so 10→20 followed
			// by 20→30 becomes one edit 10→30.
			if(this.getName().equals(other.getName()) && this.getObjects().get(0).equals(other.getObjects().get(0))){
				this.newValue = other.newValue;
				// The absorbed edit is killed so it cannot be undone or redone on its own.
				edit.die();
				merged = true;
				// The tooltip is rebuilt because newValue has changed since construction.
				initTooltip();
			}
		}

		if(!merged){
			// Edits that were not merged here, including edits of other classes, fall back to the
			// base class rule.
			merged = super.addMergeEdit(edit);
		}

		return merged;
	}
}
