/*
 * Project property group stored under the name "Alarm", with keys for queue organization, escape
 * key and alarm types. The escape key is kept equal to the panel template's escape number: it is
 * set when the properties are created and overwritten on load when the stored value differs.
 * Modification checks and saving defer to the base class.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.DSProperties;

public class DmAlarmProperties extends DmBaseProjectProperties {

  public final static String QUEUE_ORGANIZATION = "Queue Organization";
  public final static String ESCAPE_KEY = "Escape Key";
  public final static String ALARM_TYPES = "Alarm Types";


  public DmAlarmProperties(DmProjekt dmProjekt) {
    super(dmProjekt, "Alarm");
  }

  public DmAlarmProperties(DmProjekt dmProjekt, DSProperties objectProperties) {
    super(dmProjekt, objectProperties, "Alarm");
  }

  public DmAlarmProperties(DmAlarmProperties other) {
    super(other);
  }

  @Override
  protected void setProperties() {
    // create Properties
    super.setProperties();

    // alarm escape key is taken from the panel settings
    setPropertyValue(ESCAPE_KEY, dmProjekt.getDmOpusPanelTemplate().getEscapeNumber());
  }

  @Override
  public boolean checkIsModified() {
    return super.checkIsModified();
  }

  @Override
  public boolean load() {
    boolean loadOK = super.load();

    // The cast unboxes the stored value, so a missing (null) value throws NullPointerException
    // here.
    int escKeyNumber = (Integer) getPropertyValue(ESCAPE_KEY);
    int panelESCKeyNumber = dmProjekt.getDmOpusPanelTemplate().getEscapeNumber();
    if (panelESCKeyNumber != escKeyNumber) {
      setPropertyValue(ESCAPE_KEY, panelESCKeyNumber);
    }

    return loadOK;
  }

  @Override
  public DSProperties save() {
    return super.save();
  }
}
