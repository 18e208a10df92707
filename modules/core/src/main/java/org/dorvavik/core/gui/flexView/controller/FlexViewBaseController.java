/*
 * Requires every FlexView controller to provide data setup and component creation.
 */
package org.dorvavik.core.gui.flexView.controller;

abstract class FlexViewBaseController {

    abstract void init();

    abstract void initComponent();
}
