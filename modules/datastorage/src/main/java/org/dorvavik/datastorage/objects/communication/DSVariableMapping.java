/*
 * Holds the bound attributes of one variable mapping: start byte and bit, length, mask, shift,
 * scale, two offsets, sign, a delimiter count, and either a constant or an index and subindex
 * reference. A new object starts with filled defaults. reInit clears every bound field to null,
 * and after that the getters return null for any attribute that is not set again. The id and name
 * are kept apart from the bound attributes.
 */
package org.dorvavik.datastorage.objects.communication;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * The property "delimterCount" follows the getter spelling, while its XML attribute is named
 * "DelimiterCount".
 */
@XmlType(propOrder = { "startByte", "startBit", "delimterCount",
		"isConstant", "length", "constantValue",
		"constantName", "index", "subIndex",
		"mask", "offset1", "shiftBits",
		"scale", "offset2", "signed", "forwardDontCare" })
public class DSVariableMapping extends DSBase 
{
	private Integer _startBit;
	private Integer _startByte;
	private Boolean _isConstant;
	private String _constantValue;
	private String _constantName;
	private String _index;
	private String _subIndex;
	private Integer _length;
	private String _mask;
	private Float _offset1;
	private Float _offset2;
	private Float _scale;
	private Integer _shiftBits;
	private Boolean _signed;
	private Boolean _forwardDontCare;
	private Integer _delimterCount;
	// Set only through transient setters, so id and name stay out of the bound form; the int id
	// reads 0 until setId runs.
	private int id;
	private String name;
	
	public DSVariableMapping()
	{
		setDefaultValues();
	}
	
	// Uses zero for the positions, length and shift, and "0x0" for the mask, constant value, index
	// and subindex. Scale is 1, both offsets are 0, signed is true, and the constant and
	// forward-don't-care flags are off; only the constant name stays null.
	private void setDefaultValues()
	{
		_startBit = 0;
		_startByte = 0;
		_isConstant = false;
		_constantValue = "0x0";
		_constantName = null;
		_index = "0x0";
		_subIndex = "0x0";
		_length = 0;
		_mask = "0x0";
		_offset1 = (float) 0;
		_offset2 = (float) 0;
		_scale = (float) 1;
		_shiftBits = 0;
		_signed = true;
		_delimterCount = 0;
		_forwardDontCare = false;
	}
	
	// Nulls every bound attribute but leaves id and name as they are. Until an attribute is set
	// again, a caller that unboxes its getter result into a primitive gets a NullPointerException.
	public void reInit()
	{
		_startBit = null;
		_startByte = null;
		_isConstant = null;
		_constantValue = null;
		_constantName = null;
		_index = null;
		_subIndex = null;
		_length = null;
		_mask = null;
		_offset1 = null;
		_offset2 = null;
		_scale = null;
		_shiftBits = null;
		_signed = null;
		_delimterCount = null;
		_forwardDontCare = null;
	}
	
	public int getId() {
		return id;
	}

	@XmlTransient
	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	@XmlTransient
	public void setName(String name) {
		this.name = name;
	}

	public Integer getStartBit() {
		return _startBit;
	}

	public Integer getStartByte() {
		return _startByte;
	}

	public Boolean getIsConstant() {
		return _isConstant;
	}

	public String getConstantValue() {
		return _constantValue;
	}

	public String getConstantName() {
		return _constantName;
	}

	public String getIndex() {
		return _index;
	}

	public String getSubIndex() {
		return _subIndex;
	}

	public Integer getLength() {
		return _length;
	}

	public String getMask() {
		return _mask;
	}

	public Float getOffset1() {
		return _offset1;
	}

	public Float getOffset2() {
		return _offset2;
	}

	public Float getScale() {
		return _scale;
	}

	public Integer getShiftBits() {
		return _shiftBits;
	}

	public Integer getDelimterCount() {
		return _delimterCount;
	}

	public Boolean getSigned() {
		return _signed;
	}

	public Boolean getForwardDontCare() {
		return _forwardDontCare;
	}
	
	// When an attribute is missing from the input, its setter is not called, so the field keeps
	// its current value: the default after construction, or null after reInit.
	@XmlAttribute(name = "Signed")
	public void setSigned(Boolean _signed) {
		this._signed = _signed;
	}

	@XmlAttribute(name = "StartBit")
	public void setStartBit(Integer _startBit) {
		this._startBit = _startBit;
	}

	@XmlAttribute(name = "StartByte")
	public void setStartByte(Integer _startByte) {
		this._startByte = _startByte;
	}

	@XmlAttribute(name = "IsConstant")
	public void setIsConstant(Boolean _isConstant) {
		this._isConstant = _isConstant;
	}

	@XmlAttribute(name = "ConstantValue")
	public void setConstantValue(String _constantValue) {
		this._constantValue = _constantValue;
	}

	@XmlAttribute(name = "ConstantName")
	public void setConstantName(String _constantName) {
		this._constantName = _constantName;
	}

	@XmlAttribute(name = "Index")
	public void setIndex(String _index) {
		this._index = _index;
	}

	@XmlAttribute(name = "SubIndex")
	public void setSubIndex(String _subIndex) {
		this._subIndex = _subIndex;
	}

	@XmlAttribute(name = "Length")
	public void setLength(Integer _length) {
		this._length = _length;
	}

	@XmlAttribute(name = "Mask")
	public void setMask(String _mask) {
		this._mask = _mask;
	}

	@XmlAttribute(name = "Offset1")
	public void setOffset1(Float _offset1) {
		this._offset1 = _offset1;
	}

	@XmlAttribute(name = "Offset2")
	public void setOffset2(Float _offset2) {
		this._offset2 = _offset2;
	}

	@XmlAttribute(name = "Scale")
	public void setScale(Float _scale) {
		this._scale = _scale;
	}

	@XmlAttribute(name = "ShiftBits")
	public void setShiftBits(Integer _shiftBits) {
		this._shiftBits = _shiftBits;
	}

	@XmlAttribute(name = "DelimiterCount")
	public void setDelimterCount(Integer _delimterCount) {
		this._delimterCount = _delimterCount;
	}

	@XmlAttribute(name = "ForwardDontCare")
	public void setForwardDontCare(Boolean _dontCare) {
		this._forwardDontCare = _dontCare;
	}
}
