/*
 * Parses an XML license file into plugin entries, a license version, a token label and decrypted
 * MAC addresses, and produces a key file of encrypted MAC addresses for the current machine.
 * readLicense calls reinit before each read, so the getters reflect only the last call, and they
 * return the fields themselves rather than copies. writeKeyFile first tries to copy the installed
 * license file when the handler reports an active license; if that is not possible it builds a new
 * key document. MAC values pass through MacEncryptionDecryption.encryptDecrypt in both directions,
 * with true to encrypt and false to decrypt.
 */
package org.dorvavik.core.license.handler.impl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.license.MacEncryptionDecryption;
import org.dorvavik.core.license.PluginInfo;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.XMLUtilities;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.exceptions.BaseException;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the license file and writes the key file.
 *
 */
public class LicenseReaderWriter {
    /**
     * Plugin name to its PluginInfo in document order; a later Plugin element with the same name
     * replaces the value but keeps the first position.
     */
    private LinkedHashMap<String,PluginInfo> pluginToVersionAndTypeMap;
    
    /**
     * Stays empty unless a License element carries the optional Dorvavik-Version attribute.
     */
    private String licenseVersion;
    
    /**
     * Label attribute of the Token element; empty when no Token element was read.
     */
    private String tokenLabel;
    
    /**
     * Decrypted values of every KeyString element, in file order, duplicates kept.
     */
    private ArrayList<String> macAddresses;
    
    /**
     * Constructors of LicenseReaderWriter Class
     */
    public LicenseReaderWriter() {
        // reinit gives every field a non-null value, so the getters work before any read.
        reinit();
    }
    
    /**
     * Re-Initiate for new reading Requests
     */
    public void reinit(){
                // New collections are created rather than cleared, so a collection handed out by a
                // getter earlier still holds the previous read's data.
                pluginToVersionAndTypeMap = new LinkedHashMap<String,PluginInfo> ();
                tokenLabel = "";
                licenseVersion = "";
                macAddresses = new ArrayList<String>();
    }
    
    /**
     * The Given license File will be read
     * @param licenseFile
     */
    public boolean readLicense(File licenseFile){
        // Stays false unless a License element is found; a file with only a Token element returns
        // false even though tokenLabel was set.
        boolean isKeyFile = false;
        NodeList keyFileChildNodes ;
        Element fileHeaderElement;
        // start new request
        reinit();
        try {
            // Get XML Document
            Document document = XMLUtilities.getDocument(licenseFile);
            // A null document makes the method return false with all fields at their reset values.
            if(document!=null){ 
                fileHeaderElement = document.getDocumentElement();
                keyFileChildNodes= fileHeaderElement.getChildNodes();
                // Only direct children of the root are examined, matched by name ignoring case.
                for (int index = 0; index < keyFileChildNodes.getLength(); index++) {
                    //get the each node of license file
                    Node object  = keyFileChildNodes.item(index);
                    //to retrieve tokenLabel
                    if(object.getNodeName().equalsIgnoreCase("Token")){
                            Node tokenLabelNode = object.getAttributes().getNamedItem("Label");
                            tokenLabel=tokenLabelNode.getNodeValue();
                        }
                    // To retrieve macAddresses, version and features
                        if(object.getNodeName().equalsIgnoreCase("License")){
                        
                            //to retrieve version
                            Node versionNode = object.getAttributes().getNamedItem("Dorvavik-Version");
                            // "Dorvavik-Version" is an optional parameter
                            if(versionNode != null){
                                licenseVersion=versionNode.getNodeValue();
                            }
                            // Clear the pluginToVersionAndTypeMap
                            pluginToVersionAndTypeMap.clear();
                            // The map was cleared just above, so with several License elements
                            // only the last one's plugins remain, while MAC addresses from all of
                            // them accumulate.
                            NodeList keyChildNodes =object.getChildNodes();
                            // Process child node
                            for (int childIndex = 0; childIndex < keyChildNodes.getLength(); childIndex++) {
                                Node childObject = keyChildNodes.item(childIndex);
                                if(childObject.getNodeName().equalsIgnoreCase("KeyString")){
                                    Node macAddressNode = childObject.getAttributes().getNamedItem("Value");
                                    String encryptedMacAddress = macAddressNode.getNodeValue();
                                    MacEncryptionDecryption stringEncrypter = new MacEncryptionDecryption();
                                    // false selects decryption, so the list holds plain addresses,
                                    // the form writeKeyFile starts from before encrypting.
                                    String decryptedMacAddress =stringEncrypter.encryptDecrypt(false, encryptedMacAddress);
                                    macAddresses.add(decryptedMacAddress);

                                }else if(childObject.getNodeName().equalsIgnoreCase("Plugin")){
                                    NamedNodeMap pluginAttributes = childObject.getAttributes();
                                    // to retrieve plugin name
                                    String pluginName = pluginAttributes.getNamedItem("Name").getNodeValue();
                                    String pluginVersion = "";
                                    // to retrieve plugin type
                                    String  pluginType = pluginAttributes.getNamedItem("LicenseType").getNodeValue();
                                    // A plugin is recorded only when both its Name and LicenseType
                                    // values are non-null.
                                    if(pluginName != null && pluginType != null){
                                        PluginInfo pluginInfo = new PluginInfo();
                                        pluginInfo.setPluginInfo(pluginName, pluginVersion, pluginType);
                                        pluginToVersionAndTypeMap.put(pluginName,pluginInfo);
                                    }
                                }
                            }
                            // Set for every License element processed, even one without children.
                            isKeyFile = true;
                        }
                    }
                }
            }
        catch (BaseException ex) {
            // A BaseException is logged and reported as false; fields may keep whatever was parsed
            // before the failure.
            SystemUtils.printStackTrace(ex, false);
            isKeyFile = false;
        }
        return isKeyFile;
    }
    
    /**
     * Write the Key file based on the MAC address
     * @param keyFilePath Path of the key file
     */
    public boolean writeKeyFile(String keyFilePath){
       boolean createdKeyFile = false;

       LicenseHandlerImpl licenseHandler = LicenseHandlerImpl.getDefault();
       // With an active license the installed file at the default path is copied to keyFilePath; a
       // missing file or a copy error falls through to generating a new key.
       if (licenseHandler.isLicensed()) {
           createdKeyFile = true;
           String defaultLicensePath = LicenseHandlerImpl.getDefaultLicensePath();
           File existingLicenseFile = new File(defaultLicensePath);

           if (existingLicenseFile.exists()) {
               try {
                   CopyUtils.copyFiles(defaultLicensePath, keyFilePath);
               } catch (IOException ex) {
                   SystemUtils.printStackTrace(ex, true);
                   createdKeyFile = false;
               }
           } else {
               createdKeyFile = false;
           }
       }
       
       // Reached when unlicensed, or when the copy did not succeed.
       if (!createdKeyFile) {
            //Create a Document Object
           Document keyFileDocument= XMLUtilities.getNewDocument();
           Element key= keyFileDocument.createElement("key");
           // The key element records the toolchain version under the same attribute name
           // readLicense accepts on License elements.
           key.setAttribute("Dorvavik-Version",ToolConfiguration.getInstance().getToolchainVersion(false));
           ArrayList<String> macAddresses = LicenseHandlerImpl.getSystemMacAddresses();
           // Each of this machine's MAC addresses is encrypted and written as the Value of one
           // KeyString element, the element and attribute readLicense decrypts.
           macAddresses = encryptMacAddress(macAddresses);
           // Create KeyString tag and set attribute with mac address
           for (String macAddressValue : macAddresses) {
               Element macAddress = keyFileDocument.createElement("KeyString");
               macAddress.setAttribute("Value", macAddressValue);
               //add "KeyString " as feature tag
                key.appendChild(macAddress);
           }
           //append the key tag with document 
           keyFileDocument.appendChild(key);
           try {
               // On IOException the user is told to check write permission and disk space, and no
               // success message follows.
               XMLUtilities.writeDocumentToFile(key,keyFilePath);
               createdKeyFile= true;
           } catch (IOException ex) {
               createdKeyFile= false;
               WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                       "'Key File' could not be generated."
                       + " Please check the 'write permission' and the"
                       + " available 'disk space'.");
           }
       }

       // One success message covers both the copied license and the newly generated key.
       if (createdKeyFile) {
           String keyFileText = "'Key File' generated successfully."
                   + " Please send it to "
                   + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanyNameLong()
                   + " for getting the license.";
           WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), keyFileText);
       }

       return createdKeyFile;
    }
    
    /**
     * Uses a new MacEncryptionDecryption per address and returns a new list in the same order; the
     * input list is left as it is.
     */
    public ArrayList<String> encryptMacAddress(ArrayList<String> macAddresses) {
        ArrayList<String> encryptedMacAddresses = new ArrayList<String>();
            for (String macAddress : macAddresses) {
                MacEncryptionDecryption stringEncrypter = new MacEncryptionDecryption();
                String encryptedMacAddress = stringEncrypter.encryptDecrypt(true, macAddress);
                encryptedMacAddresses.add(encryptedMacAddress);
            }
        return encryptedMacAddresses;
    }
    /**
     * Reverse of encryptMacAddress, passing false; readLicense decrypts inline instead of calling
     * this.
     */
    public ArrayList<String> decryptMacAddress(ArrayList<String> encryptedMacAddresses) {
        ArrayList<String> decryptedMacAddresses = new ArrayList<String>();
            for (String macAddress : encryptedMacAddresses) {
                MacEncryptionDecryption stringEncrypter = new MacEncryptionDecryption();
                String encryptedMacAddress =stringEncrypter.encryptDecrypt(false, macAddress);
                decryptedMacAddresses.add(encryptedMacAddress);
            }
        return decryptedMacAddresses;
    }

    /**
     * Get List of plugin
     * @return List of plugin and additional information Key = plugin , Value = PluginInfo
     */
    public LinkedHashMap<String,PluginInfo> getPluginToVersionAndTypeMap() {
        // Returns the live map, which the next readLicense replaces with a new one.
        return pluginToVersionAndTypeMap;
    }

    /**
     * Get Current license version
     * @return
     */
    public String getLicenseVersion() {
        return licenseVersion;
    }

    /**
     * Get current label 
     * @return
     */
    public String getTokenLabel() {
        return tokenLabel;
    }

    /**
     * Get MAC addresses read from the license file
     * @return
     */
    public ArrayList<String> getMacAddresses() {
        return macAddresses;
    }
    
}
