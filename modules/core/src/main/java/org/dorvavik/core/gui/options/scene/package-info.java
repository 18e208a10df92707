/**
 * The "Scene" category of the Options dialog; its pages (General, Animations) register under
 * this container.
 */
@OptionsPanelController.ContainerRegistration(id = "Scene",
        categoryName = "#OptionsCategory_Name_Scene",
        iconBase = "org/dorvavik/core/gui/options/scene/scene32.png",
        keywords = "#OptionsCategory_Keywords_Scene",
        keywordsCategory = "Scene")
package org.dorvavik.core.gui.options.scene;

import org.netbeans.spi.options.OptionsPanelController;
