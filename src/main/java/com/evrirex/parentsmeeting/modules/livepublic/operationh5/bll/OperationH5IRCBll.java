/*
 * Shows an H5 activity page over a live class and passes live-room messages to it. When live info
 * carries an H5 URL, the page is created or reused and attached to the landscape H5 layer or to
 * the portrait content container, and it is re-attached on every configuration change. Notices and
 * topics are forwarded to the page as JSON strings; while no page exists, only the latest topic
 * and latest notice are kept and are replayed once the page reports it has loaded. The page calls
 * back through the provider and page-action methods for room info, timing, coins, media-controller
 * toggling, closing and back handling.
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
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaControllerVisibleListener;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livepublic.business.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livepublic.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livepublic.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager.IOperationH5PageAction;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.factory.TransmissionFactory;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.page.OperationH5Pager;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.web.ILiveInfoProvider;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationH5IRCBll extends LiveBaseBll implements NoticeAction, TopicAction,IOperationH5PageAction,
        ILiveInfoProvider {

    private OperationH5Pager mOperationH5Pager;
    private LiveMediaController mMediaController;
    /**
     * Set once the page reports loading finished; until then media-controller visibility changes
     * are not forwarded.
     */
    private boolean h5Loaded;
    /**
     * Records whether the last buffered message was a topic (true) or a notice (false), so
     * h5Loaded can replay the newer one last.
     */
    boolean isNewTopic;
    /**
     * Latest topic and notice payloads received while no page existed; each new one overwrites the
     * previous, so only one of each survives.
     */
    private String tempTopic = "";
    private String tempNotice = "";
    /**
     * Elapsed-realtime mark taken at onLiveInited; zero until then, which getDuration treats as
     * "not started".
     */
    private long startTime;
    private int mGoldCoinCount;
    /**
     * Event flags handed over by the page through takeControlWithEvents; interceptBackEvent reads
     * and consumes the exit-room entry.
     */
    private Map<String,String> mEventMap;
    public OperationH5IRCBll(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
    }

    @Override
    public void initView() {
        super.initView();

    }

    /**
     * Called on live init and on every configuration change: an existing page is only re-attached
     * for the current orientation, otherwise one is built from the live info URL. The
     * media-controller listener is installed again each time.
     */
    private void loadView(){
        if (mOperationH5Pager != null){
            addH5Pager();
        }else {
            createAndShow();
        }

        initMediaController();
    }

    /**
     * Forwards controller show/hide to the page only after it has loaded, so early visibility
     * changes are dropped rather than buffered.
     */
    private void initMediaController(){
        BaseLiveMediaControllerBottom liveMediaControllerBottom = ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerBottom.class);
        if (liveMediaControllerBottom != null){
            mMediaController = liveMediaControllerBottom.getController();

            mMediaController.setMediaControllerVisibleListener(new MediaControllerVisibleListener() {
                @Override
                public void onMediaControllerShow( View hiddenView) {

                    Log.d("wng","onMediaControllerShow " + h5Loaded);
                    if (h5Loaded){
                        transmissionAction(TransmissionFactory.createMediaData(true),0);
                    }
                }

                @Override
                public void onMediaControllerHide( View hiddenView) {
                    Log.d("wng","onMediaControllerHide " + h5Loaded);
                    if (h5Loaded){
                        transmissionAction(TransmissionFactory.createMediaData(false),0);
                    }
                }
            });
        }

    }

    /**
     * Light ("gently") room mode from live info; it enables notice 105, changes the landscape
     * right margin and the room type and back handling reported to the page.
     */
    private boolean isLight;

    @Override
    public void onCreate( HashMap<String, Object> data) {
        super.onCreate(data);

        // Subscribes to coin and login events; onDestroy unregisters, so the two calls must stay
        // paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (mOperationH5Pager != null){
            mOperationH5Pager.onDestroy();
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Duration counting starts here even when no H5 URL is present, so getDuration works
        // regardless of whether a page is shown.
        startTime = SystemClock.elapsedRealtime();
        if (getInfo != null && !XesStringUtils.isEmpty(getInfo.getH5ActivityUrl())){
            isLight = getInfo.isGently();
            loadView();
        }
    }

    @Override
    public void onNotice(String currentId, String pushId, JSONObject jsonObject,int clazz) {

        // cases fall through on purpose
        switch (clazz){
            case 105:
                if (!isLight){
                    break;
                }
            case 524:
                logger.i("onNotice open: " + jsonObject);
            case 525:
                logger.i("onNotice close: " + jsonObject);
                // Type 2 is not a topic, so with no page this payload is buffered as the latest
                // notice.
                transmissionAction(jsonObject.toString(),2);
                if (mOperationH5Pager != null){
                    mOperationH5Pager.nativeChatNoticeListener(jsonObject.toString());
                }
                break;
        }

    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{524, 525, 105};
    }

    /**
     * String form of the last forwarded activity_publish object, used to drop repeats that are
     * identical text.
     */
    private String lastTopic;
    @Override
    public void onTopic( LiveTopic liveTopic, JSONObject jsonObject, boolean isplayBack) {
        logger.i("onTopic: " +jsonObject);
        // The whole topic is always forwarded first; the activity_publish part is additionally
        // sent on its own when it has a first active entry with a non-empty status. A missing
        // "active" array or "status" field throws JSONException, which ends the method after the
        // full topic has been sent.
        try {
            transmissionAction(jsonObject.toString(),1);
            if (mOperationH5Pager != null){
                mOperationH5Pager.nativeChatTopicListener(jsonObject.toString());
            }
            if (jsonObject.has("activity_publish")){
                JSONObject activity_publish = jsonObject.getJSONObject("activity_publish");
                JSONArray activeJSON = activity_publish.getJSONArray("active");
                if (activeJSON == null || activeJSON.length()==0){
                    return;
                }
                JSONObject currentObj = activeJSON.getJSONObject(0);
                String status = currentObj.getString("status");
                if (XesStringUtils.isEmpty(status)){
                    return;
                }
                if (lastTopic == null||!lastTopic.equals(activity_publish.toString())) {
                    lastTopic = activity_publish.toString();
                    transmissionAction(activity_publish.toString(),1);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * The page is built once and reused; loading the URL is posted after the attach request, and
     * the runnable re-checks for null because onClose may have cleared the page in between.
     */
    private void showPager(String url){

        if (!XesStringUtils.isEmpty(url)){
            logger.i("showpage");
            if (mOperationH5Pager == null){
                mOperationH5Pager = new OperationH5Pager(activity,url,this,this);
                mOperationH5Pager.delegateTouchEvent();
            }
            addH5Pager();

            post(new Runnable() {
                @Override
                public void run() {
                    if (mOperationH5Pager != null){
                        mOperationH5Pager.loadUrl();
                    }
                }
            });
        }
    }

    /**
     * Posted so orientation is read and views are changed from the posted runnable rather than in
     * the caller's frame.
     */
    private void addH5Pager(){
        post(new Runnable() {
            @Override
            public void run() {
                if (isLand()){
                    addLandH5Pager();
                }else {
                    addPortH5Pager();
                }
            }
        });
    }

    private void addLandH5Pager(){
        if (mOperationH5Pager != null){
            View rootView = mOperationH5Pager.getRootView();
            if (rootView != null){
                // A View can have only one parent, so it is first detached from both possible
                // containers before being added to the H5 level.
                removeH5PageView(rootView);
                addView(LiveVideoLevel.LEVEL_H5,rootView,getLayoutParams());
            }
        }
    }

    private void addPortH5Pager(){
        if (mContentView != null){
            ViewGroup rl_content = mContentView.findViewById(R.id.rl_course_video_live_content);
            if (rl_content != null){
                if (mOperationH5Pager != null){
                    View rootView = mOperationH5Pager.getRootView();
                    if (rootView != null){
                        removeH5PageView(rootView);
                        rl_content.addView(rootView,getLayoutParams());
                    }
                }
            }
        }
    }

    /**
     * Removes the view from both the level container and the portrait content container, since it
     * may be in either after a rotation.
     */
    private void removeH5PageView(View view){
        if (view != null){
            removeView(view);

            if (mContentView != null){
                ViewGroup rl_content = mContentView.findViewById(R.id.rl_course_video_live_content);
                if (rl_content != null){
                    rl_content.removeView(view);
                }
            }

        }
    }

    /**
     * With a page, non-empty data is sent straight to it. Without one, type 1 is stored as the
     * pending topic and any other type as the pending notice, overwriting the earlier value.
     */
    private void transmissionAction(String data,int type){

        if (mOperationH5Pager != null && !XesStringUtils.isEmpty(data)){
            mOperationH5Pager.transmissionAction(data);
        }
        if (mOperationH5Pager == null){
            if (type == 1){
                tempTopic = data;
                isNewTopic = true;
            }else {
                isNewTopic = false;
                tempNotice = data;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcquireCoin(GoldCoinEvent event){

        // Only coins for this live room are summed; getAcquiredCoins reports the running total.
        if (TextUtils.equals(event.getLiveId(), mLiveId)) {
            mGoldCoinCount += event.getCoinNum();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginActionEvent event){
        // Keeps the student id in live info in step with a new login, so later getLiveRoomInfo
        // calls report the current user.
        if (mGetInfo != null) {
            MyUserInfoEntity entity = UserBll.getInstance().getMyUserInfoEntity();
            if (entity != null) {
                mGetInfo.setStuId(entity.getStuId());
            }
        }
    }

    @Override
    public void onClose() {

        // Destroys and detaches the page, then clears the reference, so later messages are
        // buffered again instead of sent.
        post(new Runnable() {
            @Override
            public void run() {
                if (mOperationH5Pager != null){
                    logger.i("onClose");
                    mOperationH5Pager.onDestroy();
                    removeH5PageView(mOperationH5Pager.getRootView());
                    mOperationH5Pager = null;
                }
            }
        });

    }

    @Override
    public void mediaControllerOnShow() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mMediaController != null){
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
                if (mMediaController != null){
                    mMediaController.hide();
                }
            }
        });
    }

    @Override
    public void mediaControllerAuto() {
        // Toggles the controller: shown becomes hidden, hidden becomes shown.
        post(new Runnable() {
            @Override
            public void run() {
                if (mMediaController != null){
                    if (mMediaController.isShow()){
                        mMediaController.hide();
                    }else {
                        mMediaController.show();
                    }
                }
            }
        });

    }

    /**
     * Replays the buffered pair so the more recent one arrives last: if a topic was buffered last,
     * the notice goes first, otherwise the topic goes first. The buffers are then cleared so a
     * later load does not resend them.
     */
    @Override
    public void h5Loaded() {
        if (isNewTopic){
            transmissionAction(tempNotice,0);
            transmissionAction(tempTopic,0);
        }else {
            transmissionAction(tempTopic,0);
            transmissionAction(tempNotice,0);
        }

        h5Loaded = true;
        tempNotice = "";
        tempTopic = "";
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private boolean isLand(){
        return mIsLand.get();
    }

    @Override
    public int getScreenDirection() {
        // Returns 2 in landscape and 1 in portrait.
        return isLand() ? 2 : 1;
    }

    @Override
    public String getChatRegionRect() {


        JSONObject oarticulaRegion = new JSONObject();
        try {
            oarticulaRegion.put("x",0);
            oarticulaRegion.put("y",0);
            oarticulaRegion.put("w",0);
            oarticulaRegion.put("h",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return oarticulaRegion.toString();
    }

    /**
     * Whole seconds since onLiveInited, truncated; for example 125,400 ms elapsed gives 125.
     * Returns 0 before init or if the clock has not advanced.
     */
    @Override
    public int getDuration() {
        long now = SystemClock.elapsedRealtime();
        if (startTime != 0 && now > startTime){
            return (int) ((now - startTime)/1000);
        }
        return 0;
    }

    @Override
    public String getLiveRoomInfo() {
        JSONObject liveRoomInfo = new JSONObject();
        if (mGetInfo == null){
            return liveRoomInfo.toString();
        }
        String liveRoomType = "0";
        if (isLight){
            liveRoomType = isLand() ? "2" : "3";
        }
        try {
            liveRoomInfo.put("planId",mGetInfo.getId());
            liveRoomInfo.put("stuId",mGetInfo.getStuId());
            liveRoomInfo.put("liveState","1");
            liveRoomInfo.put("liveRoomType",liveRoomType);
            liveRoomInfo.put("guestId",mGetInfo.getStuId());
            liveRoomInfo.put("creatorId",mGetInfo.getCreatorId());

            liveRoomInfo.put("oldLiveInfo",mGetInfo.getTransmissionData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveRoomInfo.toString();
    }

    @Override
    public int getAcquiredCoins() {
        return mGoldCoinCount;
    }

    @Override
    public void exitLiveRoom() {
        activity.finish();
    }

    @Override
    public boolean interceptBackEvent() {


        boolean flag = false;
        if (mEventMap != null && TextUtils.equals(mEventMap.get("com.garrora.liveroom.event.exitRoom"),"1") ){
            flag = true;
        }

        if (mEventMap != null){
            mEventMap.remove("com.garrora.liveroom.event.exitRoom");
        }
        if (flag && LiveStateManager.INSTANCE.isPlayingState()){
            if (isLight && !isLand()){
                return true;
            }

        }
        return false;
    }


  @Override
    public void takeControlWithEvents(Map<String, String> events) {
        // Stores the map itself, so later changes the page makes to it are seen by
        // interceptBackEvent.
        this.mEventMap = events;
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadView();
    }

    /**
     * Portrait uses full-size params with no margins. In landscape the margins frame the video
     * area from LiveVideoPoint: start x2, top y2, bottom screenHeight - y4, and end screenWidth -
     * x4 in light mode or screenWidth - x3 otherwise. For example, with width 1920 and x4 1800 the
     * end margin is 120.
     */
    private RelativeLayout.LayoutParams getLayoutParams() {
        RelativeLayout.LayoutParams mBackIconParams = new RelativeLayout.LayoutParams(new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (isLand()){
            LiveVideoPoint mLiveVideoPoint = LiveVideoPoint.getInstance();
            if (isLight){
                mBackIconParams.setMarginStart(mLiveVideoPoint.x2);
                mBackIconParams.setMarginEnd(mLiveVideoPoint.screenWidth - mLiveVideoPoint.x4);
                mBackIconParams.bottomMargin = mLiveVideoPoint.screenHeight - mLiveVideoPoint.y4;
                mBackIconParams.topMargin = mLiveVideoPoint.y2;
            }else {
                mBackIconParams.setMarginStart(mLiveVideoPoint.x2);
                mBackIconParams.setMarginEnd(mLiveVideoPoint.screenWidth - mLiveVideoPoint.x3);
                mBackIconParams.bottomMargin = mLiveVideoPoint.screenHeight - mLiveVideoPoint.y4;
                mBackIconParams.topMargin = mLiveVideoPoint.y2;
            }
        }
        return mBackIconParams;
    }

    private void createAndShow(){
        // Without live info or a URL no page is created and messages keep being buffered.
        if (mGetInfo == null ||TextUtils.isEmpty(mGetInfo.getH5ActivityUrl())){
            return;
        }
        String url =mGetInfo.getH5ActivityUrl();
        Log.d("wng","OperationH5IRCBll url : " + url );
        showPager(url);

    }
}
