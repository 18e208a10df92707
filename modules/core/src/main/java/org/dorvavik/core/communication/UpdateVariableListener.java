package org.dorvavik.core.communication;

import org.dorvavik.core.communication.variables.Variable;

/**
 * Listener notified when variable value changes
 */
public interface UpdateVariableListener {

    /**
     * 
     * @param index Variable index of the changed variable
     * @param var the changed variable
     */
    public void updateVariable(int index, Variable var);

}
