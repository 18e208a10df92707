/*
 * Keeps one lazily created palette controller and limits the items it shows to given object type
 * IDs. refreshPaletteController maps the IDs to object names through ObjectHandlerImpl and builds
 * the controller and its ProjektPaletteFilter on the first call. It then hands the names to the
 * filter and refreshes the palette so the filter is applied again.
 */
package org.dorvavik.core.object.palette.handler.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.ResourceBundle;

import org.netbeans.spi.palette.PaletteController;
import org.netbeans.spi.palette.PaletteFactory;
import org.openide.util.NbBundle;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.object.palette.PaletteDragAndDropHandler;
import org.dorvavik.core.object.palette.ProjektPaletteActions;
import org.dorvavik.core.object.palette.ProjektPaletteFilter;
import org.dorvavik.core.object.palette.handler.api.IPalatteHandler;
import org.dorvavik.utilities.datatypes.DatatypeUtils;
import org.dorvavik.utilities.datatypes.Pair;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * This represents the Palette Handler Impl.
 */
public class PaletteHandlerImpl implements IPalatteHandler{

    /**
     * Name of the palette's root folder, passed to PaletteFactory.createPalette.
     */
    private static final String DORVAVIK_OBJECTS = "DorvavikObjects";

    private static PaletteHandlerImpl INSTANCE;
    private static final Object SYNC = new Object();

    public static IPalatteHandler getDefault() {
        // Creation is guarded by SYNC so that concurrent first calls yield a single instance.
        synchronized(SYNC) {
            if(INSTANCE == null) {
                INSTANCE = new PaletteHandlerImpl();
            }
        }
        return INSTANCE;
    }

    private final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/object/Bundle");

    private PaletteController paletteController;
    private ProjektPaletteFilter paletteFilter;


    private PaletteHandlerImpl() {
    }


    @Override
    public PaletteController getPaletteController() {
        // Null until refreshPaletteController has completed successfully once.
        return paletteController;
    }

    @Override
    public void refreshPaletteController(int[] typeIDs) {
        ArrayList<Integer> typeIDList = DatatypeUtils.toArrayList(typeIDs);
        ArrayList<String> supportedObjectList = new ArrayList<String>();

        // Each entry maps an object name to a Pair whose first value is its type ID; for example,
        // IDs {3} with entries A→(3,..) and B→(5,..) keep only A.
        for (Map.Entry<String, Pair<Integer, Integer>> currentPaletteObject : ObjectHandlerImpl.getDefault().getObjects().entrySet()) {
            if (typeIDList.contains(currentPaletteObject.getValue().getFirst())) {
                supportedObjectList.add(currentPaletteObject.getKey());
            }
        }


        // The filter is assigned before createPalette can fail, so the check covers both fields
        // and a failed creation is retried on the next refresh.
        if(paletteController == null || paletteFilter == null) {
            createPaletteController(supportedObjectList);
        }
        paletteFilter.setValidObjects(supportedObjectList);
        paletteController.refresh();

    }


    /**
     * Creates a new Palette Controller for the Opus Palette.
     */
    private void createPaletteController(ArrayList<String> paletteObjectIDs) {
        try {
            paletteFilter = new ProjektPaletteFilter(paletteObjectIDs);
            paletteController = PaletteFactory.createPalette(DORVAVIK_OBJECTS, new ProjektPaletteActions(), paletteFilter, new PaletteDragAndDropHandler());
        } catch(IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }
}
