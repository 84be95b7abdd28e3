package com.ad.sigmob;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A section header entry read in the 64-bit layout.
 */
public class ElfSectionImpl extends ElfSection {

    public ElfSectionImpl(RandomAccessReader reader, ElfHeader elfHeader, long entry) throws IOException {

        // Eight bytes fit the 8-byte flags and size; words use only the first four.
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.order(elfHeader.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // Entry i starts at sectionHeaderOffset + i × sectionHeaderEntrySize.
        long start = elfHeader.sectionHeaderOffset + entry * elfHeader.sectionHeaderEntrySize;

        // The 64-bit layout: name and type are words at 0 and 4, flags and size are 8-byte values
        // at 8 and 32.
        nameOffset = reader.readWord(byteBuffer, start);

        type = reader.readWord(byteBuffer, start + 4);

        flags = reader.readLong(byteBuffer, start + 8);

        size = reader.readLong(byteBuffer, start + 32);
    }
}
