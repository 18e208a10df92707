/*
 * Animation entry whose data is held entirely by the inherited base-properties type.
 */
package org.dorvavik.datastorage.animations;

import org.dorvavik.datastorage.properties.DSAbstractBaseProperties;

public class DSAnimation extends DSAbstractBaseProperties {

    public DSAnimation() {
        super();
    }

}
