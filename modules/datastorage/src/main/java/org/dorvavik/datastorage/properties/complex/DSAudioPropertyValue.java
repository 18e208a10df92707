/*
 * Audio playback settings: an audio file plus repetition count, gap between playbacks, volume and
 * output. MOXy maps each setting to an attribute on its own child element, for example a Volume
 * element with a Value attribute. The no-argument constructor starts with an empty DSAudioFile and
 * zeros, and the copy constructor makes an independent copy.
 */
package org.dorvavik.datastorage.properties.complex;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSAudioPropertyValue extends DSBase implements DSPropertyValue
{

    private DSAudioFile audioFile;
    private int repeatitionValue;
    private int playbackGap;
    private int volumeValue;
    private int outputValue;

    public DSAudioPropertyValue()
    {
        audioFile = new DSAudioFile();
        repeatitionValue = 0;
        playbackGap = 0;
        volumeValue = 0;
        outputValue = 0;
    }

    /**
     * Copies the four ints and deep-copies the audio file through DSAudioFile's copy constructor,
     * so editing the copy's file leaves the original untouched. A null audioFile in other makes
     * that constructor throw NullPointerException.
     */
    public DSAudioPropertyValue(DSAudioPropertyValue other)
    {
        this.repeatitionValue = other.repeatitionValue;
        this.playbackGap = other.playbackGap;
        this.volumeValue = other.volumeValue;
        this.outputValue = other.outputValue;
        this.audioFile = new DSAudioFile(other.audioFile);
    }

    public DSAudioFile getAudioFile()
    {
        return audioFile;
    }

    public int getRepeatitionValue()
    {
        return repeatitionValue;
    }

    public int getPlaybackGap()
    {
        return playbackGap;
    }

    public int getVolumeValue()
    {
        return volumeValue;
    }

    public int getOutputValue()
    {
        return outputValue;
    }

    @XmlPath("AudioFile")
    public void setAudioFile(DSAudioFile audioFile)
    {
        this.audioFile = audioFile;
    }

    /**
     * The path spells the element Repitition for both reading and writing, so changing the
     * spelling changes which element is matched.
     */
    @XmlPath("Repitition/@Count")
    public void setRepeatitionValue(int repeatitionValue)
    {
        this.repeatitionValue = repeatitionValue;
    }

    @XmlPath("Playback/@Gap")
    public void setPlaybackGap(int playbackGap)
    {
        this.playbackGap = playbackGap;
    }

    @XmlPath("Volume/@Value")
    public void setVolumeValue(int volumeValue)
    {
        this.volumeValue = volumeValue;
    }

    @XmlPath("Output/@Value")
    public void setOutputValue(int outputValue)
    {
        this.outputValue = outputValue;
    }
}
