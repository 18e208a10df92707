package org.dorvavik.core.programming.javascript.converter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The prefix fix gives plain calls of predefined functions the scope prefix, and leaves a method
 * of another object with the same name as it was.
 */
public class JavaScriptConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void prefixesOnlyPlainCallsOfPredefinedFunctions() throws Exception {
        File project = folder.newFolder("project");
        File script = new File(new File(new File(project, "terminal_files"), "scripts"), "main.js");
        script.getParentFile().mkdirs();
        Files.writeString(script.toPath(), "x = getProperty(1, 2);\nlist.getProperty(3);\n");

        JavaScriptConverter.getDefault().convert(JavaScriptConverter.ConvertAction.FixJSCustomFunctionsPrefix,
                project.getAbsolutePath(), "project", false);

        assertEquals("x = pclient.getProperty(1, 2);\nlist.getProperty(3);\n", Files.readString(script.toPath()));
    }
}
