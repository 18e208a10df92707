/*
 * Carries one key's code, type, bounds and target layer number between a DSVKBKeys storage object
 * and the editor. load copies the stored values into fields, which the setters can then change.
 * save writes the fields back into the same storage object, or into a new one when none was given.
 * Layer keys its map by getKeyCode at load time, so changing the code afterwards does not move the
 * key in that map.
 */
package org.dorvavik.core.object.complexObject.virtualkeyboard.layout.physical.data;

import java.awt.Rectangle;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSBounds;
import org.dorvavik.datastorage.objects.virtualkeyboard.DSVKBKeys;

public class PhysicalKeyInfo extends BaseObject {
    /**
     * Stays -1, with the type left empty, until load or a setter replaces it.
     */
    private int keyCode = -1;
    private String keyType = "";
    private Rectangle keyBounds;
    private int switchToLayerNumber = -1;
    private DSVKBKeys dsKey;


    /**
     * Default constructor
     */
    public PhysicalKeyInfo() {
        // The bounds stay null until load or setKeyBounds sets them; save reads their fields, so
        // they must be set first.
        keyBounds = null;
    }

    public PhysicalKeyInfo(DSVKBKeys key) {
        this();
        this.dsKey = key;
    }


    /**
     * @return the keyCode
     */
    public int getKeyCode() {
        return keyCode;
    }

    /**
     * @param keyCode the keyCode to set
     */
    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * @return the keyType
     */
    public String getKeyType() {
        return keyType;
    }

    /**
     * @param keyType the keyType to set
     */
    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    /**
     * @return the keyBounds
     */
    public Rectangle getKeyBounds() {
        return keyBounds;
    }

    /**
     * @param keyBounds the keyBounds to set
     */
    public void setKeyBounds(Rectangle keyBounds) {
        this.keyBounds = keyBounds;
    }

    /**
     * @return the switchToLayerNumber
     */
    public int getSwitchToLayerNumber() {
        return switchToLayerNumber;
    }

    /**
     * @param switchToLayerNumber the switchToLayerNumber to set
     */
    public void setSwitchToLayerNumber(int switchToLayerNumber) {
        this.switchToLayerNumber = switchToLayerNumber;
    }

    @Override
    public boolean load() {
        boolean loadOK = false;
        if (dsKey != null) {
            // Copied into a new Rectangle, detached from the stored DSBounds until save runs.
            keyBounds = new Rectangle(dsKey.getBounds().getTopLeftX(), dsKey.getBounds().getTopLeftY(),
                    dsKey.getBounds().getWidth(), dsKey.getBounds().getHeight());

            keyCode = dsKey.getKeyCode();
            keyType = dsKey.getType();
            switchToLayerNumber = dsKey.getSwitchTo();
            // The key value is read but not kept.
            dsKey.getValue();

            loadOK = true;
        }

        return loadOK;
    }

    @Override
    public DSBase save() {
        if (dsKey == null) {
            // Without a backing object, save creates one, so a key built with the default
            // constructor can still be saved once its bounds are set.
            dsKey = new DSVKBKeys();
        }

        dsKey.setKeyCode(keyCode);
        dsKey.setType(keyType);
        dsKey.setSwitchTo(switchToLayerNumber);

        DSBounds bounds = new DSBounds();
        bounds.setHeight(keyBounds.height);
        bounds.setTopLeftX(keyBounds.x);
        bounds.setTopLeftY(keyBounds.y);
        bounds.setWidth(keyBounds.width);
        dsKey.setBounds(bounds);

        return dsKey;
    }

}
