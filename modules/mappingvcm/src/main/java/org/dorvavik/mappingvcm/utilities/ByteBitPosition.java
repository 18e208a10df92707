package org.dorvavik.mappingvcm.utilities;

/**
 * This class defines a byte position and a bit position.
 */
public class ByteBitPosition {

    /* Instance Variables */
    private int bytePos;
    private int bitPos;
    private boolean isValid;

    /**
     * Calculates how many bits are located between from the first bit of the first byte until to the Byte-Bit Position; with the given Parameter.
     * 
     * @param startByte
     *            the byte number
     * @param startBit
     *            the bit number
     * @param littleEndian
     *            the byte order
     * @return The number of bits.
     */
    public static int calcNumberOfBits(final int startByte, final int startBit, final boolean littleEndian) {
        // Byte numbers start at 1 and bit numbers run 1..8. Little endian: byte 2, bit 3 gives 8 +
        // 3 = 11. Big endian counts the bit from the other end: byte 2, bit 3 gives 8 + 6 = 14.
        int numberOfBits = 0;
        if (littleEndian) {
            numberOfBits += (startByte - 1) * 8;
            numberOfBits += startBit;
        }
        else {
            numberOfBits += (startByte - 1) * 8;
            numberOfBits += (8 - startBit + 1);
        }

        return numberOfBits;
    }

    /**
     * Calculates the Byte-Bit position of the Number Of Bits.
     * 
     * @param numberOfBits
     *            the number of bits
     * @param isLittleEndian
     *            the byte order, if true, little endian, else big endian
     * @return The Byte-Bit position object.
     */
    public static ByteBitPosition calcByteBitPosOfNumberOfBits(final int numberOfBits, final boolean isLittleEndian) {
        // Starts as 0/0, which is invalid, and is returned unchanged when numberOfBits is zero or
        // negative.
        final ByteBitPosition position = new ByteBitPosition(0, 0);
        if (numberOfBits > 0) {
            int tmpStartByte = numberOfBits / 8;
            int tmpStartBit = 0;
            if (isLittleEndian) {
                if ((numberOfBits % 8) != 0) {
                    tmpStartByte += 1;
                    tmpStartBit = numberOfBits % 8;
                }
                else {
                    // An exact multiple of 8 ends on the last bit of the previous byte. For
                    // example, 16 gives byte 2, bit 8.
                    tmpStartBit = 8;
                }
            }
            else {
                final int tmpNumberOfBits = numberOfBits;
                tmpStartByte = tmpNumberOfBits / 8;
                final int sb = tmpNumberOfBits % 8;
                if (sb != 0) {
                    tmpStartByte += 1;
                    // This inverts the big-endian count: 14 gives byte 2, since 14 % 8 = 6, and
                    // bit 8 - 6 + 1 = 3.
                    tmpStartBit = (8 - sb + 1);
                }
                else {
                    // For example, 16 gives byte 2, bit 1.
                    tmpStartBit = 1;
                }
            }

            position.setByteBitPosition(tmpStartByte, tmpStartBit);
        }

        return position;
    }

    /**
     * Constructor
     * 
     * @param bytePos
     *            The byte position
     * @param bitPos
     *            The bit position
     */
    public ByteBitPosition(final int bytePos, final int bitPos) {
        setByteBitPosition(bytePos, bitPos);
    }

    /**
     * Sets the Byte-Bit Position
     * 
     * @param bytePos
     *            The byte position
     * @param bitPos
     *            The bit position
     * @return true, if the setting was successfully, else false
     */
    public boolean setByteBitPosition(final int bytePos, final int bitPos) {
        // Both values must be positive, or both are reset to 0 and the position is marked invalid.
        // No upper bound is checked on bitPos.
        if ((bytePos > 0) && (bitPos > 0)) {
            this.bytePos = bytePos;
            this.bitPos = bitPos;
            isValid = true;
        }
        else {
            this.bytePos = 0;
            this.bitPos = 0;
            isValid = false;
        }

        return isValid;
    }

    /**
     * @return the bytePos
     */
    public int getBytePos() {
        return bytePos;
    }

    /**
     * @return the bitPos
     */
    public int getBitPos() {
        return bitPos;
    }

    /**
     * @return Returns true, if there is a valid Byte-Bit Position,else false
     */
    public boolean isValid() {
        return isValid;
    }
}
