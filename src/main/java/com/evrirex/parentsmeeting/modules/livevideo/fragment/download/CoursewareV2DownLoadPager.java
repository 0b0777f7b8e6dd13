/*
 * Shows a courseware download screen: a looping Lottie animation, a progress bar with a
 * percentage, a tip line naming the file type being fetched, and a rotating promotional text line.
 * The constructor builds the views through initView, which starts the animation and shows the
 * empty starting tip. Callers then push progress through setDownloadTips or setTotalProgress and
 * finish with setCompletedState. startSlidePublicity runs an Rx timer that onDestroy disposes, and
 * onDestroy also stops the animation.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.collection.ArrayMap;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CoursewareV2DownLoadPager extends LiveBasePager {
    /**
     * Tip strings by position; entry i is used for the suffix list at the same position in
     * MAP_TIPS_SUFFIXES.
     */
    @StringRes
    private static final int[] ARRAY_TIPS_RESOURCE = {R.string.courseware_download_image,
            R.string.courseware_download_video, R.string.courseware_download_audio,
            R.string.courseware_download_resource};
    /**
     * Only these three lists are mapped, so the loop in newResIdMap reads just the first three
     * entries of ARRAY_TIPS_RESOURCE.
     */
    private static final List<List<String>> MAP_TIPS_SUFFIXES = Arrays.asList(
            SourcePriorityComparator.SOURCE_IMG, SourcePriorityComparator.SOURCE_VIDEO,
            SourcePriorityComparator.SOURCE_AUDIO);
    /**
     * Default texts rotated by startSlidePublicity when the caller passes null.
     */
    public static final String[] ARRAY_PUBLICITY = new String[]{"课上积极答题，在聊天区获得专属连对称号！", "参与课堂互动，可以获得能量哦～",
            "悄悄的告诉你，下课的时候老师会发送宝箱哦", "金币的用途多种多样，快去金币商城看看吧！", "成绩进步的小秘密：课上认真听讲哦~"};
    private ImageView liveBusinessDownloadLoadingBack;
    /**
     * 进度条
     */
    protected ProgressBar pgCourseProg;
    private TextView tvDownloadLoadingTip;
    private LottieAnimationView lavDownloadLoading;
    private ViewGroup rlDownloadRoot;
    private TextView tvPublicity;
    /**
     * Handle of the running rotation timer, kept so a restart or onDestroy can dispose it.
     */
    private Disposable publicityTask;
    /**
     * Next position into the rotating texts; it keeps growing and is reduced modulo the array
     * length when read.
     */
    private int publicityIndex;
    private TextView tvTotalProgress;
    /**
     * Suffix to tip string lookup, built lazily on first use by getTypeResByUrl.
     */
    private ArrayMap<String, Integer> tipsResMap;

    public CoursewareV2DownLoadPager(Context context) {
        super(context, false);
        // initView also starts the animation and fills the first tip, so the pager is live as soon
        // as it is constructed.
        mView = initView();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.livevideo_download_loading, null);
        liveBusinessDownloadLoadingBack = view.findViewById(R.id.live_business_download_loading_back);
        liveBusinessDownloadLoadingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The back control closes the host screen only when the context is an Activity;
                // the click is reported to the tracking SDK either way.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        pgCourseProg = view.findViewById(R.id.pg_download_loading);
        tvDownloadLoadingTip = view.findViewById(R.id.tv_download_loading_tip);
        tvTotalProgress = view.findViewById(R.id.tv_total_progress);
        lavDownloadLoading = view.findViewById(R.id.lav_download_loading);
        rlDownloadRoot = view.findViewById(R.id.rl_download_root);
        tvPublicity = view.findViewById(R.id.tv_publicity);

        startDoLottie();
        // An empty URL selects the script tip and shows "0.00%" with an empty bar before any real
        // progress arrives.
        setDownloadTips("", 0, 0, 0, 0f);

        return view;
    }

    /**
     * Takes a View visibility constant and applies it to the root layout through post.
     */
    public void setViewStatus(final int viewStatus) {
        post(new Runnable() {
            @Override
            public void run() {
                if (rlDownloadRoot != null) {
                    rlDownloadRoot.setVisibility(viewStatus);
                }
            }
        });
    }


    /**
     * Sets the bar directly to a whole-number value; unlike setDownloadTips, it leaves the
     * percentage text unchanged.
     */
    public void setTotalProgress(final int pro) {
        post(new Runnable() {
            @Override
            public void run() {
                if (pgCourseProg != null) {
                    pgCourseProg.setProgress(pro);
                }
            }
        });
    }

    public void updateTextView(final String tip) {
        post(new Runnable() {
            @Override
            public void run() {
                if (tvDownloadLoadingTip != null) {
                    tvDownloadLoadingTip.setText(tip);
                }
            }
        });
    }

    /**
     * Plays an animation stored in assets, with its JSON and image folder both under one assets
     * directory.
     */
    private void startDoLottie() {
//简单的使用，传入文件夹路径跟json路径
        final LottieEffectInfo bubbleEffectInfo =
                new LottieEffectInfo(
                        "live_business_courseware_downdload/images",
                        "live_business_courseware_downdload/data.json");
//加载json
        lavDownloadLoading.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "courseware_download");
        lavDownloadLoading.useHardwareAcceleration(true);
//从assets加载图片
        ImageAssetDelegate imageAssetDelegate =
                new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        String fileName = asset.getFileName();
                        return bubbleEffectInfo.fetchBitmapFromAssets(
                                lavDownloadLoading,
                                fileName,
                                asset.getId(),
                                asset.getWidth(),
                                asset.getHeight(),
                                mContext);
                    }
                };
        lavDownloadLoading.setImageAssetDelegate(imageAssetDelegate);
        // Loops without end; only the cancel in onDestroy stops it.
        lavDownloadLoading.loop(true);
        lavDownloadLoading.playAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lavDownloadLoading != null) {
            lavDownloadLoading.cancelAnimation();
            lavDownloadLoading.destroyDrawingCache();
            // Cleared after cancelling so later code sees the animation as gone.
            lavDownloadLoading = null;
        }
        if (publicityTask != null) {
            // Stops the rotation timer so it makes no further setText calls on tvPublicity.
            publicityTask.dispose();
        }
    }

    public void startSlidePublicity(String[] publicityTexts) {
        if (null == publicityTexts) {
            publicityTexts = ARRAY_PUBLICITY;
        }
        final int length = publicityTexts.length;
        // Random start in the range 0 to length minus 1, so a new screen does not always open on
        // the same text.
        publicityIndex = (int) (Math.random() * length);
        final String[] finalPublicityTexts = publicityTexts;
        // Any earlier timer is disposed first, so repeated calls leave exactly one rotation
        // running.
        if (publicityTask != null) {
            publicityTask.dispose();
        }
        // Ticks at once and then every 3 seconds; the text is picked on the io scheduler and set
        // on the main thread.
        publicityTask = Observable.interval(0, 3, TimeUnit.SECONDS)
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long aLong) throws Exception {
                        // Example: with 5 texts and a start of 3, the shown texts run 3, 4, 0, 1,
                        // and so on.
                        String result = finalPublicityTexts[publicityIndex++ % length];
                        // Sets the counter back to 0 once it reaches Integer.MAX_VALUE.
                        publicityIndex = publicityIndex >= Integer.MAX_VALUE ? 0 : publicityIndex;
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        tvPublicity.setText(s);
                    }
                });
    }

    /**
     * completes, totalFileSize and progress are passed as format arguments to the type's tip
     * string, and averageProgress drives both the percentage text and the bar.
     */
    public void setDownloadTips(String url, int completes, int totalFileSize, double progress, float averageProgress) {
        int resId = getTypeResByUrl(url);
        String text = getString(resId, completes, totalFileSize, progress);
        tvDownloadLoadingTip.setText(text);
        // Example: 42.567 shows as "42.57%" while the bar gets 42, because the cast truncates.
        tvTotalProgress.setText(String.format(Locale.getDefault(), "%.2f%%", averageProgress));
        pgCourseProg.setProgress((int) averageProgress);
    }

    public void setCompletedState() {
        pgCourseProg.setProgress(100);
        tvTotalProgress.setText("100%");
        String text = getString(R.string.courseware_download_completed);
        tvDownloadLoadingTip.setText(text);
    }

    @StringRes
    private int getTypeResByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return R.string.courseware_download_script;
        }
        if (tipsResMap == null) {
            tipsResMap = newResIdMap();
        }
        String suffix = getSuffix(url);
        return tipsResMap.getOrDefault(suffix, R.string.courseware_download_script);
    }

    /**
     * Maps every suffix of list i to tip string i, for example "png" to the image tip and "mp4" to
     * the video tip.
     */
    private ArrayMap<String, Integer> newResIdMap() {
        ArrayMap<String, Integer> map = new ArrayMap<>();
        for (int i = 0; i < MAP_TIPS_SUFFIXES.size(); i++) {
            int resId = ARRAY_TIPS_RESOURCE[i];
            for (String suffix : MAP_TIPS_SUFFIXES.get(i)) {
                map.put(suffix, resId);
            }
        }
        return map;
    }

    /**
     * Takes the text after the last dot, stopping at a later '?'; for example, "a/b.png?v=1" gives
     * "png", and a URL with no dot and no '?' is returned whole.
     */
    private String getSuffix(String url) {
        int idx = url.lastIndexOf(".");
        int query = url.lastIndexOf("?");
        if (query > idx) {
            return url.substring(idx + 1, query);
        } else {
            return url.substring(idx + 1);
        }
    }

    private String getString(@StringRes int resId, Object... formatArgs) {
        return mContext.getResources().getString(resId, formatArgs);
    }

}
