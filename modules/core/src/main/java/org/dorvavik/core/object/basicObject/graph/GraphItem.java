package org.dorvavik.core.object.basicObject.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

import javax.swing.JOptionPane;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.graphitem.DSGraphItem;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Per-variable graph settings, plus per-unit offset, scale, decimals and second offset maps keyed
 * by the unit IDs from the language unit manager. save() and load() move the values to and from a
 * DSGraphItem.
 */
public class GraphItem extends BaseObject implements Cloneable {
    /**
     * The sample and timer limits below are not checked by the setters in this class.
     */
    public static final int DEFAULT_NUMBER_OF_SAMPLES_PER_VARIABLE = 10000;
    public static final int MIN_NUMBERS_OF_SAMPLES_PER_VARIABLE = 10;
    public static final int MAX_NUMBERS_OF_SAMPLES_PER_VARIABLE = 1000000;

    public static final int MIN_TIMER_VALUE_MS = 500;
    public static final int MAX_TIMER_VALUE_MS = Integer.MAX_VALUE;

    private Boolean autoFitYAxis;
    private String dependency;
    private Integer index;
    private Integer subIndex;
    private Integer lineAttributeID;
    private String logTrigger;
    private Integer maxValue;
    private Integer minValue;
    private Integer numberOfSamplesToRecord;
    private HashMap<Integer, Float> offset;
    private HashMap<Integer, Float> scale;
    private HashMap<Integer, Integer> numberOfDecimals;
    private HashMap<Integer, Float> offset2;
    private Boolean showYLabels;
    private Integer timerValue;
    private String unitGroup;


    private ProjectLanguageUnitManager langUnitManager;
    private Integer[] unitIDs;
    private DSGraphItem dsGraphItem;

    public GraphItem(ProjectLanguageUnitManager langUnitManager) {
        super();
        this.langUnitManager = langUnitManager;
        // Must run before the fillMap calls below, because fillMap iterates unitIDs.
        setUnitIDs();

        this.autoFitYAxis = false;
        this.dependency = "None";
        this.index = 0x00;
        this.subIndex = 0x00;
        this.lineAttributeID = -1;
        this.logTrigger = "Event Based";
        this.maxValue = 0;
        this.minValue = 100;
        this.numberOfSamplesToRecord = DEFAULT_NUMBER_OF_SAMPLES_PER_VARIABLE;
        this.showYLabels = false;
        this.timerValue = 0;
        this.unitGroup = "---";

        // LinkedHashMap keeps the entries in unitIDs order. createString/createFloatString rely on
        // that order, and loadInteger/loadFloat read the values back by position.
        this.offset = new LinkedHashMap<Integer, Float>();
        fillMap(offset, 0.0f);
        this.scale = new LinkedHashMap<Integer, Float>();
        fillMap(scale, 1.0f);
        this.numberOfDecimals = new LinkedHashMap<Integer, Integer>();
        fillMap(numberOfDecimals, 0);
        this.offset2 = new LinkedHashMap<Integer, Float>();
        fillMap(offset2, 0.0f);
        this.dsGraphItem = new DSGraphItem();
    }

    public GraphItem(ProjectLanguageUnitManager langUnitManager, DSGraphItem dsGraphItem) {
        this(langUnitManager);
        // With a null argument, the empty DSGraphItem created by the other constructor stays in
        // place.
        if (dsGraphItem != null) {
            this.dsGraphItem = dsGraphItem;
        }
    }

    public GraphItem(GraphItem other) {
        this.langUnitManager = other.langUnitManager;
        // unitIDs is shared with other. The four per-unit maps are copied, so a change through
        // one item's map is not seen by the other.
        this.unitIDs = other.unitIDs;
        this.autoFitYAxis = other.autoFitYAxis;
        this.dependency = other.dependency;
        this.index = other.index;
        this.subIndex = other.subIndex;
        this.lineAttributeID = other.lineAttributeID;
        this.logTrigger = other.logTrigger;
        this.maxValue = other.maxValue;
        this.minValue = other.minValue;
        this.numberOfSamplesToRecord = other.numberOfSamplesToRecord;
        this.showYLabels = other.showYLabels;
        this.timerValue = other.timerValue;
        this.unitGroup = other.unitGroup;
        this.offset = new LinkedHashMap<Integer, Float>(other.offset);
        this.scale = new LinkedHashMap<Integer, Float>(other.scale);
        this.numberOfDecimals = new LinkedHashMap<Integer, Integer>(other.numberOfDecimals);
        this.offset2 = new LinkedHashMap<Integer, Float>(other.offset2);
        // A fresh storage object keeps the copy from writing into other's DSGraphItem. save() then
        // fills it and may change unitGroup.
        this.dsGraphItem = new DSGraphItem();
        save();
    }

    private void setUnitIDs() {
        this.unitIDs = langUnitManager.getAllUnitIDs();
    }

    /**
     * Sets every unit ID to the same value. Existing entries are overwritten, and no IDs outside
     * unitIDs are added.
     */
    private void fillMap(HashMap<Integer, Integer> map, int value) {
        for (int i : unitIDs) {
            map.put(i, value);
        }
    }

    private void fillMap(HashMap<Integer, Float> map, float value) {
        for (int i : unitIDs) {
            map.put(i, value);
        }
    }

    /**
     * Return if the Y Axis of the graph shall be fitted automatically
     *
     * @return true if Y Axis fit shall be done automatically, otherwise false
     */
    public boolean getAutoFitYAxis() {
        return autoFitYAxis;
    }

    /**
     * Set if the Y Axis shall be fitted automatically
     *
     * @param _autoFitYAxis true if Y Axis fit shall be done automatically, otherwise false
     */
    public void setAutoFitYAxis(boolean _autoFitYAxis) {
        this.autoFitYAxis = _autoFitYAxis;
    }

    /**
     * Return the Dependency of the Graph Item
     *
     * @return the dependency of the Graph item
     */
    public String getDependency() {
        return dependency;
    }

    /**
     * Set the dependency for the Graph Item
     *
     * @param _dependency the dependency for the Graph Item
     */
    public void setDependency(String _dependency) {
        this.dependency = _dependency;
    }

    /**
     * Return the communication variable index of the Graph Item
     *
     * @return the communication variable index of the Graph Item
     */
    public int getIndex() {
        return index;
    }

    /**
     * Set the communication variable index for the Graph Item
     *
     * @param _index the communication variable index for the Graph Item
     */
    public void setIndex(int _index) {
        this.index = _index;
    }

    /**
     * Return the communication variable subIndex of the Graph Item
     *
     * @return the communication variable subIndex of the Graph Item
     */
    public int getSubIndex() {
        return subIndex;
    }

    /**
     * Set the communication variable subIndex for the Graph Item
     *
     * @param _subIndex the communication variable subIndex for the Graph Item
     */
    public void setSubIndex(int _subIndex) {
        this.subIndex = _subIndex;
    }

    /**
     * Return the line attribute ID of the Graph Item
     *
     * @return the line attribute ID of the Graph Item
     */
    public int getLineAttributeID() {
        return lineAttributeID;
    }

    /**
     * Set the line attribute ID for the Graph Item
     *
     * @param _lineAttributeID the line attribute ID for the Graph Item
     */
    public void setLineAttributeID(int _lineAttributeID) {
        this.lineAttributeID = _lineAttributeID;
    }

    /**
     * Return the log trigger option of the Graph Item
     *
     * @return the log trigger option of the Graph Item
     */
    public String getLogTrigger() {
        return logTrigger;
    }

    /**
     * Set the log trigger option of the Graph Item
     *
     * @param _logTrigger the log trigger option of the Graph Item
     */
    public void setLogTrigger(String _logTrigger) {
        this.logTrigger = _logTrigger;
    }

    /**
     * Return the maximum value for the Graph Item
     *
     * @return the maximum value for the Graph Item
     */
    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Set the maximum value for the Graph Item
     *
     * @param _maxValue the maximum value for the Graph Item
     */
    public void setMaxValue(int _maxValue) {
        this.maxValue = _maxValue;
    }

    /**
     * Return the minimum value for the Graph Item
     *
     * @return the minimum value for the Graph Item
     */
    public int getMinValue() {
        return minValue;
    }

    /**
     * Set the minimum value for the Graph Item
     *
     * @param _minValue the minimum value for the Graph Item
     */
    public void setMinValue(int _minValue) {
        this.minValue = _minValue;
    }

    /**
     * Return the number of samples to record for the Graph Item
     *
     * @return the number of samples to record for the Graph Item
     */
    public int getNumberOfSamplesToRecord() {
        return numberOfSamplesToRecord;
    }

    /**
     * Set the number of samples to record for the Graph Item
     *
     * @param _numberOfSamplesToRecord the number of samples to record for the Graph Item
     */
    public void setNumberOfSamplesToRecord(int _numberOfSamplesToRecord) {
        this.numberOfSamplesToRecord = _numberOfSamplesToRecord;
    }

    /**
     * Return if the Y labels shall be shown
     *
     * @return true if Y labels shall be shown, otherwise false
     */
    public boolean getShowYLabels() {
        return showYLabels;
    }

    /**
     * Set if the Y labels shall be shown
     *
     * @param _showYLabels true if Y labels shall be shown, otherwise false
     */
    public void setShowYLabels(boolean _showYLabels) {
        this.showYLabels = _showYLabels;
    }

    /**
     * Return the timer value for the Graph Item
     *
     * @return the timer value for the Graph Item in ms
     */
    public int getTimerValue() {
        return timerValue;
    }

    /**
     * Set the timer value for the Graph Item
     *
     * @param _timerValue The timer value for the Graph Item in ms
     */
    public void setTimerValue(int _timerValue) {
        this.timerValue = _timerValue;
    }

    /**
     * Return the unit group for the Graph Item
     *
     * @return the unit group for the Graph Item
     */
    public String getUnitGroup() {
        return unitGroup;
    }

    /**
     * Set the unit group for the Graph Item
     *
     * @param _unitGroup the unit group for the Graph Item
     */
    public void setUnitGroup(String _unitGroup) {
        this.unitGroup = _unitGroup;
    }

    public DSGraphItem getGraphItem() {
        return dsGraphItem;
    }

    public void setGraphItem(DSGraphItem graphItem) {
        this.dsGraphItem = graphItem;
    }

    /**
     * Calculate the key of the Graph Item by using the communication variable index and subindex
     *
     * @return the key of the Graph Item
     */
    public int getCombinedKey() {
        // removeVaraible in GraphItemType finds items by this key, so it depends on both index and
        // subIndex.
        return VariableHandler.calculateCombinedKey(index, subIndex);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GraphItem other = (GraphItem) obj;
        if (!Objects.equals(this.dependency, other.dependency)) {
            return false;
        }
        if (!Objects.equals(this.index, other.index)) {
            return false;
        }
        if (!Objects.equals(this.subIndex, other.subIndex)) {
            return false;
        }
        if (!Objects.equals(this.logTrigger, other.logTrigger)) {
            return false;
        }
        if (!Objects.equals(this.unitGroup, other.unitGroup)) {
            return false;
        }
        if (!Objects.equals(this.autoFitYAxis, other.autoFitYAxis)) {
            return false;
        }
        if (!Objects.equals(this.lineAttributeID, other.lineAttributeID)) {
            return false;
        }
        if (!Objects.equals(this.maxValue, other.maxValue)) {
            return false;
        }
        if (!Objects.equals(this.minValue, other.minValue)) {
            return false;
        }
        if (!Objects.equals(this.numberOfSamplesToRecord, other.numberOfSamplesToRecord)) {
            return false;
        }
        if (!Objects.equals(this.showYLabels, other.showYLabels)) {
            return false;
        }
        if (!Objects.equals(this.timerValue, other.timerValue)) {
            return false;
        }
        return Objects.equals(this.dsGraphItem, other.dsGraphItem);
    }

    @Override
    public GraphItem clone() {
        return new GraphItem(this);
    }

    @Override
    public boolean load() {
        if (dsGraphItem != null) {
            this.autoFitYAxis = dsGraphItem.getAutoFitYAxis();
            this.dependency = dsGraphItem.getDependency();
            // Integer.decode accepts decimal and 0x/# hex forms, so the string written by save()
            // must stay in one of those forms.
            this.index = Integer.decode(dsGraphItem.getIndex());
            this.lineAttributeID = dsGraphItem.getLineAttributeID();
            this.logTrigger = dsGraphItem.getLogTrigger();
            this.maxValue = dsGraphItem.getMaxValue();
            this.minValue = dsGraphItem.getMinValue();
            this.numberOfSamplesToRecord = dsGraphItem.getNumberOfSamplesToRecord();
            this.showYLabels = dsGraphItem.getShowYLabels();
            this.subIndex = Integer.decode(dsGraphItem.getSubIndex());
            this.timerValue = dsGraphItem.getTimerValue();
            this.unitGroup = dsGraphItem.getUnitGroup();

            // Map values are replaced by position in unitIDs. The stored strings must list units
            // in the same order that save() wrote them.
            loadInteger(dsGraphItem.getNumbersOfDecimals(), this.numberOfDecimals);
            loadFloat(dsGraphItem.getOffsets(), this.offset);
            loadFloat(dsGraphItem.getOffsets2(), this.offset2);
            loadFloat(dsGraphItem.getScales(), this.scale);
        }
        return (dsGraphItem != null);
    }

    @Override
    public DSBase save() {
        if (dsGraphItem == null) {
            dsGraphItem = new DSGraphItem();
        }

        dsGraphItem.setAutoFitYAxis(this.autoFitYAxis);
        dsGraphItem.setDependency(this.dependency);
        // Normalises unitGroup before it is written below. A "None" dependency forces "---", and
        // any other dependency turns "---" into "Area". dependency must not be null here.
        if (dependency.equalsIgnoreCase("None")) {
            setUnitGroup("---");
        } else if (!dependency.equalsIgnoreCase("None") && unitGroup.equals("---")) {
            setUnitGroup("Area");
        }
        dsGraphItem.setIndex(CommonUtils.convertToHexString(this.index, 2, true));
        dsGraphItem.setLineAttributeID(this.lineAttributeID);
        dsGraphItem.setLogTrigger(this.logTrigger);
        dsGraphItem.setMaxValue(this.maxValue);
        dsGraphItem.setMinValue(this.minValue);
        dsGraphItem.setNumberOfSamplesToRecord(this.numberOfSamplesToRecord);
        dsGraphItem.setNumbersOfDecimals(createString(this.numberOfDecimals));
        dsGraphItem.setOffsets(createFloatString(this.offset));
        dsGraphItem.setOffsets2(createFloatString(this.offset2));
        dsGraphItem.setScales(createFloatString(this.scale));
        dsGraphItem.setShowYLabels(this.showYLabels);
        // Written in the same hex form as index, and read back with Integer.decode in load().
        dsGraphItem.setSubIndex(CommonUtils.convertToHexString(this.subIndex, 2, true));
        dsGraphItem.setTimerValue(this.timerValue);
        dsGraphItem.setUnitGroup(this.unitGroup);
        return dsGraphItem;
    }

    /**
     * Splits on ';' and puts the i-th value under unitIDs[i]. With more values than unit IDs this
     * throws ArrayIndexOutOfBoundsException. With fewer, the remaining units keep their old
     * values. An empty string yields one empty token, and Integer.valueOf rejects it with
     * NumberFormatException.
     */
    private void loadInteger(String loadedStringValue, HashMap<Integer, Integer> map) {
        Integer noOfDecimals;
        int index = 0;
        for (String value : loadedStringValue.split(";")) {
            noOfDecimals = Integer.valueOf(value);
            map.put(unitIDs[index], noOfDecimals);
            index++;
        }
    }

    /**
     * Same positional rule as loadInteger. Float.valueOf parses each token, e.g. "1.0;2.5" gives
     * 1.0 and 2.5 for the first two unit IDs.
     */
    private void loadFloat(String loadedStringValue, HashMap<Integer, Float> map) {
        Float noOfDecimals;
        int index = 0;
        for (String value : loadedStringValue.split(";")) {
            noOfDecimals = Float.valueOf(value);
            map.put(unitIDs[index], noOfDecimals);
            index++;
        }
    }

    public HashMap<Integer, Float> getOffsets() {
        return offset;
    }

    public void setOffsets(HashMap<Integer, Float> offsets) {
        this.offset = offsets;
    }

    public HashMap<Integer, Float> getScales() {
        return scale;
    }

    public void setScales(HashMap<Integer, Float> scales) {
        this.scale = scales;
    }

    public HashMap<Integer, Integer> getNumberOfDecimals() {
        return numberOfDecimals;
    }

    public void setNumberOfDecimals(HashMap<Integer, Integer> numberOfDecimals) {
        this.numberOfDecimals = numberOfDecimals;
    }

    public HashMap<Integer, Float> getOffset2s() {
        return offset2;
    }

    public void setOffset2s(HashMap<Integer, Float> offset2s) {
        this.offset2 = offset2s;
    }

    public Float getNotDependentOffset() {
        // Returns the first value in iteration order. It is meaningful as a single value only when
        // all units hold the same one, as after setNotDependentOffset. An empty map throws
        // IndexOutOfBoundsException.
        return (new ArrayList<Float>(offset.values())).get(0);
    }

    /**
     * offset holds Float values, so the Float fillMap is chosen and the int is widened, e.g. 3 is
     * stored as 3.0.
     */
    public void setNotDependentOffset(int offsetValue) {
        fillMap(offset, offsetValue);
    }

    public Float getNotDependentOffset2() {
        return (new ArrayList<Float>(offset2.values())).get(0);
    }

    public void setNotDependentOffset2(int offset2Value) {
        fillMap(offset2, offset2Value);
    }

    public int getNotDependentNumberOfDecimals() {
        return (new ArrayList<Integer>(numberOfDecimals.values())).get(0);
    }

    public void setNotDependentNumberOfDecimals(int decimals) {
        // Accepts 0 to 10 inclusive. Any other value only shows a dialog and leaves the map
        // unchanged.
        if (decimals >= 0 && decimals <= 10) {
            fillMap(this.numberOfDecimals, decimals);
        } else {
            JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), "Number of Decimals need to be greater or equal to 0 and less or equal to 10!",
                    "Value constraint", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public float getNotDependentScale() {
        return (new ArrayList<Float>(scale.values())).get(0);
    }

    public void setNotDependentScale(float scaleValue) {
        fillMap(this.scale, scaleValue);
    }

    /**
     * Joins values in map iteration order with ';', e.g. {2, 3} gives "2;3". An empty map has no
     * ';', so lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    private String createString(HashMap<Integer, Integer> map) {
        String result = "";
        for (Integer s : map.values()) {
            result += s + ";";
        }
        return result.substring(0, result.lastIndexOf(';'));
    }

    /**
     * Uses Float.toString for each value, e.g. {0.0, 1.5} gives "0.0;1.5".
     */
    private String createFloatString(HashMap<Integer, Float> map) {
        String result = "";
        for (Float s : map.values()) {
            result += s + ";";
        }
        return result.substring(0, result.lastIndexOf(';'));
    }
}
