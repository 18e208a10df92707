/*
 * Writes a one-word script into a scripts folder under a temporary project and opens a
 * TopComponent on its DataObject. It then asks JSCompletionProvider for completions against a
 * separate in-memory document with the same text. The context helper hands the provider a fixed
 * caret, prefix and parser result, and the test compares the names of the returned proposals with
 * one expected name.
 */
package org.dorvavik.core.programming.javascript.codecompletion;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.text.PlainDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.modules.csl.api.CodeCompletionContext;
import org.netbeans.modules.csl.api.CodeCompletionHandler.QueryType;
import org.netbeans.modules.csl.api.CompletionProposal;
import org.netbeans.modules.csl.spi.ParserResult;
import org.netbeans.modules.javascript2.editor.parser.JsParserResult;
import org.netbeans.modules.parsing.api.Source;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;

/**
 * Ctrl-Space after "getV" in a script of the project's scripts folder offers the device's
 * predefined function of the pclient scope.
 */
public class JSCompletionProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void proposesPredefinedFunctionForPrefix() throws Exception {
        // The path project/terminal_files/scripts matches the project's scripts folder, where the
        // completion is expected to work.
        File script = new File(folder.newFolder("project", "terminal_files", "scripts"), "main.js");
        Files.writeString(script.toPath(), "getV");
        DataObject dataObject = DataObject.find(FileUtil.toFileObject(FileUtil.normalizeFile(script)));
        TopComponent editor = new TopComponent(Lookups.singleton(dataObject));
        // Opening and activating run on the event dispatch thread; invokeAndWait blocks until both
        // are done, so the editor is active before complete is called.
        SwingUtilities.invokeAndWait(() -> {
            editor.open();
            editor.requestActive();
        });

        // The parser result is built from a plain document, marked as JavaScript by its mimeType
        // property, that holds the same four characters as the file.
        PlainDocument document = new PlainDocument();
        document.insertString(0, "getV", null);
        document.putProperty("mimeType", "text/javascript");
        JsParserResult parserResult = new JsParserResult(Source.create(document).createSnapshot(), null);

        // Caret offset 4 is the end of "getV", so the whole text is the prefix.
        List<CompletionProposal> proposals = new JSCompletionProvider().complete(context(parserResult, 4, "getV"), null, "getV");

        List<String> names = new ArrayList<>();
        for (CompletionProposal proposal : proposals) {
            names.add(proposal.getName());
        }
        // The list must hold exactly this one name, so any other proposal for the prefix fails the
        // test.
        assertEquals(List.of("getVariableValue"), names);
    }

    /**
     * Builds a fixed context for one completion request: each method returns the value given here
     * or a constant, prefix matching and case sensitivity are both on, and the query type is
     * COMPLETION.
     */
    private static CodeCompletionContext context(ParserResult parserResult, int caretOffset, String prefix) {
        return new CodeCompletionContext() {
            @Override
            public int getCaretOffset() {
                return caretOffset;
            }

            @Override
            public ParserResult getParserResult() {
                return parserResult;
            }

            @Override
            public String getPrefix() {
                return prefix;
            }

            @Override
            public boolean isPrefixMatch() {
                return true;
            }

            @Override
            public QueryType getQueryType() {
                return QueryType.COMPLETION;
            }

            @Override
            public boolean isCaseSensitive() {
                return true;
            }
        };
    }
}
