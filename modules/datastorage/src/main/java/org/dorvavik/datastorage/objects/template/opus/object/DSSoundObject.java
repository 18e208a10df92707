/*
 * Adds nothing to DSKeyObject and reuses its name, number, type and bounds.
 */
package org.dorvavik.datastorage.objects.template.opus.object;

public class DSSoundObject extends DSKeyObject
{
}
