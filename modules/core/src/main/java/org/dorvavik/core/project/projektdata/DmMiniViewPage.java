package org.dorvavik.core.project.projektdata;

import java.util.ArrayList;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.DSChildReference;
import org.dorvavik.datastorage.objects.DSMiniViewPageObject;

/**
 * A MiniView page acts as its own parent page and stores its frames as child references in its
 * data store object.
 */
public class DmMiniViewPage extends DmAbstractPage {

    /**
     * DmMiniViewPage constructor for initial page creation
     *
     * @param dmProjekt
     * @param pageTemplate
     *
     */
    public DmMiniViewPage(DmProjekt dmProjekt, DmPropertyTemplate pageTemplate)
    {
        super(dmProjekt, pageTemplate, true);
        // Loading is cleared only after the superclass has built the page, so changes made during
        // construction are not treated as edits.
        setLoading(false);
    }

    /**
     * DmMiniViewPage constructor
     *
     * @param dmProjekt
     * @param pageTemplate
     * @param dsMiniViewPage
     */
    public DmMiniViewPage(DmProjekt dmProjekt, DmPropertyTemplate pageTemplate, DSMiniViewPageObject dsMiniViewPage) 
    {
        super(dmProjekt, pageTemplate, dsMiniViewPage);
        setLoading(false);
    }

    /**
     * DmMiniViewPage constructor for copy construction
     *
     * @param parent
     * @param other
     * @param isShallowCopy
     */
    public DmMiniViewPage(ContainerObject parent, DmMiniViewPage other, boolean isShallowCopy) 
    {
        super(parent, other, isShallowCopy);
    }

    /**
     * Returns this instance of MiniView page
     *
     */
    @Override
    public DmMiniViewPage getParentPage() {
        // A MiniView page is the top of its own hierarchy, so objects asking for their parent page
        // end up here.
        return this;
    }

    /**
     * Returns a name based on the given one that is unique among the MiniView pages of the project.
     *
     * @param newObjectName
     * @return a unique page name
     */
    @Override
    public String getUniqueName(String newObjectName) 
    {
        String name = newObjectName;
        int i = 1;
        
        // The project's MiniView pages are copied into a list once, before the loop, and every
        // candidate is checked against that list.
        ArrayList<ContainerObject> pages = new ArrayList<>(
                                                        parent.getParentProject().getMiniViewPagePool().getAllDmPagesPool().values());
        do {
            // A trailing whitespace-and-digits suffix sets the start counter and is removed from
            // the base. "Page 3" tries "Page 3", then "Page 4". A name without a suffix always
            // gets one: "Page" becomes "Page 1" or higher.
            if (newObjectName.matches(".*\\s[\\d]+")) {
                int indexOfSpace = newObjectName.lastIndexOf(" ");
                i = Integer.parseInt(newObjectName.substring(indexOfSpace + 1));
                newObjectName = newObjectName.substring(0, indexOfSpace);
            }
            name = newObjectName + " " + (i++);
        } while (!isNameUnique(name, pages));

        return name;
    }

    /**
     * This method creates the DSObject instance according to the type of the DMObject. 
     * This is used for the creation of DMObject from DSObject
     *
     * @return DSObject
     */
    @Override
    protected DSAbstractObject createDSObject() {
        return new DSMiniViewPageObject();
    }

    /**
     * Performs a clone of this Data Model object.
     *
     * @param newParent
     * @param isShallowCopy
     * @return a clone of this MiniView page
     */
    @Override
    public Object clone(ContainerObject newParent, boolean isShallowCopy) {
        return new DmMiniViewPage(newParent, this, isShallowCopy);
    }

    /**
     * The page counts as modified when the number of frames differs from the stored child frame
     * references, or when any frame is modified. If either list is missing, the result is false.
     */
    @Override
    protected boolean checkChildrenModified() {
        boolean isModified = false;
        if (dsAbstractObject instanceof DSMiniViewPageObject) {
            DSMiniViewPageObject dsObject = (DSMiniViewPageObject) dsAbstractObject;
            if (dsObject.getChildFrameObjects() != null && (getDmDataMask() != null)) {
                if (getDmDataMask().getFrames().size() != dsObject.getChildFrameObjects().size()) {
                    isModified = true;
                } else {
                    for (ContainerObject childObject : getDmDataMask().getFrames()) {
                        if (childObject.isModified()) {
                            isModified = true;
                            break;
                        }
                    }
                }
            }

        }

        // set modified
        setModified(isModified);

        return isModified;
    }

    @Override
    public void setWarningType(WarningType warningType) {
       // A plain warning change always re-evaluates the pool's warning state.
       setWarningType(warningType, true);
    }
    
    public void setWarningType(WarningType warningType, boolean checkPoolModified) {
        WarningType oldWarning = getWarningType();
        // The pool is only re-evaluated on a real change. Passing false lets a caller that checks
        // the pool itself skip the nested check.
        if (oldWarning != warningType) {
            super.setWarningType(warningType);
            if (checkPoolModified) {
                dmProjekt.getMiniViewPagePool().checkHasWarning();
            }
        }
    }

    /**
     * Warnings are searched in order: properties, event properties, then frame references. The
     * first hit wins. A frame reference warning is reported as ChildWarning, not as its own type.
     * If nothing is found, the warning is reset to None.
     */
    public boolean checkChildrenHasWarning(boolean checkPoolWarning) {
        boolean hasWarning = false;
        // Check for warnings in all data model properties of this page
        WarningType warningType = WarningType.None;
        for (DmPropertyBase prop : getAllDmProperties()) {
            if (prop.getWarningType() != WarningType.None) {
                warningType = prop.getWarningType();
                hasWarning = true;
                break;
            }
        }
        
        search_in_event_properties:
        if (!hasWarning) {
            for (XMLEventProperty event : getAllEventProperties()) {
                if (event.getWarningType() != WarningType.None) {
                    warningType = event.getWarningType();
                    hasWarning = true;
                    // The labelled break leaves the whole event search block, not just the loop.
                    break search_in_event_properties;
                }
            }
        }
        
        // Check also for warnings in child objects ...
        if (!hasWarning && dsAbstractObject instanceof DSMiniViewPageObject) {
            DSMiniViewPageObject dsObject = (DSMiniViewPageObject) dsAbstractObject;
            // Frame references are only inspected when stored child frames exist and the data mask
            // has at least one frame.
            if (dsObject.getChildFrameObjects() != null && (getDmDataMask() != null) && !getDmDataMask().getFrames().isEmpty()) {
                for (ContainerObject childObject : getDmDataMask().getChildObjects()) {
                    if (childObject instanceof Reference) {
                        Reference frameRef = (Reference) childObject;
                        if (frameRef.getWarningType() != WarningType.None) {
                            warningType = WarningType.ChildWarning;
                            hasWarning = true;
                            break;
                        }
                    }
                }
            }
        }

        setWarningType(warningType, checkPoolWarning);

        return hasWarning;
    }
    
    /**
     * Saves this page and its child frame references into the data store object.
     *
     * @return the data store object of this page
     */
    @Override
    public DSBase save() {
        // Base properties are written first. The child frame list is then rebuilt from scratch and
        // replaces the stored one. A null data mask stores an empty list.
        super.save();

        if ((dsAbstractObject != null) && (dsAbstractObject instanceof DSMiniViewPageObject)) {
            DSMiniViewPageObject dsPage = (DSMiniViewPageObject) dsAbstractObject;
            /* Save child frame objects */
            ArrayList<DSChildReference> dsFrameList = new ArrayList<>();

            if (dmDataMask != null) {
                for (Reference frameReference : dmDataMask.getFrames()) {
                    dsFrameList.add((DSChildReference) frameReference.save());
                }
            }
            dsPage.setChildFrameObjects(dsFrameList);
        }

        // we have saved everything -> set to modified == none
        setModified(ModifiedType.None);

        return dsAbstractObject;
    }
}
