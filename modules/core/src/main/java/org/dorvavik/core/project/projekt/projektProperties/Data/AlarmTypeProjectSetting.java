/*
 * Holds the settings of one alarm type (level, name, page or frame type, behaviour, position,
 * size, timeout, minimum display time, beeper pattern and audio output) and mirrors them to a
 * DSAlarmTypeProjectSetting storage object. load copies the stored values into the fields, and
 * save writes the fields back, creating the storage object if there is none. checkIsModified
 * compares the fields with that same object and records the result through setModified. Static
 * helpers turn the three behaviour names into ids 0 to 2 and back.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.editor.AudioOutputType;
import org.dorvavik.core.project.types.SoundPatternType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.DSAlarmTypeProjectSetting;
import org.dorvavik.datastorage.properties.complex.DSAudioOutputProperty;
import org.dorvavik.datastorage.properties.complex.DSSoundPatternProperty;
import org.dorvavik.datastorage.properties.complex.DSSoundPatternPropertyValue;

public class AlarmTypeProjectSetting extends BaseObject {

  /**
   * isPageAlarm tests alarmType against the page constant. The default constructor starts every
   * setting as a frame.
   */
  public final static String ALARM_TYPE_PAGE = "Page";
  public final static String ALARM_TYPE_FRAME = "Frame";

  /**
   * The order of these names in getAlarmBehaviourID and getAlarmBehaviourName gives their ids:
   * Emergency 0, Warning 1, Informational 2.
   */
  public final static String ALARM_BEHAVIOUR_EMERGENCY = "Emergency";
  public final static String ALARM_BEHAVIOUR_WARNING = "Warning";
  public final static String ALARM_BEHAVIOUR_INFORMATIONAL = "Informational";

  /**
   * The level doubles as the id, so getId and setId read and write this same field.
   */
  private int level;                   //Id
  private String alarmName;              //AlarmName
  private String alarmType;              //AlarmType
  private int timeout;                 //Timeout
  private String alarmBehaviour;         //AlarmBehaviour Stufe
  private int xLocation;               //x Location
  private int yLocation;               //y Location
  private int width;                   //width
  private int height;                  //height
  private int minDisplayTime;
  private SoundPatternType soundPatternType;
  private AudioOutputType audioOutputType;
  /**
   * load reads from this storage object, save writes to it, and checkIsModified compares against
   * it. While it is null, the setting counts as modified.
   */
  private DSAlarmTypeProjectSetting dsAlarmType;

  /**
   * Maps a behaviour name to its id by exact, case-sensitive match; for example "Warning" gives 1.
   * An unknown name returns -1 and prints an error line. A null name throws NullPointerException
   * from the string switch.
   */
  public static int getAlarmBehaviourID(String name) {
    int behaviourID = -1;

    switch (name) {
      case ALARM_BEHAVIOUR_EMERGENCY:
        behaviourID = 0;
        break;
      case ALARM_BEHAVIOUR_WARNING:
        behaviourID = 1;
        break;
      case ALARM_BEHAVIOUR_INFORMATIONAL:
        behaviourID = 2;
        break;
      default:
        behaviourID = -1;
        System.err.println("AlarmType::getAlarmBehaviour() ERROR => Unknown Behaviour-Name: " + name);
        break;
    }
    return behaviourID;
  }

  /**
   * The inverse of getAlarmBehaviourID; for example 2 gives "Informational". An unknown id returns
   * an empty string and prints an error line.
   */
  public static String getAlarmBehaviourName(int id) {
    String behaviourName = "";
    switch (id) {
      case 0:
        behaviourName = ALARM_BEHAVIOUR_EMERGENCY;
        break;
      case 1:
        behaviourName = ALARM_BEHAVIOUR_WARNING;
        break;
      case 2:
        behaviourName = ALARM_BEHAVIOUR_INFORMATIONAL;
        break;
      default:
        behaviourName = "";
        System.err.println("AlarmType::getAlarmBehaviour() ERROR => Unknown Behaviour-ID: " + id);
        break;
    }
    return behaviourName;
  }

  /**
   * Creates a fresh, empty storage object, so checkIsModified compares against it instead of
   * treating a null storage object as modified.
   */
  public AlarmTypeProjectSetting() {
    // default values
    level = 0;
    alarmName = "";
    alarmType = AlarmTypeProjectSetting.ALARM_TYPE_FRAME;
    timeout = 0;
    alarmBehaviour = ALARM_BEHAVIOUR_WARNING;
    xLocation = 0;
    yLocation = 0;
    width = 0;
    height = 0;
    minDisplayTime = 0;
    soundPatternType = new SoundPatternType();
    audioOutputType = new AudioOutputType();
    dsAlarmType = new DSAlarmTypeProjectSetting();
  }

  /**
   * The storage object stays null here, so checkIsModified reports true until save creates one.
   * The pattern and audio objects are kept as the given references.
   */
  public AlarmTypeProjectSetting(int level, String alarmName, String alarmType, int timeout, String alarmBehaviour, int displayTime, int xLocation, int yLocation, int width, int height, SoundPatternType sPattern, AudioOutputType aPattern) {
    this.level = level;
    this.alarmName = alarmName;
    this.alarmType = alarmType;
    this.timeout = timeout;
    this.alarmBehaviour = alarmBehaviour;
    this.xLocation = xLocation;
    this.yLocation = yLocation;
    this.width = width;
    this.height = height;
    this.minDisplayTime = displayTime;
    this.soundPatternType = sPattern;
    this.audioOutputType = aPattern;
  }

  /**
   * The pattern and audio output are new objects built from the other setting's. The storage
   * object is not taken over and stays null.
   */
  public AlarmTypeProjectSetting(AlarmTypeProjectSetting other) {
    this.level = other.level;
    this.alarmName = other.alarmName;
    this.alarmType = other.alarmType;
    this.timeout = other.timeout;
    this.alarmBehaviour = other.alarmBehaviour;
    this.xLocation = other.xLocation;
    this.yLocation = other.yLocation;
    this.width = other.width;
    this.height = other.height;
    this.minDisplayTime = other.minDisplayTime;

    this.soundPatternType = new SoundPatternType(other.soundPatternType);
    this.audioOutputType = new AudioOutputType(other.audioOutputType);
  }

  /**
   * Starts from the defaults through this() and keeps the given storage object. Only the pattern
   * and audio objects are built from it, and only when its properties exist. The scalar fields
   * keep their defaults until load copies them in. A null argument leaves the default storage
   * object in place.
   */
  public AlarmTypeProjectSetting(DSAlarmTypeProjectSetting dsAlarmType) {
    this();
    if (dsAlarmType != null) {
      this.dsAlarmType = dsAlarmType;
      if (dsAlarmType.getSoundPatternProperty() != null) {
        soundPatternType = new SoundPatternType(dsAlarmType.getSoundPatternProperty().getPropertyValue());
      }
      if (dsAlarmType.getAudioOutputProperty() != null) {
        audioOutputType = new AudioOutputType(dsAlarmType.getAudioOutputProperty().getDsAudioValue());
      }
    }
  }

  /**
   * Assigns every field, including the storage object, by reference. After the call both settings
   * share the same pattern, audio and storage objects.
   */
  void update(AlarmTypeProjectSetting other) {
    this.level = other.level;
    this.alarmName = other.alarmName;
    this.alarmType = other.alarmType;
    this.timeout = other.timeout;
    this.alarmBehaviour = other.alarmBehaviour;
    this.xLocation = other.xLocation;
    this.yLocation = other.yLocation;
    this.width = other.width;
    this.height = other.height;
    this.minDisplayTime = other.minDisplayTime;
    this.soundPatternType = other.soundPatternType;
    this.audioOutputType = other.audioOutputType;
    this.dsAlarmType = other.dsAlarmType;
  }

  public int getId() {
    return level;
  }

  public int getLevel() {
    return level;
  }

  public String getAlarmName() {
    return alarmName;
  }

  public String getAlarmType() {
    return alarmType;
  }

  /**
   * Case-sensitive exact match with "Page". A null alarmType throws NullPointerException.
   */
  public boolean isPageAlarm() {
    return alarmType.equals(ALARM_TYPE_PAGE);
  }

  public String getAlarmBehaviour() {
    return alarmBehaviour;
  }

  public int getXlocation() {
    return xLocation;
  }

  public int getYlocation() {
    return yLocation;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getTimeout() {
    return timeout;
  }

  public int getMinDisplayTime() {
    return minDisplayTime;
  }

  public SoundPatternType getSoundPatternType() {
    return soundPatternType;
  }

  public AudioOutputType getAudioOutputType() {
    return audioOutputType;
  }

  public void setId(int id) {
    this.level = id;
  }

  public void setAlarmName(String newAlarmName) {
    alarmName = newAlarmName;
  }

  public void setAlarmType(String newAlarmType) {
    alarmType = newAlarmType;
  }


  public void setAlarmBehaviour(String newAlarmBehaviour) {
    alarmBehaviour = newAlarmBehaviour;
  }

  public void setLevel(int newLevel) {
    level = newLevel;
  }

  public void setXlocation(int newXlocation) {
    xLocation = newXlocation;
  }

  public void setYlocation(int newYlocation) {
    yLocation = newYlocation;
  }

  public void setWidth(int newwidth) {
    width = newwidth;
  }

  public void setHeight(int newheight) {
    height = newheight;
  }

  public void setTimeout(int newtimeout) {
    timeout = newtimeout;
  }

  public void setMinDisplayTime(int newTime) {
    minDisplayTime = newTime;
  }

  public void setSoundPattern(SoundPatternType soundPatternType) {
    this.soundPatternType = soundPatternType;
  }

  public void setAudioOutputType(AudioOutputType audioOutput) {
    this.audioOutputType = audioOutput;
  }

  /**
   * Stops at 0, so the level never goes negative through this method.
   */
  public void decreaseLevel() {
    if (level > 0) {
      level--;
    }
  }

  /**
   * Compares every field except the storage object. Strings and the pattern and audio objects use
   * their own equals.
   */
  @Override
  public boolean equals(Object objalarmType) {
    AlarmTypeProjectSetting almType = (AlarmTypeProjectSetting) objalarmType;

    return alarmBehaviour.equals(almType.getAlarmBehaviour()) &&

      alarmType.equals(almType.getAlarmType()) &&

      alarmName.equals(almType.getAlarmName()) &&

      level == almType.getLevel() &&

      xLocation == almType.getXlocation() &&

      yLocation == almType.getYlocation() &&

      width == almType.getWidth() &&

      height == almType.getHeight() &&

      timeout == almType.getTimeout() &&

      minDisplayTime == almType.getMinDisplayTime() &&

      soundPatternType.equals(almType.getSoundPatternType()) &&

      audioOutputType.equals(almType.getAudioOutputType());
  }

  /**
   * True if there is no storage object, if any scalar differs from the stored value, or if the
   * pattern or audio object reports its own change. The || chain stops at the first true term, so
   * a null storage object is never dereferenced.
   */
  @Override
  public boolean checkIsModified() {
    boolean isModified = false;

    isModified = dsAlarmType == null ||
      !alarmBehaviour.equals(dsAlarmType.getBehaviour()) ||
      !alarmType.equals(dsAlarmType.getType()) ||
      !alarmName.equals(dsAlarmType.getName()) ||
      level != dsAlarmType.getLevel() ||
      xLocation != dsAlarmType.getX() ||
      yLocation != dsAlarmType.getY() ||
      width != dsAlarmType.getWidth() ||
      height != dsAlarmType.getHeight() ||
      timeout != dsAlarmType.getTimeout() ||
      minDisplayTime != dsAlarmType.getMinDisplayTime() ||
      soundPatternType.checkIsModified() ||
      audioOutputType.checkIsModified();

    setModified(isModified);

    return isModified;
  }

  /**
   * Returns false and changes nothing when there is no storage object. Otherwise it copies every
   * scalar, then rebuilds the pattern and audio objects from the stored properties and loads each
   * one.
   */
  @Override
  public boolean load() {
    boolean loadOK = false;

    if (dsAlarmType != null) {
      alarmBehaviour = dsAlarmType.getBehaviour();
      alarmType = dsAlarmType.getType();
      alarmName = dsAlarmType.getName();
      level = dsAlarmType.getLevel();
      xLocation = dsAlarmType.getX();
      yLocation = dsAlarmType.getY();
      width = dsAlarmType.getWidth();
      height = dsAlarmType.getHeight();
      timeout = dsAlarmType.getTimeout();
      minDisplayTime = dsAlarmType.getMinDisplayTime();

      soundPatternType = new SoundPatternType(dsAlarmType.getSoundPatternProperty().getPropertyValue());
      soundPatternType.load();
      audioOutputType = new AudioOutputType(dsAlarmType.getAudioOutputProperty().getDsAudioValue());
      audioOutputType.load();
      loadOK = true;
    }

    return loadOK;
  }

  /**
   * Writes the current values into the storage object and returns that same object. Later
   * checkIsModified calls compare against what was just written.
   */
  @Override
  public DSBase save() {
    if (dsAlarmType == null) {
      dsAlarmType = new DSAlarmTypeProjectSetting();
    }

    dsAlarmType.setBehaviour(alarmBehaviour);
    dsAlarmType.setType(alarmType);
    dsAlarmType.setName(alarmName);
    dsAlarmType.setLevel(level);
    dsAlarmType.setX(xLocation);
    dsAlarmType.setY(yLocation);
    dsAlarmType.setWidth(width);
    dsAlarmType.setHeight(height);
    dsAlarmType.setTimeout(timeout);
    dsAlarmType.setMinDisplayTime(minDisplayTime);

    // Sound Pattern
    DSSoundPatternProperty soundProperty = new DSSoundPatternProperty("Sound Pattern");
    // The cast needs soundPatternType.save() to return a DSSoundPatternPropertyValue; any other
    // DSBase type throws ClassCastException.
    soundProperty.setPropertyValue((DSSoundPatternPropertyValue) soundPatternType.save());
    dsAlarmType.setSoundPatternProperty(soundProperty);
    // Audio Pattern
    DSAudioOutputProperty audioProperty = new DSAudioOutputProperty("Audio Output");
    audioProperty.setDsAudioValue(audioOutputType.save());
    dsAlarmType.setAudioOutputProperty(audioProperty);

    dsAlarmType.setAudioOutputProperty(audioProperty);

    return dsAlarmType;
  }
}
