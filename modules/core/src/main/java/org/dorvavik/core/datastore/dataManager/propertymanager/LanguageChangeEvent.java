/*
 * Event handed to language listeners, carrying its kind plus either the ID of one language or a
 * map of languages keyed by ID.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.util.HashMap;

public class LanguageChangeEvent {

  private final LanguageEvent event;
  private final int updatedLanguageID;
  private final HashMap<Integer, Language> updatedLanguages;

  public enum LanguageEvent {

    Added,
    Removed,
    Updated,
    CurrentLanguageChanged,
    DefaultLanguageChanged,
    CurrentUnitChanged,
    DefaultUnitChanged
  }

  public LanguageChangeEvent(LanguageEvent event, int currentLangID) {
    this.event = event;
    this.updatedLanguageID = currentLangID;
    // The map stays empty for single-language events.
    this.updatedLanguages = new HashMap<>();
  }

  public LanguageChangeEvent(LanguageEvent event, HashMap<Integer, Language> updatedLanguages) {
    this.event = event;
    // -1 marks an event that carries a map instead of an ID; the map is copied, so later changes
    // to the caller's map do not show here, though the Language objects are shared.
    this.updatedLanguageID = -1;
    this.updatedLanguages = new HashMap<>(updatedLanguages);
  }

  public LanguageEvent getEvent() {
    return event;
  }

  public int getUpdatedLanguageID() {
    return updatedLanguageID;
  }

  public HashMap<Integer, Language> getUpdatedLanguages() {
    return updatedLanguages;
  }
}
