package com.belsanor.einvoice.scanner;

import java.nio.charset.Charset;

/**
 * Tells which character set the bar-code reader used for a QR code's bytes.
 */
final class EncodingChecker {

    /**
     * True when the text holds characters that ISO-8859-1 has not, so the reader took the bytes
     * as Shift-JIS; text read as ISO-8859-1 has one character per byte.
     */
    static boolean isSjis(String s) {
        return !Charset.forName("ISO8859-1").newEncoder().canEncode(s);
    }
}
