/*
 * Undoable swap of the theme property handler that an object holds for one day/night theme mode.
 * Undo sets the original handler back for the mode ID and redo sets the new one. Each step fetches
 * the object's current PropertyHandler rather than keeping one. The object is also registered as
 * the edit's object, with no parent.
 */
package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.PropertyHandler;
import org.dorvavik.core.project.projektdata.PropertyHandler.ThemePropertyHandler;

public class DayNightThemeChangeEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {
    
  protected final ThemePropertyHandler originalValue;
  protected final ThemePropertyHandler newValue;
  protected final AbstractSingularObject object;
  /**
   * The mode slot that undo and redo write the handler into.
   */
  protected final int dayNightThemeModeID;
    
  public DayNightThemeChangeEdit(ThemePropertyHandler originalValue, ThemePropertyHandler newValue, AbstractSingularObject object, int dayNightThemeModeID) {
    super("Theme Change", object, null);
    this.originalValue = originalValue;
    this.newValue = newValue;
    this.object = object;
    this.dayNightThemeModeID = dayNightThemeModeID;
  }

  @Override
  protected void undoAction() {
    PropertyHandler propertyHandler = object.getPropertyHandler();
    propertyHandler.setThemePropertyHandler(dayNightThemeModeID, originalValue);
  }

  @Override
  protected void redoAction() {
    PropertyHandler propertyHandler = object.getPropertyHandler();
    propertyHandler.setThemePropertyHandler(dayNightThemeModeID, newValue);
  }
  
}
