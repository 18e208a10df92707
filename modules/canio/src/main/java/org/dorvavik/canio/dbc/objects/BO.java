/*
 * Models one CAN message of a DBC network: its ID, name, length, producing node, signals and
 * multiplexing state. Each addSG rebuilds the consumer list from the signals and, for multiplexed
 * messages, recomputes the mux range and the list of mux groups. getLongCANID rebuilds the raw
 * numeric ID with bit 31 set for extended frames, and compareTo orders messages by that value.
 * equals compares the messages attribute by attribute and logs a warning through
 * DBCNetwork.printWarning for each difference it finds.
 */
package org.dorvavik.canio.dbc.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.dorvavik.core.communication.dataImport.wizard.data.WizardCANMessage;
import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.utilities.CommonUtils;

public class BO extends DbcObject implements Comparable<BO> {

  public static final String EXTENDED_FRAME = "extended";
  public static final String BASE_FRAME = "baseFrame";

  public static final String MSG_SEND_TYPE_DEFAULT = "noMsgSendType";
  public static final String MSG_SEND_TYPE_CYCLIC = "cyclic";
  public static final String MSG_SEND_TYPE_CYCLIC_IF_ACTIVE = "cyclicIfActive";
  public static final String MSG_SEND_TYPE_RESERVERD = "reserved";

  public static final String RX = "Rx";
  public static final String TX = "Tx";


  /**
   * Written by the long-ID constructor as "0x" plus upper-case hex digits with the flag bits
   * removed; getLongCANID decodes this text, so any value set through set_id must also be accepted
   * by Long.decode.
   */
  private String id;
  private String name;
  private String length;
  private BU producer;
  /**
   * Derived state, rebuilt by setConsumer on every addSG as the union of all signal consumers.
   */
  private List<BU> consumer;
  private List<SG> signals;
  private String format;
  private boolean muxed;
  /**
   * Both mux bounds use -1 for "no mux group"; they are reset to -1 when muxing is switched off.
   */
  private long maxMux;
  private long minMux;
  /**
   * Distinct mux values of non-multiplexer signals, collected by calcMinMaxMux.
   */
  private ArrayList<Long> muxList;
  private int genMsgCycleTime;
  private String genMsgSendType;
  private boolean genMsgRequestable;

  private String description;
  private String type;
  private WizardCANMessage wizardCANMessage;

  public BO() {
    init();
  }

  /**
   * Example: id 0x80000123 is masked to 0x123 and stored as "0x123", and because bit 31 is set the
   * format becomes EXTENDED_FRAME. Without bit 31 the format stays BASE_FRAME from init.
   */
  public BO(long id, String name, int length, BU producer) {

    init();

    // Get ID
    int canID = this.parseCANID(id);

    // Store it
    this.id = "0x" + Integer.toHexString(canID).toUpperCase();
    this.name = name;
    this.length = length + "";
    this.producer = producer;

    boolean extendedID = isExtendedFrameFormat(id);
    if(extendedID) {
      this.format = EXTENDED_FRAME;
    }
  }

  /**
   * Signals are deep-copied through the SG copy constructor, and muxList and consumer become new
   * lists. The producer, the consumer BU objects and wizardCANMessage stay shared with the source.
   * init is not called, so the source's lists must be non-null.
   */
  public BO(BO other) {
    this.id = other.id;
    this.name = other.name;
    this.length = other.length;
    this.producer = other.producer;
    this.signals = new ArrayList<SG>();

    for(SG currentSG : other.signals) {
      SG newSG = new SG(currentSG);
      this.signals.add(newSG);
    }


    this.format = other.format;
    this.muxed = other.muxed;
    this.maxMux = other.maxMux;
    this.minMux = other.minMux;
    this.muxList = new ArrayList<>(other.muxList);
    this.genMsgCycleTime = other.genMsgCycleTime;
    this.genMsgSendType = other.genMsgSendType;
    this.genMsgRequestable = other.genMsgRequestable;

    this.description = other.description;
    this.type = other.type;
    this.wizardCANMessage = other.wizardCANMessage;
    this.consumer = new ArrayList<BU>(other.consumer);
  }



  public List<BU> getConsumer() {
    return consumer;
  }


  public String getDescription() {
    return description;
  }


  public void setDescription(String description) {
    this.description = description;
  }


  public String getType() {
    return type;
  }


  public void setType(String type) {
    this.type = type;
  }


  public int getGenMsgCycleTime() {
    return genMsgCycleTime;
  }

  public void setGenMsgCycleTime(int genMsgCycleTime) {
    this.genMsgCycleTime = genMsgCycleTime;
  }

  /**
   * Parses the text as a float and rounds it to the nearest int, e.g. "99.6" gives 100 and "2.5"
   * gives 3; non-numeric text throws NumberFormatException.
   */
  public void setGenMsgCycleTime(String genMsgCycleTime) {
    Float fval = Float.valueOf(genMsgCycleTime);
    Integer ival = Math.round(fval);
    this.genMsgCycleTime = ival;
  }

  public void setGenMsgSendType(String cyclic) {
    genMsgSendType = cyclic;
  }

  public String getGenMsgSendType() {
    return genMsgSendType;
  }

  /**
   * Maps the send type to a number: cyclic gives 0, cyclicIfActive gives 2 and noMsgSendType gives
   * 8. Every other value, including reserved, gives 1. A null send type makes the switch throw
   * NullPointerException.
   */
  public int getGenMsgSendTypeIndex() {
    int index = 0;
    switch (genMsgSendType) {
      case MSG_SEND_TYPE_CYCLIC:
        index = 0;
      break;
      case MSG_SEND_TYPE_CYCLIC_IF_ACTIVE:
        index = 2;
      break;
      case MSG_SEND_TYPE_DEFAULT:
        index = 8;
      break;
      default:
        index = 1;
      break;
    }
    return index;
  }

  public boolean isGenMsgRequestable() {
    return genMsgRequestable;
  }

  public void setGenMsgRequestable(boolean genMsgRequestable) {
    this.genMsgRequestable = genMsgRequestable;
  }

  /**
   * Only the exact text "0" gives false; any other text, such as "1" or "yes", gives true.
   */
  public void setGenMsgRequestable(String genMsgRequestable) {
    boolean isEnabled = !genMsgRequestable.equals("0");
    this.genMsgRequestable = isEnabled;
  }

  public boolean isMuxed() {
    return muxed;
  }

  /**
   * Switching muxing on recomputes the bounds from the current signals. Switching it off resets
   * only the bounds and leaves muxList as it is.
   */
  public void setMuxed(boolean muxed) {
    this.muxed = muxed;
    if(muxed == true) {
      calcMinMaxMux();
    } else {
      this.minMux = -1;
      this.maxMux = -1;
    }
  }

  public ArrayList<Long> getMuxList() {
    return muxList;
  }

  /**
   * Returns false whenever the message is not muxed, whatever muxList holds.
   */
  public boolean existsMuxGroup(long muxGroup) {
    boolean exists = false;

    if(this.muxed) {
      exists = this.muxList.contains(muxGroup);
    }

    return exists;
  }

  public String get_id() {
    return id;
  }

  public void set_id(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getLength() {
    return length;
  }

  public void setLength(String length) {
    this.length = length;
  }

  public BU getProducer() {
    return producer;
  }

  public void setProducer(BU producer) {
    this.producer = producer;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public String getFormat() {
    return this.format;
  }

  public void setWizardCANMessage(WizardCANMessage canMessage) {
    this.wizardCANMessage = canMessage;
  }

  public WizardCANMessage getWizardCANMessage() {
    return this.wizardCANMessage;
  }

  /**
   * The signal is appended first, so that setConsumer and calcMinMaxMux both see it.
   */
  public void addSG(SG signal) {
    this.signals.add(signal);
    this.setConsumer();

    if(this.isMuxed()) {
      this.calcMinMaxMux();
    }
  }

  public List<SG> getSG() {
    return signals;
  }

  public long getMaxMux() {
    return maxMux;
  }

  public long getMinMux() {
    return minMux;
  }


  /**
   * Collects multiplexer signals, the signals of the requested group and signals with mux value
   * -1, which belong to every group. A negative mux gives an empty list.
   */
  public List<SG> getMuxedSG(long mux) {
    ArrayList<SG> muxedSignalList = new ArrayList<>();

    if(mux >= 0) {
      for(SG signal : this.signals) {
        if(signal.isMultiplexerSignal() || (signal.getMuxValue() == mux) || (signal.getMuxValue() == -1)) {
          muxedSignalList.add(signal);
        }
      }
    }

    return muxedSignalList;
  }


  public ArrayList<SG> getMultiplexerSignal() {
    ArrayList<SG> muxSG = new ArrayList<>();
    if(this.isMuxed()) {
      for(SG currentSG : this.getSG()) {
        if(currentSG.isMultiplexerSignal()) {
          muxSG.add(currentSG);
        }
      }
    }
    return muxSG;
  }



  /**
   * Check if the same byte order for every signal is used.
   * 
   * @return {@code true} Only if every signal has the same byte order
   */
  public boolean isValid() {
    // A message without signals counts as valid. An endianess of 1 is treated as little endian and
    // every other value as the opposite order.
    boolean isValid = true;

    Boolean littleEndian = null;
    for(SG signal : this.signals) {
      boolean sgLittleEndian = (signal.getEndianess() == 1);

      if(littleEndian == null) {
        littleEndian = sgLittleEndian;
      } else {
        if(littleEndian != sgLittleEndian) {
          isValid = false;
          break;
        }
      }
    }

    return isValid;
  }


  /**
   * With no signals this returns true.
   */
  public boolean isLittleEndian() {
    boolean littleEndian = true;

    // Only the first signal decides
    for(SG signal : this.signals) {
      littleEndian = (signal.getEndianess() == 1);
      break;
    }

    return littleEndian;
  }

  /**
   * The loop does not stop on a match, so if names repeat the last matching signal is returned;
   * null if none matches.
   */
  public SG getSG(String signalName) {

    SG sg = null;

    for(SG currentSignal : this.signals) {
      if(currentSignal.getName().equals(signalName)) {
        sg = currentSignal;
      }
    }

    return sg;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    sb.append(this.getName());
    sb.append(" Len: ");
    sb.append(this.getLength());
    sb.append(" ID: ");
    sb.append(this.get_id());
    sb.append(" Sig Count: ");
    sb.append(this.signals.size());

    return sb.toString();
  }


  /**
   * Example: "0x123" in EXTENDED_FRAME format gives 0x80000123, and in BASE_FRAME it stays 0x123.
   * The format must be non-null.
   */
  public long getLongCANID() {
    Long longID = Long.decode(this.id);

    // Extended frames carry bit 31 as flag
    if(this.format.equals(EXTENDED_FRAME)) {
      longID = (longID | (0x80000000L));
    }

    return longID;
  }


  @Override
  public boolean equals(Object o) {

    boolean equals = true;

    // Every mismatching attribute is logged instead of returning early, so one call reports all
    // differences. Description and type only warn and never change the result.
    if(o instanceof BO other) {

      if(!this.id.equals(other.id)) {
        equals = false;
        printWarning(this.name, "id", this.id, other.id);
      }

      if(!this.name.equals(other.name)) {
        equals = false;
        printWarning(this.name, "name", this.name, other.name);
      }

      if(!this.length.equals(other.length)) {
        equals = false;
        printWarning(this.name, "length", this.length, other.length);
      }

      if(!Objects.equals(this.producer, other.producer)) {
        equals = false;
        printWarning(this.name, "producer", this.producer, other.producer);
      }

      if(!this.format.equals(other.format)) {
        equals = false;
        printWarning(this.name, "format", this.format, other.format);
      }

      if(this.muxed != other.muxed) {
        equals = false;
        printWarning(this.name, "muxed", this.muxed, other.muxed);
      }

      if(this.maxMux != other.maxMux) {
        equals = false;
        printWarning(this.name, "maxMux", this.maxMux, other.maxMux);
      }

      if(this.minMux != other.minMux) {
        equals = false;
        printWarning(this.name, "minMux", this.minMux, other.minMux);
      }

      if(this.genMsgCycleTime != other.genMsgCycleTime) {
        equals = false;
        printWarning(this.name, "genMsgCycleTime", this.genMsgCycleTime, other.genMsgCycleTime);
      }

      if(this.genMsgRequestable != other.genMsgRequestable) {
        equals = false;
        printWarning(this.name, "genMsgRequestable", this.genMsgRequestable, other.genMsgRequestable);
      }

      // Description and type only produce a warning
      if(!Objects.equals(this.description, other.description)) {
        printWarning(this.name, "description", this.description, other.description);
      }

      if(!Objects.equals(this.type, other.type)) {
        printWarning(this.name, "type", this.type, other.type);
      }

      // Mux-Values
      if(equals) {
        // The mux list is compared only when all scalar attributes matched, element by element in
        // list order.
        if(this.muxList.size() != other.muxList.size()) {
          equals = false;
          printWarning(this.name, "Mux-Size", this.muxList.size(), other.muxList.size());
        }

        if(equals) {
          for(int i = 0; i < this.muxList.size(); i++) {
            if(!this.muxList.get(i).equals(other.muxList.get(i))) {
              equals = false;
              printWarning(this.name, "Mux-Value", this.muxList.get(i), other.muxList.get(i));
            }
          }
        }
      }

      // Signals
      if(this.signals.size() != other.signals.size()) {
        equals = false;
        printWarning(this.name, "Signal-Size", this.signals.size(), other.signals.size());
      }

      // Signals are compared position by position, so identical signals in a different order count
      // as unequal.
      if(equals) {
        for(int i = 0; i < this.signals.size(); i++) {
          SG thisSignal = this.signals.get(i);
          SG otherSignal = other.signals.get(i);
          if(!thisSignal.equals(otherSignal)) {
            equals = false;
            printWarning(this.name, "Signal", thisSignal, otherSignal);
          }
        }
      }

    } else {
      equals = false;
    }

    return equals;
  }

  public static void printWarning(String boName, String attribute, Object expectedValue, Object newValue) {
    DBCNetwork.printWarning("BO [" + boName + "]", attribute, expectedValue, newValue);
  }

  /**
   * Candidates are signals with a non-zero mask whose min equals max, compared as boxed values
   * with Objects.equals.
   */
  public ArrayList<SG> getPossibleMultiplexerSignals() {
    ArrayList<SG> multiplexerSignals = new ArrayList<>();
    for(SG currentSG : this.signals) {
      if((currentSG.getMask() != 0) && (Objects.equals(currentSG.getMin(), currentSG.getMax()))) {
        multiplexerSignals.add(currentSG);
      }
    }

    return multiplexerSignals;
  }

  public void setMultiplexer(SG multiplexerSignal) {
    // The mux bounds are computed here, before the chosen signal is flagged as multiplexer, and
    // are not recomputed later in this method.
    this.setMuxed(true);

    for(SG sg : this.signals) {
      if(sg.equals(multiplexerSignal)) {

        sg.setMultiplexerSignal(true);
        // The signal's min, which equals its max for candidates, becomes its mux value. Its range
        // is then widened to the full unsigned range of its bit length.
        sg.setMuxValue(sg.getMin().intValue());

        int dataTypeMapVar = DataType.getDataTypeIntRep("UNSIGNED", sg.getLength());
        DataType dt = new DataType(dataTypeMapVar, 0);
        sg.setMin(0f);
        sg.setMax(Long.valueOf(dt.getMaxValue()).floatValue());
        sg.setMask(CommonUtils.getMaxValue(sg.getLength()));
        sg.setData_typ("UNSIGNED");

        break;
      }
    }
  }


  /**
   * Returns the first signal whose start bit equals bitPosition, or null if there is none.
   */
  public SG getSignal(int bitPosition) {
    SG signal = null;

    for(SG sg : this.signals) {
      if(sg.getStart_bit() == bitPosition) {
        signal = sg;
        break;
      }
    }

    return signal;
  }


  public boolean existsSignal(SG signalToSearch) {
    boolean exists = false;

    for(SG sg : this.signals) {
      // Matching uses SG.sameSignal rather than SG.equals.
      if(sg.sameSignal(signalToSearch)) {
        exists = true;
        break;
      }
    }

    return exists;
  }

  @Override
  public int compareTo(BO other) {
    // Extended IDs carry bit 31, so their values are at least 0x80000000 and sort after every
    // base-frame ID, which stays below 0x20000000 after masking.
    return Long.compareUnsigned(this.getLongCANID(), other.getLongCANID());
  }


  /**
   * Shared defaults for the no-copy constructors: base frame, default send type, Rx type, empty
   * lists and mux bounds of -1.
   */
  private void init() {
    this.format = BASE_FRAME;
    this.genMsgSendType = MSG_SEND_TYPE_DEFAULT;
    this.consumer = new ArrayList<BU>();
    this.signals = new ArrayList<SG>();
    this.muxed = false;
    this.maxMux = -1;
    this.minMux = -1;
    this.muxList = new ArrayList<Long>();
    this.type = RX;
    this.wizardCANMessage = null;
  }



  /**
   * The first signal's consumers are added as they are, so duplicates within that list are kept.
   * Later signals add only the consumers not already present.
   */
  private void setConsumer() {
    this.consumer.clear();

    boolean firstSignal = true;
    for(SG currentSG : this.signals) {
      if(firstSignal) {
        // First add all
        this.consumer.addAll(currentSG.getConsumers());
        firstSignal = false;
      } else {
        // Check if already in list
        for(BU currentBU : currentSG.getConsumers()) {
          if(!this.consumer.contains(currentBU)) {
            this.consumer.add(currentBU);
          }
        }
      }
    }
  }

  /**
   * The bounds restart at -1 on each call, but muxList is never cleared, so values only
   * accumulate. A new value goes to the front if it is below the current first element and to the
   * end otherwise. Example: groups 3, 1 and 2 in signal order give [3], then [1, 3], then [1, 3,
   * 2].
   */
  private void calcMinMaxMux() {
    if(this.muxed) {

      this.minMux = -1;
      this.maxMux = -1;

      for(SG signal : this.signals) {
        if(!signal.isMultiplexerSignal() && (signal.getMuxValue() != -1)) {
          long signalMuxGroup = signal.getMuxValue();

          // Find min
          if(this.minMux == -1) {
            this.minMux = signalMuxGroup;
          } else if(signalMuxGroup < this.minMux) {
            this.minMux = signalMuxGroup;
          }

          // Find Max
          if(this.maxMux == -1) {
            this.maxMux = signalMuxGroup;
          } else if(signalMuxGroup > this.maxMux) {
            this.maxMux = signalMuxGroup;
          }

          if(!this.muxList.contains(signalMuxGroup)) {
            if(this.muxList.isEmpty()) {
              this.muxList.add(signalMuxGroup);

            } else {
              long firstMux = this.muxList.get(0);
              if(signalMuxGroup < firstMux) {
                this.muxList.add(0, signalMuxGroup);
              } else {
                this.muxList.add(signalMuxGroup);
              }
            }
          }
        }
      }
    }
  }



  private int parseCANID(long canIdLong) {
    // Keeps the low 29 bits, dropping bit 31 and any other flag bits. Example: 0x80000123 gives
    // 0x123.
    int canId = (int)canIdLong & 0x1FFFFFFF;
    return canId;
  }

  private boolean isExtendedFrameFormat(long canIdLong) {
    // Tests bit 31 of the raw ID, the flag that getLongCANID sets again for extended frames.
    return ((canIdLong >>> 31) & 1L) == 1L;
  }
}
