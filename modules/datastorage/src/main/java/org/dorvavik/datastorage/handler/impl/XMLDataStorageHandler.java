/*
 * Reads and writes the data model as XML through JAXB, choosing the root class by
 * DataStorageFormat. Each public load or save locks the static SYNC object and looks up the
 * format's root class in dataFormatToClassMap. It then rebuilds the JAXB context with its
 * marshaller and unmarshaller, and only after that hands off to a private load or save that uses
 * them. ioClass, the context and both parsers are shared fields rewritten on every call, so they
 * must only be used inside that lock. Roots that are DSBaseChecksum carry a numeric code, which
 * save writes and the path-based load checks.
 */
package org.dorvavik.datastorage.handler.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.eclipse.persistence.jaxb.JAXBContextFactory;
import org.eclipse.persistence.jaxb.JAXBMarshaller;
import org.eclipse.persistence.jaxb.JAXBUnmarshaller;
import org.dorvavik.datastorage.flexview.ConfigConversionRoot;
import org.dorvavik.datastorage.manager.DataStorageManager.DataStorageFormat;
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
import org.dorvavik.utilities.CodeCalculator;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.system.SystemUtils;

public class XMLDataStorageHandler extends AbstractDataStorageHandler {

    /**
     * Filled once in initHandler. A format absent from it makes load return null and save return
     * false.
     */
    private HashMap<DataStorageFormat, Class<? extends DSBase>> dataFormatToClassMap;    // maps each data format to its root class
    /**
     * Root class bound into the current JAXB context. configerParser replaces it before each load
     * or save.
     */
    private Class<? extends DSBase> ioClass;
    private JAXBContext ioContext = null;
    private JAXBUnmarshaller unmarschaller = null;
    /**
     * Both parsers stay null until the first successful configerParser call. The private save
     * checks the marshaller for null.
     */
    private JAXBMarshaller marshaller = null;

    public XMLDataStorageHandler() {

        this.ioClass = null;
        this.dataFormatToClassMap = null;

        this.dataFormatToClassMap = new HashMap<>();
        // Only the format table is filled here. No JAXB context exists until the first load or
        // save.
        initHandler();
    }

    @Override
    public String getCalculateCode(String XMLPath) {
        // calculate the checksum code of the given file, "0" on error
        String code = "0";

        try {
            code = Long.toString(CodeCalculator.calculateCode(XMLPath));
        } catch (IOException ex) {
            Logger.getLogger(XMLDataStorageHandler.class.getName()).log(Level.SEVERE, null, ex);
        }

        return code;
    }

    /**
     * Fill the lists with the supported classes of XMLData loaded from XML This
     * has to be edited if any new class will supported or removed.
     */
    private void initHandler() {

        // A root class may serve several formats: OBJECT_TEMPLATE and both animation formats all
        // map to TemplateRoot. configerParser rejects any format not put here.
        this.dataFormatToClassMap.put(DataStorageFormat.PROJECT, ProjectRoot.class);
        this.dataFormatToClassMap.put(DataStorageFormat.PROJECT_SETTINGS, ProjectSettingsRoot.class);
        this.dataFormatToClassMap.put(DataStorageFormat.OBJECT_TEMPLATE, TemplateRoot.class);
        this.dataFormatToClassMap.put(DataStorageFormat.ACTION_TEMPLATE, ActionTemplateRoot.class);
        this.dataFormatToClassMap.put(DataStorageFormat.DEPENDENCY_FILE, DependencyRoot.class);
        this.dataFormatToClassMap.put(DataStorageFormat.THEME_FILE, ThemeRoot.class);
        this.dataFormatToClassMap.put(DataStorageFormat.OPUS_TEMPLATE, OpusPanelTemplateRoot.class);
        this.dataFormatToClassMap.put(DataStorageFormat.FUNCTIONAL_KEYBOARD_TEMPLATE, FunctionalLayoutRoot.class);
        this.dataFormatToClassMap.put(DataStorageFormat.PHYSICAL_KEYBOARD_TEMPLATE, PhysicalLayoutRoot.class);
        this.dataFormatToClassMap.put(DataStorageFormat.FLEXVIEW_TEMPLATE, ConfigConversionRoot.class);
        this.dataFormatToClassMap.put(DataStorageFormat.ANIMATIONS_TEMPLATE, TemplateRoot.class);
        this.dataFormatToClassMap.put(DataStorageFormat.ANIMATIONS_TRIGGER_TEMPLATE, TemplateRoot.class);
    }

    /**
     * init the reader and writer for the extionsion file
     */
    private boolean configerParser(DataStorageFormat dataFormat) {
        boolean setOK;

        setOK = false;

        // look up the root class for the requested format
        if (this.dataFormatToClassMap.containsKey(dataFormat)) {
            // ioClass only changes for a known format. After a miss it keeps the previous class,
            // but setOK stays false and the callers skip the operation.
            this.ioClass = this.dataFormatToClassMap.get(dataFormat);
            setOK = true;
        }

        if (setOK) {
            try {
                // A new context is built on every call, even when the format matches the previous
                // call's.
                createParser();
            } catch (Exception ex) {
                SystemUtils.printStackTrace(ex, true);
                // Any failure while building the context counts as a failed setup, so the caller
                // skips the load or save.
                setOK = false;
                System.out.println("XMLDataStorageHandler::configerParser() => ERROR: Could not init Marshaller/UnMarshaller");
            }
        }

        return setOK;
    }

    /**
     * Creating the parser(Marsheller and UnMarshaller) based on ioCLass
     *
     * @throws java.lang.Exception
     */
    private void createParser() throws Exception {

        // classesToBeBound : The java model classes that are defining the beans(metadata) for the JAXBContext. 
        Class[] classArray = {this.ioClass};

        // The EclipseLink MOXy factory gets an empty property map. Its result is cast to MOXy's
        // own marshaller and unmarshaller types below.
        ioContext = (JAXBContext) JAXBContextFactory.createContext(classArray, new HashMap());

        marshaller = (JAXBMarshaller) ioContext.createMarshaller();
        // Standard JAXB property that makes the written XML indented.
        marshaller.setProperty("jaxb.formatted.output", Boolean.TRUE);

        unmarschaller = (JAXBUnmarshaller) ioContext.createUnmarshaller();
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public DSBase load(final String xmlPath, DataStorageFormat dataFormat) throws InvalidChecksumException {
        DSBase loadedData;

        loadedData = null;

        // The lock is static, so calls through every handler instance are serialized. This keeps
        // ioClass and the parsers from being switched to another format in the middle of a call.
        synchronized (SYNC) {
            boolean initOK = this.configerParser(dataFormat);
            if (initOK) {
                // With an unknown format or a failed parser setup, this returns null without
                // reading the file.
                loadedData = load(xmlPath);
            }
        }

        return loadedData;
    }

    @Override
    public DSBase load(final InputStream stream, DataStorageFormat dataFormat) {
        DSBase loadedData;

        loadedData = null;

        synchronized (SYNC) {
            boolean initOK = this.configerParser(dataFormat);
            if (initOK) {
                loadedData = load(stream);
            }
        }

        return loadedData;
    }

    private DSBase load(final InputStream stream) {

        DSBase loadedData = null;

        // load the data
        try {
            // The cast relies on the root class being a DSBase subclass, as the map's value type
            // requires. An unmarshal error is printed and null is returned.
            loadedData = (DSBase) unmarschaller.unmarshal(stream);
        } catch (JAXBException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

        return loadedData;
    }

    private DSBase load(String xmlPath) throws InvalidChecksumException {
        DSBase loadedData = null;

        try {
            // load the data
            File file = new File(xmlPath);
            loadedData = (DSBase) unmarschaller.unmarshal(file);

            // Only DSBaseChecksum roots are checked. Any other root is returned as read.
            if (loadedData instanceof DSBaseChecksum) {
                try {
                    // recalculate the checksum of the loaded xml and compare it with the stored code
                    long checksumCode = CodeCalculator.calculateCode(xmlPath);
                    long loadedChecksumCode = 0;
                    try {
                        // A stored code that cannot be parsed leaves 0 here, so the comparison
                        // fails unless the file itself computes to 0.
                        loadedChecksumCode = Long.valueOf(((DSBaseChecksum) loadedData).getCode());
                    } catch (NumberFormatException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }
                    if (checksumCode != loadedChecksumCode){
                        // Throwing here leaves the method without returning the object that was
                        // already read.
                        throw new InvalidChecksumException(xmlPath);
                    }
                } catch (IOException ex) {
                    // If the file cannot be read for the checksum, the error is only logged and
                    // the data is returned unchecked.
                    Logger.getLogger(XMLDataStorageHandler.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } catch (JAXBException ex) {
            // A parse failure gives null rather than an exception.
            SystemUtils.printStackTrace(ex, true);
        }
        return loadedData;
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public boolean save(final String xmlPath, final DSBase data, final DataStorageFormat dataFormat) {

        boolean saveOK = false;

        synchronized (SYNC) {
            boolean initOK = this.configerParser(dataFormat);
            if (initOK) {
                // Returns false without touching the file when the format is unknown or the
                // parsers cannot be built.
                saveOK = save(xmlPath, data);
            }
        }

        return saveOK;
    }

    private boolean save(final String xmlPath, final DSBase data) {

        // TODO: validation
        boolean saveOK = true;

        // parameters are valid
        if (xmlPath != null && !(xmlPath.isEmpty()) && data != null) {

            try {
                // save it the Marschaller is active
                if (this.marshaller != null) {

                    // ganz normal speichern
                    marshaller.marshal(data, new File(xmlPath));

                    // The first write puts the file on disk so calculateCode can read it. setCode
                    // then changes the caller's object, so after this step data holds the new
                    // code.
                    if (data instanceof DSBaseChecksum) {
                        // now create and store Code
                        long checksumCode = CodeCalculator.calculateCode(xmlPath);
                        ((DSBaseChecksum) data).setCode(Long.toString(checksumCode));  // data was already changed, it will marshalled correctly
                    }

                    // The second write stores the file again with the code set. For roots without
                    // a checksum, it writes the same content a second time.
                    marshaller.marshal(data, new File(xmlPath));

                } else {
                    saveOK = false;
                    System.out.println("XMLDataStorageHandler::saveProject() => ERROR: Marshaller not initialized");
                }
            } catch (JAXBException ex) {
                SystemUtils.printStackTrace(ex, true);
                saveOK = false;
            } catch (IOException ex) {
                // This IOException comes from calculateCode after the first write, so the file may
                // already be on disk even though save returns false.
                Logger.getLogger(XMLDataStorageHandler.class.getName()).log(Level.SEVERE, null, ex);
                saveOK = false;
            }
        } else {
            saveOK = false;
            // A null or empty path, or null data, fails before any file is written.
            System.out.println("XMLDataStorageHandler::saveProject() => ERROR: Invalid Parameter");
        }

        return saveOK;
    }
    // -----------------------------------------------------------------------------------------------------------------
}
