package com.jalroza.mediashare.utils;

public class XorCipher {
    public static String xorTransform(final String text)
    {
        /// Initializations
        int c      = 0;
        final String key = "";
        final int    s  = key.length();
        final char[] k = text.toCharArray();
        final char[] d = key.toCharArray();

        /// Get on with the decoding/encoding
        for(c = 0; c < k.length; c++){
            k[c] = (char)(d[c % s] ^ k[c]);
        }

        return String.valueOf(k);
    }
}
