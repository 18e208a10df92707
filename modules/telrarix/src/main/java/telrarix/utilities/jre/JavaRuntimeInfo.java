/*
 * Runs the given java executable with -version once, from the constructor, and keeps the version
 * text and a 64-bit flag taken from its combined output. The getters only read the stored fields,
 * so the values describe the runtime as it was at construction.
 */
package telrarix.utilities.jre;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Information about the Java runtime at a given path, read from the output of "java -version".
 */
public class JavaRuntimeInfo {

    /**
     * Path of the java executable itself, since init runs it as the command.
     */
    private final String path;
    private String version;
    private boolean is64bits;

    /**
     * @param path the path of the java executable to get the information for.
     */
    public JavaRuntimeInfo(String path) {
        // Kept as given; init starts exactly this path as the command.
        this.path = path;
        // These defaults remain when the output is not recognized.
        this.version = "Unknown";
        this.is64bits = true;
        this.init();
    }

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }

    public boolean is64bits() {
        return is64bits;
    }

    /**
     * Runs "java -version". The version is the first quoted text of its output, e.g. openjdk
     * version "25" gives 25; 64-bit when the output names "64-Bit".
     */
    private void init() {
        try {
            // redirectErrorStream merges the error stream into the output, because java -version
            // prints its text on the error stream.
            Process process = new ProcessBuilder(path, "-version").redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream is = process.getInputStream()) {
                // All output is read before waitFor, so the child cannot stall on a full pipe
                // while this thread waits for it to end.
                is.transferTo(output);
            }
            process.waitFor();
            String processOutput = output.toString();
            // Split on quotes: java version "1.8.0_402" gives tokens [java version , 1.8.0_402,
            // ...], so tokens[1] is 1.8.0_402. Output without any quote gives one token, and both
            // defaults stay.
            String[] tokens = processOutput.split("\"");
            if (tokens.length >= 2) {
                version = tokens[1];
                is64bits = processOutput.toUpperCase().contains("64-BIT");
            }
        } catch (IOException | InterruptedException ex) {
            // On an I/O error, for example a missing executable, or an interrupt, the trace is
            // printed and the defaults Unknown and 64-bit remain.
            ex.printStackTrace(System.err);
        }
    }
}
