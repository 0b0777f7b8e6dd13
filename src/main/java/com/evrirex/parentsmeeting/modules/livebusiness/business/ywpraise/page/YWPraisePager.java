/*
 * Plays a full-screen Lottie animation for a "praise" or "encourage" event, with caller-supplied
 * text filled into the animation. showCommonThumbUp picks a folder: a random downloaded one for
 * the type, or otherwise a fixed asset folder. playLottie loads that folder's data.json and
 * images, sets the text and font delegates, and attaches the view through liveViewAction. Playback
 * starts once the composition loads, and its end listener detaches the view again. The inflated
 * view, its TextDelegate and two folder-lookup maps persist across calls, and onDestroy repeats
 * the end-of-animation cleanup.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.TextDelegate;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

/**
 * 点赞（表扬/鼓励）页面，加载lottie
 */
public class YWPraisePager {

    protected Logger logger = LiveLoggerFactory.getLogger(getClass().getSimpleName());

    public static final int YW_PRAISE_BUSINESS_TYPE = 4;

    private Context mContext;
    private View mLottieView;
    private LottieAnimationView lottieAnimationView;

    private LiveViewAction liveViewAction;
    private TextDelegate textDelegate;
    private HashMap<String, String[]> lottieDirs;
    private HashMap<String, String> lottiesPath;
    private Random random;

    public YWPraisePager(Context context, LiveViewAction liveViewAction) {
        this.mContext = context;
        this.liveViewAction = liveViewAction;
    }

    /**
     * 显示 "表扬" 及 "鼓励" lottie
     *
     * @param praiseType  praise  encourage
     * @param praiseValue 动画中显示的文字
     */
    public void showCommonThumbUp(String praiseType, String praiseValue) {
        // Null means no usable downloaded folder; only then are the bundled asset folders used,
        // and other praiseType values leave path null.
        String path = getlottieDir(praiseType);
        boolean isAssets = false;
        //未找到已下载的lottie资源时使用asset目录
        if (path == null) {
            if ("praise".equals(praiseType)) {
                path = "live_business_thumbup_encourage/thumbup/";
            } else if ("encourage".equals(praiseType)) {
                path = "live_business_thumbup_encourage/encourage/";
            }
            isAssets = true;
        }
        playLottie(praiseValue, path, isAssets);
    }

    private void playLottie(final String text, String path, final boolean isAssetResource) {

        // The layout is inflated lazily on the first call and reused by every later call.
        if (mLottieView == null) {
            mLottieView = LayoutInflater.from(mContext).inflate(R.layout.live_business_yw_praise_layout, null);
            lottieAnimationView = mLottieView.findViewById(R.id.lav);
            lottieAnimationView.useHardwareAcceleration(true);
        }

        // A view still attached from an earlier play is stopped and detached here, so the attach
        // step below can add it again as a fresh child.
        if (mLottieView.getParent() != null) {

            //第二次进来时需要先cancelAnimation
            if (lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
            ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
        }
        // path must end with "/": for example "live_business_thumbup_encourage/thumbup/" gives
        // ".../thumbup/images" and ".../thumbup/data.json". Both sources of path end that way.
        String imagesPath = path + "images";
        String jsonPath = path + "data.json";

        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        String jsonString;
        //从asset目录或sd卡读取对应的文件
        if (isAssetResource) {
            jsonString = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        } else {
            jsonString = bubbleEffectInfo.getJsonStr();
        }

        // An empty or missing JSON ends the call, and the view stays detached after the removal
        // above.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        lottieAnimationView.setAnimationFromJson(jsonString, path);

        // Each image layer's bitmap is looked up by file name, from assets or from the sd card,
        // depending on the isAssetResource flag captured for this call.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String name = asset.getFileName();
                Bitmap bitmap;
                if (isAssetResource) {
                    bitmap = bubbleEffectInfo.fetchBitmapFromAssets(
                            lottieAnimationView, name, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                } else {
                    bitmap = bubbleEffectInfo.getBitMapFromSdcard(name);
                }
                return bitmap;
            }
        };

        // Created once and bound to the first animation view, which is valid because that same
        // view is reused.
        if (textDelegate == null) {
            textDelegate = new TextDelegate(lottieAnimationView);
        }

        // Any text layer whose text is the placeholder "${text}" is shown as the given praise text
        // instead.
        textDelegate.setText("${text}", text);

        lottieAnimationView.setTextDelegate(textDelegate);
        lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
        // Every font family the animation asks for resolves to the default bold-italic typeface.
        lottieAnimationView.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                //设置字体样式
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);

            }
        });

        if (mLottieView.getParent() == null) {
            // Without a liveViewAction the animation is still set up but never attached, so
            // nothing appears on screen.
            if (liveViewAction != null) {
                liveViewAction.addView(LiveVideoLevel.LEVEL_THUMP_UP_COMMON, mLottieView
                        , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        // Clearing the old listeners first keeps repeated calls from stacking them, which would
        // trigger playAnimation and the cleanup several times.
        lottieAnimationView.removeAllLottieOnCompositionLoadedListener();
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                lottieAnimationView.playAnimation();
            }
        });
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When playback finishes, the view is removed from its parent, so each praise
                // shows only once.
                LottieEndRunnable.run();
            }
        });
    }

    /**
     * 获取指定类型（鼓励，表扬）的动画文件夹路径
     *
     * @param type 鼓励/表扬
     */
    private String getlottieDir(String type) {
        // Maps each subfolder name under the download lottie directory to the names of its
        // children. It is refilled only when a lookup fails.
        if (lottieDirs == null) {
            lottieDirs = new HashMap<>();
        }
        String path = getRandomLottie(type, lottieDirs.get(type));
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        // On a miss, the directory is rescanned and existing keys are overwritten. If the
        // directory cannot be listed, the map stays unchanged and null is returned.
        File lottieDir = new File(DownloadFiler.getLottieDir());
        File[] files = lottieDir.listFiles();
        if (files != null) {
            for (File file : files) {
                lottieDirs.put(file.getName(), file.list());
            }
        }
        path = getRandomLottie(type, lottieDirs.get(type));
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        return null;
    }

    /**
     * 随机获取一个lottie的解压后的文件夹路径
     *
     * @param type 鼓励/表扬
     */
    private String getRandomLottie(String type, String[] arrays) {
        // A null or empty child list yields null, which sends the caller to the fallback path.
        if (arrays != null && arrays.length > 0) {
            int pos = getRandomNum(arrays.length);
            // For example, type "praise", arrays {"a","b"} and pos 1 give "<lottieDir>/praise/b".
            String path = DownloadFiler.getLottieDir() + "/" + type + "/" + arrays[pos];
            if (lottiesPath == null) {
                lottiesPath = new HashMap<>();
            }
            // Caches, per chosen entry, the inner animation folder already resolved for it, so the
            // disk is listed at most once per successful entry.
            String result = lottiesPath.get(path);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            File lottieDir = new File(path);
            File[] lotties = lottieDir.listFiles();
            if (null == lotties) {
                return null;
            }
            // The first subdirectory in listing order other than "__MACOSX" is taken, with a
            // trailing slash, e.g. "<lottieDir>/praise/b/x/". If no such directory exists, null is
            // returned and nothing is cached.
            for (File fileTmp : lotties) {
                if (fileTmp.isDirectory()) {
                    if (!"__MACOSX".equals(fileTmp.getName())) {
                        String value = path + "/" + fileTmp.getName() + "/";
                        lottiesPath.put(path, value);
                        return value;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns a value from 0 to i-1; i is positive here because the only caller checks the array
     * length first.
     */
    private int getRandomNum(int i) {
        if (random == null) {
            random = new Random();
        }
        return random.nextInt(i);
    }


    /**
     * Stops and detaches the view but keeps the references, so a later showCommonThumbUp can still
     * reuse them.
     */
    public void onDestroy() {
        if (lottieAnimationView != null && lottieAnimationView.isAnimating()) {
            lottieAnimationView.cancelAnimation();
        }
        if (mLottieView != null && mLottieView.getParent() != null) {
            ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
        }
    }

    /**
     * Run from the animator's end callback and does the same stop-and-detach as onDestroy.
     */
    private final Runnable LottieEndRunnable = new Runnable() {

        @Override
        public void run() {
            if (lottieAnimationView != null && lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
            if (mLottieView != null && mLottieView.getParent() != null) {
                ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
            }
        }
    };
}
