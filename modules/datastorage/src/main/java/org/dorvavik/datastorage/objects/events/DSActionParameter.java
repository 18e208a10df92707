/*
 * Gives an event's action parameters their own type; all fields and behaviour come from
 * DSProperties.
 */
package org.dorvavik.datastorage.objects.events;

import org.dorvavik.datastorage.properties.DSProperties;

public class DSActionParameter extends DSProperties {

}
