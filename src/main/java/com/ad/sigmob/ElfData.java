package com.ad.sigmob;

/**
 * A run of bytes of the file.
 */
public abstract class ElfData {
    /**
     * Set by the subclass; its length is the size asked for.
     */
    public byte[] data;
}
