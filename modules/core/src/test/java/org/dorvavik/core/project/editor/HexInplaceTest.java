package org.dorvavik.core.project.editor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Text the hex inplace fields cannot read goes back as text, for the property editor to reject,
 * and is not committed as 0.
 */
public class HexInplaceTest {

    @Test
    public void unreadableTextIsReturnedAsText() throws Exception {
        for (AbstractHexInplace inplace : new AbstractHexInplace[] {new HexInplace(), new HexIntInplace()}) {
            // The field takes "0x1F" and the user deletes the leading zero.
            inplace.textField.setText("0x1F");
            inplace.textField.getDocument().remove(0, 1);
            assertEquals("x1F", inplace.getValue());
        }
    }
}
