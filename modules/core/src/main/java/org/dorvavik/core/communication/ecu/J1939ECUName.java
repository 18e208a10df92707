package org.dorvavik.core.communication.ecu;

import java.util.Objects;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.types.AbstractPropertyType;
import org.dorvavik.datastorage.properties.complex.DSJ1939ECUName;

/**
 * Die Klasse J1939ECUName ist in der Lage, den ECU-Namen nur als String zu speichern.
 *
 */
public final class J1939ECUName extends BaseObject implements AbstractPropertyType {

    private String strEcuName;
    private String strEcuNameMask;

    private final DSJ1939ECUName dsObject;

    /**
     * Static helpermethode um ein ECU Name in Hexadezimal Zeichen zu convertieren
     *
     * @param name ECU-Name
     * @return Convertierter string
     */
    public static String convertToHexName(String name) {
        // Dashes are removed and letters are upper-cased. For example, "12-ab-3c" becomes
        // "0x12AB3C".
        String hexName = name;
        if (!name.startsWith("0x")) {
            hexName = "0x";
            hexName = hexName + name.replace("-", "").toUpperCase();
        }
        return hexName;
    }

    /**
     * Static helper Methode um ein ECU Name in einem bestimmten Format zu convertieren
     *
     * @param str ECU-Name im Hex Format
     * @return Convertierter String
     */
    public static String convertDataFormat(String str) {
        // Input without a dash loses every "0x" and gets a dash after each pair. "0x12AB34"
        // becomes "12-AB-34", "0x123" becomes "12-3", and "0x" becomes "". Input that already has
        // a dash is returned unchanged.
        String temp = "";
        if (!str.contains("-")) {
            str = str.replaceAll("0x", "");
            int index = 1;
            while (str.length() != 0) {
                temp = temp + str.charAt(index - 1);
                if ((index % 2 == 0) && (index != str.length())) {
                    temp = temp + "-";
                }
                if (index == str.length()) {
                    break;
                }
                ++index;
            }
            str = temp;
        }
        return str;
    }

    /**
     * Konstruktor fuer das Einlesen aus der DataBase
     *
     * @param dsObject Referenz auf ein {@link DSJ1939ECUName} Objekt
     */
    public J1939ECUName(DSJ1939ECUName dsObject) {
        // Both fields stay empty until load() copies them from the DS object.
        strEcuName = "";
        strEcuNameMask = "";

        this.dsObject = dsObject;
    }

    /**
     * Konstruktor fuer das Erzeugen eines neuen J1939ECUName
     *
     * @param strECUName     Name der ECUs
     * @param strECUNameMask Masken Info der ECUs
     */
    public J1939ECUName(String strECUName, String strECUNameMask) {
        strEcuName = strECUName;
        strEcuNameMask = strECUNameMask;

        //Erstelle dsObjekt
        dsObject = new DSJ1939ECUName();
        // The values are written to the new DS object straight away, in hex form without dashes.
        save();
    }

    /**
     * Copy Konstruktor
     *
     * @param other ECUName-Objekt, das kopiert werden soll
     */
    public J1939ECUName(J1939ECUName other) {
        strEcuName = other.strEcuName;
        strEcuNameMask = other.strEcuNameMask;

        // The copy shares the DS object, so saving either instance writes into the same storage
        // object.
        dsObject = other.dsObject;
    }

    /**
     * Gibt den ECUNamen als String zurück
     *
     * @return ECU-Name
     */
    public String getECUName() {
        return strEcuName;
    }

    /**
     * Gibt die Masken-Info des ECUs als String zurück
     *
     * @return Masken-Info
     */
    public String getECUNameMask() {
        return strEcuNameMask;
    }

    /**
     * Setter Methode
     *
     * @param strEcuName Name der ECU
     */
    public void setStrEcuName(String strEcuName) {
        this.strEcuName = strEcuName;
    }

    /**
     * Uberschreibe den equals Methode, verglichen wird nur der ECU-Name
     *
     * @param otherObject Anderes {@link J1939ECUName} Objekte
     * @return true, wenn die ECU-Namen gleich sind
     */
    @Override
    public boolean equals(Object otherObject) {
        boolean isEqual = false;

        if (otherObject instanceof J1939ECUName) {
            String otherECUName = ((J1939ECUName) otherObject).strEcuName;
            // Equality looks at the name only and ignores the mask.
            isEqual = strEcuName.equals(otherECUName);
        }
        return isEqual;
    }

    /**
     * Uberschreibe den hashCode Methode
     *
     * @return Hashwert
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 67 * hash + Objects.hashCode(this.strEcuName);
        return hash;
    }

    /**
     * Ueberschreibe den Clone Methode
     *
     * @return Kopie dieses Objekts
     */
    @Override
    public J1939ECUName clone() {
        return new J1939ECUName(this);
    }

    /**
     * Ueberschreibte den ToString Methode {@link J1939ECUName} Objekte
     *
     * @return Ausgabe-Text
     */
    @Override
    public String toString() {
        return "ECU-Name: " + strEcuName;
    }

    /**
     * prueft ob dieses Objekte wurde veraendert
     *
     * @return true if it is modified
     */
    @Override
    public boolean checkIsModified() {
        // This compares the current fields, in the hex form save() writes, with the DS values as
        // stored, and also records the result through setModified.
        boolean isModified = !convertToHexName(strEcuName).equals(dsObject.getName()) ||
                !convertToHexName(strEcuNameMask).equals(dsObject.getMask());

        // Setze Veraenderungen
        setModified(isModified);

        return isModified;
    }

    /**
     * Lade das Parameter aus die {@link DSJ1939ECUName} Objekte
     *
     * @return true, wenn geladen
     */
    @Override
    public boolean load() {
        boolean loadOK = false;

        if (dsObject != null) {
            // Stored hex strings come back in dashed pair form, which save() later strips again.
            strEcuName = convertDataFormat(dsObject.getName());
            strEcuNameMask = convertDataFormat(dsObject.getMask());
            loadOK = true;
        }

        return loadOK;
    }

    /**
     * Speichere die Werte in das Data Storage Objekt
     *
     * @return DataStorage Objekt
     */
    @Override
    public DSJ1939ECUName save() {

        // Without a DS object nothing is written, and null is returned.
        if (dsObject != null) {
            // Setze Name
            dsObject.setName(convertToHexName(strEcuName));

            // Setze Name Masken Informationen
            dsObject.setMask(convertToHexName(strEcuNameMask));
        }

        return dsObject;
    }
}
