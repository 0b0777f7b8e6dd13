/*
 * Drives marking during playback. A new mark starts with a screenshot; an edit of an existing mark
 * reuses that mark's image and id instead. In both cases the user's mark list is then reloaded and
 * handed to a BackObserver. onClickMark and onModifyMark set the isModify flag that onStartMark
 * and onCreateMarkSucceed later read, and when MarkV2Data has no types loaded they skip the popup
 * and start a type-0 mark at once. A shared preference makes only the first new mark play an
 * animation view, which is added through the observer before the observer receives the list; later
 * new marks show a toast.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.MarkV2Data;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.view.MarkBackAnimView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回放打点新版逻辑
 */
public abstract class BaseBackMarkV2Bll extends BaseMarkV2Bll {
    /**
     * Used when the module config has no playbackSet value.
     */
    private static final String DEFAULT_BACK_SET_URL = LiveInterConfig.HTTP_HOST + "/v1/student/video/metadata/playbackSet";
    protected int mType;
    protected String mContent;
    private IMarkScreenShot mMarkScreenShot;
    private BackObserver mBackObserver;
    /**
     * Together with mId and mItemUrl, this holds the edit state that onModifyMark sets;
     * onClickMark only resets this flag and leaves the id and URL in place.
     */
    private boolean isModify;
    private long mId;
    private String mItemUrl;

    private YwMarkParse mYWMarkParse;
    private MarkBackAnimView mBackAnimView;

    public BaseBackMarkV2Bll(Context context, LiveHttpManager liveHttpManager, DLLogger logger) {
        super(context, liveHttpManager, logger);
    }

    public void initialize(int bizId, int planId, String videoMode, BackObserver backObserver) {
        // Built before base initialization so the same instance is handed to the base class and
        // kept here for onStartMark.
        mMarkScreenShot = buildIScreenShot();
        this.mBackObserver = backObserver;
        initializeInternal(bizId, planId, videoMode, backObserver, mMarkScreenShot);
    }

    @Override
    protected void onStartMark(int type, String content) {
        super.onStartMark(type, content);
        this.mType = type;
        this.mContent = content;
        // In modify mode no screenshot is started; the request is built from the stored image URL
        // and carries the stored id of the mark being edited.
        if (isModify) {
            MarkRequestEntity markRequestEntity = buildCreateMarkRequestEntity(mItemUrl);
            markRequestEntity.id = mId;
            createOrModifyMark(null, markRequestEntity);
        } else {
            if (mMarkScreenShot != null) {
                mMarkScreenShot.startScreenShot();
            }
        }
    }

    @Override
    protected void onCreateMarkSucceed(File imageFile, MarkRequestEntity markRequestEntity) {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        boolean isShowAnim = false;
        if (isModify) {
            BigLiveToast.showToast("修改标记点成功", true);
        } else {
            // The preference defaults to true, so the first new mark animates and flips it to
            // false, and each later new mark shows the toast; edits never animate.
            isShowAnim = shareDataManager.getBoolean("sp_livevideo_mark_back_suc_show", true, 1);
            if (isShowAnim) {
                shareDataManager.put("sp_livevideo_mark_back_suc_show", false, 1);
            } else {
                BigLiveToast.showToast("已标记，可在回放中查看", true);
            }
        }
        // The list is reloaded after both edits and new marks; success is only flagged once that
        // reload returns a non-empty list.
        requestList(markRequestEntity.image, markRequestEntity.offset, imageFile, isShowAnim);
    }

    @Override
    public String getCreateMarkUrl() {
        // A missing config or an empty playbackSet value falls back to the default URL.
        String url = mModuleConfigJSONObject == null ? "" : mModuleConfigJSONObject.optString("playbackSet");
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_BACK_SET_URL;
        }
        return url;
    }

    public void onModifyMark(View view, MarkItemEntityV2 markItem) {
        mItemUrl = markItem.getImage();
        isModify = true;
        // A non-numeric id is ignored, leaving mId at its previous value (0 if never set), and the
        // edit still goes ahead.
        try {
            mId = Long.parseLong(markItem.getId());
        } catch (Exception e) {
        }

        // With no types loaded, the edit starts directly as type 0 with null content instead of
        // opening the popup.
        if (MarkV2Data.isEmpty()) {
            onStartMark(0, null);
        } else {
            // The popup is anchored at the tapped view's on-screen position and measured size.
            int con[] = new int[2];
            view.getLocationOnScreen(con);
            showPopUpWindow(con[0], con[1], view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    public void onClickMark(int x, int y, int width, int height) {
        // Leaves modify mode so onStartMark takes a fresh screenshot instead of reusing an edited
        // mark's image.
        isModify = false;
        if (MarkV2Data.isEmpty()) {
            onStartMark(0, null);
        } else {
            showPopUpWindow(x, y, width, height);
        }
    }

    /**
     * 请求打点列表
     */
    private void requestList(String url, long offset, File imageFile, boolean isShowAnim) {
        // Without an HTTP manager the method returns quietly, with neither success nor failure
        // reported.
        if (mLiveHttpManager == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>(16);
        params.put("bizId", mBizId);
        params.put("planId", mPlanId);
        // A missing config or getUrl value leaves an empty URL, which is still sent.
        String getMyMarkUrl = mModuleConfigJSONObject == null ? "" : mModuleConfigJSONObject.optString("getUrl");
        mLiveHttpManager.sendJsonPost(getMyMarkUrl, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                /*解析列表*/
                if (mYWMarkParse == null) {
                    mYWMarkParse = new YwMarkParse();
                }
                final List<MarkItemEntityV2> list = YwMarkParse.parseMyMarkList(responseEntity);
                // An empty or null list counts as a marking failure even though the create request
                // itself succeeded.
                if (list == null || list.isEmpty()) {
                    markFailure("列表返回数据为空");
                    return;
                }
                setMarkingSuccess();
                // The animation plays only when requested and the screenshot file still exists on
                // disk; otherwise the observer gets the list at once with isGuide false.
                if (isShowAnim && imageFile != null && imageFile.exists()) {
                    showMarkSuccessAnim(imageFile, url, offset, list);
                } else {
                    if (mBackObserver != null) {
                        mBackObserver.onMarkSuccess(url, offset, list, false);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                markFailure("请求列表失败");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                markFailure("请求列表失败");
            }
        });
    }

    private void showMarkSuccessAnim(File smallPhoto, String url, long offset, List<MarkItemEntityV2> list) {
        if (mBackAnimView == null) {
            mBackAnimView = new MarkBackAnimView(mContext);
            // When the animation ends, the view is removed through the observer before the
            // observer receives the list with isGuide true.
            mBackAnimView.setCallback(() -> {
                if (mBackObserver != null) {
                    mBackObserver.removeView(mBackAnimView);
                }
                if (mBackObserver != null) {
                    mBackObserver.onMarkSuccess(url, offset, list, true);
                }
            });
        }
        if (mBackObserver != null) {
            // The animation view is shown only by being attached through the observer, under this
            // tag.
            mBackObserver.addView(mBackAnimView, "mark_first_mark_anim");
        }
        mBackAnimView.showMarkSuccessAnim(smallPhoto, url, offset, list);
    }

    @Override
    public void onDestroy() {
        // The animation view is released first and then detached through the observer before base
        // cleanup runs.
        if (mBackAnimView != null) {
            mBackAnimView.onDestroy();
        }
        if (mBackObserver != null) {
            mBackObserver.removeView(mBackAnimView);
        }
        super.onDestroy();
    }

    /**
     * Receives the mark's image URL, its offset as videoTime, the reloaded mark list, and whether
     * the first-mark animation played.
     */
    public static abstract class BackObserver extends Observer {
        public abstract void onMarkSuccess(String url, long videoTime, List<MarkItemEntityV2> list, boolean isGuide);
    }
}
