/*
 * Plugs a file type into the NetBeans data-object system. Files whose MIME type is
 * text/x-projektorobject are claimed by this loader and each is wrapped in a
 * DorvavikObjectDataObject. Their context actions are read from the matching Loaders layer folder.
 */
package org.dorvavik.core.object;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;
import org.openide.util.NbBundle;

/**
 * Recognizes files of REQUIRED_MIME and wraps each in a DorvavikObjectDataObject.
 */
public class DorvavikObjectDataLoader extends UniFileLoader {

    public static final String REQUIRED_MIME = "text/x-projektorobject";
    private static final long serialVersionUID = 1L;

    public DorvavikObjectDataLoader() {
        // The representation class is given by name, so this string must stay equal to
        // DorvavikObjectDataObject's fully qualified name.
        super("org.dorvavik.core.object.DorvavikObjectDataObject");
    }

    protected String defaultDisplayName() {
        return NbBundle.getMessage(DorvavikObjectDataLoader.class, "LBL_DorvavikObject_loader_name");
    }

    @Override
    protected void initialize() {
        super.initialize();
        getExtensions().addMimeType(REQUIRED_MIME);
    }

    protected MultiDataObject createMultiObject(FileObject primaryFile) throws DataObjectExistsException, IOException {
        return new DorvavikObjectDataObject(primaryFile, this);
    }

    @Override
    protected String actionsContext() {
        return "Loaders/text/x-projektorobject/Actions";
    }
}
