/*
 * DmLineAttribute keeps a line style (name, ID, thickness, a 16-entry on/off pattern, color and a
 * predefined flag) and mirrors it into a DSLineAttribute record. save() copies the fields into the
 * record, load() copies them back, and checkIsModified() compares the two sides. The pattern
 * travels as one string built from a 16-bit integer: entry 0 of the list maps to bit 15. The copy
 * constructor and clone() share the pattern list, color and record with their source instead of
 * building new ones.
 */
package org.dorvavik.core.project.types;

import java.awt.Color;
import java.util.ArrayList;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPrimitivProperty;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.IBaseObject;
import org.dorvavik.core.project.projekt.IDHandler;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.project.DSLineAttribute;
import org.dorvavik.utilities.CommonUtils;

/**
 * DmLineAttribute describes the style of a line: name, thickness, pattern and color.
 */
public class DmLineAttribute extends BaseObject implements AbstractPropertyType, IBaseObject {

    private String lineAttributeName;
    private int ID;                         //LineStyle id used to reference this line style
    private int lineThickness;
    private ArrayList<Boolean> linePattern;
    private Color lineColor;
    private boolean isPredefined;

    private DSLineAttribute dsLineAttribute;

    public DmLineAttribute(String lineAttributeName, IDHandler idHandler, int lineThickness, ArrayList<Boolean> linePattern, Color lineColor, boolean isPredefined) {
        super(ModifiedType.New );
        this.lineAttributeName = lineAttributeName;
        // The ID handler receives this object and hands back its ID. This must happen before
        // save() below, so that the record is written with the assigned ID.
        this.ID = idHandler.getAndSetUniqueID(this);
        this.lineThickness = lineThickness;
        this.linePattern = linePattern;
        this.lineColor = lineColor;
        this.isPredefined = isPredefined;
        this.dsLineAttribute = new DSLineAttribute();
        // Writes the new fields into the freshly created record straight away, so the record
        // matches the object from the start.
        save();
    }

    /**
     * Only the record is stored here; all other fields keep Java defaults until load() is called.
     */
    public DmLineAttribute(DSLineAttribute dsLineAtrribute) {
        this.dsLineAttribute = dsLineAtrribute;
    }

    /**
     * Reference fields are assigned, not copied, so changing the pattern list of a copy also
     * changes it in the source.
     */
    public DmLineAttribute(DmLineAttribute src) {
        this.lineAttributeName = src.lineAttributeName;
        this.ID = src.ID;
        this.lineThickness = src.lineThickness;
        this.linePattern = src.linePattern;
        this.lineColor = src.lineColor;
        this.isPredefined = src.isPredefined;
        this.dsLineAttribute = src.dsLineAttribute;
    }

    
    @Override
    public String getName() {
        // The display name comes from the ID, not from lineAttributeName; for example, ID 7 gives
        // "Line Attribute 7".
        return "Line Attribute " + ID;
    }


    @Override
    public int getTypeID() {
        return 511;
    }

    /**
     * setPredefined
     * True if predefined.
     *
     * @param value
     */
    public void setPredefined(boolean value) {
        this.isPredefined = value;
    }

    /**
     * getPredefined
     * True if predefined.
     *
     * @return
     */
    public boolean getPredefined() {
        return isPredefined;
    }

    /**
     * setLineColor
     * @param clr
     */
    public void setLIneColor(Color clr) {
        lineColor = clr;
    }

    /**
     * getLineColor
     * line color.
     *
     * @return
     */
    public Color getLineColor() {
        return lineColor;
    }

    /**
     * getID
     * ID of  line attribute.
     *
     * @return
     */
    @Override
    public int getID() {
        return ID;
    }

    /**
     * setID
     * ID of  line attribute.
     *
     * @param ID
     */
    @Override
    public void setID(int ID) {
        this.ID = ID;
    }

    /**
     * getLineAttributeName
     * Unique name of the line attribute.
     *
     * @return
     */
    public String getLineAttributeName() {
        return lineAttributeName;
    }

    /**
     * setLineAttributeName
     * Set a unique (to the project) name for this attribute..
     *
     * @param lineAttributeName
     */
    public void setLineAttributeName(String lineAttributeName) {
        this.lineAttributeName = lineAttributeName;
    }

    /**
     * getLinePattern
     * pattern is 16 bits long
     *
     * @return
     */
    public ArrayList<Boolean> getLinePattern() {
        return linePattern;
    }

    /**
     * setLinePattern
     * Line pattern of the line style. 16 bits
     *
     * @param linePattern
     */
    public void setLinePattern(ArrayList<Boolean> linePattern) {
        this.linePattern = linePattern;
    }

    /**
     * getLineThickness
     * Line Thickness.
     *
     * @return
     */
    public int getLineThickness() {
        return lineThickness;
    }

    /**
     * setLineThickness
     * Line Thickness.
     *
     * @param lineThickness
     */
    public void setLineThickness(int lineThickness) {
        this.lineThickness = lineThickness;
    }

    /**
     * Packs the pattern into an int, most significant bit first, and formats it with
     * CommonUtils.toHexString. For example, with only entries 0 and 15 true the value is 32768 + 1
     * = 32769. The list must hold at least 16 entries, otherwise get() throws
     * IndexOutOfBoundsException.
     */
    private String getLinePatternString() {
        String sPattern = "";
        int iPattern = 0;

        for (int i = 15; i >= 0; i--) {
            // Maps bit i to list index 15 - i, so i = 15 reads entry 0 and i = 0 reads entry 15.
            if (linePattern.get(-i + 15)) {
                int v = 1 << i;
                iPattern += v;
            }
        }
        sPattern = CommonUtils.toHexString(iPattern);
        return sPattern;
    }

    @Override
    public DmLineAttribute clone() {
        DmLineAttribute other = new DmLineAttribute(this);
        return other;
    }

    @Override
    public boolean equals(Object other) {
        boolean isEqual = false;
        if( other != null && other instanceof DmLineAttribute ) {
            DmLineAttribute otherLineAttribute = (DmLineAttribute)other;
            // Equality compares ID, name, color, pattern and thickness only; isPredefined and the
            // backing record are not compared.
            isEqual = this.ID == otherLineAttribute.ID
                    && this.lineAttributeName.equals(otherLineAttribute.lineAttributeName)
                    && this.lineColor.equals(otherLineAttribute.lineColor)
                    && this.linePattern.equals(otherLineAttribute.linePattern)
                    && this.lineThickness == otherLineAttribute.lineThickness;
        }
        return isEqual;
    }
    
    @Override
    public boolean checkIsModified() {
        // Any field that differs from its stored counterpart marks the object as modified. The
        // patterns are compared as numbers after Integer.decode, not as strings, so two strings
        // with the same numeric value count as unchanged.
        boolean isModified = this.ID != this.dsLineAttribute.getId()
                || this.lineThickness != this.dsLineAttribute.getLineWidth()
                || this.isPredefined != this.dsLineAttribute.getPredefined()
                || !this.lineAttributeName.equals(this.dsLineAttribute.getName())
                || !this.lineColor.equals(DmPropertyBase.getPrimitiveValue(this.dsLineAttribute.getColor(), "Color"))
                || Integer.decode(getLinePatternString()).compareTo(Integer.decode(this.dsLineAttribute.getLinePattern())) != 0;
        setModified(isModified);
        return isModified;
    }

    @Override
    public String toString() {
        return lineAttributeName;
    }

    @Override
    public boolean load() {

        boolean loadOK = true;

        // With no record, every field is left as it was and the method still reports success.
        if (this.dsLineAttribute != null) {
            this.ID = this.dsLineAttribute.getId();
            this.isPredefined = this.dsLineAttribute.getPredefined();
            this.lineAttributeName = this.dsLineAttribute.getName();
            this.lineColor = (Color) DmPropertyBase.getPrimitiveValue(this.dsLineAttribute.getColor(), "Color");
            this.lineThickness = this.dsLineAttribute.getLineWidth();
            // Integer.decode accepts decimal, "0x"/"#" hexadecimal or leading-zero octal text.
            int pattern = Integer.decode(this.dsLineAttribute.getLinePattern());
            this.linePattern = new ArrayList();
            // Rebuilds the 16 entries from bit 15 down to bit 0, the reverse of
            // getLinePatternString. For example, 0x8001 sets entries 0 and 15 to true and the rest
            // to false. Bits above 15 are ignored.
            for (int i = 15; i >= 0; i--) {
                this.linePattern.add((pattern & (1 << i)) != 0);
            }
        }

        return loadOK;
    }

    @Override
    public DSBase save() {

        // Without a record nothing is written and null is returned.
        if (this.dsLineAttribute != null) {
            this.dsLineAttribute.setId(this.ID);
            this.dsLineAttribute.setName(this.lineAttributeName);
            this.dsLineAttribute.setColor(DmPrimitivProperty.getPrimitiveStringValue(this.lineColor, "Color"));
            this.dsLineAttribute.setLineWidth(this.lineThickness);
            this.dsLineAttribute.setPredefined(this.getPredefined());
            this.dsLineAttribute.setLinePattern(this.getLinePatternString());

        }
        return this.dsLineAttribute;
    }

}
