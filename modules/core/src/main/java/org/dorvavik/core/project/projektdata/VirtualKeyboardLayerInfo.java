/*
 * Builds and wraps one layer of a virtual keyboard as a container reference inside the keyboard's
 * frame. The first constructor runs init, which creates the layer container and scales each
 * physical key from layout size to display size. init turns each key into either a button with a
 * nested string field or an output field. It fills texts from a functional layout chosen by
 * language and binds script actions to OnRelease events. The second constructor only wraps an
 * existing container. initLayerSwitchKey and the button-wide setters later walk the container's
 * children and update those that are DmVKBButton objects.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.openide.util.Lookup;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.communication.variables.variableeditor.VariableType;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.Language;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitManager;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLAction;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventActionMap;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmTemplateProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmUniversalEventActionList;
import org.dorvavik.core.object.complexObject.virtualkeyboard.handler.api.IVirtualKeyboardHandler;
import org.dorvavik.core.object.complexObject.virtualkeyboard.layout.functional.data.FunctionalKeyInfo;
import org.dorvavik.core.object.complexObject.virtualkeyboard.layout.functional.data.FunctionalLayout;
import org.dorvavik.core.object.complexObject.virtualkeyboard.layout.physical.data.Layer;
import org.dorvavik.core.object.complexObject.virtualkeyboard.layout.physical.data.PhysicalKeyInfo;
import org.dorvavik.core.object.handler.api.IObjectHandler;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.DorvavikConstants.BUTTON_TYPE;

public class VirtualKeyboardLayerInfo {

    /**
     * Index and sub-index are combined into the key of the variable bound to output fields; it is
     * looked up only when the project has a communication manager.
     */
    private static final int VKB_EDITED_VALUE_VAR_IDX = 0x2440;
    private static final int VKB_EDITED_VALUE_VAR_SUB_IDX = 1;
    /**
     * Layer container that every getter and button-wide setter works through; the second
     * constructor sets it directly, the first through init.
     */
    private Reference layerContainerObject;
    private DmVirtualKeyboard dmVKB;

    public VirtualKeyboardLayerInfo(DmVirtualKeyboard dmVKB, Layer layer, Dimension layoutSize, String layoutName) {
        this.dmVKB = dmVKB;
        init(layer, layoutSize, layoutName);
    }

    /**
     * Wraps an existing layer container without building any children.
     */
    public VirtualKeyboardLayerInfo(DmVirtualKeyboard dmVKB, Reference layerContainerObject) {
        this.dmVKB = dmVKB;
        this.layerContainerObject = layerContainerObject;
    }

    public int getID() {
        return layerContainerObject.getID();
    }

    /**
     * This would have the DMObject instances for the frame and all its objects.
     */
    private void init(Layer layer, Dimension layoutSize, String layoutName) {

        DmPropertyTemplate propertyTemplate;
        IObjectHandler objMgr = ObjectHandlerImpl.getDefault();
        IVirtualKeyboardHandler pvkb = Lookup.getDefault().lookup(IVirtualKeyboardHandler.class);

        // Template 3 is used for the layer container object, which is sized to the keyboard's data
        // mask and pooled in the project before its reference is added to the frame.
        propertyTemplate = objMgr.getDmPropertyTemplate(3);
        Reference frame = dmVKB.getFrame();
        AbstractSingularObject frameObj = frame.getReferredObject();
        DmObject dmObject = new DmObject(frameObj, propertyTemplate);
        dmObject.setSize(dmVKB.getDmDataMask().getSize());
        dmVKB.getParentProject().addDDOToPool(dmObject);
        // The container sits at the layer bounds' origin in the frame, without the zoom scaling
        // applied to keys below.
        layerContainerObject = new Reference(dmObject,
                layer.getLayerBounds().getLocation(), frameObj);
        frame.addObject(layerContainerObject);

        layerContainerObject.setPropertyValue("Name", layer.getLayerName());

        // getLayerNumber reads this Number property, including when output field names are built
        // later in this method.
        layerContainerObject.setPropertyValue("Number", layer.getLayerNumber());

        // Scale factors from the layout size to the display size
        Dimension displaySize = dmVKB.dmDataMask.getSize();
        float displayWidth = displaySize.width;
        float displayHeight = displaySize.height;
        float displayLayoutWidth = layoutSize.width;
        float displayLayoutHeight = layoutSize.height;

        // Example: a 400x240 display and an 800x480 layout give factors 0.5 and 0.5, which are
        // applied to every key size and location below.
        float xZoomFactor = displayWidth / displayLayoutWidth;
        float yZoomFactor = displayHeight / displayLayoutHeight;

        // Loading the edited value variable reference
        Variable editedValueVar = null;

        ICommunicationHandler commMgr = dmVKB.getParentProject().getCommManager();

        // Without a communication manager the variable stays null and output fields get no
        // Variable Reference.
        if (commMgr != null) {
            VariableHandler varMgr = commMgr.getVariableHandler();
            editedValueVar = varMgr.getVariable(VariableHandler.calculateCombinedKey(
                    VKB_EDITED_VALUE_VAR_IDX,
                    VKB_EDITED_VALUE_VAR_SUB_IDX));
        }

        LinkedHashMap<Integer, PhysicalKeyInfo> keyInfoMap = layer.getKeyCodeToInfoMap();
        Set<Integer> keys = keyInfoMap.keySet();
        // Template 401 is used for each non-output key button.
        propertyTemplate = objMgr.getDmPropertyTemplate(401);

        ProjectLanguageUnitManager langUnitMgr = dmVKB.getParentProject().getLangUnitManager();
        String langCode = langUnitMgr.getCurrentLanguage().getLanguageCode();
        String dataType = dmVKB.getVKBDataType();
        FunctionalLayout functionalLayout = pvkb.getFunctionalLayoutByLanguageCode(langCode, dataType);

        // The layout is chosen in three steps: current language, then default language, then the
        // first of all layouts whose data type matches the keyboard's. It can still end up null,
        // in which case no texts are copied from it.
        if (functionalLayout == null) {

            langCode = langUnitMgr.getDefaultLanguage().getLanguageCode();
            functionalLayout = pvkb.getFunctionalLayoutByLanguageCode(langCode, dataType);
            if (functionalLayout == null) {

                FunctionalLayout[] funcLayouts = pvkb.getAllFunctionalLayouts();
                for (FunctionalLayout funcLayout : funcLayouts) {
                    if (funcLayout.getDataType().equals(dataType)) {
                        functionalLayout = funcLayout;
                        break;
                    }
                }
            }
        }

        // Keys are handled in the map's insertion order.
        for (Integer keyCode : keys) {
            PhysicalKeyInfo keyInfo = keyInfoMap.get(keyCode);
            Dimension keySize = keyInfo.getKeyBounds().getSize();
            // The float product is truncated back to int by the compound assignment, so a width of
            // 75 with factor 0.5 becomes 37.
            keySize.width *= xZoomFactor;
            keySize.height *= yZoomFactor;

            AbstractSingularObject abstractObject = null;

            // Every key type except Output becomes a button holding a string field child at 0,0;
            // Output keys take the branch further down.
            if (!keyInfo.getKeyType().equals(BUTTON_TYPE.Output.toString())) {
                abstractObject = new DmVKBButton(layerContainerObject, propertyTemplate);
                dmVKB.getParentProject().addDDOToPool(abstractObject);

                DmObject stringFieldReleased = new DmObject(abstractObject,
                        objMgr.getDmPropertyTemplate(8));
                dmVKB.getParentProject().addDDOToPool(stringFieldReleased);
                Reference strFldReleasedRef = new Reference(stringFieldReleased,
                        new Point(0, 0), abstractObject);
                abstractObject.addObject(strFldReleasedRef);

                // These single values come from the layout chosen above and are applied to any
                // keyboard data type.
                if (functionalLayout != null && functionalLayout.getKeyInfo(keyCode) != null) {

                    abstractObject.setPropertyValue("Display Text",
                            functionalLayout.getKeyInfo(keyCode).getDisplayText());

                    abstractObject.setPropertyValue("Character Values",
                            functionalLayout.getKeyInfo(keyCode).getCharacterValues());

                    abstractObject.setPropertyValue("Name",
                            functionalLayout.getKeyInfo(keyCode).getDisplayText());

                    stringFieldReleased.setPropertyValue("Preview Value",
                            functionalLayout.getKeyInfo(keyCode).getDisplayText());
                }
                abstractObject.setPropertyValue("Dependency", "Language");
                abstractObject.setSize(keySize);

                stringFieldReleased.setPropertyValue("Dependency", "Language");
                Dimension stringSize = new Dimension(keySize);
                // The string field is 14 smaller than its button in each direction, so a 60x40 key
                // gets a 46x26 field.
                stringSize.width -= 14;
                stringSize.height -= 14;
                stringFieldReleased.setSize(stringSize);
                stringFieldReleased.setPropertyValue("Transparent", Boolean.valueOf(true));

                // For String keyboards, per-language maps are read from the properties, filled
                // from each supported language's own layout, and written back. Languages without a
                // layout or without this key code are skipped.
                if (dataType.equals("String")) {

                    Language[] prjSupportedLanguages = langUnitMgr.getAllSupportedLanguages();
                    @SuppressWarnings("unchecked")
                    HashMap<Integer, String> displayTextMap = (HashMap<Integer, String>) abstractObject.getPropertyValue("Display Text");
                    @SuppressWarnings("unchecked")
                    HashMap<Integer, String> characterValueMap = (HashMap<Integer, String>) abstractObject.getPropertyValue("Character Values");
                    @SuppressWarnings("unchecked")
                    HashMap<Integer, String> previewValueMap = (HashMap<Integer, String>) strFldReleasedRef.getPropertyValue("Preview Value");

                    for (Language language : prjSupportedLanguages) {

                        FunctionalLayout funcLayout = pvkb.getFunctionalLayoutByLanguageCode(language.getLanguageCode(), dataType);
                        if (funcLayout != null) {

                            FunctionalKeyInfo functionalKeyInfo = funcLayout.getKeyInfo(keyInfo.getKeyCode());
                            if (functionalKeyInfo != null) {

                                if (functionalKeyInfo.getDisplayText() != null) {

                                    displayTextMap.put(language.getID(), functionalKeyInfo.getDisplayText());
                                    previewValueMap.put(language.getID(), functionalKeyInfo.getDisplayText());
                                    abstractObject.setPropertyValue("Display Text", displayTextMap);
                                    stringFieldReleased.setPropertyValue("Preview Value", previewValueMap);
                                }

                                // Display text is stored for every key type, but character values
                                // only for Character keys.
                                if (keyInfo.getKeyType().equals(BUTTON_TYPE.Character.toString())) {

                                    characterValueMap.put(language.getID(), functionalKeyInfo.getCharacterValues());
                                    abstractObject.setPropertyValue("Character Values", characterValueMap);

                                }
                            }
                        }
                    }
                }

                // Maps the key type string to the numeric Button Type; a type matching none of the
                // branches leaves the template's value. A switch target of -1 is not stored, and
                // initLayerSwitchKey later turns the stored number into a layer ID.
                if (keyInfo.getKeyType().equals(BUTTON_TYPE.LayerSwitch.toString())) {

                    abstractObject.setPropertyValue("Button Type", BUTTON_TYPE.LayerSwitch.intValue());
                    if (keyInfo.getSwitchToLayerNumber() != -1) {
                        abstractObject.setPropertyValue("Switch To Layer", keyInfo.getSwitchToLayerNumber());
                    }

                } else if (keyInfo.getKeyType().equals(BUTTON_TYPE.Ok.toString())) {

                    abstractObject.setPropertyValue("Button Type", BUTTON_TYPE.Ok.intValue());

                } else if (keyInfo.getKeyType().equals(BUTTON_TYPE.Cancel.toString())) {

                    abstractObject.setPropertyValue("Button Type", BUTTON_TYPE.Cancel.intValue());

                } else if (keyInfo.getKeyType().equals(BUTTON_TYPE.Character.toString())) {

                    abstractObject.setPropertyValue("Button Type", BUTTON_TYPE.Character.intValue());

                } else if (keyInfo.getKeyType().equals(BUTTON_TYPE.Delete.toString())) {

                    abstractObject.setPropertyValue("Button Type", BUTTON_TYPE.Delete.intValue());
                } else if (keyInfo.getKeyType().equals(BUTTON_TYPE.ToggleSign.toString())) {

                    abstractObject.setPropertyValue("Button Type", BUTTON_TYPE.ToggleSign.intValue());
                } else if (keyInfo.getKeyType().equals(BUTTON_TYPE.Numeric.toString())) {

                    abstractObject.setPropertyValue("Button Type", BUTTON_TYPE.Numeric.intValue());
                }
            } else if (keyInfo.getKeyType().equals(BUTTON_TYPE.Output.toString())) {
                // Output keys become a plain object built from template 8, the same template used
                // for each button's string field.
                abstractObject = new DmObject(layerContainerObject, objMgr.getDmPropertyTemplate(8));
                abstractObject.setSize(keySize);
                dmVKB.getParentProject().addDDOToPool(abstractObject);

                if (editedValueVar != null) {
                    VariableType varType = new VariableType();
                    varType.setVariable(editedValueVar);
                    abstractObject.setPropertyValue("Variable Reference", varType);
                }

                // Set the background image
                Object outputBgImg = dmVKB.getPropertyValue("OutputFieldBackgroundImage");
                // Only an ImageDataType value adds a background image; any other value, including
                // null, is skipped.
                if (outputBgImg instanceof ImageDataType) {
                    ImageDataType imageDataType = (ImageDataType) outputBgImg;
                    String origImagePath = imageDataType.getOriginalImageAbsolutePath();
                    abstractObject.addImage(origImagePath, "Background Image");
                }
                // Example: layout name "Num Pad" on layer 2 gives content_editor_num_pad_2; this
                // works because Number was set at the start of init.
                abstractObject.setPropertyValue("Name", "content_editor_"
                        + layoutName.toLowerCase().replace(' ', '_')
                        + "_" + String.valueOf(getLayerNumber()));
            }

            Point location = keyInfo.getKeyBounds().getLocation();
            location.x *= xZoomFactor;
            // Locations are scaled with the same factors and truncation as the sizes, so keys keep
            // their relative layout on the display.
            location.y *= yZoomFactor;
            Reference reference = new Reference(abstractObject, location, layerContainerObject);

            layerContainerObject.addObject(reference);
            DmUniversalEventActionList universalEventActList = dmVKB.getParentProject().getLookup().lookup(DmUniversalEventActionList.class);

            // Create event action on numeric, character, toggle sign and delete buttons
            if (!keyInfo.getKeyType().equals(BUTTON_TYPE.Character.toString())
                    && !keyInfo.getKeyType().equals(BUTTON_TYPE.Delete.toString())
                    && !keyInfo.getKeyType().equals(BUTTON_TYPE.ToggleSign.toString())
                    && !keyInfo.getKeyType().equals(BUTTON_TYPE.Numeric.toString())) {
                // Keys other than Character, Delete, ToggleSign and Numeric get no script action,
                // and the loop moves to the next key.
                continue;
            }

            // Character keys keep this default script; Delete, Numeric and ToggleSign override it.
            String scriptFile = "CharacterScript.js";
            if (keyInfo.getKeyType().equals(BUTTON_TYPE.Delete.toString())) {
                scriptFile = "DeleteScript.js";
            } else if (keyInfo.getKeyType().equals(BUTTON_TYPE.Numeric.toString())) {
                scriptFile = "NumericScript.js";
            } else if (keyInfo.getKeyType().equals(BUTTON_TYPE.ToggleSign.toString())) {
                scriptFile = "ToggleSign.js";
            }

            // Only the event property named OnRelease gets an Execute Script action for the chosen
            // file, and the event-action map is owned by the layer container.
            for (XMLEventProperty xmlEventProperty : abstractObject.getAllEventProperties()) {

                if (xmlEventProperty.getName().equals("OnRelease")) {
                    DmTemplateProperty eventDetails = universalEventActList.getDmEventDetails("OnRelease");
                    XMLEvent xmlEvent = new XMLEvent(abstractObject, eventDetails.getName());
                    XMLAction xmlAction = new XMLAction(abstractObject, "Execute Script");
                    xmlAction.setPropertyValue("Script File", scriptFile);
                    XMLEventActionMap xmlEventAction = new XMLEventActionMap(layerContainerObject, xmlEvent, xmlAction);
                    xmlEventProperty.setValue(xmlEventAction);
                }
            }
        }

        // Apply the virtual keyboard key background color, border and image to the keys
        Color keyBGColor = (Color) dmVKB.getPropertyValue("Key Background Color");
        // Unboxing requires Draw Border to hold a non-null Boolean.
        boolean drawBorder = (Boolean) dmVKB.getPropertyValue("Draw Border");
        Object bgImage = dmVKB.getPropertyValue("Key Background Image");

        if (bgImage instanceof ImageDataType) {
            ImageDataType imageDataType = (ImageDataType) bgImage;
            // The image's original name is set to the file name taken from its path before the
            // image is copied to the buttons.
            imageDataType.setOriginalImageName(CommonUtils.getFileName(imageDataType.getImagePath(), true));
        }
        setKeyBGColor(keyBGColor);
        // Borders follow the keyboard setting on buttons, while the next call turns them off on
        // every button's string field.
        setPropertyToAllButtons("Draw Border", drawBorder, DmVirtualKeyboard.APPLY_PROPERTY_TO.BUTTONS_ONLY);
        setPropertyToAllButtons("Draw Border", false, DmVirtualKeyboard.APPLY_PROPERTY_TO.STRING_FILED_ONLY);
        setPropertyToAllButtons("Background Image", bgImage, DmVirtualKeyboard.APPLY_PROPERTY_TO.BUTTONS_ONLY);
    }

    /**
     * Rewrites each button's Switch To Layer from a layer number into a layer ID, so it must run
     * after all layers exist. Non-switch buttons, and switch buttons whose number is -1 or matches
     * no layer, get the first layer's ID.
     */
    public void initLayerSwitchKey() {
        ContainerObject[] containerObjs = layerContainerObject.getAllObjects().toArray(new ContainerObject[0]);
        for (ContainerObject containerObject : containerObjs) {
            AbstractSingularObject abstractObj = ((Reference) containerObject).getReferredObject();
            if (abstractObj instanceof DmVKBButton) {
                DmVKBButton dmVKBButton = (DmVKBButton) abstractObj;
                // Requires the keyboard to have at least one layer.
                int layerIDToSwitchTo = dmVKB.getAllLayers()[0].getID();
                if (dmVKBButton.isLayerSwitchKey()) {
                    int switchToLayerNumber = (Integer) dmVKBButton.getPropertyValue("Switch To Layer");
                    if (switchToLayerNumber != (-1)) {
                        VirtualKeyboardLayerInfo layerInfo = dmVKB.getLayerByNumber(switchToLayerNumber);
                        if (layerInfo != null) {
                            layerIDToSwitchTo = layerInfo.getID();
                        }
                    }
                }
                dmVKBButton.setPropertyValue("Switch To Layer", layerIDToSwitchTo);
            }
        }
    }

    public String getLayerName() {
        String layerName = "";
        layerName = (String) layerContainerObject.getPropertyValue("Name");
        return layerName;
    }

    public int getLayerNumber() {
        int layerNumber = -1;
        // Unboxing requires the Number property to be set, which init does for newly built layers.
        layerNumber = (Integer) layerContainerObject.getPropertyValue("Number");
        return layerNumber;
    }

    public void setVisible(boolean value) {
        layerContainerObject.setVisible(value);
    }

    public void setKeyBGColor(Color keyBGColor) {
        setPropertyToAllButtons("Background Color", keyBGColor, DmVirtualKeyboard.APPLY_PROPERTY_TO.BUTTONS_ONLY);
    }

    /**
     * Sets a value on every DmVKBButton child, targeting the button itself, its released string
     * field, or both, as selected. Other children, such as output fields, are skipped.
     */
    void setPropertyToAllButtons(String propertName, Object value, DmVirtualKeyboard.APPLY_PROPERTY_TO applyPropertiesTo) {
        ContainerObject[] containerObjs = layerContainerObject.getAllObjects().toArray(new ContainerObject[0]);
        for (ContainerObject containerObj : containerObjs) {
            ContainerObject containerObject = containerObj;
            AbstractSingularObject abstractObj = ((Reference) containerObject).getReferredObject();
            if (abstractObj instanceof DmVKBButton) {

                // Each button gets its own copy of the value
                Object clonedValue = CommonUtils.createDuplicateValue(value);
                DmVKBButton dmVKBButton = (DmVKBButton) abstractObj;

                if (applyPropertiesTo == DmVirtualKeyboard.APPLY_PROPERTY_TO.BUTTONS_ONLY) {
                    abstractObj.setPropertyValue(propertName, clonedValue);
                } else if (applyPropertiesTo == DmVirtualKeyboard.APPLY_PROPERTY_TO.STRING_FILED_ONLY) {
                    dmVKBButton.getBtnReleasedObjects().setPropertyValue(propertName, clonedValue);
                } else {
                    abstractObj.setPropertyValue(propertName, clonedValue);
                    // When both are targeted, the button and its string field receive the same
                    // duplicate.
                    dmVKBButton.getBtnReleasedObjects().setPropertyValue(propertName, clonedValue);
                }
            }
        }
    }
}
