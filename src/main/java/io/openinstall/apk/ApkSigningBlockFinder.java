/*
 * Locates an APK signing block. It finds the end-of-central-directory record near the file's end
 * and takes the central directory offset from it. It then checks the 16-byte magic just before
 * that offset and reads the whole block using the size stored beside the magic. Any failed check
 * returns null, while a file that ends early makes read throw IOException.
 */
package io.openinstall.apk;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * 在 APK（zip）中找签名块：它紧挨在中央目录之前，以 8 字节长度和魔数 "APK Sig Block 42" 结尾
 */
public class ApkSigningBlockFinder {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT = 0xffff;
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes();

    /**
     * @return 签名块，没有时为 null
     */
    public static ApkSigningBlock find(FileChannel fc) throws IOException {
        long size = fc.size();
        if (size < EOCD_MIN_SIZE) {
            return null;
        }
        // The end record sits in the last 22 bytes plus a comment of up to 65535 bytes.
        int tailSize = (int) Math.min(size, EOCD_MIN_SIZE + MAX_COMMENT);
        ByteBuffer tail = read(fc, size - tailSize, tailSize);
        long centralDirOffset = -1;
        // Scanning backwards from the last position where a 22-byte record fits picks the record
        // nearest the end; field 16 holds the offset as an unsigned 32-bit value.
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE) {
                centralDirOffset = tail.getInt(i + 16) & 0xffffffffL;
                break;
            }
        }
        // This also rejects -1, meaning no record was found, and any offset too small to hold the
        // 8-byte size plus 16-byte magic.
        if (centralDirOffset < 24) {
            return null;
        }
        ByteBuffer footer = read(fc, centralDirOffset - 24, 24);
        for (int i = 0; i < MAGIC.length; i++) {
            if (footer.get(8 + i) != MAGIC[i]) {
                return null;
            }
        }
        // The size field counts the block without its leading 8-byte copy of the size.
        long blockSize = footer.getLong(0) + 8;
        // Example: a size field of 4088 gives 4096, read from offset minus 4096. 32 is the
        // smallest whole block: two 8-byte sizes plus the magic.
        if (blockSize < 32 || blockSize > centralDirOffset || blockSize > Integer.MAX_VALUE) {
            return null;
        }
        ByteBuffer block = read(fc, centralDirOffset - blockSize, (int) blockSize);
        byte[] data = new byte[(int) blockSize];
        block.get(data);
        return new ApkSigningBlock(data);
    }

    private static ByteBuffer read(FileChannel fc, long position, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            // Positional reads leave the channel's own position unchanged. A -1 before the buffer
            // fills means the file ended early.
            if (fc.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
