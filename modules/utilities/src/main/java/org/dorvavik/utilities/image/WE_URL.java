/*
 * Wraps a resource URL looked up through CommonUtils or, in test mode, a plain path string that
 * only getFile reports.
 */
package org.dorvavik.utilities.image;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.dorvavik.utilities.CommonUtils;

public class WE_URL {
    
    URL myURL = null;
    String testPath = "";
    boolean underTest = false;

    public WE_URL(String p_resPath) {
        myURL = CommonUtils.getURL(p_resPath);
    }
    
    /**
     * Leaves myURL null, so toURI, getPath and getURL return null for instances built this way.
     */
    public WE_URL(String p_resPath, boolean p_test) {
        testPath = p_resPath;
        underTest = p_test;
    }
    
    /**
     * Test mode takes precedence, and without a URL the result is an empty string rather than
     * null.
     */
    public String getFile(){
        if(underTest)
            return testPath;
        if(myURL != null)
            return myURL.getFile();
        return "";
    }
    
    public URI toURI() throws URISyntaxException{
        if(myURL != null)
            return myURL.toURI();
        return null;
    }
    
    public String getPath(){
        if(myURL != null)
            return myURL.getPath();
        return null;
    }
    
    public URL getURL(){
        if(myURL != null)
            return myURL;
        return null;
    }
}
