/*
 * Shows a short thumbs-up animation in the live room when a praise message arrives. onMessage
 * handles message type 10112: it stores the interaction id, display type and text in fields, logs
 * a click event and posts showThumbUpRunnable to the main handler. showThumbUp inflates one
 * reusable view, picks a Lottie asset folder from the skin and showType, fills the tip with the
 * student's name, and attaches the view through an EmptyRelePlugView wrapper. It then schedules
 * thumbUpEndRunnable to tear the view down three seconds later. Both runnables are removed when
 * the lifecycle is destroyed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.thumbsup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbsUpDriver extends BaseLivePluginDriver {
    protected DLLogger dlLogger;
    protected ILiveRoomProvider mLiveRoomProvider;
    private Context mContext;
    private UserInfoProxy userInfoProxy;
    private PlanInfoProxy planInfoProxy;
    private CourseInfoProxy courseInfoProxy;
    private LiveHttpManager liveHttpManager;

    /**
     * 收到点赞消息时记录的互动id
     */
    private String interactionId = "";
    /**
     * 点赞view
     */
    private View thumbUpView;
    /**
     * 点赞动画view
     */
    private LottieAnimationView lottieAnimationView;
    /**
     * 点赞 文字
     */
    private TextView tvThumbUpTip;

    /**
     * 渲染方式：
     * 3~7 显示文字并加半透明背景，5、6 使用爱心动画
     */
    private int showType;
    /**
     * Tip template taken from the message's text field, or null when the field is absent; a
     * {stuName} placeholder in it is replaced with the student's name.
     */
    private String showText;

    private DLLoggerToDebug mLogtf;
    private String mInitModuleJsonStr;

    /**
     * Caches the context and the data-storage proxies once. mContext is read from a weak reference
     * at construction time, so it may be null if the context is already gone.
     */
    public ThumbsUpDriver(ILiveRoomProvider iLiveRoomProvider, Bundle bundle) {
        super(iLiveRoomProvider, bundle);
        dlLogger = iLiveRoomProvider.getDLLogger();
        mContext = iLiveRoomProvider.getWeakRefContext().get();
        userInfoProxy = iLiveRoomProvider.getDataStorage().getUserInfo();
        planInfoProxy = iLiveRoomProvider.getDataStorage().getPlanInfo();
        courseInfoProxy = iLiveRoomProvider.getDataStorage().getCourseInfo();
        liveHttpManager = iLiveRoomProvider.getHttpManager();
        mLiveRoomProvider = iLiveRoomProvider;
    }

    /**
     * Adds a button to the room that calls showThumbUp on each click, so the animation can be
     * triggered by hand.
     */
    private void test() {
        Button button = new Button(mContext);
        button.setText("来一个点赞");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mContext);
        emptyRelePlugView.addView(button, params);
        mLiveRoomProvider.addView(this, emptyRelePlugView, "thumbsup_view", new
                LiveViewRegion("all"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showThumbUp();
            }
        });
    }

    @Override
    public void onMessage(String business, String data) {
        try {
            // The data is parsed before the business key is checked, so invalid JSON lands in the
            // catch below even for mode messages.
            JSONObject jsonObject = new JSONObject(data);
            // Mode messages are ignored; any other business key is read as a numeric message type.
            if (business.equals("mode")) {
                return;
            } else {
                int msgType = Integer.parseInt(business);
                switch (msgType) {
                    // 点赞
                    case 10112:
                        // interactionId must be set before defaultLogMap runs, because the log map
                        // copies this field.
                        interactionId = jsonObject.optString("interactId");
                        StableLogHashMap logHashMap = defaultLogMap("praise");
                        logHashMap.addSno("101.1");
                        // A missing showType becomes -1, which showThumbUp treats like any value
                        // at or below 0.
                        showType = jsonObject.optInt("showType", -1);
                        showText = jsonObject.optString("text", null);
                        logHashMap.addSno("2");
                        logHashMap.addStable("1");
                        logHashMap.addExY();
                        getDLLogger().log2SnoClick(BusinessLogConfig.LIVE_BUSINESS_LIKES, logHashMap.getData());
                        // Posting moves the view work onto the main handler's thread instead of
                        // running it on the caller's thread.
                        LiveMainHandler.post(showThumbUpRunnable);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept as a field so that onLifecycleDestroy can remove a post that is still pending.
     */
    private final Runnable showThumbUpRunnable = new Runnable() {
        @Override
        public void run() {
            showThumbUp();
        }
    };

    /**
     * Skin type 1 selects the primary-school asset folder in showThumbUp.
     */
    public boolean isBigLivePrimarySchool() {
        return mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType() == 1;
    }

    public void showThumbUp() {
        // The view and its children are inflated only once; later calls reuse them and only
        // reconfigure and replay the animation.
        if (thumbUpView == null) {
            //设置加载布局
            thumbUpView = LayoutInflater.from(mContext).inflate(R.layout
                    .live_business_vote_thumb_up, null);
            lottieAnimationView = (LottieAnimationView) thumbUpView.findViewById(R.id
                    .live_business_vote_lottie);
            tvThumbUpTip = thumbUpView.findViewById(R.id.live_business_thumbsup_text);
            lottieAnimationView.useHardwareAcceleration(true);
        }
        String voteDir;
        // voteDir always ends with a slash, because the images folder and data.json are appended
        // to it below.
        if (isBigLivePrimarySchool()) {
            voteDir = "voice_barrage/primary/";
        } else {
            voteDir = "livebusinessvote/";
        }
        // showType at or below 0 hides the tip and clears the background. 5 and 6 replace
        // the skin folder with the heart animation. 3 to 7 get a half-transparent background. Any
        // other positive value hides the tip and clears the background.
        if (showType == 5 || showType == 6) {
            voteDir = "livebusiness_thumbup/heart/";
        }
        if (showType >= 3 && showType <= 7) {
            // The tip is only shown when the text has a {stuName} placeholder. Otherwise it is
            // hidden.
            if (!TextUtils.isEmpty(showText) && showText.contains("{stuName}")) {
                tvThumbUpTip.setText(showText.replace("{stuName}", getStuName()));
                tvThumbUpTip.setVisibility(View.VISIBLE);
            } else {
                tvThumbUpTip.setVisibility(View.GONE);
            }
            thumbUpView.setBackgroundColor(Color.parseColor("#80000000"));
        } else {
            tvThumbUpTip.setVisibility(View.GONE);
            thumbUpView.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // For example, voteDir livebusinessvote/ gives livebusinessvote/images and
        // livebusinessvote/data.json.
        final String imageDirectoryName = voteDir + "images";
        final String jsonFilePath = voteDir + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageDirectoryName, jsonFilePath);
        // The JSON is read from assets on every call, and voteDir is passed to Lottie as the cache
        // key.
        lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), voteDir);
        // Images referenced by the animation are loaded through the same LottieEffectInfo, using
        // each asset's file name, id and size.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {//动画图片
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, fileName, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The wrapper is created once and kept. The end runnable detaches it but leaves the field
        // set, so a later show reuses it.
        if (emptyRelePlugView == null) {
            emptyRelePlugView = new EmptyRelePlugView(mContext);
        }
        // The parent checks stop a view from being added twice when showThumbUp runs again while
        // it is still shown. Adding a view that already has a parent throws IllegalStateException.
        if (thumbUpView.getParent() == null) {
            emptyRelePlugView.addView(thumbUpView, params);
        }
        if (emptyRelePlugView.getParent() == null) {
            mLiveRoomProvider.addView(this, emptyRelePlugView, "thumbsup_view_test", new
                    LiveViewRegion("all"));
        }
        // Removing the pending end first restarts the three-second window, so a praise that
        // arrives during playback keeps the view up for three seconds from that moment.
        LiveMainHandler.removeCallbacks(thumbUpEndRunnable);
        LiveMainHandler.postDelayed(thumbUpEndRunnable, 1000 * 3);
        lottieAnimationView.playAnimation();
    }

    EmptyRelePlugView emptyRelePlugView;

    /**
     * Stops the animation, then detaches the view and then the wrapper. The null and parent checks
     * let this run before any show or after an earlier removal.
     */
    private Runnable thumbUpEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (lottieAnimationView != null) {
                lottieAnimationView.cancelAnimation();
            }
            if (thumbUpView != null && thumbUpView.getParent() != null) {
                ((ViewGroup) thumbUpView.getParent()).removeView(thumbUpView);
            }
            if (emptyRelePlugView != null && emptyRelePlugView.getParent() != null) {
                ((ViewGroup) emptyRelePlugView.getParent()).removeView(emptyRelePlugView);
            }
        }
    };

    @Override
    public void onDestroy() {
    }

    @Override
    protected void onLifecycleDestroy(LifecycleOwner owner) {
        super.onLifecycleDestroy(owner);
        // Both pending posts are removed so that neither one touches the views after the driver is
        // destroyed.
        LiveMainHandler.removeCallbacks(showThumbUpRunnable);
        LiveMainHandler.removeCallbacks(thumbUpEndRunnable);
        destroySelf();
    }

    /**
     * Picks the name that replaces {stuName}. A plan containing subject id 3 or 24 prefers the
     * English name, otherwise the real name. If the preferred name is empty, it falls back to the
     * real name and then to the nickname.
     */
    private String getStuName() {
        boolean isEnglish = false;
        String[] subjectIds = planInfoProxy.getSubjectIds();
        if (subjectIds != null) {
            List<String> asList = Arrays.asList(subjectIds);
            isEnglish = asList.contains("3") || asList.contains("24");
        }
        String englishName = userInfoProxy.getEnglishName();
        String nickName = userInfoProxy.getNickName();
        String realName = userInfoProxy.getRealName();
        String preferredName = isEnglish ? englishName : realName;
        if (TextUtils.isEmpty(preferredName)) {
            if (!TextUtils.isEmpty(realName)) {
                nickName = realName;
            } else if (TextUtils.isEmpty(nickName)) {
                nickName = "";
            }
        } else {
            nickName = preferredName;
        }
        // The 12-character limit applies only when the English name is preferred and present.
        // Otherwise the limit is 4, so a six-character name ABCDEF becomes ABCD...
        if (isEnglish && !TextUtils.isEmpty(englishName)) {
            //英文名，最多显示12个
            if (nickName.length() > 12) {
                nickName = nickName.substring(0, 12) + "...";
            }
        } else {
            if (nickName.length() > 4) {
                nickName = nickName.substring(0, 4) + "...";
            }
        }
        // An empty result falls back to the fixed default name.
        return TextUtils.isEmpty(nickName) ? "网校学员" : nickName;
    }

    /**
     * Builds the log fields shared by every event. Subject ids are joined with commas, so
     * {"1","3"} gives 1,3, and a null array gives an empty string.
     */
    private StableLogHashMap defaultLogMap(String logtype) {
        StableLogHashMap logHashMap = new StableLogHashMap(logtype);
        logHashMap.put("liveid", planInfoProxy.getId());
        logHashMap.put("interactionid", interactionId);
        logHashMap.put("gradeid", "" + userInfoProxy.getGradeId());
        logHashMap.put("courseid", String.valueOf(courseInfoProxy.getCourseId()));
        String subjectIdStr = "";
        if (planInfoProxy.getSubjectIds() != null) {
            String[] subjectIds = planInfoProxy.getSubjectIds();
            for (int i = 0; i < subjectIds.length; i++) {
                subjectIdStr += subjectIds[i];
                if (i == subjectIds.length - 1) {
                    break;
                } else {
                    subjectIdStr += ",";
                }
            }
        }
        logHashMap.put("subjectid", subjectIdStr);
        return logHashMap;
    }
}
