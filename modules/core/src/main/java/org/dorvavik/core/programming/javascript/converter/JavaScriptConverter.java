/*
 * Rewrites calls to predefined JavaScript functions in a project's terminal_files/scripts and
 * terminal_files/navigation_scripts trees so that each call carries the scope prefix of the tree
 * it lives in, and reports what changed. A call to convert resets the shared singleton state,
 * derives both folder paths from the project path and walks every folder depth first. It runs each
 * requested action on each script file and collects the absolute paths of seen, changed and failed
 * files in three sets. The per-file fix rewrites the file in place and returns its own log text.
 * convert joins these texts under a count summary, can write them to a timestamped log file, and
 * returns them after clearing the sets.
 */
package org.dorvavik.core.programming.javascript.converter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dorvavik.core.programming.javascript.codecompletion.interfaces.IJSFunction;
import org.dorvavik.core.programming.javascript.codecompletion.predefinedFunctions.PredefinedFunctionParser;
import org.dorvavik.utilities.FileLogger;
import org.dorvavik.utilities.io.filter.JavaScriptFileFilter;
import org.dorvavik.utilities.io.filter.JavaScriptFolderFilter;
import org.dorvavik.utilities.system.SystemUtils;

public class JavaScriptConverter {

    private static JavaScriptConverter INSTANCE;

    private String projectName;
    private String projectPath;
    private File scriptFolder;
    private File navigationScriptFolder;
    /**
     * Absolute paths of every script file visited. Because these are sets, a file handled by
     * several actions is counted once, so the summary counts files rather than action runs.
     */
    private Set<String> fileList;
    private Set<String> fileModifiedList;
    private Set<String> fileErrorList;

    /**
     * Lazily creates the single shared instance. Each convert call reinitialises its state, so
     * nothing carries over between runs except projectName and projectPath.
     */
    public static JavaScriptConverter getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new JavaScriptConverter();
        }
        return INSTANCE;
    }

    private JavaScriptConverter() {
        init();
    }

    /**
     * Wraps one action in a list so both overloads share the same run.
     */
    public String convert(ConvertAction convertAction, String projectPath, String projectName, boolean showLog) {
        return convert(Arrays.asList(convertAction), projectPath, projectName, showLog);
    }

    /**
     * Path and name must both be non-empty. Otherwise no folder is set, nothing is scanned and the
     * summary reports zero for all three counts. The summary is inserted at the front after the
     * file entries are appended, because the counts are only known once scanning ends.
     */
    public String convert(List<ConvertAction> convertActions, String projectPath, String projectName, boolean showLog) {
        StringBuilder resultLog = new StringBuilder();
        init();

        if ((projectPath != null) && !projectPath.isEmpty() && (projectName != null) && !projectName.isEmpty()) {
            this.projectPath = projectPath;
            this.projectName = projectName;
            scriptFolder = new File(projectPath + File.separator + "terminal_files" + File.separator
                    + "scripts");
            navigationScriptFolder = new File(projectPath + File.separator + "terminal_files" + File.separator
                    + "navigation_scripts");
            applyConvertActions(convertActions, resultLog);
        }
        StringBuilder sbSummary = new StringBuilder();
        sbSummary.append("Total files: ").append(fileList.size()).append("\n");
        sbSummary.append("Updated files: ").append(fileModifiedList.size()).append("\n");
        sbSummary.append("Error files: ").append(fileErrorList.size()).append("\n");
        resultLog.insert(0, sbSummary.toString());

        if (showLog) {
            createLog(resultLog.toString());
        }

        // Clears the sets only after the summary and the log have read their sizes.
        freeMemory();

        return resultLog.toString();
    }

    private void init() {
        projectName = "";
        projectPath = "";
        scriptFolder = null;
        navigationScriptFolder = null;
        fileList = new HashSet<>();
        fileModifiedList = new HashSet<>();
        fileErrorList = new HashSet<>();
    }

    /**
     * Builds a pre-order list in which each subfolder is followed directly by all folders beneath
     * it. listFiles yields null when the path is not a readable directory, which leaves the list
     * empty.
     */
    private ArrayList<File> getJSSubFolders(File jsFolder, boolean recursively) {
        ArrayList<File> jsFolderList = new ArrayList<>();
        File[] allJSFolder = jsFolder.listFiles(new JavaScriptFolderFilter());
        if (allJSFolder != null) {
            if (!recursively) {
                jsFolderList.addAll(Arrays.asList(allJSFolder));
            } else {
                for (File currentJSFolder : allJSFolder) {
                    jsFolderList.add(currentJSFolder);
                    jsFolderList.addAll(getJSSubFolders(currentJSFolder, true));
                }
            }
        }
        return jsFolderList;
    }

    /**
     * Lists each existing root before its descendants. A missing root is skipped, so a project
     * with only one of the two trees is still processed.
     */
    private ArrayList<File> getAllJSFolders() {
        ArrayList<File> allJSFolderList = new ArrayList<>();
        if ((scriptFolder != null) && scriptFolder.exists()) {
            allJSFolderList.add(scriptFolder);
            allJSFolderList.addAll(getJSSubFolders(scriptFolder, true));
        }
        if ((navigationScriptFolder != null) && navigationScriptFolder.exists()) {
            allJSFolderList.add(navigationScriptFolder);
            allJSFolderList.addAll(getJSSubFolders(navigationScriptFolder, true));
        }
        return allJSFolderList;
    }

    private void applyConvertActions(List<ConvertAction> convertActions, StringBuilder resultLog) {
        for (File currentJSFolder : getAllJSFolders()) {
            for (File currentJSFile : currentJSFolder.listFiles(new JavaScriptFileFilter())) {
                fileList.add(currentJSFile.getAbsolutePath());

                // Actions run on the file in list order. All and FixJSCustomFunctionsPrefix apply
                // the same fix, and a second pass changes nothing because already prefixed calls
                // are replaced with identical text.
                for (ConvertAction currentConvertAction : convertActions) {
                    try {
                        switch (currentConvertAction) {
                            case All: {
                                resultLog.append(fixJSCustomFunctionsPrefix(currentJSFile));
                                break;
                            }
                            case FixJSCustomFunctionsPrefix: {
                                resultLog.append(fixJSCustomFunctionsPrefix(currentJSFile));
                                break;
                            }
                        }
                    } catch (IOException ex) {
                        fileErrorList.add(currentJSFile.getAbsolutePath());
                        SystemUtils.printStackTrace(ex, false);
                        resultLog.append("\n").append(currentJSFile.getName()).append("->").append("ERROR");
                    }
                }
            }
        }
    }

    /**
     * Returns only log text. An empty string means the guard skipped the file or the file was
     * rewritten without any change.
     */
    private String fixJSCustomFunctionsPrefix(File javaScriptFile) throws IOException {
        StringBuilder resultLog = new StringBuilder();
        if ((javaScriptFile != null) && (javaScriptFile.exists()) && (scriptFolder != null) && (navigationScriptFolder != null)) {
            StringBuilder sbNewScriptFile = new StringBuilder();
            boolean scriptFileModified = false;

            String prefix = "";
            // Files under scripts get the pclient scope string and files under navigation_scripts
            // get the nav one. The two folder paths are siblings, so neither path contains the
            // other.
            if (javaScriptFile.getAbsolutePath().contains(scriptFolder.getAbsolutePath())) {
                prefix = IJSFunction.Scope.pclient.toString();
            } else if (javaScriptFile.getAbsolutePath().contains(navigationScriptFolder.getAbsolutePath())) {
                prefix = IJSFunction.Scope.nav.toString();
            }

            try (FileReader fr = new FileReader(javaScriptFile); BufferedReader br = new BufferedReader(fr)) {
                int lineCount = 1;
                String line = br.readLine();
                while (line != null) {
                    for (IJSFunction currentPredefinedFunction : PredefinedFunctionParser.getDefault().getPredefinedFunctions()) {
                        // Cheap filter: the line must contain the function name followed by
                        // optional spaces and an opening parenthesis before the rewrite is
                        // attempted. The name is inserted as regex text.
                        if (line.matches("\\s*(.*)\\s*" + currentPredefinedFunction.getName() + "\\s*\\((.*)")) {
                            String originalLine = line;

                            String functionNameWithPrefix = "";
                            functionNameWithPrefix = functionNameWithPrefix = prefix + "." + currentPredefinedFunction.getName();
                            // Replaces each call of the name that is not preceded by a word
                            // character, $ or a dot, absorbing any existing prefix, and drops
                            // spaces before the parenthesis. With prefix pclient and name foo, 'x
                            // = foo (1)' becomes 'x = pclient.foo(1)', while 'obj.foo(1)',
                            // 'myfoo(1)' and 'pclient.foo(1)' stay unchanged.
                            line = line.replaceAll("(?<![\\w$.])(" + prefix + "\\.)?" + currentPredefinedFunction.getName() + "\\s*\\(", functionNameWithPrefix + "(");

                            if (!line.equals(originalLine)) {
                                // The header naming the file is written only before the first
                                // changed line.
                                if (!scriptFileModified) {
                                    resultLog.append("\n\nStart converting script file: ").append(javaScriptFile.getAbsolutePath()).append(":");
                                    resultLog.append("\nOriginal  line (").append(lineCount).append("): ").append(originalLine);
                                    resultLog.append("\nConverted line (").append(lineCount).append("): ").append(line);
                                } else {
                                    resultLog.append("\nOriginal  line (").append(lineCount).append("): ").append(originalLine);
                                    resultLog.append("\nConverted line (").append(lineCount).append("): ").append(line);
                                }
                                scriptFileModified = true;
                                fileModifiedList.add(javaScriptFile.getAbsolutePath());
                            }
                        }
                    }
                    // Every line is collected, changed or not, and ends with \n, so the whole file
                    // is rebuilt in memory.
                    sbNewScriptFile.append(line).append("\n");
                    line = br.readLine();
                    lineCount++;
                }
            }

            // The file is rewritten only after the reader above has closed, because FileWriter
            // truncates it on opening. The rewrite happens even when nothing changed, which turns
            // every line ending into \n and leaves a trailing newline.
            javaScriptFile.createNewFile();
            try (FileWriter fw = new FileWriter(javaScriptFile); BufferedWriter bw = new BufferedWriter(fw)) {
                bw.write(sbNewScriptFile.toString());
            }

            if (scriptFileModified) {
                resultLog.append("\n").append(javaScriptFile.getName()).append("->").append("SUCCESSFUL");
            }
        }

        return resultLog.toString();
    }

    private void createLog(String resultLog) {
        // The stamp pattern yyyy.MM.dd_HH:mm:ss becomes yyyy_MM_dd_HHmmss once dots turn into
        // underscores and colons are removed, so the file name holds no colon. The log is written
        // as projectName_stamp.txt directly inside the project folder.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss");
        Date curDate = new Date();
        String strDate = sdf.format(curDate);
        String logDate = strDate.replace(".", "_");
        logDate = logDate.replace(":", "");
        String logFileName = projectName + "_" + logDate + ".txt";
        String logPath = projectPath + File.separator + logFileName;

        // The shared logger is pointed at the new path before anything is logged to it.
        FileLogger.getDefault().setPath(logPath);
        FileLogger.getDefault().log("---------------------------------------------------------");
        FileLogger.getDefault().log("Created on :" + sdf.format(curDate));
        FileLogger.getDefault().log("Converter summary:\n"
                + "This converter has checked and updated all JavaScript files in the folder 'scripts' and 'navigation_scripts'.");
        FileLogger.getDefault().log("---------------------------------------------------------\n\n");
        FileLogger.getDefault().log(resultLog);
        FileLogger.getDefault().openLogInEditor();
    }

    /**
     * projectName and projectPath stay in place; the next convert call resets them through init.
     */
    private void freeMemory() {
        scriptFolder = null;
        navigationScriptFolder = null;
        fileList.clear();
        fileModifiedList.clear();
        fileErrorList.clear();
    }

    /**
     * Both constants select the same prefix fix in applyConvertActions.
     */
    public enum ConvertAction {
        All, FixJSCustomFunctionsPrefix
    }
}
