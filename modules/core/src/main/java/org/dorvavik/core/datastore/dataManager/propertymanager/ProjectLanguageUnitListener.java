package org.dorvavik.core.datastore.dataManager.propertymanager;

/**
 * This is an interface that should be implemented by anyClass(object)
 * that needs to listen to language and unit change events
 *
 * @see ProjectLanguageUnitManager
 * @see LanguageChangeEvent
 */
public interface ProjectLanguageUnitListener {

  /**
   * If any changes to language occurs such as addition, removal or updates
   * This listener is called with information encapsulated in the LanguageChangeEvent
   * @param event - event details
   * @see LanguageChangeEvent
   */
  public void languageUpdated(LanguageChangeEvent event);

  /**
   * Unit changes arrive here as UnitChangeEvent, although LanguageEvent also names unit events.
   */
  public void currentUnitChanged(UnitChangeEvent event);

  public void defaultUnitChanged(UnitChangeEvent event);

  /**
   * Called with a DependencyChangeEvent when a dependency changes.
   */
  public void dependencyChanged(DependencyChangeEvent event);
}
