/*
 * Builds one string from a list, with a separator between entries and optional tags around the
 * result; the two-argument join calls the four-argument one with empty tags.
 */
package org.dorvavik.utilities;

import java.util.List;

public class StringUtils
{    
    public static String join(List<String> list, String seperator)
    {
        return join(list, seperator, "", "");
    }
    
    public static String join(List<String> list, String seperator, String startTag, String endTag)
    {
        String listString = "";
        
        // A null list or separator returns an empty string, and the start and end tags are left
        // out too.
        if(list == null || seperator == null)
        {
            return listString;
        }
        
        if(startTag != null)
        {
            listString += startTag;
        }
        
        for(int i = 0; i < list.size(); i++)
        {
            Object currentObject = list.get(i);
            
            // Null entries are skipped along with their separator, so [a, null, b] joined with ",
            // " gives "a, b".
            if(currentObject != null)
            {
                listString += currentObject.toString();

                if(i != list.size() - 1)
                {
                    listString += seperator;
                }
            }
        }
        
        if(endTag != null)
        {
            listString += endTag;
        }    
        
        return listString;
    }
}
