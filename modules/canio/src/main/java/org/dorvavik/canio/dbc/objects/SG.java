package org.dorvavik.canio.dbc.objects;

import java.util.ArrayList;

/**
 * DbcObject for the CAN signals
 *
 * Signals have additional attributes like the multiplexer values and signals that represent other signals with several bytes.
 */
public final class SG extends SSG implements Comparable<SG> {

	/**
	 * signal is the multiplexer of a BO
	 */
	private boolean isMultiplexerSignal;

	/**
	 * Sub-signals. Never null after any constructor, since init() and the copy constructor both
	 * create the list.
	 */
	ArrayList<SG> devidedSGs;
	
	/**
	 * group value of the multiplexer id
	 */
	private long muxValue;
	
	
	public static void printWarning(String sgName, String attribute, Object expectedValue, Object newValue){
		DBCNetwork.printWarning("SG [" + sgName + "]", attribute, expectedValue, newValue);
	}
	
	public SG() {
		init();
	}

	/**
	 * constructor for a signal
	 */
	public SG(String name, int length, String dataType, float min, float max,
			int endianess, int startBit, float scale, float offset,
			String unit) {
		super(name, length, dataType, min, max, endianess, startBit, scale, offset, unit);
		init();
	}

	/**
	 * constructor for a signal
	 * multiplextor indicates if the signal is multiplexer or not
	 */
	public SG(String name, int length, String dataType, float min, float max,
			int endianess, int startBit, float scale, float offset,
				String unit, boolean multiplextor) {
		// this(...) runs init(), which resets isMultiplexerSignal and muxValue. Those fields must
		// be set after it.
		this(name, length, dataType, min, max, endianess, startBit, scale, offset, unit);
		this.isMultiplexerSignal = multiplextor;
	}

	/**
	 * constructor for a multiplexed signal
	 * muxValue indicates the multiplextor value
	 */
	public SG(String name, int length, String dataType, float min, float max,
			int endianess, int startBit, float scale, float offset, String unit,
			int muxValue) {
		this(name, length, dataType, min, max, endianess, startBit, scale, offset, unit);
		this.muxValue = muxValue;
	}

	/**
	 * Copies the list but not its elements, so both SGs share the same sub-signal instances.
	 */
	public SG(SG other) {
		super(other);
		this.isMultiplexerSignal = other.isMultiplexerSignal;
		this.muxValue = other.muxValue;
		
		this.devidedSGs = new ArrayList<SG>(other.devidedSGs);
	}

	/**
	 * return true if the signal is divided in several parts
	 */
	public boolean isDevidedSignal() {
		return !devidedSGs.isEmpty();
	}

	/**
	 * get the subsignals
	 * if the signal is merged from several byte data
	 */
	public ArrayList<SG> getDevidedSGs() {
		// Returns the live list; changes to it affect this signal.
		return devidedSGs;
	}

	/**
	 * set the subsignals
	 * if the signal is merged from several byte data
	 */
	public void setDevidedSGs(ArrayList<SG> devidedSGs) {
		this.devidedSGs = devidedSGs;
	}

	/**
	 * add a subsignal
	 */
	public void addDevidedSG(SG devidedSG) {
		this.devidedSGs.add(devidedSG);
	}

	/**
	 * clear the list with the subsignals
	 */
	public void clearDevidedSGs() {
		this.devidedSGs.clear();
	}
	

	/**
	 * get true, if the signal is the multiplexer of a BO
	 */
	public boolean isMultiplexerSignal() {
		return isMultiplexerSignal;
	}

	/**
	 * set true, if the signal is the multiplexer of a BO
	 */
	public void setMultiplexerSignal(boolean multiplextor) {
		this.isMultiplexerSignal = multiplextor;
	}

	/**
	 * if the signal is multiplexed with other signals
	 * the muxValue indicates the group id
	 */
	public long getMuxValue() {
		return muxValue;
	}

	/**
	 * set the group of the signal
	 */
	public void setMuxValue(long group) {
		this.muxValue = group;
	}

	@Override
	public String toString() {
		return getName() + " Len: " + getLength() + " Bit_Pos: " + getStart_bit();
	}

	@Override
	public int compareTo(SG other) {
		// Unsigned comparison: a start bit of -1 counts as 4294967295 and sorts after 63. Signals
		// with the same start bit compare as 0 even if equals reports them different.
		return Integer.compareUnsigned(getStart_bit(), other.getStart_bit());
	}

	@Override
	public boolean equals(Object obj) {
		boolean equals = true;
		
		if(obj instanceof SG){
			SG other = (SG) obj;
			// super.equals logs differences in the inherited fields. Sub-signals are not compared.
			equals = super.equals(obj);
			if (!(isMultiplexerSignal == other.isMultiplexerSignal)) {equals = false; printWarning(getName(), "multiplexer", isMultiplexerSignal, other.isMultiplexerSignal);}
			if (!(muxValue == other.muxValue)) {equals = false; printWarning(getName(), "muxGroup", muxValue, other.muxValue);}
		}else{
			equals = false;
		}
		
		return equals;
	}
	
	public boolean sameSignal(SG signal){
		return super.sameSignal(signal);
	}

	private void init() {
		this.isMultiplexerSignal = false;
		// Stays -1 until a constructor or setMuxValue gives a mux value.
		this.muxValue = -1;
		this.devidedSGs = new ArrayList<SG>();
	}
}
