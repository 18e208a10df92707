/*
 * Reads an object of the class given at construction from the XML file named by the inherited
 * filename, using JAXB. Callers set the filename first and cast the returned Object.
 */
package org.dorvavik.core.datastore.imageDatabase.io.core;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.dorvavik.utilities.system.SystemUtils;

public class DataReader<T> extends ReaderWriterBase
{
  private final Class<T> type;

  public DataReader(final Class<T> p_class)
  {
    super();
    this.type = p_class;
  }
  
  //-------------------------
  // ---- Read from XML -----
  //-------------------------
  public Object readFromXml()
  {
    Object ret = null;
    try
    {
      final File file = new File(getFilename());
      // A missing file is not treated as an error: null is returned, the same result as a JAXB
      // failure below, so callers cannot tell the two apart.
      if(file.exists())
      {
        final JAXBContext jaxbContext = JAXBContext.newInstance(this.type);
        final Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
        ret = jaxbUnmarshaller.unmarshal(file);
      }
      //else, just return a null
    }
    catch(final JAXBException ex)
    {
      SystemUtils.printStackTrace(ex, true);
      ret = null;
    }

    return ret;
  }
  
}
