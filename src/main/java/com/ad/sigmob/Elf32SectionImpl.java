/*
 * Reads one 32-bit ELF section header entry into the inherited fields, using the byte order that
 * the ELF header declares.
 */
package com.ad.sigmob;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32SectionImpl extends ElfSection {

    public Elf32SectionImpl(RandomAccessReader reader, ElfHeader elfHeader, long positionIndex) throws IOException {

        // One 4-byte buffer is reused for every read, since each field taken here is a 4-byte
        // word.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.order(elfHeader.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // Entry i starts at sectionHeaderOffset + i × sectionHeaderEntrySize. For example,
        // 0x1000 + 3 × 40 gives 0x1078.
        long offset = elfHeader.sectionHeaderOffset + positionIndex * elfHeader.sectionHeaderEntrySize;

        nameOffset = reader.readWord(byteBuffer, offset);

        type = reader.readWord(byteBuffer, offset + 4);

        flags = reader.readWord(byteBuffer, offset + 8);

        // The offsets follow the ELF32 section header layout: name at 0, type at 4, flags at 8 and
        // size at 20. The address at 12 and the file offset at 16 are skipped.
        size = reader.readWord(byteBuffer, offset + 20);

    }
}
