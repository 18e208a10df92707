/*
 * Supplies completion proposals and help text for the predefined functions of the scope tied to
 * the currently activated editor window. complete finds the document through the parser result.
 * When only "<Scope>." precedes the caret, it turns an empty prefix into that text. It then turns
 * matching functions from PredefinedFunctionParser into JSCompletionProposal entries.
 * getHelpDocumentation renders an HTML description for a proposal whose handle is a
 * JSElementHandle wrapping an IJSFunction.
 */
package org.dorvavik.core.programming.javascript.codecompletion;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.netbeans.modules.csl.api.CodeCompletionContext;
import org.netbeans.modules.csl.api.CompletionProposal;
import org.netbeans.modules.csl.api.ElementHandle;
import org.netbeans.modules.csl.spi.ParserResult;
import org.netbeans.modules.javascript2.editor.parser.JsParserResult;
import org.netbeans.modules.javascript2.editor.spi.CompletionContext;
import org.netbeans.modules.javascript2.editor.spi.CompletionProvider;
import org.netbeans.modules.parsing.api.Snapshot;
import org.netbeans.modules.parsing.api.Source;
import org.openide.util.Exceptions;
import org.openide.windows.TopComponent;
import org.dorvavik.core.programming.javascript.codecompletion.interfaces.IJSFunction;
import org.dorvavik.core.programming.javascript.codecompletion.predefinedFunctions.PredefinedFunctionParameter;
import org.dorvavik.core.programming.javascript.codecompletion.predefinedFunctions.PredefinedFunctionParser;
import org.dorvavik.core.programming.javascript.utils.JavaScriptUtils;

public class JSCompletionProvider implements CompletionProvider {

    private static final String DOC_TAB = "  ";
    /**
     * Text and background colours of the signature block at the top of the help text.
     */
    private static final String DOC_HIGHLIGHT_COLOR = "#ffffff";
    private static final String DOC_HIGHLIGHT_BACKGROUND_COLOR = "#0279c2";

    @Override
    public List<CompletionProposal> complete(CodeCompletionContext ccContext, CompletionContext jsCompletionContext, String input) {
        List<CompletionProposal> completionProposalList = new ArrayList<>();

        // The scope comes from whichever window is activated, not from the document being
        // completed.
        TopComponent activeEditorTopComponent = TopComponent.getRegistry().getActivated();
        IJSFunction.Scope scopeOfCurrentEditor = JavaScriptUtils.getScopeOfEditor(activeEditorTopComponent);

        int caretOffset = ccContext.getCaretOffset();
        String prefix = ccContext.getPrefix();

        // Get JS document to get access to text content
        Document jsDocument = null;
        ParserResult parserResult = ccContext.getParserResult();

        // Without a JsParserResult that has a source, no document is found and an empty list is
        // returned.
        if (parserResult instanceof JsParserResult) {
            JsParserResult jsParserResult = (JsParserResult) parserResult;
            Snapshot snapshot = jsParserResult.getSnapshot();
            Source source = snapshot.getSource();
            if (source != null) {
                jsDocument = jsParserResult.getSnapshot().getSource().getDocument(true);
            }
        }

        if (jsDocument != null) {
            if (prefix != null) {
                if (prefix.isEmpty()) {
                    // If, i.e:
                    // "Editor." is typed
                    // -> use it as prefix
                    try {
                        // Example: for scope "Editor", this reads the 7 characters before the
                        // caret; the bound check keeps the read start from going negative.
                        int scopePrefixLength = scopeOfCurrentEditor.toString().length() + 1;
                        if ((caretOffset - scopePrefixLength) >= 0) {
                            String text = jsDocument.getText(caretOffset - scopePrefixLength, scopePrefixLength);
                            if (text.equals(scopeOfCurrentEditor.toString() + ".")) {
                                prefix = text;

                            }
                        }
                    } catch (BadLocationException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }

                // Every scope function is added here, and the loop below runs as well. A function
                // appears twice only if its own name also begins with this prefix.
                if (prefix.equals(scopeOfCurrentEditor.toString() + ".")) {
                    // If, i.e:
                    // "Editor." is typed
                    // -> add all scope methods
                    for (IJSFunction currentFunction : PredefinedFunctionParser.getDefault().getPredefinedFunctionsByScope(scopeOfCurrentEditor)) {
                        completionProposalList.add(JSCompletionProposal.createMethod(ccContext, jsDocument, currentFunction, caretOffset, prefix, scopeOfCurrentEditor));
                    }
                }

                for (IJSFunction currentFunction : PredefinedFunctionParser.getDefault().getPredefinedFunctionsByScope(scopeOfCurrentEditor)) {
                    // Matching is case-sensitive and compares the bare function name with the
                    // prefix.
                    if (currentFunction.getName().startsWith(prefix)) {
                        completionProposalList.add(JSCompletionProposal.createMethod(ccContext, jsDocument, currentFunction, caretOffset, prefix, scopeOfCurrentEditor));
                    }
                }
            } else {
                for (IJSFunction currentFunction : PredefinedFunctionParser.getDefault().getPredefinedFunctionsByScope(scopeOfCurrentEditor)) {
                    // These proposals carry a null prefix, so their insert template comes out
                    // empty.
                    completionProposalList.add(JSCompletionProposal.createMethod(ccContext, jsDocument, currentFunction, caretOffset, prefix, scopeOfCurrentEditor));
                }
            }
        }

        return completionProposalList;
    }

    @Override
    public String getHelpDocumentation(ParserResult pr, ElementHandle eh) {
        String documentation = null;

        // Any other handle type yields null, meaning no help text.
        if (eh != null && eh instanceof JSElementHandle) {
            JSElementHandle jsElementHandle = (JSElementHandle) eh;
            if (jsElementHandle.getElement() instanceof IJSFunction) {
                IJSFunction function = (IJSFunction) jsElementHandle.getElement();
                documentation = createFunctionDocumentation(function);
            }
        }
        return documentation;
    }

    /**
     * Sections follow in order: coloured signature, description, parameters, return type and a
     * fixed pointer to the manual.
     */
    private String createFunctionDocumentation(IJSFunction function) {
        StringBuilder sb = new StringBuilder();

        // Signature
        sb.append("<pre style=\"margin: 4px; color: " + DOC_HIGHLIGHT_COLOR + "; background-color: " + DOC_HIGHLIGHT_BACKGROUND_COLOR + ";\">");
        sb.append(function.getName());
        if (function.getParameters() != null && !function.getParameters().isEmpty()) {
            sb.append("(");
            for (int i = 0; i < function.getParameters().size(); i++) {
                sb.append(((PredefinedFunctionParameter) function.getParameters().get(i)).getName());

                if (i + 1 < function.getParameters().size()) {
                    sb.append(", ");
                } else {
                    sb.append(")");
                }
            }
        } else {
            sb.append("()");
        }
        sb.append("</pre>");
        sb.append("<br />");

        // The description is inserted as raw HTML, and a null value appends the text "null".
        sb.append(function.getDescription());
        sb.append("<br />").append("<br />");

        // Parameters
        sb.append("<b>").append("Parameters:").append("</b>");
        sb.append("<br />").append("<br />");
        sb.append("<pre>");
        // Unlike the signature, this loop has no null guard, so a parameter list must be present;
        // an empty list leaves an empty block.
        for (int i = 0; i < function.getParameters().size(); i++) {
            sb.append("  ").append(((PredefinedFunctionParameter) function.getParameters().get(i)).getType())
                    .append("  ")
                    .append("<b>")
                    .append(((PredefinedFunctionParameter) function.getParameters().get(i)).getName()).append("</b>");

            if (i + 1 < function.getParameters().size()) {
                // The separator comes only between entries, so nothing trails the last parameter.
                sb.append("<br />").append("<br />");
            }
        }
        sb.append("</pre>");

        // Return type
        sb.append("<br />");
        sb.append("<b>").append("Returns: ").append("</b>");
        sb.append("<pre>");
        // The return type is printed verbatim, with no "undefined" substitution as in the list
        // label.
        sb.append("  ").append("<b>").append("Type: ").append("</b>").append("  ").append(function.getReturnType());
        sb.append("</pre>");

        sb.append("<br />");
        sb.append("For details please see the chapter \"JavaScript Reference\" in the Dorvavik Tool manual (Press F1).");

        return sb.toString();
    }
}
