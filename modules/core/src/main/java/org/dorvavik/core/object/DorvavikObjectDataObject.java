/*
 * Backs each palette object file with its contents, parsed as Java properties when the data object
 * is built, and forbids copying or moving it. When a node is requested, the type and subtype ids
 * in those properties select a property template from the object handler. That result decides
 * which DorvavikObjectDataNode constructor is used.
 */
package org.dorvavik.core.object;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.nodes.Node;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.api.IObjectHandler;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.utilities.system.SystemUtils;

public class DorvavikObjectDataObject extends MultiDataObject {

    public static final String PROP_TYPE_ID = "typeid";
    public static final String PROP_SUBTYPE_ID = "subtypeid";
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.object");
    public static final String PROP_PROP_TEMPLATE = "propertytemplate";
    /**
     * Filled once in the constructor and handed to every node created from this object.
     */
    Properties properties;

    public DorvavikObjectDataObject(FileObject pf, DorvavikObjectDataLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        InputStream input = pf.getInputStream();
        properties = new Properties();
        properties.load(input);
        input.close();
    }

    @Override
    public boolean isCopyAllowed() {
        return false;
    }

    @Override
    public boolean isMoveAllowed() {
        return false;
    }
    
    

    @Override
    protected Node createNodeDelegate() {
        DmPropertyTemplate propertyTemplate = null;
        IObjectHandler objManager = ObjectHandlerImpl.getDefault();
        if(objManager != null) {
            String tmpTypeID = properties.getProperty(PROP_TYPE_ID);
            String tmpSubTypeID = properties.getProperty(PROP_SUBTYPE_ID);
            try {
                // Without a type id no template is looked up; the subtype is consulted only when a
                // type id is present.
                if(tmpTypeID != null) {
                    // Parses decimal text, so "259" gives 259; text such as "abc" throws
                    // NumberFormatException, which is reported below and leaves the template null.
                    int typeID = Integer.valueOf(tmpTypeID);
                    if(tmpSubTypeID != null) {
                        int subTypeID = Integer.valueOf(tmpSubTypeID);
                        propertyTemplate = objManager.getDmPropertyTemplate(typeID, subTypeID);
                    } else {
                        propertyTemplate = objManager.getDmPropertyTemplate(typeID);
                    }
                }
            } catch (NumberFormatException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
        // Only this constructor parses the properties into name, icons and read-only state.
        if(propertyTemplate != null) {
            return new DorvavikObjectDataNode(this, properties,propertyTemplate);
        }
        return new DorvavikObjectDataNode(this,properties);
    }

}
