/*
 * Empty interface; it declares no methods.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

public interface ImageManager
{
}
