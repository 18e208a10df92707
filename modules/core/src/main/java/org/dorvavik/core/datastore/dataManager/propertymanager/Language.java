/*
 * Holds one project language, with its name, code and description plus the ID and index kept by
 * the base class, and mirrors it into a DSLanguages record. save() copies the fields into the
 * record and load() copies them back. checkIsModified() compares the two to set the modified flag.
 * A new language is saved at once and marked New, while one built from a record stays empty until
 * load() is called.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.projekt.IDHandler;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.project.DSLanguages;

/**
 * This Class represents the Language information of the project
 */
public final class Language extends DmLangUnitBase {

  private String code;         // i.e en, de
  private String description;  // i.e US English
  /**
   * The copy constructor hands the same record to the copy, so saving either object writes into
   * one record.
   */
  private DSLanguages dsLanguage;

  /**
   * The code is stored as given, not lower-cased as setLanguageCode does, and save() then fills
   * the fresh record from the fields just set.
   */
  public Language(IDHandler idHandler, String langName, String langCode, String description, int index) {
    super(idHandler, langName, index);
    this.description = description;
    code = langCode;
    dsLanguage = new DSLanguages();
    save();
    setModified(BaseObject.ModifiedType.New);
  }

  /**
   * Only the record is kept; all fields stay unset until load() copies them in.
   */
  public Language(DSLanguages dsLanguage) {
    this.dsLanguage = dsLanguage;
  }

  public Language(Language other) {
    super(other);
    this.description = other.description;
    this.code = other.code;
    this.dsLanguage = other.dsLanguage;
  }

  @Override
  public int getTypeID() {
    return 126;
  }

  public String getDescription() {
    return description;
  }

  public String getLanguageCode() {
    return code;
  }

  public DSLanguages getDsLanguage() {
    return dsLanguage;
  }

  public void setDescription(String newDescription) {
    description = newDescription;
  }

  public void setLanguageCode(String newCode) {
    // "EN" is stored as "en"; load() also goes through here, so codes read from a record are
    // lower-cased too.
    code = newCode.toLowerCase();
  }

  @Override
  public String toString() {
    return getName() + " (" + code + ")";
  }

  @Override
  public boolean checkIsModified() {
    boolean isModfied = false;

    /**
     * Lets consider ID, index, Name, Description, Code
     */
    if (!name.equals(dsLanguage.getName())
      || (ID != dsLanguage.getID())
      || (index != dsLanguage.getIndex())
      || !description.equals(dsLanguage.getDescription())
      || !code.equals(dsLanguage.getLanguageCode())) {
      isModfied = true;
    }
    // The flag is set to the comparison result on every call, so it can go from true back to false
    // once the fields match the record again.
    setModified(isModfied);

    return isModfied;
  }

  @Override
  public boolean equals(Object otherObject) {
    boolean equals = false;
    if (otherObject instanceof Language) {

      Language other = (Language) otherObject;

      // Index is not compared here, unlike in checkIsModified(), so two languages differing only
      // in position are equal.
      equals = this.ID == other.ID
        && this.code.equals(other.code)
        && this.description.equals(other.description)
        && this.name.equals(other.name);
    }
    return equals;
  }

  @Override
  public boolean load() {
    boolean loadOk = false;
    // Without a record nothing is changed and false is returned.
    if (dsLanguage != null) {
      setID(dsLanguage.getID());
      setIndex(dsLanguage.getIndex());
      setName(dsLanguage.getName());
      setDescription(dsLanguage.getDescription());
      setLanguageCode(dsLanguage.getLanguageCode());
      loadOk = true;
    }
    return loadOk;
  }

  @Override
  public DSBase save() {
    if (dsLanguage != null) {
      dsLanguage.setID(ID);
      dsLanguage.setIndex(index);
      dsLanguage.setName(name);
      dsLanguage.setDescription(description);
      dsLanguage.setLanguageCode(code);
    }
    return dsLanguage;
  }
}
