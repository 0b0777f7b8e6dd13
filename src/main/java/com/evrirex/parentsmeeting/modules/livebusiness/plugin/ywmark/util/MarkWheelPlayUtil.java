/*
 * Holds process-wide state for cycling through a list of knowledge marks, reached through a lazily
 * created singleton. requestKnowledgeMarkList posts a JSON request, stores the returned list and
 * places both the start and the current index on the mark whose id matches the given markId.
 * Callers then step with nextKnowledgeMark, read getCurrentKnowledgeMark, and stop when
 * isWheelPlayComplete reports that the next step would return to the start. The playing checks
 * combine pageFrom, the open flag and the interrupt flag; resetData clears the list and indexes
 * but leaves those values as they are.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean.KnowledgeMarkBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean.KnowledgeMarkListBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean.KnowledgeMarkListParam;

import java.util.List;

/**
 * 营外标记-知识标记轮播助手类
 */
public class MarkWheelPlayUtil {

    /**
     * Logger used by initCurrentKnowledgeMarkPosition and resetData; the request itself logs
     * through the provider's logger.
     */
    private DLLogger logger;

    /**
     * List from the last accepted response; null until then and after resetData.
     */
    private List<KnowledgeMarkBean> mKnowledgeMarkList = null;
    /**
     * Index of the mark being played, -1 before initialisation; advanced with wrap-around.
     */
    private int mCurrentKnowledgeMarkPosition = -1;
    /**
     * Index the cycle began at, used to detect a full loop; -1 until a matching markId is found.
     */
    private int mStartKnowledgeMarkPosition = -1;
    private boolean isInterrupt;
    private boolean isOpenMarkWheelPlay;
    /**
     * Timestamp of the latest request; responses tied to a different one are ignored.
     */
    private long mLastRequestCurrentTimeMillis;
    private String pageFrom;

    public void setLogger(DLLogger logger) {
        this.logger = logger;
    }

    public boolean isInterrupt() {
        return isInterrupt;
    }

    public void setInterrupt(boolean interrupt) {
        isInterrupt = interrupt;
    }

    public boolean isOpenMarkWheelPlay() {
        return isOpenMarkWheelPlay;
    }

    public void setOpenMarkWheelPlay(boolean openMarkWheelPlay) {
        isOpenMarkWheelPlay = openMarkWheelPlay;
    }

    public String getPageFrom() {
        return pageFrom;
    }

    public void setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static MarkWheelPlayUtil instance;

    private MarkWheelPlayUtil() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static MarkWheelPlayUtil getInstance() {
        if (instance == null) {
            synchronized (MarkWheelPlayUtil.class) {
                if (instance == null)
                    instance = new MarkWheelPlayUtil();
            }
        }
        return instance;
    }

    /**
     * 此处的判断仅针对于营外标记
     */
    public boolean isOpenWheelPlay() {
        // True only when pageFrom is exactly "2", the open flag is set and the cycle is not
        // interrupted.
        if ("2".equals(pageFrom) && isOpenMarkWheelPlay && !isInterrupt) {
            return true;
        }
        return false;
    }

    /**
     * 此处的判断仅针对于营外标记
     */
    public boolean isWheelPlaying() {
        // Same checks as isOpenWheelPlay, plus a non-empty list.
        if ("2".equals(pageFrom) && isOpenMarkWheelPlay && !isInterrupt) {
            if (mKnowledgeMarkList != null && mKnowledgeMarkList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    public KnowledgeMarkBean getCurrentKnowledgeMark() {
        if (mKnowledgeMarkList != null && mKnowledgeMarkList.size() > 0) {
            // Returns null while the index is -1 or out of range, for example after the list is
            // replaced by a shorter one.
            if (mCurrentKnowledgeMarkPosition >= 0 && mCurrentKnowledgeMarkPosition < mKnowledgeMarkList.size()) {
                return mKnowledgeMarkList.get(mCurrentKnowledgeMarkPosition);
            }
        }
        return null;
    }

    /**
     * 知识标记轮播是否完成
     */
    public boolean isWheelPlayComplete() {
        // Complete when one more step would land on the start index: with 4 marks, start 1 and
        // current 0, next is (0+1)%4 = 1, so it returns true. While the start index is -1 this
        // never returns true, since the modulo result is never negative.
        if (mKnowledgeMarkList != null && mKnowledgeMarkList.size() > 0) {
            // 由于跳过mCurrentKnowledgeMarkPosition会往下移，所以默认 mCurrentKnowledgeMarkPosition+1
            int nextPosition = (mCurrentKnowledgeMarkPosition + 1) % mKnowledgeMarkList.size();
            if (nextPosition == mStartKnowledgeMarkPosition) {
                return true;
            }
        }
        return false;
    }

    /**
     * 知识标记轮播跳过切换下一个
     * @return KnowledgeMarkBean
     */
    public KnowledgeMarkBean nextKnowledgeMark() {
        // Steps forward with wrap-around: from -1 the first call returns index 0, and from the
        // last index it also returns index 0.
        if (mKnowledgeMarkList != null && mKnowledgeMarkList.size() > 0) {
            // 由于跳过mCurrentKnowledgeMarkPosition会往下移，所以默认 mCurrentKnowledgeMarkPosition+1
            mCurrentKnowledgeMarkPosition = (mCurrentKnowledgeMarkPosition + 1) % mKnowledgeMarkList.size();
            return mKnowledgeMarkList.get(mCurrentKnowledgeMarkPosition);
        }
        return null;
    }

    /**
     * 根据进入直播间的辅导点markId初始化知识标记列表的位置
     * @param markId
     */
    public void initCurrentKnowledgeMarkPosition(String markId) {
        // An empty markId leaves both indexes unchanged, and so does a list with no matching id.
        if (TextUtils.isEmpty(markId)) {
            return;
        }
        if (mKnowledgeMarkList != null && mKnowledgeMarkList.size() > 0) {
            // The first mark whose id equals markId sets both indexes, so the cycle starts and
            // currently sits there.
            for (int i = 0; i < mKnowledgeMarkList.size(); i++) {
                KnowledgeMarkBean knowledgeMarkBean = mKnowledgeMarkList.get(i);
                if (knowledgeMarkBean != null && markId.equals(knowledgeMarkBean.getId())) {
                    KnowledgeMarkLogUtil.log(logger, LogerTag.DEBUG_KNOWLEDGE_MARKER,
                            "初始化初始匹配标记下标=" + i + "，初始化初始匹配知识标记=" + JsonUtil.toJson(knowledgeMarkBean));
                    mStartKnowledgeMarkPosition = i;
                    mCurrentKnowledgeMarkPosition = i;
                    break;
                }
            }
        }
    }

    /**
     * Clears only the list and indexes; pageFrom, the open and interrupt flags and the logger keep
     * their values.
     */
    public void resetData() {
        KnowledgeMarkLogUtil.log(logger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "重置单例数据");
        mKnowledgeMarkList = null;
        mCurrentKnowledgeMarkPosition = -1;
        mStartKnowledgeMarkPosition = -1;
    }

    /**
     * 请求知识标记列表接口，接口返回之后根据markId的id和当前进入直播间的辅导点markId初始化知识标记列表的位置
     * @param liveRoomProvider
     * @param url
     * @param stuId
     * @param paperId
     * @param markId 根据markId的id和当前进入直播间的辅导点markId初始化知识标记列表的位置
     * @param requestCurrentTimeMillis
     */
    public void requestKnowledgeMarkList(ILiveRoomProvider liveRoomProvider, String url, String stuId, String paperId, String markId, final long requestCurrentTimeMillis, String tmpPaperId,String entryType,String ext) {
        // Stored before validation, so even a rejected call makes any earlier pending response
        // stale.
        mLastRequestCurrentTimeMillis = requestCurrentTimeMillis;
        if (liveRoomProvider == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(stuId) || TextUtils.isEmpty(paperId)) {
            return;
        }
        LiveHttpManager httpManager = liveRoomProvider.getHttpManager();
        // This local logger shadows the field inside this method and its callback.
        final DLLogger logger = liveRoomProvider.getDLLogger();
        if (httpManager == null) {
            return;
        }
        // Ids arrive as strings and are converted with 0 given as the default value.
        long long_stuId = XesConvertUtils.tryParseLong(stuId, 0);
        long long_paperId = XesConvertUtils.tryParseLong(paperId, 0);
        long long_tmpPaperId = XesConvertUtils.tryParseLong(tmpPaperId, 0);
        long long_entryType = XesConvertUtils.tryParseLong(entryType, 0);
        KnowledgeMarkListParam param = new KnowledgeMarkListParam();
        param.setStuId(long_stuId);
        param.setPaperId(long_paperId);
        param.setTmpPaperId(long_tmpPaperId);
        param.setEntryType(long_entryType);
        param.setExt(ext);

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(param));
        if (logger != null) {
            KnowledgeMarkLogUtil.log(logger, LogerTag.DEBUG_KNOWLEDGE_MARKER,
                    "请求知识标记列表接口，url=" + url + ",请求时间戳=" + requestCurrentTimeMillis + "，参数=" + httpRequestParams.getJson());
        }
        httpManager.sendJsonPost(url, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                if (logger != null) {
                    KnowledgeMarkLogUtil.log(logger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "请求知识标记列表接口成功=" + ((responseEntity != null && responseEntity.getJsonObject() != null) ? responseEntity.getJsonObject().toString() : ""));
                }
                // Drops the response if another request started after this one, so a late reply
                // from an earlier entry cannot overwrite the current list.
                if (mLastRequestCurrentTimeMillis != requestCurrentTimeMillis) {
                    KnowledgeMarkLogUtil.log(logger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "知识标记列表接口最后请求时间与此次请求时间不一致，忽略此次数据，防止多次退出重进多次请求回调数据不匹配问题");
                    return;
                }
                try {
                    // The list is replaced only when the body parses to a bean; on a parse error
                    // the old list stays.
                    if (responseEntity != null && responseEntity.getJsonObject() != null && !TextUtils.isEmpty(responseEntity.getJsonObject().toString())) {
                        KnowledgeMarkListBean knowledgeMarkListBean = GsonUtils.fromJson(responseEntity.getJsonObject().toString(), KnowledgeMarkListBean.class);
                        if (knowledgeMarkListBean != null) {
                            mKnowledgeMarkList = knowledgeMarkListBean.getDiagnosises();
                        }
                    }
                } catch (Throwable e) {
                    KnowledgeMarkLogUtil.log(logger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "知识标记列表数据解析异常，errorMsg=" + e.getMessage());
                    e.printStackTrace();
                }
                // Runs even when parsing failed, matching markId against whatever list is held.
                initCurrentKnowledgeMarkPosition(markId);
            }

            // Errors and failures only log; the list and indexes keep their previous values.
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (logger != null) {
                    KnowledgeMarkLogUtil.log(logger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "请求知识标记列表接口失败=" + JsonUtil.toJson(responseEntity));
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (logger != null) {
                    KnowledgeMarkLogUtil.log(logger, LogerTag.DEBUG_KNOWLEDGE_MARKER, "请求知识标记列表接口异常,errorMsg=" + (error != null ? error.getMessage() : "") + "，msg=" + msg);
                }
            }
        });
    }
}
