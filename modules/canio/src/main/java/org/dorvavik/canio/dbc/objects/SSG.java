/*
 * Stores the settings of one bit field: where it sits (start bit, length, byte order), its data
 * type, scaling factor and offsets, value range, unit, default value, several index and mask
 * fields, and a list of consumers. It can be built from explicit layout and scaling values, copied
 * from another instance, or created empty and filled through setters. equals compares most fields
 * and hands each mismatch to SG.printWarning. sameSignal runs the same kind of check over a
 * narrower set of layout, range, scaling and index fields.
 */
package org.dorvavik.canio.dbc.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.dorvavik.utilities.system.SystemUtils;

public class SSG extends DbcObject
{
	/**
	 * Byte-order codes kept in endianess; neither the constructor nor setEndianess checks that a
	 * value is one of them.
	 */
	public static final int SG_BIG_ENDIAN = 0;
	public static final int SG_LITTLE_ENDIAN = 1;
	public static final char SG_UNSIGNED = '+';
	public static final char SG_SIGNED = '-';

	private String name;

	private int start_bit;
	private int length;
	private int endianess; // 0,1
	private String data_typ;

	/**
	 * These fields are boxed, so the no-argument constructor leaves factor, min and max null; only
	 * offset gets 0.0F there.
	 */
	private Float factor;
	private Float offset;

	/**
	 * Stays null until one of the setDefaultValue overloads succeeds; the copy constructor carries
	 * it over.
	 */
	private Integer defaultValue;

	private Float min;
	private Float max;
	private String unit;
	private final ArrayList<BU> consumers;

	private String description;

	/**
	 * These initial values run for every constructor, and the copy constructor then overwrites
	 * them from its source; mask starts with all 64 bits set (-1 in two's complement).
	 */
	private String variableGroup = "";
	private int index = 0x3000;
	private int subIndex = 1;
	private int remanent = 0;
	private int initAsInvalid = 0;
	private long mask = -1;
	private int ecuIndex = -1;
	private int ecuSubIndex = -1;
	private float offset2 = 0;
	private int shiftBits = 0;

	/**
	 * scale is stored as factor; the index, mask, shift and offset2 fields keep their declared
	 * initial values, and defaultValue and description stay null.
	 */
	public SSG(final String name, final int length, final String dataType, final float min, final float max, final int endianess, final int startBit, final float scale,
			final float offset, final String unit)
	{
		super();

		this.name = name;
		this.length = length;
		data_typ = dataType;
		this.min = min;
		this.max = max;
		this.endianess = endianess;
		start_bit = startBit;
		this.factor = scale;
		this.offset = offset;
		this.unit = unit;
		consumers = new ArrayList<BU>();
	}

	/**
	 * Copies each field one by one, so a field added to the class must be added here too, or the
	 * copy keeps its declared initial value.
	 */
	public SSG(final SSG other)
	{
		super();
		name = other.name;
		length = other.length;
		data_typ = other.data_typ;
		min = other.min;
		max = other.max;
		endianess = other.endianess;
		start_bit = other.start_bit;
		factor = other.factor;
		offset = other.offset;
		unit = other.unit;
		mask = other.mask;
		ecuIndex = other.ecuIndex;
		ecuSubIndex = other.ecuSubIndex;
		shiftBits = other.shiftBits;
		offset2 = other.offset2;
		defaultValue = other.defaultValue;
		index = other.index;
		subIndex = other.subIndex;
		variableGroup = other.variableGroup;
		remanent = other.remanent;
		initAsInvalid = other.initAsInvalid;
		description = other.description;
		// the consumer list is shared with the source signal
		consumers = other.consumers;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(final String decription)
	{
		this.description = decription;
	}

	/**
	 * Only consumers and offset are set here. name, unit, data_typ, factor, min and max stay null,
	 * and length, start_bit and endianess are 0, which equals SG_BIG_ENDIAN.
	 */
	public SSG()
	{
		consumers = new ArrayList<BU>();
		description = null;
		offset = 0.0F;
	}

	public String getUnit()
	{
		return unit;
	}

	public void setUnit(final String unit)
	{
		this.unit = unit;
	}

	/**
	 * Returns the live list, so entries added through it also appear in any copy that shares it.
	 */
	public List<BU> getConsumers()
	{
		return consumers;
	}

	public void addConsumer(final BU consumer)
	{
		consumers.add(consumer);
	}

	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public int getStart_bit()
	{
		return start_bit;
	}

	public void setStart_bit(final int start_bit)
	{
		this.start_bit = start_bit;
	}

	public int getLength()
	{
		return length;
	}

	public void setLength(final int length)
	{
		this.length = length;
	}

	public int getEndianess()
	{
		return endianess;
	}

	public void setEndianess(final int format)
	{
		this.endianess = format;
	}

	public String getData_typ()
	{
		return data_typ;
	}

	public void setData_typ(final String data_typ)
	{
		this.data_typ = data_typ;
	}

	public Float getFactor()
	{
		return factor;
	}

	public void setFactor(final Float factor)
	{
		this.factor = factor;
	}

	public Float getOffset()
	{
		return offset;
	}

	public void setOffset(final Float offset)
	{
		this.offset = offset;
	}

	public Float getMin()
	{
		return min;
	}

	public void setMin(final Float min)
	{
		this.min = min;
	}

	public Float getMax()
	{
		return max;
	}

	public void setMax(final Float max)
	{
		this.max = max;
	}

	public String getVariableGroup()
	{
		return variableGroup;
	}

	public void setVariableGroup(final String group)
	{
		this.variableGroup = group;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(final int index)
	{
		this.index = index;
	}

	public int getSubIndex()
	{
		return subIndex;
	}

	public void setSubIndex(final int subIndex)
	{
		this.subIndex = subIndex;
	}

	public int getRemanent()
	{
		return remanent;
	}

	public void setRemanent(final int remanent)
	{
		this.remanent = remanent;
	}

	public int getInitAsInvalid()
	{
		return initAsInvalid;
	}

	public void setInitAsInvalid(final int initAsInvalid)
	{
		this.initAsInvalid = initAsInvalid;
	}

	public long getMask()
	{
		return mask;
	}

	public void setMask(final long mask)
	{
		this.mask = mask;
	}

	/**
	 * Boxes the primitive offset2, so this getter never returns null.
	 */
	public Float getOffset2()
	{
		return offset2;
	}

	public void setOffset2(final Float offset2)
	{
		this.offset2 = offset2;
	}

	public int getShiftBits()
	{
		return shiftBits;
	}

	public void setShiftBits(final int shiftBits)
	{
		this.shiftBits = shiftBits;
	}

	public int getEcuIndex()
	{
		return ecuIndex;
	}

	public void setEcuIndex(final int ecuIndex)
	{
		this.ecuIndex = ecuIndex;
	}

	public int getEcuSubIndex()
	{
		return ecuSubIndex;
	}

	public void setEcuSubIndex(final int ecuSubIndex)
	{
		this.ecuSubIndex = ecuSubIndex;
	}

	/**
	 * Parses the text as a Long and keeps intValue, which is the low 32 bits: "42" gives 42, while
	 * "4294967297" gives 1. Unparsable text or null raises NumberFormatException, which is caught
	 * and passed to SystemUtils.printStackTrace, and the previous defaultValue stays.
	 */
	public void setDefaultValue(final String strDefaultValue)
	{
		try
		{
			final Long longValue;
			longValue = Long.valueOf(strDefaultValue);
			defaultValue = longValue.intValue();
		}
		catch (final NumberFormatException ex)
		{
			SystemUtils.printStackTrace(ex, true);
		}
	}

	public Integer getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(final int strDefaultValue)
	{
		defaultValue = strDefaultValue;
	}

	/**
	 * Checks every listed field even after a mismatch, so one call passes every difference to
	 * SG.printWarning. consumers, variableGroup, remanent and initAsInvalid are not compared.
	 * Float fields go through Float.equals, which treats NaN as equal to NaN and 0.0 as different
	 * from -0.0.
	 */
	@Override
	public boolean equals(final Object obj)
	{
		// Starts true only for an SSG; null or any other type returns false with no warning.
		boolean equals = obj instanceof SSG;

		if (obj instanceof SSG)
		{
			final SSG other = (SSG) obj;

			if (!Objects.equals(name, other.name))
			{
				equals = false;
				SG.printWarning(getName(), "name", name, other.name);
			}
			if (!Objects.equals(unit, other.unit))
			{
				equals = false;
				SG.printWarning(getName(), "unit", unit, other.unit);
			}
			// The primitive fields are autoboxed here, so Objects.equals compares their values.
			if (!Objects.equals(start_bit, other.start_bit))
			{
				equals = false;
				SG.printWarning(getName(), "start_bit", start_bit, other.start_bit);
			}
			if (!Objects.equals(length, other.length))
			{
				equals = false;
				SG.printWarning(getName(), "length", length, other.length);
			}
			if (!Objects.equals(endianess, other.endianess))
			{
				equals = false;
				SG.printWarning(getName(), "endianess", endianess, other.endianess);
			}
			if (!Objects.equals(data_typ, other.data_typ))
			{
				equals = false;
				SG.printWarning(getName(), "data_typ", data_typ, other.data_typ);
			}
			if (!Objects.equals(factor, other.factor))
			{
				equals = false;
				SG.printWarning(getName(), "factor", factor, other.factor);
			}
			if (!Objects.equals(offset, other.offset))
			{
				equals = false;
				SG.printWarning(getName(), "offset", offset, other.offset);
			}
			if (!Objects.equals(defaultValue, other.defaultValue))
			{
				equals = false;
				SG.printWarning(getName(), "defaultValue", defaultValue, other.defaultValue);
			}
			if (!Objects.equals(min, other.min))
			{
				equals = false;
				SG.printWarning(getName(), "min", min, other.min);
			}
			if (!Objects.equals(max, other.max))
			{
				equals = false;
				SG.printWarning(getName(), "max", max, other.max);
			}
			if (!Objects.equals(mask, other.mask))
			{
				equals = false;
				SG.printWarning(getName(), "mask", mask, other.mask);
			}
			if (!Objects.equals(shiftBits, other.shiftBits))
			{
				equals = false;
				SG.printWarning(getName(), "shiftBits", shiftBits, other.shiftBits);
			}
			if (!Objects.equals(offset2, other.offset2))
			{
				equals = false;
				SG.printWarning(getName(), "offset2", offset2, other.offset2);
			}
			if (!Objects.equals(index, other.index))
			{
				equals = false;
				SG.printWarning(getName(), "index", index, other.index);
			}
			if (!Objects.equals(subIndex, other.subIndex))
			{
				equals = false;
				SG.printWarning(getName(), "subIndex", subIndex, other.subIndex);
			}
			if (!Objects.equals(ecuIndex, other.ecuIndex))
			{
				equals = false;
				SG.printWarning(getName(), "ecuIndex", ecuIndex, other.ecuIndex);
			}
			if (!Objects.equals(ecuSubIndex, other.ecuSubIndex))
			{
				equals = false;
				SG.printWarning(getName(), "ecuSubIndex", ecuSubIndex, other.ecuSubIndex);
			}
			// A description mismatch only warns and never changes the result. null is read as an
			// empty string, so null against empty text gives no warning.
			if (!Objects.equals(description, other.description))
			{
				String thisDesc = "";
				String otherDesc = "";

				if (description != null)
				{
					thisDesc = description;
				}
				if (other.description != null)
				{
					otherDesc = other.description;
				}
				if (!thisDesc.equals(otherDesc))
				{
					SG.printWarning(getName(), "description", description, other.description);
				}
			}
		}

		return equals;
	}

	/**
	 * Compares start_bit, length, range, scaling, offset2, index, subIndex, mask and the ECU
	 * indexes. It skips name, unit, endianess, data_typ, defaultValue, shiftBits, description,
	 * variableGroup, remanent and initAsInvalid, so instances that differ only in those still
	 * match. Like equals, it warns once for each mismatching field. A null argument returns false
	 * without any warning.
	 */
	boolean sameSignal(final SSG other)
	{
		boolean sameSignal = true;

		if (other != null)
		{
			if (!Objects.equals(start_bit, other.start_bit))
			{
				sameSignal = false;
				SG.printWarning(getName(), "start_bit", start_bit, other.start_bit);
			}
			if (!Objects.equals(length, other.length))
			{
				sameSignal = false;
				SG.printWarning(getName(), "length", length, other.length);
			}

			if (!Objects.equals(min, other.min))
			{
				sameSignal = false;
				SG.printWarning(getName(), "min", min, other.min);
			}
			if (!Objects.equals(max, other.max))
			{
				sameSignal = false;
				SG.printWarning(getName(), "max", max, other.max);
			}

			if (!Objects.equals(factor, other.factor))
			{
				sameSignal = false;
				SG.printWarning(getName(), "factor", factor, other.factor);
			}
			if (!Objects.equals(offset, other.offset))
			{
				sameSignal = false;
				SG.printWarning(getName(), "offset", offset, other.offset);
			}
			if (!Objects.equals(offset2, other.offset2))
			{
				sameSignal = false;
				SG.printWarning(getName(), "offset2", offset2, other.offset2);
			}

			if (!Objects.equals(index, other.index))
			{
				sameSignal = false;
				SG.printWarning(getName(), "index", index, other.index);
			}
			if (!Objects.equals(subIndex, other.subIndex))
			{
				sameSignal = false;
				SG.printWarning(getName(), "subIndex", subIndex, other.subIndex);
			}
			if (!Objects.equals(mask, other.mask))
			{
				sameSignal = false;
				SG.printWarning(getName(), "mask", mask, other.mask);
			}

			if (!Objects.equals(ecuIndex, other.ecuIndex))
			{
				sameSignal = false;
				SG.printWarning(getName(), "ecuIndex", ecuIndex, other.ecuIndex);
			}
			if (!Objects.equals(ecuSubIndex, other.ecuSubIndex))
			{
				sameSignal = false;
				SG.printWarning(getName(), "ecuSubIndex", ecuSubIndex, other.ecuSubIndex);
			}
		}
		else
		{
			sameSignal = false;
		}

		return sameSignal;
	}
}
