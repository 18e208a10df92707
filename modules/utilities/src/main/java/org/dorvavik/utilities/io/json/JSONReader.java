/*
 * Reads a whole file into one string and parses it into a single JSON object with the Sling JSON
 * library. Read or parse errors are printed through SystemUtils and not thrown, so callers get
 * null and must check for it.
 */
package org.dorvavik.utilities.io.json;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.JSONObject;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Class to read JSON files.
 */
public class JSONReader 
{
    /**
    * Reads a JSON file.
    *
    * @param jsonFile the JSON file to read.
    *
    * @return JSONObject or null if any error occures.
    */
    public JSONObject read(File jsonFile)
    {
        JSONObject jsonObject = null;

        FileReader fr = null;
        try 
        {
            StringBuilder sb = new StringBuilder();
            
            fr = new FileReader(jsonFile);
            
            BufferedReader br = new BufferedReader(fr);
            
            String line;
            // readLine drops the line endings and nothing is put back, so the parsed text is the
            // file's lines joined end to end.
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
            }
             
            jsonObject = new JSONObject(sb.toString());
        } 
        catch (JSONException | IOException ex) 
        {
            SystemUtils.printStackTrace(ex, true);
        } 
        finally 
        {
            // The close sits in finally so the file handle is also released when parsing throws;
            // the BufferedReader only wraps this reader.
            if ( fr != null ) 
            {
                try 
                {
                    fr.close();
                }
                catch (IOException ex) 
                {
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        }
        
        return jsonObject;
    }
}
