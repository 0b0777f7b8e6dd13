/*
 * Shows an H5 web page over a live-class playback screen and links it to the native player. When
 * playback succeeds, the page is built from the video entity's activity URL or reused, then
 * attached to a landscape overlay layer or the portrait course container. It is attached again on
 * each configuration change. The page calls back through the implemented interfaces to show, hide
 * or toggle the media controller, report that it loaded, close itself, read room info and request
 * back-key interception. Controller visibility changes go back to the page once it has loaded.
 * Most view and controller work is queued through post rather than run inline.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.bll;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.IPlayBackMediaCtr;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaController2;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livepublic.business.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livepublic.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager.IOperationH5PageAction;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.factory.TransmissionFactory;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.page.OperationH5Pager;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.web.ILiveInfoProvider;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationBackH5Bll extends LiveBackBaseBll implements IOperationH5PageAction, ILiveInfoProvider {
    /**
     * Built lazily by showPager and set to null by onClose; while it is null, transmissionAction
     * drops every message and nothing is shown.
     */
    private OperationH5Pager mOperationH5Pager;
    /**
     * Events handed over by the page; only the exitRoom key is read, and it is removed on each
     * back press so one flag serves one press.
     */
    private Map<String, String> mEventMap;
    /** h5是否加载完成 */
    private boolean h5Loaded;

    @Override
    public int getAcquiredCoins() {
        return 0;
    }

    /**
     * Cached so initMediaController registers its visibility listener once per controller instance
     * rather than on every call.
     */
    private MediaController2 mMediaController;

    public OperationBackH5Bll(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    //流畅模式
    private boolean isLight;

    /**
     * 初始化
     */
    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo getInfo, HashMap<String, Object> params) {
        super.onCreate(videoEntity, getInfo, params);
        // Read once here; it decides liveRoomType, back-key interception and the landscape right
        // margin of the page.
        isLight = videoEntity.isGently();//是否是流畅模式
        // Pairs with the unregister in onDestroy; the registration is what delivers
        // LoginActionEvent to onLogin.
        EventBus.getDefault().register(OperationBackH5Bll.this);
    }

    /** 销毁 */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(OperationBackH5Bll.this);
        // The pager may never have been built, for example when playback never succeeded or the
        // activity URL was empty.
        if (mOperationH5Pager != null) {
            mOperationH5Pager.onDestroy();
        }
    }

    /**
     * After a login, copies the current student id into liveGetInfo so later getLiveRoomInfo calls
     * report it as both stuId and guestId; with no user entity the old id stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginActionEvent result) {
        if (liveGetInfo != null) {
            MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
            if (myUserInfoEntity != null) {
                liveGetInfo.setStuId(myUserInfoEntity.getStuId());
            }
        }
    }

    private long startTime;

    @Override
    public void initView() {
        super.initView();
        // getDuration counts from this moment; elapsedRealtime is unaffected by wall-clock
        // changes, and a zero startTime (before initView) makes the duration 0.
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Reuses an existing pager by only moving it to the container for the current orientation,
     * otherwise builds one from the entity URL; runs on play success and on every configuration
     * change.
     */
    private void loadView() {
        if (mOperationH5Pager != null) {
            addH5Pager();
        } else {
            createAndShow();
        }

        //初始化MediaController
        initMediaController();
    }


    private void initMediaController() {
        //初始化MediaController
        IPlayBackMediaCtr mediaCtr = ProxUtil.getProxUtil().get(mContext, IPlayBackMediaCtr.class);
        // instanceof is false for null, so a missing or different controller type keeps the cached
        // one; the identity check stops a second listener on the same controller, which would
        // forward each show or hide twice.
        if (mediaCtr instanceof MediaController2 && mediaCtr != mMediaController) {
            mMediaController = (MediaController2) mediaCtr;
            mMediaController.addOnVisibleChangeListener(new MediaController2.onVisibleChanedListener() {
                @Override
                public void onShow() {
                    //显示MediaController
                    if (h5Loaded) {
                        // Forwarded only after the page's h5Loaded callback has set the flag;
                        // earlier visibility changes are not sent.
                        transmissionAction(TransmissionFactory.createMediaData(true));
                    }
                }

                @Override
                public void onHide() {
                    //隐藏MediaController
                    if (h5Loaded) {
                        transmissionAction(TransmissionFactory.createMediaData(false));
                    }
                }
            });
        }
    }

    private void showPager(String htmlurl) {
        if (!XesStringUtils.isEmpty(htmlurl)) {
            logger.i("showpage");
            // Built only once; later calls reuse the same pager and just reattach it before
            // reloading.
            if (mOperationH5Pager == null) {
                mOperationH5Pager = new OperationH5Pager(activity, htmlurl, OperationBackH5Bll.this
                        , OperationBackH5Bll.this);
                mOperationH5Pager.delegateTouchEvent();
            }
            addH5Pager();
            // Posted after the attach runnable queued by addH5Pager, so when both run on the same
            // queue the view is attached before the URL loads.
            post(new Runnable() {
                @Override
                public void run() {
                    // The pager can be cleared by onClose between posting and running, hence the
                    // re-check.
                    if (mOperationH5Pager != null) {
                        mOperationH5Pager.loadUrl();
                    }
                }
            });
        }
    }

    @Override
    public void onClose() {
        // After this, a later loadView (such as on rotation) finds no pager and builds a fresh one
        // from the entity URL.
        post(new Runnable() {
            @Override
            public void run() {
                if (mOperationH5Pager != null) {
                    logger.i("onClose");
                    mOperationH5Pager.onDestroy();
                    removeView(mOperationH5Pager.getRootView());
                    mOperationH5Pager = null;
                }
            }
        });
    }

    @Override
    public void mediaControllerOnShow() {
        // The controller is looked up again in case a different instance has been provided since
        // the last lookup.
        post(new Runnable() {
            @Override
            public void run() {
                //显示MediaController
                initMediaController();
                if (mMediaController != null) {
                    mMediaController.show();
                }
            }
        });
    }

    @Override
    public void mediaControllerOnHide() {
        post(new Runnable() {
            @Override
            public void run() {
                //隐藏MediaController
                initMediaController();
                if (mMediaController != null) {
                    mMediaController.hide();
                }
            }
        });
    }

    @Override
    public void mediaControllerAuto() {
        // Toggles the controller: hides it if it is showing, otherwise shows it.
        post(new Runnable() {
            @Override
            public void run() {
                initMediaController();
                if (mMediaController != null) {
                    if (mMediaController.isShow()) {
                        mMediaController.hide();
                    } else {
                        mMediaController.show();
                    }
                }
            }
        });
    }

    @Override
    public void h5Loaded() {
        //H5加载成功
        h5Loaded = true;
    }

    /**
     * 获取屏幕方向
     *
     * @return 1 是竖屏，2是横屏
     */
    @Override
    public int getScreenDirection() {
        // Landscape returns 2 and portrait returns 1, matching the page's expected codes.
        return isLand() ? 2 : 1;
    }

    private boolean isLand() {
        return mIsLand.get();
    }

    /**
     * 获取互动问答区域大小
     */
    @Override
    public String getChatRegionRect() {
        // x 	组件区域x坐标
        // y 	组件区域y坐标
        // w 	区域宽度
        // h 	区域高度
        JSONObject jsonObject = new JSONObject();
        try {
            // Playback reports an all-zero chat region to the page.
            jsonObject.put("x", 0);
            jsonObject.put("y", 0);
            jsonObject.put("w", 0);
            jsonObject.put("h", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取上课时长（秒）
     */
    @Override
    public int getDuration() {
        // Example: startTime 10,000 ms and now 75,500 ms give (75,500 − 10,000) / 1000 = 65
        // seconds, with the fraction cut off; a clock not past startTime gives 0.
        long nowTime = SystemClock.elapsedRealtime();
        int duration = 0;
        if (startTime != 0 && nowTime > startTime) {
            duration = (int) ((nowTime - startTime) / 1000);
        }
        return duration;
    }

    @Override
    public String getLiveRoomInfo() {
        // planId 	直播课planId
        // stuId 	用户id
        // guestId 	游客的stuId
        JSONObject jsonObject = new JSONObject();
        // Without live info the page receives an empty JSON object.
        if (liveGetInfo == null) {
            return jsonObject.toString();
        }
        // Stays "0" outside light mode; light mode gives "2" in landscape and "3" in portrait.
        String liveRoomType = "0";
        if (isLight) {
            if (isLand()) {
                liveRoomType = "2";
            } else {
                liveRoomType = "3";
            }
        }

        try {
            jsonObject.put("planId", liveGetInfo.getId());
            jsonObject.put("stuId", liveGetInfo.getStuId());
            // Fixed at "2" in this playback class.
            jsonObject.put("liveState", "2");
            jsonObject.put("liveRoomType", liveRoomType);
            // guestId repeats stuId, so both follow the id refreshed by onLogin.
            jsonObject.put("guestId", liveGetInfo.getStuId());
            jsonObject.put("creatorId", mVideoEntity.getCreatorId());
            // If the transmission data is not valid JSON, the JSONException is caught and the
            // result keeps every field except oldLiveInfo.
            if (!TextUtils.isEmpty(mVideoEntity.getTransmissionData())) {
                jsonObject.put("oldLiveInfo", new JSONObject(mVideoEntity.getTransmissionData()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void exitLiveRoom() {
        // Leaving the room from the page closes the whole hosting activity.
        activity.finish();
    }

    /**
     * 是否拦截返回键
     */
    @Override
    public boolean interceptBackEvent() {
        boolean interceptBack = false;
        // Example: the page sets exitRoom to "1", then a back press in light mode while
        // LiveStateManager reports playing returns true; the key is removed, so the next press
        // returns false unless the page sets it again.
        boolean closeClick = mEventMap != null && TextUtils.equals(mEventMap.get("com.garrora.liveroom.event.exitRoom"), "1");
        if (mEventMap != null) {
            mEventMap.remove("com.garrora.liveroom.event.exitRoom");
        }
        if (closeClick && isLight && LiveStateManager.INSTANCE.isPlayingState()) {
            interceptBack = true;
        }
        return interceptBack;
    }

    @Override
    public void takeControlWithEvents(Map<String, String> oSEvents) {
        // The map object itself is kept, so the removal in interceptBackEvent changes the map the
        // page passed in.
        this.mEventMap = oSEvents;
    }

    // 向H5发送互动区域遮罩消息
    private void onChatOverlay() {
        // Builds {"type":550,"transmission":{"type":2001}} and sends it through
        // transmissionAction.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 550);
            JSONObject transmission = new JSONObject();
            transmission.put("type", 2001);
            jsonObject.put("transmission", transmission);
            transmissionAction(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 播放成功回调
     */
    @Override
    public void onPlaySuccess() {
        super.onPlaySuccess();
        // loadView calls initMediaController again, but the identity check makes that second call
        // add no listener.
        initMediaController();
        loadView();
    }

    /**
     * 传入数据
     */
    private void transmissionAction(String data) {
        // Messages are dropped when no pager exists or the data is empty.
        if (mOperationH5Pager != null && !XesStringUtils.isEmpty(data)) {
            mOperationH5Pager.transmissionAction(data);
        }
    }

    private void addH5Pager() {
        // Orientation is read when the runnable runs, not when addH5Pager is called.
        post(new Runnable() {
            @Override
            public void run() {
                if (isLand()) {
                    addLandH5Pager();
                } else {
                    addPortH5Pager();
                }
            }
        });
    }

    /**
     * 移到横屏
     */
    private void addLandH5Pager() {
        if (mOperationH5Pager != null) {
            View view = mOperationH5Pager.getRootView();
            if (view != null) {
                // Detaches the view from both possible parents first; Android throws if a view
                // that still has a parent is added elsewhere.
                removeH5PageView(view);
                // Placed on the H5 layer with the margin layout from getLayoutParams.
                addView(LiveVideoLevel.LEVEL_H5, view, getLayoutParams());
            }
        }
    }

    /**
     * 移到竖屏
     */
    private void addPortH5Pager() {
        // Needs both the live view action and the portrait container; if either is missing the
        // page stays detached.
        LiveViewAction ltp_plugins = getLiveViewAction();
        if (ltp_plugins != null) {
            ViewGroup root_course_video = getPortContainer();
            if (root_course_video != null && mOperationH5Pager != null) {
                View view = mOperationH5Pager.getRootView();
                if (view != null) {
                    removeH5PageView(view);
                    root_course_video.addView(view, getLayoutParams());
                }
            }
        }
    }

    private void removeH5PageView(View view) {
        if (view != null) {
            removeView(view);
            // getPortContainer dereferences getRootView, so this check keeps it from running on a
            // null root.
            if (getRootView() != null) {
                ViewGroup root_course_video = getPortContainer();
                if (root_course_video != null) {
                    root_course_video.removeView(view);
                }
            }
        }
    }

    private ViewGroup getPortContainer() {
        return (ViewGroup) getRootView().findViewById(R.id.rl_livepublic_course_video_contentview);
    }

    private RelativeLayout.LayoutParams getLayoutParams() {
        // In portrait the page fills its container with no margins.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (isLand()) {
            LiveVideoPoint livePoint = LiveVideoPoint.getInstance();
            if (isLight) {
                // Example: with screenWidth 1920 and x3 1440, normal mode gets an end margin of
                // 480; light mode measures from x4 instead. Top is y2 and bottom is screenHeight −
                // y4.
                rlp.setMarginStart(livePoint.x2);
                rlp.setMarginEnd(livePoint.screenWidth - livePoint.x4);
                rlp.bottomMargin = livePoint.screenHeight - livePoint.y4;
                rlp.topMargin = livePoint.y2;
            } else {
                rlp.setMarginStart(livePoint.x2);
                rlp.setMarginEnd(livePoint.screenWidth - livePoint.x3);
                rlp.bottomMargin = livePoint.screenHeight - livePoint.y4;
                rlp.topMargin = livePoint.y2;
            }
        }
        return rlp;
    }

    private LiveViewAction getRootView() {
        return getLiveViewAction();
    }

    private void createAndShow() {
        // With no entity or an empty URL, nothing is created or shown.
        if (mVideoEntity != null && !TextUtils.isEmpty(mVideoEntity.getH5ActivityUrl())) {
            String showUrl = mVideoEntity.getH5ActivityUrl();
            Log.d("wng", "OperationBackH5Bll h5ActivityUrl : " + showUrl);
            showPager(showUrl);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reattaches the page under the new orientation with its matching layout, or builds it if
        // absent.
        loadView();
    }


}
