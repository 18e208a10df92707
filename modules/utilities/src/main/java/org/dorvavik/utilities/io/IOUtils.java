package org.dorvavik.utilities.io;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Class with static methods to perform input/output operations.
 */
public class IOUtils 
{
    /**
     * endsWithJs compares against a lower-cased name, so this constant must stay lower case.
     */
    public static final String FILE_EXTENSION_JS = ".js";

    /** Opens a file (*.html, *.txt, etc.) with application associated to the file type (i.e. "Web-Browser" for .html).
     * @param dir the directory to open.
     * @return boolean - true if the folder was opened or false if any error occurs.
     */
    public static final boolean openLocationOnDesktop(File dir)
    {
        // Stays false when the desktop API is unavailable, the location does not exist, or opening
        // fails. The directory must not be null.
        boolean locationOpened = false;

        // check if system supports the Desktop action
        if (Desktop.isDesktopSupported() && dir.exists()) 
        {
            try 
            {
                Desktop.getDesktop().open(dir);

                locationOpened = true;
            } 
            catch (IOException ex) 
            {
                SystemUtils.printStackTrace(ex, true);
            }
        }

        return locationOpened;
    }

    /** 
     * Checks if file ends with .js (JavaScript).
     * 
     * @param fileName the name of the file to be checked.
     * 
     * @return <code>true</code> if the specified file ends with .js, otherwise <code>false</code>.
     */
    public static final boolean endsWithJs(String fileName)
    {
        // Lower-casing first makes "App.JS" match as well as "app.js". A null name throws
        // NullPointerException.
        return fileName.toLowerCase().endsWith(FILE_EXTENSION_JS);
    }

    /**
     * Tests the HTTP connection to a URL with a time-out of 5 seconds and returns true if the connection is available (HTTP status code 200 or 302).
     *
     * @param url the URL to test the connection for.
     *
     * @return boolean - true if the connection test was successful and false if it wasn't.
     *
     * @exception java.io.IOException if any error occurs.
     */
    public static boolean testHttpConnection(URL url) throws IOException 
    {
        boolean result = false;
        
        HttpURLConnection httpConnection = (HttpURLConnection)url.openConnection();
        // The 5000 ms limit covers establishing the connection; no read timeout is set here.
        httpConnection.setConnectTimeout(5000); 
        httpConnection.connect();
        // a relocation (302) is considered as available as well
        if ( (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) || (httpConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) )
        {
            // Only 200 and 302 count; any other status, such as 301 or 404, leaves the result
            // false.
            result = true;
        }
        httpConnection.disconnect();
        
        return result;
    }

    /**
     * Zips a folder into "&lt;folder&gt;.zip" next to it, see
     * {@link CommonUtils#zipDirectory(String)}.
     *
     * @param directoryPath folder to zip
     * @return true if the archive was written
     */
    public static boolean zipDirectory(String directoryPath)
    {
        return CommonUtils.zipDirectory(directoryPath);
    }

    /**
     * Zips a folder into "&lt;folder&gt;.zip" next to it without the excluded paths, see
     * {@link CommonUtils#zipDirectory(String, java.util.List)}.
     *
     * @param directoryPath folder to zip
     * @param excludes relative paths with "/" that are left out with everything below them
     * @return true if the archive was written
     */
    public static boolean zipDirectory(String directoryPath, ArrayList<String> excludes)
    {
        return CommonUtils.zipDirectory(directoryPath, excludes);
    }

    /**
    * Returns the user home path.
    *
    * @return user home path as String.
    */
    public static String getUserHomePath() 
    {
        return System.getProperty("user.home");
    }

    /**
    * Returns the netbeans user config path.
    *
    * @return netbeans user config path as String.
    */
    public static String getNetbeansUserPath() 
    {
        return System.getProperty("netbeans.user");
    }

    /**
    * Returns the dorvavik settings path.
    *
    * @return dorvavik settings path as String.
    */
    public static String getDorvavikSettingsPath() 
    {
        // The returned path ends in a slash so that file names can be appended directly, as
        // loadProperties does.
        return IOUtils.getNetbeansUserPath() + "/config/Preferences/org/dorvavik/";
    }

    /**
     * Load the properties from the given properties file name.
     *
     * @param propertiesFileName the properties file name to load.
     *
     * @return Properties object with the loaded properties or null if accessing the properties file failed or if the properties file does not exists.
     */
    public static Properties loadProperties(String propertiesFileName) 
    {
        Properties p = null;

        // The name is resolved inside the settings folder, e.g. "x.properties" becomes
        // "<netbeans.user>/config/Preferences/org/dorvavik/x.properties".
        File file = new File(IOUtils.getDorvavikSettingsPath() + propertiesFileName);
        if ( file.exists() ) 
        {
            p = new Properties();
            
            try 
            {
                FileInputStream in = new FileInputStream(file.getAbsolutePath());
                p.load(in);

                in.close();
            } 
            catch (IOException ex) 
            {
                SystemUtils.printStackTrace(ex, false);
                // A partly read file is discarded, so callers get either a fully loaded object or
                // null. An existing but empty file yields an empty Properties, not null.
                p = null;
            }
        }

        return p;
    }

    /**
     * IOUtils is a helper class so that implicit constructor is not public.
     */
    private IOUtils()
    {
    }
}
