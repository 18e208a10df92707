/*
 * Supplies a group of converters; VersionHandlerImpl gathers every implementation through the
 * Lookup.
 */
package org.dorvavik.core.version.handler.api;

import java.util.ArrayList;

import org.dorvavik.core.version.converter.Converter;

public interface IConverterHandler {

	public ArrayList<Converter> getConverters();
}
