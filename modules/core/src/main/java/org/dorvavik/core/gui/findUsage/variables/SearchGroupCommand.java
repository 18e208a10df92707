/*
 * Parses a search expression into a tree of terms joined by "&&" and "||", checking its syntax as
 * it goes. The constructor trims the text and runs splitCommand. splitCommand repeatedly cuts off
 * the next term at the leftmost operator and turns plain terms into SearchCommand objects through
 * addSearchCommand. Each "(" goes to addNewSearchGroupCommand, which builds a nested group on the
 * rest of the text. The nested group stops at the ")" that closes it and reports through
 * parsedCommand how much text it consumed, so the caller knows where to resume. An error sets
 * isValid to false and sets errorMessage, and a nested group's error is copied up to its parent.
 */
package org.dorvavik.core.gui.findUsage.variables;

import java.util.ArrayList;

import org.dorvavik.core.gui.findUsage.listView.SearchSettings;

public final class SearchGroupCommand extends ISearchInterface {

    /**
     * Terms and nested groups of this level, in the order they appear in the text.
     */
    private final ArrayList<ISearchInterface> commandList;
    /**
     * One entry for each "&&" or "||" consumed at this level, in order, taken left to right
     * without precedence.
     */
    private final ArrayList<LogicOperator> operator;
    private String searchCommand;
    /**
     * Text consumed so far, built from the trimmed input; a parent uses its length to find where a
     * nested group ended.
     */
    private String parsedCommand;
    private String errorMessage;
    private boolean isValid;
    private final SearchSettings searchSettings;
    /**
     * True for a group opened by "(": a ")" before an operator then ends the group instead of
     * being an error, and the last term loses its trailing ")".
     */
    private final boolean nested;

    public SearchGroupCommand(String searchCommand, SearchSettings searchSettings) {
        this(searchCommand, searchSettings, false);
    }

    private SearchGroupCommand(String searchCommand, SearchSettings searchSettings, boolean nested) {
        // A null expression becomes an empty one, which yields no terms and stays valid.
        if(searchCommand != null) {
            this.searchCommand = searchCommand.trim();
        }
        else {
            this.searchCommand = "";
        }
        this.searchSettings = searchSettings;
        this.nested = nested;
        commandList = new ArrayList<>();
        operator = new ArrayList<>();
        parsedCommand = "";
        isValid = true;

        // Runs after every field is set, since splitCommand fills commandList, operator and
        // parsedCommand and may clear isValid.
        parse();
    }

    @Override
    protected void parse() {
        splitCommand();
    }

    @Override
    public boolean isIsValid() {
        return isValid;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public ArrayList<ISearchInterface> getCommandList() {
        return commandList;
    }

    @Override
    public ArrayList<LogicOperator> getOperator() {
        return operator;
    }

    public String getParsedCommand() {
        return parsedCommand;
    }

    public void setParsedCommand(String parsedCommand) {
        this.parsedCommand = parsedCommand;
    }

    private boolean startsWithBracket(String command) {
        return command != null ? command.startsWith("(") : false;
    }

    private boolean endsWithBracket(String command) {
        return command != null ? command.endsWith(")") : false;
    }

    private String addNewSearchGroupCommand(String searchCommand) {
        String commandLeftToParse = "";

        // Text not starting with "(" adds nothing and returns an empty remainder.
        if(startsWithBracket(searchCommand)) {
            // Recursive!
            SearchGroupCommand newSearchGroupCommand = new SearchGroupCommand(searchCommand.substring(1), searchSettings, true);
            commandList.add(newSearchGroupCommand);
            // The nested group stays in commandList even when invalid; its message replaces this
            // group's.
            if(!newSearchGroupCommand.isIsValid()) {
                isValid = false;
                errorMessage = newSearchGroupCommand.getErrorMessage();
            }
            // The nested group was given the text without its leading "(" and trims leading
            // whitespace, hence the offset. Example:
            // for "(a && b) || c" the nested group parses "a && b)" (7 chars), so this group
            // records "(a && b)" (8 chars) and continues with " || c".
            int offset = 1 + searchCommand.substring(1).indexOf(searchCommand.substring(1).trim());
            parsedCommand = parsedCommand + searchCommand.substring(0, newSearchGroupCommand.getParsedCommand().length() + offset);

            if(searchCommand.length() > newSearchGroupCommand.getParsedCommand().length() + offset - 1) {
                // The remainder begins right after the closing ")"; in the example above
                // substring(8) leaves " || c", and splitCommand then consumes that leading
                // operator with an empty term before it.
                commandLeftToParse = searchCommand.substring(newSearchGroupCommand.getParsedCommand().length() + offset);
            }
            else {
                commandLeftToParse = searchCommand.substring(newSearchGroupCommand.getParsedCommand().length() + offset - 1);
            }
        }
        return commandLeftToParse;
    }

    private void splitCommand() {
        ArrayList<String> searchCommandList = new ArrayList<>();

        boolean continueSplit = true;
        // Working copy that shrinks as terms and operators are consumed from the front.
        String tempSearchCommand = searchCommand;
        OperatorIndexHelper helper = new OperatorIndexHelper();

        while(continueSplit) {
            // A group can open at the start or right after an operator, e.g. "a && (b || c)"
            // reaches here with "(b || c)" on the second pass.
            if(startsWithBracket(tempSearchCommand)) {
                tempSearchCommand = addNewSearchGroupCommand(tempSearchCommand);
            }

            if(!tempSearchCommand.isEmpty()) {
                // Clears the previous match; index and operator are read only when search returns
                // true.
                helper.reInit();
                if(helper.search(tempSearchCommand)) {
                    // Text before the operator; it is empty when the pass began right after a
                    // nested group, as with " || c".
                    String tempSplittedSearchCommand = tempSearchCommand.substring(0, helper.index);
                    // A segment ending in ")" before an operator closes the enclosing bracket
                    // group. Parsing stops here, and the calling group takes the rest, measured by
                    // the length of parsedCommand. At top level there is no enclosing group, so the
                    // expression is invalid.
                    if(endsWithBracket(tempSplittedSearchCommand)) {
                        continueSplit = false;
                        if(!nested) {
                            isValid = false;
                            errorMessage = "Closing bracket ')' has no matching opening bracket '('.";
                        }
                        parsedCommand = parsedCommand + tempSplittedSearchCommand;
                        // Drops the ")" so the term is stored without it, e.g. "b)" becomes "b".
                        tempSplittedSearchCommand = tempSplittedSearchCommand.substring(0, tempSplittedSearchCommand.length() - 1);
                    }
                    else {
                        operator.add(helper.operator);
                        // The 4 extra characters are the operator with its spaces, " && " or " ||
                        // "; for "a && b" the index is 1, so "a && " is consumed and "b" is left.
                        parsedCommand = parsedCommand + tempSearchCommand.substring(0, helper.index + 4);
                        tempSearchCommand = tempSearchCommand.substring(helper.index + 4);
                    }

                    // Empty terms, as after a nested group, are not turned into commands.
                    if(!tempSplittedSearchCommand.isEmpty()) {
                        searchCommandList.add(tempSplittedSearchCommand);
                    }
                }
                else {
                    // No operator is left, so the remainder is the final term, which in a nested
                    // group still ends with its ")".
                    searchCommandList.add(tempSearchCommand);
                    parsedCommand = parsedCommand + tempSearchCommand;
                    continueSplit = false;
                }
            }
            else {
                continueSplit = false;
            }

            // Terms become commands at the end of each pass, so commands and nested groups enter
            // commandList in text order; the break stops at the first term that fails.
            for (String currentSearchString : searchCommandList) {
                if(!addSearchCommand(currentSearchString)) {
                    break;
                }
            }
            searchCommandList.clear();
        }
    }

    /**
     * Turns one term into a SearchCommand and adds it, returning true only then. A term without
     * "#" matches its whole text with Equal; a term "#[Name]" followed by a comparison operator
     * and a value searches that property.
     */
    private boolean addSearchCommand(String currentSearchString) {
        boolean added = false;

        SearchOpertation sc = SearchOpertation.Unknown;
        String operationString = "";
        boolean propertySearch = false;

        // The last term of a bracket group still carries its ")" when no operator follows it. A
        // top-level term has no such bracket, so its ")" belongs to the value.
        if(nested && currentSearchString.endsWith(")")) {
            currentSearchString = currentSearchString.substring(0, currentSearchString.length() - 1);
        }

        // Splitting happens only on " && " and " || ", so a " & " or " | " still left in a term
        // means a one-character operator was used.
        if(!currentSearchString.contains(" & ") && !currentSearchString.contains(" | ")) {
            if(currentSearchString.startsWith("#")) {
                if(currentSearchString.startsWith("#[")) {
                    propertySearch = true;

                    // The order is important!!!
                    if(currentSearchString.contains("!=") || currentSearchString.contains("<>") ) {
                        sc = SearchOpertation.Not_Equal;
                        if(currentSearchString.contains("!=")) {
                            operationString = "!=";
                        }
                        else {
                            operationString = "<>";
                        }
                    }
                    else if(currentSearchString.contains(">=") ) {
                        sc = SearchOpertation.Bigger_Than;
                        operationString = ">=";
                    }
                    else if(currentSearchString.contains("<=") ) {
                        sc = SearchOpertation.Less_Than;
                        operationString = "<=";
                    }
                    else if(currentSearchString.contains("=") ) {
                        sc = SearchOpertation.Equal;
                        // "==" is recorded as the operator string so the value starts after both
                        // characters.
                        if(currentSearchString.contains("==")) {
                            operationString = "==";
                        }
                        else {
                            operationString = "=";
                        }
                    }
                    else if(currentSearchString.contains(">") ) {
                        sc = SearchOpertation.Bigger;
                        operationString = ">";
                    }
                    else if(currentSearchString.contains("<") ) {
                        sc = SearchOpertation.Less;
                        operationString = "<";
                    }
                }
                else {
                    isValid = false;
                    errorMessage = "Start bracket '[' is missing. Please use following syntax: #[Property-Name]";
                }
            }
            else {
                // A plain term keeps an empty operationString, so the whole term becomes the
                // value, e.g. "motor" searches for "motor" with Equal.
                sc = SearchOpertation.Equal;
            }
        }
        else {
            isValid = false;
            errorMessage = "Invalid operator! Please use only '&&' or '||' in the search expresssion!";
        }

        // Once the group is invalid, later terms are still checked but never added.
        if(isValid) {
            // Unknown remains when a "#[" term contains none of the comparison operators, e.g.
            // "#[Width]".
            if(sc != SearchOpertation.Unknown) {
                String propertyName = "";

                if(propertySearch) {
                    // property name between '[' and ']'
                    int indexOfClosingBracket = currentSearchString.indexOf("]");
                    // "#[" occupies indexes 0 and 1, so a present "]" is at index 2 or later and
                    // the name lies between them: "#[Width]>=10" gives "Width".
                    if(indexOfClosingBracket > 0){
                        propertyName = currentSearchString.substring(2, currentSearchString.indexOf("]"));
                    }
                    else {
                        isValid = false;
                    }
                }

                if(isValid) {
                    // The value is everything after the first occurrence of the operator string:
                    // "#[Width]>=10" gives "10", while a plain term, with an empty operator
                    // string, keeps its full text.
                    String searchValue = currentSearchString.substring(currentSearchString.indexOf(operationString) + operationString.length());

                    // cut off begin '"' and end '"'
                    if(!searchSettings.isRegExp() && searchValue.length() > 1 && searchValue.startsWith("\"") && searchValue.endsWith("\"")) {
                        searchValue = searchValue.substring(1, searchValue.length() - 1);
                    }

                    // SearchCommand does its own checks; its error message becomes this group's.
                    SearchCommand newSearchCommand = new SearchCommand(propertyName, sc, searchValue, searchSettings);
                    boolean isCommandValid = newSearchCommand.isValid();
                    if(!isCommandValid) {
                        isValid = false;
                        errorMessage = newSearchCommand.getErrorMessage();
                    }
                    else {
                        commandList.add(newSearchCommand);
                        added = true;
                    }
                }
                else {
                    // isValid was already cleared when "]" was missing; only the message is set
                    // here.
                    errorMessage = "Closing bracket ']' is missing. Please use following syntax: #[Property-Name]";
                }
            }
            else {
                errorMessage = "Command '" + currentSearchString + "' is not valid. Operator is missing or is invalid. Please use [<, <=, >, >=, !=, =] operator";
                isValid = false;
            }
        }
        return added;
    }

    /**
     * Finds the leftmost logical operator in a string, storing its position in index and its kind
     * in operator.
     */
    private class OperatorIndexHelper {
        LogicOperator operator;
        int index;

        public OperatorIndexHelper() {
        }

        public void reInit() {
            operator = null;
            index = -1;
        }

        public boolean search(String tempSearchCommand) {
            boolean foundOperator = false;

            int indexAND = tempSearchCommand.indexOf(" && ");
            int indexOR = tempSearchCommand.indexOf(" || ");

            if(indexAND >= 0 || indexOR >= 0) {
                foundOperator = true;

                if(indexOR == -1) {
                    index = indexAND;
                    operator = LogicOperator.And;
                }
                else if(indexAND == -1) {
                    index = indexOR;
                    operator = LogicOperator.Or;
                }
                else if(indexAND < indexOR) {
                    index = indexAND;
                    operator = LogicOperator.And;
                }
                else {
                    index = indexOR;
                    operator = LogicOperator.Or;
                }
            }

            return foundOperator;
        }
    }
}
