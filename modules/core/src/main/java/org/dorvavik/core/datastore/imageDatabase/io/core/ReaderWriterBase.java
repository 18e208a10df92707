/*
 * Holds the XML file path shared by DataReader and DataWriter. It starts at a fixed default, so
 * call setFilename before reading or writing.
 */
package org.dorvavik.core.datastore.imageDatabase.io.core;

public class ReaderWriterBase
{
  private String filename = "C:\\workspace\\file2.xml";
  
  ReaderWriterBase()
  {
  }
  
  public String getFilename()
  {
    return this.filename;
  }
  
  public void setFilename(final String filename)
  {
    this.filename = filename;
  }
  
  
}
