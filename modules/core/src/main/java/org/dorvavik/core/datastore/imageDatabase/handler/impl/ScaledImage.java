/*
 * Value object describing one scaled image: its name, type, source original image name, owner
 * (belongsTo and belongsToName), and target width and height. Equality and hash cover all seven
 * fields, so two instances match only when every field matches. Copies made through newInstance or
 * the copy constructor pass each getter value to the full constructor, so both produce the same
 * result.
 */
package org.dorvavik.core.datastore.imageDatabase.handler.impl;

public class ScaledImage
{
	/**
	 * Static twin of the copy constructor; the argument must not be null, since each of its
	 * getters is called.
	 */
	public static ScaledImage newInstance(final ScaledImage p_PSI_copy)
	{
		return (new ScaledImage(p_PSI_copy.getOriginalImageName(), p_PSI_copy.getScaledImageName(), p_PSI_copy.getScaledImageType(), p_PSI_copy
				.getBelongsTo(), p_PSI_copy.getBelongsToName(), p_PSI_copy.getScaledWidth(), p_PSI_copy.getScaledHeight()));
	}

	private String scaledImageName = "";
	private String originalImageName = "";
	private String scaledImageType = "";
	private String belongsTo = "";
	private String belongsToName = "";
	/**
	 * Width and height stay 0 when the no-argument constructor is used.
	 */
	private int scaledWidth = 0;
	private int scaledHeight = 0;

	public ScaledImage()
	{
		super();
		init();
	}

	public ScaledImage(final String p_originalImageName, final String p_scaledImageName, final String p_scaledImageType, final String p_belongsTo,
			final String p_belongsToName, final int p_width, final int p_height)
	{
		super();

		// Resets every field to empty or zero before the parameters overwrite them, so every field
		// ends up with the passed value, null strings included.
		init();

		originalImageName = p_originalImageName;
		scaledImageName = p_scaledImageName;
		scaledImageType = p_scaledImageType;
		belongsTo = p_belongsTo;
		belongsToName = p_belongsToName;
		scaledWidth = p_width;
		scaledHeight = p_height;
	}

	public ScaledImage(final ScaledImage p_PSI_copy)
	{
		this(p_PSI_copy.getOriginalImageName(), p_PSI_copy.getScaledImageName(), p_PSI_copy.getScaledImageType(), p_PSI_copy.getBelongsTo(),
				p_PSI_copy.getBelongsToName(), p_PSI_copy.getScaledWidth(), p_PSI_copy.getScaledHeight());
	}

	private void init()
	{
		setOriginalImageName("");
		setScaledImageName("");
		setScaledImageType("");
		setBelongsTo("");
		setBelongsToName("");
		setScaledWidth(0);
		setScaledHeight(0);
	}

	/**
	 * Requires exactly the same runtime class, so an instance of a subclass never equals a plain
	 * ScaledImage even when all fields match.
	 */
	@Override
	public boolean equals(final Object ob)
	{
		if (ob == null)
		{
			return false;
		}

		if (ob.getClass() != getClass())
		{
			return false;
		}

		ScaledImage other = (ScaledImage) ob;

		// Each string check calls equals on this object's own field, and the first mismatch
		// returns false without checking the rest.
		if (!originalImageName.equals(other.originalImageName))
		{
			return false;
		}

		if (!scaledImageName.equals(other.scaledImageName))
		{
			return false;
		}

		if (!scaledImageType.equals(other.scaledImageType))
		{
			return false;
		}

		if (!belongsTo.equals(other.belongsTo))
		{
			return false;
		}

		if (!belongsToName.equals(other.belongsToName))
		{
			return false;
		}

		if (getScaledWidth() != other.getScaledWidth())
		{
			return false;
		}

		if (getScaledHeight() != other.getScaledHeight())
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		// Starts at 7 and folds in each field as 37 * hash + fieldHash, with null strings counting
		// as 0. For example, an empty original name gives 37*7+0 = 259, and an empty scaled name
		// then gives 9583. The int arithmetic wraps on overflow, and the result stays consistent
		// with equals because it uses the same seven fields.
		int hash = 7;
		hash = 37 * hash + (getOriginalImageName() != null ? getOriginalImageName().hashCode() : 0);
		hash = 37 * hash + (getScaledImageName() != null ? getScaledImageName().hashCode() : 0);
		hash = 37 * hash + (getScaledImageType() != null ? getScaledImageType().hashCode() : 0);
		hash = 37 * hash + (getBelongsTo() != null ? getBelongsTo().hashCode() : 0);
		hash = 37 * hash + (getBelongsToName() != null ? getBelongsToName().hashCode() : 0);
		hash = 37 * hash + getScaledWidth();
		hash = 37 * hash + getScaledHeight();
		return hash;
	}

	public String getScaledImagePath()
	{
		return ("");
	}

	public String getScaledImageName()
	{
		return scaledImageName;
	}

	public void setScaledImageName(final String scaledImage)
	{
		this.scaledImageName = scaledImage;
	}

	public String getOriginalImageName()
	{
		return originalImageName;
	}

	public void setOriginalImageName(final String originalImage)
	{
		this.originalImageName = originalImage;
	}

	public String getScaledImageType()
	{
		return scaledImageType;
	}

	public void setScaledImageType(final String scaledImageType)
	{
		this.scaledImageType = scaledImageType;
	}

	public String getBelongsTo()
	{
		return belongsTo;
	}

	public void setBelongsTo(final String belongsTo)
	{
		this.belongsTo = belongsTo;
	}

	public String getBelongsToName()
	{
		return belongsToName;
	}

	public void setBelongsToName(final String belongsToName)
	{
		this.belongsToName = belongsToName;
	}

	public int getScaledWidth()
	{
		return scaledWidth;
	}

	public void setScaledWidth(final int scaledWidth)
	{
		this.scaledWidth = scaledWidth;
	}

	public int getScaledHeight()
	{
		return scaledHeight;
	}

	public void setScaledHeight(final int scaledHeight)
	{
		this.scaledHeight = scaledHeight;
	}
}
