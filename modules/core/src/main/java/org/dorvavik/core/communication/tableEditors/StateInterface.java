package org.dorvavik.core.communication.tableEditors;

/**
 * Table Renderers must implement this interface to allow setting of State for the
 * renderers.
 */
public interface StateInterface
{

    /**
     * Set State for the component either to be enabled or disabled.
     *
     * @param state true to enable the component, false to disable the component.
     */
    void setState(boolean state);
}
