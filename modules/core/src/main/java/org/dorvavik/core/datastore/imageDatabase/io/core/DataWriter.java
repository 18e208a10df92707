/*
 * Writes an object of the class given at construction to the inherited filename as indented XML
 * through JAXB, and can also echo the same XML to standard output.
 */
package org.dorvavik.core.datastore.imageDatabase.io.core;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.dorvavik.utilities.system.SystemUtils;

public class DataWriter<T> extends ReaderWriterBase
{
  private final Class<T> type;
  
  public DataWriter(final Class<T> p_class)
  {
    super();
    this.type = p_class;
  }
  
  //-------------------------
  // -- Write to XML -- 
  //-------------------------
  public void write2xml(final T p_root)
  {
    this.write2xml(p_root, false);
  }
  
  public void write2xml(final T p_root, final boolean p_out)
  {
    try
    {
      final JAXBContext jaxbContext = JAXBContext.newInstance(this.type);
      final Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
   
      //output pretty printed
      jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
   
      final File file = new File(getFilename());
      // The file is written before the console echo, so if this call throws, nothing is printed.
      // JAXB errors are only logged and not rethrown, so callers get no failure signal.
      jaxbMarshaller.marshal(p_root, file);
      if(p_out == true)
      {
        jaxbMarshaller.marshal(p_root, System.out);
      }

    }
    catch (final JAXBException ex)
    {
      SystemUtils.printStackTrace(ex, true);
    }
  }  
  
}
