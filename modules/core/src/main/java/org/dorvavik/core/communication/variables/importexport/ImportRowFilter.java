/*
 * Decides which rows of an import table stay visible by combining a search text with three
 * checkbox filters. setSearchOptions stores the options and, for non-empty text, parses it once
 * through SearchCommandSplitter into SearchCommand objects, coloring the attached text field and
 * label when parsing fails. include then runs for each row against that parsed state. Text with
 * parsed #Property<op>Value parts is evaluated command by command, and all of them must match;
 * text with no parsed command is searched as one string across every property value, and the
 * selected, conflict and error flags are then ANDed onto the result.
 */
package org.dorvavik.core.communication.variables.importexport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.RowFilter;

import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.dataImport.wizard.data.AbstractWizardObject;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardCANMessage;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.ui.DorvavikUIManager;

/**
 * Rows are addressed by model index, since entry.getIdentifier is passed straight to
 * model.getObject.
 */
public class ImportRowFilter extends RowFilter<AbstractImportTableModel<? extends AbstractWizardObject<? extends AbstractCommunicationObject>>, Integer> {

    /**
     * Less_Than and Bigger_Than are the inclusive forms <= and >=; Unknown marks a part with no
     * recognised operator.
     */
    enum SearchOpertation {
        Equal,
        Not_Equal,
        Less,
        Less_Than,
        Bigger,
        Bigger_Than,
        Unknown
    }
    /**
     * Empty text disables the search part of include, leaving only the checkbox filters.
     */
    private String searchText = "";
    private boolean showSelected = false;
    private boolean showConflicts = false;
    private boolean showErrors = false;
    private boolean isRegexp = false;

    /**
     * Replaced only when non-empty text is set; after the text is cleared it keeps the last parsed
     * commands, which include ignores because it checks for empty text first.
     */
    private SearchCommandSplitter commandSpitter;
    private JTextField txtField = null;
    private JLabel warningLabel = null;

    public ImportRowFilter() {
        commandSpitter = null;
    }

    public void setTxtField(JTextField txtField) {
        this.txtField = txtField;
    }

    public void setWarningLabel(JLabel warningLabel) {
        this.warningLabel = warningLabel;
    }

    /**
     * setTxtField and setWarningLabel must be called first, since both components are dereferenced
     * here without a null check.
     */
    public void setSearchOptions(String searchText, boolean isRegexp, boolean showSelected, boolean showConfilcts, boolean showErrors) {
        this.searchText = searchText;
        this.showSelected = showSelected;
        showConflicts = showConfilcts;
        this.showErrors = showErrors;
        // isRegexp is assigned before the splitter below is created because SearchCommand.parse
        // validates patterns against this field of the enclosing filter.
        this.isRegexp = isRegexp;

        // Colors and label text are reset before parsing so a warning from earlier text does not
        // remain when the new text is empty or valid.
        this.txtField.setForeground(null);
        this.warningLabel.setForeground(null);
        this.warningLabel.setText(" ");
        if (!searchText.isEmpty()) {
            commandSpitter = new SearchCommandSplitter(searchText);


            // A failing part turns the field and label to the theme's warning color and shows the
            // parser's message; the filter still runs with whatever commands were parsed before
            // the failure.
            if (!this.commandSpitter.isIsValid()) {
                this.txtField.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
                this.warningLabel.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
                this.warningLabel.setText(commandSpitter.getErrorMessage());
            } else {
                this.txtField.setForeground(null);
                this.warningLabel.setForeground(null);
                this.warningLabel.setText(" ");
            }
        }
    }

    @Override
    public boolean include(Entry<? extends AbstractImportTableModel<? extends AbstractWizardObject<? extends AbstractCommunicationObject>>, ? extends Integer> entry) {
        // matchAll is the row's result; match holds only the outcome of the latest single check
        // and is reused by every stage below.
        boolean match = false;
        boolean matchAll = true;

        String searchCommand = searchText;

        AbstractImportTableModel<? extends AbstractWizardObject<? extends AbstractCommunicationObject>> model = entry.getModel();
        int identifier = entry.getIdentifier();
        AbstractWizardObject<? extends AbstractCommunicationObject> wizardObject = model.getObject(identifier);

        if (searchCommand.isEmpty()) {
            matchAll = true;
        } else {
            // Any exception in the search is swallowed and leaves matchAll as it stood when
            // thrown, e.g. false if an invalid free-text regex throws in String.matches, because
            // matchAll is cleared before that loop.
            try {
                // A non-empty command list switches to command mode, where words without '#' are
                // ignored; 'speed #Import=true' keeps only the #Import command.
                if (!this.commandSpitter.getSplittedCommandList().isEmpty()) {
                    for (SearchCommand currentSearchCommand : this.commandSpitter.splittedCommandList) {
                        if (!currentSearchCommand.isValid()) {
                            continue;
                        }
                        // searchProperty stays true when the alias below supplies no value itself;
                        // propertyName, possibly renamed, is then looked up as a data-manager
                        // property after the switch.
                        boolean searchProperty = true;
                        Object valueObject = null;
                        String propertyName = currentSearchCommand.getPropertyName();
                        switch (propertyName) {
                            case "Import":
                            case "Export":
                                // Import and Export both test the same selection flag, whose
                                // string form is 'true' or 'false', so #Import=true is compared
                                // against that text as a substring.
                                valueObject = wizardObject.isSelected();
                                searchProperty = false;
                                break;
                            case "CanImport":
                                valueObject = wizardObject.canImportExport();
                                searchProperty = false;
                                break;
                            case "CANMessages":
                            case "Messages":
                                // Only variables expose a mapping list; for other rows
                                // searchProperty stays true and a property literally named
                                // Messages or CANMessages is looked up.
                                if (wizardObject instanceof WizardVariable) {
                                    WizardVariable var = (WizardVariable) wizardObject;
                                    valueObject = var.getMappingObjectList();
                                    searchProperty = false;
                                }
                                break;
                            case "GroupName":
                                if (wizardObject.getCommunicationObject() instanceof Variable) {
                                    Variable var = (Variable) wizardObject.getCommunicationObject();
                                    valueObject = var.getGroupName();
                                    searchProperty = false;
                                }
                                break;
                            case "Length":
                                // Length maps to a different property for mapping objects and
                                // variables; for any other object the name stays 'Length', and its
                                // value is still fetched below because searchProperty remains
                                // true.
                                if (wizardObject.getCommunicationObject() instanceof AbstractMappingObject) {
                                    propertyName = "Mapping Length (in Byte)";

                                } else if (wizardObject.getCommunicationObject() instanceof Variable) {
                                    propertyName = "Maximum Length(in bits)";
                                }
                                break;
                            case "Owner":
                                if (wizardObject.getCommunicationObject() instanceof AbstractMappingObject) {
                                    // Uses the 'Receive From' value, or 'Transmit To' when that is
                                    // null; an integer ID becomes a name from the active project's
                                    // communication manager, falling back to the model's own owner
                                    // names for IDs the project does not know.
                                    valueObject = wizardObject.getCommunicationObject().getPropertyValue("Receive From");
                                    if (valueObject == null) {
                                        valueObject = wizardObject.getCommunicationObject().getPropertyValue("Transmit To");
                                    }
                                    // If the value is not an Integer, searchProperty stays true
                                    // and a property named 'Owner' is looked up instead.
                                    if (valueObject instanceof Integer) {
                                        int id = (int) valueObject;
                                        DmProjekt dmProject = ActiveProjectHandler.getDefault().getActiveProject();
                                        // Without an active project the raw integer stays the
                                        // value, so the command text is compared with its decimal
                                        // string; as Owner is a text property, '#Owner=3' then
                                        // also matches 13.
                                        if (dmProject != null) {
                                            Owner owner = dmProject.getCommManager().getOwner(id);
                                            if (owner != null) {
                                                valueObject = owner.getName();
                                            } else {
                                                valueObject = model.getOwnerName(id);
                                            }
                                        }
                                        searchProperty = false;
                                    }
                                }
                                break;
                            case "COB-ID":
                                propertyName = "COB ID";
                                break;
                            case "CAN-ID":
                            case "CANID":
                                if (wizardObject.getCommunicationObject() instanceof AbstractMappingObject) {
                                    AbstractMappingObject mappingObject = (AbstractMappingObject) wizardObject.getCommunicationObject();

                                    // CAN-ID is resolved by protocol: CANopen uses COB ID, J1939
                                    // uses PGN and freestyle uses CAN ID(0x); other protocols keep
                                    // the typed name.
                                    switch (mappingObject.getProtocolType()) {
                                        case PROTOCOL_CANOPEN:
                                            propertyName = "COB ID";
                                            break;
                                        case PROTOCOL_J1939:
                                            propertyName = "PGN";
                                            break;
                                        case PROTOCOL_FREESTYLE:
                                            propertyName = "CAN ID(0x)";
                                            break;
                                        default:
                                            break;

                                    }
                                }
                                break;

                            default:
                                break;
                        }
                        // Get the value which should be searched
                        if (searchProperty) {
                            // A property the object lacks leaves valueObject null and writes an
                            // error to the shared warning label, which keeps the text from the
                            // last row that failed.
                            DmPropertyBase propertyObject = wizardObject.getCommunicationObject().getDmProperty(propertyName);
                            if (propertyObject != null) {
                                valueObject = wizardObject.getCommunicationObject().getPropertyValue(propertyName);
                            } else {
                                this.warningLabel.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
                                this.warningLabel.setText("Error: Property '" + propertyName + "' could not be found!");
                            }
                        }
                        // Calculate Match
                        if (valueObject != null) {
                            // For a collection the command matches if any element's string form
                            // matches, so a variable mapped to two messages is kept when either
                            // message fits.
                            if (valueObject instanceof Collection<?>) {
                                match = false;
                                boolean matchList = false;
                                Collection<Object> valueList = (Collection<Object>) valueObject;
                                for (Object strValue : valueList) {
                                    matchList = currentSearchCommand.match(strValue.toString(), this.isRegexp);
                                    if (matchList) {
                                        match = matchList;
                                        break;
                                    }
                                }
                            } else {
                                match = currentSearchCommand.match(valueObject.toString(), this.isRegexp);
                            }
                            if (!match) {
                                // A CAN message whose own name fails a Name command is still kept
                                // when one of its mapped variables has a matching name.
                                if ((propertyName.equals("Name")) && (wizardObject instanceof WizardCANMessage)) {
                                    WizardCANMessage wizardCANMessage = (WizardCANMessage) wizardObject;

                                    for (WizardVariable currentVariableMapping : wizardCANMessage.getVariableMappingList()) {
                                        match = currentSearchCommand.match(currentVariableMapping.getName(), this.isRegexp);
                                        if (match) {
                                            break;
                                        }
                                    }
                                }

                            }
                            // All search commands have to match
                            if (!match) {
                                matchAll = false;
                                break;
                            }
                        }
                    }
                } else {
                    // Free-text mode treats the whole search text, spaces included, as one term;
                    // matchAll turns true on the first property value that matches, with regex
                    // requiring a full match via String.matches and otherwise a case-insensitive
                    // substring test, e.g. 'rpm' finds 'EngineRPM'.
                    matchAll = false;
                    String propertyValueString = "";
                    for (DmPropertyBase propertyObject : wizardObject.getCommunicationObject().getAllDmProperties()) {
                        Object propertyValue = propertyObject.getCurrentValue();
                        if (propertyValue != null) {
                            propertyValueString = propertyValue.toString();
                        }

                        if (isRegexp) {
                            match = propertyValueString.matches(searchCommand);
                        } else {
                            match = propertyValueString.toLowerCase().contains(searchCommand.toLowerCase());
                        }

                        if (match) {
                            matchAll = true;
                            break;
                        }
                    }

                    // A CAN message with no matching property is still shown when a mapped
                    // variable's name matches under the same rule.
                    if ((!matchAll) && wizardObject instanceof WizardCANMessage) {
                        WizardCANMessage wizardCANMessage = (WizardCANMessage) wizardObject;

                        for (WizardVariable currentVariableMapping : wizardCANMessage.getVariableMappingList()) {
                            if (isRegexp) {
                                match = currentVariableMapping.getName().matches(searchCommand);
                            } else {
                                match = currentVariableMapping.getName().toLowerCase().contains(searchCommand.toLowerCase());
                            }
                            if (match) {
                                matchAll = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
        // The checkbox filters are ANDed onto the search result; each one that fails hides the row
        // whatever the text matched.
        if (showSelected) {
            match = wizardObject.isSelected();
            if (!match) {
                matchAll = false;
            }
        }
        if (showConflicts) {
            // A conflict counts only on a selected row that either has conflicts and can still be
            // imported, or carries a warning.
            match = wizardObject.isSelected() && (((wizardObject.getConflictsCount() > 0) && wizardObject.canImportExport()) || wizardObject.hasWarning());
            if (!match) {
                matchAll = false;
            }
        }
        if (showErrors) {
            // Error rows are exactly those that cannot be imported or exported.
            match = !wizardObject.canImportExport();
            if (!match) {
                matchAll = false;
            }
        }

        return matchAll;
    }

    /**
     * Parses the text once per setSearchOptions call; isValid and errorMessage report a failure
     * for the UI.
     */
    class SearchCommandSplitter {

        private final String searchCommand;
        private String errorMessage;
        private boolean isValid;

        private ArrayList<SearchCommand> splittedCommandList;

        SearchCommandSplitter(String searchCommandList) {
            searchCommand = searchCommandList;
            splittedCommandList = new ArrayList<>();
            errorMessage = "";
            isValid = false;
            // Parsing runs in the constructor, so the command list and validity are settled once
            // construction returns.
            splitCommand();
        }

        public boolean isIsValid() {
            return isValid;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        /**
         * Splits the search text at spaces; every part starting with "#" is parsed as a
         * command of the form #Property&lt;operator&gt;Value.
         */
        private void splitCommand() {
            this.errorMessage = "";
            this.isValid = true;

            // split(" ") yields empty strings for repeated spaces; they do not start with '#' and
            // are skipped like other plain words.
            String[] searchCommandList = this.searchCommand.split(" ");

            for (String currentSearchString : searchCommandList) {
                SearchOpertation sc = SearchOpertation.Unknown;
                String operationString = "";
                if (currentSearchString.startsWith("#")) {
                    // Two-character operators are tested before '=', '>' and '<' because
                    // contains("=") is also true for '!=', '>=' and '<='; the operator is chosen
                    // by this order, not by its position in the part.
                    if (currentSearchString.contains("!=")) {
                        sc = SearchOpertation.Not_Equal;
                        operationString = "!=";
                    } else if (currentSearchString.contains(">=")) {
                        sc = SearchOpertation.Bigger_Than;
                        operationString = ">=";
                    } else if (currentSearchString.contains("<=")) {
                        sc = SearchOpertation.Less_Than;
                        operationString = "<=";
                    } else if (currentSearchString.contains("=")) {
                        sc = SearchOpertation.Equal;
                        operationString = "=";
                    } else if (currentSearchString.contains(">")) {
                        sc = SearchOpertation.Bigger;
                        operationString = ">";
                    } else if (currentSearchString.contains("<")) {
                        sc = SearchOpertation.Less;
                        operationString = "<";
                    }

                    if (sc != SearchOpertation.Unknown) {
                        // The part is cut at the first occurrence of the operator: '#Index>=0x10'
                        // gives property 'Index' and value '0x10', and '#Name=a=b' gives property
                        // 'Name' and value 'a=b'.
                        String propertyName = (currentSearchString.substring(1, currentSearchString.indexOf(operationString)));
                        String searchValue = currentSearchString.substring(currentSearchString.indexOf(operationString) + operationString.length());
                        SearchCommand newSearchCommand = new SearchCommand(propertyName, sc, searchValue);
                        boolean isCommandValid = newSearchCommand.isValid();
                        // An invalid command stops parsing at once but keeps commands already
                        // added, which include still applies.
                        if (!isCommandValid) {
                            isValid = false;
                            errorMessage = newSearchCommand.getErrorMessage();
                            return;
                        } else {
                            splittedCommandList.add(newSearchCommand);
                        }
                    } else {
                        // A part without an operator marks the text invalid but parsing continues,
                        // so a later failing part can replace this message.
                        errorMessage = "Command '" + currentSearchString + "' is not valid. Operator is missing or is invalid. Please use [<, <=, >, >=, !=, =] operator";
                        isValid = false;
                    }
                }
            }
        }

        public ArrayList<SearchCommand> getSplittedCommandList() {
            return splittedCommandList;
        }

    }

    /**
     * One parsed #Property<op>Value term; parse decides at construction whether the value is
     * numeric and whether the operator is allowed.
     */
    class SearchCommand {

        private final String propertyName;
        private final String strValue;
        /**
         * Set only for numeric properties whose value decodes; otherwise it stays null.
         */
        private Integer intValue;
        private boolean isInt;

        private final SearchOpertation operator;

        private String errorMessage;

        private boolean isValid;

        SearchCommand(String propertyName, SearchOpertation operator, String strValue) {
            this.propertyName = propertyName;
            this.operator = operator;
            this.strValue = strValue;
            this.errorMessage = "";

            parse();
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public String getStrValue() {
            return strValue;
        }

        public Integer getIntValue() {
            return intValue;
        }

        public boolean isInt() {
            return isInt;
        }

        public SearchOpertation getOperator() {
            return operator;
        }

        public boolean isValid() {
            return isValid;
        }

        /**
         * Numeric commands decode the row value with Integer.decode, so '0x181' and '385' compare
         * as equal; a value that does not decode or exceeds int range never matches.
         */
        public boolean match(String valueToCompare, boolean isRegexp) {
            boolean matches = false;

            if (this.isValid) {
                if (this.isInt) {
                    try {
                        int compareIntValue = Integer.decode(valueToCompare);
                        switch (this.operator) {
                            case Equal:
                                // intValue is unboxed here, so each comparison is numeric rather
                                // than by reference.
                                matches = compareIntValue == this.intValue;
                                break;
                            case Not_Equal:
                                matches = compareIntValue != this.intValue;
                                break;
                            case Bigger:
                                matches = compareIntValue > this.intValue;
                                break;
                            case Bigger_Than:
                                matches = compareIntValue >= this.intValue;
                                break;
                            case Less:
                                matches = compareIntValue < this.intValue;
                                break;
                            case Less_Than:
                                matches = compareIntValue <= this.intValue;
                                break;
                            default:
                                break;
                        }
                    } catch (NumberFormatException e) {
                        matches = false;
                    }
                } else {

                    // With regex the pattern must match the whole value, otherwise a
                    // case-insensitive substring test is used; Not_Equal negates either, and other
                    // operators never reach here because parse marks them invalid.
                    switch (this.operator) {
                        case Equal:
                            if (isRegexp) {
                                matches = valueToCompare.matches(this.strValue);
                            } else {
                                matches = valueToCompare.toLowerCase().contains(this.strValue.toLowerCase());
                            }
                            break;
                        case Not_Equal:
                            if (isRegexp) {
                                matches = !valueToCompare.matches(this.strValue);
                            } else {
                                matches = !valueToCompare.toLowerCase().contains(this.strValue.toLowerCase());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            return matches;
        }

        public void parse() {
            // isValid starts true and each check below can only clear it.
            this.isValid = true;
            if (this.operator == SearchOpertation.Unknown) {
                this.isValid = false;
            } else {

                // Only these names are numeric; any other property, including Name, is text and
                // allows only = and !=.
                switch (this.propertyName) {
                    case "Index":
                    case "SubIndex":
                    case "Length":
                    case "MinValue":
                    case "MaxValue":
                    case "DefaultValue":
                    case "CANID":
                    case "CAN-ID":
                    case "COB-ID":
                    case "PGN":
                    case "CAN-ID(0x)":
                        this.isInt = true;
                        break;
                    default:
                        isInt = false;
                        break;
                }

                if (isInt) {
                    // An empty numeric value is invalid but leaves errorMessage empty, so the
                    // warning label then shows no text.
                    if (this.strValue.isEmpty()) {
                        this.isValid = false;
                    } else {
                        try {
                            // Integer.decode accepts decimal, 0x or # hex and leading-zero octal,
                            // e.g. '0x20' gives 32 and '010' gives 8.
                            this.intValue = Integer.decode(strValue);
                        } catch (NumberFormatException e) {
                            this.errorMessage = "Error: '" + strValue + "' is not a valid number!";
                            this.isValid = false;
                        }
                    }
                } else {
                    this.isValid = (this.operator == SearchOpertation.Equal) || (this.operator == SearchOpertation.Not_Equal);
                    if (!this.isValid) {
                        this.errorMessage = "Error: Operator '" + getOperatorString(this.operator) + "' is not valid for text fields. Please use only [=, !=] operators!";
                    }
                }
            }

            // isRegexp is the enclosing filter's field, so the pattern check follows the option
            // set before this command was built; numeric values are compiled too, and plain
            // numbers pass.
            if (this.isValid && isRegexp) {
                try {
                    Pattern.compile(strValue);
                } catch (PatternSyntaxException e) {
                    this.isValid = false;
                    this.errorMessage = "Error: Regexpression '" + strValue + "' is not valid!";
                }
            }

        }

        /**
         * Maps an operator back to its symbol for error messages; Unknown yields the enum name
         * 'Unknown'.
         */
        private String getOperatorString(SearchOpertation so) {
            String operatorString = SearchOpertation.Unknown.toString();
            switch (so) {
                case Equal:
                    operatorString = "=";
                    break;
                case Not_Equal:
                    operatorString = "!=";
                    break;
                case Bigger:
                    operatorString = ">";
                    break;
                case Bigger_Than:
                    operatorString = ">=";
                    break;
                case Less:
                    operatorString = "<";
                    break;
                case Less_Than:
                    operatorString = "<=";
                    break;
                default:
                    break;
            }
            return operatorString;
        }

    }
}
