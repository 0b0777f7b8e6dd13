/*
 * Checks that ApkSigningBlockFinder.find returns the bytes of an APK Signing Block placed just
 * before the central directory, and null when that spot holds no block. apk builds a minimal ZIP
 * layout around any block, and find writes it to a temporary file and reads it back through a
 * read-only channel.
 */
package io.openinstall.apk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

public class ApkSigningBlockFinderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static byte[] apk(byte[] block) {
        // Ten zero bytes of entries, then the block, a 4-byte central directory signature, a
        // 22-byte end record and its 3 comment bytes; with a 48-byte block that is 87 bytes, and
        // the central directory starts at offset 58.
        ByteBuffer buffer = ByteBuffer.allocate(10 + block.length + 4 + 22 + 3).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(new byte[10]).put(block);
        int centralDir = buffer.position();
        buffer.putInt(0x02014b50);
        // End record with a 3-byte comment, pointing at the central directory.
        buffer.putInt(0x06054b50).put(new byte[12]).putInt(centralDir).putShort((short) 3).put("abc".getBytes());
        return buffer.array();
    }

    private ApkSigningBlock find(byte[] bytes) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), bytes);
        try (FileChannel fc = new RandomAccessFile(file, "r").getChannel()) {
            return ApkSigningBlockFinder.find(fc);
        }
    }

    @Test
    public void findsTheBlockBeforeTheCentralDirectory() throws Exception {
        ByteBuffer block = ByteBuffer.allocate(8 + 16 + 8 + 16).order(ByteOrder.LITTLE_ENDIAN);
        // The size 40 counts everything after the leading size field (48 - 8): one 8-byte pair
        // (4-byte ID, 4-byte value), the same size again and the 16-byte magic, as the APK Signing
        // Block layout requires.
        block.putLong(40).putLong(8).putInt(0x7109871a).putInt(7).putLong(40).put("APK Sig Block 42".getBytes());

        assertArrayEquals(block.array(), find(apk(block.array())).getData());
        // Forty-eight zero bytes carry no magic, so the same spot yields no block.
        assertNull(find(apk(new byte[48])));
    }
}
