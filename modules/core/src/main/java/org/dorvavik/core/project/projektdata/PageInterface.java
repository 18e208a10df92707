package org.dorvavik.core.project.projektdata;

/**
 * This interface gives access to the datamask of a page.
 *
 */
public interface PageInterface {

    /**
     * This method returns the <code>DmDatamask</code> of the page at hand.
     *
     * @return <code>DmDatamask</code> of the page.
     */
    public DmDatamask getDmDataMask();
}
