/*
 * Turns bracketed emoji codes inside a SpannableStringBuilder into image spans, using the emoji
 * table read from the emoji.json asset. getEmojiText scans the text twice. The first pass counts
 * recognised codes; that count, the SDK level and the XesDeviceYearClass year then decide, in the
 * second pass, between animated Lottie spans and scaled static drawables. Loaded drawables and the
 * parsed table sit in static fields shared by all callers until clearDatas empties them. The
 * remaining methods keep a maximum and current emoji-pack count in ShareDataManager and show a
 * confirm dialog once the current count reaches the maximum.
 */
package com.evrirex.contentcommon.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.contentcommon.entity.EmojiBean;
import com.evrirex.contentcommon.view.AnimatedImageSpan;
import com.evrirex.contentcommon.view.EmojiImageSpan;
import com.evrirex.lib.frameutils.os.XesDeviceYearClass;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class EmojiUtils {

    /**
     * Keyed by the asset path "emoji/<name>/data.json". It holds the first LottieDrawable loaded
     * for each path, so later texts reuse it instead of loading the composition again.
     */
    private static HashMap<String, LottieDrawable> lottieDrawables = new HashMap<>();

    /**
     * Static drawables, keyed by the same asset-path string even though they come from drawable
     * resources, so each emoji is resolved and scaled once.
     */
    private static HashMap<String, Drawable> drawableIds = new HashMap<>();

    private static List<EmojiBean> emojiBeans = new ArrayList<>();



    /**
     * Joins lines with no separator, so the file's newlines are dropped. Any failure to open or
     * read returns null instead of throwing.
     */
    public static String getStringFromAssets(Context context, String fileName){
        String str = null;
        try (InputStreamReader inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(fileName))) {
            try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null){
                    stringBuilder.append(line);
                }
                str = stringBuilder.toString();
            }
        } catch (Exception e) {
            str = null;
        }
        return str;
    }

    public static List<EmojiBean> getEmojiList(Context context) {
        // An empty list counts as not loaded, so the asset is parsed again after clearDatas, and
        // again on every call if it parses to no entries.
        if (emojiBeans == null || emojiBeans.size() == 0){
            emojiBeans = JsonUtil.jsonToList(getStringFromAssets(context, "emoji.json"),EmojiBean.class);
        }
        return emojiBeans;
    }

    /**
     * Linear scan comparing the whole bracketed code with each entry's text. A null or empty text
     * skips every entry and returns null.
     */
    public static EmojiBean getEmoji(Context context, String text){
        for (EmojiBean emojiBean : getEmojiList(context)) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            if (!text.equals(emojiBean.text)){
                continue;
            }
            return emojiBean;
        }
        return null;
    }

    /**
     * Resources.getIdentifier returns 0 when the app's package has no drawable of that name.
     */
    public static int getDrawableID(Context context,String str) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        int resID = context.getResources().getIdentifier(str, "drawable", appInfo.packageName);
        return resID;
    }

    public static void clearDatas(){
        lottieDrawables.clear();
        drawableIds.clear();
        emojiBeans.clear();
    }

    /**
     * Sets spans on stringBuilder in place and reports it through emojiCallBack. When a view is
     * given, animated drawables are also added to it as new LottieAnimationView children.
     */
    public static void getEmojiText(Context context, SpannableStringBuilder stringBuilder, LinearLayout view, EmojiCallBack emojiCallBack){
        final String contentStr = stringBuilder.toString();
        boolean animationRun = false;
        boolean isDrawableSpan = false;
        boolean isCachedSpan = false;
        if (!TextUtils.isEmpty(contentStr)) {
            final int contentLength = contentStr.length();
            //匹配表情的初始角标
            int startPos = 0;
            //匹配表情的结束角标
            int endPos = 0;
            int emojiNum = 0;
            // Each round searches for "[" and "]" from the previous end. For "]x[a]", the first
            // round gives start 2, end 1 and is skipped; the next gives start 2, end 5 and tests
            // "[a]". An unclosed "[" widens the candidate, so "[x[a]" tests the whole string, not
            // "[a]".
            while (endPos <= contentLength) {
                startPos = contentStr.indexOf("[", endPos);
                endPos = contentStr.indexOf("]", endPos);
                //判断是否含有表情
                if (startPos == -1 || endPos == -1) {
                    break;
                }
                // Makes endPos exclusive for substring and moves the next search past this "]",
                // which keeps the loop advancing.
                endPos ++;
                if (!(startPos < endPos) || contentLength < endPos) {
                    continue;
                }
                if (getEmoji(BaseApplication.getContext(),contentStr.substring(startPos, endPos)) != null) {
                    // Repeated codes count separately, so "[a][a]" gives 2.
                    emojiNum ++;
                }
            }
            startPos = 0;
            endPos = 0;
            while (endPos <= contentLength) {
                startPos = contentStr.indexOf("[", endPos);
                endPos = contentStr.indexOf("]", endPos);
                //判断是否含有表情
                if (startPos == -1 || endPos == -1) {
                    break;
                }
                endPos ++;
                if (!(startPos < endPos)|| contentLength < endPos) {
                    continue;
                }
                final String emojiContent = contentStr.substring(startPos, endPos);
                EmojiBean emojiBean = getEmoji(BaseApplication.getContext(),emojiContent);
                if (emojiBean == null) {
                    continue;
                }
                String emojiUrl = "emoji/"+emojiBean.name+"/data.json";
                int year = XesDeviceYearClass.getYear(context);
                //系统版本足够且机型较新或表情较少时使用动画表情
                if (Build.VERSION.SDK_INT >= 26 && (year >= 2019 || emojiNum <= 3)) {
                    // A cached drawable sets its span at once; isCachedSpan then forces the
                    // synchronous callback at the end even though animationRun is set.
                    if (lottieDrawables.containsKey(emojiUrl) && lottieDrawables.get(emojiUrl)!=null) {
                        LottieDrawable lottieDrawable = lottieDrawables.get(emojiUrl);
                        if (view != null) {
                            LottieAnimationView lottieAnimationView = new LottieAnimationView(BaseApplication.getContext());
                            lottieAnimationView.setImageDrawable(lottieDrawable);
                            view.addView(lottieAnimationView);
                        }
                        animationRun = true;
                        isCachedSpan = true;
                        stringBuilder.setSpan(new AnimatedImageSpan(lottieDrawable), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else {
                        // Copies of the bounds are needed because the loop keeps changing startPos
                        // and endPos before the asynchronous load finishes.
                        final int finalStartPos = startPos;
                        final int finalEndPos = endPos;
                        LottieComposition.Factory.fromAssetFileName(BaseApplication.getContext(), emojiUrl, new OnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                                LottieDrawable lottieDrawable = new LottieDrawable();
                                lottieDrawable.setScale(0.5f);
                                lottieDrawable.setComposition(composition);
                                lottieDrawable.loop(true);
                                lottieDrawable.playAnimation();
                                // If two loads for one path complete, only the first is cached and
                                // added to the view; the later one still spans its text with its
                                // own drawable.
                                if (!lottieDrawables.containsKey(emojiUrl)){
                                    lottieDrawables.put(emojiUrl,lottieDrawable);
                                    if (view != null) {
                                        LottieAnimationView lottieAnimationView = new LottieAnimationView(BaseApplication.getContext());
                                        lottieAnimationView.setImageDrawable(lottieDrawable);
                                        view.addView(lottieAnimationView);
                                    }
                                }
                                AnimatedImageSpan animatedImageSpan = new AnimatedImageSpan(lottieDrawable);
                                stringBuilder.setSpan(animatedImageSpan, finalStartPos, finalEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Every finished load reports the whole builder again, so a text
                                // with two uncached codes triggers two callbacks here.
                                if (emojiCallBack != null) {
                                    emojiCallBack.callBack(stringBuilder);
                                }
                            }
                        });
                        animationRun = true;
                    }
                } else {
                    isDrawableSpan = true;
                    Drawable drawable;

                    // On first use, the resource drawable is scaled and its bounds are fixed to
                    // the scaled intrinsic size. Later texts share that same Drawable instance.
                    if (drawableIds.containsKey(emojiUrl)&& drawableIds.get(emojiUrl)!=null){
                        drawable = drawableIds.get(emojiUrl);
                    }else {
                        drawable = ContextCompat.getDrawable(context, getDrawableID(context,emojiBean.pic));
                        drawable = BitmapUtils.zoomDrawable(drawable,1.6f);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        drawableIds.put(emojiUrl,drawable);
                    }
                    stringBuilder.setSpan(new EmojiImageSpan(drawable), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Fires now unless the only spans started were uncached animations, which report from
        // their load listener instead. Text without any emoji is passed back unchanged here.
        if ((!animationRun || isDrawableSpan || isCachedSpan) && emojiCallBack != null) {
            emojiCallBack.callBack(stringBuilder);
        }
    }

    /**
     * Both counts live under fixed keys in ShareDataManager and read back as 0 when never saved.
     */
    public static void saveMaxEmojiNum(int maxEmojiNum) {
        ShareDataManager.getInstance().put("MAX_EMOJI_NUM", maxEmojiNum, 2);
    }

    public static int getMaxEmojiNum() {
        return ShareDataManager.getInstance().getInt("MAX_EMOJI_NUM", 0, 2);
    }

    public static void saveCurrentEmojiNum(int currentEmojiNum) {
        ShareDataManager.getInstance().put("CURRENT_EMOJI_NUM", currentEmojiNum, 2);
    }

    public static int getCurrentEmojiNum() {
        return ShareDataManager.getInstance().getInt("CURRENT_EMOJI_NUM", 0, 2);
    }

    public static void addCurrentEmojiNum() {
        saveCurrentEmojiNum(getCurrentEmojiNum() + 1);
    }

    public interface EmojiCallBack{
        void callBack(SpannableStringBuilder testContent);
    }

    public interface MaxEmojiListener{
        void verify();
        void cancel();
    }

    /**
     * Shows the dialog when the stored maximum is at most the current count, which includes the
     * never-saved case where both read 0. Returns whether the dialog was shown.
     */
    public static boolean showMaxEmojiDialog(Context context, int id, MaxEmojiListener listener) {
        if (getMaxEmojiNum() <= getCurrentEmojiNum()) {
            ConfirmAlertDialog mAlertDialog = new ConfirmAlertDialog(context, null, false, 2);
            mAlertDialog.initInfo("表情包数量已达到上限", "继续添加将会替换原有表情包");
            mAlertDialog.setVerifyShowText("继续添加");
            mAlertDialog.setCancelShowText("算了吧");
            mAlertDialog.setVerifyBtnListener(new View.OnClickListener(){
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.verify();
                    }
                    // Both buttons log the same click event, told apart by meme_popup_c.
                    Map<String, String> inParam = new HashMap<>();
                    inParam.put("meme_id", id + "");
                    inParam.put("meme_popup_c", 1 + "");//1继续添加，2 算了吧
                    XrsBury.clickBury4id("click_12_08_018",inParam);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mAlertDialog.setCancelBtnListener(new View.OnClickListener(){
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.cancel();
                    }
                    Map<String, String> inParam = new HashMap<>();
                    inParam.put("meme_id", id + "");
                    inParam.put("meme_popup_c", 2 + "");//1继续添加，2 算了吧
                    XrsBury.clickBury4id("click_12_08_018",inParam);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            XrsBury.showBury4id("show_12_08_018","");
            mAlertDialog.showDialog();
            return true;
        }
        return false;
    }
}
