package com.brameto.common.utils;

public final class StringUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private StringUtil() {
    }

    /**
     * Two upper-case hex digits per byte, no separator: {01, 02, 06} gives "010206"; null gives "".
     */
    public static String byteToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            text[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
            text[2 * i + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(text);
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isNull(String s) {
        return s == null || s.trim().isEmpty();
    }
}
