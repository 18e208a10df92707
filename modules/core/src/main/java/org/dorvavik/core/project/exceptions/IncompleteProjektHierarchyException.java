/*
 * Reports project files missing from a directory. When the (dir, missingFiles) constructor was
 * used, getMessage() builds a localized text from the file list, and getStackTrace() returns one
 * element per missing file. With no list, both fall back to the normal RuntimeException behaviour.
 */
package org.dorvavik.core.project.exceptions;

import java.util.Vector;

import org.openide.util.NbBundle;
import org.dorvavik.core.project.DorvavikPageTopComponent;

public class IncompleteProjektHierarchyException extends RuntimeException
{

    private static final String MESSAGE = "FOLLOWING_FILES_MISSING";
    private Vector<String> missingFiles;
    private String dir;

    public IncompleteProjektHierarchyException()
    {
        super();
    }

    public IncompleteProjektHierarchyException(Exception e)
    {
        super(e);
    }

    public IncompleteProjektHierarchyException(String dir, Vector<String> missingFiles)
    {
        super("");
        this.dir = dir;
        this.missingFiles = missingFiles;
    }


    @Override
    public String getMessage()
    {
        if (missingFiles == null || missingFiles.isEmpty())
        {
            return super.getMessage();
        }

        // Each name is quoted and followed by " , " and a newline, so [a.xml, b.xml] gives "a.xml"
        // , and "b.xml" , on separate lines.
        String fileNames = missingFiles.get(0);
        fileNames = "\"" + fileNames + "\"" + " , \n";
        for (int i = 1; i < missingFiles.size(); i++)
        {
            fileNames += "\"" + missingFiles.get(i) + "\"" + " , \n";
        }

        // The bundle text takes dir and the quoted list as arguments, and the same list is
        // appended again after it.
        String message = NbBundle.getMessage(DorvavikPageTopComponent.class, MESSAGE, dir, fileNames);
        return message + " \n" + fileNames;
    }
    
    @Override
    public StackTraceElement[] getStackTrace()
    {
        if (missingFiles == null)
        {
            return super.getStackTrace();
        }

        // One element per missing file: the name plus " , " and a newline as class, an empty
        // method, "is missing" as file name and line -1. An empty list yields an empty array.
        StackTraceElement[] traces = new StackTraceElement[missingFiles.size()];
        String className;
        String method;
        String is_missing = "is missing";
        int lineNo;
        
        for(int i=0;i<missingFiles.size();i++)
        {
            className = missingFiles.get(i)+ " , \n";
            method    = "";            
            lineNo    = -1;
            StackTraceElement stackTraceElement = new StackTraceElement(className,method,is_missing,lineNo);
            traces[i] = stackTraceElement;
        }
        return traces;
    }
}
