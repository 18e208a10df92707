/*
 * Stores a media-file value inside a DSMediaFilesProperty. load() wraps the stored media file in a
 * MediaFileType and keeps it only if that wrapper loads, while save() writes the wrapper's own
 * saved DS value back into the property. A null value clears the stored value, and a DS property
 * of the wrong type is replaced by a new empty one.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.editor.MediaFileType;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;
import org.dorvavik.datastorage.properties.complex.mediaplayer.DSMediaFilesProperty;

public class DmMediaFileListProperty extends DmPropertyBase
{

	public DmMediaFileListProperty(final ObjectPropertyInterface newParent, final DmPropertyBase other, final boolean save)
	{
		super(newParent, other, save);
	}

	public DmMediaFileListProperty(	final DmPropertyDetails propDetails, final ObjectPropertyInterface parent,
									final DmProjekt project)
	{
		// No DS property is supplied here; the fourth constructor hands one straight to the base
		// class.
		super(propDetails, parent, project);
	}

	public DmMediaFileListProperty(	final DmPropertyDetails propDetails, final ObjectPropertyInterface parent,
									final DmProjekt project, final DSPropertyBase dsProperty)
	{
		super(propDetails, parent, project, dsProperty);
	}

	@Override
	public DmPropertyBase clone(final ObjectPropertyInterface newParent, final boolean save)
	{
		return new DmMediaFileListProperty(newParent, this, save);
	}

	@Override
	public DSPropertyBase createDSObject()
	{
		// The DS name is this fixed text, not the name from the property details.
		return new DSMediaFilesProperty("Playlist Media Files");
	}

	@Override
	protected Object load(final DSPropertyBase dsBase)
	{
		MediaFileType specificDataType = null;
		boolean loadOK = false;
		// The DS property must be a DSMediaFilesProperty or the cast throws. A failed load leaves
		// a null value and logs an error, but sets no warning type.
		final DSMediaFilesProperty dsValueProperty = (DSMediaFilesProperty) dsBase;
		specificDataType = new MediaFileType(dsValueProperty.getMediaFile());
		loadOK = specificDataType.load();

		if (!loadOK)
		{
			printLoadError(this.getClass().getName());

			specificDataType = null;
		}
		return specificDataType;
	}

	@Override
	protected DSBase save(DSPropertyBase dsBase, final Object value)
	{
		// If there is no DS property yet, a new one is created, so this method never returns null.
		if (dsBase == null)
		{
			dsBase = createDSObject();
		}
		if (value != null)
		{
			// A non-null value of any other type leaves the DS property as it was.
			if (value instanceof MediaFileType)
			{
				final MediaFileType valueType = (MediaFileType) value;
				final DSMediaFilesProperty dsProp = (DSMediaFilesProperty) dsBase;
				dsProp.setValueObject((DSPropertyValue) valueType.save());
			}
		} else
		{
			dsBase.setValue(null);
		}

		return dsBase;
	}

	@Override
	public boolean setDsProperty(final DSPropertyBase propertyToLoad)
	{
		boolean setOK = false;
		// Any other DS type is logged and replaced by a new empty DSMediaFilesProperty, and the
		// method returns false.
		if (propertyToLoad instanceof DSMediaFilesProperty)
		{
			this.dsProperty = propertyToLoad;
			setOK = true;
		} else
		{
			this.dsProperty = createDSObject();
			System.err.println("DmMediaFileListProperty::setDSProperty()  ERROR => Could not set DSClass: "
					+ propertyToLoad.getName() + " Type: " + propertyToLoad.getType());
		}
		return setOK;
	}

}
