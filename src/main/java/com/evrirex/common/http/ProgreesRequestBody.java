/*
 * Wraps a RequestBody so that bytes written during upload are counted and a whole-percent progress
 * value goes to the callback on the main thread. Content type and length come from the wrapped
 * body, and writeTo routes the wrapped body's output through a counting sink.
 */
package com.evrirex.common.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgreesRequestBody extends RequestBody {

    private RequestBody      requestBody;
    private ProgressCallBack callback;

    ProgreesRequestBody(RequestBody requestBody, ProgressCallBack callBack) {
        this.requestBody = requestBody;
        this.callback = callBack;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    private Handler mainHandler;

    @Override
    public MediaType contentType() {
        return this.requestBody.contentType();
    }

    /**
     * An IOException is reported as -1, okhttp's value for an unknown length.
     */
    @Override
    public long contentLength() {
        try {
            return this.requestBody.contentLength();
        } catch (IOException e) {
            return -1L;
        }
    }


    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        // The flush pushes the bytes still buffered in this wrapper through CountingSink to the
        // real sink before returning.
        BufferedSink sink = Okio.buffer(new CountingSink(bufferedSink));
        this.requestBody.writeTo(sink);
        sink.flush();
    }

    private final class CountingSink extends ForwardingSink {
        private long total;
        private long current;
        private int last;

        CountingSink(Sink delegate) {
            super(delegate);
            this.last = 0;
            this.total = ProgreesRequestBody.this.contentLength();
        }

        /**
         * Progress is integer percent and is posted only when it goes up. Example: with total
         * 1000, a write bringing current to 250 posts 25; a later write reaching 255 is still 25
         * and posts nothing. The third callback argument is true only once current equals total.
         */
        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            if (this.total == 0L) {
                this.total = ProgreesRequestBody.this.contentLength();
            }

            this.current += byteCount;
            final int now = (int) (this.current * 100L / this.total);
            if (this.last < now) {
                this.last = now;
                ProgreesRequestBody.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgreesRequestBody.this.callback.onProgressing(now, 100L, CountingSink.this.total == CountingSink.this.current);
                    }
                });

            }

        }
    }
}
