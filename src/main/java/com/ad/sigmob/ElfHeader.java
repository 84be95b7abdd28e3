package com.ad.sigmob;

import java.io.IOException;

/**
 * The fields of an ELF header that are used, and the entries that can be opened from it.
 */
public abstract class ElfHeader {
    /**
     * Sets the byte order that every entry is read in.
     */
    public boolean bigEndian;
    public long programHeaderOffset;
    public long sectionHeaderOffset;
    public int programHeaderEntrySize;
    public int programHeaderCount;
    public int sectionHeaderEntrySize;

    public abstract ElfData openData(long offset, int size) throws IOException;

    /**
     * Takes an entry index. In ElfFileTest, openSection(1) reads the entry at 176 + 64.
     */
    public abstract ElfSection openSection(long offset) throws IOException;

    public abstract ElfProgram openProgram(int entry) throws IOException;
}
