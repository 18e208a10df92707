package org.dorvavik.utilities.jre;

/**
 * Provides information about the Java Runtime Environment (JRE) at a given path.
 */
public class JavaRuntimeInfo 
{
    /**
     * Path of the java executable itself, since init runs it as the command.
     */
    private final String path;
    private String version;
    private boolean is64bits;
    private boolean isJavaRuntime;
    
    /**
     * Constructs a class with information about the JRE at the given path (version, is64bit, etc.).
     * 
     * @param path the path to get the JRE information (version, is64bit, etc.) for.
     */
    public JavaRuntimeInfo(String path) 
    {
        this.path = path;
        this.version = "Unknown";
        // These defaults remain when the output is not recognized: version "Unknown", 64-bit true,
        // not a runtime.
        this.is64bits = true;
        this.isJavaRuntime = false;

        this.init();
    }
    
    /**
     * Returns the JRE path.
     *
     * @return JRE path as String.
     */
    public String getPath() 
    {
        return path;
    }
    
    /**
     * Returns the JRE version.
     *
     * @return JRE version as String.
     */
    public String getVersion() 
    {
        return version;
    }

    /**
     * Returns true if the JRE is a 64Bit version.
     *
     * @return true if the JRE is a 64bit version and false if it is a 32bit version.
     */
    public boolean is64bits() 
    {
        return is64bits;
    }

    /**
     * Returns the value whether the current install location is a JavaRuntime or not.
     *
     * @return boolean whether the current install location is a JavaRuntime or not.
     */
    public boolean isJavaRuntime() 
    {
        return isJavaRuntime;
    }

    @Override
    public String toString() 
    {
        StringBuilder sb = new StringBuilder();
        sb.append(path);
        sb.append(" - ");
        sb.append(version);
        sb.append("(");
        // E.g. "/opt/jdk/bin/java - 11.0.9( x64)", with no space before the parenthesis.
        sb.append(is64bits ? " x64" : " x86");
        sb.append(")");
        
        return sb.toString();
    }

    /**
     * Reads the JRE information from the output of the "-version" command.
     */
    private void init() 
    {
        String[] command = new String[2];
        command[0] = path;
        command[1] = "-version";

        // read all output
        String processOutput = ProcessStreamReader.readProcessOutput(command);

        // analyze output (only OpenJDK runtimes are recognized)
        if ( (processOutput != null) && (processOutput.isEmpty() == false) && processOutput.toLowerCase().contains("openjdk") )
        {
            // The version is the first quoted text, e.g. openjdk version "11.0.9" splits so that
            // tokens[1] is "11.0.9".
            String[] tokens = processOutput.split("\"");

            if (tokens.length >= 2) 
            {
                version = tokens[1];
                
                // Matches "64-Bit" case-insensitively anywhere in the output; without it the
                // runtime is reported as 32-bit.
                is64bits = processOutput.toUpperCase().contains("64-BIT");
                
                isJavaRuntime = true;
            }
        }
    }
}
