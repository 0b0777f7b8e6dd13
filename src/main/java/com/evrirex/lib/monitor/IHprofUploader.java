package com.evrirex.lib.monitor;

import java.io.File;

/**
 * 上传堆转储文件
 */
public interface IHprofUploader {
    void upload(File hprofFile);
}
