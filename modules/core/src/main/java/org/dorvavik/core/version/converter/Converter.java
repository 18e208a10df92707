/*
 * Reports the project version from which a converter starts.
 */
package org.dorvavik.core.version.converter;

public interface Converter {
  String getSourceVersion();
}
