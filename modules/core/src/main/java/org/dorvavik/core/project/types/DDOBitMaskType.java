package org.dorvavik.core.project.types;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.DSBitMask;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * DDOBitMaskType implementation.
 */
public class DDOBitMaskType extends BaseObject implements AbstractPropertyType {

	public static final int BIT_MASK_LENGTH = 32;

	private int bitMask;
	private DSBitMask dsBitMask;

	/**
	 * Ctor. Default configuration: >> All bits are set << (bitMask = -1)
	 */
	public DDOBitMaskType() {
		// -1 has all 32 bits set.
		bitMask = -1;
		dsBitMask = new DSBitMask(0, bitMask);
	}

	public DDOBitMaskType(DSBitMask bitmask) {
		// The mask stays all set until load() reads the stored value.
		bitMask = -1;

		if (bitmask != null) {
			this.dsBitMask = bitmask;
		} else {
			this.dsBitMask = new DSBitMask(0, this.bitMask);
		}
	}

	/**
	 * @param other
	 *          Copy Ctor
	 */
	public DDOBitMaskType(DDOBitMaskType other) {
		this.bitMask = other.bitMask;
		// The copy gets a new, empty datastore object, not the source's.
		this.dsBitMask = new DSBitMask();
	}

	/**
	 * Sets a new set of bits at once.
	 * 
	 * @param newBitMask
	 *          New Bit Mask
	 */
	public void setBitMask(int newBitMask) {
		bitMask = newBitMask;
	}

	/**
	 * @return Returns the current BitMask, widened to long
	 */
	public long getBitMask() {
		// Widening keeps the sign: -1 comes back as -1, not 0xffffffff.
		return bitMask;
	}

	/**
	 * Set the bit on the specified position.
	 * 
	 * @param bitIndex
	 *          Position of the bit
	 */
	public void setBit(int bitIndex) {
		// Java masks an int shift distance to its low five bits, so index 33 acts on bit 1. The
		// same applies to clearBit, flipBit and isBitSet.
		bitMask = bitMask | (1 << bitIndex);
	}

	/**
	 * Clears the bit on the specified position.
	 * 
	 * @param bitIndex
	 *          Position of the bit
	 */
	public void clearBit(int bitIndex) {
		bitMask = bitMask & ~(1 << bitIndex);
	}

	/**
	 * Flips the bit on the specified position.
	 * 
	 * @param bitIndex
	 *          Position of the bit
	 */
	public void flipBit(int bitIndex) {
		bitMask = bitMask ^ (1 << bitIndex);
	}

	/**
	 * @param bitIndex
	 *          Position of the bit
	 * @return TRUE if the bit on the specified position is set
	 */
	public boolean isBitSet(int bitIndex) {
		return ((bitMask & (1 << bitIndex)) != 0) ? true : false;
	}

	/**
	 * @return Index of the lowest set bit within this mask
	 */
	public int getFirstSetBit() {
		// Works on the mask widened to long. For -1 the result is 0.
		return java.lang.Long.numberOfTrailingZeros(bitMask);
	}

	
	public int getNoOfBits(){
		return  java.lang.Integer.bitCount(bitMask);	
	}
	
	/**
	 * Currently has no effect.
	 * 
	 * @param fromIndex
	 *          Start bit
	 * @param count
	 *          Number of bits after start bit
	 */
	public void setNoOfBits(int fromIndex, int count) {
	}

	@Override
	public boolean equals(Object obj) {

		boolean equals = false;

		if (!super.equals(obj)) {
			DDOBitMaskType otherBitMask = (DDOBitMaskType) obj;

			if (otherBitMask != null) {
				equals = otherBitMask.bitMask == this.bitMask ? true : false;
			} else {
				equals = false;
			}
		} else {
			equals = true;
		}

		return equals;
	}

	@Override
	public DDOBitMaskType clone() {
		return new DDOBitMaskType(this);
	}

	@Override
	public String toString() {
		return CommonUtils.toHexString(bitMask);
	}

	@Override
	public boolean load() {

		boolean loadOK = false;

		if (dsBitMask != null) {
			try {
				// Long.decode accepts the stored 0xffffffff form, and intValue keeps the low 32
				// bits, giving -1.
				setBitMask(Long.decode(dsBitMask.getValue()).intValue());
				loadOK = true;
			} catch (NumberFormatException ex) {
				SystemUtils.printStackTrace(ex, true);
				// treat an unparsable value like the default
				bitMask = -1;
				setBitMask(bitMask);
				loadOK = true;
			}
		}

		return loadOK;
	}

	@Override
	public DSBase save() {

		if (dsBitMask != null) {
			// Written as 0xffffffff so that load() decodes it back to -1.
			if (bitMask == -1) {
				//we have all bits set, write it simply as 0xffffffff
				dsBitMask.setValue("0xffffffff");
			} else {
				dsBitMask.setValue(CommonUtils.convertToHexString(bitMask, 8, true));
			}

			dsBitMask.setFirstBit(getFirstSetBit());
		}

		return dsBitMask;
	}
}
