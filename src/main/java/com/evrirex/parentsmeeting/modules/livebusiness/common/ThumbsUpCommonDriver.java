/*
 * Shows a teacher's praise or encouragement Lottie animation over the live video when notice 10128
 * or 10136 arrives, then removes it after three seconds. After live init, a delayed background
 * request loads text pools into fields, which onNotice later draws from. onNotice stores the
 * interaction fields, logs a start event and posts a show method to the UI thread. The show method
 * picks a text and an animation folder, either a random downloaded one or a bundled asset
 * fallback, and hands them to playLottie. playLottie reuses one inflated view, attaches it to the
 * live view layer and logs a show event. snoLog reads the fields that onNotice last set, so those
 * fields must be written before it runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.TextDelegate;
import com.garrora.speech.aiteacher.Logger;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞 功能
 */
public class ThumbsUpCommonDriver extends LiveBaseBll implements NoticeAction {
    
    private View mLottieView;
    /**
     * Maps each type folder name under the Lottie download directory to the names of its entries;
     * filled lazily by getlottieDir and never cleared.
     */
    private HashMap<String, String[]> lottieDirs;
    private LottieAnimationView lottieAnimationView;
    /**
     * Set by each notice and read later by snoLog and the show log, so it always reflects the most
     * recent notice.
     */
    private String interactionId = "";
    private String business;
    /**
     * Notice 10128 sets 1 for praise and 2 for encouragement; notice 10136 resets it to 0 so
     * snoLog classifies by praiseStatStr instead.
     */
    private int praiseStat;
    private String praiseStatStr;
    /**
     * 点赞和鼓励的lottie路径缓存
     * key - 路径
     * value - 子文件夹路径
     */
    private HashMap<String, String> lottiesPath;
    /**
     * Text pools for notice 10128, taken from "testPraiseCopyWriting" in the config response; they
     * stay null until that request succeeds.
     */
    private JSONArray mPraiseArray;
    private JSONArray mEncourageArray;
    /**
     * Text pools for notice 10136, keyed by business and text type (see getRandomTip).
     */
    private JSONObject mPraiseCopyWriting;
    private String redPackPraiseMsg;

    /**
     * Created once and reused, so onDestroy can cancel the delayed start with the same instance.
     */
    private Runnable mInitTipRunnable;
    private String praiseTextType;

    public ThumbsUpCommonDriver(Activity context, LiveBll2 mLiveBll2) {
        super(context, mLiveBll2);
    }

    /***
     * 初始化文案
     * @param getInfo
     */
    @Override
    public void onLiveInited(final LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // A non-null praise array means the config has already loaded, so the fetch is skipped on
        // a later init.
        if (mPraiseArray == null) {
            if (mInitTipRunnable == null) {
                mInitTipRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The delayed task runs on the posting thread, so the network request is
                        // moved onto a new thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initTips(mGetInfo);
                            }
                        }).start();
                    }
                };
            }
            postDelayed(mInitTipRunnable, 1000);


        }
    }

    /**
     * Adds a debug button to the live view that plays a praise animation with a fixed placeholder
     * text and a downloaded folder.
     */
    private void test() {
        Button button = new Button(mContext);
        button.setText("来一个点赞");
        liveViewAction.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String praiseLottieDir = getlottieDir("praise");
                playLottie("s%同学，测试文案", praiseLottieDir, false);
            }
        });
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int activeCat) {
        if (10128 == activeCat) {// 老师点赞和鼓励
            interactionId = data.optString("interactId");
            // Zero means neither praise nor encouragement, and the notice is then ignored after
            // its fields are stored.
            praiseStat = data.optInt("praiseStat", 0);// 0代表什么都不是 1:点赞，2：鼓励
            redPackPraiseMsg = data.optString("redPackPraiseMsg");
            // Cleared so that snoLog, which checks praiseStatStr and business, classifies this
            // notice only by praiseStat.
            praiseStatStr = "";
            business = "";

            if (mLogtf != null) {
                mLogtf.d("interactionId=" + interactionId + "    praiseStat=" + praiseStat + "     onNotice");
            }
            if (praiseStat == 0) {
                return;
            }
            // The view work is posted because notices may arrive off the UI thread; the start log
            // below is written right away, before the animation shows.
            post(new Runnable() {
                @Override
                public void run() {
                    if (praiseStat == 1) {  // 老师点赞
                        showThumbUp(redPackPraiseMsg);
                    } else if (praiseStat == 2) {
                        showEncourage(redPackPraiseMsg);
                    }
                }
            });
            snoLog(false);
        } else if (10136 == activeCat) {    // 新的鼓励共同点赞
            interactionId = data.optString("interactId");
            // Zeroed so a praiseStat left over from an earlier 10128 notice does not make snoLog
            // label this notice as praise.
            praiseStat = 0;
            business = data.optString("business");
            praiseStatStr = data.optString("praiseStatStr");
            praiseTextType = data.optString("praiseTextType");
            if (mLogtf != null) {
                mLogtf.d("interactionId=" + interactionId + "    business=" + business + "     onNotice    praiseStatStr=" + praiseStatStr);
            }
            // Both values are needed to pick the animation folder and the text key, so a notice
            // missing either is dropped without logging.
            if (TextUtils.isEmpty(business) || TextUtils.isEmpty(praiseStatStr)) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    showCommonThumbUp(praiseStatStr, business, praiseTextType);
                }
            });
            snoLog(false);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Only these two codes reach onNotice, and each has its own branch there.
        return new int[]{10128, 10136};
    }

    /**
     * Uses the given text when it is non-empty, else a random entry from mPraiseArray, else a
     * built-in line with the "s%" name placeholder. A downloaded praise folder is preferred; a
     * null folder switches to the bundled asset folder and turns on asset loading.
     */
    public void showThumbUp(String content) {
        if (TextUtils.isEmpty(content)) {
            if (mPraiseArray != null && mPraiseArray.length() > 0) {
                int randomNum = new Random().nextInt(mPraiseArray.length());
                content = mPraiseArray.optString(randomNum);
            } else {
                content = null;
            }
        }
        if (TextUtils.isEmpty(content)) {
            content = "s%同学，老师给你点了赞";
        }
        String praiseLottieDir = getlottieDir("praise");
        boolean isAssetResource = false;
        if (praiseLottieDir == null) {
            isAssetResource = true;
            praiseLottieDir = "live_business_thumbup_encourage/thumbup/";
        }
        playLottie(content, praiseLottieDir, isAssetResource);


    }

    /**
     * Same selection as showThumbUp, but with mEncourageArray, the encourage folder and a
     * different default line.
     */
    private void showEncourage(String content) {
        if (TextUtils.isEmpty(content)) {
            if (mEncourageArray != null && mEncourageArray.length() > 0) {
                int randomNum = new Random().nextInt(mEncourageArray.length());
                content = mEncourageArray.optString(randomNum);
            } else {
                content = null;
            }
        }
        if (TextUtils.isEmpty(content)) {
            content = "s%同学，要继续努力哦";
        }
        String praiseLottieDir = getlottieDir("encourage");
        boolean isAssetResourse = false;
        if (praiseLottieDir == null) {
            isAssetResourse = true;
            praiseLottieDir = "live_business_thumbup_encourage/encourage/";
        }
        playLottie(content, praiseLottieDir, isAssetResourse);
    }

    /**
     * The animation folder is chosen by praiseStatStr, but the text by praiseTextType plus
     * business. A default folder exists only for "praise" and "encourage", and a default text only
     * for text type "praise" or "normal", or when praiseStatStr is "encourage".
     */
    private void showCommonThumbUp(String praiseStatStr, String business, String praiseTextType) {
        boolean isAssetResource = false;

        //一、先获取lottie动画文件夹路径，本地如果不存在，则获取默认文件夹路径
        String praiseLottieDir = getlottieDir(praiseStatStr);
        if (praiseLottieDir == null) {
            isAssetResource = true;
            if ("praise".equals(praiseStatStr)) {
                praiseLottieDir = "live_business_thumbup_encourage/thumbup/";
            } else if ("encourage".equals(praiseStatStr)) {
                praiseLottieDir = "live_business_thumbup_encourage/encourage/";
            }
        }

        //二、先获取文案，本地没有文案，再获取默认文案
        String content = getRandomTip(praiseTextType, business);
        if (TextUtils.isEmpty(content)) {
            if ("praise".equals(praiseTextType) || "normal".equals(praiseTextType)) {
                content = "s%同学，老师给你点了赞";
            } else if ("encourage".equals(praiseStatStr)) {
                content = "s%同学，要继续努力哦";
            }
        }

        playLottie(content, praiseLottieDir, isAssetResource);
    }


    /***
     * 动画播放
     * @param lottieDir  lottie动画文件夹路径
     * @param content   lottie动画中的文案
     * @param isAssetResourse  是否asset路径，true:asset路径，false:sd卡路径
     */
    private void playLottie(String content, String lottieDir, final boolean isAssetResourse) {
        // Inflated once and reused, so lottieAnimationView and textDelegate stay bound to the same
        // view.
        if (mLottieView == null) {
            mLottieView = LayoutInflater.from(mContext).inflate(R.layout.live_business_thumb_up_and_encourage, null);
            lottieAnimationView = mLottieView.findViewById(R.id.live_business_lottie);
            lottieAnimationView.useHardwareAcceleration(true);
        }
        if (mLottieView.getParent() != null) {
            if (lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
            ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
        }

        final String imageDir = lottieDir + "images";
        final String jsonId = lottieDir + "data.json";

        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageDir, jsonId);
        String jsonStr;
        if (isAssetResourse) {
            jsonStr = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        } else {
            jsonStr = bubbleEffectInfo.getJsonStr();
        }
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        // Parsed only to check that the text is valid JSON; invalid content is reported and
        // nothing is shown.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            XrsCrashReport.postCatchedException(new Exception(jsonStr));
            return;
        }
        //背景图
        lottieAnimationView.setAnimationFromJson(jsonStr, lottieDir);
        //气泡里的图片
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {

                // Images are read from assets or the SD card to match where the JSON came from, so
                // both must live under the same folder type.
                String fileName = asset.getFileName();
                Bitmap bitmap;
                if (isAssetResourse) {
                    bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, fileName, asset.getId(),
                            asset.getWidth(), asset.getHeight(), mContext);
                } else {
                    bitmap = bubbleEffectInfo.getBitMapFromSdcard(fileName);
                }
                return bitmap;
            }
        };

        //设置文案
        if (!TextUtils.isEmpty(content)) {
            // "s%" is swapped with replaceFirst, while "%s" goes through String.format. For
            // example, "s%同学…" with a student name of "ABCD..." becomes "ABCD...同学…".
            if (content.startsWith("s%")) {
                content = content.replaceFirst("s%", getStuName());
            } else if (content.startsWith("%s")) {
                content = String.format(content, getStuName());
            }
        }
        if (textDelegate == null) {
            textDelegate = new TextDelegate(lottieAnimationView);
        }
        // The animation's text layer must contain the literal string "${text}" for the chosen text
        // to appear.
        textDelegate.setText("${text}", content);
        lottieAnimationView.setTextDelegate(textDelegate);


        lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);

        // 字体样式
        lottieAnimationView.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        //添加到直播视图层
        if (mLottieView.getParent() == null && liveViewAction != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            liveViewAction.addView(LiveVideoLevel.LEVEL_THUMP_UP_COMMON, mLottieView, layoutParams);
        }

        // Removing the pending task first means the view is removed three seconds after the latest
        // show, not after an earlier one.
        removeCallbacks(LottieEndRunnable);
        postDelayed(LottieEndRunnable, 3000);
        // Old listeners are cleared so that repeated calls do not stack up extra playAnimation
        // calls on the shared view.
        lottieAnimationView.removeAllLottieOnCompositionLoadedListener();
        lottieAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                lottieAnimationView.playAnimation();
            }
        });

        snoLog(true);
        if (mLogtf != null) {
            mLogtf.d("interactionId=" + interactionId + "   show");
        }
    }

    private TextDelegate textDelegate;

    /**
     * Subject ids "3" or "24" select the English name, which is cut to 12 characters. Any other
     * result is cut to 4, including the fallback to the Chinese name or nickname when the English
     * name is empty. For example, a 6-character stu_name becomes its first 4 characters plus
     * "...". With no info or no names, a fixed default name is returned.
     */
    private String getStuName() {
        String studentName = "";
        boolean useEn = false;
        if (mGetInfo != null) {
            String[] subjectIds = mGetInfo.getSubjectIds();
            if (subjectIds != null) {
                List<String> ids = Arrays.asList(subjectIds);
                if (ids.contains("3") || ids.contains("24")) {
                    useEn = true;
                }
            }

            String enname = mGetInfo.getEn_name();
            String nick_name = mGetInfo.getNickname();
            String stu_name = mGetInfo.getStuName();

            if (useEn) {
                studentName = enname;
            } else {
                studentName = stu_name;
            }

            if (TextUtils.isEmpty(studentName)) {
                if (!TextUtils.isEmpty(stu_name)) {
                    studentName = stu_name;
                } else if (!TextUtils.isEmpty(nick_name)) {
                    studentName = nick_name;
                }
            }

            int maxName = 12;
            if (useEn && !TextUtils.isEmpty(enname)) {
                maxName = 12;
                if (studentName.length() > maxName) {
                    studentName = studentName.substring(0, maxName)
                            + "...";
                }
            } else {
                maxName = 4;
                if (studentName.length() > maxName) {
                    studentName = studentName.substring(0, maxName) + "...";
                }
            }
        }

        if (TextUtils.isEmpty(studentName)) {
            studentName = "网校学员";
        }
        return studentName;
    }

    /**
     * 获取老师点赞和鼓励文案
     *
     * @param getInfo
     */
    private void initTips(LiveGetInfo getInfo) {
        // Property 322 supplies the config URL; without it, no request is sent and every show
        // falls back to the built-in texts.
        String publicConfigUrl = getInfo.getProperties(322, "publicConfigUrl");
        if (TextUtils.isEmpty(publicConfigUrl)) {
            return;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject object = new JSONObject();
        try {
            // getId is parsed as an integer for planId; a JSONException here is only logged, and
            // the request is still sent with whatever fields were added.
            object.put("planId", Integer.valueOf(mGetInfo.getId()));
            object.put("bizid", mGetInfo.getBizId());
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(object.toString());
        getLiveHttpAction().sendJsonPostDefault(publicConfigUrl, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Fills the two pools for notice 10128 from "testPraiseCopyWriting" and the keyed
                // map for notice 10136 from "praiseCopyWriting". A missing key leaves the matching
                // field null.
                JSONObject tipsJson = (JSONObject) responseEntity.getJsonObject();
                if (tipsJson != null) {
                    JSONObject testPraiseCopyWriting = tipsJson.optJSONObject("testPraiseCopyWriting");
                    if (testPraiseCopyWriting != null) {
                        mPraiseArray = testPraiseCopyWriting.optJSONArray("praise");
                        mEncourageArray = testPraiseCopyWriting.optJSONArray("encourage");
                    }
                    mPraiseCopyWriting = tipsJson.optJSONObject("praiseCopyWriting");
                }
            }
        });
    }


    /**
     * 点赞或者鼓励动画播放结束
     */
    private Runnable LottieEndRunnable = new Runnable() {
        // Runs three seconds after the latest playLottie. It stops playback and detaches the view
        // but keeps it for reuse.
        @Override
        public void run() {
            if (lottieAnimationView != null) {
                if (lottieAnimationView.isAnimating()) {
                    lottieAnimationView.cancelAnimation();
                }
            }
            if (null != mLottieView && null != mLottieView.getParent()) {
                ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
            }
        }

    };

    /***
     * 当前类型的动画文件夹路径
     * @param type
     * @return
     */
    private String getlottieDir(String type) {
        if (lottieDirs == null) {
            lottieDirs = new HashMap<>();
        }
        String lottieDir = getRandomLottie(type, lottieDirs.get(type));       //先从 lottieDirs 中获取,如果获取不到，再从以下流程拿
        if (!TextUtils.isEmpty(lottieDir)) {
            return lottieDir;
        }
        //从下载文件中取lottie 文件
        String filePath = DownloadFiler.getLottieDir();
        File[] typeListFiles = new File(filePath).listFiles();

        if (typeListFiles != null) {

            for (File file : typeListFiles) {
                // list() gives only names, so getRandomLottie rebuilds the full path from the
                // download directory, the type and the name.
                lottieDirs.put(file.getName(), file.list());
            }
        }

        lottieDir = getRandomLottie(type, lottieDirs.get(type));
        if (!TextUtils.isEmpty(lottieDir)) {
            return lottieDir;
        }
        return null;
    }


    /***
     * 随机获取某一个小文件夹的lottie路径
     * @param type
     * @param lottieList
     * @return
     */
    private String getRandomLottie(String type, String[] lottieList) {
        if (lottieList != null && lottieList.length > 0) {
            int randomInt = getRandomNum(lottieList.length);
            String randomLottieName = lottieList[randomInt];
            String lottiePath = DownloadFiler.getLottieDir() + "/" + type + "/" + randomLottieName;
            if (lottiesPath == null) {
                lottiesPath = new HashMap<>();
            }
            //先从缓存查找路径
            String pathStr = lottiesPath.get(lottiePath);
            if (!TextUtils.isEmpty(pathStr)) {
                return pathStr;
            }
            File file = new File(lottiePath);
            File[] listFiles = file.listFiles();
            if (listFiles == null) {
                return null;
            }
            for (File childFile : listFiles) {
                // "__MACOSX" is skipped because archives made on macOS add it next to the real
                // content folder.
                if (childFile.isDirectory() && !"__MACOSX".equals(childFile.getName())) {
                    String childPath = lottiePath + "/" + childFile.getName() + "/";
                    lottiesPath.put(lottiePath, childPath);
                    return childPath;
                }
            }
        }
        return null;
    }

    /**
     * Builds the key as business + "_" + text type; for example business "A" and type "praise"
     * read the array under "A_praise". Returns null if the config is not loaded, the key is absent
     * or its array is empty.
     */
    private String getRandomTip(String message, String business) {
        if (mPraiseCopyWriting != null && mPraiseCopyWriting.length() > 0) {
            String key = business + "_" + message;
            JSONArray jsonArray = mPraiseCopyWriting.optJSONArray(key);
            if (jsonArray != null && jsonArray.length() > 0) {
                int randompraise = getRandomNum(jsonArray.length());
                return jsonArray.optString(randompraise);
            }
        }
        return null;
    }

    private Random random;

    /**
     * max must be positive, as nextInt requires; both callers check the array length first.
     */
    private int getRandomNum(int max) {
        if (random == null) {
            random = new Random();
        }
        return random.nextInt(max);
    }

    /***
     * 统计
     * @param isShow
     */
    private void snoLog(boolean isShow) {
        try {
            StableLogHashMap map = new StableLogHashMap(isShow ? "show" : "start");
            map.addStable("1");
            if (praiseStat == 1 || "praise".equals(praiseStatStr)) {    // 老师点赞
                map.addSno(isShow ? "101.1" : "100.1");
            } else {
                map.addSno(isShow ? "101.2" : "100.2");
            }
            // 代表具体是哪个业务
            if (!TextUtils.isEmpty(business)) {
                map.put("business", business);
            }
            map.addInteractionId(interactionId);
            if (isShow) {
                umsAgentDebugPv(BusinessLogConfig.LIVE_BUSINESS_THUMB_UP_ENCOURAGE, map.getData());
            } else {
                umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_THUMB_UP_ENCOURAGE, map.getData());
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lottieAnimationView != null) {
            if (lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
        }
        if (null != mLottieView && null != mLottieView.getParent()) {
            ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
        }
        // Cancels the pending config fetch if the page closes within the first second; a fetch
        // thread that has already started is not stopped.
        if (mInitTipRunnable != null) {
            removeCallbacks(mInitTipRunnable);
        }
    }
}
