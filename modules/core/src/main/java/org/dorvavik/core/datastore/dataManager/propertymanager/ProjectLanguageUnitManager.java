package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * Manages project languages and units
 *
 * @see ProjectLanguageUnitListener
 * @see LanguageChangeEvent see LanguageChangeEvent.LanguageEvent for a list of event names
 */
public interface ProjectLanguageUnitManager {

  public int getCurrentLanguageID();

  public Language getCurrentLanguage();

  public void setCurrentLanguage(Language language);

  public int getDefaultID(Dependency dependency);

  public int getCurrentID(Dependency dependency);

  public int getDefaultLanguageID();

  public Language getDefaultLanguage();

  public void setDefaultLanguage(Language language);

  public Language getLanguageFromID(int id);

  /**
   * Takes a language code despite the parameter name; Language stores codes lower-case.
   */
  public Language getLanguageFromLanguageCode(String id);

  public Unit getUnitFromUnitCode(String unitCode);

  public int[] getAllSupportedLanguageIDs();

  public Language[] getAllSupportedLanguages();

  public String[] getAllSupportedLanguagesByName();

  public void setSupportedLanguages(ArrayList<Language> languagesLst);

  public int getCurrentUnitID();

  public Unit getCurrentUnit();

  public void setCurrentUnit(Unit unit);

  public int getDefaultUnitID();

  public Unit getDefaultUnit();

  public void setDefaultUnit(Unit defaultUnit);

  public void setSupportedUnits(Unit[] units);

  public Unit[] getAllSupportedUnits();

  public ArrayList<String> getUnitGroupList();

  public String[] getAllSupportedUnitsByName();

  /**
   * Only supported units; getAllUnitIDs also covers units held in unit groups.
   */
  public int[] getAllSupportedUnitIDs();

  /**
   * Get the IDs of all units previously registered, including those in the unit groups
   * @return unit IDs
   * @see Unit
   */
  public Integer[] getAllUnitIDs();

  public Unit getUnitFromID(int unitID);

  /**
   * Keyed by unit group name, in insertion order.
   */
  public LinkedHashMap<String, Integer> getUnitGroupToUnitSystemMap();

  public void setUnitGroupToUnitSystemMap(LinkedHashMap<String, Integer> unitGroupToUnitMap);

  /**
   * Adds a language change listener
   * @param listener The listener.
   * @see ProjectLanguageUnitListener
   */
  public void addProjektLanguageUnitChangeListener(ProjectLanguageUnitListener listener);

  /**
   *  Removes a language change listener
   * @param listener The listener.
   * @see ProjectLanguageUnitListener
   */
  public void removeProjektLanguageUnitChangeListener(ProjectLanguageUnitListener listener);

  /**
   * Get the name belonging to the given id
   * @param id The ID reference
   * @return the requested name
   */
  public String getNameByID(int id);

  /**
   * Get the name belonging to the given id, otherwise the name supplied by the caller
   * @param id          - the ID reference
   * @param projectName - optional name
   * @return the requested name
   */
  public String getName(int id, String projectName);

  /**
   * Update the list of languages property manager
   * @param newLangLst list of new languages
   * @see LanguageChangeEvent see LanguageChangeEvent.LanguageEvent for a list of event names
   */
  public void updateLanguages(ArrayList<Language> newLangLst);

  public DmProjekt getDmProjekt();
}
