/*
 * Mutable bean with one getter and one setter per field and no other logic. name starts null, and
 * index and subIndex start at 0 until they are set.
 */
package org.dorvavik.core.communication.variables;

/**
 * Name, index and sub-index picked for a variable before it is created (used for the
 * automatically created variables of the variable view).
 */
public class VariableInfo {

    private String name;

    private int index;

    private int subIndex;

    /**
     * No-argument constructor; callers fill the fields through the setters.
     */
    public VariableInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }
}
