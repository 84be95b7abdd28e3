package com.ad.sigmob;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfProgramImpl extends ElfProgram {

    public ElfProgramImpl(RandomAccessReader reader, ElfHeader elfHeader, int entry) throws IOException {

        // Eight bytes fit the widest fields. The entry is widened to long before the multiply, so
        // the product cannot overflow an int.
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.order(elfHeader.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // Entry i starts at programHeaderOffset + i × programHeaderEntrySize.
        long start = elfHeader.programHeaderOffset + (long) entry * elfHeader.programHeaderEntrySize;

        // The 64-bit layout: type and flags are words at 0 and 4, offset and file size are 8-byte
        // values at 8 and 32.
        type = reader.readWord(byteBuffer, start);

        flags = reader.readWord(byteBuffer, start + 4);

        offset = reader.readLong(byteBuffer, start + 8);

        size = reader.readLong(byteBuffer, start + 32);
    }
}
