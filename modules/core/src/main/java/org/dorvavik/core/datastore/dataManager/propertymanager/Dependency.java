/*
 * Lists four dependency kinds: None, Language, Unit and Any.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

public enum Dependency {
    None,
    Language,
    Unit,
    Any
}
