package org.dorvavik.core.communication.dataImport.wizard.interfaces;

/**
 * Listener that is notified about the selected import mode.
 */
public interface IImportListener {

    /**
     * Each mode is a single bit value.
     */
    public static final int IMPORT_MODE_CAN_MAPPINGS = 1;
    public static final int IMPORT_MODE_VARIABLES = 2;
    public static final int IMPORT_MODE_LANGUAGES = 4;

    /**
     * ImportWizardMain passes IMPORT_MODE_CAN_MAPPINGS, and only after validation succeeds.
     */
    public void setImportMode(int importMode);
}
