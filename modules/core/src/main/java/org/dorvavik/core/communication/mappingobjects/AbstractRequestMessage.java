package org.dorvavik.core.communication.mappingobjects;

import java.math.BigInteger;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.types.AbstractPropertyType;
import org.dorvavik.datastorage.properties.complex.DSAbstractRequestMessage;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Class which is used to build parts of a transmit/receive message.
 */
public abstract class AbstractRequestMessage extends BaseObject implements AbstractPropertyType {

  /** Minimum valid messageLength. */
  public static final int MIN_MESSAGE_LENGTH = 0;
  /** Maximum valid messageLength. */
  public static final int MAX_MESSAGE_LENGTH = 8;
  /** Default data byte 0. */
  public static final int DEFAULT_DATA_BYTE = 0;
  /** Default mask byte. */
  public static final int DEFAULT_MASK_BYTE = 255;
  /** Default messageLength. */
  public static final int DEFAULT_MESSAGE_LENGTH = 8;

  /**
   * Number of bytes used, 0 to 8 per MIN/MAX_MESSAGE_LENGTH. getData_Bytes indexes an 8-element
   * array with it, so a value above 8 throws ArrayIndexOutOfBoundsException there.
   */
  private int messageLength;

  /**
   * Hex text, with or without a leading "0x". The byte getters add the prefix to this field when
   * it is missing.
   */
  private String dataByte;

  private String dataMask;

  private DSAbstractRequestMessage dsRequestMessage;

  /**
   * Creates new <code>AbstractRequestMessage</code> with show message settings.
   */
  public AbstractRequestMessage(boolean initMask) {
      init(initMask);
  }

  /**
   * Creates new <code>AbstractRequestMessage</code> backed by the given datastore object.
   * @param ds
   */
  public AbstractRequestMessage(DSAbstractRequestMessage ds) {
    this.dsRequestMessage = ds;
    // The datastore object is set before init, so init does not create a new one. init still
    // writes default values, and load() must be called to copy the stored data into the fields.
    init(false);
  }

  /**
   * Copies the datastore reference instead of creating a new one, so both messages save into the
   * same datastore object.
   */
  public AbstractRequestMessage(AbstractRequestMessage arm) {
    this.messageLength = arm.messageLength;
    this.dataByte = arm.dataByte;
    this.dataMask = arm.dataMask;
    this.dsRequestMessage = arm.dsRequestMessage;
  }

  /**
   * Collecting information for clone.
   * 
   * @return
   */
  @Override
  public AbstractRequestMessage clone() {
    return null;
  }

  /**
   * Initializing data values.
   */
  protected void init(boolean bInitRequestMessageShowMask) {
    this.messageLength = AbstractRequestMessage.DEFAULT_MESSAGE_LENGTH;
    this.dataByte = "0x0";
    if(bInitRequestMessageShowMask){
    // Sixteen hex digits set all 8 bytes of the mask, which matches MAX_MESSAGE_LENGTH.
    this.dataMask = "0xFFFFFFFFFFFFFFFF";
    }else{
      this.dataMask = "0x0";
    }
    // A datastore object is created only when no constructor supplied one.
    if (this.dsRequestMessage == null) {
      this.dsRequestMessage = createDSClass();
    }
  }

  /**
   * Creates the datastore object.
   * @return
   */
  protected abstract DSAbstractRequestMessage createDSClass();

  public DSAbstractRequestMessage getDSClass() {
    return this.dsRequestMessage;
  }

  /**
   * method to return message length of string
   * @return
   */
  public int getMessageLength() {
    return messageLength;
  }

  /**
   * get the messageRequestData in string format
   * @return
   */
  public String getCanData() {
    return dataByte;
  }

  /**
   * Setting dataByte.
   * 
   * @param id
   */
  public void setCanData( String id) {
    this.dataByte = id;
    
  }

  /**
   * Setting dataMask.
   * 
   * @param id
   */
  public void setCanMask( String id) {
    this.dataMask =  id;
  }

  /**
   * method to set message length of message
   * @param messageLength
   */
  public void setMessageLength( int messageLength) {
    this.messageLength = messageLength;
  }

  /**
   * Returning constant dataByte.
   * 
   * @return
   */
  public String getDataBytes() {
    return dataByte;
  }

  /**
   * Returning constant dataMask.
   * 
   * @return
   */
  public String getMaskBytes() {
    return dataMask;
  }
  
  /**
   * Returning the data bytes as int array, most significant byte first.
   * 
   * @return
   */
  public int[] getData_Bytes() {
    // Bytes are right-aligned within the first messageLength entries. For example, "0x1234" with
    // length 2 gives {0x12, 0x34, 0, 0, 0, 0, 0, 0}, and with length 8 it gives six zeros followed
    // by 0x12, 0x34.
    int[] dataByteIntArray;
    long value = 0L;
    String tempDataByteString = dataByte;
    // parse dataByteString
    if (!dataByte.toLowerCase().startsWith("0x")) {
      // This rewrites the stored field, so a value saved without the prefix is then reported as
      // modified by checkIsModified.
      dataByte = "0x" + dataByte;
    }
    // The copy was taken before the prefix was added, so the prefix is stripped only if the
    // original text had one.
    if (tempDataByteString.toLowerCase().startsWith("0x")) {
      tempDataByteString = tempDataByteString.substring(2);
    }
    // get value
    try {
      BigInteger tempValue = new BigInteger(tempDataByteString, 16);
      value = tempValue.longValue();
    }
    catch (NumberFormatException nfe) {
      SystemUtils.printStackTrace(nfe, false);
    }
    dataByteIntArray = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
    for (int i = 0; i < messageLength; i++) {
      dataByteIntArray[messageLength - 1 - i] = (int) ( value >> i * 8) & 0xff;
    }
    return dataByteIntArray;
  }

  /**
   * Returning the data bytes as dash separated hex string.
   * 
   * @return
   */
  public String getDataBytesToHexString() {
    long value = 0L;
    String valueString = "";
    String tempDataByteString = dataByte;
    // parse dataByteString
    if (!dataByte.toLowerCase().startsWith("0x")) {
      dataByte = "0x" + dataByte;
    }
    if (tempDataByteString.toLowerCase().startsWith("0x")) {
      tempDataByteString = tempDataByteString.substring(2);
    }
    // get value
    try {
      BigInteger tempValue = new BigInteger(tempDataByteString, 16);
      value = tempValue.longValue();
    }
    catch (NumberFormatException nfe) {
      SystemUtils.printStackTrace(nfe, false);
    }
    // toHexString does not zero-pad. For example, "0x0A05" with length 2 gives "a-5", and length 0
    // gives "".
    for (int i = messageLength - 1; i >= 0; i--) {
      valueString += Integer.toHexString((int) ( value >> i * 8 & 0xff));
      if(i != 0) valueString += "-";
    }
    return valueString;
  }

  @Override
  public String toString() {
    return getDataBytesToHexString();
  }
  
  @Override
  public boolean checkIsModified() {
    // Compares against the datastore object and also stores the result through setModified.
    boolean isModified = !(dataByte.equals(this.dsRequestMessage.getData()) && dataMask.equals(this.dsRequestMessage.getMask()) && messageLength == this.dsRequestMessage.getMessageLength());
    setModified(isModified);
    return isModified;
  }

  @Override
  public boolean load() {
    boolean loadOK = false;
    // With no datastore object, the fields are left unchanged and false is returned.
    if (this.dsRequestMessage != null) {
      this.dataByte = this.dsRequestMessage.getData();
      this.dataMask = this.dsRequestMessage.getMask();
      this.messageLength = this.dsRequestMessage.getMessageLength();
      loadOK = true;
    }
    return loadOK;
  }

  @Override
  public DSAbstractRequestMessage save() {
    // Creates the datastore object lazily, so save never returns null.
    if (this.dsRequestMessage == null) {
      this.dsRequestMessage = createDSClass();
    }
    this.dsRequestMessage.setData(this.dataByte);
    this.dsRequestMessage.setMask(this.dataMask);
    this.dsRequestMessage.setMessageLength(this.messageLength);
    return this.dsRequestMessage;
  }
  
}
