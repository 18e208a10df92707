/*
 * Provides static entry points for image and file I/O by passing each call on to ImageUtils,
 * CopyUtils or CommonUtils, with the same names and parameters as most ImageDatabaseIo methods.
 * The class keeps no state, so calls can come in any order. Only createFileMD5, checkFolder and
 * createFolder contain their own logic: MD5 fallback values, a directory test and recursive folder
 * creation.
 */
package org.dorvavik.core.datastore.imageDatabase.io.core;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.image.WE_FileOutputStream;
import org.dorvavik.utilities.image.WE_URL;
import org.dorvavik.utilities.system.SystemUtils;

public class ImageDatabaseIoImpl
{
  
  //----------------------------------------------
  // -- Write scaled image to file --
  //----------------------------------------------
  public static boolean writeScaledImage(final String p_imagePath, final Image p_image)
  {
    return ImageUtils.writeScaledImage(p_imagePath, p_image);
  }
  
  //----------------------------------------------
  // -- Write scaled image to file in the given format --
  //----------------------------------------------
  public static boolean writeScaledImageToFormat(final String p_imagePath, final Image p_image, final String format)
  {
    return ImageUtils.writeScaledImageToFormat(p_imagePath, p_image, format);
  }

  //----------------------------------------------
  // -- Load image file into an Image -- 
  //----------------------------------------------
  public static BufferedImage loadImage(final  WE_URL p_url)
  {
    return ImageUtils.loadImage(p_url);
  }

  //----------------------------------------------
  // -- Load image file into an Image -- 
  //----------------------------------------------
  public static BufferedImage loadImage(final String p_filePath)
  {
    // Delegates to the three-argument overload with width and height set to -1. How those values
    // are read is decided in ImageUtils.loadImage.
    return ImageDatabaseIoImpl.loadImage(p_filePath, -1, -1);
  }

  //----------------------------------------------
  // -- Load image file into an Image -- 
  //----------------------------------------------
  public static Image loadImageMaxSize(final String filePath, final int maxWidth, final int maxHeight)
  {
    // The path is wrapped in a File so that both loadImageMaxSize overloads end up in the same
    // ImageUtils call.
    return ImageDatabaseIoImpl.loadImageMaxSize(new File(filePath), maxWidth, maxHeight);
  }

  //----------------------------------------------
  // -- Load image file into an Image -- 
  //----------------------------------------------
  public static Image loadImageMaxSize(final File file, final int maxWidth, final int maxHeight)
  {
    return ImageUtils.loadImageMaxSize(file, maxWidth, maxHeight);
  }

  //----------------------------------------------
  // -- Load image file into an Image -- 
  //----------------------------------------------
  public static BufferedImage loadImage(final String p_filePath, final int width, final int height)
  {
    return ImageUtils.loadImage(p_filePath, width, height);
  }

 //--------------------------------------------------
  // -- Copy a file using a buffer -- 
  //--------------------------------------------------
  public static int copyFileBuffered(final InputStream p_inputStream, final WE_FileOutputStream p_outputStream) throws IOException
  {
    // CopyUtils receives the raw stream unwrapped from WE_FileOutputStream, and its return value
    // is passed back to the caller unchanged.
    return CopyUtils.copyFileBuffered(p_inputStream, p_outputStream.getOutputStream());
  }

  //----------------------------------------------
  // -- Copy a file -- 
  //----------------------------------------------
  public static int copyFile(final String p_source, final String p_dest, final boolean p_withOutput) throws FileNotFoundException, IOException 
  {
    return CopyUtils.copyFile(p_source, p_dest, p_withOutput);
  }
   
  //----------------------------------------------------
  // -- Get WE_URL object for resource --
  //----------------------------------------------------
  public static WE_URL getURL(final String resourcePath) 
  {
    return new WE_URL(resourcePath);
  }

  public static InputStream getResourceAsStream(final String resourcePath)
  {
    return CommonUtils.getResourceAsStream(resourcePath);
  }
  
  //--------------------------------
  // -- Check if file exist -- 
  //--------------------------------
  public static boolean fileExist(final String p_file)
  {
    return CommonUtils.fileExist(p_file);
  }

  //--------------------------------
  // -- Create an output stream to a file -- 
  //--------------------------------
  public static WE_FileOutputStream createFileOutputStream(final String p_target) throws FileNotFoundException
  {
    return new WE_FileOutputStream(p_target);
  }

  //------------------------------------
  // -- Create md5 checksum as String -- 
  //------------------------------------
  public static String createFileMD5(final String p_path) 
  {
    // The result has three possible outcomes: a real checksum, the fixed value below when the file
    // does not exist, or this initial value when an exception is caught.
    String md5 = "";
    try
    {
      final File f = new File(p_path);
      if(f.exists())
      {
        md5 = CommonUtils.createFileMD5(p_path);
      }
      else
      {
      // A missing file yields this constant instead of an exception, so callers comparing
      // checksums must handle it separately.
      md5 = "ffffffff";
      }
    }
    catch (final IOException ex)
    {     
      SystemUtils.printStackTrace(ex, true);
      System.err.println("ImageIO::createMD5() ERROR => Could not create MD5 of file: " + p_path);
    }
    catch(final Exception ex)
    {
      SystemUtils.printStackTrace(ex, true);
      System.err.println("ImageIO::createMD5() ERROR => Could not create MD5 of file: " + p_path);
    }

    return md5;
  }
  
  //--------------------------------
  // -- Create a buffered image from an image --
  //--------------------------------
  public static BufferedImage createBufferedImage(final Image p_sourceImage)
  {
    return ImageUtils.createBufferedImage(p_sourceImage);
  }

  //--------------------------------
  // -- Remove a file -- 
  //--------------------------------
  public static boolean deleteFile(final String p_path)
  {
    return CommonUtils.deleteFile(p_path);
  }
  
  //--------------------------------------------
  // -- Check folder to exist -- 
  //--------------------------------------------
  public static boolean checkFolder(final String p_path)
  {
    boolean bRet = false;
    
    final File f = new File(p_path);
    // A path that exists but names a regular file returns false.
    if(f.exists() && f.isDirectory())
    {
      bRet = true;
    }
    
    return bRet;
  } 

  //--------------------------------------------
  // -- Create folder (or tree) -- 
  //--------------------------------------------
  public static boolean createFolder(final String p_path)
  {
    boolean bRet = false;
    
    // File.mkdirs also creates any missing parent folders. It returns false when the folder
    // already exists or cannot be created, so a false result here does not mean the folder is
    // absent; use checkFolder to test for it.
    bRet = new File(p_path).mkdirs();
    
    return bRet;
  }
}
