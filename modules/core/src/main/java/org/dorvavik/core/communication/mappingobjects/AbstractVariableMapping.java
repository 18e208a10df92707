/*
 * Places one variable inside a message mapping: its start byte and bit or its delimiter slot, its
 * bit length and mask, scale, shift and offsets, its signedness, and an optional constant used in
 * place of a variable. Public setters route through setValue. When not loading and the value
 * really changes, setValue refreshes the parent's old-mapping list, records an undo edit unless
 * undo/redo is running, and fires a children-changed event on the parent. Bit numbers come from
 * startByte/startBit through the parent's calcNumberOfBits and endianness, or from delimiterCount
 * in delimiter mode. save and load copy the fields to and from a DSVariableMapping per protocol,
 * and checkIsModified compares the live fields against that object.
 */
package org.dorvavik.core.communication.mappingobjects;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Objects;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.project.undoredo.VariableMappingEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.objects.communication.DSVariableMapping;
import org.dorvavik.utilities.CommonUtils;

/**
 *
 * This class is the mapping of a variable to a package or mapping object.
 *
 */
public final class AbstractVariableMapping extends AbstractCommunicationObject implements Comparable<AbstractVariableMapping>, Cloneable {

    /**
     * getBackroundColor returns this instead of the configured background while hasError is set.
     */
    public static final Color ERROR_BACKGROUND_COLOR = new Color(255, 0, 0, 90);
    /**
     * Shared by all instances. The data-store constructor and init pre-increment it, so the first
     * id handed out is 1. The copy constructor reuses the source's id instead of drawing a new
     * one.
     */
    private static int IDCOUNTER = 0;
    /**
     * One-based byte and bit pair, both 1 after init. The parent's calcNumberOfBits turns the pair
     * into a bit number, which getLsb reports.
     */
    private int startByte;
    private int startBit;
    /**
     * Stored bit length. getLength reports 8 instead whenever the parent is delimiter based, so
     * read this field directly only where the raw value is meant.
     */
    private int length;
    private boolean isConstant;
    private long constantValue;
    private long mask;
    private float offSet;
    private float offSet2;
    private int shiftXBits;
    private float scale;
    /**
     * One-based delimiter slot. It is saved as delimiterCount - 1 and restored with + 1, and slot
     * d covers bits (d-1)*8+1 to d*8.
     */
    private int delimiterCount;
    /**
     * Constants are named "Const_" plus their length, and setLength renames them when the length
     * changes.
     */
    private String constantName;
    private boolean forwardDontCare;
    private boolean signed;
    /**
     * Raised when a length-based mapping uses fewer or more bits than the variable's own maximum
     * length (see isVariableFullMapped).
     */
    private boolean showAttention;

    /**
     * Picks the initial signed flag for a variable about to be mapped into mapObject, before any
     * mapping instance exists. A null or dummy variable, or one from the "Constants" group, gives
     * false. Under CANopen the result stays true. Otherwise it follows the variable's own flag,
     * except that J1939 length-based mappings are forced unsigned: a signed variable mapped there
     * gives false. mapObject is dereferenced for every other variable, so it must not be null.
     */
    public static boolean getDefaultSignedValue(Variable variable, AbstractMappingObject mapObject) {
        boolean isSigned = true;
        if (variable != null && !variable.isDummyVariable() && !variable.getGroupName().equals("Constants")) {
            if (mapObject.getProtocolType() != IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN) {
                if (variable != null) {
                    isSigned = variable.isSigned();
                }
                if (mapObject.getProtocolType() == IProtocolHandler.ProtocolType.PROTOCOL_J1939 && mapObject.isLengthBasedMapping()) {
                    isSigned = false;
                }
            }
        } else {
            isSigned = false;
        }
        return isSigned;
    }
    private Color backgroundColor = Color.WHITE;
    private boolean hasError = false;
    private Color foregroundColor = Color.BLACK;
    private int id;
    private Variable variable;   //the referenced variable
    /**
     * Remembers the variable given to init so that setIsConstant(false) can reattach it after
     * constant mode set variable to null.
     */
    private Variable lastUsedVariable;
    /**
     * Parent mapping. getLength, the bit-position methods, save, load and setValue all dereference
     * it, so it is set before anything else in each constructor.
     */
    private AbstractMappingObject mapObject;
    /**
     * Persistence counterpart that save writes and load and checkIsModified read.
     */
    private DSVariableMapping dsVariableMapping;

    /**
     *
     * Creates a ne mapping object which contains the pinter to the parent, pos
     * and mapping information.
     *
     * @param mapObject variable mapping parent mapping object
     * @param dsVariableMapping stored mapping data, or null for a new one
     */
    public AbstractVariableMapping(AbstractMappingObject mapObject, DSVariableMapping dsVariableMapping) {
        super(mapObject.getParentProject(), null, null);
        setMapObject(mapObject);
        if (dsVariableMapping != null) {
            this.dsVariableMapping = dsVariableMapping;
        } else {
            this.dsVariableMapping = new DSVariableMapping();
        }

        this.id = ++IDCOUNTER;
        setLoading(false);
    }

    /**
     *
     * Creates a ne mapping object with the given values.
     *
     * @param mappingObject variable mapping parent mapping object
     * @param variable variables which sould be mapped
     * @param index not used
     */
    public AbstractVariableMapping(AbstractMappingObject mappingObject, Variable variable, int index) {
        super(mappingObject.getParentProject(), null, null);
        // The parent must be set before init, because init's constant setup and default-signed
        // check both go through mapObject.
        setMapObject(mappingObject);
        init(variable);
        // save runs before setModified(New) because save ends by marking the object as unmodified.
        // Reversing the two lines would lose the New state.
        save();
        setModified(BaseObject.ModifiedType.New);
        setLoading(false);
    }

    /**
     * Shallow copy that keeps the same id and shares the variable, parent, tree node and the very
     * same DSVariableMapping instance. Calling save on the clone therefore rewrites the source's
     * data object.
     */
    public AbstractVariableMapping(AbstractVariableMapping other) {
        super(other);

        this.backgroundColor = other.backgroundColor;
        this.foregroundColor = other.foregroundColor;
        this.hasError = other.hasError;
        this.showAttention = other.showAttention;
        this.isConstant = other.isConstant;
        this.constantValue = other.constantValue;
        this.constantName = other.constantName;
        this.delimiterCount = other.delimiterCount;
        this.id = other.id;
        this.length = other.length;
        this.mask = other.mask;
        this.offSet = other.offSet;
        this.offSet2 = other.offSet2;
        this.scale = other.scale;
        this.shiftXBits = other.shiftXBits;
        this.signed = other.signed;
        this.startBit = other.startBit;
        this.startByte = other.startByte;
        this.variable = other.variable;
        this.lastUsedVariable = other.lastUsedVariable;
        this.forwardDontCare = other.forwardDontCare;
        this.treeNode = other.treeNode;
        this.mapObject = other.mapObject;
        this.dsVariableMapping = other.dsVariableMapping;

        this.setLoading(false);
    }

    /**
     * Fills defaults for a freshly mapped variable: start at byte 1, bit 1, delimiter slot 1, the
     * variable's full length, and neutral calculation values (scale 1, no shift, zero offsets).
     * Integer variables get a full mask and become constants when their group is "Constants".
     * Non-integer variables get mask 0.
     */
    private void init(Variable variableToSet) {
        this.id = ++IDCOUNTER;
        this.variable = variableToSet;
        this.lastUsedVariable = variableToSet;
        this.startByte = 1;
        this.startBit = 1;

        this.delimiterCount = 1;
        this.length = variableToSet.getMaxLength();
        this.constantValue = 0;
        this.constantName = "";
        this.offSet = 0f;
        this.offSet2 = 0f;
        this.shiftXBits = 0;
        this.scale = 1f;
        if (variableToSet.isInteger()) {
            this.mask = CommonUtils.getMaxValue(this.length);
            this.isConstant = variableToSet.getGroupName().equals("Constants");
            if (isConstant) {
                setConstValues();
            }
        } else {
            this.mask = 0;
        }

        // Passes true as a new mapping, so J1939 length-based mappings start unsigned.
        this.signed = getDefaultSignedValue(true);
        // This evaluates to false here: in length mode the length was just set to the variable's
        // max length, and in delimiter mode the check is skipped.
        this.showAttention = !isVariableFullMapped();
        this.forwardDontCare = false;
    }

    /**
     * Left empty because ids come from IDCOUNTER in the constructors rather than from the base
     * class.
     */
    @Override
    protected void generateUniqueID() {
    }

    /**
     * Byte and bit joined by a colon, e.g. start byte 2, bit 5 gives "2:5".
     */
    public String getKey() {
        return startByte + ":" + startBit;
    }

    public int getBytePos() {
        return startByte;
    }

    public int getBitPos() {
        return startBit;
    }

    /**
     * Returns 0 for constants and for mappings without a variable. save writes it as hex text and
     * load resolves the variable from it.
     */
    public int getIndex() {
        int index = 0;
        if (variable != null && !isConstant) {
            index = variable.getIndex();
        }
        return index;
    }

    public int getSubIndex() {
        int subIndex = 0;
        if (variable != null && !isConstant) {
            subIndex = variable.getSubIndex();
        }
        return subIndex;
    }

    public boolean getIsConstant() {
        return isConstant;
    }

    public long getConstantvalue() {
        return constantValue;
    }

    public String getConstantName() {
        return constantName;
    }

    public long getMask() {
        return mask;
    }

    public float getOffset1() {
        return offSet;
    }

    public float getOffset2() {
        return offSet2;
    }

    public int getShiftXBits() {
        return shiftXBits;
    }

    public float getScale() {
        return scale;
    }

    public boolean getShowAttention() {
        return showAttention;
    }

    public boolean getForwardDontCare() {
        return forwardDontCare;
    }

    public AbstractMappingObject getMappingObject() {
        return mapObject;
    }

    /**
     * Precedence is constant name, then the variable's name, then the name kept in the data
     * object, then "UNKNOWN". The stored name only applies when no variable could be resolved.
     */
    public String getVariableName() {

        String name = "UNKNOWN";
        if (isConstant) {
            name = getConstantName();
        } else if (variable != null) {
            name = variable.getName();
        } else if (dsVariableMapping != null && dsVariableMapping.getName() != null) {
            name = dsVariableMapping.getName();
        }

        return name;
    }

    public String getGroupName() {
        String group = "";
        if (variable != null) {
            group = variable.getGroupName();
        }
        return group;
    }

    public int getDelimiterPosition() {
        return delimiterCount;
    }

    /**
     * Delimiter-based parents always see 8 bits here, whatever the stored length.
     */
    public int getLength() {
        int len = length;
        if (mapObject.isDelimiterBasedMapping()) {
            len = 8;
        }
        return len;
    }

    /**
     * Constants and mappings without a group report 64 bits. Otherwise the limit is the variable's
     * own max length.
     */
    public int getMaxLength() {
        int maxLength = 1;
        if (getGroupName().isEmpty() || getGroupName().equals("Constants")) {
            maxLength = 64;
        } else {
            Variable var = variable;
            maxLength = var.getMaxLength();
        }
        return maxLength;
    }

    @Override
    public BaseObject getParent() {
        return getMappingObject();
    }

    public DSVariableMapping getDSObject() {
        return dsVariableMapping;
    }

    /**
     * Byte is set before bit, each through its own setValue call, so a move can produce two undo
     * edits and two change events.
     */
    public void setStartByteBitPos(int startBytePos, int startBitPos) {
        setStartByte(startBytePos);
        setStartBit(startBitPos);
    }

    public void setStartByte(int newStartByte) {
        setValue(VariableMappingValue.StartByte, newStartByte);
    }

    public void setStartBit(int newStartBit) {
        setValue(VariableMappingValue.StartBit, newStartBit);
    }

    public void setMask(long mask) {
        setValue(VariableMappingValue.Mask, mask);
    }

    public void setOffset1(float offSet) {
        setValue(VariableMappingValue.Offset1, offSet);
    }

    public void setOffset2(float offSet) {
        setValue(VariableMappingValue.Offset2, offSet);
    }

    public void setShiftXBits(int shiftXBits) {
        setValue(VariableMappingValue.ShiftXBits, shiftXBits);
    }

    public void setScale(float scale) {
        setValue(VariableMappingValue.Scale, scale);
    }

    public void setSigned(boolean signed) {
        setValue(VariableMappingValue.Signed, signed);
    }

    public boolean getSigned() {
        return signed;
    }

    public void setShowAttention(boolean showAttention) {
        this.showAttention = showAttention;
    }

    public void setConstantValue(long constantValue) {
        setValue(VariableMappingValue.ConstValue, constantValue);
    }

    public void setForwardDontCare(boolean value) {
        setValue(VariableMappingValue.ForwardDontCare, value);
    }

    /**
     * Turning constant mode on resets scale, shift and offsets, names the constant
     * "Const_<length>" and detaches the variable. Turning it off clears value and name and
     * reattaches lastUsedVariable. Each step goes through setValue, so one toggle records several
     * undo edits.
     */
    public void setIsConstant(boolean isConstant) {
        setValue(VariableMappingValue.IsCosntant, isConstant);

        if (isConstant) {
            setConstValues();
            setVariable(null);
        } else {
            setConstantValue(0L);
            setConstantName("");
            setVariable(lastUsedVariable);
        }

    }

    private void setConstValues() {
        setConstCalcValues();
        setConstantName("Const_" + getLength());
    }

    public void setConstantName(String constantName) {
        setValue(VariableMappingValue.ConstName, constantName);
    }

    /**
     * Unless forced, a non-null variable also resets the length to its max length and then sets
     * the mask to a full mask for integers or 0 otherwise. The explicit mask replaces whatever
     * setLength's updateMask chose. Forcing keeps the current length and mask.
     */
    public void setVariable(Variable variable, boolean forceSetVariable) {
        setVariable(variable);
        if (!forceSetVariable && variable != null) {
            boolean isIntegerVar = variable.isInteger();
            setLength(variable.getMaxLength());
            if (isIntegerVar) {
                setMask(CommonUtils.getMaxValue(variable.getMaxLength()));
            } else {
                setMask(0);
            }
        }
    }

    /**
     * This method sets the varibale the mapping object will be pointed to.
     *
     * @param variable variable which should be set.
     */
    private void setVariable(Variable variable) {
        setValue(VariableMappingValue.Variable, variable);
    }

    public void setDelimiterPosition(int delimiterPosition) {
        setValue(VariableMappingValue.DelimiterCount, delimiterPosition);
    }

    /**
     * The old length is captured before setValue overwrites it, because updateMask needs both
     * lengths to decide how to carry the mask over.
     */
    public void setLength(int newLength) {
        int oldLength = length;
        setValue(VariableMappingValue.Length, newLength);
        if (isConstant) {
            setConstantName("Const_" + newLength);
        }

        updateMask(oldLength, newLength);
    }

    /**
     *
     * Sets the length without fire or undo handling.
     *
     * @param newLength
     */
    public void setLengthForConversion(int newLength) {
        // Writes the field directly, so no undo edit, change event, constant rename or mask update
        // happens.
        this.length = newLength;
    }

    public void setMapObject(AbstractMappingObject mapObject) {
        this.mapObject = mapObject;
    }

    /**
     * Only reaches the fallbacks when getVariableName returns null, e.g. a constant whose name is
     * null.
     */
    @Override
    public String getName() {
        String name = getVariableName();
        if (name == null) {
            if (isConstant == false) {
                if (dsVariableMapping != null && dsVariableMapping.getName() != null) {
                    name = dsVariableMapping.getName();
                } else {
                    name = "UNKNOWN";
                }
            } else {
                name = getConstantName();
            }
        }

        return name;
    }

    @Override
    public String getDisplayName() {
        return super.getDisplayName();
    }

    @Override
    public AbstractVariableMapping clone() {
        return new AbstractVariableMapping(this);
    }

    /**
     * Let F(n) be CommonUtils.getMaxValue(n), the full mask for n bits. For integer mappings a
     * mask equal to F(old) becomes F(new), a zero mask stays zero, and a mask larger than F(new)
     * is cut to F(new). Any other partial mask is kept as is. Non-integer variables always end
     * with mask 0. A null variable counts as integer.
     */
    private void updateMask(int oldLength, int newLength) {
        long oldFullMask = CommonUtils.getMaxValue(oldLength);
        long oldMask = getMask();
        long newFullMask = CommonUtils.getMaxValue(newLength);
        long newMask = oldMask;
        boolean isInteger = true;
        if (variable != null) {
            isInteger = variable.isInteger();
        }

        if (isInteger) {
            //Switch to new full mask
            if (oldMask == oldFullMask) {
                newMask = newFullMask;
            } //Switch to empty mask
            else if (oldMask == 0) {
                newMask = 0;
            } //Set new min mask
            else if (newFullMask < oldMask) {
                newMask = newFullMask;
            }
        } else {
            newMask = 0;
        }

        setMask(newMask);
    }

    /**
     *
     * @return the total packet length of this variable mapping in bits corresponding to the protocol
     */
    public int getTotalPacketlength() {
        // Asks the parent's protocol for its maximum mapping length, passing false.
        return mapObject.getProtocol().getMaxMappingLength(false);
    }

    /**
     *
     * @return the start bit position with the start mapping in the correct bit
     * order.
     */
    public int getStartBitPos() {
        // For length-based mappings this is the lower-numbered end: lsb in little endian, and msb
        // in big endian, where msb lies below lsb.
        return getStartBitPos(mapObject.isLittleEndian());
    }

    public int getStartBitPos(boolean littleEndian) {
        int startPos = 0;
        if (mapObject.isLittleEndian()) {
            startPos = getLsb();
        } else {
            startPos = getMsb();
        }

        return startPos;
    }

    /**
     * Little endian ends at the msb, e.g. lsb 9 with length 8 ends at 16. Big endian ends at the
     * lsb. Delimiter slot 3 ends at bit 24, and any other mapping type yields -1.
     */
    public int getEndBitPos() {
        int endPos = 0;
        switch (mapObject.getMappingType()) {
            case Little_Endian:
                endPos = getMsb();
                break;
            case Big_Endian:
                endPos = getLsb();
                break;
            case Delimiter:
                endPos = (getDelimiterPosition() * 8);
                break;
            default:
                endPos = -1;
                break;
        }
        return endPos;
    }

    /**
     * Takes the lower-numbered start position. Big endian stores the byte/bit of its lsb, which
     * sits length-1 bits higher, so that offset is added first: start 1 with length 8 is converted
     * from bit 8. Positions of 0 or below, or ones getByteBitPos rejects, change nothing and
     * return false. In delimiter mode only the byte part is kept, as the slot.
     */
    public final boolean setStartBitPos(int newStartBitPosition) {
        boolean newValueOK = false;
        ByteBit byteBitPos = new ByteBit();
        if (newStartBitPosition > 0) {
            if (!mapObject.isLittleEndian()) {
                newStartBitPosition += getLength() - 1;
            }
            newValueOK = AbstractMappingObject.getByteBitPos(byteBitPos, newStartBitPosition, mapObject.getMappingType());
        }

        if (newValueOK) {
            if (mapObject.isDelimiterBasedMapping()) {
                setDelimiterPosition(byteBitPos.getBytePos());
            } else {
                setStartByteBitPos(byteBitPos.getBytePos(), byteBitPos.getBitPos());
            }
        }
        return newValueOK;
    }

    /**
     * @return the variable
     */
    public Variable getVariable() {
        return variable;
    }

    /**
     *
     * @param bitNumber the bit number which should be checked
     * @return true if the variable mapping contains the entered bit number.
     */
    public boolean containsBitNumber(int bitNumber) {
        // Inclusive range. For length-based mappings startPos never exceeds endPos, e.g. little
        // endian lsb 9 with length 8 contains bits 9 to 16.
        int startPos = 0;
        int endPos = 0;
        if (getMappingObject().isLittleEndian()) {
            startPos = getLsb();
            endPos = getMsb();
        } else {
            startPos = getMsb();
            endPos = getLsb();
        }

        return (bitNumber >= startPos) && (bitNumber <= endPos);
    }

    /**
     * Little endian counts up from the lsb (lsb+len-1), big endian counts down (lsb-len+1).
     * Delimiter mode overrides both with the slot's last bit, and without a parent the result is
     * 0.
     */
    public int getMsb() {
        int msb = 0;
        if (mapObject != null) {
            if (mapObject.isLittleEndian()) {
                msb = getLsb() + getLength() - 1;
            } else {
                msb = getLsb() - getLength() + 1;
            }

            if (mapObject.isDelimiterBasedMapping()) {
                msb = getDelimiterPosition() * 8;
            }
        }
        return msb;
    }

    /**
     * In delimiter mode the slot's first bit wins, e.g. slot 2 gives (2-1)*8+1 = 9. Otherwise the
     * parent converts startByte/startBit with its own endianness.
     */
    public int getLsb() {
        int lsb = 0;
        if (mapObject != null) {
            lsb = mapObject.calcNumberOfBits(getStartByte(), getStartBit(), mapObject.isLittleEndian());
            if (mapObject.isDelimiterBasedMapping()) {
                lsb = (getDelimiterPosition() - 1) * 8 + 1;
            }
        }
        return lsb;
    }

    /**
     * Same as getLsb(), but the caller chooses the bit order passed to calcNumberOfBits.
     */
    public int getLsb(boolean littleEndian) {
        int lsb = 0;
        if (mapObject != null) {
            lsb = mapObject.calcNumberOfBits(getStartByte(), getStartBit(), littleEndian);
            if (mapObject.isDelimiterBasedMapping()) {
                lsb = (getDelimiterPosition() - 1) * 8 + 1;
            }
        }
        return lsb;
    }

    /**
     * Converts the lsb into the start position that setStartBitPos expects. In big endian, length
     * 8 with lsb 16 gives start 9, and setStartBitPos adds 7 back to address bit 16.
     */
    public boolean setLsb(int numberOfBits) {
        boolean returnValue = false;
        if (mapObject != null) {
            returnValue = true;
            boolean isLittleEndian = mapObject.isLittleEndian();
            if (isLittleEndian) {
                returnValue = setStartBitPos(numberOfBits);
            } else {
                returnValue = setStartBitPos(numberOfBits - (getLength() - 1));
            }
        }
        return returnValue;
    }

    /**
     * Mirror of setLsb: in little endian the msb lies length-1 above the start, while in big
     * endian the msb is the start itself.
     */
    public boolean setMsb(int numberOfBits) {
        boolean returnValue = false;
        if (mapObject != null) {
            returnValue = true;
            boolean isLittleEndian = mapObject.isLittleEndian();
            if (isLittleEndian) {
                returnValue = setStartBitPos(numberOfBits - (getLength() - 1));
            } else {
                returnValue = setStartBitPos(numberOfBits);
            }
        }
        return returnValue;
    }

    /**
     * Shifts by movedBy without clamping, so a move past bit 1 is simply rejected by
     * setStartBitPos.
     */
    public boolean moveStartPos(int movedBy) {
        boolean returnValue = false;
        if (mapObject != null) {
            int startPos = getStartBitPos();
            startPos += movedBy;
            returnValue = setStartBitPos(startPos);
        }
        return returnValue;
    }

    /**
     *
     * Moves this varible mapping by the given amount
     *
     * @param movedBy amount how much this mapping should be shifted.
     * @return returns how many bits the allocation where actually moved
     */
    public int movePos(int movedBy) {
        int movedBits = movedBy;
        if (mapObject != null) {
            int startPos = getStartBitPos();
            startPos += movedBy;

            //If the startPos was moved before the minimum possible length limit it to 1
            if (startPos < 1) {
                movedBits = (1 - (startPos - movedBy));
                startPos = 1;
            } //Else if the end of the mapping is exceeds the max packet the limit it against the max packet
            else if (getEndBitPos() + movedBy > getMappingObject().getMaxPacketLength()) {
                movedBits = (getMappingObject().getMaxPacketLength() - getMsb());
                startPos = getMappingObject().getMaxPacketLength() - (this.getLength() - 1);
            }

            setStartBitPos(startPos);
        }
        return movedBits;
    }

    /**
     * Get the background color.
     *
     * @return the background color.
     */
    public Color getBackroundColor() {
        // An error state overrides the configured color without changing it, so clearing hasError
        // restores the earlier background.
        if (hasError) {
            return ERROR_BACKGROUND_COLOR;
        }
        return backgroundColor;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public boolean getHasError() {
        return hasError;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public int getStartBit() {
        return this.startBit;
    }

    public int getStartByte() {
        return this.startByte;
    }

    /**
     * Orders by start bit position only, so two mappings starting at the same bit compare as 0
     * even if everything else differs.
     */
    @Override
    public int compareTo(AbstractVariableMapping compareVarMap) {
        if (this.getStartBitPos() < compareVarMap.getStartBitPos()) {
            return -1;
        } else if (this.getStartBitPos() > compareVarMap.getStartBitPos()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getID() {
        return this.id;
    }

    @Override
    public int getTypeID() {
        return 505;
    }

    /**
     * True for delimiter mode, constants, missing variables and a missing parent. It is false only
     * for a length-based mapping whose length differs from the variable's max length.
     */
    public final boolean isVariableFullMapped() {
        boolean isFullMapped = true;

        boolean isLengthBased = false;
        if (getMappingObject() != null) {
            isLengthBased = !getMappingObject().isDelimiterBasedMapping();
        }
        if (isLengthBased && !isConstant && variable != null) {
            int originalLength = variable.getMaxLength();
            if (this.getLength() != originalLength) {
                isFullMapped = false;
            }
        }
        return isFullMapped;
    }

    /**
     * Returns null when the variable is fully mapped. Otherwise it returns an HTML snippet
     * comparing the mapped and original bit lengths.
     */
    public String getAttentionMessage() {
        String attentionMessage = null;
        if (!isVariableFullMapped()) {
            attentionMessage = "<html><PRE><b>Attention: </b><br>"
                    + "Mapped length   : " + this.getLength() + " bit<br>"
                    + "Original length : " + getOriginalLength() + " bit</PRE></html>";
        }
        return attentionMessage;
    }

    /**
     * Returns 0 in delimiter mode, for constants and without a variable. Unlike
     * isVariableFullMapped, it requires a parent.
     */
    public int getOriginalLength() {
        int originalLength = 0;

        boolean isLengthBased = !getMappingObject().isDelimiterBasedMapping();
        if (isLengthBased && !isConstant && variable != null) {
            originalLength = variable.getMaxLength();
        }
        return originalLength;
    }

    /**
     * Compares placement, length, constant value, index/subindex and calculation settings.
     * Constant name, forwardDontCare and the variable reference itself are not compared, so two
     * variables with equal index and subindex count as equal.
     */
    public boolean equalsVCM(AbstractVariableMapping newVarMapping) {
        boolean isEqual = true;
        if (this.getStartBitPos() != newVarMapping.getStartBitPos()
                || this.getLength() != newVarMapping.getLength()
                || this.getIsConstant() != newVarMapping.getIsConstant()
                || this.getConstantvalue() != newVarMapping.getConstantvalue()
                || this.getDelimiterPosition() != newVarMapping.getDelimiterPosition()
                || this.getIndex() != newVarMapping.getIndex()
                || this.getSubIndex() != newVarMapping.getSubIndex()
                || this.getOffset1() != newVarMapping.getOffset1()
                || this.getOffset2() != newVarMapping.getOffset2()
                || this.getScale() != newVarMapping.getScale()
                || this.getShiftXBits() != newVarMapping.getShiftXBits()
                || this.getMask() != newVarMapping.getMask()
                || this.getSigned() != newVarMapping.getSigned()) {
            isEqual = false;
        }
        return isEqual;
    }

    public String getVariableDataTypeName() {
        Variable var = variable;
        String varTypeName = "";
        if (var != null) {
            varTypeName = var.getDatatTypeName();
        }

        return varTypeName;
    }

    /**
     * Does nothing without a variable. It resets the mapping to the variable's full length with a
     * full mask and neutral scale, shift and offsets. The explicit setMask replaces the mask that
     * setLength derived.
     */
    public void convertToLength(int byteBitPos) {
        if (this.variable != null) {
            this.setStartBitPos(byteBitPos);
            this.setLength(this.variable.getMaxLength());
            this.setMask(CommonUtils.getMaxValue(this.variable.getMaxLength()));
            this.setShiftXBits(0);
            this.setOffset1(0);
            this.setOffset2(0);
            this.setScale(1);
            this.isConstant = false;
            this.setConstantValue(0);
        }
    }

    /**
     * Does nothing without a variable. It sets the slot and the same full-length,
     * neutral-calculation values as convertToLength, but leaves the constant state and constant
     * value untouched.
     */
    public void convertToDelimiter(int delimiterPos) {
        if (this.variable != null) {
            this.setDelimiterPosition(delimiterPos);
            this.setLength(this.variable.getMaxLength());
            this.setMask(CommonUtils.getMaxValue(this.variable.getMaxLength()));
            this.setShiftXBits(0);
            this.setOffset1(0);
            this.setOffset2(0);
            this.setScale(1);
        }
    }

    /**
     * Instance version of the default-signed rule. Constants are unsigned, CANopen stays true, and
     * a null variable elsewhere also stays true. The J1939 length-based unsigned override only
     * applies when newVarMap is true, so existing mappings keep the variable's own flag.
     */
    public boolean getDefaultSignedValue(boolean newVarMap) {
        boolean isSigned = true;
        if (isConstant == false) {
            if (mapObject.getProtocolType() != IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN) {
                if (variable != null) {
                    isSigned = variable.isSigned();
                }
                if (mapObject.getProtocolType() == IProtocolHandler.ProtocolType.PROTOCOL_J1939 && mapObject.isLengthBasedMapping() && newVarMap) {
                    isSigned = false;
                }
            }
        } else {
            isSigned = false;
        }

        return isSigned;
    }

    /**
     *
     * @return true if the variable is valid and usabel for mapping
     */
    public boolean isVariableValid() {
        boolean isValid = true;
        return isValid;
    }

    /**
     * False only when the parent is a transmit mapping and the variable's access type is "WO".
     * Mappings without a variable pass.
     */
    public boolean isAccessTypeValid() {
        boolean isValid = true;
        Variable var = variable;
        if (var != null) {
            if (getMappingObject().isTransmitMapping() && var.getAccessType().equals("WO")) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     *
     * Overrides the defult function for warnings.
     *
     * @param warningType
     */
    @Override
    public void setWarningType(WarningType warningType) {
        super.setWarningType(warningType);
    }

    /**
     *
     * Checks if this variable mapping is valid
     *
     * @return the result of the parent mapping object's check
     */
    public InfoType isVariableMappingValid() {
        // Validation lives in the parent, which checks this mapping against the rest of its
        // mappings.
        return mapObject.checkVariableMappingValid(this);
    }

    /**
     * Constants never warn. A variable that is null, or that its own handler can no longer find by
     * combined key, gives MissingObject with a message. Setting the type every time also clears a
     * warning from an earlier check. The return value says whether a warning remains.
     */
    @Override
    public boolean checkHasWarning() {
        WarningType warningType = WarningType.None;
        if (isConstant == false) {
            if (variable == null) {
                warningType = WarningType.MissingObject;
                setWarningDisplayMessage("Variable does not exist!");
            } else if (!(variable.getComHandler().getVariableHandler().getVariable(variable.getCombinedKey()) != null)) {
                warningType = WarningType.MissingObject;
                setWarningDisplayMessage("Variable does not exist!");
            } else {
                // the result does not change the warning type
                isVariableMappingValid();
            }
        }

        setWarningType(warningType);
        return warningType != WarningType.None;
    }

    /**
     * Returns null because save and the constructors create the DSVariableMapping themselves.
     */
    @Override
    protected DSAbstractCommunicationObject createDSObject() {
        return null;
    }

    /**
     * Saves this variableMappings data to the DSObject.
     *
     * @return DSObject with saved data
     */
    @Override
    public DSVariableMapping save() {
        if (dsVariableMapping == null) {
            dsVariableMapping = new DSVariableMapping();
        }
        dsVariableMapping.reInit();

        switch (mapObject.getProtocolType()) {
            case PROTOCOL_J1939:
                if (!mapObject.isLengthBasedMapping()) {
                    dsVariableMapping.setIndex(CommonUtils.convertToHexString(getIndex(), 2, true));
                    dsVariableMapping.setSubIndex(CommonUtils.convertToHexString(getSubIndex(), 2, true));
                    dsVariableMapping.setDelimterCount(delimiterCount - 1);
                    break;
                }
            // Reached by fallthrough from J1939 only when the mapping is length based, because the
            // delimiter case breaks inside its if.
            case PROTOCOL_CANOPEN:
            case PROTOCOL_FREESTYLE:
                dsVariableMapping.setIndex(CommonUtils.convertToHexString(getIndex(), 2, true));
                dsVariableMapping.setSubIndex(CommonUtils.convertToHexString(getSubIndex(), 2, true));
                dsVariableMapping.setStartBit(startBit);
                dsVariableMapping.setStartByte(startByte);
                dsVariableMapping.setLength(length);
                dsVariableMapping.setMask(CommonUtils.convertToHexString(mask, 2, true));
                dsVariableMapping.setIsConstant(isConstant);
                dsVariableMapping.setConstantValue(String.valueOf(constantValue));
                if (isConstant && constantName != null && !constantName.isEmpty()) {
                    dsVariableMapping.setConstantName(constantName);
                } else {
                    dsVariableMapping.setConstantName(null);
                }
                dsVariableMapping.setOffset1(offSet);
                dsVariableMapping.setOffset2(offSet2);
                dsVariableMapping.setScale(scale);
                dsVariableMapping.setShiftBits(shiftXBits);
                if (mapObject.getProtocolType() != IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN) {
                    dsVariableMapping.setSigned(signed);
                }
                if (mapObject.getProtocolType() == IProtocolHandler.ProtocolType.PROTOCOL_J1939) {
                    dsVariableMapping.setForwardDontCare(forwardDontCare);
                } else {
                    dsVariableMapping.setForwardDontCare(null);
                }
                dsVariableMapping.setDelimterCount(null);
                break;

        }

        setModified(BaseObject.ModifiedType.None, false);
        return dsVariableMapping;
    }

    @Override
    public boolean load() {
        return load(false);
    }

    /**
     * Fields are assigned directly, not through setValue, so loading records no undo edits or
     * change events. Long.decode accepts decimal, 0x/# hex or 0-prefixed octal text and throws on
     * null or malformed text. A constant without a stored name gets "Const_<length>". Unless
     * importing, the warning check runs at the end.
     */
    @Override
    public boolean load(boolean loadForImport) {
        boolean loadOk = false;
        if (dsVariableMapping != null) {
            constantValue = Long.decode(dsVariableMapping.getConstantValue());
            delimiterCount = dsVariableMapping.getDelimterCount() + 1;
            constantName = dsVariableMapping.getConstantName();
            isConstant = dsVariableMapping.getIsConstant();
            length = dsVariableMapping.getLength();
            mask = Long.decode(dsVariableMapping.getMask());
            offSet = dsVariableMapping.getOffset1();
            offSet2 = dsVariableMapping.getOffset2();
            scale = dsVariableMapping.getScale();
            shiftXBits = dsVariableMapping.getShiftBits();
            signed = dsVariableMapping.getSigned();
            startBit = dsVariableMapping.getStartBit();
            startByte = dsVariableMapping.getStartByte();
            if (mapObject.getProtocolType() == IProtocolHandler.ProtocolType.PROTOCOL_J1939) {
                forwardDontCare = dsVariableMapping.getForwardDontCare();
            } else {
                forwardDontCare = false;
            }

            if (isConstant && constantName == null) {
                constantName = "Const_" + this.length;
            }

            // The variable is resolved by index and subindex through the communication manager,
            // not by name. A mapping whose variable no longer exists keeps its stored name as
            // constant name so getVariableName can still show it.
            int index = (int) Long.decode(dsVariableMapping.getIndex()).longValue();
            int subIndex = (int) Long.decode(dsVariableMapping.getSubIndex()).longValue();
            variable = getCommManager().getVariableHandler().getVariable(index, subIndex);
            if (variable == null && !isConstant) {
                setConstantName(dsVariableMapping.getName());
            }

            loadOk = true;

            if (!loadForImport) {
                checkHasWarning();
            }
        }

        return loadOk;
    }

    /**
     * Decides by comparing live fields with the data object, with the set compared depending on
     * protocol and mode. J1939/freestyle length-based constants compare value, mask, length and
     * signed. Variables there compare index, position, signed, scale, shift, length, mask and
     * offsets. Delimiter mode compares index, subindex and slot. CANopen compares index, length
     * and position. If nothing differs, the base class decides.
     */
    @Override
    public boolean checkIsModified() {
        boolean isModified = false;

        switch (mapObject.getProtocolType()) {
            case PROTOCOL_J1939:
            case PROTOCOL_FREESTYLE:
                if (mapObject.isLengthBasedMapping()) {
                    if (isConstant) {
                        isModified = (getConstantvalue() != Long.decode(dsVariableMapping.getConstantValue()))
                                || (getMask() != Long.decode(dsVariableMapping.getMask()))
                                || (getLength() != dsVariableMapping.getLength())
                                || (getSigned() != dsVariableMapping.getSigned());
                        break;
                    } else {
                        isModified = ((((((getIndex() != Integer.decode(dsVariableMapping.getIndex()))) || (getSubIndex() != Integer.decode(dsVariableMapping.getSubIndex())))
                                || (getBitPos() != dsVariableMapping.getStartBit())) || (getBytePos() != dsVariableMapping.getStartByte()))
                                || (getSigned() != dsVariableMapping.getSigned()))
                                || (getScale() != dsVariableMapping.getScale())
                                || (getShiftXBits() != dsVariableMapping.getShiftBits())
                                || (getLength() != dsVariableMapping.getLength())
                                || (getMask() != Long.decode(dsVariableMapping.getMask()))
                                || (getOffset1() != dsVariableMapping.getOffset1())
                                || (getOffset2() != dsVariableMapping.getOffset2());
                        break;
                    }
                } else {
                    //Has changed if it differs from the ds object
                    isModified = ((getIndex() != Integer.decode(dsVariableMapping.getIndex())))
                            || (getSubIndex() != Integer.decode(dsVariableMapping.getSubIndex()))
                            || (getDelimiterPosition() != (dsVariableMapping.getDelimterCount() + 1));
                    break;
                }
            case PROTOCOL_CANOPEN:

                //Has changed if it differs from the ds object
                isModified = (getIndex() != Integer.decode(dsVariableMapping.getIndex()))
                        || (getSubIndex() != Integer.decode(dsVariableMapping.getSubIndex()))
                        || (getLength() != dsVariableMapping.getLength())
                        || (getBitPos() != dsVariableMapping.getStartBit())
                        || (getBytePos() != dsVariableMapping.getStartByte());
                break;
        }

        if (!isModified) {
            isModified = super.checkIsModified();
        } else {
            setModified(isModified);
        }

        return isModified;
    }

    @Override
    public String toString() {
        return startByte + " : " + startBit + getVariableName() + " Len: " + length;
    }

    /**
     * Neutral calculation values for a constant: scale 1, no shift, zero offsets. Each goes
     * through setValue and may record an undo edit.
     */
    private void setConstCalcValues() {
        setScale(1);
        setShiftXBits(0);
        setOffset1(0);
        setOffset2(0);
    }

    /**
     * A missing variable counts as integer, matching updateMask's default.
     */
    public boolean isInteger() {
        boolean isInteger = true;
        Variable var = variable;
        if (var != null) {
            isInteger = var.isInteger();
        }
        return isInteger;
    }

    /**
     * Resolves a field name or display label first; getValue of Unknown then yields null.
     */
    public Object getValue(String valueName) {
        VariableMappingValue mappingValue = VariableMappingValue.Unknown;
        try {
            // Names that match no value resolve to Unknown, and the catch also leaves Unknown.
            mappingValue = VariableMappingValue.getVariableMappingValue(valueName);
        } catch (Exception exept) {
            // unknown names fall back to Unknown
        }
        return getValue(mappingValue);
    }

    /**
     * Group is read-only and comes from the variable. Unknown and null give null.
     */
    public Object getValue(VariableMappingValue valueName) {
        Object value = null;
        if (valueName != null) {
            switch (valueName) {
                case StartByte:
                    value = getStartByte();
                    break;
                case StartBit:
                    value = getStartBit();
                    break;
                case Length:
                    value = getLength();
                    break;
                case Variable:
                    value = getVariable();
                    break;
                case Group:
                    value = getGroupName();
                    break;
                case Mask:
                    value = getMask();
                    break;
                case IsCosntant:
                    value = getIsConstant();
                    break;
                case ConstName:
                    value = getConstantName();
                    break;
                case ConstValue:
                    value = getConstantvalue();
                    break;
                case Scale:
                    value = getScale();
                    break;
                case ShiftXBits:
                    value = getShiftXBits();
                    break;
                case Offset1:
                    value = getOffset1();
                    break;
                case Offset2:
                    value = getOffset2();
                    break;
                case Signed:
                    value = getSigned();
                    break;
                case ForwardDontCare:
                    value = getForwardDontCare();
                    break;
                case DelimiterCount:
                    value = getDelimiterPosition();
                    break;
            }
        }
        return value;
    }

    /**
     * The old value is read before the switch so the undo edit can hold both values. Each case
     * casts to a fixed boxed type (Integer, Long, Float, Boolean, String, Variable), so a caller
     * must pass exactly that type; the typed setters guarantee it by widening, e.g. setMask(0)
     * passes a Long. A null valueName throws.
     */
    public void setValue(VariableMappingValue valueName, Object value) {
        Object oldValue = getValue(valueName);
        switch (valueName) {
            case StartByte: {
                startByte = (Integer) value;
                break;
            }
            case StartBit: {
                startBit = (Integer) value;
                break;
            }
            case Length: {
                length = (Integer) value;
                break;
            }
            case Variable: {
                variable = (Variable) value;
                break;
            }
            case Mask: {
                mask = (Long) value;
                break;
            }
            case IsCosntant: {
                isConstant = (Boolean) value;
                break;
            }
            case ConstName: {
                constantName = (String) value;
                break;
            }
            case ConstValue: {
                constantValue = (Long) value;
                break;
            }
            case Scale: {
                scale = (Float) value;
                break;
            }
            case ShiftXBits: {
                shiftXBits = (Integer) value;
                break;
            }
            case Offset1: {
                offSet = (Float) value;
                break;
            }
            case Offset2: {
                offSet2 = (Float) value;
                break;
            }
            case Signed: {
                signed = (Boolean) value;
                break;
            }
            case ForwardDontCare: {
                forwardDontCare = (Boolean) value;
                break;
            }
            case DelimiterCount: {
                delimiterCount = (Integer) value;
                break;
            }
        }

        // Objects.equals filters no-op writes, so setting the same value twice records one edit.
        // While loading nothing is recorded or fired. During undo/redo the change still refreshes
        // the list and notifies, but no new edit is added.
        if (!isLoading() && !Objects.equals(oldValue, value)) {
            mapObject.updateOldVariableMappingList();

            if (!UndoRedoManager.getDefault().isUndoRedoInProgress()) {
                VariableMappingEdit edit = new VariableMappingEdit(getMappingObject(), id, valueName, oldValue, value);
                UndoRedoManager.getDefault().addEdit(edit);
            }

            getMappingObject().fireChildrenChanged();
        }

    }

    /**
     * One constant per field that getValue can read, Group being read-only. Unknown is the result
     * for names that match nothing.
     */
    public enum VariableMappingValue {
        StartByte,
        StartBit,
        Length,
        Variable,
        Group,
        Mask,
        IsCosntant,
        ConstName,
        ConstValue,
        Scale,
        ShiftXBits,
        Offset1,
        Offset2,
        Signed,
        ForwardDontCare,
        DelimiterCount,
        Unknown;

        /**
         * Tries the exact constant name first, then a few spaced labels: "Length" matches
         * directly, and "Start Byte" maps to StartByte. A null name, or a name matching neither,
         * gives Unknown.
         */
        private static VariableMappingValue getVariableMappingValue(String name) {
            VariableMappingValue value = Unknown;
            if (name != null) {
                try {
                    value = valueOf(name);
                } catch (IllegalArgumentException notAConstant) {
                    value = null;
                }
                if (value == null) {
                    switch(name) {
                        case "Start Byte":
                            value = StartByte;
                            break;
                        case "Start Bit":
                            value = StartBit;
                            break;
                        case "Is Constant":
                            value = IsCosntant;
                            break;
                        case "Constant Value":
                            value = ConstValue;
                            break;
                        case "Shift X Bits":
                            value = ShiftXBits;
                            break;
                        case "Forward Dont Care":
                            value = ForwardDontCare;
                            break;
                        default: value = Unknown;
                    }
                }
            }

            return value;
        }

        /**
         * With contains, does a case-insensitive substring match over all constants except
         * Unknown, e.g. "off" yields Offset1 and Offset2. Without it, gives at most one exact or
         * label match, and an empty list for Unknown.
         */
        public static ArrayList<VariableMappingValue> getVariableMappingValue(String name, boolean contains) {
            ArrayList<VariableMappingValue> matchingValues = new ArrayList<>();
            if (contains) {
                for (VariableMappingValue currentValue : values()) {
                    if (currentValue != Unknown && currentValue.toString().toLowerCase().contains(name.toLowerCase())) {
                        matchingValues.add(currentValue);
                    }
                }
            } else {
                VariableMappingValue mappingValue = getVariableMappingValue(name);
                if (mappingValue != Unknown) {
                    matchingValues.add(mappingValue);
                }
            }

            return matchingValues;
        }
    }
}
