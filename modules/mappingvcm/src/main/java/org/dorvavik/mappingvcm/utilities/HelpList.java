package org.dorvavik.mappingvcm.utilities;

import java.util.ArrayList;
import java.util.Collections;

import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;

/**
 * This class contains some help methods to calculate something based on AbstractMapping Arrays.
 */
public class HelpList {

    /**
     * Returns the smallest start bit position in the list, or 0 for a null or empty list.
     */
    public static int getStartBit(final ArrayList<AbstractVariableMapping> varMappingList) {
        int minLSBBit = 0;

        if ((varMappingList != null) && !varMappingList.isEmpty()) {
            @SuppressWarnings("unused")
            boolean isLittleEndian = varMappingList.get(0).getMappingObject().isLittleEndian();

            minLSBBit = getStartBit2(varMappingList);
        }
        return minLSBBit;
    }

    private static int getStartBit2(final ArrayList<AbstractVariableMapping> varMappingList) {
        int minLSBBit = 0;

        if ((varMappingList != null) && !varMappingList.isEmpty()) {
            // The minimum is seeded with the first element, so the result is a real start position
            // even when all positions are above 0.
            minLSBBit = varMappingList.get(0).getStartBitPos();
            for (final AbstractVariableMapping varMapping : varMappingList) {
                if (varMapping.getStartBitPos() < minLSBBit) {
                    minLSBBit = varMapping.getStartBitPos();
                }
            }
        }
        return minLSBBit;
    }

    /**
     * Returns the largest end bit position in the list, or 0 for a null or empty list.
     */
    public static int getEndBit(final ArrayList<AbstractVariableMapping> varMappingList) {
        int maxMSBBit = 0;
        if ((varMappingList != null) && !varMappingList.isEmpty()) {
            maxMSBBit = getEndBit2(varMappingList);
        }
        return maxMSBBit;
    }

    public static int getEndBit2(final ArrayList<AbstractVariableMapping> varMappingList) {
        int maxMSBBit = 0;
        if ((varMappingList != null) && !varMappingList.isEmpty()) {
            // The maximum is seeded with the first element, so the result is a real end position
            // even when all positions are negative.
            maxMSBBit = varMappingList.get(0).getEndBitPos();
            for (final AbstractVariableMapping varMapping : varMappingList) {
                if (varMapping.getEndBitPos() > maxMSBBit) {
                    maxMSBBit = varMapping.getEndBitPos();
                }
            }
        }
        return maxMSBBit;
    }

    /**
     * Returns the mapping with the highest end bit, or null for a null or empty list. On a tie the
     * earlier mapping wins because the comparison is strict.
     */
    public static AbstractVariableMapping getMappingOfEndBit(final ArrayList<AbstractVariableMapping> varMappingList) {
        AbstractVariableMapping maxMSBVariableMapping = null;
        if ((varMappingList != null) && !varMappingList.isEmpty()) {
            // TODO compare Big and Little Endian
            @SuppressWarnings("unused")
            boolean isLittleEndian = varMappingList.get(0).getMappingObject().isLittleEndian();
            maxMSBVariableMapping = varMappingList.get(0);
            for (final AbstractVariableMapping varMapping : varMappingList) {
                if (varMapping.getEndBitPos() > maxMSBVariableMapping.getEndBitPos()) {
                    maxMSBVariableMapping = varMapping;
                }
            }
        }
        return maxMSBVariableMapping;
    }

    /**
     * Returns the mapping with the lowest start bit, or null for a null or empty list. On a tie
     * the earlier mapping wins.
     */
    public static AbstractVariableMapping getMappingOfStartBit(final ArrayList<AbstractVariableMapping> varMappingList) {
        AbstractVariableMapping minLSBVariableMapping = null;
        if ((varMappingList != null) && !varMappingList.isEmpty()) {
            // TODO compare Big and Little Endian
            @SuppressWarnings("unused")
            boolean isLittleEndian = varMappingList.get(0).getMappingObject().isLittleEndian();
            minLSBVariableMapping = varMappingList.get(0);
            for (final AbstractVariableMapping varMapping : varMappingList) {
                if (varMapping.getStartBitPos() < minLSBVariableMapping.getStartBitPos()) {
                    minLSBVariableMapping = varMapping;
                }
            }
        }
        return minLSBVariableMapping;
    }

    /**
     * Returns all VariableMappings located in the same or between the range
     * 
     * @param minBit
     *            the 1. (startBit) or 2. (endBit) bit
     * @param maxBit
     *            the 2. (startBit) or 1. (endBit) bit
     * @param mappingsToCheck
     *            a list which contains the VariableMappings for the check
     * @return A list with the VariableMappings, which are between the or located in the range
     */
    public static ArrayList<AbstractVariableMapping> getMappingsBetween(final int minBit, final int maxBit,
            final ArrayList<AbstractVariableMapping> mappingsToCheck) {

        final ArrayList<AbstractVariableMapping> mappingsInRange = new ArrayList<AbstractVariableMapping>();

        // A negative bound always gives an empty list.
        if ((minBit >= 0) && (maxBit >= 0)) {
            if ((mappingsToCheck != null) && !mappingsToCheck.isEmpty()) {
                int tmpMinBit = minBit;
                int tmpMaxBit = maxBit;

                // The bounds are swapped so that callers may pass them in either order.
                if (minBit > maxBit) {
                    tmpMinBit = maxBit;
                    tmpMaxBit = minBit;
                }

                for (final AbstractVariableMapping varMapping : mappingsToCheck) {
                    // A mapping is kept only when it lies wholly inside the inclusive range. For
                    // example, with range 8..15, a mapping 10..17 is left out.
                    if ((varMapping.getStartBitPos() >= tmpMinBit) && (varMapping.getEndBitPos() <= tmpMaxBit)) {
                        mappingsInRange.add(varMapping);
                    }
                }
            }
            return mappingsInRange;
        }
        else {
            return mappingsInRange;
        }

    }

    /**
     * Returns all VariableMappings located at leas in a part or completely in the range.
     * 
     * @param minBit
     *            the 1. (startBit) or 2. (endBit) bit
     * @param maxBit
     *            the 2. (startBit) or 1. (endBit) bit
     * @param mappingsToCheck
     *            a list which contains the VariableMappings for the check
     * @return A list with the VariableMappings, which are between (including) the range
     */
    public static ArrayList<AbstractVariableMapping> getCollideMappings(final int minBit, final int maxBit,
            final ArrayList<AbstractVariableMapping> mappingsToCheck) {

        final ArrayList<AbstractVariableMapping> collideMappings = new ArrayList<AbstractVariableMapping>();

        // A negative bound always gives an empty list.
        if ((minBit >= 0) && (maxBit >= 0)) {
            if ((mappingsToCheck != null) && !mappingsToCheck.isEmpty()) {
                int tmpMinBit = minBit;
                int tmpMaxBit = maxBit;

                if (minBit > maxBit) {
                    tmpMinBit = maxBit;
                    tmpMaxBit = minBit;
                }

                for (final AbstractVariableMapping varMapping : mappingsToCheck) {
                    // Each bit of the range is tested against the mapping, so the cost grows with
                    // the range width. The break ensures each mapping is added only once.
                    for (int startIndex = tmpMinBit; startIndex <= tmpMaxBit; startIndex++) {
                        if (varMapping.containsBitNumber(startIndex)) {
                            collideMappings.add(varMapping);
                            // The mapping has at least one bit in the range directly add it
                            break;
                        }
                    }
                }
            }

            return collideMappings;
        }
        else {
            return collideMappings;
        }

    }

    /**
     * Calculates the gap between two AbstractVariableMapping.
     * 
     * @param firstVarMapping
     *            the first AbstractVariableMapping
     * @param secondVarMapping
     *            the second AbstractVariableMapping
     * @return The gap. -1 if the input is not correct or the start bit number of the both input mapping are equal.
     */
    public static int calcGap(final AbstractVariableMapping firstVarMapping, final AbstractVariableMapping secondVarMapping) {
        int gap = 0;
        int lsb = 0;
        int msb = 0;
        if ((firstVarMapping != null) && (secondVarMapping != null)) {
            // The gap is the number of free bits between the lower-starting mapping's end and the
            // other's start. For example, 0..7 and 12..15 give 12 - 7 - 1 = 4. Adjacent mappings
            // give 0, and overlapping ones give a negative value.
            if (firstVarMapping.getStartBitPos() < secondVarMapping.getStartBitPos()) {
                msb = firstVarMapping.getEndBitPos();
                lsb = secondVarMapping.getStartBitPos();
                gap = lsb - msb - 1;
            }
            else if (firstVarMapping.getStartBitPos() > secondVarMapping.getStartBitPos()) {
                msb = secondVarMapping.getEndBitPos();
                lsb = firstVarMapping.getStartBitPos();
                gap = lsb - msb - 1;
            }
            else {
                gap = -1;
            }
        }
        else {
            gap = -1;
        }

        return gap;
    }

    /**
     * Searches for the first VariableMapping next to behind the start Bit.
     * 
     * @param startBit
     *            The start Bit number
     * @param varMappings
     *            The VariableMapping list to search
     * @return The first VariableMapping next to behind the start BitNumber or null if a VariableMapping was not found.
     */
    public static AbstractVariableMapping getFirstVariableMappingAfterBit(final int startBit, final ArrayList<AbstractVariableMapping> varMappings) {
        AbstractVariableMapping mappingAfterStartBit = null;
        int startPosOfMapping = 0;

        // startBit must be positive. The comparison is strict, so a mapping starting exactly at
        // startBit is never returned. On equal starts the earlier mapping wins.
        if ((startBit > 0) && (varMappings != null) && !varMappings.isEmpty()) {
            for (final AbstractVariableMapping varMapping : varMappings) {

                // VariableMapping with a start bit number behind of the input start bit number
                // find the VariableMapping with the lowest start bit number
                final int tmpStartPos = varMapping.getStartBitPos();
                if (mappingAfterStartBit == null) {
                    // the first
                    if (tmpStartPos > startBit) {
                        mappingAfterStartBit = varMapping;
                        startPosOfMapping = tmpStartPos;
                    }
                }
                else {
                    // rest
                    if ((tmpStartPos > startBit) && (tmpStartPos < startPosOfMapping)) {
                        mappingAfterStartBit = varMapping;
                        startPosOfMapping = tmpStartPos;
                    }
                }

            }
        }

        return mappingAfterStartBit;
    }

    /**
     * Searches for the first VariableMapping next to before the end Bit.
     * 
     * @param endBit
     *            The end Bit number
     * @param varMappings
     *            The VariableMapping list to search
     * @return The first VariableMapping next to before the end BitNumber or null if a VariableMapping was not found.
     */
    public static AbstractVariableMapping getFirstVariableMappingBehindwBit(final int endBit, final ArrayList<AbstractVariableMapping> varMappings) {
        AbstractVariableMapping mappingBehindEndBit = null;
        int endPosOfMapping = 0;

        // endBit must be positive. This looks for the highest end bit strictly below endBit. On
        // equal ends the earlier mapping wins.
        if ((endBit > 0) && (varMappings != null) && !varMappings.isEmpty()) {
            for (final AbstractVariableMapping varMapping : varMappings) {

                // VariableMapping with an end bit number before the input end bit number
                // find the VariableMapping with the highest end bit number
                final int tmpEndPos = varMapping.getEndBitPos();
                if (mappingBehindEndBit == null) {
                    // the first
                    if (tmpEndPos < endBit) {
                        mappingBehindEndBit = varMapping;
                        endPosOfMapping = tmpEndPos;
                    }
                }
                else {
                    // rest
                    if ((tmpEndPos < endBit) && (tmpEndPos > endPosOfMapping)) {
                        mappingBehindEndBit = varMapping;
                        endPosOfMapping = tmpEndPos;
                    }
                }

            }
        }

        return mappingBehindEndBit;
    }

    /**
     * Searches in the VariableMappings of a list for a first VariableMapping which contains a bit in a specific Range. The first mapping is the one with the lowest
     * LSB.
     * 
     * @param startBit
     *            the start bit number
     * @param endBit
     *            the end bit number
     * @param varMappings
     *            the list with VariableMappings for the search
     * @return the first VariableMapping with a bit in the range or null if no bit was found
     */
    public static AbstractVariableMapping getFirstMappingInRange(final int startBit, final int endBit, final ArrayList<AbstractVariableMapping> varMappings) {
        AbstractVariableMapping returnMapping = null;
        int lowestLSB = -1;

        // varMappings is not checked for null, so a null list throws NullPointerException. An
        // empty list returns null.
        for (final AbstractVariableMapping varMapping : varMappings) {

            for (int bit = startBit; bit <= endBit; bit++) {

                // VariableMapping contains this bit
                if (varMapping.containsBitNumber(bit)) {

                    // The first mapping that touches the range is taken. Later mappings replace it
                    // only when their LSB is strictly lower.
                    if (returnMapping == null) {
                        returnMapping = varMapping;
                        lowestLSB = varMapping.getLsb();
                        break;
                    }

                    // VariableMapping has a lower LSB
                    if (varMapping.getLsb() < lowestLSB) {
                        returnMapping = varMapping;
                        lowestLSB = varMapping.getLsb();
                        break;
                    }
                }
            }
        }

        return returnMapping;
    }

    /**
     * Returns all VariableMappings that have their LSB in the passed range.
     * 
     * @param startBit
     *            the bit number to start
     * @param endBit
     *            the bit number to end
     * @param varMappings
     *            the VariableMappings to search for
     * @return the list that contains all VariableMappings that have their LSB in the range
     */
    public static ArrayList<AbstractVariableMapping> getMappingsFromRange(final int startBit, final int endBit, final ArrayList<AbstractVariableMapping> varMappings) {
        final ArrayList<AbstractVariableMapping> returnMappings = new ArrayList<AbstractVariableMapping>();

        // varMappings must not be null. Both range bounds are inclusive and only the LSB is
        // tested, so a mapping may extend past endBit.
        for (final AbstractVariableMapping varMapping : varMappings) {
            if ((varMapping.getLsb() >= startBit) && (varMapping.getLsb() <= endBit)) {
                returnMappings.add(varMapping);
            }
        }
        return returnMappings;
    }

    /**
     * Returns all Mappings that completely or partly starts after the start Bit number.
     */
    // TODO ggf alle im drauffolgende Byte befindliche VariableMapping
    public static ArrayList<AbstractVariableMapping> getAllMappingsAfterBit(final int startBit, final ArrayList<AbstractVariableMapping> varMappings) {
        final ArrayList<AbstractVariableMapping> returnMappings = new ArrayList<AbstractVariableMapping>();
        for (final AbstractVariableMapping varMapping : varMappings) {
            // A mapping is dropped only when both its LSB and MSB lie below startBit. Mappings
            // that overlap startBit or lie beyond it are kept.
            if (!((varMapping.getLsb() < startBit) && (varMapping.getMsb() < startBit))) {
                returnMappings.add(varMapping);
            }
        }
        return returnMappings;
    }

    /**
     * Prueft ob ein Bit in einer ByteVarMapping Liste / Bereich vorkommt (liegt zwischen dem kleinsten und dem groessten)
     * 
     * @param bit
     *            - Bit
     * @param varList
     *            - ArrayList von ByteVarMappings
     * @return TRUE, wenn das Bit innerhalb des Listenweiten Bereichs liegt
     *         FALSE, wenn das Bit ausserhalb des Bereichs liegt
     */
    public static boolean containsBit(final int bit, final ArrayList<AbstractVariableMapping> varList) {
        boolean containsBit = false;

        if ((varList != null) && !varList.isEmpty()) {
            // This assumes the list is sorted, so the first element holds the lowest LSB and the
            // last element the highest MSB. Bits in gaps between mappings still count as
            // contained.
            final int firstBit = varList.get(0).getLsb();
            final int lastBit = varList.get(varList.size() - 1).getMsb();

            if ((bit >= firstBit) && (bit <= lastBit)) {
                containsBit = true;
            }
        }

        return containsBit;
    }// containsBit

    /**
     * Prueft ob ein Bit in einer ByteVarMapping Liste vorhanden ist
     * 
     * @param bit
     *            - Bit
     * @param varList
     *            - ArrayList von ByteVarMappings
     * @return TRUE, wenn das Bit innerhalb des Listenweiten VariableMappings existiert
     *         FALSE, wenn das Bit ausserhalb des VariableMappings liegt
     */
    public static boolean containsMappingBit(final int bit, final ArrayList<AbstractVariableMapping> varList) {
        boolean containsBit = false;

        if ((varList != null) && !varList.isEmpty()) {
            // VariableMappingListe durchsuchen
            VarMap: for (final AbstractVariableMapping varMapping : varList) {
                // Unlike containsBit, this tests real coverage, so bits in gaps between mappings
                // return false.
                if (varMapping.containsBitNumber(bit)) {
                    containsBit = true;
                    break VarMap;
                }
            }
        }

        return containsBit;
    }// containsMappingBit

    /**
     * @param bit
     * @param varList
     * @return VariableMappings if the VariableMappingList contains this bit, else null
     */
    public static AbstractVariableMapping getMappingWhichContainsBit(final int bit, final ArrayList<AbstractVariableMapping> varList) {
        AbstractVariableMapping VarMappingContainsBit = null;

        if ((varList != null) && !varList.isEmpty()) {
            // VariableMappingListe durchsuchen
            VarMap: for (final AbstractVariableMapping varMapping : varList) {
                // When mappings overlap, the first one in list order is returned.
                if (varMapping.containsBitNumber(bit)) {
                    VarMappingContainsBit = varMapping;
                    break VarMap;
                }
            }
        }

        return VarMappingContainsBit;
    }// getMappingWhichContainsBit

    /**
     * Only copy the elements from one list to another.
     * 
     * @param mappingObjectToCopy
     *            the VariableMappings to copy
     * @return the copies
     */
    public static ArrayList<AbstractVariableMapping> copyVariableMappingsList(final ArrayList<AbstractVariableMapping> mappingObjectToCopy) {
        // This is a shallow copy. Both lists share the same mapping objects, so changes to a
        // mapping show in both.
        final ArrayList<AbstractVariableMapping> mappingObjectToReturn = new ArrayList<AbstractVariableMapping>();

        if (mappingObjectToCopy != null) {
            for (final AbstractVariableMapping varMapping : mappingObjectToCopy) {
                mappingObjectToReturn.add(varMapping);
            }
        }

        return mappingObjectToReturn;
    }

    /**
     * Clones the elements from one list to another.
     * 
     * @param mappingObjectToCopy
     *            the VariableMappings to copy
     * @return the copies
     */
    public static ArrayList<AbstractVariableMapping> cloneVariableMappingsList(final ArrayList<AbstractVariableMapping> mappingObjectToCopy) {
        final ArrayList<AbstractVariableMapping> mappingObjectToReturn = new ArrayList<AbstractVariableMapping>();

        if (mappingObjectToCopy != null) {
            for (final AbstractVariableMapping varMapping : mappingObjectToCopy) {
                // Each element is copied through its own clone(), so the new list does not share
                // mapping objects with the original.
                mappingObjectToReturn.add(varMapping.clone());
            }
        }

        return mappingObjectToReturn;
    }

    /**
     * Sorts the VariableMapping elements with the compareTo() method.
     * 
     * @param mappingList
     *            the list for sorting
     */
    public static void sortVaribleMappings(final ArrayList<AbstractVariableMapping> mappingList) {
        if (mappingList != null) {
            if (!mappingList.isEmpty()) {
                // The list is sorted in place by the mappings' natural ordering.
                Collections.sort(mappingList);
            }
        }
    }

    /**
     * Constructor that prevents Instantiation of this class.
     */
    private HelpList() {}

}
