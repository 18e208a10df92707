package org.dorvavik.core.communication.variables;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.project.macro.AbstractMacro;
import org.dorvavik.core.project.projekt.DmProjekt;

/***
 * MacroProvider for ListOfAccessType for the variables.
 * <p>
 * The listOfAccessTypesValues for the variable is decided based on following rules
 * <p>
 * <ul>
 * <li>The list always contains (RW,WO)</li>
 * <li>If the variable has an owner property and its owner is internal,
 *     (RO,Const) are added</li>
 * </ul>
 */
public class ListOfAccessTypesMacro extends AbstractMacro {

    public static final String LIST_OF_ACCESS_TYPES = "ListOfAccessTypes"; //$NON-NLS-1$

    public static final String READ_ONLY = "ReadOnly";

    public static final String READ_WRITE = "ReadWrite";

    public static final String WRITE_ONLY = "WriteOnly";

    public static final String CONSTANT = "Constant";

    /**
     * Constructor
     * 
     * @param dmProjekt
     */
    public ListOfAccessTypesMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
    }

    /**
     * returns MacroProviderName
     */
    public String getMacroName() {
        return ListOfAccessTypesMacro.LIST_OF_ACCESS_TYPES;
    }

    /**
     * Method to get options of a macro.
     * 
     * @param lkp
     *            : contain variables objects.
     * 
     * 
     * @return the macroValues
     */
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        // A new list is built on every call, so callers may change it.
        ArrayList<DmInputOption> macroValues = new ArrayList<DmInputOption>();

        // The lookup must hold a Variable, since var is used below without a null check.
        Variable var = lkp.lookup(Variable.class);
        /*
         * access types that are always possible: RW, WO
         */
        DmInputOption readWriteOption = new DmInputOption(
                ListOfAccessTypesMacro.READ_WRITE, "RW");
        macroValues.add(readWriteOption);
        DmInputOption writeOnlyOption = new DmInputOption(
                ListOfAccessTypesMacro.WRITE_ONLY, "WO");
        macroValues.add(writeOnlyOption);

        // RO and Const need both an "Owner" property and a non-null internal owner. For example,
        // an external owner or a missing property leaves only RW and WO.
        DmPropertyBase ownerProperty = var
                .getDmProperty("Owner");
        /*
         * if owner is there and internal then add read only and Constant
         * access type to the possible access types
         */
        if (ownerProperty != null) {
            Owner owner = var.getOwner();
            if ((owner != null) && (!owner.isExternal())) {
                DmInputOption readOnlyOption = new DmInputOption(
                        ListOfAccessTypesMacro.READ_ONLY,
                        "RO");
                macroValues.add(readOnlyOption);
                DmInputOption constantOption = new DmInputOption(
                        ListOfAccessTypesMacro.CONSTANT,
                        "Const");
                macroValues.add(constantOption);
            }
        }
        return macroValues;
    }
}
