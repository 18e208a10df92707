/*
 * Models a virtual keyboard page that keeps one layer info per keyboard layer, keyed by layer ID,
 * and shows at most one layer at a time. A new keyboard is built from a physical layout: a top
 * frame is added, the JavaScript files its data type needs are copied into the project's scripts
 * folder, then the layer infos are created and the first layer is shown. A keyboard read from the
 * datastore starts with an empty layer map, which loadChildren rebuilds from the references inside
 * the top frame, restoring the "Select Layer" choice. Keyboard-wide styling changes are forwarded
 * to every layer's buttons before the base page handles the event.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.openide.filesystems.FileUtil;
import org.openide.util.Lookup;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.gui.sceneDesigner.interfaces.NoAlignWithSwimlanes;
import org.dorvavik.core.object.ObjectFactory;
import org.dorvavik.core.object.complexObject.virtualkeyboard.handler.api.IVirtualKeyboardHandler;
import org.dorvavik.core.object.complexObject.virtualkeyboard.layout.physical.data.Layer;
import org.dorvavik.core.object.complexObject.virtualkeyboard.layout.physical.data.PhysicalLayout;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSVKBObject;
import org.dorvavik.utilities.DorvavikConstants;
import org.dorvavik.utilities.copy.CopyUtils;

public class DmVirtualKeyboard extends DmPage implements NoAlignWithSwimlanes {

    /**
     * Script names written into the project's scripts folder by checkJavaScriptFilesForVKB. A
     * numeric keyboard gets the Numeric, Delete, ToggleSign and Helper scripts; any other keyboard
     * gets Character and Delete.
     */
    public static final String CHARACTER_SCRIPT_FILE = "CharacterScript.js";
    public static final String NUMERIC_SCRIPT_FILE = "NumericScript.js";
    public static final String DELETE_SCRIPT_FILE = "DeleteScript.js";
    public static final String TOGGLE_SIGN_SCRIPT_FILE = "ToggleSign.js";
    public static final String HELPER_SCRIPT_FILE = "VKBHelperFunctions.js";
    /**
     * Values of the "ObjectDataType" property; only TYPE_INTEGER is tested here, and it selects
     * the numeric script set.
     */
    public static final String TYPE_STRING = "String";
    public static final String TYPE_INTEGER = "Integer";
    public static final String ERROR_TEXT_NO_VIRTUAL_KEYBOARD = "No Virtual Keyboard in this project";
    public static final String ERROR_TEXT_NO_NUMERIC_KEYBOARD = "No Numeric Keyboard in this project";
    public final static int INPLACE_EDITOR_VIRTUAL_KEYBOARD = 1;
    /**
     * Insertion order is kept, so getAllLayers and every loop see layers in the order they were
     * registered. An empty map is what isVKBLayersInfoInitialized reports as not initialised.
     */
    private LinkedHashMap<Integer, VirtualKeyboardLayerInfo> layerIDToVKBLayerMap;

    /**
     * create a new Virtual Keyboard
     *
     * @param parentProjekt
     * @param physicalLayout
     * @param dmPropertyTemplate
     */
    public DmVirtualKeyboard(DmProjekt parentProjekt, PhysicalLayout physicalLayout, DmPropertyTemplate dmPropertyTemplate) {
        super(parentProjekt, dmPropertyTemplate, false);
        // The keyboard stays in the loading state for the whole build and leaves it only after the
        // layers exist.
        setLoading(true);

        layerIDToVKBLayerMap = new LinkedHashMap<>();
        // The layout name is passed through getUniqueName before use, so two keyboards built from
        // the same layout get distinct names.
        setName(getUniqueName(physicalLayout.getLayoutName()));
        // Must be set before initializeVKBLayersInfo, because the script copy step reads this
        // property to choose between the numeric and character script sets.
        setPropertyValue("ObjectDataType", physicalLayout.getDataType());

        // Add top-layer frame
        Reference topFrameReference = ObjectFactory.getDefault().createReferenceObject(
                dmDataMask, 256,
                physicalLayout.getLayoutBounds().getLocation(), true);
        // The frame covers the whole data mask.
        topFrameReference.setSize(dmDataMask.getSize());
        // it is not allowed to delete Frames
        topFrameReference.object.setRemovable(false);
        // getFrame and the "Background Color" handler later reach this frame as the first frame of
        // the data mask.
        dmDataMask.addObject(topFrameReference);

        // Copies the page background onto the frame so both start out matching; later changes
        // reach the frame through propertyChange.
        Color bgColor = (Color) getPropertyValue("Background Color");
        topFrameReference.setPropertyValue("Background Color", bgColor);

        initializeVKBLayersInfo(physicalLayout);
        setLoading(false);
    }

    /**
     * Used when loading Virtual Keyboards from the DataStore.
     *
     * @param dmProjekt
     * @param pageTemplate
     * @param dsVKB is a VKBObject
     */
    public DmVirtualKeyboard(DmProjekt dmProjekt, DmPropertyTemplate pageTemplate, DSVKBObject dsVKB) {
        // The layer map starts empty here and is filled by loadChildren once the child references
        // have been read.
        super(dmProjekt, pageTemplate, dsVKB);
        layerIDToVKBLayerMap = new LinkedHashMap<>();
    }

    /**
     * createDSObject
     *
     * @return an DSVKBObject
     */
    @Override
    protected DSAbstractObject createDSObject() {
        return new DSVKBObject();
    }

    public Reference getFrame() {
        // Assumes the data mask holds at least one frame.
        return getDmDataMask().getFrames().get(0);
    }

    /**
     * has VkbLayers
     *
     * @return
     */
    public boolean isVKBLayersInfoInitialized() {
        // A keyboard whose layout had no layers never counts as initialised.
        return !layerIDToVKBLayerMap.isEmpty();
    }

    /**
     * Registers the layer info for a loaded layer reference.
     *
     * @param layerReference
     */
    private void setVKBLayersInfo(Reference layerReference) {
        // Wraps a layer reference that was already loaded instead of building new buttons. If an
        // ID repeats, the later info replaces the earlier one, but the entry keeps its first
        // position in the map.
        VirtualKeyboardLayerInfo dmVKBLayer = new VirtualKeyboardLayerInfo(this, layerReference);
        layerIDToVKBLayerMap.put(dmVKBLayer.getID(), dmVKBLayer);
    }

    /**
     * Creates the layer infos from the physical layout and shows the first layer.
     */
    private void initializeVKBLayersInfo(PhysicalLayout physicalLayout) {
        // Prevents a second run from adding duplicate layer infos.
        if (isVKBLayersInfoInitialized()) {
            return;
        }

        IVirtualKeyboardHandler pvkb = Lookup.getDefault().lookup(IVirtualKeyboardHandler.class);
        // Script files are prepared before any layer is built.
        checkJavaScriptFilesForVKB(pvkb);

        // Zero means no layer has been chosen yet. As a result, the first non-zero ID wins: with
        // IDs 0, 7 and 9, layer 7 becomes the visible one.
        int idFirstLayer = 0;
        Layer[] layers = physicalLayout.getAllLayers();
        for (Layer layer : layers) {
            VirtualKeyboardLayerInfo dmVKBLayer = new VirtualKeyboardLayerInfo(this, layer,
                    physicalLayout.getLayoutBounds().getSize(), physicalLayout.getLayoutName());
            layerIDToVKBLayerMap.put(dmVKBLayer.getID(), dmVKBLayer);

            // Remember first Layer ID - this layer will be visible later
            if (idFirstLayer == 0) {
                idFirstLayer = dmVKBLayer.getID();
            }
        }

        // Switch keys are initialised in a separate pass, after every layer has been registered in
        // the map, rather than inside the creation loop.
        VirtualKeyboardLayerInfo[] vkbLayers = layerIDToVKBLayerMap.values().toArray(new VirtualKeyboardLayerInfo[0]);
        for (VirtualKeyboardLayerInfo vkbLayer : vkbLayers) {
            vkbLayer.initLayerSwitchKey();
        }
        // With no layers, idFirstLayer stays 0 and setLayerVisible has nothing to show.
        setLayerVisible(idFirstLayer);
    }

    /**
     * Returns the VKBLayerInfo based on the layer number
     *
     * @param layerNumber Number of the layer that needs to be seached
     * @return VirtualKeyboardLayerInfo
     */
    public VirtualKeyboardLayerInfo getLayerByNumber(int layerNumber) {
        // Searches by layer number, not by ID. It returns the first match in map order, or null
        // when no layer has that number.
        VirtualKeyboardLayerInfo vkbLayerInfo = null;

        VirtualKeyboardLayerInfo[] vkbLayers =
                layerIDToVKBLayerMap.values().toArray(new VirtualKeyboardLayerInfo[0]);
        for (VirtualKeyboardLayerInfo virtualKeyboardLayerInfo : vkbLayers) {
            if (virtualKeyboardLayerInfo.getLayerNumber() == layerNumber) {
                vkbLayerInfo = virtualKeyboardLayerInfo;
                break;
            }
        }
        return vkbLayerInfo;
    }

    public String getVKBDataType() {
        return (String) getPropertyValue("ObjectDataType");
    }

    public VirtualKeyboardLayerInfo[] getAllLayers() {
        // Both constructors assign the map, so in practice this returns an array, possibly empty.
        if (layerIDToVKBLayerMap != null) {
            return layerIDToVKBLayerMap.values().toArray(new VirtualKeyboardLayerInfo[0]);
        } else {
            return null;
        }
    }

    /**
     *
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        // Read once before the switch. Each styling case below does nothing while no layer is
        // selected.
        Integer selectedLayerID = (Integer) getPropertyValue("Select Layer");

        switch (propertyName) {
            case "Select Layer":
                Object newValue = evt.getNewValue();
                // The old and new values are compared by reference, so an equal number held in a
                // different object still passes. Visibility changes only once the layer infos
                // exist.
                if (evt.getOldValue() != newValue && newValue != null) {
                    int vkbID = ((Number) newValue).intValue();
                    if (isVKBLayersInfoInitialized()) {
                        setLayerVisible(vkbID);
                    }
                }
                break;

            case "Background Color":
                // Keeps the top frame's background in step with the page's own "Background Color".
                dmDataMask.getFrames().get(0).setPropertyValue(propertyName, evt.getNewValue());
                break;

            case "Draw Border": {
                if (selectedLayerID != null) {
                    // Layers are copied into a list before the loop, so the loop does not iterate
                    // the live map view.
                    ArrayList<VirtualKeyboardLayerInfo> layers =
                            new ArrayList<>(layerIDToVKBLayerMap.values());
                    for (VirtualKeyboardLayerInfo layer : layers) {
                        // Border drawing is applied to buttons only, across all layers and not
                        // just the selected one.
                        layer.setPropertyToAllButtons(propertyName, evt.getNewValue(),
                                APPLY_PROPERTY_TO.BUTTONS_ONLY);
                    }
                }
            }
            break;

            case "Key Background Color":
                if (selectedLayerID != null) {
                    ArrayList<VirtualKeyboardLayerInfo> layers =
                            new ArrayList<>(layerIDToVKBLayerMap.values());
                    for (VirtualKeyboardLayerInfo layer : layers) {
                        // The key colour goes through each layer's own setter instead of the
                        // generic button property path.
                        layer.setKeyBGColor((Color) evt.getNewValue());
                    }
                }
                break;

            case "Key Background Image": {
                if (selectedLayerID != null) {
                    ArrayList<VirtualKeyboardLayerInfo> layers
                            = new ArrayList<>(layerIDToVKBLayerMap.values());
                    for (VirtualKeyboardLayerInfo layer : layers) {
                        // The keyboard's "Key Background Image" is stored on the buttons under the
                        // name "Background Image".
                        layer.setPropertyToAllButtons("Background Image",
                                evt.getNewValue(), APPLY_PROPERTY_TO.BUTTONS_ONLY);
                    }
                }
            }
            break;

            case "Font Attribute":
                if (selectedLayerID != null) {
                    ArrayList<VirtualKeyboardLayerInfo> layers =
                            new ArrayList<>(layerIDToVKBLayerMap.values());
                    for (VirtualKeyboardLayerInfo layer : layers) {
                        // Font changes are aimed at string fields rather than at the buttons
                        // themselves.
                        layer.setPropertyToAllButtons(propertyName, evt.getNewValue(),
                                APPLY_PROPERTY_TO.STRING_FILED_ONLY);
                    }
                }
                break;

            case "Font":
                if (selectedLayerID != null) {
                    ArrayList<VirtualKeyboardLayerInfo> layers =
                            new ArrayList<>(layerIDToVKBLayerMap.values());
                    for (VirtualKeyboardLayerInfo layer : layers) {
                        layer.setPropertyToAllButtons(propertyName, evt.getNewValue(),
                                APPLY_PROPERTY_TO.STRING_FILED_ONLY);
                    }
                }
                break;
        }

        // The base page receives every event after the keyboard-specific handling, including names
        // that matched no case.
        super.propertyChange(evt);
    }

    /**
     * setLayerVisible
     *
     * @param layerID
     */
    public void setLayerVisible(int layerID) {
        // Each layer is visible exactly when its ID matches. An unknown ID hides every layer.
        for (VirtualKeyboardLayerInfo dmVirtualKeyboardLayer
                : layerIDToVKBLayerMap.values()) {
            if (dmVirtualKeyboardLayer.getID() == layerID) {
                dmVirtualKeyboardLayer.setVisible(true);
            } else {
                dmVirtualKeyboardLayer.setVisible(false);
            }
        }
    }

    /**
     * Makes sure the scripts folder exists and copies the bundled script streams for this
     * keyboard's data type into it. Afterwards it tells the project's JS handler to refresh its
     * file list.
     */
    private void checkJavaScriptFilesForVKB(IVirtualKeyboardHandler pvkb) {
        InputStream inputStream = null;
        // The folder path is built from the project directory's local file plus
        // DmProjekt.SKRIPTS_FOLDER.
        String scriptFolderPath = FileUtil.toFile(dmProjekt.getProjectDirectory()).getPath()
                + java.io.File.separator + DmProjekt.SKRIPTS_FOLDER;

        // check and create the scripts folder
        java.io.File scriptFolder = new java.io.File(scriptFolderPath);
        if (!scriptFolder.exists()) {
            // mkdir creates only the last path element, and its boolean result is not checked.
            scriptFolder.mkdir();
        }

        // The ObjectDataType property must be set by this point, since equals is called on it.
        boolean isNumericVKB = getVKBDataType().equals(TYPE_INTEGER);
        // Each entry pairs a source stream from the handler with its target file. The streams are
        // the map keys.
        HashMap<InputStream, java.io.File> keyboardScriptFiles = new HashMap<>();
        if (isNumericVKB) {
            keyboardScriptFiles.put(pvkb.getJavaScriptInputStream(DorvavikConstants.BUTTON_TYPE.Numeric),
                    new java.io.File(scriptFolderPath + java.io.File.separator
                            + NUMERIC_SCRIPT_FILE));
            keyboardScriptFiles.put(pvkb.getJavaScriptInputStream(DorvavikConstants.BUTTON_TYPE.Delete),
                    new java.io.File(scriptFolderPath + java.io.File.separator
                            + DELETE_SCRIPT_FILE));
            keyboardScriptFiles.put(pvkb.getJavaScriptInputStream(DorvavikConstants.BUTTON_TYPE.ToggleSign),
                    new java.io.File(scriptFolderPath + java.io.File.separator
                            + TOGGLE_SIGN_SCRIPT_FILE));
            keyboardScriptFiles.put(pvkb.getJavaScriptInputStream(DorvavikConstants.BUTTON_TYPE.Helper),
                    new java.io.File(scriptFolderPath + java.io.File.separator
                            + HELPER_SCRIPT_FILE));
        } else {
            keyboardScriptFiles.put(pvkb.getJavaScriptInputStream(DorvavikConstants.BUTTON_TYPE.Character),
                    new java.io.File(scriptFolderPath + java.io.File.separator
                            + CHARACTER_SCRIPT_FILE));
            keyboardScriptFiles.put(pvkb.getJavaScriptInputStream(DorvavikConstants.BUTTON_TYPE.Delete),
                    new java.io.File(scriptFolderPath + java.io.File.separator
                            + DELETE_SCRIPT_FILE));
        }

        for (Map.Entry<InputStream, java.io.File> scriptFileEntry : keyboardScriptFiles.entrySet()) {
            // Files that already exist are left as they are, so only missing scripts are written.
            if (!scriptFileEntry.getValue().exists()) {
                try {
                    //create scripts
                    FileOutputStream outputStream = new FileOutputStream(scriptFileEntry.getValue());
                    // If opening or copying fails, the exception is caught and the loop moves on
                    // to the next file.
                    CopyUtils.copyFileBuffered(scriptFileEntry.getKey(), outputStream);
                } catch (java.io.FileNotFoundException notFoundException) {
                } catch (java.io.IOException ioException) {
                }
            }
        }
        //update JS File List
        dmProjekt.getJSHandler().updatedJSFiles();
    }

    @Override
    public boolean checkIsModified() {
        return super.checkIsModified();
    }

    @Override
    protected void setModified(BaseObject.ModifiedType modified) {
        // Acts only on a real change of the modified state, so repeated calls with the same value
        // cause no refreshes.
        if (modified != getModified()) {
            super.setModified(modified);
            if (getDmDataMask() != null && getDmDataMask().getTreeNode() != null) {
                // The tree label is refreshed, since the display name can depend on the modified
                // state. Both null checks cover a page with no data mask or tree node yet.
                getDmDataMask().getTreeNode().refreshDisplayName();
            }
            if (dmProjekt != null && dmProjekt.getVKBPool() != null) {
                // Lets the keyboard pool recompute its own modified state from its members.
                dmProjekt.getVKBPool().checkIsModified();
            }
        }
    }

    /**
     * clone
     *
     * @param newParent
     * @param isShallowCopy
     * @return
     */
    @Override
    public DmVirtualKeyboard clone(ContainerObject newParent, boolean isShallowCopy) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean loadChildren() {
        // Children are loaded by the base class first; layer infos are rebuilt only if that load
        // succeeded.
        boolean loadOK = super.loadChildren();

        setLoading(true);

        if (loadOK) {
            int selectedLayerID = 0;
            // the layers are the references inside the top frame
            if (!getDmDataMask().getChildObjects().isEmpty()) {
                // The layers are the Reference children of the first child of the data mask, which
                // is the top frame. Any other child types are skipped.
                for (ContainerObject childLayerContainer : getDmDataMask().getChildObjects().get(0).getChildObjects()) {
                    if (childLayerContainer instanceof Reference) {
                        Reference childLayerReference = (Reference) childLayerContainer;
                        setVKBLayersInfo(childLayerReference);
                        // On the first layer with no saved selection, that layer's ID is stored.
                        // Later iterations then find it set and keep it. For example, layers 11
                        // and 12 with no saved value store and show 11.
                        Integer selectedLayerIDObject = (Integer) getPropertyValue("Select Layer");
                        if (selectedLayerIDObject == null) {
                            selectedLayerID = childLayerReference.getID();
                            setPropertyValue("Select Layer", selectedLayerID);
                        } else {
                            selectedLayerID = selectedLayerIDObject;
                        }
                    }
                }
                // Runs only when the data mask had children; 0 is passed if none of them were
                // references.
                setLayerVisible(selectedLayerID);
            }
        }
        // The loading state is cleared whether or not the base load succeeded.
        setLoading(false);
        return loadOK;
    }

    /**
     * load
     */
    @Override
    public boolean load() {
        boolean loadOK = super.load();
        IVirtualKeyboardHandler pvkb = Lookup.getDefault().lookup(IVirtualKeyboardHandler.class);
        // After a datastore load, scripts deleted from the project folder are copied in again.
        checkJavaScriptFilesForVKB(pvkb);
        return loadOK;
    }

    /**
     * save
     *
     * @return
     */
    @Override
    public DSAbstractObject save() {
        return super.save();
    }

    /**
     * Passed to setPropertyToAllButtons to choose which elements of each layer receive a property.
     */
    enum APPLY_PROPERTY_TO {

        BUTTONS_ONLY,
        STRING_FILED_ONLY,
        BOTH
    }
}
