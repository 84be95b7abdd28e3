/*
 * Reads the fixed fields of a 64-bit ELF header from a random-access reader in the given byte
 * order, then passes the same reader and this header to every data, section or program view it
 * opens. The offsets 32, 40, 54, 56 and 58 follow the ELF64 header layout: program header table
 * offset, section header table offset, program header entry size, program header count and section
 * header entry size.
 */
package com.ad.sigmob;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A 64-bit ELF header.
 *
 * Not all the fields are implemented --- only the ones we use.
 */
public class ElfFile extends ElfHeader {
    private final RandomAccessReader source;

    public ElfFile(boolean bigEndian, RandomAccessReader source) throws IOException {
        this.bigEndian = bigEndian;
        this.source = source;

        // The 8-byte buffer takes the header's byte order and is passed into every read below.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // Parse the ELF header.
        source.readHalf(buffer, 16L);
        programHeaderOffset = source.readLong(buffer, 32L);
        sectionHeaderOffset = source.readLong(buffer, 40L);
        programHeaderEntrySize = source.readHalf(buffer, 54L);
        programHeaderCount = source.readHalf(buffer, 56L);
        sectionHeaderEntrySize = source.readHalf(buffer, 58L);
        source.readHalf(buffer, 60L);
        source.readHalf(buffer, 62L);
    }


    @Override public ElfData openData(long offset, int size) throws IOException {
        return new ElfDataImpl(source, this, offset, size);
    }

    @Override public ElfSection openSection(long offset) throws IOException {
        return new ElfSectionImpl(source, this, offset);
    }

    @Override public ElfProgram openProgram(int entry) throws IOException {
        return new ElfProgramImpl(source, this, entry);
    }
}
