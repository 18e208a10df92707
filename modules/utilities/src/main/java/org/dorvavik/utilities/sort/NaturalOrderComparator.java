package org.dorvavik.utilities.sort;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Orders strings so embedded numbers compare by value, e.g. "img9" before "img10", where plain
 * text order would put "img10" first. Works on toString() of the arguments, so null arguments
 * throw NullPointerException.
 */
public class NaturalOrderComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {

        int returnValue = 0;
        String a = o1.toString();
        String b = o2.toString();

        // check if there are numercal values in the strings
        int str1IndexOfDigit = getIndexOfFirstDigit(a);
        int str2IndexOfDigit = getIndexOfFirstDigit(b);

        // Numeric ordering only applies when both strings contain a digit; otherwise the whole
        // strings are compared ignoring case.
        if ((str1IndexOfDigit == -1 && str2IndexOfDigit == -1) ||
            (str1IndexOfDigit == -1 && str2IndexOfDigit != -1) ||
            (str1IndexOfDigit != -1 && str2IndexOfDigit == -1)) {

            // compare strings, they are not numeric
            returnValue = String.CASE_INSENSITIVE_ORDER.compare(a, b);

        } else {

            // strings have numbers, use them as tie-braker if the text-values are the same

            // get substrings, test if substrings have the same value
            String str1Prefix = a.substring(0,str1IndexOfDigit);
            String str2Prefix = b.substring(0,str2IndexOfDigit);
            // Text before the first digit decides first, ignoring case: "b1" sorts after "a9"
            // whatever the numbers are.
            returnValue = String.CASE_INSENSITIVE_ORDER.compare(str1Prefix, str2Prefix);

            if (returnValue == 0) {

                // strings are the same until the first number, test the rest of the string, use numbers in here
                String str1Suffix = a.substring(str1IndexOfDigit);
                String str2Suffix = b.substring(str2IndexOfDigit);

                String string1Number = getFirstNumber(str1Suffix);
                String string2Number = getFirstNumber(str2Suffix);

                // Digit runs of any length are compared by their value; should parsing still fail,
                // the whole strings are compared as text.
                try {
                    // get the real numbers
                    BigInteger numberStr1 = new BigInteger(string1Number);
                    BigInteger numberStr2 = new BigInteger(string2Number);
                    int suffixNumberCompare = numberStr1.compareTo(numberStr2);

                    // On equal values the longer digit run, i.e. more leading zeros, sorts first:
                    // "file007" before "file7". With equal lengths the comparison recurses on the
                    // text after the numbers, so "a2b10" vs "a2b9" goes on to "b10" vs "b9" and
                    // ends positive.
                    if (suffixNumberCompare == 0) {

                        // Numbers are the same

                        // if there are more leading 0's take that value as lower value
                        if (string1Number.length() > string2Number.length()) {
                            returnValue = -1;
                        } else if (string2Number.length() > string1Number.length()) {
                            returnValue = 1;
                        } else {

                            // real values of the numbers are still the same
                            // recursive compare to check if strings are still the same

                            returnValue = compare(
                              str1Suffix.substring(string1Number.length()),
                              str2Suffix.substring(string2Number.length()));
                        }
                    } else {
                        // number values are different
                        returnValue = suffixNumberCompare;
                    }
                } catch(NumberFormatException ex) {
                    // compare text
                    returnValue = String.CASE_INSENSITIVE_ORDER.compare(a, b);
                }
            }
        }

        return returnValue;
    }

    /**
     * searches the index of the first occuring numeric value in the given
     * string
     */
    private int getIndexOfFirstDigit (String str) {

        boolean foundDigit = false;
        int indexOfDigit = -1;

        for (int i = 0; i < str.length() && !foundDigit; i++) {

            char c = str.charAt(i);

            if (Character.isDigit(c)) {
                indexOfDigit = i;
                foundDigit = true;
            }
        }
        return indexOfDigit;
    }

    /**
     * Searches the last index of a number that is adjacent to the
     * given index
     */
    private int getIndexOfLastConnectedDigit(String str, int startIndex) {

        boolean abort = false;
        int indexOfFirstDigit = startIndex;
        int indexOflastDigit = startIndex;

        for (int i = startIndex + 1; i < str.length() && !abort; i++) {

            char c = str.charAt(i);

            if (Character.isDigit(c)) {
                if (indexOfFirstDigit != -1) {
                    indexOfFirstDigit = i;
                    indexOflastDigit = i;
                } else {
                    indexOflastDigit = i;
                }
            } else {
                if (indexOfFirstDigit != -1 ) {
                    // found letter, break
                    abort = true;
                }
            }
        }
        return indexOflastDigit;
    }

    /**
     * str must contain a digit, otherwise substring receives -1 and throws. Callers pass a suffix
     * starting with a digit, so this returns the leading run: "42abc" gives "42".
     */
    private String getFirstNumber(String str) {

        String returnValue = "";
        int firstDigitIndex = getIndexOfFirstDigit(str);
        int lastDigitIndex = this.getIndexOfLastConnectedDigit(str, firstDigitIndex);

        returnValue = str.substring(firstDigitIndex, lastDigitIndex+1);

        return returnValue;
    }

}
