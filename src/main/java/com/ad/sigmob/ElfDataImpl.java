/*
 * Copies size bytes of the file at offset into data; the header is unused, and a file that ends
 * early throws EOFException.
 */
package com.ad.sigmob;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ElfDataImpl extends ElfData {

    public ElfDataImpl(RandomAccessReader reader, ElfHeader elfHeader, long offset, int size) throws IOException {
        ByteBuffer byteBuffer = ByteBuffer.allocate(size);
        reader.read(byteBuffer, offset, size);
        data = byteBuffer.array();
    }
}
