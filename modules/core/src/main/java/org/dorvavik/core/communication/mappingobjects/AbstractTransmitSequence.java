/*
 * Models a transmit sequence: an ordered, duplicate-permitting list of integer mapping IDs
 * attached to a communication object whose "Sequence ID", "Name" and "Transmit To" properties are
 * read and written through property wrappers. The project-based constructors start with an empty
 * list and register the object as a vetoable listener on its Name property, while the copy
 * constructor copies the other sequence's list. propertyChange first re-fires each event and then,
 * for "Transmit To", resolves owner IDs through the project's communication manager to notify the
 * owners involved. checkIsModified extends the superclass check by comparing the ID list with the
 * datastore's list position by position.
 */
package org.dorvavik.core.communication.mappingobjects;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.communication.protocols.ProtocolObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.objects.communication.DSFreestyleTransmitSequence;

public abstract class AbstractTransmitSequence extends AbstractCommunicationObject implements ProtocolObject, Comparable<AbstractTransmitSequence> {

	public static final String TRANSMIT_TO = "Transmit To";

	protected ArrayList<Integer> transmitSequenceList;


	public AbstractTransmitSequence(DmProjekt parentProject, DmPropertyTemplate template) {
		super(parentProject, template);
		this.transmitSequenceList = new ArrayList<>();
		// Goes through the override below, which attaches the listener only to the "Name"
		// property. That property must already exist when the super constructor returns, or this
		// call throws a NullPointerException.
		this.addVetoableChangeListener(this);
	}

	public AbstractTransmitSequence(DmProjekt parentProject,
			DmPropertyTemplate template, DSAbstractCommunicationObject dsObject) {
		super(parentProject, template, dsObject);
		this.transmitSequenceList = new ArrayList<>();
		this.addVetoableChangeListener(this);
	}

	public AbstractTransmitSequence(AbstractTransmitSequence other) {
		super(other);
		// Builds a separate list, so addID and removeID on the copy leave the source sequence's
		// IDs unchanged.
		this.transmitSequenceList = new ArrayList<>(other.transmitSequenceList);
		setLoading(false);
	}

	@Override
	protected void generateUniqueID() {
		this.project.getIdHandler().getAndSetUniqueID(this);
	}

	/**
	 * returns the sequence ID
	 * @return
	 */
	@Override
	public int getID() {
		// Unboxes the property value, so a null "Sequence ID" throws. getSeqNo reads the same
		// property.
		return (Integer) getPropertyValueWrapper("Sequence ID");
	}

	/**
	 * sets the sequence ID
	 * @param id
	 */
	@Override
	public void setID(final int id) {
		setPropertyValueWrapper("Sequence ID", Integer.valueOf(id));
	}


	public List<Integer> getAllTransmitSequenceMappings() {
		// Returns the live list, not a copy, so a caller's edits change this sequence and what
		// checkIsModified compares.
		return transmitSequenceList;
	}


	/**
	 * Replaces the mapping IDs of this sequence.
	 * @param newMappingIDList
	 */
	public void updateTransmitSequenceMapping(final List<Integer> newMappingIDList) {
		// Clears the list before filling it. If the caller passes the list from
		// getAllTransmitSequenceMappings, the clear empties that same list first and the sequence
		// ends up empty.
		this.transmitSequenceList.clear();
		this.transmitSequenceList.addAll(newMappingIDList);
	}


	public boolean addID(final int id) {
		return transmitSequenceList.add(Integer.valueOf(id));
	}

	public boolean removeID(final int id) {
		// Boxing selects remove(Object), which removes the first matching value instead of an
		// index. For example, [5, 2] with removeID(2) becomes [5].
		return transmitSequenceList.remove(Integer.valueOf(id));
	}

	public boolean containsID(final int id) {
		return transmitSequenceList.contains(id);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The event is re-fired to this object's own listeners before any owner handling, and only
		// when the support object has been created.
		if (this.propChangeSupport != null)
			this.propChangeSupport.firePropertyChange(evt);
		switch (evt.getPropertyName()) {
			case AbstractTransmitSequence.TRANSMIT_TO:
				// Old and new values must both be non-null Integer owner IDs, or the unboxing
				// throws. Both owners are told their children changed, so each one refreshes; a new
				// sequence has no old owner (-1), so only the new one is told.
				int newOwnerID = (Integer) evt.getNewValue();
				ICommunicationHandler comm = this.project.getCommManager();
				// An owner is found in two steps: the ID is turned into a name, and the name into
				// an Owner.
				String newownerName = comm.getOwnerName(newOwnerID);
				Owner newOwner = comm.getOwner(newownerName);
				newOwner.fireChildrenChanged();

				int oldOwnerID = (Integer) evt.getOldValue();
				String oldownerName = comm.getOwnerName(oldOwnerID);
				Owner oldOwner = comm.getOwner(oldownerName);
				if (oldOwner != null) {
					oldOwner.fireChildrenChanged();
				}
				break;
			case "Name":
				break;
			default:
				break;
		}
	}

	@Override
	public String toString() {
		// Throws if the "Name" property holds null.
		return getPropertyValueWrapper("Name").toString();
	}

	@Override
	public Protocol getProtocol() {
		ICommunicationHandler comm = this.project.getCommManager();
		// Every sequence reports the protocol registered under "CANFreestyle", whatever its
		// mappings are.
		return comm.getProtocol("CANFreestyle");
	}

	public int getOwnerID() {
		return (Integer) getPropertyValueWrapper(AbstractTransmitSequence.TRANSMIT_TO);
	}

	public int getSeqNo() {
		return (Integer) getPropertyValueWrapper("Sequence ID");
	}

	@Override
	public void setName(String newName) {
		DmPropertyBase nameProperty = getDmProperty("Name");
		// If the object has no "Name" property, the new name is dropped without error.
		if (nameProperty != null) {
			nameProperty.setValue(newName);
		}
	}

	@Override
	public void addVetoableChangeListener(VetoableChangeListener vcl) {
		DmPropertyBase transmitSeqNameProperty = this.getDmProperty("Name");
		transmitSeqNameProperty.addVetoableChangeListener(vcl);
	}

	@Override
	protected DSAbstractCommunicationObject createDSObject() {
		return new DSFreestyleTransmitSequence();
	}

	@Override
	public int compareTo(AbstractTransmitSequence tsObj) {
		// Ignores case, so "Seq" and "SEQ" compare as 0 and keep their relative order in a stable
		// sort.
		return String.CASE_INSENSITIVE_ORDER.compare(this.getName(), tsObj.getName());
	}
	
	@Override
	public boolean checkIsModified() {
		boolean isModified = super.checkIsModified();
		if (!isModified) {
			// The cast assumes the datastore object is a DSFreestyleTransmitSequence, which is
			// what createDSObject supplies.
			ArrayList<Integer> dsTransmitSeqList = ((DSFreestyleTransmitSequence) this.dsAbstractObject).getMappingObjects();
			isModified = this.transmitSequenceList.size() != dsTransmitSeqList.size();
			if (!isModified) {
				for (int i = 0; i < this.transmitSequenceList.size(); i++) {
					// Order counts. [1, 2] against a stored [2, 1] is reported as modified at
					// index 0.
					if (!Objects.equals(this.transmitSequenceList.get(i), dsTransmitSeqList.get(i))) {
						isModified = true;
						break;
					}
				}
			}
		}
		// The result is stored on the object as well as returned, even when only the ID list
		// differs.
		setModified(isModified);
		return isModified;
	}

}
