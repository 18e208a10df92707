/*
 * Represents a whole physical keyboard layout, mirrored from a DSPhysicalLayout storage object:
 * its name, version, data type, orientation flag, bounds and a set of named layers. load reads the
 * layout fields, then builds and loads one Layer per stored layer, and each Layer loads its keys,
 * so a single call loads the whole tree. save runs through the same tree the other way and writes
 * into the storage object kept from construction. checkIsModified reports a change anywhere in the
 * layout or its layers.
 */
package org.dorvavik.core.object.complexObject.virtualkeyboard.layout.physical.data;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSBounds;
import org.dorvavik.datastorage.objects.virtualkeyboard.DSLayer;
import org.dorvavik.datastorage.objects.virtualkeyboard.DSPhysicalLayout;

public class PhysicalLayout extends BaseObject {
    public static final String LAYERED_VKB = "Layered Keyboard";
    public static final String LAYERED_PORTRAIT_VKB = "Layered Portrait Keyboard";
    public static final String NUMERIC_VKB = "Numeric Keyboard";

    private String version;

    private String layoutName = null;
    /**
     * Layers are keyed by layer name in insertion order, and both getAllLayers and save follow
     * that order.
     */
    private final LinkedHashMap<String, Layer> nameToLayerMap;
    private Rectangle layoutBounds;
    private String dataType;
    private boolean isPortraitLayout;
    private DSPhysicalLayout physicalLayout;

    /**
     * Default constructor
     */
    public PhysicalLayout() {
        version = null;
        nameToLayerMap = new LinkedHashMap<>();
        dataType = null;
    }

    public PhysicalLayout(DSPhysicalLayout physicalLayout) {
        this();
        this.physicalLayout = physicalLayout;
    }

    /**
     * @return the layoutName
     */
    public String getLayoutName() {
        return layoutName;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Returns the live map, so changes made through it alter what save writes.
     */
    public LinkedHashMap<String, Layer> getNameToLayerMap() {
        return nameToLayerMap;
    }

    public Layer[] getAllLayers() {
        // Builds a new array from the map's values on each call, in the order the layers were
        // loaded.
        return nameToLayerMap.values().toArray(new Layer[0]);
    }

    /**
     * Returns null when no layer has that name.
     */
    public Layer getLayer(String layer) {
        return nameToLayerMap.get(layer);
    }


    public String getDataType() {
        return dataType;
    }

    /**
     * @return the layoutBounds
     */
    public Rectangle getLayoutBounds() {
        return layoutBounds;
    }

    /**
     * @return the isPortraitLayout
     */
    public boolean isIsPortraitLayout() {
        return isPortraitLayout;
    }

    /**
     * @return the isLandscapeLayout
     */
    public boolean isIsLandscapeLayout() {
        // Only a String data type with the portrait flag set counts as not landscape. Any other
        // data type reads as landscape whatever the flag says. For example, a String layout with
        // portrait true gives false, while another type with portrait true gives true.
        boolean isLandscapeLayout = true;
        if (dataType.equals("String")) {
            if (isPortraitLayout) {
                isLandscapeLayout = false;
            }
        }
        return isLandscapeLayout;
    }

    @Override
    public String toString() {
        // Gives null until a load has set the name.
        return layoutName;
    }

    @Override
    public boolean load() {
        boolean loadOK = false;
        if (physicalLayout != null) {
            dataType = physicalLayout.getDataType();
            // The icon is read but not kept.
            physicalLayout.getIcon();
            layoutName = physicalLayout.getName();
            version = physicalLayout.getVersion();
            isPortraitLayout = physicalLayout.isPortraitLayout();

            layoutBounds = new Rectangle(physicalLayout.getBounds().getTopLeftX(), physicalLayout.getBounds()
                    .getTopLeftY(), physicalLayout.getBounds().getWidth(), physicalLayout.getBounds().getHeight());

            // The map is rebuilt from scratch, so a repeat load leaves no stale layers.
            nameToLayerMap.clear();
            for (DSLayer dsLayer : physicalLayout.getLayer()) {
                Layer layer = new Layer(dsLayer);
                layer.load();
                // Layers are keyed by the name each one loaded. When two layers share a name, only
                // the later one remains, and it sits at the first one's position.
                nameToLayerMap.put(layer.getLayerName(), layer);
            }

            loadOK = true;
        }

        return loadOK;
    }

    @Override
    public DSBase save() {
        if (physicalLayout == null) {
            physicalLayout = new DSPhysicalLayout();
        }

        // Bounds
        DSBounds bounds = new DSBounds();
        // Only a successful load sets layoutBounds, so save needs load to have run first.
        bounds.setHeight(layoutBounds.height);
        bounds.setTopLeftX(layoutBounds.x);
        bounds.setTopLeftY(layoutBounds.y);
        bounds.setWidth(layoutBounds.width);
        physicalLayout.setBounds(bounds);

        //Data Type
        physicalLayout.setDataType(dataType);

        //Is Portrait Layout
        physicalLayout.setIsPortraitLayout(isPortraitLayout);

        //name
        physicalLayout.setName(layoutName);

        //version
        physicalLayout.setVersion(version);

        //Layer
        ArrayList<DSLayer> dsLayers = new ArrayList<>();
        for (Layer layer : nameToLayerMap.values()) {
            dsLayers.add((DSLayer) layer.save());
        }
        physicalLayout.setLayer(dsLayers);

        return physicalLayout;
    }

    @Override
    public boolean checkIsModified() {
        boolean isModified = super.checkIsModified();
        if (!isModified) {
            for (Layer layer : nameToLayerMap.values()) {
                if (layer.checkIsModified()) {
                    isModified = layer.checkIsModified();
                    break;
                }
            }
        }
        return isModified;
    }

}
