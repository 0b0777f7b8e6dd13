/*
 * A base driver that owns at most one OperationH5Pager, a web page laid over the live video.
 * Subclasses supply the URL and view level. showPager creates the pager once, attaches it to the
 * topic and notice handler, registers a video-size listener that re-lays it out, and posts the
 * actual load to mLiveBll. Topic, notice and mode callbacks do nothing here; subclasses filter
 * them and forward them to mTopicAndNoticeHandler. The h5Loaded flag gates transmissionAction, and
 * onClose posts the teardown and clears the pager reference.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.H5SNOLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext.AbsTopicAndNoticeHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext.VerticalLiveHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager.OperationH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class AbsOperationH5Bll {
    protected final AbsTopicAndNoticeHandler mTopicAndNoticeHandler;
    protected final Context mContext;
    protected final OperationH5IRCBll mLiveBll;
    protected LiveGetInfo mGetInfo;
    protected OperationH5Pager mOperationH5Pager;
    /**
     * Set by h5Loaded() and never reset in this class; actions sent before it is set are dropped,
     * not queued.
     */
    protected boolean h5Loaded;
    /**
     * Replaced as a whole by registerMsgTypes; subclasses decide what an empty list means.
     */
    protected final List<String> msgTypes = new ArrayList<>();
    protected H5SNOLog mLog;

    AbsOperationH5Bll(Context context, OperationH5IRCBll liveBll) {
        mContext = context;
        mLiveBll = liveBll;
        // The handler is always a VerticalLiveHandler, whichever subclass is built.
        mTopicAndNoticeHandler = new VerticalLiveHandler();
    }

    void setH5SNOLog(H5SNOLog log) {
        mLog = log;
    }

    /**
     * Must run before showPager can do anything, because getLoadUrl in both subclasses returns
     * null while mGetInfo is null, and showPager then returns early.
     */
    void onLiveInited(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
    }

    void onCreate(HashMap<String, Object> objectHashMap) {
    }

    void initView() {
    }

    void onResume() {
        if (mOperationH5Pager != null) {
            mOperationH5Pager.onResume();
        }
    }

    void onPause() {

    }

    void onDestroy() {
        if (mOperationH5Pager != null) {
            mOperationH5Pager.onDestroy();
        }
    }

    void onTopic(LiveTopic liveTopic, JSONObject data, boolean isNew) {

    }

    int[] getNoticeFilter() {
        return mTopicAndNoticeHandler.getNoticeFilter();
    }


    void onNotice(String s, String s1, JSONObject data, int noticeAction) {

    }

    void onModeChange(String trainId, String subMode, boolean isPresent) {

    }

    void transmissionAction(String action) {
        if (mOperationH5Pager == null) {
            return;
        }
        if (h5Loaded) {
            mOperationH5Pager.transmissionAction(action);
        }
    }

    /**
     * The teardown is posted to mLiveBll's queue, not run inline. Clearing the reference makes the
     * size-change listener, transmissionAction and the posted loadUrl all skip their work
     * afterwards.
     */
    void onClose() {
        mLiveBll.post(new Runnable() {
            @Override
            public void run() {
                if (mOperationH5Pager != null) {
                    mOperationH5Pager.onDestroy();
                    mLiveBll.removeView(mOperationH5Pager.getRootView());
                    mOperationH5Pager = null;
                }
            }
        });
    }

    void h5Loaded() {
        h5Loaded = true;
        mTopicAndNoticeHandler.onH5Loaded();
    }


    /**
     * INVISIBLE hides the page but keeps it attached and loaded, unlike the removal done in
     * onClose.
     */
    void showOrHideH5(boolean isShow) {
        if (mOperationH5Pager == null) {
            return;
        }

        mOperationH5Pager.getRootView().setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Passing null clears the list.
     */
    public void registerMsgTypes(String[] types) {
        msgTypes.clear();
        if (types != null) {
            msgTypes.addAll(Arrays.asList(types));
        }
    }

    protected LiveVideoLevel getViewLevel() {
        return new LiveVideoLevel(-1);
    }

    /**
     * An empty URL shows nothing. If a pager already exists, its root view is removed and re-added
     * with fresh layout params; in training mode it is removed but not re-added, so it stays
     * detached.
     */
    protected void showPager() {
        String loadUrl = getLoadUrl();
        if (XesStringUtils.isEmpty(loadUrl)) {
            return;
        }
        if (mOperationH5Pager != null) {
            mLiveBll.removeView(mOperationH5Pager.getRootView());
            if (!mLiveBll.isInTraningMode()) {
                mLiveBll.addView(getViewLevel(), mOperationH5Pager.getRootView(),
                        getLayoutParams(LiveVideoPoint.getInstance()));
            }
            return;
        }
        mOperationH5Pager = new OperationH5Pager(mContext, loadUrl, mLiveBll, mLiveBll, mLog);
        mTopicAndNoticeHandler.onAttachPager(mOperationH5Pager);
        mOperationH5Pager.delegateTouchEvent();
        // On every video size change the root view is removed and then added with margins from the
        // new video rectangle, so it is never added twice.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                // 页面关闭后不再重新布局
                if (mOperationH5Pager == null) {
                    return;
                }
                if (!mLiveBll.isInTraningMode()) {
                    mLiveBll.removeView(mOperationH5Pager.getRootView());
                    mLiveBll.addView(getViewLevel(), mOperationH5Pager.getRootView(), getLayoutParams(liveVideoPoint));
                }
            }
        });
        // The load is posted so it runs after the view is attached; the null check covers an
        // onClose that clears the pager first.
        mLiveBll.post(new Runnable() {
            @Override
            public void run() {
                if (mOperationH5Pager != null) {
                    mOperationH5Pager.loadUrl();
                }
            }
        });
    }

    /**
     * Starts from match_parent with no margins. For a non-vertical live it shrinks to the video
     * rectangle: with screenWidth 1920, x2 240 and x4 1680, both side margins are 240, and with
     * screenHeight 1080, y2 0 and y4 1080, the top and bottom margins are 0. For a 1v6 pattern the
     * bottom margin is then overwritten. With no live info the view stays full screen.
     */
    private ViewGroup.MarginLayoutParams getLayoutParams(LiveVideoPoint liveVideoPoint) {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mGetInfo != null && !mGetInfo.isVerticalLive()) {
            layoutParams.setMarginStart(liveVideoPoint.x2);
            layoutParams.setMarginEnd(liveVideoPoint.screenWidth - liveVideoPoint.x4);

            layoutParams.bottomMargin = liveVideoPoint.screenHeight - liveVideoPoint.y4;
            layoutParams.topMargin = liveVideoPoint.y2;
        }
        if (mGetInfo != null &&LiveVideoConfig.is1v6(mGetInfo.getPattern())){
            layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        }

        return layoutParams;
    }

    protected abstract String getLoadUrl();


}
