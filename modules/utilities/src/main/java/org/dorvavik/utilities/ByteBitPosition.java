package org.dorvavik.utilities;

/**
 * Calculates the byte and the bit position
 * correlating to the starting byte and bit.
 * Also one can use this class to calculate
 * the number of bits and
 * get a byte/bit position correlating to
 * that number of bits.
 * 
 * The starting byte and starting bit is consider to be at
 * position 1 - that means that the starting byte is 1 and the starting bit 1.
 * 
 * The starting bit is counted starting from the lowest bit in the byte - @see calcNumberOfBits.
 * 
 * For example bitPos = 1 means that the bit is the lowest bit (0).
 * bytePos = 1 means that the byte is the lowest byte (0).
 * 
 * If the length of the word is over 8 bit then the bytes will be 2, 3 or more. 
 * 
 */
public class  ByteBitPosition {
    // n-th byte.
    private int bytePos;
    // n-th bit.
    private int bitPos;
    
    /**
     * Stays false while either stored position is 0, including after construction with a
     * non-positive byte or bit.
     */
    private boolean isValid;
    
    public ByteBitPosition(int bytePos, int bitPos){
        setByteBitPosition(bytePos, bitPos);
    }
    
    /**
     * Sets the byte and bit position.
     * The starting byte and starting bit is consider to be at
     * position 1 - that means that the starting byte is 1 and the starting bit 1.
     * Non-positive values reset both positions to 0 and mark the position as invalid.
     * @param bytePos
     * @param bitPos
     * @return true if the position is valid
     */
    public boolean setByteBitPosition(int bytePos, int bitPos){
        // Both values must be at least 1. A single zero or negative value resets both to 0, so a
        // half-set position never exists.
        if (bytePos > 0 && bitPos > 0) {
            this.bytePos = bytePos;
            this.bitPos = bitPos;
            isValid = true;
        } else {
            this.bytePos = 0;
            this.bitPos = 0;
            isValid = false;
        }
        return isValid;
    }
    
    
    public int getBytePos() {
        return bytePos;
    }

    public int getBitPos() {
        return bitPos;
    }
    
    public boolean isValid() {
        return isValid;
    }
  
    
    /**
     * Calculates a number of bits correlating to the specific starting byte and bit.
     * @param startingBytePos
     * @param startingBitPos 
     * @param littleEndian 
     * @return number of bits
     */
    public static int calcNumberOfBits (int startingBytePos, int startingBitPos, boolean littleEndian){
        
        //Calculate the number of bits
        int numberOfBits = 0;
        if (littleEndian) {
            // Worked example: byte 2, bit 3 gives (2 - 1) * 8 + 3 = 11. Bit 8 of byte 1 gives 8.
            numberOfBits += (startingBytePos - 1) * 8;
            numberOfBits += startingBitPos;
        } else {
            numberOfBits += (startingBytePos - 1) * 8;
            // The bit is counted from the other end of the byte. Byte 2, bit 3 gives 8 + (8 - 3) +
            // 1 = 14, and byte 2, bit 1 gives 16.
            numberOfBits += (8 - startingBitPos) + 1;
        }
        
        return numberOfBits;
    }
    
    
    /**
     * Calculate the byte and bit position based on number of bits - MEAN THE NUMBER OF BIT BASED ON 0 and NOT ON 1
     * @param numberOfBits
     * @param isLittleEndian
     * @return a new object encapsulating the calculated byte and bit position.
     */    
    public static ByteBitPosition calcByteBitPosOfNumberOfBits (int numberOfBits, boolean isLittleEndian){
        
        // A count of zero or less returns this invalid 0/0 position.
        ByteBitPosition position = new ByteBitPosition(0, 0);
        
        int tmpStartByte = 0;
        int tmpStartBit = 0;
        
        if (numberOfBits > 0) {
            tmpStartByte = (numberOfBits / 8) ;

            if (isLittleEndian) {
                // This reverses calcNumberOfBits. 11 gives byte 2, bit 3, and an exact multiple
                // such as 16 stays in byte 2 as bit 8 rather than moving to byte 3.
                if (numberOfBits % 8 != 0) {
                    tmpStartByte++;
                    tmpStartBit = (numberOfBits % 8) ;
                } else {
                    tmpStartBit = 8 ;
                }
                
            } else {
                tmpStartByte = (numberOfBits / 8);
                // 14 gives byte 14 / 8 + 1 = 2 and bit 8 - 6 + 1 = 3. 16 gives byte 2, bit 1,
                // which matches calcNumberOfBits(2, 1, false).
                if (numberOfBits % 8 != 0) {
                    tmpStartByte++;
                    tmpStartBit = 8 - (numberOfBits % 8) + 1;
                } else {
                    tmpStartBit = 1;
                }
            }
        
            position.setByteBitPosition(tmpStartByte, tmpStartBit);   
        }
                
        return position;
    }
    
    
  
}
