package org.dorvavik.core.project.editor;

/*******************************************************************************
 * Combo box editor for hex values.
 *
 ******************************************************************************/
public class HexComboBoxEditor extends ComboBoxEditor
{
}
