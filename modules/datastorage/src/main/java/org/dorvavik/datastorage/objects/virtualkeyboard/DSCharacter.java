/*
 * Package-private DSBase subtype that adds no fields or methods of its own.
 */
package org.dorvavik.datastorage.objects.virtualkeyboard;

import org.dorvavik.datastorage.objects.DSBase;

class DSCharacter extends DSBase {

}
