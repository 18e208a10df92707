package org.dorvavik.core.project.editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.openide.explorer.propertysheet.PropertyEnv;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.Macro;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;

/**
 * Class for displaying properties that needs to be rendered as a ComboBox.
 */
public class ComboBoxEditor extends BaseEditor {

    /**
     * Map holding Key-Value pair.
     * <p>
     * Key : String. It will be used as face Value for the ComboBox
     * Value : Object. Data
     */
    protected LinkedHashMap<String, Object> faceValueToValueMap;
    /**
     * Current value; starts null, so getAsText returns "" until a value matching an option is set.
     */
    protected Object value;

    /**
     * Constructs 'ComboBoxEditor'.
     */
    public ComboBoxEditor() {
        faceValueToValueMap = new LinkedHashMap<String, Object>();
    }

    /**
     * Constructs 'ComboBoxEditor' with list of objects.
     *
     * @param values List of objects.
     */
    public ComboBoxEditor(ArrayList<String> values) {
        this();
        setValues(values);
    }

    /**
     * Constructor accepting Key-Value pair which can be of
     * any type.
     *
     * @param faceValueToValueMap Key-Value pair.
     */
    public ComboBoxEditor(LinkedHashMap<String, Object> faceValueToValueMap) {
        // This constructor keeps the caller's map itself, so later setValues(list) or
        // setInputOptions calls clear and refill that same map.
        setValues(faceValueToValueMap);
    }

    /**
     * Put List of objects which can be of any type.
     *
     * @param faceValueToValueMap Key-Value pair.
     */
    public void setValues(LinkedHashMap<String, Object> faceValueToValueMap) {
        this.faceValueToValueMap = faceValueToValueMap;
    }

    /**
     * Put List of object which can be of any type.
     *
     * @param values List of objects.
     */
    public void setValues(ArrayList<String> values) {
        // Replaces every earlier option. Each string is both the face value and the value, so
        // duplicates collapse to a single option.
        faceValueToValueMap.clear();
        //faceValue and Value will be same for String
        for (String strValue : values) {
            faceValueToValueMap.put(strValue, strValue);
        }
    }

    /**
     * Returns the face value of the first entry, in insertion order, whose value equals the
     * current value. Returns "" when the map is empty or nothing matches.
     */
    @Override
    public String getAsText() {
        String valueText = "";
        if (faceValueToValueMap.size() > 0) {
            for (Map.Entry<String, Object> objectValueMap : faceValueToValueMap.entrySet()) {
                if (Objects.equals(objectValueMap.getValue(), value)) {
                    valueText = objectValueMap.getKey();
                    break;
                }
            }
        }
        return valueText;
    }

    @Override
    public void setAsText(String str) {
        // Text that is not a known face value is ignored and leaves the value unchanged.
        if (faceValueToValueMap.containsKey(str)) {
            Object optionValue = faceValueToValueMap.get(str);
            setValue(optionValue);
        }
    }

    @Override
    public String[] getTags() {
        return faceValueToValueMap.keySet().toArray(new String[0]);
    }

    @Override
    public void attachEnv(PropertyEnv env) {
        // Without a "DmPropertyBase" entry the options stay as they are. A "Static" source takes
        // the template's options; any other source asks the macro for its options, and a missing
        // macro keeps the current options.
        DmPropertyBase dmProperty = (DmPropertyBase) env.getFeatureDescriptor().getValue("DmPropertyBase");
        if (dmProperty != null) {
            DmPropertyDetails propertyDetails = dmProperty.getDmPropertyDetails();
            String inputSource = propertyDetails.getInputSource();
            if (inputSource.equals("Static")) {
                setInputOptions(propertyDetails.getAllDmInputOptions());
            } else {
                Macro macro = dmProperty.getMacro();
                if (macro != null) {
                    setInputOptions(macro.getDmInputOptions(getObjectLookup(env)));
                }
            }
        }
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object newValue) {
        // Equal values, including both null, fire no change event.
        if ((value != null && value.equals(newValue)) || (value == null && newValue == null)) {
            return;
        }
        value = newValue;
        firePropertyChange();
    }

    /**
     * Sets the input options for this editor.
     *
     * @param inputOptions Collection of Input Options.
     */
    public void setInputOptions(Collection<DmInputOption> inputOptions) {
        faceValueToValueMap.clear();
        for (DmInputOption dmInputOption : inputOptions) {
            // A repeated face value keeps its first position but takes the later value.
            faceValueToValueMap.put(dmInputOption.getFaceValue(), dmInputOption.getValue());
        }
    }
}
