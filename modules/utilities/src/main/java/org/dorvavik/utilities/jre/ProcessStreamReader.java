package org.dorvavik.utilities.jre;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.dorvavik.utilities.system.SystemUtils;

/**
 * Provides functionality to read a process (command) output as a string.
 */
public class ProcessStreamReader extends Thread 
{
    private final InputStream is;
    private final StringBuilder sb;

    /**
     * Reads all process output from a process stream as a string. It finish reading if the process output is null or the process is finished.
     * 
     * @param command the command to execute and read the process output (stream) from.
     * 
     * @return process output as a string or null if an I/O error or an interruption occurred.
     */
    public static String readProcessOutput(String[] command) 
    {
        String processOutput = null;
        
        try 
        {
           Runtime runtime = Runtime.getRuntime();
           Process process = runtime.exec(command);

           // any error message and any input message?
           ProcessStreamReader inputStreamReader = new ProcessStreamReader(process.getInputStream());
           // Each pipe is drained on its own thread so the child cannot stall on a full output
           // buffer while waitFor blocks.
           ProcessStreamReader errorStreamReader = new ProcessStreamReader(process.getErrorStream());

           // kick'em off
           inputStreamReader.start();
           errorStreamReader.start();

           // any error? (hangs on to input and error streams)
           process.waitFor();

           // wait for output thread to finish
           inputStreamReader.join();

           // wait for error thread to finish
           errorStreamReader.join();
           
           // Joining the readers first ensures every line has been appended and is visible here.
           // Standard output comes before error output, not interleaved.
           processOutput = inputStreamReader.getProcessOutput() + errorStreamReader.getProcessOutput();
        } 
        catch (InterruptedException | IOException ex) 
        {
           // Also reached when the command cannot be started, e.g. the executable does not exist;
           // the result is then null.
           SystemUtils.printStackTrace(ex, false);
        }
        
        return processOutput;
    }

    /**
     * Constructor for ProcessStreamReader.
     *
     * @param is the InputStream to read and output on a string builder.
     */
    private ProcessStreamReader(InputStream is) 
    {
        this.is = is;
        this.sb = new StringBuilder();
    }

    /**
     * Returns the process output (stream) as string.
     *
     * @return process output (stream) as string.
     */
    private String getProcessOutput() 
    {
        if (sb != null) 
        {
            return sb.toString();
        }
        else 
        {
            return "";
        }
    }

    /**
     * Run thread.
     */
    @Override
    public void run() 
    {
        try 
        {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            
            String line;
            while ( (line = br.readLine()) != null) 
            {
                // Each line is re-terminated with "\n", whatever its original line ending.
                sb.append(line).append("\n");
            }

            // Closing the reader at end of stream also closes the process stream it wraps.
            br.close();
            isr.close();
        } 
        catch (IOException ex) 
        {
           SystemUtils.printStackTrace(ex, false);
        }
    }
}
