/*
 * Reads and writes XML root objects with the EclipseLink JAXB implementation, choosing the root
 * class per call from a format-to-class map. Every public load or save takes the SYNC lock,
 * rebuilds context, marshaller and unmarshaller for that class through configerParser, then
 * delegates to a private overload, so the parser fields are shared state that is only valid inside
 * that lock. Roots extending DSBaseChecksum carry an integrity code, which save computes over the
 * written file and load recomputes and compares, throwing InvalidChecksumException on a mismatch.
 * There are two schemes: a numeric code in code and a keyed string in code2, chosen by the version
 * embedded in the file or, when it has none, by which field is filled.
 */
package org.dorvavik.datastorage.handler.impl;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Objects;

import org.eclipse.persistence.jaxb.JAXBContextFactory;
import org.eclipse.persistence.jaxb.JAXBMarshaller;
import org.eclipse.persistence.jaxb.JAXBUnmarshaller;
import org.dorvavik.datastorage.flexview.ConfigConversionRoot;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.DSBaseChecksum;
import org.dorvavik.datastorage.objects.template.DependencyRoot;
import org.dorvavik.datastorage.objects.template.FunctionalLayoutRoot;
import org.dorvavik.datastorage.objects.template.OpusPanelTemplateRoot;
import org.dorvavik.datastorage.objects.template.PhysicalLayoutRoot;
import org.dorvavik.datastorage.objects.template.ProjectRoot;
import org.dorvavik.datastorage.objects.template.ProjectSettingsRoot;
import org.dorvavik.datastorage.objects.template.TemplateRoot;
import org.dorvavik.datastorage.objects.template.ThemeRoot;
import org.dorvavik.datastorage.objects.template.action.ActionTemplateRoot;
import org.dorvavik.securecore.CodeCalculator;
import org.dorvavik.securecore.CodeCalculator2;
import org.dorvavik.securecore.SecureInit;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.version.DorvavikVersion;

/**
 * 
 * 
 *         Klasse zur Datenhaltung für XML Dateien
 * 
 *         Jedes Objektlevel | Property muss hier mit JaxB in den
 *         {@link #configerParser(DataStorageManager.DataStorageFormat) ByteCodeParser} hinzugefügt werden
 * 
 * 
 */
public class XMLDataStorageHandler extends AbstractDataStorageHandler {

    /**
     * Formats without an entry here make configerParser return false, so load returns null and
     * save returns false.
     */
    private HashMap<DataStorageManager.DataStorageFormat, Class<? extends DSBase>> dataFormatToClassMap;
    @SuppressWarnings(value = {"FieldMayBeFinal"})
    private Class<? extends DSBase> ioClass;

    /**
     * These three are replaced on every configerParser call and are bound to the current ioClass
     * only until the next call.
     */
    private JAXBContext ioContext = null;
    private JAXBUnmarshaller unmarschaller = null;
    private JAXBMarshaller marshaller = null;

    public XMLDataStorageHandler() {
        super();
        ioClass = null;
        dataFormatToClassMap = null;

        // The map must exist before initHandler fills it.
        dataFormatToClassMap = new HashMap<>();
        initHandler();
    }

    @Override
    public DSBase load(String xmlPath, DataStorageManager.DataStorageFormat dataFormat) throws InvalidChecksumException {
        DSBase loadedData = null;
        synchronized (SYNC) {
            boolean initOK = configerParser(dataFormat);
            if (initOK) {
                loadedData = load(xmlPath);
            }
        }
        return loadedData;
    }

    @Override
    public DSBase load(InputStream stream, DataStorageManager.DataStorageFormat dataFormat) {
        DSBase loadedData = null;
        synchronized (SYNC) {
            boolean initOK = configerParser(dataFormat);
            if (initOK) {
                loadedData = load(stream);
            }
        }
        return loadedData;
    }

    @Override
    public boolean save(String filePath, DSBase data, DataStorageManager.DataStorageFormat dataFormat) {
        // Delegates with the report dialog enabled; the flag only affects how a JAXBException is
        // reported.
        return save(filePath, data, dataFormat, true);
    }

    @Override
    public boolean save(String filePath, DSBase data, DataStorageManager.DataStorageFormat dataFormat, boolean showReportDialog) {
        boolean saveOK = false;
        synchronized (SYNC) {
            boolean initOK = configerParser(dataFormat);
            if (initOK) {
                saveOK = save(filePath, data, showReportDialog);
            }
        }
        return saveOK;
    }

    /**
     * This method initialize the inner map dsProject data format | xml class to use
     * with the internal jaxB xml parser
     */
    private void initHandler() {
        // Several formats share TemplateRoot, so they bind the same root class and are read and
        // written alike.
        dataFormatToClassMap.put(DataStorageManager.DataStorageFormat.PROJECT, ProjectRoot.class);
        dataFormatToClassMap.put(DataStorageManager.DataStorageFormat.PROJECT_SETTINGS, ProjectSettingsRoot.class);
        dataFormatToClassMap.put(DataStorageManager.DataStorageFormat.OBJECT_TEMPLATE, TemplateRoot.class);
        dataFormatToClassMap.put(DataStorageManager.DataStorageFormat.ACTION_TEMPLATE, ActionTemplateRoot.class);
        dataFormatToClassMap.put(DataStorageManager.DataStorageFormat.DEPENDENCY_FILE, DependencyRoot.class);
        dataFormatToClassMap.put(DataStorageManager.DataStorageFormat.THEME_FILE, ThemeRoot.class);
        dataFormatToClassMap.put(DataStorageManager.DataStorageFormat.OPUS_TEMPLATE, OpusPanelTemplateRoot.class);
        dataFormatToClassMap.put(DataStorageManager.DataStorageFormat.FUNCTIONAL_KEYBOARD_TEMPLATE, FunctionalLayoutRoot.class);
        dataFormatToClassMap.put(DataStorageManager.DataStorageFormat.PHYSICAL_KEYBOARD_TEMPLATE, PhysicalLayoutRoot.class);
        dataFormatToClassMap.put(DataStorageManager.DataStorageFormat.FLEXVIEW_TEMPLATE, ConfigConversionRoot.class);
        dataFormatToClassMap.put(DataStorageManager.DataStorageFormat.ANIMATIONS_TEMPLATE, TemplateRoot.class);
        dataFormatToClassMap.put(DataStorageManager.DataStorageFormat.ANIMATIONS_TRIGGER_TEMPLATE, TemplateRoot.class);
    }

    /**
     * This method sets the ioClass for jaxB xml reading and writing
     *
     * @param dataFormat format to use in the dsProject data map
     *
     * @return true if initialization was successful, otherwise false
     * @see DataStorageManager
     */
    private boolean configerParser(DataStorageManager.DataStorageFormat dataFormat) {
        boolean setOK = false;
        if (dataFormatToClassMap.containsKey(dataFormat)) {
            this.ioClass = dataFormatToClassMap.get(dataFormat);
            setOK = true;
        }
        if (setOK) {
            try {
                // A new JAXBContext is built on every load and save because the bound root class
                // changes with the format; any failure is logged and reported as false.
                createParser();
            } catch (Exception ex) {
                SystemUtils.printStackTrace(ex, true);
                setOK = false;
                DorvavikLogger.severe("Could not init Marshaller/UnMarshaller");
            }
        }
        return setOK;
    }

    @SuppressWarnings("unchecked")
    private void createParser() throws Exception {
        @SuppressWarnings(value = {"rawtypes"})
        Class[] classArray = {ioClass};
        ioContext = JAXBContextFactory.createContext(classArray, new HashMap<>());
        marshaller = (JAXBMarshaller) ioContext.createMarshaller();
        marshaller.setProperty(JAXBMarshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        unmarschaller = (JAXBUnmarshaller) ioContext.createUnmarshaller();
        // Schema validation is turned off, so the unmarshaller accepts any document that maps onto
        // the bound root class.
        unmarschaller.setValidating(false);
    }

    private DSBase load(InputStream stream) {
        DSBase loadedData = null;
        try {
            loadedData = (DSBase) unmarschaller.unmarshal(stream);
        } catch (JAXBException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        return loadedData;
    }

    private DSBase load(String xmlPath) throws InvalidChecksumException {
        DSBase loadedDSBase = null;
        try {
            File file = new File(xmlPath);
            // A parse error falls through to the JAXBException handler and null is returned.
            DSBase loadedXML = (DSBase) unmarschaller.unmarshal(file);
            // Checksum roots are only returned when evaluateChecksum passes. A mismatch propagates
            // as InvalidChecksumException, while other checksum failures return null.
            if (loadedXML instanceof DSBaseChecksum dSBaseChecksum) {
                boolean loadOK = evaluateChecksum(dSBaseChecksum, xmlPath);
                if (loadOK) {
                    loadedDSBase = loadedXML;
                }
            } else if (loadedXML instanceof DSBase) {
                loadedDSBase = loadedXML;
            }
        } catch (JAXBException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        return loadedDSBase;
    }
    
    private boolean evaluateChecksum(DSBaseChecksum dsBase, String xmlPath) throws InvalidChecksumException {
        boolean loadOK = false;
        try {
            String version = getXMLFileVersion(dsBase);
            // A non-blank version picks the scheme by comparing against the threshold version in
            // checkUseOldChecksumCode, whatever the code fields contain.
            if (!version.isBlank()) {
                boolean useOldChecksumCode = checkUseOldChecksumCode(dsBase);
                if (useOldChecksumCode) {
                    loadOK = checkOldChecksum(dsBase, xmlPath);
                } else {
                    loadOK = checkNewChecksum(dsBase, xmlPath);
                }
            }else{
                // A file without a version picks the scheme by which code field is filled, and
                // code takes precedence over code2. If both are null or empty, loadOK stays false
                // and load returns null without throwing.
                String code = dsBase.getCode();
                String code2 = dsBase.getCode2();
                if((code != null) && !code.isEmpty()){
                    loadOK = checkOldChecksum(dsBase, xmlPath);
                }else if((  code2 != null) && !code2.isEmpty()){
                    loadOK = checkNewChecksum(dsBase, xmlPath);
                }
            }
        } catch (IOException ex) {
            // If the file cannot be read for the checksum, the error is logged and false is
            // returned, so load returns null.
            SystemUtils.printStackTrace(ex, true);
        }
        return loadOK;
    }
    
    private boolean checkOldChecksum(DSBaseChecksum dsBase, String xmlPath) throws InvalidChecksumException, IOException{
        long checksumCode = CodeCalculator.calculateCode(xmlPath, true, false);
        long loadedChecksumCode = 0;
        try {
            // A missing or non-numeric stored code leaves the value at 0. For example, a
            // recalculated 12345 against a stored "abc" compares 12345 with 0 and throws.
            loadedChecksumCode = Long.parseLong(dsBase.getCode());
        } catch (NumberFormatException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        boolean checkOK = checksumCode == loadedChecksumCode;
        // A recalculated code of 0 is rejected even when the stored code matches, so a stored "0"
        // never passes.
        if (!checkOK || (checksumCode == 0)) {
            throw new InvalidChecksumException(xmlPath);
        }
        return checkOK;
    }
    
    private boolean checkNewChecksum(DSBaseChecksum dsBase, String xmlPath) throws InvalidChecksumException, IOException{
        boolean checkOK = false;
        try {
            String checkSumHmac = CodeCalculator2.calculateCode(xmlPath, SecureInit.getXMLInstance(), true, false);
            String loadedcheckSumHmac = dsBase.getCode2();
            // Objects.equals treats a missing code2 as a mismatch instead of failing on null.
            checkOK = Objects.equals(checkSumHmac, loadedcheckSumHmac);
            if (!checkOK || checkSumHmac.equals("")) {
                throw new InvalidChecksumException(xmlPath);
            }
        } catch (NoSuchAlgorithmException | InvalidKeyException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        return checkOK;
    }

    /**
     * This method saves the given dsProject to the given save path
     *
     * @param xmlPath save path of dsProject
     * @param dsData  dataStorage object to save
     *
     * @return true if save was successful, otherwise false
     */
    private boolean save(String xmlPath, DSBase dsData, boolean showReportDialog) {
        boolean saveOK = true;
        if ((xmlPath != null) && !xmlPath.isEmpty() && (dsData != null)) {
            try {
                if (marshaller != null) {
                    File xmlFile = new File(xmlPath);
                    File parentFolder = xmlFile.getParentFile();
                    // Missing parent folders are created before writing, so a new path in a fresh
                    // directory can be saved.
                    if (parentFolder != null && !parentFolder.exists()) {
                        parentFolder.mkdirs();
                    }
                    // Every root is written once here. Roots without a checksum are then complete
                    // and are not written again.
                    marshaller.marshal(dsData, xmlFile);

                    
                    if (dsData instanceof DSBaseChecksum dSBaseChecksum) {
                        // The scheme follows the root's embedded version. Roots for which
                        // getXMLFileVersion returns an empty string, and roots at or above the
                        // threshold version, always get the keyed code2 scheme on save.
                        boolean useOldChecksumCode = checkUseOldChecksumCode(dsData);
                        if (useOldChecksumCode) {
                            long checksumCode = CodeCalculator.calculateCode(xmlPath, true, false);
                            dSBaseChecksum.setCode(Long.toString(checksumCode));
                        } else {
                            // code is cleared before the second write, so a file saved with the
                            // new scheme carries only code2. On the next load, when the file has
                            // no version, this routes it to checkNewChecksum.
                            dSBaseChecksum.setCode(null);
                            // Like the numeric code, the keyed code is computed over the file as
                            // first written, before the object receives it.
                            String sHmac = CodeCalculator2.calculateCode(xmlPath, SecureInit.getXMLInstance(), true, false);
                            dSBaseChecksum.setCode2(sHmac);
                        }

                        // The second write stores the freshly set code in the file.
                        marshaller.marshal(dsData, new File(xmlPath));
                    }
                } else {
                    saveOK = false;
                    DorvavikLogger.severe("Marshaller not initialized");
                }
            } catch (JAXBException ex) {
                // Only JAXB errors honour showReportDialog; the other failures are logged and also
                // return false.
                SystemUtils.printStackTrace(ex, showReportDialog);
                saveOK = false;
            } catch (IOException ex) {
                DorvavikLogger.severe(ex);
                saveOK = false;
            } catch (NoSuchAlgorithmException ex) {
                System.getLogger(XMLDataStorageHandler.class.getName()).log(System.Logger.Level.ERROR, (String) null, ex);
                saveOK = false;
            } catch (InvalidKeyException ex) {
                System.getLogger(XMLDataStorageHandler.class.getName()).log(System.Logger.Level.ERROR, (String) null, ex);
                saveOK = false;
            }
        } else {
            saveOK = false;
            DorvavikLogger.severe("Invalid Parameter");
        }
        return saveOK;
    }

    /**
     * Only the three root types listed here expose a version; every other root yields an empty
     * string, which the callers treat as having no version.
     */
    private String getXMLFileVersion(DSBase dsData) {
        String version = switch (dsData) {
            case ProjectRoot projectRoot ->
                projectRoot.getProject().getDorvavikVersion();
            case TemplateRoot templateRoot ->
                templateRoot.getObject().getVersion();
            case DependencyRoot dependencyRoot ->
                dependencyRoot.getSettings().getVersion();
            default ->
                "";
        };
        return version;
    }

    private boolean checkUseOldChecksumCode(DSBase dsData) {
        boolean useOldChecksumCode = false;
        String version = getXMLFileVersion(dsData);
        // A blank version means the new scheme. For example, a ThemeRoot always returns false
        // here.
        if (!version.isBlank()) {
            DorvavikVersion xmlFileVersion = new DorvavikVersion(version);
            if (xmlFileVersion.isIsValid()) {
                DorvavikVersion newChecksumVersion = new DorvavikVersion("2026.4.0.6");
                // Versions below the threshold use the numeric code, while versions equal to or
                // above it use code2.
                useOldChecksumCode = xmlFileVersion.compare(newChecksumVersion) < 0;
            } else {
                // A version string that does not parse as valid falls back to the numeric scheme.
                useOldChecksumCode = true;
            }
        }
        return useOldChecksumCode;
    }
}
