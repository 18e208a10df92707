package org.dorvavik.core.project.types;

import java.awt.Color;

/**
 * Represents a simple container for supported color and supported color depth
 * of a opc component.
 */
public class ColorInfo {
  
  protected Color[] supportedColors;
  protected boolean colorDepthSupported;
  protected int colorDepth;
  protected int[] supportedColorsNormalized;
  
  /**
   * Ctor which is used to specify supported colors.
   * 
   * @param supportedColors
   */
  public ColorInfo(Color[] supportedColors) {
    // The array is kept as given, not copied. A null array throws NullPointerException below.
    this.supportedColors = supportedColors;
    this.colorDepthSupported = false;
    this.colorDepth = -1;
    
    // Optimization: get normalized representation of supported colors
    this.supportedColorsNormalized = new int[supportedColors.length];
    for (int i = 0; i < supportedColors.length; i++) {
      Color c = supportedColors[i];
      // getRGB packs alpha and RGB into one int, so later lookups compare ints instead of Color
      // objects.
      this.supportedColorsNormalized[i] = c.getRGB();
    }
  }
  
  /**
   * Ctor which is used to specify support on color depth (bit per color).
   * 
   * @param colorDepth
   */
  public ColorInfo(int colorDepth) {
    this.supportedColors = null;
    this.colorDepthSupported = true;
    // There is no color list in this mode, so both color getters return null.
    this.colorDepth = colorDepth;
  }
  
  /**
   * Empty Ctor, leaves all fields at their defaults.
   */
  public ColorInfo() {
  }
  
  /**
   * Frees the supported colors of this class
   */
  public void freeMemory() {
    // The normalized RGB array is kept, so getAllSupportedColorsNormalized() still returns it.
    this.supportedColors = null;
  }
  
  /**
   * @return Returns supported colors or null if color depth is used.
   */
  public Color[] getAllSupportedColors() {
    return this.supportedColors;
  }
  
  /**
   * @return Return supported colors as normalized array of RGB values or null if color depth is used.
   */
  public int[] getAllSupportedColorsNormalized() {
    return this.supportedColorsNormalized;
  }
  
  /**
   * Standard getter for color depth. Has value of -1 if supported colors were given instead of a color depth.
   * 
   * @return Returns supported colors as color depth in bit or -1 if not supported
   */
  public int getColorDepth() {
    return this.colorDepth;
  }
  
  /**
   * @return Returns true if a color depth is given, false if a list of supported colors is given.
   */
  public boolean isColorDepthSupported() {
    return this.colorDepthSupported;
  }
}
