/*
 * Adds nothing to DSObjectList and reuses the inherited Object list.
 */
package org.dorvavik.datastorage.objects.template.opus.object;

public class DSSoundList extends DSObjectList
{
}
