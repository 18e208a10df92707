/*
 * Checks a project's stored version against the tool version and converts the project. It returns
 * int result codes and throws RuntimeException to stop loading.
 */
package org.dorvavik.core.version.handler.api;

import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;

public interface IVersionHandler {

	String getDorvavikVersion ();

	int convert (final String projectPath, final String ProjektName, IImageListHandler imageList,final boolean isSampleProject) throws RuntimeException;

	int checkConversion (String p_projectPath) throws RuntimeException;

	String getOldPrjVersion();

	String getNextConverterVersion(String version);
}
