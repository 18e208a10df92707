/*
 * Supplies a fixed list of media player commands as macro options, each labelled with a lowercase
 * verb and carrying one of the COMMAND_ integer constants as its value. The list does not depend
 * on the project or the lookup, and it is rebuilt on each call in ascending command order.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * ListOfMediaPlayerCommandsMacro implements the list of media player commands.
 *
 */
public class ListOfMediaPlayerCommandsMacro extends AbstractMacro {

    // macro name
    public static final String LIST_OF_MEDIA_PLAYER_COMMANDS = "ListOfMediaPlayerCommands";

    // command numbers
    public static final int COMMAND_PLAY = 0;
    /**
     * Values rise in steps of one from COMMAND_PLAY. A new command needs the next free number and
     * a matching entry in getDmInputOptions before it appears in the list.
     */
    public static final int COMMAND_STOP = 1;
    public static final int COMMAND_PAUSE = 2;
    public static final int COMMAND_PREVIOUS = 3;
    public static final int COMMAND_NEXT = 4;
    public static final int COMMAND_MUTE = 5;
    public static final int COMMAND_UNMUTE = 6;
    public static final int COMMAND_SET_VOLUME = 7;
    public static final int COMMAND_SET_POSITION = 8;
    public static final int COMMAND_SHUFFLE = 9;
    public static final int COMMAND_LOOP = 10;

    /**
     * ListOfMediaPlayerCommandsMacro constructor
     *
     * @param dmProjekt reference to the unique DmProjekt instance.
     */
    public ListOfMediaPlayerCommandsMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_MEDIA_PLAYER_COMMANDS;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<>();

        // Options are added in the same order as their numbers, so position equals value:
        // getDefaultValue(lkp, 7) returns 7 (COMMAND_SET_VOLUME), and any index outside 0 to 10
        // returns null.
        macroValues.add(new DmInputOption("play", COMMAND_PLAY));
        macroValues.add(new DmInputOption("stop", COMMAND_STOP));
        macroValues.add(new DmInputOption("pause", COMMAND_PAUSE));
        macroValues.add(new DmInputOption("previous", COMMAND_PREVIOUS));
        macroValues.add(new DmInputOption("next", COMMAND_NEXT));
        macroValues.add(new DmInputOption("mute", COMMAND_MUTE));
        macroValues.add(new DmInputOption("unmute", COMMAND_UNMUTE));
        macroValues.add(new DmInputOption("set volume", COMMAND_SET_VOLUME));
        macroValues.add(new DmInputOption("set position", COMMAND_SET_POSITION));
        macroValues.add(new DmInputOption("shuffle", COMMAND_SHUFFLE));
        macroValues.add(new DmInputOption("loop", COMMAND_LOOP));

        return macroValues;
    }
}
