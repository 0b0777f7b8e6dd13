/*
 * Wraps a courseware stream handed to a WebView so that an IOException thrown from the bulk read
 * is logged and then rethrown. read(byte[]) reaches the same override through FilterInputStream,
 * while the single-byte read() is not logged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basepager.web;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 交给 WebView 的课件文件流：读取出错时记到直播间的日志里
 */
public class WrapInputStream extends FilterInputStream {
    private final DLLoggerToDebug dlLoggerToDebug;

    public WrapInputStream(DLLoggerToDebug dlLoggerToDebug, InputStream in) {
        super(in);
        this.dlLoggerToDebug = dlLoggerToDebug;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            return super.read(b, off, len);
        } catch (IOException e) {
            if (dlLoggerToDebug != null) {
                dlLoggerToDebug.e("read", e);
            }
            throw e;
        }
    }
}
