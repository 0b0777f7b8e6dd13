/*
 * Shows a full-screen Lottie praise or encouragement animation in the live room, triggered either
 * by plugin bus events or by numbered live messages. Every trigger ends in playLottie, through
 * showThumbUpEvent, showThumbUp, showEncourage or showCommonThumbUp, and the last three also pick
 * a caption and an animation folder (a downloaded one on external storage, else a bundled asset
 * folder). playLottie lazily builds one reusable view, attaches it through the room provider and
 * schedules its removal three seconds later. Caption lists come from a config request scheduled in
 * the constructor, one second after construction, on a background thread; until it answers, fixed
 * default captions are used. Fields holding the last message's values are shared by the show and
 * logging steps.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.thumbsup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.TextDelegate;
import com.garrora.speech.aiteacher.Logger;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.util.DeviceUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞/鼓励插件：接收PluginEventData事件和消息，播放点赞或鼓励的lottie动画。
 */
public class ThumbsUpCommonDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    /**
     * Context is held weakly, so get() can return null once the host is gone; inflation and view
     * creation below pass that result straight on.
     */
    public WeakReference<Context> mWeakReference;
    protected ILiveRoomProvider mLiveRoomProvider;
    protected DLLogger dlLogger;
    private UserInfoProxy userInfoProxy;
    private PlanInfoProxy planInfoProxy;
    private LiveHttpManager liveHttpManager;
    private String mInitModuleJsonStr;
    private DLLoggerToDebug mLogtf;

    /**
     * Lives inside mLottieView; both are created together on the first playLottie call and reused
     * for every later animation.
     */
    private LottieAnimationView lottieAnimationView;
    private View mLottieView;
    /**
     * Wrapper that carries mLottieView into the room layout; playLottie makes a new one for each
     * play and LottieEndRunnable detaches it.
     */
    private EmptyRelePlugView emptyRelePlugView;

    private static final String TAG = "ThumbsUp";

    public ThumbsUpCommonDriver(ILiveRoomProvider liveRoomProvider, Bundle plugPlayerConfig) {
        super(liveRoomProvider, plugPlayerConfig);
        dlLogger = liveRoomProvider.getDLLogger();
        mWeakReference = new WeakReference<>(liveRoomProvider.getWeakRefContext().get());
        userInfoProxy = liveRoomProvider.getDataStorage().getUserInfo();
        planInfoProxy = liveRoomProvider.getDataStorage().getPlanInfo();
        liveHttpManager = liveRoomProvider.getHttpManager();
        this.mLiveRoomProvider = liveRoomProvider;
        mLogtf = new DLLoggerToDebug(dlLogger, TAG);
        // Read here because initTips later looks up publicConfigUrl in this string.
        this.mInitModuleJsonStr = getInitModuleJsonStr();
        // The copy arrays are only filled by the initTips callback, so while they are null the
        // config request is scheduled.
        if (mPraiseArray == null) {
            if (mInitTipRunnable == null) {
                mInitTipRunnable = new Runnable() {
                    @Override
                    public void run() {
                        //开启线程进行网络访问
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initTips();
                            }
                        }).start();
                    }
                };
            }
            // The delay is counted on the main looper; the runnable then starts a plain thread, so
            // the HTTP call is not issued from the main thread. onDestroy removes the runnable if
            // it has not fired yet.
            mHandler.postDelayed(mInitTipRunnable, 1000);
        }
        // Subscribes onChanged to bus events under the "common_thumpsup" key; onDestroy
        // unregisters the same key.
        PluginEventBus.register(this, "common_thumpsup", this);
    }

    /**
     * Adds a button covering the "all" region under its own view key; each click scans the
     * downloaded praise folders via getlottieDir and then plays the bundled primary animation.
     */
    private void test(){
        Button button = new Button(mWeakReference.get());
        button.setText("来一个点赞");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mWeakReference.get());
        emptyRelePlugView.addView(button, layoutParams);
        mLiveRoomProvider.addView(this, emptyRelePlugView, "thumbsup_view_test",
                new LiveViewRegion("all"));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getlottieDir("praise");
                showThumbUpEvent();
            }
        });
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        String message = pluginEventData.getString("redPackPraiseMsg");
        switch (operation){
            case "send_thumpsup":
                showThumbUpEvent();
                break;
            case "send_encourage":
                showEncourage(message);
                break;
            default:break;
        }
    }

    @Override
    public void onMessage(String type, String message) {
        try {
            // The message is parsed before the type is checked, so a body that is not JSON ends in
            // the catch below even for the "mode" type.
            JSONObject jsonObject = new JSONObject(message);
            if (type.equals("mode")) {
                return;
            }
            // A type that is not a number becomes 0 and matches no case.
            int typeInt = XesConvertUtils.tryParseInt(type, 0);
            switch (typeInt) {
                // Older message shape: praiseStat 1 means praise, 2 means encourage, 0 means
                // nothing to show. praiseStatStr and business are cleared so snoLog picks its sno
                // from praiseStat alone.
                case 10128: {
                    interactionId = jsonObject.optString("interactId");
                    praiseStat = jsonObject.optInt("praiseStat", 0);
                    redPackPraiseMsg = jsonObject.optString("redPackPraiseMsg");
                    praiseStatStr = "";
                    business = "";
                    if (mLogtf != null) {
                        mLogtf.d("interactionId=" + interactionId + "    praiseStat=" + praiseStat + "     onNotice");
                    }
                    if (praiseStat == 0) {
                        return;
                    }
                    // The runnable reads the fields when it runs on the main thread, not when
                    // posted, so it shows whatever the latest message left in them.
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (praiseStat == 1) {// 点赞
                                showThumbUp(redPackPraiseMsg);
                            } else if (praiseStat == 2) {// 鼓励
                                showEncourage(redPackPraiseMsg);
                            }
                        }
                    });
                    // Logs the "start" record right away on the calling thread, before the posted
                    // animation has run.
                    snoLog(false);
                }
                break;
                // Newer message shape: praiseStatStr names the animation folder (for example
                // "praise") and business plus praiseTextType select the caption list. praiseStat
                // is zeroed so snoLog decides praise only by praiseStatStr.
                case 10136: {
                    interactionId = jsonObject.optString("interactId");
                    praiseStat = 0;
                    business = jsonObject.optString("business");
                    praiseStatStr = jsonObject.optString("praiseStatStr");
                    praiseTextType = jsonObject.optString("praiseTextType");
                    if (mLogtf != null) {
                        mLogtf.d("interactionId=" + interactionId + "    business=" + business + "     onNotice" + "    praiseStatStr=" + praiseStatStr);
                    }
                    // Both values are required; without them no animation and no log are produced.
                    if (TextUtils.isEmpty(business) || TextUtils.isEmpty(praiseStatStr)) {
                        return;
                    }
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showCommonThumbUp(praiseStatStr, business, praiseTextType);
                        }
                    });
                    snoLog(false);
                }
                break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showThumbUpEvent() {
        // Plays the bundled primary folder with a null caption, so the text layer is cleared.
        playLottie(null, "voice_barrage/primary/", true);
    }

    /**
     * Caption order: the message text, else a random entry from mPraiseArray, else the fixed
     * template; the leading "s%" is replaced with the student name in playLottie.
     */
    public void showThumbUp(String redPackPraiseMsg) {
        String text = redPackPraiseMsg;
        if (TextUtils.isEmpty(redPackPraiseMsg)) {
            if (mPraiseArray != null && mPraiseArray.length() > 0) {
                Random random = new Random();
                // nextInt(length) gives an index from 0 to length-1, so with 5 configured captions
                // any of entries 0 to 4 can appear.
                int randomNum = random.nextInt(mPraiseArray.length());
                text = mPraiseArray.optString(randomNum);
            }
        }
        if (TextUtils.isEmpty(text)) {
            text = "s%同学，老师给你点了赞";
        }
        boolean isAssets = false;
        // A downloaded folder under the "praise" type wins; the bundled folder is used only when
        // none is found on storage.
        String dir = getlottieDir("praise");
        if (TextUtils.isEmpty(dir)) {
            dir = "live_business_thumbup_encourage/thumbup/";
            isAssets = true;
        }
        playLottie(text, dir, isAssets);
    }

    /**
     * Same selection as showThumbUp, but drawing from mEncourageArray, the encourage template and
     * the "encourage" folder.
     */
    private void showEncourage(String redPackPraiseMsg) {
        String text = redPackPraiseMsg;
        if (TextUtils.isEmpty(redPackPraiseMsg)) {
            if (mEncourageArray != null && mEncourageArray.length() > 0) {
                Random random = new Random();
                int randomNum = random.nextInt(mEncourageArray.length());
                text = mEncourageArray.optString(randomNum);
            }
        }
        if (TextUtils.isEmpty(text)) {
            text = "s%同学，要继续努力哦";
        }
        String dir = getlottieDir("encourage");
        boolean isAssets = false;
        if (TextUtils.isEmpty(dir)) {
            dir = "live_business_thumbup_encourage/encourage/";
            isAssets = true;
        }
        playLottie(text, dir, isAssets);
    }

    /**
     * type is the folder type from the message; a bundled fallback exists only for "praise" and
     * "encourage", so for any other type without downloads dir stays null.
     */
    private void showCommonThumbUp(String type, String business, String textType) {
        mLogtf.d("showCommonThumbUp:business=" + business);
        String text = null;
        //尝试从sdcard获取本地资源
        String dir = getlottieDir(type);
        boolean isAssets = false;
        if (TextUtils.isEmpty(dir)) {
            isAssets = true;
            if ("praise".equals(type)) {
                dir = "live_business_thumbup_encourage/thumbup/";
            } else if ("encourage".equals(type)) {
                dir = "live_business_thumbup_encourage/encourage/";
            }
        }
        // Looks up the list named business_textType, e.g. business "math" and textType "praise"
        // give the key "math_praise".
        text = getRandomTip(textType, business);
        if (TextUtils.isEmpty(text)) {
            // The praise fallback is chosen by textType ("praise" or "normal") but the encourage
            // fallback by the folder type, so other combinations leave text null.
            if ("praise".equals(textType) || "normal".equals(textType)) {
                text = "s%同学，老师给你点了赞";
            } else if ("encourage".equals(type)) {
                text = "s%同学，要继续努力哦";
            }
        }
        playLottie(text, dir, isAssets);
    }

    private void playLottie(String text, String dir, boolean isAssets) {
        // The view is inflated once, choosing the pad layout on tablets, and the same instance is
        // reused afterwards.
        if (mLottieView == null) {
            if (DeviceUtil.isPad(mWeakReference.get())) {
                mLottieView = LayoutInflater.from(mWeakReference.get())
                        .inflate(R.layout.live_business_thumb_up_and_encourage_pad, null);
            } else {
                mLottieView = LayoutInflater.from(mWeakReference.get())
                        .inflate(R.layout.live_business_thumb_up_and_encourage, null);
            }
            lottieAnimationView = mLottieView.findViewById(R.id.live_business_lottie);
            lottieAnimationView.useHardwareAcceleration(true);
        }

        // An already attached view from a previous play is stopped and detached so it can be
        // attached again below; if the JSON load then fails, it stays detached.
        if (mLottieView.getParent() != null) {
            if (lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
            ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
        }
        // dir ends with "/", so "a/b/" gives "a/b/images" and "a/b/data.json".
        String imagesName = dir + "images";
        String jsonName = dir + "data.json";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesName, jsonName);
        String jsonStr = null;
        if (isAssets) {
            jsonStr = bubbleEffectInfo.getJsonStrFromAssets(mWeakReference.get());
        } else {
            jsonStr = bubbleEffectInfo.getJsonStr();
        }
        if (TextUtils.isEmpty(jsonStr)) {
            mLogtf.d("playLottie:jsonStr=null");
            return;
        }
        // dir is passed as the cache key, so each folder is cached separately by Lottie.
        lottieAnimationView.setAnimationFromJson(jsonStr, dir);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                // Images are loaded from the same source as the JSON, assets or external storage,
                // using the asset's file name.
                Bitmap bitmap = isAssets ? bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mWeakReference.get()) : bubbleEffectInfo.getBitMapFromSdcard(fileName);
                return bitmap;
            }
        };

        if (!TextUtils.isEmpty(text)) {
            // "s%" is swapped for the name via replaceFirst; e.g. "s%同学，老师给你点了赞" with name 小明
            // becomes "小明同学，老师给你点了赞". A "%s" prefix goes through String.format instead.
            if (text.startsWith("s%")) {
                text = text.replaceFirst("s%", getStuName());
            } else if (text.startsWith("%s")) {
                text = String.format(text, getStuName());
            }
        }

        // Created once and bound to the single animation view; each play only replaces the value
        // for the "${text}" layer.
        if (textDelegate == null) {
            textDelegate = new TextDelegate(lottieAnimationView);
        }
        textDelegate.setText("${text}", text);
        lottieAnimationView.setTextDelegate(textDelegate);
        lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
        // Every font the animation asks for is served as the default bold italic typeface.
        lottieAnimationView.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });

        // The view was detached above, so at this point a fresh wrapper is created and added to
        // the full "all" region under the "thumbsup_view" key.
        if (mLottieView.getParent() == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            emptyRelePlugView = new EmptyRelePlugView(mWeakReference.get());
            emptyRelePlugView.addView(mLottieView, layoutParams);
            mLiveRoomProvider.addView(this, emptyRelePlugView, "thumbsup_view",
                    new LiveViewRegion("all"));
        }

        // Restarting the timer means each new play gets its own three seconds before removal
        // instead of ending early from an earlier play.
        mHandler.removeCallbacks(LottieEndRunnable);
        mHandler.postDelayed(LottieEndRunnable, 3000);
        // Earlier listeners are cleared so one composition load starts playback only once.
        lottieAnimationView.removeAllLottieOnCompositionLoadedListener();
        lottieAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                lottieAnimationView.playAnimation();
            }
        });
        // Logs the "show" record after the view is attached and the listener set, but before the
        // composition has finished loading.
        snoLog(true);
        if (mLogtf != null) {
            mLogtf.d("interactionId=" + interactionId + "   show");
        }
    }

    /**
     * Stops the animation and detaches both the Lottie view and its wrapper; it runs on mHandler
     * three seconds after the last play.
     */
    private Runnable LottieEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (lottieAnimationView != null) {
                if (lottieAnimationView.isAnimating()) {
                    lottieAnimationView.cancelAnimation();
                }
            }
            if (mLottieView != null) {
                if (mLottieView.getParent() != null) {
                    ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
                }
            }
            if (emptyRelePlugView != null) {
                if (emptyRelePlugView.getParent() != null) {
                    ((ViewGroup) emptyRelePlugView.getParent()).removeView(emptyRelePlugView);
                }
            }
        }
    };

    private TextDelegate textDelegate;

    /**
     * 获取展示用的学员名，英语学科优先使用英文名
     */
    private String getStuName() {
        // Subject IDs "3" or "24" switch to the English-name preference.
        String[] subjectIds = planInfoProxy.getSubjectIds();
        boolean isEn = false;
        if (subjectIds != null) {
            List<String> list = Arrays.asList(subjectIds);
            isEn = list.contains("3") || list.contains("24");
        }
        String engName = userInfoProxy.getEnglishName();
        String nickname = userInfoProxy.getNickName();
        String realName = userInfoProxy.getRealName();

        // Fallback order: English or real name by subject, then real name, then nickname, and
        // finally the fixed default below.
        String stuName = isEn ? engName : realName;
        if (TextUtils.isEmpty(stuName)) {
            if (!TextUtils.isEmpty(realName)) {
                stuName = realName;
            } else if (!TextUtils.isEmpty(nickname)) {
                stuName = nickname;
            }
        }
        // An English name is cut to 12 characters plus "..."; any other name to 4, e.g. a
        // five-character real name keeps its first four and gains "...".
        if (isEn && !TextUtils.isEmpty(engName)) {
            if (stuName.length() > 12) {
                stuName = stuName.substring(0, 12) + "...";
            }
        } else {
            if (stuName != null && stuName.length() > 4) {
                stuName = stuName.substring(0, 4) + "...";
            }
        }
        if (TextUtils.isEmpty(stuName)) {
            stuName = "网校学员";
        }
        return stuName;
    }

    /**
     * 请求公共配置，获取点赞/鼓励文案
     */
    private void initTips() {
        // Without this URL the request is skipped, the copy fields stay null and only the fixed
        // captions are used.
        String publicConfigUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "publicConfigUrl");
        if (TextUtils.isEmpty(publicConfigUrl)) {
            return;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject object = new JSONObject();
        try {
            // A failure building the body is only reported; the request is still sent with
            // whatever keys were added.
            object.put("planId", planInfoProxy.getId());
            object.put("bizid", planInfoProxy.getBizId());
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(object.toString());
        liveHttpManager.sendJsonPostDefault(publicConfigUrl, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // testPraiseCopyWriting fills the two random lists for the older message shape;
                // praiseCopyWriting holds lists keyed by business and text type for the newer one.
                JSONObject responseEntityJsonObject = (JSONObject) responseEntity.getJsonObject();
                if (responseEntityJsonObject != null) {
                    JSONObject testPraiseCopyWriting = responseEntityJsonObject.optJSONObject("testPraiseCopyWriting");
                    if (testPraiseCopyWriting != null) {
                        mPraiseArray = testPraiseCopyWriting.optJSONArray("praise");
                        mEncourageArray = testPraiseCopyWriting.optJSONArray("encourage");
                    }
                    mPraiseCopyWriting = responseEntityJsonObject.optJSONObject("praiseCopyWriting");
                }
            }
        });
    }

    /**
     * Maps each folder name under the download root to the names of its children; filled by
     * scanning in getlottieDir.
     */
    private HashMap<String, String[]> lottieDirs;
    /**
     * Caches, per chosen child path, the animation folder found inside it, so storage is listed
     * only once per path.
     */
    private HashMap<String, String> lottiesPath;

    /**
     * 从sdcard中的lottie文件夹随机获取一个动画目录，没有时返回null，由调用方使用assets中的资源
     */
    private String getlottieDir(String lottieStat) {
        // First tries the cached listing, and only rescans the download root when that gives no
        // path.
        if (lottieDirs == null) {
            lottieDirs = new HashMap<>();
        }
        String[] strings = lottieDirs.get(lottieStat);
        String path = getRandomLottie(lottieStat, strings);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }

        //从文件读取
        File baseDirFile = new File(DownloadFiler.getLottieDir());
        // listFiles returns null when the root is missing or unreadable, leaving the map
        // unchanged.
        File[] files = baseDirFile.listFiles();
        if (files != null) {
            for (File dir : files) {
                lottieDirs.put(dir.getName(), dir.list());
            }
        }
        strings = lottieDirs.get(lottieStat);
        path = getRandomLottie(lottieStat, strings);
        // The result ends with "/" so playLottie can append "images" and "data.json" directly.
        if (path != null && !TextUtils.isEmpty(path)) {
            if (mLogtf != null) {
                File file = new File(path);
                mLogtf.d("getlottieDir:path=" + path + ",e=" + file.exists());
            }
            return path;
        } else {
            if (mLogtf != null) {
                mLogtf.d("getlottieDir:path=null:lottieStat=" + lottieStat);
            }
        }
        return null;
    }

    /**
     * 从一个文件夹获取一个lottie
     */
    private String getRandomLottie(String type, String[] lottieDirs) {
        // Picks one random child of root/type, then returns the first subfolder inside it that is
        // not "__MACOSX"; listFiles order is not defined, so with several subfolders any may be
        // chosen.
        if (lottieDirs != null && lottieDirs.length > 0) {
            int lottieRandomNum = getRandomNum(lottieDirs.length);
            String lottiePath = DownloadFiler.getLottieDir() + "/" + type + "/" + lottieDirs[lottieRandomNum];
            if (lottiesPath == null) {
                lottiesPath = new HashMap<>();
            }
            String lottiePathStr = lottiesPath.get(lottiePath);
            if (!TextUtils.isEmpty(lottiePathStr)) {
                return lottiePathStr;
            } else {
                File dir = new File(lottiePath);
                File[] lottieFiles = dir.listFiles();
                // A chosen child that is not a readable folder yields null, which makes
                // getlottieDir rescan or fall back to assets.
                if (lottieFiles == null) {
                    return null;
                }
                for (File file : lottieFiles) {
                    if (file.isDirectory() && !"__MACOSX".equals(file.getName())) {
                        lottiePathStr = lottiePath + "/" + file.getName() + "/";
                        lottiesPath.put(lottiePath, lottiePathStr);
                        return lottiePathStr;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据业务和文案类型随机获取文案
     */
    private String getRandomTip(String type, String business) {
        // Returns null when the config has not arrived, the key is missing or its list is empty,
        // so callers apply their own defaults.
        if (mPraiseCopyWriting != null && mPraiseCopyWriting.length() > 0) {
            String key = business + "_" + type;
            JSONArray jsonArray = mPraiseCopyWriting.optJSONArray(key);
            if (jsonArray != null && jsonArray.length() > 0) {
                return jsonArray.optString(getRandomNum(jsonArray.length()));
            }
        }
        return null;
    }

    private Random random;

    /**
     * 获取随机数
     */
    private int getRandomNum(int rangle) {
        // Created once and reused; rangle must be positive, as Random.nextInt throws otherwise,
        // which the callers guarantee by checking lengths first.
        if (random == null) {
            random = new Random();
        }
        int randomNumber = random.nextInt(rangle);
        return randomNumber;
    }

    /**
     * 上报展示/开始日志
     */
    private void snoLog(boolean isShow) {
        try {
            // "show" records go to the PV log and "start" records to the click log; the sno is 101
            // for show and 100 for start, with suffix .1 for praise and .2 for anything else.
            StableLogHashMap stableLogHashMap = new StableLogHashMap(isShow ? "show" : "start");
            stableLogHashMap.addStable("1");
            //兼容两种消息的数据结构
            if (praiseStat == 1 || "praise".equals(praiseStatStr)) {
                stableLogHashMap.addSno(isShow ? "101.1" : "100.1");
            } else {
                stableLogHashMap.addSno(isShow ? "101.2" : "100.2");
            }
            if (!TextUtils.isEmpty(business)) {
                stableLogHashMap.put("business", business);
            }
            stableLogHashMap.addInteractionId(interactionId);

            if (isShow) {
                dlLogger.log2SnoPv(BusinessLogConfig.LIVE_BUSINESS_THUMB_UP_ENCOURAGE, stableLogHashMap.getData());
            } else {
                dlLogger.log2SnoClick(BusinessLogConfig.LIVE_BUSINESS_THUMB_UP_ENCOURAGE, stableLogHashMap.getData());
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Stops and detaches the Lottie view and drops the pending config request before leaving
        // the event bus.
        if (lottieAnimationView != null) {
            if (lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
        }
        if (mLottieView != null) {
            if (mLottieView.getParent() != null) {
                ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
            }
        }

        if (mInitTipRunnable != null) {
            mHandler.removeCallbacks(mInitTipRunnable);
        }
        PluginEventBus.unregister("common_thumpsup", this);
    }

    /**
     * Filled only by the initTips callback; stays null when no config URL is set or the request
     * never succeeds.
     */
    private JSONArray mPraiseArray;
    private JSONArray mEncourageArray;
    private JSONObject mPraiseCopyWriting;

    /**
     * Bound to the main looper; it carries both the delayed config request and the three-second
     * end timer.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    //延迟请求文案配置
    private Runnable mInitTipRunnable;
    /**
     * These fields hold the values of the last handled message; posted runnables and snoLog read
     * them later, and interactionId starts empty so logs never print null.
     */
    private String interactionId = "";
    private int praiseStat;
    private String business;
    private String redPackPraiseMsg;
    private String praiseStatStr;
    private String praiseTextType;
}
