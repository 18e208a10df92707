package org.dorvavik.core.project.projektdata;

/**
 * Names of the object states that project data objects announce through their property change
 * support. The constant name is the property name of the event.
 */
public enum DmObjectPropertyName {
    /**
     * Fired by a softkey level when a softkey is added to it.
     */
    SoftkeyLevelUsed
}
