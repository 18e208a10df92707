/*
 * Gathers stateless helpers used across the modules. Output messages go through getOutputTab,
 * which gets or creates the named NetBeans output tab and can bring it to the front; the display
 * methods only choose tab, stream and line style. Hex conversions all end in formatHex, the
 * file-name helpers share lastSeparatorIndex so that both / and \ split paths, and the checksums
 * share getMD5Digest and toHexDigits. The only mutable state is the remembered chooser folder;
 * everything else works on its arguments alone.
 */
package org.dorvavik.utilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Lookup;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.OutputListener;
import org.openide.windows.OutputWriter;
import org.dorvavik.utilities.network.NetworkUtils;
import org.dorvavik.utilities.os.OSUtils;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Static helpers shared by all modules: output-window messages, hex conversions, file and path
 * helpers, checksums, archives and a few colour and image helpers.
 */
public class CommonUtils {

    /**
     * Output tab used by the display methods that take no tab name.
     */
    private static final String OUTPUT_TAB = "Output";
    /**
     * Output tab of the PClient simulation.
     */
    private static final String PCLIENT_OUTPUT_TAB = "PClient";
    /**
     * Output tab of the variable simulation.
     */
    private static final String VARIABLE_SIMULATION_OUTPUT_TAB = "Variable Simulation";
    /**
     * Output tab of the DBC import and export.
     */
    private static final String DBC_OUTPUT_TAB = "DBC Output";

    /**
     * Lower-case extensions, compared by hasExtension against the lower-cased suffix and used for
     * the Images chooser filters.
     */
    private static final String[] IMAGE_EXTENSIONS = {"png", "jpg", "jpeg", "jpe", "bmp", "gif", "svg"};
    /**
     * Scaled images in terminal_files are written as png, or keep gif and svg.
     */
    private static final String[] TERMINAL_IMAGE_EXTENSIONS = {"png", "gif", "svg"};
    private static final String[] AUDIO_EXTENSIONS = {"wav", "mp3"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "avi"};
    /**
     * xml is in both import groups, so an xml file passes either the variable or the communication
     * chooser.
     */
    private static final String[] VARIABLE_IMPORT_EXTENSIONS = {"csv", "xml"};
    private static final String[] COMMUNICATION_IMPORT_EXTENSIONS = {"dbc", "xml"};

    /**
     * Last folder chosen in a variable import file chooser, kept for this session only.
     */
    private static File lastSelectedDirectory = null;

    /**
     * Which files getFilesOfDirectory lists.
     */
    public enum FileFilterOption {
        /**
         * Image files as they are stored in terminal_files (png, gif, svg).
         */
        FILE_FILTER_IMAGE_FILES_TERMINAL_FOLDER,
        /**
         * Every supported image file.
         */
        FILE_FILTER_ALL_IMAGE_FILES
    }

    // ###################################################################
    // Output window
    // ###################################################################

    /**
     * Writes a message into the default output tab.
     *
     * @param message text to write
     */
    public static void displayOutputMessage(final String message) {
        // Leaves the output tab where it is; use the two-argument form to bring it to the front.
        displayOutputMessage(message, false);
    }

    /**
     * Writes a message into the default output tab.
     *
     * @param message text to write
     * @param selectTab true brings the output tab to the front
     */
    public static void displayOutputMessage(final String message, final boolean selectTab) {
        displayMessage(OUTPUT_TAB, message, selectTab);
    }

    /**
     * Writes an error into the error stream of the default output tab.
     *
     * @param message text to write
     */
    public static void displayErrorMessage(final String message) {
        displayErrorMessage(message, false);
    }

    /**
     * Writes an error into the error stream of the default output tab.
     *
     * @param message text to write
     * @param selectTab true brings the output tab to the front
     */
    public static void displayErrorMessage(final String message, final boolean selectTab) {
        // Uses the tab's error writer, unlike displayMessage, which always writes to the normal
        // one.
        final InputOutput io = getOutputTab(OUTPUT_TAB, selectTab);
        io.getErr().println(message);
    }

    /**
     * Writes a warning as an important line into the default output tab.
     *
     * @param message text to write
     */
    public static void displayWarningMessage(final String message) {
        // No listener but marked important, so the line takes the extended println branch of
        // displayMessage.
        displayMessage(OUTPUT_TAB, message, false, null, true);
    }

    /**
     * Writes a message into the "PClient" output tab.
     *
     * @param message text to write
     */
    public static void displayPClientMessage(final String message) {
        displayMessage(PCLIENT_OUTPUT_TAB, message, false);
    }

    /**
     * Writes a message into the "Variable Simulation" output tab.
     *
     * @param message text to write
     */
    public static void displayVariableSimulationMessage(final String message) {
        displayMessage(VARIABLE_SIMULATION_OUTPUT_TAB, message, false);
    }

    /**
     * Writes a message into the "DBC Output" tab.
     *
     * @param message text to write
     * @param selectTab true brings the tab to the front
     */
    public static void displayDBCMessage(final String message, final boolean selectTab) {
        displayMessage(DBC_OUTPUT_TAB, message, selectTab);
    }

    /**
     * Writes a message into the named output tab.
     *
     * @param tabName name of the output tab, created on first use
     * @param message text to write
     * @param selectTab true brings the tab to the front
     */
    public static void displayMessage(final String tabName, final String message, final boolean selectTab) {
        displayMessage(tabName, message, selectTab, null, false);
    }

    /**
     * Writes a message into the named output tab.
     *
     * @param tabName name of the output tab, created on first use
     * @param message text to write
     * @param selectTab true brings the tab to the front
     * @param listener listener for clicks on the line, may be null
     * @param important true marks the line as important
     */
    public static void displayMessage(final String tabName, final String message, final boolean selectTab,
            final OutputListener listener, final boolean important) {
        final InputOutput io = getOutputTab(tabName, selectTab);
        final OutputWriter out = io.getOut();
        // Plain lines use the simple println, so ordinary messages never reach the overload that
        // can throw IOException.
        if (listener == null && !important) {
            out.println(message);
        } else {
            try {
                // This overload can throw IOException; the fallback still writes the text and
                // loses only the link and the emphasis.
                out.println(message, listener, important);
            } catch (IOException ex) {
                // The plain line is written instead.
                out.println(message);
            }
        }
    }

    /**
     * Writes the stack trace of a throwable into the error stream of the named output tab.
     *
     * @param tabName name of the output tab
     * @param throwable the throwable to show
     */
    public static void displayException(final String tabName, final Throwable throwable) {
        final InputOutput io = getOutputTab(tabName, false);
        // The trace goes only into the tab's error writer, without a separate message line.
        throwable.printStackTrace(io.getErr());
    }

    /**
     * Writes the stack trace of an exception into the error stream of the default output tab.
     *
     * @param exception the exception to show
     */
    public static void displayExceptionMessage(final Exception exception) {
        // Empty message, so only the stack trace is printed and the tab is not brought to the
        // front.
        displayExceptionMessage("", exception, false);
    }

    /**
     * Writes a message and the stack trace of a throwable into the error stream of the default
     * output tab.
     *
     * @param message text written before the stack trace; an empty text is left out
     * @param throwable the throwable to show
     * @param selectTab true brings the output tab to the front
     */
    public static void displayExceptionMessage(final String message, final Throwable throwable, final boolean selectTab) {
        final InputOutput io = getOutputTab(OUTPUT_TAB, selectTab);
        final PrintWriter err = io.getErr();
        if (message != null && !message.isEmpty()) {
            err.println(message);
        }
        // The message, if any, comes first so it stands directly above its trace.
        throwable.printStackTrace(err);
    }

    private static InputOutput getOutputTab(final String tabName, final boolean selectTab) {
        // false reuses an existing tab of that name instead of opening a new one each time, so
        // repeated messages collect in one tab.
        final InputOutput io = IOProvider.getDefault().getIO(tabName, false);
        if (selectTab) {
            io.select();
        }
        return io;
    }

    // ###################################################################
    // Dialogs
    // ###################################################################

    /**
     * Shows an error dialog with an OK button.
     *
     * @param title dialog title
     * @param message dialog text
     */
    public static void showOptionDialog(final String title, final String message) {
        // Always an error dialog with one OK button; the returned choice is not needed.
        final NotifyDescriptor descriptor = new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE);
        descriptor.setTitle(title);
        DialogDisplayer.getDefault().notify(descriptor);
    }

    /**
     * Shows a Yes/No dialog. The first entry of the list is the title, the second the message.
     *
     * @param messageList title and message
     * @return 0 for Yes, 1 for No, -1 when the dialog was closed
     */
    public static int showOptionDialog(final List<String> messageList) {
        // Missing entries become empty text, so an empty list gives a dialog without title and
        // text instead of an exception.
        final String title = messageList.isEmpty() ? "" : messageList.get(0);
        final String message = messageList.size() > 1 ? messageList.get(1) : "";
        final NotifyDescriptor descriptor = new NotifyDescriptor.Confirmation(message, title,
                NotifyDescriptor.YES_NO_OPTION, NotifyDescriptor.QUESTION_MESSAGE);
        final Object result = DialogDisplayer.getDefault().notify(descriptor);
        // Any result other than Yes or No, for example from closing the dialog, keeps -1.
        int option = -1;
        if (NotifyDescriptor.YES_OPTION.equals(result)) {
            option = 0;
        } else if (NotifyDescriptor.NO_OPTION.equals(result)) {
            option = 1;
        }
        return option;
    }

    // ###################################################################
    // Hex and number conversions
    // ###################################################################

    /**
     * Hex text of an int with at least two digits, lower case.
     *
     * @param value value to convert; a negative value gives its 32-bit pattern
     * @param withPrefix true puts "0x" in front
     * @return hex text, e.g. 0x0a
     */
    public static String convertToHexString(final int value, final boolean withPrefix) {
        // Minimum of two digits that never shortens: 10 gives 0a, 300 gives 12c.
        return convertToHexString(value, 2, withPrefix);
    }

    /**
     * Hex text of a long with at least two digits, lower case.
     *
     * @param value value to convert
     * @param withPrefix true puts "0x" in front
     * @return hex text, e.g. 0x0a
     */
    public static String convertToHexString(final long value, final boolean withPrefix) {
        return convertToHexString(value, 2, withPrefix);
    }

    /**
     * Hex text of an int padded with zeros to the given number of digits, lower case.
     *
     * @param value value to convert; a negative value gives its 32-bit pattern
     * @param digits minimum number of hex digits
     * @param withPrefix true puts "0x" in front
     * @return hex text, e.g. 0x00ff for (255, 4, true)
     */
    public static String convertToHexString(final int value, final int digits, final boolean withPrefix) {
        return convertToHexString(value, digits, withPrefix, false);
    }

    /**
     * Hex text of a long padded with zeros to the given number of digits, lower case.
     *
     * @param value value to convert
     * @param digits minimum number of hex digits
     * @param withPrefix true puts "0x" in front
     * @return hex text, e.g. 0x00ff for (255, 4, true)
     */
    public static String convertToHexString(final long value, final int digits, final boolean withPrefix) {
        return convertToHexString(value, digits, withPrefix, false);
    }

    /**
     * Hex text of an int padded with zeros to the given number of digits.
     *
     * @param value value to convert; a negative value gives its 32-bit pattern
     * @param digits minimum number of hex digits
     * @param withPrefix true puts "0x" in front
     * @param upperCase true writes the digits in upper case; the prefix stays "0x"
     * @return hex text, e.g. 0x0A for (10, 2, true, true)
     */
    public static String convertToHexString(final int value, final int digits, final boolean withPrefix, final boolean upperCase) {
        // Integer.toHexString uses the two's complement form, so -1 gives ffffffff, eight digits
        // that need no padding up to a minimum of 8.
        return formatHex(Integer.toHexString(value), digits, withPrefix, upperCase);
    }

    /**
     * Hex text of a long padded with zeros to the given number of digits.
     *
     * @param value value to convert
     * @param digits minimum number of hex digits
     * @param withPrefix true puts "0x" in front
     * @param upperCase true writes the digits in upper case; the prefix stays "0x"
     * @return hex text, e.g. 0x0A for (10, 2, true, true)
     */
    public static String convertToHexString(final long value, final int digits, final boolean withPrefix, final boolean upperCase) {
        // Long.toHexString works the same on 64 bits, so -1 gives sixteen f digits.
        return formatHex(Long.toHexString(value), digits, withPrefix, upperCase);
    }

    /**
     * Same as {@link #convertToHexString(long, int, boolean, boolean)}.
     */
    public static String convertLongToHexString(final long value, final int digits, final boolean withPrefix, final boolean upperCase) {
        // Kept beside the overload it calls, which takes the same arguments in the same order.
        return convertToHexString(value, digits, withPrefix, upperCase);
    }

    /**
     * Two upper-case hex digits of the low byte, without prefix, e.g. "A0".
     *
     * @param value value whose low byte is converted
     * @return two hex digits
     */
    public static String convertByteToHexString(final int value) {
        // Masking with 0xFF keeps only the low byte, so both 0x1A0 and -96 give A0.
        return convertToHexString(value & 0xFF, 2, false, true);
    }

    /**
     * Hex text with "0x" prefix that Integer.decode reads back, e.g. 0x8000.
     *
     * @param value value to convert
     * @return hex text
     */
    public static String toHexString(final int value) {
        // No padding and no case option: 5 gives 0x5 and 255 gives 0xff.
        return "0x" + Integer.toHexString(value);
    }

    /**
     * Zeros are added only while the digit text is shorter than digits, so a longer text is never
     * cut: 0x1234 with 2 digits stays 1234. The prefix goes before the padding, giving 0x00ff for
     * ff with 4 digits.
     */
    private static String formatHex(final String hexDigits, final int digits, final boolean withPrefix, final boolean upperCase) {
        final StringBuilder sb = new StringBuilder();
        if (withPrefix) {
            sb.append("0x");
        }
        for (int i = hexDigits.length(); i < digits; i++) {
            sb.append('0');
        }
        sb.append(upperCase ? hexDigits.toUpperCase() : hexDigits);
        return sb.toString();
    }

    /**
     * Reads a number written as hex with "0x", "0X" or "#", or as decimal.
     *
     * @param value text to read, surrounding blanks are ignored
     * @return the value
     * @throws NumberFormatException if the text is no number or exceeds the signed long range
     */
    public static long decodeHexString(final String value) {
        // Long.decode also takes a sign and reads a leading 0 as octal: 010 gives 8 and -0x10
        // gives -16.
        return Long.decode(value.trim());
    }

    /**
     * Reads a number written as hex with "0x", "0X" or "#", or as decimal.
     *
     * @param value text to read, surrounding blanks are ignored
     * @param unsigned true reads the text as unsigned 64-bit value, so 0xFFFFFFFFFFFFFFFF gives -1
     * @return the value
     * @throws NumberFormatException if the text is no number
     */
    public static long decodeHexString(final String value, final boolean unsigned) {
        // Signed reading is handed to the one-argument overload unchanged.
        if (!unsigned) {
            return decodeHexString(value);
        }
        final String text = value.trim();
        final long result;
        if (text.startsWith("0x") || text.startsWith("0X")) {
            // parseUnsignedLong covers the full 64-bit range, so 0xFFFFFFFFFFFFFFFF becomes -1 and
            // 0x8000000000000000 becomes Long.MIN_VALUE; a minus sign is rejected.
            result = Long.parseUnsignedLong(text.substring(2), 16);
        } else if (text.startsWith("#")) {
            result = Long.parseUnsignedLong(text.substring(1), 16);
        } else {
            // Decimal text maps the same way: 18446744073709551615 gives -1.
            result = Long.parseUnsignedLong(text);
        }
        return result;
    }

    /**
     * Byte of a value that holds messageLength bytes, byte 0 being the most significant one.
     * Example: (0x1234, 0, 2) gives 0x12 and (0x1234, 1, 2) gives 0x34.
     *
     * @param value the bytes as one number
     * @param byteIndex index of the byte, counted from the most significant byte
     * @param messageLength number of bytes in value
     * @return the byte (0..255), 0 for an index outside the message
     */
    public static int getByteValue(final long value, final int byteIndex, final int messageLength) {
        int byteValue = 0;
        if (byteIndex >= 0 && byteIndex < messageLength) {
            // Byte 0 sits (messageLength - 1) * 8 bits up: for (0x123456, 1, 3) the shift is 8,
            // leaving 0x1234, and the mask gives 0x34. The unsigned shift and mask keep the result
            // in 0..255 for negative values too.
            byteValue = (int) ((value >>> ((messageLength - 1 - byteIndex) * 8)) & 0xFF);
        }
        return byteValue;
    }

    /**
     * Largest unsigned value of the given bit length, i.e. a mask with that many bits set.
     *
     * @param bitLength number of bits
     * @return 2^bitLength - 1; 0 for lengths below 1, all 64 bits set (-1) from 64 on
     */
    public static long getMaxValue(final int bitLength) {
        long maxValue;
        // Separate cases are needed because Java takes long shift distances modulo 64: 1L << 64 is
        // 1, and the formula would give 0 instead of all bits set.
        if (bitLength <= 0) {
            maxValue = 0L;
        } else if (bitLength >= 64) {
            maxValue = -1L;
        } else {
            // Example: 12 bits give 4095, that is 0xfff.
            maxValue = (1L << bitLength) - 1;
        }
        return maxValue;
    }

    /**
     * Checks whether the text is a number: hex with "0x" that Long.decode accepts, or a decimal
     * number, which may be signed and have a fraction or exponent.
     *
     * @param value text to check
     * @return true for a number
     */
    public static boolean isNumeric(final String value) {
        if (value == null) {
            return false;
        }
        final String text = value.trim();
        boolean numeric = false;
        // Long.decode covers decimal integers, hex with 0x, 0X or # and octal with a leading 0;
        // text such as 1.5, .5, 1. or 2e3 fails it and is checked by the pattern. Empty or blank
        // text fails both and gives false.
        try {
            Long.decode(text);
            numeric = true;
        } catch (NumberFormatException ex) {
            // Hex text is only valid for Long.decode; anything else is tried as decimal number.
            numeric = text.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
        }
        return numeric;
    }

    /**
     * @param list list of integers
     * @return the same values as int array
     */
    public static int[] convertIntegers(final List<Integer> list) {
        final int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            // Unboxing each element, so a null element throws NullPointerException.
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * @param values integers
     * @return the same values as int array, in iteration order
     */
    public static int[] toIntArray(final Collection<Integer> values) {
        final int[] result = new int[values.size()];
        int i = 0;
        for (Integer value : values) {
            // The array size is taken before the loop, so the collection must keep its size while
            // it is copied.
            result[i++] = value;
        }
        return result;
    }

    /**
     * Checks whether a character occurs in a text.
     *
     * @param characters the characters, may be null
     * @param c the character to look for
     * @return true if c occurs in characters
     */
    public static boolean ContainsChar(final String characters, final char c) {
        // Null or empty characters give false instead of throwing.
        return characters != null && characters.indexOf(c) >= 0;
    }

    // ###################################################################
    // Copies of values
    // ###################################################################

    /**
     * New HashMap with the same keys and a copy of each value made by createDuplicateValue.
     *
     * @param map map to copy
     * @return the copy
     */
    public static <K, V> HashMap<K, V> getHashMapClone(final Map<K, V> map) {
        // Keys are shared and only values are copied; the result is always a HashMap, so the order
        // of a LinkedHashMap or TreeMap is not kept.
        final HashMap<K, V> clone = new HashMap<>();
        // A map value goes back through createDuplicateValue into this method, so nested maps are
        // copied level by level.
        for (Map.Entry<K, V> entry : map.entrySet()) {
            @SuppressWarnings("unchecked")
            final V value = (V) createDuplicateValue(entry.getValue());
            clone.put(entry.getKey(), value);
        }
        return clone;
    }

    /**
     * Copy of a property value. Immutable values (text, numbers, booleans, enums, colours, fonts)
     * are shared, dates and maps are copied, other values are copied through their public clone
     * method. A value without usable clone method is shared.
     *
     * @param value value to copy, may be null
     * @return the copy
     */
    public static Object createDuplicateValue(final Object value) {
        // Starts as the value itself, so any type not matched below, such as a mutable class that
        // is not Cloneable, is returned shared.
        Object duplicate = value;
        // These types cannot be changed, so sharing them equals copying; enums must stay shared to
        // keep identity comparisons working.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum || value instanceof Color || value instanceof Font) {
            duplicate = value;
        } else if (value instanceof Date) {
            // Date can be changed through its setters, so it is cloned.
            duplicate = ((Date) value).clone();
        } else if (value instanceof Map) {
            duplicate = getHashMapClone((Map<?, ?>) value);
        } else if (value instanceof Cloneable) {
            // Object.clone is protected, so a public clone is looked up by reflection; a Cloneable
            // class without one throws NoSuchMethodException, lands in the logged branch and keeps
            // the shared value.
            try {
                final Method cloneMethod = value.getClass().getMethod("clone");
                duplicate = cloneMethod.invoke(value);
            } catch (ReflectiveOperationException | SecurityException ex) {
                DorvavikLogger.severe("Value of type " + value.getClass().getName() + " could not be copied, it is shared", ex);
            }
        }
        return duplicate;
    }

    // ###################################################################
    // Files and paths
    // ###################################################################

    /**
     * Name of a file without its folder, with or without extension. Both / and \ count as
     * separator. Example: ("/a/b/logo.png", false) gives "logo".
     *
     * @param filePath path or name
     * @param withExtension false removes the text from the last dot on
     * @return the file name, "" for null
     */
    public static String getFileName(final String filePath, final boolean withExtension) {
        if (filePath == null) {
            return "";
        }
        // lastSeparatorIndex gives -1 without a separator, and +1 then keeps the whole text, so
        // logo.png stays logo.png.
        String name = filePath.substring(lastSeparatorIndex(filePath) + 1);
        if (!withExtension) {
            final int dot = name.lastIndexOf('.');
            // dot > 0 leaves names that start with a dot alone: .project keeps its name instead of
            // becoming empty.
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    /**
     * Extension of a file without the dot, e.g. "wav" for "/a/alarm.wav".
     *
     * @param filePath path or name
     * @return the extension, "" if the name has none
     */
    public static String getSuffix(final String filePath) {
        final String name = getFileName(filePath, true);
        final int dot = name.lastIndexOf('.');
        // Same rule as getFileName: .bashrc has no extension, and archive.tar.gz gives gz.
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    /**
     * Same as {@link #getSuffix(String)}.
     */
    public static String getFileExtension(final String filePath) {
        return getSuffix(filePath);
    }

    /**
     * The path or name with the extension removed; the folder part is kept. Example:
     * "/a/logo.svg" gives "/a/logo".
     *
     * @param filePath path or name
     * @return path without extension
     */
    public static String getFileNameWithoutExtension(final String filePath) {
        final int dot = filePath.lastIndexOf('.');
        // Only a dot inside the file name and not at its start counts: /a.b/file and /a/.hidden
        // both stay unchanged.
        if (dot > lastSeparatorIndex(filePath) + 1) {
            return filePath.substring(0, dot);
        }
        return filePath;
    }

    /**
     * Folder part of a path without trailing separator, e.g. "/a/b" for "/a/b/c.wav".
     *
     * @param filePath the path
     * @return folder path, "" if the path has no folder part
     */
    public static String getPathWithoutFileName(final String filePath) {
        final int index = lastSeparatorIndex(filePath);
        // A path without separator gives "", and so does /c.wav, whose separator sits at index 0.
        return index >= 0 ? filePath.substring(0, index) : "";
    }

    /**
     * The path with every white space in the file name replaced by "_"; the folder part is kept.
     * Example: "/my images/my logo.png" gives "/my images/my_logo.png".
     *
     * @param filePath path or name
     * @return path with a file name without white space
     */
    public static String getPathWithoutWhiteSpace(final String filePath) {
        final int index = lastSeparatorIndex(filePath);
        // \s covers spaces, tabs and line breaks; each is replaced on its own, so two spaces give
        // two underscores.
        return filePath.substring(0, index + 1) + filePath.substring(index + 1).replaceAll("\\s", "_");
    }

    /**
     * Next candidate for a free file name, without extension. A name ending in "_N" gets N + 1,
     * any other name drops its extension and gets "_1". Example: "beep.wav" gives "beep_1", and
     * "beep_1" gives "beep_2".
     *
     * @param fileName current candidate
     * @return next candidate
     */
    public static String getNextUniqueFileName(final String fileName) {
        final int underscore = fileName.lastIndexOf('_');
        // The suffix must be 1 to 9 digits, which keeps parseInt within int range. Anything else
        // takes the _1 branch: beep_1.wav gives beep_1_1, since its suffix holds the extension,
        // and beep_ gives beep__1.
        if (underscore >= 0 && underscore < fileName.length() - 1 && fileName.substring(underscore + 1).matches("\\d{1,9}")) {
            final int number = Integer.parseInt(fileName.substring(underscore + 1));
            // 999999999 + 1 still fits in an int, so x_999999999 gives x_1000000000; its 10 digits
            // no longer match, so the next call gives x_1000000000_1.
            return fileName.substring(0, underscore + 1) + (number + 1);
        }
        return getFileNameWithoutExtension(fileName) + "_1";
    }

    /**
     * Checks a file name: the name may only hold 0-9, A-Z, a-z and _, the extension only
     * letters and digits.
     *
     * @param fileName file name with or without extension
     * @return true if valid
     */
    public static boolean isFileNameValid(final String fileName) {
        return isFileNameValid(fileName, false);
    }

    /**
     * Checks a file name: the name may only hold 0-9, A-Z, a-z and _, the extension only
     * letters and digits.
     *
     * @param fileName file name with or without extension
     * @param allowHyphenAndSpace true also accepts '-' and ' ' in the name
     * @return true if valid
     */
    public static boolean isFileNameValid(final String fileName, final boolean allowHyphenAndSpace) {
        if (fileName == null) {
            return false;
        }
        // Inside the brackets \- is a literal hyphen; with the flag a space is allowed anywhere in
        // the name, even first or last.
        final String namePattern = allowHyphenAndSpace ? "[0-9A-Za-z_\\- ]+" : "[0-9A-Za-z_]+";
        // At most one extension and a name of at least one character: a.png passes, a.b.c, .png
        // and empty text fail.
        return fileName.matches(namePattern + "(\\.[0-9A-Za-z]+)?");
    }

    /**
     * Checks for the formats that are not scaled: svg and gif, in any letter case.
     *
     * @param fileName file name or path
     * @return true for svg or gif
     */
    public static boolean isSpecialGrahpicFormat(final String fileName) {
        // The suffix is lower-cased, so LOGO.SVG and anim.Gif both count.
        final String suffix = getSuffix(fileName).toLowerCase();
        return suffix.equals("svg") || suffix.equals("gif");
    }

    /**
     * @param filePath path to check
     * @return true if a file or folder exists at the path
     */
    public static boolean fileExist(final String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    /**
     * @param filePath path to check
     * @return true if the path is an existing regular file
     */
    public static boolean isFile(final String filePath) {
        return filePath != null && new File(filePath).isFile();
    }

    /**
     * @param filePath path of the file
     * @return true if the file existed and was deleted
     */
    public static boolean deleteFile(final String filePath) {
        final File file = new File(filePath);
        // isFile comes first, so a folder is never deleted here and a missing file gives false.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes a folder with everything inside it.
     *
     * @param directory folder to delete
     * @return true if the folder is gone afterwards
     */
    public static boolean deleteDirectory(final File directory) {
        try {
            // Failures are only logged; the result comes from the exists check below, so a partly
            // deleted folder gives false.
            FileUtils.deleteDirectory(directory);
        } catch (IOException | IllegalArgumentException ex) {
            DorvavikLogger.severe("Could not delete directory " + directory.getAbsolutePath(), ex);
        }
        return !directory.exists();
    }

    /**
     * @param filePath path of the file
     * @return size in bytes, 0 if the file does not exist
     */
    public static long fileSize(final String filePath) {
        // File.length gives 0 for a missing file just as for an empty one, so the two cannot be
        // told apart here.
        return new File(filePath).length();
    }

    /**
     * Size as readable text, e.g. 1.5 MB (si) or 1.4 MiB (binary).
     *
     * @param bytes number of bytes
     * @param si true uses units of 1000, false units of 1024
     * @return readable size
     */
    public static String getHumanReadableByteCount(final long bytes, final boolean si) {
        final int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp counts whole units: 1536 with binary units gives log(1536)/log(1024) of about 1.06,
        // so exp 1, prefix Ki and 1.5 KiB; 1500000 with si gives exp 2 and 1.5 MB. String.format
        // uses the default locale, so the decimal sign may be a comma.
        final int exp = (int) (Math.log(bytes) / Math.log(unit));
        final String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * Files of a folder (not its sub folders) that match the filter option.
     *
     * @param directoryPath the folder
     * @param option which files to list
     * @return the files, null if the path is no folder
     */
    public static File[] getFilesOfDirectory(final String directoryPath, final FileFilterOption option) {
        // Any option other than the terminal-folder one lists every supported image type.
        final String[] extensions = option == FileFilterOption.FILE_FILTER_IMAGE_FILES_TERMINAL_FOLDER
                ? TERMINAL_IMAGE_EXTENSIONS : IMAGE_EXTENSIONS;
        // listFiles gives null when the path is no readable folder, which is the documented null
        // result.
        return new File(directoryPath).listFiles((File file) -> file.isFile() && hasExtension(file.getName(), extensions));
    }

    /**
     * A folder is a project if its terminal_files sub folder holds a project.xml (any letter case).
     *
     * @param directory folder to check
     * @return true for a project folder
     */
    public static boolean isProject(final File directory) {
        boolean isProject = false;
        final File terminalFolder = new File(directory, "terminal_files");
        // Only the direct terminal_files child is checked; listFiles is null when it is missing,
        // which gives false.
        final File[] files = terminalFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Letter case is ignored, so Project.XML also marks a project.
                if (file.getName().equalsIgnoreCase("project.xml")) {
                    isProject = true;
                    break;
                }
            }
        }
        return isProject;
    }

    /**
     * @return the folder last set by setLastSelectedDirectory, null if none
     */
    public static File getLastSelectedDirectory() {
        return lastSelectedDirectory;
    }

    /**
     * @param directory folder to remember for the next file chooser
     */
    public static void setLastSelectedDirectory(final File directory) {
        // null forgets the folder, and getLastSelectedDirectory then gives null again.
        lastSelectedDirectory = directory;
    }

    /**
     * Sets the permissions of a file or folder and everything inside it, like chmod -R. Has no
     * effect where the file system has no POSIX permissions (Windows).
     *
     * @param path file or folder
     * @param mode permission digits written as decimal number, e.g. 755 for rwxr-xr-x
     * @return true if the permissions were set
     */
    public static boolean changeMod(final String path, final int mode) {
        // On Windows nothing is changed and true is returned without touching the files.
        if (OSUtils.isWindows()) {
            return true;
        }
        // The decimal digits are read again as octal: 755 becomes the text 755, parsed in base 8
        // to 493, binary 111101101. A digit 8 or 9 throws NumberFormatException.
        final Set<PosixFilePermission> permissions = toPosixPermissions(Integer.parseInt(Integer.toString(mode), 8));
        boolean success = true;
        try (Stream<Path> paths = Files.walk(Path.of(path))) {
            // Files.walk gives the start path first and then everything below it, and
            // try-with-resources closes the stream.
            for (Path current : (Iterable<Path>) paths::iterator) {
                // Links are skipped because setPosixFilePermissions follows them and would change
                // their targets; Files.walk does not enter linked folders either.
                if (!Files.isSymbolicLink(current)) {
                    Files.setPosixFilePermissions(current, permissions);
                }
            }
        } catch (IOException | UnsupportedOperationException ex) {
            DorvavikLogger.severe("Could not change the permissions of " + path, ex);
            success = false;
        }
        return success;
    }

    private static Set<PosixFilePermission> toPosixPermissions(final int octalMode) {
        final PosixFilePermission[] order = {
            PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_EXECUTE,
            PosixFilePermission.GROUP_READ, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_EXECUTE,
            PosixFilePermission.OTHERS_READ, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_EXECUTE};
        final Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
        for (int i = 0; i < order.length; i++) {
            // Bit 8 is owner read and bit 0 others execute, read left to right: 493 has bits 8, 7,
            // 6, 5, 3, 2 and 0 set, giving rwxr-xr-x. Bits above 8, from four-digit modes such as
            // 4755, are ignored.
            if ((octalMode & (1 << (8 - i))) != 0) {
                permissions.add(order[i]);
            }
        }
        return permissions;
    }

    private static int lastSeparatorIndex(final String path) {
        // -1 when neither separator occurs; the larger index lets a mixed path such as C:\a/b.png
        // split at its last separator.
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }

    private static boolean hasExtension(final String fileName, final String[] extensions) {
        // Lower-cased suffix against lower-case lists, so PHOTO.JPG matches jpg.
        final String suffix = getSuffix(fileName).toLowerCase();
        for (String extension : extensions) {
            if (extension.equals(suffix)) {
                return true;
            }
        }
        return false;
    }

    // ###################################################################
    // Checksums
    // ###################################################################

    /**
     * MD5 of a file as 32 lower-case hex digits.
     *
     * @param filePath path of the file
     * @return the checksum
     * @throws IOException if the file cannot be read
     */
    public static String createFileMD5(final String filePath) throws IOException {
        // A new digest per call, because a MessageDigest keeps its state between updates.
        final MessageDigest digest = getMD5Digest();
        try (InputStream in = new FileInputStream(filePath)) {
            // 8 KB blocks, so large files are never held in memory at once.
            final byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                digest.update(buffer, 0, length);
            }
        }
        return toHexDigits(digest.digest());
    }

    /**
     * MD5 of the UTF-8 bytes of a text as 32 lower-case hex digits.
     *
     * @param text the text
     * @return the checksum, "" for null
     */
    public static String createStringMD5(final String text) {
        if (text == null) {
            return "";
        }
        // Always UTF-8, so the same text gives the same checksum whatever the platform's default
        // charset is.
        return toHexDigits(getMD5Digest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static MessageDigest getMD5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            // Every Java platform has to provide MD5.
            throw new IllegalStateException(ex);
        }
    }

    private static String toHexDigits(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xFF turns the signed byte into 0..255, so (byte) -1 gives ff instead of
            // ffffffff; two digits keep 0x05 as 05 and an MD5 result at 32 digits.
            sb.append(convertToHexString(b & 0xFF, 2, false));
        }
        return sb.toString();
    }

    // ###################################################################
    // Archives
    // ###################################################################

    /**
     * Extracts every entry of a jar into a folder and closes the jar.
     *
     * @param jarFile the archive
     * @param destinationPath target folder, created if missing
     * @throws IOException if an entry cannot be written or points outside the target folder
     */
    public static void extractJarFile(final JarFile jarFile, final String destinationPath) throws IOException {
        final File destination = new File(destinationPath);
        // The separator is appended so a sibling folder such as /out-x cannot pass the prefix
        // check for /out.
        final String destinationCanonical = destination.getCanonicalPath() + File.separator;
        destination.mkdirs();
        try {
            final Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                final JarEntry entry = entries.nextElement();
                final File target = new File(destination, entry.getName());
                // Canonical paths resolve ../ parts and links, so an entry such as ../x.txt is
                // rejected before anything is written for it; entries before it are already
                // extracted.
                if (!target.getCanonicalPath().startsWith(destinationCanonical)) {
                    throw new IOException("Archive entry outside of the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are created because a jar need not list folder entries before
                    // the files inside them.
                    target.getParentFile().mkdirs();
                    try (InputStream in = jarFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                        in.transferTo(out);
                    }
                }
            }
        } finally {
            // finally closes the jar also when an entry fails, so the caller must not use it after
            // this call.
            jarFile.close();
        }
    }

    /**
     * Zips a folder into "&lt;folder&gt;.zip" next to it. The entries are relative to the folder.
     *
     * @param directoryPath folder to zip
     * @return true if the archive was written
     */
    public static boolean zipDirectory(final String directoryPath) {
        return zipDirectory(directoryPath, new ArrayList<>());
    }

    /**
     * Zips a folder into "&lt;folder&gt;.zip" next to it. The entries are relative to the folder.
     *
     * @param directoryPath folder to zip
     * @param excludes relative paths with "/" (e.g. "terminal_files/audio") left out together with
     * everything below them
     * @return true if the archive was written
     */
    public static boolean zipDirectory(final String directoryPath, final List<String> excludes) {
        final File directory = new File(directoryPath);
        if (!directory.isDirectory()) {
            return false;
        }
        boolean success = false;
        // The zip goes next to the folder, not inside it, so it never becomes part of its own
        // walk; an existing zip of that name is overwritten.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(directory.getAbsolutePath() + ".zip"))) {
            addToZip(zip, directory, "", excludes);
            success = true;
        } catch (IOException ex) {
            // Errors are reported through SystemUtils and give false.
            SystemUtils.printStackTrace(ex, true);
        }
        return success;
    }

    private static void addToZip(final ZipOutputStream zip, final File folder, final String relativeFolder,
            final List<String> excludes) throws IOException {
        // null for an unreadable folder, which is then skipped without a message.
        final File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // relativeFolder ends in / on every level below the root, so paths read like
            // terminal_files/audio/beep.wav.
            final String relativePath = relativeFolder + child.getName();
            if (isExcluded(relativePath, excludes)) {
                continue;
            }
            if (child.isDirectory()) {
                // Folders get their own entry ending in /, so empty folders survive in the
                // archive.
                zip.putNextEntry(new ZipEntry(relativePath + "/"));
                zip.closeEntry();
                addToZip(zip, child, relativePath + "/", excludes);
            } else {
                zip.putNextEntry(new ZipEntry(relativePath));
                // Files.copy writes into the open entry and leaves the zip stream open for the
                // next one.
                Files.copy(child.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    private static boolean isExcluded(final String relativePath, final List<String> excludes) {
        for (String exclude : excludes) {
            // Matching on whole path segments: terminal_files/audio excludes
            // terminal_files/audio/x.wav but not terminal_files/audio2.
            if (relativePath.equals(exclude) || relativePath.startsWith(exclude + "/")) {
                return true;
            }
        }
        return false;
    }

    // ###################################################################
    // Resources
    // ###################################################################

    /**
     * URL of a resource of any module, e.g. "/org/dorvavik/core/project/resources/state_ok.png".
     *
     * @param resourcePath resource path with or without leading "/"
     * @return the URL, null if there is no such resource
     */
    public static URL getURL(final String resourcePath) {
        // Class loaders expect paths without a leading slash, unlike Class.getResource, so it is
        // removed first.
        return getResourceClassLoader().getResource(stripLeadingSlash(resourcePath));
    }

    /**
     * Stream of a resource of any module.
     *
     * @param resourcePath resource path with or without leading "/"
     * @return the stream, null if there is no such resource
     */
    public static InputStream getResourceAsStream(final String resourcePath) {
        return getResourceClassLoader().getResourceAsStream(stripLeadingSlash(resourcePath));
    }

    /**
     * The module system's class loader sees the resources of every module; outside the module
     * system the loader of this class is used.
     */
    private static ClassLoader getResourceClassLoader() {
        ClassLoader classLoader = Lookup.getDefault().lookup(ClassLoader.class);
        if (classLoader == null) {
            classLoader = CommonUtils.class.getClassLoader();
        }
        return classLoader;
    }

    private static String stripLeadingSlash(final String path) {
        // Only one slash is removed; //a still keeps one.
        return path.startsWith("/") ? path.substring(1) : path;
    }

    // ###################################################################
    // File chooser filters
    // ###################################################################

    /**
     * @param withAllFilesFilter true puts a filter for all image formats first
     * @return one filter per image format
     */
    public static ArrayList<FileNameExtensionFilter> getImageFormatFileFilter(final boolean withAllFilesFilter) {
        return createFileFilters("Images", IMAGE_EXTENSIONS, withAllFilesFilter);
    }

    /**
     * @param withAllFilesFilter true puts a filter for all audio formats first
     * @return one filter per audio format
     */
    public static ArrayList<FileNameExtensionFilter> getAudioFormatFileFilter(final boolean withAllFilesFilter) {
        return createFileFilters("Audio", AUDIO_EXTENSIONS, withAllFilesFilter);
    }

    /**
     * @param withAllFilesFilter true puts a filter for all video formats first
     * @return one filter per video format
     */
    public static ArrayList<FileNameExtensionFilter> getVideoFormatFileFilter(final boolean withAllFilesFilter) {
        return createFileFilters("Video", VIDEO_EXTENSIONS, withAllFilesFilter);
    }

    /**
     * @param withAllFilesFilter true puts a filter for all audio and video formats first
     * @return one filter per audio and video format
     */
    public static ArrayList<FileNameExtensionFilter> getMediaFormatFileFilter(final boolean withAllFilesFilter) {
        final String[] extensions = new String[AUDIO_EXTENSIONS.length + VIDEO_EXTENSIONS.length];
        // Audio first, then video, so the filters come in the order WAV, MP3, MP4, AVI.
        System.arraycopy(AUDIO_EXTENSIONS, 0, extensions, 0, AUDIO_EXTENSIONS.length);
        System.arraycopy(VIDEO_EXTENSIONS, 0, extensions, AUDIO_EXTENSIONS.length, VIDEO_EXTENSIONS.length);
        return createFileFilters("Multimedia", extensions, withAllFilesFilter);
    }

    /**
     * @param withAllFilesFilter true puts a filter for all variable import formats first
     * @return one filter per variable import format (csv, xml)
     */
    public static ArrayList<FileNameExtensionFilter> getVariableImportFormatFileFilter(final boolean withAllFilesFilter) {
        return createFileFilters("Variable Import", VARIABLE_IMPORT_EXTENSIONS, withAllFilesFilter);
    }

    /**
     * @param withAllFilesFilter true puts a filter for all communication import formats first
     * @return one filter per communication import format (dbc, xml)
     */
    public static ArrayList<FileNameExtensionFilter> getCommunicationImportFormatFileFilter(final boolean withAllFilesFilter) {
        return createFileFilters("Communication Import", COMMUNICATION_IMPORT_EXTENSIONS, withAllFilesFilter);
    }

    private static ArrayList<FileNameExtensionFilter> createFileFilters(final String groupName, final String[] extensions,
            final boolean withAllFilesFilter) {
        final ArrayList<FileNameExtensionFilter> filters = new ArrayList<>();
        if (withAllFilesFilter) {
            // The combined filter accepts every extension of the group and is placed first in the
            // list.
            filters.add(new FileNameExtensionFilter("All " + groupName + " Files", extensions));
        }
        for (String extension : extensions) {
            // Each description reads like PNG (*.png); FileNameExtensionFilter compares extensions
            // without regard to letter case.
            filters.add(new FileNameExtensionFilter(extension.toUpperCase() + " (*." + extension + ")", extension));
        }
        return filters;
    }

    // ###################################################################
    // Colours, images, fonts, geometry
    // ###################################################################

    /**
     * Colour as hex text with "0x": 6 digits (RRGGBB) for an opaque colour, otherwise 8 digits
     * (AARRGGBB), lower case. getColor reads it back.
     *
     * @param color the colour, may be null
     * @return hex text, "" for null
     */
    public static String getColorHexString(final Color color) {
        if (color == null) {
            return "";
        }
        if (color.getAlpha() == 255) {
            // The mask drops the alpha byte, which is ff for an opaque colour: red gives 0xff0000.
            return convertToHexString(color.getRGB() & 0xFFFFFF, 6, true);
        }
        // Translucent colours keep alpha in the top byte: red at alpha 128 gives 0x80ff0000.
        return convertToHexString(color.getRGB(), 8, true);
    }

    /**
     * Colour from hex text as written by getColorHexString. Hex text with more than 6 digits and
     * values above 0xFFFFFF carry the alpha in the top byte, other values are opaque.
     *
     * @param hexColor hex text, e.g. 0xff0000
     * @return the colour
     * @throws NumberFormatException if the text is no number
     */
    public static Color getColor(final String hexColor) {
        final long value = decodeHexString(hexColor);
        // Alpha is used when the value needs more than 24 bits or the text has 7 or more hex
        // digits, so 0x00ff0000 keeps alpha 0 while 0xff0000 is opaque red; decimal text counts
        // only by its value.
        final boolean hasAlpha = value > 0xFFFFFFL || hexColor.trim().matches("(0[xX]|#)[0-9A-Fa-f]{7,}");
        // The cast keeps the low 32 bits, which hold AARRGGBB.
        return new Color((int) value, hasAlpha);
    }

    /**
     * Copy of an image in which every pixel of the given colour (alpha ignored) is transparent.
     *
     * @param image the image
     * @param color the colour to make transparent
     * @return the new image
     */
    public static Image makeColorTransparent(final Image image, final Color color) {
        // Alpha is forced to ff on both sides, so only the RGB part takes part in the comparison.
        final int markerRGB = color.getRGB() | 0xFF000000;
        final RGBImageFilter filter = new RGBImageFilter() {
            @Override
            public int filterRGB(final int x, final int y, final int rgb) {
                if ((rgb | 0xFF000000) == markerRGB) {
                    // Clearing the alpha byte keeps the RGB value but makes the pixel fully
                    // transparent.
                    return rgb & 0x00FFFFFF;
                }
                return rgb;
            }
        };
        // The filter runs when the new image is produced, for example on drawing, not during this
        // call.
        return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), filter));
    }

    /**
     * Dash array for a BasicStroke from an on/off line pattern: each pattern entry stands for
     * lineThickness pixels, the array starts with a drawn segment.
     *
     * @param pattern true for a drawn entry, false for a gap
     * @param lineThickness length of one entry in pixels
     * @return dash array, null for a solid line (empty pattern or no gap)
     */
    public static float[] calculateDashedPattern(final List<Boolean> pattern, final int lineThickness) {
        // An all-true pattern is a solid line, for which BasicStroke takes null as the dash array.
        if (pattern == null || pattern.isEmpty() || !pattern.contains(Boolean.FALSE)) {
            return null;
        }
        // Thickness below 1 counts as 1, so no entry adds a length of 0.
        final float unit = Math.max(1, lineThickness);
        final ArrayList<Float> segments = new ArrayList<>();
        boolean drawing = true;
        float length = 0;
        for (Boolean entry : pattern) {
            // A segment ends at each change between drawn and gap; a null entry counts as gap.
            // Example: true, true, false with thickness 3 gives {6, 3}. A pattern starting with
            // false first stores a drawn length 0, so the array still starts with a drawn segment:
            // false, true gives {0, 3, 3}.
            if (Boolean.TRUE.equals(entry) != drawing) {
                segments.add(length);
                drawing = !drawing;
                length = 0;
            }
            length += unit;
        }
        // The last run is added after the loop, since no change follows it.
        segments.add(length);
        final float[] dashes = new float[segments.size()];
        for (int i = 0; i < dashes.length; i++) {
            dashes[i] = segments.get(i);
        }
        return dashes;
    }

    /**
     * @param bounds rectangles
     * @return smallest rectangle holding all of them, null if there are none
     */
    public static Rectangle getEnclosingBounds(final Collection<Rectangle> bounds) {
        Rectangle enclosing = null;
        for (Rectangle rectangle : bounds) {
            // Starts from a copy, so no rectangle of the caller is changed; union returns a new
            // rectangle each time. A null element throws NullPointerException.
            enclosing = enclosing == null ? new Rectangle(rectangle) : enclosing.union(rectangle);
        }
        return enclosing;
    }

    /**
     * Installed font of the given family (letter case ignored), preferring the plain face.
     *
     * @param familyName font family
     * @return the font, null if no installed font has that family
     */
    public static Font getFontByFamilyName(final String familyName) {
        Font found = null;
        for (Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
            if (font.getFamily().equalsIgnoreCase(familyName)) {
                // A face whose name equals the family name replaces an earlier pick; any other
                // face is taken only while nothing was found, so Arial wins over Arial Bold
                // whichever comes first.
                if (found == null || font.getFontName().equalsIgnoreCase(familyName)) {
                    found = font;
                }
            }
        }
        return found;
    }

    // ###################################################################
    // Miscellaneous
    // ###################################################################

    /**
     * @return the MAC addresses of this computer
     */
    public static ArrayList<String> getSystemMACAdresses() {
        return NetworkUtils.getSystemMACAdresses();
    }

    /**
     * @param pattern SimpleDateFormat pattern, e.g. dd.MM.yyyy
     * @return the current date in that pattern
     */
    public static String getDateString(final String pattern) {
        // A new SimpleDateFormat per call, since instances must not be shared between threads; it
        // uses the default locale and time zone, and an invalid pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Repairs text whose UTF-8 bytes were read as ISO-8859-1. Text that is no such misread UTF-8 is
     * returned unchanged.
     *
     * @param text the text
     * @return the repaired text
     */
    public static String convertToUTF8(final String text) {
        if (text == null) {
            return null;
        }
        // Chars up to U+00FF map to one byte each; higher chars become ?, so such text fails the
        // round-trip check below and comes back unchanged.
        final byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        final String converted = new String(bytes, StandardCharsets.UTF_8);
        // U+FFFD marks bytes that are no valid UTF-8, and encoding back must rebuild the input
        // exactly. Example: Ã¼ is bytes C3 BC, which decode to ü and encode back to Ã¼, so ü is
        // returned; a lone ü, byte FC, is invalid UTF-8 and stays as it was.
        if (converted.indexOf('\uFFFD') >= 0 || !new String(converted.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1).equals(text)) {
            return text;
        }
        return converted;
    }

    /**
     * Static helpers only.
     */
    private CommonUtils() {
    }
}
