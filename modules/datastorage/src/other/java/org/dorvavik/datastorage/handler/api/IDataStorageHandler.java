/*
 * Declares the contract for turning stored data into a DSBase object and back. Load reads from a
 * file path or an already open stream in the chosen DataStorageFormat and may fail with
 * InvalidChecksumException. Save writes a DSBase to a path and reports success as a boolean.
 */
package org.dorvavik.datastorage.handler.api;

import java.io.InputStream;

import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;

/**
 * 
 * 
 *         Klasse zur Datenhaltung
 * 
 */
public interface IDataStorageHandler {

    /**
     * This method loads the specified xml file and converts the xml parts to the
     * specified class
     *
     * @param xmlPath    filename of the xml file
     * @param dataFormat the format in which the xml should be loaded
     *
     * @return the loaded class
     */
    public DSBase load(String xmlPath, DataStorageManager.DataStorageFormat dataFormat) throws InvalidChecksumException;

    /**
     * Stream variant of load, for data that doesn't come from a file path; it declares the same
     * checksum failure.
     */
    public DSBase load(InputStream stream, DataStorageManager.DataStorageFormat dataFormat) throws InvalidChecksumException;

    /**
     * This method saves the DSbase file with the given datastorage format to the
     * given save path
     *
     * @param savePath   path to which the file is saved
     * @param dsData     DSBase to save
     * @param dataFormat the format in which the file is saved
     *
     * @return true if the saving was successful, otherwise false
     */
    public boolean save(String savePath, DSBase dsData, DataStorageManager.DataStorageFormat dataFormat);

    /**
     * Extends the save above with a flag choosing whether a report dialog is shown.
     */
    public boolean save(String savePath, DSBase dsData, DataStorageManager.DataStorageFormat dataFormat, boolean showReportDialog);

}
