/*
 * Writes a hand-built little-endian 64-bit ELF image to a temporary file and checks that ElfFile
 * reads the header fields, one program header, one section header and a raw run of bytes at
 * offsets worked out from the header. The second test passes the wrong byte-order flag and checks
 * that the same bytes come back swapped.
 */
package com.ad.sigmob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class ElfFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A little-endian 64-bit ELF file: header, two program headers at 64, one section at 176. */
    private RandomAccessReader writeElf() throws Exception {
        ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        // Magic, class 2 for 64-bit, data 1 for little-endian, version 1; the header fields follow
        // at the standard 64-bit offsets 32, 40, 54, 56 and 58.
        b.put(new byte[]{0x7f, 'E', 'L', 'F', 2, 1, 1});
        b.putShort(16, (short) 3);
        b.putLong(32, 64);
        b.putLong(40, 176);
        b.putShort(54, (short) 56);
        b.putShort(56, (short) 2);
        b.putShort(58, (short) 64);
        // Program header 1: type 1, flags 5, offset 0x10, file size 0x20.
        b.putInt(120, 1);
        b.putInt(124, 5);
        // 120 = 64 + 1 × 56, so type, flags, offset and size sit at 120, 124, 128 and 152, where
        // ElfProgramImpl reads them.
        b.putLong(128, 0x10);
        b.putLong(152, 0x20);
        // Section 1 (at 176 + 64), a .text: name 7, type 1, flags 6 and size 16 as 8-byte values
        // at 8 and 32, its address 0x1000 at 16.
        b.putInt(240, 7);
        b.putInt(244, 1);
        b.putLong(248, 6);
        // 240 = 176 + 1 × 64. The address lies between flags and size, so a reader that took size
        // from 16 instead of 32 would get 0x1000, not 16.
        b.putLong(256, 0x1000);
        b.putLong(272, 16);
        File file = folder.newFile("lib.so");
        Files.write(file.toPath(), b.array());
        return new RandomAccessReader(new RandomAccessFile(file, "r").getChannel());
    }

    @Test
    public void readsTheHeaderAndItsEntries() throws Exception {
        // false selects little-endian, which matches the bytes written.
        ElfFile elf = new ElfFile(false, writeElf());

        assertEquals(64, elf.programHeaderOffset);
        assertEquals(176, elf.sectionHeaderOffset);
        assertEquals(56, elf.programHeaderEntrySize);
        assertEquals(2, elf.programHeaderCount);
        assertEquals(64, elf.sectionHeaderEntrySize);

        ElfProgram program = elf.openProgram(1);
        assertEquals(1, program.type);
        assertEquals(5, program.flags);
        assertEquals(0x10, program.offset);
        assertEquals(0x20, program.size);

        ElfSection section = elf.openSection(1);
        assertEquals(7, section.nameOffset);
        assertEquals(1, section.type);
        assertEquals(6, section.flags);
        assertEquals(16, section.size);

        // Bytes 1 to 3 of the file are the magic's letters.
        assertArrayEquals(new byte[]{'E', 'L', 'F'}, elf.openData(1, 3).data);
    }

    @Test
    public void aWrongByteOrderFlagReadsSwappedValues() throws Exception {
        ElfFile elf = new ElfFile(true, writeElf());

        // 56 is stored as 38 00; read big-endian it becomes 0x3800, which is 56 << 8. Likewise 64
        // as eight bytes 40 00 … 00 becomes 0x40 << 56.
        assertEquals(56 << 8, elf.programHeaderEntrySize);
        assertEquals(64L << 56, elf.programHeaderOffset);
    }
}
