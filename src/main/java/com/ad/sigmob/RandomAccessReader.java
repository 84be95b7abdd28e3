package com.ad.sigmob;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads values at file offsets, in the byte order of the buffer it is given.
 */
public class RandomAccessReader {
    private final FileChannel channel;

    public RandomAccessReader(FileChannel channel) {
        this.channel = channel;
    }

    /** An unsigned 2-byte value. */
    public int readHalf(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 2);
        return buffer.getShort() & 0xFFFF;
    }

    /** An unsigned 4-byte value. */
    public long readWord(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 4);
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    /**
     * An 8-byte value as read, and signed: values of 2^63 or more come back negative.
     */
    public long readLong(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 8);
        return buffer.getLong();
    }

    /** Fills the buffer from its start with length bytes at offset, ready to be read. */
    public void read(ByteBuffer buffer, long offset, int length) throws IOException {
        // The buffer must hold at least length bytes, or setting the limit throws.
        buffer.clear();
        buffer.limit(length);
        while (buffer.hasRemaining()) {
            // Each read goes on at offset plus what was already read, so a short read resumes
            // where it stopped. An end of file first throws EOFException.
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new EOFException();
            }
        }
        // flip puts the position back to 0 for the get that follows.
        buffer.flip();
    }
}
