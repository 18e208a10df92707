/*
 * Immutable value holding the dependency an object had before a change and the one it has after;
 * both are set once in the constructor and only read back.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

/**
 * Tells the listeners of an object that its dependency (None, Language, Unit...) has changed.
 */
public class DependencyChangeEvent {

  private final Dependency oldDependency;
  private final Dependency newDependency;

  public DependencyChangeEvent(Dependency oldDependency, Dependency newDependency) {
    this.oldDependency = oldDependency;
    this.newDependency = newDependency;
  }

  public Dependency getOldDependency() {
    return oldDependency;
  }

  public Dependency getNewDependency() {
    return newDependency;
  }
}
