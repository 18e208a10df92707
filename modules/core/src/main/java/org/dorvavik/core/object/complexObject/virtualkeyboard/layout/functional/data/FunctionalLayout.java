package org.dorvavik.core.object.complexObject.virtualkeyboard.layout.functional.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.virtualkeyboard.DSFunctionalLayout;
import org.dorvavik.datastorage.objects.virtualkeyboard.DSVKBKeys;

/**<code> FunctionalLayout</code> contains owerall information of keys in the Functional Layout
 * 
 *
 */
public class FunctionalLayout extends BaseObject {

    /**Type of data(text or numeric). */
    private String layoutDataType;
    /**Version of this functional layout. */
    private String version = "";
    /**Name of this functional layout. */
    private String name = "";
    /**Language code of this functional layout. */
    private String langCode = "";
    /** Map of key code to <code>FunctionalKeyInfo</code>. */
    private final LinkedHashMap<Integer, FunctionalKeyInfo> keyCodeToKeyInfoMap;
    /** A <code>DSFunctionalLayout</code> object. */
    private DSFunctionalLayout dsFunctionalLayout;

    /**
     * Creates new instance of <code>FunctionalLayout</code>.
     */
    public FunctionalLayout() {
        // The data type stays empty until load, and the keyboard handler puts a layout with an
        // empty type into neither of its maps.
        layoutDataType = "";
        keyCodeToKeyInfoMap = new LinkedHashMap<Integer, FunctionalKeyInfo>();
    }

    /**Creates new instance of <code> FunctionalLayout</code>.
     * @param dsFunctionalLayout A <code> DSFunctionalLayout</code> object.
     */
    public FunctionalLayout(DSFunctionalLayout dsFunctionalLayout) {
        this();
        this.dsFunctionalLayout = dsFunctionalLayout;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public String toString() {
        // Gives the layout name, which is empty before load.
        return name;
    }

    /**Gets the language code of this functional layout.
     * @return languageCode.
     */
    public String getLangCode() {
        return langCode;
    }

    /**Gets the name of this functional layout.
     * @return name.
     */
    public String getName() {
        return name;
    }

    /**Gets the version of this functional layout.
     * @return version.
     */
    public String getVersion() {
        return version;
    }

    /**To get the key info for a key
     * @param keyCode keycode of functional key.
     *
     * @return <code> FunctionalKeyInfo</code>.
     */
    public FunctionalKeyInfo getKeyInfo(int keyCode) {
        // Returns null for a key code this layout does not define.
        return keyCodeToKeyInfoMap.get(keyCode);
    }

    /**Gets the dataType of this functional layout.
     * @return layoutDataType.
     */
    public String getDataType() {
        return layoutDataType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean load() {
        boolean loadOk = false;
        if (null != dsFunctionalLayout) {
            name = dsFunctionalLayout.getName();
            langCode = dsFunctionalLayout.getLanguageCode();
            layoutDataType = dsFunctionalLayout.getDataType();
            version = dsFunctionalLayout.getVersion();
            // The map is cleared so that loading again does not keep keys from earlier data.
            keyCodeToKeyInfoMap.clear();
            // getKeys must not return null.
            for (DSVKBKeys dsKey : dsFunctionalLayout.getKeys()) {
                FunctionalKeyInfo keyInfo = new FunctionalKeyInfo(dsKey);
                keyInfo.load();
                // Keys that share a key code overwrite one another: the last one in the list is
                // kept, at the first one's position.
                keyCodeToKeyInfoMap.put(keyInfo.getKeyCode(), keyInfo);
            }
            loadOk = true;
        }
        return loadOk;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DSBase save() {
        if (null == dsFunctionalLayout) {
            dsFunctionalLayout = new DSFunctionalLayout();
        }
        dsFunctionalLayout.setDataType(layoutDataType);
        dsFunctionalLayout.setLanguageCode(langCode);
        dsFunctionalLayout.setVersion(version);
        dsFunctionalLayout.setName(name);

        // The key list is rebuilt on every save in map order, and each key writes into its own
        // backing object.
        ArrayList<DSVKBKeys> keys = new ArrayList<DSVKBKeys>();
        for (FunctionalKeyInfo keyInfo : keyCodeToKeyInfoMap.values()) {
            keys.add((DSVKBKeys) keyInfo.save());
        }
        dsFunctionalLayout.setKeys(keys);
        return dsFunctionalLayout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean checkIsModified() {
        // The layout's own state is checked first. If it is unchanged, any modified key still
        // makes the layout count as modified.
        boolean isModified = super.checkIsModified();
        if (!isModified) {
            for (FunctionalKeyInfo key : keyCodeToKeyInfoMap.values()) {
                if (key.checkIsModified()) {
                    return key.checkIsModified();
                }
            }
        }
        return isModified;
    }
}
