/*
 * Page object kind with no state of its own; it only runs the DSPageObject constructor.
 */
package org.dorvavik.datastorage.objects;

public class DSVKBObject extends DSPageObject {

    public DSVKBObject() {
        super();
    }

}
