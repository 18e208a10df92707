/*
 * Declares the operations the image database uses for disk and resource I/O: writing scaled images
 * (optionally in a given format), loading images at full, fixed or bounded size, copying files,
 * resolving resources, checking and creating files and folders, and computing MD5 checksums.
 * Implementations decide how failures are reported, except for the copy and output-stream methods,
 * which declare IOException or FileNotFoundException.
 */
package org.dorvavik.core.datastore.imageDatabase.io.interfaces;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.dorvavik.core.datastore.imageDatabase.handler.api.WE_Image;
import org.dorvavik.utilities.image.WE_FileOutputStream;
import org.dorvavik.utilities.image.WE_URL;

public interface ImageDatabaseIo
{
  boolean writeScaledImage(String p_imagePath, Image p_image);
  
  boolean writeScaledImageToFormat(String p_imagePath, Image p_image, String format);

  BufferedImage loadImage(WE_URL p_url);

  BufferedImage loadImage(String p_filePath);

  BufferedImage loadImage(String p_filePath, int width, int height);

  int copyFileBuffered(InputStream p_inputStream, WE_FileOutputStream p_outputStream) throws IOException;

  int copyFile(String p_source, String p_dest, boolean p_withOutput) throws FileNotFoundException, IOException;

  WE_URL getURL(String resourcePath);

  InputStream getResourceAsStream(String resourcePath);

  boolean fileExist(String p_file);

  WE_FileOutputStream createFileOutputStream(String p_target) throws FileNotFoundException;

  String createFileMD5(String p_path);

  boolean deleteFile(String p_path);

  boolean checkFolder(String p_path);

  boolean createFolder(String p_path);

  BufferedImage createBufferedImage(Image p_sourceImage);

  
  /**
   * These two checksum methods work on image objects rather than file paths, unlike createFileMD5.
   */
  String createMD5FromWEImage(WE_Image image);

  String createMD5FromImage(Image image);

}
