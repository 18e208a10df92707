/*
 * Macro named "ListOfDataTypes" that turns the project's data types into input options. Each
 * option uses the type's name as its label and its int representation as its value.
 */
package org.dorvavik.core.communication;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.macro.AbstractMacro;
import org.dorvavik.core.project.projekt.DmProjekt;

public class ListOfDataTypeMacro extends AbstractMacro {

    public final static String LIST_OF_DATATYPES = "ListOfDataTypes";

    public ListOfDataTypeMacro(DmProjekt project) {
        super(project);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_DATATYPES;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<DmInputOption>();

        ArrayList<DataType> arrDataTypes = dmProjekt.getCommManager().getAllDataTypes();
        int index = 0;
        for(DataType dataType : arrDataTypes) {
            index++;
            // Types whose length is below zero are left out; a length of zero is still offered.
            if(dataType.getLength() > -1){
                DmInputOption inputOption = new DmInputOption(dataType.getName(), dataType.getIntRepresentation());
                macroValues.add(inputOption);
            }
        }

        return macroValues;
    }
}
