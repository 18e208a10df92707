/*
 * Checked exception with neither message nor cause; only its type tells the caller what failed.
 */
package org.dorvavik.core.datastore.xmlInterface.exceptions;

public class InvalidPriorityBasedPatternException extends Exception {
  public InvalidPriorityBasedPatternException() {
    super();
  }
}
