/*
 * Builds the "ListOfLayers" macro's input options, with one option per layer of a virtual
 * keyboard. Each option takes its label from the layer name and its value from the layer ID. The
 * keyboard comes from the lookup directly or, failing that, from the parent page of a singular
 * object found in the lookup.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.core.project.projektdata.DmVirtualKeyboard;
import org.dorvavik.core.project.projektdata.VirtualKeyboardLayerInfo;

public class ListOfVKBLayersMacro extends AbstractMacro {

    public static final String LIST_OF_VKB_LAYERS = "ListOfLayers";

    public ListOfVKBLayersMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_VKB_LAYERS;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<DmInputOption>();
        DmVirtualKeyboard vkb = lkp.lookup(DmVirtualKeyboard.class);

        // The fallback covers a selected object that sits on a keyboard page rather than the
        // keyboard itself; a parent page of any other type leaves vkb null.
        if (vkb == null) {
            AbstractSingularObject o = lkp.lookup(AbstractSingularObject.class);
            if (o != null) {
                DmAbstractPage p = o.getParentPage();
                if (p instanceof DmVirtualKeyboard) {
                    vkb = (DmVirtualKeyboard) p;
                }
            }
        }

        // If no keyboard is found, or it reports null layers, the method returns an empty list,
        // never null.
        if (vkb != null) {
            VirtualKeyboardLayerInfo[] layers = vkb.getAllLayers();
            if (layers != null) {
                for (int index = 0; index < layers.length; index++) {
                    DmInputOption inputOption = new DmInputOption(layers[index].getLayerName(), layers[index].getID());
                    // ToDo: set Tooltip
                    macroValues.add(inputOption);
                }
            }
        }
        return macroValues;
    }
}
