/*
 * Static byte helpers: comparing ranges, checking bounds, rethrowing unchecked, reversing byte
 * order, and a shared UTF-8 Charset.
 */
package com.ad.sigmob;

import java.nio.charset.Charset;

final class Utf8Utils {
    public static final Charset UTF8;

    /**
     * Both ranges must lie inside their arrays. A byteCount of zero returns true.
     */
    public static boolean rangeEquals(byte[] data, int offset, byte[] data2, int offset2, int byteCount) {
        for (int i = 0; i < byteCount; ++i) {
            if (data[i + offset] != data2[i + offset2]) {
                return false;
            }
        }
        return true;
    }


    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        // OR-ing offset and count is negative if either one is, and subtracting avoids overflow.
        // For example, length 10, offset 4 and count 7 give 6 < 7, so it throws.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s",arrayLength,offset,count));
        }
    }

    public static void throwUnchecked(Throwable throwable) {
        sneakyThrow(throwable);
    }

    private static <T extends Throwable> void sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased, so checked exceptions escape without a throws clause.
        throw (T) throwable;
    }

    public static short reverseShortBytes(short s) {
        int i = s & 0xFFFF;
        // For example, 0x1234 becomes 0x3412.
        return (short)((i & 0xff) << 8 | (i & 0xff00) >>> 8);
    }

    public static int reverseIntBytes(int i) {
        // For example, 0x12345678 becomes 0x78563412; >>> stops the top byte from sign-extending.
        return (i & 0xff) << 24 |
                (i & 0xff000000) >>> 24 |
                (i & 0xff0000) >>> 8 |
                (i & 0xff00) << 8;
    }

    static {
        UTF8 = Charset.forName("UTF-8");
    }

}
