/*
 * Keeps a table's column spacing consistent with its column count. A vetoable listener on the
 * spacing property rejects any spacing string whose parts are not integers or whose sum is over
 * 100. When the spacing value changes, propertyChange sets the column count from the number of
 * delimiters and raises the last entry until the sum is 100. It then writes the result back, which
 * passes through the veto and propertyChange again.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.regex.Pattern;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.datastorage.objects.DSObject;

/**
 * A table whose column spacing is a delimiter-separated list of percentages that together reach
 * 100.
 */
public class DmTable extends DmObject
{
    /**
     * This is the total that the top-up in propertyChange fills to, and the limit the veto
     * enforces.
     */
    private static final int HUNDERT_PERCENTAGE = 100;

    public DmTable(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate, Point location)
    {
        super(parent, dmPropertyTemplate, location);
        // The veto listener is attached in both constructors, so a table gets the check whether it
        // is newly placed or built from stored data.
        addListenersToProperties();
    }

    public DmTable(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate, DSObject dsObject)
    {
        super(parent, dmPropertyTemplate, dsObject);
        addListenersToProperties();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Example with delimiter ";": "30;30;20" has 2 delimiters, so 3 columns. The sum is 80, so
        // the last value becomes 40, giving "30;30;40". Only the first character of the delimiter
        // is counted. A non-numeric entry makes Integer.valueOf throw NumberFormatException.
        if (evt.getPropertyName().equals("Table Column Spacing"))
        {
            String oldValue = String.valueOf(evt.getOldValue());
            String newValue = String.valueOf(evt.getNewValue());

            // This check makes the re-fired event harmless. The written-back value sums to exactly
            // 100, so its pass only recounts columns and sets nothing further.
            if (!newValue.equals(oldValue))
            {              
                // the new count of delimiter after the propertyModification
                String tableDataDelimiter = String.valueOf(getPropertyValue("Table Data Delimiter"));

                int countDelimiter = 0;
                for (int i = 0; i < newValue.length(); i++)
                {
                    if (newValue.charAt(i) == tableDataDelimiter.charAt(0))
                    {
                        countDelimiter++;
                    }
                }
                // The column count is set before any entry is parsed, so it is already updated if
                // a later entry throws.
                setPropertyValue("Number of Table Columns", (countDelimiter + 1));
                // Pattern.quote makes the delimiter match literally, so characters such as "|" or
                // "." are not read as regex syntax. split drops trailing empty strings. For
                // example, "30;30;" counts 2 delimiters and sets 3 columns, but it yields only two
                // entries: the sum is 60 and the write-back is "30;70".
                String[] spacingValues = newValue.split(Pattern.quote(tableDataDelimiter));
                int spacingSum = 0;
                for (String currentSpacingValue : spacingValues)
                {
                    spacingSum = spacingSum + Integer.valueOf(currentSpacingValue);
                }

                // Sums above 100 are left untouched here; only a shortfall is filled.
                if (spacingSum < HUNDERT_PERCENTAGE)
                {
                    // the difference is added at the last value of the String
                    int diff = HUNDERT_PERCENTAGE - spacingSum;
                    spacingValues[spacingValues.length - 1]
                        = String.valueOf(Integer.valueOf(spacingValues[spacingValues.length - 1]) + diff);
                    StringBuilder newSpacingValues = new StringBuilder();
                    // Entries are rejoined with the whole delimiter string, not just the first
                    // character that was counted.
                    for (int i = 0; i < spacingValues.length; i++)
                    {
                        if (i != spacingValues.length - 1)
                        {
                            newSpacingValues.append(spacingValues[i]).append(tableDataDelimiter);
                        }
                        else
                        {
                            newSpacingValues.append(spacingValues[i]);
                        }
                    }
                    // This set fires propertyChange again. The new sum is exactly 100, so the
                    // top-up branch is not entered a second time.
                    setPropertyValue("Table Column Spacing", newSpacingValues.toString());
                }
            }

        }

        // pass the event up
        super.propertyChange(evt);
    }

    // to avoid that the user enter a value > 100 !
    private void addListenersToProperties()
    {
        DmPropertyBase dmProperty = getDmProperty("Table Column Spacing");
        dmProperty.addVetoableChangeListener(new VetoableChangeListener()
        {
            public void vetoableChange(PropertyChangeEvent evt)
                throws PropertyVetoException
            {
                String newValue = String.valueOf(evt.getNewValue());
                String tableDataDelimiter =
                        String.valueOf(getPropertyValue("Table Data Delimiter"));

                // An empty value splits to a single empty entry, so Integer.valueOf fails on it
                // and the change is vetoed.
                String[] spacingValues = newValue.split(Pattern.quote(tableDataDelimiter));
                int spacingSum = 0;
                try
                {
                    for (String currentSpacingValue : spacingValues)
                    {
                        spacingSum = spacingSum + Integer.valueOf(currentSpacingValue);
                    }
                }
                catch (NumberFormatException e)
                {
                    throw new PropertyVetoException(
                        "The entered value will reverted to the last valid value.", evt);
                }
                // A sum of exactly 100 passes, and so does a smaller sum, which propertyChange
                // then tops up.
                if (spacingSum > HUNDERT_PERCENTAGE)
                {
                    throw new PropertyVetoException(
                        "The entered value will reverted to the last valid value.", evt);
                }
            }
        });
    }
}
