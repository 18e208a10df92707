/*
 * Holds a 20-step on/off sound pattern and a repetition count, and converts them to and from a
 * stored property value that keeps the pattern as hex text. load copies the stored count and hex
 * text into the fields, save writes them back, and checkIsModified compares the fields with the
 * stored values. In setPattern(int), load and getHexPattern, array index 0 maps to bit 19 and
 * index 19 maps to bit 0.
 */
package org.dorvavik.core.project.types;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.DSSoundPatternPropertyValue;
import org.dorvavik.utilities.CommonUtils;

public class SoundPatternType extends BaseObject implements AbstractPropertyType{

	public static final int DEFAULT_SOUND_PATTERN = 0xAAAAA;
	public static final int DEFAULT_REPETITION = 0;
	protected static final int PATTERN_LENGTH = 20;
	protected int repeatitionCount;
	protected boolean[] pattern;
	protected DSSoundPatternPropertyValue dsSoundPattern;

	public SoundPatternType() {
		// Starts with all 20 steps off and a repetition count of 0.
		this(new boolean[PATTERN_LENGTH], 0);
	}

	public SoundPatternType(DSSoundPatternPropertyValue dsSoundPattern) {
		// The chained constructor has already created an empty stored value, so a null argument
		// keeps that object and the field is never left null.
		this();
		if (dsSoundPattern!=null){
			this.dsSoundPattern = dsSoundPattern;
		}
	}

	public SoundPatternType(boolean[] arrPattern, int repCount) {
		// The array is kept as given, not copied, so later changes by the caller show through;
		// setPattern(int) and load need it to hold at least 20 entries.
		pattern = arrPattern;
		repeatitionCount = repCount;
		dsSoundPattern = new DSSoundPatternPropertyValue();
	}

	public SoundPatternType(SoundPatternType other) {
		repeatitionCount = other.repeatitionCount;

		// Copies element by element so the clone has its own array; other.pattern must have at
		// least 20 entries.
		pattern = new boolean[PATTERN_LENGTH];
		for (int i = 0; i < PATTERN_LENGTH; i++) {
			pattern[i] = other.pattern[i];
		}
		dsSoundPattern = new DSSoundPatternPropertyValue(other.dsSoundPattern);
	}

	public void setPattern(boolean[] pattern) {
		this.pattern = pattern;
	}

	/**
	 * Uses only the low 20 bits of value, highest bit first: value 1 turns on only pattern[19],
	 * and value 0x80000 turns on only pattern[0].
	 */
	public void setPattern(int value) {
		for (int i = 0; i < PATTERN_LENGTH; i++) {
			pattern[(PATTERN_LENGTH - 1) - i] = (value & (1 << i)) != 0;
		}
	}
	
	public void setDefaultValue(){
		setPattern(SoundPatternType.DEFAULT_SOUND_PATTERN);
		setRepeatitionCount(SoundPatternType.DEFAULT_REPETITION);
	}

	public boolean[] getPattern() {
		return this.pattern;
	}

	public int getRepeatitionCount() {
		return repeatitionCount;
	}

	public void setRepeatitionCount(int repeatitionCount) {
		this.repeatitionCount = repeatitionCount;
	}

	@Override
	public boolean equals(Object obj) {
		boolean isEquals = false;
		if (obj instanceof SoundPatternType) {
			SoundPatternType other = (SoundPatternType) obj;
			if (this.repeatitionCount == other.repeatitionCount) {
				isEquals = true;

				boolean[] arrPattern = other.getPattern();
				// Loops over this pattern's length, so the other array must be at least as long;
				// with equal counts and equal steps the result is true.
				for (int patternIndex = 0; patternIndex < pattern.length; patternIndex++) {
					if (this.pattern[patternIndex] != arrPattern[patternIndex]) {
						isEquals = false;
						break;
					}
				}
			}
		}
		return isEquals;
	}

	@Override
	public boolean checkIsModified() {

		// The hex texts are compared case-insensitively, so a stored "0xABC" and a built "0xabc"
		// count as unchanged.
		boolean isModified = (this.repeatitionCount != dsSoundPattern.getRepeatitionValue())||
				(!getHexPattern().toLowerCase().equals(dsSoundPattern.getBlockConfigValue().toLowerCase()));
		setModified(isModified);
			return isModified;
	}
	
	private String getHexPattern(){
		String hexPatter = "";
		int intPattern = 0x00;
		for (int i = 0; i < PATTERN_LENGTH; i++) {
			// Reverses the mapping of setPattern: a pattern with only index 19 on gives 1, and one
			// with only index 0 on gives 0x80000.
			int bit = 1 & (pattern[(PATTERN_LENGTH - 1) - i] ? 1 : 0);
			intPattern |= bit << i;
		}

		hexPatter = CommonUtils.convertToHexString(intPattern, 6, true);
		return hexPatter;
		
	}

	
	@Override
	public SoundPatternType clone() {
		return new SoundPatternType(this);
	}

	@Override
	public boolean load() {
		boolean loaded = false;
		if (dsSoundPattern!=null){
			this.repeatitionCount = dsSoundPattern.getRepeatitionValue();
			String hexPattern = dsSoundPattern.getBlockConfigValue();
			// Drops an optional "0x" prefix in either case; text that is still not hex makes
			// Integer.parseInt throw NumberFormatException.
			if (hexPattern.toLowerCase().startsWith("0x")){
			hexPattern = hexPattern.substring(2);
			}
			int intPattern = Integer.parseInt(hexPattern, 16);
			for (int i = 0; i < PATTERN_LENGTH; i++) {
				pattern[(PATTERN_LENGTH - 1) - i] = (intPattern & (1 << i)) != 0;
			}
			loaded = true;
		}
		return loaded;
	}
	
	@Override
	public DSBase save() {
		// Creates a stored value on demand so save never returns null.
		if (dsSoundPattern == null) {
			dsSoundPattern = new DSSoundPatternPropertyValue();
		}
		dsSoundPattern.setRepeatitionValue(repeatitionCount);
		dsSoundPattern.setBlockConfigValue(getHexPattern());

		return dsSoundPattern;

	}

}
