/*
 * Appends a clickable help-center link to a message shown in a TextView, and keeps each link span
 * in a static list until it is released. addHelpCenter builds the text, attaches a span whose
 * click opens a dialog with a stored URL and logs analytics events, then records the span.
 * clearSpan releases every recorded span and empties the list.
 */
package com.evrirex.common.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.ui.dialog.HelpCenterDialog;
import com.evrirex.ui.entity.HelpCenterCustomSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpCenterUtils {

    /**
     * Shared by all calls; it grows by one for each link that is attached, until clearSpan runs.
     */
    private static List<HelpCenterCustomSpan> spanCache = new ArrayList<>();

    public static void addHelpCenter(String msg, final TextView textView, final Context mContext) {
        try {
            // The URL is read when the link is built, so a later click uses this value even if the
            // stored URL changes afterwards.
            final String url = ShareDataManager.getInstance().getString("helpCenterUrl", "", 2);
            String taskTips = msg + " " + "常见问题解法见：《帮助中心》";
            //创建一个 SpannableString对象
            SpannableString sp = new SpannableString(taskTips);
            //获取需要设置颜色的字符串的第一个字符所在的位置
            int first = taskTips.indexOf("《帮助中心》");
            // The marker always follows at least the separating space, so its index is normally 1
            // or more; it is 0 only if msg itself starts with the marker, and then no link is
            // added.
            if (first > 0) {
                HelpCenterCustomSpan span = new HelpCenterCustomSpan(mContext, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        BuryUtil.click4("help", new HashMap());
                        Application application = (Application) mContext.getApplicationContext();
                        HelpCenterDialog helpCenterDialog = new HelpCenterDialog(mContext, application, url);
                        helpCenterDialog.showDialog();
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("source", "2");
                        BuryUtil.show4("help_show",hashMap);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }, Color.parseColor("#00A0FF"));
                // Length 6 is exactly the marker's six characters; exclusive bounds keep the span
                // from widening when text is inserted at its edges.
                sp.setSpan(span, first, first + 6,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanCache.add(span);
            }
            textView.setText(sp);
            // Without this movement method the span never receives the tap.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // A fully transparent highlight hides the tap background.
            textView.setHighlightColor(Color.parseColor("#00000000"));
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the plain message is shown, without the link.
            textView.setText(msg);
        }
    }

    public static void clearSpan() {
        try {
            XesLog.i("销毁span");
            if (XesEmptyUtils.isNotEmpty(spanCache)) {
                for (HelpCenterCustomSpan span : spanCache) {
                    if (span != null) {
                        span.release();
                    }
                }
                // Emptying after release keeps the same spans from being released again on a later
                // call.
                spanCache.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
