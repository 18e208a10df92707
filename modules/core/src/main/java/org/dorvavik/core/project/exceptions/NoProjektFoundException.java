package org.dorvavik.core.project.exceptions;

import java.io.IOException;

/**
 * Thrown if no project is found at the given path
 *
 */
public class NoProjektFoundException extends IOException
{

   /**
    * Extends IOException, so callers handle it as a checked I/O failure.
    */
   public NoProjektFoundException()
   {
      super("No project found.");
   }

   public NoProjektFoundException(String projectPath)
   {
      super("The following project could not be found: " + projectPath + ".");
   }
}
