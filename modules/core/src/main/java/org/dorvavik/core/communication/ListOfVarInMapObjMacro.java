/*
 * Macro named "ListOfVarInmappingObj" that offers every variable except record types as an input
 * option, in the order the variable handler returns them.
 */
package org.dorvavik.core.communication;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.macro.AbstractMacro;
import org.dorvavik.core.project.projekt.DmProjekt;

public class ListOfVarInMapObjMacro extends AbstractMacro {

    public final static String LIST_OF_VAR_IN_MAP_OBJ = "ListOfVarInmappingObj";

    public ListOfVarInMapObjMacro(DmProjekt project) {
        super(project);
    }

    @Override
    public String getMacroName() {
        return LIST_OF_VAR_IN_MAP_OBJ;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        ArrayList<DmInputOption> macroValues = new ArrayList<DmInputOption>();
        ArrayList<Variable> variableList = dmProjekt.getCommManager().getVariableHandler().getAllVariablesWithoutRecordTypesAsList();
        for (int index = 0; index < variableList.size(); index++) {
            Variable var = variableList.get(index);
            // The variable name serves as both label and value, so the chosen value is a name
            // rather than a numeric index.
            DmInputOption inputOption = new DmInputOption(var.getVariableName(), var.getVariableName());
            macroValues.add(inputOption);
        }

        return macroValues;
    }
}
