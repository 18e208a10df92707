package org.dorvavik.core.communication.variables.listener;

/**
 * The VariableChangeListener interface must be implemented by any class (e.g.
 * UI-components) in order to receive an event if a variable has been changed.
 *
 */
public interface VariableChangeListener {

    /**
     * This method will be called if the variables have been changed.
     * Important: registration and deregistration of the listener must be
     * done manually!
     */
    void variablesUpdated();
}
