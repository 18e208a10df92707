package org.dorvavik.utilities.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Handles streams from external processes. Will log errors and output of the
 * process.
 *
 * Used for example for handling output of the 7za process.
 *
 */
public class StreamGobbler extends Thread {

    private final InputStream inputStream;
    private final InputStream errorStream;
    private final OutputStream outputStream;

    /**
     * Package-private, so it is created only from within this package, e.g. by IOUtils around 7za
     * runs.
     */
    StreamGobbler(InputStream inputStream, InputStream errorStream, OutputStream outputStream) {
        this.inputStream = inputStream;
        this.errorStream = errorStream;
        this.outputStream = outputStream;
    }

    @Override
    public void run() {
        BufferedReader errorReader;
        BufferedReader inputReader;
        try {
            /* read error and input */
            errorReader = new BufferedReader(new InputStreamReader(errorStream));
            inputReader = new BufferedReader(new InputStreamReader(inputStream));

            String errorLine = null;
            String inputLine = null;
            boolean errorDone = false;
            boolean inputDone = false;
            // The error stream is read whenever it has buffered data, otherwise the loop waits on
            // the input stream. The loop ends once both streams have reached their end.
            while (!errorDone || !inputDone) {
                if (!errorDone && (inputDone || errorReader.ready())) {
                    errorDone = (errorLine = errorReader.readLine()) == null;
                } else {
                    inputDone = (inputLine = inputReader.readLine()) == null;
                }
                /* log the read lines */
                if (errorLine != null) {
                    DorvavikLogger.severe(errorLine);
                }
                if (inputLine != null) {
                    DorvavikLogger.info(inputLine);
                }

                /* forget the logged lines so they are not logged again */
                errorLine = null;
                // Cleared so a line is not logged again in a later pass where only the other
                // stream produced data.
                inputLine = null;
            }

            // All three process streams are closed, including the process's standard input.
            inputStream.close();
            errorStream.close();
            outputStream.close();
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }
}
