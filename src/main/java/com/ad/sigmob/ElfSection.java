package com.ad.sigmob;

/**
 * A section header entry.
 */
public abstract class ElfSection {
    /**
     * Name and type are unsigned words; flags and size are 8-byte values in the 64-bit layout.
     */
    public long nameOffset;
    public long type;
    public long flags;
    public long size;
}
