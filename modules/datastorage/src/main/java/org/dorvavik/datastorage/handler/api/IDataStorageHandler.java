/*
 * Contract for reading and writing DSBase data in a given DataStorageFormat, from a file path or a
 * stream, and for computing a file's checksum code as text.
 */
package org.dorvavik.datastorage.handler.api;

import java.io.InputStream;

import org.dorvavik.datastorage.manager.DataStorageManager.DataStorageFormat;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;

public interface IDataStorageHandler {

    public DSBase load(String xmlPath, DataStorageFormat dataFormat) throws InvalidChecksumException;

    public DSBase load(InputStream stream, DataStorageFormat dataFormat) throws InvalidChecksumException;

    public boolean save(String xmlPath, DSBase data, DataStorageFormat dataFormat);

    public String getCalculateCode(String xmlPath);
}
