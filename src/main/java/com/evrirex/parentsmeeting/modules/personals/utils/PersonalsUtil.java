/*
 * Static helpers for the personals screens. They strip a phone prefix, take the tail of a name,
 * turn a millisecond timestamp into a relative day label with optional clock time, build
 * spannables whose link matches are tinted and open a route on tap, detect bracketed emoji tags,
 * clamp an image size into a dp box, and compute a fill scale against the screen. Time formatting
 * runs getWxTimeString → getHourTime/getTime → dateFormat, and getEmojiText hands
 * processRichContent's output to EmojiUtils. No state is kept between calls.
 */
package com.evrirex.parentsmeeting.modules.personals.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.contentcommon.Utils.EmojiUtils;
import com.evrirex.lib.frameutils.check.XesCheckUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.LottieScaleEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalsUtil {

    /**
     * 去除 ")" 及其之前的区号部分
     */
    public static String removePhoneCode(String mobile){
        // Returns everything after the first ")". It returns an empty string when the input is
        // empty, has no ")", or starts with it, because index 0 fails i > 0. Example: "(12)345"
        // gives "345", and "345" gives "".
        String phone = "";
        if (!TextUtils.isEmpty(mobile)) {
            int i = mobile.indexOf(")");
            if (i > 0) {
                phone = mobile.substring(i + 1);
            }
        }
        return phone;
    }

    /**
     * Returns the last two chars of the trimmed name, or the whole name when it has two or fewer.
     * Null, empty or all-whitespace input gives "". Example: " abcd " trims to "abcd" and yields
     * "cd". Length counts UTF-16 units, so a character outside the BMP counts as two.
     */
    public static String getHeadName(String studentName){
        String aliasName = "";
        if (!TextUtils.isEmpty(studentName) && !TextUtils.isEmpty(studentName.trim())) {
            studentName = studentName.trim();
            if (studentName.length() > 2) {
                aliasName = studentName.substring(studentName.length() - 2);
            } else {
                aliasName = studentName;
            }
        }
        return aliasName;
    }

    public static String getWxTimeString(boolean isPath,long rawDate) {
        // Stays empty if anything in the try block throws, since the catch swallows the exception.
        String str = "";
        String days[] = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        try {
            Calendar now = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(rawDate);

            // Day differences come from DAY_OF_YEAR, so they only hold inside one calendar year. A
            // date from the previous year always takes the full-date branch, even if it was the
            // day before.
            if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
                // A future timestamp gives a negative difference, which passes this check and then
                // lands in the switch's default, the full date.
                if (now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR) < 7) {
                    switch (now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR)) {
                        case 0:
                            str = getHourTime(rawDate);
                            break;
                        case 1:
                            // With isPath the label carries the time after a space, for example
                            // the label followed by " 9:05"; without it only the label is
                            // returned.
                            str = "昨天" + (isPath ? " " + getHourTime(rawDate) : "");
                            break;
                        case 6:
                        case 5:
                        case 4:
                        case 3:
                        case 2:
                            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index - 1 picks
                            // from days, which starts at Sunday. When isPath is false the result
                            // keeps a trailing space after the weekday.
                            int index = cal.get(Calendar.DAY_OF_WEEK);
                            str = days[index - 1] + " " + (isPath ? getHourTime(rawDate) : "");
                            break;
                        default:

                            str = isPath ? (PersonalsUtil.getTime(rawDate, "yyyy-MM-dd") + " " + PersonalsUtil.getHourTime(rawDate)) : PersonalsUtil.getTime(rawDate, "yyyy-MM-dd");
                            break;

                    }
                } else
                    str = isPath ? (PersonalsUtil.getTime(rawDate, "yyyy-MM-dd") + " " + PersonalsUtil.getHourTime(rawDate)) : PersonalsUtil.getTime(rawDate, "yyyy-MM-dd");
            } else
                str = isPath ? (PersonalsUtil.getTime(rawDate, "yyyy-MM-dd") + " " + PersonalsUtil.getHourTime(rawDate)) : PersonalsUtil.getTime(rawDate, "yyyy-MM-dd");
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Formats the clock part following the device's 12/24-hour setting. In 12-hour mode it
     * prefixes the morning or afternoon marker chosen by Calendar.AM_PM and drops the hour's
     * leading zero by parsing it as an int, so 09:05 in the morning becomes the morning marker
     * plus "9:05".
     */
    private static String getHourTime(long rawDate) {
        if (is24Hour()) {
            return getTime(rawDate, "HH:mm");
        } else {
            Calendar calendar = Calendar.getInstance();
            Date date = new Date(rawDate);
            calendar.setTime(date);
            String amPM;
            if (calendar.get(Calendar.AM_PM) == 0) {
                amPM = "上午";
            } else {
                amPM = "下午";
            }
            String hourTime = getTime(rawDate, "hh:mm");
            String[] split = hourTime.split(":");
            if (split != null && split.length == 2) {
                hourTime = split[0];
                int hour = Integer.parseInt(hourTime);
                hourTime = hour + ":" + split[1];
            }
            return amPM + hourTime;
        }
    }

    /**
     * Reads the system 24-hour preference through the context held by ContextManager, so that
     * context must be set before any time formatting.
     */
    public static boolean is24Hour() {
        return DateFormat.is24HourFormat(ContextManager.getContext());
    }

    public static String getTime(long raw,String format) {
        return dateFormat(new Date(raw), format);
    }

    /**
     * A new SimpleDateFormat is built per call with the default locale and time zone, so no
     * instance is shared between threads.
     */
    private static String dateFormat(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static final String REGEX_URL = "([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW]{3}" +
            ".|[wW][aA][pP].|[fF][tT][pP].|[fF][iI][lL][eE].)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";

    /**
     * 是否是一个网址
     */
    public static boolean isPureUrl(String str) {
        // matches() needs the whole string to be one link, so any text around it makes this false.
        if (!TextUtils.isEmpty(str)) {
            Pattern pattern = Pattern.compile(REGEX_URL);
            if (pattern != null) {
                Matcher matcher = pattern.matcher(str);
                if (matcher != null && matcher.matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static SpannableStringBuilder processRichContent(String string,int textColor,boolean showBottom,TextView textview) {
        // textview is used only for its Context, which typeClick later casts to Activity, so the
        // view must belong to an Activity.
        Pattern pattern = Pattern.compile(REGEX_URL);
        if (TextUtils.isEmpty(string)) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        Matcher matcher = pattern.matcher(string);
        int start;
        int end;
        List<String> urls = new LinkedList<String>();
        // Each match gets two spans over the same range: a click span that opens it and a colour
        // span with textColor. The colour comes only from the second span, because typeClick's
        // updateDrawState does not apply the default link colour.
        while (matcher.find()) {
            urls.add(matcher.group());
            start = matcher.start();
            end = matcher.end();
            // 设置部分文字点击事件
            ClickableSpan clickableSpan = typeClick(textview.getContext(), matcher.group(), showBottom);
            builder.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // 设置部分文字颜色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);
            builder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private static ClickableSpan typeClick(final Context context,String value,boolean isShowBottom){
        return new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                if(!TextUtils.isEmpty(value)){
                    String httpUrl = "";
                    if(!XesCheckUtils.isURL(value)){
                        httpUrl = "http://"+value;
                    }else{
                        httpUrl = value;
                    }
                    StartPath.start((Activity) context,httpUrl);
                }
                // Reports the click to the Sensors analytics helper whether or not a link was
                // opened.
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(isShowBottom);
            }

        };
    }

    public static void getEmojiText(Context context, TextView tv, String text, LinearLayout ll_container, int color, EmojiUtils.EmojiCallBack back) {
        // Links are always underlined here because showBottom is passed as true.
        EmojiUtils.getEmojiText(context,processRichContent(text,color,true,tv),ll_container,back);
    }

    /**
     * 判断是否包含表情
     */
    public static boolean isHasEmoji(String text) {
        // Scans left to right for the next "[" and the next "]" from i; whenever both exist, i
        // jumps past that "]". The text between them counts only when "[" comes first and
        // EmojiUtils resolves it to an emoji. Example: "a[x]b[y]" checks "[x]" and then "[y]". The
        // loop ends when either bracket is missing.
        int count = 0;
        if (!TextUtils.isEmpty(text)) {
            int length = text.length();
            String temp;
            int indexLeft = 0;
            int indexRight = 0;
            for(int i=0;i<=length;){
                indexLeft = text.indexOf("[", i);
                indexRight = text.indexOf("]", i);
                if (indexLeft != -1 && indexRight != -1) {
                    i = indexRight + 1;
                    if (indexLeft < indexRight && length >= i) {
                        temp = text.substring(indexLeft, i);
                        if (EmojiUtils.getEmoji(BaseApplication.getContext(), temp) != null) {
                            count++;
                        }
                    }
                }else{
                    break;
                }
            }
        }
        return count > 0;
    }

    /**
     * 计算更新大小宽高
     */
    public static int[] calculationSize(int width,int height){
        // Fits an image size into a box of 50dp to 150dp per side and returns {width, height} in
        // px.
        int maxWidthOrHeight = XesDensityUtils.dp2px(150);
        int minWidthOrHeight = XesDensityUtils.dp2px(50);
        // Sides that differ by less than 20 px are treated as a square, using the smaller side.
        if (Math.abs(width-height)<20){
            height = width = Math.min(width,height);
        }
        // For a wide image the height is scaled as if the width were the maximum, and then each
        // side is clamped to [min, max] on its own. Example with min 100 px and max 300 px:
        // 600x200 gives height 200*300/600 = 100 and width 300, so {300, 100}. 200x100 gives
        // height 150 and width 200, which no longer keeps the 2:1 ratio.
        if (width>height){//压缩
            int temp = height*maxWidthOrHeight/width;
            if (temp>=maxWidthOrHeight){
                temp = maxWidthOrHeight;
            }else if (temp<minWidthOrHeight){
                temp = minWidthOrHeight;
            }
            height = temp;

            temp = width;
            if (width>=maxWidthOrHeight){
                temp = maxWidthOrHeight;
            }else if (width<minWidthOrHeight){
                temp = minWidthOrHeight;
            }
            width = temp;
        }else if (width<height){//拉伸
            // Tall images mirror the wide branch with the roles of width and height swapped.
            int temp = width*maxWidthOrHeight/height;
            if (temp>=maxWidthOrHeight){
                temp = maxWidthOrHeight;
            }else if (temp<minWidthOrHeight){
                temp = minWidthOrHeight;
            }
            width = temp;

            temp = height;
            if (height>=maxWidthOrHeight){
                temp = maxWidthOrHeight;
            }else if (height<minWidthOrHeight){
                temp = minWidthOrHeight;
            }
            height = temp;
        }else {//相等
            // Equal sides are clamped once and the result is applied to both.
            int temp = width;
            if (width>=maxWidthOrHeight){
                temp = maxWidthOrHeight;
            }else if (width<minWidthOrHeight){
                temp = minWidthOrHeight;
            }
            height = width = temp;
        }
        return new int[]{width,height};
    }

    /**
     * 获取lottie设置比例，拉伸填充填充
     */
    public static LottieScaleEntity getScale(Activity activity, float rectNum1, float rectNum2) {
        // Compares the ratio rectNum1/rectNum2 with the screen's width/height, where the height is
        // the content view's current height, so the view must already be laid out; a zero height
        // makes the screen ratio infinite. numerical becomes 2 when the content ratio is larger, 1
        // when it is smaller, and 0 when they are equal.
        float scale = 1;
        // 1  窄
        // 0  一样
        // 2  宽
        int numerical = 1;
        float scaleNum = rectNum1 / rectNum2;
        float width = XesScreenUtils.getSuggestWidth(activity, true);
        float height = activity.findViewById(android.R.id.content).getHeight();
        float screenScaleNum = width / height;
        if (scaleNum > screenScaleNum) {
            // Example: a 1080x1920 area with rectNum 1:1 gives 1 > 0.5625, so scale = 1920 / (1080
            // * 1 / 1) ≈ 1.78. That is the factor that stretches the width-fitted content to fill
            // the height.
            scale = height / (width * rectNum2 / rectNum1);
            numerical = 2;
        } else if (scaleNum < screenScaleNum) {
            // Mirror case: the height-fitted content is stretched by the width divided by its
            // fitted width, so it fills the width.
            scale = width / (height * rectNum1 / rectNum2);
        } else {
            numerical = 0;
        }
        return new LottieScaleEntity(numerical, scale);
    }

}
