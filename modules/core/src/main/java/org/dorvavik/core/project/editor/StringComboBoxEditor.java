/*
 * Combo-box property editor that paints its own value as greyed text while the bound
 * DmPropertyBase reports its state as false.
 */
package org.dorvavik.core.project.editor;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;

import org.openide.explorer.propertysheet.PropertyEnv;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;

public class StringComboBoxEditor
	extends ComboBoxEditor
{
	private DmPropertyBase varProperty;

	/**
	 * Custom painting applies only after attachEnv has found a property and that property's state
	 * is false.
	 */
	@Override
	public boolean isPaintable()
	{
		if (varProperty != null)
		{
			return !this.varProperty.getState();
		}

		return false;
	}
	@Override
	public void paintValue(Graphics gfx, Rectangle box)
	{

		String value = getAsText();
		if (null == value)
		{
			value = "Value not set";
		}
		// A disabled label gives the greyed look. It is drawn 10 pixels below the top of the box,
		// and the superclass then paints over the same area.
		JLabel lable = new JLabel(" " + value);
		lable.setBounds(box.x, box.y + 10, box.width, box.height);
		lable.setEnabled(false);
		lable.paint(gfx);
		super.paintValue(gfx, box);
	}

	@Override
	public void setState(boolean state)
	{

		super.setState(state);
	}

	@Override
	public void attachEnv(PropertyEnv env)
	{

		super.attachEnv(env);
		// The property is either the descriptor itself or its "DmPropertyBase" attribute; an
		// attribute of any other type makes the cast throw.
		if (env.getFeatureDescriptor() instanceof
			DmPropertyBase)
		{
			this.varProperty = (DmPropertyBase)env.getFeatureDescriptor();
		}
		else
		{
			this.varProperty = (DmPropertyBase)
							   env.getFeatureDescriptor().getValue("DmPropertyBase");
		}
	}

}
