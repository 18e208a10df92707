/*
 * Wraps one boolean whose value can be replaced through setValue, compared by value and hashed
 * like a Boolean.
 */
package org.dorvavik.utilities.datatypes;

public class MutableBoolean
{
    private boolean b;

    public MutableBoolean(boolean b)
    {
        this.b = b;
    }

    public void setValue(boolean b)
    {
        this.b = b;
    }

    public boolean getValue()
    {
        return this.b;
    }

    @Override
    public String toString()
    {
        return Boolean.toString(this.b);
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean equal = false;

        // Equal to both a Boolean and another MutableBoolean holding the same value; anything
        // else, null included, is unequal.
        if (obj instanceof Boolean)
        {
            Boolean bool = (Boolean) obj;

            equal = bool.booleanValue() == this.b;
        }
        else if (obj instanceof MutableBoolean)
        {
            equal = ((MutableBoolean) obj).b == this.b;
        }

        return equal;
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Matches Boolean.hashCode, so equal values hash alike.
        return Boolean.hashCode(this.b);
    }
}
