/*
 * A find-usage result node for a single property that keeps the value seen at search time and
 * marks itself modified once the property changes. The constructor records the warning state,
 * attaches a listener to the property and computes the initial modified flag. On each property
 * event the flag is recomputed and the icon and label are refreshed. The label renders the
 * original value and, when modified, an arrow to the current value. freeMemory detaches the
 * listener and should be called when the node is discarded.
 */
package org.dorvavik.core.project.nodes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.UIManager;

import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.gui.findUsage.SelectAllPropertiesAction;
import org.dorvavik.core.gui.findUsage.data.PropertySearchResult;
import org.dorvavik.core.project.editor.VisibilityBitType;
import org.dorvavik.core.project.projektdata.PropertyHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public class PropertySearchDetailNode extends AbstractSearchDetailNode {

    protected Object originalValue;
    protected String originalDisplayValue;
    protected PropertyChangeListener propertyListener;

    public PropertySearchDetailNode(PropertySearchResult result, Children children) {
        super(result, children);
        if (result.getProperty() != null) {
            // Must be set before checkIsModified runs, since that method uses hasWarning to detect
            // a warning that has since been resolved.
            setHasWarning(result.getProperty().getWarningType() != BaseObject.WarningType.None);
        }
        addPropetyChangeListener();
        checkIsModified();
        type = "Property";
    }

    protected boolean checkIsModified() {
        // Objects.equals treats two nulls as equal, so a property that was and still is null
        // counts as unchanged.
        originalValue = getSearchResult().getOriginalValue();
        modified = !Objects.equals(originalValue, getSearchResult().getProperty().
                getFaceValue());
        // An unchanged value still counts as modified when the node had a warning and the property
        // now has none.
        if (!modified && hasWarning) {
            modified = (getSearchResult().getProperty().getWarningType() == BaseObject.WarningType.None);
        }
        if (modified) {
            // Once modified, the stored display string from search time is kept. For example, a
            // search that saw 5 keeps showing 5 as the original after the value becomes 7.
            originalDisplayValue = getSearchResult().getOriginalDisplayValue();
        } else {
            // While unchanged, the stored original display string is refreshed from the current
            // formatted value, so later formatting changes are picked up.
            getSearchResult().setOriginalDisplayValue(getObjectValueString(true));
            originalDisplayValue = getSearchResult().getOriginalDisplayValue();
        }
        return modified;
    }

    protected void addPropetyChangeListener() {
        propertyListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Recomputed on every event, but the tooltip text is set even when the value has
                // returned to its original; the display-name event carries placeholder old and new
                // values to force a repaint.
                modified = checkIsModified();
                setShortDescription(type + "-Value was changed after search!");
                fireIconChange();
                fireDisplayNameChange("old", "new");
            }
        };

        getSearchResult().getProperty().addPropertyChangeListener(propertyListener);
    }

    @Override
    public PropertySearchResult getSearchResult() {
        return (PropertySearchResult) super.getSearchResult();
    }

    @Override
    public Action[] getActions(boolean context) {
        if (getSearchResult().getProperty() != null) {
            // The shared default action is pointed at this property's name each time the menu is
            // built, so the most recently opened menu decides which properties it selects.
            SelectAllPropertiesAction.getDefault().
                    setPropertyName(getSearchResult().getProperty().
                    getName());
            return new Action[]{SelectAllPropertiesAction.getDefault()};
        }
        return new Action[]{};
    }

    @Override
    public String getName() {
        // Always used for comparation. So no displaying HTML tags here.
        String name = "type: " + getSearchResult().getProperty().getDisplayName() + ": " + getPropertyValue();
        return name;
    }

    @Override
    public String getHtmlDisplayName() {
        String htmlName = "";
        if (getSearchResult().getProperty() != null) {
            String themeName = getSearchResult().getThemeName();
            // The theme name for index -1 stands for "no theme" and is shown as empty.
            String noTheme = PropertyHandler.getThemeName(-1);
            if (themeName.equals(noTheme)) {
                themeName = "";
            }
            htmlName = "[" + type + "] " + themeName + ": <b>" + getSearchResult().getProperty().getDisplayName() + ":</b> "
                    + getPropertyValue();
        }
        return htmlName;
    }

    protected String getObjectValueString(boolean formated) {
        DmPropertyBase p;
        String valueString = null;
        p = getSearchResult().getProperty();
        if (p != null) {
            // A property with a warning shows its warning message instead of its value.
            if (p.getWarningType() == BaseObject.WarningType.None) {
                valueString = getValueString(p, formated);
            } else {
                valueString = p.getWarningDisplayMessage();
            }
        }
        return valueString;
    }

    private String getValueString(DmPropertyBase dmProperty, boolean formated) {
        String valueString = "";
        if (dmProperty != null) {
            Object propertyValue = dmProperty.getFaceValue();
            // Visibility bits are shown as the display name of the variable at their index and
            // sub-index, or as an empty string when no such variable exists.
            if (propertyValue instanceof VisibilityBitType) {
                VisibilityBitType visType = (VisibilityBitType) propertyValue;
                Variable var = dmProperty.getParentObject().getParentProject().
                        getCommManager().getVariableHandler().
                        getVariable(visType.getIndex(), visType.getSubIndex());
                if (var != null) {
                    valueString = var.getDisplayName();
                }
            } else if (dmProperty.getDataType().equals("Owner")) {

                // For the "Owner" data type, the raw value is an Integer that is resolved to the
                // owner's name through the project's communication manager.
                valueString = dmProperty.getParentObject().getParentProject().
                        getCommManager().getOwner(Integer.class.cast(dmProperty.getValue())).getName();

            } else if (propertyValue != null) {

                // Hex-styled fields and the listed identifier names are shown in hexadecimal; all
                // other non-null values use toString.
                if (dmProperty.getDataType().equals("HexField") || dmProperty.getName().equals("Index") | dmProperty.getName().equals("SubIndex") | dmProperty.getName().equals(
                        "CAN ID(0x)") | dmProperty.getName().equals("PGN") | dmProperty.getName().equals("COB ID") | dmProperty.getName().equals(
                        "Node ID") | dmProperty.getName().equals("COB-ID client -> server (rx)") | dmProperty.getName().equals("COB-ID client -> server (tx)") | dmProperty.getName().equals(
                        "COB-ID server -> client (rx)") | dmProperty.getName().equals("COB-ID server -> client (tx)") | dmProperty.getName().equals(
                        "ECU Variable Index") | dmProperty.getName().equals("ECU Variable SubIndex")) {
                    // Falls back to 0 when the raw value is not a Number, so the hex string is
                    // still produced.
                    Number hexValue = 0l;

                    if (dmProperty.getValue() instanceof Number) {
                        hexValue = (Number) dmProperty.getValue();
                    }

                    valueString = CommonUtils.convertToHexString(hexValue.longValue(), true);

                } else {
                    valueString = propertyValue.toString();
                }
            }
        }
        if (formated) {
            // Formatting runs even when no branch above produced a value.
            valueString = getDisplayString(valueString, 0);
        }
        return valueString;
    }

    @Override
    protected String getPropertyValue() {
        String stringValue = originalDisplayValue;
        if (modified) {
            // When modified, the label shows the original, an arrow and the current unformatted
            // value in the new-value colour.
            stringValue += "<b> " +
                    "<font color='#" + DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor("treeNodeNormalText"))
                    + "'>  => </font>" +
                    "<font color='#" + DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor("treeNodeNewColor"))
                    + "'>" + getObjectValueString(false) + "</font></b>";
        }
        return stringValue;
    }

    @Override
    protected Sheet createSheet() {
        return DmPropertyBase.createPropertySheet(getSearchResult().
                getProperty());
    }

    public void removeSheet() {
        // Replaces the property sheet with an empty one; addSheet rebuilds it from the property.
        setSheet(new Sheet());
    }

    public void addSheet() {
        setSheet(createSheet());
    }

    public void freeMemory() {
        // Without this, the property keeps a reference to this node through the listener.
        getSearchResult().getProperty().removePropertyChangeListener(propertyListener);
    }

}
