package org.dorvavik.core.communication.handler.api;

import java.io.File;
import java.util.List;

import javax.swing.JPanel;

import org.dorvavik.core.communication.variables.Variable;

/**
 * Interface for Visual Programming to communicate with other components
 */

public interface IVisualProgrammingHandler {

    /**
     * Returns a Swing component, so this method and the setters below belong on the event dispatch
     * thread.
     */
    JPanel getVPLPanel();

    /**
     * Get current scripts from the VPL GUI
     *
     * @return scripts in String representation
     */
    String getScriptText();

    /**
     * Set the input source of VPL Mapping
     *
     * @param txt String input as Mapping
     */
    void setScriptText(String txt);

    /**
     * Set the input source of VPL Mapping
     *
     * @param file file input as Mapping
     */
    void setScriptFile(File file);

    /**
     * Set tree variables to VPL
     *
     * @param variables list of variables in DmTree
     */
    void setVariables(List<Variable> variables);

}
