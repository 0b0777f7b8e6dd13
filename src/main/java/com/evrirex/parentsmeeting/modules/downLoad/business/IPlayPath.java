/*
 * Pairs a playable location with a close step that can fail with IOException.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business;

import java.io.IOException;

/**
 * 本地视频的播放地址：getPath 给播放器的地址，close 放开它占的资源
 */
public interface IPlayPath {
    String getPath();

    void close() throws IOException;
}
