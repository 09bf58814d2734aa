/*
 * Encodes and decodes values in byte arrays at offsets the caller gives. The formats are
 * big-endian fixed-width numbers, length-prefixed modified UTF-8, variable-length unsigned and
 * signed integers, a compact string payload, a one-byte-tagged form for boxed primitives, strings
 * and byte arrays, and dotted hexadecimal ids in char arrays. Every put method returns the number
 * of bytes it wrote, and its sizeof partner returns the same count without writing, so a caller
 * can size a buffer first and then fill it. The put methods index the array directly, so the array
 * must already hold the sizeof result from the offset on. Readers either return the value or fill
 * a caller-owned GetTarget with the value, the bytes consumed and sometimes a type code, returning
 * false when the bytes before the end index are too few or malformed.
 */
package oracle.j2ee.jms.util;

import java.io.UTFDataFormatException;

/**
 * Every member is static and every static field is a final constant, so the class keeps no state
 * between calls; all mutable data lives in the arrays and GetTarget objects the caller passes in.
 */
public final class Codec {

    // Typed values
    public static final byte TYPED_NULL = 0;
    /**
     * Tags 0 to 15 all have a zero high nibble, which is how getTypedValue tells them apart from
     * the packed byte, short, int, string and long headers. This tag is for strings whose char
     * count needs more than 28 bits; a 4-byte big-endian char count and then the payload follow.
     */
    private static final byte TYPED_STRING_FULL = 1; // first byte of 5
    /**
     * Booleans carry their value in the tag itself, with no payload byte; both tags decode to type
     * TYPED_BOOLEAN.
     */
    private static final byte TYPED_FALSE = 2;
    private static final byte TYPED_TRUE = 3;
    /**
     * Used only for byte values outside -8..7, which do not fit the packed one-byte form; the raw
     * byte follows.
     */
    private static final byte TYPED_BYTE_FULL = 4; // first byte of 2
    private static final byte TYPED_SHORT_FULL = 5; // first byte of 3
    private static final byte TYPED_INT_FULL = 6; // first byte of 5
    private static final byte TYPED_LONG_FULL = 7; // first byte of 9
    /**
     * Also used as the GetTarget type for floats, whose value the reader widens into doubleValue.
     */
    public static final byte TYPED_FLOAT = 8; // first byte of 5
    public static final byte TYPED_DOUBLE = 9; // first byte of 9
    /**
     * Chars below 256 take this tag plus one byte; wider chars take tag 11 plus two big-endian
     * bytes, and both decode with this type and the code unit in intValue.
     */
    public static final byte TYPED_CHAR = 10; // first byte of 2
    // 11 is the first byte of a 3-byte TYPED_CHAR
    private static final byte TYPED_BYTE_ARRAY = 12; // followed by a 1-byte length; 13, 14, 15 use 2, 3, 4 length bytes

    /**
     * A header with high nibble 0x1 is a byte whose value is the sign-extended low nibble; for
     * example -3 is written as 0x1D.
     */
    public static final byte TYPED_BYTE = 16;
    /**
     * Headers 0x20 to 0x3F are shorts: bit 0x10 says one more byte follows, and the low nibble
     * holds the top bits of a signed 4-bit or 12-bit value.
     */
    public static final byte TYPED_SHORT = 32;
    /**
     * Headers 0x40 to 0x7F are ints: bits 0x30 give 0 to 3 extra bytes, and the low nibble
     * supplies the signed top bits, so a value carries 4, 12, 20 or 28 bits.
     */
    public static final byte TYPED_INT = 64;
    /**
     * Headers 0x80 to 0xBF are strings, with bits 0x30 giving 0 to 3 extra length bytes and the
     * low nibble the top of the char count. As a byte this constant is negative, which the switch
     * in getTypedValue relies on because it switches on the sign-extended header.
     */
    public static final byte TYPED_STRING = (byte) 128;
    /**
     * Headers 0xC0 to 0xFF are longs: bits 0x38 give 0 to 7 extra bytes and the low three bits the
     * signed top, so a value carries 3 + 8n bits.
     */
    public static final byte TYPED_LONG = (byte) 192;

    /**
     * Added once per extra byte to TYPED_SHORT or TYPED_INT, so it counts up the 0x30 size field
     * of the header.
     */
    private static final byte TYPED_UNIT_SIZE = 16; // for types which has a size of unit
    /**
     * Counts up the 0x38 size field of long headers in the same way.
     */
    private static final byte TYPED_LONG_UNIT_SIZE = 8; // for long types which has a size of unit

    /**
     * The shown code never writes these two codes into a buffer; they appear only as GetTarget
     * type values for booleans and byte arrays.
     */
    public static final byte TYPED_BOOLEAN = (byte) 0xFF;
    public static final byte TYPED_BYTES = (byte) 0xFE;

    /**
     * These equal the fixed lengths the matching put methods return and getTypedValue reports.
     */
    public static final int SIZEOF_TYPED_BOOLEAN = 1;
    public static final int SIZEOF_TYPED_DOUBLE = 9;
    public static final int SIZEOF_TYPED_FLOAT = 5;
    public static final int SIZEOF_TYPED_NULL = 1;

    /**
     * Reusable result holder for the get methods. Each decoder writes only the fields for what it
     * read, so values from an earlier call stay in the other fields, and a caller must pick the
     * field by the decoded type.
     */
    public static final class GetTarget {
        /**
         * Set only by getTypedValue; getVLUInt, getVLSInt, getVLSLong and getString leave it
         * untouched.
         */
        public byte type;
        /**
         * Bytes consumed from the start offset, header included; getStringPayload adds its payload
         * bytes to whatever the caller stored here first.
         */
        public int size;
        /**
         * For a decoded byte array, the data is not copied: intValue holds the offset of the first
         * data byte in the source array and this field holds its length.
         */
        public int bytesValueLength;

        /**
         * Holds byte, short, int and char values, the results of getVLUInt and getVLSInt, and the
         * data offset of byte arrays.
         */
        public int intValue;
        public long longValue;
        /**
         * Floats are widened into this field as well as doubles.
         */
        public double doubleValue;
        public boolean booleanValue;

        public String stringValue;
    }

    /**
     * The bits that b[i] << 8 sign-extends above bit 15 are dropped by the char cast, so the
     * result is the plain big-endian 16-bit value.
     */
    public static char getChar(byte[] b, int i) {
        return (char) ((b[i] << 8) | (b[i + 1] & 0xff));
    }

    /**
     * The sign comes from the first byte, while the second is masked so it cannot spread sign
     * bits; for example FF 38 gives -200.
     */
    public static short getShort(byte[] b, int i) {
        return (short) ((b[i] << 8) | (b[i + 1] & 0xff));
    }

    /**
     * Each lower byte is masked with 0xff before the shift; without the mask a byte of 0x80 or
     * more would sign-extend over the higher bytes.
     */
    public static int getInt(byte[] b, int i) {
        return (b[i] << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
    }

    /**
     * Builds two ints and joins them; lo is masked with 0xFFFFFFFFL after widening so its sign
     * bits do not overwrite hi.
     */
    public static long getLong(byte[] b, int i) {
        int hi = (b[i] << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
        int lo = (b[i + 4] << 24) | ((b[i + 5] & 0xff) << 16) | ((b[i + 6] & 0xff) << 8) | (b[i + 7] & 0xff);
        return (((long) hi) << 32) | (((long) lo) & 0xFFFFFFFFL);
    }

    /**
     * Reinterprets the four bytes that putFloat wrote as IEEE 754 bits, with no numeric
     * conversion.
     */
    public static float getFloat(byte[] b, int i) {
        return Float.intBitsToFloat(getInt(b, i));
    }

    public static double getDouble(byte[] b, int i) {
        return Double.longBitsToDouble(getLong(b, i));
    }

    // ***************************************************************************
    // * Unsigned shorts and strings in modified UTF-8 with a 2-byte size prefix.
    // ***************************************************************************

    public static int getUnsignedShort(byte[] b, int i) {
        // Both bytes are masked, so the result is always 0..65535; it serves as the UTF length
        // prefix and as the wide typed char.
        return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
    }

    /**
     * Total bytes the encoded string takes, prefix included, so a caller can step past it without
     * decoding.
     */
    public static int sizeofUTF(byte[] b, int i) {
        return getUnsignedShort(b, i) + 2;
    }

    /**
     * Decodes in two passes over the byte range given by the prefix. The first pass counts chars
     * and checks every lead and continuation byte against the range end. The second fills a char
     * array of exactly that count. Leads of the form 10xxxxxx or 1111xxxx are rejected.
     */
    public static String getUTF(byte[] b, int i) throws UTFDataFormatException {
        int byteLength = getUnsignedShort(b, i);
        int limit = i+2;
        int end = limit+byteLength;
        int len = 0;
        // The first pass does not stop at a bad sequence; it finishes the scan and throws
        // afterwards, so the second pass only ever runs over bytes that passed validation and
        // needs no checks of its own.
        boolean fail = false;

        int src = i+2;
        while (src < end) {
            byte first = b[src];

            if ((first & 0x80) == 0) { // 1-byte char
                src++;
            } else {
                if (((first & 0xE0) == 0xC0)) {// 2-bye char
                    // src + 1 >= end means the continuation byte would lie past the declared
                    // range; the pointer still moves on by 2 so the loop ends.
                    if (src + 1 >= end || (b[src + 1] & 0xC0) != 0x80) {
                        fail = true;
                    }
                    src += 2;
                } else { // 3-byte or invalid
                    if ((first & 0xF0) == 0xE0) { // 3-bye char
                        if ((src + 2 >= end)
                                || (b[src + 1] & 0xC0) != 0x80 ||
                                (b[src + 2] & 0xC0) != 0x80) {
                            fail = true;
                        }
                        src += 3;
                    } else {
                        fail = true;
                        src++;
                    }
                }
            }
            // One count per sequence, even an invalid one, but the count is used only when nothing
            // failed.
            len++;
        }

        if (fail) {
            throw new UTFDataFormatException();
        }

        char[] tmp = new char[len];
        src = i+2;
        for (int i2 = 0; i2 < len; i2++) {
            byte first = b[src];

            if ((first & 0x80) == 0) { // 1-byte char
                tmp[i2] = (char) first;
                src++;
            } else {
                if (((first & 0xE0) == 0xC0)) {// 2-bye char
                    // Example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9, and C0 80 gives char 0.
                    tmp[i2] = (char) (((b[src] & 0x1f) << 6) | (b[src + 1] & 0x3f));
                    src += 2;
                } else { // 3-byte
                    // The lead byte is not masked, and its sign bits are cut away by the char
                    // cast, leaving its four payload bits at 12..15; for example E2 82 AC gives
                    // 0x20AC.
                    tmp[i2] = (char) ((b[src] << 12) | ((b[src+1] & 0x3f) << 6) | (b[src + 2] & 0x3f));
                    src += 3;
                } 
            }
        }
        return new String(tmp);
    }

    /**
     * Big-endian; each byte cast keeps only the low eight bits of the shifted value.
     */
    public static void putChar(byte[] b, int i, char value) {
        b[i + 0] = (byte) (value >> 8);
        b[i + 1] = (byte) value;
    }

    public static void putShort(byte[] b, int i, short value) {
        b[i + 0] = (byte) (value >> 8);
        b[i + 1] = (byte) value;
    }

    public static void putInt(byte[] b, int i, int value) {
        b[i + 0] = (byte) (value >> 24);
        b[i + 1] = (byte) (value >> 16);
        b[i + 2] = (byte) (value >> 8);
        b[i + 3] = (byte) value;
    }

    /**
     * Writes the high and low halves in the same order that getLong reads them back.
     */
    public static void putLong(byte[] b, int i, long value) {
        int hi = (int) (value >> 32);
        int lo = (int) value;
        b[i + 0] = (byte) (hi >> 24);
        b[i + 1] = (byte) (hi >> 16);
        b[i + 2] = (byte) (hi >> 8);
        b[i + 3] = (byte) hi;
        b[i + 4] = (byte) (lo >> 24);
        b[i + 5] = (byte) (lo >> 16);
        b[i + 6] = (byte) (lo >> 8);
        b[i + 7] = (byte) lo;
    }

    public static void putFloat(byte[] b, int i, float value) {
        putInt(b, i, Float.floatToIntBits(value));
    }

    public static void putDouble(byte[] b, int i, double value) {
        putLong(b, i, Double.doubleToLongBits(value));
    }

    /**
     * Must match putUTF: char 0 and 0x80..0x7FF count two bytes, 0x01..0x7F one, and above 0x7FF
     * three. For example "aé€" gives 2 + 1 + 2 + 3 = 8.
     */
    public static int sizeofUTF(String s) {
        int result = 2; // First 2-bytes are size prefix
        int stringSize = s.length();

        for (int i = 0; i < stringSize; i++) {
            char c = s.charAt(i);

            if ((c >= 0x0001) && (c <= 0x007F)) {
                result++;
            } else if (c > 0x07FF) {
                result += 3;
            } else {
                result += 2;
            }
        }
        return result;
    }

    /**
     * Skips the two prefix bytes, encodes the body, then goes back and writes the body's byte
     * count big-endian into the prefix, returning body plus 2. Surrogate halves fall in the
     * three-byte branch one at a time.
     */
    public static int putUTF(byte[] b, int offset, String s) {
        int start = offset;
        offset += 2;

        for (int i = 0; i < s.length(); i++) {
            int c = s.charAt(i);
            // Char 0 falls through to the two-byte branch and becomes C0 80, so no byte of the
            // encoded body is zero.
            if (c >= 0x0001 && c <= 0x007F) {
                b[offset++] = (byte) c;
            } else {
                if (c > 0x07FF) {
                    b[offset] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                    b[offset + 1] = (byte) (0x80 | ((c >> 6) & 0x3F));
                    b[offset + 2] = (byte) (0x80 | (c & 0x3F));
                    offset += 3;
                } else { // 0 or 0x80 .. 0x07FF
                    b[offset] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                    b[offset + 1] = (byte) (0x80 | (c & 0x3F));
                    offset += 2;
                }
            }
        }

        // The prefix counts only the body bytes, not itself.
        int size = offset - (start + 2);
        b[start + 0] = (byte) (size >> 8);
        b[start + 1] = (byte) size;
        return size + 2;
    }

    // ***************************************************************************
    // * Variable length unsigned integers: the leading one bits of the first byte
    // * give the number of bytes that follow, up to 4.
    // ***************************************************************************

    public static int sizeofVLUInt(int x) {
        // The thresholds match 7, 14, 21 and 28 payload bits; for example 300 needs 2 bytes.
        if (x <= 0x7F) {
            return 1;
        }
        if (x <= 0x3FFF) {
            return 2;
        }
        if (x <= 0x1FFFFF) {
            return 3;
        }
        if (x <= 0xFFFFFFF) {
            return 4;
        }
        return 5;
    }

    /**
     * The first byte starts with 0, 10, 110 or 1110 to mark 0 to 3 following bytes, and its other
     * bits hold the top of the value. Larger values take lead 0xF0 plus all four bytes. For
     * example 300 becomes 81 2C.
     */
    public static int putVLUInt(byte[] b, int i, int x) {
        if (x <= 0x7F) {
            b[i] = (byte) x;
            return 1;
        }
        if (x <= 0x3FFF) {
            // Here x >> 8 is at most 0x3F, so OR-ing in 0x80 leaves the 10 prefix intact.
            b[i++] = (byte) ((x >> 8) | 0x80);
            b[i] = (byte) x;
            return 2;
        }
        if (x <= 0x1FFFFF) {
            b[i++] = (byte) ((x >> 16) | 0xC0);
            b[i++] = (byte) (x >> 8);
            b[i] = (byte) x;
            return 3;
        }
        if (x <= 0xFFFFFFF) {
            b[i++] = (byte) ((x >> 24) | 0xE0);
            b[i++] = (byte) (x >> 16);
            b[i++] = (byte) (x >> 8);
            b[i] = (byte) x;
            return 4;
        }
        b[i++] = (byte) 0xF0;
        b[i++] = (byte) (x >> 24);
        b[i++] = (byte) (x >> 16);
        b[i++] = (byte) (x >> 8);
        b[i] = (byte) x;
        return 5;
    }

    /**
     * Uses the prefix bits of the first byte to learn the length and checks that every needed byte
     * lies before end before reading it. On success it sets intValue and size; on truncation or a
     * bad five-byte form it returns false.
     */
    public static boolean getVLUInt(byte[] b, int i, int end, GetTarget target) {
        if (i >= end) {
            return false;
        }
        // b0 is sign-extended from the byte, but every test masks single bits, so the extra sign
        // bits do not matter.
        int b0 = b[i++];
        if ((b0 & 0x80) == 0) {
            target.intValue = b0 & 0x7F;
            target.size = 1;
        } else if ((b0 & 0x40) == 0) {
            // i already points past the lead byte, so one more byte must lie before end.
            if (i >= end) {
                return false;
            }
            target.intValue = ((b0 & 0x3F) << 8) | (b[i] & 0xFF);
            target.size = 2;
        } else if ((b0 & 0x20) == 0) {
            if (i + 1 >= end) {
                return false;
            }
            target.intValue = ((b0 & 0x1F) << 16) | ((b[i++] & 0xFF) << 8) | (b[i] & 0xFF);
            target.size = 3;
        } else if ((b0 & 0x10) == 0) {
            if (i + 2 >= end) {
                return false;
            }
            target.intValue = ((b0 & 0xF) << 24) | ((b[i++] & 0xFF) << 16) | ((b[i++] & 0xFF) << 8) | (b[i] & 0xFF);
            target.size = 4;
        } else {
            if (i + 3 >= end) {
                return false;
            }
            target.intValue = (b[i++] << 24) | ((b[i++] & 0xFF) << 16) | ((b[i++] & 0xFF) << 8) | (b[i] & 0xFF);
            // The five-byte form is accepted only with lead exactly 0xF0, as putVLUInt writes it,
            // and a non-negative result.
            if (b0 != (byte) 0xF0 || target.intValue < 0) {
                return false;
            }
            target.size = 5;
        }
        return true;
    }

    // ***************************************************************************
    // * Signed variants of the variable length integers, for int and long values.
    // ***************************************************************************

    public static int sizeofVLSInt(int x) {
        // The 1- to 4-byte forms hold signed ranges [-2^6, 2^6), [-2^13, 2^13), [-2^20, 2^20) and
        // [-2^27, 2^27); anything outside takes 5 bytes. The negative branch can skip the one-byte
        // test because everything below -0x40 needs at least 2 bytes.
        if (x >= -0x40) {
            if (x < 0x40) {
                return 1;
            }
            if (x < 0x2000) {
                return 2;
            }
            if (x < 0x100000) {
                return 3;
            }
            if (x < 0x8000000) {
                return 4;
            }
        } else {
            if (x >= -0x2000) {
                return 2;
            }
            if (x >= -0x100000) {
                return 3;
            }
            if (x >= -0x8000000) {
                return 4;
            }
        }
        return 5;
    }

    /**
     * Uses the same prefixes as putVLUInt, but the payload is the two's complement value cut to 7,
     * 14, 21 or 28 bits. For example -100 becomes BF 9C.
     */
    public static int putVLSInt(byte[] b, int i, int x) {
        if (x >= -0x40 && x < 0x40) {
            // Masking with 0x7F keeps the top bit 0 as the prefix and leaves the sign in bit 6;
            // for example -1 becomes 0x7F.
            b[i++] = (byte) (x & 0x7F);
            return 1;
        }
        if (x >= -0x2000 && x < 0x2000) {
            b[i++] = (byte) ((x >> 8) & 0x3F | 0x80);
            b[i] = (byte) x;
            return 2;
        }
        if (x >= -0x100000 && x < 0x100000) {
            b[i++] = (byte) (((x >> 16) & 0x1F) | 0xC0);
            b[i++] = (byte) (x >> 8);
            b[i] = (byte) x;
            return 3;
        }
        if (x >= -0x8000000 && x < 0x8000000) {
            b[i++] = (byte) (((x >> 24) & 0xF) | 0xE0);
            b[i++] = (byte) (x >> 16);
            b[i++] = (byte) (x >> 8);
            b[i] = (byte) x;
            return 4;
        }
        // In the five-byte form the lead records the sign, F0 or F7. Because getVLSLong reads the
        // low three bits of an F0..F7 lead as the sign-extended high word (0 or -1), these bytes
        // decode to the same value as a long.
        b[i++] = x >= 0 ? (byte) 0xF0 : (byte) 0xF7;
        b[i++] = (byte) (x >> 24);
        b[i++] = (byte) (x >> 16);
        b[i++] = (byte) (x >> 8);
        b[i] = (byte) x;
        return 5;
    }

    /**
     * Each branch sign-extends the lead's payload bits by shifting them to the top of an int and
     * shifting back arithmetically, then ORs in the following bytes.
     */
    public static boolean getVLSInt(byte[] b, int i, int end, GetTarget target) {
        if (i >= end) {
            return false;
        }
        int b0 = b[i++];
        if ((b0 & 0x80) == 0) {
            // Example: 0x7F shifted left 25 puts bit 6 in the sign bit, and the shift back gives
            // -1.
            target.intValue = (b0 << 25) >> 25;
            target.size = 1;
        } else if ((b0 & 0x40) == 0) {
            if (i >= end) {
                return false;
            }
            // The six payload bits land at bits 13..8, sign-extended; for example BF 9C gives
            // -100.
            target.intValue = ((b0 << 26) >> 18) | (b[i] & 0xFF);
            target.size = 2;
        } else if ((b0 & 0x20) == 0) {
            if (i + 1 >= end) {
                return false;
            }
            target.intValue = ((b0 << 27) >> 11) | ((b[i++] & 0xFF) << 8) | (b[i] & 0xFF);
            target.size = 3;
        } else if ((b0 & 0x10) == 0) {
            if (i + 2 >= end) {
                return false;
            }
            target.intValue = ((b0 << 28) >> 4) | ((b[i++] & 0xFF) << 16) | ((b[i++] & 0xFF) << 8) | (b[i] & 0xFF);
            target.size = 4;
        } else {
            if (i + 3 >= end) {
                return false;
            }
            int temp = (b[i++] << 24) | ((b[i++] & 0xFF) << 16) | ((b[i++] & 0xFF) << 8) | (b[i] & 0xFF);
            // Only F0 with a non-negative word or F7 with a negative word is accepted; every other
            // lead from F0 up belongs to the long forms of getVLSLong.
            if (b0 == (byte) 0xF0) {
                if (temp < 0) {
                    return false;
                }
            } else if (b0 == (byte) 0xF7) {
                if (temp >= 0) {
                    return false;
                }
            } else {
                return false;
            }
            target.intValue = temp;
            target.size = 5;
        }
        return true;
    }

    /**
     * Values that fit an int use the int sizes. Otherwise the high word decides: 5 bytes when it
     * fits 3 signed bits, 6 for 10 bits, 7 for 17, 8 for 24, and 9 otherwise. The low word always
     * takes four more bytes.
     */
    public static int sizeofVLSLong(long x) {
        int i = (int) x;
        if (i == x) {
            return sizeofVLSInt(i);
        }
        int hi = (int) (x >> 32);
        if (hi >= -0x04) {
            if (hi < 0x4) {
                return 5;
            }
            if (hi < 0x200) {
                return 6;
            }
            if (hi < 0x10000) {
                return 7;
            }
            if (hi < 0x800000) {
                return 8;
            }
        } else {
            if (hi >= -0x200) {
                return 6;
            }
            if (hi >= -0x10000) {
                return 7;
            }
            if (hi >= -0x800000) {
                return 8;
            }
        }
        return 9;
    }

    /**
     * Values that fit an int are written by putVLSInt. Others get a lead of 11110, 111110,
     * 1111110, 11111110 or 11111111 carrying the top bits of the high word, then the rest of the
     * high word, then the low word as four bytes.
     */
    public static int putVLSLong(byte[] b, int i, long x) {
        int sint = (int) x;
        if (sint == x) {
            return putVLSInt(b, i, sint);
        }

        int hi = (int) (x >> 32);
        if (hi >= -0x04 && hi < 0x4) {
            // For example 0x80000000L gives F0 80 00 00 00: getVLSInt rejects it because F0 needs
            // a non-negative word, while getVLSLong decodes 2147483648.
            b[i++] = (byte) (((x >> 32) & 0x7) | 0xF0);
            b[i++] = (byte) (sint >> 24);
            b[i++] = (byte) (sint >> 16);
            b[i++] = (byte) (sint >> 8);
            b[i] = (byte) sint;
            return 5;
        }
        if (hi >= -0x200 && hi < 0x200) {
            // The six-byte form: lead F8 with the high word's bits 9..8, then its low byte.
            b[i++] = (byte) (((hi >> 8) & 0x3) | 0xF8);
            b[i++] = (byte) hi;
            b[i++] = (byte) (sint >> 24);
            b[i++] = (byte) (sint >> 16);
            b[i++] = (byte) (sint >> 8);
            b[i] = (byte) sint;
            return 6;
        }
        if (hi >= -0x10000 && hi < 0x10000) {
            b[i++] = (byte) (((hi >> 16) & 0x1) | 0xFC);
            b[i++] = (byte) (hi >> 8);
            b[i++] = (byte) hi;
            b[i++] = (byte) (sint >> 24);
            b[i++] = (byte) (sint >> 16);
            b[i++] = (byte) (sint >> 8);
            b[i] = (byte) sint;
            return 7;
        }
        if (hi >= -0x800000 && hi < 0x800000) {
            b[i++] = (byte) 0xFE;
            b[i++] = (byte) (hi >> 16);
            b[i++] = (byte) (hi >> 8);
            b[i++] = (byte) hi;
            b[i++] = (byte) (sint >> 24);
            b[i++] = (byte) (sint >> 16);
            b[i++] = (byte) (sint >> 8);
            b[i] = (byte) sint;
            return 8;
        }
        b[i++] = (byte) 0xFF;
        b[i++] = (byte) (hi >> 24);
        b[i++] = (byte) (hi >> 16);
        b[i++] = (byte) (hi >> 8);
        b[i++] = (byte) hi;
        b[i++] = (byte) (sint >> 24);
        b[i++] = (byte) (sint >> 16);
        b[i++] = (byte) (sint >> 8);
        b[i] = (byte) sint;
        return 9;
    }

    /**
     * Leads below F0 are int forms and go to getVLSInt, whose result is widened. From F0 up, the
     * remaining lead bits choose 5 to 9 bytes: the high word is decoded with sign extension, then
     * the low word is joined below it.
     */
    public static boolean getVLSLong(byte[] b, int i, int end, GetTarget target) {
        if (i >= end) {
            return false;
        }
        int b0 = b[i++];
        if ((b0 & 0xF0) != 0xF0) {
            boolean result = getVLSInt(b, i - 1, end, target);
            // Copied whatever getVLSInt returned; it is meaningful only when the result is true.
            target.longValue = target.intValue;
            return result;
        } else {
            int hi;
            if ((b0 & 0x08) == 0) {
                if (i + 3 >= end) {
                    return false;
                }
                // The lead's low three bits, sign-extended: F0 gives hi 0 and F7 gives hi -1.
                hi = (b0 << 29) >> 29;
                target.size = 5;
            } else if ((b0 & 0x04) == 0) {
                if (i + 4 >= end) {
                    return false;

                }
                hi = ((b0 << 30) >> 22) | (b[i++] & 0xFF);
                target.size = 6;
            } else if ((b0 & 0x02) == 0) {
                if (i + 5 >= end) {
                    return false;
                }
                hi = ((b0 << 31) >> 15) | ((b[i++] & 0xFF) << 8) | (b[i++] & 0xFF);
                target.size = 7;
            } else if ((b0 & 0x01) == 0) {
                if (i + 6 >= end) {
                    return false;
                }
                // The shift left 24 and back right 8 sign-extends the first of the three high-word
                // bytes.
                hi = (b[i++] << 24 >> 8) | ((b[i++] & 0xFF) << 8) | (b[i++] & 0xFF);
                target.size = 8;
            } else {
                if (i + 7 >= end) {
                    return false;
                }
                hi = (b[i++] << 24) | ((b[i++] & 0xFF) << 16) | ((b[i++] & 0xFF) << 8) | (b[i++] & 0xFF);
                target.size = 9;
            }
            int lo = (b[i++] << 24) | ((b[i++] & 0xFF) << 16) | ((b[i++] & 0xFF) << 8) | (b[i] & 0xFF);
            // lo is masked after widening so its sign bits cannot overwrite hi.
            target.longValue = (((long) hi) << 32) | (((long) lo) & 0xFFFFFFFFL);
        }
        return true;
    }

    /**
     * The VLU prefix holds the char count, not the byte count; the reader finds where the payload
     * ends by decoding it.
     */
    public static int sizeofString(String s) {
        return sizeofVLUInt(s.length()) + sizeofStringPayload(s);
    }

    /**
     * Must follow putStringPayload branch for branch, or the buffers sized with it will not match
     * what is written.
     */
    public static int sizeofStringPayload(String s) {
        if (s.length() == 0) {
            return 0;
        }
        int size = 0;
        int i = 0;
        int v = s.charAt(i++);
        for (;;) {
            if (v <= 0x7F) {
                size += 1;
                if (i >= s.length()) {
                    break;
                }
                v = s.charAt(i++);
                continue;
            }
            // Only chars 0x100..0x3FFF can stand alone in two bytes; 0x80..0xFF and chars above
            // 0x3FFF start a preset group.
            if (v > 0xFF && v <= 0x3FFF) {
                size += 2;
                if (i >= s.length()) {
                    break;
                }
                v = s.charAt(i++);
                continue;
            }

            // preset byte followed by up to 6 one- or two-byte chars
            size++;
            // presetBit steps from 0x20 down to 0x01, so a group holds six chars. After the sixth
            // the shift reaches 0 and the outer loop carries on with the char already fetched.
            int presetBit = 0x20;
            for (;;) {
                // Any char inside a group counts one byte if it is at most 0xFF, ASCII included,
                // and two bytes otherwise.
                if (v <= 0xFF) {
                    size += 1;
                } else {
                    size += 2;
                }
                if (i >= s.length()) {
                    return size;
                }
                v = s.charAt(i++);

                presetBit >>= 1;
                if (presetBit == 0) {
                    break;
                }
            }
        }
        return size;
    }

    public static int putString(byte[] b, int offset, String s) {
        int intSize = putVLUInt(b, offset, s.length());
        return intSize + putStringPayload(b, offset + intSize, s);
    }

    public static int putStringPayload(byte[] b, int offset, String s) {
        if (s.length() == 0) {
            return 0;
        }

        int start = offset;
        int i = 0;
        int v = s.charAt(i++);
        for (;;) {
            if (v <= 0x7F) {
                b[offset++] = (byte) v;
                if (i >= s.length()) {
                    break;
                }
                v = s.charAt(i++);
                continue;
            }
            if (v > 0xFF && v <= 0x3FFF) {
                // Here v is at most 0x3FFF, so v >> 8 is at most 0x3F and the 10 prefix survives.
                b[offset] = (byte) ((v >> 8) | 0x80);
                b[offset + 1] = (byte) v;
                offset += 2;
                if (i >= s.length()) {
                    break;
                }
                v = s.charAt(i++);
                continue;
            }

            // The preset byte's slot is reserved now and filled once the group shows which chars
            // are wide.
            int presetOffset = offset++;
            int presetValue = 0xC0;
            int presetBit = 0x20;
            for (;;) {
                if (v <= 0xFF) {
                    b[offset++] = (byte) v;
                } else {
                    presetValue |= presetBit;
                    b[offset] = (byte) (v >> 8);
                    b[offset + 1] = (byte) v;
                    offset += 2;
                }
                if (i >= s.length()) {
                    // When the string ends partway through a group, the unused flag bits stay 0
                    // and the reader stops on the char count instead.
                    b[presetOffset] = (byte) presetValue;
                    return offset - start;
                }
                v = s.charAt(i++);

                presetBit >>= 1;
                if (presetBit == 0) {
                    break;
                }
            }
            b[presetOffset] = (byte) presetValue;
        }

        return offset - start;
    }

    // ***************************************************************************
    // * Store type information for a Java object. Formatting has taken encoding
    // * length into account and optimized for the common cases. Int values
    // * between -8 and 7 and long values between -4 and 3 only require a single
    // * byte.
    // ***************************************************************************

    public static int putTypedBoolean(byte[] b, int i, boolean v) {
        // The value lives entirely in the tag byte.
        b[i] = v ? TYPED_TRUE : TYPED_FALSE;
        return SIZEOF_TYPED_BOOLEAN;
    }

    public static int sizeofTypedByte(byte v) {
        if (v >= -8 && v <= 7) {
            return 1;
        }
        return 2;
    }

    /**
     * v & 0xf keeps the two's complement nibble, and the reader sign-extends it back.
     */
    public static int putTypedByte(byte[] b, int i, byte v) {
        if (v >= -8 && v <= 7) {
            b[i] = (byte) (TYPED_BYTE | (v & 0xf));
            return 1;
        }
        b[i++] = TYPED_BYTE_FULL;
        b[i] = v;
        return 2;
    }

    /**
     * Null takes one TYPED_NULL byte; otherwise the tag, 1 to 4 big-endian length bytes and the
     * data.
     */
    public static int sizeofTypedBytes(byte[] v) {
        if (v == null) {
            return 1;
        }

        int length = v.length;
        if (length <= 0xFF) {
            return 2 + length;
        }
        if (length <= 0xFFFF) {
            return 3 + length;
        }
        if (length <= 0xFFFFFF) {
            return 4 + length;
        }
        return 5 + length;
    }

    /**
     * Only length affects the size; offset is ignored because the header and data length are the
     * same for any slice.
     */
    public static int sizeofTypedBytes(byte[] v, int offset, int length) {
        if (v == null) {
            return 1;
        }

        if (length <= 0xFF) {
            return 2 + length;
        }
        if (length <= 0xFFFF) {
            return 3 + length;
        }
        if (length <= 0xFFFFFF) {
            return 4 + length;
        }
        return 5 + length;
    }

    /**
     * The tag 12 to 15 says how many length bytes follow; the length is written big-endian, then
     * the array is copied right after the header.
     */
    public static int putTypedBytes(byte[] b, int i, byte[] v) {
        if (v == null) {
            return putTypedNull(b, i);
        }

        int length = v.length;
        int size;

        if (length <= 0xFF) {
            b[i] = TYPED_BYTE_ARRAY;
            b[i + 1] = (byte) length;
            size = 2;
        } else if (length <= 0xFFFF) {
            b[i] = 13;
            b[i + 1] = (byte) (length >> 8);
            b[i + 2] = (byte) length;
            size = 3;
        } else if (length <= 0xFFFFFF) {
            b[i] = 14;
            b[i + 1] = (byte) (length >> 16);
            b[i + 2] = (byte) (length >> 8);
            b[i + 3] = (byte) length;
            size = 4;
        } else {
            b[i] = 15;
            b[i + 1] = (byte) (length >> 24);
            b[i + 2] = (byte) (length >> 16);
            b[i + 3] = (byte) (length >> 8);
            b[i + 4] = (byte) length;
            size = 5;
        }
        System.arraycopy(v, 0, b, i + size, length);
        return size + length;
    }

    /**
     * Same layout as the whole-array form, but copies the given slice starting at offset.
     */
    public static int putTypedBytes(byte[] b, int i, byte[] v, int offset, int length) {
        if (v == null) {
            return putTypedNull(b, i);
        }

        int size;
        if (length <= 0xFF) {
            b[i] = TYPED_BYTE_ARRAY;
            b[i + 1] = (byte) length;
            size = 2;
        } else if (length <= 0xFFFF) {
            b[i] = 13;
            b[i + 1] = (byte) (length >> 8);
            b[i + 2] = (byte) length;
            size = 3;
        } else if (length <= 0xFFFFFF) {
            b[i] = 14;
            b[i + 1] = (byte) (length >> 16);
            b[i + 2] = (byte) (length >> 8);
            b[i + 3] = (byte) length;
            size = 4;
        } else {
            b[i] = 15;
            b[i + 1] = (byte) (length >> 24);
            b[i + 2] = (byte) (length >> 16);
            b[i + 3] = (byte) (length >> 8);
            b[i + 4] = (byte) length;
            size = 5;
        }
        System.arraycopy(v, offset, b, i + size, length);
        return size + length;
    }

    /**
     * Must agree with putTypedChar: tag 10 for chars below 256, tag 11 otherwise.
     */
    public static int sizeofTypedChar(char v) {
        return v < 256 ? 2 : 3;
    }

    public static int putTypedChar(byte[] b, int i, char v) {
        if (v < 256) {
            b[i] = TYPED_CHAR;
            b[i + 1] = (byte) v;
            return 2;
        }
        b[i] = TYPED_CHAR + 1;
        b[i + 1] = (byte) (v >> 8);
        b[i + 2] = (byte) v;
        return 3;
    }

    public static int putTypedDouble(byte[] b, int i, double v) {
        b[i] = TYPED_DOUBLE;
        putDouble(b, i + 1, v);
        return SIZEOF_TYPED_DOUBLE;
    }

    public static int putTypedFloat(byte[] b, int i, float v) {
        b[i] = TYPED_FLOAT;
        putFloat(b, i + 1, v);
        return SIZEOF_TYPED_FLOAT;
    }

    /**
     * The bounds are signed 4, 12, 20 and 28 bits, matching the header layouts that putTypedInt
     * uses.
     */
    public static int sizeofTypedInt(int v) {
        if (v >= -8 && v <= 7) {
            return 1;
        }
        if (v >= -2048 && v <= 2047) {
            return 2;
        }
        if (v >= -524288 && v <= 524287) {
            return 3;
        }
        if (v >= -134217728 && v <= 134217727) {
            return 4;
        }
        return 5;
    }

    /**
     * The header is TYPED_INT, plus 16 per extra byte, plus the top four bits of the value. For
     * example 100 becomes 50 64.
     */
    public static int putTypedInt(byte[] b, int i, int v) {
        if (v >= -8 && v <= 7) {
            b[i] = (byte) (TYPED_INT | (v & 0xf));
            return 1;
        }
        if (v >= -2048 && v <= 2047) {
            // (v >> 8) & 0xF is the top nibble of the 12-bit two's complement value; for example
            // -100 becomes 5F 9C.
            b[i] = (byte) (TYPED_INT | TYPED_UNIT_SIZE | ((v >> 8) & 0xF));
            b[i + 1] = (byte) (v);
            return 2;
        }
        if (v >= -524288 && v <= 524287) {
            b[i] = (byte) (TYPED_INT | TYPED_UNIT_SIZE * 2 | ((v >> 16) & 0xF));
            b[i + 1] = (byte) (v >> 8);
            b[i + 2] = (byte) (v);
            return 3;
        }
        if (v >= -134217728 && v <= 134217727) {
            b[i] = (byte) (TYPED_INT | TYPED_UNIT_SIZE * 3 | ((v >> 24) & 0xF));
            b[i + 1] = (byte) (v >> 16);
            b[i + 2] = (byte) (v >> 8);
            b[i + 3] = (byte) (v);
            return 4;
        }
        // Values beyond 28 bits fall back to tag 6 with a plain 4-byte int.
        b[i] = TYPED_INT_FULL;
        putInt(b, i + 1, v);
        return 5;
    }

    /**
     * The bounds are signed 3, 11, 19, ... 59 bits; everything else takes the 9-byte full form.
     */
    public static int sizeofTypedLong(long v) {
        if (v >= -4 && v <= 3) {
            return 1;
        }
        if (v >= -1024 && v <= 1023) {
            return 2;
        }
        if (v >= -262144 && v <= 262143) {
            return 3;
        }
        if (v >= -67108864 && v <= 67108863) {
            return 4;
        }
        if (v >= -17179869184L && v <= 17179869183L) {
            return 5;
        }
        if (v >= -4398046511104L && v <= 4398046511103L) {
            return 6;
        }
        if (v >= -1125899906842624L && v <= 1125899906842623L) {
            return 7;
        }
        if (v >= -288230376151711744L && v <= 288230376151711743L) {
            return 8;
        }
        return 9;
    }

    /**
     * The header is TYPED_LONG, plus 8 per extra byte, plus the top three bits of the value. For
     * example -5 becomes CF FB, with header bits 0x08 for one extra byte and 7 for the top bits.
     */
    public static int putTypedLong(byte[] b, int i, long v) {
        if (v >= -4 && v <= 3) {
            b[i] = (byte) (TYPED_LONG | (v & 0x7));
            return 1;
        }
        if (v >= -1024 && v <= 1023) {
            b[i] = (byte) (TYPED_LONG | TYPED_LONG_UNIT_SIZE | ((v >> 8) & 0x7));
            b[i + 1] = (byte) (v);
            return 2;
        }
        if (v >= -262144 && v <= 262143) {
            b[i] = (byte) (TYPED_LONG | TYPED_LONG_UNIT_SIZE * 2 | ((v >> 16) & 0x7));
            b[i + 1] = (byte) (v >> 8);
            b[i + 2] = (byte) (v);
            return 3;
        }
        if (v >= -67108864 && v <= 67108863) {
            b[i] = (byte) (TYPED_LONG | TYPED_LONG_UNIT_SIZE * 3 | ((v >> 24) & 0x7));
            b[i + 1] = (byte) (v >> 16);
            b[i + 2] = (byte) (v >> 8);
            b[i + 3] = (byte) (v);
            return 4;
        }
        if (v >= -17179869184L && v <= 17179869183L) {
            b[i] = (byte) (TYPED_LONG | TYPED_LONG_UNIT_SIZE * 4 | ((v >> 32) & 0x7));
            b[i + 1] = (byte) (v >> 24);
            b[i + 2] = (byte) (v >> 16);
            b[i + 3] = (byte) (v >> 8);
            b[i + 4] = (byte) (v);
            return 5;
        }
        if (v >= -4398046511104L && v <= 4398046511103L) {
            b[i] = (byte) (TYPED_LONG | TYPED_LONG_UNIT_SIZE * 5 | ((v >> 40) & 0x7));
            b[i + 1] = (byte) (v >> 32);
            b[i + 2] = (byte) (v >> 24);
            b[i + 3] = (byte) (v >> 16);
            b[i + 4] = (byte) (v >> 8);
            b[i + 5] = (byte) (v);
            return 6;
        }

        if (v >= -1125899906842624L && v <= 1125899906842623L) {
            b[i] = (byte) (TYPED_LONG | TYPED_LONG_UNIT_SIZE * 6 | ((v >> 48) & 0x7));
            b[i + 1] = (byte) (v >> 40);
            b[i + 2] = (byte) (v >> 32);
            b[i + 3] = (byte) (v >> 24);
            b[i + 4] = (byte) (v >> 16);
            b[i + 5] = (byte) (v >> 8);
            b[i + 6] = (byte) (v);
            return 7;
        }

        if (v >= -288230376151711744L && v <= 288230376151711743L) {
            b[i] = (byte) (TYPED_LONG | TYPED_LONG_UNIT_SIZE * 7 | ((v >> 56) & 0x7));
            b[i + 1] = (byte) (v >> 48);
            b[i + 2] = (byte) (v >> 40);
            b[i + 3] = (byte) (v >> 32);
            b[i + 4] = (byte) (v >> 24);
            b[i + 5] = (byte) (v >> 16);
            b[i + 6] = (byte) (v >> 8);
            b[i + 7] = (byte) (v);
            return 8;
        }

        // Values beyond 59 bits use tag 7 and all eight bytes.
        b[i] = TYPED_LONG_FULL;
        putLong(b, i + 1, v);
        return 9;
    }

    public static int putTypedNull(byte[] b, int i) {
        b[i] = TYPED_NULL;
        return 1;
    }

    /**
     * Must agree with putTypedShort: signed 4-bit and 12-bit packed forms, or tag 5 with two
     * bytes.
     */
    public static int sizeofTypedShort(short v) {
        if (v >= -8 && v <= 7) {
            return 1;
        }
        if (v >= -2048 && v <= 2047) {
            return 2;
        }
        return 3;
    }

    public static int putTypedShort(byte[] b, int i, short v) {
        if (v >= -8 && v <= 7) {
            b[i] = (byte) (TYPED_SHORT | (v & 0xf));
            return 1;
        }
        if (v >= -2048 && v <= 2047) {
            b[i] = (byte) (TYPED_SHORT | TYPED_UNIT_SIZE | ((v >> 8) & 0xF));
            b[i + 1] = (byte) (v);
            return 2;
        }
        // Shorts beyond 12 bits use tag 5 and two big-endian bytes.
        b[i] = TYPED_SHORT_FULL;
        b[i + 1] = (byte) (v >> 8);
        b[i + 2] = (byte) (v);
        return 3;
    }

    /**
     * The header size depends on the char count in 4-, 12-, 20- and 28-bit steps; the payload size
     * comes from sizeofStringPayload.
     */
    public static int sizeofTypedString(String s) {
        if (s == null) {
            return 1;
        }
        if (s.length() <= 15) {
            return 1 + sizeofStringPayload(s);
        }
        if (s.length() <= 4095) {
            return 2 + sizeofStringPayload(s);
        }
        if (s.length() <= 1048575) {
            return 3 + sizeofStringPayload(s);
        }
        if (s.length() <= 268435455) {
            return 4 + sizeofStringPayload(s);
        }
        return 5 + sizeofStringPayload(s);
    }

    /**
     * The header packs the char count, not the byte count; for example "hi" becomes 82 68 69.
     */
    public static int putTypedString(byte[] b, int i, String s) {
        int size;
        if (s == null) {
            return putTypedNull(b, i);
        } else if (s.length() <= 15) {
            b[i] = (byte) (TYPED_STRING | s.length());
            size = 1;
        } else if (s.length() <= 4095) {
            b[i] = (byte) ((TYPED_STRING | 0x10) | (s.length() >> 8));
            b[i + 1] = (byte) (s.length());
            size = 2;
        } else if (s.length() <= 1048575) {
            b[i] = (byte) ((TYPED_STRING | 0x20) | (s.length() >> 16));
            b[i + 1] = (byte) (s.length() >> 8);
            b[i + 2] = (byte) (s.length());
            size = 3;
        } else if (s.length() <= 268435455) {
            b[i] = (byte) ((TYPED_STRING | 0x30) | (s.length() >> 24));
            b[i + 1] = (byte) (s.length() >> 16);
            b[i + 2] = (byte) (s.length() >> 8);
            b[i + 3] = (byte) (s.length());
            size = 4;
        } else {
            size = 5;
            // Counts beyond 28 bits use tag 1 with the full 4-byte count.
            b[i] = TYPED_STRING_FULL;
            putInt(b, i + 1, s.length());
        }
        return size + putStringPayload(b, i + size, s);
    }

    /**
     * Picks the type from the class name. Index 10 is the first letter after the package name,
     * index 11 tells Boolean from Byte and String from Short, and the name of byte[] is too short
     * to reach index 10, so it takes the last branch. Must stay in step with putTypedValue.
     */
    public static int sizeofTypedValue(Object value) {
        if (value == null) {
            return 1;
        }

        String className = value.getClass().getName();

        // index 10 is the first letter after "java.lang."
        if (className.length() > 10) {
            switch (className.charAt(10)) {
            case 'I':
                return sizeofTypedInt(((Integer) value).intValue());
            case 'L':
                return sizeofTypedLong(((Long) value).longValue());
            case 'F':
                return SIZEOF_TYPED_FLOAT;
            case 'D':
                return SIZEOF_TYPED_DOUBLE;
            case 'B':
                if (className.charAt(11) == 'o') {
                    return SIZEOF_TYPED_BOOLEAN;
                }
                return sizeofTypedByte(((Byte) value).byteValue());

            case 'C':
                return sizeofTypedChar(((Character) value).charValue());
            default:
                if (className.charAt(11) == 't') {
                    return sizeofTypedString((String) value);
                }
                return sizeofTypedShort(((Short) value).shortValue());
            }
        }
        return sizeofTypedBytes((byte[]) value);
    }

    /**
     * Dispatches exactly as sizeofTypedValue does, so the two return the same count for the same
     * value.
     */
    public static int putTypedValue(byte[] b, int i, Object value) {
        if (value == null) {
            return putTypedNull(b, i);
        }

        String className = value.getClass().getName();

        // index 10 is the first letter after "java.lang."
        if (className.length() > 10) {
            switch (className.charAt(10)) {
            case 'I':
                return putTypedInt(b, i, ((Integer) value).intValue());
            case 'L':
                return putTypedLong(b, i, ((Long) value).longValue());
            case 'F':
                return putTypedFloat(b, i, ((Float) value).floatValue());
            case 'D':
                return putTypedDouble(b, i, ((Double) value).doubleValue());
            case 'B':
                if (className.charAt(11) == 'o') {
                    return putTypedBoolean(b, i, ((Boolean) value).booleanValue());
                }
                return putTypedByte(b, i, ((Byte) value).byteValue());

            case 'C':
                return putTypedChar(b, i, ((Character) value).charValue());
            default:
                if (className.charAt(11) == 't') {
                    return putTypedString(b, i, (String) value);
                }
                return putTypedShort(b, i, ((Short) value).shortValue());
            }
        }
        return putTypedBytes(b, i, (byte[]) value);
    }

    /**
     * Decodes exactly length chars in the putStringPayload format and adds the bytes read to
     * target.size. It returns false for a negative length or input that ends before the last char.
     */
    private static boolean getStringPayload(byte[] b, int iStart, int iEnd, int length, GetTarget target) {
        if (length < 0) {
            return false;
        }
        if (length == 0) {
            target.stringValue = "";
            return true;
        }
        // every char takes at least one byte of payload
        if (length > iEnd - iStart) {
            return false;
        }
        // The earlier check keeps this array no larger than the number of input bytes left.
        char[] tmp = new char[length];
        int i = iStart;
        int count = 0;
        for (;;) {
            if (i >= iEnd) {
                return false;
            }
            // Masked so the prefix tests below see the byte as unsigned.
            int v = b[i++] & 0xFF;
            if (v >= 0x80) {
                // A byte of the form 11xxxxxx is a preset byte and 10xxxxxx starts a lone two-byte
                // char.
                if ((v & 0x40) != 0) {
                    for (int presetBit = 0x20;;) {
                        if ((v & presetBit) == 0) {
                            if (i >= iEnd) {
                                return false;
                            }
                            tmp[count++] = (char) (b[i++] & 0xFF);
                        } else {
                            if (i + 2 > iEnd) {
                                return false;
                            }
                            tmp[count++] = getChar(b, i);
                            i += 2;
                        }
                        // The group can stop early when the last char is read; leftover flag bits
                        // are ignored.
                        if (count == length) {
                            break;
                        }
                        presetBit >>= 1;
                        if (presetBit == 0) {
                            break;
                        }
                    }
                    // The group used all six flags and chars remain, so the next byte must begin a
                    // new form.
                    if (count != length) {
                        continue;
                    }
                } else {
                    if (i >= iEnd) {
                        return false;
                    }
                    // Example: 81 00 gives 0x100.
                    tmp[count++] = (char) (((v & 0x3F) << 8) + (b[i++] & 0xFF));
                    if (count != length) {
                        continue;
                    }
                }
            } else {
                tmp[count++] = (char) v;
                if (count != length) {
                    continue;
                }
            }
            break;
        }
        // Adding rather than assigning keeps the header bytes that the caller already stored in
        // size.
        target.size += i - iStart;
        target.stringValue = new String(tmp);
        return true;
    }

    /**
     * getVLUInt must run first: it leaves the prefix length in target.size, which is both the
     * payload offset and the base that getStringPayload adds to.
     */
    public static boolean getString(byte[] b, int i, int iEnd, GetTarget target) {
        if (!getVLUInt(b, i, iEnd, target)) {
            return false;
        }
        int length = target.intValue;
        int offset = target.size;
        if (!getStringPayload(b, i+offset, iEnd, length, target)) {
            return false;
        }
        return true;
    }

    /**
     * Switches on the top two header bits to pick strings, longs, ints or the rest. Each case
     * checks that its extra bytes lie before iEnd, then sets type, size and the value field.
     */
    public static boolean getTypedValue(byte[] b, int i, int iEnd, GetTarget target) {
        if (i >= iEnd) {
            return false;
        }

        // header is sign-extended, so header & ~0x3F keeps the sign bits and headers from 0x80 up
        // compare equal to the negative byte constants.
        int header = b[i++];
        switch (header & ~0x3F) {
        case TYPED_LONG:
            // Bits 5..3 give the number of extra bytes, 0 to 7.
            int size = header >> 3 & 7;
            if (i + size > iEnd) {
                return false;
            }
            switch (size) {
            case 0:
                // The three value bits are shifted to the top of an int and back to sign-extend;
                // for example CF FB traced through case 1 gives -5.
                target.longValue = (header << 29) >> 29;
                break;
            case 1:
                target.longValue = ((header << 29) | ((b[i] & 0xFF) << 21)) >> 21;
                break;
            case 2:
                target.longValue = ((header << 29) | ((b[i] & 0xFF) << 21) | ((b[i + 1] & 0xFF) << 13)) >> 13;
                break;
            case 3:
                target.longValue = ((header << 29) | ((b[i] & 0xFF) << 21) | ((b[i + 1] & 0xFF) << 13) | ((b[i + 2] & 0xFF) << 5)) >> 5;
                break;
            case 4:
                // From four extra bytes on, the value no longer fits an int, so the work moves to
                // long arithmetic, with header << 61 putting the three top bits at 63..61.
                target.longValue = (((long) header << 61) | (((long) b[i] & 0xFF) << 53) | (((long) b[i + 1] & 0xFF) << 45) | (((long) b[i + 2] & 0xFF) << 37) | (((long) b[i + 3] & 0xFF) << 29)) >> 29;
                break;
            case 5:
                target.longValue = (((long) header << 61) | (((long) b[i] & 0xFF) << 53) | (((long) b[i + 1] & 0xFF) << 45) | (((long) b[i + 2] & 0xFF) << 37) | (((long) b[i + 3] & 0xFF) << 29) | (((long) b[i + 4] & 0xFF) << 21)) >> 21;
                break;
            case 6:
                target.longValue = (((long) header << 61) | (((long) b[i] & 0xFF) << 53) | (((long) b[i + 1] & 0xFF) << 45) | (((long) b[i + 2] & 0xFF) << 37) | (((long) b[i + 3] & 0xFF) << 29) | (((long) b[i + 4] & 0xFF) << 21) | (((long) b[i + 5] & 0xFF) << 13)) >> 13;
                break;
            case 7:
                target.longValue = (((long) header << 61) | (((long) b[i] & 0xFF) << 53) | (((long) b[i + 1] & 0xFF) << 45) | (((long) b[i + 2] & 0xFF) << 37) | (((long) b[i + 3] & 0xFF) << 29) | (((long) b[i + 4] & 0xFF) << 21) | (((long) b[i + 5] & 0xFF) << 13) | (((long) b[i + 6] & 0xFF) << 5)) >> 5;
                break;
            }
            target.type = TYPED_LONG;
            target.size = size + 1;
            return true;

        case TYPED_INT:
            // Bits 5..4 give 0 to 3 extra bytes.
            size = (header >> 4) & 3;
            if (i + size > iEnd) {
                return false;
            }
            switch (size) {
            case 0:
                target.intValue = (header << 28) >> 28;
                break;
            case 1:
                target.intValue = ((header << 28) | ((b[i] & 0xFF) << 20)) >> 20;
                break;
            case 2:
                target.intValue = ((header << 28) | ((b[i] & 0xFF) << 20) | ((b[i + 1] & 0xFF) << 12)) >> 12;
                break;
            default:
                // The default here can only be size 3, because size is masked to two bits.
                target.intValue = ((header << 28) | ((b[i] & 0xFF) << 20) | ((b[i + 1] & 0xFF) << 12) | ((b[i + 2] & 0xFF) << 4)) >> 4;
                break;
            }
            target.type = TYPED_INT;
            target.size = size + 1;
            return true;

        case TYPED_STRING:
            // The length read here is a char count.
            size = (header >> 4) & 0x3; // # of bytes in length of String
            if (i + size > iEnd) {
                return false;
            }

            int length;
            switch (size) {
            case 0:
                length = header & 0xF;
                break;
            case 1:
                length = ((header & 0xF) << 8) | (b[i++] & 0xFF);
                break;
            case 2:
                length = ((header & 0xF) << 16) | ((b[i++] & 0xFF) << 8) | (b[i++] & 0xFF);
                break;
            default:
                length = ((header & 0xF) << 24) | ((b[i++] & 0xFF) << 16) | ((b[i++] & 0xFF) << 8) | (b[i++] & 0xFF);
                break;
            }

            target.type = TYPED_STRING;
            // Only the header bytes go into size here; getStringPayload adds the payload.
            target.size = 1 + size;
            return getStringPayload(b, i, iEnd, length, target);

        default:
            // Fixed-size tags, bytes and shorts
            if ((header & 0xF0) == 0x00) {
                switch (header & 0xF) {
                case 0x0:
                    target.type = TYPED_NULL;
                    target.size = SIZEOF_TYPED_NULL;
                    return true;
                case 0x1:
                    if (i + 4 > iEnd) {
                        return false;
                    }
                    // The four bytes may form a negative count, which getStringPayload rejects.
                    length = (b[i++] << 24) | ((b[i++] & 0xFF) << 16) | ((b[i++] & 0xFF) << 8) | (b[i++] & 0xFF);
                    target.type = TYPED_STRING;
                    target.size = 5;
                    return getStringPayload(b, i, iEnd, length, target);
                case 0x2:
                    target.type = TYPED_BOOLEAN;
                    target.size = SIZEOF_TYPED_BOOLEAN;
                    target.booleanValue = false;
                    return true;
                case 0x3:
                    target.type = TYPED_BOOLEAN;
                    target.size = SIZEOF_TYPED_BOOLEAN;
                    target.booleanValue = true;
                    return true;
                case 0x4:
                    if (i + 1 > iEnd) {
                        return false;
                    }
                    target.type = TYPED_BYTE;
                    target.size = 2;
                    target.intValue = b[i++];
                    return true;
                case 0x5:
                    if (i + 2 > iEnd) {
                        return false;
                    }
                    target.type = TYPED_SHORT;
                    target.size = 3;
                    target.intValue = getShort(b, i);
                    return true;
                case 0x6:
                    if (i + 4 > iEnd) {
                        return false;
                    }
                    target.type = TYPED_INT;
                    target.size = 5;
                    target.intValue = getInt(b, i);
                    return true;
                case 0x7:
                    if (i + 8 > iEnd) {
                        return false;
                    }
                    target.type = TYPED_LONG;
                    target.size = 9;
                    target.longValue = getLong(b, i);
                    return true;
                case 0x8:
                    if (i + 4 > iEnd) {
                        return false;
                    }
                    target.type = TYPED_FLOAT;
                    target.size = SIZEOF_TYPED_FLOAT;
                    // The float is widened into doubleValue; type tells it apart from a double.
                    target.doubleValue = getFloat(b, i);
                    return true;
                case 0x9:
                    if (i + 8 > iEnd) {
                        return false;
                    }
                    target.type = TYPED_DOUBLE;
                    target.size = SIZEOF_TYPED_DOUBLE;
                    target.doubleValue = getDouble(b, i);
                    return true;
                case 0xA:
                    if (i + 1 > iEnd) {
                        return false;
                    }
                    target.type = TYPED_CHAR;
                    target.size = 2;
                    target.intValue = b[i++] & 0xff;
                    return true;
                case 0xB:
                    if (i + 2 > iEnd) {
                        return false;
                    }
                    target.type = TYPED_CHAR;
                    target.size = 3;
                    target.intValue = getUnsignedShort(b, i);
                    return true;

                case 0xC:
                case 0xD:
                case 0xE:
                case 0xF:
                    // Tags 12 to 15 give (header & 3) + 1, which is 1 to 4 length bytes.
                    size = (header & 0x3) + 1;
                    if (i + size > iEnd) {
                        return false;
                    }
                    switch (size) {
                    case 1:
                        length = b[i++] & 0xFF;
                        break;
                    case 2:
                        length = ((b[i++] & 0xFF) << 8) | (b[i++] & 0xFF);
                        break;
                    case 3:
                        length = ((b[i++] & 0xFF) << 16) | ((b[i++] & 0xFF) << 8) | (b[i++] & 0xFF);
                        break;
                    default:
                        // A 4-byte length is read as signed and may come out negative, which the
                        // check below rejects.
                        length = (b[i++] << 24) | ((b[i++] & 0xFF) << 16) | ((b[i++] & 0xFF) << 8) | (b[i++] & 0xFF);
                        break;
                    }

                    // i + length >= 0 catches an int overflow of the sum, which would otherwise
                    // pass the iEnd test.
                    if (length >= 0 && (i + length) >= 0 && (i + length) <= iEnd) {
                        target.type = TYPED_BYTES;
                        target.size = 1 + size + length;
                        // Only the position of the data is returned; the bytes remain in b.
                        target.intValue = i;
                        target.bytesValueLength = length;
                        return true;
                    }
                    return false;
                }
            } else if ((header & 0xF0) == TYPED_BYTE) {
                target.intValue = (header << 28) >> 28;
                target.type = TYPED_BYTE;
                target.size = 1;
                return true;
            } else if ((header >> 4 & 0x1) == 0) {
                target.intValue = (header << 28) >> 28;
                target.size = 1;
            } else {
                if (i >= iEnd) {
                    return false;
                }
                // Header 0x3X: twelve signed bits from the nibble and one more byte.
                target.intValue = ((header << 28) | (((b[i] & 0xFF) << 20))) >> 20;
                target.size = 2;
            }
            target.type = TYPED_SHORT;
            return true;
        }
    }

    // ***************************************************************************
    // * Ids are written as up to four groups of four lowercase hex digits,
    // * separated by dots.
    // ***************************************************************************
    private final static int ID_GROUP_SIZE = 4;
    /**
     * One to four groups give 4, 9, 14 or 19 chars, counting the dots between groups.
     */
    private final static int ID_FORMAT0_LENGTH = ID_GROUP_SIZE;
    private final static int ID_FORMAT1_LENGTH = ID_GROUP_SIZE*2 + 1;
    private final static int ID_FORMAT2_LENGTH = ID_GROUP_SIZE*3 + 2;
    private final static int ID_FORMAT3_LENGTH = ID_GROUP_SIZE*4 + 3;
    private final static char ID_GROUP_SEPERATOR = '.';

    /**
     * Counts how many 16-bit groups are needed, from the highest non-zero one down. A low word
     * with its sign bit set needs a second group; for example 0x12345 needs 9 chars.
     */
    public static int sizeofIdLong(long id) {
        int hi = (int)(id >> 32);
        int lo = (int)id;

        if (hi == 0) {
            return lo >= 0 && lo <= 0xffff ? ID_FORMAT0_LENGTH : ID_FORMAT1_LENGTH;
        }
        return hi >= 0 && hi <= 0xffff ? ID_FORMAT2_LENGTH : ID_FORMAT3_LENGTH;
     }

    /**
     * Works out the length first, then fills from the end backwards, four lowercase hex digits per
     * group with a dot before each further group. For example 0x12345 becomes "0001.2345". The
     * array needs room for sizeofIdLong chars from i.
     */
    public static int putIdLong(char[] b, int i, long id) {
        int size = sizeofIdLong(id);

        i += size;

       for (;;) {
           int groupValue = (int)id & 0xffff;
           for (int j = ID_GROUP_SIZE; j > 0; j--) {
               int digitValue = groupValue & 0xf;
               b[--i] = digitValue <= 9 ? (char)('0' + digitValue) : (char)('a' + digitValue - 10);
               groupValue >>= 4;
           }
           // The unsigned shift brings even negative ids to zero after four groups, so the loop
           // ends with the length that sizeofIdLong reported.
           id >>>= 16;
           if (id == 0) {
               break;
           }
           b[--i] = ID_GROUP_SEPERATOR;
       }
       return size;
    }

    /**
     * Parses the range as groups of exactly four lowercase hex digits joined by dots and returns 0
     * for text longer than 19 chars, a short group, any other char or a wrong separator; a valid
     * "0000" also gives 0.
     */
    public static long getIdLong(String b, int i, int end) {
        if (end - i > ID_FORMAT3_LENGTH) {
            return 0;
        }

        long id = 0;
        for (;;) {
            // Also catches an empty range and a dot at the very end.
            if (i + ID_GROUP_SIZE > end) {
                return 0;
            }
            int groupValue = 0;
            for (int j = ID_GROUP_SIZE; j > 0; j--) {
                groupValue <<= 4;

                char c = b.charAt(i++);
                if ((c >= '0') && (c <= '9')) {
                    groupValue |= c - '0';
                } else if ((c >= 'a') && (c <= 'f')) {
                    groupValue |= 10 + c - 'a';
                } else {
                    return 0;
                }
            }
            id |= groupValue;
            if (i == end) {
                break;
            }
            // The length check allows at most four groups, so at most three shifts happen and no
            // high bits are pushed out of the long.
            id <<= 16;
            if (i + 1 > end || b.charAt(i++) != ID_GROUP_SEPERATOR) {
                return 0;
            }
        }
        return id;
    }
}
