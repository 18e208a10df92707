/*
 * Offers a single static decode helper on a class that cannot be instantiated, since its only
 * constructor is private.
 */
package org.dorvavik.securecore;

/**
 * Stand-in for the product's own TEBase64 decoder, which is not part of this source tree. The
 * product uses it to hide its own secrets (the values of the native secure library), so this
 * class decodes nothing: decode() returns an empty string for every input. SecureInit then fails
 * with NoSuchAlgorithmException, exactly as when the native secure library is absent.
 */
public final class TEBase64
{
    /**
     * The argument is never read, so null gives the same result as any other text.
     */
    public static String decode(final String encoded)
    {
        return "";
    }

    private TEBase64()
    {
    }
}
