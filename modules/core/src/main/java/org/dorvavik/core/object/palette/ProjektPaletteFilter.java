package org.dorvavik.core.object.palette;

import java.util.ArrayList;

import org.netbeans.spi.palette.PaletteFilter;
import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;

/**
 * This represents the Palette Filter, which is needed for the Palette Handler.
 * With the Filter we control, which items are displayed and which not.
 */
public class ProjektPaletteFilter extends PaletteFilter{

    /**
     * The caller's list is kept by reference, not copied, so later changes to it change which
     * items pass the filter.
     */
    private ArrayList<String> paletteObjectIDs;

    public ProjektPaletteFilter(ArrayList<String> paletteObjectIDs) {
        this.paletteObjectIDs = paletteObjectIDs;
    }

    @Override
    public boolean isValidCategory(Lookup category) {
        // Every category is shown; only items are filtered.
        return true;
    }

    @Override
    public boolean isValidItem(Lookup object) {
        // An item passes only if its lookup holds a DmPropertyTemplate whose object type name
        // exactly equals one of the IDs. The comparison is case-sensitive.
        DmPropertyTemplate propertyTemplate = (DmPropertyTemplate)object.lookup(DmPropertyTemplate.class);

	if(propertyTemplate != null) {
            for (String currentPaletteObjectID: paletteObjectIDs){
                if (propertyTemplate.getObjectTypeName().equals(currentPaletteObjectID)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Sets the new Palette Object IDs.
     *
     * @param paletteObjectIDs the object type names shown in the palette
     */
    public void setValidObjects(ArrayList<String> paletteObjectIDs) {
        this.paletteObjectIDs = paletteObjectIDs;
    }
}
