/*
 * Describes one alarm type as an XML element. It has plain attributes for name, type, behaviour,
 * level, timing and an X/Y/width/height box, plus two nested Property elements for sound pattern
 * and audio output. The unmarshaller fills it through the annotated setters, and the getters read
 * it back when marshalling. The constructor gives every field a non-null default, so an instance
 * can be written out before any setter runs.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;

public class DSAlarmTypeProjectSetting extends DSBase
{

    private String _Behaviour;
    private Integer _Height;
    private Integer _Level;
    private Integer _MinDisplayTime;
    private String _Name;
    private Integer _Timeout;
    private String _Type;
    private Integer _Width;
    private Integer _X;
    private Integer _Y;

    /**
     * Both nested properties are created in the constructor, so their getters return non-null
     * objects until a setter replaces them.
     */
    private DSSoundPatternProperty soundPatternProperty;
    private DSAudioOutputProperty audioOutputProperty;

    public DSAlarmTypeProjectSetting()
    {
        _Behaviour = "";
        _Height = 0;
        _Level = 0;
        // The other numeric fields start at 0, but the minimum display time starts at -1.
        _MinDisplayTime = -1;
        _Name = "";
        _Timeout = 0;
        _Type = "";
        _Width = 0;
        _X = 0;
        _Y = 0;

        soundPatternProperty = new DSSoundPatternProperty();
        audioOutputProperty = new DSAudioOutputProperty();
    }

    public String getBehaviour()
    {
        return _Behaviour;
    }

    @XmlAttribute(name = "Behaviour")
    public void setBehaviour(String _Behaviour)
    {
        this._Behaviour = _Behaviour;
    }

    public Integer getHeight()
    {
        return _Height;
    }

    @XmlAttribute(name = "Height")
    public void setHeight(Integer _Height)
    {
        this._Height = _Height;
    }

    public Integer getLevel()
    {
        return _Level;
    }

    @XmlAttribute(name = "Level")
    public void setLevel(Integer _Level)
    {
        this._Level = _Level;
    }

    public Integer getMinDisplayTime()
    {
        return _MinDisplayTime;
    }

    @XmlAttribute(name = "MinDisplayTime")
    public void setMinDisplayTime(Integer _MinDisplayTime)
    {
        this._MinDisplayTime = _MinDisplayTime;
    }

    public String getName()
    {
        return _Name;
    }

    @XmlAttribute(name = "Name")
    public void setName(String _Name)
    {
        this._Name = _Name;
    }

    public Integer getTimeout()
    {
        return _Timeout;
    }

    @XmlAttribute(name = "Timeout")
    public void setTimeout(Integer _Timeout)
    {
        this._Timeout = _Timeout;
    }

    public String getType()
    {
        return _Type;
    }

    @XmlAttribute(name = "Type")
    public void setType(String _Type)
    {
        this._Type = _Type;
    }

    public Integer getWidth()
    {
        return _Width;
    }

    @XmlAttribute(name = "Width")
    public void setWidth(Integer _Width)
    {
        this._Width = _Width;
    }

    public Integer getX()
    {
        return _X;
    }

    @XmlAttribute(name = "X")
    public void setX(Integer _X)
    {
        this._X = _X;
    }

    public Integer getY()
    {
        return _Y;
    }

    @XmlAttribute(name = "Y")
    public void setY(Integer _Y)
    {
        this._Y = _Y;
    }

    public DSSoundPatternProperty getSoundPatternProperty()
    {
        return soundPatternProperty;
    }

    /**
     * The MOXy path selects the child Property element whose Type attribute is SoundPattern. This
     * lets both nested properties share the element name Property and still map to separate
     * fields.
     */
    @XmlPath("Property[@Type='SoundPattern']")
    public void setSoundPatternProperty(DSSoundPatternProperty soundPatternProperty)
    {
        this.soundPatternProperty = soundPatternProperty;
    }

    public DSAudioOutputProperty getAudioOutputProperty()
    {
        return audioOutputProperty;
    }

    /**
     * Same mapping as the sound pattern, keyed on Type equal to AudioOutput, which is the type
     * DSAudioOutputProperty passes to its base constructor.
     */
    @XmlPath("Property[@Type='AudioOutput']")
    public void setAudioOutputProperty(DSAudioOutputProperty audioOutputProperty)
    {
        this.audioOutputProperty = audioOutputProperty;
    }

}
