package org.dorvavik.protocol.canfreestyle.transmitsequence;

import java.util.ArrayList;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.mappingobjects.AbstractTransmitSequence;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.DSTagNames;
import org.dorvavik.datastorage.objects.communication.DSFreestyleTransmitSequence;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.primitiv.DSUIntProperty;
import org.dorvavik.protocol.canfreestyle.handler.impl.CANFreestyleHandlerImpl;

/**
 * This class extends the abstract transmitsequence and adds CANFreestyle specific loading and saving of the transmitsequence.
 *
 */
public final class CANFreestyleTransmitSequence extends AbstractTransmitSequence {

	/**
	 * Key of the period property under its older name. load() reads it to carry the value over to
	 * the current period property.
	 */
	public static String PERIOD_TRANSMIT_SEQUENCE_OLD = "Period(0 means no repetition)";

	/**
	 * Creates a new instance of CANFreestyleTransmitSequence
	 *
	 * @param project The owning project
	 * @param transmitSequenceName The name of the transmit sequence
	 */
	public CANFreestyleTransmitSequence(DmProjekt project, String transmitSequenceName) {
		// The name is set and loading cleared before the first save. The new sequence is then
		// marked as New.
		super(project, CANFreestyleHandlerImpl.getDefault().getTransmitSequenceTemplate());
		this.setPropertyValueWrapper("Name", transmitSequenceName);
		this.setLoading(false);
		this.save();
		this.setModified(BaseObject.ModifiedType.New);
	}

	/**
	 * The constructor used for object deserialization
	 *
	 */
	public CANFreestyleTransmitSequence(DmProjekt dmProjekt, DSFreestyleTransmitSequence dsTransmitSequence) {
		super(dmProjekt, CANFreestyleHandlerImpl.getDefault().getTransmitSequenceTemplate(), dsTransmitSequence);
		this.setLoading(false);
	}

	/**
	 * The copy constructor
	 *
	 * @param other The original object
	 */
	public CANFreestyleTransmitSequence(CANFreestyleTransmitSequence other) {
		super(other);
		this.setLoading(false);
	}

	/**
	 * Clones this object.
	 *
	 * @return a deep copy of this object
	 */
	@Override
	public Object clone() {
		return new CANFreestyleTransmitSequence(this);
	}

	/**
	 * Loads this AbstractTransmitSequence
	 *
	 */
	@Override
	public boolean load() {
		// A period stored under the old key is copied over only when it is an unsigned-int
		// property. Any other type is ignored.
		boolean loadOK = super.load();
		final DSFreestyleTransmitSequence dsTransmitSeq = (DSFreestyleTransmitSequence) dsAbstractObject;
		final DSPropertyBase dsProperty = dsTransmitSeq.getDSProperty(PERIOD_TRANSMIT_SEQUENCE_OLD);
		if (dsProperty != null) {
			if (dsProperty instanceof DSUIntProperty) {
				DSUIntProperty dsPeriodProperty = (DSUIntProperty) dsProperty;
				this.setPropertyValueWrapper(DSTagNames.PERIOD_TRANSMIT_SEQUENCE, dsPeriodProperty.getUIntValue());
			}
		}

		// The sequence is registered under its ID, and the stored mapping IDs are then appended in
		// their stored order.
		project.getIdHandler().addObjectToID(this.getID(), this);
		for (Integer mappingID : dsTransmitSeq.getMappingObjects()) {
			this.transmitSequenceList.add(mappingID);
		}
		return loadOK;
	}

	@Override
	public DSFreestyleTransmitSequence save() {
		DSFreestyleTransmitSequence dsTransmitSequence = (DSFreestyleTransmitSequence) super.save();

		dsTransmitSequence.setId(null);    //set id to null. So that before store a new id will be assigned.
		ArrayList<Integer> dsMappingList = dsTransmitSequence.getMappingObjects();
		// The stored list is rebuilt from scratch, so it mirrors transmitSequenceList exactly, in
		// the same order.
		dsMappingList.clear();
		for (Integer mappingID : this.transmitSequenceList) {
			dsMappingList.add(mappingID);
		}

		return dsTransmitSequence;
	}
}
