/*
 * Reads the layout of an ISOBUS view from a DSIsobusView into plain bounds and integers. These are
 * the data mask bounds, the auxiliary bar bounds, key offsets and key font size (held as data mask
 * properties), and the mini view and alarm bounds. The package-private constructor only stores the
 * view, and load copies the values out, so the getters return null or 0 until load has run. Saving
 * is not supported, so nothing read here flows back into the view.
 */
package org.dorvavik.core.panel.opuspaneltemplate;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.types.BoundsType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSIsobusView;
import org.dorvavik.datastorage.properties.complex.DSPropertyBounds;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;

public class DmIsobusViewInfo extends BaseObject {
    private BoundsType dataMaskBounds;
    private BoundsType dataMaskAuxBarBounds;
    /**
     * The auxiliary bar integers keep the int default of 0 when load finds no matching property.
     */
    private int dataMaskAuxBarKeyStartOffset;
    private int dataMaskAuxBarKeyOffset;
    private int dataMaskAuxBarKeyFontSize;
    private BoundsType miniViewBounds;
    private BoundsType alarmBounds;

    private DSIsobusView isobusView;

    private DmIsobusViewInfo() {
    }

    /**
     * Nothing is read here; the fields stay unset until load is called.
     */
    DmIsobusViewInfo(DSIsobusView isobusView) {
        this.isobusView = isobusView;
    }

    public BoundsType getDataMaskAuxBarBounds() {
        return dataMaskAuxBarBounds;
    }

    public int getDataMaskAuxBarKeyStartOffset() {
        return dataMaskAuxBarKeyStartOffset;
    }

    public int getDataMaskAuxBarKeyOffset() {
        return dataMaskAuxBarKeyOffset;
    }

    public int getDataMaskAuxBarKeyFontSize() {
        return this.dataMaskAuxBarKeyFontSize;
    }

    public BoundsType getDataMaskBounds() {
        return dataMaskBounds;
    }

    public BoundsType getMiniViewBounds() {
        return miniViewBounds;
    }

    public BoundsType getAlarmBounds() {
        return alarmBounds;
    }

    /**
     * Load a DSIsobusView object and make it's content available over this
     * DmIsobusViewInfo.
     * 
     * @return true if the loading went okay.
     */
    @Override
    public boolean load() {
        boolean loadOK = false;
        // All three must be non-null, otherwise load returns false and leaves every field as it
        // was.
        if (isobusView != null && isobusView.getDataMask() != null && isobusView.getDataMask().getProperties() != null) {
            // Each auxiliary bar property is optional and read only when present. A present
            // property is cast, so it must be a DSPropertyBounds here and a DSIntProperty for the
            // three below.
            if (isobusView.getDataMask().getProperties().getProperty("AuxBarBounds") != null) {
                DSPropertyBounds auxBarBounds = (DSPropertyBounds) isobusView.getDataMask().getProperties()
                        .getProperty("AuxBarBounds");
                if (auxBarBounds != null) {
                    // The BoundsType is filled by its own load call, whose result is not checked,
                    // so the bounds are kept either way.
                    dataMaskAuxBarBounds = new BoundsType(auxBarBounds.getDsValue());
                    dataMaskAuxBarBounds.load();
                }
            }

            if (isobusView.getDataMask().getProperties().getProperty("AuxBarKeyStartOffset") != null) {
                DSIntProperty auxBarKeyStartOffset = (DSIntProperty) isobusView.getDataMask().getProperties()
                        .getProperty("AuxBarKeyStartOffset");
                if (auxBarKeyStartOffset != null) {
                    dataMaskAuxBarKeyStartOffset = auxBarKeyStartOffset.getIntValue();
                }
            }

            if (isobusView.getDataMask().getProperties().getProperty("AuxBarKeyOffset") != null) {
                DSIntProperty auxBarKeyOffset = (DSIntProperty) isobusView.getDataMask().getProperties()
                        .getProperty("AuxBarKeyOffset");
                if (auxBarKeyOffset != null) {
                    dataMaskAuxBarKeyOffset = auxBarKeyOffset.getIntValue();
                }
            }

            if (isobusView.getDataMask().getProperties().getProperty("AuxBarKeyFontSize") != null) {
                DSIntProperty auxBarKeyFontSize = (DSIntProperty) isobusView.getDataMask().getProperties()
                        .getProperty("AuxBarKeyFontSize");
                if (auxBarKeyFontSize != null) {
                    dataMaskAuxBarKeyFontSize = auxBarKeyFontSize.getIntValue();
                }
            }

            // Data mask, mini view and alarm bounds are read on every successful load. getMiniView
            // and getAlarm are dereferenced directly, so the view must carry both.
            dataMaskBounds = new BoundsType(isobusView.getDataMask().getBounds());
            dataMaskBounds.load();

            miniViewBounds = new BoundsType(isobusView.getMiniView().getBounds());
            miniViewBounds.load();

            alarmBounds = new BoundsType(isobusView.getAlarm().getBounds());
            alarmBounds.load();
            // A repeated load overwrites the fields it finds, while fields for absent properties
            // keep the values from an earlier call.
            loadOK = true;
        }

        return loadOK;
    }

    /**
     * Saving is not supported.
     * 
     * @return always null.
     */
    @Override
    public DSBase save() {
        return null;
    }
}
