/*
 * Wraps a DSKeyObject as a key with a number, a name and bounds, which load copies out and which
 * the getters and setters then read or replace. The setters change only this object, and save
 * hands back the wrapped DS object as it was.
 */
package org.dorvavik.core.panel.opuspaneltemplate;

import java.awt.Dimension;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.types.BoundsType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.object.DSKeyObject;

/**
 * @class DmKeyObjectInfo
 * @description A DM class for managing key objects.
 */
public class DmKeyObjectInfo extends BaseObject {
    private int keyNumber;
    private String keyName;
    private BoundsType keyBounds;

    protected DSKeyObject dsKeyObject;

    public DmKeyObjectInfo() {
        this.keyNumber = -1;
        this.keyName = null;
        this.keyBounds = null;
    }

    /**
     * Unlike the no-arg constructor, this leaves keyNumber at 0 rather than -1 until load runs.
     */
    public DmKeyObjectInfo(DSKeyObject dsKeyObject) {
        this.dsKeyObject = dsKeyObject;
    }

    public int getKeyNumber() {
        return keyNumber;
    }

    public String getKeyName() {
        return keyName;
    }

    public BoundsType getKeyBounds() {
        return keyBounds;
    }

    /**
     * This and the four getters below need keyBounds set, by a successful load or by setKeyBounds,
     * or they throw NullPointerException.
     */
    public Dimension getKeySize() {
        return keyBounds.getSize();
    }

    public int getKeyWidth() {
        return keyBounds.width;
    }

    public int getKeyHeight() {
        return keyBounds.height;
    }

    public int getKeyXLocation() {
        return keyBounds.x;
    }

    public int getKeyYLocation() {
        return keyBounds.y;
    }

    public void setKeyBounds(BoundsType keyBounds) {
        this.keyBounds = keyBounds;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setKeyNumber(int keyNumber) {
        this.keyNumber = keyNumber;
    }

    @Override
    public String toString() {
        // Concatenates name and number, so name "F" and number 3 give "F3", and a null name gives
        // "null3".
        return keyName + keyNumber;
    }

    @Override
    public boolean load() {
        boolean loadOK = false;

        if (dsKeyObject != null) {
            keyNumber = dsKeyObject.getKeyNumber();
            keyName = dsKeyObject.getKeyName();
            keyBounds = new BoundsType(dsKeyObject.getBounds());
            // The result reflects only the bounds load; number and name are copied even when it
            // returns false.
            loadOK = keyBounds.load();
        }

        return loadOK;
    }

    @Override
    public DSBase save() {
        return dsKeyObject;
    }
}
