package org.dorvavik.core.project.editor;

/**
 * Combo box editor used for float properties.
 */
public class FloatComboBoxEditor extends ComboBoxEditor {
}
