/*
 * Parses search expressions with SearchGroupCommand and checks how bracketed groups and bracket
 * characters inside values are split into commands and operators.
 */
package org.dorvavik.core.gui.findUsage.variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.dorvavik.core.gui.findUsage.listView.SearchSettings;
import org.junit.Test;

/**
 * A search expression with a space after its opening bracket keeps the terms after the group.
 */
public class SearchGroupCommandTest {

    @Test
    public void spaceAfterOpeningBracketKeepsTheTermsAfterTheGroup() {
        // The bracketed group counts as one entry of the command list and the term after || as the
        // second, joined by a single Or.
        SearchGroupCommand command = new SearchGroupCommand("( #[Width]=1 && #[Height]=2) || #[X Location]=3", new SearchSettings());

        assertTrue(command.isIsValid());
        assertEquals(Arrays.asList(ISearchInterface.LogicOperator.Or), command.getOperator());
        assertEquals(2, command.getCommandList().size());
        // The property name keeps its inner space.
        assertEquals("X Location", ((SearchCommand) command.getCommandList().get(1)).getPropertyName());
    }

    @Test
    public void topLevelValueKeepsItsClosingBracket() {
        // The closing bracket here belongs to the value f(1) and must not end a group.
        SearchGroupCommand command = new SearchGroupCommand("#[Name]=f(1)", new SearchSettings());

        assertTrue(command.isIsValid());
        assertEquals("f(1)", ((SearchCommand) command.getCommandList().get(0)).getStrValue());
    }
}
