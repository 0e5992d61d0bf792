/*
 * XORs each character of the text with the key character at the same index modulo the key length.
 * Because XOR undoes itself, the same call both encodes and decodes.
 */
package com.jalroza.mediashare.utils;

public class XorCipher {
    public static String xorTransform(final String text)
    {
        /// Initializations
        int i      = 0;
        final String key = "";
        final int    keyLength  = key.length();
        final char[] chars = text.toCharArray();
        final char[] keyChars = key.toCharArray();

        /// Get on with the decoding/encoding
        for(i = 0; i < chars.length; i++){
            chars[i] = (char)(keyChars[i % keyLength] ^ chars[i]);
        }

        return String.valueOf(chars);
    }
}
