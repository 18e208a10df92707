package org.dorvavik.protocol.j1939;

/**
 * Clase para storar la infomacion de la ecu .
 *
 */
public final class ECUInfo extends J1939ECU implements Cloneable {

    /**
     * Shown by toString(); "Any ECU" for the broadcast entry and "Default ECU" otherwise, until
     * setDescription replaces it.
     */
    private String ecuDescription;
    private J1939Types addressClaimtype;
    /**
     * -1 marks the broadcast ECU because it lies outside the 0x00-0xFF range of real addresses.
     */
    private int sourceAddr;
    private boolean isBroadcastECU;

    /**
     * Constructor
     *
     * @param boolean isBroadcast
     */
    public ECUInfo(boolean isBroadcast) {
        isBroadcastECU = isBroadcast;
        init();
    }

    /**
     * Copy Contructor
     *
     * @param ECUInfo objEcuInfo
     */
    public ECUInfo(ECUInfo objEcuInfo) {
        isBroadcastECU = objEcuInfo.isBroadcastECU;
        ecuDescription = objEcuInfo.ecuDescription;

        // The claim type is cloned so that changing the copy's claim does not change the source. A
        // source with a null claim type throws a NullPointerException here.
        addressClaimtype = (J1939Types) objEcuInfo.addressClaimtype.clone();

        id = objEcuInfo.id;

        /**
         * Copy ECU Name and Mask bytes
         */
        for (int loop = 0; loop < objEcuInfo.ecuName.length; loop++) {
            ecuName[loop] = objEcuInfo.ecuName[loop];
            ecuMask[loop] = objEcuInfo.ecuMask[loop];
        }

        sourceAddr = objEcuInfo.sourceAddr;

        /**
         * Copy ECU Protocol value
         */
        for (int loop = 0; loop < objEcuInfo.nameParamValue.length; loop++) {
            nameParamValue[loop] = objEcuInfo.nameParamValue[loop];
            maskParamValue[loop] = objEcuInfo.maskParamValue[loop];
            paramList[loop][0] = objEcuInfo.paramList[loop][0];
            paramList[loop][1] = objEcuInfo.paramList[loop][1];
            maxValue[loop] = objEcuInfo.maxValue[loop];
        }
    }

    private void init() {
        // Eight bytes hold the 64-bit ECU NAME. The bit widths below add up to exactly that:
        // 21+11+3+5+8+1+7+4+3+1 = 64.
        ecuMask = new byte[8];

        if (isBroadcastECU) {
            ecuDescription = "Any ECU";
            sourceAddr = -1;
        } else {
            ecuDescription = "Default ECU";
            sourceAddr = 0x00;
        }
        addressClaimtype = new J1939Types().getDefaultAddessClaim();
        // ECU name parameters
        paramList[0][0] = " Identity Number";
        paramList[1][0] = " Manufacturer Code";
        paramList[2][0] = " ECU Instance";
        paramList[3][0] = " Function Instance";
        paramList[4][0] = " Function";
        paramList[5][0] = " Reserved";
        paramList[6][0] = " Vehicle System";
        paramList[7][0] = " Vehicle System Instance";
        paramList[8][0] = " Industry Group";
        paramList[9][0] = " Arbitrary Address Capable";

        // number of bits for each parameter
        paramList[0][1] = " 21";
        paramList[1][1] = " 11";
        paramList[2][1] = " 3";
        paramList[3][1] = " 5";
        paramList[4][1] = " 8";
        paramList[5][1] = " 1";
        paramList[6][1] = " 7";
        paramList[7][1] = " 4";
        paramList[8][1] = " 3";
        paramList[9][1] = " 1";

        // maximum value for each parameter
        maxValue[0] = 2097151; // 0x1FFFFF;
        maxValue[1] = 2047; // 0x7FF;
        maxValue[2] = 7; // 0x07;
        maxValue[3] = 31; // 0x1F;
        maxValue[4] = 255; // 0xFF;
        maxValue[5] = 1; // 0x1
        maxValue[6] = 127; // 0x7F;
        maxValue[7] = 15; // 0x0F;
        maxValue[8] = 7; // 0x07;
        maxValue[9] = 1; // 0x1;

        // ECU mask value for each parameter
        maskParamValue[0] = 2097151; // 0x1FFFFF;
        maskParamValue[1] = 2047; // 0x7FF;
        maskParamValue[2] = 7; // 0x07;
        maskParamValue[3] = 31; // 0x1F;
        maskParamValue[4] = 255; // 0xFF;
        // The reserved bit starts with a mask of 0. Every other parameter starts fully masked, at
        // its maximum value.
        maskParamValue[5] = 0;
        maskParamValue[6] = 127; // 0x7F;
        maskParamValue[7] = 15; // 0x0F;
        maskParamValue[8] = 7; // 0x07;
        maskParamValue[9] = 1; // 0x1;

        // ECU name value for each parameter
        nameParamValue[0] = 0;
        nameParamValue[1] = 171;
        nameParamValue[2] = 0;
        nameParamValue[3] = 0;
        nameParamValue[4] = 60;
        nameParamValue[5] = 0;
        nameParamValue[6] = 0;
        nameParamValue[7] = 0;
        nameParamValue[8] = 0;
        nameParamValue[9] = 1;

        // convert the name value to hex value
        convertTONameBytes();

        //convert the mask value to hex value
        convertTOMaskBytes();
    }

    /**
     * Set the ECU Description
     *
     * @param header
     */
    public void setDescription(String header) {
        ecuDescription = header;
    }

    /**
     * Get the Broadcast ECU parameter status.
     *
     * @return boolean value.
     */
    public boolean isBroadcastECU() {
        return isBroadcastECU;
    }

    /**
     * get the ECU ID.
     *
     * @return ECU ID.
     */
    public int getId() {
        return id;
    }

    /**
     * get the ECU Address Claim (DA or Dynamic Address Capable).
     *
     * @return J1939Types
     */
    public J1939Types getAddressClaimtype() {
        // Returns the stored reference. Changes made through it affect this ECU.
        return addressClaimtype;
    }

    /**
     * Set the ECU Address claim value to DA or Dynamic Address Capable.
     *
     * @param addressClaimtype
     */
    public void setAddressClaimtype(J1939Types addressClaimtype) {
        // Stores the reference as given. No copy is made.
        this.addressClaimtype = addressClaimtype;

    }

    /**
     * get the ECU Description.
     *
     * @return ECU Description.
     */
    public String getEcuDescription() {
        return ecuDescription;
    }

    /**
     * get the ECU source address.
     *
     * @return ECU source address.
     */
    public int getSourceAddr() {
        return sourceAddr;
    }

    /**
     * Set the ECU Source Address.
     *
     * @param sourceAddr
     *
     */
    public void setSourceAddr(int sourceAddr) {
        this.sourceAddr = sourceAddr;
    }

    /**
     * get the cloned object of this one.
     *
     * @return ECUInfo.
     */
    @Override
    public ECUInfo clone() throws CloneNotSupportedException {
        return new ECUInfo(this);
    }

    /**
     * get the ECU Description.
     *
     * @return ECU Description.
     */
    @Override
    public String toString() {
        return getEcuDescription();
    }
}
