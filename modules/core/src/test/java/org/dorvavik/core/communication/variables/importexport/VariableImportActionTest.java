/*
 * Calls the private isVersionValid of VariableImportAction through reflection and checks on which
 * side of the 3.4.1 boundary old-format version strings fall.
 */
package org.dorvavik.core.communication.variables.importexport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;
import org.openide.util.SharedClassObject;

/**
 * A project in the old version format can be imported from 3.4.1 on; new format versions always.
 */
public class VariableImportActionTest {

    private static boolean isVersionValid(String version) throws Exception {
        // findObject with true creates the shared action instance if none exists yet, so the
        // method has an object to be invoked on.
        VariableImportAction action = SharedClassObject.findObject(VariableImportAction.class, true);
        Method method = VariableImportAction.class.getDeclaredMethod("isVersionValid", String.class);
        method.setAccessible(true);
        return (Boolean) method.invoke(action, version);
    }

    @Test
    public void oldFormatVersionsFrom341AreAccepted() throws Exception {
        assertTrue(isVersionValid("3.4.1"));
        // A minor part of 10 must compare as a number above 4, not as text below it.
        assertTrue(isVersionValid("3.10.0"));
        assertTrue(isVersionValid("4.0.0"));
        // A four-part version is accepted as well.
        assertTrue(isVersionValid("2019.4.0.99"));
    }

    @Test
    public void oldFormatVersionsBelow341AreRejected() throws Exception {
        // The version just below the boundary.
        assertFalse(isVersionValid("3.4.0"));
        assertFalse(isVersionValid("3.3.7"));
        assertFalse(isVersionValid("2.5.1"));
    }
}
