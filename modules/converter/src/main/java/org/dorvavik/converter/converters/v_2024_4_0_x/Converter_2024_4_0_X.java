/*
 * Converts a project for one fixed source version by running the JavaScript custom-function prefix
 * fix, logging its result and a completion banner, then zipping the project's terminal_files
 * directory. convert sets the project name the banner reads, so it must run first.
 */
package org.dorvavik.converter.converters.v_2024_4_0_x;

import java.io.File;

import org.dorvavik.core.programming.javascript.converter.JavaScriptConverter;
import org.dorvavik.core.version.converter.DefaultConverter;
import org.dorvavik.utilities.FileLogger;
import org.dorvavik.utilities.io.IOUtils;

public class Converter_2024_4_0_X implements DefaultConverter {

    private final String version;
    private String projectName;
    private String projectPath;

    public Converter_2024_4_0_X() {
        // This fixed string is what getSourceVersion returns and what the completion message
        // prints.
        this.version = "2024.4.0.99";
        this.projectName = "";
        this.projectPath = "";
    }

    @Override
    public String getSourceVersion() {
        return this.version;
    }

    @Override
    public void convert(String projectPath, String projectName) {
        // These are stored in fields so that createLoggerEnd can build its message without
        // parameters.
        this.projectPath = projectPath;
        this.projectName = projectName;

        FileLogger.getDefault().log(JavaScriptConverter.getDefault().convert(JavaScriptConverter.ConvertAction.FixJSCustomFunctionsPrefix,
                projectPath, projectName, true));

        // write conversion ends in the logger
        createLoggerEnd();

        zipTerminalFilesDir(projectPath);
    }

    private void createLoggerEnd() {
        FileLogger.getDefault().log("\n\n---------------------------------------------------------");
        FileLogger.getDefault().log("Project (" + this.projectName + ") is successfully converted to version " + this.version);
    }

    private void zipTerminalFilesDir(String path) {
        // For example, the path "/p" gives "/p/terminal_files" where the separator is "/".
        String terminalFilesDir = path + File.separator + "terminal_files";
        IOUtils.zipDirectory(terminalFilesDir);
    }

}
