/*
 * Stores a sound pattern as a block configuration string and a repetition count. EclipseLink MOXy
 * maps each one to an attribute of its own nested element.
 */
package org.dorvavik.datastorage.properties.complex;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSSoundPatternPropertyValue extends DSBase implements DSPropertyValue
{

	private String blockConfigValue;
	private Integer repeatitionValue;
	
	/**
	 * The defaults give a fixed block configuration string and zero repetitions.
	 */
	public DSSoundPatternPropertyValue ()
	{
		blockConfigValue = "0x0aaaaa";
		repeatitionValue = 0;
	}
	
	/**
	 * Copies both fields from the source, which must not be null. String and Integer are
	 * immutable, so the copy shares no mutable state.
	 */
	public DSSoundPatternPropertyValue(DSSoundPatternPropertyValue _value)
	{
		this.blockConfigValue = _value.blockConfigValue;
		this.repeatitionValue = _value.repeatitionValue;
	}
	
	public String getBlockConfigValue() {
		return blockConfigValue;
	}

	public Integer getRepeatitionValue() {
		return repeatitionValue;
	}

	/**
	 * Maps to the Value attribute of a BlockConfig child element.
	 */
	@XmlPath("BlockConfig/@Value")
	public void setBlockConfigValue(String blockConfigValue) {
		this.blockConfigValue = blockConfigValue;
	}

	/**
	 * Maps to the Count attribute of a Repeatition child element.
	 */
	@XmlPath("Repeatition/@Count")
	public void setRepeatitionValue(Integer repeatitionValue) {
		this.repeatitionValue = repeatitionValue;
	}
	
}
