package org.dorvavik.core.project.types;

import java.awt.Color;
import java.awt.Font;
import java.util.Objects;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPrimitivProperty;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.IBaseObject;
import org.dorvavik.core.project.projekt.IDHandler;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.project.DSFontAttribute;

public class DmFontAttributeObject extends BaseObject implements AbstractPropertyType, IBaseObject {

	/** Property Name **/
	public static final String FONT_TYPE = "FontAttribute";

	/** Property Name **/
	public static final String FONT_ATTR_PROPERTY_NAME = "Font Attribute";

	/** Name of the font attribute **/
	private String fontAttrName;

	/** Size of the font **/
	private int fontSize;

	/** Style of the font (bold, italic, ...) **/
	private String fontStyle;

	/** Font color **/
	private Color fontColor;

	/** Flag to determine if a font attribute was defined by the user **/
	private boolean userDefined;

	/** ID of this UI Object */
	private int ID;

	/** Datastorage object for Font Attributes **/
	private DSFontAttribute dsFontAttribute;

	/**
	 * Constructor for a font attribute object. Each font attribute has an unique name, an ID, a color and a font style,
	 * i.e bold, italic etc.
	 * 
	 * @param fontattrname
	 *          Name of the font attribute.
	 * @param fontStyle
	 *          Style of the font.
	 * @param fontSize
	 *          Size of the font
	 * @param fontColor
	 *          Font color
	 * @param userDefined
	 *          Flag to determine if the font attribute was defined by the user.
	 * @param idHandler
	 *          reference to the idHandler, to get a unique ID.
	 */
	public DmFontAttributeObject(String fontattrname, String fontStyle, int fontSize, Color fontColor, IDHandler idHandler, boolean userDefined) {

		super(ModifiedType.New);

		this.fontAttrName = fontattrname;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.fontColor = fontColor;
		// Registers this object with idHandler to obtain its ID.
		this.ID = idHandler.getAndSetUniqueID(this);
		this.userDefined = userDefined;
		// This must exist before save() below, which writes all fields into it.
		this.dsFontAttribute = new DSFontAttribute();

		// save() also resets the modified state, so a new attribute starts unmodified despite
		// ModifiedType.New above.
		save();
	}

	/**
	 * Constructor which takes the font attribute datastore object to load from, or creates an empty one.
	 * 
	 * @param dsFontAttribute
	 */
	public DmFontAttributeObject(DSFontAttribute dsFontAttribute) {

		if (dsFontAttribute == null) {
			this.dsFontAttribute = new DSFontAttribute();
		} else {
			// The fields stay empty until load() is called.
			this.dsFontAttribute = dsFontAttribute;
		}
	}

	/**
	 * Copy Constructor, mainly needed for the clone()
	 */
	public DmFontAttributeObject(DmFontAttributeObject other) {

		this.ID = other.ID;
		this.fontAttrName = other.fontAttrName;
		this.fontSize = other.fontSize;
		this.fontStyle = other.fontStyle;
		this.fontColor = other.fontColor;
		this.userDefined = other.userDefined;
		// The datastore object is shared, not copied, so save() on either object writes into the
		// same one. The ID is copied too.
		this.dsFontAttribute = other.dsFontAttribute;
	}

	
	@Override
	public String getName() {
		return fontAttrName;
	}

	@Override
	public int getTypeID() {
		return 510;
	}

	@Override
	public int getID() {
		return ID;
	}

	@Override
	public void setID(int uniqueID) {
		this.ID = uniqueID;
	}

	/**
	 * @return The current font with predefined properties.
	 */
	public Font getFont() {
		// Uses the attribute name as the font family and always Font.BOLD. fontStyle and fontColor
		// are not applied.
		return new Font(getFontAttrName(), Font.BOLD, getFontSize());
	}

	@Override
	public DmFontAttributeObject clone() {
		return new DmFontAttributeObject(this);
	}

	/**
	 * @return The style of the font, i.e font is bold, italic etc.
	 */
	public String getFontStyle() {
		return fontStyle;
	}

	/**
	 * @return true if the font attribute was defined by the user
	 */
	public boolean isUserDefined() {
		return userDefined;
	}

	public String getFontAttrName() {
		return fontAttrName;
	}

	public Color getFontColor() {
		return fontColor;
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getFontAttrID() {
		return ID;
	}

	public void setFontColor(Color currentColor) {
		this.fontColor = currentColor;
	}

	public void setFontAttrName(String name) {
		this.fontAttrName = name;
	}

	public void setIsUserDefined(boolean setDeleted) {
		this.userDefined = setDeleted;
	}

	public void setFontAttrID(int newID) {
		this.ID = newID;
	}

	public void setFontSize(int newFontSize) {
		this.fontSize = newFontSize;
	}

	public void setFontStyle(String newFontStyle) {
		this.fontStyle = newFontStyle;
	}

	@Override
	public String toString() {
		return fontAttrName + " [ID: " + ID + "]";
	}

	@Override
	public boolean load() {

		if (dsFontAttribute != null) {
			// The ID comes from the stored object and replaces any ID set earlier.
			this.ID = dsFontAttribute.getId();
			this.fontAttrName = dsFontAttribute.getName();
			this.fontSize = dsFontAttribute.getFontSize();
			this.fontStyle = dsFontAttribute.getStyle();
			this.fontColor = (Color) DmPropertyBase.getPrimitiveValue(dsFontAttribute.getColor(), "Color");
			this.userDefined = dsFontAttribute.getUserDefined();
		}

		// Returns true even when there is no datastore object.
		return true;
	}

	@Override
	public boolean checkIsModified() {
		// A new object always counts as modified. Otherwise ID, name, size and color are compared
		// with the stored values, as are style and userDefined.
		boolean isModified = isNew();

		if (!isModified) {
			isModified = this.ID != dsFontAttribute.getId() || !this.fontAttrName.equals(dsFontAttribute.getName()) || this.fontSize != dsFontAttribute.getFontSize() || !this.fontColor.equals(DmPropertyBase.getPrimitiveValue(dsFontAttribute.getColor(), "Color"))
					|| !Objects.equals(this.fontStyle, dsFontAttribute.getStyle()) || this.userDefined != dsFontAttribute.getUserDefined();
		}

		setModified(isModified);

		return isModified;
	}

	@Override
	public DSBase save() {
		if (dsFontAttribute != null) {
			dsFontAttribute.setId(this.ID);
			dsFontAttribute.setName(this.fontAttrName);
			dsFontAttribute.setUserDefined(this.userDefined);
			dsFontAttribute.setFontSize(this.fontSize);
			dsFontAttribute.setStyle(this.fontStyle);
			dsFontAttribute.setColor(DmPrimitivProperty.getPrimitiveStringValue(this.fontColor, "Color"));
			// After writing, the object counts as unmodified.
			setModified(ModifiedType.None);
		}

		return dsFontAttribute;
	}

	@Override
	public boolean equals(Object fontAttribute) {
		// A null name makes this object unequal to everything, itself included.
		if (fontAttribute != null && fontAttribute instanceof DmFontAttributeObject && this.fontAttrName != null) {
			DmFontAttributeObject fontAttr1 = (DmFontAttributeObject) fontAttribute;
			// The ID is compared too, so two attributes with identical font settings but different
			// IDs are unequal.
			return this.fontAttrName.equals(fontAttr1.getFontAttrName()) && this.fontSize == fontAttr1.fontSize && this.fontStyle.equals(fontAttr1.fontStyle) && this.fontColor.equals(fontAttr1.fontColor) && this.userDefined == fontAttr1.userDefined && this.ID == fontAttr1.ID;
		}
		return false;
	}
}
