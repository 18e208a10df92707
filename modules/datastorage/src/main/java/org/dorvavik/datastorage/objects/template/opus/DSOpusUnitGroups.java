/*
 * Declares an empty class with no fields, accessors or mappings.
 */
package org.dorvavik.datastorage.objects.template.opus;

public class DSOpusUnitGroups
{

}
