/*
 * Static helpers for the comment screens: they pick badge and level drawables, format times,
 * durations and like counts, and build styled text with image, colour and click spans for
 * nicknames, seller links and vote labels. They also open links, either through the app's scheme
 * router or through a browser activity loaded by reflection, and they show confirmation dialogs
 * that report show and click events. The only shared mutable state is the static click timestamp
 * used by doubleClick. sellGoods is asynchronous twice over: the seller icon arrives later through
 * the image loader, and the finished text is handed back through the emoji callback.
 */
package com.evrirex.contentcommon.comment.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.common.widget.textView.CenterImageSpan;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.Utils.BrowserTextUtil;
import com.evrirex.contentcommon.Utils.EmojiUtils;
import com.evrirex.contentcommon.comment.entity.CommentListBean;
import com.evrirex.contentcommon.comment.entity.SellInfo;
import com.evrirex.contentcommon.comment.entity.UserListBean;
import com.evrirex.contentcommon.comment.view.GoodLinkedMovementMethod;
import com.evrirex.contentcommon.dialog.DeclaimerShareDialog;
import com.evrirex.contentcommon.view.CustomImageSpan;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommentUtil {
    /**
     * Time in milliseconds of the last click that doubleClick accepted; it is shared by every
     * caller in the process.
     */
    private static long time;

    /**
     * Returns true when this click falls within 500 ms of the last accepted click; only accepted
     * clicks move the timestamp. With clicks at 1000, 1300 and 1600 ms, the results are false,
     * true and false, because 1600 is measured against 1000 and not against 1300.
     */
    public static boolean doubleClick() {
        long clickTime = System.currentTimeMillis();
        if (clickTime - time > 500) {
            time = clickTime;
            return false;
        }
        return true;
    }

    /**
     * Maps a level of 0 to 15 onto its drawable; negative levels and levels above 15 fall back to
     * the level 15 icon set as the initial value.
     */
    public static int isLevel(int level) {
        int descId = R.drawable.icon_comment_lv15;
        switch (level) {
            case 0:
                descId = R.drawable.icon_comment_lv0;
                break;
            case 1:
                descId = R.drawable.icon_comment_lv1;
                break;
            case 2:
                descId = R.drawable.icon_comment_lv2;
                break;
            case 3:
                descId = R.drawable.icon_comment_lv3;
                break;
            case 4:
                descId = R.drawable.icon_comment_lv4;
                break;
            case 5:
                descId = R.drawable.icon_comment_lv5;
                break;
            case 6:
                descId = R.drawable.icon_comment_lv6;
                break;
            case 7:
                descId = R.drawable.icon_comment_lv7;
                break;
            case 8:
                descId = R.drawable.icon_comment_lv8;
                break;
            case 9:
                descId = R.drawable.icon_comment_lv9;
                break;
            case 10:
                descId = R.drawable.icon_comment_lv10;
                break;
            case 11:
                descId = R.drawable.icon_comment_lv11;
                break;
            case 12:
                descId = R.drawable.icon_comment_lv12;
                break;
            case 13:
                descId = R.drawable.icon_comment_lv13;
                break;
            case 14:
                descId = R.drawable.icon_comment_lv14;
                break;
            case 15:
                descId = R.drawable.icon_comment_lv15;
                break;
        }
        return descId;
    }

    /**
     * Returns a badge drawable for reply user types 2 and 3 (which share one icon), 4 and 5, and 0
     * for type 1 or anything unknown; callers test for 0 to decide whether to draw a badge.
     */
    public static int isUserType(int replyUserType) {
        switch (replyUserType) {
            case 2:
            case 3:
                return R.drawable.icon_comment_detail_teacher;
            case 4:
                return R.drawable.icon_comment_detail_official;
            case 5:
                return R.drawable.icon_comment_detail_author;
            case 1:
            default:
                break;
        }
        return 0;
    }


    /**
     * A pinned flag takes priority over the boutique flag; only the value 1 counts, and 0 means no
     * badge.
     */
    public static int isCommentType(int top, int boutique) {
        return top == 1 ? R.drawable.icon_comment_top : boutique == 1 ? R.drawable.icon_comment_boutique : 0;
    }

    /**
     * Takes a timestamp in seconds and buckets the age into just now, minutes, hours, yesterday or
     * a date. For example, 90 s ago gives 1 minute, 3 h ago gives 3 hours, and 30 h ago gives
     * yesterday by elapsed time, not by calendar day. A future timestamp gives a negative diff
     * that integer division leaves below 1, so it shows as just now.
     */
    public static String setCommentTimeFormat(long secondDate) {
        long cmtDate = secondDate * 1000;
        long nowDate = System.currentTimeMillis();
        Calendar nowCal = Calendar.getInstance();
        Calendar cmtCal = Calendar.getInstance();
        cmtCal.setTimeInMillis(cmtDate);
        long nowSeconds = nowDate / 1000;
        long cmtSeconds = cmtDate / 1000;
        long diff_second = nowSeconds - cmtSeconds;
        long diff_minute = diff_second / 60;
        long diff_hour = diff_second / 3600;
        if (diff_minute < 1) {
            return "刚刚";
        } else if ((diff_minute >= 1) && (diff_minute < 60)) {
            return diff_minute + "分钟前";
        } else if ((diff_hour >= 1) && (diff_hour < 24)) {
            return diff_hour + "小时前";
        } else if (diff_hour >= 24 && diff_hour < 48) {
            return "昨天";
        } else {
            // Past 48 hours the year is shown only when the calendar year differs from the current
            // one.
            if (nowCal.get(Calendar.YEAR) - cmtCal.get(Calendar.YEAR) == 0) {
                return getTime(cmtDate, "M月d日");
            } else {
                return getTime(cmtDate, "yyyy年M月d日");
            }
        }
    }

    /**
     * Counts up to and including 10000 are shown as plain digits; larger counts are divided by
     * 10000 and truncated to one decimal. For example, 12345 gives 1.2 with the unit suffix.
     * Counts above 99999999 are clamped to that value first and given a trailing plus, so
     * 100000000 gives 9999.9 with the suffix and a plus.
     */
    public static String setPraiseFormat(int praiseCount) {
        String praise = praiseCount + "";
        if (praiseCount > 10000) {
            boolean hasPlus = false;
            if (praiseCount > 99999999) {
                hasPlus = true;
                praiseCount = 99999999;
            }
            double praiseW = (double) praiseCount / 10000;
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            // DOWN truncates rather than rounds, so 19999 shows as 1.9 and never rounds up to 2.
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            praise = decimalFormat.format(praiseW) + "万";
            if (hasPlus) {
                praise += "+";
            }
        }
        return praise;
    }

    /**
     * Opens a URL: app-scheme URLs go to the module router, and anything else opens the browser
     * activity found by class name. Every exception is printed and swallowed, so a missing
     * activity or a bad URL does nothing visible.
     */
    public static void setActionReport(Context context, String sellUrl2) {
        try {
            boolean isAppScheme = AppSchemeInfo.isAppScheme(sellUrl2);
            if (isAppScheme) {
                JumpBll.getInstance(context).startMoudle(Uri.parse(sellUrl2));
            } else {
                Intent intent = new Intent();
                Class explicitClass = Class.forName("com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity");
                intent.setClass(context, explicitClass);
                // NEW_TASK is needed because the context passed in may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(Uri.decode(sellUrl2)));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the like icon and count for a comment row; the animation is cleared and its
     * listeners removed first, so a recycled view keeps no earlier animation or callbacks.
     * typePraise 1 is the liked state: finalPraised plays the Lottie asset once, starting at 30%
     * progress, otherwise a static liked icon is shown. Any other value shows the grey unliked
     * icon.
     */
    public static void setPraise(boolean finalPraised, LottieAnimationView agree, TextView agreeTxt, int typePraise, int praiseCount) {
        agree.clearAnimation();
        agree.removeAllAnimatorListeners();
        if (1 == typePraise) {
            if (finalPraised) {
                agree.setImageAssetsFolder("comment/praise/images");
                agree.setAnimation("comment/praise/data.json");
                agree.setMinProgress(0.3f);
                agree.setRepeatCount(0);
                agree.playAnimation();
            } else {
                agree.setImageResource(R.drawable.icon_comment_praise);
            }
            agreeTxt.setTextColor(0xFFE02727);
        } else {
            agree.setImageResource(R.drawable.icon_comment_praise_no);
            agreeTxt.setTextColor(0xFF999999);
        }
        if (praiseCount > 0) {
            agreeTxt.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the count's space, so the icon does not shift when
            // the count goes to zero.
            agreeTxt.setVisibility(View.INVISIBLE);
        }
        agreeTxt.setText(CommentUtil.setPraiseFormat(praiseCount));
    }

    /**
     * Builds a new formatter on each call with the default locale and time zone; the input is in
     * milliseconds, unlike setCommentTimeFormat.
     */
    public static String getTime(long millSec, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String dateString = sdf.format(new Date(millSec));
        return dateString;
    }


    /**
     * Appends an optional seller icon, a clickable truncated seller name and the comment text to
     * stringBuilder, then runs emoji replacement and passes the same builder to callBack. The icon
     * loads asynchronously, so it may appear after callBack has already run, in which case
     * onSuccess sets the text on textView again. Only a weak reference to the activity is kept, so
     * a pending click does not hold the activity alive.
     */
    public static void sellGoods(final String itemId, final boolean isDetail, final SpannableStringBuilder stringBuilder, Activity context, final TextView textView, final CommentListBean item, final EmojiUtils.EmojiCallBack callBack) {
        final WeakReference<Context> weakReference = new WeakReference<>(context);
        final SellInfo sellInfo = item.sellInfo;
        final String msg = item.content;
        final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#CC9961"));
        // Captured before anything is appended, so it is the index of the icon placeholder
        // character that the image span later covers.
        final int imageLength = stringBuilder.length();
        if (sellInfo != null) {
            if (!TextUtils.isEmpty(sellInfo.sellIcon)) {
                // placeholder character replaced by the icon once it has loaded
                stringBuilder.append("*");
                stringBuilder.append(" ");
                ImageLoader.with(ContextManager.getContext())
                    .load(sellInfo.sellIcon)
                    .asBitmap(new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable resource) {
                            int intrinsicWidth = resource.getIntrinsicWidth();
                            int intrinsicHeight = resource.getIntrinsicHeight();
                            // Negative intrinsic sizes, which a drawable reports when it has no
                            // fixed size, are clamped to 0 so setBounds gets a valid rectangle.
                            resource.setBounds(0, 0, Math.max(intrinsicWidth, 0), Math.max(intrinsicHeight, 0));
                            stringBuilder.setSpan(new CenterImageSpan(resource), imageLength, imageLength + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(stringBuilder);
                        }

                        @Override
                        public void onFail() {
                        }
                    });

            }

            if (!TextUtils.isEmpty(sellInfo.sellName)) {
                // The truncated name is written back into item.sellInfo, so the shortened form
                // persists on the bean; a 40-character name becomes its first 30 characters plus
                // three dots.
                if (sellInfo.sellName.length() > 30) {
                    sellInfo.sellName = sellInfo.sellName.substring(0, 30) + "...";
                }

                stringBuilder.append(sellInfo.sellName);
                stringBuilder.setSpan(foregroundColorSpan, stringBuilder.length() - sellInfo.sellName.length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        XrsBury.clickBury(ContextManager.getContext().getString(R.string.click_12_08_006), itemId,
                            2,
                            isDetail ? 3 : 1,
                            item.commentId,
                            sellInfo.sellType, sellInfo.sellUrl);
                        // When the activity has been collected, only the auto-track call runs, so
                        // the click is still recorded but no navigation happens.
                        if (weakReference.get() == null) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                            return;
                        }
                        // Type 1 follows only app-scheme URLs, and a plain web URL of that type is
                        // ignored; every other type goes through setActionReport, which can also
                        // open a browser.
                        if (sellInfo.sellType == 1) {
                            if (!TextUtils.isEmpty(sellInfo.sellUrl)) {
                                boolean isAppScheme = AppSchemeInfo.isAppScheme(sellInfo.sellUrl);
                                if (isAppScheme) {
                                    JumpBll.getInstance(weakReference.get()).startMoudle(Uri.parse(Uri.decode(sellInfo.sellUrl)));
                                }
                            }
                        } else {
                            setActionReport(weakReference.get(), sellInfo.sellUrl);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }

                }, stringBuilder.length() - sellInfo.sellName.length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A ClickableSpan only receives taps when the TextView has a link-aware movement
                // method set.
                textView.setMovementMethod(GoodLinkedMovementMethod.getInstance());
                stringBuilder.append(" ");
            }
        }

        stringBuilder.append(msg);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), stringBuilder.length() - msg.length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The callback ignores the builder the emoji helper passes in and forwards the original
        // stringBuilder, which the helper was given to change.
        EmojiUtils.getEmojiText(ContextManager.getContext(), stringBuilder, null, new EmojiUtils.EmojiCallBack() {
            @Override
            public void callBack(SpannableStringBuilder spannableStringBuilder) {
                callBack.callBack(stringBuilder);
            }
        });

    }

    /**
     * For the user's own comment it returns just the nickname, or an empty builder when there is
     * no user info. For a reply it builds a reply prefix, the replied-to name, an optional type
     * badge and a colon, and greys everything from the name onward. The reply prefix itself keeps
     * the default colour because the grey span starts at length.
     */
    public static SpannableStringBuilder isNickName(Context context, boolean isMine, CommentListBean item) {
        SpannableStringBuilder stringBuilder;
        UserListBean userInfo = item.userList;
        UserListBean replyInfo = item.replyUserList;
        stringBuilder = new SpannableStringBuilder();
        if (isMine) {
            if (userInfo != null) {
                stringBuilder.append(userInfo.nickName);
            }
        } else {
            if (!TextUtils.isEmpty(replyInfo.nickName)) {
                stringBuilder.append("回复 ");
                int length = stringBuilder.length();
                stringBuilder.append(replyInfo.nickName);
                if (isUserType(item.replyUserType) != 0) {
                    int length2 = stringBuilder.length();
                    stringBuilder.append(" ** ");
                    Drawable drawable = context.getResources().getDrawable(isUserType(item.replyUserType));
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    drawable.setBounds(0, 0,
                        intrinsicWidth > 0 ? intrinsicWidth : 0,
                        intrinsicHeight > 0 ? intrinsicHeight : 0);
                    CenterImageSpan span = new CenterImageSpan(drawable);
                    // The badge covers only the two asterisks inside the surrounding spaces. With
                    // a 3-character prefix and a 3-character name, length2 is 6 and the span
                    // covers indexes 7 to 8.
                    stringBuilder.setSpan(span, length2 + 1, length2 + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                stringBuilder.append(": ");
                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), length, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return stringBuilder;
    }

    /**
     * True only when stuId equals the logged-in user's id; stuId must be non-null because equals
     * is called on it.
     */
    public static boolean isOwn(String stuId) {
        String myId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        if (stuId.equals(myId)) {
            return true;
        }
        return false;
    }

    /**
     * Besides returning false, a logged-out state opens the login screen as a side effect, so
     * callers should simply stop on false.
     */
    public static boolean isLogin() {
        if (!AppBll.getInstance().isAlreadyLogin()) {
            LoginEnter.openLogin(ContextManager.getContext(), false, null);
            return false;
        } else {
            return true;
        }
    }

    /**
     * viewPoint 1 gives the red side label and red colours; any other value gives the blue side.
     * The two placeholder characters are covered by one image span, so the label is drawn as a
     * single image.
     */
    public static SpannableString getLabelString(CommentListBean item) {
        SpannableString spannableString = null;
        int viewPoint = item.pkInfo.viewPoint;
        Drawable vodeDrawable = BrowserTextUtil.createVoteDrawable(viewPoint == 1 ? "红方" : "蓝方",
            Color.parseColor(viewPoint == 1 ? "#E02727" : "#3E8DFF"), Color.parseColor(viewPoint == 1 ? "#FBE9E9" : "#EBF3FF"));
        CustomImageSpan labelImageSpan = new CustomImageSpan(vodeDrawable, 2);
        spannableString = new SpannableString("xl");
        spannableString.setSpan(labelImageSpan, 0, "xl".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Takes seconds and drops whole hours, because the minutes are taken modulo 60: 125 gives
     * 2m5s, 45 gives 45s, and 3725 also gives 2m5s. The seconds are always printed, even when
     * zero.
     */
    public static String setDeclaimerTimeFormat(long time2) {
        int duration = (int) time2;
        int duration_min = duration / 60 % 60;
        int duration_sec = duration % 60;
        return ((duration_min != 0) ? duration_min + "m" : "") + duration_sec + "s";
    }

    /**
     * Callbacks for the two dialog outcomes; either helper may be given null to ignore them.
     */
    public interface Listener {
        void verify();

        void cancel();
    }

    /**
     * Each button notifies the listener first and then reports the same click event, with
     * readpopup_type 0 for verify and 1 for cancel. The show event is sent before the dialog is
     * displayed, and the method always returns true.
     */
    public static boolean showShareDialog(Context context, String contentText, String buttonText, final Listener listener) {
        DeclaimerShareDialog confirmAlertDialog = new DeclaimerShareDialog(context, null, false, 4);
        confirmAlertDialog.initInfo(contentText, buttonText);
        confirmAlertDialog.setVerifyShowText("立即查看");
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.verify();
                }
                Map<String, String> eventParam = new HashMap<>();
                eventParam.put("readpopup_type", "0");
                XrsBury.clickBury4id("click_12_08_025", eventParam);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
                Map<String, String> eventParam = new HashMap<>();
                eventParam.put("readpopup_type", "1");
                XrsBury.clickBury4id("click_12_08_025", eventParam);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        XrsBury.showBury4id("show_12_08_025", "");
        confirmAlertDialog.showDialog(false, false);
        return true;
    }

    /**
     * Shows the dialog first and then replaces its message with HTML-rendered contentText whose
     * images are all the supplied drawable. Dismissing the dialog in any way calls
     * listener.cancel. The show event carries the creator activity, item, topic and content type
     * ids, and the method always returns true.
     */
    public static boolean showBadgeDialog(Context mContext, final Drawable drawable, String contentText, String creatorActivityId, String itemId, String topicId, String conType, final Listener listener) {
        ConfirmAlertDialog confirmAlertDialog3 = new ConfirmAlertDialog(
            mContext, (Application) mContext.getApplicationContext(), false, 4);
        confirmAlertDialog3.initInfo("提交成功");
        confirmAlertDialog3.setVerifyShowText("好的");
        confirmAlertDialog3.showDialog(false, false);
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                drawable.setBounds(0, 0, CtScreenUtils.dpToPxInt(mContext, 15), CtScreenUtils.dpToPxInt(mContext, 15));
                return drawable;
            }
        };
        Spanned spanned = Html.fromHtml(contentText, imgGetter, null);
        // Spans can only be swapped when fromHtml returns a mutable builder; otherwise the default
        // bottom-aligned image spans stay.
        if (spanned instanceof SpannableStringBuilder) {
            // replace the default image spans with vertically centered ones
            ImageSpan[] imageSpans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
            if (imageSpans != null && imageSpans.length > 0) {
                for (ImageSpan imageSpan : imageSpans) {
                    int start = spanned.getSpanStart(imageSpan);
                    int end = spanned.getSpanEnd(imageSpan);
                    Drawable draw = imageSpan.getDrawable();
                    CenterImageSpan newSpan = new CenterImageSpan(draw);
                    ((SpannableStringBuilder) spanned).setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    ((SpannableStringBuilder) spanned).removeSpan(imageSpan);
                }
            }
        }
        // The message widget is set after showDialog, so the text assumes the dialog's views
        // already exist once it is shown.
        confirmAlertDialog3.getMessageWidget().setText(spanned);
        confirmAlertDialog3.setContentTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        confirmAlertDialog3.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        Map<String, String> eventParam = new HashMap<>();
        eventParam.put("creator_activity_id", creatorActivityId);
        eventParam.put("item_id", itemId);
        eventParam.put("topic_id", topicId);
        eventParam.put("con_type", conType);
        XrsBury.showBury4id("show_12_05_029", eventParam);
        return true;
    }


}
