/*
 * Picks a Charset for a byte array. An explicit CHARACTER_SET hint wins first, then a UTF-16 byte
 * order mark. Otherwise a single pass tracks which of UTF-8, Shift_JIS and ISO-8859-1 the bytes
 * can still be, while counting multi-byte sequences, katakana runs and unusual Latin-1 bytes.
 * Afterwards an unfinished sequence rules its encoding out, fixed rules choose among the
 * survivors, and the platform default is used when none remain.
 */
package app.imaging;

import com.google.zxing.DecodeHintType;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class CharsetDetector {

    // Guesses the character set of raw bytes; an explicit character set hint takes precedence.

    public static final Charset DEFAULT_CHARSET = Charset.defaultCharset();
    /**
     * These lookups run when the class loads, and Charset.forName throws there if the runtime
     * lacks one of these names.
     */
    public static final Charset SJIS = Charset.forName("SJIS");
    public static final Charset GB2312 = Charset.forName("GB2312");
    public static final Charset EUC_JP = Charset.forName("EUC_JP");

    /**
     * When the platform default is Shift_JIS or EUC-JP, any input that Shift_JIS cannot rule out
     * is reported as SJIS before ISO-8859-1 is considered.
     */
    public static final boolean IS_JAPANESE_DEFAULT = SJIS.equals(DEFAULT_CHARSET) || EUC_JP.equals(DEFAULT_CHARSET);

    public static Charset guessEncoding(byte[] bytes, Map<DecodeHintType, ?> hints) {
        if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET)) {
            // The hint's toString() is used as a charset name, so an unknown name makes
            // Charset.forName throw instead of falling through to detection.
            return Charset.forName(hints.get(DecodeHintType.CHARACTER_SET).toString());
        }
        int length = bytes.length;

        // Either byte order, FE FF or FF FE, gives UTF-16. The length test needs at least three
        // bytes, so a two-byte input holding only a mark goes on to the scan.
        if (length > 2 && ((bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF) ||
                (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE))) {
            return StandardCharsets.UTF_16;
        }

        // Every candidate stays possible until a byte rules it out
        boolean couldBeISO8859_1 = true;
        boolean couldBeShiftJIS = true;
        boolean couldBeUTF8 = true;

        // Maintain UTF-8 and Shift_JIS state
        int utf8BytesLeft = 0;
        int sjisBytesLeft = 0;

        // UTF-8 stats
        int utf8bom = bytes.length > 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF ? 1 : 0;
        int twoBytes = 0;
        int threeBytes = 0;
        int fourBytes = 0;

        // Shift JIS stats
        int sjisKatakana = 0;
        int currentKatakanaWord = 0;
        int currentDoublePair = 0;
        int maxKatakanaWord = 0;
        int maxDoublePairs = 0;
        int iso8859OddRanges = 0; // 0xA0-0xBF, 0xD7 and 0xF7

        // The loop stops early once all three candidates are ruled out, and the counters keep the
        // values they had at that point.
        for (int i = 0; (couldBeUTF8 || couldBeShiftJIS || couldBeISO8859_1) && i < length; i++) {
            int value = bytes[i] & 0xFF;

            // UTF-8 stuff
            if (couldBeUTF8) {
                // utf8BytesLeft counts the continuation bytes still owed. A byte without the top
                // bit while one is owed ends UTF-8.
                if (utf8BytesLeft > 0) {
                    if ((value & 0x80) == 0) {
                        couldBeUTF8 = false;
                    } else {
                        utf8BytesLeft--;
                    }
                } else if ((value & 0x80) != 0) {
                    // The run of leading 1 bits in a lead byte sets how many continuation bytes
                    // follow: 110xxxxx owes one, 1110xxxx two and 11110xxx three. 11111xxx rules
                    // UTF-8 out, and so does 10xxxxxx when nothing is owed. Example: 0xE3 is 1110
                    // 0011, so utf8BytesLeft becomes 2 and threeBytes grows by one.
                    if ((value & 0x40) != 0) {
                        utf8BytesLeft++;
                        if ((value & 0x20) == 0) {
                            twoBytes++;
                        } else {
                            utf8BytesLeft++;
                            if ((value & 0x10) == 0) {
                                threeBytes++;
                            } else {
                                utf8BytesLeft++;
                                if ((value & 0x08) == 0) {
                                    fourBytes++;
                                } else {
                                    couldBeUTF8 = false;
                                }
                            }
                        }
                    } else {
                        couldBeUTF8 = false;
                    }
                }
            }

            // ISO/IEC 8859-1 stuff
            if (couldBeISO8859_1) {
                // Bytes 0x80-0x9F are C1 control codes and end ISO-8859-1. The bytes 0xA0-0xBF,
                // 0xD7 and 0xF7 stay allowed but are counted as unusual.
                if ((value > 0x7F && value < 0xA0)) {
                    couldBeISO8859_1 = false;
                } else if (value > 0x9F && (value < 0xC0 || value == 0xD7 || value == 0xF7)) {
                    iso8859OddRanges++;
                }
            }

            // Shift JIS stuff
            if (couldBeShiftJIS) {
                // A byte owed as the second half of a double-byte character must lie in 0x40-0xFC
                // and must not be 0x7F.
                if (sjisBytesLeft > 0) {
                    if (value < 0x40 || value == 0x7F || value > 0xFC) {
                        couldBeShiftJIS = false;
                    } else {
                        sjisBytesLeft--;
                    }
                } else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
                    couldBeShiftJIS = false;
                } else if (value > 0xA0 && value < 0xE0) {
                    // Bytes 0xA1-0xDF are single-byte katakana. Consecutive ones lengthen the
                    // current katakana run and end any double-byte run.
                    sjisKatakana++;
                    currentKatakanaWord++;
                    if (currentKatakanaWord > maxKatakanaWord) {
                        maxKatakanaWord = currentKatakanaWord;
                    }
                    currentDoublePair = 0;
                } else if (value > 0x7F) {
                    // The remaining high bytes, 0x81-0x9F and 0xE0-0xEF, open a double-byte
                    // character, so one more byte is owed and the double-byte run grows.
                    sjisBytesLeft++;
                    currentDoublePair++;
                    if (currentDoublePair > maxDoublePairs) {
                        maxDoublePairs = currentDoublePair;
                    }
                    currentKatakanaWord = 0;
                } else {
                    // An ASCII byte resets both runs.
                    currentDoublePair = 0;
                    currentKatakanaWord = 0;
                }
            }
        }

        // Input that ends partway through a multi-byte sequence rules out that encoding.
        if (couldBeUTF8 && utf8BytesLeft > 0) {
            couldBeUTF8 = false;
        }

        if (couldBeShiftJIS && sjisBytesLeft > 0) {
            couldBeShiftJIS = false;
        }

        // Easy -- if there is BOM or at least 1 valid not-single byte character (and no evidence it can't be UTF-8), done
        if (couldBeUTF8 && (utf8bom != 0 || twoBytes + threeBytes + fourBytes > 0)) {
            return StandardCharsets.UTF_8;
        }
        // Easy -- if assuming Shift_JIS, and no evidence it can't be, done
        if (couldBeShiftJIS && (IS_JAPANESE_DEFAULT ||
                maxKatakanaWord >= 3 || maxDoublePairs >= 3)) {
            return SJIS;
        }
        // Both Shift_JIS and ISO-8859-1 possible: Shift_JIS if exactly two katakana chars formed the longest run,
        // or if at least 10% of the bytes are odd ISO-8859-1 chars; otherwise ISO-8859-1
        if (couldBeISO8859_1) {
            if (couldBeShiftJIS) {
                // Example: two adjacent bytes in 0xA1-0xDF and no other katakana give
                // maxKatakanaWord 2 and sjisKatakana 2, so the result is SJIS. Ten unusual Latin-1
                // bytes in 100 also give SJIS, since 10 * 10 >= 100. An empty array gives SJIS
                // here too, because 0 * 10 >= 0.
                return (maxKatakanaWord == 2 && sjisKatakana == 2) || iso8859OddRanges * 10 >= length ?
                        SJIS : StandardCharsets.ISO_8859_1;
            } else {
                return StandardCharsets.ISO_8859_1;
            }
        } else if (couldBeShiftJIS) {
            // Only Shift_JIS survives on this branch.
            return SJIS;
        } else if (couldBeUTF8) {
            return StandardCharsets.UTF_8;
        }
        // Otherwise, we take a wild guess with platform encoding
        return DEFAULT_CHARSET;
    }
}
