/*
 * Builds one completion entry for a predefined script function and the text that choosing it
 * inserts. createMethod wraps the function in a JSElementHandle of kind METHOD, and the name, kind
 * and modifiers shown are read back from that handle. The list label is built from the function's
 * parameters and return type. The right-hand label is the editor scope, shown only if the function
 * declares it. The insert text is qualified with the editor's scope, and in one branch it first
 * deletes the typed prefix from the document, so building the template changes the document.
 */
package org.dorvavik.core.programming.javascript.codecompletion;

import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.netbeans.modules.csl.api.CodeCompletionContext;
import org.netbeans.modules.csl.api.CompletionProposal;
import org.netbeans.modules.csl.api.ElementHandle;
import org.netbeans.modules.csl.api.ElementKind;
import org.netbeans.modules.csl.api.HtmlFormatter;
import org.netbeans.modules.csl.api.Modifier;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.dorvavik.core.programming.javascript.codecompletion.interfaces.IJSFunction;
import org.dorvavik.core.programming.javascript.codecompletion.predefinedFunctions.PredefinedFunctionParameter;

public class JSCompletionProposal implements CompletionProposal {

    private final Document jsDocument;
    private final IJSFunction function;
    private final CodeCompletionContext ccContext;
    /**
     * Passed through unchanged; the provider supplies the caret offset, not the start of the typed
     * prefix.
     */
    private final int anchorOffset;
    private final ElementHandle element;
    private final String prefix;
    private final IJSFunction.Scope scopeOfCurrentEditor;

    public static CompletionProposal createMethod(CodeCompletionContext ccContext, Document jsDocument,
            IJSFunction function, int anchorOffset, String prefix, IJSFunction.Scope scopeOfCurrentEditor) {
        ElementHandle element = new JSElementHandle(function, ElementKind.METHOD);
        return new JSCompletionProposal(ccContext, jsDocument, function, anchorOffset, element, prefix,
                scopeOfCurrentEditor);
    }

    public JSCompletionProposal(CodeCompletionContext ccContext,
            Document jsDocument,
            IJSFunction function,
            int anchorOffset,
            ElementHandle element,
            String prefix,
            IJSFunction.Scope scopeOfCurrentEditor) {

        this.ccContext = ccContext;
        this.jsDocument = jsDocument;
        this.anchorOffset = anchorOffset;
        this.element = element;
        this.function = function;
        this.prefix = prefix;
        this.scopeOfCurrentEditor = scopeOfCurrentEditor;
    }

    @Override
    public int getAnchorOffset() {
        return anchorOffset;
    }

    @Override
    public ElementHandle getElement() {
        return element;
    }

    @Override
    public String getName() {
        // Taken from the element handle, while the insert template uses function.getName(); the
        // two are not forced to match.
        return element.getName();
    }

    @Override
    public String getInsertPrefix() {
        return element.getName();
    }

    @Override
    public String getSortText() {
        return getName();
    }

    @Override
    public String getLhsHtml(HtmlFormatter formatter) {
        formatter.reset();

        formatter.appendHtml("<b>");
        formatter.appendText(getName());
        formatter.appendHtml("</b>");

        // A null or empty parameter list renders as "()". Each parameter is cast to
        // PredefinedFunctionParameter, so the list must hold only that type. For parameters a:int
        // and b:String with an empty return type, the label is "Name(a: int, b: String):
        // undefined".
        if (function.getParameters() != null && !function.getParameters().isEmpty()) {
            formatter.appendText("(");

            for (int i = 0; i < function.getParameters().size(); i++) {
                formatter.parameters(true);
                formatter.appendText(((PredefinedFunctionParameter) function.getParameters().get(i)).getName());
                formatter.parameters(false);
                formatter.appendText(": ");

                formatter.type(true);
                formatter.appendText(((PredefinedFunctionParameter) function.getParameters().get(i)).getType());
                formatter.type(false);

                if (i + 1 < function.getParameters().size()) {
                    formatter.appendText(", ");
                } else {
                    formatter.appendText(")");
                }
            }
        } else {
            formatter.appendText("()");
        }

        // A null return type drops the whole ": type" suffix, while an empty one is shown as
        // "undefined".
        if (function.getReturnType() != null) {
            formatter.appendText(": ");

            formatter.type(true);

            if (function.getReturnType().isEmpty()) {
                formatter.appendText("undefined");

            } else {
                formatter.appendText(function.getReturnType());
            }
            formatter.type(false);
        }

        return formatter.getText();
    }

    @Override
    public String getRhsHtml(HtmlFormatter formatter) {
        // Falls back to unknown unless the function's scopes include the editor's scope. The
        // formatter is not used; the scope's toString text is returned as is.
        IJSFunction.Scope scopeRhsHtml = IJSFunction.Scope.unknown;
        for (IJSFunction.Scope currentScope : function.getScopes()) {
            if (scopeOfCurrentEditor == currentScope) {
                scopeRhsHtml = currentScope;
            }
        }
        return scopeRhsHtml.toString();
    }

    @Override
    public ElementKind getKind() {
        return element.getKind();
    }

    @Override
    public ImageIcon getIcon() {
        return ImageUtilities.loadImageIcon("org/demo/icon.jpg", true);
    }

    @Override
    public Set<Modifier> getModifiers() {
        return element.getModifiers();
    }

    @Override
    public boolean isSmart() {
        return false;
    }

    @Override
    public int getSortPrioOverride() {
        // Same fixed priority for every proposal of this class.
        return 22;
    }

    @Override
    public String getCustomInsertTemplate() {
        return createCustomInsertTemplate();
    }

    /**
     * A null prefix skips every branch and returns an empty string. The branches are tried in
     * order: function-name match, then prefix inside the scope name, then scope name inside the
     * prefix, then the fully qualified name.
     */
    private String createCustomInsertTemplate() {
        StringBuilder sb = new StringBuilder();

        String functionName = function.getName();

        IJSFunction.Scope functionScope = scopeOfCurrentEditor;
        String functionNameWithPrefix = functionScope.toString() + "." + functionName;
        // Shadows the field with the scope's text form; the Scope field itself is not used below.
        String scopeOfCurrentEditor = functionScope.toString();

        if (prefix != null) {
            if (prefix.isEmpty()) {
                sb.append(functionNameWithPrefix);

            } else if (functionName.startsWith(prefix)) {
                boolean addScopePrefix = true;
                try {
                    // Check preceding text
                    int scopeLength = prefix.length() + scopeOfCurrentEditor.length() + 1;
                    // Example with scope "Editor" and prefix "Get": scopeLength is 3+6+1=10, so
                    // this reads the 7 characters just before the typed "Get". If the caret is too
                    // close to the document start, the exception skips the removal below and the
                    // qualifier is still added.
                    String previousText = jsDocument.getText(ccContext.getCaretOffset() - scopeLength, scopeOfCurrentEditor.length() + 1);
                    if (previousText.equals(scopeOfCurrentEditor + ".")) {
                        addScopePrefix = false;
                    }
                    // Deletes the typed prefix so that the full name appended below replaces it
                    // rather than following it.
                    jsDocument.remove(ccContext.getCaretOffset() - prefix.length(), prefix.length());

                } catch (BadLocationException ex) {
                    Exceptions.printStackTrace(ex);
                }

                if (addScopePrefix) {
                    // If, i.e:
                    // "Sna" is typed
                    // -> add Editor.GetSnapshot()
                    sb.append(scopeOfCurrentEditor).append(".").append(functionName);
                } else // If, i.e:
                // "Editor.Sna" is typed
                // -> add GetSnapshot()
                {
                    sb.append(functionName);
                }
            } else if (scopeOfCurrentEditor.startsWith(prefix)) {
                // Appends only what is missing after the typed text, which stays in the document.
                // Prefix "Edi" with "Editor.GetSnapshot" gives "tor.GetSnapshot".
                String functionNameAutoCompleted = functionNameWithPrefix.substring(prefix.length(), functionNameWithPrefix.length());
                sb.append(functionNameAutoCompleted);
                
            } else if (prefix.startsWith(scopeOfCurrentEditor)) {
                // Covers the "Editor." prefix the provider builds. With "Editor.GetSnapshot",
                // substring(7) gives "GetSnapshot".
                String functionNameAutoCompleted = functionNameWithPrefix.substring(prefix.length(), functionNameWithPrefix.length());
                sb.append(functionNameAutoCompleted);
                
            } else {
                sb.append(functionNameWithPrefix);
            }

            // Parameter names become the argument text, for example "(a, b)"; no parameters gives
            // "()".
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
        }

        return sb.toString();
    }
}
