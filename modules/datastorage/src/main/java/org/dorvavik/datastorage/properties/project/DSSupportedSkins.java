/*
 * Declares a DSBase subtype with no fields or methods of its own.
 */
package org.dorvavik.datastorage.properties.project;

import org.dorvavik.datastorage.objects.DSBase;

public class DSSupportedSkins extends DSBase {
}
