/*
 * Supplies a fixed list of PDF reader commands as input options, each a readable label paired with
 * its integer command code. The codes run from 0 to 11 and are added in ascending order.
 * COMMAND_INVALID is declared alongside them but is not among the options.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;

public class ListOfPDFReaderCommandsMacro extends AbstractMacro {

    public static final String LIST_OF_PDF_READER_COMMANDS = "ListOfPDFReaderCommands";
    /**
     * -1 lies outside the 0–11 range handed out by getDmInputOptions, so no listed option carries
     * it.
     */
    public static final int COMMAND_INVALID = -1;
    public static final int COMMAND_SET_PDF_PATH = 0;
    public static final int COMMAND_ZOOM_IN = 1;
    public static final int COMMAND_ZOOM_OUT = 2;
    public static final int COMMAND_ZOOM_FIT_WIDTH = 3;
    public static final int COMMAND_ZOOM_FIT_BEST = 4;
    public static final int COMMAND_ZOOM_RESET = 5;
    public static final int COMMAND_NAVIGATION_BACK = 6;
    public static final int COMMAND_NAVIGATION_FORWARD = 7;
    public static final int COMMAND_NEXT_PAGE = 8;
    public static final int COMMAND_PREVIOUS_PAGE = 9;
    public static final int COMMAND_ROTATE_CLOCKWISE = 10;
    public static final int COMMAND_ROTATE_COUNTER_CLOCKWISE = 11;

    public ListOfPDFReaderCommandsMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_PDF_READER_COMMANDS;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<>();
        macroValues.add(new DmInputOption("set pdf path", COMMAND_SET_PDF_PATH));
        macroValues.add(new DmInputOption("zoom in", COMMAND_ZOOM_IN));
        macroValues.add(new DmInputOption("zoom out", COMMAND_ZOOM_OUT));
        macroValues.add(new DmInputOption("zoom fit width", COMMAND_ZOOM_FIT_WIDTH));
        macroValues.add(new DmInputOption("zoom fit best", COMMAND_ZOOM_FIT_BEST));
        macroValues.add(new DmInputOption("zoom reset", COMMAND_ZOOM_RESET));
        macroValues.add(new DmInputOption("navigation back", COMMAND_NAVIGATION_BACK));
        macroValues.add(new DmInputOption("navigation forward", COMMAND_NAVIGATION_FORWARD));
        macroValues.add(new DmInputOption("next page", COMMAND_NEXT_PAGE));
        macroValues.add(new DmInputOption("previous page", COMMAND_PREVIOUS_PAGE));
        macroValues.add(new DmInputOption("rotate clockwise", COMMAND_ROTATE_CLOCKWISE));
        macroValues.add(new DmInputOption("rotate counter clockwise", COMMAND_ROTATE_COUNTER_CLOCKWISE));
        return macroValues;
    }

}
