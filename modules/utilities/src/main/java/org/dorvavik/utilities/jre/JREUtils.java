package org.dorvavik.utilities.jre;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.dorvavik.utilities.system.SystemUtils;

/**
 * Provides functionalities to check Java Runtime Environment (JRE).
 */
public class JREUtils 
{
    // variables that specify the JRE Version [FeatureVersion.InterimVersion.UpdateVersion.PatchVersion] required for Dorvavik
    private static final int JRE_FEATURE_VERSION_SPECIFIED = 25;
    /**
     * Together with the feature value these give 25.0.0.0, the JDK the build targets (securecore
     * needs java.lang.foreign). checkJRERequirements accepts any update of 25.0, but not 25.1 or 26.
     */
    private static final int JRE_INTERIM_VERSION_SPECIFIED = 0;
    private static final int JRE_UPDATE_VERSION_SPECIFIED = 0;
    private static final int JRE_PATCH_VERSION_SPECIFIED = 0;
    
    // variables that reflect the current JRE version [FeatureVersion.InterimVersion.UpdateVersion.PatchVersion] installed on the system
    private static final int JRE_FEATURE_VERSION_CURRENT = Runtime.version().feature();
    /**
     * Read once at class load. Runtime.version() reports 0 for fields absent from the version
     * string, e.g. update and patch of "11" are both 0.
     */
    private static final int JRE_INTERIM_VERSION_CURRENT = Runtime.version().interim();
    private static final int JRE_UPDATE_VERSION_CURRENT = Runtime.version().update();
    private static final int JRE_PATCH_VERSION_CURRENT = Runtime.version().patch();

    /**
     * A relative name, so it is resolved against the process working directory.
     */
    private static final String ETC_FOLDER_NAME          = "etc";

    /**
    * Returns the JRE version [FeatureVersion.InterimVersion.UpdateVersion.PatchVersion] specified for Dorvavik.
    *
    * @return Dorvavik JRE version as string.
    */
    public static String getSpecifiedJREVersion() 
    {
        return JRE_FEATURE_VERSION_SPECIFIED + "." + JRE_INTERIM_VERSION_SPECIFIED + "." + JRE_UPDATE_VERSION_SPECIFIED + "." + JRE_PATCH_VERSION_SPECIFIED;
    }

    /**
    * Returns the JRE FeatureVersion specified for Dorvavik.
    *
    * @return JRE FeatureVersion specified for Dorvavik.
    */
    public static String getSpecifiedJREFeatureVersion() 
    {
        return "" + JRE_FEATURE_VERSION_SPECIFIED;
    }

    /**
    * Returns the JRE InterimVersion specified for Dorvavik.
    *
    * @return JRE InterimVersion specified for Dorvavik.
    */
    public static String getSpecifiedJREInterimVersion() 
    {
        return "" + JRE_INTERIM_VERSION_SPECIFIED;
    }

    /**
    * Returns the JRE UpdateVersion specified for Dorvavik.
    *
    * @return JRE UpdateVersion specified for Dorvavik.
    */
    public static String getSpecifiedJREUpdateVersion() 
    {
        return "" + JRE_UPDATE_VERSION_SPECIFIED;
    }

    /**
    * Returns the JRE PatchVersion specified for Dorvavik.
    *
    * @return JRE PatchVersion specified for Dorvavik.
    */
    public static String getSpecifiedJREPatchVersion() 
    {
        return "" + JRE_PATCH_VERSION_SPECIFIED;
    }

    /**
    * Returns the total JRE version [FeatureVersion.InterimVersion.UpdateVersion.PatchVersion] installed on the system.
    *
    * @return total JRE version installed on the system as string.
    */
    public static String getCurrentJREVersion() 
    {
        return JRE_FEATURE_VERSION_CURRENT + "." + JRE_INTERIM_VERSION_CURRENT + "." + JRE_UPDATE_VERSION_CURRENT + "." + JRE_PATCH_VERSION_CURRENT;
    }

    /**
    * Returns the JRE FeatureVersion installed on the system.
    *
    * @return JRE FeatureVersion installed on the system as string.
    */
    public static String getJREFeatureVersion() 
    {
        return "" + JRE_FEATURE_VERSION_CURRENT;
    }

    /**
    * Returns the JRE InterimVersion installed on the system.
    *
    * @return JRE InterimVersion installed on the system as string.
    */
    public static String getJREInterimVersion() 
    {
        return "" + JRE_INTERIM_VERSION_CURRENT;
    }

    /**
    * Returns the JRE UpdateVersion installed on the system.
    *
    * @return JRE UpdateVersion installed on the system as string.
    */
    public static String getJREUpdateVersion() 
    {
        return "" + JRE_UPDATE_VERSION_CURRENT;
    }

    /**
    * Returns the JRE PatchVersion installed on the system.
    *
    * @return JRE PatchVersion installed on the system as string.
    */
    public static String getJREPatchVersion() 
    {
        return "" + JRE_PATCH_VERSION_CURRENT;
    }

    /**
    * Checks the JRE requirements and thus the JRE version [FeatureVersion.InterimVersion.UpdateVersion.PatchVersion] installed on the system.
    *
    * @return true, if the JRE requirements are OK and false if not.
    */
    public static boolean checkJRERequirements() 
    {
        boolean jreRequirementsOK = false;

        // Feature and interim must match exactly, so 26.0.x fails here even though it is newer.
        if ( JRE_FEATURE_VERSION_CURRENT == JRE_FEATURE_VERSION_SPECIFIED && JRE_INTERIM_VERSION_CURRENT == JRE_INTERIM_VERSION_SPECIFIED ) 
        {
            if ( JRE_UPDATE_VERSION_CURRENT == JRE_UPDATE_VERSION_SPECIFIED ) 
            {
                // patch() is never negative, so with update 0 every patch level passes.
                if ( JRE_PATCH_VERSION_CURRENT >= JRE_PATCH_VERSION_SPECIFIED ) 
                {
                    jreRequirementsOK = true;
                }
            }
            else if ( JRE_UPDATE_VERSION_CURRENT > JRE_UPDATE_VERSION_SPECIFIED )
            {
                // A later update of 25.0, e.g. 25.0.3, passes regardless of its patch level.
                jreRequirementsOK = true;
            }
        }
        
        return jreRequirementsOK;
    }

    /**
    * Checks whether the JRE has changed (i.e. update or downgrade).
    *
    * @param jdkHomePath the JDKHome (here the JRE path) to check if this changed.
    *
    * @return true, if the JDKHome path changed and false if not.
    */
    public static boolean jreChanged(String jdkHomePath) 
    {
        boolean jdkHomeChanged = false;

        // The regex "\\\\" matches a single backslash, so "C:\Java\jre" becomes "C:/Java/jre", the
        // form written by updateJDKHomePath.
        jdkHomePath = jdkHomePath.replaceAll("\\\\", "/");

        String confFileContent = readConfFile();
        // Lines from readConfFile end in the platform separator. On Windows each token keeps a
        // trailing "\r", which the contains test below tolerates.
        StringTokenizer st = new StringTokenizer(confFileContent, "\n");
        while ( st.hasMoreTokens() ) 
        {
            String currentJDKHomeLine = st.nextToken();
            // Only lines beginning with "jdkhome=" count, so a "#jdkhome=" line is ignored. With
            // no such line, or no readable .conf file, the result is false.
            if ( currentJDKHomeLine.startsWith("jdkhome=") ) 
            {
                // check whether the JDKHome (which is the current used JRE) has changed (i.e. update or downgrade)
                if ( currentJDKHomeLine.contains(jdkHomePath) == false ) 
                {
                    // One non-matching jdkhome line is enough; a later matching line does not
                    // reset the flag.
                    jdkHomeChanged = true;
                }
            }
        }

        return jdkHomeChanged;
    }

    /**
     * Updates the jdkhome variable in the etc/...\.conf file so that the application can be launched with the newly installed version of the JRE with the execution of ...\bin\..., e.g.: jdkhome="C:/Program Files/Java/jre_1.8.0_162"
     *
     * @param jdkHomePath the jdkHomePath to update the '.\etc\...\.conf' file.
     *
     * @return true, if the jdkhome variable was updated in the '.\etc\...\.conf' file and false if not.
     */
    public static boolean updateJDKHomePath(String jdkHomePath) 
    {
        boolean jdkHomeUpdated = false;
        
        // This also keeps backslashes out of the regex replacement below, where they would be read
        // as escapes.
        jdkHomePath = jdkHomePath.replaceAll("\\\\", "/");
        
        // E.g. "C:/Java/jre" gives jdkhome="C:/Java/jre".
        String newJDKHomeLine = "jdkhome=\"" + jdkHomePath + "\"";

        String confFileContent = readConfFile();
        // "." stops at line ends, so each assignment is replaced only up to its end of line. The
        // pattern also matches after a "#" or other leading text on a line.
        confFileContent = confFileContent.replaceAll("jdkhome=.*", newJDKHomeLine);

        File etcDir = new File(JREUtils.ETC_FOLDER_NAME);

        // if .\etc\ folder exists
        if (etcDir.exists()) 
        {
            // search folder for .conf file
            File confFile = null;
            // When several .conf files exist, the last one listed wins, the same rule readConfFile
            // uses, so the file read is the file written. Listing order is not guaranteed.
            for (File currentFile : etcDir.listFiles()) 
            {
                if (currentFile.getName().endsWith(".conf")) 
                {
                    confFile = currentFile;
                }
            }

            // if .conf file exists
            if (confFile != null && confFile.exists()) 
            {
                // write the readed and updated content to the file
                BufferedWriter bw = null;
                try 
                {
                    // FileWriter truncates the file, so the whole content read above is written
                    // back, with the platform separator as line ending.
                    bw = new BufferedWriter(new FileWriter(confFile));
                    bw.write(confFileContent);
                    bw.flush();

                    jdkHomeUpdated = true;
                } 
                catch (IOException ex) 
                {
                    SystemUtils.printStackTrace(ex, true);
                }
                finally 
                {
                    if ( bw != null ) 
                    {
                        try 
                        {
                            bw.close();
                        }
                        catch (IOException ex) 
                        {
                            SystemUtils.printStackTrace(ex, true);
                        }
                    }
                }
            }

            // The dialog appears only when the etc folder exists but no .conf file was found or
            // writing failed. A missing etc folder returns false silently.
            if ( jdkHomeUpdated == false ) 
            {
                JOptionPane.showMessageDialog(new JFrame(), 
                        "Unable to write the config file (*.conf) in: \"" + etcDir.getAbsolutePath() + "\" to update the \"jdkhome\" variable.\nPlease make this file writable or execute the application as administrator to avoid that this dialog appears again.", 
                        "Permission Error", 
                        JOptionPane.WARNING_MESSAGE);
            }
        }

        return jdkHomeUpdated;
    }

    /**
     * Reads the ...\etc\..conf file and returns its content.
     *
     * @return the content of the '.\etc\...\.conf' file as a string.
     */
    private static String readConfFile() 
    {
        // Stays empty when the folder or file is missing, so callers see no jdkhome line rather
        // than an error. If reading fails partway, the lines read so far are kept.
        StringBuilder sb = new StringBuilder();

        File etcDir = new File(JREUtils.ETC_FOLDER_NAME);

        // if .\etc\ folder exists
        if (etcDir.exists()) 
        {
            // search folder for .conf file
            File confFile = null;
            for (File currentFile : etcDir.listFiles()) 
            {
                if (currentFile.getName().endsWith(".conf")) 
                {
                    confFile = currentFile;
                }
            }

            // if .conf file exists
            if (confFile != null && confFile.exists()) 
            {
                // read the .conf file content
                BufferedReader br = null;
                try 
                {
                    br = new BufferedReader(new FileReader(confFile));

                    String line;
                    while ((line = br.readLine()) != null) 
                    {
                        sb.append(line).append(System.getProperty("line.separator"));
                    }
                } 
                catch (IOException ex) 
                {
                    SystemUtils.printStackTrace(ex, true);
                }
                finally 
                {
                    if ( br != null ) 
                    {
                        try 
                        {
                            br.close();
                        }
                        catch (IOException ex) 
                        {
                            SystemUtils.printStackTrace(ex, true);
                        }
                    }
                }
            }
        }

        return sb.toString();
    }
    
    /**
     * JREUtils is a helper class so that implicit constructor is not public.
     */
    private JREUtils()
    {
    }
}
