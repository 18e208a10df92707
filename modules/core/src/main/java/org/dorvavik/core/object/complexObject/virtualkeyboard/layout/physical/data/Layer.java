/*
 * Holds one keyboard layer as a map of its keys, read from and written back to a DSLayer storage
 * object. load copies the layer's bounds, name and number, then builds and loads one
 * PhysicalKeyInfo per stored key. save walks the same map to rebuild the stored key list. The
 * DSLayer given at construction is kept and reused by save, so edits land in that same object.
 * checkIsModified folds the keys' modified state into the layer's own.
 */
package org.dorvavik.core.object.complexObject.virtualkeyboard.layout.physical.data;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSBounds;
import org.dorvavik.datastorage.objects.virtualkeyboard.DSLayer;
import org.dorvavik.datastorage.objects.virtualkeyboard.DSVKBKeys;

public class Layer extends BaseObject {
    String layerName = null;
    int layerNumber = -1;

    /**
     * Keyed by key code in insertion order; save writes the keys back in this order.
     */
    private final LinkedHashMap<Integer, PhysicalKeyInfo> keyCodeToInfoMap;

    private Rectangle layerBounds = null;
    private DSLayer dsLayer;


    /**
     * Default constructor
     */
    public Layer() {
        keyCodeToInfoMap = new LinkedHashMap<>();
    }

    public Layer(DSLayer dsLayer) {
        this();
        this.dsLayer = dsLayer;
    }

    public String getLayerName() {
        return layerName;
    }

    public int getLayerNumber() {
        return layerNumber;
    }

    /**
     * @return the layerBounds
     */
    public Rectangle getLayerBounds() {
        return layerBounds;
    }

    public LinkedHashMap<Integer, PhysicalKeyInfo> getKeyCodeToInfoMap() {
        return keyCodeToInfoMap;
    }

    @Override
    public boolean load() {
        boolean loadOK = false;
        if (dsLayer != null) {
            // The bounds are copied into a new Rectangle, so edits to it reach the stored DSBounds
            // only when save runs.
            layerBounds = new Rectangle(dsLayer.getBounds().getTopLeftX(), dsLayer.getBounds().getTopLeftY(),
                    dsLayer.getBounds().getWidth(), dsLayer.getBounds().getHeight());

            // Clearing first lets load run again without keeping keys from an earlier pass.
            keyCodeToInfoMap.clear();
            for (DSVKBKeys key : dsLayer.getKeys()) {
                PhysicalKeyInfo keyInfo = new PhysicalKeyInfo(key);
                keyInfo.load();
                // A duplicate key code replaces the earlier entry but keeps its first position, so
                // the layer then holds and saves one key fewer than were stored.
                keyCodeToInfoMap.put(keyInfo.getKeyCode(), keyInfo);
            }

            layerName = dsLayer.getName();
            layerNumber = dsLayer.getNumber();

            loadOK = true;
        }

        return loadOK;
    }

    @Override
    public DSBase save() {
        if (dsLayer == null) {
            dsLayer = new DSLayer();
        }

        // Bounds
        DSBounds bounds = new DSBounds();
        // Only a successful load sets layerBounds, so save needs load to have run first.
        bounds.setHeight(layerBounds.height);
        bounds.setTopLeftX(layerBounds.x);
        bounds.setTopLeftY(layerBounds.y);
        bounds.setWidth(layerBounds.width);
        dsLayer.setBounds(bounds);

        //Name
        dsLayer.setName(layerName);

        //Number
        dsLayer.setNumber(layerNumber);

        //Key
        ArrayList<DSVKBKeys> keys = new ArrayList<>();
        for (PhysicalKeyInfo keyInfo : keyCodeToInfoMap.values()) {
            keys.add((DSVKBKeys) keyInfo.save());
        }
        dsLayer.setKeys(keys);

        return dsLayer;
    }

    @Override
    public boolean checkIsModified() {
        boolean isModified = super.checkIsModified();
        // The keys are scanned only when the layer itself is not marked modified, and the first
        // modified key ends the scan.
        if (!isModified) {
            for (PhysicalKeyInfo key : keyCodeToInfoMap.values()) {
                if (key.checkIsModified()) {
                    isModified = key.checkIsModified();
                    break;
                }
            }
        }
        return isModified;
    }
}
