/*
 * Holds the ordered rows of one keyboard layout, each with a row number, a validity string and the
 * row's characters, plus a storage object used for load, save and change checks. Adding or
 * removing a row renumbers every row so that its number matches its list index. load turns stored
 * rows into live ones, save writes them back into the same storage object, and checkIsModified
 * compares the two lists position by position. The copy constructor duplicates the rows but shares
 * the storage object.
 */
package org.dorvavik.core.object.complexObject.virtualkeyboard;

import java.util.ArrayList;
import java.util.Objects;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.properties.project.DSVKBConfigRow;
import org.dorvavik.datastorage.properties.project.DSVKBLayoutConfig;

/**
 * The rowConfigList defines how the rows of the VKB look like. Each row has a number, a validity
 * given as a hex string and the characters of the row.
 *
 */
public class VKBLayoutConfig extends BaseObject {

    private ArrayList<VKBRowConfig> rowConfigList;

    private DSVKBLayoutConfig dsLayoutConfig;

    public VKBLayoutConfig() {
        rowConfigList = new ArrayList<>();

        dsLayoutConfig = new DSVKBLayoutConfig();
    }

    public VKBLayoutConfig(VKBLayoutConfig other) {
        this();
        for (VKBRowConfig currentVKBConfig : other.rowConfigList) {
            rowConfigList.add(new VKBRowConfig(currentVKBConfig));
        }
        this.dsLayoutConfig = other.dsLayoutConfig;
    }

    /**
     * Rows stay empty until load() is called.
     */
    public VKBLayoutConfig(DSVKBLayoutConfig dsLayoutConfig) {
        this.dsLayoutConfig = dsLayoutConfig;
        rowConfigList = new ArrayList<>();
    }

    @Override
    public boolean load() {
        boolean loadOK = false;
        if (dsLayoutConfig != null && dsLayoutConfig.getDsRowConfigList() != null) {
            for (DSVKBConfigRow currentDSRowConfig : dsLayoutConfig.getDsRowConfigList()) {
                // The decoded value is thrown away. The call only makes a validity that
                // Long.decode cannot parse throw NumberFormatException before that row is added.
                Long.decode(currentDSRowConfig.getValidity());
                rowConfigList.add(new VKBRowConfig(currentDSRowConfig.getNumber(), currentDSRowConfig.getValidity(), currentDSRowConfig.getValue()));
            }
        }
        return loadOK;
    }

    public ArrayList<VKBRowConfig> getRowConfigList() {
        return rowConfigList;
    }

    public int getRowCount() {
        return rowConfigList.size();
    }

    public void setRowConfigList(ArrayList<VKBRowConfig> rowConfigList) {
        this.rowConfigList = rowConfigList;
    }

    /**
     * Returns null for any index outside 0 to rowCount - 1.
     */
    public VKBLayoutConfig.VKBRowConfig getRowConfig(int index) {
        VKBLayoutConfig.VKBRowConfig config = null;
        if (index >= 0 && index < rowConfigList.size()) {
            config = rowConfigList.get(index);
        }
        return config;
    }

    /**
     * Inserts before the last row, so that last row stays last. For example, with rows 0 to 4, the
     * new row goes to index 4, the old last row moves to 5, and all rows are renumbered.
     */
    public void addRowConfig(String text) {
        int pos = rowConfigList.size() - 1; //add before last row
        if (rowConfigList.isEmpty()) {
            pos = 0;
        }
        addRowConfig(pos, text);
    }

    /**
     * Any negative position appends. New rows get validity "0xFFFFFFFF". The number given at
     * construction is only provisional, because updateRowConfigPos overwrites it.
     */
    public void addRowConfig(int pos, String text) {
        if (pos < 0) {
            //add rowConfig to the end
            pos = rowConfigList.size();
        }
        VKBLayoutConfig.VKBRowConfig config = new VKBLayoutConfig.VKBRowConfig(rowConfigList.size(), "0xFFFFFFFF", text);
        rowConfigList.add(pos, config);
        updateRowConfigPos();
    }

    /**
     * A position of -1 removes the last row. An empty list is left unchanged but still renumbered.
     */
    public void removeRowConfig(int pos) {
        if (pos == -1) {
            pos = rowConfigList.size() - 1;
        }
        //remove row to end
        if (pos >= 0 && !rowConfigList.isEmpty()) {
            rowConfigList.remove(pos);
        }
        updateRowConfigPos();
    }

    /**
     * Removes the first row that is equal to the argument. Equality compares number, validity and
     * value.
     */
    public void removeRowConfig(VKBLayoutConfig.VKBRowConfig selectedConfig) {
        rowConfigList.remove(selectedConfig);
        updateRowConfigPos();
    }

    /**
     * Only the rows take part in hashing and equality. The storage object is ignored.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 53 * hash + Objects.hashCode(this.rowConfigList);
        return hash;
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
        final VKBLayoutConfig other = (VKBLayoutConfig) obj;
        return Objects.equals(this.rowConfigList, other.rowConfigList);
    }

    /**
     * Rows are compared by position. Validity is compared ignoring case, so "0xffffffff" and
     * "0xFFFFFFFF" count as equal, while value and number must match exactly.
     */
    @Override
    public boolean checkIsModified() {
        boolean modified = false;

        if (dsLayoutConfig != null) {

            modified = !Objects.equals(getRowCount(), dsLayoutConfig.getDsRowConfigList().size());

            if (!modified) {
                int index = 0;
                for (VKBLayoutConfig.VKBRowConfig currentRowConfig : rowConfigList) {
                    DSVKBConfigRow dsRowConfig = dsLayoutConfig.getDsRowConfigList().get(index);

                    modified = !Objects.equals(currentRowConfig.getValue(), dsRowConfig.getValue())
                            || !Objects.equals(currentRowConfig.getValidity().toUpperCase(), dsRowConfig.getValidity().toUpperCase())
                            || !Objects.equals(currentRowConfig.getNumber(), dsRowConfig.getNumber());

                    if (modified) {
                        break;
                    }
                    index++;
                }
            }
        }

        if (modified) {
            setModified(ModifiedType.Modified);
        } else {
            setModified(ModifiedType.None);
        }
        return modified;
    }

    @Override
    public DSVKBLayoutConfig save() {
        if (dsLayoutConfig == null) {
            dsLayoutConfig = new DSVKBLayoutConfig();
        }

        // The stored row list is cleared and refilled in the current order, keeping the same list
        // object.
        ArrayList<DSVKBConfigRow> dsRowLayoutConfig = dsLayoutConfig.getDsRowConfigList();
        dsRowLayoutConfig.clear();
        for (VKBLayoutConfig.VKBRowConfig currentRowConfig : rowConfigList) {
            DSVKBConfigRow dsConfigRow = new DSVKBConfigRow();
            dsConfigRow.setNumber(currentRowConfig.getNumber());
            dsConfigRow.setValue(currentRowConfig.getValue());
            dsConfigRow.setValidity(currentRowConfig.getValidity());
            dsRowLayoutConfig.add(dsConfigRow);
        }

        return dsLayoutConfig;
    }

    /**
     * Gives the length of the longest row, or 0 when there are no rows. For example, the default
     * main layout gives 10 from "1234567890".
     */
    public int getMaxCharCount() {
        int rowSize = 0;
        if (rowConfigList != null) {
            for (VKBRowConfig currentRowConfig : rowConfigList) {
                int currentRowSize = currentRowConfig.getValue().length();
                if (currentRowSize > rowSize) {
                    rowSize = currentRowSize;
                }
            }
        }
        return rowSize;
    }

    /**
     * Sets each row's number to its list index, 0 to n-1. Saved numbers and checkIsModified depend
     * on this matching.
     */
    private void updateRowConfigPos() {
        int i = 0;
        for (VKBLayoutConfig.VKBRowConfig currentRowConfig : rowConfigList) {
            currentRowConfig.setNumber(i);
            i++;
        }
    }

    /**
     * A single row. As an inner class, each instance is tied to an enclosing VKBLayoutConfig.
     */
    public class VKBRowConfig {

        private int number;
        private String validity;
        private String value;

        public VKBRowConfig(int number, String validity, String value) {
            this.number = number;
            this.validity = validity;
            this.value = value;
        }

        /**
         * A null source leaves number 0 and validity and value null.
         */
        private VKBRowConfig(VKBLayoutConfig.VKBRowConfig other) {
            if (other != null) {
                this.number = other.number;
                this.validity = other.validity;
                this.value = other.value;
            }
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getValidity() {
            return validity;
        }

        public void setValidity(String validity) {
            this.validity = validity;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // For example, "No: 2 [asdfghjkl]".
            return "No: " + number + " [" + value + "]";
        }

        @Override
        public int hashCode() {
            int hash = 5;
            hash = 83 * hash + this.number;
            hash = 83 * hash + Objects.hashCode(this.validity);
            hash = 83 * hash + Objects.hashCode(this.value);
            return hash;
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
            final VKBLayoutConfig.VKBRowConfig other = (VKBLayoutConfig.VKBRowConfig) obj;
            if (this.number != other.number) {
                return false;
            }
            if (!Objects.equals(this.validity, other.validity)) {
                return false;
            }
            return Objects.equals(this.value, other.value);
        }

    }

}
