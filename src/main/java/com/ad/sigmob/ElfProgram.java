package com.ad.sigmob;

/**
 * A program header entry.
 */
public abstract class ElfProgram {
    /**
     * Type and flags are unsigned words; offset and size are 8-byte values.
     */
    public long type;
    public long flags;
    public long offset;
    public long size;
}
