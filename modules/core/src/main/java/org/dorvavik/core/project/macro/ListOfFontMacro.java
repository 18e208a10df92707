/*
 * Builds macro options from the fonts known to the project's font manager, skipping entries whose
 * Font is null. Each family name is wrapped in a FontType, which becomes the option value, while
 * its font name is the label. The font manager's collection is copied into a list first so it can
 * be walked by index.
 */
package org.dorvavik.core.project.macro;

import java.awt.Font;
import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.FontDetails;
import org.dorvavik.core.project.types.FontType;

/**
 * ListOfFontMacro implements the system fonts macro.
 *
 */
public class ListOfFontMacro extends AbstractMacro {

    // macro name
    public static final String LIST_OF_FONT = "FontList";

    /**
     * ListOfFontMacro contructor.
     *
     * @param dmProjekt reference to the unique DmProjekt instance.
     */
    public ListOfFontMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_FONT;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<>();

        // The ArrayList copy takes a snapshot, so the loop indexes a list of fixed size even if
        // the manager's collection changes meanwhile.
        ArrayList<FontDetails> arrFontFamilyName = new ArrayList<>(dmProjekt.getFontManager().getFonts());
        for (int index = 0; index < arrFontFamilyName.size(); index++) {
            FontDetails familyName = arrFontFamilyName.get(index);
            Font font = familyName.font;
            // only fonts that are actually loaded are listed, by family name
            if (font != null) {
                FontType fontType = new FontType(familyName.getFamilyName());
                DmInputOption inputOption = new DmInputOption(fontType.getFontName(), fontType);
                macroValues.add(inputOption);
            }
        }
        return macroValues;
    }

}
