/*
 * A combo-box cell editor for table values, built on ListEditor, which gets the type name "String"
 * from this class's constructor.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

/**
 * Table cell editor offering a list of input options in a combo box. The edited value is the
 * value of the chosen option, so an option carrying null yields null. The matching renderer is
 * ComboBoxRenderer.
 */
public class ComboBoxEditor extends ListEditor {

    public ComboBoxEditor() {
        super("String");
    }
}
