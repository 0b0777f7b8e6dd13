/*
 * Shows a full-screen thumbs-up Lottie animation when a live-class notice of type 10112 arrives,
 * and logs the event. onNotice reads the interaction id, display type and optional text from the
 * notice payload into fields and logs them. It then defers showThumbUp through post, and
 * showThumbUp reads those same fields to pick the animation assets and the tip text. The overlay
 * view is inflated once and reused, and thumbUpEndRunnable stops the animation and detaches that
 * view three seconds after the latest showing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ThumbsUpDriver extends LiveBaseBll implements NoticeAction {
    private String interactionId = "";
    private LottieAnimationView lottieAnimationView;
    private View thumbUpView;
    private TextView tvThumbUpTip;
    private int showType;
    private String showText;
    /**
     * Cancels the animation and detaches the shared overlay, but keeps the view objects so the
     * next showThumbUp can reattach them without inflating again.
     */
    private Runnable thumbUpEndRunnable = new Runnable() {

        @Override
        public void run() {
            if (lottieAnimationView != null) {
                lottieAnimationView.cancelAnimation();
            }
            if (thumbUpView != null && thumbUpView.getParent() != null) {
                ((ViewGroup) (thumbUpView.getParent())).removeView(thumbUpView);
            }
        }
    };

    public ThumbsUpDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }


    @Override
    public void onNotice(String sourceNick, String id, JSONObject data, int type) {
        switch (type) {
            case 10112:
                // Stored in a field because defaultLogMap, called on the next line, reads
                // interactionId from the field rather than from the payload.
                interactionId = data.optString("interactId");
                StableLogHashMap logHashMap = defaultLogMap("praise");
                logHashMap.addSno("101.1");
                // Defaults to -1 when absent, which falls outside every showType range tested in
                // showThumbUp, so the default assets and a transparent background are used.
                showType = data.optInt("showType", -1);
                showText = data.optString("text", null);
                logHashMap.addSno("2");
                logHashMap.addStable("1");
                logHashMap.addExY();
                umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_LIKES, logHashMap.getData());
                post(new Runnable() {
                    @Override
                    public void run() {
                        showThumbUp();
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public int[] getNoticeFilter() {
        // Only this type reaches onNotice, matching the single case handled in its switch.
        return new int[]{10112};
    }

    public void showThumbUp() {
        // Lazy one-time inflation, so repeated notices reuse one view and its Lottie instance.
        if (thumbUpView == null) {
            thumbUpView = LayoutInflater.from(mContext).inflate(R.layout.live_business_vote_thumb_up, null);
            lottieAnimationView = thumbUpView.findViewById(R.id.live_business_vote_lottie);
            tvThumbUpTip = thumbUpView.findViewById(R.id.live_business_thumbsup_text);
            lottieAnimationView.useHardwareAcceleration(true);
        }
        // Later checks override earlier ones: showType 5 or 6 selects the heart assets even in a
        // big live primary-school class.
        String rootPath = "livebusinessvote/";
        if (mGetInfo.isBigLivePrimarySchool()) {
            rootPath = "voice_barrage/primary/";
        }
        if (showType == 5 || showType == 6) {
            rootPath = "livebusiness_thumbup/heart/";
        }
        if (showType >= 3 && showType <= 7) {
            // The tip appears only when the text holds the {stuName} placeholder. For example,
            // with showType 4 and "{stuName} well done", the placeholder is replaced by the name
            // from getStuName.
            if (!TextUtils.isEmpty(showText) && showText.contains("{stuName}")) {
                tvThumbUpTip.setText(showText.replace("{stuName}", getStuName()));
                tvThumbUpTip.setVisibility(View.VISIBLE);
            } else {
                tvThumbUpTip.setVisibility(View.GONE);
            }
            // Half-transparent black behind the animation for showType 3 to 7, and fully
            // transparent for every other type.
            thumbUpView.setBackgroundColor(Color.parseColor("#80000000"));
        } else {
            tvThumbUpTip.setVisibility(View.GONE);
            thumbUpView.setBackgroundColor(Color.parseColor("#00000000"));
        }
        final String assetName = rootPath + "images";
        String animationName = rootPath + "data.json";
        final LottieEffectInfo bubbleEffectInfo =
                new LottieEffectInfo(assetName, animationName);
        String json = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lottieAnimationView.setAnimationFromJson(json, rootPath);
        // Lottie asks this delegate for each image the animation names, and it loads the bitmaps
        // from the chosen asset folder.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, fileName, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
        // A view that is still attached from an earlier notice is not added twice. The -1, -1 size
        // is MATCH_PARENT for both dimensions.
        if (thumbUpView.getParent() == null) {
            if (liveViewAction != null) {
                liveViewAction.addView(thumbUpView, -1, -1);
            }
        }
        // Dropping the pending end task before rescheduling it means a second notice within three
        // seconds extends the display instead of cutting it short.
        removeCallbacks(thumbUpEndRunnable);
        postDelayed(thumbUpEndRunnable, 3000);
        lottieAnimationView.playAnimation();
    }

    /**
     * Picks a display name and shortens it, falling back to a fixed default label when nothing
     * usable is found.
     */
    private String getStuName() {
        String stuName = "";
        if (mGetInfo != null) {

            boolean isEnglish = false;
            String[] subjectIds = mGetInfo.getSubjectIds();
            if (subjectIds != null) {
                List<String> subjects = Arrays.asList(subjectIds);
                // Subject ids "3" or "24" set isEnglish, which decides both which name is
                // preferred and how long it may be.
                if (subjects.contains("3") || subjects.contains("24")) {
                    isEnglish = true;
                }
            }

            String enName = mGetInfo.getEn_name();
            stuName = mGetInfo.getNickname();
            String name = mGetInfo.getStuName();

            // 英语课优先英文名，否则优先学生姓名，再退回姓名、昵称
            String preferName = isEnglish ? enName : name;
            if (!TextUtils.isEmpty(preferName)) {
                stuName = preferName;
            } else if (!TextUtils.isEmpty(name)) {
                stuName = name;
            } else if (TextUtils.isEmpty(stuName)) {
                stuName = preferName;
            }

            if (stuName != null) {
                // The 12-character limit applies only when an English name exists in an English
                // class. Every other name is cut after 4 characters, e.g. "ABCDEFG" becomes
                // "ABCD...".
                if (isEnglish && !TextUtils.isEmpty(enName)) {
                    if (stuName.length() > 12) {

                        stuName = stuName.substring(0, 12) + "...";
                    }
                } else {
                    if (stuName.length() > 4) {

                        stuName = stuName.substring(0, 4) + "...";
                    }
                }
            }
        }
        if (TextUtils.isEmpty(stuName)) {
            stuName = "网校学员";
        }
        return stuName;
    }

    /**
     * Builds the common log fields. The subject ids are joined with commas, so {"3","24"} gives
     * "3,24" and a null array gives "".
     */
    private StableLogHashMap defaultLogMap(String sno) {
        StableLogHashMap logHashMap = new StableLogHashMap(sno);
        logHashMap.put("liveid", mLiveId);
        logHashMap.put("interactionid", interactionId);
        logHashMap.put("gradeid", mGetInfo.getGrade() + "");
        logHashMap.put("courseid", mLiveBll.getCourseId());
        String subjectsStr = "";
        if (mGetInfo.getSubjectIds() != null) {
            String[] subjects = mGetInfo.getSubjectIds();

            for (int j = 0; j < subjects.length; j++) {
                subjectsStr += subjects[j];
                if (j != subjects.length - 1) {
                    subjectsStr += ",";
                }
            }
        }
        logHashMap.put("subjectid", subjectsStr);
        return logHashMap;
    }
}
