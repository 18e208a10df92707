package org.dorvavik.core.panel.opuspaneltemplate;

import org.dorvavik.core.project.types.BoundsType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.object.DSSoftkeyObject;

/**
 * This class provides a container for the data model unit of the ISO soft key object 
 * (pool unit). It's used to access properties of the data structure.
 */
public class DmSoftkeyObjectInfo extends DmKeyObjectInfo {

	/** The bounds of the soft key. */
	private BoundsType skBounds = null; 
	
	/**
	 * Allocation of soft key data storage object as initialization step.
	 * @param dsSKObject - Soft key data storage object.
	 * */
	public DmSoftkeyObjectInfo(final DSSoftkeyObject dsSKObject) {
		super(dsSKObject);
	}
	
	/**
	 * Get the bounds of the soft key.
	 * @return the skBounds
	 */
	public BoundsType getSkBounds() {
		return skBounds;
	}


	/**
	 * Set the new bounds for the soft key.
	 * @param skBounds the skBounds to set
	 */
	public void setSkBounds(final BoundsType skBounds) {
		this.skBounds = skBounds;
	}

	@Override
	public boolean load() {
		// Bounds are read only after the base load succeeds. From then on, the result comes from
		// the bounds load alone.
		final boolean loadOK = super.load();
		if(loadOK) {
			// The cast holds only while dsKeyObject is still the DSSoftkeyObject given to the
			// constructor.
			final DSSoftkeyObject dsSKObject = ((DSSoftkeyObject)dsKeyObject); 
			this.skBounds = new BoundsType(dsSKObject.getSkFrameBounds());
			return this.skBounds.load();
		}
		return loadOK;
	}

	@Override
	public DSBase save() {
		return super.save();
	}
}
