/*
 * Passes reads through to the wrapped stream; a failing bulk read is logged and the same
 * IOException is rethrown, so the WebView still sees the error.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.web;

import android.content.Context;

import com.evrirex.lib.log.LoggerFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 交给 WebView 的课件文件流：读取出错时记下
 */
public class WrapInputStream extends FilterInputStream {

    public WrapInputStream(Context context, InputStream in) {
        super(in);
    }

    /**
     * FilterInputStream's read(byte[]) calls this method, so both bulk forms are logged; the
     * single-byte read() is not.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            return super.read(b, off, len);
        } catch (IOException e) {
            LoggerFactory.getLogger("WrapInputStream").e("read", e);
            throw e;
        }
    }
}
