/*
 * Holds an event's parameters as three typed properties, a period count, a sound pattern and an
 * audio output, mapped with EclipseLink MOXy. Each setter takes its value from either a Parameter
 * or a Property element whose Type attribute names the kind, so both element spellings fill the
 * same field. Fields start null and stay null when the XML has no matching element.
 */
package org.dorvavik.datastorage.objects.events;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.eclipse.persistence.oxm.annotations.XmlPaths;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.DSAudioOutputProperty;
import org.dorvavik.datastorage.properties.complex.DSSoundPatternProperty;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;

public class DSEventParameter extends DSBase {
	private DSIntProperty periods;
	private DSSoundPatternProperty soundPattern;
	private DSAudioOutputProperty audioOutput;

	public DSEventParameter() {
		// Sharing reInit means a new instance and a reset one start in the same all-null state.
		reInit();
	}

	/**
	 * Sets every field back to null, which drops values bound by an earlier load.
	 */
	public void reInit(){
		periods = null;
		soundPattern = null;
		audioOutput = null;
	}

	public DSIntProperty getPeriods() {
		return periods;
	}
	public DSSoundPatternProperty getSoundPattern() {
		return soundPattern;
	}
	public DSAudioOutputProperty getAudioOutput() {
		return audioOutput;
	}
	
	
	/**
	 * The predicate matches only elements whose Type attribute equals int, for example a Parameter
	 * element with Type set to int; the second path accepts the same data under a Property
	 * element.
	 */
	@XmlPaths({
        @XmlPath("Parameter[@Type='int']"),
        @XmlPath("Property[@Type='int']")
    })
    @XmlElements({
    	@XmlElement(name = "Parameter[@Type='int']", type=DSIntProperty.class),
    	@XmlElement(name = "Property[@Type='int']", type=DSIntProperty.class)
    })
	public void setPeriods(DSIntProperty periods) {
		this.periods = periods;
	}
	/**
	 * Same two-spelling match as setPeriods, keyed on Type equal to SoundPattern.
	 */
	@XmlPaths({
        @XmlPath("Parameter[@Type='SoundPattern']"),
        @XmlPath("Property[@Type='SoundPattern']")
    })
    @XmlElements({
    	@XmlElement(name = "Parameter[@Type='SoundPattern']", type=DSSoundPatternProperty.class),
    	@XmlElement(name = "Property[@Type='SoundPattern']", type = DSSoundPatternProperty.class)
    })
	public void setSoundPattern(DSSoundPatternProperty SoundPattern) {
		this.soundPattern = SoundPattern;
	}
	/**
	 * Same two-spelling match, keyed on Type equal to AudioOutput.
	 */
	@XmlPaths({
        @XmlPath("Parameter[@Type='AudioOutput']"),
        @XmlPath("Property[@Type='AudioOutput']")
    })
	@XmlElements({
	   	@XmlElement(name = "Parameter[@Type='AudioOutput']", type=DSAudioOutputProperty.class),
	   	@XmlElement(name = "Property[@Type='AudioOutput']", type = DSAudioOutputProperty.class)
	   })
	public void setAudioOutput(DSAudioOutputProperty audioOutput) {
		this.audioOutput = audioOutput;
	}
}
