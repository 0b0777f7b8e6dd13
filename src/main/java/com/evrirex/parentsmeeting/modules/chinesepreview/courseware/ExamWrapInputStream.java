/*
 * A FilterInputStream that logs IOExceptions from the bulk read and rethrows them; the single-byte
 * read and close are inherited and go to the wrapped stream.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.content.Context;

import com.evrirex.lib.log.LoggerFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 交给 WebView 的课件文件流：读取出错时记下，关闭时关掉原来的流
 */
public class ExamWrapInputStream extends FilterInputStream {

    public ExamWrapInputStream(Context context, InputStream in) {
        super(in);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            return super.read(b, off, len);
        } catch (IOException e) {
            LoggerFactory.getLogger("ExamWrapInputStream").e("read", e);
            // Rethrown so the reader still sees the failure.
            throw e;
        }
    }
}
