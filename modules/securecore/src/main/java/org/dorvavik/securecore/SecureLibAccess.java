/*
 * Reads string values from a GraalVM native-image library through the Foreign Function & Memory
 * API. Each querySecureLib call picks a library file for the current OS from the securecore
 * folder: the release DLL before the debug DLL on Windows, and the debug .so on Linux. It then
 * creates an isolate and calls secmod_get_value with the process id and the key. The returned C
 * string is copied into a Java String and freed through secmod_free when that symbol is exported.
 * Finally the isolate is torn down. No native state survives between calls, and any failure is
 * printed and leaves the default result.
 */
package org.dorvavik.securecore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.Linker;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.SymbolLookup;
import java.lang.foreign.ValueLayout;
import java.lang.invoke.MethodHandle;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.os.OSUtils;
import org.dorvavik.utilities.system.SystemUtils;

public final class SecureLibAccess
{
    /**
     * Must match Installer.SECURE_PATH, where the library archives are extracted.
     */
    private static final String SECURE_LIB_PATH = ArchiveInstall.getExtractedComponentsFolder() + File.separator
            + "securecore" + File.separator;

    private static final Path SECURE_LIB_WINDOWS = Path.of(SECURE_LIB_PATH + "SecureLib.dll");
    private static final Path SECURE_LIB_DEBUG_WINDOWS = Path.of(SECURE_LIB_PATH + "SecureLibDebug.dll");
    private static final Path SECURE_LIB_DEBUG_LINUX = Path.of(SECURE_LIB_PATH + "SecureLibDebug.so");

    /**
     * Lazily created singleton; the instance holds no state, since every query sets up its native
     * resources anew.
     */
    private static SecureLibAccess INSTANCE;

    public static SecureLibAccess getDefault()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new SecureLibAccess();
        }

        return INSTANCE;
    }

    private SecureLibAccess()
    {
    }

    //
    // Keys of the native library's key-value map.
    // These must match the keys defined in the GraalVM library.
    //
    public static final String CALC_ALGORITHM_KEY = "CALC_ALGORITHM_KEY";
    public static final String KEY_XML_KEY = "KEY_XML_KEY";
    public static final String KEY_LICENSE_KEY = "KEY_LICENSE_KEY";

    /**
     * Queries a value from the GraalVM library at runtime.
     *
     * Only keys defined in the internal key-value map of the library return a
     * value; otherwise an empty string is returned.
     */
    public String querySecureLib(final String key)
    {
        // This value is returned unchanged when no library file exists, when the OS is neither
        // Windows nor Linux, when any step throws, or when the library returns a null pointer.
        String queryResult = "";

        final Linker linker = Linker.nativeLinker();

        // Allocate shared memory for reuse in this block
        try (Arena arena = Arena.ofShared())
        {
            SymbolLookup secureLib = null;
            if (OSUtils.isWindows())
            {
                final File secureLibDLL = SECURE_LIB_WINDOWS.toFile();
                if (secureLibDLL.exists())
                {
                    secureLib = SymbolLookup.libraryLookup(SECURE_LIB_WINDOWS, arena);
                } // if
                else
                {
                    final File secureLibDebugDLL = SECURE_LIB_DEBUG_WINDOWS.toFile();
                    if (secureLibDebugDLL.exists())
                    {
                        secureLib = SymbolLookup.libraryLookup(SECURE_LIB_DEBUG_WINDOWS, arena);
                    } // if
                } // else
            } // if
            else if (OSUtils.isLinux())
            {
                final File secureLibDebugDLL = SECURE_LIB_DEBUG_LINUX.toFile();
                if (secureLibDebugDLL.exists())
                {
                    secureLib = SymbolLookup.libraryLookup(SECURE_LIB_DEBUG_LINUX, arena);
                } // if
            } // else

            if (secureLib != null)
            {
                // orElseThrow raises NoSuchElementException for a missing symbol. The catch below
                // turns that into a printed stack trace and the default result. secmod_free alone
                // is optional and becomes a null handle.
                MethodHandle mhCreateIsolate = linker.downcallHandle(
                        secureLib.find("graal_create_isolate").orElseThrow(), FunctionDescriptor.of(
                                ValueLayout.JAVA_INT, ValueLayout.ADDRESS, ValueLayout.ADDRESS, ValueLayout.ADDRESS));

                MethodHandle mhAttachThread = linker.downcallHandle(
                        secureLib.find("graal_attach_thread").orElseThrow(),
                        FunctionDescriptor.of(ValueLayout.JAVA_INT, ValueLayout.ADDRESS, ValueLayout.ADDRESS));

                MethodHandle mhDetachThread = linker.downcallHandle(
                        secureLib.find("graal_detach_thread").orElseThrow(),
                        FunctionDescriptor.of(ValueLayout.JAVA_INT, ValueLayout.ADDRESS));

                MethodHandle mhTearDownIsolate = linker.downcallHandle(
                        secureLib.find("graal_tear_down_isolate").orElseThrow(),
                        FunctionDescriptor.of(ValueLayout.JAVA_INT, ValueLayout.ADDRESS));

                // Native signature: (thread pointer, long process id, NUL-terminated key)
                // returning a char pointer.
                MethodHandle mhGetValue = linker.downcallHandle(
                        secureLib.find("secmod_get_value").orElseThrow(),
                        FunctionDescriptor.of(ValueLayout.ADDRESS, ValueLayout.ADDRESS, ValueLayout.JAVA_LONG,
                                ValueLayout.ADDRESS));

                MethodHandle mhSecmodFree = secureLib.find("secmod_free")
                        .map(sym -> linker.downcallHandle(sym, FunctionDescriptor.ofVoid(ValueLayout.ADDRESS, // thread
                                ValueLayout.ADDRESS // ptr (buf)
                        ))).orElse(null);

                // CreateIsolateParameters: NULL (default)
                MemorySegment params = MemorySegment.NULL;

                // out params: isolate*, thread*
                MemorySegment isolatePtrPtr = arena.allocate(ValueLayout.ADDRESS);
                MemorySegment threadPtrPtr = arena.allocate(ValueLayout.ADDRESS);

                // invokeExact needs exact static types: the int cast and MemorySegment arguments
                // here must match the descriptor, or a WrongMethodTypeException is thrown.
                int rcCreate = (int) mhCreateIsolate.invokeExact(params, isolatePtrPtr, threadPtrPtr);
                if (rcCreate != 0)
                {
                    throw new IllegalStateException("graal_create_isolate failed, rc=" + rcCreate);
                } // if

                // These read back the pointers that graal_create_isolate wrote into the two
                // out-parameter cells.
                MemorySegment isolatePtr = isolatePtrPtr.get(ValueLayout.ADDRESS, 0);
                MemorySegment threadPtr = threadPtrPtr.get(ValueLayout.ADDRESS, 0);

                boolean attachedExtraThread = false;
                // optional: attach current thread (returns thread)
                if (threadPtr == null || threadPtr.address() == 0)
                {
                    // reuse threadPtrPtr as out param for attach
                    int rcAttach = (int) mhAttachThread.invokeExact(isolatePtr, threadPtrPtr);
                    if (rcAttach != 0)
                    {
                        // cleanup isolate if attach fails
                        int rcTearDownOnAttachFail = (int) mhTearDownIsolate.invokeExact(isolatePtr);
                        if (rcTearDownOnAttachFail != 0)
                        {
                            System.err.println("graal_tear_down_isolate rc=" + rcTearDownOnAttachFail);
                        } // if
                        throw new IllegalStateException("graal_attach_thread failed, rc=" + rcAttach);
                    } // if

                    threadPtr = threadPtrPtr.get(ValueLayout.ADDRESS, 0);
                    attachedExtraThread = true;
                } // if

                // Basic hygiene: ensure we got valid pointers
                if (isolatePtr == null || isolatePtr.address() == 0 || threadPtr == null || threadPtr.address() == 0)
                {
                    throw new IllegalStateException("isolate/thread pointer is NULL");
                } // if

                String result;
                try
                {
                    // Prepare args: process id (long) and the query key (const char*)
                    long pid = ProcessHandle.current().pid();
                    // allocateFrom writes a NUL-terminated UTF-8 copy of the key into the arena,
                    // so it stays valid for the whole downcall.
                    MemorySegment queryKey = arena.allocateFrom(key);

                    MemorySegment cStrPtr = (MemorySegment) mhGetValue.invokeExact(threadPtr, pid, queryKey);
                    // A null pointer leaves queryResult at its initial value.
                    if (cStrPtr == null || cStrPtr.address() == 0)
                    {
                        result = null; // error or no value
                    } // if
                    else
                    {
                        // Most likely Graal returns a malloc'ed C string (UTF-8).
                        result = readCStringUtf8(cStrPtr);
                        // Freeing happens only after readCStringUtf8 has copied the bytes into a
                        // Java byte stream, so the String does not depend on native memory.
                        freeCString(threadPtr, cStrPtr, mhSecmodFree);

                        queryResult = result;
                    } // else
                } // try
                finally
                {
                    // The finally block runs whether or not the query succeeded. Failures in
                    // cleanup are only printed, so they never replace the result.
                    if (attachedExtraThread)
                    {
                        int rcDetach = (int) mhDetachThread.invokeExact(threadPtr);
                        if (rcDetach != 0)
                        {
                            System.err.println("graal_detach_thread rc=" + rcDetach);
                        } // if
                    } // if

                    int rcTearDown = (int) mhTearDownIsolate.invokeExact(threadPtr);
                    if (rcTearDown != 0)
                    {
                        System.err.println("graal_tear_down_isolate rc=" + rcTearDown);
                    } // if
                } // finally
            } // if
        } // try
        catch (Throwable t)
        {
            // Catching Throwable is required because invokeExact declares Throwable. Every native
            // or lookup failure ends here rather than reaching the caller.
            SystemUtils.printStackTrace(new Exception(t), true);
        } // catch Throwable

        return queryResult;
    }

    /**
     * Copies a NUL-terminated native string into a Java String decoded as UTF-8. For example,
     * bytes 0x41 0x42 0x00 give "AB".
     */
    private String readCStringUtf8(MemorySegment cPtr)
    {
        if (cPtr == null || cPtr.address() == 0)
        {
            return null;
        } // if

        // Reinterpret to unbounded so we can scan until NUL
        MemorySegment s = cPtr.reinterpret(Long.MAX_VALUE);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream(64);
        long off = 0;
        while (true)
        {
            byte b = s.get(ValueLayout.JAVA_BYTE, off++);
            if (b == 0)
            {
                break;
            } // if
            bytes.write(b);
        } // while

        return bytes.toString(StandardCharsets.UTF_8);
    }

    /**
     * Does nothing for a null pointer or when secmod_free isn't exported. A failing free is
     * printed rather than thrown, so the already copied result is still returned.
     */
    private void freeCString(MemorySegment threadPtr, MemorySegment ptr, MethodHandle mhSecmodFree)
    {
        if (ptr == null || ptr.address() == 0)
        {
            return;
        } // if

        try
        {
            if (mhSecmodFree != null)
            {
                mhSecmodFree.invokeExact(threadPtr, ptr);
            } // if
        } // try
        catch (Throwable t)
        {
            // Don't mask original result; but surface if free fails
            SystemUtils.printStackTrace(new Exception(t), true);
        } // catch Throwable
    }
}
