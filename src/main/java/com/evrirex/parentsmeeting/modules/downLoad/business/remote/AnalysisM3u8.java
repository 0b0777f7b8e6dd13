/*
 * Fetches an m3u8 playlist and turns it into downloadable segments for one SegmentSetM3u8, then
 * reads the playlist's key if it has one. The playlist comes over HTTP from m3u8url, or from the
 * callback's onGetFile when that URL is empty. On the main thread it is parsed into Segment
 * entries and written back as a local copy under savepath. When a key name was found, a background
 * thread reads the key bytes and stores them Base64-encoded in segmentSet.value. Each outcome is
 * posted as a Message to a main-looper Handler, which turns it into onSuccess, onFail or
 * onError(code, msg) on the callback. start must be called after construction, and cancle makes
 * later messages be dropped.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.sharebusiness.config.ShareBusinessConfig;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.downLoad.entity.Segment;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xutils.xutils.HttpManager;
import org.xutils.xutils.common.Callback;
import org.xutils.xutils.common.util.IOUtil;
import org.xutils.xutils.common.util.ProcessLock;
import org.xutils.xutils.ex.FileLockedException;
import org.xutils.xutils.ex.HttpException;
import org.xutils.xutils.http.RequestParams;
import org.xutils.xutils.x;

/**
 * 功能：解析下载的m3u8文件。遍历需要下载的片段。
 */

public class AnalysisM3u8 {
    /**
     * Message codes: ANALYSIS carries the playlist text, GET_VALUE starts the key fetch, and the
     * last three map to the callback's onSuccess, onFail and onError.
     */
    private static final int GET_VALUE = 1;

    private static final int ANALYSIS = 0;
    private static final int ANALYSIS_SUCCESS = 2;
    private static final int ANALYSIS_FAIL = 3;
    private static final int ANALYSIS_ERROR = 4;
    private static String TAG = "AnalysisM3u8";
    /**
     * Static, so it is shared by every instance in the process. It holds the uniqueIdentify of
     * each set already reported with an empty playlist, so that report goes to XesMobAgent at most
     * once per set. Nothing here removes entries.
     */
    private static ArrayList<String> errorSection = new ArrayList<>();
    private Mainhandler mHandler = new Mainhandler(Looper.getMainLooper(), this);
    private SegmentSetM3u8 segmentSet;
    private AnalysisM3u8Callback callback;
    private HttpManager httpManager;
    /**
     * Set by cancle and read both by Mainhandler before dispatch and at several points in
     * getValue.
     */
    private boolean isCancle = false;
    /**
     * Time given to start, used to measure how long this set has been getting empty playlists.
     */
    private long before;
    /**
     * Directory part of the playlist URL with no trailing slash; relative segment and key paths
     * are joined to it with "/".
     */
    private String url;//TS下载前缀
    private String m3u8url;
    private String m3u8Name;
    private File tsparent;

    public AnalysisM3u8(SegmentSetM3u8 segmentSet, AnalysisM3u8Callback callback) {
        httpManager = x.http();
        this.segmentSet = segmentSet;
        this.m3u8url = segmentSet.m3u8url;
        this.callback = callback;
        if (!TextUtils.isEmpty(m3u8url)) {
            url = m3u8url.substring(0, m3u8url.lastIndexOf("/"));
        } else {
            // With no m3u8url, a path is built from the course video base, enstuId, an MD5 digest
            // of enstuId plus a fixed string, "/2/", vSectionID and "v.m3u8". Only its directory
            // part is kept, so url ends in ".../2".
            String userUrl = ShareBusinessConfig.URL_STUDY_COURSE_GET_VIDEO;
            String enstuId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
            userUrl += enstuId + "/";
            String md5 = MD5Utils.disgest(enstuId + "YOUR_URL_SALT");
            userUrl += md5 + "/2/" + segmentSet.vSectionID + "v.m3u8";
            url = userUrl.substring(0, userUrl.lastIndexOf("/"));
        }
        m3u8Name = segmentSet.m3u8Name;
        // If the directory can't be made, opening the local playlist later throws
        // FileNotFoundException, which handleMessage reports as error 15000 or 15001.
        tsparent = new File(segmentSet.savepath);
        if (!tsparent.exists()) {
            tsparent.mkdirs();
        }
    }

    /**
     * Returns the name of a message code for logging; any unknown code gives TAG.
     */
    static String codeToString(int code) {
        switch (code) {
            case ANALYSIS:
                return "ANALYSIS";
            case GET_VALUE:
                return "GET_VALUE";
            case ANALYSIS_SUCCESS:
                return "ANALYSIS_SUCCESS";
            case ANALYSIS_FAIL:
                return "ANALYSIS_FAIL";
            case ANALYSIS_ERROR:
                return "ANALYSIS_ERROR";
            default:
                break;
        }
        return TAG;
    }

    /**
     * Only raises the flag. A request or key thread already running is not stopped, but
     * Mainhandler ignores its later messages.
     */
    public void cancle() {
        this.isCancle = true;
    }

    /**
     * 开始解析下载文件
     */
    public void start(long before) {
        // Stored before the request so the empty-playlist timing in handleMessage starts here.
        this.before = before;
        requestUrl();
    }

    /**
     * Runs on the main looper through Mainhandler. ANALYSIS parses and saves the playlist, then
     * moves on to GET_VALUE. The other codes end in exactly one callback method.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case ANALYSIS:
                String result = (String) msg.obj;
                try {
                    ArrayList<Segment> Items = analysisAndSave(result);
                    int n = Items.size();
                    // An empty segment list is an error with code 8000. Once more than 300000 ms
                    // (five minutes) have passed since before, it is a plain failure instead. For
                    // example, with time = 360000 it sends ANALYSIS_FAIL; with time = 20000 it
                    // sends onError(8000, "max=0").
                    if (n == 0) {
                        {
                            long time = System.currentTimeMillis() - before;
                            if (!errorSection.contains(segmentSet.uniqueIdentify)) {
                                errorSection.add(segmentSet.uniqueIdentify);
                                XesMobAgent.sectionMessage(segmentSet.uniqueIdentify, time, result);
                            }
                            if (time > 5 * 60 * 1000) {
                                mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_FAIL, new Exception("segmentSet.max=0")));
                                return;
                            }
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_ERROR, 4000 * 2, 0, "max=0"));
                        return;
                    }
                    // Segments are added to the re-download list, and fail and max are both set to
                    // the count, so every segment starts counted as not yet done.
                    segmentSet.getReDownLoadItems().addAll(Items);
                    segmentSet.fail = n;
                    segmentSet.setMax(n);
                    mHandler.sendEmptyMessage(GET_VALUE);
                    return;
                } catch (Exception e) {
                    // A FileNotFoundException from opening the local copy gives code 15001 when
                    // savepath lies under "Android/data/", otherwise 15000. Every other exception,
                    // including FileLockedException, goes to onFail.
                    if (e instanceof FileNotFoundException) {
                        if (segmentSet.savepath.contains("Android/data/")) {
                            mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_ERROR, 15000 + 1, 0, "FILENOTFOUND2"));
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_ERROR, 15000, 0, "FILENOTFOUND"));
                        }
                        return;
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_FAIL, e));
                    return;
                }
            case GET_VALUE:
                getValueOnly();
                return;
            case ANALYSIS_SUCCESS:
                callback.onSuccess();
                return;

            case ANALYSIS_FAIL:
                callback.onFail();
                return;
            case ANALYSIS_ERROR:
                callback.onError(msg.arg1, (String) msg.obj);
                return;
            default:
                return;
        }
    }

    /**
     * Error codes are offset so their source shows. An empty body gives 7000. An HTTP status above
     * 299 gives 6000 plus the status, so 404 becomes 6404. Anything else goes to ANALYSIS_FAIL.
     */
    private void requestUrl() {
        if (!TextUtils.isEmpty(m3u8url)) {
            RequestParams params = new RequestParams(m3u8url);
            httpManager.get(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    if ("".equals(result)) {
                        mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_ERROR, 4000 + 3000, 0, "result=''"));
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS, result));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (ex instanceof HttpException) {
                        HttpException httpEx = (HttpException) ex;
                        int responseCode = httpEx.getCode();
                        if (responseCode > 299) {
                            mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_ERROR, responseCode + 6000, 0, httpEx.getMessage()));
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_FAIL, httpEx));
                        }
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_FAIL, ex));
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } else {
            // Used when there is no m3u8url; the callback supplies the text. TextUtils.isEmpty
            // also treats a null result as empty and reports it as 7000.
            callback.onGetFile(segmentSet, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    String result = (String) objData[0];
                    if (TextUtils.isEmpty(result)) {
                        mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_ERROR, 4000 + 3000, 0, "result=''"));
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS, result));
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    if (errStatus > 299) {
                        mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_ERROR, errStatus + 6000, 0, failMsg));
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_FAIL, failMsg));
                    }
                }
            });
        }
    }

    /**
     * 读取和保存解析接口获取的内容
     */
    private ArrayList<Segment> analysisAndSave(String result) throws Exception {
        File file = new File(tsparent, m3u8Name);
        FileOutputStream fileOutputStream = null;
        ArrayList<Segment> items = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        ProcessLock outputLock = null;
        try {
            outputLock = ProcessLock.tryLock(file.getPath() + "_lock", true);
            if (outputLock != null && outputLock.isValid()) {
                fileOutputStream = new FileOutputStream(file);
                String line = "\n";
                // Splits on "\n" only, so a "\r" at the end of a line stays in e and is written
                // back with it.
                String[] lines = result.split("\\n");
                // TS文件的索引
                int index = 0;
                for (int i = 0; i < lines.length; i++) {
                    String e = lines[i];
                    // Any line containing ".ts" counts as a segment. One '-' is added to sb per
                    // segment, so sucAndfailChars has one slot per segment, in index order.
                    if (e.contains(".ts")) {
                        // 是TS文件，则将文件名添加到队列末尾
                        String name = null;
                        Segment segmentMp4 = null;
                        sb.append('-');
                        if (e.startsWith("http")) {//http路径
                            String https = e;
                            if (!e.startsWith("https")) {
                                https = e.replaceFirst("http", "https");
                            }
                            int p = e.lastIndexOf("/");
                            name = "";
                            if (p != -1) {
                                try {
                                    name = e.substring(p + 1);
                                } catch (Exception e1) {
                                    name = https;
                                }
                            }

                            name = name.replace(".", "");
                            segmentMp4 = new Segment(https, name, index);
                        } else {//短路径
                            // For a relative line the whole line, dots removed, is the name. Any
                            // "/" in it stays, so "a/s1.ts" gives name "a/s1ts" and a savePath in
                            // a subfolder of tsparent.
                            name = e.replace(".", "");
                            segmentMp4 = new Segment(url + "/" + e, name, index);
                        }

                        // 本地m3u8中写入去掉点的片段名
                        e = name.replace(".", "");
                        segmentMp4.retryCount = 0;
                        segmentMp4.setSegmentSet(segmentSet);
                        segmentMp4.savePath = new File(tsparent, segmentMp4.name).getPath();
                        items.add(segmentMp4);
                        index++;
                        // The callback sees each segment as soon as it is parsed, before the local
                        // copy is fully written.
                        callback.onSegment(segmentMp4);
                    } else if (e.contains("EXT-X-KEY")) {
                        // A key line with no double quote makes substring throw, which ends in
                        // ANALYSIS_FAIL.
                        int start = e.indexOf("\"");
                        int end = e.indexOf("\"", start + 1);
                        // Takes the text between the first quote and the next one. For example,
                        // URI="k/a.key" gives k/a.key.
                        String substring = e.substring(start + 1, end);
                        if (substring.startsWith("http")) {//http路径
                            String https = substring;
                            if (!substring.startsWith("https")) {
                                https = substring.replaceFirst("http", "https");
                            }
                            segmentSet.keypath = https;
                            int lastIndexOf = https.lastIndexOf("/");
                            try {
                                segmentSet.key = https.substring(lastIndexOf + 1);
                            } catch (Exception e1) {

                            }
                            e = e.substring(0, start) + "\"segmentSetkey\"" + e.substring(end + 1);
                        } else {
                            segmentSet.keypath = url + "/" + substring;
                            segmentSet.key = substring;
                        }
                    }
                    // Every line, changed or not, is written followed by "\n", so line order
                    // matches the source.
                    fileOutputStream.write((e + line).getBytes());
                }
                fileOutputStream.close();
                // Set only after all lines were written under the lock.
                segmentSet.sucAndfailChars = sb.toString().toCharArray();
            } else {
                throw new FileLockedException("download exists: " + file.getPath());
            }
        } catch (Exception e) {
            Loger.e(BaseApplication.getContext(), LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD, "analysisAndSave", e, true);
            throw e;
        } finally {
            // Releases the stream and the lock on every path, including exceptions.
            IOUtil.closeQuietly(fileOutputStream);
            IOUtil.closeQuietly(outputLock);
        }
        // Logs the case where segments were found but the saved file has zero length.
        if (!items.isEmpty()) {
            if (file.length() == 0) {
                Loger.i(BaseApplication.getContext(), LogerTag.DEBUG_LOCALCOURSE_DOWNLOAD, "analysisAndSave:" + "Items=" + items.size() + ",save=" + file, true);
            }
        }
        return items;
    }

    /**
     * The key fetch does blocking network I/O, which Android does not allow on the main thread, so
     * it runs on a new thread and reports back through mHandler.
     */
    private void getValueOnly() {
        new Thread(new GetValue()).start();
    }

    private void getValue() {
        // With no key name the set is finished at once: bit 1 of state is set and success is
        // posted.
        if (TextUtils.isEmpty(segmentSet.key)) {
            segmentSet.state |= 1;
            mHandler.sendEmptyMessage(ANALYSIS_SUCCESS);
            return;
        }
        if (isCancle) {
            return;
        }
        // Stays 0 if the connection fails before a response, so a thrown HttpException then
        // carries code 0.
        int code = 0;
        HttpURLConnection openConnection = null;
        InputStream inputStream = null;
        try {
            URL urll = new URL(segmentSet.keypath);
            openConnection = (HttpURLConnection) urll.openConnection();
            //设置超时的时间，超时后抛异常。
            openConnection.setConnectTimeout(30 * 1000);
            openConnection.setReadTimeout(30 * 1000);
            openConnection.connect();
            code = openConnection.getResponseCode();
            if (isCancle) {
                return;
            }
            if (code == 200) {
                // A single read into a 20-byte buffer. Only exactly 16 bytes is accepted as a key;
                // any other count, including -1, is reported as 9000.
                int size = 20;
                byte[] b = new byte[size];
                inputStream = openConnection.getInputStream();
                int read = inputStream.read(b);
                if (read == 16) {
                    // Base64.DEFAULT adds a trailing newline, so 16 bytes become 24 characters
                    // plus "\n".
                    String value = Base64.encodeToString(b, 0, read, Base64.DEFAULT);
                    if (isCancle) {
                        return;
                    }
                    segmentSet.value = value;
                    mHandler.sendEmptyMessage(ANALYSIS_SUCCESS);
                } else {
                    if (isCancle) {
                        return;
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_ERROR, 9000, 0, "key值长度不对Code=" + code));
                }
            } else if (code < 400) {
                mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_ERROR, 10000 + code, 0, "重定向Code=" + code));
            } else if (code < 500) {
                mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_ERROR, 10000 + code, 0, "请求错误Code=" + code));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_ERROR, 10000 + code, 0, "服务器错误Code=" + code));
            }

        } catch (Exception e) {
            HttpException httpException = new HttpException(code, e.getMessage() + "");
            if (isCancle) {
                return;
            }
            mHandler.sendMessage(mHandler.obtainMessage(ANALYSIS_FAIL, httpException));
        } finally {
            IOUtil.closeQuietly(inputStream);
            if (openConnection != null) {
                openConnection.disconnect();
            }
        }
    }

    /**
     * Runs getValue on the thread started by getValueOnly.
     */
    private class GetValue implements Runnable {
        @Override
        public void run() {
            getValue();
        }
    }

    /**
     * Holds a plain reference to its AnalysisM3u8 and checks isCancle before each dispatch. After
     * cancle, queued messages reach no callback.
     */
    static class Mainhandler extends Handler {
        AnalysisM3u8 reference;

        public Mainhandler(Looper looper, AnalysisM3u8 reference) {
            super(looper);
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            if (!reference.isCancle) {
                reference.handleMessage(msg);
            }
        }
    }
}
