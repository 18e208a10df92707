/*
 * Holds the settings of one graph item as nullable wrapper fields, with one getter and one setter
 * for each field and no other logic. JAXB maps each property to an XML attribute through the
 * annotation on its setter. Unmarshalling a graph item element fills these fields, and marshalling
 * writes them back out. An attribute that is absent from the input leaves its field null, and JAXB
 * writes no attribute for a null field, so null means the value is unset throughout.
 */
package org.dorvavik.datastorage.properties.complex.graphitem;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * Extends DSBase, so any state or binding that DSBase declares travels with these attributes;
 * DSGraphItemsType keeps a list of these objects as its GraphItem elements.
 */
public class DSGraphItem extends DSBase {

    /**
     * Every field is a boxed type that starts at null instead of a primitive default, so callers
     * must check for null before unboxing; for example, assigning getMaxValue() to an int when
     * MaxValue was never set throws NullPointerException.
     */
    private Boolean _autoFitYAxis = null;
    private String _dependency = null;
    private String _index = null;
    private String _subIndex = null;
    private Integer _lineAttributeID = null;
    private String _logTrigger = null;
    private Integer _maxValue = null;
    private Integer _minValue = null;
    private Integer _numberOfSamplesToRecord = null;
    /**
     * Kept as raw text, like Index, SubIndex, Offsets, Offsets2 and Scales, with no parsing or
     * validation here; the code that reads the value decides what format it has.
     */
    private String _numbersOfDecimals = null;
    private String _offsets = null;
    private String _offsets2 = null;
    private String _scales = null;
    private Boolean _showYLabels = null;
    private Integer _timerValue = null;
    private String _unitGroup = null;

    public Boolean getAutoFitYAxis() {
        return this._autoFitYAxis;
    }

    public String getDependency() {
        return this._dependency;
    }

    public String getIndex() {
        return this._index;
    }

    public String getSubIndex() {
        return this._subIndex;
    }

    public Integer getLineAttributeID() {
        return this._lineAttributeID;
    }

    public String getLogTrigger() {
        return this._logTrigger;
    }

    public Integer getMaxValue() {
        return this._maxValue;
    }

    public Integer getMinValue() {
        return this._minValue;
    }

    public Integer getNumberOfSamplesToRecord() {
        return this._numberOfSamplesToRecord;
    }

    public String getNumbersOfDecimals() {
        return this._numbersOfDecimals;
    }

    public String getOffsets() {
        return this._offsets;
    }

    public String getOffsets2() {
        return this._offsets2;
    }

    public String getScales() {
        return this._scales;
    }

    public Boolean getShowYLabels() {
        return this._showYLabels;
    }

    public Integer getTimerValue() {
        return this._timerValue;
    }

    public String getUnitGroup() {
        return this._unitGroup;
    }

    /**
     * The XML attribute name sits on the setter, not on the field or the getter; JAXB pairs this
     * setter with getAutoFitYAxis as one property, and the same pairing holds for each setter
     * below.
     */
    @XmlAttribute(
            name = "AutoFitYAxis"
    )
    public void setAutoFitYAxis(Boolean _autoFitYAxis) {
        this._autoFitYAxis = _autoFitYAxis;
    }

    @XmlAttribute(
            name = "Dependency"
    )
    public void setDependency(String _dependency) {
        this._dependency = _dependency;
    }

    @XmlAttribute(
            name = "Index"
    )
    public void setIndex(String _index) {
        this._index = _index;
    }

    @XmlAttribute(
            name = "SubIndex"
    )
    public void setSubIndex(String _subIndex) {
        this._subIndex = _subIndex;
    }

    @XmlAttribute(
            name = "LineAttributeID"
    )
    public void setLineAttributeID(Integer _lineAttributeID) {
        this._lineAttributeID = _lineAttributeID;
    }

    @XmlAttribute(
            name = "LogTrigger"
    )
    public void setLogTrigger(String _logTrigger) {
        this._logTrigger = _logTrigger;
    }

    @XmlAttribute(
            name = "MaxValue"
    )
    public void setMaxValue(Integer _maxValue) {
        // Nothing ties MaxValue to MinValue, so a MaxValue below MinValue is stored as given.
        this._maxValue = _maxValue;
    }

    @XmlAttribute(
            name = "MinValue"
    )
    public void setMinValue(Integer _minValue) {
        this._minValue = _minValue;
    }

    @XmlAttribute(
            name = "NumberOfSamplesToRecord"
    )
    public void setNumberOfSamplesToRecord(Integer _numberOfSamplesToRecord) {
        // Stored as given, including zero or negative counts; nothing here limits the range.
        this._numberOfSamplesToRecord = _numberOfSamplesToRecord;
    }

    @XmlAttribute(
            name = "NumbersOfDecimals"
    )
    public void setNumbersOfDecimals(String _numbersOfDecimals) {
        this._numbersOfDecimals = _numbersOfDecimals;
    }

    @XmlAttribute(
            name = "Offsets"
    )
    public void setOffsets(String offsets) {
        _offsets = offsets;
    }

    @XmlAttribute(
            name = "Offset2s"
    )
    public void setOffsets2(String offsets2) {
        _offsets2 = offsets2;
    }

    @XmlAttribute(
            name = "Scales"
    )
    public void setScales(String scales) {
        _scales = scales;
    }

    @XmlAttribute(
            name = "ShowYLabels"
    )
    public void setShowYLabels(Boolean showYLabels) {
        _showYLabels = showYLabels;
    }

    @XmlAttribute(
            name = "TimerValue"
    )
    public void setTimerValue(Integer timerValue) {
        _timerValue = timerValue;
    }

    @XmlAttribute(
            name = "UnitGroup"
    )
    public void setUnitGroup(String unitGroup) {
        _unitGroup = unitGroup;
    }

}
