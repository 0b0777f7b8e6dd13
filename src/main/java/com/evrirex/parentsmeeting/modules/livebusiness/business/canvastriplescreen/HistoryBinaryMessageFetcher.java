/*
 * Loads the history of whiteboard binary messages for one channel key, decodes each message into a
 * WXWBAction through the graffiti engine, and hands the collected list to an
 * AbstractBusinessDataCallBack as a Pair of key and list. Three sources implement the shared
 * interface: IRC paging through LiveBll2, whose replies come back later through
 * onRoomHistoryBinaryMessage; a cached file on disk that is unzipped on demand and read on an
 * RxJava io thread; and HTTP JSON POST paging. A subclass of the HTTP fetcher skips repeated
 * requests using a static map keyed by channel. setEngine must be called before any data arrives,
 * because every decode goes through the engine. In the IRC and HTTP paths, a page holding at least
 * pageSize messages triggers a request for the next page, which starts at the msgId of the last
 * decoded action; a shorter page ends paging and delivers the list. cancel sets a flag so that
 * later replies are dropped without a callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.DownloadUtils;
import com.evrirex.common.download.UnzipException;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：拉取历史二进制消息数据
 */
public class HistoryBinaryMessageFetcher {

    /**
     * T is the decoded action type. Each implementation decides whether cancel returns the key
     * with the actions collected so far or returns nothing, so callers of cancel must handle a
     * null result.
     */
    public interface IHistoryBinaryMessageFetcher<T> {

        /**
         * 设置画板引擎
         *
         * @param engine
         */
        void setEngine(WXTGraffitiEngine engine);

        /**
         * 获取历史二进制消息数据
         *
         * @param startMsgId     开始拉取的消息ID
         * @param pageSize       每页消息数量
         * @param resultCallback 结果回调
         */
        void fetch(long startMsgId, int pageSize, AbstractBusinessDataCallBack resultCallback);

        /**
         * 取消
         *
         * @return
         */
        Pair<String, List<T>> cancel();

        /**
         * 历史二进制消息回调
         *
         * @param message
         */
        void onRoomHistoryBinaryMessage(IRCCallback.HistoryBinaryMessage message);
    }

    /**
     * IRC拉取历史消息实现
     */
    static class IRCHistoryBinaryMsgFetcher implements IHistoryBinaryMessageFetcher<WXWBAction> {

        /**
         * 直播实例
         */
        private LiveBll2 mLiveBll;

        /**
         * 直播渠道ID
         */
        private String mKey;

        /**
         * 之前本地DB消息中的最后一条消息的消息ID
         */
        private long mLastDbMsgId;

        /**
         * 拉取的列表
         */
        private List<WXWBAction> mList = new ArrayList<>();

        /**
         * 每页消息数量
         */
        private int mPageSize;

        /**
         * 结果回调
         */
        private AbstractBusinessDataCallBack mResultCallback;

        /**
         * 是否取消拉取历史二进制消息
         */
        private boolean mCanceled;

        /**
         * 调试日志
         */
        private final LogToFile mLogToFile;

        /**
         * mKey names the channel, and it is sent with every page request and written to every log
         * line.
         */
        public IRCHistoryBinaryMsgFetcher(String key, long lastDbMsgId, LiveBll2 liveBll, LogToFile logToFile) {
            this.mLiveBll = liveBll;
            this.mLastDbMsgId = lastDbMsgId;
            this.mKey = key;
            this.mLogToFile = logToFile;
        }

        /**
         * Decodes raw message bytes into actions. It stays null until setEngine is called.
         */
        private WXTGraffitiEngine engine;

        @Override
        public void setEngine(WXTGraffitiEngine engine) {
            this.engine = engine;
        }

        @Override
        public void fetch(long startMsgId, int pageSize, AbstractBusinessDataCallBack resultCallback) {
            // pageSize and the callback are stored because the reply arrives later in
            // onRoomHistoryBinaryMessage, which needs both to page and to report. mList is not
            // cleared here, so calling fetch again appends to the earlier results.
            this.mPageSize = pageSize;
            this.mResultCallback = resultCallback;
            mCanceled = false;

            // The request is only sent from here. Results arrive asynchronously through
            // onRoomHistoryBinaryMessage, which also requests any further pages.
            mLiveBll.requestRoomHistoryBinaryMessage(mKey, startMsgId, true, pageSize);
            if (mLogToFile != null) {
                mLogToFile.d("开始拉取直播的涂鸦历史数据 ---> key : " + mKey + " , startMsgId : " + startMsgId + " , pageSize : " + pageSize);
            }
        }

        @Override
        public void onRoomHistoryBinaryMessage(IRCCallback.HistoryBinaryMessage historyBinaryMessage) {
            // After cancel, late replies are dropped silently and the callback is never invoked.
            if (mCanceled) {
                // 取消拉取历史二进制消息
                return;
            }
            // These defaults are overwritten only inside the branches below, and they are not used
            // for the callback in the success path.
            int status = -1000;
            String errMsg = "";
            try {
                // Success requires code 0 and a non-null contents list. An empty list with code 0
                // still succeeds: 0 is below any positive pageSize, so the accumulated list is
                // delivered.
                if (historyBinaryMessage != null && historyBinaryMessage.code == 0 && historyBinaryMessage.contents != null) {
                    status = historyBinaryMessage.code;
                    errMsg = historyBinaryMessage.info;
                    List<IRCCallback.BinaryMessage> contents = historyBinaryMessage.contents;
                    WXWBAction wxwbAction;
                    for (IRCCallback.BinaryMessage content : contents) {
                        wxwbAction = null;
                        // Each message is decoded inside its own try, so one undecodable message
                        // is logged and skipped without ending the whole page.
                        try {
                            wxwbAction = engine.actionForData(content.content, content.key);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mLogToFile != null) {
                                mLogToFile.d("拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : " + e.getMessage());
                            }
                        }
                        if (wxwbAction != null) {
                            mList.add(wxwbAction);
                        }
                    }

                    // The logged count is the raw page size and includes messages that failed to
                    // decode.
                    if (mLogToFile != null) {
                        mLogToFile.d("拉取直播的涂鸦历史数据成功 ---> key : " + mKey + " , 消息数量 : " + contents.size());
                    }

                    // The next page starts from the last accumulated action. For example, with
                    // pageSize 1500, a page of 1500 messages requests more and a page of 1499
                    // delivers. A pageSize of 0 turns paging off. If nothing has ever been
                    // decoded, get(-1) throws, and the outer catch reports onDataFail(-1, ...).
                    if (contents.size() >= mPageSize && mPageSize != 0) {
                        wxwbAction = mList.get(mList.size() - 1);
                        mLiveBll.requestRoomHistoryBinaryMessage(mKey, wxwbAction.getMsgId(), true, mPageSize);

                        if (mLogToFile != null) {
                            mLogToFile.d("开始拉取直播的涂鸦历史数据 ---> key : " + mKey + " , startMsgId : " + wxwbAction.getMsgId() + " , pageSize : " + mPageSize);
                        }
                    } else {
                        // The list delivered is the mList instance itself, holding every page
                        // collected since construction.
                        mResultCallback.onDataSucess(new Pair<>(mKey, mList));
                    }
                } else if (historyBinaryMessage != null) {
                    status = historyBinaryMessage.code;
                    errMsg = historyBinaryMessage.info;
                    mResultCallback.onDataFail(status, errMsg);

                    if (mLogToFile != null) {
                        mLogToFile.d("拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : " + errMsg);
                    }
                } else {
                    mResultCallback.onDataFail(-1, "null object");
                    if (mLogToFile != null) {
                        mLogToFile.d("拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : historyBinaryMessage对象为null");
                    }
                }
            } catch (Throwable e) {
                mResultCallback.onDataFail(-1, e.getMessage());
                if (mLogToFile != null) {
                    mLogToFile.d("拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : " + e.getMessage());
                }
            }
        }

        @Override
        public Pair<String, List<WXWBAction>> cancel() {
            // Returns the same list instance that has been filling up so far, so the caller gets
            // whatever partial pages were already decoded.
            mCanceled = true;
            if (mLogToFile != null) {
                mLogToFile.d("取消拉取直播的涂鸦历史数据 ---> key : " + mKey);
            }
            return new Pair<>(mKey, mList);
        }
    }

    /**
     * 本地缓存文件实现
     */
    static class CachedHistoryBinaryMsgFetcher implements IHistoryBinaryMessageFetcher<WXWBAction> {

        /**
         * 直播渠道ID
         */
        private final String mKey;

        /**
         * 拉取的列表
         */
        private final List<WXWBAction> mList = new ArrayList<>();

        /**
         * 标记为是否取消拉取历史二进制消息
         */
        private final AtomicBoolean mCanceled = new AtomicBoolean(false);

        /**
         * 之前本地DB消息中的最后一条消息的消息ID
         */
        private final long mLastMsgId;

        /**
         * 调试日志
         */
        private final LogToFile mLogToFile;

        private final String mPlanId;

        /**
         * planId and key together locate the cached text file, its zip, and the download directory
         * through CourseResourceUtil.
         */
        public CachedHistoryBinaryMsgFetcher(String planId, String key, long lastMsgId, LogToFile logToFile) {
            this.mPlanId = planId;
            this.mKey = key;
            this.mLastMsgId = lastMsgId;
            this.mLogToFile = logToFile;
        }

        private WXTGraffitiEngine engine;

        @Override
        public void setEngine(WXTGraffitiEngine engine) {
            this.engine = engine;
        }

        @Override
        public void fetch(long startMsgId, int pageSize, AbstractBusinessDataCallBack resultCallback) {
            logger.d("开始拉取缓存的涂鸦历史数据 ---> key : " + mKey + " , startMsgId : " + startMsgId + " , pageSize : " + pageSize);
            // An AtomicBoolean is used because cancel may set the flag on the caller's thread
            // while the io thread reads it.
            mCanceled.set(false);
            // File I/O and unzipping run on RxJava's io scheduler, so the result callback is
            // invoked on that io thread and not on the caller's thread.
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    BufferedReader reader = null;
                    FileReader fileReader = null;
                    String hisBinaryMsgFileByKey = CourseResourceUtil.getHisBinaryMsgFileByKey(mPlanId, mKey);
                    try {
                        try {
                            // Fast path: the unzipped file already exists.
                            fileReader = new FileReader(hisBinaryMsgFileByKey);
                        } catch (FileNotFoundException fileNotFoundException) {
                            // 文件不存在时先解压缓存的zip包，失败则重试
                            String binaryMsgZipByKey = CourseResourceUtil.getHisBinaryMsgZipByKey(mPlanId, mKey);
                            String binaryMsgDownloadDir = CourseResourceUtil.getHisBinaryMsgDownloadDir(mPlanId);
                            // decompressFile returns its failure instead of throwing it, and null
                            // means success. An UnzipException fails the fetch at once, with no
                            // retry.
                            Exception exception = DownloadUtils.decompressFile(binaryMsgDownloadDir, binaryMsgZipByKey);
                            if (exception instanceof UnzipException) {
                                resultCallback.onDataFail(-1, exception.getMessage());
                                if (mLogToFile != null) {
                                    mLogToFile.d("拉取缓存的涂鸦历史数据解压失败 ---> key : " + mKey + " , errMsg : " + Log.getStackTraceString(exception));
                                }
                                return;
                            }
                            // Any other failure is retried. loop is tested before incrementing (0,
                            // 1, 2, 3 pass; 4 breaks), so there are at most four retries after the
                            // first attempt, five attempts in total.
                            int loop = 0;
                            while (exception != null) {
                                if (loop++ > 3) {
                                    break;
                                }
                                exception = DownloadUtils.decompressFile(binaryMsgDownloadDir, binaryMsgZipByKey);
                            }
                            if (exception == null) {
                                logger.d("拉取缓存的涂鸦历史数据成功 ---> key : " + mKey + " , 消息数量 : " + mList.size());
                            }
                            // If the file is still missing after the retries, this throws
                            // FileNotFoundException into the outer catch, which reports
                            // onDataFail(-1, ...).
                            fileReader = new FileReader(hisBinaryMsgFileByKey);
                        }
                        reader = new BufferedReader(fileReader);
                        String line;
                        // Each line is one JSON object whose "content" field holds Base64 message
                        // bytes. Every line is decoded with mKey as the key, whatever else the
                        // line contains.
                        while ((line = reader.readLine()) != null) {
                            JSONObject jsonObject = new JSONObject(line);
                            byte[] content = Base64.decode(jsonObject.optString("content"), Base64.DEFAULT);
                            WXWBAction wxwbAction = engine.actionForData(content, mKey);
                            if (wxwbAction != null) {
                                // Only actions newer than mLastMsgId are kept. For example, with
                                // mLastMsgId 500, msgId 500 is dropped and 501 is kept.
                                if (wxwbAction.getMsgId() > mLastMsgId) {
                                    mList.add(wxwbAction);
                                }
                            }
                        }
                        // Cancellation is checked only after the whole file has been read. A
                        // cancel during reading does not stop the read; it only suppresses the
                        // success callback.
                        if (mCanceled.get()) {
                            // 取消拉取历史二进制消息
                            return;
                        }
                        // startMsgId and pageSize are ignored here, and the whole file is returned
                        // as one result. mList is never cleared, so a second fetch appends to the
                        // first.
                        resultCallback.onDataSucess(new Pair<>(mKey, mList));
                        logger.d("拉取缓存的涂鸦历史数据成功 ---> key : " + mKey + " , 消息数量 : " + mList.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mLogToFile != null) {
                            mLogToFile.d("拉取缓存的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : " + Log.getStackTraceString(e));
                        }
                        resultCallback.onDataFail(-1, e.getMessage());
                    } finally {
                        // Both readers are closed whatever the outcome, including the early return
                        // after an UnzipException.
                        CloseUtils.closeIO(fileReader);
                        CloseUtils.closeIO(reader);
                    }
                }
            });
        }

        /**
         * No-op: this fetcher takes its data from the cached file, not from IRC.
         */
        @Override
        public void onRoomHistoryBinaryMessage(IRCCallback.HistoryBinaryMessage message) {
        }

        @Override
        public Pair<String, List<WXWBAction>> cancel() {
            logger.d("取消拉取缓存的涂鸦历史数据 ---> key : " + mKey);
            // Unlike the IRC and HTTP fetchers, this returns null instead of the partial list.
            mCanceled.compareAndSet(false, true);
            return null;
        }
    }


    /**
     * Http拉取历史消息实现
     */
    static class HttpHistoryBinaryMsgFetcher implements IHistoryBinaryMessageFetcher<WXWBAction> {

        /**
         * Http拉取历史消息实例
         */
        private final LiveHttpAction mLiveHttpAction;

        /**
         * 拉取地址
         */
        private final String mHttpUrl;

        /**
         * 消息渠道key
         */
        private final String mKey;

        /**
         * 拉取的列表
         */
        protected final List<WXWBAction> mList = new ArrayList<>();

        /**
         * 是否取消拉取历史二进制消息
         */
        private boolean mCanceled;

        /**
         * 调试日志
         */
        private final LogToFile mLogToFile;

        /**
         * mHttpUrl is the POST target for every page, and mKey goes into each request body.
         */
        public HttpHistoryBinaryMsgFetcher(LiveHttpAction liveHttpAction, String httpUrl, String key, LogToFile logToFile) {
            this.mLiveHttpAction = liveHttpAction;
            this.mHttpUrl = httpUrl;
            this.mKey = key;
            this.mLogToFile = logToFile;
        }

        private WXTGraffitiEngine engine;

        @Override
        public void setEngine(WXTGraffitiEngine engine) {
            this.engine = engine;
        }

        @Override
        public void fetch(long startMsgId, int pageSize, AbstractBusinessDataCallBack resultCallback) {
            mCanceled = false;
            // The list is cleared so that each fetch starts fresh, while the pages within one
            // fetch still accumulate into it through doFetch.
            mList.clear();
            doFetch(startMsgId, pageSize, resultCallback);
        }

        /**
         * No-op: data arrives through the HTTP callback instead.
         */
        @Override
        public void onRoomHistoryBinaryMessage(IRCCallback.HistoryBinaryMessage historyBinaryMessage) {

        }

        @Override
        public Pair<String, List<WXWBAction>> cancel() {
            if (mLogToFile != null) {
                mLogToFile.d("取消拉取回放的涂鸦历史数据 ---> key : " + mKey);
            }
            // After this, all three HTTP callbacks return early, so neither the result callback
            // nor the subclass hooks run.
            mCanceled = true;
            return new Pair<>(mKey, mList);
        }

        /**
         * Sends one page request. On a full page it calls itself again from the success callback,
         * and every page appends to the shared mList.
         */
        private void doFetch(long startMsgId, int pageSize, AbstractBusinessDataCallBack resultCallback) {
            final HistoryBinaryMsgRequestBean requestBean = new HistoryBinaryMsgRequestBean();
            requestBean.key = mKey;
            requestBean.startMsgId = String.valueOf(startMsgId);
            // order is always sent as 0.
            requestBean.order = 0;
            requestBean.size = pageSize;

            HttpRequestParams params = new HttpRequestParams();
            params.setWriteAndreadTimeOut(30);
            // The bean is serialized to the JSON request body, with startMsgId sent as a string.
            params.setJson(JsonUtil.toJson(requestBean));

            if (mLogToFile != null) {
                mLogToFile.d("开始拉取回放的涂鸦历史数据 ---> key : " + requestBean.toString());
            }

            mLiveHttpAction.sendJsonPostDefault(mHttpUrl, params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mCanceled) {
                        // 取消拉取历史二进制消息
                        return;
                    }
                    try {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // Messages are decoded with the key returned in the response, not with
                        // mKey.
                        String key = jsonObject.optString("key");
                        JSONArray msgs = jsonObject.optJSONArray("msgs");
                        if (msgs != null && msgs.length() > 0) {
                            WXWBAction wxwbAction;
                            for (int i = 0; i < msgs.length(); i++) {
                                JSONObject itemObj = msgs.optJSONObject(i);
                                // Entries that are not JSON objects are skipped. Entries that
                                // decode to null are also skipped and leave no action in the list.
                                if (itemObj != null) {
                                    byte[] content = Base64.decode(itemObj.optString("content"), Base64.DEFAULT);
                                    wxwbAction = engine.actionForData(content, key);
                                    if (wxwbAction != null) {
                                        mList.add(wxwbAction);
                                    }
                                }
                            }
                        }

                        if (mLogToFile != null) {
                            mLogToFile.d("拉取回放的涂鸦历史数据成功 ---> key : " + requestBean.toString() + " , 消息数量 : " + (msgs == null ? 0 : msgs.length()));
                        }

                        // Same paging rule as the IRC fetcher, for example pageSize 1500 with 1500
                        // msgs fetches again. If no action has been decoded at all, get(-1)
                        // throws, and the catch below reports onDataFail(0, ...).
                        if (pageSize != 0 && msgs != null && msgs.length() >= pageSize) {
                            WXWBAction wxwbAction = mList.get(mList.size() - 1);
                            doFetch(wxwbAction.getMsgId(), pageSize, resultCallback);
                        } else {
                            // The callback runs first, then the onDataSuccess hook, so subclass
                            // bookkeeping happens after the caller already has the result.
                            resultCallback.onDataSucess(new Pair<>(mKey, mList));

                            onDataSuccess(mList);
                        }
                    } catch (Throwable e) {
                        // Parsing and decoding exceptions are reported with status 0, and the
                        // onDataFail hook runs next.
                        resultCallback.onDataFail(0, e.getMessage());

                        onDataFail();

                        if (mLogToFile != null) {
                            mLogToFile.d("拉取直播的涂鸦历史数据失败 ---> key : " + requestBean.toString() + " , errMsg : " + e.getMessage());
                        }
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    // The base handler runs before the cancel check, so it runs even for canceled
                    // requests.
                    super.onPmError(responseEntity);

                    if (mCanceled) {
                        // 取消拉取历史二进制消息
                        return;
                    }

                    // Server errors pass through the response's status, error message, and
                    // business code.
                    resultCallback.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg(), responseEntity.getBusinessCode());

                    onDataFail();

                    if (mLogToFile != null) {
                        mLogToFile.d("拉取直播的涂鸦历史数据失败 ---> key : " + requestBean.toString() + " , errMsg : " + responseEntity.getErrorMsg());
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);

                    if (mCanceled) {
                        // 取消拉取历史二进制消息
                        return;
                    }

                    // Transport failures are reported with status 0 and the failure message.
                    resultCallback.onDataFail(0, msg);

                    onDataFail();

                    if (mLogToFile != null) {
                        mLogToFile.d("拉取直播的涂鸦历史数据失败 ---> key : " + requestBean.toString() + " , errMsg : " + msg);
                    }
                }
            });

        }

        /**
         * Extension hook that runs after the final page succeeds. It does nothing in this class.
         */
        protected void onDataSuccess(List<WXWBAction> list) {
        }

        /**
         * Extension hook that runs on any uncanceled failure. It does nothing in this class.
         */
        protected void onDataFail() {
        }

    }

    /**
     * Skips the network when asked to start from the msgId that ended the previous successful
     * fetch for the same key, and answers at once with an empty list.
     */
    static class ReduceHttpHistoryBinaryMsgFetcher extends HttpHistoryBinaryMsgFetcher {

        /**
         * 开始拉取的msgId，与上次一致不执行拉取
         */
        private long startMsgId;

        /**
         * 最后一页的msgId与key对应，与上次一致不执行拉取
         */
        private static final Map<String, Long> pageMsgIdMap = new ConcurrentHashMap<>();

        /**
         * Kept here because the parent's mKey is private.
         */
        private final String mKey;

        public ReduceHttpHistoryBinaryMsgFetcher(LiveHttpAction liveHttpAction, String httpUrl, String key, LogToFile logToFile) {
            super(liveHttpAction, httpUrl, key, logToFile);
            mKey = key;
        }

        @Override
        public void fetch(long startMsgId, int pageSize, AbstractBusinessDataCallBack resultCallback) {
            // Saved so that onDataSuccess can record it when the fetch returns no actions.
            this.startMsgId = startMsgId;
            Long lastMsgId = pageMsgIdMap.get(mKey);
            // For example, a first fetch from 0 ends at msgId 9000 and stores 9000. A later fetch
            // with startMsgId 9000 is answered immediately with an empty list and sends no HTTP
            // request. If resultCallback is null in that case, nothing happens.
            if (lastMsgId != null && lastMsgId == startMsgId) {
                if (resultCallback != null) {
                    // The shared list is cleared so that the short-circuit result is empty and not
                    // a stale copy of the last fetch.
                    mList.clear();
                    resultCallback.onDataSucess(new Pair<>(mKey, mList));

                    logger.d("ReduceHttp生效");
                }
            } else {
                super.fetch(startMsgId, pageSize, resultCallback);
            }
        }

        @Override
        protected void onDataSuccess(List<WXWBAction> list) {
            super.onDataSuccess(list);

            if (list != null && list.size() != 0) {
                // The list holds every page of the fetch, so its last element is the last action
                // of the final page.
                pageMsgIdMap.put(mKey, list.get(list.size() - 1).getMsgId());
            } else {
                // An empty result stores the starting msgId, so asking again from the same point
                // is skipped.
                pageMsgIdMap.put(mKey, startMsgId);
            }
        }

        @Override
        protected void onDataFail() {
            super.onDataFail();

            // On failure the entry is removed, so the next fetch for this key always goes to the
            // network.
            pageMsgIdMap.remove(mKey);
        }

        /**
         * Resets the skip check for every key at once, not just for one instance's key.
         */
        public static void clearCache() {
            pageMsgIdMap.clear();
        }
    }

    /**
     * Request body serialized by JsonUtil. Its toString is used only in log lines.
     */
    static class HistoryBinaryMsgRequestBean {
        public String key;
        public String startMsgId;
        public int order;
        public int size;

        @Override
        public String toString() {
            return "HistoryBinaryMsgRequestBean{" +
                    "key='" + key + '\'' +
                    ", startMsgId='" + startMsgId + '\'' +
                    ", order=" + order +
                    ", size=" + size +
                    '}';
        }
    }

    /**
     * 默认一页拉取的数量
     */
    public static final int PAGE_SIZE_DEBUG_DEFAULT = 100;

    public static final int PAGE_SIZE_RELEASE_DEFAULT = 1500;

    /**
     * Chosen once when the class loads: 100 when AppConfig.DEBUG is set, otherwise 1500.
     */
    public static final int PAGE_SIZE_DEFAULT = AppConfig.DEBUG ? PAGE_SIZE_DEBUG_DEFAULT : PAGE_SIZE_RELEASE_DEFAULT;

    /**
     * 调试log
     */
    private static final LogToFile logger = new LogToFile("HistoryBinaryMessageFetcher");
}
