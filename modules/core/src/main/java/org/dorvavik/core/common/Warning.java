/*
 * Read and write access to an object's warning type and display message, implemented by
 * BaseObject.
 */
package org.dorvavik.core.common;

public interface Warning {

    public String getWarningDisplayMessage();

    public BaseObject.WarningType getWarningType();

    public void setWarningType(BaseObject.WarningType warningType);

    public void setWarningDisplayMessage(String warningMsg);

}
