/*
 * Holds a visibility bit setting as three integers (index, sub-index and bit mask) and converts it
 * to and from a DSVisibilityBitPropertyValue storage object. load() decodes the storage object's
 * three strings into the fields, and save() writes the fields back as hex strings or calls
 * reInit() on the storage object. The value -1 marks an unset field; the constructors that take no
 * numbers start all three at -1. equals and hashCode compare only the three integers, never the
 * storage object.
 */
package org.dorvavik.core.project.editor;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.types.AbstractPropertyType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.DSVisibilityBitPropertyValue;
import org.dorvavik.utilities.CommonUtils;

public class VisibilityBitType extends BaseObject implements AbstractPropertyType
{

   // <editor-fold defaultstate="collapsed" desc="Members">
   private int index;
   private int subIndex;
   private int bitMask;
   /**
    * Storage object read by load() and written by save(); it is null after the copy constructor,
    * and save() then creates a new one.
    */
   DSVisibilityBitPropertyValue dsObject;
    // </editor-fold>
   // <editor-fold defaultstate="collapsed" desc="parameterless constructor">
   public VisibilityBitType()
   {
      this(new DSVisibilityBitPropertyValue());
   }

   public VisibilityBitType(int index, int subIndex, int bitMask)
   {
      // Delegating first sets all three fields to -1 and creates an empty storage object, then the
      // given values replace those defaults.
      this(new DSVisibilityBitPropertyValue());
      this.index = index;
      this.subIndex = subIndex;
      this.bitMask = bitMask;
   }

   public VisibilityBitType(DSVisibilityBitPropertyValue dsObject)
   {

      index    = -1;
      subIndex = -1;
      bitMask  = -1;
      this.dsObject = dsObject;
   }

   /**
    * Copies only the three integers, so a clone made through clone() gets its own storage object
    * on its first save().
    */
   public VisibilityBitType(VisibilityBitType other)
   {
      this.index    = other.index;
      this.subIndex = other.subIndex;
      this.bitMask  = other.bitMask;
   }

   public int getIndex()
   {
      return index;
   }

   public void setIndex(int index)
   {
      this.index = index;
   }

   public int getSubIndex()
   {
      return subIndex;
   }

   public void setSubIndex(int subIndex)
   {
      this.subIndex = subIndex;
   }
   
   public int getWordNo()
   {
       // Example: sub-index 5 gives word 2, while an unset sub-index of -1 is returned as -1
       // rather than -4.
       int wordNo = subIndex;
       
       if(subIndex != -1)
       {
           // the word number is the sub-index offset by three
           wordNo = subIndex - 3;
       }
       
       return wordNo;
   }
   

   public int getBitMask()
   {
      return bitMask;
   }

   public void setBitMask(int bitMask)
   {
      this.bitMask = bitMask;
   }
   // </editor-fold>

   @Override
   public String toString()
   {

      return "Index:" + index + " SubIndex: " + subIndex + " BitMask: " + bitMask;
   }

   @Override
   public int hashCode()
   {
      // Example: index 1, sub-index 4, mask 2 gives 3*97+1 = 292, then 292*97+4 = 28328, then
      // 28328*97+2 = 2747818.
      int hash = 3;
      hash = 97 * hash + this.index;
      hash = 97 * hash + this.subIndex;
      hash = 97 * hash + this.bitMask;
      return hash;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
      {
         return true;
      }
      if (obj == null)
      {
         return false;
      }
      if (getClass() != obj.getClass())
      {
         return false;
      }
      final VisibilityBitType other = (VisibilityBitType) obj;
      if (this.index != other.index)
      {
         return false;
      }
      if (this.subIndex != other.subIndex)
      {
         return false;
      }
      return this.bitMask == other.bitMask;
   }

   @Override
   public AbstractPropertyType clone()
   {
      return new VisibilityBitType(this);
   }

   @Override
   public boolean load()
   {
      boolean loadOK = false;
      if (dsObject != null)
      {
         // Decoding starts as soon as any one of the three strings is non-empty; Integer.decode
         // accepts decimal, 0x or # hex, and leading-zero octal.
         if ((dsObject.getIndex() != null && !dsObject.getIndex().isEmpty())
                 || (dsObject.getSubIndex() != null && !dsObject.getSubIndex().isEmpty())
                 || (dsObject.getBitMask() != null && !dsObject.getBitMask().isEmpty()))
         {
            index    = Integer.decode(dsObject.getIndex());
            subIndex = Integer.decode(dsObject.getSubIndex());
            // The mask is decoded as a long so that unsigned 32-bit hex values fit, and intValue()
            // keeps the low 32 bits: 0xFFFFFFFF decodes to 4294967295 and becomes -1.
            bitMask  = Long.decode(dsObject.getBitMask()).intValue();
            loadOK = true;
         }
      }

      return loadOK;
   }

   @Override
   public DSBase save()
   {
      if (dsObject == null)
      {
         dsObject = new DSVisibilityBitPropertyValue();
      }
      // Only index and sub-index are tested for -1; the mask is written whatever its value.
      if (index != -1 && subIndex != -1)
      {
         dsObject.setIndex(CommonUtils.convertToHexString(index, 8, true));
         dsObject.setSubIndex(CommonUtils.convertToHexString(subIndex, 8, true));
         dsObject.setBitMask(CommonUtils.convertToHexString(bitMask, 8, true));
      }
      else
      {
         dsObject.reInit();
      }
      return dsObject;
   }
}
