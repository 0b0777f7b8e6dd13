/*
 * Holds a signing block's raw bytes; getData returns the stored array itself.
 */
package io.openinstall.apk;

/**
 * APK 签名块（v2 签名方案），整块字节
 */
public class ApkSigningBlock {
    private final byte[] data;

    ApkSigningBlock(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
