package org.dorvavik.core.project.pools;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.object.ObjectFactory;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.VKBProperties;
import org.dorvavik.core.project.projektdata.DmFrame;
import org.dorvavik.core.project.projektdata.DmObject;
import org.dorvavik.core.project.projektdata.DmVirtualKeyboard;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.datastorage.objects.DSAbstractChildReference;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.DSPageObject;
import org.dorvavik.datastorage.objects.DSVKBObject;
import org.dorvavik.datastorage.objects.pools.DSVirtualKeyboardPool;

/**
 * Pool of virtual keyboards. It counts "String" (layered) and "Integer" (numeric) keyboards, and
 * these counts drive the "Inplace Editor" warnings on input objects.
 */
public class VKBPool extends DmAbstractPool<DmVirtualKeyboard> {

    private DSVirtualKeyboardPool dsVKBPool;
    /**
     * Changed only through addObject and removeObject, via updateKeyboardCounter.
     */
    private int layeredKeyboardCount;
    private int numericKeyboardCount;

    public VKBPool(DmProjekt dmProjekt, DSVirtualKeyboardPool dsObjectPool) {
        super(dmProjekt, dsObjectPool);
        this.dsVKBPool = dsObjectPool;
        layeredKeyboardCount = 0;
        numericKeyboardCount = 0;
    }

    public VKBPool(DmProjekt dmProjekt) {
        this(dmProjekt, new DSVirtualKeyboardPool());
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#createObject(org.dorvavik.datastorage.objects.DSAbstractObject)
     */
    @Override
    protected DmVirtualKeyboard createObject(DSAbstractObject dsObject) {
        DmVirtualKeyboard dmVKB = null;
        // Any other object, including null, yields null.
        if (dsObject instanceof DSVKBObject) {
            dmVKB = ObjectFactory.getDefault().loadVKB((DSVKBObject) dsObject, dmProjekt);
        }
        return dmVKB;
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#addObject(org.dorvavik.core.project.projektdata.AbstractSingularObject, int, boolean)
     */
    @Override
    public DmVirtualKeyboard addObject(DmVirtualKeyboard object, int index, boolean fireChildrenChanged) {
        DmVirtualKeyboard addedObject = super.addObject(object, index, fireChildrenChanged);
        // Properties and counters change only when the base pool actually returned an added
        // object.
        if (addedObject != null) {
            VKBProperties vkbProperties = dmProjekt.getDmProjectProperties().getVKBProperties();
            vkbProperties.vkbAdded(addedObject);
            updateKeyboardCounter(addedObject, 1);
        }
        return addedObject;
    }

    /**
     * Add a new <code>Virtual Keyboard</code> to the pool
     * @param vkb The <code>Virtual Keyboard</code> that will be added to the pool
     *
     */
    public void addDmVKB(DmVirtualKeyboard vkb) {
        // Goes through the override, so the counters and VKB properties stay in step.
        addObject(vkb);
    }

    /**
     * Remove a existing <code>Virtual Keyboard</code>
     * @param vkbID The ID of the <code>Virtual Keyboard</code> that will be removed
     *
     */
    public void removeDmVKB(int vkbID) {
        removeObject(vkbID);
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#removeObject(int)
     */
    @Override
    public DmVirtualKeyboard removeObject(int id) {
        DmVirtualKeyboard removedVKB = super.removeObject(id);
        // vkbRemoved is called even when no keyboard had the id, with null; the counter update
        // ignores null.
        VKBProperties vkbProperties = dmProjekt.getDmProjectProperties().getVKBProperties();
        vkbProperties.vkbRemoved(removedVKB);
        updateKeyboardCounter(removedVKB, -1);
        return removedVKB;
    }

    private void updateKeyboardCounter(DmVirtualKeyboard vkb, int incDec){
        if (vkb != null) {
            // Data types other than "String" and "Integer" are not counted.
            if (vkb.getVKBDataType().equals("String"))
                layeredKeyboardCount += incDec;
            else if (vkb.getVKBDataType().equals("Integer"))
                numericKeyboardCount += incDec;
            // During load the warning check is deferred; load() runs it once at the end.
            if (!isLoading)
                checkInplaceEditorProperty();
        }
    }
    /**
     * Updates the warnings of the "Inplace Editor" property of all input objects, considering the current
     * number of layered keyboards and numeric keyboards.
     * <p>If "Inplace Editor" is enabled but no keyboard of the used type (i.e. numeric keyboard for
     * numeric data) exists, a missing object warning is set; otherwise the warning is cleared.
     * The "Inplace Editor" value itself is not changed.</p>
     *
     */
    public void checkInplaceEditorProperty() {

        // Layered Keyboards (String)
        for (DmObject dmObject : dmProjekt.getAllObjects(8)) {
            Object setAsInputValue = dmObject.getPropertyValue("Set As Input");
            // The instanceof test already excludes null; only objects explicitly set as input are
            // checked.
            if (setAsInputValue != null && setAsInputValue instanceof Boolean) {
                boolean setAsInput = (boolean) setAsInputValue;
                if (setAsInput) {
                    DmPropertyBase inplaceProperty = dmObject.getDmProperty("Inplace Editor");
                    Object inplaceEditorValue = inplaceProperty.getCurrentValue();
                    // The warning is only set or cleared while "Inplace Editor" holds Integer 1;
                    // other values leave it untouched.
                    if (layeredKeyboardCount == 0) {
                        // Keyboard could be removed
                        if (inplaceEditorValue instanceof Integer
                                && ((int) inplaceEditorValue == 1)) {
                            inplaceProperty.setWarningType(BaseObject.WarningType.MissingObject);
                            inplaceProperty.setWarningDisplayMessage("No Virtual Keyboard in this project");
                            dmObject.checkHasWarning();
                        }
                    } else {
                        if (inplaceEditorValue instanceof Integer
                                && ((int) inplaceEditorValue == 1)) {
                            inplaceProperty.setWarningType(BaseObject.WarningType.None);
                            dmObject.checkHasWarning();
                        }     // If a keyboard was added, "Inplace Editor" is not enabled automatically
                    }
                }
            }
        }

        // Numeric Keyboards (Integer)
        for (DmObject dmObject : dmProjekt.getAllObjects(9)) {
            DmPropertyBase inplaceProperty = dmObject.getDmProperty("Inplace Editor");
            // Unlike the loop above, these objects are not filtered by "Set As Input".
            if (numericKeyboardCount == 0) {
                // Keyboard could be removed
                Object value = inplaceProperty.getCurrentValue();
                if (value instanceof Integer
                        && ((int) value == 1)) {
                    inplaceProperty.setWarningType(BaseObject.WarningType.MissingObject);
                    inplaceProperty.setWarningDisplayMessage("No Numeric Keyboard in this project");
                    dmObject.checkHasWarning();
                }
            } else {
                // With a numeric keyboard present, the warning is cleared whatever the "Inplace
                // Editor" value is.
                inplaceProperty.setWarningType(BaseObject.WarningType.None);
                dmObject.checkHasWarning();
                // If a keyboard was added, "Inplace Editor" is not enabled automatically
            }
        }
    }

    public int getLayeredKeyboardCount() {
        return layeredKeyboardCount;
    }

    public int getNumericKeyboardCount() {
        return numericKeyboardCount;
    }

    /**
     * Returns the <code>Virtual Keyboard</code> with the specified ID from the pool or <code>null</code> if no
     * keyboard with the specified ID exists
     * @param vkbID The ID of the <code>Virtual Keyboard</code>
     * @return The keyboard with the specified ID from the pool or <code>null</code> if no
     * keyboard with the specified ID exists
     *
     */
    public DmVirtualKeyboard getDmVKB(int vkbID) {
        return super.getObject(vkbID);
    }

    /**
     * Returns the <code>Virtual Keyboard</code> with the specified data type from the pool. <code>null</code> will be returned if
     * the pool does not contain a <code>Virtual Keyboard</code> for the specified data type
     * @param dataType The data type (<b>String</b>, <b>Integer</b>) of the requested <code>Virtual Keyboard</code>
     * @return The last keyboard with the specified data type from the pool or <code>null</code> if no
     * keyboard with the specified data type exists
     *
     */
    public DmVirtualKeyboard getDmVKB(String dataType) {
        DmVirtualKeyboard returnVKB = null;
        // Every keyboard is visited, so the last match in HashMap iteration order wins, not the
        // most recently added one.
        for (DmVirtualKeyboard vkb : pool.values()) {
            if (vkb.getVKBDataType().equals(dataType))
                returnVKB = vkb;
        }
        return returnVKB;
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#checkIsPoolModified()
     */
    @Override
    protected boolean checkIsPoolModified() {

        boolean modified = false;

        // check pool size
        if (pool.size() == dsVKBPool.getObjects().size()) { // check all names

            for (int i = 0; i < pool.size(); i++) {
                if (!getAllObjects().get(i).getName().equals(dsVKBPool.getObjects().get(i).getName())) {
                    // VKBs have different names
                    modified = true;
                    break;
                }
            }
        } else { // different pool size
            modified = true;
        }

        // check VKBs
        for (DmVirtualKeyboard object : pool.values()) {
            boolean objectModified = object.isModified();
            if (objectModified) {
                // a VKB is modified
                modified = true;
                break;
            }
        }
        return modified;
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#load()
     */
    @Override
    public boolean load() {

        boolean loadOK = false;
        isLoading = true;
        // load vkbs
        if (dsVKBPool != null) {
            loadOK = true;
            // createObject returns null unless the stored object is a DSVKBObject.
            for (DSPageObject dsVKB : dsVKBPool.getObjects()) {
                DmVirtualKeyboard dmVKB = createObject(dsVKB);

                // load  vkb data mask + data mask elements
                if (dsVKB.getChildFrameObjects() != null) {
                    for (DSAbstractChildReference frameChild : dsVKB.getChildFrameObjects()) {
                        int frameID = frameChild.getId();
                        DmFrame dmFrame = dmProjekt.getFramePool().getObject(frameID);
                        if (dmFrame != null){
                            // Unlike pages, frames are parented to the keyboard itself, not to its
                            // data mask.
                            dmFrame.setParent(dmVKB);
                            Reference frameRef = dmVKB.getDmDataMask().loadFrame(dmFrame, frameChild);
                            dmVKB.getDmDataMask().addObject(frameRef);
                        }
                    }
                }

                boolean loadPageOK = dmVKB.load();
                if (loadPageOK) {
                    // Appended at index -1 without firing a children-changed event.
                    addObject(dmVKB, -1, false);
                } else {
                    loadOK = false;
                }
            }
        }
        isLoading = false;
        // Runs after isLoading is cleared, so the counts from all loaded keyboards apply at once.
        checkInplaceEditorProperty();

        return loadOK;
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#save()
     */
    @Override
    public DSBase save() {
        DSBase savedPool = super.save();

        return savedPool;
    }

}
