/*
 * Records one monitoring entry per OkHttp call and fills it as the call runs. The entry is looked
 * up in HttpLogCache by the call, or created and cached, so the helper methods all write to the
 * same record. Before the call proceeds, the entry gets the method, URL, traceId header, request
 * headers and a summary of the request body. After the call, it gets the response body text,
 * response headers, HTTP code and a status flag. A body is read as text only if it is under 10000
 * bytes, has an accepted encoding and passes isPlaintext. Errors while handling the response are
 * stored as netMessage and the response is still returned.
 */
package com.evrirex.common.logerhelper.network;

import com.evrirex.common.logerhelper.DebugLog;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.monitor.entity.AppMonitorNetworkEntity;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

public final class LogMonitorInterceptor implements Interceptor {
    /**
     * Default charset for body text, and the fallback handed to MediaType.charset when
     * Content-Type names none.
     */
    private final static Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        DebugLog.log("LogMonitorInterceptor intercept " + chain.request().url());
        // The entry must be cached before the helpers run, because processLogBefore, processLog
        // and setMonitorMsg each look it up again by the same call.
        AppMonitorNetworkEntity appMonitorNetworkEntity = HttpLogCache.getInstance().get(chain.call());
        if (appMonitorNetworkEntity == null) {
            appMonitorNetworkEntity = new AppMonitorNetworkEntity();
            HttpLogCache.getInstance().put(chain.call(), appMonitorNetworkEntity);
        }

        Request request = chain.request();

        processLogBefore(chain, request);
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;
        if (!hasRequestBody) {
            appMonitorNetworkEntity.requestBodyInfo = "(No request body)";
        } else if (bodyHasUnknownEncoding(request.headers())) {
            appMonitorNetworkEntity.requestBodyInfo = "(Unknown encoding request body)";
        } else if (requestBody.contentLength() > 10000L) {
            appMonitorNetworkEntity.requestBodyInfo = "(is upload file)";
        } else {
            Buffer buffer = new Buffer();
            // Copies the body into a local Buffer for inspection; the RequestBody object is still
            // passed on to chain.proceed.
            requestBody.writeTo(buffer);
            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            // Guard so that readString below always gets a charset.
            if (charset == null) {
                charset = UTF8;
            }

            if (isPlaintext(buffer)) {
                // For example, a 13-byte JSON body is stored as its text, a newline and "(13-byte
                // request body)".
                appMonitorNetworkEntity.requestBodyInfo = buffer.readString(charset) + "\n" + "(" + requestBody.contentLength() + "-byte request body)";
            } else {
                appMonitorNetworkEntity.requestBodyInfo =  "(binary " + requestBody.contentLength() + "-byte request body)";
            }
        }
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            DebugLog.log("LogMonitorInterceptor Exception " + request.url());
            // requestStatus is taken from LogUtils.getNetErrorMessage for the failed call, while
            // netMessage keeps the raw exception text.
            appMonitorNetworkEntity.requestStatus = LogUtils.getNetErrorMessage(e);
            appMonitorNetworkEntity.netMessage = e.getMessage();
            // Only an IllegalArgumentException mentioning "port out of range" becomes an empty-bodied
            // 404 response and an "OKhttpCrash" report. Any other exception is rethrown after its
            // message is recorded.
            if (e instanceof IllegalArgumentException && e.getMessage().contains("port out of range")) {
                // The replacement response has an empty body and no headers, so processLog later
                // records code 404 and requestStatus 0 for it.
                response = new Response.Builder().code(404).message("Response.error()").protocol(Protocol.HTTP_1_1).request(request).body(ResponseBody.create(null, "")).build();
                Map<String, String> map = new HashMap<>();
                map.put("url", String.valueOf(request.url()));
                map.put("message", e.getMessage());
                UmsAgentManager.systemLog(ContextManager.getContext(), "OKhttpCrash", map);

            } else {
                throw e;
            }
        }
        try {
            ResponseBody responseBody = response.body();
            long contentLength = responseBody.contentLength();
            // Bodies with any Content-Encoding other than identity are skipped here, gzip
            // included. A length of -1 (unknown) is less than 10000, so such bodies are captured.
            if (HttpHeaders.hasBody(response) && !bodyEncoded(response.headers())
                    && contentLength < 10000) {
                BufferedSource source = responseBody.source();
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();
                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    try {
                        charset = contentType.charset(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        processLog(chain, response);
                        return response;
                    }
                }
                if (!isPlaintext(buffer)) {
                    processLog(chain, response);
                    return response;
                }
                // A zero-length body leaves responseBodyInfo unset.
                if (contentLength != 0L) {
                    // Reading a clone leaves the buffered bytes in place, so the caller can still
                    // consume the returned response body.
                    appMonitorNetworkEntity.responseBodyInfo = buffer.clone().readString(charset);
                }
            }
        } catch (Exception e) {
            // Any failure while buffering or decoding is kept as netMessage and does not stop the
            // response being returned.
            setMonitorMsg(e.getMessage(), chain);
        }

        processLog(chain, response);
        return response;
    }

    /**
     * Puts an error message on the call's cached entry, creating and caching an entry first if
     * none exists.
     */
    private void setMonitorMsg(String message, Chain chain) {
        AppMonitorNetworkEntity appMonitorNetworkEntity = HttpLogCache.getInstance().get(chain.call());
        if (appMonitorNetworkEntity == null) {
            appMonitorNetworkEntity = new AppMonitorNetworkEntity();
            HttpLogCache.getInstance().put(chain.call(), appMonitorNetworkEntity);
        }
        appMonitorNetworkEntity.netMessage = message;
    }

    /**
     * Unlike bodyHasUnknownEncoding, this also treats gzip as encoded, so gzip responses are never
     * captured.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * intercept caches an entry before calling this. An entry created here is stored only if all
     * its fields are filled without an exception.
     */
    private void processLogBefore(Chain chain, Request request) {

        AppMonitorNetworkEntity appMonitorNetworkEntity = HttpLogCache.getInstance().get(chain.call());
        if (appMonitorNetworkEntity == null) {
            appMonitorNetworkEntity = new AppMonitorNetworkEntity();
        }

        try {
            appMonitorNetworkEntity.httpType = request.method();
            appMonitorNetworkEntity.requestUrl = String.valueOf(request.url());
            Headers headers = request.headers();
            appMonitorNetworkEntity.traceId = headers.get("traceId");
            appMonitorNetworkEntity.requestHeaderInfo = headers.toString();
            HttpLogCache.getInstance().put(chain.call(), appMonitorNetworkEntity);
        } catch (Exception e) {
            setMonitorMsg(e.getMessage(), chain);
        }

    }

    /**
     * requestStatus becomes 1 only for code 200 and 0 for any other code, so a 204, a 304 or the
     * replacement 404 all give 0.
     */
    private void processLog(Chain chain, Response response) {

        AppMonitorNetworkEntity appMonitorNetworkEntity = HttpLogCache.getInstance().get(chain.call());
        if (appMonitorNetworkEntity == null) {
            appMonitorNetworkEntity = new AppMonitorNetworkEntity();
            HttpLogCache.getInstance().put(chain.call(), appMonitorNetworkEntity);
        }
        try {
            //设置response headers
            Headers headers = response.headers();
            if (headers != null) {
                appMonitorNetworkEntity.responseHeaderInfo = headers.toString();
            }
            appMonitorNetworkEntity.httpCode = response.code();
            if (appMonitorNetworkEntity.httpCode == 200) {
                appMonitorNetworkEntity.requestStatus = 1;
            } else {
                appMonitorNetworkEntity.requestStatus = 0;
            }
        } catch (Exception e) {
            setMonitorMsg(e.getMessage(), chain);
        }
    }

    /**
     * Checks up to 16 code points of the first 64 bytes for control characters.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // An empty buffer copies nothing, so the loop exits at once and the data counts as
            // plaintext.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Whitespace controls such as tab, CR and LF are allowed. Any other ISO control
                // character, for example a NUL byte, marks the data as binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Accepts identity and gzip. Any other Content-Encoding labels the request body as unknown
     * encoding without reading it.
     */
    private static boolean bodyHasUnknownEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null
                && !contentEncoding.equalsIgnoreCase("identity")
                && !contentEncoding.equalsIgnoreCase("gzip");
    }
}
