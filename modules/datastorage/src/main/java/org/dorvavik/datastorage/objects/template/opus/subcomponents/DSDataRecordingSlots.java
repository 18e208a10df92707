/*
 * Empty DSBase subtype with no fields of its own, carrying only what DSBase provides.
 */
package org.dorvavik.datastorage.objects.template.opus.subcomponents;

import org.dorvavik.datastorage.objects.DSBase;

public class DSDataRecordingSlots extends DSBase {

    public DSDataRecordingSlots() {
        super();
    }

}
