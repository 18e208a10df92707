package org.dorvavik.reporting.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * A safe implementation of ObjectInputStream that only allows classes that are expected to occur in a serialized ThrowableInfo object.
 */
public class SafeThrowableInfoObjectInputStream extends ObjectInputStream {

    public SafeThrowableInfoObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass objectStream) throws IOException, ClassNotFoundException {
        // contains rather than equals also admits array classes, such as
        // "[Ljava.lang.StackTraceElement;" for a StackTraceElement array.
        if (objectStream.getName().equals(ThrowableInfo.class.getName())
                || objectStream.getName().contains(StackTraceElement.class.getName()))
            return super.resolveClass(objectStream);
        // Any other name is rejected before super.resolveClass can load it, so the whole
        // readObject call fails.
        throw new ClassNotFoundException("Untrusted class: " + objectStream.getName());
    }
}
