/*
 * Package-private class with no members, so it holds no state and adds no behaviour.
 */
package org.dorvavik.datastorage.objects.template;

class DSAdditionalSettings {

}
