package org.dorvavik.core.panel.opuspaneltemplate;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.DSOpusPanelInfo;

/**
 * @class DmOpusPanelInfo is a DM class for managing a OPUS panel information.
 */
public class DmOpusPanelInfo extends BaseObject {

    private String productNumber;
    private String orderCode;

    private String name;

    private DSOpusPanelInfo dsPanelInfo;

    /**
     * Here name stays null, so toString() returns null.
     */
    public DmOpusPanelInfo() {
        this.orderCode = "";
        this.productNumber = "";
    }

    /**
     * construct an instance of DmOpusPanelInfo
     * 
     * @param dsPanelInfo
     *            to load the information from.
     * @param name
     *            the OPUS panel name.
     */
    public DmOpusPanelInfo(DSOpusPanelInfo dsPanelInfo, String name) {
        // Order code and product number stay null until load() copies them.
        this.dsPanelInfo = dsPanelInfo;
        this.name = name;
    }

    /**
     * get the product number for this OPUS panel.
     * 
     * @return The product number.
     */
    public String getProductNumber() {
        return productNumber;
    }

    /**
     * set the product number for this OPUS panel.
     * 
     * @param productNumber
     *            the number to be set.
     */
    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    /**
     * get the order code for this OPUS panel.
     * 
     * @return The order code.
     */
    public String getOrderCode() {
        return orderCode;
    }

    /**
     * set the order code for this OPUS panel.
     * 
     * @param orderCode
     *            The order code.
     */
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Load the information from DSOpusPanelInfo and make it available.
     * 
     * @return true if all information has been successfully loaded.
     */
    @Override
    public boolean load() {
        // load() never changes the panel name, which is fixed by the constructor.
        boolean loadOk = false;

        if (dsPanelInfo != null) {
            // Overwrites any values set earlier through the setters.
            orderCode = dsPanelInfo.getOrderCode();
            productNumber = dsPanelInfo.getProductNumber();
            loadOk = true;
        }

        return loadOk;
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

    /**
     * get the OPUS panel name attached to this object.
     * 
     * @return the OPUS panel name.
     */
    public String getOpusPanelName() {
        return name;
    }

    @Override
    public String toString() {
        return this.getOpusPanelName();
    }
}
