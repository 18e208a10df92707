/*
 * Holds an editable audio-output setting made of a file name, extension, path, volume, repetition
 * count and playback gap, and mirrors it to a DSAudioPropertyValue used for storage. load copies
 * the stored values into the fields, save writes the fields back into that same stored object and
 * returns it, and checkIsModified compares the two sides and records the result through
 * setModified. Every constructor that takes a storage value creates an empty one when it is given
 * null. Copies made by the copy constructor or clone get their own storage object built from the
 * source's.
 */
package org.dorvavik.core.project.editor;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.types.AbstractPropertyType;
import org.dorvavik.datastorage.properties.complex.DSAudioFile;
import org.dorvavik.datastorage.properties.complex.DSAudioPropertyValue;
import org.dorvavik.utilities.CommonUtils;

public class AudioOutputType extends BaseObject implements AbstractPropertyType {

    /**
     * The DEFAULT_AUDIO_* values feed setDefaultValue, while the other DEFAULT_* values are what
     * the constructors start from; the volume differs between the two sets, 50 versus 0.
     */
    public static final String DEFAULT_AUDIO_FILE_NAME = "event.wav";
    public static final int DEFAULT_AUDIO_VOLUME = 50;
    public static final int DEFAULT_AUDIO_REPETITION = 0;
    public static final int DEFAULT_AUDIO_REPLAY_DELAY = 0;
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_EXTENSION = "";
    public static final String DEFAULT_PATH = "";
    public static final int DEFAULT_REPETITION_COUNT = 0;
    public static final int DEFAULT_PLAYBACK_GAP = 0;
    public static final int DEFAULT_VOLUME_VALUE = 0;
    public static final int DEFAULT_OUTPUT = 0;
    /**
     * Working copies of the stored values; they can differ from dsAudioValue until save or load
     * brings the two in line.
     */
    private String name;
    private String path;
    private String extension;
    private int volumeValue;
    private int repetitionCount;
    private int playbackGap;
    private boolean defaultAudio;

    /**
     * Dieses Objekt repräsentiert einen Audio-Eintrag in der DS-Datei
     */
    private DSAudioPropertyValue dsAudioValue;

    /**
     * Constructor
     */
    public AudioOutputType() {
        // Starts with empty strings, all numbers 0, defaultAudio true and a fresh storage object.
        this(DEFAULT_NAME, DEFAULT_EXTENSION, DEFAULT_PATH, DEFAULT_REPETITION_COUNT, DEFAULT_PLAYBACK_GAP, DEFAULT_VOLUME_VALUE, true, new DSAudioPropertyValue());
    }

    /**
     * Constructor
     *
     * @param dsAudioValue
     */
    public AudioOutputType(final DSAudioPropertyValue dsAudioValue) {
        this(DEFAULT_NAME, DEFAULT_EXTENSION, DEFAULT_PATH, DEFAULT_REPETITION_COUNT, DEFAULT_PLAYBACK_GAP, DEFAULT_VOLUME_VALUE, true, dsAudioValue);
    }

    /**
     * Constructor
     *
     * @param name
     * @param extension
     * @param path
     * @param repetitionCount
     * @param playbackGap
     * @param volumeValue
     * @param defaultAudio
     * @param dsAudioValue
     */
    public AudioOutputType(final String name, final String extension, final String path, final int repetitionCount, final int playbackGap, final int volumeValue, final boolean defaultAudio, final DSAudioPropertyValue dsAudioValue) {
        super();
        this.name = name;
        this.path = path;
        this.extension = extension;
        this.repetitionCount = repetitionCount;
        this.playbackGap = playbackGap;
        this.volumeValue = volumeValue;
        this.defaultAudio = defaultAudio;
        // A null storage value is replaced, so load, save and checkIsModified can rely on
        // dsAudioValue being set after this constructor.
        if (dsAudioValue != null) {
            this.dsAudioValue = dsAudioValue;
        } else {
            this.dsAudioValue = new DSAudioPropertyValue();
        }
    }

    public AudioOutputType(final AudioOutputType other) {
        super();
        this.defaultAudio = other.defaultAudio;
        this.repetitionCount = other.repetitionCount;
        this.name = other.name;
        this.extension = other.extension;
        this.path = other.path;
        this.playbackGap = other.playbackGap;
        this.volumeValue = other.volumeValue;
        // The copy receives a new DSAudioPropertyValue built from the source's, so save on the
        // copy writes into that instance and not into the one held by other.
        this.dsAudioValue = new DSAudioPropertyValue(other.dsAudioValue);
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the extension
     */
    public String getExtension() {
        return extension;
    }

    /**
     * @param extension the extension to set
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return the volumeValue
     */
    public int getVolumeValue() {
        return volumeValue;
    }

    /**
     * @param volumeValue the volumeValue to set
     */
    public void setVolumeValue(int volumeValue) {
        this.volumeValue = volumeValue;
    }

    /**
     * @return the playbackGap
     */
    public int getPlaybackGap() {
        return playbackGap;
    }

    /**
     * @param playbackGap the playbackGap to set
     */
    public void setPlaybackGap(int playbackGap) {
        this.playbackGap = playbackGap;
    }

    /**
     * @return the repeatitionCount
     */
    public int getRepetitionCount() {
        return repetitionCount;
    }

    /**
     * @param repeatitionCount the repeatitionCount to set
     */
    public void setRepeatitionCount(int repeatitionCount) {
        this.repetitionCount = repeatitionCount;
    }

    /**
     * @return the defaultAudio
     */
    public boolean isDefaultAudio() {
        return defaultAudio;
    }

    /**
     * @param defaultAudio the defaultAudio to set
     */
    public void setDefaultAudio(boolean defaultAudio) {
        this.defaultAudio = defaultAudio;
    }

    /**
     * Resets name, extension, repetition and volume to the built-in default file at volume 50 with
     * no repetition; path, playbackGap and defaultAudio keep their values. Name and extension come
     * from splitting DEFAULT_AUDIO_FILE_NAME through CommonUtils.
     */
    public void setDefaultValue() {
        this.name = CommonUtils.getFileNameWithoutExtension(DEFAULT_AUDIO_FILE_NAME);
        this.extension = CommonUtils.getFileExtension(DEFAULT_AUDIO_FILE_NAME);
        this.repetitionCount = DEFAULT_AUDIO_REPETITION;
        this.volumeValue = DEFAULT_AUDIO_VOLUME;
    }

    @Override
    public AudioOutputType clone() {
        // Cloning goes through the copy constructor, so a clone and its original each hold their
        // own storage object.
        return new AudioOutputType(this);
    }

    @Override
    public boolean equals(final Object obj) {
        boolean equals = false;
        if (obj instanceof AudioOutputType) {
            AudioOutputType other = (AudioOutputType) obj;
            // Only the three strings and three numbers take part; defaultAudio and the storage
            // object are not compared, so values with equal fields but different storage objects
            // count as equal.
            if (other.name.equals(this.name) && other.path.equals(this.path)
                    && other.extension.equals(this.extension)
                    && other.playbackGap == this.playbackGap
                    && other.repetitionCount == this.repetitionCount
                    && other.volumeValue == this.volumeValue) {
                equals = true;
            }
        }
        return equals;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Liefert den kompletten Dateinamen (mit Extension)
     */
    public String getFileName() {

        // Empty when there is no name; otherwise name and extension are joined with a dot, so name
        // "alarm" and extension "wav" give "alarm.wav", and an empty extension gives "alarm.".
        String fileName = "";

        if (this.name != null && !this.name.isEmpty()) {
            fileName = this.name + "." + this.extension;
        }

        return fileName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.dorvavik.core.project.types.AbstractPropertyType#checkIsModified()
     */
    @Override
    public boolean checkIsModified() {

        boolean isModified = false;

        // The numbers are checked first; for example, repetitionCount 2 against a stored value of
        // 1 makes the result true without looking at the file.
        isModified = (this.repetitionCount != this.dsAudioValue.getRepeatitionValue()
                || this.volumeValue != this.dsAudioValue.getVolumeValue()
                || this.playbackGap != this.dsAudioValue.getPlaybackGap());

        if (!isModified) // überprüfe, ob sich der Pfad oder der Name geändert
                         // hat
        {
            // With no stored audio file the string fields are not compared, so only a change in
            // the numbers counts as a modification.
            if (this.dsAudioValue.getAudioFile() != null) {
                isModified = (!this.path.equals(this.dsAudioValue.getAudioFile().getPath())
                        || !this.name.equals(this.dsAudioValue.getAudioFile().getName())
                        || !this.extension.equals(this.dsAudioValue.getAudioFile().getExtension()));
            }
        }

        // The flag is written on every call, so a value that matches storage again has its
        // modified mark cleared.
        this.setModified(isModified);

        return isModified;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.dorvavik.core.project.types.AbstractPropertyType#load()
     */
    @Override
    public boolean load() {

        boolean loaded = false;

        if (this.dsAudioValue != null) {
            // Loading always marks the value as default audio, whatever it was before.
            this.defaultAudio = true;
            this.repetitionCount = this.dsAudioValue.getRepeatitionValue();
            this.volumeValue = this.dsAudioValue.getVolumeValue();
            this.playbackGap = this.dsAudioValue.getPlaybackGap();

            // Without a stored audio file, name, path and extension keep whatever they held, such
            // as the empty defaults from the constructor.
            if (this.dsAudioValue.getAudioFile() != null) {
                this.path = this.dsAudioValue.getAudioFile().getPath();
                this.name = this.dsAudioValue.getAudioFile().getName();
                this.extension = this.dsAudioValue.getAudioFile().getExtension();
            }

            // False is returned only when dsAudioValue is null.
            loaded = true;
        }

        return loaded;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.dorvavik.core.project.types.AbstractPropertyType#save()
     */
    @Override
    public DSAudioPropertyValue save() {

        // Recreated if missing so there is always an object to write into.
        if (this.dsAudioValue == null) {
            this.dsAudioValue = new DSAudioPropertyValue();
        }

        // Only the numbers and the file's strings are written; defaultAudio is not stored here.
        this.dsAudioValue.setRepeatitionValue(repetitionCount);
        this.dsAudioValue.setVolumeValue(volumeValue);
        this.dsAudioValue.setPlaybackGap(playbackGap);

        // A missing file entry is created before the string fields are written into it.
        if (this.dsAudioValue.getAudioFile() == null) {
            this.dsAudioValue.setAudioFile(new DSAudioFile());
        }

        this.dsAudioValue.getAudioFile().setExtension(extension);
        this.dsAudioValue.getAudioFile().setName(name);
        this.dsAudioValue.getAudioFile().setPath(path);

        // The held storage object itself is returned, not a copy, so later save calls change the
        // object callers already have.
        return this.dsAudioValue;
    }

}
