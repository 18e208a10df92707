/*
 * Loads every virtual keyboard layout once, at construction, and then answers lookups from
 * in-memory maps. init walks the PhysicalLayouts and FunctionalLayouts folders of the
 * configuration filesystem. It reads the resource named by each entry's path attribute through the
 * XML storage handler and keeps each layout whose load() succeeds. Functional layouts are split by
 * data type into a String map and an Integer map, both keyed by language code. init also fixes a
 * table from button type to script resource. The getters only read these maps, so layouts added to
 * the folders after construction are not seen.
 */
package org.dorvavik.core.object.complexObject.virtualkeyboard.handler.impl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.dorvavik.core.object.complexObject.virtualkeyboard.handler.api.IVirtualKeyboardHandler;
import org.dorvavik.core.object.complexObject.virtualkeyboard.layout.functional.data.FunctionalLayout;
import org.dorvavik.core.object.complexObject.virtualkeyboard.layout.physical.data.PhysicalLayout;
import org.dorvavik.datastorage.handler.api.IDataStorageHandler;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.template.FunctionalLayoutRoot;
import org.dorvavik.datastorage.objects.template.PhysicalLayoutRoot;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.DorvavikConstants;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.system.SystemUtils;

/**<code> VirtualKeyboardHandlerImpl</code> gives the information about Physical Layout,
 *  Functional Layout and Java script Data for a <code>Button</code>
 * 
 *
 */
public class VirtualKeyboardHandlerImpl implements IVirtualKeyboardHandler {

    /**
     ** Defines PhysicalLayoutRoot
     */
    public static final String PHYSICAL_LAYOUT_ROOT = "PhysicalLayouts";
    /**
     ** Defines Functional Layout_Root
     */
    public static final String FUNCTIONAL_LAYOUT_ROOT = "FunctionalLayouts";
    /**Map of layout name to <code> PhysicalLayout</code>. */
    private LinkedHashMap<String, PhysicalLayout> layoutNameToPhysicalLayoutMap;
    /** Map of language code to <code> FunctionalLayout</code>. */
    private LinkedHashMap<String, FunctionalLayout> langCodeToStringFuncLayoutMap;
    /** Map of language code to <code> FunctionalLayout</code>. */
    private LinkedHashMap<String, FunctionalLayout> langCodeToIntegerFuncLayoutMap;
    /** Map of button type to Javascript file path. */
    private EnumMap<DorvavikConstants.BUTTON_TYPE, String> buttonTypeTOJSFilePathMap;

    /**Creates a new instance of <code>VirtualKeyboardHandler</code>. */
    public VirtualKeyboardHandlerImpl() {
        // Every map is filled here; all getters assume init has completed.
        init();
    }

    /**
     * Gets all <code>PhysicalLayout</code> objects present in the system and adds them to the map.
     * Also gets all <code>FunctionalLayout</code> objects present in the system and adds them to the map.
     */
    private void init() {
        // LinkedHashMap keeps insertion order, so getAllPhysicalLayouts returns layouts in the
        // order their folder entries were read.
        layoutNameToPhysicalLayoutMap = new LinkedHashMap<String, PhysicalLayout>();
        langCodeToStringFuncLayoutMap = new LinkedHashMap<String, FunctionalLayout>();
        langCodeToIntegerFuncLayoutMap = new LinkedHashMap<String, FunctionalLayout>();
        buttonTypeTOJSFilePathMap = new EnumMap<DorvavikConstants.BUTTON_TYPE, String>(DorvavikConstants.BUTTON_TYPE.class);

        // The PhysicalLayouts folder must exist in the configuration root, since its children are
        // read straight from the result.
        FileObject factoryObjectsRoot = FileUtil.getConfigRoot().getFileObject(PHYSICAL_LAYOUT_ROOT);
        FileObject[] physicalLayoutsChildren = factoryObjectsRoot.getChildren();
        // One XML handler serves both the physical and the functional loop.
        IDataStorageHandler xmlStorageHandler = DataStorageManager.getDefault().getXMLDataStorageHandler();

        for (FileObject fileObject : physicalLayoutsChildren) {
            String layoutFilePath = "";
            // Entries without a path attribute are skipped without any message.
            layoutFilePath = (String) fileObject.getAttribute("path");
            if (layoutFilePath != null) {
                try {
                    // The cast relies on the PHYSICAL_KEYBOARD_TEMPLATE format yielding a
                    // PhysicalLayoutRoot.
                    PhysicalLayoutRoot physicalLayoutRoot = (PhysicalLayoutRoot) xmlStorageHandler.load(CommonUtils.getResourceAsStream(layoutFilePath), DataStorageManager.DataStorageFormat.PHYSICAL_KEYBOARD_TEMPLATE);
                    PhysicalLayout physicalLayout = new PhysicalLayout(physicalLayoutRoot.getDSPhysicalLayout());
                    if (physicalLayout.load()) {
                        // Keyed by layout name, so a later entry with the same name replaces the
                        // earlier one.
                        layoutNameToPhysicalLayoutMap.put(physicalLayout.getLayoutName(), physicalLayout);
                    }
                } catch (InvalidChecksumException ex) {
                    // A checksum failure is logged and the loop moves on, so one bad file does not
                    // stop the others from loading.
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        }

        FileObject factoryFunctionObjectsRoot = FileUtil.getConfigRoot().getFileObject(FUNCTIONAL_LAYOUT_ROOT);
        FileObject[] functionalLayoutsChildren = factoryFunctionObjectsRoot.getChildren();

        for (FileObject fileObject : functionalLayoutsChildren) {
            String layoutFilePath = "";
            layoutFilePath = (String) fileObject.getAttribute("path");
            if (layoutFilePath != null) {
                try {
                    FunctionalLayoutRoot functionalLayoutRoot = (FunctionalLayoutRoot) xmlStorageHandler.load(CommonUtils.getResourceAsStream(layoutFilePath), DataStorageManager.DataStorageFormat.FUNCTIONAL_KEYBOARD_TEMPLATE);
                    FunctionalLayout functionalLayout = new FunctionalLayout(functionalLayoutRoot.getDSFunctionalLayout());
                    if (functionalLayout.load()) {
                        // A layout whose data type is neither "String" nor "Integer" is loaded but
                        // stored in no map, so no getter can return it.
                        switch (functionalLayout.getDataType()) {
                            case "String":
                                // Per data type, a later layout with the same language code
                                // replaces the earlier one; an "en" String layout and an "en"
                                // Integer layout can coexist.
                                langCodeToStringFuncLayoutMap.put(functionalLayout.getLangCode(), functionalLayout);
                                break;
                            case "Integer":
                                langCodeToIntegerFuncLayoutMap.put(functionalLayout.getLangCode(), functionalLayout);
                                break;
                        }
                    }
                } catch (InvalidChecksumException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        }

        // The table is fixed; any button type not put here maps to null.
        buttonTypeTOJSFilePathMap.put(DorvavikConstants.BUTTON_TYPE.Character, "org/dorvavik/core/object/complexObject/virtualkeyboard/CharacterScript.js");
        buttonTypeTOJSFilePathMap.put(DorvavikConstants.BUTTON_TYPE.Numeric, "org/dorvavik/core/object/complexObject/virtualkeyboard/NumericScript.js");
        buttonTypeTOJSFilePathMap.put(DorvavikConstants.BUTTON_TYPE.Delete, "org/dorvavik/core/object/complexObject/virtualkeyboard/DeleteScript.js");
        buttonTypeTOJSFilePathMap.put(DorvavikConstants.BUTTON_TYPE.ToggleSign, "org/dorvavik/core/object/complexObject/virtualkeyboard/ToggleSign.js");
        buttonTypeTOJSFilePathMap.put(DorvavikConstants.BUTTON_TYPE.Helper, "org/dorvavik/core/object/complexObject/virtualkeyboard/VKBHelperFunctions.js");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getJavaScriptInputStream(DorvavikConstants.BUTTON_TYPE buttonType) {
        // The value is a classpath-style resource name taken from the table built in init.
        String filePath = buttonTypeTOJSFilePathMap.get(buttonType);
        return CommonUtils.getResourceAsStream(filePath);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PhysicalLayout getPhysicalLayout(String physicalLayoutName) {
        return layoutNameToPhysicalLayoutMap.get(physicalLayoutName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PhysicalLayout[] getAllPhysicalLayouts() {
        // Returns a new array each call, in insertion order; changing it does not affect the map.
        return layoutNameToPhysicalLayoutMap.values().toArray(new PhysicalLayout[]{});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FunctionalLayout getFunctionalLayoutByLanguageCode(String languageCode, String dataType) {
        FunctionalLayout functionalLayout = null;
        // dataType must match "Integer" or "String" exactly; any other value returns null, and a
        // null dataType throws NullPointerException from the string switch.
        switch (dataType) {
            case "Integer":
                functionalLayout = langCodeToIntegerFuncLayoutMap.get(languageCode);
                break;
            case "String":
                functionalLayout = langCodeToStringFuncLayoutMap.get(languageCode);
                break;
        }
        return functionalLayout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FunctionalLayout[] getAllFunctionalLayouts() {
        ArrayList<FunctionalLayout> functionalLayouts = new ArrayList<FunctionalLayout>();
        // String layouts are listed before Integer ones; this order decides which match
        // getFunctionalLayout finds first.
        functionalLayouts.addAll(langCodeToStringFuncLayoutMap.values());
        functionalLayouts.addAll(langCodeToIntegerFuncLayoutMap.values());
        return (FunctionalLayout[]) functionalLayouts.toArray(new FunctionalLayout[functionalLayouts.size()]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FunctionalLayout getFunctionalLayout(String functionalLayoutName) {
        FunctionalLayout functionalLayout = null;
        // Linear search over a freshly built array, stopping at the first name match, so a String
        // layout wins over an Integer layout with the same name; no match returns null.
        for (FunctionalLayout functLayout : getAllFunctionalLayouts()) {
            if (functLayout.getName().equals(functionalLayoutName)) {
                functionalLayout = functLayout;
                break;
            }
        }
        return functionalLayout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FunctionalLayout getNumericFunctionalLayout(String languageCode) {
        // Same result as getFunctionalLayoutByLanguageCode(languageCode, "Integer").
        return langCodeToIntegerFuncLayoutMap.get(languageCode);
    }
}
