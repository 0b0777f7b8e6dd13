/*
 * Serves a courseware start page with a script tag injected. readFile reads a local file and
 * httpRequest fetches a URL; both pass the HTML through insertScript, which adds a tag for
 * SCRIPT_NAME right after <head>. indexStream supplies that script's body. Any failure gives null.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.content.Context;

import com.evrirex.lib.log.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 课件首页插入 App 的通信脚本：首页（本地文件或网络）在 head 里加上 indexStr() 的脚本，
 * 脚本把页面发给上层的消息交给 xesApp.postMessage
 */
public class ExamWebInstertJs {
    private static final String SCRIPT_NAME = "xes_exam_courseware_bridge.js";
    /**
     * Defines send, which forwards a string or stringified object to window.xesApp.postMessage
     * with origin defaulting to '*'. It replaces the parent window's postMessage when the page is
     * framed, ignoring errors, and exposes send as window.xesPostMessage.
     */
    private static final String SCRIPT = "(function(){var send=function(data,origin){if(window.xesApp){"
            + "xesApp.postMessage(typeof data==='string'?data:JSON.stringify(data),origin||'*');}};"
            + "try{if(window.parent!==window){window.parent.postMessage=send;}}catch(e){}"
            + "window.xesPostMessage=send;})();";
    private ExamOnHttpCode onHttpCode;

    public ExamWebInstertJs(Context context) {
    }

    public static String indexStr() {
        return SCRIPT_NAME;
    }

    public void setOnHttpCode(ExamOnHttpCode onHttpCode) {
        this.onHttpCode = onHttpCode;
    }

    public InputStream indexStream() {
        return new ByteArrayInputStream(SCRIPT.getBytes(StandardCharsets.UTF_8));
    }

    public InputStream readFile(String url, File file) {
        // try-with-resources closes the file; a missing file or read error is logged and yields
        // null.
        try (InputStream in = new FileInputStream(file)) {
            return insertScript(readAll(in));
        } catch (Exception e) {
            LoggerFactory.getLogger("ExamWebInstertJs").e("readFile:" + url, e);
            return null;
        }
    }

    public InputStream httpRequest(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            // The status is reported before it is checked, so the listener also hears non-200
            // responses.
            if (onHttpCode != null) {
                onHttpCode.onHttpCode(url, code);
            }
            // Any status other than 200, such as 204 or 404, gives null rather than a page.
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return insertScript(readAll(in));
            }
        } catch (Exception e) {
            LoggerFactory.getLogger("ExamWebInstertJs").e("httpRequest:" + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static InputStream insertScript(String html) {
        String tag = "<script src=\"" + SCRIPT_NAME + "\"></script>";
        int head = html.indexOf("<head>");
        // head + 6 lands just past "<head>", so "<html><head><title>" becomes "<html><head><script
        // …></script><title>". Only an exact lowercase "<head>" matches; "<HEAD>" or "<head id=…>"
        // makes the tag go in front of the whole page.
        String page = head == -1 ? tag + html : html.substring(0, head + 6) + tag + html.substring(head + 6);
        return new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8));
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // The body is decoded as UTF-8 whatever charset the page declares.
        return out.toString("UTF-8");
    }
}
