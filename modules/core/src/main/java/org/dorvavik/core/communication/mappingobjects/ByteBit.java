package org.dorvavik.core.communication.mappingobjects;

/**
 * Container to contain byte index and bit index.
 */
public class ByteBit
{
  /**
   * Both positions are -1 when the object is created with the no-argument constructor.
   */
  private int bytePos;
  private int bitPos;
  
  /**
   * Creates new object.
   */
  public ByteBit()
  {
    // -1 marks a byte and bit position that has not been set.
    this(-1, -1);
  }
  
  /**
   * Creates new object.
   * @param bytePosValue
   * @param bitPosValue
   */
  public ByteBit(int bytePosValue, int bitPosValue)
  {
    this.bytePos = bytePosValue;
    this.bitPos = bitPosValue;
  }
  
  /**
   * Gets value byte index.
   * @return
   */
  public int getBytePos() {
    return this.bytePos;
  }
  
  /**
   * Sets value byte index.
   * @param bytePos
   */
  public void setBytePos(int bytePos) {
    this.bytePos = bytePos;
  }
  
  /**
   * Gets value bit index.
   * @return
   */
  public int getBitPos() {
    return this.bitPos;
  }
  
  /**
   * Sets value bit index.
   * @param bitPos
   */
  public void setBitPos(int bitPos) {
    this.bitPos = bitPos;
  }

}
