package org.dorvavik.core.gui.findUsage.variables;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.dorvavik.core.gui.findUsage.listView.SearchSettings;
import org.junit.Test;

/**
 * A project search with an ordering operator and a decimal value, "#[Width]>2.5", meets an
 * integer property: the search goes on instead of stopping with an exception.
 */
public class SearchCommandTest {

    @Test
    public void decimalValueAgainstIntegerPropertyDoesNotAbortTheSearch() {
        SearchGroupCommand command = new SearchGroupCommand("#[Width]>2.5", new SearchSettings());
        assertTrue(command.isIsValid());
        SearchCommand widthCommand = (SearchCommand) command.getCommandList().get(0);

        assertNull(widthCommand.match(Long.valueOf(3)));
    }
}
