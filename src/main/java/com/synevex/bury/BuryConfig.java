/*
 * Settings read directly by Bury: cache and log directories, a 16-byte AES key and IV, retention
 * by days and file count, and a free-space floor in MB. The fields are package-private and the
 * constructor is private, so instances come only from Builder.
 */
package com.synevex.bury;

import android.text.TextUtils;

/**
 * 埋点日志配置：缓存目录、日志目录、加密密钥与保存策略
 */
public class BuryConfig {
    String cachePath;
    String path;
    byte[] encryptKey16;
    byte[] encryptIV16;
    /**
     * 保存天数
     */
    long day = 7L;
    /**
     * 最多保存的文件数
     */
    long maxFile = 10L;
    /**
     * 剩余空间少于此值（MB）时不写
     */
    long minSDCard = 50L;

    private BuryConfig() {
    }

    /**
     * AES-128 needs a key and an IV of 16 bytes each.
     */
    boolean isValid() {
        // Null or empty paths fail. Key and IV must be exactly 16 bytes, so a 32-byte key is
        // rejected even though AES accepts that length.
        return !TextUtils.isEmpty(cachePath) && !TextUtils.isEmpty(path)
                && encryptKey16 != null && encryptKey16.length == 16
                && encryptIV16 != null && encryptIV16.length == 16;
    }

    public static final class Builder {
        /**
         * Setters change this one object, and build returns it as is rather than a copy.
         */
        private final BuryConfig config = new BuryConfig();

        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        public Builder setEncryptKey16(byte[] encryptKey16) {
            // Stores the array reference as given; the same holds for the IV setter.
            config.encryptKey16 = encryptKey16;
            return this;
        }

        public Builder setEncryptIV16(byte[] encryptIV16) {
            config.encryptIV16 = encryptIV16;
            return this;
        }

        public Builder setDay(long day) {
            // Retention in days; Bury.init multiplies it by one day in milliseconds.
            config.day = day;
            return this;
        }

        public Builder setMaxFile(long maxFile) {
            config.maxFile = maxFile;
            return this;
        }

        public Builder setMinSDCard(long minSDCard) {
            // In megabytes; Bury.write multiplies it by 1024 * 1024 before comparing with usable
            // space.
            config.minSDCard = minSDCard;
            return this;
        }

        public BuryConfig build() {
            return config;
        }
    }
}
