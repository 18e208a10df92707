package org.dorvavik.core.object.complexObject.virtualkeyboard.handler.api;

import java.io.InputStream;

import org.dorvavik.core.object.complexObject.virtualkeyboard.layout.functional.data.FunctionalLayout;
import org.dorvavik.core.object.complexObject.virtualkeyboard.layout.physical.data.PhysicalLayout;
import org.dorvavik.utilities.DorvavikConstants;

/**<code> IVirtualKeyboardHandler</code> gives the infomation about Physical Layout, Functional Layout and Script data for a <code>Button</code>
 * 
 *
 */
public interface IVirtualKeyboardHandler {

    /** To get <code> PhysicalLayout</code> that matches the passed parameters
     * @param physicalLayoutName Name of the physical Layout.
     *
     * @return <code> PhysicalLayout</code>.
     */
    public PhysicalLayout getPhysicalLayout(String physicalLayoutName);

    /**Gets all <code> PhysicalLayout</code> 's present currently.
     *
     * @return A <code>Array</code>
     * of <code> PhysicalLayout</code> objects.
     */
    public PhysicalLayout[] getAllPhysicalLayouts();

    /**To get <code> FunctionalLayout</code> that matches the passed parameters
     * @param functionalLayoutName Name of the functional Layout.
     *
     * @return <code> FunctionalLayout</code>.
     */
    public FunctionalLayout getFunctionalLayout(String functionalLayoutName);

    /**
     * To get <code> FunctionalLayout</code> by passing the language code and type(String).
     * @param languageCode LanguageCode of functional layout.
     * @param dataType  dataType of functional layout.
     * @return <code>FunctionalLayout</code>.
     */
    public FunctionalLayout getFunctionalLayoutByLanguageCode(String languageCode, String dataType);

    /**Gets all <code> FunctionalLayout</code> 's present currently.
     *
     * @return A <code>Array</code>
     * of <code> FunctionalLayout</code> objects.
     */
    public FunctionalLayout[] getAllFunctionalLayouts();

    /** To get inputstream for a javascript file that is associated with a type of key.
     *
     * @param buttonType Type of button(Numeric, ToggleSign, Character, Delete, Helper).
     *
     * @return Inputstream of the buttonType(script).
     */
    public InputStream getJavaScriptInputStream(DorvavikConstants.BUTTON_TYPE buttonType);

    /**
     *To get <code>FunctionalLayout</code> for Numeric virtual keyboard.
     *
     * @param languageCode LanguageCode of functional layout.
     * @return <code>FunctionalLayout</code> object.
     */
    public FunctionalLayout getNumericFunctionalLayout(String languageCode);

}
