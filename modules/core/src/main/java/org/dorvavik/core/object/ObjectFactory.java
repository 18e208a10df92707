/*
 * Builds the editor's in-memory project objects. It creates new objects, pages, mini-view pages
 * and virtual keyboards from property templates, wraps objects in Reference instances that place
 * them in a container, and rebuilds objects from stored datastorage records. Each path first
 * fetches a DmPropertyTemplate from the object handler by type id, and for generic objects also by
 * subtype, then picks a concrete class by type id. Callers choose with addToPool whether the new
 * object is registered in the parent project's pool, and the reference methods also attach the
 * reference to its container. Creating a virtual keyboard also records an add edit with the
 * undo/redo manager.
 */
package org.dorvavik.core.object;

import java.awt.Point;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.complexObject.virtualkeyboard.handler.api.IVirtualKeyboardHandler;
import org.dorvavik.core.object.complexObject.virtualkeyboard.layout.physical.data.PhysicalLayout;
import org.dorvavik.core.object.handler.api.IObjectHandler;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmButton;
import org.dorvavik.core.project.projektdata.DmFrame;
import org.dorvavik.core.project.projektdata.DmGraph;
import org.dorvavik.core.project.projektdata.DmInputList;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;
import org.dorvavik.core.project.projektdata.DmMultimediaPlayer;
import org.dorvavik.core.project.projektdata.DmObject;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.projektdata.DmTable;
import org.dorvavik.core.project.projektdata.DmVKBButton;
import org.dorvavik.core.project.projektdata.DmVirtualKeyboard;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.undoredo.AddRemoveEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSMiniViewPageObject;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.datastorage.objects.DSPageObject;
import org.dorvavik.datastorage.objects.DSVKBObject;

/**
 * Factory to create certain objects
 * 
 */
public class ObjectFactory {
    
    /**
     * Created on the first getDefault call and reused afterwards; the method uses no locking.
     */
    private static ObjectFactory INSTANCE;
    
    public static ObjectFactory getDefault(){
        if(INSTANCE == null){
            INSTANCE = new ObjectFactory();
        }
        return INSTANCE;
    }
    
    private ObjectFactory(){
        
    }
    
    public AbstractSingularObject createDmObject(ContainerObject parent,int typeID, boolean addToPool){
        // Passes -1 as the subtype to the full overload.
        return createDmObject(parent,typeID,-1, addToPool);
    }
    
    public AbstractSingularObject createDmObject(ContainerObject parent,int typeID, int subTypeID, boolean addToPool){
        AbstractSingularObject abstractObject = null;
        // A null template, meaning the handler does not know the type, or a parent that does not
        // support the type ends with a printed message and a null result. The parent is
        // dereferenced as soon as a template is found.
        DmPropertyTemplate template = getTemplate(typeID, subTypeID);
        
        if (template != null) {
            if( parent.isObjectSupported(typeID) ) {
                
                // New objects start at the origin; the Reference built by createReferenceObject
                // carries the actual placement.
                Point location = new Point(0,0);
            
                // The class is chosen from the template's type id rather than the requested one,
                // and any id without its own case becomes a generic DmObject.
                switch (template.getTypeID()) {

                    case 256:
                        abstractObject = new DmFrame(parent, template,location);
                        break;
                        
                    case 10:
                        abstractObject = new DmInputList(parent, template, location);
                        break;

                    case 258:
                        abstractObject = new DmTable(parent, template, location);
                        break;

                    case 259:
                        abstractObject = new DmGraph(parent, template, location);
                        break;

                    case 6:
                        abstractObject = new DmButton(parent, template, location);
                        break;
                    
                    case 261:
                        abstractObject = new DmMultimediaPlayer(parent, template,location);
                        break;

                    default: abstractObject = new DmObject(parent, template,location);
                        break;
                }

                if (addToPool) {
                    // Registers the object in the project that owns the parent container.
                    DmProjekt dmProjekt = parent.getParentProject();
                    dmProjekt.addDDOToPool(abstractObject);
                }
            } else {
                System.out.println("ObjectFactory::createDmObject() ERROR: Object " + parent.getName() + " does not support children of type: " + typeID + "!");
            }
        } else {
            System.out.println("ObjectFactory::createDmObject() ERROR: Object TypeID: " + typeID + " is UNKNOWN or not supported by current project!" );
        }
        
        return abstractObject;
    }
    
    public DmPage createDmPage(DmProjekt dmProjekt, boolean addToPool) {
        // Type id 1 selects the page template, with no subtype.
        DmPropertyTemplate pageTemplate = getTemplate(1); 
        DmPage dmPage = new DmPage(dmProjekt, pageTemplate);
        if(addToPool) {
            dmProjekt.addDDOToPool(dmPage);
        }
        return dmPage;
    }
    
    public DmMiniViewPage createDmMiniViewPage(DmProjekt dmProjekt, boolean addToPool) {
        // Type id 301 selects the mini-view page template.
        DmPropertyTemplate pageTemplate = getTemplate(301); 
        DmMiniViewPage dmMiniViewPage = new DmMiniViewPage(dmProjekt, pageTemplate);
        if(addToPool) {
            dmProjekt.addDDOToPool(dmMiniViewPage);
        }
        return dmMiniViewPage;
    }
    
    public DmVirtualKeyboard createVKB(DmProjekt dmProjekt, String layoutName, boolean addToPool) {
        // Use the Lookup/Service mechanism
        IVirtualKeyboardHandler virtualKeyboardHandler = Lookup.getDefault().lookup(IVirtualKeyboardHandler.class);
        String vkbType = layoutName;
        // "String" maps to a layered keyboard chosen by the project's orientation and "Integer" to
        // the numeric keyboard. Any other name is used as the layout name unchanged; for example,
        // "Layered Keyboard" passes straight through.
        switch (layoutName) {
            case "String":
                if(dmProjekt.isPortrait()){
                    vkbType = "Layered Portrait Keyboard";
                } else {
                    vkbType = "Layered Keyboard";
                }   
                break;
            case "Integer":
                vkbType = "Numeric Keyboard";
                break;
        }
        DmVirtualKeyboard vkb = null;
        // An unknown layout name gives no physical layout, and the method then returns null
        // without creating an undo edit.
        PhysicalLayout physicalLayout = virtualKeyboardHandler.getPhysicalLayout(vkbType);       
        if(physicalLayout != null) {
            DmPropertyTemplate propertyTemplate = null;
            IObjectHandler objMgr = ObjectHandlerImpl.getDefault();
            if(objMgr != null) {
                // Type id 400 selects the virtual keyboard template; it stays null if no object
                // handler is available.
                propertyTemplate = objMgr.getDmPropertyTemplate(400);
            }
            // The edit is built and registered before the keyboard exists, and its position
            // argument is the pool size read before any addition. The keyboard is attached to the
            // edit only when it is added to the pool.
            AddRemoveEdit addPageEdit = new AddRemoveEdit(dmProjekt,null,dmProjekt.getVKBPool().getSize(),AddRemoveEdit.Type.Add);
            UndoRedoManager.getDefault().addEdit(addPageEdit);
            vkb = new DmVirtualKeyboard(dmProjekt,physicalLayout,propertyTemplate);
            if(addToPool) {
                dmProjekt.addDDOToPool(vkb);
                addPageEdit.add(vkb);
            }
        }
        return vkb;
    }
    
    
    public Reference createReferenceObject(ContainerObject parent,int typeID,Point location, boolean addToPool){
        return createReferenceObject(parent,typeID,-1,location, addToPool);
    }
    
    
    /**
     * createDmObject may already register the object in the pool; a null result, from an unknown
     * or unsupported type, gives a null reference.
     */
    public Reference createReferenceObject(ContainerObject parent,int typeID,int subTypeID, Point location, boolean addToPool){
        Reference reference = null;
        AbstractSingularObject abstractObject = createDmObject(parent,typeID,subTypeID,addToPool);
        if (abstractObject != null) {
            reference = new Reference(abstractObject, location,parent);
            if(addToPool) {
                // Here, attaching the reference to the container is tied to addToPool, unlike the
                // overloads that take an existing object.
                parent.addObject(reference);
            }
            // multimedia players are initialized once their reference exists
            if(abstractObject instanceof DmMultimediaPlayer) {
                DmMultimediaPlayer mmp = (DmMultimediaPlayer) abstractObject;
                mmp.init();
            }
        }
        return reference;
    }
    
    public Reference createReferenceObject(ContainerObject parent,AbstractSingularObject object,Point location){
        // Defaults to not registering the object in the pool.
        return createReferenceObject(parent,object, location, false);
    }
    
    public Reference createReferenceObject(ContainerObject parent,AbstractSingularObject object,Point location, boolean addToPool){
        return createReferenceObject(parent, object, location, addToPool, true);
    }
    
    /**
     * A null object or parent returns null. Otherwise the reference is always attached to the
     * parent with addObject(reference, true), and addToPool only controls whether the object is
     * registered in the project's pool.
     */
    public Reference createReferenceObject(ContainerObject parent,AbstractSingularObject object,Point location, boolean addToPool, boolean fireChildrenChanged){
        Reference reference = null;
        if( (object != null) && (parent != null)) {
            reference = new Reference(object, location,parent);

            if( addToPool ) {
                DmProjekt dmProjekt = parent.getParentProject();
                dmProjekt.addDDOToPool(object);
            }

            parent.addObject(reference,true);
        }        
        return reference;
    }
   
    
    private DmPropertyTemplate getTemplate(int typeID){
        return getTemplate(typeID,-1);
    }
    
    private DmPropertyTemplate getTemplate(int typeID,int subTypeID){
        // Passes both ids to the handler from ObjectHandlerImpl.getDefault(); the single-id
        // overload uses -1 as the subtype.
        DmPropertyTemplate template = ObjectHandlerImpl.getDefault().getDmPropertyTemplate(typeID, subTypeID);
        return template;
    }
    
    /**
     * The load methods rebuild objects from stored records, taking the template from the record's
     * stored type id, so each frame, page, mini-view page or keyboard keeps the type that was
     * saved.
     */
    public DmFrame loadFrame(DSObject dsObject,DmProjekt parentProjekt){
        DmPropertyTemplate frameTemplate = getTemplate(dsObject.getTypeID().intValue());
        DmFrame dmFrame = new DmFrame(parentProjekt , frameTemplate, dsObject);
        return dmFrame;      
    }
    
    public DmPage loadPage(DSPageObject dsObject,DmProjekt parentProjekt){
        DmPropertyTemplate pageTemplate = getTemplate(dsObject.getTypeID().intValue());
        DmPage dmPage = new DmPage(parentProjekt , pageTemplate,dsObject);
        return dmPage;      
    }
    
    public DmMiniViewPage loadMiniViewPage(DSMiniViewPageObject dsObject,DmProjekt parentProjekt) {
        DmPropertyTemplate minViewPageTemplate = getTemplate(dsObject.getTypeID().intValue());
        DmMiniViewPage dmMiniViewPage = new DmMiniViewPage(parentProjekt, minViewPageTemplate, dsObject);
        return dmMiniViewPage;
    }
    
    public DmVirtualKeyboard loadVKB(DSVKBObject dsObject,DmProjekt parentProjekt) {
        DmPropertyTemplate vkbTemplate = getTemplate(dsObject.getTypeID().intValue());
        DmVirtualKeyboard dmVKB = new DmVirtualKeyboard(parentProjekt, vkbTemplate, dsObject);
        return dmVKB;
    }
    
    public DmObject loadObject(DSObject dsObject,DmProjekt parentProjekt){
        // Unlike the other load methods, this one also uses the stored subtype, so the record must
        // carry a non-null subtype id.
        DmPropertyTemplate objectTemplate = getTemplate(dsObject.getTypeID().intValue(), dsObject.getSubTypeID().intValue());
        DmObject object = null;
        
        int typeID = dsObject.getTypeID();
        // The listed generic ids become plain DmObject instances, and the other cases map to their
        // subclasses. Type 256 is not listed and falls to the default, which prints the id and
        // returns null, while loadFrame builds a DmFrame from the same kind of record.
        switch (typeID) {
            case 3:
            case 8:
            case 9:
            case 12:
            case 17:
            case 18:
            case 19:
            case 20:
            case 262:
                object = new DmObject(parentProjekt, objectTemplate,dsObject);
                break;
                
            case 10:
                object = new DmInputList(parentProjekt, objectTemplate, dsObject);
                break;

            case 258:
                object = new DmTable(parentProjekt, objectTemplate, dsObject);
                break;
                
            case 259:
                // Graphs take an explicit origin point in addition to the stored record.
                object = new DmGraph(parentProjekt, objectTemplate,new Point(0,0), dsObject);
                break;
                
            case 6:
                object = new DmButton(parentProjekt, objectTemplate, dsObject);
                break;

            case 261:
                object = new DmMultimediaPlayer(parentProjekt, objectTemplate, dsObject);
                break;
                
            case 401:
                object = new DmVKBButton(parentProjekt, objectTemplate, dsObject);
                break;
                
            default:
                System.out.println("ObjectFactory::loadObject() => Unkown TypeID: " + typeID);
                break;
        }

        return object;
    }
}
