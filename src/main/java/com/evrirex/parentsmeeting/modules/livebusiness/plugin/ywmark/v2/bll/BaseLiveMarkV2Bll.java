/*
 * Drives marking during a live class. A tap either opens the type popup or, when no types are
 * loaded, starts a type-0 mark with empty content right away. Starting a mark records its type and
 * content and triggers a screenshot. A successful create is flagged at once and reports type,
 * content and video time to a LiveObserver. There is no edit path and no list reload here, unlike
 * the playback flow.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.MarkV2Data;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.File;

/**
 * 直播新版打点
 */
public abstract class BaseLiveMarkV2Bll extends BaseMarkV2Bll {
    /**
     * Used when the module config has no setUrl value.
     */
    private static final String DEFAULT_LIVE_SET_URL = LiveInterConfig.HTTP_HOST + "/v1/student/video/metadata/set";
    protected int mType;
    protected String mContent;
    private IMarkScreenShot mScreenShot;
    private LiveObserver mLiveObserver;

    public BaseLiveMarkV2Bll(Context context, LiveHttpManager liveHttpManager, DLLogger logger) {
        super(context, liveHttpManager, logger);
    }

    public void initialize(int bizId, int planId, String videoMode, LiveObserver liveObserver) {
        // Built before base initialization so the same instance reaches the base class and is kept
        // for onStartMark.
        mScreenShot = buildIScreenShot();
        mLiveObserver = liveObserver;
        initializeInternal(bizId, planId, videoMode, liveObserver, mScreenShot);
    }

    @Override
    protected void onStartMark(int type, String content) {
        super.onStartMark(type, content);
        this.mType = type;
        this.mContent = content;
        // Without a screenshot helper, only the type and content are recorded here.
        if (mScreenShot != null) {
            mScreenShot.startScreenShot();
        }
    }

    @Override
    protected void onCreateMarkSucceed(File smallPhoto, MarkRequestEntity markRequestEntity) {
        // Success is flagged before any toast, with no further request needed.
        setMarkingSuccess();
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        // This preference key is separate from the playback one; it defaults to true, so the first
        // success shows the replay hint and flips it, and later successes show the shorter toast.
        boolean isShowSucToast = shareDataManager.getBoolean("sp_livevideo_mark_suc_show", true, 1);
        if (!isShowSucToast) {
            BigLiveToast.showToast("标记成功", true);
        } else {
            BigLiveToast.showToast("已标记，可在回放中查看", true);
            shareDataManager.put("sp_livevideo_mark_suc_show", false, 1);
        }
        if (mLiveObserver != null) {
            // The request's content is passed as the typeName argument.
            mLiveObserver.onMarkSuccess(markRequestEntity.type, markRequestEntity.content, markRequestEntity.videoTime);
        }
    }

    protected void onClickMark(int x, int y, int width, int height) {
        // With no types loaded the popup is skipped and a type-0 mark starts with empty content.
        if (MarkV2Data.isEmpty()) {
            /*不显示弹框，直接打点*/
            onStartMark(0, "");
        } else {
            super.showPopUpWindow(x, y, width, height);
        }
    }

    @Override
    public String getCreateMarkUrl() {
        // A missing config or an empty setUrl value falls back to the default URL.
        String url = mModuleConfigJSONObject == null ? "" : mModuleConfigJSONObject.optString("setUrl");
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_LIVE_SET_URL;
        }
        return url;
    }

    /**
     * Receives the type, content and video time of each successful live mark.
     */
    public static abstract class LiveObserver extends BaseMarkV2Bll.Observer {
        public abstract void onMarkSuccess(int type, String typeName, long videoTime);
    }
}
